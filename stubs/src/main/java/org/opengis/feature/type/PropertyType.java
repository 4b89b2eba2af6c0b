/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.feature.type;

public interface PropertyType {
    Name getName();

    /** String, Integer, Double, Boolean or the JTS geometry class, compared with == by the program. */
    Class<?> getBinding();
}
