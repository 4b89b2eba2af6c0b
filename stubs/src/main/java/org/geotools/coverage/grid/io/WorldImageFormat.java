/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.coverage.grid.io;

import java.io.File;
import java.io.IOException;

/** Images ImageIO reads (TIFF, JPEG, PNG, GIF), placed by a world file beside them or by GeoTIFF tags. */
class WorldImageFormat extends AbstractGridFormat {

    public AbstractGridCoverage2DReader getReader(Object fuente) {
        File fichero = GridFormatFinder.comoFichero(fuente);
        if (fichero == null)
            throw new IllegalArgumentException("Not a raster file: " + fuente);
        try {
            return new WorldImageReader(fichero);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot open " + fichero + ": " + e.getMessage(), e);
        }
    }

    public String toString() {
        return "WorldImage (ImageIO image + world file or GeoTIFF tags)";
    }
}
