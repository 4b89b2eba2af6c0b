/*
 * Stand-in for GeoTools/GeoAPI's org.opengis.feature.Feature, which no registry here serves.
 * Only the members the program calls are declared here.
 */
package org.opengis.feature;

public interface Feature {
}
