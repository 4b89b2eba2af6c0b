/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data.memory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.geotools.data.AbstractDataStore;
import org.geotools.factory.Hints;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;

/** Types and their features held in memory while the store lives. */
public class MemoryDataStore extends AbstractDataStore {
    private final Map<String, SimpleFeatureType> tipos = new LinkedHashMap<String, SimpleFeatureType>();
    private final Map<String, List<SimpleFeature>> filas = new LinkedHashMap<String, List<SimpleFeature>>();
    private int ultimoId;

    public MemoryDataStore() {
    }

    public MemoryDataStore(SimpleFeatureType tipo) {
        createSchema(tipo);
    }

    public String[] getTypeNames() {
        return tipos.keySet().toArray(new String[0]);
    }

    public SimpleFeatureType getSchema(String typeName) throws IOException {
        if (!tipos.containsKey(typeName))
            throw new IOException("No type " + typeName);
        return tipos.get(typeName);
    }

    public void createSchema(SimpleFeatureType tipo) {
        // A type name that already exists is replaced here and its features are dropped, where
        // GeoTools's MemoryDataStore throws an IOException for a type it already holds.
        tipos.put(tipo.getTypeName(), tipo);
        filas.put(tipo.getTypeName(), new ArrayList<SimpleFeature>());
    }

    protected List<SimpleFeature> leer(String typeName, Filter filtro) throws IOException {
        getSchema(typeName);
        List<SimpleFeature> copia = new ArrayList<SimpleFeature>();
        for (SimpleFeature f : filas.get(typeName))
            copia.add(SimpleFeatureBuilder.copy(f));
        return copia;
    }

    protected void insertar(String typeName, SimpleFeature f) throws IOException {
        String id = Boolean.TRUE.equals(f.getUserData().get(Hints.USE_PROVIDED_FID)) ? f.getID() : typeName + "." + (++ultimoId);
        filas.get(getSchema(typeName).getTypeName()).add(SimpleFeatureBuilder.build(tipos.get(typeName), f.getAttributes().toArray(), id));
    }

    protected void actualizar(String typeName, SimpleFeature f) {
        List<SimpleFeature> lista = filas.get(typeName);
        for (int i = 0; i < lista.size(); i++)
            if (lista.get(i).getID().equals(f.getID()))
                lista.set(i, SimpleFeatureBuilder.copy(f));
    }

    protected void borrar(String typeName, String id) {
        List<SimpleFeature> lista = filas.get(typeName);
        for (int i = lista.size() - 1; i >= 0; i--)
            if (lista.get(i).getID().equals(id))
                lista.remove(i);
    }
}
