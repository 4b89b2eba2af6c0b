/*
 * Shows the features of one GeoTools data store type in an internal window as a sortable table,
 * with some columns editable. From there the user can open a feature's data card, highlight the
 * feature on the map view, or save edits. leerDatos fills tablaConsulta from the DataStore at
 * infoServidor.numConexion. It keeps at most txtNumFilas rows and the fields listed in
 * camposTabla, and adds a last column named "Feature" that holds the feature object; later code
 * finds features by that column name. MiTablaNavegador wraps the table model in a TableSorter.
 * ficha and localizar check the selection and then start a thread on this object, and run tells
 * those threads apart by comparing the current thread with its thread fields.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.JViewport;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.feature.FeatureCollection;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.opengis.feature.Feature;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.Id;
import org.opengis.geometry.BoundingBox;

/**
 * Acts as the LayoutManager of miPanel, so layoutContainer places its children by absolute bounds.
 * It is also the Runnable behind fichaThread, rangoThread and imprimirThread, and the Printable
 * handed to the printer job.
 */
public class VS_ConsultaAtributosCatalogo extends JInternalFrame implements
		LayoutManager, Printable, Runnable, InternalFrameListener {
	/**
	 * Returned as both preferred and minimum size of miPanel, so miPanel asks for no space and
	 * takes whatever area the content pane gives it.
	 */
	Dimension origen = new Dimension(0, 0);
	/**
	 * The constructor overwrites this with the requested type name; leerDatos reads the type to
	 * query from here.
	 */
	String tablaActual = "sl_eq";
	public final static Insets insets0 = new Insets(0, 0, 0, 0);

	/**
	 * Margin of the colour button, which leaves room at its right and bottom.
	 */
	public final static Insets insets1 = new Insets(0, 0, 24, 24);

	JPanel miPanel;

	aplicacion unaApl;

	aplicacion laApl;

	Thread imprimirThread;

	MiTablaNavegador tablaNavegador;

	TableSorter sorter;

	JDBCAdapter2 dataBase;

	JDBCAdapter2 dataBase2;

	Connection con;

	String tablaVentana;

	JLabel lbNumFilas;

	/**
	 * Row cap read by leerDatos, seleccionar and mostrarSentencia through new Integer, so text
	 * that is not a number throws NumberFormatException there.
	 */
	JTextField txtNumFilas = new JTextField("100");

	BotonColor bColorFiltro;

	BotonColor bColorFiltroB;

	/**
	 * Shared with AccionColorFiltro, which replaces it when the user confirms a colour.
	 */
	Color colorFiltro = Color.white;

	JToolBar toolBar;

	String geometriaTexto;

	ConsultaPostgis cpg;

	Thread motor;

	/**
	 * run compares Thread.currentThread() with this field and rangoThread to choose its branch;
	 * each ficha or localizar call replaces the field with a new thread.
	 */
	Thread fichaThread;

	Thread rangoThread;

	int filaActual;

	int fila;

	int columna;

	String elFiltro;

	JCheckBox chkZoom;

	JLabel lbZoom = new JLabel("AutoZoom");

	VS_ServidorBD infoServidor;

	JTable tablaConsulta;

	String tabla;

	String filtro;

	ArrayList lstFeature = new ArrayList();

	JScrollPane scrollTablaConsulta;

	VS_VentanaVista ventanaVista = null;

	String camposTabla;

	/**
	 * Set by leerDatos for the current type. modificarFeatures casts it to FeatureStore, and the
	 * data card receives it.
	 */
	SimpleFeatureSource featureSource = null;

	DefaultTransaction transaction;

	/**
	 * Model column indexes of the shown attributes whose binding is Double, Integer, Boolean or
	 * String. leerDatos rebuilds the list, and the sorter marks these columns editable.
	 */
	ArrayList colEdit = new ArrayList();

	JLabel lbContador = new JLabel("0 visualizados");

	CapasProyecto capa;

	/**
	 * Labels loaded from MyResourceBundle for the language and country of the application.
	 */
	String strArchivo, strImprimir, strEjecutar, strFilas, strSeleccionados;

	/**
	 * Builds the window for type t1 with CQL filter filtro and comma-separated field list v. The
	 * constructor calls leerDatos before MiTablaNavegador is created, because the navigator reads
	 * tablaConsulta and colEdit. At that point tablaNavegador is still null, so leerDatos skips
	 * ponerModelo.
	 */
	VS_ConsultaAtributosCatalogo(aplicacion oApp, String t1, VS_ServidorBD b,
			String filtro, String v, CapasProyecto capa) {
		unaApl = oApp;
		laApl = oApp;
		tabla = t1;
		this.filtro = filtro;
		camposTabla = v;
		this.capa = capa;
		infoServidor = b;

		// Para internacionalizar

		ResourceBundle messages = ResourceBundle.getBundle("MyResourceBundle",
				new Locale(oApp.language, oApp.country));
		strArchivo = messages.getString("consultaAtributosCatalogo.archivo");
		strImprimir = messages
				.getString("consultaAtributosCatalogo.imprimir");
		strEjecutar = messages
				.getString("consultaAtributosCatalogo.ejecutar");
		strFilas = messages.getString("consultaAtributosCatalogo.filas");
		strSeleccionados = messages
				.getString("consultaAtributosCatalogo.seleccionados");

		lbNumFilas = new JLabel(strFilas);

		// tablaActual must be set before leerDatos, which reads the type name from it.
		tablaVentana = t1;
		tablaActual = tablaVentana;
		elFiltro = filtro;
		miPanel = new JPanel();
		leerDatos();

		System.out.println("Creando ventana");
		// Menu
		JMenuBar menuBar = new JMenuBar();
		JMenu m1 = new JMenu(strArchivo);
		JMenuItem m11 = new JMenuItem(strImprimir);
		m11.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

			}
		});

		menuBar.add(m1);

		m1.add(m11);

		this.setJMenuBar(menuBar);

		this.chkZoom = new JCheckBox();

		tablaNavegador = new MiTablaNavegador(tablaConsulta);
		miPanel.add(tablaNavegador);
		miPanel.add(lbNumFilas);
		miPanel.add(txtNumFilas);
		miPanel.add(chkZoom);
		miPanel.add(lbZoom);
		miPanel.add(lbContador);

		// The frame itself lays out miPanel's children; see layoutContainer.
		miPanel.setLayout(this);
		// Closing is also handled by this frame's own internalFrameClosing, registered below; both
		// paths call dispose.
		this.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				dispose();
			}

			public void internalFrameDeactivated(InternalFrameEvent e) {
				updateUI();
			}

			public void internalFrameActivated(InternalFrameEvent e) {
				System.out.println("Frame activado");
			}
		});

		crearBarraBotones();

		getContentPane().add(miPanel);
		this.addInternalFrameListener(this);
		this.show();
	}

	/**
	 * This is an ordinary method, not a constructor. It rebuilds the panel with fixed Spanish
	 * labels and does not touch camposTabla or capa, so leerDatos uses whatever values those
	 * fields already hold.
	 */
	public void VS_ConsultaAtributosCatalogo2(aplicacion oApp, String t1,
			VS_ServidorBD b, String filtro) {

		unaApl = oApp;
		laApl = oApp;
		tabla = t1;
		this.filtro = filtro;
		ventanaVista = ventanaVista;

		infoServidor = b;

		tablaVentana = t1;
		tablaActual = tablaVentana;
		elFiltro = filtro;

		miPanel = new JPanel();
		leerDatos();

		System.out.println("Creando ventana");
		// Menu
		JMenuBar menuBar = new JMenuBar();
		JMenu m1 = new JMenu("Archivo");
		JMenuItem m11 = new JMenuItem("Imprimir");
		m11.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

			}
		});

		menuBar.add(m1);

		m1.add(m11);

		this.setJMenuBar(menuBar);

		this.chkZoom = new JCheckBox();

		tablaNavegador = new MiTablaNavegador(tablaConsulta);
		miPanel.add(tablaNavegador);
		miPanel.add(lbNumFilas);
		miPanel.add(txtNumFilas);
		miPanel.add(chkZoom);
		miPanel.add(lbZoom);
		miPanel.setLayout(this);
		this.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				dispose();
			}

			public void internalFrameDeactivated(InternalFrameEvent e) {
				updateUI();
			}

			public void internalFrameActivated(InternalFrameEvent e) {
				System.out.println("Frame activado");
			}
		});

		crearBarraBotones();

		getContentPane().add(miPanel);
		this.addInternalFrameListener(this);
		this.show();

	}

	/**
	 * Entry point of every worker thread. Each branch runs only in the thread stored in its field,
	 * so a thread started by ficha builds the data card, and one started by localizar queries and
	 * highlights the feature's extent.
	 */
	public void run() {
		if (imprimirThread == Thread.currentThread()) {
			imprimir();
			System.out.println("El hilo actual 2 es "
					+ Thread.currentThread().toString());
		}
		if (fichaThread == Thread.currentThread()) {
			System.out.println("recibiendo.....");
			// This message dialog stays on screen, centred, until the card has been added to
			// laApl.lc2.
			dialogoMensaje dm = new dialogoMensaje(unaApl,
					"Espere, recibiendo datos del servidor...");
			// Centrar el dialogo
			Toolkit theKit = Toolkit.getDefaultToolkit();
			Dimension wndSize = theKit.getScreenSize();
			Dimension frSize = dm.getSize();
			dm.move((wndSize.width - frSize.width) / 2,
					(wndSize.height - frSize.height) / 2);
			dm.setVisible(true);

			// The selected view row and the view column named "Feature" are read from the same
			// JTable. This finds the right feature after sorting by a header and after columns are
			// moved.
			fila = tablaNavegador.table.getSelectedRow();

			Feature f = null;
			for (int i = 0; i < tablaNavegador.table.getColumnCount(); i++) {
				if (tablaNavegador.table.getColumnName(i).equals("Feature")) {
					f = (Feature) tablaNavegador.table.getValueAt(fila, i);

				}
			}
			int nivel;
			VS_InfoFeature2 ficha = new VS_InfoFeature2(laApl, ventanaVista, f,
					featureSource, capa);
			nivel = 1;
			ficha.setClosable(true);
			ficha.setResizable(true);
			ficha.setIconifiable(true);
			ficha.setOpaque(true);
			ficha.setTitle("Ficha Datos Capa");
			// The card is added at layer 1 and selected so that it comes to the front.
			laApl.lc2.add(ficha, new Integer(nivel));
			try {
				ficha.setSelected(true);
			} catch (PropertyVetoException e2) {
			}
			System.out.println("creado fc");
			System.out.println("El hilo actual 2 es "
					+ Thread.currentThread().toString());
			System.out.println("completado");
			dm.setVisible(false);

		}
		// Highlight branch. The map window is selected first, then every checked layer is queried
		// inside the bounds of the selected feature.
		if (rangoThread == Thread.currentThread()) {

			try {
				ventanaVista.ventanaG.setSelected(true);
			} catch (PropertyVetoException e) {
			}
			fila = tablaNavegador.table.getSelectedRow();
			System.out.println("numfila=" + fila);
			Feature f = null;

			for (int i = 0; i < tablaNavegador.table.getColumnCount(); i++) {
				if (tablaNavegador.table.getColumnName(i).equals("Feature")) {
					f = (Feature) tablaNavegador.table.getValueAt(fila, i);
				}
			}

			// calcular boundingbox a partir de ...y encolar consulta
			BoundingBox bbox = f.getBounds();

			// Obtener las capas que pertenecen al proyecto raiz
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) ventanaVista.arbolVS.tree
					.getPathForRow(0).getLastPathComponent();
			DefaultMutableTreeNode treeNode = rootNode.getNextNode();

			VS_BBOXGeometrias2 anillosGeom2 = new VS_BBOXGeometrias2(laApl,
					ventanaVista);

			while (treeNode != null) {
				if (treeNode.isLeaf()) {
					CapasProyecto capa = (CapasProyecto) treeNode
							.getUserObject();
					// Solo nodos marcados con tipoCapa 0
					if (laApl.esNodoCheck(treeNode,
							ventanaVista.arbolVS.tree)
							&& capa.tipoCapa == 0) {
						anillosGeom2.setPropiedades(capa.infoServidor,
								treeNode, capa.numCapa, capa.nombreCapa,
								capa.tabla, capa.filtro, capa.color,
								capa.colorRelleno, capa.esRelleno,
								capa.transpRelleno, capa.transpLinea,
								capa.gradiente, capa.grosor, capa.estilo,
								capa.etiquetado, capa);
						// The corners are passed as minX, maxY, maxX, minY, that is the upper-left
						// corner followed by the lower-right corner.
						anillosGeom2.consultaBBOX(bbox.getMinX(),
								bbox.getMaxY(), bbox.getMaxX(), bbox.getMinY());
					}
				}
				treeNode = treeNode.getNextNode();
			}
			// Set before the canvas loads the selection, so that loading also fits the view to the
			// result.
			anillosGeom2.ajustarRango = true;
			ventanaVista.ventanaG.canvas.cargarSeleccion(anillosGeom2);
			ventanaVista.ventanaG.canvas.redibujar();
			// With AutoZoom ticked, this window is selected again after the map window took the
			// selection above, so the table keeps receiving clicks and keys.
			if (chkZoom.isSelected()) {
				try {
					this.setSelected(true);
					this.updateUI();
				} catch (PropertyVetoException e) {
				}
			}
		}
	}

	/**
	 * Writes every visible table row back to the data store, one row at a time. For each row it
	 * pairs the schema descriptors of all non-Feature columns with that row's cell values, matches
	 * the feature by its id, calls modifyFeatures and commits. It then reads the stored feature
	 * back into the Feature cell. A failing row is rolled back and reported, and the loop goes on
	 * with the next row.
	 */
	public void modificarFeatures() {

		SimpleFeatureSource featureSource = this.featureSource;
		Feature f = null;

		try {
			transaction = new DefaultTransaction("Modificar Feature");
			// A source that is not a FeatureStore throws ClassCastException here, which the
			// IOException handler below does not catch.
			FeatureStore ffs = (FeatureStore) featureSource;
			ffs.setTransaction(transaction);

			System.out.println("pasa escribir 5");
			SimpleFeatureType contents = (SimpleFeatureType) ffs.getSchema();

			int nFilas = tablaNavegador.table.getRowCount();
			int nColumnas = tablaNavegador.table.getColumnCount();

			for (int j = 0; j < nFilas; j++) {
				// Sized for every column except the single "Feature" column.
				AttributeDescriptor attributes[] = new AttributeDescriptor[nColumnas - 1];
				Object attributeValues[] = new Object[nColumnas];

				int contAtt = 0;
				int feature = 0;
				// Column names come from the view, so descriptors and values follow the order
				// shown on screen; each name must exist in the schema for getDescriptor to return
				// a descriptor.
				for (int i = 0; i < nColumnas; i++) {
					String nombre = tablaNavegador.table.getColumnName(i);
					System.out.println("nombre col=" + nombre);
					if (!nombre.equals("Feature")) {
						attributes[contAtt] = contents
								.getDescriptor(nombre);
						attributeValues[contAtt] = tablaNavegador.table.getValueAt(j,
								i);
						contAtt++;
					} else {
						System.out.println("Encontrado feature");
						f = (SimpleFeature) tablaNavegador.table.getValueAt(j,
								i);
						feature = i;
					}

				}
				String fid = f.getIdentifier().toString();

				FilterFactory ff2 = CommonFactoryFinder
						.getFilterFactory(GeoTools.getDefaultHints());

				// Id filter matching only this row's feature, so modifyFeatures changes one
				// feature per pass.
				Id filtro = ff2.id(Collections
						.singleton(ff2.featureId(fid)));
				try {
					ffs.modifyFeatures(attributes, attributeValues, filtro);
					// Committing per row keeps earlier rows saved if a later row fails and is
					// rolled back.
					transaction.commit();

					// Actualizar datos en la tabla
					SimpleFeatureCollection result = null;

					result = (SimpleFeatureCollection) ffs.getFeatures(filtro);

					SimpleFeatureIterator ite = (SimpleFeatureIterator) result
							.features();

					// Re-reading by the same id stores the saved feature in the Feature column, so
					// the card and the highlight see the new values.
					while (ite.hasNext()) {
						f = (Feature) ite.next();
						tablaNavegador.table.setValueAt((SimpleFeature) f, j,
								feature);
					}

				} catch (Exception problem) {
					problem.printStackTrace();
					transaction.rollback();
					JOptionPane.showMessageDialog(null,
							"Fallo al guardar cambios");
				}
			}
			JOptionPane.showMessageDialog(null,
					"Cambios guardados correctamente");

		} catch (IOException iox) {
			System.out.println("IO expcion creando tabla=" + iox);
		}
	}

	/**
	 * Rejects a missing selection (-1) with a centred error dialog. Otherwise it records the
	 * selected row and column and starts fichaThread; run reads the selection again in that
	 * thread.
	 */
	public void ficha() {
		fila = tablaNavegador.table.getSelectedRow();
		if (fila == -1) {
			dialogoError dE = new dialogoError(unaApl,
					"Elemento inexistente o no seleccionado");
			// Centrar el dialogo
			Toolkit theKit = Toolkit.getDefaultToolkit();
			Dimension wndSize = theKit.getScreenSize();
			Dimension dim = dE.getSize();
			dE.move((wndSize.width - dim.width) / 2,
					(wndSize.height - dim.height) / 2);
			dE.setVisible(true);
			return;
		}
		columna = tablaConsulta.getSelectedColumn();
		fichaThread = new Thread(this);
		fichaThread.start();
	}

	/**
	 * The local fila only guards against no selection; the rangoThread branch of run reads the
	 * selected row again itself.
	 */
	public void localizar() {

		int fila = tablaNavegador.table.getSelectedRow();
		System.out.println("fila:  " + fila);
		if (fila == -1) {
			dialogoError dE = new dialogoError(unaApl,
					"Elemento inexistente o no seleccionado");
			// Centrar el dialogo
			Toolkit theKit = Toolkit.getDefaultToolkit();
			Dimension wndSize = theKit.getScreenSize();
			Dimension dim = dE.getSize();
			dE.move((wndSize.width - dim.width) / 2,
					(wndSize.height - dim.height) / 2);
			dE.setVisible(true);
			return;
		}

		rangoThread = new Thread(this);
		rangoThread.start();

	}

	// Crear la barra de botones
	public void crearBarraBotones() {
		toolBar = new JToolBar();

		// boton consultar atributos
		JButton button = (JButton) toolBar.add(new JButton(unaApl
				.loadImageIcon("images/database24.png", "Consultas SQL")));
		button.addActionListener(new ActionListener() {
			// Refresh reads the type again with the current row cap and filter. ponerModelo inside
			// leerDatos swaps the model in, and the repaint calls make the new rows appear.
			public void actionPerformed(ActionEvent e) {
				leerDatos();
				miPanel.updateUI();
				tablaConsulta.updateUI();
				tablaNavegador.updateUI();
			}
		});

		button.setToolTipText(strEjecutar);
		button.setMargin(insets0);
		button.getAccessibleContext().setAccessibleName("consultas");

		toolBar.addSeparator(new Dimension(3, 3));
		button = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon(
				"images/capasProy24.png", "Generar Mapa")));
		button.addActionListener(new AccionSinEfecto(this));
		button.setToolTipText("Generar Mapa");
		button.setMargin(insets0);
		button.setEnabled(false);

		toolBar.addSeparator(new Dimension(3, 3));
		// A 24 by 24 swatch drawn in colorFiltro; AccionColorFiltro updates it.
		bColorFiltroB = (BotonColor) toolBar.add(new BotonColor(colorFiltro, 24, 24));
		bColorFiltroB.addActionListener(new AccionColorFiltro(this));
		bColorFiltroB.setToolTipText("Color Filtro");
		bColorFiltroB.setMargin(insets1);
		bColorFiltroB.setEnabled(false);

		toolBar.addSeparator(new Dimension(3, 3));

		if (ventanaVista != null) {
			button = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon(
					"images/zoomVista24.png", "Zoom a la vista")));
			button.addActionListener(new AccionLocalizar(this));
			button.setToolTipText("Zoom a la vista");
			button.setMargin(insets0);
			toolBar.addSeparator(new Dimension(3, 3));
		}
		button = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon(
				"images/ficha24.png", "ficha")));
		button.addActionListener(new AccionFicha(this));
		button.setToolTipText("Mostrar ficha");
		button.setMargin(insets0);

		toolBar.addSeparator(new Dimension(3, 3));
		button = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon(
				"images/BDChange22.png", "ficha")));
		button.addActionListener(new AccionModificar(this));
		button.setToolTipText("Guardar cambios");
		button.setMargin(insets0);
		getContentPane().add(toolBar, BorderLayout.NORTH);

	}

	/**
	 * Prints this window on one portrait page. The imageable area starts at the page origin and is
	 * 570 by 765 points; nothing is printed if the user cancels the print dialog.
	 */
	public void imprimir() {
		System.out.println("Imprime");
		PrinterJob printJob = PrinterJob.getPrinterJob();
		Paper a4 = new Paper();
		a4.setImageableArea(0.0, 0.0, 570, 765);

		PageFormat pf = new PageFormat();

		pf.setPaper(a4);
		pf.setOrientation(PageFormat.PORTRAIT);

		printJob.setPrintable(this, pf);

		if (printJob.printDialog()) {

			try {
				printJob.print();
			} catch (Exception PrintException) {
				PrintException.printStackTrace();
			}
		}
	}

	/**
	 * Zero size; see origen.
	 */
	public Dimension preferredLayoutSize(Container target) {
		return origen;
	}

	public Dimension minimumLayoutSize(Container target) {
		return origen;
	}

	public void addLayoutComponent(String name, Component com) {
	}

	public void removeLayoutComponent(Component com) {
	}

	/**
	 * Places the children at fixed pixel positions. For example, a 600 by 400 panel puts the row
	 * label at (11,4), the row field at (104,4), the counter at (304,4), and the table at (4,44)
	 * with size 592 by 352, since 400 - 2*(4+20) = 352.
	 */
	public void layoutContainer(Container target) {

		Rectangle bds = target.getBounds();

		int tamText = 150;
		int espacioEntre = 4;
		lbNumFilas.setBounds(espacioEntre + 7, espacioEntre, 100, 25);
		txtNumFilas.setBounds(espacioEntre + 100, espacioEntre, 50, 25);
		lbContador.setBounds(espacioEntre + 300, espacioEntre, 200, 25);

		tablaNavegador.setBounds(espacioEntre, espacioEntre + 40, bds.width
				- 2 * espacioEntre, bds.height - 2 * (espacioEntre + 20));
	}

	public void internalFrameOpened(InternalFrameEvent ife) {
	}

	public void internalFrameClosing(InternalFrameEvent ife) {
		System.out.println("Frame Closing");
		dispose();
	}

	public void internalFrameIconified(InternalFrameEvent ife) {
	}

	public void internalFrameDeiconified(InternalFrameEvent ife) {
	}

	/**
	 * After closing, only a garbage collection request is made; dispose has already run in
	 * internalFrameClosing.
	 */
	public void internalFrameClosed(InternalFrameEvent ife) {
		System.out.println("Frame closed");
		System.gc();
	}

	public void internalFrameActivated(InternalFrameEvent ife) {
	}

	public void internalFrameDeactivated(InternalFrameEvent ife) {
	}

	/**
	 * Only page index 0 exists; any higher index returns NO_SUCH_PAGE, which ends the job after
	 * one page.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex)
			throws PrinterException {
		if (pageIndex >= 1)
			return Printable.NO_SUCH_PAGE;
		Graphics2D g2d = (Graphics2D) g;
		Dimension size = getSize();
		// The scale keeps the window inside the imageable area and never enlarges it. For example,
		// a 1140 by 900 window on a 570 by 765 area gives min(0.5, 0.85) = 0.5.
		double scale = Math.min(pf.getImageableWidth() / size.width, pf
				.getImageableHeight()
				/ size.height);
		if (scale < 1.0)
			g2d.scale(scale, scale);
		g2d.dispose();
		g.dispose();
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Loads up to txtNumFilas features of tablaActual, filtered by the CQL in filtro, into a new
	 * tablaConsulta. Columns are the schema attributes named in camposTabla, in schema order, plus
	 * a last "Feature" column holding each feature. It also rebuilds colEdit and featureSource,
	 * and on IO or CQL errors shows a dialog and keeps the previous table.
	 */
	public void leerDatos() {
		aplicacion miApl = unaApl;
		Feature f = null;
		// The data store is picked by position: infoServidor.numConexion indexes the application's
		// list of open stores.
		DataStore ds = (DataStore) miApl.lstDataStores.get(infoServidor.numConexion);

		String mitabla = tablaActual;
		lstFeature.clear();

		Integer nFilas = new Integer(txtNumFilas.getText());

		colEdit.clear();

		System.out.println("Pasa por leerDatos");
		try {
			System.out.println("Tabla1======" + mitabla);
			// For shapefile stores the requested name is ignored and the last type name reported
			// by the store is used.
			if (infoServidor.tipoServidor.equals("SHAPEFILE")) {
				String a[] = ds.getTypeNames();
				for (int i = 0; i < a.length; i++) {
					mitabla = a[i];
				}
			}
			System.out.println("Tabla1======" + mitabla);
			// Obtenemos los atributos
			featureSource = ds.getFeatureSource(mitabla);

			SimpleFeatureType ft = ds.getSchema(mitabla);
			List lfd = (List) ft.getAttributeDescriptors();

			// A null field list means every attribute.
			if (camposTabla == null) {
				camposTabla = "*";
			}
			// Names are split on commas without trimming, so "id, nombre" looks for " nombre" and
			// does not match nombre.
			String matches[] = camposTabla.split(",");
			ArrayList campos = new ArrayList();
			for (int j = 0; j < matches.length; j++) {
				campos.add(matches[j]);
			}

			ArrayList ls = new ArrayList();
			int cont = 0;
			// The outer loop follows the schema, so selected columns keep schema order whatever
			// order camposTabla lists them in. cont counts only kept columns, so the indexes
			// stored in colEdit are table column positions. For example, schema id, geom, nombre
			// with list "nombre,id" gives columns id and nombre, and colEdit holds 0 and 1.
			for (int i = 0; i < lfd.size(); i++) {
				AttributeDescriptor attributeType = (AttributeDescriptor) lfd
						.get(i);
				System.out.println("atributo col="
						+ attributeType.getLocalName());
				System.out.println("Binding col="
						+ attributeType.getType().getBinding());
				if (!camposTabla.equals("*")) {
					for (int j = 0; j < campos.size(); j++) {
						if (((String) campos.get(j)).equals(attributeType
								.getLocalName())) {
							System.out.println(campos.get(j) + "="
									+ attributeType.getLocalName());
							ls.add(attributeType.getLocalName());
							// ajuste editar
							if (attributeType.getType().getBinding() == Double.class
									|| attributeType.getType().getBinding() == Integer.class
									|| attributeType.getType().getBinding() == Boolean.class
									|| attributeType.getType().getBinding() == String.class) {
								colEdit.add(new Integer(cont));
							}
							cont++;
						}
					}
				} else {
					ls.add(attributeType.getLocalName());
					// ajuste editar
					if (attributeType.getType().getBinding() == Double.class
							|| attributeType.getType().getBinding() == Integer.class
							|| attributeType.getType().getBinding() == Boolean.class
							|| attributeType.getType().getBinding() == String.class) {
						colEdit.add(new Integer(cont));
					}
					cont++;
				}
			}
			// One extra slot for the "Feature" column that closes every row.
			String[] nombres = new String[ls.size() + 1];
			for (int i = 0; i < ls.size(); i++) {
				String nombre = (String) ls.get(i);
				nombres[i] = nombre;
			}
			System.out.println("longggggggggggggggggggggg=" + ls.size());

			nombres[ls.size()] = "Feature";

			SimpleFeatureSource fs = ds.getFeatureSource(mitabla);

			SimpleFeatureCollection collection;

			System.out.println("Tabla2======" + mitabla);
			System.out.println("filtro=*" + filtro + "*");
			// An empty filter selects all features. Any other text is parsed as CQL, and a bad
			// expression ends in the CQLException dialog below. A null filtro throws
			// NullPointerException here.
			if (!filtro.equals("")) {

				// Utilizar expresión CQL
				collection = fs.getFeatures((CQL.toFilter(filtro)));
			} else {
				System.out.println("Tabla2b======" + mitabla);
				collection = fs.getFeatures();
			}

			Object[][] edesesos;
			int wachar;
			System.out.println("Tabla3======" + mitabla);

			// The row count is the smaller of the collection size and the cap. For example, 40
			// features with a cap of 100 gives 40 rows, and 500 features give 100 rows.
			if (collection.size() < nFilas.intValue()) {
				edesesos = new Object[collection.size()][ls.size() + 1];
			} else {
				edesesos = new Object[nFilas.intValue()][lfd.size() + 1];
			}
			SimpleFeatureIterator itera2Feature = collection.features();

			try {
				wachar = 0;
				// The cap is also checked while iterating, so reading stops after nFilas features.
				while (itera2Feature.hasNext()
						&& wachar < nFilas.intValue()) {
					f = (Feature) itera2Feature.next();
					SimpleFeature feature = (SimpleFeature) f;

					Object valores[] = ((Feature) f).getValue()
							.toArray();
					int b = 0;
					for (int a = 0; a < valores.length; a++) {
						// A property is kept only if its name is a shown column. Because
						// properties come in schema order, b fills the cells in the same order as
						// nombres.
						if (ls.contains(((Property) valores[a])
								.getName().toString())) {
							edesesos[wachar][b] = ((Property) valores[a])
									.getValue();
							b++;
						}
					}
					edesesos[wachar][ls.size()] = feature;

					wachar++;
				}
				System.out.println("fila=" + edesesos.length + ", "
						+ (edesesos.length > 0 ? edesesos[0].length : 0));
				// The JTable serves only as a holder for the model; ponerModelo moves that model
				// into the navigator's sorter.
				tablaConsulta = new JTable(edesesos, nombres);

				if (tablaNavegador != null) {
					tablaNavegador.ponerModelo(tablaConsulta);

				}
			} finally {
				// The iterator is closed even when filling the array fails, which releases the
				// store's reader.
				collection.close( itera2Feature );
			}
		} catch (IOException e) {
			System.out.println("Error leyendo datos=" + e);
			JOptionPane.showMessageDialog(null, "Error leyendo datos: " + e);
		} catch (CQLException eQ) {
			System.out.println("Error en filtro=" + eQ);
			JOptionPane.showMessageDialog(null, "Error en filtro: " + eQ);
		}
		// This guarantees a table for the navigator and the counter even if the first read failed.
		if (tablaConsulta == null) {
			tablaConsulta = new JTable();
		}

		lbContador.setText(tablaConsulta.getRowCount()
				+ " " + strSeleccionados);

	}

	/**
	 * Variant of leerDatos that shows every schema attribute, writes the shapefile type name into
	 * tabla, leaves colEdit and featureSource as they are, and ignores IO and CQL errors without a
	 * message.
	 */
	public void leerDatosAnt() {
		Feature f = null;
		DataStore ds = (DataStore) laApl.lstDataStores.get(infoServidor.numConexion);

		lstFeature.clear();

		Integer nFilas = new Integer(txtNumFilas.getText());

		System.out.println("Pasa por leerDatos");
		try {
			System.out.println("Tabla1======" + tabla);
			if (infoServidor.tipoServidor.equals("SHAPEFILE")) {
				String a[] = ds.getTypeNames();
				for (int i = 0; i < a.length; i++) {
					tabla = a[i];
				}
			}
			System.out.println("Tabla1======" + tabla);
			// Obtenemos los atributos
			SimpleFeatureType ft = ds.getSchema(tabla);
			List lfd = (List) ft.getAttributeDescriptors();

			String[] nombres = new String[lfd.size() + 1];
			for (int i = 0; i < lfd.size(); i++) {
				AttributeDescriptor attributeType = (AttributeDescriptor) lfd
						.get(i);
				System.out.println("atributo col="
						+ attributeType.getLocalName());
				nombres[i] = attributeType.getLocalName();
			}
			nombres[lfd.size()] = "Feature";

			SimpleFeatureSource fs = ds.getFeatureSource(tabla);

			SimpleFeatureCollection collection;
			System.out.println("Tabla2======" + tabla);
			if (!filtro.equals("")) {

				// Utilizar expresión CQL
				collection = fs.getFeatures((CQL.toFilter(filtro)));
			} else {
				System.out.println("Tabla2b======" + tabla);
				collection = fs.getFeatures();
			}

			Object[][] edesesos;
			int wachar;
			System.out.println("Tabla3======" + tabla);

			if (collection.size() < nFilas.intValue()) {
				edesesos = new Object[collection.size()][lfd.size() + 1];
			} else {
				edesesos = new Object[nFilas.intValue()][lfd.size() + 1];
			}
			SimpleFeatureIterator itera2Feature = collection.features();
			try {
				wachar = 0;
				System.out.println("nFilas=" + nFilas);
				while (itera2Feature.hasNext() && wachar < nFilas.intValue()) {
					f = (Feature) itera2Feature.next();
					SimpleFeature feature = (SimpleFeature) f;

					Object valores[] = ((Feature) f).getValue()
							.toArray();
					for (int a = 0; a < valores.length; a++) {
						edesesos[wachar][a] = ((Property) valores[a])
								.getValue();
					}
					// With every attribute shown, the feature goes right after the last attribute
					// value, at index valores.length.
					edesesos[wachar][valores.length] = feature;

					wachar++;
				}

				tablaConsulta = new JTable(edesesos, nombres);

				if (tablaNavegador != null) {
					tablaNavegador.ponerModelo(tablaConsulta);

				}
			} finally {
				collection.close( itera2Feature );
			}
		} catch (IOException e) {
		} catch (CQLException eQ) {
		}

	}

	/**
	 * Shows the rows of table t through JDBC instead of GeoTools, with at most txtNumFilas rows
	 * and an optional SQL where clause. A connection error is only printed, and con keeps its
	 * previous value.
	 */
	public void seleccionar(String t, VS_ServidorBD coneBD, String filtroSQL) {

		String tabla;
		tabla = t;

		if (coneBD.tipoServidor.equals("ODBC")) {
			// ODBC sources get the table name in square brackets.
			tabla = "[" + tabla + "]";
		}
		try {
			// Loads the driver class by name before the connection is requested.
			Class.forName(coneBD.driver);
			con = DriverManager.getConnection(coneBD.url, coneBD.usuario,
					coneBD.clave);
		} catch (SQLException ez) {
			System.out.println(ez);
		} catch (Exception ez) {
			System.out.println(ez);
		}

		this.tablaVentana = tabla;
		System.out.println("conexion 2=" + con);
		dataBase = new JDBCAdapter2(con);
		System.out.println("conexion 2=" + con);
		// From here on the sorter reads from the JDBC adapter instead of the feature table.
		tablaNavegador.sorter.setModel(dataBase);
		int nFilas = (new Integer(txtNumFilas.getText())).intValue();
		if (filtroSQL.equals("")) {
			dataBase.executeQuery("SELECT * FROM " + tablaVentana + "",
					unaApl.progressBar, nFilas);
		} else {
			dataBase.executeQuery("SELECT * FROM " + tablaVentana + " where "
					+ filtroSQL, unaApl.progressBar, nFilas);
		}
		System.gc();
	}

	/**
	 * Runs the given SQL on an already open connection and shows the result through the sorter,
	 * limited to txtNumFilas rows.
	 */
	public void mostrarSentencia(String q, Connection cone) {

		System.out.println("conexion 2=" + cone);
		dataBase = new JDBCAdapter2(cone);

		System.out.println("conexion 2=" + cone);
		tablaNavegador.sorter.setModel(dataBase);
		int nFilas = (new Integer(txtNumFilas.getText())).intValue();

		dataBase.executeQuery(q, unaApl.progressBar, nFilas);
		System.gc();

	}

	/**
	 * Returns every feature of the related table whose campoRelacion equals valor, using a CQL
	 * equality filter. For example, valor O'Brien becomes campo='O''Brien'. On any error the list
	 * holds the features read up to that point, possibly none.
	 */
	public ArrayList leerFeaturesRelacion(VS_Relaciones relacion,Object valor) {
		
		VS_ServidorBD b=relacion.infoServidorRelacion;
		
		DataStore ds = (DataStore) laApl.lstDataStores
				.get(b.numConexion);
		String tablaDeRelacion=relacion.tablaRelacion;
		String campoRelacion=relacion.campoRelacion;
		
		Feature f=null;

		ArrayList features=new ArrayList();
		
		try{
			System.out.println("pasa 1");
			SimpleFeatureSource fs=ds.getFeatureSource(tablaDeRelacion);
			System.out.println("pasa 2");
						
			SimpleFeatureType schema = (SimpleFeatureType) fs.getSchema();

			System.out.println("pasa 3");
														
			String nombreAtributo=campoRelacion;
			
			// Las comillas simples del valor se duplican para el literal CQL
			String f1 = nombreAtributo+"='"+String.valueOf(valor).replace("'", "''")+"'";
			
			System.out.println("filtro..............="+f1);
			FeatureCollection features2;
			
			// Utilizar expresión CQL
			features2 = fs
					.getFeatures((CQL.toFilter(f1)));

			System.out.println("pasa 4");
			SimpleFeatureIterator ite2 = (SimpleFeatureIterator) features2.features();
			while (ite2.hasNext()) {
				
				f = ite2.next();
				features.add(f);
				System.out.println("atributos relacion="
						+ f);
			}
			features2.close(ite2);
			ite2.close();
		} catch (Exception e) {
			System.out.println("dwefdwefwfwfw=" + e);
		}
		
		return features;

	}
	
	/**
	 * Scroll pane that shows the sortable table. It also adds relation tooltips, AutoZoom triggers
	 * and header sorting.
	 */
	class MiTablaNavegador extends JScrollPane implements MouseListener,
			MouseMotionListener {

		JViewport vp;

		JTable table;

		TableSorter sorter = new TableSorter();

		public MiTablaNavegador(JTable t1) {

			// The sorter wraps the model, and the columns in colEdit become editable through it.
			sorter.setModel(t1.getModel());
			// ajuste editar
			for (int i = 0; i < colEdit.size(); i++) {
				int c = ((Integer) colEdit.get(i)).intValue();
				sorter.addColumnaEditable(c);
			}
			table = new JTable(sorter) {
				// For each relation of the layer whose campoCapa column is under the mouse, this
				// queries the related table for the hovered value and lists the first match's
				// attributes from camposMostrar. Each hover over such a cell runs a query. If no
				// relation matches, tip stays null and no tooltip shows; if several relations use
				// the same column, the last one wins because tip is restarted each time.
				public String getToolTipText(MouseEvent e) {
					String tip = null;

					Point p = e.getPoint();
					int rowIndex = rowAtPoint(p);
					int colIndex = columnAtPoint(p);
					int realColumnIndex = convertColumnIndexToModel(colIndex);

					/*********************************************************************
					 * Tooltip relaciones
					 *********************************************************************/

					String tipAux="";
					String tipRelaciones="";
					
					for (int i = 0; i < capa.relaciones.size(); i++) { 
						VS_Relaciones relacion = (VS_Relaciones) capa.relaciones
								.get(i);
						String cardinalidad="";
						if(relacion.cardinalidad==3){
							cardinalidad="Relacion N-N";
						}
						if(relacion.cardinalidad==2){
							cardinalidad="Relacion N-1";
						}
						String nombreCampo=relacion.campoCapa;
						int colRelacion=-1;
						// The relation column is found by its view name; if names repeat, the last
						// match is used.
						for(int i2=0;i2<this.getColumnCount();i2++) {
							if(this.getColumnName(i2).equals(nombreCampo)){
								colRelacion=i2;
							}
						}
						if(colRelacion!=-1 && colIndex==colRelacion){
							tip = "<html><b>"+relacion.nombre+"</b><br>";
							
							Vector camposMostrar=relacion.camposMostrar;
							Object valor=getValueAt(rowIndex, colRelacion);
							ArrayList features=leerFeaturesRelacion(relacion,valor);
							if(features.size()>0){
								Feature f=(Feature)features.get(0);
								Object valores[] = ((Feature) f).getValue()
								.toArray();
								int n=0;
								for (int a = 0; a < valores.length; a++) {
									String attr=((Property) valores[a]).getName().toString();
									// Public labels are looked up by the attribute's position in
									// nombresAtributos, so nombresPublicos must run parallel to
									// that list.
									if(relacion.nombresPublicos.size()>0){
										String s=(String)relacion.nombresPublicos.get(relacion.nombresAtributos.indexOf(attr));
										 if(camposMostrar.contains(attr)){
											 tip=tip+"<br>"+s+":  <b>"+((Property) valores[a]).getValue()+"</b>";
											 n++;
										 }
									}else{
										 if(camposMostrar.contains(attr)){
											 tip=tip+"<br><b>"+((Property) valores[a]).getName()+"</b>:  "+((Property) valores[a]).getValue()+"";
											 n++;
										 }
											  	    
									}
								}
							}//fin if si existe features
							
							
						}//fin if campo coincide con el valor
					}//for
					
					return tip;
				}
				
				
			};
			this.addMouseMotionListener(this);
			this.addMouseListener(this);
			// With AutoZoom ticked, clicking or pressing a row highlights it on the map through
			// localizar.
			table.addMouseListener(new MouseAdapter() {
				public void mouseDragged(MouseEvent e) {
					System.out.println("dragged table");

				}

				public void mouseClicked(MouseEvent e) {
					System.out.println("clicked table");
					if (chkZoom.isSelected()) {
						localizar();
					}
				}

				public void mousePressed(MouseEvent e) {
					System.out.println("pressed table");
					if (chkZoom.isSelected()) {
						localizar();
					}
				}

			});
			// Key release covers keyboard selection, for example the arrow keys, so highlighting
			// follows the cursor when AutoZoom is ticked.
			table.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					System.out.println("released table............................");
					if (chkZoom.isSelected()) {
						localizar();
					}
				}

				
			});

			// Columns keep their own widths, and a wide table scrolls horizontally.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			// Clicking a header sorts the rows through the sorter.
			sorter.addMouseListenerToHeaderInTable(table);

			vp = new JViewport();
			verticalScrollBar.addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseDragged(MouseEvent e) {
					System.out.println("component");
				}

				public void mousePressed(MouseEvent e) {
					System.out.println("pressed");
				}

				public void update(Graphics g) {
					System.out.println("update");
					vp.setView(table);
					setViewport(vp);
					vp.updateUI();
					System.out.println("component 2");

				}

			});
			vp.setView(table);
			setViewport(vp);

		}

		/**
		 * Puts a new model behind the existing sorter and re-marks the editable columns from
		 * colEdit, which leerDatos has just rebuilt. Setting the sorter on the table again makes
		 * it pick up the new columns.
		 */
		public void ponerModelo(JTable tablaD) {
			sorter.setModel(tablaD.getModel());

			// ajuste editar
			for (int i = 0; i < colEdit.size(); i++) {
				int c = ((Integer) colEdit.get(i)).intValue();
				sorter.addColumnaEditable(c);
			}
			table.setModel(sorter);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			vp.setView(table);
			setViewport(vp);
			vp.updateUI();
			System.out.println("poner modelo si");
		}

		public void mouseDragged(MouseEvent e) {
			System.out.println("dragged");
		}

		public void mouseMoved(MouseEvent e) {
			System.out.println("dragged");
		}

		public void mouseExited(MouseEvent e) {
			System.out.println("exited");
		}

		public void mouseClicked(MouseEvent e) {

			System.out.println("clicked");
		}

		public void mouseEntered(MouseEvent e) {
			System.out.println("entered");

		}

		public void mouseReleased(MouseEvent e) {
			System.out.println("released");
		}

		public void mousePressed(MouseEvent e) {
			System.out.println("pressed");

		}

		/**
		 * Sets the sorter and the viewport again before each update.
		 */
		public void update(Graphics g) {

			System.out.println("update");
			table.setModel(sorter);
			vp.setView(table);
			setViewport(vp);
			vp.updateUI();

		}

		public void paint(Graphics ge) {
			super.paint(ge);
		}

		/**
		 * Counts view rows, which are the rows loaded by the last read.
		 */
		public int getContador() {
			int nRegistros = table.getRowCount();

			return nRegistros;
		}

	}// fin claseMiTablaDatos

	/**
	 * Button that paints a colour swatch over its normal look.
	 */
	class BotonColor extends JButton {
		Color elColor;

		BotonColor(Color unobjColor) {
			super();
			elColor = unobjColor;
		}

		/**
		 * The initial size is set here; layout of the toolbar may change it later.
		 */
		BotonColor(Color unobjColor, int tx, int ty) {
			super();
			setSize(tx, ty);
			elColor = unobjColor;
		}

		/**
		 * The repaint shows the new colour at once.
		 */
		public void setColor(Color laColor) {
			elColor = laColor;
			repaint();
		}

		public void paint(Graphics g) {
			super.paint(g);
			Dimension d = this.size();
			g.setColor(elColor);
			// The swatch is inset 5 pixels; for a 24 by 24 button this fills a 13 by 13 square at
			// (5,5) and outlines it in black.
			g.fillRect(5, 5, d.width - 11, d.height - 11);
			g.setColor(Color.black);
			g.drawRect(5, 5, d.width - 11, d.height - 11);
			g.dispose();
		}
	}
}
