/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.feature.simple;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class SimpleFeatureBuilder {
    private final SimpleFeatureTypeImpl tipo;
    private Object[] valores;
    private int siguiente;

    public SimpleFeatureBuilder(SimpleFeatureType tipo) {
        this.tipo = (SimpleFeatureTypeImpl) tipo;
        valores = new Object[tipo.getAttributeCount()];
    }

    /** The value of the next attribute. */
    public void add(Object valor) {
        valores[siguiente] = SimpleFeatureImpl.convertir(tipo.getDescriptor(siguiente), valor);
        siguiente++;
    }

    public void set(String nombre, Object valor) {
        int i = tipo.indice(nombre);
        if (i < 0)
            throw new IllegalArgumentException("No attribute " + nombre);
        valores[i] = SimpleFeatureImpl.convertir(tipo.getDescriptor(i), valor);
    }

    /** The feature of the values given so far; the builder starts again empty. */
    public SimpleFeature buildFeature(String id) {
        SimpleFeature f = new SimpleFeatureImpl(tipo, valores, id);
        valores = new Object[tipo.getAttributeCount()];
        siguiente = 0;
        return f;
    }

    public static SimpleFeature build(SimpleFeatureType tipo, Object[] valores, String id) {
        // Values are stored as given, without the geometry conversion that add and set apply,
        // whereas GeoTools' build converts them as add does.
        return new SimpleFeatureImpl(tipo, valores, id);
    }

    /** A copy with the same id, values and user data. */
    public static SimpleFeature copy(SimpleFeature f) {
        SimpleFeature copia = new SimpleFeatureImpl(f.getFeatureType(), f.getAttributes().toArray(), f.getID());
        copia.getUserData().putAll(f.getUserData());
        return copia;
    }
}
