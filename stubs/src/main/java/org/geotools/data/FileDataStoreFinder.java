/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;

/** Finds the store for a file by its extension; only shapefiles are known. */
public class FileDataStoreFinder {

    private FileDataStoreFinder() {
    }

    /** A shapefile store for a .shp file, else null. */
    public static FileDataStore getDataStore(File file) throws IOException {
        if (file == null || !file.getName().toLowerCase(Locale.ROOT).endsWith(".shp"))
            return null;
        return new ShapefileDataStore(file.toURI().toURL());
    }

    /** The factory for files of that extension ("shp" or ".shp"), else null. */
    public static FileDataStoreFactorySpi getDataStoreFactory(String extension) {
        if (extension == null)
            return null;
        String e = extension.trim().toLowerCase(Locale.ROOT);
        if (e.startsWith("."))
            e = e.substring(1);
        return e.equals("shp") ? new ShapefileDataStoreFactory() : null;
    }
}
