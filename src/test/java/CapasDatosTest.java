/*
 * Drives the whole Swing application against a local PostgreSQL database. Each test resets the
 * texto_are and are rows, starts a fresh aplicacion and a daemon thread that answers its dialogs.
 * It then clicks menus and buttons as a user would and checks the database rows, the shapefiles
 * written or the pixels of the map image. Modal dialogs block the thread that opens them, so they
 * are answered from other threads: responder, enVentana and CatalogoVistasTest.elegirFichero. The
 * helpers read JTable cells by column header, turn map coordinates into pixels, and write or
 * reread shapefiles through GeoTools. cerrar disposes the application, drops the tables the tests
 * create and removes scratch files.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureWriter;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

import com.vividsolutions.jts.io.WKTReader;

/**
 * Layer data jobs of a view and of the catalogue: attribute tables, CQL queries, schema changes,
 * new layers, added files, symbology and designed forms, on rows and files the tests make.
 */
class CapasDatosTest {
	/**
	 * The test's own JDBC connection, apart from the program's. It seeds rows before each test and
	 * reads back what the program wrote.
	 */
	Connection con;
	aplicacion app;
	/** Scratch files, removed after each test. */
	Path dir;
	/** Whether ./temporal (the schema dialog's scratch shapefile) was there before the test. */
	boolean habiaTemporal = new File("temporal").exists();
	/** Texts of the message dialogs the program showed; each one is accepted as a user does. */
	final List<String> mensajes = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** The colours to answer the next colour dialogs with, in order. */
	final java.util.Queue<Color> colores = new java.util.concurrent.ConcurrentLinkedQueue<>();
	/**
	 * Set by cerrar to end the responder loop. It is volatile so the daemon thread sees a write
	 * made on the test thread.
	 */
	volatile boolean cerrando;

	@BeforeEach
	void datos() throws Exception {
		// Connects to the Tutorial database as postgres; every test here needs that server running
		// on port 5432.
		con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/Tutorial", "postgres", "");
		try (Statement s = con.createStatement()) {
			// Both tables are emptied first, so each test starts from exactly the three rows
			// inserted next.
			s.execute("delete from texto_are; delete from are");
			// Two points in SRID 25831: gid 1 'uno' with height 2 at 470100, 4380100, and gid 2
			// 'dos' with height 3 at 470300, 4380200.
			s.execute("insert into texto_are (gid,the_geom,text,height) values (1, ST_SetSRID(ST_MakePoint(470100,4380100),25831),'uno',2), (2, ST_SetSRID(ST_MakePoint(470300,4380200),25831),'dos',3)");
			// One envelope, 400 m wide by 300 m high, which covers both text points.
			s.execute("insert into are (gid,the_geom) values (5, ST_MakeEnvelope(470000,4380000,470400,4380300,25831))");
		}
		// Holds shapefiles, form files and other scratch files; cerrar removes it after the test.
		dir = Files.createTempDirectory("zz9a");
		app = new aplicacion();
		// Waits until hacerAlgoThread ends, so no test clicks the application while that thread is
		// still running.
		app.hacerAlgoThread.join();
		// The responder is a daemon, so it cannot keep the JVM alive. cerrar stops it through
		// cerrando.
		Thread t = new Thread(this::responder);
		t.setDaemon(true);
		t.start();
	}

	@AfterEach
	void cerrar() throws Exception {
		// Stops the responder before the windows are disposed, so it does not touch dialogs of a
		// closing application.
		cerrando = true;
		app.dispose();
		try (Statement s = con.createStatement()) {
			// Drops every table a test may create. With "if exists" this also works when a test
			// failed before making them.
			s.execute("delete from texto_are; delete from are; drop table if exists zz9a_esquema; drop table if exists zz9a_esquematemp; drop table if exists zz9a_nueva; drop table if exists zz9a_generica");
		}
		con.close();
		// Only files directly inside dir are deleted, and dir is removed only once it is empty.
		// The tests write all their files at that top level.
		for (File f : dir.toFile().listFiles())
			f.delete();
		dir.toFile().delete();
		// temporal is removed only when this test created it, so a folder that was there before is
		// left alone.
		if (!habiaTemporal && new File("temporal").exists()) {
			for (File f : new File("temporal").listFiles())
				f.delete();
			new File("temporal").delete();
		}
	}

	/**
	 * Accepts every message dialog (JOptionPane or dialogoError) and keeps its text, and answers
	 * colour dialogs with the next of colores.
	 */
	void responder() {
		// Polls all windows every 50 ms. The program's dialogs are modal and block whichever
		// thread opened them.
		while (!cerrando) {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (!w.isShowing())
					continue;
				if (w instanceof javax.swing.JDialog) {
					java.awt.Container c = ((javax.swing.JDialog) w).getContentPane();
					javax.swing.JColorChooser cc = FichasConsultasTest.buscar(c, javax.swing.JColorChooser.class);
					javax.swing.JOptionPane op = FichasConsultasTest.buscar(c, javax.swing.JOptionPane.class);
					// A colour chooser is answered only while colours are queued. With the queue
					// empty, an option pane in the same dialog is accepted instead.
					if (cc != null && !colores.isEmpty()) {
						cc.setColor(colores.poll());
						// Finds OK by the look and feel's own label for it, so the search does not
						// depend on the UI language.
						boton(c, javax.swing.UIManager.getString("ColorChooser.okText")).doClick();
					} else if (op != null) {
						// String.valueOf also takes messages that are not strings, and stores a
						// null message as "null".
						mensajes.add(String.valueOf(op.getMessage()));
						// Setting the value closes the option dialog as a click on OK would, and
						// the program's call returns OK_OPTION.
						op.setValue(javax.swing.JOptionPane.OK_OPTION);
					}
				} else if (w instanceof dialogoError) {
					// Reads the text of the java.awt.Label that is the first child of
					// dialogoError's first child. That layout is required, or the cast fails.
					mensajes.add(((java.awt.Label) ((java.awt.Container) w.getComponent(0)).getComponent(0)).getText());
					w.dispose();
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the loop at once.
				return;
			}
		}
	}

	/** Once a window of the class shows, runs accion on it from another thread, as a user's clicks. */
	<T extends java.awt.Window> void enVentana(Class<T> clase, java.util.function.Consumer<T> accion) {
		new Thread(() -> {
			// Up to 100 tries 100 ms apart, about ten seconds. If no matching window shows by
			// then, the thread ends without running accion.
			for (int k = 0; k < 100; k++) {
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w.isShowing() && clase.isInstance(w)) {
						// Gives a modal dialog time to enter its wait, so that an accion which
						// closes it is not lost.
						CatalogoVistasTest.pausa();
						// accion runs on this polling thread, not on the event thread, as the
						// clicks of a user reach a blocked program.
						accion.accept(clase.cast(w));
						return;
					}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	/** The button with the tooltip, or else with the text. */
	static javax.swing.JButton boton(java.awt.Container c, String texto) {
		// Depth-first search in component order. The first button whose tooltip or text equals
		// texto wins, even when a later one also matches.
		for (Component h : c.getComponents()) {
			if (h instanceof javax.swing.JButton && (texto.equals(((javax.swing.JButton) h).getToolTipText()) || texto.equals(((javax.swing.JButton) h).getText())))
				return (javax.swing.JButton) h;
			if (h instanceof java.awt.Container) {
				javax.swing.JButton b = boton((java.awt.Container) h, texto);
				if (b != null)
					return b;
			}
		}
		// Null when nothing matches, so a chained doClick throws a NullPointerException.
		return null;
	}

	/** The internal frames of the desktop of the class, newest first. */
	<T> List<T> ventanas(Class<T> clase) {
		List<T> l = new ArrayList<>();
		// The desktop is app.lc2. Frames of subclasses of clase count too, and the tests take
		// element 0 as the frame just opened.
		for (JInternalFrame f : ((JDesktopPane) app.lc2).getAllFrames())
			if (clase.isInstance(f))
				l.add(clase.cast(f));
		return l;
	}

	DefaultMutableTreeNode raiz(VS_VentanaVista v) {
		// Root of the view's layer tree, whose own layer name is Capas.
		return (DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot();
	}

	/** A catalogue layer dropped at the end of the view's tree, as its new node. */
	DefaultMutableTreeNode capaEnVista(VS_VentanaVista v, String tabla) {
		DefaultMutableTreeNode raiz = raiz(v);
		// The catalogue layer is looked up by name under the first connection. Inserting at index
		// getChildCount appends it, so the last child read back is the node just made.
		v.arbolVS.anadirCapaCatalogo((CapasProyecto) CatalogoVistasTest.nodo(CatalogoVistasTest.conexion(app), tabla).getUserObject(), raiz, raiz.getChildCount());
		return (DefaultMutableTreeNode) raiz.getChildAt(raiz.getChildCount() - 1);
	}

	String valor(String sql) throws Exception {
		try (Statement s = con.createStatement(); ResultSet r = s.executeQuery(sql)) {
			// Only the first column of the first row is read. Null means either no row or an SQL
			// NULL in that cell.
			return r.next() ? r.getString(1) : null;
		}
	}

	static int columna(JTable t, String nombre) {
		// Returns -1 when no column has that header.
		for (int i = 0; i < t.getColumnCount(); i++)
			if (t.getColumnName(i).equals(nombre))
				return i;
		return -1;
	}

	/** The row whose column col shows valor. */
	static int fila(JTable t, String col, Object valor) {
		for (int i = 0; i < t.getRowCount(); i++)
			if (String.valueOf(t.getValueAt(i, columna(t, col))).equals(String.valueOf(valor)))
				return i;
		return -1;
	}

	static List<Object> columnaDe(JTable t, String col) {
		List<Object> l = new ArrayList<>();
		// Values in the order the table shows its rows.
		for (int i = 0; i < t.getRowCount(); i++)
			l.add(t.getValueAt(i, columna(t, col)));
		return l;
	}

	/** The colour of the view's map at the map point. */
	static Color color(VS_VentanaVista v, double x, double y) {
		VS_CanvasMapa c = v.ventanaG.canvas;
		// x is counted right from ejexMenor and y down from ejeyMayor, both divided by the map
		// units per pixel. For example, with ejexMenor 470000, ejeyMayor 4380300 and 2 units a
		// pixel, the point 470200, 4380250 is pixel (100, 25).
		return new Color(c.i.getRGB((int) ((x - c.ejexMenor) / c.distanciaPixel), (int) ((c.ejeyMayor - y) / c.distanciaPixel)));
	}

	/** Mostly red: the view draws its layers 70% opaque over what lies below. */
	static boolean rojo(Color c) {
		// Red over white at 70% gives about 255, 77, 77: red is 255, and green and blue are 0.3 ×
		// 255 = 76.5. That lies inside these bounds.
		return c.getRed() > 170 && c.getGreen() < 90 && c.getBlue() < 90;
	}

	static com.vividsolutions.jts.geom.Geometry wkt(String s) throws Exception {
		return new WKTReader().read(s);
	}

	/** Writes a shapefile of the type spec, one feature per row of values (the geometry first). */
	static File shape(File f, String tipo, Object[]... filas) throws Exception {
		// Creates an empty shapefile store at f through the factory's url parameter.
		DataStore ds = new ShapefileDataStoreFactory().createNewDataStore(java.util.Map.of("url", f.toURI().toURL()));
		// tipo is a DataUtilities spec such as "the_geom:Polygon:srid=25831,nombre:String". The
		// type name is the file name without .shp.
		ds.createSchema(DataUtilities.createType(f.getName().replace(".shp", ""), tipo));
		DefaultTransaction tr = new DefaultTransaction("t");
		FeatureWriter<SimpleFeatureType, SimpleFeature> w = ds.getFeatureWriterAppend(ds.getTypeNames()[0], tr);
		for (Object[] fila : filas) {
			// Values are set in attribute order, so each row lists the geometry first, as the spec
			// does.
			w.next().setAttributes(java.util.Arrays.asList(fila));
			w.write();
		}
		// The writer is closed, then the transaction is committed and closed, so every row is
		// written before f is returned.
		w.close();
		tr.commit();
		tr.close();
		return f;
	}

	/** The attributes (name:Type) of the shapefile, as a new store reads it. */
	static List<String> campos(File f) throws Exception {
		// A new store reads the schema from the files on disk, not from any store the program
		// holds open.
		DataStore ds = new ShapefileDataStore(f.toURI().toURL());
		List<String> l = new ArrayList<>();
		// Each entry is the name and the simple name of the binding class, as in "valor:Double". A
		// polygon type written to a shapefile reads back as MultiPolygon.
		for (AttributeDescriptor d : ds.getSchema(ds.getTypeNames()[0]).getAttributeDescriptors())
			l.add(d.getLocalName() + ":" + d.getType().getBinding().getSimpleName());
		return l;
	}

	/** The shapefile's first feature, as a new store reads it. */
	static SimpleFeature primera(File f) throws Exception {
		DataStore ds = new ShapefileDataStore(f.toURI().toURL());
		org.geotools.data.simple.SimpleFeatureIterator it = ds.getFeatureSource(ds.getTypeNames()[0]).getFeatures().features();
		// The shapefile must hold at least one feature.
		SimpleFeature f1 = it.next();
		it.close();
		return f1;
	}

	/** A press on the row, as a user's click: the row is selected first. */
	static void pulsar(JTable t, int fila) {
		// Selects the row first, as a real press would, so the listeners find it selected.
		t.setRowSelectionInterval(fila, fila);
		java.awt.Rectangle r = t.getCellRect(fila, 0, true);
		// Every mouse listener is called directly on the calling thread, 2 pixels inside column 0
		// of the row. The event queue is not used.
		for (java.awt.event.MouseListener l : t.getMouseListeners())
			l.mousePressed(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false));
	}

	/** The texts of the components of a form panel, in order. */
	static List<String> textos(java.awt.Container panel) {
		List<String> l = new ArrayList<>();
		for (Component c : panel.getComponents())
			l.add(c instanceof JLabel ? ((JLabel) c).getText() : c instanceof JTextField ? ((JTextField) c).getText() : c.getClass().getSimpleName());
		return l;
	}

	// ---------------------------------------------------------------- 1. attribute tables

	@Test
	void laTablaDeAtributosDelCatalogoGuardaSusCeldasYAbreLaFicha() throws Exception {
		CatalogoVistasTest.conectar(app, ""); // the server's default database, before the good one
		CatalogoVistasTest.conectar(app);
		DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) app.catalogoVS.tree.getModel().getRoot();
		// Child 1 of the catalogue root is the second connection made, the Tutorial one.
		app.catalogoVS.nodoSeleccionado = CatalogoVistasTest.nodo((DefaultMutableTreeNode) raiz.getChildAt(1), "texto_are");
		app.catalogoVS.mVerAtributos.doClick();
		VS_ConsultaAtributosCatalogo c = ventanas(VS_ConsultaAtributosCatalogo.class).get(0);
		JTable t = c.tablaNavegador.table;
		assertEquals(List.of("uno", "dos"), columnaDe(t, "text"));
		int f = fila(t, "text", "uno");
		assertTrue(t.isCellEditable(f, columna(t, "text")));
		// height is typed as the string "7". The database then holds a number read back as 7.0, so
		// the string is converted on save.
		t.setValueAt("cambiado", f, columna(t, "text"));
		t.setValueAt("7", f, columna(t, "height"));
		boton(c.toolBar, "Guardar cambios").doClick();
		assertEquals("cambiado", valor("select text from texto_are where gid=1"));
		assertEquals(7.0, Double.parseDouble(valor("select height from texto_are where gid=1")));
		// The responder kept this confirmation, which shows the save dialog appeared and was
		// accepted.
		assertTrue(mensajes.contains("Cambios guardados correctamente"), mensajes.toString());

		t.setRowSelectionInterval(f, f);
		boton(c.toolBar, "Mostrar ficha").doClick();
		// The sheet opens on fichaThread; the join waits for it before the frames are counted.
		c.fichaThread.join();
		assertEquals(1, ventanas(VS_InfoFeature2.class).size());
	}

	@Test
	void laTablaDeAtributosDeLaVistaLocalizaUnaFila() throws Exception {
		CatalogoVistasTest.conectar(app);
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
		// texto_are is added first, so are is not the only layer. The attribute table opens for
		// the selected node, are.
		capaEnVista(v, "texto_are");
		v.arbolVS.nodoSeleccionado = capaEnVista(v, "are");
		v.arbolVS.mVerAtributos.doClick();
		VS_ConsultaAtributos c = ventanas(VS_ConsultaAtributos.class).get(0);
		JTable t = c.tablaNavegador.table;
		// are holds the single envelope from datos.
		assertEquals(1, t.getRowCount());

		// zoom to the row: the map shows the feature's box (widened to the map's shape)
		t.setRowSelectionInterval(0, 0);
		c.bLocalizar.doClick();
		c.rangoThread.join();
		VS_CanvasMapa m = v.ventanaG.canvas;
		// The envelope spans y 4380000 to 4380300 and x 470000 to 470400, with a tolerance of 1.
		assertEquals(4380000, m.ejeyMenor, 1);
		assertEquals(4380300, m.ejeyMayor, 1);
		// Only the x centre is checked, because the map's width follows the canvas shape.
		assertEquals(470200, (m.ejexMenor + m.ejexMayor) / 2, 1);

	}

	// ---------------------------------------------------------------- 2. CQL queries

	@Test
	void unaConsultaCQLDaSusFilasSuFichaGuardaCambiosYSeVuelveCapa() throws Exception {
		CatalogoVistasTest.conectar(app);
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
		capaEnVista(v, "texto_are");
		v.ventanaG.canvas.mEdicion.doClick();
		v.ventanaG.canvas.mConsultasSQL.doClick();
		VS_ConsultasSQL q = ventanas(VS_ConsultasSQL.class).get(0);
		// CQL filter that matches only gid 2.
		q.textoQuery.setText("text = 'dos'");
		q.seleccionButton.doClick();
		JTable t = q.tablaNavegador.table;
		assertEquals(List.of("dos"), columnaDe(t, "text"));

		t.setRowSelectionInterval(0, 0);
		q.fichaButton.doClick();
		q.fichaThread.join();
		assertEquals(1, ventanas(VS_InfoFeature.class).size());

		t.setValueAt("otro", 0, columna(t, "text"));
		boton(q.toolBar, q.strGuardarCambios).doClick();
		// The edit of the query row reached gid 2 in the database.
		assertEquals("otro", valor("select text from texto_are where gid=2"));

		q.textoQuery.setText("text = 'otro'");
		q.capaButton.doClick();
		// The new layer is named after the table, a comma and its filter.
		DefaultMutableTreeNode capa = CatalogoVistasTest.nodo(raiz(v), "texto_are, text = 'otro'");
		assertEquals("text = 'otro'", ((CapasProyecto) capa.getUserObject()).filtro);
		// the new layer's attribute table holds only the rows of its filter
		v.arbolVS.nodoSeleccionado = capa;
		v.arbolVS.mVerAtributos.doClick();
		// Only 'otro' shows, since gid 1 still holds 'uno'.
		assertEquals(List.of("otro"), columnaDe(ventanas(VS_ConsultaAtributos.class).get(0).tablaNavegador.table, "text"));
	}

	@Test
	void unaConsultaCQLMalEscritaDejaLasFilasDeAntesYNoSeLanza() throws Exception {
		CatalogoVistasTest.conectar(app);
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
		capaEnVista(v, "texto_are");
		v.ventanaG.canvas.mConsultasSQL.doClick();
		VS_ConsultasSQL q = ventanas(VS_ConsultasSQL.class).get(0);
		// The doubled "=" keeps the CQL from parsing.
		q.textoQuery.setText("text = = 'dos'");
		assertDoesNotThrow(() -> q.seleccionButton.doClick());
		assertTrue(mensajes.stream().anyMatch(m -> m.startsWith("Consulta incorrecta")), mensajes.toString());
		assertEquals(2, q.tablaNavegador.table.getRowCount(), "the rows of before stay");
		// Archivo > Imprimir prints the rows on one page
		java.io.File ps = java.io.File.createTempFile("zz9_consulta", ".ps");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(ps)) {
			// Printing is sent to the first PostScript stream service the JRE offers, which writes
			// into ps. finally sets it back to null.
			ImpresoraFichero.servicio = javax.print.StreamPrintServiceFactory.lookupStreamPrintServiceFactories(javax.print.DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out);
			// Clicked through invokeLater because the print dialog is modal and would block this
			// thread; pulsarBoton presses Print in it.
			javax.swing.SwingUtilities.invokeLater(q.mImprimir::doClick);
			VistasEdicionTest.pulsarBoton("Print", "Print");
			String texto = "";
			// Rereads the file up to ten seconds, until the PostScript end marker appears.
			for (int k = 0; k < 100 && !texto.contains("%%EOF"); k++, Thread.sleep(100))
				texto = Files.readString(ps.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
			// split with -1 gives one more piece than there are matches. One showpage, that is one
			// page, makes 2 pieces.
			assertEquals(1, texto.split("showpage", -1).length - 1, "one page");
		} finally {
			ImpresoraFichero.servicio = null;
			ps.delete();
		}
	}

	// ---------------------------------------------------------------- 3. schema

	/**
	 * In the layer's schema dialog: nombre renamed to titulo, valor retyped to Double, sobra
	 * deleted and a new field, as a user does it; then Aceptar. Reopened, it lists the new field.
	 */
	void cambiarEsquema(VS_VentanaVista v, DefaultMutableTreeNode capa) throws Exception {
		v.arbolVS.nodoSeleccionado = capa;
		v.arbolVS.mVerEsquema.doClick();
		VS_DialogoEsquema d = ventanas(VS_DialogoEsquema.class).get(0);
		JTable t = d.tablaNavegador.table;
		// Rows are found by the Nombre column, and each one is pressed before it is edited, as a
		// user selects it. Column 0 holds the name.
		int fn = fila(t, "Nombre", "nombre");
		pulsar(t, fn);
		t.setValueAt("titulo", fn, 0);
		int fv = fila(t, "Nombre", "valor");
		pulsar(t, fv);
		// Starts the editor of column 1, whose component is a combo box of type names. Choosing
		// Double retypes valor.
		t.editCellAt(fv, 1);
		((JComboBox<?>) t.getEditorComponent()).setSelectedItem("Double");
		int fs = fila(t, "Nombre", "sobra");
		t.setRowSelectionInterval(fs, fs);
		// Deletes the row selected just before, sobra.
		d.borrarCampo.doClick();
		// Adds a field that the reopened dialog lists under the name campo2.
		d.nuevoCampo.doClick();
		d.aceptar.doClick();
		// Aceptar rebuilds the layer on generarThread; the join waits for it before the schema is
		// opened again.
		d.generarThread.join();
		v.arbolVS.mVerEsquema.doClick();
		JTable t2 = ventanas(VS_DialogoEsquema.class).get(0).tablaNavegador.table;
		// Column 2 holds the public name. For the new field it equals its name.
		assertEquals("campo2", t2.getValueAt(fila(t2, "Nombre", "campo2"), 2), "its public name");
	}

	@Test
	void elEsquemaDeUnaTablaPostGISSeCambia() throws Exception {
		try (Statement s = con.createStatement()) {
			// A Polygon column with SRID 25831, so the test can check that geometry type and SRID
			// survive the rebuild.
			s.execute("create table zz9a_esquema (gid integer primary key, the_geom geometry(Polygon,25831), nombre varchar, valor integer, sobra varchar)");
			s.execute("insert into zz9a_esquema values (1, ST_MakeEnvelope(470000,4380000,470100,4380100,25831), 'x', 3, 'y')");
		}
		CatalogoVistasTest.conectar(app);
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
		v.ventanaG.canvas.mEdicion.doClick();
		cambiarEsquema(v, capaEnVista(v, "zz9a_esquema"));
		List<String> columnas = new ArrayList<>();
		// Lists the columns in table order, leaving out the key gid.
		try (Statement s = con.createStatement(); ResultSet r = s.executeQuery("select column_name, data_type from information_schema.columns where table_name='zz9a_esquema' and column_name<>'gid' order by ordinal_position")) {
			while (r.next())
				columnas.add(r.getString(1) + ":" + r.getString(2));
		}
		// titulo keeps its place, valor is now double precision, sobra is gone and campo2 comes
		// last.
		assertEquals(List.of("the_geom:USER-DEFINED", "titulo:character varying", "valor:double precision", "campo2:character varying"), columnas);
		// 'x' and 3 show the row was carried over; a double precision 3 prints as 3.
		assertEquals("x 3 POLYGON 25831", valor("select titulo||' '||valor||' '||GeometryType(the_geom)||' '||ST_SRID(the_geom) from zz9a_esquema"));
		// The scratch table zz9a_esquematemp is not left behind.
		assertNull(valor("select 1 from pg_tables where tablename='zz9a_esquematemp'"));
	}

	@Test
	void elEsquemaDeUnShapefileSeCambia() throws Exception {
		// A triangle whose ring is closed, with nombre x, valor 3 and sobra y.
		File f = shape(dir.resolve("parcelas.shp").toFile(), "the_geom:Polygon:srid=25831,nombre:String,valor:Integer,sobra:String",
				new Object[] { wkt("POLYGON((470000 4380000,470100 4380000,470100 4380100,470000 4380000))"), "x", 3, "y" });
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
		v.ventanaG.canvas.mEdicion.doClick();
		// Opened straight into the view, so it becomes the root's child 0.
		app.generarCapaShape(new File[] { f }, v);
		cambiarEsquema(v, (DefaultMutableTreeNode) raiz(v).getChildAt(0));
		// The shapefile on disk now has the new schema, with the polygon read back as
		// MultiPolygon.
		assertEquals(List.of("the_geom:MultiPolygon", "titulo:String", "valor:Double", "campo2:String"), campos(f));
		SimpleFeature sf = primera(f);
		assertEquals("x", sf.getAttribute("titulo"));
		assertEquals(3.0, ((Number) sf.getAttribute("valor")).doubleValue());
		// No parcelas.shp in the working directory, so the rewrite went to the file in dir.
		assertFalse(new File("parcelas.shp").exists(), "written at the layer's own path");
	}

	// ---------------------------------------------------------------- 4. new layer

	/** Map popup "Nueva Capa" to the destination, with fields nombre (String) and Campo2 (Integer). */
	VS_DialogoCapaNueva nuevaCapa(VS_VentanaVista v, String destino) {
		v.ventanaG.canvas.mNuevaCapa.doClick();
		VS_DialogoCapaNueva d = ventanas(VS_DialogoCapaNueva.class).get(0);
		d.destino.setSelectedItem(destino);
		// Row 0 is there from the start. It becomes nombre of type String.
		d.tablaNavegador.table.setValueAt("nombre", 0, 0);
		d.tablaNavegador.table.setValueAt("String", 0, 1);
		d.nuevoCampo.doClick();
		// The row added by nuevoCampo keeps its default name, Campo2, and becomes an Integer.
		d.tablaNavegador.table.setValueAt("Integer", 1, 1);
		return d;
	}

	@Test
	void unaCapaNuevaSeCreaEnLaBaseDeDatosEnMemoriaYComoShapefile() throws Exception {
		CatalogoVistasTest.conectar(app);
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);

		// Must equal the combo entry that names the Tutorial connection.
		VS_DialogoCapaNueva d = nuevaCapa(v, "POSTGRESQL: jdbc:postgresql://localhost:5432/Tutorial");
		d.txtTabla.setText("zz9a_nueva");
		d.aceptar.doClick();
		List<String> columnas = new ArrayList<>();
		try (Statement s = con.createStatement(); ResultSet r = s.executeQuery("select column_name, data_type from information_schema.columns where table_name='zz9a_nueva' and column_name<>'gid' order by ordinal_position")) {
			while (r.next())
				columnas.add(r.getString(1) + ":" + r.getString(2));
		}
		// Campo2 keeps its capital letter in the database.
		assertEquals(List.of("the_geom:USER-DEFINED", "nombre:character varying", "Campo2:integer"), columnas);
		assertTrue(CatalogoVistasTest.nombres(CatalogoVistasTest.conexion(app)).contains("zz9a_nueva"), "in the catalogue");

		d = nuevaCapa(v, "MEMORIA");
		d.txtTabla.setText("zz9a_memoria");
		d.aceptar.doClick();
		CapasProyecto memoria = (CapasProyecto) CatalogoVistasTest.nodo(raiz(v), "zz9a_memoria").getUserObject();
		// The memory layer's store is found at the connection number its CapasProyecto carries.
		DataStore ds = (DataStore) app.lstDataStores.get(memoria.infoServidor.numConexion);
		// Three attributes: geometry, nombre and Campo2.
		assertEquals(3, ds.getSchema("zz9a_memoria").getAttributeCount());

		File shp = dir.resolve("nueva.shp").toFile();
		d = nuevaCapa(v, "SHAPEFILE");
		// Answers the file dialog that salidaButton opens, setting the output to shp.
		CatalogoVistasTest.elegirFichero(shp);
		d.salidaButton.doClick();
		d.aceptar.doClick();
		assertEquals(List.of("the_geom:MultiPolygon", "nombre:String", "Campo2:Integer"), campos(shp));

		// Postorder lists the three new layers in creation order and ends with the root, Capas.
		assertEquals(List.of("zz9a_nueva", "zz9a_memoria", "nueva.shp", "Capas"), CatalogoVistasTest.nombres(raiz(v)));
	}

	// ---------------------------------------------------------------- 5. files

	@Test
	void unShapefileYUnRasterECWSeAnadenALaVistaYSeDibujan() throws Exception {
		// A 200 m square around 470100, 4380100.
		File f = shape(dir.resolve("manchas.shp").toFile(), "the_geom:Polygon:srid=25831,nombre:String",
				new Object[] { wkt("POLYGON((470000 4380000,470200 4380000,470200 4380200,470000 4380200,470000 4380000))"), "a" });
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
		CatalogoVistasTest.elegirFichero(f);
		// nuevoShape opens a file dialog, which elegirFichero answers with f.
		v.ventanaG.canvas.nuevoShape();
		assertTrue(CatalogoVistasTest.pintado(v, 470100, 4380100), "the shapefile is drawn");

		// An ECW the stand-in reads: a red image under the .ecw name, placed by its world file
		// from x 470205, 10 m a pixel.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 40, 40);
		g.dispose();
		File ecw = dir.resolve("orto.ecw").toFile();
		javax.imageio.ImageIO.write(img, "png", ecw);
		// A world file lists the pixel size in x, two rotation terms, the pixel size in y, then
		// the top-left position. The 40 pixels at 10 m reach x 470605 and y 4379995. The point
		// 470220, 4380100 falls inside, just right of the square, which ends at 470200.
		Files.writeString(dir.resolve("orto.ecw.eww"), "10\n0\n0\n-10\n470205\n4380395\n");
		// Before the raster that point is not red.
		assertFalse(rojo(color(v, 470220, 4380100)));
		CatalogoVistasTest.elegirFichero(ecw);
		v.ventanaG.canvas.nuevoRaster();
		assertTrue(rojo(color(v, 470220, 4380100)), "the raster is drawn");
		assertEquals(List.of("manchas.shp", "orto.ecw", "Capas"), CatalogoVistasTest.nombres(raiz(v)));

		// A GML file that does not parse is added and draws nothing; the other layers still draw.
		File gml = dir.resolve("roto.gml").toFile();
		// An unclosed tag, so the file cannot parse.
		Files.writeString(gml.toPath(), "<gml:FeatureCollection");
		CatalogoVistasTest.elegirFichero(gml);
		v.ventanaG.canvas.nuevoGML();
		// The same shapefile point is checked after the failed GML.
		assertTrue(CatalogoVistasTest.pintado(v, 470100, 4380100), "the shapefile is still drawn");

		// A table of generic geometry holding a multipoint is drawn with the others, with no error.
		try (Statement s = con.createStatement()) {
			// The column type is plain Geometry, so it can hold any geometry kind.
			s.execute("create table zz9a_generica (gid integer primary key, the_geom geometry(Geometry,25831))");
			s.execute("insert into zz9a_generica values (1, ST_GeomFromText('MULTIPOINT((469980 4380100))',25831))");
		}
		CatalogoVistasTest.conectar(app);
		capaEnVista(v, "zz9a_generica");
		// The multipoint at 469980 is outside the square. A shapefile pixel still drawn shows the
		// drawing went past the generic layer.
		assertTrue(CatalogoVistasTest.pintado(v, 470100, 4380100), "the map is drawn to its end");
	}

	// ---------------------------------------------------------------- 8. symbology

	@Test
	void laSimbologiaElegidaEsLaQueDibujaElMapa() throws Exception {
		CatalogoVistasTest.conectar(app);
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
		DefaultMutableTreeNode are = capaEnVista(v, "are"), textos = capaEnVista(v, "texto_are");
		// fill and line colours, no gradient
		colores.add(Color.red);
		colores.add(Color.blue);
		v.arbolVS.nodoSeleccionado = are;
		// Registered before the menu click, because mSimbologia opens a modal dialog that blocks
		// this thread until the dialog closes.
		enVentana(VS_SimbologiaBasica.class, s -> {
			s.panelSimb.bColorFiltroB.doClick();
			s.panelSimb.bColorLinea.doClick();
			s.panelSimb.chkGradiente.setSelected(false);
			s.btAplicar.doClick();
		});
		v.arbolVS.mSimbologia.doClick();
		// Inside are, away from both text points.
		assertTrue(rojo(color(v, 470200, 4380250)), color(v, 470200, 4380250).toString());
		// x 470000.1 lies on are's left edge, drawn blue.
		Color borde = color(v, 470000.1, 4380250);
		assertTrue(borde.getBlue() > 170 && borde.getRed() < 90, borde.toString());

		// labels from the field text
		v.arbolVS.nodoSeleccionado = textos;
		enVentana(VS_SimbologiaBasica.class, s -> {
			s.panelEtiqueta.chkHabilitar.doClick();
			s.panelEtiqueta.cbCampoEtiqueta.setSelectedItem("text");
			s.panelEtiqueta.rbTamanoFijo.doClick();
			s.panelEtiqueta.txtTamanoFijo.setText("30");
			s.panelEtiqueta.txtTamanoFijo.postActionEvent();
			s.btAplicar.doClick();
		});
		v.arbolVS.mSimbologia.doClick();
		assertTrue(((CapasProyecto) textos.getUserObject()).etiquetado.habilitar);
		// Counts pure black pixels, masking off alpha. 30-pixel labels at each point leave many of
		// them; 500 is a floor.
		int negros = 0;
		java.awt.image.BufferedImage im = v.ventanaG.canvas.i;
		for (int x = 0; x < im.getWidth(); x++)
			for (int y = 0; y < im.getHeight(); y++)
				if ((im.getRGB(x, y) & 0xffffff) == 0)
					negros++;
		assertTrue(negros > 500, "black label text: " + negros);
		// a shapefile's labels take their heights from an integer field
		app.generarCapaShape(new File[] { shape(dir.resolve("alturas.shp").toFile(), "the_geom:Point:srid=25831,alto:Integer", new Object[] { wkt("POINT(470150 4380150)"), 20 }) }, v);
		v.arbolVS.nodoSeleccionado = CatalogoVistasTest.nodo(raiz(v), "alturas.shp");
		enVentana(VS_SimbologiaBasica.class, s -> {
			s.panelEtiqueta.chkHabilitar.doClick();
			s.panelEtiqueta.cbAlturaTexto.setSelectedItem("alto");
			s.panelEtiqueta.rbAlturaTexto.doClick();
			s.btAplicar.doClick();
		});
		v.arbolVS.mSimbologia.doClick();
		assertTrue(rojo(color(v, 470200, 4380250)), "the map is still drawn");

		// a scale range the map's scale is out of hides the layer
		v.arbolVS.nodoSeleccionado = are;
		enVentana(VS_SimbologiaBasica.class, s -> {
			s.panelRangos.chkHabilitar.doClick();
			// With ranges on, a maximum scale of 1 leaves the map's scale outside the range.
			s.panelRangos.txtEscalaMaxima.setText("1");
			s.panelRangos.txtEscalaMaxima.postActionEvent();
			s.btAplicar.doClick();
		});
		v.arbolVS.mSimbologia.doClick();
		// are is hidden, so the point shows the plain white background.
		assertEquals(Color.white, color(v, 470200, 4380250));
	}

	// ---------------------------------------------------------------- 10. designed form

	@Test
	void unFormularioDisenadoSeGuardaSeReabreYMuestraUnaFila() throws Exception {
		File frm = dir.resolve("textos.frm").toFile();
		CatalogoVistasTest.conectar(app);
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
		v.arbolVS.nodoSeleccionado = capaEnVista(v, "texto_are");
		v.arbolVS.mDisenarFormulario.doClick();
		VS_FormDesign d = ventanas(VS_FormDesign.class).get(0);
		// a title put in place through the properties panel
		d.bLabel.doClick();
		// The label just added is the panel's last component; setProps loads it into the
		// properties panel.
		d.panelProps.setProps(d.panel.getComponent(d.panel.getComponentCount() - 1));
		d.panelProps.txtNombre.setText("Ficha de textos");
		// postActionEvent fires the field's action listeners as Enter would, applying the new
		// value.
		d.panelProps.txtNombre.postActionEvent();
		d.panelProps.txtPosX.setText("300");
		d.panelProps.txtPosX.postActionEvent();
		List<String> diseno = textos(d.panel);
		// a save that fails is told
		CatalogoVistasTest.elegirFichero(dir.resolve("no/textos.frm").toFile());
		d.mGuardar.doClick();
		assertTrue(mensajes.stream().anyMatch(m -> m.startsWith("Error al guardar")), mensajes.toString());
		CatalogoVistasTest.elegirFichero(frm);
		d.mGuardar.doClick();
		// Emptied so that mAbrir must rebuild every component from the file.
		d.panel.removeAll();
		CatalogoVistasTest.elegirFichero(frm);
		d.mAbrir.doClick();
		assertEquals(diseno, textos(d.panel));
		assertEquals(300, d.panel.getComponent(d.panel.getComponentCount() - 1).getX());

		// the layer takes the design (Simbología > Avanzado), and its attribute table shows a row in it
		enVentana(VS_SimbologiaBasica.class, s -> {
			s.panelFormulario.rbDesign.doClick();
			CatalogoVistasTest.elegirFichero(frm);
			// Sets frm as the layer's form file.
			s.panelFormulario.salidaButton.doClick();
			s.btAplicar.doClick();
		});
		v.arbolVS.mSimbologia.doClick();
		v.arbolVS.mVerAtributos.doClick();
		VS_ConsultaAtributos c = ventanas(VS_ConsultaAtributos.class).get(0);
		JTable t = c.tablaNavegador.table;
		t.setRowSelectionInterval(fila(t, "text", "uno"), fila(t, "text", "uno"));
		c.bFicha.doClick();
		c.fichaThread.join();
		VS_InfoFeatureForm ficha = ventanas(VS_InfoFeatureForm.class).get(0);
		// Each attribute gives a label with its name and a field with the row's value. txtangle
		// holds no value and shows empty. The title comes last.
		assertEquals(List.of("the_geom", "POINT (470100 4380100)", "text", "uno", "height", "2.0", "txtangle", "", "Ficha de textos"), textos(ficha.panel));
		// Index 8 is the title label, still at x 300.
		assertEquals(300, ficha.panel.getComponent(8).getX());

		// identify on the map, Aceptar in "Encontrados": the same form
		v.ventanaG.bSeleccion.doClick();
		VS_CanvasMapa cm = v.ventanaG.canvas;
		// Pixel of the point 'uno', by the same mapping as color.
		int x = (int) ((470100 - cm.ejexMenor) / cm.distanciaPixel), y = (int) ((cm.ejeyMayor - 4380100) / cm.distanciaPixel);
		// Pressed on its own thread, because the press opens the modal Encontrados dialog, which
		// aceptar then answers.
		new Thread(() -> cm.mousePressed(new java.awt.event.MouseEvent(cm, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1))).start();
		VistasEdicionTest.aceptar(VistasEdicionTest.dialogo("Encontrados").getContentPane());
		// A second form sheet shows the identified feature.
		assertEquals(2, ventanas(VS_InfoFeatureForm.class).size());
	}
}
