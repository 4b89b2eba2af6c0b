/*
 * Shows one procedure record from a PostGIS table as a read-only card, with code fields, their
 * looked-up descriptions, dates and remarks, plus a toolbar for printing, zooming the map to the
 * record's envelope and opening three topology-crossing frames. The constructor starts a
 * background thread that repaints the frame every 200 ms, fills the fields through leerDatos, then
 * adds the components, which the class positions itself as the panel's layout manager. Printing
 * and zooming reuse run(): each starts a thread, and run() compares the current thread with
 * imprimirThread or rangoThread to pick its work. Every thread running run() ends in the same
 * repaint loop, which stops only once the frame is closed and cargado becomes true. The zoom
 * thread reads the envelope that localizar stores in cpg, so it is started only after that query
 * succeeds.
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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.TableModel;

import org.postgis.MultiPolygon;
import org.postgis.PGgeometry;
import org.postgis.Polygon;

/**
 * The frame is its own layout manager for miPanel, its own Runnable for the repaint, print and
 * zoom threads, and its own Printable for the print job.
 */
class fichaTramites extends JInternalFrame implements LayoutManager, InternalFrameListener, Runnable, ImageObserver, Printable{
	
	private Image imagen;
	private StringBuffer laImagen;
	private StringBuffer codigo;
	private String  elCodigo;
	private String  laTabla;
	private String  elSistema;
	/**
	 * gid of the row to show; it is concatenated into the SQL text and also passed to the topology
	 * frames.
	 */
	int       elMslink;
	
	/**
	 * Stays false until internalFrameClosed sets it; volatile because the repaint loops in other
	 * threads read it while the Swing thread writes it.
	 */
	volatile boolean   cargado;
	int       progreso;
	
	Dimension d;
	/**
	 * Zero size returned as both preferred and minimum size, so the panel asks for no space of its
	 * own and shows whatever the frame's bounds allow.
	 */
	Dimension origen        = new Dimension(0, 0);
	
	/**
	 * Started in the constructor; it runs this object's run(), which for this thread only repaints
	 * until the frame is closed.
	 */
	Thread    motor;
	/**
	 * Set by the print menu item and the print button just before starting it; run() calls
	 * imprimir() when it finds itself on this thread.
	 */
	Thread    imprimirThread ;
	
	Image     dobleBuf;
	Graphics  CG;
	
	JPanel        miPanel;
	
	JButton       botonUE;
	JButton       pdfButton;
	
	aplicacion  laApl;
	
	String tipoExp;
	String codigoExp;
	// Etiquetas
	JLabel  lbTipoExp;
	JLabel  lbCodigoExp;
	JLabel  lbTramit;
	JLabel  lbTipTra;
	JLabel  lbPropuesta;
	JLabel  lbDocumento;
	JLabel  lbAcuerdo;
	JLabel  lbResultado;
	JLabel  lbObservaciones;
	JLabel  lbFechor;
	JLabel  lbFesort;
	JLabel  lbFevar1;
	JLabel  lbFevar2;
	JLabel  lbFevar3;
	JLabel  lbFevar4;
	
	// Campos de texto
	JTextField txtTipoExp =new JTextField();
	JTextField txtDescrip =new JTextField();
	JTextField txtCodigoExp =new JTextField();
	JTextField txtDocumento =new JTextField();
	JTextField txtTramit =new JTextField();
	JTextField txtAcuerdo =new JTextField();
	
	JTextField txtTipTra =new JTextField();
	JTextField txtTipTraDescr =new JTextField();
	JTextField txtTramitDescr =new JTextField();
	JTextField txtPropuesta =new JTextField();
	JTextField txtPropuestaDescr =new JTextField();
	JTextField txtResultado =new JTextField();
	JTextField txtResultadoDescr =new JTextField();
	JTextField txtObservaciones =new JTextField();
	JTextArea txtaObservaciones =new JTextArea();
	JScrollPane scObservaciones;
	
	JTextField txtFechor =new JTextField();
	JTextField txtFesort =new JTextField();
	JTextField txtFevar1 =new JTextField();
	JTextField txtFevar2 =new JTextField();
	JTextField txtFevar3 =new JTextField();
	JTextField txtFevar4 =new JTextField();
	
	TableModel dataModel;
	JTable tableTramites;
	JScrollPane scrollpaneTramites;
	
	Object[][] contenido;
	String[] nombresColumna;
	
	PGgeometry geom ;
	MultiPolygon mpl ;
	Polygon pl ;
	
    /**
     * Zero margins given to every toolbar button so the icons sit flush.
     */
    public final static Insets insets0 = new Insets(0,0,0,0);
    public final static Insets insets1 = new Insets(0,0,24,24);
	
	JToolBar toolBar;
	/**
	 * Filled by localizar with the record's envelope; only the zoom thread reads its x1, y1, x2
	 * and y2.
	 */
	ConsultaPostgis cpg;
	
	/**
	 * Started by localizar; run() loads map layers when it finds itself on this thread.
	 */
	Thread rangoThread;
	
	boolean expMultipoligono = true;
	
	fichaTramites(aplicacion l, String tabla, int elid) {
		
		laApl = l;
		laTabla=tabla;
		elMslink=elid;
		
		cargado=false;
		progreso=0;
		
		// The thread starts before the components exist, but until a print or zoom thread is set,
		// run() only calls repaint in a loop, which does not touch these fields.
		motor=new Thread(this);	
		motor.start();
		System.out.println("Entrada: select * from "+ laTabla+" where gid="+elMslink);
		//Construir el menú
		JMenuBar  mb = new JMenuBar();
		JMenu archivoM = new JMenu("Archivo");
		JMenu editarM  = new JMenu("Topología");
		
		JMenuItem verPDF = new JMenuItem("Ver Expediente en PDF");
		verPDF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {	
			}
		});
		
		JMenuItem imprime = new JMenuItem("Imprimir");
		imprime.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {	
				// Passing motor as the Runnable makes the new thread call motor's run(), which
				// delegates to this object's run(); there the identity check against
				// imprimirThread selects printing.
				imprimirThread = new Thread(motor,"imprimiendo");
				imprimirThread.start();
			}
		});
		// Menu
		mb.add(archivoM);
		mb.add(editarM);
		// Submenus
		archivoM.add(verPDF);
		archivoM.add(imprime);
		setJMenuBar(mb);
		
		// Creación del panel
		miPanel =  new JPanel();
		// The frame itself places the panel's children in layoutContainer, using fixed pixel
		// positions.
		miPanel.setLayout(this);
		getContentPane().add(miPanel);
		
		this.addInternalFrameListener(this);
		
		
		System.out.println("Constructor");
		
		// Runs before the labels below are created; it only writes the text fields, which already
		// exist because they are built where they are declared.
		leerDatos();
		
		lbTipoExp = new JLabel("Tipo Expediente" );
		lbTipoExp.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbTipoExp);
		
		txtTipoExp.setFont(new Font( "Arial", Font.BOLD, 11));
		txtTipoExp.setBackground(Color.white);
		txtTipoExp.setEditable(false);
		miPanel.add(txtTipoExp);
		
		txtDescrip.setFont(new Font( "Arial", Font.BOLD, 11));
		txtDescrip.setBackground(Color.white);
		txtDescrip.setEditable(false);
		miPanel.add(txtDescrip);
		
		lbCodigoExp = new JLabel("Código" );
		lbCodigoExp.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbCodigoExp);
		
		txtCodigoExp.setFont(new Font( "Arial", Font.BOLD, 11));
		txtCodigoExp.setBackground(Color.white);
		txtCodigoExp.setEditable(false);
		miPanel.add(txtCodigoExp);
		
		lbDocumento = new JLabel("Nº Doc." );
		lbDocumento.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbDocumento);
		
		txtDocumento.setFont(new Font( "Arial", Font.BOLD, 11));
		txtDocumento.setBackground(new Color(245,245,255));
		txtDocumento.setEditable(false);
		miPanel.add(txtDocumento);
		
		lbTramit= new JLabel("Trámite" );
		lbTramit.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbTramit);
		
		txtTramit.setFont(new Font( "Arial", Font.BOLD, 11));
		txtTramit.setBackground(new Color(245,245,255));
		txtTramit.setEditable(false);
		miPanel.add(txtTramit);
		
		txtTramitDescr.setFont(new Font( "Arial", Font.BOLD, 11));
		txtTramitDescr.setBackground(new Color(245,245,255));
		txtTramitDescr.setEditable(false);
		miPanel.add(txtTramitDescr);
		
		// Its text, colours and font are set in leerDatos according to the acord column, and
		// layoutContainer places it beside the procedure description.
		miPanel.add(txtAcuerdo);
		
		lbTipTra= new JLabel("Tipo" );
		lbTipTra.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbTipTra);
		
		txtTipTra.setFont(new Font( "Arial", Font.BOLD, 11));
		txtTipTra.setBackground(new Color(245,245,255));
		txtTipTra.setEditable(false);
		miPanel.add(txtTipTra);
		
		txtTipTraDescr.setFont(new Font( "Arial", Font.BOLD, 11));
		txtTipTraDescr.setBackground(new Color(245,245,255));
		txtTipTraDescr.setEditable(false);
		miPanel.add(txtTipTraDescr);
		
		lbPropuesta= new JLabel("Propuesta" );
		lbPropuesta.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbPropuesta);
		
		txtPropuesta.setFont(new Font( "Arial", Font.PLAIN, 11));
		txtPropuesta.setBackground(Color.white);
		txtPropuesta.setEditable(false);
		miPanel.add(txtPropuesta);
		
		txtPropuestaDescr.setFont(new Font( "Arial", Font.PLAIN, 11));
		txtPropuestaDescr.setBackground(Color.white);
		txtPropuestaDescr.setEditable(false);
		miPanel.add(txtPropuestaDescr);
		
		lbResultado= new JLabel("Resultado" );
		lbResultado.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbResultado);
		
		txtResultado.setFont(new Font( "Arial", Font.PLAIN, 11));
		txtResultado.setBackground(Color.white);
		txtResultado.setEditable(false);
		miPanel.add(txtResultado);
		
		txtResultadoDescr.setFont(new Font( "Arial", Font.PLAIN, 11));
		txtResultadoDescr.setBackground(Color.white);
		txtResultadoDescr.setEditable(false);
		miPanel.add(txtResultadoDescr);
		
		lbObservaciones= new JLabel("Observaciones" );
		lbObservaciones.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbObservaciones);
		
		txtaObservaciones.setFont(new Font( "Arial", Font.PLAIN, 11));
		txtaObservaciones.setBackground(Color.white);
		txtaObservaciones.setEditable(false);
		scObservaciones=new JScrollPane(txtaObservaciones);
		miPanel.add(scObservaciones);
		
		lbFechor= new JLabel("Fecha entrada" );
		lbFechor.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbFechor);
		
		txtFechor.setFont(new Font( "Arial", Font.PLAIN, 11));
		txtFechor.setBackground(Color.white);
		txtFechor.setEditable(false);
		miPanel.add(txtFechor);
		
		lbFesort= new JLabel("Fecha salida" );
		lbFesort.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbFesort);
		
		txtFesort.setFont(new Font( "Arial", Font.PLAIN, 11));
		txtFesort.setBackground(Color.white);
		txtFesort.setEditable(false);
		miPanel.add(txtFesort);
		
		lbFevar1= new JLabel("Fevar1" );
		lbFevar1.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbFevar1);
		
		txtFevar1.setFont(new Font( "Arial", Font.PLAIN, 11));
		txtFevar1.setBackground(Color.white);
		txtFevar1.setEditable(false);
		miPanel.add(txtFevar1);
		
		lbFevar2= new JLabel("Fevar2" );
		lbFevar2.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbFevar2);
		
		txtFevar2.setFont(new Font( "Arial", Font.PLAIN, 11));
		txtFevar2.setBackground(Color.white);
		txtFevar2.setEditable(false);
		miPanel.add(txtFevar2);
		
		lbFevar3= new JLabel("Fevar3" );
		lbFevar3.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbFevar3);
		
		txtFevar3.setFont(new Font( "Arial", Font.PLAIN, 11));
		txtFevar3.setBackground(Color.white);
		txtFevar3.setEditable(false);
		miPanel.add(txtFevar3);
		
		lbFevar4= new JLabel("Fevar4" );
		lbFevar4.setFont(new Font( "Arial", Font.BOLD, 12));
		miPanel.add(lbFevar4);
		
		txtFevar4.setFont(new Font( "Arial", Font.PLAIN, 11));
		txtFevar4.setBackground(Color.white);
		txtFevar4.setEditable(false);
		miPanel.add(txtFevar4);
		
		int f = 0; //filas
		
		// Botones interficie
		pdfButton=new JButton(laApl.loadImageIcon("images/docPDF.png","pdf"));
		pdfButton.setToolTipText("Expediente en PDF");
		miPanel.add(pdfButton);
		
		//Crear la barra de botones
		crearBarraBotones();
		
		show();
	}
	
	/**
	 * Builds the toolbar and places it at the top of the content pane. The print button starts the
	 * same print thread as the menu item. The zoom button calls localizar. Three buttons each open
	 * a 640x480 crossing frame for this table and gid in laApl.lc2.
	 */
	public void crearBarraBotones(){
		
		toolBar = new JToolBar();
		
		JButton botonImpresora = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/impresora24.png", "Expedientes afectados")));
		botonImpresora.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Same mechanism as the menu item: run() on this new thread sees imprimirThread as
				// current and prints.
				imprimirThread = new Thread(motor,"imprimiendo");
				imprimirThread.start();
			}
		});
		botonImpresora.setToolTipText("Imprimir ficha");
		botonImpresora.setMargin(insets0);
		botonImpresora.getAccessibleContext().setAccessibleName("topoexp");
		
		toolBar.addSeparator(new Dimension(3,3));
		
		JButton botonVerPDF = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/pdf24.png", "Expedientes afectados")));
		botonVerPDF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			}
		});
		botonVerPDF.setToolTipText("Ver expediente en PDF");
		botonVerPDF.setMargin(insets0);
		botonVerPDF.getAccessibleContext().setAccessibleName("topoexp");
		
		toolBar.addSeparator(new Dimension(10,3));
		
		
		JButton botonFichaCapasPgou = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/generar.jpg", "Capas Pgou afectadas")));
		botonFichaCapasPgou.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The new frame gets the same table and gid, so it works on the record shown here;
				// it is added on layer 1 of lc2, and if selection is vetoed, the frame stays open
				// but unselected.
				FichaTopologiaGeneral frame = new FichaTopologiaGeneral(laApl, laTabla, elMslink ) ;
				int posInternalFrame =1;
				frame.setClosable(true);
				frame.setIconifiable(true);
				frame.setOpaque(true);
				frame.setBounds(0,0,640,480);
				frame.setTitle("Cruce Topológico PGOU");
				laApl.lc2.add(frame, new Integer(posInternalFrame));
				try{
					frame.setSelected(true);
				} catch (PropertyVetoException pve){ }
			}
		});
		botonFichaCapasPgou.setToolTipText("Capas PGOU afectadas");
		botonFichaCapasPgou.setMargin(insets0);
		botonFichaCapasPgou.getAccessibleContext().setAccessibleName("topoexp");
		
		toolBar.addSeparator(new Dimension(3,3));
		
		JButton botonFichaCapasParcela = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/catastro.jpg", "Parcelas afectados")));
		botonFichaCapasParcela.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				
				FichaTopoSituacion frame = new FichaTopoSituacion(laApl, laTabla, elMslink ) ;
				int posInternalFrame =1;
				frame.setClosable(true);
				frame.setIconifiable(true);
				frame.setOpaque(true);
				frame.setBounds(0,0,640,480);
				frame.setTitle("Cruce Topológico Parcelario");
				laApl.lc2.add(frame, new Integer(posInternalFrame));
				try{
					frame.setSelected(true);
				} catch (PropertyVetoException pve){ }
				
			}
		});
		botonFichaCapasParcela.setToolTipText("Parcelas afectadas");
		botonFichaCapasParcela.setMargin(insets0);
		botonFichaCapasParcela.getAccessibleContext().setAccessibleName("topoexp");
		
		toolBar.addSeparator(new Dimension(3,3));
		
		JButton botonFichaTopoExp = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/topoExp24.png", "Expedientes afectados")));
		botonFichaTopoExp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				
				FichaTopoExpedientes frame = new FichaTopoExpedientes(laApl, laTabla, elMslink ) ;
				int posInternalFrame =1;
				frame.setClosable(true);
				frame.setIconifiable(true);
				frame.setOpaque(true);
				frame.setBounds(0,0,640,480);
				frame.setTitle("Cruce Topológico Expedientes");
				laApl.lc2.add(frame, new Integer(posInternalFrame));
				try{
					frame.setSelected(true);
				} catch (PropertyVetoException pve){ }
				
			}
		});
		botonFichaTopoExp.setToolTipText("Expedientes afectados");
		botonFichaTopoExp.setMargin(insets0);
		botonFichaTopoExp.getAccessibleContext().setAccessibleName("topoexp");
		
		toolBar.addSeparator(new Dimension(10,3));
		
		JButton botonVerTramites = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/tramites24.png", "Expedientes afectados")));
		botonVerTramites.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			}
		});
		botonVerTramites.setToolTipText("Ver Tramites del expediente");
		botonVerTramites.setMargin(insets0);
		botonVerTramites.getAccessibleContext().setAccessibleName("topoexp");
		
		JButton botonZoomAVista = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/zoomVista24.png", "Zoom a la vista")));
		botonZoomAVista.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Queries the record's envelope and, if that succeeds, starts the zoom thread.
				localizar();
			}
		});
		botonZoomAVista.setToolTipText("Zoom a la vista");
		botonZoomAVista.setMargin(insets0);
		botonZoomAVista.getAccessibleContext().setAccessibleName("zoomvista");
		
		toolBar.addSeparator(new Dimension(3,3));
		// The toolbar goes to the north side, while miPanel was added to the content pane without
		// a position.
		getContentPane().add(toolBar, BorderLayout.NORTH);
	}
	
	
	/**
	 * Prints the frame through print() on a portrait page; it runs on the print thread, so the
	 * dialog and job do not block the Swing thread.
	 */
	public void imprimir(){
		
		System.out.println("Imprime");
		PrinterJob job=PrinterJob.getPrinterJob();
		
		Paper papel = new Paper();
		// The printable area is 548 by 775 points starting at the paper's corner; the paper size
		// itself is left at the Paper default.
		papel.setImageableArea(0, 0.0, 548, 775);
		PageFormat paginaOrigen = new PageFormat();
		
		paginaOrigen.setPaper(papel);
		paginaOrigen.setOrientation(PageFormat.PORTRAIT);
		
		job.setPrintable(this, paginaOrigen);
		// If the dialog is cancelled, nothing is printed; errors during the job are only written
		// to the error stream.
		if (job.printDialog()) {
			try{
				job.print();
			} catch (Exception PrintError){
				PrintError.printStackTrace();
			}
		}
	}	
	
	/**
	 * Fetches the bounding box of the record's geometry into cpg, then hands the map work to a new
	 * thread.
	 */
	public void localizar(){
		
		Connection conn=null;
		Statement st=null;
		
		System.out.println("pasa1");
		
		try{
			conn = laApl.connActual;
			st=conn.createStatement();
			// Table name and gid are concatenated into the text; Envelope returns the geometry's
			// bounding box.
			String datosSQL = "select Envelope(the_geom) from "+ laTabla+" where gid="+elMslink;
			// The envelope's x1, y1, x2, y2 are read later by the rangoThread branch of run().
			cpg = new ConsultaPostgis(conn, datosSQL);
		} catch (SQLException sqle){
			
			dialogoError ventanaError = new dialogoError(laApl, "Elemento inexistente o no seleccionado");
			Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension ventana = ventanaError.getSize();
			// Centres the error dialog: on a 1920x1080 screen, a 400x150 dialog lands at (760,
			// 465).
			ventanaError.move((pantalla.width - ventana.width) / 2, (pantalla.height - ventana.height) / 2);
			ventanaError.setVisible(true);
			
			System.err.println("Consulta SQL Incorrecta.\n" + sqle.getErrorCode() + "" + sqle + "" + sqle.getSQLState());
			return;
		} catch (Exception E){
			return;
		}
		// Started only after cpg is set, because run() reads its coordinates.
		rangoThread=new Thread(this);
		rangoThread.start();
		
	}
	
	/**
	 * Reads the record, copies its columns into the text fields, then runs five lookups that fill
	 * the description fields and the agreement marker.
	 */
	public void leerDatos() {
		
		ResultSet resul = null;
		Statement st = null;
		Connection conn = null;
		
		try {
			conn=laApl.connActual;
			st=conn.createStatement();
			
			
			System.out.println("select * from "+ laTabla+" where gid="+elMslink);
			// A drawn geometry (gis_tramits_geom) shows the row of gis_tramits with its tipexp, codexp and tramit.
			if (laTabla.equals("gis_tramits_geom")) {
				// Joins the drawn geometry back to its procedure row on the three shared key
				// columns, with the gid bound as a parameter.
				PreparedStatement ps = conn.prepareStatement("select t.* from gis_tramits t join gis_tramits_geom g using (tipexp,codexp,tramit) where g.gid=?");
				ps.setInt(1, elMslink);
				resul= ps.executeQuery();
			} else
			resul= st.executeQuery("select * from "+ laTabla+" where gid="+elMslink);			
			System.out.println("select * from "+ laTabla+" where gid="+elMslink);
			// Only the first row is used; with no row, the getString calls below raise
			// SQLException and the catch leaves the fields unfilled.
			resul.next();
			tipoExp=resul.getString("tipexp");
			txtTipoExp.setText(tipoExp);
			
			codigoExp=resul.getString("codexp");
			txtCodigoExp.setText(codigoExp);
			
			String cladoc=resul.getString("cladoc");
			txtDocumento.setText(cladoc);
			
			String tramit=resul.getString("tramit");
			txtTramit.setText(tramit);
			
			String tiptra=resul.getString("tiptra");
			txtTipTra.setText(tiptra);
			
			String procgu=resul.getString("procgu");
			txtPropuesta.setText(procgu);
			
			String restra=resul.getString("restra");
			txtResultado.setText(restra);
			
			
			String observ=resul.getString("observ");
			txtaObservaciones.setText(observ);
			
			String fechor=resul.getString("fechor");
			txtFechor.setText(fechor);
			
			String fesort=resul.getString("fesort");
			txtFesort.setText(fesort);
			
			String fevar1=resul.getString("fevar1");
			txtFevar1.setText(fevar1);
			
			String fevar2=resul.getString("fevar2");
			txtFevar2.setText(fevar2);
			
			String fevar3=resul.getString("fevar3");
			txtFevar3.setText(fevar3);
			
			String fevar4=resul.getString("fevar4");
			txtFevar4.setText(fevar4);

			System.out.println("select * from gis_tipus_expedients where tipexp='"+tipoExp+"'");
			// Types.OTHER lets the PostgreSQL driver send the value without a fixed type, so the
			// server resolves it against the column's type.
			PreparedStatement ps3 = conn.prepareStatement("select * from gis_tipus_expedients where tipexp=?");
			ps3.setObject(1, tipoExp, Types.OTHER);
			ResultSet resul3= ps3.executeQuery();
			// Each lookup shows "-" when no matching row exists, so an empty description field
			// means an unfilled field, not a missing code.
			if (resul3.next()) {
				String descrip=resul3.getString("descrip");
				txtDescrip.setText(descrip);
			} else {
				txtDescrip.setText("-");
			}
			PreparedStatement ps4 = conn.prepareStatement("select * from gis_tipus_tramits where tipexp=? and tramit=?");
			ps4.setObject(1, tipoExp, Types.OTHER);
			ps4.setObject(2, tramit, Types.OTHER);
			ResultSet resul4= ps4.executeQuery();
			if (resul4.next()) {
				String descrip=resul4.getString("descrip");
				txtTramitDescr.setText(descrip);
				
				String acord=resul4.getString("acord");
				System.out.println("*"+acord+"*");
				// "S" gives a green bold ACUERDO, and any other value gives a red NO ACUERDO; a
				// null acord throws here and leaves through the generic catch, skipping the
				// remaining lookups.
				if (acord.equals("S")) {
					txtAcuerdo.setFont(new Font( "Arial", Font.BOLD, 11));
					txtAcuerdo.setBackground(new Color(230,255,230));
					txtAcuerdo.setEditable(false);
					txtAcuerdo.setText("ACUERDO");
				} else {
					txtAcuerdo.setFont(new Font( "Arial", Font.PLAIN, 9));
					txtAcuerdo.setBackground(new Color(255,230,230));
					txtAcuerdo.setEditable(false);
					txtAcuerdo.setText("NO ACUERDO");
				}
			} else {
				txtTramitDescr.setText("-");
			}
			// The record's tiptra is matched against the codi column, together with the expedient
			// type and procedure.
			PreparedStatement ps5 = conn.prepareStatement("select * from gis_tiptra2 where tipexp=? and tramit=? and codi=?");
			ps5.setObject(1, tipoExp, Types.OTHER);
			ps5.setObject(2, tramit, Types.OTHER);
			ps5.setObject(3, tiptra, Types.OTHER);
			ResultSet resul5= ps5.executeQuery();
			if (resul5.next()) {
				String descrip=resul5.getString("descrip");
				txtTipTraDescr.setText(descrip);
			} else {
				txtTipTraDescr.setText("-");
			}
			System.out.println("select * from gis_propostes where tipexp='"+tipoExp+"' and codi="+procgu);
			// procgu is matched against codi for this expedient type.
			PreparedStatement ps6 = conn.prepareStatement("select * from gis_propostes where tipexp=? and codi=?");
			ps6.setObject(1, tipoExp, Types.OTHER);
			ps6.setObject(2, procgu, Types.OTHER);
			ResultSet resul6= ps6.executeQuery();
			if (resul6.next()) {
				System.out.println("passsssaaaaaaaa");
				String descrip=resul6.getString("descrip");
				System.out.println("passsssaaaaaaaa222222="+descrip);
				txtPropuestaDescr.setText(descrip);
			} else {
				txtPropuestaDescr.setText("-");
			}
			PreparedStatement ps7 = conn.prepareStatement("select * from gis_resultats where codres=?");
			ps7.setObject(1, restra, Types.OTHER);
			ResultSet resul7= ps7.executeQuery();
			if (resul7.next()) {
				String descrip=resul7.getString("descrip");
				txtResultadoDescr.setText(descrip);
			} else {
				txtResultadoDescr.setText("-");
			}
			
			
			System.out.println("Query correcto");
			
		} catch (SQLException E) {
			// Errors are only logged; the frame is still shown, with whatever fields were filled
			// before the failure.
			System.err.println(
				"Consulta SQL Incorrecta.\n"
				+ E.getErrorCode()
				+ ""
				+ E
				+ ""
				+ E.getSQLState());
			this.setVisible(true);
			return;
		} catch (Exception e) {
			// Any other exception, such as a null acord, returns with no log.
			return;
		}
	}
	
	public void internalFrameOpened(InternalFrameEvent e) {
		
	}
	
	public void internalFrameClosing(InternalFrameEvent e) {
		System.out.println("Frame Closing");
		// Disposing the frame leads to internalFrameClosed, which ends the repaint loops.
		dispose();
	}
	
	public void internalFrameIconified(InternalFrameEvent e) {
		
	}
	
	public void internalFrameDeiconified(InternalFrameEvent e) {
		
	}
	
	public void internalFrameClosed(InternalFrameEvent e) {
		System.out.println("Frame closed");
		// Every thread running run() leaves its repaint loop at its next check, within 200 ms.
		cargado=true;
	}
	
	public void internalFrameActivated(InternalFrameEvent e) {
		System.out.println("Frame Activado");
	}
	
	public void internalFrameDeactivated(InternalFrameEvent e) {
		
	}
	
	public void paint(Graphics g) {
		
		super.paint(g);
		g.setFont(new Font("Arial", Font.BOLD, 12));
		
		g.dispose();
	}
	
	// Implementa el interfaz Printable
	public int print(java.awt.Graphics g, PageFormat pf, int pi)
	throws PrinterException {
		// Everything fits on one page, so only page index 0 exists.
		if (pi >= 1) {
			return Printable.NO_SUCH_PAGE;
		}
		Graphics2D g2d = (Graphics2D)g;
		Dimension d = getSize(); //obtiene el tamaño del componente
		double compWidth = d.width;
		double compHeight = d.height;
		
		double pageWidth = pf.getImageableWidth();
		double pageHeight = pf.getImageableHeight();
		
		// Example: a 640x480 frame on the 548x775 area gives 548/640 = 0.856 and 775/480 = 1.61,
		// so the smaller value, 0.856, keeps the aspect ratio.
		double scaleWidth = pageWidth / compWidth;
		double scaleHeight = pageHeight / compHeight;
		double scale = Math.min(scaleWidth, scaleHeight);
		
		// The frame is only shrunk, never enlarged, so a small frame prints at its natural size.
		if (scale < 1.0d) {
			g2d.scale(scale, scale);
		}
		
		g2d.setFont(new Font("Times new Roman", Font.BOLD, 14));
		// Prints the whole content pane, toolbar included, not the menu bar.
		getContentPane().printAll(g2d);
		
		g2d.dispose();
		g.dispose();
		return Printable.PAGE_EXISTS;
	}
	
	public boolean imageUpdate(
	Image img,
	int flags,
	int x,
	int y,
	int w,
	int h) {
		
		// Sigue recibiendo actualizaciones hasta que la imagen esté completa
		if ((flags & ImageObserver.ALLBITS) == 0) {
			// Returning true asks for more updates until the image is fully loaded; then false
			// stops them.
			return true;
		}
		
		return false;
		
	}
	
	public Dimension preferredLayoutSize(Container target) {
		return origen;
	}
	
	public Dimension minimumLayoutSize(Container target) {
		return origen;
	}
	
	public void addLayoutComponent(String name, Component comp) {
		
	}
	
	public void removeLayoutComponent(Component comp) {
		
	}
	
	//invoked anytime the container is resized
	public void layoutContainer(Container target) {
		
		int x, y;
		
		Rectangle bounds = target.getBounds();
		
		
		x=150; y=4;
		
		// These colours are set again on every layout pass, replacing the white background the
		// constructor gives the header fields.
		txtTipoExp.setBackground(new Color(220,220,255));
		txtDescrip.setBackground(new Color(220,220,255));
		txtCodigoExp.setBackground(new Color(230,230,255));
		
		txtTipoExp.setForeground(new Color(0,0,102));
		txtDescrip.setForeground(new Color(0,0,102));
		txtCodigoExp.setForeground(new Color(0,0,102));
		
		//lbTipoExp,txtTipoExp,txtDescrip,lbCodigoExp,txtCodigoExp
		lbTipoExp.setBounds(25,25,100,17);
		txtTipoExp.setBounds(125,25,30,17);
		txtDescrip.setBounds(160,25,120,17);
		lbCodigoExp.setBounds(300,25,90,17);
		txtCodigoExp.setBounds(350,25,78,17);
		lbDocumento.setBounds(450,25,50,17);
		txtDocumento.setBounds(500,25,90,17);
		
		// Rows are fixed: header at y 25, then 60, 90, 120, 150 and 180, each 17 pixels high,
		// whatever the frame's size.
		lbTramit.setBounds(25,60,90,17);
		txtTramit.setBounds(80,60,35,17);
		txtTramitDescr.setBounds(120,60,220,17);
		txtAcuerdo.setBounds(355,60,75,17);
		lbTipTra.setBounds(25,90,90,17);
		txtTipTra.setBounds(115,90,35,17);
		txtTipTraDescr.setBounds(160,90,150,17);
		
		
		lbPropuesta.setBounds(25,120,90,17);
		txtPropuesta.setBounds(115,120,35,17);
		txtPropuestaDescr.setBounds(160,120,250,17);
		
		lbResultado.setBounds(25,150,90,17);
		txtResultado.setBounds(115,150,35,17);
		txtResultadoDescr.setBounds(160,150,250,17);
		
		lbObservaciones.setBounds(25,180,90,17);
		// The remarks area is 35 pixels high, so the date rows start at 230 and follow each other
		// every 25 pixels.
		scObservaciones.setBounds(125,180,470,35);
		
		lbFechor.setBounds(25,230,90,17);
		txtFechor.setBounds(125,230,130,17);
		
		lbFesort.setBounds(25,255,90,17);
		txtFesort.setBounds(125,255,130,17);
		
		lbFevar1.setBounds(25,280,90,17);
		txtFevar1.setBounds(125,280,130,17);
		
		lbFevar2.setBounds(25,305,90,17);
		txtFevar2.setBounds(125,305,130,17);
		
		lbFevar3.setBounds(25,330,90,17);
		txtFevar3.setBounds(125,330,130,17);
		
		lbFevar4.setBounds(25,355,90,17);
		txtFevar4.setBounds(125,355,130,17);
		
	}
	
	/**
	 * Shared by three threads: motor only repaints; the print thread prints first, and the zoom
	 * thread loads map layers first. All three end in the repaint loop.
	 */
	public void run() { 
		
		// Sets motor's priority whichever thread runs this, so the print and zoom threads keep
		// their own.
		motor.setPriority(Thread.MIN_PRIORITY);
		
		if (imprimirThread == Thread.currentThread()) {
			imprimir();
			System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
		}
		
		if (rangoThread == Thread.currentThread()) {
			System.out.println("paaaaaaaaaaaaaaaaasssa rangothread");
			try{		
				// Brings the main map window forward; a vetoed selection is ignored and loading
				// goes on.
				laApl.ventanaG.setSelected(true);
			} catch (PropertyVetoException pve){ }
			PostgisLoader loader=new PostgisLoader(laApl.connActual);
			
			CapasProyecto proyecto;
			// Only layers ticked in the tree are loaded, each with its stored styling, limited to
			// the record's envelope.
			for (int n=0;n<laApl.lstCapas.size();n++){
				proyecto = (CapasProyecto)laApl.lstCapas.get(n);
				if (laApl.arbolPgou.nodes[proyecto.numCapa].isSelected()){
					loader.setPropiedades(proyecto.numCapa, proyecto.nombreCapa,proyecto.tabla,proyecto.filtro,proyecto.color, proyecto.colorRelleno,proyecto.gradiente,proyecto.grosor,proyecto.estilo);
					// Envelope coordinates are multiplied by 100 and truncated to int: x1 =
					// 4123.456 becomes 412345.
					loader.pruebaConsultaGIS(laApl.connActual,proyecto.tabla,(int)(cpg.x1*100), (int)(cpg.y1*100),(int)(cpg.x2*100),(int)(cpg.y2*100));
				}	  	
			}
			// With ajustarRango set, the loader is opened on the map canvas and the map is redrawn
			// with the loaded layers.
			loader.ajustarRango=true;
			laApl.ventanaG.canvas.abrirLoaderPostgis(loader);
			laApl.ventanaG.redibujarPostgres();
		}
		
		//hay que volver a imprimir el panel
		while (!cargado)  {
			repaint();
			try{
				
				// sleep is static, so it pauses the thread running this loop, not only motor.
				motor.sleep(200) ;
			}catch (InterruptedException e) { }
		}
		
	} //run
	
	
	
}
