/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.feature.type;

public interface AttributeDescriptor {
    Name getName();

    String getLocalName();

    AttributeType getType();

    Object getDefaultValue();

    int getMinOccurs();

    int getMaxOccurs();

    boolean isNillable();
}
