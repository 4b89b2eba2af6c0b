/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.gml2.GMLReader;
import com.vividsolutions.jts.io.gml2.GMLWriter;

/**
 * Writes a feature type as an XML Schema and features as a GML feature collection document, and reads the features
 * of a GML document (GML 2 or GML 3.1 feature collections, as written here or by other tools).
 * <p>
 * Writing: WFS1_1 and GML3 write GML 3.1.1 (wfs:FeatureCollection or gml:FeatureCollection, gml:id), WFS1_0 and GML2
 * GML 2.1.2 (wfs:FeatureCollection, fid). Each feature is a gml:featureMember whose attributes are child elements in
 * the namespace given with setNamespace; null attributes are left out. Geometries are written by JTS's GMLWriter, in
 * the GML 2 geometry forms (gml:coordinates, outerBoundaryIs, MultiPolygon...) that GML 3.1.1 keeps, with srsName
 * "EPSG:n" when the geometry carries an SRID.
 * <p>
 * Reading: the features are the children of featureMember / featureMembers / member elements; each
 * child element of a feature outside the GML namespace is an attribute: a geometry when it holds a GML geometry,
 * otherwise its text as a String. The type of each feature element name lists its attributes in the order they
 * first appear; a geometry attribute is bound to the geometry class all its values share (Geometry when they differ).
 * GML 2 geometries are read by JTS's GMLReader, GML 3 forms (pos, posList, exterior, MultiSurface, Curve...) here.
 * Coordinates are taken in the order written, also where a GML 3 srsName of the form urn:ogc:def:crs:EPSG::4326 means
 * latitude first (nothing is swapped); the CRS is not looked up (an EPSG code in srsName becomes the SRID).
 */
public class GML {

    public enum Version {
        GML2, GML3, WFS1_0, WFS1_1
    }

    static final String GML_NS = "http://www.opengis.net/gml";
    static final String GML32_NS = "http://www.opengis.net/gml/3.2";
    static final String WFS_NS = "http://www.opengis.net/wfs";
    static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
    static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

    private final Version version;
    private URL baseURL;
    private String prefijo = "feature";
    private String espacio = "urn:x-local:features";

    public GML(Version version) {
        this.version = version;
    }

    /** The folder of the documents: a schema TYPE.xsd found there is named in the documents' xsi:schemaLocation. */
    public void setBaseURL(URL baseURL) {
        this.baseURL = baseURL;
    }

    /** The prefix and namespace URI of the feature and attribute elements written. */
    public void setNamespace(String prefix, String uri) {
        this.prefijo = nombreXml(prefix);
        this.espacio = uri;
    }

    private boolean gml3() {
        return version == Version.GML3 || version == Version.WFS1_1;
    }

    // ---------------------------------------------------------------------------------------------- writing

    /** Writes an XML Schema declaring the feature type: one element per attribute, geometries as GML properties. */
    public void encode(OutputStream out, SimpleFeatureType tipo) throws IOException {
        Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        String nombre = nombreXml(tipo.getTypeName());
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        w.write("<xsd:schema xmlns:xsd=\"" + XSD_NS + "\" xmlns:gml=\"" + GML_NS + "\" xmlns:" + prefijo + "=\""
                + escapar(espacio) + "\" targetNamespace=\"" + escapar(espacio)
                + "\" elementFormDefault=\"qualified\" version=\"1.0\">\n");
        w.write("  <xsd:import namespace=\"" + GML_NS + "\" schemaLocation=\""
                + (gml3() ? "http://schemas.opengis.net/gml/3.1.1/base/gml.xsd"
                        : "http://schemas.opengis.net/gml/2.1.2/feature.xsd")
                + "\"/>\n");
        w.write("  <xsd:complexType name=\"" + nombre + "Type\">\n");
        w.write("    <xsd:complexContent>\n");
        w.write("      <xsd:extension base=\"gml:AbstractFeatureType\">\n");
        w.write("        <xsd:sequence>\n");
        for (AttributeDescriptor d : tipo.getAttributeDescriptors()) {
            w.write("          <xsd:element name=\"" + nombreXml(d.getLocalName()) + "\" type=\""
                    + tipoXsd(d.getType().getBinding()) + "\" minOccurs=\"" + Math.max(0, d.getMinOccurs())
                    + "\" maxOccurs=\"" + (d.getMaxOccurs() < 0 ? "unbounded" : Math.max(1, d.getMaxOccurs()))
                    + "\" nillable=\"" + d.isNillable() + "\"/>\n");
        }
        w.write("        </xsd:sequence>\n");
        w.write("      </xsd:extension>\n");
        w.write("    </xsd:complexContent>\n");
        w.write("  </xsd:complexType>\n");
        w.write("  <xsd:element name=\"" + nombre + "\" type=\"" + prefijo + ":" + nombre
                + "Type\" substitutionGroup=\"gml:_Feature\"/>\n");
        w.write("</xsd:schema>\n");
        w.flush();
    }

    private static String tipoXsd(Class<?> c) {
        if (c == null)
            return "xsd:string";
        if (Geometry.class.isAssignableFrom(c)) {
            if (c == Point.class)
                return "gml:PointPropertyType";
            if (c == LineString.class || c == LinearRing.class)
                return "gml:LineStringPropertyType";
            if (c == Polygon.class)
                return "gml:PolygonPropertyType";
            if (c == MultiPoint.class)
                return "gml:MultiPointPropertyType";
            if (c == MultiLineString.class)
                return "gml:MultiLineStringPropertyType";
            if (c == MultiPolygon.class)
                return "gml:MultiPolygonPropertyType";
            return "gml:GeometryPropertyType";
        }
        if (c == Integer.class || c == int.class)
            return "xsd:int";
        if (c == Long.class || c == long.class)
            return "xsd:long";
        if (c == Short.class || c == short.class)
            return "xsd:short";
        if (c == Byte.class || c == byte.class)
            return "xsd:byte";
        if (c == Double.class || c == double.class)
            return "xsd:double";
        if (c == Float.class || c == float.class)
            return "xsd:float";
        if (c == Boolean.class || c == boolean.class)
            return "xsd:boolean";
        if (c == java.math.BigDecimal.class)
            return "xsd:decimal";
        if (c == java.math.BigInteger.class)
            return "xsd:integer";
        if (c == java.sql.Date.class)
            return "xsd:date";
        if (c == java.sql.Time.class)
            return "xsd:time";
        if (Date.class.isAssignableFrom(c))
            return "xsd:dateTime";
        return "xsd:string";
    }

    /** Writes the features as a GML feature collection document (see the class comment). */
    public void encode(OutputStream out, SimpleFeatureCollection coleccion) throws IOException {
        List<SimpleFeature> features = new ArrayList<SimpleFeature>();
        SimpleFeatureIterator it = coleccion.features();
        try {
            while (it.hasNext())
                features.add(it.next());
        } finally {
            it.close();
        }
        Envelope caja = new Envelope();
        int srid = -1;
        for (SimpleFeature f : features)
            for (Object v : f.getAttributes())
                if (v instanceof Geometry && !((Geometry) v).isEmpty()) {
                    caja.expandToInclude(((Geometry) v).getEnvelopeInternal());
                    int s = ((Geometry) v).getSRID();
                    srid = srid == -1 ? s : srid == s ? s : 0;
                }

        Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        String raiz = version == Version.GML3 ? "gml:FeatureCollection" : "wfs:FeatureCollection";
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        w.write("<" + raiz + (raiz.startsWith("wfs") ? " xmlns:wfs=\"" + WFS_NS + "\"" : "") + " xmlns:gml=\""
                + GML_NS + "\" xmlns:" + prefijo + "=\"" + escapar(espacio) + "\"");
        String esquema = esquemaLocal(features);
        if (esquema != null)
            w.write(" xmlns:xsi=\"" + XSI_NS + "\" xsi:schemaLocation=\"" + escapar(espacio) + " "
                    + escapar(esquema) + "\"");
        if (version == Version.WFS1_1)
            w.write(" numberOfFeatures=\"" + features.size() + "\"");
        w.write(">\n");

        // The collection's extent (GML 2 requires one; "unknown" when there are no geometries).
        String srs = srid > 0 ? " srsName=\"EPSG:" + srid + "\"" : "";
        w.write("  <gml:boundedBy>\n");
        if (caja.isNull())
            w.write(gml3() ? "    <gml:Null>unknown</gml:Null>\n" : "    <gml:null>unknown</gml:null>\n");
        else if (gml3())
            w.write("    <gml:Envelope" + srs + "><gml:lowerCorner>" + caja.getMinX() + " " + caja.getMinY()
                    + "</gml:lowerCorner><gml:upperCorner>" + caja.getMaxX() + " " + caja.getMaxY()
                    + "</gml:upperCorner></gml:Envelope>\n");
        else
            w.write("    <gml:Box" + srs + "><gml:coordinates>" + caja.getMinX() + "," + caja.getMinY() + " "
                    + caja.getMaxX() + "," + caja.getMaxY() + "</gml:coordinates></gml:Box>\n");
        w.write("  </gml:boundedBy>\n");

        // For GML3 and WFS1_1, GeoTools writes geometries in GML 3 forms such as gml:pos,
        // gml:posList and gml:exterior. Here JTS's GML 2 writer serves every version, so those
        // documents hold gml:coordinates and outerBoundaryIs instead.
        GMLWriter escritorGeometria = new GMLWriter();
        escritorGeometria.setPrefix("gml");
        escritorGeometria.setNamespace(false);
        escritorGeometria.setStartingIndentIndex(4);
        int n = 0;
        for (SimpleFeature f : features) {
            n++;
            SimpleFeatureType tipo = f.getFeatureType();
            String elemento = prefijo + ":" + nombreXml(tipo.getTypeName());
            String id = f.getID() == null ? nombreXml(tipo.getTypeName()) + "." + n : f.getID();
            // gml:id is an XML ID, which must not start with a digit or hold other characters.
            if (gml3() && !id.equals(nombreXml(id)))
                id = nombreXml(tipo.getTypeName()) + "." + nombreXml(id).replaceFirst("^_", "");
            w.write("  <gml:featureMember>\n");
            w.write("    <" + elemento + (gml3() ? " gml:id=\"" : " fid=\"") + escapar(id) + "\">\n");
            List<AttributeDescriptor> descriptores = tipo.getAttributeDescriptors();
            for (int i = 0; i < descriptores.size(); i++) {
                Object valor = f.getAttribute(i);
                if (valor == null)
                    continue;
                String propiedad = prefijo + ":" + nombreXml(descriptores.get(i).getLocalName());
                if (valor instanceof Geometry) {
                    Geometry g = (Geometry) valor;
                    escritorGeometria.setSrsName(g.getSRID() > 0 ? "EPSG:" + g.getSRID() : null);
                    w.write("      <" + propiedad + ">\n");
                    escritorGeometria.write(g, w);
                    w.write("      </" + propiedad + ">\n");
                } else {
                    w.write("      <" + propiedad + ">" + escapar(texto(valor)) + "</" + propiedad + ">\n");
                }
            }
            w.write("    </" + elemento + ">\n");
            w.write("  </gml:featureMember>\n");
        }
        w.write("</" + raiz + ">\n");
        w.flush();
    }

    /** The schema TYPE.xsd of the first feature's type when it exists in the base folder, else null. */
    private String esquemaLocal(List<SimpleFeature> features) {
        if (baseURL == null || features.isEmpty() || !"file".equals(baseURL.getProtocol()))
            return null;
        try {
            String nombre = nombreXml(features.get(0).getFeatureType().getTypeName()) + ".xsd";
            File esquema = new File(new File(baseURL.toURI()), nombre);
            return esquema.isFile() ? esquema.toURI().toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String texto(Object valor) {
        if (valor instanceof java.sql.Timestamp)
            return valor.toString().replace(' ', 'T');
        if (valor instanceof java.sql.Date || valor instanceof java.sql.Time)
            return valor.toString();
        if (valor instanceof Date)
            return new java.sql.Timestamp(((Date) valor).getTime()).toString().replace(' ', 'T');
        return valor.toString();
    }

    static String escapar(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':
                b.append("&amp;");
                break;
            case '<':
                b.append("&lt;");
                break;
            case '>':
                b.append("&gt;");
                break;
            case '"':
                b.append("&quot;");
                break;
            default:
                // Control characters other than tab and line ends cannot appear in XML 1.0.
                if (c < 0x20 && c != '\t' && c != '\n' && c != '\r')
                    b.append(' ');
                else
                    b.append(c);
            }
        }
        return b.toString();
    }

    /** The name as an XML name without a prefix: other characters become '_', and so does a leading digit. */
    static String nombreXml(String s) {
        if (s == null || s.isEmpty())
            return "_";
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean valido = Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
            b.append(valido ? c : '_');
        }
        if (!Character.isLetter(s.charAt(0)) && s.charAt(0) != '_')
            b.insert(0, '_');
        return b.toString();
    }

    // ---------------------------------------------------------------------------------------------- reading

    /** The features of a GML document (see the class comment). The stream is read to its end and closed. */
    public SimpleFeatureIterator decodeFeatureIterator(InputStream in)
            throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        fabrica.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        fabrica.setFeature("http://xml.org/sax/features/external-general-entities", false);
        fabrica.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        fabrica.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        fabrica.setExpandEntityReferences(false);
        Document doc;
        try {
            // GeoTools's decodeFeatureIterator parses as the iterator advances. This one builds
            // the whole DOM and every feature before it returns, so the document is held in memory
            // at once, and a bad geometry or coordinate fails this call rather than a later
            // next().
            doc = fabrica.newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }

        List<Element> elementos = new ArrayList<Element>();
        buscarFeatures(doc.getDocumentElement(), elementos);

        // First pass: the values of each feature, and the attributes of each feature element name.
        Map<String, Map<String, Class<?>>> tipos = new LinkedHashMap<String, Map<String, Class<?>>>();
        List<Map<String, Object>> valores = new ArrayList<Map<String, Object>>();
        LectorGeometrias lector = new LectorGeometrias();
        for (Element e : elementos) {
            Map<String, Class<?>> atributos = tipos.get(e.getLocalName());
            if (atributos == null)
                tipos.put(e.getLocalName(), atributos = new LinkedHashMap<String, Class<?>>());
            Map<String, Object> v = new LinkedHashMap<String, Object>();
            for (Element p : hijos(e)) {
                if (esGml(p))
                    continue; // gml:boundedBy, gml:name...
                String nombre = p.getLocalName();
                if (v.containsKey(nombre))
                    continue; // only the first of repeated properties
                Element geometria = null;
                for (Element h : hijos(p))
                    if (esGml(h)) {
                        geometria = h;
                        break;
                    }
                Object valor;
                if (geometria != null)
                    valor = lector.leer(geometria);
                else if ("true".equals(p.getAttributeNS(XSI_NS, "nil")))
                    valor = null;
                else
                    valor = p.getTextContent().trim();
                v.put(nombre, valor);
                Class<?> antes = atributos.get(nombre);
                if (valor instanceof Geometry) {
                    Class<?> c = valor.getClass();
                    atributos.put(nombre, antes == null || antes == String.class || antes == Void.class ? c
                            : antes == c ? c : Geometry.class);
                } else if (antes == null) {
                    // Void: only nulls so far, the kind is decided by the first value.
                    atributos.put(nombre, valor == null ? Void.class : String.class);
                }
            }
            valores.add(v);
        }

        Map<String, SimpleFeatureType> construidos = new LinkedHashMap<String, SimpleFeatureType>();
        for (Map.Entry<String, Map<String, Class<?>>> t : tipos.entrySet()) {
            SimpleFeatureTypeBuilder b = new SimpleFeatureTypeBuilder();
            b.setName(t.getKey());
            for (Map.Entry<String, Class<?>> a : t.getValue().entrySet())
                b.add(a.getKey(), a.getValue() == Void.class ? String.class : a.getValue());
            construidos.put(t.getKey(), b.buildFeatureType());
        }

        final List<SimpleFeature> features = new ArrayList<SimpleFeature>();
        for (int i = 0; i < elementos.size(); i++) {
            Element e = elementos.get(i);
            SimpleFeatureType tipo = construidos.get(e.getLocalName());
            Map<String, Class<?>> atributos = tipos.get(e.getLocalName());
            SimpleFeatureBuilder b = new SimpleFeatureBuilder(tipo);
            for (Map.Entry<String, Object> v : valores.get(i).entrySet()) {
                Class<?> c = atributos.get(v.getKey());
                Object valor = v.getValue();
                // A value of the wrong kind (text where the others are geometries) is left null.
                if (valor instanceof Geometry ? Geometry.class.isAssignableFrom(c) : !Geometry.class.isAssignableFrom(c))
                    b.set(v.getKey(), valor);
            }
            String id = e.getAttributeNS(GML_NS, "id");
            if (id.isEmpty())
                id = e.getAttributeNS(GML32_NS, "id");
            if (id.isEmpty())
                id = e.getAttribute("fid");
            if (id.isEmpty())
                id = e.getLocalName() + "." + (i + 1);
            features.add(b.buildFeature(id));
        }

        return new SimpleFeatureIterator() {
            private int siguiente;

            public boolean hasNext() {
                return siguiente < features.size();
            }

            public SimpleFeature next() {
                if (siguiente >= features.size())
                    throw new java.util.NoSuchElementException();
                return features.get(siguiente++);
            }

            public void close() {
                siguiente = features.size();
            }
        };
    }

    /**
     * The feature elements under featureMember(s) / member, at any depth of nested collections. The member element
     * may be in any namespace (GML, WFS, or the application's, as OGR writes GML 3).
     */
    private static void buscarFeatures(Element padre, List<Element> features) {
        for (Element h : hijos(padre)) {
            if (!esMiembro(h))
                continue;
            for (Element f : hijos(h)) {
                if (hijos(f).stream().anyMatch(GML::esMiembro))
                    buscarFeatures(f, features); // a collection inside the collection
                else
                    features.add(f);
            }
        }
    }

    private static boolean esMiembro(Element e) {
        String n = e.getLocalName();
        return "featureMember".equals(n) || "featureMembers".equals(n) || "member".equals(n);
    }

    static boolean esGml(Element e) {
        return GML_NS.equals(e.getNamespaceURI()) || GML32_NS.equals(e.getNamespaceURI());
    }

    static List<Element> hijos(Element e) {
        List<Element> l = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                l.add((Element) n);
        return l;
    }

    /**
     * Reads one GML geometry element. GML 2 geometries (only GML 2 element names inside) go to JTS's GMLReader;
     * the GML 3 forms, and what GMLReader fails on, are read here.
     */
    static final class LectorGeometrias {
        private static final java.util.Set<String> GML2 = new java.util.HashSet<String>(java.util.Arrays.asList(
                "Point", "LineString", "LinearRing", "Polygon", "Box", "MultiPoint", "MultiLineString",
                "MultiPolygon", "MultiGeometry", "coordinates", "coord", "X", "Y", "Z", "outerBoundaryIs",
                "innerBoundaryIs", "pointMember", "lineStringMember", "polygonMember", "geometryMember"));

        private final GeometryFactory fabrica = new GeometryFactory();
        private Transformer serializador;

        Geometry leer(Element e) throws SAXException, IOException, ParserConfigurationException {
            Geometry g = null;
            if (soloGml2(e) && GML_NS.equals(e.getNamespaceURI())) {
                try {
                    g = conJts(e);
                } catch (SAXException | RuntimeException ex) {
                    // JTS 1.13 misreads coordinates with other decimal/cs/ts separators: read here instead.
                }
            }
            if (g == null)
                g = geometria(e);
            int srid = srid(e);
            if (srid > 0)
                g.setSRID(srid);
            return g;
        }

        private static boolean soloGml2(Element e) {
            if (!GML2.contains(e.getLocalName()))
                return false;
            for (Element h : hijos(e))
                if (!soloGml2(h))
                    return false;
            return true;
        }

        private Geometry conJts(Element e) throws SAXException, IOException, ParserConfigurationException {
            StringWriter texto = new StringWriter();
            try {
                if (serializador == null) {
                    serializador = TransformerFactory.newInstance().newTransformer();
                    serializador.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                }
                serializador.transform(new DOMSource(e), new StreamResult(texto));
            } catch (javax.xml.transform.TransformerException ex) {
                throw new SAXException("Cannot pass the geometry to JTS: " + ex.getMessage(), ex);
            }
            return new GMLReader().read(texto.toString(), fabrica);
        }

        /** The EPSG code in the srsName of the element or of the nearest element above it that has one, or 0. */
        private static int srid(Element e) {
            for (Node n = e; n instanceof Element; n = n.getParentNode()) {
                String srs = ((Element) n).getAttribute("srsName");
                if (!srs.isEmpty()) {
                    Matcher m = Pattern.compile("(?i)EPSG.*?([0-9]+)\\s*$").matcher(srs);
                    return m.find() ? Integer.parseInt(m.group(1)) : 0;
                }
            }
            return 0;
        }

        private Geometry geometria(Element e) throws SAXException {
            String n = e.getLocalName();
            switch (n) {
            case "Point":
                return fabrica.createPoint(uno(coordenadas(e), e));
            case "LineString":
            case "LineStringSegment":
                return fabrica.createLineString(coordenadas(e));
            case "LinearRing":
                return fabrica.createLinearRing(cerrar(coordenadas(e)));
            case "Ring":
            case "Curve":
            case "CompositeCurve":
                return fabrica.createLineString(lineasUnidas(e));
            case "Polygon":
            case "PolygonPatch":
                return poligono(e);
            case "Surface":
            case "CompositeSurface": {
                List<Polygon> l = new ArrayList<Polygon>();
                for (Geometry g : miembros(e))
                    for (int i = 0; i < g.getNumGeometries(); i++)
                        l.add((Polygon) g.getGeometryN(i));
                return l.size() == 1 ? l.get(0) : fabrica.createMultiPolygon(l.toArray(new Polygon[0]));
            }
            case "Box":
            case "Envelope": {
                Coordinate[] c = coordenadas(e);
                if (c.length < 2)
                    throw new SAXException("gml:" + n + " needs two corners");
                Envelope caja = new Envelope(c[0], c[1]);
                return fabrica.toGeometry(caja);
            }
            case "MultiPoint": {
                List<Point> l = new ArrayList<Point>();
                for (Geometry g : miembros(e))
                    l.add((Point) g);
                return fabrica.createMultiPoint(l.toArray(new Point[0]));
            }
            case "MultiLineString":
            case "MultiCurve": {
                List<LineString> l = new ArrayList<LineString>();
                for (Geometry g : miembros(e))
                    l.add((LineString) g);
                return fabrica.createMultiLineString(l.toArray(new LineString[0]));
            }
            case "MultiPolygon":
            case "MultiSurface": {
                List<Polygon> l = new ArrayList<Polygon>();
                for (Geometry g : miembros(e))
                    for (int i = 0; i < g.getNumGeometries(); i++)
                        l.add((Polygon) g.getGeometryN(i));
                return fabrica.createMultiPolygon(l.toArray(new Polygon[0]));
            }
            case "MultiGeometry": {
                List<Geometry> l = miembros(e);
                return fabrica.createGeometryCollection(l.toArray(new Geometry[0]));
            }
            default:
                throw new SAXException("GML geometry gml:" + n + " is not read by this reader");
            }
        }

        private Polygon poligono(Element e) throws SAXException {
            LinearRing exterior = null;
            List<LinearRing> huecos = new ArrayList<LinearRing>();
            for (Element h : hijos(e)) {
                String n = h.getLocalName();
                boolean fuera = "exterior".equals(n) || "outerBoundaryIs".equals(n);
                boolean dentro = "interior".equals(n) || "innerBoundaryIs".equals(n);
                if (!fuera && !dentro)
                    continue;
                for (Element anillo : hijos(h)) {
                    LinearRing r = fabrica.createLinearRing(cerrar(geometria(anillo).getCoordinates()));
                    if (fuera)
                        exterior = r;
                    else
                        huecos.add(r);
                }
            }
            if (exterior == null)
                throw new SAXException("gml:" + e.getLocalName() + " without an exterior ring");
            return fabrica.createPolygon(exterior, huecos.toArray(new LinearRing[0]));
        }

        /** The geometries of the member properties (xxxMember: one each; xxxMembers, patches, segments: several). */
        private List<Geometry> miembros(Element e) throws SAXException {
            List<Geometry> l = new ArrayList<Geometry>();
            for (Element m : hijos(e)) {
                String n = m.getLocalName();
                if (n.endsWith("Member") || n.endsWith("Members") || "patches".equals(n) || "segments".equals(n))
                    for (Element g : hijos(m))
                        l.add(geometria(g));
            }
            return l;
        }

        /** The coordinates of the curve members or segments of a Ring, Curve or CompositeCurve, joined. */
        private Coordinate[] lineasUnidas(Element e) throws SAXException {
            List<Coordinate> l = new ArrayList<Coordinate>();
            List<Geometry> partes = new ArrayList<Geometry>();
            for (Element m : hijos(e)) {
                String n = m.getLocalName();
                if ("curveMember".equals(n) || "segments".equals(n))
                    for (Element g : hijos(m))
                        partes.add(geometria(g));
            }
            for (Geometry g : partes)
                for (Coordinate c : g.getCoordinates())
                    if (l.isEmpty() || !l.get(l.size() - 1).equals2D(c))
                        l.add(c);
            return l.toArray(new Coordinate[0]);
        }

        private static Coordinate[] cerrar(Coordinate[] c) {
            if (c.length > 0 && !c[0].equals2D(c[c.length - 1])) {
                Coordinate[] d = java.util.Arrays.copyOf(c, c.length + 1);
                d[c.length] = new Coordinate(c[0]);
                return d;
            }
            return c;
        }

        private static Coordinate uno(Coordinate[] c, Element e) throws SAXException {
            if (c.length != 1)
                throw new SAXException("gml:" + e.getLocalName() + " with " + c.length + " positions");
            return c[0];
        }

        /** The positions directly inside e: posList, pos, coordinates, coord, lowerCorner/upperCorner. */
        private static Coordinate[] coordenadas(Element e) throws SAXException {
            List<Coordinate> l = new ArrayList<Coordinate>();
            for (Element h : hijos(e)) {
                String n = h.getLocalName();
                String t = h.getTextContent().trim();
                try {
                    if ("posList".equals(n)) {
                        String[] v = t.isEmpty() ? new String[0] : t.split("\\s+");
                        int dim = dimension(h, 2);
                        if (v.length % dim != 0)
                            throw new SAXException("gml:posList with " + v.length + " numbers in dimension " + dim);
                        for (int i = 0; i < v.length; i += dim)
                            l.add(new Coordinate(Double.parseDouble(v[i]), Double.parseDouble(v[i + 1]),
                                    dim > 2 ? Double.parseDouble(v[i + 2]) : Double.NaN));
                    } else if ("pos".equals(n) || "lowerCorner".equals(n) || "upperCorner".equals(n)) {
                        String[] v = t.split("\\s+");
                        l.add(new Coordinate(Double.parseDouble(v[0]), Double.parseDouble(v[1]),
                                v.length > 2 ? Double.parseDouble(v[2]) : Double.NaN));
                    } else if ("coordinates".equals(n)) {
                        String decimal = h.hasAttribute("decimal") ? h.getAttribute("decimal") : ".";
                        String cs = h.hasAttribute("cs") ? h.getAttribute("cs") : ",";
                        String ts = h.hasAttribute("ts") ? h.getAttribute("ts") : " ";
                        String separadorTuplas = ts.trim().isEmpty() ? "\\s+" : Pattern.quote(ts) + "\\s*";
                        for (String tupla : t.split(separadorTuplas)) {
                            if (tupla.trim().isEmpty())
                                continue;
                            String[] v = tupla.trim().split("\\s*" + Pattern.quote(cs) + "\\s*");
                            double[] d = new double[v.length];
                            for (int i = 0; i < v.length; i++)
                                d[i] = Double.parseDouble(decimal.equals(".") ? v[i] : v[i].replace(decimal, "."));
                            l.add(new Coordinate(d[0], d[1], d.length > 2 ? d[2] : Double.NaN));
                        }
                    } else if ("coord".equals(n)) {
                        double x = Double.NaN, y = Double.NaN, z = Double.NaN;
                        for (Element c : hijos(h)) {
                            double v = Double.parseDouble(c.getTextContent().trim());
                            if ("X".equals(c.getLocalName()))
                                x = v;
                            else if ("Y".equals(c.getLocalName()))
                                y = v;
                            else if ("Z".equals(c.getLocalName()))
                                z = v;
                        }
                        l.add(new Coordinate(x, y, z));
                    } else if ("pointProperty".equals(n) || "pointRep".equals(n)) {
                        for (Element p : hijos(h))
                            l.add(uno(coordenadas(p), p));
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
                    throw new SAXException("gml:" + n + ": bad coordinates \"" + t + "\"");
                }
            }
            return l.toArray(new Coordinate[0]);
        }

        /** srsDimension (or GML 3.1's dimension) of the element or the nearest geometry above it. */
        private static int dimension(Element e, int porDefecto) {
            for (Node n = e; n instanceof Element; n = n.getParentNode()) {
                Element x = (Element) n;
                String d = x.hasAttribute("srsDimension") ? x.getAttribute("srsDimension") : x.getAttribute("dimension");
                if (!d.isEmpty()) {
                    try {
                        return Math.max(2, Integer.parseInt(d.trim()));
                    } catch (NumberFormatException ex) {
                        return porDefecto;
                    }
                }
            }
            return porDefecto;
        }
    }
}
