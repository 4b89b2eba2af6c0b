/* Stand-in for the Oracle JDBC driver: no Oracle server can run here; its OracleDriver hands every call on to an embedded H2 database in Oracle mode. Only what this program uses: the type it casts connections to. */
package oracle.jdbc.driver;

import java.sql.Connection;

/** A connection opened by OracleDriver. */
public interface OracleConnection extends Connection {
}
