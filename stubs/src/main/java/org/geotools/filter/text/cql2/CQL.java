/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.filter.text.cql2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.geotools.filter.FiltroSQL;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

/**
 * Reads the CQL the program builds and its users type: BBOX, CONTAINS/INTERSECTS/WITHIN/DISJOINT/CROSSES/TOUCHES/
 * OVERLAPS/EQUALS with a WKT literal, DWITHIN/BEYOND with units, comparisons, [NOT] LIKE/ILIKE, [NOT] IN,
 * IS [NOT] NULL, [NOT] BETWEEN, AND/OR/NOT with parentheses, INCLUDE/EXCLUDE. Keywords in any letter case.
 * Each filter evaluates on a SimpleFeature and can say itself in SQL ({@link FiltroSQL}).
 */
public final class CQL {
    private CQL() {
    }

    public static Filter toFilter(String cql) throws CQLException {
        if (cql == null) throw new CQLException("CQL: the filter text is null");
        return new Parser(cql).parse();
    }

    // ------------------------------------------------------------------ parser (recursive descent on characters)

    private static final class Parser {
        private final String s;
        private int p;

        Parser(String s) {
            this.s = s;
        }

        Node parse() throws CQLException {
            ws();
            if (p >= s.length()) throw error("empty filter");
            Node f = or();
            ws();
            if (p < s.length()) throw error(s.charAt(p) == ')' ? "unbalanced ')'" : "unexpected text after the filter");
            return f;
        }

        private Node or() throws CQLException {
            List<Node> l = new ArrayList<>();
            l.add(and());
            while (kw("OR")) l.add(and());
            return l.size() == 1 ? l.get(0) : new Logic(false, l);
        }

        private Node and() throws CQLException {
            List<Node> l = new ArrayList<>();
            l.add(not());
            while (kw("AND")) l.add(not());
            return l.size() == 1 ? l.get(0) : new Logic(true, l);
        }

        private Node not() throws CQLException {
            return kw("NOT") ? new Not(not()) : primary();
        }

        private Node primary() throws CQLException {
            ws();
            if (p >= s.length()) throw error("a condition is missing");
            if (eat('(')) {
                Node f = or();
                expect(')');
                return f;
            }
            // GeoTools gives back the shared Filter.INCLUDE and Filter.EXCLUDE for these words,
            // while this returns private Const objects, so a check such as filter ==
            // Filter.INCLUDE is false here.
            if (kw("INCLUDE")) return Const.INCLUDE;
            if (kw("EXCLUDE")) return Const.EXCLUDE;
            int start = p;
            String w = bareWord();
            if (w != null) {
                String fn = w.toUpperCase(Locale.ROOT);
                ws();
                if (p < s.length() && s.charAt(p) == '(') {
                    if (isSpatial(fn)) return spatial(fn);
                    p = start;
                    // GeoTools CQL accepts function calls as expressions, for example
                    // strLength(name) > 3, while here any word followed by '(' that is not a
                    // spatial operator is rejected.
                    throw error("unknown function " + w);
                }
                p = start;
                if (fn.equals("AND") || fn.equals("OR")) throw error("a condition is missing before " + fn);
            }
            return predicate();
        }

        private static boolean isSpatial(String fn) {
            // GeoTools CQL also reads RELATE(attr, geometry, pattern), which this list lacks, so
            // RELATE ends in the "unknown function" error.
            return fn.equals("BBOX") || fn.equals("DWITHIN") || fn.equals("BEYOND") || Relate.op(fn) >= 0;
        }

        private Node spatial(String fn) throws CQLException {
            expect('(');
            String attr = attribute();
            expect(',');
            Node n;
            if (fn.equals("BBOX")) {
                double x1 = number(), y1, x2, y2;
                expect(',');
                y1 = number();
                expect(',');
                x2 = number();
                expect(',');
                y2 = number();
                if (eat(',')) { // optional CRS ('EPSG:23031'), ignored: no reprojection here
                    ws();
                    if (p < s.length() && s.charAt(p) == '\'') string();
                    else if (bareWord() == null) throw error("expected a CRS name");
                }
                n = new Bbox(attr, new Envelope(x1, x2, y1, y2));
            } else if (fn.equals("DWITHIN") || fn.equals("BEYOND")) {
                Geometry g = geometry();
                expect(',');
                double d = number();
                expect(',');
                // GeoTools keeps the written distance and its units apart in the filter
                // (getDistance, getDistanceUnits); here the distance is turned into metres and the
                // units dropped, so "2, kilometers" gives 2000 and toString prints "2000.0,
                // meters".
                n = new DWithin(attr, g, d * units(), fn.equals("BEYOND"));
            } else {
                n = new Relate(attr, Relate.op(fn), geometry());
            }
            expect(')');
            return n;
        }

        /** A units word (or quoted string) → metres per unit. */
        private double units() throws CQLException {
            ws();
            int at = p;
            String u = p < s.length() && s.charAt(p) == '\'' ? string() : bareWord();
            if (u == null) throw error("expected distance units (meters, kilometers, feet...)");
            u = u.trim().toLowerCase(Locale.ROOT);
            if (u.equals("statute") || u.equals("nautical")) {
                String w2 = bareWord();
                if (w2 != null) u += " " + w2.toLowerCase(Locale.ROOT);
            }
            switch (u) {
                case "m": case "meter": case "meters": case "metre": case "metres": return 1;
                case "km": case "kilometer": case "kilometers": case "kilometre": case "kilometres": return 1000;
                case "cm": case "centimeter": case "centimeters": case "centimetre": case "centimetres": return 0.01;
                case "mm": case "millimeter": case "millimeters": case "millimetre": case "millimetres": return 0.001;
                case "ft": case "foot": case "feet": return 0.3048;
                case "in": case "inch": case "inches": return 0.0254;
                case "yd": case "yard": case "yards": return 0.9144;
                case "mi": case "mile": case "miles": case "statute mile": case "statute miles": return 1609.344;
                case "nmi": case "nautical mile": case "nautical miles": return 1852;
                default:
                    p = at;
                    throw error("unknown distance units '" + u + "'");
            }
        }

        /** A WKT geometry literal: POINT, LINESTRING, POLYGON, MULTI*, GEOMETRYCOLLECTION, in any letter case. */
        private Geometry geometry() throws CQLException {
            ws();
            int start = p;
            String w = bareWord();
            if (w == null) throw error("expected a WKT geometry (POINT, LINESTRING, POLYGON...)");
            String t = w.toUpperCase(Locale.ROOT);
            if (!t.matches("POINT|LINESTRING|POLYGON|MULTIPOINT|MULTILINESTRING|MULTIPOLYGON|GEOMETRYCOLLECTION")) {
                p = start;
                throw error("expected a WKT geometry (POINT, LINESTRING, POLYGON...)");
            }
            if (!kw("EMPTY")) {
                ws();
                if (p >= s.length() || s.charAt(p) != '(') throw error("expected '(' in the WKT geometry");
                int depth = 0;
                do {
                    char c = s.charAt(p++);
                    if (c == '(') depth++;
                    else if (c == ')') depth--;
                } while (depth > 0 && p < s.length());
                if (depth > 0) throw error("unbalanced '(' in the WKT geometry");
            }
            try {
                return new WKTReader().read(s.substring(start, p).toUpperCase(Locale.ROOT));
            } catch (ParseException | RuntimeException e) {
                p = start;
                throw error("bad WKT geometry (" + e.getMessage() + ")");
            }
        }

        private Node predicate() throws CQLException {
            Expr left = expr();
            ws();
            int op = compOp();
            if (op >= 0) return new Compare(left, op, expr());
            boolean neg = kw("NOT");
            if (kw("LIKE")) return new Like(left, stringLiteral("a LIKE pattern"), false, neg);
            if (kw("ILIKE")) return new Like(left, stringLiteral("an ILIKE pattern"), true, neg);
            if (kw("IN")) {
                expect('(');
                List<Expr> l = new ArrayList<>();
                do l.add(expr()); while (eat(','));
                expect(')');
                return new In(left, l, neg);
            }
            if (kw("BETWEEN")) {
                Expr lo = expr();
                if (!kw("AND")) throw error("expected AND in BETWEEN");
                return new Between(left, lo, expr(), neg);
            }
            if (!neg && kw("IS")) {
                boolean isNot = kw("NOT");
                if (!kw("NULL")) throw error("expected NULL after IS");
                return new IsNull(left, isNot);
            }
            // GeoTools CQL also reads EXISTS, DOES-NOT-EXIST and the temporal BEFORE, AFTER and
            // DURING after an attribute, which all end in this error here.
            throw error(neg ? "expected LIKE, ILIKE, IN or BETWEEN after NOT"
                    : "expected a comparison (= <> < > <= >=), LIKE, ILIKE, IN, IS [NOT] NULL or BETWEEN");
        }

        private int compOp() {
            String[] ops = {"<=", ">=", "<>", "!=", "=", "<", ">"};
            int[] codes = {Compare.LE, Compare.GE, Compare.NE, Compare.NE, Compare.EQ, Compare.LT, Compare.GT};
            for (int i = 0; i < ops.length; i++)
                if (s.startsWith(ops[i], p)) {
                    p += ops[i].length();
                    return codes[i];
                }
            return -1;
        }

        /** An attribute (bare or "double-quoted") or a literal ('string', number, TRUE/FALSE). */
        private Expr expr() throws CQLException {
            ws();
            if (p >= s.length()) throw error("expected an attribute name or a value");
            char c = s.charAt(p);
            if (c == '\'') return new Lit(string());
            if (c == '"' || Character.isLetter(c) || c == '_') {
                int start = p;
                String a = attribute();
                if (s.charAt(start) != '"' && (a.equalsIgnoreCase("TRUE") || a.equalsIgnoreCase("FALSE")))
                    return new Lit(Boolean.valueOf(a.equalsIgnoreCase("TRUE")));
                return new Attr(a);
            }
            // GeoTools CQL allows arithmetic with + - * / between attributes and literals, while
            // here an expression is only one attribute or one literal, so "a + 1 > 2" fails at the
            // '+'.
            if (!(Character.isDigit(c) || c == '.' || c == '-' || c == '+')) throw error("expected an attribute name or a value");
            return new Lit(numberLiteral());
        }

        private String stringLiteral(String what) throws CQLException {
            ws();
            if (p >= s.length() || s.charAt(p) != '\'') throw error("expected " + what + " in single quotes");
            return string();
        }

        /** 'text' with '' for a quote inside. */
        private String string() throws CQLException {
            int start = p++;
            StringBuilder b = new StringBuilder();
            while (p < s.length()) {
                char c = s.charAt(p++);
                if (c != '\'') b.append(c);
                else if (p < s.length() && s.charAt(p) == '\'') b.append(s.charAt(p++));
                else return b.toString();
            }
            p = start;
            throw error("unterminated string");
        }

        private String attribute() throws CQLException {
            ws();
            if (p < s.length() && s.charAt(p) == '"') {
                int start = p++;
                StringBuilder b = new StringBuilder();
                while (p < s.length()) {
                    char c = s.charAt(p++);
                    if (c != '"') b.append(c);
                    else if (p < s.length() && s.charAt(p) == '"') b.append(s.charAt(p++));
                    else if (b.length() == 0) {
                        p = start;
                        throw error("empty attribute name");
                    } else return b.toString();
                }
                p = start;
                throw error("unterminated \"attribute name\"");
            }
            String w = bareWord();
            if (w == null) throw error("expected an attribute name");
            return w;
        }

        private double number() throws CQLException {
            return numberLiteral().doubleValue();
        }

        private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

        /** A Long when written without point or exponent (and it fits), else a Double. */
        private Number numberLiteral() throws CQLException {
            ws();
            java.util.regex.Matcher m = NUMBER.matcher(s).region(p, s.length());
            if (!m.lookingAt() || (m.end() < s.length() && isWordChar(s.charAt(m.end()))))
                throw error("expected a number");
            String t = m.group();
            p = m.end();
            if (m.group(2) == null && m.group(3) == null && !t.contains(".")) {
                try {
                    return Long.valueOf(t.startsWith("+") ? t.substring(1) : t);
                } catch (NumberFormatException tooBig) { /* falls to double */ }
            }
            return Double.valueOf(t);
        }

        private static boolean isWordChar(char c) {
            return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '.';
        }

        /** A bare identifier (letter or _ first), or null (nothing consumed). */
        private String bareWord() {
            ws();
            if (p >= s.length() || !(Character.isLetter(s.charAt(p)) || s.charAt(p) == '_')) return null;
            int start = p;
            while (p < s.length() && isWordChar(s.charAt(p))) p++;
            return s.substring(start, p);
        }

        /** Consumes the keyword (any case, whole word) when it comes next. */
        private boolean kw(String k) {
            ws();
            int e = p + k.length();
            if (!s.regionMatches(true, p, k, 0, k.length()) || (e < s.length() && isWordChar(s.charAt(e)))) return false;
            p = e;
            return true;
        }

        private boolean eat(char c) {
            ws();
            if (p < s.length() && s.charAt(p) == c) {
                p++;
                return true;
            }
            return false;
        }

        private void expect(char c) throws CQLException {
            if (!eat(c)) throw error(p >= s.length() ? "expected '" + c + "' but the text ends" : "expected '" + c + "'");
        }

        private void ws() {
            while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++;
        }

        private CQLException error(String what) {
            String near = p >= s.length() ? "at the end" : "near \"" + s.substring(p, Math.min(s.length(), p + 20)) + "\"";
            return new CQLException("CQL syntax error at character " + (p + 1) + " (" + near + "): " + what + ". Filter: " + s);
        }
    }

    // ------------------------------------------------------------------ filters

    private abstract static class Node implements Filter, FiltroSQL {
        @Override
        public boolean evaluate(Object object) {
            // GeoTools filters evaluate on any Feature and, through property accessors, on other
            // objects; here anything but a SimpleFeature fails, except in Const, which ignores the
            // object.
            return object instanceof SimpleFeature && test((SimpleFeature) object);
        }

        abstract boolean test(SimpleFeature f);

        /** The SQL of a child into a list of its own, so a null child leaves params untouched. */
        static String sub(Node n, List<Object> into, int srid) {
            List<Object> mine = new ArrayList<>();
            String sql = n.aSQL(mine, srid);
            if (sql != null) into.addAll(mine);
            return sql;
        }

        static String quote(String name) {
            return '"' + name.replace("\"", "\"\"") + '"';
        }

        static Geometry geom(SimpleFeature f, String attr) {
            Object g = f.getAttribute(attr);
            return g instanceof Geometry ? (Geometry) g : null;
        }
    }

    private static final class Const extends Node {
        static final Const INCLUDE = new Const(true), EXCLUDE = new Const(false);
        private final boolean value;

        private Const(boolean value) {
            this.value = value;
        }

        @Override
        public boolean evaluate(Object object) {
            return value;
        }

        @Override
        boolean test(SimpleFeature f) {
            return value;
        }

        @Override
        public String aSQL(List<Object> params, int srid) {
            return value ? "1=1" : "1=0";
        }

        @Override
        public String toString() {
            return value ? "INCLUDE" : "EXCLUDE";
        }
    }

    private static final class Logic extends Node {
        private final boolean and;
        private final List<Node> children;

        Logic(boolean and, List<Node> children) {
            this.and = and;
            this.children = children;
        }

        @Override
        boolean test(SimpleFeature f) {
            for (Node c : children)
                if (c.test(f) != and) return !and;
            return and;
        }

        /** AND: the children that translate (the store re-checks in Java); OR: null if any child can't. */
        @Override
        public String aSQL(List<Object> params, int srid) {
            List<Object> mine = new ArrayList<>();
            StringBuilder b = new StringBuilder();
            for (Node c : children) {
                String sql = sub(c, mine, srid);
                if (sql == null) {
                    if (and) continue;
                    return null;
                }
                b.append(b.length() == 0 ? "" : and ? " AND " : " OR ").append('(').append(sql).append(')');
            }
            if (b.length() == 0) return null;
            params.addAll(mine);
            return b.toString();
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder("(");
            for (Node c : children) b.append(b.length() == 1 ? "" : and ? " AND " : " OR ").append(c);
            return b.append(')').toString();
        }
    }

    private static final class Not extends Node {
        private final Node child;

        Not(Node child) {
            this.child = child;
        }

        @Override
        boolean test(SimpleFeature f) {
            return !child.test(f);
        }

        /** Written so that rows where the child is SQL NULL (a null value: false in Java) still pass. */
        @Override
        public String aSQL(List<Object> params, int srid) {
            String sql = sub(child, params, srid);
            return sql == null ? null : "(CASE WHEN (" + sql + ") THEN 0 ELSE 1 END = 1)";
        }

        @Override
        public String toString() {
            return "NOT " + child;
        }
    }

    // ---- attribute conditions

    private interface Expr {
        Object value(SimpleFeature f);

        String sql(List<Object> params);
    }

    private static final class Attr implements Expr {
        final String name;

        Attr(String name) {
            this.name = name;
        }

        @Override
        public Object value(SimpleFeature f) {
            return f.getAttribute(name);
        }

        @Override
        public String sql(List<Object> params) {
            return Node.quote(name);
        }

        @Override
        public String toString() {
            return Node.quote(name);
        }
    }

    private static final class Lit implements Expr {
        final Object value;

        Lit(Object value) {
            this.value = value;
        }

        @Override
        public Object value(SimpleFeature f) {
            return value;
        }

        @Override
        public String sql(List<Object> params) {
            params.add(value);
            return "?";
        }

        @Override
        public String toString() {
            return value instanceof String ? "'" + ((String) value).replace("'", "''") + "'" : String.valueOf(value);
        }
    }

    /**
     * Orders two non-null values: numerically when one is a Number and both read as numbers, as instants for dates,
     * else as strings. null when they can't be ordered.
     */
    static Integer compare(Object a, Object b) {
        if (a == null || b == null) return null;
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = decimal(a), y = decimal(b);
            if (x != null && y != null) return x.compareTo(y);
            Double dx = real(a), dy = real(b); // NaN, Infinity
            if (dx != null && dy != null) return Double.compare(dx, dy);
        }
        if (a instanceof java.util.Date || b instanceof java.util.Date) {
            Long x = time(a), y = time(b);
            if (x != null && y != null) return Long.compare(x, y);
        }
        if (a instanceof Boolean || b instanceof Boolean)
            return String.valueOf(a).toLowerCase(Locale.ROOT).compareTo(String.valueOf(b).toLowerCase(Locale.ROOT));
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static BigDecimal decimal(Object o) {
        try {
            if (o instanceof Number || o instanceof String) return new BigDecimal(o.toString().trim());
        } catch (NumberFormatException e) { /* not a number */ }
        return null;
    }

    private static Double real(Object o) {
        try {
            if (o instanceof Number) return ((Number) o).doubleValue();
            if (o instanceof String) return Double.valueOf(((String) o).trim());
        } catch (NumberFormatException e) { /* not a number */ }
        return null;
    }

    private static Long time(Object o) {
        if (o instanceof java.util.Date) return ((java.util.Date) o).getTime();
        if (!(o instanceof String)) return null;
        String t = ((String) o).trim();
        try {
            return (t.length() <= 10 ? java.sql.Date.valueOf(t) : java.sql.Timestamp.valueOf(t.replace('T', ' '))).getTime();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static final class Compare extends Node {
        static final int EQ = 0, NE = 1, LT = 2, GT = 3, LE = 4, GE = 5;
        private static final String[] SQL = {"=", "<>", "<", ">", "<=", ">="};
        private final Expr left, right;
        private final int op;

        Compare(Expr left, int op, Expr right) {
            this.left = left;
            this.op = op;
            this.right = right;
        }

        @Override
        boolean test(SimpleFeature f) {
            Integer c = compare(left.value(f), right.value(f));
            if (c == null) return false;
            switch (op) {
                case EQ: return c == 0;
                case NE: return c != 0;
                case LT: return c < 0;
                case GT: return c > 0;
                case LE: return c <= 0;
                default: return c >= 0;
            }
        }

        @Override
        public String aSQL(List<Object> params, int srid) {
            String l = left.sql(params);
            return l + " " + SQL[op] + " " + right.sql(params);
        }

        @Override
        public String toString() {
            return left + " " + SQL[op] + " " + right;
        }
    }

    private static final class Like extends Node {
        private final Expr value;
        private final String pattern;
        private final boolean ignoreCase, not;
        private final Pattern regex;

        Like(Expr value, String pattern, boolean ignoreCase, boolean not) {
            this.value = value;
            this.pattern = pattern;
            this.ignoreCase = ignoreCase;
            this.not = not;
            StringBuilder r = new StringBuilder();
            for (int i = 0; i < pattern.length(); i++) {
                char c = pattern.charAt(i);
                if (c == '%') r.append(".*");
                else if (c == '_') r.append('.');
                else if (c == '\\' && i + 1 < pattern.length()) r.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
                else r.append(Pattern.quote(String.valueOf(c)));
            }
            regex = Pattern.compile(r.toString(), Pattern.DOTALL | (ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0));
        }

        @Override
        boolean test(SimpleFeature f) {
            Object v = value.value(f);
            return v != null && regex.matcher(String.valueOf(v)).matches() != not;
        }

        @Override
        public String aSQL(List<Object> params, int srid) {
            String v = value.sql(params);
            params.add(pattern);
            return ignoreCase ? "UPPER(" + v + ")" + (not ? " NOT" : "") + " LIKE UPPER(?)" : v + (not ? " NOT" : "") + " LIKE ?";
        }

        @Override
        public String toString() {
            return value + (not ? " NOT" : "") + (ignoreCase ? " ILIKE " : " LIKE ") + new Lit(pattern);
        }
    }

    private static final class In extends Node {
        private final Expr value;
        private final List<Expr> list;
        private final boolean not;

        In(Expr value, List<Expr> list, boolean not) {
            this.value = value;
            this.list = list;
            this.not = not;
        }

        @Override
        boolean test(SimpleFeature f) {
            Object v = value.value(f);
            if (v == null) return false;
            for (Expr e : list) {
                Integer c = compare(v, e.value(f));
                if (c != null && c == 0) return !not;
            }
            return not;
        }

        @Override
        public String aSQL(List<Object> params, int srid) {
            StringBuilder b = new StringBuilder(value.sql(params)).append(not ? " NOT IN (" : " IN (");
            for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i).sql(params));
            return b.append(')').toString();
        }

        @Override
        public String toString() {
            return value + (not ? " NOT IN " : " IN ") + list;
        }
    }

    private static final class Between extends Node {
        private final Expr value, low, high;
        private final boolean not;

        Between(Expr value, Expr low, Expr high, boolean not) {
            this.value = value;
            this.low = low;
            this.high = high;
            this.not = not;
        }

        @Override
        boolean test(SimpleFeature f) {
            Object v = value.value(f);
            Integer a = compare(v, low.value(f)), b = compare(v, high.value(f));
            if (a == null || b == null) return false;
            return (a >= 0 && b <= 0) != not;
        }

        @Override
        public String aSQL(List<Object> params, int srid) {
            String v = value.sql(params), l = low.sql(params);
            return v + (not ? " NOT" : "") + " BETWEEN " + l + " AND " + high.sql(params);
        }

        @Override
        public String toString() {
            return value + (not ? " NOT" : "") + " BETWEEN " + low + " AND " + high;
        }
    }

    private static final class IsNull extends Node {
        private final Expr value;
        private final boolean not;

        IsNull(Expr value, boolean not) {
            this.value = value;
            this.not = not;
        }

        @Override
        boolean test(SimpleFeature f) {
            if (value instanceof Attr && !(has(f, ((Attr) value).name))) return false; // no such attribute
            return (value.value(f) == null) != not;
        }

        private static boolean has(SimpleFeature f, String name) {
            try {
                SimpleFeatureType t = f.getFeatureType();
                return t == null || t.getDescriptor(name) != null;
            } catch (RuntimeException e) {
                return true;
            }
        }

        @Override
        public String aSQL(List<Object> params, int srid) {
            return value.sql(params) + (not ? " IS NOT NULL" : " IS NULL");
        }

        @Override
        public String toString() {
            return value + (not ? " IS NOT NULL" : " IS NULL");
        }
    }

    // ---- geometry conditions

    private static final GeometryFactory GF = new GeometryFactory();

    /** The attribute's geometry intersects the box. */
    private static final class Bbox extends Node {
        private final String attr;
        private final Envelope box;
        private final Geometry boxGeometry;

        Bbox(String attr, Envelope box) {
            this.attr = attr;
            this.box = box;
            this.boxGeometry = GF.toGeometry(box);
        }

        @Override
        boolean test(SimpleFeature f) {
            Geometry g = geom(f, attr);
            return g != null && !g.isEmpty() && g.getEnvelopeInternal().intersects(box) && g.intersects(boxGeometry);
        }

        @Override
        public String aSQL(List<Object> params, int srid) {
            params.add(box.getMinX());
            params.add(box.getMinY());
            params.add(box.getMaxX());
            params.add(box.getMaxY());
            return quote(attr) + " && ST_MakeEnvelope(?,?,?,?," + srid + ")";
        }

        @Override
        public String toString() {
            return "BBOX(" + quote(attr) + ", " + box.getMinX() + ", " + box.getMinY() + ", " + box.getMaxX() + ", " + box.getMaxY() + ")";
        }
    }

    /** attr.relation(literal) for the named spatial predicates. */
    private static final class Relate extends Node {
        private static final String[] NAMES = {"CONTAINS", "INTERSECTS", "WITHIN", "DISJOINT", "CROSSES", "TOUCHES", "OVERLAPS", "EQUALS"};
        private static final String[] SQL = {"ST_Contains", "ST_Intersects", "ST_Within", "ST_Disjoint", "ST_Crosses", "ST_Touches", "ST_Overlaps", "ST_Equals"};
        private final String attr;
        private final int op;
        private final Geometry literal;

        Relate(String attr, int op, Geometry literal) {
            this.attr = attr;
            this.op = op;
            this.literal = literal;
        }

        static int op(String name) {
            return java.util.Arrays.asList(NAMES).indexOf(name);
        }

        @Override
        boolean test(SimpleFeature f) {
            Geometry g = geom(f, attr);
            if (g == null) return false;
            switch (op) {
                case 0: return g.contains(literal);
                case 1: return g.intersects(literal);
                case 2: return g.within(literal);
                case 3: return g.disjoint(literal);
                case 4: return g.crosses(literal);
                case 5: return g.touches(literal);
                case 6: return g.overlaps(literal);
                default: return g.equalsTopo(literal);
            }
        }

        @Override
        public String aSQL(List<Object> params, int srid) {
            params.add(literal.toText());
            return SQL[op] + "(" + quote(attr) + ", ST_GeomFromText(?, " + srid + "))";
        }

        @Override
        public String toString() {
            return NAMES[op] + "(" + quote(attr) + ", " + literal.toText() + ")";
        }
    }

    /** attr within distance (metres) of the literal; BEYOND is the opposite. */
    private static final class DWithin extends Node {
        private final String attr;
        private final Geometry literal;
        private final double distance;
        private final boolean beyond;

        DWithin(String attr, Geometry literal, double distance, boolean beyond) {
            this.attr = attr;
            this.literal = literal;
            this.distance = distance;
            this.beyond = beyond;
        }

        @Override
        boolean test(SimpleFeature f) {
            Geometry g = geom(f, attr);
            return g != null && !g.isEmpty() && g.isWithinDistance(literal, distance) != beyond;
        }

        @Override
        public String aSQL(List<Object> params, int srid) {
            params.add(literal.toText());
            params.add(distance);
            return (beyond ? "NOT " : "") + "ST_DWithin(" + quote(attr) + ", ST_GeomFromText(?, " + srid + "), ?)";
        }

        @Override
        public String toString() {
            return (beyond ? "BEYOND(" : "DWITHIN(") + quote(attr) + ", " + literal.toText() + ", " + distance + ", meters)";
        }
    }
}
