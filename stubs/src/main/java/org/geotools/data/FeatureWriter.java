/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import java.io.IOException;

import org.opengis.feature.Feature;
import org.opengis.feature.type.FeatureType;

/** Appends: next() hands a blank feature, write() adds it. */
public interface FeatureWriter<T extends FeatureType, F extends Feature> {
    F next() throws IOException;

    void write() throws IOException;

    void close() throws IOException;
}
