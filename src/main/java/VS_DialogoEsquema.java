/*
 * Shows a layer's attribute schema in an editable three-column table (name, type, public name) and
 * turns the user's edits into changes on the layer's data source. Edits are tracked in parallel
 * lists: old and new names and types per row, plus added, renamed, retyped and dropped columns,
 * collected by the buttons, the navigator's mouse and key listeners and the type combo editor.
 * Accepting starts a background thread whose run method rebuilds the layer with
 * modificarEsquemaAnt, copying every feature into a new type, then saves the public names and
 * closes. crearEsquema instead creates a new table from the rows and adds it as a layer through
 * generarCapa. modificarCapa and generarCapa redraw legend icons and requery the visible extent.
 * The dialog is its own layout manager and prints its result text area.
 */
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureWriter;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.memory.MemoryDataStore;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Ventana para consultar y modificar el esquema de atributos de una capa
 *
 */
public class VS_DialogoEsquema extends JInternalFrame implements LayoutManager,
Printable,
Runnable,InternalFrameListener {
	public static final Insets insets0 = new Insets(0,0,0,0);
	public static final Insets insets1 = new Insets(0,0,24,24);
	/**
	 * Returned as both the preferred and the minimum size by the layout methods, so the panel
	 * itself asks for no space.
	 */
	Dimension origen = new Dimension(0,0);
	JPanel miPanel;
	JComboBox destino;
	JLabel lbDestino;
	JLabel lbTabla;
        JTextField txtTabla=new JTextField();
	JComboBox capa1;
	JComboBox capa2;
	JLabel lbCapa1;
	JLabel lbCapa2;
	JLabel lbSalida;
	JLabel lbResultado;
	JLabel lbDistanciaB;
	aplicacion laApl;
	Thread imprimirThread;
	JToolBar toolBar;
        JTextField txtSalida=new JTextField();
        JTextField txtDistanciaB=new JTextField();
        JTextArea txtResultado=new JTextArea();
        JScrollPane scResultado;
	/**
	 * Hold the leaf layers of the view tree in the same order as the capa1 and capa2 combos;
	 * crearRecursos fills them.
	 */
	ArrayList lstCapas1=new ArrayList();
	ArrayList lstCapas2=new ArrayList();
	JProgressBar progresoCapa1;
	/**
	 * run compares the current thread with imprimirThread and generarThread to choose its job.
	 */
	Thread generarThread;
        int tipo;
	ArrayList lstResultado=new ArrayList();
	/**
	 * Holds every registered server that is not a shapefile, plus a final SHAPEFILE entry.
	 * crearEsquema reads it by the selected index of the destino combo.
	 */
	ArrayList lstDestino=new ArrayList();
        JRadioButton rbPoligono;
        JRadioButton rbLinea;
        JRadioButton rbPunto;
        ButtonGroup bgOpcionGeometria;
        /**
         * Choose which geometry radio button starts selected in crearRecursos; polygon by default.
         */
        boolean bPoligono=true;
        boolean bLinea=false;
        boolean bPunto=false;
	JTable esquemaTabla;
	String[] nombresColumna;
	JScrollPane scrollEsquemaTabla;
	JButton nuevoCampo;
	JButton borrarCampo;
	JButton aceptar;
	JButton cancelar;
		MiTablaNavegador tablaNavegador;
	/**
	 * Counter for generated field names. It is incremented before use, so the first added field is
	 * campo2.
	 */
	int contCampo=1;
	VS_VentanaVista ventanaVista;
	CapasProyecto capaEsquema;
	/**
	 * Rows of the schema table as read by leerEsquema: column 0 name, 1 type text, 2 public name.
	 */
	Object[][] contenido;
		/**
		 * Parallel per-row lists: index i holds row i's original name, new name, original type and
		 * new type. leerEsquema fills them, the add and delete buttons append and remove entries,
		 * and modificarEsquemaAnt copies attribute nombreAntiguo[i] into field nombreNuevo[i].
		 */
		ArrayList nombreAntiguo=new ArrayList();
		ArrayList nombreNuevo=new ArrayList();
		ArrayList tipoAntiguo=new ArrayList();
		ArrayList tipoNuevo=new ArrayList();
		/**
		 * Columns added with the new-field button and their SQL type, applied by modificarEsquema
		 * as ALTER TABLE ADD.
		 */
		ArrayList addColumnas=new ArrayList();
		ArrayList addTipo=new ArrayList();
		/**
		 * Renames captured by the table listeners: old name, new name and SQL type at the same
		 * index.
		 */
		ArrayList changedAntiguo=new ArrayList();
		ArrayList changedNuevo=new ArrayList();
		ArrayList changedTipo=new ArrayList();
                /**
                 * Dropped column names from the delete button, then retyped columns with their
                 * target types from the combo editor; each combo pick appends one entry to both
                 * retype lists.
                 */
                ArrayList dropColumnas=new ArrayList();
                ArrayList modifyColumnas=new ArrayList();
                ArrayList modifyTipos=new ArrayList();
                /**
                 * Set by the delete button so the next table press or key release does not record
                 * the row shift as a rename; the listeners reset it.
                 */
                boolean drop=false;
                /**
                 * At construction these refer to the layer's own name lists rather than copies;
                 * leerEsquema maps each attribute to its public name through them.
                 */
                ArrayList lstNombresCampo=new ArrayList();
                ArrayList lstNombresCampoPublico=new ArrayList();
                int tipoGeom=0;
	JMenu mArchivo;
	JMenuItem mImprimir;
	ResourceBundle resourceBundle;
	/**
	 * Localized column headers, read in the constructor before crearRecursos because leerEsquema
	 * needs them to build the table.
	 */
	String strNombre;
	String strTipo;
	String strNombrePublico;
	VS_DialogoEsquema(aplicacion laApl,VS_VentanaVista ventanaVista,CapasProyecto capaEsquema) {
		this.laApl=laApl;
		this.ventanaVista=ventanaVista;
		this.capaEsquema=capaEsquema;
                lstNombresCampo=capaEsquema.nombresAtributos;
                lstNombresCampoPublico=capaEsquema.nombresPublicos;
		resourceBundle=ResourceBundle.getBundle("MyResourceBundle", new Locale(laApl.language,laApl.country));
		// These headers must be loaded before crearRecursos runs, since crearRecursos calls
		// leerEsquema, which puts them into the table.
		strNombre=resourceBundle.getString("dialogoEsquema.nombre");
		strTipo=resourceBundle.getString("dialogoEsquema.tipo");
		strNombrePublico=resourceBundle.getString("dialogoEsquema.nombrePublico");
		// Para traducir la aplicacion sólo necesitamos hacerlo el locale
		System.out.println("Creando ventana");
		// The panel is laid out by this dialog itself through layoutContainer.
		miPanel=new JPanel();
		miPanel.setLayout(this);
		JMenuBar bar=new JMenuBar();
		mArchivo=new JMenu("Archivo");
		mImprimir=new JMenuItem("Imprimir");
		mImprimir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				imprimir();
			}
		});
		bar.add(mArchivo);
		mArchivo.add(mImprimir);
		setJMenuBar(bar);
		// crearRecursos creates the buttons and must run before traducirIdioma sets their text;
		// crearBarraBotones adds the progress bar at the south edge.
		crearRecursos();
		crearBarraBotones();
		traducirIdioma();
		// Closing disposes the frame here and again in internalFrameClosing, because the dialog
		// also registers itself as a listener below.
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent event) {
				dispose();}
				public void	internalFrameDeactivated(InternalFrameEvent event) {
					updateUI();}
					public void	internalFrameActivated(InternalFrameEvent event){System.out.println("Frame activado");}
			});
		this.getContentPane().add(miPanel);
			this.addInternalFrameListener(this);
			show();
	}
	/**
	 * Re-reads the bundle for the application's current language and country, then relabels the
	 * menu and the four buttons; it relies on crearRecursos having created them.
	 */
	public void traducirIdioma() {
		ResourceBundle bundle = ResourceBundle.getBundle("MyResourceBundle", new Locale(laApl.language,laApl.country));
		mArchivo.setText(bundle.getString("dialogoEsquema.archivo"));
		mImprimir.setText(bundle.getString("dialogoEsquema.imprimir"));
				nuevoCampo.setText(bundle.getString("dialogoEsquema.nuevoCampo"));
				borrarCampo.setText(bundle.getString("dialogoEsquema.borrarCampo"));
				aceptar.setText(bundle.getString("dialogoEsquema.aceptar"));
				cancelar.setText(bundle.getString("dialogoEsquema.cancelar"));
	}
	/**
	 * Builds esquemaTabla from the layer's feature type: one row per attribute, with its name, a
	 * short type name and its public name. It also seeds the four parallel name and type lists
	 * with identical old and new values. On an IOException only a message is printed and
	 * esquemaTabla is left unset.
	 */
	public void leerEsquema(){
		VS_ServidorBD infoServidor=capaEsquema.infoServidor;
		String tabla=capaEsquema.tabla;
        DataStore store = (DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
		SimpleFeatureType txSchema=null;
	        try {
				// A shapefile store is read by its type name rather than by the layer's table; the
				// loop leaves tabla at the last name returned.
				if(infoServidor.tipoServidor.equals("SHAPEFILE")){
		            String[] typeNames = store.getTypeNames();
		            for(int i=0;i<typeNames.length;i++)
		                tabla=typeNames[i];
		            }
	            SimpleFeatureSource featureSource = store.getFeatureSource(tabla);
	            txSchema=featureSource.getSchema();

	            nombresColumna=new String[3];
		    contenido=new Object[txSchema.getAttributeCount()][3];
		    nombresColumna[0]=strNombre;
		    nombresColumna[1]=strTipo;
		    nombresColumna[2]=strNombrePublico;
				for(int i=0;i<txSchema.getAttributeCount();i++){
					AttributeDescriptor descriptor=txSchema.getDescriptor(i);
					String nombre=descriptor.getName().toString();
					Class binding=descriptor.getType().getBinding();
					String tipoInicial="String";
					// A binding not listed below keeps its fully qualified class name, for example
					// "java.lang.Long".
					String tipoTexto=binding.getName();
					if(binding==String.class)
						tipoTexto="String";
					if(binding==Integer.class)
						tipoTexto="Integer";
					if(binding==Double.class)
						tipoTexto="Double";
					if(binding==Boolean.class)
						tipoTexto="Boolean";
					if(binding==Polygon.class)
						tipoTexto="Polygon";
					if(binding==MultiPolygon.class)
						tipoTexto="MultiPolygon";
					if(binding==LineString.class)
						tipoTexto="LineString";
					if(binding==MultiLineString.class)
						tipoTexto="MultiLineString";
					if(binding==Point.class)
						tipoTexto="Point";
					if(binding==MultiPoint.class)
						tipoTexto="MultiPoint";

                                        // Atributo
					contenido[i][0]=nombre;
                                        // Tipo atributo
					contenido[i][1]=tipoTexto;
                                        // Nombre publico
                                        // Se bucarca en nombresAtributos el nomber de la columna y se
                                        // coge su posición
                                            if(lstNombresCampoPublico.size()>0){
                                            // When public names exist, each attribute's public
                                            // name sits at the same index as its name in
                                            // lstNombresCampo, so every schema attribute must
                                            // appear there. Otherwise the attribute name itself is
                                            // shown.
                                            String nombrePublico= (String) lstNombresCampoPublico.get(lstNombresCampo.indexOf(nombre));
                                            contenido[i][2]=nombrePublico;
                                             }
                                            else {
                                                contenido[i][2]=nombre;
                                            }
					 // Old and new values start equal. Later edits change only the new lists, and
					 // modificarEsquemaAnt reads both by row index.
					 nombreAntiguo.add(nombre);
					 tipoAntiguo.add(tipoTexto);
					 nombreNuevo.add(nombre);
					 tipoNuevo.add(tipoTexto);
				}
					esquemaTabla=new JTable(contenido,nombresColumna);
			} catch (IOException e) {
				System.out.println("Tratar excepcion feature source:"+e);
			}

	}
	/**
	 * Runs on whichever thread started it and picks its job by thread identity: imprimirThread
	 * prints, generarThread applies the schema. Shapefile, memory, PostgreSQL and MySQL layers are
	 * rebuilt, while SQLite and Oracle only get a message. In each case the public names are then
	 * saved from the table and the dialog is closed.
	 */
	public void run() {
		if(imprimirThread==Thread.currentThread()){
			imprimir();
			System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
		}
		if(generarThread==Thread.currentThread()){
			if(capaEsquema.infoServidor.tipoServidor.equals("SHAPEFILE")||capaEsquema.infoServidor.tipoServidor.equals("MEMORIA"))
                            modificarEsquemaAnt();
			if(capaEsquema.infoServidor.tipoServidor.equals("POSTGRESQL")||capaEsquema.infoServidor.tipoServidor.equals("MYSQL"))
                            modificarEsquemaAnt();
			if(capaEsquema.infoServidor.tipoServidor.equals("SQLITE")||capaEsquema.infoServidor.tipoServidor.equals("ORACLE")){
	            JOptionPane.showMessageDialog(null,
                              "La modificación del esquema aun no está implementada. Se cambiarán los nombre públicos");
            }
                    generarNombresPublicos();
			this.dispose();
		}
	}
	/**
	 * The progress bar starts at 0 of 20; modificarEsquemaAnt resets its maximum to the number of
	 * features it copies.
	 */
	public void crearBarraBotones(){
		toolBar=new JToolBar();
		progresoCapa1=new JProgressBar(0,20);
		progresoCapa1.setValue(0);
		progresoCapa1.setStringPainted(true);
		toolBar.add(progresoCapa1);
		getContentPane().add(toolBar,BorderLayout.SOUTH);
	}
	/**
	 * Ignores the request while an earlier schema thread is still alive, so repeated clicks on
	 * accept start at most one job at a time.
	 */
	public void ejecutar(){
		if(generarThread!=null && generarThread.isAlive())
			return;
		generarThread=new Thread(this);
		generarThread.start();

	}
	/**
	 * Builds every control of the panel and registers its listeners, then reads the schema and
	 * wraps it in the navigator table. leerEsquema must run before MiTablaNavegador is created,
	 * because the navigator takes esquemaTabla's model. When the view is not in edit mode, the
	 * table and the add, delete and accept buttons are disabled.
	 */
	public void crearRecursos() {

		destino = new JComboBox();
		// Shapefile servers are left out of the combo and of lstDestino, so both keep the same
		// order.
		for(int i=0;i<laApl.lstVServidorBD.size();i++){
			VS_ServidorBD bd=(VS_ServidorBD)laApl.lstVServidorBD.get(i);
			if(!bd.tipoServidor.equals("SHAPEFILE")){
				destino.addItem(bd.tipoServidor+": "+bd.url);
				lstDestino.add(bd);
			}
		}
		destino.addItem("SHAPEFILE");
		VS_ServidorBD bd=new VS_ServidorBD();
		bd.tipoServidor="SHAPEFILE";
		lstDestino.add(bd);

		destino.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					cambiar();
					miPanel.updateUI();
					System.out.println("cambia");
				}
			}
		);
		// Selecting an item fires the combo listener once, which calls cambiar and refreshes the
		// panel.
		destino.setSelectedIndex(0);
		capa1 = new JComboBox();
		// Walks the view tree in preorder from the node of row 0 and lists only leaf nodes, each
		// of which holds a CapasProyecto.
		DefaultMutableTreeNode nodo=(DefaultMutableTreeNode)laApl.arbolVS.tree.getPathForRow(0).getLastPathComponent();
	    nodo=nodo.getNextNode();
		 while(nodo!=null){
			 if(nodo.isLeaf()){
				CapasProyecto capas=(CapasProyecto)nodo.getUserObject();
				capa1.addItem(capas.nombreCapa);
				lstCapas1.add(capas);
			}
			nodo=nodo.getNextNode();
		}
		capa1.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
				}
			}
		);
        miPanel.add(destino);
		miPanel.add(capa1);
		capa2 = new JComboBox();
		nodo=(DefaultMutableTreeNode)laApl.arbolVS.tree.getPathForRow(0).getLastPathComponent();
	    nodo=nodo.getNextNode();
		 while(nodo!=null){
			 if(nodo.isLeaf()){
				CapasProyecto capas=(CapasProyecto)nodo.getUserObject();
				capa2.addItem(capas.nombreCapa);
				lstCapas2.add(capas);
			}
			nodo=nodo.getNextNode();
		}
		capa2.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
				}
			}
		);
                miPanel.add(capa2);
		lbDestino = new JLabel("Destino");
		lbDestino.setFont(new java.awt.Font("Arial", 1, 12));
		miPanel.add(lbDestino);
		lbTabla = new JLabel("Tabla");
		lbTabla.setFont(new java.awt.Font("Arial", 1, 12));
		miPanel.add(lbTabla);
                txtTabla.setFont(new java.awt.Font("Arial", 0, 10));
                txtTabla.setBackground(Color.white);
                miPanel.add(txtTabla);
		lbCapa1 = new JLabel("Capa A (Origen)");
		lbCapa1.setFont(new java.awt.Font("Arial", 1, 12));
       miPanel.add(lbCapa1);
		lbCapa2 = new JLabel("Capa B");
		lbCapa2.setFont(new java.awt.Font("Arial", 1, 12));
                miPanel.add(lbCapa2);
		lbSalida= new JLabel("Fichero Salida");
		lbSalida.setFont(new java.awt.Font("Arial", 1, 12));
		miPanel.add(lbSalida);
                txtSalida.setFont(new java.awt.Font("Arial", 0, 10));
                txtSalida.setBackground(Color.white);
                miPanel.add(txtSalida);
                lbDistanciaB = new JLabel("Distancia M2");
		lbDistanciaB.setFont(new java.awt.Font("Arial", 1, 12));
                miPanel.add(lbDistanciaB);
                txtDistanciaB.setFont(new java.awt.Font("Arial", 0, 10));
                txtDistanciaB.setBackground(Color.white);
                miPanel.add(txtDistanciaB);

		lbResultado = new JLabel("Informe Resultado");
		lbResultado.setFont(new java.awt.Font("Arial", 1, 12));
		miPanel.add(lbResultado);
                txtResultado.setFont(new java.awt.Font("Arial", 0, 10));
                txtResultado.setBackground(Color.white);
                scResultado = new JScrollPane(txtResultado);
		miPanel.add(scResultado);
		// With the default flags only the first block runs, and polygon starts selected.
		if(bPoligono){
                    rbPoligono = new JRadioButton("Poligono",true);
                    rbLinea = new JRadioButton("Linea",false);
                    rbPunto = new JRadioButton("Punto",false);
		}
		if(bLinea){
                    rbPoligono = new JRadioButton("Poligono",false);
                    rbLinea = new JRadioButton("Linea",true);
                    rbPunto = new JRadioButton("Punto",false);
		}
		if(bPunto){
                    rbPoligono = new JRadioButton("Poligono",false);
                    rbLinea = new JRadioButton("Linea",false);
                    rbPunto = new JRadioButton("Punto",true);
		}
                rbPoligono.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
				}
			}
		);
                miPanel.add(rbPoligono);
                rbLinea.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
				}
			}
                );
                miPanel.add(rbLinea);
                rbPoligono.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
				}
			}
		);
                miPanel.add(rbPunto);
                // Grouping keeps at most one of the three buttons selected, which is the one
                // crearEsquema reads.
                bgOpcionGeometria=new ButtonGroup();
                bgOpcionGeometria.add(rbPoligono);
                bgOpcionGeometria.add(rbLinea);
                bgOpcionGeometria.add(rbPunto);
				leerEsquema();
				// The navigator first wraps the table model. ponerModelo then installs the raw
				// model, so edits made in the navigator reach esquemaTabla.
				tablaNavegador=new MiTablaNavegador(esquemaTabla);
				tablaNavegador.ponerModelo(esquemaTabla);
            if(!ventanaVista.edicion)
            	tablaNavegador.table.setEnabled(false);
				miPanel.add(tablaNavegador);
		nuevoCampo = new JButton("Añadir Campo");
		nuevoCampo.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
						// Copies every current row into an array one row longer and appends a new
						// String field. Example: with 3 rows and contCampo 1, row 3 becomes campo2
						// with type String and public name campo2. The same name is added to all
						// four parallel lists, and to addColumnas with SQL type char(50).
						Object[][] contn=new Object[esquemaTabla.getRowCount()+1][3];
						for(int n=0;n<esquemaTabla.getRowCount();n++){
						contn[n][0]=esquemaTabla.getValueAt(n,0);
						contn[n][1]=esquemaTabla.getValueAt(n,1);
						contn[n][2]=esquemaTabla.getValueAt(n,2);
					}
					contCampo++;
					contn[esquemaTabla.getRowCount()][0]="campo"+contCampo;
					contn[esquemaTabla.getRowCount()][1]="String";
					contn[esquemaTabla.getRowCount()][2]="campo"+contCampo;
					 nombreAntiguo.add("campo"+contCampo);
					 tipoAntiguo.add("String");
					 nombreNuevo.add("campo"+contCampo);
					 tipoNuevo.add("String");
					addColumnas.add("campo"+contCampo);
					addTipo.add("char(50)");
                                        for(int i=0;i<nombreAntiguo.size();i++){
                                            System.out.println(nombreAntiguo.get(i)+","+nombreNuevo.get(i)+","+tipoAntiguo.get(i)+","+tipoAntiguo.get(i));
                                        }
						// A fresh JTable replaces esquemaTabla and its model is installed in the
						// navigator, so later reads of esquemaTabla see the new row.
						esquemaTabla=new JTable(contn,nombresColumna);
						tablaNavegador.ponerModelo(esquemaTabla);
						esquemaTabla.updateUI();
					tablaNavegador.updateUI();
				miPanel.updateUI();
				}
			}
		);
		miPanel.add(nuevoCampo);
			if(!ventanaVista.edicion)
						nuevoCampo.setEnabled(false);
		borrarCampo = new JButton("Borrar Campo");
		borrarCampo.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Needs a selected row, because sel indexes both the parallel lists and the
					// table. The row's name is read from the table, which still holds it, and
					// queued in dropColumnas. drop keeps the row shift from being taken as a
					// rename.
					Object[][] contn=new Object[esquemaTabla.getRowCount()-1][3];
					int sel=tablaNavegador.table.getSelectedRow();
					 nombreAntiguo.remove(sel);
					 tipoAntiguo.remove(sel);
					 nombreNuevo.remove(sel);
					 tipoNuevo.remove(sel);
					sel=tablaNavegador.table.getSelectedRow();
						String nombreCampo=(String)tablaNavegador.table.getValueAt(sel,0);
						dropColumnas.add(nombreCampo);
						drop=true;
					// Copies every row except sel into the shorter array, with h counting the
					// copied rows. Example: with 4 rows and sel 1, rows 0, 2 and 3 go to positions
					// 0, 1 and 2.
					int h=0;
					System.out.println("sel="+sel);
                                       for(int n=0;n<esquemaTabla.getRowCount();n++){
						System.out.println("sel="+sel+", n="+n);
						if(n!=sel){
							contn[h][0]=esquemaTabla.getValueAt(n,0);
							contn[h][1]=esquemaTabla.getValueAt(n,1);
							contn[h][2]=esquemaTabla.getValueAt(n,2);
							h++;
						}
					}
                                        for(int i=0;i<nombreAntiguo.size();i++){
                                            System.out.println(nombreAntiguo.get(i)+","+nombreNuevo.get(i)+","+tipoAntiguo.get(i)+","+tipoAntiguo.get(i));
                                        }
						esquemaTabla=new JTable(contn,nombresColumna);
						tablaNavegador.ponerModelo(esquemaTabla);
						esquemaTabla.updateUI();
					tablaNavegador.updateUI();
				miPanel.updateUI();
				}
			}
		);
		miPanel.add(borrarCampo);
			if(!ventanaVista.edicion)
						borrarCampo.setEnabled(false);
		// Accept runs the schema change on a background thread through ejecutar.
		aceptar= new JButton("Aceptar");
		aceptar.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					ejecutar();
				}
			}
		);
		miPanel.add(aceptar);
		if(!ventanaVista.edicion)
			aceptar.setEnabled(false);
		cancelar= new JButton("Cancelar");
		cancelar.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					dispose();
				}
			}
		);
		miPanel.add(cancelar);
		}
                
                /**
                 * Replaces the layer's attribute and public name lists with columns 0 and 2 of
                 * every table row, in row order, so the two lists stay index-aligned for
                 * leerEsquema's lookup.
                 */
                public void generarNombresPublicos(){
                    capaEsquema.nombresAtributos.clear();
                    capaEsquema.nombresPublicos.clear();
                    for(int i=0;i<esquemaTabla.getRowCount();i++){
                        String atributo=(String)esquemaTabla.getValueAt(i, 0);
                        String nombreP=(String)esquemaTabla.getValueAt(i, 2);
                        System.out.println("Atributo="+atributo+", nombre="+nombreP);
                        capaEsquema.nombresAtributos.add(atributo);
                        capaEsquema.nombresPublicos.add(nombreP);
                    }
                }
                public void modificarEsquema2(){
                    
                }
        // Aplica sobre la base de datos los cambios de columnas acumulados y reabre la conexion
        public void modificarEsquema(){
                // PostgreSQL, MySQL and Oracle join address, port and database into each driver's
                // URL form, and SQLite uses only the database path. Any other type leaves url
                // empty.
                Connection connection=null;
				Statement statement=null;
                String url="";
                VS_ServidorBD infoServidor=capaEsquema.infoServidor;
                String tabla=capaEsquema.tabla;
                String tipoServidor=infoServidor.tipoServidor;
                String ip=infoServidor.direccion;
                String puerto=infoServidor.puerto;
                String baseDatos=infoServidor.baseDatos;
                String usuario=infoServidor.usuario;
                String driver=infoServidor.driver;
                String password=infoServidor.clave;
                int numConexion=infoServidor.numConexion;
	        if(infoServidor.tipoServidor.equals("POSTGRESQL"))
	    		url="jdbc:postgresql://"+infoServidor.direccion+":"+infoServidor.puerto+"/"+infoServidor.baseDatos;
			if(infoServidor.tipoServidor.equals("MYSQL"))
				url="jdbc:mysql://"+infoServidor.direccion+":"+infoServidor.puerto+"/"+infoServidor.baseDatos;
			if(infoServidor.tipoServidor.equals("ORACLE"))
				url="jdbc:oracle:thin:@"+infoServidor.direccion+":"+infoServidor.puerto+"/"+infoServidor.baseDatos;
			if(infoServidor.tipoServidor.equals("SQLITE"))
				url="jdbc:sqlite:"+infoServidor.baseDatos;
			// Added columns run on their own connection first, so a failure there does not stop
			// the renames, type changes and drops below. Within each block, the first failing
			// statement skips the rest of that block, and errors are only printed or ignored.
			try {
				Class.forName(driver);
				connection = DriverManager.getConnection(url, usuario, password);
				statement=connection.createStatement();
                                // Each added column is created as char(50), the same type queued
                                // in addTipo.
                                for(int i=0;i<addColumnas.size();i++){
                                    statement.execute("ALTER TABLE "+tabla+" add "+addColumnas.get(i)+ " char(50)");
                                    System.out.println("Ejecutado, ALTER TABLE "+tabla+" add "+addColumnas.get(i)+ " char(50)");
                                }
				connection.close();
				System.out.println("Conectado ");
				} catch(SQLException e) {
					  System.out.println("error al conectar="+e);
					} catch(Exception e){}
			try {
				Class.forName(driver);
				connection = DriverManager.getConnection(url, usuario, password);
				statement=connection.createStatement();
                                // Rename syntax differs per dialect. PostgreSQL and Oracle use
                                // RENAME ... TO, while MySQL uses CHANGE, which also needs the
                                // column type, hence changedTipo.
                                for(int i=0;i<changedNuevo.size();i++){
                                    System.out.println("ALTER TABLE "+tabla+" change "+changedAntiguo.get(i)+" "+changedNuevo.get(i)+" "+changedTipo.get(i));
                                    if(tipoServidor.equals("POSTGRESQL"))
                                        statement.execute("ALTER TABLE "+tabla+" RENAME "+changedAntiguo.get(i)+" TO "+changedNuevo.get(i));
                                    if(tipoServidor.equals("MYSQL"))
                                        statement.execute("ALTER TABLE "+tabla+" CHANGE  "+changedAntiguo.get(i)+" "+changedNuevo.get(i)+" "+changedTipo.get(i));
                                    if(tipoServidor.equals("ORACLE")){
                                        statement.execute("ALTER TABLE "+tabla+" RENAME COLUMN "+changedAntiguo.get(i)+" TO "+changedNuevo.get(i));
                                }
                                }
                                // Retypes run in the order the combo editor recorded them, so a
                                // column retyped twice ends with the later type.
                                for(int i=0;i<modifyColumnas.size();i++){
                                    if(tipoServidor.equals("POSTGRESQL"))
                                        statement.execute("ALTER TABLE "+tabla+" ALTER "+modifyColumnas.get(i)+" set data type "+modifyTipos.get(i));
                                    if(tipoServidor.equals("MYSQL"))
                                        statement.execute("ALTER TABLE "+tabla+" MODIFY "+modifyColumnas.get(i)+" "+modifyTipos.get(i));
                                    if(tipoServidor.equals("ORACLE"))
                                        statement.execute("ALTER TABLE "+tabla+" MODIFY ("+modifyColumnas.get(i)+" "+modifyTipos.get(i)+")");
                                }
                                // Oracle needs DROP COLUMN; the other servers get the shorter DROP
                                // form.
                                for(int i=0;i<dropColumnas.size();i++){
                                    if(tipoServidor.equals("ORACLE"))
                                    	statement.execute("ALTER TABLE "+tabla+" DROP COLUMN "+dropColumnas.get(i));
                                    else
                                    	statement.execute("ALTER TABLE "+tabla+" DROP "+dropColumnas.get(i));
                                }
				connection.close();
				System.out.println("Conectado");
				} catch(SQLException e) {
					  System.out.println("error al conectar="+e);
					} catch(Exception e){}
            // The cached GeoTools store keeps the old schema, so it is disposed and replaced at
            // the same connection index by a fresh one.
            DataStore store=(DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
			store.dispose();
			store=laApl.crearConexionGEO(infoServidor);
			laApl.lstDataStores.set(numConexion, store);
            }
        // Reconstruye la capa con el nuevo esquema copiando en ella todos sus objetos
        public void modificarEsquemaAnt(){
                // Rebuilds the layer under a new feature type built from nombreNuevo and
                // tipoNuevo. Features are read from the current store, copied into memory with
                // renamed attributes, then written to a new store. Shapefiles are recreated at
                // their path and memory layers get a new MemoryDataStore. Database tables are
                // backed up to tabla+temp, dropped and recreated, with the backup restored on
                // failure. Finally the connection's store is replaced, and the layer icon and the
                // map are refreshed through modificarCapa.
                VS_ServidorBD infoServidor=capaEsquema.infoServidor;
                String urlConexion="";
                String tipoServidor="";
                Connection connection=null;
                Statement statement=null;
                String tabla=capaEsquema.tabla;
                DataStore store=(DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
	        SimpleFeatureCollection collection = null;
	        SimpleFeatureSource source=null;
	        SimpleFeatureType schema=null;
	        SimpleFeatureIterator iterator=null;
	        try {
				// Recuperar informacion
				if(infoServidor.tipoServidor.equals("SHAPEFILE")){
		            String[] typeNames = store.getTypeNames();
		            for(int i=0;i<typeNames.length;i++)
		                tabla=typeNames[i];
		            }
				source = store.getFeatureSource(tabla);
				schema=(SimpleFeatureType)source.getSchema();
				collection = source.getFeatures();
			} catch (IOException e) {
				System.out.println("Tratar excepcion feature source:"+e);
			}
			// Builds the GeoTools type spec as name:Type pairs in row order. Example: nombreNuevo
			// [the_geom, nombre] with tipoNuevo [MultiPolygon, String] gives
			// the_geom:MultiPolygon,nombre:String. At least one row is needed for get(0).
			String type=(String)nombreNuevo.get(0)+":"+tipoNuevo.get(0);
			for(int i=1;i<nombreNuevo.size();i++){
				type=type+","+(String)nombreNuevo.get(i)+":"+tipoNuevo.get(i);
			}
			System.out.println("type="+type);
			for(int i=0;i<nombreNuevo.size();i++){
			    System.out.println("nombre nuevo="+nombreNuevo.get(i)+", nombre antiguo="+ nombreAntiguo.get(i));
			}
        	    SimpleFeatureType TYPE=null;

			File antiguo = new File(tabla);
			ShapefileDataStoreFactory dataStoreFactory =null;
			File file =null;
			Map params=null;
			try {
				TYPE = DataUtilities.createType(tabla, type);
				// Creacion del datastore temporal
				CoordinateReferenceSystem targetCRS = schema.getCoordinateReferenceSystem();
		            // The new type takes the source schema's CRS. Only when the source has none
		            // and the new type has a geometry is the view's codigoCRS decoded instead.
		            if (targetCRS == null && TYPE.getGeometryDescriptor() != null) {
		                //use configured
		                TYPE = SimpleFeatureTypeBuilder.retype(TYPE, CRS.getAuthorityFactory(true).createCoordinateReferenceSystem(ventanaVista.codigoCRS));
		            } else {
		                //just make it the target crs
		                TYPE = SimpleFeatureTypeBuilder.retype(TYPE, targetCRS);
		            }
				// A scratch store is built with the new type: memory for memory layers,
				// ./temporal/temporal.shp otherwise. Errors in this block are ignored.
				DataStore storeTemporal;
               	    if(infoServidor.tipoServidor.equals("MEMORIA")){
                        storeTemporal=new MemoryDataStore(TYPE);
                     }
                    else
                    {
						dataStoreFactory = new ShapefileDataStoreFactory();
						file = new File("./temporal/temporal.shp");
						params = new HashMap();
						params.put("url",file.toURI().toURL());
						storeTemporal = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
						storeTemporal.createSchema(TYPE);
                    }

				SimpleFeatureSource featureSource = storeTemporal.getFeatureSource(tabla);
			} catch (Exception e) {
			}
			   // Copiar datos
			  iterator=collection.features();
				ArrayList lstFeatures=new ArrayList();
				try {
					  while(iterator.hasNext()){ // returns true if there is another Feature
			                         SimpleFeature feature = (SimpleFeature)iterator.next();
								SimpleFeatureBuilder builder = new SimpleFeatureBuilder(TYPE);

			                         for(int i=0;i<nombreNuevo.size();i++){
			                             Object atributo = feature.getAttribute((String)nombreAntiguo.get(i));
    			                         builder.set((String)nombreNuevo.get(i),atributo);
			                        }
			                         // The id given here is not carried over; only attributes and
			                         // geometry are copied into the writer's features below.
			                         SimpleFeature nuevoFeature = (SimpleFeature)builder.buildFeature("gid");
									 nuevoFeature.setDefaultGeometry(feature.getDefaultGeometry());
		         					lstFeatures.add(nuevoFeature);
		                }
				}
				catch (Exception e) {
                                    // On any copy error nothing has been written yet, so returning
                                    // here leaves the store unchanged.
                                    JOptionPane.showMessageDialog(null,"Error en modificacion esquema: "+e);
                                    iterator.close();
					return;
                		}
                    		iterator.close();
			try {
                         DataStore storeNuevo;
                         // A shapefile is recreated in place at its path with a spatial index, and
                         // tabla becomes the new store's last type name.
                         if(infoServidor.tipoServidor.equals("SHAPEFILE")){
			dataStoreFactory = new ShapefileDataStoreFactory();
        		file = new File(infoServidor.ruta);
			params = new HashMap();
			params.put("url",file.toURI().toURL());
			params.put("create spatial index", Boolean.TRUE);
		    storeNuevo = (ShapefileDataStore)dataStoreFactory.createNewDataStore(params);
                    storeNuevo.createSchema(TYPE);
                    String[] typeNames = storeNuevo.getTypeNames();
		    for(int i=0;i<typeNames.length;i++){
		        tabla=typeNames[i];
		    }
                    }
                    else{
                        storeNuevo= new MemoryDataStore(TYPE);
                    }

                    // For database servers, the old table is saved as tabla+temp, dropped, and
                    // recreated with the new type through a fresh GeoTools connection. If that
                    // fails, the backup is renamed back.
                    if(infoServidor.tipoServidor.equals("MYSQL") || infoServidor.tipoServidor.equals("POSTGRESQL") || infoServidor.tipoServidor.equals("ORACLE") || infoServidor.tipoServidor.equals("SQLITE")){
				try {
				    Class.forName(infoServidor.driver);
                                    System.out.println(infoServidor.driver);
                                    System.out.println(infoServidor.url);
                                    System.out.println(infoServidor.usuario);
				    connection = DriverManager.getConnection(infoServidor.url,  infoServidor.usuario,infoServidor.clave);
				    statement=connection.createStatement();
				    System.out.println("Conectado");
				     if (iterator != null) {
			                            iterator.close();
                        		}
				    statement.execute("CREATE TABLE "+tabla+"temp  AS SELECT * FROM "+tabla);
				    statement.execute("DROP TABLE "+tabla);
				    System.out.println("tabla borrada");
                                    storeNuevo=laApl.crearConexionGEO(infoServidor);
			            storeNuevo.createSchema(TYPE);
			            System.out.println("tabla creada");
					} catch(Exception e) {
				        System.out.println(e);
				        JOptionPane.showMessageDialog(null,"Error="+e);
				        statement.execute("ALTER TABLE "+tabla+"temp RENAME TO "+tabla);
					return;
					}
             }
		// Opens the target under tabla, which for shapefiles is now the new store's type name.
		SimpleFeatureSource featureSource2 = storeNuevo.getFeatureSource(tabla);
		System.out.println("pasaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");

			DefaultTransaction transaction = new DefaultTransaction("nuevo objeto");
			  FeatureWriter writer = storeNuevo.getFeatureWriterAppend(TYPE.getTypeName(),transaction);

			      // Progress runs from 0 to the feature count, one step per written feature. All
			      // writes share one transaction, committed only after the last one.
			      progresoCapa1.setMaximum(lstFeatures.size());
		try {
	                    for(int c=0;c<lstFeatures.size();c++){
	                     	progresoCapa1.setValue(c);
				  SimpleFeature feature = (SimpleFeature)lstFeatures.get(c);
			      SimpleFeature linea= (SimpleFeature)writer.next();
                              linea.setAttributes(feature.getAttributes());
			      linea.setDefaultGeometry((Geometry)feature.getDefaultGeometry());
			      writer.write();
			 }
	                transaction.commit();
	                }
	                catch (Exception e) {
				// On a write error the transaction is rolled back. For databases, the partial new
				// table is then dropped and the backup renamed back to tabla.
				try{
		                    transaction.rollback();
				    System.out.println("Excepcion creando tabla="+e);
                                    JOptionPane.showMessageDialog(null,"Error insert="+e);
		                    if(statement!=null){
		                    statement.execute("DROP TABLE "+tabla);
                                    statement.execute("ALTER TABLE "+tabla+"temp RENAME TO "+tabla);
		                    }
                                    return;
	                            }catch(IOException e2){System.out.println("IO expcion creando tabla="+e2);}
	                }
	                finally {
				// Also runs after the return in the catch. For databases it drops the backup; when
				// the backup was already renamed back, that statement fails and the error is
				// ignored.
				writer.close();
				transaction.close();
				if(infoServidor.tipoServidor.equals("MYSQL") || infoServidor.tipoServidor.equals("POSTGRESQL") || infoServidor.tipoServidor.equals("ORACLE") ||infoServidor.tipoServidor.equals("SQLITE") ){
					try{
                        statement.execute("DROP TABLE "+tabla+"temp");
                        }
					catch(Exception e){}
                }
	        }
		// The new store takes the connection's slot and the old one is released. For shapefile and
		// memory layers this is the store just written.
		laApl.lstDataStores.set(infoServidor.numConexion, storeNuevo);
				store.dispose();
			}
			catch (Exception e) {
	        	System.out.println("error="+e);
			}
				    // Maps the new geometry binding to the layer's geometry code: generic
				    // Geometry, Polygon and MultiPolygon give 1, line types give 4, point types
				    // give 6, and any other binding leaves 0.
				    int tipoGeom=0;
					GeometryDescriptor geometryDescriptor = TYPE.getGeometryDescriptor();
					if(geometryDescriptor.getType().getBinding() ==Geometry.class ) tipoGeom=1;
			        if(geometryDescriptor.getType().getBinding() ==MultiPolygon.class ) tipoGeom=1;
			        if(geometryDescriptor.getType().getBinding() ==Polygon.class ) tipoGeom=1;
			        if(geometryDescriptor.getType().getBinding() ==MultiLineString.class ) tipoGeom=4;
			        if(geometryDescriptor.getType().getBinding() ==LineString.class ) tipoGeom=4;
			        if(geometryDescriptor.getType().getBinding() ==MultiPoint.class ) tipoGeom=6;
			        if(geometryDescriptor.getType().getBinding() ==Point.class ) tipoGeom=6;
           	    modificarCapa(capaEsquema,tipoGeom);
        }

	/**
	 * Creates a new table or shapefile from the rows of the navigator table and adds it as a
	 * layer. The destination comes from the destino combo's index into lstDestino. A shapefile
	 * takes its name from txtSalida and is written under ./temporal; a database table takes
	 * txtTabla and uses the existing store of that connection.
	 */
	public void crearEsquema(){
		String tabla="";
                String type="";
                VS_ServidorBD bd=(VS_ServidorBD)lstDestino.get(destino.getSelectedIndex());
                int tipoGeometria=0;
				try {
				    DataStore dataStore=null;
                                    if(bd.tipoServidor.equals("SHAPEFILE")){
                                        tabla=txtSalida.getText();
                                        dataStore = FileDataStoreFinder.getDataStoreFactory("shp").createNewDataStore(Collections.singletonMap( "url", new File("./temporal/"+tabla+".shp").toURL() ));
                                    }
                                    else {
                                        dataStore=(DataStore)laApl.lstDataStores.get(bd.numConexion);
                                        tabla=txtTabla.getText();
                                    }
                                    // The geometry column is always named geom; its type and code
                                    // follow the selected radio button.
                                    if(rbPoligono.isSelected()){
                                    	type="geom:MultiPolygon";
                                    	tipoGeometria=1;
                                    }
                                    if(rbLinea.isSelected()){
                                    	type="geom:MultiLineString";
                                    	tipoGeometria=4;
                                    }
                                    if(rbPunto.isSelected()){
                                    	type="geom:MultiPoint";
                                    	tipoGeometria=6;
                                    }
                                    // Appends each row as name:type. Example: polygon with rows
                                    // (nombre, String) and (area, Double) gives
                                    // geom:MultiPolygon,nombre:String,area:Double.
                                    for(int n=0;n<tablaNavegador.table.getRowCount();n++)
                                        type=type+","+tablaNavegador.table.getValueAt(n,0)+":"+tablaNavegador.table.getValueAt(n,1);
				    dataStore.createSchema(DataUtilities.createType(tabla, type));
					System.out.println("Correcto");

			         } catch (Exception e){
						System.out.println("InCorrecto:"+e);
					}
                                  // For databases, catalog nodes of the same connection are
                                  // removed and the connection is rebuilt, so the catalog lists
                                  // the new table. This runs even if schema creation failed above.
                                  if(!bd.tipoServidor.equals("SHAPEFILE")){
                                      DefaultMutableTreeNode ni=(DefaultMutableTreeNode)laApl.catalogoVS.tree.getPathForRow(0).getLastPathComponent();
                                      Enumeration i=ni.children();
                                      while (i.hasMoreElements()){
                                            DefaultMutableTreeNode node=(DefaultMutableTreeNode)i.nextElement();
                                            CapasProyecto capa=(CapasProyecto)node.getUserObject();
                                            if(capa.infoServidor.numConexion==bd.numConexion)
                                                 ni.remove(node);
                                      }

					System.out.println(bd.driver);
					Connection connection=null;
						 try {
						// Cargar Driver
						Class.forName(bd.driver);
						connection = DriverManager.getConnection(bd.url, bd.usuario, bd.clave);
						System.out.println("pasa por aqui 1");
						laApl.catalogoVS.crearConexion(bd.url, bd, connection);
						laApl.catalogoVS.tree.updateUI();
						laApl.catalogoVS.tree.treeDidChange();
						laApl.catalogoVS.tree.expandRow(0);
						System.out.println("pasa por aqui 2");
						} catch(SQLException e) {
							  System.out.println("pasa por aqui 3="+e);
							} catch(Exception e){
								System.out.println("pasa por aqui 4="+e);
							}

                                    }
					// The new table becomes a single layer with the chosen geometry code.
					Object[] nombres=new Object[1];
					int[] tipos=new int[1];
					nombres[0]=tabla;
					tipos[0]=tipoGeometria;
                                    generarCapa(bd , nombres,tipos);
	}
        /**
         * Redraws the 20 by 15 legend icon of an existing layer for the given geometry code and
         * stores the code and icon on the layer. It then requeries every checked vector layer over
         * the visible extent and loads the result into the canvas.
         */
        public void modificarCapa(CapasProyecto proyecto,int tipoObjeto){
                Rectangle bounds=ventanaVista.ventanaG.canvas.getBounds();
                Random ram=new Random();
                BufferedImage bimage=null;
                // The visible extent comes from the canvas origin and its size in pixels times
                // distanciaPixel. Example: ejexMenor 1000, width 800 and distanciaPixel 2.5 give
                // ejexMayor 3000. y is measured down from ejeyMayor the same way.
                double ejexMenor=ventanaVista.ventanaG.canvas.ejexMenor;
                double ejexMayor=ventanaVista.ventanaG.canvas.ejexMenor+(bounds.width*ventanaVista.ventanaG.canvas.distanciaPixel);
                double ejeyMayor=ventanaVista.ventanaG.canvas.ejeyMayor;
                double ejeyMenor=ventanaVista.ventanaG.canvas.ejeyMayor-(bounds.height*ventanaVista.ventanaG.canvas.distanciaPixel);
                DefaultMutableTreeNode nodoPadre=(DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
                DefaultMutableTreeNode nodoHijo=null;
                int grosor=0;
                float estilo[]={0f};
			    try{
	            	bimage= new BufferedImage(20,15,BufferedImage.TYPE_INT_RGB);
			    } catch(OutOfMemoryError e){System.out.println("fallo en cracion imagen");}
                Graphics2D big=(Graphics2D) bimage.getGraphics();
                // Code 1 draws a rectangle, painted with the layer's gradient when it has a fill.
                // Code 4 draws a diagonal line and code 6 a 4 by 4 square. Any other code leaves
                // the image black.
                if(tipoObjeto==1){
                       	big.setColor(Color.white);
                        big.fillRect(0,0,20,15);
                        if(proyecto.gradiente.esGradiente)big.setPaint(new GradientPaint(0,0,proyecto.gradiente.colorI,20,0,proyecto.gradiente.colorF));
                        if(proyecto.esRelleno)big.fillRect(2,2,15,10);
                        big.setStroke(new BasicStroke(proyecto.grosor));
                        big.setColor(proyecto.color);
                        big.drawRect(2,2,15,10);
	    }
                if(tipoObjeto==4){
			big.setColor(Color.white);
                        big.fillRect(0,0,20,15);
                        grosor=2;
                        big.setStroke(new BasicStroke(proyecto.grosor));
                        big.setColor(proyecto.color);
                        big.drawLine(2,2,15,10);
	    }
	    if(tipoObjeto==6){
			grosor=5;
                        big.setColor(Color.white);
                        big.fillRect(0,0,20,15);
                        big.setStroke(new BasicStroke(proyecto.grosor));
                        big.setColor(proyecto.color);
                        big.fillRect(8,5,4,4);
                }

                ImageIcon miIcono=new ImageIcon(bimage);
                proyecto.tipoObjeto=tipoObjeto;
                proyecto.icono=miIcono;
			    // The map window is selected before the refresh; a veto is ignored.
			    try {ventanaVista.ventanaG.setSelected(true);} catch(PropertyVetoException e){}
			    nodoHijo=(DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
				nodoHijo=nodoHijo.getNextNode();
				 VS_BBOXGeometrias2 bbox=new VS_BBOXGeometrias2(laApl,ventanaVista);
				 // Only leaves that are checked in the tree and have tipoCapa 0 are queried. They
				 // all share one bbox object, whose properties are reset for each layer before its
				 // query.
				 while(nodoHijo!=null){
					 if(nodoHijo.isLeaf()){
	                    CapasProyecto capas=(CapasProyecto)nodoHijo.getUserObject();
						if(laApl.esNodoCheck(nodoHijo,ventanaVista.arbolVS.tree) && capas.tipoCapa==0){
	                        bbox.setPropiedades(capas.infoServidor,nodoHijo,capas.numCapa,capas.nombreCapa,capas.tabla,capas.filtro,capas.color,capas.colorRelleno,capas.esRelleno,capas.transpRelleno,capas.transpLinea,capas.gradiente,capas.grosor,capas.estilo,capas.etiquetado,capas);
							bbox.consultaBBOX(ejexMenor, ejeyMayor, ejexMayor, ejeyMenor);
							}
					}
					nodoHijo=nodoHijo.getNextNode();
				}
				ventanaVista.ventanaG.canvas.cargarSeleccion(bbox);
				ventanaVista.arbolVS.tree.updateUI();
				ventanaVista.arbolVS.cargado=true;
        }
	/**
	 * Adds one new layer per name, with the matching geometry code in tipos, so both arrays must
	 * have the same length. It then refreshes the map as modificarCapa does. Each layer gets a
	 * random color, or black for points, and a legend icon drawn from it.
	 */
	public void generarCapa(VS_ServidorBD bd,Object[] nombres,int[] tipos){
                Rectangle bounds=ventanaVista.ventanaG.canvas.getBounds();
                Random ram=new Random();
                BufferedImage bimage=null;
                double ejexMenor=ventanaVista.ventanaG.canvas.ejexMenor;
                double ejexMayor=ventanaVista.ventanaG.canvas.ejexMenor+(bounds.width*ventanaVista.ventanaG.canvas.distanciaPixel);
                double ejeyMayor=ventanaVista.ventanaG.canvas.ejeyMayor;
                double ejeyMenor=ventanaVista.ventanaG.canvas.ejeyMayor-(bounds.height*ventanaVista.ventanaG.canvas.distanciaPixel);
                DefaultMutableTreeNode nodoPadre=(DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
                DefaultMutableTreeNode nodoHijo=null;
						for(int n=0;n<nombres.length;n++){
						String nombreCapa=nombres[n].toString();
						// Each of red, green and blue is drawn from 0 to 255.
						Color colorx=new Color(ram.nextInt(256),ram.nextInt(256),ram.nextInt(256));
                int grosor=0;
                float estilo[]={0f};
			    try{
	            	bimage= new BufferedImage(20,15,BufferedImage.TYPE_INT_RGB);
			    } catch(OutOfMemoryError e){System.out.println("fallo en cracion imagen");}
                Graphics2D big = (Graphics2D) bimage.getGraphics();
                if(tipos[n]==1){
	                       	big.setColor(Color.white);
	                        big.fillRect(0,0,20,15);
	                        big.setPaint(new GradientPaint(0,0,colorx ,20,0,Color.white));
	                        big.fillRect(2,2,15,10);
	                        big.setColor(colorx);
	                        big.drawRect(2,2,15,10);
				}
		                if(tipos[n]==4){
					big.setColor(Color.white);
	                        big.fillRect(0,0,20,15);
	                        grosor=2;
	                        big.setStroke( new BasicStroke( grosor ) );
	                        big.setColor(colorx);
	                        big.drawLine(2,2,15,10);
				}
				// Points ignore the random color and are drawn in black.
				if(tipos[n]==6){
					colorx=Color.black;
					grosor=5;
	                        big.setColor(Color.white);
	                        big.fillRect(0,0,20,15);
	                        big.setColor(colorx);
	                        big.fillRect(8,5,4,4);
                }
                ImageIcon miIcono=new ImageIcon(bimage);
                // numNodos is incremented before use, so each new layer's number is one past the
                // previous count and is registered in matrizTopoVS under it.
                ventanaVista.arbolVS.numNodos++;
                CapasProyecto capaNueva= new CapasProyecto(bd,miIcono,0,tipos[n],nombreCapa,nombreCapa,"",colorx,colorx,new TipoGradiente(colorx, Color.white,true),grosor,0,ventanaVista.arbolVS.numNodos);
                DefaultMutableTreeNode nodoMut = new DefaultMutableTreeNode(capaNueva);
                nodoPadre.add(nodoMut);
				ventanaVista.matrizTopoVS.ponerCapa(ventanaVista.arbolVS.numNodos);
			}
			    try {ventanaVista.ventanaG.setSelected(true);} catch(PropertyVetoException e){}
			    nodoHijo=(DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
					nodoHijo=nodoHijo.getNextNode();
					 VS_BBOXGeometrias2 bbox=new VS_BBOXGeometrias2(laApl,ventanaVista);
					 while(nodoHijo!=null){
						 if(nodoHijo.isLeaf()){
		                        CapasProyecto capas=(CapasProyecto)nodoHijo.getUserObject();
							if(laApl.esNodoCheck(nodoHijo,ventanaVista.arbolVS.tree) && capas.tipoCapa==0){
		                           bbox.setPropiedades(capas.infoServidor,nodoHijo,capas.numCapa,capas.nombreCapa,capas.tabla,capas.filtro,capas.color,capas.colorRelleno,capas.esRelleno,capas.transpRelleno,capas.transpLinea,capas.gradiente,capas.grosor,capas.estilo,capas.etiquetado,capas);
								   bbox.consultaBBOX(ejexMenor, ejeyMayor, ejexMayor, ejeyMenor);
								}
						}
						nodoHijo=nodoHijo.getNextNode();
					}
					ventanaVista.ventanaG.canvas.cargarSeleccion(bbox);
					ventanaVista.arbolVS.tree.updateUI();
					ventanaVista.arbolVS.cargado=true;

	}

	/**
	 * Called on every change of destino; it does nothing.
	 */
	public void cambiar() { }

	/**
	 * Prints this frame through print, after the user confirms the print dialog. The paper is
	 * portrait, with an imageable area starting at the origin and 570 by 765 points in size.
	 * Errors are only traced.
	 */
	public void imprimir(){
		System.out.println("Imprime");
	  	PrinterJob pj = PrinterJob.getPrinterJob();
		Paper papel = new Paper();
		papel.setImageableArea(0, 0, 570, 765);
	
		PageFormat formato = new PageFormat();
		formato.setPaper(papel);
		formato.setOrientation(PageFormat.PORTRAIT);
		
		pj.setPrintable(this,formato);
		  if(pj.printDialog()){
	            try {
	                pj.print();
	            } catch(Exception e) {
	                e.printStackTrace();
	            }
		  }
 	}


	public Dimension preferredLayoutSize(Container parent) {
		return(origen);}
	public Dimension minimumLayoutSize(Container parent) {
		return(origen);}
	public void addLayoutComponent(String name,Component comp){}
	public void removeLayoutComponent(Component comp){}
	/**
	 * Places only the navigator and the four buttons, at fixed pixel positions: the 400 by 400
	 * table at 20,30, and a 120-wide button column at x 430, with add and delete at the top and
	 * accept and cancel near the bottom.
	 */
	public void layoutContainer(Container parent) {
		Rectangle caja = parent.getBounds();
		int ancho=150,margen=4;
		tablaNavegador.setBounds(20,30,400,400);
		nuevoCampo.setBounds(430,40,120,25);
		borrarCampo.setBounds(430,75,120,25);
		aceptar.setBounds(430,360,120,25);
		cancelar.setBounds(430,395,120,25);
	 }
		 public void internalFrameOpened(InternalFrameEvent event) { }
	        /**
	         * Closing disposes the frame; the closed event then requests a garbage collection.
	         */
	        public void internalFrameClosing(InternalFrameEvent event){
               System.out.println("Frame Closing");
   			dispose();
  	 }

		public void internalFrameIconified(InternalFrameEvent event) { }
	        public void	internalFrameDeiconified(InternalFrameEvent event) { }
	        public void	internalFrameClosed(InternalFrameEvent event){
               System.out.println("Frame closed");
   			System.gc();
		}
		public void	internalFrameActivated(InternalFrameEvent event){
        }
		public void	internalFrameDeactivated(InternalFrameEvent event){
        }
	/**
	 * Only page 0 exists. The drawing is scaled by a fixed 0.8, shifted 30 units in, and only the
	 * result text area is painted.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		if(pageIndex>0)
			return Printable.NO_SUCH_PAGE;
		 Graphics2D g2 = (Graphics2D) g;
		    Dimension d = this.getSize();
		    double scaleX = pf.getImageableWidth()/d.width;
		    double scaleY = pf.getImageableHeight()/d.height;
			double scale = Math.min(scaleX, scaleY);
			g2.scale(0.8,0.8);
			g2.translate(30,30);
			txtResultado.printAll(g2);
		    g2.dispose();
		    g.dispose();
			return Printable.PAGE_EXISTS;
	}
        /**
         * Scroll pane around the schema table that installs the type combo editor on column 1 and
         * tracks edits. Its mouse and key listeners compare a row's name before and after an edit,
         * and record renames in changedAntiguo, changedNuevo and changedTipo.
         */
        class MiTablaNavegador extends JScrollPane  implements MouseListener,MouseMotionListener {
        	JViewport vp;
			JTable table;
			TableSorter sorter;
			String colAntiguo="";
			String colNuevo="";
			int filaAnt,colAnt;

                public MiTablaNavegador(JTable tabla) {
                	sorter= new TableSorter();
        		sorter.setModel(tabla.getModel());
            		table= new JTable(sorter);
               		ComboEditorComportamiento combEdit=new ComboEditorComportamiento();
			// Column 1 holds the type, so its cells are edited through the combo editor.
			table.getColumnModel().getColumn(1).setCellEditor(combEdit);
	    		addMouseMotionListener(this);
	     		addMouseListener(this);
	     		
	     		table.addMouseListener(new MouseAdapter(){	
	     			//controlamos el dragged-------------------
        	        	 public void mouseDragged(MouseEvent event)    
                		 { 
  		                 System.out.println("dragged table");
        	         	}
 		                public void mouseClicked(MouseEvent event)
  		                {
                        	System.out.println("clicked table");
                	}
                	// First copies column 0 of every row into nombreNuevo, then checks the row
                	// remembered at the previous press. If that row's name now differs from
                	// colAntiguo and no delete just happened, a rename is recorded, with String
                	// stored as varchar(255). The pressed row and its name then become the new
                	// reference. Example: press a row named a, edit it to b, press elsewhere, and
                	// the pair a, b is recorded.
                	public void mousePressed(MouseEvent event){
	     					System.out.println("pressed table punk");
	     					for(int n=0;n<esquemaTabla.getRowCount();n++)
	     						nombreNuevo.set(n,(String)esquemaTabla.getValueAt(n,0) );
	     	 				// If the remembered row no longer exists, its name counts as
	     	 				// unchanged.
	     	 				colNuevo=filaAnt<table.getRowCount()?(String)table.getValueAt(filaAnt,0):colAntiguo;
			               		System.out.println(colAntiguo+","+colNuevo);
			              		if(!colNuevo.equals(colAntiguo) && !colAntiguo.equals("")&& !drop){
				              		changedAntiguo.add(colAntiguo);
				              		changedNuevo.add(colNuevo);
                                                        String tipoUsar=(String)table.getValueAt(filaAnt,1);
                                                        if(tipoUsar.equals("String"))
                                                            tipoUsar="varchar(255)";
                                                        changedTipo.add(tipoUsar);
				              		colAntiguo="";
				              		colNuevo="";
								drop=false;
							}
	             				drop=false;
							for(int n=0;n<changedNuevo.size();n++)
			               			System.out.println("ALTER TABLE tabla change "+changedAntiguo.get(n)+" "+changedNuevo.get(n)+" char(50)");
			               		filaAnt=table.getSelectedRow();
			               		colAnt=table.getSelectedColumn();
			               		colAntiguo=(String)table.getValueAt(filaAnt,0);
							}
					});
					
	     			table.addKeyListener(
                    				new KeyAdapter() {
                   			// Same rename check as a mouse press, but the reference row is not
                   			// moved. After a recorded rename colAntiguo is empty, so no further
                   			// rename is taken until the next press.
                   			public void keyReleased(KeyEvent event) {
						System.out.println("released table punk=");
	     	 				for(int n=0;n<esquemaTabla.getRowCount();n++)
	     						nombreNuevo.set(n,(String)esquemaTabla.getValueAt(n,0) );
                    				table.getSelectedRow();
                    				table.getSelectedColumn();
			              		colNuevo=filaAnt<table.getRowCount()?(String)table.getValueAt(filaAnt,0):colAntiguo;
			               		System.out.println(colAntiguo+","+colNuevo);
			              		if(!colNuevo.equals(colAntiguo) && !colAntiguo.equals("")&& !drop){
				              		changedAntiguo.add(colAntiguo);
				              		changedNuevo.add(colNuevo);
                                                        String tipoUsar=(String)table.getValueAt(filaAnt,1);
                                                        if(tipoUsar.equals("String"))
                                                            tipoUsar="varchar(255)";
                                                        changedTipo.add(tipoUsar);
				              		colAntiguo="";
				              		colNuevo="";
							}
	             				drop=false;
							for(int n=0;n<changedNuevo.size();n++)
			               			System.out.println("ALTER TABLE tabla change "+changedAntiguo.get(n)+" "+changedNuevo.get(n)+" char(50)");
                              		}
                    				public void KeyPressed(KeyEvent event){System.out.println("Key pressed table......");}
                    				}
							); 
							
     			sorter.addMouseListenerToHeaderInTable(table);
               		vp= new JViewport();
	     		verticalScrollBar.addMouseMotionListener(
        					 new MouseMotionAdapter() {
        					   public void mouseDragged(MouseEvent event) {
       							System.out.println("component");}
						 	  public void mousePressed(MouseEvent event)
				                  {
  				                 	System.out.println("pressed");
               				  }
	     						public void update(Graphics g) { 
	     						System.out.println("update");
	     						vp.setView(table); 
							setViewport(vp);
							vp.updateUI();
				                		System.out.println("component 2");
                                            		}
	     						}
        					);

			vp.setView(table);
			setViewport(vp);

               }
        		/**
        		 * Points the sorter at the given model, then installs that model itself on the
        		 * table, so the table edits the caller's model directly. Setting a model rebuilds
        		 * the columns, which drops the column 1 editor, so the editor is installed again.
        		 */
        		public void ponerModelo(JTable tabla){
	     			sorter.setModel(tabla.getModel());
				table.setModel(sorter);
	      		table.setModel(tabla.getModel());
	               ComboEditorComportamiento combEdit=new ComboEditorComportamiento();
			table.getColumnModel().getColumn(1).setCellEditor(combEdit);
			   vp.setView(table);
			   setViewport(vp);
			   vp.updateUI();
		   		System.out.println("poner modelo si");
              	}
			public void mouseDragged(MouseEvent event){System.out.println("dragged");}
			public void mouseMoved(MouseEvent event){System.out.println("dragged");}
			public void mouseExited(MouseEvent event){System.out.println("exited");}
			public void mouseClicked(MouseEvent event){System.out.println("clicked");}
			public void mouseEntered(MouseEvent event){System.out.println("entered");}	
			public void mouseReleased(MouseEvent event){System.out.println("released");}	
			public void mousePressed(MouseEvent event){System.out.println("pressed");}

                public void update(Graphics g) {
                	System.out.println("update");
                		table.setModel(sorter);
   			    vp.setView(table);
                		setViewport(vp);
			    vp.updateUI();
                	}
                public void paint(Graphics g) {
				super.paint(g);	
			}
                /**
                 * Row count of the displayed table.
                 */
                public int getContador() { return(table.getRowCount()); }
                }
                		/**
                		 * Editor for the type column. It offers eleven type names in a fixed
                		 * order; when an edit ends, it maps the chosen index to the row's new type
                		 * and appends the column and its SQL type to the retype lists.
                		 */
                		class ComboEditorComportamiento extends DefaultCellEditor {
		        JComboBox combo;Object valor;int fila,columna;
		        public ComboEditorComportamiento() { super(new JComboBox()); }
		        public Object getCellEditorValue() { 
				System.out.println("pasa por celleditorvalue..........................");
		        	// Indices must match the addItem order below. String is recorded as
		        	// varchar(255) for SQL; the other names are stored as shown, and geometry
		        	// choices also set tipoGeom.
		        	switch(combo.getSelectedIndex()){
					case 0:tipoNuevo.set(fila,"String"); modifyTipos.add("varchar(255)");break;
					case 1:tipoNuevo.set(fila,"Double"); modifyTipos.add("Double");break;
					case 2:tipoNuevo.set(fila,"Integer"); modifyTipos.add("Integer");break;
					case 3:tipoNuevo.set(fila,"Boolean"); modifyTipos.add("Boolean");break;
					case 4:tipoNuevo.set(fila,"MultiPolygon"); modifyTipos.add("MultiPolygon");tipoGeom=1;break;
					case 5:tipoNuevo.set(fila,"MultiLineString"); modifyTipos.add("MultiLineString");tipoGeom=4;break;
					case 6:tipoNuevo.set(fila,"MultiPoint"); modifyTipos.add("MultiPoint");tipoGeom=6;break;
					case 7:tipoNuevo.set(fila,"Polygon"); modifyTipos.add("Polygon");tipoGeom=4;break;
					case 8:tipoNuevo.set(fila,"LineString"); modifyTipos.add("LineString");tipoGeom=1;break;
					case 9:tipoNuevo.set(fila,"Point"); modifyTipos.add("Point");tipoGeom=6;break;
					case 10:tipoNuevo.set(fila,"Geometry"); modifyTipos.add("Geometry");tipoGeom=0;break;
                                                               	}
                                                               	// The column name is read at the edited row, so a
                                                               	// type change made after a rename is queued under
                                                               	// the new name.
                                                               	String nombreModCampo=(String)tablaNavegador.table.getValueAt(fila,0);
                                                               	modifyColumnas.add(nombreModCampo);
                                                               	for(int i=0;i<nombreAntiguo.size();i++){
                                                                            System.out.println(nombreAntiguo.get(i)+","+nombreNuevo.get(i)+","+tipoAntiguo.get(i)+","+tipoNuevo.get(i));
                                                                }
                                                                return(combo.getItemAt(combo.getSelectedIndex())); }
		        /**
		         * Rebuilds the item list on each edit, remembers the row and column, and
		         * preselects the cell's current value.
		         */
		        public Component getTableCellEditorComponent(JTable table,Object value, boolean isSelected,int row, int column) {
		        		combo=(JComboBox)getComponent();
				combo.removeAllItems();
                                    fila=row;
                                    columna=column;
				valor=value;
				combo.addItem("String");
				combo.addItem("Double");
				combo.addItem("Integer");
				combo.addItem("Boolean");
				combo.addItem("MultiPolygon");
				combo.addItem("MultiLineString");
				combo.addItem("MultiPoint");
				combo.addItem("Polygon");
				combo.addItem("LineString");
				combo.addItem("Point");
				combo.addItem("Geometry");
				System.out.println("value combo="+value);
				combo.setSelectedItem(value);
				return(combo);
			}    
		}
 }
