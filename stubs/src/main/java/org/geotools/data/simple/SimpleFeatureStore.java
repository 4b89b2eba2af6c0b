/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.simple;

import org.geotools.data.FeatureStore;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public interface SimpleFeatureStore extends SimpleFeatureSource, FeatureStore<SimpleFeatureType, SimpleFeature> {
}
