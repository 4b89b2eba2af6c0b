/*
 * Runs geoprocessing between two project layers (intersection, difference, merge, buffer,
 * validation with repair, nearest-feature join) and shows the results as in-memory layers in the
 * view's tree. geoproceso loads both layers into index-aligned geometry and feature lists, clears
 * the shared result fields and runs one operation by code. It then writes featuresC to a memory
 * store through generarSalidaMemoria and the error lists through generarMemoriaSalida, and
 * generarCapaMemoria adds these under a new tree folder. The operations share state only through
 * fields (featuresC, featureTypeC, capaC to capaCorrecTotal, nErrores, dialog and progress bar),
 * so geoproceso must set them first.
 */
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.geom.TopologyException;
import com.vividsolutions.jts.operation.IsSimpleOp;
import com.vividsolutions.jts.operation.valid.IsValidOp;
import com.vividsolutions.jts.operation.valid.TopologyValidationError;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.jdbc.driver.OracleConnection;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureReader;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.memory.MemoryDataStore;
import org.geotools.data.oracle.OracleNGDataStoreFactory;
import org.geotools.data.oracle.sdo.GeometryConverter;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.FeatureCollections;
import org.geotools.feature.NameImpl;
import org.geotools.feature.SchemaException;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.feature.type.FeatureTypeFactoryImpl;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.geometry.jts.JTSFactoryFinder;
import org.geotools.jdbc.JDBCDataStoreFactory;
import org.opengis.feature.Feature;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.PropertyType;

public class VS_GeoProcesos {

    /**
     * Drawing objects, one per polygon part made by tratarPoligono(Polygon, String) during
     * consultaBBOX. Nothing here clears it, so repeated queries on the same object keep adding to
     * it; obtenerPoligonos and consultaBBOX hand out this same list.
     */
    ArrayList lstPoligonos = new ArrayList();
    boolean ajustarRango = false;
    aplicacion laApl;
    /**
     * Bounding box of the last consultaBBOX call, in the order min x, min y, max x, max y; a vx1
     * of exactly 0 makes that query skip the box filter.
     */
    double vx1, vy1, vx2, vy2;
    String consulta = "";
    // Datos para la rescreacion de la capa
    // Datos que se almacenan desde arbol capas
    Color colorR;
    /**
     * Style values that setPropiedades stores and that guardarFeatures and tratarPoligono copy
     * into every drawing object they create.
     */
    int grosor = 0;
    int estilo = 0;
    int colorRelleno = 0;
    Color colorRellenoR;
    TipoGradiente gradiente;
    // Datos que se deben crear
    int tipo = 6;
    /**
     * Not set by setPropiedades, so drawing objects always get these defaults unless other code
     * changes the fields.
     */
    int esRelleno = 1;
    int nivel = 0;
    // Datos para al reconstruir tabla
    String tabla;
    String nombreCapa;
    int numCapa;
    // Para crear etiquetas
    String texto;
    double textoAncho, textoAlto, textoAngulo;
    int gid;
    DefaultMutableTreeNode nodo;
    boolean esAgujero = false;
    String filtroSQL = "";
    VS_ServidorBD infoServidor;
    /**
     * Store used by consultaBBOX and configurarDataStore; consultaBBOX overwrites it with the
     * application's store for infoServidor's connection number.
     */
    DataStore dataStore = null;
    // Array donde se almacenan los features de las geometrias
    ArrayList lstFeatures = new ArrayList();
    /**
     * Result geometries of the current operation; for validation it instead holds the geometries
     * that failed, shown as the _GeomError layer.
     */
    ArrayList capaC = new ArrayList();
    /**
     * capaD and capaE collect the A and B geometries of each pair whose operation threw a
     * TopologyException; the same geometry is added once per failing pair, so it can appear
     * several times.
     */
    ArrayList capaD = new ArrayList();
    ArrayList capaE = new ArrayList();
    /**
     * capaErrores and capaDescError are parallel: each error point at index i has its text at
     * index i. generarMemoriaSalida reads capaDescError.get(b) for every Point layer, so the two
     * must grow together.
     */
    ArrayList capaErrores = new ArrayList();
    ArrayList capaDescError = new ArrayList();
    /**
     * capaCorrec gets only geometries whose correction was accepted; capaCorrecTotal gets every
     * validated geometry, repaired or original, so its size tracks the number of geometries
     * checked.
     */
    ArrayList capaCorrec = new ArrayList();
    ArrayList capaCorrecTotal = new ArrayList();
    /**
     * featuresA and featuresB hold the feature that owns each geometry, at the same index as the
     * geometry lists geoproceso builds, which is how the operations find attributes for a
     * geometry.
     */
    ArrayList featuresA = new ArrayList();
    ArrayList featuresB = new ArrayList();
    /**
     * Output features that generarSalidaMemoria writes; their attribute order must match
     * featureTypeC because values are copied by position.
     */
    ArrayList featuresC = new ArrayList();
    /**
     * Filled only by crearNuevoFeature; cleared at the start of each geoproceso run so counts
     * printed there cover one run.
     */
    SimpleFeatureCollection collectionFeatureC = FeatureCollections.newCollection();
    /**
     * Schema of the result layer. Each feature builder replaces it, so the type in force when
     * generarSalidaMemoria runs is the one the last builder set.
     */
    SimpleFeatureType featureTypeC;
    // Variables para la carga de geoprocesos
    JProgressBar progreso;
    /**
     * Dialog whose text area receives the progress and error messages and whose txtDistanciaB
     * gives the buffer distance; set by geoproceso, so every method that appends to it needs
     * geoproceso to have run.
     */
    VS_DialogoGeoProcesos dialogo;
    /**
     * Running count of geometries found faulty by validarGeometria; also printed as the leading
     * number of each error message.
     */
    int nErrores = 0;
    SimpleFeatureSource featureSourceCapa, featureSourceA, featureSourceB;
    /**
     * Feature currently being validated; corregirGeometria attaches the repaired geometry to it.
     * Null outside validation, which stops correction from creating features.
     */
    Feature fTemporal;
    /**
     * Geometry codes: 2 for MultiPolygon, 4 for MultiLineString, 7 for Point, as set while loading
     * layers A (entrada) and B (salida). They are fields and are not reset per run.
     */
    int tipoGeometriaEntrada, tipoGeometriaSalida, tipoGeometriaResultado;
    MemoryDataStore dataStoreMem = new MemoryDataStore();
    String salidaMem;
    VS_VentanaVista ventanaVista;

    /**
     * Keeps the application, for its list of data stores and connection count, and the view, whose
     * tree and canvas receive the new layers; no data is read here.
     */
    public VS_GeoProcesos(aplicacion laApl, VS_VentanaVista miVentanaVista) {
        this.laApl = laApl;
        this.ventanaVista = miVentanaVista;

    }

    /**
     * tipoOperacion selects 0 intersection, 1 difference, 2 merge, 3 buffer, 4 validation, 5
     * nearest-feature join. Any other code runs no operation, yet output layers are still built
     * from the emptied lists. The dialog's first progress bar serves every step.
     */
    public void geoproceso(int tipoOperacion, CapasProyecto capaA, CapasProyecto capaB, String nombreSalida, VS_DialogoGeoProcesos miDialogo) {
        dialogo = miDialogo;
        progreso = miDialogo.progresoCapa1;
        salidaMem = nombreSalida;
        // Obtenemos todos los datos y cargamos todos los features
        String capa1 = capaA.tabla;
        // The layers are found through the application's list of data stores, indexed by each
        // layer's connection number.
        String capa2 = capaB.tabla;
        VS_ServidorBD servidor1 = capaA.infoServidor;
        VS_ServidorBD servidor2 = capaB.infoServidor;
        SimpleFeatureCollection salida1Collection = null;
        SimpleFeatureCollection salida2Collection = null;
        // Obtenemos todos los datos y cargamos en memoria todos los features de las capas
        DataStore miDataStore1 = (DataStore) laApl.lstDataStores.get(servidor1.numConexion);
        DataStore miDataStore2 = (DataStore) laApl.lstDataStores.get(servidor2.numConexion);
        try {
            // For shapefile stores the table name is replaced by the store's type name; with
            // several names the last one wins, since the loop keeps overwriting capa1.
            if (servidor1.tipoServidor.equals("SHAPEFILE")) {
                String[] typeNames1 = miDataStore1.getTypeNames();
                for (int i = 0; i < typeNames1.length; i++) {
                    capa1 = typeNames1[i];
                }
            }
            if (servidor2.tipoServidor.equals("SHAPEFILE")) {
                String[] typeNames2 = miDataStore2.getTypeNames();
                for (int i = 0; i < typeNames2.length; i++) {
                    capa2 = typeNames2[i];
                }
            }
        } catch (IOException e) {
        }
        System.out.println("tabala=" + capa1 + "," + capa2);
        ArrayList arrayCapa1 = new ArrayList();
        // Cleared so that each index in featuresA matches the same index in the fresh arrayCapa1.
        featuresA.clear();
        SimpleFeatureCollection sFeatures1 = null;
        SimpleFeatureSource source1 = null;
        try {
            featureSourceA = miDataStore1.getFeatureSource(capa1);
            sFeatures1 = featureSourceA.getFeatures();
            // The bar's maximum is the feature count while contador counts geometry attributes, so
            // the two agree only when each feature has one such attribute.
            progreso.setMaximum(sFeatures1.size());
        } catch (IOException ex) {
        }
        // If getFeatureSource threw above, sFeatures1 is still null and this call throws a
        // NullPointerException, ending the run.
        SimpleFeatureIterator it = sFeatures1.features();
        dialogo.txtResultado.append("Preparando capa A ....");
        dialogo.txtResultado.append("\n");
        try {
            int contador = 0;
            while (it.hasNext()) {
                progreso.setValue(contador);
                Feature entrada1 = it.next();
                // Every property is inspected and compared by exact binding class, so only
                // MultiPolygon, MultiLineString and Point attributes are loaded; Polygon or
                // LineString bindings are passed over. A feature is added once per matching
                // attribute, and the last match sets the layer's code.
                Object[] atributosF = entrada1.getValue().toArray();
                for (int j = 0; j < atributosF.length; j++) {
                    PropertyType tipo = ((Property) atributosF[j]).getType();
                    if (tipo.getBinding() == MultiPolygon.class) {
                        arrayCapa1.add((MultiPolygon) ((Property) atributosF[j]).getValue());
                        featuresA.add(entrada1);
                        tipoGeometriaEntrada = 2;
                        contador++;
                    }
                    if (tipo.getBinding() == MultiLineString.class) {
                        arrayCapa1.add((MultiLineString) ((Property) atributosF[j]).getValue());
                        featuresA.add(entrada1);
                        tipoGeometriaEntrada = 4;
                        contador++;
                    }
                    if (tipo.getBinding() == Point.class) {
                        arrayCapa1.add((Point) ((Property) atributosF[j]).getValue());
                        featuresA.add(entrada1);
                        tipoGeometriaEntrada = 7;
                        contador++;
                    }
                }
            }
        } finally {
            // Closes the iterator even when a cast in the loop throws.
            sFeatures1.close(it);
        }
        ArrayList arrayCapa2 = new ArrayList();
        featuresB.clear();
        try {
            featureSourceB = miDataStore2.getFeatureSource(capa2);
            sFeatures1 = featureSourceB.getFeatures();
            progreso.setMaximum(sFeatures1.size());
        } catch (IOException ex) {
        }
        dialogo.txtResultado.append("Preparando capa B ....");
        dialogo.txtResultado.append("\n");
        SimpleFeatureIterator it2 = sFeatures1.features();
        try {
            // Same loading rules as layer A, filling arrayCapa2, featuresB and
            // tipoGeometriaSalida.
            int contador = 0;
            while (it2.hasNext()) {
                progreso.setValue(contador);
                Feature entrada1 = it2.next();
                Object[] atributosF = entrada1.getValue().toArray();
                for (int j = 0; j < atributosF.length; j++) {
                    PropertyType tipo = ((Property) atributosF[j]).getType();
                    if (tipo.getBinding() == MultiPolygon.class) {
                        arrayCapa2.add((MultiPolygon) ((Property) atributosF[j]).getValue());
                        featuresB.add(entrada1);
                        tipoGeometriaSalida = 2;
                        contador++;
                    }
                    if (tipo.getBinding() == MultiLineString.class) {
                        arrayCapa2.add((MultiLineString) ((Property) atributosF[j]).getValue());
                        featuresB.add(entrada1);
                        tipoGeometriaSalida = 4;
                        contador++;
                    }
                    if (tipo.getBinding() == Point.class) {
                        arrayCapa2.add((Point) ((Property) atributosF[j]).getValue());
                        featuresB.add(entrada1);
                        tipoGeometriaSalida = 7;
                        contador++;
                    }
                }
            }
        } finally {
            sFeatures1.close(it2);
        }
        // Cargamos en las dos listas todos los features
        // vaciamos todos los arrays 
        capaC.clear();
        // Emptying every result list here keeps geometries and features of an earlier run on this
        // object out of the new layers.
        capaD.clear();
        capaE.clear();
        capaErrores.clear();
        capaDescError.clear();
        capaCorrec.clear();
        capaCorrecTotal.clear();
        collectionFeatureC.clear();
        featuresC.clear();
        // With fTemporal null, a correction triggered by a failed pair in intersection,
        // difference, merge or join records geometries only and adds no output feature.
        fTemporal = null;
        // Until the operation makes a feature, the result has layer A's fields, so an operation
        // that makes none (disjoint layers) gives an empty layer.
        featureTypeC = (SimpleFeatureType) featureSourceA.getSchema();
        nErrores = 0;
        // Dialogo
        dialogo.txtResultado.append("Iniciando operación");
        dialogo.txtResultado.append("\n");
        // Depende del tipo de operacion se lanza el geoproceso correspondiente con las capas 
        // cargadas en memoria y los features
        switch (tipoOperacion) {
            // Each operation reads the loaded lists and fills capaC, capaD, capaE, capaErrores and
            // featuresC, and may replace featureTypeC.
            case 0:
                Interseccion(arrayCapa1, arrayCapa2, featuresA, featuresB);
                // En función de las geometrias de entrada y salida se calcula la geometria del resultado
                if (tipoGeometriaEntrada == 2 || tipoGeometriaSalida == 2) {
                    // The three checks run in turn, so the last that matches wins: point beats
                    // line beats polygon. Example: A polygons (2) and B points (7) give 7; A lines
                    // (4) and B polygons (2) give 4.
                    tipoGeometriaResultado = 2;
                }
                if (tipoGeometriaEntrada == 4 || tipoGeometriaSalida == 4) {
                    tipoGeometriaResultado = 4;
                }
                if (tipoGeometriaEntrada == 7 || tipoGeometriaSalida == 7) {
                    tipoGeometriaResultado = 7;
                }
                break;
            case 1:
                Diferencia(arrayCapa1, arrayCapa2, featuresA, featuresB);
                if (tipoGeometriaEntrada == 2 || tipoGeometriaSalida == 2) {
                    tipoGeometriaResultado = 2;
                }
                if (tipoGeometriaEntrada == 4 || tipoGeometriaSalida == 4) {
                    tipoGeometriaResultado = 4;
                }
                if (tipoGeometriaEntrada == 7 || tipoGeometriaSalida == 7) {
                    tipoGeometriaResultado = 7;
                }
                break;
            case 2:
                // The result keeps layer A's geometry code.
                Merge(arrayCapa1, arrayCapa2);
                tipoGeometriaResultado = tipoGeometriaEntrada;
                break;
            case 3:
                // Only layer A is used; B is loaded but not read by the buffer.
                Buffer(arrayCapa1);
                // Buffers of any input layer are polygons, so the result code is 2.
                if (tipoGeometriaEntrada == 2) {
                    tipoGeometriaResultado = 2;
                }
                if (tipoGeometriaEntrada == 4) {
                    tipoGeometriaResultado = 2;
                }
                if (tipoGeometriaEntrada == 7) {
                    tipoGeometriaResultado = 2;
                }
                break;
            case 4:
                Validar(arrayCapa1, featuresA);
                // Layers are added only when at least one geometry failed; a fully valid layer
                // gives just a message and no new tree entries.
                if (nErrores > 0) {
                    String tipoGeom = "";
                    if (tipoGeometriaEntrada == 2) {
                        tipoGeom = "MultiPolygon";
                    }
                    if (tipoGeometriaEntrada == 4) {
                        tipoGeom = "MultiLineString";
                    }
                    if (tipoGeometriaEntrada == 7) {
                        tipoGeom = "Point";
                    }
                    // Creamos las capas
                    DataStore[] datastores = new DataStore[4];
                    // Four layers: the validated features, the failing geometries, a point at each
                    // error with its description, and the accepted corrections.
                    Object[] nombres = new Object[4];
                    int[] tipos = new int[4];
                    // featuresC holds one feature per validated geometry, with the original
                    // geometry when valid and the repaired or original one when not.
                    datastores[0] = generarSalidaMemoria(salidaMem);
                    nombres[0] = salidaMem;
                    tipos[0] = tipoGeometriaEntrada;
                    datastores[1] = generarMemoriaSalida(capaC, salidaMem + "_GeomError", tipoGeom);
                    nombres[1] = salidaMem + "_GeomError";
                    tipos[1] = tipoGeometriaEntrada;
                    // Points come from capaErrores and each point's name from capaDescError at the
                    // same index.
                    datastores[2] = generarMemoriaSalida(capaErrores, salidaMem + "_CoordError", "Point");
                    nombres[2] = salidaMem + "_CoordError";
                    tipos[2] = 7;
                    datastores[3] = generarMemoriaSalida(capaCorrec, salidaMem + "_GeomCorregidas", tipoGeom);
                    nombres[3] = salidaMem + "_GeomCorregidas";
                    tipos[3] = tipoGeometriaEntrada;
                    generarCapaMemoria(datastores, nombres, tipos);
                } else {
                    dialogo.txtResultado.append("Correcto. Todos los elementos de la capa son validos");
                    dialogo.txtResultado.append("\n");
                }
                break;
            case 5:
                // The join keeps A's geometry, so the result code follows layer A alone.
                JoinEspacial(arrayCapa1, arrayCapa2, featuresA, featuresB);
                if (tipoGeometriaEntrada == 2) {
                    tipoGeometriaResultado = 2;
                }
                if (tipoGeometriaEntrada == 4) {
                    tipoGeometriaResultado = 4;
                }
                if (tipoGeometriaEntrada == 7) {
                    tipoGeometriaResultado = 7;
                }   break;
        }
        System.out.println("salida=" + capaC.size());
        // Creamos la capa de la geometría resultante con todos los atributos
        // Crea la capa en memoria
        // En funcion de la geometria se ponen unas u otras capas en memoria
        if (tipoOperacion != 4) {
            // Maps the stored codes back to type names for the error layers; a code left over from
            // an earlier run stays in force when a layer loaded no matching geometry.
            String tipoGeomSalida = "";
            String tipoGeomEntrada = "";
            if (tipoGeometriaEntrada == 2) {
                tipoGeomEntrada = "MultiPolygon";
            }
            if (tipoGeometriaEntrada == 4) {
                tipoGeomEntrada = "MultiLineString";
            }
            if (tipoGeometriaEntrada == 7) {
                tipoGeomEntrada = "Point";
            }
            if (tipoGeometriaSalida == 2) {
                tipoGeomSalida = "MultiPolygon";
            }
            if (tipoGeometriaSalida == 4) {
                tipoGeomSalida = "MultiLineString";
            }
            if (tipoGeometriaSalida == 7) {
                tipoGeomSalida = "Point";
            }
            // Result layer plus three error layers: A geometries and B geometries from failed
            // pairs, and the error points; they are added to the tree even when empty.
            DataStore[] datastores = new DataStore[4];
            Object[] nombres = new Object[4];
            int[] tipos = new int[4];
            datastores[0] = generarSalidaMemoria(salidaMem);
            nombres[0] = salidaMem;
            tipos[0] = tipoGeometriaResultado;
            datastores[1] = generarMemoriaSalida(capaD, "Err_Entrada_" + salidaMem, tipoGeomEntrada);
            nombres[1] = "Err_Entrada_" + salidaMem;
            tipos[1] = tipoGeometriaEntrada;
            datastores[2] = generarMemoriaSalida(capaE, "Err_Salida_" + salidaMem, tipoGeomSalida);
            nombres[2] = "Err_Salida_" + salidaMem;
            tipos[2] = tipoGeometriaSalida;
            datastores[3] = generarMemoriaSalida(capaErrores, "Err_Coord_" + salidaMem, "Point");
            nombres[3] = "Err_Coord_" + salidaMem;
            tipos[3] = 7;
            generarCapaMemoria(datastores, nombres, tipos);
        }
        // Leaves the bar at zero for the next run.
        progreso.setValue(0);
    }

    /**
     * Validates every geometry of layer A. Failures go to capaC and, through corregirGeometria, to
     * the corrected lists; valid ones go to capaCorrecTotal and keep their feature. A failing
     * feature also reaches featuresC inside corregirGeometria, except when the buffer there
     * throws.
     */
    public void Validar(ArrayList lstOrigen, ArrayList listaFeatures) {
        // The loop bound is the geometry list, but geometries are read from listaFeatures at the
        // same index, so both lists must be the same length.
        progreso.setMaximum(lstOrigen.size());
        for (int a = 0; a < lstOrigen.size(); a++) {
            progreso.setValue(a);
            Feature entrada1 = (Feature) listaFeatures.get(a);
            Geometry geom1 = (Geometry) ((SimpleFeature) entrada1).getDefaultGeometry();
            //comprobamos si la geometría es valida
            fTemporal = (Feature) entrada1;
            // Uses the feature's default geometry; the returned flag is true whenever any check
            // failed and a correction was attempted.
            boolean falloGeometria = validarGeometria(geom1, "Capa A", a);
            if (falloGeometria) {
                capaC.add(geom1);
            } else {
                capaCorrecTotal.add(geom1);
                // Writes the same geometry back into the feature and appends it, so valid features
                // appear in the output unchanged.
                crearNuevoFeature1((Geometry) geom1, entrada1);
            }
        }
    }

    /**
     * Buffers every A geometry by the distance typed in the dialog. Results go to capaC and to
     * featuresC, either on the original feature (polygon layers) or on a copy with a polygon
     * geometry attribute (line and point layers).
     */
    public void Buffer(ArrayList lstOrigen) {

        progreso.setMaximum(lstOrigen.size());

        for (int a = 0; a < lstOrigen.size(); a++) {
            progreso.setValue(a);
            Geometry geom1 = (Geometry) lstOrigen.get(a);
            // Uses the field featuresA, so this method depends on geoproceso having loaded layer
            // A.
            Feature entrada1 = (Feature) featuresA.get(a);
            Geometry iGeom = (Geometry) ((SimpleFeature) entrada1).getDefaultGeometry();
            Geometry ext = null;
            try {
                // The text is parsed on every pass; a non-numeric entry throws here, is caught,
                // and sends each geometry to capaD with no result for it.
                ext = geom1.buffer(new Double(dialogo.txtDistanciaB.getText()));
            } catch (Exception e) {
                System.out.println("Exception en " + a);
                capaD.add(geom1);
            }

            // A null result (failed buffer) or an empty one, as from a negative distance larger
            // than a polygon's half-width or any negative distance on lines and points, gives no
            // feature.
            if (ext != null && !ext.isEmpty()) {
                // Guarda datos
                capaC.add(ext);
                // Polygon layers can hold the buffered polygon in their own geometry attribute;
                // lines and points need a type whose geometry attribute is MultiPolygon.
                if (tipoGeometriaEntrada == 2) {
                    crearNuevoFeature1(ext, entrada1);
                } else {
                    crearFeaturePoligonal(ext, entrada1);
                }
            } else {
                System.out.println("error en operacion");
            }
        }
    }

    /**
     * Copies the feature into a type whose geometry attribute is MultiPolygon, for buffers of
     * line and point layers.
     */
    private void crearFeaturePoligonal(Geometry geom, Feature origen) {
        // Builds a new type and a new feature each call, leaving the source feature untouched.
        SimpleFeature feature = (SimpleFeature) origen;
        SimpleFeatureType tipoOrigen = feature.getFeatureType();
        SimpleFeatureTypeBuilder tBuilder = new SimpleFeatureTypeBuilder();
        // Keeps the source type's name and coordinate reference system so the output layer matches
        // layer A.
        tBuilder.setName(tipoOrigen.getTypeName());
        tBuilder.setCRS(tipoOrigen.getCoordinateReferenceSystem());
        for (int i = 0; i < tipoOrigen.getAttributeCount(); i++) {
            // A line or point attribute is replaced by a MultiPolygon attribute of the same name;
            // every other attribute is copied with its descriptor in the same position.
            if (tipoOrigen.getType(i).getBinding() == MultiLineString.class || tipoOrigen.getType(i).getBinding() == Point.class) {
                tBuilder.add(tipoOrigen.getDescriptor(i).getLocalName(), MultiPolygon.class);
            } else {
                tBuilder.add(i, tipoOrigen.getDescriptor(i));
            }
        }
        // Replaced on every call; all calls for one layer build the same type, so the last one
        // serves generarSalidaMemoria.
        featureTypeC = tBuilder.buildFeatureType();
        SimpleFeatureBuilder fBuilder = new SimpleFeatureBuilder(featureTypeC);
        for (int i = 0; i < tipoOrigen.getAttributeCount(); i++) {
            // Geometry attributes are left unset because the old line or point value would not fit
            // the new MultiPolygon binding; the buffer is set after building.
            if (tipoOrigen.getType(i).getBinding() != MultiLineString.class && tipoOrigen.getType(i).getBinding() != Point.class) {
                fBuilder.set(tipoOrigen.getDescriptor(i).getLocalName(), feature.getAttribute(i));
            }
        }
        // Keeps the source feature's ID.
        SimpleFeature nuevo = fBuilder.buildFeature(feature.getID());
        nuevo.setDefaultGeometry(geom);
        featuresC.add(nuevo);
    }

    /**
     * For each A geometry, subtracts every B geometry it still intersects, in list order. Example:
     * A is a 10x10 square, B1 covers its left half and B2 a corner of the right half; the result
     * is the right half minus that corner. A fully removed geometry is not output.
     */
    public void Diferencia(ArrayList lstOrigen, ArrayList lstDestino, ArrayList listaFeaturesA, ArrayList listaFeaturesB) {
        // The maximum is B's size and the value is b, so the bar restarts for every A geometry.
        progreso.setMaximum(lstDestino.size());
        // lanza operacion
        for (int a = 0; a < lstOrigen.size(); a++) {
            // geom1 and geom2 are used only for error reports; the operation works on the
            // features' default geometries.
            Geometry geom1 = (Geometry) lstOrigen.get(a);
            Feature entrada1 = (Feature) listaFeaturesA.get(a);
            Geometry iGeom = (Geometry) ((SimpleFeature) entrada1).getDefaultGeometry();

            for (int b = 0; b < lstDestino.size(); b++) {
                progreso.setValue(b);
                Geometry geom2 = (Geometry) lstDestino.get(b);
                Feature entrada2 = (Feature) listaFeaturesB.get(b);
                Geometry iGeom2 = (Geometry) ((SimpleFeature) entrada2).getDefaultGeometry();
                try {

                    // iGeom has already lost earlier B pieces, so each test is against what is
                    // left; the intersects test skips B geometries that no longer touch it.
                    boolean itsIntersect = iGeom.intersects(iGeom2);
                    if (itsIntersect) {
                        iGeom = iGeom.difference(iGeom2);
                    }

                } catch (TopologyException e) {
                    // A failed pair keeps iGeom as it was and continues with the next B; both
                    // geometries are recorded, and each is validated only when invalid.
                    System.out.println("Exception en " + a + ", " + b);
                    Coordinate coor = e.getCoordinate();
                    if (!geom1.isValid()) {
                        System.out.println("Geometria A no es valida");
                        validarGeometria(geom1, "capa A", a);
                    }
                    if (!geom2.isValid()) {
                        System.out.println("Geometria B no es valida");
                        validarGeometria(geom2, "capa B", b);
                    }
                    capaD.add(geom1);
                    capaE.add(geom2);
                }
            }
            // Kept only if something remains after all subtractions.
            if (!iGeom.isEmpty()) {
                // Guarda datos
                capaC.add(iGeom);
                // Writes the difference into A's feature, so the output keeps A's attributes and
                // ID.
                crearNuevoFeature1(iGeom, entrada1);
            } else {
                System.out.println("error en operacion");
            }
        }
    }

    /**
     * Each A geometry absorbs every B geometry it intersects. A B geometry touching several A
     * geometries ends up in several results, and one touching none is not output. Results go to
     * capaC and, on the A feature, to featuresC.
     */
    public void Merge(ArrayList lstOrigen, ArrayList lstDestino) {
        progreso.setMaximum(lstOrigen.size());
        // lanza operacion
        for (int a = 0; a < lstOrigen.size(); a++) {
            // Progress runs over A here, unlike in Diferencia.
            progreso.setValue(a);
            Geometry geom1 = (Geometry) lstOrigen.get(a);
            // iGeom grows as B geometries are absorbed, so later B geometries are tested against
            // the grown shape. Example: A touches B1, B1 touches B2, A does not touch B2; B2 is
            // absorbed only if it comes after B1 in the list.
            Geometry iGeom = geom1;

            for (int b = 0; b < lstDestino.size(); b++) {
                Geometry geom2 = (Geometry) lstDestino.get(b);
                try {
                    boolean itsIntersect = iGeom.intersects(geom2);
                    if (itsIntersect) {
                        iGeom = iGeom.union(geom2);
                    }

                } catch (TopologyException e) {
                    // A failed union leaves iGeom unchanged and moves to the next B; the pair goes
                    // to capaD and capaE.
                    System.out.println("Exception en " + a + ", " + b);
                    Coordinate coor = e.getCoordinate();
                    if (!geom1.isValid()) {
                        System.out.println("Geometria A no es valida");
                        validarGeometria(geom1, "capa A", a);
                    }
                    if (!geom2.isValid()) {
                        System.out.println("Geometria B no es valida");
                        validarGeometria(geom2, "capa B", b);
                    }
                    capaD.add(geom1);
                    capaE.add(geom2);
                }
            }
            if (!iGeom.isEmpty()) {
                // Guarda datos
                capaC.add(iGeom);
                crearNuevoFeature1(iGeom, (Feature) featuresA.get(a));
            } else {
                System.out.println("error en operacion");
            }
        }
    }

    /**
     * Overwrites the default geometry of the given feature itself and appends that feature, so the
     * loaded feature in featuresA now carries the new geometry.
     */
    public void crearNuevoFeature1(Geometry geom, Feature origen1) {
        SimpleFeature feature = (SimpleFeature) origen1;

        // Resets the output type to A's schema, discarding any type crearFeaturePoligonal or
        // crearNuevoFeature built earlier in the run.
        featureTypeC = (SimpleFeatureType) featureSourceA.getSchema();
        feature.setDefaultGeometry((Geometry) geom);
        featuresC.add(feature);
    }

    /**
     * Builds a joined type and one feature holding B's attributes, A's attributes and the given
     * geometry. The type is rebuilt on every call and stored in featureTypeC at the end.
     */
    public void crearNuevoFeature(Geometry geom, Feature origen1, Feature origen2) {
        SimpleFeature iFeature = null;
        FeatureTypeFactoryImpl typeFactory = new FeatureTypeFactoryImpl();
        SimpleFeatureType featureType = (SimpleFeatureType) featureSourceA.getSchema();
        // Creamos nuevo featuretype
        SimpleFeatureTypeBuilder tBuilder = new SimpleFeatureTypeBuilder();
        // The type is named after the requested output layer.
        tBuilder.setName(salidaMem);
        tBuilder.setCRS(featureType.getCoordinateReferenceSystem());
        // Geometry, because the result may be a polygon, a line or a point.
        tBuilder.add("theGeom", Geometry.class);
        // Rellenamos con atributos de capaA
        int cont = 0;
        // Skips A's geometry attributes, recognised only by exact MultiPolygon, MultiLineString or
        // Point binding.
        for (int i = 0; i < featureType.getAttributeCount(); i++) {
            if (featureType.getType(i).getBinding()
                    != MultiPolygon.class && featureType.getType(i).getBinding()
                    != MultiLineString.class && featureType.getType(i).getBinding()
                    != Point.class) {
                AttributeDescriptor desc = featureType.getDescriptor(i);
                NameImpl nombreAtributo = null;
                // A's attributes get an a_ prefix; B's keep their own names.
                String nuevoNombre = "a_" + (desc.getName()).toString();
                // los nombres de mas de 10 caracteres se recortan
                String nombreArmonizado = "";
                // Long names are cut to seven characters plus underscore and index. Example:
                // attribute poblacion at index 3 becomes a_poblacion, 11 characters, so it is cut
                // to a_pobla_3.
                if (nuevoNombre.length() > 10) {
                    nombreArmonizado = nuevoNombre.substring(0, 7) + "_" + i;
                    nombreAtributo = new NameImpl(nombreArmonizado);
                } else {
                    nombreArmonizado = nuevoNombre;
                    nombreAtributo = new NameImpl(nombreArmonizado);
                }
                // Inserting at position cont puts A's attributes before theGeom, which was added
                // first. Example: A (geom, name) and B (geom, code) finally give code, a_name,
                // theGeom.
                tBuilder.add(cont, (AttributeDescriptor) typeFactory.createAttributeDescriptor(desc.getType(), nombreAtributo, desc.getMinOccurs(), desc.getMaxOccurs(),
                        desc.isNillable(), desc.getDefaultValue()));
                cont++;
            }
        }
        //evaluar rellenar con campos de capaB
        featureType = (SimpleFeatureType) featureSourceB.getSchema();
        int cont2 = 0;
        for (int i = 0; i < featureType.getAttributeCount(); i++) {
            if (featureType.getType(i).getBinding() == Geometry.class) {
                System.out.println("Es geometria");
            }
            if (featureType.getType(i).getBinding()
                    != MultiPolygon.class && featureType.getType(i).getBinding()
                    != MultiLineString.class && featureType.getType(i).getBinding()
                    != Point.class) {
                // B's attributes are inserted from position 0 again, so they end up ahead of A's;
                // this is why values are added below with B first.
                tBuilder.add(cont2, ((AttributeDescriptor) featureType.getDescriptor(i)));
                cont2++;
            }
        }
        SimpleFeatureType NuevoFeatureType = tBuilder.buildFeatureType();

        // The builder takes values in type order, which is B's non-geometry values, then A's, then
        // theGeom left unset.
        SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(NuevoFeatureType);

        // rellenamos con atributos de los features de capaB
        featureType = (SimpleFeatureType) featureSourceB.getSchema();
        SimpleFeature feature = (SimpleFeature) origen2;
        // Uses the same binding filter as the type, so the count of values added matches the
        // attributes inserted for B.
        for (int i = 0; i < feature.getAttributeCount(); i++) {
            if (featureType.getType(i).getBinding()
                    != MultiPolygon.class && featureType.getType(i).getBinding()
                    != MultiLineString.class && featureType.getType(i).getBinding()
                    != Point.class) {
                featureBuilder.add(feature.getAttribute(i));
            }
        }

        // rellenamos con atributos de capaA
        featureType = (SimpleFeatureType) featureSourceA.getSchema();
        // A's values follow B's, filling the a_ attributes in the order they were inserted.
        feature = (SimpleFeature) origen1;
        for (int i = 0; i < feature.getAttributeCount(); i++) {
            if (featureType.getType(i).getBinding()
                    != MultiPolygon.class && featureType.getType(i).getBinding()
                    != MultiLineString.class && featureType.getType(i).getBinding()
                    != Point.class) {
                featureBuilder.add(feature.getAttribute(i));
            }
        }
        // Every feature built here gets the ID gid, so IDs repeat across results.
        iFeature = featureBuilder.buildFeature("gid");
        // The geometry goes into the default geometry attribute, theGeom.
        iFeature.setDefaultGeometry(geom);

        featuresC.add(iFeature);

        if (!collectionFeatureC.add((SimpleFeature) iFeature)) {
            System.out.println("creacion feature incorrecta");
        }

        // Set last so generarSalidaMemoria writes with the joined type that these features follow.
        this.featureTypeC = NuevoFeatureType;
        System.out.println("En creacion collectionC=" + collectionFeatureC.size());
    }

    /**
     * For each pair of A and B features whose default geometries intersect, builds features from
     * the intersection with the attributes of both. Disjoint pairs give nothing, so A features
     * touching no B feature are left out of the result.
     */
    public void Interseccion(ArrayList lstOrigen, ArrayList lstDestino, ArrayList listaFeaturesA, ArrayList listaFeaturesB) {
        System.out.println("pasa por inters");
        progreso.setMaximum(lstOrigen.size());

        // Reset so the numbering in this run's messages starts at zero; it rises only when
        // validarGeometria finds a fault.
        nErrores = 0;
        for (int a = 0; a < lstOrigen.size(); a++) {
            progreso.setValue(a);

            Geometry geom1 = (Geometry) lstOrigen.get(a);
            Feature feature1 = (Feature) listaFeaturesA.get(a);
            Geometry iGeom = (Geometry) ((SimpleFeature) feature1).getDefaultGeometry();

            for (int b = 0; b < lstDestino.size(); b++) {
                Geometry geom2 = (Geometry) lstDestino.get(b);
                Feature feature2 = (Feature) listaFeaturesB.get(b);
                Geometry iGeom2 = (Geometry) ((SimpleFeature) feature2).getDefaultGeometry();
                try {
                    // Testing first avoids computing intersections of disjoint pairs.
                    boolean itsIntersect = iGeom.intersects(iGeom2);

                    if (itsIntersect) {
                        Geometry geomInterseccion = iGeom.intersection(iGeom2);
                        if (!geomInterseccion.isEmpty()) {
                            // getClass() compares the exact class, so only a plain
                            // GeometryCollection is split. MultiPolygon and the other subclasses
                            // pass through whole. Each member becomes its own feature.
                            if (geomInterseccion.getClass() == GeometryCollection.class) {
                                for (int d = 0; d < geomInterseccion.getNumGeometries(); d++) {
                                    Geometry geomAux = geomInterseccion.getGeometryN(d);
                                    crearNuevoFeature(geomAux, feature1, feature2);
                                }
                            } else {
                                // Runs for every non-empty result that was not split above.
                                crearNuevoFeature(geomInterseccion, feature1, feature2);
                            }
                        } else {
                            System.out.println("error en operacion");
                        }
                    }
                } catch (TopologyException e) {
                    System.out.println(e.toString());
                    // Reports the coordinate where the topology failure happened, numbered with
                    // the current error count.
                    dialogo.txtResultado.append(nErrores + "," + "Error en intersección =" + e.getCoordinate());
                    dialogo.txtResultado.append("\n");
                    Coordinate coor = e.getCoordinate();
                    // Each check reports only when its test fails, so a pair of valid, simple
                    // geometries that still fails is only recorded in capaD and capaE.
                    if (!geom1.isValid()) {
                        System.out.println("Geometria A no es valida");
                        validarGeometria(geom1, "capa A", a);
                    }
                    if (!geom1.isSimple()) {
                        System.out.println("Geometria A no es valida");
                        validarSimpleGeometria(geom1, "capa A", a);
                    }
                    if (!geom2.isValid()) {
                        System.out.println("Geometria B no es valida");
                        validarGeometria(geom2, "capa B", b);
                    }
                    if (!geom2.isSimple()) {
                        System.out.println("Geometria A no es valida");
                        validarSimpleGeometria(geom2, "capa A", a);
                    }
                    System.out.println("Exception en " + a + ", " + b);
                    // The pair is recorded and the loop moves to the next B.
                    capaD.add(geom1);
                    capaE.add(geom2);
                }
            }
        }
    }

    /**
     * For each A feature, finds the nearest B feature by geometry distance and outputs A's
     * geometry with the attributes of both, so every A feature yields exactly one result when B is
     * not empty.
     */
    public void JoinEspacial(ArrayList lstOrigen, ArrayList lstDestino, ArrayList listaFeaturesA, ArrayList listaFeaturesB) {
        System.out.println("pasa por inters");
        progreso.setMaximum(lstOrigen.size());

        nErrores = 0;
        for (int a = 0; a < lstOrigen.size(); a++) {
            progreso.setValue(a);

            Geometry geom1 = (Geometry) lstOrigen.get(a);
            Feature feature1 = (Feature) listaFeaturesA.get(a);
            Geometry iGeom = (Geometry) ((SimpleFeature) feature1).getDefaultGeometry();
            // A B geometry farther than this start value is never chosen, and posicion then stays
            // 0, pairing A with the first B feature.
            double distancia = 999999999d;
            int posicion = 0;
            // se busca el elemento de la capa B mas cercano
            for (int b = 0; b < lstDestino.size(); b++) {
                Geometry geom2 = (Geometry) lstDestino.get(b);
                Feature feature2 = (Feature) listaFeaturesB.get(b);
                Geometry iGeom2 = (Geometry) ((SimpleFeature) feature2).getDefaultGeometry();
                try {
                    // The strict comparison keeps the first B at the minimum distance. Example:
                    // distances 5, 3, 3 pick index 1.
                    double dist3 = iGeom.distance(iGeom2);
                    if (dist3 < distancia) {
                        distancia = dist3;
                        posicion = b;
                    }

                } catch (TopologyException e) {
                    System.out.println(e.toString());
                    dialogo.txtResultado.append(nErrores + "," + "Error en intersección =" + e.getCoordinate());
                    dialogo.txtResultado.append("\n");
                    Coordinate coor = e.getCoordinate();
                    if (!geom1.isValid()) {
                        System.out.println("Geometria A no es valida");
                        validarGeometria(geom1, "capa A", a);
                    }
                    if (!geom1.isSimple()) {
                        System.out.println("Geometria A no es valida");
                        validarSimpleGeometria(geom1, "capa A", a);
                    }
                    if (!geom2.isValid()) {
                        System.out.println("Geometria B no es valida");
                        validarGeometria(geom2, "capa B", b);
                    }
                    if (!geom2.isSimple()) {
                        System.out.println("Geometria A no es valida");
                        validarSimpleGeometria(geom2, "capa A", a);
                    }
                    System.out.println("Exception en " + a + ", " + b);
                    capaD.add(geom1);
                    capaE.add(geom2);
                }
            }
            // With an empty layer B, get(0) throws and the run stops.
            crearNuevoFeature(iGeom, feature1, (Feature) listaFeaturesB.get(posicion));
        }
    }

    /**
     * Only writes the location of the first non-simple point to the dialog; nothing is added to
     * the error lists or counted.
     */
    public void validarSimpleGeometria(Geometry geom, String nombreCapa, int numero) {
        IsSimpleOp validadorSimple = new IsSimpleOp(geom);
        if (!validadorSimple.isSimple()) {
            dialogo.txtResultado.append("Geometria no simple," + validadorSimple.getNonSimpleLocation());
            dialogo.txtResultado.append("\n");
        }
    }

    /**
     * Repairs a geometry with a very small buffer and keeps the repair only when it keeps enough
     * area. coor is used only in the rejection message and may be null.
     */
    public void corregirGeometria(Geometry geom, Coordinate coor) {
        System.out.println("Corregir geometria=" + geom.getGeometryType());

        // Se aplica un buffer positivo muy pequeño
        try {
            // A buffer this small rebuilds the geometry with valid topology while barely changing
            // its outline.
            Geometry geomCorregida1 = ((Geometry) geom).buffer(0.00000001d);
            // Accepts the repair only if it keeps more than half the area. Example: original area
            // 100, repaired 40, so it is rejected and the original kept. Lines and points have
            // area 0, so any buffer with positive area is accepted and they become thin polygons.
            if (geomCorregida1.getArea() > (geom.getArea() / 2)) {
                capaCorrec.add((Geometry) geomCorregida1);
                capaCorrecTotal.add((Geometry) geomCorregida1);
                // fTemporal is only set while validating a layer.
                if (fTemporal != null) {
                    // Attaches the repaired geometry to the feature being validated.
                    crearNuevoFeature1((Geometry) geomCorregida1, fTemporal);
                }
            } else {
                dialogo.txtResultado.append("No ha sido posible corregir elemento, " + coor);
                dialogo.txtResultado.append("\n");
                // The original still counts among all validated geometries, but nothing is added
                // to capaCorrec.
                capaCorrecTotal.add((Geometry) geom);
                // A rejected buffer is not used: the feature keeps its own geometry.
                if (fTemporal != null) {
                    crearNuevoFeature1((Geometry) geom, fTemporal);
                }
            }
        } catch (Exception e) {
            System.out.println("pol no creado");
            // A buffer that throws keeps the original in capaCorrecTotal and creates no feature.
            capaCorrecTotal.add(geom);
        }

    }

    public void tratarMultiPoligono(MultiPolygon multiPol, Coordinate coor) {
        Polygon[] arrayPoligono = null;
        ArrayList listaPolig = new ArrayList();
        // reunimos los poligonos tratados para crear un multipoligono con todos
        for (int p = 0; p < multiPol.getNumGeometries(); p++) {
            Polygon polig = tratarPoligono((Polygon) multiPol.getGeometryN(p), coor);
            if (polig != null) {
                listaPolig.add(polig);
            }
        }

        // crear nuevo multipoligono
        arrayPoligono = new Polygon[listaPolig.size()];
        for (int b = 0; b < listaPolig.size(); b++) {
            arrayPoligono[b] = (Polygon) listaPolig.get(b);
        }
        MultiPolygon multi = new GeometryFactory().createMultiPolygon(arrayPoligono);
    }

    /**
     * Logs to the dialog and adds a buffer of the polygon to the corrected list.
     */
    public Polygon tratarPoligono(Polygon pol, Coordinate coor) {
        dialogo.txtResultado.append("pasa por tratarPoligono");
        dialogo.txtResultado.append("\n");

        Polygon polDefinitivo = null;
        try {
            // Buffer distance of one billionth, ten times smaller than in corregirGeometria.
            capaCorrec.add(pol.buffer(0.000000001d));
        } catch (Exception e) {
            System.out.println("pol no creado");
        }

        return polDefinitivo;
    }

    /**
     * Runs three checks in order and stops at the first failure: topological validity, simplicity,
     * then exterior ring orientation. Each failure logs, calls corregirGeometria, counts one error
     * and returns true. Only the first two add a point and a description, so capaErrores and
     * capaDescError stay the same length.
     */
    public boolean validarGeometria(Geometry geom, String nombreCapa, int numero) {
        boolean corregido = false;

        // The validator reports the first topology error it finds, with its coordinate and type.
        IsValidOp validadorGeom = new IsValidOp(geom);
        TopologyValidationError m_ErrorGeom = validadorGeom.getValidationError();
        boolean geomCorrecta = validadorGeom.isValid();
        if (!geomCorrecta) {
            System.out.println("Error en geometria de " + nombreCapa + ", coordenada=" + m_ErrorGeom.getCoordinate());
            System.out.println("Tipo de error=" + m_ErrorGeom.getErrorType());
            System.out.println("mensaje de error=" + m_ErrorGeom.getMessage());
            System.out.println("mensaje de error string=" + m_ErrorGeom.toString());
            dialogo.txtResultado.append(nErrores + "," + "Error en geometria de " + nombreCapa + " (" + numero + ") " + m_ErrorGeom.getMessage() + "," + "en coordenada=" + m_ErrorGeom.getCoordinate());
            dialogo.txtResultado.append("\n");
            // The error point is built with a default precision model and SRID 25831, the same
            // SRID the memory layer schemas declare.
            capaErrores.add(new Point(m_ErrorGeom.getCoordinate(), new PrecisionModel(), 25831));
            capaDescError.add(m_ErrorGeom.toString());
            // Correction runs after the error is recorded, so its point and text are listed even
            // when the repair is rejected.
            corregirGeometria(geom, m_ErrorGeom.getCoordinate());
            corregido = true;
            nErrores++;
        } else {
            // geometria no simple
            IsSimpleOp validadorSimple = new IsSimpleOp(geom);
            // Reached only for topologically valid geometries; the first self-intersection
            // location marks the error.
            if (!validadorSimple.isSimple()) {
                Coordinate posicionNoSimple = validadorSimple.getNonSimpleLocation();
                dialogo.txtResultado.append(nErrores + "," + "Geometria no simple," + posicionNoSimple);
                dialogo.txtResultado.append("\n");
                capaErrores.add(new Point(posicionNoSimple, new PrecisionModel(), 25831));
                capaDescError.add("Geometria no simple," + posicionNoSimple);
                corregirGeometria(geom, posicionNoSimple);
                corregido = true;
                nErrores++;
            } else {
                // Las geometrias con orientacion antihoraria se consideran invertidas
                Coordinate[] arrayCoor = geom.getCoordinates();

                CGAlgorithms algoritmo = new CGAlgorithms();
                // An orientation fault has no coordinate, so correction gets null and no error
                // point is added.
                if (tieneAnilloAntihorario(geom)) {
                    dialogo.txtResultado.append("," + "Geometria orientación inversa");
                    dialogo.txtResultado.append("\n");
                    corregirGeometria(geom, null);
                    corregido = true;
                    nErrores++;
                }
            }
        }
        return corregido;

    }

    /**
     * Returns true as soon as one polygon part has a counter-clockwise exterior ring. Lines,
     * points and empty parts are never flagged, and a MultiPolygon with one clockwise and one
     * counter-clockwise part returns true.
     */
    private boolean tieneAnilloAntihorario(Geometry geom) {
        for (int n = 0; n < geom.getNumGeometries(); n++) {
            Geometry parte = geom.getGeometryN(n);
            if (parte instanceof Polygon && !parte.isEmpty()
                    && CGAlgorithms.isCCW(((Polygon) parte).getExteriorRing().getCoordinates())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes a list of geometries as a new PostGIS table named capaSalida, one feature per
     * geometry with name Creado and number equal to its list index.
     */
    public void generarPostgisSalida(ArrayList lstSalida, String capaSalida, String tipoGeomSalida) {

        SimpleFeatureType schema = null;

        try {
            // Spec string: geometry attribute the_geom of the given type and SRID, then a String
            // name and an Integer number; this order fixes the order of the builder's add calls
            // below.
            schema = DataUtilities.createType(capaSalida, "the_geom:" + tipoGeomSalida + ":srid:25831,"
                    + // <- the geometry attribute
                    "name:String," + // <- a String attribute
                    "number:Integer" // a number attribute
            );
        } catch (SchemaException ex) {
        }

        //-- geometry
        ArrayList elementos = lstSalida;

        // Features are gathered in memory first and written in one transaction.
        SimpleFeatureCollection tCollection = FeatureCollections.newCollection();
        GeometryFactory tGeometryFactory = JTSFactoryFinder.getGeometryFactory(null);

        SimpleFeatureType tFeatureType = schema;
        SimpleFeatureBuilder tFeatureBuilder = new SimpleFeatureBuilder(tFeatureType);
        progreso.setValue(0);
        progreso.setMaximum(elementos.size());
        for (int b = 0; b < elementos.size(); b++) {
            progreso.setValue(b);
            Geometry geom = (Geometry) elementos.get(b);
            tFeatureBuilder.add(geom);
            tFeatureBuilder.add("Creado"); // <- 2. add attribute values in order
            tFeatureBuilder.add(b); // 2. add attribute values in order
            // A null ID lets the builder make one; building also clears the builder, so the same
            // builder serves the next geometry.
            SimpleFeature tFeature = tFeatureBuilder.buildFeature(null);
            tCollection.add(tFeature);
        }

        try {

            // connection parameters
            Map<String, Object> params = new HashMap<String, Object>();
            // Connection values are fixed here rather than taken from a VS_ServidorBD.
            params.put(JDBCDataStoreFactory.DBTYPE.key, "postgis");
            params.put(JDBCDataStoreFactory.HOST.key, "localhost");
            params.put(JDBCDataStoreFactory.PORT.key, 5432);
            params.put(JDBCDataStoreFactory.DATABASE.key, "Pruebas");
            params.put(JDBCDataStoreFactory.USER.key, "postgres");
            params.put(JDBCDataStoreFactory.PASSWD.key, "CHANGE_ME");

            // create datastore
            DataStore dataStore = DataStoreFinder.getDataStore(params);
            // create the schema
            dataStore.createSchema(schema);
            // An IOException anywhere from here, including from createSchema, ends the method with
            // nothing written.
            Transaction transaction = new DefaultTransaction("create");
            // The features are written into the table of the schema just created.
            String typeName = schema.getTypeName();
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(typeName);
            if (featureSource instanceof SimpleFeatureStore) {

                SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
                try {
                    featureStore.setTransaction(transaction);
                    // All features go in one commit; any failure rolls back the whole batch.
                    featureStore.addFeatures(tCollection);
                    transaction.commit();
                } catch (Exception problem) {
                    problem.printStackTrace();
                    transaction.rollback();
                } finally {
                    transaction.close();
                }
                System.out.println("Creado con exito");
            } else {
                System.out.println(typeName + " does not support read/write access");
            }
        } catch (IOException ioe) {
        }

    }

    /**
     * Same layout as generarPostgisSalida, but each geometry is converted to an Oracle SDO object
     * before being stored in the_geom.
     */
    public void generarOracleSalida(ArrayList lstSalida, String capaSalida, String tipoGeomSalida) {
        SimpleFeatureType schema = null;

        try {
            schema = DataUtilities.createType(capaSalida, "the_geom:" + tipoGeomSalida + ":srid:25831,"
                    + // <- the geometry attribute
                    "name:String," + // <- a String attribute
                    "number:Integer" // a number attribute
            );
        } catch (SchemaException ex) {
        }
        //-- geometry
        ArrayList elementos = lstSalida;

        String url = "jdbc:oracle:thin:@localhost:1521:XE";
        String jdbcDriver = "oracle.jdbc.driver.OracleDriver";
        OracleConnection conn = null;
        try {
            Class.forName(jdbcDriver);
            // A failed connection leaves conn null, and the converter below is built with that
            // null.
            conn = (OracleConnection) DriverManager.getConnection(url, "usuario_geo", "CHANGE_ME");
        } catch (SQLException sqle) {
        } catch (Exception e) {
        }
        GeometryConverter gConverter = new GeometryConverter(conn);

        SimpleFeatureCollection tCollection = FeatureCollections.newCollection();
        GeometryFactory tGeometryFactory = JTSFactoryFinder.getGeometryFactory(null);

        SimpleFeatureType tFeatureType = schema;
        SimpleFeatureBuilder tFeatureBuilder = new SimpleFeatureBuilder(tFeatureType);
        progreso.setValue(0);
        progreso.setMaximum(elementos.size());
        try {
            for (int b = 0; b < elementos.size(); b++) {
                progreso.setValue(b);
                Geometry geom = (Geometry) elementos.get(b);
                // The attribute receives the converted SDO object, not the JTS geometry.
                tFeatureBuilder.add(gConverter.toSDO(geom));
                tFeatureBuilder.add("Creado"); // <- 2. add attribute values in order
                tFeatureBuilder.add(b); // 2. add attribute values in order
                SimpleFeature tFeature = tFeatureBuilder.buildFeature(null);
                tCollection.add(tFeature);
            }

            // connection parameters
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(JDBCDataStoreFactory.DBTYPE.key, "oracle");
            params.put(JDBCDataStoreFactory.HOST.key, "localhost");
            params.put(JDBCDataStoreFactory.PORT.key, 1521);
            params.put(JDBCDataStoreFactory.SCHEMA.key, "usuario_geo");
            params.put(JDBCDataStoreFactory.DATABASE.key, "XE");
            params.put(JDBCDataStoreFactory.USER.key, "usuario_geo");
            params.put(JDBCDataStoreFactory.PASSWD.key, "CHANGE_ME");

            // The store is created directly by the Oracle factory rather than looked up by
            // DataStoreFinder.
            OracleNGDataStoreFactory factory = new OracleNGDataStoreFactory();
            DataStore dataStore = factory.createDataStore(params);
            // create the schema
            System.out.println("aqui llega 0???");
            dataStore.createSchema(schema);
            System.out.println("aqui llega 1???");
            Transaction transaction = new DefaultTransaction("create");
            String typeName = dataStore.getTypeNames()[0];
            System.out.println("aqui llega 2???");
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(typeName);
            System.out.println("aqui llega???");
            if (featureSource instanceof SimpleFeatureStore) {

                SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
                try {
                    featureStore.setTransaction(transaction);
                    featureStore.addFeatures(tCollection);
                    transaction.commit();
                } catch (Exception problem) {
                    problem.printStackTrace();
                    transaction.rollback();
                } finally {
                    transaction.close();
                }
                System.out.println("Creado con exito");
            } else {
                System.out.println(typeName + " does not support read/write access");
            }
        } catch (IOException ioe) {
        } catch (SQLException ex) {
        }
    }

    /**
     * Needs featureTypeC: layer A's schema, set when the operation starts, or the type
     * crearNuevoFeature1 or crearNuevoFeature built.
     */
    public DataStore generarSalidaMemoria(String salida1) {
        DataStore dataStore = null;
        //a nivel de log imprimimos el nuevo tipo de entidad
        for (int i = 0; i < featureTypeC.getAttributeCount(); i++) {
            // Logs each attribute of featureTypeC; this throws if featureTypeC is null.
            System.out.println("desc=" + featureTypeC.getDescriptor(i));
        }

        try {
            System.out.println("paso 1");
            // Copies the descriptors under the new name salida1, so the memory layer appears under
            // the requested output name.
            SimpleFeatureType aux = featureTypeC;
            SimpleFeatureTypeBuilder newFsBuilder = new SimpleFeatureTypeBuilder();
            newFsBuilder.addAll(aux.getAttributeDescriptors());
            newFsBuilder.setName(salida1);
            aux = newFsBuilder.buildFeatureType();
            System.out.println("paso 2");
            // The memory store holds just this one type.
            dataStore = new MemoryDataStore(aux);

            // Only the type name of the retyped schema is used, to open the append writer.
            SimpleFeatureType parsedSchema = SimpleFeatureTypeBuilder.retype(aux, featureTypeC.getCoordinateReferenceSystem());
            System.out.println("paso 3");
            Transaction transaction = new DefaultTransaction("crear");
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
            // The append writer hands out blank features; each one is stored when write is called.
            FeatureWriter featureWriter = dataStore.getFeatureWriterAppend(parsedSchema.getTypeName(), transaction);
            System.out.println("just before creating ");
            dialogo.txtResultado.append("Exportando features");
            dialogo.txtResultado.append("\n");
            try {
                int m = 0;
                SimpleFeature feature = null;
                System.out.println("numero features=" + featuresC.size());
                // The progress bar keeps the maximum set by the last caller, so m may pass or fall
                // short of it.
                for (int i = 0; i < featuresC.size(); i++) {
                    progreso.setValue(m);
                    m++;
                    SimpleFeature fOrigen = (SimpleFeature) featuresC.get(i);
                    feature = (SimpleFeature) featureWriter.next();
                    // Values are copied by position, which works because each feature in featuresC
                    // was built with the same attribute order as featureTypeC.
                    feature.setAttributes(fOrigen.getAttributes());
                    Geometry geom1 = (Geometry) fOrigen.getDefaultGeometry();
                    feature.setDefaultGeometry((Geometry) geom1);
                    System.out.println("geometry=" + geom1);
                    // Each feature is written as soon as it is filled; nothing is kept until the
                    // commit below.
                    featureWriter.write();
                }
                
                
                dialogo.txtResultado.append("Finalizando Operación, creando y optimizando indices....");
                dialogo.txtResultado.append("\n");
                dialogo.txtResultado.append("Espere un momento, la operación puede tardar unos segundos....");
                
                dialogo.txtResultado.append("\n");
                // Committed once after all features, so a failure part way rolls back every one of
                // them.
                transaction.commit();
                JOptionPane.showMessageDialog(null, "Exportación completado con exito");

            } catch (Exception problem) {
                problem.printStackTrace();
                // On failure the store is still returned, with no features.
                transaction.rollback();
                dialogo.txtResultado.append("Fallo en la exportaci" + "ó" + "n, " + problem);
                dialogo.txtResultado.append("\n");
                JOptionPane.showMessageDialog(null, "Fallo en la exportación");

            } finally {
                featureWriter.close();
                transaction.close();
                dialogo.txtResultado.append("Operación finalizada con exito");
                dialogo.txtResultado.append("\n");
            }
        } catch (IOException ioe) {
            System.out.println("IO expcion creando tabla=" + ioe);
        }
        // Null only if an IOException was thrown before the store was created.
        return dataStore;
    }

    /**
     * Same copying as generarSalidaMemoria, but into a new shapefile ./temporal/<salida1>.shp with
     * a spatial index, and nothing is returned.
     */
    public void generarSalida2(String salida1) {
        ShapefileDataStore dataStore = null;
        //a nivel de log imprimimos el nuevo tipo de entidad
        for (int i = 0; i < featureTypeC.getAttributeCount(); i++) {
            System.out.println("desc=" + featureTypeC.getDescriptor(i));
        }

        try {
            // The path is relative to the working directory.
            File file = new File("./temporal/" + salida1 + ".shp");
            ShapefileDataStoreFactory factory = new ShapefileDataStoreFactory();
            Map map = new HashMap();
            map.put("url", file.toURI().toURL());
            map.put("create spatial index", Boolean.TRUE);

            dataStore = (ShapefileDataStore) factory.createNewDataStore(map);
            System.out.println("paso 1");
            SimpleFeatureType aux = featureTypeC;
            SimpleFeatureTypeBuilder newFsBuilder = new SimpleFeatureTypeBuilder();
            newFsBuilder.addAll(aux.getAttributeDescriptors());
            newFsBuilder.setName(salida1);
            aux = newFsBuilder.buildFeatureType();
            System.out.println("paso 2");
            // The schema copy carries featureTypeC's attributes under the new name.
            dataStore.createSchema(aux);

            SimpleFeatureType parsedSchema = SimpleFeatureTypeBuilder.retype(aux, featureTypeC.getCoordinateReferenceSystem());
            System.out.println("paso 3");
            Transaction transaction = new DefaultTransaction("crear");
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
            FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter = dataStore.getFeatureWriterAppend(parsedSchema.getTypeName(), transaction);
            System.out.println("just before creating ");
            dialogo.txtResultado.append("Exportando features");
            dialogo.txtResultado.append("\n");
            try {
                int m = 0;
                SimpleFeature feature = null;
                for (int i = 0; i < featuresC.size(); i++) {
                    progreso.setValue(m);
                    m++;
                    SimpleFeature fOrigen = (SimpleFeature) featuresC.get(i);
                    feature = (SimpleFeature) featureWriter.next();
                    // Copied by position, as in generarSalidaMemoria.
                    feature.setAttributes(fOrigen.getAttributes());
                    feature.setDefaultGeometry((Geometry) fOrigen.getDefaultGeometry());
                    featureWriter.write();
                }
                
                
                dialogo.txtResultado.append("Finalizando Operación, creando y optimizando indices....");
                dialogo.txtResultado.append("\n");
                dialogo.txtResultado.append("Espere un momento, la operación puede tardar unos segundos....");
                
                dialogo.txtResultado.append("\n");
                transaction.commit();
                JOptionPane.showMessageDialog(null, "Exportación completado con exito");

            } catch (Exception problem) {
                problem.printStackTrace();
                transaction.rollback();
                // On failure the shapefile store is also disposed.
                dataStore.dispose();
                dialogo.txtResultado.append("Fallo en la exportaci" + "ó" + "n, " + problem);
                dialogo.txtResultado.append("\n");
                JOptionPane.showMessageDialog(null, "Fallo en la exportación");

            } finally {
                featureWriter.close();
                transaction.close();
                dialogo.txtResultado.append("Operación finalizada con exito");
                dialogo.txtResultado.append("\n");
            }
        } catch (IOException ioe) {
            System.out.println("IO expcion creando tabla=" + ioe);
        }
    }

    /**
     * Writes a ready-made feature collection to ./temporal/<nombreSalida>.shp using featureTypeC
     * as schema, so the collection's features must follow that type.
     */
    public void generarSalida(SimpleFeatureCollection tCollection, String nombreSalida) {
        ShapefileDataStore dataStore = null;
        try {
            File file = new File("./temporal/" + nombreSalida + ".shp");
            ShapefileDataStoreFactory factory = new ShapefileDataStoreFactory();
            Map map = new HashMap();
            map.put("url", file.toURI().toURL());
            map.put("create spatial index", Boolean.TRUE);

            dataStore = (ShapefileDataStore) factory.createNewDataStore(map);
            // The type name of the new shapefile is taken from the store afterwards, not from
            // nombreSalida.
            dataStore.createSchema(featureTypeC);

            Transaction transaction1 = new DefaultTransaction("create");
            String typeName1 = dataStore.getTypeNames()[0];
            SimpleFeatureSource featureSource1 = dataStore.getFeatureSource(typeName1);
            if (featureSource1 instanceof SimpleFeatureStore) {

                SimpleFeatureStore featureStore1 = (SimpleFeatureStore) featureSource1;
                try {
                    featureStore1.setTransaction(transaction1);
                    // Added in one transaction; a failure rolls the whole collection back.
                    featureStore1.addFeatures(tCollection);
                    transaction1.commit();
                } catch (Exception problem) {
                    problem.printStackTrace();
                    transaction1.rollback();
                } finally {
                    transaction1.close();
                }

            } else {
                System.out.println(typeName1 + " does not support read/write access");
            }

        } catch (IOException ioe) {
        }
    }

    /**
     * Wraps a list of plain geometries as features in a new memory store with attributes geom,
     * name and number; used for the error and correction layers.
     */
    public DataStore generarMemoriaSalida(ArrayList elementos1, String salida1, String tipoGeom) {
        SimpleFeatureType schema1 = null;
        DataStore dataStore = null;
        try {
            // The geometry attribute type comes from tipoGeom, so every geometry in the list must
            // fit that type.
            schema1 = DataUtilities.createType(salida1, "geom:" + tipoGeom + ":srid:25831," + // <- the geometry attribute
                    "name:String," + // <- a String attribute
                    "number:Integer" // a number attribute
            );
        } catch (SchemaException ex) {
        }

        ArrayList elementos = elementos1;
        SimpleFeatureCollection tCollection = FeatureCollections.newCollection();
        GeometryFactory tGeometryFactory = JTSFactoryFinder.getGeometryFactory(null);
        SimpleFeatureType tFeatureType = schema1;
        SimpleFeatureBuilder tFeatureBuilder = new SimpleFeatureBuilder(tFeatureType);

        progreso.setValue(0);
        progreso.setMaximum(elementos.size());
        // One feature per geometry, in list order; the feature's number is its list index.
        for (int b = 0; b < elementos.size(); b++) {
            progreso.setValue(b);
            Geometry geom = (Geometry) elementos.get(b);
            tFeatureBuilder.add(geom);
            // For Point layers the name is the error text at the same index in capaDescError,
            // which assumes the list passed is capaErrores. Example: the third point gets
            // capaDescError.get(2) and number 2. Other layers get the fixed text Error.
            if (tipoGeom.equals("Point")) {
                tFeatureBuilder.add((String) capaDescError.get(b)); // <- 2. add attribute values in order
            } else {
                tFeatureBuilder.add("Error"); // <- 2. add attribute values in order
            }
            tFeatureBuilder.add(b); // 2. add attribute values in order
            // A null ID lets the builder make one, and building clears the builder for the next
            // geometry.
            SimpleFeature tFeature = tFeatureBuilder.buildFeature(null);
            tCollection.add(tFeature);
        }
        try {
            // tabla en memoria
            dataStore = new MemoryDataStore(schema1);
            Transaction transaction = new DefaultTransaction("create");
            String typeName = dataStore.getTypeNames()[0];
            System.out.println("typename="+typeName);
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(typeName);
            if (featureSource instanceof SimpleFeatureStore) {

                SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
                try {
                    featureStore.setTransaction(transaction);
                    featureStore.addFeatures(tCollection);
                    transaction.commit();
                    System.out.println("añadidos features");
                } catch (Exception problem) {
                    problem.printStackTrace();
                    transaction.rollback();
                } finally {
                    transaction.close();
                }

            } else {
                System.out.println(typeName + " does not support read/write access");
            }
        } catch (IOException ioe) {
        }
        return dataStore;
    }

    /**
     * Same features as generarMemoriaSalida, written to the shapefile ./temporal/<salida1>.shp;
     * the schema itself is named diferencia whatever the file name.
     */
    public void generarShapeSalida(ArrayList elementos1, String salida1, String tipoGeom) {
        SimpleFeatureType schema1 = null;
        ShapefileDataStore dataStore = null;
        try {
            schema1 = DataUtilities.createType("diferencia", "geom:" + tipoGeom + ":srid:25831," + // <- the geometry attribute
                    "name:String," + // <- a String attribute
                    "number:Integer" // a number attribute
            );
        } catch (SchemaException ex) {
        }

        //-- geometry
        ArrayList elementos = elementos1;

        SimpleFeatureCollection tCollection = FeatureCollections.newCollection();
        GeometryFactory tGeometryFactory = JTSFactoryFinder.getGeometryFactory(null);

        SimpleFeatureType tFeatureType = schema1;
        SimpleFeatureBuilder tFeatureBuilder = new SimpleFeatureBuilder(tFeatureType);
        progreso.setValue(0);
        progreso.setMaximum(elementos.size());
        for (int b = 0; b < elementos.size(); b++) {
            progreso.setValue(b);
            Geometry geom = (Geometry) elementos.get(b);
            tFeatureBuilder.add(geom);
            if (tipoGeom.equals("Point")) {
                tFeatureBuilder.add((String) capaDescError.get(b)); // <- 2. add attribute values in order
            } else {
                tFeatureBuilder.add("Error"); // <- 2. add attribute values in order
            }
            tFeatureBuilder.add(b); // 2. add attribute values in order
            SimpleFeature tFeature = tFeatureBuilder.buildFeature(null);
            tCollection.add(tFeature);
        }

        try {
            /* CREAR FICHERO */
            File file = new File("./temporal/" + salida1 + ".shp");
            // A new shapefile store with a spatial index option.
            ShapefileDataStoreFactory factory = new ShapefileDataStoreFactory();
            Map map = new HashMap();
            map.put("url", file.toURI().toURL());
            map.put("create spatial index", Boolean.TRUE);

            dataStore = (ShapefileDataStore) factory.createNewDataStore(map);
            dataStore.createSchema(schema1);
            Transaction transaction1 = new DefaultTransaction("create");
            String typeName1 = dataStore.getTypeNames()[0];
            SimpleFeatureSource featureSource1 = dataStore.getFeatureSource(typeName1);
            if (featureSource1 instanceof SimpleFeatureStore) {

                SimpleFeatureStore featureStore1 = (SimpleFeatureStore) featureSource1;
                try {
                    featureStore1.setTransaction(transaction1);
                    featureStore1.addFeatures(tCollection);
                    transaction1.commit();
                } catch (Exception problem) {
                    problem.printStackTrace();
                    transaction1.rollback();
                } finally {
                    transaction1.close();
                }

            } else {
                System.out.println(typeName1 + " does not support read/write access");
            }
        } catch (IOException ioe) {
        }
    }

    /**
     * Reads layer polygons inside the given box into drawing objects and returns lstPoligonos. It
     * needs setPropiedades first for infoServidor and tabla.
     */
    public ArrayList consultaBBOX(double xMin, double yMin, double xMax, double yMax) {
        // The box is kept in fields; a minimum x of exactly 0 disables the filter below.
        vx1 = xMin;
        vy1 = yMin;
        vx2 = xMax;
        vy2 = yMax;
        aplicacion laApl = this.laApl;
        SimpleFeatureSource sfSource = null;
        File miArchivoD = new File("api.shp");
        FeatureReader lector = null;

        // Takes the store from the application's list by connection number, replacing any store
        // configurarDataStore made.
        dataStore = (DataStore) laApl.lstDataStores.get(infoServidor.numConexion);
        try {
            // Shapefile stores use their own type name, the last one listed, instead of the stored
            // table name.
            if (infoServidor.tipoServidor.equals("SHAPEFILE")) {
                String[] typeNames1 = dataStore.getTypeNames();
                for (int i = 0; i < typeNames1.length; i++) {
                    tabla = typeNames1[i];
                }
            }
            sfSource = dataStore.getFeatureSource(tabla);

            SimpleFeatureCollection sFeatures1 = null;
            if (vx1 != 0) {
                // The box filter applies to an attribute named the_geom in the order min x, min y,
                // max x, max y; an unparsable filter throws CQLException, which returns the list
                // as it stands.
                sFeatures1 = sfSource.getFeatures(CQL.toFilter("BBOX(the_geom," + vx1 + ',' + vy1 + ',' + vx2 + ',' + vy2 + ")"));
            } else {
                sFeatures1 = sfSource.getFeatures();
            }
            SimpleFeatureIterator it = sFeatures1.features();
            try {
                int contador = 0;
                while (it.hasNext()) {
                    Feature entrada1 = it.next();
                    Object[] atributosF = entrada1.getValue().toArray();
                    for (int j = 0; j < atributosF.length; j++) {
                        // Only attributes bound exactly to MultiPolygon are split into polygons;
                        // the feature ID is passed on to derive the gid.
                        if (((Property) atributosF[j]).getType().getBinding() == MultiPolygon.class) {
                            tratarMultiPoligono((MultiPolygon) ((Property) atributosF[j]).getValue(), entrada1.getIdentifier().getID());
                            contador++;
                        }
                    }
                    // Stores style and table data once per feature read, whatever its geometry
                    // type.
                    guardarFeatures(entrada1);
                }
            } finally {
                sFeatures1.close(it);
            }
        } catch (IOException e) {
            // Polygons already collected before an I/O error are still returned.
            return lstPoligonos;
        } catch (CQLException ex) {
        } finally {
            if (lector != null) {
                try {
                    lector.close();
                } catch (IOException io) {
                }
            }
            sfSource = null;
        }
        return lstPoligonos;
    }

    /**
     * Creates a drawing object holding the layer's style and table data, for rebuilding an
     * identical layer, and adds it to lstFeatures.
     */
    public void guardarFeatures(Feature ifeat) {
        // guardar toda la informacion del FEATURE y de la capa para poder crear otro identico
        ConversorPoligonoPostgis iPol = new ConversorPoligonoPostgis();
        // Elementos necesarios para pintar la capa
        iPol.setColorR(this.colorR);
        // Values come from the fields setPropiedades filled.
        iPol.setColorRellenoR(this.colorRellenoR);
        iPol.setGrosor(this.grosor);
        iPol.setEstilo(this.estilo);
        iPol.setNivel(this.nivel);
        iPol.setColorEsRelleno(this.esRelleno);
        iPol.setGradiente(this.gradiente);

        // Datos para al reconstruir tabla
        iPol.setTabla(this.tabla);
        // The stored filter travels with the object.
        iPol.setFiltro(filtroSQL);
        iPol.setGid(this.gid);
        iPol.setNumCapa(this.numCapa);
        iPol.setNodo(this.nodo);
        lstFeatures.add(iPol);
    }

    /**
     * Hands each polygon part of the MultiPolygon, with the same feature ID, to tratarPoligono.
     */
    public void tratarMultiPoligono(MultiPolygon multiPol, String idelem) {
        for (int p = 0; p < multiPol.getNumGeometries(); p++) {
            tratarPoligono((Polygon) multiPol.getGeometryN(p), idelem);
        }
    }

    public void tratarPoligono(Polygon multiPol, String idelem) {
        // el gid es la parte del identificador tras el punto
        int id = 0;
        // The gid is the part of the ID after the first dot. Example: parcelas.42 gives 42. With
        // no dot, indexOf returns -1 and the whole ID is parsed; any non-numeric text throws
        // NumberFormatException.
        id = Integer.parseInt(idelem.substring(idelem.indexOf(".") + 1));
        ConversorPoligonoPostgis convertir = new ConversorPoligonoPostgis();
        ArrayList lstPOlD = new ArrayList();
        // The converter turns the JTS polygon into a list of poligonoD objects, each becoming its
        // own drawing object.
        lstPOlD = convertir.polJTSApoligonoD(multiPol);
        for (int p = 0; p < lstPOlD.size(); p++) {
            poligonoD pol = (poligonoD) lstPOlD.get(p);
            ConversorPoligonoPostgis iPol = new ConversorPoligonoPostgis();
            iPol.setPoligonoD(pol);
            // Each drawing object gets its polygon's area, the layer style, type 6 and the gid, so
            // all pieces of one feature share a gid.
            iPol.setArea(pol.area);
            iPol.setColorR(this.colorR);
            iPol.setColorRellenoR(this.colorRellenoR);
            iPol.setGrosor(this.grosor);
            iPol.setEstilo(this.estilo);
            iPol.setTipo(6);
            iPol.setNivel(nivel);
            iPol.setColorEsRelleno(this.esRelleno);
            iPol.setGradiente(this.gradiente);
            iPol.setTabla(this.tabla);
            iPol.setFiltro(filtroSQL);
            iPol.setGid(id);
            iPol.setNumCapa(this.numCapa);
            iPol.setNodo(nodo);
            // Appended to the shared list that consultaBBOX returns.
            lstPoligonos.add(iPol);
        }
    }

    /**
     * Returns the field itself, so callers see later additions.
     */
    public ArrayList obtenerPoligonos() {
        return lstPoligonos;
    }

    /**
     * Stores the server, tree node, layer number, names, filter and style used by consultaBBOX,
     * guardarFeatures and tratarPoligono; must run before them.
     */
    public void setPropiedades(VS_ServidorBD servidorActual, DefaultMutableTreeNode nodoActual, int numeroCapa, String iNombreCapa, String iTablaDB, String iFiltro, Color iColor, Color iColorRelleno, TipoGradiente iGradiente, int iGrosor, int iEstilo) {
        // Datos obtenidos para la recreacion de capa
        infoServidor = servidorActual;
        // Fill colour, gradient, line width and style are kept for the drawing objects; level and
        // fill flag are not changed here.
        nombreCapa = iNombreCapa;
        tabla = iTablaDB;
        colorR = iColor;
        colorRellenoR = iColorRelleno;
        gradiente = iGradiente;
        grosor = iGrosor;
        estilo = iEstilo;

        filtroSQL = iFiltro;
        numCapa = numeroCapa;
        nodo = nodoActual;
    }

    /**
     * Builds a data store from infoServidor; only POSTGRESQL and SHAPEFILE types are handled, and
     * any other leaves dataStore as it was.
     */
    public void configurarDataStore() {
        try {
            Map<String, Object> params = null;
            // Host, port, database and credentials all come from the stored server description.
            if (infoServidor.tipoServidor.equals("POSTGRESQL")) {
                params = new HashMap<String, Object>();
                params.put(JDBCDataStoreFactory.DBTYPE.key, "postgis");
                params.put(JDBCDataStoreFactory.HOST.key, infoServidor.direccion);
                params.put(JDBCDataStoreFactory.PORT.key, infoServidor.puerto);
                params.put(JDBCDataStoreFactory.DATABASE.key, infoServidor.baseDatos);
                params.put(JDBCDataStoreFactory.USER.key, infoServidor.usuario);
                params.put(JDBCDataStoreFactory.PASSWD.key, infoServidor.clave);
                dataStore = DataStoreFinder.getDataStore(params);
            }
            if (infoServidor.tipoServidor.equals("SHAPEFILE")) {
                File file2 = new File(infoServidor.ruta);
                Map map = new HashMap();
                // The shapefile store is found from the file path given in the server description.
                map.put("url", file2.toURL());
                dataStore = DataStoreFinder.getDataStore(map);
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Opens each named shapefile as a new connection, adds it as a layer under a new tree folder
     * with a generated legend icon, then redraws the checked layers. tipoCapa must have at least
     * as many entries as aNombres1.
     */
    public void generarCapaShape(Object[] aNombres1, int[] tipoCapa) {
        // The canvas size in pixels and the pixel size in map units give the extent the redraw
        // queries.
        Rectangle areaPantalla = ventanaVista.ventanaG.canvas.getBounds();
        Random aleatorio = new Random();

        BufferedImage imagenSalida = null;
        double ejexMenor = ventanaVista.ventanaG.canvas.ejexMenor;
        // Right edge = left edge + width in pixels x map units per pixel. Example: 800 pixels at
        // 2.5 units gives 2000 units to the right of ejexMenor; the bottom edge is computed the
        // same way downward from ejeyMayor.
        double ejexMayor = ventanaVista.ventanaG.canvas.ejexMenor + (areaPantalla.width * ventanaVista.ventanaG.canvas.distanciaPixel);
        double ejeyMayor = ventanaVista.ventanaG.canvas.ejeyMayor;
        double ejeyMenor = ventanaVista.ventanaG.canvas.ejeyMayor - (areaPantalla.height * ventanaVista.ventanaG.canvas.distanciaPixel);
        // Row 0 of the tree is the root; a new folder is added under it on every call.
        DefaultMutableTreeNode nodo1 = (DefaultMutableTreeNode) ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
        // añadir carpeta de control de calidad
        DefaultMutableTreeNode iFolder = new DefaultMutableTreeNode(new CapasProyecto("Control de calidad"));
        nodo1.add(iFolder);
        for (int i = 0; i < aNombres1.length; i++) {
            VS_ServidorBD servidorL = new VS_ServidorBD();
            servidorL.ruta = aNombres1[i].toString();
            servidorL.tipoServidor = "SHAPEFILE";
            // The connection number is the count before this layer is added, so it is the list
            // index the new store gets as long as the list length equals numConexiones.
            servidorL.numConexion = laApl.numConexiones;
            // The application opens the shapefile and the store joins its list, where geoproceso
            // and consultaBBOX later look it up by number.
            DataStore miDS = laApl.crearConexionGEO(servidorL);
            laApl.lstDataStores.add(miDS);
            laApl.numConexiones++;
            int escala = 0;
            String iTabla = aNombres1[i].toString();
            String iNombre = aNombres1[i].toString();
            String filtro = "";
            // Each layer gets a random colour, except point layers, which switch to black below.
            Color colorCapa = new Color(aleatorio.nextInt(256), aleatorio.nextInt(256), aleatorio.nextInt(256));
            int grosor1 = 0;
            int estilo1 = 0;

            float[] iGrosor = {0};
            try {
                // A 20x15 legend image; if it cannot be allocated, imagenSalida stays as it was
                // and the drawing below fails when it is still null.
                imagenSalida = new BufferedImage(20, 15, BufferedImage.TYPE_INT_RGB);
            } catch (OutOfMemoryError e) {
                System.out.println("fallo en cracion imagen");
            }
            Graphics2D gImage = (Graphics2D) imagenSalida.getGraphics();
            // Polygon legend: white background, gradient from the layer colour to white, outlined
            // in the layer colour.
            if (tipoCapa[i] == 2) {
                gImage.setColor(Color.white);
                gImage.fillRect(0, 0, 20, 15);
                gImage.setPaint(new GradientPaint(0, 0, colorCapa, 20, 0, Color.white));
                gImage.fillRect(2, 2, 15, 10);
                gImage.setColor(colorCapa);
                gImage.drawRect(2, 2, 15, 10);
            }
            // Line legend: a diagonal stroke two pixels wide.
            if (tipoCapa[i] == 4) {
                gImage.setColor(Color.white);
                gImage.fillRect(0, 0, 20, 15);
                grosor1 = 2;
                gImage.setStroke(new BasicStroke(grosor1));
                gImage.setColor(colorCapa);
                gImage.drawLine(2, 2, 15, 10);
            }
            // Point legend: a black 4x4 square; the size 5 goes into the layer's line width. A
            // code other than 2, 4 or 7 leaves the new image black.
            if (tipoCapa[i] == 7) {
                colorCapa = Color.black;
                grosor1 = 5;
                gImage.setColor(Color.white);
                gImage.fillRect(0, 0, 20, 15);
                gImage.setColor(colorCapa);
                gImage.fillRect(8, 5, 4, 4);
            }
            ImageIcon iconeSimbolo = new ImageIcon(imagenSalida);
            // Incremented before use, so the new layer gets the next node number, which is also
            // registered in the view's matrix.
            this.ventanaVista.arbolVS.numNodos++;

            TipoGradiente tGrad = new TipoGradiente(colorCapa, Color.white, true);
            // The layer colour serves as both line and fill colour, with a gradient to white.
            CapasProyecto datosNodo = new CapasProyecto(servidorL, iconeSimbolo, escala, tipoCapa[i], iTabla, iNombre, filtro, colorCapa, colorCapa, tGrad, grosor1, estilo1, this.ventanaVista.arbolVS.numNodos);
            iFolder.add(new DefaultMutableTreeNode(datosNodo));
            this.ventanaVista.matrizTopoVS.ponerCapa(this.ventanaVista.arbolVS.numNodos);
        }
        try {
            // Brings the map frame forward; a refusal is ignored.
            ventanaVista.ventanaG.setSelected(true);
        } catch (PropertyVetoException ex) {
        }
        DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
        // getNextNode walks the tree depth-first from the root, so every node below it is visited,
        // including the new folder and its layers.
        DefaultMutableTreeNode ihijo = nodo.getNextNode();

        VS_BBOXGeometrias2 vec = new VS_BBOXGeometrias2(laApl, ventanaVista);
        while (ihijo != null) {
            if (ihijo.isLeaf()) {
                CapasProyecto iNodoProy = (CapasProyecto) ihijo.getUserObject();
                // Only checked leaf layers of type 0 are queried, all into the same
                // VS_BBOXGeometrias2, for the current view extent.
                if (laApl.esNodoCheck(ihijo, ventanaVista.arbolVS.tree) && iNodoProy.tipoCapa == 0) {
                    vec.setPropiedades(iNodoProy.infoServidor, ihijo, iNodoProy.numCapa, iNodoProy.nombreCapa, iNodoProy.tabla, iNodoProy.filtro, iNodoProy.color, iNodoProy.colorRelleno, iNodoProy.esRelleno, iNodoProy.transpRelleno, iNodoProy.transpLinea, iNodoProy.gradiente, iNodoProy.grosor, iNodoProy.estilo, iNodoProy.etiquetado, iNodoProy);
                    vec.consultaBBOX(ejexMenor, ejeyMayor, ejexMayor, ejeyMenor);
                }
            }
            ihijo = ihijo.getNextNode();
        }
        // The canvas draws the collected selection; marking the tree as loaded follows.
        ventanaVista.ventanaG.canvas.cargarSeleccion(vec);
        ventanaVista.arbolVS.tree.updateUI();
        ventanaVista.arbolVS.cargado = true;
    }

    /**
     * Same as generarCapaShape, but registers stores already built in memory instead of opening
     * shapefiles. aNombres1, nombres and tipoCapa are read at the same index and must be at least
     * as long as nombres.
     */
    public void generarCapaMemoria(DataStore[] aNombres1, Object[] nombres, int[] tipoCapa) {
        Rectangle areaPantalla = ventanaVista.ventanaG.canvas.getBounds();
        Random aleatorio = new Random();

        BufferedImage imagenSalida = null;
        System.out.println("pasa por memory");
        double ejexMenor = ventanaVista.ventanaG.canvas.ejexMenor;
        double ejexMayor = ventanaVista.ventanaG.canvas.ejexMenor + (areaPantalla.width * ventanaVista.ventanaG.canvas.distanciaPixel);
        double ejeyMayor = ventanaVista.ventanaG.canvas.ejeyMayor;
        double ejeyMenor = ventanaVista.ventanaG.canvas.ejeyMayor - (areaPantalla.height * ventanaVista.ventanaG.canvas.distanciaPixel);
        DefaultMutableTreeNode nodo1 = (DefaultMutableTreeNode) ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
        // añadir carpeta de control de calidad
        DefaultMutableTreeNode iFolder = new DefaultMutableTreeNode(new CapasProyecto("Control de calidad"));
        nodo1.add(iFolder);
        // One layer per name, in the order geoproceso filled the arrays, so the result layer comes
        // first in the folder.
        for (int i = 0; i < nombres.length; i++) {
            VS_ServidorBD servidorL = new VS_ServidorBD();
            // Memory layers are marked MEMORIA so later lookups do not treat them as files or
            // databases.
            servidorL.tipoServidor = "MEMORIA";
            servidorL.numConexion = laApl.numConexiones;
            // The store is used as given; its connection number is the list length before it is
            // added, as in generarCapaShape.
            DataStore miDS = aNombres1[i];
            laApl.lstDataStores.add(miDS);
            laApl.numConexiones++;
            // Unlike the shapefile path, the server description is also added to the application's
            // server list.
            laApl.lstVServidorBD.add(servidorL);
            System.out.println("pasa por memory 2");
            int escala = 0;
            String iTabla = nombres[i].toString();
            String iNombre = nombres[i].toString();
            String filtro = "";
            // Colour and legend icon are made as in generarCapaShape: random colour, black for
            // point layers.
            Color colorCapa = new Color(aleatorio.nextInt(256), aleatorio.nextInt(256), aleatorio.nextInt(256));
            int grosor1 = 0;
            int estilo1 = 0;

            float[] iGrosor = {0};
            try {
                imagenSalida = new BufferedImage(20, 15, BufferedImage.TYPE_INT_RGB);
            } catch (OutOfMemoryError e) {
                System.out.println("fallo en cracion imagen");
            }
            Graphics2D gImage = (Graphics2D) imagenSalida.getGraphics();
            if (tipoCapa[i] == 2) {
                gImage.setColor(Color.white);
                gImage.fillRect(0, 0, 20, 15);
                gImage.setPaint(new GradientPaint(0, 0, colorCapa, 20, 0, Color.white));
                gImage.fillRect(2, 2, 15, 10);
                gImage.setColor(colorCapa);
                gImage.drawRect(2, 2, 15, 10);
            }
            if (tipoCapa[i] == 4) {
                gImage.setColor(Color.white);
                gImage.fillRect(0, 0, 20, 15);
                grosor1 = 2;
                gImage.setStroke(new BasicStroke(grosor1));
                gImage.setColor(colorCapa);
                gImage.drawLine(2, 2, 15, 10);
            }
            if (tipoCapa[i] == 7) {
                colorCapa = Color.black;
                grosor1 = 5;
                gImage.setColor(Color.white);
                gImage.fillRect(0, 0, 20, 15);
                gImage.setColor(colorCapa);
                gImage.fillRect(8, 5, 4, 4);
            }
            ImageIcon iconeSimbolo = new ImageIcon(imagenSalida);
            // The new node number also registers the layer in the view's matrix below.
            this.ventanaVista.arbolVS.numNodos++;

            TipoGradiente tGrad = new TipoGradiente(colorCapa, Color.white, true);
            CapasProyecto datosNodo = new CapasProyecto(servidorL, iconeSimbolo, escala, tipoCapa[i], iTabla, iNombre, filtro, colorCapa, colorCapa, tGrad, grosor1, estilo1, this.ventanaVista.arbolVS.numNodos);
            iFolder.add(new DefaultMutableTreeNode(datosNodo));
            this.ventanaVista.matrizTopoVS.ponerCapa(this.ventanaVista.arbolVS.numNodos);
        }
        try {
            ventanaVista.ventanaG.setSelected(true);
        } catch (PropertyVetoException ex) {
        }
        // Walks every node after the root and queries the checked leaf layers of type 0 for the
        // current extent, as in generarCapaShape.
        DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
        DefaultMutableTreeNode ihijo = nodo.getNextNode();

        VS_BBOXGeometrias2 vec = new VS_BBOXGeometrias2(laApl, ventanaVista);
        while (ihijo != null) {
            if (ihijo.isLeaf()) {
                CapasProyecto iNodoProy = (CapasProyecto) ihijo.getUserObject();
                if (laApl.esNodoCheck(ihijo, ventanaVista.arbolVS.tree) && iNodoProy.tipoCapa == 0) {
                    vec.setPropiedades(iNodoProy.infoServidor, ihijo, iNodoProy.numCapa, iNodoProy.nombreCapa, iNodoProy.tabla, iNodoProy.filtro, iNodoProy.color, iNodoProy.colorRelleno, iNodoProy.esRelleno, iNodoProy.transpRelleno, iNodoProy.transpLinea, iNodoProy.gradiente, iNodoProy.grosor, iNodoProy.estilo, iNodoProy.etiquetado, iNodoProy);
                    vec.consultaBBOX(ejexMenor, ejeyMayor, ejexMayor, ejeyMenor);
                }
            }
            ihijo = ihijo.getNextNode();
        }
        // Draws the collected geometries and refreshes the tree so the new folder shows.
        ventanaVista.ventanaG.canvas.cargarSeleccion(vec);
        ventanaVista.arbolVS.tree.updateUI();
        ventanaVista.arbolVS.cargado = true;
    }
}
