/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.coverage.grid;

import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.Envelope;

/**
 * The extent of a raster in its world coordinates (or in pixel coordinates when nothing places it), with a note of
 * where the placement came from. The program only prints it.
 */
public class GeneralEnvelope implements Envelope {
    private final double minX, minY, maxX, maxY;
    private final String origen;

    /**
     * Always two-dimensional, unlike the GeoTools GeneralEnvelope, which holds any number of
     * dimensions; origen is read only by toString.
     */
    public GeneralEnvelope(double minX, double minY, double maxX, double maxY, String origen) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.origen = origen;
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public DirectPosition getLowerCorner() {
        return new Posicion(minX, minY);
    }

    public DirectPosition getUpperCorner() {
        return new Posicion(maxX, maxY);
    }

    public String toString() {
        return "GeneralEnvelope[(" + minX + ", " + minY + "), (" + maxX + ", " + maxY + ")] (" + origen + ")";
    }

    /** A corner: x, y. */
    private static final class Posicion implements DirectPosition {
        private final double x, y;

        Posicion(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double[] getCoordinate() {
            return new double[] { x, y };
        }

        public double[] getCoordinates() {
            return getCoordinate();
        }

        public String toString() {
            return "(" + x + ", " + y + ")";
        }
    }
}
