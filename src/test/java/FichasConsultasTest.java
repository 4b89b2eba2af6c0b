/*
 * Integration tests that run the planning application's Swing frame against a local PostGIS
 * database and check what its query windows, record cards and style dialog show or load on the
 * map. Before each test, datos empties every table in TABLAS and inserts a small set of rows in
 * SRID 25831, with the rows meant to stay out of reach placed at APARTE. It then builds aplicacion
 * and waits for its hacerAlgoThread; cerrar disposes the frame and empties the tables again. The
 * helpers find internal frames by class, search component trees, read table columns, click
 * Herramientas items by text and capture painted strings through DebugGraphics. Actions that block
 * are started on their own thread, and the test polls the window list until the expected window
 * shows, then joins with a timeout.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DebugGraphics;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

import com.sun.pdfview.PDFViewer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The planning frame's query windows, record cards and style dialog, on rows the test inserts. */
class FichasConsultasTest {
	/**
	 * Opened in datos for each test, used for the inserts and the extra rows some tests add, and
	 * closed in cerrar after the tables are emptied.
	 */
	Connection con;
	/**
	 * Built only after the rows are in, so whatever the frame reads while starting up already sees
	 * them.
	 */
	aplicacion app;

	/** The tables these tests fill; emptied before and after each test, so other tests start clean. */
	static final String TABLAS = "rustico sl_eq lineas_zonas texto_zonas eccalles ordenacion ue zonaest sl_el_pbl zonas api planeamiento sup"
			+ " parcelas hojdb1 gis_expedients_geom gis_tipus_expedients urbult_10_2010 pa_exp pc_exp gis_tramits gis_documents gis_tramits_geom exp_parcelas_npostal";
	/** A square away from sl_eq 7 and from the UE, for the ? of ST_GeomFromText(?,25831). */
	static final String APARTE = "POLYGON((470600 4380000,470650 4380000,470650 4380050,470600 4380050,470600 4380000))";

	/** Runs the SQL with its ? marks set to the values, in order; the first column of its first row, if it gives rows. */
	static String sql(Connection c, String sql, Object... valores) throws Exception {
		// The values are bound with setObject at one-based positions, so the first value fills the
		// first ? mark.
		try (java.sql.PreparedStatement p = c.prepareStatement(sql)) {
			for (int i = 0; i < valores.length; i++)
				p.setObject(i + 1, valores[i]);
			// execute gives false for an insert or update, which therefore returns null rather
			// than a row.
			if (!p.execute())
				return null;
			try (ResultSet r = p.getResultSet()) {
				// Only the first column of the first row is read; a query with no rows also gives
				// null.
				return r.next() ? r.getString(1) : null;
			}
		}
	}

	/**
	 * Deletes every row of each table named in TABLAS, split on single spaces; a failing delete
	 * throws and leaves the later tables untouched.
	 */
	void borrar() throws Exception {
		try (Statement s = con.createStatement()) {
			for (String t : TABLAS.split(" "))
				s.execute("delete from " + t);
		}
	}

	@BeforeEach
	void datos() throws Exception {
		// The URL, user and empty password are fixed, so a PostgreSQL server with the PostGIS
		// functions must be listening on localhost:5432.
		con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/Tutorial", "postgres", "");
		// Emptied first as well, so rows left by a test that stopped before cerrar don't double
		// the fixture.
		borrar();
		try (Statement s = con.createStatement()) {
			// rustico 1 spans 470000-470400 by 4380000-4380300, so it holds the clicked point
			// (470150,4380100), sl_eq 7 and trámite drawing 41.
			s.execute("insert into rustico (gid,the_geom) values (1, ST_GeomFromText('POLYGON((470000 4380000,470400 4380000,470400 4380300,470000 4380300,470000 4380000))',25831))");
			// rustico 2 spans 470500-470700 by 4380000-4380200 and so holds the APARTE square
			// (470600-470650 by 4380000-4380050); zooming to it reaches every row placed at
			// APARTE.
			s.execute("insert into rustico (gid,the_geom) values (2, ST_GeomFromText('POLYGON((470500 4380000,470700 4380000,470700 4380200,470500 4380200,470500 4380000))',25831))");
			// A 100 x 100 m square; its 1234 is the area the UE report counts as ceded facility,
			// EC0007 joins eccalles, EQ0a joins ordenacion, and API-00001 and UE-00001 tie it to
			// the api and ue rows.
			s.execute("insert into sl_eq values (7, ST_GeomFromText('POLYGON((470100 4380050,470200 4380050,470200 4380150,470100 4380150,470100 4380050))',25831),"
					+ " 'EQ-7','EC0007','Escola Nova',5,'Zona cinc',1234,1.5,'PUBLIC','DOCENT','EQ0a','API-00001','PGOU','-','URBA','LOCAL','AMB','UE-00001','L','1','Cap')");
			// Two statements in one execute string, separated by a semicolon; the ordenacion row
			// carries the '12' that matches art12.pdf in the PDF test.
			s.execute("insert into eccalles values ('EC0007','Carrer Major'); insert into ordenacion values ('EQ0a','12','EQUIPAMENTS','TOTES','AV',1,0,0)");
			// the UE holding sl_eq 7, a public open space of 2000 m2 and a zone of 10000 m2
			s.execute("insert into ue values (3, ST_MakeEnvelope(470050,4380000,470250,4380200,25831), 'UE-00001',40000,'Son Test','5','UE de prova','1:1000','PA','PD','COMP','1','Cap','-','-','-','-')");
			// The 10000 m2 zone R3 belongs to UE-00001 and becomes the report's totlucrativo.
			s.execute("insert into zonaest values ('5','Zona estadistica 5'); insert into zonas values ('R3',10000,'UE-00001',0,1.2)");
			// 470060-470090 lies west of sl_eq 7's 470100 edge, so this open space is in the UE
			// but is not crossed by sl_eq 7.
			s.execute("insert into sl_el_pbl (gid,the_geom,identif,codigo,superficie,domini,codigo_ue) values (8, ST_MakeEnvelope(470060,4380010,470090,4380040,25831),'EL-8','EL0008',2000,'PUBLIC','UE-00001')");
			// Its codigo API-00001 is the plan named by sl_eq 7 and by planeamiento below, which
			// is how the API card finds both.
			s.execute("insert into api (gid,the_geom,mslink,codigo,situacion,c_zona,codigo_ue,superficie,planos,numvivmax,numhabmax)"
					+ " values (4, ST_MakeEnvelope(470300,4380000,470350,4380050,25831),4,'API-00001','Sa Riera','5','*','2500','P-12',10,30)");
			s.execute("insert into planeamiento values ('API-00001','Pla especial','20010101','20010202','PB','1')");
			// Sent through sql so that APARTE fills the ? of ST_GeomFromText.
			sql(con, "insert into sup values (5, ST_GeomFromText(?,25831), 'SUP-0005','Son Ferriol','5','z5','Sector de prova','1:2000','P-3',"
					+ " 5000,100,200,300,400,500,600,700,800,900,1000,'Cap','10','2000','0.75')", APARTE);
			// parcels and expedientes: one of each crosses sl_eq 7, the other lies apart
			sql(con, "insert into parcelas values (1, ST_MakeEnvelope(470150,4380100,470250,4380200,25831),'PAR-A'), (2, ST_GeomFromText(?,25831),'PAR-B')", APARTE);
			// Expediente 11 (470120-470180 by 4380060-4380120) lies inside sl_eq 7 and rustico 1;
			// expediente 12 sits at APARTE.
			sql(con, "insert into gis_expedients_geom (gid,the_geom,tipexp,codexp,asunto) values (11, ST_MakeEnvelope(470120,4380060,470180,4380120,25831),'CN','2010/1','Obra nova'),"
					+ " (12, ST_GeomFromText(?,25831),'CN','2010/2','Lluny')", APARTE);
			s.execute("insert into gis_tipus_expedients values ('CN','Obra major')");
			sql(con, "insert into urbult_10_2010 (tipo_exp,codigo_exp,gid,the_geom) values ('BI','U-15',15, ST_GeomFromText(?,25831))", APARTE);
			sql(con, "insert into pa_exp (gid,the_geom,tipo_exp,codigo_exp,ano,exp,subexp,titol) values (13, ST_GeomFromText(?,25831),'PA','PA-13','2005','12','01','Modificacio PGOU')", APARTE);
			sql(con, "insert into pc_exp (gid,the_geom,tipo_exp,codigo_exp,j_titulo) values (14, ST_GeomFromText(?,25831),'PC','PC-14','Pla parcial')", APARTE);
			// Trámite T1, gid 21, belongs to expediente CN 2010/1, the one that crosses sl_eq 7.
			s.execute("insert into gis_tramits (tipexp,codexp,gid,cladoc,tramit,fechor) values ('CN','2010/1',21,'D1','T1','20100105')");
			// Document 31 shares trámite 21's expediente and D1, which is how the document card
			// lists one trámite.
			s.execute("insert into gis_documents (gid,tipexp,codexp,cladoc,extdoc) values (31,'CN','2010/1','D1','Projecte basic')");
			// Drawing 41 repeats expediente 11's envelope and so holds the clicked point; drawing
			// 42, of trámite T2, sits at APARTE inside rustico 2.
			sql(con, "insert into gis_tramits_geom values (41, ST_MakeEnvelope(470120,4380060,470180,4380120,25831),'CN','2010/1','T1'),"
					+ " (42, ST_GeomFromText(?,25831),'CN','2010/2','T2')", APARTE);
		}
		app = new aplicacion();
		// Blocks until the frame's startup thread ends, so no test touches the frame while it is
		// still loading.
		app.hacerAlgoThread.join();
	}

	@AfterEach
	void cerrar() throws Exception {
		// Disposed before the rows go, so the frame does not read tables that are being emptied.
		app.dispose();
		borrar();
		con.close();
	}

	<T> T ventana(Class<T> clase) {
		// The first internal frame on the desktop lc2 that is an instance of the class, in
		// getAllFrames order; null when there is none.
		for (JInternalFrame f : ((javax.swing.JDesktopPane) app.lc2).getAllFrames())
			if (clase.isInstance(f))
				return clase.cast(f);
		return null;
	}

	/** The strings the component draws when painted, in order. */
	static List<String> pintado(JComponent c) throws Exception {
		// Gathers the DebugGraphics log, which goes to a static stream shared by every
		// DebugGraphics.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Painting runs on the event thread and invokeAndWait returns only once it is done, so the
		// log is complete before it is parsed.
		SwingUtilities.invokeAndWait(() -> {
			DebugGraphics.setLogStream(new PrintStream(log));
			// Draws onto an off-screen 800 x 600 image, so nothing appears on screen and only the
			// log is read.
			DebugGraphics g = new DebugGraphics(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics());
			g.setDebugOptions(DebugGraphics.LOG_OPTION);
			c.paint(g);
		});
		List<String> textos = new ArrayList<>();
		// A line such as Drawing string: "Sa Riera" at: ... gives Sa Riera, the text between the
		// first double quote and the last " at:.
		for (String l : log.toString().split("\n"))
			if (l.contains("Drawing string: \""))
				textos.add(l.substring(l.indexOf('"') + 1, l.lastIndexOf("\" at:")));
		return textos;
	}

	static <T> T buscar(Container c, Class<T> clase) {
		// Depth-first in child order: a child is checked before its own descendants, and the first
		// match anywhere wins.
		for (Component h : c.getComponents()) {
			T t = clase.isInstance(h) ? clase.cast(h) : h instanceof Container ? buscar((Container) h, clase) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	static List<Object> columna(JTable t, int col) {
		List<Object> l = new ArrayList<>();
		// Reads through the table, so the values come in view order, after any sorting.
		for (int i = 0; i < t.getRowCount(); i++)
			l.add(t.getValueAt(i, col));
		return l;
	}

	void menu(String texto) {
		// The fifth menu on the bar is taken to be Herramientas; each of its items whose text
		// equals the argument is clicked, and with no match nothing happens.
		JMenu herramientas = app.getJMenuBar().getMenu(4);
		for (int i = 0; i < herramientas.getItemCount(); i++)
			if (herramientas.getItem(i).getText().equals(texto))
				herramientas.getItem(i).doClick();
	}

	/** Herramientas > Consultas Trámites, with the rows of trámite T1 selected. */
	ConsultasSQLTramites tramitesT1() {
		menu("Consultas Trámites");
		ConsultasSQLTramites q = ventana(ConsultasSQLTramites.class);
		// The condition is the WHERE text of the trámite query, so only rows of T1 are selected.
		q.textoQuery.setText("tramit='T1'");
		q.seleccionButton.doClick();
		return q;
	}

	/** Identify, choose an element of "Encontrados", Aceptar: a planning table, a table with no card of its own, a trámite's drawing. */
	@Test
	void identificarYAceptarAbreLaFichaDeLaFila() throws Exception {
		// Adds the selected trámites' drawings as a map layer, which is what makes drawing 41 one
		// of the elements found.
		tramitesT1().capaButton.doClick(); // the trámites' drawn geometry as a layer
		aplicacion.CanvasUst c = app.ventanaG.canvas;
		// opNavega is set to 5 before the presses; the loop below relies on mousePressed then
		// showing elFrame.
		c.opNavega = 5;
		for (String elemento : List.of("sl_eq,  7", "rustico,  1", "gis_tramits_geom,  41")) {
			// (470150,4380100) lies inside sl_eq 7, rustico 1 and drawing 41, so all three are
			// among the elements found.
			MouseEvent e = PlanoPgouTest.raton(c, MouseEvent.MOUSE_PRESSED, 470150, 4380100);
			// The press runs on its own thread because it stays in progress while elFrame is
			// shown, and the test thread has to answer that frame.
			Thread t = new Thread(() -> c.mousePressed(e));
			t.start();
			// Polls every 50 ms with no time limit; checking isShowing means a frame left hidden
			// by the previous pass is not mistaken for the new one.
			while (c.elFrame == null || !c.elFrame.isShowing())
				Thread.sleep(50);
			// Items read table name, a comma, two spaces and the gid.
			c.elCombo.setSelectedItem(elemento);
			// Clicks each button sitting directly on the content pane, which answers the frame
			// with the chosen element.
			for (Component b : c.elFrame.getContentPane().getComponents())
				if (b instanceof JButton)
					((JButton) b).doClick();
			// Waits up to 10 s for the press to finish; a thread still running after that does not
			// fail the test by itself.
			t.join(10000);
		}
		assertEquals("Ficha sl_eq 7", ventana(fichaEQ.class).getTitle());
		VS_FichaCapa capa = ventana(VS_FichaCapa.class);
		assertEquals("Ficha rustico 1", capa.getTitle());
		// rustico has no card of its own, so the generic card lists column names in column 0 and
		// their values in column 1: gid and the_geom, with gid 1.
		assertEquals(List.of("gid", "the_geom"), columna(capa.tableTramites, 0));
		assertEquals(1, capa.tableTramites.getValueAt(0, 1));
		assertEquals("D1", ventana(fichaTramites.class).txtDocumento.getText(), "the drawing shows its trámite, gis_tramits 21");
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
		// Reads through sorter, so the count is the rows the window shows: only rustico 2 meets
		// gid=2.
		assertEquals(1, q.sorter.getRowCount());
		// The gid column is found by header name, so the assertion holds whatever the columns'
		// order.
		assertEquals(2, q.sorter.getValueAt(0, q.table.getColumnModel().getColumnIndex("gid")));
	}

	@Test
	void elDialogoDeEstiloCambiaElColorDibujado() throws Exception {
		ArbolSeleccionSIG arbol = app.arbolSIG;
		// The node at index 5 is selected; the assertion at the end reads back rustico's fill
		// colour.
		arbol._tree.setSelectionPath(new TreePath(arbol.nodes[5].getPath()));
		// modificarEstilo runs off the test thread so that the test thread stays free to find and
		// drive the dialog while the call is in progress.
		Thread t = new Thread(arbol::modificarEstilo);
		t.start();
		JDialog d = null;
		// Polls all windows every 50 ms, with no time limit, until the style dialog shows.
		while (d == null) {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof dialogoModificarEstilo && w.isShowing())
					d = (JDialog) w;
			Thread.sleep(50);
		}
		dialogoModificarEstilo estilo = (dialogoModificarEstilo) d;
		// The field is set directly, in place of choosing a colour in a chooser.
		estilo.colorFiltro = Color.green;
		estilo.btAplicar.doClick();
		t.join(10000);
		aplicacion.CanvasUst c = app.ventanaG.canvas;
		// lstTabla and lstColorRellenoReal are read at the same index, so a layer's name and its
		// fill colour share a position.
		int i = c.lstTabla.indexOf("rustico");
		assertEquals(Color.green, c.lstColorRellenoReal.get(i));
	}

	/** JDBCAdapter's status codes and an empty result; TableSorter's order, reverse order and edits. */
	@Test
	void reglasDelAdaptadorYDelOrdenador() throws Exception {
		JDBCAdapter sinConexion = new JDBCAdapter("jdbc:postgresql://localhost:1/nada", "org.postgresql.Driver", "x", "y");
		// Nothing listens on port 1, so the connection fails and executeQuery gives 1.
		assertEquals(1, sinConexion.executeQuery("select 1"));
		JDBCAdapter a = new JDBCAdapter("jdbc:postgresql://localhost:5432/Tutorial", "org.postgresql.Driver", "postgres", "");
		// A column that doesn't exist makes the query itself fail, which gives 2.
		assertEquals(2, a.executeQuery("select nada from rustico"));
		// A query that runs but matches nothing gives 0 and no rows, yet getColumnName still names
		// its column.
		assertEquals(0, a.executeQuery("select gid from rustico where gid<0"));
		assertEquals(0, a.getRowCount());
		assertEquals("gid", a.getColumnName(0));

		TableSorter s = new TableSorter();
		// The sorter gets the adapter before the new query is run, and it is that query's rows it
		// sorts.
		s.setModel(a);
		// The union gives 1, 2 and 7 in an order the database chooses, which is why the next line
		// sorts them.
		assertEquals(0, a.executeQuery("select gid from rustico union select 7"));
		s.sortByColumn(0, true);
		assertEquals(java.util.List.of(1, 2, 7), java.util.List.of(s.getValueAt(0, 0), s.getValueAt(1, 0), s.getValueAt(2, 0)));
		s.sortByColumn(0, false);
		assertEquals(7, s.getValueAt(0, 0));
		a.finalize();

		// Model rows are "b" then "a", so after the ascending sort view row 0 is model row 1.
		DefaultTableModel m = new DefaultTableModel(new Object[][] { { "b" }, { "a" } }, new Object[] { "n" });
		s.setModel(m);
		s.addColumnaEditable(0);
		s.sortByColumn(0, true);
		assertTrue(s.isCellEditable(0, 0));
		// Writing to view row 0 lands on model row 1, the row holding "a", so the edit goes
		// through the sort mapping.
		s.setValueAt("c", 0, 0); // row "a" in the sorted view
		assertEquals("c", m.getValueAt(1, 0));
	}

	/** A one-page PDF: the zoning article the systems card opens. */
	static final String PDF = """
			%PDF-1.4
			1 0 obj<</Type/Catalog/Pages 2 0 R>> endobj
			2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>> endobj
			3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 99 99]/Contents 4 0 R>> endobj
			4 0 obj<</Length 12>>stream
			0 0 9 9 re f
			endstream endobj
			xref
			0 5
			0000000000 65535 f\s
			0000000009 00000 n\s
			0000000053 00000 n\s
			0000000103 00000 n\s
			0000000180 00000 n\s
			trailer<</Size 5/Root 1 0 R>>
			startxref
			238
			%%EOF
			""";

	@Test
	void laFichaDeSistemasMuestraSuFilaYAbreSuArticuloEnPdf() throws Exception {
		app.ventanaG.canvas.elegirFicha("sl_eq", 7);
		fichaEQ ficha = ventana(fichaEQ.class);
		// the street comes from eccalles through the ODBC source "general"
		assertTrue(pintado(ficha).containsAll(List.of("Escola Nova", "1234", "Carrer Major")));
		assertEquals("EQ0a", ficha.btArticulo.getText());
		// A relative path, resolved against the working directory the tests run in.
		File carpeta = new File("textoRefundido"), pdf = new File(carpeta, "art12.pdf");
		// mkdir gives true only when it created the folder, and only then is the folder removed
		// afterwards, so a folder already there is kept.
		boolean nueva = carpeta.mkdir();
		try {
			Files.writeString(pdf.toPath(), PDF);
			ficha.btArticulo.doClick();
			PDFViewer visor = null;
			// The last PDFViewer found showing is kept; the assertion after it fails if none
			// opened.
			for (Window w : Window.getWindows())
				if (w instanceof PDFViewer && w.isShowing())
					visor = (PDFViewer) w;
			assertEquals("Articulo Norma EQ0a", visor.getTitle());
			// The first text field in the viewer's tree holds its current page number.
			assertEquals("1", buscar(visor, JTextField.class).getText(), "the viewer is on page 1 of art12.pdf");
			visor.dispose();
		} finally {
			pdf.delete();
			if (nueva)
				carpeta.delete();
		}
	}

	@Test
	void laFichaDeUEMuestraSuFilaYElInformeCalculaSusTotales() throws Exception {
		// Ties UTM 1:1000 sheet 73-08-S to PGOU sheet P-7308, which the report must return as
		// planos.
		try (PreparedStatement p = con.prepareStatement("insert into hojdb1 values (?,?)")) {
			p.setString(1, "73-08-S");
			p.setString(2, "P-7308");
			p.execute();
		}
		// an observation over 120 characters with no space after the 120th is drawn on one line
		sql(con, "update ue set observacio=? where gid=3", "x".repeat(130));
		app.ventanaG.canvas.elegirFicha("ue", 3);
		fTabUE ficha = ventana(fTabUE.class);
		// Paints the first tab only, where the UE's own fields are drawn.
		List<String> texto = pintado((JComponent) buscar(ficha, JTabbedPane.class).getComponentAt(0));
		assertTrue(texto.containsAll(List.of("UE de prova", "Zona estadistica 5", "x".repeat(130))), texto.toString());
		// 40000 m2 of UE: 2000 open space and 1234 facility are ceded, 10000 is zoned, the rest is roads
		assertEquals(26766, ficha.inf.totvial, 1e-9);
		assertEquals(30000, ficha.inf.totcesion, 1e-9);
		assertEquals(10000, ficha.inf.totlucrativo, 1e-9);
		// the UE's envelope (470050,4380000)-(470250,4380200) lies in UTM 1:1000 sheet 73-08-S, PGOU sheet P-7308
		assertEquals("P-7308", ficha.inf.planos);
		// a UE 10 m wide still finds its sheet
		assertEquals("P-7308", assertTimeoutPreemptively(java.time.Duration.ofSeconds(30), () -> new PlanosUTM(470100, 4380000, 470110, 4380200).stringPGOU1000()));
	}

	@Test
	void lasFichasDeApiYSupMuestranSuFilaEnSusPestanas() throws Exception {
		// 30 more systems of its plan: 31 in all, one past the 30 the card holds
		sql(con, "insert into sl_eq (gid,the_geom,identif,codigo,superficie,plan_aprov) select g, ST_GeomFromText(?,25831), 'EQ-'||g, 'EQ'||g, 100, 'API-00001'"
				+ " from generate_series(100,129) g", APARTE);
		app.ventanaG.canvas.elegirFicha("api", 4);
		fichaTabAPI2 api = ventana(fichaTabAPI2.class);
		// its zone is described by zonaest, and sl_eq 7 is one of the systems of its plan
		assertTrue(pintado(api.pAPI).containsAll(List.of("Sa Riera", "Zona estadistica 5", "EC0007")));
		// The first plan row is the planeamiento row whose code is API-00001.
		assertEquals("Pla especial", api.pAPI2.tablePlanes.getValueAt(0, 0));
		app.ventanaG.canvas.elegirFicha("sup", 5);
		fichaTabSUP sup = ventana(fichaTabSUP.class);
		assertTrue(pintado(sup.pSUP).contains("Sector de prova"));
		// 0.75 is the last value of the sup row, drawn on the card's second panel.
		assertTrue(pintado(sup.pSUP2).contains("0.75"));
	}

	@Test
	void lasFichasDeExpedientesTramitesYDocumentosMuestranSuFila() throws Exception {
		aplicacion.CanvasUst c = app.ventanaG.canvas;
		// Each pair is a table and a gid from datos; each call opens that row's card, and every
		// card is looked up afterwards by its class.
		for (Object[] f : new Object[][] { { "gis_expedients_geom", 11 }, { "urbult_10_2010", 15 }, { "pa_exp", 13 }, { "pc_exp", 14 },
				{ "gis_tramits", 21 }, { "gis_documents", 31 } })
			c.elegirFicha((String) f[0], (Integer) f[1]);
		assertEquals("Obra nova", ventana(fichaExpedientesGN2.class).txtTitulo.getText());
		assertEquals("U-15", ventana(fichaExpedientesGN.class).txtCodigoExp.getText());
		assertEquals("Modificacio PGOU", ventana(fichaExpedientesPA.class).txtTitulo.getText());
		assertEquals("Pla parcial", ventana(fichaExpedientesPlan.class).txtTitulo.getText());
		assertEquals("T1", ventana(fichaTramites.class).txtTramit.getText());
		fichaDocumentos doc = ventana(fichaDocumentos.class);
		assertEquals("Projecte basic", doc.txtaDocumento.getText());
		// Document 31 and trámite 21 share expediente CN 2010/1 and class D1, and the list has
		// just that one trámite.
		assertEquals(1, doc.tableTramites.getRowCount(), "the document lists its trámite");
	}

	@Test
	void losBotonesFichaDeConsultasExpedientesAbrenLaFichaDeLaFilaElegida() throws Exception {
		menu("Consultas Expedientes");
		ConsultasSQLExpedientes q = ventana(ConsultasSQLExpedientes.class);
		// the default query, all departments and no condition, lists every row; an SQL error would open a modal dialogoError
		Thread t = new Thread(q.seleccionButton::doClick);
		t.start();
		t.join(10000);
		// Closes any error dialog so it doesn't stay open into the later steps.
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w instanceof dialogoError)
				w.dispose();
		assertEquals(1, q.table.getRowCount());
		q.textoQuery.setText("codigo_exp='U-15'");
		q.seleccionButton.doClick();
		q.table.setRowSelectionInterval(0, 0);
		// The second button is found by its text in the window; both must open the same row's
		// card.
		for (JButton b : new JButton[] { q.fichaButton, CapasDatosTest.boton(q, "Mostrar ficha") }) {
			b.doClick();
			// The card is opened on fichaThread, so the test waits for it before looking the card
			// up.
			q.fichaThread.join(10000);
			fichaExpedientesGN ficha = ventana(fichaExpedientesGN.class);
			assertEquals("U-15", ficha.txtCodigoExp.getText());
			assertFalse(esperando(), "the wait message goes once the card is open");
			// Disposed so that the next pass's ventana finds the card the next button opens, not
			// this one.
			ficha.dispose();
		}
	}

	@Test
	void elBotonFichaDeConsultasDocumentosAbreLaFichaDelDocumento() throws Exception {
		menu("Consultas Documentos");
		ConsultasDocumentos q = ventana(ConsultasDocumentos.class);
		q.textoQuery.setText("gid=31");
		q.seleccionButton.doClick();
		q.table.setRowSelectionInterval(0, 0);
		q.fichaButton.doClick();
		q.fichaThread.join(10000);
		assertEquals("Projecte basic", ventana(fichaDocumentos.class).txtaDocumento.getText());
		assertFalse(esperando(), "the wait message goes once the card is open");
		// should one stay, its close box closes it
		dialogoMensaje m = new dialogoMensaje(app, "Espere, recibiendo datos del servidor...");
		m.show();
		// A WINDOW_CLOSING event stands for a click on the close box.
		m.dispatchEvent(new java.awt.event.WindowEvent(m, java.awt.event.WindowEvent.WINDOW_CLOSING));
		assertFalse(esperando(), "closed by its close box");
	}

	/** Whether a "Espere, recibiendo datos del servidor..." window is on screen. */
	static boolean esperando() {
		// Only top-level frames are searched, and a wait window counts only while it is showing.
		return java.util.Arrays.stream(java.awt.Frame.getFrames()).anyMatch(w -> w instanceof dialogoMensaje && w.isShowing());
	}

	@Test
	void zoomALaVistaDeUnTramiteCargaElMapaEnSuParcela() throws Exception {
		// Parcel 51 of expediente CN 2010/1, T1's expediente, lies at APARTE, inside rustico 2 and
		// far from rustico 1.
		sql(con, "insert into exp_parcelas_npostal (gid,the_geom,tipo_exp,codigo_exp) values (51, ST_GeomFromText(?,25831), 'CN', '2010/1')", APARTE);
		ConsultasSQLTramites q = tramitesT1();
		// Selects row 0 and its first cell, as a mouse click on it would.
		q.table.changeSelection(0, 0, false, false); // a click on its first cell
		q.infoButton.doClick();
		// The zoom loads the map on rangoThread, so the test waits for that before reading what is
		// loaded.
		q.rangoThread.join(10000);
		assertTrue(PlanoPgouTest.cargados(app.ventanaG.canvas).contains("rustico:2"));
		// Entries read table:gid; rustico 1 ends at x 470400, short of the parcel at 470600, so it
		// must stay unloaded.
		assertFalse(PlanoPgouTest.cargados(app.ventanaG.canvas).contains("rustico:1"), "only what lies by the parcel");
	}

	@Test
	void losCrucesListanLoQueCortaAlElemento() throws Exception {
		app.ventanaG.canvas.elegirFicha("sl_eq", 7);
		JMenu archivo = ventana(fichaEQ.class).getJMenuBar().getMenu(0);
		// The first three Archivo items, each opening one crossing window.
		for (int i = 0; i < 3; i++) // planning layers, parcels, expedientes
			archivo.getItem(i).doClick();
		// sl_eq 7 lies within the UE and within rustico 1; open space 8 lies west of it and is not
		// listed.
		assertEquals(List.of("Unidades de Ejecución (UE)", "Zonas en suelo rústico"), columna(ventana(FichaTopologiaGeneral.class).tablePGOU, 0));
		// Only PAR-A overlaps sl_eq 7; PAR-B sits at APARTE.
		assertEquals(List.of("PAR-A"), columna(ventana(FichaTopoSituacion.class).tablePGOU, 1));
		// Expediente 11 lies inside sl_eq 7; 12 and the trámite drawings aren't expedientes of
		// gis_expedients_geom crossing it.
		assertEquals(List.of("2010/1"), columna(ventana(FichaTopoExpedientes.class).tablePGOU, 1));

		// an element with a 40 x 40 m hole, all of it in the UE: the hole is left out of what it crosses
		sql(con, "insert into sl_eq (gid,the_geom,identif,codigo) values (9, ST_GeomFromText(?,25831),'EQ-9','EC0007')",
				"POLYGON((470060 4380060,470160 4380060,470160 4380160,470060 4380160,470060 4380060),(470090 4380090,470130 4380090,470130 4380130,470090 4380130,470090 4380090))");
		// The crossing window of sl_eq 7 is kept so that the one opened for 9 can be told apart
		// from it.
		FichaTopologiaGeneral del7 = ventana(FichaTopologiaGeneral.class);
		app.ventanaG.canvas.elegirFicha("sl_eq", 9);
		// Two sl_eq cards are open now; the one whose title ends in " 9" is the new element's.
		for (javax.swing.JInternalFrame f : ((javax.swing.JDesktopPane) app.lc2).getAllFrames())
			if (f instanceof fichaEQ && f.getTitle().endsWith(" 9"))
				((fichaEQ) f).getJMenuBar().getMenu(0).getItem(0).doClick();
		JTable del9 = null;
		for (javax.swing.JInternalFrame f : ((javax.swing.JDesktopPane) app.lc2).getAllFrames())
			if (f instanceof FichaTopologiaGeneral && f != del7)
				del9 = ((FichaTopologiaGeneral) f).tablePGOU;
		// the UE's row; the map's float path moves an edge by up to 0.3 m
		assertEquals(8400, Double.parseDouble((String) del9.getValueAt(0, 3)), 25, "m2 crossed, the hole left out");
	}

	@Test
	void elCruceConExpedientesSumaCadaTrozoQueCortaAlElemento() throws Exception {
		// a U whose two arms, 20 x 50 m each, cross sl_eq 7 and whose base lies below it
		sql(con, "insert into gis_expedients_geom (gid,the_geom,tipexp,codexp) values (16, ST_GeomFromText(?,25831),'CN','2010/3')",
				"POLYGON((470110 4380000,470190 4380000,470190 4380100,470170 4380100,470170 4380040,470130 4380040,470130 4380100,470110 4380100,470110 4380000))");
		// sl_eq 7's square with two holes, 40 x 40 m and 20 x 20 m (the map's float path moves an edge by up to 0.3 m)
		sql(con, "insert into gis_expedients_geom (gid,the_geom,tipexp,codexp) values (17, ST_GeomFromText(?,25831),'CN','2010/4')",
				"POLYGON((470100 4380050,470200 4380050,470200 4380150,470100 4380150,470100 4380050),(470130 4380080,470170 4380080,470170 4380120,470130 4380120,470130 4380080),"
						+ "(470175 4380060,470195 4380060,470195 4380080,470175 4380080,470175 4380060))");
		// The U crosses sl_eq 7 only where its arms rise above y 4380050: two pieces of 20 x 50 =
		// 1000 m2 each.
		app.ventanaG.canvas.elegirFicha("sl_eq", 7);
		ventana(fichaEQ.class).getJMenuBar().getMenu(0).getItem(2).doClick();
		JTable cruce = ventana(FichaTopoExpedientes.class).tablePGOU;
		// 2010/1 is expediente 11 inside the square; 2010/2, at APARTE, is absent.
		assertEquals(List.of("2010/1", "2010/3", "2010/4"), columna(cruce, 1));
		// Both 1000 m2 arms must be added together into the one row of 2010/3.
		assertEquals(2000, Double.parseDouble((String) cruce.getValueAt(1, 3)), 5, "m2, summed over both arms");
		// 10000 - 1600 - 400 = 8000: the square less its two holes.
		assertEquals(8000, Double.parseDouble((String) cruce.getValueAt(2, 2)), 25, "m2 of the expediente, holes left out");
		// 2010/4 lies wholly within sl_eq 7, so the crossed area equals its own area, holes out.
		assertEquals(8000, Double.parseDouble((String) cruce.getValueAt(2, 3)), 25, "m2 crossed, holes left out");
	}

	@Test
	void laCapaNuevaDeUnaConsultaSeAnadeAlArbolYSeDibuja() throws Exception {
		ConsultasSQLTramites q = tramitesT1();
		// The query's colour is set before the layer is made, and it becomes the layer's fill.
		q.colorFiltro = Color.magenta;
		q.capaButton.doClick();
		// The new layer appears under node 53, named after its condition text.
		assertEquals("tramit='T1'", app.arbolSIG.nodes[53].getChildAt(0).toString());
		aplicacion.CanvasUst c = app.ventanaG.canvas;
		assertTrue(PlanoPgouTest.cargados(c).contains("gis_tramits_geom:41"));
		// Drawing 42 belongs to T2, so the filter keeps it off the map.
		assertFalse(PlanoPgouTest.cargados(c).contains("gis_tramits_geom:42"));
		assertEquals(Color.magenta, c.lstColorRellenoReal.get(c.lstTabla.indexOf("gis_tramits_geom")));
		// the tree's Actualizar reloads the map: the new layer keeps its filter
		((JButton) app.arbolSIG.panel.getComponent(0)).doClick();
		assertTrue(PlanoPgouTest.cargados(c).contains("gis_tramits_geom:41"));
		assertFalse(PlanoPgouTest.cargados(c).contains("gis_tramits_geom:42"));
		// and so does Consultas PGOU's zoom to rustico 2, which holds trámite 42's drawing
		menu("Consultas PGOU");
		ConsultasSQL p = ventana(ConsultasSQL.class);
		p.tablas.setSelectedIndex(15); // Suelo Rustico
		p.textoCampos.setText("*");
		p.textoQuery.setText("gid=2");
		// The same query as the query-window test: the one row of rustico 2.
		p.seleccionar();
		p.table.changeSelection(0, 0, false, false);
		p.infoButton.doClick();
		p.rangoThread.join(10000);
		assertTrue(PlanoPgouTest.cargados(c).contains("rustico:2"));
		// Rustico 2 holds drawing 42, so the zoom would load it if the reload dropped the layer's
		// tramit='T1' filter.
		assertFalse(PlanoPgouTest.cargados(c).contains("gis_tramits_geom:42"));
	}
}
