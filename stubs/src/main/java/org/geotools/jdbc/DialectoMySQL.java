/* Stand-in for GeoTools, which no registry here serves: an internal helper of JDBCDataStore, not a GeoTools API. */
package org.geotools.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.geotools.jdbc.JDBCDataStore.Columna;

/**
 * MySQL 8 and MariaDB: the schema is the database; geometry columns are those of a spatial type in
 * information_schema.COLUMNS; geometries go as WKB through ST_AsBinary / ST_GeomFromWKB(?, srid).
 */
class DialectoMySQL extends Dialecto {
    private static final String ESPACIALES = "('geometry', 'point', 'linestring', 'polygon', 'multipoint', 'multilinestring', "
            + "'multipolygon', 'geometrycollection', 'geomcollection')";
    /** MariaDB keeps the SRID of a column in GEOMETRY_COLUMNS and takes REF_SYSTEM_ID; MySQL 8 in ST_GEOMETRY_COLUMNS and SRID. */
    private final boolean mariadb;

    DialectoMySQL(Connection c) throws SQLException {
        mariadb = c.getMetaData().getDatabaseProductVersion().toLowerCase(Locale.ROOT).contains("mariadb");
    }

    String id(String nombre) {
        return "`" + nombre.replace("`", "``") + "`";
    }

    String catalogo(String esquema) {
        return esquema;
    }

    List<String> tablas(Connection c, String esquema) throws SQLException {
        List<String> nombres = new ArrayList<String>();
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = ?")) {
            ps.setString(1, esquema);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    nombres.add(rs.getString(1));
            }
        }
        return nombres;
    }

    void geometrias(Connection c, String esquema, String tabla, List<Columna> columnas) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("SELECT COLUMN_NAME, DATA_TYPE FROM information_schema.COLUMNS "
                + "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND DATA_TYPE IN " + ESPACIALES)) {
            ps.setString(1, esquema);
            ps.setString(2, tabla);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Columna col = buscar(columnas, rs.getString(1));
                    if (col != null)
                        marcar(col, rs.getString(2), 0, 2);
                }
            }
        }
        String sql = mariadb
                ? "SELECT G_GEOMETRY_COLUMN, SRID FROM information_schema.GEOMETRY_COLUMNS WHERE G_TABLE_SCHEMA = ? AND G_TABLE_NAME = ?"
                : "SELECT COLUMN_NAME, SRS_ID FROM information_schema.ST_GEOMETRY_COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, esquema);
            ps.setString(2, tabla);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Columna col = buscar(columnas, rs.getString(1));
                    if (col != null && col.geometria)
                        col.srid = rs.getInt(2);
                }
            }
        }
    }

    /** MySQL 8 would give a geographic SRS's coordinates latitude first. */
    String leerGeometria(String columna) {
        return mariadb ? "ST_AsBinary(" + columna + ")" : "ST_AsBinary(" + columna + ", 'axis-order=long-lat')";
    }

    String marcaGeometria() {
        return mariadb ? "ST_GeomFromWKB(?, ?)" : "ST_GeomFromWKB(?, ?, 'axis-order=long-lat')";
    }

    int ponerGeometria(PreparedStatement ps, int i, byte[] wkb, int srid) throws SQLException {
        if (wkb == null)
            ps.setNull(i, Types.BINARY);
        else
            ps.setBytes(i, wkb);
        ps.setInt(i + 1, srid);
        return i + 2;
    }

    String sinValores() {
        return "() VALUES ()";
    }

    String columnaClave(String columna) {
        return columna + " INT AUTO_INCREMENT PRIMARY KEY";
    }

    String tipo(Class<?> b) {
        String t = super.tipo(b);
        switch (t) {
        case "varchar":
            return "TEXT";
        case "numeric":
            return "DECIMAL(38, 10)";
        case "timestamp":
            return "DATETIME";
        default:
            return t;
        }
    }

    String tipoGeometria(Class<?> b, int srid) {
        String t = JDBCDataStore.nombreGeometria(b).toUpperCase(Locale.ROOT);
        if (srid <= 0)
            return t;
        return t + (mariadb ? " REF_SYSTEM_ID=" : " SRID ") + srid;
    }
}
