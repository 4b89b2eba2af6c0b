/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing.crs;

/** A coordinate reference system (its members come with the referencing part). */
public interface CoordinateReferenceSystem {
}
