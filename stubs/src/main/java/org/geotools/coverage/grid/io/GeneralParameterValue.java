/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.geotools.coverage.grid.io;

/** A reading parameter. The program passes none (null), so the readers here take no parameters. */
public interface GeneralParameterValue {
}
