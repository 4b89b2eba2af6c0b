/*
 * Lets the user pick features of one map layer by clicking, keeps the picked features, and draws
 * their outlines and vertices on the map canvas. setPropiedades must run first, because
 * encontrarExtentMaximo, consultaPunto and configurarDataStore all read infoServidor and tabla.
 * consultaPunto queries the data store at a map point and adds or removes the hits in four
 * index-aligned lists. dibujarSeleccionados and buscarPuntosObjetos pass each kept feature's
 * geometry to the tratar methods, which turn it into screen coordinates through
 * transfCoordenadasJTS and, when asked, stroke it with dibujar. The conversion reads and rewrites
 * the canvas's origin, anchor and extent fields, so every conversion changes shared view state.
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
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;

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
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.PropertyType;
import org.opengis.filter.Filter;

public class VS_SeleccionGeometrias implements Serializable {

    /**
     * Returned as is by consultaPunto and obtenerPoligonos.
     */
    ArrayList lstPoligonos = new ArrayList();
    boolean ajustarRango = false;
    aplicacion laApl;
    double vx1, vy1, vx2, vy2;
    String consulta = "";
    Color colorR, colorRellenoR;
    int grosor, estilo, colorRelleno, tipo = 6, esRelleno = 1, nivel;
    TipoGradiente gradiente;
    String tabla, nombreCapa, texto;
    int numCapa, gid;
    double textoAncho, textoAlto, textoAngulo;
    DefaultMutableTreeNode nodo;
    boolean esAgujero = false;
    String filtroSQL = "";
    VS_ServidorBD infoServidor;
    DataStore dataStore = null;
    ArrayList lstFeatures = new ArrayList();
    ReferencedEnvelope envelopeMax;
    /**
     * Counts calls to transfCoordenadasJTS; while it is zero, the next conversion re-anchors the
     * canvas origin at that geometry's first coordinate.
     */
    int numElems = 0;
    Point2D.Double pMayorPx, pMenorPx;
    double ejex[], ejey[], iniciox, inicioy, escala = 1, escalaReal = 0;
    double origenx = 0, origeny = 0;
    /**
     * Stays true until the first converted vertex seeds the canvas's minimum and maximum points,
     * pixel and map alike.
     */
    boolean primer = true;
    Point2D.Double pMenorUTM, pMayorUTM, pMenorPixel, pMayorPixel, pMenorPx2, pMayorPx2;
    Polygon polVista = null;
    boolean encontradaEscala = false;
    /**
     * Start values so that the first envelope read by encontrarExtentMaximo replaces the minima,
     * and any positive maximum replaces the zero maxima.
     */
    double extentMayorX = 0, extentMayorY = 0, extentMenorX = 999999999, extentMenorY = 999999999;
    double distanciaPixel;
    Graphics2D g;
    /**
     * Incremented once for each line, point and polygon processed; dibujar repaints the whole
     * canvas and resets it once it passes 5000.
     */
    int refresco = 0;    // para evitar repintar frecuentemente
    ArrayList lstNombreCapa = new ArrayList();
    /**
     * lstFeature, lstFeatureID, lstFeatureSource and lstNumCapa hold one entry per selected
     * feature at the same index, so any add or remove must touch all four together.
     */
    ArrayList lstFeature = new ArrayList();
    ArrayList lstFeatureID = new ArrayList();
    ArrayList lstFeatureSource = new ArrayList();
    ArrayList lstNumCapa = new ArrayList();
    double xp, yp;
    JComboBox elCombo;
    JDialog elFrame;
    /**
     * Set by buscarPuntosObjetos when a vertex lies within reach of the cursor: the vertex, its
     * feature and source, the layer number and the index in lstFeature.
     */
    Coordinate coordSelV;
    Feature featureSelV, featureSelV1;
    Point2D.Double puntoSelV, puntoSelVA, puntoSelVP;
    int indiceSelV, indiceSelV1, numCapaSelV;
    SimpleFeatureSource featureSourceSelV, featureSourceSelV1;
    VS_VentanaVista ventanaVista;
    VS_CanvasMapa canvas;
    VS_FrameNavMapa ventanaG;

    /**
     * Copies the canvas's scale, origin and extent values at construction time, so later changes
     * to the primitive fields on the canvas are not seen here.
     */
    public VS_SeleccionGeometrias(aplicacion ap, VS_VentanaVista ventanaVista) {
        this.laApl = ap;
        this.ventanaVista = ventanaVista;
        this.canvas = ventanaVista.ventanaG.canvas;
        this.ventanaG = ventanaVista.ventanaG;

        pMayorPx = ventanaVista.ventanaG.canvas.pMayorPx;
        pMenorPx = ventanaVista.ventanaG.canvas.pMenorPx;
        iniciox = ventanaVista.ventanaG.canvas.iniciox;
        inicioy = ventanaVista.ventanaG.canvas.inicioy;
        origenx = ventanaVista.ventanaG.canvas.origenx;
        origeny = ventanaVista.ventanaG.canvas.origeny;
        escala = ventanaVista.ventanaG.canvas.escala;
        pMayorUTM = ventanaVista.ventanaG.canvas.pMayorUTM;
        pMenorUTM = ventanaVista.ventanaG.canvas.pMenorUTM;
        pMenorPx2 = ventanaVista.ventanaG.canvas.pMenorPx2;
        pMayorPx2 = ventanaVista.ventanaG.canvas.pMayorPx2;
        distanciaPixel = ventanaVista.ventanaG.canvas.distanciaPixel;
        // The canvas gets fresh (0,0) extent points for the conversions below to fill; the
        // pMayorPx and pMenorPx fields here still point to the previous objects.
        ventanaVista.ventanaG.canvas.pMayorPx = new Point2D.Double(0, 0);
        ventanaVista.ventanaG.canvas.pMenorPx = new Point2D.Double(0, 0);

        // Every stroke made by dibujar goes to this context, with antialiasing on.
        g = (Graphics2D) ventanaVista.ventanaG.canvas.i.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The slider value is scaled to an opacity fraction, so a value of 60 gives 0.6.
        float vac = ventanaVista.ventanaG.valorSlide / 100.0F;
        System.out.println("vac=" + vac);
        AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, vac);
    }

    /**
     * Widens the running extent fields with the bounds of the current table; on IOException they
     * stay as they were.
     */
    public void encontrarExtentMaximo() {
        try {
            dataStore = (DataStore) laApl.lstDataStores.get(infoServidor.numConexion);
            // For a shapefile store the loop leaves tabla set to the last type name the store
            // reports.
            if (infoServidor.tipoServidor.equals("SHAPEFILE")) {
                String[] typeNames = dataStore.getTypeNames();
                for (int i = 0; i < typeNames.length; i++) {
                    tabla = typeNames[i];
                }
            }

            SimpleFeatureSource spf = (SimpleFeatureSource) dataStore.getFeatureSource(tabla);
            ReferencedEnvelope ex = spf.getBounds();
            // Each side is compared on its own: with extentMayorX at 0 and bounds whose maxX is
            // 430000, extentMayorX becomes 430000, and a later layer with maxX 420000 leaves it
            // there.
            if (ex.getMaxX() > extentMayorX) {
                extentMayorX = ex.getMaxX();
            }
            if (ex.getMaxY() > extentMayorY) {
                extentMayorY = ex.getMaxY();
            }
            if (ex.getMinX() < extentMenorX) {
                extentMenorX = ex.getMinX();
            }
            if (ex.getMinY() < extentMenorY) {
                extentMenorY = ex.getMinY();
            }

        } catch (IOException ex) {
        }


    }

    /**
     * Snaps the cursor to a vertex of the selected features. Each feature's geometry is converted
     * to screen points with drawing off, and the first vertex found within 8 pixels of (xd, yd) is
     * recorded, marked and returned; without a hit the cursor point itself comes back.
     */
    public Point2D.Double buscarPuntosObjetos(int xd, int yd, double xUTM, double yUTM, Graphics graphics) {
        poligonoD poli = null;
        int encontrado = 0;

        int nelems = 0;
        for (int i = 0; i < lstFeature.size(); i++) {

            Feature lpf = (Feature) lstFeature.get(i);
            SimpleFeatureSource featureSource = (SimpleFeatureSource) lstFeatureSource.get(i);
            SimpleFeature gg = (SimpleFeature) lpf;
            int ncapa = (Integer) lstNumCapa.get(i);

            Object geom = gg.getDefaultGeometry();
            poli = null;

            // The exact class is compared, so subclasses and other geometry types such as
            // MultiPoint leave poli null and the feature is skipped.
            if (geom.getClass() == MultiPolygon.class) {
                System.out.println("Es multipoligono");
                poli = tratarMultiPoligono((MultiPolygon) gg.getDefaultGeometry(), lpf.getIdentifier().getID(), false);
            } else if (geom.getClass() == com.vividsolutions.jts.geom.Polygon.class) {
                System.out.println("Es poligono");
                poli = tratarPoligono((com.vividsolutions.jts.geom.Polygon) gg.getDefaultGeometry(), lpf.getIdentifier().getID(), false);
            } else if (geom.getClass() == MultiLineString.class) {
                System.out.println("Es MultiLineString");
                poli = tratarMultiLinea((MultiLineString) gg.getDefaultGeometry(), lpf.getIdentifier().getID(), false);
            } else if (geom.getClass() == LineString.class) {
                System.out.println("Es LineString");
                poli = tratarLinea((LineString) gg.getDefaultGeometry(), lpf.getIdentifier().getID(), false);
            } else if (geom.getClass() == Point.class) {
                System.out.println("Es Punto");
                poli = tratarPunto((Point) gg.getDefaultGeometry(), lpf.getIdentifier().getID(), false);
            }


            if (poli == null) {
                continue;
            }
            int nelem = 0;
            double xVertice, yVertice;
            // Once a vertex is found, this test also stops the vertex scan of every later feature,
            // although those features are still converted above.
            for (int j = 0; j < poli.npoints && encontrado == 0; j++) {

                xVertice = poli.xDPoints[j];
                yVertice = poli.yDPoints[j];
                // Plain Euclidean distance in pixels: a vertex at (103,104) lies 5 from a cursor
                // at (100,100) and is taken; one at (108,106) lies 10 away and is not.
                if (new Point2D.Double(xd, yd).distance(xVertice, yVertice) < 8) {
                    System.out.println("Encontrado punto");
                    this.puntoSelV = new Point2D.Double(xVertice, yVertice);
                    this.featureSelV = lpf;
                    this.featureSourceSelV = featureSource;
                    this.numCapaSelV = ncapa;
                    indiceSelV = i;
                    encontrado = 1;
                    Graphics2D g2 = (Graphics2D) graphics;
                    g2.setColor(Color.red);
                    // In XOR mode, drawing the same shape a second time restores the pixels under
                    // it, so repeated calls can remove these markers.
                    g2.setXORMode(Color.lightGray);

                    // pinta el círculo de selección
                    RoundRectangle2D.Double cirS = new RoundRectangle2D.Double(xUTM - 5, yUTM - 5, 10, 10, 0, 0);
                    if (ventanaVista.ventanaG.canvas.empiezaMV) {
                        g2.fill(cirS); // pinta la forma
                    } else {
                        g2.draw(cirS); // pinta los límites de la forma
                    }

                    // pinta el círculo de la geometría
                    RoundRectangle2D.Double cir = new RoundRectangle2D.Double(xVertice - 5, yVertice - 5, 10, 10, 0, 0);
                    g2.draw(cir); // pinta los límites de la forma

                    // The found vertex becomes the canvas anchor point.
                    ventanaVista.ventanaG.canvas.anclax = xVertice;
                    ventanaVista.ventanaG.canvas.anclay = yVertice;

                }
                nelem++;
            }
        }
        if (encontrado != 0) {
            return puntoSelV;
        } else {
            return (new Point2D.Double(xd, yd));
        }
    }

    /**
     * Queries the current table at a map point and updates the selection. With controlado true,
     * features not yet selected are added; with it false, features already selected are removed. A
     * feature that is already selected when controlado is true, or not selected when it is false,
     * is left as it is. IO and CQL errors end the query without any change after the failure
     * point.
     */
    public ArrayList consultaPunto(double xp1, double yp1, boolean controlado) {

        this.xp = xp1;
        this.yp = yp1;

        // WKT built from the doubles' string forms, e.g. (430000.5, 4580000) gives "Point(430000.5
        // 4580000.0)".
        String gFiltro = "Point(" + xp1 + " " + yp1 + ")";
        System.out.println("punto es........=" + gFiltro);
        aplicacion ap = laApl;

        // The store comes from the application's list by connection number, replacing any store
        // set by configurarDataStore.
        dataStore = (DataStore) ap.lstDataStores.get(infoServidor.numConexion);
        try {
            if (infoServidor.tipoServidor.equals("SHAPEFILE")) {
                String[] typeNames = dataStore.getTypeNames();
                for (int i = 0; i < typeNames.length; i++) {
                    tabla = typeNames[i];
                }
            }

            SimpleFeatureSource featureSource = (SimpleFeatureSource) dataStore.getFeatureSource(tabla);
            // The name of the schema's geometry attribute is used in the CQL text, so the filter
            // names the real geometry column.
            String nombreGeom = dataStore.getSchema(tabla).getGeometryDescriptor().getName().toString();
            Filter filter;

            System.out.println("pasaa..........................." + xp + "," + vx1);

            // MYSQL and ORACLE get a CONTAINS test; all other server types get DWITHIN with a
            // distance of 0 meters.
            if (infoServidor.tipoServidor.equals("MYSQL") || infoServidor.tipoServidor.equals("ORACLE")) {
                filter = CQL.toFilter("CONTAINS(" + nombreGeom + "," + gFiltro + ")");
            } else {
                filter = CQL.toFilter("DWITHIN(" + nombreGeom + "," + gFiltro + ",0,meters)");
            }

            SimpleFeatureCollection collection = (SimpleFeatureCollection) featureSource.getFeatures(filter);
            SimpleFeatureIterator iterator = (SimpleFeatureIterator) collection.features();
            System.out.println("iteraror collection=......................" + collection.size());

            try {
                int ncomp = 0;
                while (iterator.hasNext()) {
                    Feature lpf = (Feature) iterator.next();

                    SimpleFeature gg = (SimpleFeature) lpf;

                    String gfiltro = lpf.getIdentifier().toString();
                    // Membership is checked by the identifier's string form, so the same feature
                    // fetched again counts as a duplicate.
                    if (lstFeatureID.contains(lpf.getIdentifier().toString())) {
                        System.out.println("Feature ya está seleccionado");
                        if (!controlado) {

                            // The index is taken from the ID list and used for all four lists,
                            // which keeps them aligned.
                            int indice = lstFeatureID.indexOf(gfiltro);
                            lstFeature.remove(indice);
                            lstFeatureID.remove(indice);
                            lstFeatureSource.remove(indice);
                            lstNumCapa.remove(indice);
                            System.out.println("lstFeature=" + lstFeature.size() + ", indice=" + indice);
                        }
                    } else {
                        System.out.println("Feature no está seleccionado");
                        if (controlado) {
                            ncomp = lstFeature.indexOf(lpf);
                            lstFeature.add((Feature) lpf);
                            lstFeatureID.add(lpf.getIdentifier().toString());
                            lstFeatureSource.add(featureSource);
                            // Records the layer number currently set through setPropiedades.
                            lstNumCapa.add(numCapa);
                        }
                    }

                }

            } finally {
                // Closing through the collection releases the iterator's resources even when the
                // loop throws.
                collection.close(iterator);
            }


        } catch (IOException e) {
        } catch (CQLException ex) {
        }
        return lstPoligonos;
    }

    /**
     * Draws every selected feature and then repaints the canvas. A property typed as the general
     * Geometry makes it try the default geometry as multipolygon, polygon, multiline, line and
     * then point, moving on whenever a cast or call fails. Properties typed as one of those five
     * classes are drawn from the property's own value.
     */
    public void dibujarSeleccionados() {
        for (int i = 0; i < lstFeature.size(); i++) {
            Feature lpf = (Feature) lstFeature.get(i);
            SimpleFeature gg = (SimpleFeature) lpf;

            Object[] propiedades = lpf.getValue().toArray();

            for (int j = 0; j < propiedades.length; j++) {
                PropertyType tipoPropiedad = ((Property) propiedades[j]).getType();
                if (tipoPropiedad.getBinding() == Geometry.class) {

                    try {
                        tratarMultiPoligono((MultiPolygon) gg.getDefaultGeometry(), lpf.getIdentifier().getID(), true);
                    } catch (Exception ex) {
                        try {
                            tratarPoligono((com.vividsolutions.jts.geom.Polygon) gg.getDefaultGeometry(), lpf.getIdentifier().getID(), true);
                        } catch (Exception ex1) {
                            try {
                                tratarMultiLinea((MultiLineString) gg.getDefaultGeometry(), lpf.getIdentifier().getID(), true);
                            } catch (Exception ex2) {

                                try {
                                    tratarLinea((LineString) gg.getDefaultGeometry(), lpf.getIdentifier().getID(), true);
                                } catch (Exception ex3) {

                                    // Last fallback, outside any try: a failure here leaves the
                                    // method.
                                    tratarPunto((Point) gg.getDefaultGeometry(), lpf.getIdentifier().getID(), true);
                                }
                            }
                        }
                    }
                }

                if (tipoPropiedad.getBinding() == MultiPolygon.class) {
                    tratarMultiPoligono((MultiPolygon) ((Property) propiedades[j]).getValue(), lpf.getIdentifier().getID(), true);
                }
                if (tipoPropiedad.getBinding() == com.vividsolutions.jts.geom.Polygon.class) {
                    tratarPoligono((com.vividsolutions.jts.geom.Polygon) ((Property) propiedades[j]).getValue(), lpf.getIdentifier().getID(), true);
                }
                if (tipoPropiedad.getBinding() == MultiLineString.class) {
                    tratarMultiLinea((MultiLineString) ((Property) propiedades[j]).getValue(), lpf.getIdentifier().getID(), true);
                }
                if (tipoPropiedad.getBinding() == LineString.class) {
                    tratarLinea((LineString) ((Property) propiedades[j]).getValue(), lpf.getIdentifier().getID(), true);
                }
                if (tipoPropiedad.getBinding() == Point.class) {
                    tratarPunto((Point) ((Property) propiedades[j]).getValue(), lpf.getIdentifier().getID(), true);
                }
            }
        }

        // Repaints the canvas once, after every feature has been drawn.
        ventanaVista.ventanaG.canvas.paint(ventanaVista.ventanaG.canvas.getGraphics());
    }

    /**
     * Stores the current style, table, filter, gid, layer number and tree node in a new
     * ConversorPoligonoPostgis appended to lstFeatures.
     */
    public void guardarFeatures(Feature lf) {
        ConversorPoligonoPostgis poligono = new ConversorPoligonoPostgis();
        poligono.setColorR(colorR);
        poligono.setColorRellenoR(colorRellenoR);
        poligono.setGrosor(grosor);
        poligono.setEstilo(estilo);
        poligono.setNivel(nivel);
        poligono.setColorEsRelleno(esRelleno);
        poligono.setGradiente(gradiente);
        poligono.setTabla(tabla);
        poligono.setFiltro(filtroSQL);
        poligono.setGid(gid);
        poligono.setNumCapa(numCapa);
        poligono.setNodo(nodo);
        lstFeatures.add(poligono);
    }

    /**
     * Converts each member polygon; the first becomes the result and the others are added to it
     * through appendHole. With no members the result is null, which buscarPuntosObjetos skips.
     */
    public poligonoD tratarMultiPoligono(MultiPolygon mpgon, String idfeature, boolean dibujado) {
        poligonoD poli = null;
        com.vividsolutions.jts.geom.Polygon pgon;
        for (int i = 0; i < mpgon.getNumGeometries(); i++) {
            pgon = (com.vividsolutions.jts.geom.Polygon) mpgon.getGeometryN(i);
            poligonoD pol = tratarPoligono(pgon, idfeature, dibujado);
            if (poli == null) {
                poli = pol;
            } else {
                poli.appendHole(pol);
            }
        }
        return poli;
    }

    /**
     * Strokes a converted shape by kind: 0 polygon, 1 line, 2 point. Style 0 gives a solid 3-pixel
     * stroke; any other style gives a dashed stroke of width grosor whose dash length is twice the
     * style, e.g. style 3 gives 6-pixel dashes with 6-pixel gaps and a dash phase of 5.
     */
    public void dibujar(poligonoD poli, int tipo) {
        BasicStroke stroke;
        boolean esRelleno = true;
        float[] dash = new float[1];
        dash[0] = 0;
        if (this.estilo == 0) {
            stroke = new BasicStroke(3);
        } else {
            dash[0] = (float) (estilo * 2);
            stroke = new BasicStroke(this.grosor, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 5);
        }

        g.setStroke(stroke);



        switch (tipo) {

            case 0:  //poligono
                if (esRelleno) {
                    g.setColor(this.colorRellenoR);
                    if (gradiente.esGradiente) {
                        java.awt.Rectangle r = poli.getPoligono().getBounds();
                        java.awt.GradientPaint gradient = new java.awt.GradientPaint(r.x, r.y, gradiente.colorI, r.x + r.width, r.y, gradiente.colorF);
                        g.setPaint(gradient);
                    }
                }
                // The polygon outline is stroked in orange whatever fill colour was set just
                // before.
                g.setColor(Color.orange);

                g.draw(poli.getPoligono());

                break;
            case 1:  //linea
                // Lines always use a solid 3-pixel stroke, replacing the styled stroke set above.
                BasicStroke strokeN = new BasicStroke(3);
                g.setStroke(strokeN);
                g.setColor(Color.orange);
                g.draw(poli.getPoligono());
                break;

            case 2:  //punto
                // A point reaches here as a two-vertex path on one spot; the 7-pixel dark red
                // stroke is what gives it a visible size.
                BasicStroke strokeP = new BasicStroke(7);
                g.setStroke(strokeP);
                g.setColor(new Color(102, 0, 0));
                g.draw(poli.getPoligono());
                break;
        }

        // Forces a full canvas repaint after every 5000 processed shapes.
        if (refresco > 5000) {
            ventanaVista.ventanaG.canvas.paint(ventanaVista.ventanaG.canvas.getGraphics());
            refresco = 0;
        }
    }

    /**
     * Converts each member line and adds its shape to the first one's shape; with no members the
     * result is null.
     */
    public poligonoD tratarMultiLinea(MultiLineString mlinea, String idfeature, boolean dibujado) {
        poligonoD poli = null;
        LineString linea;
        for (int i = 0; i < mlinea.getNumGeometries(); i++) {
            linea = (LineString) mlinea.getGeometryN(i);
            poligonoD pol = tratarLinea(linea, idfeature, dibujado);
            if (poli == null) {
                poli = pol;
            } else {
                poli.getPoligono().append(pol.getPoligono(), false);
            }
        }
        return poli;

    }

    /**
     * Converts a line, strokes it when dibujado is true, and then passes each vertex to
     * tratarPunto so the vertices are marked as well. Every vertex call runs its own conversion,
     * so numElems and the canvas extents are updated once per vertex plus once for the line.
     */
    public poligonoD tratarLinea(LineString linea, String idfeature, boolean dibujado) {

        poligonoD poli;
        // Keeps the text after the first dot, so "parcelas.17" becomes "17"; with no dot indexOf
        // gives -1 and the whole ID is kept.
        String idfeature1 = idfeature.substring(idfeature.indexOf(".") + 1);
        poli = transfCoordenadasJTS(linea);
        refresco++;

        if (dibujado) {
            dibujar(poli, 1);
        }
        Coordinate coor[] = linea.getCoordinates();

        for (int j = 0; j < coor.length; j++) {

            // SRID -1 is passed for the rebuilt point.
            Point punto = new Point(coor[j], new PrecisionModel(), -1);
            tratarPunto(punto, idfeature1, dibujado);

        }


        return poli;
    }

    /**
     * A point is wrapped as a two-coordinate LineString on the same spot, since JTS accepts only 0
     * or at least 2 points in a LineString; this lets transfCoordenadasJTS serve points too.
     */
    public poligonoD tratarPunto(Point punto, String idfeature, boolean dibujado) {
        poligonoD poli;
        String idfeature1 = idfeature.substring(idfeature.indexOf(".") + 1);
        Coordinate[] coordenadas = new Coordinate[2];
        coordenadas[0] = punto.getCoordinate();
        coordenadas[1] = punto.getCoordinate();
        LineString linea = new LineString(coordenadas, new PrecisionModel(), 25831);

        poli = transfCoordenadasJTS(linea);
        refresco++;
        // Overwrites the outline colour field, so a later guardarFeatures stores this dark red.
        colorR = new Color(102, 0, 0);
        if (dibujado) {
            dibujar(poli, 2);
        }
        return poli;
    }

    /**
     * Converts the exterior ring, adds each interior ring to it with appendHole, strokes the
     * result as kind 0 when dibujado is true, then marks every vertex of the exterior and then
     * every interior ring through tratarPunto. Only the returned shape holds the rings; each
     * vertex marker is a separate conversion.
     */
    public poligonoD tratarPoligono(com.vividsolutions.jts.geom.Polygon pgon, String idfeature, boolean dibujado) {
        poligonoD poli;
        String idfeature1 = idfeature.substring(idfeature.indexOf(".") + 1);
        LineString exterior = pgon.getExteriorRing();
        double x, y;
        poli = transfCoordenadasJTS(exterior);

        for (int i = 0; i < pgon.getNumInteriorRing(); i++) {
            LineString interior = pgon.getInteriorRingN(i);

            poligonoD poli1 = transfCoordenadasJTS(interior);
            poli.appendHole(poli1);
            System.out.println("encontrado interior=");
            for (int l = 0; l < poli1.npoints; l++) {
                x = poli1.xDPoints[l];
                y = poli1.yDPoints[l];
            }
        }

        refresco++;

        if (dibujado) {
            dibujar(poli, 0);
        }
        for (int k = 0; k < poli.npoints; k++) {
            x = poli.xDPoints[k];
            y = poli.yDPoints[k];

        }

        Coordinate coor[] = exterior.getCoordinates();

        for (int j = 0; j < coor.length; j++) {

            Point punto = new Point(coor[j], new PrecisionModel(), -1);
            tratarPunto(punto, idfeature1, dibujado);

        }

        for (int i = 0; i < pgon.getNumInteriorRing(); i++) {
            Coordinate coor1[] = pgon.getInteriorRingN(i).getCoordinates();

            for (int j = 0; j < coor1.length; j++) {

                Point punto = new Point(coor1[j], new PrecisionModel(), -1);
                tratarPunto(punto, idfeature1, dibujado);

            }
        }
        return poli;
    }

    public ArrayList obtenerPoligonos() {
        return lstPoligonos;
    }

    public void visualizarDatos() {
    }

    /**
     * Lists the collected layer names in a combo box in a non-modal dialog with an Aceptar button
     * that calls visualizarDatos; with no names, no dialog appears.
     */
    public void mostrarDialogoSeleccion() {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        elCombo = new JComboBox();
        for (int i = 0; i < lstNombreCapa.size(); i++) {
            elCombo.addItem(lstNombreCapa.get(i));
        }
        JButton boton = new JButton("Aceptar");
        boton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                visualizarDatos();
            }
        });
        if (lstNombreCapa.size() > 0) {
            elFrame = new JDialog(laApl, "Encontrados", false);
            elFrame.getContentPane().add(elCombo, BorderLayout.CENTER);
            elFrame.getContentPane().add(boton, BorderLayout.NORTH);
            Dimension tam = elFrame.size();
            System.out.println(tam.width);
            Rectangle r = laApl.scroll1.getBounds();
            Rectangle r1 = ventanaVista.ventanaG.getBounds();
            System.out.println(r.x + ", " + r.y + ", " + r.width + ", " + r.height);
            // Placed at screen position (500, 500), then sized to its contents by pack.
            elFrame.move(500, 500);
            System.out.println("pasaaaaaa");
            elFrame.pack();
            elFrame.show();
        }

    }

    /**
     * Stores the layer's settings; the Color parameters g and g2 become the outline and fill
     * colours, and nombreEntidad becomes the table to query.
     */
    public void setPropiedades(VS_ServidorBD infoServidor, DefaultMutableTreeNode nodo,
            int iCapa, String nombreCapa, String nombreEntidad, String fReg,
            Color g, Color g2, TipoGradiente tgrad, int grue, int est) {
        this.infoServidor = infoServidor;
        this.nombreCapa = nombreCapa;
        this.tabla = nombreEntidad;
        this.colorR = g;
        this.colorRellenoR = g2;
        this.gradiente = tgrad;
        this.grosor = grue;
        this.estilo = est;
        this.filtroSQL = fReg;
        this.numCapa = iCapa;
        this.nodo = nodo;
    }

    /**
     * Opens a store from infoServidor: POSTGRESQL through JDBC parameters with dbtype postgis,
     * SHAPEFILE from the file path as a URL. Other server types leave dataStore unchanged.
     * DataStoreFinder yields null when no factory accepts the parameters.
     */
    public void configurarDataStore() {
        try {
            if (this.infoServidor.tipoServidor.equals("POSTGRESQL")) {
                Map parameters = new HashMap();

                parameters.put(JDBCDataStoreFactory.DBTYPE.key, "postgis");
                parameters.put(JDBCDataStoreFactory.HOST.key, this.infoServidor.direccion);
                parameters.put(JDBCDataStoreFactory.PORT.key, this.infoServidor.puerto);
                parameters.put(JDBCDataStoreFactory.DATABASE.key, this.infoServidor.baseDatos);
                parameters.put(JDBCDataStoreFactory.USER.key, this.infoServidor.usuario);
                parameters.put(JDBCDataStoreFactory.PASSWD.key, this.infoServidor.clave);
                dataStore = DataStoreFinder.getDataStore(parameters);
            }

            if (this.infoServidor.tipoServidor.equals("SHAPEFILE")) {
                File f = new File(this.infoServidor.ruta);
                Map parameters = new HashMap();

                parameters.put("url", f.toURL());
                dataStore = DataStoreFinder.getDataStore(parameters);
            }

        } catch (IOException ex) {
        }
    }

    /**
     * Turns a line's map coordinates into screen coordinates with x = origenx + (x - iniciox) *
     * escala and y = origeny + (inicioy - y) * escala, so screen y grows as map y falls. With
     * escala 0.5, iniciox 1000, inicioy 2000 and origin (10, 20), the map point (1100, 1900) lands
     * at (60, 70). It also widens the canvas's pixel and map extent points. When numElems is 0 the
     * line must have at least one coordinate.
     */
    public poligonoD transfCoordenadasJTS(LineString linea) {
        Coordinate[] coor = linea.getCoordinates();
        double xgeo[] = new double[linea.getNumPoints()];
        double ygeo[] = new double[linea.getNumPoints()];

        for (int i = 0; i < linea.getNumPoints(); i++) {
            xgeo[i] = coor[i].x;      // coordenadas UTM
            ygeo[i] = coor[i].y;
        }

        Rectangle r = canvas.getBounds();
        double escalaX = (canvas.ejexMayor - canvas.ejexMenor) / r.width;
        double escalaY = (canvas.ejeyMayor - canvas.ejeyMenor) / r.height;





        // Both x branches set origenx to origenx + (x0 - iniciox) * escala: with origenx 100,
        // iniciox 1000, x0 800 and escala 0.5, origenx becomes 0, where x0 sat under the old
        // mapping. When the values are equal, nothing moves.
        if (numElems == 0) { // calculando el origen en PANTALLA con respecto al extent del nuevo layer

            if (canvas.iniciox > xgeo[0]) {
                double n1 = (xgeo[0] - canvas.iniciox) * 1 * canvas.escala;
                double n = canvas.origenx + n1;
                canvas.origenx = canvas.origenx - ((canvas.origenx - n));
            } else if (canvas.iniciox < xgeo[0]) {
                double n1 = (xgeo[0] - canvas.iniciox) * 1 * canvas.escala;
                double n = canvas.origenx + n1;
                canvas.origenx = canvas.origenx + (n - canvas.origenx);
            }

            // Both y branches set origeny to origeny - (inicioy - y0) * escala: with origeny 100,
            // inicioy 1000, y0 800 and escala 0.5, origeny becomes 0.
            if (canvas.inicioy > ygeo[0]) {
                double n = canvas.origeny + (canvas.inicioy - ygeo[0]) * 1 * canvas.escala;
                canvas.origeny = canvas.origeny + (canvas.origeny - n);
            } else if (canvas.inicioy < ygeo[0]) {
                double n = canvas.origeny + (canvas.inicioy - ygeo[0]) * 1 * canvas.escala;
                canvas.origeny = canvas.origeny - (n - canvas.origeny);
            }
            // The first coordinate becomes the new reference, so the canvas's range is recomputed
            // against the moved origin.
            canvas.iniciox = xgeo[0];
            canvas.inicioy = ygeo[0];
            canvas.ajustarRango(canvas.ejexMenor, canvas.ejeyMayor, canvas.ejexMayor, canvas.ejeyMenor);
        }



        double xdib[] = new double[xgeo.length];
        double ydib[] = new double[xgeo.length];

        // After re-anchoring, the first vertex maps exactly to the origin, so only the later
        // vertices need the formula and the extent tests.
        if (numElems == 0) {    // comienza intentando calcular los menores en pantalla, para escalar
            System.out.println("origenx..........=" + canvas.origenx);
            xdib[0] = canvas.origenx;
            ydib[0] = canvas.origeny;

            for (int i = 1; i < xgeo.length; i++) {
                double xx1, yy1;
                // pasa a coordenadas de pantalla
                xx1 = (xgeo[i] - canvas.iniciox) * 1 * canvas.escala;
                yy1 = (canvas.inicioy - ygeo[i]) * 1 * canvas.escala;
                xdib[i] = canvas.origenx + xx1;
                ydib[i] = canvas.origeny + yy1;
                // The very first vertex converted seeds every extent point, so the min and max
                // comparisons start from a real value rather than the (0,0) points set in the
                // constructor.
                if (primer == true) {
                    canvas.pMenorUTM.x = canvas.pMayorUTM.x = xgeo[0];
                    canvas.pMenorUTM.y = canvas.pMayorUTM.y = ygeo[0];
                    canvas.pMenorPx2.x = canvas.pMayorPx2.x = xdib[0];
                    canvas.pMenorPx2.y = canvas.pMayorPx2.y = ydib[0];
                    canvas.pMenorPx.x = canvas.pMayorPx.x = xdib[0];
                    canvas.pMenorPx.y = canvas.pMayorPx.y = ydib[0];
                    System.out.println("menorpx1=" + canvas.pMenorPx.x);
                    primer = false;
                }
                if (xdib[i] < canvas.pMenorPx.x) {
                    canvas.pMenorUTM.x = xgeo[i];
                    canvas.pMenorPx2.x = xdib[i];
                    canvas.pMenorPx.x = xdib[i];
                }
                // Smaller screen y means larger map y, so pMenorUTM.y here records the map y of
                // the topmost vertex on screen.
                if (ydib[i] < canvas.pMenorPx.y) {
                    canvas.pMenorUTM.y = ygeo[i];
                    canvas.pMenorPx2.y = ydib[i];
                    canvas.pMenorPx.y = ydib[i];
                }
                if (xdib[i] > canvas.pMayorPx.x) {
                    canvas.pMayorUTM.x = xgeo[i];
                    canvas.pMayorPx2.x = xdib[i];
                    canvas.pMayorPx.x = xdib[i];
                }
                if (ydib[i] > canvas.pMayorPx.y) {
                    canvas.pMayorUTM.y = ygeo[i];
                    canvas.pMayorPx2.y = ydib[i];
                    canvas.pMayorPx.y = ydib[i];
                }
            }
        } else {
            // Later conversions run every vertex, including the first, through the formula and the
            // extent tests.
            for (int i = 0; i < xgeo.length; i++) {
                double xx1, yy1;
                // pasa a coordenadas de pantalla
                xx1 = (xgeo[i] - canvas.iniciox) * 1 * canvas.escala;
                yy1 = (canvas.inicioy - ygeo[i]) * 1 * canvas.escala;
                xdib[i] = canvas.origenx + xx1;
                ydib[i] = canvas.origeny + yy1;
                if (primer == true) {
                    canvas.pMenorUTM.x = canvas.pMayorUTM.x = xgeo[0];
                    canvas.pMenorUTM.y = canvas.pMayorUTM.y = ygeo[0];
                    canvas.pMenorPx2.x = canvas.pMayorPx2.x = xdib[0];
                    canvas.pMenorPx2.y = canvas.pMayorPx2.y = ydib[0];
                    canvas.pMenorPx.x = canvas.pMayorPx.x = xdib[i];
                    canvas.pMenorPx.y = canvas.pMayorPx.y = ydib[i];
                    System.out.println("menorpx2=" + laApl.ventanaG.canvas.pMenorPx.x);
                    primer = false;
                }
                if (xdib[i] < canvas.pMenorPx.x) {
                    canvas.pMenorUTM.x = xgeo[i];
                    canvas.pMenorPx2.x = xdib[i];
                    canvas.pMenorPx.x = xdib[i];
                }
                if (ydib[i] < canvas.pMenorPx.y) {
                    canvas.pMenorUTM.y = ygeo[i];
                    canvas.pMenorPx2.y = ydib[i];
                    canvas.pMenorPx.y = ydib[i];
                }
                if (xdib[i] > canvas.pMayorPx.x) {
                    canvas.pMayorUTM.x = xgeo[i];
                    canvas.pMayorPx2.x = xdib[i];
                    canvas.pMayorPx.x = xdib[i];
                }
                if (ydib[i] > canvas.pMayorPx.y) {
                    canvas.pMayorUTM.y = ygeo[i];
                    canvas.pMayorPx2.y = ydib[i];
                    canvas.pMayorPx.y = ydib[i];
                }
            }
        }

        // Counting here limits the re-anchoring above to the first conversion made by this object.
        numElems++;
        poligonoD poli1 = new poligonoD(xdib, ydib);
        return poli1;
    }
}
