/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.filter;

import java.util.List;

/** A filter that a database store can also say in SQL; the store still checks each row with evaluate. */
public interface FiltroSQL {
    /**
     * A SQL condition that holds at least for the rows the filter passes, each value a ? appended to params;
     * attribute names double-quoted, geometries as ST_GeomFromText(?, srid). null when it can't be said in SQL.
     */
    String aSQL(List<Object> params, int srid);
}
