/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing.operation;

import org.opengis.referencing.IdentifiedObject;

/** The map projection of a projected coordinate reference system; the program prints its name. */
public interface Projection extends IdentifiedObject {
}
