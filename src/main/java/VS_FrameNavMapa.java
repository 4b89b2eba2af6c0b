/*
 * Builds an internal window that shows a map canvas with navigation and editing toolbars around
 * it. The constructor stores the application and the view window, then inicializar creates the
 * VS_CanvasMapa, builds the toolbars and loads localized tooltips, in that order. Each tool button
 * writes a mode code into canvas.opNavega and sets the canvas cursor. The buttons share one
 * ButtonGroup, so only one tool is selected at a time. The sliders store their values in this
 * frame's valorSlide fields, and releasing the mouse over any slider calls canvas.redibujar.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MouseInputListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The frame listens to its own internal-frame and mouse events, registered in the constructor.
 * Apart from the repaint on open and the collection request on close, those handlers only print a
 * message.
 */
public class VS_FrameNavMapa extends JInternalFrame implements
		Cloneable, InternalFrameListener, MouseInputListener 
		{
	/**
	 * One zero Insets object is shared by every button, so the icons sit against the button edge
	 * with no margin.
	 */
	Insets insets0 = new Insets(0, 0, 0, 0);
	/**
	 * These initial toolbars are replaced by new instances in crearBarraNavegacion. toolBar ends
	 * up in SOUTH and toolBarSl in NORTH.
	 */
	JToolBar toolBar = new JToolBar();
	JToolBar toolBarSl = new JToolBar();
	JToolBar toolBarDib = new JToolBar();
	
	/**
	 * Set in inicializar and null before then. The button handlers and internalFrameOpened
	 * dereference it, so they rely on inicializar having run in the constructor.
	 */
	VS_CanvasMapa canvas;
	
    
	/**
	 * crearBarraNavegacion creates every one of these and adds it to a single ButtonGroup.
	 * Pressing one deselects whichever tool was active before.
	 */
	JToggleButton bZoomin, bZoomout, bVentana, bCentrar, bAjustar, bSeleccion, 
	bDibujar, bDibujar2,bSeleccionSimple,bBorrarSeleccion,bInsertarVertice, bBorrarVertice,
    bMoverVertice,bBorrarObjeto;
	JButton bColor;
	
	/**
	 * Each slider spans 0 to 100. Its change listener copies the current value into the matching
	 * valorSlide field below.
	 */
	JSlider jslider, jsliderS,jsliderOrto, jsliderWMS;
	ChangeListener listener;
	ChangeListener listenerS;
	ChangeListener listenerOrto;
	ChangeListener listenerWMS;
	
	
	/**
	 * Supplies language and country to traducirIdioma and is passed on to the canvas and to
	 * VS_Edicion.
	 */
	aplicacion laApl;	
	
	/**
	 * These hold the latest values written by the slider listeners. The defaults equal the
	 * sliders' starting positions (70, 70, 100, 70), so the values agree before any slider is
	 * moved. For example, dragging jslider to 40 stores 40.0f here.
	 */
	float valorSlide = 70;
	float valorSlideS = 70;
	float valorSlideOrto = 100;
	float valorSlideWMS = 70;
	
	JCheckBox chkCapaSelect;
	
	/**
	 * Source of the layer tree selection, the shared selecFeatures lists and the edicion flag used
	 * by the tool handlers.
	 */
	VS_VentanaVista ventanaVista;
	
	
	/**
	 * Both fields are assigned before inicializar because the canvas constructor receives them and
	 * the button handlers read them later.
	 */
	VS_FrameNavMapa(aplicacion laApl, VS_VentanaVista ventanaVista) {
		
		this.laApl=laApl;		
		this.ventanaVista = ventanaVista;
		
		System.out.println("Crea ventana");
		
		addInternalFrameListener(this);
		addMouseListener(this);
		inicializar();
		
	}

	/**
	 * Object.clone makes a shallow copy, so a clone shares the canvas, buttons and toolbars with
	 * this frame. If cloning fails, a message is printed and null is returned.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println(" no se puede duplicar");
			}
		
		return o;
	}	
	
	
	
	public void internalFrameActivated(InternalFrameEvent ife){
		System.out.println("activado frame");
		}
	
	/**
	 * Asks the runtime to collect garbage and run finalizers once the frame closes. Both calls are
	 * only requests to the JVM.
	 */
	public void internalFrameClosed(InternalFrameEvent ife){
		Runtime r = Runtime.getRuntime();
		r.gc();
		r.runFinalization();
			
	}
	

	public void update(){
		System.out.println("update");
	}
	
	public void internalFrameClosing(InternalFrameEvent ife){
		}
	
	public void internalFrameDeactivated(InternalFrameEvent ife){
		System.out.println("deactivated");
		}
	
	public void internalFrameDeiconified(InternalFrameEvent ife){
		System.out.println("deicon");
		}
	
	public void internalFrameIconified(InternalFrameEvent ife){
		System.out.println("icon");
		}
	
	/**
	 * Repaints the canvas when the frame is first shown.
	 */
	public void internalFrameOpened(InternalFrameEvent ife){
		canvas.repaint();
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
	
	
	public void mousePressed(MouseEvent e) {
		
		System.out.println("pressed FRAME NAV");	
	}	

	public void mouseReleased(MouseEvent e) {

		System.out.println("released");
		
	}

	public void mouseEntered(MouseEvent e) {
		
		System.out.println("entered");	
	}

	public void mouseExited(MouseEvent e) {
		
		System.out.println("exited");	
		}

	public void redibujarPostgres() {
		
	}

	/**
	 * The canvas fills CENTER before the toolbars are added. traducirIdioma has to run after
	 * crearBarraNavegacion, because it calls methods on buttons and sliders that are null until
	 * that method creates them.
	 */
	public void inicializar() {
		
		canvas= new VS_CanvasMapa(laApl,ventanaVista);
		getContentPane().add(canvas,BorderLayout.CENTER);
		System.out.println("passsssaaaa");
		crearBarraNavegacion();
		traducirIdioma();

			}

	/**
	 * Loads MyResourceBundle for the application's language and country and overwrites the
	 * hard-coded tooltips set in crearBarraNavegacion. getString throws MissingResourceException
	 * if a key is absent. jsliderOrto, jsliderWMS and bColor are left unchanged.
	 */
	public void traducirIdioma()
	{
		
		ResourceBundle bundle =ResourceBundle.getBundle("MyResourceBundle",new Locale(laApl.language,laApl.country));

		bZoomin.setToolTipText(bundle.getString("menu.zoomin"));
	    bZoomout.setToolTipText(bundle.getString("menu.zoomout"));
	    bVentana.setToolTipText(bundle.getString("menu.ventana"));
	    bCentrar.setToolTipText(bundle.getString("menu.centrar"));
	    bAjustar.setToolTipText(bundle.getString("menu.ajustar"));
	    bSeleccionSimple.setToolTipText(bundle.getString("menu.seleccionSimple"));
	    bDibujar.setToolTipText(bundle.getString("menu.dibujar"));	  	    
	    bBorrarSeleccion.setToolTipText(bundle.getString("menu.borrarSeleccion"));
	    bInsertarVertice.setToolTipText(bundle.getString("menu.insertarVertice"));
	    bBorrarVertice.setToolTipText(bundle.getString("menu.borrarVertice"));	  	    
	    bMoverVertice.setToolTipText(bundle.getString("menu.moverVertice"));
	    bBorrarObjeto.setToolTipText(bundle.getString("menu.borrarObjeto"));	
	    bSeleccion.setToolTipText(bundle.getString("menu.informacionObjeto"));  
		
	    jsliderS.setToolTipText(bundle.getString("menu.transparenciaCapasS"));
	    jslider.setToolTipText(bundle.getString("menu.transparenciaCapas"));
	    chkCapaSelect.setToolTipText(bundle.getString("menu.activarTransparenciaCapasS"));
	}

/**
 * Loads the image from a file path relative to the working directory. The toolbar buttons instead
 * use getClass().getResource, which looks in the classpath.
 */
public ImageIcon loadImageIcon(String path, String description) {
		
		System.out.println("pasa imageicon");
		
		return new ImageIcon(path, description);
	}


	/**
	 * JToolBar.add returns the component it was given, so the cast back to JButton holds. The icon
	 * file is images/<fname>.gif, and fname also becomes the accessible name.
	 */
	public void addTool(JToolBar tb, String fname, String tip) {
		
		JButton button = (JButton) tb.add(new JButton(loadImageIcon(
				"images/" + fname + ".gif", tip)));
		
		button.setToolTipText(tip);
		
		button.setMargin(insets0);
		button.getAccessibleContext().setAccessibleName(fname);
		}
	

	/**
	 * Called by most tool handlers after the mode changes. It only prints a line.
	 */
	public void updateState() {
	System.out.println("pasa chaval");
	}
	
	/**
	 * Builds every tool with the same steps: add an icon toggle to toolBar, attach a handler, set
	 * the selected icon, tooltip, margin and accessible name, then add it to bAll. The opNavega
	 * codes written by the handlers are 0 zoom in, 1 zoom out, 2 window zoom, 3 center, 4 fit, 5
	 * object info, 6 draw, 7 point selection, 8 insert vertex, 9 delete vertex, 10 move vertex, 11
	 * delete object and 12 clear selection.
	 */
	public void crearBarraNavegacion() {
		
		// A local group is enough, because the group stays reachable through the buttons it holds.
		ButtonGroup bAll = new ButtonGroup();
		
		toolBar = new JToolBar();
		toolBarSl = new JToolBar();
		toolBarDib = new JToolBar();

		
		// zoomin
		System.out.println("antes de icon");
		bZoomin = (JToggleButton) toolBar.add(new JToggleButton(new ImageIcon(
				getClass().getResource("images/zoomin.gif"), "zoomin")));
		
		// Zoom in is mode 0 with a crosshair cursor. Modes 1 to 4 below follow the same pattern
		// with their own code.
		bZoomin.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				canvas.opNavega = 0;
				canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				updateState();
				}
		});
		System.out.println("despues de icon");			
		// Shown while the toggle is selected, which gives the active tool a distinct look.
		bZoomin.setSelectedIcon(new ImageIcon(getClass().getResource(
				"images/zoomin2.gif"), "zoomin2"));
		bZoomin.setToolTipText("zoomin");
		bZoomin.setMargin(insets0);
		bZoomin.getAccessibleContext().setAccessibleName("zoomin");
		bAll.add(bZoomin);

		toolBar.addSeparator(new Dimension(3, 3));

		// zoomout
		bZoomout = (JToggleButton) toolBar.add(new JToggleButton(new ImageIcon(
				getClass().getResource("images/zoomout.gif"), "zoomout")));
		
		bZoomout.addActionListener(new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
			canvas.opNavega = 1;
			canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			updateState();
			}
		});
		
		bZoomout.setSelectedIcon(new ImageIcon(getClass().getResource(
				"images/zoomout2.gif"), "zoomout2"));
		
		bZoomout.setToolTipText("zoomout");
		bZoomout.setMargin(insets0);
		bZoomout.getAccessibleContext().setAccessibleName("zoomout");
		bAll.add(bZoomout);

		toolBar.addSeparator(new Dimension(3, 3));

		// ventana
		bVentana = (JToggleButton) toolBar.add(new JToggleButton(new ImageIcon(
				getClass().getResource("images/ventana.gif"), "ventana")));
		
		bVentana.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				canvas.opNavega = 2;
				canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				updateState();
				}
			});
		
		bVentana.setSelectedIcon(new ImageIcon(getClass().getResource(
				"images/ventana2.gif"), "ventana2"));
		
		bVentana.setToolTipText("zoom ventana");
		bVentana.setMargin(insets0);
		bVentana.getAccessibleContext().setAccessibleName("ventana");
		bAll.add(bVentana);

		toolBar.addSeparator(new Dimension(3, 3));

		// centrar
		bCentrar = (JToggleButton) toolBar.add(new JToggleButton(new ImageIcon(
				getClass().getResource("images/centro.gif"), "centrar")));
		
		bCentrar.addActionListener(new ActionListener() {
		
			public void actionPerformed(ActionEvent e) {
				canvas.opNavega = 3;
				canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				updateState();
				}
		});
		
		bCentrar.setSelectedIcon(new ImageIcon(getClass().getResource(
				"images/centro2.gif"), "centrar2"));
		
		bCentrar.setToolTipText("centrar");
		bCentrar.setMargin(insets0);
		bCentrar.getAccessibleContext().setAccessibleName("centrar");
		bAll.add(bCentrar);

		toolBar.addSeparator(new Dimension(3, 3));

		// ajustar
		bAjustar = (JToggleButton) toolBar.add(new JToggleButton(new ImageIcon(
				getClass().getResource("images/ajustar.gif"), "ajustar")));
		
		bAjustar.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				canvas.opNavega = 4;
				canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				updateState();
				}
			});
		
		bAjustar.setSelectedIcon(new ImageIcon(getClass().getResource(
				"images/ajustar2.gif"), "ajustar2"));
		
		bAjustar.setToolTipText("ajustar");
		bAjustar.setMargin(insets0);
		bAjustar.getAccessibleContext().setAccessibleName("ajustar");
		bAll.add(bAjustar);

		toolBar.addSeparator(new Dimension(3, 3));

		// seleccion
		bSeleccion = (JToggleButton) toolBar.add(new JToggleButton(
				new ImageIcon(getClass().getResource(
						"images/informacion22.png"), "seleccion")));
		
		// The info tool uses the default cursor rather than the crosshair used by the zoom tools.
		bSeleccion.addActionListener(new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
			canvas.opNavega = 5;
			canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			updateState();
			}
		});
		
		bSeleccion.setSelectedIcon(new ImageIcon(getClass().getResource(
				"images/informacion22.png"), "seleccion2"));
		
			bSeleccion.setToolTipText("Información del objeto");
		bSeleccion.setMargin(insets0);
		bSeleccion.getAccessibleContext().setAccessibleName("seleccion");
		bAll.add(bSeleccion);

		toolBar.addSeparator(new Dimension(3, 3));

		// drawPoligono
		
		bDibujar = (JToggleButton) toolBar.add(new JToggleButton(new ImageIcon(
				getClass().getResource("images/dibujar22.png"), "dibujar")));
		
		// Switches to drawing mode 6 and sets the static DibujarPoligono.comportamiento to 1. That
		// static value is shared by every object that reads it, not just this frame.
		bDibujar.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {

				// A tree node whose user object is a CapasProyecto must be selected before this
				// tool is pressed. With no such selection only the log line below is skipped.
				TreePath ruta = ventanaVista.arbolVS.tree.getSelectionPath();
				// Each step tolerates null: a missing selection path or a node that is not a
				// DefaultMutableTreeNode leaves dataObj null, and the instanceof test then fails.
				Object nodo = ruta == null ? null : ruta.getLastPathComponent();
				Object dataObj = nodo instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)nodo).getUserObject() : null;
				if (dataObj instanceof CapasProyecto)
					System.out.println("tipoObjeto="+((CapasProyecto)dataObj).tipoObjeto);
				
				canvas.opNavega = 6;		 			
				
				DibujarPoligono.comportamiento = 1;
			
				
				canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				updateState();
				}
			});
		
		bDibujar.setSelectedIcon(new ImageIcon(getClass().getResource(
				"images/dibujar22.png"), "dibujar"));
		
				bDibujar.setToolTipText("Crear Objeto");
		
		
		
		bDibujar.setMargin(insets0);
		bDibujar.getAccessibleContext().setAccessibleName("dibujar");
		bAll.add(bDibujar);
		
		
		// borrarobjeto
		bBorrarObjeto = (JToggleButton) toolBar.add(new JToggleButton(
				new ImageIcon(getClass().getResource("images/delete22.png"),"dibujar")));
		
		// Each press builds a new VS_Edicion, deletes the selected objects through it, and only
		// then redraws, so the canvas shows the result of the deletion.
		bBorrarObjeto.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {			 	
				
			
				canvas.opNavega = 11;				

				//crear objeto ventana edicion, y modificar la seleccion
				VS_Edicion ventanaEdicion = new VS_Edicion (laApl,ventanaVista);
				
				ventanaEdicion.borrarSeleccionados();
									
				canvas.redibujar();
				updateState();
				}
			});
		bBorrarObjeto.setSelectedIcon(new ImageIcon(getClass().getResource("images/delete22.png"),"dibujar"));
		
		bBorrarObjeto.setToolTipText("Borrar Objeto");
		
		bBorrarObjeto.setMargin(insets0);
		bBorrarObjeto.getAccessibleContext().setAccessibleName("dibujar");
		bAll.add(bBorrarObjeto);
		
		
		//inserta vertice
		bInsertarVertice = (JToggleButton) toolBar.add(new JToggleButton(
				new ImageIcon(getClass().getResource("images/insertarVertice24.png"),"dibujar")));
		
		// Enters insert-vertex mode 8 and resets the vertex-editing state: both canvas.puntoSelV
		// and selecFeatures.puntoSelV are cleared, empiezaMV becomes false and estadoMV becomes 0.
		// A point picked under an earlier tool is therefore not carried into this one.
		bInsertarVertice.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {			 	
				
				canvas.opNavega = 8;		 			
				
				canvas.empiezaMV = false;
				
				ventanaVista.selecFeatures.puntoSelV = null;
				canvas.puntoSelV = null;
				canvas.estadoMV =0;
				
								
				canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				updateState();
				}
			});
		
		bInsertarVertice.setSelectedIcon(new ImageIcon(getClass().getResource("images/insertarVertice24.png"),"dibujar"));
		
		bInsertarVertice.setToolTipText("Insertar Vertice");
		
		
		
		bInsertarVertice.setMargin(insets0);
		bInsertarVertice.getAccessibleContext().setAccessibleName("dibujar");
		bAll.add(bInsertarVertice);
		
		
		//borrar vertice
		bBorrarVertice = (JToggleButton) toolBar.add(new JToggleButton(
				new ImageIcon(getClass().getResource("images/borrarVertice24.png"),"dibujar")));
		
		// Mode 9 only changes the mode and cursor. Unlike modes 8 and 10, it leaves the
		// vertex-editing state as it is.
		bBorrarVertice.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {			 	
				
				canvas.opNavega = 9;		 			
				
				canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				updateState();
				}
			});
		
		bBorrarVertice.setSelectedIcon(new ImageIcon(getClass().getResource("images/borrarVertice24.png"),"dibujar"));
		
		bBorrarVertice.setToolTipText("Borrar Vertice");
		
		
		
		bBorrarVertice.setMargin(insets0);
		bBorrarVertice.getAccessibleContext().setAccessibleName("dibujar");
		bAll.add(bBorrarVertice);

		
		//mover vertice
		bMoverVertice = (JToggleButton) toolBar.add(new JToggleButton(
				new ImageIcon(getClass().getResource("images/modificarVertice24.png"),"dibujar")));
		
		// Move-vertex mode 10 performs the same state reset as insert mode 8.
		bMoverVertice.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {			 	
				
					canvas.opNavega = 10;

					canvas.empiezaMV = false;
					
					ventanaVista.selecFeatures.puntoSelV = null;
					canvas.puntoSelV = null;
					canvas.estadoMV =0;
					
									
					canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
					updateState();
				}
			});
		
		bMoverVertice.setSelectedIcon(new ImageIcon(getClass().getResource("images/modificarVertice24.png"),"dibujar"));
		
		bMoverVertice.setToolTipText("Modificar Vertice");
		
		
		
		bMoverVertice.setMargin(insets0);
		bMoverVertice.getAccessibleContext().setAccessibleName("dibujar");
		bAll.add(bMoverVertice);
			

		

		
			// select
			 
			bSeleccionSimple = (JToggleButton) toolBar.add(
					new JToggleButton(new ImageIcon(getClass().getResource("images/seleccionar22.png"),"select")));
			
			// Point selection redraws the canvas straight away and does not call updateState.
			bSeleccionSimple.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			canvas.opNavega = 7;
			canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			canvas.redibujar();
			  }
			 });
			
			bSeleccionSimple.setSelectedIcon(new ImageIcon(getClass().getResource("images/seleccionar22.png"),"select"));
			
			bSeleccionSimple.setToolTipText("Seleccionar Objeto por punto");
			
			
			
			bSeleccionSimple.setMargin(insets0);
			bSeleccionSimple.getAccessibleContext().setAccessibleName("select");
			bAll.add(bSeleccionSimple);
			
			
			
			// borrar selección
						 
			bBorrarSeleccion = (JToggleButton) toolBar.add(
						      new JToggleButton(new ImageIcon(getClass().getResource("images/seleccion2.gif"),"select")));
			// Mode 12 empties all four selection lists together, so no list keeps entries the
			// others have dropped, and then redraws so the highlight disappears.
			bBorrarSeleccion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			
			canvas.opNavega = 12;
						
			ventanaVista.selecFeatures.lstFeature.clear();
			ventanaVista.selecFeatures.lstFeatureSource.clear();
			ventanaVista.selecFeatures.lstFeatureID.clear();
			ventanaVista.selecFeatures.lstNumCapa.clear();
			
			canvas.redibujar();
			}
			});
			
			bBorrarSeleccion.setSelectedIcon(new ImageIcon(getClass().getResource("images/seleccion2.gif"),"select"));	
			bBorrarSeleccion.setToolTipText("Deseleccionar objetos");
			bBorrarSeleccion.setMargin(insets0);
			bBorrarSeleccion.getAccessibleContext().setAccessibleName("select");
			bAll.add(bBorrarSeleccion);
			
			
			
			//slider capas seleccionadas
			jsliderS = new JSlider(JSlider.HORIZONTAL,0,100,70);
			jsliderS.setToolTipText("Modifica la transparencia de las capas seleccionada");
			
			//slider capas no seleccionadas
			jslider = new JSlider(JSlider.HORIZONTAL,0,100,70);
			jslider.setToolTipText("Modifica la transparencia de las capas");
			
			//slider capas orto
			jsliderOrto = new JSlider(JSlider.HORIZONTAL,0,100,100);
			jsliderOrto.setToolTipText("Modifica la transparencia de las capas Raster");
			
			//slider capas WMS
			jsliderWMS = new JSlider(JSlider.HORIZONTAL,0,100,70);
			jsliderWMS.setToolTipText("Modifica la transparencia de las capas WMS");
			
			
			// No listener is attached here, so the box simply holds its own checked state.
			chkCapaSelect = new JCheckBox();
			chkCapaSelect.setToolTipText("Activa la transparencia de las capas seleccionada");
			
			
			// Only the checkbox, jsliderS and jslider are placed on toolBarSl. jsliderOrto and
			// jsliderWMS are created and wired but not added to any toolbar here.
			toolBarSl.add(chkCapaSelect);
			toolBarSl.add(jsliderS);
			toolBarSl.addSeparator(new Dimension(3, 3));
			toolBarSl.add(jslider);
			
			
			
			
			// Starts at 70 to match jslider's initial position.
			listener = new SliderListener(70);
			   
			// MouseListener
			MouseListener mouseListener = new MouseListener();
			jslider.addMouseListener(mouseListener);
			jslider.addChangeListener(listener);
			
			listenerS = new SliderListenerS();
			jsliderS.addMouseListener(mouseListener);
			jsliderS.addChangeListener(listenerS);
			
			listenerOrto = new SliderListenerOrto();
			jsliderOrto.addMouseListener(mouseListener);
			jsliderOrto.addChangeListener(listenerOrto);
			
			listenerWMS = new SliderListenerWMS();
			jsliderWMS.addMouseListener(mouseListener);
			jsliderWMS.addChangeListener(listenerWMS);
			
			
			// The editing tools stay in the toolbar and button group but start hidden, and the
			// view window's edicion flag is set to false to match.
			bDibujar.setVisible(false);
			bBorrarObjeto.setVisible(false);
			bBorrarVertice.setVisible(false);
			bInsertarVertice.setVisible(false);
			bMoverVertice.setVisible(false);
			//ocultar menu edicion en visualización
			
			ventanaVista.edicion = false;
		// The tool bar goes below the canvas and the slider bar above it.
		getContentPane().add(toolBar,BorderLayout.SOUTH);
		
		getContentPane().add(toolBarSl,BorderLayout.NORTH);
		

	} //Fin Crear barra
	/**
	 * Handles only mouse release. Every slider it is attached to triggers a full canvas redraw
	 * when the drag ends.
	 */
	class MouseListener extends MouseAdapter{
		public void mouseReleased(MouseEvent evt){
			
			canvas.redibujar();
			}
		}

	  /**
	   * The valor passed to the constructor is overwritten on the first change event.
	   */
	  class SliderListener implements ChangeListener {
		  
		    JLabel tf;
		    float valor;
		    public SliderListener(float k) {
		    	this.valor = k;
		      }
		    /**
		     * The source is cast to JSlider, and its int value from 0 to 100 is widened to float.
		     * For example, 35 becomes 35.0f in both valor and valorSlide. This runs for every
		     * intermediate value while dragging.
		     */
		    public void stateChanged(ChangeEvent e) {
		    	
		      valor = (float)((JSlider)e.getSource()).getValue();
		      valorSlide = valor;
		     
		    System.out.println("valor slider="+valor);
		    }
		  }
  
  
		  
  
	  /**
	   * Same pattern as SliderListener, but it writes valorSlideS and has no starting value.
	   */
	  class SliderListenerS implements ChangeListener {
		  
			    JLabel tf;
			    float valor;
			    public SliderListenerS() {
			      }
			    public void stateChanged(ChangeEvent e) {
			    	
			      valor = (float)((JSlider)e.getSource()).getValue();
			      valorSlideS = valor;
			     
			    System.out.println("valor slider="+valor);
			    }
			  }
	  
	  /**
	   * Writes valorSlideOrto from jsliderOrto, whose range is 0 to 100 and whose default is 100.
	   */
	  class SliderListenerOrto implements ChangeListener {
		  
		    JLabel tf;
		    float valor;
		    public SliderListenerOrto() {
		      }
		    public void stateChanged(ChangeEvent e) {
		    	
		      valor = (float)((JSlider)e.getSource()).getValue();
		      valorSlideOrto = valor;
		     
		    System.out.println("valor slider="+valor);
		    }
		  }
	  
	  /**
	   * Writes valorSlideWMS from jsliderWMS using the same cast and widening as the other
	   * listeners.
	   */
	  class SliderListenerWMS implements ChangeListener {
		  
		    JLabel tf;
		    float valor;
		    public SliderListenerWMS() {
		      }
		    public void stateChanged(ChangeEvent e) {
		    	
		      valor = (float)((JSlider)e.getSource()).getValue();
		      valorSlideWMS = valor;
		     
		    System.out.println("valor slider="+valor);
		    }
		  }
  
	 
  
	}
