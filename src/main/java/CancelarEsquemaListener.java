/*
 * Closes the schema dialog without applying any of the changes recorded in its lists.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelarEsquemaListener implements ActionListener {
	final VS_DialogoEsquema dialogo;
	CancelarEsquemaListener(VS_DialogoEsquema dialogo){
	this.dialogo=dialogo;
	}

	public void actionPerformed(ActionEvent event) {
			dialogo.dispose();
	}
}
