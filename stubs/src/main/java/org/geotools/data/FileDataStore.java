/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

/** A store over one file. */
public interface FileDataStore extends DataStore {
}
