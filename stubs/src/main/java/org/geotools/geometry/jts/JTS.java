/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.geometry.jts;

import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.CoordinateSequenceFilter;
import com.vividsolutions.jts.geom.Geometry;

/** JTS geometries through coordinate transforms. */
public final class JTS {
    private JTS() {
    }

    /**
     * A copy of the geometry with every coordinate's x and y converted by the transform (z is kept). The input is
     * left as it is.
     */
    public static Geometry transform(Geometry geom, MathTransform transform)
            throws MismatchedDimensionException, TransformException {
        if (geom == null)
            return null;
        if (transform == null)
            throw new TransformException("No transform given");
        Geometry copy = (Geometry) geom.clone();
        final MathTransform mt = transform;
        final TransformException[] failure = new TransformException[1];
        final double[] xy = new double[2];
        copy.apply(new CoordinateSequenceFilter() {
            public void filter(CoordinateSequence seq, int i) {
                if (failure[0] != null)
                    return;
                xy[0] = seq.getOrdinate(i, CoordinateSequence.X);
                xy[1] = seq.getOrdinate(i, CoordinateSequence.Y);
                try {
                    // Only x and y go through the transform, as one 2D point whatever dimensions
                    // the transform has; GeoTools also hands z to a 3D transform.
                    mt.transform(xy, 0, xy, 0, 1);
                } catch (TransformException e) {
                    failure[0] = e;
                    return;
                }
                seq.setOrdinate(i, CoordinateSequence.X, xy[0]);
                seq.setOrdinate(i, CoordinateSequence.Y, xy[1]);
            }

            public boolean isDone() {
                return failure[0] != null;
            }

            public boolean isGeometryChanged() {
                return true;
            }
        });
        if (failure[0] != null)
            throw failure[0];
        return copy;
    }
}
