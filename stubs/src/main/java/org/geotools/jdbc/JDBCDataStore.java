/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.jdbc;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.data.AbstractDataStore;
import org.geotools.factory.Hints;
import org.geotools.feature.NameImpl;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.feature.type.AttributeDescriptorImpl;
import org.geotools.feature.type.AttributeTypeImpl;
import org.geotools.feature.type.GeometryDescriptorImpl;
import org.geotools.feature.type.GeometryTypeImpl;
import org.geotools.filter.FiltroSQL;
import org.geotools.filter.IdImpl;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.Filter;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

/**
 * The tables of one schema of a database, over one JDBC connection: PostGIS, or another database through
 * its {@link Dialecto}. Each table with a geometry column is a type; its primary key gives the feature ids
 * ("table.key") and is not an attribute.
 */
public class JDBCDataStore extends AbstractDataStore {
    /**
     * GeoTools' real JDBCDataStore gets its connections from a DataSource and works through a
     * SQLDialect. This stub instead keeps one open Connection for its whole life, and every read,
     * write and transaction of the store goes over that connection.
     */
    private final Connection conexion;
    /** null when the database has no schemas (SQLite). */
    private final String esquema;
    private final Dialecto dialecto;
    private final Map<String, Tabla> tablas = new HashMap<String, Tabla>();

    /**
     * The real class has a public no-argument constructor and is set up through setters, usually
     * by its factory. These constructors are package-private and take the connection, schema and
     * dialect directly; with no dialect given, PostGIS is assumed.
     */
    JDBCDataStore(Connection conexion, String esquema) {
        this(conexion, esquema, new DialectoPostGIS());
    }

    JDBCDataStore(Connection conexion, String esquema, Dialecto dialecto) {
        this.conexion = conexion;
        this.esquema = esquema;
        this.dialecto = dialecto;
    }

    /** One column of a table that is an attribute of its type. */
    static class Columna {
        String nombre;
        /** pg_type.typname, e.g. int4, varchar, geometry. */
        String tipoSql;
        Class<?> binding;
        boolean geometria;
        int srid;
        int dimension = 2;
    }

    /** What the store knows of one table. */
    static class Tabla {
        String nombre;
        /** The key column, or null when there is none (then read-only, ids are row numbers). */
        String clave;
        String tipoClave;
        /** Whether the key takes a default (sequence, identity) when left out of an INSERT. */
        boolean claveConDefecto;
        final List<Columna> columnas = new ArrayList<Columna>();
        Columna geometria;
        SimpleFeatureType tipo;

        boolean claveEntera() {
            return "int2".equals(tipoClave) || "int4".equals(tipoClave) || "int8".equals(tipoClave);
        }
    }

    // ------------------------------------------------------------------ names and types

    /** A quoted SQL identifier. */
    private String id(String nombre) {
        return dialecto.id(nombre);
    }

    private String tablaSql(String nombre) {
        return dialecto.tabla(esquema, nombre);
    }

    public synchronized String[] getTypeNames() throws IOException {
        List<String> nombres;
        try {
            nombres = dialecto.tablas(conexion, esquema);
        } catch (SQLException e) {
            throw error("Can't list the tables of " + esquema, e);
        }
        Collections.sort(nombres);
        return nombres.toArray(new String[0]);
    }

    public synchronized SimpleFeatureType getSchema(String typeName) throws IOException {
        return tabla(typeName).tipo;
    }

    synchronized Tabla tabla(String nombre) throws IOException {
        Tabla t = tablas.get(nombre);
        if (t == null) {
            try {
                t = cargar(nombre);
            } catch (SQLException e) {
                throw error("Can't read the columns of " + nombre, e);
            }
            tablas.put(nombre, t);
        }
        return t;
    }

    private Tabla cargar(String nombre) throws SQLException, IOException {
        Tabla t = new Tabla();
        t.nombre = nombre;
        Map<String, Boolean> conDefecto = new HashMap<String, Boolean>();
        List<String> clave = new ArrayList<String>();
        List<Columna> todas = dialecto.columnas(conexion, esquema, nombre, conDefecto, clave);
        if (todas.isEmpty())
            throw new IOException("No table " + (esquema == null ? "" : esquema + ".") + nombre);

        // The primary key, when it is one column.
        if (clave.size() == 1)
            t.clave = clave.get(0);
        else
            for (Columna c : todas)
                if (c.nombre.equals("gid") && (c.tipoSql.equals("int2") || c.tipoSql.equals("int4") || c.tipoSql.equals("int8"))) {
                    t.clave = c.nombre;
                    break;
                }

        List<AttributeDescriptor> descriptores = new ArrayList<AttributeDescriptor>();
        for (Columna c : todas) {
            if (c.nombre.equals(t.clave)) {
                t.tipoClave = c.tipoSql;
                t.claveConDefecto = conDefecto.get(c.nombre);
                continue;
            }
            t.columnas.add(c);
            NameImpl n = new NameImpl(c.nombre);
            if (c.geometria) {
                if (t.geometria == null)
                    t.geometria = c;
                descriptores.add(new GeometryDescriptorImpl(new GeometryTypeImpl(n, c.binding, c.srid), n, 0, 1, true, null));
            } else
                descriptores.add(new AttributeDescriptorImpl(new AttributeTypeImpl(n, c.binding), n, 0, 1, true, null));
        }
        SimpleFeatureTypeBuilder b = new SimpleFeatureTypeBuilder();
        b.setName(nombre);
        b.addAll(descriptores);
        t.tipo = b.buildFeatureType();
        return t;
    }

    /** The Java class of a non-geometry column type. */
    static Class<?> binding(String tipoSql) {
        switch (tipoSql) {
        case "int2":
        case "int4":
            return Integer.class;
        case "int8":
            return Long.class;
        case "float4":
        case "float8":
        case "numeric":
            return Double.class;
        case "bool":
            return Boolean.class;
        case "date":
        case "timestamp":
        case "timestamptz":
            return java.util.Date.class;
        default:
            return String.class;
        }
    }

    /** The JTS class of a declared PostGIS geometry type (POINT, MULTIPOLYGON, …; a Z/M suffix is ignored). */
    static Class<? extends Geometry> claseGeometria(String tipo) {
        if (tipo == null)
            return Geometry.class;
        String t = tipo.toUpperCase();
        if (t.startsWith("MULTIPOINT"))
            return MultiPoint.class;
        if (t.startsWith("MULTILINESTRING"))
            return MultiLineString.class;
        if (t.startsWith("MULTIPOLYGON"))
            return MultiPolygon.class;
        if (t.startsWith("POINT"))
            return Point.class;
        if (t.startsWith("LINESTRING"))
            return LineString.class;
        if (t.startsWith("POLYGON"))
            return Polygon.class;
        if (t.startsWith("GEOMETRYCOLLECTION"))
            return GeometryCollection.class;
        return Geometry.class;
    }

    // ------------------------------------------------------------------ reading

    protected synchronized List<SimpleFeature> leer(String typeName, Filter filtro) throws IOException {
        Tabla t = tabla(typeName);
        StringBuilder sql = new StringBuilder("SELECT ");
        if (t.clave != null)
            sql.append(dialecto.claveTexto(id(t.clave)));
        else
            sql.append("NULL");
        for (Columna c : t.columnas)
            sql.append(", ").append(c.geometria ? dialecto.leerGeometria(id(c.nombre)) : id(c.nombre));
        sql.append(" FROM ").append(tablaSql(t.nombre));
        List<Object> params = new ArrayList<Object>();
        // Without a key the ids are row numbers, which hold only over all the rows.
        if (t.clave != null && filtro != null) {
            // Only an id filter, or a FiltroSQL when the dialect accepts them, becomes a WHERE
            // clause here. Any other filter gives no condition, so every row is read. GeoTools
            // instead encodes whatever filter its dialect's FilterToSQL supports.
            String donde = donde(t, filtro, params);
            if (donde != null)
                sql.append(" WHERE ").append(donde);
        }
        if (t.clave != null)
            sql.append(" ORDER BY ").append(id(t.clave));

        List<SimpleFeature> lista = new ArrayList<SimpleFeature>();
        try (PreparedStatement ps = conexion.prepareStatement(sql.toString())) {
            for (int i = 0; i < params.size(); i++)
                if (params.get(i) instanceof String)
                    dialecto.ponerTexto(ps, i + 1, (String) params.get(i));
                else
                    ps.setObject(i + 1, params.get(i));
            try (ResultSet rs = ps.executeQuery()) {
                int fila = 0;
                while (rs.next()) {
                    fila++;
                    Object[] valores = new Object[t.columnas.size()];
                    for (int i = 0; i < valores.length; i++)
                        valores[i] = valor(rs, i + 2, t.columnas.get(i));
                    String clave = t.clave != null ? rs.getString(1) : Integer.toString(fila);
                    lista.add(SimpleFeatureBuilder.build(t.tipo, valores, t.nombre + "." + clave));
                }
            }
        } catch (SQLException e) {
            // A filter the database can't take (LIKE on a number…) is checked in Java on all the rows.
            if (!params.isEmpty() && autoCommit())
                return leer(typeName, null);
            throw error("Can't read " + t.nombre, e);
        }
        return lista;
    }

    private boolean autoCommit() {
        try {
            return conexion.getAutoCommit();
        } catch (SQLException e) {
            return false;
        }
    }

    /** The SQL condition for the filter (its parameters appended), or null to read all the rows. */
    private String donde(Tabla t, Filter filtro, List<Object> params) {
        if (filtro instanceof IdImpl) {
            StringBuilder s = new StringBuilder();
            for (Object o : ((IdImpl) filtro).ids()) {
                String clave = claveDeId(String.valueOf(o));
                Object v = valorClave(t, clave);
                if (v == null)
                    continue;
                s.append(s.length() == 0 ? "" : ", ").append('?');
                params.add(v);
            }
            return s.length() == 0 ? "1 = 0" : id(t.clave) + " IN (" + s + ")";
        }
        if (filtro instanceof FiltroSQL && dialecto.filtrosSQL()) {
            List<Object> propios = new ArrayList<Object>();
            String s;
            try {
                s = ((FiltroSQL) filtro).aSQL(propios, t.geometria == null ? 0 : t.geometria.srid);
            } catch (RuntimeException e) {
                s = null;
            }
            if (s != null) {
                params.addAll(propios);
                return "(" + s + ")";
            }
        }
        return null;
    }

    /** The key part of a feature id "table.key". */
    static String claveDeId(String fid) {
        return fid == null ? null : fid.substring(fid.lastIndexOf('.') + 1);
    }

    /** The key as a value of the key column's type, or null when it can't be one. */
    private static Object valorClave(Tabla t, String clave) {
        if (clave == null)
            return null;
        if (t.claveEntera())
            try {
                return Long.valueOf(clave.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        return clave;
    }

    private void ponerClave(PreparedStatement ps, int i, Tabla t, String fid) throws SQLException, IOException {
        Object v = valorClave(t, claveDeId(fid));
        if (v == null)
            throw new IOException("Bad feature id for " + t.nombre + ": " + fid);
        if (v instanceof Long)
            ps.setLong(i, (Long) v);
        else
            dialecto.ponerTexto(ps, i, (String) v);
    }

    private static Object valor(ResultSet rs, int i, Columna c) throws SQLException, IOException {
        if (c.geometria) {
            byte[] wkb = rs.getBytes(i);
            if (wkb == null)
                return null;
            try {
                Geometry g = new WKBReader().read(wkb);
                if (c.srid != 0)
                    g.setSRID(c.srid);
                return g;
            } catch (ParseException e) {
                throw new IOException("Bad geometry in " + c.nombre + ": " + e.getMessage(), e);
            }
        }
        Object v;
        switch (c.tipoSql) {
        case "int2":
        case "int4":
            v = rs.getInt(i);
            break;
        case "int8":
            v = rs.getLong(i);
            break;
        case "float4":
        case "float8":
        case "numeric":
            v = rs.getDouble(i);
            break;
        case "bool":
            v = rs.getBoolean(i);
            break;
        case "date":
            v = rs.getDate(i);
            break;
        case "timestamp":
        case "timestamptz":
            v = rs.getTimestamp(i);
            break;
        default:
            v = rs.getString(i);
        }
        return rs.wasNull() ? null : v;
    }

    // ------------------------------------------------------------------ writing

    protected synchronized void insertar(String typeName, SimpleFeature f) throws IOException {
        Tabla t = tabla(typeName);
        if (t.clave == null)
            throw new IOException(t.nombre + " has no primary key: read-only");
        List<String> columnas = new ArrayList<String>();
        List<String> marcas = new ArrayList<String>();
        List<Columna> escritas = new ArrayList<Columna>();
        try {
            Long nueva = null;
            // Under its own id when asked (Hints.USE_PROVIDED_FID), else under a new key.
            Object propia = Boolean.TRUE.equals(f.getUserData().get(Hints.USE_PROVIDED_FID)) ? valorClave(t, claveDeId(f.getID())) : null;
            if (propia != null) {
                columnas.add(id(t.clave));
                marcas.add("?");
            } else if (!t.claveConDefecto) {
                if (!t.claveEntera())
                    throw new IOException("Can't make a new key for " + t.nombre + " (" + t.tipoClave + " without default)");
                try (Statement st = conexion.createStatement();
                        ResultSet rs = st.executeQuery("SELECT coalesce(max(" + id(t.clave) + "), 0) + 1 FROM " + tablaSql(t.nombre))) {
                    rs.next();
                    nueva = rs.getLong(1);
                }
                columnas.add(id(t.clave));
                marcas.add("?");
            }
            for (Columna c : t.columnas) {
                // A column the feature leaves empty (or doesn't know) keeps the table's default.
                if (valorDe(f, t, c) == null)
                    continue;
                columnas.add(id(c.nombre));
                marcas.add(c.geometria ? dialecto.marcaGeometria() : "?");
                escritas.add(c);
            }
            String sql = "INSERT INTO " + tablaSql(t.nombre) + " (" + String.join(", ", columnas) + ") "
                    + (columnas.isEmpty() ? dialecto.sinValores() : "VALUES (" + String.join(", ", marcas) + ")");
            try (PreparedStatement ps = conexion.prepareStatement(sql)) {
                int i = 1;
                if (propia != null)
                    ponerClave(ps, i++, t, f.getID());
                else if (nueva != null)
                    ps.setLong(i++, nueva);
                for (Columna c : escritas)
                    i = poner(ps, i, c, valorDe(f, t, c));
                ps.executeUpdate();
            }
        } catch (SQLException | RuntimeException e) {
            throw error("Can't insert into " + t.nombre, e);
        }
    }

    protected synchronized void actualizar(String typeName, SimpleFeature f) throws IOException {
        Tabla t = tabla(typeName);
        if (t.clave == null)
            throw new IOException(t.nombre + " has no primary key: read-only");
        List<Columna> escritas = new ArrayList<Columna>();
        StringBuilder sql = new StringBuilder("UPDATE ").append(tablaSql(t.nombre)).append(" SET ");
        SimpleFeatureType tipoF = f.getFeatureType();
        for (Columna c : t.columnas) {
            if (tipoF != null && tipoF.getDescriptor(c.nombre) == null)
                continue;
            sql.append(escritas.isEmpty() ? "" : ", ").append(id(c.nombre)).append(" = ").append(c.geometria ? dialecto.marcaGeometria() : "?");
            escritas.add(c);
        }
        if (escritas.isEmpty())
            return;
        sql.append(" WHERE ").append(id(t.clave)).append(" = ?");
        try (PreparedStatement ps = conexion.prepareStatement(sql.toString())) {
            int i = 1;
            for (Columna c : escritas)
                i = poner(ps, i, c, valorDe(f, t, c));
            ponerClave(ps, i, t, f.getID());
            ps.executeUpdate();
        } catch (SQLException | RuntimeException e) {
            throw error("Can't update " + f.getID(), e);
        }
    }

    protected synchronized void borrar(String typeName, String fid) throws IOException {
        Tabla t = tabla(typeName);
        if (t.clave == null)
            throw new IOException(t.nombre + " has no primary key: read-only");
        try (PreparedStatement ps = conexion.prepareStatement("DELETE FROM " + tablaSql(t.nombre) + " WHERE " + id(t.clave) + " = ?")) {
            ponerClave(ps, 1, t, fid);
            ps.executeUpdate();
        } catch (SQLException | RuntimeException e) {
            throw error("Can't delete " + fid, e);
        }
    }

    private static Object valorDe(SimpleFeature f, Tabla t, Columna c) {
        Object v = f.getAttribute(c.nombre);
        if (v == null && c == t.geometria)
            v = f.getDefaultGeometry();
        return v;
    }

    /** Sets the value as parameter i (and on, for a geometry), converted to the column's type; the next index. */
    private int poner(PreparedStatement ps, int i, Columna c, Object v) throws SQLException, IOException {
        if (c.geometria) {
            Geometry g = geometria(v, c);
            if (g == null)
                return dialecto.ponerGeometria(ps, i, null, c.srid);
            int srid = c.srid != 0 ? c.srid : g.getSRID();
            WKBWriter w = new WKBWriter(dialecto.dimension(c), srid != 0 && dialecto.ewkb());
            g.setSRID(srid);
            return dialecto.ponerGeometria(ps, i, w.write(g), srid);
        }
        if (v == null) {
            ps.setNull(i, Types.NULL);
            return i + 1;
        }
        Class<?> b = c.binding;
        try {
            if (b == Integer.class || b == Long.class) {
                Long n = entero(v);
                if (n != null) {
                    ps.setLong(i, n);
                    return i + 1;
                }
            } else if (b == Double.class) {
                Double d = real(v);
                if (d != null) {
                    ps.setDouble(i, d);
                    return i + 1;
                }
            } else if (b == Boolean.class) {
                Boolean l = logico(v);
                if (l != null) {
                    ps.setBoolean(i, l);
                    return i + 1;
                }
            } else if (b == java.util.Date.class) {
                if (v instanceof java.util.Date) {
                    long ms = ((java.util.Date) v).getTime();
                    if (c.tipoSql.equals("date"))
                        ps.setDate(i, new java.sql.Date(ms));
                    else
                        ps.setTimestamp(i, new java.sql.Timestamp(ms));
                    return i + 1;
                }
            } else if (c.tipoSql.equals("varchar") || c.tipoSql.equals("text") || c.tipoSql.equals("bpchar") || c.tipoSql.equals("name")) {
                ps.setString(i, v.toString());
                return i + 1;
            }
        } catch (NumberFormatException e) {
            // the server gets the text and says whether it fits
        }
        dialecto.ponerTexto(ps, i, v.toString());
        return i + 1;
    }

    private static Long entero(Object v) {
        if (v instanceof Double || v instanceof Float || v instanceof BigDecimal)
            return Math.round(((Number) v).doubleValue());
        if (v instanceof Number)
            return ((Number) v).longValue();
        if (v instanceof Boolean)
            return (Boolean) v ? 1L : 0L;
        String s = v.toString().trim();
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            return Math.round(Double.parseDouble(s));
        }
    }

    private static Double real(Object v) {
        if (v instanceof Number)
            return ((Number) v).doubleValue();
        if (v instanceof Boolean)
            return (Boolean) v ? 1.0 : 0.0;
        return Double.valueOf(v.toString().trim());
    }

    private static Boolean logico(Object v) {
        if (v instanceof Boolean)
            return (Boolean) v;
        if (v instanceof Number)
            return ((Number) v).doubleValue() != 0;
        String s = v.toString().trim().toLowerCase();
        if (s.equals("true") || s.equals("t") || s.equals("1") || s.equals("yes") || s.equals("y") || s.equals("s") || s.equals("si") || s.equals("sí"))
            return Boolean.TRUE;
        if (s.equals("false") || s.equals("f") || s.equals("0") || s.equals("no") || s.equals("n"))
            return Boolean.FALSE;
        return null;
    }

    /** The geometry fitted to the column: one part taken out of a collection, or a single part made multi. */
    private Geometry geometria(Object v, Columna c) throws IOException, SQLException {
        if (v == null)
            return null;
        // A value of the database's own (an Oracle STRUCT), a JTS geometry, or WKT.
        Geometry g = dialecto.geometria(v);
        if (g == null && v instanceof Geometry)
            g = (Geometry) ((Geometry) v).clone();
        else if (g == null)
            try {
                g = new WKTReader().read(v.toString());
            } catch (ParseException e) {
                throw new IOException("Not a geometry for " + c.nombre + ": " + v);
            }
        Class<?> b = c.binding;
        if (b.isInstance(g))
            return g;
        GeometryFactory gf = g.getFactory();
        Geometry r = g;
        if (b == MultiPolygon.class && g instanceof Polygon)
            r = gf.createMultiPolygon(new Polygon[] { (Polygon) g });
        else if (b == MultiLineString.class && g instanceof LineString)
            r = gf.createMultiLineString(new LineString[] { (LineString) g });
        else if (b == MultiPoint.class && g instanceof Point)
            r = gf.createMultiPoint(new Point[] { (Point) g });
        else if (g instanceof GeometryCollection && g.getNumGeometries() == 1 && b.isInstance(g.getGeometryN(0)))
            r = g.getGeometryN(0);
        r.setSRID(g.getSRID());
        return r;
    }

    // ------------------------------------------------------------------ schema

    public synchronized void createSchema(SimpleFeatureType featureType) throws IOException {
        String nombre = featureType.getTypeName();
        List<String> usados = new ArrayList<String>();
        for (AttributeDescriptor d : featureType.getAttributeDescriptors())
            usados.add(d.getLocalName());
        // GeoTools names the key column it adds "fid". This stub starts from "gid", takes "fid"
        // when the type already has a gid attribute, and takes "gid_2", "gid_3" and so on when
        // both names are used.
        String clave = "gid";
        for (int n = 1; usados.contains(clave); n++)
            clave = n == 1 ? "fid" : "gid_" + n;

        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tablaSql(nombre)).append(" (").append(dialecto.columnaClave(id(clave)));
        List<AttributeDescriptor> geometrias = new ArrayList<AttributeDescriptor>();
        for (AttributeDescriptor d : featureType.getAttributeDescriptors()) {
            Class<?> b = d.getType().getBinding();
            sql.append(", ").append(id(d.getLocalName())).append(' ');
            if (b != null && Geometry.class.isAssignableFrom(b)) {
                sql.append(dialecto.tipoGeometria(b, srid(d)));
                geometrias.add(d);
            } else
                sql.append(dialecto.tipo(b));
        }
        sql.append(')');
        try (Statement st = conexion.createStatement()) {
            st.executeUpdate(sql.toString());
            for (AttributeDescriptor g : geometrias)
                dialecto.geometriaCreada(conexion, esquema, nombre, g.getLocalName(), g.getType().getBinding(), srid(g));
        } catch (SQLException e) {
            throw error("Can't create " + nombre, e);
        } finally {
            tablas.remove(nombre);
        }
    }

    private static int srid(AttributeDescriptor d) {
        return d.getType() instanceof GeometryTypeImpl ? ((GeometryTypeImpl) d.getType()).srid : 0;
    }

    /** The PostGIS type name of a JTS class. */
    static String nombreGeometria(Class<?> b) {
        if (MultiPolygon.class.isAssignableFrom(b))
            return "MultiPolygon";
        if (MultiLineString.class.isAssignableFrom(b))
            return "MultiLineString";
        if (MultiPoint.class.isAssignableFrom(b))
            return "MultiPoint";
        if (GeometryCollection.class.isAssignableFrom(b))
            return "GeometryCollection";
        if (Polygon.class.isAssignableFrom(b))
            return "Polygon";
        if (LineString.class.isAssignableFrom(b))
            return "LineString";
        if (Point.class.isAssignableFrom(b))
            return "Point";
        return "Geometry";
    }

    /** The column type of a non-geometry binding. */
    static String tipoSql(Class<?> b) {
        if (b == null)
            return "varchar";
        if (b == Integer.class || b == Byte.class)
            return "integer";
        if (b == Short.class)
            return "smallint";
        if (b == Long.class)
            return "bigint";
        if (b == Double.class)
            return "double precision";
        if (b == Float.class)
            return "real";
        if (b == BigDecimal.class || b == BigInteger.class)
            return "numeric";
        if (b == Boolean.class)
            return "boolean";
        if (b == java.sql.Date.class)
            return "date";
        if (b == java.sql.Time.class)
            return "time";
        if (java.util.Date.class.isAssignableFrom(b))
            return "timestamp";
        return "varchar";
    }

    // ------------------------------------------------------------------ transactions

    protected void comenzar() throws IOException {
        // GeoTools gives each Transaction its own connection. Here the single shared connection
        // just leaves auto-commit mode, so every caller of the store shares one open transaction
        // until confirmar or deshacer.
        try {
            conexion.setAutoCommit(false);
        } catch (SQLException e) {
            throw error("Can't begin a transaction", e);
        }
    }

    protected void confirmar() throws IOException {
        try {
            conexion.commit();
            conexion.setAutoCommit(true);
        } catch (SQLException e) {
            deshacer();
            throw error("Can't commit", e);
        }
    }

    protected void deshacer() {
        try {
            if (!conexion.getAutoCommit())
                conexion.rollback();
        } catch (SQLException e) {
            // nothing left to undo
        }
        try {
            conexion.setAutoCommit(true);
        } catch (SQLException e) {
            // the connection is gone
        }
    }

    public void dispose() {
        // Disposing rolls back anything left uncommitted on the one connection and then closes it.
        // GeoTools' dispose closes the store's data source instead.
        try {
            if (!conexion.isClosed()) {
                if (!conexion.getAutoCommit())
                    conexion.rollback();
                conexion.close();
            }
        } catch (SQLException e) {
            // already closed
        }
    }

    private static IOException error(String texto, Exception e) {
        return new IOException(texto + ": " + e.getMessage(), e);
    }
}
