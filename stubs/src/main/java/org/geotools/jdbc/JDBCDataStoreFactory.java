/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.jdbc;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.geotools.data.DataAccessFactory.Param;

/**
 * Opens a store over a database from the connection parameters: by "dbtype", PostgreSQL + PostGIS (postgis,
 * and any other value), MySQL/MariaDB (mysql), a SpatiaLite file (spatialite), and Oracle (oracle) and DB2
 * (db2) through their stand-in drivers, which keep the data in embedded H2 databases.
 */
public abstract class JDBCDataStoreFactory {
    public static final Param DBTYPE = new Param("dbtype");
    public static final Param HOST = new Param("host");
    public static final Param PORT = new Param("port");
    public static final Param DATABASE = new Param("database");
    public static final Param SCHEMA = new Param("schema");
    public static final Param USER = new Param("user");
    public static final Param PASSWD = new Param("passwd");

    public JDBCDataStore createDataStore(Map params) throws IOException {
        String tipo = texto(params, DBTYPE, "postgis").toLowerCase(Locale.ROOT);
        // In GeoTools each database has its own subclass of this factory; here this one class
        // picks the database from dbtype, and an absent, blank or unknown dbtype opens PostGIS.
        switch (tipo) {
        case "mysql":
            return mysql(params);
        case "spatialite":
            return spatialite(params);
        case "oracle":
        case "db2":
            return h2(params, tipo);
        default:
            return postgis(params);
        }
    }

    /**
     * A store over jdbc:postgresql://host:port/database; host defaults to localhost, port to 5432, schema to public,
     * and an empty database to the server's default one, as for the JDBC driver.
     */
    private JDBCDataStore postgis(Map params) throws IOException {
        String host = texto(params, HOST, "localhost");
        String puerto = texto(params, PORT, "5432");
        String base = texto(params, DATABASE, "");
        String esquema = texto(params, SCHEMA, "public");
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
            // The store gets this single connection, opened through DriverManager, where GeoTools
            // builds a pooled DataSource from the parameters; the other databases below are opened
            // the same way.
            conexion = DriverManager.getConnection(url, propiedades);
        } catch (SQLException e) {
            throw new IOException("Can't connect to " + url + ": " + e.getMessage(), e);
        }
        return new JDBCDataStore(conexion, esquema);
    }

    /** A store over jdbc:mysql://host:port/database (MySQL 8 or MariaDB); host defaults to localhost, port to 3306. */
    private JDBCDataStore mysql(Map params) throws IOException {
        String base = base(params);
        String url = "jdbc:mysql://" + texto(params, HOST, "localhost") + ":" + puerto(params, "3306") + "/"
                + URLEncoder.encode(base, StandardCharsets.UTF_8).replace("+", "%20");
        Connection conexion = conectar(url, params, new Properties());
        try {
            return new JDBCDataStore(conexion, base, new DialectoMySQL(conexion));
        } catch (SQLException e) {
            cerrar(conexion);
            throw new IOException("Can't read what server " + url + " is: " + e.getMessage(), e);
        }
    }

    /**
     * A store over the SQLite file the "database" parameter names (made when missing), with SpatiaLite's
     * extension loaded (Debian: libsqlite3-mod-spatialite); user and password are not used.
     */
    private JDBCDataStore spatialite(Map params) throws IOException {
        String url = "jdbc:sqlite:" + base(params);
        Properties propiedades = new Properties();
        propiedades.setProperty("enable_load_extension", "true");
        Connection conexion;
        try {
            conexion = DriverManager.getConnection(url, propiedades);
        } catch (SQLException e) {
            throw new IOException("Can't open " + url + ": " + e.getMessage(), e);
        }
        try {
            DialectoSpatiaLite.preparar(conexion);
        } catch (SQLException e) {
            cerrar(conexion);
            throw new IOException("Can't load SpatiaLite into " + url + " (is mod_spatialite installed?): " + e.getMessage(), e);
        }
        return new JDBCDataStore(conexion, null, new DialectoSpatiaLite());
    }

    /**
     * A store over jdbc:oracle:thin:@host:port:SID (port 1521) or jdbc:db2://host:port/database (port 50000),
     * whose stand-in drivers hand the connection to an embedded H2 database. The schema (default: the user)
     * is taken in upper case, as those servers take an unquoted name, and made when missing.
     */
    private JDBCDataStore h2(Map params, String tipo) throws IOException {
        boolean oracle = tipo.equals("oracle");
        String driver = oracle ? "oracle.jdbc.driver.OracleDriver" : "com.ibm.db2.jcc.DB2Driver";
        String url = oracle
                ? "jdbc:oracle:thin:@" + texto(params, HOST, "localhost") + ":" + puerto(params, "1521") + ":" + base(params)
                : "jdbc:db2://" + texto(params, HOST, "localhost") + ":" + puerto(params, "50000") + "/" + base(params);
        try {
            Class.forName(driver);
        } catch (ClassNotFoundException e) {
            throw new IOException("No driver " + driver, e);
        }
        String esquema = texto(params, SCHEMA, texto(params, USER, "PUBLIC")).toUpperCase(Locale.ROOT);
        Connection conexion = conectar(url, params, new Properties());
        DialectoWKB dialecto = new DialectoWKB();
        try {
            dialecto.preparar(conexion, esquema);
        } catch (SQLException e) {
            cerrar(conexion);
            throw new IOException("Can't ready schema " + esquema + " at " + url + ": " + e.getMessage(), e);
        }
        return new JDBCDataStore(conexion, esquema, dialecto);
    }

    private static String base(Map params) throws IOException {
        String base = texto(params, DATABASE, null);
        if (base == null)
            throw new IOException("No database given (parameter \"" + DATABASE.key + "\")");
        return base;
    }

    private static String puerto(Map params, String defecto) throws IOException {
        String puerto = texto(params, PORT, defecto);
        try {
            Integer.parseInt(puerto);
        } catch (NumberFormatException e) {
            throw new IOException("Bad port: " + puerto);
        }
        return puerto;
    }

    /** Connects with the user and password of the parameters added to the properties. */
    private static Connection conectar(String url, Map params, Properties propiedades) throws IOException {
        String usuario = texto(params, USER, null);
        Object clave = params.get(PASSWD.key);
        if (usuario != null)
            propiedades.setProperty("user", usuario);
        if (clave != null)
            propiedades.setProperty("password", clave.toString());
        try {
            return DriverManager.getConnection(url, propiedades);
        } catch (SQLException e) {
            throw new IOException("Can't connect to " + url + ": " + e.getMessage(), e);
        }
    }

    private static void cerrar(Connection c) {
        try {
            c.close();
        } catch (SQLException e) {
            // already gone
        }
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
