/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.xml;

/** What an Encoder writes: one configuration per XML language (here only KML, see KMLConfiguration). */
public abstract class Configuration {

    /** The namespace of the language's elements. */
    public abstract String getNamespaceURI();
}
