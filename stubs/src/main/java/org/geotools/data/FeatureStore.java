/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import java.io.IOException;
import java.util.List;

import org.geotools.feature.FeatureCollection;
import org.opengis.feature.Feature;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.FeatureType;
import org.opengis.filter.Filter;
import org.opengis.filter.identity.FeatureId;

public interface FeatureStore<T extends FeatureType, F extends Feature> extends FeatureSource<T, F> {
    List<FeatureId> addFeatures(FeatureCollection<T, F> features) throws IOException;

    void modifyFeatures(AttributeDescriptor type, Object value, Filter filter) throws IOException;

    void modifyFeatures(AttributeDescriptor[] types, Object[] values, Filter filter) throws IOException;

    void removeFeatures(Filter filter) throws IOException;

    /** null writes each change at once. */
    void setTransaction(Transaction transaction);
}
