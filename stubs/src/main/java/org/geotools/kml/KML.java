/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.kml;

import javax.xml.namespace.QName;

/** Names of the KML 2.2 language. */
public final class KML {
    /**
     * The KML 2.2 namespace; in GeoTools this name is in org.geotools.kml.v22.KML, while
     * org.geotools.kml.KML holds the KML 2.1 one.
     */
    public static final String NAMESPACE = "http://www.opengis.net/kml/2.2";

    /** The document element, kml. */
    public static final QName kml = new QName(NAMESPACE, "kml");

    private KML() {
    }
}
