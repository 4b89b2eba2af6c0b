/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.wms.request;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.geotools.data.ows.Layer;
import org.geotools.data.ows.WMSProtocol;

/**
 * A WMS GetMap request, filled by the setters and sent by WebMapServer.issueRequest. It is sent
 * in the version the server's capabilities came in: 1.1.1 (SRS=) unless the server answered
 * 1.3.0 (CRS=; the BBOX then goes in latitude,longitude order for the geographic EPSG codes
 * listed below, as 1.3.0 demands, so callers always give minx,miny,maxx,maxy in x/y order).
 */
public class GetMapRequest {

    /** Geographic CRSs whose WMS 1.3.0 axis order is latitude first. */
    private static final Set<String> LAT_LON_FIRST =
            Set.of("EPSG:4326", "EPSG:4258", "EPSG:4230", "EPSG:4269", "EPSG:4267", "EPSG:4674");

    private final URL onlineResource;
    private final boolean v130;
    private final List<Layer> layers = new ArrayList<>();
    private String format = "image/png";
    private String width;
    private String height;
    private boolean transparent;
    private String srs;
    private String bbox;

    /** Internal (WebMapServer.createGetMapRequest): the GetMap online resource and the server's WMS version. */
    public GetMapRequest(URL onlineResource, String version) {
        this.onlineResource = onlineResource;
        this.v130 = version != null && version.startsWith("1.3");
    }

    /** The MIME type of the image asked for, e.g. "image/png" (the default). */
    public void setFormat(String format) {
        this.format = format;
    }

    /** WIDTH and HEIGHT in pixels. */
    public void setDimensions(String width, String height) {
        this.width = width;
        this.height = height;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /** The CRS of the BBOX and of the image, e.g. "EPSG:25830". */
    public void setSRS(String srs) {
        this.srs = srs;
    }

    /** Adds a layer to LAYERS (drawn in the order added, with the server's default style). */
    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    /** "minx,miny,maxx,maxy" in the units of the SRS. */
    public void setBBox(String bbox) {
        this.bbox = bbox;
    }

    /** Internal (WebMapServer.issueRequest): the URL of the GetMap request. */
    public URL getFinalURL() throws MalformedURLException {
        List<String> names = new ArrayList<>();
        List<String> styles = new ArrayList<>();
        for (Layer l : layers) {
            if (l != null && l.getName() != null) {
                names.add(l.getName());
                styles.add("");
            }
        }
        Map<String, String> p = new LinkedHashMap<>();
        p.put("SERVICE", "WMS");
        p.put("VERSION", v130 ? "1.3.0" : "1.1.1");
        p.put("REQUEST", "GetMap");
        p.put("LAYERS", String.join(",", names));
        p.put("STYLES", String.join(",", styles));
        if (srs != null) {
            p.put(v130 ? "CRS" : "SRS", srs);
        }
        if (bbox != null) {
            p.put("BBOX", v130 && srs != null && LAT_LON_FIRST.contains(srs.trim().toUpperCase(Locale.ROOT))
                    ? swapAxes(bbox) : bbox);
        }
        if (width != null) {
            p.put("WIDTH", width);
        }
        if (height != null) {
            p.put("HEIGHT", height);
        }
        p.put("FORMAT", format);
        p.put("TRANSPARENT", transparent ? "TRUE" : "FALSE");
        return WMSProtocol.withParams(onlineResource, p);
    }

    private static String swapAxes(String bbox) {
        String[] c = bbox.split(",");
        if (c.length != 4) {
            return bbox;
        }
        return c[1].trim() + "," + c[0].trim() + "," + c[3].trim() + "," + c[2].trim();
    }
}
