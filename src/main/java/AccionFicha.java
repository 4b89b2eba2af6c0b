/*
 * Toolbar listener that passes a click to the catalogue window's ficha, which opens the selected
 * row's data card.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccionFicha implements ActionListener {
	final VS_ConsultaAtributosCatalogo catalogo;

	AccionFicha(VS_ConsultaAtributosCatalogo catalogo) {
		super();
		this.catalogo = catalogo;
	}

	public void actionPerformed(ActionEvent ae) {
		catalogo.ficha();
	}
}
