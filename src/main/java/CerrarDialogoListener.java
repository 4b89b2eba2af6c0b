/*
 * Closes the dialog it was given by disposing it whenever an action fires.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CerrarDialogoListener implements ActionListener{
final VS_DialogoWMS dialogo;
CerrarDialogoListener(VS_DialogoWMS dialogo){
	this.dialogo=dialogo;
}
public void actionPerformed(ActionEvent e){
	dialogo.dispose();
}
}
