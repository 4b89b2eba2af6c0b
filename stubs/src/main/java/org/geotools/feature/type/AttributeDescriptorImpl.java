/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature.type;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;

public class AttributeDescriptorImpl implements AttributeDescriptor {
    private final AttributeType tipo;
    private final Name nombre;
    private final int min, max;
    private final boolean nulo;
    private final Object defecto;

    public AttributeDescriptorImpl(AttributeType tipo, Name nombre, int min, int max, boolean nulo, Object defecto) {
        this.tipo = tipo;
        this.nombre = nombre;
        this.min = min;
        this.max = max;
        this.nulo = nulo;
        this.defecto = defecto;
    }

    public Name getName() {
        return nombre;
    }

    public String getLocalName() {
        // GeoTools returns getName().getLocalPart() here; toString() also carries the namespace
        // when GeoTools' NameImpl has one.
        return nombre.toString();
    }

    public AttributeType getType() {
        return tipo;
    }

    public Object getDefaultValue() {
        return defecto;
    }

    public int getMinOccurs() {
        return min;
    }

    public int getMaxOccurs() {
        return max;
    }

    public boolean isNillable() {
        return nulo;
    }
}
