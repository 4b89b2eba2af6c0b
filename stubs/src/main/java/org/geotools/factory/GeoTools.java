/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.factory;

public final class GeoTools {
    private GeoTools() {
    }

    public static Hints getDefaultHints() {
        // Always empty here, whereas GeoTools returns a copy of its system-wide default hints.
        return new Hints();
    }
}
