/*
 * Shows a modal or non-modal dialog in which the user picks a database server type, fills in host,
 * port, database, user, password and schema, and connects. The type chosen in the combo box sets
 * the driver class and default port; pressing the connect button builds a JDBC URL from the
 * fields, opens the connection, and writes the server's metadata into a text area. It then builds
 * a GeoTools DataStore from the same values and registers it with the owning application. The
 * dialog acts as its own layout manager, placing every component at fixed pixel positions, and can
 * also print its content as one page.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.oracle.OracleNGDataStoreFactory;
import org.geotools.jdbc.JDBCDataStoreFactory;

class VS_CatalogoConexionBD extends JDialog implements LayoutManager, Printable,
		Runnable, InternalFrameListener {

	/**
	 * Zero size returned as both preferred and minimum layout size; the dialog's real size comes
	 * from setBounds in the constructor instead.
	 */
	Dimension origen = new Dimension(0, 0);

	/**
	 * Opened by abrirConexion, read by obtenerInfoBD and handed out by obtenerConexion; stays null
	 * until a connection succeeds.
	 */
	Connection con = null;
	Statement s = null;
	/**
	 * Default values used to fill the text fields in crearRecursos; abrirConexion overwrites url,
	 * nombre and PalabraClave from what the user typed.
	 */
	String url = "jdbc:postgresql://localhost:5432/pgou";

	/**
	 * Driver class loaded by abrirConexion; it starts as the PostgreSQL driver to match combo
	 * index 0 and changes only through elegirServidorBD.
	 */
	String driver = "org.postgresql.Driver";
	String nombre = "postgres";
	String PalabraClave = "CHANGE_ME";
	String direccion = "localhost";
	String puerto = "5432";
	String baseDatos = "Tutorial";

	Thread imprimirThread;
	aplicacion unaApl;
	JPanel miPanel;

	JPasswordField claveUsuario = new JPasswordField("");
	JTextArea txtaInformacion;

	JTextField txtDriver;
	JTextField txtDireccion;
	JTextField txtPuerto;
	JTextField txtBaseDatos;
	JTextField txtUsuario;
	JTextField txtURL;
	JTextField txtEsquema;
	JScrollPane scInformacion;
	JLabel lbDriver;
	JLabel lbUsuario;
	JLabel lbClaveUsuario;
	JLabel lbURL;
	JLabel lbDireccion;
	JLabel lbPuerto;
	JLabel lbBaseDatos;
	JLabel lbEsquema;
	JButton btConectar;
	JButton btSalir;
	JButton salidaButton;
	JComboBox cbServidorBD;

	// Catalogo de conexiones
	int numConexiones = 0;
	

	JMenu mArchivo;
	JMenuItem mImprimir;
	
	/**
	 * Order matters here: crearRecursos must run before traducirIdioma and before the panel is
	 * laid out, because both touch the labels, fields and buttons it creates.
	 */
	public VS_CatalogoConexionBD(aplicacion unaApl, boolean modal) {

		setModal(modal);

		this.unaApl = unaApl;

		miPanel = new JPanel();

		TitledBorder borde1 = new TitledBorder("Par\u00e1metros de conexi\u00f3n");

		JMenuBar mbMenu = new JMenuBar();
		mArchivo = new JMenu("Archivo");
		mImprimir = new JMenuItem("Imprimir");
		mImprimir.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
			}
		}

		);

		mbMenu.add(mArchivo);
		mArchivo.add(mImprimir);

		setJMenuBar(mbMenu);

		// The dialog itself is the panel's layout manager, so layoutContainer below decides every
		// component's position.
		miPanel.setLayout(this);

		crearRecursos();
		traducirIdioma();

		getContentPane().add(miPanel);

	
		// Centres the 400x460 dialog on the owner: with owner bounds (0, 0, 1000, 800) the dialog
		// lands at x = 500 - 200 = 300 and y = 400 - 230 = 170.
		Rectangle bounds = unaApl.getBounds();

		setBounds(bounds.x + (bounds.width / 2 - 200), bounds.y
				+ (bounds.height / 2 - 230), 400, 460);

	
		// For a modal dialog this call blocks until the dialog is hidden or disposed, so the
		// constructor returns only after the user closes it.
		show();
	}

	/**
	 * Replaces the visible texts with entries from the MyResourceBundle bundle for the owner's
	 * language and country; ResourceBundle.getString throws MissingResourceException if any key
	 * listed here is absent.
	 */
	public void traducirIdioma() {
		ResourceBundle datos = ResourceBundle.getBundle("MyResourceBundle",
				new Locale(unaApl.language, unaApl.country));
		lbDriver.setText(datos.getString("conexionBD.driver"));
		lbUsuario.setText(datos.getString("conexionBD.usuario"));
		lbClaveUsuario.setText(datos.getString("conexionBD.claveUsuario"));
		lbURL.setText(datos.getString("conexionBD.url"));
		lbDireccion.setText(datos.getString("conexionBD.direccion"));
		lbPuerto.setText(datos.getString("conexionBD.puerto")); 
		lbBaseDatos.setText(datos.getString("conexionBD.baseDatos"));
		btConectar.setText(datos.getString("conexionBD.conectar")); 
		btSalir.setText(datos.getString("conexionBD.salir")); 
		
		mArchivo.setText(datos.getString("conexionBD.archivo")); 
		mImprimir.setText(datos.getString("conexionBD.imprimir")); 
	}

	// Método run de Interfaz Runnable
	public void run() {
		// Prints only when running on the thread stored in imprimirThread; a call from any other
		// thread does nothing.
		if (imprimirThread == Thread.currentThread()) {
			imprimir();
			System.out.println("El hilo actual 2 es "
					+ Thread.currentThread().toString());
		}
	}

	/**
	 * Creates every label, field and button, wires their listeners, and adds them to miPanel; the
	 * text fields start with the default values held in the fields above.
	 */
	public void crearRecursos() {

		lbDriver = new JLabel("Servidor BD");

		lbDireccion = new JLabel("Direccion");
		lbPuerto = new JLabel("Puerto");
		lbBaseDatos = new JLabel("Base de datos");
		lbUsuario = new JLabel("Usuario");
		lbClaveUsuario = new JLabel("Clave");
		lbURL = new JLabel("URL");
		lbEsquema = new JLabel("Esquema");
		// File-chooser button for picking a SQLite database file; it starts disabled and
		// elegirServidorBD enables it only for the SQLite entry.
		salidaButton = new JButton(unaApl.loadImageIcon("images/abrirExportar32.png", "abrir"));
		salidaButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {

				File fichero = null;
				JFileChooser j = new JFileChooser();
				j.setMultiSelectionEnabled(true);

				ExampleFileFilter filefilter = new ExampleFileFilter(
						"sqlite");
				filefilter.setDescription("Base de datos SQLite ");
				j.setFileFilter(filefilter);

				int returnVal = j.showOpenDialog(unaApl);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					System.out.println("You chose to open this file: "
							+ j.getSelectedFile().getName());
				}

				// Only the first of the selected files is copied into the database field, even
				// though multi-selection is turned on.
				File[] fichero2 = new File[1];
				fichero2 = j.getSelectedFiles();
				if (fichero2.length > 0) {
					txtBaseDatos.setText(fichero2[0].toString());
				}

			}
		});

		salidaButton.setEnabled(false);
		cbServidorBD = new JComboBox();
		cbServidorBD.addItem("PostgreSQL");
		cbServidorBD.addItem("MySQL");
		cbServidorBD.addItem("Oracle");
		cbServidorBD.addItem("SQLite");

		// Changing the selection updates the driver, port and enabled fields before the user
		// presses connect.
		cbServidorBD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				elegirServidorBD();
			}
		});

		txtDriver = new JTextField(driver);
		txtDireccion = new JTextField(direccion);
		txtPuerto = new JTextField(puerto);
		txtBaseDatos = new JTextField(baseDatos);
		txtUsuario = new JTextField(nombre);
		claveUsuario = new JPasswordField(PalabraClave);
		txtEsquema = new JTextField();

		txtURL = new JTextField(url);
		txtaInformacion = new JTextArea("");
		scInformacion = new JScrollPane(txtaInformacion);

		btConectar = new JButton("Conectar");
		// All connection work runs in abrirConexion on the event thread, so the dialog does not
		// respond until the connection attempt returns.
		btConectar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				abrirConexion();
			}
		});
		btSalir = new JButton("Salir");
		btSalir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				dispose();
			}
		});

		miPanel.add(lbDriver);

		miPanel.add(lbDireccion);
		miPanel.add(lbPuerto);
		miPanel.add(lbBaseDatos);

		miPanel.add(lbUsuario);
		miPanel.add(lbClaveUsuario);
		miPanel.add(lbURL);
		miPanel.add(lbEsquema);

		miPanel.add(cbServidorBD);

		miPanel.add(txtDireccion);
		miPanel.add(txtPuerto);
		miPanel.add(txtBaseDatos);

		miPanel.add(txtUsuario);
		miPanel.add(claveUsuario);
		miPanel.add(txtEsquema);
		miPanel.add(txtURL);
		miPanel.add(scInformacion);
		miPanel.add(btConectar);
		miPanel.add(btSalir);
		miPanel.add(salidaButton);

	}

	public void elegirServidorBD() { 
		switch (cbServidorBD.getSelectedIndex()) {
		case 0:
			driver = "org.postgresql.Driver";
			txtDireccion.setEnabled(true);
			txtPuerto.setEnabled(true);
			salidaButton.setEnabled(false); 
			puerto = "5432";
			txtPuerto.setText(puerto);
			break;
		case 1:
			driver = "com.mysql.jdbc.Driver";
			txtDireccion.setEnabled(true);
			txtPuerto.setEnabled(true);
			salidaButton.setEnabled(false); 
			puerto = "3306";
			txtPuerto.setText(puerto);
			break;
		case 2:
			driver = "oracle.jdbc.driver.OracleDriver";
			txtDireccion.setEnabled(true);
			txtPuerto.setEnabled(true);
			 salidaButton.setEnabled(false); 
			puerto = "1521"; 
			txtPuerto.setText(puerto); 
			break;
		// SQLite works on a local file, so address and port are disabled and the file-chooser
		// button is enabled; the port field is left as it was.
		case 3:
			driver = "org.sqlite.JDBC";
			txtDireccion.setEnabled(false); 
			txtPuerto.setEnabled(false);
			salidaButton.setEnabled(true);
			txtBaseDatos.setText("d:/personal/SQLite/db.sqlite");
			break;
		// Indices 4 and 5 set SQL Server and DB2 drivers with ports 1433 and 50000, matching the
		// branches abrirConexion takes for the same indices.
		case 4:
			driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
			txtDireccion.setEnabled(true);
			txtPuerto.setEnabled(true);
			puerto = "1433";
			txtPuerto.setText(puerto);
			break;
		case 5:
			driver = "com.ibm.db2.jcc.DB2Driver";
			txtDireccion.setEnabled(true);
			txtPuerto.setEnabled(true);
			puerto = "50000";
			txtPuerto.setText(puerto);
			break;
		}

	}
	
	/**
	 * Builds a GeoTools DataStore from the connection description by matching tipoServidor against
	 * the upper-case type names set in abrirConexion. Each branch fills a parameter map with the
	 * keys that type needs; a type with no branch, such as DB2, leaves the result null.
	 */
	public static DataStore crearConexionGEO(VS_ServidorBD unVSSD){
		
		
		DataStore ds = null;
		try{
			if (unVSSD.tipoServidor.equals("POSTGRESQL")) {
				Map params = new HashMap();
				// PostgreSQL is opened through the PostGIS data store type, and DataStoreFinder
				// returns null if no factory on the classpath accepts the map.
				params.put(JDBCDataStoreFactory.DBTYPE.key,
						"postgis");
				params.put(JDBCDataStoreFactory.HOST.key,
						unVSSD.direccion);
				params.put(JDBCDataStoreFactory.PORT.key,
						unVSSD.puerto);
				params.put(JDBCDataStoreFactory.DATABASE.key,
						unVSSD.baseDatos);
				params.put(JDBCDataStoreFactory.USER.key,
						unVSSD.usuario);
				params.put(JDBCDataStoreFactory.PASSWD.key,
						unVSSD.clave);
				params.put(JDBCDataStoreFactory.SCHEMA.key,
						unVSSD.esquema);

				ds = DataStoreFinder.getDataStore(params);
			}   

			if (unVSSD.tipoServidor.equals("ORACLE")) {
				Map params = new HashMap();

				params.put(JDBCDataStoreFactory.DBTYPE.key, "oracle");
				params.put(JDBCDataStoreFactory.HOST.key,
						unVSSD.direccion);
				params.put(JDBCDataStoreFactory.PORT.key,
						unVSSD.puerto);
				params.put(JDBCDataStoreFactory.SCHEMA.key,
						unVSSD.esquema);
				params.put(JDBCDataStoreFactory.DATABASE.key,
						unVSSD.baseDatos);
				params.put(JDBCDataStoreFactory.USER.key,
						unVSSD.usuario);
				params.put(JDBCDataStoreFactory.PASSWD.key,
						unVSSD.clave);
				// Oracle is created directly through its factory rather than DataStoreFinder, with
				// the loose bounding-box option turned on.
				params.put(OracleNGDataStoreFactory.LOOSEBBOX, true);

				ds = new OracleNGDataStoreFactory().createDataStore(params);

			}

			if (unVSSD.tipoServidor.equals("MYSQL")) {

				Map params = new HashMap();

				params.put(JDBCDataStoreFactory.DBTYPE.key, "mysql");
				params.put(JDBCDataStoreFactory.HOST.key,
						unVSSD.direccion);
				params.put(JDBCDataStoreFactory.PORT.key,
						unVSSD.puerto);
				params.put(JDBCDataStoreFactory.DATABASE.key,
						unVSSD.baseDatos);
				params.put(JDBCDataStoreFactory.USER.key,
						unVSSD.usuario);
				params.put(JDBCDataStoreFactory.PASSWD.key,
						unVSSD.clave);

				ds = DataStoreFinder.getDataStore(params);

			}

			if (unVSSD.tipoServidor.equals("SQLSERVER")) {

				Map params = new HashMap();
				params.put(JDBCDataStoreFactory.DBTYPE.key, "sqlserver");
				params.put(JDBCDataStoreFactory.HOST.key,
						unVSSD.direccion);
				params.put(JDBCDataStoreFactory.PORT.key,
						unVSSD.puerto);
				params.put(JDBCDataStoreFactory.DATABASE.key,
						unVSSD.baseDatos);
				params.put(JDBCDataStoreFactory.USER.key,
						unVSSD.usuario);
				params.put(JDBCDataStoreFactory.PASSWD.key,
						unVSSD.clave);
				// The SQL Server schema is always dbo here; the schema field of the description is
				// not used for this type.
				params.put(JDBCDataStoreFactory.SCHEMA.key,
						"dbo");

				 ds = DataStoreFinder.getDataStore(params);

				if (ds != null) {

					System.out.println("correcto sqlserver");
				}
				else { 
					System.out.println("incorrecto sqlserver");
				}
			}

			if (unVSSD.tipoServidor.equals("SQLITE")) {
				Map params = new HashMap();
				// SQLite files are opened as SpatiaLite, with no host or port entries in the map.
				params.put(JDBCDataStoreFactory.DBTYPE.key,
						"spatialite");  
				params.put(JDBCDataStoreFactory.DATABASE.key,
						unVSSD.baseDatos);
				params.put(JDBCDataStoreFactory.USER.key,
						unVSSD.usuario);
				params.put(JDBCDataStoreFactory.PASSWD.key,
						unVSSD.clave);
				
				ds = DataStoreFinder.getDataStore(params);
			}
			 
		}  
		catch ( IOException e )  {
				 
		}   
		// If a factory throws IOException the exception is dropped and ds keeps whatever value it
		// had, which is null unless an earlier branch set it.
		return ds;
	}

	/**
	 * Reads the form, builds the JDBC URL for the selected server type, opens the connection,
	 * shows the server metadata, and then registers a GeoTools DataStore with the owning
	 * application. Any failure before the registration jumps to the catch blocks, so nothing is
	 * added to the application's lists.
	 */
	public void abrirConexion() {
	 
		VS_ServidorBD unVSSD = new VS_ServidorBD();
		try {

			switch (cbServidorBD.getSelectedIndex()) {
			case 0:  
				url = "jdbc:postgresql://" + txtDireccion.getText() + ":"
						+ txtPuerto.getText() + "/" + txtBaseDatos.getText();
				unVSSD.tipoServidor = "POSTGRESQL";
				unVSSD.direccion = txtDireccion.getText();
				unVSSD.puerto = txtPuerto.getText();
				unVSSD.baseDatos = txtBaseDatos.getText();
				unVSSD.usuario = txtUsuario.getText();
				unVSSD.esquema = txtEsquema.getText();

				unVSSD.driver = "org.postgresql.Driver";

				break;
			case 1:
				url = "jdbc:mysql://" + txtDireccion.getText() + ":"
						+ txtPuerto.getText() + "/" + txtBaseDatos.getText();
				unVSSD.tipoServidor = "MYSQL";
				unVSSD.direccion = txtDireccion.getText();
				unVSSD.puerto = txtPuerto.getText();
				unVSSD.baseDatos = txtBaseDatos.getText();
				unVSSD.usuario = txtUsuario.getText();

				unVSSD.driver = "com.mysql.jdbc.Driver";
				break;
			case 2:
				// The Oracle thin form separates the database name with a colon, for example
				// jdbc:oracle:thin:@localhost:1521:Tutorial.
				url = "jdbc:oracle:thin:@" + txtDireccion.getText() + ":"
						+ txtPuerto.getText() + ":" + txtBaseDatos.getText();
				unVSSD.tipoServidor = "ORACLE";
				unVSSD.direccion = txtDireccion.getText();
				unVSSD.puerto = txtPuerto.getText();
				unVSSD.baseDatos = txtBaseDatos.getText();
				unVSSD.usuario = txtUsuario.getText();
				unVSSD.esquema = txtEsquema.getText();

				unVSSD.driver = "oracle.jdbc.driver.OracleDriver";
				break;
			case 3:
				// SQLite needs only the file path, so the URL is jdbc:sqlite: followed by the
				// database field.
				url = "jdbc:sqlite:" + txtBaseDatos.getText();
				unVSSD.tipoServidor = "SQLITE";
				unVSSD.direccion = txtDireccion.getText();
				unVSSD.puerto = txtPuerto.getText();
				unVSSD.baseDatos = txtBaseDatos.getText();
				unVSSD.usuario = txtUsuario.getText();

				unVSSD.driver = "org.sqlite.JDBC";
				break;
			case 4:
				
				// This SQL Server URL asks for integrated Windows security; the user name and
				// password are still passed to getConnection below.
				url = "jdbc:sqlserver://"
						+ txtDireccion.getText() 
						+":"   
						+ txtPuerto.getText() 
						+ ";"+ "databaseName="
						+ txtBaseDatos.getText()
						+ ";"
						+ "integratedSecurity=true;";	 	 

				unVSSD.tipoServidor = "SQLSERVER";
				unVSSD.direccion = txtDireccion.getText();
				unVSSD.puerto = txtPuerto.getText();
				unVSSD.baseDatos = txtBaseDatos.getText();
				unVSSD.usuario = txtUsuario.getText();

				unVSSD.driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
				break;

			case 5:
				url = "jdbc:db2:" + txtBaseDatos.getText();

				unVSSD.tipoServidor = "DB2";
				unVSSD.direccion = txtDireccion.getText();
				unVSSD.puerto = txtPuerto.getText();
				unVSSD.baseDatos = txtBaseDatos.getText();
				unVSSD.usuario = txtUsuario.getText();

				unVSSD.driver = "com.ibm.db2.jcc.DB2Driver";
				break;

			}
			// The password is read from the password field as plain text and stored both in the
			// dialog and in the connection description that is passed on to crearConexionGEO.
			nombre = txtUsuario.getText();
			PalabraClave = claveUsuario.getText();
			unVSSD.url = url;
			unVSSD.clave = PalabraClave;

			// Loads the class held in the driver field set by elegirServidorBD, not unVSSD.driver;
			// a missing driver class ends up in the generic catch block below.
			Class.forName(driver);
			con = DriverManager.getConnection(url, nombre, PalabraClave);

			s = con.createStatement();
			System.out.println("Conectado");

			txtaInformacion.append("Conexi\u00f3n establecida.");
			txtaInformacion.append("\n");
			txtaInformacion
					.append("Leyendo informaci\u00f3n de la Base de datos....");
			txtaInformacion.append("\n");
			txtaInformacion.setText("");

			// Requires the open connection in con; every metadata line is appended to
			// txtaInformacion.
			obtenerInfoBD();

			// The connection number is taken before the counter is incremented, so it equals the
			// application's count of connections registered before this one.
			unVSSD.numConexion = unaApl.numConexiones;
			
			// Crear una conexion
			
			DataStore ds = crearConexionGEO(unVSSD);
			
			// The DataStore is added even when crearConexionGEO returned null; the two application
			// lists grow together, so the same index refers to a data store and its description.
			unaApl.lstDataStores.add(ds);
			unaApl.lstVServidorBD.add(unVSSD);
			
			unaApl.catalogoVS.crearConexion2(ds, unVSSD);
			
			unaApl.numConexiones++;

		}

		catch (SQLException e) {
			// SQL failures show the vendor error code, the exception text and the SQL state in the
			// text area.
			System.err.println("Abrir en analisis Consulta SQL Incorrecta.\n"
					+ e.getErrorCode() + "" + e + "" + e.getSQLState());
			txtaInformacion.append("Error en Conexion");
			txtaInformacion.append("\n");
			txtaInformacion.append(e.getErrorCode() + "");
			txtaInformacion.append("\n");
			txtaInformacion.append(e.toString());
			txtaInformacion.append("\n");
			txtaInformacion.append(e.getSQLState());
		}  

		catch (Exception e) {

			// Any other exception, such as ClassNotFoundException from the driver load, shows only
			// its text.
			txtaInformacion.append("Error en Conexion");
			txtaInformacion.append("\n");
			txtaInformacion.append(e.toString());
		}

	}

	/**
	 * Returns the last successful connection, or null if none was opened.
	 */
	public Connection obtenerConexion() {
		return con;
	}

	/**
	 * Writes product, driver and capability details to standard output and the text area, then
	 * lists table types, catalogs, data types and, if supported, schemas. The first SQLException
	 * stops the listing and appends its text.
	 */
	public void obtenerInfoBD() {
		try {

			DatabaseMetaData dbmd = con.getMetaData();
			System.out.println("informaci\u00f3n de la Base de Datos");
			System.out.println("Nombre de la BD=" + dbmd.getDatabaseProductName());
			System.out.println("Version de la BD=" + dbmd.getDatabaseProductVersion());
			System.out.println("Nombre del driver JDBC=" + dbmd.getDriverName());
			System.out.println("JDBC driver version es "
					+ dbmd.getDriverVersion());
			System.out.println("Soporta en ResultSet TYPE _FORWARD_ONLY="
					+ dbmd.supportsResultSetType(ResultSet.TYPE_FORWARD_ONLY));
			System.out
					.println("Soporta en ResultSet TYPE _SCROLL_SENSITIVE="
							+ dbmd
									.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE));
			System.out
					.println("Soporta en ResultSet TYPE _SCROLL_INSENSITIVE="
							+ dbmd
									.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
			System.out
					.println("Soporta updatable ResultSet="
							+ dbmd
									.supportsResultSetConcurrency(
											ResultSet.TYPE_SCROLL_INSENSITIVE,
											ResultSet.CONCUR_UPDATABLE));
			System.out.println("Soporta ANSI92 entry="
					+ dbmd.supportsANSI92EntryLevelSQL());
			System.out.println("Soporta ANSI92 intermediate="
					+ dbmd.supportsANSI92IntermediateSQL());
			System.out.println("Soporta ANSI92 full="
					+ dbmd.supportsANSI92FullSQL());

			txtaInformacion.append("Nombre de la BD="
					+ dbmd.getDatabaseProductName());
			txtaInformacion.append("\n");
			txtaInformacion.append("Version de la BD="
					+ dbmd.getDatabaseProductVersion());
			txtaInformacion.append("\n");
			txtaInformacion.append("JDBC driver version es "
					+ dbmd.getDriverVersion());
			txtaInformacion.append("\n");
			txtaInformacion.append("Soporta en ResultSet TYPE _FORWARD_ONLY="
					+ dbmd.supportsResultSetType(ResultSet.TYPE_FORWARD_ONLY));
			txtaInformacion.append("\n");
			txtaInformacion
					.append("Soporta en ResultSet TYPE _SCROLL_SENSITIVE="
							+ dbmd
									.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE));
			txtaInformacion.append("\n");
			txtaInformacion
					.append("Soporta en ResultSet TYPE _SCROLL_INSENSITIVE="
							+ dbmd
									.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
			txtaInformacion.append("\n");
			txtaInformacion
					.append("Soporta updatable ResultSet="
							+ dbmd
									.supportsResultSetConcurrency(
											ResultSet.TYPE_SCROLL_INSENSITIVE,
											ResultSet.CONCUR_UPDATABLE));
			txtaInformacion.append("\n");
			txtaInformacion.append("Soporta ANSI92 entry="
					+ dbmd.supportsANSI92EntryLevelSQL());
			txtaInformacion.append("\n");
			txtaInformacion.append("Soporta ANSI92 intermediate="
					+ dbmd.supportsANSI92IntermediateSQL());
			txtaInformacion.append("\n");
			txtaInformacion.append("Soporta ANSI92 full="
					+ dbmd.supportsANSI92FullSQL());
			txtaInformacion.append("\n");

			// Tipos de tablas
			ResultSet rs = dbmd.getTableTypes();

			String strTable = "";
			// Only consecutive repeats are skipped: a sequence TABLE, TABLE, VIEW prints TABLE
			// once and VIEW once.
			while (rs.next()) {
				String table = rs.getString(1);
				if (!table.equals(strTable)) {
					strTable = table;
					// Aqui se tiene un resultado
					// unico
					txtaInformacion.append("Tipos Tablas=" + strTable);
					txtaInformacion.append("\n");
				}
			}

			rs = dbmd.getCatalogs();
			while (rs.next()) {
				String catalog = rs.getString(1);
				txtaInformacion.append("catalogo=" + catalog);
				txtaInformacion.append("\n");
			}
			txtaInformacion.append("Termino para catalogo="
					+ dbmd.getCatalogTerm());
			txtaInformacion.append("\n");

			rs = dbmd.getTypeInfo();
			while (rs.next()) {
				String tipo = rs.getString(1);
				txtaInformacion.append("tipo=" + tipo);
				txtaInformacion.append("\n");
			}

			txtaInformacion.append("Soporta ShemasInDataManipulation="
					+ dbmd.supportsSchemasInDataManipulation());
			txtaInformacion.append("\n");
			// Schemas are listed only when the driver reports schema support in data manipulation.
			if (dbmd.supportsSchemasInDataManipulation()) {

				rs = dbmd.getSchemas();
				while (rs.next()) {
					String tipo = rs.getString(1);
					txtaInformacion.append("tipo=" + tipo);
					txtaInformacion.append("\n");
				}

			}

		} catch (SQLException e) {
			txtaInformacion.append(e.toString());

		}

	}

	public void crearBotones() {

	}

	// imprimir
	public int print(Graphics g, PageFormat pf, int pageIndex)
			throws PrinterException {

		// The dialog fits on one page, so only page index 0 exists.
		if (pageIndex >= 1) {
			return Printable.NO_SUCH_PAGE;
		}

		Graphics2D g2 = (Graphics2D) g;

		// Obtiene el tamaño del dialogo
		Dimension dim = getSize();
		double cHeight = dim.getHeight();
		double cWidth = dim.getWidth();

		double pHeight = pf.getImageableHeight();
		double pWidth = pf.getImageableWidth();

		// Reduce la escala si el dialogo no cabe en el area imprimible
		double scaleX = pWidth / cWidth;
		// The smaller ratio keeps the aspect ratio; a 400x460 dialog on the 570x765 area set in
		// imprimir gives 1.425 and about 1.66, so no shrinking happens, while a page narrower than
		// 400 would scale it down.
		double scaleY = pHeight / cHeight;
		double scaleF = Math.min(scaleX, scaleY);
		if (scaleF < 1.0) {
			g2.scale(scaleF, scaleF);
		}
		getContentPane().printAll(g2);
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Shows the print dialog and, if the user accepts it, prints this dialog through print with a
	 * portrait page whose imageable area is 570x765 points starting at the corner.
	 */
	public void imprimir() {

		System.out.println("Imprime");
		// Obtener el objeto PrinterJob
		PrinterJob printJob = PrinterJob.getPrinterJob();

		// Create a Paper object and set as needed.
		Paper paper = new Paper();
		paper.setImageableArea(0, 0, (570), (765));

		PageFormat pageFormat = new PageFormat();
		pageFormat.setPaper(paper);
		pageFormat.setOrientation(PageFormat.PORTRAIT);

		printJob.setPrintable(this, pageFormat);

		// printDialog returns false when the user cancels, and then nothing is printed.
		if (printJob.printDialog()) {
			try {
				printJob.print();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	public Dimension preferredLayoutSize(Container unContenedor) {

		return origen;
	}

	public Dimension minimumLayoutSize(Container unContenedor) {

		return origen;
	}

	public void addLayoutComponent(String src, Component comp) {

	}

	public void removeLayoutComponent(Component comp) {

	}

	/**
	 * Places every component at fixed coordinates regardless of the panel's size: labels at x 50
	 * and fields at x 150, on rows 25 pixels apart starting at y 25, followed by the information
	 * area and the two buttons.
	 */
	public void layoutContainer(Container miPanel) {
		Rectangle rectangulo = miPanel.getBounds();

		int ancho_campo = 150;
		int espacio = 4;

		lbDriver.setBounds(50, 25, 100, 25);
		lbDireccion.setBounds(50, 50, 100, 25);
		lbPuerto.setBounds(50, 75, 100, 25);
		lbBaseDatos.setBounds(50, 100, 100, 25);
		lbUsuario.setBounds(50, 125, 100, 25);
		lbClaveUsuario.setBounds(50, 150, 100, 25);
		lbEsquema.setBounds(50, 175, 100, 25);

		cbServidorBD.setBounds(150, 25, 150, 25);

		txtDireccion.setBounds(150, 50, 100, 25);
		txtPuerto.setBounds(150, 75, 100, 25);
		txtBaseDatos.setBounds(150, 100, 100, 25);
		// The file-chooser button sits to the right of the database field on the same row.
		salidaButton.setBounds(260, 100, 30, 30);

		txtUsuario.setBounds(150, 125, 100, 25);
		claveUsuario.setBounds(150, 150, 100, 25);

		txtEsquema.setBounds(150, 175, 100, 25);

		scInformacion.setBounds(20, 210, 356, 125);

		btConectar.setBounds(75, 350, 100, 25);
		btSalir.setBounds(200, 350, 100, 25);

	}

	// EVENTOS
	public void internalFrameOpened(InternalFrameEvent ife) {

	}

	/**
	 * Closing the internal frame disposes this dialog.
	 */
	public void internalFrameClosing(InternalFrameEvent ife) {

		System.out.println("Frame Closing");
		dispose();

	}

	public void internalFrameIconified(InternalFrameEvent ife) {

	}

	public void internalFrameDeiconified(InternalFrameEvent ife) {

	}

	/**
	 * Requests garbage collection once the frame has closed.
	 */
	public void internalFrameClosed(InternalFrameEvent ife) {

		System.gc();
	}

	public void internalFrameActivated(InternalFrameEvent ife) {

	}

	public void internalFrameDeactivated(InternalFrameEvent ife) {

	}

}
