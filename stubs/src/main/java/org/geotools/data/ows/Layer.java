/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.ows;

/**
 * One layer of a WMS capabilities document. Nested layers are flattened into
 * {@link WMSCapabilities#getLayerList()}; a layer that only groups others may have no Name, and
 * then {@link #getName()} is null (such a layer cannot be asked for in a GetMap).
 */
public class Layer {

    private final String name;

    Layer(String name) {
        this.name = name;
    }

    /** The Name the server knows the layer by (the value for LAYERS in GetMap), or null. */
    public String getName() {
        return name;
    }
}
