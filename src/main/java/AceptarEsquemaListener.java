/*
 * Handles the schema dialog's accept action on the calling thread. It rebuilds the layer for the
 * listed server types, only warns for SQLite, then saves the public names and closes the dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AceptarEsquemaListener implements ActionListener {
	final VS_DialogoEsquema dialogo;
	AceptarEsquemaListener(VS_DialogoEsquema dialogo){
	this.dialogo=dialogo;
	}

	public void actionPerformed(ActionEvent event) {
				if(dialogo.capaEsquema.infoServidor.tipoServidor.equals("SHAPEFILE")||dialogo.capaEsquema.infoServidor.tipoServidor.equals("MEMORIA"))
					dialogo.modificarEsquemaAnt();
				if(dialogo.capaEsquema.infoServidor.tipoServidor.equals("POSTGRESQL")||dialogo.capaEsquema.infoServidor.tipoServidor.equals("MYSQL")|| dialogo.capaEsquema.infoServidor.tipoServidor.equals("ORACLE"))
					dialogo.modificarEsquemaAnt();
				if(dialogo.capaEsquema.infoServidor.tipoServidor.equals("SQLITE")){
	            	JOptionPane.showMessageDialog(null,
                              "La modificación del esquema en sqlite aun no está implementada. Se cambiarán los nombre públicos");
				}
				// Runs for every server type, so the public names typed in the third column are
				// saved even when no schema was rebuilt.
				dialogo.generarNombresPublicos();
			dialogo.dispose();
	}	

}
