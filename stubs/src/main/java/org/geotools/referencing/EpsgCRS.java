/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.referencing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.measure.Unit;

import org.geotools.referencing.Parts.Axis;
import org.geotools.referencing.Parts.Box;
import org.geotools.referencing.Parts.CS;
import org.geotools.referencing.Parts.DatumImpl;
import org.geotools.referencing.Parts.EllipsoidImpl;
import org.geotools.referencing.Parts.Epoch;
import org.geotools.referencing.Parts.ExtentImpl;
import org.geotools.referencing.Parts.GeoBox;
import org.geotools.referencing.Parts.Id;
import org.geotools.referencing.Parts.ProjectionImpl;
import org.geotools.referencing.Parts.Text;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.proj.Projection;
import org.opengis.metadata.extent.Extent;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.ReferenceIdentifier;
import org.opengis.referencing.crs.SingleCRS;
import org.opengis.referencing.cs.AxisDirection;
import org.opengis.referencing.cs.CoordinateSystem;
import org.opengis.referencing.cs.RangeMeaning;
import org.opengis.referencing.datum.Datum;
import org.opengis.util.GenericName;
import org.opengis.util.InternationalString;

import tech.units.indriya.function.MultiplyConverter;
import tech.units.indriya.unit.TransformedUnit;
import tech.units.indriya.unit.Units;

/**
 * A coordinate reference system of an EPSG code, built from the proj4j definition of that code (which also gives
 * its transforms) and described from the EPSG files proj4j-epsg ships (see {@link EpsgData}). What those files do
 * not hold is "unknown" (texts) or NaN (numbers).
 * <p>
 * Public beyond GeoAPI for the other stand-ins: {@link #getSRID()} (the EPSG code, e.g. for a database column) and
 * {@link #toWKT()} (e.g. for a shapefile's .prj).
 */
public final class EpsgCRS implements SingleCRS {
    private static final CRSFactory PROJ4J = new CRSFactory();

    private enum Kind {
        GEOGRAPHIC, PROJECTED, GEOCENTRIC
    }

    private final int code;
    private final Kind kind;
    private final org.locationtech.proj4j.CoordinateReferenceSystem proj;
    private final Map<String, String> parameters;
    /** The WKT of the files (longitude or easting first), from which the description is read. */
    private final Wkt wkt;
    /** The WKT this system is written as: the files' one, with latitude first when the system is. */
    private final String wktText;
    private final Id name;
    private final Set<ReferenceIdentifier> identifiers;
    private final Text remarks;
    private final CS cs;
    private final DatumImpl datum;
    private final EllipsoidImpl ellipsoid;
    private final ProjectionImpl projection;
    private final GeoBox geographicBox;
    private final ExtentImpl domain;
    private final boolean swapXY;
    private Box envelope;

    private EpsgCRS(int code, boolean longitudeFirst) throws FactoryException {
        EpsgData.Definition def = EpsgData.definition(code);
        if (def == null)
            throw new FactoryException("No EPSG code " + code + " in the proj4j definitions");
        try {
            proj = PROJ4J.createFromParameters("EPSG:" + code, def.parameters);
        } catch (RuntimeException e) {
            throw new FactoryException("proj4j cannot build EPSG:" + code + " (" + def.parameters + "): " + e.getMessage(), e);
        }
        this.code = code;
        this.parameters = parameters(def.parameters);
        String p = parameters.getOrDefault("proj", "");
        kind = p.equals("geocent") ? Kind.GEOCENTRIC : Boolean.TRUE.equals(proj.isGeographic()) ? Kind.GEOGRAPHIC : Kind.PROJECTED;
        // Geographic systems are lat/lon in EPSG; with longitudeFirst they are lon/lat, as proj4j computes them.
        swapXY = kind == Kind.GEOGRAPHIC && !longitudeFirst;
        Wkt w = null;
        String text = EpsgData.wkt(code);
        if (text != null) {
            try {
                w = Wkt.parse(text);
            } catch (IllegalArgumentException e) {
                w = null;
            }
        }
        wkt = w;
        wktText = w == null ? null : swapXY ? swappedAxes(w).toString() : text.trim();
        String n = w != null && w.name() != null ? w.name() : def.name;
        name = new Id(null, n == null ? "EPSG:" + code : n);
        identifiers = java.util.Collections.<ReferenceIdentifier>singleton(new Id("EPSG", Integer.toString(code)));
        remarks = new Text("PROJ.4 definition: " + def.parameters);
        cs = buildCS();
        datum = buildDatum();
        ellipsoid = buildEllipsoid();
        projection = buildProjection();
        geographicBox = buildGeographicBox();
        // The domain of validity is the box derived from the definition, not the EPSG area of use
        // that GeoTools reads.
        domain = new ExtentImpl(geographicBox.toString(), geographicBox);
    }

    /** The system of a code; longitudeFirst=false gives geographic systems EPSG's latitude-first order. */
    static EpsgCRS create(int code, boolean longitudeFirst) throws FactoryException {
        return new EpsgCRS(code, longitudeFirst);
    }

    // ------------------------------------------------------------------ public beyond GeoAPI

    /** The EPSG code of this system (e.g. 25831). */
    public int getSRID() {
        return code;
    }

    /** The WKT the EPSG files give for this code (axes in this system's order), or null when they give none. */
    public String toWKT() {
        return wktText;
    }

    // ------------------------------------------------------------------ GeoAPI

    /** The EPSG name, e.g. "ETRS89 / UTM zone 31N" (the same for the same code). */
    @Override
    public ReferenceIdentifier getName() {
        return name;
    }

    /** The EPSG files hold no aliases: empty. */
    @Override
    public Collection<GenericName> getAlias() {
        return java.util.Collections.emptyList();
    }

    /** EPSG:code. */
    @Override
    public Set<ReferenceIdentifier> getIdentifiers() {
        return identifiers;
    }

    /** The PROJ.4 definition the system is built from. */
    @Override
    public InternationalString getRemarks() {
        return remarks;
    }

    /** The longitude/latitude box derived from the definition (see {@link CRS#getGeographicBoundingBox}). */
    @Override
    public Extent getDomainOfValidity() {
        return domain;
    }

    /** The EPSG files give no scope for coordinate reference systems: "unknown". */
    @Override
    public InternationalString getScope() {
        return new Text(null);
    }

    @Override
    public CoordinateSystem getCoordinateSystem() {
        return cs;
    }

    @Override
    public Datum getDatum() {
        return datum;
    }

    @Override
    public boolean equals(Object o) {
        // Equality here rests on the EPSG code and the axis order alone, not on comparing the
        // systems' contents as GeoTools does.
        return o instanceof EpsgCRS && ((EpsgCRS) o).code == code && ((EpsgCRS) o).swapXY == swapXY;
    }

    @Override
    public int hashCode() {
        return code * 2 + (swapXY ? 1 : 0);
    }

    /** The WKT when the files give it, else the code, name and PROJ.4 definition. */
    @Override
    public String toString() {
        String w = toWKT();
        return w != null ? w : "EPSG:" + code + " \"" + name.code + "\" " + proj.getParameterString();
    }

    // ------------------------------------------------------------------ for CRS and the transforms

    org.locationtech.proj4j.CoordinateReferenceSystem proj4j() {
        return proj;
    }

    /** Whether x and y are latitude and longitude (proj4j computes longitude first). */
    boolean swapXY() {
        return swapXY;
    }

    boolean sameSystem(EpsgCRS o) {
        return o != null && o.code == code;
    }

    EllipsoidImpl ellipsoid() {
        return ellipsoid;
    }

    ProjectionImpl projection() {
        return projection;
    }

    GeoBox geographicBox() {
        return geographicBox;
    }

    /**
     * The geographic box in this system's coordinates: for a geographic system the box itself, for a projected one
     * the smallest box around a 41x41 grid of the box's points projected (points proj4j cannot project are left
     * out); what cannot be computed is NaN, axes beyond the second take their axis range.
     */
    synchronized Box envelope() {
        if (envelope != null)
            return envelope;
        int dim = cs.getDimension();
        double[] lo = new double[dim], hi = new double[dim];
        for (int i = 0; i < dim; i++) {
            lo[i] = Double.NaN;
            hi[i] = Double.NaN;
        }
        if (kind == Kind.GEOGRAPHIC) {
            lo[0] = geographicBox.west;
            hi[0] = geographicBox.east;
            lo[1] = geographicBox.south;
            hi[1] = geographicBox.north;
        } else if (kind == Kind.PROJECTED) {
            Projection pr = proj.getProjection();
            double pm = primeMeridianDegrees();
            double minX = Double.POSITIVE_INFINITY, minY = minX, maxX = Double.NEGATIVE_INFINITY, maxY = maxX;
            int n = 40;
            for (int i = 0; i <= n; i++) {
                for (int j = 0; j <= n; j++) {
                    double lon = geographicBox.west + (geographicBox.east - geographicBox.west) * i / n - pm;
                    double lat = geographicBox.south + (geographicBox.north - geographicBox.south) * j / n;
                    try {
                        ProjCoordinate out = pr.project(new ProjCoordinate(lon, lat), new ProjCoordinate());
                        if (Double.isFinite(out.x) && Double.isFinite(out.y)) {
                            double x = out.x, y = out.y;
                            // proj4j's +axis (e.g. wsu) turns the directions; projected coordinates follow it
                            ProjCoordinate c = new ProjCoordinate(x, y, 0);
                            pr.getAxisOrder().fromENU(c);
                            minX = Math.min(minX, c.x);
                            maxX = Math.max(maxX, c.x);
                            minY = Math.min(minY, c.y);
                            maxY = Math.max(maxY, c.y);
                        }
                    } catch (RuntimeException e) {
                        // outside what the projection can compute: left out
                    }
                }
            }
            if (minX <= maxX) {
                lo[0] = minX;
                hi[0] = maxX;
                lo[1] = minY;
                hi[1] = maxY;
            }
        }
        for (int i = 2; i < dim; i++) {
            lo[i] = cs.axes.get(i).minimum;
            hi[i] = cs.axes.get(i).maximum;
        }
        if (swapXY && dim >= 2) {
            double t = lo[0];
            lo[0] = lo[1];
            lo[1] = t;
            t = hi[0];
            hi[0] = hi[1];
            hi[1] = t;
        }
        envelope = new Box(lo, hi);
        return envelope;
    }

    // ------------------------------------------------------------------ building the description

    /** A copy of a WKT with its first two AXIS elements exchanged. */
    private static Wkt swappedAxes(Wkt w) {
        Wkt c = w.copy();
        List<Object> v = c.values;
        int first = v.indexOf(c.child("AXIS"));
        if (first >= 0 && first + 1 < v.size() && v.get(first + 1) instanceof Wkt
                && ((Wkt) v.get(first + 1)).keyword.equalsIgnoreCase("AXIS")) {
            Object a = v.get(first);
            v.set(first, v.get(first + 1));
            v.set(first + 1, a);
        }
        return c;
    }

    private static Map<String, String> parameters(String def) {
        Map<String, String> m = new HashMap<>();
        for (String tok : def.trim().split("\\s+")) {
            if (!tok.startsWith("+"))
                continue;
            int eq = tok.indexOf('=');
            if (eq < 0)
                m.put(tok.substring(1), "");
            else
                m.put(tok.substring(1, eq), tok.substring(eq + 1));
        }
        return m;
    }

    /** The longitude of the prime meridian, in degrees east of Greenwich. */
    private double primeMeridianDegrees() {
        ProjCoordinate c = new ProjCoordinate(0, 0);
        proj.getProjection().getPrimeMeridian().toGreenwich(c);
        return Math.toDegrees(c.x);
    }

    private static final double DEGREE = Math.PI / 180;

    private static Unit<?> degree() {
        return new TransformedUnit<>("°", Units.RADIAN,
                MultiplyConverter.ofPiExponent(1).concatenate(MultiplyConverter.ofRational(1, 180)));
    }

    /** A unit of the WKT: UNIT["name", factor to metre or radian]. */
    private static Unit<?> unit(Wkt u, boolean angular) {
        if (u == null)
            return null;
        double f = u.number(1);
        String n = u.name() == null ? UNKNOWN_UNIT : u.name();
        if (angular) {
            if (Math.abs(f - DEGREE) < 1e-15)
                return degree();
            return Double.isNaN(f) ? null : new TransformedUnit<>(n, Units.RADIAN, MultiplyConverter.of(f));
        }
        if (f == 1.0)
            return Units.METRE;
        return Double.isNaN(f) ? null : new TransformedUnit<>(n, Units.METRE, MultiplyConverter.of(f));
    }

    private static final String UNKNOWN_UNIT = "unknown unit";

    /** The linear unit of the proj4j definition (its +units / +to_meter). */
    private Unit<?> proj4jLinearUnit() {
        Projection pr = proj.getProjection();
        double f = 1 / pr.getFromMetres();
        if (Math.abs(f - 1) < 1e-12)
            return Units.METRE;
        org.locationtech.proj4j.units.Unit u = pr.getUnits();
        String symbol = u != null && Math.abs(u.value - f) < 1e-12 ? u.abbreviation : "m*" + f;
        return new TransformedUnit<>(symbol, Units.METRE, MultiplyConverter.of(f));
    }

    private static AxisDirection direction(Object o) {
        try {
            return AxisDirection.valueOf(String.valueOf(o).trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return AxisDirection.OTHER;
        }
    }

    private static String abbreviation(String axisName, AxisDirection d, boolean angular) {
        switch (d) {
        case EAST:
        case WEST:
            return angular ? "Lon" : d == AxisDirection.EAST ? "E" : "W";
        case NORTH:
        case SOUTH:
            return angular ? "Lat" : d == AxisDirection.NORTH ? "N" : "S";
        case NORTH_EAST:
            return "NE";
        case NORTH_WEST:
            return "NW";
        case UP:
            return axisName != null && axisName.toLowerCase(Locale.ROOT).contains("ellipsoidal") ? "h" : "H";
        case DOWN:
            return "D";
        case GEOCENTRIC_X:
            return "X";
        case GEOCENTRIC_Y:
            return "Y";
        case GEOCENTRIC_Z:
            return "Z";
        default:
            return axisName == null || axisName.isEmpty() ? "?" : axisName.substring(0, 1);
        }
    }

    /** An axis with the range its kind has: longitude ±180° wrapping, latitude ±90°, any other unbounded. */
    private static Axis axis(String name, AxisDirection d, boolean angular, Unit<?> unit) {
        double min = Double.NEGATIVE_INFINITY, max = Double.POSITIVE_INFINITY;
        RangeMeaning rm = RangeMeaning.EXACT;
        if (angular && (d == AxisDirection.EAST || d == AxisDirection.WEST)) {
            min = -180;
            max = 180;
            rm = RangeMeaning.WRAPAROUND;
        } else if (angular && (d == AxisDirection.NORTH || d == AxisDirection.SOUTH)) {
            min = -90;
            max = 90;
        }
        return new Axis(name, abbreviation(name, d, angular), d, min, max, rm, unit);
    }

    /** The axes of one WKT system node (GEOGCS, PROJCS, GEOCCS, VERT_CS...). */
    private void addAxes(Wkt node, List<Axis> out) {
        String k = node.keyword.toUpperCase(Locale.ROOT);
        boolean geog = k.equals("GEOGCS");
        // proj4j computes geographic coordinates in degrees whatever unit the EPSG system states
        Unit<?> u = geog ? degree() : unit(node.child("UNIT"), false);
        if (u == null)
            u = proj4jLinearUnit();
        for (Wkt a : node.children("AXIS")) {
            String an = a.name();
            Object d = a.values.size() > 1 ? a.values.get(1) : null;
            AxisDirection dir = direction(d);
            boolean angular = geog && (dir == AxisDirection.EAST || dir == AxisDirection.WEST
                    || dir == AxisDirection.NORTH || dir == AxisDirection.SOUTH);
            out.add(axis(an, dir, angular, angular ? u : geog ? Units.METRE : u));
        }
    }

    private CS buildCS() {
        List<Axis> axes = new ArrayList<>();
        String kindName;
        if (wkt != null) {
            String k = wkt.keyword.toUpperCase(Locale.ROOT);
            if (k.equals("COMPD_CS")) {
                for (Wkt part : wkt.systems())
                    addAxes(part, axes);
                kindName = "Compound";
            } else {
                addAxes(wkt, axes);
                kindName = k.equals("GEOGCS") ? "Ellipsoidal" : "Cartesian";
            }
        } else {
            kindName = kind == Kind.GEOGRAPHIC ? "Ellipsoidal" : "Cartesian";
        }
        if (axes.size() < 2) {
            // No WKT (or one without axes): the axes of the proj4j definition, +axis (default enu).
            axes.clear();
            if (kind == Kind.GEOCENTRIC) {
                axes.add(axis("Geocentric X", AxisDirection.GEOCENTRIC_X, false, proj4jLinearUnit()));
                axes.add(axis("Geocentric Y", AxisDirection.GEOCENTRIC_Y, false, proj4jLinearUnit()));
                axes.add(axis("Geocentric Z", AxisDirection.GEOCENTRIC_Z, false, proj4jLinearUnit()));
            } else {
                String order = parameters.getOrDefault("axis", "enu");
                for (int i = 0; i < 2 && i < order.length(); i++) {
                    char c = order.charAt(i);
                    AxisDirection d = c == 'e' ? AxisDirection.EAST : c == 'w' ? AxisDirection.WEST
                            : c == 'n' ? AxisDirection.NORTH : c == 's' ? AxisDirection.SOUTH : AxisDirection.OTHER;
                    boolean ew = d == AxisDirection.EAST || d == AxisDirection.WEST;
                    if (kind == Kind.GEOGRAPHIC)
                        axes.add(axis(ew ? "Geodetic longitude" : "Geodetic latitude", d, true, degree()));
                    else
                        axes.add(axis(d == AxisDirection.EAST ? "Easting" : d == AxisDirection.WEST ? "Westing"
                                : d == AxisDirection.NORTH ? "Northing" : "Southing", d, false, proj4jLinearUnit()));
                }
            }
        }
        if (swapXY && axes.size() >= 2) {
            Axis a = axes.get(0);
            axes.set(0, axes.get(1));
            axes.set(1, a);
        }
        return new CS(kindName, axes);
    }

    /** The horizontal (or geocentric) system node of the WKT, or null. */
    private Wkt horizontalNode() {
        if (wkt == null)
            return null;
        if (wkt.keyword.equalsIgnoreCase("COMPD_CS")) {
            for (Wkt part : wkt.systems())
                if (part.child("DATUM") != null || part.child("GEOGCS") != null)
                    return part;
            return null;
        }
        return wkt;
    }

    private Wkt datumNode() {
        Wkt h = horizontalNode();
        if (h == null)
            return null;
        if (h.child("DATUM") != null)
            return h.child("DATUM");
        Wkt g = h.child("GEOGCS");
        return g == null ? null : g.child("DATUM");
    }

    private DatumImpl buildDatum() {
        Wkt dn = datumNode();
        int dcode = dn != null ? dn.epsgCode() : 0;
        EpsgData.Row gcs = null;
        if (dcode == 0) {
            gcs = EpsgData.row("gcs", code);
            if (gcs == null) {
                EpsgData.Row pcs = EpsgData.row("pcs", code);
                if (pcs != null)
                    gcs = EpsgData.row("gcs", pcs.getInt("SOURCE_GEOGCRS_CODE"));
            }
            if (gcs != null)
                dcode = gcs.getInt("DATUM_CODE");
        }
        EpsgData.Row row = dcode > 0 ? EpsgData.row("gdal_datum", dcode) : null;
        String dname = row != null ? row.get("DATUM_NAME") : null;
        if (dname == null && dn != null)
            dname = dn.name();
        if (dname == null && gcs != null)
            dname = gcs.get("DATUM_NAME");
        if (dname == null) {
            org.locationtech.proj4j.datum.Datum d = proj.getDatum();
            String pn = d == null ? null : d.getName();
            if (pn != null && !pn.toLowerCase(Locale.ROOT).startsWith("user"))
                dname = pn;
        }
        Extent area;
        String areaCode = row != null ? row.get("AREA_OF_USE_CODE") : null;
        area = new ExtentImpl(areaCode != null ? "EPSG area of use " + areaCode + " (its extent is not in the definitions)"
                : null, null);
        return new DatumImpl(dname, dcode, row != null ? row.get("ORIGIN_DESCRIPTION") : null,
                row != null ? Epoch.ofYear(row.get("REALIZATION_EPOCH")) : null, area,
                row != null ? row.get("DATUM_SCOPE") : null, row != null ? row.get("REMARKS") : null);
    }

    private EllipsoidImpl buildEllipsoid() {
        Wkt dn = datumNode();
        Wkt s = dn == null ? null : dn.child("SPHEROID");
        if (s != null)
            return new EllipsoidImpl(s.name(), s.epsgCode(), s.number(1), s.number(2), Double.NaN);
        org.locationtech.proj4j.datum.Ellipsoid e = proj.getDatum() != null ? proj.getDatum().getEllipsoid() : null;
        if (e == null)
            e = proj.getProjection().getEllipsoid();
        if (e == null)
            return new EllipsoidImpl(null, 0, Double.NaN, Double.NaN, Double.NaN);
        return new EllipsoidImpl(e.getName(), 0, e.getA(), Double.NaN, e.getB());
    }

    private ProjectionImpl buildProjection() {
        if (kind != Kind.PROJECTED)
            return new ProjectionImpl("none (+proj=" + parameters.getOrDefault("proj", "") + ")", 0, null);
        Wkt h = horizontalNode();
        Wkt pn = h == null ? null : h.child("PROJECTION");
        if (pn != null && pn.name() != null)
            return new ProjectionImpl(pn.name(), pn.epsgCode(), null);
        return new ProjectionImpl(proj.getProjection().toString(), 0, null);
    }

    /**
     * What the definition bounds: a UTM zone's band (6° of longitude, 0° to 84°N or 80°S to 0°); for a geographic or
     * geocentric system the whole longitude and latitude range; for another projection the bounds proj4j gives it
     * (longitudes relative to its central meridian and prime meridian).
     */
    private GeoBox buildGeographicBox() {
        String p = parameters.getOrDefault("proj", "");
        if (p.equals("utm") && parameters.containsKey("zone")) {
            try {
                int zone = Integer.parseInt(parameters.get("zone").trim());
                boolean south = parameters.containsKey("south");
                // Where GeoTools would give the EPSG area of use, this derives the zone's full
                // band. For example, zone 31 gives 31*6-186 = 0° to 6° east, and 0° to 84°N unless
                // +south is given.
                double west = zone * 6 - 186;
                return new GeoBox(west, west + 6, south ? -80 : 0, south ? 0 : 84,
                        "band of UTM zone " + zone + (south ? "S" : "N"));
            } catch (NumberFormatException e) {
                // not a zone number: the general case below
            }
        }
        if (kind != Kind.PROJECTED)
            return new GeoBox(-180, 180, -90, 90, "whole range of longitude and latitude");
        Projection pr = proj.getProjection();
        double centre = pr.getProjectionLongitudeDegrees() + primeMeridianDegrees();
        double west = centre + pr.getMinLongitudeDegrees(), east = centre + pr.getMaxLongitudeDegrees();
        if (east - west >= 360) {
            west = -180;
            east = 180;
        } else {
            west = Math.max(-180, west);
            east = Math.min(180, east);
        }
        return new GeoBox(west, east, pr.getMinLatitudeDegrees(), pr.getMaxLatitudeDegrees(),
                "bounds of the projection " + pr + " in proj4j");
    }
}
