/*
 * A modal dialog for editing a WFS service address and testing it: a GeoTools data store is built
 * from the address's GetCapabilities URL and each feature type name is listed in a text area. The
 * edited address can be written back to the node selected in the application catalog. The dialog
 * is also the layout manager of its panel and places every control at fixed pixel positions. It
 * implements Printable so the menu's print item sends the result text area to a printer. As a
 * Runnable it picks its task by comparing the running thread with imprimirThread and
 * generarThread.
 */
import com.jidesoft.swing.CheckBoxList;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.ServiceInfo;
import org.geotools.data.ows.Layer;
import org.geotools.data.ows.WMSCapabilities;
import org.geotools.data.wms.WebMapServer;

/**
 * The dialog serves as its own panel layout, printable page and thread body, so several interface
 * callbacks below act on the same fields.
 */
public class VS_ParametrosConexionWFS extends JDialog implements LayoutManager, Printable, Runnable, InternalFrameListener {
	/**
	 * Zero margins let toolbar icon buttons shrink to the size of their image.
	 */
	public static final Insets insets0 = new Insets(0, 0, 0, 0);
	public static final Insets insets1 = new Insets(0, 0, 24, 24);
	/**
	 * Returned as both preferred and minimum panel size, so the window size comes only from the
	 * setBounds call in the constructor.
	 */
	Dimension origen = new Dimension(0, 0);

	JPanel miPanel;
	JLabel lbDireccionWMS, lbResultado;
	JTextField txtDireccionWMS = new JTextField();
	/**
	 * Application frame used to load icons, to centre this dialog and to reach the catalog when
	 * the connection is updated.
	 */
	aplicacion laApl;
	/**
	 * run() compares the current thread with this field and generarThread to decide which task to
	 * perform.
	 */
	Thread imprimirThread;
	JToolBar toolBar;
	JTextArea txtResultado = new JTextArea();
	JScrollPane scResultado;
	JButton conexionButton, anyadirButton, salirButton;
	JProgressBar progresoCapa1;
	Thread generarThread;
	VS_VentanaVista ventanaVista;
	WebMapServer wms = null;
	ArrayList lstLayers = new ArrayList();;
	Vector vLayers = new Vector();
	CheckBoxList ckblLayers;
	JScrollPane scLayers;
	/**
	 * Server record whose url pre-fills the address field when the dialog opens.
	 */
	VS_ServidorBD infoConexion;

	/**
	 * Because the dialog is modal, show() at the end of the constructor does not return until the
	 * user closes the dialog.
	 */
	VS_ParametrosConexionWFS(aplicacion app, VS_ServidorBD infoConexionParam) {
		super();
		setModal(true);
		infoConexion = infoConexionParam;
		txtDireccionWMS.setText(infoConexionParam.url);
		laApl = app;
		ventanaVista = ventanaVista;
		System.out.println("Creando ventana");

		miPanel = new JPanel();
		// The panel delegates positioning to layoutContainer below, which sets absolute bounds on
		// the controls created in crearRecursos.
		miPanel.setLayout(this);
		JMenuBar mbMenu = new JMenuBar();
		JMenu menuArchivo = new JMenu("Archivo");
		JMenuItem mnImprimir = new JMenuItem("Imprimir");

		mnImprimir.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				imprimir();
			}
		});

		// Add elements to menu
		mbMenu.add(menuArchivo);
		menuArchivo.add(mnImprimir);
		setJMenuBar(mbMenu);

		// Must run before the panel is shown, because layoutContainer calls setBounds on the
		// labels, field, buttons and scroll pane it creates.
		this.crearRecursos();
		getContentPane().add(miPanel);

		Rectangle rctBounds = app.getBounds();

		// Centres a 490 by 493 window on the application frame; for a frame at x 100 and 1000
		// wide, x is 100 + 500 - 245 = 355.
		this.setBounds(rctBounds.x + (rctBounds.width / 2 - 245), rctBounds.y + (rctBounds.height / 2 - 246), 490, 493);
		this.show();

	}

	/**
	 * A single Runnable serves both threads, so each branch checks which thread field matches the
	 * running thread.
	 */
	public void run() {
		if (imprimirThread == Thread.currentThread()) {
			imprimir();
			System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
		}
		if (generarThread == Thread.currentThread()) {

		}
	}

	/**
	 * Builds a bottom toolbar with a print button, a button that starts ejecutar, and a progress
	 * bar.
	 */
	public void crearBarraBotones() {

		toolBar = new JToolBar();

		// Botón de imprimir
		JButton btnImprimir = (JButton) toolBar.add(new JButton(laApl.loadImageIcon("images/impresora24.png", "Imprimir")));

		btnImprimir.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

			}
		});
		btnImprimir.setToolTipText("Imprimir Informe Resultado");
		btnImprimir.setMargin(insets0);
		btnImprimir.getAccessibleContext().setAccessibleName("imprimir");

		toolBar.addSeparator(new Dimension(3, 3));

		// Boton generar geoproceso
		JButton btnEjecutar = (JButton) toolBar.add(new JButton(laApl.loadImageIcon("images/proceso24.png", "Generar Mapa")));

		btnEjecutar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ejecutar();

			}
		});
		btnEjecutar.setToolTipText("Ejecutar Geoproceso");
		btnEjecutar.setMargin(insets0);
		btnEjecutar.getAccessibleContext().setAccessibleName("geproceso");

		toolBar.addSeparator(new Dimension(3, 3));
		// Range 0 to 20 with the string painted, so a value of 5 shows as 25%.
		progresoCapa1 = new JProgressBar(0, 20);
		progresoCapa1.setValue(0);
		progresoCapa1.setStringPainted(true);
		toolBar.add(progresoCapa1);
		this.getContentPane().add(toolBar, BorderLayout.SOUTH);
	}

	/**
	 * The field is assigned before start() so that run() on the new thread finds generarThread
	 * equal to itself.
	 */
	public void ejecutar() {
		generarThread = new Thread(this);
		generarThread.start();

	}

	/**
	 * Only creates the controls and adds them to miPanel; their positions come later from
	 * layoutContainer.
	 */
	public void crearRecursos() {

		lbDireccionWMS = new JLabel("Dirección");
		lbDireccionWMS.setFont(new Font("Arial", Font.BOLD, 12));
		miPanel.add(lbDireccionWMS);

		txtDireccionWMS.setFont(new Font("Arial", Font.PLAIN, 10));
		txtDireccionWMS.setBackground(Color.white);
		miPanel.add(txtDireccionWMS);

		conexionButton = new JButton(laApl.loadImageIcon("images/conexion32.png", "vista"));
		conexionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				crearConexionWFS();
			}
		});
		conexionButton.setToolTipText("Conectar al servicio WFS");
		miPanel.add(conexionButton);

		anyadirButton = new JButton("Actualizar Conexión");
		anyadirButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				actualizarConexion();
			}
		});
		anyadirButton.setToolTipText("Añadir conexión WFS al catálogo");
		miPanel.add(anyadirButton);

		salirButton = new JButton("Salir");
		salirButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				dispose();
			}
		});
		salirButton.setToolTipText("Salir");
		miPanel.add(salirButton);

		lbResultado = new JLabel("Información WFS");
		lbResultado.setFont(new Font("Arial", Font.BOLD, 12));
		miPanel.add(lbResultado);

		txtResultado.setFont(new Font("Arial", Font.PLAIN, 10));
		txtResultado.setBackground(Color.white);
		// The scroll pane, not the text area, is added to the panel, because layoutContainer
		// positions scResultado.
		scResultado = new JScrollPane(txtResultado);

		miPanel.add(scResultado);

	}

	/**
	 * Writes the typed address into the server info of the catalog's selected node and then asks
	 * the catalog to refresh; a node whose user object is a CapasProyecto must be selected, or the
	 * cast throws.
	 */
	public void actualizarConexion() {
		((CapasProyecto) laApl.catalogoVS.nodoSeleccionado.getUserObject()).infoServidor.url = txtDireccionWMS.getText();
		laApl.catalogoVS.actualizarConexionWFS();
	}

	/**
	 * Adds the GetCapabilities request to the typed address, so an address ending in /wfs becomes
	 * /wfs?REQUEST=GetCapabilities.
	 */
	public void crearConexionWFS() {

		String strDireccion = txtDireccionWMS.getText() + "?REQUEST=GetCapabilities";
		Map<String, Serializable> connectionParameters = new HashMap<String, Serializable>();

		// DataStoreFinder offers these parameters to each available factory and returns null when
		// none accepts them.
		connectionParameters.put("WFSDataStoreFactory:GET_CAPABILITIES_URL", strDireccion);

		try {
			DataStore dsCatalogo = DataStoreFinder.getDataStore(connectionParameters);
			// A null store means no factory could handle the address; the method reports this and
			// ends without listing types.
			if (dsCatalogo == null) {
				txtResultado.append("No Conectado");
				txtResultado.append("\n");
				return;
			}
			txtResultado.append("Conectado");
			txtResultado.append("\n");
			String[] types = dsCatalogo.getTypeNames();
			String typeName = types.length > 0 ? types[0] : null;
			// Each feature type name goes to the console and to its own line in the result area.
			for (int i = 0; i < types.length; i++) {
				System.out.println("capa: " + types[i]);
				txtResultado.append("capa: " + types[i]);
				txtResultado.append("\n");
			}
		} catch (IOException e) {
			txtResultado.append("No Conectado, " + e);
			txtResultado.append("\n");
		}

	}

	/**
	 * Shows "Conectado" before any request is made, then builds a WebMapServer from the typed
	 * address and appends service details, the formats of each request type and the layer names;
	 * if a call throws, the lines already appended stay and the rest are skipped.
	 */
	public void crearConexionWMS() {
		txtResultado.append("Conectado");

		txtResultado.append("\n");
		txtResultado.updateUI();
		miPanel.updateUI();
		URL url = null;
		try {
			url = new URL(txtDireccionWMS.getText());
		} catch (MalformedURLException e) {

		}
		try {
			wms = new WebMapServer(url);
			WMSCapabilities capabilities = wms.getCapabilities();
			String wmsName = capabilities.getService().getName();
			String wmsTitle = capabilities.getService().getTitle();
			System.out.println("Capabilities retrieved from server: " + wmsName + " (" + wmsTitle + ")");
			txtResultado.append("\n");

			// imprime informacion
			ServiceInfo info = wms.getInfo();
			txtResultado.append("Descripción: " + info.getDescription());
			txtResultado.append("\n");
			txtResultado.append("Título: " + info.getTitle());
			txtResultado.append("\n");
			txtResultado.append("Publisher: " + info.getPublisher().toString());
			txtResultado.append("\n");
			txtResultado.append("Keywords: " + info.getKeywords().toString());
			txtResultado.append("\n");
			txtResultado.append("Shema: " + info.getSchema().toString());
			txtResultado.append("\n");
			txtResultado.append("Source: " + info.getSource().toString());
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
			txtResultado.append("Service Contact information: " + capabilities.getService().getContactInformation().toString());
			txtResultado.append("\n");
			// Each request type below repeats this pattern: one line per format, numbered from 0,
			// followed by a blank line.
			List listFormats = capabilities.getRequest().getDescribeLayer().getFormats();

			for (int i = 0; i < listFormats.size(); i++) {
				txtResultado.append("Formats DescribeLayers " + i + ":" + listFormats.get(i));
				txtResultado.append("\n");
			}
			txtResultado.append("\n");

			listFormats = capabilities.getRequest().getGetMap().getFormats();
			for (int i = 0; i < listFormats.size(); i++) {
				txtResultado.append("Formats Map " + i + ":" + listFormats.get(i));
				txtResultado.append("\n");
			}
			txtResultado.append("\n");

			listFormats = capabilities.getRequest().getGetCapabilities().getFormats();
			for (int i = 0; i < listFormats.size(); i++) {
				txtResultado.append("Formats Capabilities " + i + ":" + listFormats.get(i));
				txtResultado.append("\n");
			}
			txtResultado.append("\n");

			listFormats = capabilities.getRequest().getGetFeatureInfo().getFormats();
			for (int i = 0; i < listFormats.size(); i++) {
				txtResultado.append("Formats FeatureInfo " + i + ":" + listFormats.get(i));
				txtResultado.append("\n");
			}
			txtResultado.append("\n");

			listFormats = capabilities.getRequest().getGetLegendGraphic().getFormats();
			for (int i = 0; i < listFormats.size(); i++) {
				txtResultado.append("Formats LegendGrahic " + i + ":" + listFormats.get(i));
				txtResultado.append("\n");
			}
			txtResultado.append("\n");

			listFormats = capabilities.getRequest().getGetStyles().getFormats();
			for (int i = 0; i < listFormats.size(); i++) {
				txtResultado.append("Formats Styles " + i + ":" + listFormats.get(i));
				txtResultado.append("\n");
			}
			txtResultado.append("\n");

			List layers = capabilities.getLayerList();

			// Layer names are numbered from 0 in the order of the capabilities layer list.
			for (int i = 0; i < layers.size(); i++) {
				txtResultado.append("layer " + i + ":" + ((Layer) layers.get(i)).getName());

				txtResultado.append("\n");
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Prepares a portrait page whose imageable area starts at the paper origin and is 570 by 765
	 * points, and prints only if the user confirms the print dialog.
	 */
	public void imprimir() {
		System.out.println("Imprime");
		PrinterJob job = PrinterJob.getPrinterJob();
		Paper pagina1 = new Paper();
		pagina1.setImageableArea(0.00d, 0.00d, 570.00d, 765.00d);
		PageFormat formatoImpresora = new PageFormat();

		formatoImpresora.setPaper(pagina1);
		formatoImpresora.setOrientation(PageFormat.PORTRAIT);

		job.setPrintable(this, formatoImpresora);

		if (job.printDialog())
			try {
				job.print();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	/**
	 * Calcula el tamaño preferido
	 */
	public Dimension preferredLayoutSize(Container padre) {
		// Zero sizes leave the dialog's own bounds in charge of the panel size.
		return origen;
	}

	/**
	 * Calcula el tamaño mínimo
	 */
	public Dimension minimumLayoutSize(Container padre) {
		return origen;
	}

	/**
	 * Definición de la función virtual
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * Definición de la función virtual
	 */
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Organizar los recursos
	 */
	public void layoutContainer(Container padre) {
		Rectangle rctBorde = padre.getBounds();

		int intAnchoBoton = 150;
		int intAlto = 4;

		// Positions are absolute and do not follow the container size; the field spans x 100 to
		// 420 and the 33-pixel connect button sits at 430 to 463, inside the 490-pixel window.
		lbDireccionWMS.setBounds(30, 20, 100, 25);
		txtDireccionWMS.setBounds(100, 20, 320, 25);
		conexionButton.setBounds(430, 17, 33, 33);

		lbResultado.setBounds(30, 50, 400, 25);

		// Result area spans x 20 to 460 and y 75 to 375, above the buttons placed at y 390.
		scResultado.setBounds(20, 75, 440, 300);

		// Two 150-pixel buttons at x 85 and 245 leave a 10-pixel gap between them.
		anyadirButton.setBounds(85, 390, 150, 25);
		salirButton.setBounds(245, 390, 150, 25);
	}

	public void internalFrameOpened(InternalFrameEvent ifev) {

	}

	/**
	 * Closing the internal frame disposes this dialog.
	 */
	public void internalFrameClosing(InternalFrameEvent ifev) {

		System.out.println("Frame Closing");

		this.dispose();
	}

	public void internalFrameIconified(InternalFrameEvent ifev) {
	}

	public void internalFrameDeiconified(InternalFrameEvent ifev) {

	}

	/**
	 * Asks the JVM to collect garbage once the frame is closed.
	 */
	public void internalFrameClosed(InternalFrameEvent ifev) {

		System.out.println("Frame closed");
		System.gc();
	}

	public void internalFrameActivated(InternalFrameEvent ifev) {

	}

	public void internalFrameDeactivated(InternalFrameEvent ifev) {

	}

	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		// el informe se imprime en una sola página
		if (pageIndex > 0) {
			return Printable.NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g;
		Dimension d = getSize(); // get size of document
		double panelWidth = d.width; // width in pixels
		double panelHeight = d.height; // height in pixels
		double pageHeight = pf.getImageableHeight(); // height of printer page
		double pageWidth = pf.getImageableWidth(); // width of printer page
		double scale = pageWidth / panelWidth;
		int totalNumPages = (int) Math.ceil(scale * panelHeight / pageHeight);

		// Scale and translate to start of first page
		g2.scale(.8, .8);
		// The translation is applied after the 0.8 scale, so the 30-unit offset lands 24 points
		// from the page corner.
		g2.translate(30, 30);
		txtResultado.printAll(g2);

		g2.dispose();
		g.dispose();

		return Printable.PAGE_EXISTS;
	}
}
