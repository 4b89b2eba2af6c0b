/*
 * Shows a modal dialog for a view's properties: an editable title, fixed unit choices, and a
 * coordinate reference system code that GeoTools resolves into labels for name, scope, bounding
 * box, projection, envelope and datum. The constructor reads localized strings and builds the
 * menu. It then builds the panel through crearRecursos and then leerCRS, sizes the dialog, and
 * shows it, blocking until a button disposes it. The dialog is also the panel's layout manager and
 * places each component at a fixed pixel position, so all of them must exist before the first
 * layout. Pressing Enter in the CRS field re-resolves the code through ponerCRS, which rewrites
 * the labels leerCRS created.
 */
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
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.geotools.referencing.CRS;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

class VS_PropiedadesVista extends JDialog implements LayoutManager, InternalFrameListener,
											Runnable, ImageObserver,Printable {
												
	boolean cargado;
	

	JPanel miPanel;
	JLabel lbCRS_Nombre;
	JLabel lbCodigoCRS;
	JLabel lbCRS_Scope;
	JLabel lbCRS_BoundingBox;
	JLabel lbProyeccion_Nombre;
	JLabel lbCRS_Envelope;
	JLabel lbDatum;
	JLabel lbDatum_Nombre;
	JLabel lbDatum_Realizacion;
	JLabel lbDatum_Dominio;
	JLabel lbCRS;
	JLabel lbTitulo;
	
	JTextField txtCRS=new JTextField();
	JTextField txtTitulo=new JTextField();
	JTextField txtCRS_Nombre=new JTextField();	
	JTextArea txtaDatum_Dominio;
	
	JButton btAplicar;
	JButton btSalir;
	JLabel lbMapa;
	JLabel lbMedida;
	JLabel lbArea;
	JComboBox unidadesMapa;
	JComboBox unidadesMedida;
	JComboBox unidadesArea;
	
	public static final Insets insets0 = new Insets(0, 0, 0, 0);
	public static final Insets insets1 = new Insets(0, 0, 24, 24);
	
	Thread motor;
	Thread imprimirThread;

	/**
	 * Zero size, reported by the layout as both the preferred and the minimum size.
	 */
	Dimension origen=new Dimension(0,0);
	
	VS_VentanaVista ventanaVista;
	
	String codigoCRS;
	String tituloVista;
	/**
	 * Stays empty unless one of the two buttons sets it just before dispose, so a dialog closed
	 * any other way leaves "" here.
	 */
	String opcion="";   // APLICAR o CANCELAR
	String 	strArchivo,
		   strImprimir,
		   strTituloVista,
		   strUnidadesMapa,
		   strUnidadesMedida,
		   strUnidadesArea,
		   strCodigoCRS,
		   strNombreCRS,
		   strProyeccion,
		   strAplicar,
		   strCancelar,
		   strContenidoTitulo,
		   strUnidadesMetros;
	
	aplicacion laApl;	
	
	/**
	 * Runs on the calling thread and, because the dialog is modal, returns only after the dialog
	 * is disposed; the caller can then read opcion, codigoCRS and the text fields.
	 */
	VS_PropiedadesVista(aplicacion laApl, VS_VentanaVista ventanaVista) 
	{
		super();
		// Must be set before show() so that show() blocks this constructor until the dialog
		// closes.
		setModal(true); 
		this.laApl=laApl;
		this.ventanaVista=ventanaVista;
		// Copies the window's code and title into this dialog; editing them here reassigns only
		// these fields.
		this.codigoCRS=ventanaVista.codigoCRS;
		this.tituloVista=ventanaVista.titulo;
		
		
		// getString throws MissingResourceException for any absent key, which aborts construction
		// before any component exists.
		ResourceBundle rb = ResourceBundle.getBundle("MyResourceBundle", 
					 new Locale(laApl.language,laApl.country));
	
		strArchivo = rb.getString("propiedadesVista.archivo");
		strImprimir = rb.getString("propiedadesVista.imprimir");
		strTituloVista = rb.getString("propiedadesVista.tituloVista");
		strUnidadesMapa = rb.getString("propiedadesVista.unidadesMapa");
		strUnidadesArea = rb.getString("propiedadesVista.unidadesArea");
		strUnidadesMedida = rb.getString("propiedadesVista.unidadesMedida");
		strCodigoCRS = rb.getString("propiedadesVista.codigoCRS");
		strNombreCRS = rb.getString("propiedadesVista.nombreCRS");
		strProyeccion = rb.getString("propiedadesVista.proyeccion");
		strAplicar = rb.getString("propiedadesVista.aplicar");
		strCancelar = rb.getString("propiedadesVista.cancelar");
		strContenidoTitulo =  rb.getString("propiedadesVista.contenidoTitulo");
		strUnidadesMetros = rb.getString("propiedadesVista.unidadesMetros");
		
		
		this.cargado=false;
		// imprimirThread is still null here, so this first run only lowers motor's priority and
		// returns.
		this.motor=new Thread(this);
		motor.start();
		
		JMenuBar menuBar;
		JMenu menuArchivo;
		JMenuItem	subImpr;
		menuBar=new JMenuBar();
		menuArchivo=new JMenu(strArchivo);
		subImpr=new JMenuItem(strImprimir);
		subImpr.addActionListener(new ActionListener()
     				{
		  				public void actionPerformed(ActionEvent e){
							System.out.println("Imprimiendo");
							imprimir();
							// The new thread takes motor as its Runnable, and Thread.run delegates
							// to its target, so this dialog's run executes on the new thread; the
							// check there against imprimirThread matches because the field is
							// assigned before start.
							imprimirThread=new Thread(motor,"imprimiendo");
							imprimirThread.start();
	      				}
	   				}
		  	);
		
		menuBar.add(menuArchivo);
		menuArchivo.add(subImpr);
		setJMenuBar(menuBar);
		
		miPanel = new JPanel();
		// The dialog itself lays out the panel; see layoutContainer.
		miPanel.setLayout(this);
		
		// crearRecursos must run first because it creates the code field; leerCRS then creates the
		// CRS labels that ponerCRS and layoutContainer expect to be non-null.
		crearRecursos();
		leerCRS(codigoCRS);
		getContentPane().add(miPanel);
		System.out.println("Constructor");
		
		Dimension screenSize=null;  
	   	Toolkit toolkit = Toolkit.getDefaultToolkit();
	    screenSize = toolkit.getScreenSize();
	    // Centres a 570 by 500 dialog, with offsets of half its width and height, so on a 1920 by
	    // 1080 screen it lands at (675, 290).
	    this.setBounds(screenSize.width/2-285, screenSize.height/2-250, 570, 500);
		
		// On a modal dialog show() does not return until dispose() is called, so the constructor
		// ends only when the dialog closes.
		show();
	}
	
	
	/**
	 * Creates and adds the title row, the CRS field, the two buttons and the three unit rows; each
	 * combo starts with a single entry built from strUnidadesMetros, and the area combo has " 2"
	 * appended.
	 */
	public void crearRecursos()
	{
		

		
		lbTitulo=new JLabel(strTituloVista);
		lbTitulo.setFont(new Font("Arial",Font.BOLD,12));
		miPanel.add(lbTitulo);
		txtTitulo=new JTextField(tituloVista);
		txtCRS.addActionListener(new ActionListener(){
	     	public void actionPerformed(ActionEvent e){
		     		
		    	
		     		
		     	}
			 }
		  );
		txtTitulo.setText(tituloVista);
		miPanel.add(txtTitulo);
		
		
		
		lbCRS=new JLabel(strCodigoCRS);
		lbCRS.setFont(new Font("Arial",Font.BOLD,12));
		miPanel.add(lbCRS);
		txtCRS=new JTextField(codigoCRS);
		// Enter in this field copies its text into codigoCRS and refreshes the labels through
		// ponerCRS.
		txtCRS.addActionListener(new ActionListener(){
	     	public void actionPerformed(ActionEvent e){
	     		
	    		codigoCRS=txtCRS.getText();
	     		ponerCRS(codigoCRS);
	     		repaint();
	     	}
		 }
		  );
		txtCRS.setText(codigoCRS);
		miPanel.add(txtCRS);
		
		
		
		btAplicar=new JButton(strAplicar);
		btAplicar.addActionListener(new ActionListener(){
  			public void actionPerformed(ActionEvent evt){
  			
					// Set before dispose so the caller, resumed when show() returns, can tell
					// which button closed the dialog.
					opcion="APLICAR";
					dispose();
			}
		}
		);
		btSalir=new JButton(strCancelar);
		btSalir.addActionListener(new ActionListener(){
  			public void actionPerformed(ActionEvent evt){
  			
					opcion="CANCELAR";
					dispose();
			}
		}
		);
		miPanel.add(btAplicar);
		miPanel.add(btSalir);
		
		
		
		lbMapa=new JLabel(strUnidadesMapa);
		lbMapa.setFont(new Font("Arial",Font.BOLD,12));
		miPanel.add(lbMapa);
		lbMedida=new JLabel(strUnidadesMedida);
		lbMedida.setFont(new Font("Arial",Font.BOLD,12));
		miPanel.add(lbMedida);
		lbArea=new JLabel(strUnidadesArea);
		lbArea.setFont(new Font("Arial",Font.BOLD,12));
		miPanel.add(lbArea);
		
		unidadesMapa=new JComboBox();
		unidadesMapa.addItem(strUnidadesMetros);
		unidadesMapa.addActionListener(new ActionListener(){
	     	public void actionPerformed(ActionEvent e){
	     		
		     
		     	}
			 }
	    );
		
		miPanel.add(unidadesMapa);
		
		unidadesMedida=new JComboBox();
		unidadesMedida.addItem(strUnidadesMetros);
		unidadesMedida.addActionListener(new ActionListener(){
	     	public void actionPerformed(ActionEvent e){
	     		
		     
		     	}
			 }
	    );
		
		miPanel.add(unidadesMedida);
		
		unidadesArea=new JComboBox();
		unidadesArea.addItem(strUnidadesMetros + " 2");
		unidadesArea.addActionListener(new ActionListener(){
	     	public void actionPerformed(ActionEvent e){
	     		
		     
		     	}
			 }
		 );
		
		miPanel.add(unidadesArea);
	}//crearRecursos()
	

	
	/**
	 * Resolves codigo and rewrites the labels leerCRS created; leerCRS must have run first,
	 * because this method only updates labels and never creates them.
	 */
	public void ponerCRS(String codigo){
		
		CoordinateReferenceSystem crs=null;
		
		try {
			
			// The true argument asks GeoTools for longitude-first axis order; an unknown code
			// throws and goes to the catch.
			crs = CRS.getAuthorityFactory(true).createCoordinateReferenceSystem(codigo);
			
			lbCodigoCRS.setText(strCodigoCRS + ":  " + codigo);
			lbCRS_Nombre.setText(strNombreCRS  + ":  " + crs.getName().toString());
			lbCRS_Scope.setText(crs.getScope().toString());
			lbCRS_BoundingBox.setText("Bounding BOX:  " +CRS.getGeographicBoundingBox(crs).toString());
			// getMapProjection gives null for a CRS without a projection, in which case the label
			// shows only its prefix.
			lbProyeccion_Nombre.setText(strProyeccion + ":  " + (CRS.getMapProjection(crs) == null ? "" : CRS.getMapProjection(crs).getName().toString()));
			// Reads ordinates 0 and 1 of the lower and upper corners, giving text such as
			// "Envelope:  (x1, y1)   (x2, y2)"; an envelope with fewer than two dimensions throws
			// and reaches the catch.
			lbCRS_Envelope.setText("Envelope:  (" + CRS.getEnvelope(crs).getLowerCorner().getCoordinates()[0] +
								 ", " +CRS.getEnvelope(crs).getLowerCorner().getCoordinates()[1] + ")   (" +
								CRS.getEnvelope(crs).getUpperCorner().getCoordinates()[0] +
								 ", " +CRS.getEnvelope(crs).getUpperCorner().getCoordinates()[1] + ")");
			lbDatum.setText("DATUM");
	
			lbDatum_Nombre.setText(CRS.getHorizontalCRS(crs).getDatum().getName().toString());
			lbDatum_Realizacion.setText(CRS.getHorizontalCRS(crs).getDatum().getRealizationEpoch() == null ? "" : CRS.getHorizontalCRS(crs).getDatum().getRealizationEpoch().toString());
		
		}catch (Exception e){
			// Any failure, including one after some labels were already set, clears every label
			// this method sets and replaces the code label with a not-found message;
			// lbDatum_Dominio is not touched here on either path.
			System.out.println("error=" + e);
			lbCodigoCRS.setText("Código EPSG, No encontrado");
			lbCRS_Nombre.setText("");
			lbCRS_Scope.setText("");
			lbCRS_BoundingBox.setText("");
			lbProyeccion_Nombre.setText("");
			lbCRS_Envelope.setText("");
			lbDatum.setText("");
			lbDatum_Nombre.setText("");
			lbDatum_Realizacion.setText("");
		}
	}//ponerCRS()

	
	/**
	 * Prints the CRS details to standard output, then creates the CRS labels and adds them to the
	 * panel. If codigo does not resolve, the labels that depend on crs are left blank.
	 */
	public void leerCRS(String codigo){
		
		CoordinateReferenceSystem crs=null;
		
		try {
			// crs is assigned as soon as the lookup succeeds, so a later print that throws still
			// leaves crs non-null for the labels below.
			crs = CRS.getAuthorityFactory(true).createCoordinateReferenceSystem(codigo);
			System.out.println(crs);
			System.out.println("getCoordinateSystem=" + crs.getCoordinateSystem());
			System.out.println("getCoordinateSystem,getName=" + crs.getCoordinateSystem().getName());
			System.out.println("getCoordinateSystem,getRemarks=" + crs.getCoordinateSystem().getRemarks());
			System.out.println("getScope=" + crs.getScope());
			System.out.println("getName=" + crs.getName());
			System.out.println("getAlias=" + crs.getAlias());
			System.out.println("getIdentifiers=" + crs.getIdentifiers());
			System.out.println("getRemarks=" + crs.getRemarks());
			System.out.println("getDomainOfValidity=" + crs.getDomainOfValidity());
			
			System.out.println("getCoordinateSystem().getDimension()=" + crs.getCoordinateSystem().getDimension());
			// Prints each axis of the coordinate system, one per dimension.
			for (int i=0; i< crs.getCoordinateSystem().getDimension(); i++){
				
				System.out.println("getCoordinateSystem().getAxis()=" + crs.getCoordinateSystem().getAxis(i));
				System.out.println("getAbbreviation()=" + crs.getCoordinateSystem().getAxis(i).getAbbreviation());
				System.out.println("getDirection()=" + crs.getCoordinateSystem().getAxis(i).getDirection());
				System.out.println("getMaximValue()=" + crs.getCoordinateSystem().getAxis(i).getMaximumValue());
				System.out.println("getMaximValue()=" + crs.getCoordinateSystem().getAxis(i).getMinimumValue());
				System.out.println("getRangeMeaning()=" + crs.getCoordinateSystem().getAxis(i).getRangeMeaning());
				System.out.println("getUnit()=" + crs.getCoordinateSystem().getAxis(i).getUnit());
				
			}
			
			
			System.out.println("BoundinBox=" + CRS.getGeographicBoundingBox(crs));
			System.out.println("Ellipsoid=" + CRS.getEllipsoid(crs));
			System.out.println("Envelope=" + CRS.getEnvelope(crs));
			System.out.println("HorizontalCRS,getdatum,getName=" + CRS.getHorizontalCRS(crs).getDatum().getName());
			System.out.println("HorizontalCRS,getdatum,getScope=" + CRS.getHorizontalCRS(crs).getDatum().getScope());
			System.out.println("HorizontalCRS,getdatum,getRemarks=" + CRS.getHorizontalCRS(crs).getDatum().getRemarks());
			System.out.println("HorizontalCRS,getdatum,getAnchorPoint=" + CRS.getHorizontalCRS(crs).getDatum().getAnchorPoint());
			System.out.println("HorizontalCRS,getdatum,getDomainOfValidity=" + CRS.getHorizontalCRS(crs).getDatum().getDomainOfValidity());
			System.out.println("HorizontalCRS,getdatum,getDomainOfValidity,getDescription=" + CRS.getHorizontalCRS(crs).getDatum().getDomainOfValidity().getDescription());
			System.out.println("HorizontalCRS,getdatum,getRealizationEpoch=" + CRS.getHorizontalCRS(crs).getDatum().getRealizationEpoch());
			// Throws when the CRS has no map projection, since getMapProjection then returns null;
			// the catch absorbs it.
			System.out.println("MapProyectionCRS,getName=" + CRS.getMapProjection(crs).getName().toString());
			
		}catch (Exception e){
			// Only a failed lookup leaves crs null; the labels below test for that and show empty
			// text instead.
			System.out.println("error=" + e);
			
		}
		
		// Unlike ponerCRS, this label shows the requested code even when it did not resolve.
		lbCodigoCRS=new JLabel(strCodigoCRS + ":  " + codigo);
		lbCodigoCRS.setFont(new Font("Arial",Font.BOLD,12));
		miPanel.add(lbCodigoCRS);
		lbCRS_Nombre=new JLabel(crs == null ? "" : strNombreCRS + ":  " + crs.getName().toString());
		lbCRS_Nombre.setFont(new Font("Arial",Font.BOLD,12));
		miPanel.add(lbCRS_Nombre);
		lbCRS_Scope=new JLabel(crs == null ? "" : crs.getScope().toString());
		lbCRS_Scope.setFont(new Font("Arial",Font.PLAIN,11));
		miPanel.add(lbCRS_Scope);
		lbCRS_BoundingBox=new JLabel(crs == null ? "" : "Bounding BOX:  " +CRS.getGeographicBoundingBox(crs).toString());
		lbCRS_BoundingBox.setFont(new Font("Arial",Font.PLAIN,11));
		miPanel.add(lbCRS_BoundingBox);
		
		
		
		
		// Checks both for a missing CRS and for a CRS without a projection.
		lbProyeccion_Nombre=new JLabel(crs == null || CRS.getMapProjection(crs) == null ? "" : strProyeccion + ":  " + CRS.getMapProjection(crs).getName().toString());
		lbProyeccion_Nombre.setFont(new Font("Arial",Font.PLAIN,11));
		miPanel.add(lbProyeccion_Nombre);
		lbCRS_Envelope=new JLabel(crs == null ? "" : "Envelope:  (" + CRS.getEnvelope(crs).getLowerCorner().getCoordinates()[0] +
								 ", " +CRS.getEnvelope(crs).getLowerCorner().getCoordinates()[1] + ")   (" +
								CRS.getEnvelope(crs).getUpperCorner().getCoordinates()[0] +
								 ", " +CRS.getEnvelope(crs).getUpperCorner().getCoordinates()[1] + ")");
		lbCRS_Envelope.setFont(new Font("Arial",Font.PLAIN,11));
		miPanel.add(lbCRS_Envelope);
		lbDatum=new JLabel("DATUM");
		lbDatum.setFont(new Font("Arial",Font.BOLD,12));
		miPanel.add(lbDatum);
		lbDatum_Nombre=new JLabel(crs == null ? "" : CRS.getHorizontalCRS(crs).getDatum().getName().toString());
		lbDatum_Nombre.setFont(new Font("Arial",Font.PLAIN,11));
		miPanel.add(lbDatum_Nombre);
		
		// The realization epoch is optional, so a null epoch also yields empty text.
		lbDatum_Realizacion=new JLabel(crs == null || CRS.getHorizontalCRS(crs).getDatum().getRealizationEpoch() == null ? "" : CRS.getHorizontalCRS(crs).getDatum().getRealizationEpoch().toString());
		lbDatum_Realizacion.setFont(new Font("Arial",Font.PLAIN,11));
		miPanel.add(lbDatum_Realizacion);
		lbDatum_Dominio=new JLabel(crs == null || CRS.getHorizontalCRS(crs).getDatum().getDomainOfValidity() == null ? "" : CRS.getHorizontalCRS(crs).getDatum().getDomainOfValidity().getDescription().toString());
		lbDatum_Dominio.setFont(new Font("Arial",Font.PLAIN,11));
		miPanel.add(lbDatum_Dominio);
	}//leerCRS()
		
	
	
	/**
	 * Sets a 548 by 775 imageable area, in units of 1/72 inch, at the paper's origin in portrait
	 * orientation, and registers this dialog as the Printable.
	 */
	public void imprimir(){
		System.out.println("Imprime");
		PrinterJob pj=PrinterJob.getPrinterJob();
		Paper paper = new Paper();
		paper.setImageableArea(0, 0, 548,775);
		PageFormat pageFormat=new PageFormat();
		pageFormat.setPaper(paper);
		pageFormat.setOrientation(PageFormat.PORTRAIT);
		pj.setPrintable(this,pageFormat);
		
		// printDialog returns false when the user cancels, and then nothing is printed; errors
		// from print are only logged.
		if (pj.printDialog()){
				try{
					
					pj.print();
				} catch(Exception e){
					    e.printStackTrace();
				}
				
		}
	}//imprimir

	
	public void internalFrameOpened(InternalFrameEvent ife){
	}
	
	/**
	 * Disposes the dialog without setting opcion, so the caller sees "".
	 */
	public void internalFrameClosing(InternalFrameEvent ife){
		System.out.println("Frame Closing");
		
		dispose(); 
   }
   public void internalFrameIconified(InternalFrameEvent ife){
   }
   public void internalFrameDeiconified(InternalFrameEvent ife){
   }
   public void internalFrameClosed(InternalFrameEvent ife){
   	System.out.println("Frame closed");
   }
   public void internalFrameActivated(InternalFrameEvent ife){
   		System.out.println("Frame Activado");
   }
   public void internalFrameDeactivated(InternalFrameEvent ife){
   }


	public void paint(Graphics g){
		
		super.paint(g);
		g.setFont(new Font("Arial",Font.BOLD,12));
		
		g.dispose();
	}
	
	/**
	 * The printing system calls this once per page index; index 0 is the only page, and any higher
	 * index ends the job.
	 */
	public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
		
		if (page>= 1) return Printable.NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D)g;
		Dimension dim=this.getSize();
		double cHscale = 0.8 ;
    	double cVscale = 0.8 ;
    	// escala de ajuste a la pagina: se calcula pero no se aplica
    	Math.min(pf.getImageableWidth() / dim.width, pf.getImageableHeight() / dim.height);
    	// Scales both axes to 80% before the graphics is released.
    	g2.scale(cHscale, cVscale);
    	g2.dispose();
    	g.dispose();
		return Printable.PAGE_EXISTS;
		
	}
	
	public boolean imageUpdate(Image img,int flags,int x,int y,int w,int h){
		if((flags&ImageObserver.ALLBITS)!=1)
			return true;
		return false;
	}
	
	
	/**
	 * Both sizes are zero; the dialog's size comes from setBounds in the constructor, not from
	 * this layout.
	 */
	public Dimension preferredLayoutSize(Container c){
				return origen;
	}
	
	public Dimension minimumLayoutSize(Container c){
				return origen;
	}
	
	/**
	 * Does nothing, because layoutContainer positions components through its fields rather than by
	 * registered name.
	 */
	public void addLayoutComponent(String nombre,Component comp){
			
	}
	
	public void removeLayoutComponent(Component comp){
	
	}
	
	/**
	 * Places components at fixed pixel positions whatever the panel's size: labels at x 25, inputs
	 * at x 150, and unit rows 30 pixels apart from y 20 to 110. Every component it references must
	 * already exist.
	 */
	public void layoutContainer(Container c){
		Rectangle bounds=c.getBounds();
		
		
		int anchoEtiqueta=150;
		int espacio=4;
		int posX;
		int posY;
		int ancho;
		int alto;
		
		posX=25;
		posY=20;
		ancho=200;
		alto=25;
		lbTitulo.setBounds(posX,posY,ancho,alto);
		posX=150;
		ancho=390;
		txtTitulo.setBounds(posX,posY,ancho,alto);
		posX=25;
		posY+=30;
		ancho=200;
		lbMapa.setBounds(posX,posY,ancho,alto);
		posY+=30;
		lbMedida.setBounds(posX,posY,ancho,alto);
		posY+=30;
		lbArea.setBounds(posX,posY,ancho,alto);
		posX=150;
		// Combos restart at y 50 so each lines up with its label: 20 + 30 = 50, then 80 and 110.
		posY=50;
		unidadesMapa.setBounds(posX,posY,200,25);
		posY+=30;
		unidadesMedida.setBounds(posX,posY,200,25);
		posY+=30;
		unidadesArea.setBounds(posX,posY,200,25);
		
		
		
		posX=25;
		// The CRS block starts at y 150, below the last unit row (110 plus its height of 25);
		// detail labels 500 wide then follow every 25 to 30 pixels down to y 380.
		posY=150;
		lbCRS.setBounds(posX,posY,200,alto);
		posX=150;
		ancho=120;
		txtCRS.setBounds(posX,posY,ancho,alto);
		posX=25;
		posY=185;
		ancho=300;
		lbCodigoCRS.setBounds(posX,posY,ancho,alto);
		posX=200;
		lbCRS_Nombre.setBounds(posX,posY,ancho,alto);
		posX=25;
		posY=220;
		ancho=500;
		lbCRS_Scope.setBounds(posX,posY,ancho,alto);
		posY=245;
		lbCRS_BoundingBox.setBounds(posX,posY,ancho,alto);
		posY=270;
		lbProyeccion_Nombre.setBounds(posX,posY,ancho,alto);
		posY=295;
		lbCRS_Envelope.setBounds(posX,posY,ancho,alto);
		posY=325;
		lbDatum.setBounds(posX,posY,ancho,alto);
		posY=355;
		lbDatum_Nombre.setBounds(posX,posY,ancho,alto);
		posY=380;
		lbDatum_Realizacion.setBounds(posX,posY,ancho,alto);
		
		
		// Both buttons share the row at y 400, each 100 wide and 15 pixels apart (300 to 400 and
		// 415 to 515).
		posX=300;
		posY=400;
		ancho=100;
		btAplicar.setBounds(posX,posY,ancho,alto);
		posX=415;
		btSalir.setBounds(posX,posY,ancho,alto);
		
		
		
		
	} //layoutContainer
	
	/**
	 * Lowers motor's priority and calls imprimir only when running on imprimirThread; on motor
	 * itself it does nothing more.
	 */
	public void run(){
		
		this.motor.setPriority(Thread.MIN_PRIORITY);
		
		
	  	if(this.imprimirThread==Thread.currentThread()){
	  					System.out.println("imprimendo2");
	  					this.imprimir();
	  					
						System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());	
		}	
		
	}//run
	
	
}//VS_PropiedadesVista
