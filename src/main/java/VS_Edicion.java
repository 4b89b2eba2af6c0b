/*
 * Edits feature layers held in GeoTools data stores and keeps them consistent with a
 * layer-to-layer topology matrix. The writers build a feature from a JTS geometry, add it in a
 * transaction and record an undo entry through ventanaVista.sesionTareas. The vertex tools take
 * the selected feature, rebuild its geometry with a vertex inserted, moved or removed, and hand it
 * to a VS_ComportamientoTopologico for the matrix rules before writing it back. The topology
 * methods first fill four shared, index-aligned lists (lstCapasP, lstFeatures, lstFeaturesAnt,
 * lstFeaturesSource) through consultaBBOX, then cut, merge or subtract geometries per rule.
 * modificarFeatures then writes back each entry whose geometry no longer matches its saved copy.
 * Polygon-with-polygon operations go through java.awt.geom.Area via the two converters, and other
 * pairings use JTS overlay operations.
 */
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureSource;
import org.geotools.data.FeatureStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureCollections;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.opengis.feature.Feature;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.Id;

/**
 * Clase para añadir nuevos objetos a un datastore: (archivo,servidor)
 */
public class VS_Edicion {

    SimpleFeature sFeature;
    /**
     * Feature source of the layer that escribirFeatures, escribirFeature and escribir last opened.
     * They read its schema and cast it to FeatureStore to add features, so that layer must be
     * writable.
     */
    SimpleFeatureSource featureSource;
    /**
     * Application object whose lstDataStores list is indexed by a server's numConexion to reach
     * the DataStore of a layer.
     */
    aplicacion laApl;
    /**
     * Transaction slot shared by several writers. Each writer that assigns a new
     * DefaultTransaction here closes it in a finally block once its add, modify or remove has run.
     */
    DefaultTransaction transaction;
    //Para corrección topológica
    ArrayList lstCapasP = new ArrayList();
    /**
     * Neighbour features appended by consultaBBOX. Index k here lines up with lstCapasP (its
     * layer), lstFeaturesAnt (its untouched copy) and lstFeaturesSource (its source). The topology
     * rules replace the geometry of these very objects in place.
     */
    ArrayList lstFeatures = new ArrayList();
    /**
     * Copies taken with SimpleFeatureBuilder.copy when an entry enters lstFeatures.
     * modificarFeatures uses them to tell which geometries a rule changed and to hand the old
     * state to the undo list.
     */
    ArrayList lstFeaturesAnt = new ArrayList();
    /**
     * Source each lstFeatures entry came from. modificarFeatures casts it to FeatureStore to write
     * the new geometry.
     */
    ArrayList lstFeaturesSource = new ArrayList();
    /**
     * View window that supplies the layer tree, the topology matrix, the selection, the undo
     * session (sesionTareas) and the canvas redrawn after vertex edits.
     */
    VS_VentanaVista ventanaVista;
    /**
     * Feature being corrected by corregirTopologiaModelo. While it is non-null, consultaBBOX
     * leaves out any feature with the same ID, so a feature is not listed as its own neighbour.
     * Nothing in this class sets it back to null.
     */
    SimpleFeature sfActual = null;
    /**
     * The same feature as sfActual, kept as a plain Feature.
     */
    Feature fActual = null;
    /**
     * Last feature read back by escribirFeatures or escribirFeature after their commit.
     */
    Feature fEscrito = null;
    //Almacena en que capa del arbol esta
    int numCapaActual = 0;

    /**
     * Store access later goes through laApl, while the tree, matrix, selection, undo session and
     * canvas go through ventanaVista.
     */
    public VS_Edicion(aplicacion laAplicacion, VS_VentanaVista ventanaV) {
        laApl = laAplicacion;
        ventanaVista = ventanaV;
    }

    /**
     * Adds one new feature per geometry in rasgos to the layer of capaP, each in its own
     * transaction, then records all successful adds as one undo task of kind 1. For each geometry,
     * a feature is built from the layer schema, given the geometry, added and committed. The store
     * is then read in full, and the last feature returned is kept as the written one and copied. A
     * failed add shows a message and rolls back that geometry only, and later geometries are still
     * tried.
     */
    public void escribirFeatures(CapasProyecto capaP, ArrayList rasgos) {
        /**
         * Datos de la capa
         */
        VS_ServidorBD server = capaP.infoServidor;
        // numConexion indexes laApl.lstDataStores. For database stores, capaP.tabla is the type
        // name used as is.
        DataStore dataStore = (DataStore) laApl.lstDataStores.get(server.numConexion);
        String tabla = capaP.tabla;
        /**
         * Tipo de servidor
         */
        String tipoServidor = server.tipoServidor;
        System.out.println("pasa escribir 2");
        try {
            // tipoServidor is compared with equals, so it must not be null for the layer passed
            // in.
            if (tipoServidor.equals("SHAPEFILE")) {
                /*
                 * En un shapefile el tablename es la de los nombres de los
                 * ficheros en el directorio
                 */
                String[] typeNames = dataStore.getTypeNames();
                // The loop leaves tabla at the last type name the store reports. With a single
                // type in the store that is the only one, and an empty array keeps capaP.tabla.
                for (int i = 0; i < typeNames.length; i++) {
                    tabla = typeNames[i];
                }
            }
            /*
             * Tabla feature source con la que voy a trabajar
             */
            featureSource = dataStore.getFeatureSource(tabla);
        } catch (IOException iOException) {
            // Returns before anything is written, so no undo task is recorded when the source
            // cannot be opened.
            System.out.println("Tratar excepcion feature source:" + iOException);
            return;
        }
        System.out.println("pasa escribir 3");
        /*
         * Esquema de la tabla con la que trabaja
         */
        SimpleFeatureType schema = (SimpleFeatureType) featureSource.getSchema();
        System.out.println("pasa escribir 4");
        /**
         * Feature que se lee
         */
        Feature feature = null;
        //Copias de seguridad
        ArrayList lstFeapanAnt = new ArrayList();
        // These are the before and after lists handed to nuevaTarea. For an add, both sides hold
        // the same copy of each written feature. The two source lists repeat the layer's source
        // once per feature, so all four keep equal indexes.
        ArrayList lstFfeSourcePAnt = new ArrayList();
        ArrayList lstFeaturesNuevos = new ArrayList();
        ArrayList lstFeaSourceNuevos = new ArrayList();
        // Each element of rasgos must be a JTS Geometry, or this cast throws.
        for (int i = 0; i < rasgos.size(); i++) {
            Geometry geom = (Geometry) rasgos.get(i);
            System.out.println("srid=" + geom.getSRID());
            /**
             * Featureocolleccion salida
             */
            FeatureCollection collection;
            try {
                //Se hace un tipo feature
                SimpleFeatureBuilder builderFeature = new SimpleFeatureBuilder(schema);
                // The string passed becomes the new feature's ID in the builder. Only the default
                // geometry is set afterwards, since escribirAtributos is not called here.
                SimpleFeature featureC = builderFeature.buildFeature("gid");
                //Se le pone la geometría
                featureC.setDefaultGeometry(geom);
                //Se hace la coleccion para añadirla a la capa
                collection = FeatureCollections.newCollection();
                collection.add(featureC);
                // A fresh transaction per geometry, so a failure undoes only that geometry's add
                // and not the earlier ones.
                transaction = new DefaultTransaction("nuevo objeto");
                // A source that is not a FeatureStore fails this cast. The resulting
                // ClassCastException is not among the exceptions caught below, so it leaves the
                // method.
                FeatureStore store = (FeatureStore) featureSource;
                store.setTransaction(transaction);
                System.out.println("pasa escribir 5");
                try {
                    store.addFeatures(collection);
                    // Committed before reading back, so the read below goes through the same store
                    // after the new feature is in place.
                    transaction.commit();
                    //Obtengo la feature
                    SimpleFeatureIterator iterator = (SimpleFeatureIterator) store.getFeatures().features(); try {
                        Feature lastFeature = null;
                        String ultimaC = null;
                        //recupero ultima feature
                        while (iterator.hasNext()) {
                            lastFeature = iterator.next();
                        }
                        feature = lastFeature;

                    } finally {
                        iterator.close();
                    }
                    // fEscrito is null when the layer returned no features at all.
                    fEscrito = feature;

                    // A copy, not the live feature, goes into the undo lists, so later edits to
                    // the live object do not change the recorded state.
                    SimpleFeature feaPostgreSQLCopy = SimpleFeatureBuilder.copy((SimpleFeature) feature);
                    //Copias de seguridad ant, nuevo
                    lstFeapanAnt.add(feaPostgreSQLCopy);
                    lstFeaturesNuevos.add(feaPostgreSQLCopy);
                    lstFfeSourcePAnt.add(((SimpleFeatureSource) featureSource));
                    lstFeaSourceNuevos.add(((SimpleFeatureSource) featureSource));

                } catch (Exception problem) {
                    // The same message appears for any failure in the add, commit or read-back. It
                    // is followed by a rollback of this geometry's transaction only.
                    JOptionPane.showMessageDialog(null, "Posiblemente no existe Sistema de Referencia, imposible crear Objeto");
                    problem.printStackTrace();
                    transaction.rollback();
                } finally {
                    // Closed on success and failure alike, before the next geometry opens its own
                    // transaction.
                    transaction.close();
                }

            } catch (IOException iOException) {
                System.out.println("IO expcion creando tabla=" + iOException);
            }
        }
        //Añadir tarea de copiado
        if (rasgos.size() > 0) {
            // One task holds every geometry added in this call. It is recorded whenever rasgos is
            // non-empty; if every add failed, it is recorded with empty lists.
            ventanaVista.sesionTareas.nuevaTarea(1, lstFeapanAnt, lstFfeSourcePAnt, lstFeaturesNuevos, lstFeaSourceNuevos);
        }
    }

    /**
     * Single-geometry form of escribirFeatures: it builds, adds and commits one feature, reads
     * back the last feature of the layer and records it as an undo task of kind 1. Here a failed
     * feature-source lookup is only printed, and the method goes on with whatever featureSource
     * already holds. A failed add is printed and rolled back without a dialog.
     */
    public void escribirFeature(CapasProyecto capaP, Geometry geom) {
        /**
         * Datos de la capa
         */
        VS_ServidorBD server = capaP.infoServidor;
        DataStore dataStore = (DataStore) laApl.lstDataStores.get(server.numConexion);
        String tabla = capaP.tabla;
        /**
         * Tipo de servidor
         */
        String tipoServidor = server.tipoServidor;
        System.out.println("pasa escribir 2");
        try {
            if (tipoServidor.equals("SHAPEFILE")) {
                /*
                 * En un shapefile el tablename es la de los nombres de los
                 * ficheros en el directorio
                 */
                String[] typeNames = dataStore.getTypeNames();
                for (int i = 0; i < typeNames.length; i++) {
                    tabla = typeNames[i];
                }
            }
            /*
             * Tabla feature source con la que voy a trabajar
             */
            featureSource = dataStore.getFeatureSource(tabla);
        } catch (IOException iOException) {
            // No return here, unlike escribirFeatures, so the schema read below uses the previous
            // featureSource value.
            System.out.println("Tratar excepcion feature source:" + iOException);
        }
        System.out.println("pasa escribir 3");
        /*
         * Esquema de la tabla con la que trabaja
         */
        SimpleFeatureType schema = (SimpleFeatureType) featureSource.getSchema();
        System.out.println("pasa escribir 4");
        /**
         * Feature que se lee
         */
        Feature feature = null;

        /**
         * Featureocolleccion salida
         */
        FeatureCollection collection;
        try {
            //Se hace un tipo feature
            SimpleFeatureBuilder builderFeature = new SimpleFeatureBuilder(schema);
            SimpleFeature featureC = builderFeature.buildFeature("gid");
            //Se le pone la geometría
            featureC.setDefaultGeometry(geom);
            //Se hace la coleccion para añadirla a la capa
            collection = FeatureCollections.newCollection();
            collection.add(featureC);
            // The transaction is stored in the shared field and closed in the finally block below.
            transaction = new DefaultTransaction("nuevo objeto");
            FeatureStore store = (FeatureStore) featureSource;
            store.setTransaction(transaction);
            System.out.println("pasa escribir 5");
            try {
                store.addFeatures(collection);
                transaction.commit();
                //Obtengo la feature
                SimpleFeatureIterator iterator = (SimpleFeatureIterator) store.getFeatures().features(); try {
                    Feature lastFeature = null;
                    String ultimaC = null;
                    //recupero ultima feature
                    while (iterator.hasNext()) {
                        lastFeature = iterator.next();
                    }
                    feature = lastFeature;

                } finally {
                    iterator.close();
                }
                fEscrito = feature;

                SimpleFeature feaPostgreSQL = (SimpleFeature) feature;
                SimpleFeatureBuilder.copy(feaPostgreSQL);
                //Copias de seguridad
                ArrayList lstFeaturesNuevos = new ArrayList();
                // The undo lists receive the feature read back from the store itself. The same
                // object sits in both the before and after lists.
                lstFeaturesNuevos.add(feaPostgreSQL);
                ArrayList lstFeaturesNuevos2 = new ArrayList();
                lstFeaturesNuevos2.add(feaPostgreSQL);
                ArrayList lstFfeSourcePAnt = new ArrayList();
                lstFfeSourcePAnt.add(((SimpleFeatureSource) featureSource));
                ArrayList lstFeaSourceNuevos = new ArrayList();
                lstFeaSourceNuevos.add(((SimpleFeatureSource) featureSource));
                //Añadir tarea de copiado
                ventanaVista.sesionTareas.nuevaTarea(1, lstFeaturesNuevos, lstFfeSourcePAnt, lstFeaturesNuevos2, lstFeaSourceNuevos);

            } catch (Exception problem) {
                problem.printStackTrace();
                transaction.rollback();
            } finally {
                transaction.close();
            }

        } catch (IOException iOException) {
            System.out.println("IO expcion creando tabla=" + iOException);
        }
    }

    /**
     * Fills every attribute of featureC by its Java binding. String columns get "nuevo", Double or
     * Integer columns get the Integer 1, and Boolean columns get true. Other bindings, the
     * geometry among them, are left untouched. The same feature object it changed is returned.
     */
    public SimpleFeature escribirAtributos(SimpleFeature featureC, SimpleFeatureType schema) {
        for (int j = 0; j < schema.getAttributeCount(); j++) {
            // getBinding is compared with ==, an exact Class match. A Long or Float column, for
            // example, passes none of the three tests and is not set.
            if (schema.getType(j).getBinding() == String.class) {
                System.out.println("Es String");
                featureC.setAttribute(schema.getType(j).getName(), "nuevo");
            }
            // Both Double and Integer columns receive the same Integer value 1.
            if (schema.getType(j).getBinding() == Double.class || schema.getType(j).getBinding() == Integer.class) {
                System.out.println("Es numero");
                featureC.setAttribute(schema.getType(j).getName(), 1);
            }
            if (schema.getType(j).getBinding() == Boolean.class) {
                System.out.println("Es numero");
                featureC.setAttribute(schema.getType(j).getName(), true);
            }
        }
        return featureC;
    }

    /**
     * Runs the topology correction over every non-GML leaf layer of the tree, one feature at a
     * time. For each feature it records it in sfActual, fActual and numCapaActual, and clears the
     * four shared lists. aplicarTopologiaCorreccion then fills the lists with neighbours and
     * returns A's pieces. Those pieces are unioned into the feature's new geometry, and the
     * feature is appended with a copy of its old state. modificarFeatures then runs for that
     * feature, so its writes are committed before the next feature's neighbours are queried.
     */
    public void corregirTopologiaModelo(VS_DialogoCorreccionTopologica opcionesCT) {
        //Barro todas las capas del modelo
        DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent()).getNextNode();
        while (nodo != null) {
            // The user object of each leaf must be a CapasProyecto, or the cast throws. GML layers
            // are skipped here.
            if (nodo.isLeaf() && !((CapasProyecto) nodo.getUserObject()).infoServidor.tipoServidor.equals("GML")) {
                //Para cada nodo=capa
                CapasProyecto capaP = (CapasProyecto) nodo.getUserObject();
                /**
                 * Valores servidor....
                 */
                VS_ServidorBD server = capaP.infoServidor;
                String tabla = capaP.tabla;
                String tipoServidor = server.tipoServidor;
                DataStore dataStore = null;
                if (!tipoServidor.equals("GML")) {
                    dataStore = (DataStore) laApl.lstDataStores.get(server.numConexion);
                }
                SimpleFeatureSource featureSource = null;
                SimpleFeature sf = null;
                System.out.println("Tabla1======" + tabla);
                try {
                    if (tipoServidor.equals("SHAPEFILE")) {
                        /*
                         * En un shapefile el tablename es la de los nombres de
                         * los ficheros en el directorio
                         */
                        String[] typeNames = dataStore.getTypeNames();
                        for (int i = 0; i < typeNames.length; i++) {
                            tabla = typeNames[i];
                        }
                    }
                    /*
                     * Tabla feature source con la que voy a trabajar
                     */
                    featureSource = dataStore.getFeatureSource(tabla);
                    //Columna de geometrias
                    dataStore.getSchema(tabla).getGeometryDescriptor().getName().toString();
                    //Recorro todas las features de la capa
                    SimpleFeatureIterator iterador = featureSource.getFeatures().features();
                    try {
                    // Counts features of this layer only for the progress line printed after each
                    // one.
                    int cuantos = 0;
                    while (iterador.hasNext()) {
                        Feature feature = iterador.next();
                        sf = (SimpleFeature) feature;
                        // Set before aplicarTopologiaCorreccion runs, which reads sfActual through
                        // consultaBBOX to leave this feature out of its own neighbours and to name
                        // it in the report.
                        sfActual = sf;
                        fActual = feature;
                        numCapaActual = capaP.numCapa;

                        //Obtengo la geometría a probar (entidad A)
                        Geometry geomActual = (Geometry) sf.getDefaultGeometry();
                        //Aplico la topologia de correccion a un elemento de la capa
                        lstCapasP.clear();
                        // All four lists are emptied together so they stay index-aligned and hold
                        // only this feature's neighbours.
                        lstFeatures.clear();
                        lstFeaturesAnt.clear();
                        lstFeaturesSource.clear();
                        // Returns A after the rules. The list has at least one element, because
                        // the working list starts with A and is only ever replaced by a non-empty
                        // list.
                        ArrayList<Geometry> resultado = aplicarTopologiaCorreccion(nodo, laApl, sf, opcionesCT);
                        //Uno las geometrías resultantes
                        Geometry resultado1 = null;
                        // Unions the pieces left to right. For example, two disjoint pieces give a
                        // MultiPolygon, and a single piece is used unchanged.
                        for (int r = 0; r < resultado.size(); r++) {
                            System.out.println("geometria=" + (Geometry) resultado.get(r));
                            if (r == 0) {
                                resultado1 = (Geometry) resultado.get(r);
                            } else {
                                Geometry resultadoAux = (Geometry) resultado.get(r);
                                resultado1 = resultado1.union(resultadoAux);
                            }
                        }
                        // The old copy is taken before the geometry is replaced. modificarFeatures
                        // therefore sees a change for this feature whenever the union differs from
                        // the geometry that was read.
                        lstFeaturesAnt.add(SimpleFeatureBuilder.copy(sf));
                        sf.setDefaultGeometry(resultado1);
                        //Agrego la entidad a la lista de features
                        lstFeatures.add(sf);
                        // sf joins lstFeatures, lstFeaturesAnt and lstFeaturesSource but not
                        // lstCapasP. modificarFeatures reads only the first three, and those stay
                        // aligned.
                        lstFeaturesSource.add(featureSource);
                        //Mostrar feature
                        for (int x = 0; x < lstFeatures.size(); x++) {
                            System.out.println("features modificados=" + lstFeatures.get(x));
                        }

                        //Escribo el resultado
                        modificarFeatures();
                        System.out.println("Capa=" + capaP.nombreCapa + ", elemento=" + cuantos);
                        cuantos = cuantos + 1;
                    }
                    } finally {
                        // Closed even when a rule or write throws, so the layer's reader is
                        // released.
                        iterador.close();
                    }

                } catch (IOException iOException) {
                    // An I/O failure ends work on this layer only, and the loop moves on to the
                    // next tree node.
                    System.out.println("Excepcion en =" + iOException);
                }
            }
            nodo = nodo.getNextNode();
        }
    }

    /**
     * Applies the matrix rules for layer A (nodo) to the feature sf and returns the list of A's
     * resulting geometries. Neighbours in other layers are changed in place inside lstFeatures. It
     * builds one row per B entry of layer A and queries every tipoCapa 0 layer for features in A's
     * envelope through consultaBBOX. It then runs three passes over the rows: option 1 first,
     * option 4 second, and options 2, 3, 5 and 6 last. Option 3 also writes lines to
     * auxopcionesCT.txtResultado.
     */
    public ArrayList aplicarTopologiaCorreccion(DefaultMutableTreeNode nodo, aplicacion laplicacion, SimpleFeature sf, VS_DialogoCorreccionTopologica auxopcionesCT) {
        //Identificador del nodo a tratar
        CapasProyecto CP = (CapasProyecto) nodo.getUserObject();
        int numCapaA = CP.numCapa;
        // Ten columns per row: 0 is layer B, 1 to 4 the containment values, 5 the validation text,
        // 6 and 7 the C1 and C2 codes, 8 the code that drives the passes below, and 9 opcionC. Row
        // j is B entry j of the matching A entry.
        Object[][] matrizTopo = new Object[ventanaVista.matrizTopoVS.listaCapasA.size()][10];
        for (int i = 0; i < ventanaVista.matrizTopoVS.listaCapasA.size(); i++) {
            MatrizTopo matriz = (MatrizTopo) ventanaVista.matrizTopoVS.listaCapasA.get(i);
            System.out.println("capaA=" + matriz.numCapaA);
            // Only the entry whose numCapaA equals A's layer fills the matrix.
            if (numCapaA == matriz.numCapaA) {
                for (int j = 0; j < matriz.listaCapasB.size(); j++) {
                    DatosTopo datosTopoAux = (DatosTopo) matriz.listaCapasB.get(j);
                    System.out.println("CapaB=" + datosTopoAux.numCapaB + ", EstaContenidoEn=" + datosTopoAux.estaContenidoEn + ", PuedeEstarContenidoEn=" + datosTopoAux.puedeEstarContenidoEn);
                    matrizTopo[j][0] = datosTopoAux.numCapaB;
                    matrizTopo[j][1] = datosTopoAux.estaContenidoEn;
                    matrizTopo[j][2] = datosTopoAux.puedeEstarContenidoEn;
                    matrizTopo[j][3] = datosTopoAux.NoEstaContenidoEn;
                    matrizTopo[j][4] = datosTopoAux.contieneA;
                    matrizTopo[j][5] = datosTopoAux.validacion;
                    //Texto de lo que significa cada numero
                    matrizTopo[j][6] = datosTopoAux.C1;
                    matrizTopo[j][7] = datosTopoAux.C2;
                    //Si la opcionC =0,entonces escribir C1 en columna C, si no c2
                    if (datosTopoAux.opcionC == 0) {
                        // Column 8 is C1 when opcionC is 0 and C2 for any other value. It is later
                        // cast to Integer, so C1 and C2 must hold Integers.
                        matrizTopo[j][8] = matrizTopo[j][6];
                    } else {
                        matrizTopo[j][8] = matrizTopo[j][7];
                    }
                    //lo que significa el numero....1,2,3,4,5,6
                    matrizTopo[j][9] = datosTopoAux.opcionC;
                }
            }
        }

        poligonoD poligonoUTM = null;
        //Poligonos=geometrías JTS sobre las que hago los calculos
        ArrayList poligonosJTS = new ArrayList();
        // A starts as the feature's current geometry, and its bounding box limits which neighbours
        // are fetched.
        Geometry geometriaActual = (Geometry) sf.getDefaultGeometry();
        poligonosJTS.add(geometriaActual);
        // The envelope is computed once, from A before any rule changes it.
        Envelope envelope1 = geometriaActual.getEnvelopeInternal();
        //Hago la consulta de acuerdo al envolvente
        DefaultMutableTreeNode nodoCapas = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent()).getNextNode();
        while (nodoCapas != null) {
            if (nodoCapas.isLeaf()) {
                CapasProyecto capaP = (CapasProyecto) nodoCapas.getUserObject();
                // Only layers with tipoCapa 0 are queried. Each call appends its hits to the
                // shared lists, passing the envelope's top-left and bottom-right corners when y
                // grows upwards.
                if (capaP.tipoCapa == 0) {
                    //Realizo la consulta de la capa dada usando el envolvente
                    consultaBBOX(capaP, envelope1.getMinX(), envelope1.getMaxY(), envelope1.getMaxX(), envelope1.getMinY());
                }
            }
            nodoCapas = nodoCapas.getNextNode();
        }
        // Collects the pieces that option 1 cuts from A during one row.
        ArrayList poligonosModif = new ArrayList();
        //Ejecuto las validaciones
        //ESCENARIO 1
        for (int i = 0; i < matrizTopo.length; i++) {
            // Column 5 only decides whether the row is printed; every row still goes through the
            // rules below.
            if (!matrizTopo[i][5].equals("-")) {
                System.out.println(matrizTopo[i][5] + " capa " + matrizTopo[i][0] + "; " + matrizTopo[i][6] + "; " + matrizTopo[i][7]);
            }
            // A neighbour takes part in a row only when its own layer number equals this row's
            // nCapaB.
            int nCapaB = (Integer) matrizTopo[i][0];
            //Si es del tipo C1,2,3,4,5,6 (CORREGIR,moficar,etc)
            int nopcionC = (Integer) matrizTopo[i][8];
            String nvalidacion = (String) matrizTopo[i][5];
            for (int j = 0; j < poligonosJTS.size(); j++) {
                //BUSCAMOS EN TODAS LAS CAPAS
                for (int k = 0; k < lstFeatures.size(); k++) {
                    //Obtengo la geometría
                    Feature f = (Feature) lstFeatures.get(k);
                    SimpleFeature sf2 = (SimpleFeature) f;
                    Geometry gBD = (Geometry) sf2.getDefaultGeometry();
                    CapasProyecto capaP = (CapasProyecto) lstCapasP.get(k);
                    int numCapaBD = capaP.numCapa;
                    System.out.println("opcion en topo=..........................." + j + "," + k + "," + nopcionC);
                    // Option 1 replaces each piece of A that meets a neighbour with their
                    // intersection. Example: A as the square 0..10 and B as the square 5..15 on
                    // both axes gives the square 5..10. A second overlapping neighbour of the same
                    // layer adds a second piece.
                    if ((nopcionC == 1) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //Pasar interseccion
                            System.out.println("Intersecciona, A Interseccion B");
                            Geometry interse = null;
                            System.out.println("tipoObjeto=====" + CP.tipoObjeto);
                            // tipoObjeto 2 on both sides sends the operation through
                            // java.awt.geom.Area, and convertirArea2JTS always returns a
                            // MultiPolygon. Any other pairing uses the JTS operation directly.
                            if (CP.tipoObjeto == 2 && capaP.tipoObjeto == 2) {
                                Area areaBD = convertirJTS2Area(elementoA);
                                areaBD.intersect(convertirJTS2Area(gBD));
                                interse = convertirArea2JTS(areaBD);
                            } else {
                                interse = elementoA.intersection(gBD);
                            }

                            // Pieces from several neighbours are kept as separate list entries,
                            // not unioned.
                            poligonosModif.add(interse);
                        }
                    }
                }
            }
            // After each row, A is replaced by the pieces if the row cut any. A row with no hit
            // leaves A as it was.
            if (poligonosModif.size() != 0) {
                poligonosJTS.clear();
                poligonosJTS.addAll(poligonosModif);
                poligonosModif.clear();
            }
        }

        //ESCENARIO 2
        for (int i = 0; i < matrizTopo.length; i++) {
            if (!matrizTopo[i][5].equals("-")) {
                System.out.println(matrizTopo[i][5] + " capa " + matrizTopo[i][0] + "; " + matrizTopo[i][6] + "; " + matrizTopo[i][7]);
            }
            int nCapaB = (Integer) matrizTopo[i][0];
            //Si es del tipo C1,2,3,4,5,6 (CORREGIR,moficar,etc)
            int nopcionC = (Integer) matrizTopo[i][8];
            String nvalidacion = (String) matrizTopo[i][5];
            for (int j = 0; j < poligonosJTS.size(); j++) {
                //BUSCAMOS EN TODAS LAS CAPAS
                for (int k = 0; k < lstFeatures.size(); k++) {
                    //Obtengo la geometria
                    Feature f = (Feature) lstFeatures.get(k);
                    SimpleFeature sf2 = (SimpleFeature) f;
                    Geometry gBD = (Geometry) sf2.getDefaultGeometry();
                    CapasProyecto capaP = (CapasProyecto) lstCapasP.get(k);
                    int numCapaBD = capaP.numCapa;
                    System.out.println("opcion en topo=..........................." + j + "," + k + "," + nopcionC);
                    // Option 4 keeps A and takes the overlap away from the neighbour. With squares
                    // A 0..10 and B 5..15, B becomes the L-shape left after removing the square
                    // 5..10.
                    if ((nopcionC == 4) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //B pasa a ser la diferencia B-A
                            System.out.println("Intersecciona, A=A y B=B-A");
                            Geometry interse = null;
                            if (CP.tipoObjeto == 2 && capaP.tipoObjeto == 2) {
                                Area areaA = convertirJTS2Area(elementoA);
                                Area areaBD = convertirJTS2Area(gBD);
                                areaBD.subtract(areaA);
                                interse = convertirArea2JTS(areaBD);
                            } else {
                                // JTS difference of neighbour minus A for pairings that are not
                                // both polygons.
                                interse = gBD.difference(elementoA);
                            }

                            // sf2 is the object held in lstFeatures, so this already changes the
                            // list entry, while lstFeaturesAnt keeps the old geometry for
                            // comparison.
                            sf2.setDefaultGeometry(interse);
                            lstFeatures.set(k, sf2);
                        }
                    }
                }
            }
        }

        //ESCENARIO 3
        for (int i = 0; i < matrizTopo.length; i++) {
            if (!matrizTopo[i][5].equals("-")) {
                System.out.println(matrizTopo[i][5] + " capa " + matrizTopo[i][0] + "; " + matrizTopo[i][6] + "; " + matrizTopo[i][7]);
            }
            int nCapaB = (Integer) matrizTopo[i][0];
            //Si es del tipo C1,2,3,4,5,6 (CORREGIR,moficar,etc)
            int nopcionC = (Integer) matrizTopo[i][8];
            String nvalidacion = (String) matrizTopo[i][5];
            for (int j = 0; j < poligonosJTS.size(); j++) {
                //BUSCAMOS EN TODAS LAS CAPAS
                for (int k = 0; k < lstFeatures.size(); k++) {
                    //Obtengo la geometria
                    Feature f = (Feature) lstFeatures.get(k);
                    SimpleFeature sf2 = (SimpleFeature) f;
                    Geometry gBD = (Geometry) sf2.getDefaultGeometry();
                    CapasProyecto capaP = (CapasProyecto) lstCapasP.get(k);
                    int numCapaBD = capaP.numCapa;
                    System.out.println("opcion en topo=..........................." + j + "," + k + "," + nopcionC);
                    // Option 2 grows the neighbour to include A. With squares B 5..15 and A 0..10,
                    // B becomes one outline over 0..15 that lacks the corner squares (10..15,
                    // 0..5) and (0..5, 10..15).
                    if ((nopcionC == 2) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //B pasa a ser la union B+A
                            System.out.println("Intersecciona, A=A, B=B Union A");
                            Geometry interse = null;
                            if (CP.tipoObjeto == 2 && capaP.tipoObjeto == 2) {
                                Area areaA = convertirJTS2Area(elementoA);
                                Area areaBD = convertirJTS2Area(gBD);
                                areaBD.add(areaA);
                                interse = convertirArea2JTS(areaBD);
                            } else {
                                interse = gBD.union(elementoA);
                            }
                            sf2.setDefaultGeometry(interse);
                            lstFeatures.set(k, sf2);
                        }
                    }

                    // Option 3 takes from A what the neighbour covers. The row is logged for every
                    // neighbour of layer B, even one A does not meet. A failure in this branch is
                    // caught and logged, so the remaining neighbours are still processed.
                    if ((nopcionC == 3) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        auxopcionesCT.txtResultado.append(CP.nombreCapa + " " + nvalidacion + " " + capaP.nombreCapa);
                        auxopcionesCT.txtResultado.append("\n");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        try {
                            if (elementoA.intersects(gBD)) {
                                //A pasa a ser la diferencia A-B
                                System.out.println("Intersecciona");
                                // sfActual is read here, so it must be set before this method
                                // runs; corregirTopologiaModelo sets it.
                                auxopcionesCT.txtResultado.append("Feature " + sfActual.getID() + " no cumple validación con feature " + sf2.getID());
                                auxopcionesCT.txtResultado.append("\n");
                                Geometry interse = null;
                                if (CP.tipoObjeto == 2 && capaP.tipoObjeto == 2) {
                                    Area areaA = convertirJTS2Area(elementoA);
                                    areaA.subtract(convertirJTS2Area(gBD));
                                    interse = convertirArea2JTS(areaA);
                                } else {
                                    interse = elementoA.difference(gBD);
                                }
                                System.out.println("la geometria es dif=" + interse.getGeometryType());
                                // Replaces this piece of A in place, so later neighbours in the
                                // same row are tested against the reduced A. Example: A 0..10
                                // minus B 5..15 leaves A without its top-right quarter 5..10.
                                poligonosJTS.set(j, interse);
                            }

                        } catch (Exception problema) {
                            System.out.println("Excepcion en opcion 3=" + problema);
                            auxopcionesCT.txtResultado.append("Excepcion en opcion 3=" + problema);
                            auxopcionesCT.txtResultado.append("\n");
                        }

                    }

                    // Option 5 shrinks the neighbour to its overlap with A. Squares B 5..15 and A
                    // 0..10 leave B as the square 5..10.
                    if ((nopcionC == 5) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //B pasa a ser la interseccion B*A
                            System.out.println("Intersecciona, A=A, B=B Interseccion A");
                            Geometry interse = null;
                            if (CP.tipoObjeto == 2 && capaP.tipoObjeto == 2) {
                                Area areaA = convertirJTS2Area(elementoA);
                                Area areaBD = convertirJTS2Area(gBD);
                                areaBD.intersect(areaA);
                                interse = convertirArea2JTS(areaBD);
                            } else {
                                interse = gBD.intersection(elementoA);
                            }
                            sf2.setDefaultGeometry(interse);
                            lstFeatures.set(k, sf2);
                        }
                    }

                    // Option 6 grows A by each neighbour it meets. Since A is updated in place and
                    // tested as it grows, a neighbour touching only an area added earlier in the
                    // row also joins.
                    if ((nopcionC == 6) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //A pasa a ser la union A+B
                            System.out.println("Intersecciona, A=A Union B");
                            Geometry interse = null;
                            if (CP.tipoObjeto == 2 && capaP.tipoObjeto == 2) {
                                Area areaA = convertirJTS2Area(elementoA);
                                Area areaBD = convertirJTS2Area(gBD);
                                areaA.add(areaBD);
                                interse = convertirArea2JTS(areaA);
                            } else {
                                interse = elementoA.union(gBD);
                            }
                            // Replaced in place like option 3, so the next neighbour is tested
                            // against the grown A.
                            poligonosJTS.set(j, interse);
                        }
                    }
                }
            }
            if (poligonosModif.size() != 0) {
                poligonosJTS.clear();
                poligonosJTS.addAll(poligonosModif);
                poligonosModif.clear();
            }
        }


        // corregirTopologiaModelo unions this list. Neighbour changes travel back through
        // lstFeatures instead.
        return poligonosJTS;
    }

    /**
     * Runs the same three passes as aplicarTopologiaCorreccion, but for a drawn shape rather than
     * a stored feature. A is built from poligonoUTM as a polygon or a line, according to the
     * layer's tipoObjeto. Neighbours are fetched by envelope, and the list of A's resulting pieces
     * is returned, while neighbour changes stay in lstFeatures. The shared lists are not cleared
     * here, so new hits are added to whatever they already hold. Option 6 tests neighbours against
     * A as it stood before the row's unions.
     */
    public ArrayList aplicarTopologia(DefaultMutableTreeNode nodo, aplicacion laplicacion, poligonoD poligonoUTM) {
        //Identificador del nodo a tratar
        CapasProyecto CP = (CapasProyecto) nodo.getUserObject();
        int numCapaA = CP.numCapa;
        Object[][] matrizTopo = new Object[ventanaVista.matrizTopoVS.listaCapasA.size()][10];
        for (int i = 0; i < ventanaVista.matrizTopoVS.listaCapasA.size(); i++) {
            MatrizTopo matriz = (MatrizTopo) ventanaVista.matrizTopoVS.listaCapasA.get(i);
            System.out.println("capaA=" + matriz.numCapaA);
            if (numCapaA == matriz.numCapaA) {
                for (int j = 0; j < matriz.listaCapasB.size(); j++) {
                    DatosTopo datosTopoAux = (DatosTopo) matriz.listaCapasB.get(j);
                    System.out.println("CapaB=" + datosTopoAux.numCapaB + ", EstaContenidoEn=" + datosTopoAux.estaContenidoEn + ", PuedeEstarContenidoEn=" + datosTopoAux.puedeEstarContenidoEn);
                    matrizTopo[j][0] = datosTopoAux.numCapaB;
                    matrizTopo[j][1] = datosTopoAux.estaContenidoEn;
                    matrizTopo[j][2] = datosTopoAux.puedeEstarContenidoEn;
                    matrizTopo[j][3] = datosTopoAux.NoEstaContenidoEn;
                    matrizTopo[j][4] = datosTopoAux.contieneA;
                    matrizTopo[j][5] = datosTopoAux.validacion;
                    //Texto de lo que significa cada numero
                    matrizTopo[j][6] = datosTopoAux.C1;
                    matrizTopo[j][7] = datosTopoAux.C2;
                    //Si la opcionC =0, C1; si es 1, C2; si no, 0
                    if (datosTopoAux.opcionC == 0) {
                        matrizTopo[j][8] = matrizTopo[j][6];
                    } else {
                        if (datosTopoAux.opcionC == 1) {
                            matrizTopo[j][8] = matrizTopo[j][7];
                        } else {
                            // A column-8 value of 0 matches none of options 1 to 6, so such a row
                            // changes nothing.
                            matrizTopo[j][8] = 0;
                        }

                    }

                    //lo que significa el numero....1,2,3,4,5,6
                    matrizTopo[j][9] = datosTopoAux.opcionC;
                }
            }
        }

        //Capturo los intervalos de la capa A
        poligonoD poligonoDA = null;
        //Poligonos=geometrías JTS sobre las que hago los calculos
        ArrayList poligonosJTS = new ArrayList();
        //Geometrías originales, sin modificar
        ArrayList poligonosJTSBase = new ArrayList();
        Geometry geometriaA = null;
        Envelope envelope1 = null;
        // tipoObjeto 1 to 3 (geometry, multipolygon, polygon) make A a polygon and 4 or 5 (multiline,
        // line) make it a line, the codes of VS_CatalogoProyectoIF.tipoGeometria. Any other value
        // leaves geometriaA and envelope1 null.
        if ((CP.tipoObjeto == 1) || (CP.tipoObjeto == 2) || (CP.tipoObjeto == 3)) {
            // The drawn shape's points must close, because poligonoDApolJTS turns them straight
            // into a LinearRing.
            poligonoDA = poligonoUTM;
            geometriaA = poligonoDApolJTS(poligonoDA, -1);
            envelope1 = geometriaA.getEnvelopeInternal();
            poligonosJTS.add(geometriaA);
            // poligonosJTSBase keeps each piece of A as it stands before option 6 grows it (the
            // drawing, or the pieces option 1 cuts it into), and option 6 tests intersection
            // against it.
            poligonosJTSBase.add(geometriaA);
        }
        if ((CP.tipoObjeto == 4) || (CP.tipoObjeto == 5)) {
            geometriaA = poligonoDAlinearJTS(poligonoUTM, -1);
            envelope1 = geometriaA.getEnvelopeInternal();
            poligonosJTS.add(geometriaA);
            poligonosJTSBase.add(geometriaA);
        }

        //Hago la consulta de acuerdo al envolvente
        DefaultMutableTreeNode nodoCapas = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent()).getNextNode();
        while (nodoCapas != null) {
            if (nodoCapas.isLeaf()) {
                CapasProyecto capaP = (CapasProyecto) nodoCapas.getUserObject();
                // envelope1 is read here, so tipoObjeto must be 1 to 5 for the query to have a
                // box.
                if (capaP.tipoCapa == 0) {
                    //Realizo la consulta de la capa dada usando el envolvente
                    consultaBBOX(capaP, envelope1.getMinX(), envelope1.getMaxY(), envelope1.getMaxX(), envelope1.getMinY());
                }
            }
            nodoCapas = nodoCapas.getNextNode();
        }
        // Collects option 1 pieces during one row, as in the correction method.
        ArrayList poligonosModif = new ArrayList();
        //Ejecuto las validaciones
        //ESCENARIO 1
        for (int i = 0; i < matrizTopo.length; i++) {
            if (!matrizTopo[i][5].equals("-")) {
                System.out.println(matrizTopo[i][5] + " capa " + matrizTopo[i][0] + "; " + matrizTopo[i][6] + "; " + matrizTopo[i][7]);
            }
            int nCapaB = (Integer) matrizTopo[i][0];
            //Si es del tipo C1,2,3,4,5,6 (CORREGIR,moficar,etc)
            int nopcionC = (Integer) matrizTopo[i][8];
            for (int j = 0; j < poligonosJTS.size(); j++) {
                //BUSCAMOS EN TODAS LAS CAPAS
                for (int k = 0; k < lstFeatures.size(); k++) {
                    //Obtengo la geometria
                    Feature f = (Feature) lstFeatures.get(k);
                    SimpleFeature sf2 = (SimpleFeature) f;
                    Geometry gBD = (Geometry) sf2.getDefaultGeometry();
                    CapasProyecto capaP = (CapasProyecto) lstCapasP.get(k);
                    int numCapaBD = capaP.numCapa;
                    System.out.println("opcion en topo=..........................." + j + "," + k + "," + nopcionC);
                    // Option 1 intersection. Lines (tipoObjeto 4 or 5) take the JTS branch, so a
                    // line A becomes the part of the line inside the neighbour.
                    if ((nopcionC == 1) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //Pasar interseccion
                            System.out.println("Intersecciona, A Interseccion B");
                            Geometry interse = null;
                            System.out.println("tipoObjeto=====" + CP.tipoObjeto);
                            if (CP.tipoObjeto == 2 && capaP.tipoObjeto == 2) {
                                Area areaBD = convertirJTS2Area(elementoA);
                                areaBD.intersect(convertirJTS2Area(gBD));
                                interse = convertirArea2JTS(areaBD);
                            } else {
                                interse = elementoA.intersection(gBD);
                            }

                            poligonosModif.add(interse);
                        }
                    }
                }
            }
            // Both lists get the same pieces, so poligonosJTSBase.get(j) stays aligned with
            // poligonosJTS.get(j) in the option 6 pass.
            if (poligonosModif.size() != 0) {
                poligonosJTS.clear();
                poligonosJTS.addAll(poligonosModif);
                poligonosJTSBase.clear();
                poligonosJTSBase.addAll(poligonosModif);
                poligonosModif.clear();
            }
        }

        //ESCENARIO 2
        for (int i = 0; i < matrizTopo.length; i++) {
            if (!matrizTopo[i][5].equals("-")) {
                System.out.println(matrizTopo[i][5] + " capa " + matrizTopo[i][0] + "; " + matrizTopo[i][6] + "; " + matrizTopo[i][7]);
            }
            int nCapaB = (Integer) matrizTopo[i][0];
            //Si es del tipo C1,2,3,4,5,6 (CORREGIR,moficar,etc)
            int nopcionC = (Integer) matrizTopo[i][8];
            for (int j = 0; j < poligonosJTS.size(); j++) {
                //BUSCAMOS EN TODAS LAS CAPAS
                for (int k = 0; k < lstFeatures.size(); k++) {
                    //Obtengo la geometria
                    Feature f = (Feature) lstFeatures.get(k);
                    SimpleFeature sf2 = (SimpleFeature) f;
                    Geometry gBD = (Geometry) sf2.getDefaultGeometry();
                    CapasProyecto capaP = (CapasProyecto) lstCapasP.get(k);
                    int numCapaBD = capaP.numCapa;
                    System.out.println("opcion en topo=..........................." + j + "," + k + "," + nopcionC);
                    // Option 4 removes A from the neighbour. The neighbour object in lstFeatures
                    // gets the new geometry, and its copy in lstFeaturesAnt keeps the old one.
                    if ((nopcionC == 4) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //B pasa a ser la diferencia B-A
                            System.out.println("Intersecciona, A=A y B=B-A");
                            Geometry interse = null;
                            if (CP.tipoObjeto == 2 && capaP.tipoObjeto == 2) {
                                Area areaA = convertirJTS2Area(elementoA);
                                Area areaBD = convertirJTS2Area(gBD);
                                areaBD.subtract(areaA);
                                interse = convertirArea2JTS(areaBD);
                            } else {
                                interse = gBD.difference(elementoA);
                            }

                            // The change stays in memory here and is written later by whatever
                            // calls modificarFeatures on this object.
                            sf2.setDefaultGeometry(interse);
                            lstFeatures.set(k, sf2);
                        }
                    }
                }
            }
        }

        //ESCENARIO 3
        for (int i = 0; i < matrizTopo.length; i++) {
            if (!matrizTopo[i][5].equals("-")) {
                System.out.println(matrizTopo[i][5] + " capa " + matrizTopo[i][0] + "; " + matrizTopo[i][6] + "; " + matrizTopo[i][7]);
            }
            int nCapaB = (Integer) matrizTopo[i][0];
            //Si es del tipo C1,2,3,4,5,6 (CORREGIR,moficar,etc)
            int nopcionC = (Integer) matrizTopo[i][8];
            for (int j = 0; j < poligonosJTS.size(); j++) {
                //BUSCAMOS EN TODAS LAS CAPAS
                for (int k = 0; k < lstFeatures.size(); k++) {
                    //Obtengo la geometria
                    Feature f = (Feature) lstFeatures.get(k);
                    SimpleFeature sf2 = (SimpleFeature) f;
                    Geometry gBD = (Geometry) sf2.getDefaultGeometry();
                    CapasProyecto capaP = (CapasProyecto) lstCapasP.get(k);
                    int numCapaBD = capaP.numCapa;
                    System.out.println("opcion en topo=..........................." + j + "," + k + "," + nopcionC);
                    // Option 2 makes the neighbour the union of itself and A, through Area for two
                    // polygons and JTS union otherwise.
                    if ((nopcionC == 2) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //B pasa a ser la union B+A
                            System.out.println("Intersecciona, A=A, B=B Union A");
                            Geometry interse = null;
                            if (CP.tipoObjeto == 2 && capaP.tipoObjeto == 2) {
                                Area areaA = convertirJTS2Area(elementoA);
                                Area areaBD = convertirJTS2Area(gBD);
                                areaBD.add(areaA);
                                interse = convertirArea2JTS(areaBD);
                            } else {
                                interse = gBD.union(elementoA);
                            }
                            sf2.setDefaultGeometry(interse);
                            lstFeatures.set(k, sf2);
                        }
                    }

                    // Option 3 here neither writes to a dialog nor catches exceptions, unlike the
                    // correction pass.
                    if ((nopcionC == 3) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //A pasa a ser la diferencia A-B
                            System.out.println("Intersecciona");
                            Geometry interse = null;
                            if (CP.tipoObjeto == 2 && capaP.tipoObjeto == 2) {
                                Area areaA = convertirJTS2Area(elementoA);
                                areaA.subtract(convertirJTS2Area(gBD));
                                interse = convertirArea2JTS(areaA);
                            } else {
                                interse = elementoA.difference(gBD);
                            }
                            System.out.println("la geometria es dif=" + interse.getGeometryType());
                            // Piece j of A is reduced in place for the next neighbour of the row,
                            // while poligonosJTSBase keeps its earlier form.
                            poligonosJTS.set(j, interse);
                        }

                    }

                    // Option 5 makes the neighbour the overlap of itself and A.
                    if ((nopcionC == 5) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //B pasa a ser la interseccion B*A
                            System.out.println("Intersecciona, A=A, B=B Interseccion A");
                            Geometry interse = null;
                            if (CP.tipoObjeto == 2 && capaP.tipoObjeto == 2) {
                                Area areaA = convertirJTS2Area(elementoA);
                                Area areaBD = convertirJTS2Area(gBD);
                                areaBD.intersect(areaA);
                                interse = convertirArea2JTS(areaBD);
                            } else {
                                interse = gBD.intersection(elementoA);
                            }
                            sf2.setDefaultGeometry(interse);
                            lstFeatures.set(k, sf2);
                        }
                    }


                    if ((nopcionC == 6) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        // Option 6 tests this piece before any union, not the grown A. A B feature
                        // that touches only an area added by an earlier union is not added.
                        Geometry elementoABase = (Geometry) poligonosJTSBase.get(j);
                        //intersecta la geometría original??
                        if (elementoABase.intersects(gBD)) {
                            //A pasa a ser la union A+B
                            System.out.println("Intersecciona, A=A Union B");
                            Geometry interse = null;
                            if (CP.tipoObjeto == 2 && capaP.tipoObjeto == 2) {
                                Area areaA = convertirJTS2Area(elementoA);
                                areaA.add(convertirJTS2Area(gBD));
                                interse = convertirArea2JTS(areaA);
                            } else {
                                interse = elementoA.union(gBD);
                            }
                            // Only poligonosJTS grows, and base entry j keeps the pre-union piece.
                            // Example, all with y 0..10: A on x 0..10, B1 on x 5..15 and B2 on x
                            // 12..20. B1 meets A and is added, but B2 touches only the added
                            // strip, so it is left out.
                            poligonosJTS.set(j, interse);
                        }
                    }
                }
            }
            // No pass-3 option adds to poligonosModif, so after the first pass it stays empty
            // here.
            if (poligonosModif.size() != 0) {
                poligonosJTS.clear();
                poligonosJTS.addAll(poligonosModif);
                poligonosModif.clear();
            }
        }


        // A's pieces after all rows, in the order they were produced.
        return poligonosJTS;
    }

    /**
     * Single-pass form of the rules. The matrix and layer tree come from laplicacion rather than
     * ventanaVista, and A is always built as a polygon. Every option is handled in one loop over
     * rows and neighbours, and every operation goes through java.awt.geom.Area whatever the object
     * types. Since a row carries one option, an option 1 row leaves A as the pieces it cut. A row
     * of options 2 to 6 that hits leaves A as one geometry: the A, or new A, of its last hit.
     */
    public ArrayList aplicarTopologiaAnt(DefaultMutableTreeNode nodo, aplicacion laplicacion, poligonoD poligonoUTM) {
        //Identificador del nodo a tratar
        int numCapaA = ((CapasProyecto) nodo.getUserObject()).numCapa;
        // Rows are filled in the same layout as the other matrix builders.
        Object[][] matrizTopo = new Object[laplicacion.matrizTopoVS.listaCapasA.size()][10];
        for (int i = 0; i < laplicacion.matrizTopoVS.listaCapasA.size(); i++) {
            MatrizTopo matriz = (MatrizTopo) laplicacion.matrizTopoVS.listaCapasA.get(i);
            System.out.println("capaA=" + matriz.numCapaA);
            if (numCapaA == matriz.numCapaA) {
                for (int j = 0; j < matriz.listaCapasB.size(); j++) {
                    DatosTopo datosTopoAux = (DatosTopo) matriz.listaCapasB.get(j);
                    System.out.println("CapaB=" + datosTopoAux.numCapaB + ", EstaContenidoEn=" + datosTopoAux.estaContenidoEn + ", PuedeEstarContenidoEn=" + datosTopoAux.puedeEstarContenidoEn);
                    matrizTopo[j][0] = datosTopoAux.numCapaB;
                    matrizTopo[j][1] = datosTopoAux.estaContenidoEn;
                    matrizTopo[j][2] = datosTopoAux.puedeEstarContenidoEn;
                    matrizTopo[j][3] = datosTopoAux.NoEstaContenidoEn;
                    matrizTopo[j][4] = datosTopoAux.contieneA;
                    matrizTopo[j][5] = datosTopoAux.validacion;
                    //Texto de lo que significa cada numero
                    matrizTopo[j][6] = datosTopoAux.C1;
                    matrizTopo[j][7] = datosTopoAux.C2;
                    //Si la opcionC =0,entonces escribir C1 en columna C, si no c2
                    if (datosTopoAux.opcionC == 0) {
                        matrizTopo[j][8] = matrizTopo[j][6];
                    } else {
                        matrizTopo[j][8] = matrizTopo[j][7];
                    }

                    //lo que significa el numero....1,2,3,4,5,6
                    matrizTopo[j][9] = datosTopoAux.opcionC;
                }
            }
        }

        //Capturo los intervalos de la capa A
        poligonoD poligonoDA = poligonoUTM;
        // A comes from poligonoUTM, whose points must close into a ring.
        Geometry geometriaA = poligonoDApolJTS(poligonoDA, -1);
        Envelope envelope1 = geometriaA.getEnvelopeInternal();
        //Hago la consulta de acuerdo al envolvente
        DefaultMutableTreeNode nodoCapas = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) laplicacion.arbolVS.tree.getPathForRow(0).getLastPathComponent()).getNextNode();
        while (nodoCapas != null) {
            if (nodoCapas.isLeaf()) {
                CapasProyecto capaP = (CapasProyecto) nodoCapas.getUserObject();
                if (capaP.tipoCapa == 0) {
                    //Realizo la consulta de la capa dada usando el envolvente
                    consultaBBOX(capaP, envelope1.getMinX(), envelope1.getMaxY(), envelope1.getMaxX(), envelope1.getMinY());
                }
            }
            nodoCapas = nodoCapas.getNextNode();
        }
        //Poligonos=geometrías JTS sobre las que hago los calculos
        ArrayList poligonosJTS = new ArrayList();
        poligonosJTS.add(geometriaA);
        // Per row, either collects option 1 pieces or holds the single geometry the last option 2
        // to 6 hit left behind.
        ArrayList poligonosModif = new ArrayList();
        //Ejecuto las validaciones


        for (int i = 0; i < matrizTopo.length; i++) {
            if (!matrizTopo[i][5].equals("-")) {
                System.out.println(matrizTopo[i][5] + " capa " + matrizTopo[i][0] + "; " + matrizTopo[i][6] + "; " + matrizTopo[i][7]);
            }
            int nCapaB = (Integer) matrizTopo[i][0];
            //Si es del tipo C1,2,3,4,5,6 (CORREGIR,moficar,etc)
            int nopcionC = (Integer) matrizTopo[i][8];
            for (int j = 0; j < poligonosJTS.size(); j++) {
                //BUSCAMOS EN TODAS LAS CAPAS
                for (int k = 0; k < lstFeatures.size(); k++) {
                    //Obtengo la geometria
                    Feature f = (Feature) lstFeatures.get(k);
                    SimpleFeature sf2 = (SimpleFeature) f;
                    Geometry gBD = (Geometry) sf2.getDefaultGeometry();
                    CapasProyecto capaP = (CapasProyecto) lstCapasP.get(k);
                    int numCapaBD = capaP.numCapa;
                    // Option 1 collects intersection pieces, as in the other rule methods.
                    if ((nopcionC == 1) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //Pasar interseccion
                            System.out.println("Intersecciona, A Interseccion B");
                            Area areaBD = convertirJTS2Area(elementoA);
                            areaBD.intersect(convertirJTS2Area(gBD));
                            poligonosModif.add(convertirArea2JTS(areaBD));
                        }
                    }

                    // Option 2: the neighbour becomes the union, and A itself stays the row
                    // result.
                    if ((nopcionC == 2) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //B pasa a ser la union B+A
                            System.out.println("Intersecciona, A=A, B=B Union A");
                            Area areaA = convertirJTS2Area(elementoA);
                            Area areaBD = convertirJTS2Area(gBD);
                            areaBD.add(areaA);
                            sf2.setDefaultGeometry(convertirArea2JTS(areaBD));
                            lstFeatures.set(k, sf2);
                            // Clearing before adding keeps only the most recent hit's A in the row
                            // result.
                            poligonosModif.clear();
                            poligonosModif.add(elementoA);
                        }
                    }

                    if ((nopcionC == 3) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //A pasa a ser la diferencia A-B
                            System.out.println("Intersecciona");
                            Area areaA = convertirJTS2Area(elementoA);
                            areaA.subtract(convertirJTS2Area(gBD));
                            Geometry interse = convertirArea2JTS(areaA);
                            System.out.println("la geometria es dif=" + interse.getGeometryType());
                            // Option 3 changes piece j in place and also makes it the row result.
                            poligonosJTS.set(j, interse);
                            poligonosModif.clear();
                            poligonosModif.add(interse);
                        }

                    }

                    if ((nopcionC == 4) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //B pasa a ser la diferencia B-A
                            System.out.println("Intersecciona, A=A y B=B-A");
                            Area areaA = convertirJTS2Area(elementoA);
                            Area areaBD = convertirJTS2Area(gBD);
                            areaBD.subtract(areaA);
                            sf2.setDefaultGeometry(convertirArea2JTS(areaBD));
                            lstFeatures.set(k, sf2);
                            poligonosModif.clear();
                            poligonosModif.add(elementoA);
                        }
                    }

                    if ((nopcionC == 5) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoA.intersects(gBD)) {
                            //B pasa a ser la interseccion B*A
                            System.out.println("Intersecciona, A=A, B=B Interseccion A");
                            Area areaA = convertirJTS2Area(elementoA);
                            Area areaBD = convertirJTS2Area(gBD);
                            areaBD.intersect(areaA);
                            sf2.setDefaultGeometry(convertirArea2JTS(areaBD));
                            lstFeatures.set(k, sf2);
                            poligonosModif.clear();
                            poligonosModif.add(elementoA);
                        }
                    }


                    // Option 6: elementoA and elementoABase are the same entry here, so the test
                    // uses A as already grown in this row.
                    if ((nopcionC == 6) && (nCapaB == numCapaBD)) {
                        System.out.println("Passaaaaa!!!!");
                        Geometry elementoA = (Geometry) poligonosJTS.get(j);
                        Geometry elementoABase = (Geometry) poligonosJTS.get(j);
                        //intersecta??
                        if (elementoABase.intersects(gBD)) {
                            //A pasa a ser la union A+B
                            System.out.println("Intersecciona, A=A Union B");
                            Area areaA = convertirJTS2Area(elementoA);
                            areaA.add(convertirJTS2Area(gBD));
                            Geometry interse = convertirArea2JTS(areaA);
                            poligonosJTS.set(j, interse);
                            poligonosModif.clear();
                            poligonosModif.add(interse);
                        }
                    }
                }
            }
            // A row with a hit replaces A with the row result, and a row without one leaves A
            // unchanged.
            if (poligonosModif.size() != 0) {
                poligonosJTS.clear();
                poligonosJTS.addAll(poligonosModif);
                poligonosModif.clear();
            }
        }
        // Returned without touching lstFeaturesAnt or the stores.
        return poligonosJTS;

    }

    /**
     * Fetches the features of capaP whose geometry lies in the given box and appends each one to
     * the four shared lists with its layer, an untouched copy and its source. The box is given as
     * the corners (minx, maxy) and (maxx, miny) and written into a CQL BBOX filter. When sfActual
     * is set, the feature with its ID is left out. I/O and CQL errors are swallowed, so a failing
     * layer adds nothing past the point where it failed.
     */
    public void consultaBBOX(CapasProyecto capaP, double minx, double maxy, double maxx, double miny) {
        /**
         * Datos de la capa
         */
        VS_ServidorBD server = capaP.infoServidor;
        String tabla = capaP.tabla;
        /*
         * Caja de exploracion minx=X1,maxy=Y1,maxx=X2,miny=Y2
         */
        double x1 = minx;
        double y1 = maxy;
        double x2 = maxx;
        double y2 = miny;
        /**
         * Tipo de servidor
         */
        String tipoServidor = server.tipoServidor;
        // A GML layer has no store (its slot in lstDataStores is null), so it adds nothing.
        if (tipoServidor.equals("GML")) {
            return;
        }
        // Reached only for non-GML layers, after the early return above.
        DataStore dataStore = (DataStore) laApl.lstDataStores.get(server.numConexion);
        try {
            if (tipoServidor.equals("SHAPEFILE")) {
                /*
                 * En un shapefile el tablename es la de los nombres de los
                 * ficheros en el directorio
                 */
                String[] typeNames = dataStore.getTypeNames();
                for (int i = 0; i < typeNames.length; i++) {
                    tabla = typeNames[i];
                }
            }
            /*
             * Tabla feature source con la que voy a trabajar
             */
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(tabla);
            //Columna de geometrias
            String geomCol = dataStore.getSchema(tabla).getGeometryDescriptor().getName().toString();
            SimpleFeature sf = null;
            //Realizo una busqueda bbox
            String queryCqlBBOX = "BBOX(" + geomCol + "," + x1 + "," + y1 + "," + x2 + "," + y2 + ")";
            // Example: a geometry column named geom and an envelope from x 0 to 10 and y 0 to 5
            // give BBOX(geom,0.0,5.0,10.0,0.0), with the doubles written by Java's default string
            // conversion.
            Filter filtroCql = (Filter) CQL.toFilter(queryCqlBBOX);
            // Only features matching the box filter are read, not the whole layer.
            SimpleFeatureCollection  sfc = featureSource.getFeatures((Filter) filtroCql);
            SimpleFeatureIterator iterador = sfc.features();
            try {
                while (iterador.hasNext()) {
                    Feature rasgoAux = iterador.next();
                    SimpleFeature sfAux = (SimpleFeature) rasgoAux;
                    // IDs are compared as strings. With no current feature, every hit is kept.
                    if (sfActual != null) {
                        //comprobar que la feature es diferente a la actual
                        if (!((SimpleFeature) sfAux).getID().toString().equals(sfActual.getID().toString())) {
                            System.out.println("IDS añadido=" + ((SimpleFeature) sfAux).getID() + "," + sfActual.getID());
                            // Layer, feature, copy and source are appended together, so index k
                            // means the same feature in all four lists.
                            lstCapasP.add(capaP);
                            lstFeatures.add(rasgoAux);
                            //hago una copia actual
                            lstFeaturesAnt.add(SimpleFeatureBuilder.copy((SimpleFeature) rasgoAux));
                            lstFeaturesSource.add(featureSource);
                        }
                    } else {
                        lstCapasP.add(capaP);
                        lstFeatures.add(rasgoAux);
                        //hago una copia actual
                        lstFeaturesAnt.add(SimpleFeatureBuilder.copy((SimpleFeature) rasgoAux));
                        lstFeaturesSource.add(featureSource);
                    }
                }
            } finally {
                // Closing through the collection releases the reader even if a copy or cast fails
                // inside the loop.
                sfc.close(iterador);
            }

        } catch (java.io.IOException iOException) {
        } catch (CQLException ex) {
        }
    }

    /**
     * Inserts the point (x2, y2) into the selected feature right after its vertex nearest (x, y).
     * It then lets VS_ComportamientoTopologico adjust the result, writes each geometry that comes
     * back into the store, and logs an undo task of kind 0 with the before and after copies.
     * Finally it replaces the selection entry and redraws. Points and MultiPoints are refused with
     * a message.
     */
    public void insertarVertice(double x, double y, double x2, double y2) {
        Coordinate coorBorrar = new Coordinate(x, y);
        // Start value for the nearest-vertex search. Any closer vertex replaces it, and a click
        // farther than this from every vertex leaves index 0 chosen.
        double distancia = 99999999;
        int numPuntoBorrar = 0;
        System.out.println("Coordenada a borrar=" + x + "," + y);
        //Capturar la feature
        Feature feature = ventanaVista.selecFeatures.featureSelV1;
        // Reads the featureSelV1 selection slots, as modificarVertice does.
        SimpleFeatureSource featureSource = ventanaVista.selecFeatures.featureSourceSelV1;
        int numFeature = ventanaVista.selecFeatures.indiceSelV1;
        SimpleFeature sFeature = (SimpleFeature) feature;
        //Copia de la feature original, necesario para añadir gestor de tareas
        SimpleFeature feaPostgreSQLCopy = SimpleFeatureBuilder.copy(sFeature);
        //Copiado nuevo objeto
        ArrayList lstFeaturesNuevos = new ArrayList();
        //Ejecutar las líneas necesarias para grabar la feature en la BD
        Geometry gteoricaModificada = null;
        Object geom = sFeature.getDefaultGeometry();
        SimpleFeature sf = (SimpleFeature) feature;
        // The checks compare exact classes, so a geometry enters at most one of the branches
        // below.
        if ((geom.getClass() == MultiPoint.class) || (geom.getClass() == Point.class)) {
            JOptionPane.showMessageDialog(null, "Operación no permitida");
            return;
        }
        if (geom.getClass() == LineString.class) {
            Coordinate[] verticesLS = ((LineString) sFeature.getDefaultGeometry()).getCoordinates();
            // Nearest vertex by plain 2D distance. Ties keep the earlier index because the test is
            // strict.
            for (int o = 0; o < verticesLS.length; o++) {
                double aux = verticesLS[o].distance(coorBorrar);
                if (aux < distancia) {
                    distancia = aux;
                    numPuntoBorrar = o;
                }
            }
            System.out.println("Encontrado," + verticesLS[numPuntoBorrar] + "," + coorBorrar);
            // One slot longer for the new point. Example: the line (0,0),(10,0),(20,0) with a
            // click at (9,1) picks index 1 and gives (0,0),(10,0),(x2,y2),(20,0).
            Coordinate[] coordinatesN = new Coordinate[verticesLS.length + 1];
            int v = 0;
            //Array nuevo con el punto nuevo tras el encontrado
            for (int i = 0; i < verticesLS.length; i++) {
                if (i != numPuntoBorrar) {
                    coordinatesN[v] = verticesLS[i];
                    v = v + 1;
                } else {
                    coordinatesN[v] = verticesLS[i];
                    v = v + 1;
                    coordinatesN[v] = new Coordinate(x2, y2);
                    v = v + 1;
                }
            }
            // Built with a new default PrecisionModel and SRID 0, not with the old geometry's
            // settings.
            LineString geomTeorica = new LineString(coordinatesN, new PrecisionModel(), 0);
            sf.setDefaultGeometry(geomTeorica);
            gteoricaModificada = geomTeorica;
        }
        if (geom.getClass() == MultiLineString.class) {
            MultiLineString verticesMLS = ((MultiLineString) sFeature.getDefaultGeometry());
            LineString[] mLS = new LineString[verticesMLS.getNumGeometries()];
            //Recorro las geometrías internas
            for (int l = 0; l < verticesMLS.getNumGeometries(); l++) {
                // Only the part holding the nearest vertex receives (x2, y2), right after the
                // vertex at numPuntoBorrar; the other parts are kept as they are.
                if (l != parteMasCercana(verticesMLS, coorBorrar)) {
                    mLS[l] = (LineString) verticesMLS.getGeometryN(l);
                    continue;
                }
                Coordinate[] verticesLS = ((LineString) verticesMLS.getGeometryN(l)).getCoordinates();
                for (int o = 0; o < verticesLS.length; o++) {
                    double aux = verticesLS[o].distance(coorBorrar);
                    if (aux < distancia) {
                        distancia = aux;
                        numPuntoBorrar = o;
                    }
                }
                System.out.println("Encontrado," + verticesLS[numPuntoBorrar] + "," + coorBorrar);
                Coordinate[] coordinatesN = new Coordinate[verticesLS.length + 1];
                int v = 0;
                //Array nuevo con el punto nuevo tras el encontrado
                for (int i = 0; i < verticesLS.length; i++) {
                    if (i != numPuntoBorrar) {
                        coordinatesN[v] = verticesLS[i];
                        v = v + 1;
                    } else {
                        coordinatesN[v] = verticesLS[i];
                        v = v + 1;
                        coordinatesN[v] = new Coordinate(x2, y2);
                        v = v + 1;
                    }
                }
                LineString linear = new LineString(coordinatesN, new PrecisionModel(), 0);
                mLS[l] = linear;
            }
            MultiLineString geomTeorica = new MultiLineString(mLS, new PrecisionModel(), 0);
            sf.setDefaultGeometry(geomTeorica);
            gteoricaModificada = geomTeorica;
        }
        if (geom.getClass() == Polygon.class) {
            //Getting all the vertices of the polygon borde exterior
            Polygon vertices = (Polygon) sFeature.getDefaultGeometry();
            LineString exterior = vertices.getExteriorRing();
            //Si es el borde exterior
            int isPExterior = 0;
            Coordinate[] coordinatesPolExterior = null;
            //Obtengo todas las coordenadas del borde exterior
            Coordinate[] verticesExterior_Int = exterior.getCoordinates();
            //Recorro las coordenadas del exterior
            for (int z = 0; z < verticesExterior_Int.length; z++) {
                double aux = verticesExterior_Int[z].distance(coorBorrar);
                if (aux < distancia) {
                    distancia = aux;
                    numPuntoBorrar = z;
                    // isPExterior records which ring holds the nearest vertex: 1 for the shell and
                    // 2 + a for hole a. coordinatesPolExterior points at that ring's coordinates.
                    isPExterior = 1;
                    coordinatesPolExterior = verticesExterior_Int;
                }
            }
            //Polígonos interiores
            int numero = vertices.getNumInteriorRing();
            for (int a = 0; a < numero; a++) {
                LineString borde_interno = vertices.getInteriorRingN(a);
                Coordinate verticesInterior_Int[] = borde_interno.getCoordinates();
                for (int z = 0; z < verticesInterior_Int.length; z++) {
                    double aux = verticesInterior_Int[z].distance(coorBorrar);
                    if (aux < distancia) {
                        distancia = aux;
                        numPuntoBorrar = z;
                        isPExterior = 2 + a;
                        coordinatesPolExterior = verticesInterior_Int;
                    }
                }
            }
            // The chosen ring grows by one coordinate after the nearest vertex. The closing
            // coordinate equals the first and the search is strict, so index 0 wins over the
            // closing one. Example: (0,0),(10,0),(10,10),(0,10),(0,0) with a click near (10,0)
            // gives (0,0),(10,0),(x2,y2),(10,10),(0,10),(0,0).
            Coordinate[] coordinates = new Coordinate[coordinatesPolExterior.length + 1];
            int v = 0;
            //Array nuevo con el punto nuevo tras el encontrado
            for (int i = 0; i < coordinatesPolExterior.length; i++) {
                if (i != numPuntoBorrar) {
                    coordinates[v] = coordinatesPolExterior[i];
                    v = v + 1;
                } else {
                    coordinates[v] = coordinatesPolExterior[i];
                    v = v + 1;
                    coordinates[v] = new Coordinate(x2, y2);
                    v = v + 1;
                }
            }
            //  Array de linearrings interiores necesario para contruir poligono
            LinearRing interiores[] = new LinearRing[vertices.getNumInteriorRing()];
            System.out.println("pol..............=" + isPExterior);
            LinearRing lr;
            //Si el polígono pulsado es el exterior
            if (isPExterior == 1) {
                //creo el nuevo poligono exterior
                lr = new LinearRing(coordinates, new PrecisionModel(), 0);
            } else {
                //si no es igual al actual
                lr = (LinearRing) exterior;
            }
            //Añado el resto de linearrings
            for (int b = 0; b < vertices.getNumInteriorRing(); b++) {
                // Only the hole that held the nearest vertex is rebuilt from the new coordinates,
                // and the others are reused.
                if (isPExterior == b + 2) {
                    interiores[b] = new LinearRing(coordinates, new PrecisionModel(), 0);
                } else {
                    interiores[b] = (LinearRing) vertices.getInteriorRingN(b);
                }
            }
            // The new polygon gets SRID 0, and the rings that were not touched are the original
            // ring objects.
            Polygon geomTeorica = new Polygon(lr, interiores, new PrecisionModel(), 0);
            sf.setDefaultGeometry(geomTeorica);
            gteoricaModificada = geomTeorica;
        }
        if (geom.getClass() == MultiPolygon.class) {
            MultiPolygon geomPolMulti = (MultiPolygon) geom;
            Polygon[] mPo = new Polygon[geomPolMulti.getNumGeometries()];
            //tratamos las geometrías individualmente
            for (int d = 0; d < geomPolMulti.getNumGeometries(); d++) {
                //creo el polígono correspondiente a la entrada
                Polygon pol1 = (Polygon) geomPolMulti.getGeometryN(d);
                //Si es el borde exterior
                int isPExterior = 0;
                Coordinate[] coordinatesPolExterior = null;
                //Borde exterior e interno para recorrer todas las coordenadas
                LineString exterior = pol1.getExteriorRing();
                //Obtengo todas las coordenadas del borde exterior
                Coordinate[] verticesExterior_Int = exterior.getCoordinates();
                //Recorro las coordenadas del exterior
                for (int z = 0; z < verticesExterior_Int.length; z++) {
                    double aux = verticesExterior_Int[z].distance(coorBorrar);
                    if (aux < distancia) {
                        distancia = aux;
                        numPuntoBorrar = z;
                        isPExterior = 1;
                        coordinatesPolExterior = verticesExterior_Int;
                    }
                }
                //Obtengo el número de bordes interiores
                int numero = pol1.getNumInteriorRing();
                for (int a = 0; a < numero; a++) {
                    LineString borde_interno = pol1.getInteriorRingN(a);
                    Coordinate verticesInterior_Int[] = borde_interno.getCoordinates();
                    for (int z = 0; z < verticesInterior_Int.length; z++) {
                        double aux = verticesInterior_Int[z].distance(coorBorrar);
                        if (aux < distancia) {
                            distancia = aux;
                            numPuntoBorrar = z;
                            isPExterior = 2 + a;
                            coordinatesPolExterior = verticesInterior_Int;
                        }
                    }
                }
                // distancia is not reset between parts, so a part's scan updates numPuntoBorrar
                // and coordinatesPolExterior only if it holds a vertex nearer than all earlier
                // parts. parteMasCercana scans the parts in the same order with the same strict
                // test, so the part it picks is the one that set them last.
                if (d != parteMasCercana(geomPolMulti, coorBorrar)) {
                    mPo[d] = pol1;
                    continue;
                }
                Coordinate[] coordinates = new Coordinate[coordinatesPolExterior.length + 1];
                System.out.println("pol..............=" + isPExterior);
                int v = 0;
                //Array nuevo con el punto nuevo tras el encontrado
                for (int i = 0; i < coordinatesPolExterior.length; i++) {
                    if (i != numPuntoBorrar) {
                        coordinates[v] = coordinatesPolExterior[i];
                        v = v + 1;
                    } else {
                        coordinates[v] = coordinatesPolExterior[i];
                        v = v + 1;
                        coordinates[v] = new Coordinate(x2, y2);
                        v = v + 1;
                    }
                }
                //  Array de linearrings interiores necesario para contruir poligono
                LinearRing interiores[] = new LinearRing[pol1.getNumInteriorRing()];
                LinearRing lr;
                //Si el polígono pulsado es el exterior
                if (isPExterior == 1) {
                    //creo el nuevo poligono exterior
                    lr = new LinearRing(coordinates, new PrecisionModel(), 0);
                } else {
                    //si no es igual al actual
                    lr = (LinearRing) exterior;
                }
                //Añado el resto de linearrings
                for (int b = 0; b < pol1.getNumInteriorRing(); b++) {
                    if (isPExterior == b + 2) {
                        interiores[b] = new LinearRing(coordinates, new PrecisionModel(), 0);
                    } else {
                        interiores[b] = (LinearRing) pol1.getInteriorRingN(b);
                    }
                }
                Polygon geomTeorica = new Polygon(lr, interiores, new PrecisionModel(), 0);
                System.out.println("npol=" + isPExterior + "," + numPuntoBorrar);
                mPo[d] = geomTeorica;
            }
            // Parts other than the chosen one are the original Polygon objects.
            MultiPolygon geomTeorica = new MultiPolygon(mPo, new PrecisionModel(), 0);
            sf.setDefaultGeometry(geomTeorica);
            gteoricaModificada = geomTeorica;
        }
        // The rule step runs on a new VS_ComportamientoTopologico, so its lists rather than this
        // object's collect the neighbours. modificarFeatures is called later on that same
        // instance.
        VS_ComportamientoTopologico fComportamientoT = new VS_ComportamientoTopologico(laApl, ventanaVista);
        ArrayList poldBDCompMod = fComportamientoT.aplicarTopologiaMod(ventanaVista.selecFeatures.numCapaSelV, gteoricaModificada, feature);
        // Each returned geometry in turn becomes the feature's geometry and is written in its own
        // transaction, so with several results the store ends with the last one.
        for (int i = 0; i < poldBDCompMod.size(); i++) {
            //Pongo la geometría resultante de la topología
            sf.setDefaultGeometry(poldBDCompMod.get(i));
            System.out.println("Se queda colgado despues, borrar vertices");
            SimpleFeature rasgoActual = (SimpleFeature) feature;
            //introduzco la geometria en la capa
            try {
                DefaultTransaction transaction = new DefaultTransaction("Modificar Vertice");
                FeatureStore store = (FeatureStore) featureSource;
                store.setTransaction(transaction);
                System.out.println("pasa escribir 5");
                // The feature's ID turned into an Id filter limits modifyFeatures to this one
                // feature.
                String id = ((Object) feature.getIdentifier()).toString();
                FilterFactory filterFactory = CommonFactoryFinder.getFilterFactory(GeoTools.getDefaultHints());
                Id fid = filterFactory.id(Collections.singleton(filterFactory.featureId(id)));
                // Only the default geometry attribute is modified, and the other attributes stay
                // as stored.
                GeometryDescriptor aux = ((SimpleFeatureType) store.getSchema()).getGeometryDescriptor();
                Geometry geomUP1 = (Geometry) rasgoActual.getDefaultGeometry();
                try {
                    //Modifico en base al campo geom la geometría
                    store.modifyFeatures(aux, geomUP1, fid);
                    //hacer el comit para cada feature
                    transaction.commit();
                } catch (Exception problem) {
                    problem.printStackTrace();
                    transaction.rollback();
                } finally {
                    transaction.close();
                }
            } catch (java.io.IOException iOException) {
                System.out.println("IO expcion creando tabla=" + iOException);
            }
        }
        //Añadir tarea...(vieja y nueva)
        ArrayList lstFeaturesViejos = new ArrayList();
        lstFeaturesViejos.add(feaPostgreSQLCopy);
        // The after copy is taken once every result has been written, so it holds the last
        // geometry set on the feature.
        SimpleFeature feaPostgreSQLCopyA = SimpleFeatureBuilder.copy((SimpleFeature) feature);
        lstFeaturesNuevos.add(feaPostgreSQLCopyA);
        //Copias de seguridad
        ArrayList lstFfeSourcePAnt = new ArrayList();
        lstFfeSourcePAnt.add(featureSource);
        ArrayList lstFeaSourceNuevos = new ArrayList();
        lstFeaSourceNuevos.add(featureSource);
        //Añadir tarea de copiado
        ventanaVista.sesionTareas.nuevaTarea(0, lstFeaturesViejos, lstFfeSourcePAnt, lstFeaturesNuevos, lstFeaSourceNuevos);
        //Actualizo la feature seleccionada
        ventanaVista.selecFeatures.lstFeature.set(numFeature, sf);
        // Writes the neighbours changed by the rule step and logs them as a separate undo task.
        fComportamientoT.modificarFeatures();
        //redibujar
        ventanaVista.ventanaG.canvas.redibujar();

    }

    /**
     * Writes back every entry of lstFeatures whose geometry differs from its saved copy in
     * lstFeaturesAnt. Each write uses its own transaction and the store from lstFeaturesSource at
     * the same index. It then logs one undo task of kind 0 holding the changed entries. Unchanged
     * entries are neither written nor logged, and no task is logged when nothing changed. The
     * three lists must have the same length and order.
     */
    public void modificarFeatures() {
        System.out.println("cuantos=..........................................." + lstFeatures.size());
        //Modifico las features necesarias
        for (int i = 0; i < lstFeatures.size(); i++) {
            // rasgoA is the live object the rules changed, and index i picks its copy and source.
            Feature rasgoA = (Feature) lstFeatures.get(i);
            SimpleFeature fActual = (SimpleFeature) rasgoA;
            FeatureSource fesource = (FeatureSource) lstFeaturesSource.get(i);
            Object gPartida = ((SimpleFeature) lstFeaturesAnt.get(i)).getDefaultGeometry();
            Object gFinal = fActual.getDefaultGeometry();
            //si son iguales no se hace modificación
            if (!gPartida.equals(gFinal)) {
                //hacer el comit para cada feature
                try {
                    // One transaction per changed feature, so a failed write rolls back only that
                    // feature.
                    transaction = new DefaultTransaction("Modificar Feature");
                    FeatureStore store = (FeatureStore) fesource;
                    store.setTransaction(transaction);
                    System.out.println("pasa escribir 5");
                    String id = ((Object) rasgoA.getIdentifier()).toString();
                    FilterFactory filterFactory = CommonFactoryFinder.getFilterFactory(GeoTools.getDefaultHints());
                    Id fid = filterFactory.id(Collections.singleton(filterFactory.featureId(id)));
                    GeometryDescriptor aux = ((SimpleFeatureType) store.getSchema()).getGeometryDescriptor();
                    Geometry geomUP1 = (Geometry) fActual.getDefaultGeometry();
                    try {
                        //Modifico en base al campo geom la geometría
                        store.modifyFeatures(aux, geomUP1, fid);
                        //hacer el comit para cada feature
                        transaction.commit();
                    } catch (Exception problem) {
                        problem.printStackTrace();
                        transaction.rollback();
                    } finally {
                        transaction.close();
                    }
                } catch (java.io.IOException iOException) {
                    System.out.println("IO expcion creando tabla=" + iOException);
                }
            }
        }
        //Lista de copiado de las features afectadas
        if (lstFeatures.size() > 0) {
            // A second pass builds the undo task with the same comparison, so the logged entries
            // are the ones whose writes were attempted above.
            Geometry geometriaV = null;;
            Geometry geometriaN = null;
            ArrayList lstFeaturesViejos = new ArrayList();
            ArrayList lstFeaturesNuevos = new ArrayList();
            ArrayList lstFeaSource = new ArrayList();
            //Añadir tarea...(vieja y nueva)
            boolean algunaModificada = false; //para saber cuando existe alguna
            for (int i = 0; i < lstFeatures.size(); i++) {
                Feature rasgoA = (Feature) lstFeatures.get(i);
                SimpleFeature fActual = (SimpleFeature) rasgoA;
                //Feature anterior
                SimpleFeature fAnterior = (SimpleFeature) lstFeaturesAnt.get(i);
                //si son iguales no se hace modificación
                if (!(fAnterior.getDefaultGeometry().equals(fActual.getDefaultGeometry()))) {
                    System.out.println("a=" + fActual);
                    System.out.println("b=" + fAnterior);
                    //Feature nueva
                    SimpleFeature feaNPostgreSQL = (SimpleFeature) rasgoA;
                    SimpleFeatureBuilder.copy(feaNPostgreSQL);
                    lstFeaturesNuevos.add(feaNPostgreSQL);
                    FeatureSource fesource = (FeatureSource) lstFeaturesSource.get(i);
                    lstFeaSource.add((SimpleFeatureSource) fesource);
                    //Feature anterior
                    SimpleFeatureBuilder.copy(fAnterior);
                    lstFeaturesViejos.add(fAnterior);
                    algunaModificada = true;
                }
            }
            //Añadir tarea de copiado
            if (algunaModificada == true) {
                // The same source list is passed for both the before and after sides.
                ventanaVista.sesionTareas.nuevaTarea(0, lstFeaturesViejos, lstFeaSource, lstFeaturesNuevos, lstFeaSource);
            }
        }
    }

    /**
     * Moves the selected feature's vertex nearest (x, y) to (x2, y2). A Point is moved outright,
     * and a MultiPoint is refused. The same rule step, store write, undo logging, selection update
     * and redraw follow as in insertarVertice.
     */
    public void modificarVertice(double x, double y, double x2, double y2) {
        Coordinate coorBorrar = new Coordinate(x, y);
        double distancia = 99999999;
        int numPuntoBorrar = 0;
        System.out.println("Coordenada a borrar=" + x + "," + y);
        //Capturar la feature
        Feature feature = ventanaVista.selecFeatures.featureSelV1;
        // Uses the featureSelV1 selection slots, like insertarVertice.
        SimpleFeatureSource featureSource = ventanaVista.selecFeatures.featureSourceSelV1;
        int numFeature = ventanaVista.selecFeatures.indiceSelV1;
        SimpleFeature sFeature = (SimpleFeature) feature;
        //Copia de la feature original, necesario para añadir gestor de tareas
        SimpleFeature feaPostgreSQLCopy = SimpleFeatureBuilder.copy(sFeature);
        //Ejecutar las líneas necesarias para grabar la feature en la BD
        Object geom = sFeature.getDefaultGeometry();
        Geometry gteoricaModificada = (Geometry) geom;
        System.out.println("SRID MOD=" + gteoricaModificada.getSRID());
        SimpleFeature sf = (SimpleFeature) feature;
        Geometry geomTeorica = null;
        System.out.println("geom" + geom.getClass());
        // A multipoint is refused, as the other vertex tools refuse it.
        if (geom.getClass() == MultiPoint.class) {
            JOptionPane.showMessageDialog(null, "Operación no permitida");
            return;
        }
        // A Point has a single vertex, so the click position (x, y) is not needed and the point
        // simply becomes (x2, y2).
        if (geom.getClass() == Point.class) {
            Coordinate coordNuevo = new Coordinate(x2, y2);
            geomTeorica = new Point(coordNuevo, new PrecisionModel(), 0);
            sf.setDefaultGeometry(geomTeorica);
        }
        if (geom.getClass() == LineString.class) {
            Coordinate[] verticesLS = ((LineString) sFeature.getDefaultGeometry()).getCoordinates();
            for (int o = 0; o < verticesLS.length; o++) {
                double aux = verticesLS[o].distance(coorBorrar);
                if (aux < distancia) {
                    distancia = aux;
                    numPuntoBorrar = o;
                }
            }
            System.out.println("Encontrado," + verticesLS[numPuntoBorrar] + "," + coorBorrar);
            // Same length, with the nearest vertex swapped for (x2, y2). Example:
            // (0,0),(10,0),(20,0) with a click at (11,2) and target (10,5) gives
            // (0,0),(10,5),(20,0).
            Coordinate[] coordinatesN = new Coordinate[verticesLS.length];
            int v = 0;
            //Array nuevo con el punto encontrado sustituido por el nuevo
            for (int i = 0; i < verticesLS.length; i++) {
                if (i != numPuntoBorrar) {
                    coordinatesN[v] = verticesLS[i];
                    v = v + 1;
                } else {
                    coordinatesN[v] = new Coordinate(x2, y2);
                    v = v + 1;
                }
            }
            geomTeorica = new LineString(coordinatesN, new PrecisionModel(), 0);
            sf.setDefaultGeometry(geomTeorica);
        }
        if (geom.getClass() == MultiLineString.class) {
            MultiLineString verticesMLS = ((MultiLineString) sFeature.getDefaultGeometry());
            LineString[] mLS = new LineString[((MultiLineString) sFeature.getDefaultGeometry()).getNumGeometries()];
            //Recorro las geometrías internas
            for (int l = 0; l < ((MultiLineString) sFeature.getDefaultGeometry()).getNumGeometries(); l++) {
                // Only the part holding the nearest vertex has the vertex at numPuntoBorrar
                // replaced by (x2, y2); the other parts are kept as they are.
                if (l != parteMasCercana(verticesMLS, coorBorrar)) {
                    mLS[l] = (LineString) verticesMLS.getGeometryN(l);
                    continue;
                }
                Coordinate[] verticesLS = ((LineString) verticesMLS.getGeometryN(l)).getCoordinates();
                for (int o = 0; o < verticesLS.length; o++) {
                    double aux = verticesLS[o].distance(coorBorrar);
                    if (aux < distancia) {
                        distancia = aux;
                        numPuntoBorrar = o;
                    }
                }
                System.out.println("Encontrado," + verticesLS[numPuntoBorrar] + "," + coorBorrar);
                Coordinate[] coordinatesN = new Coordinate[verticesLS.length];
                int v = 0;
                //Array nuevo con el punto encontrado sustituido por el nuevo
                for (int i = 0; i < verticesLS.length; i++) {
                    if (i != numPuntoBorrar) {
                        coordinatesN[v] = verticesLS[i];
                        v = v + 1;
                    } else {
                        coordinatesN[v] = new Coordinate(x2, y2);
                        v = v + 1;
                    }
                }
                LineString linear = new LineString(coordinatesN, new PrecisionModel(), 0);
                mLS[l] = linear;
            }
            geomTeorica = new MultiLineString(mLS, new PrecisionModel(), 0);
            sf.setDefaultGeometry(geomTeorica);
        }
        if (geom.getClass() == Polygon.class) {
            //Getting all the vertices of the polygon borde exterior
            Polygon vertices = (Polygon) sFeature.getDefaultGeometry();
            LineString exterior = vertices.getExteriorRing();
            //Si es el borde exterior
            int isPExterior = 0;
            Coordinate[] coordinatesGeomTeo = null;
            //Obtengo todas las coordenadas del borde exterior
            Coordinate[] verticesExterior_Int = exterior.getCoordinates();
            //Recorro las coordenadas del exterior
            for (int z = 0; z < verticesExterior_Int.length; z++) {
                double aux = verticesExterior_Int[z].distance(coorBorrar);
                if (aux < distancia) {
                    distancia = aux;
                    numPuntoBorrar = z;
                    isPExterior = 1;
                    coordinatesGeomTeo = verticesExterior_Int;
                }
            }
            //Polígonos interiores
            int numero = vertices.getNumInteriorRing();
            for (int a = 0; a < numero; a++) {
                LineString borde_interno = vertices.getInteriorRingN(a);
                Coordinate verticesInterior_Int[] = borde_interno.getCoordinates();
                for (int z = 0; z < verticesInterior_Int.length; z++) {
                    double aux = verticesInterior_Int[z].distance(coorBorrar);
                    if (aux < distancia) {
                        distancia = aux;
                        numPuntoBorrar = z;
                        isPExterior = 2 + a;
                        coordinatesGeomTeo = verticesInterior_Int;
                    }

                }

            }
            // Same length as the chosen ring, with its nearest vertex replaced.
            Coordinate[] coordinates = new Coordinate[coordinatesGeomTeo.length];
            int v = 0;
            //Array nuevo con el punto encontrado sustituido por el nuevo
            for (int i = 0; i < coordinatesGeomTeo.length; i++) {
                if (i != numPuntoBorrar) {
                    coordinates[v] = coordinatesGeomTeo[i];
                    v = v + 1;
                } else {
                    coordinates[v] = new Coordinate(x2, y2);
                    v = v + 1;
                }
            }
            //Si el punto es el inicial, tambien se cambia el de cierre
            if (numPuntoBorrar == 0) {
                // The strict search picks index 0 rather than the equal closing coordinate, so
                // both ends are set here. Example: (0,0),(10,0),(10,10),(0,0) with index 0 moved
                // to (1,1) becomes (1,1),(10,0),(10,10),(1,1).
                coordinates[coordinatesGeomTeo.length - 1] = new Coordinate(x2, y2);
            }
            //  Array de linearrings interiores necesario para contruir poligono
            LinearRing interiores[] = new LinearRing[vertices.getNumInteriorRing()];
            //Linear ring a añadir
            LinearRing lr;
            //Si el polígono pulsado es el exterior
            if (isPExterior == 1) {
                //creo el nuevo poligono exterior
                lr = new LinearRing(coordinates, new PrecisionModel(), 0);
            } else {
                //si no es igual al actual
                lr = (LinearRing) exterior;
            }
            //Añado el resto de linearrings
            for (int b = 0; b < vertices.getNumInteriorRing(); b++) {
                if (isPExterior == b + 2) {
                    interiores[b] = new LinearRing(coordinates, new PrecisionModel(), 0);
                } else {
                    interiores[b] = (LinearRing) vertices.getInteriorRingN(b);
                }
            }
            Polygon geomTeorica2D = new Polygon(lr, interiores, new PrecisionModel(), 0);
            System.out.println("npol=" + isPExterior + "," + numPuntoBorrar);
            sf.setDefaultGeometry(geomTeorica2D);
            geomTeorica = geomTeorica2D;
        }
        if (geom.getClass() == MultiPolygon.class) {
            MultiPolygon geomPolMulti = (MultiPolygon) geom;
            Polygon[] mPo = new Polygon[geomPolMulti.getNumGeometries()];
            //tratamos las geometrías individualmente
            for (int d = 0; d < geomPolMulti.getNumGeometries(); d++) {
                //creo el polígono correspondiente a la entrada
                Polygon pol1 = (Polygon) geomPolMulti.getGeometryN(d);
                //Si es el borde exterior
                int isPExterior = 0;
                Coordinate[] coordinatesGeomTeo = null;
                //Borde exterior e interno para recorrer todas las coordenadas
                LineString exterior = pol1.getExteriorRing();
                //Obtengo todas las coordenadas del poligono exterior
                Coordinate[] verticesExterior_Int = exterior.getCoordinates();
                //Recorro las coordenadas del exterior
                for (int z = 0; z < verticesExterior_Int.length; z++) {
                    double aux = verticesExterior_Int[z].distance(coorBorrar);
                    if (aux < distancia) {
                        distancia = aux;
                        numPuntoBorrar = z;
                        isPExterior = 1;
                        coordinatesGeomTeo = verticesExterior_Int;
                    }
                }
                //Obtengo el número de bordes interiores
                int numero = pol1.getNumInteriorRing();
                for (int a = 0; a < numero; a++) {
                    LineString borde_interno = pol1.getInteriorRingN(a);
                    Coordinate verticesInterior_Int[] = borde_interno.getCoordinates();
                    for (int z = 0; z < verticesInterior_Int.length; z++) {
                        double aux = verticesInterior_Int[z].distance(coorBorrar);
                        if (aux < distancia) {
                            distancia = aux;
                            numPuntoBorrar = z;
                            isPExterior = 2 + a;
                            coordinatesGeomTeo = verticesInterior_Int;
                        }
                    }
                }
                // Same part choice as in insertarVertice. distancia carries across parts, so only
                // the nearest part's scan leaves numPuntoBorrar pointing into it.
                if (d != parteMasCercana(geomPolMulti, coorBorrar)) {
                    mPo[d] = pol1;
                    continue;
                }
                Coordinate[] coordinates = new Coordinate[coordinatesGeomTeo.length];
                int v = 0;
                //Array nuevo con el punto encontrado sustituido por el nuevo
                for (int i = 0; i < coordinatesGeomTeo.length; i++) {
                    if (i != numPuntoBorrar) {
                        coordinates[v] = coordinatesGeomTeo[i];
                        v = v + 1;
                    } else {
                        coordinates[v] = new Coordinate(x2, y2);
                        v = v + 1;
                    }
                }
                // Ring closure is kept for the chosen part just as for a single polygon.
                if (numPuntoBorrar == 0) {
                    coordinates[coordinatesGeomTeo.length - 1] = new Coordinate(x2, y2);
                }
                //  Array de linearrings interiores necesario para contruir poligono
                LinearRing interiores[] = new LinearRing[pol1.getNumInteriorRing()];
                LinearRing lr;
                //Si el polígono pulsado es el exterior
                if (isPExterior == 1) {
                    //creo el nuevo poligono exterior
                    lr = new LinearRing(coordinates, new PrecisionModel(), 0);
                } else {
                    //si no es igual al actual
                    lr = (LinearRing) exterior;
                }
                //Añado el resto de linearrings
                for (int b = 0; b < pol1.getNumInteriorRing(); b++) {
                    if (isPExterior == b + 2) {
                        interiores[b] = new LinearRing(coordinates, new PrecisionModel(), 0);
                    } else {
                        interiores[b] = (LinearRing) pol1.getInteriorRingN(b);
                    }

                }
                Polygon geomTeorica2D = new Polygon(lr, interiores, new PrecisionModel(), 0);
                System.out.println("npol=" + isPExterior + "," + numPuntoBorrar);
                mPo[d] = geomTeorica2D;
            }
            geomTeorica = new MultiPolygon(mPo, new PrecisionModel(), 0);
            sf.setDefaultGeometry(geomTeorica);
        }

        // The rule step and writes are the same as in insertarVertice.
        VS_ComportamientoTopologico fComportamientoT = new VS_ComportamientoTopologico(laApl, ventanaVista);
        ArrayList poldBDCompMod = fComportamientoT.aplicarTopologiaMod(ventanaVista.selecFeatures.numCapaSelV, geomTeorica, feature);
        for (int i = 0; i < poldBDCompMod.size(); i++) {
            //Pongo la geometría resultante de la topología
            sf.setDefaultGeometry(poldBDCompMod.get(i));
            SimpleFeature rasgoActual = (SimpleFeature) feature;
            //introduzco la geometria en la capa
            try {
                DefaultTransaction transaction = new DefaultTransaction("Modificar Vertice");
                FeatureStore store = (FeatureStore) featureSource;
                store.setTransaction(transaction);
                System.out.println("pasa escribir 5");
                String id = ((Object) feature.getIdentifier()).toString();
                FilterFactory filterFactory = CommonFactoryFinder.getFilterFactory(GeoTools.getDefaultHints());
                Id fid = filterFactory.id(Collections.singleton(filterFactory.featureId(id)));
                GeometryDescriptor aux = ((SimpleFeatureType) store.getSchema()).getGeometryDescriptor();
                Geometry geomUP1 = (Geometry) rasgoActual.getDefaultGeometry();
                try {
                    //Modifico en base al campo geom la geometría
                    store.modifyFeatures(aux, geomUP1, fid);
                    //hacer el comit para cada feature
                    transaction.commit();
                    System.out.println("Nuevo objeto, creado con exito");
                } catch (Exception problem) {
                    problem.printStackTrace();
                    transaction.rollback();
                    System.out.println("Nuevo objeto, fallo en creación");
                } finally {
                    transaction.close();
                }
            } catch (java.io.IOException iOException) {
                System.out.println("IO expcion creando tabla=" + iOException);
            }
        }
        //Añadir tarea...(vieja y nueva)
        ArrayList lstFeaturesViejos = new ArrayList();
        ArrayList lstFeaturesNuevos = new ArrayList();
        lstFeaturesViejos.add(feaPostgreSQLCopy);
        SimpleFeature feaPostgreSQLCopyA = SimpleFeatureBuilder.copy((SimpleFeature) feature);
        lstFeaturesNuevos.add(feaPostgreSQLCopyA);
        //Copias de seguridad
        ArrayList lstFfeSourcePAnt = new ArrayList();
        lstFfeSourcePAnt.add(featureSource);
        ArrayList lstFeaSourceNuevos = new ArrayList();
        lstFeaSourceNuevos.add(featureSource);
        //Añadir tarea de copiado
        ventanaVista.sesionTareas.nuevaTarea(0, lstFeaturesViejos, lstFfeSourcePAnt, lstFeaturesNuevos, lstFeaSourceNuevos);
        Feature pila = (Feature) ventanaVista.selecFeatures.lstFeature.get(numFeature);
        Feature f1 = pila;
        Feature f2 = (Feature) feature;
        System.out.println("F1=..........................=" + f1.getIdentifier().toString());
        System.out.println("F2=..........................=" + f2.getIdentifier().toString());
        //Actualizo la feature seleccionada
        ventanaVista.selecFeatures.lstFeature.set(numFeature, sf);
        fComportamientoT.modificarFeatures();
        //redibujar
        ventanaVista.ventanaG.canvas.redibujar();
    }

    /**
     * Removes the selected feature's vertex nearest (x, y). It uses the featureSelV selection
     * slots, while the insert and move tools use featureSelV1. It then runs the same rule step,
     * store write, undo logging, selection update and redraw. Points and MultiPoints are refused.
     */
    public void borrarVertice(double x, double y) {

        Coordinate coorBorrar = new Coordinate(x, y);
        double distancia = 99999999;
        int numPuntoBorrar = 0;
        System.out.println("Coordenada a borrar=" + x + "," + y);
        //Capturar la feature
        Feature feature = ventanaVista.selecFeatures.featureSelV;
        // Source and index come from the featureSelV slots to match the feature read above.
        SimpleFeatureSource featureSource = ventanaVista.selecFeatures.featureSourceSelV;
        int numFeature = ventanaVista.selecFeatures.indiceSelV;
        SimpleFeature sFeature = (SimpleFeature) feature;
        //Copia de la feature original, necesario para añadir gestor de tareas
        SimpleFeature feaPostgreSQLCopy = SimpleFeatureBuilder.copy(sFeature);
        //Ejecutar las líneas necesarias para grabar la feature en la BD
        Geometry gteoricaModificada = null;
        Object geom = sFeature.getDefaultGeometry();
        SimpleFeature sf = (SimpleFeature) feature;
        if ((geom.getClass() == MultiPoint.class) || (geom.getClass() == Point.class)) {
            JOptionPane.showMessageDialog(null, "Operación no permitida");
            return;
        }
        if (geom.getClass() == LineString.class) {
            Coordinate[] verticesLS = ((LineString) sFeature.getDefaultGeometry()).getCoordinates();
            for (int o = 0; o < verticesLS.length; o++) {
                double aux = verticesLS[o].distance(coorBorrar);
                if (aux < distancia) {
                    distancia = aux;
                    numPuntoBorrar = o;
                }

            }
            System.out.println("Encontrado," + verticesLS[numPuntoBorrar] + "," + coorBorrar);
            //borrar el punto encontrado en el array
            Coordinate[] coordinatesN = new Coordinate[verticesLS.length - 1];
            // The new array is one slot shorter. Example: (0,0),(10,0),(20,0),(30,0) with a click
            // at (19,1) drops index 2 and leaves (0,0),(10,0),(30,0).
            int v = 0;
            //Array nuevo con todos los puntos menos el encontrado
            for (int i = 0; i < verticesLS.length; i++) {
                if (i != numPuntoBorrar) {
                    coordinatesN[v] = verticesLS[i];
                    v = v + 1;
                }

            }
            // When index 0 is removed from a closed line, the last coordinate is overwritten with
            // the new first one, so the result begins and ends at the same point.
            if (numPuntoBorrar == 0 && verticesLS[0].equals2D(verticesLS[verticesLS.length - 1])) {
                coordinatesN[coordinatesN.length - 1] = coordinatesN[0];
            }

            // The line is built with SRID -1 here, while the polygon branches use 0.
            LineString geomTeorica = new LineString(coordinatesN, new PrecisionModel(), -1);
            sf.setDefaultGeometry(geomTeorica);
            gteoricaModificada = geomTeorica;
        }
        if (geom.getClass() == MultiLineString.class) {
            MultiLineString verticesMLS = ((MultiLineString) sFeature.getDefaultGeometry());
            LineString[] mLS = new LineString[((MultiLineString) sFeature.getDefaultGeometry()).getNumGeometries()];
            //Recorro las geometrías internas
            for (int l = 0; l < ((MultiLineString) sFeature.getDefaultGeometry()).getNumGeometries(); l++) {
                // Only the part holding the nearest vertex loses it; the other parts are kept as
                // they are.
                if (l != parteMasCercana(verticesMLS, coorBorrar)) {
                    mLS[l] = (LineString) verticesMLS.getGeometryN(l);
                    continue;
                }
                Coordinate[] verticesLS = ((LineString) verticesMLS.getGeometryN(l)).getCoordinates();

                for (int o = 0; o < verticesLS.length; o++) {
                    double aux = verticesLS[o].distance(coorBorrar);
                    if (aux < distancia) {
                        distancia = aux;
                        numPuntoBorrar = o;
                    }

                }
                System.out.println("Encontrado," + verticesLS[numPuntoBorrar] + "," + coorBorrar);
                //borrar el punto encontrado en el array
                Coordinate[] coordinatesN = new Coordinate[verticesLS.length - 1];
                int v = 0;
                //Array nuevo con todos los puntos menos el encontrado
                for (int i = 0; i < verticesLS.length; i++) {
                    if (i != numPuntoBorrar) {
                        coordinatesN[v] = verticesLS[i];
                        v = v + 1;
                    }
                }
                //Si es el punto inicial
                if (numPuntoBorrar == 0) {
                    coordinatesN[coordinatesN.length - 1] = coordinatesN[0];
                }

                LineString linear = new LineString(coordinatesN, new PrecisionModel(), -1);
                mLS[l] = linear;
            }
            MultiLineString geomTeorica = new MultiLineString(mLS, new PrecisionModel(), -1);
            sf.setDefaultGeometry(geomTeorica);
            gteoricaModificada = geomTeorica;
        }
        if (geom.getClass() == Polygon.class) {
            //Getting all the vertices of the polygon borde exterior
            Polygon vertices = (Polygon) sFeature.getDefaultGeometry();
            LineString exterior = vertices.getExteriorRing();
            //Si es el borde exterior
            int isPExterior = 0;
            Coordinate[] coordinatesGeomTeo = null;
            //Obtengo todas las coordenadas del borde exterior
            Coordinate[] verticesExterior_Int = exterior.getCoordinates();
            //Recorro las coordenadas del exterior
            for (int z = 0; z < verticesExterior_Int.length; z++) {
                double aux = verticesExterior_Int[z].distance(coorBorrar);
                if (aux < distancia) {
                    distancia = aux;
                    numPuntoBorrar = z;
                    isPExterior = 1;
                    coordinatesGeomTeo = verticesExterior_Int;
                }
            }
            //Polígonos interiores
            int numero = vertices.getNumInteriorRing();
            for (int a = 0; a < numero; a++) {
                LineString borde_interno = vertices.getInteriorRingN(a);
                Coordinate verticesInterior_Int[] = borde_interno.getCoordinates();
                for (int z = 0; z < verticesInterior_Int.length; z++) {
                    double aux = verticesInterior_Int[z].distance(coorBorrar);
                    if (aux < distancia) {
                        distancia = aux;
                        numPuntoBorrar = z;
                        isPExterior = 2 + a;
                        coordinatesGeomTeo = verticesInterior_Int;
                    }

                }

            }
            //borrar el punto en el array
            Coordinate[] coordinates = new Coordinate[coordinatesGeomTeo.length - 1];
            // The chosen ring loses one coordinate.
            int v = 0;
            //Array nuevo con todos los puntos menos el encontrado
            for (int i = 0; i < coordinatesGeomTeo.length; i++) {
                if (i != numPuntoBorrar) {
                    coordinates[v] = coordinatesGeomTeo[i];
                    v = v + 1;
                }

            }
            //Si es el punto inicial se cierra el anillo con el nuevo inicial
            if (numPuntoBorrar == 0) {
                // Example: the ring A,B,C,D,A losing index 0 becomes B,C,D,A after the copy, then
                // B,C,D,B.
                coordinates[coordinates.length - 1] = coordinates[0];
            }
            //  Array de linearrings interiores necesario para contruir poligono
            LinearRing interiores[] = new LinearRing[vertices.getNumInteriorRing()];
            //Linear ring a añadir
            LinearRing lr;
            //Si el polígono pulsado es el exterior
            if (isPExterior == 1) {
                //creo el nuevo poligono exterior
                lr = new LinearRing(coordinates, new PrecisionModel(), 0);
            } else {
                //si no es igual al actual
                lr = (LinearRing) exterior;
            }
            //Añado el resto de linearrings
            for (int b = 0; b < vertices.getNumInteriorRing(); b++) {
                if (isPExterior == b + 2) {
                    interiores[b] = new LinearRing(coordinates, new PrecisionModel(), 0);
                } else {
                    interiores[b] = (LinearRing) vertices.getInteriorRingN(b);
                }

            }
            Polygon geomTeorica = new Polygon(lr, interiores, new PrecisionModel(), 0);
            sf.setDefaultGeometry(geomTeorica);
            gteoricaModificada = geomTeorica;
        }
        if (geom.getClass() == MultiPolygon.class) {
            MultiPolygon geomPolMulti = (MultiPolygon) geom;
            Polygon[] mPo = new Polygon[geomPolMulti.getNumGeometries()];
            //tratamos las geometrías individualmente
            for (int d = 0; d < geomPolMulti.getNumGeometries(); d++) {
                //creo el polígono correspondiente a la entrada
                Polygon pol1 = (Polygon) geomPolMulti.getGeometryN(d);
                //Si es el borde exterior
                int isPExterior = 0;
                Coordinate[] coordinatesGeomTeo = null;
                //Borde exterior e interno para recorrer todas las coordenadas
                LineString exterior = pol1.getExteriorRing();
                //Obtengo todas las coordenadas del poligono exterior
                Coordinate[] verticesExterior_Int = exterior.getCoordinates();
                //Recorro las coordenadas del exterior
                for (int z = 0; z < verticesExterior_Int.length; z++) {
                    double aux = verticesExterior_Int[z].distance(coorBorrar);
                    if (aux < distancia) {
                        distancia = aux;
                        numPuntoBorrar = z;
                        isPExterior = 1;
                        coordinatesGeomTeo = verticesExterior_Int;
                    }
                }
                //Obtengo el número de bordes interiores
                int numero = pol1.getNumInteriorRing();
                for (int a = 0; a < numero; a++) {
                    LineString borde_interno = pol1.getInteriorRingN(a);
                    Coordinate verticesInterior_Int[] = borde_interno.getCoordinates();
                    for (int z = 0; z < verticesInterior_Int.length; z++) {
                        double aux = verticesInterior_Int[z].distance(coorBorrar);
                        if (aux < distancia) {
                            distancia = aux;
                            numPuntoBorrar = z;
                            isPExterior = 2 + a;
                            coordinatesGeomTeo = verticesInterior_Int;
                        }
                    }
                }
                // Part choice is the same as in the insert and move tools.
                if (d != parteMasCercana(geomPolMulti, coorBorrar)) {
                    mPo[d] = pol1;
                    continue;
                }
                //borrar el punto en el array
                Coordinate[] coordinates = new Coordinate[coordinatesGeomTeo.length - 1];
                int v = 0;
                //Array nuevo con todos los puntos menos el encontrado
                for (int i = 0; i < coordinatesGeomTeo.length; i++) {
                    if (i != numPuntoBorrar) {
                        coordinates[v] = coordinatesGeomTeo[i];
                        v = v + 1;
                    }
                }
                //Si es el punto inicial
                if (numPuntoBorrar == 0) {
                    // Closes the chosen part's ring on its new first vertex.
                    coordinates[coordinates.length - 1] = coordinates[0];
                }
                //  Array de linearrings interiores necesario para contruir poligono
                LinearRing interiores[] = new LinearRing[pol1.getNumInteriorRing()];
                LinearRing lr;
                //Si el polígono pulsado es el exterior
                if (isPExterior == 1) {
                    //creo el nuevo poligono exterior
                    lr = new LinearRing(coordinates, new PrecisionModel(), 0);
                } else {
                    //si no es igual al actual
                    lr = (LinearRing) exterior;
                }
                //Añado el resto de linearrings
                for (int b = 0; b < pol1.getNumInteriorRing(); b++) {
                    if (isPExterior == b + 2) {
                        interiores[b] = new LinearRing(coordinates, new PrecisionModel(), 0);
                    } else {
                        interiores[b] = (LinearRing) pol1.getInteriorRingN(b);
                    }
                }
                Polygon geomTeorica = new Polygon(lr, interiores, new PrecisionModel(), 0);
                System.out.println("npol=" + isPExterior + "," + numPuntoBorrar);
                mPo[d] = geomTeorica;
            }
            MultiPolygon geomTeorica = new MultiPolygon(mPo, new PrecisionModel(), 0);
            sf.setDefaultGeometry(geomTeorica);
            gteoricaModificada = geomTeorica;
        }
        VS_ComportamientoTopologico fComportamientoT = new VS_ComportamientoTopologico(laApl, ventanaVista);
        ArrayList poldBDCompMod = fComportamientoT.aplicarTopologiaMod(ventanaVista.selecFeatures.numCapaSelV, gteoricaModificada, feature);
        for (int i = 0; i < poldBDCompMod.size(); i++) {
            //Pongo la geometría resultante de la topología
            sf.setDefaultGeometry(poldBDCompMod.get(i));
            System.out.println("Se queda colgado despues, borrar vertices");
            SimpleFeature rasgoActual = (SimpleFeature) feature;
            //introduzco la geometria en la capa
            try {
                // This tool stores its transaction in the shared field, while the insert and move
                // tools use a local one.
                transaction = new DefaultTransaction("Modificar Vertice");
                FeatureStore store = (FeatureStore) featureSource;
                store.setTransaction(transaction);
                System.out.println("pasa escribir 5");
                String id = ((Object) feature.getIdentifier()).toString();
                FilterFactory filterFactory = CommonFactoryFinder.getFilterFactory(GeoTools.getDefaultHints());
                Id fid = filterFactory.id(Collections.singleton(filterFactory.featureId(id)));
                GeometryDescriptor aux = ((SimpleFeatureType) store.getSchema()).getGeometryDescriptor();
                Geometry geomUP1 = (Geometry) rasgoActual.getDefaultGeometry();
                try {
                    //Modifico en base al campo geom la geometría
                    store.modifyFeatures(aux, geomUP1, fid);
                    //hacer el comit para cada feature
                    transaction.commit();
                } catch (Exception problem) {
                    problem.printStackTrace();
                    transaction.rollback();
                } finally {
                    transaction.close();
                }
            } catch (java.io.IOException iOException) {
                System.out.println("IO expcion creando tabla=" + iOException);
            }
        }
        //Añadir tarea...(vieja y nueva)
        ArrayList lstFeaturesViejos = new ArrayList();
        ArrayList lstFeaturesNuevos = new ArrayList();
        lstFeaturesViejos.add(feaPostgreSQLCopy);
        SimpleFeature feaPostgreSQLCopyA = SimpleFeatureBuilder.copy((SimpleFeature) feature);
        lstFeaturesNuevos.add(feaPostgreSQLCopyA);
        //Copias de seguridad
        ArrayList lstFfeSourcePAnt = new ArrayList();
        lstFfeSourcePAnt.add(featureSource);
        ArrayList lstFeaSourceNuevos = new ArrayList();
        lstFeaSourceNuevos.add(featureSource);
        //Añadir tarea de copiado
        ventanaVista.sesionTareas.nuevaTarea(0, lstFeaturesViejos, lstFfeSourcePAnt, lstFeaturesNuevos, lstFeaSourceNuevos);
        //Actualizo la feature seleccionada
        ventanaVista.selecFeatures.lstFeature.set(numFeature, sf);
        fComportamientoT.modificarFeatures();
        //redibujar
        ventanaVista.ventanaG.canvas.redibujar();
    }

    /**
     * Deletes every selected feature from its own source, each in its own transaction. Each
     * successful delete is logged as a separate undo task of kind 2 whose before and after lists
     * hold the same copy. lstFeature and lstFeatureSource are read in step by index. Both are
     * emptied at the end whether or not every delete succeeded.
     */
    public void borrarSeleccionados() {
        //Capturo las features a borrar
        ArrayList lstSFeaturesSel = ventanaVista.selecFeatures.lstFeature;
        // Source i must belong to selected feature i.
        ArrayList lstSFeatureSourceSel = ventanaVista.selecFeatures.lstFeatureSource;
        ArrayList lstFeaturesAnt = new ArrayList();
        ArrayList lstFeaturesNuevos2 = new ArrayList();
        for (int i = 0; i < lstSFeaturesSel.size(); i++) {
            SimpleFeature sFeaturesSel = (SimpleFeature) lstSFeaturesSel.get(i);
            SimpleFeatureSource sFeatureSourceSel = (SimpleFeatureSource) lstSFeatureSourceSel.get(i);
            //Crear copia de la feature actual
            SimpleFeature feaPostgreSQLCopy = SimpleFeatureBuilder.copy(sFeaturesSel);
            try {
                // One transaction per feature, so one failed removal does not undo the others.
                transaction = new DefaultTransaction("borrar Objectos");
                FeatureStore store = (FeatureStore) sFeatureSourceSel;
                store.setTransaction(transaction);
                System.out.println("pasa escribir 5");
                String id = ((Object) sFeaturesSel.getIdentifier()).toString();
                FilterFactory filterFactory = CommonFactoryFinder.getFilterFactory(GeoTools.getDefaultHints());
                Id fid = filterFactory.id(Collections.singleton(filterFactory.featureId(id)));
                try {
                    // The copy taken before removal is the only record of the feature left for the
                    // undo task.
                    store.removeFeatures(fid);
                    transaction.commit();
                    ArrayList lstFeaturesNuevos = new ArrayList();
                    lstFeaturesNuevos.add(feaPostgreSQLCopy);
                    ArrayList lstFeaturesViejos = new ArrayList();
                    lstFeaturesViejos.add(feaPostgreSQLCopy);
                    ArrayList lstFfeSourcePAnt = new ArrayList();
                    lstFfeSourcePAnt.add(sFeatureSourceSel);
                    ArrayList lstFeaSourceNuevos = new ArrayList();
                    lstFeaSourceNuevos.add(sFeatureSourceSel);
                    // Logged only after the commit succeeded, one task per feature.
                    ventanaVista.sesionTareas.nuevaTarea(2, lstFeaturesViejos, lstFfeSourcePAnt, lstFeaturesNuevos, lstFeaSourceNuevos);
                } catch (Exception problem) {
                    problem.printStackTrace();
                    transaction.rollback();
                } finally {
                    transaction.close();
                }
            } catch (java.io.IOException iOException) {
                System.out.println("IO expcion creando tabla=" + iOException);
            }
        }
        //Borro los arrays de las seleccionadas
        lstSFeaturesSel.clear();
        // These are the selection's own list objects, so the selection itself is emptied.
        lstSFeatureSourceSel.clear();
    }

    /**
     * Adds one feature to capaP's layer holding the drawn polygon, wrapped as a single-part
     * MultiPolygon, in one committed transaction. Unlike escribirFeatures, it reads nothing back
     * and logs no undo task.
     */
    public void escribir(CapasProyecto capaP, poligonoD poligono) {
        /**
         * Datos del servidor
         */
        VS_ServidorBD server = capaP.infoServidor;
        /**
         * Conversor de los poligonos
         */
        ConversorPoligonoPostgis conversorPol = new ConversorPoligonoPostgis();
        // poligono must form a closed ring, since poligonoDApolJTS builds a LinearRing from its
        // points.
        Polygon poligonoPol = (Polygon) poligonoDApolJTS(poligono, 25831);
        Polygon[] pol = new Polygon[1];
        pol[0] = poligonoPol;
        // Wrapped as a one-part MultiPolygon with SRID -1.
        MultiPolygon multPol = new MultiPolygon(pol, new PrecisionModel(), -1);
        //Se recupera el dataStore de la conexión
        System.out.println("pasa escribir 1");
        DataStore dataStore = (DataStore) laApl.lstDataStores.get(server.numConexion);
        /**
         * Nombre de la tabla(capa) proyecto
         */
        String tabla = capaP.tabla;
        /**
         * Tipo de servidor
         */
        String tipoServidor = server.tipoServidor;
        System.out.println("pasa escribir 2");
        try {
            if (tipoServidor.equals("SHAPEFILE")) {
                /*
                 * En un shapefile el tablename es la de los nombres de los
                 * ficheros en el directorio
                 */
                String[] typeNames = dataStore.getTypeNames();
                for (int i = 0; i < typeNames.length; i++) {
                    tabla = typeNames[i];
                }
            }
            /*
             * Tabla feature source con la que voy a trabajar
             */
            featureSource = dataStore.getFeatureSource(tabla);
        } catch (IOException iOException) {
            System.out.println("Tratar excepcion feature source:" + iOException);
        }
        System.out.println("pasa escribir 3");
        /*
         * Esquema de la tabla con la que trabaja
         */
        SimpleFeatureType schema = (SimpleFeatureType) featureSource.getSchema();
        System.out.println("pasa escribir 4");
        /**
         * Featureocolleccion salida
         */
        FeatureCollection collection;
        try {
            //Se hace un tipo feature
            SimpleFeatureBuilder builderFeature = new SimpleFeatureBuilder(schema);
            // The string passed becomes the new feature's ID, and only the geometry is set
            // afterwards.
            SimpleFeature featureC = builderFeature.buildFeature("gid");
            //Se le pone la geometría
            featureC.setDefaultGeometry(multPol);
            //Se hace la coleccion para añadirla a la capa
            collection = FeatureCollections.newCollection();
            collection.add(featureC);
            transaction = new DefaultTransaction("nuevo objeto");
            FeatureStore store = (FeatureStore) featureSource;
            store.setTransaction(transaction);
            System.out.println("pasa escribir 5");
            try {
                // On failure, the add is rolled back and the stack trace printed. Nothing is shown
                // to the user.
                store.addFeatures(collection);
                transaction.commit();
            } catch (Exception problem) {
                problem.printStackTrace();
                transaction.rollback();
            } finally {
                transaction.close();
            }

        } catch (IOException iOException) {
            System.out.println("IO expcion creando tabla=" + iOException);
        }
    }

    /**
     * Returns A's outer ring, with the points where it crosses B's outer ring added, as a one-part
     * MultiPolygon. Each A segment contributes its start point followed by its crossings with B's
     * segments, in B's segment order, and the last A coordinate closes the ring. Only the exterior
     * ring of the first part of a MultiPolygon is used, and holes are dropped.
     */
    public Geometry appendPuntosInterseccion(Geometry geometriaA, Geometry geometriaB) {
        Coordinate[] geomA = null;;
        Coordinate[] geomB = null;;

        ArrayList coorAAux = new ArrayList();
        Polygon[] pol = null;;
        // Both inputs must be Polygon or MultiPolygon, or the coordinate arrays stay null.
        if (geometriaA.getGeometryType() == "MultiPolygon") {
            geomA = ((Polygon) geometriaA.getGeometryN(0)).getExteriorRing().getCoordinates();
            System.out.println("Es multipoligono A");
        }
        if (geometriaB.getGeometryType() == "MultiPolygon") {
            geomB = ((Polygon) geometriaB.getGeometryN(0)).getExteriorRing().getCoordinates();
            System.out.println("Es multipoligono B");
        }
        if (geometriaA.getGeometryType() == "Polygon") {
            geomA = ((Polygon) geometriaA).getExteriorRing().getCoordinates();
            System.out.println("Es poligono A");
        }
        if (geometriaB.getGeometryType() == "Polygon") {
            geomB = ((Polygon) geometriaB).getExteriorRing().getCoordinates();
            System.out.println("Es poligono B");
        }
        // Example: A (0,0),(10,0),(10,10),(0,10),(0,0) and B (5,-5),(15,-5),(15,5),(5,5),(5,-5).
        // The bottom edge of A gains (5,0) and its right edge gains (10,5), giving
        // (0,0),(5,0),(10,0),(10,5),(10,10),(0,10),(0,0).
        for (int i = 0; i < geomA.length - 1; i++) {
            //Añado el punto
            coorAAux.add(geomA[i]);
            LineSegment ls1 = new LineSegment(geomA[i], geomA[i + 1]);
            //Para cada segmento de a compruebo si interseccionan con los de b
            for (int j = 0; j < geomB.length - 1; j++) {
                LineSegment ls2 = new LineSegment(geomB[j], geomB[j + 1]);
                try {
                    //Si intersecciona, pongo el punto de interseccion
                    Coordinate coorI = null;;
                    // intersection returns null when the segments do not meet. A crossing at an
                    // existing A vertex adds a point equal to that vertex.
                    coorI = ls1.intersection(ls2);
                    if (coorI != null) {
                        coorAAux.add(coorI);
                    }
                } catch (Exception problem) {
                    System.out.println("Exeopcion=" + problem);
                }
            }
        }
        // A's last coordinate equals its first, so appending it keeps the ring closed.
        coorAAux.add(geomA[geomA.length - 1]);
        //Paso la lista a array de coordenadas
        Coordinate[] coords = new Coordinate[coorAAux.size()];
        for (int c = 0; c < coorAAux.size(); c++) {
            coords[c] = (Coordinate) coorAAux.get(c);
        }
        // Ring, polygon and MultiPolygon all get SRID -1.
        LinearRing ring = new LinearRing(coords, new PrecisionModel(), -1);

        Polygon polJTS = new Polygon(ring, new PrecisionModel(), -1);
        Polygon[] pol1 = new Polygon[1];
        pol1[0] = polJTS;
        Geometry multiP = new MultiPolygon(pol1, new PrecisionModel(), -1);
        return multiP;
    }

    /**
     * The point is taken from the first entry of xDPoints and yDPoints.
     */
    public Point poligonoDApuntoJTS(poligonoD poligono, int srid) {
        Coordinate coor;
        coor = new Coordinate();
        Coordinate coords = new Coordinate(poligono.xDPoints[0], poligono.yDPoints[0]);
        return (new Point(coords, new PrecisionModel(), srid));

    }

    /**
     * One coordinate per point up to npoints, so xDPoints and yDPoints must hold at least that
     * many values.
     */
    public LineString poligonoDAlinearJTS(poligonoD poligono, int srid) {
        Coordinate[] coordPol = new Coordinate[poligono.npoints];
        System.out.println("numero puntos poligonoUTM=" + poligono.npoints);
        System.out.println("dimension coordinate=" + coordPol.length);
        for (int j = 0; j < poligono.npoints; j++) {
            System.out.println("punto poligonoUTM=" + poligono.xDPoints[j] + "," + poligono.yDPoints[j]);
            coordPol[j] = new Coordinate(poligono.xDPoints[j], poligono.yDPoints[j]);
        }
        return (new LineString(coordPol, new PrecisionModel(), srid));

    }

    /**
     * The points must already close, with the last equal to the first, because they go straight
     * into a LinearRing. The ring and polygon are created with SRID -1.
     */
    public Polygon poligonoDApolJTS(poligonoD poligono, int srid) {
        Coordinate[] coordPol = new Coordinate[poligono.npoints];
        System.out.println("numero puntos poligonoUTM=" + poligono.npoints);
        System.out.println("dimension coordinate=" + coordPol.length);
        for (int j = 0; j < poligono.npoints; j++) {
            System.out.println("punto poligonoUTM=" + poligono.xDPoints[j] + "," + poligono.yDPoints[j]);
            coordPol[j] = new Coordinate(poligono.xDPoints[j], poligono.yDPoints[j]);
        }
        // The closed coordinate list becomes the shell, and the polygon has no holes.
        LinearRing ring = new LinearRing(coordPol, new PrecisionModel(), -1);
        return (new Polygon(ring, new PrecisionModel(), -1));

    }

    /**
     * Splits a polygon into poligonoD rings: the shell first, then one per hole in order, each
     * keeping its closing coordinate. convertirJTS2Area relies on index 0 being the shell.
     */
    public ArrayList polJTSApoligonoD(Polygon poligonoUTM) {
        ArrayList areaAux = new ArrayList();
        //poligonoD a partir del anillo exterior
        LineString geom = poligonoUTM.getExteriorRing();
        Coordinate coor[] = geom.getCoordinates();
        double exPoint[] = new double[geom.getNumPoints()];
        double eyPoint[] = new double[geom.getNumPoints()];
        for (int i = 0; i < geom.getNumPoints(); i++) {
            exPoint[i] = coor[i].x;
            eyPoint[i] = coor[i].y;
        }
        poligonoD pol = new poligonoD(exPoint, eyPoint);
        areaAux.add(pol);
        // Holes follow the shell in their JTS order.
        for (int k = 0; k < poligonoUTM.getNumInteriorRing(); k++) {
            LineString geomI = poligonoUTM.getInteriorRingN(k);
            Coordinate coorN[] = geomI.getCoordinates();
            double exPointN[] = new double[geomI.getNumPoints()];
            double eyPointN[] = new double[geomI.getNumPoints()];
            for (int j = 0; j < geomI.getNumPoints(); j++) {
                exPointN[j] = coorN[j].x;
                eyPointN[j] = coorN[j].y;
            }
            poligonoD polInt = new poligonoD(exPointN, eyPointN);
            areaAux.add(polInt);
        }
        return areaAux;
    }

    /**
     * Paso del objeto area ala geometría
     */
    public Geometry convertirArea2JTS(Area areaD) {
        //Linear ring a añadir
        LinearRing lr;
        // Turns an Area back into JTS. Each closed subpath of the outline becomes a ring polygon,
        // and a ring lying inside another is treated as a hole. Each shell collects the holes it
        // contains. Shells without holes are kept only above a small area, and the result is
        // always a MultiPolygon.
        Polygon p = null;
        ArrayList coordOutRing = new ArrayList();
        ArrayList polLRarray = new ArrayList();
        ArrayList poliS = new ArrayList();
        Polygon pol1;
        double x = 0, y = 0, mx = 0, my = 0;
        // coordTemp collects the x values and coordRing the y values of the subpath being read,
        // matched by index.
        ArrayList coordRing = new ArrayList();
        ArrayList coordTemp = new ArrayList();
        // Walks the outline with an identity transform. Move, line and close segments are handled,
        // and other segment types add nothing.
        PathIterator pIter = areaD.getPathIterator(new AffineTransform());
        double[] pcoords = new double[6];
        System.out.println("Comienza...............................................................");
        int i = 0;
        while (!pIter.isDone()) {
            //Para cada segmento del path obtengo un polígono
            System.out.println("Pasa path 1...............................................................");
            int segmentoType = pIter.currentSegment(pcoords);
            //move to
            if (segmentoType == 0) {
                // Segment type 0 is PathIterator.SEG_MOVETO: a new subpath starts, so both lists
                // restart with this point.
                x = pcoords[0];
                y = pcoords[1];
                mx = x;
                my = y;
                System.out.println(i + ",MOVETO:" + x + "," + y);
                coordTemp.clear();
                coordRing.clear();
                coordTemp.add((double) x);
                coordRing.add((double) y);
            }
            //line to
            if (segmentoType == PathIterator.SEG_LINETO) {
                // Each line segment adds its end point to the current ring.
                x = pcoords[0];
                y = pcoords[1];
                System.out.println(i + ",LINETO:" + x + "," + y);
                coordTemp.add((double) x);
                coordRing.add((double) y);
            }
            //close to
            if (segmentoType == PathIterator.SEG_CLOSE) {
                //Creo el poligono con el path acumulado
                Coordinate[] pr = new Coordinate[coordTemp.size() + 1];
                // The close segment carries no coordinates, so the first point is appended again.
                // Example: points (0,0),(4,0),(4,4) give the ring (0,0),(4,0),(4,4),(0,0).
                for (int t = 0; t < coordTemp.size(); t++) {
                    double ax = (double) (Double) coordTemp.get(t);
                    double ay = (double) (Double) coordRing.get(t);
                    pr[t] = new Coordinate(ax, ay);
                }
                // The array was sized one larger for this closing copy of the first point.
                pr[coordTemp.size()] = pr[0];
                lr = (LinearRing) new LinearRing(pr, new PrecisionModel(), 0);
                pol1 = new Polygon(lr, new PrecisionModel(), 0);
                poliS.add(pol1);
                coordTemp = new ArrayList();
                coordRing = new ArrayList();
            }
            i = i + 1;
            pIter.next();
        }
        //Compruebo si algún poligono esta incluido en otro
        //Array de linear rings interiores, exteriores
        ArrayList geomInteriores = new ArrayList();
        ArrayList geomExteriores = new ArrayList();
        // Every ring polygon lying inside another is taken as a hole, and the rest as shells. For
        // example, a 10 by 10 square with a 2 by 2 square inside gives one shell and one hole.
        for (int j = 0; j < poliS.size(); j++) {
            //Poligono a probar si esta contenido en alguna de los otros creados
            pol1 = (Polygon) poliS.get(j);
            //Suposición inicial, el poligono es exterior
            boolean shell = true;
            //Si no esta contenido en ninguno de los otros poligonos, es
            //que es exterior
            for (int u = 0; u < poliS.size(); u++) {
                Polygon pol2 = (Polygon) poliS.get(u);
                if (j != u) {
                    //Si el poligono=area a probar esta contenida en alguno
                    //no es un exterior
                    if (pol2.contains(pol1)) {
                        shell = false;
                    }
                }
            }
            // shell stays true only if no other ring polygon contains this one.
            if (shell == true) {
                geomExteriores.add(pol1);
            } else {
                geomInteriores.add(pol1);
            }
        }
        //recorro los poligonos para averiguar si hay alguno contenido
        ArrayList poligoExteriores = new ArrayList();
        //recorro todos los poligonos exteriores
        for (int i1 = 0; i1 < geomExteriores.size(); i1++) {
            System.out.println("poligonos shell=" + (Polygon) geomExteriores.get(i1));
            Polygon geomExt = (Polygon) geomExteriores.get(i1);
            LinearRing ringEx = (LinearRing) geomExt.getExteriorRing();
            System.out.println("linearring shell=" + ringEx);
            //Array rings...
            ArrayList arrayRingInt = new ArrayList();
            //Poligonos interiores
            for (int i2 = 0; i2 < geomInteriores.size(); i2++) {
                // A shell takes as holes every hole-ring it contains.
                if (geomExt.contains((Geometry) geomInteriores.get(i2))) {
                    arrayRingInt.add((LinearRing) ((Polygon) geomInteriores.get(i2)).getExteriorRing());
                }
            }
            //Si el tamaño de rings es 0 es que no hay interiores, se añade solo shell
            if (arrayRingInt.size() == 0) {
                // A shell with no holes is kept only when its area exceeds 0.1 in coordinate
                // units. A 0.2 by 0.2 square (area 0.04) is dropped, and shells with holes are
                // kept whatever their size.
                if (geomExt.getArea() > 0.1d) {
                    poligoExteriores.add((Polygon) geomExteriores.get(i1));
                }
            } else {
                LinearRing[] holes = new LinearRing[arrayRingInt.size()];
                for (int q = 0; q < arrayRingInt.size(); q++) {
                    holes[q] = (LinearRing) arrayRingInt.get(q);
                }
                //Polígono final
                poligoExteriores.add(new Polygon(ringEx, holes, new PrecisionModel(), 0));
            }
        }
        //paso array a poligono demiliado
        Polygon[] poligonosFinal = null;
        poligonosFinal = new Polygon[poligoExteriores.size()];
        for (int u = 0; u < poligoExteriores.size(); u++) {
            poligonosFinal[u] = (Polygon) poligoExteriores.get(u);
            System.out.println("poligonos=" + poligonosFinal[u]);
        }
        // The result is a MultiPolygon even for one part, and an empty one when nothing is kept.
        Geometry multiPolJTS = (Geometry) new MultiPolygon(poligonosFinal, new PrecisionModel(), 0);
        return multiPolJTS;
    }

    /**
     * Builds a java.awt.geom.Area from a JTS Polygon or MultiPolygon. Each ring, shell and holes
     * alike, becomes a poligonoD path appended without connecting it to the previous one, and the
     * combined path becomes the Area. Any other geometry type returns null.
     */
    public Area convertirJTS2Area(Geometry poligonoAProbar) {
        //Objeto area del poligonoUTM a probar si es contenido o interseccion
        Area areasBD = null;
        //Path del paquete
        Path2D.Double GP;
        //Trato un multipolígono
        if (poligonoAProbar.getGeometryType() == "MultiPolygon") {
            // One Path2D gathers every ring of every part, and the Area is built from the whole
            // path at once.
            GP = new Path2D.Double();
            //Para cada una de las geometrías internas
            for (int x = 0; x < poligonoAProbar.getNumGeometries(); x++) {
                ArrayList plAux = polJTSApoligonoD((Polygon) poligonoAProbar.getGeometryN(x));
                //Paso a área por nodo
                for (int j = 0; j < plAux.size(); j++) {
                    //Añado el poligono al Path2D
                    GP.append(((poligonoD) plAux.get(j)).getPoligono(), false);
                }
            }
            //Convierto en area
            areasBD = new Area(GP);
        }
        //Trato un polígono
        if (poligonoAProbar.getGeometryType() == "Polygon") {
            // For a single polygon, the shell's own path is the base and the holes are appended to
            // it.
            GP = null;
            ArrayList plAux = polJTSApoligonoD((Polygon) poligonoAProbar);
            //Paso el poligono exterior a Path2D
            GP = ((poligonoD) plAux.get(0)).getPoligono();
            //Recorro si hay interiores para añadirlos
            for (int j = 1; j < plAux.size(); j++) {
                GP.append(((poligonoD) plAux.get(j)).getPoligono(), false);
            }
            //Convierto en area
            areasBD = new Area(GP);
        }
        // null when the geometry was neither a Polygon nor a MultiPolygon.
        return areasBD;
    }

    /**
     * Permite contruir las topologías para modificaciones de rasgos(mover vertice)
     */
    public ArrayList aplicarTopologiaMod(int numCapaAUx, Geometry poligonoUTM, Feature fAProbar) {
        //Identificador del nodo a tratar
        int numCapaA = numCapaAUx;
        // Builds the rules for an edited geometry of layer numCapaAUx, with the same matrix as
        // aplicarTopologiaCorreccion taken from ventanaVista. Column 8 is C1 for opcionC 0 and C2
        // otherwise. Neighbours go into this object's shared lists, which are not cleared first.
        // Every operation uses java.awt.geom.Area, and the feature under edit is skipped by
        // identifier. It returns A's resulting geometries, while neighbour changes stay in
        // lstFeatures for modificarFeatures.
        Object[][] matrizTopo = new Object[ventanaVista.matrizTopoVS.listaCapasA.size()][10];
        for (int i = 0; i < ventanaVista.matrizTopoVS.listaCapasA.size(); i++) {
            MatrizTopo matriz = (MatrizTopo) ventanaVista.matrizTopoVS.listaCapasA.get(i);
            System.out.println("capaA=" + matriz.numCapaA);
            if (numCapaA == matriz.numCapaA) {
                for (int j = 0; j < matriz.listaCapasB.size(); j++) {
                    DatosTopo datosTopoAux = (DatosTopo) matriz.listaCapasB.get(j);
                    System.out.println("CapaB=" + datosTopoAux.numCapaB + ", EstaContenidoEn=" + datosTopoAux.estaContenidoEn + ", PuedeEstarContenidoEn=" + datosTopoAux.puedeEstarContenidoEn);
                    matrizTopo[j][0] = datosTopoAux.numCapaB;
                    matrizTopo[j][1] = datosTopoAux.estaContenidoEn;
                    matrizTopo[j][2] = datosTopoAux.puedeEstarContenidoEn;
                    matrizTopo[j][3] = datosTopoAux.NoEstaContenidoEn;
                    matrizTopo[j][4] = datosTopoAux.contieneA;
                    matrizTopo[j][5] = datosTopoAux.validacion;
                    //Texto de lo que significa cada numero
                    matrizTopo[j][6] = datosTopoAux.C1;
                    matrizTopo[j][7] = datosTopoAux.C2;
                    //Si la opcionC =0,entonces escribir C1 en columna C, si no c2
                    if (datosTopoAux.opcionC == 0) {
                        matrizTopo[j][8] = matrizTopo[j][6];
                    } else {
                        matrizTopo[j][8] = matrizTopo[j][7];
                    }

                    //lo que significa el numero....1,2,3,4,5,6
                    matrizTopo[j][9] = datosTopoAux.opcionC;
                }
            }
        }

        Geometry geometriaA = poligonoUTM;
        // The box is taken from the edited geometry, so neighbours of the new shape are fetched,
        // not of the stored one.
        Envelope envelope1 = geometriaA.getEnvelopeInternal();
        //Hago la consulta de acuerdo al envolvente
        DefaultMutableTreeNode nodoCapas = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent()).getNextNode();
        while (nodoCapas != null) {
            if (nodoCapas.isLeaf()) {
                CapasProyecto capaP = (CapasProyecto) nodoCapas.getUserObject();
                if (capaP.tipoCapa == 0) {
                    //Realizo la consulta de la capa dada usando el envolvente
                    consultaBBOX(capaP, envelope1.getMinX(), envelope1.getMaxY(), envelope1.getMaxX(), envelope1.getMinY());
                }
            }

            nodoCapas = nodoCapas.getNextNode();
        }
        //Poligonos=geometrías JTS sobre las que hago los calculos
        ArrayList poligonosJTS = new ArrayList();
        poligonosJTS.add(geometriaA);
        ArrayList poligonosModif = new ArrayList();
        //Ejecuto las validaciones


        for (int i = 0; i < matrizTopo.length; i++) {
            if (!matrizTopo[i][5].equals("-")) {
                System.out.println(matrizTopo[i][5] + " capa " + matrizTopo[i][0] + "; " + matrizTopo[i][6] + "; " + matrizTopo[i][7]);
            }
            int nCapaB = (Integer) matrizTopo[i][0];
            //Si es del tipo C1,2,3,4,5,6 (CORREGIR,moficar,etc)
            int nopcionC = (Integer) matrizTopo[i][8];
            for (int j = 0; j < poligonosJTS.size(); j++) {
                //BUSCAMOS EN TODAS LAS CAPAS
                for (int k = 0; k < lstFeatures.size(); k++) {
                    //Obtengo la geometría
                    Feature f = (Feature) lstFeatures.get(k);
                    System.out.println("Feature 1.............................................................................=" + f.getIdentifier() + "," + fAProbar.getIdentifier());
                    //Si la Feature es diferente a la que se aplica operación topologica
                    if (!f.getIdentifier().toString().equals(fAProbar.getIdentifier().toString())) {
                        System.out.println("Feature 1..passsaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
                        SimpleFeature sf = (SimpleFeature) f;
                        Geometry gBD = (Geometry) sf.getDefaultGeometry();
                        CapasProyecto capaP = (CapasProyecto) lstCapasP.get(k);
                        int numCapaBD = capaP.numCapa;
                        // Every operation here goes through java.awt.geom.Area whatever the object
                        // types, and convertirJTS2Area gives null for anything but polygons.
                        if ((nopcionC == 1) && (nCapaB == numCapaBD)) {
                            System.out.println("Passaaaaa!!!!");
                            Geometry elementoA = (Geometry) poligonosJTS.get(j);
                            //intersecta??
                            if (elementoA.intersects(gBD)) {
                                //Pasar interseccion
                                System.out.println("Intersecciona, A Interseccion B");
                                Area areaBD = convertirJTS2Area(elementoA);
                                areaBD.intersect(convertirJTS2Area(gBD));
                                poligonosModif.add(convertirArea2JTS(areaBD));
                            }
                        }


                        if ((nopcionC == 2) && (nCapaB == numCapaBD)) {
                            System.out.println("Passaaaaa!!!!");
                            Geometry elementoA = (Geometry) poligonosJTS.get(j);
                            //intersecta??
                            if (elementoA.intersects(gBD)) {
                                //B pasa a ser la union B+A
                                System.out.println("Intersecciona, A=A, B=B Union A");
                                Area areaA = convertirJTS2Area(elementoA);
                                Area areaBD = convertirJTS2Area(gBD);
                                areaBD.add(areaA);
                                sf.setDefaultGeometry(convertirArea2JTS(areaBD));
                                lstFeatures.set(k, sf);
                                // Options 2, 4 and 5 reset poligonosModif to the current A when
                                // they hit, so after the row A is reduced to that single geometry.
                                poligonosModif.clear();
                                poligonosModif.add(elementoA);
                            }
                        }

                        if ((nopcionC == 3) && (nCapaB == numCapaBD)) {
                            System.out.println("Passaaaaa!!!!");
                            Geometry elementoA = (Geometry) poligonosJTS.get(j);
                            //intersecta??
                            if (elementoA.intersects(gBD)) {
                                //A pasa a ser la diferencia A-B
                                System.out.println("Intersecciona");
                                Area areaA = convertirJTS2Area(elementoA);
                                areaA.subtract(convertirJTS2Area(gBD));
                                Geometry interse = convertirArea2JTS(areaA);
                                System.out.println("la geometria es dif=" + interse.getGeometryType());
                                // Options 3 and 6 replace piece j in place and also make it the
                                // row's result.
                                poligonosJTS.set(j, interse);
                                poligonosModif.clear();
                                poligonosModif.add(interse);
                            }

                        }

                        if ((nopcionC == 4) && (nCapaB == numCapaBD)) {
                            System.out.println("Passaaaaa!!!!");
                            Geometry elementoA = (Geometry) poligonosJTS.get(j);
                            //intersecta??
                            if (elementoA.intersects(gBD)) {
                                //B pasa a ser la diferencia B-A
                                System.out.println("Intersecciona, A=A y B=B-A");
                                Area areaA = convertirJTS2Area(elementoA);
                                Area areaBD = convertirJTS2Area(gBD);
                                areaBD.subtract(areaA);
                                sf.setDefaultGeometry(convertirArea2JTS(areaBD));
                                lstFeatures.set(k, sf);
                                poligonosModif.clear();
                                poligonosModif.add(elementoA);
                            }
                        }

                        if ((nopcionC == 5) && (nCapaB == numCapaBD)) {
                            System.out.println("Passaaaaa!!!!");
                            Geometry elementoA = (Geometry) poligonosJTS.get(j);
                            //intersecta??
                            if (elementoA.intersects(gBD)) {
                                //B pasa a ser la interseccion B*A
                                System.out.println("Intersecciona, A=A, B=B Interseccion A");
                                Area areaA = convertirJTS2Area(elementoA);
                                Area areaBD = convertirJTS2Area(gBD);
                                areaBD.intersect(areaA);
                                sf.setDefaultGeometry(convertirArea2JTS(areaBD));
                                lstFeatures.set(k, sf);
                                poligonosModif.clear();
                                poligonosModif.add(elementoA);
                            }
                        }


                        if ((nopcionC == 6) && (nCapaB == numCapaBD)) {
                            System.out.println("Passaaaaa!!!!");
                            Geometry elementoA = (Geometry) poligonosJTS.get(j);
                            //intersecta??
                            if (elementoA.intersects(gBD)) {
                                //A pasa a ser la union A+B
                                System.out.println("Intersecciona, A=A Union B");
                                Area areaA = convertirJTS2Area(elementoA);
                                areaA.add(convertirJTS2Area(gBD));
                                Geometry interse = convertirArea2JTS(areaA);
                                poligonosJTS.set(j, interse);
                                poligonosModif.clear();
                                poligonosModif.add(interse);
                            }
                        }
                    }
                }
            }
            // Each row ends with A replaced by the row result when any neighbour was hit. A row
            // without hits leaves A unchanged.
            if (poligonosModif.size() != 0) {
                poligonosJTS.clear();
                poligonosJTS.addAll(poligonosModif);
                poligonosModif.clear();
            }
        }
        return poligonosJTS;
    }

    /**
     * Indice de la parte que contiene el vertice mas cercano a coor
     */
    private int parteMasCercana(Geometry geomMulti, Coordinate coor) {
        // Returns index 0 for a geometry with no parts or no coordinates.
        int parte = 0;
        double minima = Double.MAX_VALUE;
        // Parts are scanned in order and the test is strict, so a tie goes to the lower part
        // index. For polygons, getCoordinates lists the shell before the holes, the same order the
        // vertex tools scan.
        for (int p = 0; p < geomMulti.getNumGeometries(); p++) {
            Coordinate[] coords = geomMulti.getGeometryN(p).getCoordinates();
            for (int c = 0; c < coords.length; c++) {
                double aux = coords[c].distance(coor);
                if (aux < minima) {
                    minima = aux;
                    parte = p;
                }
            }
        }
        return parte;
    }
}
