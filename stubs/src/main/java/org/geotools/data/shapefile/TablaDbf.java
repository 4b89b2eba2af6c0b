/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.shapefile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;

import com.vividsolutions.jts.geom.Geometry;

/** The attribute part of a shapefile (.dbf), through javadbf: its columns, reading and writing. */
final class TablaDbf {
    private static final int MAX_C = 254;
    private static final int MAX_N = 254;

    private TablaDbf() {
    }

    /** One column of the table. */
    static final class Columna {
        /** The name in the .dbf (at most 10 characters). */
        final String nombre;
        /** The attribute name in the type it was made from (for matching features of that type). */
        final String original;
        /** String, Integer, Long, Double, Boolean or java.util.Date. */
        final Class<?> clase;
        /** C, N, F, L or D. */
        final char tipo;
        /** Length and decimals read from the file, or 0 to size by the values. */
        final int longitud;
        final int decimales;

        Columna(String nombre, String original, Class<?> clase, char tipo, int longitud, int decimales) {
            this.nombre = nombre;
            this.original = original;
            this.clase = clase;
            this.tipo = tipo;
            this.longitud = longitud;
            this.decimales = decimales;
        }
    }

    /** The contents of a .dbf: its columns and its records (values already of the column classes). */
    static final class Contenido {
        final List<Columna> columnas;
        final List<Object[]> filas;

        Contenido(List<Columna> columnas, List<Object[]> filas) {
            this.columnas = columnas;
            this.filas = filas;
        }
    }

    // ------------------------------------------------------------------ columns

    /** The column for an attribute of a feature type; names are cut to 10 characters and kept unique. */
    static Columna columnaPara(String nombre, Class<?> binding, Set<String> usados) {
        String n = nombreUnico(nombre, usados);
        if (binding == Integer.class || binding == Short.class || binding == Byte.class)
            return new Columna(n, nombre, Integer.class, 'N', 0, 0);
        if (binding == Long.class || binding == BigInteger.class)
            return new Columna(n, nombre, Long.class, 'N', 0, 0);
        if (binding == Double.class || binding == Float.class || binding == BigDecimal.class || (binding != null && Number.class.isAssignableFrom(binding)))
            return new Columna(n, nombre, Double.class, 'N', 0, 0);
        if (binding == Boolean.class)
            return new Columna(n, nombre, Boolean.class, 'L', 1, 0);
        if (binding != null && Date.class.isAssignableFrom(binding))
            return new Columna(n, nombre, Date.class, 'D', 8, 0);
        return new Columna(n, nombre, String.class, 'C', 0, 0);
    }

    private static String nombreUnico(String nombre, Set<String> usados) {
        String n = nombre == null ? "" : nombre.trim();
        if (n.isEmpty())
            n = "CAMPO";
        if (n.length() > 10)
            n = n.substring(0, 10);
        String candidato = n;
        for (int i = 1; usados.contains(candidato.toUpperCase(Locale.ROOT)); i++) {
            String sufijo = Integer.toString(i);
            candidato = (n.length() + sufijo.length() > 10 ? n.substring(0, 10 - sufijo.length()) : n) + sufijo;
        }
        usados.add(candidato.toUpperCase(Locale.ROOT));
        return candidato;
    }

    /** The column for a field read from a .dbf. */
    private static Columna columnaLeida(DBFField f) {
        String n = f.getName();
        DBFDataType t = f.getType();
        int l = f.getLength();
        int d = f.getDecimalCount();
        switch (t) {
        case CHARACTER:
        case VARCHAR:
            return new Columna(n, n, String.class, 'C', l, 0);
        case NUMERIC:
            if (d == 0)
                return new Columna(n, n, l > 9 ? Long.class : Integer.class, 'N', l, 0);
            return new Columna(n, n, Double.class, 'N', l, d);
        case FLOATING_POINT:
            return new Columna(n, n, Double.class, 'F', l, d);
        case LOGICAL:
            return new Columna(n, n, Boolean.class, 'L', 1, 0);
        case DATE:
            return new Columna(n, n, Date.class, 'D', 8, 0);
        case LONG:
        case AUTOINCREMENT:
            return new Columna(n, n, Integer.class, 'N', 0, 0);
        case DOUBLE:
        case CURRENCY:
            return new Columna(n, n, Double.class, 'N', 0, 0);
        case TIMESTAMP:
        case TIMESTAMP_DBASE7:
            return new Columna(n, n, Date.class, 'D', 8, 0);
        default:
            return new Columna(n, n, String.class, 'C', 0, 0);
        }
    }

    // ------------------------------------------------------------------ values

    /** The value as one of the column class, or null when it has no such form. */
    static Object convertir(Object v, Class<?> clase) {
        if (v == null)
            return null;
        if (clase == String.class) {
            if (v instanceof String)
                return v;
            if (v instanceof BigDecimal)
                return ((BigDecimal) v).toPlainString();
            return String.valueOf(v);
        }
        if (clase == Integer.class || clase == Long.class) {
            Long l = entero(v);
            if (l == null)
                return null;
            // a value out of the int range stays a Long rather than wrap
            return clase == Integer.class && l.longValue() == l.intValue() ? (Object) Integer.valueOf(l.intValue()) : l;
        }
        if (clase == Double.class) {
            if (v instanceof Number) {
                double d = ((Number) v).doubleValue();
                return Double.isNaN(d) || Double.isInfinite(d) ? null : Double.valueOf(d);
            }
            if (v instanceof Boolean)
                return ((Boolean) v) ? 1.0 : 0.0;
            try {
                double d = Double.parseDouble(v.toString().trim());
                return Double.isNaN(d) || Double.isInfinite(d) ? null : Double.valueOf(d);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (clase == Boolean.class) {
            if (v instanceof Boolean)
                return v;
            if (v instanceof Number)
                return ((Number) v).doubleValue() != 0;
            String s = v.toString().trim().toUpperCase(Locale.ROOT);
            if (s.equals("T") || s.equals("Y") || s.equals("S") || s.equals("TRUE") || s.equals("1"))
                return Boolean.TRUE;
            if (s.equals("F") || s.equals("N") || s.equals("FALSE") || s.equals("0"))
                return Boolean.FALSE;
            return null;
        }
        if (clase == Date.class) {
            if (v instanceof Date)
                return new Date(((Date) v).getTime());
            if (v instanceof java.util.Calendar)
                return ((java.util.Calendar) v).getTime();
            return null;
        }
        return v;
    }

    private static Long entero(Object v) {
        if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte)
            return ((Number) v).longValue();
        if (v instanceof Boolean)
            return ((Boolean) v) ? 1L : 0L;
        try {
            BigDecimal b = v instanceof BigDecimal ? (BigDecimal) v : v instanceof BigInteger ? new BigDecimal((BigInteger) v) : v instanceof Number ? BigDecimal.valueOf(((Number) v).doubleValue()) : new BigDecimal(v.toString().trim());
            return b.setScale(0, RoundingMode.HALF_UP).longValue();
        } catch (NumberFormatException e) {
            return null; // also NaN and infinite doubles
        }
    }

    // ------------------------------------------------------------------ reading

    /** The charset named in a .cpg file, or null. */
    static Charset charsetDeCpg(String texto) {
        if (texto == null)
            return null;
        String s = texto.trim();
        if (s.isEmpty())
            return null;
        String[] candidatos = { s, "windows-" + s, "ISO-8859-" + s.replaceFirst("^8859[-_]?", ""), "cp" + s };
        if (s.equals("88591"))
            return StandardCharsets.ISO_8859_1;
        if (s.equalsIgnoreCase("UTF8"))
            return StandardCharsets.UTF_8;
        for (String c : candidatos) {
            try {
                if (Charset.isSupported(c))
                    return Charset.forName(c);
            } catch (Exception e) {
                // next
            }
        }
        return null;
    }

    /** The charset of the language driver byte of a .dbf header, ISO-8859-1 when unknown. */
    static Charset charsetDeCabecera(byte[] dbf) {
        int ldid = dbf.length > 29 ? dbf[29] & 0xff : 0;
        String nombre;
        switch (ldid) {
        case 0x01:
            nombre = "IBM437";
            break;
        case 0x02:
            nombre = "IBM850";
            break;
        case 0x03:
        case 0x57:
            nombre = "windows-1252";
            break;
        case 0x64:
            nombre = "IBM852";
            break;
        case 0xC8:
            nombre = "windows-1250";
            break;
        default:
            return StandardCharsets.ISO_8859_1;
        }
        return Charset.isSupported(nombre) ? Charset.forName(nombre) : StandardCharsets.ISO_8859_1;
    }

    /** Reads a whole .dbf: every record, deleted ones too, so record i matches shape i. */
    static Contenido leer(byte[] dbf, Charset charset) throws IOException {
        List<Columna> columnas = new ArrayList<Columna>();
        List<Object[]> filas = new ArrayList<Object[]>();
        if (sinColumnas(dbf))
            return new Contenido(columnas, filas);
        try {
            DBFReader r = new DBFReader(new ByteArrayInputStream(dbf), charset, true);
            try {
                // with deleted rows shown the reader puts a "deleted" flag first
                int n = r.getFieldCount();
                int primero = n > 0 && "deleted".equals(r.getField(0).getName()) ? 1 : 0;
                for (int i = primero; i < n; i++)
                    columnas.add(columnaLeida(r.getField(i)));
                Object[] fila;
                while ((fila = r.nextRecord()) != null) {
                    Object[] valores = new Object[columnas.size()];
                    for (int i = 0; i < valores.length && i + primero < fila.length; i++)
                        valores[i] = convertir(sinFechaCero(fila[i + primero]), columnas.get(i).clase);
                    filas.add(valores);
                }
            } finally {
                r.close();
            }
        } catch (DBFException e) {
            throw new IOException("Bad .dbf file: " + e.getMessage(), e);
        }
        return new Contenido(columnas, filas);
    }

    /** Whether the header declares no fields (its length leaves no room for a field descriptor). */
    private static boolean sinColumnas(byte[] dbf) {
        return dbf.length < 32 + 32 || ((dbf[8] & 0xff) | (dbf[9] & 0xff) << 8) < 32 + 32 + 1;
    }

    /** null for the "00000000" some programs write for no date (javadbf makes it a date before year 1). */
    private static Object sinFechaCero(Object v) {
        if (!(v instanceof Date))
            return v;
        GregorianCalendar c = new GregorianCalendar();
        c.setTime((Date) v);
        return c.get(Calendar.ERA) == GregorianCalendar.BC ? null : v;
    }

    /** Only the columns of a .dbf. */
    static List<Columna> leerColumnas(byte[] dbf, Charset charset) throws IOException {
        List<Columna> columnas = new ArrayList<Columna>();
        if (sinColumnas(dbf))
            return columnas;
        try {
            DBFReader r = new DBFReader(new ByteArrayInputStream(dbf), charset);
            try {
                for (int i = 0; i < r.getFieldCount(); i++)
                    columnas.add(columnaLeida(r.getField(i)));
            } finally {
                r.close();
            }
        } catch (DBFException e) {
            throw new IOException("Bad .dbf file: " + e.getMessage(), e);
        }
        return columnas;
    }

    // ------------------------------------------------------------------ writing

    /**
     * Writes the records (values of the column classes) under the columns; each field is sized to hold
     * its values, never narrower than it was read.
     */
    static void escribir(List<Columna> columnas, List<Object[]> filas, Charset charset, OutputStream salida) throws IOException {
        if (columnas.isEmpty()) {
            salida.write(sinCampos(filas.size()));
            return;
        }
        DBFField[] campos = new DBFField[columnas.size()];
        for (int i = 0; i < campos.length; i++)
            campos[i] = campo(columnas.get(i), i, filas, charset);
        try {
            DBFWriter w = new DBFWriter(salida, charset);
            w.setFields(campos);
            for (Object[] fila : filas) {
                Object[] registro = new Object[campos.length];
                for (int i = 0; i < campos.length; i++)
                    registro[i] = valorDbf(columnas.get(i), fila[i], campos[i]);
                w.addRecord(registro);
            }
            w.close();
        } catch (DBFException e) {
            throw new IOException("Can't write the .dbf file: " + e.getMessage(), e);
        }
    }

    /** A table of no fields (which javadbf won't write): the header, then one deletion flag per record. */
    private static byte[] sinCampos(int registros) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(33 + registros + 1).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        GregorianCalendar hoy = new GregorianCalendar();
        b.put((byte) 3).put((byte) (hoy.get(Calendar.YEAR) - 1900)).put((byte) (hoy.get(Calendar.MONTH) + 1)).put((byte) hoy.get(Calendar.DAY_OF_MONTH));
        b.putInt(registros).putShort((short) 33).putShort((short) 1);
        b.position(32);
        b.put((byte) 0x0D);
        for (int i = 0; i < registros; i++)
            b.put((byte) ' ');
        b.put((byte) 0x1A);
        return b.array();
    }

    private static DBFField campo(Columna c, int indice, List<Object[]> filas, Charset charset) throws IOException {
        switch (c.tipo) {
        case 'L':
            return new DBFField(c.nombre, DBFDataType.LOGICAL);
        case 'D':
            return new DBFField(c.nombre, DBFDataType.DATE);
        case 'C': {
            int l = 0;
            for (Object[] f : filas) {
                Object v = convertir(f[indice], String.class);
                if (v != null)
                    l = Math.max(l, ((String) v).getBytes(charset).length);
            }
            if (c.longitud > 0)
                l = Math.max(l, c.longitud);
            else if (l == 0)
                l = MAX_C;
            return new DBFField(c.nombre, DBFDataType.CHARACTER, Math.min(Math.max(l, 1), MAX_C));
        }
        default: {
            DBFDataType tipo = c.tipo == 'F' ? DBFDataType.FLOATING_POINT : DBFDataType.NUMERIC;
            if (c.clase == Integer.class || c.clase == Long.class) {
                int l = c.longitud > 0 ? c.longitud : c.clase == Integer.class ? 9 : 19;
                for (Object[] f : filas) {
                    Object v = convertir(f[indice], Long.class);
                    if (v != null)
                        l = Math.max(l, v.toString().length());
                }
                return new DBFField(c.nombre, tipo, l, 0);
            }
            int d = c.longitud > 0 ? c.decimales : 9;
            int l = c.longitud > 0 ? c.longitud : 19;
            int enteros = 0;
            for (Object[] f : filas) {
                Object v = convertir(f[indice], Double.class);
                if (v != null)
                    enteros = Math.max(enteros, BigDecimal.valueOf((Double) v).setScale(0, RoundingMode.DOWN).toPlainString().length() + 1);
            }
            if (enteros + (d > 0 ? d + 1 : 0) > MAX_N)
                d = Math.max(0, MAX_N - enteros - 1);
            if (enteros > MAX_N)
                throw new IOException("Value too large for the .dbf field " + c.nombre);
            l = Math.min(MAX_N, Math.max(l, enteros + (d > 0 ? d + 1 : 0)));
            return new DBFField(c.nombre, tipo, l, d);
        }
        }
    }

    private static Object valorDbf(Columna c, Object v, DBFField campo) {
        switch (c.tipo) {
        case 'C': {
            Object s = convertir(v, String.class);
            return s;
        }
        case 'L':
            return convertir(v, Boolean.class);
        case 'D':
            return convertir(v, Date.class);
        default:
            if (c.clase == Integer.class || c.clase == Long.class)
                return convertir(v, Long.class);
            Object d = convertir(v, Double.class);
            return d == null ? null : BigDecimal.valueOf((Double) d).setScale(campo.getDecimalCount(), RoundingMode.HALF_UP);
        }
    }

    /** Whether a binding is a JTS geometry. */
    static boolean esGeometria(Class<?> c) {
        return c != null && Geometry.class.isAssignableFrom(c);
    }

    static Set<String> nombres() {
        return new HashSet<String>();
    }
}
