/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.opengis.feature.simple.SimpleFeature;

public class FeatureCollections {

    public static SimpleFeatureCollection newCollection() {
        return new Lista();
    }

    public static SimpleFeatureCollection newCollection(String id) {
        return new Lista();
    }

    /** Features in the order they were added. */
    static class Lista implements SimpleFeatureCollection {
        /**
         * Features are kept in the order added, and duplicate ids are allowed; GeoTools' default
         * collection keys features by id, so it iterates in id order and refuses an id it already
         * holds.
         */
        private final List<SimpleFeature> features = new ArrayList<SimpleFeature>();

        public SimpleFeatureIterator features() {
            final Iterator<SimpleFeature> it = new ArrayList<SimpleFeature>(features).iterator();
            return new SimpleFeatureIterator() {
                public boolean hasNext() {
                    return it.hasNext();
                }

                public SimpleFeature next() {
                    return it.next();
                }

                public void close() {
                }
            };
        }

        public boolean add(SimpleFeature feature) {
            return features.add(feature);
        }

        public void close(FeatureIterator<SimpleFeature> iterator) {
            iterator.close();
        }

        public int size() {
            return features.size();
        }

        public void clear() {
            features.clear();
        }
    }
}
