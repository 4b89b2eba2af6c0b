/*
 * Shows the attributes of one map feature in an internal window as a two-column attribute/value
 * table, and in edit mode writes changed values back to the feature's layer inside a GeoTools
 * transaction. The constructor copies the feature's simple-typed properties into the parallel
 * lists lstColumnas and lstDatos and builds the table from them. It then adds a toolbar whose
 * buttons print the table, open a topological crossing window, zoom the map view to the feature's
 * bounds, or save edits. The window is its own layout manager, stretching the table's scroll pane
 * over the panel, and its own Printable, drawing the table on a single page. run() is shared by
 * several threads and picks its work by checking which thread field holds the current thread.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureStore;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.opengis.feature.Feature;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.PropertyType;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.Id;
import org.opengis.geometry.BoundingBox;
import org.postgis.MultiPolygon;
import org.postgis.PGgeometry;
import org.postgis.Polygon;

/**
 * Implements LayoutManager so that miPanel is sized by layoutContainer, Printable so that a
 * PrinterJob calls print, and Runnable so that the motor and print threads run run().
 */
class VS_InfoFeature extends JInternalFrame implements LayoutManager,InternalFrameListener,Runnable,ImageObserver,Printable {
// VARIABLES
	private Image imagen; // Imagen
	private StringBuffer laImagen;
	private StringBuffer codigo;
	private String elCodigo;
	private String laTabla; // Tabla a consultar
	private String elSistema;
	/**
	 * Row key used by leerDatos in its query, where it is compared with the gid column.
	 */
	int elMslink;

	boolean cargado;
	int progreso;

	Dimension d;
	/**
	 * A zero size, returned as both the preferred and the minimum layout size, so the panel asks
	 * for no space of its own and takes whatever its container gives it.
	 */
	Dimension origen = new Dimension(0,0);
	Thread motor;
	Thread imprimirThread;
	Image dobleBuf;
	Graphics CG;

	JPanel miPanel;
	JButton botonUE;
	JButton pdfButton;

	/**
	 * Supplies the icons, the database connection, the layered pane that holds child windows and
	 * the check that tells whether a tree node is ticked.
	 */
	aplicacion laApl;

	String tipoExp,codigoExp,codigoExpIU,titulo,ano,exp,subexp,pgou98,pgou85,avance,
			aprobINI,aprobPROV,aprobDEF,boibAvance,boibINI,boibDEF,
			cargaHDPUT,tipoCarga,entregado,
			codigo_acuerdo,nombre_acuerdo,fecha_acuerdo,codigoParcela;

	JLabel lbTipoExp,lbCodigoExp,lbFechaAlta,lbTitulo;
	JLabel lbTitularActual,lbRepresentanteActual,lbParteInteresada,lbClase;
	JLabel lbObservaciones,lbDireccion,lbComAdr,lbCodigoParcela;

	JTextField txtTipoExp = new JTextField();
	JTextField txtDescrip = new JTextField();
	JTextField txtCodigoExp = new JTextField();
	JTextField txtFechaAlta = new JTextField();
	JTextField txtTitulo = new JTextField();
	JTextField txtTitularActual = new JTextField();
	JTextField txtRepresentanteActual = new JTextField();
	JTextField txtParteInteresada = new JTextField();
	JTextField txtClase = new JTextField();
	JTextField txtClaseDescr = new JTextField();
	JTextField txtObservaciones = new JTextField();
	JTextField txtDireccion = new JTextField();
	JTextField txtComAdr = new JTextField();
	JTextField txtCodigoParcela = new JTextField();

	TableModel dataModel;
	JTable tableTramites;
	JScrollPane scrollpaneTramites;

	/**
	 * One row per kept feature property, with the name in column 0 and the value in column 1.
	 */
	Object [][] contenido;
	/**
	 * The headers "Atributos" and "Datos" are also how modificarFeature finds its columns, so
	 * renaming them breaks saving.
	 */
	String []nombresColumna;

	PGgeometry geom;
	PGgeometry laGeom;
	MultiPolygon mpl;
	Polygon pl;


    // Insets para ToolBar
    public final static Insets insets0 = new Insets (0,0,0,0);
    public final static Insets insets1 = new Insets (0,0,24,24);

    // Barra de herramientas
    JToolBar toolBar;
    
	// Para consulta SQL
	ConsultaPostgis cpg;

	/**
	 * run() executes its zoom branch only when the current thread is the one stored here.
	 */
	Thread rangoThread;

	boolean expMultipoligono = true;

    /**
     * lstColumnas and lstDatos are parallel: the name at index n belongs to the value at index n,
     * and both must be appended together.
     */
    ArrayList lstColumnas = new ArrayList();
    ArrayList lstDatos = new ArrayList();
    ArrayList lstTramites = new ArrayList();
    ArrayList lstEntradas = new ArrayList();
    ArrayList lstPropuestas = new ArrayList();
    ArrayList lstResultados = new ArrayList();
    ArrayList lstGid = new ArrayList();

    ArrayList lstTramitesDescr = new ArrayList();
    ArrayList lstPropuestasDescr = new ArrayList();
    ArrayList lstResultadosDescr = new ArrayList();
    Feature feature;
	SimpleFeatureSource simpleFeatureSource;
    /**
     * The feature's bounds, set by leerDatosFeature; localizar and run use its corners for the
     * bounding-box queries, so it must be read before either runs.
     */
    BoundingBox box; 

    VS_VentanaVista ventanaVista;
    /**
     * A new transaction is created for each save and is closed in a finally block whether the save
     * commits or rolls back.
     */
    DefaultTransaction transaction;
    String nombreCapa;


// METODOS
	// CONSTRUCTOR
	VS_InfoFeature(aplicacion laApl,VS_VentanaVista ventanaVista, Feature feature,SimpleFeatureSource simpleFeatureSource,String nombreCapa) {
		this.feature=feature;
		this.laApl = laApl;
		this.ventanaVista=ventanaVista;
        this.simpleFeatureSource = simpleFeatureSource;
        this.nombreCapa=nombreCapa;
		cargado = false;
		progreso = 0;

		// At this point neither imprimirThread nor rangoThread holds this thread, so run() on it
		// only lowers the thread's priority.
		motor = new Thread(this);
		motor.start(); // Arrancar hilo

		System.out.println("Entrada: select * from "+laTabla+" where gid=" + elMslink );

// Menu
		JMenuBar menu = new JMenuBar();
		JMenu mArchivo = new JMenu("Archivo");
		JMenu mTopologia = new JMenu("Topología");

        // Mostrar Expediente como PDF
        JMenuItem mVerExpediente = new JMenuItem("Ver Expediente en PDF");
        mVerExpediente.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            }
          }
        );

        // Imprimir
        JMenuItem mImprimir = new JMenuItem("Imprimir");
        mImprimir.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              System.out.println("Imprimiendo");
              imprimir();
			  // The new thread's target is motor, and Thread.run passes control on to motor's own
			  // target, this window, so run() executes with imprimirThread as the current thread
			  // and takes its print branch.
			  imprimirThread = new Thread(motor,"imprimiendo");
			  imprimirThread.start();
            }
          }
        );

        menu.add(mArchivo);
        mArchivo.add(mImprimir);

        this.setJMenuBar(menu);

        // Panel del Interno
        miPanel = new JPanel();
		// layoutContainer positions scrollpaneTramites, which is created further down and added
		// before the window is shown.
		miPanel.setLayout(this);

		getContentPane().add(miPanel);
		addInternalFrameListener(this); // Listener

// Leer datos de capa ... 
	System.out.println("Constructor");
	// Must run before the table is built, because the row count of contenido is taken from
	// lstColumnas.size().
	leerDatosFeature();
// fin Leer 

        // Crear Tabla de datos generales
        contenido = new Object [lstColumnas.size()][2];
        nombresColumna = new String [2];
        nombresColumna[0] = "Atributos";
        nombresColumna[1] = "Datos";

        for(int n = 0;n<lstColumnas.size();n++) {
            System.out.println("n="+n);
            contenido[n][0] = lstColumnas.get(n);
            contenido[n][1] = lstDatos.get(n);
        }
            
        tableTramites = new JTable(contenido,nombresColumna);
        new DefaultTableModel(){
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
        };
		    
		tableTramites.setDefaultRenderer(Object.class, new CeldaRenderer());
        // Outside edit mode the whole table is disabled, so its cells cannot be edited; this
        // matches the save button being hidden in that mode.
        if (ventanaVista.edicion==false) tableTramites.setEnabled(false);
		scrollpaneTramites = new JScrollPane(tableTramites);

		miPanel.add(scrollpaneTramites);

		// Enlace a PDF
		pdfButton = new JButton(laApl.loadImageIcon("images/docPDF.png","pdf"));
		pdfButton.setToolTipText("Enlace a PDF");
		pdfButton.setEnabled(false);

		    miPanel.add(pdfButton);

// Barra de botones
	crearBarraBotones();    

	this.show();

	}

// fin constructor
	public void modificarFeature(){
		// Guardar en la capa los valores editados en la tabla
        SimpleFeature featureS = (SimpleFeature)feature;
        SimpleFeatureSource simpleFeatureSource2 = simpleFeatureSource;


        try {
            transaction = new DefaultTransaction("Modificar Feature");
            FeatureStore featureStore = (FeatureStore) simpleFeatureSource2;
            // Binding the store to the transaction stages the modification until commit, so a
            // failure can be rolled back without partial writes.
            featureStore.setTransaction(transaction);

            System.out.println("pasa escribir 5");
            
            // The id filter selects only the feature with this identifier, so the update touches
            // that single feature.
            String id = feature.getIdentifier().toString();
            FilterFactory ff = CommonFactoryFinder.getFilterFactory( GeoTools.getDefaultHints() );
            Id filter = ff.id( Collections.singleton(ff.featureId(id)));
            SimpleFeatureType esquema= (SimpleFeatureType) featureStore.getSchema();          
			// Stops any cell still being edited so its typed value reaches the model; otherwise
			// the last edit would be read as its old value.
			if (tableTramites.isEditing()) tableTramites.getCellEditor().stopCellEditing();
			int nFilas = tableTramites.getRowCount();
			int nCols =tableTramites.getColumnCount();
            Object[] valores;
            int col1=0,col2=0;
            
            // Columns are found by header name rather than by position, so saving still works if
            // the user has dragged the columns into another order.
            for(int i=0;i<nCols;i++){
                if (tableTramites.getColumnName(i).equals("Atributos")){
                col1=i;
                }
                if (tableTramites.getColumnName(i).equals("Datos")){
                col2=i;
                }
            }
            
            // One descriptor and one value per row, in the same order; a row whose name is not in
            // the schema gets a null descriptor.
            AttributeDescriptor[] attributeDescriptors = new AttributeDescriptor[nFilas];
            valores = new Object[nFilas];
            for (int i=0;i<nFilas;i++){
                System.out.println("campo:"+tableTramites.getValueAt(i, 0)+","+tableTramites.getValueAt(i,1));                
                attributeDescriptors[i]=esquema.getDescriptor(tableTramites.getValueAt(i, col1).toString());
                valores[i]=tableTramites.getValueAt(i, col2);
            }

            try {    

            	// Writes all rows' values to the filtered feature in one call; commit persists
            	// them, any failure is printed and rolled back, and the success dialog appears
            	// only after a commit.
            	featureStore.modifyFeatures( attributeDescriptors,valores,filter);
     	       	transaction.commit();
                JOptionPane.showMessageDialog(null, "Se ha guardado los cambios correctamente");
            } catch (Exception problem) {
                
            	problem.printStackTrace();
                transaction.rollback();
            } finally{
                transaction.close();
            }

        } catch (IOException iOException) {
        	System.out.println("IO expcion creando tabla="+iOException); 
        }

	}
	
	// leer datos basicos de la capa
	public void leerDatosFeature(){

		// Leer propiedades
		Object prop[]=feature.getValue().toArray();
		for(int t=0; t<prop.length;t++){
            System.out.println(((Property)prop[t]).getName());
            System.out.println(((Property)prop[t]).getValue());
            PropertyType property=((Property)prop[t]).getType();
            // Only Double, Integer, String and Boolean attributes are kept; geometries and other
            // types such as dates never reach the table and so are never saved back.
            if(property.getBinding()==Double.class||property.getBinding()==Integer.class
                    ||property.getBinding()==String.class||property.getBinding()==Boolean.class){
                lstColumnas.add(((Property)prop[t]).getName());
                lstDatos.add(((Property)prop[t]).getValue());

            }
        }
		box= feature.getBounds();
	}

	// CrearBarraDeBotones
	public void crearBarraBotones(){
        JButton btImprimir,btVerPDF,btVistaZoom,btTopoCortes,btCambiar;
        // Barra de Herramientas
        toolBar = new JToolBar();

        // Imprimir
        btImprimir = (JButton)toolBar.add(
          new JButton(laApl.loadImageIcon("images/impresora24.png","Expedientes afectados"))
        );

        btImprimir.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
			  // Uses the window itself as the Runnable, so run() sees imprimirThread as the
			  // current thread and opens the print dialog off the event thread.
			  imprimirThread = new Thread(VS_InfoFeature.this,"imprimiendo");
			  imprimirThread.start();
            }
          }
        );
        btImprimir.setToolTipText("Imprimir ficha");
        btImprimir.setMargin(insets0);
        btImprimir.getAccessibleContext().setAccessibleName("topoexp");


		toolBar.addSeparator(new Dimension(3,3)); // (X,Y)

        // Ver PDF
        btVerPDF = (JButton)toolBar.add(
          new JButton(laApl.loadImageIcon("images/pdf24.png","Expedientes afectados"))
        );

        btVerPDF.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

            }
          }
        );
        btVerPDF.setEnabled(false);
        btVerPDF.setToolTipText("Ver enlace a PDF");
        btVerPDF.setMargin(insets0);
        btVerPDF.getAccessibleContext().setAccessibleName("topoexp");

        // Cruce topológico
		toolBar.addSeparator(new Dimension(10,3)); // (X,Y)

        btTopoCortes = (JButton)toolBar.add(
          new JButton(laApl.loadImageIcon("images/cruceTopo22.png","Capas Proyecto afectadas"))
        );

        btTopoCortes.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Opens a crossing window for the same feature, source and layer, placed on layer
                // 1 of the application's layered pane; a vetoed selection is ignored.
                VS_CruceTopologia vst = new VS_CruceTopologia(laApl,ventanaVista,feature,simpleFeatureSource,nombreCapa);
                int n=1;
                vst.setClosable(true);
                vst.setResizable(true);
                vst.setIconifiable(true);
                vst.setOpaque(true);
                vst.setTitle("Cruce Topológico: "+nombreCapa);
                laApl.lc2.add(vst,new Integer(n));
                try{
                    vst.setSelected(true);
                    }catch(PropertyVetoException ex){}
            }
          }
        );


        btTopoCortes.setToolTipText("<html>Capas afectadas por<br/><b>Cruce Topológico</b>");
        btTopoCortes.setMargin(insets0);
        btTopoCortes.getAccessibleContext().setAccessibleName("topoexp");

        // Zoom
		toolBar.addSeparator(new Dimension(3,3)); // (X,Y)

        btVistaZoom = (JButton)toolBar.add(
          new JButton(laApl.loadImageIcon("images/zoomVista24.png","Zoom a la vista"))
        );

        btVistaZoom.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
             localizar();

            }
          }
        );

        btVistaZoom.setToolTipText("Zoom a la vista");
        btVistaZoom.setMargin(insets0);
        btVistaZoom.getAccessibleContext().setAccessibleName("zoomvista");

        // Cambiar info
		toolBar.addSeparator(new Dimension(3,3)); // (X,Y)

        btCambiar = (JButton)toolBar.add(
          new JButton(laApl.loadImageIcon("images/bdChange22.png","cambiar"))
        );

        btCambiar.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            modificarFeature();
            }
          }
        );

        btCambiar.setToolTipText("Guardar cambios");
        btCambiar.setMargin(insets0);
        btCambiar.getAccessibleContext().setAccessibleName("cambiar");
// el boton de guardar solo es visible en modo edicion
        if(ventanaVista.edicion==true){
        	btCambiar.setVisible(true);
        }
        	else{
            	btCambiar.setVisible(false);

        }

        // The toolbar goes north in the content pane's BorderLayout, while miPanel was added with
        // the default constraint and fills the centre.
        getContentPane().add(toolBar,BorderLayout.NORTH);
	}

	public void imprimir() {
		System.out.println("Imprime");
		PrinterJob pj = PrinterJob.getPrinterJob();
		Paper paper = new Paper();
		// The imageable area starts at the paper origin and measures 548 by 775 points at 1/72
		// inch, and print receives these sizes through its PageFormat.
		paper.setImageableArea(0,0,548,775);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		pf.setOrientation(PageFormat.PORTRAIT);
		pj.setPrintable(this,pf);
		// printDialog returns false when the user cancels, and then nothing is printed.
		if (pj.printDialog()) {
			try{
				pj.print();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	//funcion para centrar en el marco seleccionado
	public void localizar(){
		System.out.println("pasa1");
		try {
                // Selects the map window first so that it is the active frame when its canvas is
                // redrawn; a vetoed selection is ignored.
                ventanaVista.setSelected(true);
			} catch(PropertyVetoException ex){}
		// Row 0 is the tree root, so the walk starts at the node after it and continues in
		// preorder through getNextNode until null.
		DefaultMutableTreeNode nodo = ((DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent()).getNextNode();
		VS_BBOXGeometrias2 geometria = new VS_BBOXGeometrias2(laApl,ventanaVista);
        while (nodo != null) { // Recorrer Árbol
			if (nodo.isLeaf()) { // Leer datos capa seleccionada
				CapasProyecto cp = (CapasProyecto)nodo.getUserObject();
 				// Only leaf nodes that are ticked in the tree and have layer type 0 (vector
 				// layers) are queried.
 				if (laApl.esNodoCheck(nodo,ventanaVista.arbolVS.tree)) {
                     // Seleccion SOLO de Capas Vectoriales
                     if (cp.tipoCapa == 0) {
                        // Crear Objeto BBOXGeometrias  con todos los objetos dentro del área seleccionada
                            geometria.setPropiedades(cp.infoServidor,nodo,cp.numCapa,cp.nombreCapa,cp.tabla,cp.filtro,cp.color,cp.colorRelleno,
                            		cp.esRelleno,cp.transpRelleno,cp.transpLinea,
                                                     cp.gradiente,cp.grosor,cp.estilo,cp.etiquetado,cp);
                            // The box corners are passed as minX, maxY, maxX, minY, that is
                            // upper-left then lower-right.
                            geometria.consultaBBOX(box.getMinX(),box.getMaxY(),box.getMaxX(),box.getMinY());
                    }
                 }
  			}

			nodo = nodo.getNextNode();
  		}

		geometria.ajustarRango=true;
		ventanaVista.ventanaG.canvas.cargarSeleccion(geometria);
		ventanaVista.ventanaG.canvas.redibujar();
	}
	
	/**
	 * Reads the column names of laTabla from JDBC metadata, then one row whose gid equals
	 * elMslink, and appends to the same parallel lists as leerDatosFeature.
	 */
	public void leerDatos() {
		Statement rstSet;

        String columna = null;
        int numColumna = 1;
		ResultSet rs = null;
        ResultSet rsCol = null;

		try {
	        rstSet = laApl.connActual.createStatement();
            DatabaseMetaData datos = laApl.connActual.getMetaData();
            rsCol = datos.getColumns(null,null,laTabla,null);
            System.out.println("sigue 2");

            while(rsCol.next()){
                columna = rsCol.getString("COLUMN_NAME");
                lstColumnas.add(columna);
                System.out.println(columna);
            // numColumna starts at 1 and rises once per column, so for three columns it ends at 4
            // and the loop below reads indexes 1 to 3, matching JDBC's 1-based columns.
            numColumna++;

            }

	        rs = rstSet.executeQuery("select * from "+laTabla+" where gid="+elMslink);
		System.out.println("select * from "+laTabla+" where the_geom="+laGeom);
			
	        // The result of next() is not checked; if no row matches, getObject throws an
	        // SQLException, which the handler below catches.
	        rs.next();

        for(int n=1;n<numColumna;n++){
            Object datoCol = rs.getObject(n);
            lstDatos.add(datoCol);
      	  }

            System.out.println("Query correcto");

		} catch(SQLException e){
			System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());
			this.setVisible(true);
		} catch (Exception ex){}

	}


// (Interfaces) *****************************************************************************************************************************
// InternalFrameListener INTERFACE

	// ABRIR VENTANA
	public void internalFrameOpened(InternalFrameEvent event) {
	}

	// CERRANDO VENTANA
	public void internalFrameClosing(InternalFrameEvent event) {
		System.out.println("Frame Closing");
		// Disposing on closing removes the frame, so internalFrameClosed follows.
		dispose();
	}

	// MINIMIZAR VENTANA
	public void internalFrameIconified(InternalFrameEvent event) {
	}

	// RESTAURAR VENTANA
	public void internalFrameDeiconified(InternalFrameEvent event) {
	}

	// CERRAR YA LA VENTANA
	public void internalFrameClosed(InternalFrameEvent event) {
		System.out.println("Frame closed");
	}

	// ACTIVAR VENTANA
	public void internalFrameActivated(InternalFrameEvent event) {
		System.out.println("Frame Activado");
	}

	// DESACTIVAR VENTANA
	public void internalFrameDeactivated(InternalFrameEvent event) {

	}

// PAINT ************************************************************************************************************************************
	public void paint(Graphics g) {
		super.paint(g);
		g.setFont(new Font("Arial",Font.BOLD,12));

		g.dispose();
	}

	// PRINTABLE **************************************************************************************************************************
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		// Only page index 0 exists; every later index returns NO_SUCH_PAGE, which ends the job
		// after one page.
		if (pageIndex>=1) {
			return Printable.NO_SUCH_PAGE;
		}
		Graphics2D g2d = (Graphics2D)g;
		Dimension dim = this.getSize();
		double escalaX = pf.getImageableWidth()/dim.width;
		double escalaY = pf.getImageableHeight()/dim.height;
		double escala = Math.min(escalaX,escalaY);
		// The translation is applied in the already scaled space, so on the page the table starts
		// at 60×0.8 = 48 and 90×0.8 = 72 points.
		g2d.scale(0.8,0.8);
		g2d.translate(60,90);
		// Only the table is drawn, not the toolbar or the window frame.
		this.tableTramites.printAll(g2d);
		g2d.dispose();
		g.dispose();
		return Printable.PAGE_EXISTS;
	}

	// IMAGE OBSERVER *********************************************************************************************************************
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		// Seguir recibiendo avisos hasta que la imagen este completa
		if (((infoflags&ALLBITS)==0)) {
			return true;
		}
		return false;
	}


// LAYOUT MANAGER ***********************************************************************************************
	// PREFERRED LAYOUT
	public Dimension preferredLayoutSize(Container miContainer) {
		return origen;
	}

	// MINIMUM LAYOUT
	public Dimension minimumLayoutSize(Container miContainer) {
		return origen;
	}

	// ADD LAYOUT COMPONENT
	public void addLayoutComponent(String name,Component comp) {
	}

	// REMOVE LAYOUT COMPONENT
	public void removeLayoutComponent(Component comp) {
	}

 // LAYOUT CONTAINER ********************************************************************************
	public void layoutContainer(Container laVentana) {
		// Only the container's width and height are used. Example: a 400 by 300 panel gives the
		// scroll pane bounds 4, 4, 392, 292.
		Rectangle r = laVentana.getBounds();
		int altoTabla = 150;
		int extra = 4;
		scrollpaneTramites.setBounds(extra,extra,r.width-2*extra,r.height-2*extra);
	}

// RUN **********************************************************************************************************
  	public void run() {
    	// This runs on every thread that enters run(), but it always changes the priority of
    	// motor.
    	motor.setPriority(Thread.MIN_PRIORITY);


    	// The branches are chosen by thread identity, so a thread that matches neither field does
    	// nothing more.
    	if (imprimirThread == Thread.currentThread()) {
					System.out.println("imprimendo2");
					imprimir();
						System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
      	}

  		// Repeats the tree walk and bounding-box query of localizar, for the thread stored in
  		// rangoThread.
  		if (rangoThread == Thread.currentThread()) {
        	try {
                ventanaVista.setSelected(true);
			} catch(PropertyVetoException ex){}
			// Leer Árbol de VS
			DefaultMutableTreeNode nodo = ((DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent()).getNextNode();
			VS_BBOXGeometrias2 geometria = new VS_BBOXGeometrias2(laApl,ventanaVista);

        while (nodo != null) { // Recorrer Árbol
			if (nodo.isLeaf()) { // Leer datos capa seleccionada
				CapasProyecto cp = (CapasProyecto)nodo.getUserObject();
 				if (laApl.esNodoCheck(nodo,ventanaVista.arbolVS.tree)) {
                     // Seleccion SOLO de Capas Vectoriales
                     if (cp.tipoCapa == 0) {
                        // Crear Objeto BBOXGeometrias  con todos los objetos dentro del área seleccionada
                            geometria.setPropiedades(cp.infoServidor,nodo,cp.numCapa,cp.nombreCapa,cp.tabla,cp.filtro,cp.color,cp.colorRelleno,
                            		cp.esRelleno,cp.transpRelleno,cp.transpLinea,
                                                     cp.gradiente,cp.grosor,cp.estilo,cp.etiquetado,cp);
                            geometria.consultaBBOX(box.getMinX(),box.getMaxY(),box.getMaxX(),box.getMinY());
                    }
                 }
  			}

			nodo = nodo.getNextNode();
  		}

			geometria.ajustarRango=true;
			ventanaVista.ventanaG.canvas.cargarSeleccion(geometria);
			ventanaVista.ventanaG.canvas.redibujar();

		}



    }

/**
 * A single renderer instance is shared by every cell in the table.
 */
class CeldaRenderer extends DefaultTableCellRenderer {

		public CeldaRenderer(){
			super();
		}

		/**
		 * Both branches set both colours on each call; otherwise a cell would keep the colours of
		 * the cell painted before it, because the renderer is reused.
		 */
		public Component getTableCellRendererComponent(JTable tabla,Object value,boolean seleccion,boolean focused,int fila,int columna){

			// Columna de atributos con fondo propio
			if (columna==0) {
				setForeground(java.awt.Color.black);
				setBackground(new Color(245,245,255));
			} else {
				setForeground(new Color(80,80,80));
				setBackground(java.awt.Color.white);
			}

			// The superclass applies the colours set above only to unselected cells; selected
			// cells still take the table's selection colours.
			return super.getTableCellRendererComponent(tabla,value,seleccion,focused,fila,columna);
		}
	}

}
