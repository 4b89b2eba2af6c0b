/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.geometry;

/** A position given by its ordinates. */
public interface DirectPosition {
    /** A copy of the ordinates. */
    double[] getCoordinate();

    /** A copy of the ordinates (the older name of {@link #getCoordinate()}). */
    double[] getCoordinates();
}
