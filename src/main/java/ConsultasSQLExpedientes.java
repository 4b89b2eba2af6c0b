/*
 * Builds an internal window where the user filters case records of a PostgreSQL/PostGIS database
 * and turns the filter into a map layer. The department combo (tablas) runs elegirTabla, which
 * sets the department condition and the type list; the type combo runs elegirTipo, which narrows
 * that condition and refills the agreement list; the agreement combo runs elegirAcuerdos.
 * seleccionar joins these conditions with the chosen fields and the free-text WHERE part, runs the
 * query through the dataBase adapter behind sorter and table, and keeps the condition in filtro,
 * which generarCapa adds to the layer tree and reloads on the map. localizar and ficha act on the
 * selected table row and do their database and map work on threads that run() tells apart by
 * comparing Thread.currentThread() with the stored thread fields. The class is also the
 * LayoutManager of its own panel and the Printable that draws the result table.
 */
import com.jidesoft.swing.CheckBoxTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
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
import javax.swing.plaf.InternalFrameUI;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/*Esta clase crea una ventana en la que el usuario ejecuta una consulta sql que filtrará una tabla
  en la base de datos existente. El resultado será una tabla que será mostrada en el mapa.
*/
class ConsultasSQLExpedientes extends JInternalFrame implements LayoutManager,Printable,Runnable,InternalFrameListener
{
	
	/**
	 * Host application object: this window uses its shared connection connActual, its map window
	 * ventanaG, its layer list lstCapas and its layer tree arbolSIG.
	 */
	aplicacion unaApl;
	/**
	 * Both preferredLayoutSize and minimumLayoutSize return this zero-sized Dimension, so miPanel
	 * never asks for space and simply takes the area the content pane gives it.
	 */
	Dimension origen=new Dimension(0,0);
	/**
	 * Table that every department query reads from; elegirTabla sets it back to this same name
	 * each time a department is chosen.
	 */
	String tablaActual="urbult_10_2010";
	/**
	 * insets0 gives the toolbar icon buttons no margin; insets1 is the margin of the color swatch
	 * button.
	 */
	public static final Insets insets0=new Insets(0,0,0,0);
	public static final Insets insets1=new Insets(0,0,24,24);
	
	JInternalFrame miFrame;
	InternalFrameUI UI;
	JPanel miPanel;
	JButton infoButton;
	JButton seleccionButton;
	JButton fichaButton;
	JButton capaButton;
	JTextArea textoQuery;
	
	JTextField textoVista;
	JTextField textoCampos;
	/**
	 * RadioListenerVista compares the action command with a literal equal to strVistaNueva, so
	 * these texts must stay in step with it.
	 */
	static String strVistaNumero="Num Vista";
	static String strVistaNueva="Nueva Vista";
	JRadioButton vistaNumero;
	JRadioButton vistaNueva;
	
	
	ButtonGroup grupoVista;
	JScrollPane scrollQuery;
	JScrollPane tablaNavegador;
	TableSorter sorter;
	JDBCAdapter dataBase;
	JDBCAdapter dataBase2;
	JTable table;
	JComboBox tablas;
	JComboBox cCampos;
	JComboBox cTipoExp;
	JComboBox cTipoAcuerdo;
	/**
	 * run() tells its jobs apart by comparing Thread.currentThread() with rangoThread,
	 * imprimirThread and fichaThread, so each field must be assigned before its thread is started.
	 */
	Thread rangoThread;
	/**
	 * Row last located by localizar; run and localizar read its column 0 as tipo_exp and column 1
	 * as codigo_exp.
	 */
	int filaActual;
	int vistaActual=0;
	int coordx1;
	int coordy1;
	int coordx2;
	int coordy2;
	Thread motor;
	Thread imprimirThread;
	Thread fichaThread;
	boolean cargado;
	int progreso;
	JViewport scrollView;
	TableModel dataModel;  
	/**
	 * fila and columna are set by ficha on the event thread and read by run on fichaThread.
	 */
	int fila;
	int columna;
	JLabel lbContador=new JLabel("0 seleccionados");
	String geometriaTexto;
	/**
	 * Bounding box of the located record, built in localizar; run reads its x1, y1, x2, y2 to
	 * limit layer loading.
	 */
	ConsultaPostgis cpg;
	/**
	 * Department or type condition in parentheses, or empty for no filter; consultaAcuerdos is
	 * either empty or starts with " and ", so it can only follow a department condition.
	 */
	String consultaDepartamentos="";
	String consultaAcuerdos="";
	private String consultaTablaActual="";
	ArrayList lstAcuerdos=new ArrayList();
	/**
	 * WHERE text of the last seleccionar run; generarCapa uses it as both the new layer's name and
	 * its filter.
	 */
	String filtro="";

	BotonColor bColorFiltro;
	BotonColor bColorFiltroB;
	/**
	 * Fill color given to layers made by generarCapa; the color button in the toolbar changes it.
	 */
	Color colorFiltro=Color.white;
	JToolBar toolBar;
	/*Constructor donde creamos los compoenntes de la ventana*/
	public ConsultasSQLExpedientes(aplicacion unaApl)
	{
		this.unaApl=unaApl;
		miPanel=new JPanel();
		JMenuBar menubar=new JMenuBar();
		JMenu archivo=new JMenu("Archivo");
		JMenuItem imprimirItem=new JMenuItem("Imprimir");
		imprimirItem.addActionListener(new ActionListener(){
                           public void actionPerformed(ActionEvent e){}});
		menubar.add(archivo);
		archivo.add(imprimirItem);
		setJMenuBar(menubar);
		textoVista=new JTextField("1");
		textoCampos=new JTextField("");
		// Loads its icons through unaApl, so it has to run after unaApl is assigned.
		crearBarraBotones();
		
		/*Botones que forman la botonera de la ventana*/
		infoButton=new JButton(unaApl.loadImageIcon("images/vista48.png","vista"));
		infoButton.addActionListener(new ActionListener(){

                public void actionPerformed(ActionEvent e) {

                    localizar();

                }
            });
		infoButton.setToolTipText("Zoom a la vista");
		fichaButton=new JButton(unaApl.loadImageIcon("images/ficha48.png","ficha"));
		fichaButton.addActionListener(new ActionListener(){

                public void actionPerformed(ActionEvent e) {
                    ficha();
                }
            });
		fichaButton.setToolTipText("Mostra Ficha");
		seleccionButton=new JButton(unaApl.loadImageIcon("images/select48.png","select"));
		seleccionButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){seleccionar();}});
		seleccionButton.setToolTipText("Ejecutar Consulta");
		capaButton=new JButton(unaApl.loadImageIcon("images/capasProy48.png","capa"));
		capaButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){generarCapa();}});
		capaButton.setToolTipText("Generar Capa");

		/*Lista fija de departamentos*/
		tablas=new JComboBox();
		tablas.addItem("Todos los departamentos");
		tablas.addItem("Licencias de Obras");
		tablas.addItem("Licencias de Actividades");
		tablas.addItem("Disciplina Urbanística");
		tablas.addItem("Inspección técnica de edificios");
		tablas.addItem("Planeamiento");
		tablas.addItem("Gerencia");
		tablas.addItem("Informes");
		// A new department rebuilds the type list and filters, then the column list; crearCampos
		// leaves textoCampos empty, so "*" (all columns) is put back afterwards.
		tablas.addActionListener(new ActionListener(){
                                      public void actionPerformed(ActionEvent e)
                                      {
                                          elegirTabla();
                                          crearCampos();
                                          textoCampos.setText("*");
                                      }
                                  });
		/*La lista de tipos de expedientes se irá modificando al quitar los tipos existentes en el depertamento elegido*/
		cTipoExp=new JComboBox();
		cTipoExp.addActionListener(new ActionListener(){
                                      public void actionPerformed(ActionEvent e)
                                      {System.out.println("encadenar campos");elegirTipo();}
                                  });

		/*Al crear estas listas ya fijamos la condición de los tipos de expedientes, que
		  son fijos. El resto de campos se recogen de las tablas de la base de datos.*/
		elegirTabla();
		elegirTipo();
		textoQuery=new JTextArea ("", 25, 25);
		scrollQuery=new JScrollPane(textoQuery);
		// The MiTablaNavegador constructor creates sorter, dataBase and table, so it must run
		// before anything that reads them.
		tablaNavegador=new MiTablaNavegador();
		cCampos=new JComboBox();
		// Each column name picked is appended without a separator, so the user types the commas;
		// for example "tipo_exp," followed by picking codigo_exp gives "tipo_exp,codigo_exp".
		cCampos.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        textoCampos.setText(textoCampos.getText()+cCampos.getSelectedItem());
                        System.out.println("encadenar campos");
                    }
                });

		// Refilling cCampos can change its selection and fire the listener above, which appends
		// names to textoCampos, so the text is reset to "*" right after.
		crearCampos();

		textoCampos.setText("*");

		cTipoAcuerdo=new JComboBox();
		cTipoAcuerdo.addItem("Todos los acuerdos");
		cTipoAcuerdo.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                System.out.println("clicka acuerdo");
                elegirAcuerdos();
            }
                        });

		// Now that cTipoAcuerdo exists, these calls also fill the agreement list for the initial
		// department and type.
		elegirTabla();
		elegirTipo();

		/*Comenzamos a añadir los compoenntes a la pantalla*/
		miPanel.add(textoCampos);

		miPanel.add(seleccionButton);
		miPanel.add(infoButton);
		miPanel.add(fichaButton);
		miPanel.add(capaButton);
		miPanel.add(scrollQuery);
		miPanel.add(lbContador);
		miPanel.add(tablaNavegador);
		miPanel.add(tablas);
		miPanel.add(cCampos);
		miPanel.add(cTipoExp);
		miPanel.add(cTipoAcuerdo);


		// layoutContainer below places every child of miPanel at fixed pixel positions.
		miPanel.setLayout(this);
		addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameClosing(InternalFrameEvent e)
			{
				dispose();

			}
			public void internalFrameDeactivated(InternalFrameEvent e)
			{
				updateUI();
			}

			public void internalFrameActivated(InternalFrameEvent e)
			{
				System.out.println("Frame activado");
				scrollQuery.updateUI();
			}

		}
		);


		// The content pane uses a BorderLayout, so miPanel fills the center under the toolbar that
		// crearBarraBotones placed at NORTH.
		getContentPane().add(miPanel);
			// The frame is also its own listener, so a closing event reaches dispose through both
			// the adapter and internalFrameClosing, and the closed event releases dataBase.
			addInternalFrameListener(this);
		show();
	}
	/*Método run implemtentado para proceder a la ejecución de diferentes hilos, con distintas acciones
	 * como son la impresión de datos, mostrar la correspondiente ficha de cada expediente o localizar
	 * un expediente*/
	public void run()
	{

		// Branches are chosen by which stored thread is running this method; only one of the
		// fields matches a given thread.
		if(imprimirThread==Thread.currentThread())
		{
			imprimir();
			System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
		}
		if(fichaThread==Thread.currentThread())
		{
			System.out.println("recibiendo.....");
			// The message is centered on screen: for a 1280x1024 screen and a 400x100 dialog it
			// moves to (440, 462).
			dialogoMensaje mensaje=new dialogoMensaje(unaApl,"Espere, recibiendo datos del servidor...");
			Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
			Dimension f=mensaje.getSize();
			mensaje.move((d.width-f.width)/2,(d.height-f.height)/2);
			mensaje.setVisible(true);
			
			try 
			{
				//Directamente accedemos a la conexión preparada de antes, en vez de crearla cada vez que seleccionamos
				String consulta="select gid from urbult_10_2010 where tipo_exp=? and codigo_exp=?";
				PreparedStatement sentencia=unaApl.connActual.prepareStatement(consulta);
				sentencia.setString(1,(String)table.getValueAt(fila,0));
				sentencia.setString(2,(String)table.getValueAt(fila,1));
				ResultSet result=sentencia.executeQuery();
				// If no record matches, next() returns false and getInt throws SQLException, which
				// the catch turns into hiding the message and returning.
				result.next();
				
				int gid=result.getInt("gid");
				
				// The map canvas opens the record sheet from the table name and the gid just read.
				unaApl.ventanaG.canvas.elegirFicha(tablaActual,gid);
				mensaje.setVisible(false);

				System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
				System.out.println("completado");

				System.out.println("Query correcto");
			}
				catch (SQLException ex) {
					System.err.println("Consulta SQL Incorrecta.\n" + ex.getErrorCode() + "" + 
						ex + "" + ex.getSQLState());
						mensaje.setVisible(false);
						return;
					}
				catch(Exception ex){mensaje.setVisible(false);return;}
			
			}

			// Zoom path started by localizar: it reloads the checked layers inside the box that
			// localizar stored in cpg.
			if(rangoThread==Thread.currentThread())
			{
			// Brings the map window to the front; a vetoed selection is ignored and loading goes
			// on.
			try{unaApl.ventanaG.setSelected(true);}catch (PropertyVetoException e){}

			
			PostgisLoader loader=new PostgisLoader(unaApl.connActual);
			// Only layers whose tree node is checked are loaded; each one sets the loader's
			// properties and then queries its own table inside the box.
			for(int i=0;i<unaApl.lstCapas.size();i++)
			{
				CapasProyecto capa=(CapasProyecto)unaApl.lstCapas.get(i);
				if(unaApl.esNodoCheck(unaApl.arbolSIG.nodes[capa.numCapa],unaApl.arbolSIG._tree))
				{

					loader.setPropiedades(capa.numCapa,capa.nombreCapa,capa.tabla,capa.filtro,capa.color,capa.colorRelleno,capa.grosor,capa.estilo);
					// Box coordinates are multiplied by 100 and truncated, so an x1 of 1234.567 is
					// passed as 123456.
					loader.pruebaConsultaGIS(unaApl.connActual,capa.tabla,(int)(cpg.x1*100),(int)(cpg.y1*100),(int)(cpg.x2*100),(int)(cpg.y2*100));
				}
			}
			// ajustarRango is set before the loader goes to the canvas, which opens it and then
			// the map is redrawn.
			loader.ajustarRango=true;
			unaApl.ventanaG.canvas.abrirLoaderPostgis(loader);

			unaApl.ventanaG.redibujarPostgres();

			
			System.out.println("ventana.....................................");
			
		}

	}
/*Método de impresión*/
	public void imprimir()
	{
	System.out.println("Imprime");
	PrinterJob job=PrinterJob.getPrinterJob();
	Paper papel=new Paper();
	// Printable area of 570 by 765 points starting at the paper corner; print() scales the window
	// to fit it.
	papel.setImageableArea(0,0,570,765);
	PageFormat formato=new PageFormat();
	formato.setPaper(papel);
	formato.setOrientation(PageFormat.PORTRAIT);
	job.setPrintable(this,formato);

	// Printing happens only if the user accepts the print dialog; any print failure is only
	// logged.
	if(job.printDialog())
	{
		try
		{
			job.print();
		}
		catch(Exception excpt)
		{
			excpt.printStackTrace();
		}
	}
	}

	public void crearBarraBotones()
	{
		toolBar=new JToolBar();
		// toolBar.add returns the added component, which is cast back to JButton to attach its
		// listener and settings.
		JButton botonConsultas=(JButton)toolBar.add(new JButton(unaApl.loadImageIcon("images/database24.png","Consultas SQL")));
		botonConsultas.addActionListener(

            new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    seleccionar();

                }
            }	);

		botonConsultas.setToolTipText("Ejecutar selección");
		botonConsultas.setMargin(insets0);
		botonConsultas.getAccessibleContext().setAccessibleName("consultas");
		toolBar.addSeparator(new Dimension(3, 3));
		JButton botonGenerar=(JButton)toolBar.add(new JButton(unaApl.loadImageIcon("images/capasProy24.png","Generar Mapa")));
		
		botonGenerar.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent evt){generarCapa();}
                });
		
		botonGenerar.setToolTipText("Generar Mapa");
		botonGenerar.setMargin(insets0);
		botonGenerar.getAccessibleContext().setAccessibleName("Generar");
		
		toolBar.addSeparator(new Dimension(3, 3));
		// BotonColor paints colorFiltro as a swatch inside the button.
		bColorFiltroB=  (BotonColor)toolBar.add(new BotonColor(colorFiltro,24,24));
		// A cancelled chooser returns null and keeps the old color; both swatches are then
		// repainted, with bColorFiltro checked for null before use.
		bColorFiltroB.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt){Color elegido=JColorChooser.showDialog(unaApl,"Dialogo Color",colorFiltro);if(elegido!=null)colorFiltro=elegido;bColorFiltroB.setColor(colorFiltro);if(bColorFiltro!=null)bColorFiltro.setColor(colorFiltro);}});
		bColorFiltroB.setToolTipText("Color Filtro");
		bColorFiltroB.setMargin(insets1);
		bColorFiltroB.getAccessibleContext().setAccessibleName("color");
		toolBar.addSeparator(new Dimension(3, 3));
		
		JButton botonZoom=(JButton)toolBar.add(new JButton(unaApl.loadImageIcon("images/zoomVista24.png","Zoom a la vista")));
		botonZoom.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent evt){localizar();}
                });
		
		botonZoom.setToolTipText("Zoom a la vista");
		botonZoom.setMargin(insets0);
		botonZoom.getAccessibleContext().setAccessibleName("zoomvista");
		toolBar.addSeparator(new Dimension(3, 3));
		
		JButton botonFicha=(JButton)toolBar.add(new JButton(unaApl.loadImageIcon("images/ficha24.png","ficha")));
		botonFicha.addActionListener(new ActionListener(){
                            public void actionPerformed(ActionEvent evt){
                                ficha();
                            }
                        });
		botonFicha.setToolTipText("Mostrar ficha");
		botonFicha.setMargin(insets0);
		botonFicha.getAccessibleContext().setAccessibleName("zoomvista");
		toolBar.addSeparator(new Dimension(3, 3));
		getContentPane().add(toolBar, BorderLayout.NORTH);
	}
	/*Crea y elige los campos que pondemos preguntar o mostrar de selección*/
	public void crearCampos()
	{
		String url="jdbc:odbc:general";
		String usuario="usuario";
		String password="CHANGE_ME";
		try 
		{
			// Uses the application's shared connection rather than the dataBase adapter that feeds
			// the table.
			Statement tablaStatement=unaApl.connActual.createStatement();
			// Only the result's metadata is needed; with the ITE department it runs "select * from
			// urbult_10_2010 where (tipo_exp='ITE')" and takes the column names from it.
			ResultSet tablaResult=tablaStatement.executeQuery("select * from "+tablaActual+(consultaDepartamentos.equals("")?"":" where "+consultaDepartamentos));
			tablaResult.next();
			ResultSetMetaData result=tablaResult.getMetaData();
			int numeroColumnas=result.getColumnCount();
			// Removes from the last index down to 0 so the indexes still to be removed stay valid.
			for(int idCol=cCampos.getItemCount()-1;idCol>=0;idCol--)
			{
				cCampos.removeItemAt(idCol);
			}
			for(int i=1;i<=numeroColumnas;i++)
			{
				cCampos.addItem(result.getColumnName(i));
			}

			System.out.println("Query correcto");
		} catch (SQLException ex) {
			System.err.println("Consulta SQL Incorrecta.\n" + ex.getErrorCode() + "" + 
					ex + "" + ex.getSQLState());
			return;
		}catch(Exception ex){
			return;
		}

        // If the query itself fails, the method has already returned with cCampos and textoCampos
        // unchanged.
        textoCampos.setText("");

		
	}
	/*Método para elegir uno o varios de los acuerdos existentes*/
	public void elegirAcuerdos()
	{
		System.out.println("passssssssssssssssssssssssssssaaaaaaaaaaaaaaaaaaaaaaaaaa");
		System.out.println(cTipoAcuerdo.getSelectedIndex());
		System.out.println((String)lstAcuerdos.get(cTipoAcuerdo.getSelectedIndex()));
		consultaAcuerdos="";
		if(cTipoAcuerdo.getSelectedIndex()!=0)
			consultaAcuerdos=" and codigo_acuerdo="+literalSQL(lstAcuerdos.get(cTipoAcuerdo.getSelectedIndex()));
		System.out.println(consultaAcuerdos);
	}
	/*Devuelve el valor como literal de texto de PostgreSQL*/
	private static String literalSQL(Object valor)
	{
		// Doubles backslashes and single quotes inside a PostgreSQL E'' string, so a\b'c becomes
		// E'a\\b''c'; a null becomes the text null.
		String texto=String.valueOf(valor);
		return "E'"+texto.replace("\\","\\\\").replace("'","''")+"'";
	}
	/*Método para elegir entre todos los expedientes disponibles, o uno en concreto.
	 *En esta lista solo se ven los tipos de expedientes pertenecientes al departamento elegido
	 *en la lista anterior*/
	public void elegirTipo()
	{

		String consulta="";
		// Index 0 means all types of the department, so the condition saved by elegirTabla is
		// restored.
		if(cTipoExp.getSelectedIndex()==0)consultaDepartamentos=consultaTablaActual;
		// The outer case is the department index in tablas and the inner case the type index in
		// cTipoExp, both in the item order that elegirTabla uses; department 2 with type 2 gives
		// "(tipo_exp='COX')".
		switch(tablas.getSelectedIndex())
		{
			case 1:
				switch(cTipoExp.getSelectedIndex())
				{
					case 1:consultaDepartamentos="(tipo_exp='CN')";break;
					case 2:consultaDepartamentos="(tipo_exp='CS')";break;
					case 3:consultaDepartamentos="(tipo_exp='CSS')";break;
					case 4:consultaDepartamentos="(tipo_exp='CH')";break;
					default:break;
				}
				break;
			case 2:
				switch(cTipoExp.getSelectedIndex())
				{
					case 1:consultaDepartamentos="(tipo_exp='CO')";break;
					case 2:consultaDepartamentos="(tipo_exp='COX')";break;
					default:break;
				}
				break;
			case 3:
				switch(cTipoExp.getSelectedIndex())
				{
							case 1:consultaDepartamentos="(tipo_exp='DA')";break;
							case 2:consultaDepartamentos="(tipo_exp='DAO')";break;
							case 3:consultaDepartamentos="(tipo_exp='DAS')";break;
							case 4:consultaDepartamentos="(tipo_exp='DI')";break;
							case 5:consultaDepartamentos="(tipo_exp='DIS')";break;
							case 6:consultaDepartamentos="(tipo_exp='DO')";break;
							case 7:consultaDepartamentos="(tipo_exp='DP')";break;
							case 8:consultaDepartamentos="(tipo_exp='DPES')";break;
							case 9:consultaDepartamentos="(tipo_exp='DPV')";break;
							case 10:consultaDepartamentos="(tipo_exp='DR')";break;
							case 11:consultaDepartamentos="(tipo_exp='DRES')";break;
							case 12:consultaDepartamentos="(tipo_exp='DS')";break;
							case 13:consultaDepartamentos="(tipo_exp='DV')";break;
							case 14:consultaDepartamentos="(tipo_exp='DX')";break;
							default:break;
				}
				break;
			case 4:
				switch(cTipoExp.getSelectedIndex())
				{
					case 1:consultaDepartamentos="(tipo_exp='ITE')";break;
					default:break;
				}
				break;
			case 5:
				switch(cTipoExp.getSelectedIndex())
				{
					case 1:consultaDepartamentos="(tipo_exp='PA')";break;
					case 2:consultaDepartamentos="(tipo_exp='PB')";break;
					case 3:consultaDepartamentos="(tipo_exp='PBX')";break;
					case 4:consultaDepartamentos="(tipo_exp='PC')";break;
					case 5:consultaDepartamentos="(tipo_exp='PE')";break;
					case 6:consultaDepartamentos="(tipo_exp='PH')";break;
					case 7:consultaDepartamentos="(tipo_exp='PI')";break;
					default:break;
				}
				break;
			case 6:
				switch(cTipoExp.getSelectedIndex())
				{
					case 1:consultaDepartamentos="(tipo_exp='GECN')";break;
					case 2:consultaDepartamentos="(tipo_exp='GECO')";break;
					case 3:consultaDepartamentos="(tipo_exp='GECS')";break;
					case 4:consultaDepartamentos="(tipo_exp='GECX')";break;
					default:break;
				}
				break;
			case 7:
				switch(cTipoExp.getSelectedIndex())
				{
					case 1:consultaDepartamentos="(tipo_exp='BI')";break;
					case 2:consultaDepartamentos="(tipo_exp='BR')";break;
					case 3:consultaDepartamentos="(tipo_exp='BS')";break;
					default:break;
				}
				break;
			default:break;
		}
		
		try
		{
			Statement sentenciaAux=unaApl.connActual.createStatement();
			// Agreements are read from urbuld_10_2010, using its codigo_acuerdo and descripcion
			// columns, under the same condition as the records.
			ResultSet resultadoAux=sentenciaAux.executeQuery("select * from urbuld_10_2010"+(consultaDepartamentos.equals("")?"":" where "+consultaDepartamentos));
			int idCol=2;
			for(idCol=cTipoAcuerdo.getItemCount()-1;idCol>0;idCol--)
				cTipoAcuerdo.removeItemAt(idCol);
			lstAcuerdos.clear();
			lstAcuerdos.add(new String(""));
			// With no department condition, no agreements are listed and only index 0 remains.
			if(consultaDepartamentos.equals("")==false)
			{
				while(resultadoAux.next()==true)
				{
					String numAcuerdo=resultadoAux.getString("codigo_acuerdo");
					cTipoAcuerdo.addItem(numAcuerdo+" - "+resultadoAux.getString("descripcion"));
					lstAcuerdos.add(new String(numAcuerdo));
				}
			}
			cTipoAcuerdo.setSelectedItem(0);
			System.out.println("Query correcto");
		} catch (SQLException ex) {
			System.err.println("Consulta SQL Incorrecta.\n" + ex.getErrorCode() + "" + 
					ex + "" + ex.getSQLState());
		}catch(Exception ex){
			return;
		}
	}
	/*Método para elegir uno de todos los departamentos existentes*/
	public void elegirTabla()
	{

		String consulta="";
		// Every department reads the same table; only the condition changes.
		tablaActual="urbult_10_2010";
		for(int idCol=cTipoExp.getItemCount()-1;idCol>=0;idCol--)
		{
			cTipoExp.removeItemAt(idCol);
		}
		cTipoExp.addItem("Todos los Tipos");
		// Each case follows the tablas item order, sets the OR over all type codes of that
		// department, clears the agreement condition and lists the types in the order elegirTipo's
		// inner cases use; case 0 has no condition.
		switch(tablas.getSelectedIndex())
		{
			case 0:consultaDepartamentos="";consultaAcuerdos="";break;
			case 1:
							consultaDepartamentos="(tipo_exp='CN' or tipo_exp='CS' or tipo_exp='CSS' or tipo_exp='CH')";consultaAcuerdos="";
							cTipoExp.addItem("CN  - Obra Mayor");
							cTipoExp.addItem("CS  - Obra Menor");
							cTipoExp.addItem("CSS - Obra Menor Simple");
							cTipoExp.addItem("CH  - Fichas de Obras");
							break;
			case 2:
							consultaDepartamentos="(tipo_exp='CO' or tipo_exp='COX')";consultaAcuerdos="";cTipoExp.addItem("CO  - Licencia Actividad");cTipoExp.addItem("COX - Actividad sin exp.");
							break;
			case 3:
							consultaDepartamentos="(tipo_exp='DA' or tipo_exp='DAO' or tipo_exp='DAS' or tipo_exp='DI' or tipo_exp='DIS' or tipo_exp='DO' or tipo_exp='DP' or tipo_exp='DPES' or tipo_exp='DPV' or tipo_exp='DR' or tipo_exp='DRES' or tipo_exp='DS' or tipo_exp='DV' or tipo_exp='DX')";consultaAcuerdos="";
							cTipoExp.addItem("DA  - Denuncias Activ");
							cTipoExp.addItem("DAO - Act Ordinario");
							cTipoExp.addItem("DAS - Act Sancionador");
							cTipoExp.addItem("DI  - Disc. Infracción");
							cTipoExp.addItem("DIS - Disc. Infracción Urb.");
							cTipoExp.addItem("DO  - Disc. Inf. Ordinaria");
							cTipoExp.addItem("DP  - Disc. protección");
							cTipoExp.addItem("DPES- D. Protección ES");
							cTipoExp.addItem("DPV - Disc. prot. varis");
							cTipoExp.addItem("DR  - Disc. ruinas");
							cTipoExp.addItem("DRES- Disc. ruinas ES");
							cTipoExp.addItem("DS  - Disc. infr. sanc.");
							cTipoExp.addItem("DV  - Disc. varis");
							cTipoExp.addItem("DX  - Barreras arquit.");
							break;
			case 4:
							consultaDepartamentos="(tipo_exp='ITE')";
							cTipoExp.addItem("ITE - Inspección técnica edificios");
							consultaAcuerdos="";
							break;
			case 5:
							consultaDepartamentos="(tipo_exp='PA' or tipo_exp='PB' or tipo_exp='PBX' or tipo_exp='PC' or tipo_exp='PE' or tipo_exp='PH' or tipo_exp='PI')";consultaAcuerdos="";
							cTipoExp.addItem("PA  - Modificación PGOU");
							cTipoExp.addItem("PB  - Plan Especial");
							cTipoExp.addItem("PBX - Peri Desarrollo");
							cTipoExp.addItem("PC  - Plan Parcial");
							cTipoExp.addItem("PE  - Estudio de detalle");
							cTipoExp.addItem("PH  - Parcelación Urb");
							cTipoExp.addItem("PI  - Interes general");
							break;
			case 6:
							consultaDepartamentos="(tipo_exp='GECN' or tipo_exp='GECO' or tipo_exp='GECS' or tipo_exp='GECX')";consultaAcuerdos="";cTipoExp.addItem("GECN - Ob. Mayor gerencia");cTipoExp.addItem("GECO - Activ. gerencia");cTipoExp.addItem("GECS - Ob. menor gerencia");cTipoExp.addItem("GECX - Activ. var. gerencia");
							break;
			case 7:
							consultaDepartamentos="(tipo_exp='BI' or tipo_exp='BR' or tipo_exp='BS')";consultaAcuerdos="";cTipoExp.addItem("BI - Inf. entrada");cTipoExp.addItem("BR - Inf. externos");cTipoExp.addItem("BS - Inf. salida");
							break;
			default:break;
		}
		System.out.println(tablaActual);
		// Saved so that elegirTipo can go back to the whole department when index 0 is chosen
		// again.
		consultaTablaActual=consultaDepartamentos;
		try
		{
			Statement sentenciaAux=unaApl.connActual.createStatement();
			// Same agreement refill as in elegirTipo, here under the department-wide condition.
			ResultSet resultadoAux=sentenciaAux.executeQuery("select * from urbuld_10_2010"+(consultaDepartamentos.equals("")?"":" where "+consultaDepartamentos));
			int idCol=2;
			for(idCol=cTipoAcuerdo.getItemCount()-1;idCol>0;idCol--)
				cTipoAcuerdo.removeItemAt(idCol);
			lstAcuerdos.clear();
			lstAcuerdos.add(new String(""));
			if(consultaDepartamentos.equals("")==false)
			{
				while(resultadoAux.next()==true)
				{
					String numAcuerdo=resultadoAux.getString("codigo_acuerdo");
					cTipoAcuerdo.addItem(numAcuerdo+" - "+resultadoAux.getString("descripcion"));
					lstAcuerdos.add(new String(numAcuerdo));
				}
			}
			cTipoAcuerdo.setSelectedItem(0);
			System.out.println("Query correcto");
		} catch (SQLException ex) {
			System.err.println("Consulta SQL Incorrecta.\n" + ex.getErrorCode() + "" + 
				ex + "" + ex.getSQLState());
		}catch(Exception ex){
			return;

		}
		}
	public void conectar()
	{
		// The new adapter becomes the model that sorter wraps, so sorter must exist before this
		// call; seleccionar sends its queries through this adapter.
		dataBase=new JDBCAdapter ("jdbc:postgresql://localhost:5432/Tutorial","org.postgresql.Driver","postgres","CHANGE_ME");
		sorter.setModel(dataBase);
	}
	/*Método ejecutado al pulsar el botón de selección. Este método será el que genere la tabla
	  después de realizar la consulta*/
	public void seleccionar()
	{
		int resultado=0;
		// Reset on every run, so generarCapa always gets the condition of the last query.
		filtro="";
	// With no free text, the condition is just department plus agreement, and the WHERE clause is
	// left out when both are empty.
	if(textoQuery.getText().equals(""))
    {
    	// For Licencias de Actividades, all types, no agreement and fields "*", the query is
    	// "select * from urbult_10_2010 where (tipo_exp='CO' or tipo_exp='COX')".
    	filtro=consultaDepartamentos+consultaAcuerdos;
    	System.out.println("select "+textoCampos.getText()+" from "+tablaActual+" where "+consultaDepartamentos+consultaAcuerdos);
    	if(textoCampos.getText().equals("*"))
    		resultado=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+(filtro.equals("")?"":" where "+filtro));
    	else if(textoCampos.getText().equals("")==false)
    		resultado=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+(filtro.equals("")?"":" where "+filtro));
    	else
    		resultado=3;
    }
    
    else
    {
    	// Free text is used alone when there is no department condition, otherwise it is added
    	// after department and agreement with " and ".
    	if(textoCampos.getText().equals("*"))
    	{
    		if(consultaDepartamentos.equals(""))
    		{
    			System.out.println("select "+textoCampos.getText()+" from "+tablaActual+" where "+textoQuery.getText());
    			resultado=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+textoQuery.getText());
    			filtro=textoQuery.getText();
    		}
    		else
    		{
    			System.out.println("select "+textoCampos.getText()+" from "+tablaActual+" where "+consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText());
    			resultado=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText());
    			// For example with the ITE department and text x, filtro becomes "(tipo_exp='ITE')
    			// and x".
    			filtro=consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText();
    		}
    	}
    
		else if(textoCampos.getText().equals("")==false)
    	{
    		if(consultaDepartamentos.equals(""))
    		{
    			resultado=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+textoQuery.getText());
    			filtro=textoQuery.getText();
    		}
    		else
    		{
    			resultado=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText());
    			filtro=consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText();
    		}
    	}
    	else
    		resultado=4;
    }
    
    
			System.out.println(textoCampos.getText());
			// Codes 1 (no connection) and 2 (bad query) come from dataBase.executeQuery; 3 and 4
			// are set above; any other code shows no dialog.
			switch(resultado)
			{
				case 1:
						dialogoError error=new dialogoError(unaApl,"No existe conexión con Base de Datos");
						// Each dialog is centered by moving it to half the difference between
						// screen and dialog size.
						Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
						Dimension f=error.getSize();
						error.move((d.width-f.width)/2,(d.height-f.height)/2);
						error.setVisible(true);
						break;
						
				case 2:
						dialogoError error1=new dialogoError(unaApl,"La consulta realizada es incorrecta");
						Dimension d1=Toolkit.getDefaultToolkit().getScreenSize();
						Dimension f1=error1.getSize();
						error1.move((d1.width-f1.width)/2,(d1.height-f1.height)/2);
						error1.setVisible(true);
						break;
				case 3:
						dialogoError error2=new dialogoError(unaApl,"No se ha especificado ningún campo");
						Dimension d2=Toolkit.getDefaultToolkit().getScreenSize();
						Dimension f2=error2.getSize();
						error2.move((d2.width-f2.width)/2,(d2.height-f2.height)/2);
						error2.setVisible(true);
						break;
                                case 4:
						dialogoError error3=new dialogoError(unaApl,"No se ha especificado ningún campo");
						Dimension d3=Toolkit.getDefaultToolkit().getScreenSize();
						Dimension f3=error3.getSize();
						error3.move((d3.width-f3.width)/2,(d3.height-f3.height)/2);
						error3.setVisible(true);
						break;
			}
			// The counter is read from the table after the adapter has loaded the new result.
			lbContador.setText(table.getRowCount()+" seleccionados");
			System.out.println(table.getRowCount()+" seleccionados");

	}

	public JScrollPane crearTabla()
	{
                // Builds a new sorter and adapter, runs the current selection and wraps a new
                // table in a scroll pane; header clicks are passed to the sorter.
                sorter=new TableSorter();
		conectar();
		seleccionar();
		table=new JTable(sorter);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		sorter.addMouseListenerToHeaderInTable(table);
		JScrollPane sp=new JScrollPane(table);
		lbContador.setText(sorter.getRowCount()+" seleccionados");
		System.out.println(sorter.getRowCount()+" seleccionados");
		return sp;

	}
	/*Devuelve las rutas marcadas del árbol añadiendo al final la del nodo indicado*/
	public TreePath[] actualizarNodosCheck(DefaultMutableTreeNode nodoCapa,CheckBoxTree _tree)
	{
		// Copies the checked paths and adds the path of nodoCapa at the end: with 3 checked paths
		// it returns 4, the new one at index 3; the tree's selection itself is not changed.
		TreePath[] nodosMarcados=_tree.getCheckBoxTreeSelectionModel().getSelectionPaths();
		TreePath[] nodosMarcadosAux=new TreePath[nodosMarcados.length+1];
		int i=0;
		for(i=0;i<nodosMarcados.length;i++)
		{
			nodosMarcadosAux[i]=nodosMarcados[i];
		}
		nodosMarcadosAux[nodosMarcadosAux.length-1]=new TreePath(nodoCapa);
		return nodosMarcadosAux;
	}
	
    public TreePath[] actualizarNodosSelect(DefaultMutableTreeNode nodoCapa,CheckBoxTree _tree)
	{
		// Gives the same result as actualizarNodosCheck, built the same way.
		TreePath[] nodosMarcados=_tree.getCheckBoxTreeSelectionModel().getSelectionPaths();
		TreePath[] nodosMarcadosAux=new TreePath[nodosMarcados.length+1];
		int i=0;
		for(i=0;i<nodosMarcados.length;i++)
		{
			nodosMarcadosAux[i]=nodosMarcados[i];
		}
		nodosMarcadosAux[nodosMarcadosAux.length-1]=new TreePath(nodoCapa);
		return nodosMarcadosAux;
	}
	/*Método para generar la nueva capa después de hacer la consulta y seleccionar los datos en la tabla
	   generada donde cada fila es un expediente*/
	public void generarCapa()
	{
		// Visible map extent: x runs from ejexMenor rightwards and y from ejeyMayor downwards, so
		// ejexMenor 1000, width 800 px and distanciaPixel 0.5 give ejex2 = 1400.
		Rectangle r=unaApl.ventanaG.canvas.getBounds();
		double ejex1=unaApl.ventanaG.canvas.ejexMenor;
		double ejex2=unaApl.ventanaG.canvas.ejexMenor+r.width*unaApl.ventanaG.canvas.distanciaPixel;
		double ejey1=unaApl.ventanaG.canvas.ejeyMayor;
		double ejey2=unaApl.ventanaG.canvas.ejeyMayor-r.height*unaApl.ventanaG.canvas.distanciaPixel;
		String tabla="exp_parcelas_npostal";
		// Planeamiento (index 5) draws from exp_pa_urbult; every other department draws from
		// exp_parcelas_npostal.
		if(tablas.getSelectedIndex()==5)
			tabla="exp_pa_urbult";
		// The layer is numbered ultimoNodo and its tree node goes into nodes at that same index,
		// which is how esNodoCheck finds it through capa.numCapa later.
		unaApl.lstCapas.add(new CapasProyecto(filtro,tabla,filtro,new Color(1,0,0),colorFiltro,0,0,unaApl.arbolSIG.ultimoNodo));
		unaApl.arbolSIG.nodes[unaApl.arbolSIG.ultimoNodo]=unaApl.arbolSIG.new NodoCapa(filtro);
		// The new node is hung under node 0, the root of the layers.
		unaApl.arbolSIG.nodes[0].add(unaApl.arbolSIG.nodes[unaApl.arbolSIG.ultimoNodo]);
		try{unaApl.ventanaG.setSelected(true);}catch (PropertyVetoException e){}
		
		
		PostgisLoader loader=new PostgisLoader(unaApl.connActual);
		// Every checked layer, the new one included if its node is checked, is reloaded inside the
		// visible extent.
		for(int i=0;i<unaApl.lstCapas.size();i++)
		{
			CapasProyecto capa=(CapasProyecto)unaApl.lstCapas.get(i);
			if(unaApl.esNodoCheck(unaApl.arbolSIG.nodes[capa.numCapa],unaApl.arbolSIG._tree))
			{

				loader.setPropiedades(capa.numCapa,capa.nombreCapa,capa.tabla,capa.filtro,capa.color,capa.colorRelleno,capa.grosor,capa.estilo);
				// Here the extent is only truncated to int, with no scaling.
				loader.pruebaConsultaGIS(unaApl.connActual,capa.tabla,(int)(ejex1),(int)(ejey1),(int)(ejex2),(int)(ejey2));
			}
		}
		loader.ajustarRango=true;
		unaApl.ventanaG.canvas.abrirLoaderPostgis(loader);

		
		// Incremented only after loading, so the next layer gets the next free slot in nodes.
		unaApl.arbolSIG.ultimoNodo++;
		
		// Tells the tree that its structure changed so the new node is shown.
		unaApl.arbolSIG._tree.treeDidChange();
		unaApl.arbolSIG._tree.updateUI();
	}
	/*Método para mostrar la ficha correspondiente al expediente seleccionado en la tabla generada
	  por la consulta SQL de postgres*/
	public void ficha()
	{
		// Kept in a field because run reads it on fichaThread; it must be set before that thread
		// starts.
		fila=table.getSelectedRow();
		if(fila==-1)
			{
			dialogoError error=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
    		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
    		Dimension f=error.getSize();
    		error.move((d.width-f.width)/2,(d.height-f.height)/2);
    		error.setVisible(true);
    		return;
			}
		columna=table.getSelectedColumn();
		// A new thread each time; assigning the field before start lets run recognise it.
		fichaThread=new Thread(this);
		fichaThread.start();
	}
	/*Método para localizar en el mapa el expediente que elijamos de la tabla*/
	public void localizar()
	{
		int filaSeleccionada=table.getSelectedRow();
		System.out.println("fila:  "+filaSeleccionada);
		if(filaSeleccionada==-1)
		{
			dialogoError error=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
    		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
    		Dimension f=error.getSize();
    		error.move((d.width-f.width)/2,(d.height-f.height)/2);
    		error.setVisible(true);
    		return;
		}
		// Stored for run and for the queries below, which read columns 0 and 1 of this row.
		filaActual=filaSeleccionada;
		int columnaSeleccionada=table.getSelectedColumn();
		Object seleccionado=table.getValueAt(filaSeleccionada,columnaSeleccionada);
		System.out.println(filaSeleccionada+","+columnaSeleccionada+","+seleccionado);
		
		Integer.parseInt(textoVista.getText());
		System.out.println("pasa1");
		try
		{
			ResultSet result;
			System.out.println("pasa2:"+tablaActual);
			// ConsultaPostgis takes query text, so the values are quoted with literalSQL; the
			// envelope gives the record's bounding box.
			String consultaGeom="select Envelope(the_geom) from exp_parcelas_npostal where tipo_exp="+literalSQL(table.getValueAt(filaActual,0))+" and codigo_exp="+literalSQL(table.getValueAt(filaActual,1));
			System.out.println(consultaGeom);
			// This prepared query checks that the record has a geometry in exp_parcelas_npostal
			// before the zoom.
			String consulta="select the_geom from exp_parcelas_npostal where tipo_exp=? and codigo_exp=?";
			PreparedStatement sentencia=unaApl.connActual.prepareStatement(consulta);
			sentencia.setString(1,String.valueOf(table.getValueAt(filaActual,0)));
			sentencia.setString(2,String.valueOf(table.getValueAt(filaActual,1)));
			result=sentencia.executeQuery();

			// With no matching row, next() is false and getObject throws SQLException, which shows
			// the not-found dialog and stops.
			result.next();
			result.getObject("the_geom");
			// cpg must be set before rangoThread starts, because run reads its box.
			cpg=new ConsultaPostgis(unaApl.connActual,consultaGeom);
		System.out.println("lee caja circunscr:"+geometriaTexto);

		}

		catch (SQLException ex) {
				dialogoError error=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
				Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
				Dimension f=error.getSize();
				error.move((d.width-f.width)/2,(d.height-f.height)/2);
				error.setVisible(true);
				System.err.println("Consulta SQL Incorrecta.\n" + ex.getErrorCode() + "" +
					ex + "" + ex.getSQLState());
				return;
			}catch(Exception ex){return;}

			// The zoom and layer reload run on this thread; run picks its branch by comparing it
			// with Thread.currentThread().
			rangoThread=new Thread(this);
			rangoThread.start();
	}
	public Dimension preferredLayoutSize(Container container)
	{
		return origen;
	}
	public Dimension minimumLayoutSize(Container container)
	{
		return origen;
	}
	public void addLayoutComponent(String nombre,Component component){;}
	public void removeLayoutComponent(Component component){;}
	/**
	 * Fixed pixel layout: the filter controls sit at the top left and a column of four buttons
	 * sits along the right edge next to the result table.
	 */
	public void layoutContainer(Container container)
	{
		Rectangle r=container.getBounds();
		int desplazamiento=150+0;
		int separacion=4;
		miPanel.setBackground(new Color(230,255,230));
		tablas.setBounds(separacion,separacion,250,25);
		cTipoExp.setBounds(268,separacion,200,25);
		cTipoAcuerdo.setBounds(separacion,35,465,25);
		cCampos.setBounds(separacion,cTipoAcuerdo.getY()+cTipoAcuerdo.getHeight()+5,150,25);
		textoCampos.setBounds(170,cCampos.getY(),300,25);
		// Buttons are 54x50, 55 px apart, at x = width - 60; in an 800 px wide panel they start at
		// (740, 184).
		infoButton.setBounds(r.width-separacion*2-52,separacion+desplazamiento+30,54,50);
		fichaButton.setBounds(r.width-separacion*2-52,infoButton.getY()+infoButton.getHeight()+5,54,50);
		seleccionButton.setBounds(r.width-separacion*2-52,fichaButton.getY()+fichaButton.getHeight()+5,54,50);
		capaButton.setBounds(r.width-separacion*2-52,seleccionButton.getY()+seleccionButton.getHeight()+5,54,50);
		scrollQuery.setBounds(separacion,95,r.width-separacion*2-3,55);
		lbContador.setBounds(15,150,200,25);
		// The table starts at (4, 184) and leaves 60 px on the right for the buttons: an 800x600
		// panel gives it 732x412.
		tablaNavegador.setBounds(separacion,separacion+desplazamiento+30,r.width-separacion*2-60,r.height-separacion*2-desplazamiento-30);

	}
	public void internalFrameOpened(InternalFrameEvent e)
	{

	}
	/**
	 * Closing disposes the frame; the closed event that follows releases dataBase.
	 */
	public void internalFrameClosing(InternalFrameEvent e)
	{
		System.out.println("Frame Closing");
		dispose();




	}
	public void internalFrameIconified(InternalFrameEvent e) {}
	public void internalFrameDeiconified(InternalFrameEvent e) {}
	/**
	 * Calls finalize on the adapter; any SQLException is logged and other throwables are ignored
	 * before the garbage collector is requested.
	 */
	public void internalFrameClosed(InternalFrameEvent e)
	{
		System.out.println("Frame closed");
		try {
            dataBase.finalize();
        } catch (SQLException ex) {
            System.err.println("Consulta SQL Incorrecta.\n" + ex.getErrorCode() + "" +
                    ex + "" + ex.getSQLState());
            return;
        } catch (Throwable ex) {
            return;
        }
        System.gc();
	}
	public void internalFrameActivated(InternalFrameEvent e)
	{
	}
	public void internalFrameDeactivated(InternalFrameEvent e)
	{
	}

/**
 * Inner class: its constructor fills the outer sorter, dataBase (through conectar) and table, and
 * shows table in its own viewport.
 */
class MiTablaNavegador extends JScrollPane implements MouseMotionListener
{
	JViewport vp;
	public MiTablaNavegador()
	{
		
		sorter=new TableSorter();
		conectar();
		table=new JTable(sorter);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		sorter.addMouseListenerToHeaderInTable(table);

		vp=new JViewport();
		// Dragging the vertical scrollbar puts table back as the view of vp and installs vp again.
		verticalScrollBar.addMouseMotionListener(new MouseMotionAdapter(){public void mouseDragged(MouseEvent e)
		{
			vp.setView(table);
			setViewport(vp);
        		vp.updateUI();
        		System.out.println("component");

        	}});

		vp.setView(table);
        setViewport(vp);

	}
	public void mouseDragged(MouseEvent e)
	{
		System.out.println("dragged");
	}
	public void mouseMoved(MouseEvent e){System.out.println("dragged");}
	/**
	 * Only logs; drawing goes through paint below.
	 */
	public void update(Graphics g)
	{
		System.out.println("update");


	}
	public void paint(Graphics g)
	{
		super.paint(g);

	}
	/**
	 * Row count of the outer class's table.
	 */
	public int getContador()
	{
		return table.getRowCount();
	}

}
public int print(Graphics g,PageFormat pf,int pi) throws PrinterException
{
	// Only page index 0 exists, so the whole table is drawn on a single page.
	if(pi>=1)
		return Printable.NO_SUCH_PAGE;
	Graphics2D g2D=(Graphics2D)g;
	Dimension d=getSize();
	// Shrinks only, never enlarges: a 570 wide area and a 760 wide window give 0.75, and with
	// 765/850 = 0.9 for height the scale is 0.75.
	double aux1=pf.getImageableWidth()/d.width;
	double aux2=pf.getImageableHeight()/d.height;
	double scale=Math.min(aux1,aux2);
	if(scale<1)
		g2D.scale(scale,scale);

	int idxFil=table.getRowCount();
	int idxCol=table.getColumnCount();

	g2D.setFont(new java.awt.Font("Arial",java.awt.Font.BOLD,10));

	g2D.setFont(new java.awt.Font("Arial",java.awt.Font.BOLD,11));
	// Column headers at y 75, each in a box at the x offset of its cell in row 0.
	for(int i=0;i<idxCol;i++)
	{
		Rectangle rect=table.getCellRect(0,i,false);
		g2D.drawString(table.getColumnName(i),40+rect.x,75);
		g2D.drawRect(37+rect.x,65+rect.y,rect.width,rect.height);
	}
	g2D.setFont(new java.awt.Font("Arial",java.awt.Font.PLAIN,9));
	// Row counter on the page; cell positions come from row 0's cell rectangles, so every row uses
	// the first row's height.
	int idx=0;

	for(int j=0;j<idxFil;j++)
	{
		for(int i=0;i<idxCol;i++)
		{
			FontRenderContext frc=g2D.getFontRenderContext();
			java.awt.Font awtFont=new java.awt.Font("Arial",java.awt.Font.PLAIN,9);
			Font font=awtFont.deriveFont(new AffineTransform());
			// TextLayout refuses an empty string, so an empty or null cell is measured as a space.
			String txt = table.getValueAt(j,i)==null ? "" : table.getValueAt(j,i).toString();
			TextLayout layout=new TextLayout(txt.isEmpty() ? " " : txt,font,frc);
			int anchoTexto=(int)layout.getBounds().getWidth();
			int altoTexto=(int)layout.getBounds().getHeight();
			Rectangle rect=table.getCellRect(0,i,false);
			// Clipping to the cell keeps long text inside its box.
			g2D.clipRect(37+rect.x,85+(idx*rect.height),rect.width,rect.height);
			g2D.drawString(txt,40+rect.x+(rect.x-anchoTexto),95+(idx*rect.height));
			// The clip is widened again so the cell border and the next cells can be drawn.
			g2D.setClip(0,0,630,830);
			g2D.drawRect(37+rect.x,85+(idx*rect.height),rect.width,rect.height);
			System.out.println(j+", "+idx);

		}
		idx=idx+1;
		// idx runs from 0 to 48 and then starts again at 0, so row positions repeat every 49 rows.
		if(idx>48)
			idx=0;
	}

    g2D.dispose();
    g.dispose();
	return Printable.PAGE_EXISTS;
}

/**
 * Disables textoVista when "Nueva Vista" is chosen and enables it for any other command.
 */
class RadioListenerVista implements ActionListener
{
	public void actionPerformed(ActionEvent evt)
	{
		System.out.println(evt.getActionCommand());
		if(evt.getActionCommand().equals("Nueva Vista"))
			textoVista.setEnabled(false);
		else
			textoVista.setEnabled(true);
	}
}
/**
 * Button that shows a color swatch; setColor changes the color and repaints.
 */
class BotonColor extends JButton
{
	Color elColor;
	BotonColor(Color elColor)
	{
		this.elColor=elColor;
	}
		BotonColor(Color elColor,int w,int h)
		{
			setSize(w,h);
			this.elColor=elColor;
		}
		public void setColor(Color elColor)
		{
			this.elColor=elColor;
			repaint();
		}
		/**
		 * The swatch is inset 5 px on each side: a 24x24 button shows a 13x13 swatch at (5,5) with
		 * a black border.
		 */
		public void paint(Graphics g)
		{
			super.paint(g);
			Dimension d=size();
			g.setColor(elColor);
			g.fillRect(5,5,d.width-11,d.height-11);

        	g.setColor(Color.black);
        	g.drawRect(5,5,d.width-11,d.height-11);
			g.dispose();
		}

}
}
