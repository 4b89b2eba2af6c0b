/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.referencing;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of well-known text (WKT 1) as the EPSG definitions of proj4j-epsg write it:
 * {@code KEYWORD["name", value, CHILD[...], ...]}. Quoted texts are kept as String, numbers as Double, bare words
 * (AXIS directions such as EAST) as Word, sub-elements as Wkt.
 */
final class Wkt {
    /** A bare word inside a node, such as the direction of an AXIS. */
    static final class Word {
        final String text;

        Word(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    final String keyword;
    final List<Object> values = new ArrayList<>();

    Wkt(String keyword) {
        this.keyword = keyword;
    }

    /** The first value when it is a quoted text (the name of most nodes), else null. */
    String name() {
        return !values.isEmpty() && values.get(0) instanceof String ? (String) values.get(0) : null;
    }

    /** The i-th value as a number, or NaN. */
    double number(int i) {
        return i < values.size() && values.get(i) instanceof Double ? (Double) values.get(i) : Double.NaN;
    }

    /** The first child node with this keyword, or null. */
    Wkt child(String kw) {
        for (Object o : values)
            if (o instanceof Wkt && ((Wkt) o).keyword.equalsIgnoreCase(kw))
                return (Wkt) o;
        return null;
    }

    /** The child nodes with this keyword, in order. */
    List<Wkt> children(String kw) {
        List<Wkt> l = new ArrayList<>();
        for (Object o : values)
            if (o instanceof Wkt && ((Wkt) o).keyword.equalsIgnoreCase(kw))
                l.add((Wkt) o);
        return l;
    }

    /** The child nodes that are coordinate reference systems (the parts of a COMPD_CS). */
    List<Wkt> systems() {
        List<Wkt> l = new ArrayList<>();
        for (Object o : values)
            if (o instanceof Wkt && ((Wkt) o).keyword.toUpperCase().endsWith("CS"))
                l.add((Wkt) o);
        return l;
    }

    /** The code of this node's AUTHORITY["EPSG","code"], or 0. */
    int epsgCode() {
        Wkt a = child("AUTHORITY");
        if (a == null || a.values.size() < 2 || !"EPSG".equalsIgnoreCase(String.valueOf(a.values.get(0))))
            return 0;
        try {
            return Integer.parseInt(String.valueOf(a.values.get(1)).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** This node written back as WKT. */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(keyword).append('[');
        for (int i = 0; i < values.size(); i++) {
            if (i > 0)
                b.append(", ");
            Object v = values.get(i);
            if (v instanceof String)
                b.append('"').append(((String) v).replace("\"", "\"\"")).append('"');
            else if (v instanceof Double)
                b.append(numberText((Double) v));
            else
                b.append(v);
        }
        return b.append(']').toString();
    }

    private static String numberText(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15)
            return Long.toString((long) d) + ".0";
        return Double.toString(d);
    }

    /** A deep copy, so a copy's values can be reordered without touching the cached original. */
    Wkt copy() {
        Wkt c = new Wkt(keyword);
        for (Object o : values)
            c.values.add(o instanceof Wkt ? ((Wkt) o).copy() : o);
        return c;
    }

    // ------------------------------------------------------------------ parsing

    /** Parses one WKT element; throws IllegalArgumentException on text that is not WKT. */
    static Wkt parse(String text) {
        int[] pos = { 0 };
        Wkt w = element(text, pos);
        skipSpace(text, pos);
        if (pos[0] != text.length())
            throw new IllegalArgumentException("Unexpected text after the WKT at " + pos[0]);
        return w;
    }

    private static Wkt element(String s, int[] pos) {
        skipSpace(s, pos);
        String kw = word(s, pos);
        if (kw.isEmpty())
            throw new IllegalArgumentException("A WKT keyword was expected at " + pos[0]);
        skipSpace(s, pos);
        if (pos[0] >= s.length() || (s.charAt(pos[0]) != '[' && s.charAt(pos[0]) != '('))
            throw new IllegalArgumentException("'[' was expected after " + kw);
        char close = s.charAt(pos[0]) == '[' ? ']' : ')';
        pos[0]++;
        Wkt w = new Wkt(kw);
        while (true) {
            skipSpace(s, pos);
            if (pos[0] >= s.length())
                throw new IllegalArgumentException("Unclosed " + kw);
            char c = s.charAt(pos[0]);
            if (c == close) {
                pos[0]++;
                return w;
            }
            if (c == ',') {
                pos[0]++;
                continue;
            }
            if (c == '"') {
                w.values.add(quoted(s, pos));
            } else if (c == '-' || c == '+' || c == '.' || Character.isDigit(c)) {
                int start = pos[0]++;
                while (pos[0] < s.length() && "0123456789.eE+-".indexOf(s.charAt(pos[0])) >= 0)
                    pos[0]++;
                w.values.add(Double.valueOf(s.substring(start, pos[0])));
            } else {
                int start = pos[0];
                String wd = word(s, pos);
                if (wd.isEmpty())
                    throw new IllegalArgumentException("Unexpected '" + c + "' at " + start);
                skipSpace(s, pos);
                if (pos[0] < s.length() && (s.charAt(pos[0]) == '[' || s.charAt(pos[0]) == '(')) {
                    pos[0] = start;
                    w.values.add(element(s, pos));
                } else {
                    w.values.add(new Word(wd));
                }
            }
        }
    }

    private static String quoted(String s, int[] pos) {
        StringBuilder b = new StringBuilder();
        pos[0]++;
        while (pos[0] < s.length()) {
            char c = s.charAt(pos[0]++);
            if (c == '"') {
                if (pos[0] < s.length() && s.charAt(pos[0]) == '"') {
                    b.append('"');
                    pos[0]++;
                } else {
                    return b.toString();
                }
            } else {
                b.append(c);
            }
        }
        throw new IllegalArgumentException("Unclosed quoted text");
    }

    private static String word(String s, int[] pos) {
        int start = pos[0];
        while (pos[0] < s.length() && (Character.isLetterOrDigit(s.charAt(pos[0])) || s.charAt(pos[0]) == '_'))
            pos[0]++;
        return s.substring(start, pos[0]);
    }

    private static void skipSpace(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0])))
            pos[0]++;
    }
}
