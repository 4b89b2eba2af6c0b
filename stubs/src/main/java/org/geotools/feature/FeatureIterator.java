/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature;

import org.opengis.feature.Feature;

public interface FeatureIterator<F extends Feature> {
    boolean hasNext();

    F next();

    void close();
}
