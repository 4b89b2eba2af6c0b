/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing.cs;

import org.opengis.referencing.IdentifiedObject;

/** The axes of a coordinate reference system. */
public interface CoordinateSystem extends IdentifiedObject {
    int getDimension();

    CoordinateSystemAxis getAxis(int dimension) throws IndexOutOfBoundsException;
}
