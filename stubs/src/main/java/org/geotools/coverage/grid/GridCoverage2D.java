/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.coverage.grid;

import java.awt.image.RenderedImage;

import org.opengis.geometry.Envelope;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/** A raster read into memory: its image, its extent and its coordinate reference system (null when unknown). */
public class GridCoverage2D {
    private final RenderedImage imagen;
    private final GeneralEnvelope extension;
    private final CoordinateReferenceSystem crs;

    /**
     * Keeps the three values as passed, a null system included, and builds no grid geometry or
     * sample dimensions, unlike GeoTools.
     */
    public GridCoverage2D(RenderedImage imagen, GeneralEnvelope extension, CoordinateReferenceSystem crs) {
        this.imagen = imagen;
        this.extension = extension;
        this.crs = crs;
    }

    public RenderedImage getRenderedImage() {
        return imagen;
    }

    public Envelope getEnvelope() {
        return extension;
    }

    /** null when nothing beside the file says which system its coordinates are in. */
    public CoordinateReferenceSystem getCoordinateReferenceSystem2D() {
        return crs;
    }

    public String toString() {
        return "GridCoverage2D[" + imagen.getWidth() + " x " + imagen.getHeight() + ", " + extension + "]";
    }
}
