/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.feature;

import org.opengis.feature.type.Name;
import org.opengis.feature.type.PropertyType;

public interface Property {
    Name getName();

    PropertyType getType();

    Object getValue();
}
