/*
 * Queries one vector layer from a GeoTools data store, optionally limited to a bounding box and a
 * CQL filter, and draws the returned geometries with the layer's style and labels. setPropiedades
 * must run first, since it loads the server, table, colours, opacity and labelling rules the other
 * methods read. consultaBBOX dispatches each feature's geometry by type to the tratar methods,
 * which project rings and lines to pixels through transfCoordenadasJTS and pass them to dibujar.
 * Projection writes extent, origin, extremes and the scale escVis into the shared canvas, and
 * dibujar and the query loop use escVis to stop drawing outside the allowed range.
 */
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.jdbc.JDBCDataStoreFactory;
import org.opengis.feature.Feature;
import org.opengis.feature.GeometryAttribute;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.PropertyType;
import org.opengis.filter.Filter;

public class VS_BBOXGeometrias3 {
	ArrayList lstPoligonos = new ArrayList();       
	boolean ajustarRango = false;
        aplicacion laApl;
   /**
    * Query rectangle corners set by consultaBBOX; vx1 equal to 0 signals that no rectangle
    * applies, both for the CQL query and for the view extent chosen in transfCoordenadasJTS.
    */
   double vx1, vy1, vx2, vy2;
   String consulta = "";
    Color colorR; 
    int grosor = 0;
    int estilo = 0;
    int colorRelleno = 0;
    Color colorRellenoR;
    TipoGradiente gradiente;
    int tipo = 6;
    boolean esRelleno = true;
    int nivel = 0;
    String tabla;
    String nombreCapa;
    int numCapa;
    String texto;	
    double textoAncho;	
    double textoAlto;
    double textoAngulo;
    int gid; 
    DefaultMutableTreeNode nodo;
    boolean esAgujero = false; 
    /**
     * CQL text joined to the query with AND; the empty string means no attribute filter.
     */
    String filtroSQL = "";
    VS_ServidorBD infoServidor;
    DataStore dataStore = null;
    /**
     * Collects the ConversorPoligonoPostgis style records built by guardarFeatures.
     */
    ArrayList lstFeatures = new ArrayList();
    ReferencedEnvelope envelopeMax;
    /**
     * Number of rings and lines projected so far by transfCoordenadasJTS; while it is 0 the next
     * projection re-anchors the canvas origin on its first vertex.
     */
    int numElems = 0;    
    /**
     * Hold the canvas's previous extreme pixel points; the constructor then gives the canvas new
     * zeroed points to fill during this pass.
     */
    Point2D.Double pMayorPx, pMenorPx;    
   double[] ejex, ejey;    
   double iniciox, inicioy, escala = 1, escalaReal = 0; 
   double origenx = 0, origeny = 0;
   /**
    * True until transfCoordenadasJTS seeds the canvas's extreme points from the first vertex it
    * sees.
    */
   boolean primer = true;
   Point2D.Double pMenorUTM, pMayorUTM, pMenorPixel, pMayorPixel;
   Point2D.Double pMenorPx2, pMayorPx2;
   Polygon polVista = null;
   boolean encontradaEscala = false;
   /**
    * Union of layer bounds gathered by encontrarExtentMaximo; the starting values are sentinels
    * that real bounds replace, and the union becomes the view extent when no query rectangle is
    * given.
    */
   double extentMayorX = -Double.MAX_VALUE, extentMayorY = -Double.MAX_VALUE, extentMenorX = 999999999,
                    extentMenorY = 999999999;
    /**
     * refresco counts geometries handed to dibujar and wraps back to 0 after passing 5000.
     */
    Graphics2D g;    int refresco = 0;
    /**
     * Fill and outline opacity as percentages from 0 to 100; dibujar divides them by 100 and
     * multiplies by vacG.
     */
    float transpRelleno = 100, transpLinea = 100;
    /**
     * vacG is the whole-layer opacity factor taken from the window slider in setPropiedades, for
     * example a slider value of 80 gives 0.8.
     */
    VS_Etiquetado etiquetado;    float vacG = 1;
    /**
     * Label text of the feature being drawn, set by obtenerValorEtiqueta before each feature's
     * geometry is handled and read later by dibujar.
     */
    String textoEtiqueta = ""; 
    /**
     * Per-feature label height, used for point labels in place of tamanoFijo when bAlturaTexto is
     * set.
     */
    double alturaTexto = 0;
    double distanciaPixelX, distanciaPixelY;
    CapasProyecto capasProyecto;
    VS_FrameNavMapa ventanaG;
    VS_CanvasMapa canvas;
    VS_ArbolIF2 arbolVS;
    
  /**
   * Stores the canvas's current anchor coordinate, origin, scale and extreme points in fields. The
   * point fields other than pMayorPx and pMenorPx refer to the same objects the canvas holds, so
   * changes made later through canvas show through them. The graphics context is cleared and
   * antialiased before anything is drawn on it.
   */
  public VS_BBOXGeometrias3(aplicacion parApl, VS_VentanaVista lanzador, Graphics grTempl) {
      // Creamos un nuevo control para consultas espaciales
      
      laApl = parApl;
      canvas = lanzador.ventanaG.canvas;
      ventanaG = lanzador.ventanaG;
      arbolVS = lanzador.arbolVS;
      // Se guardan las propiedades referentes al control
      pMayorPx = canvas.pMayorPx;
      pMenorPx = canvas.pMenorPx;
     
      iniciox = canvas.iniciox;
      inicioy = canvas.inicioy;
      origenx = canvas.origenx;
      origeny = canvas.origeny;
      escala = canvas.escala;
      pMayorUTM = canvas.pMayorUTM;
      pMenorUTM = canvas.pMenorUTM;
      pMenorPx2 = canvas.pMenorPx2;
      pMayorPx2 = canvas.pMayorPx2;      
      // Only these two points are replaced; the old objects stay reachable through pMayorPx and
      // pMenorPx.
      canvas.pMayorPx = new Point2D.Double(0,0);
      canvas.pMenorPx = new Point2D.Double(0,0);
      
      g = (Graphics2D)grTempl;
      g.setColor(Color.white);
      // The cleared area is a fixed 1980 by 1080 pixels, independent of the canvas size.
      g.fillRect(0,0,1980,1080);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
              RenderingHints.VALUE_ANTIALIAS_ON);
      
  }

  /**
   * Widens the extent fields with the bounds of the current table, so calling it once per layer
   * yields the union of all layers. The store is taken from the application's list at the server's
   * connection index. An IOException is swallowed and leaves the extent unchanged.
   */
  public void encontrarExtentMaximo(){
      try{
          dataStore = (DataStore) laApl.lstDataStores.get(infoServidor.numConexion);
          if(infoServidor.tipoServidor.equals("SHAPEFILE"))     {
              // For a shapefile store the table becomes the last type name the store reports,
              // replacing the value given to setPropiedades.
              String layers[] = dataStore.getTypeNames();

              for(int i=0;i< layers.length;i++){
                  tabla = layers[i];
              }
          }
          ReferencedEnvelope limite = dataStore.getFeatureSource(tabla).getBounds();
          
          // Each edge only moves outward: a layer with minimum x 300 after an earlier one with 250
          // keeps 250.
          if(limite.getMaxX() > extentMayorX )extentMayorX = limite.getMaxX();
          if(limite.getMaxY() > extentMayorY )extentMayorY = limite.getMaxY();
          if(limite.getMinX() < extentMenorX )extentMenorX = limite.getMinX();
          if(limite.getMinY() < extentMenorY )extentMenorY = limite.getMinY();
         
      }
      catch(IOException e1){
          
      }
     
  }
  
    /**
     * A non-String label field is converted with toString.
     */
    public void obtenerValorEtiqueta(SimpleFeature feature) {
        // With labelling disabled textoEtiqueta keeps its earlier value; a null attribute yields
        // null, which dibujar later turns into the text NULL.
        if (etiquetado.habilitar) {
            Object valorEtiqueta = feature.getAttribute(etiquetado.campoEtiqueta);
            textoEtiqueta = valorEtiqueta == null ? null : valorEtiqueta.toString();
        }
    }

    /**
     * The height is read only when labelling and per-feature height are both enabled, and the
     * attribute is cast to Number. When either flag is off, alturaTexto keeps the value from an
     * earlier feature.
     */
    public void obtenerAlturaTexto(SimpleFeature feature) {
        if (etiquetado.habilitar) {
            if (etiquetado.bAlturaTexto) {
                alturaTexto = ((Number) feature.getAttribute(etiquetado.alturaTexto)).doubleValue();              
            }
        }
    }
    
  /**
   * Runs the layer query, draws each feature as it is read and then shows the resulting scale.
   * (param_vx1, param_vy1) and (param_vx3, param_vy3) are the BBOX corners sent to the store,
   * while vx2 and vy2 only feed the view extent in transfCoordenadasJTS. IOException and
   * CQLException are printed, and the scale display still runs afterwards.
   */
  public ArrayList consultaBBOX( double param_vx1, double param_vy1, double param_vx2, double param_vy2,
          double param_vx3, double param_vy3) {

      this.vx1 = param_vx1;
      this.vy1 = param_vy1;
      this.vx2 = param_vx2;
      this.vy2 = param_vy2;
  
    laApl = laApl;
    SimpleFeatureCollection features = null;
    
    // The store comes from the application's list by connection index, so a store built by
    // configurarDataStore is replaced here.
    dataStore = (DataStore) laApl.lstDataStores.get(infoServidor.numConexion);
    try {
        if(infoServidor.tipoServidor.equals("SHAPEFILE"))     {
          String layers[] = dataStore.getTypeNames();

          for(int i=0;i< layers.length;i++){
              tabla = layers[i];
          }
        }
        
        if(dataStore == null){System.out.println("store null");}
        // NOTE:  Make sure you get your table name correct; check and recheck.
        SimpleFeatureSource featureSource = dataStore.getFeatureSource(tabla);
        // Name of the geometry attribute, needed because the CQL BBOX function names the property
        // it tests.
        String geomName = dataStore.getSchema(tabla).
                getGeometryDescriptor().getName().toString();
        
        // vx1 equal to 0 selects the path without a rectangle: the whole layer, optionally
        // narrowed by filtroSQL alone.
        if (vx1 != 0) {
      
            if (filtroSQL.equals("")) {
                // Example: geometry attribute geom with corners (100,200) and (300,400) gives
                // BBOX(geom,100.0,200.0,300.0,400.0).
                features = featureSource.getFeatures(CQL.toFilter("BBOX(" + geomName + "," + vx1 + ","
                      + vy1 + "," + param_vx3 + "," + param_vy3 + ")"));
            }
            
            else {
                // filtroSQL is appended without parentheses, so operator precedence in the
                // combined text decides how an OR inside it groups with the BBOX test.
                features = featureSource.getFeatures(CQL.toFilter("BBOX(" + geomName + "," + vx1+ ","
                    + vy1 + "," + param_vx3 + "," + param_vy3 + ")" + " AND " + filtroSQL ));
          }
            

      } 
      
        else {
            if (filtroSQL.equals("")) {
               features = featureSource.getFeatures();
            }
            else  {
               Filter filter;
               filter = CQL.toFilter(filtroSQL);
               features = featureSource.getFeatures(filter);
          }
      }

         SimpleFeatureIterator iterator = features.features();
           try {
              int retGeometries = 0;
              boolean boTerminarConsulta = false;
               // The loop ends when the store runs out of features or the scale check below sets
               // boTerminarConsulta.
               while (iterator.hasNext() && (boTerminarConsulta  == false) ) {
                    
                   
                SimpleFeature sFea = iterator.next();
                Feature feature = (Feature)sFea;
                
                // Label text and height are read before the geometry so that dibujar, reached
                // through the tratar methods, sees this feature's values.
                obtenerValorEtiqueta(sFea);
                obtenerAlturaTexto(sFea);
              
                GeometryAttribute fatset = null;
                Object[] obj = null;
                PropertyType type = null;

                
                fatset = feature.getDefaultGeometryProperty();
                obj = feature.getValue().toArray();
                type = fatset.getType();

                // When the schema declares only the generic Geometry type, the concrete type is
                // found by trying casts in turn: multipolygon, polygon, multiline, line, then
                // point. A ClassCastException, or any other exception thrown while handling and
                // drawing, moves on to the next candidate; an exception from the point attempt is
                // not caught here.
                if (type.getBinding() == Geometry.class) {
                    try {
                    tratarMultiPoligono((MultiPolygon)sFea.getDefaultGeometry(), 
                            feature.getIdentifier().getID());
                    }
                    catch (Exception ex) {
                        try{
                            tratarPoligono((com.vividsolutions.jts.geom.Polygon)sFea.getDefaultGeometry(), 
                                feature.getIdentifier().getID());
                            
                        }
                        catch (Exception ex1) {
                            try{
                                tratarMultiLinea((MultiLineString)sFea.getDefaultGeometry(), 
                                    feature.getIdentifier().getID());
                            }
                            catch (Exception ex2) {
                                try {
                                    tratarLinea((LineString)sFea.getDefaultGeometry(), 
                                            feature.getIdentifier().getID());
                                }
                                catch (Exception ex3) {
                                tratarPunto((Point)sFea.getDefaultGeometry(), 
                                    feature.getIdentifier().getID());
                                }
                            }
                            
                        }
                    }
                    
                }
                
                // A declared concrete binding matches at most one of these tests, so at most one
                // handler runs; a Geometry binding matches none of them.
                if (type.getBinding() == MultiPolygon.class) {
                  tratarMultiPoligono((MultiPolygon)sFea.getDefaultGeometry(), 
                          feature.getIdentifier().getID());
                    retGeometries++;
                }
                                  
                if (type.getBinding() == com.vividsolutions.jts.geom.Polygon.class)
                   tratarPoligono((com.vividsolutions.jts.geom.Polygon)sFea.getDefaultGeometry(), 
                        feature.getIdentifier().getID());
                
                if (type.getBinding() == MultiLineString.class)
                   tratarMultiLinea((MultiLineString)sFea.getDefaultGeometry(), 
                       feature.getIdentifier().getID());
                
                if (type.getBinding() == LineString.class)
                   tratarLinea((LineString)sFea.getDefaultGeometry(), 
                          feature.getIdentifier().getID());
                
                
                if (type.getBinding() == Point.class) 
                   tratarPunto((Point)sFea.getDefaultGeometry(), 
                          feature.getIdentifier().getID());  
                
               // The scale is tested after the feature is drawn, so at least one feature is always
               // read and projected; that projection is what updates escVis. Like dibujar, this
               // check applies only when rangos.habilitar is set.
               if (capasProyecto.rangos.habilitar && (canvas.escVis*100000 > capasProyecto.rangos.escalaMaxima || 
                        (canvas.escVis*100000 < capasProyecto.rangos.escalaMinima)) ){
                       boTerminarConsulta = true;
               }
               
          }
        
 
    } 
    
    finally {
        
      // The iterator is closed through its collection even when a handler throws.
      features.close(iterator);
    }
  }
    
  catch (IOException e) {e.printStackTrace();}
  
  catch (CQLException c) {c.printStackTrace();}

    // escVis is the ratio of map width to pixel width from transfCoordenadasJTS divided by 35,
    // shown here times 100000. Example: escVis 0.0142857 gives 1428.57, shown as 1:1429; escVis
    // 0.000004 gives 0.4, shown as 2:1 because 1 / 0.4 = 2.5 is truncated to an int. A zero escVis
    // leaves the field untouched.
    if (canvas.escVis > 0) {
        BigDecimal t_big = new BigDecimal(canvas.escVis);

        double t_normal = canvas.escVis * 100000;
        BigDecimal escalaAcomp = new BigDecimal(t_normal);
        escalaAcomp = escalaAcomp.setScale(4, BigDecimal.ROUND_HALF_EVEN);

        
        if (t_normal >= 1.0) {
            BigDecimal res = new BigDecimal(t_normal).setScale(0, BigDecimal.ROUND_HALF_EVEN);
            laApl.txtEscala.setText("1:" + res);
        }
        
         else if (t_normal < 1.0) {
             laApl.txtEscala.setText((int) (1.0 / t_normal) + ":1");
        }

        laApl.txtEscala.updateUI();
    }
 return lstPoligonos;   
}

  /**
   * Records the layer's current colours, stroke, gradient, table, filter, gid, layer number and
   * tree node in a new ConversorPoligonoPostgis appended to lstFeatures; the values are whatever
   * the fields hold at call time.
   */
  public void guardarFeatures(org.opengis.feature.Feature feature) {
      ConversorPoligonoPostgis poligono = new ConversorPoligonoPostgis();
      poligono.setColorR(colorR);
      poligono.setColorRellenoR(colorRellenoR);
      poligono.setGrosor(grosor);
      poligono.setEstilo(estilo);
      poligono.setNivel(nivel);
      poligono.setGradiente(gradiente);
      poligono.setTabla(tabla);
      poligono.setFiltro(filtroSQL);
      poligono.setGid(gid); 
      poligono.setNumCapa(numCapa);
      poligono.setNodo(nodo); 
      lstFeatures.add(poligono); 
  }
  
  /**
   * Each component polygon goes through tratarPoligono with the same feature id, so one
   * multipolygon produces one draw call per part.
   */
  public void tratarMultiPoligono(MultiPolygon multiBector, String id) {
      
        for(int i = 0; i< multiBector.getNumGeometries(); i++)
            tratarPoligono((com.vividsolutions.jts.geom.Polygon)multiBector.getGeometryN(i), id);
  
  } 
  
  /**
   * Strokes, fills and labels one projected path according to tipoFeature: 0 polygon, 1 line, 2
   * point. Nothing is drawn when range checking is enabled and escVis*100000 lies outside
   * escalaMinima to escalaMaxima; values equal to either limit still draw. Each composite alpha is
   * the layer percentage divided by 100 times vacG, e.g. transpRelleno 50 with vacG 0.8 gives 0.4.
   */
  public void dibujar(poligonoD poliG, int tipoFeature){
            
     if (capasProyecto.rangos.habilitar)
         if ((canvas.escVis*100000 > capasProyecto.rangos.escalaMaxima) || 
                (canvas.escVis*100000 < capasProyecto.rangos.escalaMinima) )
        return;
        
        // Any nonzero estilo becomes a dash pattern whose single entry sets both dash and gap to
        // estilo*2, e.g. estilo 3 gives 6 on and 6 off, starting 5 units into the pattern.
        float dash[] = { 0.0f };
        BasicStroke medioTGrosor = null;
        
        switch (estilo) {
                            
                case 0: //Linea contínua
                    medioTGrosor = new BasicStroke(grosor);
                    break;
                            
                default: //linea punteada
                    dash[0] = (float) estilo * 2;
                    medioTGrosor = new BasicStroke(grosor,
                                            BasicStroke.CAP_BUTT,
                                            BasicStroke.JOIN_MITER,
                                            10.0f, dash, 5.0f);
                    break;
        }
            
        g.setStroke(medioTGrosor);
        
        AlphaComposite acomp = 
                AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                (float) 1);
        // A null label becomes the literal text NULL so the isEmpty checks and text layout below
        // receive a string.
        if (textoEtiqueta == null) textoEtiqueta = "NULL";
                            
        switch(tipoFeature)
        {    
            case 0: //POLÍGONO    
                acomp = 
                    AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    (float)transpRelleno / 100  * this.vacG);           
                g.setComposite(acomp);
                    
                if (esRelleno){
                
                    // The plain fill colour is set first; with a gradient it is replaced by a
                    // horizontal GradientPaint from colorI at the left edge of the path's bounds
                    // to colorF at the right edge.
                    g.setColor(this.colorRellenoR);                
                        
                    if (this.gradiente.esGradiente) { 
                        Rectangle p = poliG.getPoligono().getBounds();
                                GradientPaint gradiant = new GradientPaint(
                                p.x,
                                p.y,
                                this.gradiente.colorI,
                                p.x + p.width,
                                p.y, 
                                this.gradiente.colorF);
                        g.setPaint(gradiant);
                    }
 
                    g.fill(poliG.getPoligono());                  
            }
                    
                // The outline is drawn after the fill and with its own opacity, so it lies on top
                // of the fill.
                acomp = 
                    AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                (float) transpLinea / 100 * this.vacG);
                g.setComposite(acomp);
                g.setColor(this.colorR);
                g.draw(poliG.getPoligono());

                // Labels need labelling enabled, non-empty text and a scale strictly between
                // escalaMinimaEt and escalaMaximaEt; they are drawn fully opaque regardless of
                // vacG.
                if (etiquetado.habilitar && !textoEtiqueta.isEmpty()) {
                    if (((canvas.escVis*100000) < capasProyecto.rangos.escalaMaximaEt) &&
                    ((canvas.escVis*100000) > capasProyecto.rangos.escalaMinimaEt) ) { 
                        acomp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) 1); 
                        g.setComposite(acomp);
                        g.setColor(etiquetado.color);
                          // The anchor is the centre of the path's bounding box; TextLayout.draw
                          // places the baseline origin there, so the label starts at the centre
                          // rather than being centred on it.
                          Rectangle2D r = poliG.getPoligono().getBounds2D();
                          double midx = r.getX() + r.getWidth() / 2;
                          double midy = r.getY() + r.getHeight() / 2;
                                                  
                          FontRenderContext frc = g.getFontRenderContext();
                             
                          // The 20 point bold face is only a measuring base; the font is rescaled
                          // below to the requested height.
                          Font f = new Font("Dialog", Font.BOLD, 20);

                          TextLayout tl = new TextLayout(textoEtiqueta, f, frc);
                          canvas.cargarSeleccion(this);

                          double etAncho = 0;
                          double etAlto = 0;
                          
                          // Cálculo del Tamaño del texto en pixeles
                          if (etiquetado.unidades == 0) {
                              
                          // With unidades 0 the measured size is multiplied by
                          // canvas.distanciaPixel before the ratio below; otherwise the raw layout
                          // size is used.
                          etAncho = canvas.distanciaPixel * 
                                    tl.getBounds().getWidth();
                          etAlto = canvas.distanciaPixel * 
                                    tl.getBounds().getHeight();
                          }
                          
                          else {
                          etAncho = tl.getBounds().getWidth();
                          etAlto = tl.getBounds().getHeight();
                          }                                                 
                          
                          // Cálculo del factor a aplicar para variar el tamaño de la fuente  
                          double factor =  etiquetado.tamanoFijo / etAlto;
                        // factor makes the label height match tamanoFijo: a base layout 15 pixels
                        // tall with tamanoFijo 30 and unidades not 0 gives factor 2, so the
                        // derived font renders at about 40 points.
                        AffineTransform affinetransform = new AffineTransform();
                        affinetransform.scale(factor, factor);

                        Font font1 = f.deriveFont(affinetransform);
                        // The label is laid out again with the scaled font, and this second layout
                        // is the one drawn.
                        tl = new TextLayout(textoEtiqueta, font1, frc);
                        etAncho = (float)tl.getBounds().getWidth() * canvas.distanciaPixel;
                        etAlto = (float)tl.getBounds().getHeight() * canvas.distanciaPixel;
                        
                          tl.draw(g, (float)midx, (float)midy);  
                    }
                }   
                break;
                    
                
                case 1: // LINEA SIMPLE   
                    acomp = 
                        AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                        (float) transpLinea / 100 * this.vacG);
                        g.setComposite(acomp);
                        g.setColor(this.colorR);
                        g.draw(poliG.getPoligono());
                        // Etiquetado
                        if (etiquetado.habilitar && !textoEtiqueta.isEmpty()) {
                            if (((canvas.escVis*100000) < capasProyecto.rangos.escalaMaximaEt)&&
                            ((canvas.escVis*100000)  > capasProyecto.rangos.escalaMinimaEt)) {
                                acomp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) 1); 
                                g.setComposite(acomp);
                                g.setColor(etiquetado.color);
                                Rectangle2D r = poliG.getPoligono().getBounds2D();
                                double midx = r.getX() + r.getWidth() / 2;
                                double midy = r.getY() + r.getHeight() / 2;
                                
                                // Cálculo el Ángulo de rotación en radianes
                                double angulo = 0;
                                // The rotation follows the chord from the first to the last vertex
                                // of the pixel path, ignoring the vertices between them.
                                double e0 = poliG.xDPoints[0];
                                double n0 = poliG.yDPoints[0];
                                
                                int ult = poliG.npoints - 1;
                                double e500 = poliG.xDPoints[ult];
                                double n500 = poliG.yDPoints[ult];
                                // atan of the slope yields an angle between -90 and 90 degrees, so
                                // the text never runs upside down. Example: first point (100,200)
                                // and last (200,100) give atan(-1), -45 degrees, which in screen
                                // coordinates, where y grows downward, tilts the text up to the
                                // right. A vertical chord with distinct ends divides by zero and
                                // gives plus or minus 90 degrees.
                                double ang = Math.atan((n0-n500)/(e0-e500));
                                angulo = ang * 180/Math.PI;
          
                                FontRenderContext frc = g.getFontRenderContext();
                                 
                                Font f = new Font("Dialog", Font.BOLD, 20);
                
                                TextLayout tl = new TextLayout(textoEtiqueta, f, frc);
                                
                                canvas.cargarSeleccion(this);
                
                                double etAncho = 0, etAlto = 0;
                                                                                            
                                if (etiquetado.unidades == 0) {
                                    etAncho = canvas.distanciaPixel * 
                                                tl.getBounds().getWidth();
                                    etAlto = canvas.distanciaPixel * 
                                                tl.getBounds().getHeight();
                                }
                                else {
                                    etAncho = tl.getBounds().getWidth();
                                    etAlto = tl.getBounds().getHeight();
                                } 

                                double factor =  etiquetado.tamanoFijo / etAlto;
            	
                                AffineTransform affinetransform = new AffineTransform();
                                // rotate followed by scale means the glyphs are scaled along their
                                // own axes first and then turned by the chord angle.
                                affinetransform.rotate(ang); 
                                affinetransform.scale(factor, factor);

                                Font font1 = f.deriveFont(affinetransform);
                                tl = new TextLayout(textoEtiqueta, font1, frc);
                                etAncho = (float)tl.getBounds().getWidth() * canvas.distanciaPixel;
                                etAlto = (float)tl.getBounds().getHeight() * canvas.distanciaPixel;
                                // The label starts at whichever chord end lies further left,
                                // matching the left-to-right direction the atan angle gives.
                                if (e0 < e500)
                                tl.draw(g, (float)e0, (float)n0);  
                                else
                                tl.draw(g, (float)e500, (float)n500);  
                                                   
                            }    
                        }     
                    break;
                    
                case 2: // PUNTO
                            
                    // A point arrives from tratarPunto as a path of two identical vertices, and
                    // its label is placed with its baseline origin on that pixel.
                    acomp = 
                    AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    (float) transpLinea / 100 * this.vacG);
                    g.setComposite(acomp);
                    g.setColor(this.colorR);
                    g.draw(poliG.getPoligono());
                                
                    if (etiquetado.habilitar && !textoEtiqueta.isEmpty()) {
                        if (((canvas.escVis*100000) < capasProyecto.rangos.escalaMaximaEt)&&
                        ((canvas.escVis*100000)  > capasProyecto.rangos.escalaMinimaEt)) {
                            acomp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) 1); 
                            g.setComposite(acomp);
                            g.setColor(etiquetado.color);
                              
                            FontRenderContext frc = g.getFontRenderContext();
                             
                            Font f = new Font("Dialog", Font.BOLD, 20);
                            
                            TextLayout tl = new TextLayout(textoEtiqueta, f, frc);
                                                        
                            canvas.cargarSeleccion(this);
                
                            double etAncho = 0;
                            double etAlto = 0;
                                
                              // Cálculo del Tamaño del texto en pixeles
                              
                            if (etiquetado.unidades == 0) {
                              
                                etAncho = canvas.distanciaPixel * 
                                                tl.getBounds().getWidth();
                                etAlto = canvas.distanciaPixel * 
                                            tl.getBounds().getHeight();
                            }
                              
                            else {
                                etAncho = tl.getBounds().getWidth();
                                etAlto = tl.getBounds().getHeight();
                            } 
                              
                            double factor = 0.0;

                            // Cálculo del factor a aplicar para variar el tamaño de la fuente 
                              
                            if (!etiquetado.bAlturaTexto)
                                factor =  etiquetado.tamanoFijo / etAlto;      
                            else
                                factor =  alturaTexto / etAlto;

                            AffineTransform affinetransform = new AffineTransform();
                            affinetransform.scale(factor, factor);

                            Font font1 = f.deriveFont(affinetransform);
                            tl = new TextLayout(textoEtiqueta, font1, frc);
                            etAncho = (float)tl.getBounds().getWidth() * canvas.distanciaPixel;
                            etAlto = (float)tl.getBounds().getHeight() * canvas.distanciaPixel;

                            tl.draw(g, (float)poliG.xDPoints[0], (float)poliG.yDPoints[0]);
                        }                      
                    }    
                    break;
            }

                
          if (refresco > 5000) {
                refresco = 0;
            }
    }

   public void tratarMultiLinea(MultiLineString multiLBector, String id) {

        // Each component line goes through tratarLinea with the same feature id.
        for (int i= 0; i < multiLBector.getNumGeometries(); i++)
            tratarLinea( (LineString)multiLBector.getGeometryN(i), id);

    } 
   
  public void tratarLinea(LineString bector, String idFeature) {
      
        // The id is cut after the first dot, e.g. roads.17 becomes 17, and an id without a dot
        // stays whole because indexOf returns -1. parseInt's result is discarded, but a remainder
        // that is not an integer throws NumberFormatException before anything is projected or
        // drawn.
        int inicoma = idFeature.indexOf(".");
        idFeature = idFeature.substring(inicoma + 1);
        Integer.parseInt(idFeature);
        
        poligonoD poli = transfCoordenadasJTS(bector);
        refresco++;
        dibujar(poli, 1);
  }
  
  public void tratarPunto(Point punto, String id) {
      // A point is turned into a two-coordinate LineString repeating the same coordinate so it can
      // go through the same projection as lines; SRID -1 is attached only to this temporary
      // geometry.
      Coordinate[] coord = new Coordinate[2];
      coord[0] = punto.getCoordinate();
      coord[1] = punto.getCoordinate();
      LineString bector = new LineString(coord, new PrecisionModel(), -1);
      
     
      poligonoD poli = transfCoordenadasJTS(bector);
      refresco++;
      dibujar(poli, 2);
                         
  }
  
  /**
   * The exterior ring is projected first, so when nothing has been projected yet in this pass its
   * first vertex becomes the canvas anchor. Each interior ring is projected separately and
   * appended with connect false, making it a separate subpath with no segment joining it to the
   * exterior. Every ring counts toward numElems and the extreme points.
   */
  public void tratarPoligono(com.vividsolutions.jts.geom.Polygon st_polito, String id) {
    
    int inicoma = id.indexOf(".");
    id = id.substring(inicoma + 1);
    LineString bector = st_polito.getExteriorRing();
    poligonoD poli = transfCoordenadasJTS(bector);
    
        // Los anillos interiores se añaden como huecos del polígono
        for(int i = 0; i < st_polito.getNumInteriorRing(); i++) {
            LineString borde = st_polito.getInteriorRingN(i);  
            poligonoD poliBorde = transfCoordenadasJTS(borde);
            poli.getPoligono().append(poliBorde.getPoligono(), false);
           }
        refresco++;
        dibujar(poli, 0);   
  }

  public ArrayList obtenerPoligonos(){
    return lstPoligonos;    
  }

  /**
   * Loads one layer's source, style and labelling rules into the fields read by the query and
   * drawing methods, so it must run before encontrarExtentMaximo or consultaBBOX. It sets the
   * opacity factor vacG from the window's main slider, and switches to the second slider when the
   * checkbox is ticked and this layer's number appears on a selected tree path.
   */
  public void setPropiedades(VS_ServidorBD servidor, DefaultMutableTreeNode nodoM,
 int numTema, String dNombreCapa, String dTabla, String dfiltro, 
 Color dColorR, Color dColorRellenoR, boolean dEsRelleno,
 float transpRelleno, float transpLinea, TipoGradiente dGradiente, int dGrosor, 
    int dEstilo, VS_Etiquetado etiquetado,  CapasProyecto capasProyecto){
	
         infoServidor = servidor;
         nombreCapa = dNombreCapa;
         tabla = dTabla;
         colorR = dColorR;
         colorRellenoR = dColorRellenoR;
         gradiente = dGradiente;
         grosor = dGrosor;
         estilo = dEstilo;
         filtroSQL = dfiltro;
         numCapa = numTema;
         nodo = nodoM;
         esRelleno = dEsRelleno;
         this.transpRelleno = transpRelleno;
         this.transpLinea = transpLinea;
         this.etiquetado = etiquetado;
         this.capasProyecto = capasProyecto;
         // Dividing by 100f keeps the division in floating point: a slider value of 65 gives 0.65,
         // not 0.
         this.vacG = ventanaG.valorSlide / 100f; 
         
          AlphaComposite acomp = 
                AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                (float) ventanaG.valorSlide / 100f);           
            g.setComposite(acomp);
            
            TreePath[] capasS;

        // Every node on every selected path is collected, ancestors included, so a layer node also
        // matches when a node beneath it is selected.
        capasS  = arbolVS.tree.getSelectionPaths();
        ArrayList capas = new ArrayList();
        if (capasS != null) {                                            
            for (int i = 0; i < capasS.length; i++) {      
                for (int j = 0; j < capasS[i].getPathCount(); j++)
                    capas.add(capasS[i].getPathComponent(j));
                }        
        }        

        for (int i = 0; i < capas.size() ; i++)    {
            // Each collected node's user object is cast to CapasProyecto and compared by numCapa;
            // on a match with the checkbox ticked, both the composite and vacG take valorSlideS,
            // e.g. 40 gives 0.4.
            if (((CapasProyecto) ((DefaultMutableTreeNode)capas.get(i)).
                    getUserObject()).numCapa == numTema) 
                if (ventanaG.chkCapaSelect.isSelected()) {
            acomp = 
                AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                (float) ventanaG.valorSlideS / 100f);   
            this.vacG = ventanaG.valorSlideS / 100f;
            }
            g.setComposite(acomp); 
        } 

}
 
 /**
  * Builds a data store from the server description: PostGIS connection parameters for POSTGRESQL,
  * or a url parameter pointing at infoServidor.ruta for SHAPEFILE. The result goes to dataStore,
  * but encontrarExtentMaximo and consultaBBOX reload that field from the application's list before
  * using it. An IOException leaves dataStore as it was, and any other tipoServidor changes
  * nothing.
  */
 public void configurarDataStore(){
    try{
      if(infoServidor.tipoServidor.equals("POSTGRESQL")) {
        Map connectionParameters = new HashMap();
        
        connectionParameters.put(JDBCDataStoreFactory.DBTYPE.key, "postgis");
        connectionParameters.put(JDBCDataStoreFactory.HOST.key, infoServidor.direccion);
        connectionParameters.put(JDBCDataStoreFactory.PORT.key, infoServidor.puerto);
        connectionParameters.put(JDBCDataStoreFactory.DATABASE.key, infoServidor.baseDatos);
        connectionParameters.put(JDBCDataStoreFactory.USER.key, infoServidor.usuario);
        connectionParameters.put(JDBCDataStoreFactory.PASSWD.key, infoServidor.clave);      
       dataStore = DataStoreFinder.getDataStore(connectionParameters); 
      }
      if(infoServidor.tipoServidor.equals("SHAPEFILE")) {
           File file = new File(infoServidor.ruta);

        Map connect = new HashMap();
        connect.put("url", file.toURL());
        dataStore = DataStoreFinder.getDataStore(connect);      
      }
   }
   catch(IOException e1){}
 }
   
 
 /**
  * Projects one line string into canvas pixels and returns it as a poligonoD, updating the canvas
  * view state along the way. It sets the canvas extent, re-anchors the origin on the first call of
  * the pass, tracks extreme points in map and pixel terms, and recomputes escVis. Pixel x is
  * origenx + (x - iniciox) * escala and pixel y is origeny + (inicioy - y) * escala, so y is
  * flipped to grow downward.
  */
 public poligonoD transfCoordenadasJTS(LineString bector){
       Coordinate[] coords  = bector.getCoordinates();
	// These local arrays hide the ejex and ejey fields, which this method leaves untouched.
	double[] ejex = new double[bector.getNumPoints()];
        double[] ejey = new double[bector.getNumPoints()];
		
        for(int i = 0; i < bector.getNumPoints(); i++)   {
            ejex[i] = coords[i].x;
            ejey[i] = coords[i].y;
        }
                 
        Rectangle caja = canvas.getBounds(); 

        // Se obtienen las esquinas extremas del rectángulo de selección utilizado para   
        // cargar el gráfico en el canvas.
         
       if (vx1 == 0) {
            // Without a query rectangle the extent is the union gathered by encontrarExtentMaximo.
            canvas.ejexMayor = extentMayorX;
            canvas.ejeyMayor = extentMayorY;
            canvas.ejexMenor = extentMenorX;
            canvas.ejeyMenor = extentMenorY;
         }
        else {
            // With a rectangle, vx1 and vx2 give the x range, vy1 is taken as the top and vy2 as
            // the bottom.
            canvas.ejexMayor = vx2;
            canvas.ejeyMayor = vy1;
            canvas.ejexMenor = vx1;
            canvas.ejeyMenor = vy2;
        }
   
    // Calculo de la distancia supuesta de un píxel
    double mappwidth = canvas.ejexMayor - canvas.ejexMenor;
    // These per-pixel distances are locals that hide the fields of the same name.
    double distanciaPixelX = mappwidth / caja.width;
    double mappheight = canvas.ejeyMayor - canvas.ejeyMenor;
    
    double distanciaPixelY = mappheight / caja.height;
    
   	if (numElems == 0){
            // Re-anchoring: both x branches set origenx to origenx + (ejex[0] - iniciox) * escala,
            // and both y branches set origeny to origeny - (inicioy - ejey[0]) * escala; equal
            // values leave the origin as it is. Example: origin (100,100), anchor (500,800),
            // escala 2 and first vertex (510,790) give origenx 120 and origeny 80.
            if (canvas.iniciox > ejex[0]) {
                double top = canvas.origenx + (ejex[0] - canvas.iniciox)* 1 * canvas.escala;
                canvas.origenx = canvas.origenx - (canvas.origenx - top);
            } else if (canvas.iniciox < ejex[0]) {
                double top = canvas.origenx + (ejex[0] - canvas.iniciox)* 1 * canvas.escala;
                canvas.origenx = canvas.origenx + (top - canvas.origenx);
            }

            if (canvas.inicioy > ejey[0]) {
                double top = canvas.origeny + (canvas.inicioy - ejey[0])* 1 * canvas.escala;
                canvas.origeny = canvas.origeny + (canvas.origeny - top);
            } else if (canvas.inicioy < ejey[0]) {
                double top = canvas.origeny + (canvas.inicioy - ejey[0])* 1 * canvas.escala;
                canvas.origeny = canvas.origeny - (top - canvas.origeny);
            }
            
            // The first vertex becomes the anchor, so from here on it projects exactly onto
            // (origenx, origeny).
            canvas.iniciox = ejex[0];
            canvas.inicioy = ejey[0];
        
        
            // ajustarRango receives the extent as the corner (menor x, mayor y) followed by the
            // corner (mayor x, menor y).
            canvas.ajustarRango(canvas.ejexMenor, canvas.ejeyMayor, 
                    canvas.ejexMayor, canvas.ejeyMenor);
        }    
    
   	double[] r1 = new double[ejex.length];
    double[] r2 = new double[ejex.length];
    double x1, y1;
    
    if (numElems == 0) {
        
        // On the first call vertex 0 is placed directly at the origin, which agrees with the
        // formula because it is the anchor.
        r1[0] = canvas.origenx; 
        r2[0] = canvas.origeny; 
        
        for(int i=1; i < ejex.length; i++) {
            // Example: anchor (500,800), escala 2, origin (120,80): vertex (510,790) maps to
            // (140,100), and a vertex at y 810, north of the anchor, gets the smaller pixel y 60.
            x1 = ((ejex[i] - canvas.iniciox) * 1) * canvas.escala;
            y1 = ((canvas.inicioy - ejey[i]) * 1) * canvas.escala; 
       
            r1[i] = canvas.origenx + x1;
            r2[i] = canvas.origeny + y1;
            

     // The first vertex of the pass seeds all six extreme points, giving the comparisons below a
     // starting value.
     if (primer == true) { // PRIMER REGISTRO ENCONTRADO

        // Para UTM asignarle valores 
        
        canvas.pMenorUTM.x = canvas.pMayorUTM.x = ejex[0];
        canvas.pMenorUTM.y = canvas.pMayorUTM.y = ejey[0];
        
        //PARA srcpixel asignarle valores 
        
        canvas.pMenorPx2.x = canvas.pMayorPx2.x = r1[0];
        canvas.pMenorPx2.y = canvas.pMayorPx2.y = r2[0];

        
        //Para dest pixel asignar valores
        
        canvas.pMenorPx.x = canvas.pMayorPx.x = r1[0];
        canvas.pMenorPx.y = canvas.pMayorPx.y = r2[0];
        
        primer = false; // INDICAR QUE YA NO ES PRIMER ELEMENTO
        
      }

// Cálculo de los puntos extremos dentro del sistema UTM  
       
        if (r1[i] < canvas.pMenorPx.x) {
                canvas.pMenorUTM.x = ejex[i];
                canvas.pMenorPx2.x = r1[i];
                canvas.pMenorPx.x = r1[i];
             }

        if (r2[i] < canvas.pMenorPx.y) {
                canvas.pMenorUTM.y = ejey[i];
                canvas.pMenorPx2.y = r2[i];
                canvas.pMenorPx.y = r2[i];
            }

        if (r1[i] > canvas.pMayorPx.x) {
                canvas.pMayorUTM.x = ejex[i];
                canvas.pMayorPx2.x = r1[i];
                canvas.pMayorPx.x = r1[i];
            }

        if (r2[i] > canvas.pMayorPx.y) {
                canvas.pMayorUTM.y = ejey[i];
                canvas.pMayorPx2.y = r2[i];
                canvas.pMayorPx.y = r2[i];
           }
      }
    }
    
   else {
            
        // Later calls project every vertex, vertex 0 included, against the anchor fixed on the
        // first call.
        for(int i=0; i < ejex.length; i++) {
            
            x1 = ((ejex[i] - canvas.iniciox) * 1) * canvas.escala;
            y1 = ((canvas.inicioy - ejey[i]) * 1) * canvas.escala; 
         
            r1[i] = canvas.origenx + x1;
            r2[i] = canvas.origeny + y1;            
        
        if (primer == true) { // PRIMER REGISTRO ENCONTRADO

            // Para UTM asignarle valores              
            canvas.pMenorUTM.x = canvas.pMayorUTM.x = ejex[0];
            canvas.pMenorUTM.y = canvas.pMayorUTM.y = ejey[0];

            //Para srcpixel asignarle valores 
            
            canvas.pMenorPx2.x = canvas.pMayorPx2.x = r1[0];
            canvas.pMenorPx2.y = canvas.pMayorPx2.y = r2[0];
            
            //Para dest pixel asignar valores             
            
            canvas.pMenorPx.x = canvas.pMayorPx.x = r1[i];
            canvas.pMenorPx.y = canvas.pMayorPx.y = r2[i];
            
            primer = false; // INDICAR QUE YA NO ES PRIMER ELEMENTO
        }

            // Cálculo de los puntos extremos dentro del sistema UTM           
            if (r1[i] < canvas.pMenorPx.x) {
                canvas.pMenorUTM.x = ejex[i];
                canvas.pMenorPx2.x = r1[i];
                canvas.pMenorPx.x = r1[i];
             }

            if (r2[i] < canvas.pMenorPx.y) {
                canvas.pMenorUTM.y = ejey[i];
                canvas.pMenorPx2.y = r2[i];
                canvas.pMenorPx.y = r2[i];
            }

            if (r1[i] > canvas.pMayorPx.x) {
                canvas.pMayorUTM.x = ejex[i];
                canvas.pMayorPx2.x = r1[i];
                canvas.pMayorPx.x = r1[i];
            }

            if (r2[i] > canvas.pMayorPx.y) {
                canvas.pMayorUTM.y = ejey[i];
                canvas.pMayorPx2.y = r2[i];
                canvas.pMayorPx.y = r2[i];
            }
        }
    }
        
    // Bounds of the ring in map units and in pixels give the scale: escVis = (map width / pixel
    // width) / 35, e.g. 70 map units across 140 pixels gives 0.5 / 35, about 0.0142857.
    Path2D.Double poli1 = new poligonoD(ejex, ejey).getPoligono();
  
    Rectangle2D.Double rect1 = new Rectangle2D.Double();
    rect1 = (Rectangle2D.Double) poli1.getBounds2D();

    Path2D.Double poli2 = new poligonoD(r1, r2).getPoligono(); 
    
    Rectangle2D.Double rect2 = new Rectangle2D.Double();
    rect2 = (Rectangle2D.Double) poli2.getBounds2D();
       
    // A zero map width, as for a point or a vertical line, leaves escVis and escVisF unchanged.
    if (rect1.width != 0) {
        canvas.escVis = (rect1.width / rect2.width) / 35;  
        laApl.escVisF = ((float)rect1.width / (float)rect2.width) / 35f;
    }
    
        // numElems counts every ring and line, so only the first projection of the pass re-anchors
        // the origin; the returned path holds the pixel coordinates.
        numElems++;
        return new poligonoD(r1, r2);
}

}
