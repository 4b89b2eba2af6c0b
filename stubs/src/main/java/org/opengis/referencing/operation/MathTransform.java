/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing.operation;

/** Converts positions from one coordinate reference system to another. */
public interface MathTransform {
    /**
     * Converts numPts positions given as (x, y) pairs in srcPts from srcOff on, writing the pairs to dstPts from
     * dstOff on (the arrays may be the same).
     */
    void transform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) throws TransformException;
}
