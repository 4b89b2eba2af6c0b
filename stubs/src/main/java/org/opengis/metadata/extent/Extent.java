/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.metadata.extent;

import org.opengis.util.InternationalString;

/** Where an object is valid. */
public interface Extent {
    /** What the extent is, in words. */
    InternationalString getDescription();
}
