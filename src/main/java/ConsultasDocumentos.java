/*
 * Internal window that queries expedient records from the database and can turn the current
 * selection into a map layer. The department and type combos build a tipexp condition in
 * consultaDepartamentos, and a tramite choice adds consultaAcuerdos. seleccionar joins these with
 * the free-text condition and the field list into a SELECT on tablaActual, runs it through the
 * JDBCAdapter behind the sorted table, and keeps the resulting where clause in filtro. generarCapa
 * turns filtro into a new layer in the application's layer list and tree. localizar and ficha read
 * the selected row and pass the slow map or card work to a thread, which run identifies by
 * comparing the current thread with the field that holds it. The frame also lays out its panel
 * with fixed coordinates and prints the table rows on one page.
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
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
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

/**
 * The frame is the window, the LayoutManager of miPanel, the Printable given to the print job and
 * the Runnable for every worker thread, so all these roles read and write the same fields.
 */
class ConsultasDocumentos
	extends JInternalFrame
	implements LayoutManager, Printable, Runnable,
		InternalFrameListener
{
	/**
	 * Returned as both the preferred and the minimum layout size, so miPanel asks for 0x0 and
	 * takes whatever size the content pane gives it.
	 */
	Dimension origen;
	/**
	 * Table name used by every query in this window; elegirTabla sets it back to gis_documents
	 * whenever the department changes.
	 */
	String tablaActual;
	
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
	aplicacion unaApl;
	/**
	 * run compares Thread.currentThread() with rangoThread, imprimirThread and fichaThread to pick
	 * its job, so each of these fields must be assigned before its thread is started.
	 */
	Thread rangoThread;
	/**
	 * Row that localizar last resolved; it is used to read tipexp and codexp for the extent query.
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
	 * Row and column that ficha records from the table selection; fichaThread reads fila later, so
	 * it holds whatever ficha last stored.
	 */
	int fila;
	int columna;
	JLabel lbContador=new JLabel("0 seleccionados");
	String geometriaTexto;
	/**
	 * Extent returned by localizar's Envelope query; rangoThread reads its x1, y1, x2 and y2 after
	 * localizar starts that thread.
	 */
	ConsultaPostgis cpg;
	
	//CONSULTA DEPARTAMENTOS
	String consultaDepartamentos="";
	
	//CONSULTA ACUERDOS
	String consultaAcuerdos="";
	/**
	 * Kept parallel to the items of cTipoAcuerdo: position 0 holds "" for the first combo item,
	 * and position i holds the tramit code behind combo item i.
	 */
	ArrayList lstAcuerdos=new ArrayList();
	
	
	//FILTRO COLOR POLIGONOS
	String filtro="";
	/**
	 * Only checked for null before use; when set, the color listener repaints it with the same
	 * color as bColorFiltroB.
	 */
	BotonColor bColorFiltro;
	BotonColor bColorFiltroB;
	/**
	 * Fill color passed to the layer that generarCapa creates; it stays white until a color is
	 * picked in the dialog.
	 */
	Color colorFiltro=Color.white;
	
	//CONSTANTES
	public final static Insets insets0=new Insets(0,0,0,0);
	/**
	 * Margin for the color swatch button, with 24 extra pixels on the bottom and the right, while
	 * the other toolbar buttons use insets0.
	 */
	public final static Insets insets1=new Insets(0,0,24,24);
	JToolBar toolBar;
	
	/**
	 * The build order matters. tablas and cTipoExp must exist before elegirTabla and elegirTipo
	 * run, and cCampos must exist before crearCampos. MiTablaNavegador must be built before any
	 * button can call seleccionar, because it creates sorter, dataBase and table.
	 */
	public ConsultasDocumentos(final aplicacion unaApl){
		origen=new Dimension(0,0);
		tablaActual="gis_documents";
		this.unaApl=unaApl;
		miPanel=new JPanel();	
		//MENU 
		JMenuBar menuBar = new JMenuBar();
		JMenu menuConsultas = new JMenu("Archivo");
		JMenuItem miImprimir=new JMenuItem("Imprimir");
		miImprimir.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
			}});
		menuBar.add(menuConsultas);
		menuConsultas.add(miImprimir);
		this.setJMenuBar(menuBar);
		//COMPONENTES
		textoVista=new JTextField("1");
		textoCampos=new JTextField("");
		//BOTONES
		crearBarraBotones();
		
		infoButton=new JButton(unaApl.loadImageIcon("images/vista48.png","vista"));
		infoButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				localizar();
			}
		});
		infoButton.setToolTipText("Zoom a la vista");
		
		fichaButton=new JButton(unaApl.loadImageIcon("images/ficha48.png","ficha"));
		fichaButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				ficha();
			}
		});
		fichaButton.setToolTipText("Mostra Ficha");
		seleccionButton=new JButton(unaApl.loadImageIcon("images/select48.png","select"));
		seleccionButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				seleccionar();
			}
		});
		seleccionButton.setToolTipText("Ejecutar Consulta");
		
		capaButton=new JButton(unaApl.loadImageIcon("images/capasProy48.png","capa"));
		capaButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				generarCapa();
			}
		});
		capaButton.setToolTipText("Generar Capa");
		
		tablas = new JComboBox();
		tablas.addItem("Todos los departamentos");
		tablas.addItem("Licencias de Obras");
		tablas.addItem("Licencias de Actividades");
		tablas.addItem("Disciplina Urbanística");
		tablas.addItem("Planeamiento");
		tablas.addItem("Gestión");	
		// A department change rebuilds the type combo and the tipexp condition first, then reloads
		// the column names, then resets the field list to "*" so the next query returns every
		// column.
		tablas.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				elegirTabla();
				crearCampos();
				textoCampos.setText("*");
			}
		});
		
		cTipoExp=new JComboBox();
		// Any change of expedient type rebuilds consultaDepartamentos for the chosen type through
		// elegirTipo.
		cTipoExp.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				System.out.println("encadenar campos");
				elegirTipo();
			}
		});
		
		// elegirTabla fills cTipoExp for the starting department, and elegirTipo then derives the
		// condition from the selected type index; with department 0 both leave
		// consultaDepartamentos empty.
		elegirTabla();
		elegirTipo();
		
		textoQuery=new JTextArea("",25,25);
		scrollQuery=new JScrollPane(textoQuery);
		// Creating the navigator also runs conectar, so dataBase and sorter are set from this
		// point on.
		tablaNavegador=new MiTablaNavegador();
		cCampos=new JComboBox();
		// The chosen column name is appended to the field list with no separator. Picking "codexp"
		// after "tipexp," gives "tipexp,codexp", so the user supplies the commas.
		cCampos.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				textoCampos.setText(textoCampos.getText()+cCampos.getSelectedItem());
				System.out.println("encadenar campos");
			}
		});
		crearCampos();
		// crearCampos clears textoCampos when it succeeds, so "*" is written afterwards to start
		// with all columns selected.
		textoCampos.setText("*");
		
		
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
		// The frame itself positions the panel's children in layoutContainer, using absolute
		// bounds rather than a standard layout.
		miPanel.setLayout(this);
		
		// This adapter and the frame itself (added below) both receive the closing event, and each
		// calls dispose.
		addInternalFrameListener(new InternalFrameAdapter(){
            public void internalFrameClosing(InternalFrameEvent e){
				dispose();
            }

			public void internalFrameDeactivated(InternalFrameEvent e){
				updateUI();
			}

			public void internalFrameActivated(InternalFrameEvent e){
				System.out.println("Frame activado");
				scrollQuery.updateUI();
			}
        });
		
		getContentPane().add(miPanel);
		// Registers the frame's own InternalFrameListener methods, whose internalFrameClosed
		// releases the database adapter.
		addInternalFrameListener(this);
		show();
	}
	
	/**
	 * A single Runnable serves three threads. Each block runs only when the current thread is the
	 * one stored in its field, so one start performs one job.
	 */
	public void run(){
		if(imprimirThread == Thread.currentThread()){
			imprimir();
			System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
		}
		if(fichaThread == Thread.currentThread()){
			System.out.println("recibiendo.....");
			// A wait dialog is centred on the screen and hidden again once the card has been
			// requested.
			dialogoMensaje dm=new dialogoMensaje(unaApl,"Espere, recibiendo datos del servidor...");
			Dimension pantalla=Toolkit.getDefaultToolkit().getScreenSize();
			Dimension cuadro=dm.getSize();
			dm.move((pantalla.width-cuadro.width)/2, (pantalla.height-cuadro.height)/2);
			dm.setVisible(true);
			
			String sReturned = "";
			String tp = "";
			Long codePoblacion = 0L;
			
			// Finds the gid column by name and reads the value in row fila. The cell must hold a
			// Long for the cast to work; if no column is named gid, the code stays 0.
			for (int i =0;i<table.getColumnCount();i++){
				if(table.getColumnName(i).equals("gid")){
					codePoblacion =(Long)table.getValueAt(fila,i);
				}
			}
			// The card is asked for by table name and the integer value of gid.
			unaApl.ventanaG.canvas.elegirFicha(tablaActual,codePoblacion.intValue());
			dm.setVisible(false);
		}
		
		if(rangoThread == Thread.currentThread()){ //zoom al ambito
			
			try{
				// The graphics window is activated before loading, and a veto of the activation is
				// ignored.
				unaApl.ventanaG.setSelected(true);
			} catch (PropertyVetoException error){}

			PostgisLoader itemGeom;
			itemGeom= new PostgisLoader(unaApl.connActual);
							
			//Cargamos todas las capas existentes pero no aquellas cuyo nodo está deseleccionado,
			//para ello consultamos en el array que hemos rellenado en la aplicación
			for(int i=0;i< unaApl.lstCapas.size();i++){
				// Every layer in the project list is added to one PostgisLoader, but only when its
				// tree node at numCapa is checked.
				CapasProyecto c=(CapasProyecto)unaApl.lstCapas.get(i);
				if((unaApl.esNodoCheck(unaApl.arbolSIG.nodes[c.numCapa], unaApl.arbolSIG._tree))){
					itemGeom.setPropiedades(c.numCapa,c.nombreCapa,c.tabla,c.filtro,c.color,c.colorRelleno,c.gradiente,c.grosor,c.estilo);
					// The extent from localizar is multiplied by 100 and truncated to int before
					// the query. For example, x1 = 1234.567 becomes 123456.
					itemGeom.pruebaConsultaGIS(unaApl.connActual,c.tabla,(int)(cpg.x1*100),(int)(cpg.y1*100),(int)(cpg.x2*100),(int)(cpg.y2*100));
				}
			}
			
			// Set before the loader is handed to the canvas, so the flag is in place when the
			// canvas opens it.
			itemGeom.ajustarRango=true;
			
			unaApl.ventanaG.canvas.abrirLoaderPostgis(itemGeom);
			// Redraws the map once every checked layer has been queued.
			unaApl.ventanaG.redibujarPostgres();
			System.out.println("ventana.....................................");			
		}
	}
	//imprimir ventana de consultas
	public void imprimir(){
		System.out.println("Imprime");
		
		// Prints a portrait page whose imageable area is 570 by 765 points from the page origin;
		// the job calls back this class's print method.
		PrinterJob trabajoImprimir=PrinterJob.getPrinterJob();
		Paper papel=new Paper();
		papel.setImageableArea(0,0,570,765);
		PageFormat pf = new PageFormat();
		pf.setPaper(papel);
		pf.setOrientation(PageFormat.PORTRAIT);

		trabajoImprimir.setPrintable(this,pf);
		// printDialog returns false when the user cancels, and then nothing is printed.
		boolean ok=trabajoImprimir.printDialog();

		if(ok){
			try{
				trabajoImprimir.print();
			} catch(Exception er){
				er.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the top toolbar. Its buttons call the same methods as the large panel buttons
	 * (seleccionar, generarCapa, localizar, ficha), plus a color swatch for new layers.
	 */
	public void crearBarraBotones(){
		toolBar=new JToolBar();
		// crear un boton para el acceso a las consultas SQL
		JButton sqlButton = (JButton)toolBar.add(
			new JButton(unaApl.loadImageIcon("images/database24.png",
			"Consultas SQL")));
		sqlButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evento){
				seleccionar();
			}
		});
		sqlButton.setToolTipText("Ejecutar selección");
		sqlButton.setMargin(insets0);
		sqlButton.getAccessibleContext().setAccessibleName("consultas");		
		toolBar.addSeparator(new Dimension(3,3));
		
		//boton generar capa
		JButton nmButton=(JButton)toolBar.add(
		new JButton(unaApl.loadImageIcon("images/capasProy24.png",
			"Generar Mapa")));
		nmButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evento){
				generarCapa();
			}
		});
		nmButton.setToolTipText("Generar Mapa");
		nmButton.setMargin(insets0);
		nmButton.getAccessibleContext().setAccessibleName("Generar");
		toolBar.addSeparator(new Dimension(3,3));
		
		//boton color
		bColorFiltroB=(BotonColor)toolBar.add(
		new BotonColor(colorFiltro,24,24));
		// A cancelled color dialog returns null, which leaves colorFiltro as it was; both swatches
		// are refreshed either way.
		bColorFiltroB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evento){
				Color nuevoColor=JColorChooser.showDialog(
				unaApl,
				"Dialogo Color",
				colorFiltro);
				if(nuevoColor!=null)
					colorFiltro=nuevoColor;
				bColorFiltroB.setColor(colorFiltro);
				if(bColorFiltro!=null)
					bColorFiltro.setColor(colorFiltro);
			}
		});
		bColorFiltroB.setToolTipText("Color Filtro");
		bColorFiltroB.setMargin(insets1);
		bColorFiltroB.getAccessibleContext().setAccessibleName("color");
		toolBar.addSeparator(new Dimension(3,3));
		
		
		// zoom a la vista
		JButton vistaButton=(JButton)toolBar.add(
		new JButton(unaApl.loadImageIcon("images/zoomVista24.png",
			"Zoom a la vista")));
		vistaButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evento){
				localizar();
			}
		});
		vistaButton.setToolTipText("Zoom a la vista");
		vistaButton.setMargin(insets0);
		vistaButton.getAccessibleContext().setAccessibleName("zoomvista");
		toolBar.addSeparator(new Dimension(3,3));
		
		// mostrar ficha
		JButton fichaButton=(JButton)toolBar.add(
		new JButton(unaApl.loadImageIcon("images/ficha24.png",
			"ficha")));
		fichaButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evento){
				ficha();
			}
		});
		fichaButton.setToolTipText("Mostrar ficha");
		fichaButton.setMargin(insets0);
		fichaButton.getAccessibleContext().setAccessibleName("zoomvista");
		toolBar.addSeparator(new Dimension(3,3));
		
		// The toolbar goes in the NORTH of the content pane, and miPanel is added later in the
		// constructor without a constraint.
		getContentPane().add(toolBar,BorderLayout.NORTH);
	}//fin barra botones
	
	
	/**
	 * Reloads the column-name combo from tablaActual. On a SQL or other error it returns early and
	 * leaves textoCampos unchanged; on success it clears textoCampos.
	 */
	public void crearCampos(){
		ResultSet resultados; //cuerpo de la respuesta del Query
		String entorno = "jdbc:odbc:general";
		String usuario = "usuario";
		String contraseña = "CHANGE_ME";
		
		java.sql.Statement tmpSq2 = null;
		try{
			// Only the metadata of this result is used, so a single row filtered by gid = 1 is
			// enough to list the column names.
			resultados=unaApl.connActual.createStatement().executeQuery("select * from "+tablaActual+" where gid=1");
			resultados.next();
			ResultSetMetaData rsmd=resultados.getMetaData();
			int n_col = rsmd.getColumnCount();
			//borramos antiguos items del combo
			for(int i=cCampos.getItemCount()-1;i>=0;i--){
				cCampos.removeItemAt(i);
			}
			for(int i=1;i<=n_col;i++){
				// Metadata columns are numbered from 1, so the loop runs from 1 to n_col
				// inclusive.
				cCampos.addItem(""+rsmd.getColumnName(i));
			}
			
			System.out.println("Query correcto");	
			
		}
		catch(SQLException er){
			System.err.println("Consulta SQL Incorrecta.\n" + er.getErrorCode() + "" +er+""+ er.getSQLState());
			return;
		}
		catch(Exception error){
			return;
		}
		
		textoCampos.setText("");
								
	}
	
	/**
	 * Turns the chosen tramite into an extra condition. Item 0 matches the "" in lstAcuerdos and
	 * adds nothing; item i adds " and codigo_acuerdo='<lstAcuerdos[i]>'". The leading " and " lets
	 * seleccionar append it straight after consultaDepartamentos.
	 */
	public void elegirAcuerdos(){
		System.out.println("passssssssssssssssssssssssssssaaaaaaaaaaaaaaaaaaaaaaaaaa");
		System.out.println(cTipoAcuerdo.getSelectedIndex());
		System.out.println((String)lstAcuerdos.get(cTipoAcuerdo.getSelectedIndex()));
		consultaAcuerdos="";
		if(cTipoAcuerdo.getSelectedIndex()!=0){
			consultaAcuerdos=" and codigo_acuerdo='"+(String)lstAcuerdos.get(cTipoAcuerdo.getSelectedIndex())+"'";
		}
		
		System.out.println(consultaAcuerdos);
	}
	
	/**
	 * Rebuilds consultaDepartamentos from the department index and the type index. Type index 0
	 * selects every code of the department, and index k selects the k-th code in the order
	 * elegirTabla added the labels. For example, department 2 with type 2 gives "(tipexp='COX ')".
	 * Department 0 has no case here, so the condition keeps the value elegirTabla left, which is
	 * "".
	 */
	public void elegirTipo(){
		ResultSet resultados; //cuerpo de la respuesta del Query
		
		java.sql.Statement tmpSq2 = null;
		String tmpSqlT = "";
		switch(tablas.getSelectedIndex()){
			case 1:{
				switch(cTipoExp.getSelectedIndex()){
					case 0:{
						// Each tipexp literal is exactly four characters, padded with trailing
						// spaces. A new code must keep that padding and sit at the same position
						// as its label in elegirTabla.
						consultaDepartamentos="(tipexp='CN  ' or tipexp='CS  ' or tipexp='CSS ' or tipexp='CH  ')";
						break;
					}
					case 1:{
						consultaDepartamentos="(tipexp='CN  ')";
						break;
					}
					case 2:{
						consultaDepartamentos="(tipexp='CS  ')";
						break;
					}
					case 3:{
						consultaDepartamentos="(tipexp='CSS ')";
						break;
					}
					case 4:{
						consultaDepartamentos="(tipexp='CH  ')";
						break;
					}
				}//fin tipo CN
				break;
			}//fin licencias de obras
			case 2:{
				switch(cTipoExp.getSelectedIndex()){
					case 0:{
						consultaDepartamentos="(tipexp='CO  ' or tipexp='COX ')";
						break;
					}
					case 1:{
						consultaDepartamentos="(tipexp='CO  ')";
						break;
					}
					case 2:{
						consultaDepartamentos="(tipexp='COX ')";
						break;
					}
				}//fin tipo CO
				break;
			}//fin licencias de actividades
			case 3:{
				//disciplina urbanistica
				switch(cTipoExp.getSelectedIndex()){
					case 0:{
						consultaDepartamentos="(tipexp='DA  ' or tipexp='DAO ' or tipexp='DAS ' or tipexp='DI  ' or tipexp='DIS ' or tipexp='DO  ' or tipexp='DP  ' or tipexp='DPES' or tipexp='DPV ' or tipexp='DR  ' or tipexp='DRES' or tipexp='DS  ' or tipexp='DV  ' or tipexp='DX  ' or tipexp='ITE ')";
						break;
					}
					case 1:{
						consultaDepartamentos="(tipexp='DA  ')";
						break;
					}
					case 2:{
						consultaDepartamentos="(tipexp='DAO ')";
						break;
					}
					case 3:{
						consultaDepartamentos="(tipexp='DAS ')";
						break;
					}
					case 4:{
						consultaDepartamentos="(tipexp='DI  ')";
						break;
					}
					case 5:{
						consultaDepartamentos="(tipexp='DIS ')";
						break;
					}
					case 6:{
						consultaDepartamentos="(tipexp='DO  ')";
						break;
					}
					case 7:{
						consultaDepartamentos="(tipexp='DP  ')";
						break;
					}
					case 8:{
						consultaDepartamentos="(tipexp='DPES')";
						break;
					}
					case 9:{
						consultaDepartamentos="(tipexp='DPV ')";
						break;
					}
					case 10:{
						consultaDepartamentos="(tipexp='DR  ')";
						break;
					}
					case 11:{
						consultaDepartamentos="(tipexp='DRES')";
						break;
					}
					case 12:{
						consultaDepartamentos="(tipexp='DS  ')";
						break;
					}
					case 13:{
						consultaDepartamentos="(tipexp='DV  ')";
						break;
					}
					case 14:{
						consultaDepartamentos="(tipexp='DX  ')";
						break;
					}
					case 15:{
						consultaDepartamentos="(tipexp='ITE ')";
						break;
					}
				}//fin tipo DA
				break;
			}//fin disciplina urbanistica
			case 4:{
				//planeamiento
				switch(cTipoExp.getSelectedIndex()){
					case 0:{
						consultaDepartamentos="(tipexp='PA  ' or tipexp='PB  ' or tipexp='PBX ' or tipexp='PC  ' or tipexp='PD  ' or tipexp='PE  ' or tipexp='PF  ' or tipexp='PG  ' or tipexp='PH  ' or tipexp='PI  ' or tipexp='PJ  ' or tipexp='PK  ' or tipexp='PL  ' or tipexp='PLX ' or tipexp='PM  ' or tipexp='PN  ' or tipexp='PY  ')";
						break;
					}
					case 1:{
						consultaDepartamentos="(tipexp='PA  ')";
						break;
					}
					case 2:{
						consultaDepartamentos="(tipexp='PB  ')";
						break;
					}
					case 3:{
						consultaDepartamentos="(tipexp='PBX ')";
						break;
					}
					case 4:{
						consultaDepartamentos="(tipexp='PC  ')";
						break;
					}
					case 5:{
						consultaDepartamentos="(tipexp='PD  ')";
						break;
					}
					case 6:{
						consultaDepartamentos="(tipexp='PE  ')";
						break;
					}
					case 7:{
						consultaDepartamentos="(tipexp='PF  ')";
						break;
					}
					case 8:{
						consultaDepartamentos="(tipexp='PG  ')";
						break;
					}
					case 9:{
						consultaDepartamentos="(tipexp='PH  ')";
						break;
					}
					case 10:{
						consultaDepartamentos="(tipexp='PI  ')";
						break;
					}
					case 11:{
						consultaDepartamentos="(tipexp='PJ  ')";
						break;
					}
					case 12:{
						consultaDepartamentos="(tipexp='PK  ')";
						break;
					}
					case 13:{
						consultaDepartamentos="(tipexp='PL  ')";
						break;
					}
					case 14:{
						consultaDepartamentos="(tipexp='PLX ')";
						break;
					}
					case 15:{
						consultaDepartamentos="(tipexp='PM  ')";
						break;
					}
					case 16:{
						consultaDepartamentos="(tipexp='PN  ')";
						break;
					}
					case 17:{
						consultaDepartamentos="(tipexp='PY  ')";
						break;
					}
				}//fin tipo PA
				break;
			}//fin planeamiento
			case 5:{
				//gestion
				switch(cTipoExp.getSelectedIndex()){
					case 0:{
						consultaDepartamentos="(tipexp='GCAL' or tipexp='GCB ' or tipexp='GCC ' or tipexp='GCCE' or tipexp='GCH ' or tipexp='GCI ' or tipexp='GCK ' or tipexp='GCV ' or tipexp='GEC ' or tipexp='GEX ' or tipexp='GEXC' or tipexp='GEXV' or tipexp='GLX ')";
						break;
					}
					case 1:{
						consultaDepartamentos="(tipexp='GCAL')";
						break;
					}
					case 2:{
						consultaDepartamentos="(tipexp='GCB ')";
						break;
					}
					case 3:{
						consultaDepartamentos="(tipexp='GCC ')";
						break;
					}
					case 4:{
						consultaDepartamentos="(tipexp='GCCE')";
						break;
					}
					case 5:{
						consultaDepartamentos="(tipexp='GCH ')";
						break;
					}
					case 6:{
						consultaDepartamentos="(tipexp='GCI ')";
						break;
					}
					case 7:{
						consultaDepartamentos="(tipexp='GCK ')";
						break;
					}
					case 8:{
						consultaDepartamentos="(tipexp='GCV ')";
						break;
					}
					case 9:{
						consultaDepartamentos="(tipexp='GEC ')";
						break;
					}
					case 10:{
						consultaDepartamentos="(tipexp='GEX ')";
						break;
					}
					case 11:{
						consultaDepartamentos="(tipexp='GEXC')";
						break;
					}
					case 12:{
						consultaDepartamentos="(tipexp='GEXV')";
						break;
					}
					case 13:{
						consultaDepartamentos="(tipexp='GLX ')";
						break;
					}
				}//fin tipo GC
				
				
				break;
			}//fin gestión
		}//fin tablas
		
		try{					
			// With no department condition there is no tramite query, and the combo and list are
			// reduced to their first entry only.
			ResultSet resultados2=consultaDepartamentos.equals("")?null:unaApl.connActual.createStatement().executeQuery("select * from gis_tipus_tramits where "+consultaDepartamentos);
			//borramos antiguos items del combo
			for(int i=cTipoAcuerdo.getItemCount()-1;i>0;i--){
				cTipoAcuerdo.removeItemAt(i);
			}
			lstAcuerdos.clear();
			lstAcuerdos.add("");
			if(!consultaDepartamentos.equals("")){
				// Each row adds one combo item, "tramit - descrip", and its tramit code to
				// lstAcuerdos, so index i means the same entry in both.
				while(resultados2.next()){
					String tmpSqlT2 = (resultados2.getString("tramit"));
					cTipoAcuerdo.addItem(""+tmpSqlT2+" - "+resultados2.getString  ("descrip"));
					lstAcuerdos.add(tmpSqlT2);			
				}
			}
			cTipoAcuerdo.setSelectedItem(0);
			
			System.out.println("Query correcto");	
			
		}
		catch(SQLException er){
			System.err.println("Consulta SQL Incorrecta.\n" + er.getErrorCode() + "" +er+""+ er.getSQLState());
			return;
		}
		catch(Exception error){
			return;
		}
		
	}
	
	/**
	 * Resets tablaActual and consultaAcuerdos, then rebuilds cTipoExp for the chosen department
	 * and sets consultaDepartamentos to the condition for all of its codes. It then reloads the
	 * tramite list exactly as elegirTipo does.
	 */
	public void elegirTabla(){
		ResultSet resultados; //cuerpo de la respuesta del Query
		String tmpSqlT = "";
		tablaActual="gis_documents";
		
		for(int i=cTipoExp.getItemCount()-1;i>=0;i--){
			cTipoExp.removeItemAt(i);
		}
		cTipoExp.addItem("Todos los Tipos");
		
		
		switch(tablas.getSelectedIndex()){
			// Department 0 has no type labels and no condition, so queries for it are not
			// restricted by tipexp.
			case 0:{
				consultaDepartamentos="";
				consultaAcuerdos="";
				break;
			}
			case 1:{
				consultaDepartamentos="(tipexp='CN  ' or tipexp='CS  ' or tipexp='CSS ' or tipexp='CH  ')";
				consultaAcuerdos="";
				cTipoExp.addItem("CN  - Obra Mayor");
				cTipoExp.addItem("CS  - Obra Menor");
				cTipoExp.addItem("CSS - Obra Menor Simple");
				cTipoExp.addItem("CH  - Fichas de Obras");
		
				break;
			}
			case 2:{
				consultaDepartamentos="(tipexp='CO  ' or tipexp='COX ')";
				consultaAcuerdos="";
				cTipoExp.addItem("CO  - Licencia Actividad");
				cTipoExp.addItem("COX - Actividad sin exp.");
								
				break;
			}
			case 3:{
				consultaDepartamentos="(tipexp='DA  ' or tipexp='DAO ' or tipexp='DAS ' or tipexp='DI  ' or tipexp='DIS ' or tipexp='DO  ' or tipexp='DP  ' or tipexp='DPES' or tipexp='DPV ' or tipexp='DR  ' or tipexp='DRES' or tipexp='DS  ' or tipexp='DV  ' or tipexp='DX  ' or tipexp='ITE ')";
				consultaAcuerdos="";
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
				cTipoExp.addItem("ITE - Inspección técnica edificios");								
				break;
			}
			case 4:{
				consultaDepartamentos="(tipexp='PA  ' or tipexp='PB  ' or tipexp='PBX ' or tipexp='PC  ' or tipexp='PD  ' or tipexp='PE  ' or tipexp='PF  ' or tipexp='PG  ' or tipexp='PH  ' or tipexp='PI  ' or tipexp='PJ  ' or tipexp='PK  ' or tipexp='PL  ' or tipexp='PLX ' or tipexp='PM  ' or tipexp='PN  ' or tipexp='PY  ')";
				consultaAcuerdos="";				
				cTipoExp.addItem("PA  - Modificación PGOU");
				cTipoExp.addItem("PB  - Plan Especial");
				cTipoExp.addItem("PBX - Peri Desarrollo");
				cTipoExp.addItem("PC  - Plan Parcial");
				cTipoExp.addItem("PD  - PJ. Urbanización");
				cTipoExp.addItem("PE  - Estudio de detalle");
				cTipoExp.addItem("PF  - Dotación de servicios");
				cTipoExp.addItem("PG  - Recepción de Obras");
				cTipoExp.addItem("PH  - Parcelación Urb");
				cTipoExp.addItem("PI  - Interes general");
				cTipoExp.addItem("PJ  - Delimitación U.A.");
				cTipoExp.addItem("PK  - Segregación Rústico");
				cTipoExp.addItem("PL  - Alineación, Rasantes");
				cTipoExp.addItem("PLX - Plan. sin exp.");
				cTipoExp.addItem("PM  - Varios");
				cTipoExp.addItem("PN  - Plan Suelo Rústico");
				cTipoExp.addItem("PY  - Antiguo PL varios");
								
				break;
			}
			case 5:{
				consultaDepartamentos="(tipexp='GCAL' or tipexp='GCB ' or tipexp='GCC ' or tipexp='GCCE' or tipexp='GCH ' or tipexp='GCI ' or tipexp='GCK ' or tipexp='GCV ' or tipexp='GEC ' or tipexp='GEX ' or tipexp='GEXC' or tipexp='GEXV' or tipexp='GLX ')";
				consultaAcuerdos="";
				cTipoExp.addItem("GCAL - Subastas");
				cTipoExp.addItem("GCB  - Compensaciones");
				cTipoExp.addItem("GCC  - Convenios");
				cTipoExp.addItem("GCCE - Cesiones Organi");
				cTipoExp.addItem("GCH  - Compensaciones");
				cTipoExp.addItem("GCI  - Compensaciones");
				cTipoExp.addItem("GCK  - Cesiones");
				cTipoExp.addItem("GCV  - Varios");
				cTipoExp.addItem("GEC  - Entidad Conserv.");
				cTipoExp.addItem("GEX  - Expropiaciones");
				cTipoExp.addItem("GEXC - Convenios");
				cTipoExp.addItem("GEXV - Varios Expropiac.");
				cTipoExp.addItem("GLX  - Varios Urbanizac.");
								
				break;
			}
		}
		System.out.println(tablaActual);
		try{					
			ResultSet resultados2=consultaDepartamentos.equals("")?null:unaApl.connActual.createStatement().executeQuery("select * from  gis_tipus_tramits where "+consultaDepartamentos);
			//borramos antiguos items del combo
			for(int i=cTipoAcuerdo.getItemCount()-1;i>0;i--){
				cTipoAcuerdo.removeItemAt(i);
			}
			lstAcuerdos.clear();
			lstAcuerdos.add("");
			if(!consultaDepartamentos.equals("")){
				while(resultados2.next()){
					String tmpSqlT2 = (resultados2.getString("tramit"));
					cTipoAcuerdo.addItem(""+tmpSqlT2+" - "+resultados2.getString("descrip"));
					lstAcuerdos.add(tmpSqlT2);				
				}
			}
			cTipoAcuerdo.setSelectedItem(0);
					
			System.out.println("Query correcto");	
			
		}
		catch(SQLException er){
			System.err.println("Consulta SQL Incorrecta.\n" + er.getErrorCode() + "" +er+""+ er.getSQLState());
			return;
		}
		catch(Exception error){
			return;
		}
	}
	
	/**
	 * Replaces dataBase with a new adapter and makes it the sorter's model, so the table shows
	 * whatever the next executeQuery loads.
	 */
	public void conectar(){
		dataBase=new JDBCAdapter("jdbc:postgresql://localhost:5432/Tutorial",
		"org.postgresql.Driver",
		"postgres",
		"CHANGE_ME");
		
		sorter.setModel(dataBase);
	}
	
	/**
	 * Builds and runs the SELECT and records its where clause in filtro. With an empty condition
	 * area, the department and tramite conditions are used alone. For example, "*" with
	 * "(tipexp='CO  ')" gives "select * from gis_documents where (tipexp='CO  ')". If the area has
	 * text, it is joined after them with " and ", or used alone when there is no department
	 * condition.
	 */
	public void seleccionar(){
		filtro="";
		int valor=0;
		if(textoQuery.getText().equals("")){
			filtro=consultaDepartamentos+consultaAcuerdos;
			// When both conditions are empty the where keyword is left out entirely, so the query
			// returns every row of tablaActual.
			String donde=filtro.equals("")?"":" where "+filtro;
			System.out.println("select "+textoCampos.getText()+" from "+tablaActual+donde);
			if(textoCampos.getText().equals("*")){					
				valor=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+donde);
			}
			else if (!textoCampos.getText().equals("")){
				valor=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+donde);
			}
			else{
				// An empty field list skips the query; 3 and 4 are set here and show the no-field
				// message. Values 1 and 2 come from executeQuery and show the connection and query
				// errors.
				valor=3;
			}
		}
		else{
			// The branch for "*" and the branch for a non-empty list build the same SQL. Only the
			// empty list is treated differently.
			if(textoCampos.getText().equals("*")){
				if(consultaDepartamentos.equals("")){
					System.out.println("select "+textoCampos.getText()+" from "+tablaActual+" where "+textoQuery.getText());
					valor=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+textoQuery.getText());
					filtro=textoQuery.getText();
				}
				else{
					System.out.println("select "+textoCampos.getText()+" from "+tablaActual+" where "+consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText());
					valor=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText());
					// filtro stores the where clause without the "where" keyword; generarCapa
					// later uses it as both the layer name and its filter.
					filtro=consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText();
										
				}
			}
			else if (!textoCampos.getText().equals("")){
				if(consultaDepartamentos.equals("")){
					valor=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+textoQuery.getText());
					filtro=textoQuery.getText();
				}
				else{
					valor=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText());
					filtro=consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText();
				}
			}
			else{
				valor=4;
			}
		}//fin query no vacio
		
		
		
		System.out.println(textoCampos.getText());
		// 0 means success and shows nothing. Each error code opens a dialog centred on the screen.
		switch(valor){
			case 0:{
				break;
			}
			case 1:{
				dialogoError de=new dialogoError(unaApl,"No existe conexión con Base de Datos");
				Dimension pantalla=Toolkit.getDefaultToolkit().getScreenSize();
				Dimension cuadro=de.getSize();
				de.move((pantalla.width-cuadro.width)/2, (pantalla.height-cuadro.height)/2);
				de.setVisible(true);
				break;
			}
			case 2:{
				dialogoError de=new dialogoError(unaApl,"La consulta realizada es incorrecta");
				Dimension pantalla=Toolkit.getDefaultToolkit().getScreenSize();
				Dimension cuadro=de.getSize();
				de.move((pantalla.width-cuadro.width)/2, (pantalla.height-cuadro.height)/2);
				de.setVisible(true);
				break;
			}
			case 3:{
				dialogoError de=new dialogoError(unaApl,"No se ha especificado ningún campo");
				Dimension pantalla=Toolkit.getDefaultToolkit().getScreenSize();
				Dimension cuadro=de.getSize();
				de.move((pantalla.width-cuadro.width)/2, (pantalla.height-cuadro.height)/2);
				de.setVisible(true);
				break;
			}
			case 4:{
				dialogoError de=new dialogoError(unaApl,"No se ha especificado ningún campo");
				Dimension pantalla=Toolkit.getDefaultToolkit().getScreenSize();
				Dimension cuadro=de.getSize();
				de.move((pantalla.width-cuadro.width)/2, (pantalla.height-cuadro.height)/2);
				de.setVisible(true);
				break;
			}
		}
				
		// The counter label is refreshed from the table after every attempt, including failed
		// ones.
		lbContador.setText(table.getRowCount()+" seleccionados");
		System.out.println(table.getRowCount()+" seleccionados");
		
	}
	
	//tabla
	public JScrollPane crearTabla(){
		// Builds a fresh sorter, adapter and table, and runs an initial query before wrapping the
		// table in a scroll pane. The counter label is set from the sorter's row count.
		sorter=new TableSorter();
		conectar();
		seleccionar();
		table=new JTable(sorter);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		sorter.addMouseListenerToHeaderInTable(table);
		JScrollPane tableScrollPane=new JScrollPane(table);
		
		lbContador.setText(sorter.getRowCount()+" seleccionados");		
		System.out.println(sorter.getRowCount()+" seleccionados");
		return tableScrollPane;
	}
	
	
	
	/**
	 * Returns the paths already checked in the tree plus one path for node n, so the result is one
	 * longer than the current selection. The new TreePath holds n alone, not its path from the
	 * root.
	 */
	public TreePath[] actualizarNodosCheck(DefaultMutableTreeNode n, CheckBoxTree tree){
		//añadir el nodo recién seleccionado, pero comprobar si hay selección previa en la check
		//que aparezcan mezclados los nodos de las diferentes selecciones
		TreePath []t=tree.getCheckBoxTreeSelectionModel().getSelectionPaths();
		TreePath []t2=new TreePath[t.length+1];
		for(int i=0;i<t.length;i++){
			t2[i]=t[i];
		}
		t2[t2.length-1]=new TreePath(n);
		return t2;
		
	}
	
	/**
	 * Same steps as actualizarNodosCheck: the tree's current check selection with a one-node path
	 * for n added at the end.
	 */
	public TreePath[] actualizarNodosSelect(DefaultMutableTreeNode n,
	CheckBoxTree tree){
			//añadir el nodo recién seleccionado, pero comprobar si hay selección previa en la check
			//que aparezcan mezclados los nodos de las diferentes selecciones
			TreePath []t=tree.getCheckBoxTreeSelectionModel().getSelectionPaths();
			TreePath []t2=new TreePath[t.length+1];
			for(int i=0;i<t.length;i++){
				t2[i]=t[i];
			}
			t2[t2.length-1]=new TreePath(n);
			return t2;
			
	}
	
	/**
	 * Computes the map extent visible in the canvas. For example, ejexMenor 1000, a width of 400
	 * px and distanciaPixel 2.5 give x2 = 2000; ejeyMayor 5000 and a height of 300 px give y1 =
	 * 4250. It then registers a new layer filtered by filtro and reloads every checked layer
	 * within that extent.
	 */
	public void generarCapa(){
		//Coordenadas ventana gráfica
		Rectangle rAux =unaApl.ventanaG.canvas.getBounds();
				
		//coordenada menor eje x de la ventana gráfica
		double x1=unaApl.ventanaG.canvas.ejexMenor;
		//coordenada mayor eje x de la ventana gráfica
		double x2=x1+(rAux.width*unaApl.ventanaG.canvas.distanciaPixel);
		
		//coordenada mayor eje y de la ventana gráfica
		double y2=unaApl.ventanaG.canvas.ejeyMayor;
		//coordenada menor eje y de la ventana gráfica
		double y1=unaApl.ventanaG.canvas.ejeyMayor-(rAux.height*unaApl.ventanaG.canvas.distanciaPixel);

		// The layer number and tree node index are both arbolSIG.ultimoNodo, and filtro is both
		// the layer name and its filter. The fill is colorFiltro.
		CapasProyecto cap=new CapasProyecto(0,filtro,"gis_expedients_geom",filtro,new Color(1,0,0),colorFiltro,
				new TipoGradiente(),0,0,unaApl.arbolSIG.ultimoNodo);
				unaApl.lstCapas.add(cap);

		unaApl.arbolSIG.nodes[unaApl.arbolSIG.ultimoNodo]=unaApl.arbolSIG.new NodoCapa(filtro);
		
		// The new node is attached under tree node 53.
		unaApl.arbolSIG.nodes[53].add(unaApl.arbolSIG.nodes[unaApl.arbolSIG.ultimoNodo]);
		
		try{
			unaApl.ventanaG.setSelected(true);
		} catch (PropertyVetoException error){}
		
		//Cargamos todas las capas existentes pero no aquellas cuyo nodo está deseleccionado,
		//para ello consultamos en el array que hemos rellenado en la aplicación
		PostgisLoader itemGeom;
		itemGeom= new PostgisLoader(unaApl.connActual);
		// This loop includes the layer just added, provided esNodoCheck reports its new node as
		// checked.
		for(int i=0;i< unaApl.lstCapas.size();i++){
			CapasProyecto c=(CapasProyecto)unaApl.lstCapas.get(i);
			if((unaApl.esNodoCheck(unaApl.arbolSIG.nodes[c.numCapa], unaApl.arbolSIG._tree))){
					itemGeom.setPropiedades(c.numCapa,c.nombreCapa,c.tabla,c.filtro,c.color,c.colorRelleno,c.gradiente,c.grosor,c.estilo);
					// Unlike the zoom thread, the extent is passed as (x1, y2, x2, y1) and
					// truncated to int without scaling.
					itemGeom.pruebaConsultaGIS(unaApl.connActual,c.tabla,(int)x1,(int)y2,(int)x2,(int)y1);
			}
		}
		
		itemGeom.ajustarRango=true;
		
		unaApl.ventanaG.canvas.abrirLoaderPostgis(itemGeom);

		// Incremented only after the layer and node have used the current value, so the next layer
		// gets a new index.
		unaApl.arbolSIG.ultimoNodo++;
		unaApl.arbolSIG._tree.treeDidChange();
		unaApl.arbolSIG._tree.updateUI();
		
		
		
	}
	
	/**
	 * With no selected row an error dialog is shown; otherwise the row and column are stored and
	 * fichaThread fetches the card in the background.
	 */
	public void ficha(){
		fila=table.getSelectedRow();
		if(fila==-1){
			dialogoError de=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
			Dimension pantalla=Toolkit.getDefaultToolkit().getScreenSize();
			Dimension cuadro=de.getSize();
			de.move((pantalla.width-cuadro.width)/2, (pantalla.height-cuadro.height)/2);
			de.setVisible(true);
			return;
		} //fin fila -1
		else{
			columna=this.table.getSelectedColumn();
			
			//Crear el hilo
			fichaThread=new Thread(this);
			// run recognises this thread through fichaThread, which is assigned before start.
			fichaThread.start();
		}
	}
	
	//zoom al ambito del expediente
	public void localizar(){
		ResultSet resultados; //cuerpo de la respuesta del Query
		String tipexp = "";
		String codexp ="";
		int codTipexp = 0;
		int codCodexp = 0;
		
		// Finds the tipexp and codexp columns by name; if one is missing its index stays 0 and the
		// first column is read instead.
		for (int i=0;i<table.getColumnCount();i++){
			String colNam = table.getColumnName(i);
			if(colNam.equals("tipexp")){
				codTipexp = i;
				
			}
			if(colNam.equals("codexp")){
				codCodexp = i;
				
			}
		}
		// The table's selected row drives both the extent query and filaActual.
		int filaSeleccionada=table.getSelectedRow();
		System.out.println("fila:  "+filaSeleccionada);
		//VerificaSELECCIÓN si hay datos
		if(filaSeleccionada==-1){
			dialogoError de=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
			Dimension pantalla=Toolkit.getDefaultToolkit().getScreenSize();
			Dimension cuadro=de.getSize();
			de.move((pantalla.width-cuadro.width)/2, (pantalla.height-cuadro.height)/2);
			de.setVisible(true);
			return;
		} //fin fila -1
		else{
		
			filaActual=filaSeleccionada;
			
			//toma la columna activa
			int columnaSeleccionada=this.table.getSelectedColumn();
			
			System.out.println(filaSeleccionada+","+columnaSeleccionada+","+table.getValueAt(filaSeleccionada,columnaSeleccionada));
			
			// Serves only as a check: a non-numeric view number throws NumberFormatException here
			// and stops the method before any query.
			Integer.parseInt(textoVista.getText());
			
			System.out.println("pasa1");
			
			try{					
				unaApl.connActual.createStatement();	
				System.out.println("pasa2:"+tablaActual);
				// las comillas simples se duplican para que el valor no rompa el literal SQL
				String stmpConsulta = "select Envelope(the_geom) from exp_parcelas_npostal "+
				"where tipo_exp='"+((String)table.getValueAt(filaActual,codTipexp)).trim().replace("'","''")+
						"' and codigo_exp='"+((String)table.getValueAt(filaActual,codCodexp)).trim().replace("'","''")+"'";
				// ConsultaPostgis runs the Envelope query, and its x1 to y2 fields hold the
				// resulting extent for rangoThread.
				cpg=new ConsultaPostgis(unaApl.connActual,stmpConsulta);
				System.out.println("lee caja circunscr:"+cpg.x1);
					
			}
			catch(SQLException er){
				dialogoError de=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
				Dimension pantalla=Toolkit.getDefaultToolkit().getScreenSize();
				Dimension cuadro=de.getSize();
				de.move((pantalla.width-cuadro.width)/2, (pantalla.height-cuadro.height)/2);
				de.setVisible(true);
				System.err.println("Consulta SQL Incorrecta.\n" + er.getErrorCode() + "" +er+""+ er.getSQLState());
				return;
			}
			catch(Exception ex){
				return;
			}
			
			// An x1 of 0 is taken to mean no extent was found, and then no zoom thread is started.
			if(cpg.x1!=0){
				rangoThread=new Thread(this);
				rangoThread.start();
			}
			else{
				System.out.println("No existe ámbito");
			}
			
		}//fin else fila -1
	}//fin zoom ambito
	
	/**
	 * The layout adds nothing of its own and returns origen, which is 0x0.
	 */
	public Dimension preferredLayoutSize(Container parent){
		return origen;
	}
	
	public Dimension minimumLayoutSize(Container parent){
		return origen;
	}
	
	public void addLayoutComponent(String n, Component c){
	}
	
	public void removeLayoutComponent(Component c){
	}
	
	/**
	 * Places every child at fixed coordinates, and only the right-hand buttons and the navigator
	 * follow the panel size. For a panel 800 by 600, the buttons sit at x = 740 with y = 184, 239,
	 * 294 and 349, and the navigator spans (4, 184) with size 732 by 412.
	 */
	public void layoutContainer(Container p){
		Rectangle r=p.getBounds();
			
		//coordenadas y altura de la ventana superior
		final int altoSuperior=150;
		final int separacion=4;		
		miPanel.setBackground(new Color(240,240,255));
		
		tablas.setBounds(separacion,separacion,250,25);	
		cTipoExp.setBounds(250+18,separacion,200,25);
		cCampos.setBounds(separacion,35,150,25);
		
		textoCampos.setBounds(170,35,300,25);
		// Each button is 55 pixels below the one before, starting 30 pixels under the 150-pixel
		// upper band.
		infoButton.setBounds(r.width-separacion*2-52,separacion+altoSuperior+30,54,50);
		fichaButton.setBounds(r.width-separacion*2-52,separacion+altoSuperior+85,54,50);
		seleccionButton.setBounds(r.width-separacion*2-52,separacion+altoSuperior+140,54,50);
		capaButton.setBounds(r.width-separacion*2-52,separacion+altoSuperior+195,54,50);		
		scrollQuery.setBounds(separacion,65,r.width-2*separacion-3,85);
		lbContador.setBounds(15,150,200,25);
		// Width leaves 60 pixels on the right for the button column; height is the panel height
		// minus 188.
		tablaNavegador.setBounds(separacion,separacion+altoSuperior+30,r.width-2*separacion-60,r.height-2*separacion-altoSuperior-30);
	}
	
	public void internalFrameOpened(InternalFrameEvent e){ }

	/**
	 * Also runs for the frame's own listener registration, so dispose is called here as well as in
	 * the adapter.
	 */
	public void internalFrameClosing(InternalFrameEvent e) {
		System.out.println("Frame Closing");
		
		dispose();
	}

	public void internalFrameIconified(InternalFrameEvent e){	}

	public void internalFrameDeiconified(InternalFrameEvent e){  }

	/**
	 * Releases the adapter through finalize after the frame closes. Any error ends the method
	 * before the gc request.
	 */
	public void internalFrameClosed(InternalFrameEvent e) {
		System.out.println("Frame closed");
		try {
			dataBase.finalize();
		}
		catch(SQLException error){
			System.err.println("Consulta SQL Incorrecta.\n" + error.getErrorCode() + "" +error+""+ error.getSQLState());
			return;
		} catch (Throwable unable){
			return;
		}
		Runtime.getRuntime().gc();
		
	}

	//Needed for InternalFrameListener interface.
	public void internalFrameActivated(InternalFrameEvent e) {	}

	//Needed for InternalFrameListener interface.
	public void internalFrameDeactivated(InternalFrameEvent e) { }

	/**
	 * Scroll pane that creates sorter, dataBase and table for the outer frame and shows the table
	 * in its own viewport.
	 */
	class MiTablaNavegador extends JScrollPane	implements	MouseMotionListener
	{
		JViewport vp;
		public MiTablaNavegador(){
			sorter=new TableSorter();
			conectar();
			table=new JTable(sorter);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			
			sorter.addMouseListenerToHeaderInTable(table);
			vp=new JViewport();
			
			// While the vertical bar is dragged, the table is set as the viewport's view again and
			// the viewport is refreshed.
			verticalScrollBar.addMouseMotionListener(new MouseMotionAdapter(){
				public void mouseDragged(MouseEvent e){
					vp.setView(table);
					setViewport(vp);
					vp.updateUI();
					System.out.println("component");
				}
			});
						
			vp.setView(table);
			setViewport(vp);
			
		}
		
		public void mouseDragged(MouseEvent me){
			System.out.println("dragged");
		}
		
		public void mouseMoved(MouseEvent me){
			System.out.println("dragged");
		}
		
		/**
		 * Only logs and does not paint; drawing goes through paint.
		 */
		public void update(Graphics g){
			System.out.println("update");
		}
		
		public void paint(Graphics g){
			super.paint(g);
		}
		
		/**
		 * Number of rows currently loaded in the outer frame's table.
		 */
		public int getContador(){
			return table.getRowCount();
		}
	}
	
	/**
	 * Disables the view-number field when the action command is strVistaNueva and enables it for
	 * any other command.
	 */
	class RadioListenerVista implements ActionListener{
		public void actionPerformed(ActionEvent e){
			System.out.println(e.getActionCommand());
			if(e.getActionCommand().equals(strVistaNueva)){
				textoVista.setEnabled(false);
			}
			else{
				textoVista.setEnabled(true);
			}
		}//fin actionPerformed
	}
	
	/**
	 * Button that paints a color swatch over its normal face; setColor stores the color and
	 * repaints.
	 */
	class BotonColor extends JButton{
		Color elColor;
		BotonColor(Color elColor){
			this.elColor=elColor;
		}
		
		BotonColor(Color elColor,int w, int h){
			setSize(w,h);
			this.elColor=elColor;
		}
		
		public void setColor(Color elColor){
			this.elColor=elColor;
			repaint();
		}
		
		/**
		 * The swatch is inset 5 pixels and is 11 pixels smaller than the button. On a 24 by 24
		 * button it is a 13 by 13 square at (5, 5), filled and then outlined in black.
		 */
		public void paint(Graphics g){
			super.paint(g);
			Dimension dim=size();
			g.setColor(elColor);
			g.fillRect(5,5,dim.width-11,dim.height-11);
			g.setColor(Color.black);
			g.drawRect(5,5,dim.width-11,dim.height-11);
			g.dispose();
		}
	}//fin Class BotonColor
	
	/**
	 * Prints at most one page, index 0. It draws the column headers and then every row, using the
	 * table's cell rectangles for x positions and widths.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex)
		throws PrinterException{
		if (pageIndex >= 1) {
			return Printable.NO_SUCH_PAGE;
		}
		
		Graphics2D g2 = (Graphics2D) g;
		
		double scaleFactor = 1.0;
		Dimension dim = getSize();
		// Scaling only shrinks the output. For an 800 by 600 frame on a 570 by 765 area, the
		// factors are 0.7125 and 1.275, so 0.7125 is applied; a frame that already fits is drawn
		// at full size.
		double scaleWidth = pf.getImageableWidth() / dim.width;
		double scaleHeight = pf.getImageableHeight() / dim.height;
		scaleFactor = Math.min(scaleWidth, scaleHeight);
		if (scaleFactor < 1.0) g2.scale(scaleFactor, scaleFactor);
		int filas = table.getRowCount();
		int columnas = table.getColumnCount();
		
		g2.setFont(new Font("Arial",Font.BOLD,10));
		//cabeceras
		g2.setFont(new Font("Arial",Font.BOLD,11));
		// Headers use row 0's rectangles, whose y is 0, so every header box sits at y = 65 with
		// its text at y = 75.
		for(int i=0;i<columnas;i++){
			//nos interesa el anchura de cada celda
			Rectangle cr=table.getCellRect(0,i,false);
			g2.drawString (table.getColumnName(i), 40+cr.x,75);
			g2.drawRect(37+cr.x,65+cr.y,cr.width,cr.height);
		}
		g2.setFont(new Font("Arial",Font.PLAIN,9));
		int contador=0;
		for(int i=0;i<filas;i++){
		
			for(int j=0;j<columnas;j++){
					
					FontRenderContext frc = g2.getFontRenderContext();
					Font font = new Font("Arial",Font.PLAIN,9);
					AffineTransform at = new AffineTransform();
					font=font.deriveFont(at);
					// A null cell prints as an empty string.
					String txt = table.getValueAt(i,j)==null ? "" : table.getValueAt(i,j).toString();
					// TextLayout refuses an empty string, so an empty or null cell is measured as a space.
					TextLayout textLayout = new TextLayout(txt.isEmpty() ? " " : txt, font, frc);
					// alto holds the text width, not its height, and it sets the x offset below.
					int alto=(int)textLayout.getBounds().getWidth();
					int altura=(int)textLayout.getBounds().getHeight();
					
					//nos interesa el anchura de cada celda
					Rectangle cr=table.getCellRect(0,j,false);
					// The clip limits the text to its own cell. With a row height of 16 and
					// contador 3, the cell's top is 85 + 48 = 133 and the baseline is 143.
					g2.clipRect(37+cr.x,85+contador*cr.height,cr.width,cr.height);
					// x is 40 + cr.x + (cr.x - width). A cell at x 100 with text 30 wide draws at
					// 210.
					g2.drawString (txt, 40+cr.x+(cr.x-alto),95+contador*cr.height);
					
					// The clip is widened again before the cell border is drawn, so the outline is
					// not cut by the cell clip.
					g2.setClip(0,0,630,830);
					g2.drawRect(37+cr.x,85+contador*cr.height,cr.width,cr.height);
					
					
					System.out.println(i+", "+contador);
					
			}
			// contador is the row's vertical slot on the page and runs through 0 to 48, then
			// starts again at 0.
			contador++;
			if(contador>48)
				contador=0;
		}
		
		g2.dispose();
		g.dispose();
		
		// Page 0 always reports PAGE_EXISTS, and every later index returns NO_SUCH_PAGE at the
		// top.
		return Printable.PAGE_EXISTS;
		
	}

}
