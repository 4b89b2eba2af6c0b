/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import java.io.IOException;

import org.geotools.feature.FeatureCollection;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.Feature;
import org.opengis.feature.type.FeatureType;
import org.opengis.filter.Filter;

public interface FeatureSource<T extends FeatureType, F extends Feature> {
    T getSchema();

    FeatureCollection<T, F> getFeatures() throws IOException;

    FeatureCollection<T, F> getFeatures(Filter filter) throws IOException;

    ReferencedEnvelope getBounds() throws IOException;
}
