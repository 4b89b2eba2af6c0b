/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.filter;

import java.util.Set;

import org.opengis.filter.identity.FeatureId;

public interface FilterFactory {
    FeatureId featureId(String id);

    Id id(Set ids);
}
