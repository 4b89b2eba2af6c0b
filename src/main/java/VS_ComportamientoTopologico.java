/*
 * Keeps polygon features of other layers consistent with an edited polygon A, following the rules
 * stored in the view's topology matrix. aplicarTopologiaMod first calls consultaBBOX for each leaf
 * layer of the tree whose tipoCapa is 0, gathering the features that match A's bounding box into
 * four parallel lists that share one index. It then applies the matrix rows one by one,
 * intersecting, merging or subtracting A and those neighbours through java.awt.geom.Area, with
 * convertirJTS2Area and convertirArea2JTS moving shapes between JTS and AWT. It returns the pieces
 * A becomes and leaves the altered neighbours in lstFeatures. modificarFeatures must be called
 * afterwards to write those neighbours to their stores and register a task holding the before and
 * after versions.
 */
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureSource;
import org.geotools.data.FeatureStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.opengis.feature.Feature;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.Id;
import org.opengis.filter.identity.FeatureId;

public class VS_ComportamientoTopologico {
    /**
     * Application object; supplies the open data stores (lstDataStores, indexed by a server's
     * numConexion) and the task session where geometry changes are registered.
     */
    aplicacion laApl;
    /**
     * lstCapasP, lstFeatures, lstFeaturesAnt and lstFeaturesSource are parallel: entry i of each
     * describes the same neighbour feature, so they must always be appended together, as
     * consultaBBOX does. Nothing in this class clears them, so they keep growing across calls.
     */
    ArrayList lstCapasP = new ArrayList();
    ArrayList lstFeatures = new ArrayList();
    /**
     * Copies of the neighbours taken before any rule runs; modificarFeatures compares them with
     * lstFeatures to find which geometries changed.
     */
    ArrayList lstFeaturesAnt = new ArrayList();
    /**
     * Source each neighbour was read from; modificarFeatures casts it to FeatureStore to write
     * back, so the layer must be writable.
     */
    ArrayList lstFeaturesSource = new ArrayList();
    /**
     * View holding the topology matrix (matrizTopoVS) and the layer tree (arbolVS) that
     * aplicarTopologiaMod reads.
     */
    VS_VentanaVista ventanaVista;
    
    public VS_ComportamientoTopologico(aplicacion _laApl, VS_VentanaVista _ventanaVista){
        laApl = _laApl;
        ventanaVista = _ventanaVista;
    }
    
    /**
     * Writes back every collected neighbour geometry, then registers one task for those whose
     * geometry differs from the pre-edit copy. Expected to run after aplicarTopologiaMod has
     * updated lstFeatures in place.
     */
    public void modificarFeatures(){
        /*Se recorren todas las features modificadas por criterio de topología*/
        for (int i=0;i<lstFeatures.size();i++){
            Feature feature;
            SimpleFeature sf;
            FeatureSource fs;
            SimpleFeature feat_ant;
            feature=(Feature)lstFeatures.get(i);
            sf=(SimpleFeature)feature;
            fs=(FeatureSource)lstFeaturesSource.get(i);
            feat_ant=(SimpleFeature)lstFeaturesAnt.get(i);
            try {
                // Each feature gets its own transaction, so a failure on one rolls back only that
                // write and the loop carries on with the next feature.
                DefaultTransaction transaction = new DefaultTransaction("Modificar Feature");
                FeatureStore store = (FeatureStore)fs;
                store.setTransaction(transaction);
                System.out.println("pasa escribir 5");
                // A filter on this one feature id limits modifyFeatures to the single row the
                // feature came from.
                String fid = feature.getIdentifier().toString();
                FilterFactory ff = CommonFactoryFinder.getFilterFactory( GeoTools.getDefaultHints() );
                Set<FeatureId> fids = Collections.singleton( ff.featureId(fid) );
                Id filter = ff.id(fids);
                // Only the default geometry attribute is rewritten; the row's other attributes are
                // not passed to modifyFeatures.
                GeometryDescriptor gDesc = store.getSchema().getGeometryDescriptor();
                
                Geometry geomtr = (Geometry) sf.getDefaultGeometry();
                try {
                    // Every collected feature is written, whether or not a rule touched it; an
                    // untouched one is given its own geometry again.
                    store.modifyFeatures(gDesc,geomtr,filter);
                    transaction.commit();
                } catch (Exception problem) {
                    problem.printStackTrace();
                    transaction.rollback();
                } finally {
                    transaction.close();
                }
            } catch (IOException e) {
                System.out.println("IO expcion creando tabla="+e);
            }
        }
        /*Se registra una tarea con las features cuya geometría cambió*/
        if (lstFeatures.size()>0){
            Feature feature=null;
            SimpleFeature sf=null;
            FeatureSource fs=null;
            SimpleFeature feat_ant;
            ArrayList featuresB = new ArrayList();
            ArrayList featuresDespuesB = new ArrayList();
            ArrayList arrFSourceB = new ArrayList();
            boolean hayCambios=false;
            // Builds matching before and after lists with one entry per changed feature, in the
            // same order, plus the source of each.
            for (int i=0;i<lstFeatures.size();i++){
                feature=(Feature)lstFeatures.get(i);
                sf=(SimpleFeature)feature;
                feat_ant=(SimpleFeature)lstFeaturesAnt.get(i);

                // Compares the pre-edit copy's geometry with the current one; only features whose
                // geometry changed are placed in the task.
                if (!feat_ant.getDefaultGeometry().equals(sf.getDefaultGeometry())){
                    System.out.println("a="+sf);
                    System.out.println("b="+feat_ant);

                    SimpleFeature aux=(SimpleFeature)feature;
                    SimpleFeatureBuilder.copy(aux);
                    featuresDespuesB.add(aux);
                    arrFSourceB.add((SimpleFeatureSource)lstFeaturesSource.get(i));

                    SimpleFeatureBuilder.copy(feat_ant);
                    featuresB.add(feat_ant);
                    hayCambios=true;
                }
            }
            // No task is registered when no geometry changed.
            if (hayCambios){
                // The same source list is passed for the before and the after features, because
                // each changed feature stays in its own layer.
                laApl.sesionTareas.nuevaTarea(0, featuresB, arrFSourceB, featuresDespuesB, arrFSourceB);
            }
        }
    }
    /**
     * Splits a JTS polygon into poligonoD outlines, exterior ring first and then each hole in
     * order, copying x and y of every ring coordinate including the closing point. Example: a
     * square with one hole gives a two-element list, whose first outline has five points.
     */
    public ArrayList polJTSApoligonoD(Polygon _poligonoJTS){
        ArrayList lstPoligonos = new ArrayList();
    
        LineString tmpLine = _poligonoJTS.getExteriorRing();
        Coordinate[] coors = tmpLine.getCoordinates();
        double[] ptsX = new double[tmpLine.getNumPoints()];
        double[] ptsY = new double[tmpLine.getNumPoints()];
        for (int k=0;k<tmpLine.getNumPoints();k++){
            ptsX[k]=coors[k].x;
            ptsY[k]=coors[k].y;
        }
        lstPoligonos.add(new poligonoD(ptsX,ptsY));
        for (int k=0;k<_poligonoJTS.getNumInteriorRing();k++){
            tmpLine = _poligonoJTS.getInteriorRingN(k);
            coors = tmpLine.getCoordinates();
            ptsX = new double[tmpLine.getNumPoints()];
            ptsY = new double[tmpLine.getNumPoints()];
            for (int l=0;l<tmpLine.getNumPoints();l++){
                ptsX[l]=coors[l].x;
                ptsY[l]=coors[l].y;
            }
            lstPoligonos.add(new poligonoD(ptsX,ptsY));
        }

        return lstPoligonos;
    }
    /**
     * Appends to the parallel lists every feature of layer _capaP that matches a BBOX filter built
     * from the four given bounds, except the feature with _feature's identifier, so A never counts
     * as its own neighbour.
     */
    public void consultaBBOX(Feature _feature, CapasProyecto _capaP, double _xmin, double _ymax,double _xmax, double _ymin){
        VS_ServidorBD infServidor = _capaP.infoServidor;
        String nombreTabla = _capaP.tabla;
        //Colección de features seleccionadas
        SimpleFeatureCollection features;
        double _xminB;
        double _yminB;
        double _xmaxB;
        double _ymaxB;

        _xminB=_xmin;
        _yminB=_ymin;
        _xmaxB=_xmax;
        _ymaxB=_ymax;

        // The data store is chosen from the application's list by the server's connection number.
        DataStore pgis = (DataStore) laApl.lstDataStores.get(infServidor.numConexion);

        try{
            // For a shapefile server the configured table is replaced by the store's type name;
            // the loop leaves nombreTabla set to the last name returned.
            if (infServidor.tipoServidor.equals("SHAPEFILE")){
                String[] name = pgis.getTypeNames();
                for (int j=0;j<name.length;j++){
                    nombreTabla=name[j];
                }

            }
            SimpleFeatureSource featureSource = pgis.getFeatureSource(nombreTabla);
            // The geometry column name is read from the schema, so the filter works whatever that
            // column is called.
            String geometryAttributeName = pgis.getSchema(nombreTabla).getGeometryDescriptor().getName().toString();
            // The CQL text is built as BBOX(column, xmin, ymax, xmax, ymin), with the values in
            // the order this method received them.
            features = featureSource.getFeatures(CQL.toFilter("BBOX("+geometryAttributeName+","+_xminB+","+_ymaxB+","+_xmaxB+","+_yminB+")"));
            SimpleFeatureIterator iter=features.features();
            try {
                while( iter.hasNext() ) {
                    Feature feature=iter.next();
                    // Identifiers are compared as strings, so only the edited feature itself is
                    // skipped.
                    if (!feature.getIdentifier().toString().equals(_feature.getIdentifier().toString())){
                        lstCapasP.add(_capaP);
                        lstFeatures.add(feature);
                        // The stored copy is the pre-edit state; setDefaultGeometry on the live
                        // feature later replaces its geometry without touching this copy.
                        lstFeaturesAnt.add(SimpleFeatureBuilder.copy((SimpleFeature)feature));
                        lstFeaturesSource.add(featureSource);
                    }
                }
            }
            finally {
                // The iterator is closed in finally, so the store's reader is released even if
                // reading a feature fails.
                features.close(iter);
            }
        }catch(IOException e){
        }catch(CQLException e){
        }
    }
    /**
     * Applies the topology rules for layer _numCapaA to geometry _geometriaA and returns the list
     * of geometries A becomes. Neighbours changed by a rule are updated in lstFeatures but not
     * saved.
     */
    public ArrayList aplicarTopologiaMod(int _numCapaA, Geometry _geometriaA,Feature _featureA){
        String capaA="";
        capaA=""+_numCapaA;

        /*Identificar la matriz topologica de la capaA*/
        Object[][] data=new Object[ventanaVista.matrizTopoVS.listaCapasA.size()][10];
        for (int j=0;j<ventanaVista.matrizTopoVS.listaCapasA.size();j++){
            MatrizTopo matrizTopoTmp = (MatrizTopo)ventanaVista.matrizTopoVS.listaCapasA.get(j);

            System.out.println("capaA="+matrizTopoTmp.numCapaA);
            // Layer numbers are compared as strings, with the parameter turned into text above.
            if (capaA.equals(""+matrizTopoTmp.numCapaA)){
                for (int k1=0;k1<matrizTopoTmp.listaCapasB.size();k1++){
                    DatosTopo datTopo=(DatosTopo)matrizTopoTmp.listaCapasB.get(k1);
                    System.out.println("CapaB="+datTopo.numCapaB+", EstaContenidoEn="+datTopo.estaContenidoEn+", PuedeEstarContenidoEn="+datTopo.puedeEstarContenidoEn);
                    data[k1][0]=datTopo.numCapaB;
                    data[k1][1]=datTopo.estaContenidoEn;
                    data[k1][2]=datTopo.puedeEstarContenidoEn;
                    data[k1][3]=datTopo.NoEstaContenidoEn;
                    data[k1][4]=datTopo.contieneA;
                    data[k1][5]=datTopo.validacion;
                    data[k1][6]=datTopo.C1;
                    data[k1][7]=datTopo.C2;
                    // Column 8 holds the option actually applied: C1 when opcionC is 0, otherwise
                    // C2. Example: C1=3, C2=1 and opcionC=0 give option 3 (A = A - B).
                    if(datTopo.opcionC==0){
                        data[k1][8]=data[k1][6];
                    }else{
                        data[k1][8]=data[k1][7];
                    }
                    data[k1][9]=datTopo.opcionC;
                }
            }
        }
        System.out.println("polseljts="+_geometriaA);
        Envelope envlp=_geometriaA.getEnvelopeInternal();

        DefaultMutableTreeNode nodeWS;
        // Row 0 of the tree is taken as the root; getNextNode walks its descendants in preorder,
        // so each leaf layer is visited once.
        TreePath pathTmp=ventanaVista.arbolVS.tree.getPathForRow(0);
        DefaultMutableTreeNode root=(DefaultMutableTreeNode)pathTmp.getLastPathComponent();
        nodeWS=root.getNextNode();

        /*Recorrer arbol consultando elementos de la capa*/
        while (nodeWS!=null){
            if (nodeWS.isLeaf()){
                CapasProyecto capaB;
                capaB=(CapasProyecto)nodeWS.getUserObject();
                // Only layers with tipoCapa 0 are queried, each with the same envelope of A.
                if (capaB.tipoCapa==0){
                    consultaBBOX(_featureA,capaB,envlp.getMinX(), envlp.getMaxY(), envlp.getMaxX(), envlp.getMinY()); //xmin,ymax,xmax,ymin
                }
            }
            nodeWS=nodeWS.getNextNode();
        }

        ArrayList resolverTopologia = new ArrayList();
        ArrayList nuevosPoligonos = new ArrayList();
        // resolverTopologia holds the current pieces of A, starting with the whole input geometry;
        // each matrix row transforms these pieces.
        resolverTopologia.add(_geometriaA);
        for (int k1=0;k1<data.length;k1++){
            // A "-" in the validation column only suppresses this log line; the row is still
            // processed.
            if (!data[k1][5].equals("-")){
                System.out.println(data[k1][5]+" capa "+data[k1][0]+"; "+data[k1][6]+"; "+data[k1][7]);
            }
            // The B layer and the option are unboxed from the row, so these columns must hold
            // Integer values.
            int capaB = ((Integer)data[k1][0]).intValue();
            int opcion = ((Integer)data[k1][8]).intValue();
                    
            // Each piece of A is tested against every collected neighbour, but a rule acts only
            // when the neighbour's layer number equals this row's layer B.
            for (int k2=0;k2<resolverTopologia.size();k2++){
                for (int k3=0;k3<lstFeatures.size();k3++){
                    Feature featureB=(Feature)lstFeatures.get(k3);
                    System.out.println("Feature 1.............................................................................="+featureB.getIdentifier()+","+_featureA.getIdentifier());
                    System.out.println("Feature 1..passsaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
                    SimpleFeature sfB=(SimpleFeature)featureB;
                    Geometry polCruce=(Geometry)sfB.getDefaultGeometry();
                    CapasProyecto capaProyectoTmp=(CapasProyecto)lstCapasP.get(k3);                            

                    // A = A intersección B
                    if (opcion==1 && capaB==capaProyectoTmp.numCapa){
                        System.out.println("Passaaaaa!!!!");
                        Geometry polSearea = (Geometry)resolverTopologia.get(k2);
                        // Option 1 adds one intersection per overlapping neighbour to
                        // nuevosPoligonos. Example: a piece overlapping two B features yields two
                        // new pieces; one overlapping none adds nothing.
                        if (polSearea.intersects(polCruce)){
                            System.out.println("Intersecciona, A Interseccion B");
                            Geometry resultado = null;
                            System.out.println("tipo polSearea="+polSearea.getGeometryType());
                            System.out.println("tipo polCruce="+polCruce.getGeometryType());
                            int tipoLayerA=0;
                            if (polSearea.getGeometryType().equals("MultiPolygon")){
                                tipoLayerA=2;
                            }else{
                                if (polSearea.getGeometryType().equals("Polygon")){
                                    tipoLayerA=2;
                                }
                            }
                            int tipoLayerB=0;
                            if (polCruce.getGeometryType().equals("MultiPolygon")){
                                tipoLayerB=2;
                            }else{
                                if (polCruce.getGeometryType().equals("Polygon")){
                                    tipoLayerB=2;
                                }    
                            }
                            
                            // Two polygonal shapes are intersected through AWT Area, which returns
                            // a MultiPolygon; any other pair uses the JTS intersection directly.
                            if (tipoLayerA==2 && tipoLayerB==2){
                                Area areaA = convertirJTS2Area(polSearea);
                                areaA.intersect(convertirJTS2Area(polCruce));
                                resultado = convertirArea2JTS(areaA);
                            }else{
                                resultado = polSearea.intersection(polCruce);
                            }
                            nuevosPoligonos.add(resultado);
                        }
                    }
                    // B = B unión A
                    if ((opcion==2) && capaB==capaProyectoTmp.numCapa){
                        System.out.println("Passaaaaa!!!!");
                        Geometry polSearea=(Geometry)resolverTopologia.get(k2);
                        if (polSearea.intersects(polCruce)){
                            System.out.println("Intersecciona, A=A, B=B Union A");
                            
                            Area areaA = convertirJTS2Area(polSearea);
                            Area areaB = convertirJTS2Area(polCruce);
                            areaB.add(areaA);
                            
                            sfB.setDefaultGeometry(convertirArea2JTS(areaB));
                            lstFeatures.set(k3,sfB);
                            // Copying the current pieces means every piece of A carries over
                            // to the next row.
                            nuevosPoligonos.clear();
                            nuevosPoligonos.addAll(resolverTopologia);
                        }
                    }                                
                    // A = A - B
                    if ((opcion==3) && capaB==capaProyectoTmp.numCapa){
                        System.out.println("Passaaaaa!!!!");
                        Geometry polSearea=(Geometry)resolverTopologia.get(k2);
                        if (polSearea.intersects(polCruce)){
                            System.out.println("Intersecciona");
                            Geometry captura1 = null;
                            
                            Area areaA = convertirJTS2Area(polSearea);
                            areaA.subtract(convertirJTS2Area(polCruce));
                            captura1 = convertirArea2JTS(areaA);
                            System.out.println("la geometria es dif="+captura1.getGeometryType());
                            resolverTopologia.set(k2,captura1);
                            nuevosPoligonos.clear();
                            nuevosPoligonos.addAll(resolverTopologia);
                        }
                    }
                    // B = B - A
                    if ((opcion==4) && capaB==capaProyectoTmp.numCapa){
                        System.out.println("Passaaaaa!!!!");
                        Geometry polSearea=(Geometry)resolverTopologia.get(k2);
                        if (polSearea.intersects(polCruce)){
                            System.out.println("Intersecciona, A=A y B=B-A");
                            
                            Area areaA = convertirJTS2Area(polSearea);
                            Area areaB = convertirJTS2Area(polCruce);
                            areaB.subtract(areaA);

                            sfB.setDefaultGeometry(convertirArea2JTS(areaB));
                            lstFeatures.set(k3,sfB);
                            nuevosPoligonos.clear();
                            nuevosPoligonos.addAll(resolverTopologia);
                        }
                    }
                    // B = B intersección A
                    if (opcion==5 && capaB==capaProyectoTmp.numCapa){
                        System.out.println("Passaaaaa!!!!");
                        Geometry polSearea = (Geometry)resolverTopologia.get(k2);
                        if (polSearea.intersects(polCruce)){
                            System.out.println("Intersecciona, A=A, B=B Interseccion A");
                            Area areaA = convertirJTS2Area(polSearea);
                            Area areaB = convertirJTS2Area(polCruce);
                            areaB.intersect(areaA);
                            sfB.setDefaultGeometry(convertirArea2JTS(areaB));
                            lstFeatures.set(k3,sfB);
                            nuevosPoligonos.clear();
                            nuevosPoligonos.addAll(resolverTopologia);
                        }
                    }
                    // A = A unión B
                    if (opcion==6 && capaB==capaProyectoTmp.numCapa){
                        System.out.println("Passaaaaa!!!!");
                        Geometry polSearea=(Geometry)resolverTopologia.get(k2);
                        if (polSearea.intersects(polCruce)){
                            System.out.println("Intersecciona, A=A Union B");
                            Area areaA = convertirJTS2Area(polSearea);
                            areaA.add(convertirJTS2Area(polCruce));
                            Geometry captura1 = convertirArea2JTS(areaA);
                            resolverTopologia.set(k2,captura1);
                            nuevosPoligonos.clear();
                            nuevosPoligonos.addAll(resolverTopologia);
                        }
                    }                                                  
                }
            }
            // After each row, a non-empty nuevosPoligonos becomes the new piece list; when no rule
            // fired, the pieces carry over unchanged to the next row.
            if (nuevosPoligonos.size()==0){
            }else{
                resolverTopologia.clear();
                resolverTopologia.addAll(nuevosPoligonos);
                nuevosPoligonos.clear();
            }
        }

        return resolverTopologia;
    }  
    
    /**
     * Turns an AWT Area into a JTS MultiPolygon. Each closed subpath becomes a polygon, a polygon
     * lying inside another becomes a hole, and each outer polygon is rebuilt with the holes it
     * contains.
     */
    public Geometry convertirArea2JTS(Area _area){
        Geometry poligonoJTS = null;

        ArrayList arrPoligonosNormales = new ArrayList();
        ArrayList lstPoligonos = new ArrayList();
        ArrayList poligonosInternos = new ArrayList();
        ArrayList arrPoligonoInterno = new ArrayList();
        double[] coords = new double[6];
        double xinicial=0;
        double yinicial=0;
        double miPuntoX=0;
        double miPuntoY=0;
        ArrayList miPoligonoX=new ArrayList();
        ArrayList miPoligonoY=new ArrayList();
        // An identity transform keeps the coordinates as they are. Only MOVETO, LINETO and CLOSE
        // segments are recorded, so a curve segment would add no points.
        PathIterator itr = _area.getPathIterator(new AffineTransform());
        System.out.println("Comienza...............................................................");
        int numeroSegmentos=0;
        while(!itr.isDone()) {
            System.out.println("Pasa path 1...............................................................");
            int type = itr.currentSegment(coords);
            // MOVETO starts a new ring and drops any points gathered since the last CLOSE.
            if (type==PathIterator.SEG_MOVETO){
                double x = coords[0];
                double y = coords[1];
                xinicial=x;
                yinicial=y;
                System.out.println(numeroSegmentos+",MOVETO:"+x+","+y);
                miPoligonoX.clear();
                miPoligonoY.clear();
                miPoligonoX.add(new Double(x));
                miPoligonoY.add(new Double(y));
            }
            if (type==PathIterator.SEG_LINETO){
                double x = coords[0];
                double y = coords[1];
                System.out.println(numeroSegmentos+",LINETO:"+x+","+y);
                miPoligonoX.add(new Double(x));
                miPoligonoY.add(new Double(y));
            }
            // CLOSE turns the gathered points into a ring by repeating the first point at the end,
            // as JTS rings require. A triangle's three points give four coordinates.
            if (type==PathIterator.SEG_CLOSE){
                Coordinate[] polCoords = new Coordinate[miPoligonoX.size()+1];
                for (int cont=0;cont<miPoligonoX.size();cont++){
                    double tmpX=(Double)miPoligonoX.get(cont);
                    double tmpY=(Double)miPoligonoY.get(cont);
                    polCoords[cont]=new Coordinate(tmpX,tmpY);
                }
                polCoords[miPoligonoX.size()]=polCoords[0];
                // Every geometry built here uses a default precision model and SRID -1.
                LinearRing lrTemp = new LinearRing(polCoords,new PrecisionModel(),-1);
                Polygon temporal2 = new Polygon(lrTemp,new PrecisionModel(),-1);
                lstPoligonos.add(temporal2);
                miPoligonoX=new ArrayList();
                miPoligonoY=new ArrayList();
            }
            numeroSegmentos++;
            itr.next();
        }
        ArrayList lstExterior = new ArrayList();
        ArrayList lstInterior = new ArrayList();
        for (int j1=0;j1<lstPoligonos.size();j1++){
            Polygon poligTmp=(Polygon)lstPoligonos.get(j1);
            boolean contenido=true;
            for (int j2=0;j2<lstPoligonos.size();j2++){
                Polygon poligParaConsultar=(Polygon)lstPoligonos.get(j2);
                /*Un polígono contenido en otro se trata como hueco*/
                if (j1!=j2 && poligParaConsultar.contains(poligTmp)) {
                    contenido=false;
                }
            }
            if (contenido){
                lstExterior.add(poligTmp);
            }else{
                lstInterior.add(poligTmp);
            }
        }
        ArrayList lstGeometrias = new ArrayList();
        for (int j1=0;j1<lstExterior.size();j1++){
            System.out.println("poligonos shell="+(Polygon)lstExterior.get(j1));
            LinearRing shell=(LinearRing)(Object)((Polygon)lstExterior.get(j1)).getExteriorRing();
            System.out.println("linearring shell="+shell);
            ArrayList arrPol = new ArrayList();
            for (int j2=0;j2<lstInterior.size();j2++){
                // Each exterior takes as holes all the interior polygons it contains.
                if (((Polygon)lstExterior.get(j1)).contains((Polygon)lstInterior.get(j2))){
                    arrPol.add((LinearRing)(Object)((Polygon)lstInterior.get(j2)).getExteriorRing());
                }
            }
            if (arrPol.size()==0) {
                // An exterior without holes is kept only if its area exceeds 0.1 in map units,
                // which drops slivers. Exteriors with holes are kept whatever their size.
                if (((Polygon)lstExterior.get(j1)).getArea()>0.1){
                    lstGeometrias.add((Geometry)lstExterior.get(j1));
                }
            }else{
                LinearRing [] linearRings=new LinearRing[arrPol.size()];
                for (int j2=0;j2<arrPol.size();j2++){
                    linearRings[j2]=(LinearRing)arrPol.get(j2);
                }
                Polygon polNuevo= new Polygon(shell,linearRings,new PrecisionModel(),-1);
                lstGeometrias.add((Geometry)polNuevo);
            }
        }
        Polygon[] poligonosAr = null;
        poligonosAr=new Polygon[lstGeometrias.size()];
        for (int k1=0;k1<lstGeometrias.size();k1++){
            poligonosAr[k1]=(Polygon)lstGeometrias.get(k1);
            System.out.println("poligonos="+poligonosAr[k1]);
        }

        // The result is always a MultiPolygon, and it is empty when no outer polygon is kept.
        poligonoJTS = new MultiPolygon(poligonosAr, new PrecisionModel(), -1);
        
        return poligonoJTS;
    }
    
    /**
     * Turns a JTS Polygon or MultiPolygon into an AWT Area by appending every ring outline,
     * unconnected, into one path. For any other geometry type it returns null.
     */
    public Area convertirJTS2Area (Geometry _poligonoJTS){
        Area areaPol = null;
        if (_poligonoJTS.getGeometryType()=="MultiPolygon"){
            Path2D.Double For2D = new Path2D.Double();
            for (int l=0;l<_poligonoJTS.getNumGeometries();l++){
                ArrayList arrPoligonos=polJTSApoligonoD((Polygon)_poligonoJTS.getGeometryN(l));
                for (int l2=0;l2<arrPoligonos.size();l2++){
                    For2D.append(((poligonoD)arrPoligonos.get(l2)).getPoligono(),false);
                }
            }
            areaPol = new Area(For2D);
        }
        if (_poligonoJTS.getGeometryType()=="Polygon"){
            Path2D.Double For2D;
            ArrayList arrPoligonos=polJTSApoligonoD((Polygon)_poligonoJTS);
            // The exterior's path starts the shape, and the hole outlines are appended to it.
            For2D=((poligonoD)arrPoligonos.get(0)).getPoligono();
            for (int l2=1;l2<arrPoligonos.size();l2++){
                For2D.append(((poligonoD)arrPoligonos.get(l2)).getPoligono(),false);
            }
            areaPol = new Area(For2D);
        }     
        return areaPol;
    }    
}
