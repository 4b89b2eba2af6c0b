/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.filter.identity;

import org.opengis.filter.identity.FeatureId;

/** A feature id; equal to another FeatureIdImpl of the same id. */
public class FeatureIdImpl implements FeatureId {
    private final String id;

    public FeatureIdImpl(String id) {
        if (id == null) throw new NullPointerException("feature id is null");
        this.id = id;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureIdImpl && id.equals(((FeatureIdImpl) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
