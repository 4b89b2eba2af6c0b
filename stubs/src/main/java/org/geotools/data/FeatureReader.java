/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import java.io.IOException;

import org.opengis.feature.Feature;
import org.opengis.feature.type.FeatureType;

public interface FeatureReader<T extends FeatureType, F extends Feature> {
    void close() throws IOException;
}
