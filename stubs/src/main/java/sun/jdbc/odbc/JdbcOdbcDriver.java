/*
 * Unlike the JDK's bridge, which reached ODBC through a native library, this class uses no native
 * code: a connection succeeds only if the JDBC URL that the DSN maps to has its own driver
 * registered with DriverManager.
 */
package sun.jdbc.odbc;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stands in for the JDBC-ODBC bridge driver, which Java 17 lacks. Works like a small ODBC
 * driver manager: accepts URLs {@code jdbc:odbc:<dsn>}, maps the data-source name to a JDBC
 * URL through {@code odbc.properties} (first {@code ./odbc.properties} in the working
 * directory, else the classpath resource {@code /odbc.properties}) and hands the connection
 * to that URL's driver, passing user and password on. Example line:
 * {@code general=jdbc:postgresql://localhost:5432/Tutorial}
 */
public class JdbcOdbcDriver implements Driver {
    private static final String PREFIX = "jdbc:odbc:";

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Reads the DSN table; an empty table if no settings file is found. */
    private static Properties dataSources() throws SQLException {
        Properties p = new Properties();
        Path local = Path.of("odbc.properties");
        try (InputStream in = Files.isRegularFile(local) ? Files.newInputStream(local)
                : JdbcOdbcDriver.class.getResourceAsStream("/odbc.properties")) {
            if (in != null) p.load(in);
        } catch (IOException e) {
            throw new SQLException("Cannot read odbc.properties: " + e.getMessage(), e);
        }
        return p;
    }

    /** The JDBC URL the DSN of {@code url} maps to. */
    private static String mappedUrl(String url) throws SQLException {
        // Everything after the first ';' is dropped here, while the JDK's bridge passed such
        // name=value attributes (for example "jdbc:odbc:dsn;UID=x") on to the ODBC connection.
        String dsn = url.substring(PREFIX.length()).split(";", 2)[0].trim();
        String target = dataSources().getProperty(dsn);
        if (target == null || target.isBlank())
            throw new SQLException("Unknown ODBC data source '" + dsn
                    + "': no entry for it in odbc.properties", "IM002");
        return target.trim();
    }

    @Override public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        return DriverManager.getConnection(mappedUrl(url), info == null ? new Properties() : info);
    }

    @Override public boolean acceptsURL(String url) {
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    @Override public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        String target = mappedUrl(url);
        return DriverManager.getDriver(target).getPropertyInfo(target, info);
    }

    @Override public int getMajorVersion() { return 1; }
    @Override public int getMinorVersion() { return 0; }
    @Override public boolean jdbcCompliant() { return false; }

    @Override public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("No logger for the ODBC stand-in");
    }
}
