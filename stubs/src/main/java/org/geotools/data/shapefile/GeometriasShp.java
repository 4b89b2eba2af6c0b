/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.shapefile;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Location;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

/**
 * The geometry part of a shapefile: the main file (.shp) and its index (.shx), after the ESRI
 * Shapefile Technical Description. Reads the 2D shapes and their Z/M variants (x and y only) and
 * writes the 2D types Point (1), PolyLine (3), Polygon (5) and MultiPoint (8).
 */
final class GeometriasShp {
    static final int NULA = 0;
    static final int PUNTO = 1;
    static final int LINEA = 3;
    static final int POLIGONO = 5;
    static final int MULTIPUNTO = 8;

    private static final int CODIGO_FICHERO = 9994;
    private static final int VERSION = 1000;
    private static final int CABECERA = 100;

    private GeometriasShp() {
    }

    /** The contents of a main file: its shape type and one geometry (or null) per record, in file order. */
    static final class Contenido {
        final int tipo;
        final List<Geometry> geometrias;

        Contenido(int tipo, List<Geometry> geometrias) {
            this.tipo = tipo;
            this.geometrias = geometrias;
        }
    }

    /** The 2D shape type of a shape type code: 11/21 give 1, 13/23 give 3, 15/25 give 5, 18/28 give 8. */
    static int tipoBase(int tipo) {
        switch (tipo) {
        case 1: case 11: case 21:
            return PUNTO;
        case 3: case 13: case 23:
            return LINEA;
        case 5: case 15: case 25:
            return POLIGONO;
        case 8: case 18: case 28:
            return MULTIPUNTO;
        case 0:
            return NULA;
        default:
            return -1;
        }
    }

    /** The geometry class of the records of a 2D shape type. */
    static Class<? extends Geometry> clase(int tipoBase) {
        switch (tipoBase) {
        case PUNTO:
            return Point.class;
        case LINEA:
            return MultiLineString.class;
        case POLIGONO:
            return MultiPolygon.class;
        case MULTIPUNTO:
            return MultiPoint.class;
        default:
            return Geometry.class;
        }
    }

    /** The shape type written for a geometry class, or -1 when it has none (Geometry, GeometryCollection). */
    static int tipoDeClase(Class<?> clase) {
        if (clase == null)
            return -1;
        if (Point.class.isAssignableFrom(clase))
            return PUNTO;
        if (MultiPoint.class.isAssignableFrom(clase))
            return MULTIPUNTO;
        if (LineString.class.isAssignableFrom(clase) || MultiLineString.class.isAssignableFrom(clase))
            return LINEA;
        if (Polygon.class.isAssignableFrom(clase) || MultiPolygon.class.isAssignableFrom(clase))
            return POLIGONO;
        return -1;
    }

    /** The shape type for a list of geometries of no declared kind: that of the first one not null. */
    static int tipoDeDatos(List<Geometry> geometrias) {
        for (Geometry g : geometrias) {
            if (g == null || g.isEmpty())
                continue;
            if (g instanceof GeometryCollection && !(g instanceof MultiPoint || g instanceof MultiLineString || g instanceof MultiPolygon)) {
                for (int i = 0; i < g.getNumGeometries(); i++) {
                    int t = tipoDeClase(g.getGeometryN(i).getClass());
                    if (t > 0)
                        return t == PUNTO ? MULTIPUNTO : t;
                }
                continue;
            }
            int t = tipoDeClase(g.getClass());
            if (t > 0)
                return t;
        }
        return -1;
    }

    // ------------------------------------------------------------------ reading

    /** Reads a whole main file. */
    static Contenido leer(byte[] datos, GeometryFactory fabrica) throws IOException {
        if (datos.length < CABECERA)
            throw new IOException("Not a shapefile: the main file is shorter than its header");
        ByteBuffer b = ByteBuffer.wrap(datos);
        b.order(ByteOrder.BIG_ENDIAN);
        if (b.getInt(0) != CODIGO_FICHERO)
            throw new IOException("Not a shapefile: file code " + b.getInt(0) + " instead of 9994");
        long longitud = (b.getInt(24) & 0xffffffffL) * 2;
        if (longitud < CABECERA || longitud > datos.length)
            longitud = datos.length;
        b.order(ByteOrder.LITTLE_ENDIAN);
        int tipo = b.getInt(32);
        int base = tipoBase(tipo);
        if (base < 0)
            throw new IOException("Unsupported shape type " + tipo);
        List<Geometry> geometrias = new ArrayList<Geometry>();
        int pos = CABECERA;
        while (pos + 8 <= longitud) {
            b.order(ByteOrder.BIG_ENDIAN);
            int contenido = b.getInt(pos + 4) * 2;
            int inicio = pos + 8;
            if (contenido < 0 || inicio + contenido > longitud)
                contenido = (int) (longitud - inicio);
            geometrias.add(leerForma(b, inicio, contenido, fabrica));
            pos = inicio + contenido;
        }
        return new Contenido(base, geometrias);
    }

    private static Geometry leerForma(ByteBuffer b, int inicio, int longitud, GeometryFactory fabrica) throws IOException {
        if (longitud < 4)
            return null;
        b.order(ByteOrder.LITTLE_ENDIAN);
        // Z and M shapes are mapped to their 2D type here, so their z and m values are never read
        // and every coordinate has only x and y. GeoTools, unlike this stub, keeps the z of Z
        // shapes.
        int tipo = tipoBase(b.getInt(inicio));
        int p = inicio + 4;
        try {
            switch (tipo) {
            case NULA:
                return null;
            case PUNTO:
                return fabrica.createPoint(new Coordinate(b.getDouble(p), b.getDouble(p + 8)));
            case MULTIPUNTO: {
                int n = b.getInt(p + 32);
                p += 36;
                Point[] puntos = new Point[n];
                for (int i = 0; i < n; i++, p += 16)
                    puntos[i] = fabrica.createPoint(new Coordinate(b.getDouble(p), b.getDouble(p + 8)));
                return fabrica.createMultiPoint(puntos);
            }
            case LINEA:
            case POLIGONO: {
                int partes = b.getInt(p + 32);
                int n = b.getInt(p + 36);
                p += 40;
                int[] inicios = new int[partes + 1];
                for (int i = 0; i < partes; i++, p += 4)
                    inicios[i] = b.getInt(p);
                inicios[partes] = n;
                Coordinate[] c = new Coordinate[n];
                for (int i = 0; i < n; i++, p += 16)
                    c[i] = new Coordinate(b.getDouble(p), b.getDouble(p + 8));
                List<Coordinate[]> anillos = new ArrayList<Coordinate[]>();
                for (int i = 0; i < partes; i++) {
                    int desde = Math.max(0, Math.min(inicios[i], n));
                    int hasta = Math.max(desde, Math.min(inicios[i + 1], n));
                    Coordinate[] parte = new Coordinate[hasta - desde];
                    System.arraycopy(c, desde, parte, 0, parte.length);
                    anillos.add(parte);
                }
                return tipo == LINEA ? lineas(anillos, fabrica) : poligonos(anillos, fabrica);
            }
            default:
                return null; // MultiPatch and unknown shapes: no geometry
            }
        } catch (IndexOutOfBoundsException e) {
            throw new IOException("Truncated shape record at byte " + (inicio - 8));
        }
    }

    private static MultiLineString lineas(List<Coordinate[]> partes, GeometryFactory fabrica) {
        List<LineString> lineas = new ArrayList<LineString>();
        for (Coordinate[] parte : partes) {
            if (parte.length == 0)
                continue;
            if (parte.length == 1)
                parte = new Coordinate[] { parte[0], new Coordinate(parte[0]) };
            lineas.add(fabrica.createLineString(parte));
        }
        return fabrica.createMultiLineString(lineas.toArray(new LineString[lineas.size()]));
    }

    /** Clockwise rings are shells, counter-clockwise ones holes of the smallest shell that holds them. */
    private static MultiPolygon poligonos(List<Coordinate[]> partes, GeometryFactory fabrica) {
        List<LinearRing> exteriores = new ArrayList<LinearRing>();
        List<LinearRing> interiores = new ArrayList<LinearRing>();
        for (Coordinate[] parte : partes) {
            Coordinate[] anillo = cerrar(parte);
            if (anillo == null)
                continue;
            LinearRing r = fabrica.createLinearRing(anillo);
            if (areaConSigno(anillo) > 0)
                interiores.add(r); // counter-clockwise
            else
                exteriores.add(r);
        }
        List<List<LinearRing>> huecos = new ArrayList<List<LinearRing>>();
        for (int i = 0; i < exteriores.size(); i++)
            huecos.add(new ArrayList<LinearRing>());
        for (LinearRing hueco : interiores) {
            int mejor = -1;
            double area = Double.MAX_VALUE;
            Envelope eh = hueco.getEnvelopeInternal();
            for (int i = 0; i < exteriores.size(); i++) {
                LinearRing e = exteriores.get(i);
                if (!e.getEnvelopeInternal().contains(eh) || !contiene(e.getCoordinates(), hueco.getCoordinates()))
                    continue;
                double a = Math.abs(areaConSigno(e.getCoordinates()));
                if (a < area) {
                    area = a;
                    mejor = i;
                }
            }
            if (mejor >= 0) {
                huecos.get(mejor).add(hueco);
            } else {
                // a hole in no shell: a shell of its own
                exteriores.add(hueco);
                huecos.add(new ArrayList<LinearRing>());
            }
        }
        Polygon[] poligonos = new Polygon[exteriores.size()];
        for (int i = 0; i < poligonos.length; i++) {
            List<LinearRing> h = huecos.get(i);
            poligonos[i] = fabrica.createPolygon(exteriores.get(i), h.toArray(new LinearRing[h.size()]));
        }
        return fabrica.createMultiPolygon(poligonos);
    }

    /** Whether the ring holds the other: its first vertex not on the ring's boundary is inside. */
    private static boolean contiene(Coordinate[] anillo, Coordinate[] otro) {
        for (Coordinate c : otro) {
            int donde = CGAlgorithms.locatePointInRing(c, anillo);
            if (donde == Location.INTERIOR)
                return true;
            if (donde == Location.EXTERIOR)
                return false;
        }
        return true; // every vertex on the boundary
    }

    /** The ring closed, or null when it has too few distinct points to be one. */
    private static Coordinate[] cerrar(Coordinate[] c) {
        if (c.length == 0)
            return null;
        if (!c[0].equals2D(c[c.length - 1])) {
            Coordinate[] d = new Coordinate[c.length + 1];
            System.arraycopy(c, 0, d, 0, c.length);
            d[c.length] = new Coordinate(c[0]);
            c = d;
        }
        return c.length < 4 ? null : c;
    }

    /** Twice the signed area would do; positive for counter-clockwise rings (y up). */
    static double areaConSigno(Coordinate[] c) {
        double s = 0;
        for (int i = 0; i + 1 < c.length; i++)
            s += (c[i].x - c[0].x) * (c[i + 1].y - c[0].y) - (c[i + 1].x - c[0].x) * (c[i].y - c[0].y);
        return s / 2;
    }

    // ------------------------------------------------------------------ writing

    /** One record's content, ready to write. */
    private static final class Forma {
        final byte[] bytes;
        final Envelope caja; // null for a null shape

        Forma(byte[] bytes, Envelope caja) {
            this.bytes = bytes;
            this.caja = caja;
        }
    }

    /**
     * Writes the main file and the index for the geometries (null ones as null shapes) with the given
     * shape type. Fails when a geometry can't be written as that type.
     */
    static void escribir(int tipo, List<Geometry> geometrias, OutputStream shp, OutputStream shx) throws IOException {
        List<Forma> formas = new ArrayList<Forma>(geometrias.size());
        Envelope caja = new Envelope();
        long palabras = CABECERA / 2;
        for (int i = 0; i < geometrias.size(); i++) {
            Forma f;
            try {
                f = forma(tipo, geometrias.get(i));
            } catch (IllegalArgumentException e) {
                throw new IOException("Record " + (i + 1) + ": " + e.getMessage());
            }
            formas.add(f);
            if (f.caja != null)
                caja.expandToInclude(f.caja);
            palabras += 4 + f.bytes.length / 2;
        }
        if (palabras > Integer.MAX_VALUE)
            throw new IOException("Too many shapes for one shapefile");
        OutputStream s = new BufferedOutputStream(shp, 1 << 16);
        OutputStream x = new BufferedOutputStream(shx, 1 << 16);
        s.write(cabecera(tipo, (int) palabras, caja));
        x.write(cabecera(tipo, CABECERA / 2 + 4 * formas.size(), caja));
        ByteBuffer r = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
        int desplazamiento = CABECERA / 2;
        for (int i = 0; i < formas.size(); i++) {
            byte[] bytes = formas.get(i).bytes;
            r.clear();
            r.putInt(desplazamiento).putInt(bytes.length / 2);
            x.write(r.array());
            r.clear();
            r.putInt(i + 1).putInt(bytes.length / 2);
            s.write(r.array());
            s.write(bytes);
            desplazamiento += 4 + bytes.length / 2;
        }
        s.flush();
        x.flush();
    }

    private static byte[] cabecera(int tipo, int palabras, Envelope caja) {
        ByteBuffer b = ByteBuffer.allocate(CABECERA);
        b.order(ByteOrder.BIG_ENDIAN);
        b.putInt(0, CODIGO_FICHERO);
        b.putInt(24, palabras);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(28, VERSION);
        b.putInt(32, tipo);
        if (!caja.isNull()) {
            b.putDouble(36, caja.getMinX());
            b.putDouble(44, caja.getMinY());
            b.putDouble(52, caja.getMaxX());
            b.putDouble(60, caja.getMaxY());
        }
        return b.array();
    }

    private static Forma forma(int tipo, Geometry g) {
        if (g == null || g.isEmpty())
            return new Forma(nula(), null);
        switch (tipo) {
        case PUNTO:
            return punto(g);
        case MULTIPUNTO:
            return multipunto(g);
        case LINEA:
            return partes(LINEA, lineasDe(g));
        case POLIGONO:
            return partes(POLIGONO, anillosDe(g));
        default:
            throw new IllegalArgumentException("shape type " + tipo + " is not written");
        }
    }

    private static byte[] nula() {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0, NULA).array();
    }

    private static Forma punto(Geometry g) {
        if (g instanceof MultiPoint && g.getNumGeometries() == 1)
            g = g.getGeometryN(0);
        if (!(g instanceof Point))
            throw new IllegalArgumentException(g.getGeometryType() + " in a Point shapefile");
        Coordinate c = g.getCoordinate();
        ByteBuffer b = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(PUNTO).putDouble(c.x).putDouble(c.y);
        return new Forma(b.array(), g.getEnvelopeInternal());
    }

    private static Forma multipunto(Geometry g) {
        List<Coordinate> puntos = new ArrayList<Coordinate>();
        for (int i = 0; i < g.getNumGeometries(); i++) {
            Geometry p = g.getGeometryN(i);
            if (!(p instanceof Point))
                throw new IllegalArgumentException(g.getGeometryType() + " in a MultiPoint shapefile");
            if (!p.isEmpty())
                puntos.add(p.getCoordinate());
        }
        if (puntos.isEmpty())
            return new Forma(nula(), null);
        Envelope caja = new Envelope();
        for (Coordinate c : puntos)
            caja.expandToInclude(c);
        ByteBuffer b = ByteBuffer.allocate(40 + 16 * puntos.size()).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(MULTIPUNTO);
        caja(b, caja);
        b.putInt(puntos.size());
        for (Coordinate c : puntos)
            b.putDouble(c.x).putDouble(c.y);
        return new Forma(b.array(), caja);
    }

    private static List<Coordinate[]> lineasDe(Geometry g) {
        List<Coordinate[]> partes = new ArrayList<Coordinate[]>();
        for (int i = 0; i < g.getNumGeometries(); i++) {
            Geometry l = g.getGeometryN(i);
            if (!(l instanceof LineString))
                throw new IllegalArgumentException(g.getGeometryType() + " in a PolyLine shapefile");
            if (!l.isEmpty())
                partes.add(l.getCoordinates());
        }
        return partes;
    }

    /** Shells clockwise, each followed by its holes counter-clockwise. */
    private static List<Coordinate[]> anillosDe(Geometry g) {
        List<Coordinate[]> partes = new ArrayList<Coordinate[]>();
        for (int i = 0; i < g.getNumGeometries(); i++) {
            Geometry p = g.getGeometryN(i);
            if (!(p instanceof Polygon))
                throw new IllegalArgumentException(g.getGeometryType() + " in a Polygon shapefile");
            if (p.isEmpty())
                continue;
            Polygon pol = (Polygon) p;
            partes.add(orientar(pol.getExteriorRing().getCoordinates(), false));
            for (int j = 0; j < pol.getNumInteriorRing(); j++)
                partes.add(orientar(pol.getInteriorRingN(j).getCoordinates(), true));
        }
        return partes;
    }

    private static Coordinate[] orientar(Coordinate[] c, boolean antihorario) {
        boolean es = areaConSigno(c) > 0;
        if (es == antihorario)
            return c;
        Coordinate[] r = new Coordinate[c.length];
        for (int i = 0; i < c.length; i++)
            r[i] = c[c.length - 1 - i];
        return r;
    }

    private static Forma partes(int tipo, List<Coordinate[]> partes) {
        int n = 0;
        Envelope caja = new Envelope();
        for (Coordinate[] p : partes) {
            n += p.length;
            for (Coordinate c : p)
                caja.expandToInclude(c);
        }
        if (n == 0)
            return new Forma(nula(), null);
        ByteBuffer b = ByteBuffer.allocate(44 + 4 * partes.size() + 16 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(tipo);
        caja(b, caja);
        b.putInt(partes.size()).putInt(n);
        int inicio = 0;
        for (Coordinate[] p : partes) {
            b.putInt(inicio);
            inicio += p.length;
        }
        for (Coordinate[] p : partes)
            for (Coordinate c : p)
                b.putDouble(c.x).putDouble(c.y);
        return new Forma(b.array(), caja);
    }

    private static void caja(ByteBuffer b, Envelope e) {
        b.putDouble(e.getMinX()).putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY());
    }
}
