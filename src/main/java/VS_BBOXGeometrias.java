/*
 * Queries one layer of a GeoTools DataStore, either inside a bounding box or in full and
 * optionally narrowed by a CQL filter, and draws each returned feature onto the canvas's
 * off-screen image as soon as it is read. The expected call order is the constructor, then
 * setPropiedades, then encontrarExtentMaximo when a whole-layer extent is needed, and finally
 * consultaBBOX. The constructor takes the canvas's current transform and clears the image, and
 * setPropiedades sets style, labelling and opacity. For each feature consultaBBOX dispatches on
 * the geometry type to the tratar methods, which convert coordinates to canvas pixels with
 * transfCoordenadasJTS and pass the result to dibujar. The pixel transform is state shared with
 * the canvas (origenx, origeny, iniciox, inicioy, escala). The first geometry transformed
 * re-anchors that transform, and every transform widens the pixel and map extents held by the
 * canvas and the application and recomputes the displayed scale.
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

/**
 * Consulta BBOX de VividSIG. Se dibuja un poligono a la vez en lugar de
 * acumularlos todos en un ArrayList para ser dibujados al final de la consulta.
 */
public class VS_BBOXGeometrias {

    ArrayList lstPoligonos = new ArrayList();
    boolean ajustarRango = false;
    aplicacion laApl;
    /**
     * Query box in map units. A vx1 of 0 selects a whole-layer query: consultaBBOX then builds no
     * BBOX clause, and the transforms take the canvas axes from the stored extents instead of this
     * box.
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
    String filtroSQL = "";
    VS_ServidorBD infoServidor;
    DataStore dataStore = null;
    ArrayList lstFeatures = new ArrayList();
    ReferencedEnvelope envelopeMax;
    /**
     * Number of geometries transformed so far. While it is 0, the next transform re-anchors the
     * canvas origin on that geometry's first vertex; after that the anchor stays where it is.
     */
    int numElems = 0;
    Point2D.Double pMayorPx;
    Point2D.Double pMenorPx;
    double ejex[];
    double ejey[];
    double iniciox;
    double inicioy;
    double escala = 1.0;
    double escalaReal = 0.0;
    double origenx = 0.0;
    double origeny = 0.0;
    /**
     * True until a transform seeds the pixel and map bounding points from a first vertex; after
     * seeding, the bounds are only widened.
     */
    boolean primer = true;
    Point2D.Double pMenorUTM;
    Point2D.Double pMayorUTM;
    Point2D.Double pMenorPixel;
    Point2D.Double pMayorPixel;
    Point2D.Double pMenorPx2;
    Point2D.Double pMayorPx2;
    Polygon polVista = null;
    boolean encontradaEscala = false;
    /**
     * Running layer extent, filled by encontrarExtentMaximo and read by transfCoordenadasJTS when
     * vx1 is 0. The maxima start at 0.0 and the minima start high, so the first envelope normally
     * replaces the minima; a maximum stays at 0.0 if every envelope's maximum is negative.
     */
    double extentMayorX = 0.0d;
    double extentMayorY = 0.0d;
    double extentMenorX = 999999999.0d;
    double extentMenorY = 999999999.0d;
    Graphics2D g;
    /**
     * Counts geometries sent to dibujar since the last forced repaint. dibujar repaints the canvas
     * and resets the counter once it passes 5000.
     */
    int refresco = 0;
    /**
     * Fill and line opacity in percent, from 0 to 100. dibujar divides each by 100 and multiplies
     * it by vacG to get the alpha.
     */
    float transpRelleno = 100;
    float transpLinea = 100;
    VS_Etiquetado etiquetado;
    /**
     * Global opacity factor, set in setPropiedades as a window slider value divided by 100.
     */
    float vacG = 1.0f;
    /**
     * Label text of the feature being drawn, set by obtenerValorEtiqueta before its geometry is
     * handled. All parts of a multi-part feature share this one label.
     */
    String textoEtiqueta = "";
    /**
     * Per-feature label height, read from the attribute named by etiquetado.alturaTexto. It is
     * used only for point labels.
     */
    double alturaTexto = 0.0d;
    /**
     * Map units per pixel along each axis. Only transfCoordenadas computes these.
     */
    double distanciaPixelX, distanciaPixelY;
    CapasProyecto capasProyecto;

    /**
     * Copies the canvas transform and extent points into this object, then gives the canvas fresh
     * extent points at (0,0) so the coming query rebuilds them.
     */
    public VS_BBOXGeometrias(aplicacion apli) {
        laApl = apli;
        pMayorPx = laApl.ventanaG.canvas.pMayorPx;
        pMenorPx = laApl.ventanaG.canvas.pMenorPx;
        iniciox = laApl.ventanaG.canvas.iniciox;
        inicioy = laApl.ventanaG.canvas.inicioy;
        origenx = laApl.ventanaG.canvas.origenx;
        origeny = laApl.ventanaG.canvas.origeny;
        escala = laApl.ventanaG.canvas.escala;
        pMayorUTM = laApl.pMayorUTM;
        pMenorUTM = laApl.pMenorUTM;
        pMenorPx2 = laApl.pMenorPx2;
        pMayorPx2 = laApl.pMayorPx2;
        polVista = laApl.ventanaG.canvas.polVista;
        // After this swap, this object's pMayorPx and pMenorPx fields still refer to the canvas's
        // previous point objects, not to the new ones.
        laApl.ventanaG.canvas.pMayorPx = new Point2D.Double(0.0d, 0.0d);
        laApl.ventanaG.canvas.pMenorPx = new Point2D.Double(0.0d, 0.0d);
        

        // All drawing goes to the canvas's off-screen image. A fixed 1980 by 1080 area is filled
        // white, so the previous output is gone before anything new is drawn.
        g = (Graphics2D) laApl.ventanaG.canvas.i.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 1980, 1080);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
    }

    /**
     * Merges the current layer's bounds into the extent fields, growing the maxima and shrinking
     * the minima. For a shapefile store, tabla becomes the last type name the store reports. An
     * IOException leaves the extent unchanged and is not reported.
     */
    public void encontrarExtentMaximo() {
        try {
            dataStore = (DataStore) laApl.lstDataStores.get(infoServidor.numConexion);
            if (infoServidor.tipoServidor.equals("SHAPEFILE")) {
                String nombrecapas[] = dataStore.getTypeNames();
                for (int s = 0; s < nombrecapas.length; s++) {
                    tabla = nombrecapas[s];
                }
            }
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(tabla);
            ReferencedEnvelope envelope = featureSource.getBounds();
            System.out.println("extent="+envelope);
            if (envelope.getMaxX() > extentMayorX) {
                extentMayorX = envelope.getMaxX();
            }
            if (envelope.getMaxY() > extentMayorY) {
                extentMayorY = envelope.getMaxY();
            }
            if (envelope.getMinX() < extentMenorX) {
                extentMenorX = envelope.getMinX();
            }
            if (envelope.getMinY() < extentMenorY) {
                extentMenorY = envelope.getMinY();
            }
        } catch (IOException ex) {

        }
    }

    /**
     * Stores the label attribute when labelling is enabled. The attribute must be a String or
     * null; any other type throws ClassCastException. When labelling is off, the previous value is
     * kept.
     */
    public void obtenerValorEtiqueta(SimpleFeature feature) {
        if (etiquetado.habilitar) {
            textoEtiqueta = (String) feature.getAttribute(etiquetado.campoEtiqueta);

        }
    }

    /**
     * Reads a per-feature height only when both labelling and attribute-driven height are on;
     * otherwise the value from an earlier feature is kept.
     */
    public void obtenerAlturaTexto(SimpleFeature feature) {
        if ((etiquetado.habilitar) && (etiquetado.bAlturaTexto)) {
            System.out.println("alturaTexto=" + etiquetado.alturaTexto + "," + feature.getAttribute(etiquetado.alturaTexto));

            // Any number column is taken as a double. A null value throws NullPointerException.
            alturaTexto = ((Number) feature.getAttribute(etiquetado.alturaTexto)).doubleValue();
        }
    }

    /**
     * Runs the query and draws the results. The box is stored first because the transforms read
     * vx1 to vy2 while drawing. IOException and CQLException are swallowed; the scale text is
     * still refreshed afterwards and the list is returned. The store comes from the application's
     * list at infoServidor.numConexion, so setPropiedades must already have run.
     */
    public ArrayList consultaBBOX(double x1, double y1, double x2, double y2) {
        vx1 = x1;
        vy1 = y1;
        vx2 = x2;
        vy2 = y2;

        laApl = laApl;
        SimpleFeatureCollection collection = null;
        System.out.println("numConexion=" + infoServidor.numConexion);
        dataStore = (DataStore) laApl.lstDataStores.get(infoServidor.numConexion);
        try {
            // For a shapefile, the store's type name replaces the table given in setPropiedades;
            // if there are several names, the last one wins.
            if (infoServidor.tipoServidor.equals("SHAPEFILE")) {
                String nombrecapas[] = dataStore.getTypeNames();
                for (int s = 0; s < nombrecapas.length; s++) {
                    tabla = nombrecapas[s];
                }

            }

            // A missing store is only printed. The next call on it throws NullPointerException,
            // which this method does not catch.
            if (dataStore == null) {
                System.out.println("store null");
            }
            System.out.println("Tabla1======" + tabla);
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(tabla);
            // The name of the schema's default geometry column is needed as the first BBOX
            // argument.
            String defaultGeometry = dataStore.getSchema(tabla).getGeometryDescriptor().getName().toString();

            System.out.println("Tabla2======" + tabla);

            Filter filter = null;
            SimpleFeatureIterator iterator = null;
            System.out.println("FILTRO=" + filtroSQL);
            // There are four filter cases: box only, box AND user filter, user filter only, or no
            // filter. Example: column the_geom, box 100,200,300,400 and filter pop > 10 give
            // BBOX(the_geom,100.0,200.0,300.0,400.0) AND pop > 10. The user filter is appended as
            // raw CQL text, so bad syntax surfaces as CQLException.
            if (vx1 != 0) {

                if (filtroSQL.equals("")) {
                    filter = CQL.toFilter("BBOX(" + defaultGeometry + "," + vx1 + "," + vy1 + "," + vx2 + "," + vy2 + ")");
                    collection = featureSource.getFeatures(filter);
                    System.out.println("pasaa...BBOX........................");
                } else {
                    filter = CQL.toFilter("BBOX(" + defaultGeometry + "," + vx1 + "," + vy1 + "," + vx2 + "," + vy2 + ") AND " + filtroSQL);
                    collection = featureSource.getFeatures(filter);

                }
            } else {

                if (filtroSQL.equals("")) {
                    collection = featureSource.getFeatures();
                    System.out.println("pasaa....SIN FILTRO.......................");
                } else {
                    filter = CQL.toFilter(filtroSQL);
                    collection = featureSource.getFeatures(filter);

                }
            }
            System.out.println("pasaa.sisisis.........................." + collection.size());
            boolean fin = false;
            int num = 0;
            iterator = collection.features();
            try {
                // fin stops the loop after the feature during whose drawing the visible scale was
                // found outside the layer range. The finally block closes the iterator whether the
                // loop ends normally or by exception.
                while (iterator.hasNext() && fin == false) {
                    Feature feature = iterator.next();
                    SimpleFeature object = (SimpleFeature) feature;
                    // The label value and height are read before dispatch because dibujar uses
                    // them when it draws this feature's shapes.
                    obtenerValorEtiqueta(object);
                    obtenerAlturaTexto(object);
                    GeometryAttribute sourceGeometry = object.getDefaultGeometryProperty();
                    Object[] propsVals = feature.getValue().toArray();

                    PropertyType type = sourceGeometry.getType();
                    // The geometry type declared by the schema picks the handler. The tests are
                    // separate, but a binding equals at most one of these classes, so each feature
                    // goes to one handler. num counts only MultiPolygon features.
                    if (type.getBinding() == MultiPolygon.class) {
                        tratarMultiPoligono((MultiPolygon) object.getDefaultGeometry(), feature.getIdentifier().getID());
                        num++;
                    }
                    if (type.getBinding() == com.vividsolutions.jts.geom.Polygon.class) {

                        tratarPoligono((com.vividsolutions.jts.geom.Polygon) object.getDefaultGeometry(), feature.getIdentifier().getID());
                    }
                    if (type.getBinding() == MultiLineString.class) {
                        tratarMultiLinea((MultiLineString) object.getDefaultGeometry(), feature.getIdentifier().getID());
                    }
                    if (type.getBinding() == LineString.class) {

                        tratarLinea((LineString) object.getDefaultGeometry(), feature.getIdentifier().getID());
                    }
                    if (type.getBinding() == Point.class) {
                        tratarPunto((Point) object.getDefaultGeometry(), feature.getIdentifier().getID());
                    }
                    if (type.getBinding() == Geometry.class) {
                        // Tipo generico: se prueba cada tipo concreto hasta que el cast funcione
                        try {
                            // A failed cast throws ClassCastException, which the next level
                            // catches. The last level, Point, has no catch, so any other geometry
                            // kind propagates out of consultaBBOX. An exception thrown inside a
                            // handler after a successful cast also falls through to the next cast.
                            tratarMultiPoligono((MultiPolygon) object.getDefaultGeometry(), feature.getIdentifier().getID());

                        } catch (Exception e) {
                            try {
                                tratarPoligono((com.vividsolutions.jts.geom.Polygon) object.getDefaultGeometry(), feature.getIdentifier().getID());
                            } catch (Exception e1) {
                                try {
                                    tratarMultiLinea((MultiLineString) object.getDefaultGeometry(), feature.getIdentifier().getID());
                                } catch (Exception e2) {
                                    try {
                                        tratarLinea((LineString) object.getDefaultGeometry(), feature.getIdentifier().getID());
                                    } catch (Exception e3) {
                                        tratarPunto((Point) object.getDefaultGeometry(), feature.getIdentifier().getID());
                                    }
                                }
                            }
                        }
                    }
                    // Like the check in dibujar, this stop applies only when
                    // rangos.habilitar is set.
                    if (capasProyecto.rangos.habilitar && (laApl.ventanaG.canvas.escVis * 100000 > capasProyecto.rangos.escalaMaxima || laApl.ventanaG.canvas.escVis * 100000 < capasProyecto.rangos.escalaMinima)) {
                        fin = true;
                    }

                }
            } finally {
                collection.close(iterator);
            }
            // A single repaint after the loop makes everything drawn into the off-screen image
            // visible. dibujar repaints earlier only after every 5000 or so geometries.
            laApl.ventanaG.canvas.paint(laApl.ventanaG.canvas.getGraphics());

        } catch (IOException ex) {

        } catch (CQLException ex1) {
        }
        // Shows the scale as 1:N or N:1, using escVis times 100000. Example: escVis 0.002 gives
        // 200, shown as 1:200. escVis 0.000004 gives 0.4, whose inverse 2.5 is truncated to 2:1.
        // When escVis is 0 or less, the text is left as it was.
        if (laApl.ventanaG.canvas.escVis > 0) {
            BigDecimal bd = new BigDecimal(laApl.ventanaG.canvas.escVis);
            double valEscala = laApl.ventanaG.canvas.escVis * 100000;
            BigDecimal escala = new BigDecimal(valEscala);
            escala = escala.setScale(4, BigDecimal.ROUND_HALF_EVEN);
            if (valEscala >= 1) {
                escala = new BigDecimal(valEscala);
                escala = escala.setScale(0, BigDecimal.ROUND_HALF_EVEN);
                laApl.txtEscala.setText("1:" + escala);
            } else if (valEscala < 1) {
                valEscala = 1 / valEscala;
                laApl.txtEscala.setText((int) valEscala + ":1");
            }
            laApl.txtEscala.updateUI();
        }
        return lstPoligonos;
    }

    /**
     * Wraps the layer's current style, table, filter and tree node in a ConversorPoligonoPostgis
     * and appends it to lstFeatures.
     */
    public void guardarFeatures(Feature feature) {
        ConversorPoligonoPostgis poli = new ConversorPoligonoPostgis();
        poli.setColorR(colorR);
        poli.setColorRellenoR(colorRellenoR);
        poli.setGrosor(grosor);
        poli.setEstilo(estilo);
        poli.setNivel(nivel);
        poli.setGradiente(gradiente);
        poli.setTabla(tabla);
        poli.setFiltro(filtroSQL);
        poli.setGid(gid);
        poli.setNumCapa(numCapa);
        poli.setNodo(nodo);
        lstFeatures.add(poli);
    }

    /**
     * Draws each member polygon separately under the same feature id, so each part gets its own
     * transform, counter step and label.
     */
    public void tratarMultiPoligono(MultiPolygon pol, String id) {
        for (int n = 0; n < pol.getNumGeometries(); n++) {
            tratarPoligono((com.vividsolutions.jts.geom.Polygon) pol.getGeometryN(n), id);
        }
    }

    /**
     * Draws one shape already in pixels, as a polygon (0), line (1) or point (2). When range
     * checking is on, a visible scale outside escalaMinima to escalaMaxima draws nothing. The
     * stroke, colour and composite set here stay on g for the next call.
     */
    public void dibujar(poligonoD laPoli, int tipo) {
        if(capasProyecto.rangos.habilitar){
            if (laApl.ventanaG.canvas.escVis * 100000 > capasProyecto.rangos.escalaMaxima || laApl.ventanaG.canvas.escVis * 100000 < capasProyecto.rangos.escalaMinima) {
                return;
            }
            
        }
        
        BasicStroke trazo = null;
        float[] f1 = {0.0f};
        // estilo 0 gives a solid stroke. Any other value gives equal dashes and gaps of estilo*2
        // units, starting at phase 5; for example, estilo 3 gives 6 on and 6 off.
        if (estilo == 0) {
            trazo = new BasicStroke(grosor);
        } else {
            f1[0] = estilo * 2;
            trazo = new BasicStroke(grosor, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, f1, 5.0f);
        }
        g.setStroke(trazo);
        float w1 = 1.0f;
        // A missing label becomes the text NULL, so features without a value are still labelled
        // when labelling is on.
        if (textoEtiqueta == null) {
            textoEtiqueta = "NULL";
        }


        switch (tipo) {
            case 0: // poligono
                // Alpha is fill opacity times the slider factor: transpRelleno 80 and vacG 0.5
                // give 0.4. AlphaComposite rejects values outside 0 to 1 with
                // IllegalArgumentException, so a percentage above 100 makes this call throw.
                AlphaComposite ac1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, w1 * (((float) transpRelleno) / 100.0f) * this.vacG);
                
                g.setComposite(ac1);
                if (esRelleno == true) {
                    g.setColor(colorRellenoR);
                    // The gradient runs horizontally from colorI at the shape's left edge to
                    // colorF at its right edge, and it replaces the solid fill colour set just
                    // above.
                    if (gradiente.esGradiente == true) {
                        Rectangle bounds = laPoli.getPoligono().getBounds();
                        GradientPaint gp = new GradientPaint(bounds.x, bounds.y, gradiente.colorI, bounds.x + bounds.width, bounds.y, gradiente.colorF);
                        g.setPaint(gp);
                    }
                    g.fill(laPoli.getPoligono());
                }
                // The outline is drawn after the fill, with its own opacity, so the edge shows
                // over the fill.
                AlphaComposite ac2 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, w1 * (((float) transpLinea) / 100.0f) * this.vacG);
               
                g.setComposite(ac2);
                g.setColor(colorR);
                g.draw(laPoli.getPoligono());
                // Labels use a separate scale window, strictly between escalaMinimaEt and
                // escalaMaximaEt, which is checked whether or not rangos.habilitar is set.
                if (etiquetado.habilitar && !textoEtiqueta.isEmpty() && (laApl.ventanaG.canvas.escVis * 100000 < capasProyecto.rangos.escalaMaximaEt) && (laApl.ventanaG.canvas.escVis * 100000 > capasProyecto.rangos.escalaMinimaEt)) {
                    AlphaComposite ac3 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, w1);
                    g.setComposite(ac3);
                    g.setColor(etiquetado.color);
                    // The label baseline starts at the centre of the shape's pixel bounds, so the
                    // text extends right and up from that point rather than being centred on it.
                    Rectangle2D r2d = laPoli.getPoligono().getBounds2D();
                    double xr = r2d.getX() + (r2d.getWidth() / 2);
                    double yr = r2d.getY() + (r2d.getHeight() / 2);
                    FontRenderContext frc = g.getFontRenderContext();
                    Font f = new Font("Dialog", Font.BOLD, 20);
                    TextLayout layout = new TextLayout(textoEtiqueta, f, frc);
                    laApl.ventanaG.canvas.cargarSeleccion(this);
                    double ancho = 0d;
                    double altura = 0d;
                    // The size comes from a ratio. With unidades 0, the measured height of the
                    // 20-point sample is converted to map units through distanciaPixel; otherwise
                    // it stays in pixels. Example: a height of 15 and distanciaPixel 2 give 30,
                    // and tamanoFijo 12 then gives a scale of 0.4, so glyphs are drawn at 40
                    // percent of the sample.
                    if (etiquetado.unidades == 0) {
                        ancho = layout.getBounds().getWidth();
                        ancho = ancho * laApl.ventanaG.canvas.distanciaPixel;
                        altura = layout.getBounds().getHeight();
                        altura = altura * laApl.ventanaG.canvas.distanciaPixel;
                    } else {
                        ancho = layout.getBounds().getWidth();
                        altura = layout.getBounds().getHeight();
                    }
                    double valorEscala = (double) etiquetado.tamanoFijo / (double) altura;

                    AffineTransform scalador = new AffineTransform();
                    scalador.scale(valorEscala, valorEscala);
                    // deriveFont with this transform resizes the glyphs by valorEscala in both
                    // directions, keeping the sample's proportions.
                    Font f2 = f.deriveFont(scalador);
                    TextLayout layout2 = new TextLayout(textoEtiqueta, f2, frc);
                    ancho = layout2.getBounds().getWidth();
                    ancho = (float) ancho * laApl.ventanaG.canvas.distanciaPixel;
                    altura = layout2.getBounds().getHeight();
                    altura = (float) altura * laApl.ventanaG.canvas.distanciaPixel;
                    layout2.draw(g, (float) xr, (float) yr);

                }
                break;
            case 1: // linea

                AlphaComposite ac2a = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, w1 * (((float) transpLinea) / 100.0f) * this.vacG);
                
                g.setComposite(ac2a);
                g.setColor(colorR);
                g.draw(laPoli.getPoligono());
                if (etiquetado.habilitar && !textoEtiqueta.isEmpty() && (laApl.ventanaG.canvas.escVis * 100000 < capasProyecto.rangos.escalaMaximaEt) && (laApl.ventanaG.canvas.escVis * 100000 > capasProyecto.rangos.escalaMinimaEt)) {
                    AlphaComposite ac3 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, w1);
                    g.setComposite(ac3);
                    g.setColor(etiquetado.color);
                    Rectangle2D r2d = laPoli.getPoligono().getBounds2D();
                    double xr = r2d.getX() + (r2d.getWidth() / 2);
                    double yr = r2d.getY() + (r2d.getHeight() / 2);
                    // The label direction is the chord from the first vertex to the last. atan of
                    // dy/dx gives an angle between -90 and 90 degrees. A vertical chord gives plus
                    // or minus 90 degrees through an infinite slope, and identical endpoints give
                    // NaN.
                    double x1 = laPoli.xDPoints[0];
                    double y1 = laPoli.yDPoints[0];
                    double x2 = laPoli.xDPoints[laPoli.npoints - 1];
                    double y2 = laPoli.yDPoints[laPoli.npoints - 1];
                    double angulo = Math.atan((y1 - y2) / (x1 - x2));
                    double valor = (angulo * 180) / Math.PI;
                    FontRenderContext frc = g.getFontRenderContext();
                    Font f = new Font("Dialog", Font.BOLD, 20);
                    TextLayout layout = new TextLayout(textoEtiqueta, f, frc);
                    laApl.ventanaG.canvas.cargarSeleccion(this);
                    double ancho = 0d;
                    double altura = 0d;
                    if (etiquetado.unidades == 0) {
                        ancho = layout.getBounds().getWidth();
                        ancho = ancho * laApl.ventanaG.canvas.distanciaPixel;
                        altura = layout.getBounds().getHeight();
                        altura = altura * laApl.ventanaG.canvas.distanciaPixel;
                    } else {
                        ancho = layout.getBounds().getWidth();
                        altura = layout.getBounds().getHeight();
                    }
                    double valorEscala = (double) etiquetado.tamanoFijo / (double) altura;

                    AffineTransform scalador = new AffineTransform();
                    // Rotate followed by scale in the transform means the glyphs are scaled first
                    // and then turned along the chord.
                    scalador.rotate(angulo);
                    scalador.scale(valorEscala, valorEscala);
                    Font f2 = f.deriveFont(scalador);
                    TextLayout layout2 = new TextLayout(textoEtiqueta, f2, frc);
                    ancho = layout2.getBounds().getWidth();
                    ancho = (float) ancho * laApl.ventanaG.canvas.distanciaPixel;
                    altura = layout2.getBounds().getHeight();
                    altura = (float) altura * laApl.ventanaG.canvas.distanciaPixel;
                    // The text starts at whichever endpoint lies further left. Because the angle
                    // is limited to plus or minus 90 degrees, this keeps it reading left to right.
                    if (x1 < x2) {
                        layout2.draw(g, (float) x1, (float) y1);
                    } else {
                        layout2.draw(g, (float) x2, (float) y2);
                    }
                }
                break;
            case 2: // punto
                // A point arrives as a shape with two equal vertices, so the outline marks at most
                // a dot; its label is anchored at that vertex.
                AlphaComposite ac2b = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, w1 * (((float) transpLinea) / 100.0f) * this.vacG);
                
                g.setComposite(ac2b);
                g.setColor(colorR);
                g.draw(laPoli.getPoligono());
                if (etiquetado.habilitar && !textoEtiqueta.isEmpty() && (laApl.ventanaG.canvas.escVis * 100000 < capasProyecto.rangos.escalaMaximaEt) && (laApl.ventanaG.canvas.escVis * 100000 > capasProyecto.rangos.escalaMinimaEt)) {
                    System.out.println("pasa por etiquetado punto");

                    AlphaComposite ac3 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, w1);
                    g.setComposite(ac3);
                    g.setColor(etiquetado.color);

                    FontRenderContext frc = g.getFontRenderContext();
                    Font f = new Font("Dialog", Font.BOLD, 20);
                    TextLayout layout = new TextLayout(textoEtiqueta, f, frc);
                    laApl.ventanaG.canvas.cargarSeleccion(this);
                    double ancho = 0d;
                    double altura = 0d;
                    if (etiquetado.unidades == 0) {
                        ancho = layout.getBounds().getWidth();
                        ancho = ancho * laApl.ventanaG.canvas.distanciaPixel;
                        altura = layout.getBounds().getHeight();
                        altura = altura * laApl.ventanaG.canvas.distanciaPixel;
                    } else {
                        ancho = layout.getBounds().getWidth();
                        altura = layout.getBounds().getHeight();
                    }

                    double valorEscala = 0d;
                    // Point labels can take their height per feature from alturaTexto instead of
                    // the fixed size. An alturaTexto of 0 gives a scale of 0.
                    if (etiquetado.bAlturaTexto == false) {
                        valorEscala = (double) etiquetado.tamanoFijo / (double) altura;
                    } else {
                        valorEscala = (double) alturaTexto / (double) altura;
                    }
                    AffineTransform scalador = new AffineTransform();
                    scalador.scale(valorEscala, valorEscala);
                    Font f2 = f.deriveFont(scalador);
                    TextLayout layout2 = new TextLayout(textoEtiqueta, f2, frc);
                    ancho = layout2.getBounds().getWidth();
                    ancho = (float) ancho * laApl.ventanaG.canvas.distanciaPixel;
                    altura = layout2.getBounds().getHeight();
                    altura = (float) altura * laApl.ventanaG.canvas.distanciaPixel;
                    layout2.draw(g, (float) laPoli.xDPoints[0], (float) laPoli.yDPoints[0]);

                }
                break;

        }
        // Forces a repaint after more than 5000 geometries so that long queries show progress. The
        // tratar methods increment the counter, not this method.
        if (refresco > 5000) {
            laApl.ventanaG.canvas.paint(laApl.ventanaG.canvas.getGraphics());
            refresco = 0;
        }
    }

    /**
     * Draws each member line separately under the same feature id.
     */
    public void tratarMultiLinea(MultiLineString pol, String id) {
        for (int n = 0; n < pol.getNumGeometries(); n++) {
            tratarLinea((LineString) pol.getGeometryN(n), id);
        }
    }

    /**
     * The key after the first dot of the feature id is parsed as an int; for example, roads.42
     * gives 42. An id with no dot is parsed whole, and a non-numeric key throws
     * NumberFormatException before anything is drawn.
     */
    public void tratarLinea(LineString pol, String id) {
        int pos = id.indexOf(".");
        String clave = id.substring(pos + 1);
        int gid = Integer.parseInt(clave);

        poligonoD poli = transfCoordenadasJTS(pol);
        refresco++;
        dibujar(poli, 1);


    }

    /**
     * A point becomes a two-vertex line with both vertices at the point, so it can go through
     * transfCoordenadasJTS. SRID -1 is passed to the LineString constructor.
     */
    public void tratarPunto(Point pol, String id) {
        Coordinate[] coordenadas = new Coordinate[2];
        coordenadas[0] = pol.getCoordinate();
        coordenadas[1] = pol.getCoordinate();

        LineString geometria = null;
        PrecisionModel modelo = new PrecisionModel();
        geometria = new LineString(coordenadas, modelo, -1);
        poligonoD poli = transfCoordenadasJTS(geometria);
        refresco++;
        dibujar(poli, 2);


    }

    /**
     * Holes are transformed like the shell and appended to its path as separate subpaths (connect
     * false), so how they fill depends on the path's winding rule. Each ring advances numElems, so
     * only a query's very first shell can re-anchor the transform.
     */
    public void tratarPoligono(com.vividsolutions.jts.geom.Polygon pol, String id) {
        int pos = id.indexOf(".");
        String clave = id.substring(pos + 1);
        poligonoD poli = transfCoordenadasJTS(pol.getExteriorRing());
        for (int i = 0; i < pol.getNumInteriorRing(); i++) {
            poligonoD poli2 = transfCoordenadasJTS(pol.getInteriorRingN(i));

            poli.getPoligono().append(poli2.getPoligono(), false);
        }
        refresco++;
        dibujar(poli, 0);
    }

    /**
     * Returns the same list object that consultaBBOX returns.
     */
    public ArrayList obtenerPoligonos() {

        return lstPoligonos;
    }

    /**
     * Stores the layer's source, style, labelling and range settings, and sets vacG from the
     * window slider. If the layer's node lies on a selected tree path and the selected-layer
     * checkbox is on, the second slider value replaces vacG. This must run before consultaBBOX,
     * which reads infoServidor, etiquetado and capasProyecto.
     */
    public void setPropiedades(VS_ServidorBD septi, DefaultMutableTreeNode nodo, int numCapa, String nombreCapa, String tabla, String filtro, Color c1, Color c2, boolean relleno, float transpCapa, float transpCapaL, TipoGradiente gradiente, int grosor, int estilo, VS_Etiquetado etiquetado, CapasProyecto pro) {
        infoServidor = septi;
        this.nombreCapa = nombreCapa;
        this.tabla = tabla;
        this.colorR = c1;
        this.colorRellenoR = c2;
        this.gradiente = gradiente;
        this.grosor = grosor;
        this.estilo = estilo;
        this.filtroSQL = filtro;
        this.numCapa = numCapa;
        this.nodo = nodo;
        this.esRelleno = relleno;
        this.transpRelleno = transpCapa;
        this.transpLinea = transpCapaL;
        this.etiquetado = etiquetado;
        this.capasProyecto = pro;
        // A valorSlide of 75 gives 0.75. That value is used both as this composite's alpha and as
        // the factor dibujar multiplies into every alpha.
        float vac = (float) laApl.ventanaG.valorSlide / 100.0f;
        this.vacG = (float) laApl.ventanaG.valorSlide / 100.0f;
        System.out.println("vac=" + vac);
        AlphaComposite ac1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, vac);

        
                g.setComposite(ac1);
        TreePath[] seleccion =        laApl.arbolVS.tree.getSelectionPaths();
        
         ArrayList listaSeleccionados = new ArrayList();
        
        
        // Every node on every selected path is collected, including the root, so selecting a child
        // also matches the layers above it.
        if(seleccion != null){
        for (int s = 0; s < seleccion.length; s++) {
            TreePath ruta = seleccion[s];
            for (int i = 0; i < ruta.getPathCount(); i++) {
                listaSeleccionados.add(ruta.getPathComponent(i));
            }
        }
        }
        for (int i = 0; i < listaSeleccionados.size(); i++) {
            
            // Each collected node's user object is cast to CapasProyecto, so a node holding any
            // other type throws ClassCastException. Duplicate nodes from overlapping paths only
            // repeat the same check.
            if (((CapasProyecto) ((DefaultMutableTreeNode) listaSeleccionados.get(i)).getUserObject()).numCapa == numCapa) {
                if (    laApl.ventanaG.chkCapaSelect.isSelected()) {
                    float vacS = (float) laApl.ventanaG.valorSlideS / 100.0f;
                    vacG = (float) laApl.ventanaG.valorSlideS / 100.0f;
                    ac1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, vacS);
                }
            }
        
                 // The composite is set once per collected node. dibujar sets its own composite
                 // before each draw, so what carries over into drawing is vacG.
                 g.setComposite(ac1);
        }

       
        
    }

    
    /**
     * Builds a data store either for POSTGRESQL, from host, port, database, user and password, or
     * for SHAPEFILE, from the file path turned into a URL. consultaBBOX and encontrarExtentMaximo
     * overwrite dataStore with the store from the application's list. An IOException leaves
     * dataStore as it was, and any other server type does nothing.
     */
    public void configurarDataStore(){
        try{
            if(infoServidor.tipoServidor.equals("POSTGRESQL")){
                
                 Map parametros = new HashMap();
                parametros.put(JDBCDataStoreFactory.DBTYPE.key,"postgis");
                  parametros.put(JDBCDataStoreFactory.HOST.key, infoServidor.direccion);
                parametros.put(JDBCDataStoreFactory.PORT.key, infoServidor.puerto);
                parametros.put(JDBCDataStoreFactory.DATABASE.key, infoServidor.baseDatos);
                parametros.put(JDBCDataStoreFactory.USER.key,infoServidor.usuario );
                parametros.put(JDBCDataStoreFactory.PASSWD.key,infoServidor.clave);
                dataStore = DataStoreFinder.getDataStore(parametros);
            }
            
            if(infoServidor.tipoServidor.equals("SHAPEFILE")){
                
                File file = new File(infoServidor.ruta);
                Map paramf = new HashMap();
                paramf.put("url", file.toURL());
                
                    dataStore = (DataStore) DataStoreFinder.getDataStore(paramf);
            }
            
            
        }catch(IOException e){}
    }
    /**
     * Converts a poligonoD from map units to canvas pixels with x' = origenx + (x - iniciox) *
     * escala and y' = origeny + (inicioy - y) * escala; y is flipped because screen y grows
     * downward. It also sets the canvas axis ranges, map units per pixel, the running bounds and
     * the scale text. Its whole-layer extent comes from envelopeMax.
     */
    public poligonoD transfCoordenadas(poligonoD poli) {

        Rectangle ven = laApl.ventanaG.canvas.getBounds();
        // With a box, vx1 and vx2 give the x range, vy1 becomes the upper y bound and vy2 the
        // lower one. Without a box, envelopeMax must be set or this throws NullPointerException.
        if (vx1 == 0) {
            laApl.ventanaG.canvas.ejexMayor = this.envelopeMax.getMaxX();
            laApl.ventanaG.canvas.ejeyMayor = this.envelopeMax.getMaxY();
            laApl.ventanaG.canvas.ejexMenor = this.envelopeMax.getMinX();
            laApl.ventanaG.canvas.ejeyMenor = this.envelopeMax.getMinY();
        } else {
            laApl.ventanaG.canvas.ejexMayor = vx2;
            laApl.ventanaG.canvas.ejeyMayor = vy1;
            laApl.ventanaG.canvas.ejexMenor = vx1;
            laApl.ventanaG.canvas.ejeyMenor = vy2;
        }

        // Map units per pixel: a range 1000 units wide on a canvas 500 pixels wide gives 2.
        distanciaPixelX = (laApl.ventanaG.canvas.ejexMayor - laApl.ventanaG.canvas.ejexMenor) / ven.width;
        distanciaPixelY = (laApl.ventanaG.canvas.ejeyMayor - laApl.ventanaG.canvas.ejeyMenor) / ven.height;

        int numPuntos = poli.npoints;
        ejex = new double[numPuntos];
        ejey = new double[numPuntos];
        ejex = poli.xDPoints;
        ejey = poli.yDPoints;
        // The first geometry re-anchors the transform on its first vertex. Both x branches set
        // origenx to origenx + (x0 - iniciox) * escala, the pixel that vertex had under the old
        // anchor. Both y branches set origeny to origeny + (y0 - inicioy) * escala. Example:
        // origin 100, anchor 50, vertex 40 and escala 2 give 80 on either axis. Equal coordinates
        // leave the origin as it is.
        if (numElems == 0) {
            if (laApl.ventanaG.canvas.iniciox > ejex[0]) {
                double nuevox = laApl.ventanaG.canvas.origenx + (ejex[0] - laApl.ventanaG.canvas.iniciox) * 1.0 * laApl.ventanaG.canvas.escala;
                double dif = laApl.ventanaG.canvas.origenx - nuevox;
                laApl.ventanaG.canvas.origenx = laApl.ventanaG.canvas.origenx - dif;

            } else if (laApl.ventanaG.canvas.iniciox < ejex[0]) {
                double nuevox = laApl.ventanaG.canvas.origenx + ((ejex[0] - laApl.ventanaG.canvas.iniciox) * 1.0) * laApl.ventanaG.canvas.escala;
                double dif = nuevox - laApl.ventanaG.canvas.origenx;
                laApl.ventanaG.canvas.origenx = laApl.ventanaG.canvas.origenx + dif;
            }
            if (laApl.ventanaG.canvas.inicioy > ejey[0]) {
                double nuevoy = laApl.ventanaG.canvas.origeny + (laApl.ventanaG.canvas.inicioy - ejey[0]) * 1.0 * laApl.ventanaG.canvas.escala;
                double dif = laApl.ventanaG.canvas.origeny - nuevoy;
                laApl.ventanaG.canvas.origeny = laApl.ventanaG.canvas.origeny + dif;
            } else if (laApl.ventanaG.canvas.inicioy < ejey[0]) {
                double nuevoy = laApl.ventanaG.canvas.origeny + (laApl.ventanaG.canvas.inicioy - ejey[0]) * 1.0 * laApl.ventanaG.canvas.escala;
                double dif = nuevoy - laApl.ventanaG.canvas.origeny;
                laApl.ventanaG.canvas.origeny = laApl.ventanaG.canvas.origeny - dif;
            }

            laApl.ventanaG.canvas.iniciox = ejex[0];
            laApl.ventanaG.canvas.inicioy = ejey[0];
            // ajustarRango takes the axis range in the order minimum x, maximum y, maximum x,
            // minimum y.
            laApl.ventanaG.canvas.ajustarRango(laApl.ventanaG.canvas.ejexMenor, laApl.ventanaG.canvas.ejeyMayor, laApl.ventanaG.canvas.ejexMayor, laApl.ventanaG.canvas.ejeyMenor);

        }

        double[] coorX;
        double[] coorY;

        coorX = new double[ejex.length];
        coorY = new double[ejex.length];
        // For the first geometry, vertex 0 sits exactly on the new origin, so the loop starts at
        // 1. Bounds are seeded while handling vertex 1, so a first geometry with a single vertex
        // seeds nothing.
        if (numElems == 0) {
            System.out.println("origenx..........=" + laApl.ventanaG.canvas.origenx);
            coorX[0] = laApl.ventanaG.canvas.origenx;
            coorY[0] = laApl.ventanaG.canvas.origeny;

            for (int i = 1; i < ejex.length; i++) {
                double x2 = (ejex[i] - laApl.ventanaG.canvas.iniciox) * 1.0 * laApl.ventanaG.canvas.escala;
                double y2 = (laApl.ventanaG.canvas.inicioy - ejey[i]) * 1.0 * laApl.ventanaG.canvas.escala;
                coorX[i] = laApl.ventanaG.canvas.origenx + x2;
                coorY[i] = laApl.ventanaG.canvas.origeny + y2;
                if (primer == true) {
                    laApl.pMenorUTM.x = laApl.pMayorUTM.x = ejex[0];
                    laApl.pMenorUTM.y = laApl.pMayorUTM.y = ejey[0];
                    laApl.pMenorPx2.x = laApl.pMayorPx2.x = coorX[0];
                    laApl.pMenorPx2.y = laApl.pMayorPx2.y = coorY[0];
                    laApl.ventanaG.canvas.pMenorPx.x = laApl.ventanaG.canvas.pMayorPx.x = coorX[0];
                    laApl.ventanaG.canvas.pMenorPx.y = laApl.ventanaG.canvas.pMayorPx.y = coorY[0];
                    System.out.println("menorpx1=" + laApl.ventanaG.canvas.pMenorPx.x);
                    primer = false;
                }
                // Each vertex can widen the pixel bounds on the canvas and in the application and
                // records the matching map coordinate. Because y is flipped, the smallest pixel y
                // pairs with the largest map y.
                if (coorX[i] < laApl.ventanaG.canvas.pMenorPx.x) {
                    laApl.pMenorUTM.x = ejex[i];
                    laApl.pMenorPx2.x = coorX[i];
                    laApl.ventanaG.canvas.pMenorPx.x = coorX[i];

                }
                if (coorY[i] < laApl.ventanaG.canvas.pMenorPx.y) {
                    laApl.pMenorUTM.y = ejey[i];
                    laApl.pMenorPx2.y = coorY[i];
                    laApl.ventanaG.canvas.pMenorPx.y = coorY[i];

                }
                if (coorX[i] > laApl.ventanaG.canvas.pMayorPx.x) {
                    laApl.pMayorUTM.x = ejex[i];
                    laApl.pMayorPx2.x = coorX[i];
                    laApl.ventanaG.canvas.pMayorPx.x = coorX[i];

                }
                if (coorY[i] > laApl.ventanaG.canvas.pMayorPx.y) {
                    laApl.pMayorUTM.y = ejey[i];
                    laApl.pMayorPx2.y = coorY[i];
                    laApl.ventanaG.canvas.pMayorPx.y = coorY[i];
                }

            }
        } else {
            // Later geometries transform every vertex, including the first. If seeding happens in
            // this branch, the maximum pixel point is written through this object's pMayorPx field
            // rather than the canvas's.
            for (int i = 0; i < ejex.length; i++) {
                double x2 = (ejex[i] - laApl.ventanaG.canvas.iniciox) * 1.0 * laApl.ventanaG.canvas.escala;
                double y2 = (laApl.ventanaG.canvas.inicioy - ejey[i]) * 1.0 * laApl.ventanaG.canvas.escala;

                coorX[i] = laApl.ventanaG.canvas.origenx + x2;
                coorY[i] = laApl.ventanaG.canvas.origeny + y2;
                if (primer == true) {
                    laApl.pMenorUTM.x = laApl.pMayorUTM.x = ejex[0];
                    laApl.pMenorUTM.y = laApl.pMayorUTM.y = ejey[0];
                    laApl.pMenorPx2.x = laApl.pMayorPx2.x = coorX[0];
                    laApl.pMenorPx2.y = laApl.pMayorPx2.y = coorY[0];
                    laApl.ventanaG.canvas.pMenorPx.x = pMayorPx.x = coorX[i];
                    laApl.ventanaG.canvas.pMenorPx.y = pMayorPx.y = coorY[i];
                    System.out.println("menorpx2=" + laApl.ventanaG.canvas.pMenorPx.x);
                    primer = false;
                }

                if (coorX[i] < laApl.ventanaG.canvas.pMenorPx.x) {
                    laApl.pMenorUTM.x = ejex[i];
                    laApl.pMenorPx2.x = coorX[i];
                    laApl.ventanaG.canvas.pMenorPx.x = coorX[i];

                }
                if (coorY[i] < laApl.ventanaG.canvas.pMenorPx.y) {
                    laApl.pMenorUTM.y = ejey[i];
                    laApl.pMenorPx2.y = coorY[i];
                    laApl.ventanaG.canvas.pMenorPx.y = coorY[i];

                }
                if (coorX[i] > laApl.ventanaG.canvas.pMayorPx.x) {
                    laApl.pMayorUTM.x = ejex[i];
                    laApl.pMayorPx2.x = coorX[i];
                    laApl.ventanaG.canvas.pMayorPx.x = coorX[i];

                }
                if (coorY[i] > laApl.ventanaG.canvas.pMayorPx.y) {
                    laApl.pMayorUTM.y = ejey[i];
                    laApl.pMayorPx2.y = coorY[i];
                    laApl.ventanaG.canvas.pMayorPx.y = coorY[i];
                }

            }
        }
        poligonoD poli2 = new poligonoD(coorX, coorY);
        
        Path2D.Double triangulo = new poligonoD(ejex, ejey).getPoligono();
        Rectangle2D.Double shape2 = new Rectangle2D.Double();
        shape2 = (Rectangle2D.Double) triangulo.getBounds2D();
        Path2D.Double triangulo2 = new poligonoD(coorX, coorY).getPoligono();

        Rectangle2D.Double shape3 = new Rectangle2D.Double();
        shape3 = (Rectangle2D.Double) triangulo2.getBounds2D();
        // Pixel width is map width times escala, so, up to rounding, the ratio is 1/escala and
        // escVis is 1/(35 * escala) for any shape. For example, escala 0.5 gives about 0.0571,
        // shown as 1:5714. A shape of zero width gives NaN.
        laApl.ventanaG.canvas.escVis = (shape2.getWidth() / shape3.getWidth()) / 35;
        laApl.escVisF =  (float)shape2.getWidth() /(float)shape3.getWidth() / 35.0f;


        System.out.println("escvis.....=" + laApl.ventanaG.canvas.escVis);
        BigDecimal bd = new BigDecimal(laApl.ventanaG.canvas.escVis);
        // The scale text is updated after every geometry, using the same rule consultaBBOX applies
        // at the end.
        double valEscala = laApl.ventanaG.canvas.escVis * 100000;
        BigDecimal escala = new BigDecimal(valEscala);
        escala = escala.setScale(4, BigDecimal.ROUND_HALF_EVEN);
        if (valEscala >= 1) {
            escala = new BigDecimal(valEscala);
            escala = escala.setScale(0, BigDecimal.ROUND_HALF_EVEN);
            laApl.txtEscala.setText("1:" + escala);
        } else if (valEscala < 1) {
            valEscala = 1 / valEscala;
            laApl.txtEscala.setText((int)valEscala + ":1");
        }
        laApl.txtEscala.updateUI();
        numElems++;
        return poli2;
    }

    /**
     * Copies a JTS line's vertices into x and y arrays and converts them to pixels using the same
     * formulas and shared anchor as transfCoordenadas. When vx1 is 0, the canvas axes come from
     * the extent gathered by encontrarExtentMaximo, so a whole-layer query needs that method to
     * run first.
     */
    public poligonoD transfCoordenadasJTS(LineString pol) {
        Coordinate[] coordenadas = pol.getCoordinates();
        double[] coorX;
        double[] coorY;

        coorX = new double[pol.getNumPoints()];
        coorY = new double[pol.getNumPoints()];
        for (int i = 0; i < pol.getNumPoints(); i++) {
            coorX[i] = coordenadas[i].x;
            coorY[i] = coordenadas[i].y;
        }

        Rectangle ven = laApl.ventanaG.canvas.getBounds();
        if (vx1 == 0) {
            laApl.ventanaG.canvas.ejexMayor = this.extentMayorX;
            laApl.ventanaG.canvas.ejeyMayor = this.extentMayorY;
            laApl.ventanaG.canvas.ejexMenor = this.extentMenorX;
            laApl.ventanaG.canvas.ejeyMenor = this.extentMenorY;
        } else {
            laApl.ventanaG.canvas.ejexMayor = vx2;
            laApl.ventanaG.canvas.ejeyMayor = vy1;
            laApl.ventanaG.canvas.ejexMenor = vx1;
            laApl.ventanaG.canvas.ejeyMenor = vy2;
        }

        double ancho = (laApl.ventanaG.canvas.ejexMayor - laApl.ventanaG.canvas.ejexMenor) / ven.width;
        double alto = (laApl.ventanaG.canvas.ejeyMayor - laApl.ventanaG.canvas.ejeyMenor) / ven.height;

        // Uses the same first-vertex re-anchoring as transfCoordenadas. Because numElems starts at
        // 0 for each new object, this happens once per query object.
        if (numElems == 0) {
            if (laApl.ventanaG.canvas.iniciox > coorX[0]) {
                double nuevox = laApl.ventanaG.canvas.origenx + (coorX[0] - laApl.ventanaG.canvas.iniciox) * 1.0 * laApl.ventanaG.canvas.escala;
                double dif = laApl.ventanaG.canvas.origenx - nuevox;
                laApl.ventanaG.canvas.origenx = laApl.ventanaG.canvas.origenx - dif;

            } else if (laApl.ventanaG.canvas.iniciox < coorX[0]) {
                double nuevox = laApl.ventanaG.canvas.origenx + ((coorX[0] - laApl.ventanaG.canvas.iniciox) * 1.0) * laApl.ventanaG.canvas.escala;
                double dif = nuevox - laApl.ventanaG.canvas.origenx;
                laApl.ventanaG.canvas.origenx = laApl.ventanaG.canvas.origenx + dif;
            }
            if (laApl.ventanaG.canvas.inicioy > coorY[0]) {
                double nuevoy = laApl.ventanaG.canvas.origeny + (laApl.ventanaG.canvas.inicioy - coorY[0]) * 1.0 * laApl.ventanaG.canvas.escala;
                double dif = laApl.ventanaG.canvas.origeny - nuevoy;
                laApl.ventanaG.canvas.origeny = laApl.ventanaG.canvas.origeny + dif;
            } else if (laApl.ventanaG.canvas.inicioy < coorY[0]) {
                double nuevoy = laApl.ventanaG.canvas.origeny + (laApl.ventanaG.canvas.inicioy - coorY[0]) * 1.0 * laApl.ventanaG.canvas.escala;
                double dif = nuevoy - laApl.ventanaG.canvas.origeny;
                laApl.ventanaG.canvas.origeny = laApl.ventanaG.canvas.origeny - dif;
            }

            laApl.ventanaG.canvas.iniciox = coorX[0];
            laApl.ventanaG.canvas.inicioy = coorY[0];
            laApl.ventanaG.canvas.ajustarRango(laApl.ventanaG.canvas.ejexMenor, laApl.ventanaG.canvas.ejeyMayor, laApl.ventanaG.canvas.ejexMayor, laApl.ventanaG.canvas.ejeyMenor);

        }

        double[] coorX2;
        double[] coorY2;

        coorX2 = new double[coorX.length];
        coorY2 = new double[coorX.length];

        if (numElems == 0) {
            System.out.println("origenx..........=" + laApl.ventanaG.canvas.origenx);
            coorX2[0] = laApl.ventanaG.canvas.origenx;
            coorY2[0] = laApl.ventanaG.canvas.origeny;

            for (int i = 1; i < coorX.length; i++) {
                double x2 = (coorX[i] - laApl.ventanaG.canvas.iniciox) * 1.0 * laApl.ventanaG.canvas.escala;
                double y2 = (laApl.ventanaG.canvas.inicioy - coorY[i]) * 1.0 * laApl.ventanaG.canvas.escala;
                coorX2[i] = laApl.ventanaG.canvas.origenx + x2;
                coorY2[i] = laApl.ventanaG.canvas.origeny + y2;
                if (primer == true) {
                    laApl.pMenorUTM.x = laApl.pMayorUTM.x = coorX[0];
                    laApl.pMenorUTM.y = laApl.pMayorUTM.y = coorY[0];
                    laApl.pMenorPx2.x = laApl.pMayorPx2.x = coorX2[0];
                    laApl.pMenorPx2.y = laApl.pMayorPx2.y = coorY2[0];
                    laApl.ventanaG.canvas.pMenorPx.x = laApl.ventanaG.canvas.pMayorPx.x = coorX2[0];
                    laApl.ventanaG.canvas.pMenorPx.y = laApl.ventanaG.canvas.pMayorPx.y = coorY2[0];
                    System.out.println("menorpx1=" + laApl.ventanaG.canvas.pMenorPx.x);
                    primer = false;
                }
                if (coorX2[i] < laApl.ventanaG.canvas.pMenorPx.x) {
                    laApl.pMenorUTM.x = coorX[i];
                    laApl.pMenorPx2.x = coorX2[i];
                    laApl.ventanaG.canvas.pMenorPx.x = coorX2[i];

                }
                if (coorY2[i] < laApl.ventanaG.canvas.pMenorPx.y) {
                    laApl.pMenorUTM.y = coorY[i];
                    laApl.pMenorPx2.y = coorY2[i];
                    laApl.ventanaG.canvas.pMenorPx.y = coorY2[i];

                }
                if (coorX2[i] > laApl.ventanaG.canvas.pMayorPx.x) {
                    laApl.pMayorUTM.x = coorX[i];
                    laApl.pMayorPx2.x = coorX2[i];
                    laApl.ventanaG.canvas.pMayorPx.x = coorX2[i];

                }
                if (coorY2[i] > laApl.ventanaG.canvas.pMayorPx.y) {
                    laApl.pMayorUTM.y = coorY[i];
                    laApl.pMayorPx2.y = coorY2[i];
                    laApl.ventanaG.canvas.pMayorPx.y = coorY2[i];
                }

            }
        } else {
            for (int i = 0; i < coorX.length; i++) {
                double x2 = (coorX[i] - laApl.ventanaG.canvas.iniciox) * 1.0 * laApl.ventanaG.canvas.escala;
                double y2 = (laApl.ventanaG.canvas.inicioy - coorY[i]) * 1.0 * laApl.ventanaG.canvas.escala;

                coorX2[i] = laApl.ventanaG.canvas.origenx + x2;
                coorY2[i] = laApl.ventanaG.canvas.origeny + y2;
                if (primer == true) {
                    laApl.pMenorUTM.x = laApl.pMayorUTM.x = coorX[0];
                    laApl.pMenorUTM.y = laApl.pMayorUTM.y = coorY[0];
                    laApl.pMenorPx2.x = laApl.pMayorPx2.x = coorX2[0];
                    laApl.pMenorPx2.y = laApl.pMayorPx2.y = coorY2[0];
                    laApl.ventanaG.canvas.pMenorPx.x = pMayorPx.x = coorX2[i];
                    laApl.ventanaG.canvas.pMenorPx.y = pMayorPx.y = coorY2[i];
                    System.out.println("menorpx2=" + laApl.ventanaG.canvas.pMenorPx.x);
                    primer = false;
                }

                if (coorX2[i] < laApl.ventanaG.canvas.pMenorPx.x) {
                    laApl.pMenorUTM.x = coorX[i];
                    laApl.pMenorPx2.x = coorX2[i];
                    laApl.ventanaG.canvas.pMenorPx.x = coorX2[i];

                }
                if (coorY2[i] < laApl.ventanaG.canvas.pMenorPx.y) {
                    laApl.pMenorUTM.y = coorY[i];
                    laApl.pMenorPx2.y = coorY2[i];
                    laApl.ventanaG.canvas.pMenorPx.y = coorY2[i];

                }
                if (coorX2[i] > laApl.ventanaG.canvas.pMayorPx.x) {
                    laApl.pMayorUTM.x = coorX[i];
                    laApl.pMayorPx2.x = coorX2[i];
                    laApl.ventanaG.canvas.pMayorPx.x = coorX2[i];

                }
                if (coorY2[i] > laApl.ventanaG.canvas.pMayorPx.y) {
                    laApl.pMayorUTM.y = coorY[i];
                    laApl.pMayorPx2.y = coorY2[i];
                    laApl.ventanaG.canvas.pMayorPx.y = coorY2[i];
                }

            }
        }

        Path2D.Double triangulo = new poligonoD(coorX, coorY).getPoligono();
        Rectangle2D.Double shape2 = new Rectangle2D.Double();
        shape2 = (Rectangle2D.Double) triangulo.getBounds2D();
        Path2D.Double triangulo2 = new poligonoD(coorX2, coorY2).getPoligono();
        Rectangle2D.Double shape3 = new Rectangle2D.Double();
        shape3 = (Rectangle2D.Double) triangulo2.getBounds2D();
        // The guard skips shapes of zero map width, such as points and vertical lines, and leaves
        // escVis at its previous value. When computed, the value is still 1/(35 * escala).
        if (shape2.getWidth() != 0) {
            laApl.ventanaG.canvas.escVis = (shape2.getWidth() / shape3.getWidth()) / 35;
            laApl.escVisF =  (float)shape2.getWidth() /(float)shape3.getWidth() / 35.0f;
        }

        // The counter rises after every line, ring or point, so for a first polygon only its
        // exterior ring re-anchors the transform and its holes use the settled origin.
        numElems++;
        // Returns a new poligonoD in pixel coordinates; the JTS line passed in is left unchanged.
        return new poligonoD(coorX2, coorY2);
    }
}
