/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature;

/** A feature type that can't be built from its description. */
public class SchemaException extends Exception {
    public SchemaException(String message) {
        super(message);
    }
}
