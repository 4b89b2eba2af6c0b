/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing.datum;

import java.util.Date;

import org.opengis.metadata.extent.Extent;
import org.opengis.referencing.IdentifiedObject;
import org.opengis.util.InternationalString;

/** What ties a coordinate system to the earth. */
public interface Datum extends IdentifiedObject {
    InternationalString getAnchorPoint();

    /** The realization epoch; its toString() is what the definitions give. */
    Date getRealizationEpoch();

    Extent getDomainOfValidity();

    InternationalString getScope();
}
