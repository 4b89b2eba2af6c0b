/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.shapefile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.geotools.data.AbstractDataStore;
import org.geotools.data.FileDataStore;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.filter.Filter;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

/**
 * An ESRI shapefile (.shp, .shx, .dbf and, when the CRS can say it, .prj): one feature type named after
 * the file, its first attribute "the_geom", then the .dbf fields. The rows are read once and kept in
 * memory; changes go to that list and the files are rewritten whole when they are committed.
 */
public class ShapefileDataStore extends AbstractDataStore implements FileDataStore {
    private static final String GEOMETRIA = "the_geom";

    private final URL url;
    /** The main file, or null when the URL is not a file (then the store only reads). */
    private final File shp;
    private final String typeName;
    private final GeometryFactory fabrica = new GeometryFactory();

    private SimpleFeatureType esquema;
    private List<TablaDbf.Columna> columnas;
    /** The 2D shape type (1, 3, 5, 8), or -1 when the geometry binding says none (Geometry). */
    private int tipoShape;
    private Charset charset = StandardCharsets.ISO_8859_1;

    /** The rows by id, in file order (new ones last). */
    private LinkedHashMap<String, SimpleFeature> filas;
    private int ultimoId;
    private boolean cambiado;

    /** The state at comenzar(), put back by deshacer() while the files still hold it. */
    private LinkedHashMap<String, SimpleFeature> copiaFilas;
    private int copiaUltimoId;
    private boolean copiaCambiado;
    private boolean escritoDesdeComienzo;

    public ShapefileDataStore(URL url) {
        if (url == null)
            throw new NullPointerException("url");
        this.url = url;
        this.shp = fichero(url);
        String nombre = shp != null ? shp.getName() : url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
        this.typeName = sinExtension(nombre);
    }

    // ------------------------------------------------------------------ DataStore

    public synchronized String[] getTypeNames() throws IOException {
        if (esquema != null || existe(".shp"))
            return new String[] { typeName };
        return new String[0];
    }

    /** The one type of the file, whatever name is asked for. */
    public synchronized SimpleFeatureType getSchema(String name) throws IOException {
        // This stub ignores the name and always answers with the file's one type, while GeoTools'
        // ShapefileDataStore throws an IOException for a name that is not its type.
        cargarEsquema();
        return esquema;
    }

    /** Makes the files anew (empty) for features of that type; its geometry becomes "the_geom". */
    public synchronized void createSchema(SimpleFeatureType tipo) throws IOException {
        if (shp == null)
            throw new IOException("Can't create a shapefile at " + url);
        GeometryDescriptor gd = tipo.getGeometryDescriptor();
        Class<?> binding = gd == null ? null : gd.getType().getBinding();
        int t = GeometriasShp.tipoDeClase(binding);
        Set<String> usados = TablaDbf.nombres();
        usados.add(GEOMETRIA.toUpperCase(Locale.ROOT));
        List<TablaDbf.Columna> cols = new ArrayList<TablaDbf.Columna>();
        for (AttributeDescriptor d : tipo.getAttributeDescriptors()) {
            Class<?> b = d.getType().getBinding();
            if (d == gd || TablaDbf.esGeometria(b))
                continue;
            cols.add(TablaDbf.columnaPara(d.getLocalName(), b, usados));
        }
        tipoShape = t;
        columnas = cols;
        charset = StandardCharsets.ISO_8859_1;
        esquema = construirEsquema(t > 0 ? GeometriasShp.clase(t) : Geometry.class, tipo.getCoordinateReferenceSystem());
        filas = new LinkedHashMap<String, SimpleFeature>();
        ultimoId = 0;
        cambiado = false;
        File dir = shp.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Can't create the folder " + dir);
        escribir(true);
    }

    public synchronized void dispose() {
        // nothing open: the files are read whole and written whole
    }

    // ------------------------------------------------------------------ AbstractDataStore

    protected synchronized List<SimpleFeature> leer(String name, Filter filtro) throws IOException {
        cargarFilas();
        List<SimpleFeature> lista = new ArrayList<SimpleFeature>(filas.size());
        for (SimpleFeature f : filas.values())
            lista.add(SimpleFeatureBuilder.copy(f));
        return lista;
    }

    protected synchronized void insertar(String name, SimpleFeature feature) throws IOException {
        cargarFilas();
        String id = typeName + "." + (ultimoId + 1);
        SimpleFeature nueva = SimpleFeatureBuilder.build(esquema, valores(feature), id);
        ultimoId++;
        filas.put(id, nueva);
        cambiado = true;
    }

    protected synchronized void actualizar(String name, SimpleFeature feature) throws IOException {
        cargarFilas();
        String id = feature.getID();
        if (id != null && filas.containsKey(id)) {
            filas.put(id, SimpleFeatureBuilder.build(esquema, valores(feature), id));
            cambiado = true;
        }
    }

    protected synchronized void borrar(String name, String id) throws IOException {
        cargarFilas();
        if (id != null && filas.remove(id) != null)
            cambiado = true;
    }

    protected synchronized void comenzar() throws IOException {
        cargarFilas();
        copiaFilas = new LinkedHashMap<String, SimpleFeature>(filas);
        copiaUltimoId = ultimoId;
        copiaCambiado = cambiado;
        escritoDesdeComienzo = false;
    }

    protected synchronized void confirmar() throws IOException {
        if (cambiado) {
            escribir(false);
            cambiado = false;
            escritoDesdeComienzo = true;
            copiaFilas = null;
        }
    }

    /** Puts back the state of comenzar() while the files still hold it, else reads the files again. */
    protected synchronized void deshacer() {
        if (copiaFilas != null && !escritoDesdeComienzo) {
            filas = copiaFilas;
            ultimoId = copiaUltimoId;
            cambiado = copiaCambiado;
        } else if (escritoDesdeComienzo || cambiado) {
            // the files changed (or no state was kept): read them again
            filas = null;
            cambiado = false;
            try {
                cargarFilas();
            } catch (IOException e) {
                filas = null;
            }
        }
        copiaFilas = null;
    }

    // ------------------------------------------------------------------ reading

    private void cargarEsquema() throws IOException {
        if (esquema != null)
            return;
        byte[] cabecera = leerBytes(".shp", 100);
        if (cabecera == null)
            throw new IOException("No shapefile at " + url);
        if (cabecera.length < 100)
            throw new IOException("Not a shapefile: " + url);
        int tipo = (cabecera[32] & 0xff) | (cabecera[33] & 0xff) << 8 | (cabecera[34] & 0xff) << 16 | (cabecera[35] & 0xff) << 24;
        int base = GeometriasShp.tipoBase(tipo);
        if (base < 0)
            throw new IOException("Unsupported shape type " + tipo + " in " + url);
        tipoShape = base == GeometriasShp.NULA ? -1 : base;
        Charset cs = TablaDbf.charsetDeCpg(leerTexto(".cpg"));
        byte[] dbf = leerBytes(".dbf", -1);
        if (cs == null)
            cs = dbf == null ? StandardCharsets.ISO_8859_1 : TablaDbf.charsetDeCabecera(dbf);
        charset = cs;
        columnas = dbf == null ? new ArrayList<TablaDbf.Columna>() : TablaDbf.leerColumnas(dbf, cs);
        esquema = construirEsquema(GeometriasShp.clase(base), leerCrs());
    }

    private void cargarFilas() throws IOException {
        if (filas != null)
            return;
        cargarEsquema();
        byte[] datos = leerBytes(".shp", -1);
        if (datos == null) {
            if (shp != null)
                throw new IOException("No shapefile at " + url);
            datos = new byte[0];
        }
        GeometriasShp.Contenido geometrias = GeometriasShp.leer(datos, fabrica);
        byte[] dbf = leerBytes(".dbf", -1);
        List<Object[]> registros = dbf == null ? new ArrayList<Object[]>() : TablaDbf.leer(dbf, charset).filas;
        LinkedHashMap<String, SimpleFeature> lista = new LinkedHashMap<String, SimpleFeature>();
        for (int i = 0; i < geometrias.geometrias.size(); i++) {
            Object[] v = new Object[columnas.size() + 1];
            v[0] = geometrias.geometrias.get(i);
            if (i < registros.size()) {
                Object[] r = registros.get(i);
                for (int j = 0; j < columnas.size() && j < r.length; j++)
                    v[j + 1] = TablaDbf.convertir(r[j], columnas.get(j).clase);
            }
            String id = typeName + "." + (i + 1);
            lista.put(id, SimpleFeatureBuilder.build(esquema, v, id));
        }
        filas = lista;
        ultimoId = lista.size();
        cambiado = false;
    }

    private SimpleFeatureType construirEsquema(Class<?> geometria, CoordinateReferenceSystem crs) {
        SimpleFeatureTypeBuilder b = new SimpleFeatureTypeBuilder();
        b.setName(typeName);
        b.setCRS(crs);
        b.add(GEOMETRIA, geometria);
        for (TablaDbf.Columna c : columnas)
            b.add(c.nombre, c.clase);
        return b.buildFeatureType();
    }

    /** The CRS of the .prj, when the referencing part can read WKT. */
    private CoordinateReferenceSystem leerCrs() {
        String wkt = leerTexto(".prj");
        if (wkt == null || wkt.trim().isEmpty())
            return null;
        try {
            Class<?> crs = Class.forName("org.geotools.referencing.CRS");
            Method m = crs.getMethod("parseWKT", String.class);
            Object o = m.invoke(null, wkt.trim());
            return o instanceof CoordinateReferenceSystem ? (CoordinateReferenceSystem) o : null;
        } catch (Throwable e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ the values of a new row

    /** The values of a feature (of this type or another) in this type's order and classes. */
    private Object[] valores(SimpleFeature f) throws IOException {
        Object[] v = new Object[columnas.size() + 1];
        v[0] = geometria(f.getDefaultGeometry());
        SimpleFeatureType t = f.getFeatureType();
        boolean mismo = t == esquema;
        Map<String, Integer> porNombre = null;
        for (int j = 0; j < columnas.size(); j++) {
            TablaDbf.Columna c = columnas.get(j);
            Object x;
            if (mismo) {
                x = f.getAttribute(j + 1);
            } else {
                if (porNombre == null)
                    porNombre = indices(t);
                Integer i = porNombre.get(c.nombre);
                if (i == null)
                    i = porNombre.get(c.original);
                if (i == null)
                    i = porNombre.get(c.nombre.toUpperCase(Locale.ROOT));
                x = i == null ? null : f.getAttribute(i);
            }
            v[j + 1] = TablaDbf.convertir(x, c.clase);
        }
        return v;
    }

    /**
     * Attribute index by name, by upper-case name and by the .dbf name createSchema would give the
     * attribute (cut to 10 characters, made unique), upper-case.
     */
    private static Map<String, Integer> indices(SimpleFeatureType t) {
        Map<String, Integer> m = new HashMap<String, Integer>();
        List<AttributeDescriptor> ds = t.getAttributeDescriptors();
        Set<String> usados = TablaDbf.nombres();
        usados.add(GEOMETRIA.toUpperCase(Locale.ROOT));
        for (int i = 0; i < ds.size(); i++) {
            AttributeDescriptor d = ds.get(i);
            if (d == t.getGeometryDescriptor() || TablaDbf.esGeometria(d.getType().getBinding()))
                continue;
            m.put(TablaDbf.columnaPara(d.getLocalName(), d.getType().getBinding(), usados).nombre.toUpperCase(Locale.ROOT), i);
        }
        for (int i = ds.size() - 1; i >= 0; i--) {
            AttributeDescriptor d = ds.get(i);
            if (!TablaDbf.esGeometria(d.getType().getBinding())) {
                m.put(d.getLocalName().toUpperCase(Locale.ROOT), i);
                m.put(d.getLocalName(), i);
            }
        }
        return m;
    }

    /** The geometry as the file keeps it (Polygon as MultiPolygon...); fails for a kind it can't hold. */
    private Geometry geometria(Object o) throws IOException {
        if (o == null)
            return null;
        if (!(o instanceof Geometry))
            throw new IOException("Not a geometry: " + o.getClass().getName());
        Geometry g = (Geometry) o;
        switch (tipoShape) {
        case GeometriasShp.PUNTO:
            if (g instanceof Point)
                return g;
            if (g instanceof MultiPoint && g.getNumGeometries() == 1)
                return g.getGeometryN(0);
            if (g.isEmpty())
                return null;
            break;
        case GeometriasShp.MULTIPUNTO:
            if (g instanceof MultiPoint)
                return g;
            if (g instanceof Point || esColeccionDe(g, Point.class))
                return fabrica.createMultiPoint(puntos(g));
            break;
        case GeometriasShp.LINEA:
            if (g instanceof MultiLineString)
                return g;
            if (g instanceof LineString || esColeccionDe(g, LineString.class)) {
                LineString[] l = new LineString[g.getNumGeometries()];
                for (int i = 0; i < l.length; i++)
                    l[i] = (LineString) g.getGeometryN(i);
                return fabrica.createMultiLineString(l);
            }
            break;
        case GeometriasShp.POLIGONO:
            if (g instanceof MultiPolygon)
                return g;
            if (g instanceof Polygon || esColeccionDe(g, Polygon.class)) {
                Polygon[] p = new Polygon[g.getNumGeometries()];
                for (int i = 0; i < p.length; i++)
                    p[i] = (Polygon) g.getGeometryN(i);
                return fabrica.createMultiPolygon(p);
            }
            break;
        default:
            return g; // the first geometry written decides
        }
        throw new IOException("A " + g.getGeometryType() + " can't go in the shapefile " + typeName + " of " + esquema.getGeometryDescriptor().getType().getBinding().getSimpleName());
    }

    private static boolean esColeccionDe(Geometry g, Class<?> clase) {
        if (!(g instanceof GeometryCollection))
            return false;
        for (int i = 0; i < g.getNumGeometries(); i++)
            if (!clase.isInstance(g.getGeometryN(i)))
                return false;
        return true;
    }

    private static Point[] puntos(Geometry g) {
        Point[] p = new Point[g.getNumGeometries()];
        for (int i = 0; i < p.length; i++)
            p[i] = (Point) g.getGeometryN(i);
        return p;
    }

    // ------------------------------------------------------------------ writing

    /** Writes the rows to the files: first beside them, then over them. */
    private void escribir(boolean nuevo) throws IOException {
        if (shp == null)
            throw new IOException("Can't write to " + url);
        List<Geometry> geometrias = new ArrayList<Geometry>(filas.size());
        List<Object[]> registros = new ArrayList<Object[]>(filas.size());
        for (SimpleFeature f : filas.values()) {
            List<Object> v = f.getAttributes();
            geometrias.add((Geometry) v.get(0));
            registros.add(v.subList(1, v.size()).toArray());
        }
        int tipo = tipoShape > 0 ? tipoShape : GeometriasShp.tipoDeDatos(geometrias);
        if (tipo < 0)
            tipo = GeometriasShp.NULA;

        String[] extensiones = { ".shp", ".shx", ".dbf", ".prj", ".cpg" };
        File[] destinos = new File[extensiones.length];
        File[] temporales = new File[extensiones.length];
        for (int i = 0; i < extensiones.length; i++) {
            destinos[i] = companero(extensiones[i]);
            temporales[i] = new File(destinos[i].getPath() + ".tmp");
        }
        try {
            OutputStream s = new FileOutputStream(temporales[0]);
            OutputStream x = null;
            try {
                x = new FileOutputStream(temporales[1]);
                GeometriasShp.escribir(tipo, geometrias, s, x);
            } finally {
                s.close();
                if (x != null)
                    x.close();
            }
            ByteArrayOutputStream dbf = new ByteArrayOutputStream();
            TablaDbf.escribir(columnas, registros, charset, dbf);
            Files.write(temporales[2].toPath(), dbf.toByteArray());
            String wkt = nuevo ? wkt(esquema.getCoordinateReferenceSystem()) : null;
            if (wkt != null)
                Files.write(temporales[3].toPath(), wkt.getBytes(StandardCharsets.ISO_8859_1));
            if (nuevo)
                Files.write(temporales[4].toPath(), charset.name().getBytes(StandardCharsets.ISO_8859_1));
            for (int i = 0; i < extensiones.length; i++) {
                if (temporales[i].exists())
                    mover(temporales[i], destinos[i]);
                else if (nuevo && i == 3)
                    Files.deleteIfExists(destinos[i].toPath()); // a .prj of the file this one replaces
            }
        } finally {
            for (File t : temporales)
                t.delete();
        }
        // spatial indexes of other programs no longer match the records
        for (String e : new String[] { ".qix", ".sbn", ".sbx", ".fix" }) {
            File f = companero(e);
            if (f.exists())
                f.delete();
        }
    }

    private static void mover(File desde, File hacia) throws IOException {
        try {
            Files.move(desde.toPath(), hacia.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(desde.toPath(), hacia.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The WKT of the CRS when it can give one. */
    private static String wkt(CoordinateReferenceSystem crs) {
        if (crs == null)
            return null;
        try {
            Method m = crs.getClass().getMethod("toWKT");
            Object o = m.invoke(crs);
            return o == null || o.toString().trim().isEmpty() ? null : o.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ files

    private static File fichero(URL url) {
        if (!"file".equalsIgnoreCase(url.getProtocol()))
            return null;
        try {
            return new File(url.toURI());
        } catch (Exception e) {
            return new File(decodificar(url.getPath()));
        }
    }

    /** %XX escapes decoded as UTF-8, '+' left alone. */
    private static String decodificar(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                try {
                    b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    // as it is
                }
            }
            byte[] bs = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            b.write(bs, 0, bs.length);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String sinExtension(String nombre) {
        String n = nombre.toLowerCase(Locale.ROOT);
        if (n.endsWith(".shp") || n.endsWith(".shx") || n.endsWith(".dbf"))
            return nombre.substring(0, nombre.length() - 4);
        return nombre;
    }

    /** A file of the set (".dbf"...), in the case of the main file's extension, or the other case when only that exists. */
    private File companero(String extension) {
        File dir = shp.getAbsoluteFile().getParentFile();
        String base = sinExtension(shp.getName());
        boolean mayusculas = shp.getName().endsWith(".SHP");
        String propia = mayusculas ? extension.toUpperCase(Locale.ROOT) : extension;
        String otra = mayusculas ? extension : extension.toUpperCase(Locale.ROOT);
        File f = new File(dir, base + propia);
        if (!f.exists()) {
            File g = new File(dir, base + otra);
            if (g.exists())
                return g;
        }
        return f;
    }

    private boolean existe(String extension) {
        if (shp != null)
            return companero(extension).isFile();
        try {
            InputStream in = urlDe(extension).openStream();
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private URL urlDe(String extension) throws MalformedURLException {
        String u = url.toExternalForm();
        String l = u.toLowerCase(Locale.ROOT);
        if (l.endsWith(".shp") || l.endsWith(".shx") || l.endsWith(".dbf"))
            u = u.substring(0, u.length() - 4);
        return new URL(u + extension);
    }

    /** The bytes of a file of the set (the first max of them when max >= 0), or null when it is not there. */
    private byte[] leerBytes(String extension, int max) throws IOException {
        InputStream in;
        if (shp != null) {
            File f = companero(extension);
            if (!f.isFile())
                return null;
            if (max < 0)
                return Files.readAllBytes(f.toPath());
            in = Files.newInputStream(f.toPath());
        } else {
            try {
                in = urlDe(extension).openStream();
            } catch (FileNotFoundException e) {
                return null;
            }
        }
        try {
            return max < 0 ? in.readAllBytes() : in.readNBytes(max);
        } finally {
            in.close();
        }
    }

    private String leerTexto(String extension) {
        try {
            byte[] b = leerBytes(extension, -1);
            return b == null ? null : new String(b, StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return null;
        }
    }
}
