/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature;

import org.opengis.feature.Feature;
import org.opengis.feature.type.FeatureType;

public interface FeatureCollection<T extends FeatureType, F extends Feature> {
    FeatureIterator<F> features();

    boolean add(F feature);

    void close(FeatureIterator<F> iterator);

    int size();

    void clear();
}
