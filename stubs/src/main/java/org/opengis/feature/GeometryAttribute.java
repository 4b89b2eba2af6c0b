/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.feature;

import org.opengis.feature.type.GeometryType;

public interface GeometryAttribute extends Property {
    GeometryType getType();
}
