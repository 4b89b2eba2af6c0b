import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Viewport and navigation state of the map canvas, in pixel and UTM coordinates.
 */
public class VS_ParametrosCanvas implements Serializable {
	Point2D.Double pMayorPx; // Píxel mayor Viewport
	Point2D.Double pMenorPx; // Píxel menor Viewport
	double iniciox,inicioy; // Comienzo de la vista
	double origenx = 0.0;
	double origeny = 0.0;
	double escala = 1.0; // Escala
	Point2D.Double pMenorUTM; // Punto Menor UTM
	Point2D.Double pMayorUTM; // Punto Mayor UTM
	Point2D.Double pMenorPx2;
	Point2D.Double pMayorPx2;
	double escVis; // Escala Visualizada
	double ejexMayor = 0.0;
	double ejeyMayor = 0.0;
	/**
	 * The minimums start high and the maximums start at 0. The first coordinate compared then
	 * replaces all four, as long as coordinates lie between 0 and 999999999.
	 */
	double ejexMenor = 999999999.0;
	double ejeyMenor = 999999999.0;
 	double distanciaPixel = 0; // Distancia entre dos píxeles (Distancia UTM)
 	double distanciaPixelX = 0; // Distancia entre dos píxeles en X (Distancia UTM)
 	double distanciaPixelY = 0; // Distancia entre dos píxeles en Y (Distancia UTM)

 	int opNavega = 0;  // Operación Zoom , ...

 	Point puntoRect;

 	boolean cuadro=false;
 	boolean empiezaMV=false;

 	int estadoMV=0; // Estado del movimiento de la visualización

// Variables gestión de Distancias y Áreas
 	Point2D.Double puntoSelV;
 	Point2D.Double puntoSelVA; // Punto Anterior
 	Point2D.Double puntoSelVP;

// Variables: snap

 	Point2D.Double puntoSnap; // Punto Snap
 	
 	double anclax=-10.0,anclay=-10.0;

 	boolean encontradoPunto=false;

 	// Esquinas Recuadro Selección
 	Point2D.Double pRMenorPx;
 	Point2D.Double pRMayorPx;

 	// Dimensión ventana

 	Dimension dim; // Dimension ventana dibujo
}
