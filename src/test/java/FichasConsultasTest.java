import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The planning frame's query windows, record cards and style dialog, on rows the test inserts. */
class FichasConsultasTest {
	Connection con;
	aplicacion app;

	@BeforeEach
	void datos() throws Exception {
		con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/Tutorial", "postgres", "");
		try (Statement s = con.createStatement()) {
			s.execute("delete from rustico; delete from sl_eq; delete from lineas_zonas; delete from texto_zonas");
			s.execute("insert into rustico (gid,the_geom) values (1, ST_GeomFromText('POLYGON((470000 4380000,470400 4380000,470400 4380300,470000 4380300,470000 4380000))',25831))");
			s.execute("insert into rustico (gid,the_geom) values (2, ST_GeomFromText('POLYGON((470500 4380000,470700 4380000,470700 4380200,470500 4380200,470500 4380000))',25831))");
			s.execute("insert into sl_eq (gid,the_geom) values (7, ST_GeomFromText('POLYGON((470100 4380050,470200 4380050,470200 4380150,470100 4380150,470100 4380050))',25831))");
		}
		app = new aplicacion();
		app.hacerAlgoThread.join();
	}

	@AfterEach
	void cerrar() throws Exception {
		app.dispose();
		con.close();
	}

	<T> T ventana(Class<T> clase) {
		for (JInternalFrame f : ((javax.swing.JDesktopPane) app.lc2).getAllFrames())
			if (clase.isInstance(f))
				return clase.cast(f);
		return null;
	}

	void menu(String texto) {
		JMenu herramientas = app.getJMenuBar().getMenu(2);
		for (int i = 0; i < herramientas.getItemCount(); i++)
			if (herramientas.getItem(i).getText().equals(texto))
				herramientas.getItem(i).doClick();
	}

	@Test
	void identificarYAceptarAbreLaFichaDeLaFila() throws Exception {
		aplicacion.CanvasUst c = app.ventanaG.canvas;
		c.opNavega = 5;
		MouseEvent e = PlanoPgouTest.raton(c, MouseEvent.MOUSE_PRESSED, 470150, 4380100);
		Thread t = new Thread(() -> c.mousePressed(e));
		t.start();
		while (c.elFrame == null || !c.elFrame.isShowing())
			Thread.sleep(50);
		c.elCombo.setSelectedIndex(1); // "sl_eq,  7"
		for (Component b : c.elFrame.getContentPane().getComponents())
			if (b instanceof JButton)
				((JButton) b).doClick();
		t.join(10000);
		fichaEQ ficha = ventana(fichaEQ.class);
		assertNotNull(ficha, "the card of sl_eq opens");
		assertEquals("Ficha sl_eq 7", ficha.getTitle());
	}

	@Test
	void laConsultaEscritaLlenaLaTablaDeLaVentana() throws Exception {
		menu("Consultas PGOU");
		ConsultasSQL q = ventana(ConsultasSQL.class);
		assertNotNull(q, "Herramientas opens the query window");
		q.tablas.setSelectedIndex(15); // Suelo Rustico
		q.textoCampos.setText("*");
		q.textoQuery.setText("gid=2");
		q.seleccionar();
		assertEquals(1, q.sorter.getRowCount());
		assertEquals(2, q.sorter.getValueAt(0, q.table.getColumnModel().getColumnIndex("gid")));
	}

	@Test
	void elDialogoDeEstiloCambiaElColorDibujado() throws Exception {
		ArbolSeleccionSIG arbol = app.arbolSIG;
		arbol._tree.setSelectionPath(new TreePath(arbol.nodes[5].getPath()));
		Thread t = new Thread(arbol::modificarEstilo);
		t.start();
		JDialog d = null;
		while (d == null) {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof dialogoModificarEstilo && w.isShowing())
					d = (JDialog) w;
			Thread.sleep(50);
		}
		dialogoModificarEstilo estilo = (dialogoModificarEstilo) d;
		estilo.colorFiltro = Color.green;
		estilo.btAplicar.doClick();
		t.join(10000);
		aplicacion.CanvasUst c = app.ventanaG.canvas;
		int i = c.lstTabla.indexOf("rustico");
		assertEquals(Color.green, c.lstColorRellenoReal.get(i));
	}

	@Test
	void laFuenteOdbcGeneralLeeLaBaseTutorial() throws Exception {
		Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		try (Connection odbc = DriverManager.getConnection("jdbc:odbc:general", "usuario", "clave");
				ResultSet rs = odbc.createStatement().executeQuery("select count(*) from rustico")) {
			rs.next();
			assertEquals(2, rs.getInt(1));
		}
	}

	/** JDBCAdapter's status codes and an empty result; TableSorter's order, reverse order and edits. */
	@Test
	void reglasDelAdaptadorYDelOrdenador() throws Exception {
		JDBCAdapter sinConexion = new JDBCAdapter("jdbc:postgresql://localhost:1/nada", "org.postgresql.Driver", "x", "y");
		assertEquals(1, sinConexion.executeQuery("select 1"));
		JDBCAdapter a = new JDBCAdapter("jdbc:postgresql://localhost:5432/Tutorial", "org.postgresql.Driver", "postgres", "");
		assertEquals(2, a.executeQuery("select nada from rustico"));
		assertEquals(0, a.executeQuery("select gid from rustico where gid<0"));
		assertEquals(0, a.getRowCount());
		assertEquals("gid", a.getColumnName(0));

		TableSorter s = new TableSorter();
		s.setModel(a);
		assertEquals(0, a.executeQuery("select gid from rustico union select 7"));
		s.sortByColumn(0, true);
		assertEquals(java.util.List.of(1, 2, 7), java.util.List.of(s.getValueAt(0, 0), s.getValueAt(1, 0), s.getValueAt(2, 0)));
		s.sortByColumn(0, false);
		assertEquals(7, s.getValueAt(0, 0));
		a.finalize();

		DefaultTableModel m = new DefaultTableModel(new Object[][] { { "b" }, { "a" } }, new Object[] { "n" });
		s.setModel(m);
		s.addColumnaEditable(0);
		s.sortByColumn(0, true);
		assertTrue(s.isCellEditable(0, 0));
		s.setValueAt("c", 0, 0); // row "a" in the sorted view
		assertEquals("c", m.getValueAt(1, 0));
	}
}
