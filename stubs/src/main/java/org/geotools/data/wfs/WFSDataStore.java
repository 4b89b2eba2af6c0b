/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.wfs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.geotools.GML;
import org.geotools.data.AbstractDataStore;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.filter.FiltroSQL;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.filter.Filter;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

/**
 * A read-only store over a WFS 1.0.0 / 1.1.0 server (key-value GET requests).
 * <p>
 * The constructor asks for the capabilities (VERSION=1.1.0 unless the URL names a version; a 1.0.0-only server
 * answers 1.0.0) and keeps the feature type names as the server gives them, prefixes included, with each type's
 * default SRS. Later requests go to the same address (the one the user typed, not the one the capabilities
 * advertise) in the version the server answered. A second '?' in the URL, as the callers make when the address
 * already has a query, is read as '&amp;'.
 * <p>
 * getSchema asks DescribeFeatureType and binds each property of the XML Schema: xsd:string... to String, int /
 * integer / short / byte to Integer, long to Long, double / float / decimal to Double, boolean to Boolean, date /
 * dateTime / time to java.sql.Date / Timestamp / Time, the GML property types to the JTS classes (Surface and
 * MultiSurface to MultiPolygon, Curve to LineString, Geometry to Geometry). The CRS is the EPSG code of the default
 * SRS when the referencing factory knows it.
 * <p>
 * leer asks GetFeature for the whole type, or, when the filter is a BBOX (alone or first of an AND), with the BBOX
 * parameter (in 1.1.0 with the SRS as EPSG:n, which servers read in x/y order, and SRSNAME=EPSG:n); the base class
 * then checks the whole filter in Java. The GML is read by {@link GML}, its texts converted to the schema's bindings
 * (null when they don't convert), single geometries wrapped into the schema's multi-geometry class.
 */
public class WFSDataStore extends AbstractDataStore {

    private static final String GML_NS = "http://www.opengis.net/gml";
    private static final String GML32_NS = "http://www.opengis.net/gml/3.2";
    private static final String SOLO_LECTURA = "read-only WFS";

    private final URL base;
    private final String version;
    /** Type name → its default SRS as the capabilities write it ("" when none). */
    private final Map<String, String> tipos = new LinkedHashMap<String, String>();
    private final Map<String, SimpleFeatureType> esquemas = new HashMap<String, SimpleFeatureType>();

    /**
     * GeoTools builds its WFS store from connection parameters through WFSDataStoreFactory (as
     * DataStoreFinder does). This stub instead takes the capabilities URL in a public constructor
     * and fetches the capabilities at once.
     */
    public WFSDataStore(String capabilitiesUrl) throws IOException {
        if (capabilitiesUrl == null || capabilitiesUrl.trim().isEmpty())
            throw new IOException("WFS: no capabilities URL");
        String s = capabilitiesUrl.trim();
        int q = s.indexOf('?');
        if (q >= 0)
            s = s.substring(0, q + 1) + s.substring(q + 1).replace('?', '&');
        try {
            base = new URL(s);
        } catch (MalformedURLException e) {
            throw new IOException("WFS: bad capabilities URL " + capabilitiesUrl + ": " + e.getMessage(), e);
        }

        List<String> tiene = WFSXml.parametros(base);
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("SERVICE", "WFS");
        p.put("REQUEST", "GetCapabilities");
        if (!tiene.contains("VERSION") && !tiene.contains("ACCEPTVERSIONS"))
            p.put("VERSION", "1.1.0");
        Document d = WFSXml.parse(WFSXml.pedir(base, p, "GetCapabilities"), "GetCapabilities");
        Element raiz = d.getDocumentElement();
        if (!WFSXml.local(raiz).equals("WFS_Capabilities"))
            throw new IOException("WFS GetCapabilities: not a WFS capabilities document (root element "
                    + raiz.getNodeName() + ")");
        // Only 1.0.0 and 1.1.0 are spoken here, so an answer in any other version, WFS 2.0.0
        // included, is then used as 1.1.0. The GeoTools WFS client also supports WFS 2.0.0.
        version = raiz.getAttribute("version").startsWith("1.0") ? "1.0.0" : "1.1.0";

        Element lista = WFSXml.hijo(raiz, "FeatureTypeList");
        if (lista != null)
            for (Element ft : WFSXml.hijos(lista, "FeatureType")) {
                String nombre = WFSXml.texto(ft, "Name");
                if (nombre == null || nombre.isEmpty())
                    continue;
                String srs = WFSXml.texto(ft, "SRS");
                if (srs == null)
                    srs = WFSXml.texto(ft, "DefaultSRS");
                if (srs == null)
                    srs = WFSXml.texto(ft, "DefaultCRS");
                tipos.put(nombre, srs == null ? "" : srs);
            }
    }

    public String[] getTypeNames() {
        return tipos.keySet().toArray(new String[0]);
    }

    /** The name as the server lists it: as given, or the one listed name with that local part. */
    private String nombreServidor(String typeName) throws IOException {
        if (typeName != null && tipos.containsKey(typeName))
            return typeName;
        String encontrado = null;
        if (typeName != null)
            for (String n : tipos.keySet())
                if (WFSXml.local(n).equals(WFSXml.local(typeName))) {
                    if (encontrado != null)
                        throw new IOException("WFS: the type name " + typeName + " is ambiguous");
                    encontrado = n;
                }
        if (encontrado == null)
            throw new IOException("WFS: the server has no feature type " + typeName);
        return encontrado;
    }

    /** The EPSG code in an SRS name (EPSG:n, urn:ogc:def:crs:EPSG::n, ...epsg.xml#n), or 0. */
    private static int epsg(String srs) {
        if (srs == null || !srs.toUpperCase(Locale.ROOT).contains("EPSG"))
            return 0;
        Matcher m = Pattern.compile("([0-9]+)\\s*$").matcher(srs);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    // ---------------------------------------------------------------------------------------------- schema

    public SimpleFeatureType getSchema(String typeName) throws IOException {
        String nombre = nombreServidor(typeName);
        synchronized (esquemas) {
            SimpleFeatureType t = esquemas.get(nombre);
            if (t != null)
                return t;
        }
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("SERVICE", "WFS");
        p.put("VERSION", version);
        p.put("REQUEST", "DescribeFeatureType");
        p.put("TYPENAME", nombre);
        Document d = WFSXml.parse(WFSXml.pedir(base, p, "DescribeFeatureType"), "DescribeFeatureType");
        SimpleFeatureTypeBuilder b = new SimpleFeatureTypeBuilder();
        b.setName(nombre);
        for (Map.Entry<String, Class<?>> a : new EsquemaXsd(d.getDocumentElement(), nombre).atributos().entrySet())
            b.add(a.getKey(), a.getValue());
        int codigo = epsg(tipos.get(nombre));
        if (codigo > 0)
            b.setCRS(crs(codigo));
        SimpleFeatureType t = b.buildFeatureType();
        synchronized (esquemas) {
            esquemas.put(nombre, t);
        }
        return t;
    }

    private static CoordinateReferenceSystem crs(int codigo) {
        try {
            return CRS.getAuthorityFactory(true).createCoordinateReferenceSystem("EPSG:" + codigo);
        } catch (Exception e) {
            return null; // the layer goes on without a CRS, as the program allows
        }
    }

    /** The properties of one feature type in a DescribeFeatureType answer, in order, with their bindings. */
    private static final class EsquemaXsd {
        private final String tipo;
        private final Map<String, Element> elementos = new LinkedHashMap<String, Element>();
        private final Map<String, Element> tiposComplejos = new HashMap<String, Element>();
        private final Map<String, Element> tiposSimples = new HashMap<String, Element>();
        private final Map<String, Class<?>> atributos = new LinkedHashMap<String, Class<?>>();

        EsquemaXsd(Element esquema, String tipo) throws IOException {
            if (!WFSXml.local(esquema).equals("schema"))
                throw new IOException("WFS DescribeFeatureType: not an XML Schema (root element "
                        + esquema.getNodeName() + ")");
            this.tipo = tipo;
            for (Element e : WFSXml.hijos(esquema, null)) {
                String n = e.getAttribute("name");
                if (WFSXml.local(e).equals("element"))
                    elementos.put(n, e);
                else if (WFSXml.local(e).equals("complexType"))
                    tiposComplejos.put(n, e);
                else if (WFSXml.local(e).equals("simpleType"))
                    tiposSimples.put(n, e);
            }
        }

        Map<String, Class<?>> atributos() throws IOException {
            Element e = elementos.get(WFSXml.local(tipo));
            if (e == null && elementos.size() == 1)
                e = elementos.values().iterator().next();
            if (e == null)
                throw new IOException("WFS DescribeFeatureType: the schema does not declare " + tipo);
            Element complejo = WFSXml.hijo(e, "complexType");
            if (complejo == null && !e.getAttribute("type").isEmpty())
                complejo = tiposComplejos.get(WFSXml.local(e.getAttribute("type")));
            if (complejo == null)
                throw new IOException("WFS DescribeFeatureType: no complex type for " + tipo);
            recorrer(complejo, 0);
            return atributos;
        }

        /** The element particles inside a complex type, through complexContent, extension, sequence... */
        private void recorrer(Element padre, int profundidad) {
            if (profundidad > 10)
                return;
            for (Element h : WFSXml.hijos(padre, null)) {
                String n = WFSXml.local(h);
                if (n.equals("element")) {
                    propiedad(h);
                } else if (n.equals("extension") || n.equals("restriction")) {
                    // A base type of this schema (not gml:AbstractFeatureType) adds its properties first.
                    String baseTipo = h.getAttribute("base");
                    if (!esGml(h, baseTipo) && tiposComplejos.containsKey(WFSXml.local(baseTipo)))
                        recorrer(tiposComplejos.get(WFSXml.local(baseTipo)), profundidad + 1);
                    recorrer(h, profundidad + 1);
                } else if (n.equals("complexContent") || n.equals("sequence") || n.equals("all")
                        || n.equals("choice")) {
                    recorrer(h, profundidad + 1);
                }
            }
        }

        private void propiedad(Element e) {
            String nombre = e.getAttribute("name");
            String ref = e.getAttribute("ref");
            if (nombre.isEmpty()) {
                // gml:name, gml:boundedBy...: the GML reader leaves the GML namespace out.
                if (ref.isEmpty() || esGml(e, ref))
                    return;
                nombre = WFSXml.local(ref);
            }
            if (atributos.containsKey(nombre))
                return;
            atributos.put(nombre, clase(e));
        }

        private Class<?> clase(Element e) {
            String t = e.getAttribute("type");
            if (!t.isEmpty()) {
                Class<?> g = geometria(e, t);
                if (g != null)
                    return g;
                Element simple = tiposSimples.get(WFSXml.local(t));
                if (simple != null && !esXsd(e, t))
                    return deRestriccion(simple);
                return simple(WFSXml.local(t));
            }
            Element simple = WFSXml.hijo(e, "simpleType");
            if (simple != null)
                return deRestriccion(simple);
            Element complejo = WFSXml.hijo(e, "complexType");
            if (complejo != null) {
                // An inline property type: a geometry when it holds a reference to a GML geometry element.
                Class<?> g = geometriaInline(complejo, 0);
                if (g != null)
                    return g;
            }
            return String.class;
        }

        private Class<?> deRestriccion(Element simple) {
            Element r = WFSXml.hijo(simple, "restriction");
            if (r == null || r.getAttribute("base").isEmpty())
                return String.class;
            String b = r.getAttribute("base");
            Element otro = tiposSimples.get(WFSXml.local(b));
            if (otro != null && otro != simple && !esXsd(r, b))
                return deRestriccion(otro);
            return simple(WFSXml.local(b));
        }

        private Class<?> geometriaInline(Element padre, int profundidad) {
            if (profundidad > 5)
                return null;
            for (Element h : WFSXml.hijos(padre, null)) {
                String ref = h.getAttribute("ref");
                if (WFSXml.local(h).equals("element") && !ref.isEmpty() && esGml(h, ref)) {
                    Class<?> c = GEOMETRIAS.get(WFSXml.local(ref) + "PropertyType");
                    return c != null ? c : Geometry.class;
                }
                Class<?> c = geometriaInline(h, profundidad + 1);
                if (c != null)
                    return c;
            }
            return null;
        }

        private Class<?> geometria(Element e, String t) {
            String l = WFSXml.local(t);
            Class<?> c = GEOMETRIAS.get(l);
            if (c != null)
                return c;
            if (esGml(e, t) && l.endsWith("PropertyType"))
                return Geometry.class;
            return null;
        }

        private boolean esGml(Element e, String qname) {
            String ns = WFSXml.espacio(e, qname);
            return GML_NS.equals(ns) || GML32_NS.equals(ns);
        }

        private boolean esXsd(Element e, String qname) {
            return "http://www.w3.org/2001/XMLSchema".equals(WFSXml.espacio(e, qname));
        }

        /**
         * Integer-like and decimal types collapse here to Integer, Long and Double, so an integer
         * too large for Integer makes intValueExact throw in convertir and the value becomes null.
         * GeoTools's XML Schema bindings map xsd:integer to BigInteger and xsd:decimal to
         * BigDecimal instead.
         */
        private static Class<?> simple(String l) {
            switch (l) {
            case "int":
            case "integer":
            case "short":
            case "byte":
            case "unsignedShort":
            case "unsignedByte":
            case "nonNegativeInteger":
            case "positiveInteger":
            case "nonPositiveInteger":
            case "negativeInteger":
                return Integer.class;
            case "long":
            case "unsignedInt":
            case "unsignedLong":
                return Long.class;
            case "double":
            case "float":
            case "decimal":
                return Double.class;
            case "boolean":
                return Boolean.class;
            case "date":
                return java.sql.Date.class;
            case "dateTime":
                return Timestamp.class;
            case "time":
                return java.sql.Time.class;
            default:
                return String.class;
            }
        }
    }

    private static final Map<String, Class<?>> GEOMETRIAS = new HashMap<String, Class<?>>();
    static {
        GEOMETRIAS.put("PointPropertyType", Point.class);
        GEOMETRIAS.put("MultiPointPropertyType", MultiPoint.class);
        GEOMETRIAS.put("LineStringPropertyType", LineString.class);
        GEOMETRIAS.put("CurvePropertyType", LineString.class);
        GEOMETRIAS.put("MultiLineStringPropertyType", MultiLineString.class);
        GEOMETRIAS.put("MultiCurvePropertyType", MultiLineString.class);
        GEOMETRIAS.put("PolygonPropertyType", Polygon.class);
        GEOMETRIAS.put("SurfacePropertyType", MultiPolygon.class);
        GEOMETRIAS.put("MultiPolygonPropertyType", MultiPolygon.class);
        GEOMETRIAS.put("MultiSurfacePropertyType", MultiPolygon.class);
        GEOMETRIAS.put("GeometryPropertyType", Geometry.class);
        GEOMETRIAS.put("GeometryAssociationType", Geometry.class);
        GEOMETRIAS.put("MultiGeometryPropertyType", GeometryCollection.class);
    }

    // ---------------------------------------------------------------------------------------------- features

    protected List<SimpleFeature> leer(String typeName, Filter filtro) throws IOException {
        String nombre = nombreServidor(typeName);
        SimpleFeatureType tipo = getSchema(nombre);
        int codigo = epsg(tipos.get(nombre));

        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("SERVICE", "WFS");
        p.put("VERSION", version);
        p.put("REQUEST", "GetFeature");
        p.put("TYPENAME", nombre);
        if (version.equals("1.1.0") && codigo > 0)
            p.put("SRSNAME", "EPSG:" + codigo);
        double[] caja = caja(filtro, tipo);
        // Only a BBOX reaches the server here. GeoTools instead encodes the parts of the filter
        // that the server's filter capabilities support as an OGC Filter in the GetFeature
        // request.
        if (caja != null && (version.equals("1.0.0") || codigo > 0)) {
            String bbox = texto(caja[0]) + "," + texto(caja[1]) + "," + texto(caja[2]) + "," + texto(caja[3]);
            p.put("BBOX", version.equals("1.0.0") ? bbox : bbox + ",EPSG:" + codigo);
        }
        byte[] cuerpo = WFSXml.pedir(base, p, "GetFeature");

        List<SimpleFeature> leidas = new ArrayList<SimpleFeature>();
        try {
            SimpleFeatureIterator it = new GML(version.equals("1.0.0") ? GML.Version.WFS1_0 : GML.Version.WFS1_1)
                    .decodeFeatureIterator(new ByteArrayInputStream(cuerpo));
            try {
                while (it.hasNext())
                    leidas.add(it.next());
            } finally {
                it.close();
            }
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException("WFS GetFeature " + nombre + ": the GML cannot be read: " + e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new IOException("WFS GetFeature " + nombre + ": the GML cannot be read: " + e, e);
        }

        // Only the features of the type asked for (all, if the server named its elements otherwise).
        String local = WFSXml.local(nombre);
        boolean alguna = false;
        for (SimpleFeature f : leidas)
            alguna |= WFSXml.local(f.getFeatureType().getTypeName()).equals(local);

        List<AttributeDescriptor> descriptores = tipo.getAttributeDescriptors();
        List<SimpleFeature> features = new ArrayList<SimpleFeature>();
        for (SimpleFeature f : leidas) {
            if (alguna && !WFSXml.local(f.getFeatureType().getTypeName()).equals(local))
                continue;
            Object[] valores = new Object[descriptores.size()];
            for (int i = 0; i < valores.length; i++) {
                String a = descriptores.get(i).getLocalName();
                Object v = f.getFeatureType().getDescriptor(a) == null ? null : f.getAttribute(a);
                valores[i] = convertir(v, descriptores.get(i).getType().getBinding());
            }
            features.add(SimpleFeatureBuilder.build(tipo, valores, f.getID()));
        }
        return features;
    }

    private static String texto(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
    }

    private static final Pattern BBOX_SOLO = Pattern
            .compile("^\"((?:[^\"]|\"\")*)\" && ST_MakeEnvelope\\(\\?,\\?,\\?,\\?,0\\)$");
    private static final Pattern BBOX_Y = Pattern
            .compile("^\\(\"((?:[^\"]|\"\")*)\" && ST_MakeEnvelope\\(\\?,\\?,\\?,\\?,0\\)\\) AND .*$", Pattern.DOTALL);

    /**
     * The box (minx, miny, maxx, maxy) of a BBOX on the default geometry that every feature passing the filter
     * meets (the filter itself, or the first condition of its AND), read from the SQL the CQL filters give; or null.
     */
    private static double[] caja(Filter filtro, SimpleFeatureType tipo) {
        if (!(filtro instanceof FiltroSQL))
            return null;
        GeometryDescriptor g = tipo.getGeometryDescriptor();
        if (g == null)
            return null;
        List<Object> params = new ArrayList<Object>();
        String sql;
        try {
            sql = ((FiltroSQL) filtro).aSQL(params, 0);
        } catch (RuntimeException e) {
            return null;
        }
        if (sql == null || params.size() < 4)
            return null;
        Matcher m = BBOX_SOLO.matcher(sql);
        if (!m.matches()) {
            m = BBOX_Y.matcher(sql);
            if (!m.matches())
                return null;
        }
        if (!m.group(1).replace("\"\"", "\"").equals(g.getLocalName()))
            return null;
        double[] c = new double[4];
        for (int i = 0; i < 4; i++) {
            if (!(params.get(i) instanceof Number))
                return null;
            c[i] = ((Number) params.get(i)).doubleValue();
        }
        return c;
    }

    /** The value of the GML reader (a String or a geometry) as the binding; null when it doesn't convert. */
    static Object convertir(Object v, Class<?> binding) {
        if (v == null || binding == null)
            return v;
        if (v instanceof Geometry)
            return Geometry.class.isAssignableFrom(binding) ? geometria((Geometry) v, binding) : null;
        if (Geometry.class.isAssignableFrom(binding))
            return null;
        String s = v.toString().trim();
        if (binding == String.class)
            return v.toString();
        if (s.isEmpty())
            return null;
        try {
            if (binding == Integer.class)
                return new BigDecimal(s).intValueExact();
            if (binding == Long.class)
                return new BigDecimal(s).longValueExact();
            if (binding == Double.class)
                return Double.valueOf(s);
            if (binding == Boolean.class) {
                if (s.equalsIgnoreCase("true") || s.equals("1"))
                    return Boolean.TRUE;
                if (s.equalsIgnoreCase("false") || s.equals("0"))
                    return Boolean.FALSE;
                return null;
            }
            if (binding == java.sql.Date.class)
                return s.matches("\\d{4}-\\d{2}-\\d{2}.*") ? java.sql.Date.valueOf(LocalDate.parse(s.substring(0, 10)))
                        : null;
            if (binding == Timestamp.class) {
                if (s.matches("\\d{4}-\\d{2}-\\d{2}"))
                    return Timestamp.valueOf(LocalDate.parse(s).atStartOfDay());
                try {
                    return Timestamp.from(OffsetDateTime.parse(s).toInstant());
                } catch (RuntimeException e) {
                    return Timestamp.valueOf(LocalDateTime.parse(s.endsWith("Z") ? s.substring(0, s.length() - 1) : s));
                }
            }
            if (binding == java.sql.Time.class)
                return java.sql.Time.valueOf(LocalTime.parse(s.replaceFirst("(Z|[+-]\\d{2}:\\d{2})$", "")));
        } catch (RuntimeException e) {
            return null;
        }
        return v;
    }

    /** A single geometry wrapped into the multi class of the binding, a one-member multi unwrapped to a single one. */
    private static Geometry geometria(Geometry g, Class<?> binding) {
        if (binding.isInstance(g))
            return g;
        GeometryFactory f = g.getFactory();
        Geometry r = null;
        if (binding == MultiPolygon.class && g instanceof Polygon)
            r = f.createMultiPolygon(new Polygon[] { (Polygon) g });
        else if (binding == MultiLineString.class && g instanceof LineString)
            r = f.createMultiLineString(new LineString[] { (LineString) g });
        else if (binding == MultiPoint.class && g instanceof Point)
            r = f.createMultiPoint(new Point[] { (Point) g });
        else if (binding == GeometryCollection.class)
            r = f.createGeometryCollection(new Geometry[] { g });
        else if (g instanceof GeometryCollection && g.getNumGeometries() == 1 && binding.isInstance(g.getGeometryN(0)))
            r = g.getGeometryN(0);
        if (r == null)
            return g; // another kind than declared: kept as the server sent it
        r.setSRID(g.getSRID());
        return r;
    }

    // ---------------------------------------------------------------------------------------------- read-only

    public void createSchema(SimpleFeatureType featureType) throws IOException {
        // Every write throws IOException here, unlike GeoTools, whose WFS store offers
        // transactional editing (WFS-T) on the types the server allows.
        throw new IOException(SOLO_LECTURA);
    }

    protected void insertar(String typeName, SimpleFeature feature) throws IOException {
        throw new IOException(SOLO_LECTURA);
    }

    protected void actualizar(String typeName, SimpleFeature feature) throws IOException {
        throw new IOException(SOLO_LECTURA);
    }

    protected void borrar(String typeName, String id) throws IOException {
        throw new IOException(SOLO_LECTURA);
    }
}
