/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.feature.simple;

import java.util.List;
import java.util.Map;

import org.opengis.feature.Feature;
import org.opengis.feature.type.Name;

public interface SimpleFeature extends Feature {
    String getID();

    SimpleFeatureType getFeatureType();

    /** The value of the attribute of that name (the geometry too), or null when there is none. */
    Object getAttribute(String name);

    Object getAttribute(int index);

    int getAttributeCount();

    List<Object> getAttributes();

    void setAttribute(Name name, Object value);

    /** Sets the attributes in order from the list. */
    void setAttributes(List<Object> values);

    Object getDefaultGeometry();

    void setDefaultGeometry(Object geometry);

    /** Free entries for the program and the stores (hints such as Hints.USE_PROVIDED_FID). */
    Map<Object, Object> getUserData();
}
