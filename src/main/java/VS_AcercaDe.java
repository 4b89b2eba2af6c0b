/*
 * Shows a modal information dialog of fixed size, centred on the screen. The constructor loads a
 * background image, builds the labels, an accept button and an HTML link pane, then shows the
 * dialog. The dialog is its own layout manager and places every child at fixed pixel positions. It
 * paints the background image over the children after normal painting. It can also print its
 * content pane on one page, and disposes itself when an internal frame it listens to is closing.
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class VS_AcercaDe extends JDialog implements LayoutManager,
		InternalFrameListener, Runnable, ImageObserver, Printable {

	boolean cargado;
	JPanel miPanel;
	public static final Insets insets0 = new Insets(0, 0, 0, 0);
	public static final Insets insets1 = new Insets(0, 0, 24, 24);
	Thread motor;
	Thread imprimirThread;
	/**
	 * Returned as both the preferred and the minimum layout size, so the panel asks for no space
	 * of its own and the dialog's bounds alone decide its size.
	 */
	Dimension origen = new Dimension(0, 0);
	String opcion = "";
	JButton btSalir;
	JButton btAplicar;
	Image imagenLogo;
	ImageIcon fondo;
	JEditorPane pane;
	JLabel lbLinkLogo;
	JLabel lbInfoAplic;
	JLabel lbAplicacion;
	JLabel lbVersion;
	JLabel lbAutor;
	JLabel lbProyectos;
	JLabel lbVscenegis;
	JLabel lbInfoProy;

	/**
	 * Setup order matters: image, thread, panel with this as layout, components, then bounds and
	 * show.
	 */
	VS_AcercaDe(aplicacion fdd) {
		super();
		setModal(true);

		final VS_AcercaDe este = this;

		// Loaded from the images folder on the classpath, not from the file system.
		fondo = new ImageIcon(getClass().getResource("/images/" + "vscenegis500px.png"));

		cargado = false;
		// Starts a thread running the run method below.
		motor = new Thread(this);
		motor.start();

		miPanel = new JPanel();
		// The dialog itself lays out the panel, through layoutContainer.
		miPanel.setLayout(this);
		this.getContentPane().add(miPanel);
		// layoutContainer dereferences every component field, so the components must exist before
		// the first layout.
		crearRecursos();

		 Object obj = null;

		// Centres a 570 by 500 box; on a 1920 by 1080 screen the origin is (960 - 285, 540 - 250)
		// = (675, 290).
		Dimension tamPantalla = Toolkit.getDefaultToolkit().getScreenSize();
		este.setBounds((tamPantalla.width / 2) - (570 / 2), (tamPantalla.height / 2)
				- (500 / 2), 570, 500);
		// On a modal dialog, show returns only after the dialog is closed, for example by the
		// Aceptar button.
		este.show();
	}

	public void crearRecursos() {
		final JDialog ven = this;

		// The only button created; it closes and releases the dialog.
		btAplicar = new JButton("Aceptar");
		btAplicar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ven.dispose();
			}
		});

		miPanel.add(btAplicar);


		// ***Creamos el label con el link del logo
		lbLinkLogo = new JLabel("logo - http://www.disenador-grafico.example");
		lbLinkLogo.setFont(new Font("Arial", Font.PLAIN, 11));
		miPanel.add(lbLinkLogo);
		
		lbInfoAplic = new JLabel("Información sobre la aplicación");
		lbInfoAplic.setFont(new Font("Arial", Font.BOLD, 12));
		miPanel.add(lbInfoAplic);

		// ***Creamos el label con la información de la aplicación
		lbAplicacion = new JLabel(
				"VSceneGIS Desktop. Plataforma para el desarrollo de Proyectos SIG");
		lbAplicacion.setFont(new Font("Arial", Font.PLAIN, 11));
		miPanel.add(lbAplicacion);

		// ***Creamos el label con la versión de la aplicación
		lbVersion = new JLabel("Versión Alpha 0.9.2 (20111223)");
		lbVersion.setFont(new Font("Arial", Font.PLAIN, 11));
		miPanel.add(lbVersion);

		// ***Creamos el label con la información del autor
		lbAutor = new JLabel("Autor: Juan Pérez Gómez");
		lbAutor.setFont(new Font("Arial", Font.PLAIN, 11));
		miPanel.add(lbAutor);

		// ***Creamos el label con la web del proyecto
		lbVscenegis = new JLabel("http://www.proyecto-sig.example");
		lbVscenegis.setFont(new Font("Arial", Font.PLAIN, 11));
		// ***La web del proyecto como enlace, en el panel que sigue HyperlinkHandler
		pane = new JEditorPane("text/html", "<a href=\"" + lbVscenegis.getText() + "\">" + lbVscenegis.getText() + "</a>");
		// Not editable, so Swing reports link clicks instead of placing a caret; not opaque, so
		// the dialog background shows through.
		pane.setEditable(false);
		pane.setOpaque(false);
		// The handler loads the clicked URL into this same pane.
		pane.addHyperlinkListener(new HyperlinkHandler(this, pane));
		miPanel.add(pane);

		// ***Creamos el label para la información sobre los proyectos
		lbInfoProy = new JLabel("Proyectos usados en VSceneGIS Desktop");
		lbInfoProy.setFont(new Font("Arial", Font.BOLD, 12));
		miPanel.add(lbInfoProy);

		// ***Creamos el label otros proyectos usados
		lbProyectos = new JLabel(
				"Visual Scene 2004, JTS, Geotools, JIDE OCL, ERMapper");
		lbProyectos.setFont(new Font("Arial", Font.PLAIN, 11));
		miPanel.add(lbProyectos);

	}

	public void imprimir() {
		System.out.println("Imprime");
		// Prints on a portrait page whose imageable area starts at the page corner and measures
		// 548 by 775 points.
		PrinterJob printerJob = PrinterJob.getPrinterJob();

		Paper papel = new Paper();

		double margen = 0;
		papel.setImageableArea(margen, margen, 548.0, 775.0);

		PageFormat pg = new PageFormat();
		pg.setPaper(papel);
		pg.setOrientation(PageFormat.PORTRAIT);

		printerJob.setPrintable(this, pg);
		// Prints only if the user confirms the print dialog; print errors go to the error stream.
		if (printerJob.printDialog()) {
			try {
				printerJob.print();
			} catch (Exception PrintException) {
				PrintException.printStackTrace();
			}
		}

	}

	public void internalFrameOpened(InternalFrameEvent e) {
	}

	public void internalFrameClosing(InternalFrameEvent e) {
		System.out.println("Frame Closing");

		this.dispose();
	}

	public void internalFrameIconified(InternalFrameEvent e) {
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	public void internalFrameClosed(InternalFrameEvent e) {
		System.out.println("Frame closed");
	}

	public void internalFrameActivated(InternalFrameEvent e) {
		System.out.println("Frame Activado");

	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
	}

	public void paint(Graphics g) {
		super.paint(g);

		// Drawn after super.paint, so the image at (25, 25) lies over the children; the dialog is
		// the observer, so imageUpdate receives the loading updates.
		g.drawImage(fondo.getImage(), 25, 25, (ImageObserver) this);

		g.setFont(new Font("Arial", Font.BOLD, 12));
		g.dispose();
	}

	/**
	 * Only page index 0 exists; a higher index returns NO_SUCH_PAGE, which ends the job. The
	 * content pane is drawn at 80 percent, so a pane 550 pixels wide prints 440 points wide.
	 */
	public int print(Graphics g, PageFormat pf, int page)
			throws PrinterException {
		if (page >= 1)
			return NO_SUCH_PAGE;
		Graphics2D g2d = (Graphics2D) g;
		Dimension d = getSize();
		double xs = pf.getImageableWidth() / d.width;
		double ys = pf.getImageableHeight() / d.height;
		double s = Math.min(xs, ys);
		g2d.scale(0.8, 0.8);

		getContentPane().printAll(g2d);
		g2d.dispose();
		g.dispose();
		return PAGE_EXISTS;
	}

	public boolean imageUpdate(Image elimg, int flags, int x, int y, int width,
			int height) {
		if ((flags & ImageObserver.ALLBITS) != 1) {
			return true;
		} else {
			return false;
		}
	}

	public Dimension preferredLayoutSize(Container c) {
		return origen;
	}

	public Dimension minimumLayoutSize(Container c) {
		return origen;
	}

	public void addLayoutComponent(String name, Component c) {
	}

	public void removeLayoutComponent(Component c) {
	}

	/**
	 * Ignores the container size: every child gets fixed bounds, so resizing never moves them.
	 * Headings sit at x 35, text lines at x 40, and rows are 20 to 40 pixels apart.
	 */
	public void layoutContainer(Container c) {

		Rectangle d = c.getBounds();
		int pos = 150;
		int espacio = 4;


		lbLinkLogo.setBounds(300,150,200, 25);		
		lbInfoAplic.setBounds(35, 200, 200, 25);
		lbAplicacion.setBounds(40, 230, 500, 25);
		lbVersion.setBounds(40, 250, 500, 25);
		lbAutor.setBounds(40, 270, 500, 25);
		pane.setBounds(40, 290, 500, 25);
		lbInfoProy.setBounds(35, 330, 500, 25);		
		lbProyectos.setBounds(40, 360, 500, 25);


		// The button's centre, 240 + 100 / 2 = 290, is near the middle of the 570-wide dialog.
		btAplicar.setBounds(240, 410, 100, 25);

	}

	/**
	 * Body of the thread started in the constructor; it only lowers its own priority and then
	 * ends.
	 */
	public void run() {
		motor.setPriority(Thread.MIN_PRIORITY);
	}
}
