/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.util;

/** An alias of an identified object; the program only prints the collection that holds them. */
public interface GenericName {
}
