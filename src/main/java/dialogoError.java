/*
 * Modal AWT dialog that shows an error message above an Aceptar button, owned by the given window.
 * The old-style handleEvent disposes the dialog on an action from any button. estadoBoton, read
 * through obtenerEstado, becomes true only when the action's label is Aceptar.
 */
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;

import javax.swing.JFrame;

class dialogoError extends Dialog
{
	boolean estadoBoton = false;
    public dialogoError(JFrame propietario, String mensaje)
	{
        super( propietario, "Mensaje de Error", true );
		Label mensajeErroe = new Label(mensaje);  
		Container panelCont = new Panel();
		Container panelBot = new Panel();

		panelCont.add("Center",mensajeErroe);
		this.add("North",panelCont);
		panelBot.setLayout(new FlowLayout());
		panelBot.add(new Button("Aceptar"));
		this.add("South",panelBot);

		resize(300,100);
		this.setResizable(false);

    }
 	public boolean obtenerEstado()
	{
		return estadoBoton;
	}

	public boolean handleEvent( Event e )
    {
		switch(e.id)  
		{
			case Event.ACTION_EVENT:   
				if (e.target instanceof Button)
                {
					if(e.arg.equals("Aceptar"))   estadoBoton = true;

        			dispose();
                    return true;
 				}
        }
		return false;
	}
}
