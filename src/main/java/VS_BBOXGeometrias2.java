/*
 * Queries one map layer's features, either through a GeoTools DataStore (a database table or a
 * shapefile) or by decoding a GML file, and paints their geometries with Java2D onto the canvas
 * image of a map window. The expected order is the constructor (copies the canvas view state and
 * clears the image), then setPropiedades (layer style, transparency, labelling and scale ranges),
 * optionally encontrarExtentMaximo, then consultaBBOX. consultaBBOX picks a handler by geometry
 * type. The handlers split multi-geometries, turn each ring, line or point into pixel coordinates
 * through transfCoordenadasJTS, and pass the result to dibujar with kind 0 for polygon, 1 for line
 * or 2 for point. transfCoordenadasJTS reads and writes shared canvas state: the axis limits, the
 * projection anchor and origin, the pixel and map bounds of what is drawn, and the visible scale
 * escVis. After the features, consultaBBOX repaints the canvas and writes the scale as text into
 * laApl.txtEscala.
 */
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;

import org.geotools.GML;
import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.FeatureCollection;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.jdbc.JDBCDataStoreFactory;
import org.opengis.feature.Feature;
import org.opengis.feature.GeometryAttribute;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.PropertyType;
import org.opengis.filter.Filter;
import org.xml.sax.SAXException;

/**
 * Most fields hold the query window, the layer style copied in by setPropiedades, and the counters
 * and flags that transfCoordenadasJTS and dibujar share while consultaBBOX draws one layer.
 */
public class VS_BBOXGeometrias2 {
    /**
     * Returned by consultaBBOX and obtenerPoligonos.
     */
    ArrayList lstPoligonos = new ArrayList();
    boolean ajustarRango=false;
    aplicacion laApl;
    /**
     * transfCoordenadasJTS uses vx1 and vx2 as the x axis limits, vy1 as the upper y limit and vy2
     * as the lower one; vx1 == 0 means a query with no window.
     */
    double vx1,vy1,vx2,vy2;
    String consulta="";
    Color colorR;
    int grosor=0;
    int estilo=0;
    int colorRelleno=0;
    Color colorRellenoR;
    TipoGradiente gradiente;
    int tipo=6;
    boolean esRelleno=true;
    int nivel=0;
    String tabla;
    String nombreCapa;
    int numCapa;
    String texto;
    double textoAncho;
    double textoAlto;
    double textoAngulo;
    int gid;
    //------eventos
    DefaultMutableTreeNode nodo;
    boolean esAgujero=false;
    String filtroSQL="";
    VS_ServidorBD infoServidor;
    /**
     * consultaBBOX and encontrarExtentMaximo take this from laApl.lstDataStores at index
     * infoServidor.numConexion, replacing anything configurarDataStore stored here.
     */
    DataStore dataStore=null;
    ArrayList lstFeatures = new ArrayList();
    ReferencedEnvelope envelopeMax;
    /**
     * Number of geometries converted so far by transfCoordenadasJTS; only while it is zero does a
     * geometry's first vertex become the new projection anchor.
     */
    int numElems=0;
    Point2D.Double pMayorPx,pMenorPx;
    double ejex[],ejey[];
    double iniciox,inicioy;
    double escala=1,escalaReal=0;
    double origenx=0,origeny=0;
    /**
     * True until the first converted vertex seeds the canvas pixel and map bounds, so those bounds
     * cover only what this instance draws.
     */
    boolean primer=true;
    Point2D.Double pMenorUTM,pMayorUTM,pMenorPixel,pMayorPixel;
    Point2D.Double pMenorPx2,pMayorPx2;
    Polygon polVista=null;
    boolean encontradaEscala=false;
    double extentMayorX=-Double.MAX_VALUE;
    double extentMayorY=-Double.MAX_VALUE;
    double extentMenorX=999999999;
    double extentMenorY=999999999;
    /**
     * Graphics of the canvas image shared by every drawing call; dibujar changes its composite,
     * stroke and colour for each geometry.
     */
    Graphics2D g;
    int refresco=0;
    /**
     * Percentages from 0 to 100; dibujar divides each by 100 and multiplies it by vacG, so 50 with
     * vacG 0.8 gives alpha 0.4. AlphaComposite.getInstance rejects an alpha outside 0 to 1 with an
     * IllegalArgumentException.
     */
    float transpRelleno=100;
    float transpLinea=100;
    VS_Etiquetado etiquetado;
    /**
     * Layer alpha between 0 and 1, taken in setPropiedades from one of the window's two sliders.
     */
    float vacG=1;
    String textoEtiqueta="";
    /**
     * Per-feature label height read by obtenerAlturaTexto; dibujar uses it only for point labels.
     */
    double alturaTexto=0;
    double distanciaPixelX;
    double distanciaPixelY;
    CapasProyecto capasProyecto;
    VS_FrameNavMapa ventanaG;
    VS_CanvasMapa canvas;
    VS_ArbolIF2 arbolVS;
    /**
     * Set by dibujar when the view scale lies outside the layer's scale range.
     */
    boolean salirConsulta=false;

    /**
     * Copies the canvas view state, then gives the canvas fresh zero pixel bounds so the features
     * drawn by this instance rebuild them. The whole of canvas.i is cleared to white before
     * drawing.
     */
    public VS_BBOXGeometrias2(aplicacion laApl,VS_VentanaVista vista){
        this.laApl=laApl;
        canvas=vista.ventanaG.canvas;
        ventanaG=vista.ventanaG;
        arbolVS=vista.arbolVS;
        pMayorPx=canvas.pMayorPx;
        pMenorPx=canvas.pMenorPx;
        iniciox=canvas.iniciox;
        inicioy=canvas.inicioy;
        origenx=canvas.origenx;
        origeny=canvas.origeny;
        escala=canvas.escala;
        pMayorUTM=canvas.pMayorUTM;
        pMenorUTM=canvas.pMenorUTM;
        pMenorPx2=canvas.pMenorPx2;
        pMayorPx2=canvas.pMayorPx2;
        // New point objects rather than zeroing the copied ones, so pMayorPx and pMenorPx here
        // keep the bounds the canvas had before this draw while transfCoordenadasJTS rebuilds the
        // canvas's own.
        canvas.pMayorPx=new Point2D.Double(0,0);
        canvas.pMenorPx=new Point2D.Double(0,0);
        // Drawing goes to the off-screen image canvas.i; consultaBBOX later repaints the visible
        // component from it.
        g=(Graphics2D)canvas.i.getGraphics();
        g.setColor(Color.white);//color de fondo del mapa
        g.fillRect(0, 0, canvas.i.getWidth(), canvas.i.getHeight());
        // Antialiasing applies to every later fill, outline and label drawn through g.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
    /**
     * Widens the stored extent by the bounds of the current layer's table. The values never
     * shrink, so repeated calls over several layers give their union. The maxima start at the
     * lowest double and the minima at 999999999.
     */
    public void encontrarExtentMaximo() {
        try {
            // infoServidor must already be set by setPropiedades.
            dataStore=(DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
            if (infoServidor.tipoServidor.equals("SHAPEFILE")){
                //Encontrar el nombre de cada Shapefile
                String typeNames[] = dataStore.getTypeNames();
                // For a shapefile store tabla ends up as the last type name, replacing the table
                // given to setPropiedades.
                for (int i = 0; i < typeNames.length; i++) {
                    tabla=typeNames[i];
                }
            }
            ReferencedEnvelope extent = dataStore.getFeatureSource(tabla).getBounds();
            System.out.println("extent="+extent);
            if (extent.getMaxX()>extentMayorX)extentMayorX=extent.getMaxX();
            if (extent.getMaxY()>extentMayorY)extentMayorY=extent.getMaxY();
            if (extent.getMinX()<extentMenorX)extentMenorX=extent.getMinX();
            if (extent.getMinY()<extentMenorY)extentMenorY=extent.getMinY();
        }catch(IOException e){}
    }
    /**************** etiquetado ***************************/
    public void obtenerValorEtiqueta(SimpleFeature feature) {
        // A non-String label attribute is converted with toString. With labelling off,
        // textoEtiqueta keeps the previous feature's value.
        if (etiquetado.habilitar){
            Object valorEtiqueta=feature.getAttribute(etiquetado.campoEtiqueta);
            textoEtiqueta=valorEtiqueta==null?null:valorEtiqueta.toString();
        }
    }
     /**************** obtenerAlturaTexto***************************/
    public void obtenerAlturaTexto(SimpleFeature feature) {
        if (etiquetado.habilitar&&etiquetado.bAlturaTexto) {
            System.out.println("alturaTexto="+etiquetado.alturaTexto+","+feature.getAttribute(etiquetado.alturaTexto));
            // The height attribute must be a non-null number, taken as a double.
            alturaTexto=((Number)feature.getAttribute(etiquetado.alturaTexto)).doubleValue();
        }
    }
    /**
     * Stores the window for transfCoordenadasJTS, fetches the features, draws them one by one,
     * repaints the canvas and shows the scale; the returned list is lstPoligonos. setPropiedades
     * must have set infoServidor, etiquetado and capasProyecto before this is called.
     */
    public ArrayList consultaBBOX(double vx1,double vy1,double vx2,double vy2) {
        this.vx1=vx1;
        this.vy1=vy1;
        this.vx2=vx2;
        this.vy2=vy2;
        laApl=laApl;
        FeatureCollection collection=null;
        System.out.println("numConexion="+infoServidor.numConexion);
        // The GML branch uses no data store, so dataStore keeps its previous value there.
        if (!infoServidor.tipoServidor.equals("GML")) {
            dataStore=(DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
        }
        try {
            System.out.println("Tabla1======"+tabla);
            // As in encontrarExtentMaximo, a shapefile store's last type name replaces tabla.
            if (infoServidor.tipoServidor.equals("SHAPEFILE")){
                //Encontrar el nombre de cada Shapefile
                String typeNames[] = dataStore.getTypeNames();
                for (int i = 0; i < typeNames.length; i++) {
                    tabla=typeNames[i];
                }
            }
            SimpleFeatureIterator iterator=null;
            // A GML file is read whole; neither the window nor filtroSQL applies to it.
            if (infoServidor.tipoServidor.equals("GML")) {
                File gmlFile = new File(infoServidor.ruta);
                InputStream in = gmlFile.toURI().toURL().openStream();
                // The file is decoded as GML 3. Parse errors are only printed, and the layer draws nothing.
                GML gml = new GML(GML.Version.GML3);
                try {
                    iterator=gml.decodeFeatureIterator(in);
                } catch (SAXException e) {
                    System.out.println("saxe="+e);
                } catch (ParserConfigurationException e) {
                     System.out.println("saxe="+e);
                }

            }else {
                if (dataStore==null) System.out.println("store null");
                SimpleFeatureSource featureSource = dataStore.getFeatureSource(tabla);
                // The BBOX filter needs the name of the table's geometry column, read from its
                // schema.
                String columna = dataStore.getSchema(tabla).getGeometryDescriptor().getName().toString();
                Filter filtro=null;
                System.out.println("Tabla2======"+tabla);
                System.out.println("FILTRO="+filtroSQL);
                // A non-zero vx1 selects a window query. With column the_geom and window 100, 200,
                // 300, 400 the filter text is BBOX(the_geom,100.0,200.0,300.0,400.0), followed by
                // " AND " and filtroSQL when a filter is set.
                if (vx1!=0) {
                    if (filtroSQL.equals("")) {
                    collection = featureSource.getFeatures(CQL.toFilter("BBOX("+columna+","+vx1+","+vy1+","+vx2+","+vy2+")"));
                    System.out.println("pasaa...BBOX........................");
                    }else {
                     collection = featureSource.getFeatures(CQL.toFilter("BBOX("+columna+","+vx1+","+vy1+","+vx2+","+vy2+") AND "+filtroSQL));
                    }
                }else {
                    if (filtroSQL.equals("")) {
                        collection = featureSource.getFeatures();
                        System.out.println("pasaa....SIN FILTRO.......................");
                    }else {
                        // filtroSQL must be valid CQL. A CQLException here or in the BBOX branches
                        // skips all drawing and the repaint and is only printed, while the scale
                        // text below is still updated.
                        filtro=CQL.toFilter(filtroSQL);
                        collection = featureSource.getFeatures(filtro);
                        
                    }
                }
                iterator=(SimpleFeatureIterator)collection.features();
            }
            try {
                SimpleFeature feature;
                int multi=0;
                boolean salirDrawT=false;
                // The loop ends after the last feature, at once when GML decoding left iterator
                // null, or after a feature handled while the view is outside the layer's scale
                // range.
                while (iterator!=null&&iterator.hasNext()&&(salirDrawT==false)) {
                    Feature featureG=(Feature) iterator.next();
                    feature=(SimpleFeature) featureG;
                    //obtenerEtiqueta
                    obtenerValorEtiqueta(feature);
                    //--obtenerAlturaTexto
                    obtenerAlturaTexto(feature);
                    GeometryAttribute sourceGeometry =feature.getDefaultGeometryProperty();
                    Object[] atributes=featureG.getValue().toArray();
                    PropertyType pType = sourceGeometry.getType(); 
                    // A generic Geometry binding tries casts in the order MultiPolygon, Polygon,
                    // MultiLineString, LineString, then MultiPoint or Point. Each failed cast falls
                    // through to the next.
                    if (pType.getBinding() == Geometry.class){
                        //tipo genérico: se prueba cada tipo de geometría
                        try {
                            MultiPolygon multiPolygon = (MultiPolygon) feature.getDefaultGeometry();
                            tratarMultiPoligono(multiPolygon,featureG.getIdentifier().getID());
                        }catch(Exception ex){
                            try {
                                com.vividsolutions.jts.geom.Polygon polygon = (com.vividsolutions.jts.geom.Polygon) feature.getDefaultGeometry();
                                tratarPoligono(polygon,featureG.getIdentifier().getID());
                            }catch(Exception e){
                                try {
                                    MultiLineString multiLinea = (MultiLineString) feature.getDefaultGeometry();
                                    tratarMultiLinea(multiLinea,featureG.getIdentifier().getID());
                                }catch(Exception ex1){
                                    try {
                                        LineString linea = (LineString) feature.getDefaultGeometry();
                                        tratarLinea(linea,featureG.getIdentifier().getID());
                                        
                                    }catch(Exception ex2){
                                        if (feature.getDefaultGeometry() instanceof MultiPoint){
                                            tratarMultiPunto((MultiPoint) feature.getDefaultGeometry(),featureG.getIdentifier().getID());
                                        }else{
                                            Point puntos = (Point) feature.getDefaultGeometry();
                                            tratarPunto(puntos,featureG.getIdentifier().getID());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (pType.getBinding() == MultiPolygon.class) {
                        //Dibujar multipoligono
                        MultiPolygon multiPolygon = (MultiPolygon) feature.getDefaultGeometry();
                        tratarMultiPoligono(multiPolygon,featureG.getIdentifier().getID());
                        multi++;
                    }
                    if (pType.getBinding() == com.vividsolutions.jts.geom.Polygon.class) {
                        //Dibujar Poligono                    
                            com.vividsolutions.jts.geom.Polygon polygon = (com.vividsolutions.jts.geom.Polygon) feature.getDefaultGeometry();
                            tratarPoligono(polygon,featureG.getIdentifier().getID());
                    }
                    if (pType.getBinding() == MultiLineString.class) {
                            //Dibujar multilinea                        
                            MultiLineString multiLinea = (MultiLineString) feature.getDefaultGeometry();
                            tratarMultiLinea(multiLinea,featureG.getIdentifier().getID());                        
                    }
                    if (pType.getBinding() == LineString.class) {
                            //Dibujar linea                        
                            LineString linea = (LineString) feature.getDefaultGeometry();
                            tratarLinea(linea,featureG.getIdentifier().getID());
                    }
                    if (pType.getBinding() == Point.class) {
                            //Dibujar puntos
                            Point puntos = (Point) feature.getDefaultGeometry();
                            tratarPunto(puntos,featureG.getIdentifier().getID());
                    }
                    if (pType.getBinding() == MultiPoint.class) {
                            //Dibujar multipuntos
                            MultiPoint puntos = (MultiPoint) feature.getDefaultGeometry();
                            tratarMultiPunto(puntos,featureG.getIdentifier().getID());
                    }
                    //fuera del rango de escalas de la capa: se deja de dibujar
                    if (capasProyecto.rangos.habilitar&&(canvas.escVis*100000>capasProyecto.rangos.escalaMaxima||canvas.escVis*100000<capasProyecto.rangos.escalaMinima)){
                        salirDrawT=true;
                    }
                }
            } finally {
                // In the GML branch collection stays null, so only the data-store branch closes
                // its iterator through it.
                if (!infoServidor.tipoServidor.equals("GML")) {
                    collection.close(iterator);
                }
            }
            // Copies the finished off-screen image onto the visible component.
            canvas.paint(canvas.getGraphics());
        } catch (IOException ex) {
            ex.printStackTrace();
        }catch (CQLException ex) {
            ex.printStackTrace();
        }finally {
           
        }
        // Shows the denominator escVis * 100000, rounded half-even (rounding mode 6). escVis 0.025
        // gives 2500 and the text 1:2500. Below 1 the ratio is inverted and truncated, so escVis
        // 0.000005 gives 0.5, then 2, shown as 2:1. A zero or negative escVis leaves the text
        // unchanged.
        if (canvas.escVis>0){
            BigDecimal escalaB=new BigDecimal(canvas.escVis);
            double escalaB1=canvas.escVis*100000;
            escalaB=new BigDecimal(escalaB1);
            escalaB=escalaB.setScale(4,6); 
            if (escalaB1>=1) {//escala grande
                escalaB=new BigDecimal(escalaB1);
                escalaB=escalaB.setScale(0,6);
                laApl.txtEscala.setText("1:"+escalaB);
            }else if (escalaB1<1) {//escala pequena               
                double escala1=0;
                escalaB1=1/escalaB1;
                escala1=escalaB1;
                laApl.txtEscala.setText(((int)escalaB1)+":1");
            }
            laApl.txtEscala.updateUI();
        }
        return lstPoligonos;
    }
    /**
     * Packs the current layer style, table, filter, gid, layer number and tree node into a
     * ConversorPoligonoPostgis and appends it to lstFeatures; every value comes from fields, not
     * from the feature passed in.
     */
    public void guardarFeatures(Feature feature){

            ConversorPoligonoPostgis lstFeatureBD=new ConversorPoligonoPostgis();
            lstFeatureBD.setColorR(colorR);
            lstFeatureBD.setColorRellenoR(colorRellenoR);
            lstFeatureBD.setGrosor(grosor);
            lstFeatureBD.setEstilo(estilo);
            lstFeatureBD.setNivel(nivel);
            lstFeatureBD.setGradiente(gradiente);
            lstFeatureBD.setTabla(tabla);
            lstFeatureBD.setFiltro(filtroSQL);
            lstFeatureBD.setGid(gid);
            lstFeatureBD.setNumCapa(numCapa);
            //--evento
            lstFeatureBD.setNodo(nodo);
            lstFeatures.add(lstFeatureBD);
    }
    /**
     * Each member polygon is drawn on its own under the same id, so holes and fill are handled per
     * member.
     */
    public void tratarMultiPoligono(MultiPolygon multiPolygon,String id) {
        for (int i = 0; i < multiPolygon.getNumGeometries(); i++) {
            com.vividsolutions.jts.geom.Polygon polygon = (com.vividsolutions.jts.geom.Polygon) multiPolygon.getGeometryN(i);
            tratarPoligono(polygon,id);
        }
    }
    /**
     * Paints one projected shape with the layer style: kind 0 fills and then outlines, kinds 1 and
     * 2 only outline, and each may add a label. Nothing is painted when the layer has scale ranges
     * and the denominator escVis * 100000 lies outside escalaMinima to escalaMaxima.
     */
    public void dibujar(poligonoD poligono,int tipo) {
        if (capasProyecto.rangos.habilitar){//tiene rangos esta capa
            if (canvas.escVis*100000>capasProyecto.rangos.escalaMaxima||canvas.escVis*100000<capasProyecto.rangos.escalaMinima){
                salirConsulta=true;
                return;
            }
        }
        //Propiedades de Dibujo
        float iLine[]={0};
        BasicStroke falso;
        // estilo 0 gives a solid line of width grosor. Any other value gives a one-entry dash
        // pattern, estilo * 2, used for both dash and gap with phase 5, so estilo 3 draws 6 pixels
        // on and 6 off.
        if (estilo==0) {//linea larga
            falso=new BasicStroke(grosor);
        }else {
            iLine[0]=estilo*2;
            falso=new BasicStroke(grosor,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f,iLine,5.0f);
        }
        g.setStroke(falso);       
        // Fill and line alpha are each multiplied by the layer alpha vacG: transpRelleno 50 and
        // vacG 0.8 give 0.4.
        float vacrelleno=(float)transpRelleno/100.0f;
        float vaclinea=(float)transpLinea/100.0f;
        float valorAlfa=1;
        // TextLayout rejects a null string, so a null label is drawn as the text "NULL". An empty
        // label is not drawn.
        if (textoEtiqueta==null)textoEtiqueta="NULL";
        switch(tipo) {
            case 0://poligono
                AlphaComposite compositeRelleno=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,vacrelleno*vacG);
                g.setComposite(compositeRelleno);
                if (esRelleno) {//color  de Relleno
                    g.setColor(colorRellenoR);
                    // With a gradient, the paint runs horizontally across the shape's bounds, from
                    // colorI at the left edge to colorF at the right, and replaces the plain fill
                    // colour set just before.
                    if (gradiente.esGradiente) {//gradiente
                        Rectangle rect=poligono.getPoligono().getBounds();
                        GradientPaint gp = new GradientPaint(rect.x, rect.y,gradiente.colorI ,
                            rect.x + rect.width, rect.y, gradiente.colorF);
                        g.setPaint(gp);
                    }
                    g.fill(poligono.getPoligono());
                }
                // The outline is drawn after the fill, with its own alpha, so it stays visible
                // over it.
                AlphaComposite compositeLinea=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,vaclinea*vacG);
                g.setComposite(compositeLinea);
                g.setColor(colorR);//color de linea
                g.draw(poligono.getPoligono());
                //------texto---------
                if (etiquetado.habilitar&&!textoEtiqueta.isEmpty()&&canvas.escVis*100000<capasProyecto.rangos.escalaMaximaEt&&canvas.escVis*100000>capasProyecto.rangos.escalaMinimaEt) {
                    // Labels are drawn fully opaque, whatever vacG is.
                    valorAlfa=1;
                    AlphaComposite composite=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,valorAlfa);
                    g.setComposite(composite);
                    g.setColor(etiquetado.color);
                    //----varios-----
                    Rectangle2D bound=poligono.getPoligono().getBounds2D();
                    double x=bound.getX()+bound.getWidth()/2;
                    double y=bound.getY()+bound.getHeight()/2;
                    FontRenderContext frc = g.getFontRenderContext();
                    Font font=new Font("Dialog",Font.BOLD,20);
                    TextLayout layout=new TextLayout(textoEtiqueta, font, frc);
                    canvas.cargarSeleccion(this);
                    double anchoNuevoPixel=0;
                    double altoNuevoPixel=0;
                    double altoF=0;
                    // A reference 20-point bold layout is measured first; with unidades 0 its
                    // height is multiplied by canvas.distanciaPixel.
                    if (etiquetado.unidades==0){
                        anchoNuevoPixel=layout.getBounds().getWidth()*canvas.distanciaPixel;
                        altoF=layout.getBounds().getHeight()*canvas.distanciaPixel;
                    }else {
                        anchoNuevoPixel=layout.getBounds().getWidth();
                        altoF=layout.getBounds().getHeight();
                    }
                    // Scaling by tamanoFijo / altoF makes the drawn glyphs about tamanoFijo /
                    // distanciaPixel pixels high with unidades 0, and about tamanoFijo pixels high
                    // otherwise. For example, unidades 1, tamanoFijo 12 and a measured height of
                    // 15 give a factor of 0.8.
                    double factor=etiquetado.tamanoFijo/altoF;
                    AffineTransform affineTransform=new AffineTransform();
                    double ancho=etiquetado.tamanoFijo;
                    double alto=etiquetado.tamanoFijo;
                    affineTransform.scale(factor,factor);
                    Font derivedFont = font.deriveFont( affineTransform );
                    TextLayout nuevoLayout=new TextLayout(textoEtiqueta, derivedFont, frc);
                    anchoNuevoPixel=(float)nuevoLayout.getBounds().getWidth()*canvas.distanciaPixel;
                    altoNuevoPixel=(float)nuevoLayout.getBounds().getHeight()*canvas.distanciaPixel;
                    nuevoLayout.draw(g,(float)x,(float)y);
                }
                break;
            case 1://linea
                compositeLinea=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,vaclinea*vacG);
                g.setComposite(compositeLinea);
                g.setColor(colorR);//color de linea
                g.draw(poligono.getPoligono());
                if (etiquetado.habilitar&&!textoEtiqueta.isEmpty()&&canvas.escVis*100000<capasProyecto.rangos.escalaMaximaEt&&canvas.escVis*100000>capasProyecto.rangos.escalaMinimaEt) {
                    valorAlfa=1;
                    AlphaComposite composite=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,valorAlfa);
                    g.setComposite(composite);
                    g.setColor(etiquetado.color);
                    //----varios-----
                    Rectangle2D bound=poligono.getPoligono().getBounds2D();
                    double x=bound.getX()+bound.getWidth()/2;
                    double y=bound.getY()+bound.getHeight()/2;
                    // These endpoints are pixel positions, so the angle below is measured on
                    // screen, where y grows downward.
                    double xIni=poligono.xDPoints[0];
                    double yIni=poligono.yDPoints[0];
                    double xFin=poligono.xDPoints[poligono.npoints-1];
                    double yFin=poligono.yDPoints[poligono.npoints-1];
                    //la etiqueta sigue la dirección entre el primer y el último punto
                    double angulo=Math.atan((yIni-yFin)/(xIni-xFin));
                    double angulo2=(angulo*180)/Math.PI;
                    FontRenderContext frc = g.getFontRenderContext();
                    Font font=new Font("Dialog",Font.BOLD,20);
                    TextLayout layout=new TextLayout(textoEtiqueta, font, frc);
                    canvas.cargarSeleccion(this);
                    double anchoNuevoPixel=0;
                    double altoNuevoPixel=0;
                    double altoF=0;
                    if (etiquetado.unidades==0){
                        anchoNuevoPixel=layout.getBounds().getWidth()*canvas.distanciaPixel;
                        altoF=layout.getBounds().getHeight()*canvas.distanciaPixel;
                    }else {
                        anchoNuevoPixel=layout.getBounds().getWidth();
                        altoF=layout.getBounds().getHeight();
                    }
                    double factor=etiquetado.tamanoFijo/altoF;
                    AffineTransform affineTransform=new AffineTransform();
                    double ancho=etiquetado.tamanoFijo;
                    double alto=etiquetado.tamanoFijo;
                    // Rotating and then scaling in this order means the glyphs are scaled first
                    // and then turned by the line's angle.
                    affineTransform.rotate(angulo);
                    affineTransform.scale(factor,factor);
                    Font derivedFont = font.deriveFont( affineTransform );
                    TextLayout nuevoLayout=new TextLayout(textoEtiqueta, derivedFont, frc);
                    anchoNuevoPixel=(float)nuevoLayout.getBounds().getWidth()*canvas.distanciaPixel;
                    altoNuevoPixel=(float)nuevoLayout.getBounds().getHeight()*canvas.distanciaPixel;
                    // The label starts at the left endpoint so that it reads left to right along
                    // the line.
                    if (xIni<xFin) {
                        nuevoLayout.draw(g,(float)xIni,(float)yIni);
                    }else {
                        nuevoLayout.draw(g,(float)xFin,(float)yFin);
                    }
                }
                break;
            case 2://punto
                compositeLinea=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,vaclinea*vacG);
                g.setComposite(compositeLinea);
                g.setColor(colorR);//color de linea
                g.draw(poligono.getPoligono());
                if (etiquetado.habilitar&&!textoEtiqueta.isEmpty()&&canvas.escVis*100000<capasProyecto.rangos.escalaMaximaEt&&canvas.escVis*100000>capasProyecto.rangos.escalaMinimaEt) {
                    System.out.println("pasa por etiquetado punto");
                    valorAlfa=1;
                    AlphaComposite composite=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,valorAlfa);
                    g.setComposite(composite);
                    g.setColor(etiquetado.color);
                    FontRenderContext frc = g.getFontRenderContext();
                    Font font=new Font("Dialog",Font.BOLD,20);
                    TextLayout layout=new TextLayout(textoEtiqueta, font, frc);
                    canvas.cargarSeleccion(this);
                    double anchoNuevoPixel=0;
                    double altoNuevoPixel=0;
                    double altoF=0;
                    if (etiquetado.unidades==0){
                        anchoNuevoPixel=layout.getBounds().getWidth()*canvas.distanciaPixel;
                        altoF=layout.getBounds().getHeight()*canvas.distanciaPixel;
                    }else {
                        anchoNuevoPixel=layout.getBounds().getWidth();
                        altoF=layout.getBounds().getHeight();
                    }
                    double factor=0;
                    // Point labels may take their height from the feature attribute read into
                    // alturaTexto instead of the fixed size.
                    if (!etiquetado.bAlturaTexto) factor=etiquetado.tamanoFijo/altoF;
                    else factor=alturaTexto/altoF;//alturaTexto
                    AffineTransform affineTransform=new AffineTransform();
                    double ancho=etiquetado.tamanoFijo;
                    double alto=etiquetado.tamanoFijo;
                    affineTransform.scale(factor,factor);
                    Font derivedFont = font.deriveFont( affineTransform );
                    TextLayout nuevoLayout=new TextLayout(textoEtiqueta, derivedFont, frc);
                    anchoNuevoPixel=(float)nuevoLayout.getBounds().getWidth()*canvas.distanciaPixel;
                    altoNuevoPixel=(float)nuevoLayout.getBounds().getHeight()*canvas.distanciaPixel;
                    // The text baseline starts at the point's pixel position.
                    nuevoLayout.draw(g,(float)poligono.xDPoints[0],(float)poligono.yDPoints[0]);
                }
                break;
        }
    }
    /**
     * Each member line is drawn on its own under the same id.
     */
    public void tratarMultiLinea(MultiLineString multiLinea,String id) {
        for (int i = 0; i < multiLinea.getNumGeometries(); i++) {
            LineString linea = (LineString) multiLinea.getGeometryN(i);
            tratarLinea(linea,id);
        }
    }
    public void tratarLinea(LineString linea,String id) {
        int indice=id.indexOf(".");
        String sub=id.substring(indice+1);
        poligonoD polX = transfCoordenadasJTS(linea);
        // refresco counts the geometries sent to dibujar.
        refresco++;
        dibujar(polX,1);
    }
     public void tratarPunto(Point puntos,String id){
            LineString linea;
            //el punto se representa como una línea de dos vértices iguales
            Coordinate coor[]=new Coordinate[2];
            Coordinate c=puntos.getCoordinate();
            coor[0]=c;
            coor[1]=c;
            PrecisionModel presicionModel=new PrecisionModel();
            int srid=-1;
            // A JTS LineString needs zero or at least two coordinates, hence the repeated point;
            // SRID -1 and a default floating precision model are enough because only the
            // coordinates are read afterwards.
            linea=new LineString(coor,presicionModel,srid);
            poligonoD polX = transfCoordenadasJTS(linea);
            refresco++;
            // dibujar outlines this zero-length path and anchors any label at its vertex.
            dibujar(polX,2);
    }
    public void tratarMultiPunto(MultiPoint puntos,String id){
            // Each member point goes through tratarPunto under the same id.
            for (int i = 0; i < puntos.getNumGeometries(); i++) {
                Point punto = (Point) puntos.getGeometryN(i);
                tratarPunto(punto,id);
            }
    }
    public void tratarPoligono(com.vividsolutions.jts.geom.Polygon polygon,String id) {
        int indice=id.indexOf(".");
        String sub=id.substring(indice+1);
        // The exterior ring is projected first; each hole is projected the same way and added to
        // its path.
        poligonoD polX = transfCoordenadasJTS(polygon.getExteriorRing());
        LineString linea2;
        poligonoD polX2;
        //los anillos interiores se añaden al contorno exterior
        for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
            linea2 = polygon.getInteriorRingN(i);
            polX2 = transfCoordenadasJTS(linea2);
            Path2D.Double polT=polX2.getPoligono();
            // With connect false each hole stays a separate subpath, and whether holes stay
            // unfilled depends on the winding rule of the path poligonoD builds.
            polX.getPoligono().append(polT,false);
        }
        refresco++;
       dibujar(polX,0);
       
    }
    public ArrayList obtenerPoligonos() {
        return lstPoligonos;
    }

    /**
     * Copies the layer settings into fields and picks the layer alpha vacG. It draws through g, so
     * the constructor must have run first.
     */
    public void setPropiedades(VS_ServidorBD infoServidor,DefaultMutableTreeNode nodo,int numCapa,String nombreCapa,String tabla,
            String filtroSQL,Color colorR,Color colorRellenoR,boolean esRelleno,
            float transpRelleno,float transpLinea,TipoGradiente gradiente,int grosor,int estilo,VS_Etiquetado etiquetado,CapasProyecto capasProyecto) {
        this.infoServidor=infoServidor;
        this.nombreCapa=nombreCapa;
        this.tabla=tabla;
        this.colorR=colorR;
        this.colorRellenoR=colorRellenoR;
        this.gradiente=gradiente;
        this.grosor=grosor;
        this.estilo=estilo;
        this.filtroSQL=filtroSQL;
        this.numCapa=numCapa;
        this.nodo=nodo;
        this.esRelleno=esRelleno;
        this.transpRelleno=transpRelleno;
        this.transpLinea=transpLinea;
        this.etiquetado=etiquetado;
        this.capasProyecto=capasProyecto;
        //-----capaSeleccion
        float vacA=(float)ventanaG.valorSlide/(float)100;
        vacG=(float)ventanaG.valorSlide/(float)100;
        System.out.println("vac="+vacA);
        AlphaComposite composite=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,vacA);        
        g.setComposite(composite);
        //----obtener capa seleccionada
        TreePath[] capasSeleccionadas=arbolVS.tree.getSelectionPaths();
        ArrayList<DefaultMutableTreeNode> nodosSEL=new ArrayList<DefaultMutableTreeNode>();
        if (capasSeleccionadas!=null){
            for(int i=0;i<capasSeleccionadas.length;i++){
                TreePath ruta=capasSeleccionadas[i];
                // Every node on each selected path, ancestors included, is collected, so the layer
                // matches when any selected path passes through its node.
                for(int j=0;j<ruta.getPathCount();j++){
                    nodosSEL.add((DefaultMutableTreeNode)ruta.getPathComponent(j));
                }
            }
        }
        //----aquí, si está seleccionada la capa
        for(int i=0;i<nodosSEL.size();i++){
            // When this layer's number matches and the selection check box is on, the second
            // slider sets the alpha instead, so valorSlideS 30 gives 0.3. dibujar sets its own
            // composites from vacG, so vacG is what takes effect there.
            if (((CapasProyecto)nodosSEL.get(i).getUserObject()).numCapa==numCapa&&ventanaG.chkCapaSelect.isSelected()){
                float vacporcentaje=(float)ventanaG.valorSlideS/(float)100;
                vacG=(float)ventanaG.valorSlideS/(float)100;
                composite=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,vacporcentaje);            
            }
            g.setComposite(composite);
        }
    }
    /**
     * Builds dataStore: for POSTGRESQL a PostGIS JDBC store from infoServidor's host, port,
     * database and login fields, for SHAPEFILE a store from the file path under the key url. Other
     * server types, or an IOException, leave dataStore as it was.
     */
    public void configurarDataStore() {
        try {
            if (infoServidor.tipoServidor.equals("POSTGRESQL")){
                Map parametros=new HashMap();
                parametros.put(JDBCDataStoreFactory.DBTYPE.key, "postgis");
                parametros.put(JDBCDataStoreFactory.HOST.key, infoServidor.direccion);
                parametros.put(JDBCDataStoreFactory.PORT.key, infoServidor.puerto);
                parametros.put(JDBCDataStoreFactory.DATABASE.key, infoServidor.baseDatos);
                parametros.put(JDBCDataStoreFactory.USER.key, infoServidor.usuario);
                parametros.put(JDBCDataStoreFactory.PASSWD.key, infoServidor.clave);
                dataStore=(DataStore)DataStoreFinder.getDataStore(parametros);//finder conexion bd
            }
            if (infoServidor.tipoServidor.equals("SHAPEFILE")) {
                File file=new File(infoServidor.ruta);
                Map map=new HashMap();
                map.put("url",file.toURL());
                //publica shapefile al store 
                dataStore=(DataStore)DataStoreFinder.getDataStore(map);//finder conexion bd
            }
        }catch(IOException e) {
        
        }
    }
    /**
     * Projects a line's coordinates to canvas pixels with x = origenx + (x - iniciox) * escala and
     * y = origeny + (inicioy - y) * escala, flipping the y axis. With anchor (1000, 5000), origin
     * (50, 60) and escala 0.5, map point (1100, 4900) becomes pixel (100, 110). As side effects it
     * sets the canvas axis limits, grows the drawn bounds and updates escVis.
     */
    public poligonoD transfCoordenadasJTS(LineString linea) {
        Coordinate coor[]=linea.getCoordinates();
        double p[]=new double[linea.getNumPoints()];
        double p2[]=new double[linea.getNumPoints()];
        //----ejes---
        for (int i=0;i<linea.getNumPoints();i++){
            p[i]=coor[i].x;
            p2[i]=coor[i].y;
        }
        Rectangle rango=canvas.getBounds();
        // vx1 == 0 marks a query without a bounding box. The axes then come from the extents
        // accumulated by encontrarExtentMaximo, which keep their start values until it has run.
        if (vx1==0) {//consulta todos
            canvas.ejexMayor=extentMayorX;
            canvas.ejeyMayor=extentMayorY;
            canvas.ejexMenor=extentMenorX;
            canvas.ejeyMenor=extentMenorY;
        }else {//consulta bbox
            // In window queries vy1 is taken as the upper y limit and vy2 as the lower one.
            canvas.ejexMayor=vx2;
            canvas.ejeyMayor=vy1;
            canvas.ejexMenor=vx1;
            canvas.ejeyMenor=vy2;
        }
        double distanciaPixelx=(canvas.ejexMayor-canvas.ejexMenor)/rango.width;
        double distanciaPixely=(canvas.ejeyMayor-canvas.ejeyMenor)/rango.height;
        // For the first geometry only, the anchor moves to its first vertex and the origin shifts
        // with it. Both x branches give origenx + (p[0] - iniciox) * escala, and both y branches
        // give origeny - (inicioy - p2[0]) * escala; an anchor already equal to the vertex leaves
        // the origin unchanged.
        if (numElems==0) {
            if (canvas.iniciox>p[0]){//cogió el rango
                 double ejex=canvas.origenx+(p[0]-canvas.iniciox)*1*canvas.escala;
                 double dif=canvas.origenx-ejex;
                 canvas.origenx=canvas.origenx-dif;
             }else if (canvas.iniciox<p[0]) {
                 double ejex=canvas.origenx+(p[0]-canvas.iniciox)*1*canvas.escala;
                 double dif=ejex-canvas.origenx;
                 canvas.origenx=canvas.origenx+(dif);
             }
             if (canvas.inicioy>p2[0]){//cogió el rango
                 double ejey=canvas.origeny+(canvas.inicioy-p2[0])*1*canvas.escala;
                 double dif=canvas.origeny-ejey;
                 canvas.origeny=canvas.origeny+dif;
             }else if(canvas.inicioy<p2[0]) {
                 double ejey=canvas.origeny+(canvas.inicioy-p2[0])*1*canvas.escala;
                 double dif=ejey-canvas.origeny;
                 canvas.origeny=canvas.origeny-dif;
             }
            canvas.iniciox=p[0];
            canvas.inicioy=p2[0];
            //------calcular escala real
            canvas.ajustarRango(canvas.ejexMenor,canvas.ejeyMayor,canvas.ejexMayor,canvas.ejeyMenor);
       }
        //------vertices--
        double x[]=new double[p.length];
        double y[]=new double[p.length];
        // For the first geometry, vertex 0 sits exactly on the new origin, so the loop starts at
        // 1, and vertex 0 enters the bounds only through the primer seed.
        if (numElems==0) {
            System.out.println("origenx..........="+canvas.origenx);
            x[0]=canvas.origenx;
            y[0]=canvas.origeny;
            for (int i=1;i<p.length;i++){
                double dx=(p[i]-canvas.iniciox)*1*canvas.escala;
                double dy=(canvas.inicioy-p2[i])*1*canvas.escala;
                x[i]=canvas.origenx+dx;
                y[i]=canvas.origeny+dy;
                if (primer) {//guardo en distancia vistaGeneral inicial
                    canvas.pMenorUTM.x=canvas.pMayorUTM.x=p[0];
                    canvas.pMenorUTM.y=canvas.pMayorUTM.y=p2[0];
                    canvas.pMenorPx2.x=canvas.pMayorPx2.x=x[0];
                    canvas.pMenorPx2.y=canvas.pMayorPx2.y=y[0];
                    canvas.pMenorPx.x=canvas.pMayorPx.x=x[0];
                    canvas.pMenorPx.y=canvas.pMayorPx.y=y[0];
                    System.out.println("menorpx1="+canvas.pMenorPx.x);
                    primer=false;
                }
                // The pixel bounds grow vertex by vertex, and the Px2 and UTM points record the
                // vertex that set each bound. Because pixel y is flipped, pMenorUTM.y receives the
                // largest map y among those vertices when escala is positive.
                if (x[i]<canvas.pMenorPx.x) {//menor pixel
                    canvas.pMenorUTM.x=p[i];
                    canvas.pMenorPx2.x=x[i];
                    canvas.pMenorPx.x=x[i];
                }if (y[i]<canvas.pMenorPx.y) {
                    canvas.pMenorUTM.y=p2[i];
                    canvas.pMenorPx2.y=y[i];
                    canvas.pMenorPx.y=y[i];
                }if (x[i]>canvas.pMayorPx.x) {//mayor pixel;
                    canvas.pMayorUTM.x=p[i];
                    canvas.pMayorPx2.x=x[i];
                    canvas.pMayorPx.x=x[i];
                }if (y[i]>canvas.pMayorPx.y) {
                    canvas.pMayorUTM.y=p2[i];
                    canvas.pMayorPx2.y=y[i];
                    canvas.pMayorPx.y=y[i];
                }
            }
        }else {
            for (int i=0;i<p.length;i++){
                double dx=(p[i]-canvas.iniciox)*1*canvas.escala;
                double dy=(canvas.inicioy-p2[i])*1*canvas.escala;
                x[i]=canvas.origenx+dx;
                y[i]=canvas.origeny+dy;
                // While primer is still set, i is 0 here, so the seed is the same first vertex as
                // in the other branch.
                if (primer) {//guardo en distancia vistaGeneral inicial
                    canvas.pMenorUTM.x=canvas.pMayorUTM.x=p[0];
                    canvas.pMenorUTM.y=canvas.pMayorUTM.y=p2[0];
                    canvas.pMenorPx2.x=canvas.pMayorPx2.x=x[0];
                    canvas.pMenorPx2.y=canvas.pMayorPx2.y=y[0];
                    canvas.pMenorPx.x=canvas.pMayorPx.x=x[i];
                    canvas.pMenorPx.y=canvas.pMayorPx.y=y[i];
                    System.out.println("menorpx2="+laApl.ventanaG.canvas.pMenorPx.x);
                    primer=false;
                }
                if (x[i]<canvas.pMenorPx.x) {//menor pixel
                    canvas.pMenorUTM.x=p[i];
                    canvas.pMenorPx2.x=x[i];
                    canvas.pMenorPx.x=x[i];
                }if (y[i]<canvas.pMenorPx.y) {
                    canvas.pMenorUTM.y=p2[i];
                    canvas.pMenorPx2.y=y[i];
                    canvas.pMenorPx.y=y[i];
                }if (x[i]>canvas.pMayorPx.x) {//mayor pixel;
                    canvas.pMayorUTM.x=p[i];
                    canvas.pMayorPx2.x=x[i];
                    canvas.pMayorPx.x=x[i];
                }if (y[i]>canvas.pMayorPx.y) {
                    canvas.pMayorUTM.y=p2[i];
                    canvas.pMayorPx2.y=y[i];
                    canvas.pMayorPx.y=y[i];
                }
            }
        }
        //----escala---
        Path2D.Double b1=new poligonoD(p,p2).getPoligono();
        Rectangle2D.Double rb1=new Rectangle2D.Double();
        rb1=(Rectangle2D.Double)b1.getBounds2D();
        Path2D.Double b2=new poligonoD(x,y).getPoligono();
        Rectangle2D.Double rb2=new Rectangle2D.Double();
        rb2=(Rectangle2D.Double)b2.getBounds2D();
        if (rb1.width!=0)canvas.escVis=((rb1.width/rb2.width)/35);
        if (rb1.width!=0)laApl.escVisF=(float)rb1.width/(float)rb2.width/35;
        // Incremented on every call, so only the first geometry after construction re-anchors the
        // projection.
        numElems++;
        return (new poligonoD(x,y));
    }
}
