/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import java.io.IOException;
import java.util.Map;

public interface FileDataStoreFactorySpi {
    /** A store for a new file, at the URL under the "url" key. */
    DataStore createNewDataStore(Map params) throws IOException;
}
