/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. No Oracle server can run here: the store goes through the stand-in oracle.jdbc.driver.OracleDriver to an embedded H2 database. */
package org.geotools.data.oracle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.geotools.data.DataAccessFactory.Param;
import org.geotools.jdbc.JDBCDataStore;
import org.geotools.jdbc.JDBCDataStoreFactory;

/**
 * A store over jdbc:oracle:thin:@host:port:SID from host, port (1521), database (the SID), schema (default:
 * the user), user and passwd, whatever the dbtype says. Geometries are kept as WKB.
 */
public class OracleNGDataStoreFactory extends JDBCDataStoreFactory {
    /** Whether a bounding-box filter may pass rows outside the box; taken, and not needed: the store checks each row. */
    public static final Param LOOSEBBOX = new Param("Loose bbox");

    public JDBCDataStore createDataStore(Map params) throws IOException {
        Map<Object, Object> p = params == null ? new HashMap<Object, Object>() : new HashMap<Object, Object>(params);
        p.put(DBTYPE.key, "oracle");
        return super.createDataStore(p);
    }
}
