/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.geometry;

/** Positions or objects of different dimensions were mixed. */
public class MismatchedDimensionException extends IllegalArgumentException {
    private static final long serialVersionUID = 1L;

    public MismatchedDimensionException(String message) {
        super(message);
    }
}
