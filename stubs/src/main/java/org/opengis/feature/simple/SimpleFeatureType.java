/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.feature.simple;

import java.util.List;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.FeatureType;

public interface SimpleFeatureType extends FeatureType {
    String getTypeName();

    int getAttributeCount();

    List<AttributeDescriptor> getAttributeDescriptors();

    /** null when there is no attribute of that name. */
    AttributeDescriptor getDescriptor(String name);

    AttributeDescriptor getDescriptor(int index);

    AttributeType getType(int index);
}
