/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing.datum;

import org.opengis.referencing.IdentifiedObject;

/** The figure of the earth of a datum; the program only prints it. */
public interface Ellipsoid extends IdentifiedObject {
}
