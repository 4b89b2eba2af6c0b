/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature.type;

import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;

public class AttributeTypeImpl implements AttributeType {
    private final Name nombre;
    private final Class<?> binding;

    /**
     * GeoTools' constructor also takes identified, abstract, restrictions, super type and
     * description.
     */
    public AttributeTypeImpl(Name nombre, Class<?> binding) {
        this.nombre = nombre;
        this.binding = binding;
    }

    public Name getName() {
        return nombre;
    }

    public Class<?> getBinding() {
        return binding;
    }
}
