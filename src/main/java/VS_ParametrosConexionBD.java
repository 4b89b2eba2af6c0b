/*
 * Provides a modal or modeless Swing dialog for editing one stored database connection, which can
 * be PostgreSQL, MySQL, Oracle or SQLite. The constructor copies the fields of the given
 * VS_ServidorBD into the form, and the combo box listener fills in the driver class and default
 * port for the chosen type. Pressing "Actualizar" runs abrirConexion, which builds a JDBC URL from
 * the form, connects, and lists the database metadata in the text area. It then calls
 * actualizarConexion, which writes the new settings into the selected catalog layer, the
 * application's server list, its DataStore list and every matching leaf layer in the open view
 * windows. The dialog also acts as its own absolute-position layout manager, as a Printable that
 * scales its content to the page, and as an internal frame listener.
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
import java.util.Map;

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
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.oracle.OracleNGDataStoreFactory;
import org.geotools.jdbc.JDBCDataStoreFactory;

class VS_ParametrosConexionBD extends JDialog implements LayoutManager, Printable, Runnable, InternalFrameListener {

    /**
     * Zero size returned as both preferred and minimum layout size; the real geometry comes only
     * from the fixed bounds set in layoutContainer and the dialog size set in the constructor.
     */
    Dimension origen = new Dimension(0,0);
    /**
     * JDBC connection and statement opened by abrirConexion; both stay null until a connection
     * attempt succeeds, and obtenerConexion hands out con as it stands.
     */
    Connection con = null;
    Statement s = null;
    /**
     * Working copies of the connection settings. The constructor seeds them from infoConexion,
     * elegirServidorBD overwrites driver and puerto, and abrirConexion overwrites url, nombre and
     * PalabraClave from the form before connecting.
     */
    String url;
    String driver;
    String nombre;
    String PalabraClave;
    String direccion;
    String puerto;
    String baseDatos;
    String esquema;
    /**
     * Thread that run checks against; printing happens only when run executes on this thread.
     */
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
    int numConexiones = 0;

    /**
     * Connection entry being edited; its numConexion is copied into the rebuilt entry so that
     * actualizarConexion can find and replace the matching entries elsewhere.
     */
    VS_ServidorBD infoConexion;


    /**
     * The component fields must be created by crearRecursos before the panel is shown, because
     * layoutContainer and the combo listener use them directly.
     */
    public VS_ParametrosConexionBD(aplicacion unaApl, VS_ServidorBD infoConexion, boolean modal) {
        setModal(modal);
        this.unaApl = unaApl;
        this.infoConexion = infoConexion;

        // Copying happens before crearRecursos, since the text fields are built from these values.
        url = infoConexion.url;
        driver = infoConexion.driver;
        nombre = infoConexion.usuario;
        PalabraClave = infoConexion.clave;
        direccion = infoConexion.direccion;
        puerto = infoConexion.puerto;
        baseDatos = infoConexion.baseDatos;
        esquema = infoConexion.esquema;
        miPanel = new JPanel();
        JMenuBar menu = new JMenuBar();
        JMenu mnuArchivo = new JMenu("Archivo");
        JMenuItem mnuIImprimir = new JMenuItem("Imprimir");
        mnuIImprimir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent event) {
            }
        });
        menu.add(mnuArchivo);
        mnuArchivo.add(mnuIImprimir);
        setJMenuBar(menu);

        // The dialog itself is the layout manager, so layoutContainer places every component at
        // fixed coordinates.
        miPanel.setLayout(this);

        crearRecursos();

        // la propiedad contentPane es donde debe de ser asignado
        // los componentes
        getContentPane().add(miPanel);

        // Centers a 400 by 460 dialog on the application window; for a window at (0,0) sized 1000
        // by 800 the dialog lands at x = 500 - 200 = 300 and y = 400 - 230 = 170.
        Rectangle rect = unaApl.getBounds();
        setBounds(rect.x + (rect.width / 2 - 200), rect.y + (rect.height / 2 - 230), 400, 460);

        show();

    }

    /**
     * Does the printing only when called on the thread stored in imprimirThread; if run is called
     * on any other thread, nothing happens.
     */
    public void run() {
        if (imprimirThread == Thread.currentThread()) {
            imprimir();
            System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
        }
    }

    /**
     * *************************************************************************
     * Crea todos los recursos utilizados en el objeto
     */
    public void crearRecursos() {
        lbDriver = new JLabel("Servidor BD");
        lbDireccion = new JLabel("Direccion");
        lbPuerto = new JLabel("Puerto");
        lbBaseDatos = new JLabel("Base de datos");
        lbUsuario = new JLabel("Usuario");
        lbClaveUsuario = new JLabel("Clave");
        lbEsquema = new JLabel("Esquema");
        lbURL = new JLabel("URL");
        // Button that opens a file chooser for an SQLite database file; elegirServidorBD enables
        // it only for the SQLite entry.
        salidaButton = new JButton(unaApl.loadImageIcon("images/abrirExportar32.png", "abrir"));
        salidaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // A new chooser is built on each click, so after a cancel getSelectedFiles is
                // empty and the base-datos field keeps its text; with several files chosen only
                // the first is used.
                JFileChooser chooser = new JFileChooser();
                chooser.setMultiSelectionEnabled(true);
                // filtro para archivos SQLite
                ExampleFileFilter filter = null;
                Object objeto;

                objeto = null;
                // Filter built from the "sqlite" string; it is set as the chooser's active filter,
                // so the dialog opens with it selected.
                filter = new ExampleFileFilter("sqlite");
                filter.setDescription("Base de datos SQLite ");
                // agregar cada filtro
                chooser.setFileFilter(filter);
                int returnVal = chooser.showOpenDialog(unaApl);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    System.out.println("You chose to open this file: " + chooser.getSelectedFile().getName());
                }
                Object[] opciones = new Object[1];
                File[] archivosSHP = chooser.getSelectedFiles();
                if (archivosSHP.length > 0) {
                    txtBaseDatos.setText(archivosSHP[0].toString());
                }
            }
        });
        salidaButton.setToolTipText("Ubicaci\u00f3n Base de Datos SQlite");
        miPanel.add(salidaButton);
        txtDriver = new JTextField(driver);
        txtDireccion = new JTextField(direccion);
        txtPuerto = new JTextField(puerto);
        txtBaseDatos = new JTextField(baseDatos);
        txtUsuario = new JTextField(nombre);
        claveUsuario = new JPasswordField(PalabraClave);
        txtEsquema = new JTextField(esquema);
        txtURL = new JTextField(url);
        txtaInformacion = new JTextArea("");
        scInformacion = new JScrollPane(txtaInformacion);
        cbServidorBD = new JComboBox();
        // Item order defines the indices that elegirServidorBD, abrirConexion and the selection
        // block below rely on: 0 PostgreSQL, 1 MySQL, 2 Oracle, 3 SQLite.
        cbServidorBD.addItem("PostgreSQL");
        cbServidorBD.addItem("MySQL");
        cbServidorBD.addItem("Oracle");
       cbServidorBD.addItem("SQLite");


        // The listener is attached after the items are added, so adding items does not trigger it,
        // and after the text fields and salidaButton exist, which elegirServidorBD changes.
        cbServidorBD.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                elegirServidorBD();

            }
        });
        // JComboBox.setSelectedIndex fires an action event even when the index is already
        // selected, so each match here runs elegirServidorBD. The port field then shows the
        // default for that type instead of the stored port, and for SQLite the database field is
        // replaced. If tipoServidor matches none of the four strings, the combo stays at index 0
        // and no defaults are applied.
        if (infoConexion.tipoServidor.equals("POSTGRESQL")) {
            cbServidorBD.setSelectedIndex(0);
        }
        if (infoConexion.tipoServidor.equals("MYSQL")) {
            cbServidorBD.setSelectedIndex(1);
        }
        if (infoConexion.tipoServidor.equals("ORACLE")) {
            cbServidorBD.setSelectedIndex(2);
        }
        if (infoConexion.tipoServidor.equals("SQLITE")) {
            cbServidorBD.setSelectedIndex(3);
        }
        btConectar = new JButton("Actualizar");
        btConectar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent event) {
                abrirConexion();
            }
        });
        btSalir = new JButton("Salir");
        btSalir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent event) {
                dispose();
            }
        });
        // The URL label and field are added but get no bounds in layoutContainer, so they keep a
        // zero size.
        miPanel.add(lbDriver);
        miPanel.add(lbDireccion);
        miPanel.add(lbPuerto);
        miPanel.add(lbBaseDatos);
        miPanel.add(lbUsuario);
        miPanel.add(lbClaveUsuario);
        miPanel.add(lbEsquema);
        miPanel.add(lbURL);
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
    }

    /**
     * Maps the combo index to a JDBC driver class and enables only the fields that type needs. The
     * server types return to a default port: 5432, 3306 or 1521. SQLite turns off address and port
     * and turns on the file button. The driver field set here is the class that abrirConexion
     * later loads.
     */
    public void elegirServidorBD() {
        switch (cbServidorBD.getSelectedIndex()) {
            case 0:
                // driver postgres org.postgresql.Driver
                driver = "org.postgresql.Driver";
                txtDireccion.setEnabled(true);
                txtPuerto.setEnabled(true);
                salidaButton.setEnabled(false);
                puerto = "5432";
                txtPuerto.setText(puerto);
                break;
            case 1:
                // driver mysql com.mysql.jdbc.Driver
                driver = "com.mysql.jdbc.Driver";
                txtDireccion.setEnabled(true);
                txtPuerto.setEnabled(true);
                salidaButton.setEnabled(false);
                puerto = "3306";
                txtPuerto.setText(puerto);
                break;
            case 2:
                // driver oracle oracle.jdbc.driver.OracleDriver
                driver = "oracle.jdbc.driver.OracleDriver";
                txtDireccion.setEnabled(true);
                txtPuerto.setEnabled(true);
                salidaButton.setEnabled(false);
                puerto = "1521";
                txtPuerto.setText(puerto);
                break;
            case 3:
                // driver sqlite org.sqlite.JDBC
                driver = "org.sqlite.JDBC";
                // SQLite works from a file path only, so address and port are disabled and puerto
                // keeps its previous value.
                txtDireccion.setEnabled(false);
                txtPuerto.setEnabled(false);
                txtBaseDatos.setText("d:/personal/SQLite/db.sqlite");
                salidaButton.setEnabled(true);
                break;
            case 4:
                // driver DB2 com.ibm.db2.jcc.DB2Driver
                driver = "com.ibm.db2.jcc.DB2Driver";
                txtDireccion.setEnabled(true);
                txtPuerto.setEnabled(true);
                puerto = "50000";
                txtPuerto.setText(puerto);
                break;
        }
    }

    /**
     * Builds a GeoTools DataStore from a stored entry, with one parameter map per tipoServidor
     * value. The result is null when the type matches none of the four branches.
     */
    public DataStore crearConexionGEO(VS_ServidorBD infoServidor) {
        DataStore dataStore = null;
        try {
            if (infoServidor.tipoServidor.equals("POSTGRESQL")) {
                Map param = new HashMap();
                // PostgreSQL is opened through the "postgis" dbtype, and DataStoreFinder picks
                // whichever registered factory accepts these parameters.
                param.put(JDBCDataStoreFactory.DBTYPE.key, "postgis");
                param.put(JDBCDataStoreFactory.HOST.key, infoServidor.direccion);
                param.put(JDBCDataStoreFactory.PORT.key, infoServidor.puerto);
                param.put(JDBCDataStoreFactory.DATABASE.key, infoServidor.baseDatos);
                param.put(JDBCDataStoreFactory.USER.key, infoServidor.usuario);
                param.put(JDBCDataStoreFactory.PASSWD.key, infoServidor.clave);
                // Step 2 - connection
                dataStore = DataStoreFinder.getDataStore(param);
            }
            if (infoServidor.tipoServidor.equals("ORACLE")) {
                Map param = new HashMap();
                param.put(JDBCDataStoreFactory.DBTYPE.key, "oracle");
                param.put(JDBCDataStoreFactory.HOST.key, infoServidor.direccion);
                param.put(JDBCDataStoreFactory.PORT.key, infoServidor.puerto);
                
                // For Oracle the user name is also passed as the schema, so tables are looked up
                // in the user's own schema and the esquema field is not used.
                param.put(JDBCDataStoreFactory.SCHEMA.key, infoServidor.usuario);

                param.put(JDBCDataStoreFactory.DATABASE.key, infoServidor.baseDatos);
                param.put(JDBCDataStoreFactory.USER.key, infoServidor.usuario);
                param.put(JDBCDataStoreFactory.PASSWD.key, infoServidor.clave);
                // The Oracle store is built directly by OracleNGDataStoreFactory rather than
                // through DataStoreFinder, and LOOSEBBOX set to true lets it use loose
                // bounding-box filtering.
                param.put(OracleNGDataStoreFactory.LOOSEBBOX, true);
                dataStore = new OracleNGDataStoreFactory().createDataStore(param);
            }

            if (infoServidor.tipoServidor.equals("MYSQL")) {
                Map param = new HashMap();
                param.put(JDBCDataStoreFactory.DBTYPE.key, "mysql");
                param.put(JDBCDataStoreFactory.HOST.key, infoServidor.direccion);
                param.put(JDBCDataStoreFactory.PORT.key, infoServidor.puerto);
                param.put(JDBCDataStoreFactory.DATABASE.key, infoServidor.baseDatos);
                param.put(JDBCDataStoreFactory.USER.key, infoServidor.usuario);
                param.put(JDBCDataStoreFactory.PASSWD.key, infoServidor.clave);
                // Step 2 - connection
                dataStore = DataStoreFinder.getDataStore(param);
            }

            if (infoServidor.tipoServidor.equals("SQLITE")) {
                Map param = new HashMap();
                // SQLite goes through the "spatialite" dbtype with only the database path and
                // credentials; host and port are not passed.
                param.put(JDBCDataStoreFactory.DBTYPE.key, "spatialite");
                param.put(JDBCDataStoreFactory.DATABASE.key, infoServidor.baseDatos);
                param.put(JDBCDataStoreFactory.USER.key, infoServidor.usuario);
                param.put(JDBCDataStoreFactory.PASSWD.key, infoServidor.clave);
                // Step 2 - connection
                dataStore = DataStoreFinder.getDataStore(param);
            }
        } catch (IOException ex) {
        }
        return dataStore;


    }

    /**
     * Despliega la conexion en el sistema
     */
    public void abrirConexion() {
        VS_ServidorBD infoServidor = new VS_ServidorBD();
        try {
            switch (cbServidorBD.getSelectedIndex()) {
                case 0:
                    // driver postgres org.postgresql.Driver
                    url = "jdbc:postgresql://" + txtDireccion.getText() + ":" + txtPuerto.getText() + "/" + txtBaseDatos.getText();
                    infoServidor.tipoServidor = "POSTGRESQL";
                    infoServidor.direccion = txtDireccion.getText();
                    infoServidor.puerto = txtPuerto.getText();
                    infoServidor.baseDatos = txtBaseDatos.getText();
                    infoServidor.usuario = txtUsuario.getText();
                    infoServidor.driver = "org.postgresql.Driver";
                    // Only the PostgreSQL and Oracle branches copy the schema; MySQL and SQLite
                    // entries leave esquema unset.
                    infoServidor.esquema = txtEsquema.getText();
                    break;
                case 1:
                    // driver mysql com.mysql.jdbc.Driver
                    url = "jdbc:mysql://" + txtDireccion.getText() + ":" + txtPuerto.getText() + "/" + txtBaseDatos.getText();
                    infoServidor.tipoServidor = "MYSQL";
                    infoServidor.direccion = txtDireccion.getText();
                    infoServidor.puerto = txtPuerto.getText();
                    infoServidor.baseDatos = txtBaseDatos.getText();
                    infoServidor.usuario = txtUsuario.getText();
                    infoServidor.driver = "com.mysql.jdbc.Driver";
                    break;
                case 2:
                    // driver oracle oracle.jdbc.driver.OracleDriver
                    url = "jdbc:oracle:thin:@" + txtDireccion.getText() + ":" + txtPuerto.getText() + ":" + txtBaseDatos.getText();
                    infoServidor.tipoServidor = "ORACLE";
                    infoServidor.direccion = txtDireccion.getText();
                    infoServidor.puerto = txtPuerto.getText();
                    infoServidor.baseDatos = txtBaseDatos.getText();
                    infoServidor.usuario = txtUsuario.getText();
                    infoServidor.driver = "oracle.jdbc.driver.OracleDriver";
                    infoServidor.esquema = txtEsquema.getText();
                    break;
                case 3:
                    // driver sqlite org.sqlite.JDBC
                    url = "jdbc:sqlite:" + txtBaseDatos.getText();
                    infoServidor.tipoServidor = "SQLITE";
                    infoServidor.direccion = txtDireccion.getText();
                    infoServidor.puerto = txtPuerto.getText();
                    infoServidor.baseDatos = txtBaseDatos.getText();
                    infoServidor.usuario = txtUsuario.getText();
                    infoServidor.driver = "org.sqlite.JDBC";
                    break;
                case 4:
                    // driver DB2 com.ibm.db2.jcc.DB2Driver
                    url = "jdbc:db2:" + txtBaseDatos.getText();
                    infoServidor.tipoServidor = "DB2";
                    infoServidor.direccion = txtDireccion.getText();
                    infoServidor.puerto = txtPuerto.getText();
                    infoServidor.baseDatos = txtBaseDatos.getText();
                    infoServidor.usuario = txtUsuario.getText();
                    infoServidor.driver = "com.ibm.db2.jcc.DB2Driver";
                    break;
            }
            nombre = txtUsuario.getText();
            // JPasswordField.getText returns the typed password as a String, and it is stored both
            // in the field and in the new entry.
            PalabraClave = claveUsuario.getText();
            infoServidor.url = url;
            infoServidor.clave = PalabraClave;
            // Loads the class held in driver, which elegirServidorBD sets on each combo change, so
            // it matches the selected type after any selection event.
            Class.forName(driver);
            con = DriverManager.getConnection(url, nombre, PalabraClave);
            s = con.createStatement();
            System.out.println("Conectado");
            // Metadata is listed before the entry is saved, so a metadata SQLException is reported
            // in the text area by obtenerInfoBD itself and does not stop the update.
            obtenerInfoBD();
            // Carries over the identifier of the edited entry; actualizarConexion matches
            // server-list entries and layers by this number.
            infoServidor.numConexion = infoConexion.numConexion;

            actualizarConexion(infoServidor);
        } // Fin try
        catch (SQLException ex) {
            // Connection failures show the vendor error code, the message and the SQLState both on
            // the console and in the information area.
            System.err.println("Abrir en analisis Consulta SQL Incorrecta.\n" + ex.getErrorCode() + "" + ex + "" + ex.getSQLState());
            txtaInformacion.append("Error en Conexion");
            txtaInformacion.append("\n");
            txtaInformacion.append(ex.getErrorCode() + "");
            txtaInformacion.append("\n");
            txtaInformacion.append(ex.toString());
            txtaInformacion.append("\n");
            txtaInformacion.append(ex.getSQLState());

        } catch (Exception e) {
            txtaInformacion.append("Error en Conexion");
            txtaInformacion.append("\n");
            txtaInformacion.append(e.toString());
        }
    }

    /**
     * Spreads an updated entry through the application state. The selected catalog node's layer is
     * relabeled with the new URL. Entries of lstVServidorBD with the same numConexion are
     * replaced, and the DataStore at the last matching index is rebuilt. Every leaf layer in each
     * open view that uses the same connection number is repointed. Finally the catalog's
     * actualizarConexion2 is called.
     */
    public void actualizarConexion(VS_ServidorBD infoServidor) {
        // Requires a selected catalog node whose user object is a CapasProyecto; the layer name is
        // set to the new URL.
        CapasProyecto capaAct = (CapasProyecto) unaApl.catalogoVS.nodoSeleccionado.getUserObject();
        capaAct.infoServidor = infoServidor;
        capaAct.nombreCapa = infoServidor.url;
       
         // Index of the last matching server entry; it stays 0 when nothing matches, and that is
         // the slot of lstDataStores that gets replaced. This relies on lstDataStores being in the
         // same order as lstVServidorBD.
         int numeroConexion = 0;
        // modificar la lista con las conexion
        for (int i = 0; i < unaApl.lstVServidorBD.size(); i++) {
            if (((VS_ServidorBD) unaApl.lstVServidorBD.get(i)).numConexion == infoServidor.numConexion) {
                numeroConexion=i;
                unaApl.lstVServidorBD.set(i, infoServidor);
            }
        }
        // modificar lista de conexiones
        DataStore dataStore = unaApl.crearConexionGEO(capaAct.infoServidor);
        unaApl.lstDataStores.set(numeroConexion, dataStore);
        System.out.println("Modificado paso1");
        // modificar las ventanas abiertas
        for (int i = 0; i < unaApl.lstVentanasVista.size(); i++) {
            System.out.println("Modificado paso2," + i);
            VS_VentanaVista vistaAuxiliar = (VS_VentanaVista) unaApl.lstVentanasVista.get(i);
            // para n listas
            System.out.println("Modificado paso3," + i);
            // Row 0 is the tree root; traversal starts at the node after it, so the root itself is
            // never checked.
            TreePath rootPath = vistaAuxiliar.arbolVS.tree.getPathForRow(0);
            System.out.println("Modificado paso4," + i);
            DefaultMutableTreeNode nd1 = (DefaultMutableTreeNode) rootPath.getLastPathComponent();
            // getNextNode walks the tree in preorder, so every node below the root is visited
            // exactly once, including nodes nested in groups.
            nd1 = nd1.getNextNode();
            while (nd1 != null) {
                // Only leaves hold layers; inner nodes are skipped, and each leaf's user object is
                // cast to CapasProyecto.
                if (nd1.isLeaf()) {
                    // aqui comparar y modificar la conexion de la capa
                    System.out.println("Modificado paso5," + i);
                    capaAct = ((CapasProyecto) nd1.getUserObject());
                    if (capaAct.infoServidor.numConexion == infoServidor.numConexion) {
                        capaAct.infoServidor = infoServidor;
                    }
                }
                nd1 = nd1.getNextNode();
            }
            // fin para n listas
        }
        unaApl.catalogoVS.actualizarConexion2();
    }

    public Connection obtenerConexion() {
        return con;
    }

    /**
     * Reads DatabaseMetaData from con, which must already be open. It prints the general
     * properties to the console and appends them, plus table types, catalogs, type names and, when
     * supported, schemas, to the information area. Any SQLException stops the listing and its text
     * is appended instead.
     */
    public void obtenerInfoBD() {
        try {

            DatabaseMetaData dbMeta = con.getMetaData();
            System.out.println("información de la Base de Datos");
            // Obtiene información general de la Base de Datos
            System.out.println("Nombre de la BD=" + dbMeta.getDatabaseProductName());
            System.out.println("Version de la BD=" + dbMeta.getDatabaseProductVersion());
            System.out.println("Nombre del driver JDBC=" + dbMeta.getDriverName());
            System.out.println("JDBC driver version es " + dbMeta.getDriverVersion());
            System.out.println("Soporta en ResultSet TYPE _FORWARD_ONLY=" + dbMeta.supportsResultSetType(ResultSet.TYPE_FORWARD_ONLY));
            System.out.println("Soporta en ResultSet TYPE _SCROLL_SENSITIVE=" + dbMeta.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE));
            System.out.println("Soporta en ResultSet TYPE _SCROLL_INSENSITIVE=" + dbMeta.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
            System.out.println("Soporta updatable ResultSet=" + dbMeta.supportsResultSetConcurrency(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE));
            System.out.println("Soporta ANSI92 entry=" + dbMeta.supportsANSI92EntryLevelSQL());
            System.out.println("Soporta ANSI92 intermediate=" + dbMeta.supportsANSI92IntermediateSQL());
            System.out.println("Soporta ANSI92 full=" + dbMeta.supportsANSI92FullSQL());
            txtaInformacion.append("Nombre de la BD=" + dbMeta.getDatabaseProductName());
            txtaInformacion.append("\n");
            txtaInformacion.append("Version de la BD=" + dbMeta.getDatabaseProductVersion());
            txtaInformacion.append("\n");

            txtaInformacion.append("JDBC driver version es " + dbMeta.getDriverVersion());
            txtaInformacion.append("\n");
            txtaInformacion.append("Soporta en ResultSet TYPE _FORWARD_ONLY=" + dbMeta.supportsResultSetType(ResultSet.TYPE_FORWARD_ONLY));
            txtaInformacion.append("\n");
            txtaInformacion.append("Soporta en ResultSet TYPE _SCROLL_SENSITIVE=" + dbMeta.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE));
            txtaInformacion.append("\n");
            txtaInformacion.append("Soporta en ResultSet TYPE _SCROLL_INSENSITIVE=" + dbMeta.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
            txtaInformacion.append("\n");
            txtaInformacion.append("Soporta updatable ResultSet=" + dbMeta.supportsResultSetConcurrency(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE));
            txtaInformacion.append("\n");
            txtaInformacion.append("Soporta ANSI92 entry=" + dbMeta.supportsANSI92EntryLevelSQL());
            txtaInformacion.append("\n");
            txtaInformacion.append("Soporta ANSI92 intermediate=" + dbMeta.supportsANSI92IntermediateSQL());
            txtaInformacion.append("\n");
            txtaInformacion.append("Soporta ANSI92 full=" + dbMeta.supportsANSI92FullSQL());
            txtaInformacion.append("\n");
            ResultSet rs = dbMeta.getTableTypes();
            String tablaActual = "";
            String tablaLeida = "";
            // A table type is written only when it differs from the previous row, so only repeats
            // that follow each other are folded.
            while (rs.next()) {
                tablaLeida = rs.getString(1);
                if (!tablaLeida.equals(tablaActual)) {
                    tablaActual = tablaLeida;
                    txtaInformacion.append("Tipos Tablas=" + tablaActual);
                    txtaInformacion.append("\n");
                }
            }

            // tipos de catalogo
            rs = dbMeta.getCatalogs();
            String catalogoActual = "";

            while (rs.next()) {
                catalogoActual = rs.getString(1);
                txtaInformacion.append("catalogo=" + catalogoActual);
                txtaInformacion.append("\n");

            }
            txtaInformacion.append("Termino para catalogo=" + dbMeta.getCatalogTerm());
            txtaInformacion.append("\n");
            // tipos de campo
            rs = dbMeta.getTypeInfo();
            String tipoActual = "";

            // Column 1 of getTypeInfo is the TYPE_NAME of each SQL type the database supports.
            while (rs.next()) {
                tipoActual = rs.getString(1);
                txtaInformacion.append("tipo=" + tipoActual);
                txtaInformacion.append("\n");

            }
            // si tiene soporte
            txtaInformacion.append("Soporta ShemasInDataManipulation=" + dbMeta.supportsSchemasInDataManipulation());
            txtaInformacion.append("\n");
            // Schemas are listed only when the database supports schema names in data statements;
            // each row's first column, the schema name, is shown with the "tipo=" label.
            if (dbMeta.supportsSchemasInDataManipulation()) {
                rs = dbMeta.getSchemas();
                String esquemaActual = "";

                while (rs.next()) {
                    esquemaActual = rs.getString(1);
                    txtaInformacion.append("tipo=" + esquemaActual);
                    txtaInformacion.append("\n");

                }
            }
        } catch (SQLException ex) {
            txtaInformacion.append(ex.toString());
        } // Fin catch

    }

    public void crearBotones() {
    }

    @Override
    public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
        if (page >= 1) {
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D g2d = (Graphics2D) g;
        Dimension dim = this.getSize();
        double cHeight = dim.getHeight();
        double cWidth = dim.getWidth();
        double pHeight = pf.getImageableHeight();
        double pWidth = pf.getImageableWidth();
        double sf1 = pWidth / cWidth;
        double sf2 = pHeight / cHeight;
        // Uses the smaller of the width and height ratios so that the whole dialog fits. It only
        // shrinks: for a 400 by 460 dialog on a 570 by 765 area the factor is min(1.425, 1.663) =
        // 1.425, so no scaling is applied, while an 800 pixel wide dialog would get 570 / 800 =
        // 0.7125.
        double scaleFactor = (sf1 < sf2) ? sf1 : sf2;
        if (scaleFactor < 1.0) {
            g2d.scale(scaleFactor, scaleFactor);
        }
        getContentPane().printAll(g2d);
        /* tell the caller that this page is part of the printed document */
        return Printable.PAGE_EXISTS;
    }

    public void imprimir() {
        System.out.println("Imprime");
        PrinterJob trabajoImp = PrinterJob.getPrinterJob();
        Paper item = new Paper();
        // Imageable area of 570 by 765 points starting at the paper origin, so there is no margin;
        // print reads these sizes through getImageableWidth and getImageableHeight.
        item.setImageableArea(0, 0, 570, 765);
        PageFormat pf = new PageFormat();
        pf.setPaper(item);
        pf.setOrientation(PageFormat.PORTRAIT);
        trabajoImp.setPrintable(this, pf);
        // Printing starts only if the user accepts the print dialog; errors during printing are
        // only written to the error stream.
        boolean ok = trabajoImp.printDialog();
        if (ok) {
            try {
                trabajoImp.print();
            } // Fin try
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /* Implementación del administrador carátula */
    public Dimension preferredLayoutSize(Container parent) {
        return origen;
    }

    public Dimension minimumLayoutSize(Container parent) {
        return origen;
    }

    public void addLayoutComponent(String nombreComponente, Component comp) {
    }

    public void removeLayoutComponent(Component component) {
    }

    /**
     * Places every component at fixed pixel positions: labels at x = 50 and fields at x = 150, in
     * 25 pixel rows from y = 25 to 175. Below them come the information area at y = 210 and the
     * buttons at y = 350. The parent size is ignored, so resizing the dialog does not move
     * anything.
     */
    public void layoutContainer(Container parent) {
        Rectangle rectActual = parent.getBounds();
        int ancho = 150;
        int separacionY = 4;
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
        // The file button sits to the right of the database field, which ends at x = 250.
        salidaButton.setBounds(260, 100, 30, 30);

        txtUsuario.setBounds(150, 125, 100, 25);
        claveUsuario.setBounds(150, 150, 100, 25);
        txtEsquema.setBounds(150, 175, 100, 25);
        scInformacion.setBounds(20, 210, 356, 125);
        btConectar.setBounds(75, 350, 100, 25);
        btSalir.setBounds(200, 350, 100, 25);
    }

    @Override
    public void internalFrameOpened(InternalFrameEvent ife) {
    }

    @Override
    public void internalFrameClosing(InternalFrameEvent ife) {
        System.out.println("Frame Closing");
        dispose();
    }

    @Override
    public void internalFrameIconified(InternalFrameEvent ife) {
    }

    @Override
    public void internalFrameDeiconified(InternalFrameEvent ife) {
    }

    @Override
    public void internalFrameClosed(InternalFrameEvent ife) {
        System.gc();
    }

    @Override
    public void internalFrameActivated(InternalFrameEvent ife) {
    }

    @Override
    public void internalFrameDeactivated(InternalFrameEvent ife) {
    }
}
