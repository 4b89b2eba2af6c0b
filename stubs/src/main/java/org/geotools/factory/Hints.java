/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.factory;

/** Factory hints; none are used here. */
public class Hints {
}
