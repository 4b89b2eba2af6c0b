/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.filter;

/**
 * Unlike GeoAPI's Filter, this stub has no INCLUDE or EXCLUDE constants and no accept method for a
 * FilterVisitor.
 */
public interface Filter {
    /** Whether the object (a SimpleFeature) passes the filter. */
    boolean evaluate(Object object);
}
