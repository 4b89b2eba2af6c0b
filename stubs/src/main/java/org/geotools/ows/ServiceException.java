/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.ows;

/**
 * A WMS server answered with a service exception report (an XML document whose root is
 * ServiceExceptionReport) instead of the document or image asked for. The message holds the
 * text of the reported exceptions, each prefixed with its code when the server gave one.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Takes only a message: GeoTools' ServiceException also carries the exception code and
     * locator, with getters for them.
     */
    public ServiceException(String message) {
        super(message);
    }
}
