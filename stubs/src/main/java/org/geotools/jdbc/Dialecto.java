/* Stand-in for GeoTools, which no registry here serves: an internal helper of JDBCDataStore, not a GeoTools API. */
package org.geotools.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.geotools.jdbc.JDBCDataStore.Columna;

import com.vividsolutions.jts.geom.Geometry;

/**
 * What one kind of database says its own way for JDBCDataStore: how to quote a name, which tables have a
 * geometry, how a geometry is read and written, how a table with a geometry column and a generated key is
 * made. Column types are given to the store as PostgreSQL's type names (int4, float8, varchar, bool, …).
 */
abstract class Dialecto {

    /** A quoted SQL identifier. */
    String id(String nombre) {
        return "\"" + nombre.replace("\"", "\"\"") + "\"";
    }

    /** The table in SQL, inside its schema when there is one. */
    String tabla(String esquema, String nombre) {
        return esquema == null ? id(nombre) : id(esquema) + "." + id(nombre);
    }

    /** The names of the tables with a geometry column. */
    abstract List<String> tablas(Connection c, String esquema) throws SQLException;

    /**
     * The columns of the table in order, key included (none when there is no such table); fills in which
     * take a default when left out of an INSERT, and the columns of the primary key. By default from the
     * driver's metadata, then {@link #geometrias} marks the geometry columns.
     */
    List<Columna> columnas(Connection c, String esquema, String tabla, Map<String, Boolean> conDefecto, List<String> clave)
            throws SQLException {
        List<Columna> todas = new ArrayList<Columna>(), otroCaso = new ArrayList<Columna>();
        DatabaseMetaData md = c.getMetaData();
        String catalogo = catalogo(esquema), esquemaMd = catalogo == null ? esquema : null;
        try (ResultSet rs = md.getColumns(catalogo, esquemaMd, tabla, null)) {
            while (rs.next()) {
                // The names are patterns ("_" matches any character): keep only this table's columns, in
                // another case only where the database ignores case (SQLite).
                String nombre = rs.getString("TABLE_NAME");
                if (!tabla.equalsIgnoreCase(nombre))
                    continue;
                Columna col = new Columna();
                col.nombre = rs.getString("COLUMN_NAME");
                col.tipoSql = tipoPg(rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE"));
                col.binding = JDBCDataStore.binding(col.tipoSql);
                conDefecto.put(col.nombre, "YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT")) || rs.getString("COLUMN_DEF") != null);
                (tabla.equals(nombre) ? todas : otroCaso).add(col);
            }
        }
        if (todas.isEmpty())
            todas = otroCaso;
        if (todas.isEmpty())
            return todas;
        try (ResultSet rs = md.getPrimaryKeys(catalogo, esquemaMd, tabla)) {
            while (rs.next())
                clave.add(rs.getString("COLUMN_NAME"));
        }
        geometrias(c, esquema, tabla, todas);
        return todas;
    }

    /** The catalog that holds the tables (MySQL's database), or null when they are in a schema. */
    String catalogo(String esquema) {
        return null;
    }

    /** Marks the geometry columns among the table's: geometria, binding, srid, dimension. */
    abstract void geometrias(Connection c, String esquema, String tabla, List<Columna> columnas) throws SQLException;

    /** Marks the column as a geometry of the declared type (POINT, MULTIPOLYGON, …). */
    static void marcar(Columna c, String tipo, int srid, int dimension) {
        c.geometria = true;
        c.tipoSql = "geometry";
        c.binding = JDBCDataStore.claseGeometria(tipo);
        c.srid = srid;
        c.dimension = dimension >= 3 ? 3 : 2;
    }

    /** The column among them with this name (any case), or null. */
    static Columna buscar(List<Columna> columnas, String nombre) {
        for (Columna c : columnas)
            if (c.nombre.equalsIgnoreCase(nombre))
                return c;
        return null;
    }

    /** PostgreSQL's name for a column type as a driver names it (TYPE_NAME, with DATA_TYPE when the name says nothing). */
    static String tipoPg(String nombre, int tipoJdbc) {
        String t = nombre == null ? "" : nombre.toUpperCase(Locale.ROOT).replaceAll("\\(.*\\)", "").replace(" UNSIGNED", "").trim();
        switch (t) {
        case "BOOL":
        case "BOOLEAN":
        case "BIT":
            return "bool";
        case "TINYINT":
        case "SMALLINT":
        case "INT2":
            return "int2";
        case "INT":
        case "INTEGER":
        case "MEDIUMINT":
        case "INT4":
            return "int4";
        case "BIGINT":
        case "INT8":
            return "int8";
        case "REAL":
        case "FLOAT":
        case "FLOAT4":
        case "FLOAT8":
        case "DOUBLE":
        case "DOUBLE PRECISION":
        case "DECFLOAT":
            return "float8";
        case "NUMERIC":
        case "DECIMAL":
        case "NUMBER":
            return "numeric";
        case "DATE":
            return "date";
        case "DATETIME":
        case "TIMESTAMP":
            return "timestamp";
        case "CHAR":
        case "CHARACTER":
        case "VARCHAR":
        case "VARCHAR2":
        case "NCHAR":
        case "NVARCHAR":
        case "NVARCHAR2":
        case "CHARACTER VARYING":
        case "TEXT":
        case "TINYTEXT":
        case "MEDIUMTEXT":
        case "LONGTEXT":
        case "CLOB":
            return "varchar";
        default:
            if (t.startsWith("TIMESTAMP"))
                return "timestamp";
            if (t.isEmpty() && tipoJdbc == Types.INTEGER)
                return "int4";
            return t.toLowerCase(Locale.ROOT);
        }
    }

    // ------------------------------------------------------------------ reading and writing

    /** The key column as a SELECT expression read with getString. */
    String claveTexto(String columna) {
        return columna;
    }

    /** The SELECT expression that gives the column's geometry as WKB (EWKB when {@link #ewkb}). */
    abstract String leerGeometria(String columna);

    /** The INSERT/UPDATE expression that takes a geometry; its parameters are set by {@link #ponerGeometria}. */
    String marcaGeometria() {
        return "?";
    }

    /** Sets the parameters of {@link #marcaGeometria} (wkb null for no geometry); the index of the next one. */
    int ponerGeometria(PreparedStatement ps, int i, byte[] wkb, int srid) throws SQLException {
        if (wkb == null)
            ps.setNull(i, Types.BINARY);
        else
            ps.setBytes(i, wkb);
        return i + 1;
    }

    /** Whether the geometries are written as EWKB, with their SRID inside. */
    boolean ewkb() {
        return false;
    }

    /** The coordinate dimension written into the column. */
    int dimension(Columna c) {
        return 2;
    }

    /** Sets a text the database converts to the column's type. */
    void ponerTexto(PreparedStatement ps, int i, String texto) throws SQLException {
        ps.setString(i, texto);
    }

    /** Whether the CQL filters' own SQL (PostGIS functions, double-quoted names) runs here. */
    boolean filtrosSQL() {
        return false;
    }

    /** What follows INSERT INTO t when no column is given. */
    String sinValores() {
        return "DEFAULT VALUES";
    }

    /** A value that isn't a JTS geometry nor WKT taken as a geometry (null: not one this database knows). */
    Geometry geometria(Object valor) throws SQLException {
        return null;
    }

    // ------------------------------------------------------------------ making a table

    /** The key column of a new table: an integer the database numbers. */
    abstract String columnaClave(String columna);

    /** The column type of a non-geometry binding. */
    String tipo(Class<?> b) {
        return JDBCDataStore.tipoSql(b);
    }

    /** The type of a geometry column (JTS class b) in CREATE TABLE. */
    abstract String tipoGeometria(Class<?> b, int srid);

    /** What a new geometry column needs after CREATE TABLE (an index, a row in a metadata table…). */
    void geometriaCreada(Connection c, String esquema, String tabla, String columna, Class<?> b, int srid) throws SQLException {
    }
}
