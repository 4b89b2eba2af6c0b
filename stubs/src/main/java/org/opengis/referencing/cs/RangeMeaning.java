/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing.cs;

/** Whether values past an axis' ends are outside its range (EXACT) or wrap around to the other end (WRAPAROUND). */
public enum RangeMeaning {
    /**
     * GeoAPI's RangeMeaning is a code list, not an enum.
     */
    EXACT, WRAPAROUND
}
