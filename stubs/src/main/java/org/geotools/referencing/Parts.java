/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.referencing;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.measure.Unit;

import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.Envelope;
import org.opengis.metadata.extent.Extent;
import org.opengis.metadata.extent.GeographicBoundingBox;
import org.opengis.referencing.IdentifiedObject;
import org.opengis.referencing.ReferenceIdentifier;
import org.opengis.referencing.cs.AxisDirection;
import org.opengis.referencing.cs.CoordinateSystem;
import org.opengis.referencing.cs.CoordinateSystemAxis;
import org.opengis.referencing.cs.RangeMeaning;
import org.opengis.referencing.datum.Datum;
import org.opengis.referencing.datum.Ellipsoid;
import org.opengis.referencing.operation.Projection;
import org.opengis.util.GenericName;
import org.opengis.util.InternationalString;

/** The objects a coordinate reference system is described by, each holding what the definitions give. */
final class Parts {
    /** What is shown where the definitions hold nothing. */
    static final String UNKNOWN = "unknown";

    private Parts() {
    }

    /** A text. */
    static final class Text implements InternationalString {
        private final String text;

        Text(String text) {
            this.text = text == null ? UNKNOWN : text;
        }

        @Override
        public String toString() {
            return text;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Text && ((Text) o).text.equals(text);
        }

        @Override
        public int hashCode() {
            return text.hashCode();
        }
    }

    /** A name or code; prints as "codeSpace:code", or the bare code when it has no code space. */
    static final class Id implements ReferenceIdentifier {
        final String codeSpace;
        final String code;

        Id(String codeSpace, String code) {
            this.codeSpace = codeSpace;
            this.code = code == null ? UNKNOWN : code;
        }

        @Override
        public String toString() {
            return codeSpace == null ? code : codeSpace + ":" + code;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Id && ((Id) o).toString().equals(toString());
        }

        @Override
        public int hashCode() {
            return toString().hashCode();
        }
    }

    /** The identification every described object has. */
    static class Named implements IdentifiedObject {
        final Id name;
        final Set<ReferenceIdentifier> identifiers;
        final Text remarks;

        Named(String name, int epsgCode, String remarks) {
            this.name = new Id(null, name);
            this.identifiers = epsgCode > 0 ? Collections.<ReferenceIdentifier>singleton(new Id("EPSG", Integer.toString(epsgCode)))
                    : Collections.<ReferenceIdentifier>emptySet();
            // Missing remarks become the text "unknown" rather than null, whereas GeoTools
            // identified objects return null from getRemarks when none were given.
            this.remarks = new Text(remarks);
        }

        @Override
        public ReferenceIdentifier getName() {
            return name;
        }

        /** The definitions hold no aliases. */
        @Override
        public Collection<GenericName> getAlias() {
            return Collections.emptyList();
        }

        @Override
        public Set<ReferenceIdentifier> getIdentifiers() {
            return identifiers;
        }

        @Override
        public InternationalString getRemarks() {
            return remarks;
        }

        @Override
        public String toString() {
            return identifiers.isEmpty() ? name.toString() : name + " [" + identifiers.iterator().next() + "]";
        }
    }

    /** One axis. */
    static final class Axis extends Named implements CoordinateSystemAxis {
        final String abbreviation;
        final AxisDirection direction;
        final double minimum, maximum;
        final RangeMeaning rangeMeaning;
        final Unit<?> unit;

        Axis(String name, String abbreviation, AxisDirection direction, double minimum, double maximum,
                RangeMeaning rangeMeaning, Unit<?> unit) {
            super(name, 0, null);
            this.abbreviation = abbreviation;
            this.direction = direction;
            this.minimum = minimum;
            this.maximum = maximum;
            this.rangeMeaning = rangeMeaning;
            this.unit = unit;
        }

        @Override
        public String getAbbreviation() {
            return abbreviation;
        }

        @Override
        public AxisDirection getDirection() {
            return direction;
        }

        @Override
        public double getMinimumValue() {
            return minimum;
        }

        @Override
        public double getMaximumValue() {
            return maximum;
        }

        @Override
        public RangeMeaning getRangeMeaning() {
            return rangeMeaning;
        }

        @Override
        public Unit<?> getUnit() {
            return unit;
        }

        @Override
        public String toString() {
            return name + " (" + abbreviation + "): " + direction + ", " + unit + ", " + minimum + " to " + maximum
                    + " " + rangeMeaning;
        }
    }

    /** The axes of a system; its name says what kind of coordinate system it is and lists the axes. */
    static final class CS extends Named implements CoordinateSystem {
        final List<Axis> axes;

        CS(String kind, List<Axis> axes) {
            super(describe(kind, axes), 0, null);
            this.axes = axes;
        }

        private static String describe(String kind, List<Axis> axes) {
            StringBuilder b = new StringBuilder(kind).append(" CS ").append(axes.size()).append("D: ");
            for (int i = 0; i < axes.size(); i++) {
                Axis a = axes.get(i);
                b.append(i == 0 ? "" : ", ").append(a.name).append(" (").append(a.abbreviation).append(", ")
                        .append(a.direction).append(", ").append(a.unit).append(')');
            }
            return b.toString();
        }

        @Override
        public int getDimension() {
            return axes.size();
        }

        @Override
        public CoordinateSystemAxis getAxis(int dimension) throws IndexOutOfBoundsException {
            return axes.get(dimension);
        }
    }

    /** A realization epoch as the EPSG datum table gives it (a year, possibly with decimals), or an unknown one. */
    static final class Epoch extends Date {
        private static final long serialVersionUID = 1L;
        private final String text;
        private final boolean known;

        private Epoch(long millis, String text, boolean known) {
            super(millis);
            this.text = text;
            this.known = known;
        }

        /** The epoch of a (decimal) year, e.g. "1989" = the start of 1989 UTC; null when the text is not a year. */
        static Epoch ofYear(String text) {
            if (text == null)
                return null;
            try {
                double y = Double.parseDouble(text.trim());
                int year = (int) Math.floor(y);
                long start = java.time.LocalDate.of(year, 1, 1).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
                long end = java.time.LocalDate.of(year + 1, 1, 1).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
                return new Epoch(start + Math.round((y - year) * (end - start)), text.trim(), true);
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** An epoch the definitions do not give: prints "unknown", and every reading of its time throws. */
        static Epoch unknown() {
            return new Epoch(0L, UNKNOWN, false);
        }

        private void check() {
            if (!known)
                throw new UnsupportedOperationException("The definitions give no realization epoch");
        }

        @Override
        public long getTime() {
            // Unlike java.util.Date, whose getTime always returns the stored milliseconds, this
            // throws UnsupportedOperationException for an unknown epoch.
            check();
            return super.getTime();
        }

        @Override
        @Deprecated
        public int getYear() {
            check();
            return super.getYear();
        }

        @Override
        @Deprecated
        public int getMonth() {
            check();
            return super.getMonth();
        }

        @Override
        @Deprecated
        public int getDate() {
            check();
            return super.getDate();
        }

        @Override
        @Deprecated
        public int getDay() {
            check();
            return super.getDay();
        }

        @Override
        @Deprecated
        public int getHours() {
            check();
            return super.getHours();
        }

        @Override
        @Deprecated
        public int getMinutes() {
            check();
            return super.getMinutes();
        }

        @Override
        @Deprecated
        public int getSeconds() {
            check();
            return super.getSeconds();
        }

        @Override
        @Deprecated
        public String toLocaleString() {
            // java.util.Date would format its stored time here, which for an unknown epoch's zero
            // milliseconds is the 1970 epoch; this prints "unknown" instead.
            return known ? super.toLocaleString() : text;
        }

        @Override
        @Deprecated
        public String toGMTString() {
            return known ? super.toGMTString() : text;
        }

        @Override
        public String toString() {
            // Gives the table's own text, e.g. "1989", not the date-and-time form of
            // java.util.Date.toString, even for a known epoch.
            return text;
        }

        @Override
        public boolean equals(Object o) {
            // java.util.Date compares stored milliseconds, so two dates at zero would be equal;
            // here an unknown epoch equals only itself, and a known one equals only another known
            // Epoch at the same time.
            return known ? o instanceof Epoch && ((Epoch) o).known && super.equals(o) : o == this;
        }

        @Override
        public int hashCode() {
            return known ? super.hashCode() : System.identityHashCode(this);
        }
    }

    /** A datum with what the EPSG datum table says of it. */
    static final class DatumImpl extends Named implements Datum {
        final Text anchor, scope;
        final Epoch epoch;
        final Extent domain;

        DatumImpl(String name, int code, String anchor, Epoch epoch, Extent domain, String scope, String remarks) {
            super(name, code, remarks);
            this.anchor = new Text(anchor);
            // A datum without an epoch gets an Epoch whose getTime throws, whereas GeoTools datums
            // return null from getRealizationEpoch when the epoch is unknown.
            this.epoch = epoch == null ? Epoch.unknown() : epoch;
            this.domain = domain;
            this.scope = new Text(scope);
        }

        @Override
        public InternationalString getAnchorPoint() {
            return anchor;
        }

        @Override
        public Date getRealizationEpoch() {
            return epoch;
        }

        @Override
        public Extent getDomainOfValidity() {
            return domain;
        }

        @Override
        public InternationalString getScope() {
            return scope;
        }
    }

    /** An ellipsoid: semi-major axis and inverse flattening (or semi-minor axis), in metres. */
    static final class EllipsoidImpl extends Named implements Ellipsoid {
        final double semiMajor, inverseFlattening, semiMinor;

        EllipsoidImpl(String name, int code, double semiMajor, double inverseFlattening, double semiMinor) {
            super(name, code, null);
            this.semiMajor = semiMajor;
            this.inverseFlattening = inverseFlattening;
            this.semiMinor = semiMinor;
        }

        @Override
        public String toString() {
            String s = super.toString() + ": a=" + semiMajor + " m";
            if (!Double.isNaN(inverseFlattening) && inverseFlattening != 0 && !Double.isInfinite(inverseFlattening))
                return s + ", 1/f=" + inverseFlattening;
            if (!Double.isNaN(semiMinor))
                return s + ", b=" + semiMinor + " m";
            return s;
        }
    }

    /** A map projection, or for a system that is not projected the statement that it has none. */
    static final class ProjectionImpl extends Named implements Projection {
        ProjectionImpl(String name, int code, String remarks) {
            super(name, code, remarks);
        }
    }

    /** A longitude/latitude box in degrees (Greenwich), with where it comes from. */
    static final class GeoBox implements GeographicBoundingBox {
        final double west, east, south, north;
        final String source;

        GeoBox(double west, double east, double south, double north, String source) {
            this.west = west;
            this.east = east;
            this.south = south;
            this.north = north;
            this.source = source;
        }

        @Override
        public String toString() {
            return "longitude " + west + "° to " + east + "°, latitude " + south + "° to " + north + "° (" + source + ")";
        }
    }

    /** A domain: a description, and a box when one is known. */
    static final class ExtentImpl implements Extent {
        final Text description;
        final GeoBox box;

        ExtentImpl(String description, GeoBox box) {
            this.description = new Text(description);
            this.box = box;
        }

        @Override
        public InternationalString getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return description.toString();
        }
    }

    /** A position. */
    static final class Position implements DirectPosition {
        private final double[] ordinates;

        Position(double... ordinates) {
            this.ordinates = ordinates.clone();
        }

        @Override
        public double[] getCoordinate() {
            return ordinates.clone();
        }

        @Override
        public double[] getCoordinates() {
            return ordinates.clone();
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder("POINT(");
            for (int i = 0; i < ordinates.length; i++)
                b.append(i == 0 ? "" : " ").append(ordinates[i]);
            return b.append(')').toString();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Position && Arrays.equals(((Position) o).ordinates, ordinates);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(ordinates);
        }
    }

    /** A box in a system's own coordinates; NaN ordinates are ones that could not be computed. */
    static final class Box implements Envelope {
        private final Position lower, upper;

        Box(double[] lower, double[] upper) {
            this.lower = new Position(lower);
            this.upper = new Position(upper);
        }

        @Override
        public DirectPosition getLowerCorner() {
            return lower;
        }

        @Override
        public DirectPosition getUpperCorner() {
            return upper;
        }

        @Override
        public String toString() {
            return "Envelope[" + lower + ", " + upper + "]";
        }
    }
}
