/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.factory;

import org.geotools.filter.FilterFactoryImpl;
import org.opengis.filter.FilterFactory;

public final class CommonFactoryFinder {
    private CommonFactoryFinder() {
    }

    /** The hints are ignored: there is one filter factory. */
    public static FilterFactory getFilterFactory(Hints hints) {
        return new FilterFactoryImpl();
    }
}
