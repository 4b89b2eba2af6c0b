/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import java.io.IOException;

public interface Transaction {
    void commit() throws IOException;

    void rollback() throws IOException;

    void close() throws IOException;
}
