/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

public interface DataAccessFactory {
    /** A connection parameter: its key in the parameter map. */
    class Param {
        public final String key;

        public Param(String key) {
            this.key = key;
        }
    }
}
