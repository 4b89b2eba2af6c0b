/*
 * Listener for the disabled "Generar Mapa" button; it keeps the catalogue window but does nothing
 * when fired.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccionSinEfecto implements ActionListener {
	final VS_ConsultaAtributosCatalogo catalogo;

	AccionSinEfecto(VS_ConsultaAtributosCatalogo catalogo) {
		super();
		this.catalogo = catalogo;
	}

	public void actionPerformed(ActionEvent ae) {
		
	}
}
