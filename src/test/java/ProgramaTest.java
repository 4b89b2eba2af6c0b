/*
 * Starts a fresh aplicacion against the local database before each test, with one porche and one
 * carencia row and no saved preferences file, and drives it through its menu items and toolbar
 * buttons as a user would. Modal dialogs opened by those clicks are answered by cuando. It must be
 * armed before the click, because doClick does not return while such a dialog is open. Menu items
 * are found by their translated text, buttons by accessible name, and components by class through
 * a recursive walk. The update check is answered by a local HTTP server reached as a proxy.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** The program-wide jobs of the main frame: language, projects, about, version check and news feeds. */
class ProgramaTest {
	Connection con;
	aplicacion app;
	/**
	 * Deleted before and after each test, so every aplicacion starts without a language or other
	 * preference saved by an earlier test.
	 */
	File pref = new File("config.pref");

	@BeforeEach
	void datos() throws Exception {
		con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/Tutorial", "postgres", "");
		try (Statement s = con.createStatement()) {
			s.execute("delete from porche; delete from carencia");
			// porche covers x 470000–470400 and y 4380000–4380300. carencia lies inside it at x
			// 470100–470200 and y 4380050–4380150.
			s.execute("insert into porche (gid,the_geom) values (1, ST_MakeEnvelope(470000,4380000,470400,4380300,25831))");
			s.execute("insert into carencia (gid,the_geom) values (2, ST_MakeEnvelope(470100,4380050,470200,4380150,25831))");
		}
		pref.delete();
		app = new aplicacion();
		app.hacerAlgoThread.join();
	}

	@AfterEach
	void cerrar() throws Exception {
		app.dispose();
		pref.delete();
		try (Statement s = con.createStatement()) {
			s.execute("delete from porche; delete from carencia");
		}
		con.close();
	}

	/** The main-menu item with the text of that bundle key. */
	static JMenuItem item(aplicacion app, String clave) {
		// Matching on the bundle's text makes the search follow the language in use. The result is
		// null when no item carries that text.
		String texto = app.resourceBundle.getString(clave);
		for (int m = 0; m < app.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = app.getJMenuBar().getMenu(m);
			// getItem gives null for separators, so those are skipped.
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i) != null && texto.equals(menu.getItem(i).getText()))
					return menu.getItem(i);
		}
		return null;
	}

	/** The toolbar button with that accessible name. */
	static JButton boton(aplicacion app, String nombre) {
		List<JButton> l = new ArrayList<>();
		todos(app.getContentPane(), JButton.class, l);
		for (JButton b : l)
			if (nombre.equals(b.getAccessibleContext().getAccessibleName()))
				return b;
		return null;
	}

	static <T> void todos(Container c, Class<T> clase, List<T> l) {
		// Depth first: a component that matches is added and, if it is a container, still
		// searched, so nested matches are found too.
		for (Component h : c.getComponents()) {
			if (clase.isInstance(h))
				l.add(clase.cast(h));
			if (h instanceof Container)
				todos((Container) h, clase, l);
		}
	}

	/** Once a window of that class (or holding such a component) shows, runs the action on it, as a user would. */
	static <T> void cuando(Class<T> clase, Consumer<T> accion) {
		// Polls the showing windows every 100 ms, up to 150 times (about 15 s), on its own thread
		// so the caller can go on to the blocking click. On the first match the action runs once
		// on the event thread and polling stops. If nothing shows in time, or the thread is
		// interrupted, it ends without running the action.
		new Thread(() -> {
			for (int k = 0; k < 150; k++) {
				for (Window w : Window.getWindows())
					if (w.isShowing()) {
						T t = clase.isInstance(w) ? clase.cast(w) : FichasConsultasTest.buscar(w, clase);
						if (t != null) {
							SwingUtilities.invokeLater(() -> accion.accept(t));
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

	static List<String> textos(Container c) {
		List<JLabel> l = new ArrayList<>();
		todos(c, JLabel.class, l);
		List<String> t = new ArrayList<>();
		for (JLabel x : l)
			t.add(x.getText());
		return t;
	}

	@Test
	void elIdiomaElegidoRotulaElProgramaYSeLeeAlArrancar() throws Exception {
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
		// Armed before the click, since the preferences dialog keeps doClick from returning until
		// it closes.
		cuando(VS_Preferencias.class, p -> {
			p.panelIdiomas.rbIngles.setSelected(true);
			p.btAplicar.doClick();
		});
		item(app, "menu.pref").doClick();
		assertEquals("File", app.getJMenuBar().getMenu(0).getText());
		assertEquals("Catalog", ((CapasProyecto) ((DefaultMutableTreeNode) app.catalogoVS.tree.getModel().getRoot()).getUserObject()).nombreCapa);
		// Applying the language also retranslates views already open, not just the main frame.
		assertEquals("Print", v.ventanaG.canvas.mImprimir.getText(), "the open view");
		// A second frame reads the choice back from the config.pref the first one saved.
		aplicacion otra = new aplicacion();
		try {
			otra.hacerAlgoThread.join();
			assertEquals("en", otra.language);
			assertEquals("File", otra.getJMenuBar().getMenu(0).getText());
		} finally {
			otra.dispose();
		}
	}

	@Test
	void unaClaveQueFaltaEnUnIdiomaNoImpideAbrirSusVentanas() {
		for (String idioma : new String[] { "es", "en", "ca", "it", "fr", "de", "pt" }) {
			app.language = idioma;
			// Each language's bundle is loaded and applied directly, then a view is opened to show
			// its windows still build.
			app.resourceBundle = java.util.ResourceBundle.getBundle("MyResourceBundle", new java.util.Locale(idioma, app.country));
			app.traducirIdioma();
			VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
			assertNotNull(v.ventanaG.canvas.mImprimir.getText(), idioma);
		}
		// _pt has no menu.version: the Spanish text of the base bundle stands in
		assertEquals("Comprobar actualización", app.getJMenuBar().getMenu(5).getItem(1).getText());
	}

	@Test
	void unProyectoGuardadoSeReabreConSusConexionesYVistas() throws Exception {
		CatalogoVistasTest.conectar(app);
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
		DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot();
		v.arbolVS.anadirCapaCatalogo((CapasProyecto) CatalogoVistasTest.nodo(CatalogoVistasTest.conexion(app), "porche").getUserObject(), raiz, 0);
		v.arbolVS.anadirCapaCatalogo((CapasProyecto) CatalogoVistasTest.nodo(CatalogoVistasTest.conexion(app), "carencia").getUserObject(), raiz, 1);
		v.modeloTopo.colocarCapa((CapasProyecto) ((DefaultMutableTreeNode) raiz.getChildAt(0)).getUserObject(), v.modeloTopo.raiz);
		v.setBounds(new Rectangle(120, 70, 700, 480));
		v.titulo = "Porches";
		// select the porche polygon as the select tool does (mode 7, a click on it)
		VS_CanvasMapa c = v.ventanaG.canvas;
		// Unlike the planning canvas, this canvas is fed metres: the pixel is (metres − ejexMenor)
		// / distanciaPixel. The point (470050, 4380250) lies in porche but outside carencia.
		c.opNavega = 7;
		c.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, (int) ((470050 - c.ejexMenor) / c.distanciaPixel),
				(int) ((c.ejeyMayor - 4380250) / c.distanciaPixel), 1, false, MouseEvent.BUTTON1));
		assertEquals(1, v.selecFeatures.lstFeatureID.size());
		String seleccionado = (String) v.selecFeatures.lstFeatureID.get(0);
		// elegirFichero is called before each button, so the save and the open dialogs both get
		// this file.
		File f = File.createTempFile("proyecto", ".vsg");
		try {
			CatalogoVistasTest.elegirFichero(f);
			boton(app, "guardar").doClick();
			item(app, "menu.cerrarProyecto").doClick();
			// Closing the project must leave no views, connections or catalog entries, so
			// everything checked afterwards can only come from the file.
			assertEquals(0, app.lstVentanasVista.size());
			assertEquals(0, app.numConexiones);
			assertEquals(0, ((DefaultMutableTreeNode) app.catalogoVS.tree.getModel().getRoot()).getChildCount());
			CatalogoVistasTest.elegirFichero(f);
			boton(app, "open").doClick();
		} finally {
			f.delete();
		}
		assertEquals(1, app.numConexiones);
		assertNotNull(app.lstDataStores.get(0), "the connection is open again");
		assertTrue(CatalogoVistasTest.nombres(CatalogoVistasTest.conexion(app)).contains("porche"));
		assertEquals(1, app.lstVentanasVista.size());
		v = app.lstVentanasVista.get(0);
		assertEquals(List.of("Porches"), app.gestorVistasVS.vVistas);
		assertEquals("Porches - EPSG:25831", v.getTitle());
		assertEquals(new Rectangle(120, 70, 700, 480), v.getBounds());
		DefaultMutableTreeNode r = (DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot();
		assertEquals("porche", ((CapasProyecto) ((DefaultMutableTreeNode) r.getChildAt(0)).getUserObject()).nombreCapa);
		assertEquals("carencia", ((CapasProyecto) ((DefaultMutableTreeNode) r.getChildAt(1)).getUserObject()).nombreCapa);
		assertEquals(2, v.arbolVS.numNodos);
		// The topology model must hold the very layer object of the view, not an equal one.
		assertSame(((DefaultMutableTreeNode) r.getChildAt(0)).getUserObject(), ((DefaultMutableTreeNode) v.modeloTopo.raiz.getChildAt(0)).getUserObject(),
				"the topology model holds the view's own layer");
		assertEquals(2, v.matrizTopoVS.listaCapasA.size());
		// The selection is kept in the project and comes back as the same feature ID.
		assertEquals(List.of(seleccionado), v.selecFeatures.lstFeatureID);
		// One point lies in porche outside carencia, the other inside carencia.
		assertTrue(CatalogoVistasTest.pintado(v, 470350, 4380020), "porche is drawn");
		assertTrue(CatalogoVistasTest.pintado(v, 470150, 4380100), "carencia is drawn");
	}

	/** A local stand-in for the update server: every request, whatever its host, gets the bytes of the version. */
	static HttpServer servidor(byte[][] respuesta) throws Exception {
		// Port 0 lets the system pick a free port. The handler reads respuesta[0] on each request,
		// so a test can swap the reply between checks.
		HttpServer s = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		s.createContext("/", x -> {
			x.sendResponseHeaders(200, respuesta[0].length);
			x.getResponseBody().write(respuesta[0]);
			x.close();
		});
		s.start();
		return s;
	}

	/** Ayuda > Comprobar actualización; the texts the dialog shows. */
	List<String> comprobar() {
		List<String> vistos = new ArrayList<>();
		cuando(VS_ComprobarVersion.class, d -> {
			// Label and button texts are gathered, then the dialog is disposed, which lets the
			// menu click return.
			vistos.addAll(textos(d.getContentPane()));
			List<JButton> b = new ArrayList<>();
			todos(d.getContentPane(), JButton.class, b);
			for (JButton x : b)
				vistos.add(x.getText());
			d.dispose();
		});
		item(app, "menu.version").doClick();
		return vistos;
	}

	@Test
	void laComprobacionDeVersionOfreceLaMasNuevaYNadaSiSonIguales() throws Exception {
		VS_Version nueva = new VS_Version();
		nueva.version = "Beta 1.0";
		nueva.fecha = new java.util.GregorianCalendar(2031, java.util.Calendar.DECEMBER, 23).getTime();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The server's reply is this VS_Version written with ObjectOutputStream.
		try (ObjectOutputStream o = new ObjectOutputStream(b)) {
			o.writeObject(nueva);
		}
		byte[][] respuesta = { b.toByteArray() };
		HttpServer s = servidor(respuesta);
		// updates.example is reached through the local server, as through a proxy
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + s.getAddress().getPort());
		try {
			List<String> vistos = comprobar();
			assertTrue(vistos.contains("Existe una versión más actualizada!!"), vistos.toString());
			assertTrue(vistos.contains("Versión: Beta 1.0"), vistos.toString());
			// The date is shown day-month-year at the end of a label.
			assertTrue(vistos.stream().anyMatch(t -> t.endsWith("23-12-2031")), "day-month-year: " + vistos);
			assertTrue(vistos.contains("Descargar"), vistos.toString());
			// Replying with the bytes of vscenegis.vrs gives a version equal to the running one,
			// so no download button is offered.
			respuesta[0] = Files.readAllBytes(new File("vscenegis.vrs").toPath());
			vistos = comprobar();
			assertTrue(vistos.contains("Estas ejecutando la última versión!!"), vistos.toString());
			assertTrue(vistos.contains("Versión: Alpha 0.9.2"), vistos.toString());
			assertFalse(vistos.contains("Descargar"), vistos.toString());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			s.stop(0);
		}
	}

	@Test
	void lasNoticiasMuestranLasEntradasDeUnaFuente() throws Exception {
		File rss = File.createTempFile("noticias", ".xml");
		try {
			Files.writeString(rss.toPath(), "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Noticias</title>"
					+ "<link>http://www.proyecto-sig.example</link><description>Noticias</description>"
					+ "<item><title>Primera</title><link>http://www.proyecto-sig.example/1</link><description>Texto uno</description></item>"
					+ "<item><title>Segunda</title><link>http://www.proyecto-sig.example/2</link><description>Texto dos</description></item>"
					+ "</channel></rss>");
			// The feeds item asks for an address in an input dialog. Setting the input and then
			// the value OK closes that dialog as accepted.
			cuando(JOptionPane.class, p -> {
				p.setInputValue(rss.toURI().toString());
				p.setValue(JOptionPane.OK_OPTION);
			});
			item(app, "menu.feeds").doClick();
		} finally {
			// The feed is read during the click, so the file can go once doClick returns.
			rss.delete();
		}
		VS_feed feed = FichasConsultasTest.buscar(app.lc2, VS_feed.class);
		assertNotNull(feed);
		// lbMax counts the two items. bAdelante moves to the next one, and lbActual counts from 1.
		assertEquals("2", feed.lbMax.getText());
		assertEquals("Primera", feed.btLink.getText());
		assertTrue(feed.editor.getText().contains("Texto uno"));
		feed.bAdelante.doClick();
		assertEquals("Segunda", feed.btLink.getText());
		assertEquals("2", feed.lbActual.getText());
	}

	@Test
	void acercaDeMuestraLaWebDelProyectoComoEnlace() throws Exception {
		File pagina = File.createTempFile("pagina", ".html");
		// The lists let the event-thread action hand values back to the test, since a lambda can
		// capture only effectively final variables.
		List<javax.swing.JEditorPane> panel = new ArrayList<>();
		List<String> enlace = new ArrayList<>();
		try {
			Files.writeString(pagina.toPath(), "<html><body>pagina local</body></html>");
			// the dialog shows the project's web as a link; a click on a link (here one to a local page) goes to HyperlinkHandler
			cuando(VS_AcercaDe.class, d -> {
				enlace.add(d.pane.getText());
				panel.add(d.pane);
				// the image painted over the dialog's parts lets them show through
				java.awt.image.BufferedImage encima = new java.awt.image.BufferedImage(500, 500, java.awt.image.BufferedImage.TYPE_INT_ARGB);
				encima.getGraphics().drawImage(d.fondo.getImage(), 0, 0, null);
				// >>> 24 moves the alpha byte of the ARGB pixel to the low end.
				enlace.add("alfa " + (encima.getRGB(250, 250) >>> 24));
				try {
					// Firing an ACTIVATED event with the local file's URL acts as a click on a
					// link.
					d.pane.fireHyperlinkUpdate(new HyperlinkEvent(d.pane, HyperlinkEvent.EventType.ACTIVATED, pagina.toURI().toURL()));
				} catch (java.net.MalformedURLException e) {
				}
				// Closing with btAplicar lets the menu click return.
				d.btAplicar.doClick();
			});
			item(app, "menu.acercaDe").doClick();
			assertTrue(enlace.get(0).contains("href=\"http://www.proyecto-sig.example\""), enlace.get(0));
			assertEquals("alfa 0", enlace.get(1));
			// The page can arrive after the handler returns, so the text is polled for up to five
			// seconds.
			for (int k = 0; k < 50 && !panel.get(0).getText().contains("pagina local"); k++)
				Thread.sleep(100);
			assertTrue(panel.get(0).getText().contains("pagina local"), panel.get(0).getText());
		} finally {
			pagina.delete();
		}
	}
}
