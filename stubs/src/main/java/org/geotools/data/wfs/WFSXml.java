/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.wfs;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;


import org.geotools.data.ows.WMSProtocol;
import org.geotools.ows.ServiceException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Internal helper of the WFS store (not a GeoTools type): the HTTP requests (through the WMS client's
 * {@link WMSProtocol}), service exceptions turned into IOExceptions, and namespace-aware DOM helpers that match
 * elements on their local name.
 */
final class WFSXml {

    private WFSXml() {
    }

    /** The query parameter names of url, upper case. */
    static List<String> parametros(URL url) {
        List<String> l = new ArrayList<String>();
        String q = url.getQuery();
        if (q == null)
            return l;
        for (String parte : q.split("&")) {
            if (parte.isEmpty())
                continue;
            int eq = parte.indexOf('=');
            String k = eq >= 0 ? parte.substring(0, eq) : parte;
            try {
                k = URLDecoder.decode(k, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // kept as written
            }
            l.add(k.toUpperCase(Locale.ROOT));
        }
        return l;
    }

    /**
     * GETs base with the parameters (same-named ones of base replaced) and hands back the body. An HTTP error or an
     * OGC exception report (ServiceExceptionReport / ows:ExceptionReport) throws an IOException with its text.
     */
    static byte[] pedir(URL base, Map<String, String> params, String peticion) throws IOException {
        URL url;
        try {
            url = WMSProtocol.withParams(base, params);
        } catch (MalformedURLException e) {
            throw new IOException("WFS " + peticion + ": bad URL " + base + ": " + e.getMessage(), e);
        }
        WMSProtocol.Reply r;
        try {
            r = WMSProtocol.get(url);
        } catch (IOException e) {
            throw new IOException("WFS " + peticion + " " + url + ": " + e, e);
        }
        String informe = excepcion(r.body);
        if (!r.ok())
            throw new IOException("WFS " + peticion + " " + url + ": HTTP " + r.status
                    + (informe != null ? ": " + informe : ""));
        if (informe != null)
            throw new IOException("WFS " + peticion + ": the server reported: " + informe);
        if (!WMSProtocol.looksLikeXml(r.body))
            throw new IOException("WFS " + peticion + " " + url + ": the answer is not XML ("
                    + (r.contentType.isEmpty() ? "no content type" : r.contentType) + ")");
        return r.body;
    }

    /** The text of the exception report body is, or null when it is none (only its start is looked at first). */
    private static String excepcion(byte[] body) {
        String inicio = new String(body, 0, Math.min(body.length, 2000), StandardCharsets.UTF_8);
        if (!inicio.contains("ExceptionReport"))
            return null;
        ServiceException se = WMSProtocol.serviceException(body);
        return se == null ? null : se.getMessage();
    }

    /** Parses body with namespaces, never fetching external DTDs or entities. */
    static Document parse(byte[] body, String peticion) throws IOException {
        return WMSProtocol.parse(body, true, "WFS " + peticion + ": the answer");
    }

    static String local(Node n) {
        String l = n.getLocalName();
        if (l != null)
            return l;
        String name = n.getNodeName();
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    /** The part of a QName after its prefix. */
    static String local(String qname) {
        int colon = qname.indexOf(':');
        return colon >= 0 ? qname.substring(colon + 1) : qname;
    }

    /** The namespace URI the prefix of qname has where e is, or null. */
    static String espacio(Element e, String qname) {
        int colon = qname.indexOf(':');
        return e.lookupNamespaceURI(colon >= 0 ? qname.substring(0, colon) : null);
    }

    static List<Element> hijos(Element padre, String nombre) {
        List<Element> l = new ArrayList<Element>();
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (nombre == null || local(n).equals(nombre)))
                l.add((Element) n);
        return l;
    }

    static Element hijo(Element padre, String nombre) {
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && local(n).equals(nombre))
                return (Element) n;
        return null;
    }

    /** The trimmed text of the first child called nombre, or null. */
    static String texto(Element padre, String nombre) {
        Element e = hijo(padre, nombre);
        return e == null ? null : e.getTextContent().trim();
    }
}
