/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.referencing;

import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.ProjCoordinate;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

/** A conversion between two EPSG systems done by proj4j (none when both are the same system). */
final class Proj4jTransform implements MathTransform {
    private final CoordinateTransform transform;
    private final boolean swapIn, swapOut;
    private final String description;

    /** transform null = the same system: positions are copied, only swapped when the axis orders differ. */
    Proj4jTransform(CoordinateTransform transform, boolean swapIn, boolean swapOut, String description) {
        this.transform = transform;
        this.swapIn = swapIn;
        this.swapOut = swapOut;
        this.description = description;
    }

    /**
     * Package-private here, whereas GeoAPI declares isIdentity as public in MathTransform. Two
     * equal swaps cancel out, so this is true only when there is no proj4j transform and swapIn
     * equals swapOut.
     */
    boolean isIdentity() {
        return transform == null && swapIn == swapOut;
    }

    /**
     * This always reads and writes two ordinates per point, whereas GeoAPI's MathTransform uses
     * its source and target dimensions.
     */
    @Override
    public void transform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) throws TransformException {
        double[] src = srcPts;
        if (srcPts == dstPts) {
            src = new double[2 * numPts];
            System.arraycopy(srcPts, srcOff, src, 0, 2 * numPts);
            srcOff = 0;
        }
        ProjCoordinate in = new ProjCoordinate(), out = new ProjCoordinate();
        for (int i = 0; i < numPts; i++) {
            double x = src[srcOff + 2 * i], y = src[srcOff + 2 * i + 1];
            if (swapIn) {
                double t = x;
                x = y;
                y = t;
            }
            if (transform != null) {
                in.setValue(x, y);
                out.setValue(Double.NaN, Double.NaN);
                try {
                    transform.transform(in, out);
                } catch (RuntimeException e) {
                    throw new TransformException("Cannot transform (" + src[srcOff + 2 * i] + ", "
                            + src[srcOff + 2 * i + 1] + ") " + description + ": " + e.getMessage(), e);
                }
                if (!Double.isFinite(out.x) || !Double.isFinite(out.y))
                    throw new TransformException("(" + src[srcOff + 2 * i] + ", " + src[srcOff + 2 * i + 1]
                            + ") is outside what can be transformed " + description);
                x = out.x;
                y = out.y;
            }
            if (swapOut) {
                double t = x;
                x = y;
                y = t;
            }
            dstPts[dstOff + 2 * i] = x;
            dstPts[dstOff + 2 * i + 1] = y;
        }
    }

    @Override
    public String toString() {
        return "Transform " + description;
    }
}
