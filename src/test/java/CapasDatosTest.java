import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Layer data jobs: attribute tables, CQL queries, schema, new layers, files, symbology, forms. */
class CapasDatosTest {
	Connection con;
	aplicacion app;
	/** Texts of the message dialogs the program showed; each one is answered as a user does. */
	final List<String> mensajes = new java.util.concurrent.CopyOnWriteArrayList<>();
	volatile boolean cerrando;

	@BeforeEach
	void datos() throws Exception {
		con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/Tutorial", "postgres", "");
		try (Statement s = con.createStatement()) {
			s.execute("delete from texto_are; delete from are");
			s.execute("insert into texto_are (gid,the_geom,text,height) values (1, ST_SetSRID(ST_MakePoint(470100,4380100),25831),'uno',2), (2, ST_SetSRID(ST_MakePoint(470300,4380200),25831),'dos',3)");
			s.execute("insert into are (gid,the_geom) values (5, ST_MakeEnvelope(470000,4380000,470400,4380300,25831))");
		}
		app = new aplicacion();
		app.hacerAlgoThread.join();
		Thread t = new Thread(this::responderMensajes);
		t.setDaemon(true);
		t.start();
	}

	/** Accepts every message dialog (JOptionPane or dialogoError) and keeps its text in mensajes. */
	void responderMensajes() {
		while (!cerrando) {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (!w.isShowing() || !(w instanceof java.awt.Dialog))
					continue;
				javax.swing.JOptionPane op = w instanceof javax.swing.JDialog ? FichasConsultasTest.buscar(((javax.swing.JDialog) w).getContentPane(), javax.swing.JOptionPane.class) : null;
				if (op != null) {
					mensajes.add(String.valueOf(op.getMessage()));
					op.setValue(javax.swing.JOptionPane.OK_OPTION);
				} else if (w instanceof dialogoError) {
					mensajes.add(((java.awt.Label) ((java.awt.Container) ((dialogoError) w).getComponent(0)).getComponent(0)).getText());
					w.dispose();
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@AfterEach
	void cerrar() throws Exception {
		cerrando = true;
		app.dispose();
		try (Statement s = con.createStatement()) {
			s.execute("delete from texto_are; delete from are");
		}
		con.close();
	}

	/** The internal frames of the desktop of the given class, newest first. */
	<T> List<T> ventanas(Class<T> clase) {
		List<T> l = new ArrayList<>();
		for (JInternalFrame f : ((javax.swing.JDesktopPane) app.lc2).getAllFrames())
			if (clase.isInstance(f))
				l.add(clase.cast(f));
		return l;
	}

	/** A catalogue layer dropped in a new view, as the view's tree node. */
	DefaultMutableTreeNode capaEnVista(VS_VentanaVista v, String tabla) {
		DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot();
		v.arbolVS.anadirCapaCatalogo((CapasProyecto) CatalogoVistasTest.nodo(CatalogoVistasTest.conexion(app), tabla).getUserObject(), raiz, raiz.getChildCount());
		return (DefaultMutableTreeNode) raiz.getChildAt(raiz.getChildCount() - 1);
	}

	String valor(String sql) throws Exception {
		try (Statement s = con.createStatement(); ResultSet r = s.executeQuery(sql)) {
			return r.next() ? r.getString(1) : null;
		}
	}

	/** The row of the table whose column col holds valor. */
	static int fila(JTable t, String col, Object valor) {
		for (int i = 0; i < t.getRowCount(); i++)
			if (String.valueOf(t.getValueAt(i, columna(t, col))).equals(String.valueOf(valor)))
				return i;
		return -1;
	}

	static int columna(JTable t, String nombre) {
		for (int i = 0; i < t.getColumnCount(); i++)
			if (t.getColumnName(i).equals(nombre))
				return i;
		return -1;
	}

	/** The toolbar button with the tooltip. */
	static javax.swing.JButton boton(java.awt.Container c, String tooltip) {
		for (java.awt.Component h : c.getComponents()) {
			if (h instanceof javax.swing.JButton && tooltip.equals(((javax.swing.JButton) h).getToolTipText()))
				return (javax.swing.JButton) h;
			if (h instanceof java.awt.Container) {
				javax.swing.JButton b = boton((java.awt.Container) h, tooltip);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	@Test
	void tablaDeAtributosDelCatalogo() throws Exception {
		CatalogoVistasTest.conectar(app);
		app.catalogoVS.nodoSeleccionado = CatalogoVistasTest.nodo(CatalogoVistasTest.conexion(app), "texto_are");
		app.catalogoVS.mVerAtributos.doClick();
		VS_ConsultaAtributosCatalogo c = ventanas(VS_ConsultaAtributosCatalogo.class).get(0);
		JTable t = c.tablaNavegador.table;
		assertEquals(2, t.getRowCount());
		int f = fila(t, "text", "uno");
		t.setValueAt("cambiado", f, columna(t, "text"));
		t.setValueAt("7", f, columna(t, "height"));
		for (java.awt.Component b : c.toolBar.getComponents())
			System.out.println("BOTON " + ((javax.swing.JComponent) b).getToolTipText());
		c.modificarFeatures();
		assertEquals("cambiado", valor("select text from texto_are where gid=1"));
		assertEquals("7", valor("select height from texto_are where gid=1"));
	}

	@Test
	void tablaDeAtributosDeUnaCapaDeLaVista() throws Exception {
		CatalogoVistasTest.conectar(app);
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
		v.arbolVS.nodoSeleccionado = capaEnVista(v, "are");
		v.arbolVS.mVerAtributos.doClick();
		VS_ConsultaAtributos c = ventanas(VS_ConsultaAtributos.class).get(0);
		JTable t = c.tablaNavegador.table;
		assertEquals(1, t.getRowCount());
		t.setRowSelectionInterval(0, 0);
		c.bLocalizar.doClick();
		c.rangoThread.join();
		VS_CanvasMapa m = v.ventanaG.canvas;
		System.out.println("EXT " + m.ejexMenor + " " + m.ejexMayor + " " + m.ejeyMenor + " " + m.ejeyMayor);
		c.bFicha.doClick();
		c.fichaThread.join();
		System.out.println("FICHAS " + ventanas(VS_InfoFeature2.class));
	}

	@Test
	void consultaCQL() throws Exception {
		CatalogoVistasTest.conectar(app);
		VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
		capaEnVista(v, "texto_are");
		v.ventanaG.canvas.mConsultasSQL.doClick();
		VS_ConsultasSQL q = ventanas(VS_ConsultasSQL.class).get(0);
		q.textoQuery.setText("text = 'dos'");
		q.seleccionButton.doClick();
		JTable t = q.tablaNavegador.table;
		System.out.println("FILAS " + t.getRowCount());
		t.setRowSelectionInterval(0, 0);
		q.fichaButton.doClick();
		q.fichaThread.join();
		System.out.println("FICHAS " + ventanas(VS_InfoFeature.class).size());
		t.setValueAt("otro", 0, columna(t, "text"));
		q.modificarFeatures();
		System.out.println("DB " + valor("select text from texto_are where gid=2"));
		q.capaButton.doClick();
		System.out.println("NODOS " + CatalogoVistasTest.nombres((DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot()));
		q.textoQuery.setText("text = = 'dos'");
		q.seleccionButton.doClick();
		Thread.sleep(300);
		System.out.println("MENSAJES " + mensajes);
	}

	/** A press on the row of the table, as a user's click: it selects the row first. */
	static void pulsar(JTable t, int fila) {
		t.setRowSelectionInterval(fila, fila);
		java.awt.Rectangle r = t.getCellRect(fila, 0, true);
		for (java.awt.event.MouseListener l : t.getMouseListeners())
			l.mousePressed(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false));
	}

	@Test
	void esquemaDeUnaTablaPostGIS() throws Exception {
		try (Statement s = con.createStatement()) {
			s.execute("drop table if exists zz9a_esquema");
			s.execute("create table zz9a_esquema (gid integer primary key, the_geom geometry(Polygon,25831), nombre varchar, valor integer, sobra varchar)");
			s.execute("insert into zz9a_esquema values (1, ST_MakeEnvelope(470000,4380000,470100,4380100,25831), 'x', 3, 'y')");
		}
		try {
			CatalogoVistasTest.conectar(app);
			VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
			v.ventanaG.canvas.mEdicion.doClick();
			v.arbolVS.nodoSeleccionado = capaEnVista(v, "zz9a_esquema");
			v.arbolVS.mVerEsquema.doClick();
			VS_DialogoEsquema d = ventanas(VS_DialogoEsquema.class).get(0);
			JTable t = d.tablaNavegador.table;
			System.out.println("ESQ " + CatalogoVistasTest.class);
			for (int i = 0; i < t.getRowCount(); i++)
				System.out.println("ESQ " + t.getValueAt(i, 0) + " " + t.getValueAt(i, 1));
			d.nuevoCampo.doClick();
			t = d.tablaNavegador.table;
			// rename nombre -> titulo
			pulsar(t, fila(t, "Nombre", "nombre"));
			t.setValueAt("titulo", fila(t, "Nombre", "nombre"), 0);
			// retype valor -> Double
			int fv = fila(t, "Nombre", "valor");
			pulsar(t, fv);
			t.editCellAt(fv, 1);
			((javax.swing.JComboBox<?>) t.getEditorComponent()).setSelectedItem("Double");
			// delete sobra
			t.setRowSelectionInterval(fila(t, "Nombre", "sobra"), fila(t, "Nombre", "sobra"));
			d.borrarCampo.doClick();
			t = d.tablaNavegador.table;
			for (int i = 0; i < t.getRowCount(); i++)
				System.out.println("ESQ2 " + t.getValueAt(i, 0) + " " + t.getValueAt(i, 1));
			d.aceptar.doClick();
			if (d.generarThread != null) d.generarThread.join();
			try (Statement s = con.createStatement(); ResultSet r = s.executeQuery("select column_name, data_type from information_schema.columns where table_name='zz9a_esquema' order by ordinal_position")) {
				while (r.next())
					System.out.println("COL " + r.getString(1) + " " + r.getString(2));
			}
			System.out.println("FILA " + valor("select titulo||' '||valor from zz9a_esquema"));
			System.out.println("MENSAJES " + mensajes);
		} finally {
			try (Statement s = con.createStatement()) {
				s.execute("drop table if exists zz9a_esquema; drop table if exists zz9a_esquematemp");
			}
		}
	}

	/** Writes a shapefile with the type spec and one feature per row of values (geometry first). */
	static java.io.File shape(java.io.File f, String tipo, Object[]... filas) throws Exception {
		org.geotools.data.DataStore ds = new org.geotools.data.shapefile.ShapefileDataStoreFactory().createNewDataStore(java.util.Map.of("url", f.toURI().toURL()));
		ds.createSchema(org.geotools.data.DataUtilities.createType(f.getName().replace(".shp", ""), tipo));
		org.geotools.data.DefaultTransaction tr = new org.geotools.data.DefaultTransaction("t");
		org.geotools.data.FeatureWriter<org.opengis.feature.simple.SimpleFeatureType, org.opengis.feature.simple.SimpleFeature> w = ds.getFeatureWriterAppend(ds.getTypeNames()[0], tr);
		for (Object[] fila : filas) {
			org.opengis.feature.simple.SimpleFeature sf = w.next();
			sf.setAttributes(java.util.Arrays.asList(fila));
			w.write();
		}
		w.close();
		tr.commit();
		tr.close();
		return f;
	}

	static com.vividsolutions.jts.geom.Geometry wkt(String s) throws Exception {
		return new com.vividsolutions.jts.io.WKTReader().read(s);
	}

	/** The attribute names of the shapefile's features, as a new store reads them. */
	static List<String> campos(java.io.File f) throws Exception {
		org.geotools.data.DataStore ds = new org.geotools.data.shapefile.ShapefileDataStore(f.toURI().toURL());
		List<String> l = new ArrayList<>();
		for (org.opengis.feature.type.AttributeDescriptor d : ds.getSchema(ds.getTypeNames()[0]).getAttributeDescriptors())
			l.add(d.getLocalName() + ":" + d.getType().getBinding().getSimpleName());
		return l;
	}

	@Test
	void esquemaDeUnShapefile() throws Exception {
		java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("zz9a");
		try {
			java.io.File f = shape(dir.resolve("parcelas.shp").toFile(), "the_geom:Polygon:srid=25831,nombre:String,valor:Integer,sobra:String",
					new Object[] { wkt("POLYGON((470000 4380000,470100 4380000,470100 4380100,470000 4380000))"), "x", 3, "y" });
			VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
			v.ventanaG.canvas.mEdicion.doClick();
			app.generarCapaShape(new java.io.File[] { f }, v);
			DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot();
			v.arbolVS.nodoSeleccionado = (DefaultMutableTreeNode) raiz.getChildAt(0);
			v.arbolVS.mVerEsquema.doClick();
			VS_DialogoEsquema d = ventanas(VS_DialogoEsquema.class).get(0);
			JTable t = d.tablaNavegador.table;
			for (int i = 0; i < t.getRowCount(); i++)
				System.out.println("SESQ " + t.getValueAt(i, 0) + " " + t.getValueAt(i, 1));
			d.nuevoCampo.doClick();
			pulsar(t, fila(t, "Nombre", "nombre"));
			t.setValueAt("titulo", fila(t, "Nombre", "nombre"), 0);
			int fv = fila(t, "Nombre", "valor");
			pulsar(t, fv);
			t.editCellAt(fv, 1);
			((javax.swing.JComboBox<?>) t.getEditorComponent()).setSelectedItem("Double");
			t.setRowSelectionInterval(fila(t, "Nombre", "sobra"), fila(t, "Nombre", "sobra"));
			d.borrarCampo.doClick();
			d.aceptar.doClick();
			System.out.println("SCAMPOS " + campos(f));
			System.out.println("SFICHEROS " + java.util.Arrays.toString(dir.toFile().list()) + " " + java.util.Arrays.toString(new java.io.File(".").list()));
			System.out.println("MENSAJES " + mensajes);
		} finally {
			for (java.io.File x : dir.toFile().listFiles())
				x.delete();
			dir.toFile().delete();
		}
	}

	/** Map popup "Nueva Capa", the fields table filled as a user does: fields Campo1 (String) and Campo2 (Integer). */
	VS_DialogoCapaNueva nuevaCapa(VS_VentanaVista v, String destino) {
		v.ventanaG.canvas.mNuevaCapa.doClick();
		VS_DialogoCapaNueva d = ventanas(VS_DialogoCapaNueva.class).get(0);
		d.destino.setSelectedItem(destino);
		JTable t = d.tablaNavegador.table;
		t.setValueAt("nombre", 0, 0);
		t.setValueAt("String", 0, 1);
		d.nuevoCampo.doClick();
		t = d.tablaNavegador.table;
		t.setValueAt("Integer", 1, 1);
		return d;
	}

	@Test
	void capaNueva() throws Exception {
		java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("zz9a");
		try {
			CatalogoVistasTest.conectar(app);
			VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
			DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot();
			for (int k = 0; k < nuevaCapa(v, "MEMORIA").destino.getItemCount(); k++)
				System.out.println("DESTINO " + ventanas(VS_DialogoCapaNueva.class).get(0).destino.getItemAt(k));
			ventanas(VS_DialogoCapaNueva.class).get(0).dispose();
			VS_DialogoCapaNueva d = nuevaCapa(v, "MEMORIA");
			d.txtTabla.setText("zz9a_memoria");
			d.aceptar.doClick();
			System.out.println("NODOS " + CatalogoVistasTest.nombres(raiz));
			d = nuevaCapa(v, String.valueOf(d.destino.getItemAt(0)));
			d.txtTabla.setText("zz9a_nueva");
			d.aceptar.doClick();
			System.out.println("NODOS " + CatalogoVistasTest.nombres(raiz));
			try (Statement s = con.createStatement(); ResultSet r = s.executeQuery("select column_name, data_type from information_schema.columns where table_name='zz9a_nueva' order by ordinal_position")) {
				while (r.next())
					System.out.println("COL " + r.getString(1) + " " + r.getString(2));
			}
			System.out.println("CATALOGO " + CatalogoVistasTest.nombres(CatalogoVistasTest.conexion(app)).contains("zz9a_nueva"));
			d = nuevaCapa(v, "SHAPEFILE");
			d.txtSalida.setText(dir.resolve("nueva.shp").toString());
			d.aceptar.doClick();
			System.out.println("NODOS " + CatalogoVistasTest.nombres(raiz));
			System.out.println("SCAMPOS " + campos(dir.resolve("nueva.shp").toFile()));
			System.out.println("MENSAJES " + mensajes);
		} finally {
			for (java.io.File x : dir.toFile().listFiles())
				x.delete();
			dir.toFile().delete();
			try (Statement s = con.createStatement()) {
				s.execute("drop table if exists zz9a_nueva");
			}
		}
	}

	/** Answers the next file dialog with the file, as a user does, also when it takes several. */
	static void elegirFichero(java.io.File f) {
		new Thread(() -> {
			for (int k = 0; k < 100; k++) {
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w.isShowing() && w instanceof javax.swing.JDialog) {
						javax.swing.JFileChooser fc = FichasConsultasTest.buscar((java.awt.Container) w, javax.swing.JFileChooser.class);
						if (fc != null) {
							fc.setSelectedFile(f);
							if (fc.isMultiSelectionEnabled())
								fc.setSelectedFiles(new java.io.File[] { f });
							fc.approveSelection();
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

	/** The colour of the view's map at the map point. */
	static java.awt.Color color(VS_VentanaVista v, double x, double y) {
		VS_CanvasMapa c = v.ventanaG.canvas;
		return new java.awt.Color(c.i.getRGB((int) ((x - c.ejexMenor) / c.distanciaPixel), (int) ((c.ejeyMayor - y) / c.distanciaPixel)));
	}

	@Test
	void anadirShapefileYRasterECW() throws Exception {
		java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("zz9a");
		try {
			java.io.File f = shape(dir.resolve("manchas.shp").toFile(), "the_geom:Polygon:srid=25831,nombre:String",
					new Object[] { wkt("POLYGON((470000 4380000,470200 4380000,470200 4380200,470000 4380200,470000 4380000))"), "a" });
			VS_VentanaVista v = CatalogoVistasTest.nuevaVista(app);
			elegirFichero(f);
			v.ventanaG.canvas.nuevoShape();
			VS_CanvasMapa c = v.ventanaG.canvas;
			System.out.println("EXT " + c.ejexMenor + " " + c.ejexMayor + " " + c.ejeyMenor + " " + c.ejeyMayor+" "+c.distanciaPixel);
			System.out.println("PINTADO " + CatalogoVistasTest.pintado(v, 470100, 4380100) + " " + " " + color(v, 470100, 4380100));
			// ECW raster: an image the stand-in reads under the .ecw name, placed by its world file
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(java.awt.Color.red);
			g.fillRect(0, 0, 40, 40);
			g.dispose();
			java.io.File ecw = dir.resolve("orto.ecw").toFile();
			javax.imageio.ImageIO.write(img, "png", ecw);
			java.nio.file.Files.writeString(dir.resolve("orto.ecw.eww"), "10\n0\n0\n-10\n470205\n4380395\n");
			elegirFichero(ecw);
			v.ventanaG.canvas.nuevoRaster();
			System.out.println("RASTER " + color(v, 470220, 4380100) + " " + color(v, 470100, 4380100)+ " " + color(v, 470190, 4380100));
			System.out.println("NODOS " + CatalogoVistasTest.nombres((DefaultMutableTreeNode) v.arbolVS.tree.getModel().getRoot()));
		} finally {
			for (java.io.File x : dir.toFile().listFiles())
				x.delete();
			dir.toFile().delete();
		}
	}
}
