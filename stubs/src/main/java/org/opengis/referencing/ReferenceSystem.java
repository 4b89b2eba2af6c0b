/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing;

import org.opengis.metadata.extent.Extent;
import org.opengis.util.InternationalString;

/** A system that places positions; it says where and what for it is meant. */
public interface ReferenceSystem extends IdentifiedObject {
    Extent getDomainOfValidity();

    InternationalString getScope();
}
