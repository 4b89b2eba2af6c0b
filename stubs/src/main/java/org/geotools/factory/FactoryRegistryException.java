/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.factory;

/** No factory could be had. */
public class FactoryRegistryException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FactoryRegistryException(String message) {
        super(message);
    }

    public FactoryRegistryException(String message, Throwable cause) {
        super(message, cause);
    }
}
