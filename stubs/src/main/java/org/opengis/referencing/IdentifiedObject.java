/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing;

import java.util.Collection;
import java.util.Set;

import org.opengis.util.GenericName;
import org.opengis.util.InternationalString;

/** An object of the definitions that has a name and codes. */
public interface IdentifiedObject {
    ReferenceIdentifier getName();

    Collection<GenericName> getAlias();

    Set<ReferenceIdentifier> getIdentifiers();

    InternationalString getRemarks();
}
