/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. No Oracle server can run here, so there is no SDO_GEOMETRY: the STRUCT holds the geometry's WKB. */
package org.geotools.data.oracle.sdo;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;
import oracle.sql.STRUCT;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBWriter;

/** Turns JTS geometries into the values the Oracle store writes as geometries. */
public class GeometryConverter {

    /** The connection may be null: the conversion doesn't use it. */
    public GeometryConverter(OracleConnection connection) {
    }

    /** The geometry as a STRUCT of type MDSYS.SDO_GEOMETRY holding its SRID and WKB (null for null). */
    public STRUCT toSDO(Geometry geom) throws SQLException {
        if (geom == null)
            return null;
        try {
            boolean z = geom.getCoordinate() != null && !Double.isNaN(geom.getCoordinate().z);
            // Unlike this STRUCT of SRID and WKB, GeoTools builds an SDO_GEOMETRY of element info
            // and ordinates through the connection.
            return new STRUCT("MDSYS.SDO_GEOMETRY", new Object[] { geom.getSRID(), new WKBWriter(z ? 3 : 2).write(geom) });
        } catch (RuntimeException e) {
            throw new SQLException("Can't convert " + geom.getGeometryType() + ": " + e.getMessage(), e);
        }
    }
}
