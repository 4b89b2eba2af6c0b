/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing.crs;

import org.opengis.referencing.ReferenceSystem;
import org.opengis.referencing.cs.CoordinateSystem;

/** A coordinate reference system: a coordinate system tied to the earth by a datum. */
public interface CoordinateReferenceSystem extends ReferenceSystem {
    CoordinateSystem getCoordinateSystem();
}
