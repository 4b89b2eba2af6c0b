/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.simple;

import java.io.IOException;

import org.geotools.data.FeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;

public interface SimpleFeatureSource extends FeatureSource<SimpleFeatureType, SimpleFeature> {
    SimpleFeatureCollection getFeatures() throws IOException;

    SimpleFeatureCollection getFeatures(Filter filter) throws IOException;
}
