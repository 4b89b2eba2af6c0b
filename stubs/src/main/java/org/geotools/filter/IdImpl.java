/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.filter;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.filter.Id;
import org.opengis.filter.identity.FeatureId;

/** Passes the SimpleFeatures whose getID() is one of its ids. */
public class IdImpl implements Id {
    private final Set<String> ids;

    /** ids: FeatureId objects or Strings (anything else by its toString()). */
    IdImpl(Set<?> ids) {
        Set<String> s = new LinkedHashSet<>();
        if (ids != null)
            for (Object o : ids)
                if (o != null) s.add(o instanceof FeatureId ? ((FeatureId) o).getID() : o.toString());
        this.ids = Collections.unmodifiableSet(s);
    }

    /** The feature ids, for a database store to look up. */
    public Set<String> ids() {
        return ids;
    }

    @Override
    public boolean evaluate(Object object) {
        return object instanceof SimpleFeature && ids.contains(((SimpleFeature) object).getID());
    }

    @Override
    public String toString() {
        return "Id" + ids;
    }
}
