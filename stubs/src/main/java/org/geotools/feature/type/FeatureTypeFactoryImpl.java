/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature.type;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.GeometryType;
import org.opengis.feature.type.Name;

public class FeatureTypeFactoryImpl {

    /** A descriptor of that type under the name; its type takes the name too. */
    public AttributeDescriptor createAttributeDescriptor(AttributeType tipo, Name nombre, int min, int max, boolean nulo, Object defecto) {
        // GeoTools passes the given type through unchanged and always returns a plain
        // AttributeDescriptorImpl.
        if (tipo instanceof GeometryType)
            return new GeometryDescriptorImpl(new GeometryTypeImpl(nombre, tipo.getBinding(), ((GeometryTypeImpl) tipo).srid), nombre, min, max, nulo, defecto);
        return new AttributeDescriptorImpl(new AttributeTypeImpl(nombre, tipo.getBinding()), nombre, min, max, nulo, defecto);
    }
}
