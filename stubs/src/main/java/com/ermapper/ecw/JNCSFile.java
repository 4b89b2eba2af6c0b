/* Stand-in for the ECW SDK (a native library no registry serves): real ECW decoding is not available; this opens an image ImageIO reads (PNG, JPEG, TIFF, GIF, BMP) saved under the .ecw name, placed by a world file <file>.eww beside it (see JNCSFile). */
package com.ermapper.ecw;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * A raster file opened for reading by views.
 * <p>
 * The file is any image ImageIO reads, whatever its name (real ECW files cannot be decoded here). Its placement comes
 * from a world file beside it, looked for as {@code <file>.eww} (for example {@code x.ecw.eww}) and then as the world
 * file of the name without its extension ({@code x.eww}): six lines a, d, b, e, c, f as in a .tfw, where a and e are
 * the cell width and height (e negative when north is up), b and d the rotation (must be 0) and c, f the world
 * coordinate of the centre of the top-left cell. An optional seventh line gives the datum and an eighth the
 * projection (each may start with "datum=" / "projection="). Then originX, originY = c, f and cellIncrementX,
 * cellIncrementY = a, e: cell (i, j) lies at originX + i * cellIncrementX, originY + j * cellIncrementY. With no world
 * file the cells are in pixel coordinates (origin 0, 0, increments 1, 1, rows down), and datum and projection say
 * that they are unknown.
 * <p>
 * Bands: the image's colour components (1 grey, 2 grey + alpha, 3 RGB, 4 RGBA; palette images count as RGB or RGBA),
 * each scaled to 8 bits.
 */
public class JNCSFile {

    public int numBands;
    public int width;
    public int height;
    public double originX;
    public double originY;
    public double cellIncrementX;
    public double cellIncrementY;
    /** From the world file, or a text saying it is not known. */
    public String datum;
    /** From the world file, or a text saying it is not known. */
    public String projection;

    private final File fichero;
    private final long modificado;
    private final List<JNCSProgressiveUpdate> oyentes = new CopyOnWriteArrayList<JNCSProgressiveUpdate>();

    /** The last view: its window, its image (ARGB, transparent outside the file) and the next line to read. */
    BufferedImage vista;
    private double vistaTLX, vistaTLY, vistaBRX, vistaBRY;
    private int siguienteLinea;

    /** Decoded images by file, kept while memory allows: the program opens a file again on every repaint. */
    private static final Map<String, SoftReference<Decodificada>> CACHE = new HashMap<String, SoftReference<Decodificada>>();

    /** The progressive flag changes nothing here: every view is decoded whole inside setView. */
    public JNCSFile(String ruta, boolean progresivo) throws JNCSException {
        if (ruta == null)
            throw new JNCSException("No file name given");
        fichero = new File(ruta).getAbsoluteFile();
        if (!fichero.isFile())
            throw new JNCSException(ruta + ": no such file");
        modificado = fichero.lastModified();
        Decodificada d = decodificar();
        width = d.imagen.getWidth();
        height = d.imagen.getHeight();
        numBands = d.imagen.getRaster().getNumBands();
        leerFicheroMundo(ruta);
    }

    private Decodificada decodificar() throws JNCSException {
        String clave = fichero.getPath();
        synchronized (CACHE) {
            SoftReference<Decodificada> ref = CACHE.get(clave);
            Decodificada d = ref == null ? null : ref.get();
            if (d != null && d.modificado == modificado && d.longitud == fichero.length())
                return d;
        }
        BufferedImage leida;
        try {
            leida = ImageIO.read(fichero);
        } catch (IOException | RuntimeException e) {
            throw new JNCSException(fichero + ": cannot be read (" + e.getMessage() + ")", e);
        }
        if (leida == null)
            throw new JNCSException(fichero + ": not an image ImageIO reads. Real ECW decoding is not available "
                    + "(ECW SDK stand-in): save a PNG, JPEG or TIFF under the .ecw name");
        Decodificada d = new Decodificada(normalizar(leida), modificado, fichero.length());
        synchronized (CACHE) {
            CACHE.put(clave, new SoftReference<Decodificada>(d));
        }
        return d;
    }

    /** Palette images become RGB(A) images, so that bands are colour components. */
    private static BufferedImage normalizar(BufferedImage leida) {
        ColorModel cm = leida.getColorModel();
        if (!(cm instanceof IndexColorModel))
            return leida;
        BufferedImage rgb = new BufferedImage(leida.getWidth(), leida.getHeight(),
                cm.hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(leida, 0, 0, null);
        g.dispose();
        return rgb;
    }

    /** The decoded image (decoded again if memory was reclaimed). */
    BufferedImage imagen() {
        try {
            return decodificar().imagen;
        } catch (JNCSException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private void leerFicheroMundo(String ruta) throws JNCSException {
        String nombre = fichero.getName();
        int punto = nombre.lastIndexOf('.');
        File junto = new File(fichero.getParentFile(), nombre + ".eww");
        File sinExtension = punto < 0 ? null : new File(fichero.getParentFile(), nombre.substring(0, punto) + ".eww");
        File mundo = junto.isFile() ? junto : sinExtension != null && sinExtension.isFile() ? sinExtension : null;
        if (mundo == null) {
            originX = 0;
            originY = 0;
            cellIncrementX = 1;
            cellIncrementY = 1;
            datum = projection = "unknown (no world file " + junto.getName() + ": pixel coordinates)";
            return;
        }
        List<String> lineas = new ArrayList<String>();
        try {
            for (String l : Files.readAllLines(mundo.toPath(), StandardCharsets.ISO_8859_1))
                if (!l.trim().isEmpty())
                    lineas.add(l.trim());
        } catch (IOException e) {
            throw new JNCSException(mundo + ": " + e.getMessage(), e);
        }
        if (lineas.size() < 6)
            throw new JNCSException(mundo + ": a world file needs six lines (a, d, b, e, c, f)");
        double[] v = new double[6];
        for (int i = 0; i < 6; i++) {
            try {
                v[i] = Double.parseDouble(lineas.get(i));
            } catch (NumberFormatException e) {
                throw new JNCSException(mundo + ", line " + (i + 1) + ": not a number: " + lineas.get(i));
            }
        }
        if (v[1] != 0 || v[2] != 0)
            throw new JNCSException(mundo + ": rotated world files are not supported");
        if (v[0] == 0 || v[3] == 0)
            throw new JNCSException(mundo + ": a cell size of 0");
        cellIncrementX = v[0];
        cellIncrementY = v[3];
        originX = v[4];
        originY = v[5];
        datum = lineas.size() > 6 ? valor(lineas.get(6), "datum") : "unknown (not given in " + mundo.getName() + ")";
        projection = lineas.size() > 7 ? valor(lineas.get(7), "projection")
                : "unknown (not given in " + mundo.getName() + ")";
    }

    /** The text of an optional line, without its "name=" or "name:" if it has one. */
    private static String valor(String linea, String nombre) {
        String l = linea.toLowerCase(Locale.ROOT);
        if (l.startsWith(nombre)) {
            String resto = linea.substring(nombre.length()).trim();
            if (resto.startsWith("=") || resto.startsWith(":"))
                return resto.substring(1).trim();
        }
        return linea;
    }

    /**
     * Chooses the view: the bands bandList[0..nBands-1] of the world window from cell tlX, tlY (top-left) to cell brX,
     * brY (bottom-right), resampled (nearest cell) to widthPx x heightPx; the first and last output pixels fall on
     * those two cells. The view is decoded here; then each listener's refreshUpdate is called and readLineRGBA starts
     * again at its first line. Output colours: 1 band grey, 2 grey + alpha, 3 RGB, 4 or more RGBA (from the first
     * four); cells outside the file are transparent (0).
     */
    public void setView(int nBands, int[] bandList, double tlX, double tlY, double brX, double brY, int widthPx,
            int heightPx) throws JNCSException {
        if (nBands < 1 || bandList == null || bandList.length < nBands)
            throw new JNCSException("setView: " + nBands + " bands asked with a band list of "
                    + (bandList == null ? "none" : bandList.length + ""));
        for (int i = 0; i < nBands; i++)
            if (bandList[i] < 0 || bandList[i] >= numBands)
                throw new JNCSException("setView: band " + bandList[i] + " does not exist (the file has " + numBands
                        + ")");
        if (widthPx < 1 || heightPx < 1)
            throw new JNCSException("setView: an output size of " + widthPx + " x " + heightPx);
        if (Double.isNaN(tlX + tlY + brX + brY) || Double.isInfinite(tlX + tlY + brX + brY))
            throw new JNCSException("setView: a window that is not a number");

        BufferedImage fuente = decodificar().imagen;
        WritableRaster raster = fuente.getRaster();
        int[] bits = new int[numBands];
        for (int b = 0; b < numBands; b++)
            bits[b] = fuente.getColorModel().getComponentSize(b);

        int[] columnas = new int[widthPx];
        for (int j = 0; j < widthPx; j++)
            columnas[j] = celda(tlX, brX, widthPx, j, originX, cellIncrementX, width);
        int[] filas = new int[heightPx];
        for (int i = 0; i < heightPx; i++)
            filas[i] = celda(tlY, brY, heightPx, i, originY, cellIncrementY, height);

        BufferedImage nueva = new BufferedImage(widthPx, heightPx, BufferedImage.TYPE_INT_ARGB);
        int[] linea = new int[widthPx];
        int[] muestras = new int[numBands];
        int[] v = new int[Math.min(nBands, 4)];
        for (int i = 0; i < heightPx; i++) {
            if (i > 0 && filas[i] == filas[i - 1]) {
                // same source row: same output line
            } else {
                for (int j = 0; j < widthPx; j++) {
                    if (filas[i] < 0 || columnas[j] < 0) {
                        linea[j] = 0;
                        continue;
                    }
                    raster.getPixel(columnas[j], filas[i], muestras);
                    for (int k = 0; k < v.length; k++)
                        v[k] = a8Bits(muestras[bandList[k]], bits[bandList[k]]);
                    linea[j] = argb(v);
                }
            }
            nueva.setRGB(0, i, widthPx, 1, linea, 0, widthPx);
        }
        synchronized (this) {
            vista = nueva;
            vistaTLX = tlX;
            vistaTLY = tlY;
            vistaBRX = brX;
            vistaBRY = brY;
            siguienteLinea = 0;
        }
        double incX = widthPx > 1 ? (brX - tlX) / (widthPx - 1) : cellIncrementX;
        double incY = heightPx > 1 ? (brY - tlY) / (heightPx - 1) : cellIncrementY;
        // Listeners are called here once, on the caller's thread, before setView returns, whereas
        // the ECW SDK in progressive mode calls refreshUpdate later from its own thread as more of
        // the view is decoded.
        for (JNCSProgressiveUpdate oyente : oyentes)
            oyente.refreshUpdate(0, 0, tlX, tlY, incX, incY);
    }

    /** The cell (index) that output pixel k of n samples between world coordinates desde..hasta, or -1 outside. */
    private static int celda(double desde, double hasta, int n, int k, double origen, double incremento, int celdas) {
        double mundo = n > 1 ? desde + (hasta - desde) * k / (n - 1) : desde;
        long c = Math.round((mundo - origen) / incremento);
        return c < 0 || c >= celdas ? -1 : (int) c;
    }

    private static int a8Bits(int muestra, int bits) {
        if (bits == 8 || bits <= 0)
            return Math.max(0, Math.min(255, muestra));
        if (bits > 8)
            return Math.max(0, Math.min(255, muestra >>> (bits - 8)));
        return muestra * 255 / ((1 << bits) - 1);
    }

    private static int argb(int[] v) {
        int r, g, b, a;
        if (v.length >= 3) {
            r = v[0];
            g = v[1];
            b = v[2];
            a = v.length >= 4 ? v[3] : 255;
        } else {
            r = g = b = v[0];
            a = v.length == 2 ? v[1] : 255;
        }
        return a << 24 | r << 16 | g << 8 | b;
    }

    /** Whether that window is the one of the current view. */
    synchronized boolean vistaEs(double tlX, double tlY, double brX, double brY) {
        return vista != null && tlX == vistaTLX && tlY == vistaTLY && brX == vistaBRX && brY == vistaBRY;
    }

    /**
     * Copies the next line of the view into line as ARGB pixels (alpha in the top byte; 0 outside the file) and
     * returns 0. Throws when no view is set, when line is shorter than the view or when every line has been read.
     */
    public synchronized int readLineRGBA(int[] line) throws JNCSException {
        if (vista == null)
            throw new JNCSException("readLineRGBA: no view set (call setView first)");
        if (line == null || line.length < vista.getWidth())
            throw new JNCSException("readLineRGBA: the line holds " + (line == null ? 0 : line.length)
                    + " pixels and the view is " + vista.getWidth() + " wide");
        if (siguienteLinea >= vista.getHeight())
            throw new JNCSException("readLineRGBA: all " + vista.getHeight() + " lines of the view have been read");
        vista.getRGB(0, siguienteLinea++, vista.getWidth(), 1, line, 0, vista.getWidth());
        return 0;
    }

    /** The listener is told at the end of every later setView. */
    public void addProgressiveUpdateListener(JNCSProgressiveUpdate oyente) {
        if (oyente != null)
            oyentes.add(oyente);
    }

    public String toString() {
        return "JNCSFile[" + fichero.getName() + ", " + width + " x " + height + ", " + numBands + " bands, origin "
                + originX + ", " + originY + ", cell " + cellIncrementX + " x " + cellIncrementY + ", datum " + datum
                + ", projection " + projection + "]";
    }

    /** A decoded file and the date and length it had. */
    private static final class Decodificada {
        final BufferedImage imagen;
        final long modificado, longitud;

        Decodificada(BufferedImage imagen, long modificado, long longitud) {
            this.imagen = imagen;
            this.modificado = modificado;
            this.longitud = longitud;
        }
    }
}
