/*
 * Edits the relations of one project layer in a dialog. A relation links a field of the layer to a
 * field of a table reached through another registered database connection, and it also records a
 * cardinality, the fields to display and the public names of the fields. The constructor copies
 * the layer's relations, builds the widgets in crearRecursos and places them with fixed bounds in
 * layoutContainer, because the dialog is its own LayoutManager. crearComboRelaciones fills three
 * parallel lists that stay index-aligned with the items of cbTablasRelacion, so one combo index
 * picks a store, a server entry and a table name, which crearCamposRelacion, crearNombresPublicos
 * and Guardar read. abrirConexion opens a JDBC connection from the form fields, builds a GeoTools
 * store through crearConexionGEO and registers both with the application.
 */
import com.jidesoft.swing.CheckBoxList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.oracle.OracleNGDataStoreFactory;
import org.geotools.jdbc.JDBCDataStoreFactory;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

class VS_DialogoRelaciones extends JDialog implements LayoutManager, Printable, Runnable,InternalFrameListener{
/**
 * Zero size returned by preferredLayoutSize and minimumLayoutSize; the real window size comes from
 * setBounds in the constructor.
 */
Dimension origen = new Dimension (0,0);

/** Conexion */
Connection con = null;

/** Objeto para las consultas */
Statement s = null;

/**
 * Default connection values that crearRecursos copies into the form; abrirConexion overwrites url,
 * nombre and PalabraClave from the form, and elegirServidorBD overwrites driver and puerto.
 */
String url              = "jdbc:postgresql://localhost:5432/pgou";
String driver           = "org.postgresql.Driver";
String nombre           = "postgres";
String PalabraClave     = "CLAVE_BD";
String direccion        = "localhost";
String puerto           = "5432";
String baseDatos        = "Tutorial";
/**
 * run prints only when it executes on this thread.
 */
Thread imprimirThread;
/**
 * Supplies the language and country, the window bounds, the registered stores and servers, the
 * connection counter and the catalogue tree.
 */
aplicacion unaApl;

JPanel miPanel;

JPasswordField claveUsuario = new JPasswordField("");

JTextArea txtaInformacion;
JTextArea txtaCamposMostrar;
JTextField txtDriver,txtDireccion,txtPuerto,txtBaseDatos;
JTextField txtUsuario,txtURL;
JScrollPane scInformacion;
JLabel lbDriver,lbUsuario,lbClaveUsuario,lbURL,lbDireccion,lbPuerto,lbBaseDatos;
JButton btConectar,btSalir,btAceptar;
JComboBox cbServidorBD,cbTablasRelacion,cbCamposCapa,cbCamposRelacion;
int numConexiones = 0;
JLabel lbRelaciones,lbNombre,lbCardinalidad,lbTablasRelacion,lbCamposCapa,lbCamposRelacion,lbCamposMostrar;
JButton btNueva,btBorrar,btGuardar;
JTextField txtNombre;
JRadioButton rbCardN_N,rbCard1_N,rbCardN_1;
ButtonGroup bgCardinalidad;
/**
 * Layer being edited; its relaciones list is replaced only by Aceptar.
 */
CapasProyecto cp;
/**
 * Parallel to servidorBD, tablas and the items of cbTablasRelacion: entry i is the store that
 * holds table i, and the same store repeats once per table.
 */
ArrayList dataStores;
ArrayList tablas;
/**
 * Entry i is the server description of the store at dataStores index i; its tipoServidor decides
 * whether the shapefile type-name rule applies.
 */
ArrayList servidorBD;
/**
 * Backs ckblCamposM; crearCamposRelacion clears it and refills it with the attribute names of the
 * current relation table.
 */
Vector vCamposM = new Vector();
CheckBoxList ckblCamposM;
JScrollPane scCamposM,scNombresP;
/**
 * Names shown by listaRelaciones, kept index-aligned with lstRelaciones; every add, set and remove
 * changes both at the same index.
 */
Vector vRelaciones       = new Vector();
JList listaRelaciones;
JScrollPane scrollPaneRel;
ArrayList lstRelaciones = new ArrayList();
JTabbedPane solapaCampos;
/**
 * Backing data of tablaCP: each row of contenidoCP is a two-element Vector of attribute name and
 * public name, and columnasCP holds the two headers.
 */
Vector contenidoCP = new Vector(),columnasCP = new Vector();
JTable tablaCP;
JMenu mArchivo;
JMenuItem mImprimir;

/**
 * Localized titles of the two tabs, read in the constructor before crearRecursos builds the tabs.
 */
String strNombresPublicos,strCamposMostrar;
/** Constructor */

public VS_DialogoRelaciones(aplicacion unaApl,CapasProyecto cp,boolean z){

	this.setModal(z);
	this.unaApl = unaApl;
	this.cp = cp;
	// A copy of cp.relaciones: Nueva, Guardar and Borrar change only the copy, which Aceptar hands
	// to the layer and "Cancelar cambios" drops.
	lstRelaciones = new ArrayList(cp.relaciones);
	// The bundle follows the application's current language and country; a key missing from it
	// makes getString throw.
	ResourceBundle res = ResourceBundle.getBundle("MyResourceBundle", new Locale(this.unaApl.language, this.unaApl.country)); 
	strCamposMostrar = res.getString("dialogoRelaciones.camposMostrar");
	strNombresPublicos = res.getString("dialogoRelaciones.nombresPublicos");
	// Fills the visible names in the same order as the copied relations, so list index i shows
	// relation i.
	for(int i=0;i<lstRelaciones.size();i++){
		VS_Relaciones vsRelacion = (VS_Relaciones)lstRelaciones.get(i);
		vRelaciones.add(vsRelacion.nombre);
	}
	
	miPanel = new JPanel();
	
	JMenuBar menuBarAux = new JMenuBar();
	
	mArchivo = new JMenu("Archivo");
	mImprimir = new JMenuItem("Imprimir");
	mImprimir.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent evento){
				}
			}
		);

	menuBarAux.add(mArchivo);
	mArchivo.add(mImprimir);

	this.setJMenuBar(menuBarAux);
	// The dialog's own layoutContainer positions every child of miPanel.
	miPanel.setLayout(this);
	// Must run before traducirIdioma, which sets the text of the labels and buttons created here.
	crearRecursos();
	
	this.getContentPane().add(miPanel);

	Rectangle rect = unaApl.getBounds();
    // Centres the 460 by 600 dialog on the application; for application bounds x 0 and width 1000
    // the left edge is 500 - 230 = 270.
    this.setBounds(rect.x + (rect.width/2 - 230),rect.y + (rect.height/2 - 300) , 460, 600);
	this.setTitle("Relaciones de la capa: "+cp.nombreCapa);	
	traducirIdioma();
	// With a modal dialog this call blocks until Aceptar, Cancelar or a close disposes it.
	this.show();
}

/** Traduce todos los textos de la ventana actual */
public void traducirIdioma(){
	ResourceBundle res = ResourceBundle.getBundle("MyResourceBundle", new Locale(this.unaApl.language, this.unaApl.country)); 
	mArchivo.setText(res.getString("dialogoRelaciones.archivo"));
	mImprimir.setText(res.getString("dialogoRelaciones.imprimir"));
	lbRelaciones.setText(res.getString("dialogoRelaciones.relaciones"));
	lbNombre.setText(res.getString("dialogoRelaciones.nombre"));
	lbCardinalidad.setText(res.getString("dialogoRelaciones.cardinalidad"));
	lbTablasRelacion.setText(res.getString("dialogoRelaciones.tablasRelacion"));
	lbCamposCapa.setText(res.getString("dialogoRelaciones.camposCapa"));
	lbCamposRelacion.setText(res.getString("dialogoRelaciones.camposRelacion"));
	btNueva.setText(res.getString("dialogoRelaciones.nueva"));
	btBorrar.setText(res.getString("dialogoRelaciones.borrar"));
	btGuardar.setText(res.getString("dialogoRelaciones.guardar"));
	
	btSalir.setText(res.getString("dialogoRelaciones.salir"));
	btAceptar.setText(res.getString("dialogoRelaciones.aceptar"));
}

public void run(){
        // Called on any other thread, run does nothing.
        if(imprimirThread==Thread.currentThread()){
            imprimir();
            System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
        }
}

/**
* Crea los componentes de la ventana y sus acciones
*/
public void crearRecursos (){
	
	// Creation order matters: listaRelaciones must exist before crearNombresPublicos reads its
	// selection, and cbCamposRelacion must exist before crearComboRelaciones and
	// crearCamposRelacion fill the relation-table data.
	lbNombre       = new JLabel ("Nombre");
	miPanel.add(lbNombre);
	txtNombre       = new JTextField ("nuevo nombre");
	miPanel.add(txtNombre);
	
	lbCardinalidad       = new JLabel ("Cardinalidad");
	miPanel.add(lbCardinalidad);
	// Both buttons start selected; the ButtonGroup below decides which selection survives.
	rbCard1_N       = new JRadioButton ("(1-N)",true);
	rbCardN_1      = new JRadioButton ("(N-1)",true);
	rbCardN_N       = new JRadioButton ("(N-N)",false);
	rbCard1_N.addActionListener(
 		new ActionListener(){
 			public void actionPerformed(ActionEvent ae){
 				if(rbCard1_N.isSelected()){
					
				}
 			}
 		});
	rbCardN_1.addActionListener(
 		new ActionListener(){
 			public void actionPerformed(ActionEvent ae){
 				if(rbCard1_N.isSelected()){

				}
 			}
 		});
	rbCardN_N.addActionListener(
 		new ActionListener(){
 			public void actionPerformed(ActionEvent ae){
 				if(rbCardN_N.isSelected()){

				}
 			}
 		});
	miPanel.add(rbCard1_N);
	miPanel.add(rbCardN_1);
	miPanel.add(rbCardN_N);
	
 	// When rbCardN_1 joins a group that already holds the selected rbCard1_N, ButtonGroup clears
 	// rbCardN_1, so (1-N) is the initial choice.
 	bgCardinalidad = new ButtonGroup(); 
 	bgCardinalidad.add(rbCard1_N);
 	bgCardinalidad.add(rbCardN_1);
 	bgCardinalidad.add(rbCardN_N);
	
	
	
	lbRelaciones       = new JLabel ("Relaciones");
	miPanel.add(lbRelaciones);

	// The list reads vRelaciones directly, so changes to the vector show only after updateUI,
	// which the handlers call.
	listaRelaciones   = new JList(vRelaciones);		
	listaRelaciones.addMouseListener(
		new MouseListener(){
			public void mouseClicked(MouseEvent me){
				System.out.println("clicked");
				// The list index is used directly on lstRelaciones, which relies on both lists
				// being aligned.
				int indice = listaRelaciones.getSelectedIndex();
				VS_Relaciones vsRel = (VS_Relaciones) lstRelaciones.get(indice);
				txtNombre.setText(vsRel.nombre);
				// Codes 1, 2 and 3 mean 1-N, N-1 and N-N, the same mapping Guardar writes; any
				// other code leaves the radio buttons as they were.
				switch(vsRel.cardinalidad){
					case 1:
						rbCard1_N.setSelected(true);break;
					case 2:
						rbCardN_1.setSelected(true);break;
					case 3:
						rbCardN_N.setSelected(true);break;
				}
				VS_ServidorBD vsSer = vsRel.infoServidorRelacion;
				String tabRelacion = vsRel.tablaRelacion;
				// Rebuilds the item text in the "(baseDatos). table" form of crearComboRelaciones;
				// if no item equals it, the combo keeps its current selection.
				cbTablasRelacion.setSelectedItem("("+vsSer.baseDatos+"). "+tabRelacion);
				cbCamposCapa.setSelectedItem(vsRel.campoCapa);
				cbCamposRelacion.setSelectedItem(vsRel.campoRelacion);
				// Checks the saved display fields among the fields of the current relation table.
				ckblCamposM.setSelectedObjects(vsRel.camposMostrar);
			}
			public void mouseEntered(MouseEvent me){
				System.out.println("entered");
			}
			public void mouseExited(MouseEvent me){
				System.out.println("exited");
			}
			public void mousePressed(MouseEvent me){
				System.out.println("pressed");
			}
			public void mouseReleased(MouseEvent me){
				System.out.println("released");
			}
	});			
	scrollPaneRel = new JScrollPane(listaRelaciones);
	miPanel.add(scrollPaneRel);

	
	btNueva = new JButton("Nueva");
	btNueva.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Appends a placeholder name and an empty relation at the same index, then selects
				// it so that later reads of the selection refer to it.
				vRelaciones.add("Nueva Relacion");
				lstRelaciones.add(new VS_Relaciones());
				listaRelaciones.setSelectedIndex(vRelaciones.size()-1);
				if(listaRelaciones!=null) listaRelaciones.updateUI();
				// The new relation has no saved public names, so each attribute of the selected
				// table gets its own name as public name.
				crearNombresPublicos((DataStore)dataStores.get(cbTablasRelacion.getSelectedIndex()),(String)tablas.get(cbTablasRelacion.getSelectedIndex()));
				// The model of this table shares contenidoCP, which crearNombresPublicos has just
				// refilled, and updateUI repaints the tabs.
				tablaCP = new JTable(contenidoCP,columnasCP);
				solapaCampos.updateUI();

			}
	});
	miPanel.add(btNueva);
	
	btGuardar = new JButton("Guardar");
	btGuardar.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Needs a selected relation. With none, the index -1 throws on set.
				int indice                = listaRelaciones.getSelectedIndex();
				// A new object takes the place of the saved one, which the layer may still hold.
				VS_Relaciones vsRelacion = new VS_Relaciones();
				lstRelaciones.set(indice, vsRelacion);
				vsRelacion.nombre         = txtNombre.getText();
				// The three checks map the chosen radio button to codes 1, 2 and 3; the
				// ButtonGroup lets only one of them match.
				if(rbCard1_N.isSelected()){
					vsRelacion.cardinalidad = 1;
				}
				if(rbCardN_1.isSelected()){
					vsRelacion.cardinalidad = 2;
				}
				if(rbCardN_N.isSelected()){
					vsRelacion.cardinalidad = 3;
				}
				// The combo index picks the server entry and table name from the parallel lists.
				vsRelacion.infoServidorRelacion = (VS_ServidorBD)servidorBD.get(cbTablasRelacion.getSelectedIndex());
				vsRelacion.tablaRelacion = (String)tablas.get(cbTablasRelacion.getSelectedIndex());
				vsRelacion.campoCapa = (String)cbCamposCapa.getSelectedItem();
				vsRelacion.campoRelacion = (String)cbCamposRelacion.getSelectedItem();
				// Only checked entries of the CheckBoxList are stored as display fields.
				Object[] objetos = ckblCamposM.getCheckBoxListSelectedValues();
				vsRelacion.camposMostrar.clear();
				for(int i=0;i<objetos.length;i++){
					vsRelacion.camposMostrar.add((String)objetos[i]);
				}				
				// Keeps the visible name in step with the saved relation.
				vRelaciones.set(indice,vsRelacion.nombre);
				listaRelaciones.updateUI();
				vsRelacion.nombresAtributos.clear();
				vsRelacion.nombresPublicos.clear();
				// Column 0 becomes nombresAtributos and column 1 nombresPublicos, two parallel
				// lists that crearNombresPublicos reads back by position through indexOf.
				for(int i=0;i<tablaCP.getRowCount();i++){
					vsRelacion.nombresAtributos.add(tablaCP.getValueAt(i,0));
					vsRelacion.nombresPublicos.add(tablaCP.getValueAt(i,1));
				}
			}	   
	});
	miPanel.add(btGuardar);

	btBorrar = new JButton("Borrar");
	btBorrar.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Removes the same index from both lists to keep them aligned.
				int indice           = listaRelaciones.getSelectedIndex();
				lstRelaciones.remove(indice);
				vRelaciones.remove(indice);
				listaRelaciones.updateUI();
			}	   
	});
	miPanel.add(btBorrar);

	
	btAceptar = new JButton("Aceptar");
	btAceptar.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Hands the working list itself to the layer, so the layer now holds every add,
				// save and delete made in the dialog.
				cp.relaciones = lstRelaciones; 
				dispose();
			}	   
	});
	miPanel.add(btAceptar);
	
	lbDriver      = new JLabel ("Servidor BD");
	lbDireccion      = new JLabel ("Direccion");
	lbPuerto   = new JLabel ("Puerto");
	lbBaseDatos = new JLabel ("Base de datos");
	lbUsuario     = new JLabel("Usuario");
	lbClaveUsuario   = new JLabel  ("Clave");
	lbURL          = new JLabel ("URL");
	
	// Item order sets the index meaning used by elegirServidorBD and abrirConexion: 0 PostgreSQL,
	// 1 MySQL, 2 Oracle, 3 ODBC.
	cbServidorBD  = new JComboBox();
	cbServidorBD.addItem("PostgreSQL");
	cbServidorBD.addItem("MySQL");
	cbServidorBD.addItem("Oracle");
	cbServidorBD.addItem("ODBC");
	cbServidorBD.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				elegirServidorBD();
			}
		});

	lbCamposRelacion  = new JLabel ("Campos Relacion");
	lbCamposRelacion.setFont(new Font("Arial",Font.BOLD,12));
	miPanel.add(lbCamposRelacion);	
	cbCamposRelacion      = new JComboBox();
	cbCamposRelacion.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
			}
		});
	miPanel.add(cbCamposRelacion);	
	
	lbTablasRelacion      = new JLabel ("Tabla Relación");
	
	miPanel.add(lbTablasRelacion);	
	cbTablasRelacion      = new JComboBox();
	crearComboRelaciones();
	// The listener is added after crearComboRelaciones, so filling the combo does not run this
	// handler.
	cbTablasRelacion.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// crearCamposRelacion only appends to the combo, so the old fields are removed
				// here first; it clears vCamposM itself.
				cbCamposRelacion.removeAllItems();
				cbCamposRelacion.updateUI();
				crearNombresPublicos((DataStore)dataStores.get(cbTablasRelacion.getSelectedIndex()),(String)tablas.get(cbTablasRelacion.getSelectedIndex()));
				tablaCP = new JTable(contenidoCP,columnasCP);
				solapaCampos.updateUI();
				
				crearCamposRelacion((DataStore)dataStores.get(cbTablasRelacion.getSelectedIndex()),(String)tablas.get(cbTablasRelacion.getSelectedIndex()));
				if(ckblCamposM!=null) ckblCamposM.updateUI();
			}
		});
	miPanel.add(cbTablasRelacion);	
	try{
		// Loads the fields of the first relation table; with no table, get(0) throws and the
		// message is shown instead.
		crearCamposRelacion((DataStore)dataStores.get(0),(String)tablas.get(0));
	}catch(Exception e){
		JOptionPane.showMessageDialog(null,"Error, puede que no existan conexiones");
	}	
	/**Campos de la capa*/
	lbCamposCapa  = new JLabel ("Campos capa");
	lbCamposCapa.setFont(new Font("Arial",Font.BOLD,12));
	miPanel.add(lbCamposCapa);	
	cbCamposCapa      = new JComboBox();
	// Layer fields come first and "Ninguna" is appended as the last choice.
	crearCampos();
	cbCamposCapa.addItem("Ninguna");
	cbCamposCapa.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
			}
		});
	miPanel.add(cbCamposCapa);	

	solapaCampos = new JTabbedPane();
	lbCamposMostrar  = new JLabel ("Campos de la Relacion a Mostrar");
	lbCamposMostrar.setFont(new Font("Arial",Font.BOLD,12));

	miPanel.add(lbCamposMostrar);	
	// Built over vCamposM, which crearCamposRelacion has already filled for the first table.
	ckblCamposM = new CheckBoxList(vCamposM);
	scCamposM = new JScrollPane (ckblCamposM);
	miPanel.add(scCamposM);
	columnasCP.add("Campos");
	columnasCP.add("Nombres Públicos");
	// Runs only when saved relations exist, because crearNombresPublicos falls back to relation 0
	// when none is selected.
	if(lstRelaciones.size()>0) crearNombresPublicos((DataStore)dataStores.get(cbTablasRelacion.getSelectedIndex()),(String)tablas.get(cbTablasRelacion.getSelectedIndex()));
	tablaCP = new JTable(contenidoCP,columnasCP);
	scNombresP = new JScrollPane(tablaCP);
	
	solapaCampos.addTab(strCamposMostrar,null,scCamposM);
	solapaCampos.addTab(strNombresPublicos,null,scNombresP);
	solapaCampos.setSelectedIndex(0);
	// The constraint is passed to addLayoutComponent, which ignores it; layoutContainer sets the
	// bounds.
	miPanel.add(solapaCampos,BorderLayout.CENTER);
	
	txtaCamposMostrar  = new JTextArea ("");
	miPanel.add(txtaCamposMostrar);	
	
	// The connection form starts with the default values held in the fields above.
	txtDriver      = new JTextField (driver);
	txtDireccion      = new JTextField (direccion);
	txtPuerto   = new JTextField (puerto);
	txtBaseDatos = new JTextField (baseDatos);
	txtUsuario     = new JTextField(nombre);
	claveUsuario   = new JPasswordField (PalabraClave);
	txtURL          = new JTextField (url);
	txtaInformacion  = new JTextArea("");
	scInformacion = new JScrollPane(txtaInformacion);

	btConectar       = new JButton("Conectar");
	btConectar.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				abrirConexion();
			}	   
		});
	btSalir        = new JButton("Cancelar cambios");
	btSalir.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				dispose();
			}
		}
		);
	
	miPanel.add(lbDriver);
	miPanel.add(lbDireccion);
	miPanel.add(lbPuerto);
	miPanel.add(lbBaseDatos);
	miPanel.add(lbUsuario);
	miPanel.add(lbClaveUsuario);
	miPanel.add(lbURL);
	miPanel.add(cbServidorBD);
	miPanel.add(txtDireccion);
	miPanel.add(txtPuerto);
	miPanel.add(txtBaseDatos);
	miPanel.add(txtUsuario);
	miPanel.add(claveUsuario);
	miPanel.add(txtURL);
	miPanel.add(scInformacion);
	miPanel.add(btConectar);
	miPanel.add(btSalir);
	
}
	/**
	 * Rebuilds contenidoCP with one row per attribute of the table. The public name comes from the
	 * selected relation, or from relation 0 when none is selected. For attributes id and calle,
	 * saved nombresAtributos ["calle"] and nombresPublicos ["Street"], the rows are [id, id] and
	 * [calle, Street].
	 */
	public void crearNombresPublicos(DataStore dataStore,String strCapa){
		DataStore dsc = null;
		contenidoCP.clear();
		int indice               = listaRelaciones.getSelectedIndex();
		// With no selection the first relation supplies the saved names, so lstRelaciones must not
		// be empty.
		if(indice==-1) indice = 0;
		VS_Relaciones vsRel 		  = (VS_Relaciones)lstRelaciones.get(indice);
		String s       = strCapa;
		try{
			// The check is on the relation table's server. For SHAPEFILE, strCapa is replaced by the
			// last type name of the store; for type names {"a","b"} it reads "b".
			if(((VS_ServidorBD)servidorBD.get(dataStores.indexOf(dataStore))).tipoServidor.equals("SHAPEFILE")){
				String[] typeNames = dataStore.getTypeNames();
				for(int i=0;i<typeNames.length;i++)
					s = typeNames[i];
			}
				// Any failure from here on is swallowed, which leaves contenidoCP holding only the
				// rows built so far.
				SimpleFeatureType schema = (SimpleFeatureType)dataStore.getFeatureSource(s).getSchema();
				for(int i=0;i<schema.getAttributeCount();i++){
					AttributeDescriptor atributo  = schema.getDescriptor(i);
					Vector obj = new Vector();
					obj.add(atributo.getName().toString());
					// If the relation has saved names, an attribute missing from nombresAtributos
					// keeps its own name as public name.
					if(vsRel.nombresPublicos.size()>0){
						String nombre = atributo.getName().toString();
						int pos = vsRel.nombresAtributos.indexOf(nombre);
						obj.add(pos>=0 ? vsRel.nombresPublicos.get(pos) : nombre);
					}else
						obj.add(atributo.getName().toString());
					contenidoCP.add(obj);
				}
		}catch(Exception e){
        }
        
    }
	/**
	 * Lists the layer's own attribute names in cbCamposCapa. cp.infoServidor.numConexion serves as
	 * the index into the application's store list, and a shapefile store uses its last type name
	 * instead of cp.tabla. If any step fails, nothing is added and the combo holds only "Ninguna".
	 */
	public void crearCampos(){
		String capa = cp.tabla;
        DataStore dataStore = (DataStore) unaApl.lstDataStores.get(cp.infoServidor.numConexion);
        try{
			if(cp.infoServidor.tipoServidor.equals("SHAPEFILE")){
				String[] typeNames = dataStore.getTypeNames();
				for(int i=0;i<typeNames.length;i++)
					capa = typeNames[i];
			}
			SimpleFeatureType schema = (SimpleFeatureType)dataStore.getFeatureSource(capa).getSchema();
            for(int i=0;i<schema.getAttributeCount();i++){
                AttributeDescriptor atributo  = schema.getDescriptor(i);
                String campo = atributo.getName().toString();
                cbCamposCapa.addItem(campo);
            }
        }catch(Exception e){
        }
        
    }
	/**
	 * Appends each attribute name of the table to both cbCamposRelacion and vCamposM, so the combo
	 * and the check list offer the same fields in schema order.
	 */
	public void crearCamposRelacion(DataStore dataStore,String strCapa){
		vCamposM.clear();
        try{
			String tabla = strCapa;
			// indexOf finds the first position of this store; every table of one store has the
			// same server entry, so the first position gives the right type.
			if(((VS_ServidorBD)servidorBD.get(dataStores.indexOf(dataStore))).tipoServidor.equals("SHAPEFILE")){
				String[] typeNames = dataStore.getTypeNames();
				for(int i=0;i<typeNames.length;i++)
					tabla = typeNames[i];
			}
            SimpleFeatureType schema = (SimpleFeatureType) dataStore.getFeatureSource(tabla).getSchema();
            for(int i=0;i<schema.getAttributeCount();i++){
                AttributeDescriptor atributo  = schema.getDescriptor(i);
                String campo = atributo.getName().toString();
                cbCamposRelacion.addItem(campo);				
				vCamposM.add(campo);
            }
        }catch(Exception e){
        }
        
    }
	/**
	* Crea combo con las tablas relaciones
	*/
	public void crearComboRelaciones(){
		// Walks the children of the catalogue tree's row-0 node, whose user objects are
		// CapasProyecto. Only layers whose server type is not SHAPEFILE, MEMORIA, WMS or WFS are
		// used. Every table of a qualifying store becomes one combo item and one entry in each
		// parallel list.
		dataStores = new ArrayList();
		servidorBD = new ArrayList();
		tablas = new ArrayList();
		Enumeration enumera = ((DefaultMutableTreeNode) unaApl.catalogoVS.tree.getPathForRow(0).getLastPathComponent()).children();
		while(enumera.hasMoreElements()){
			DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) enumera.nextElement();
			CapasProyecto capaCat = (CapasProyecto) mtn.getUserObject();
			VS_ServidorBD serv = capaCat.infoServidor;
			if(!serv.tipoServidor.equals("SHAPEFILE")&&!serv.tipoServidor.equals("MEMORIA")&&
			!serv.tipoServidor.equals("WMS")&&!serv.tipoServidor.equals("WFS")){
				// numConexion is the index of this server's store in the application's store list.
				DataStore dataStore = (DataStore) unaApl.lstDataStores.get(serv.numConexion);
				String url        = serv.url;
				String servidor   = serv.tipoServidor;
				String direccion = serv.direccion;
				String puerto    = "";
				String baseDatos  = serv.baseDatos;
				String usuario    = "";
				String clave    = "";
				String grupo      = "";
				String ruta       = serv.ruta;
				try {
					// If getTypeNames fails, the store adds nothing; the three lists grow together
					// per type name, so they stay aligned.
					String typeNames[] = dataStore.getTypeNames();
					for (int i = 0; i < typeNames.length; i++) {
						String typeName                 = typeNames[i];
						cbTablasRelacion.addItem("("+baseDatos+"). "+typeName);
						dataStores.add(dataStore);
						servidorBD.add(serv);
						tablas.add(typeName);
					}
				} catch (Exception ex) {
				}
					   
			}
        }
    }
	/**
	* Carga las direcciones, puertos y drivers de la BD dependiendo del servidor seleccionado
	*/
	public void elegirServidorBD(){
		// Sets the driver class and default port for the chosen server; ODBC disables the address
		// and port fields and leaves puerto as it was, because its URL uses only the database
		// name.
		switch(cbServidorBD.getSelectedIndex()){
			case 0:
				driver           = "org.postgresql.Driver";
				txtDireccion.setEnabled(true);
				txtPuerto.setEnabled(true);
				puerto = "5432";
				txtPuerto.setText(puerto);
				break;
			case 1:
				driver           = "com.mysql.jdbc.Driver";
				txtDireccion.setEnabled(true);
				txtPuerto.setEnabled(true);
				puerto = "3306";
				txtPuerto.setText(puerto);
				break;
			case 2:
				driver           = "oracle.jdbc.driver.OracleDriver";
				txtDireccion.setEnabled(true);
				txtPuerto.setEnabled(true);
				puerto = "1521";
				txtPuerto.setText(puerto);
				break;
			case 3:
				driver           = "sun.jdbc.odbc.JdbcOdbcDriver";
				txtDireccion.setEnabled(false);
				txtPuerto.setEnabled(false);
				break;
		}	
			
	}
	/**
	*	Crea el conexion para geotools
	*/
	public DataStore  crearConexionGEO(VS_ServidorBD vsSer) {
		// Builds the GeoTools store for a PostgreSQL, Oracle or MySQL server entry; for any other
		// type, such as ODBC, it returns null.
		DataStore dataStore = null;
		try{		
			// Uses the PostGIS dialect with the host, port, database and credentials of the entry;
			// DataStoreFinder returns null when no factory accepts the parameters.
			if(vsSer.tipoServidor.equals("POSTGRESQL")){
				Map<String, Object> params        = new HashMap<String, Object>();
				params.put(JDBCDataStoreFactory.DBTYPE.key, "postgis");
				params.put(JDBCDataStoreFactory.HOST.key, vsSer.direccion);
				params.put(JDBCDataStoreFactory.PORT.key, vsSer.puerto);
				params.put(JDBCDataStoreFactory.DATABASE.key, vsSer.baseDatos);
				params.put(JDBCDataStoreFactory.USER.key, vsSer.usuario);
				params.put(JDBCDataStoreFactory.PASSWD.key, vsSer.clave);
				dataStore = DataStoreFinder.getDataStore(params);
				
			}
			if(vsSer.tipoServidor.equals("ORACLE")){
				
				Map<String, Object> params = new HashMap<String,Object>();
				
				params.put(JDBCDataStoreFactory.DBTYPE.key, "oracle");
				params.put(JDBCDataStoreFactory.HOST.key, vsSer.direccion);
				// For Oracle the port is fixed at 1521 and the schema is the user name; the store
				// is built directly by the Oracle factory with loose bounding-box filtering.
				params.put(JDBCDataStoreFactory.PORT.key, 1521);
				params.put(JDBCDataStoreFactory.SCHEMA.key, vsSer.usuario);
				params.put(JDBCDataStoreFactory.DATABASE.key, vsSer.baseDatos);
				params.put(JDBCDataStoreFactory.USER.key, vsSer.usuario);
				params.put(JDBCDataStoreFactory.PASSWD.key, vsSer.clave);
				params.put(OracleNGDataStoreFactory.LOOSEBBOX.key,true);
				
				OracleNGDataStoreFactory dataStoreFactory = new OracleNGDataStoreFactory();				
				
				dataStore = dataStoreFactory.createDataStore(params);
			}
			if(vsSer.tipoServidor.equals("MYSQL")){
				// The MySQL parameters here are fixed values and are not read from vsSer.
				Map<String, Object> params        = new HashMap();
				params.put(JDBCDataStoreFactory.DBTYPE.key, "mysql");
				params.put(JDBCDataStoreFactory.HOST.key, "localhost");
				params.put(JDBCDataStoreFactory.PORT.key, 3306);
				params.put(JDBCDataStoreFactory.DATABASE.key, "Tutorial");
				params.put(JDBCDataStoreFactory.USER.key, "root");
				params.put(JDBCDataStoreFactory.PASSWD.key, "CLAVE_BD");
				dataStore = DataStoreFinder.getDataStore(params);
				
			}

		}catch(IOException e){
			// abrirConexion then shows the error and registers nothing.
			throw new RuntimeException(e);
		}

		return dataStore;
	}


/**
* Carga segun los datos que se hayan introducido la Conexion especificada de la BD
*/
public void abrirConexion(){
	VS_ServidorBD vsServidor = new VS_ServidorBD();
	try{
		switch(cbServidorBD.getSelectedIndex()){
			case 0:
				url              = "jdbc:postgresql://" + txtDireccion.getText() + ":" +  txtPuerto.getText() + "/"+ txtBaseDatos.getText();
				vsServidor.tipoServidor = "POSTGRESQL";	
				vsServidor.direccion = txtDireccion.getText();
				vsServidor.puerto = txtPuerto.getText();
				vsServidor.baseDatos = txtBaseDatos.getText();
				vsServidor.usuario = txtUsuario.getText();
				vsServidor.driver = "org.postgresql.Driver";
				break;
			case 1:
				url             = "jdbc:mysql://" + txtDireccion.getText() + ":" +  txtPuerto.getText() + "/"+ txtBaseDatos.getText();
				vsServidor.tipoServidor = "MYSQL";
				vsServidor.direccion = txtDireccion.getText();
				vsServidor.puerto = txtPuerto.getText();
				vsServidor.baseDatos = txtBaseDatos.getText();
				vsServidor.usuario = txtUsuario.getText();
				vsServidor.driver = "com.mysql.jdbc.Driver";
				break;
			case 2:
				url              = "jdbc:oracle:thin:@" + txtDireccion.getText() + ":" +  txtPuerto.getText() + ":"+ txtBaseDatos.getText();
				vsServidor.tipoServidor = "ORACLE";
				vsServidor.direccion = txtDireccion.getText();
				vsServidor.puerto = txtPuerto.getText();
				vsServidor.baseDatos = txtBaseDatos.getText();
				vsServidor.usuario = txtUsuario.getText();
				vsServidor.driver = "oracle.jdbc.driver.OracleDriver";
				break;
			case 3:				
				url              = "jdbc:odbc:" + txtBaseDatos.getText();
				vsServidor.tipoServidor = "ODBC";
				vsServidor.direccion = txtDireccion.getText();
				vsServidor.puerto = txtPuerto.getText();
				vsServidor.baseDatos = txtBaseDatos.getText();
				vsServidor.usuario = txtUsuario.getText();
				Class.forName(driver);
				vsServidor.driver = "sun.jdbc.odbc.JdbcOdbcDriver";
				break;
		}	
		
		// The user name and password are read after the switch for every server type; getText on
		// the password field returns it as a String.
		nombre = txtUsuario.getText();
		PalabraClave    = claveUsuario.getText();
		vsServidor.url = url;
		vsServidor.clave = PalabraClave;
		// driver was set by elegirServidorBD, so it matches the chosen server only if the combo
		// fired; it starts as the PostgreSQL driver.
		Class.forName(driver);		// Carga el driver JDBC
		// A failed connection goes to the SQLException branch before anything is registered with
		// the application.
		con              		= DriverManager.getConnection(url, nombre, PalabraClave);
		s                		= con.createStatement();
		System.out.println("Conectado");
		obtenerInfoBD();
		// The current counter value is the index the new store gets in lstDataStores just below,
		// which keeps numConexion usable as a list index.
		vsServidor.numConexion = unaApl.numConexiones;
		// A null store from crearConexionGEO is still added, so the store list and the counter
		// keep the same positions.
		unaApl.lstDataStores.add(crearConexionGEO(vsServidor));
		unaApl.lstVServidorBD.add(vsServidor);
		unaApl.catalogoVS.crearConexion(url, vsServidor,con);
		// Incremented last, so a failure above leaves the counter and the lists unchanged.
		unaApl.numConexiones++;
		
	}catch (SQLException e) {
		System.err.println("Abrir en analisis Consulta SQL Incorrecta.\n" + e.getErrorCode() + "" + e + "" + e.getSQLState());
        txtaInformacion.append("Error en Conexion");
		txtaInformacion.append("\n");
		txtaInformacion.append(e.getErrorCode() + "");
        txtaInformacion.append("\n");
        txtaInformacion.append(e.toString());
        txtaInformacion.append("\n"); 
        txtaInformacion.append(e.getSQLState());
	}catch (Exception e) {
        txtaInformacion.append("Error en Conexion");
        txtaInformacion.append("\n");
        txtaInformacion.append(e.toString());
	}
}
public Connection obtenerConexion(){
	return con;
}

/** Obtiene info de la base de datos actual*/
public void obtenerInfoBD(){
	try{
		// Reads metadata of con, so this must run after abrirConexion has opened it; abrirConexion
		// calls it right after connecting.
		DatabaseMetaData dmd            = con.getMetaData();

		System.out.println("información de la Base de Datos");
		System.out.println("Nombre de la BD=" + dmd.getDatabaseProductName());
		System.out.println("Version de la BD=" + dmd.getDatabaseProductVersion());
		System.out.println("Nombre del driver JDBC=" + dmd.getDriverName());
		System.out.println("JDBC driver version es " + dmd.getDriverVersion());
		System.out.println("Soporta en ResultSet TYPE _FORWARD_ONLY=" + dmd.supportsResultSetType(ResultSet.TYPE_FORWARD_ONLY));
		System.out.println("Soporta en ResultSet TYPE _SCROLL_SENSITIVE=" + dmd.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE));
		System.out.println("Soporta en ResultSet TYPE _SCROLL_INSENSITIVE=" + dmd.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
		System.out.println("Soporta updatable ResultSet=" + dmd.supportsResultSetConcurrency(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE));
		System.out.println("Soporta ANSI92 entry=" + dmd.supportsANSI92EntryLevelSQL());
		System.out.println("Soporta ANSI92 intermediate=" + dmd.supportsANSI92IntermediateSQL());
		System.out.println("Soporta ANSI92 full=" + dmd.supportsANSI92FullSQL());        
        

        txtaInformacion.append("Nombre de la BD=" + dmd.getDatabaseProductName());
        txtaInformacion.append("\n");
        txtaInformacion.append("Version de la BD=" + dmd.getDatabaseProductVersion());
        txtaInformacion.append("\n");
        txtaInformacion.append("JDBC driver version es " + dmd.getDriverVersion());
        txtaInformacion.append("\n");
        txtaInformacion.append("Soporta en ResultSet TYPE _FORWARD_ONLY=" + dmd.supportsResultSetType(ResultSet.TYPE_FORWARD_ONLY));
        txtaInformacion.append("\n");
        txtaInformacion.append("Soporta en ResultSet TYPE _SCROLL_SENSITIVE=" + dmd.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE));
        txtaInformacion.append("\n");
        txtaInformacion.append("Soporta en ResultSet TYPE _SCROLL_INSENSITIVE=" + dmd.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
        txtaInformacion.append("\n");
        txtaInformacion.append("Soporta updatable ResultSet=" + dmd.supportsResultSetConcurrency(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE));
        txtaInformacion.append("\n");
        txtaInformacion.append("Soporta ANSI92 entry=" + dmd.supportsANSI92EntryLevelSQL());
        txtaInformacion.append("\n");
        txtaInformacion.append("Soporta ANSI92 intermediate=" + dmd.supportsANSI92IntermediateSQL());
        txtaInformacion.append("\n");
        txtaInformacion.append("Soporta ANSI92 full=" + dmd.supportsANSI92FullSQL());
        txtaInformacion.append("\n");
        ResultSet rst                   = dmd.getTableTypes();
        String aux                      = "";
        while (rst.next()) {
            String strTiposTablas       = rst.getString(1);
			// Only repeats of the previous value are skipped: TABLE, TABLE, VIEW prints TABLE and
			// VIEW.
			if(!strTiposTablas.equals(aux)){
            	aux                         = strTiposTablas;
	            txtaInformacion.append("Tipos Tablas=" + aux);
	            txtaInformacion.append("\n");
            }
        }
        rst             = dmd.getCatalogs();
        while (rst.next()) {
            String strTiposTablas       = rst.getString(1);
            txtaInformacion.append("catalogo=" + strTiposTablas);
            txtaInformacion.append("\n");
        }
        txtaInformacion.append("Termino para catalogo=" + dmd.getCatalogTerm());
        txtaInformacion.append("\n");
        rst = dmd.getTypeInfo();
        while (rst.next()) {
            String strTiposDatos = rst.getString(1);
            txtaInformacion.append("tipo=" + strTiposDatos);
            txtaInformacion.append("\n");
        }
        txtaInformacion.append("Soporta ShemasInDataManipulation=" + dmd.supportsSchemasInDataManipulation());
        txtaInformacion.append("\n");
        // Schemas are listed only when the driver reports schema support in data manipulation.
        if (dmd.supportsSchemasInDataManipulation()) {
            rst = dmd.getSchemas();
            while (rst.next()) {
                String aux2 = rst.getString(1);
                txtaInformacion.append("tipo=" + aux2);
                txtaInformacion.append("\n");
            }
        }
    } catch (SQLException e) {
        // A metadata failure stops the listing where it happened and appends the error after what
        // was already written.
        txtaInformacion.append(e.toString());
    }
}

	public void crearBotones (){
		
	}
	
   public int print(Graphics gra,PageFormat pf,int intPage) //metodo de impresion
       throws PrinterException {

        // Only page 0 exists; the printer stops asking at page 1.
        if (intPage >= 1) {
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D g2d = (Graphics2D)gra;
        Dimension d = this.getSize();   //obtiene tamaño
        double escalaX = pf.getImageableWidth()/d.width;
        double escalaY = pf.getImageableHeight()/d.height;
        // The smaller ratio keeps both dimensions on the page. The dialog is 460 by 600 and the
        // imageable area set in imprimir is 570 by 765, so the ratios are about 1.24 and 1.27, and
        // no scaling is applied because scale is only used below 1.0.
        double scale = Math.min(escalaX, escalaY);
        if (scale < 1.0) { // reducir el tamaño para que quepa
            g2d.scale(scale, scale);
        }
        return Printable.PAGE_EXISTS;
    }
public void imprimir(){
	System.out.println("Imprime");
	PrinterJob job = PrinterJob.getPrinterJob();
	// The imageable area is 570 by 765 units of 1/72 inch, starting at the paper's origin, in
	// portrait.
	Paper paper            = new Paper();
	paper.setImageableArea(0, 0, 570, 765);
	PageFormat pageformat  = new PageFormat();
	pageformat.setPaper(paper);
	pageformat.setOrientation(PageFormat.PORTRAIT);
	
	job.setPrintable(this,pageformat);   //seleccionar papel , margenes , etc
	// Printing runs only when the user confirms the dialog; a cancel returns without printing.
	if(job.printDialog()){
		try{
			job.print(); //imprimir
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
 
 	public Dimension preferredLayoutSize(Container target){
 	
 		return origen;
 	}
 
 	public Dimension minimumLayoutSize(Container target){
 	
 		return origen; 
 	}
 	
 	public void addLayoutComponent(String name, Component comp){
 	
 	}
 
 	public void removeLayoutComponent(Component comp){
 	
 	}
 	
 	/**
 	 * Every position is an absolute pixel value inside the 460-pixel-wide dialog, so moving a
 	 * widget means editing its numbers here.
 	 */
 	public void layoutContainer(Container target){
 	 	 
 		//fija la ubicacion y el tamaño de los componentes
 		Rectangle marcoPadre = target.getBounds(); 
 		int tamHorizontalMenus = 150,espacio=4;

		lbRelaciones.setBounds(15,10,100,25);
		scrollPaneRel.setBounds(15,30,410,100);
		
		btNueva.setBounds(60,140,100,25);
		btGuardar.setBounds(170,140,100,25);
		btBorrar.setBounds(280,140,100,25);
		
		lbNombre.setBounds(20,180,100,25);
		txtNombre.setBounds(90,180,340,25);
		
		lbCardinalidad.setBounds(20,210,100,25);
		rbCard1_N.setBounds(110,210,100,25);
		rbCardN_1.setBounds(110,230,100,25);
		rbCardN_N.setBounds(110,250,100,25);

		lbTablasRelacion.setBounds(20,280,150,25);
		cbTablasRelacion.setBounds(110,280,320,25);
		
		lbCamposCapa.setBounds(20,315,150,25);
		cbCamposCapa.setBounds(20,340,200,25);
		
		lbCamposRelacion.setBounds(230,315,150,25);
		cbCamposRelacion.setBounds(230,340,200,25);

		solapaCampos.setBounds(20,370,410,130);
		btAceptar.setBounds(80,505,150,25);
		btSalir.setBounds(240,505,150,25);
	}
	public void internalFrameOpened(InternalFrameEvent evento){}
	/**
	 * Disposes this dialog when a closing event reaches it.
	 */
	public void internalFrameClosing(InternalFrameEvent evento){
		System.out.println("Frame Closing");
		this.dispose();
	}
	public void internalFrameIconified(InternalFrameEvent evento){}
	public void internalFrameDeiconified(InternalFrameEvent evento){}
	public void internalFrameClosed(InternalFrameEvent evento){
		// Only requests a garbage collection after the frame has closed.
		System.gc();
	}
	public void internalFrameActivated(InternalFrameEvent evento){}
	public void internalFrameDeactivated(InternalFrameEvent evento){}

}
