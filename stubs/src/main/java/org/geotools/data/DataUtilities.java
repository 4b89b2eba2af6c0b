/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import org.geotools.feature.SchemaException;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeImpl;
import org.opengis.feature.simple.SimpleFeatureType;

public class DataUtilities {

    /** A type from "name:Type[:srid=N],…" (Type a short name such as String or MultiPolygon, or a class name). */
    public static SimpleFeatureType createType(String nombre, String especificacion) throws SchemaException {
        return SimpleFeatureTypeImpl.desdeTexto(nombre, especificacion);
    }
}
