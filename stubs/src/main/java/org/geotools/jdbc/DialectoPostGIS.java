/* Stand-in for GeoTools, which no registry here serves: an internal helper of JDBCDataStore, not a GeoTools API. */
package org.geotools.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.geotools.jdbc.JDBCDataStore.Columna;

import com.vividsolutions.jts.geom.Geometry;

/** PostgreSQL + PostGIS: information_schema and geometry_columns, EWKB, serial keys, GIST indexes. */
class DialectoPostGIS extends Dialecto {

    List<String> tablas(Connection c, String esquema) throws SQLException {
        List<String> nombres = new ArrayList<String>();
        // Every table and view of the schema, with a geometry column or not.
        try (PreparedStatement ps = c.prepareStatement("SELECT table_name FROM information_schema.tables WHERE table_schema = ?"
                + " AND table_name NOT IN ('geometry_columns', 'geography_columns', 'spatial_ref_sys', 'raster_columns', 'raster_overviews')")) {
            ps.setString(1, esquema);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    nombres.add(rs.getString(1));
            }
        }
        return nombres;
    }

    List<Columna> columnas(Connection c, String esquema, String nombre, Map<String, Boolean> conDefecto, List<String> clave)
            throws SQLException {
        List<Columna> todas = new ArrayList<Columna>();
        String sql = "SELECT a.attname, t.typname, (a.atthasdef OR a.attidentity <> '') "
                + "FROM pg_attribute a JOIN pg_class c ON c.oid = a.attrelid JOIN pg_namespace n ON n.oid = c.relnamespace "
                + "JOIN pg_type t ON t.oid = a.atttypid "
                + "WHERE n.nspname = ? AND c.relname = ? AND a.attnum > 0 AND NOT a.attisdropped ORDER BY a.attnum";
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, esquema);
            ps.setString(2, nombre);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Columna col = new Columna();
                    col.nombre = rs.getString(1);
                    col.tipoSql = rs.getString(2);
                    col.geometria = "geometry".equals(col.tipoSql);
                    col.binding = col.geometria ? Geometry.class : JDBCDataStore.binding(col.tipoSql);
                    conDefecto.put(col.nombre, rs.getBoolean(3));
                    todas.add(col);
                }
            }
        }
        if (todas.isEmpty())
            return todas;

        // Declared type, SRID and dimension of the geometry columns.
        sql = "SELECT f_geometry_column, upper(type), srid, coord_dimension FROM geometry_columns WHERE f_table_schema = ? AND f_table_name = ?";
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, esquema);
            ps.setString(2, nombre);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    for (Columna col : todas)
                        if (col.geometria && col.nombre.equals(rs.getString(1))) {
                            col.binding = JDBCDataStore.claseGeometria(rs.getString(2));
                            col.srid = rs.getInt(3);
                            col.dimension = rs.getInt(4) >= 3 ? 3 : 2;
                        }
            }
        }

        // The primary key.
        sql = "SELECT a.attname FROM pg_index i JOIN pg_class c ON c.oid = i.indrelid JOIN pg_namespace n ON n.oid = c.relnamespace "
                + "JOIN pg_attribute a ON a.attrelid = i.indrelid AND a.attnum = ANY (i.indkey) "
                + "WHERE n.nspname = ? AND c.relname = ? AND i.indisprimary";
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, esquema);
            ps.setString(2, nombre);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    clave.add(rs.getString(1));
            }
        }
        return todas;
    }

    void geometrias(Connection c, String esquema, String tabla, List<Columna> columnas) {
        // columnas() above reads them with the rest
    }

    String claveTexto(String columna) {
        return columna + "::text";
    }

    String leerGeometria(String columna) {
        return "ST_AsEWKB(" + columna + ")";
    }

    String marcaGeometria() {
        return "ST_GeomFromEWKB(?)";
    }

    boolean ewkb() {
        return true;
    }

    int dimension(Columna c) {
        return c.dimension;
    }

    /** A text goes untyped, so the server reads it as the column's type (char(n) keeps its blanks). */
    void ponerTexto(PreparedStatement ps, int i, String texto) throws SQLException {
        ps.setObject(i, texto, Types.OTHER);
    }

    boolean filtrosSQL() {
        return true;
    }

    String columnaClave(String columna) {
        return columna + " serial PRIMARY KEY";
    }

    String tipoGeometria(Class<?> b, int srid) {
        return "geometry(" + JDBCDataStore.nombreGeometria(b) + (srid > 0 ? ", " + srid : "") + ')';
    }

    void geometriaCreada(Connection c, String esquema, String tabla, String columna, Class<?> b, int srid) throws SQLException {
        try (Statement st = c.createStatement()) {
            st.executeUpdate("CREATE INDEX ON " + tabla(esquema, tabla) + " USING GIST (" + id(columna) + ")");
        }
    }
}
