/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.filter;

/** Passes the features whose id is in its set. */
public interface Id extends Filter {
}
