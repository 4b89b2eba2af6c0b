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
import java.util.Locale;

import org.geotools.jdbc.JDBCDataStore.Columna;

/**
 * A SQLite file with SpatiaLite's extension (mod_spatialite) loaded: its geometry_columns table lists the
 * geometry columns (names kept in lower case), geometries go as WKB through AsBinary / GeomFromWKB(?, srid),
 * and a new geometry column is registered with RecoverGeometryColumn, which also makes the triggers that
 * check type and SRID. No schemas.
 */
class DialectoSpatiaLite extends Dialecto {

    /** Loads SpatiaLite into the connection (opened with extension loading on) and readies its metadata tables. */
    static void preparar(Connection c) throws SQLException {
        try (Statement st = c.createStatement()) {
            st.execute("SELECT load_extension('mod_spatialite')");
            try (ResultSet rs = st.executeQuery("SELECT CheckSpatialMetaData()")) {
                // 0: none yet (a new file); 3: SpatiaLite 4 and later's; 1, 2: older layouts (FDO, legacy)
                if (rs.next() && rs.getInt(1) == 0)
                    st.execute("SELECT InitSpatialMetaData(1)");
            }
        }
    }

    String tabla(String esquema, String nombre) {
        return id(nombre);
    }

    List<String> tablas(Connection c, String esquema) throws SQLException {
        List<String> nombres = new ArrayList<String>();
        try (Statement st = c.createStatement();
                // Every table and view of the file, with a geometry column or not, but SpatiaLite's own.
                ResultSet rs = st.executeQuery("SELECT name FROM sqlite_master WHERE type IN ('table', 'view') AND name NOT GLOB 'sqlite_*'"
                        + " AND name NOT GLOB 'idx_*' AND name NOT GLOB '*geometry_columns*' AND name NOT GLOB 'spatial_ref_sys*'"
                        + " AND name NOT GLOB 'vector_layers*' AND name NOT IN ('ElementaryGeometries', 'KNN', 'KNN2', 'SpatialIndex',"
                        + " 'data_licenses', 'spatialite_history', 'sql_statements_log', 'geom_cols_ref_sys')")) {
            while (rs.next())
                nombres.add(rs.getString(1));
        }
        return nombres;
    }

    void geometrias(Connection c, String esquema, String tabla, List<Columna> columnas) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT f_geometry_column, geometry_type, srid FROM geometry_columns WHERE lower(f_table_name) = lower(?)")) {
            ps.setString(1, tabla);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Columna col = buscar(columnas, rs.getString(1));
                    if (col != null)
                        marcar(col, tipo(rs.getInt(2) % 1000), rs.getInt(3), 2);
                }
            }
        }
    }

    private static final String[] TIPOS = { "GEOMETRY", "POINT", "LINESTRING", "POLYGON", "MULTIPOINT", "MULTILINESTRING",
            "MULTIPOLYGON", "GEOMETRYCOLLECTION" };

    /** The name of a SpatiaLite geometry type code (1 POINT … 7 GEOMETRYCOLLECTION, 0 any). */
    private static String tipo(int codigo) {
        return codigo >= 0 && codigo < TIPOS.length ? TIPOS[codigo] : "GEOMETRY";
    }

    String leerGeometria(String columna) {
        return "AsBinary(" + columna + ")";
    }

    String marcaGeometria() {
        return "GeomFromWKB(?, ?)";
    }

    int ponerGeometria(PreparedStatement ps, int i, byte[] wkb, int srid) throws SQLException {
        if (wkb == null)
            ps.setNull(i, Types.BLOB);
        else
            ps.setBytes(i, wkb);
        ps.setInt(i + 1, srid);
        return i + 2;
    }

    /** An INTEGER PRIMARY KEY is the row id: SQLite numbers it when it is left out. */
    String columnaClave(String columna) {
        return columna + " INTEGER PRIMARY KEY";
    }

    String tipo(Class<?> b) {
        String t = super.tipo(b);
        return t.equals("varchar") ? "TEXT" : t.toUpperCase(Locale.ROOT);
    }

    String tipoGeometria(Class<?> b, int srid) {
        return JDBCDataStore.nombreGeometria(b).toUpperCase(Locale.ROOT);
    }

    void geometriaCreada(Connection c, String esquema, String tabla, String columna, Class<?> b, int srid) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("SELECT RecoverGeometryColumn(?, ?, ?, ?, 'XY')")) {
            ps.setString(1, tabla);
            ps.setString(2, columna);
            ps.setInt(3, srid);
            ps.setString(4, JDBCDataStore.nombreGeometria(b).toUpperCase(Locale.ROOT));
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next() || rs.getInt(1) != 1)
                    throw new SQLException("SpatiaLite did not register " + tabla + "." + columna + " (RecoverGeometryColumn; is SRID " + srid + " in spatial_ref_sys?)");
            }
        }
    }
}
