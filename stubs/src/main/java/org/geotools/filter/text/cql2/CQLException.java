/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.filter.text.cql2;

/** A text that is not valid CQL. */
public class CQLException extends Exception {
    public CQLException(String message) {
        super(message);
    }
}
