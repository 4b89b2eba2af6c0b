/*
 * Shows a read-only card for one expedient row, chosen by table name and gid, inside an internal
 * frame that places its own fields and can print itself. The constructor starts a repaint thread,
 * reads the row and its geometry with leerDatos, then calls leer_PGOU or leer_PGOU2 once per
 * planning layer. Each of those calls intersects the expedient polygon with each candidate polygon
 * of that layer in scaled integer coordinates, and appends the ones that pass a size test to
 * parallel lists that then fill the JTable. leerDatos must run first, because the layer queries
 * read pl, mpl and expMultipoligono. Zooming and printing each start a new thread on this frame,
 * and run picks its work by comparing the current thread with rangoThread and imprimirThread.
 */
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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.TableModel;

import org.postgis.LinearRing;
import org.postgis.MultiPolygon;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgis.Polygon;

/**
 * The frame is its own LayoutManager for miPanel, its own Runnable for the repaint, zoom and print
 * threads, and its own Printable for the print job.
 */
class fichaExpedientesGN extends JInternalFrame implements LayoutManager, InternalFrameListener, Runnable, ImageObserver, Printable {
	private Image imagen;
	private StringBuffer laImagen;
	private StringBuffer codigo;
	private String elCodigo;
	private String laTabla;
	private String elSistema;
	
	/** Identificador del expediente. Mslink en las tablas genéricas de ficha.
	 */ 
	int elMslink;
	/** <i>false</i> cuando no se ha cargado la información necesaria a mostrar, <i>true</i> cuando ya está cargada.
	*/
	boolean cargado;
	/** Valor del proceso de carga.
	*/
	int progreso;
	Dimension d;
	/**
	 * Returned as both the preferred and the minimum size of miPanel. The panel therefore asks
	 * nothing of its parent and takes whatever space the content pane gives it.
	 */
	Dimension origen = new Dimension(0,0);
	/**
	 * Started first thing in the constructor, so the repaint loop in run is already running while
	 * the data is still being read.
	 */
	Thread motor;
	/**
	 * Created anew by each print request. run compares it with the current thread to decide
	 * whether to print.
	 */
	Thread imprimirThread;
	Image dobleBuf;
	Graphics CG;
	JPanel miPanel;
	
	JButton botonUE;
	JButton pdfButton;
	/**
	 * Supplies the database connection, the icon loader, the main view and the layer list that the
	 * methods below use.
	 */
	aplicacion laApl;

	
	String tipoExp;
	String codigoExp;
	String codigoExpIU;
	String titulo;
	String ano;
	String exp;
	String subexp;
	String pgou98;
	String pgou85;
	String avance;
	String aprobINI;
	String aprobPROV;
	String aprobDEF;
	String boibAvance;
	String boibINI;
	String boibDEF;
	String cargaHDPUT;
	String tipoCarga;
	String entregado;
	String codigo_acuerdo;
	String nombre_acuerdo;
	String fecha_acuerdo;
	String codigoParcela;

		
	JTextField txtTipoExp = new JTextField();//$NON-NLS-1$
	JTextField txtCodigoExp = new JTextField();//$NON-NLS-1$
	JTextField txtFechaAlta = new JTextField();//$NON-NLS-1$
	JTextField txtTitulo = new JTextField();//$NON-NLS-1$
	JTextField txtSTramite = new JTextField();//$NON-NLS-1$
	JTextField txtCodigoAcuerdo = new JTextField();//$NON-NLS-1$
	JTextField txtNombreAcuerdo = new JTextField();//$NON-NLS-1$
	JTextField txtFechaAcuerdo = new JTextField();//$NON-NLS-1$
	JTextField txtTitularActual = new JTextField();//$NON-NLS-1$
	JTextField txtRepresentanteActual = new JTextField();//$NON-NLS-1$
	JTextField txtParteInteresada = new JTextField();//$NON-NLS-1$
	JTextField txtObservaciones = new JTextField();//$NON-NLS-1$
	
	JTextField txtDireccion = new JTextField();//$NON-NLS-1$
	JTextField txtCodigoParcela = new JTextField();//$NON-NLS-1$
	JTextField txtTipoCarga = new JTextField();//$NON-NLS-1$
	JTextField txtEntregado = new JTextField();//$NON-NLS-1$
	
	
	/**
	 * The six lst lists are parallel: leer_PGOU and leer_PGOU2 append one entry to each of them
	 * for every accepted planning entity, so index i of each list describes the same entity.
	 */
	ArrayList lstTablaEntidad=new ArrayList();
	ArrayList lstGidEntidad=new ArrayList();
	ArrayList lstNombreEntidad=new ArrayList();
	ArrayList lstCodigo=new ArrayList();
	ArrayList lstArea=new ArrayList();
	ArrayList lstAreaInterseccion=new ArrayList();
	
	
	TableModel dataModel;
  	JTable tablePGOU;
	JScrollPane scrollpanePGOU;
	/**
	 * One row per accepted entity and four text columns, built from the parallel lists once all
	 * layer reads have finished.
	 */
	Object[][] contenido;
	String[] nombresColumna;

	
	/**
	 * Geometry of the expedient row, filled by leerDatos. When the row is a multipolygon, pl holds
	 * only its first polygon, and that polygon is what gets intersected and zoomed.
	 */
	PGgeometry geom ;
	MultiPolygon mpl;
	Polygon pl;
	

	/**
	 * Zero margins given to every toolbar button so the icons sit tight.
	 */
	public static final Insets insets0 = new Insets(0, 0, 0, 0);
	public static final Insets insets1 = new Insets(0, 0, 24, 24);
	
	
	
	JToolBar toolBar;
	
	/**
	 * Holds the envelope query built by localizar. run reads its x1, y1, x2 and y2 bounds on
	 * rangoThread.
	 */
	ConsultaPostgis cpg;
	/**
	 * Created by localizar. run compares it with the current thread to decide whether to load
	 * layers into the main view.
	 */
	Thread rangoThread;
	
	/**
	 * Set by leerDatos. It picks whether the layer queries embed the whole multipolygon or the
	 * single polygon.
	 */
	boolean expMultipoligono=true;
	

	/**
	 * Constructor de la ficha del expediente
	*/
	fichaExpedientesGN(aplicacion ap,String c,int ms) {
		laApl=ap;
		laTabla=c;
		elMslink=ms;
		cargado = false;
		progreso=0;
		// The thread starts before any component exists. Its run only repaints until cargado turns
		// true, so starting it early is harmless.
		motor=new Thread(this); 
		motor.start();
		
		//el menú de la ventana
	  	//creamos la barra de menu
	  
		JMenuBar bar=new JMenuBar();
		JMenu archivo=new JMenu("Archivo");
		JMenu topologia=new JMenu("Topología");
	  	//hacemos los items del menu Archivo
	  	JMenuItem listado=new JMenuItem("Ver Expediente en PDF");
	  	listado.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
      }});
		JMenuItem imprimir=new JMenuItem("Imprimir");
	  	imprimir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					
					// The frame is passed as the Runnable, so this.run() runs while
					// currentThread is imprimirThread, and run() takes the printing branch. motor
					// is not used: it ends once the frame is loaded, and an ended Thread runs
					// nothing.
					imprimirThread = new Thread(fichaExpedientesGN.this,"imprimiendo");
					imprimirThread.start();
					
      }});
      bar.add(archivo);
	  bar.add(topologia);
	  archivo.add(listado);
		archivo.add(imprimir);
		setJMenuBar(bar);
		
		// Passing this as the layout means layoutContainer gives every field fixed pixel bounds.
		// No constraint is given here, so the content pane's default border layout puts the panel
		// in the centre.
		miPanel=new JPanel();
		miPanel.setLayout(this);
		getContentPane().add(miPanel);
		this.addInternalFrameListener(this);
		System.out.println("Constructor");
		// Must come before the leer_PGOU calls, which need the geometry this sets. On a failure
		// the fields stay empty and pl may stay null.
		leerDatos();
		
		
    txtTipoExp.setFont(new Font("Arial",Font.PLAIN,10));//$NON-NLS-1$
    txtTipoExp.setBackground(Color.white);
		txtTipoExp.setEditable(false);
    miPanel.add(txtTipoExp);
        
		txtCodigoExp.setFont(new Font("Arial",Font.PLAIN,10));//$NON-NLS-1$
		txtCodigoExp.setBackground(Color.white);
		txtCodigoExp.setEditable(false);
        miPanel.add(txtCodigoExp);
        
		txtFechaAlta.setFont(new Font("Arial",Font.PLAIN,10));//$NON-NLS-1$
		txtFechaAlta.setBackground(Color.white);
		txtFechaAlta.setEditable(false);
        miPanel.add(txtFechaAlta);
	
		txtTitulo.setFont(new Font("Arial",Font.PLAIN,9));//$NON-NLS-1$
		txtTitulo.setBackground(Color.white);
		txtTitulo.setEditable(false);
        miPanel.add(txtTitulo);
        
		txtSTramite.setFont(new Font("Arial",Font.PLAIN,10));//$NON-NLS-1$
		txtSTramite.setBackground(Color.white);
		txtSTramite.setEditable(false);
        miPanel.add(txtSTramite);
        
				
		txtCodigoAcuerdo.setFont(new Font("Arial",Font.PLAIN,10));//$NON-NLS-1$
		txtCodigoAcuerdo.setBackground(Color.white);
		txtCodigoAcuerdo.setEditable(false);
        miPanel.add(txtCodigoAcuerdo);
        
		txtNombreAcuerdo.setFont(new Font("Arial",Font.PLAIN,10));//$NON-NLS-1$
		txtNombreAcuerdo.setBackground(Color.white);
		txtNombreAcuerdo.setEditable(false);
        miPanel.add(txtNombreAcuerdo);
        
		
		txtFechaAcuerdo.setFont(new Font("Arial",Font.PLAIN,10));//$NON-NLS-1$
		txtFechaAcuerdo.setBackground(Color.white);
		txtFechaAcuerdo.setEditable(false);
        miPanel.add(txtFechaAcuerdo);
        
        
        txtTitularActual.setFont(new Font("Arial",Font.PLAIN,10));//$NON-NLS-1$
		txtTitularActual.setBackground(Color.white);
		txtTitularActual.setEditable(false);
        miPanel.add(txtTitularActual);
        
        txtRepresentanteActual.setFont(new Font("Arial",Font.PLAIN,10));//$NON-NLS-1$
		txtRepresentanteActual.setBackground(Color.white);
		txtRepresentanteActual.setEditable(false);
        miPanel.add(txtRepresentanteActual);
        
        txtParteInteresada.setFont(new Font("Arial",Font.PLAIN,10));//$NON-NLS-1$
		txtParteInteresada.setBackground(Color.white);
		txtParteInteresada.setEditable(false);
        miPanel.add(txtParteInteresada);
        
		txtObservaciones.setFont(new Font("Arial",Font.PLAIN,10));//$NON-NLS-1$
		txtObservaciones.setBackground(Color.white);
		txtObservaciones.setEditable(false);
        miPanel.add(txtObservaciones);
        
        txtDireccion.setFont(new Font("Arial",Font.PLAIN,10));//$NON-NLS-1$
		txtDireccion.setBackground(Color.white);
		txtDireccion.setEditable(false);
        miPanel.add(txtDireccion);
        
        
        txtCodigoParcela.setFont(new Font("Arial",Font.PLAIN,10));//$NON-NLS-1$
		txtCodigoParcela.setBackground(Color.white);
		txtCodigoParcela.setEditable(false);
        miPanel.add(txtCodigoParcela);
	    
	//boton a PDF
	pdfButton= new JButton(laApl.loadImageIcon("images/docPDF.png","pdf"));
	pdfButton.setToolTipText("Expediente en PDF");
	int i=0;
	miPanel.add(pdfButton);
		
	//Ahora el JTable
	leer_PGOU("sup","Suelo Urbanizable Programado (SUP)");
	leer_PGOU("sunp","Suelo Urbanizable No Programado (SUNP)");
	leer_PGOU("ue","Unidades de Ejecución (UE)");
	
	leer_PGOU("sl_eq","S.L. Equipamientos");
	leer_PGOU("sl_el_pbl","S.L. Espacios Libres Publicos");
	leer_PGOU("sl_ci","S.L. Com. e Infraestructuras");
	
	leer_PGOU("sg_eq","S.G. Equipamientos");
	leer_PGOU("sg_el","S.G. Espacios Libres");
	leer_PGOU("sg_ci","S.G. Com. e Infraestructuras");
	
	leer_PGOU("zro_e","Zona de Régimen Ordinario (Edificable)");
	leer_PGOU("zro_ne","Zona de Régimen Ordinario (No Edificable)");
	leer_PGOU("zona_secundaria","Zona Secundaria");
	leer_PGOU("zona_terciaria","Zona Terciaria");
	leer_PGOU("zona_ch","Zona protección casco historico");
	
	leer_PGOU("api","Area de Planeamiento Incorporado (API)");
	leer_PGOU2("are","Area de Regimen Especial (ARE)");
	leer_PGOU2("ars","Area de régimen Singular");
	
	leer_PGOU("catalogos","Catalogos");
	leer_PGOU2("cic","Centro de Interes Cultural (CIC)");
	leer_PGOU("prot_arq","Protección Arquitectonica");
	  leer_PGOU2("rustico","Zonas en suelo rústico");
	  
	  leer_PGOU2("carencia","Carencia de infraestructuras");
	  leer_PGOU2("vial_peatonal","Vial Peatonal");
	  leer_PGOU2("porche","Porche");
	  
	  // The row count comes from lstCodigo, and the loop below reads the other three lists at the
	  // same index, so all four must have the same length here.
	  contenido= new String[lstCodigo.size()][4];
	  nombresColumna= new String[4];
	  nombresColumna[0] = "Entidad PGOU";
	  nombresColumna[1] = "Codigo";
	  nombresColumna[2] = "Superficie";
	  nombresColumna[3] = "Area afectada";
		
		for(int numFila = 0;numFila<(lstCodigo.size());numFila++)
		  {
		 	contenido[numFila][0] = (String)lstNombreEntidad.get(numFila);
			contenido[numFila][1] = (String)lstCodigo.get(numFila);
			contenido[numFila][2] = (String)lstArea.get(numFila);
			contenido[numFila][3] = (String)lstAreaInterseccion.get(numFila);
		  }
		
		
	    // The JTable gets a copy of the row data at this moment. Later changes to the lists do not
	    // reach the table.
	    tablePGOU = new JTable(contenido, nombresColumna);
      scrollpanePGOU = new JScrollPane(tablePGOU);                      
	    miPanel.add(scrollpanePGOU);
	
	//Barra de botones
	  crearBarraBotones();
	  // Ends the repaint loop of every thread currently in run.
	  cargado = true;
	  
		show();
		}
		

 /**
  * Builds the toolbar at the top of the content pane. The topology buttons each open a 640x480
  * frame for the same table and gid, add it to laApl.lc2 with Integer(1) as constraint, and try to
  * select it.
  */
 public void crearBarraBotones()
	{
		toolBar=new JToolBar();
		
		JButton impresoraBoton = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/impresora24.png","Expedientes afectados")));//$NON-NLS-1$	
		impresoraBoton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same dispatch as the Imprimir menu item: the new thread runs this.run(), and
				// run() picks imprimir() by comparing currentThread.
				imprimirThread = new Thread(fichaExpedientesGN.this,"imprimiendo");
		 		imprimirThread.start();
				}
		});
		impresoraBoton.setToolTipText("Imprimir ficha");//$NON-NLS-1$
		impresoraBoton.setMargin(insets0);
   		impresoraBoton.getAccessibleContext().setAccessibleName("topoexp");//$NON-NLS-1$

		toolBar.addSeparator(new Dimension(3,3));
		
		
		JButton pdfBoton = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/pdf24.png","Expedientes afectados")));//$NON-NLS-1$	
		pdfBoton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				}
		});
		pdfBoton.setToolTipText("Ver expediente en PDF");//$NON-NLS-1$
		pdfBoton.setMargin(insets0);
   		pdfBoton.getAccessibleContext().setAccessibleName("topoexp");//$NON-NLS-1$
		
		toolBar.addSeparator(new Dimension(10,3));
		
		
		JButton capasBoton = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/generar.jpg","Capas Pgou afectadas")));//$NON-NLS-1$	
		capasBoton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FichaTopologiaGeneral f=new FichaTopologiaGeneral(laApl,laTabla,elMslink);
				// These sizes and the level are local to this click, and match the values used by
				// the other two topology buttons.
				int FRAME_WIDTH=640;
    		  	int FRAME_HEIGHT=480;
    		  	int nivelPaneles=1;
    		  	f.setClosable(true);
    		  	f.setIconifiable(true);
    		  	f.setOpaque(true);
    		  	f.setBounds(0,0,FRAME_WIDTH,FRAME_HEIGHT);
	   			f.setTitle("Cruce Topológico PGOU");  //$NON-NLS-1$
      			laApl.lc2.add(f,new Integer(nivelPaneles));      	
      			try{ 
      				// A vetoed selection is ignored. The new frame stays added even if it is not
      				// selected.
      				f.setSelected(true);
      			} catch (PropertyVetoException pve) {
      			}
				}
		});	
		capasBoton.setToolTipText("Capas PGOU afectadas");//$NON-NLS-1$
		capasBoton.setMargin(insets0);
   		capasBoton.getAccessibleContext().setAccessibleName("topoexp");//$NON-NLS-1$
		
		toolBar.addSeparator(new Dimension(3,3));
		
		JButton parcelasBoton = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/catastro.jpg","Parcelas afectados")));//$NON-NLS-1$	
		parcelasBoton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				FichaTopoSituacion f1 = new FichaTopoSituacion(laApl,laTabla,elMslink);            
          		int FRAME_WIDTH=640;
     	     	int FRAME_HEIGHT=480;
          		int nivelPaneles=1;
     	     	f1.setClosable(true);
          		f1.setIconifiable(true);
          		f1.setOpaque(true);
          		f1.setBounds(0,0,FRAME_WIDTH,FRAME_HEIGHT);
          		f1.setTitle("Cruce Topológico Parcelario");  //$NON-NLS-1$
          		laApl.lc2.add(f1,new Integer(nivelPaneles));      	
          		try{ 
              		f1.setSelected(true);
          		} catch (PropertyVetoException pve) {
          		}
				}
		});	

		
		parcelasBoton.setToolTipText("Parcelas afectadas");//$NON-NLS-1$
		parcelasBoton.setMargin(insets0);
   		parcelasBoton.getAccessibleContext().setAccessibleName("topoexp");//$NON-NLS-1$
		
		toolBar.addSeparator(new Dimension(3,3));
		
		JButton topoExpBoton = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/topoExp24.png","Expedientes afectados")));//$NON-NLS-1$	
		topoExpBoton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				
				FichaTopoExpedientes f2 = new FichaTopoExpedientes(laApl,laTabla,elMslink);            
          		int FRAME_WIDTH=640;
     	     	int FRAME_HEIGHT=480;
          		int nivelPaneles=1;
     	     	f2.setClosable(true);
          		f2.setIconifiable(true);
          		f2.setOpaque(true);
          		f2.setBounds(0,0,FRAME_WIDTH,FRAME_HEIGHT);
          		f2.setTitle("Cruce Topológico Expedientes");  //$NON-NLS-1$
          		laApl.lc2.add(f2,new Integer(nivelPaneles));      	
          		try{ 
              		f2.setSelected(true);
          		} catch (PropertyVetoException pve) {
          		}
				
				}
		});	
		topoExpBoton.setToolTipText("Expedientes afectados");//$NON-NLS-1$
		topoExpBoton.setMargin(insets0);
   		topoExpBoton.getAccessibleContext().setAccessibleName("topoexp");//$NON-NLS-1$
		
		toolBar.addSeparator(new Dimension(10,3));
		
		JButton tramitesBoton = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/tramites24.png","Expedientes afectados")));//$NON-NLS-1$	
		tramitesBoton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				}
		});
		
		tramitesBoton.setToolTipText("Ver Tramites del expediente");//$NON-NLS-1$
		tramitesBoton.setMargin(insets0);
   		tramitesBoton.getAccessibleContext().setAccessibleName("topoexp");//$NON-NLS-1$

		
		JButton topoSituacionBoton = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/zoomVista24.png","Zoom a la vista")));//$NON-NLS-1$	
		topoSituacionBoton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs on the event thread. It only builds the envelope query; the layer loading
				// happens on rangoThread.
				localizar();
				}
		});
		topoSituacionBoton.setToolTipText("Zoom a la vista");//$NON-NLS-1$
		topoSituacionBoton.setMargin(insets0);
   		topoSituacionBoton.getAccessibleContext().setAccessibleName("zoomvista");//$NON-NLS-1$
		
		toolBar.addSeparator(new Dimension(3,3));
	
		// A JInternalFrame content pane uses a border layout, so "North" keeps the toolbar above
		// miPanel, which fills the centre.
		getContentPane().add(toolBar, "North");
				
	}		

    /**
     *
     * @see java.awt.print.Printable
     *
    */		
	public void imprimir(){
		 // Called on imprimirThread, not the event thread. The printDialog below blocks only that
		 // thread.
		 System.out.println("Imprime");

		 PrinterJob trabajo = PrinterJob.getPrinterJob();
		 // Only the imageable area is set here: 548 by 775 points, measured from the page corner,
		 // with one point being 1/72 inch. The paper size stays at the Paper default.
		 Paper a4= new Paper();
		 	//Modifica el area de impresion para a4
		 a4.setImageableArea(0.0,0.0,548,775);
	 		
		 PageFormat formatoPagina= new PageFormat();
			formatoPagina.setPaper(a4);
			formatoPagina.setOrientation(PageFormat.PORTRAIT);
			trabajo.setPrintable(this,formatoPagina);
			// If the user cancels the dialog, nothing is printed and the thread goes on to the
			// repaint loop in run.
			if(trabajo.printDialog()){
				try{
                    	trabajo.print();
                  }catch(Exception PrinterException){
                    		PrinterException.printStackTrace();}
			}
		}  



  /**
   * Builds an envelope query for the current expedient and, on success, starts rangoThread. run
   * then uses the bounds from cpg to load the selected layers into the main view.
   */
  public void localizar(){
        Statement s=null;

        System.out.println("pasa1");

        try{
            s = laApl.connActual.createStatement();
            // Envelope gives the bounding box of the row's geometry. The row is picked by gid
            // equal to elMslink, the same key leerDatos uses.
            String consulta = "select Envelope(the_geom) from " + //$NON-NLS-1$
            laTabla + " where gid=" + elMslink ; //$NON-NLS-1$
            cpg = new ConsultaPostgis(laApl.connActual,consulta);

            
         }catch (SQLException ex) {
            // The error dialog is centred on the screen: half of the screen size minus the dialog
            // size on each axis.
            dialogoError muestraError = new dialogoError(laApl,"Elemento inexistente o no seleccionado");		    	
            Dimension dFrame = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dError = muestraError.getSize();
            muestraError.move((dFrame.width-dError.width)/2,(dFrame.height-dError.height)/2);
            muestraError.setVisible(true);

            System.err.println("Consulta SQL Incorrecta.\n" + //$NON-NLS-1$
                              ex.getErrorCode() + "" + ex + "" + ex.getSQLState());//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return;
        }catch (Exception ex) {return;}

		 rangoThread = new Thread (this);		 
		 rangoThread.start();

				
		 }		

	/** Método donde se leen los datos del expediente para presentarlos
	 * en los campos de la ficha */
	
	public void leerDatos()
	{
		Statement statement=null;
        ResultSet resultado=null;
        try{ 
         statement = laApl.connActual.createStatement();
         resultado = statement.executeQuery("select * from "+laTabla+" where gid="+elMslink);
         System.out.println("select * from "+laTabla+" where gid="+elMslink);
         // The result of next() is not checked. If no row matches, the first getString throws
         // SQLException, and the catch at the end logs it and shows the frame with empty fields.
         resultado.next();
         
         tipoExp=resultado.getString("tipo_exp");
         txtTipoExp.setText(tipoExp);
            
         
        
         codigoExp=resultado.getString("codigo_exp");
         txtCodigoExp.setText(codigoExp);
         
         txtFechaAlta.setText("A PEDIR AL IMI");
         
         
         txtTitulo.setText("A PEDIR AL IMI");
             
         txtSTramite.setText("A PEDIR AL IMI");
         
         
         codigo_acuerdo=resultado.getString("codigo_acuerdo");
         txtCodigoAcuerdo.setText(codigo_acuerdo);
         
         
         fecha_acuerdo=resultado.getString("fecha_acuerdo");
         // "*" or no value marks an agreement without a date. Otherwise the value is expected as
         // yyyyMMdd and shown as dd/MM/yyyy. If parsing fails, the stored value is shown as it is.
         if(fecha_acuerdo!=null && !fecha_acuerdo.equals("*"))
         {
         	Date fechaDate=null;
         	SimpleDateFormat formato=new SimpleDateFormat("yyyyMMdd");
         	try{
         		fechaDate=formato.parse(fecha_acuerdo);
         	}catch(ParseException e){
         		e.printStackTrace();}
         	//ahora ponemos al fecha de formato dia/mes/año
         	SimpleDateFormat formatoNuevo=new SimpleDateFormat("dd/MM/yyyy");
         	System.out.println(fechaDate!=null ? formatoNuevo.format(fechaDate) : fecha_acuerdo);
         	txtFechaAcuerdo.setText(fechaDate!=null ? formatoNuevo.format(fechaDate) : fecha_acuerdo);
         }
         else txtFechaAcuerdo.setText("*");
         
         // Each part is joined even when its column is null, and Java string concatenation then
         // writes the word null. For example, siglas C and nombre_calle Mayor give "C/ Mayor , nº
         // ...".
         String sigla = resultado.getString("siglas");
         String temp = sigla + "/ " + resultado.getString("nombre_calle");
         temp += " , nº " + resultado.getString("npostal_portal");//$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
         temp += " , klm: " + resultado.getString("kilometro");
         temp += " , Bloque: " + resultado.getString("bloque");//$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
         temp += " , Escalera: " + resultado.getString("escalera");
         temp += " , Piso: " + resultado.getString("piso");//$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
         temp += " , Puerta: " + resultado.getString("puerta");
         
         txtDireccion.setText(temp);
         
         codigoParcela=resultado.getString("codigoparc");
         txtCodigoParcela.setText(codigoParcela);
         
         // A multipolygon keeps the whole geometry in mpl for the layer queries, but only its
         // first polygon in pl. Any other type is cast straight to Polygon, so another geometry
         // type fails the cast and is caught by the generic handler below.
         geom = (PGgeometry)resultado.getObject("the_geom");

         if(geom.getGeoType()==org.postgis.Geometry.MULTIPOLYGON){
    		mpl= (MultiPolygon)geom.getGeometry();
    		pl=mpl.getPolygon(0);
    		expMultipoligono=true;
         } 
         else{
        	pl= (Polygon)geom.getGeometry();
        	expMultipoligono=false;
         }
                  
              
         // "*" means there is no agreement. A null codigo_acuerdo throws here, and the generic
         // catch returns, leaving the agreement name and the later fields unset.
         if(!codigo_acuerdo.equals("*"))
         {
	         ResultSet rs1=null;
	         // The agreement description is looked up by expedient type and agreement code, both
	         // passed as bound parameters. Only the first matching row is read.
	         PreparedStatement psAcuerdo=laApl.connActual.prepareStatement("select descripcion from urbuld_10_2010 where tipo_exp=? and codigo_acuerdo=?");
	         psAcuerdo.setString(1,tipoExp);
	         psAcuerdo.setString(2,codigo_acuerdo);
	         rs1=psAcuerdo.executeQuery();
	         rs1.next();
	         nombre_acuerdo=rs1.getString("descripcion");
	         txtNombreAcuerdo.setText(nombre_acuerdo);
         }
         else txtNombreAcuerdo.setText("*");
         
         
         
         txtTitularActual.setText("A PEDIR AL IMI");
         txtRepresentanteActual.setText("A PEDIR AL IMI");
         txtParteInteresada.setText("A PEDIR AL IMI");
         txtObservaciones.setText("A PEDIR AL IMI");
            
        System.out.println("Query correcto");
         }catch (SQLException ex) {
        System.err.println("Consulta SQL Incorrecta.\n" + //$NON-NLS-1$
                          ex.getErrorCode() + "" + ex + "" + ex.getSQLState());//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        setVisible(true);
    }catch (Exception ex) {
        return;
    }
	}
  
  
  /**
   * Flattens every ring, holes included, into one vertex list, scaled by 100 and truncated; each
   * hole is followed by the outer ring's first point, so the even-odd Area leaves it out. For
   * example, x = 123.456 becomes 12345. This keeps two decimals in int coordinates that
   * java.awt.geom can use, and calcularArea divides by 10000 to undo it.
   */
  public ConversorPoligonoPostgis convertirPoligono(Polygon pl){

		// One ConversorPoligonoPostgis is built per call, so each polygon gets its own vertex
		// list.
		ConversorPoligonoPostgis cpp= new ConversorPoligonoPostgis();
	    for(int r = 0; r < pl.numRings(); r++) {
	      LinearRing ring = pl.getRing(r);
	      for(int p = 0; p < ring.numPoints(); p++) {
	        Point point = ring.getPoint(p);
	        cpp.addVertice((int) (point.x*100), (int) (point.y*100));
	      }
	      // Runs after each hole (r > 0), never after the outer ring.
	      if(r > 0) cpp.addVertice((int) (pl.getRing(0).getPoint(0).x*100), (int) (pl.getRing(0).getPoint(0).y*100));
	    }

	   System.out.println("polenconvertido="+cpp);
	   return cpp;
	}
  
  /**
   * Walks the outline of an Area and returns one java.awt.Polygon for each closed subpath, in the
   * order the iterator gives them. calcularArea then turns each piece into a signed area.
   */
  public ArrayList crearPoligono(Area a){
		
		int x=0;
		int y=0;
		java.awt.Polygon p;
		ArrayList ac = new ArrayList();
	
		//creamos array es de flotantes
		float[] coords;
		// currentSegment may write up to three points, six floats, so the array must be this size
		// even though only the first point is read.
		coords=new float[6];

		int x1,y1,x2,y2;
		int segmento=0;

		int contador=0;

		//cogemos un iterador y creamos las geometrías
		PathIterator temp=a.getPathIterator(new AffineTransform());

		//ArrayList con las coordenadas de los puntos del polígono resultado de la intersección
		ArrayList al_x=new ArrayList();
		ArrayList al_y=new ArrayList();

		// Only move and line segments add points. A polygon is emitted when a close segment
		// arrives, and the point lists are reset then.
		while(!temp.isDone()){
				   		
				   		//escribimos las coordenadas
				   		segmento=temp.currentSegment(coords);
				   		//los valores flotantes de array coords pasan a int

				   		if(segmento==PathIterator.SEG_MOVETO){
				   				p=new java.awt.Polygon();
						   		// The float is truncated to int. Corner points created by the
						   		// intersection can fall between grid points and lose their
						   		// fraction, e.g. 1234.9 becomes 1234.
						   		x1 = (int)coords[0];
				   				y1 = (int)coords[1];

				   				x2=x1;
				   				y2=y1;

				   				al_x.add(new Integer(x1));
				   				al_y.add(new Integer(y1));

				   			}

				   		if(segmento==PathIterator.SEG_LINETO){
						   		x1 = (int)coords[0];
				   				y1 = (int)coords[1];
				   				al_x.add(new Integer(x1));
				   				al_y.add(new Integer(y1));

				   			}

				   		if(segmento==PathIterator.SEG_CLOSE){
				   				//cerramos el poligono

				   				int _xpointsaux[] = new int[al_x.size()];
				   				int _ypointsaux[] = new int[al_y.size()];

				   				for(int i=0;i<al_x.size();i++){
				   						_xpointsaux[i]=((Integer)al_x.get(i)).intValue();
				   						_ypointsaux[i]=((Integer)al_y.get(i)).intValue();
				   				}

				   				al_x= new ArrayList();
				   				al_y= new ArrayList();
						   		
						   		// The point count is the number of collected vertices. The closing
						   		// edge stays implicit, as it does for java.awt.Polygon.
						   		ac.add(new java.awt.Polygon(_xpointsaux,_ypointsaux, _xpointsaux.length));
							  }

						   
							   contador++;
				               temp.next();
				           
		}
					return ac;
							   
	}
  
  /**
   * Trapezoid sum over consecutive vertices, measured against the lowest y so all heights are
   * non-negative. The edge from the last vertex back to the first is added, and the half-height
   * sum is not truncated.
   */
  public double calcularArea(java.awt.Polygon py){
	  double areaa=0;
	  int areatrapecio=0;
	  // Starts the minimum at the first vertex. The loop below lowers it to the smallest y of any
	  // vertex.
	  int yprimera=py.ypoints[0];
	  int xlocal=0;
	  int ylocal=0;
	  int xlocal_anterior=py.xpoints[0];
	  int ylocal_anterior=py.ypoints[0];
	  boolean derecha=false;
	  
	  
	  for(int p=1;p<py.npoints;p++){
		  if(py.ypoints[p]<yprimera){yprimera=py.ypoints[p];}
	  }
	  
	  // suma de trapecios respecto a la y mínima
	  for(int p=1;p<=py.npoints;p++){
		  xlocal=py.xpoints[p%py.npoints];
		  ylocal=py.ypoints[p%py.npoints];

			  // An edge with equal x goes to the else branch. It adds zero either way, since its
			  // width is 0.
			  if(xlocal>xlocal_anterior){derecha=true;}
			  else {derecha=false;}
			  if(derecha)
			  {
						  // The product is computed in double, so large scaled coordinates do not
						  // overflow int here.
						  areaa+=(long)(xlocal-xlocal_anterior)*((ylocal_anterior-yprimera+(ylocal-yprimera))/2.0);
			  } 
			  else{ 
						  areaa-=(long)(xlocal_anterior-xlocal)*((ylocal_anterior-yprimera+(ylocal-yprimera))/2.0);
			  }

			  xlocal_anterior=xlocal;
			  ylocal_anterior=ylocal;
	  }
	  // Worked example: scaled square (0,0) (100,0) (100,100) (0,100). The sum is -100*100 =
	  // -10000, giving -1.0. The sign is kept: an Area gives its outlines one way round and its
	  // holes the other, so a sum over its pieces leaves the holes out.
	  return areaa/10000.0;
  }
  
  /**
   * Reads every polygon of the given layer table that the database returns as touching the
   * expedient's box, intersects it exactly with the expedient's polygon, and records it when the
   * overlap passes both size tests. nombreEntidad is the label stored for each accepted row.
   */
  public void leer_PGOU(String tabla,String nombreEntidad){
	  Statement statementPGOU=null;
	  ResultSet resultadoPGOU=null;
	  
	  try{ 
		 
		  statementPGOU = laApl.connActual.createStatement();
	 		
		  String consulta="";
	 		
	 			
		  // The geometry's string form is written directly into the SQL as a literal. The three
		  // predicates pick rows that are contained in, contain or overlap the expedient; the
		  // exact overlap is then computed below with java.awt.geom.
		  if(expMultipoligono){
	 			consulta = "SELECT the_geom,codigo,gid FROM "+tabla+" WHERE " +
	 	  		" geometry_contained(the_geom,'"+mpl+"') or geometry_contain(the_geom,'"+mpl+"') or geometry_overlap(the_geom,'"+mpl+"') order by codigo";
	 			
		  }
		  else{
	 		consulta = "SELECT the_geom,codigo,gid FROM "+tabla+" WHERE " +
			" geometry_contained(the_geom,'"+pl+"') or geometry_contain(the_geom,'"+pl+"') or geometry_overlap(the_geom,'"+pl+"') order by codigo";
	 			
		  }
	 		
		  resultadoPGOU = statementPGOU.executeQuery(consulta);
	 		
	   //objetos geométricos
	   PGgeometry geom1;
	   MultiPolygon mpl1;
	   Polygon pl1 = null;
	     
	   String codigo;
	   double areaInterseccion;
	   double areaEntidad;
	   int gid;
	   
	   while(resultadoPGOU.next()){
	 		   	
		   	//Para el polígono de la entidad
		   	geom1=(PGgeometry) resultadoPGOU.getObject("the_geom");
	 		// An entity stored as a multipolygon takes part only through its first polygon.
	 		if(geom1.getGeoType()==org.postgis.Geometry.MULTIPOLYGON){
								mpl1=(MultiPolygon)geom1.getGeometry();
								pl1=mpl1.getPolygon(0);
	 		} else
								pl1=(Polygon)geom1.getGeometry();
	 		
	 		ConversorPoligonoPostgis cpa;
	 		ConversorPoligonoPostgis cpc;
	 		
	 		//Intersectamos las geometrías
			cpa = this.convertirPoligono(pl);
			cpc = this.convertirPoligono(pl1);

			Area area1 = new Area(cpa.obtenerPoligono());
			Area area2 = new Area(cpc.obtenerPoligono());
		
			// intersect changes area1 in place. area2 is left intact so it can still give the
			// entity's own area below.
			area1.intersect(area2);
			
			if(!area1.isEmpty())
			{
				ArrayList al;
				al=crearPoligono(area1);
				
				//hay que cargar en las listas
				//codigo,area,areainterseccion,nombreentidad,tablaentidad,gidentidad
				
				  java.awt.Polygon p;
				  
				  areaInterseccion=0.0;
				  for(int r=0;r<al.size();r++)
				  {
					  p= (java.awt.Polygon)al.get(r);
					  // Areas are summed with their signs, so pieces that Area returns with the
					  // opposite orientation subtract from the total.
					  areaInterseccion+=calcularArea(p);
				  }
				  		
				  al=new ArrayList();
				  al=crearPoligono(area2);
				  areaEntidad=0.0;
				  for(int r=0;r<al.size();r++) areaEntidad+=calcularArea((java.awt.Polygon)al.get(r));
				  
				  System.out.println("Area="+areaEntidad);
				  System.out.println("AreaInterseccion="+areaInterseccion);
				  
				  Double areaEntidadDouble=Double.valueOf(areaEntidad);
				  Double areaInterseccionDouble=Double.valueOf(areaInterseccion);
				  
				  // The overlap as a percentage of the entity area. For example, an intersection
				  // of 20 and an entity of 1000 give 2.0. An entity area of 0 gives an infinite or
				  // NaN value here, not an exception.
				  double porcentaje=areaInterseccionDouble.doubleValue()*100/areaEntidadDouble.doubleValue();
				  
				  // Both tests must pass. With the numbers above, 2.0 > 0.5 and 20 > 15, so the
				  // row is kept; an intersection of 10 is dropped whatever its percentage.
				  if((porcentaje>0.5)&&(areaInterseccion>15))//Se cargan los datos en la lista
				  {
					  
					  codigo=resultadoPGOU.getString("codigo");
					  gid=resultadoPGOU.getInt("gid");
					  				  
					  // An empty code is shown as "*". A null code throws, the generic catch
					  // returns, and the remaining rows of this table are skipped.
					  if(codigo.equals("")) lstCodigo.add(new String("*"));
					  else lstCodigo.add(codigo);
					  // Areas are stored as their Double.toString text, e.g. "1234.5", because the
					  // table columns are strings.
					  lstArea.add(Double.toString(areaEntidad));
					  lstAreaInterseccion.add(Double.toString(areaInterseccion));
					  lstNombreEntidad.add(nombreEntidad);
					  lstTablaEntidad.add(tabla);
					  lstGidEntidad.add(Integer.valueOf(gid));
					  
				  }
			}
				
		}
	   }catch (SQLException ex) {
	        // An SQL error is logged and the frame is shown. Rows already appended for this table
	        // stay in the lists, as they do for the generic catch below.
	        System.err.println("Consulta SQL Incorrecta.\n" + //$NON-NLS-1$
	   			                          ex.getErrorCode() + "" + ex + "" + ex.getSQLState());//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	        setVisible(true);
	   }catch (Exception ex) {
	        return;
	    }  
	  
  }
   
  /**
   * Same intersection and thresholds as leer_PGOU, for tables with no codigo column. The query has
   * no ORDER BY, so rows come in the order the database returns them, and each accepted one gets
   * the dashed code placeholder.
   */
  public void leer_PGOU2(String tabla,String nombreEntidad){
	  Statement statementPGOU=null;
	  ResultSet resultadoPGOU=null;
	  
	  try{ 
		 
		  statementPGOU = laApl.connActual.createStatement();
	 		
		  String consulta="";
	 		
	 			
		  if(expMultipoligono){
	 			consulta = "SELECT the_geom,gid FROM "+tabla+" WHERE " +
	 	  		" geometry_contained(the_geom,'"+mpl+"') or geometry_contain(the_geom,'"+mpl+"') or geometry_overlap(the_geom,'"+mpl+"')";
	 			
		  }
		  else{
	 		consulta = "SELECT the_geom,gid FROM "+tabla+" WHERE " +
			" geometry_contained(the_geom,'"+pl+"') or geometry_contain(the_geom,'"+pl+"') or geometry_overlap(the_geom,'"+pl+"') ";
	 			
		  }
		  System.out.println(consulta);
		  resultadoPGOU = statementPGOU.executeQuery(consulta);
	 		
	   //objetos geométricos
	   PGgeometry geom1;
	   MultiPolygon mpl1;
	   Polygon pl1 = null;
	     
	   double areaInterseccion;
	   double areaEntidad;
	   int gid;
	   
	   while(resultadoPGOU.next()){
	 		   	
		   	//Para el polígono de la entidad
		   	geom1=(PGgeometry) resultadoPGOU.getObject("the_geom");
	 		if(geom1.getGeoType()==org.postgis.Geometry.MULTIPOLYGON){
								mpl1=(MultiPolygon)geom1.getGeometry();
								pl1=mpl1.getPolygon(0);
	 		} else
								pl1=(Polygon)geom1.getGeometry();
	 		
	 		ConversorPoligonoPostgis cpa;
	 		ConversorPoligonoPostgis cpc;
	 		
	 		//Intersectamos las geometrías
			cpa = this.convertirPoligono(pl);
			cpc = this.convertirPoligono(pl1);

			Area area1 = new Area(cpa.obtenerPoligono());
			Area area2 = new Area(cpc.obtenerPoligono());
		
			area1.intersect(area2);
			
			if(!area1.isEmpty())
			{
				ArrayList al;
				al=crearPoligono(area1);
				
				//hay que cargar en las listas
				//codigo,area,areainterseccion,nombreentidad,tablaentidad,gidentidad
				
				  areaInterseccion=0.0;
				  
				  for(int r=0;r<al.size();r++) areaInterseccion+=calcularArea((java.awt.Polygon)al.get(r));
				  		
				  al=new ArrayList();
				  al=crearPoligono(area2);
				  areaEntidad=0.0;
				  for(int r=0;r<al.size();r++) areaEntidad+=calcularArea((java.awt.Polygon)al.get(r));
				  
				  System.out.println("Area="+areaEntidad);
				  System.out.println("AreaInterseccion="+areaInterseccion);
				  
				  Double areaEntidadDouble=Double.valueOf(areaEntidad);
				  Double areaInterseccionDouble=Double.valueOf(areaInterseccion);
				  
				  double porcentaje=areaInterseccionDouble.doubleValue()*100/areaEntidadDouble.doubleValue();
				  
				  if((porcentaje>0.5)&&(areaInterseccion>15))//Se cargan los datos en la lista
				  {
					  
					  lstCodigo.add(new String(" ----------- "));
					  gid=resultadoPGOU.getInt("gid");
					  				  
					  lstArea.add(Double.toString(areaEntidad));
					  lstAreaInterseccion.add(Double.toString(areaInterseccion));
					  lstNombreEntidad.add(nombreEntidad);
					  lstTablaEntidad.add(tabla);
					  lstGidEntidad.add(Integer.valueOf(gid));
					  
				  }
			}
				
		}
	   }catch (SQLException ex) {
	        System.err.println("Consulta SQL Incorrecta.\n" + //$NON-NLS-1$
	   			                          ex.getErrorCode() + "" + ex + "" + ex.getSQLState());//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	        setVisible(true);
	   }catch (Exception ex) {
	        return;
	    }  
	  
  }
  
  /**
   * Lists the codes of sl_el_pbl rows whose bounding box overlaps the expedient polygon, which is
   * what the && operator tests. No exact intersection is done, and it appends only to lstCodigo
   * and lstNombreEntidad.
   */
  public void leer_SL_EL_PBL(){
	  Statement statementSL_EL_PBL=null;
	  ResultSet resultadoSL_EL_PBL=null;
	  
	  
	  try{ 
		 
		  statementSL_EL_PBL = laApl.connActual.createStatement();
	 		
		  String consulta="";
		  
		  // The polygon's string form is parsed by GeometryFromText with the SRID given as the
		  // second argument.
		  consulta = "SELECT codigo FROM sl_el_pbl WHERE  the_geom && GeometryFromText('"+pl+"',25831)";
		  System.out.println(consulta);
		  resultadoSL_EL_PBL = statementSL_EL_PBL.executeQuery(consulta);
		  while(resultadoSL_EL_PBL.next())
		  {
			  	lstCodigo.add(resultadoSL_EL_PBL.getString("codigo"));
				lstNombreEntidad.add("S.L. Espacios Libres Publicos");
	  	
		  }
		  
	 		
	  }catch (SQLException ex) {
	        System.err.println("Consulta SQL Incorrecta.\n" + //$NON-NLS-1$
	   			                          ex.getErrorCode() + "" + ex + "" + ex.getSQLState());//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	        setVisible(true);
	   }catch (Exception ex) {
	        return;
	    }  
	  
}
 /**
  * Same as leer_SL_EL_PBL for the sl_eq table: a bounding-box match only, appending a code and a
  * label for each row.
  */
 public void leer_SL_EQ(){
	  Statement statementSL_EQ=null;
	  ResultSet resultadoSL_EQ=null;
	  
	  
	  try{ 
		 
		  statementSL_EQ = laApl.connActual.createStatement();
	 		
		  String consulta="";
		  
		  consulta = "SELECT codigo FROM sl_eq WHERE  the_geom && GeometryFromText('"+pl+"',25831)";
		  System.out.println(consulta);
		  resultadoSL_EQ = statementSL_EQ.executeQuery(consulta);
		  while(resultadoSL_EQ.next())
		  {
			  	lstCodigo.add(resultadoSL_EQ.getString("codigo"));
				lstNombreEntidad.add("S.L. Equipamientos");
	  	
		  }
		  
	 		
	  }catch (SQLException ex) {
	        System.err.println("Consulta SQL Incorrecta.\n" + //$NON-NLS-1$
	   			                          ex.getErrorCode() + "" + ex + "" + ex.getSQLState());//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	        setVisible(true);
	   }catch (Exception ex) {
	        return;
	    }  
	  
	  
}
      


	/**
	 * Eventos de la ventana interna
	*/
	public void internalFrameOpened(InternalFrameEvent e) {
    }

    /**
     * Disposing here removes the frame as it closes. internalFrameClosed then only logs.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
		System.out.println("Frame Closing");
	this.dispose();
	}
	

    public void internalFrameIconified(InternalFrameEvent e) {}

    public void internalFrameDeiconified(InternalFrameEvent e) {}

    public void internalFrameClosed(InternalFrameEvent e) {System.out.println("Frame closed");}

    public void internalFrameActivated(InternalFrameEvent e) {System.out.println("Frame Activado");}

    public void internalFrameDeactivated(InternalFrameEvent e) {}
    


	/**
	 * se dibujan las etiquetas de los campos
	 */

	public void paint(Graphics g) {
		super.paint(g);
		
		Font arial=new Font("Arial",Font.BOLD,12);
		g.setFont (arial);		
		g.drawString("Tipo Expediente",30,135);		
		g.drawString("Código",200,135);		
		g.drawString("Fecha Alta",380,135);		
		g.drawString("Asunto/Titulo",30,172);		
		g.drawString("Situación trámite",30,209);		
		g.drawString("Último Acuerdo",30,246);		
		g.drawString("Titular actual",30,283);		
		g.drawString("Representante actual",30,320);		
		g.drawString("Parte nteresada",30,357);		
		g.drawString("Observaciones",30,394);		
		g.drawString("Dirección",30,431);		
		g.drawString("Ref. Parcela Catastral",30,468);		
        
		g.dispose();
	}



	/** 
     * Implementación de la interface Printable; se imprime una única página escalada al tamaño de la ventana.
     *
     *@return PAGE_EXISTS para la primera página, NO_SUCH_PAGE para las demás
     *
    */
	
	
    public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
        // A single page. The print system asks for pages until it gets NO_SUCH_PAGE, so any page
        // from 1 on ends the job.
        if (page >= 1) {
            return Printable.NO_SUCH_PAGE;
        }
 		
		double escala;
		Graphics2D g2d = (Graphics2D)g;
		// This local d hides the field of the same name. It is the whole frame's current size.
		Dimension d = this.getSize();
		
		double anchoPagina = pf.getImageableWidth();
		double altoPagina = pf.getImageableHeight();
		
		double anchoComponente = d.width;
		double altoComponente = d.height;
		
		double escalaX = anchoPagina / anchoComponente;
 		double escalaY = altoPagina / altoComponente;
 		// The smaller of the two ratios makes the frame fit both ways. For example, a 640x480
 		// frame on 548x775 gives 548/640 ≈ 0.856 and 775/480 ≈ 1.61, so 0.856 is used.
 		escala = Math.min(escalaX, escalaY);
 		// Only shrinks. A frame smaller than the page is printed at full size.
 		if (escala < 1.0){
			g2d.scale(escala,escala);
			}
		
		Font fuente1=new Font("Times new Roman",Font.BOLD,14);
	    g2d.setFont(fuente1);
 		
        g2d.dispose();
        g.dispose();
 		
        return Printable.PAGE_EXISTS;
    }

  public boolean imageUpdate(Image img, int infoflags,int x, int y, int width, int height) {
		if ((infoflags & ALLBITS) != 1) return true;
        else return false;    
	}



	/**
	 * Método de LayoutManager. Devuelve un tamaño determinado.
	*/
	public Dimension preferredLayoutSize(Container contenedor) {
		// Returning (0,0) does not shrink the panel, because the border layout centre stretches it
		// to the space left.
		return origen;
	}

	/**
	 * Método de LayoutManager. Devuelve un tamaño mínimo
	*/
	public Dimension minimumLayoutSize(Container contenedor) {
		return origen;
	}


	/**
	 * Método de LayoutManager. Puede estar vacío
	*/

	public void addLayoutComponent(String nombre, Component comp) {}


	/**
	 * Método de LayoutManager. Puede estar vacío
	*/

	public void removeLayoutComponent(Component comp) {}



	/** Organiza los componentes del panel de la ficha. <i>layoutContainer</i> se utiliza cuando deseamos
	 * asignar nosotros las coordenadas de posición de los componentes en el panel.
	 *@param contenedor Contenedor al que asignar el LayoutManager
	*/
	public void layoutContainer(Container contenedor) {
	
		// Each position is fixed in pixels and ignores the container's size. Resizing the frame
		// moves nothing, and parts outside the panel are cut off.
		contenedor.getBounds();
		int dy=150;
		int sep=4;
		
    txtTipoExp.setBounds(125,37,30,17);
    txtCodigoExp.setBounds(255,37,100,17);
    txtFechaAlta.setBounds(450,37,100,17);
    txtTitulo.setBounds(110,78,470,17);
    txtSTramite.setBounds(130,113,100,17);
    txtCodigoAcuerdo.setBounds(120,148,60,17);
    txtNombreAcuerdo.setBounds(185,148,350,17);
    txtFechaAcuerdo.setBounds(540,148,70,17);
    txtTitularActual.setBounds(155,185,450,17);
    txtRepresentanteActual.setBounds(155,222,450,17);
    txtParteInteresada.setBounds(155,259,450,17);
    txtObservaciones.setBounds(155,295,450,17);
    txtDireccion.setBounds(125,332,450,17);
    txtCodigoParcela.setBounds(180,369,60,17);
	scrollpanePGOU.setBounds(30,400,550,200);
	
		}


    /**
     * Shared by motor, imprimirThread and rangoThread. Each thread runs only its own branch, then
     * every one of them falls into the repaint loop.
     */
    public void run(){

		// Always lowers motor's priority, whichever thread is running this line.
		motor.setPriority(Thread.MIN_PRIORITY);

    // Printing branch, reached when the Imprimir menu item or the toolbar button starts a thread
    // over this frame.
    if(imprimirThread==Thread.currentThread())
		{imprimir();
		System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
		}
		
	if(rangoThread==Thread.currentThread())
		{

		System.out.println("paaaaaaaaaaaaaaaaasssa rangothread");
		
		try {
            // Brings the main view to the front before layers are loaded into it. A veto is
            // ignored.
            laApl.ventanaG.setSelected(true);
        } catch (java.beans.PropertyVetoException e) {}
        
	 		PostgisLoader pl2= new PostgisLoader(laApl.connActual);

			// Only layers whose node is ticked in arbolPgou are queried, each with its own stored
			// style.
			for (int i=0;i<laApl.lstCapas.size();i++) {
                
			CapasProyecto cp = (CapasProyecto)laApl.lstCapas.get(i);
	
				//empezamos a cargar las capas postgis del programa
					
				if(laApl.arbolPgou.nodes[cp.numCapa].isSelected())
				{
	 				pl2.setPropiedades(cp.numCapa,cp.nombreCapa,cp.tabla,cp.filtro,
							cp.color,cp.colorRelleno,cp.grosor,cp.estilo);
			
	 				// The envelope corners are scaled by 100 and truncated to int, the same scale
	 				// convertirPoligono uses.
	 				pl2.pruebaConsultaGIS(laApl.connActual,cp.tabla,(int)(cpg.x1*100),(int)(cpg.y1*100),
							(int)(cpg.x2*100),(int)(cpg.y2*100)); 
				}
							

			}

	
			// The loader is flagged so the view fits itself to the loaded range. The canvas gets
			// the loader, and the view is then redrawn.
			pl2.ajustarRango=true;
			laApl.ventanaG.canvas.abrirLoaderPostgis(pl2);
			laApl.ventanaG.redibujarPostgres();
			
			
	    	}
	
    	// Entered by every thread after its branch finishes. It repaints every 200 ms for as long
    	// as cargado stays false, which ends when the constructor has built the frame.
    	while(cargado==false)
    		{repaint();
    		try{
    			Thread.sleep(200);
    			} catch(InterruptedException ex) {}
    	}
    }


}// fin de la clase
