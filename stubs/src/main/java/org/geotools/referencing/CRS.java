/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.referencing;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.geotools.factory.FactoryRegistryException;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.datum.Datum;
import org.opengis.geometry.Envelope;
import org.opengis.metadata.extent.GeographicBoundingBox;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CRSAuthorityFactory;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.SingleCRS;
import org.opengis.referencing.datum.Ellipsoid;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.Projection;

/**
 * Coordinate reference systems of EPSG codes, from the definitions and transforms of proj4j (org.locationtech.proj4j
 * with proj4j-epsg). The systems it makes are {@link EpsgCRS}; the getters below answer null for any other object.
 */
public final class CRS {
    private static final EpsgAuthorityFactory LONGITUDE_FIRST = new EpsgAuthorityFactory(true);
    private static final EpsgAuthorityFactory AS_EPSG = new EpsgAuthorityFactory(false);

    private CRS() {
    }

    /**
     * The EPSG factory. longitudeFirst=true: geographic systems are (longitude, latitude), as proj4j computes; false:
     * (latitude, longitude) as EPSG orders them. Projected systems are (easting, northing) either way, as the
     * definitions here give them.
     */
    public static CRSAuthorityFactory getAuthorityFactory(boolean longitudeFirst) throws FactoryRegistryException {
        if (EpsgData.definitions().isEmpty())
            throw new FactoryRegistryException("The EPSG definitions of proj4j (proj4/nad/epsg of proj4j-epsg) are not on the class path");
        // The factory GeoTools returns here also answers other authorities, such as CRS and AUTO;
        // these two answer EPSG codes alone.
        return longitudeFirst ? LONGITUDE_FIRST : AS_EPSG;
    }

    /**
     * The conversion from one system to the other, done by proj4j (datum shifts by the +towgs84 / +datum parameters
     * of the definitions). The same system gives a conversion that leaves positions as they are. When not lenient, a
     * change of datum that the definitions give no shift for throws instead of ignoring the shift.
     */
    public static MathTransform findMathTransform(CoordinateReferenceSystem sourceCRS, CoordinateReferenceSystem targetCRS,
            boolean lenient) throws FactoryException {
        // GeoTools relates any two systems; this stub throws for any system that is not an
        // EpsgCRS.
        if (!(sourceCRS instanceof EpsgCRS) || !(targetCRS instanceof EpsgCRS))
            throw new FactoryException("Only systems made by CRS.getAuthorityFactory can be related (got " + sourceCRS
                    + " and " + targetCRS + ")");
        EpsgCRS s = (EpsgCRS) sourceCRS, t = (EpsgCRS) targetCRS;
        String what = "from EPSG:" + s.getSRID() + " to EPSG:" + t.getSRID();
        if (s.sameSystem(t))
            return new Proj4jTransform(null, s.swapXY(), t.swapXY(), what);
        Datum ds = s.proj4j().getDatum(), dt = t.proj4j().getDatum();
        if (!lenient && ds != null && dt != null && !ds.isEqual(dt)
                && (ds.getTransformType() == Datum.TYPE_UNKNOWN || dt.getTransformType() == Datum.TYPE_UNKNOWN))
            throw new FactoryException("The definitions give no datum shift " + what + " (" + s.getDatum().getName()
                    + " to " + t.getDatum().getName() + ")");
        try {
            return new Proj4jTransform(new CoordinateTransformFactory().createTransform(s.proj4j(), t.proj4j()),
                    s.swapXY(), t.swapXY(), what);
        } catch (RuntimeException e) {
            throw new FactoryException("proj4j cannot transform " + what + ": " + e.getMessage(), e);
        }
    }

    /** The ellipsoid of the system's datum. */
    public static Ellipsoid getEllipsoid(CoordinateReferenceSystem crs) {
        return crs instanceof EpsgCRS ? ((EpsgCRS) crs).ellipsoid() : null;
    }

    /**
     * The system's domain in its own coordinates: the geographic bounding box itself for a geographic system, its
     * projection for a projected one (see {@link #getGeographicBoundingBox}); ordinates that cannot be computed are
     * NaN.
     */
    public static Envelope getEnvelope(CoordinateReferenceSystem crs) {
        return crs instanceof EpsgCRS ? ((EpsgCRS) crs).envelope() : null;
    }

    /**
     * The longitude/latitude box the definition bounds: a UTM zone's band, the whole earth for a geographic system,
     * else the bounds proj4j gives the projection. (The EPSG areas of use are not in the definitions.)
     */
    public static GeographicBoundingBox getGeographicBoundingBox(CoordinateReferenceSystem crs) {
        return crs instanceof EpsgCRS ? ((EpsgCRS) crs).geographicBox() : null;
    }

    /** The system itself: every system made here has one datum, the horizontal one. */
    public static SingleCRS getHorizontalCRS(CoordinateReferenceSystem crs) {
        // GeoTools takes the horizontal component out of a compound system; this stub answers even
        // a compound code's system whole.
        return crs instanceof EpsgCRS ? (EpsgCRS) crs : null;
    }

    /** The map projection; for a system that is not projected, one named "none (+proj=longlat)" or the like. */
    public static Projection getMapProjection(CoordinateReferenceSystem crs) {
        // GeoTools answers null for a system that is not projected; this stub answers a projection
        // named after proj4j's +proj instead.
        return crs instanceof EpsgCRS ? ((EpsgCRS) crs).projection() : null;
    }

    // ------------------------------------------------------------------ for the other stand-ins (e.g. a .prj file)

    private static final Pattern WKT_NAME = Pattern.compile("^\\s*([A-Z_]+)\\[\"([^\"]*)\"");
    private static Map<String, Integer> byName;

    /**
     * The system of a WKT text (e.g. a shapefile's .prj): the EPSG code of its outermost AUTHORITY, else the EPSG
     * system whose WKT has the same kind and name (compared without case, spaces or punctuation; the lowest code
     * when several do). Longitude first. Throws when neither gives a code proj4j defines.
     */
    public static CoordinateReferenceSystem parseWKT(String wkt) throws FactoryException {
        // GeoTools builds the system from what the WKT states (datum, projection, parameters,
        // axes); here the WKT only picks an EPSG code. A custom system whose name matches no EPSG
        // one therefore throws, and one that matches gets EPSG's definition, not the WKT's own
        // parameters.
        Wkt w;
        try {
            w = Wkt.parse(wkt == null ? "" : wkt.trim());
        } catch (IllegalArgumentException e) {
            throw new FactoryException("Not WKT: " + e.getMessage(), e);
        }
        int code = w.epsgCode();
        if (code > 0 && EpsgData.definition(code) != null)
            return LONGITUDE_FIRST.createCoordinateReferenceSystem(Integer.toString(code));
        Integer c = wktNames().get(w.keyword.toUpperCase(Locale.ROOT) + "|" + normal(w.name()));
        if (c == null)
            throw new FactoryException("No EPSG system is named \"" + w.name() + "\" in the definitions");
        return LONGITUDE_FIRST.createCoordinateReferenceSystem(Integer.toString(c));
    }

    private static String normal(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }

    private static synchronized Map<String, Integer> wktNames() {
        if (byName == null) {
            Map<String, Integer> m = new HashMap<>();
            for (Map.Entry<Object, Object> e : EpsgData.allWkt().entrySet()) {
                int code;
                try {
                    code = Integer.parseInt(e.getKey().toString().trim());
                } catch (NumberFormatException ex) {
                    continue;
                }
                if (EpsgData.definition(code) == null)
                    continue;
                Matcher mt = WKT_NAME.matcher(e.getValue().toString());
                if (mt.find())
                    m.merge(mt.group(1) + "|" + normal(mt.group(2)), code, Math::min);
            }
            byName = m;
        }
        return byName;
    }
}
