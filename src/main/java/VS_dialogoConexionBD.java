/*
 * A modal or modeless Swing dialog that gathers JDBC connection settings, opens a connection and
 * lets the user tick tables from that database. The constructor builds the menu and components,
 * installs the dialog itself as the panel's layout manager, centers itself on unaApl and shows
 * itself. Picking a server in the combo rewrites the driver class and the default port. Conectar
 * builds a JDBC URL from the fields, connects, writes metadata into the information area and
 * refills the table list. Aceptar or Cancelar sets aceptar and disposes, after which callers read
 * aceptar and obtenerConexion(); the dialog can also print its content pane as one page.
 */
import com.jidesoft.swing.CheckBoxList;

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
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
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

/**
 * Serves as its own LayoutManager for miPanel with fixed pixel bounds, as the Printable passed to
 * the printer job in imprimir, as a Runnable whose run only acts on imprimirThread, and as an
 * InternalFrameListener.
 */
class VS_dialogoConexionBD extends JDialog implements LayoutManager, Printable, Runnable, InternalFrameListener {
        /**
         * Returned by both preferredLayoutSize and minimumLayoutSize, so miPanel reports a zero
         * size and the dialog's own setBounds decides its size.
         */
        Dimension origen=new Dimension(0,0);
	/**
	 * Null until abrirConexion succeeds; it is assigned only after DriverManager.getConnection
	 * returns, so a failed attempt keeps whatever connection was stored before.
	 */
	Connection con=null;
	Statement s=null;
	/**
	 * Only the initial text of txtURL; abrirConexion rebuilds url from the address, port and
	 * database fields before connecting.
	 */
	String url="jdbc:postgresql://localhost:5432/pgou";
	/**
	 * Loaded with Class.forName before connecting; elegirServidorBD keeps it in step with the
	 * combo, which also starts on the PostgreSQL entry.
	 */
	String driver="org.postgresql.Driver";
	/**
	 * Default user name and password shown in their fields; abrirConexion overwrites both with
	 * what the user typed.
	 */
	String nombre="postgres";
        String PalabraClave="changeme";
        String direccion="localhost";
        String puerto="5432";
        String baseDatos="Tutorial";
	Thread imprimirThread;
	aplicacion unaApl;
	//La aplicacion que usa esta ventana
	JPanel miPanel;

	/**
	 * Replaced by a new field in crearRecursos, so this first instance is never added to the
	 * panel.
	 */
	JPasswordField claveUsuario=new JPasswordField("");

	JTextArea txtaInformacion;
	JTextField txtDriver;
        JTextField txtDireccion;
        JTextField txtPuerto;
        JTextField txtBaseDatos;
	JTextField txtUsuario;
	JTextField txtURL;
        JScrollPane scInformacion;
	JLabel lbDriver;
	JLabel lbUsuario;
	JLabel lbClaveUsuario;
	JLabel lbURL;
        JLabel lbDireccion;
        JLabel lbPuerto;
        JLabel lbBaseDatos;
	JButton btConectar;
        JButton btAceptar;
        JButton btCancelar;
 	JComboBox cbServidorBD;

        //Nombres de las tablas que muestra la lista de seleccion
        Vector vTablas=new Vector();

	/**
	 * Built over vTablas in crearRecursos, so refilling that same Vector and calling updateUI
	 * shows the new names; vTablas must stay the same instance for this to work.
	 */
	CheckBoxList ckblTablas;
	JScrollPane scTablas;
        /**
         * Starts false; Aceptar sets it true and Cancelar false, so a dialog closed without
         * pressing either reads as not accepted.
         */
        boolean aceptar=false;

/**
 * When modal is true, show() at the end does not return until the dialog is disposed, so the
 * caller can read aceptar and obtenerConexion() as soon as the constructor returns.
 */
public VS_dialogoConexionBD(aplicacion unaApl,boolean modal)
	{   setModal(modal);
            this.unaApl=unaApl;
            miPanel=new JPanel();

            JMenuBar menuBar=new JMenuBar();
	    JMenu mArchivo=new JMenu("Archivo");
	    JMenuItem itImprimir=new JMenuItem("Imprimir");

	    itImprimir.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		}
	    });

	    menuBar.add(mArchivo);
	    mArchivo.add(itImprimir);
            setJMenuBar(menuBar);
	miPanel.setLayout(this);
		// Must run before show(), because layoutContainer sets bounds on each component created
		// here and would dereference null fields otherwise.
		crearRecursos();
                getContentPane().add(miPanel);
                Rectangle rect=unaApl.getBounds();
                // Centers the 400x460 dialog on unaApl: for bounds (0,0,1000,800) it lands at x =
                // 0+500-200 = 300 and y = 0+400-230 = 170.
                setBounds(rect.x+(rect.width/2-200), rect.y+(rect.height/2-230), 400,460);
                show();
	}

        public void run()
	{
            // Prints only when executed on the thread stored in imprimirThread; called from any
            // other thread, run does nothing.
            if(imprimirThread == Thread.currentThread())
	    {
		imprimir();
		System.out.println("El hilo actual 2 es "+
			Thread.currentThread().toString());
	    }
	}

	/**
	 * Fills vTablas with the names of all objects of type TABLE, with no catalog, schema or name
	 * filter. On SQLException the error is printed and the Vector keeps whatever it already held.
	 */
	public void obtenerTablas(Connection con)
	{ 
	DatabaseMetaData meta = null;

	try
        {   ResultSet res = con.getMetaData().getTables(null, null, null,
                                      new String [] {"TABLE"});

            // Cleared only after getTables returns, so a failure there leaves the old names, while
            // a failure while reading rows leaves a partial list.
            vTablas.clear();
            ArrayList aTablas=new ArrayList();

            while (res.next())
            {
                String laTabla=res.getString("TABLE_NAME");
                aTablas.add(laTabla);
                vTablas.add(laTabla);
            }
           Collections.sort(aTablas);
           // Sorted in place by String order, so the check box list shows uppercase names first,
           // e.g. "Zona" before "alumnos".
           Collections.sort(vTablas);
            for(int i=0;i<vTablas.size();i++)
                {System.out.println((String)vTablas.get(i));
                }
        }
            catch (SQLException ex1)
        {System.out.println(ex1);
        }
}

	/**
	 * Creates each label, field and button, wires their listeners and adds them to miPanel;
	 * layoutContainer then positions them, so a component added here without bounds there stays at
	 * zero size.
	 */
	public void crearRecursos()
	{   ckblTablas=new CheckBoxList(vTablas);
            lbDriver=new JLabel("Servidor BD");
            lbDireccion=new JLabel("Direccion");
            lbPuerto=new JLabel("Puerto");
            lbBaseDatos=new JLabel("Base de datos");
            lbUsuario=new JLabel("Usuario");
            lbClaveUsuario=new JLabel("Clave");
            lbURL=new JLabel("URL");
            // The item order is the index that elegirServidorBD and abrirConexion switch on: 0
            // PostgreSQL, 1 MySQL, 2 Oracle, 3 ODBC.
            cbServidorBD=new JComboBox();
            cbServidorBD.addItem("PostgreSQL");
            cbServidorBD.addItem("MySQL");
            cbServidorBD.addItem("Oracle");
            cbServidorBD.addItem("ODBC");
            // Registered after the items are added, so selecting the first item while filling the
            // combo does not call elegirServidorBD.
            cbServidorBD.addActionListener(new ActionListener()
            {   public void actionPerformed (ActionEvent e)
                {   elegirServidorBD();
                }
            });

            txtDriver=new JTextField(driver);
            txtDireccion=new JTextField(direccion);
            txtPuerto=new JTextField(puerto);
            txtBaseDatos=new JTextField(baseDatos);
            txtUsuario=new JTextField(nombre);
            claveUsuario=new JPasswordField(PalabraClave);
            txtURL=new JTextField(url);
            txtaInformacion=new JTextArea("");
            scInformacion=new JScrollPane(txtaInformacion);
            scTablas=new JScrollPane(ckblTablas);
            btConectar=new JButton("Conectar");;
            btConectar.addActionListener(new ActionListener()
            {   public void actionPerformed (ActionEvent e)
                {   abrirConexion();
                }
            });

            btAceptar=new JButton("Aceptar");
            btAceptar.addActionListener(new ActionListener()
            {   public void actionPerformed (ActionEvent e)
                {   aceptar=true;
                    dispose();
                }
            });

            btCancelar=new JButton("Cancelar");
            btCancelar.addActionListener(new ActionListener()
            {   public void actionPerformed (ActionEvent e)
                {   aceptar=false;                    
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
            miPanel.add(cbServidorBD);
            miPanel.add(txtDireccion);
            miPanel.add(txtPuerto);
            miPanel.add(txtBaseDatos);
            miPanel.add(txtUsuario);
            miPanel.add(claveUsuario);

            miPanel.add(txtURL);
            miPanel.add(scInformacion);
            miPanel.add(scTablas);
            miPanel.add(btConectar);
            miPanel.add(btAceptar);
            miPanel.add(btCancelar);
	}

	/**
	 * PostgreSQL sets port 5432 and MySQL 3306, overwriting any port the user typed, and both
	 * re-enable address and port. ODBC disables them, since abrirConexion builds the ODBC URL from
	 * the database field alone.
	 */
	public void elegirServidorBD()
	{switch(cbServidorBD.getSelectedIndex())
            {   case 0:
                    driver="org.postgresql.Driver"; //No esta en el URL
                    txtDireccion.setEnabled(true);
                    txtPuerto.setEnabled(true);
                    puerto="5432"; //No esta en el URL
                    txtPuerto.setText(puerto);
                    break;
                 case 1:
                    driver="com.mysql.jdbc.Driver"; //No esta en el URL
                    txtDireccion.setEnabled(true);
                    txtPuerto.setEnabled(true);
                    puerto="3306"; //No esta en el URL
                    txtPuerto.setText(puerto);
                    break;
                 case 2: //oracle
                    break;
                 case 3:
                    driver="sun.jdbc.odbc.JdbcOdbcDriver"; //No esta en el URL
                    txtDireccion.setEnabled(false);
                    txtPuerto.setEnabled(false);
                    break;
                }
            }

	public void abrirConexion()
	{
        ServidorBD unServer=new ServidorBD();
        try
        {   switch(cbServidorBD.getSelectedIndex())
            {   case 0:
                url="jdbc:postgresql://"+txtDireccion.getText()+":"+txtPuerto.getText()+"/"+txtBaseDatos.getText();
                unServer.tipoServidor="POSTGRESQL";
                unServer.direccion = txtDireccion.getText();
                unServer.puerto=txtPuerto.getText();
                unServer.baseDatos = txtBaseDatos.getText();
                unServer.usuario = txtUsuario.getText();
                    break;
                 case 1:
                url="jdbc:mysql://"+txtDireccion.getText()+":"+txtPuerto.getText()+"/"+txtBaseDatos.getText();
                unServer.tipoServidor="MYSQL";
                unServer.direccion = txtDireccion.getText();
                unServer.puerto=txtPuerto.getText();
                unServer.baseDatos = txtBaseDatos.getText();
                unServer.usuario = txtUsuario.getText();
                    break;
                 case 2: //oracle
                    break;
                 case 3:
				url="jdbc:odbc:"+txtBaseDatos.getText();
                unServer.tipoServidor="ODBC";
                unServer.direccion = txtDireccion.getText();
                unServer.puerto=txtPuerto.getText();
                unServer.baseDatos = txtBaseDatos.getText();
                unServer.usuario = txtUsuario.getText();
                Class.forName(driver);
					break;
                }
            // User and password are read from the fields at connect time, replacing the defaults.
            nombre=txtUsuario.getText();
            PalabraClave=claveUsuario.getText();
            // Loading the class registers the driver with DriverManager; a missing driver throws
            // ClassNotFoundException, which the second catch reports in the information area.
            Class.forName(driver); //cargar el driver JDBC
            con=DriverManager.getConnection(url,nombre,PalabraClave);
            unServer.con=con;
            s=con.createStatement();
            System.out.println("Conectado");

            // Metadata and table listing run only after the connection and statement exist;
            // updateUI then redraws ckblTablas from the refilled vTablas.
            obtenerInfoBD();
            obtenerTablas(con);
            ckblTablas.updateUI();
        }
        catch (SQLException e)
        {   System.err.println("Abrir en analisis "+
                "Consulta SQL Incorrecta.\n"+
                    e.getErrorCode()+""+e+""+e.getSQLState());
            // Appends error code, message and SQLState to the information area; the fields and any
            // earlier connection stay as they were.
            txtaInformacion.append("Error en Conexion");
            txtaInformacion.append("\n");
            txtaInformacion.append(e.getErrorCode()+"");
            txtaInformacion.append("\n");
            txtaInformacion.append(e.toString());
            txtaInformacion.append("\n");
            txtaInformacion.append(e.getSQLState());
        }
        catch(Exception e)
        {
            txtaInformacion.append("Error en Conexion");
            txtaInformacion.append("\n");
            txtaInformacion.append(e.toString());
        }
    }

        /**
         * Null until a connect has succeeded.
         */
        public Connection obtenerConexion()
	    {
            return con;
            }

	/**
	 * Requires an open con. Writes product, driver and capability facts to the console and to
	 * txtaInformacion, then lists table types, catalogs, SQL type names and, when supported,
	 * schemas. An SQLException stops the listing and appends its text after what was already
	 * written.
	 */
	public void obtenerInfoBD()
	{
				DatabaseMetaData dmd = null;

				try {
					 dmd = con.getMetaData();
					System.out.println(
					"informaci\u00f3n de la Base de Datos"
					);

					System.out.println(
					"Nombre de la BD="
	+ dmd.getDatabaseProductName()
					);

					System.out.println(
					"Version de la BD="
	+ dmd.getDatabaseProductVersion()
					);
					System.out.println(
					"Nombre del driver JDBC="
						+ dmd.getDriverName()
					);

					System.out.println(
					"JDBC driver version es "
						+ dmd.getDriverVersion()
					);

          System.out.println(
          "Soporta en ResultSet TYPE _FORWARD_ONLY="
              + dmd.supportsResultSetType(
                  ResultSet.TYPE_FORWARD_ONLY)
                  );

          System.out.println(
          "Soporta en ResultSet TYPE _SCROLL_SENSITIVE="
              + dmd.supportsResultSetType(
                  ResultSet.TYPE_SCROLL_SENSITIVE)
                  );

          System.out.println(
          "Soporta en ResultSet TYPE _SCROLL_INSENSITIVE="
              + dmd.supportsResultSetType(
                  ResultSet.TYPE_SCROLL_INSENSITIVE)
                  );


					System.out.println(
					"Soporta updatable ResultSet="
						+ dmd.supportsResultSetConcurrency(
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_UPDATABLE
							)
					);

					System.out.println(
					"Soporta ANSI92 entry="
	+ dmd.supportsANSI92EntryLevelSQL()
					);

					System.out.println(
					"Soporta ANSI92 intermediate="
	+ dmd.supportsANSI92IntermediateSQL()
					);

					System.out.println(
					"Soporta ANSI92 full="
	+ dmd.supportsANSI92FullSQL()
					);

           txtaInformacion.append(
          "Nombre de la BD="
              + dmd.getDatabaseProductName()
          );
          txtaInformacion.append("\n");

          txtaInformacion.append(
          "Version de la BD="
              + dmd.getDatabaseProductVersion()
          );
          txtaInformacion.append("\n");

          txtaInformacion.append(
          "JDBC driver version es "
              + dmd.getDriverVersion()
          );
          txtaInformacion.append("\n");

          txtaInformacion.append(
          "Soporta en ResultSet TYPE _FORWARD_ONLY="
              + dmd.supportsResultSetType(
                  ResultSet.TYPE_FORWARD_ONLY)
                  );
          txtaInformacion.append("\n");
          txtaInformacion.append(
          "Soporta en ResultSet TYPE _SCROLL_SENSITIVE="
              + dmd.supportsResultSetType(
                  ResultSet.TYPE_SCROLL_SENSITIVE)
                  );
          txtaInformacion.append("\n");
          txtaInformacion.append(
          "Soporta en ResultSet TYPE _SCROLL_INSENSITIVE="
              + dmd.supportsResultSetType(
                  ResultSet.TYPE_SCROLL_INSENSITIVE)
                  );
          txtaInformacion.append("\n");
					txtaInformacion.append(
					"Soporta updatable ResultSet="
						+ dmd.supportsResultSetConcurrency(
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_UPDATABLE
							)
					);
          txtaInformacion.append("\n");

					txtaInformacion.append(
					"Soporta ANSI92 entry="
						+ dmd.supportsANSI92EntryLevelSQL()
					);
          txtaInformacion.append("\n");

					txtaInformacion.append(
					"Soporta ANSI92 intermediate="
						+ dmd.supportsANSI92IntermediateSQL()
					);
          txtaInformacion.append("\n");

					txtaInformacion.append(
					"Soporta ANSI92 full="
						+ dmd.supportsANSI92FullSQL()
					);
          txtaInformacion.append("\n");

					ResultSet resultado =
	dmd.getTableTypes();
					String tipoTabla="";
					// Only consecutive repeats are skipped: types TABLE, TABLE, VIEW produce two
					// lines, TABLE and VIEW.
					while (resultado.next()) {
						String temp =resultado.getString(1);
							if ( !temp.equals(tipoTabla) ) {
								tipoTabla = temp;
                                txtaInformacion.append(
		"Tipos Tablas="+ tipoTabla );
            txtaInformacion.append("\n");
							}
					}

					resultado = dmd.getCatalogs();
					while (resultado.next()) {
						String temp = resultado.getString(1);

				txtaInformacion.append("catalogo="+temp);
        txtaInformacion.append("\n");
					}
          txtaInformacion.append(
          "Termino para catalogo="
              + dmd.getCatalogTerm()
          );
          txtaInformacion.append("\n");



					// Column 1 of getTypeInfo is the type name, so each row adds one SQL type the
					// database reports.
					resultado = dmd.getTypeInfo();
					while ( resultado.next() ) {
					String temp = resultado.getString(1);
          txtaInformacion.append( "tipo="+temp);
          txtaInformacion.append("\n");
					}

          txtaInformacion.append(
          "Soporta ShemasInDataManipulation="
              + dmd.supportsSchemasInDataManipulation()
          );
          txtaInformacion.append("\n");

					// The schema list is read only when the driver says schemas may qualify names
					// in data manipulation statements.
					if ( dmd.supportsSchemasInDataManipulation() ) {
						resultado = dmd.getSchemas();
							while ( resultado.next() ) {
						String temp = resultado.getString(1);
          txtaInformacion.append("tipo="+temp);
          txtaInformacion.append("\n");
							}
					}

				}
				catch ( SQLException se ) {
          txtaInformacion.append(se.toString());
				}
	}

  public void crearBotones() {    }

	/** Scales the page so that the dialog fits on it.
	 * @param g Graphics used for printing
	 * @param pf format of the page being printed
	 * @param nPage index of the page
	 * @exception PrinterException If errors when printing.
	 * @return an integer indicating if the page of nPage number exists.
	 */
	public int print(Graphics g, PageFormat pf, int nPage)
	throws PrinterException{
		// Only page 0 exists, so the dialog always prints on a single page.
		if (nPage >=1) {
			return Printable.NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g;

		Dimension d = this.getSize();
		double sx = pf.getImageableWidth() / d.width; //Fit the width
		double sy = pf.getImageableHeight() / d.height; //Fit the height

		//Scale uniformly so that all of the component can be drawn without distortion
		double s = Math.min(sx, sy);
		// With the 570x765 area from imprimir and a 400x460 dialog, sx = 1.425 and sy is about
		// 1.66, so s = 1.425 and nothing is scaled; an 800-wide dialog gives s = 0.7125 and is
		// shrunk.
		if (s <1.0) //Don't scale up
			g2.scale(s, s); //Scale

		getContentPane().printAll(g2);
		return Printable.PAGE_EXISTS;
	}

	public void imprimir(){
		System.out.println("Imprime");
		PrinterJob unPrinterJob=PrinterJob.getPrinterJob();

		Paper hojaA4 = new Paper();
		// Sizes are in points of 1/72 inch: a 570x765 printable area starting at the top-left
		// corner with no margin.
		hojaA4.setImageableArea(0,0,570,765);

		PageFormat formatoPagina = new PageFormat();
		formatoPagina.setPaper(hojaA4);
		formatoPagina.setOrientation(PageFormat.PORTRAIT);

		unPrinterJob.setPrintable(this,formatoPagina);
		// printDialog returns false when the user cancels, and then nothing is sent to the
		// printer.
		if(unPrinterJob.printDialog()){
			try{
				unPrinterJob.print();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

    public Dimension preferredLayoutSize(Container target)
    {
        return origen;
    }

    public Dimension minimumLayoutSize(Container target)
    {
        return origen;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }


    /**
     * Ignores the target's size: labels sit at x=50 and fields at x=150, one 25-pixel row each
     * from y=25 to y=150, with the table list below and Aceptar and Cancelar at y=350.
     */
    public void layoutContainer(Container target)
    {   Rectangle r=target.getBounds();
        int fila=150;
        int columna=4;

        lbDriver.setBounds(50,25,100,25);
        lbDireccion.setBounds(50,50,100,25);
        lbPuerto.setBounds(50,75,100,25);
        lbBaseDatos.setBounds(50,100,100,25);
        lbUsuario.setBounds(50,125,100,25);
        lbClaveUsuario.setBounds(50,150,100,25);
        cbServidorBD.setBounds(150,25,150,25);
        txtDireccion.setBounds(150,50,100,25);
        txtPuerto.setBounds(150,75,100,25);
        txtBaseDatos.setBounds(150,100,100,25);
        txtUsuario.setBounds(150,125,100,25);
        claveUsuario.setBounds(150,150,100,25);
        // The table list spans nearly the full 400-pixel width, just below the password row.
        scTablas.setBounds(20,185,356,150);
        // Connection messages go right of the text fields, between the driver combo and Conectar.
        scInformacion.setBounds(275,50,100,95);
        // Conectar shares the password row at y=150.
        btConectar.setBounds(275,150,100,25);
        btAceptar.setBounds(75,350,100,25);
        btCancelar.setBounds(200,350,100,25);
    }


    public void internalFrameOpened(InternalFrameEvent e)
    {
    }

    /**
     * Disposes this dialog when an internal frame it listens to starts closing; aceptar is left
     * unchanged.
     */
    public void internalFrameClosing(InternalFrameEvent e)
    {System.out.println("Frame Closing");

        dispose();
    }

    public void internalFrameIconified(InternalFrameEvent e)
    {
    }

    public void internalFrameDeiconified(InternalFrameEvent e)
    {
    }

    public void internalFrameClosed(InternalFrameEvent e)
    {    
        // Requests a garbage collection once the frame has closed.
        System.gc();
    }

    public void internalFrameActivated(InternalFrameEvent e)
    {
    }

    public void internalFrameDeactivated(InternalFrameEvent e)
    {
    }
}
