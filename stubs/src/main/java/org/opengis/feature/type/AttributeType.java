/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.feature.type;

public interface AttributeType extends PropertyType {
}
