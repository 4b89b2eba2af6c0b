/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.geometry;

/**
 * Unlike GeoAPI's BoundingBox, this one does not extend Envelope.
 */
public interface BoundingBox {
    double getMinX();

    double getMaxX();

    double getMinY();

    double getMaxY();
}
