/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureCollections;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.Filter;
import org.opengis.filter.identity.FeatureId;

import com.vividsolutions.jts.geom.Geometry;

/**
 * A store whose subclass reads and writes the rows; this class gives the feature sources, filters in Java
 * what the subclass hands back, and runs the changes at once or at the commit of the transaction.
 */
public abstract class AbstractDataStore implements DataStore {

    /** One change, run at once or at commit. */
    interface Cambio {
        void aplicar() throws IOException;
    }

    /** The rows of the type in insertion order; may hand more rows than the filter passes (null = all). */
    protected abstract List<SimpleFeature> leer(String typeName, Filter filtro) throws IOException;

    /** Adds a copy of the feature under a fresh id, or under its own when its user data holds Hints.USE_PROVIDED_FID (database and memory stores; a shapefile numbers its rows). */
    protected abstract void insertar(String typeName, SimpleFeature feature) throws IOException;

    /** Writes the values of the feature over the row with its id. */
    protected abstract void actualizar(String typeName, SimpleFeature feature) throws IOException;

    protected abstract void borrar(String typeName, String id) throws IOException;

    /** Before the changes of a commit (or of one change made at once). */
    protected void comenzar() throws IOException {
    }

    /** After them all. */
    protected void confirmar() throws IOException {
    }

    /** When one of them failed. */
    protected void deshacer() {
    }

    public void dispose() {
    }

    public SimpleFeatureSource getFeatureSource(String typeName) throws IOException {
        return new Fuente(getSchema(typeName));
    }

    public FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriterAppend(final String typeName, final Transaction transaction) throws IOException {
        final SimpleFeatureType tipo = getSchema(typeName);
        return new FeatureWriter<SimpleFeatureType, SimpleFeature>() {
            SimpleFeature actual;

            public SimpleFeature next() {
                actual = new SimpleFeatureBuilder(tipo).buildFeature(null);
                return actual;
            }

            public void write() throws IOException {
                final SimpleFeature f = actual;
                ejecutar(transaction, new Cambio() {
                    public void aplicar() throws IOException {
                        insertar(typeName, f);
                    }
                });
            }

            public void close() {
            }
        };
    }

    List<SimpleFeature> filtrar(String typeName, Filter filtro) throws IOException {
        List<SimpleFeature> lista = new ArrayList<SimpleFeature>();
        for (SimpleFeature f : leer(typeName, filtro))
            if (filtro == null || filtro.evaluate(f))
                lista.add(f);
        return lista;
    }

    void ejecutar(Transaction transaccion, Cambio cambio) throws IOException {
        // Here only a DefaultTransaction holds changes back. Null, which is where a source starts,
        // and any other transaction write at once. GeoTools sources start on
        // Transaction.AUTO_COMMIT and refuse a null transaction.
        if (transaccion instanceof DefaultTransaction) {
            ((DefaultTransaction) transaccion).agregar(this, cambio);
            return;
        }
        comenzar();
        try {
            cambio.aplicar();
        } catch (IOException e) {
            deshacer();
            throw e;
        }
        confirmar();
    }

    /** The features of one type, writable. */
    class Fuente implements SimpleFeatureStore {
        final SimpleFeatureType tipo;
        Transaction transaccion;

        Fuente(SimpleFeatureType tipo) {
            this.tipo = tipo;
        }

        public SimpleFeatureType getSchema() {
            return tipo;
        }

        public SimpleFeatureCollection getFeatures() throws IOException {
            return getFeatures(null);
        }

        public SimpleFeatureCollection getFeatures(Filter filter) throws IOException {
            SimpleFeatureCollection c = FeatureCollections.newCollection();
            // The rows are read at once from the store alone, so changes still held by the
            // source's transaction are not seen. In GeoTools a source in a transaction sees its
            // own pending changes and reads lazily when iterated.
            for (SimpleFeature f : filtrar(tipo.getTypeName(), filter))
                c.add(f);
            return c;
        }

        public ReferencedEnvelope getBounds() throws IOException {
            ReferencedEnvelope e = new ReferencedEnvelope();
            for (SimpleFeature f : filtrar(tipo.getTypeName(), null))
                if (f.getDefaultGeometry() != null)
                    e.expandToInclude(((Geometry) f.getDefaultGeometry()).getEnvelopeInternal());
            return e;
        }

        public void setTransaction(Transaction transaction) {
            transaccion = transaction;
        }

        public List<FeatureId> addFeatures(FeatureCollection<SimpleFeatureType, SimpleFeature> features) throws IOException {
            final List<SimpleFeature> nuevas = new ArrayList<SimpleFeature>();
            List<FeatureId> ids = new ArrayList<FeatureId>();
            SimpleFeatureIterator it = (SimpleFeatureIterator) features.features();
            while (it.hasNext()) {
                SimpleFeature f = it.next();
                nuevas.add(SimpleFeatureBuilder.copy(f));
                // The ids returned are the incoming features' own, which can differ from the ids
                // insertar gives the copies. GeoTools returns the ids the store wrote.
                ids.add(f.getIdentifier());
            }
            it.close();
            ejecutar(transaccion, new Cambio() {
                public void aplicar() throws IOException {
                    for (SimpleFeature f : nuevas)
                        insertar(tipo.getTypeName(), f);
                }
            });
            return ids;
        }

        public void modifyFeatures(AttributeDescriptor type, Object value, Filter filter) throws IOException {
            modifyFeatures(new AttributeDescriptor[] { type }, new Object[] { value }, filter);
        }

        public void modifyFeatures(final AttributeDescriptor[] types, final Object[] values, final Filter filter) throws IOException {
            ejecutar(transaccion, new Cambio() {
                public void aplicar() throws IOException {
                    for (SimpleFeature f : filtrar(tipo.getTypeName(), filter)) {
                        for (int i = 0; i < types.length; i++)
                            f.setAttribute(types[i].getName(), values[i]);
                        actualizar(tipo.getTypeName(), f);
                    }
                }
            });
        }

        public void removeFeatures(final Filter filter) throws IOException {
            ejecutar(transaccion, new Cambio() {
                public void aplicar() throws IOException {
                    for (SimpleFeature f : filtrar(tipo.getTypeName(), filter))
                        borrar(tipo.getTypeName(), f.getID());
                }
            });
        }
    }
}
