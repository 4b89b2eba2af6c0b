/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import java.net.URI;
import java.util.Set;

/** What a source says about itself (a raster file, a map server): an empty set of keywords or a null value when it says nothing of that. */
public interface ServiceInfo {
    String getTitle();

    String getDescription();

    Set<String> getKeywords();

    URI getPublisher();

    URI getSchema();

    URI getSource();
}
