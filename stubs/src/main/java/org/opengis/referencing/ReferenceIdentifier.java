/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing;

/** A name or code of an object; the program only prints and compares its toString(). */
public interface ReferenceIdentifier {
}
