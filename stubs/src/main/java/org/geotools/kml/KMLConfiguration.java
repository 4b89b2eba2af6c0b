/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.kml;

import org.geotools.xml.Configuration;

/** Makes an Encoder write KML 2.2. */
public class KMLConfiguration extends Configuration {

    public String getNamespaceURI() {
        // Answers KML 2.2, where GeoTools' org.geotools.kml.KMLConfiguration is for KML 2.1.
        return KML.NAMESPACE;
    }
}
