/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.geotools.kml.KML;
import org.geotools.kml.KMLConfiguration;
import org.opengis.feature.Feature;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.AttributeDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

/**
 * Writes objects as XML of its configuration's language. Only KML is known (KMLConfiguration): a feature collection
 * (or one feature) under KML.kml becomes a KML 2.2 document, a Document with one Placemark per feature: its name (the
 * feature's "name" attribute, whatever its case, else its id), its other attributes as ExtendedData/Data elements
 * and its geometry as Point, LineString, LinearRing, Polygon or MultiGeometry. Coordinates are written as they are
 * stored, x,y[,z]: KML means longitude,latitude on WGS84, and nothing is reprojected here, so features in another
 * CRS must be transformed before they are encoded.
 */
public class Encoder {
    private final Configuration configuracion;
    private boolean sangrar;

    public Encoder(Configuration configuracion) {
        this.configuracion = configuracion;
    }

    /** Whether to write one element per line, indented by nesting. */
    public void setIndenting(boolean sangrar) {
        this.sangrar = sangrar;
    }

    public void encode(Object objeto, QName nombre, OutputStream out) throws IOException {
        // This stub throws for any configuration other than KMLConfiguration, whereas GeoTools'
        // Encoder writes the language of whatever Configuration it is given, through that
        // configuration's XSD bindings.
        if (!(configuracion instanceof KMLConfiguration))
            throw new IOException("This encoder writes KML only (new Encoder(new KMLConfiguration()))");
        if (!KML.kml.equals(nombre))
            throw new IOException("KML documents are encoded as " + KML.kml + ", not " + nombre);
        List<Feature> features = new ArrayList<Feature>();
        if (objeto instanceof FeatureCollection) {
            FeatureIterator<?> it = ((FeatureCollection<?, ?>) objeto).features();
            try {
                while (it.hasNext())
                    features.add(it.next());
            } finally {
                it.close();
            }
        } else if (objeto instanceof Feature) {
            features.add((Feature) objeto);
        } else {
            // GeoTools' Encoder encodes any object its configuration binds, while this stub takes
            // only a Feature or a FeatureCollection and throws IOException for anything else.
            throw new IOException("Only features and feature collections are encoded as KML, not "
                    + (objeto == null ? "null" : objeto.getClass().getName()));
        }

        Document doc;
        try {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            doc = fabrica.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage(), e);
        }
        Element kml = doc.createElementNS(KML.NAMESPACE, "kml");
        doc.appendChild(kml);
        Element documento = hijo(kml, "Document");
        if (!features.isEmpty() && features.get(0) instanceof SimpleFeature)
            texto(documento, "name", ((SimpleFeature) features.get(0)).getFeatureType().getTypeName());
        for (Feature f : features)
            placemark(documento, f);

        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty(OutputKeys.INDENT, sangrar ? "yes" : "no");
            if (sangrar)
                t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            t.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException("Cannot write the KML document: " + e.getMessage(), e);
        }
        out.flush();
    }

    private static void placemark(Element documento, Feature f) {
        Element p = hijo(documento, "Placemark");
        String id = f.getIdentifier() == null ? null : f.getIdentifier().getID();
        if (id != null && id.matches("[A-Za-z_][A-Za-z0-9_.-]*"))
            p.setAttribute("id", id);
        Geometry geometria = null;
        String nombre = id;
        Element extendido = null;
        if (f instanceof SimpleFeature) {
            SimpleFeature sf = (SimpleFeature) f;
            Object g = sf.getDefaultGeometry();
            geometria = g instanceof Geometry ? (Geometry) g : null;
            List<AttributeDescriptor> descriptores = sf.getFeatureType().getAttributeDescriptors();
            for (int i = 0; i < descriptores.size(); i++) {
                Object v = sf.getAttribute(i);
                if (v == null || v instanceof Geometry)
                    continue;
                String atributo = descriptores.get(i).getLocalName();
                if ("name".equalsIgnoreCase(atributo))
                    nombre = v.toString();
                if (extendido == null)
                    extendido = p.getOwnerDocument().createElementNS(KML.NAMESPACE, "ExtendedData");
                Element data = hijo(extendido, "Data");
                data.setAttribute("name", atributo);
                texto(data, "value", v.toString());
            }
        } else if (f.getDefaultGeometryProperty() != null
                && f.getDefaultGeometryProperty().getValue() instanceof Geometry) {
            geometria = (Geometry) f.getDefaultGeometryProperty().getValue();
        }
        if (nombre != null)
            texto(p, "name", nombre);
        if (extendido != null)
            p.appendChild(extendido);
        if (geometria != null && !geometria.isEmpty())
            geometria(p, geometria);
    }

    private static void geometria(Element padre, Geometry g) {
        if (g instanceof Point) {
            texto(hijo(padre, "Point"), "coordinates", coordenadas(g.getCoordinates()));
        } else if (g instanceof LinearRing) {
            texto(hijo(padre, "LinearRing"), "coordinates", coordenadas(g.getCoordinates()));
        } else if (g instanceof LineString) {
            texto(hijo(padre, "LineString"), "coordinates", coordenadas(g.getCoordinates()));
        } else if (g instanceof Polygon) {
            Polygon pol = (Polygon) g;
            Element e = hijo(padre, "Polygon");
            texto(hijo(hijo(e, "outerBoundaryIs"), "LinearRing"), "coordinates",
                    coordenadas(pol.getExteriorRing().getCoordinates()));
            for (int i = 0; i < pol.getNumInteriorRing(); i++)
                texto(hijo(hijo(e, "innerBoundaryIs"), "LinearRing"), "coordinates",
                        coordenadas(pol.getInteriorRingN(i).getCoordinates()));
        } else if (g instanceof GeometryCollection) {
            Element e = hijo(padre, "MultiGeometry");
            for (int i = 0; i < g.getNumGeometries(); i++)
                if (!g.getGeometryN(i).isEmpty())
                    geometria(e, g.getGeometryN(i));
        }
    }

    /** x,y[,z] tuples separated by spaces, as stored (see the class comment). */
    private static String coordenadas(Coordinate[] cs) {
        StringBuilder b = new StringBuilder();
        for (Coordinate c : cs) {
            if (b.length() > 0)
                b.append(' ');
            b.append(numero(c.x)).append(',').append(numero(c.y));
            if (!Double.isNaN(c.z))
                b.append(',').append(numero(c.z));
        }
        return b.toString();
    }

    /** The number without an exponent, which KML readers do not all take. */
    private static String numero(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d))
            return "0";
        String s = BigDecimal.valueOf(d).toPlainString();
        return s.contains(".") ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
    }

    private static Element hijo(Element padre, String nombre) {
        Element e = padre.getOwnerDocument().createElementNS(KML.NAMESPACE, nombre);
        padre.appendChild(e);
        return e;
    }

    private static void texto(Element padre, String nombre, String texto) {
        hijo(padre, nombre).setTextContent(texto);
    }
}
