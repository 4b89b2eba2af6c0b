/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.filter;

import java.util.Set;

import org.geotools.filter.identity.FeatureIdImpl;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.Id;
import org.opengis.filter.identity.FeatureId;

public class FilterFactoryImpl implements FilterFactory {
    @Override
    public FeatureId featureId(String id) {
        return new FeatureIdImpl(id);
    }

    /** ids: FeatureId objects or Strings. */
    @Override
    public Id id(Set ids) {
        // GeoTools returns a FidFilterImpl here, not this program's IdImpl.
        return new IdImpl(ids);
    }
}
