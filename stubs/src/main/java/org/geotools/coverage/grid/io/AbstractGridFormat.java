/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.coverage.grid.io;

/** A raster file format: gives the reader of a file in that format. */
public abstract class AbstractGridFormat {

    /**
     * The reader of that file (a File, a path String or a file: URL). Throws IllegalArgumentException, with the
     * reason, when the file cannot be opened.
     */
    public abstract AbstractGridCoverage2DReader getReader(Object fuente);
}
