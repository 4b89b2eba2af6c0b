/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.wms.response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** The image a WMS server sent for a GetMap request (already read in full). */
public class GetMapResponse {

    private final byte[] image;

    /** Internal (WebMapServer.issueRequest): the body of the server's answer. */
    public GetMapResponse(byte[] image) {
        this.image = image;
    }

    /** The image bytes in the requested format (e.g. PNG), from the start, each call afresh. */
    public InputStream getInputStream() {
        // GeoTools' GetMapResponse hands out the HTTP response stream, which can be read once;
        // here every call reads bytes already held in memory.
        return new ByteArrayInputStream(image);
    }
}
