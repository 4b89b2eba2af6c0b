/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.geometry;

/** A box in the coordinates of a coordinate reference system. */
public interface Envelope {
    DirectPosition getLowerCorner();

    DirectPosition getUpperCorner();
}
