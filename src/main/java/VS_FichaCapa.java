/*
 * Internal window that shows every column of one row of a named table, chosen by its gid, as a
 * two-column attribute/value table, with a toolbar for printing, a topological crossing window and
 * zooming the map to the row. The constructor reads the column names from JDBC metadata and the
 * values with a select by gid, builds the JTable, and then serves as its panel's layout manager.
 * The same object is the Runnable for several threads: run() compares the current thread with the
 * imprimirThread and rangoThread fields to decide whether to print or to load the checked map
 * layers. localizar() must have set cpg before rangoThread runs, because run() reads the search
 * box from it.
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
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.postgis.MultiPolygon;
import org.postgis.PGgeometry;
import org.postgis.Polygon;

class VS_FichaCapa extends JInternalFrame implements LayoutManager,InternalFrameListener,Runnable, ImageObserver, Printable {
	private Image imagen;
	private StringBuffer laImagen;
	private StringBuffer codigo;
        private String	elCodigo;
        private String	laTabla;
        private String	elSistema;
        /**
         * Holds the gid passed to the constructor; it is concatenated unquoted into the SQL in
         * leerDatos and localizar and handed to FichaTopologiaGeneral.
         */
        int		elMslink;						
	boolean	cargado;
	int	progreso;
	Dimension d;
	/**
	 * Zero size returned as both preferred and minimum layout size, so the panel takes its size
	 * from the frame, not from its contents.
	 */
	Dimension origen = new Dimension(0,0);
	/**
	 * Started by the constructor on this object; because it matches neither imprimirThread nor
	 * rangoThread, its run() only lowers its own priority.
	 */
	Thread motor;
	Thread imprimirThread;
	Image dobleBuf;
	Graphics CG;
	JPanel miPanel;
	JButton botonUE;
	JButton pdfButton;
	aplicacion	laApl;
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
	String aprobINI,aprobPROV,aprobDEF,boibAvance,boibINI,boibDEF;
	String cargaHDPUT,tipoCarga,entregado,codigo_acuerdo,nombre_acuerdo,fecha_acuerdo;
	String codigoParcela;
	//Labels:
	JLabel lbTipoExp,lbCodigoExp,lbFechaAlta,lbTitulo,lbTitularActual,lbRepresentanteActual,lbParteInteresada,lbClase,lbObservaciones,lbDireccion,lbComAdr,lbCodigoParcela;
	//TextFields:
	JTextField txtTipoExp 			= new JTextField();
	JTextField txtDescrip 			= new JTextField();
	JTextField txtCodigoExp 		= new JTextField();
	JTextField txtFechaAlta 		= new JTextField();
	JTextField txtTitulo 			= new JTextField();
	JTextField txtTitularActual 		= new JTextField();
	JTextField txtRepresentanteActual 	= new JTextField();
	JTextField txtParteInteresada 		= new JTextField();
	JTextField txtClase 			= new JTextField();
	JTextField txtClaseDescr 		= new JTextField();
	JTextField txtObservaciones 		= new JTextField();
	JTextField txtDireccion 		= new JTextField();
	JTextField txtComAdr 			= new JTextField();
	JTextField txtCodigoParcela 		= new JTextField();
	

	 
	//Array de Tablas
	TableModel   dataModel;
	/**
	 * Two columns: names from lstColumnas in the first, values from lstDatos in the second.
	 */
	JTable       tableTramites;
	JScrollPane  scrollpaneTramites;
	Object[][]   contenido;
	String[]     nombresColumna;

	PGgeometry geom;
	PGgeometry laGeom;
	MultiPolygon mpl;
	Polygon pl;

	//Constraints
	
	 public static final Insets insets0 = new Insets(0, 0, 0, 0);	
	 public static final Insets insets1 = new Insets(0, 0, 24, 24);

	 JToolBar toolBar;				       //Barra de Botones

	 /**
	  * Set by localizar(); run() on rangoThread reads its x1, y1, x2, y2 as the box for the layer
	  * queries.
	  */
	 ConsultaPostgis cpg;
	 Thread rangoThread;

         boolean expMultipoligono=true;

         /**
          * lstColumnas and lstDatos are filled in step by leerDatos, so a value belongs to the
          * name at the same index.
          */
         ArrayList lstColumnas  =new ArrayList();
         ArrayList lstDatos     =new ArrayList();
         ArrayList lstTramites  =new ArrayList();
         ArrayList lstEntradas  =new ArrayList();
         ArrayList lstPropuestas=new ArrayList();
         ArrayList lstResultados=new ArrayList();
         /**
          * Maps a row of tableTramites to a gid for the VS_FichaCapa$8 handler.
          */
         ArrayList lstGid=new ArrayList();
         ArrayList lstTramitesDescr  =new ArrayList();
         ArrayList lstPropuestasDescr=new ArrayList();
         ArrayList lstResultadosDescr =new ArrayList();

	 //---------------------------------------------				
	 // Constructor de la clase
	 //---------------------------------------------		

	 VS_FichaCapa (aplicacion aApl, String tabla,int aGid){
		 laApl=aApl;
		 this.laTabla	= tabla;
		 this.elMslink	= aGid;
		 cargado	= false;
		 progreso = 0;
		 // motor is assigned before it starts because run() reads this field to lower its
		 // priority; the data itself is read later, on the calling thread.
		 motor = new Thread (this);
		 
		 //Motor de precarga
		 motor.start();
		 
		 //Menu
		 System.out.println("Entrada: select * from "+laTabla+" where gid="+elMslink);
		 JMenuBar laBarra = new JMenuBar ();
		 JMenu expediente = new JMenu ("Archivo");
		 JMenu topologia = new JMenu ("Topología");
                 JMenuItem verPDF	= new JMenuItem ("Ver Expediente en PDF");
		 verPDF.addActionListener(
			new ActionListener() {
	 			public void actionPerformed (ActionEvent e) {
				}
			}
		 );
		 JMenuItem imprimir = new JMenuItem ("Imprimir");
	         imprimir.addActionListener (new ActionListener() {
               		public void actionPerformed (ActionEvent e) {
	       			System.out.println("Imprimiendo");
	       			imprimir();
	       			// motor's own run() forwards to this frame's run(), and there the current
	       			// thread is imprimirThread, so the print branch also runs on the new thread.
	       			imprimirThread =new Thread(motor,"imprimiendo");
	       			imprimirThread.start();	    
			}
		 });			
						
		 
		 laBarra.add(expediente);
		 laBarra.add(topologia);
                 expediente.add(verPDF);		 
		 expediente.add(imprimir);		 
		 this.setJMenuBar(laBarra);		 
		 miPanel = new JPanel();
		 miPanel.setLayout(this);
		 this.getContentPane().add(miPanel);
		 this.addInternalFrameListener(this);
		 System.out.println("Constructor");		 
		 //------------------------
		 //Lectura de la Tabla
		 //------------------------
		 leerDatos();		 
                 // The table has one row per column name. Rows with no matching entry in lstDatos
                 // get an empty value.
                 contenido = new Object[lstColumnas.size()][2];
                 nombresColumna = new String [2];
                 nombresColumna[0] = "Atributos";
                 nombresColumna[1] = "Datos";
		 for (int n=0;n<lstColumnas.size();n++){
		 	 System.out.println("n="+n);
                 	 contenido[n][0] = (String)lstColumnas.get(n);
			 contenido[n][1] = n<lstDatos.size() ? lstDatos.get(n) : null;
                 };
		 // The Object[][] constructor reports every column as Object, so the renderer set next
		 // applies to all cells.
		 tableTramites = new JTable (contenido,nombresColumna);
		 tableTramites.setDefaultRenderer(Object.class, new CeldaRenderer());
		 scrollpaneTramites = new JScrollPane (tableTramites);
		 miPanel.add(scrollpaneTramites);
		 int posX=0;
		 // Added to miPanel, but layoutContainer sets bounds only for the scroll pane.
		 pdfButton = new JButton(laApl.loadImageIcon("images/docPDF.png","pdf"));
		 pdfButton.setToolTipText("Enlace a PDF");
		 pdfButton.setEnabled(false); //Por defecto, deshabilitado
		 miPanel.add(pdfButton);	 		 			  		 

		 // The toolbar goes to the NORTH of the content pane, while miPanel was added without a
		 // constraint and so sits in the centre.
		 crearBarraBotones();
		 		 
  	     // Shown only after the data, table and toolbar are in place.
  	     this.show();
	 }

	 //---------------------------------------------				
	 // Barra de Botones
	 //---------------------------------------------		
	public void crearBarraBotones(){
		 		
		toolBar = new JToolBar();
		JButton bImprimir = (JButton) toolBar.add(new JButton(laApl.loadImageIcon ("images/impresora24.png","Expedientes afectados")));
    	bImprimir.addActionListener(
			new ActionListener() {
	 		  	public void actionPerformed (ActionEvent e) {
    			 	// The new thread runs this frame directly, so imprimir() runs only on
    			 	// the new thread.
    			 	imprimirThread =new Thread(VS_FichaCapa.this,"imprimiendo");
	       			imprimirThread.start();							 	
				}
			}
		);
		bImprimir.setToolTipText("Imprimir ficha");
		bImprimir.setMargin (insets0);
		bImprimir.getAccessibleContext().setAccessibleName ("topoexp");	
		
		toolBar.addSeparator (new Dimension (3, 3));	
				
		JButton bPDF = (JButton) toolBar.add(new JButton(laApl.loadImageIcon ("images/pdf24.png","Expedientes afectados")));
    	bPDF.addActionListener(
			new ActionListener() {
	 		  	public void actionPerformed (ActionEvent e) {
				}
			}
		);
		bPDF.setEnabled(false); //Por defecto, deshabilitado
		bPDF.setToolTipText("Ver enlace a PDF");
		bPDF.setMargin (insets0);
		bPDF.getAccessibleContext().setAccessibleName ("topoexp");	
		
		toolBar.addSeparator (new Dimension (10, 3));		
		
		JButton bGenerarCapa = (JButton) toolBar.add(new JButton(laApl.loadImageIcon ("images/generar.jpg","Capas Proyecto afectadas")));
		bGenerarCapa.addActionListener(
				new ActionListener() {
		 		  	public void actionPerformed (ActionEvent e) {
		 		  		// Opens on the same table and gid as this window and is placed, like the
		 		  		// other child windows, on layer 1 of lc2.
		 		  		FichaTopologiaGeneral elMarcoUE = new FichaTopologiaGeneral(laApl,laTabla,elMslink);
		 		  		int posicion=1;						
						   elMarcoUE.setClosable(true);
						   elMarcoUE.setIconifiable(true);
						   elMarcoUE.setOpaque(true);
						   elMarcoUE.setBounds(0,0,640,480);
						   elMarcoUE.setTitle("Cruce Topológico");
						   laApl.lc2.add(elMarcoUE, new Integer(posicion));
						   try {
						    	  elMarcoUE.setSelected(true);
						   } catch (PropertyVetoException pve){}										   
					}
				}
			);
		bGenerarCapa.setToolTipText("Capas afectadas por cruce topológico");
		bGenerarCapa.setMargin (insets0);
		bGenerarCapa.getAccessibleContext().setAccessibleName ("topoexp");		
		
		
		toolBar.addSeparator (new Dimension (3, 3));	
		
		JButton botonZoom = (JButton) toolBar.add(new JButton(laApl.loadImageIcon ("images/zoomVista24.png","Zoom a la vista")));
	    	botonZoom.addActionListener(
			new ActionListener() {
	 		  	public void actionPerformed (ActionEvent e) {
					localizar();
				}
			}
		);
		botonZoom.setToolTipText("Zoom a la vista");
		botonZoom.setMargin (insets0);
		botonZoom.getAccessibleContext().setAccessibleName ("zoomvista");	
		
		toolBar.addSeparator (new Dimension (3, 3));		
				
		getContentPane().add (toolBar, BorderLayout.NORTH);

	}//Fin Barra de Botones
	
	//---------------------------------------------				
	// Impresión
	//---------------------------------------------		
	public void imprimir (){
		 System.out.println("Imprime");
		 PrinterJob job = PrinterJob.getPrinterJob();
		 Paper pPagina = new Paper();
		 pPagina.setImageableArea(0, 0, 548, 775);
		 PageFormat paginaApaisada = new PageFormat();
		 paginaApaisada.setPaper(pPagina);
		 paginaApaisada.setOrientation (PageFormat.PORTRAIT);
		 // Passing this makes print() below draw each page.
		 job.setPrintable (this,paginaApaisada);
		// If the user cancels the dialog, nothing is printed.
		if (job.printDialog()) { 
	     	try { 
	       		job.print();
	     	} catch (Exception ex) {
	       		ex.printStackTrace(); 
	     	}
	    }		 
	 }

	 //---------------------------------------------				
	// Zoom a la vista
	//---------------------------------------------		
	public void localizar (){

		Statement s = null;
		try {
			s = laApl.connActual.createStatement();
			System.out.println("select Envelope(the_geom) from "+laTabla+" where gid="+elMslink);
			// The envelope query for this gid is handed to ConsultaPostgis, and the result kept in
			// cpg supplies the box that run() queries layers with.
			String cadSQL="select Envelope(the_geom) from "+laTabla+" where gid="+elMslink;
			cpg =new ConsultaPostgis(laApl.connActual,cadSQL);		    
			}		//Fin bloque TRY
		catch (SQLException ex_100) {			
			dialogoError pMSError=new dialogoError (laApl,"Elemento inexistente o no seleccionado");		
			Dimension pantallaD = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension ajuste = pMSError.getSize();
			// Centres the dialog: on a 1920x1080 screen a 400x200 dialog moves to (760, 440).
			pMSError.move ((pantallaD.width-ajuste.width) / 2,(pantallaD.height-ajuste.height) / 2);
			pMSError.setVisible(true);
			System.err.println ("Consulta SQL Incorrecta.\n"+ex_100.getErrorCode()+""+ex_100+""+ex_100.getSQLState());		
			return;
		}
		catch (Exception ex_10) {
				return;
	 	}		      
																		
		// Started only after cpg is set, because run() reads the box on this thread.
		rangoThread=new Thread(this);
		rangoThread.start();
		 //Fin Rango BBOX
		}
	 
 	
	//---------------------------------------------				
	// Lectura de Tabla
	//---------------------------------------------
	
	public void leerDatos (){
		Statement s = null;
		Statement s2 = null;
		Statement s3 = null;
		Statement s4 = null;
		Statement s5 = null;
		Statement s6 = null;
		ResultSet rs;
		try {
			s = laApl.connActual.createStatement();
		    DatabaseMetaData dbmd = laApl.connActual.getMetaData();
		    // With null catalog and schema, columns of same-named tables in every schema are
		    // listed, in metadata order.
		    rs = dbmd.getColumns(null, null, laTabla, null);
		    System.out.println ("sigue 2");
		    // n ends at the column count plus one, so the loop below reads one value per listed
		    // name using 1-based JDBC indexes.
		    int n=1;
		    String cadena;
		    while (rs.next()) {	
				cadena=rs.getString("COLUMN_NAME");
				lstColumnas.add(cadena);
				System.out.println (cadena);
				n++;
		    }
		    rs = s.executeQuery("select * from "+laTabla+" where gid="+elMslink);
                    System.out.println("select * from "+laTabla+" where the_geom="+laGeom);

                    Object cad = null;
                    // The result of next() is not checked: if no row has this gid, reading values
                    // fails, lstDatos stays short and the constructor fills the gaps with empty
                    // cells.
                    rs.next();

				    // Values are matched to names by position, which relies on select * returning
				    // columns in the same order as getColumns.
				    for (int i=1;i<n;i++){
						cad=rs.getObject(i);
						lstDatos.add(cad);
				    }

                    System.out.println("Query correcto");

        }
		catch (SQLException ex_100) {
			System.err.println ("Consulta SQL Incorrecta.\n"+ex_100.getErrorCode()+""+ex_100+""+ex_100.getSQLState());
			// The frame is made visible even when reading fails, so the user still sees the
			// window.
			this.setVisible(true);
			return;	
		}
		catch (Exception ex_10) {
				return;
		 }
	 	return;
	}
	 

	 //---------------------------------------------				
	 // Listeners InternalFrames
	 //---------------------------------------------		         

	public void internalFrameOpened(InternalFrameEvent e){
	}
  	public void internalFrameClosing(InternalFrameEvent e){
  		System.out.println("Frame Closing");
		// Disposing here closes and releases the frame whatever the default close operation is.
		dispose();
	}
	public void internalFrameIconified(InternalFrameEvent e){}
	public void internalFrameDeiconified(InternalFrameEvent e){}
  	public void internalFrameClosed(InternalFrameEvent e){
  		System.out.println("Frame closed");
	} 
  	public void internalFrameActivated(InternalFrameEvent e) {
  		System.out.println("Frame Activado");
  	}
  	public void internalFrameDeactivated(InternalFrameEvent e) {}
	 
	 //---------------------------------------------				
	 // Graficos
	 //---------------------------------------------		 
         public void paint(Graphics g) {
        	super.paint(g);        	
            g.setFont(new Font("Arial", Font.BOLD, 12));
            g.dispose();
         }

	public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
		// Only page index 0 exists, so exactly one page is printed.
		if (pi >= 1) {
		return Printable.NO_SUCH_PAGE;
		}	
		Graphics2D g2d = (Graphics2D)g;
		Dimension d = this.getSize(); //get size of document

		double sx = pf.getImageableWidth()/d.width;
		double sy = pf.getImageableHeight()/d.height;
		double gSala = Math.min(sx, sy);// no se usa
		// Fixed scale and offset: the translation is applied in scaled units, so the table starts
		// 48 points right and 72 points down on the page (60 and 90 times 0.8).
		g2d.scale(0.8,0.8);
		g2d.translate(60, 90); // Aquí realmente fijamos la posición.

		// Only the table is printed, not the toolbar or frame.
		tableTramites.printAll(g2d);
 		g2d.dispose();
        g.dispose();		
		return Printable.PAGE_EXISTS;	
	}

   public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
     // Sigue pidiendo actualizaciones hasta que la imagen esté completa
     if ((infoflags & ALLBITS) == 0) {
       return true;
     } else {
       return false;
     }
	}
	//----------------------------------------------
	// Interface LayoutManager
	//----------------------------------------------
	public Dimension preferredLayoutSize (Container parent) {	
		return origen;
	}
		
	public Dimension minimumLayoutSize (Container parent) {
		return origen;
	}	
	
	public void addLayoutComponent (String name, Component comp) {}
	
	public void removeLayoutComponent (Component comp) {}		
	 	
	public void layoutContainer (Container parent) {
		// The scroll pane fills the panel minus a 4-pixel margin: a 640x480 panel gives bounds (4,
		// 4, 632, 472).
		Rectangle r = parent.getBounds(); // ojo aquí se varía la separación de las barras, el canvas y la barra 
		int wScrollY=150;int sep=4;		
		scrollpaneTramites.setBounds(sep, sep, r.width-(2*sep),r.height-(2*sep));
	}
	
	//---------------------------------------------				
	// Zoom a la vista	
	//---------------------------------------------		
	public void run () {
		// Every thread that runs this object lowers motor's priority, whichever branch follows.
		motor.setPriority (Thread.MIN_PRIORITY);     	     	
		if (imprimirThread==Thread.currentThread()) {
      		System.out.println("imprimendo2");
      		imprimir();
      		System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
		}
		// This thread loads into the map every checked layer, limited to the box that localizar()
		// stored in cpg.
		if (rangoThread==Thread.currentThread()) {
			try {
				laApl.ventanaG.setSelected(true);						 
        	} catch (PropertyVetoException pve) {}			
        	PostgisLoader posLoader=new PostgisLoader(laApl.connActual);
        	DefaultMutableTreeNode nodoActual=null;
            // The walk starts after the node in the tree's first displayed row and then moves in
            // preorder through getNextNode.
            TreePath eltPath=laApl.arbolVS.tree.getPathForRow(0);
            nodoActual=(DefaultMutableTreeNode)eltPath.getLastPathComponent();
            nodoActual =nodoActual.getNextNode();
		    while (nodoActual!=null){
           	 if ((nodoActual).isLeaf()){
           			 // Leaves must hold CapasProyecto user objects, otherwise this cast fails.
           			 CapasProyecto cp=(CapasProyecto)nodoActual.getUserObject();
           			 if (laApl.esNodoCheck(nodoActual,laApl.arbolVS.tree)){
           				 posLoader.setPropiedades(nodoActual,cp.numCapa,cp.nombreCapa,cp.tabla,cp.filtro,cp.color,cp.colorRelleno,cp.gradiente,cp.grosor,cp.estilo);
  	    				 // Each checked layer is queried only inside cpg's box, which cuts the
  	    				 // load down to the area around the record.
  	    				 posLoader.pruebaConsultaGIS(laApl.connActual,cp.tabla,cpg.x1,cpg.y1,cpg.x2,cpg.y2);
           			 }
        	 }//Fin IF isleaf
			 nodoActual=(DefaultMutableTreeNode)nodoActual.getNextNode();
		   }//Fin While
		 // With ajustarRango set, the loader is handed to the canvas and the view is then redrawn.
		 posLoader.ajustarRango=true;
		 laApl.ventanaG.canvas.abrirLoaderPostgis(posLoader);
		 laApl.ventanaG.redibujarPostgres();
		}
	}  //FIN Run	
	
	class CeldaRenderer extends DefaultTableCellRenderer 
	{
		public CeldaRenderer() {
	    	super();
	    }
		/**
		 * Colours are set again on every call because one renderer instance paints every cell:
		 * names are black on pale blue-grey, values grey on white.
		 */
		public Component getTableCellRendererComponent (JTable unaTabla, Object valor, boolean seleccionado, boolean focus, int row, int column){
			if (column==0){
				 setForeground (Color.black);				
	   			 setBackground (new Color(245,245,255));
			}else{				
				setForeground (new Color(80,80,80));				
	   			 setBackground (Color.white);			
			}
	   		// For selected cells the superclass uses the table's selection colours instead of
	   		// those set above.
	   		return super.getTableCellRendererComponent(unaTabla,valor,seleccionado,focus,row,column);
		}
	}//Fin Celda Renderer	
		
}
