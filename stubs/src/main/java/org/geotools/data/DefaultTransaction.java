/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Holds the changes made through the stores it was given to; commit writes them all, rollback drops them. */
public class DefaultTransaction implements Transaction {
    private final List<AbstractDataStore.Cambio> cambios = new ArrayList<AbstractDataStore.Cambio>();
    private final Set<AbstractDataStore> almacenes = new LinkedHashSet<AbstractDataStore>();

    /**
     * This stub drops the handle, while GeoTools keeps it to name the transaction.
     */
    public DefaultTransaction(String handle) {
    }

    void agregar(AbstractDataStore almacen, AbstractDataStore.Cambio cambio) {
        almacenes.add(almacen);
        cambios.add(cambio);
    }

    public void commit() throws IOException {
        try {
            for (AbstractDataStore a : almacenes)
                a.comenzar();
            for (AbstractDataStore.Cambio c : cambios)
                c.aplicar();
            for (AbstractDataStore a : almacenes)
                a.confirmar();
        } catch (IOException e) {
            for (AbstractDataStore a : almacenes)
                a.deshacer();
            throw e;
        } finally {
            close();
        }
    }

    public void rollback() throws IOException {
        close();
    }

    public void close() {
        cambios.clear();
        almacenes.clear();
    }
}
