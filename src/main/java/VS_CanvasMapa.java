/*
 * Draws a map view into an off-screen image the size of the screen and turns mouse input into
 * navigation, feature queries, polygon drawing and vertex editing, according to the mode held in
 * opNavega. Each redraw walks the layer tree from row 0 in preorder; for every checked leaf,
 * tipoCapa 1 is drawn from an ECW file, 5 through a WMS GetMap request and 0 through a vector
 * bounding-box query. The view is kept as a top-left map corner (ejexMenor, ejeyMayor) plus a
 * map-units-per-pixel factor distanciaPixel, which the cargarSeleccion overloads refit to the
 * canvas aspect after each query. A right-click popup opens layer loading, geoprocess and view
 * dialogs. Printing saves the view state, rescales it to the page, prints through the Printable
 * callback and then restores the saved state.
 */
import com.ermapper.ecw.JNCSRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.io.AbstractGridCoverage2DReader;
import org.geotools.coverage.grid.io.GridFormatFinder;
import org.geotools.data.ows.Layer;
import org.geotools.data.ows.WMSCapabilities;
import org.geotools.data.wms.WebMapServer;
import org.geotools.data.wms.request.GetMapRequest;
import org.geotools.data.wms.response.GetMapResponse;
import org.geotools.ows.ServiceException;

/**
 * Swing panel that is also the Printable for its own print job. The constructor registers it as
 * its own mouse and motion listener, so all mouse handling below runs on the event thread against
 * the shared view fields.
 */
class VS_CanvasMapa extends JPanel implements Cloneable, MouseInputListener, Serializable, Printable {

    //Parametros de navegacion y consulta
    //----------------------------------
    Point2D.Double pMayorPx;
    Point2D.Double pMenorPx;
    /**
     * Map-space reference point for ajustarRango. A map x maps to pixel origenx + (x - iniciox) *
     * escala, and a map y maps to origeny + (inicioy - y) * escala, so y grows downward on screen.
     */
    double iniciox;
    double inicioy;
    /**
     * Pixel offset of the ajustarRango mapping. imprimir multiplies origenx, origeny and escala by
     * the page fit factor and puts the old values back afterwards.
     */
    double origenx = 0;
    double origeny = 0;
    /**
     * Pixels per map unit in the ajustarRango mapping. It starts at one pixel per unit until
     * ajustarRango multiplies it by its fit factor.
     */
    double escala = 1;
    Point2D.Double pMenorUTM;
    Point2D.Double pMayorUTM;
    Point2D.Double pMenorPx2;
    Point2D.Double pMayorPx2;
    double escVis;
    /**
     * Visible extent in map units. Pixel (px, py) maps to (ejexMenor + px * distanciaPixel,
     * ejeyMayor - py * distanciaPixel), so ejexMenor is the left edge and ejeyMayor the top edge.
     * The start values put each minimum above its maximum until an extent is loaded.
     */
    double ejexMayor = -999999999;
    double ejeyMayor = -999999999;
    double ejexMenor = 999999999;
    double ejeyMenor = 999999999;
    /**
     * Map units per screen pixel, shared by both axes. cargarSeleccion and the rectangle zoom
     * recompute it, and every pixel-to-map conversion in this class reads it.
     */
    double distanciaPixel = 0;
    /**
     * Per-axis units per pixel that cargarSeleccion records before it pads the extent. On the
     * padded axis the value is smaller than distanciaPixel; on the other axis the two are equal.
     */
    double distanciaPixelX = 0;
    double distanciaPixelY = 0;
    /**
     * Further modes handled below: 5 point information query, 6 polygon drawing, 7 point
     * selection, 8 and 10 two-press vertex edits ending in insertarVertice and modificarVertice,
     * and 9 borrarVertice. In modes 6, 8, 9, 10 and 11 the right button reaches the mode handler
     * instead of the popup.
     */
    int opNavega = 0; //0:zoomin, 1:zoomout, 2:zoomin encuadre, 3:centrar, 4:toda extension
    /**
     * Point returned by EncuadreSeleccion.mouseDown or DibujarPoligono.mouseDown on a press.
     * cuadro records that a rubber band or polygon was started, so mouseReleased only zooms when
     * the press began one.
     */
    Point puntoRect;
    boolean cuadro = false;
    
    //Parametros para edicion
    //-----------------------
    boolean empiezaMV = false; //indica que empieza un moviemiento
    /**
     * Counts presses in modes 8 and 10. It is 1 after the press that picks a vertex and 2 after
     * the press that drops it; mouseClicked commits the edit and resets the count to 0 only when
     * it reads 2.
     */
    int estadoMV = 0;         //Estado del movimiento
    /**
     * Pixel position of the picked vertex, copied from selecFeatures at the picking press; its
     * neighbours go to puntoSelVA and puntoSelVP. mouseClicked converts puntoSelV to map units and
     * uses it as the source point of the edit.
     */
    Point2D.Double puntoSelV;
    Point2D.Double puntoSelVA;
    Point2D.Double puntoSelVP;
    /**
     * Pixel point that buscarPuntosObjetos returns on every move in modes 8 to 10. mouseClicked
     * uses it as the target point of the edit.
     */
    Point2D.Double puntoSnap;
    /**
     * Pixel centre of the XOR marker currently on screen. Drawing the same marker again in XOR
     * mode erases it, so this must always hold the last drawn position. The start value makes the
     * first erase fall outside the panel.
     */
    double anclax = -10;
    double anclay = -10;
    /**
     * When true, mouseMoved skips the XOR marker drawing. In this class it changes only through
     * ponerParametros.
     */
    boolean encontradoPunto = false;

    //Parametros de impresion
    //-----------------------
    Point2D.Double pRMenorPx;
    /**
     * Pixel corners of the rectangle passed to ajustarRango, stored with pRMenorPx. Both are
     * replaced by new points on every call.
     */
    Point2D.Double pRMayorPx;
    /**
     * print draws its border and its clip from these sizes plus a one-point margin.
     */
    double areaImpresionX,   areaImpresionY;       //tamaño normalizado de la impresión
    double inicioImpresionX, inicioImpresionY;     //posicion del rectangulo, origen de la impresión
    
    JPopupMenu popup;
    /**
     * Off-screen image the size of the whole screen. Raster, WMS and vector layers are drawn into
     * it, and paint copies it to the panel at 0,0. It stays null if inicializar runs out of
     * memory.
     */
    BufferedImage i;
    /**
     * Copy of i taken before an information query in mode 5, so the view can be restored after the
     * query dialog closes.
     */
    BufferedImage iAnterior;
    Graphics g1;
    aplicacion laApl;
    VS_VentanaVista ventanaVista;
    /**
     * Print helper built at the end of imprimir from the job, the page format and the scaled size.
     */
    impresion imp;

    /**
     * Page fit factor set by imprimir. print and visualizarRasterVS2 multiply the canvas width and
     * height by it to size the printed map.
     */
    double escalaImpresion;
    /**
     * Counts calls to print since the last imprimir, for the console trace. A printing system may
     * call print more than once for the same page.
     */
    int pasoImp = 0;
    
    /**
     * Menu items are kept as fields so traducirIdioma can relabel them after creation and the edit
     * toggle can change its own icon.
     */
    JMenuItem mImprimir;
    JMenuItem mNuevaCapa;
    JMenuItem mCapaVectorial;
    JMenuItem mCapaRaster;
    JMenuItem mInterseccion;
    JMenuItem mDiferencia;
    JMenuItem mDisolve;    
    JMenuItem mMerge;
    JMenuItem mClip;
    
    JMenuItem mJoin;    
    JMenuItem mBuffer;    
    JMenuItem mValidar;
    JMenuItem mConsultasSQL;    
    JMenuItem mPropsVista;
    JMenuItem mEdicion;    
    JMenu     mGeoProcesos;
    
    /**
     * Registers the panel as its own mouse listener, then builds state in a fixed order.
     * inicializar allocates the off-screen image, crearPopupMenu creates the menu items, and
     * traducirIdioma sets their text; traducirIdioma would hit null items if it ran before
     * crearPopupMenu.
     */
    VS_CanvasMapa(aplicacion laApl, VS_VentanaVista ventanaVista) {
        this.laApl = laApl;
        this.ventanaVista = ventanaVista;
        addMouseListener(this);
        addMouseMotionListener(this);
        inicializar();
        crearPopupMenu();
        traducirIdioma();
    }

    /**
     * Shallow copy through Object.clone. The clone shares the off-screen image, the popup, and the
     * application and view references with this panel. The class implements Cloneable, so the
     * catch branch is not expected to run; if it did, the method would return null.
     */
    public Object clone(){
        Object objetoClonado = null;
        try{
            // Se clona el objeto.
            objetoClonado = super.clone();
        }
        catch(CloneNotSupportedException ex){
            System.out.println(" no se puede duplicar");
        }
        return objetoClonado; 
    }
    //------------------------------------------------------------------
    public void traducirIdioma(){
        // Loads MyResourceBundle for the application's language and country. ResourceBundle falls
        // back to less specific locales, and getString throws MissingResourceException when a key
        // is absent from all of them.
        ResourceBundle rb =
            ResourceBundle.getBundle("MyResourceBundle",
                                     new Locale(laApl.language, laApl.country));                                         
        mImprimir.setText(rb.getString("menu.imprimir"));
        mNuevaCapa.setText(rb.getString("menu.nuevaCapa"));
        mCapaVectorial.setText(rb.getString("menu.capaVectorial"));
        mCapaRaster.setText(rb.getString("menu.capaRaster"));   
        mGeoProcesos.setText(rb.getString("menu.geoProcesos"));           
        mInterseccion.setText(rb.getString("menu.interseccion"));   
        mDiferencia.setText(rb.getString("menu.diferencia"));   
        mDisolve.setText(rb.getString("menu.disolve"));                     
        mMerge.setText(rb.getString("menu.merge"));  
        mClip.setText(rb.getString("menu.clip")); 
        mJoin.setText(rb.getString("menu.join"));        
        mBuffer.setText(rb.getString("menu.buffer"));
        mValidar.setText(rb.getString("menu.validar"));               
        mConsultasSQL.setText(rb.getString("menu.consultasCQL"));        
        mEdicion.setText(rb.getString("menu.edicion"));                
        mPropsVista.setText(rb.getString("menu.propsVista"));                                       
    }
    //------------------------------------------------------------------    
    public void encuadreInicial(){
        //Visualizo el rectangulo vacio
        VS_ServidorBD servidor = new VS_ServidorBD();
        // Registers the shapefile under ./encuadre as a new connection. The server gets
        // numConexion equal to the current laApl.numConexiones before the data store and the
        // server are appended. As long as both lists grow together, each connection's position in
        // lstDataStores therefore matches its number, which is how visualizarWMS finds its server.
        // The counter is then raised for the next connection.
        servidor.ruta="./encuadre/nuevo1.shp";
        String nombreCapa = "./encuadre/nuevo1.shp";
        servidor.tipoServidor = "SHAPEFILE";        
        servidor.numConexion = laApl.numConexiones;
        laApl.lstDataStores.add(laApl.crearConexionGEO(servidor));
        laApl.lstVServidorBD.add(servidor);
        laApl.numConexiones++;                                                                             
        // The tree node stays detached, and the layer takes the layer tree's current node count as
        // its number. The geometry helper is then configured with every style value of that layer.
        DefaultMutableTreeNode nodo = new DefaultMutableTreeNode();
        CapasProyecto usuario = new CapasProyecto(servidor, null,
                                                  0, 0, nombreCapa, nombreCapa, "", Color.white,Color.white,  new TipoGradiente(Color.white,Color.white,true),
                                                  0, 0, ventanaVista.arbolVS.numNodos);                  
        VS_BBOXGeometriasAjustar2 geom = new VS_BBOXGeometriasAjustar2(laApl, ventanaVista);
        geom.setPropiedades(servidor, nodo, usuario.numCapa, usuario.nombreCapa,
                           usuario.tabla, usuario.filtro, usuario.color, usuario.colorRelleno, usuario.esRelleno, 
                           usuario.transpRelleno, usuario.transpLinea, usuario.gradiente, usuario.grosor, usuario.estilo, usuario.etiquetado, usuario);     
        // encontrarExtentMaximo runs before consultaBBOX, in the same order as mode 4 of
        // mousePressed and dibujarMapa. cargarSeleccion then refits the extent fields to the
        // canvas.
        geom.encontrarExtentMaximo();
        geom.consultaBBOX(0, 0, 0, 0);              
        cargarSeleccion(geom);                                                                          
    }
    //------------------------------------------------------
    public void ponerParametros(VS_ParametrosCanvas parametrosCanvas) {
        // Restores a snapshot taken by guardarParametros. Point fields are assigned by reference,
        // so the canvas and the snapshot share the same Point2D and Point objects.
        // escalaImpresion, areaImpresion, inicioImpresion and pasoImp are not part of the
        // snapshot.
        pRMenorPx   = parametrosCanvas.pRMenorPx;
        pRMayorPx   = parametrosCanvas.pRMayorPx;
        pMayorPx    = parametrosCanvas.pMayorPx;
        pMenorPx    = parametrosCanvas.pMenorPx;
        iniciox     = parametrosCanvas.iniciox;
        inicioy     = parametrosCanvas.inicioy;
        origenx     = parametrosCanvas.origenx;
        origeny     = parametrosCanvas.origeny;
        escala      = parametrosCanvas.escala; 
        pMenorUTM   = parametrosCanvas.pMenorUTM;
        pMayorUTM   = parametrosCanvas.pMayorUTM;
        pMenorPx2   = parametrosCanvas.pMenorPx2;
        pMayorPx2   = parametrosCanvas.pMayorPx2;
        escVis      = parametrosCanvas.escVis;
        ejexMayor   = parametrosCanvas.ejexMayor;
        ejeyMayor   = parametrosCanvas.ejeyMayor;
        ejexMenor   = parametrosCanvas.ejexMenor;
        ejeyMenor   = parametrosCanvas.ejeyMenor;
        distanciaPixel = parametrosCanvas.distanciaPixel;
        distanciaPixelX = parametrosCanvas.distanciaPixelX;
        distanciaPixelY = parametrosCanvas.distanciaPixelY;
        opNavega = parametrosCanvas.opNavega;
        puntoRect = parametrosCanvas.puntoRect;
        cuadro= parametrosCanvas.cuadro;
        
        empiezaMV = parametrosCanvas.empiezaMV;
        estadoMV = parametrosCanvas.estadoMV; 
        puntoSelV = parametrosCanvas.puntoSelV;
        puntoSelVA = parametrosCanvas.puntoSelVA;
        puntoSelVP = parametrosCanvas.puntoSelVP;
        puntoSnap = parametrosCanvas.puntoSnap;
        anclax = parametrosCanvas.anclax;
        anclay = parametrosCanvas.anclay;
        encontradoPunto = parametrosCanvas.encontradoPunto;      
        // The panel size is restored as well, because the view fields only hold for the pixel size
        // they were computed with.
        setSize(parametrosCanvas.dim);
        
        
    }
    //-------------------------------------------------------
    public VS_ParametrosCanvas guardarParametros(){
        
        // Copies the navigation and editing fields, plus the current size, into a new
        // VS_ParametrosCanvas. imprimir takes one before it rescales for printing and hands it
        // back to ponerParametros afterwards.
        VS_ParametrosCanvas parametros = new VS_ParametrosCanvas();
        
        parametros.pRMenorPx = pRMenorPx;
        parametros.pRMayorPx = pRMayorPx;
        parametros.pMayorPx  = pMayorPx;
        parametros.pMenorPx  = pMenorPx;
        parametros.iniciox   = iniciox;
        parametros.inicioy   = inicioy;
        parametros.origenx   = origenx;
        parametros.origeny   = origeny;
        parametros.escala    = escala;
        parametros.pMenorUTM  = pMenorUTM;
        parametros.pMayorUTM  = pMayorUTM;
        parametros.pMenorPx2  = pMenorPx2;
        parametros.pMayorPx2  = pMayorPx2;
        parametros.escVis     = escVis;
        parametros.ejexMayor  = ejexMayor;
        parametros.ejeyMayor  = ejeyMayor;
        parametros.ejexMenor  = ejexMenor;
        parametros.ejeyMenor  = ejeyMenor;
        parametros.distanciaPixel = distanciaPixel;
        parametros.distanciaPixelX = distanciaPixelX;
        parametros.distanciaPixelY = distanciaPixelY;
        parametros.opNavega       = opNavega;
        parametros.puntoRect      = puntoRect;
        parametros.cuadro         = cuadro;
        
        parametros.empiezaMV      = empiezaMV;
        parametros.estadoMV       = estadoMV; 
        parametros.puntoSelV      = puntoSelV;
        parametros.puntoSelVA     = puntoSelVA;
        parametros.puntoSelVP     = puntoSelVP;
        parametros.puntoSnap      = puntoSnap;
        parametros.anclax         = anclax;
        parametros.anclay         = anclay;
        parametros.encontradoPunto = encontradoPunto;       
        parametros.dim            = getSize();
        
        return parametros;
    }
 
    /**
     * isPopupTrigger is true on press on some platforms and on release on others, so both
     * mousePressed and mouseReleased call this. The menu opens at the click position on the
     * clicked component.
     */
    private void maybeShowPopup(MouseEvent e) {
        
        if (e.isPopupTrigger()) {
            popup.show(e.getComponent(),
                       e.getX(), e.getY());
        }
        
    }       
    //----------------------------------------------
    public void crearPopupMenu(){
        
        //Crea el menu desplegable asociado al boton derecho del raton
        //------------------------------------------------------------
        //popup menu----------------------------------------------------
        popup = new JPopupMenu();
        //Creamos los items del menu
        mImprimir = new JMenuItem("Imprimir Vista");
        // Builds the right-click menu in this order: print, new layer, the vector and raster
        // submenus, attribute queries, the geoprocess submenu, view properties and the edit
        // toggle, with separators between groups. The texts set here are replaced by
        // traducirIdioma, which the constructor calls right after.
        mImprimir.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
               imprimir();
            }

        });
        mImprimir.setIcon(laApl.loadImageIcon("images/imprimir16.png","ficha"));
        popup.add(mImprimir);
        //creamos separador
        popup.addSeparator();
        
        mNuevaCapa = new JMenuItem("Nueva Capa");
        mNuevaCapa.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){                
                nuevaCapa();                               
            }

        });
        mNuevaCapa.setIcon(laApl.loadImageIcon("images/nuevacapa16.png","ficha"));
        popup.add(mNuevaCapa);
        //creamos separador
        popup.addSeparator();
        
        JMenuItem mCapaBD = new JMenuItem("Añadir Capa BD");
        mCapaBD.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                VS_dialogoConexionBD nuevaConexion = new VS_dialogoConexionBD(laApl, true);
                if(nuevaConexion.aceptar == true){
                   //Cargo la conexion seleccionada
                   System.out.println("Aceptado");
                   nuevaConexion.ckblTablas.getCheckBoxListSelectedValues();  
                }   
                else{
                  System.out.println("Cancelado");   
                }
            }
        });
        mCapaBD.setEnabled(false);
        
        // Built as a JMenu although the field is typed JMenuItem. JMenu overrides add(Component),
        // so the add calls below still place items inside the submenu.
        mCapaVectorial = new JMenu("Añadir Capa Vectorial");
        mCapaVectorial.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                
             
            }});          
            
        mCapaRaster = new JMenu("Añadir Capa Raster");
        mCapaRaster.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                
             
            }});          
 
        JMenuItem mCapaGML= new JMenuItem("GML");
        mCapaGML.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                nuevoGML();                
            }});          
        mCapaGML.setIcon(laApl.loadImageIcon("images/vectorial16.png", "vetor"));
            
        JMenuItem mCapaShape= new JMenuItem("ShapeFile");
        mCapaShape.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                nuevoShape();                
            }});          
        mCapaShape.setIcon(laApl.loadImageIcon("images/vectorial16.png","ficha"));
        
        JMenuItem mCapaShape2= new JMenuItem("ECW");
        mCapaShape2.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                nuevoRaster();                
            }});          
       
        
       
        JMenuItem mGeoTif= new JMenuItem("GeoTIF, JPEG");
        mGeoTif.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                nuevoGeotif();                
            }});          
        mCapaVectorial.add(mCapaShape);
        popup.add(mCapaVectorial);

        // The shapefile entry goes under the vector submenu and the ECW entry under the raster
        // submenu.
        mCapaRaster.add(mCapaShape2);
        popup.add(mCapaRaster);
        //creamos separador
        popup.addSeparator();
        
        //Menu consultas por Atributos SQL
        //--------------------------------
        mConsultasSQL = new JMenuItem("Consultas por atributos");
        mConsultasSQL.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                consultasPorAtributos();
            }
        });               
        popup.add(mConsultasSQL);
        
        //Menu Geoprocesos
        //----------------
        mGeoProcesos = new JMenu("Geoprocesos");
        mGeoProcesos.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){                                                
                 
             
            }});          
        mGeoProcesos.setIcon(laApl.loadImageIcon("images/geo16.png","ficha") );
            
        // Each geoprocess entry opens VS_DialogoGeoProcesos with an integer chosen by the calling
        // method: 0 from interseccion, 1 from diferencia, 3 from buffer, 4 from validarCapa and 5
        // from unionEspacial.
        mInterseccion= new JMenuItem("Intersección");
        mInterseccion.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){   
               interseccion();
            }});          
        mInterseccion.setIcon(laApl.loadImageIcon("images/intersection16.png","ficha") );
                
        mGeoProcesos.add(mInterseccion);  
        
        
        mDiferencia = new JMenuItem("Diferencia");
        mDiferencia.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){   
              diferencia();
            }});          
        mDiferencia.setIcon( laApl.loadImageIcon("images/diferencia16.png","ficha") );
        mGeoProcesos.add(mDiferencia);          
        
        mBuffer = new JMenuItem("Buffer");
        mBuffer.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){   
              buffer();
            }});          
        mGeoProcesos.add(mBuffer);             
        
        mDisolve = new JMenuItem("Agregación (Disolve)");
        mDisolve.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){   
               ;
            }});          
        mDisolve.setEnabled(false);
        mGeoProcesos.add(mDisolve);  

        mClip = new JMenuItem("Extracción (Clip)");
        mClip.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){   
               ;
            }});          
        mGeoProcesos.add(mClip);                     
        mClip.setEnabled(false);

        mMerge= new JMenuItem("Combinación (Merge)");
        mMerge.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){   
               ;
            }});          
        mGeoProcesos.add(mMerge);          
        mMerge.setEnabled(false);
        
        mJoin= new JMenuItem("Unión Espacial (Spatial Join)");
        mJoin.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){   
               unionEspacial();
            }});          
        mGeoProcesos.add(mJoin);     
        mGeoProcesos.addSeparator();
        
        mValidar= new JMenuItem("Validar elementos de la capa");
        mValidar.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){   
                validarCapa();
            }});          
        mValidar.setIcon( laApl.loadImageIcon("images/validacion16.png", "ficha"));
        mGeoProcesos.add(mValidar);                             
        
        popup.add(mGeoProcesos);
        
        JMenuItem mCorreccionTopologica = new JMenuItem("Corrección Topología");
        mCorreccionTopologica.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){                
                VS_DialogoCorreccionTopologica vistaSQL = new VS_DialogoCorreccionTopologica(laApl, ventanaVista);
                int cosas = 1;
                vistaSQL.setClosable(true);
                vistaSQL.setMaximizable(true);
                vistaSQL.setIconifiable(true);
                vistaSQL.setOpaque(true);
                vistaSQL.setResizable(true);
                vistaSQL.setBounds(25, 25, 490, 493);
                vistaSQL.setTitle("Corrección Topológica del Modelo");            
                laApl.lc2.add(vistaSQL, new Integer(cosas));     
                try{
                   vistaSQL.setSelected(true);
                }
                catch(PropertyVetoException error){}                                                                             
            }
        });
        mCorreccionTopologica.setToolTipText("Corrección de la Topología del Modelo");
        popup.addSeparator();
        
        mPropsVista = new JMenuItem("Propiedades de la vista");
        mPropsVista.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                 propiedadesVista();   
            }});          
        mPropsVista.setIcon( laApl.loadImageIcon("images/propiedades16.png","ficha") );      
        popup.add(mPropsVista);       
        
        mEdicion = new JMenuItem("Activar/Desactivar Edición");
        mEdicion.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){     
                // Toggles ventanaVista.edicion and, with it, the visibility of the five editing
                // buttons of the view window. After the toggle the icon shows the new state:
                // checked when editing is on.
                if(ventanaVista.edicion == true){
                   mEdicion.setIcon( laApl.loadImageIcon("images/nocheck16.png","ficha") );       
                   ventanaVista.ventanaG.bDibujar.setVisible(false);
                   ventanaVista.ventanaG.bBorrarObjeto.setVisible(false);
                   ventanaVista.ventanaG.bBorrarVertice.setVisible(false);
                   ventanaVista.ventanaG.bInsertarVertice.setVisible(false);
                   ventanaVista.ventanaG.bMoverVertice.setVisible(false);
                   ventanaVista.edicion=false;
                }
                else{
                   mEdicion.setIcon( laApl.loadImageIcon("images/check16.png","ficha") );       
                   ventanaVista.ventanaG.bDibujar.setVisible(true);
                   ventanaVista.ventanaG.bBorrarObjeto.setVisible(true);
                   ventanaVista.ventanaG.bBorrarVertice.setVisible(true);
                   ventanaVista.ventanaG.bInsertarVertice.setVisible(true);
                   ventanaVista.ventanaG.bMoverVertice.setVisible(true);
                   ventanaVista.edicion=true;
                }                   
            }});          
        mEdicion.setIcon( laApl.loadImageIcon("images/check16.png","ficha") );       
        popup.add(mEdicion);                           
    }
    //-----------------------------------------
    public void diferencia(){
        // Opens the geoprocess dialog with code 1 as a frame with fixed bounds, added to laApl.lc2
        // under the constraint Integer 1, then tries to select it. A PropertyVetoException is
        // ignored and only leaves the frame unselected.
        VS_DialogoGeoProcesos dialogo = new VS_DialogoGeoProcesos(laApl, ventanaVista,1);
        int cosas = 1;
        dialogo.setClosable(true);
        dialogo.setMaximizable(true);
        dialogo.setIconifiable(true);
        dialogo.setOpaque(true);
        dialogo.setResizable(true);
        dialogo.setBounds(25, 25, 490, 493);
        dialogo.setTitle("Geoproceso: A Diferencia B = C");            
        laApl.lc2.add(dialogo, new Integer(cosas));     
        try{
           dialogo.setSelected(true);
        }
        catch(PropertyVetoException error){}          
    }
    //-----------------------------------------    
    public void interseccion(){
        // Same dialog set-up as diferencia, with operation code 0.
        VS_DialogoGeoProcesos dialogo = new VS_DialogoGeoProcesos(laApl, ventanaVista,0);
        int cosas = 1;
        dialogo.setClosable(true);
        dialogo.setMaximizable(true);
        dialogo.setIconifiable(true);
        dialogo.setOpaque(true);
        dialogo.setResizable(true);
        dialogo.setBounds(25, 25, 490, 493);
        dialogo.setTitle("Geoproceso: A Interseción B = C");            
        laApl.lc2.add(dialogo, new Integer(cosas));     
        try{
           dialogo.setSelected(true);
        }
        catch(PropertyVetoException error){}          
    }
    //-----------------------------------------    
    public void  validarCapa(){
        // Same dialog set-up as diferencia, with operation code 4.
        VS_DialogoGeoProcesos dialogo = new VS_DialogoGeoProcesos(laApl, ventanaVista,4);
        int cosas = 1;
        dialogo.setClosable(true);
        dialogo.setMaximizable(true);
        dialogo.setIconifiable(true);
        dialogo.setOpaque(true);
        dialogo.setResizable(true);
        dialogo.setBounds(25, 25, 490, 493);
        dialogo.setTitle("Geoproceso: Validar Elementos de la capa");            
        laApl.lc2.add(dialogo, new Integer(cosas));     
        try{
           dialogo.setSelected(true);
        }
        catch(PropertyVetoException error){}          
    }
    //-----------------------------------------    
    public void  buffer(){
        // Same dialog set-up as diferencia, with operation code 3.
        VS_DialogoGeoProcesos dialogo = new VS_DialogoGeoProcesos(laApl, ventanaVista,3);
        int cosas = 1;
        dialogo.setClosable(true);
        dialogo.setMaximizable(true);
        dialogo.setIconifiable(true);
        dialogo.setOpaque(true);
        dialogo.setResizable(true);
        dialogo.setBounds(25, 25, 490, 493);
        dialogo.setTitle("Geoproceso: Area de Influencia (Buffer)");            
        laApl.lc2.add(dialogo, new Integer(cosas));     
        try{
           dialogo.setSelected(true);
        }
        catch(PropertyVetoException error){}          
    }   
    //-----------------------------------------
    public void unionEspacial(){
        // Same dialog set-up as diferencia, with operation code 5.
        VS_DialogoGeoProcesos dialogo = new VS_DialogoGeoProcesos(laApl, ventanaVista,5);
        int cosas = 1;
        dialogo.setClosable(true);
        dialogo.setMaximizable(true);
        dialogo.setIconifiable(true);
        dialogo.setOpaque(true);
        dialogo.setResizable(true);
        dialogo.setBounds(25, 25, 490, 493);
        dialogo.setTitle("Geoproceso: Unión Espacia (Spatial Join)");            
        laApl.lc2.add(dialogo, new Integer(cosas));     
        try{
           dialogo.setSelected(true);
        }
        catch(PropertyVetoException error){}          
    }
    //------------------------------------------------------------------
    public void consultasPorAtributos(){
       // Opens the attribute query frame and, after adding and selecting it, appends it to
       // ventanaVista.lstConsultasSQL. The view window thus keeps a reference to every query frame
       // opened from this menu.
       System.out.println("tabla");
       VS_ConsultasSQL vistaSQL = new VS_ConsultasSQL(laApl, ventanaVista);
       int cosas = 1;
       vistaSQL.setClosable(true);
       vistaSQL.setMaximizable(true);
       vistaSQL.setIconifiable(true);
       vistaSQL.setOpaque(true);
       vistaSQL.setResizable(true);
       vistaSQL.setBounds(25, 25, 600, 493);
       vistaSQL.setTitle("Consultas SQL");            
       laApl.lc2.add(vistaSQL, new Integer(cosas));     
       try{
          vistaSQL.setSelected(true);
       }
       catch(PropertyVetoException error){}                    
       ventanaVista.lstConsultasSQL.add(vistaSQL);  
    }
    //--------------------------------------------------------------------------
    public void propiedadesVista(){
        
        // Reads the dialog's opcion right after construction; only the value APLICAR changes
        // anything. The window title becomes the title text, a dash, then the CRS text. codigoCRS
        // is what visualizarWMS later sends as the SRS of its GetMap requests.
        VS_PropiedadesVista vistaPropiedades = new VS_PropiedadesVista(laApl, ventanaVista);
        if(vistaPropiedades.opcion.equals("APLICAR")){
           System.out.println("APLICAR");  
           ventanaVista.titulo = vistaPropiedades.txtTitulo.getText();
           ventanaVista.setTitle(ventanaVista.titulo + " - " + vistaPropiedades.txtCRS.getText());
           ventanaVista.codigoCRS = vistaPropiedades.txtCRS.getText();
           
           //Cambio el titulo en gestor de ventanas virtual
           VS_VentanaVista tmpVentana;
           // The virtual window manager keeps titles in vVistas at the same index as the window in
           // laApl.lstVentanasVista. The loop finds this window's index by identity and overwrites
           // that entry; if the window is not in the list, nothing is renamed.
           for(int i=0 ; i<laApl.lstVentanasVista.size() ;i++){
               tmpVentana = (VS_VentanaVista)laApl.lstVentanasVista.get(i);
               if(tmpVentana == ventanaVista){
                  laApl.gestorVistasVS.vVistas.set(i, ventanaVista.titulo);
                  laApl.gestorVistasVS.updateUI();
               }
           }           
        }
    }
    //------------------------------------------------------------------------------
    public void nuevaCapa(){
     // Opens the new-layer frame, sized 580 by 550, in laApl.lc2 and selects it, ignoring a veto.
     VS_DialogoCapaNueva dNuevaCapa = new VS_DialogoCapaNueva( laApl, ventanaVista);
     int cosas = 1;
     dNuevaCapa.setClosable(true);
     dNuevaCapa.setMaximizable(true);
     dNuevaCapa.setIconifiable(true);
     dNuevaCapa.setOpaque(true);
     dNuevaCapa.setResizable(true);
     dNuevaCapa.setBounds(25, 25, 580, 550);
     dNuevaCapa.setTitle("Nueva capa");            
     laApl.lc2.add(dNuevaCapa, new Integer(cosas));     
     try{
        dNuevaCapa.setSelected(true);
     }
     catch(PropertyVetoException error){}                    
                     
    }
    //---------------------------------------------
    public void nuevoGeotif(){
    
       // Lets the user pick jpeg or tif files and opens the first selection with the GeoTools
       // format that GridFormatFinder detects. It prints the file's CRS, envelope and grid range
       // to the console, then reads the coverage.
       JFileChooser chooser = new JFileChooser();
       chooser.setMultiSelectionEnabled(true);
       ExampleFileFilter filter = new ExampleFileFilter("jpeg,tif");
       chooser.setFileFilter(filter);
       int returnVal = chooser.showOpenDialog(laApl);
       File file;
       AbstractGridCoverage2DReader reader;
       GridCoverage2D grid2d ;
       if (returnVal == JFileChooser.APPROVE_OPTION) {
           System.out.println("You chose to open this file: " +
               chooser.getSelectedFile());
           Object[] opciones = new Object[1];
           File[] files = chooser.getSelectedFiles();
           
           // Only files[0] is opened, although several files can be selected.
           file =  new File(files[0].toString());
           reader = (AbstractGridCoverage2DReader)GridFormatFinder.findFormat( file ).getReader(file);
           System.out.println("CRS="+reader.getCrs());
           System.out.println("Info="+reader.getInfo());
           System.out.println("metadata names="+reader.getMetadataNames());
           System.out.println("Original Envelope="+reader.getOriginalEnvelope());
           System.out.println("Original Grid Range="+reader.getOriginalGridRange());
           
           try{          
              // read(null) asks the reader for the coverage with its default parameters. An
              // IOException is printed and the method ends.
              grid2d = (GridCoverage2D)reader.read(null);
              grid2d.getCoordinateReferenceSystem2D();      
              grid2d.getEnvelope();    
              grid2d.getRenderedImage();
           }
           catch(IOException e){
             System.out.println("Error="+e);   
           }
       }   
       
    }
    //------------------------------------------------
    public void nuevoRaster(){
    
       // Opens a multi-select file chooser limited to ecw. Every selected file is handed to
       // laApl.generarCapaRaster together with this view window; cancelling does nothing.
       JFileChooser chooser = new JFileChooser();
       chooser.setMultiSelectionEnabled(true);
       ExampleFileFilter filter = new ExampleFileFilter("ecw");
       filter.setDescription("Enhanced Compression Wavelet  (ecw)");
       chooser.setFileFilter(filter);
       int returnVal = chooser.showOpenDialog(laApl);
       if (returnVal == JFileChooser.APPROVE_OPTION) {
           System.out.println("You chose to open this file: " +
               chooser.getSelectedFile());
           Object[] opciones = new Object[1];
           File[] files = chooser.getSelectedFiles();
           laApl.generarCapaRaster(files, ventanaVista);
       }   
       
    }
    //---------------------------------------------
    public void nuevoGML(){
       
       // Uses the shapefile filter and passes every selected file to laApl.generarCapaGML for this
       // view.
       JFileChooser chooser = new JFileChooser();
       chooser.setMultiSelectionEnabled(true);
       ExampleFileFilter filter = new ExampleFileFilter("shp");
       filter.setDescription("Shapefiles (shp)");
       chooser.setFileFilter(filter);
       int returnVal = chooser.showOpenDialog(laApl);
       if (returnVal == JFileChooser.APPROVE_OPTION) {
           System.out.println("You chose to open this file: " +
               chooser.getSelectedFile().getName());
           
           File[] files = chooser.getSelectedFiles();
           laApl.generarCapaGML(files, ventanaVista);                    
       }         
    }
    //---------------------------------------------
    public void nuevoShape(){
       
       // Same chooser as nuevoGML, but the selected files go to laApl.generarCapaShape.
       JFileChooser chooser = new JFileChooser();
       chooser.setMultiSelectionEnabled(true);
       ExampleFileFilter filter = new ExampleFileFilter("shp");
       filter.setDescription("Shapefiles (shp)");
       chooser.setFileFilter(filter);
       int returnVal = chooser.showOpenDialog(laApl);
       if (returnVal == JFileChooser.APPROVE_OPTION) {
           System.out.println("You chose to open this file: " +
               chooser.getSelectedFile().getName());
           
           File[] files = chooser.getSelectedFiles();
           laApl.generarCapaShape(files, ventanaVista);        
       }         
    }
    //-----------------------------------
    public void imprimir(){

        // Prints the current view at page scale by temporarily rescaling the canvas state. escala
        // and the origins are saved in locals and the whole view in a VS_ParametrosCanvas, so both
        // can be put back once the print helper exists.
        double escalaantes = escala ;
        double origenxantes = origenx;
        double origenyantes = origeny;
        
        // pasoImp restarts so the print trace counts calls for this job only.
        pasoImp = 0;
        VS_ParametrosCanvas parametros = guardarParametros();
        
        
        Dimension size = getSize();
        Dimension newSize = new Dimension();
        
        Rectangle recCanvas = getBounds();

        System.out.println("anchura: "+size.width+"  altura: "+size.height);         
        System.out.println("anchura2: "+recCanvas.width+"  altura2: "+recCanvas.height);
        System.out.println("Imprime");


      PrinterJob pj = PrinterJob.getPrinterJob();
      System.out.println("pasa");

      // A one-page Book whose painter is this panel makes the printing system call print below for
      // page 0.
      Book libro = new Book();
      libro.append(this, pj.defaultPage());
      new PageFormat();
      pj.setPageable(libro);       
      PageFormat pageFormat = pj.defaultPage();
      double escalaModelo = 0;
      // If the print dialog is cancelled, nothing is rescaled, and impresion is still built with a
      // zero size and a zero factor.
      if (pj.printDialog()){
            try {
                pageFormat = pj.pageDialog(pageFormat);

                System.out.println(pageFormat.getImageableWidth() +" / "+size.width +
                                   " , "+pageFormat.getImageableHeight()+ " / "+size.height);
                // Fit factor that keeps the whole canvas inside the imageable area. Example: an
                // imageable area of 468 by 648 points and a canvas of 936 by 600 pixels give
                // min(0.5, 1.08) = 0.5, so newSize is 468 by 300.
                escalaModelo = Math.min( pageFormat.getImageableWidth()/recCanvas.width,  pageFormat.getImageableHeight()/recCanvas.height);            
                newSize.width = (int)(recCanvas.width * escalaModelo);
                newSize.height = (int)(recCanvas.height * escalaModelo);    
                escalaImpresion = escalaModelo;
                // escala and the origins are scaled by the same factor, so the ajustarRango
                // mapping keeps pixel positions proportional on the page.
                escala *= escalaModelo;
                origenx *= escalaModelo;
                origeny *= escalaModelo;
                // actualizarEscala queries the vector layers over the map box that the page will
                // show.
                actualizarEscala(newSize, escalaModelo); 
            } 
            catch (Exception ex){ 
              ex.printStackTrace();
            }
          
 
    }

    // The print helper gets the job, the chosen page format and the scaled size. The saved state
    // is restored only after its constructor returns.
    imp = new impresion(laApl, ventanaVista, pj, pageFormat, newSize, escalaModelo);
    escala = escalaantes ;
    origenx = origenxantes;
    origeny = origenyantes;
          
    // ponerParametros also restores the panel size saved before printing.
    ponerParametros(parametros);
                    
    
 }
//-----------------------------------------
public void actualizarEscala(Dimension size, double escala){
   
   // The escala parameter is the page fit factor; it shadows the field, which is what the trace
   // prints. The map box keeps the current top-left corner and divides the units per pixel by the
   // factor. Example: a canvas 800 pixels wide at 2 units per pixel with factor 0.5 gives a box
   // 800 * 4 = 3200 units wide, twice the on-screen width.
   Rectangle recCanvas;
   recCanvas = getBounds();
   double ejexMenorImp = ejexMenor;
   double ejexMayorImp = ejexMenor + recCanvas.width *(distanciaPixel/escala);
   double ejeyMayorImp = ejeyMayor;
   double ejeyMenorImp = ejeyMayor - recCanvas.height *(distanciaPixel/escala);
   System.out.println("Escala="+this.escala);
  
   
   VS_BBOXGeometriasAjustar geom = new VS_BBOXGeometriasAjustar(laApl, ventanaVista);
   // Walks the layer tree in preorder from the node at row 0 with getNextNode, so nested leaves
   // are visited too. Only checked leaves with tipoCapa 0 are queried, all through one
   // VS_BBOXGeometriasAjustar.
   TreePath rp = ventanaVista.arbolVS.tree.getPathForRow(0);
   DefaultMutableTreeNode nodo = (DefaultMutableTreeNode)rp.getLastPathComponent();
   DefaultMutableTreeNode primerHijo = nodo.getNextNode();
   //dibujar los poligonos
   //---------------------
   while(primerHijo!=null){
     if(primerHijo.isLeaf()){                           
           CapasProyecto objeto = (CapasProyecto)primerHijo.getUserObject();               
           if(laApl.esNodoCheck(primerHijo, ventanaVista.arbolVS.tree)==true 
              && objeto.tipoCapa == 0){ 
                geom.setPropiedades(objeto.infoServidor, primerHijo, objeto.numCapa, objeto.nombreCapa, 
                                objeto.tabla, objeto.filtro, objeto.color, objeto.colorRelleno, objeto.esRelleno,
                                objeto.transpRelleno, objeto.transpLinea, objeto.gradiente, 
                                objeto.grosor, objeto.estilo, objeto.etiquetado, objeto);
                geom.consultaBBOX(ejexMenorImp,ejeyMayorImp, ejexMayorImp, ejeyMenorImp);                
           }
     }
     primerHijo = primerHijo.getNextNode();
   }  
   // ajustarRango is flagged on the helper before cargarSeleccion refits the extent fields to the
   // canvas aspect.
   geom.ajustarRango = true; 
   cargarSeleccion(geom);
   
}
//------------------------------------------------
public void ponerPoligonoImpresion(){
       
    int[] wXPuntos = new int[4];
    int[] wYPuntos = new int[4];  
    
    wXPuntos[0] = 0;
    wYPuntos[0] = 0;
    
    wXPuntos[1] = 4000;
    wYPuntos[1] = 0;
    
    wXPuntos[2] = 4000;
    wYPuntos[2] = 2500;
    
    wXPuntos[3] = 0;
    wYPuntos[3] = 2500;    
    
    System.out.println("poligono Impresion .......................................................");
    
    
}
//-------------------------------------------
public void mousePressed(MouseEvent e){
    
     // Dispatches a press by opNavega. Modes 0, 1 and 3 build a map box around the clicked point,
     // draw every checked raster, WMS and vector leaf over it in tree order, refit the view with
     // cargarSeleccion and redraw the selection. The other modes start a rectangle, a polygon, a
     // query or a vertex edit.
     VS_BBOXGeometrias2 geom2;
     // size() is the older Component method; it returns the same width and height as getSize.
     Dimension size = size();
     System.out.println("boton="+ e.getButton()+","+ opNavega);
     // The right button opens the popup in every mode except 6, 8, 9, 10 and 11. In those modes it
     // falls into the switch like the left button.
     if(e.getButton() == MouseEvent.BUTTON3  && opNavega!=6 && opNavega!=11 && opNavega!=8 && opNavega!=9 && opNavega!=10){                
          
        maybeShowPopup(e);
        return;
        
     }
     else{  

        int x = e.getX();
        int y = e.getY();        
        double xPix, yPix;
        Rectangle recCanvas;
        double xIzq, yArriba, xDer, yAbajo;
                                            
        switch (opNavega){
           case 0:
                //....................................
           
                xPix = ejexMenor + x*distanciaPixel;
                // Pixel to map: x grows from the left edge and y falls from the top edge. Zoom in
                // builds a box half the canvas size around the click. Example: an 800 by 600
                // canvas at 2 units per pixel with corner (1000, 5000), clicked at (100, 50),
                // gives the point (1200, 4900) and the box x 800 to 1600, y 4600 to 5200, half the
                // previous span.
                yPix = ejeyMayor - y*distanciaPixel; 
                recCanvas = getBounds();
                xIzq = xPix - ((double)size.width/4.0)*distanciaPixel;
                xDer = xPix + ((double)size.width/4.0)*distanciaPixel;

                yArriba = yPix + ((double)size.height/4.0)*distanciaPixel;
                yAbajo = yPix - ((double)size.height/4.0)*distanciaPixel;   

                // One VS_BBOXGeometrias2 collects all vector queries of this press. Raster and WMS
                // leaves are painted straight into the off-screen image as the loop reaches them,
                // so the drawing order follows the tree.
                geom2 = new VS_BBOXGeometrias2(laApl, ventanaVista);
                //dibujar los poligonos
                //---------------------
                DefaultMutableTreeNode nodoHoja = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
                DefaultMutableTreeNode primerHijo = nodoHoja.getNextNode();
                while(primerHijo!=null){
                   
                   if(primerHijo.isLeaf()){          
                         CapasProyecto objeto = (CapasProyecto)primerHijo.getUserObject();                    
                         if(laApl.esNodoCheck(primerHijo, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 1){ 
                              visualizarRasterVS(objeto.fichero, objeto.numCapa, xIzq, yArriba, xDer, yAbajo);
                         }                  
                         if(laApl.esNodoCheck(primerHijo, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 5){ 
                            System.out.println("pasa....."+objeto.infoServidor.url+","+objeto.tipoCapa);  
                            visualizarWMS(xIzq, yArriba, xDer, yAbajo,objeto.infoServidor, objeto.tabla,1);
                         }   
                         if(laApl.esNodoCheck(primerHijo, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 0){ 
                                geom2.setPropiedades(objeto.infoServidor, primerHijo, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, objeto.color, objeto.colorRelleno, objeto.esRelleno,
                                        objeto.transpRelleno, objeto.transpLinea, objeto.gradiente, 
                                        objeto.grosor, objeto.estilo, objeto.etiquetado, objeto);
                               
                                geom2.consultaBBOX(xIzq, yArriba, xDer, yAbajo);
                         }                                                                                            
                   }
                   primerHijo = primerHijo.getNextNode();
                }                                                                   
                geom2.ajustarRango = true;
                // cargarSeleccion works only from the extent fields. It recomputes distanciaPixel
                // and pads the extent to the canvas aspect for the next step.
                cargarSeleccion(geom2); 
                // The current selection is drawn again over the new view.
                ventanaVista.selecFeatures.dibujarSeleccionados();
                break;                                                                                                      
           case 1:
                //....................................
           
                xPix = ejexMenor + x*distanciaPixel;
                yPix = ejeyMayor - y*distanciaPixel; 
                recCanvas = getBounds();
                // Zoom out uses the full canvas size each way from the click, a box twice as wide
                // and high as the current view. With the numbers from zoom in, x becomes -400 to
                // 2800.
                xIzq = xPix - (double)size.width*distanciaPixel;
                xDer = xPix + (double)size.width*distanciaPixel;

                yArriba = yPix + (double)size.height*distanciaPixel;
                yAbajo = yPix - (double)size.height*distanciaPixel;   

                geom2 = new VS_BBOXGeometrias2(laApl, ventanaVista);
                //dibujar los poligonos
                //---------------------
                DefaultMutableTreeNode nodoHoja1 = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
                DefaultMutableTreeNode primerHijo1 = nodoHoja1.getNextNode();
                while(primerHijo1!=null){
                   
                   if(primerHijo1.isLeaf()){          
                         CapasProyecto objeto = (CapasProyecto)primerHijo1.getUserObject();                    
                         if(laApl.esNodoCheck(primerHijo1, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 1){ 
                              visualizarRasterVS(objeto.fichero, objeto.numCapa, xIzq, yArriba, xDer, yAbajo);
                         }                  
                         if(laApl.esNodoCheck(primerHijo1, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 5){ 
                            System.out.println("pasa....."+objeto.infoServidor.url+","+objeto.tipoCapa);  
                            visualizarWMS(xIzq, yArriba, xDer, yAbajo,objeto.infoServidor, objeto.tabla,1);
                         }
                         if(laApl.esNodoCheck(primerHijo1, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 0){ 
                                geom2.setPropiedades(objeto.infoServidor, primerHijo1, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, objeto.color, objeto.colorRelleno, objeto.esRelleno,
                                        objeto.transpRelleno, objeto.transpLinea, objeto.gradiente, 
                                        objeto.grosor, objeto.estilo, objeto.etiquetado, objeto);
                               
                                geom2.consultaBBOX(xIzq, yArriba, xDer, yAbajo);
                         }                                                                                            
                   }
                   primerHijo1 = primerHijo1.getNextNode();
                }     
                               
                geom2.ajustarRango = true;
                cargarSeleccion(geom2); 
                ventanaVista.selecFeatures.dibujarSeleccionados();                
              
                break;                                                        
           case 2:
                //....................................
           
                cuadro = true;
                // Rectangle zoom: EncuadreSeleccion records the anchor. mouseDragged then updates
                // the band, and mouseReleased turns it into the new view while cuadro is true.
                puntoRect = EncuadreSeleccion.mouseDown(this, x, y);
                break;  
           case 3:
                //........................

                xPix = ejexMenor + x*distanciaPixel;
                // Centring keeps the current scale. The box is exactly one canvas around the
                // click, so only its position changes.
                yPix = ejeyMayor - y*distanciaPixel; 
                Rectangle rect = getBounds();
                xIzq = xPix - ((double)size.width/2)*distanciaPixel;
                xDer = xPix + ((double)size.width/2)*distanciaPixel;

                yArriba = yPix + ((double)size.height/2)*distanciaPixel;
                yAbajo = yPix - ((double)size.height/2)*distanciaPixel;  

                geom2 = new VS_BBOXGeometrias2(laApl, ventanaVista);
                                //dibujar los poligonos
                //---------------------
                DefaultMutableTreeNode nodoHoja2 = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
                DefaultMutableTreeNode primerHijo2 = nodoHoja2.getNextNode();
                while(primerHijo2!=null){
                   
                   if(primerHijo2.isLeaf()){          
                         CapasProyecto objeto = (CapasProyecto)primerHijo2.getUserObject();                    
                         if(laApl.esNodoCheck(primerHijo2, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 1){ 
                              visualizarRasterVS(objeto.fichero, objeto.numCapa, xIzq, yArriba, xDer, yAbajo);
                         }                  
                         if(laApl.esNodoCheck(primerHijo2, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 5){ 
                            System.out.println("pasa....."+objeto.infoServidor.url+","+objeto.tipoCapa);  
                            visualizarWMS(xIzq, yArriba, xDer, yAbajo,objeto.infoServidor, objeto.tabla,1);
                         }         
                         if(laApl.esNodoCheck(primerHijo2, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 0){ 
                                geom2.setPropiedades(objeto.infoServidor, primerHijo2, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, objeto.color, objeto.colorRelleno, objeto.esRelleno,
                                        objeto.transpRelleno, objeto.transpLinea, objeto.gradiente, 
                                        objeto.grosor, objeto.estilo, objeto.etiquetado, objeto);
                                geom2.consultaBBOX(xIzq, yArriba, xDer, yAbajo);
                         }                                                                                            
                   }
                   primerHijo2 = primerHijo2.getNextNode();
                }     
                   
                               
                geom2.ajustarRango = true;
                cargarSeleccion(geom2);
                ventanaVista.selecFeatures.dibujarSeleccionados();
                break;
           case 4: 
                //..............................
                
               geom2 = new VS_BBOXGeometrias2(laApl, ventanaVista);
               // Full extent in two passes over the tree. The raster and WMS calls in the second
               // pass read geom2's extent fields, so encontrarExtentMaximo runs for every checked
               // vector leaf before any drawing starts.
               TreePath rp1 = ventanaVista.arbolVS.tree.getPathForRow(0);
               //recorrer las capas vectoriales para encontrar el extent
               //-------------------------------------------------------------------               
               DefaultMutableTreeNode nodoHoja3 = (DefaultMutableTreeNode)rp1.getLastPathComponent();
               DefaultMutableTreeNode primerHijo3 = nodoHoja3.getNextNode();
               while(primerHijo3!=null){
                   
                   if(primerHijo3.isLeaf()){          
                         CapasProyecto objeto = (CapasProyecto)primerHijo3.getUserObject();    
                         if(laApl.esNodoCheck(primerHijo3, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 0){ 
                            geom2.setPropiedades(objeto.infoServidor, primerHijo3, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, objeto.color, objeto.colorRelleno, objeto.esRelleno,
                                        objeto.transpRelleno, objeto.transpLinea, objeto.gradiente, 
                                        objeto.grosor, objeto.estilo, objeto.etiquetado, objeto);
                             // encontrarExtentMaximo is called once per checked vector leaf,
                             // always on the same helper.
                             geom2.encontrarExtentMaximo();
                         }
                                             
                   }
                   primerHijo3 = primerHijo3.getNextNode();
               }        
               //dibujar raster, WMS y capas vectoriales
               //--------------
               DefaultMutableTreeNode nodoHoja4 = (DefaultMutableTreeNode)rp1.getLastPathComponent();
               DefaultMutableTreeNode primerHijo4 = nodoHoja4.getNextNode();
               while(primerHijo4!=null){
                   
                   if(primerHijo4.isLeaf()){          
                         CapasProyecto objeto = (CapasProyecto)primerHijo4.getUserObject();                    
                         if(laApl.esNodoCheck(primerHijo4, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 1){ 
                              // Raster and WMS leaves use geom2's extent corners, in the order
                              // left, top, right, bottom, as their map box.
                              visualizarRasterVS(objeto.fichero, objeto.numCapa, geom2.extentMenorX, geom2.extentMayorY, geom2.extentMayorX, geom2.extentMenorY);
                         }    
                         if(laApl.esNodoCheck(primerHijo4, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 5){ 
                            System.out.println("pasa....."+objeto.infoServidor.url+","+objeto.tipoCapa);  
                            visualizarWMS(geom2.extentMenorX, geom2.extentMayorY, geom2.extentMayorX, geom2.extentMenorY,objeto.infoServidor, objeto.tabla,1);
                         }                           
                         if(laApl.esNodoCheck(primerHijo4, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 0){ 
                           geom2.setPropiedades(objeto.infoServidor, primerHijo4, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, objeto.color, objeto.colorRelleno, objeto.esRelleno,
                                        objeto.transpRelleno, objeto.transpLinea, objeto.gradiente, 
                                        objeto.grosor, objeto.estilo, objeto.etiquetado, objeto);
                             geom2.consultaBBOX(0, 0, 0, 0);
                         }                                                
                   }
                   primerHijo4 = primerHijo4.getNextNode();
               }               
               geom2.ajustarRango = true;
               cargarSeleccion(geom2);
               ventanaVista.selecFeatures.dibujarSeleccionados();
               break;       
           case 5:
                //..........................
                
                xPix = ejexMenor + x*distanciaPixel;
                // Information query: the current image is copied into iAnterior, and every checked
                // vector leaf with informacion true is queried at the clicked map point. The
                // result dialog is then shown, and the copy is painted back over a white
                // background.
                yPix = ejeyMayor - y*distanciaPixel;   
                Random r = new Random();  
                Toolkit tk = Toolkit.getDefaultToolkit();
                Dimension scrSize = tk.getScreenSize();
                
                try{
                   ColorModel colorModel = (ColorModel)(i.getColorModel());
                   // copyData(null) allocates a new raster holding the image's pixels, so later
                   // drawing into i does not change the copy. If memory runs out, the earlier
                   // iAnterior, possibly null, is kept.
                   WritableRaster raster = i.copyData(null);
                   boolean alphaPremultiplied = true;
                   Hashtable properties; 
                   properties = new Hashtable();       
                   // The copy reuses i's colour model, with an empty property table.
                   iAnterior = new BufferedImage(colorModel, raster, alphaPremultiplied, properties);                  
                } 
                catch(OutOfMemoryError ex){
                    System.out.println("falloo en crear subimage");
                }                      
                VS_InfoGeometrias infoGeom = new VS_InfoGeometrias(laApl, ventanaVista);
                
                //dibujar los poligonos
                //---------------------
                DefaultMutableTreeNode nodoHoja5 = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
                DefaultMutableTreeNode primerHijo5 = nodoHoja5.getNextNode();
                while(primerHijo5!=null){                   
                   if(primerHijo5.isLeaf()){          
                         CapasProyecto objeto = (CapasProyecto)primerHijo5.getUserObject(); 
                         
                         // A new random colour is drawn for every leaf visited, including leaves
                         // that are then skipped.
                         Color col   = new Color(r.nextInt(256),r.nextInt(256),r.nextInt(256));   
                         if(laApl.esNodoCheck(primerHijo5, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 0 && objeto.informacion==true){                     
                                                       
                                infoGeom.setPropiedades(objeto, objeto.relaciones, objeto.infoServidor, primerHijo5, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, 
                                        col,  Color.white, new TipoGradiente(), 5,0);                               
                                // consultaPunto receives the map point of the click. The collected
                                // results are shown by mostrarDialogoSeleccion once the loop ends.
                                infoGeom.consultaPunto(xPix, yPix);                                
                         }                                  
                   }
                   primerHijo5 = primerHijo5.getNextNode();
                }     

                infoGeom.mostrarDialogoSeleccion();       
                // i.getGraphics returns a new context on each call, so colour or composite
                // settings from earlier drawing do not carry over.
                Graphics2D iaG = (Graphics2D) i.getGraphics();    
                iaG.setColor(Color.white);
                // A fixed 1980 by 1080 area is filled white before the saved copy is drawn back at
                // 0,0.
                iaG.fillRect(0, 0, 1980, 1080);                          
                iaG.drawImage(iAnterior, 0, 0, this);
                
                break;      
           case 6:
                //...........................
                
                // Without a node selected in the layer tree, getSelectionPath() returns null and
                // the press ends here, before a vertex is recorded.
                TreePath pathSel = ventanaVista.arbolVS.tree.getSelectionPath();
                if(pathSel == null) break;
                cuadro = true;
                // empieza tells mouseMoved to keep updating the rubber line. mouseDown receives
                // both the pixel and the map position of the press.
                DibujarPoligono.empieza = true;   
                puntoRect = DibujarPoligono.mouseDown(this, x, y, 
                                                      ejexMenor + x*distanciaPixel, 
                                                      ejeyMayor - y*distanciaPixel);
                
                // The layer whose node is selected decides the outcome. For tipoObjeto 6 or 7 the
                // polygon is closed on this same press, stored through ponerPoligono, and the view
                // is redrawn; other types wait for the double click handled in mouseClicked.
                CapasProyecto capaSeleccionada = (CapasProyecto)((DefaultMutableTreeNode)pathSel.getLastPathComponent()).getUserObject();                    
                System.out.println("tipoObjeto="+ capaSeleccionada.tipoObjeto);
                if(capaSeleccionada.tipoObjeto==6 || capaSeleccionada.tipoObjeto==7){
                   DibujarPoligono.empieza = false;   
                   cuadro = false;
                   Polygon poligono2 = DibujarPoligono.cerrarPoligono(ventanaVista, this, x, y);
                   //actualizo el poligono y lo dibujo
                   DibujarPoligono.ponerPoligono(laApl, ventanaVista, this, poligono2);
                   redibujar();                    
                }
                                   
                break;
                                                                                               
           case 7:
                //..........................
                
                xPix = ejexMenor + x*distanciaPixel;
                // Point selection over every checked vector leaf. Without Ctrl, the third argument
                // of consultaPunto is true; with Ctrl it is false. Each leaf is queried with
                // orange and a white fill.
                yPix = ejeyMayor - y*distanciaPixel; 
   
                    //dibujar los poligonos
                 //---------------------
                DefaultMutableTreeNode nodoHoja7 = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
                DefaultMutableTreeNode primerHijo7 = nodoHoja7.getNextNode();
                while(primerHijo7!=null){
                   
                   if(primerHijo7.isLeaf()){          
                         CapasProyecto objeto = (CapasProyecto)primerHijo7.getUserObject(); 
                         Color colo = Color.orange;
                         if(laApl.esNodoCheck(primerHijo7, ventanaVista.arbolVS.tree)==true 
                            && objeto.tipoCapa == 0){                     
                                                       
                                if(e.isControlDown()==false){
                                   ventanaVista.selecFeatures.setPropiedades(objeto.infoServidor, primerHijo7, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, 
                                        colo,  Color.white, new TipoGradiente(), 5,0);                                                                   
                                   ventanaVista.selecFeatures.consultaPunto(xPix, yPix, true);
                                }
                                else{//add
                                    ventanaVista.selecFeatures.setPropiedades(objeto.infoServidor, primerHijo7, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, 
                                        colo,  Color.white, new TipoGradiente(), 5,0);                                                                   
                                    ventanaVista.selecFeatures.consultaPunto(xPix, yPix, false);
                                    
                                }
                         }                                  
                   }
                   primerHijo7 = primerHijo7.getNextNode();
                }                                                               
                // The redraw goes through ventanaVista.ventanaG.canvas before the selection is
                // drawn on top.
                ventanaVista.ventanaG.canvas.redibujar();
                ventanaVista.selecFeatures.dibujarSeleccionados();
                break;             
           case 8:
                //...............................
          
                if(empiezaMV == true){
                   // Two-press sequence. The first press with a vertex under the cursor (puntoSelV
                   // set in selecFeatures) sets empiezaMV, moves estadoMV to 1, and copies the
                   // vertex, its neighbours and the feature, source and index into the V1 fields.
                   // The second press finds empiezaMV true and raises estadoMV to 2, which
                   // mouseClicked then commits.
                   estadoMV = estadoMV + 1; 
                }                            
                // The empiezaMV test stops the second press from copying the vertex data again.
                if(ventanaVista.selecFeatures.puntoSelV != null && empiezaMV == false){
                   estadoMV = estadoMV + 1;
                   empiezaMV = true;    
                   puntoSelVA = ventanaVista.selecFeatures.puntoSelVA;
                   puntoSelVP = ventanaVista.selecFeatures.puntoSelVP;
                   puntoSelV = ventanaVista.selecFeatures.puntoSelV;
                   ventanaVista.selecFeatures.featureSelV1 = ventanaVista.selecFeatures.featureSelV;
                   ventanaVista.selecFeatures.featureSourceSelV1 = ventanaVista.selecFeatures.featureSourceSelV;
                   ventanaVista.selecFeatures.indiceSelV1 = ventanaVista.selecFeatures.indiceSelV;
                }
                break;
           case 9:
                //..............................
                if(ventanaVista.selecFeatures.puntoSelV != null){     
                   // puntoSelV holds pixels, so it is converted to map units with the view fields
                   // before borrarVertice is called. Example: pixel (10, 20) at 2 units per pixel
                   // from corner (1000, 5000) becomes (1020, 4960).
                   System.out.println("pasa por la opcion 9");                   
                   xPix = ventanaVista.selecFeatures.puntoSelV.x;
                   yPix = ventanaVista.selecFeatures.puntoSelV.y;
                   xPix = ejexMenor + xPix*distanciaPixel;
                   yPix = ejeyMayor - yPix*distanciaPixel;                    
                   VS_Edicion edicion = new VS_Edicion(laApl, ventanaVista);
                   // A new VS_Edicion is built for each edit and receives map coordinates only.
                   edicion.borrarVertice(xPix, yPix);                     
                }
                break;
           case 10:
     
                   // Same two-press sequence as mode 8. The commit in mouseClicked calls
                   // modificarVertice instead of insertarVertice.
                   if(empiezaMV==true){
                      estadoMV = estadoMV + 1; 
                   }                            
                   if(ventanaVista.selecFeatures.puntoSelV != null && empiezaMV == false){
                      estadoMV = estadoMV + 1;
                      empiezaMV = true;    
                      puntoSelVA = ventanaVista.selecFeatures.puntoSelVA;
                      puntoSelVP = ventanaVista.selecFeatures.puntoSelVP;
                      puntoSelV = ventanaVista.selecFeatures.puntoSelV;
                      ventanaVista.selecFeatures.featureSelV1 = ventanaVista.selecFeatures.featureSelV;
                      ventanaVista.selecFeatures.featureSourceSelV1 = ventanaVista.selecFeatures.featureSourceSelV;
                      ventanaVista.selecFeatures.indiceSelV1 = ventanaVista.selecFeatures.indiceSelV;                        
                   }
                   break;
                
             }                                                                             
       }
       System.out.println("pressed canvas");
}
//------------------------------------
public void mouseExited(MouseEvent e){
        // Resets the cursor. In the vertex modes it XOR-draws the marker once more at its last
        // position, which erases it, then parks the anchor at -5,-5 so the next erase in
        // mouseMoved falls outside the panel.
        Graphics g; 
        laApl.setCursor(Cursor.DEFAULT_CURSOR);
        switch(opNavega){
              case 8:
              case 9:
              case 10:                      
                      g=getGraphics();
                      g.setColor(Color.red);
                      g.setXORMode(Color.lightGray);
                      g.drawRect((int)anclax - 5, (int)anclay - 5, 10, 10);          	
                      anclay = -5; anclax = -5;
                      break;

        }
}                	
/**
 * Nothing happens on entry; the marker reappears on the next mouseMoved in a vertex mode.
 */
public void mouseEntered(MouseEvent e){
        
}
/**
 * Only mode 2 acts on release. The right button still reaches maybeShowPopup here for platforms
 * whose popup trigger fires on release.
 */
public void mouseReleased(MouseEvent e){
       
        int x = e.getX();
        int y = e.getY();
        double xIzq, yArriba, xDer, yAbajo;
        double distanciaAntg, escx, escy;
        VS_BBOXGeometrias2 geom2 ; 
        System.out.println("Mouse Released");   
        System.out.println("boton="+ e.getButton()+","+ opNavega);
        if(e.getButton() == MouseEvent.BUTTON3 && opNavega!=6 && opNavega!=11 && opNavega!=8 && opNavega!=9 && opNavega!=10){         

          System.out.println("boton="+ e.getButton());
          maybeShowPopup(e);
          return;
             
        }  
        switch(opNavega){
           case 0:
                break;
           case 1:
                break;
           case 2:
                //...........................
                System.out.println("Mouse Released cuadro ant");                
                // cuadro blocks a release that has no matching press in mode 2.
                if(cuadro ==true){
                   System.out.println("Mouse Released cuadro post");
                   Rectangle r = EncuadreSeleccion.mouseUp(this, x, y);
                   System.out.println("rectangulo="+r.x+","+r.y+","+r.width+","+r.height);
                   
                   // The band rectangle in pixels becomes a map box. The top-left comes from r.x
                   // and r.y, the bottom-right from r.x + width and r.y + height, with y inverted.
                   xIzq = ejexMenor + r.x *distanciaPixel;
                   yArriba = ejeyMayor - r.y *distanciaPixel;
                   
                   xDer = ejexMenor + (r.x+r.width)*distanciaPixel;
                   yAbajo = ejeyMayor - (r.y+r.height)*distanciaPixel;
                   
                   Rectangle r2 = getBounds();
                   
                   Dimension d = size();
                   // Picks the axis that limits the fit and pads the other around its centre to
                   // the canvas aspect. Example: a 400 by 100 map box on an 800 by 600 canvas
                   // gives escx 2 and escy 6, so distanciaPixel = 400 / 800 = 0.5 and y spans 150
                   // units each side of its centre. A zero-size band makes both scales infinite,
                   // and the else branch then sets distanciaPixel to 0.
                   escx = d.width / (xDer-xIzq);
                   escy = d.height/ (yArriba-yAbajo);
                   System.out.println("escx e y="+escx+","+escy);
                   distanciaAntg = distanciaPixel;
                   if(escx < escy){
                      distanciaPixel =  (double)(xDer-xIzq)/ (double)r2.width;                      
                      System.out.println("Distancia x en metros/pixel="+distanciaPixel);
                      double yCentro = yArriba - (yArriba-yAbajo)/2;
                      double dExtremo = (r2.height/2.0)*distanciaPixel;
                      yArriba = yCentro + dExtremo;
                      yAbajo = yCentro - dExtremo;                         
                   }
                   else{
                      distanciaPixel =  (double)(yArriba - yAbajo)/ (double)r2.height;                        
                      System.out.println("Distancia y en metros/pixel="+distanciaPixel);
                      double xCentro = xDer - (xDer-xIzq)/2;
                      double dExtremo = (r2.width/2.0)*distanciaPixel;
                      xDer = xCentro + dExtremo;
                      xIzq = xCentro - dExtremo;                         
                      System.out.println("discentro,disextremo="+xCentro+","+dExtremo);                      
                   } 
                   // Changes smaller than 0.00001 units per pixel keep the previous value, so a
                   // band matching the current scale does not shift it by rounding.
                   if(Math.abs(distanciaAntg - distanciaPixel)<0.00001)  distanciaPixel=distanciaAntg;   
                geom2 = new VS_BBOXGeometrias2(laApl, ventanaVista);
                //dibujar los poligonos
                //---------------------
                DefaultMutableTreeNode nodoHoja = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
                DefaultMutableTreeNode primerHijo = nodoHoja.getNextNode();
                while(primerHijo!=null){
                   
                   if(primerHijo.isLeaf()){          
                      CapasProyecto objeto = (CapasProyecto)primerHijo.getUserObject();                    
                      if(laApl.esNodoCheck(primerHijo, ventanaVista.arbolVS.tree)==true 
                         && objeto.tipoCapa == 1){ 
                          visualizarRasterVS(objeto.fichero, objeto.numCapa, xIzq, yArriba, xDer, yAbajo);
                      }             
                      if(laApl.esNodoCheck(primerHijo, ventanaVista.arbolVS.tree)==true 
                         && objeto.tipoCapa == 5){ 
                          System.out.println("pasa....."+objeto.infoServidor.url+","+objeto.tipoCapa);  
                          visualizarWMS(xIzq, yArriba, xDer, yAbajo,objeto.infoServidor, objeto.tabla, 1);
                      }          
                      if(laApl.esNodoCheck(primerHijo, ventanaVista.arbolVS.tree)==true 
                         && objeto.tipoCapa == 0){ 
                          geom2.setPropiedades(objeto.infoServidor, primerHijo, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, objeto.color, objeto.colorRelleno, objeto.esRelleno,
                                        objeto.transpRelleno, objeto.transpLinea, objeto.gradiente, 
                                        objeto.grosor, objeto.estilo, objeto.etiquetado, objeto);
                          geom2.consultaBBOX(xIzq, yArriba, xDer, yAbajo);
                      }                                                                             
                 }
                 primerHijo = primerHijo.getNextNode();
               }     
                geom2.ajustarRango = true;
                cargarSeleccion(geom2);
                
                // paint is called directly with a new Graphics, so the off-screen image reaches
                // the panel before the selection is drawn over it.
                paint(getGraphics());
                ventanaVista.selecFeatures.dibujarSeleccionados();

                }
                // cuadro is cleared whether or not a zoom happened.
                cuadro = false;
                break;                                                                                                                                                      
            
           case 3:
                break;
           case 4:
                break;
                   
        }
                	
}
/**
 * Commits two-press vertex edits and finishes polygons on a double click. Swing delivers the click
 * after the release, so in modes 8 and 10 this runs after the press that set estadoMV to 2.
 */
public void mouseClicked(MouseEvent e){
        int x = e.getX();
        int y = e.getY();    
        double xIzq, yArriba, xDer, yAbajo;
        System.out.println("Mouse Clicked");  
        switch(opNavega){
               case 8:
                      //...................................
               
                      if(estadoMV == 2){                      
                         // The source point is the picked vertex and the target is the last snap
                         // point from mouseMoved, both converted from pixels to map units before
                         // insertarVertice. The vertex selection in selecFeatures is cleared
                         // first, so a new pick can start.
                         empiezaMV = false; //indica que empieza un moviemiento
                         ventanaVista.selecFeatures.puntoSelV = null;   
                         estadoMV = 0;
                         xIzq = puntoSelV.x; yArriba  = puntoSelV.y;
                         xDer = puntoSnap.x; yAbajo = puntoSnap.y;
                         
                         xIzq = ejexMenor + xIzq*distanciaPixel;
                         yArriba = ejeyMayor - yArriba*distanciaPixel;
                         
                         xDer = ejexMenor + xDer*distanciaPixel;
                         yAbajo = ejeyMayor - yAbajo*distanciaPixel;
                         
                         VS_Edicion edicion = new VS_Edicion(laApl, ventanaVista);                                    
                         edicion.insertarVertice(xIzq,yArriba, xDer, yAbajo);                   
                         redibujar();
                      }
                      break;
               case 9:
                      break;
               case 10:
                      //....................................
                      
                      if(estadoMV == 2){                      
                         // After modificarVertice, modificarFeatures is called. The selected
                         // feature, its source, the vertex and the layer number in selecFeatures
                         // are then cleared before the redraw.
                         empiezaMV = false; //indica que empieza un moviemiento
                         estadoMV = 0;
                         xIzq = puntoSelV.x; yArriba  = puntoSelV.y;
                         xDer = puntoSnap.x; yAbajo = puntoSnap.y;
                         System.out.println("snappppppppppppppppp="+puntoSnap);
                         xIzq = ejexMenor + xIzq*distanciaPixel;
                         yArriba = ejeyMayor - yArriba*distanciaPixel;
                         
                         xDer = ejexMenor + xDer*distanciaPixel;
                         yAbajo = ejeyMayor - yAbajo*distanciaPixel;
                         
                         VS_Edicion edicion = new VS_Edicion(laApl, ventanaVista);                                    
                         edicion.modificarVertice(xIzq,yArriba, xDer, yAbajo);  
                         edicion.modificarFeatures();
                         ventanaVista.selecFeatures.featureSelV = null;
                         ventanaVista.selecFeatures.featureSourceSelV = null;
                         ventanaVista.selecFeatures.puntoSelV = null;
                         ventanaVista.selecFeatures.numCapaSelV = 0;         
                         redibujar();
                      }                 
                         
                         
                         break;
               
        }
        // The double click calls cerrarPoligono and ponerPoligono in every mode, not only in mode
        // 6, when a node is selected in the layer tree. The click count reaches 2 only after a
        // first mouseClicked with count 1 has run through the switch above.
        if(e.getClickCount() == 2 && ventanaVista.arbolVS.tree.getSelectionPath() != null){   
                  
           // Closing the polygon turns off the rubber line, and ponerPoligono stores the result
           // before the redraw.
           DibujarPoligono.empieza = false;   
           cuadro = false;
           Polygon poligono2 = DibujarPoligono.cerrarPoligono(ventanaVista, this, x, y);
           //actualizo el poligono y lo dibujo
           DibujarPoligono.ponerPoligono(laApl, ventanaVista, this, poligono2);
           redibujar();                    
                    
        }
                                      

}
/**
 * Shows the map coordinate under the cursor in the status label on every move, using the same
 * formula as the press handlers. Example: pixel (100, 50) at 2 units per pixel from corner (1000,
 * 5000) shows X=1200.0 Y=4900.0.
 */
public void mouseMoved(MouseEvent e){
        System.out.println("Mouse Moved");
        int x = e.getX();
        System.out.println(x);
        int y = e.getY();
        double xPix, yPix;
        xPix = ejexMenor + x*distanciaPixel;
        yPix = ejeyMayor - y*distanciaPixel;
        laApl.lbMensajeProgreso.setText("X="+xPix+"  Y="+yPix);
        switch(opNavega){
                            
                case 6:                
                        
                        //..............................
                        if(DibujarPoligono.empieza == true){
                           // The rubber line follows the cursor only while a polygon is open.
                           DibujarPoligono.mouseMoved(this, x, y);
                        }
                        break;
                case 7:
                        break;
                case 8:
                case 9:
                case 10:                        
                        //......................................
                        Graphics2D g;
                        g=(Graphics2D) getGraphics();
                                                
                        // XOR marker: the square at the anchor is drawn again to erase it, then a
                        // new one is drawn at the cursor. A filled square means a vertex is being
                        // carried (empiezaMV) and an outline means none. The erase only removes
                        // the old square cleanly when it uses the same shape and the same fill
                        // state as the earlier draw.
                        if(encontradoPunto==false){
                           g.setColor(Color.red);
                           g.setXORMode(Color.lightGray);
                           Shape mar = new RoundRectangle2D.Double(anclax - 5, anclay - 5, 10, 10, 0, 0);  
                           if(empiezaMV==true){
                              g.fill(mar);
                           }
                           else{
                              g.draw(mar);
                           }
                           mar = new RoundRectangle2D.Double(x - 5, y - 5, 10, 10, 0, 0);
                           if(empiezaMV==true){
                              g.fill(mar);
                           }
                           else{
                              g.draw(mar);
                           } 
                        }          	
                        // The anchor becomes the cursor position before buscarPuntosObjetos, so
                        // that call receives the current position twice. Its result is the snap
                        // point that mouseClicked commits.
                        anclax = x; anclay = y;
                        puntoSnap = ventanaVista.selecFeatures.buscarPuntosObjetos(x, y, anclax, anclay, getGraphics());                        
                        break;
        }
}
/**
 * Only the rectangle mode reacts to drags: the rubber band follows the cursor and the status label
 * shows the map coordinate. x is read as a double and cast back to int for the band.
 */
public void mouseDragged(MouseEvent e){
        double x = e.getX();
        int y = e.getY();

        
        double xPix;
        double yPix;
        switch(opNavega){
            //...............................
            case 0:                
                
                break;
            case 1:                
                break;
            case 2:                
                EncuadreSeleccion.mouseDrag(this, (int)x, y);                	
                xPix = ejexMenor + x*distanciaPixel; yPix = ejeyMayor -y*distanciaPixel;
                laApl.lbMensajeProgreso.setText("X="+xPix+"  Y="+yPix);
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break; 
            case 6:                
                break;            
        }
}

//-----------------------------
public void cargarSeleccion(VS_BBOXGeometrias2 geom2){

   // Refits the view to the canvas from the extent fields. The axis whose range needs more units
   // per pixel sets distanciaPixel, and the other range is widened around its centre. Example: an
   // extent of 0 to 1000 by 0 to 500 on an 800 by 600 canvas gives escx 0.8 and escy 1.2, so
   // distanciaPixel = 1.25 and y becomes -125 to 625.
   Rectangle r2 = getBounds();
   Dimension d = size();
   
   // An int width divided by a double gives a double. A zero-width extent makes escx infinite,
   // which sends the computation to the else branch.
   double escx = r2.width / (ejexMayor-ejexMenor);
   double escy = r2.height/ (ejeyMayor-ejeyMenor);               
   double distanciaAntg = distanciaPixel;
   if(escx < escy){
      distanciaPixel =  (double)(ejexMayor - ejexMenor) / (double)r2.width;                      
      distanciaPixelX =  (double)(ejexMayor - ejexMenor) / (double)r2.width;    
      distanciaPixelY =  (double)(ejeyMayor - ejeyMenor) / (double)r2.height;        
      
      // yCentro is the midpoint of the old range, and dExtremo is half the canvas height in map
      // units, so the new range is exactly r2.height * distanciaPixel tall.
      double yCentro = ejeyMayor - (ejeyMayor-ejeyMenor)/2;
      double dExtremo = (r2.height/2.0)*distanciaPixel;
      ejeyMayor = yCentro + dExtremo;
      ejeyMenor = yCentro - dExtremo;                         
   }
   else{
      // Here the height limits the fit, so distanciaPixel follows y and the x range is padded
      // instead.
      distanciaPixel =  (ejeyMayor - ejeyMenor) / (double)r2.height;                        
      distanciaPixelX =  (double)(ejexMayor - ejexMenor) / (double)r2.width;  
      distanciaPixelY =  (double)(ejeyMayor - ejeyMenor) / (double)r2.height;            
      double xCentro = ejexMayor - (ejexMayor-ejexMenor)/2;
      double dExtremo = (r2.width/2.0)*distanciaPixel;
      ejexMayor = xCentro + dExtremo;
      ejexMenor = xCentro - dExtremo;                         
   } 

}

/**
 * Print-side refit with the same rule. With equal extents and the same canvas size it yields the
 * same distanciaPixel and padded ranges as the on-screen overload.
 */
public void cargarSeleccion(VS_BBOXGeometrias3 geom2){

   Rectangle r2 = getBounds();
   Dimension d = size();
   
   double escx = r2.width / (ejexMayor-ejexMenor);
   double escy = r2.height/ (ejeyMayor-ejeyMenor);               
   double distanciaAntg = distanciaPixel;
   if(escx < escy){
      distanciaPixel =  (ejexMayor - ejexMenor) / (double)r2.width;   
      distanciaPixelX =  (double)(ejexMayor - ejexMenor) / (double)r2.width;  
      distanciaPixelY =  (ejeyMayor - ejeyMenor) / (double)r2.height;        
      
      double yCentro = ejeyMayor - (ejeyMayor-ejeyMenor)/2;
      double dExtremo = (r2.height/2.0)*distanciaPixel;
      ejeyMayor = yCentro + dExtremo;
      ejeyMenor = yCentro - dExtremo;                         
   }
   else{
      distanciaPixel =  (ejeyMayor - ejeyMenor) / (double)r2.height;                        
      distanciaPixelX =  (ejexMayor - ejexMenor) / (double)r2.width;  
      distanciaPixelY =  (ejeyMayor - ejeyMenor) / (double)r2.height;        
      double xCentro = ejexMayor - (ejexMayor-ejexMenor)/2;
      double dExtremo = (r2.width/2.0)*distanciaPixel;
      ejexMayor = xCentro + dExtremo;
      ejexMenor = xCentro - dExtremo;                         
   } 

}
//-----------------------------
public void cargarSeleccion(VS_BBOXGeometriasAjustar geom2){

   // Refit used after actualizarEscala. getBounds is the on-screen size, so the padding follows
   // the canvas aspect, not the page aspect.
   Rectangle r2 = getBounds();
   Dimension d = size();
   
   double escx = r2.width / (ejexMayor-ejexMenor);
   double escy = r2.height/ (ejeyMayor-ejeyMenor);               
   double distanciaAntg = distanciaPixel;
   if(escx < escy){
      distanciaPixel =  (ejexMayor - ejexMenor) / (double)r2.width;                      
      distanciaPixelX =  (ejexMayor - ejexMenor) / (double)r2.width;  
      distanciaPixelY =  (ejeyMayor - ejeyMenor) / (double)r2.height;                
      double yCentro = ejeyMayor - (ejeyMayor-ejeyMenor)/2;
      double dExtremo = (r2.height/2.0)*distanciaPixel;
      ejeyMayor = yCentro + dExtremo;
      ejeyMenor = yCentro - dExtremo;                         
   }
   else{
      distanciaPixel =  (ejeyMayor - ejeyMenor) / (double)r2.height;                        
      distanciaPixelX =  (ejexMayor - ejexMenor) / (double)r2.width;  
      distanciaPixelY =  (ejeyMayor - ejeyMenor) / (double)r2.height;   
      double xCentro = ejexMayor - (ejexMayor-ejexMenor)/2;
      double dExtremo = (r2.width/2.0)*distanciaPixel;
      ejexMayor = xCentro + dExtremo;
      ejexMenor = xCentro - dExtremo;                         
   } 


}

//-----------------------------
public void cargarSeleccion(VS_BBOXGeometriasAjustar2 geom2){

   // Refit used by encuadreInicial after the initial extent search. If the panel has no size yet
   // (0 by 0), both scales are 0, the else branch runs, and the division by a zero height makes
   // distanciaPixel infinite or NaN.
   Rectangle r2 = getBounds();
   Dimension d = size();
   
   double escx = r2.width / (ejexMayor-ejexMenor);
   double escy = r2.height/ (ejeyMayor-ejeyMenor);               
   double distanciaAntg = distanciaPixel;
   if(escx < escy){
      distanciaPixel =  (ejexMayor - ejexMenor) / (double)r2.width;                      
      distanciaPixelX =  (ejexMayor - ejexMenor) / (double)r2.width;  
      distanciaPixelY =  (ejeyMayor - ejeyMenor) / (double)r2.height;                
      double yCentro = ejeyMayor - (ejeyMayor-ejeyMenor)/2;
      double dExtremo = (r2.height/2.0)*distanciaPixel;
      ejeyMayor = yCentro + dExtremo;
      ejeyMenor = yCentro - dExtremo;                         
   }
   else{
      distanciaPixel =  (ejeyMayor - ejeyMenor) / (double)r2.height;                        
      distanciaPixelX =  (ejexMayor - ejexMenor) / (double)r2.width;  
      distanciaPixelY =  (ejeyMayor - ejeyMenor) / (double)r2.height;   
      double xCentro = ejexMayor - (ejexMayor-ejexMenor)/2;
      double dExtremo = (r2.width/2.0)*distanciaPixel;
      ejexMayor = xCentro + dExtremo;
      ejexMenor = xCentro - dExtremo;                         
   } 

}

//-----------------------------
public void paint(Graphics g){
    // Copies the off-screen image to the panel, then disposes the Graphics. The callers in this
    // class pass a fresh getGraphics() context each time. Nothing else is painted, so all drawing
    // must go into i first.
    g.drawImage(i, 0, 0, this);
    g.dispose();
}
//------------------------
public int print(Graphics g2, PageFormat pf, int pagina)
                 throws PrinterException{
   
   //Print.
   if (pagina >= 1) {
       // Only page 0 exists; any higher index ends the job.
       return Printable.NO_SUCH_PAGE;
   }
   
   // Moves the origin to the imageable corner plus the print offset inicioImpresionX/Y, so later
   // drawing is relative to the printed map.
   g2.translate((int)(pf.getImageableX()+inicioImpresionX), (int)(pf.getImageableY()+inicioImpresionY));
   Dimension size = getSize();  
   double escalaMin = 0;
   escalaMin = Math.max(((double)pf.getImageableWidth()/(double)size.width), 
                 ((double)pf.getImageableHeight()/(double)size.height));   
   pasoImp = pasoImp + 1;
   System.out.println("Paso="+pasoImp);
   
   Shape poligono; 
   int[] wXPuntos = new int[4];
   int[] wYPuntos = new int[4];  
    

   wXPuntos[0] = 0; 
   wYPuntos[0] = 0;
  
   wXPuntos[1] = 0; 
   wYPuntos[1] = 0;
   
   wXPuntos[2] = 0;
   wYPuntos[2] = 0;
    
   wXPuntos[3] = 0; 
   wYPuntos[3] = 0;     
   
   int anchoImp;
   int altoImp;
   if(pf.getImageableWidth() < size.width){
      wXPuntos[1] = (int)pf.getImageableWidth(); 
      wXPuntos[2]  = (int)pf.getImageableWidth();
      anchoImp = (int)pf.getImageableWidth();
   }
   else{

      wXPuntos[1] = size.width;
      wXPuntos[2]  = size.width;
      anchoImp = size.width;
      
   }
   if(pf.getImageableHeight() < size.height){
      wYPuntos[2]  = (int)pf.getImageableHeight();
      wYPuntos[3]  = (int)pf.getImageableHeight();    
      altoImp  =(int)pf.getImageableHeight();     
   }
   else{
      wYPuntos[2]  = size.height;
      wYPuntos[3]  = size.height; 
      altoImp  =size.height;      
   }

   // A frame one point outside the print area is drawn and then used as the clip, so layers drawn
   // afterwards cannot spill past it.
   g2.drawRect(-1, -1, ((int)areaImpresionX+2), ((int)areaImpresionY+2));   
   g2.setClip(-1, -1, ((int)areaImpresionX+2), ((int)areaImpresionY+2));
   
   poligono = new Polygon(wXPuntos, wYPuntos, 4); 
      
   Rectangle recCanvas;
   recCanvas = getBounds();
   double xIzq, xDer, yArriba, yAbajo;
   double xDerImp, yAbajoImp;
   
   // Two boxes share the top-left corner. xDer and yAbajo span the on-screen canvas; xDerImp and
   // yAbajoImp span it times escalaImpresion. Example: 800 pixels at 2 units per pixel with factor
   // 0.5 give 1600 units on screen and 800 units for the print box.
   xIzq = ejexMenor;
   xDer = ejexMenor + recCanvas.width *(distanciaPixel);
   xDerImp = ejexMenor + recCanvas.width *escalaImpresion*(distanciaPixel);
   
   yArriba = ejeyMayor;
   yAbajo = ejeyMayor - recCanvas.height *(distanciaPixel);
   yAbajoImp = ejeyMayor - recCanvas.height*escalaImpresion *(distanciaPixel);

   // The vector helper is built with the printer Graphics, and rasters go through
   // visualizarRasterVS2 to the same context, so nothing here touches the off-screen image. Only
   // raster and vector leaves are handled.
   VS_BBOXGeometrias3 geom2 = new VS_BBOXGeometrias3(laApl, ventanaVista, g2);
   
       DefaultMutableTreeNode nodoHoja = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
       DefaultMutableTreeNode primerHijo = nodoHoja.getNextNode();
       while(primerHijo!=null){
                   
           if(primerHijo.isLeaf()){          
              CapasProyecto objeto = (CapasProyecto)primerHijo.getUserObject();    

              if(laApl.esNodoCheck(primerHijo, ventanaVista.arbolVS.tree)==true 
                 && objeto.tipoCapa == 1){ 
                    // Rasters use the print-scaled box.
                    visualizarRasterVS2(objeto.fichero, objeto.numCapa, xIzq, yArriba, xDerImp, yAbajoImp, g2);
              }
              if(laApl.esNodoCheck(primerHijo, ventanaVista.arbolVS.tree)==true 
                 && objeto.tipoCapa == 0){ 
                  geom2.setPropiedades(objeto.infoServidor, primerHijo, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, objeto.color, objeto.colorRelleno, objeto.esRelleno,
                                        objeto.transpRelleno, objeto.transpLinea, objeto.gradiente, 
                                        objeto.grosor, objeto.estilo, objeto.etiquetado, objeto);
                  // The vector helper receives both boxes, the on-screen one and the print-scaled
                  // one.
                  geom2.consultaBBOX(xIzq, yArriba, xDer, yAbajo, xDerImp, yAbajoImp);
              }                                                                             
          } // if(primerHijo.isLeaf())
          primerHijo = primerHijo.getNextNode();
       }     
   geom2.ajustarRango = true;                   
   System.out.println((int)xIzq+","+(int)yArriba+","+(int)xDer+","+(int)yAbajo);
   g2.dispose();
   return Printable.PAGE_EXISTS;     

}
//------------------------------
public void inicializar(){

   // The off-screen image matches the full screen rather than the panel, so resizing the panel
   // never needs a new image. An OutOfMemoryError leaves i null. The four corner points start at
   // the origin.
   Toolkit tk = Toolkit.getDefaultToolkit();
   Dimension scrSize = tk.getScreenSize();

   try{      
      i = new BufferedImage(scrSize.width, scrSize.height, 
                              BufferedImage.TYPE_INT_RGB);
   }
   catch(OutOfMemoryError ex){}
                                     
   pMayorUTM = new Point2D.Double(0,0);
   pMenorUTM = new Point2D.Double(0, 0);
   pMenorPx2 = new Point2D.Double(0, 0);
   pMayorPx2 = new Point2D.Double(0, 0);
      System.out.println("init");
      
              
}
/**
 * Rescales the escala and origin mapping so the map rectangle fills the panel, centred. The
 * corners are mapped to pixels, d is the smaller of the width and height ratios, escala is
 * multiplied by d, and the origin is shifted so the rectangle's centre lands at half the panel
 * size. Example: origin 0, iniciox 0, escala 1 and x from 100 to 300 on an 800-pixel panel give d
 * = 4 when x limits, so escala becomes 4.
 */
public void ajustarRango(double pmenx, double pmeny, double pmayx, double pmayy){

      Dimension screenD = super.size();
      System.out.println("ajustarango: "+pmenx);
      pRMenorPx = new Point2D.Double(0, 0);
      pRMayorPx = new Point2D.Double(0, 0);
      // Map to pixel with y inverted: (inicioy - pmeny) grows as the map value falls.
      pRMenorPx.x = origenx + (pmenx - iniciox)*1.0*escala;
      pRMenorPx.y = origeny + (inicioy - pmeny)*1.0*escala;
      pRMayorPx.x = origenx + (pmayx - iniciox)*1.0*escala;
      pRMayorPx.y = origeny + (inicioy - pmayy)*1.0*escala;
      
      System.out.println("pRMayorPx="+pRMayorPx.x+",pRMenorPx="+pRMenorPx.x);                                                    
      double d1 = screenD.width / (pRMayorPx.x - pRMenorPx.x);
      double d2 = screenD.height/ (pRMayorPx.y - pRMenorPx.y);
      double d = Math.min(d1,d2);
      
      Point2D.Double centro = new Point2D.Double();
      Point2D.Double centro2 = new Point2D.Double();      
      centro.x = pRMenorPx.x + (pRMayorPx.x - pRMenorPx.x)/2;
      centro.y = pRMenorPx.y + (pRMayorPx.y - pRMenorPx.y)/2;
      
      double x1Ant, y1Ant;
      x1Ant = centro.x;
      y1Ant = centro.y;
      
      centro2.x = centro.x;
      centro2.y = centro.y;
      
      centro.x = centro.x * d;
      centro.y = centro.y * d;
      
      double escalaAntigua = escala;
      escala = escala * d;
      
      System.out.println("width=" + screenD.width + ",height=" + screenD.height);
      double origenxantes = origenx;
      double origenyantes = origeny;
      // Multiplying by d scales every pixel position about the origin. Subtracting centro and
      // adding centro2 brings the old centre back to where it was, and the two lines after the
      // trace move that centre to the panel centre.
      origenx = (origenx * d) - centro.x + centro2.x;
      origeny = (origeny * d) - centro.y + centro2.y;
      System.out.println(centro.x + "," + centro2.x);      
      System.out.println("N origen (" + origenx + "," + origeny + ")");
      System.out.println("x1ant=" + x1Ant);
      double x1 = x1Ant * d;
      x1 = x1 - centro.x + centro2.x;
      double y1 = y1Ant * d;
      y1 = y1 - centro.y + centro2.y;
      System.out.println("x1ant=" + x1);
      // After this shift the rectangle's centre maps to half the panel width and height. In the
      // example above, origenx ends at 400 - 200 * 4 = -400, so x 100 maps to 0 and x 300 to 800.
      origenx = origenx -(x1 - (screenD.width/2));
      origeny = origeny -( y1 - (screenD.height/2));
          
}
//---------------------------
public void redibujar(){
       // Full redraw at the current view. The off-screen image is cleared to white, the map box is
       // derived from the top-left corner and distanciaPixel, and every checked leaf is drawn into
       // it in tree order, later leaves over earlier ones. cargarSeleccion then refits the extent
       // fields, the selection is drawn, and the image is painted.
       Graphics2D ga = (Graphics2D) i.getGraphics();           
       ga.setColor(Color.white);
       // The whole screen-sized image is cleared, not only the visible part, so nothing from an
       // earlier, larger panel survives.
       ga.fillRect(0, 0, i.getWidth(), i.getHeight());              
       Rectangle recCanvas;
       recCanvas = getBounds();
       double xIzq, yArriba, xDer, yAbajo;
       xIzq = ejexMenor;
       // Example: an 800 by 600 canvas at 2 units per pixel from corner (1000, 5000) gives x from
       // 1000 to 2600 and y from 5000 down to 3800.
       xDer = ejexMenor + recCanvas.width *(distanciaPixel);
       yArriba = ejeyMayor;
       yAbajo = ejeyMayor - recCanvas.height *(distanciaPixel);
       VS_BBOXGeometrias2 geom2 = new VS_BBOXGeometrias2(laApl, ventanaVista);
       //dibujar las capas de imagenes                                                                            
       DefaultMutableTreeNode nodoHoja2 = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
       DefaultMutableTreeNode primerHijo2 = nodoHoja2.getNextNode();
       //dibujar los poligonos
       //---------------------
       while(primerHijo2!=null){
         if(primerHijo2.isLeaf()){                           
               CapasProyecto objeto = (CapasProyecto)primerHijo2.getUserObject();  
               if(laApl.esNodoCheck(primerHijo2, ventanaVista.arbolVS.tree)==true 
                  && objeto.tipoCapa == 1){ 
                      visualizarRasterVS(objeto.fichero, objeto.numCapa, xIzq, yArriba, xDer, yAbajo);
               }
               if(laApl.esNodoCheck(primerHijo2, ventanaVista.arbolVS.tree)==true 
                  && objeto.tipoCapa == 5){ 
                  System.out.println("pasa....."+objeto.infoServidor.url+","+objeto.tipoCapa);  
                  visualizarWMS(xIzq, yArriba, xDer, yAbajo,objeto.infoServidor, objeto.tabla, 1);
               }
               if(laApl.esNodoCheck(primerHijo2, ventanaVista.arbolVS.tree)==true 
                  && objeto.tipoCapa == 0){ 
                     geom2.setPropiedades(objeto.infoServidor, primerHijo2, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, objeto.color, objeto.colorRelleno, objeto.esRelleno,
                                        objeto.transpRelleno, objeto.transpLinea, objeto.gradiente, 
                                        objeto.grosor, objeto.estilo, objeto.etiquetado, objeto);
                     geom2.consultaBBOX(xIzq, yArriba, xDer, yAbajo);
               }              
         } // if(primerHijo2.isLeaf())
         primerHijo2 = primerHijo2.getNextNode();
       }                                                                                    
       geom2.ajustarRango = true;
       // cargarSeleccion runs after drawing, so it adjusts the fields for the next navigation
       // step, not for this frame.
       cargarSeleccion(geom2);   
       ventanaVista.selecFeatures.dibujarSeleccionados();
       System.out.println("redibuja postgres");
       System.out.println((int)xIzq+","+(int)yArriba+","+(int)xDer+","+(int)yAbajo);                       
       paint(getGraphics());        
       
 
}
//----------------------------------
public void dibujarEncuadre(VS_Encuadre encuadre){
    
       // Queries every checked vector leaf over a saved box, with x1,y1 the top-left and x2,y2 the
       // bottom-right, the layout obtenerUTM produces. The refit goes to the canvas held by the
       // view window, then this panel paints its image.
       System.out.println("encuadre="+encuadre.x1+","+encuadre.y1+";"+encuadre.x2+","+encuadre.y2);                       
       DefaultMutableTreeNode nodoHoja = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
       DefaultMutableTreeNode primerHijo = nodoHoja.getNextNode();
       VS_BBOXGeometrias2 geom1 = new VS_BBOXGeometrias2(laApl, ventanaVista);
                           
       while(primerHijo!=null){
           if(primerHijo.isLeaf()){          
               CapasProyecto objeto = (CapasProyecto)primerHijo.getUserObject();                    
               if(laApl.esNodoCheck(primerHijo, ventanaVista.arbolVS.tree)==true 
                  && objeto.tipoCapa == 0){                    
                                                               
                  geom1.setPropiedades(objeto.infoServidor, primerHijo, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, objeto.color, objeto.colorRelleno, objeto.esRelleno,
                                        objeto.transpRelleno, objeto.transpLinea, objeto.gradiente, 
                                        objeto.grosor, objeto.estilo, objeto.etiquetado, objeto);
                  geom1.consultaBBOX(encuadre.x1, encuadre.y1, encuadre.x2, encuadre.y2);                 
               }                  
           } // if(primerHijo.isLeaf())
           primerHijo = primerHijo.getNextNode();
       }        
       geom1.ajustarRango = true;
       ventanaVista.ventanaG.canvas.cargarSeleccion(geom1);
       paint(getGraphics()); 
}
//------------------------------------------------------------
public VS_Encuadre obtenerUTM(){
   
       //Obtiene las coordenadas del encuadre actual
       //-------------------------------------------
       Rectangle recCanvas;
       // Returns the current view as top-left (x1, y1) and bottom-right (x2, y2) map corners
       // computed from the canvas size. With the numbers used in redibujar it returns (1000, 5000)
       // and (2600, 3800).
       recCanvas = getBounds();
       VS_Encuadre encuadre = new VS_Encuadre();
       encuadre.x1 = ejexMenor;
       encuadre.x2 = ejexMenor + recCanvas.width *(distanciaPixel);
       encuadre.y1 = ejeyMayor;
       encuadre.y2 = ejeyMayor - recCanvas.height *(distanciaPixel);  
       System.out.println("encuadre="+encuadre.x1+","+encuadre.y1+";"+encuadre.x2+","+encuadre.y2);    
       return encuadre;
 
}
//-----------------------------------------------------------------------------
public void  visualizarWMS(double xIzq, double yArriba, double xDer, double yAbajo, VS_ServidorBD servidor, String tabla, int numCapa){
    
    // Draws one WMS layer into the off-screen image for the given box. The server is looked up in
    // laApl.lstDataStores by the connection number stored in the VS_ServidorBD, so the list index
    // must equal numConexion. If capabilities cannot be fetched, the method returns without
    // drawing.
    Graphics2D ga = (Graphics2D) i.getGraphics();
    Layer[] capasWMS = null;
    
    List capasServidor = null;
    
    int numConexion = servidor.numConexion;
    
    WebMapServer serv = (WebMapServer) laApl.lstDataStores.get(numConexion);
    WMSCapabilities cap = null;
    try{
        System.out.println("paso 1,conectado y capabilitis");            
        cap = serv.getCapabilities();
        System.out.println("paso 2,conectado y capabilitis");            
        capasServidor = cap.getLayerList();
        System.out.println("conectado y capabilitis");
    }
    catch(Exception ex){
        System.out.println("No----conectado y capabilitis");                    
        return;
    }
    //Transparencia
    float transp = 1.0f;
    // The transparency slider value is a percentage: 75 becomes an alpha of 0.75 for SRC_OVER
    // compositing of the returned image.
    final float coef = (float)ventanaVista.ventanaG.valorSlide / (float)100;
    final float coefS = (float)ventanaVista.ventanaG.valorSlide / (float)100;
    //---------------------------------------------------------------------------------------------------------------                    
    transp = coef;    
    System.out.println("vac="+transp);
    // The composite applies only to this Graphics, a new one obtained from i at each call, so
    // other drawing keeps its own settings.
    ga.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transp));
    
    GetMapRequest mapRq = serv.createGetMapRequest();
    mapRq.setFormat("image/png");
    System.out.println("width="+this.getWidth());
    // The request asks for exactly the panel's pixel size, so the response is drawn at 0,0 without
    // scaling. The SRS comes from the view's codigoCRS.
    String w = Integer.toString(this.getWidth());
    String h = Integer.toString(this.getHeight());
    mapRq.setDimensions(w, h);
    mapRq.setTransparent(true);
    mapRq.setSRS(ventanaVista.codigoCRS);

    // BBOX order is minx,miny,maxx,maxy, that is left, bottom, right, top.
    String box =  xIzq+","+yAbajo+","+xDer+","+yArriba;    
    
    System.out.println("box="+box);
    // Every capability layer whose name equals tabla is added, and layers without a name are
    // skipped. If none match, the request carries no layer.
    for(int i=0 ; i<capasServidor.size() ; i++){
        if((((Layer)capasServidor.get(i)).getName()!=null) && (((Layer)capasServidor.get(i)).getName().equals(tabla))){
          mapRq.addLayer((Layer)capasServidor.get(i));
        }
    }
    mapRq.setBBox(box);
    GetMapResponse response=null;
    
    try{
        // I/O and service failures are caught and nothing is drawn. On success the image goes into
        // i and the panel is repainted at once.
        response = (GetMapResponse)serv.issueRequest(mapRq);
        System.out.println("pasab1");
        BufferedImage imagenWMS = ImageIO.read(response.getInputStream());
      
        System.out.println("pasab2");
        ga.drawImage(imagenWMS, 0, 0, this);
        
        System.out.println("pasab3");
        paint(getGraphics());
    }
    catch(IOException ex){}
    catch(ServiceException ex){}      


    
}
//----------------------------------------------------------------------------
public void visualizarRasterVS(String ruta, int numCapa, double xIzq, double yArriba, double xDer, double yAbajo){

  // Draws an ECW file over the given map box into the off-screen image at the panel's size,
  // reading every band. Any exception from opening or rendering is caught, and the layer is then
  // simply absent from the view.
  int numBandas = 0;
  Point punto = null;
  String strLatitud=null;
  Graphics2D ga = (Graphics2D) i.getGraphics();   
  //Transparencia
  float transp = 1.0f;
  // The normal transparency comes from valorSlide and the selected-layer transparency from
  // valorSlideS, both percentages divided by 100.
  final float coef = (float)ventanaVista.ventanaG.valorSlide / (float)100;
  final float coefS = (float)ventanaVista.ventanaG.valorSlideS / (float)100;
  //---------------------------------------------------------------------------------------------------------------                    
  transp = coef;    
  System.out.println("vac="+transp);
  AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transp);                        
  ga.setComposite(ac);
  // Every node on every selected tree path, ancestors included, is collected. If any of them
  // carries this layer number while chkCapaSelect is ticked, the second slider's alpha is used,
  // and that composite stays for the rest of the loop.
  TreePath treePath[] = ventanaVista.arbolVS.tree.getSelectionPaths();
  java.util.List listaPath = new java.util.ArrayList();
  if (treePath != null) {
      for (int i = 0; i < treePath.length; i++) {
          TreePath path = (TreePath) treePath[i];
                    
          for (int j = 0; j < path.getPathCount(); j++)
             listaPath.add(path.getPathComponent(j));
      }
  } 
  for(int i=0 ; i<listaPath.size() ;i++){
      DefaultMutableTreeNode vectorNodo = (DefaultMutableTreeNode) listaPath.get(i);
      CapasProyecto capa = (CapasProyecto) vectorNodo.getUserObject();
      if(capa.numCapa==numCapa && ventanaVista.ventanaG.chkCapaSelect.isSelected() == true){      
           transp = coefS;
           ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transp); 
      }                 
      ga.setComposite(ac);
  }  
  try{
     System.out.println("fichero raster="+ruta);
     // A new renderer opens the file on every call. setView and drawImage take the same box and
     // pixel size, so the image fills the panel exactly.
     JNCSRenderer renderer = new JNCSRenderer(ruta,false);
     numBandas = renderer.numBands;
     int []bandas = new int[renderer.numBands];
     // Band list 0 to numBands-1 requests every band in file order.
     for(int b=0 ; b<renderer.numBands ; b++)  bandas[b]=b;
     renderer.setView(renderer.numBands, bandas, //Numero de bandas
                      xIzq,yArriba, //Punto Superior izquierdo
                      xDer, yAbajo, //punto Inferior derecho
                      this.getWidth(), this.getHeight());
     renderer.drawImage(ga, //Contexto Grafico
                        0, 0,
                        this.getWidth(), this.getHeight(), //origen x,y
                        xIzq,yArriba, //Punto Superior izquierdo
                        xDer, yAbajo,//Punto Inferior derecho
            
                        this);      
     
  }                                        
  catch(Exception ex){
      
    
      int error = 1;   
      String err = ex.getMessage();
    
  }       
  
} 
/**
 * Print variant: draws into the supplied Graphics and sizes the view as the panel size times
 * escalaImpresion, so imprimir must have set that factor first. With an 800 by 600 panel and
 * factor 0.5, the raster is rendered at 400 by 300.
 */
public void  visualizarRasterVS2(String ruta, int numCapa, double xIzq, double yArriba, double xDer, double yAbajo, Graphics g){
  
  int numBandas = 0;
  Point punto = null;
  String strLatitud=null;
  Graphics2D ga = (Graphics2D) g;   
  //Transparencia
  float transp = 1.0f;
  final float coef = (float)ventanaVista.ventanaG.valorSlide / (float)100;
  final float coefS = (float)ventanaVista.ventanaG.valorSlideS / (float)100;
  //---------------------------------------------------------------------------------------------------------------                    
  transp = coef;    
  System.out.println("vac="+transp);
  AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transp);                        
  ga.setComposite(ac);
  TreePath treePath[] = ventanaVista.arbolVS.tree.getSelectionPaths();
  java.util.List listaPath = new java.util.ArrayList();
  if (treePath != null) {
      for (int i = 0; i < treePath.length; i++) {
          TreePath path = (TreePath) treePath[i];
                    
          for (int j = 0; j < path.getPathCount(); j++)
             listaPath.add(path.getPathComponent(j));
      }
  } 
  for(int i=0 ; i<listaPath.size() ;i++){
      DefaultMutableTreeNode vectorNodo = (DefaultMutableTreeNode) listaPath.get(i);
      CapasProyecto capa = (CapasProyecto) vectorNodo.getUserObject();
      if(capa.numCapa==numCapa && ventanaVista.ventanaG.chkCapaSelect.isSelected() == true){      
           transp = coefS;
           ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transp); 
      }                 
      ga.setComposite(ac);
  }  
  try{
     System.out.println("fichero raster="+ruta);
     JNCSRenderer renderer = new JNCSRenderer(ruta,false);
     numBandas = renderer.numBands;
     int []bandas = new int[renderer.numBands];
     for(int b=0 ; b<renderer.numBands ; b++)  bandas[b]=b;
     renderer.setView(renderer.numBands, bandas, //Numero de bandas
                      xIzq,yArriba, //Punto Superior izquierdo
                      xDer, yAbajo, //punto Inferior derecho
                      (int)(this.getWidth()*escalaImpresion), 
                      (int)(this.getHeight()*escalaImpresion));
     renderer.drawImage(ga, //Contexto Grafico
                        0, 0,
                        (int)(this.getWidth()*escalaImpresion), 
                        (int)(this.getHeight()*escalaImpresion) , //origen x,y
                        xIzq,yArriba, //Punto Superior izquierdo
                        xDer, yAbajo,//Punto Inferior derecho
                        this);      
     
  }                                        
  catch(Exception ex){
      
    
      int error = 1;   
      String err = ex.getMessage();
    
  }       
  
} 
//------------------------------------------------
public void dibujarMapa(){
                                                                                        
    // Selects the view's internal frame, then makes two passes over the tree with one helper. The
    // first pass runs encontrarExtentMaximo for every checked vector leaf; the second runs
    // consultaBBOX for every checked leaf of any tipoCapa. The refit goes to the canvas held by
    // the view window.
    try{
        ventanaVista.ventanaG.setSelected(true);}
    catch(PropertyVetoException error){}
            
    VS_BBOXGeometrias2 geom2;  
    System.out.println("dibuja1");
    TreePath rp = ventanaVista.arbolVS.tree.getPathForRow(0);
    DefaultMutableTreeNode nodoHoja = (DefaultMutableTreeNode)rp.getLastPathComponent();
    System.out.println("hijos="+nodoHoja.getChildCount());
    int cuenta = 1;
    DefaultMutableTreeNode primerHijo = nodoHoja.getNextNode();
    System.out.println("dibuja2="+primerHijo);
    System.out.println("fewgwegwegwegwe, dibujarmapa en arbolvs");
    geom2 = new VS_BBOXGeometrias2(laApl, ventanaVista);
    //Busco primero cual es la capa que tiene mayor extent para ponerla de fondo
    //--------------------------------------------------------- 
    DefaultMutableTreeNode nodoHoja2 = (DefaultMutableTreeNode)rp.getLastPathComponent();
    DefaultMutableTreeNode primerHijo2 = nodoHoja2.getNextNode();
    while(primerHijo2!=null){
         if(primerHijo2.isLeaf()){                                    
           CapasProyecto objeto = (CapasProyecto)primerHijo2.getUserObject();              
           if(laApl.esNodoCheck(primerHijo2, ventanaVista.arbolVS.tree)==true 
              && objeto.tipoCapa == 0){                   
                 geom2.setPropiedades(objeto.infoServidor, primerHijo2, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, objeto.color, objeto.colorRelleno, objeto.esRelleno,
                                        objeto.transpRelleno, objeto.transpLinea, objeto.gradiente, 
                                        objeto.grosor, objeto.estilo, objeto.etiquetado, objeto);
                 geom2.encontrarExtentMaximo();
           }
         }
         primerHijo2 = primerHijo2.getNextNode();
     }                                            
     // Unlike redibujar, this pass does not filter by tipoCapa, so raster and WMS leaves also go
     // through the vector helper.
     primerHijo = nodoHoja.getNextNode();
     while(primerHijo!=null){                   
           if(primerHijo.isLeaf()){                                      
                   CapasProyecto objeto = (CapasProyecto)primerHijo.getUserObject();             
                   System.out.println("nodos="+cuenta+", "+objeto.nombreCapa);                              
                   if(laApl.esNodoCheck(primerHijo, ventanaVista.arbolVS.tree)==true){ 
                      geom2.setPropiedades(objeto.infoServidor, primerHijo, objeto.numCapa, objeto.nombreCapa, 
                                        objeto.tabla, objeto.filtro, objeto.color, objeto.colorRelleno, objeto.esRelleno,
                                        objeto.transpRelleno, objeto.transpLinea, objeto.gradiente, 
                                        objeto.grosor, objeto.estilo, objeto.etiquetado, objeto);
                      geom2.consultaBBOX(0, 0, 0, 0);
                    }
          }
          primerHijo = primerHijo.getNextNode();
      }  
      ventanaVista.ventanaG.canvas.cargarSeleccion(geom2);
      System.out.println("fewgwegwegwegwe, dibujarmapa en arbolvs");
}
//---------------------------
}
