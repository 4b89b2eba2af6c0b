/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing.cs;

/** The directions the axes of the EPSG definitions take. */
public enum AxisDirection {
    /**
     * GeoAPI's AxisDirection is an open code list with more directions, such as SOUTH_EAST.
     */
    NORTH, NORTH_EAST, EAST, SOUTH, WEST, NORTH_WEST, UP, DOWN, GEOCENTRIC_X, GEOCENTRIC_Y, GEOCENTRIC_Z, OTHER
}
