/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.geometry.jts;

import org.geotools.factory.Hints;

import com.vividsolutions.jts.geom.GeometryFactory;

/** Where the JTS geometry factory comes from. */
public final class JTSFactoryFinder {
    private JTSFactoryFinder() {
    }

    /** A JTS geometry factory (floating precision, SRID 0); no hint changes it. */
    public static GeometryFactory getGeometryFactory(Hints hints) {
        // Hints are ignored here; GeoTools takes precision model and SRID from them.
        return new GeometryFactory();
    }
}
