/*
 * Builds a modal Swing dialog where the user types a WMS address, connects to it through GeoTools
 * and reads a text report of the server's service details, supported request formats and layer
 * names. The dialog is its own layout manager, placing each child of the inner panel at fixed
 * pixel positions. It is also its own Printable, sending the report area to a printer as a single
 * page. The constructor builds the menu and widgets, sizes and centres the window over the owning
 * application, and then shows it. The Salir button closes it through a separate listener that
 * disposes it.
 */
import com.jidesoft.swing.CheckBoxList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.geotools.data.ServiceInfo;
import org.geotools.data.ows.Layer;
import org.geotools.data.ows.WMSCapabilities;
import org.geotools.data.wms.WebMapServer;

/**
 * Runnable lets ejecutar start work on a new thread whose body is run. The LayoutManager and
 * Printable roles are filled by the methods further down.
 */
public class VS_DialogoWMS extends JDialog implements LayoutManager,Printable,Runnable,InternalFrameListener{
	/**
	 * Zero margins keep the toolbar icons flush with their button borders.
	 */
	public static final Insets insets0 = new Insets(0,0,0,0); 
	public static final Insets insets1 = new Insets(0,0,24,24); 

	/**
	 * Returned as both the preferred and the minimum panel size, so the panel asks for no space of
	 * its own. The window's size comes from setBounds in the constructor.
	 */
	Dimension origen;
	{origen= new Dimension(0,0);}
		JPanel miPanel;
		JLabel lbDireccionWMS,lbResultado;
		JTextField txtDireccionWMS= new JTextField(); 
		aplicacion laApl;
		Thread printThread;
		JToolBar toolBar;
		JTextArea txtResultado= new JTextArea();
		JScrollPane scResultado;
		JButton conexionButton,anyadirButton, salirButton;
		JProgressBar progresoCapa1;
		Thread runThread;
		VS_VentanaVista ventanaVista;
		WebMapServer wms = null;
		ArrayList lstLayers = new ArrayList(); 
		Vector vLayers = new Vector();
		CheckBoxList ckblLayers;
		JScrollPane scLayers;
	VS_DialogoWMS(aplicacion p){
	    // Because the dialog is modal and show is called last, the constructor only returns once
	    // the dialog has been closed.
	    this.setModal( true);
		laApl=p;
		this.ventanaVista=ventanaVista;
		System.out.println("Creando ventana");
		miPanel=new JPanel();
		// The dialog lays out its own panel, so layoutContainer decides every child's position.
		miPanel.setLayout(this);
		// Creamos la sección de menú
		JMenuBar menuBar= new JMenuBar();
		// Menú Archivo
		JMenu impresoraMenu= new JMenu("Archivo");
		JMenuItem imprimirItem = new JMenuItem("Imprimir");
		// Printing from the menu runs directly on the event thread that delivers the click.
		imprimirItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				imprimir();

			}
		});
		menuBar.add(impresoraMenu);

		impresoraMenu.add(imprimirItem);
		this.setJMenuBar(menuBar);

		// Widgets must exist before the panel is shown and laid out, because layoutContainer
		// dereferences each of them.
		crearRecursos();
		this.getContentPane().add(miPanel); 
		Rectangle r=p.getBounds();
		// Centres the 490 by 493 window on the owner using integer halves. For an owner at
		// (100,50) sized 1000x800, the window goes to x=100+500-245=355 and y=50+400-246=204.
		this.setBounds(r.x+((r.width/2)-245), r.y+((r.height/2)-246), 490, 493);
		show();
	}
	/**
	 * Chooses what to do by comparing the running thread with printThread and runThread. A thread
	 * must be stored in one of those fields before it starts, or run does nothing.
	 */
	public void run(){
		if(printThread==Thread.currentThread() ){
			imprimir();
			System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
		}
		if(runThread==Thread.currentThread() ){
		}
	}
	/**
	 * Builds a toolbar with print and process icons and a progress bar ranging from 0 to 20. The
	 * toolbar goes in the content pane's SOUTH region, while miPanel was added without a
	 * constraint, which BorderLayout places in CENTER.
	 */
	public void crearBarraBotones(){
		toolBar = new JToolBar();
		JButton imprimirButton = (JButton)toolBar.add(new JButton (laApl.loadImageIcon("images/impresora24.png", "Imprimir")));
		imprimirButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		imprimirButton.setToolTipText("Imprimir Informe Resultado");
		imprimirButton.setMargin(insets0);
		imprimirButton.getAccessibleContext().setAccessibleName("imprimir");	    
		toolBar.addSeparator(new Dimension(3,3));

		JButton generarButton = (JButton)toolBar.add(new JButton (laApl.loadImageIcon("images/proceso24.png", "Generar Mapa")));
		generarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ejecutar();
			}
		});
		generarButton.setToolTipText("Ejecutar Geoproceso");
		generarButton.setMargin(insets0);
		generarButton.getAccessibleContext().setAccessibleName("geproceso");	            
		toolBar.addSeparator(new Dimension(3,3));
		progresoCapa1 = new JProgressBar(0, 20);
		progresoCapa1.setValue(0);
		progresoCapa1.setStringPainted(true);
		toolBar.add(progresoCapa1);
		this.getContentPane().add(toolBar, BorderLayout.SOUTH);
	}

	/**
	 * Each call starts a new thread on this dialog and overwrites the previous reference, so run
	 * matches only the latest thread.
	 */
	public void ejecutar(){
		runThread= new Thread(this);
		runThread.start();
	}
	
	/**
	 * The order in which components are added does not affect where they appear, since
	 * layoutContainer sets fixed bounds for each one.
	 */
	public void crearRecursos(){
		lbDireccionWMS= new JLabel("Dirección");
		lbDireccionWMS.setFont(new Font("Arial",Font.BOLD,12));
		miPanel.add(lbDireccionWMS);
		txtDireccionWMS.setFont(new Font("Arial", Font.PLAIN, 10));		
		txtDireccionWMS.setBackground(java.awt.Color.white);
		miPanel.add(txtDireccionWMS);
		conexionButton=new JButton(laApl.loadImageIcon("images/conexion32.png", "vista"));
	    conexionButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				crearConexionWMS();
			}
		});
		conexionButton.setToolTipText("Conectar al servicio WMS");
		miPanel.add(conexionButton);
		anyadirButton=new JButton("Añadir al catálogo");
		anyadirButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Hands the raw address text to the application's catalogue without connecting to
				// the server or parsing the address here.
				laApl.catalogoVS.crearConexionWMS(txtDireccionWMS.getText());
			}
		});
		anyadirButton.setToolTipText("Añadir conexión WMS al catálogo");
		miPanel.add(anyadirButton);
		salirButton= new JButton("Salir");
		salirButton.addActionListener(new CerrarDialogoListener(this));
		salirButton.setToolTipText("Salir");
		miPanel.add(salirButton);

		lbResultado= new JLabel("Información WMS");
		lbResultado.setFont(new Font("Arial",Font.BOLD,12));
		miPanel.add(lbResultado);
		txtResultado.setFont(new Font("Arial", Font.PLAIN, 10));		
		txtResultado.setBackground(java.awt.Color.white);
		// The scroll pane, not the text area, is what gets positioned and sized in
		// layoutContainer.
		scResultado=new JScrollPane(txtResultado);
		miPanel.add(scResultado);
	}

	/**
	 * Appends a report to txtResultado, never clearing it, so repeated connections pile up one
	 * after another. The work runs on the thread that delivered the button click, so the dialog
	 * does not repaint until the server answers or an error occurs.
	 */
	public void crearConexionWMS(){
		// Written before any connection attempt, so this line appears even when the request then
		// fails.
		txtResultado.append("Conectado");
		txtResultado.append("\n");
		txtResultado.updateUI();
		miPanel.updateUI();
		URL url=null;
		// If the address does not parse, url stays null and is still passed to WebMapServer. Any
		// exception that raises is reported by the catch below.
		try{
		url= new URL(txtDireccionWMS.getText());
		}catch(MalformedURLException e){}
		try{
			
			wms=new WebMapServer(url);
			WMSCapabilities capabilities=wms.getCapabilities();
			String servName=capabilities.getService().getName();
			String servTitle=capabilities.getService().getTitle();
			System.out.println("Capabilities retrieved from server: " + servName + " ("+ servTitle + ")");
			txtResultado.append("\n");

			
			ServiceInfo serviceinfo=wms.getInfo();
			txtResultado.append("Descripción: "+serviceinfo.getDescription());
			txtResultado.append("\n");
			txtResultado.append("Título: "+serviceinfo.getTitle());
			txtResultado.append("\n");
			// If any of these getters returns null, calling toString throws. The report then stops
			// at that point, and the error is appended after the text already written.
			txtResultado.append("Publisher: "+serviceinfo.getPublisher().toString());
			txtResultado.append("\n");
			txtResultado.append("Keywords: "+serviceinfo.getKeywords().toString());
			txtResultado.append("\n");
			txtResultado.append("Shema: "+serviceinfo.getSchema().toString());
			txtResultado.append("\n");
			txtResultado.append("Source: "+serviceinfo.getSource().toString());
			txtResultado.append("\n");
			txtResultado.append("\n");
			txtResultado.append("Capabilities");
			txtResultado.append("\n");
			txtResultado.append("Service name: " + capabilities.getService().getName().toString());
			txtResultado.append("\n");
			txtResultado.append("Service title: " + capabilities.getService().getTitle().toString());
			txtResultado.append("\n");
			txtResultado.append("Service abstract: " + capabilities.getService().get_abstract().toString());
			txtResultado.append("\n");
			txtResultado.append("Service Contact information: "+ capabilities.getService().getContactInformation().toString());
			txtResultado.append("\n");
			
			// Each of the six request types lists its formats numbered from 0, followed by a blank
			// line. For example, two GetMap formats print as "Formats Map 0:…" and "Formats Map
			// 1:…".
			java.util.List formatListDescribeLayers = capabilities.getRequest().getDescribeLayer().getFormats();
			for (int i = 0; i < formatListDescribeLayers.size(); i++)
			{
				txtResultado.append("Formats DescribeLayers "+i+":"+formatListDescribeLayers.get(i));
			 	txtResultado.append("\n");
			}
			txtResultado.append("\n");

			java.util.List formatListMap = capabilities.getRequest().getGetMap().getFormats();
			for (int i = 0; i < formatListMap.size(); i++)
			{
				txtResultado.append("Formats Map "+i+":"+formatListMap.get(i));
			 	txtResultado.append("\n");
			}
			txtResultado.append("\n");

			java.util.List formatListCapabilities = capabilities.getRequest().getGetCapabilities().getFormats();
			for (int i = 0; i < formatListCapabilities.size(); i++)
			{
				txtResultado.append("Formats Capabilities "+i+":"+formatListCapabilities.get(i));
			 	txtResultado.append("\n");
			}
			txtResultado.append("\n");

			java.util.List formatListFeatureInfo = capabilities.getRequest().getGetFeatureInfo().getFormats();
			for (int i = 0; i < formatListFeatureInfo.size(); i++)
			{
				txtResultado.append("Formats FeatureInfo "+i+":"+formatListFeatureInfo.get(i));
			 	txtResultado.append("\n");
			}
			txtResultado.append("\n");
			java.util.List formatListLegendGraphic = capabilities.getRequest().getGetLegendGraphic().getFormats();
			for (int i = 0; i < formatListLegendGraphic.size(); i++)
			{
				txtResultado.append("Formats LegendGrahic "+i+":"+formatListLegendGraphic.get(i));
			 	txtResultado.append("\n");
			}
			txtResultado.append("\n");
			java.util.List formatListStyles= capabilities.getRequest().getGetStyles().getFormats();
			for (int i = 0; i < formatListStyles.size(); i++)
			{
				txtResultado.append("Formats Styles "+i+":"+formatListStyles.get(i));
			 	txtResultado.append("\n");
			}
			txtResultado.append("\n");
			// Lists each layer's name with its index in the capabilities layer list.
			java.util.List bl=capabilities.getLayerList();
			for(int i=0;i<bl.size(); i++){
				txtResultado.append("layer "+i+":"+((Layer)bl.get(i)).getName());
			 	txtResultado.append("\n");
			}
				
		}catch(Exception exception){
			// Any failure while connecting or reading is shown in the report area rather than in a
			// separate error dialog.
			txtResultado.append("Error: "+exception.toString());
			txtResultado.append("\n");
		}

	}
	/**
	 * Asks the user for a printer and prints this dialog's print output on a page format it builds
	 * itself.
	 */
	public void imprimir(){
		System.out.println("Imprime");
		PrinterJob job= PrinterJob.getPrinterJob();
		// Creamos un objeto PageFormat con los valores y determinamos el área imprimible

		Paper papel= new Paper();
		// Paper units are 1/72 inch, so 570 by 765 covers about 7.9 by 10.6 inches, starting at
		// the sheet's corner.
		papel.setImageableArea(0,0,570,765 );
		PageFormat column= new PageFormat();
		column.setPaper(papel);
		column.setOrientation(PageFormat.PORTRAIT);
		job.setPrintable(this,column);
		// Nothing is printed unless the user confirms the print dialog. Printing errors only go to
		// the stack trace output.
		boolean ok= job.printDialog();
		if(ok){
			try{
				job.print();
			}catch(Exception ex){
				ex.printStackTrace();		
			}
		}	
	}

	/**
	 * Because the window size is fixed by setBounds, the zero size returned here does not shrink
	 * the dialog.
	 */
	public Dimension preferredLayoutSize(Container objetivo){
		return origen;
	}
	public Dimension minimumLayoutSize(Container objetivo){
		return origen;
	}
	/**
	 * The component lists are not tracked, because layoutContainer refers to each field directly.
	 */
	public void addLayoutComponent(String name, Component comp){
	}
	public void removeLayoutComponent(Component comp){
	}

	/**
	 * Positions are absolute pixels inside the panel and ignore the parent's size, so resizing the
	 * dialog neither moves nor stretches anything. For example, the report area spans x 20 to 460
	 * and y 75 to 375, and the two buttons sit at y 390 below it.
	 */
	public void layoutContainer(Container parent){
		Rectangle r=parent.getBounds();
		int gapVertical=150; 
		int separation=4;
		lbDireccionWMS.setBounds(30,20,100,25);
		txtDireccionWMS.setBounds(100,20,320,25);
		conexionButton.setBounds(430,17,33,33);
		lbResultado.setBounds(30,50,400,25);
		scResultado.setBounds(20,75,440,300);
		anyadirButton.setBounds(85,390,150,25);
		salirButton.setBounds(245,390,150,25);
	}
	public void internalFrameOpened(InternalFrameEvent e){
	}
	/**
	 * Disposing here closes the dialog when it receives an internal frame closing event.
	 */
	public void internalFrameClosing(InternalFrameEvent e){
		System.out.println("Frame Closing");
		this.dispose();
	}
	public void internalFrameIconified(InternalFrameEvent e){
	}
	public void internalFrameDeiconified(InternalFrameEvent e){
	}
	public void internalFrameClosed(InternalFrameEvent e){
		System.out.println("Frame closed");
		// Only asks the JVM to collect garbage after a close; the JVM may ignore the request.
		System.gc();
	}
	public void internalFrameActivated(InternalFrameEvent e){
	}
	public void internalFrameDeactivated(InternalFrameEvent e){
	}
	public int print(Graphics graphics, PageFormat pageFormat,
		int pageIndex) throws PrinterException {
		// Solo hay una página
		if (pageIndex > 0) {
			return Printable.NO_SUCH_PAGE;
		}
        Graphics2D g2d = (Graphics2D)graphics;
        Dimension size = this.getSize();
        double scaleX = pageFormat.getImageableWidth() / size.width;
        double scaleY = pageFormat.getImageableHeight() / size.height;
        Math.min(scaleX, scaleY);
        // Draws at a fixed 80% scale. Because translate comes after scale, the 30-unit offset
        // lands 24 points in from the imageable origin.
        g2d.scale(.8,.8);
		g2d.translate(30,30);
		// Only the report text area is drawn, not the labels, buttons or the rest of the dialog.
		txtResultado.printAll(g2d);
		g2d.dispose();
		graphics.dispose();
        return Printable.PAGE_EXISTS;
}
}
