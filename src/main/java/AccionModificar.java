/*
 * Toolbar listener that passes a click to modificarFeatures, which writes every table row back to
 * the feature store.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccionModificar implements ActionListener {
	final VS_ConsultaAtributosCatalogo catalogo;

	AccionModificar(VS_ConsultaAtributosCatalogo catalogo) {
		super();
		this.catalogo = catalogo;
	}

	public void actionPerformed(ActionEvent ae) {
		catalogo.modificarFeatures();
	}
}
