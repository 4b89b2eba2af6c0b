/*
 * Toolbar action that lets the user pick the filter colour in a Swing colour dialog. The choice is
 * stored in the catalogue window's colorFiltro, and its colour button is repainted to match.
 */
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
	 * On cancel JColorChooser.showDialog returns null and the colour stays as it was.
	 */
	public void actionPerformed(ActionEvent ae) {

		java.awt.Color elegido = JColorChooser.showDialog(catalogo.unaApl,
				"Dialogo Color", catalogo.colorFiltro);
		if (elegido != null)
			catalogo.colorFiltro = elegido;
		// This runs on cancel too, so the button always shows the stored colour.
		catalogo.bColorFiltroB.setColor(catalogo.colorFiltro);

	}
}
