/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.metadata.extent;

/** A longitude/latitude box; the program only prints it, through toString(). */
public interface GeographicBoundingBox {
}
