/*
 * Builds a map application's main window: a layer tree on the left and a desktop on the right
 * holding the map window, views, a catalogue and record windows. For each layer selected in
 * arbolPgou, a PostgisLoader is filled on connActual and handed to CanvasUst.abrirLoaderPostgis.
 * That method stores the elements in parallel lists, fixes the window and scale, projects the
 * elements in view through actualizar and transfCoordenada, and paints them off-screen in dibujar.
 * Mouse navigation turns pixels into source coordinates and reloads the same way. GeoTools stores
 * in lstDataStores parallel lstVServidorBD by numConexion, and projects save one entry per view in
 * every list.
 */
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MouseInputListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.jidesoft.swing.CheckBoxTree;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;

/**
 * The aplicacion class extends the JFrame class. It contains an
 * instance of the Canvas class drawn within a JInternalFrame that contains
 * a toolbar for navigation functions.
 */
public class aplicacion extends JFrame implements Runnable
{
    /**
     * Holds this frame so that anonymous listeners and the inner classes, where this means
     * themselves, can pass the application to dialogs, record windows and the palette. The
     * constructor sets it before anything else reads it.
     */
    aplicacion laApl;
    //Para el progreso
    Thread hacerAlgoThread;
    Thread convertirThread;
    JLayeredPane lc;
    JLayeredPane lc2,lc3;
    public static final Insets insets0 = new Insets(0,0,0,0);
    /**
     * Both bars are built by crearBarraProgreso with ranges 0 to 15 and 0 to 23 and sit at the
     * bottom of the frame.
     */
    JProgressBar progressBar;
    JProgressBar progressBar2;
    JLabel label2;
    /**
     * Sits next to the first progress bar. CanvasUst.mouseMoved also uses it to show the source
     * coordinates under the cursor as "X=… Y=…", truncated to integers.
     */
    JLabel lbMensajeProgreso=new JLabel("Proceso                     ");
    //Lista de conector
    ArrayList lstConexiones=new ArrayList();
    //Arbol
    JTree arbol;
    JSplitPane spArea,spArea2;
    JLabel lbSentenciaSQL=new JLabel("Sentencia");
    /**
     * abrirLoaderPostgis writes the loader's consulta text here on every load, so it shows the
     * query of the last load.
     */
    JTextArea txaSentenciaSQL=new JTextArea("txtarea");
    Connection conexionDestino;
    int tipoOrigen,tipoDestino;
    String esquemaDestino;
    /**
     * Connection on which every layer query is built. hacerAlgo copies it from conGeneral, and the
     * navigation handlers in FrameUst and CanvasUst create their PostgisLoader on it.
     */
    Connection connActual;
    String tablaActual;
    FrameUst ventanaG;
    /**
     * Set by crearConexion. It is null when the driver cannot be loaded or the connection fails.
     */
    Connection conGeneral=null;
    float escVisF;
    /**
     * transfCoordenada writes into the fields of these points rather than replacing them, so they
     * must exist before the first load. pMenorUTM/pMayorUTM hold the source coordinates of the
     * extreme vertices, and pMenorPx2/pMayorPx2 hold the same extremes as float pixels.
     */
    Point2D.Float pMenorUTM,pMayorUTM,pMenorPixel,pMayorPixel,pMenorPx2,pMayorPx2;
    /**
     * Filled by transfCoordenada with one poligonoD per element in view, in step with
     * CanvasUst.lst. actualizar clears it before each pass.
     */
    ArrayList lstF=new ArrayList();
    /**
     * Fixed layer list built by crearCapas. Every load walks it in this order and queries a layer
     * only when its node in arbolPgou.nodes, looked up by numCapa, is selected.
     */
    ArrayList lstCapas=new ArrayList();
    /**
     * The constructor points both names at the same tree instance.
     */
    ArbolSeleccionSIG arbolPgou,arbolSIG;
    JScrollPane scroll1,scroll2;
    //Conexiones (en paralelo: VS_ServidorBD.numConexion indexa las dos listas), catálogo y vistas
    ArrayList lstDataStores=new ArrayList();
    ArrayList<VS_ServidorBD> lstVServidorBD=new ArrayList<VS_ServidorBD>();
    /**
     * Next numConexion handed out by agregarCapa. abrirProyecto takes it from the saved project
     * rather than counting the restored servers, and cerrarProyecto resets it to 0.
     */
    int numConexiones=0;
    /**
     * Open views in creation order. The per-view lists of a saved project follow this order, so
     * entry i of each of them belongs to the i-th view.
     */
    ArrayList<VS_VentanaVista> lstVentanasVista=new ArrayList<VS_VentanaVista>();
    VS_CatalogoProyectoIF catalogoVS;
    VS_GestorVistas gestorVistasVS;
    //Los de la vista activa
    VS_ArbolIF2 arbolVS;
    VS_MatrizTopologica matrizTopoVS;
    VS_ModeloTopologiaIF modeloTopo;
    /**
     * Null until a view has been activated, which is why the Deshacer and Rehacer actions test it
     * first.
     */
    VS_SesionTareas sesionTareas;
    //Idioma (./config.pref, que escribe VS_Preferencias)
    String language="es";
    String country="ES";
    /**
     * Loaded once in the constructor. crearMenu and pulsarMenu both read their texts from it, so
     * the toolbar finds its menu twins only while both use the same bundle.
     */
    ResourceBundle resourceBundle;
    JTextField txtEscala=new JTextField("1:",10);
    /**
     * Default code offered in the Información CRS prompt.
     */
    String CRS_PREF="EPSG:25831";
    String dragDrop="";
    int gidObj;
    /**
     * Last layer added by generarCapaShape.
     */
    CapasProyecto capaEsquema;
    
    aplicacion()
    {
	laApl=this;
	try{
	    // The preferences file is read as a Java serialized stream whose first object is the
	    // language code. Any failure, including a missing file, is ignored and leaves the default
	    // "es".
	    ObjectInputStream o=new ObjectInputStream(new FileInputStream("./config.pref"));
	    language=(String)o.readObject();
	    o.close();
	}catch(Exception e){}
	// Only the language comes from the file; the country stays "ES". A stored "en", for example,
	// asks for locale en_ES, and ResourceBundle walks its usual fallback list from there.
	resourceBundle=ResourceBundle.getBundle("MyResourceBundle",new Locale(language,country));
	// crearAreaTrabajo reads arbolPgou.tree, so the tree has to be built first.
	arbolSIG=arbolPgou =new  ArbolSeleccionSIG(laApl);
	crearAreaTrabajo();
	//Cierra programa
	addWindowListener(new WindowAdapter()
	{
	    public void windowClosing(WindowEvent e)
	    {
		System.exit(0);
	    }
	});

	// Dimension de toda la pantalla
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	// Leaves a 50-pixel margin on every side of the screen; a 1920×1080 screen, for example, gives
	// an 1820×980 frame at (50,50).
	setBounds(50, 50, d.width-100, d.height-100);
	setTitle("UrbaPalma 2010      (VScene 2010) copyright 1997-2010 Ejemplo Software");
        
	// The shared bounding-box points are created here, before any load can call transfCoordenada.
	pMayorUTM=new Point2D.Float(0,0);
	pMenorUTM=new Point2D.Float(0,0);
	pMenorPixel=new Point2D.Float(0,0);
	pMayorPixel=new Point2D.Float(0,0);
	pMenorPx2=new Point2D.Float(0,0);
	pMayorPx2=new Point2D.Float(0,0);
	
	crearMenu();
	crearBarraProgreso();
	crearBarraHerramientas();
	// Showing the frame validates its layout, so abrirCatalogo can read lc2's real width when it
	// places the catalogue against the right edge.
	setVisible(true);
	crearCapas();
	// Must run before the worker thread starts, because hacerAlgo copies conGeneral. abrirVentana
	// must also come first, because hacerAlgo draws into ventanaG.canvas.
	crearConexion();
	abrirVentana();
	// Creates catalogoVS and gestorVistasVS, which several menu actions built earlier dereference
	// when they are clicked.
	abrirCatalogo();
	//Para progreso
	hacerAlgoThread = new Thread(laApl, "algo");
	hacerAlgoThread.start();
    }
    ////////////////////////////////////
    public void crearCapas(){
	// Layers in the order the load loops visit them. Each entry gives a display name, a table
	// name, an outline colour, a fill colour and three integers whose meaning lies in
	// CapasProyecto.
	lstCapas.add(new CapasProyecto("Calificación rústico","rustico",new Color(255,204,153),new Color(251,217,183),2,0,5)); 
	lstCapas.add(new CapasProyecto("Zona Regimen Ordinario Edificable","zro_e",new Color(242,207,207),new Color(242,207,207),2,0,30)); 
	lstCapas.add(new CapasProyecto("Zona Regimen Ordinario No Edificable","zro_ne",new Color(251,229,229),new Color(251,229,229),2,0,31)); 
	lstCapas.add(new CapasProyecto("Zona Casco Historico","zona_ch",new Color(153,153,255),new Color(216,216,251),1,0,34)); 
	lstCapas.add(new CapasProyecto("Zona dentro ARE","zonas_are",new Color(128,128,128),new Color(216,216,251),1,0,35)); 
	lstCapas.add(new CapasProyecto("Zona F","zonas_f",new Color(128,128,128),new Color(216,216,251),1,0,36)); 
	lstCapas.add(new CapasProyecto("Zona Terciaria","zona_terciaria",new Color(216,216,251),new Color(216,216,251),2,0,33)); 
	lstCapas.add(new CapasProyecto("Zona Industrial (Secundaria)","zona_secundaria",new Color(216,216,251),new Color(216,216,251),2,0,32)); 
	
	lstCapas.add(new CapasProyecto("Equipamientos Locales","sl_eq",new Color(255,0,0),new Color(255,102,102),2,0,8)); 
	lstCapas.add(new CapasProyecto("Espacios Libres Publicos","sl_el_pbl",new Color(51,255,0),new Color(153,244,51),2,0,9)); 
        lstCapas.add(new CapasProyecto("Espacios Libres Privados","sl_el_prv",new Color(1,255,0),new Color(102,255,102),2,0,10));
	lstCapas.add(new CapasProyecto("Comunicaciones e Infraestructuras","sl_ci",new Color(0,204,204),new Color(143,218,218),2,0,11));
	lstCapas.add(new CapasProyecto("S.G. Equipamientos","sg_eq",new Color(0,0,204),new Color(95,95,223),2,0,13));
	lstCapas.add(new CapasProyecto("S.G. Espacios Libres","sg_el",new Color(51,102,0),new Color(141,186,96),2,0,14));
	lstCapas.add(new CapasProyecto("S.G. Comunicaciones e Infraestructuras","sg_ci",new Color(255,204,0),new Color(240,238,137),2,0,15));
	lstCapas.add(new CapasProyecto("Catalogos","catalogos",new Color(203,0,204),new Color(208,128,208),2,0,25));
	lstCapas.add(new CapasProyecto("Proteccion Arquitectónica","prot_arq",new Color(204,102,0),new Color(236,187,138),1,0,26));
	lstCapas.add(new CapasProyecto("Centro de Interes Cultural","cic",new Color(51,102,0),new Color(141,186,51),2,0,27));
	lstCapas.add(new CapasProyecto("Lineas Separación Zonas","lineas_zonas",new Color(1,0,0),new Color(1,0,0),1,3,28));
	lstCapas.add(new CapasProyecto("Lineas Profundidad Edificable","lineas_profedif",new Color(1,0,0),new Color(1,0,0),1,2,28));
	lstCapas.add(new CapasProyecto("Contorno Manzana","c_manzana_l",new Color(102,0,0),new Color(170,0,0),1,0,23));
	
	lstCapas.add(new CapasProyecto("Limite Centro Historico","limite_ch",new Color(204,102,0),new Color(255,255,255),6,1,17));
	lstCapas.add(new CapasProyecto("Limite Agrupación Zonas","limite_az",new Color(1,0,0),new Color(1,0,0),3,1,22));
	

	lstCapas.add(new CapasProyecto("Area Regimen Especial","are",new Color(0,0,153),new Color(180,180,238),4,2,20)); 
	lstCapas.add(new CapasProyecto("Area Planeamiento Incorporado","api",new Color(0,204,0),new Color(187,244,149),4,2,19)); 
	lstCapas.add(new CapasProyecto("Unidades de Ejecución","ue",new Color(204,0,0),new Color(203,138,154),4,2,18));
	lstCapas.add(new CapasProyecto("Area Régimen Singular","ars",new Color(153,153,0),new Color(209,209,134),4,2,21)); 
	lstCapas.add(new CapasProyecto("Suelo Urbanizable Programado","sup",new Color(0,204,0),new Color(153,255,153),2,0,3)); 
	lstCapas.add(new CapasProyecto("Suelo Urbanizable No Programado","sunp",new Color(255,204,0),new Color(255,255,153),2,0,4)); 
	lstCapas.add(new CapasProyecto("Suelo Urbano","su",new Color(255,0,0),new Color(255,0,0),4,1,2));
	
	lstCapas.add(new CapasProyecto("Texto Zonas","texto_zonas",new Color(1,0,0),new Color(1,0,0),1,0,28)); 
	lstCapas.add(new CapasProyecto("Texto Profundidad Edificable","texto_profedif",new Color(1,0,0),new Color(1,0,0),2,0,28)); 
	lstCapas.add(new CapasProyecto("Texto S.L. Equipamientos","texto_sl_eq",new Color(1,0,0),new Color(1,0,0),1,0,8)); 
	lstCapas.add(new CapasProyecto("Texto Unidades de Ejecición","texto_ue",new Color(1,0,0),new Color(1,0,0),1,0,18)); 
	lstCapas.add(new CapasProyecto("Texto API","texto_api",new Color(1,0,0),new Color(1,0,0),1,0,19)); 
	lstCapas.add(new CapasProyecto("Texto ARE","texto_are",new Color(1,0,0),new Color(1,0,0),1,0,20)); 
	lstCapas.add(new CapasProyecto("Texto SUP","texto_sup",new Color(1,0,0),new Color(1,0,0),1,0,3)); 
	lstCapas.add(new CapasProyecto("Texto SUNP","texto_sunp",new Color(1,0,0),new Color(1,0,0),1,0,4));
	lstCapas.add(new CapasProyecto("Texto Agrupación Zonas","texto_az",new Color(1,0,0),new Color(1,0,0),1,0,22)); 
	lstCapas.add(new CapasProyecto("Texto Catalogos","texto_catalogos",new Color(1,0,0),new Color(1,0,0),1,0,25)); 
	lstCapas.add(new CapasProyecto("Texto Protección Arquitectónica","texto_protarq",new Color(1,0,0),new Color(1,0,0),1,0,26)); 
	lstCapas.add(new CapasProyecto("Texto CIC","texto_cic",new Color(1,0,0),new Color(1,0,0),1,0,27)); 
	lstCapas.add(new CapasProyecto("Texto S.L. Espacios Libres públicos","texto_sl_el_pbl",new Color(1,0,0),new Color(1,0,0),1,0,9)); 
        lstCapas.add(new CapasProyecto("Texto S.L. Espacios Libres privados","texto_sl_el_prv",new Color(1,0,0),new Color(1,0,0),1,0,10));
	lstCapas.add(new CapasProyecto("Texto S.L. Comunicaciones e Infraestructuras","texto_sl_ci",new Color(1,0,0),new Color(1,0,0),1,0,11));
	lstCapas.add(new CapasProyecto("Texto S.G. Equipamientos","texto_sg_eq",new Color(1,0,0),new Color(1,0,0),1,0,13));
	lstCapas.add(new CapasProyecto("Texto S.G. Espacios Libres privados","texto_sg_el",new Color(1,0,0),new Color(1,0,0),1,0,14));
	lstCapas.add(new CapasProyecto("Texto S.G. Comunicaciones e Infraestructuras","texto_sg_ci",new Color(1,0,0),new Color(1,0,0),1,0,15));
    }
    public void crearConexion()
    {
// conGeneral is cleared first, so after a failed attempt it is null rather than the previous
// connection.
conGeneral=null;
ResultSet rsSalida=null;
try
{Statement stmCrear;
String CONN = "jdbc:postgresql://localhost:5432/Tutorial";
String DRIVER = "org.postgresql.Driver";
String USER = "postgres";
String PASS = "<password>";
String IP = "localhost";
String PUERTO = "5432";
String DATABASE = "Tutorial";
//Cargamos el driver para utilizar PostgreSQL
Class.forName(DRIVER);
//Creamos una conexion con la base de datos Tutorial y con el usuario postgres
conGeneral = DriverManager.getConnection(CONN, USER, PASS);
stmCrear = conGeneral.createStatement();
// Printed only when the connection succeeds. An SQLException prints its error code and SQL state;
// any other exception, such as a missing driver class, is dropped without output.
System.out.println("Conectado");
}
catch(SQLException e)
{System.err.println( "Abrir en analisis Consulta SQL Incorrecta.\n" +e.getErrorCode()+""+e+""+e.getSQLState()); }
catch(Exception e) { }
    }
   

    public void crearAreaTrabajo(){
	// lc holds the layer-selection panel and tree on the left side of the split. lc2 is the
	// desktop to which map windows, the catalogue, the view manager and record windows are added
	// by layer number.
	lc=new JDesktopPane();
	lc.setOpaque(true);
	lc2=new JDesktopPane();
	lc2.setOpaque(true);
	// El panel de capas: las fichas de VS_InfoFeature2 se sitúan a partir de él (la paleta va a lc2).
	lc3=lc;
	lc.setBackground(new Color(239,225,246));
	lc2.setBackground(new Color(239,225,246));
	lc.setPreferredSize(new Dimension(1000, 1000));
	lc2.setPreferredSize(new Dimension(1000, 1000));
	scroll1=new JScrollPane(lc);
	arbol=arbolPgou.tree;
	int k;

	// The loop takes the largest x, y, width and height over all rows. The size it yields is
	// applied and then replaced by the fixed 1000×1000 preferred sizes and tree bounds set after
	// it.
	int numNodos=arbol.getRowCount();
	System.out.println("num nodos="+numNodos);

	int px=0;
	int py=0;
	int pw=0;
	int ph=0;
	//Rango ocupado por las filas del arbol
	for(k=0 ; k<numNodos ; k++)
        {
	    Rectangle rec=arbol.getRowBounds(k);
	    if(rec.x>px)
		px=rec.x;
	    if(rec.y>py)
		py=rec.y;
	    if(rec.width>pw)
		pw=rec.width;
	    if(rec.height>ph)
		ph=rec.height;
	    System.out.println(rec);
	}
	arbol.setBounds(5,5,px+pw,py+ph);
	
	lc.setPreferredSize(new Dimension(5+px+pw,5+py+ph));
	lc.setPreferredSize(new Dimension(1000,1000));
	lc2.setPreferredSize(new Dimension(1000,1000));
	// The tree starts at y=70, below the selection panel, which is placed at (1,1) with a height
	// of 60.
	arbol.setBounds(5,70,1000,1000);
	arbol.setVisible(true);
	arbolPgou.panel.setBounds(1,1,130,60);
	arbolPgou.panel.setBackground(new Color(239,225,246));
	lc.add(arbolPgou.panel,BorderLayout.EAST);
	
	lc.add(arbol);
	scroll1.setMinimumSize(new Dimension(200, 200));
	scroll2=new JScrollPane(lc2);
	scroll2.setMinimumSize(new Dimension(200, 200));
	// Both sides keep a 200×200 minimum, and one-touch arrows collapse either side with a single
	// click.
	JSplitPane spArea=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,scroll1,scroll2);
	spArea.setOneTouchExpandable(true);
    	getContentPane().add(spArea,"Center");
	
    }

    public static void main(String args[])
    {       
        new aplicacion();
    }

    /* implementacion del subproceso . Esto ejecuta la descarga */

    public void run(){
	// Only the thread created in the constructor reaches hacerAlgo. A call to run from any other
	// thread does nothing.
	if (hacerAlgoThread == Thread.currentThread()) 
	{System.out.println("Hacer algo");
	hacerAlgo(); }
	
    }
    public void hacerAlgo(){
	System.out.println("Hacer algo");
	// Fixes the connection that every later navigation query uses to the one crearConexion opened;
	// if that attempt failed, connActual becomes null.
	connActual=conGeneral;
	tablaActual="manzanas2010";
	PostgisLoader l2=new PostgisLoader(connActual);
	// One loader collects all the selected layers with zero bounds. ajustarRango is not set here,
	// and when it is false, abrirLoaderPostgis frames the view on the extent of the geometry
	// returned.
	for(int i=0;i<lstCapas.size();i++){
	    CapasProyecto cp=(CapasProyecto)lstCapas.get(i);
	    if(arbolPgou.nodes[cp.numCapa].isSelected()){
		l2.setPropiedades(cp.numCapa,cp.nombreCapa,cp.tabla,cp.filtro,cp.color,cp.colorRelleno,cp.gradiente,cp.grosor,cp.estilo);
		l2.pruebaConsultaGIS(connActual,cp.tabla,0,0,0,0);
	    }
	}
	// Runs on the worker thread and replaces everything the canvas holds.
	ventanaG.canvas.abrirLoaderPostgis(l2);
    }

    //
    //This one makes a brand-new window.
  
    public void abrirVentana(){
	// The map window is kept in ventanaG, which hacerAlgo, the canvas handlers and select use for
	// loading and for placing dialogs.
	ventanaG = new FrameUst();
	Dimension tamFrame= lc.size();

	ventanaG.setBounds(30, 30, 800,600);
	ventanaG.setTitle("Plantilla Ventana");
	ventanaG.setClosable(true);
	ventanaG.setMaximizable(true);
	ventanaG.setIconifiable(true);
	ventanaG.setOpaque(true);
	ventanaG.setResizable(true);
	// Los mapas van en la capa de fondo del escritorio: las ventanas que se abren desde ellos
	// (capa 1 y superiores) quedan delante.
	lc2.add(ventanaG,new Integer(0));
	ventanaG.setVisible(true);
	
	try {
	    // hacer que la ventana este activa.
	    ventanaG.setSelected(true);
	}
	catch (PropertyVetoException e) {}
    }

    /**
     * Create the menubar
     * Creacion de la barra de menus.
     */
    public void crearMenu()
    {
	//Declaracion de la barradeMenus
	JMenuBar mb=new JMenuBar();

	//TITULOS DE LOS MENUS
	ResourceBundle rb=resourceBundle;
	// Menu titles and most item texts come from resourceBundle, so traducirIdioma can rebuild the
	// whole bar in a new language by calling this method again.
	JMenu archivo = new JMenu(rb.getString("menu.archivo"));
	JMenu editar = new JMenu(rb.getString("menu.editar"));
	JMenu catalogo = new JMenu(rb.getString("menu.catalogo"));
	JMenu vista = new JMenu(rb.getString("menu.vista"));
	JMenu herramientas = new JMenu(rb.getString("menu.herramientas"));
	JMenu ayuda = new JMenu(rb.getString("menu.ayuda"));

	// OPCIONES DE MENU DE ARCHIVO
	JMenuItem nuevo = new JMenuItem(rb.getString("menu.nuevoProyecto"));
	//Uno a uno los items de menu se les aplica  un AccionListener
	//Aqui se define las acciones a realizar cuando se pulsa sobre ellas
	nuevo.addActionListener(
            new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    cerrarProyecto();
		}
	    }
	);
	JMenuItem abrirFichero = new JMenuItem(rb.getString("menu.abrirProyecto"));
	abrirFichero.addActionListener(
       	    new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{    
		    abrirProyecto();
		}
	    }
	);
	JMenuItem guardarFichero = new JMenuItem(rb.getString("menu.guardarProyecto"));
	guardarFichero.addActionListener(
       	    new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    guardarProyecto();
		}
	    }
	);
	//comando imprimir
	JMenuItem imprimir = new JMenuItem(rb.getString("menu.imprimir"));
	imprimir.addActionListener(
            new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // Prints through the view window whose arbolVS is the one activarVista last stored,
		    // compared by identity. When no view matches, nothing is printed.
		    for (VS_VentanaVista v : lstVentanasVista)
			if (v.arbolVS == arbolVS)
			    v.ventanaG.canvas.imprimir();
		}
	    }
	);
	//submenu que da acceso a todas las opciones de configuracion
	JMenuItem preferencias = new JMenuItem(rb.getString("menu.pref"));
	preferencias.addActionListener(
            new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    new VS_Preferencias(laApl,true);
		}
	    }
	);
	JMenuItem salir = new JMenuItem(rb.getString("menu.salir"));	
	/**
	 * Pulsado salir se sale del programa
	 */
	salir.addActionListener(
            new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    System.exit(0);
		}
	    }
	);
	/** 
         * FIN DE LAS OPCIONES DE MENU DE ARCHIVO
	 */

	/** 
         * OPCIONES DE MENU DE Herramientas
	 */
	JMenuItem dibujar = new JMenuItem("Dibujar");
	dibujar.addActionListener(
	    new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    
		}
	    }
	);
	/**
	 * FIN DE LAS OPCIONES DE MENU DE HERRAMIENTAS
	 */
	/** 
         * OPCIONES DE MENU DE EDITAR
	 */
	JMenuItem cortar = new JMenuItem(rb.getString("menu.cortar"));	
	cortar.addActionListener(
     	    new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    
		}
	    }
	);

	JMenuItem copiar = new JMenuItem(rb.getString("menu.copiar"));	
	copiar.addActionListener(
     	    new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    
		}
	    }
	);
	JMenuItem pegar = new JMenuItem(rb.getString("menu.pegar"));	
	pegar.addActionListener(
     	    new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    
		}
	    }
	);

	/** 
         * FIN OPCIONES DE MENU DE EDITAR
	 */
	/** 
         * OPCIONES DE MENU DE AYUDA
	 */
	JMenuItem acercaDe = new JMenuItem(rb.getString("menu.acercaDe"));
	acercaDe.addActionListener(
     	    new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    new VS_AcercaDe(laApl);
		}
	    }
	);
	JMenuItem version = new JMenuItem(rb.getString("menu.version"));
	version.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    VS_ComprobarVersion c=new VS_ComprobarVersion(laApl);
		    c.setBounds(getX()+getWidth()/2-225,getY()+getHeight()/2-175,450,350);
		    c.setVisible(true);
		}
	    }
	);
	final String strFeeds=rb.getString("menu.feeds");
	JMenuItem feeds = new JMenuItem(strFeeds);
	feeds.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // A cancelled prompt returns null and opens nothing. Any other text, including an
		    // empty one, is passed to VS_feed.
		    String url=javax.swing.JOptionPane.showInputDialog(laApl,"URL",strFeeds,javax.swing.JOptionPane.QUESTION_MESSAGE);
		    if(url!=null)
			abrirInterna(new VS_feed(url),strFeeds);
		}
	    }
	);
	/** 
         * FIN OPCIONES DE MENU DE AYUDA
	 */

	//AADIR  MENU ARCHIVO Y TODAS LAS OPCIONES 
	archivo.add(nuevo);
	// Archivo must stay the first menu of the bar and keep these item texts, because pulsarMenu
	// finds the toolbar buttons' targets by scanning menu 0 for the translated text.
	archivo.add(abrirFichero);
	archivo.add(guardarFichero);
	// JMenu.add returns the item it was given, so the listener attaches straight to the new item.
	archivo.add(new JMenuItem(rb.getString("menu.guardarProyectoComo"))).addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    guardarProyectoComo();
		}
	    }
	);
	archivo.add(new JMenuItem(rb.getString("menu.cerrarProyecto"))).addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    cerrarProyecto();
		}
	    }
	);
	archivo.add(imprimir);
	archivo.add(preferencias);
	archivo.add(salir);
	//AADIR  MENU EDITAR Y TODAS LAS OPCIONES 
	JMenuItem deshacer = new JMenuItem(rb.getString("menu.deshacer"));
	deshacer.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // sesionTareas is null until some view has been activated.
		    if (sesionTareas != null) sesionTareas.deshacer();
		}
	    }
	);
	editar.add(deshacer);
	JMenuItem rehacer = new JMenuItem(rb.getString("menu.rehacer"));
	rehacer.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    if (sesionTareas != null) sesionTareas.rehacer();
		}
	    }
	);
	editar.add(rehacer);
	editar.add(cortar);  
	editar.add(copiar);  
	editar.add(pegar);
	//AADIR  MENU HERRAMIENTAS Y TODAS LAS OPCIONES 
	herramientas.add(dibujar);  
	// Each tool window is built by reflection from a constructor that takes aplicacion; see
	// itemVentana.
	herramientas.add(itemVentana("Consultas PGOU", ConsultasSQL.class));
	herramientas.add(itemVentana("Consultas Expedientes", ConsultasSQLExpedientes.class));
	herramientas.add(itemVentana("Consultas Expedientes (gis)", ConsultasSQLExpedientes2.class));
	herramientas.add(itemVentana("Consultas Trámites", ConsultasSQLTramites.class));
	herramientas.add(itemVentana("Consultas Documentos", ConsultasDocumentos.class));
	// AADIR  MENU AYUDA
	ayuda.add(acercaDe);  
	ayuda.add(version);
	ayuda.add(feeds);
      
	//CATALOGO Y VISTA
	JMenuItem conexionBD = new JMenuItem(rb.getString("menu.conexionBD"));
	conexionBD.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    new VS_CatalogoConexionBD(laApl,true);
		}
	    }
	);
	catalogo.add(conexionBD);
	JMenuItem conexionWMS = new JMenuItem(rb.getString("menu.conexionWMS"));
	conexionWMS.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    new VS_DialogoWMS(laApl);
		}
	    }
	);
	catalogo.add(conexionWMS);
	JMenuItem conexionWFS = new JMenuItem(rb.getString("menu.conexionWFS"));
	conexionWFS.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    new VS_DialogoWFS(laApl);
		}
	    }
	);
	catalogo.add(conexionWFS);
	JMenuItem verCatalogo = new JMenuItem(rb.getString("menu.catalogo"));
	verCatalogo.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    catalogoVS.setVisible(true);
		    catalogoVS.toFront();
		}
	    }
	);
	catalogo.add(verCatalogo);
	JMenuItem nuevaVista = new JMenuItem(rb.getString("menu.nuevaVista"));
	nuevaVista.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    nuevaVista();
		}
	    }
	);
	vista.add(nuevaVista);
	JMenuItem propVista = new JMenuItem(rb.getString("menu.propVista"));
	propVista.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    for (VS_VentanaVista v : lstVentanasVista)
			if (v.arbolVS == arbolVS)
			    v.ventanaG.canvas.propiedadesVista();
		}
	    }
	);
	vista.add(propVista);
	JMenuItem gestorVistas = new JMenuItem(rb.getString("gestorVistas.titulo"));
	gestorVistas.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    gestorVistasVS.setVisible(true);
		    gestorVistasVS.toFront();
		}
	    }
	);
	vista.add(gestorVistas);
	// La definición de cualquier código EPSG (VS_InfoCRS)
	JMenuItem infoCRS = new JMenuItem("Información CRS");
	infoCRS.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    // The prompt starts with CRS_PREF. An IllegalArgumentException raised while building
		    // VS_InfoCRS is shown in an error dialog, and no window opens.
		    String codigo = javax.swing.JOptionPane.showInputDialog(laApl, "Código EPSG", CRS_PREF);
		    if (codigo != null)
			try { abrirInterna(new VS_InfoCRS(codigo), codigo); }
			catch (IllegalArgumentException ex) { javax.swing.JOptionPane.showMessageDialog(laApl, ex.getMessage(), "Información CRS", javax.swing.JOptionPane.ERROR_MESSAGE); }
		}
	    }
	);
	vista.add(infoCRS);
	// AADIR TODOS LOS  MENUS A LA BARRA DE MENU
	mb.add(archivo);
	mb.add(editar);
	mb.add(catalogo);
	mb.add(vista);
	mb.add(herramientas);
	// setJMenuBar replaces any earlier bar, which is how traducirIdioma swaps in the translated
	// menus.
	mb.add(ayuda);
	//AADIR LA BARRA DE MENUS AL FRAME
	setJMenuBar(mb);
    }
    /** Item de menu que abre la ventana interna dada, construida con este aplicacion. */
    JMenuItem itemVentana(final String titulo, final Class<? extends JInternalFrame> clase)
    {
	// A fresh window is built on every click. getConstructor needs a public constructor with
	// exactly one aplicacion parameter, and any reflection or constructor failure is only printed.
	JMenuItem item = new JMenuItem(titulo);
	item.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    try {
			abrirInterna(clase.getConstructor(aplicacion.class).newInstance(laApl), titulo);
		    }
		    catch (Exception ex) { ex.printStackTrace(); }
		}
	    }
	);
	return item;
    }
    /** Muestra una ventana interna en el escritorio del mapa, como las fichas. */
    void abrirInterna(JInternalFrame f, String titulo)
    {
	// Every window opened here gets the same 640×480 bounds at the desktop origin. It goes to
	// layer 5 of lc2, above the maps at layer 0 and below the catalogue and view manager at layer
	// 6.
	f.setTitle(titulo);
	f.setClosable(true);
	f.setIconifiable(true);
	f.setResizable(true);
	f.setOpaque(true);
	f.setBounds(0, 0, 640, 480);
	lc2.add(f, new Integer(5));
	f.setVisible(true);
	try { f.setSelected(true); }
	catch (PropertyVetoException e) {}
    }
    /** true si el nodo, o un antecesor, esta marcado en el arbol. */
    public boolean esNodoCheck(DefaultMutableTreeNode nodo, CheckBoxTree tree)
    {
	return tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(nodo.getPath()), true);
    }
    /** El catálogo de conexiones y el gestor de vistas, como ventanas internas del escritorio. */
    public void abrirCatalogo()
    {
	catalogoVS=new VS_CatalogoProyectoIF(this);
	// The catalogue is placed 310 px from the right edge of lc2 (for example x=690 on a 1000-wide
	// desktop), clamped to 0 when lc2 is narrower.
	catalogoVS.setBounds(Math.max(0,lc2.getWidth()-310),10,300,500);
	catalogoVS.setResizable(true);
	catalogoVS.setIconifiable(true);
	lc2.add(catalogoVS,new Integer(6));
	catalogoVS.setVisible(true);
	// The view manager is added below the catalogue but is not made visible here; its Vista menu
	// item shows it.
	gestorVistasVS=new VS_GestorVistas(this);
	gestorVistasVS.setBounds(Math.max(0,lc2.getWidth()-310),520,300,200);
	lc2.add(gestorVistasVS,new Integer(6));
    }
    /** Vista > Nueva Vista: una vista más, que pasa a ser la activa. */
    public VS_VentanaVista nuevaVista()
    {
	VS_VentanaVista v=new VS_VentanaVista(this,"");
	v.setTitle(v.titulo+" - "+v.codigoCRS);
	// Each new view is offset 20 px from the previous one, so with two views already open the
	// third starts at (80,80).
	v.setBounds(40+20*lstVentanasVista.size(),40+20*lstVentanasVista.size(),800,550);
	v.setClosable(true);
	v.setMaximizable(true);
	v.setIconifiable(true);
	v.setResizable(true);
	// The view joins lstVentanasVista before the manager hears of it. abrirProyecto relies on the
	// position in lstVentanasVista matching the position in the manager's vVistas.
	lstVentanasVista.add(v);
	lc2.add(v,new Integer(0));
	v.setVisible(true);
	gestorVistasVS.agregarVista(v);
	activarVista(v);
	return v;
    }
    /** Los árboles, la matriz y la sesión de tareas de la vista activa. */
    public void activarVista(VS_VentanaVista v)
    {
	// Copies references only. Imprimir, Propiedades de vista, Deshacer and Rehacer all act on
	// whatever these fields hold, so switching views is just a matter of calling this method.
	arbolVS=v.arbolVS;
	matrizTopoVS=v.matrizTopoVS;
	modeloTopo=v.modeloTopo;
	sesionTareas=v.sesionTareas;
	try {
	    v.setSelected(true);
	}
	catch (PropertyVetoException e) {}
    }
    /** El almacén de datos de una conexión, o null si no se abre. */
    public DataStore crearConexionGEO(VS_ServidorBD servidor)
    {
	// Shapefiles open through GeoTools' DataStoreFinder with the file URL under "url". It returns
	// null when no factory accepts the parameters, and a bad path or I/O error also gives null.
	// Every other server type is handed to VS_CatalogoConexionBD.
	if(servidor.tipoServidor.equals("SHAPEFILE")){
	    try{
		Map params=new HashMap();
		params.put("url",new File(servidor.ruta).toURI().toURL());
		return DataStoreFinder.getDataStore(params);
	    }catch(IOException e){
		return null;
	    }
	}
	return VS_CatalogoConexionBD.crearConexionGEO(servidor);
    }
    public ArrayList crearIcono(int tipoGeometria)
    {
	return catalogoVS.crearIcono(tipoGeometria);
    }
    /** Añade a la vista los shapefiles elegidos como capas y las dibuja. */
    public void generarCapaShape(File[] ficheros, VS_VentanaVista v)
    {
	// Converts the chosen files to path strings and reuses the Object[] overload.
	Object[] rutas=new Object[ficheros.length];
	for(int i=0;i<ficheros.length;i++)
	    rutas[i]=ficheros[i].getPath();
	generarCapaShape(rutas,v);
    }
    public void generarCapaShape(Object[] rutas, VS_VentanaVista v)
    {
	// cargado must be read before the loop, because agregarCapa sets it. The first batch in an
	// empty view therefore frames the map with dibujarMapa, and later batches only redraw.
	boolean primera=!v.arbolVS.cargado;
	for(int i=0;i<rutas.length;i++)
	    capaEsquema=agregarCapa(v,"SHAPEFILE",rutas[i].toString(),0);
	// Las primeras capas de la vista encuadran el mapa, como al soltar una del catálogo.
	if(primera) v.ventanaG.canvas.dibujarMapa();
	else v.ventanaG.canvas.redibujar();
    }
    /** Capas raster (ECW) de los ficheros elegidos. */
    public void generarCapaRaster(File[] ficheros, VS_VentanaVista v)
    {
	for(int i=0;i<ficheros.length;i++)
	    agregarCapa(v,"ECW",ficheros[i].getPath(),1);
	v.ventanaG.canvas.redibujar();
    }
    /** Capas de los ficheros GML elegidos. */
    public void generarCapaGML(File[] ficheros, VS_VentanaVista v)
    {
	for(int i=0;i<ficheros.length;i++)
	    agregarCapa(v,"GML",ficheros[i].getPath(),0);
	v.ventanaG.canvas.redibujar();
    }
    /**
     * Una conexión al fichero (su almacén, o null si no tiene, en el mismo lugar de lstDataStores)
     * y su capa marcada bajo la raíz del árbol de la vista.
     */
    CapasProyecto agregarCapa(VS_VentanaVista v, String tipoServidor, String ruta, int tipoCapa)
    {
	VS_ServidorBD servidor=new VS_ServidorBD();
	servidor.tipoServidor=tipoServidor;
	servidor.ruta=ruta;
	// The server's numConexion is its index in both lstVServidorBD and lstDataStores. Adding to
	// both before incrementing keeps them in step, which is why non-shapefile types still add a
	// null store.
	servidor.numConexion=numConexiones;
	lstVServidorBD.add(servidor);
	lstDataStores.add(tipoServidor.equals("SHAPEFILE")?crearConexionGEO(servidor):null);
	numConexiones++;
	String nombre=new File(ruta).getName();
	// Only shapefiles are asked for their geometry type; other types use 0. crearIcono's list
	// holds the icon at index 0 and at index 1 the colour used for both colour arguments and as
	// TipoGradiente's first argument.
	int tipoObjeto=tipoServidor.equals("SHAPEFILE")?catalogoVS.tipoGeometria(servidor,nombre):0;
	ArrayList icono=crearIcono(tipoObjeto);
	Color color=(Color)icono.get(1);
	// numNodos is incremented first, so the new layer's number is the tree's new count, and that
	// same number is registered in the topology matrix.
	v.arbolVS.numNodos++;
	CapasProyecto capa=new CapasProyecto(servidor,(ImageIcon)icono.get(0),tipoCapa,tipoObjeto,nombre,nombre,"",color,color,new TipoGradiente(color,Color.white,false),1,0,v.arbolVS.numNodos);
	capa.fichero=ruta;
	DefaultMutableTreeNode raiz=(DefaultMutableTreeNode)v.arbolVS.tree.getModel().getRoot();
	DefaultMutableTreeNode nodo=new DefaultMutableTreeNode(capa);
	raiz.add(nodo);
	v.matrizTopoVS.ponerCapa(v.arbolVS.numNodos);
	// updateUI refreshes the tree after a node was added directly to the root. The node's path is
	// then checked so that the layer is drawn.
	v.arbolVS.tree.updateUI();
	v.arbolVS.tree.getCheckBoxTreeSelectionModel().addSelectionPath(new TreePath(nodo.getPath()));
	v.arbolVS.cargado=true;
	return capa;
    }
    /** Vuelve a rotular los menús, el catálogo y las vistas en el idioma elegido. */
    public void traducirIdioma()
    {
	// Rebuilding the menu also rebuilds the items pulsarMenu searches, so the toolbar keeps
	// working after the language changes.
	crearMenu();
	getJMenuBar().revalidate();
	catalogoVS.actualizarCatalogo();
	for (VS_VentanaVista v : lstVentanasVista){
	    v.ventanaG.traducirIdioma();
	    v.ventanaG.canvas.traducirIdioma();
	}
    }
    //Fichero del proyecto abierto o guardado; null en un proyecto nuevo
    File ficheroProyecto;
    /** Archivo > Guardar Proyecto: en su fichero, o en el que se elija si aún no tiene. */
    public void guardarProyecto()
    {
	// ficheroProyecto is set only after a successful write, so a project that has never been saved
	// asks for a file.
	if(ficheroProyecto==null) guardarProyectoComo();
	else guardarProyecto(ficheroProyecto);
    }
    public void guardarProyectoComo()
    {
	javax.swing.JFileChooser chooser=new javax.swing.JFileChooser();
	if(chooser.showSaveDialog(this)==javax.swing.JFileChooser.APPROVE_OPTION)
	    guardarProyecto(chooser.getSelectedFile());
    }
    /** Escribe en el fichero, campo a campo de VS_ProyectoVSceneGIS, las conexiones, el catálogo y las vistas. */
    void guardarProyecto(File fichero)
    {
	// The project object holds parallel lists. Each one receives exactly one entry per view in
	// lstVentanasVista order, which is the index abrirProyecto reads them back with.
	VS_ProyectoVSceneGIS p=new VS_ProyectoVSceneGIS();
	p.lstVServidorBD.addAll(lstVServidorBD);
	// The path of row 0 starts at the root node, so serializing it carries the whole catalogue
	// tree with all its children.
	p.pathCatalogoVS=catalogoVS.tree.getPathForRow(0);
	// Any field added to the per-view save must be added to every view in this loop, or the
	// restore indexes fall out of step.
	for (VS_VentanaVista v : lstVentanasVista){
	    p.boundsVentana.add(v.getBounds());
	    p.escalaVista.add(v.ventanaG.canvas.escVis);
	    p.paramCanvas.add(v.ventanaG.canvas.guardarParametros());
	    p.encuadreVista.add(v.ventanaG.canvas.obtenerUTM());
	    p.pathArbolVista.add(v.arbolVS.tree.getPathForRow(0));
	    p.numNodosArbolVista.add(v.arbolVS.numNodos);
	    p.pathArbolTopo.add(v.modeloTopo.tree.getPathForRow(0));
	    // si el panel del modelo se ve (visualizarLCModelo) o no (ocultarLCModelo)
	    p.modeloTopo.add(javax.swing.SwingUtilities.isDescendingFrom(v.scroll3,v.spArea));
	    p.matrizTopoVS.add(v.matrizTopoVS.guardarParametros());
	    // la selección: el identificador de cada objeto y el numCapa de su capa
	    ArrayList seleccion=new ArrayList();
	    seleccion.add(v.selecFeatures.lstFeatureID);
	    seleccion.add(v.selecFeatures.lstNumCapa);
	    p.selecFeatures.add(seleccion);
	    p.titulosVista.add(v.titulo);
	    p.crsVista.add(v.codigoCRS);
	}
	p.numConexiones=numConexiones;
	try{
	    java.io.ObjectOutputStream o=new java.io.ObjectOutputStream(new FileOutputStream(fichero));
	    o.writeObject(p);
	    o.close();
	    // On an IOException, including a non-serializable object in the graph, the error is
	    // printed and the previous file name is kept.
	    ficheroProyecto=fichero;
	}catch(IOException e){
	    System.out.println("error al guardar el proyecto: "+e);
	}
    }
    /** Archivo > Abrir Proyecto: cierra el actual y rehace el elegido. */
    public void abrirProyecto()
    {
	javax.swing.JFileChooser chooser=new javax.swing.JFileChooser();
	if(chooser.showOpenDialog(this)!=javax.swing.JFileChooser.APPROVE_OPTION) return;
	// The file is read and cast completely before cerrarProyecto runs, so a file that fails to
	// open or is of the wrong class leaves the current project untouched.
	try{
	    ObjectInputStream o=VS_CatalogoProyectoIF.abrirLectura(new FileInputStream(chooser.getSelectedFile()));
	    VS_ProyectoVSceneGIS p=(VS_ProyectoVSceneGIS)o.readObject();
	    o.close();
	    cerrarProyecto();
	    ficheroProyecto=chooser.getSelectedFile();
	    abrirProyecto(p);
	}catch(Exception e){
	    System.out.println("error al abrir el proyecto: "+e);
	}
    }
    /** Las conexiones (de nuevo por crearConexionGEO), el catálogo y cada vista del proyecto. */
    void abrirProyecto(VS_ProyectoVSceneGIS p)
    {
	// Every saved server gets a fresh data store from crearConexionGEO, whatever its type, which
	// keeps lstDataStores indexed by numConexion.
	for (Object s : p.lstVServidorBD){
	    lstVServidorBD.add((VS_ServidorBD)s);
	    lstDataStores.add(crearConexionGEO((VS_ServidorBD)s));
	}
	numConexiones=p.numConexiones;
	// The saved root becomes the catalogue's model, and checking the root path marks the whole
	// catalogue.
	catalogoVS.tree.setModel(new javax.swing.tree.DefaultTreeModel((DefaultMutableTreeNode)p.pathCatalogoVS.getPathComponent(0)));
	catalogoVS.tree.getCheckBoxTreeSelectionModel().setSelectionPath(new TreePath(catalogoVS.tree.getModel().getRoot()));
	catalogoVS.tree.expandRow(0);
	for (int i=0;i<p.titulosVista.size();i++){
	    // nuevaVista creates and activates an empty view, which is then overwritten field by field
	    // from entry i of every saved list.
	    VS_VentanaVista v=nuevaVista();
	    v.titulo=(String)p.titulosVista.get(i);
	    v.codigoCRS=(String)p.crsVista.get(i);
	    v.setTitle(v.titulo+" - "+v.codigoCRS);
	    gestorVistasVS.vVistas.set(lstVentanasVista.indexOf(v),v.titulo);
	    gestorVistasVS.updateUI();
	    v.setBounds((Rectangle)p.boundsVentana.get(i));
	    v.validate();
	    v.arbolVS.raiz=(DefaultMutableTreeNode)((TreePath)p.pathArbolVista.get(i)).getPathComponent(0);
	    v.arbolVS.tree.setModel(new javax.swing.tree.DefaultTreeModel(v.arbolVS.raiz));
	    v.arbolVS.tree.getCheckBoxTreeSelectionModel().setSelectionPath(new TreePath(v.arbolVS.raiz));
	    v.arbolVS.numNodos=(Integer)p.numNodosArbolVista.get(i);
	    v.modeloTopo.raiz=(DefaultMutableTreeNode)((TreePath)p.pathArbolTopo.get(i)).getPathComponent(0);
	    v.modeloTopo.tree.setModel(new javax.swing.tree.DefaultTreeModel(v.modeloTopo.raiz));
	    if((Boolean)p.modeloTopo.get(i)) v.visualizarLCModelo();
	    v.matrizTopoVS.ponerParametros((VS_ParametrosMTopo)p.matrizTopoVS.get(i));
	    v.ventanaG.canvas.ponerParametros((VS_ParametrosCanvas)p.paramCanvas.get(i));
	    v.ventanaG.canvas.escVis=(Double)p.escalaVista.get(i);
	    // cargado is set before the view is framed, so later shapefile additions to it redraw
	    // instead of reframing.
	    v.arbolVS.cargado=true;
	    v.ventanaG.canvas.dibujarEncuadre((VS_Encuadre)p.encuadreVista.get(i));
	    ArrayList seleccion=(ArrayList)p.selecFeatures.get(i);
	    // Each saved selection holds feature ids at index 0 and layer numbers at index 1, in the
	    // order guardarProyecto wrote them.
	    abrirSeleccion(v,(ArrayList)seleccion.get(0),(ArrayList)seleccion.get(1));
	    v.selecFeatures.dibujarSeleccionados();
	}
    }
    /** Vuelve a leer de su capa cada objeto seleccionado, por su identificador. */
    void abrirSeleccion(VS_VentanaVista v, ArrayList ids, ArrayList numCapas)
    {
	org.opengis.filter.FilterFactory ff=org.geotools.factory.CommonFactoryFinder.getFilterFactory(null);
	for (int i=0;i<ids.size();i++){
	    // Every node of the view's tree is visited for each saved id. A node is tried only when
	    // its layer number matches and it has a server, so one id can match several nodes that
	    // share a numCapa.
	    for (java.util.Enumeration e=v.arbolVS.raiz.depthFirstEnumeration();e.hasMoreElements();){
		CapasProyecto cp=(CapasProyecto)((DefaultMutableTreeNode)e.nextElement()).getUserObject();
		if(cp.numCapa!=(Integer)numCapas.get(i) || cp.infoServidor==null) continue;
		try{
		    DataStore d=(DataStore)lstDataStores.get(cp.infoServidor.numConexion);
		    // A shapefile store holds one feature type, taken as its first type name; other stores
		    // are queried by the layer's table.
		    org.geotools.data.simple.SimpleFeatureSource fs=d.getFeatureSource(cp.infoServidor.tipoServidor.equals("SHAPEFILE")?d.getTypeNames()[0]:cp.tabla);
		    // The filter selects by feature identifier alone, so an id that no longer exists
		    // returns no features and adds nothing.
		    org.geotools.data.simple.SimpleFeatureIterator it=fs.getFeatures(ff.id(java.util.Collections.singleton(ff.featureId((String)ids.get(i))))).features();
		    while(it.hasNext()){
			org.opengis.feature.Feature f=it.next();
			// The four selection lists grow together, one entry per feature read, so index i
			// refers to the same object in all of them.
			v.selecFeatures.lstFeature.add(f);
			v.selecFeatures.lstFeatureID.add(f.getIdentifier().toString());
			v.selecFeatures.lstFeatureSource.add(fs);
			v.selecFeatures.lstNumCapa.add(cp.numCapa);
		    }
		    it.close();
		}catch(Exception ex){
		    System.out.println("no se lee el objeto seleccionado "+ids.get(i)+": "+ex);
		}
	    }
	}
    }
    /** Archivo > Nuevo Proyecto y Cerrar Proyecto: sin vistas, conexiones ni catálogo. */
    public void cerrarProyecto()
    {
	// Iterates over a copy, so the loop is unaffected if borrarVista removes the view from
	// lstVentanasVista.
	for (VS_VentanaVista v : new ArrayList<VS_VentanaVista>(lstVentanasVista))
	    gestorVistasVS.borrarVista(v);
	// Both connection lists are cleared together and numConexiones restarts at 0, keeping
	// numConexion equal to the list index for the next project.
	lstDataStores.clear();
	lstVServidorBD.clear();
	numConexiones=0;
	catalogoVS.inicializarTree();
	ficheroProyecto=null;
    }
    /**
     * Create the toolbar
     * Creacion de la barra de herramienas.
     */
    public void crearBarraHerramientas()
    {
	// Esta es la barra donde va a ir todos los botones que son especie de shorcuts
	JToolBar toolBar = new JToolBar();
	//Cada toolbar va a contener un JButtom que cuando se pulse
	//Ejecuta unas acciones que se definen posteriormente
	//por medio del ActionListener que se aplica con el evento actionPerformed
	//que ira contonido en este.

	/*Propiedades:
	  -Cuadrado
	  -Imagen en fondo
	  -imagen al pulsarlo
	  -Nombre con el cursor
	*/
	//CONECTAR
	JButton bConectar = (JButton) toolBar.add(new JButton(loadImageIcon("images/conectar.gif", "salir")));
	//Aplicamos el evento actionlistener para que cuando se pulse sobre el llame a su funcion
	bConectar.addActionListener(new ActionListener(){
		// crearConexion only replaces conGeneral; the layer queries use connActual, which
		// hacerAlgo copies from it.
		public void actionPerformed(ActionEvent a){
		    //Cuando se pulsa sobre el boton se vuelve a abrir la conexion a la base de datos
		    crearConexion();
		}
	    });
	//Aplicamos luego al boton apretado su propiedades que tienen que ver con el toolbar
	bConectar.setToolTipText("conectar");
	bConectar.setMargin(insets0);
	bConectar.getAccessibleContext().setAccessibleName("conectar");
	//Aadimos un separador
	toolBar.addSeparator(new Dimension(3,3));
	//NUEVO

	JButton bNuevo = (JButton) toolBar.add(new JButton(loadImageIcon("images/hoja2.gif", "nuevo")));

	// Nuevo, Abrir, Guardar, Imprimir and Preferencias click their menu twins through pulsarMenu,
	// so each button behaves exactly like its menu item.
	bNuevo.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent s){
		    pulsarMenu("menu.nuevoProyecto");
		}
	    });

	//En el titulo da la informacion 
	bNuevo.setToolTipText("nuevo");
	bNuevo.setMargin(insets0);
	bNuevo.getAccessibleContext().setAccessibleName("nuevo");
	//Aadimos un separador
	toolBar.addSeparator(new Dimension(3,3));

	//ABRIR
	//hacemos lo mismo con los botones de abrir,guardar e imprimir
	JButton bAbrir = (JButton) toolBar.add(new JButton(loadImageIcon("images/abrir1.gif", "abrir")));

	bAbrir.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ev){
		    pulsarMenu("menu.abrirProyecto");
		}
	    });

	bAbrir.setToolTipText("abrir");
	bAbrir.setMargin(insets0);
	bAbrir.getAccessibleContext().setAccessibleName("open");
	toolBar.addSeparator(new Dimension(3,3));


	//GUARDAR
	JButton bGuardar = (JButton) toolBar.add(new JButton(loadImageIcon("images/guardar.gif", "guardar")));

	bGuardar.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent p){
		    pulsarMenu("menu.guardarProyecto");
		}
	    });

	bGuardar.setToolTipText("guardar");
	bGuardar.setMargin(insets0);
	bGuardar.getAccessibleContext().setAccessibleName("guardar");
	toolBar.addSeparator(new Dimension(3,3));

	//IMPRIMIR
	JButton bImprimir = (JButton) toolBar.add(new JButton(loadImageIcon("images/impresora.gif", "imprimir")));

	bImprimir.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent q){
		    pulsarMenu("menu.imprimir");
		}
	    });
	bImprimir.setToolTipText("imprimir");
	bImprimir.setMargin(insets0);
	bImprimir.getAccessibleContext().setAccessibleName("print");
	toolBar.addSeparator(new Dimension(3,3));

	//PREFERENCIAS
	JButton bPreferencias = (JButton) toolBar.add(new JButton(loadImageIcon("images/preferencias1.gif", "preferencias")));

	bPreferencias.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent q){
		    pulsarMenu("menu.pref");
		}
	    });
	bPreferencias.setToolTipText("preferencias");
	bPreferencias.setMargin(insets0);
	bPreferencias.getAccessibleContext().setAccessibleName("preferencias");
	toolBar.addSeparator(new Dimension(3,3));

	//DIBUJAR
	JButton bDibujar = (JButton) toolBar.add(new JButton(loadImageIcon("images/dibujar1.gif", "dibujar")));

	bDibujar.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent q){
		}
	    });
	bDibujar.setToolTipText("Dibujar");
	bDibujar.setMargin(insets0);
	bDibujar.getAccessibleContext().setAccessibleName("dibujar");
	toolBar.addSeparator(new Dimension(5,5));

	//	adicional
	addTool(toolBar, "cut", "cortar");

	toolBar.addSeparator(new Dimension(3,3));
	addTool(toolBar,"copy", "copiar");

	toolBar.addSeparator(new Dimension(3,3));
	addTool(toolBar, "paste", "pegar");
	toolBar.addSeparator(new Dimension(5,5));
	// The scale field shows "1:" and is 10 columns wide, at the end of the bar.
	toolBar.add(txtEscala);
	getContentPane().add(toolBar, "North");
    }

    //Utilizamos para cargar imagenes.
    //Devuelve en icon la imagen que hemos pedido.
    public ImageIcon loadImageIcon(String dir, String name) {
	// The path is a file path relative to the working directory, not a classpath resource. A
	// missing file gives an icon with no image rather than an exception.
	return new ImageIcon(dir, name);
    }
    //Un boton de la barra hace lo que su gemelo del menu Archivo
    void pulsarMenu(String clave) {
	// Compares every Archivo item's text with the bundle text for the key and clicks each match
	// with doClick(0), which fires its listeners with no press delay. An unknown key makes
	// getString throw MissingResourceException.
	JMenu archivo=getJMenuBar().getMenu(0);
	for(int i=0;i<archivo.getItemCount();i++)
	    if(archivo.getItem(i).getText().equals(resourceBundle.getString(clave)))
		archivo.getItem(i).doClick(0);
    }
    //Para aadir un nuevo boton a nuestra barra
    //Este es algo mas abreviado con todos las opciones
 
    public void addTool(JToolBar t, String toolImageName, String toolName) {

	// These buttons get no action listener. The image name becomes the accessible name and the
	// tool name the tooltip.
	JButton b = (JButton) t.add(new JButton(loadImageIcon("images/"+toolImageName+".gif", toolName)));
	b.setToolTipText(toolName);
	b.setMargin(insets0);
	b.getAccessibleContext().setAccessibleName(toolImageName);
    }
    /**
     * Create the progress-bar status
     * Creacion de la barra de estado de proceso.
     */
    public void crearBarraProgreso() {
	// The three panels report zero insets, so no extra space surrounds the bars. p1 (icon, first
	// bar, message) goes west and p2 (second bar) east inside p3, at the bottom of the frame.
	JPanel p3 = new JPanel() {
		public Insets getInsets() {
		    return new Insets(0,0,0,0);
		}
	    };
        JPanel p1 = new JPanel() {
		public Insets getInsets() {
		    return new Insets(0,0,0,0);
		}
	    };
	JPanel p2 = new JPanel() {
		public Insets getInsets() {
		    return new Insets(0,0,0,0);
		}
	    };

	p3.setLayout(new BorderLayout());
	p1.setLayout(new FlowLayout());
	p2.setLayout(new FlowLayout());
	//Cargamos la imagen de proceso
	JLabel labelEsp = new JLabel(loadImageIcon("images/proceso1.gif", "salir"));
	//Definimos los JLabel
	JLabel label = new JLabel("Proceso  ");

	//Definimos en nuestra primera progressBar
	progressBar = new JProgressBar(0, 15);
	// With the string painted, the bar shows its percentage of the 0 to 15 range.
	progressBar.setStringPainted(true);
	//We can indicate which component the progress bar will be next aligned to.
	progressBar.setAlignmentX(Component.LEFT_ALIGNMENT);

	//Aplicamos los nombres de los tollTips
	progressBar.getAccessibleContext()
	    .setAccessibleName("SwingSet loading progress");
	p1.add(labelEsp);
	p1.add(progressBar);
	p1.add(lbMensajeProgreso);

 	p3.add(p1, BorderLayout.WEST);

	label2 = new JLabel("          ");

	//Ahora creamos la segunda barra de progreso
	progressBar2 = new JProgressBar(0, 23);
	progressBar2.setStringPainted(true);
	progressBar2.setAlignmentX(Component.RIGHT_ALIGNMENT);
       	progressBar2.getAccessibleContext().setAccessibleName("SwingSet loading progress");

	p2.add(progressBar2);
	//Seguimos uniendo componentes.
	p3.add(p2, BorderLayout.EAST);

 	getContentPane().add(p3, BorderLayout.SOUTH);
    }
    /**
     * Map window added to lc2, with a CanvasUst in the centre and a navigation bar on top. As an
     * inner class it reads the outer lstCapas, arbolPgou and connActual to rebuild layer queries
     * for the window the canvas currently shows.
     */
    public class FrameUst extends JInternalFrame implements InternalFrameListener,MouseInputListener
    {	
	Insets insets0 = new Insets(0,0,0,0);
	JToolBar toolBar=new JToolBar();
	CanvasUst canvas;
	JToggleButton bZoomin,bZoomout,bVentana,bCentrar,bAjustar,bSeleccion;
	JButton bColor;
	PaletaColores cp;

	FrameUst(){
	    super();
	    System.out.println("Crea ventana");
	    // Swing delivers mouse events to the deepest component that has mouse listeners. Presses
	    // on the canvas therefore go to CanvasUst, and this frame's handlers see those on its own
	    // uncovered areas.
	    addInternalFrameListener(this);
	    addMouseListener(this);
	    inicializar();
	}

        public void inicializar(){
	    // The canvas must exist before crearBarraNavegacion, because the bar's listeners set
	    // canvas.opNavega.
	    canvas=new CanvasUst();
	    getContentPane().add(canvas, BorderLayout.CENTER);
	    System.out.println("passsssaaaa");
	    crearBarraNavegacion();

	}
	public void internalFrameActivated(InternalFrameEvent e)
	{
	    System.out.println("activado frame");
	}
	public void internalFrameClosed(InternalFrameEvent ev)
	{
	    // Closing the window asks the JVM to collect garbage and run finalizers; both are only
	    // requests.
	    Runtime.getRuntime().gc();
	    Runtime.getRuntime().runFinalization();
	}
	public void internalFrameOpened(InternalFrameEvent e)
	{
	}
	public void update(){
	    System.out.println("update");
	}
	public void internalFrameClosing(InternalFrameEvent ev){
	}
	public void internalFrameDeactivated(InternalFrameEvent e){
	    System.out.println("deactivated");
	}
	public void internalFrameDeiconified(InternalFrameEvent e){
	    System.out.println("deicon");
	}
	public void internalFrameIconified(InternalFrameEvent e){
	    System.out.println("icon");
	}

	public void mouseClicked(MouseEvent e){
	    System.out.println("clicked");
	}
	public void mouseMoved(MouseEvent e){
	    System.out.println("moved");
	}
	public void mouseDragged(MouseEvent e){
	    System.out.println("dragged");
	}
	public void mousePressed(MouseEvent e){
	    System.out.println("pressed");
	}
        public void mouseReleased(MouseEvent e){
	    System.out.println("released");
	    // Rebuilds the query window from what the canvas shows: left edge ejexMenor, top
	    // ejeyMayor, and the canvas size times distanciaPixel. For example, ejexMenor 1000 with
	    // 800 px at 0.5 units per pixel gives a right edge of 1400.
	    Rectangle rectVista=canvas.getBounds();
	    double dXMenor=canvas.ejexMenor,dXMayor=canvas.ejexMenor+rectVista.width*canvas.distanciaPixel;
	    double dYMayor=canvas.ejeyMayor,dYMenor=canvas.ejeyMayor-rectVista.height*canvas.distanciaPixel;
	    
	    PostgisLoader l2=new PostgisLoader(connActual); 
	    for(int i=0;i<lstCapas.size();i++){
		CapasProyecto cp=(CapasProyecto)lstCapas.get(i);
		if(arbolPgou.nodes[cp.numCapa].isSelected()){
		    l2.setPropiedades(cp.numCapa,cp.nombreCapa,cp.tabla,cp.filtro,cp.color,cp.colorRelleno,cp.gradiente,cp.grosor,cp.estilo);
		    // Bounds go in as minimum x, maximum y, maximum x, minimum y, each truncated to int.
		    l2.pruebaConsultaGIS(connActual,cp.tabla,(int)dXMenor,(int)dYMayor,(int)dXMayor,(int)dYMenor);
		}
	    }

	    // ajustarRango=true makes abrirLoaderPostgis keep this window as the extent instead of the
	    // extent of the returned geometry.
	    l2.ajustarRango=true;
	    canvas.abrirLoaderPostgis(l2);
	    System.out.println((int)dXMenor+","+(int)dYMayor+","+(int)dXMayor+","+(int)dYMenor);
	    
	}
	public void mouseEntered(MouseEvent e){
	    System.out.println("entered");
	}
	public void mouseExited(MouseEvent e){
	    System.out.println("exited");
	}
	/**
	 * Same reload as mouseReleased, callable without a mouse event.
	 */
	public void redibujarPostgres(){
	    Rectangle rectVista=canvas.getBounds();
	    double dXMenor=canvas.ejexMenor,dXMayor=canvas.ejexMenor+rectVista.width*canvas.distanciaPixel;
	    double dYMayor=canvas.ejeyMayor,dYMenor=canvas.ejeyMayor-rectVista.height*canvas.distanciaPixel;
	    
	    PostgisLoader l2=new PostgisLoader(connActual); 
	    for(int i=0;i<lstCapas.size();i++){
		CapasProyecto cp=(CapasProyecto)lstCapas.get(i);
		if(arbolPgou.nodes[cp.numCapa].isSelected()){
		    l2.setPropiedades(cp.numCapa,cp.nombreCapa,cp.tabla,cp.filtro,cp.color,cp.colorRelleno,cp.gradiente,cp.grosor,cp.estilo);
		    l2.pruebaConsultaGIS(connActual,cp.tabla,(int)dXMenor,(int)dYMayor,(int)dXMayor,(int)dYMenor);
		}
	    }

	    l2.ajustarRango=true;
	    canvas.abrirLoaderPostgis(l2);
	    System.out.println((int)dXMenor+","+(int)dYMayor+","+(int)dXMayor+","+(int)dYMenor);
	}
	public ImageIcon loadImageIcon(String dir, String name) {
	    System.out.println("pasa imageicon");
	    return new ImageIcon(dir, name);
	}

	public void addTool(JToolBar t, String toolImageName, String toolName) {

	    JButton b = (JButton) t.add(new JButton(loadImageIcon("images/"+toolImageName+".gif", toolName)));
	    b.setToolTipText(toolName);
	    b.setMargin(insets0);
	    b.getAccessibleContext().setAccessibleName(toolImageName);
	}
	public void updateState(){
	    System.out.println("pasa chaval");
	}
	public void crearBarraNavegacion() {     
	    // The group makes the six navigation toggles mutually exclusive. Each sets
	    // canvas.opNavega, which CanvasUst.mousePressed switches on: 0 zoom in, 1 zoom out, 2
	    // rectangle, 3 centre, 4 fit all, 5 select.
	    ButtonGroup group = new ButtonGroup();


	    toolBar=new JToolBar();
			  
	    // These icons load through getClass().getResource, so they are looked up on the classpath
	    // relative to this class, unlike the frame toolbar's file paths.
	    bZoomin= (JToggleButton) toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/zoomin.gif"),"zoomin")));

	    bZoomin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
			    canvas.opNavega=0;
			    canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR)); 
			    updateState();
			        
			}
		    });
	    bZoomin.setSelectedIcon(new ImageIcon(getClass().getResource("images/zoomin2.gif"),"zoomin2"));

	    bZoomin.setToolTipText("zoomin");
	    bZoomin.setMargin(insets0);
	    bZoomin.getAccessibleContext().setAccessibleName("zoomin");
	    group.add(bZoomin);
	    toolBar.addSeparator(new Dimension(3,3));
	    bZoomout= (JToggleButton) toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/zoomout.gif"),"zoomout")));

	    bZoomout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
			    canvas.opNavega=1;
			    canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR)); 
			    updateState();
			    
			}
		    });
	    bZoomout.setSelectedIcon(new ImageIcon(getClass().getResource("images/zoomout2.gif"),"zoomout2"));
	    bZoomout.setToolTipText("zoomout");
	    bZoomout.setMargin(insets0);
	    bZoomout.getAccessibleContext().setAccessibleName("zoomout");
	    group.add(bZoomout);

	    toolBar.addSeparator(new Dimension(3,3));
			  
	    bVentana = (JToggleButton) toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/ventana.gif"),"ventana")));

	    bVentana.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
			    canvas.opNavega=2;
			    canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR)); 
			    updateState();
			    
			}
		    });
	    bVentana.setSelectedIcon(new ImageIcon(getClass().getResource("images/ventana2.gif"),"ventana2"));
	    bVentana.setToolTipText("zoomin");
	    bVentana.setMargin(insets0);
	    bVentana.getAccessibleContext().setAccessibleName("ventana");
	    group.add(bVentana);
	    toolBar.addSeparator(new Dimension(3,3));
	    
	    bCentrar=(JToggleButton) toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/centro.gif"),"centrar")));
	    bCentrar.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ev) {
			canvas.opNavega=3;
			canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR)); 
			updateState();
		    }});

	    bCentrar.setSelectedIcon(new ImageIcon(getClass().getResource("images/centro2.gif"),"centrar2"));

	    bCentrar.setToolTipText("centrar");
	    bCentrar.setMargin(insets0);
	    bCentrar.getAccessibleContext().setAccessibleName("centrar");
	    group.add(bCentrar);
	    toolBar.addSeparator(new Dimension(3,3));
	    

	    bAjustar=(JToggleButton) toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/ajustar.gif"),"ajustar")));
	    bAjustar.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ev) {
			canvas.opNavega=4;
			canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR)); 
			updateState();
		    }});

	    bAjustar.setSelectedIcon(new ImageIcon(getClass().getResource("images/ajustar2.gif"),"ajustar2"));

	    bAjustar.setToolTipText("ajustar");
	    bAjustar.setMargin(insets0);
	    bAjustar.getAccessibleContext().setAccessibleName("ajustar");
	    group.add(bAjustar);
	    toolBar.addSeparator(new Dimension(3,3));
	    
	    bSeleccion=(JToggleButton) toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/seleccion.gif"),"seleccion")));
	    bSeleccion.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ev) {
			canvas.opNavega=5;
			// Selection mode keeps the default cursor; the other modes show a crosshair.
			canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); 
			updateState();
		    }});

	    bSeleccion.setSelectedIcon(new ImageIcon(getClass().getResource("images/seleccion2.gif"),"seleccion2"));

	    bSeleccion.setToolTipText("seleccion");
	    bSeleccion.setMargin(insets0);
	    bSeleccion.getAccessibleContext().setAccessibleName("seleccion");
	    group.add(bSeleccion);
	    toolBar.addSeparator(new Dimension(3,3));
	    bColor=(JButton) toolBar.add(new JButton(new ImageIcon(getClass().getResource("images/color.gif"),"color")));
	    bColor.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ev) 
		    {
			// Each press creates a new palette frame in lc2 at layer 5 and keeps the latest in cp,
			// which abrirLoaderPostgis refreshes after each load.
			cp=new PaletaColores(laApl,canvas);
			int nivelPaleta=5;
			cp.setClosable(true);
			cp.setIconifiable(true);
			cp.setOpaque(true);
			cp.setBounds(200,200,350,250);
			laApl.lc2.add(cp,new Integer(nivelPaleta));
			try {
			    //	    hacer que el cp este activo.
			    cp.setSelected(true);
			}
			catch (PropertyVetoException e2) {}
			System.out.println("creado cp");
		    }});

	    bColor.setToolTipText("color");
	    bColor.setMargin(insets0);
	    bColor.getAccessibleContext().setAccessibleName("color");
	    getContentPane().add(toolBar, BorderLayout.NORTH);

	}
    }
    /**
     * Canvas class
     *
     */
    class CanvasUst extends JPanel implements MouseInputListener
    {
	protected TextArea ta;
	//Geometrías temporales que dibuja el usuario (ConversorPoligonoPostgis)
	ArrayList lstGeomTemp=new ArrayList();

	FileInputStream miFStream;
	DataInputStream miDStream;
	BufferedInputStream miBStream;
	FileOutputStream   miFOS;
	DataOutputStream 	miDOS;
	FileInputStream		miFIS;
	DataInputStream 	miDIS;
			
	/**
	 * Scratch fields. actualizar, actualizarTexto and dibujar load each element's attributes into
	 * them one element at a time.
	 */
	int numVerts,tipo,nivel,color,grosor,estilo,textoJustif,numElems=0;
	int mslink=0;
	double angulo;
	String tabla;
	int centrox,centroy,primario,secundario;
	double startPtx,startPty,endPtx,endPty,start,sweep;
	byte bufer[] = new byte[1];
	byte[] bloque;
	/**
	 * ejex and ejey hold the vertices of the element being transformed and act as implicit
	 * arguments of transfCoordenada. iniciox and inicioy are the source point drawn at pixel
	 * (origenx, origeny), so a vertex lands at origenx+(x-iniciox)*escala,
	 * origeny+(inicioy-y)*escala.
	 */
	int ejex[],ejey[],iniciox,inicioy;
	/**
	 * escala turns source offsets into pixels; zoomin and zoomout double or halve it and move
	 * escalaReal the opposite way.
	 */
	double escala=1,escalaReal=0;
	double origenx=0,elemento1x=0;
	double origeny=0,elemento1y=0;
	/**
	 * tNivelesAct[nivel] decides whether actualizar includes an element, so every nivel must lie
	 * in 0 to 99. inicializar clears all the flags and abrirLoaderPostgis sets all of them.
	 */
	boolean tNiveles[]=new boolean[100];
	boolean tNivelesAct[]=new boolean[100];
	boolean bZOOMIN=false,bZOOMOUT=false,primer=true,planoGuia=false;
	int opNavega=0;
	/**
	 * pMenorPx and pMayorPx receive the pixel bounding box of the elements in view from
	 * transfCoordenada; ajustar fits this box to the canvas.
	 */
	Point pMayor,pMenor,pCentro,pMayorPx,pMenorPx,pCentroPx;
	/**
	 * Screen-sized rectangle against which both transform methods test vertices.
	 */
	Polygon polVista=null;
	/**
	 * Off-screen buffer that dibujar paints into and paint copies onto the component.
	 */
	BufferedImage imagen;
	Graphics g1;
	/**
	 * Computed by transfCoordenada from the first element that gives a positive ratio. dibujar
	 * turns antialiasing on below 20, and transfCoordenadaTexto keeps texts only below 50.
	 */
	double escVis;
	boolean encontradaEscala=false;
	BigDecimal bigt;
	boolean escala2000=false,escala5000=false;
	int elementoEscala;
	Dimension tamano_pant=Toolkit.getDefaultToolkit().getScreenSize();
	boolean cuadro =false;
	Point puntoRect;
	Color colorFondo=Color.white;
	/**
	 * Base colours picked by the colour-index switch in dibujar; PaletaColores copies them when it
	 * opens.
	 */
	Color color1=Color.white,color2=Color.blue,color3=Color.green,color4=Color.red,
	    color5=Color.yellow,color6=Color.magenta,color7=new Color(255,127,0),color8=Color.cyan;
	Color colorReal,colorRelleno,colorRellenoReal;
	boolean elementoRelleno=false;
	String texto;
	ArrayList lstFichero=new ArrayList();
	ArrayList lstEscala=new ArrayList();
	/**
	 * Screen polygons of the elements in view. The D lists are appended at the same moment, so
	 * lst.get(i) and entry i of each D list describe one element.
	 */
	ArrayList lst=new ArrayList();
	/**
	 * Source geometry of every loaded element. Each list marked i must get exactly one entry per
	 * element, in the same order, or the index lookups in actualizar fall out of step.
	 */
	ArrayList lstCoord=new ArrayList();
	ArrayList lstCodigo=new ArrayList();//i
	ArrayList lstTipo=new ArrayList();//i
	ArrayList lstGrosor=new ArrayList();//i
	ArrayList lstEstilo=new ArrayList();//i
	ArrayList lstColor=new ArrayList();//i
	ArrayList lstColorReal=new ArrayList();//i
	ArrayList lstColorRelleno=new ArrayList();//i
	ArrayList lstColorRellenoReal=new ArrayList();//i
	ArrayList lstColorEsRelleno=new ArrayList();//i
	ArrayList  lstMslink=new ArrayList();//i
	ArrayList  lstTabla=new ArrayList();//s
	ArrayList  lstMslinkD=new ArrayList();
	ArrayList  lstTablaD=new ArrayList();
	ArrayList lstCodigoD=new ArrayList();
	ArrayList lstTipoD=new ArrayList();
	ArrayList lstGrosorD=new ArrayList();
	ArrayList lstEstiloD=new ArrayList();
	ArrayList lstColorD=new ArrayList();
	ArrayList lstColorRealD=new ArrayList();
	ArrayList lstColorRellenoD=new ArrayList();
	ArrayList lstColorRellenoRealD=new ArrayList();
	ArrayList lstColorEsRellenoD=new ArrayList();
	ArrayList lstNivel=new ArrayList();//i
	ArrayList lstAngulo=new ArrayList();
	ArrayList lstTexto=new ArrayList();
	/**
	 * Texts are kept apart from drawable elements. lstTexto receives one anchor point per text in
	 * view, parallel to the text D lists.
	 */
	ArrayList lstTextoCoord=new ArrayList();
	ArrayList lstTextoCodigo=new ArrayList();
	ArrayList lstTextoTipo=new ArrayList();
	ArrayList lstTextoGrosor=new ArrayList();
	ArrayList lstTextoEstilo=new ArrayList();
	ArrayList lstTextoColor=new ArrayList();
	ArrayList lstTextoNivel=new ArrayList();
	ArrayList lstTextoAngulo=new ArrayList();
	ArrayList lstTextoAlto=new ArrayList();
	ArrayList lstTextoAncho=new ArrayList();
	ArrayList lstTextoJustif=new ArrayList();
	ArrayList lstTextoString=new ArrayList();
	ArrayList lstTextoTabla=new ArrayList();
	ArrayList lstTextoMslink=new ArrayList();
	//TextoD
	ArrayList lstTextoTipoD=new ArrayList();
	ArrayList lstTextoGrosorD=new ArrayList();
	ArrayList lstTextoEstiloD=new ArrayList();
	ArrayList lstTextoColorD=new ArrayList();
	ArrayList lstTextoNivelD=new ArrayList();
	ArrayList lstTextoAnguloD=new ArrayList();
	ArrayList lstTextoAltoD=new ArrayList();
	ArrayList lstTextoAnchoD=new ArrayList();
	ArrayList lstTextoJustifD=new ArrayList();
	ArrayList lstTextoStringD=new ArrayList();
	/**
	 * 256 colours, all black until the palette changes them. dibujar takes each text's colour from
	 * here by index, so a text colour must be 0 to 255.
	 */
	ArrayList tablaColores=new ArrayList();
	ArrayList indiceTablaColores=new ArrayList();
	int indiceMapa=0,mslinkCont=0;
	/**
	 * Source units per pixel of the current window, set by abrirLoaderPostgis and the rectangle
	 * zoom. Together with ejexMenor and ejeyMayor, the window's left and top edges, it drives
	 * every pixel-to-source conversion.
	 */
	double distanciaPixelX=0,distanciaPixelY=0,distanciaPixel=0;
	/**
	 * The minimums start high so that the first vertex abrirLoaderPostgis sees replaces them.
	 */
	int ejexMayor=0,ejeyMayor=0,ejexMenor=999999999,ejeyMenor=999999999;
	JDialog elFrame;
	JComboBox elCombo;
	/**
	 * elTabla, elMslink and sel hold the hits of the last select, in step, with nEl of them in
	 * use; dibujar outlines sel[0..nEl).
	 */
	String elTabla[];
	int elMslink[];
	int nEl=0;
	Polygon seleccion=null;
	Polygon sel[];

	/**
	 * Inicializa la imagen, la tabla de 256 colores y los listeners del raton.
	 *
	 */
	CanvasUst()
        {
	    inicializar();
	    // One black entry per palette button, 256 in all.
	    for(int i=0;i<=255;i++)
		tablaColores.add(Color.black);
	    addMouseListener(this);
	    //Add Mouse motions
	    addMouseMotionListener(this);
	}
        
	public void analisisPorBarrios()
	{
	int barrio=0;
	// mslinkCont restarts at 0, so the ids that analisisTopologico writes to subcat restart with
	// each run.
	mslinkCont=0;
	    // The loop bound is re-read each time, so polygons that analisisTopologico appends are
	    // visited too. They carry nivel 1, so they never count as a new area to analyse.
	    for(int i=0;i<lstCoord.size();i++){
		nivel=(Integer)lstNivel.get(i);
		if(nivel==51){
		    barrio++;
		    analisisTopologico((Polygon)lstCoord.get(i));
		    System.out.println("Barrio="+barrio);
		}

	    }
	    actualizar();
	    dibujar();
	    repaint();
	}

public boolean contienePoligono(Polygon p,Polygon pOut)
{boolean t=true;

// Checks vertices only: the result is true when every vertex of pOut lies inside p, and also when
// pOut has no points. Edges are not checked.
for(int i=0;i<pOut.npoints;i++){
if(!p.contains(pOut.xpoints[i],pOut.ypoints[i]))
{t=false; break;}//No pertenece

}
return t;
}
 public void analisisTopologico (Polygon p)
 {int nivelElem;
	String url = "jdbc:odbc:general",usuario="usuario_ejemplo",clave = "<password>";
	ArrayList areaManzana=new ArrayList();
	ArrayList areaIdentif=new ArrayList();
	ArrayList nMerge =new ArrayList();
	ArrayList manzana=new ArrayList();
	ArrayList parcela=new ArrayList();
	ArrayList identif=new ArrayList();
	ArrayList codigo=new ArrayList();
	int icnt=0;
	int nManzanas=0,nIdentif=0;
	System.out.println("Análisis Topológico");

	int cx1,cx2,cy1,cy2;
	
	Connection con=null;
	Statement  st=null;
	ResultSet  rs=null;
	try
	    {
		// Opens its own ODBC connection. If that fails, st stays null and every lookup below lands
		// in its catch and stores "*", so the attribute lists stay as long as the area lists.
		Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		con = DriverManager.getConnection(url,usuario, clave);
		st = con.createStatement();
	    }
	catch(SQLException e)
	{System.err.println( "Consulta SQL Incorrecta.\n" +e.getErrorCode()+""+e+""+e.getSQLState()); }
	catch(Exception e) { }
	for(int i=0;i<lstCoord.size();i++){//Almacenas manzanas e identificativos en áreas y recogemos datos sobre cada uno de ellos
	    nivelElem=(Integer)lstNivel.get(i);
	    // Each element of nivel 27 lying fully inside p becomes an Area. Its manzana and parcela
	    // are read from its table by mslink, with "*" stored on any failure.
	    if(nivelElem==27){//Manzana
		if(contienePoligono(p,(Polygon)lstCoord.get(i))){
		nManzanas++;
		areaManzana.add(new Area((Polygon)lstCoord.get(i)));
		Object n=lstMslink.get(i);
		String t=(String)lstTabla.get(i);
		
		try{
		System.out.println("select * from "+t+" where mslink="+n);
		rs = st.executeQuery("select manzana,parcela from "+t+" where mslink="+n);
		rs.next();
		String m=rs.getString("MANZANA");
		String pa=rs.getString("PARCELA");
		manzana.add(m);
		parcela.add(pa);
		}
		catch(SQLException e)
		    { System.err.println( "Consulta SQL Incorrecta.\n" +e.getErrorCode()+""+e+""+e.getSQLState());
		    manzana.add("*");
		    parcela.add("*");
		}catch(Exception e) { manzana.add("*");
		parcela.add("*");}
		}
	    }
	    // Elements of nivel 37 or 38 inside p are gathered the same way, together with their
	    // identif and codigo.
	    if((nivelElem==37||nivelElem==38)&&(contienePoligono(p,(Polygon)lstCoord.get(i)))){//Identificativo
		nIdentif++;
		areaIdentif.add(new Area((Polygon)lstCoord.get(i)));
		int idx=(Integer)lstMslink.get(i);
		String t=(String)lstTabla.get(i);
		try{
		rs = st.executeQuery("select * from "+t+" where mslink="+idx);
		rs.next();
		String iden=rs.getString("IDENTIF");
		String codi=rs.getString("CODIGO");
		identif.add(iden);
		codigo.add(codi);
		}
		catch(SQLException e)
		    { System.err.println( "Consulta SQL Incorrecta.\n" +e.getErrorCode()+""+e+""+e.getSQLState());
		    identif.add("*");
		    codigo.add("*");
		}catch(Exception e) { identif.add("*");
		codigo.add("*");}
	    }	    
	}
	int ne=0,nI=1;
	// Every stored area is intersected with every gathered area. A non-empty overlap is split by
	// crearPoligono into one polygon per closed subpath.
	for(int j=0;j<areaManzana.size();j++){//Analizamos colisiones identificativos/manzana
	    Area first=(Area)areaManzana.get(j);
	    String man=(String)manzana.get(j);
	    String p2=(String)parcela.get(j);
	    Area second;
	    System.out.println("elemento="+j);
	    for(int i=0;i<areaIdentif.size();i++){
		second=(Area)areaIdentif.get(i);
		String identi=(String)identif.get(i);
		String codi=(String)codigo.get(i);
		Area coincidencia=new Area(first);
		coincidencia.intersect(second);
		if(!coincidencia.isEmpty()){
		    ArrayList lstP=crearPoligono(coincidencia);
		    for(int k=0;k<lstP.size();k++){
			Polygon pL=(Polygon)lstP.get(k);
			// Each piece is appended to all element lists as a type-6 polygon on nivel 1, with
			// table "NULL" and mslink 0. select skips the "NULL" table, and level 1 is switched on
			// so that actualizar shows the piece.
			lstCoord.add(pL);
			lstCodigo.add(new String(""));
			lstColor.add(new Integer(5));
			lstTipo.add(new Integer(6));
			lstGrosor.add(new Integer(2));
			lstEstilo.add(new Integer(0));
			lstNivel.add(new Integer(1));
			lstEscala.add(new Integer(0));
			lstTabla.add(new String("NULL"));
			lstMslink.add(new Integer(0));
			
				
			lstColorRelleno.add(new Integer(0));
			lstColorEsRelleno.add(new Boolean(false));
			lstColorReal.add(color6);
			lstColorRellenoReal.add(color1);
			tNiveles[1]=true;
			tNivelesAct[1]=true;
			//Calculo superficie
			double superficie=calcularArea(pL);
			String codigo_manzana="00";
			cx1=0;
			cy1=0;
			cx2=0;
			cy2=0;
			int id=1;
			//Almacenar en tabla subcat
			try{
			    // One subcat row per piece, numbered by mslinkCont, which advances only after a
			    // successful insert. The four coordinate columns are written as 0.
			    PreparedStatement ps=con.prepareStatement("insert into subcat (mslink,manzana,parcela,identif,codigo,superficie,coordx1,coordy1,coordx2,coordy2) values (?,?,?,?,?,?,?,?,?,?)");
			    ps.setInt(1,mslinkCont);
			    ps.setString(2,man);
			    ps.setString(3,p2);
			    ps.setString(4,identi);
			    ps.setString(5,codi);
			    ps.setDouble(6,superficie);
			    ps.setInt(7,cx1);
			    ps.setInt(8,cy1);
			    ps.setInt(9,cx2);
			    ps.setInt(10,cy2);
			    ps.executeUpdate();
			    ps.close();
		   	    mslinkCont++;
			}
			catch(SQLException e)
			{ System.err.println( "Consulta SQL Incorrecta.\n" +e.getErrorCode()+""+e+""+e.getSQLState()); }
			catch(Exception e) { }
		    }		      
		}
	    }
	}
	// The statement and connection are closed once, after all pieces have been written.
	try{ if(st!=null) st.close(); if(con!=null) con.close(); }
	catch(SQLException e) { }
    }

 //Convierte el contorno de un area en una lista de poligonos, uno por subtrayecto cerrado
 public ArrayList crearPoligono(Area a)
	{Polygon p=new Polygon();
	ArrayList polGLista=new ArrayList();
		float[] coords= new float[6];
int x=0,y=0;
ArrayList xA=new ArrayList();
ArrayList yA=new ArrayList();

// Coordinates are truncated to int. An Area built from Polygon objects yields only move, line and
// close segments, and a subpath becomes a polygon only when its SEG_CLOSE arrives.
PathIterator pit=a.getPathIterator(new  AffineTransform());
	int i=0;
	while (!pit.isDone())
	{
	    int type=pit.currentSegment(coords);
	    
	    if(type==PathIterator.SEG_MOVETO)     {
	    p=new Polygon();
         	    x=(int)coords[0];y=(int)coords[1];
		    xA=new ArrayList();
		    yA=new ArrayList();
		    int x1=x,y1=y;
	     xA.add(new Integer(x1));
	     yA.add(new Integer(y1));
		    }
	    if(type==PathIterator.SEG_LINETO)     {	    
		    
         	    x=(int)coords[0];
		    y=(int)coords[1];
	     xA.add(new Integer(x));
	     yA.add(new Integer(y));
		    }
	    if(type==PathIterator.SEG_CLOSE)     {	    
		int[]  xV=new int[xA.size()];
		    int[]  yV=new int[yA.size()];
		    for(int j=0;j<xA.size();j++){
		    xV[j]=((Integer)xA.get(j)).intValue();
		    yV[j]=((Integer)yA.get(j)).intValue();
		    }
	    p=new Polygon(xV,yV,xA.size());
	    polGLista.add(p);}
	i++;
	pit.next();
	}
	return polGLista;	
	}
 public double calcularArea(Polygon p)
 {double superficie=0;
 //Obtenemos el y menor
     int yMenor=p.ypoints[0];
     for(int i=1;i<p.npoints;i++){
	 if(p.ypoints[i]<yMenor)
	     yMenor=p.ypoints[i];
     }
     //Realizamos el cálculo de la superficie mediante el cálculo de superficie bajo la recta
     int X,Y,Xant,Yant;
     Xant=p.xpoints[0];
     Yant=p.ypoints[0];
     // This sums the signed area under each edge down to the lowest y, one trapezoid per edge:
     // rightward edges add and leftward edges subtract. The arithmetic is double, the closing edge
     // back to the first vertex is included, and the absolute value is returned. Example: (0,0),
     // (100,0), (100,100), (0,100) gives 0 + 0 - 10000 + 0, returned as 1.0 after the division by
     // 10000.
     for(int i=1;i<=p.npoints;i++){
	 X=p.xpoints[i%p.npoints];
	 Y=p.ypoints[i%p.npoints];
	 boolean sentido;
	 sentido=(X>Xant);
	 if(sentido){//de izquierda a derecha
	     superficie+=(X-Xant)*((Yant-yMenor+(Y-yMenor))/2.0);
	 }
	 else{
	     superficie-=(Xant-X)*((Yant-yMenor+(Y-yMenor))/2.0);
	 }
	 Xant=X;
	 Yant=Y;
     }
     return Math.abs(superficie)/10000;
 }
 public void ponerPoligonoVista(){
     // The view test uses the screen size, not the canvas size, so vertices up to a screen's width
     // and height from the top-left corner count as inside.
     int xs[]=new int[4];
     int ys[]=new int[4];
     xs[0]=0;    ys[0]=0;    xs[1]=(int)tamano_pant.width;
     ys[1]=0;    xs[2]=(int)tamano_pant.width;
     ys[2]=(int)tamano_pant.height;     xs[3]=0;
     ys[3]=(int)tamano_pant.height;
     polVista=new Polygon(xs,ys,4);
     System.out.println("poligono Vista ..........................................................");
 }
 public void zoomin()
	{
ponerPoligonoVista();
   // Redraws from the loaded lists without querying again: escala doubles, escalaReal halves, and
   // the screen-sized area is repainted.
   escala*=2;
   escalaReal/=2;
	actualizar();
	actualizarTexto();
	dibujar();
	    repaint(0,0,(int)tamano_pant.width,(int)tamano_pant.height);
	}

	public void zoomout()
	{
	    ponerPoligonoVista();
	 	escala/=2;
	     escalaReal*=2;
	     actualizar();
	     actualizarTexto();
	    dibujar();
	    repaint(0,0,(int)tamano_pant.width,(int)tamano_pant.height);
	}
	public void ventana()
	{
	    ponerPoligonoVista();
	    // pMayorPx and pMenorPx must exist before actualizar, because transfCoordenada writes into
	    // their fields.
	    pMayorPx=new Point(0,0);
	    pMenorPx=new Point(0,0);
	    actualizar();
	    actualizarTexto();
	    dibujar();
	}
	public void centrar()
	{
	 ponerPoligonoVista();
	 actualizar();
	 actualizarTexto();
	    dibujar();
   repaint(0,0,(int)tamano_pant.width,(int)tamano_pant.height);
	}

	/**
	 *	Segun el modo de navegacion (opNavega) recarga las capas con una
	 *	nueva ventana de coordenadas, empieza el rectangulo de seleccion
	 *	o selecciona los elementos bajo el cursor.
	 * @param e MouseEvent
	 */
	public void mousePressed(MouseEvent e){
	    System.out.println("Que pasaaaaa 1!!!!"+e.paramString());
	    System.out.println(e.getModifiers());
	    // A modifiers value of 4 is InputEvent.BUTTON3_MASK with nothing else held, so a plain
	    // right-button press does nothing.
	    if(e.getModifiers()==4)return;
	    Dimension d=this.size();
	    int x=e.getX();
	    int y=e.getY();
	    System.out.println(x+","+y);
	    System.out.println("Que pasaaaaa!!!!"+e.paramString());
	    
	    switch (opNavega){
	    case 0:;
		// The press becomes source coordinates from the window's left and top and distanciaPixel;
		// y grows downward on screen and upward in source.
		double xAux=ejexMenor+x*distanciaPixel;
		double yAux=ejeyMayor-y*distanciaPixel;
		Rectangle rectV=this.getBounds();
		// Zoom in: the new window extends a quarter of the canvas on each side of the click. For
		// example, at 2 units per pixel on an 800 px canvas, xA=xAux-400 and xB=xAux+400, which is
		// 800 units over 800 px, half the previous distanciaPixel.
		double xA=xAux-d.width/4*distanciaPixel;
		double yA=yAux+d.height/4*distanciaPixel;
		double xB=xAux+d.width/4*distanciaPixel;
		double yB=yAux-d.height/4*distanciaPixel;		
			    System.out.println("cvhhhhhhhhhh"+xA+","+yA+","+xB+","+yB);
		    PostgisLoader l2=new PostgisLoader(connActual);
		    for(int i=0;i<lstCapas.size();i++){
			CapasProyecto cp=(CapasProyecto)lstCapas.get(i);
			if(arbolPgou.nodes[cp.numCapa].isSelected()){
			    l2.setPropiedades(cp.numCapa,cp.nombreCapa,cp.tabla,cp.filtro,cp.color,cp.colorRelleno,cp.gradiente,cp.grosor,cp.estilo);
			    l2.pruebaConsultaGIS(connActual,cp.tabla,(int)xA,(int)yA,(int)xB,(int)yB);
			}
		    }
		    
		l2.ajustarRango=true;
				ventanaG.canvas.abrirLoaderPostgis(l2);
		break;
		case 1:;
		    double xAux2=ejexMenor+x*distanciaPixel;
		    double yAux2=ejeyMayor-y*distanciaPixel;
		    Rectangle rectV2=this.getBounds();
		    // Zoom out: the window extends a full canvas on each side of the click, doubling
		    // distanciaPixel.
		    double xA2=xAux2-d.width*distanciaPixel;
		    double yA2=yAux2+d.height*distanciaPixel;
		    double xB2=xAux2+d.width*distanciaPixel;
		    double yB2=yAux2-d.height*distanciaPixel;		    
		    System.out.println("cvhhhhhhhhhh"+xA2+","+yA2+","+xB2+","+yB2);
		    PostgisLoader l3=new PostgisLoader(connActual);
		    for(int i=0;i<lstCapas.size();i++){
			CapasProyecto cp=(CapasProyecto)lstCapas.get(i);
			if(arbolPgou.nodes[cp.numCapa].isSelected()){
			    l3.setPropiedades(cp.numCapa,cp.nombreCapa,cp.tabla,cp.filtro,cp.color,cp.colorRelleno,cp.gradiente,cp.grosor,cp.estilo);
			    l3.pruebaConsultaGIS(connActual,cp.tabla,(int)xA2,(int)yA2,(int)xB2,(int)yB2);
			}
		    }
		l3.ajustarRango=true;
				ventanaG.canvas.abrirLoaderPostgis(l3);
		break;
	    case 2:;
		// Rectangle mode only starts the drag here; mouseReleased loads the rectangle while cuadro
		// is still set.
		cuadro=true;
		puntoRect=RectSeleccion.mouseDown(this,x,y);
		break;
		case 3:;
		    double xAux3=ejexMenor+x*distanciaPixel;
		    double yAux3=ejeyMayor-y*distanciaPixel;
		    Rectangle rectV3=this.getBounds();
		    // Centre: a window of the current size, moved so the click becomes its middle.
		    double xA3=xAux3-d.width/2*distanciaPixel;
		    double yA3=yAux3+d.height/2*distanciaPixel;
		    double xB3=xAux3+d.width/2*distanciaPixel;
		    double yB3=yAux3-d.height/2*distanciaPixel;		    
		    System.out.println("cvhhhhhhhhhh"+xA3+","+yA3+","+xB3+","+yB3);
		    PostgisLoader l4=new PostgisLoader(connActual);
		    for(int i=0;i<lstCapas.size();i++){
			CapasProyecto cp=(CapasProyecto)lstCapas.get(i);
			if(arbolPgou.nodes[cp.numCapa].isSelected()){
			    l4.setPropiedades(cp.numCapa,cp.nombreCapa,cp.tabla,cp.filtro,cp.color,cp.colorRelleno,cp.gradiente,cp.grosor,cp.estilo);
			    l4.pruebaConsultaGIS(connActual,cp.tabla,(int)xA3,(int)yA3,(int)xB3,(int)yB3);
			}
		    }
		    l4.ajustarRango=true;
				ventanaG.canvas.abrirLoaderPostgis(l4);
		    break;
	    case 4:;

		// Fit all: zero bounds and no ajustarRango, so abrirLoaderPostgis frames whatever the
		// query returns.
		PostgisLoader l5=new PostgisLoader(connActual);
		for(int i=0;i<lstCapas.size();i++){
		    CapasProyecto cp=(CapasProyecto)lstCapas.get(i);
		    if(arbolPgou.nodes[cp.numCapa].isSelected()){
			l5.setPropiedades(cp.numCapa,cp.nombreCapa,cp.tabla,cp.filtro,cp.color,cp.colorRelleno,cp.gradiente,cp.grosor,cp.estilo);
			l5.pruebaConsultaGIS(connActual,cp.tabla,0,0,0,0);
		    }
		}
		
				ventanaG.canvas.abrirLoaderPostgis(l5);
		break;
	    case 5:;
		// select runs on the event thread and opens a modal dialog when it finds hits.
		select(x,y);
		break;
	    }
	   
	}
	public void mouseExited(MouseEvent e)
	{
	    laApl.setCursor(Cursor.DEFAULT_CURSOR); 
	}
	public void mouseEntered(MouseEvent e)
	{
	}
	public void mouseReleased(MouseEvent e){
	    System.out.println("Mouse Released");
	    int x=e.getX();
	    int y=e.getY();
switch (opNavega){
	    case 2:;
	    	System.out.println("Mouse Released cuadro ant");
		if(cuadro){
		    System.out.println("Mouse Released cuadro post");
		    Rectangle r=RectSeleccion.mouseUp(this,x,y);
		    System.out.println("rectangulo="+r.x+","+r.y+","+r.width+","+r.height);
		//Conversion de pixeles a UTM
		double xUTM1=	ejexMenor+r.x*distanciaPixel;
		double yUTM1= ejeyMayor-r.y*distanciaPixel;
		double xUTM2=	ejexMenor+(r.x+r.width)*distanciaPixel;
		double yUTM2= ejeyMayor-(r.y+r.height)*distanciaPixel;
		    Rectangle rectRango=getBounds();
		    Dimension dCanvas=this.size();
		    // escX and escY are the pixels per unit each axis of the rectangle would need; the
		    // smaller one sets the scale, and the other axis is widened about its centre. For
		    // example, an 800×600 canvas and a 400×100 rectangle give escX 2 and escY 6, so
		    // distanciaPixel 0.5 and y spans 150 either side of the centre.
		    double escX=dCanvas.width/(xUTM2-xUTM1);
		    double escY=dCanvas.height/(yUTM1-yUTM2);
		    System.out.println("escx e y="+escX+","+escY);
		    if(escX<escY){
			distanciaPixel=(double)(xUTM2-xUTM1)/rectRango.width;
			System.out.println("Distancia x en metros/pixel="+distanciaPixel);
			double dCentro=yUTM1-(yUTM1-yUTM2)/2;
			double dExtremo=rectRango.height/2*distanciaPixel;
			yUTM1=(int)(dCentro+dExtremo);yUTM2=(int)(dCentro-dExtremo);
		    }
		    else{	distanciaPixel=(double)(yUTM1-yUTM2)/rectRango.height;
		    	System.out.println("Distancia y en metros/pixel="+distanciaPixel);
			double dCentro=xUTM2-(xUTM2-xUTM1)/2;
			double dExtremo=rectRango.width/2*distanciaPixel;
			xUTM2=(int)(dCentro+dExtremo);xUTM1=(int)(dCentro-dExtremo);

			System.out.println("discentro,disextremo="+dCentro+","+dExtremo);
		    }
		    PostgisLoader l3=new PostgisLoader(connActual);
		    for(int i=0;i<lstCapas.size();i++){
			CapasProyecto cp=(CapasProyecto)lstCapas.get(i);
			if(arbolPgou.nodes[cp.numCapa].isSelected()){
			    l3.setPropiedades(cp.numCapa,cp.nombreCapa,cp.tabla,cp.filtro,cp.color,cp.colorRelleno,cp.gradiente,cp.grosor,cp.estilo);
			    l3.pruebaConsultaGIS(connActual,cp.tabla,(int)xUTM1,(int)yUTM1,(int)xUTM2,(int)yUTM2);
			}
		    } 
		    l3.ajustarRango=true;
		    ventanaG.canvas.abrirLoaderPostgis(l3);
		    
		}
		// cuadro is cleared on every release in this mode, so a release without a matching press
		// loads nothing.
		cuadro=false;
	    break;
	    }

	}
	public void mouseClicked(MouseEvent e)
	{
	    System.out.println("Mouse Clicked");
	}
        public void mouseMoved(MouseEvent e) {
	    System.out.println("Mouse Moved");
	    int x=e.getX();
	    int y=e.getY();
	    double dX=ejexMenor+x*distanciaPixel;
	    double dY=ejeyMayor-y*distanciaPixel;
	    lbMensajeProgreso.setText("X="+(int)dX+"  Y="+(int)dY);
        }
	
	
  public void mouseDragged(MouseEvent e) {
      int x=e.getX();
      int y=e.getY();
      switch (opNavega){
	    case 2:;
		// Only rectangle mode reacts to dragging, by updating the rubber band.
		RectSeleccion.mouseDrag(this,x,y);
		break;
		}

    }
       public void ajustar(){
	   Dimension d=this.size();
    Point pCentroPxAux;
    System.out.println("ajustar");
    System.out.println("pasa ajuatar");
    System.out.println("pMayorPx="+pMayorPx.x+",pMenorPx="+pMenorPx.x);
    // esc is the factor that makes the drawn elements' pixel box fill the canvas on its tighter
    // axis; a 400×300 box on an 800×600 canvas, for example, gives 2.
    double esc=Math.min((double)d.width/(double)(pMayorPx.x-pMenorPx.x),(double)d.height/(double)(pMayorPx.y-pMenorPx.y));
    // escalaReal is divided by the canvas size relative to 640×480, taking the smaller ratio; a
    // 1280×960 canvas, for example, halves it.
    double escAux=Math.min((double)d.width/(double)640,(double)d.height/480);
    	    escalaReal/=escAux;
    pCentroPx=new Point(0,0);
    pCentroPx.x=pMenorPx.x+(pMayorPx.x-pMenorPx.x)/2;
    pCentroPx.y=pMenorPx.y+(pMayorPx.y-pMenorPx.y)/2;
    int x1=pCentroPx.x;
    int y1=pCentroPx.y;
    pCentroPxAux=new Point(0,0);
    pCentroPxAux.x=pCentroPx.x;
    pCentroPxAux.y=pCentroPx.y;
    
    
	    pCentroPx.x=(int)(pCentroPx.x*esc);
		pCentroPx.y=(int)(pCentroPx.y*esc);
		double escAnterior=escala;
	    escala*=esc;
	    double xOAnterior=origenx;
	    double yOAnterior=origeny;
	    // Scaling the origin about the box centre keeps that centre on the same pixel. x1 and y1
	    // recompute its position, and the last two lines shift the origin so the centre lands in
	    // the middle of the canvas.
	    origenx=(int)(origenx*esc)-pCentroPx.x+pCentroPxAux.x;
	    origeny=(int)(origeny*esc)-pCentroPx.y+pCentroPxAux.y;
x1=(int)(x1*esc)-pCentroPx.x+pCentroPxAux.x;
y1=(int)(y1*esc)-pCentroPx.y+pCentroPxAux.y;
origenx=origenx-(x1-d.width/2);
origeny=origeny-(y1-d.height/2);
	    ventana();
	}
    /**
     * The inicializar method is used for the true initialization of the component creating a new image.
     *
     */
    public void inicializar()
    {	
		try{
		// An OutOfMemoryError while allocating the screen-sized image is swallowed, leaving imagen
		// as it was.
		imagen= new BufferedImage((int)tamano_pant.width,(int)tamano_pant.height, BufferedImage.TYPE_INT_RGB);
	}	
	catch (OutOfMemoryError e){}
		int xs[]=new int[4];
    int ys[]=new int[4];
    xs[0]=0;    ys[0]=0;    xs[1]=(int)tamano_pant.width;
    ys[1]=0;    xs[2]=(int)tamano_pant.width;
    ys[2]=(int)tamano_pant.height;     xs[3]=0;
    ys[3]=(int)tamano_pant.height;
    polVista=new Polygon(xs,ys,4);
    System.out.println("init");
	for(int i=0;i<100;i++)
	  tNiveles[i]=false;
      for(int i=0;i<100;i++)
	    tNivelesAct[i]=false;
    }
    
    
    public void visualizar()
    {	pMayorPx=new Point(0,0);
	pMenorPx=new Point(0,0);
	actualizar();
	actualizarTexto();
	ajustar();     
    }
    //Para recoger manzanas
    public void actualizar()
    {		System.out.println("actualizar");
    	// primer makes transfCoordenada restart the bounding box at the first element in view.
    	// lst, lstF and the D lists are rebuilt from scratch on every pass.
    	primer=true;
	lstF.clear();lst.clear();
	lstColorD.clear(); lstColorRealD.clear();lstColorRellenoRealD.clear();lstColorRellenoD.clear();
	lstColorEsRellenoD.clear();lstTipoD.clear();lstGrosorD.clear();lstEstiloD.clear();
	lstMslinkD.clear();lstTablaD.clear();
	encontradaEscala=false;
	    for(int i=0;i<lstCoord.size();i++)
	{
		nivel=(Integer)lstNivel.get(i);
		color=(Integer)lstColor.get(i);
		colorReal=(Color)lstColorReal.get(i);
		colorRellenoReal=(Color)lstColorRellenoReal.get(i);
		int colorR=(Integer)lstColorRelleno.get(i);
		elementoRelleno=(Boolean)lstColorEsRelleno.get(i);
		tipo=(Integer)lstTipo.get(i);
		grosor=(Integer)lstGrosor.get(i);
		estilo=(Integer)lstEstilo.get(i);
		elementoEscala=(Integer)lstEscala.get(i);
		// While numElems is 0, which abrirLoaderPostgis sets before its first actualizar, the
		// first element becomes the anchor. Both branches of each pair reduce to origenx +=
		// (ejex[0]-iniciox)*escala and origeny += (ejey[0]-inicioy)*escala, and then iniciox and
		// inicioy take that vertex. For example, iniciox 1000, ejex[0] 1010 and escala 2 move
		// origenx by 20.
		if(numElems==0){
		numVerts=((Polygon)lstCoord.get(i)).npoints;
		System.out.println("numero vert="+numVerts);
		ejex=new int[numVerts];
		ejey=new int[numVerts];
		ejex=((Polygon)lstCoord.get(i)).xpoints;
	    ejey=((Polygon)lstCoord.get(i)).ypoints;
    if(iniciox>ejex[0]){
	double pxCentX1=origenx+(ejex[0]-iniciox)*1.*escala;
	origenx=origenx-(origenx-pxCentX1);}
    else if(iniciox<ejex[0]){
	double pxCentX1=origenx+(ejex[0]-iniciox)*1.*escala;
	origenx=origenx+(pxCentX1-origenx);}
    if(inicioy>ejey[0]){
	double pxCentY1=origeny+(inicioy-ejey[0])*1.*escala;
	origeny=origeny+(origeny-pxCentY1);}
    else if(inicioy<ejey[0]){
	double pxCentY1=origeny+(inicioy-ejey[0])*1.*escala;
	origeny=origeny-(pxCentY1-origeny);}
	 	
    iniciox=ejex[0];//centro-este
    inicioy=ejey[0];
		}
		// Elements on a disabled level are skipped but still counted in numElems.
		if(tNivelesAct[nivel])
		    {
			numVerts=((Polygon)lstCoord.get(i)).npoints;
			ejex=new int[numVerts];
			ejey=new int[numVerts];
			ejex=((Polygon)lstCoord.get(i)).xpoints;
			ejey=((Polygon)lstCoord.get(i)).ypoints;
		// The first element was already anchored above, so this repeated block finds iniciox equal
		// to ejex[0] and inicioy equal to ejey[0] and changes nothing.
		if(numElems==0)
    {if(iniciox>ejex[0]){
	
	double pxCentX1=origenx+(ejex[0]-iniciox)*1.*escala;
	origenx=origenx-(origenx-pxCentX1);
    }
    else if(iniciox<ejex[0]){
	double pxCentX1=origenx+(ejex[0]-iniciox)*1.*escala;
	origenx=origenx+(pxCentX1-origenx);}
    if(inicioy>ejey[0]){
	double pxCentY1=origeny+(inicioy-ejey[0])*1.*escala;
	origeny=origeny+(origeny-pxCentY1);
    }
    else if(inicioy<ejey[0]){
	double pxCentY1=origeny+(inicioy-ejey[0])*1.*escala;
	origeny=origeny-(pxCentY1-origeny);
    }
    iniciox=ejex[0];//centro-este
    		    inicioy=ejey[0];}

		// Attributes reach the D lists only when transfCoordenada finds the element in view, which
		// is the same condition under which it appends to lst.
		boolean enEspacio=transfCoordenada();
		if(enEspacio)
		    {
			lstColorD.add(new Integer(color));
lstColorRealD.add(colorReal);
lstColorRellenoD.add(new Integer(colorR));
lstColorRellenoRealD.add(colorRellenoReal);
lstColorEsRellenoD.add(new Boolean(elementoRelleno));
lstTipoD.add(new Integer(tipo));
lstGrosorD.add(new Integer(grosor));
lstEstiloD.add(new Integer(estilo));
lstMslinkD.add(lstMslink.get(i));
lstTablaD.add(lstTabla.get(i));
		    }
}
				// Once past the first element numElems is non-zero, so later elements do not move
				// the anchor; actualizarTexto overwrites it with the last text index.
				numElems++;
	}
	// bigt holds escVis rounded half-even to three decimals; 1.23456, for example, becomes 1.235.
	bigt=new BigDecimal((double)escVis);
	bigt=bigt.setScale(3,BigDecimal.ROUND_HALF_EVEN);
    }
    //Pasa las coordenadas UTM del elemento actual a pixeles y lo guarda si cae dentro de la vista
    public boolean transfCoordenada()
    {
	double xPx[]=new double[ejex.length];
	double yPx[]=new double[ejex.length];
		// For the anchor element, vertex 0 sits exactly at origenx, origeny, and the other
		// vertices go through the offset-times-escala formula with y inverted.
		if(numElems==0){
		    xPx[0]=origenx;
		    yPx[0]=origeny;
		    for(int i=1;i<ejex.length;i++){
			double pxCentX1=(ejex[i]-iniciox)*1.*escala;
			double pxCentY1=(inicioy-ejey[i])*1.*escala;
			 xPx[i]=origenx+pxCentX1; yPx[i]=origeny+pxCentY1;
			 // The first vertex transformed after actualizar sets primer seeds all three bounding
			 // boxes, and later vertices widen them. Each axis is tracked on its own, so
			 // pMenorUTM.x and pMenorUTM.y may come from different vertices.
			 if(primer){
			     pMenorUTM.x=pMayorUTM.x=ejex[0];
			     pMenorUTM.y=pMayorUTM.y=ejey[0];
			     pMenorPx2.x=pMayorPx2.x=(float)xPx[0];
				 pMenorPx2.y=pMayorPx2.y=(float)yPx[0];
				 pMenorPx.x=pMayorPx.x=(int)xPx[0];
			 pMenorPx.y=pMayorPx.y=(int)yPx[0];
			 System.out.println("menorpx1="+pMenorPx.x);
			 primer=false;
			 }
			 if(xPx[i]<pMenorPx.x){pMenorUTM.x=ejex[i];pMenorPx2.x=(float)xPx[i];pMenorPx.x=(int)xPx[i];}
		    if(yPx[i]<pMenorPx.y){pMenorUTM.y=ejey[i];pMenorPx2.y=(float)yPx[i];pMenorPx.y=(int)yPx[i];}
		    if(xPx[i]>pMayorPx.x){pMayorUTM.x=ejex[i];pMayorPx2.x=(float)xPx[i];pMayorPx.x=(int)xPx[i];}
		    if(yPx[i]>pMayorPx.y){pMayorUTM.y=ejey[i];pMayorPx2.y=(float)yPx[i];pMayorPx.y=(int)yPx[i];}
		}
		}
		else{
		    for(int i=0;i<ejex.length;i++){
			double pxCentX1=(ejex[i]-iniciox)*1.*escala;
			double pxCentY1=(inicioy-ejey[i])*1.*escala;
			 xPx[i]=origenx+pxCentX1; yPx[i]=origeny+pxCentY1;
			 if(primer){ pMenorUTM.x=pMayorUTM.x=ejex[0];   pMenorUTM.y=pMayorUTM.y=ejey[0];
			     pMenorPx2.x=pMayorPx2.x=(float)xPx[0];
				 pMenorPx2.y=pMayorPx2.y=(float)yPx[0];
		     pMenorPx.x=pMayorPx.x=(int)xPx[i]; pMenorPx.y=pMayorPx.y=(int)yPx[i];
		     System.out.println("menorpx2="+pMenorPx.x);
				 primer=false;}
			 if(xPx[i]<pMenorPx.x){pMenorUTM.x=ejex[i];pMenorPx2.x=(float)xPx[i];pMenorPx.x=(int)xPx[i];} if(yPx[i]<pMenorPx.y){pMenorUTM.y=ejey[i];pMenorPx2.y=(float)yPx[i];pMenorPx.y=(int)yPx[i];}
			 if(xPx[i]>pMayorPx.x){pMayorUTM.x=ejex[i];pMayorPx2.x=(float)xPx[i];pMayorPx.x=(int)xPx[i];} if(yPx[i]>pMayorPx.y){pMayorUTM.y=ejey[i];pMayorPx2.y=(float)yPx[i];pMayorPx.y=(int)yPx[i];}
					    }
		}
	boolean enVista=false;
	int i=0;
		int[] xPx2=new int[ejex.length];
	int[] yPx2=new int[ejex.length];
	float[] rxPx2=new float[ejex.length];
	float[] ryPx2=new float[ejex.length];
	for(int k=0;k<ejex.length;k++){xPx2[k]=(int)xPx[k];
	rxPx2[k]=(float)xPx[k];yPx2[k]=(int)yPx[k];ryPx2[k]=(float)yPx[k];}
// Done once per pass. rectPixel bounds the element's source coordinates and rectUTM its screen
// coordinates, so escVis=(source width/screen width)/35; 350 units drawn 10 px wide, for example,
// gives 1. A zero ratio leaves encontradaEscala false, and the next element tries again.
if(!encontradaEscala){
Rectangle rectPixel=new Polygon(ejex,ejey,ejex.length).getBounds();
    Path2D p1=(new poligonoD(rxPx2,ryPx2).getPoligono());
    Rectangle2D.Float rectUTM=new	Rectangle2D.Float();
    rectUTM.setRect(p1.getBounds2D());
escVis=((double)rectPixel.width/(double)rectUTM.width)/35;
escVisF=((float)rectPixel.width/(float)rectUTM.width)/35;
if(escVis>0)encontradaEscala=true;
}
	// The element is kept as soon as any vertex falls inside polVista. One whose vertices all lie
	// outside is dropped even if its edges cross the view.
	while((!enVista)&&(i<ejex.length)){
	    if(polVista.inside(xPx2[i],yPx2[i]))
		{
		lst.add(new Polygon(xPx2,yPx2,xPx2.length));
		lstF.add(new poligonoD(rxPx2,ryPx2));
		enVista=true;
		    }
		    i++;
		    }
	return enVista;
    }
    public void actualizarTexto()
    {
		lstTexto.clear();
		lstTextoColorD.clear();
		lstTextoTipoD.clear();
		lstTextoGrosorD.clear();
		lstTextoEstiloD.clear();
		lstTextoAnguloD.clear();
		lstTextoAltoD.clear();
		lstTextoAnchoD.clear();
		lstTextoJustifD.clear();
		lstTextoStringD.clear();
		// Texts use the escVis left by the last transfCoordenada call; clearing encontradaEscala
		// here makes the next actualizar compute it again.
		encontradaEscala=false;
		for(int i=0;i<lstTextoCoord.size();i++)
{
		color=(Integer)lstTextoColor.get(i);
tipo=(Integer)lstTextoTipo.get(i);
grosor=(Integer)lstTextoGrosor.get(i);
estilo=(Integer)lstTextoEstilo.get(i);
double alto=(Double)lstTextoAlto.get(i);
double ancho=(Double)lstTextoAncho.get(i);
int justif=(Integer)lstTextoJustif.get(i);
angulo=(Double)lstTextoAngulo.get(i);
texto=(String)lstTextoString.get(i);
		numVerts=((Polygon)lstTextoCoord.get(i)).npoints;
		ejex=new int[numVerts];
		ejey=new int[numVerts];
		ejex=((Polygon)lstTextoCoord.get(i)).xpoints;
		ejey=((Polygon)lstTextoCoord.get(i)).ypoints;
		// numElems takes the text index, and the next actualizar reads it to decide whether to
		// re-anchor.
		numElems=i;
			boolean enEspacio=transfCoordenadaTexto();		
    	        if(enEspacio)
		    {
lstTextoColorD.add(new Integer(color));
lstTextoTipoD.add(new Integer(tipo));
lstTextoGrosorD.add(new Integer(grosor));
lstTextoEstiloD.add(new Integer(estilo));
lstTextoStringD.add(texto);
lstTextoAnguloD.add(new Double(angulo));
lstTextoAltoD.add(new Double(alto));
lstTextoAnchoD.add(new Double(ancho));
lstTextoJustifD.add(new Integer(justif));

		    }
		}
    }
    public boolean transfCoordenadaTexto()
    {
	int xPx[]=new int[ejex.length];
	int yPx[]=new int[ejex.length];
       	for(int i=0;i<ejex.length;i++){
	    // Same mapping as transfCoordenada, except that the source offset is truncated to int
	    // before scaling and the result is truncated again.
	    xPx[i]=(int)(origenx+(int)((ejex[i]-iniciox)*1.)*escala);
	    yPx[i]=(int)(origeny+(int)((inicioy-ejey[i])*1.)*escala);}
	boolean enVista=false;
	int i=0;
	// A text is kept once any vertex is inside polVista and escVis is below 50. The stored anchor
	// is vertex 0, whichever vertex matched.
	while((!enVista)&&(i<ejex.length))
	{if(polVista.inside(xPx[i],yPx[i]))
		if(escVis<50){lstTexto.add(new Point(xPx[0],yPx[0]));enVista=true;}
	    i++;
	    }
	return enVista;
    }
    /**
     * Recalcula escala y origen para que el rango UTM (x1,y1)-(w,h) ocupe el lienzo.
     */
    public void ajustarRango(int x1,int y1,int w,int h)
    {
Dimension d=this.size();
	Point pCentroAux=new Point(0,0);
	System.out.println("ajustarango: "+x1);
	Point pMenor=new Point(0,0),pMayor=new Point(0,0);
	// (x1,y1) is the top-left and (w,h) the bottom-right corner in source units, as
	// abrirLoaderPostgis passes them. Both corners are turned into pixels with the current escala
	// and origin.
	pMenor.x=(int)(origenx+(int)((x1-iniciox)*1.)*escala);
	pMenor.y=(int)(origeny+(int)((inicioy-y1)*1.)*escala);
	pMayor.x=(int)(origenx+(int)((w-iniciox)*1.)*escala);
	pMayor.y=(int)(origeny+(int)((inicioy-h)*1.)*escala);
	System.out.println("pRMayorPx="+pMayor.x+",pRMenorPx="+pMenor.x);
	// The rest mirrors ajustar: scale so the window fills the canvas on its tighter axis, keep the
	// centre pixel fixed, then move it to the middle of the canvas.
	double esc=Math.min((double)d.width/(double)(pMayor.x-pMenor.x),(double)d.height/(double)(pMayor.y-pMenor.y));
	pCentroPx=new Point(0,0);
	pCentroPx.x=pMenor.x+(pMayor.x-pMenor.x)/2;
	pCentroPx.y=pMenor.y+(pMayor.y-pMenor.y)/2;
    int x2=pCentroPx.x;
    int y2=pCentroPx.y;
    pCentroAux.x=pCentroPx.x;
    pCentroAux.y=pCentroPx.y;
    pCentroPx.x=(int)(pCentroPx.x*esc);
	pCentroPx.y=(int)(pCentroPx.y*esc);
    double escAnterior=escala;
	escala*=esc;
	System.out.println("width="+d.width+",height="+d.height);
	double xOAnterior=origenx;
	    double yOAnterior=origeny;
	    origenx=(int)(origenx*esc)-pCentroPx.x+pCentroAux.x;
	    origeny=(int)(origeny*esc)-pCentroPx.y+pCentroAux.y;
System.out.println(pCentroPx.x+","+pCentroAux.x);
System.out.println("N origen ("+origenx+","+origeny+")");
System.out.println("x1ant="+x2);
x2=(int)(x2*esc)-pCentroPx.x+pCentroAux.x;
y2=(int)(y2*esc)-pCentroPx.y+pCentroAux.y;
System.out.println("x1ant="+x2);
origenx=origenx-(x2-d.width/2);
origeny=origeny-(y2-d.height/2);
    }
	public boolean select(int x,int y){
	    Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
	    nEl=0;
	    elTabla=new String[10];
	    elMslink=new int[10];
	    sel=new Polygon[10];
	        System.out.println("mouse enterede");
	    // A press inside the previous selection polygon returns at once; otherwise that polygon's
	    // bounds are queued for repaint.
	    if(seleccion!=null){
		if(seleccion.inside(x,y)){
		    return true;}
		Rectangle rectS=seleccion.getBoundingBox();
		repaint(rectS.x,rectS.y,rectS.width+1,rectS.height+1);
	    }
    boolean tieneMP=false;
for(int i=0;i<lst.size();i++){
    Polygon p=(Polygon)lst.get(i);
	tipo=(Integer)lstTipoD.get(i);
	// Only visible type-6 polygons containing the press can be hit, and elements stored with table
	// "NULL", such as analysis pieces, are ignored.
	if((p.inside(x,y))&&((tipo==(int)(6))))
		{
		System.out.println((Integer)lstMslinkD.get(i)+","+(String)lstTablaD.get(i));
		int mslinkAux=(Integer)lstMslinkD.get(i);
		String tablaAux=((String)lstTablaD.get(i)).trim();
		System.out.println("*"+tablaAux+"*");
		if(!(tablaAux.equals("NULL"))){
		// The first hit is always kept. Later ones are dropped when their table and mslink repeat
		// an earlier hit or their table is one of the names listed.
		if(!tieneMP){
		    elTabla[nEl]=tablaAux;elMslink[nEl]=mslinkAux;sel[nEl]=p;
		    nEl++;tieneMP=true;
		}
		else{
		    System.out.println("pasa");
		    boolean repetido=false;
		    for(int ne=0;ne<nEl;ne++){
			System.out.println(tablaAux+"="+elTabla[ne]+", "+mslinkAux+"="+elMslink[ne]);
			if((tablaAux.equals(elTabla[ne]))&(mslinkAux==elMslink[ne])){repetido=true;System.out.println("repe");}
		    }
		    if((!repetido)&(!tablaAux.equals("aredb"))&(!tablaAux.equals("sunpdb"))&(!tablaAux.equals("apidb"))&(!tablaAux.equals("cicdb"))&(!tablaAux.equals("parqdb"))&&(!tablaAux.equals("cadb"))){

			elTabla[nEl]=tablaAux;elMslink[nEl]=mslinkAux;
			sel[nEl]=p;
			nEl++;
		    }
		}
		}
	    }
}
dibujar();
repaint(0,0,1280,1024);
elCombo=new JComboBox();

// Combo entries follow the hit order, so the selected combo index is also the index into elTabla
// and elMslink.
for(int ne=0;ne<nEl;ne++){
    elCombo.addItem(elTabla[ne]+",  "+elMslink[ne]);
}
    final JButton bAceptar=new JButton("Aceptar");
    bAceptar.addActionListener(new VisualizarFichaListener(this));

    if(nEl>0){
// The dialog is modal, so show() returns only after it closes. The Aceptar handler therefore runs
// while elTabla and elMslink still hold these hits, and nEl is cleared only afterwards.
elFrame=new JDialog(laApl,"Encontrados",true);
elFrame.getContentPane().add(elCombo,BorderLayout.CENTER);
elFrame.getContentPane().add(bAceptar,BorderLayout.NORTH);
Dimension tamaNo=elFrame.size();
System.out.println(tamaNo.width);
Rectangle boundsS=scroll1.getBounds();
Rectangle boundsVentana=ventanaG.getBounds();
System.out.println(boundsS.x+", "+boundsS.y+", "+boundsS.width+", "+boundsS.height);
// Positioned from the width of the tree pane, the map window's position and the press, plus
// offsets of 70 and 120 px.
elFrame.move(boundsS.width+boundsVentana.x+x+70,boundsVentana.y+y+120);
System.out.println("pasaaaaaa");
elFrame.pack();
elFrame.show();}
	nEl=0;
	return true;
}

	/** Abre la ficha del elemento elegido en la lista "Encontrados". */
	public void visualizarFicha(){
	    // Closes the dialog first; with no entry selected (index -1), no record window opens.
	    int i=elCombo.getSelectedIndex();
	    elFrame.dispose();
	    if(i>=0)
		elegirFicha(elTabla[i],elMslink[i]);
	}
	/** Abre la ficha de la fila gid de la tabla; la clase de ficha se elige por la tabla. */
	public void elegirFicha(String tabla,int gid){
	    // The table name is trimmed and lower-cased before matching, and the first matching rule
	    // wins. " SL_EL_PBL", for example, becomes sl_el_pbl and matches the first pattern; any
	    // other table opens a VS_FichaCapa.
	    String t=tabla.trim().toLowerCase();
	    JInternalFrame ficha;
	    if(t.matches("s[lg]_(eq|ci|el|el_pbl|el_prv)"))ficha=new fichaEQ(laApl,t,gid);
	    else if(t.equals("ue"))ficha=new fTabUE(laApl,t,gid);
	    else if(t.equals("api"))ficha=new fichaTabAPI2(laApl,t,gid);
	    else if(t.equals("sup"))ficha=new fichaTabSUP(laApl,t,gid);
	    else if(t.startsWith("gis_expedients"))ficha=new fichaExpedientesGN2(laApl,t,gid);
	    else if(t.startsWith("urbul")||t.equals("exp_parcelas_npostal"))ficha=new fichaExpedientesGN(laApl,t,gid);
	    else if(t.equals("pa_exp"))ficha=new fichaExpedientesPA(laApl,t,gid);
	    else if(t.equals("pc_exp")||t.equals("pe_exp"))ficha=new fichaExpedientesPlan(laApl,t,gid);
	    else if(t.startsWith("gis_tramits"))ficha=new fichaTramites(laApl,t,gid);
	    else if(t.equals("gis_documents"))ficha=new fichaDocumentos(laApl,t,gid);
	    else ficha=new VS_FichaCapa(laApl,t,gid);
	    abrirInterna(ficha,"Ficha "+t+" "+gid);
	}

	public void dibujar(){int x1=0;int y1=0;
	int munero=0;
	Color black=Color.black,white=Color.white;
	   // Everything is drawn into imagen and copied to the screen through paint. Background,
	   // opacity and antialiasing are set once for the whole pass.
	   g1=imagen.getGraphics();
    Graphics2D g2=(Graphics2D)g1;
    g2.setColor(colorFondo);
g2.fillRect(0,0,1280,1024);
// antialias
if(escVis<20)

    g2.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
     // Every element is drawn at 70% opacity, so overlapping fills show through one another.
     AlphaComposite	alpha=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.7f);

	g2.setComposite(alpha);
	g2.setComposite(alpha);
		float f[]={0};
		System.out.println("dibuja");
		for(int i=0;i<lst.size();i++)
		    {
		    int color=(Integer)lstColorD.get(i);
		    colorReal=(Color)lstColorRealD.get(i);
		    int colorR=(Integer)lstColorRellenoD.get(i);
		    colorRelleno=(Color)lstColorRellenoRealD.get(i);
		    elementoRelleno=(Boolean)lstColorEsRellenoD.get(i);
		    int tipo=(Integer)lstTipoD.get(i);
		    int grosor=(Integer)lstGrosorD.get(i);

		    int estilo=(Integer)lstEstiloD.get(i);

		    BasicStroke k=null;
		    // Style 0 draws a solid line. Any other value gives equal dashes and gaps of twice the
		    // style, with phase 5 and miter limit 10; style 3, for example, gives 6-pixel dashes.
		    if((float)estilo==0){
		    k=new BasicStroke((float)grosor);
		    }
		    else{
			f[0]=(float)estilo*2;
			k=new BasicStroke((float)grosor,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10,f,5);
		    }
		    g2.setStroke(k);
			 
		    // The index colour is only a default: the polygon, line, polyline, oval, arc and label
		    // cases below replace it with the element's real colours.
		    switch(color){
		    case 0:
			g2.setColor(color1);
			break;
		    case 1:
			g2.setColor(color2);
			break;
		    case 2:
			g2.setColor(color3);
			break;
		    case 3:
			g2.setColor(color4);
			break;
		    case 4:
			g2.setColor(color5);
			break;
		    case 5:
			g2.setColor(color6);
			break;
		    case 6:
			g2.setColor(color7);
			break;
		    case 7:
			g2.setColor(color8);
			break;
		    case 9:
			g2.setColor(new Color(192,192,192));
			break;
			    
		    default:g2.setColor(new Color(color));
		    break;
		    }
		    switch(tipo){
		    case 6:
			    // Filled polygons are painted with the fill colour first, then outlined with the
			    // real colour.
			    if(elementoRelleno){
g2.setColor(colorRelleno);
				
			    g2.fillPolygon((Polygon)lst.get(i));}
			g2.setColor(colorReal);
			g2.drawPolygon((Polygon)lst.get(i));
			break;

		    case 3:g2.setColor(colorReal);
			g2.drawLine(((Polygon)lst.get(i)).xpoints[0],((Polygon)lst.get(i)).ypoints[0],((Polygon)lst.get(i)).xpoints[1],((Polygon)lst.get(i)).ypoints[1]);
			break;
		    case 4:g2.setColor(colorReal);
			g2.drawPolyline(((Polygon)lst.get(i)).xpoints,((Polygon)lst.get(i)).ypoints,((Polygon)lst.get(i)).npoints);
			break;

		
		    case 15:
			g2.setColor(colorReal);
			// Ovals take their box from vertex 0 and the offsets to vertices 1 and 3, so such
			// elements need at least four points.
			g2.drawOval(((Polygon)lst.get(i)).xpoints[0],((Polygon)lst.get(i)).ypoints[0],((Polygon)lst.get(i)).xpoints[1]-((Polygon)lst.get(i)).xpoints[0],((Polygon)lst.get(i)).ypoints[3]-((Polygon)lst.get(i)).ypoints[0]);break;

		    case 16: g2.setColor(colorReal);
			System.out.println("indice arco:"+((Polygon)lst.get(i)).npoints);
			break;
		    case 17:
			g2.setColor(colorReal);
			g2.drawString("texto",((Polygon)lst.get(i)).xpoints[0],((Polygon)lst.get(i)).ypoints[0]);
			break;
	    	}munero++;
		    //Vuelca la imagen a pantalla cada 500 elementos
		    if(opNavega!=5)
		    if(munero==500)
		    {paint(getGraphics());munero=0;}
    	            }
		    paint(getGraphics());
		for(int i=0;i<lstTexto.size();i++)
		    {
	int color=(Integer)lstTextoColorD.get(i);
// Texts take their colour from tablaColores by index, which is how the palette recolours them; it
// overrides the switch below.
colorReal=(Color)tablaColores.get(color);
		int grosor=(Integer)lstTextoGrosorD.get(i);
		int estilo=(Integer)lstTextoEstiloD.get(i);
		angulo=(Double)lstTextoAnguloD.get(i);
		double alto=(Double)lstTextoAltoD.get(i);
		double ancho=(Double)lstTextoAnchoD.get(i);
		texto=(String)lstTextoStringD.get(i);
		int justif=(Integer)lstTextoJustifD.get(i);
		BasicStroke	k=null;
		if((float)estilo==0){
		    k=new BasicStroke((float)grosor);
		}
		else{
		    f[0]=(float)estilo*2;
		    k=new BasicStroke((float)grosor,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10,f,5);
		}
		g2.setStroke(k);
		
switch(color){
		    case 0:
			g2.setColor(color1);
			break;
		    case 1:
			g2.setColor(color2);
			break;
		    case 2:
			g2.setColor(color3);
			break;
		    case 3:
			g2.setColor(color4);
			break;
		    case 4:
			g2.setColor(color5);
			break;
		    case 5:
			g2.setColor(color6);
			break;
		    case 6:
			g2.setColor(color7);
			break;
		    case 7:
			g2.setColor(color8);
			break;
		    default:g2.setColor(color1);
		    break;
		    }
		    g2.setColor(colorReal);

 FontRenderContext   frc   =   g2.getFontRenderContext ();

 // The font is scaled by escala times seven times the text height and rotated by -angulo, so a
 // positive angle in radians turns the text counter-clockwise on screen.
 Font fuente=new Font("Dialog", Font.BOLD,20);
AffineTransform at=new AffineTransform();
double anch=7*alto;
double an=7*ancho;
at.scale(escala*anch,escala*anch);
at.rotate(-angulo);
fuente=fuente.deriveFont(at);
TextLayout   layout   =   new   TextLayout   (texto,fuente,frc);
float w=(float)layout.getBounds().getWidth();
float h=(float)layout.getBounds().getHeight();

int x2=0,y2=0;
// Justification moves the anchor: 0 drops it by the text height, 1 and 2 use it as the baseline
// start, 6 centres horizontally and drops by the height, and 7 centres horizontally and drops by
// half the height. Other codes leave the position at (0,0).
switch(justif){
case 0:
    x2=((Point)lstTexto.get(i)).x;y2=((Point)lstTexto.get(i)).y;
    x2=x2;y2+=(int)h;
    break;
case 2:
    x2=((Point)lstTexto.get(i)).x;y2=((Point)lstTexto.get(i)).y;
x2=x2;y2=y2;break;
  case 1:  
    x2=((Point)lstTexto.get(i)).x;y2=((Point)lstTexto.get(i)).y;
x2=x2;y2=y2;break;  case 6:  
    x2=((Point)lstTexto.get(i)).x;y2=((Point)lstTexto.get(i)).y;
x2=x2-(int)(w/2);y2+=(int)h;break;  case 7:  
    x2=((Point)lstTexto.get(i)).x;y2=((Point)lstTexto.get(i)).y;
x2=x2-(int)(w/2);y2+=(int)(h/2);break;
    }
AffineTransform   transform   =   AffineTransform.getTranslateInstance(x2,y2);
layout.getOutline(transform);
layout.draw(g2,x2,y2);
		}
	// Selected hits are outlined with an 8-pixel stroke at 40% opacity, in blue, red, green and
	// then red, and covered with translucent white.
	g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
	g2.setStroke(new BasicStroke((float)8));
//Resalta los elementos seleccionados
for(int i=0;i<nEl;i++){
switch(i){
  case 0:
g2.setColor(Color.blue);
	break;
		case 1:
g2.setColor(Color.red);
		    break;
	case 2:
g2.setColor(Color.green);
		    break;
default:
g2.setColor(Color.red);
}
g2.drawPolygon(sel[i]);
g2.setColor(new Color(255,255,255));
g2.fillPolygon(sel[i]);
	System.out.println("pasa");
}
paint(getGraphics());
		    g2.dispose();
g1.dispose();
	System.gc();
	}
	public void abrirLoaderPostgis(PostgisLoader lpg){
	    // A load replaces every element and text list, so nothing from the previous load remains.
	    lstCoord.clear();
	    lstCodigo.clear();
	    lstTipo.clear();
	    lstGrosor.clear();
	    lstEstilo.clear();
	    lstColor.clear();
	    lstColorReal.clear();
	    lstColorRelleno.clear();
	    lstColorRellenoReal.clear();
	    lstColorEsRelleno.clear();
	    lstNivel.clear();
	    lstEscala.clear();
	    lstMslink.clear();
	    lstTabla.clear();
	    //Tablas de texto
	    lstTexto.clear();
	    lstTextoCoord.clear();
	    lstTextoCodigo.clear();
	    lstTextoTipo.clear();
	    lstTextoGrosor.clear();
	    lstTextoEstilo.clear();
	    lstTextoColor.clear();
	    lstTextoNivel.clear();
	    lstTextoAngulo.clear();
	    lstTextoAlto.clear();
	    lstTextoAncho.clear();
	    lstTextoJustif.clear();
	    lstTextoString.clear();
	    lstTextoTabla.clear();
	    lstTextoMslink.clear();
	    ArrayList lstPA=lpg.lstPoligonos;
	    laApl.txaSentenciaSQL.setText(lpg.consulta);
	    boolean aR=lpg.ajustarRango;
	    // With ajustarRango, the window comes from the loader: vx1 left, vy1 top, vx2 right, vy2
	    // bottom. Otherwise it starts empty and grows with every vertex loaded.
	    if(aR){
	    ejexMayor=(int)lpg.vx2;ejeyMayor=(int)lpg.vy1;ejexMenor=(int)lpg.vx1;ejeyMenor=(int)lpg.vy2;
	    }
	    else{
		ejexMayor=0;ejeyMayor=0;ejexMenor=999999999;ejeyMenor=999999999;
	    }
	    
	    System.out.println("numPoligonos="+lstPA.size());
	    for(int i=0;i<lstPA.size();i++)
	    {ConversorPoligonoPostgis pa=(ConversorPoligonoPostgis)lstPA.get(i);
	    Polygon m=pa.obtenerPoligono();
	    int color=pa.color;
	    Color colorR=pa.colorR;
	    int grosor=pa.grosor;
	    int estilo=pa.estilo;
	    int tipo=pa.tipo;
	    int nivel=pa.nivel;
	    int colorRelleno=pa.colorRelleno;
	    Color colorRellenoR=pa.colorRellenoR;
	    boolean colorEsRelleno=pa.colorEsRelleno;
	    String texto=pa.texto;
	    double textoAlto=pa.textoAlto;
	    double textoAncho=pa.textoAncho;
	    String tabla=pa.tabla;
	    int np=m.npoints;
	    int[] xp=new int[np];
	    int[] yp=new int[np];
	    int[] xpoints=m.xpoints;
	    int[] ypoints=m.ypoints;
	    
	    //Sin rango fijado se calcula a partir de los propios elementos
	    if(!aR)
	    for(int ne=0;ne<np;ne++){
		if(xpoints[ne]>ejexMayor)ejexMayor=xpoints[ne];
		if(ypoints[ne]>ejeyMayor)ejeyMayor=ypoints[ne];
		if(xpoints[ne]<ejexMenor)ejexMenor=xpoints[ne];
		if(ypoints[ne]<ejeyMenor)ejeyMenor=ypoints[ne];
	    }
	    // Type 17 elements go to the text lists with angle 0 and justification 0; everything else
	    // goes to the element lists. Texts store mslink 0; elements store their gid.
	    if(tipo==17){
	    lstTextoCoord.add(m);
	    lstTextoCodigo.add(new String(""));
	    lstTextoTipo.add(new Integer(tipo));
	    lstTextoGrosor.add(new Integer(grosor));
	    lstTextoEstilo.add(new Integer(estilo));
	    lstTextoColor.add(new Integer(color));
	    lstTextoNivel.add(new Integer(nivel));
	    lstTextoAngulo.add(new Double(0));
	    lstTextoAlto.add(new Double(textoAlto));
	    lstTextoAncho.add(new Double(textoAncho));
	    lstTextoJustif.add(new Integer(0));
	    lstTextoString.add(texto);
	    lstTextoTabla.add(tabla);
	    lstTextoMslink.add(new Integer(0));
	    }
	    else{lstCoord.add(m);
	    lstCodigo.add(new String(""));
	    lstTipo.add(new Integer(tipo));
	    lstGrosor.add(new Integer(grosor));
	    lstEstilo.add(new Integer(estilo));
	    lstColor.add(new Integer(color));
	    lstColorReal.add(colorR);
	    lstColorRelleno.add(new Integer(colorRelleno));
	    lstColorRellenoReal.add(colorRellenoR);
	    lstColorEsRelleno.add(new Boolean(colorEsRelleno));
	    lstNivel.add(new Integer(nivel));
	    lstEscala.add(new Integer(0));
	    // The loader's gid is stored as the element's mslink, which select and elegirFicha later
	    // use to open the record.
	    lstMslink.add(new Integer(pa.gid));
	    lstTabla.add(tabla);
	    }
		    
	}
	Rectangle rectV=this.getBounds();
	    Dimension d=this.size();
	    // One axis is widened to match the canvas shape. For example, an 800×600 canvas with x
	    // 1000 to 3000 and y 500 to 1000 gives escX 0.4 < escY 1.2, so distanciaPixel is 2000/800
	    // = 2.5 and y becomes 750 ± 300×2.5, that is 0 to 1500.
	    double escX=d.width/(double)(ejexMayor-ejexMenor);
	    double escY=d.height/(double)(ejeyMayor-ejeyMenor);
System.out.println("escx e y="+escX+","+escY);
	  
	    if(escX<escY){distanciaPixel=(double)(ejexMayor-ejexMenor)/rectV.width;
	    System.out.println("Distancia x en metros/pixel="+distanciaPixel);
double dCentro=ejeyMayor-(double)(ejeyMayor-ejeyMenor)/2;
double dExtremo=rectV.height/2*distanciaPixel;
ejeyMayor=(int)(dCentro+dExtremo);
ejeyMenor=(int)(dCentro-dExtremo);}
	    else{	distanciaPixel=(double)(ejeyMayor-ejeyMenor)/rectV.height;
	    System.out.println("Distancia y en metros/pixel="+distanciaPixel);
double dCentro=ejexMayor-(double)(ejexMayor-ejexMenor)/2;
double dExtremo=rectV.width/2*distanciaPixel;
ejexMayor=(int)(dCentro+dExtremo);
ejexMenor=(int)(dCentro-dExtremo);
System.out.println("discentro,disextremo="+dCentro+","+dExtremo);
}
distanciaPixelX=(double)(ejexMayor-ejexMenor)/rectV.width;
	distanciaPixelY=(double)(ejeyMayor-ejeyMenor)/rectV.height;
System.out.println("Distancia en metros/pixel="+distanciaPixelX+","+(double)(ejeyMayor-ejeyMenor)/rectV.height);
		System.out.println("Rangos de vista global Pixel="+rectV.x+", "+rectV.y+", "+rectV.width+", "+rectV.height);
		System.out.println("Rangos de vista global UTM="+ejexMenor+", "+ejeyMayor+", "+ejexMayor+", "+ejeyMenor);
		indiceTablaColores.clear();
		indiceTablaColores.add(tablaColores);
		pMayorPx=new Point(0,0);pMenorPx=new Point(0,0);
		// numElems=0 makes the coming actualizar re-anchor on the first element. All levels are
		// switched back on, discarding the level choices of the previous load.
		numElems=0;
		for(int i=0;i<100;i++){
	    tNiveles[i]=true;
	    tNivelesAct[i]=true;}
	if(ventanaG.cp!=null)ventanaG.cp.cambiarPaleta();
	System.out.println("Antes de actualizar");
	// actualizar must run before ajustarRango so the anchor matches the new data. ajustarRango
	// runs twice, the second time from the escala and origin the first one produced, and ventana
	// then redraws.
	actualizar();
	System.out.println("Despues de actualizar");
	ajustarRango(ejexMenor,ejeyMayor,ejexMayor,ejeyMenor);
	ajustarRango(ejexMenor,ejeyMayor,ejexMayor,ejeyMenor);
	ventana();
	}
	/**
	 * Vuelca la imagen ya dibujada sobre el componente.
	 * @param g Graphics
	 */
	public void paint(Graphics g){
	// Only copies the buffer, since dibujar does all the drawing; a repaint shows the last drawn
	// image.
	g.drawImage(imagen,0,0,this);
	    g.dispose();
	}
  }
  ///////////////////////////////Colores
  /** 
   * BotonColor
   * 
   *
   */
  class BotonColor extends JButton
  {
      /**
       * Colour painted as the swatch. When a text is given, it also serves as the button's default
       * action command.
       */
      Color elColor;
      int elIndice;
      BotonColor(String s,Color c)
      {
	  super(s);
	  this.elColor=c;
      }
      BotonColor(Color c)
      {
	  
	  this.elColor=c;
      }
      BotonColor(Color c,int w,int h)
      {
	  setSize(w,h);
	  this.elColor=c;
      }
      public void setColor(Color c)
      {
	  this.elColor=c;
	  repaint();
	  System.out.println("repintado");
      }
      public Color getColor()
      {
	  return elColor;
      }
      public void paint(Graphics g)
     {
	 super.paint(g);
         Dimension d=this.size();
	 g.setColor(elColor);
	 // The swatch is inset 2 px with a white border, drawn over the normal button painting.
	 g.fillRect(2,2,(int)d.width-5,(int)d.height-5);
	 g.setColor(Color.white);
	 g.drawRect(2,2,(int)d.width-5,(int)d.height-5);
	 g.dispose();
     }
  }
 class PaletaColores extends JInternalFrame implements   InternalFrameListener
  {
      /**
       * Copies of the canvas base colours taken at construction; getColor returns them by index.
       */
      Color colorFondo=Color.black,color1=Color.white,color2=Color.blue,color3=Color.green,color4=Color.red,
      color5=Color.yellow,color6=Color.magenta,color7=Color.orange,color8=Color.cyan;
      BotonColor bColorFondo,bColor1,bColor2,bColor3,bColor4,bColor5,bColor6,bColor7,bColor8;
  aplicacion laApl;
    CanvasUst canvas;
      BotonColor bColor[]=new BotonColor[256];
      /**
       * Working copy of the palette, kept in step with tablaColores by cambiarPaleta and by each
       * colour choice.
       */
      Color color[]=new Color[256];
      int cont;
  PaletaColores(aplicacion laApl,CanvasUst canvas)
      {
	  this.laApl=laApl;
	  this.canvas=canvas;
	  colorFondo=this.canvas.colorFondo;
	  color1=this.canvas.color1;
	  color2=this.canvas.color2;
	  color3=this.canvas.color3;
	  color4=this.canvas.color4;
	  color5=this.canvas.color5;
	  color6=this.canvas.color6;
	  color7=this.canvas.color7;
	  color8=this.canvas.color8;
	  addInternalFrameListener(this);
	  System.out.println("Constructor");
	  crearPaleta();
	  show();
      }
      public void crearPaleta()
      {
	  // A 16×16 grid with one button per tablaColores entry, each labelled with its index.
	  getContentPane().setLayout(new GridLayout(16,16));
	  for(int i=0;i<=255;i++)
	  {cont=i;
	  bColor[cont]=new BotonColor(""+i,(Color)canvas.tablaColores.get(i));
	  bColor[cont].addActionListener(new ActionListener()
	      {
	    public void actionPerformed(ActionEvent e)
	    {
		// The index comes from the action command, which is the button's label. cont cannot be
		// used here, because it holds the last loop value by the time any button is clicked.
		int pos=new Integer(e.getActionCommand()).intValue();
		Color elegido=JColorChooser.showDialog(laApl,
					      "Dialogo Color",
	 			      color[pos]);
		if(elegido!=null) color[pos]=elegido;
		  // The choice is written back into the canvas table and the whole map is redrawn, so
		  // texts using this index change colour.
		  canvas.tablaColores.set(pos,color[pos]);
		  bColor[pos].setColor(color[pos]);
		  aplicar();
	    }
	      });
	  getContentPane().add(bColor[cont]);
	  }
      }
   

  public void accionBoton(ActionEvent e)
{
}

public ImageIcon loadImageIcon(String dir, String name) {
	return new ImageIcon(dir, name);
    }
    ///
    /*aplicar
    *
    */
 public void aplicar(){
     canvas.dibujar();
     canvas.repaint();
 }
    ///
    /*cambiarPaleta
    *
    *
    */
    public void cambiarPaleta(){
	for(int i=0;i<=255;i++){
	    {
		// Resynchronises the working copy and the swatches with tablaColores after a load.
		color[i]=(Color)canvas.tablaColores.get(i);
		bColor[i].setColor(color[i]);
	    }
	}
 	    System.out.println("Paleta cambiada");    
	    repaint();
}
    /**
     * Index 0 is the background and 1 to 8 the base colours; any other index gives black.
     */
    public Color getColor(int n){switch(n){
	case 0 : return colorFondo;
	case 1 : return color1;
	    case 2: return color2;
	    case 3 : return color3;
	    case 4 : return color4;
	    case 5: return color5;
	    case 6: return color6;
	    case 7 : return color7;
	    case 8 : return color8;
	}
    return Color.black;}
      public void paint(Graphics g){
	   super.paint(g);
	  
	 g.dispose();
     }
     public void internalFrameOpened(InternalFrameEvent e){}
public void internalFrameClosing(InternalFrameEvent e){}
public void internalFrameIconified(InternalFrameEvent e){}
public void internalFrameDeiconified(InternalFrameEvent e){}
public void internalFrameActivated(InternalFrameEvent e){}
public void internalFrameDeactivated(InternalFrameEvent e){}
public void internalFrameClosed(InternalFrameEvent e)
{
    	System.out.println("Frame Closed");
}

 }
}
