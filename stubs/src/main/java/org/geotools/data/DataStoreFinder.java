/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Map;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.jdbc.JDBCDataStoreFactory;

/** The store the connection parameters describe. */
public class DataStoreFinder {

    /**
     * dbtype "postgis": a PostGIS store; a "url" (URL, File or String) ending in .shp: a shapefile store;
     * anything else: null.
     */
    public static DataStore getDataStore(Map params) throws IOException {
        if (params == null)
            return null;
        Object tipo = params.get(JDBCDataStoreFactory.DBTYPE.key);
        if (tipo != null && tipo.toString().trim().equalsIgnoreCase("postgis"))
            return new JDBCDataStoreFactory() {
            }.createDataStore(params);
        URL url = url(params.get("url"));
        if (url != null && url.getPath() != null && url.getPath().toLowerCase().endsWith(".shp"))
            return new ShapefileDataStore(url);
        return null;
    }

    private static URL url(Object v) {
        try {
            if (v instanceof URL)
                return (URL) v;
            if (v instanceof File)
                return ((File) v).toURI().toURL();
            if (v instanceof URI)
                return ((URI) v).toURL();
            if (v instanceof String) {
                String s = ((String) v).trim();
                try {
                    return new URL(s);
                } catch (MalformedURLException e) {
                    return new File(s).toURI().toURL();
                }
            }
        } catch (MalformedURLException | IllegalArgumentException e) {
            // not a place
        }
        return null;
    }
}
