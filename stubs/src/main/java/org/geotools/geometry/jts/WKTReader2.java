/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.geometry.jts;

import com.vividsolutions.jts.io.WKTReader;

/** Reads WKT geometries: the JTS reader. */
public class WKTReader2 extends WKTReader {
    public WKTReader2() {
        // No curved geometry types, unlike GeoTools' reader.
        super();
    }
}
