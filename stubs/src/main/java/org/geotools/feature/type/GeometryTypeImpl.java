/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature.type;

import org.opengis.feature.type.GeometryType;
import org.opengis.feature.type.Name;

/** A geometry type with the SRID of its coordinates (0 when unknown). */
public class GeometryTypeImpl extends AttributeTypeImpl implements GeometryType {
    /**
     * GeoTools' GeometryTypeImpl has no srid; it holds a CoordinateReferenceSystem instead.
     */
    public final int srid;

    public GeometryTypeImpl(Name nombre, Class<?> binding, int srid) {
        super(nombre, binding);
        this.srid = srid;
    }
}
