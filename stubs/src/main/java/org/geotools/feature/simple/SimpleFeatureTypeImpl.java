/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.geotools.feature.SchemaException;
import org.geotools.feature.type.GeometryDescriptorImpl;
import org.geotools.feature.type.GeometryTypeImpl;
import org.geotools.referencing.CRS;
import org.geotools.referencing.EpsgCRS;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class SimpleFeatureTypeImpl implements SimpleFeatureType {
    private final String nombre;
    private final List<AttributeDescriptor> atributos;
    private final CoordinateReferenceSystem crs;

    /** The CRS and the SRID of the geometry attributes follow each other when one of them is not given. */
    public SimpleFeatureTypeImpl(String nombre, List<AttributeDescriptor> atributos, CoordinateReferenceSystem crs) {
        this.nombre = nombre;
        List<AttributeDescriptor> lista = new ArrayList<AttributeDescriptor>(atributos);
        int sridCRS = crs instanceof EpsgCRS ? ((EpsgCRS) crs).getSRID() : 0;
        for (int i = 0; i < lista.size(); i++) {
            AttributeDescriptor d = lista.get(i);
            if (!(d.getType() instanceof GeometryTypeImpl))
                continue;
            int srid = ((GeometryTypeImpl) d.getType()).srid;
            if (srid == 0 && sridCRS != 0)
                lista.set(i, new GeometryDescriptorImpl(new GeometryTypeImpl(d.getName(), d.getType().getBinding(), sridCRS), d.getName(), d.getMinOccurs(), d.getMaxOccurs(), d.isNillable(), d.getDefaultValue()));
            else if (crs == null && srid != 0)
                try {
                    crs = CRS.getAuthorityFactory(true).createCoordinateReferenceSystem("EPSG:" + srid);
                } catch (FactoryException e) {
                }
        }
        this.atributos = Collections.unmodifiableList(lista);
        this.crs = crs;
    }

    public String getTypeName() {
        return nombre;
    }

    public int getAttributeCount() {
        return atributos.size();
    }

    public List<AttributeDescriptor> getAttributeDescriptors() {
        return atributos;
    }

    public AttributeDescriptor getDescriptor(String name) {
        int i = indice(name);
        return i < 0 ? null : atributos.get(i);
    }

    public AttributeDescriptor getDescriptor(int index) {
        return atributos.get(index);
    }

    public AttributeType getType(int index) {
        return atributos.get(index).getType();
    }

    public GeometryDescriptor getGeometryDescriptor() {
        for (AttributeDescriptor d : atributos)
            if (d instanceof GeometryDescriptor)
                return (GeometryDescriptor) d;
        return null;
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return crs;
    }

    int indice(String name) {
        for (int i = 0; i < atributos.size(); i++)
            if (atributos.get(i).getLocalName().equals(name))
                return i;
        return -1;
    }

    /** The type of a text "name:Type[:srid=N],…" (Type a short name such as String or MultiPolygon, or a class name). */
    public static SimpleFeatureType desdeTexto(String nombre, String especificacion) throws SchemaException {
        List<AttributeDescriptor> atributos = new ArrayList<AttributeDescriptor>();
        for (String parte : especificacion.split(",")) {
            String[] p = parte.trim().split(":");
            if (p.length < 2 || p[0].isEmpty())
                throw new SchemaException("Bad attribute: " + parte);
            int srid = 0;
            for (int i = 2; i < p.length; i++)
                if (p[i].startsWith("srid="))
                    srid = numero(p[i].substring(5), parte);
                else if (p[i].equals("srid") && i + 1 < p.length)
                    srid = numero(p[++i], parte);
            // A star is dropped from the name without making that attribute the default geometry,
            // which here is always the first geometry attribute; in GeoTools'
            // DataUtilities.createType the starred attribute becomes the default.
            atributos.add(SimpleFeatureTypeBuilder.descriptor(p[0].replace("*", ""), clase(p[1].trim()), srid));
        }
        return new SimpleFeatureTypeImpl(nombre, atributos, null);
    }

    private static int numero(String texto, String parte) throws SchemaException {
        try {
            return Integer.parseInt(texto.trim());
        } catch (NumberFormatException e) {
            throw new SchemaException("Bad srid: " + parte);
        }
    }

    private static Class<?> clase(String tipo) throws SchemaException {
        if (tipo.startsWith("class "))
            tipo = tipo.substring(6);
        for (String paquete : new String[] { "java.lang.", "java.util.", "com.vividsolutions.jts.geom.", "" })
            try {
                return Class.forName(paquete + tipo);
            } catch (ClassNotFoundException e) {
            }
        throw new SchemaException("Unknown type: " + tipo);
    }
}
