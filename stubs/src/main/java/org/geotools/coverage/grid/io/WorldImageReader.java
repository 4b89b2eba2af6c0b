/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.coverage.grid.io;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageInputStream;

import org.geotools.coverage.grid.GeneralEnvelope;
import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridEnvelope;
import org.geotools.data.ServiceInfo;
import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * An image read with ImageIO, placed by (in this order) a world file beside it (name.tfw, .tifw, .jgw, .jpgw, .pgw,
 * .pngw, .gfw, .gifw or .wld: six lines a, d, b, e, c, f, with c, f the centre of the top-left pixel), or for a
 * GeoTIFF its ModelTransformation or ModelPixelScale + ModelTiepoint tags; otherwise in pixel coordinates (columns to
 * the right, rows down). The coordinate system is known only by its EPSG code from the GeoTIFF keys or by the name
 * and authority in a name.prj beside the file; getCrs() builds it from that code, getInfo() tells what is known.
 */
class WorldImageReader extends AbstractGridCoverage2DReader {

    // GeoTIFF tags and keys.
    private static final int MODEL_PIXEL_SCALE = 33550, MODEL_TIEPOINT = 33922, MODEL_TRANSFORMATION = 34264,
            GEO_KEY_DIRECTORY = 34735;
    private static final int RASTER_TYPE_KEY = 1025, GEOGRAPHIC_TYPE_KEY = 2048, PROJECTED_CS_TYPE_KEY = 3072;
    private static final int PIXEL_IS_POINT = 2;

    private final File fichero;
    private final String formato;
    private final int ancho, alto, bandas;
    private final String[] nombresMetadatos;
    /** Pixel corner (column, row; 0,0 the top-left corner of the image) to world: X = a*col + b*row + c, Y = d*col + e*row + f. */
    private double a = 1, b = 0, c = 0, d = 0, e = 1, f = 0;
    private String colocacion = "pixel coordinates: nothing places this image (no world file, no GeoTIFF tags)";
    private String codigoEpsg;
    private String sistema = "unknown: no GeoTIFF keys, no .prj beside the file";
    private final GeneralEnvelope extension;

    WorldImageReader(File fichero) throws IOException {
        if (!fichero.isFile())
            throw new FileNotFoundException(fichero + " (no such file)");
        this.fichero = fichero;
        IIOMetadata metadatos = null;
        try (ImageInputStream entrada = ImageIO.createImageInputStream(fichero)) {
            if (entrada == null)
                throw new IOException("ImageIO cannot open " + fichero);
            Iterator<ImageReader> lectores = ImageIO.getImageReaders(entrada);
            if (!lectores.hasNext())
                throw new IOException("no ImageIO reader for " + fichero);
            ImageReader lector = lectores.next();
            try {
                lector.setInput(entrada, true, false);
                formato = lector.getFormatName();
                ancho = lector.getWidth(0);
                alto = lector.getHeight(0);
                int n = 0;
                try {
                    ImageTypeSpecifier tipo = lector.getRawImageType(0);
                    if (tipo != null)
                        n = tipo.getNumBands();
                } catch (IOException | RuntimeException sinTipo) {
                    // the band count is only reported
                }
                bandas = n;
                try {
                    metadatos = lector.getImageMetadata(0);
                } catch (IOException | RuntimeException sinMetadatos) {
                    // placement then comes from the world file only
                }
            } finally {
                lector.dispose();
            }
        }
        String[] nombres = metadatos == null ? null : metadatos.getMetadataFormatNames();
        nombresMetadatos = nombres == null ? new String[0] : nombres;

        TIFFDirectory tiff = null;
        if (metadatos != null && Arrays.asList(nombresMetadatos).contains("javax_imageio_tiff_image_1.0")) {
            try {
                tiff = TIFFDirectory.createFromMetadata(metadatos);
            } catch (Exception sinTiff) {
                tiff = null;
            }
        }
        File mundo = ficheroMundo();
        if (mundo != null)
            leerFicheroMundo(mundo);
        else if (tiff != null)
            leerEtiquetasGeoTiff(tiff);
        if (tiff != null)
            leerClavesGeoTiff(tiff);
        // In this stub only the name and the EPSG authority code are taken from the .prj.
        // GeoTools' WorldImageReader parses the whole WKT of the .prj into the coordinate system.
        if (codigoEpsg == null)
            leerPrj();

        double[] xs = { c, a * ancho + c, b * alto + c, a * ancho + b * alto + c };
        double[] ys = { f, d * ancho + f, e * alto + f, d * ancho + e * alto + f };
        extension = new GeneralEnvelope(min(xs), min(ys), max(xs), max(ys),
                colocacion + (b != 0 || d != 0 ? "; rotated, so this is the box around it" : "") + "; CRS " + sistema);
    }

    /** The world file beside the image, or null: name.<first+last letter>w, name.<extension>w or name.wld. */
    private File ficheroMundo() {
        String nombre = fichero.getName();
        int punto = nombre.lastIndexOf('.');
        String base = (punto < 0 ? nombre : nombre.substring(0, punto)).toLowerCase(Locale.ROOT);
        String ext = punto < 0 ? "" : nombre.substring(punto + 1).toLowerCase(Locale.ROOT);
        List<String> candidatos = new java.util.ArrayList<String>();
        if (ext.length() >= 2)
            candidatos.add(base + "." + ext.charAt(0) + ext.charAt(ext.length() - 1) + "w");
        candidatos.add(base + "." + ext + "w");
        candidatos.add(base + ".wld");
        return buscarAlLado(candidatos);
    }

    /** The first file beside the image whose name is one of those, ignoring case. */
    private File buscarAlLado(List<String> nombres) {
        File dir = fichero.getAbsoluteFile().getParentFile();
        File[] hermanos = dir == null ? null : dir.listFiles();
        if (hermanos == null)
            return null;
        for (String buscado : nombres)
            for (File h : hermanos)
                if (h.isFile() && h.getName().toLowerCase(Locale.ROOT).equals(buscado))
                    return h;
        return null;
    }

    private void leerFicheroMundo(File mundo) throws IOException {
        String[] partes = new String(Files.readAllBytes(mundo.toPath()), StandardCharsets.ISO_8859_1).trim()
                .split("\\s+");
        if (partes.length < 6)
            throw new IOException("world file " + mundo + " has fewer than six values");
        double[] v = new double[6];
        try {
            for (int i = 0; i < 6; i++)
                v[i] = Double.parseDouble(partes[i]);
        } catch (NumberFormatException ex) {
            throw new IOException("world file " + mundo + ": " + ex.getMessage());
        }
        // a, d, b, e, then c, f for the centre of the top-left pixel; moved here to its top-left corner.
        a = v[0];
        d = v[1];
        b = v[2];
        e = v[3];
        c = v[4] - (a + b) / 2;
        f = v[5] - (d + e) / 2;
        colocacion = "world file " + mundo.getName();
    }

    private void leerEtiquetasGeoTiff(TIFFDirectory tiff) {
        boolean puntual = claveGeoTiff(tiff, RASTER_TYPE_KEY) == PIXEL_IS_POINT;
        // With PixelIsPoint the raster coordinates given name pixel centres: half a pixel from the corner.
        double desplazamiento = puntual ? 0.5 : 0;
        TIFFField transformacion = tiff.getTIFFField(MODEL_TRANSFORMATION);
        TIFFField escala = tiff.getTIFFField(MODEL_PIXEL_SCALE);
        TIFFField enlace = tiff.getTIFFField(MODEL_TIEPOINT);
        if (transformacion != null && transformacion.getCount() >= 8) {
            a = transformacion.getAsDouble(0);
            b = transformacion.getAsDouble(1);
            d = transformacion.getAsDouble(4);
            e = transformacion.getAsDouble(5);
            c = transformacion.getAsDouble(3) - (a + b) * desplazamiento;
            f = transformacion.getAsDouble(7) - (d + e) * desplazamiento;
            colocacion = "GeoTIFF ModelTransformation tag" + (puntual ? " (PixelIsPoint)" : "");
        } else if (escala != null && escala.getCount() >= 2 && enlace != null && enlace.getCount() >= 6) {
            double sx = escala.getAsDouble(0), sy = escala.getAsDouble(1);
            double i = enlace.getAsDouble(0), j = enlace.getAsDouble(1);
            double x = enlace.getAsDouble(3), y = enlace.getAsDouble(4);
            a = sx;
            e = -sy;
            b = d = 0;
            c = x - (i + desplazamiento) * sx;
            f = y + (j + desplazamiento) * sy;
            colocacion = "GeoTIFF ModelPixelScale + ModelTiepoint tags" + (puntual ? " (PixelIsPoint)" : "")
                    + (enlace.getCount() > 6 ? "; only the first of " + enlace.getCount() / 6 + " tie points used" : "");
        } else if (enlace != null && enlace.getCount() > 6) {
            colocacion = "pixel coordinates: the GeoTIFF has " + enlace.getCount() / 6
                    + " tie points and no pixel scale, which this reader does not fit";
        }
    }

    private void leerClavesGeoTiff(TIFFDirectory tiff) {
        int proyectado = claveGeoTiff(tiff, PROJECTED_CS_TYPE_KEY);
        int geografico = claveGeoTiff(tiff, GEOGRAPHIC_TYPE_KEY);
        // 32767 is "user-defined": the keys then describe the system piece by piece, which is not read here.
        if (proyectado > 0 && proyectado < 32767) {
            codigoEpsg = "EPSG:" + proyectado;
            sistema = codigoEpsg + " (GeoTIFF ProjectedCSTypeGeoKey)";
        } else if (geografico > 0 && geografico < 32767) {
            codigoEpsg = "EPSG:" + geografico;
            sistema = codigoEpsg + " (GeoTIFF GeographicTypeGeoKey)";
        } else if (proyectado == 32767 || geografico == 32767) {
            sistema = "user-defined in the GeoTIFF keys (not read)";
        }
    }

    /** The value of a GeoTIFF key stored in the key directory itself, or -1. */
    private static int claveGeoTiff(TIFFDirectory tiff, int clave) {
        TIFFField directorio = tiff.getTIFFField(GEO_KEY_DIRECTORY);
        if (directorio == null || directorio.getCount() < 4)
            return -1;
        int claves = directorio.getAsInt(3);
        for (int k = 0; k < claves && 4 + 4 * k + 3 < directorio.getCount(); k++) {
            int base = 4 + 4 * k;
            if (directorio.getAsInt(base) == clave && directorio.getAsInt(base + 1) == 0)
                return directorio.getAsInt(base + 3);
        }
        return -1;
    }

    /** The name and EPSG authority of the system in a name.prj (WKT) beside the image. */
    private void leerPrj() throws IOException {
        String nombre = fichero.getName();
        int punto = nombre.lastIndexOf('.');
        String base = (punto < 0 ? nombre : nombre.substring(0, punto)).toLowerCase(Locale.ROOT);
        File prj = buscarAlLado(Collections.singletonList(base + ".prj"));
        if (prj == null)
            return;
        String wkt = new String(Files.readAllBytes(prj.toPath()), StandardCharsets.ISO_8859_1).trim();
        Matcher nombreSistema = Pattern.compile("^\\s*(\\w+)\\s*\\[\\s*\"([^\"]*)\"").matcher(wkt);
        String descripcion = nombreSistema.find() ? nombreSistema.group(1) + " \"" + nombreSistema.group(2) + "\""
                : "unparsed WKT";
        // The authority of the whole system is the last one in the text, just before the closing bracket.
        Matcher autoridad = Pattern.compile("AUTHORITY\\s*\\[\\s*\"EPSG\"\\s*,\\s*\"?(\\d+)\"?\\s*\\]\\s*\\]\\s*$",
                Pattern.CASE_INSENSITIVE).matcher(wkt);
        if (autoridad.find())
            codigoEpsg = "EPSG:" + autoridad.group(1);
        sistema = descripcion + (codigoEpsg != null ? ", " + codigoEpsg : ", no EPSG authority") + " (from "
                + prj.getName() + ")";
    }

    private static double min(double[] v) {
        double m = v[0];
        for (double x : v)
            m = Math.min(m, x);
        return m;
    }

    private static double max(double[] v) {
        double m = v[0];
        for (double x : v)
            m = Math.max(m, x);
        return m;
    }

    /** The system of the EPSG code that is known, else null (what is known is in getInfo() and the envelope's text). */
    public CoordinateReferenceSystem getCrs() {
        try {
            return codigoEpsg == null ? null : CRS.getAuthorityFactory(true).createCoordinateReferenceSystem(codigoEpsg);
        } catch (FactoryException e) {
            return null;
        }
    }

    public ServiceInfo getInfo() {
        final String descripcion = formato + " image " + fichero.getName() + ", " + ancho + " x " + alto + " pixels"
                + (bandas > 0 ? ", " + bandas + " band(s)" : "") + "; placed by " + colocacion
                + "; pixel size " + Math.hypot(a, d) + " x " + Math.hypot(b, e) + "; CRS " + sistema;
        final Set<String> claves = new LinkedHashSet<String>();
        claves.add(formato);
        if (codigoEpsg != null)
            claves.add(codigoEpsg);
        final URI fuente = fichero.getAbsoluteFile().toURI();
        return new ServiceInfo() {
            public String getTitle() {
                return fichero.getName();
            }

            public String getDescription() {
                return descripcion;
            }

            public Set<String> getKeywords() {
                return claves;
            }

            public URI getPublisher() {
                return null;
            }

            public URI getSchema() {
                return null;
            }

            public URI getSource() {
                return fuente;
            }

            public String toString() {
                return descripcion;
            }
        };
    }

    public String[] getMetadataNames() {
        return nombresMetadatos.clone();
    }

    public GeneralEnvelope getOriginalEnvelope() {
        return extension;
    }

    public GridEnvelope getOriginalGridRange() {
        return new GridEnvelope(ancho, alto);
    }

    public GridCoverage2D read(GeneralParameterValue[] parametros) throws IOException {
        // This stub ignores the parameters, so it always reads the whole image at full resolution.
        // GeoTools' reader honours read parameters such as a requested grid geometry.
        BufferedImage imagen = ImageIO.read(fichero);
        if (imagen == null)
            throw new IOException("ImageIO cannot read " + fichero);
        return new GridCoverage2D(imagen, extension, getCrs());
    }

    public String toString() {
        return "WorldImageReader[" + fichero + "]";
    }
}
