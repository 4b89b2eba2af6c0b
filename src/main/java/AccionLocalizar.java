/*
 * Toolbar listener that passes a click to localizar, which highlights the selected row's feature
 * on the map view.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccionLocalizar implements ActionListener {
	final VS_ConsultaAtributosCatalogo catalogo;

	AccionLocalizar(VS_ConsultaAtributosCatalogo catalogo) {
		super();
		this.catalogo = catalogo;
	}

	public void actionPerformed(ActionEvent ae) {
		catalogo.localizar();
	}
}
