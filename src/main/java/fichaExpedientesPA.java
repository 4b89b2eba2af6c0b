/*
 * Shows one planning dossier as a read-only form inside an internal frame, and offers printing,
 * opening its PDF, spatial cross-check windows and zooming the map to it. The constructor calls
 * leerDatos to load the row whose gid equals elMslink from laTabla into the text components, then
 * adds them and the buttons to miPanel. The frame itself is miPanel's layout manager and places
 * every child at fixed coordinates, while paint draws the field captions on top. Printing and
 * zooming run off the event thread: both go through run(), which picks its work by comparing the
 * current thread with imprimirThread or rangoThread.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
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
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class fichaExpedientesPA extends JInternalFrame implements LayoutManager, InternalFrameListener, Runnable,
		ImageObserver, Printable {

	private Image imagen;

	private StringBuffer laImagen;

	private StringBuffer codigo;

	private String elCodigo;

	private String laTabla;

	private String elSistema;
	
	/**
	 * Row key: both leerDatos and localizar select the row where gid equals this value.
	 */
	int elMslink;
	
	boolean cargado;

	int progreso;

    Dimension d;
    /**
     * Zero size that preferredLayoutSize and minimumLayoutSize return, so size and position come
     * only from setBounds calls.
     */
    Dimension origen = new Dimension(0, 0);

	/**
	 * Built with this frame as its target, so a Thread that wraps motor ends up calling
	 * this.run(); it is not started here and only serves as the Runnable for imprimirThread.
	 */
	Thread motor;

	/**
	 * Set just before start; run() compares it with the current thread to decide whether to print.
	 */
	Thread imprimirThread;

	Image dobleBuf;

	Graphics CG;

	JPanel miPanel;
	
	
	// Components

	JButton botonUE;

	JButton pdfButton;
	JButton imprimirButton;
	JButton topoPgouButton;
	JButton topoParcelasButton;
	JButton topoExpButton;
	JButton tramitesButton;
	JButton zoomButton;
	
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
	String modPGOU;
	String tipoMod;
	String redactor;
	


	/**
	 * The text components are created at declaration so leerDatos can fill them in the constructor
	 * before they are styled and added to miPanel.
	 */
	JTextField txtTipoExp = new JTextField();
	JTextField txtCodigoExp = new JTextField();
	JTextField txtCodigoExpIU = new JTextField();
	JTextField txtTipoMod = new JTextField();
	JTextField txtTitulo = new JTextField();
	JTextField txtPgou98 = new JTextField();
	JTextField txtPgou85 = new JTextField();
	JTextArea txtAvance = new JTextArea();
	JScrollPane scAvance;
	JTextArea txtAprobINI = new JTextArea();
	JScrollPane scAprobINI;
	JTextArea txtAprobPROV = new JTextArea();
	JScrollPane scAprobPROV;
	JTextArea txtAprobDEF = new JTextArea();
	JScrollPane scAprobDEF;
	JTextArea txtBoibAvance = new JTextArea();
	JScrollPane scBoibAvance;
	JTextArea txtBoibINI = new JTextArea();
	/**
	 * Unlike the other scroll panes this one is built at declaration, so the constructor adds it
	 * without creating a new one.
	 */
	JScrollPane  scBoibINI = new JScrollPane(txtBoibINI);
	JTextArea txtBoibDEF = new JTextArea();
	JScrollPane  scBoibDEF;
	JTextField txtCargaHDPUT = new JTextField();
	JTextField txtTipoCarga = new JTextField();
	JTextField txtEntregado = new JTextField();
	JTextArea txtModPGOU = new JTextArea();
	JScrollPane scModPGOU;
	JTextField txtRedactor = new JTextField();

	/**
	 * Holds the envelope query made by localizar; run() later reads its x1, y1, x2, y2 when the
	 * zoom thread runs.
	 */
	ConsultaPostgis cpg;

	/**
	 * Set by localizar just before start; run() compares it with the current thread to do the zoom
	 * branch.
	 */
	Thread rangoThread;
	
	/**
	 * Sets up the menu, loads the row, styles and adds the components, then shows the frame, so
	 * laApl, laTabla and elMslink must be set before leerDatos runs.
	 */
	fichaExpedientesPA(aplicacion laApl,String laTabla,int elMslink) {
		this.laApl=laApl;
		this.laTabla=laTabla;
		this.elMslink=elMslink;
		cargado = false;
		progreso=0;

	// Necesario para la implementacion del threading
		motor = new Thread(this);

		// Menu
		JMenuBar menuBar = new JMenuBar();


		JMenu menuDatos = new JMenu("Archivo");
		
	// Print

		JMenuItem menuImprimir = new JMenuItem("Imprimir");

		menuImprimir.addActionListener(new ActionListener() {
			// Escuchamos el evento sobre el boton imprimir del menu
			public void actionPerformed(ActionEvent e) {
				// Wraps motor, whose target is this frame, so the new thread runs run() and its
				// identity check selects imprimir().
				imprimirThread = new Thread(motor, "imprimiendo");
				imprimirThread.start();	
			}
		});


		JMenuItem menuTopoPGOU = new JMenuItem("Topología PGOU");
		
		menuTopoPGOU.addActionListener(new ActionListener() {
			
			
			// Escuchamos el evento sobre la opcion del menu
			public void actionPerformed(ActionEvent e) {

				// Each cross-check window gets the same application, table and gid so it works on
				// the same dossier.
				FichaTopologiaGeneral ftp = new FichaTopologiaGeneral(fichaExpedientesPA.this.laApl,
						fichaExpedientesPA.this.laTabla,fichaExpedientesPA.this.elMslink);
				int idTopoPGOU=1;
				
				ftp.setClosable(true);
				ftp.setIconifiable(true);
				ftp.setOpaque(true);
				ftp.setBounds(0, 0, 640, 480);
				ftp.setTitle("Cruce Topológico PGOU");
				// Added to the application's lc2 container with Integer constraint 1; the
				// cross-check windows made by the menu items and the buttons all use this value.
				fichaExpedientesPA.this.laApl.lc2.add(ftp, new Integer(idTopoPGOU));
				try{
				// A vetoed selection is ignored; the window stays added, only not focused.
				ftp.setSelected(true);
				}
				catch(PropertyVetoException pve) {}

				System.out.println("creado ftp");
				
				
			}

		});

		JMenuItem menuTopoParcelas = new JMenuItem("Topología Parcelas");
		
		menuTopoParcelas.addActionListener(new ActionListener() {
			
			
			
			// Escuchamos el evento sobre la opcion del menu
			public void actionPerformed(ActionEvent e) {

				FichaTopoSituacion fts = new FichaTopoSituacion(fichaExpedientesPA.this.laApl,
						fichaExpedientesPA.this.laTabla,fichaExpedientesPA.this.elMslink);
				int idTopoSitu=1;
				
				fts.setClosable(true);
				fts.setIconifiable(true);
				fts.setOpaque(true);
				fts.setBounds(0, 0, 640, 480);
				fts.setTitle("Cruce Topológico del Parcelario");
				fichaExpedientesPA.this.laApl.lc2.add(fts, new Integer(idTopoSitu));
				try{
				fts.setSelected(true);
				}
				catch(PropertyVetoException pve) {}

				System.out.println("creado ftp");
				
			}

		});
		
		
		JMenuItem menuTopoExpedientes = new JMenuItem("Cruce topológico Expedientes");
		
		menuTopoExpedientes.addActionListener(new ActionListener() {
			
			
			
			// Escuchamos el evento sobre la opcion del menu
			public void actionPerformed(ActionEvent e) {

				FichaTopoExpedientes fpe = new FichaTopoExpedientes(fichaExpedientesPA.this.laApl,
						fichaExpedientesPA.this.laTabla,fichaExpedientesPA.this.elMslink);
				int idTopoExp=1;
				
				fpe.setClosable(true);
				fpe.setIconifiable(true);
				fpe.setOpaque(true);
				fpe.setBounds(0, 0, 640, 480);
				fpe.setTitle("Cruce Topológico Expedientes");
				fichaExpedientesPA.this.laApl.lc2.add(fpe, new Integer(idTopoExp));
				try{
				fpe.setSelected(true);
				}
				catch(PropertyVetoException pve) {}

				System.out.println("creado ftp");
				
			}

		});
		
		JMenuItem menuZoom = new JMenuItem("Zoom al elemento");
		
		menuZoom.addActionListener(new ActionListener() {
			
			
			
			// Escuchamos el evento sobre la opcion del menu
			public void actionPerformed(ActionEvent e) {

				localizar();
				
			}

		});
		
		
		menuBar.add(menuDatos);
		menuDatos.add(menuTopoPGOU);
		menuDatos.add(menuTopoParcelas);
		menuDatos.add(menuTopoExpedientes);
		menuDatos.add(menuZoom);
		menuDatos.add(menuImprimir);
		
		this.setJMenuBar(menuBar);

		miPanel = new JPanel();

		// El propio frame hace de Layout del panel
		miPanel.setLayout(this);

		this.getContentPane().add(miPanel);

		addInternalFrameListener(this);
		
		// Leer datos del mslink
		System.out.println("Constructor");
		// Runs before the components are added; if the query fails, the fields not yet read keep
		// their empty text and the frame is still built.
		leerDatos();

		txtTipoExp.setFont(new Font("Arial",Font.PLAIN,10));
		txtTipoExp.setBackground(Color.white);
		txtTipoExp.setEditable(false);
		miPanel.add(txtTipoExp);
		
		txtCodigoExp.setFont(new Font("Arial",Font.PLAIN,10));
		txtCodigoExp.setBackground(Color.white);
		txtCodigoExp.setEditable(false);
		miPanel.add(txtCodigoExp);

		txtCodigoExpIU.setFont(new Font("Arial",Font.PLAIN,10));
		txtCodigoExpIU.setBackground(Color.white);
		txtCodigoExpIU.setEditable(false);
		miPanel.add(txtCodigoExpIU);

		txtTipoMod.setFont(new Font("Arial",Font.PLAIN,10));
		txtTipoMod.setBackground(Color.white);
		txtTipoMod.setEditable(false);
		miPanel.add(txtTipoMod);
		
		txtTitulo.setFont(new Font("Arial",Font.PLAIN,9));
		txtTitulo.setBackground(Color.white);
		txtTitulo.setEditable(false);
		miPanel.add(txtTitulo);

		txtModPGOU.setFont(new Font("Arial",Font.PLAIN,10));
		txtModPGOU.setBackground(Color.white);
		txtModPGOU.setEditable(false);
		scModPGOU = new JScrollPane(txtModPGOU);
		miPanel.add(scModPGOU);

		txtPgou98.setFont(new Font("Arial",Font.PLAIN,10));
		txtPgou98.setBackground(Color.white);
		txtPgou98.setEditable(false);
		miPanel.add(txtPgou98);

		txtPgou85.setFont(new Font("Arial",Font.PLAIN,10));
		txtPgou85.setBackground(Color.white);
		txtPgou85.setEditable(false);
		miPanel.add(txtPgou85);

		txtAvance.setFont(new Font("Arial",Font.PLAIN,10));
		txtAvance.setBackground(Color.white);
		txtAvance.setEditable(false);
		scAvance = new JScrollPane(txtAvance);
		miPanel.add(scAvance);

		txtAprobINI.setFont(new Font("Arial",Font.PLAIN,10));
		txtAprobINI.setBackground(Color.white);
		txtAprobINI.setEditable(false);
		scAprobINI = new JScrollPane(txtAprobINI);
		miPanel.add(scAprobINI);

		txtAprobPROV.setFont(new Font("Arial",Font.PLAIN,10));
		txtAprobPROV.setBackground(Color.white);
		txtAprobPROV.setEditable(false);
		scAprobPROV = new JScrollPane(txtAprobPROV);
		miPanel.add(scAprobPROV);

		txtAprobDEF.setFont(new Font("Arial",Font.PLAIN,10));
		txtAprobDEF.setBackground(Color.white);
		txtAprobDEF.setEditable(false);
		scAprobDEF = new JScrollPane(txtAprobDEF);
		miPanel.add(scAprobDEF);

		txtBoibAvance.setFont(new Font("Arial",Font.PLAIN,10));
		txtBoibAvance.setBackground(Color.white);
		txtBoibAvance.setEditable(false);
		scBoibAvance = new JScrollPane(txtBoibAvance);
		miPanel.add(scBoibAvance);

		txtBoibINI.setFont(new Font("Arial",Font.PLAIN,10));
		txtBoibINI.setBackground(Color.white);
		txtBoibINI.setEditable(false);
		miPanel.add(scBoibINI);

		txtBoibDEF.setFont(new Font("Arial",Font.PLAIN,10));
		txtBoibDEF.setBackground(Color.white);
		txtBoibDEF.setEditable(false);
		scBoibDEF = new JScrollPane(txtBoibDEF);
		miPanel.add(scBoibDEF);

		txtCargaHDPUT.setFont(new Font("Arial",Font.PLAIN,10));
		txtCargaHDPUT.setBackground(Color.white);
		txtCargaHDPUT.setEditable(false);
		miPanel.add(txtCargaHDPUT);

		txtTipoCarga.setFont(new Font("Arial",Font.PLAIN,10));
		txtTipoCarga.setBackground(Color.white);
		txtTipoCarga.setEditable(false);
		miPanel.add(txtTipoCarga);

		txtEntregado.setFont(new Font("Arial",Font.PLAIN,10));
		txtEntregado.setBackground(Color.white);
		txtEntregado.setEditable(false);
		miPanel.add(txtEntregado);

		txtRedactor.setFont(new Font("Arial",Font.PLAIN,10));
		txtRedactor.setBackground(Color.white);
		txtRedactor.setEditable(false);
		miPanel.add(txtRedactor);

		// The buttons repeat the menu actions, except for the window titles: the buttons for
		// parcels and dossiers both use "Parcelas afectadas".
		topoPgouButton = new JButton(laApl.loadImageIcon("images/generar.jpg","pdf"));
		topoPgouButton.addActionListener(new ActionListener() {
			// Escuchamos el evento sobre el boton

			public void actionPerformed(ActionEvent e) {
				FichaTopologiaGeneral ftp = new FichaTopologiaGeneral(fichaExpedientesPA.this.laApl,
						fichaExpedientesPA.this.laTabla,fichaExpedientesPA.this.elMslink);
				int idTopoPGOU=1;
				
				ftp.setClosable(true);
				ftp.setIconifiable(true);
				ftp.setOpaque(true);
				ftp.setBounds(0, 0, 640, 480);
				ftp.setTitle("Cruce Topológico PGOU");
				fichaExpedientesPA.this.laApl.lc2.add(ftp, new Integer(idTopoPGOU));
				try{
					ftp.setSelected(true);
					}
					catch(PropertyVetoException pve) {}

					
					
				}
		});
		topoPgouButton.setToolTipText("Ambitos PGOU afectados");
		miPanel.add(topoPgouButton);
		
		topoParcelasButton = new JButton(laApl.loadImageIcon("images/catastro.jpg","pdf"));
		topoParcelasButton.addActionListener(new ActionListener() {
			// Escuchamos el evento sobre el boton

			public void actionPerformed(ActionEvent e) {
			
				
				FichaTopoSituacion fts = new FichaTopoSituacion(fichaExpedientesPA.this.laApl,
						fichaExpedientesPA.this.laTabla,fichaExpedientesPA.this.elMslink);
				int idTopoSitu=1;
					
				fts.setClosable(true);
				fts.setIconifiable(true);
				fts.setOpaque(true);
				fts.setBounds(0, 0, 640, 480);
				fts.setTitle("Parcelas afectadas");
				fichaExpedientesPA.this.laApl.lc2.add(fts, new Integer(idTopoSitu));
				try{
					fts.setSelected(true);
					}
					catch(PropertyVetoException pve) {}

					
				
				
			}
		});
		topoParcelasButton.setToolTipText("Parcelas afectadas");
		miPanel.add(topoParcelasButton);	
		
		topoExpButton = new JButton(laApl.loadImageIcon("images/topoExp24.png","pdf"));
		topoExpButton.addActionListener(new ActionListener() {
			// Escuchamos el evento sobre el boton

			public void actionPerformed(ActionEvent e) {
			
				
				FichaTopoExpedientes fpe = new FichaTopoExpedientes(fichaExpedientesPA.this.laApl,
						fichaExpedientesPA.this.laTabla,fichaExpedientesPA.this.elMslink);
				int idTopoExp=1;
					
				fpe.setClosable(true);
				fpe.setIconifiable(true);
				fpe.setOpaque(true);
				fpe.setBounds(0, 0, 640, 480);
				fpe.setTitle("Parcelas afectadas");
				fichaExpedientesPA.this.laApl.lc2.add(fpe, new Integer(idTopoExp));
				try{
					fpe.setSelected(true);
					}
					catch(PropertyVetoException pve) {}

					
				
				
			}
		});
		topoExpButton.setToolTipText("Expedientes afectados");
		miPanel.add(topoExpButton);	
		
		tramitesButton = new JButton(laApl.loadImageIcon("images/tramites24.png","pdf"));
		// Its listener has an empty body, so clicking it has no effect.
		tramitesButton.addActionListener(new ActionListener() {
			// Escuchamos el evento sobre el boton

			public void actionPerformed(ActionEvent e) {
			
			}
		});
		tramitesButton.setToolTipText("Tramites del expediente");
		miPanel.add(tramitesButton);	
		
		zoomButton = new JButton(laApl.loadImageIcon("images/zoomVista24.png","pdf"));
		zoomButton.addActionListener(new ActionListener() {
			// Escuchamos el evento sobre el boton

			public void actionPerformed(ActionEvent e) {
			
			localizar();	
				
			}
		});
		zoomButton.setToolTipText("Zoom al elemento");
		miPanel.add(zoomButton);	
		
		imprimirButton = new JButton(laApl.loadImageIcon("images/impresora24.png","pdf"));
		imprimirButton.addActionListener(new ActionListener() {
			// Escuchamos el evento sobre el boton

			public void actionPerformed(ActionEvent e) {
			
				imprimirThread = new Thread(motor, "imprimiendo");
				imprimirThread.start();
				
			}
		});
		imprimirButton.setToolTipText("Imprimir Ficha");
		miPanel.add(imprimirButton);	
		
		pdfButton = new JButton(laApl.loadImageIcon("images/pdf24.png","pdf"));
		pdfButton.addActionListener(new ActionListener() {
			// Escuchamos el evento sobre el boton

			public void actionPerformed(ActionEvent e) {
			
				// Path built from the type and the ano+exp+subexp code, for example type "MP" and
				// code "20050121" give l:/bd/expedientes/MP/20050121/20050121.pdf; a null field
				// becomes the text "null" through string concatenation.
				String elPDF = "l:/bd/expedientes/"+tipoExp+"/"+codigoExp+"/"+codigoExp+".pdf";
				
				Runtime r = Runtime.getRuntime();
				
				try{
				
				// The Reader 8.0 path is tried first; the 9.0 path is tried only if starting 8.0
				// throws IOException, and if both fail only messages are printed.
				r.exec("c:/program files (x86)/adobe/Reader 8.0/reader/AcroRd32.exe "+elPDF);
				}
				catch (IOException e1){ 
					System.out.println("falla reader 8.0");
				
				try{
				r.exec("c:/program files (x86)/adobe/Reader 9.0/reader/AcroRd32.exe "+elPDF);
				}
				catch (IOException e2){ 
					System.out.println("falla reader 9.0");
				}
				}
				

				
			}
		});
		pdfButton.setToolTipText("Expediente en PDF");
		miPanel.add(pdfButton);	
		
        // Shows the frame only after every component has been added.
        this.show();


	}
/**
 * Queries the envelope of the dossier geometry, then starts rangoThread to redraw the map window
 * over that extent.
 */
public void localizar(){
	
	System.out.println("pasa1");
	
	try {
	// Any SQLException from here or from the ConsultaPostgis constructor goes to the error dialog
	// below, and no zoom thread is started.
	laApl.connActual.createStatement();

	String query = "select Envelope(the_geom) from "+laTabla +" where gid="+elMslink;

	cpg = new ConsultaPostgis(laApl.connActual,query);
	}
	catch (SQLException sqlex){
		// Añadir Msg a dialogo error

		dialogoError msgError = new dialogoError(laApl,"Elemento inexistente o no seleccionado");
		
		
		// Centrar msgError en la pantalla
		Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
		Dimension labelSize = msgError.getSize();	

		// Centers the dialog, for example on a 1280x1024 screen a 300x100 dialog is placed at
		// (490, 462).
		msgError.move((screenSize.width-labelSize.width)/2, (screenSize.height-labelSize.height)/2);
		msgError.setVisible(true);
		System.err.println("Consulta SQL Incorrecta.\n" + sqlex.getErrorCode() + "" + sqlex + "" + sqlex.getSQLState());
		
		return;
	}
	catch (Exception ex) {

		// Any other exception also returns without a message and without starting the thread.
		return;
	}
	
	// Uses this frame as target; run() finds that rangoThread is the current thread and takes the
	// zoom branch.
	rangoThread = new Thread(this);
	rangoThread.start();

}


    // Funcion de Impresion
    public void imprimir() {
        System.out.println("Imprime");
        PrinterJob printJob = PrinterJob.getPrinterJob();

		Paper pl = new Paper();

		// Printable area starts at the paper origin and is 548 by 775 points; print() scales the
		// frame down to fit it.
		pl.setImageableArea(0, 0, 548, 775);

		PageFormat pf = new PageFormat();

		pf.setPaper(pl);

		pf.setOrientation(PageFormat.PORTRAIT);

		printJob.setPrintable(this,pf);



		// Nothing is printed if the user cancels the dialog.
		if(printJob.printDialog()) {

			try {

				printJob.print();

			} catch (Exception PrintException) {

				PrintException.printStackTrace();

			}

		}

    }

    /**
     * Reads the single row for gid = elMslink, keeps each column in its field and shows it in the
     * matching component.
     */
    public void leerDatos(){

		try {

			String query="select * from "+laTabla +" where gid="+elMslink;
			ResultSet r = laApl.connActual.createStatement().executeQuery(query);
			System.out.println(query);
			// Only the first row is read; the gid is expected to identify one row.
			r.next();
			
			tipoExp=r.getString("tipo_exp");
			txtTipoExp.setText(tipoExp);
			
			ano=r.getString("ano");
			exp=r.getString("exp");
			subexp=r.getString("subexp");
			// The displayed code joins three columns as text, for example ano "2005", exp "012"
			// and subexp "1" give "20050121"; a SQL NULL column gives the text "null".
			codigoExp= ano+exp+subexp;
			txtCodigoExp.setText(codigoExp);

			codigoExpIU=r.getString("codigo_exp");
			txtCodigoExpIU.setText(codigoExpIU);
			
			tipoMod=r.getString("tipus_mod");
			txtTipoMod.setText(tipoMod);
			
			titulo=r.getString("titol");
			txtTitulo.setText(titulo);
			
			modPGOU=r.getString("j_modificacions_pgou");
			txtModPGOU.setText(modPGOU);
			
			pgou98=r.getString("sec098");
			txtPgou98.setText(pgou98);
			
			pgou85=r.getString("sec085");
			txtPgou85.setText(pgou85);
			
			avance=r.getString("j_avanc_ai");
			txtAvance.setText(avance);
			
			aprobINI=r.getString("data_aprovacio_inicial");
			txtAprobINI.setText(aprobINI);
			
			aprobPROV=r.getString("data_aprovacio_provisional");
			txtAprobPROV.setText(aprobPROV);
			
			aprobDEF=r.getString("data_aprovacio_definitiva");
			txtAprobDEF.setText(aprobDEF);	
			
			boibAvance=r.getString("j_boib_diari_avanc");
			txtBoibAvance.setText(boibAvance);
			
			boibINI=r.getString("j_boib_diari_ai");
			txtBoibINI.setText(boibINI);
			
			boibDEF=r.getString("boib_aprovacio_definitiva");
			txtBoibDEF.setText(boibDEF);

			cargaHDPUT=r.getString("j_carga_hdput");
			txtCargaHDPUT.setText(cargaHDPUT);
			
			tipoCarga=r.getString("j_tipo");
			txtTipoCarga.setText(tipoCarga);
			
			entregado=r.getString("j_entregado");
			txtEntregado.setText(entregado);
			
			redactor=r.getString("redactor");
			txtRedactor.setText(redactor);
			
			System.out.println("Query correcto");
			



		} catch (SQLException sqlex) {

			System.err.println("Consulta SQL Incorrecta.\n" + sqlex.getErrorCode() + "" + sqlex + "" + sqlex.getSQLState());

			// On SQL failure the frame is shown at once and the later columns are skipped, leaving
			// their fields null and their components empty.
			setVisible(true);
			return;

		} catch (Exception ex) {

			// Other exceptions stop the load silently at the column where they occur.
			return;

		}
    	
    }

	/**
	 * Se dispara antes de ponerse visible, pero despues de ser
	 * construida totalmente
	 */
	public void internalFrameOpened(
			javax.swing.event.InternalFrameEvent e) {

	}

    // Se dispara justo antes de cerrarse
	public void internalFrameClosing(
			javax.swing.event.InternalFrameEvent e) {

		System.out.println("Frame Closing");

		// Disposing here releases the frame as soon as closing starts.
		this.dispose();
	}

	public void internalFrameIconified(
			javax.swing.event.InternalFrameEvent e) {

	}

	public void internalFrameDeiconified(
			javax.swing.event.InternalFrameEvent e) {

	}



	public void internalFrameClosed(javax.swing.event.InternalFrameEvent e) {

		System.out.println("Frame closed");

	}



	public void internalFrameActivated(javax.swing.event.InternalFrameEvent e) {

		System.out.println("Frame Activado");

	}



	public void internalFrameDeactivated(

			javax.swing.event.InternalFrameEvent e) {

	}


    /**
     * Draws the captions next to the fixed component positions from layoutContainer, after
     * super.paint so they appear on top; the coordinates are in frame space, which includes the
     * title bar and menu, so they sit lower than the matching panel coordinates.
     */
    public void paint(Graphics g) {
		super.paint(g);

		g.setFont(new Font("Arial", Font.BOLD, 12));

		g.drawString("Tipo Expediente", 30, 80);
		g.drawString("Código", 175, 80);
		g.drawString("Código IU", 320, 80);
		g.drawString("Tipo Mod", 490, 80);
		g.drawString("Titulo", 30, 108);
		g.drawString("Modificaciones",30,140);
		g.drawString("Pgou 98",  30, 193);
		g.drawString("Pgou 85", 30, 220);
		g.drawString("Fecha Avance",30, 248);
		g.drawString("Fecha Aprobación Inicial",30, 287);
		g.drawString("Fecha Aprobación Provisional", 30, 322);
		g.drawString("Fecha Aprovación Definitiva", 30, 357);
		g.drawString("Boib",350,250);
		g.drawString("Boib",350,285);
		g.drawString("Boib",350,355);
		g.drawString("Redactor",300,404);
		g.drawString("Carga IVER HDPUT",30,404);
		g.drawString("Tipo Carga",30,429);
		g.drawString("Entregado",30,454);
		// Box drawn around the button row placed in layoutContainer.
		g.drawRect(295,420,270,40);
		
        g.dispose();
    }

	/**
	 * Prints one page: any page index of 1 or more reports NO_SUCH_PAGE.
	 */
	public int print(Graphics g, PageFormat pf, int page)

			throws PrinterException {



		if (page >= 1) {

			return NO_SUCH_PAGE;

		}



		Graphics2D g2d = (Graphics2D) g;



		Dimension tama = this.getSize();



		// Takes the smaller of the width and height ratios so the whole frame fits; for example a
		// 640x480 frame on a 548x775 area gives min(0.856, 1.61) = 0.856.
		double escala = Math.min(pf.getImageableWidth() / tama.width, pf

				.getImageableHeight()

				/ tama.height);

		// Only shrinks; a frame smaller than the area prints at full size.
		if(escala<1){

		    g2d.scale(escala, escala);}



		g2d.setFont(new Font("Times new Roman", Font.BOLD, 14));

		// Reuses the screen paint, so the printed page shows the frame with its components and
		// captions.
		paint(g2d);






		return PAGE_EXISTS;

	}

	public boolean imageUpdate( Image img, int flags,

			int x, int y, int width, int height) {

		if((flags & 32) != 1) {

			return true;

		}

		return false;

	}
	

    // Metodos del Layout Manager

    public Dimension preferredLayoutSize(Container c) {

	return origen;

    }



    public Dimension minimumLayoutSize(Container c) {

		return origen;

    }



    public void addLayoutComponent(String constraints, Component c) {

		return;

    }



    public void removeLayoutComponent(Component c) {

		return;

    }



    /**
     * Ignores the container size and places every child at fixed pixel bounds, so resizing the
     * frame does not move anything.
     */
    public void layoutContainer(Container c) {

		c.getBounds();

		int hueco = 150;

		int pad=4;
		
		// The background is set on each layout pass, not once in the constructor.
		miPanel.setBackground(new Color(255,255,220));
		// Posiciones fijas de los componentes
		
		txtTipoExp.setBounds(125,17,30,17);
		txtCodigoExp.setBounds(215,17,85,17);
		txtCodigoExpIU.setBounds(380,17,85,17);
		txtTipoMod.setBounds(550,17,50,17);
		txtTitulo.setBounds(80,45,520,17);
		scModPGOU.setBounds(120,75,480,45);
		
		txtPgou98.setBounds(80,130,520,17);
		txtPgou85.setBounds(80,157,520,17);
		
		scAvance.setBounds(200,183,120,30);
		scAprobINI.setBounds(200,222,120,30);
		scAprobPROV.setBounds(200,258,120,30);
		scAprobDEF.setBounds(200,295,120,30);
		scBoibAvance.setBounds(400,187,150,30);
		scBoibINI.setBounds(400,222,150,30);
		scBoibDEF.setBounds(400,292,150,30);
		txtRedactor.setBounds(360,340,200,17);
		txtCargaHDPUT.setBounds(145,340,50,17);
		txtTipoCarga.setBounds(145,365,50,17);
		txtEntregado.setBounds(145,390,50,17);
		
		imprimirButton.setBounds(300,375,30,30);
		pdfButton.setBounds(335,375,30,30);
		topoPgouButton.setBounds(375,375,30,30);
		topoParcelasButton.setBounds(410,375,30,30);
		topoExpButton.setBounds(445,375,30,30);
		tramitesButton.setBounds(485,375,30,30);
		zoomButton.setBounds(520,375,30,30);
		
	}

    /**
     * Shared entry point for both worker threads; the branch depends on which thread is running,
     * and a thread matching neither does nothing.
     */
    public void run() {
		motor.setPriority(Thread.MIN_PRIORITY);

	PostgisLoader pgl;

	// Printing runs here so the print dialog and job do not block the event thread.
	if (imprimirThread == Thread.currentThread()){
	imprimir();
	System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());	
	}



	if (rangoThread == Thread.currentThread()){
		// Ajustar la vista al rango del elemento

		 System.out.println("paaaaaaaaaaaaaaaaasssa rangothread");

		try {
			// Selects the map window so it becomes the active frame before redrawing.
			laApl.ventanaG.setSelected(true);
		}
		catch(PropertyVetoException pve) {
		}

		pgl = new PostgisLoader(laApl.connActual);
		CapasProyecto cp;
		// For each project layer whose tree node is checked, the same loader receives that layer's
		// properties and then queries it over the envelope.
		for(int j=0;j<laApl.lstCapas.size();j++){
			cp = (CapasProyecto) laApl.lstCapas.get(j);

			if(laApl.esNodoCheck(laApl.arbolSIG.nodes[cp.numCapa],
					laApl.arbolSIG._tree)) {
				pgl.setPropiedades(cp.numCapa,
						cp.nombreCapa, cp.tabla, cp.filtro,
						cp.color, cp.colorRelleno, cp.gradiente,
						cp.grosor,cp.estilo);
				
				// Envelope corners from cpg are multiplied by 100 and truncated to int, for
				// example x1 = 12.345 becomes 1234.
				pgl.pruebaConsultaGIS(laApl.connActual,cp.tabla,(int)(cpg.x1*100),(int)(cpg.y1*100),(int)(cpg.x2*100),(int)(cpg.y2*100));
	
				}
				
			}
			// Marks the loader so the canvas fits the view to the queried range; it is handed over
			// even when no layer was checked.
			pgl.ajustarRango = true;
			laApl.ventanaG.canvas.abrirLoaderPostgis(pgl);
			laApl.ventanaG.redibujarPostgres();
	}

	
    }
}
