/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.coverage.grid;

/** The pixel range of a raster: columns 0..width-1, rows 0..height-1. The program only prints it. */
public class GridEnvelope {
    private final int width, height;

    /**
     * The low corner is always zero here, unlike GeoAPI's GridEnvelope.
     */
    public GridEnvelope(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        return "GridEnvelope[columns 0.." + (width - 1) + ", rows 0.." + (height - 1) + "] (" + width + " x " + height
                + " pixels)";
    }
}
