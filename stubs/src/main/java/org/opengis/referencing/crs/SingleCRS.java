/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing.crs;

import org.opengis.referencing.datum.Datum;

/** A coordinate reference system with one datum. */
public interface SingleCRS extends CoordinateReferenceSystem {
    Datum getDatum();
}
