/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.referencing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The EPSG definitions that the proj4j-epsg artifact ships, read from the class path once and kept:
 * <ul>
 * <li>{@code proj4/nad/epsg}: for each code, its name (the comment line above it) and its PROJ.4 parameters, from
 * which proj4j builds the system and its transforms;</li>
 * <li>{@code proj4/wkt/epsg.properties}: the WKT of most codes (names of the datum, ellipsoid and projection, axes,
 * units), written with longitude or easting first;</li>
 * <li>{@code proj4/gdal_datum.csv}, {@code gcs.csv}, {@code pcs.csv}: the EPSG datum table (origin, realization epoch,
 * scope, remarks, area-of-use code) and which datum each geographic/projected code uses.</li>
 * </ul>
 */
final class EpsgData {
    /** One code of nad/epsg. */
    static final class Definition {
        final int code;
        final String name;
        final String parameters;

        Definition(int code, String name, String parameters) {
            this.code = code;
            this.name = name;
            this.parameters = parameters;
        }
    }

    /** One row of a CSV table, read by column name. */
    static final class Row {
        private final Map<String, Integer> columns;
        private final List<String> cells;

        Row(Map<String, Integer> columns, List<String> cells) {
            this.columns = columns;
            this.cells = cells;
        }

        /** The cell, trimmed, or null when the column is absent or the cell empty. */
        String get(String column) {
            Integer i = columns.get(column.toUpperCase());
            if (i == null || i >= cells.size())
                return null;
            String s = cells.get(i).trim();
            return s.isEmpty() ? null : s;
        }

        int getInt(String column) {
            String s = get(column);
            try {
                return s == null ? 0 : Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static Map<Integer, Definition> definitions;
    private static Properties wkt;
    private static final Map<String, Map<Integer, Row>> tables = new HashMap<>();

    private EpsgData() {
    }

    /** The nad/epsg entry of a code, or null when proj4j does not define it. */
    static synchronized Definition definition(int code) {
        if (definitions == null)
            definitions = readDefinitions();
        return definitions.get(code);
    }

    /** All codes proj4j defines, with their entries. */
    static synchronized Map<Integer, Definition> definitions() {
        if (definitions == null)
            definitions = readDefinitions();
        return Collections.unmodifiableMap(definitions);
    }

    /** The WKT text of a code, or null when the WKT file does not hold it. */
    static synchronized String wkt(int code) {
        if (wkt == null) {
            Properties p = new Properties();
            try (InputStream in = open("proj4/wkt/epsg.properties")) {
                if (in != null)
                    p.load(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
                // an unreadable file holds no WKT: the descriptions fall back on the PROJ.4 parameters
            }
            wkt = p;
        }
        return wkt.getProperty(Integer.toString(code));
    }

    /** All codes that have WKT, with it. */
    static synchronized Properties allWkt() {
        wkt(0);
        return wkt;
    }

    /** The row of a code in proj4/&lt;table&gt;.csv (first column = code), or null. */
    static synchronized Row row(String table, int code) {
        Map<Integer, Row> t = tables.get(table);
        if (t == null) {
            t = readTable("proj4/" + table + ".csv");
            tables.put(table, t);
        }
        return t.get(code);
    }

    // ------------------------------------------------------------------ reading

    private static InputStream open(String resource) {
        ClassLoader cl = EpsgData.class.getClassLoader();
        InputStream in = cl == null ? null : cl.getResourceAsStream(resource);
        return in != null ? in : ClassLoader.getSystemResourceAsStream(resource);
    }

    private static Map<Integer, Definition> readDefinitions() {
        Map<Integer, Definition> m = new HashMap<>();
        try (InputStream in = open("proj4/nad/epsg")) {
            if (in == null)
                return m;
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String comment = null;
            for (String line; (line = r.readLine()) != null;) {
                line = line.trim();
                if (line.startsWith("#")) {
                    comment = line.substring(1).trim();
                    continue;
                }
                if (!line.startsWith("<")) {
                    comment = null;
                    continue;
                }
                int close = line.indexOf('>');
                if (close < 0)
                    continue;
                int code;
                try {
                    code = Integer.parseInt(line.substring(1, close).trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                String params = line.substring(close + 1);
                int end = params.lastIndexOf("<>");
                if (end >= 0)
                    params = params.substring(0, end);
                m.put(code, new Definition(code, comment, params.trim()));
                comment = null;
            }
        } catch (IOException e) {
            // what was read stays usable
        }
        return m;
    }

    private static Map<Integer, Row> readTable(String resource) {
        Map<Integer, Row> m = new HashMap<>();
        try (InputStream in = open(resource)) {
            if (in == null)
                return m;
            Reader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            List<String> header = record(r);
            if (header == null)
                return m;
            Map<String, Integer> cols = new HashMap<>();
            for (int i = 0; i < header.size(); i++)
                cols.put(header.get(i).trim().toUpperCase(), i);
            for (List<String> rec; (rec = record(r)) != null;) {
                if (rec.isEmpty() || rec.get(0).startsWith("#"))
                    continue;
                try {
                    m.putIfAbsent(Integer.parseInt(rec.get(0).trim()), new Row(cols, rec));
                } catch (NumberFormatException e) {
                    // a comment or note line
                }
            }
        } catch (IOException e) {
            // what was read stays usable
        }
        return m;
    }

    /** One CSV record (quoted cells may hold commas, doubled quotes and line breaks), or null at the end. */
    private static List<String> record(Reader r) throws IOException {
        List<String> cells = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false, any = false;
        for (int c; (c = r.read()) != -1;) {
            any = true;
            if (quoted) {
                if (c == '"') {
                    r.mark(1);
                    int n = r.read();
                    if (n == '"') {
                        cell.append('"');
                    } else {
                        quoted = false;
                        if (n != -1)
                            r.reset();
                    }
                } else {
                    cell.append((char) c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                cells.add(cell.toString());
                cell.setLength(0);
            } else if (c == '\n') {
                cells.add(cell.toString());
                return cells;
            } else if (c != '\r') {
                cell.append((char) c);
            }
        }
        if (!any)
            return null;
        cells.add(cell.toString());
        return cells;
    }
}
