/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.jdbc;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import org.geotools.data.DataAccessFactory.Param;

/** Opens a store over a database from the connection parameters (for now PostgreSQL + PostGIS). */
public abstract class JDBCDataStoreFactory {
    public static final Param DBTYPE = new Param("dbtype");
    public static final Param HOST = new Param("host");
    public static final Param PORT = new Param("port");
    public static final Param DATABASE = new Param("database");
    public static final Param SCHEMA = new Param("schema");
    public static final Param USER = new Param("user");
    public static final Param PASSWD = new Param("passwd");

    /** A store over jdbc:postgresql://host:port/database; host defaults to localhost, port to 5432, schema to public. */
    public JDBCDataStore createDataStore(Map params) throws IOException {
        String host = texto(params, HOST, "localhost");
        String puerto = texto(params, PORT, "5432");
        String base = texto(params, DATABASE, null);
        String esquema = texto(params, SCHEMA, "public");
        if (base == null)
            throw new IOException("No database given (parameter \"" + DATABASE.key + "\")");
        try {
            Integer.parseInt(puerto);
        } catch (NumberFormatException e) {
            throw new IOException("Bad port: " + puerto);
        }
        String url = "jdbc:postgresql://" + host + ":" + puerto + "/" + URLEncoder.encode(base, StandardCharsets.UTF_8).replace("+", "%20");
        Properties propiedades = new Properties();
        String usuario = texto(params, USER, null);
        String clave = params == null ? null : (params.get(PASSWD.key) == null ? null : params.get(PASSWD.key).toString());
        if (usuario != null)
            propiedades.setProperty("user", usuario);
        if (clave != null)
            propiedades.setProperty("password", clave);
        Connection conexion;
        try {
            conexion = DriverManager.getConnection(url, propiedades);
        } catch (SQLException e) {
            throw new IOException("Can't connect to " + url + ": " + e.getMessage(), e);
        }
        return new JDBCDataStore(conexion, esquema);
    }

    /** The parameter as trimmed text, or the default when absent or blank. */
    static String texto(Map params, Param p, String defecto) {
        Object v = params == null ? null : params.get(p.key);
        if (v == null)
            return defecto;
        String s = v.toString().trim();
        return s.isEmpty() ? defecto : s;
    }
}
