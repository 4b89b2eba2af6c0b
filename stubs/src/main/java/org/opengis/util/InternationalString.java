/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.util;

/** A text of the definitions (scope, remarks, descriptions); the program only prints it, through toString(). */
public interface InternationalString {
}
