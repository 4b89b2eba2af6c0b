/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.feature;

import java.util.Collection;

import org.opengis.filter.identity.FeatureId;
import org.opengis.geometry.BoundingBox;

public interface Feature {
    FeatureId getIdentifier();

    /** The properties in attribute order. */
    Collection<? extends Property> getValue();

    GeometryAttribute getDefaultGeometryProperty();

    BoundingBox getBounds();
}
