/*
 * Plain AWT frame that puts a single message label at the top and a flow-layout panel at the
 * bottom, fixed at 300 by 100 pixels. The constructor does not make it visible, so the caller has
 * to show it.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class dialogoMensaje extends Frame
{
	boolean estadoBoton = false;
    public dialogoMensaje(JFrame propietario,String mensaje)
	{
		Label mensajeErroe = new Label(mensaje);  
		Container panelCont = new Panel();
		Container panelBot = new Panel();

		panelCont.add("Center",mensajeErroe);
		this.add("North",panelCont);
		panelBot.setLayout(new FlowLayout());
		this.add("South",panelBot);

		resize(300,100);
		this.setResizable(false);
		// A Frame ignores its close box unless told; closing it hides the message.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { dispose(); }
		});

    }
}
