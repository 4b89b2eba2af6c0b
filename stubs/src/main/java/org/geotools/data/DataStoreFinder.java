/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.wfs.WFSDataStore;
import org.geotools.jdbc.JDBCDataStoreFactory;

/** The store the connection parameters describe. */
public class DataStoreFinder {

    /**
     * dbtype "postgis", "mysql" or "spatialite": a JDBC store (see JDBCDataStoreFactory); a "url" (URL, File or
     * String) ending in .shp: a shapefile store; "WFSDataStoreFactory:GET_CAPABILITIES_URL": a WFS store; anything else (dbtype "sqlserver" too): null.
     */
    public static DataStore getDataStore(Map params) throws IOException {
        if (params == null)
            return null;
        Object tipo = params.get(JDBCDataStoreFactory.DBTYPE.key);
        String dbtype = tipo == null ? "" : tipo.toString().trim().toLowerCase(Locale.ROOT);
        // Only these dbtypes and the two keys below are known here. GeoTools offers the parameters
        // to every factory found on the classpath.
        if (dbtype.equals("postgis") || dbtype.equals("mysql") || dbtype.equals("spatialite"))
            return new JDBCDataStoreFactory() {
            }.createDataStore(params);
        if (params.get("WFSDataStoreFactory:GET_CAPABILITIES_URL") != null)
            return new WFSDataStore(params.get("WFSDataStoreFactory:GET_CAPABILITIES_URL").toString());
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
