/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import java.io.IOException;

import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public interface DataStore {
    String[] getTypeNames() throws IOException;

    SimpleFeatureType getSchema(String typeName) throws IOException;

    void createSchema(SimpleFeatureType featureType) throws IOException;

    SimpleFeatureSource getFeatureSource(String typeName) throws IOException;

    FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriterAppend(String typeName, Transaction transaction) throws IOException;

    void dispose();
}
