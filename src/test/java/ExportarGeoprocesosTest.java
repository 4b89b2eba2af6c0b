/*
 * Drives the application's windows end to end and checks what each action produces. Setup leaves
 * zona_secundaria with one rectangle row, builds the application with a fresh temporary folder,
 * and starts a daemon thread that accepts every JOptionPane and records its message in mensajes.
 * Tests build views through catalogue helpers, click menu items and dialog buttons, and join the
 * dialogs' worker threads. They then read the results back through GeoTools stores, JDBC or the
 * canvas image. Scratch tables are noted in tablas so teardown can drop them, and a local HTTP
 * server answers WMS/WFS requests and logs them in peticiones.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.opengis.feature.simple.SimpleFeature;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

/**
 * Export of a layer, geoprocesses, relations, WMS/WFS connections and the other databases, on a row
 * of zona_secundaria, scratch tables zz9b_*, a local HTTP server and files in a temporary folder.
 */
class ExportarGeoprocesosTest {
	/**
	 * A closed ring, 400 wide and 300 high, from (470000,4380000) to (470400,4380300). It is the
	 * only row of zona_secundaria, the feature the test server returns, and the expected geometry
	 * of every export. Its centre is (470200,4380150), the point the relation test clicks.
	 */
	static final String CAJA_A = "POLYGON((470000 4380000,470000 4380300,470400 4380300,470400 4380000,470000 4380000))";

	/**
	 * Opened in datos and closed in cerrar. It is used for setup rows, scratch tables and the
	 * checks that read PostGIS directly.
	 */
	Connection con;
	/**
	 * A new instance for each test, disposed in cerrar.
	 */
	aplicacion app;
	/**
	 * Holds this test's shapefiles and SQLite file and is deleted recursively in cerrar.
	 */
	File dir;
	/** The messages the program showed (JOptionPane), in order. */
	final List<String> mensajes = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Volatile so that the false written by cerrar on the test thread is seen by the answering
	 * thread, which then leaves its loop.
	 */
	volatile boolean respondiendo = true;
	/**
	 * Filled by tabla, and directly before an export that creates a table. Each name is dropped in
	 * cerrar.
	 */
	final List<String> tablas = new ArrayList<>();

	@BeforeEach
	void datos() throws Exception {
		con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/Tutorial", "postgres", "");
		try (Statement s = con.createStatement()) {
			// Emptying first makes each test start with exactly one row, gid 1, whatever an
			// earlier run left behind.
			s.execute("delete from zona_secundaria");
		}
		FichasConsultasTest.sql(con, "insert into zona_secundaria (gid,the_geom,codigo) values (1, ST_GeomFromText(?,25831),'A')", CAJA_A);
		dir = Files.createTempDirectory("zz9b").toFile();
		// Set before the application is built and cleared in cerrar, so each test gets its own
		// folder.
		System.setProperty("standin.h2.dir", dir.getPath());
		app = new aplicacion();
		// Tests start only after the application's hacerAlgoThread has ended.
		app.hacerAlgoThread.join();
		// Answers every message and question with OK/Sí, as a user who accepts does.
		Thread t = new Thread(() -> {
			// Polls all open windows every 50 ms until cerrar clears respondiendo.
			while (respondiendo) {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog) {
						JOptionPane op = FichasConsultasTest.buscar(((JDialog) w).getContentPane(), JOptionPane.class);
						// Checking UNINITIALIZED_VALUE answers each pane once. After setValue the
						// value is no longer uninitialized, so later polls skip that pane and its
						// message is not recorded twice.
						if (op != null && op.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
							mensajes.add(String.valueOf(op.getMessage()));
							CatalogoVistasTest.pausa(); // after the pane's own reset of its value when it shows
							// YES_OPTION and OK_OPTION are both 0, so this value also closes plain
							// message dialogs and OK/Cancel questions.
							op.setValue(JOptionPane.YES_OPTION);
						}
					}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// An interrupt ends the thread.
					return;
				}
			}
		});
		// As a daemon, the thread cannot keep the JVM alive if a test ends without reaching
		// cerrar.
		t.setDaemon(true);
		t.start();
	}

	@AfterEach
	void cerrar() throws Exception {
		// Answering stops before the windows are disposed, so the thread does not touch dialogs
		// that are being torn down.
		respondiendo = false;
		app.dispose();
		try (Statement s = con.createStatement()) {
			s.execute("delete from zona_secundaria");
			// "if exists" lets teardown pass for a name that was noted but whose table was never
			// created, for example when an export failed.
			for (String t : tablas)
				s.execute("drop table if exists " + t);
		}
		con.close();
		System.clearProperty("standin.h2.dir");
		borrar(dir);
	}

	/**
	 * Deletes depth-first, because File.delete does not remove a non-empty folder. listFiles
	 * returns null for a plain file, which ends the recursion; the results of delete are not
	 * checked.
	 */
	static void borrar(File f) {
		File[] hijos = f.listFiles();
		if (hijos != null)
			for (File h : hijos)
				borrar(h);
		f.delete();
	}

	/** Runs the SQL after noting the scratch table it creates, dropped at the end. */
	void tabla(String nombre, String... sql) throws Exception {
		// The name is noted before the SQL runs, so a table is still dropped when a later
		// statement in the same call throws.
		tablas.add(nombre);
		try (Statement s = con.createStatement()) {
			for (String q : sql)
				s.execute(q);
		}
	}

	/** A view with the layers of a new Tutorial connection, in this order. */
	VS_VentanaVista vistaCon(String... capas) {
		// Adds a Tutorial connection, which becomes the catalogue root's last child; the next line
		// relies on that.
		CatalogoVistasTest.conectar(app);
		DefaultMutableTreeNode tutorial = (DefaultMutableTreeNode) raizCatalogo(app).getLastChild();
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
		DefaultMutableTreeNode raiz = raiz(v);
		// Each layer is appended at the current child count, so the tree order matches the
		// argument order. The first argument is index 0, which is what the indexes passed to
		// geoproceso refer to.
		for (String c : capas)
			v.arbolVS.anadirCapaCatalogo((CapasProyecto) CatalogoVistasTest.nodo(tutorial, c).getUserObject(), raiz, raiz.getChildCount());
		return v;
	}

	static DefaultMutableTreeNode raiz(VS_VentanaVista v) {
		return (DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot();
	}

	static DefaultMutableTreeNode raizCatalogo(aplicacion app) {
		return (DefaultMutableTreeNode) app.catalogoVS.tree.getModel().getRoot();
	}

	/** The store behind a layer or connection node. */
	Object store(DefaultMutableTreeNode n) {
		// Layer nodes and connection nodes both hold a CapasProyecto. Its numConexion indexes
		// app.lstDataStores, so one lookup serves both kinds of node.
		return app.lstDataStores.get(((CapasProyecto) n.getUserObject()).infoServidor.numConexion);
	}

	static List<SimpleFeature> features(DataStore ds, String tipo) throws Exception {
		List<SimpleFeature> l = new ArrayList<>();
		// Reads every feature of the type into a list. The iterator is closed after the loop.
		SimpleFeatureIterator it = ds.getFeatureSource(tipo).getFeatures().features();
		while (it.hasNext())
			l.add(it.next());
		it.close();
		return l;
	}

	static Geometry wkt(String s) throws Exception {
		return new WKTReader().read(s);
	}

	/** Layer-tree popup "Exportar capa" on the view's first layer, then the destination that starts so. */
	VS_DialogoExportar exportar(VS_VentanaVista v, String destino) {
		// Setting nodoSeleccionado directly plays the part of the right click that picks the node
		// before the popup item runs.
		v.arbolVS.nodoSeleccionado = (DefaultMutableTreeNode) raiz(v).getChildAt(0);
		v.arbolVS.mExportarCapa.doClick();
		VS_DialogoExportar d = FichasConsultasTest.buscar(app.lc2, VS_DialogoExportar.class);
		// Compares by prefix, so "MEMORIA" matches the first item that starts with that word. If
		// several items match, the last one stays selected.
		for (int i = 0; i < d.destino.getItemCount(); i++)
			if (d.destino.getItemAt(i).toString().startsWith(destino))
				d.destino.setSelectedIndex(i);
		return d;
	}

	/** The toolbar's run button, waiting for its thread. */
	static void ejecutar(VS_DialogoExportar d) throws Exception {
		d.bGenerar.doClick();
		// Waits at most 60 s for the export thread, then closes the dialog whatever the outcome.
		d.generarThread.join(60000);
		d.dispose();
	}

	/** Runs the action on the event thread, as a click does (it opens a modal dialog), and returns the dialog of that class once shown. */
	static <T extends Window> T abrir(Runnable accion, Class<T> clase) throws Exception {
		// invokeLater is used because the action opens a modal dialog and does not return until
		// that dialog closes; invokeAndWait would block here. The loop that follows polls up to
		// 200 times at 50 ms, about 10 s, before failing.
		SwingUtilities.invokeLater(accion);
		for (int k = 0; k < 200; k++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && clase.isInstance(w)) {
					CatalogoVistasTest.pausa(); // so that its modal loop has begun before a test closes it
					return clase.cast(w);
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + clase.getName() + " shown");
	}

	static void enEDT(Runnable r) throws Exception {
		// Runs on the event thread and waits for it. Clicks on a modal dialog's buttons go through
		// here, and an AssertionError thrown inside comes back wrapped by invokeAndWait, so the
		// test still fails.
		SwingUtilities.invokeAndWait(r);
	}

	// ------------------------------------------------------------------------------------- export

	@Test
	void exportarUnaCapaAMemoriaShapefileYPostGISLaGuardaIgual() throws Exception {
		// The same single-row layer is exported four times: to memory, to a shapefile, to a
		// shapefile with a field selection, and to PostGIS. Each copy must keep CAJA_A and codigo
		// A.
		VS_VentanaVista v = vistaCon("zona_secundaria");
		Geometry original = wkt(CAJA_A);

		VS_DialogoExportar d = exportar(v, "MEMORIA");
		d.txtTabla.setText("zz9b_mem");
		ejecutar(d);
		DefaultMutableTreeNode nueva = CatalogoVistasTest.nodo(raiz(v), "zz9b_mem");
		assertNotNull(nueva, "the memory layer is added to the view");
		List<SimpleFeature> mem = features((DataStore) store(nueva), "zz9b_mem");
		assertEquals(1, mem.size());
		// Geometry.equals compares topologically, so a different start vertex or a MultiPolygon
		// wrapper with the same shape still passes.
		assertTrue(original.equals((Geometry) mem.get(0).getDefaultGeometry()));
		assertEquals("A", mem.get(0).getAttribute("codigo"));

		File shp = new File(dir, "zz9b_exp.shp");
		d = exportar(v, "SHAPEFILE");
		d.txtSalida.setText(shp.getPath());
		ejecutar(d);
		ShapefileDataStore leido = new ShapefileDataStore(shp.toURI().toURL());
		List<SimpleFeature> f = features(leido, leido.getTypeNames()[0]);
		assertEquals(1, f.size());
		assertTrue(original.equals((Geometry) f.get(0).getDefaultGeometry()));
		assertEquals("A", f.get(0).getAttribute("codigo"));
		leido.dispose();
		// with a field selection too each value keeps its own column
		((CapasProyecto) ((DefaultMutableTreeNode) raiz(v).getChildAt(0)).getUserObject()).setCampos("codigo");
		d = exportar(v, "SHAPEFILE");
		d.txtSalida.setText(new File(dir, "zz9b_sel.shp").getPath());
		ejecutar(d);
		leido = new ShapefileDataStore(new File(dir, "zz9b_sel.shp").toURI().toURL());
		assertEquals("A", features(leido, leido.getTypeNames()[0]).get(0).getAttribute("codigo"));
		leido.dispose();
		((CapasProyecto) ((DefaultMutableTreeNode) raiz(v).getChildAt(0)).getUserObject()).setCampos("*");

		// Noted before the export creates the table, so teardown drops it even if the assertions
		// fail.
		tablas.add("zz9b_exp");
		d = exportar(v, "POSTGRESQL");
		d.txtTabla.setText("zz9b_exp");
		ejecutar(d);
		// ST_Equals with CAJA_A parsed in SRID 25831, and ST_SRID must read 25831. The final
		// next() call checks that the table holds exactly one row.
		try (java.sql.PreparedStatement p = con.prepareStatement("select codigo, ST_Equals(the_geom, ST_GeomFromText(?,25831)), ST_SRID(the_geom) from zz9b_exp")) {
			p.setString(1, CAJA_A);
			ResultSet rs = p.executeQuery();
			assertTrue(rs.next(), "the table holds the row");
			assertEquals("A", rs.getString(1));
			assertTrue(rs.getBoolean(2));
			assertEquals(25831, rs.getInt(3));
			assertFalse(rs.next());
		}
		// Every pane the answering thread accepted is recorded, so a failed export shows up here
		// even though its dialog was dismissed.
		assertFalse(mensajes.contains("Fallo en la exportación"), mensajes.toString());
	}

	@Test
	void exportarAOtroCRSCambiaLasCoordenadas() throws Exception {
		VS_VentanaVista v = vistaCon("zona_secundaria");
		// Propiedades de la vista: the view's CRS becomes WGS84.
		VS_PropiedadesVista p = abrir(() -> v.ventanaG.canvas.mPropsVista.doClick(), VS_PropiedadesVista.class);
		enEDT(() -> {
			p.txtCRS.setText("EPSG:4326");
			p.btAplicar.doClick();
		});
		// Applying the CRS can finish later, so this polls up to 100 × 50 ms, about 5 s, for the
		// view's codigoCRS to become EPSG:4326.
		for (int k = 0; k < 100 && !v.codigoCRS.equals("EPSG:4326"); k++)
			Thread.sleep(50);

		VS_DialogoExportar d = exportar(v, "MEMORIA");
		d.txtTabla.setText("zz9b_4326");
		ejecutar(d);
		// The reprojection question was shown and accepted before the export ran.
		assertTrue(mensajes.stream().anyMatch(m -> m.startsWith("Se reproyectará")), mensajes.toString());
		DefaultMutableTreeNode nueva = CatalogoVistasTest.nodo(raiz(v), "zz9b_4326");
		Geometry g = (Geometry) features((DataStore) store(nueva), "zz9b_4326").get(0).getDefaultGeometry();
		// the corners of CAJA_A in longitude/latitude (ETRS89 / UTM 31N to WGS84), to 0.1 m
		Geometry esperado = wkt("POLYGON((2.6507316 39.5691760, 2.6507180 39.5718791, 2.6553750 39.5718930, 2.6553884 39.5691899, 2.6507316 39.5691760))");
		// equalsExact also requires the same vertex order, unlike equals. The tolerance is 1e-6
		// degrees.
		assertTrue(esperado.equalsExact(g, 1e-6), g.toString());
	}

	// ------------------------------------------------------------------------------ geoprocesses

	/** Two MultiPolygon tables, as shapefiles loaded into PostGIS have them. */
	void tablasGeoproceso(String a, String b) throws Exception {
		// ST_Multi wraps each polygon so it fits the MultiPolygon column type.
		tabla("zz9b_a", "create table zz9b_a (gid int primary key, the_geom geometry(MultiPolygon,25831), codigo varchar)");
		FichasConsultasTest.sql(con, "insert into zz9b_a values (1, ST_Multi(ST_GeomFromText(?,25831)), 'A')", a);
		tabla("zz9b_b", "create table zz9b_b (gid int primary key, the_geom geometry(MultiPolygon,25831), nombre varchar)");
		FichasConsultasTest.sql(con, "insert into zz9b_b values (1, ST_Multi(ST_GeomFromText(?,25831)), 'B')", b);
	}

	/**
	 * The map popup's Geoprocesos item, then its dialog with layer A and B (indexes in the view),
	 * output name and buffer distance, run; the features of the result layer.
	 */
	List<SimpleFeature> geoproceso(VS_VentanaVista v, JMenuItem item, int a, int b, String salida) throws Exception {
		// Dialogs already in app.lc2 are recorded first, so the one found after the click is the
		// one this call opened. If several new ones appear, the last one is used.
		List<VS_DialogoGeoProcesos> antes = new ArrayList<>();
		for (java.awt.Component c : app.lc2.getComponents())
			if (c instanceof VS_DialogoGeoProcesos)
				antes.add((VS_DialogoGeoProcesos) c);
		item.doClick();
		VS_DialogoGeoProcesos d = null;
		for (java.awt.Component c : app.lc2.getComponents())
			if (c instanceof VS_DialogoGeoProcesos && !antes.contains(c))
				d = (VS_DialogoGeoProcesos) c;
		d.capa1.setSelectedIndex(a);
		d.capa2.setSelectedIndex(b);
		d.txtSalida.setText(salida);
		// A distance of 10 is typed for every process. The buffer check expects a radius of 10.
		d.txtDistanciaB.setText("10");
		// The process starts through ejecutarGeoproceso and its generarThread is joined for at
		// most 60 s, like an export.
		d.ejecutarGeoproceso();
		d.generarThread.join(60000);
		d.dispose();
		DefaultMutableTreeNode n = CatalogoVistasTest.nodo(raiz(v), salida);
		assertNotNull(n, "the result layer " + salida + " is in the view");
		// The result layer is found in the view by the output name, and its features are read from
		// the store behind it.
		return features((DataStore) store(n), salida);
	}

	static double area(SimpleFeature f) {
		return ((Geometry) f.getDefaultGeometry()).getArea();
	}

	@Test
	void losGeoprocesosDanSuCapaConLasGeometriasDelResultado() throws Exception {
		// A covers 0..100 and B covers 50..150, so they overlap in the square 50..100, which has
		// an area of 2500.
		tablasGeoproceso("POLYGON((0 0,0 100,100 100,100 0,0 0))", "POLYGON((50 50,50 150,150 150,150 50,50 50))");
		// Going from (200 200) to (300 300), then (300 200), then (200 300), the edges cross at
		// (250 250), giving a self-crossing bow tie.
		tabla("zz9b_c", "create table zz9b_c (gid int primary key, the_geom geometry(MultiPolygon,25831))",
				"insert into zz9b_c values (1, ST_Multi(ST_GeomFromText('POLYGON((200 200,300 300,300 200,200 300,200 200))',25831)))");
		// One ring traces a 10 × 10 square counter-clockwise (area 100) and a 100 × 100 square
		// clockwise (area 10000). The two squares meet at (0,0).
		String ocho = "MULTIPOLYGON(((0 0,10 0,10 10,0 10,0 0,0 -100,-100 -100,-100 0,0 0)))";
		tabla("zz9b_d", "create table zz9b_d (gid int primary key, the_geom geometry(MultiPolygon,25831))",
				"insert into zz9b_d values (1, ST_GeomFromText('" + ocho + "',25831))");
		// The vertical line x=50 runs from y -50 to 150, so it crosses A from (50,0) to (50,100).
		tabla("zz9b_l", "create table zz9b_l (gid int primary key, the_geom geometry(MultiLineString,25831))",
				"insert into zz9b_l values (1, ST_GeomFromText('MULTILINESTRING((50 -50,50 150))',25831))");
		// In this view A is index 0, B is index 1 and zz9b_c is index 2.
		VS_VentanaVista v = vistaCon("zz9b_a", "zz9b_b", "zz9b_c");
		VS_CanvasMapa c = v.ventanaG.canvas;

		List<SimpleFeature> r = geoproceso(v, c.mInterseccion, 0, 1, "zz9b_int");
		assertEquals(1, r.size());
		assertTrue(wkt("POLYGON((50 50,50 100,100 100,100 50,50 50))").equals((Geometry) r.get(0).getDefaultGeometry()));
		assertTrue(r.get(0).getAttributes().containsAll(List.of("A", "B")), "attributes of both layers");

		r = geoproceso(v, c.mDiferencia, 0, 1, "zz9b_dif");
		assertEquals(1, r.size());
		// A minus B is an L shape of area 10000 − 2500 = 7500.
		assertTrue(wkt("POLYGON((0 0,0 100,50 100,50 50,100 50,100 0,0 0))").equals((Geometry) r.get(0).getDefaultGeometry()));

		// (-5,50) lies 5 units left of A's edge, so it is inside a 10-unit buffer but not inside A
		// itself.
		assertFalse(CatalogoVistasTest.pintado(v, -5, 50));
		r = geoproceso(v, c.mBuffer, 0, 1, "zz9b_buf");
		assertEquals(1, r.size());
		// The expected area is about 14314.16. A tolerance of 5 leaves room for the straight
		// segments that approximate each arc.
		assertTrue(CatalogoVistasTest.pintado(v, -5, 50), "the buffer layer is drawn beside A");
		// the square, four 100 x 10 strips and four quarter circles of radius 10
		assertEquals(10000 + 4000 + Math.PI * 100, area(r.get(0)), 5);

		r = geoproceso(v, c.mJoin, 0, 1, "zz9b_join");
		assertEquals(1, r.size());
		// A's codigo arrives in the joined layer as a_codigo, while B keeps nombre unchanged.
		assertEquals("B", r.get(0).getAttribute("nombre"), "the nearest B feature's attributes");
		assertEquals("A", r.get(0).getAttribute("a_codigo"));

		// Validation runs on index 2, zz9b_c. It yields two extra layers named with the suffixes
		// _GeomError and _CoordError.
		geoproceso(v, c.mValidar, 2, 0, "zz9b_val");
		List<SimpleFeature> errores = features((DataStore) store(CatalogoVistasTest.nodo(raiz(v), "zz9b_val_GeomError")), "zz9b_val_GeomError");
		assertEquals(1, errores.size(), "the self-crossing polygon");
		List<SimpleFeature> puntos = features((DataStore) store(CatalogoVistasTest.nodo(raiz(v), "zz9b_val_CoordError")), "zz9b_val_CoordError");
		// (250,250) is where the bow tie's edges cross.
		assertTrue(wkt("POINT(250 250)").equals((Geometry) puntos.get(0).getDefaultGeometry()), "where it crosses itself");

		// in a second view, with a line layer as B the result is a line, and its layer's geometry type holds it
		VS_VentanaVista w = vistaCon("zz9b_a", "zz9b_l", "zz9b_d");
		r = geoproceso(w, w.ventanaG.canvas.mInterseccion, 0, 1, "zz9b_lin");
		// The binding of the layer's geometry type must accept the geometry the feature actually
		// holds.
		assertTrue(r.get(0).getFeatureType().getGeometryDescriptor().getType().getBinding().isInstance(r.get(0).getDefaultGeometry()), r.get(0).toString());
		// two squares that meet at a corner, one drawn the other way round: the buffer keeps only the small one, so
		// it is not corrected and keeps its geometry
		assertTrue(wkt(ocho).equalsExact((Geometry) geoproceso(w, w.ventanaG.canvas.mValidar, 2, 0, "zz9b_val2").get(0).getDefaultGeometry()));
	}

	@Test
	void unGeoprocesoSobreCapasDisjuntasDaUnResultadoVacio() throws Exception {
		// The 500..600 square does not touch A's 0..100 square.
		tablasGeoproceso("POLYGON((0 0,0 100,100 100,100 0,0 0))", "POLYGON((500 500,500 600,600 600,600 500,500 500))");
		VS_VentanaVista v = vistaCon("zz9b_a", "zz9b_b");
		// The result layer must still exist, since geoproceso asserts it, but it holds no
		// features.
		assertEquals(List.of(), geoproceso(v, v.ventanaG.canvas.mInterseccion, 0, 1, "zz9b_vacia"));
	}

	// -------------------------------------------------------------------------------- relations

	/** The showing dialog with that title, once it shows. */
	static JDialog dialogo(String titulo) throws Exception {
		// Matches by exact title and polls up to 200 × 50 ms, about 10 s.
		for (int k = 0; k < 200; k++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && titulo.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + titulo);
	}

	@Test
	void laFichaDeUnElementoMuestraLasFilasDeSuRelacion() throws Exception {
		// Two rows have codigo A and one has B. The layer's only row has codigo A, so the sheet
		// should list uno and dos.
		tabla("zz9b_rel", "create table zz9b_rel (gid int primary key, codigo varchar, descripcion varchar)",
				"insert into zz9b_rel values (1,'A','uno'), (2,'A','dos'), (3,'B','tres')");
		VS_VentanaVista v = vistaCon("zona_secundaria");
		// Layer-tree popup "Relaciones": codigo = zz9b_rel.codigo, showing descripcion.
		v.arbolVS.nodoSeleccionado = (DefaultMutableTreeNode) raiz(v).getChildAt(0);
		VS_DialogoRelaciones r = abrir(() -> v.arbolVS.mRelaciones.doClick(), VS_DialogoRelaciones.class);
		enEDT(() -> {
			r.btNueva.doClick();
			r.txtNombre.setText("Descripciones");
			// The item text is written as the combo lists it: the connection name in parentheses,
			// then the table name.
			r.cbTablasRelacion.setSelectedItem("(Tutorial). zz9b_rel");
			r.cbCamposCapa.setSelectedItem("codigo");
			r.cbCamposRelacion.setSelectedItem("codigo");
			r.ckblCamposM.addCheckBoxListSelectedValue("descripcion", false);
			r.btGuardar.doClick();
			r.btAceptar.doClick();
		});
		// The list is raw, so each entry is cast to VS_Relaciones.
		ArrayList relaciones = ((CapasProyecto) ((DefaultMutableTreeNode) raiz(v).getChildAt(0)).getUserObject()).relaciones;
		assertEquals("zz9b_rel", ((VS_Relaciones) relaciones.get(0)).tablaRelacion);
		// Renamed, a second one added, then "Cancelar cambios": the layer keeps what it had.
		VS_DialogoRelaciones otra = abrir(() -> v.arbolVS.mRelaciones.doClick(), VS_DialogoRelaciones.class);
		enEDT(() -> {
			otra.listaRelaciones.setSelectedIndex(0);
			otra.txtNombre.setText("Otra");
			otra.btGuardar.doClick();
			otra.btNueva.doClick();
			// btSalir after unsaved edits must leave the layer's relations as they were before
			// this dialog opened.
			otra.btSalir.doClick();
		});
		relaciones = ((CapasProyecto) ((DefaultMutableTreeNode) raiz(v).getChildAt(0)).getUserObject()).relaciones;
		assertEquals(1, relaciones.size());
		assertEquals("Descripciones", ((VS_Relaciones) relaciones.get(0)).nombre);

		// Información del objeto, a click on the element, Aceptar in "Encontrados": its sheet.
		v.ventanaG.bSeleccion.doClick();
		VS_CanvasMapa c = v.ventanaG.canvas;
		// Converts map coordinates to pixels: x counts from the left edge ejexMenor, and y counts
		// downward from the top edge ejeyMayor. With ejexMenor 469900 and distanciaPixel 2, x =
		// (470200 − 469900) / 2 = 150.
		int x = (int) ((470200 - c.ejexMenor) / c.distanciaPixel), y = (int) ((c.ejeyMayor - 4380150) / c.distanciaPixel);
		// mousePressed runs on its own thread because it opens the modal "Encontrados" dialog,
		// which would block the caller until closed.
		new Thread(() -> c.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1))).start();
		JDialog encontrados = dialogo("Encontrados");
		enEDT(() -> {
			// Only the content pane's direct children are searched for the Aceptar button.
			for (java.awt.Component b : encontrados.getContentPane().getComponents())
				if (b instanceof JButton && "Aceptar".equals(((JButton) b).getText()))
					((JButton) b).doClick();
		});
		VS_InfoFeature2 ficha = FichasConsultasTest.buscar(app.lc2, VS_InfoFeature2.class);
		assertEquals(1, ficha.tabRelaciones.getTabCount());
		assertEquals("Descripciones", ficha.tabRelaciones.getTitleAt(0));
		JTable filas = (JTable) ((JScrollPane) ficha.tabRelaciones.getComponentAt(0)).getViewport().getView();
		// The rows appear in the order uno then dos, matching gid 1 and 2.
		assertEquals(List.of("uno", "dos"), FichasConsultasTest.columna(filas, 0), "the related rows of codigo A");
	}

	// ------------------------------------------------------------------------------------ WMS/WFS

	/** The requests the test server got, as REQUEST plus the other parameters. */
	final List<Map<String, String>> peticiones = Collections.synchronizedList(new ArrayList<>());

	/**
	 * A small WMS/WFS server: at /ows the feature type and layer zz9b_capa (CAJA_A, codigo A), at
	 * /otra zz9b_otra; GetMap answers a blue image of the size asked.
	 */
	HttpServer servidor() throws Exception {
		// Port 0 lets the system pick a free port, which the tests read back through getAddress.
		HttpServer s = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		s.createContext("/ows", e -> responder(e, "zz9b_capa"));
		s.createContext("/otra", e -> responder(e, "zz9b_otra"));
		s.start();
		return s;
	}

	void responder(HttpExchange e, String capa) throws java.io.IOException {
		Map<String, String> p = new HashMap<>();
		// Keys are upper-cased so request and REQUEST match, while values are URL-decoded and keep
		// their case. "request=GetMap&LAYERS=zz9b_capa" gives REQUEST=GetMap and LAYERS=zz9b_capa;
		// a pair without "=" gets "".
		for (String par : e.getRequestURI().getRawQuery().split("&")) {
			String[] kv = par.split("=", 2);
			p.put(kv[0].toUpperCase(), kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		peticiones.add(p);
		String url = "http://localhost:" + e.getLocalAddress().getPort() + e.getHttpContext().getPath();
		String tipo = "text/xml";
		byte[] cuerpo;
		// Switches on the service and the request joined by a space, for example "WMS GetMap"; the
		// values are compared with their case.
		switch (p.get("SERVICE") + " " + p.get("REQUEST")) {
		case "WMS GetCapabilities":
			cuerpo = ("<WMT_MS_Capabilities version=\"1.1.1\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">"
					+ "<Service><Name>OGC:WMS</Name><Title>Prueba</Title><OnlineResource xlink:href=\"" + url + "?\"/></Service>"
					+ "<Capability><Request><GetCapabilities><Format>application/vnd.ogc.wms_xml</Format>"
					+ "<DCPType><HTTP><Get><OnlineResource xlink:href=\"" + url + "?\"/></Get></HTTP></DCPType></GetCapabilities>"
					+ "<GetMap><Format>image/png</Format><DCPType><HTTP><Get><OnlineResource xlink:href=\"" + url + "?\"/></Get></HTTP></DCPType></GetMap></Request>"
					+ "<Layer><Title>Prueba</Title><SRS>EPSG:25831</SRS><Layer><Name>" + capa + "</Name><Title>" + capa + "</Title></Layer></Layer>"
					+ "</Capability></WMT_MS_Capabilities>").getBytes(StandardCharsets.UTF_8);
			break;
		case "WMS GetMap":
			// The image is exactly WIDTH × HEIGHT as asked, so the view can lay it over its whole
			// canvas.
			BufferedImage im = new BufferedImage(Integer.parseInt(p.get("WIDTH")), Integer.parseInt(p.get("HEIGHT")), BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = im.createGraphics();
			g.setColor(Color.BLUE);
			g.fillRect(0, 0, im.getWidth(), im.getHeight());
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(im, "png", png);
			cuerpo = png.toByteArray();
			tipo = "image/png";
			break;
		case "WFS GetCapabilities":
			cuerpo = ("<wfs:WFS_Capabilities version=\"1.1.0\" xmlns:wfs=\"http://www.opengis.net/wfs\"><wfs:FeatureTypeList><wfs:FeatureType>"
					+ "<wfs:Name>" + capa + "</wfs:Name><wfs:Title>" + capa + "</wfs:Title><wfs:DefaultSRS>EPSG:25831</wfs:DefaultSRS>"
					+ "</wfs:FeatureType></wfs:FeatureTypeList></wfs:WFS_Capabilities>").getBytes(StandardCharsets.UTF_8);
			break;
		case "WFS DescribeFeatureType":
			cuerpo = ("<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" xmlns:gml=\"http://www.opengis.net/gml\" xmlns:ms=\"http://mapserver.gis.umn.edu/mapserver\" targetNamespace=\"http://mapserver.gis.umn.edu/mapserver\">"
					+ "<element name=\"" + capa + "\" type=\"ms:tipo\" substitutionGroup=\"gml:_Feature\"/>"
					+ "<complexType name=\"tipo\"><complexContent><extension base=\"gml:AbstractFeatureType\"><sequence>"
					+ "<element name=\"msGeometry\" type=\"gml:GeometryPropertyType\"/><element name=\"codigo\" type=\"string\"/>"
					+ "</sequence></extension></complexContent></complexType></schema>").getBytes(StandardCharsets.UTF_8);
			break;
		// Every other request is answered as a GetFeature: one polygon with CAJA_A's coordinates
		// and codigo A, named after the context's layer.
		default: // WFS GetFeature
			cuerpo = ("<wfs:FeatureCollection xmlns:ms=\"http://mapserver.gis.umn.edu/mapserver\" xmlns:gml=\"http://www.opengis.net/gml\" xmlns:wfs=\"http://www.opengis.net/wfs\">"
					+ "<gml:featureMember><ms:" + capa + " gml:id=\"" + capa + ".1\"><ms:msGeometry><gml:Polygon srsName=\"EPSG:25831\"><gml:exterior><gml:LinearRing>"
					+ "<gml:posList srsDimension=\"2\">470000 4380000 470000 4380300 470400 4380300 470400 4380000 470000 4380000</gml:posList>"
					+ "</gml:LinearRing></gml:exterior></gml:Polygon></ms:msGeometry><ms:codigo>A</ms:codigo></ms:" + capa + "></gml:featureMember>"
					+ "</wfs:FeatureCollection>").getBytes(StandardCharsets.UTF_8);
		}
		e.getResponseHeaders().set("Content-Type", tipo);
		// The exact body length is sent in the headers before the body is written.
		e.sendResponseHeaders(200, cuerpo.length);
		try (OutputStream o = e.getResponseBody()) {
			o.write(cuerpo);
		}
	}

	/** Catálogo > Conexión WMS (1) or WFS (2): the address typed, Conectar, Añadir al catálogo, Salir. */
	<T extends JDialog> T conexionOWS(int item, Class<T> clase, String url) throws Exception {
		// Menu 2 is Catálogo. Its item 1 opens the WMS dialog and item 2 opens the WFS dialog,
		// both modal, so abrir is used.
		T d = abrir(() -> app.getJMenuBar().getMenu(2).getItem(item).doClick(), clase);
		enEDT(() -> {
			// The two dialogs have fields with the same names but no common type here, so each
			// branch casts on its own.
			if (d instanceof VS_DialogoWMS) {
				VS_DialogoWMS w = (VS_DialogoWMS) d;
				w.txtDireccionWMS.setText(url);
				w.conexionButton.doClick();
				w.anyadirButton.doClick();
				w.salirButton.doClick();
			} else {
				VS_DialogoWFS w = (VS_DialogoWFS) d;
				w.txtDireccionWMS.setText(url);
				w.conexionButton.doClick();
				w.anyadirButton.doClick();
				w.salirButton.doClick();
			}
		});
		return d;
	}

	@Test
	void unaCapaWMSDelCatalogoSeDibujaEnLaVista() throws Exception {
		HttpServer s = servidor();
		try {
			String url = "http://localhost:" + s.getAddress().getPort() + "/ows";
			VS_DialogoWMS d = conexionOWS(1, VS_DialogoWMS.class, url);
			assertTrue(d.txtResultado.getText().contains("Descripción: Prueba"), d.txtResultado.getText());
			// No database is connected yet, so the WMS connection is the catalogue root's first
			// child.
			DefaultMutableTreeNode wms = (DefaultMutableTreeNode) raizCatalogo(app).getChildAt(0);
			assertEquals("Prueba", ((CapasProyecto) wms.getUserObject()).nombreCapa);
			DefaultMutableTreeNode capa = CatalogoVistasTest.nodo(wms, "zz9b_capa");

			VS_VentanaVista v = vistaCon("zona_secundaria");
			// Inserting at index 1 puts the WMS layer after zona_secundaria in the tree; the
			// centre pixel check below expects it drawn over that layer.
			v.arbolVS.anadirCapaCatalogo((CapasProyecto) capa.getUserObject(), raiz(v), 1);
			// The last logged request is the GetMap sent when the layer was added.
			Map<String, String> getMap = peticiones.get(peticiones.size() - 1);
			assertEquals("GetMap", getMap.get("REQUEST"));
			assertEquals("zz9b_capa", getMap.get("LAYERS"));
			assertEquals("EPSG:25831", getMap.get("SRS"));
			VS_CanvasMapa c = v.ventanaG.canvas;
			// The BBOX is minx,miny,maxx,maxy from the canvas. miny is ejeyMayor minus the height
			// times distanciaPixel, so on a 600 px canvas at 0.5 m per pixel it lies 300 below
			// ejeyMayor.
			assertEquals(c.ejexMenor + "," + (c.ejeyMayor - c.getHeight() * c.distanciaPixel) + "," + (c.ejexMenor + c.getWidth() * c.distanciaPixel) + "," + c.ejeyMayor,
					getMap.get("BBOX"), "the view's extent");
			// Reads the canvas image c.i at its centre pixel, which lies inside CAJA_A.
			Color p = new Color(c.i.getRGB(c.getWidth() / 2, c.getHeight() / 2));
			assertTrue(p.getBlue() > 170 && p.getRed() < 100, "the server's blue image is drawn over zona_secundaria: " + p);
		} finally {
			s.stop(0);
		}
	}

	@Test
	void unaCapaWFSSeDibujaYSuConexionSeModifica() throws Exception {
		HttpServer s = servidor();
		try {
			String url = "http://localhost:" + s.getAddress().getPort();
			VS_DialogoWFS d = conexionOWS(2, VS_DialogoWFS.class, url + "/ows");
			assertTrue(d.txtResultado.getText().contains("capa: zz9b_capa"), d.txtResultado.getText());
			DefaultMutableTreeNode wfs = (DefaultMutableTreeNode) raizCatalogo(app).getChildAt(0);
			// The new view holds only the WFS layer, at index 0.
			VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
			v.arbolVS.anadirCapaCatalogo((CapasProyecto) CatalogoVistasTest.nodo(wfs, "zz9b_capa").getUserObject(), raiz(v), 0);
			assertTrue(CatalogoVistasTest.pintado(v, 470200, 4380150), "the feature is drawn");

			// Catálogo popup "Modificar conexión": another address, Actualizar Conexión.
			VS_ParametrosConexionWFS m = abrir(() -> popupCatalogo(wfs, app.catalogoVS.mModificarConexion), VS_ParametrosConexionWFS.class);
			enEDT(() -> {
				m.txtDireccionWMS.setText(url + "/otra");
				m.anyadirButton.doClick();
				m.salirButton.doClick();
			});
			assertEquals(url + "/otra", ((CapasProyecto) wfs.getUserObject()).infoServidor.url);
			assertEquals("zz9b_otra", CatalogoVistasTest.nombres(wfs).get(0), "the node lists the new server's feature types");
			// After the change the node lists only the new server's single feature type.
			assertEquals(1, wfs.getChildCount());
			assertEquals(1, features((DataStore) store(wfs), "zz9b_otra").size());
		} finally {
			s.stop(0);
		}
	}

	// --------------------------------------------------------------------------- other databases

	/** Catálogo > Conexión a Base de Datos with another server of its combo (1 MySQL, 2 Oracle, 3 SQLite). */
	VS_CatalogoConexionBD conectar(int servidor, String base, String usuario) {
		// The dialog is built without being shown, and abrirConexion is called directly instead of
		// its button; the combo index chooses the server type.
		VS_CatalogoConexionBD d = new VS_CatalogoConexionBD(app, false);
		d.cbServidorBD.setSelectedIndex(servidor);
		d.txtDireccion.setText("localhost");
		d.txtBaseDatos.setText(base);
		d.txtUsuario.setText(usuario);
		d.abrirConexion();
		d.dispose();
		return d;
	}

	/** The catalogue popup's item on a connection node, as a right click there and the item do. */
	void popupCatalogo(DefaultMutableTreeNode nodo, JMenuItem item) {
		// Setting nodoSeleccionado plays the right click that picks the node the item acts on.
		app.catalogoVS.nodoSeleccionado = nodo;
		item.doClick();
	}

	@Test
	void sqliteYOracleConectanListanSusTablasYRecibenLaExportacion() throws Exception {
		VS_VentanaVista v = vistaCon("zona_secundaria");
		// The SQLite file lives in the temporary folder, so cerrar removes it.
		conectar(3, new File(dir, "zz9b.sqlite").getPath(), "");
		conectar(2, "ZZ9B", "usuario");
		// vistaCon has already added Tutorial as child 0, so SQLite and Oracle are children 1 and
		// 2.
		DefaultMutableTreeNode sqlite = (DefaultMutableTreeNode) raizCatalogo(app).getChildAt(1);
		DefaultMutableTreeNode oracle = (DefaultMutableTreeNode) raizCatalogo(app).getChildAt(2);
		assertEquals("jdbc:sqlite:" + new File(dir, "zz9b.sqlite").getPath(), ((CapasProyecto) sqlite.getUserObject()).nombreCapa);
		assertEquals("jdbc:oracle:thin:@localhost:1521:ZZ9B", ((CapasProyecto) oracle.getUserObject()).nombreCapa);

		for (String destino : List.of("SQLITE", "ORACLE")) {
			VS_DialogoExportar d = exportar(v, destino);
			d.txtTabla.setText("zz9b_exp");
			ejecutar(d);
		}
		assertFalse(mensajes.contains("Fallo en la exportación"), mensajes.toString());
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(dir, "zz9b.sqlite").getPath()); Statement st = c.createStatement()) {
			// A table without geometry is created behind the application's back. The refresh below
			// must list it.
			st.execute("create table zz9b_plana (codigo text)");
		}
		popupCatalogo(sqlite, app.catalogoVS.mActualizarConexion);
		popupCatalogo(oracle, app.catalogoVS.mActualizarConexion);
		DefaultMutableTreeNode tabla = CatalogoVistasTest.nodo(sqlite, "zz9b_exp");
		DefaultMutableTreeNode tablaOracle = CatalogoVistasTest.nodo(oracle, "ZZ9B_EXP");
		assertEquals(3, ((CapasProyecto) tabla.getUserObject()).tipoObjeto, "listed as a polygon layer");
		assertEquals(3, ((CapasProyecto) tablaOracle.getUserObject()).tipoObjeto);
		// Exactly two children: the exported table and zz9b_plana.
		assertEquals(2, sqlite.getChildCount(), "its two tables, and none of SpatiaLite's");
		// The expected tipoCapa for the table with no geometry column is 10.
		assertEquals(10, ((CapasProyecto) CatalogoVistasTest.nodo(sqlite, "zz9b_plana").getUserObject()).tipoCapa);

		Geometry original = wkt(CAJA_A);
		SimpleFeature f = features((DataStore) store(tabla), "zz9b_exp").get(0);
		assertTrue(original.equals((Geometry) f.getDefaultGeometry()));
		assertEquals("A", f.getAttribute("codigo"));
		f = features((DataStore) store(tablaOracle), "ZZ9B_EXP").get(0);
		assertTrue(original.equals((Geometry) f.getDefaultGeometry()));
		// Oracle reports the attribute as CODIGO, in upper case.
		assertEquals("A", f.getAttribute("CODIGO"), "Oracle names in upper case");
	}

	@Test
	void modificarUnaConexionLaLlevaALaOtraBaseDeDatos() throws Exception {
		// Tutorial becomes child 0 and the postgres connection becomes child 1.
		CatalogoVistasTest.conectar(app);
		conectar(0, "postgres", "postgres");
		DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) raizCatalogo(app).getChildAt(1);
		// Before the change, the postgres database has no zona_secundaria.
		assertNull(CatalogoVistasTest.nodo(nodo, "zona_secundaria"));
		VS_ParametrosConexionBD p = abrir(() -> popupCatalogo(nodo, app.catalogoVS.mModificarConexion), VS_ParametrosConexionBD.class);
		enEDT(() -> {
			assertEquals("postgres", p.txtBaseDatos.getText());
			p.txtBaseDatos.setText("Tutorial");
			p.btConectar.doClick();
			p.btSalir.doClick();
		});
		assertEquals("jdbc:postgresql://localhost:5432/Tutorial", ((CapasProyecto) nodo.getUserObject()).nombreCapa);
		DefaultMutableTreeNode capa = CatalogoVistasTest.nodo(nodo, "zona_secundaria");
		assertNotNull(capa, "the node lists the tables of the new database");
		// Entry 1 of lstVServidorBD belongs to the same connection as catalogue child 1, and its
		// baseDatos must now read Tutorial.
		assertEquals("Tutorial", app.lstVServidorBD.get(1).baseDatos);
		assertEquals(1, features((DataStore) store(capa), "zona_secundaria").size(), "and its store reads them");
	}
}
