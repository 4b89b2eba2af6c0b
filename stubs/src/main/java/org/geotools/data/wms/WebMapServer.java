/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.wms;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.geotools.data.ServiceInfo;
import org.geotools.data.ows.OperationType;
import org.geotools.data.ows.Service;
import org.geotools.data.ows.WMSCapabilities;
import org.geotools.data.ows.WMSProtocol;
import org.geotools.data.wms.request.GetMapRequest;
import org.geotools.data.wms.response.GetMapResponse;
import org.geotools.ows.ServiceException;

/**
 * A client of one OGC Web Map Service. The constructor asks the server for its capabilities
 * (WMS 1.1.1; a server that only speaks 1.3.0 answers in 1.3.0 and is then spoken to in 1.3.0);
 * GetMap requests are built with {@link #createGetMapRequest()} and sent with
 * {@link #issueRequest(GetMapRequest)}.
 */
public class WebMapServer {

    private final URL serverURL;
    private final URL capabilitiesURL;
    private final WMSCapabilities capabilities;
    private final ServiceInfo info;

    /**
     * Sends GetCapabilities to serverURL (its own query parameters, e.g. MapServer's map=, are
     * kept; SERVICE, REQUEST and VERSION are set) and reads the answer.
     *
     * @throws ServiceException the server answered with a service exception report
     * @throws IOException no answer, an HTTP error, or an answer that is no WMS capabilities document
     */
    public WebMapServer(URL serverURL) throws IOException, ServiceException {
        if (serverURL == null) {
            throw new IOException("no WMS server address");
        }
        this.serverURL = serverURL;
        Map<String, String> p = new LinkedHashMap<>();
        p.put("SERVICE", "WMS");
        p.put("REQUEST", "GetCapabilities");
        p.put("VERSION", "1.1.1");
        this.capabilitiesURL = WMSProtocol.withParams(serverURL, p);
        WMSProtocol.Reply r = WMSProtocol.get(capabilitiesURL);
        if (!r.ok()) {
            ServiceException se = WMSProtocol.serviceException(r.body);
            if (se != null) {
                throw se;
            }
            throw new IOException("WMS server answered HTTP " + r.status + " to " + capabilitiesURL);
        }
        this.capabilities = WMSProtocol.parseCapabilities(r.body);
        this.info = new Info(capabilities.getService(), capabilities.getSchema(), toURI(capabilitiesURL));
    }

    /** The capabilities read by the constructor. */
    public WMSCapabilities getCapabilities() {
        return capabilities;
    }

    /**
     * Title, description (the abstract, else the title), keywords, publisher (the service's
     * OnlineResource; null if the document has none), schema (see WMSCapabilities) and source
     * (the GetCapabilities URL) of the service.
     */
    public ServiceInfo getInfo() {
        return info;
    }

    /** An empty GetMap request for this server (sent to its advertised GetMap address). */
    public GetMapRequest createGetMapRequest() {
        URL target = serverURL;
        OperationType getMap = capabilities.getRequest().getGetMap();
        if (getMap != null && getMap.getGet() != null) {
            target = getMap.getGet();
        }
        return new GetMapRequest(target, capabilities.getVersion());
    }

    /**
     * Sends the request and reads the image.
     *
     * @throws ServiceException the server answered with a service exception report
     * @throws IOException no answer, an HTTP error, or an answer that is not an image
     */
    public GetMapResponse issueRequest(GetMapRequest request) throws IOException, ServiceException {
        URL url = request.getFinalURL();
        WMSProtocol.Reply r = WMSProtocol.get(url);
        boolean image = r.contentType.startsWith("image/");
        if (!image && (r.contentType.contains("xml") || r.contentType.isEmpty() || !r.ok())) {
            ServiceException se = WMSProtocol.serviceException(r.body);
            if (se != null) {
                throw se;
            }
        }
        if (!r.ok()) {
            throw new IOException("WMS server answered HTTP " + r.status + " to " + url);
        }
        if (!image && !r.contentType.isEmpty()) {
            String start = new String(r.body, 0, Math.min(r.body.length, 200), StandardCharsets.UTF_8);
            throw new IOException("WMS server answered " + r.contentType + " instead of an image: " + start);
        }
        return new GetMapResponse(r.body);
    }

    private static URI toURI(URL u) {
        try {
            return u.toURI();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /** What getInfo() hands out: taken from the capabilities' Service section. */
    private static final class Info implements ServiceInfo {
        private final String title;
        private final String description;
        private final Set<String> keywords;
        private final URI publisher;
        private final URI schema;
        private final URI source;

        Info(Service s, URI schema, URI source) {
            this.title = s.getTitle();
            String abs = s.get_abstract();
            this.description = abs != null && !abs.isEmpty() ? abs : s.getTitle();
            this.keywords = Collections.unmodifiableSet(new LinkedHashSet<>(s.getKeywords()));
            this.publisher = s.getOnlineResource();
            this.schema = schema;
            this.source = source;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public Set<String> getKeywords() {
            return keywords;
        }

        @Override
        public URI getPublisher() {
            return publisher;
        }

        @Override
        public URI getSchema() {
            return schema;
        }

        @Override
        public URI getSource() {
            return source;
        }
    }
}
