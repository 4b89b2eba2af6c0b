/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.coverage.grid.io;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Finds the format of a raster file by its name: TIFF/GeoTIFF, JPEG, PNG and GIF, read with ImageIO and placed by a
 * world file or GeoTIFF tags (see WorldImageReader).
 */
public class GridFormatFinder {

    private static final String[] EXTENSIONES = { "tif", "tiff", "jpg", "jpeg", "png", "gif" };

    /** The format of that file (a File, a path String or a file: URL/URI), or null for any other kind of file. */
    public static AbstractGridFormat findFormat(Object fuente) {
        // Picks only by file extension, never by content, and gives null for anything else,
        // including a listed extension ImageIO has no reader for; GeoTools instead returns an
        // UnknownFormat.
        File fichero = comoFichero(fuente);
        if (fichero == null)
            return null;
        String nombre = fichero.getName().toLowerCase(Locale.ROOT);
        int punto = nombre.lastIndexOf('.');
        if (punto < 0)
            return null;
        String extension = nombre.substring(punto + 1);
        for (String e : EXTENSIONES)
            if (e.equals(extension) && ImageIO.getImageReadersBySuffix(extension).hasNext())
                return new WorldImageFormat();
        return null;
    }

    /** The file that object names, or null when it names none. */
    static File comoFichero(Object fuente) {
        try {
            if (fuente instanceof File)
                return (File) fuente;
            if (fuente instanceof String)
                return new File((String) fuente);
            if (fuente instanceof URL && "file".equals(((URL) fuente).getProtocol()))
                return new File(((URL) fuente).toURI());
            if (fuente instanceof URI && "file".equals(((URI) fuente).getScheme()))
                return new File((URI) fuente);
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
