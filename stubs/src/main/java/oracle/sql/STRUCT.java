/* Stand-in for the Oracle JDBC driver: no Oracle server can run here. Only what this program uses: the value GeometryConverter.toSDO makes. */
package oracle.sql;

import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

/** A structured value: its SQL type name and its attributes, in order. */
public class STRUCT implements Struct {
    private final String tipo;
    private final Object[] atributos;

    /**
     * Oracle's STRUCT is built from a StructDescriptor and a connection; this one takes only the
     * type name.
     */
    public STRUCT(String sqlTypeName, Object[] attributes) {
        this.tipo = sqlTypeName;
        this.atributos = attributes.clone();
    }

    public String getSQLTypeName() {
        return tipo;
    }

    public Object[] getAttributes() {
        return atributos.clone();
    }

    public Object[] getAttributes(Map<String, Class<?>> map) throws SQLException {
        return getAttributes();
    }
}
