/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.filter.identity;

/** toString() is getID(). */
public interface FeatureId {
    String getID();
}
