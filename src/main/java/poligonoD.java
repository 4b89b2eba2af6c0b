/*
 * Turns vertex arrays into a closed even-odd Path2D and keeps an Area of it. The ArrayList and
 * float constructors convert their input to double and delegate to the array constructor.
 */
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.util.ArrayList;

/**
 * Poligono, linea o punto en coordenadas reales (double) con su forma Java2D.
 * Los vertices quedan en xDPoints/yDPoints; getPoligono devuelve el trayecto vivo,
 * al que los llamadores pueden anadir otros trayectos, y area es su Area.
 */
public class poligonoD {
	double[] xDPoints = new double[0];
	double[] yDPoints = new double[0];
	int npoints = 0;
	Path2D.Double poligono = new Path2D.Double(Path2D.WIND_EVEN_ODD);
	/**
	 * polygon is the same object as poligono, so anything appended to the path shows through both.
	 */
	Shape polygon = poligono;
	/**
	 * area is replaced, never updated in place. A caller who changes getPoligono's path directly
	 * leaves area stale until appendHole rebuilds it.
	 */
	Area area = new Area();

	poligonoD() {
	}

	poligonoD(double[] x, double[] y) {
		xDPoints = x;
		yDPoints = y;
		// The arrays are kept without a copy. y must have at least x's length, because
		// anadirAnillo indexes it by x.
		npoints = x.length;
		anadirAnillo(poligono, x, y);
		area = new Area(poligono);
	}

	poligonoD(ArrayList x, ArrayList y) {
		this(aDouble(x), aDouble(y));
	}

	poligonoD(float[] x, float[] y) {
		this(aDouble(x), aDouble(y));
	}

	public Path2D.Double getPoligono() {
		return poligono;
	}

	/** Anade otro anillo o parte; con la regla par-impar un anillo interior queda como agujero. */
	public void appendHole(poligonoD otro) {
		poligono.append(otro.getPoligono(), false);
		area = new Area(poligono);
	}

	private static void anadirAnillo(Path2D.Double p, double[] x, double[] y) {
		for (int i = 0; i < x.length; i++) {
			if (i == 0)
				p.moveTo(x[0], y[0]);
			else
				p.lineTo(x[i], y[i]);
		}
		// With empty arrays the path stays empty and is not closed.
		if (x.length > 0)
			p.closePath();
	}

	private static double[] aDouble(ArrayList l) {
		double[] d = new double[l.size()];
		for (int i = 0; i < d.length; i++)
			d[i] = ((Number) l.get(i)).doubleValue();
		return d;
	}

	private static double[] aDouble(float[] f) {
		double[] d = new double[f.length];
		for (int i = 0; i < d.length; i++)
			d[i] = f[i];
		return d;
	}
}
