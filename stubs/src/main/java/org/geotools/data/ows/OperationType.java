/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.ows;

import java.net.URL;
import java.util.Collections;
import java.util.List;

/** One request a WMS server advertises under Capability/Request (GetMap, GetFeatureInfo, ...). */
public class OperationType {

    private final List<String> formats;
    private final URL get;

    OperationType(List<String> formats, URL get) {
        this.formats = Collections.unmodifiableList(formats);
        this.get = get;
    }

    /** The Format values listed for the request, in document order; empty when none is listed. */
    public List<String> getFormats() {
        return formats;
    }

    /**
     * Internal (used by WebMapServer): the HTTP GET online resource of the request, or null when
     * the document gives none.
     */
    public URL getGet() {
        return get;
    }
}
