import java.awt.Color;
import java.io.Serializable;

//Clase para el Etiquetado de las capas Vectoriales.
public class VS_Etiquetado implements Serializable{

	/**
	 * Every field starts at zero or false, except tamanoFijo at 10, bAlturaTexto true, and color
	 * black.
	 */
	int campoEtiqueta=0, alturaTexto=0;
	double tamanoFijo=10;
	int unidades=0;
	boolean habilitar, bAlturaTexto=true;
	Color color= Color.black;
	
}
