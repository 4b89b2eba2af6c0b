/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.ows;

import java.net.URI;
import java.util.Collections;
import java.util.List;

/** A parsed WMS capabilities document (1.1.1 WMT_MS_Capabilities or 1.3.0 WMS_Capabilities). */
public class WMSCapabilities {

    private final String version;
    private final URI schema;
    private final Service service;
    private final WMSRequest request;
    private final List<Layer> layers;

    WMSCapabilities(String version, URI schema, Service service, WMSRequest request, List<Layer> layers) {
        this.version = version;
        this.schema = schema;
        this.service = service;
        this.request = request;
        this.layers = Collections.unmodifiableList(layers);
    }

    public Service getService() {
        return service;
    }

    public WMSRequest getRequest() {
        return request;
    }

    /**
     * Every Layer of the document, nested ones included, parent before its children in document
     * order. Layers without a Name (groups) are in the list with a null name.
     */
    public List<Layer> getLayerList() {
        return layers;
    }

    /** Internal (used by WebMapServer): the version attribute of the document, e.g. "1.1.1". */
    public String getVersion() {
        return version;
    }

    /**
     * Internal (used by WebMapServer.getInfo): the DTD or XML schema the document names (DOCTYPE
     * system id, else xsi:schemaLocation), else the OGC one of its version; null if none is known.
     */
    public URI getSchema() {
        return schema;
    }
}
