/*
 * Fills the spatial tables with a few known shapes before each test, starts aplicacion and waits
 * for its loading thread. It then drives the canvas with synthetic mouse events or a reload, and
 * reads back which table rows the canvas holds. The last test drives PostgisLoader directly, with
 * boxes in both unit systems and with a filter.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The start of the planning frame against the local Tutorial database (db/setup.sh): aplicacion is
 * built as main builds it, and what its canvas holds after each load is read back.
 */
class PlanoPgouTest {
	static final String URL = "jdbc:postgresql://localhost:5432/Tutorial";
	Connection con;
	aplicacion app;

	@BeforeEach
	void datos() throws Exception {
		con = DriverManager.getConnection(URL, "postgres", "");
		try (Statement s = con.createStatement()) {
			// All four tables are emptied first, so only the rows inserted here can be loaded.
			s.execute("delete from rustico; delete from sl_eq; delete from lineas_zonas; delete from texto_zonas");
			// Rustico 1 spans x 470000–470400 and y 4380000–4380300, and rustico 2 spans x
			// 470500–470700 and y 4380000–4380200. sl_eq 7 sits inside rustico 1, and the line
			// runs just above it.
			s.execute("insert into rustico values (1, ST_GeomFromText('POLYGON((470000 4380000,470400 4380000,470400 4380300,470000 4380300,470000 4380000))',25831))");
			s.execute("insert into rustico values (2, ST_GeomFromText('POLYGON((470500 4380000,470700 4380000,470700 4380200,470500 4380200,470500 4380000))',25831))");
			s.execute("insert into sl_eq values (7, ST_GeomFromText('POLYGON((470100 4380050,470200 4380050,470200 4380150,470100 4380150,470100 4380050))',25831))");
			s.execute("insert into lineas_zonas values (3, ST_GeomFromText('LINESTRING(470000 4380350,470400 4380350)',25831))");
		}
	}

	@AfterEach
	void cerrar() throws Exception {
		if (app != null)
			app.dispose();
		con.close();
	}

	aplicacion arrancar() throws Exception {
		app = new aplicacion();
		// Joining hacerAlgoThread waits out the first load, so the canvas lists are complete when
		// read.
		app.hacerAlgoThread.join();
		return app;
	}

	/** "tabla:gid" of every element the canvas holds. */
	static TreeSet<String> cargados(aplicacion.CanvasUst c) {
		TreeSet<String> t = new TreeSet<>();
		// lstTabla and lstMslink are read as parallel lists: the same index names one element.
		for (int i = 0; i < c.lstTabla.size(); i++)
			t.add(c.lstTabla.get(i) + ":" + c.lstMslink.get(i));
		return t;
	}

	static MouseEvent raton(aplicacion.CanvasUst c, int id, double x, double y) {
		// Metres become hundredths, then pixels from the view's left and top edges. y is taken
		// down from ejeyMayor because screen y grows downward. With ejexMenor 47000000 and
		// distanciaPixel 100, x 470150 gives (47015000 − 47000000) / 100 = 150.
		int px = (int) Math.round((x * 100 - c.ejexMenor) / c.distanciaPixel);
		int py = (int) Math.round((c.ejeyMayor - y * 100) / c.distanciaPixel);
		return new MouseEvent(c, id, 0, InputEvent.BUTTON1_MASK, px, py, 1, false);
	}

	@Test
	void alArrancarCargaYDibujaLasCapasMarcadas() throws Exception {
		aplicacion.CanvasUst c = arrancar().ventanaG.canvas;
		assertEquals(new TreeSet<>(List.of("lineas_zonas:3", "rustico:1", "rustico:2", "sl_eq:7")), cargados(c));
		// vertices in hundredths of a metre, and the view fitted to them
		assertEquals(47000000, c.ejexMenor, 30000);
		assertTrue(c.ejexMayor >= 47070000);
		assertEquals(4, c.lst.size(), "all four are on screen");
	}

	@Test
	void zoomVentanaRecargaSoloLoQueCaeEnLaCaja() throws Exception {
		aplicacion.CanvasUst c = arrancar().ventanaG.canvas;
		c.opNavega = 2;
		// The box from (470480, 4380250) to (470720, 4379980) takes all of rustico 2. It misses
		// rustico 1, whose right edge is at 470400.
		c.mousePressed(raton(c, MouseEvent.MOUSE_PRESSED, 470480, 4380250));
		c.mouseReleased(raton(c, MouseEvent.MOUSE_RELEASED, 470720, 4379980));
		assertEquals(new TreeSet<>(List.of("rustico:2")), cargados(c));
		assertTrue(c.ejexMenor > 47040000, "the view is the new box");
	}

	@Test
	void unaCapaDesmarcadaNoSeCarga() throws Exception {
		arrancar();
		ArbolSeleccionSIG arbol = app.arbolPgou;
		arbol._tree.getCheckBoxTreeSelectionModel().removeSelectionPath(new TreePath(arbol.nodes[5].getPath()));
		assertFalse(arbol.nodes[5].isSelected());
		assertTrue(arbol.nodes[8].isSelected());
		// redibujarPostgres reloads from the database, and the unticked layer's rows no longer
		// come back.
		app.ventanaG.redibujarPostgres();
		assertEquals(new TreeSet<>(List.of("lineas_zonas:3", "sl_eq:7")), cargados(app.ventanaG.canvas));
	}

	@Test
	void laIdentificacionListaLosElementosBajoElPunto() throws Exception {
		aplicacion.CanvasUst c = arrancar().ventanaG.canvas;
		c.opNavega = 5;
		// The point lies inside rustico 1 and sl_eq 7, but in neither rustico 2 nor the line.
		MouseEvent e = raton(c, MouseEvent.MOUSE_PRESSED, 470150, 4380100);
		Thread t = new Thread(() -> c.mousePressed(e)); // the "Encontrados" dialog is modal
		t.start();
		long fin = System.currentTimeMillis() + 10000;
		// Polls up to ten seconds for the dialog. Disposing it afterwards lets the blocked
		// mousePressed return, so the join ends.
		while ((c.elFrame == null || !c.elFrame.isShowing()) && System.currentTimeMillis() < fin)
			Thread.sleep(50);
		List<Object> lista = new ArrayList<>();
		for (int i = 0; i < c.elCombo.getItemCount(); i++)
			lista.add(c.elCombo.getItemAt(i));
		c.elFrame.dispose();
		t.join(5000);
		assertEquals(List.of("rustico,  1", "sl_eq,  7"), lista);
	}

	/** The x100 integer corners of the planning canvas, metres with dividir100(false), and a filter. */
	@Test
	void reglasDelCargador() throws Exception {
		PostgisLoader l = new PostgisLoader(con);
		l.setPropiedades("Rustico", "rustico", null, null, 1, 0);
		// Corners in hundredths: x 470450–470750 m and y from 4380250 down to 4379950 m, so only
		// rustico 2 meets the box.
		l.pruebaConsultaGIS(con, "rustico", 47045000, 438025000, 47075000, 437995000);
		assertEquals(1, l.lstPoligonos.size());
		assertEquals(2, ((ConversorPoligonoPostgis) l.lstPoligonos.get(0)).gid);
		assertEquals(47045000, l.vx1, 1e-6);

		PostgisLoader m = new PostgisLoader(con);
		m.dividir100(false);
		m.setPropiedades("Rustico", "rustico", null, null, 1, 0);
		// In metres, the box 469990–470010 straddles the left edge of rustico 1 and reaches
		// nothing else.
		m.pruebaConsultaGIS(con, "rustico", 469990, 4380310, 470010, 4379990);
		assertEquals(1, m.lstPoligonos.size());
		assertEquals(1, ((ConversorPoligonoPostgis) m.lstPoligonos.get(0)).gid);

		PostgisLoader f = new PostgisLoader(con);
		f.setPropiedades(5, "Rustico", "rustico", "gid=2", null, null, new TipoGradiente(), 1, 0);
		// With every corner zero, the one row returned is the one the gid=2 filter picks.
		f.pruebaConsultaGIS(con, "rustico", 0, 0, 0, 0);
		assertEquals(1, f.lstPoligonos.size());
		assertEquals(2, ((ConversorPoligonoPostgis) f.lstPoligonos.get(0)).gid);
	}
}
