/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.referencing;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CRSAuthorityFactory;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/** Makes the systems of EPSG codes from the proj4j definitions; each code is built once and kept. */
final class EpsgAuthorityFactory implements CRSAuthorityFactory {
    private final boolean longitudeFirst;
    private final Map<Integer, EpsgCRS> made = new ConcurrentHashMap<>();

    EpsgAuthorityFactory(boolean longitudeFirst) {
        this.longitudeFirst = longitudeFirst;
    }

    /** Accepts "EPSG:25831", "EPSG::25831", "epsg:25831", "urn:ogc:def:crs:EPSG::25831" and a bare "25831". */
    @Override
    public CoordinateReferenceSystem createCoordinateReferenceSystem(String code) throws FactoryException {
        int c = parseCode(code);
        EpsgCRS crs = made.get(c);
        if (crs == null) {
            crs = EpsgCRS.create(c, longitudeFirst);
            made.putIfAbsent(c, crs);
        }
        return crs;
    }

    static int parseCode(String code) throws FactoryException {
        if (code == null)
            throw new FactoryException("No EPSG code given");
        String t = code.trim();
        if (t.toLowerCase(Locale.ROOT).startsWith("urn:ogc:def:crs:"))
            t = t.substring("urn:ogc:def:crs:".length());
        int colon = t.indexOf(':');
        if (colon >= 0) {
            String authority = t.substring(0, colon).trim();
            // Other authorities throw here, among them CRS (as in CRS:84) and AUTO, which the
            // factory GeoTools hands out also knows.
            if (!authority.equalsIgnoreCase("EPSG"))
                throw new FactoryException("Authority \"" + authority + "\" of \"" + code + "\" is not known: only EPSG codes are");
            t = t.substring(t.lastIndexOf(':') + 1).trim();
        }
        try {
            int c = Integer.parseInt(t);
            if (c <= 0)
                throw new NumberFormatException();
            return c;
        } catch (NumberFormatException e) {
            // Such codes throw a plain FactoryException, as do codes with no definition (in
            // EpsgCRS); GeoTools throws its subclass NoSuchAuthorityCodeException for codes it
            // cannot find.
            throw new FactoryException("\"" + code + "\" is not an EPSG code");
        }
    }

    @Override
    public String toString() {
        return "EPSG factory (proj4j definitions" + (longitudeFirst ? ", longitude first)" : ")");
    }
}
