/*
 * Tests that drive a map view through its Swing components and its canvas mouse handlers, then
 * check the outcome in PostgreSQL rows, tree nodes, frames and painted pixels. Before each test,
 * datos empties the tables, fills five fixed features, starts the application, connects it and
 * opens a new view. After each test, cerrar disposes every window and empties the tables again.
 * Helpers turn map coordinates into canvas mouse events and find windows by polling
 * Window.getWindows. Actions that block on a modal dialog run on a second thread, so the test
 * thread can answer that dialog.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of a map view on layers of Tutorial the test fills: feature info, selection, drawing and
 * editing with topology, undo and redo, printing and the view's properties.
 */
class VistasEdicionTest {
	Connection con;
	aplicacion app;
	VS_VentanaVista v;

	/**
	 * Space-separated and split on single spaces by borrar; sl_eq is only emptied, never filled,
	 * so drawing into it starts from an empty table.
	 */
	static final String TABLAS = "su sunp zona_ch limite_az texto_az sl_eq";

	/**
	 * Deletes every row of each listed table, with no condition.
	 */
	void borrar() throws Exception {
		try (Statement s = con.createStatement()) {
			for (String t : TABLAS.split(" "))
				s.execute("delete from " + t);
		}
	}

	@BeforeEach
	void datos() throws Exception {
		con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/Tutorial", "postgres", "");
		// Cleared before filling as well as after, so each test starts from the same five rows
		// even when an earlier run stopped before cerrar.
		borrar();
		try (Statement s = con.createStatement()) {
			// All in EPSG:25831. su is 400 by 300. sunp covers 470300..470600 by 4380200..4380400,
			// so it overlaps su on a 100 by 100 corner (10000 m²). zona_ch lies wholly inside su.
			s.execute("insert into su values (1, ST_MakeEnvelope(470000,4380000,470400,4380300,25831))");
			s.execute("insert into sunp values (2, ST_MakeEnvelope(470300,4380200,470600,4380400,25831), 'S-2')");
			s.execute("insert into zona_ch values (3, ST_MakeEnvelope(470100,4380050,470200,4380150,25831), 'CH-3')");
			// The line runs at y 4380350, above su's top edge at 4380300, so it neither touches
			// nor lies within su.
			s.execute("insert into limite_az values (4, ST_GeomFromText('LINESTRING(470000 4380350,470250 4380350)',25831))");
			s.execute("insert into texto_az values (5, ST_GeomFromText('POINT(470500 4380050)',25831), 'T5', 2, 0)");
		}
		app = new aplicacion();
		// Waits for the application's startup thread before connecting, so the catalogue is ready.
		app.hacerAlgoThread.join();
		CatalogoVistasTest.conectar(app);
		v = CatalogoVistasTest.nuevaVista(app);
	}

	@AfterEach
	void cerrar() throws Exception {
		// Disposes dialogs a failed test left open too, before the application itself.
		for (Window w : Window.getWindows())
			w.dispose();
		app.dispose();
		borrar();
		con.close();
	}

	/** Adds the catalogue layer to the view as a drop does, and returns its node. */
	DefaultMutableTreeNode capa(String tabla) {
		// Uses the root's child count as the insertion index, then finds the new node by its table
		// name.
		DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot();
		v.arbolVS.anadirCapaCatalogo((CapasProyecto) CatalogoVistasTest.nodo(CatalogoVistasTest.conexion(app), tabla).getUserObject(), raiz, raiz.getChildCount());
		return CatalogoVistasTest.nodo(raiz, tabla);
	}

	MouseEvent raton(int id, double x, double y, int modificadores, int clics) {
		VS_CanvasMapa c = v.ventanaG.canvas;
		// Maps map units to pixels: x counts from the left edge ejexMenor, and y from the top
		// ejeyMayor because screen y grows downward. For example, with ejexMenor 470000 and
		// distanciaPixel 2, x 470150 gives px 75.
		int px = (int) Math.round((x - c.ejexMenor) / c.distanciaPixel);
		int py = (int) Math.round((c.ejeyMayor - y) / c.distanciaPixel);
		// Button 1 is always pressed, and any modifiers are added to it.
		return new MouseEvent(c, id, 0, InputEvent.BUTTON1_MASK | modificadores, px, py, clics, false);
	}

	void pulsar(double x, double y) {
		// Calls the handler directly on the calling thread, so a modal dialog it opens blocks that
		// thread.
		v.ventanaG.canvas.mousePressed(raton(MouseEvent.MOUSE_PRESSED, x, y, 0, 1));
	}

	/** The first showing modal dialog with that title, waited for. */
	static JDialog dialogo(String titulo) throws InterruptedException {
		// Polls up to 100 times, 100 ms apart (about 10 s), and returns null if no such dialog
		// shows.
		for (int k = 0; k < 100; k++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && titulo.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			Thread.sleep(100);
		}
		return null;
	}

	/** Clicks the dialog's "Aceptar" button. */
	static void aceptar(java.awt.Container c) {
		// Walks nested containers recursively and clicks every "Aceptar" button it meets, not only
		// the first.
		for (java.awt.Component h : c.getComponents())
			if (h instanceof JButton && "Aceptar".equals(((JButton) h).getText()))
				((JButton) h).doClick();
			else if (h instanceof java.awt.Container)
				aceptar((java.awt.Container) h);
	}

	<T> T ventana(Class<T> clase) {
		// Searches the desktop pane app.lc2 and returns null when no frame of that class is open.
		for (JInternalFrame f : ((javax.swing.JDesktopPane) app.lc2).getAllFrames())
			if (clase.isInstance(f))
				return clase.cast(f);
		return null;
	}

	String consulta(String sql, Object... valores) throws Exception {
		return FichasConsultasTest.sql(con, sql, valores);
	}

	/** Runs the action, which shows a modal message, and closes that message; its text. */
	static String mensaje(Runnable accion) throws Exception {
		// The action runs on its own thread because the modal message blocks its caller. Disposing
		// the first showing dialog that holds a JOptionPane lets the action return. If the thread
		// ends with no such dialog, the result is null, which tests read as "no message shown".
		Thread t = new Thread(accion);
		t.start();
		for (int k = 0; k < 100 && t.isAlive(); k++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					javax.swing.JOptionPane p = FichasConsultasTest.buscar(((JDialog) w).getContentPane(), javax.swing.JOptionPane.class);
					if (p != null) {
						w.dispose();
						// Joined before returning, so the action's later work has finished before
						// the caller asserts.
						t.join(10000);
						return String.valueOf(p.getMessage());
					}
				}
			Thread.sleep(100);
		}
		t.join(10000);
		return null;
	}

	@Test
	void informacionDeUnPuntoAbreLaFichaQueGuardaSusAtributos() throws Exception {
		capa("su");
		capa("zona_ch");
		v.ventanaG.canvas.mEdicion.doClick(); // Activar/Desactivar Edición
		v.ventanaG.bSeleccion.doClick();
		// The press runs on its own thread because it opens the modal "Encontrados" list. The
		// point lies inside both su and zona_ch, so the list holds two entries.
		Thread t = new Thread(() -> pulsar(470150, 4380100));
		t.start();
		JDialog d = dialogo("Encontrados");
		javax.swing.JComboBox<?> combo = FichasConsultasTest.buscar(d.getContentPane(), javax.swing.JComboBox.class);
		assertEquals(java.util.List.of("su, su.1", "zona_ch, zona_ch.3"), java.util.List.of(combo.getItemAt(0), combo.getItemAt(1)));
		combo.setSelectedIndex(1);
		// Choosing zona_ch and accepting lets the press return and open that feature's sheet.
		aceptar(d);
		t.join(10000);
		VS_InfoFeature2 ficha = ventana(VS_InfoFeature2.class);
		assertEquals("Ficha Datos - zona_ch", ficha.getTitle());
		javax.swing.JTable tabla = ficha.tableTramites;
		// Row whose first column is "codigo"; the value is in column 1.
		int fila = FichasConsultasTest.columna(tabla, 0).indexOf("codigo");
		assertEquals("CH-3", tabla.getValueAt(fila, 1));
		tabla.setValueAt("CH-9", fila, 1);
		// modificarFeature confirms with a modal message, so it runs through mensaje.
		assertEquals("Se ha guardado los cambios correctamente", mensaje(ficha::modificarFeature));
		assertEquals("CH-9", consulta("select codigo from zona_ch where gid=3"));
	}

	/**
	 * Builds the feature id filters that feature uses.
	 */
	static final org.opengis.filter.FilterFactory ff = org.geotools.factory.CommonFactoryFinder.getFilterFactory(null);

	/** The feature of the layer with that gid, as its store reads it. */
	org.opengis.feature.simple.SimpleFeature feature(String tabla, int gid) throws Exception {
		// Feature ids take the form "table.gid", e.g. "su.1". The source comes from the
		// application's first data store, and only the first match is returned.
		return (org.opengis.feature.simple.SimpleFeature) fuente(tabla).getFeatures(ff.id(java.util.Collections.singleton(ff.featureId(tabla + "." + gid)))).features().next();
	}

	org.geotools.data.simple.SimpleFeatureSource fuente(String tabla) throws Exception {
		return ((org.geotools.data.DataStore) app.lstDataStores.get(0)).getFeatureSource(tabla);
	}

	@Test
	void elCruceDeUnaFichaListaLasCapasCruzadasYCorrigeUnSolape() throws Exception {
		capa("su");
		capa("sunp");
		capa("zona_ch");
		capa("limite_az");
		DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot();
		// su's sheet, as the Encontrados list opens it, and its "Capas afectadas por Cruce Topológico" button
		VS_InfoFeature2 ficha = new VS_InfoFeature2(app, v, feature("su", 1), fuente("su"), (CapasProyecto) CatalogoVistasTest.nodo(raiz, "su").getUserObject());
		// The button is found by its tooltip, strCruceTopo.
		for (java.awt.Component b : ficha.toolBar.getComponents())
			if (b instanceof JButton && ficha.strCruceTopo.equals(((JButton) b).getToolTipText()))
				((JButton) b).doClick();
		VS_CruceTopologia cruce = ventana(VS_CruceTopologia.class);
		assertEquals("Cruce Topológico: su", cruce.getTitle());
		// zona_ch lies inside su, so it is contained; sunp crosses su's corner, so it overlaps.
		// The line above su lands in neither remaining list.
		assertEquals(java.util.List.of("zona_ch.3"), cruce.lstContainsGid);
		assertEquals(java.util.List.of("sunp.2"), cruce.lstOverlapsGid);
		assertTrue(cruce.lstWithinGid.isEmpty() && cruce.lstTouchesGid.isEmpty());
		// Selects sunp's row, the one corregir acts on.
		cruce.tableOverlaps.setRowSelectionInterval(0, 0);
		// corregir opens a modal dialog, so responder runs it and answers the dialog.
		responder(cruce::corregir, VS_CorreccionCruceTopo.class, correccion -> {
			assertTrue(correccion.rbOpcion1.isSelected(), "B=B-A recommended for a small overlap");
			correccion.bCorregir.doClick();
			correccion.bSalir.doClick();
		});
		// B=B-A trims the 10000 m² corner off sunp: 300 × 200 = 60000, minus 10000, leaves 50000.
		assertEquals("50000", consulta("select round(ST_Area(the_geom)) from sunp where gid=2"));
		assertEquals("0", consulta("select round(ST_Area(ST_Intersection(s.the_geom,n.the_geom))) from su s, sunp n"));
	}

	@Test
	void seleccionarPorPuntoYBorrarLaSeleccion() throws Exception {
		capa("su");
		capa("sunp");
		VS_CanvasMapa c = v.ventanaG.canvas;
		// In simple selection, each plain press adds the feature under the point. 470050,4380050
		// is in su only, and 470500,4380300 is in sunp only.
		v.ventanaG.bSeleccionSimple.doClick();
		pulsar(470050, 4380050);
		pulsar(470500, 4380300);
		assertEquals(java.util.List.of("su.1", "sunp.2"), v.selecFeatures.lstFeatureID);
		// Ctrl on a selected feature takes it out
		c.mousePressed(raton(MouseEvent.MOUSE_PRESSED, 470050, 4380050, InputEvent.CTRL_DOWN_MASK, 1));
		assertEquals(java.util.List.of("sunp.2"), v.selecFeatures.lstFeatureID);
		v.ventanaG.bBorrarSeleccion.doClick();
		assertTrue(v.selecFeatures.lstFeature.isEmpty() && v.selecFeatures.lstFeatureID.isEmpty());
	}

	/** The map fitted to all its layers (bAjustar, then a click). */
	void ajustar() {
		// The click after bAjustar is needed to apply the fit; where it lands does not matter
		// here.
		v.ventanaG.bAjustar.doClick();
		pulsar(470000, 4380000);
	}

	/** Edit mode on (the map popup's "Activar/Desactivar Edición"), the layer chosen in the tree. */
	void editar(DefaultMutableTreeNode capa) {
		// Guarded by v.edicion, because the menu item toggles; a second editar would otherwise
		// switch edit mode off.
		if (!v.edicion)
			v.ventanaG.canvas.mEdicion.doClick();
		// The layer selected in the tree is the one that drawing and editing write to.
		v.arbolVS.tree.setSelectionPath(new javax.swing.tree.TreePath(capa.getPath()));
	}

	/** With bDibujar on: a press at each vertex, the last one a double click. */
	void dibujar(double... xy) {
		VS_CanvasMapa c = v.ventanaG.canvas;
		// Each vertex gets a single press and click. The last vertex then gets a second press and
		// click with a count of 2, which ends the shape.
		for (int i = 0; i < xy.length; i += 2) {
			c.mousePressed(raton(MouseEvent.MOUSE_PRESSED, xy[i], xy[i + 1], 0, 1));
			c.mouseClicked(raton(MouseEvent.MOUSE_CLICKED, xy[i], xy[i + 1], 0, 1));
		}
		// Index of the last x. With eight values (four vertices), n is 6.
		int n = xy.length - 2;
		c.mousePressed(raton(MouseEvent.MOUSE_PRESSED, xy[n], xy[n + 1], 0, 2));
		c.mouseClicked(raton(MouseEvent.MOUSE_CLICKED, xy[n], xy[n + 1], 0, 2));
	}

	@Test
	void dibujarUnPoligonoLoEscribeEnLaCapa() throws Exception {
		DefaultMutableTreeNode su = capa("su");
		capa("sunp");
		ajustar();
		editar(su);
		v.ventanaG.bDibujar.doClick();
		// A 100 × 100 square clear of both su and sunp, so the polygon is stored uncut as gid 2
		// with an area of 10000.
		dibujar(470450, 4380000, 470550, 4380000, 470550, 4380100, 470450, 4380100);
		assertEquals("2", consulta("select count(*) from su"));
		assertEquals("10000", consulta("select round(ST_Area(the_geom)::numeric,-2) from su where gid=2"));
		assertTrue(CatalogoVistasTest.pintado(v, 470500, 4380050), "drawn on the map");
		// a line ends at the double click, a point at its one click
		editar(capa("limite_az"));
		v.ventanaG.bDibujar.doClick();
		// A 300-long line; length/10 is 30. It becomes gid 5, after the fixture's gid 4.
		dibujar(470000, 4380380, 470300, 4380380);
		assertEquals("ST_LineString 30", consulta("select ST_GeometryType(the_geom)||' '||round(ST_Length(the_geom)/10) from limite_az where gid=5"));
		editar(capa("texto_az"));
		v.ventanaG.bDibujar.doClick();
		// A point layer takes one press; the new row follows texto_az's fixture gid 5.
		v.ventanaG.canvas.mousePressed(raton(MouseEvent.MOUSE_PRESSED, 470100, 4380350, 0, 1));
		assertEquals("POINT(470100 4380350)", wkt("texto_az", 6));
		// the columns a drawn polygon leaves empty take the table's defaults (sl_eq's NOT NULL plan_aprov, codigo_ue)
		editar(capa("sl_eq"));
		v.ventanaG.bDibujar.doClick();
		// A null from mensaje means no message dialog showed while drawing.
		assertNull(mensaje(() -> dibujar(470100, 4380100, 470200, 4380100, 470200, 4380200, 470100, 4380200)), "no error message");
		// "**-" holds only if plan_aprov and codigo_ue each read "*" and identif is null.
		assertEquals("**-", consulta("select plan_aprov || codigo_ue || coalesce(identif, '-') from sl_eq where gid = ?", 1), "the row written");
	}

	@Test
	void laReglaDelModeloRecortaElPoligonoNuevoQueSolapaOtraCapa() throws Exception {
		DefaultMutableTreeNode su = capa("su"), sunp = capa("sunp");
		ajustar();
		// both dropped on the model's root: neither is contained in the other, so C1 is A=A-B
		DefaultMutableTreeNode modelo = (DefaultMutableTreeNode) v.modeloTopo.tree.getModel().getRoot();
		v.modeloTopo.colocarCapa((CapasProyecto) su.getUserObject(), modelo);
		v.modeloTopo.colocarCapa((CapasProyecto) sunp.getUserObject(), modelo);
		editar(su);
		v.ventanaG.bDibujar.doClick();
		// The square reaches 50 into sunp (y 4380200..4380250) across its full 100 width. That is
		// a 5000 m² overlap, which A=A-B removes, leaving 5000.
		dibujar(470450, 4380150, 470550, 4380150, 470550, 4380250, 470450, 4380250);
		assertEquals("5000", consulta("select round(ST_Area(the_geom)::numeric,-2) from su where gid=2"));
		assertEquals("0", consulta("select round(ST_Area(ST_Intersection(s.the_geom,n.the_geom))) from su s, sunp n where s.gid=2"));
	}

	/** A move then a click of the mouse at each point, as the vertex tools take them. */
	void clics(double... xy) {
		// The move comes before the press, so the vertex tools see the cursor at the point first.
		VS_CanvasMapa c = v.ventanaG.canvas;
		for (int i = 0; i < xy.length; i += 2) {
			c.mouseMoved(raton(MouseEvent.MOUSE_MOVED, xy[i], xy[i + 1], 0, 0));
			c.mousePressed(raton(MouseEvent.MOUSE_PRESSED, xy[i], xy[i + 1], 0, 1));
			c.mouseClicked(raton(MouseEvent.MOUSE_CLICKED, xy[i], xy[i + 1], 0, 1));
		}
	}

	String wkt(String tabla, int gid) throws Exception {
		// Snapping to a 1-unit grid keeps floating-point noise out of the WKT strings being
		// compared.
		return consulta("select ST_AsText(ST_SnapToGrid(the_geom,1)) from " + tabla + " where gid=?", gid);
	}

	@Test
	void borrarSeleccionadosEInsertarBorrarYMoverVertices() throws Exception {
		DefaultMutableTreeNode su = capa("su");
		capa("sunp");
		ajustar();
		editar(su);
		v.ventanaG.bSeleccionSimple.doClick();
		// 470500,4380300 lies in sunp only, so sunp's single row is deleted.
		pulsar(470500, 4380300);
		v.ventanaG.bBorrarObjeto.doClick();
		assertEquals("0", consulta("select count(*) from sunp"));
		v.ventanaG.bSeleccionSimple.doClick();
		pulsar(470200, 4380150);
		v.ventanaG.bInsertarVertice.doClick();
		// The new vertex 470450 4380150 goes between the corners 470400 4380300 and 470400 4380000
		// of su's east edge.
		clics(470400, 4380300, 470450, 4380150);
		assertEquals("POLYGON((470000 4380000,470000 4380300,470400 4380300,470450 4380150,470400 4380000,470000 4380000))", wkt("su", 1));
		v.ventanaG.bMoverVertice.doClick();
		// Picks the inserted vertex and moves it 50 east.
		clics(470450, 4380150, 470500, 4380150);
		assertEquals("POLYGON((470000 4380000,470000 4380300,470400 4380300,470500 4380150,470400 4380000,470000 4380000))", wkt("su", 1));
		v.ventanaG.bBorrarVertice.doClick();
		// Removing that vertex returns su to its original rectangle.
		clics(470500, 4380150);
		assertEquals("POLYGON((470000 4380000,470000 4380300,470400 4380300,470400 4380000,470000 4380000))", wkt("su", 1));
	}

	/** Editar > Deshacer (0) or Rehacer (1). */
	void editar(int item) {
		// Menu 1 is Editar; item 0 undoes and item 1 redoes.
		app.getJMenuBar().getMenu(1).getItem(item).doClick();
	}

	@Test
	void deshacerYRehacerElBorradoDeUnElemento() throws Exception {
		capa("su");
		capa("zona_ch");
		editar(CatalogoVistasTest.nodo((DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot(), "zona_ch"));
		v.ventanaG.bSeleccionSimple.doClick();
		// The point lies inside both su and zona_ch, so both are selected and both rows are
		// deleted.
		pulsar(470150, 4380100); // su and zona_ch
		v.ventanaG.bBorrarObjeto.doClick();
		assertEquals("00", consulta("select count(*) from su") + consulta("select count(*) from zona_ch"));
		// The first undo restores zona_ch alone, so the two deletions are undone one at a time,
		// zona_ch first.
		editar(0);
		assertEquals("CH-3", consulta("select codigo from zona_ch where gid=3"), "undone: back with its own gid and values");
		assertEquals("0", consulta("select count(*) from su"), "only the last task");
		editar(0);
		assertEquals("POLYGON((470000 4380000,470000 4380300,470400 4380300,470400 4380000,470000 4380000))", wkt("su", 1));
		editar(1);
		editar(1);
		assertEquals("00", consulta("select count(*) from su") + consulta("select count(*) from zona_ch"));
		editar(1); // nothing left to redo
		// After two tasks redone, a third redo leaves the position at 2.
		assertEquals(2, v.sesionTareas.posicion);
	}

	@Test
	void deshacerTrasMoverUnVerticeDevuelveLaGeometriaGuardada() throws Exception {
		DefaultMutableTreeNode su = capa("su");
		capa("sunp");
		ajustar();
		editar(su);
		String antes = wkt("su", 1);
		v.ventanaG.bSeleccionSimple.doClick();
		pulsar(470200, 4380150);
		v.ventanaG.bMoverVertice.doClick();
		// Drags su's corner 470400,4380300 to 470450,4380350.
		clics(470400, 4380300, 470450, 4380350);
		String movido = wkt("su", 1);
		assertNotEquals(antes, movido);
		editar(0);
		assertEquals(antes, wkt("su", 1));
		editar(1);
		assertEquals(movido, wkt("su", 1));
	}

	/** Moves the slider to the value and lets go of it, as a user does. */
	static void deslizar(javax.swing.JSlider s, int valor) {
		s.setValue(valor);
		// After the value is set, a release at (5,5) is dispatched, as a real drag ends with one.
		s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
	}

	@Test
	void laTransparenciaDeTodasLasCapasYLaDeLasSeleccionadas() throws Exception {
		DefaultMutableTreeNode su = capa("su");
		capa("sunp");
		ajustar();
		VS_FrameNavMapa g = v.ventanaG;
		// At 0, neither sample point (one inside su, one inside sunp) is painted.
		deslizar(g.jslider, 0);
		assertFalse(CatalogoVistasTest.pintado(v, 470100, 4380100) || CatalogoVistasTest.pintado(v, 470500, 4380300), "all transparent");
		deslizar(g.jslider, 100);
		assertTrue(CatalogoVistasTest.pintado(v, 470100, 4380100) && CatalogoVistasTest.pintado(v, 470500, 4380300));
		// the selected layer su gets the second slider once its box is ticked
		v.arbolVS.tree.setSelectionPath(new javax.swing.tree.TreePath(su.getPath()));
		// Ticking the box applies jsliderS to the tree-selected layer only.
		g.chkCapaSelect.doClick();
		deslizar(g.jsliderS, 0);
		assertFalse(CatalogoVistasTest.pintado(v, 470100, 4380100), "su transparent");
		assertTrue(CatalogoVistasTest.pintado(v, 470500, 4380300), "sunp still drawn");
	}

	@Test
	void elModeloTopologicoDeLaVistaSusVentanasYSuGrafo() throws Exception {
		DefaultMutableTreeNode su = capa("su"), sunp = capa("sunp");
		DefaultMutableTreeNode modelo = (DefaultMutableTreeNode) v.modeloTopo.tree.getModel().getRoot();
		v.modeloTopo.colocarCapa((CapasProyecto) su.getUserObject(), modelo);
		v.modeloTopo.colocarCapa((CapasProyecto) sunp.getUserObject(), modelo);
		// Set directly as the tree's popup would set it before its items run.
		v.arbolVS.nodoSeleccionado = su;
		v.arbolVS.mVerTopo.doClick();
		assertTrue(v.modeloTopo.isShowing(), "the model pane is shown");
		// Entry 1 of the first layer's listaCapasB.
		assertEquals("Sin superposición con", ((DatosTopo) ((MatrizTopo) v.matrizTopoVS.listaCapasA.get(0)).listaCapasB.get(1)).validacion);
		v.arbolVS.mComportamiento.doClick();
		javax.swing.JFrame matriz = null;
		// Picks the showing JFrame whose content holds tablaTopologia.
		for (Window w : Window.getWindows())
			if (w instanceof javax.swing.JFrame && w.isShowing() && FichasConsultasTest.buscar(((javax.swing.JFrame) w).getContentPane(), javax.swing.JTable.class) == v.matrizTopoVS.tablaTopologia)
				matriz = (javax.swing.JFrame) w;
		assertNotNull(matriz, "the behaviour window");
		javax.swing.JTable t = v.matrizTopoVS.tablaTopologia;
		assertEquals(java.util.List.of("su", "sunp"), FichasConsultasTest.columna(t, 0));
		// Row 1 is sunp; columns 6 and 7 show its rule texts.
		assertEquals("A=A-B", t.getValueAt(1, 6));
		assertEquals("A=A y B=B-A", t.getValueAt(1, 7));
		// C2 chosen for sunp in the combo, then Archivo > Guardar
		t.editCellAt(1, 8);
		((javax.swing.JComboBox<?>) t.getEditorComponent()).setSelectedIndex(1); // ends the edit
		// Menu 0, item 0 of the behaviour window (Archivo > Guardar) stores the choice that the
		// next assertion reads.
		matriz.getJMenuBar().getMenu(0).getItem(0).doClick();
		assertEquals(1, ((DatosTopo) ((MatrizTopo) v.matrizTopoVS.listaCapasA.get(0)).listaCapasB.get(1)).opcionC);
		v.arbolVS.mGrafoTopo.doClick();
		assertNotNull(ventana(VS_GrafoIF.class), "the graph");
		v.modeloTopo.mOcultar.doClick();
		assertFalse(v.modeloTopo.isShowing(), "the model pane is hidden");
	}

	/** Runs the action, which opens a modal dialog of that class, and answers the dialog. */
	static <T extends java.awt.Dialog> void responder(Runnable accion, Class<T> clase, java.util.function.Consumer<T> respuesta) throws Exception {
		// The action runs on its own thread because the dialog it opens is modal. If no window of
		// the class shows within about 10 s, the answer receives null.
		Thread t = new Thread(accion);
		t.start();
		T d = null;
		for (int k = 0; k < 100 && d == null; k++) {
			for (Window w : Window.getWindows())
				if (clase.isInstance(w) && w.isShowing())
					d = clase.cast(w);
			Thread.sleep(100);
		}
		CatalogoVistasTest.pausa(); // so that its modal loop has begun before the answer closes it
		respuesta.accept(d);
		t.join(10000);
	}

	@Test
	void borrarAgruparYRenombrarCapasDelArbol() throws Exception {
		DefaultMutableTreeNode su = capa("su"), sunp = capa("sunp"), zona = capa("zona_ch");
		DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot();
		// Deleting zona_ch leaves su and sunp, and matrizTopoVS keeps entries 1 and 2.
		v.arbolVS.nodoSeleccionado = zona;
		v.arbolVS.mBorrarCapa.doClick();
		assertEquals(java.util.List.of("su", "sunp", "Capas"), CatalogoVistasTest.nombres(raiz));
		assertEquals(java.util.List.of(1, 2), v.matrizTopoVS.numCapasVista, "out of the topology matrix too");
		// Both layers are selected in the tree, and both go into the new group.
		v.arbolVS.tree.setSelectionPaths(new javax.swing.tree.TreePath[] { new javax.swing.tree.TreePath(su.getPath()), new javax.swing.tree.TreePath(sunp.getPath()) });
		v.arbolVS.nodoSeleccionado = su;
		responder(v.arbolVS.mAgruparCapas::doClick, VS_PropGrupoCapas.class, d -> {
			d.txtTitulo.setText("Suelo urbano");
			d.btAplicar.doClick();
		});
		assertEquals(java.util.List.of("su", "sunp", "Suelo urbano", "Capas"), CatalogoVistasTest.nombres(raiz));
		assertTrue(CatalogoVistasTest.pintado(v, 470100, 4380100), "its layers stay checked");
		v.arbolVS.nodoSeleccionado = su;
		responder(v.arbolVS.mModificarNombre::doClick, VS_PropGrupoCapas.class, d -> {
			assertEquals("su", d.txtTitulo.getText());
			d.txtTitulo.setText("Suelo urbano consolidado");
			d.btAplicar.doClick();
		});
		assertEquals("Suelo urbano consolidado", ((CapasProyecto) su.getUserObject()).nombreCapa);
	}

	/** Clicks the button with that text in the showing dialog of that title, waited for. */
	static void pulsarBoton(String titulo, String boton) throws InterruptedException {
		// Fails when no dialog with that title shows within about 10 s.
		JDialog d = dialogo(titulo);
		assertNotNull(d, titulo);
		java.util.List<JButton> bs = new java.util.ArrayList<>();
		botones(d.getContentPane(), bs);
		for (JButton b : bs)
			if (boton.equals(b.getText())) {
				// Clicked through invokeLater, so the next modal dialog the click opens blocks the
				// event thread rather than this one.
				javax.swing.SwingUtilities.invokeLater(b::doClick);
				return;
			}
		fail(boton + " in " + titulo);
	}

	static void botones(java.awt.Container c, java.util.List<JButton> l) {
		for (java.awt.Component h : c.getComponents())
			if (h instanceof JButton)
				l.add((JButton) h);
			else if (h instanceof java.awt.Container)
				botones((java.awt.Container) h, l);
	}

	@Test
	void archivoImprimirImprimeLaVistaActiva() throws Exception {
		capa("su");
		capa("sunp");
		ajustar();
		// The PostScript output goes to a temporary file, deleted in finally.
		java.io.File ps = java.io.File.createTempFile("zz8_vista", ".ps");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(ps)) {
			// Sends printing to a stream service that writes PostScript to out, taken from the
			// first factory found.
			ImpresoraFichero.servicio = javax.print.StreamPrintServiceFactory.lookupStreamPrintServiceFactories(javax.print.DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out);
			javax.swing.JMenu archivo = app.getJMenuBar().getMenu(0);
			assertEquals("Imprimir", archivo.getItem(5).getText());
			// Queued on the event thread because printing opens a chain of modal dialogs, which
			// the following calls answer in order.
			javax.swing.SwingUtilities.invokeLater(archivo.getItem(5)::doClick);
			pulsarBoton("Print", "Print");
			pulsarBoton("Page Setup", "OK");
			pulsarBoton("Ajustes Escala de Impresión", "Aceptar");
			pulsarBoton("Ajustes Escala de Impresión", "Cancelar");
			// Waits until no impresion window shows, so the file is complete before it is read.
			while (java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof impresion && w.isShowing()))
				Thread.sleep(100);
			String texto = new String(java.nio.file.Files.readAllBytes(ps.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
			assertTrue(texto.startsWith("%!PS-Adobe"));
			// Splitting with limit -1 keeps trailing empty parts, so parts minus one equals the
			// number of "showpage" occurrences.
			assertEquals(1, texto.split("showpage", -1).length - 1, "one page");
			assertTrue(texto.contains("colorimage"), "the map drawn on it");
		} finally {
			// Reset so later printing does not go to this stream.
			ImpresoraFichero.servicio = null;
			ps.delete();
		}
	}

	@Test
	void propiedadesDeLaVistaTituloYSistemaDeReferencia() throws Exception {
		// Menu 3 is Vista; item 1 opens the view properties.
		responder(app.getJMenuBar().getMenu(3).getItem(1)::doClick, VS_PropiedadesVista.class, d -> { // Vista > Propiedades de la Vista
			assertEquals("Vista 0", d.txtTitulo.getText());
			assertEquals("Nombre CRS:  ETRS89 / UTM zone 31N", d.lbCRS_Nombre.getText());
			d.txtTitulo.setText("Plano SU");
			d.txtCRS.setText("EPSG:23031");
			// Posting the field's action, as Enter does, refreshes the CRS name label before
			// Aplicar.
			d.txtCRS.postActionEvent();
			assertEquals("Nombre CRS:  ED50 / UTM zone 31N", d.lbCRS_Nombre.getText());
			d.btAplicar.doClick();
		});
		assertEquals("EPSG:23031", v.codigoCRS);
		assertEquals("Plano SU - EPSG:23031", v.getTitle());
		assertEquals(java.util.List.of("Plano SU"), app.gestorVistasVS.vVistas, "the views manager");
		// Vista > Información CRS, for any code
		responder(app.getJMenuBar().getMenu(3).getItem(3)::doClick, JDialog.class, d -> {
			FichasConsultasTest.buscar(d.getContentPane(), javax.swing.JTextField.class).setText("EPSG:4326");
			FichasConsultasTest.buscar(d.getContentPane(), JButton.class).doClick(); // OK
		});
		VS_InfoCRS info = ventana(VS_InfoCRS.class);
		assertEquals("Nombre CRS:  WGS 84", info.lbCRS_Nombre.getText());
		// an unknown code is reported, and no frame opens for it
		JDialog[] aviso = new JDialog[1];
		// A second thread waits for the error dialog titled "Información CRS", while responder
		// answers the code dialog on this one.
		Thread cierre = new Thread(() -> {
			try {
				aviso[0] = dialogo("Información CRS");
				CatalogoVistasTest.pausa(); // as responder does, before closing it
				aviso[0].dispose();
			} catch (Exception e) {
			}
		});
		cierre.start();
		responder(app.getJMenuBar().getMenu(3).getItem(3)::doClick, JDialog.class, d -> {
			FichasConsultasTest.buscar(d.getContentPane(), javax.swing.JTextField.class).setText("EPSG:1");
			FichasConsultasTest.buscar(d.getContentPane(), JButton.class).doClick();
		});
		cierre.join(15000);
		assertNotNull(aviso[0], "the unknown code is reported");
		// Only the frame opened for EPSG:4326 exists; EPSG:1 added none.
		assertEquals(1, java.util.Arrays.stream(((javax.swing.JDesktopPane) app.lc2).getAllFrames()).filter(f -> f instanceof VS_InfoCRS).count());
	}

	@Test
	void informacionEnUnPuntoVacioNoMuestraNada() throws Exception {
		capa("su");
		capa("sunp");
		ajustar();
		v.ventanaG.bSeleccion.doClick();
		// The point is east of su and south of sunp. The press runs on its own thread, so a list
		// shown there would not block the test.
		Thread t = new Thread(() -> pulsar(470500, 4380050));
		t.start();
		t.join(10000);
		assertFalse(t.isAlive(), "no list waits for an answer");
		assertTrue(java.util.Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JDialog && w.isShowing()));
		assertNull(ventana(VS_InfoFeature2.class));
	}
}
