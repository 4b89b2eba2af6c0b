/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.shapefile;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.FileDataStoreFactorySpi;

/** Makes shapefile stores from a "url" parameter (a URL, a File or a String). */
public class ShapefileDataStoreFactory implements FileDataStoreFactorySpi {

    public ShapefileDataStoreFactory() {
    }

    /**
     * A store for the shapefile under "url", which need not exist yet: createSchema makes it. Other
     * parameters (such as "create spatial index") are ignored.
     */
    public DataStore createNewDataStore(Map params) throws IOException {
        // Only "url" is read from the map, so a "charset" entry is ignored here too; the GeoTools
        // factory passes that parameter on to the store it makes, for reading and writing the .dbf
        // text.
        Object o = params == null ? null : params.get("url");
        if (o == null)
            throw new IOException("No \"url\" parameter for the shapefile");
        return new ShapefileDataStore(aUrl(o));
    }

    static URL aUrl(Object o) throws IOException {
        if (o instanceof URL)
            return (URL) o;
        if (o instanceof File)
            return ((File) o).toURI().toURL();
        String s = o.toString();
        if (s.matches("(?i)^(file|http|https|jar|ftp):.*")) {
            try {
                return new URL(s);
            } catch (MalformedURLException e) {
                // a path after all
            }
        }
        return new File(s).toURI().toURL();
    }
}
