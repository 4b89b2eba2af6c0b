/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.List;

import org.geotools.feature.NameImpl;
import org.geotools.feature.type.AttributeDescriptorImpl;
import org.geotools.feature.type.AttributeTypeImpl;
import org.geotools.feature.type.GeometryDescriptorImpl;
import org.geotools.feature.type.GeometryTypeImpl;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

import com.vividsolutions.jts.geom.Geometry;

public class SimpleFeatureTypeBuilder {
    private String nombre;
    private final List<AttributeDescriptor> atributos = new ArrayList<AttributeDescriptor>();
    private CoordinateReferenceSystem crs;

    public void setName(String nombre) {
        this.nombre = nombre;
    }

    public void setCRS(CoordinateReferenceSystem crs) {
        this.crs = crs;
    }

    /** An attribute of that binding; a JTS geometry class makes a geometry attribute. */
    public void add(String nombre, Class binding) {
        atributos.add(descriptor(nombre, binding, 0));
    }

    public void add(int indice, AttributeDescriptor descriptor) {
        atributos.add(indice, descriptor);
    }

    public void addAll(List descriptores) {
        atributos.addAll(descriptores);
    }

    public SimpleFeatureType buildFeatureType() {
        return new SimpleFeatureTypeImpl(nombre, atributos, crs);
    }

    /** The same type in another coordinate reference system. */
    public static SimpleFeatureType retype(SimpleFeatureType tipo, CoordinateReferenceSystem crs) {
        // Geometry attributes that already carry an SRID keep it (SimpleFeatureTypeImpl replaces
        // only an SRID of 0), so only the type's CRS changes; GeoTools' retype gives every
        // geometry attribute the new CRS.
        return new SimpleFeatureTypeImpl(tipo.getTypeName(), tipo.getAttributeDescriptors(), crs);
    }

    static AttributeDescriptor descriptor(String nombre, Class<?> binding, int srid) {
        NameImpl n = new NameImpl(nombre);
        if (Geometry.class.isAssignableFrom(binding))
            return new GeometryDescriptorImpl(new GeometryTypeImpl(n, binding, srid), n, 0, 1, true, null);
        return new AttributeDescriptorImpl(new AttributeTypeImpl(n, binding), n, 0, 1, true, null);
    }
}
