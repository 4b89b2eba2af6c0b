/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. No DB2 server can run here: the store goes through the stand-in com.ibm.db2.jcc.DB2Driver to an embedded H2 database. */
package org.geotools.data.db2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.geotools.jdbc.JDBCDataStore;
import org.geotools.jdbc.JDBCDataStoreFactory;

/**
 * A store over jdbc:db2://host:port/database from host, port (50000), database, schema (default: the user),
 * user and passwd, whatever the dbtype says. Geometries are kept as WKB.
 */
public class DB2NGDataStoreFactory extends JDBCDataStoreFactory {

    public JDBCDataStore createDataStore(Map params) throws IOException {
        Map<Object, Object> p = params == null ? new HashMap<Object, Object>() : new HashMap<Object, Object>(params);
        p.put(DBTYPE.key, "db2");
        return super.createDataStore(p);
    }
}
