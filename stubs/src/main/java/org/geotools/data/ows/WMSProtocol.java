/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.ows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.geotools.ows.ServiceException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Internal helper of the WMS client (not a GeoTools type): HTTP GET with key-value parameters,
 * the capabilities parser and the reader of service exception reports.
 *
 * <p>Documents are parsed without namespace processing and elements are matched on their local
 * name, so 1.1.1 documents (no namespace, xlink declared only in their DTD) and 1.3.0 documents
 * (in the http://www.opengis.net/wms namespace, with or without a prefix) read alike. External
 * DTDs are never fetched.
 */
public final class WMSProtocol {

    private static final int CONNECT_TIMEOUT_MS = 30_000;
    private static final int READ_TIMEOUT_MS = 120_000;

    private WMSProtocol() {
    }

    /** What an HTTP GET brought back. */
    public static final class Reply {
        public final int status;
        /** The Content-Type header without parameters, lower case; "" when absent. */
        public final String contentType;
        public final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public boolean ok() {
            return status >= 200 && status < 300;
        }
    }

    // ------------------------------------------------------------------------------------------
    // URLs and HTTP

    /**
     * base with the given parameters in its query string: parameters base already has under the
     * same names (case-insensitive, as WMS parameter names are) are dropped, the others kept in
     * front ("http://h/mapserv?map=/x.map&" + SERVICE=WMS... gives
     * "http://h/mapserv?map=/x.map&SERVICE=WMS..."). Values are percent-encoded, leaving the
     * ',' ':' and '/' of lists, CRS codes and MIME types readable.
     */
    public static URL withParams(URL base, Map<String, String> params) throws MalformedURLException {
        String s = base.toExternalForm();
        int hash = s.indexOf('#');
        if (hash >= 0) {
            s = s.substring(0, hash);
        }
        String path = s;
        String query = "";
        int q = s.indexOf('?');
        if (q >= 0) {
            path = s.substring(0, q);
            query = s.substring(q + 1);
        }
        List<String> parts = new ArrayList<>();
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String key = decode(eq >= 0 ? part.substring(0, eq) : part);
            boolean replaced = false;
            for (String k : params.keySet()) {
                if (k.equalsIgnoreCase(key)) {
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                parts.add(part);
            }
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            parts.add(e.getKey() + "=" + encode(e.getValue() == null ? "" : e.getValue()));
        }
        return new URL(path + "?" + String.join("&", parts));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8)
                .replace("+", "%20").replace("%2C", ",").replace("%3A", ":").replace("%2F", "/");
    }

    /** GETs url and reads the whole answer, error answers (4xx/5xx bodies) included. */
    public static Reply get(URL url) throws IOException {
        URLConnection c = url.openConnection();
        c.setConnectTimeout(CONNECT_TIMEOUT_MS);
        c.setReadTimeout(READ_TIMEOUT_MS);
        int status = 200;
        InputStream in;
        if (c instanceof HttpURLConnection) {
            HttpURLConnection h = (HttpURLConnection) c;
            status = h.getResponseCode();
            in = status >= 400 ? h.getErrorStream() : h.getInputStream();
        } else {
            in = c.getInputStream();
        }
        byte[] body;
        if (in == null) {
            body = new byte[0];
        } else {
            try (InputStream i = in) {
                body = i.readAllBytes();
            }
        }
        String type = c.getContentType();
        if (type == null) {
            type = "";
        }
        int semi = type.indexOf(';');
        if (semi >= 0) {
            type = type.substring(0, semi);
        }
        return new Reply(status, type.trim().toLowerCase(java.util.Locale.ROOT), body);
    }

    // ------------------------------------------------------------------------------------------
    // XML

    /** True when body looks like an XML document (optional BOM and white space, then '<'). */
    public static boolean looksLikeXml(byte[] body) {
        int i = 0;
        if (body.length >= 3 && (body[0] & 0xff) == 0xEF && (body[1] & 0xff) == 0xBB && (body[2] & 0xff) == 0xBF) {
            i = 3;
        }
        while (i < body.length && (body[i] == ' ' || body[i] == '\t' || body[i] == '\r' || body[i] == '\n')) {
            i++;
        }
        return i < body.length && body[i] == '<';
    }

    private static Document parse(byte[] body) throws IOException {
        return parse(body, false, "the WMS server's answer");
    }

    /** Parses body (with or without namespaces), never fetching external DTDs or entities. */
    public static Document parse(byte[] body, boolean espaciosDeNombres, String que) throws IOException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(espaciosDeNombres);
            f.setValidating(false);
            f.setXIncludeAware(false);
            f.setExpandEntityReferences(false);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            try {
                f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException ignored) {
                // the resolver below keeps external DTDs out anyway
            }
            DocumentBuilder b = f.newDocumentBuilder();
            b.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            b.setErrorHandler(null);
            return b.parse(new ByteArrayInputStream(body));
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(que + " is not a readable XML document: " + e.getMessage(), e);
        }
    }

    /**
     * If body is an OGC service exception report (ServiceExceptionReport, or an OWS
     * ExceptionReport), the ServiceException it reports; otherwise null.
     */
    public static ServiceException serviceException(byte[] body) {
        if (!looksLikeXml(body)) {
            return null;
        }
        Document d;
        try {
            d = parse(body);
        } catch (IOException e) {
            return null;
        }
        return serviceException(d.getDocumentElement());
    }

    private static ServiceException serviceException(Element root) {
        String rootName = local(root);
        if (!rootName.equals("ServiceExceptionReport") && !rootName.equals("ExceptionReport")) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        for (Element e : descendants(root, "ServiceException", "Exception")) {
            String text = e.getTextContent() == null ? "" : e.getTextContent().trim();
            if (local(e).equals("Exception")) {
                // OWS: the text is in ExceptionText children, the code in exceptionCode
                StringBuilder sb = new StringBuilder();
                for (Element t : children(e, "ExceptionText")) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(t.getTextContent().trim());
                }
                text = sb.toString();
            }
            String code = attr(e, "code");
            if (code == null) {
                code = attr(e, "exceptionCode");
            }
            String locator = attr(e, "locator");
            StringBuilder line = new StringBuilder();
            if (code != null) {
                line.append(code).append(": ");
            }
            line.append(text);
            if (locator != null) {
                line.append(" (").append(locator).append(')');
            }
            lines.add(line.toString());
        }
        // All reported exceptions go into one message, one line each, with code and locator folded
        // into the text; GeoTools's ServiceException instead keeps code and locator as fields and
        // chains further exceptions through getNext().
        return new ServiceException(lines.isEmpty() ? "the WMS server reported an exception" : String.join("\n", lines));
    }

    /**
     * Reads a GetCapabilities answer. A service exception report throws ServiceException;
     * anything else that is not WMT_MS_Capabilities / WMS_Capabilities throws IOException.
     */
    public static WMSCapabilities parseCapabilities(byte[] body) throws IOException, ServiceException {
        if (!looksLikeXml(body)) {
            throw new IOException("the WMS server did not answer GetCapabilities with an XML document");
        }
        Document d = parse(body);
        Element root = d.getDocumentElement();
        ServiceException se = serviceException(root);
        if (se != null) {
            throw se;
        }
        String rootName = local(root);
        if (!rootName.equals("WMT_MS_Capabilities") && !rootName.equals("WMS_Capabilities")) {
            throw new IOException("not a WMS capabilities document (root element " + root.getNodeName() + ")");
        }
        String version = attr(root, "version");

        Service service = readService(child(root, "Service"));

        Element capability = child(root, "Capability");
        Element req = capability == null ? null : child(capability, "Request");
        WMSRequest request = new WMSRequest(
                operation(req, "GetCapabilities", "Capabilities"),
                operation(req, "GetMap", "Map"),
                operation(req, "GetFeatureInfo", "FeatureInfo"),
                operation(req, "DescribeLayer", null),
                operation(req, "GetLegendGraphic", null),
                operation(req, "GetStyles", null));

        List<Layer> layers = new ArrayList<>();
        if (capability != null) {
            for (Element l : children(capability, "Layer")) {
                addLayers(l, layers);
            }
        }
        return new WMSCapabilities(version, schemaOf(d, root, version), service, request, layers);
    }

    private static Service readService(Element s) {
        if (s == null) {
            return new Service(null, null, null, new ArrayList<>(), null, null);
        }
        List<String> keywords = new ArrayList<>();
        Element kl = child(s, "KeywordList");
        if (kl != null) {
            for (Element k : children(kl, "Keyword")) {
                String t = k.getTextContent().trim();
                if (!t.isEmpty()) {
                    keywords.add(t);
                }
            }
        } else {
            // WMS 1.0.0 style: <Keywords>a b c</Keywords>
            String ks = text(s, "Keywords");
            if (ks != null) {
                for (String k : ks.split("[\\s,]+")) {
                    if (!k.isEmpty()) {
                        keywords.add(k);
                    }
                }
            }
        }
        Contact contact = null;
        Element ci = child(s, "ContactInformation");
        if (ci != null) {
            Element primary = child(ci, "ContactPersonPrimary");
            String person = primary == null ? null : text(primary, "ContactPerson");
            String org = primary == null ? null : text(primary, "ContactOrganization");
            contact = new Contact(blankToNull(person), blankToNull(org), blankToNull(text(ci, "ContactPosition")),
                    blankToNull(text(ci, "ContactElectronicMailAddress")),
                    blankToNull(text(ci, "ContactVoiceTelephone")));
        }
        return new Service(text(s, "Name"), text(s, "Title"), text(s, "Abstract"), keywords,
                toURI(href(child(s, "OnlineResource"))), contact);
    }

    private static OperationType operation(Element request, String name, String oldName) {
        if (request == null) {
            return null;
        }
        Element op = child(request, name);
        if (op == null && oldName != null) {
            op = child(request, oldName);
        }
        if (op == null) {
            return null;
        }
        List<String> formats = new ArrayList<>();
        for (Element f : children(op, "Format")) {
            String t = f.getTextContent().trim();
            if (!t.isEmpty()) {
                formats.add(t);
            } else {
                // WMS 1.0.0 lists formats as empty elements: <Format><PNG/><JPEG/></Format>
                for (Node n = f.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        formats.add(local((Element) n));
                    }
                }
            }
        }
        URL get = null;
        for (Element dcp : children(op, "DCPType")) {
            Element http = child(dcp, "HTTP");
            Element g = http == null ? null : child(http, "Get");
            if (g != null) {
                String h = href(child(g, "OnlineResource"));
                if (h == null) {
                    h = attr(g, "onlineResource"); // 1.0.0
                }
                if (h != null) {
                    try {
                        get = new URL(h);
                        break;
                    } catch (MalformedURLException ignored) {
                        // keep looking; WebMapServer falls back to the server's URL
                    }
                }
            }
        }
        return new OperationType(formats, get);
    }

    private static void addLayers(Element layer, List<Layer> out) {
        out.add(new Layer(blankToNull(text(layer, "Name"))));
        for (Element child : children(layer, "Layer")) {
            addLayers(child, out);
        }
    }

    private static URI schemaOf(Document d, Element root, String version) {
        DocumentType dt = d.getDoctype();
        if (dt != null && dt.getSystemId() != null) {
            URI u = toURI(dt.getSystemId());
            if (u != null) {
                return u;
            }
        }
        String loc = attr(root, "schemaLocation");
        if (loc != null) {
            String[] t = loc.trim().split("\\s+");
            String first = null;
            for (int i = 0; i + 1 < t.length; i += 2) {
                if (first == null) {
                    first = t[i + 1];
                }
                if (t[i].equals("http://www.opengis.net/wms")) {
                    first = t[i + 1];
                    break;
                }
            }
            URI u = toURI(first);
            if (u != null) {
                return u;
            }
        }
        if ("1.1.1".equals(version)) {
            return URI.create("http://schemas.opengis.net/wms/1.1.1/WMS_MS_Capabilities.dtd");
        }
        if ("1.1.0".equals(version)) {
            return URI.create("http://schemas.opengis.net/wms/1.1.0/capabilities_1_1_0.dtd");
        }
        if ("1.3.0".equals(version)) {
            return URI.create("http://schemas.opengis.net/wms/1.3.0/capabilities_1_3_0.xsd");
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // DOM helpers (names compared without prefix)

    private static String local(Node n) {
        String name = n.getNodeName();
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && local(n).equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && local(n).equals(name)) {
                out.add((Element) n);
            }
        }
        return out;
    }

    private static List<Element> descendants(Element parent, String name, String otherName) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                String l = local(n);
                if (l.equals(name) || l.equals(otherName)) {
                    out.add((Element) n);
                } else {
                    out.addAll(descendants((Element) n, name, otherName));
                }
            }
        }
        return out;
    }

    /** The trimmed text of parent's first child element called name, or null if there is none. */
    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent().trim();
    }

    /** The attribute called name, with or without a prefix; null when absent or empty. */
    private static String attr(Element e, String name) {
        NamedNodeMap atts = e.getAttributes();
        for (int i = 0; i < atts.getLength(); i++) {
            Node a = atts.item(i);
            if (local(a).equals(name) && !a.getNodeName().startsWith("xmlns")) {
                String v = a.getNodeValue().trim();
                return v.isEmpty() ? null : v;
            }
        }
        return null;
    }

    private static String href(Element onlineResource) {
        return onlineResource == null ? null : attr(onlineResource, "href");
    }

    private static String blankToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static URI toURI(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new URI(s.trim());
        } catch (URISyntaxException e) {
            try {
                return new URL(s.trim()).toURI();
            } catch (MalformedURLException | URISyntaxException e2) {
                return null;
            }
        }
    }
}
