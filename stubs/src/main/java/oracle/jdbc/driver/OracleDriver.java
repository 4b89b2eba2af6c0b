/* Stand-in for the Oracle JDBC driver: no Oracle server can run here; it hands every call on to an embedded H2 database in Oracle mode, one per SID under ./h2/oracle/. */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Takes jdbc:oracle:thin:@host:port:SID and jdbc:oracle:thin:@//host:port/service (host and port are not
 * used) and opens the H2 database h2/oracle/NAME (folder: system property standin.h2.dir, default ./h2) in
 * Oracle mode, made on first use. Any user and password are taken; the user's schema (its name in upper
 * case) is made when missing and is the current schema, as a user's own schema is on Oracle.
 */
public class OracleDriver implements Driver {
    private static final String PREFIJO = "jdbc:oracle:thin:";

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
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
        int arroba = url.indexOf('@');
        String destino = arroba < 0 ? "" : url.substring(arroba + 1);
        if (destino.startsWith("//"))
            destino = destino.substring(2);
        String nombre = destino.substring(Math.max(destino.lastIndexOf('/'), destino.lastIndexOf(':')) + 1);
        if (!nombre.matches("[A-Za-z0-9_$#.-]+") || nombre.startsWith("."))
            throw new SQLException("The Oracle stand-in takes jdbc:oracle:thin:@host:port:SID or jdbc:oracle:thin:@//host:port/service, not " + url, "08001");
        Connection h2 = abrirH2("oracle", "Oracle", nombre, info);
        return (OracleConnection) Proxy.newProxyInstance(OracleConnection.class.getClassLoader(), new Class<?>[] { OracleConnection.class },
                (proxy, metodo, args) -> {
                    switch (metodo.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return "OracleConnection over " + h2;
                    case "unwrap":
                        if (((Class<?>) args[0]).isInstance(proxy))
                            return proxy;
                        break;
                    case "isWrapperFor":
                        if (((Class<?>) args[0]).isInstance(proxy))
                            return true;
                        break;
                    default:
                    }
                    try {
                        // Statements and metadata made through this proxy belong to the H2
                        // connection. Their getConnection therefore returns that connection, not
                        // this proxy, unlike Oracle's driver, whose objects return its own
                        // connection, so casting that result to OracleConnection fails here.
                        return metodo.invoke(h2, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /**
     * The H2 database h2/CARPETA/NOMBRE (folder: system property standin.h2.dir) in that compatibility mode, with the
     * user's schema (upper case) made when missing and current. The DB2 stand-in opens its databases here too.
     */
    public static Connection abrirH2(String carpeta, String modo, String nombre, Properties info) throws SQLException {
        // Oracle's driver has no such method. Where an Oracle listener refuses a SID or service it
        // does not know, each new name here makes a new empty H2 database.
        Path base = Paths.get(System.getProperty("standin.h2.dir", "h2"), carpeta, nombre.toUpperCase(Locale.ROOT));
        Connection h2 = DriverManager.getConnection("jdbc:h2:file:" + base.toAbsolutePath() + ";MODE=" + modo + ";DEFAULT_NULL_ORDERING=HIGH", "sa", "");
        String usuario = info == null ? null : info.getProperty("user");
        if (usuario != null && !usuario.isBlank())
            try (Statement st = h2.createStatement()) {
                String esquema = "\"" + usuario.trim().toUpperCase(Locale.ROOT).replace("\"", "\"\"") + "\"";
                st.executeUpdate("CREATE SCHEMA IF NOT EXISTS " + esquema);
                st.executeUpdate("SET SCHEMA " + esquema);
            } catch (SQLException e) {
                h2.close();
                throw e;
            }
        return h2;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 11;
    }

    public int getMinorVersion() {
        return 2;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
