/*
 * Exercises the catalogue tree of database connections and the main frame's map views against a
 * local PostgreSQL database. datos seeds one rustico and one sl_eq envelope and starts a fresh
 * aplicacion; cerrar disposes it. The static helpers are also used by CapasDatosTest: connecting
 * through the connection dialog, opening a view, finding tree nodes by layer name, testing map
 * pixels and answering file dialogs from another thread. The tests check the tree contents, the
 * lists of connections, the view manager's list and what the map draws.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The catalogue of connections and the map views of the main frame, on rows the test inserts. */
class CatalogoVistasTest {
	Connection con;
	aplicacion app;

	@BeforeEach
	void datos() throws Exception {
		con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/Tutorial", "postgres", "");
		try (Statement s = con.createStatement()) {
			// Both tables are emptied, so the map shows only the two envelopes inserted next.
			s.execute("delete from rustico; delete from sl_eq");
			// Covers x 470000 to 470400 and y 4380000 to 4380300.
			s.execute("insert into rustico (gid,the_geom) values (1, ST_MakeEnvelope(470000,4380000,470400,4380300,25831))");
			// A 100 m square inside rustico.
			s.execute("insert into sl_eq (gid,the_geom) values (7, ST_MakeEnvelope(470100,4380050,470200,4380150,25831))");
		}
		app = new aplicacion();
		app.hacerAlgoThread.join();
	}

	@AfterEach
	void cerrar() throws Exception {
		app.dispose();
		con.close();
	}

	void conectar() {
		conectar(app);
	}

	/** Catálogo > Conexión a Base de Datos to Tutorial, filled in and accepted as a user does. */
	static void conectar(aplicacion app) {
		conectar(app, "Tutorial");
	}

	static void conectar(aplicacion app, String base) {
		// The dialog is never shown. Its fields are filled, abrirConexion is called directly, and
		// then the dialog is disposed.
		VS_CatalogoConexionBD d = new VS_CatalogoConexionBD(app, false);
		d.txtDireccion.setText("localhost");
		d.txtPuerto.setText("5432");
		d.txtBaseDatos.setText(base);
		d.txtUsuario.setText("postgres");
		d.txtEsquema.setText("public");
		d.abrirConexion();
		d.dispose();
	}

	static List<String> nombres(DefaultMutableTreeNode raiz) {
		List<String> l = new ArrayList<>();
		// depthFirstEnumeration is postorder, so the root's own name comes last. Every node must
		// carry a CapasProyecto.
		for (Enumeration<?> e = raiz.depthFirstEnumeration(); e.hasMoreElements();)
			l.add(((CapasProyecto) ((DefaultMutableTreeNode) e.nextElement()).getUserObject()).nombreCapa);
		return l;
	}

	/**
	 * First match in that postorder, or null.
	 */
	static DefaultMutableTreeNode nodo(DefaultMutableTreeNode raiz, String nombre) {
		for (Enumeration<?> e = raiz.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (nombre.equals(((CapasProyecto) n.getUserObject()).nombreCapa))
				return n;
		}
		return null;
	}

	VS_VentanaVista nuevaVista() {
		return nuevaVista(app);
	}

	/** Vista > Añadir Nueva Vista. */
	static VS_VentanaVista nuevaVista(aplicacion app) {
		// Found by position, as the fourth menu and its first item. The new view is the last of
		// lstVentanasVista.
		JMenu vista = app.getJMenuBar().getMenu(3);
		vista.getItem(0).doClick();
		return app.lstVentanasVista.get(app.lstVentanasVista.size() - 1);
	}

	DefaultMutableTreeNode conexion() {
		return conexion(app);
	}

	/** The catalogue node of the first connection. */
	static DefaultMutableTreeNode conexion(aplicacion app) {
		// Child 0 of the root. With several connections, this is the first one listed.
		return (DefaultMutableTreeNode) ((DefaultMutableTreeNode) app.catalogoVS.tree.getModel().getRoot()).getChildAt(0);
	}

	/** Whether the view's map shows something other than white at the map point. */
	static boolean pintado(VS_VentanaVista v, double x, double y) {
		VS_CanvasMapa c = v.ventanaG.canvas;
		// Same world-to-pixel mapping as CapasDatosTest.color. Alpha is masked off, so only pure
		// white counts as not painted.
		return (c.i.getRGB((int) ((x - c.ejexMenor) / c.distanciaPixel), (int) ((c.ejeyMayor - y) / c.distanciaPixel)) & 0xffffff) != 0xffffff;
	}

	@Test
	void laConexionListaLasTablasConYSinGeometria() {
		conectar();
		List<String> n = nombres(conexion());
		assertTrue(n.contains("rustico") && n.contains("sl_eq"), "tables with geometry");
		assertTrue(n.contains("eccalles"), "a table without geometry");
		// tipoObjeto is 0 for a table without geometry.
		assertEquals(0, ((CapasProyecto) nodo(conexion(), "eccalles").getUserObject()).tipoObjeto);
		assertEquals(3, ((CapasProyecto) nodo(conexion(), "rustico").getUserObject()).tipoObjeto, "Polygon");
		assertEquals(1, app.numConexiones);
	}

	@Test
	void unaCapaArrastradaConElRatonDelCatalogoSeAnadeALaVista() throws Exception {
		conectar();
		VS_VentanaVista v = nuevaVista();
		javax.swing.JTree cat = app.catalogoVS.tree;
		javax.swing.tree.TreePath capa = new javax.swing.tree.TreePath(nodo(conexion(), "rustico").getPath());
		javax.swing.SwingUtilities.invokeAndWait(() -> cat.scrollPathToVisible(capa));
		// Drags from the centre of rustico's catalogue row to row 0 of the view tree.
		TreeTesterTest.arrastrar(TreeTesterTest.centroDeFila(cat, cat.getRowForPath(capa)), TreeTesterTest.centroDeFila(v.arbolVS.tree, 0));
		DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot();
		// The root, Capas, comes last in postorder.
		assertEquals(List.of("rustico", "Capas"), nombres(raiz));
	}

	@Test
	void elMenuDelCatalogoEsElDelNodoPulsadoConElBotonDerecho() throws Exception {
		conectar();
		javax.swing.JTree cat = app.catalogoVS.tree;
		javax.swing.tree.TreePath capa = new javax.swing.tree.TreePath(nodo(conexion(), "rustico").getPath());
		javax.swing.SwingUtilities.invokeAndWait(() -> cat.scrollPathToVisible(capa));
		java.util.function.Consumer<javax.swing.tree.TreePath> derecho = p -> {
			java.awt.Rectangle r = cat.getPathBounds(p);
			// A right-button press, marked as popup trigger and dispatched straight to the tree,
			// with no left click before it.
			cat.dispatchEvent(new java.awt.event.MouseEvent(cat, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK,
					r.x + 5, r.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
		};
		derecho.accept(capa);
		assertTrue(app.catalogoVS.popup.isVisible() && app.catalogoVS.mVerAtributos.isVisible(), "a table's items, with no left click before");
		assertFalse(app.catalogoVS.mBorrarConexion.isVisible());
		derecho.accept(new javax.swing.tree.TreePath(conexion().getPath()));
		assertTrue(app.catalogoVS.mBorrarConexion.isVisible() && !app.catalogoVS.mVerAtributos.isVisible(), "then the connection's");
	}

	@Test
	void lasVistasSeCreanActivanYBorranEnElGestor() {
		VS_VentanaVista v0 = nuevaVista(), v1 = nuevaVista();
		// Views are named in creation order, from Vista 0.
		assertEquals(List.of("Vista 0", "Vista 1"), app.gestorVistasVS.vVistas);
		assertSame(v1.arbolVS, app.arbolVS, "the new view is the active one");
		app.gestorVistasVS.activarVista(v0);
		assertSame(v0.arbolVS, app.arbolVS);
		assertSame(v0.matrizTopoVS, app.matrizTopoVS);
		app.gestorVistasVS.borrarVista(v0);
		assertEquals(List.of(v1), app.lstVentanasVista);
		assertEquals(List.of("Vista 1"), app.gestorVistasVS.vVistas);
		assertSame(v1.arbolVS, app.arbolVS, "the view left is the active one");
		// The close box also takes the view out of the manager's list.
		v1.doDefaultCloseAction(); // its close box
		assertEquals(List.of(), app.gestorVistasVS.vVistas);
	}

	@Test
	void unaCapaDelCatalogoSeDibujaYSeOcultaAlDesmarcarla() throws Exception {
		conectar();
		VS_VentanaVista v = nuevaVista();
		DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot();
		v.arbolVS.anadirCapaCatalogo((CapasProyecto) nodo(conexion(), "rustico").getUserObject(), raiz, 0);
		assertTrue(pintado(v, 470200, 4380150), "rustico 1 is drawn");
		assertTrue(app.txtEscala.getText().startsWith("1:"), app.txtEscala.getText());
		DefaultMutableTreeNode capa = (DefaultMutableTreeNode) raiz.getChildAt(0);
		v.arbolVS.tree.getCheckBoxTreeSelectionModel().removeSelectionPath(new javax.swing.tree.TreePath(capa.getPath()));
		assertFalse(pintado(v, 470200, 4380150), "unchecked, it is not drawn");
	}

	@Test
	void borrarUnaConexionQuitaSusCapasYLasListasSiguenALaPar() {
		conectar();
		VS_VentanaVista v = nuevaVista();
		DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot();
		v.arbolVS.anadirCapaCatalogo((CapasProyecto) nodo(conexion(), "sl_eq").getUserObject(), raiz, 0);
		app.catalogoVS.nodoSeleccionado = conexion();
		app.catalogoVS.borrarConexion();
		// Deleting the connection removed sl_eq from the view.
		assertEquals(0, raiz.getChildCount(), "its layers leave the views");
		conectar();
		VS_ServidorBD nueva = app.lstVServidorBD.get(app.lstVServidorBD.size() - 1);
		// The connection made after the delete is number 1, and its index in lstVServidorBD equals
		// that number.
		assertEquals(1, nueva.numConexion);
		assertSame(nueva, app.lstVServidorBD.get(nueva.numConexion));
		// Both lists stay as long as numConexiones.
		assertEquals(app.numConexiones, app.lstDataStores.size());
		assertEquals(app.numConexiones, app.lstVServidorBD.size());
		// refreshing it lists its tables again and reopens its store in the same place
		app.catalogoVS.nodoSeleccionado = conexion();
		app.catalogoVS.actualizarConexion();
		assertTrue(nombres(conexion()).contains("rustico"));
		// Slot 1 holds a store again after the refresh.
		assertNotNull(app.lstDataStores.get(1));
	}

	@Test
	void unaCapaCuyoFicheroNoSeAbreNoRompeLaVista() {
		VS_VentanaVista v = nuevaVista();
		// A path that does not exist still adds a connection, a store slot and a child in the
		// view.
		app.generarCapaShape(new Object[] { "no_existe/nada.shp" }, v);
		assertEquals(1, app.numConexiones);
		assertEquals(1, app.lstDataStores.size());
		assertEquals("nada.shp", app.capaEsquema.nombreCapa);
		assertEquals(1, ((DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot()).getChildCount());
	}

	/** A moment for a modal dialog just shown to start waiting, so that closing it is not lost. */
	static void pausa() {
		try {
			// Waits 300 ms. An interrupt only ends the wait early.
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}
	}

	/** Answers the next file dialog with the file, as a user does, also when it takes several. */
	static void elegirFichero(java.io.File f) {
		new Thread(() -> {
			// Up to 600 tries 100 ms apart, about a minute, for a showing dialog that holds a
			// JFileChooser.
			for (int k = 0; k < 600; k++) {
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w.isShowing() && w instanceof javax.swing.JDialog) {
						javax.swing.JFileChooser fc = FichasConsultasTest.buscar((java.awt.Container) w, javax.swing.JFileChooser.class);
						if (fc != null) {
							pausa();
							fc.setSelectedFile(f);
							// A multi-selection chooser reads the selected files, so that list is
							// set too.
							if (fc.isMultiSelectionEnabled())
								fc.setSelectedFiles(new java.io.File[] { f });
							// Approves as the chooser's approve button would.
							fc.approveSelection();
							// A hide that came before the dialog's modal loop began leaves that loop
							// waiting, and a dialog still being shown may show again; hiding it
							// again, once the loop has begun, ends it.
							for (int i = 0; i < 20 && (i < 2 || w.isShowing()); i++) {
								pausa();
								w.setVisible(false);
							}
							return;
						}
					}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	@Test
	void elModeloDelCatalogoSeGuardaYSeReabre() throws Exception {
		conectar();
		java.io.File f = java.io.File.createTempFile("modelo", ".bin");
		try {
			elegirFichero(f);
			// Each helper thread answers one dialog. The save and the later open each show a file
			// dialog, hence the two calls to elegirFichero.
			app.catalogoVS.guardarModelo();
			((DefaultMutableTreeNode) app.catalogoVS.tree.getModel().getRoot()).removeAllChildren();
			elegirFichero(f);
			app.catalogoVS.abrirModelo();
			// The reopened model lists the connection's tables again.
			assertTrue(nombres(conexion()).containsAll(List.of("rustico", "eccalles")));
		} finally {
			f.delete();
		}
	}
}
