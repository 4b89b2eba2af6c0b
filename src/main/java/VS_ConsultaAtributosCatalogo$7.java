import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

class AccionColorFiltro implements ActionListener {
	final VS_ConsultaAtributosCatalogo catalogo;

	AccionColorFiltro(VS_ConsultaAtributosCatalogo catalogo) {
		super();
		this.catalogo = catalogo;
	}

	/**
	 * JColorChooser.showDialog returns null on cancel, so colorFiltro and both swatches then get
	 * null.
	 */
	public void actionPerformed(ActionEvent ae) {

		catalogo.colorFiltro = JColorChooser.showDialog(catalogo.unaApl,
				"Dialogo Color", catalogo.colorFiltro);
		catalogo.bColorFiltroB.setColor(catalogo.colorFiltro);
		catalogo.bColorFiltro.setColor(catalogo.colorFiltro);

	}
}
