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
 * One view: the layer tree, the map and, on demand, the topology model. Each sits in its own
 * JDesktopPane inside a scroll pane, joined by JSplitPanes.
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
	 * Authority code looked up by crearCapaProyeccion.
	 */
	String codigoCRS="EPSG:25831";
//	Numero de vista que le ha asignado al área de trabajo.
	int numVista;
	//Modo edición
	boolean edicion=true;
	//Sesión de tareas de la vista
	VS_SesionTareas sesionTareas;
	
/**
 * titulo comes from the size of lstVentanasVista at this moment, so the number is the count of
 * views already listed.
 */
VS_VentanaVista(aplicacion laApl,String t){
	titulo="Vista "+laApl.lstVentanasVista.size();
	// The task session receives this view before laApl and the panes are assigned, so they are
	// still null when elegirVentana runs.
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
	// Minimum sizes limit how far a split divider can squeeze each pane.
	scroll1.setMinimumSize(new Dimension(200,200));
	scroll2.setMinimumSize(new Dimension(200,200));
	scroll3.setMinimumSize(new Dimension(200,200));

	ventanaG=new VS_FrameNavMapa(laApl);
	// Each frame is added to its desktop before setMaximum, so maximizing has a parent to fill.
	lc2.add(ventanaG);
	// The user cannot maximize or restore it, but it is maximized in code. A vetoed maximize is
	// ignored and leaves the frame at its default size.
	ventanaG.setMaximizable(false);
	try{
		ventanaG.setMaximum(true);
	}catch (PropertyVetoException e){
	}
	ventanaG.setVisible(true);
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
	// The model pane scroll3 stays out of the split until visualizarLCModelo.
	spArea=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,scroll1,scroll2);
	spArea.setOneTouchExpandable(true);
	getContentPane().add(spArea, BorderLayout.CENTER);
//SELECCIONADOR DE OBJETOS
	selecFeatures=new VS_SeleccionGeometrias(laApl,this); 	
	// The view listens to its own mouse and frame events; see mouseReleased and
	// internalFrameClosing.
	addMouseListener(this);
	addInternalFrameListener(this);
}
	/**
	 * Shallow copy: the clone shares every pane, tree, canvas and list with this view. Returns
	 * null only if super.clone throws.
	 */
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
	 * Builds an in-memory layer holding one square from (0,0) to (500,500) and registers it as a
	 * "MEMORIA" server connection. It then puts the layer in the tree just long enough for
	 * dibujarMapa to draw it. The data store and server entries stay registered in laApl after the
	 * node is removed. Any exception is only printed, so steps already done, such as the
	 * registration and the numConexiones increment, are not undone.
	 */
	public void crearCapaProyeccion(){
		try{
		// true asks GeoTools for longitude-first (easting-first) axis order.
		CoordinateReferenceSystem sourceCRS = CRS.getAuthorityFactory(true).createCoordinateReferenceSystem(codigoCRS);
		System.out.println("BoundinBox="+CRS.getGeographicBoundingBox(sourceCRS));        
		System.out.println("Ellipsoid="+CRS.getEllipsoid(sourceCRS)); 
		System.out.println("Envelope="+CRS.getEnvelope(sourceCRS)); 

		Envelope envelope = CRS.getEnvelope(sourceCRS); 
		System.out.println("Lower="+envelope.getLowerCorner());
		System.out.println("Upper="+envelope.getUpperCorner());
		// The envelope corners are read only for the printed diagnostics.
		double coord[]=envelope.getLowerCorner().getCoordinate();
		
		double coord2[]=envelope.getUpperCorner().getCoordinate();
		System.out.println("Lower="+coord[0]+","+coord[1]);         
		System.out.println("Upper="+coord2[0]+","+coord2[1]); 
		Coordinate coor[]=new Coordinate[5];
		coor[0]=new Coordinate(0,0);
		coor[1]=new Coordinate(0,500);
		coor[2]=new Coordinate(500,500);		
		coor[3]=new Coordinate(500,0);
		// A LinearRing must be closed, so the last coordinate repeats the first.
		coor[4]=new Coordinate(0,0);
		// The default PrecisionModel is floating precision; -1 is the SRID argument.
		LinearRing ring = new LinearRing(coor, new PrecisionModel(), -1);
		Polygon poly=new Polygon(ring, new PrecisionModel(), -1);
		SimpleFeatureType TYPE = null;
		// If createType throws, TYPE stays null and the following lines run with it. Whatever they
		// throw lands in the outer catch.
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
	    // If the source is not writable this cast throws ClassCastException, caught by the outer
	    // catch.
	    FeatureStore featureStore = (FeatureStore) featureSource;
	    // The store must be attached to the transaction before addFeatures so that commit() writes
	    // the square.
	    featureStore.setTransaction(transaction);
        System.out.println("pasa 2");
		//CREAR LA GEOMETRIA         
		SimpleFeature f = new SimpleFeatureBuilder(TYPE).buildFeature("gid");
		f.setDefaultGeometry( poly);
		FeatureCollection collection = FeatureCollections.newCollection();
		collection.add( f );
 		featureStore.addFeatures( collection );
 		// Commit must come before close, which ends the transaction.
 		transaction.commit();
		transaction.close();
        System.out.println("pasa 3");	
        VS_ServidorBD servidor=new VS_ServidorBD();
        servidor.ruta="CRS";
        servidor.tipoServidor="MEMORIA";
        System.out.println("pasa 3a");	
        // The server takes the connection count before the increment. That matches the index of
        // the entries appended just below only while lstDataStores and lstVServidorBD have grown
        // in step with numConexiones.
        servidor.numConexion=(laApl.numConexiones);
        System.out.println("pasa 4");	
 		laApl.lstDataStores.add(myData);
        System.out.println("pasa 5");	
 		laApl.lstVServidorBD.add(servidor);
	 	laApl.numConexiones++;
	 	String tabla="CRS";
 		// crearIcono returns the icon at index 0 and the line colour at index 1; the casts depend
 		// on that order.
 		int numCapa=2;
		ArrayList lstCapas=laApl.crearIcono(numCapa);
 		ImageIcon icono = (ImageIcon) lstCapas.get(0);
 		Color colorLinea = (Color) lstCapas.get(1);
		// numNodos is incremented first, and the new value becomes the layer's node id.
		arbolVS.numNodos++;
		CapasProyecto capa2 = new CapasProyecto(servidor,icono,0,numCapa,tabla,tabla,"",colorLinea,colorLinea,new TipoGradiente(colorLinea,Color.white,true),1,0,arbolVS.numNodos);
   		// Row 0 is the tree's first visible row. If the tree shows no rows, getPathForRow returns
   		// null and the NullPointerException lands in the outer catch.
   		DefaultMutableTreeNode nodoActual=(DefaultMutableTreeNode)arbolVS.tree.getPathForRow(0).getLastPathComponent( );
	  	DefaultMutableTreeNode raiz2 = null;
	  	raiz2=new DefaultMutableTreeNode(capa2);
		nodoActual.add(raiz2);
		Rectangle bounds=ventanaG.canvas.getBounds();
 		double ejex1=ventanaG.canvas.ejexMenor;
		double ejex2=ejex1+bounds.width*ventanaG.canvas.distanciaPixel;				
 		double ejey1=ventanaG.canvas.ejeyMayor;
		double ejey2=ejey1-bounds.height*ventanaG.canvas.distanciaPixel;
		arbolVS.tree.updateUI();
		// cargado is set before dibujarMapa and not reset afterwards.
		arbolVS.cargado=true;
		System.out.println("Fin1");
		ventanaG.canvas.dibujarMapa();
		// The node is removed once drawn, so the layer is in the tree only during dibujarMapa.
		nodoActual.remove(raiz2);
		arbolVS.tree.updateUI();
		System.out.println("Fin2");
	}catch(Exception e){
		System.out.println("error="+e);
	}

	}

//Finaliza creación de capa proyección

	public class FrameUst extends JInternalFrame implements InternalFrameListener,MouseInputListener {
		/**
		 * Same toolbar and sliders as VS_FrameNavMapa but with no map canvas. It adds the
		 * secondary drawing button bDibujar2 and puts all four sliders in the top toolbar.
		 */
		Insets insets0 = new Insets(0, 0, 0, 0);
		JToolBar toolBar= new JToolBar();
		JToolBar toolBarSl= new JToolBar();
		JToolBar toolBarDib= new JToolBar();
		JToggleButton bZoomin;
		JToggleButton bZoomout;
		JToggleButton bVentana;
		JToggleButton bCentrar;
		JToggleButton bAjustar;
		JToggleButton bSeleccion;
		JToggleButton bDibujar;
		JToggleButton bDibujar2;
		JToggleButton bSeleccionSimple;
		JToggleButton bBorrarSeleccion;
		JToggleButton bInsertarVertice;
		JToggleButton bBorrarVertice;
		JToggleButton bMoverVertice;
		JToggleButton bBorrarObjeto;
		JButton bColor;
		JSlider jslider;
		JSlider jsliderS;
		JSlider jsliderOrto;
		JSlider jsliderWMS;
		ChangeListener listener;
		ChangeListener listenerS;
		ChangeListener listenerOrto;
		ChangeListener listenerWMS;
		aplicacion laApl;
		/**
		 * Initial values match the starting values of the sliders. The listeners write only on
		 * change, so keep both in step.
		 */
		float valorSlide=70f;
		float valorSlideS=70f;
		float valorSlideOrto=100f;
		float valorSlideWMS=70f;
		//Indica si se quiere aplicar la transparencia solo sobre capas seleccionadas
		JCheckBox chkCapaSelect;
	
		FrameUst(aplicacion laApl){
			super();
			this.laApl=laApl;
			System.out.println("Crea ventana");
			addInternalFrameListener(this);
			addMouseListener(this);
			inicializar();
		}
	
		public void internalFrameActivated(InternalFrameEvent e){
			System.out.println("activado frame");
		}
		public void internalFrameClosed(InternalFrameEvent e){
			// Both calls are requests that the JVM may ignore.
			Runtime.getRuntime().gc ();
			Runtime.getRuntime().runFinalization ();

		}
		public void update(){
			System.out.println("update");
		}
	public void internalFrameClosing(InternalFrameEvent e){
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
	public void internalFrameOpened(InternalFrameEvent e){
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
		}

	public void mouseEntered(MouseEvent e){
			System.out.println("entered");
		}
	
	public void mouseExited(MouseEvent e){
			System.out.println("exited");
		}
		public void redibujarPostgres(){
		}
	
		public void inicializar(){
//			Crea y coloca la barra de navegacion en el dialog.
			crearBarraNavegacion();
		}
		
		/**
		 * Loads from a file path relative to the working directory, unlike the toolbar buttons,
		 * which load from the classpath next to this class.
		 */
		public ImageIcon loadImageIcon(String s,String s2){
			System.out.println("pasa imageicon");
			return new ImageIcon(s,s2);
		}			
	
		/**
		 * The image file is images/<tip>.gif; imageName becomes the tooltip and tip the accessible
		 * name.
		 */
		public void addTool(JToolBar toolBar, String tip, String imageName){
			JButton button = (JButton) toolBar.add(new JButton(loadImageIcon("images/" + tip + ".gif", imageName)));
			button.setToolTipText(imageName);
			button.setMargin(insets0);
			button.getAccessibleContext().setAccessibleName(tip);
		}
		
		public void updateState(){
			System.out.println("pasa chaval");
		}

		public void crearBarraNavegacion(){
			// One ButtonGroup holds all tool buttons, so selecting one deselects the rest.
			ButtonGroup bGroup = new ButtonGroup();
			toolBar = new JToolBar();
			toolBarSl = new JToolBar();
			toolBarDib = new JToolBar();
			
			//ZOOM.
			bZoomin = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/zoomin.gif"), "zoomin")));
			// Icons come from getResource with a relative path, resolved against this class's
			// package.
			bZoomin.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bZoomin.setSelectedIcon(new ImageIcon(getClass().getResource("images/zoomin2.gif"), "zoomin2"));
			bZoomin.setToolTipText("zoomin");
			bZoomin.setMargin(insets0);
			bZoomin.getAccessibleContext().setAccessibleName("zoomin");
			bGroup.add(bZoomin);
			toolBar.addSeparator(new Dimension(3, 3));
			
			bZoomout = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/zoomout.gif"), "zoomout")));
			bZoomout.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bZoomout.setSelectedIcon(new ImageIcon(getClass().getResource("images/zoomout2.gif"), "zoomout2"));
			bZoomout.setToolTipText("zoomout");
			bZoomout.setMargin(insets0);
			bZoomout.getAccessibleContext().setAccessibleName("zoomout");
			bGroup.add(bZoomout);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//VENTANA
			bVentana = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/ventana.gif"), "ventana")));
			bVentana.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bVentana.setSelectedIcon(new ImageIcon(getClass().getResource("images/ventana2.gif"), "ventana2"));
			bVentana.setToolTipText("ventana");
			bVentana.setMargin(insets0);
			bVentana.getAccessibleContext().setAccessibleName("ventana");
			bGroup.add(bVentana);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//CENTRAR
			bCentrar = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/centro.gif"), "centrar")));
			bCentrar.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bCentrar.setSelectedIcon(new ImageIcon(getClass().getResource("images/centro2.gif"), "centrar2"));
			bCentrar.setToolTipText("centrar");
			bCentrar.setMargin(insets0);
			bCentrar.getAccessibleContext().setAccessibleName("centrar");
			bGroup.add(bCentrar);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//AJUSTAR
			bAjustar = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/ajustar.gif"), "ajustar")));
			bAjustar.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bAjustar.setSelectedIcon(new ImageIcon(getClass().getResource("images/ajustar2.gif"), "ajustar2"));
			bAjustar.setToolTipText("ajustar");
			bAjustar.setMargin(insets0);
			bAjustar.getAccessibleContext().setAccessibleName("ajustar");
			bGroup.add(bAjustar);
			toolBar.addSeparator(new Dimension(3, 3));
			
			////////////////////////
			//SELECCION DE OBJETO///
			////////////////////////
			bSeleccion = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/informacion22.png"), "seleccion")));
			bSeleccion.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bSeleccion.setSelectedIcon(new ImageIcon(getClass().getResource("images/informacion22.png"), "seleccion2"));
			bSeleccion.setToolTipText("Información del objeto");
			bSeleccion.setMargin(insets0);
			bSeleccion.getAccessibleContext().setAccessibleName("seleccion");
			bGroup.add(bSeleccion);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//////////////////////////////////////
			//CREAR OBJETO///////////////////////
			//////////////////////////////////////
			bDibujar = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/dibujar22.png"), "dibujar")));
			bDibujar.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					// Set on DibujarPoligono itself, so every frame shares the last choice: 1 for
					// the main drawing mode, 2 for the secondary one.
					DibujarPoligono.comportamiento=1;
					updateState();
				}
			});
			bDibujar.setSelectedIcon(new ImageIcon(getClass().getResource("images/dibujar22.png"), "dibujar"));
			bDibujar.setToolTipText("Crear Objeto");
			bDibujar.setMargin(insets0);
			bDibujar.getAccessibleContext().setAccessibleName("dibujar");
			bGroup.add(bDibujar);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//////////////////////////////////////
			//CREAR OBJETO, COMPORTAMIENTO SECUNDARIO
			//////////////////////////////////////
			bDibujar2 = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/dibujar22_2.png"), "dibujar")));
			bDibujar2.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					DibujarPoligono.comportamiento=2;
					updateState();
				}
			});
			bDibujar2.setSelectedIcon(new ImageIcon(getClass().getResource("images/dibujar22_2.png"), "dibujar"));
			bDibujar2.setToolTipText("Crear Objeto, Comportamiento Secundario");
			bDibujar2.setMargin(insets0);
			bDibujar2.getAccessibleContext().setAccessibleName("dibujar");
			bGroup.add(bDibujar2);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//////////////////////////////////////
			//BORRAR OBJETO//////////////////////
			//////////////////////////////////////
			bBorrarObjeto = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/delete22.png"), "dibujar")));
			bBorrarObjeto.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					// A new VS_Edicion is made on each press. Deletion runs before the redraw so
					// the redraw sees the result.
					VS_Edicion edicion=new VS_Edicion(laApl);
					edicion.borrarSeleccionados();
					redibujarPostgres();
					updateState();
				}
			});
			bBorrarObjeto.setSelectedIcon(new ImageIcon(getClass().getResource("images/delete22.png"), "dibujar"));
			bBorrarObjeto.setToolTipText("Borrar Objeto");
			bBorrarObjeto.setMargin(insets0);
			bBorrarObjeto.getAccessibleContext().setAccessibleName("dibujar");
			bGroup.add(bBorrarObjeto);

			//////////////////////////////////////
			//INSERTAR DE VERTICES///////////////
			//////////////////////////////////////
			bInsertarVertice= (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/insertarVertice24.png"), "dibujar")));
			bInsertarVertice.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bInsertarVertice.setSelectedIcon(new ImageIcon(getClass().getResource("images/insertarVertice24.png"), "dibujar"));
			bInsertarVertice.setToolTipText("Insertar Vertice");
			bInsertarVertice.setMargin(insets0);
			bInsertarVertice.getAccessibleContext().setAccessibleName("dibujar");
			bGroup.add(bInsertarVertice);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//////////////////////////////////////
			//BORRAR DE VERTICES//////////////////
			//////////////////////////////////////
			bBorrarVertice = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/borrarVertice24.png"), "dibujar")));
			bBorrarVertice.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bBorrarVertice.setSelectedIcon(new ImageIcon(getClass().getResource("images/borrarVertice24.png"), "dibujar"));
			bBorrarVertice.setToolTipText("Borrar Vertice");
			bBorrarVertice.setMargin(insets0);
			bBorrarVertice.getAccessibleContext().setAccessibleName("dibujar");
			bGroup.add(bBorrarVertice);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//////////////////////////////////////
			//MODIFICACION DE VERTICES///////////
			//////////////////////////////////////
			bMoverVertice = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/modificarVertice24.png"), "dibujar")));
			bMoverVertice.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bMoverVertice.setSelectedIcon(new ImageIcon(getClass().getResource("images/modificarVertice24.png"), "dibujar"));
			bMoverVertice.setToolTipText("Modificar Vertice");
			bMoverVertice.setMargin(insets0);
			bMoverVertice.getAccessibleContext().setAccessibleName("dibujar");
			bGroup.add(bMoverVertice);
			toolBar.addSeparator(new Dimension(3, 3));

			////////////////////////////////////////
			//SELECCION DE UN OBJETO POR UN PUNTO///
			////////////////////////////////////////
			bSeleccionSimple = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/seleccionar22.png"), "select")));
			bSeleccionSimple.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
				}
			});
			bSeleccionSimple.setSelectedIcon(new ImageIcon(getClass().getResource("images/seleccionar22.png"), "select"));
			bSeleccionSimple.setToolTipText("Seleccionar Objeto por punto");
			bSeleccionSimple.setMargin(insets0);
			bSeleccionSimple.getAccessibleContext().setAccessibleName("select");
			bGroup.add(bSeleccionSimple);

			////////////////////////////////////////
			//DESELECCIONAR OBJETOS/////////////////
			////////////////////////////////////////
			bBorrarSeleccion = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/seleccion2.gif"), "select")));
			bBorrarSeleccion.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					redibujarPostgres();
				}
			});
			bBorrarSeleccion.setSelectedIcon(new ImageIcon(getClass().getResource("images/seleccion2.gif"), "select"));
			bBorrarSeleccion.setToolTipText("Deseleccionar objetos");
			bBorrarSeleccion.setMargin(insets0);
			bBorrarSeleccion.getAccessibleContext().setAccessibleName("select");
			bGroup.add(bBorrarSeleccion);

			////////////////////////////////////////
			//TRANSPARENCIAS////////////////////////
			////////////////////////////////////////
			jsliderS = new JSlider(0,0,100,70);
			jsliderS.setToolTipText("Modifica la transparencia de las capas seleccionada");
			// JSlider(0, 0, 100, 70) means horizontal orientation, range 0..100, start 70; the
			// Orto slider starts at 100.
			jslider = new JSlider(0,0,100,70);
			jslider.setToolTipText("Modifica la transparencia de las capas");
			jsliderOrto = new JSlider(0,0,100,100);
			jsliderOrto.setToolTipText("Modifica la transparencia de las capas Raster");
			jsliderWMS = new JSlider(0,0,100,70);
			jsliderWMS.setToolTipText("Modifica la transparencia de las capas WMS");
			chkCapaSelect =new JCheckBox();
			chkCapaSelect.setToolTipText("Activa la transparencia de las capas seleccionada");
			bDibujar2.setMargin(insets0);
			toolBarSl.add(chkCapaSelect);
			toolBarSl.add(jsliderS);
			toolBarSl.addSeparator(new Dimension(3, 3));
			toolBarSl.add(jslider);
			toolBarSl.addSeparator(new Dimension(3, 3));
			toolBarSl.add(jsliderOrto);
			toolBarSl.addSeparator(new Dimension(3, 3));
			toolBarSl.add(jsliderWMS);
			listener= new SliderListener(70f);
			// MouseListener here is the inner class below, not java.awt.event.MouseListener.
			MouseListener mouseListener= new MouseListener();
			jslider.addMouseListener(mouseListener);
			jslider.addChangeListener(listener);
			listenerS= new SliderListenerS();
			jsliderS.addMouseListener(mouseListener);
			jsliderS.addChangeListener(listenerS);
			listenerOrto= new SliderListenerOrto();
			jsliderOrto.addMouseListener(mouseListener);
			jsliderOrto.addChangeListener(listenerOrto);
			listenerWMS= new SliderListenerWMS();
			jsliderWMS.addMouseListener(mouseListener);
			jsliderWMS.addChangeListener(listenerWMS);
			// Tools go at the bottom of the frame and transparency controls at the top.
			getContentPane().add(toolBar, BorderLayout.SOUTH);
			getContentPane().add(toolBarSl, BorderLayout.NORTH);
		}
		//FINALIZA LA CONSTRUCCIÓN DE LA BARRA DE BOTONES//

		class MouseListener extends MouseAdapter{
			/**
			 * This class shadows java.awt.event.MouseListener inside the frame; as a MouseAdapter
			 * it overrides only mouseReleased.
			 */
			public void mouseReleased(MouseEvent evt){
			}
		}
		//////////////////////////////////////
		//Listeners para los sliders/////////
		//////////////////////////////////////
		class SliderListener implements ChangeListener{
			/**
			 * Copies the slider's 0..100 value into valorSlide; the constructor's starting value
			 * is overwritten on the first change.
			 */
			JLabel tf;
			float valor;
		  public SliderListener(float valor) {
		  	this.valor=valor;
			}
		  // Forma parte de la interfaz ChangeListener, 
		  // la llama cada vez que cambia el valor del slider. 
		  public void stateChanged(ChangeEvent e){ 
			  valor=((JSlider)e.getSource()).getValue();
			  valorSlide=valor;
			  System.out.println("valor slider="+valor);
		  }
		} 
		/////////////////////////////////////////////////////
		//listener sobre capa seleccionada///////////////////
		/////////////////////////////////////////////////////
		class SliderListenerS implements ChangeListener{
			/**
			 * Same as above for valorSlideS, the slider for selected layers.
			 */
			JLabel tf;
			float valor;
		  public SliderListenerS() {
			}
		  // Forma parte de la interfaz ChangeListener, 
		  // la llama cada vez que cambia el valor del slider. 
		  public void stateChanged(ChangeEvent e){ 
			  valor=((JSlider)e.getSource()).getValue();
			  valorSlideS=valor;
			  System.out.println("valor slider="+valor);
		   }
		} 
		/////////////////////////////////////////////////////
		//listener sobre capa ortofoto///////////////////////
		/////////////////////////////////////////////////////
		class SliderListenerOrto implements ChangeListener{
			/**
			 * Same as above for valorSlideOrto.
			 */
			JLabel tf;
			float valor;
		  public SliderListenerOrto() {
			}
		  // Forma parte de la interfaz ChangeListener, 
		  // la llama cada vez que cambia el valor del slider. 
		  public void stateChanged(ChangeEvent e){ 
			  valor=((JSlider)e.getSource()).getValue();
			  valorSlideOrto=valor;
			  System.out.println("valor slider="+valor);
		  }
		} 
		/////////////////////////////////////////////////////
		//listener sobre capas WMS///////////////////////////
		/////////////////////////////////////////////////////
		class SliderListenerWMS implements ChangeListener{
			/**
			 * Same as above for valorSlideWMS.
			 */
			JLabel tf;
			float valor;
		  public SliderListenerWMS() {
			}
		  // Forma parte de la interfaz ChangeListener, 
		  // la llama cada vez que cambia el valor del slider. 
		  public void stateChanged(ChangeEvent e){ 
			  valor=((JSlider)e.getSource()).getValue();
			  valorSlideWMS=valor;
			  System.out.println("valor slider="+valor);
		  }
		} 		
	}
	//FINALIZA LA CREACION DE LA BARRA DE BOTONES //
public class VS_FrameNavMapa extends JInternalFrame implements InternalFrameListener,MouseInputListener {
		/**
		 * Map frame placed in the view's map pane: canvas in the centre, tools at the bottom,
		 * chkCapaSelect, jsliderS and jslider at the top.
		 */
		Insets insets0 = new Insets(0, 0, 0, 0);
		JToolBar toolBar= new JToolBar();
		JToolBar toolBarSl= new JToolBar();
		JToolBar toolBarDib= new JToolBar();
		VS_CanvasMapa canvas;
		JToggleButton bZoomin;
		JToggleButton bZoomout;
		JToggleButton bVentana;
		JToggleButton bCentrar;
		JToggleButton bAjustar;
		JToggleButton bSeleccion;
		JToggleButton bDibujar;
		JToggleButton bDibujar2;
		JToggleButton bSeleccionSimple;
		JToggleButton bBorrarSeleccion;
		JToggleButton bInsertarVertice;
		JToggleButton bBorrarVertice;
		JToggleButton bMoverVertice;
		JToggleButton bBorrarObjeto;
		JButton bColor;
		JSlider jslider;
		JSlider jsliderS;
		JSlider jsliderOrto;
		JSlider jsliderWMS;
		ChangeListener listener;
		ChangeListener listenerS;
		ChangeListener listenerOrto;
		ChangeListener listenerWMS;
		aplicacion laApl;
		/**
		 * Initial values match the starting values of the sliders; keep both in step.
		 */
		float valorSlide=70f;
		float valorSlideS=70f;
		float valorSlideOrto=100f;
		float valorSlideWMS=70f;
		//Indica si se quiere aplicar la transparencia solo sobre capas seleccionadas
		JCheckBox chkCapaSelect;
	
		VS_FrameNavMapa(aplicacion laApl){
			super();
			this.laApl=laApl;
			System.out.println("Crea ventana");
			addInternalFrameListener(this);
			addMouseListener(this);
			inicializar();
		}
	
		public void internalFrameActivated(InternalFrameEvent e){
			System.out.println("activado frame");
		}
		public void internalFrameClosed(InternalFrameEvent e){
			// Both calls are requests that the JVM may ignore.
			Runtime.getRuntime().gc ();
			Runtime.getRuntime().runFinalization ();
		}
		public void update(){
			System.out.println("update");
		}
	public void internalFrameClosing(InternalFrameEvent e){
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
	public void internalFrameOpened(InternalFrameEvent e){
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
		}

	public void mouseEntered(MouseEvent e){
			System.out.println("entered");
		}
	
	public void mouseExited(MouseEvent e){
			System.out.println("exited");
		}
		public void redibujarPostgres(){
		}
	
		public void inicializar(){
			// The canvas is null until this runs from the constructor.
			canvas=new VS_CanvasMapa(laApl);
			getContentPane().add(canvas,BorderLayout.CENTER);
			System.out.println("passsssaaaa");
//			Crea y coloca la barra de navegacion en el dialog.
			crearBarraNavegacion();
		}
		
		public ImageIcon loadImageIcon(String s,String s2){
			System.out.println("pasa imageicon");
			return new ImageIcon(s,s2);
		}			
	
		public void addTool(JToolBar toolBar, String tip, String imageName){
			JButton button = (JButton) toolBar.add(new JButton(loadImageIcon("images/" + tip + ".gif", imageName)));
			button.setToolTipText(imageName);
			button.setMargin(insets0);
			button.getAccessibleContext().setAccessibleName(tip);
		}
		
		public void updateState(){
			System.out.println("pasa chaval");
		}

		public void crearBarraNavegacion(){
			ButtonGroup bGroup = new ButtonGroup();
			toolBar = new JToolBar();
			toolBarSl = new JToolBar();
			toolBarDib = new JToolBar();
			
			//ZOOM.
			bZoomin = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/zoomin.gif"), "zoomin")));
			bZoomin.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bZoomin.setSelectedIcon(new ImageIcon(getClass().getResource("images/zoomin2.gif"), "zoomin2"));
			bZoomin.setToolTipText("zoomin");
			bZoomin.setMargin(insets0);
			bZoomin.getAccessibleContext().setAccessibleName("zoomin");
			bGroup.add(bZoomin);
			toolBar.addSeparator(new Dimension(3, 3));
			
			bZoomout = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/zoomout.gif"), "zoomout")));
			bZoomout.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bZoomout.setSelectedIcon(new ImageIcon(getClass().getResource("images/zoomout2.gif"), "zoomout2"));
			bZoomout.setToolTipText("zoomout");
			bZoomout.setMargin(insets0);
			bZoomout.getAccessibleContext().setAccessibleName("zoomout");
			bGroup.add(bZoomout);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//VENTANA
			bVentana = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/ventana.gif"), "ventana")));
			bVentana.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bVentana.setSelectedIcon(new ImageIcon(getClass().getResource("images/ventana2.gif"), "ventana2"));
			bVentana.setToolTipText("ventana");
			bVentana.setMargin(insets0);
			bVentana.getAccessibleContext().setAccessibleName("ventana");
			bGroup.add(bVentana);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//CENTRAR
			bCentrar = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/centro.gif"), "centrar")));
			bCentrar.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bCentrar.setSelectedIcon(new ImageIcon(getClass().getResource("images/centro2.gif"), "centrar2"));
			bCentrar.setToolTipText("centrar");
			bCentrar.setMargin(insets0);
			bCentrar.getAccessibleContext().setAccessibleName("centrar");
			bGroup.add(bCentrar);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//AJUSTAR
			bAjustar = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/ajustar.gif"), "ajustar")));
			bAjustar.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bAjustar.setSelectedIcon(new ImageIcon(getClass().getResource("images/ajustar2.gif"), "ajustar2"));
			bAjustar.setToolTipText("ajustar");
			bAjustar.setMargin(insets0);
			bAjustar.getAccessibleContext().setAccessibleName("ajustar");
			bGroup.add(bAjustar);
			toolBar.addSeparator(new Dimension(3, 3));
			
			////////////////////////
			//SELECCION DE OBJETO///
			////////////////////////
			bSeleccion = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/informacion22.png"), "seleccion")));
			bSeleccion.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bSeleccion.setSelectedIcon(new ImageIcon(getClass().getResource("images/informacion22.png"), "seleccion2"));
			bSeleccion.setToolTipText("Información del objeto");
			bSeleccion.setMargin(insets0);
			bSeleccion.getAccessibleContext().setAccessibleName("seleccion");
			bGroup.add(bSeleccion);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//////////////////////////////////////
			//CREAR OBJETO///////////////////////
			//////////////////////////////////////
			bDibujar = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/dibujar22.png"), "dibujar")));
			bDibujar.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					// Shared through DibujarPoligono across all frames; 1 selects the main drawing
					// mode.
					DibujarPoligono.comportamiento=1;
					updateState();
				}
			});
			bDibujar.setSelectedIcon(new ImageIcon(getClass().getResource("images/dibujar22.png"), "dibujar"));
			bDibujar.setToolTipText("Crear Objeto");
			bDibujar.setMargin(insets0);
			bDibujar.getAccessibleContext().setAccessibleName("dibujar");
			bGroup.add(bDibujar);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//////////////////////////////////////
			//BORRAR OBJETO//////////////////////
			//////////////////////////////////////
			bBorrarObjeto = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/delete22.png"), "dibujar")));
			bBorrarObjeto.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					// Deletion runs before the redraw so the redraw sees the result.
					VS_Edicion edicion=new VS_Edicion(laApl);
					edicion.borrarSeleccionados();
					redibujarPostgres();
					updateState();
				}
			});
			bBorrarObjeto.setSelectedIcon(new ImageIcon(getClass().getResource("images/delete22.png"), "dibujar"));
			bBorrarObjeto.setToolTipText("Borrar Objeto");
			bBorrarObjeto.setMargin(insets0);
			bBorrarObjeto.getAccessibleContext().setAccessibleName("dibujar");
			bGroup.add(bBorrarObjeto);

			//////////////////////////////////////
			//INSERTAR DE VERTICES///////////////
			//////////////////////////////////////
			bInsertarVertice= (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/insertarVertice24.png"), "dibujar")));
			bInsertarVertice.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bInsertarVertice.setSelectedIcon(new ImageIcon(getClass().getResource("images/insertarVertice24.png"), "dibujar"));
			bInsertarVertice.setToolTipText("Insertar Vertice");
			bInsertarVertice.setMargin(insets0);
			bInsertarVertice.getAccessibleContext().setAccessibleName("dibujar");
			bGroup.add(bInsertarVertice);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//////////////////////////////////////
			//BORRAR DE VERTICES//////////////////
			//////////////////////////////////////
			bBorrarVertice = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/borrarVertice24.png"), "dibujar")));
			bBorrarVertice.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bBorrarVertice.setSelectedIcon(new ImageIcon(getClass().getResource("images/borrarVertice24.png"), "dibujar"));
			bBorrarVertice.setToolTipText("Borrar Vertice");
			bBorrarVertice.setMargin(insets0);
			bBorrarVertice.getAccessibleContext().setAccessibleName("dibujar");
			bGroup.add(bBorrarVertice);
			toolBar.addSeparator(new Dimension(3, 3));
			
			//////////////////////////////////////
			//MODIFICACION DE VERTICES///////////
			//////////////////////////////////////
			bMoverVertice = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/modificarVertice24.png"), "dibujar")));
			bMoverVertice.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					updateState();
				}
			});
			bMoverVertice.setSelectedIcon(new ImageIcon(getClass().getResource("images/modificarVertice24.png"), "dibujar"));
			bMoverVertice.setToolTipText("Modificar Vertice");
			bMoverVertice.setMargin(insets0);
			bMoverVertice.getAccessibleContext().setAccessibleName("dibujar");
			bGroup.add(bMoverVertice);
			toolBar.addSeparator(new Dimension(3, 3));

			////////////////////////////////////////
			//SELECCION DE UN OBJETO POR UN PUNTO///
			////////////////////////////////////////
			bSeleccionSimple = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/seleccionar22.png"), "select")));
			bSeleccionSimple.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
				}
			});
			bSeleccionSimple.setSelectedIcon(new ImageIcon(getClass().getResource("images/seleccionar22.png"), "select"));
			bSeleccionSimple.setToolTipText("Seleccionar Objeto por punto");
			bSeleccionSimple.setMargin(insets0);
			bSeleccionSimple.getAccessibleContext().setAccessibleName("select");
			bGroup.add(bSeleccionSimple);

			////////////////////////////////////////
			//DESELECCIONAR OBJETOS/////////////////
			////////////////////////////////////////
			bBorrarSeleccion = (JToggleButton)toolBar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/seleccion2.gif"), "select")));
			bBorrarSeleccion.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					redibujarPostgres();
				}
			});
			bBorrarSeleccion.setSelectedIcon(new ImageIcon(getClass().getResource("images/seleccion2.gif"), "select"));
			bBorrarSeleccion.setToolTipText("Deseleccionar objetos");
			bBorrarSeleccion.setMargin(insets0);
			bBorrarSeleccion.getAccessibleContext().setAccessibleName("select");
			bGroup.add(bBorrarSeleccion);

			////////////////////////////////////////
			//TRANSPARENCIAS////////////////////////
			////////////////////////////////////////
			jsliderS = new JSlider(0,0,100,70);
			jsliderS.setToolTipText("Modifica la transparencia de las capas seleccionada");
			// Horizontal, range 0..100, start 70; jsliderOrto starts at 100.
			jslider = new JSlider(0,0,100,70);
			jslider.setToolTipText("Modifica la transparencia de las capas");
			jsliderOrto = new JSlider(0,0,100,100);
			jsliderOrto.setToolTipText("Modifica la transparencia de las capas Raster");
			jsliderWMS = new JSlider(0,0,100,70);
			jsliderWMS.setToolTipText("Modifica la transparencia de las capas WMS");
			chkCapaSelect =new JCheckBox();
			chkCapaSelect.setToolTipText("Activa la transparencia de las capas seleccionada");
			toolBarSl.add(chkCapaSelect);
			toolBarSl.add(jsliderS);
			toolBarSl.addSeparator(new Dimension(3, 3));
			toolBarSl.add(jslider);
			listener= new SliderListener(70f);
			// The inner MouseListener class, not the AWT interface it shadows.
			MouseListener mouseListener= new MouseListener();
			jslider.addMouseListener(mouseListener);
			jslider.addChangeListener(listener);
			listenerS= new SliderListenerS();
			jsliderS.addMouseListener(mouseListener);
			jsliderS.addChangeListener(listenerS);
			listenerOrto= new SliderListenerOrto();
			jsliderOrto.addMouseListener(mouseListener);
			jsliderOrto.addChangeListener(listenerOrto);
			listenerWMS= new SliderListenerWMS();
			jsliderWMS.addMouseListener(mouseListener);
			jsliderWMS.addChangeListener(listenerWMS);
			getContentPane().add(toolBar, BorderLayout.SOUTH);
			getContentPane().add(toolBarSl, BorderLayout.NORTH);
		}
		//FINALIZA LA CONSTRUCCIÓN DE LA BARRA DE BOTONES//

		class MouseListener extends MouseAdapter{
			/**
			 * Only mouseReleased is overridden; the other MouseAdapter methods do nothing.
			 */
			public void mouseReleased(MouseEvent evt){
			}
		}
		//////////////////////////////////////
		//Listeners para los sliders/////////
		//////////////////////////////////////
		class SliderListener implements ChangeListener{
			/**
			 * Copies the slider's 0..100 value into valorSlide on every change.
			 */
			JLabel tf;
			float valor;
		  public SliderListener(float valor) {
		  	this.valor=valor;
			}
		  // Forma parte de la interfaz ChangeListener, 
		  // la llama cada vez que cambia el valor del slider. 
		  public void stateChanged(ChangeEvent e){ 
			  valor=((JSlider)e.getSource()).getValue();
			  valorSlide=valor;
			  System.out.println("valor slider="+valor);
		  }
		} 
		/////////////////////////////////////////////////////
		//listener sobre capa seleccionada///////////////////
		/////////////////////////////////////////////////////
		class SliderListenerS implements ChangeListener{
			JLabel tf;
			float valor;
		  public SliderListenerS() {
			}
		  // Forma parte de la interfaz ChangeListener, 
		  // la llama cada vez que cambia el valor del slider. 
		  public void stateChanged(ChangeEvent e){ 
			  valor=((JSlider)e.getSource()).getValue();
			  valorSlideS=valor;
			  System.out.println("valor slider="+valor);
		   }
		} 
		/////////////////////////////////////////////////////
		//listener sobre capa ortofoto///////////////////////
		/////////////////////////////////////////////////////
		class SliderListenerOrto implements ChangeListener{
			JLabel tf;
			float valor;
		  public SliderListenerOrto() {
			}
		  // Forma parte de la interfaz ChangeListener, 
		  // la llama cada vez que cambia el valor del slider. 
		  public void stateChanged(ChangeEvent e){ 
			  valor=((JSlider)e.getSource()).getValue();
			  valorSlideOrto=valor;
			  System.out.println("valor slider="+valor);
		  }
		} 
		/////////////////////////////////////////////////////
		//listener sobre capas WMS///////////////////////////
		/////////////////////////////////////////////////////
		class SliderListenerWMS implements ChangeListener{
			JLabel tf;
			float valor;
		  public SliderListenerWMS() {
			}
		  // Forma parte de la interfaz ChangeListener, 
		  // la llama cada vez que cambia el valor del slider. 
		  public void stateChanged(ChangeEvent e){ 
			  valor=((JSlider)e.getSource()).getValue();
			  valorSlideWMS=valor;
			  System.out.println("valor slider="+valor);
		  }
		} 		
	}
	//FINALIZA LA CREACION DE LA BARRA DE BOTONES E INICIALIZA //
	//EL AREA DE TRABAJO  //

	//Muestra el área del modelo topológico entre el árbol y el mapa
	public void visualizarLCModelo(){
		// remove on a JInternalFrame is forwarded to its content pane, where spArea was added. The
		// scroll panes are reused; adding them to the new splits takes them out of the old one,
		// since a component has only one parent.
		remove(spArea);
		// Layout becomes (tree | model) | map.
		spArea2=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,scroll1,scroll3);
		spArea=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,spArea2,scroll2);
		spArea.setOneTouchExpandable(true);
		getContentPane().add(spArea, BorderLayout.CENTER);
		updateUI();
	}

	//Vuelve a mostrar solo el árbol y el mapa
	public void ocultarLCModelo(){
		// Rebuilt even when the model was not shown; scroll3 stays in the discarded inner split.
		remove(spArea);
		spArea=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,scroll1,scroll2);
		spArea.setOneTouchExpandable(true);
		getContentPane().add(spArea, BorderLayout.CENTER);
		updateUI();
	}

	public void internalFrameOpened(InternalFrameEvent e){
	}
	public void internalFrameClosing(InternalFrameEvent e){
		System.out.println("Frame Closing");
		// The view is disposed as soon as closing starts, whatever the default close operation.
		dispose();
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
	}
	public void internalFrameDeactivated(InternalFrameEvent e){
	}

	public void paint(Graphics g){
		super.paint(g);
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
		System.out.println("pressed VENTANA VISTA");
	}
	public void mouseReleased(MouseEvent e){
		System.out.println("released");
		// Every mouse release on the view frame redraws the map.
		ventanaG.canvas.redibujar();
	}
	public void mouseEntered(MouseEvent e){
		System.out.println("entered");
	}
	public void mouseExited(MouseEvent e){
		System.out.println("exited");
	}

	//Crear un lienzo donde se dibuje el mapa
	class VS_CanvasMapa extends JPanel{
		
		/**
		 * Panel that paints a screen-sized off-screen image and keeps the map extents (ejex,
		 * ejey), the scale and the origin.
		 */
		Point2D.Double pMayorPx;
		Point2D.Double pMenorPx;		
		
		/**
		 * Map to pixel: px = origenx + (x - iniciox) * escala and py = origeny + (inicioy - y) *
		 * escala. y is subtracted so larger map y draws higher.
		 */
		double iniciox;
		double inicioy;
		double origenx=0;
		double origeny=0;
		double escala=1;
		Point2D.Double pMenorUTM;
		Point2D.Double pMayorUTM;
		Point2D.Double pMenorPx2;
		Point2D.Double pMayorPx2;
		double escVis;
		/**
		 * ejexMenor and ejeyMenor start at 999999999 and the Mayor values at 0, so until they are
		 * set each range is negative.
		 */
		double ejexMayor=0,ejeyMayor=0,ejexMenor=999999999,ejeyMenor=999999999;
		double distanciaPixel=0;
		BufferedImage imagen;
		Graphics g1;
		
		VS_CanvasMapa(aplicacion laplicacion){				
			this.inicializar();
		}

		//Ajusta los ejes a la proporción del componente, manteniendo el centro
		public void cargarSeleccion(VS_BBOXGeometrias bbox){
			// Widens one axis range so the x and y ranges take the component's aspect ratio,
			// keeping their centre. The axis that limits the fit sets distanciaPixel, the map
			// units per pixel. For example, a component of 400 by 200 with x and y both 0..1000
			// gives cociente1 0.4 and cociente2 0.2. So y limits, distanciaPixel is 1000/200 = 5,
			// and x becomes 500 ± 200*5, that is -500..1500.
			Rectangle bounds=getBounds();
			Dimension sizeComponent=size();
			// Pixels per map unit on each axis; the smaller one belongs to the axis that must fit
			// completely. A zero range gives infinity, or NaN when the component also has zero
			// size.
			double cociente1=bounds.width/(ejexMayor-ejexMenor);
			double cociente2=bounds.height/(ejeyMayor-ejeyMenor);
			double dpix=distanciaPixel;
			if (cociente1<cociente2){
				this.distanciaPixel=(ejexMayor-ejexMenor)/bounds.width;
				double centro=ejeyMayor-(ejeyMayor-ejeyMenor)/2;
				// bounds.height/2 is integer division, so an odd height contributes half a pixel
				// less; the same holds for width below.
				double dif=bounds.height/2*distanciaPixel;
				this.ejeyMayor=centro+dif;
				this.ejeyMenor=centro-dif;
			}else{
				this.distanciaPixel=(ejeyMayor-ejeyMenor)/bounds.height;
				double centro=ejexMayor-(ejexMayor-ejexMenor)/2;
				double dif=bounds.width/2*distanciaPixel;
				this.ejexMayor=centro+dif;
				this.ejexMenor=centro-dif;
			}
			// When the new value is within 0.00001 of the previous one the previous one is kept.
			// Repeated calls on an unchanged view then leave distanciaPixel bit-for-bit the same.
			if (Math.abs(dpix-distanciaPixel)<0.00001)this.distanciaPixel=dpix;
		}
		public void paint(Graphics g){
			// Only the cached imagen is painted; anything meant to appear on the panel has to be
			// drawn into imagen first.
			g.drawImage(imagen,0,0,this);
			g.dispose();
		}
			
	public void inicializar(){
		Dimension sizeReal=Toolkit.getDefaultToolkit().getScreenSize();
		try{
			// One screen-sized image lets the panel draw at any size up to the screen without
			// reallocating. If allocation fails the error is swallowed and imagen stays null.
			imagen = new BufferedImage(sizeReal.width,sizeReal.height, BufferedImage.TYPE_INT_RGB);
		}catch(OutOfMemoryError o){
		}
		System.out.println("init");
	}	
/**
* Ajusta escala y origen para que el rango indicado ocupe el componente,
* centrado en él.
*/	
		public void ajustarRango(double x1, double y1, double x2 , double y2){
			// Expects x1 < x2 and y1 > y2, since pixel y grows downwards. Otherwise a pixel span
			// is negative and Math.min below picks a negative factor. Equal coordinates give a
			// zero span and an infinite factor.
			Dimension sizeComponent=size();
			Point2D.Double pCentro =new Point2D.Double(0,0);
			System.out.println("ajustarango: "+x1);
			// These locals shadow the pMenorPx and pMayorPx fields, which this method leaves
			// untouched.
			Point2D.Double pMenorPx=new Point2D.Double(0,0);
			Point2D.Double pMayorPx=new Point2D.Double(0,0);
			double xant,yant;
			pMenorPx.x=origenx+(x1-iniciox)*(1)*this.escala;
			pMenorPx.y=origeny+ (inicioy-y1) *(1) *this.escala;
			pMayorPx.x=origenx+(x2-iniciox)*(1)*this.escala;
			pMayorPx.y=origeny+(inicioy-y2) *(1)*this.escala;
			System.out.println("pRMayorPx="+pMayorPx.x+",pRMenorPx="+pMenorPx.x);
		
			double escalaX=(double)(sizeComponent.width)/(pMayorPx.x-pMenorPx.x);
			double escalaY=(double)(sizeComponent.height)/(pMayorPx.y-pMenorPx.y);			
			// The smaller factor keeps the whole range inside both dimensions, and the other axis
			// gets spare room. A 400 by 300 pixel span in an 800 by 600 component gives 2 and 2,
			// so the factor is 2.
			double nuevaEscala=Math.min(escalaX,escalaY);
			//Centro en el mapa
			pCentro.x=pMenorPx.x+((pMayorPx.x-pMenorPx.x)/2);
			pCentro.y=pMenorPx.y+((pMayorPx.y-pMenorPx.y)/2);
			
			xant=pCentro.x;
			yant=pCentro.y;
			
			pCentro.x=pCentro.x*(nuevaEscala);
			pCentro.y=pCentro.y*(nuevaEscala);
			
			double escAntes=this.escala;
			this.escala=this.escala*nuevaEscala;
			System.out.println("width="+sizeComponent.width+",height="+sizeComponent.height);
			double origenxAnt=this.origenx;
			double origenyAnt=this.origeny;
			// First shift: the old origin is scaled by the factor so that the range centre stays
			// at its old pixel position xant, yant.
			this.origenx=(origenx*(nuevaEscala))-(pCentro.x)+xant;
			this.origeny=(origeny*(nuevaEscala))-(pCentro.y)+yant;
			System.out.println(pCentro.x+","+xant);
			System.out.println("N origen ("+this.origenx+","+this.origeny+")");
			System.out.println("x1ant="+xant);
			// This always equals xant, because pCentro.x is xant times nuevaEscala; y1ant likewise
			// equals yant.
			double x1ant=xant*(nuevaEscala)-(pCentro.x)+xant;
			double y1ant=yant*(nuevaEscala)-(pCentro.y)+yant;
			System.out.println("x1ant="+x1ant);
			// Second shift moves the range centre to the middle of the component. Take an 800 by
			// 600 component with escala 1, origins and inicio 0, and range (0,0)-(400,-300). The
			// factor is 2, the origin after the first shift is (-200,-150), the centre is
			// (200,150) and the final origin is (0,0). So x 0..400 maps to 0..800 and y 0..-300 to
			// 0..600. width/2 is integer division, so an odd width loses half a pixel.
			this.origenx=origenx-(x1ant-(sizeComponent.width/2));
			this.origeny=origeny-(y1ant-(sizeComponent.height/2));
		}			
	}
	//FINALIZA LA CLASE DE VISUALIZACION DEL MAPA
}
