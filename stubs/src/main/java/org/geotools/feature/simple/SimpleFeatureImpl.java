/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.filter.identity.FeatureIdImpl;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.GeometryAttribute;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryType;
import org.opengis.feature.type.Name;
import org.opengis.feature.type.PropertyType;
import org.opengis.filter.identity.FeatureId;
import org.opengis.geometry.BoundingBox;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

public class SimpleFeatureImpl implements SimpleFeature {
    private final SimpleFeatureTypeImpl tipo;
    private final Object[] valores;
    private final String id;
    private final Map<Object, Object> userData = new HashMap<Object, Object>();
    private static int ultimoId;

    public SimpleFeatureImpl(SimpleFeatureType tipo, Object[] valores, String id) {
        this.tipo = (SimpleFeatureTypeImpl) tipo;
        this.valores = Arrays.copyOf(valores, tipo.getAttributeCount());
        this.id = id != null ? id : nuevoId();
    }

    /** A feature built without an id gets a fresh one. */
    private static synchronized String nuevoId() {
        return "fid-" + (++ultimoId);
    }

    public String getID() {
        return id;
    }

    public Map<Object, Object> getUserData() {
        return userData;
    }

    public FeatureId getIdentifier() {
        return new FeatureIdImpl(id);
    }

    public SimpleFeatureType getFeatureType() {
        return tipo;
    }

    public Object getAttribute(String name) {
        int i = tipo.indice(name);
        return i < 0 ? null : valores[i];
    }

    public Object getAttribute(int index) {
        return valores[index];
    }

    public int getAttributeCount() {
        return valores.length;
    }

    public List<Object> getAttributes() {
        return new ArrayList<Object>(Arrays.asList(valores));
    }

    public void setAttribute(Name name, Object value) {
        int i = tipo.indice(name.toString());
        if (i < 0)
            throw new IllegalArgumentException("No attribute " + name);
        valores[i] = convertir(tipo.getDescriptor(i), value);
    }

    public void setAttributes(List<Object> values) {
        for (int i = 0; i < valores.length && i < values.size(); i++)
            valores[i] = convertir(tipo.getDescriptor(i), values.get(i));
    }

    /**
     * The value as GeoTools stores it in an attribute (its Converters): a geometry of another kind
     * than the attribute's binding becomes that kind where it can, a Polygon in a MultiPolygon
     * attribute a MultiPolygon of one, a collection of one member that member. Anything else is
     * kept as it is.
     */
    static Object convertir(AttributeDescriptor d, Object v) {
        Class<?> b = d.getType().getBinding();
        // Only geometries are converted here; GeoTools' Converters also turn, say, the text "5"
        // into an Integer for an Integer attribute, which this stub keeps as text.
        if (!(v instanceof Geometry) || b.isInstance(v) || !Geometry.class.isAssignableFrom(b))
            return v;
        Geometry g = (Geometry) v;
        GeometryFactory gf = g.getFactory();
        Geometry r = g;
        if (b == MultiPolygon.class && g instanceof Polygon)
            r = gf.createMultiPolygon(new Polygon[] { (Polygon) g });
        else if (b == MultiLineString.class && g instanceof LineString)
            r = gf.createMultiLineString(new LineString[] { (LineString) g });
        else if (b == MultiPoint.class && g instanceof Point)
            r = gf.createMultiPoint(new Point[] { (Point) g });
        else if (g instanceof GeometryCollection && g.getNumGeometries() == 1 && b.isInstance(g.getGeometryN(0)))
            r = g.getGeometryN(0);
        r.setSRID(g.getSRID());
        return r;
    }

    public Object getDefaultGeometry() {
        return tipo.getGeometryDescriptor() == null ? null : getAttribute(tipo.getGeometryDescriptor().getLocalName());
    }

    public void setDefaultGeometry(Object geometry) {
        if (tipo.getGeometryDescriptor() != null)
            setAttribute(tipo.getGeometryDescriptor().getName(), geometry);
    }

    public List<Property> getValue() {
        List<Property> lista = new ArrayList<Property>();
        for (int i = 0; i < valores.length; i++)
            lista.add(tipo.getDescriptor(i) == tipo.getGeometryDescriptor() ? new AtributoGeometrico(tipo.getDescriptor(i), valores[i]) : new Atributo(tipo.getDescriptor(i), valores[i]));
        return lista;
    }

    public GeometryAttribute getDefaultGeometryProperty() {
        return tipo.getGeometryDescriptor() == null ? null : new AtributoGeometrico(tipo.getGeometryDescriptor(), getDefaultGeometry());
    }

    public BoundingBox getBounds() {
        Geometry g = (Geometry) getDefaultGeometry();
        // Only the default geometry counts, and the envelope carries no CRS; GeoTools'
        // SimpleFeatureImpl spans every geometry attribute and tags the bounds with the type's
        // CRS.
        return g == null ? new ReferencedEnvelope() : new ReferencedEnvelope(g.getEnvelopeInternal());
    }

    public String toString() {
        return "SimpleFeatureImpl:" + id + Arrays.toString(valores);
    }

    /** One attribute of the feature, with its value. */
    static class Atributo implements Property {
        final AttributeDescriptor descriptor;
        final Object valor;

        Atributo(AttributeDescriptor descriptor, Object valor) {
            this.descriptor = descriptor;
            this.valor = valor;
        }

        public Name getName() {
            return descriptor.getName();
        }

        public PropertyType getType() {
            return descriptor.getType();
        }

        public Object getValue() {
            return valor;
        }
    }

    static class AtributoGeometrico extends Atributo implements GeometryAttribute {
        AtributoGeometrico(AttributeDescriptor descriptor, Object valor) {
            super(descriptor, valor);
        }

        public GeometryType getType() {
            return (GeometryType) descriptor.getType();
        }
    }
}
