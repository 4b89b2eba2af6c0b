/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing.crs;

import org.opengis.referencing.FactoryException;

/** Makes coordinate reference systems from an authority's codes. */
public interface CRSAuthorityFactory {
    /** The system of a code such as "EPSG:25831"; a code the definitions do not hold throws. */
    CoordinateReferenceSystem createCoordinateReferenceSystem(String code) throws FactoryException;
}
