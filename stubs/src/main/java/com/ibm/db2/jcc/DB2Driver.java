/* Stand-in for IBM's DB2 JDBC driver: no DB2 server can run here; it hands every call on to an embedded H2 database in DB2 mode, one per database name under ./h2/db2/. */
package com.ibm.db2.jcc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Takes jdbc:db2://host:port/DATABASE and jdbc:db2:DATABASE (host and port are not used; properties
 * after the name, ":a=b;c=d;", are ignored) and opens the H2 database h2/db2/DATABASE (folder: system property
 * standin.h2.dir, default ./h2) in DB2 mode, made on first use. Any user and password are taken; the
 * user's schema (its name in upper case) is made when missing and is the current schema.
 */
public class DB2Driver implements Driver {
    private static final String PREFIJO = "jdbc:db2:";

    static {
        try {
            DriverManager.registerDriver(new DB2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIJO);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String resto = url.substring(PREFIJO.length());
        if (resto.startsWith("//"))
            resto = resto.substring(resto.indexOf('/', 2) + 1);
        String nombre = resto.split("[:;]", 2)[0].trim();
        if (!nombre.matches("[A-Za-z0-9_$#@-]+"))
            throw new SQLException("The DB2 stand-in takes jdbc:db2://host:port/DATABASE or jdbc:db2:DATABASE, not " + url, "08001");
        // IBM's driver contacts the DB2 server and refuses a database that does not exist, but
        // here any well-formed name opens its own H2 file or makes a new empty one, so a mistyped
        // name gives an empty database rather than an error.
        return oracle.jdbc.driver.OracleDriver.abrirH2("db2", "DB2", nombre, info);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 4;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
