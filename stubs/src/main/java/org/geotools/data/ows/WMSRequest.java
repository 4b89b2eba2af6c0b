/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.ows;

/**
 * The requests under Capability/Request of a WMS capabilities document. A request the server
 * does not advertise is null (the program's listings stop there, inside their catch-alls).
 */
public class WMSRequest {

    private final OperationType getCapabilities;
    private final OperationType getMap;
    private final OperationType getFeatureInfo;
    private final OperationType describeLayer;
    private final OperationType getLegendGraphic;
    private final OperationType getStyles;

    /**
     * In this stub the requests are fixed when it is built; GeoTools' WMSRequest has a public
     * no-argument constructor and a setter for each request.
     */
    WMSRequest(OperationType getCapabilities, OperationType getMap, OperationType getFeatureInfo,
            OperationType describeLayer, OperationType getLegendGraphic, OperationType getStyles) {
        this.getCapabilities = getCapabilities;
        this.getMap = getMap;
        this.getFeatureInfo = getFeatureInfo;
        this.describeLayer = describeLayer;
        this.getLegendGraphic = getLegendGraphic;
        this.getStyles = getStyles;
    }

    public OperationType getGetCapabilities() {
        return getCapabilities;
    }

    public OperationType getGetMap() {
        return getMap;
    }

    public OperationType getGetFeatureInfo() {
        return getFeatureInfo;
    }

    public OperationType getDescribeLayer() {
        return describeLayer;
    }

    public OperationType getGetLegendGraphic() {
        return getLegendGraphic;
    }

    public OperationType getGetStyles() {
        return getStyles;
    }
}
