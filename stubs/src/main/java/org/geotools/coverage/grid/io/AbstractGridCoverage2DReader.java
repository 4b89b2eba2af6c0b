/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.coverage.grid.io;

import java.io.IOException;

import org.geotools.coverage.grid.GeneralEnvelope;
import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridEnvelope;
import org.geotools.data.ServiceInfo;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/** The reader of one raster file: what its header and the files beside it say, and the raster itself. */
public abstract class AbstractGridCoverage2DReader {

    /** null when nothing says which system the coordinates are in (getInfo() tells what is known). */
    public abstract CoordinateReferenceSystem getCrs();

    public abstract ServiceInfo getInfo();

    /** The names of the metadata formats the file carries. */
    public abstract String[] getMetadataNames();

    /** The extent in world coordinates, or in pixel coordinates when nothing places the raster. */
    public abstract GeneralEnvelope getOriginalEnvelope();

    public abstract GridEnvelope getOriginalGridRange();

    /** Reads the whole raster; no parameters are taken (null is fine). */
    public abstract GridCoverage2D read(GeneralParameterValue[] parametros) throws IOException;
}
