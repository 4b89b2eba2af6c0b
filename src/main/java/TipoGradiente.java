/*
 * Holds a boolean flag and two colours, a start and an end, defaulting to false, black and white;
 * setters change each value alone, and it is Serializable.
 */
import java.awt.Color;
import java.io.Serializable;

public class TipoGradiente implements Serializable {

	boolean esGradiente = false;
	Color colorI = Color.black;
	Color colorF = Color.white;

	TipoGradiente() {
		colorI = Color.black;
		colorF = Color.white;
		esGradiente = false;
	}

	TipoGradiente(Color colori, Color colorf, boolean esgrad) {
		esGradiente = esgrad;
		colorI = colori;
		colorF = colorf;

	}

	public void setEsGradiente(boolean b) {
		esGradiente = b;
	}

	public void setColorI(Color color) {
		colorI = color;
	}

	public void setColorF(Color color) {
		colorF = color;
	}

}
