/*
 * Builds the internal frame for one map view, with three work areas: a layer tree, a map
 * navigation frame and a topological model panel. Each area is maximized inside its own desktop
 * pane and scroll pane. The constructor registers the frame as its own mouse and internal-frame
 * listener, so activation and closing are forwarded to the application object that tracks views.
 * visualizarLCModelo and ocultarLCModelo rebuild the split layout to add or drop the topology
 * area. crearCapaProyeccion draws a temporary in-memory layer once, then takes it back out of the
 * tree.
 */
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MouseInputListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureStore;
import org.geotools.data.memory.MemoryDataStore;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureCollections;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.geometry.Envelope;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Because the class implements Cloneable, clone() returns a shallow copy that shares every pane
 * and the application reference with this view.
 */
class VS_VentanaVista extends JInternalFrame implements Cloneable,InternalFrameListener,MouseInputListener{
//Elementos que componen la ventana (3 areas de trabajo)	
	JDesktopPane lc;
	JDesktopPane lc2;
	JDesktopPane lc3;
	JScrollPane scroll1;
	JScrollPane scroll2;
	JScrollPane scroll3;
	VS_ArbolIF2 arbolVS;
	VS_FrameNavMapa ventanaG;
	aplicacion laApl;
	VS_ModeloTopologiaIF modeloTopo;
	VS_MatrizTopologica matrizTopoVS;
	JSplitPane spArea,spArea2;
	//Selector de objetos
	VS_SeleccionGeometrias selecFeatures;
	//Consultas SQL
	ArrayList lstConsultasSQL=new ArrayList();
	String titulo;
	/**
	 * Code looked up through the CRS authority factory in crearCapaProyeccion.
	 */
	String codigoCRS="EPSG:25831";
//	Numero de vista que le ha asignado al área de trabajo.
	int numVista;
	//Modo edición
	boolean edicion=true;
	//Sesión de tareas de la vista
	VS_SesionTareas sesionTareas;
	
VS_VentanaVista(aplicacion laApl,String t){
	// The title numbers the view by how many views the application already lists, so with an empty
	// list it reads "Vista 0".
	titulo="Vista "+laApl.lstVentanasVista.size();
	// The session is bound to this window before laApl is assigned.
	sesionTareas=new VS_SesionTareas();
	sesionTareas.elegirVentana(this);
	this.laApl=laApl;
	lc=new JDesktopPane();
	lc.setOpaque(true);
	lc2=new JDesktopPane();
	lc2.setOpaque(true);
	lc3=new JDesktopPane();
	lc3.setOpaque(true);
	scroll1=new JScrollPane(lc);
	scroll2=new JScrollPane(lc2);
	scroll3=new JScrollPane(lc3);
	scroll1.setMinimumSize(new Dimension(200,200));
	scroll2.setMinimumSize(new Dimension(200,200));
	scroll3.setMinimumSize(new Dimension(200,200));

	// The map frame fills its desktop pane; a vetoed maximize is ignored, leaving the frame at its
	// default size.
	ventanaG=new VS_FrameNavMapa(laApl,this);
	lc2.add(ventanaG);
	ventanaG.setMaximizable(false);
	try{
		ventanaG.setMaximum(true);
	}catch (PropertyVetoException e){
	}
	ventanaG.setVisible(true);
	// Drag and drop is set up before the tree is placed in the left pane.
	arbolVS=new VS_ArbolIF2(laApl,this);
	arbolVS.inicializarDragDrop();
	lc.add(arbolVS);
	arbolVS.setMaximizable(false);
	try{
		arbolVS.setMaximum(true);
	}catch (PropertyVetoException e){
	}
	modeloTopo=new VS_ModeloTopologiaIF(laApl,this);
	matrizTopoVS=new VS_MatrizTopologica(laApl,this);
	lc3.add(modeloTopo);
	modeloTopo.setMaximizable(false);
	modeloTopo.setVisible(true);
	try{
		modeloTopo.setMaximum(true);
	}catch (PropertyVetoException e){
	}
	// Only tree and map are shown at first; scroll3 appears once visualizarLCModelo runs.
	spArea=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,scroll1,scroll2);
	spArea.setOneTouchExpandable(true);
	getContentPane().add(spArea, BorderLayout.CENTER);
//SELECCIONADOR DE OBJETOS
	selecFeatures=new VS_SeleccionGeometrias(laApl,this); 	
	addMouseListener(this);
	addInternalFrameListener(this);
}
	public Object clone(){
		Object c=null;
	  	try{
	  		c = super.clone();
	 	}catch(CloneNotSupportedException err){
	 		System.out.println(" no se puede duplicar");   
	  	}
	  	return c;
	}	

	/**
	 * Builds a 500 by 500 square from the origin in a memory store and registers the store and a
	 * descriptor with the application. It adds the layer under the tree root, redraws the map,
	 * then removes the node. Any exception is only printed.
	 */
	public void crearCapaProyeccion(){
		try{
		CoordinateReferenceSystem sourceCRS = CRS.getAuthorityFactory(true).createCoordinateReferenceSystem(codigoCRS);
		System.out.println("BoundinBox="+CRS.getGeographicBoundingBox(sourceCRS));        
		System.out.println("Ellipsoid="+CRS.getEllipsoid(sourceCRS)); 
		System.out.println("Envelope="+CRS.getEnvelope(sourceCRS)); 

		Envelope envelope = CRS.getEnvelope(sourceCRS); 
		System.out.println("Lower="+envelope.getLowerCorner());
		System.out.println("Upper="+envelope.getUpperCorner());
		double coord[]=envelope.getLowerCorner().getCoordinate();
		
		double coord2[]=envelope.getUpperCorner().getCoordinate();
		System.out.println("Lower="+coord[0]+","+coord[1]);         
		System.out.println("Upper="+coord2[0]+","+coord2[1]); 
		// The fifth point repeats the first because a linear ring must be closed.
		Coordinate coor[]=new Coordinate[5];
		coor[0]=new Coordinate(0,0);
		coor[1]=new Coordinate(0,500);
		coor[2]=new Coordinate(500,500);		
		coor[3]=new Coordinate(500,0);
		coor[4]=new Coordinate(0,0);
		LinearRing ring = new LinearRing(coor, new PrecisionModel(), -1);
		Polygon poly=new Polygon(ring, new PrecisionModel(), -1);
		// A failure in createType is swallowed, leaving TYPE null for the steps that follow.
		SimpleFeatureType TYPE = null;
		try{
		    TYPE = DataUtilities.createType("CRS",
		            "the_geom:MultiPolygon"
		            ); 
		} catch (Exception e) {
		}
        System.out.println("pasa 1");
		MemoryDataStore myData = new MemoryDataStore(TYPE);
		SimpleFeatureSource featureSource = myData.getFeatureSource("CRS");	            
        //COMENZAR LA TRANSACCION PARA ALMACENAR DATOS         
        DefaultTransaction transaction=new DefaultTransaction("nuevo objeto");
	    // The memory store's source is used as a writable store so features can be added under the
	    // transaction.
	    FeatureStore featureStore = (FeatureStore) featureSource;
	    featureStore.setTransaction(transaction);
        System.out.println("pasa 2");
		//CREAR LA GEOMETRIA         
		SimpleFeature f = new SimpleFeatureBuilder(TYPE).buildFeature("gid");
		f.setDefaultGeometry( poly);
		FeatureCollection collection = FeatureCollections.newCollection();
		collection.add( f );
 		featureStore.addFeatures( collection );
 		// Commit comes before close so the added feature is kept in the store.
 		transaction.commit();
		transaction.close();
        System.out.println("pasa 3");	
        VS_ServidorBD servidor=new VS_ServidorBD();
        servidor.ruta="CRS";
        servidor.tipoServidor="MEMORIA";
        System.out.println("pasa 3a");	
        // The number is read before the counter is bumped, so with 3 existing connections this
        // server gets number 3 and the counter becomes 4.
        servidor.numConexion=(laApl.numConexiones);
        System.out.println("pasa 4");	
 		laApl.lstDataStores.add(myData);
        System.out.println("pasa 5");	
 		laApl.lstVServidorBD.add(servidor);
	 	laApl.numConexiones++;
	 	String tabla="CRS";
 		int numCapa=2;
		// crearIcono returns the icon at index 0 and the line colour at index 1; the colour serves
		// as both line and fill and starts a gradient to white.
		ArrayList lstCapas=laApl.crearIcono(numCapa);
 		ImageIcon icono = (ImageIcon) lstCapas.get(0);
 		Color colorLinea = (Color) lstCapas.get(1);
		// The node counter is raised first so the new layer carries a fresh id.
		arbolVS.numNodos++;
		CapasProyecto capa2 = new CapasProyecto(servidor,icono,0,numCapa,tabla,tabla,"",colorLinea,colorLinea,new TipoGradiente(colorLinea,Color.white,true),1,0,arbolVS.numNodos);
   		// Row 0 is the tree root, so the temporary layer becomes one of its children.
   		DefaultMutableTreeNode nodoActual=(DefaultMutableTreeNode)arbolVS.tree.getPathForRow(0).getLastPathComponent( );
	  	DefaultMutableTreeNode raiz2 = null;
	  	raiz2=new DefaultMutableTreeNode(capa2);
		nodoActual.add(raiz2);
		// Map extent in world units: x grows right from ejexMenor and y falls from ejeyMayor. For
		// example, 400 px wide at 2.5 units per pixel gives ejex2 = ejex1 + 1000.
		Rectangle bounds=ventanaG.canvas.getBounds();
 		double ejex1=ventanaG.canvas.ejexMenor;
		double ejex2=ejex1+bounds.width*ventanaG.canvas.distanciaPixel;				
 		double ejey1=ventanaG.canvas.ejeyMayor;
		double ejey2=ejey1-bounds.height*ventanaG.canvas.distanciaPixel;
		arbolVS.tree.updateUI();
		// The tree is marked loaded before drawing; the node is removed right after, so the layer
		// is drawn once but not left in the tree.
		arbolVS.cargado=true;
		System.out.println("Fin1");
		ventanaG.canvas.dibujarMapa();
		nodoActual.remove(raiz2);
		arbolVS.tree.updateUI();
		System.out.println("Fin2");
	}catch(Exception e){
		System.out.println("error="+e);
	}

	}

//Finaliza creación de capa proyección


	//Muestra el área del modelo topológico entre el árbol y el mapa
	public void visualizarLCModelo(){
		// The old split is dropped and rebuilt. Tree and topology share an inner split, and the
		// map sits on the right of an outer one.
		remove(spArea);
		spArea2=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,scroll1,scroll3);
		spArea=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,spArea2,scroll2);
		spArea.setOneTouchExpandable(true);
		getContentPane().add(spArea, BorderLayout.CENTER);
		updateUI();
	}

	//Vuelve a mostrar solo el árbol y el mapa
	public void ocultarLCModelo(){
		// Restores the two-pane layout, leaving scroll3 and its topology panel detached but still
		// held in fields.
		remove(spArea);
		spArea=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,scroll1,scroll2);
		spArea.setOneTouchExpandable(true);
		getContentPane().add(spArea, BorderLayout.CENTER);
		updateUI();
	}

	/**
	 * The empty handlers exist only to satisfy InternalFrameListener.
	 */
	public void internalFrameOpened(InternalFrameEvent e){
	}
	public void internalFrameClosing(InternalFrameEvent e){
		System.out.println("Frame Closing");
		// The view is disposed as soon as closing starts, whatever the default close operation, and
		// leaves the views manager.
		laApl.gestorVistasVS.borrarVista(this);
	}
	public void internalFrameIconified(InternalFrameEvent e){
	}
	public void internalFrameDeiconified(InternalFrameEvent e){
	}
	public void internalFrameClosed(InternalFrameEvent e){
		System.out.println("Frame closed");
	}
	public void internalFrameActivated(InternalFrameEvent e){
		System.out.println("Frame Activado");
		// Activation tells the application that this view is now the current one.
		laApl.activarVista(this);
	}
	public void internalFrameDeactivated(InternalFrameEvent e){
	}

	/**
	 * Delegates straight to the default painting.
	 */
	public void paint(Graphics g){
		super.paint(g);
	}

	/**
	 * Most mouse handlers only print a trace.
	 */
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
		System.out.println("pressed VENTANA VISTA");
	}
	public void mouseReleased(MouseEvent e){
		System.out.println("released");
		// Releasing the mouse over the frame is the one mouse event that acts, by asking the map
		// canvas to redraw.
		ventanaG.canvas.redibujar();
	}
	public void mouseEntered(MouseEvent e){
		System.out.println("entered");
	}
	public void mouseExited(MouseEvent e){
		System.out.println("exited");
	}

}
