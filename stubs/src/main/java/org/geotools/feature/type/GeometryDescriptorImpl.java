/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature.type;

import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.GeometryType;
import org.opengis.feature.type.Name;

public class GeometryDescriptorImpl extends AttributeDescriptorImpl implements GeometryDescriptor {
    public GeometryDescriptorImpl(GeometryType tipo, Name nombre, int min, int max, boolean nulo, Object defecto) {
        super(tipo, nombre, min, max, nulo, defecto);
    }

    public GeometryType getType() {
        return (GeometryType) super.getType();
    }
}
