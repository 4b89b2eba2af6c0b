/*
 * Builds an internal window for querying procedure records in a spatial database, showing the
 * results in a sortable table and sending them to the map. The department combo (tablas) drives
 * elegirTabla, which refills the type combo and the procedure list and sets consultaDepartamentos.
 * The type combo drives elegirTipo, which narrows that clause, and the procedure combo drives
 * elegirAcuerdos, which sets consultaAcuerdos. seleccionar joins these clauses with the free-text
 * condition and the field list, runs the query through dataBase and keeps the resulting condition
 * in filtro, which generarCapa reuses to add a map layer. ficha and localizar read the selected
 * row and hand the slow part to run() on a new thread, and the class also lays out its own panel
 * and prints the result table.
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
import java.sql.Connection;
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

/**
 * Implements Runnable for several jobs at once: run() tells them apart by comparing the current
 * thread with fichaThread, imprimirThread and rangoThread, so each job needs its own Thread field.
 */
class ConsultasSQLTramites extends JInternalFrame implements LayoutManager,Printable,Runnable,InternalFrameListener{
	/**
	 * Zero size reported as both preferred and minimum size, so the panel claims no size of its
	 * own and takes whatever the frame gives it.
	 */
	Dimension origen=new Dimension(0,0);
        /**
         * Table read by crearCampos and seleccionar and passed to the record card in run();
         * elegirTabla sets it back to this same name on every department change.
         */
        String tablaActual="gis_tramits";
	/**
	 * insets0 removes button margins on the toolbar; insets1 leaves 24 pixels at the bottom and
	 * right of the color button.
	 */
	public final static Insets
	insets0=new Insets(0,0,0,0),
	insets1=new Insets(0,0,24,24);
	JInternalFrame miFrame;
	InternalFrameUI UI;
	JPanel miPanel;
	JButton infoButton,seleccionButton,fichaButton,capaButton;
	JTextArea textoQuery;
	JTextField textoVista,textoCampos;
	static String strVistaNumero="Num Vista";
	static String strVistaNueva="Nueva Vista";
	JRadioButton vistaNumero,vistaNueva;
	ButtonGroup grupoVista;
	JScrollPane scrollQuery,tablaNavegador;
	TableSorter sorter;	
	/**
	 * dataBase is the result model behind the sorter, created in conectar and queried by
	 * seleccionar.
	 */
	JDBCAdapter dataBase,dataBase2;
	JTable table;
	JComboBox tablas,cCampos,cTipoExp,cTipoAcuerdo;
        aplicacion unaApl;
        Thread rangoThread;
        /**
         * filaActual holds the row that localizar last read its keys from.
         */
        int filaActual,vistaActual=0,coordx1,coordy1,coordx2,coordy2;
	/**
	 * Each job thread is compared by identity in run(), so a job must be started on the thread
	 * stored in its own field.
	 */
	Thread motor,imprimirThread,fichaThread;
	boolean cargado;
	int progreso;
	JViewport scrollView;
	TableModel dataModel;
        /**
         * Row and column chosen by ficha, kept in fields because run() reads them later on
         * fichaThread.
         */
        int fila,columna;
        JLabel lbContador=new JLabel("0 seleccionados");
        String geometriaTexto;
        /**
         * Built by localizar from the envelope of the selected record; run() reads its x1, y1, x2
         * and y2 on rangoThread.
         */
        ConsultaPostgis cpg;
        /**
         * Either empty (all departments) or a bracketed OR clause on tipexp, such as "(tipexp='CO
         * ' or tipexp='COX ')".
         */
        String consultaDepartamentos="";
        /**
         * Either empty or " and tramit='...'", always appended straight after
         * consultaDepartamentos.
         */
        String consultaAcuerdos="";
	ArrayList lstAcuerdos=new ArrayList();
	/**
	 * Last condition used by seleccionar, without the "where" keyword; generarCapa uses it as both
	 * the name and the filter of the new layer.
	 */
	String filtro="";
        BotonColor bColorFiltro,bColorFiltroB;
        /**
         * Fill color for layers made by generarCapa; it starts as white and changes only through
         * the color dialog.
         */
        Color colorFiltro=Color.white;
        JToolBar toolBar;


	/**
	 * Builds the toolbar, the large buttons and the combos, then fills the combos from the
	 * database through unaApl.connActual; the order of the steps matters because elegirTabla and
	 * elegirTipo read combos that must already exist.
	 */
	public ConsultasSQLTramites(aplicacion aplication){
		unaApl=aplication;
		miPanel = new JPanel();
		JMenuBar mb = new JMenuBar();
		JMenu miMenu = new JMenu("Archivo");
		JMenuItem laOpcion=new JMenuItem("Imprimir");
		laOpcion.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
			}
		});
		mb.add(miMenu); 
		miMenu.add(laOpcion); 
		setJMenuBar(mb); 

		textoVista=new JTextField("1");
		textoCampos=new JTextField("");
                
                // Runs first because its buttons call the same methods as the large buttons and it
                // adds the toolbar to the north of the content pane.
                crearBarraBotones();
		infoButton = new JButton(unaApl.loadImageIcon("images/vista48.png", "vista"));
		infoButton.addActionListener(new ActionListener() {  public void actionPerformed( ActionEvent e ) {
                localizar(); 
                } });
                infoButton.setToolTipText("Zoom a la vista");

		fichaButton = new JButton(unaApl.loadImageIcon("images/ficha48.png", "ficha"));
		fichaButton.addActionListener(new ActionListener() {  public void actionPerformed( ActionEvent e ) {
                ficha(); 
                } });
                fichaButton.setToolTipText("Mostra Ficha");
		
		seleccionButton = new JButton(unaApl.loadImageIcon("images/select48.png", "select"));
		seleccionButton.addActionListener(new ActionListener() {  public void actionPerformed( ActionEvent e ) {
                seleccionar(); 
                } });
                seleccionButton.setToolTipText("Ejecutar Consulta");
		
		capaButton = new JButton(unaApl.loadImageIcon("images/capasProy48.png", "capa"));
                capaButton.addActionListener(new ActionListener() {  public void actionPerformed( ActionEvent e ) {
                generarCapa(); 
                } });
                capaButton.setToolTipText("Generar Capa");		
		
		tablas=new JComboBox();
                tablas.addItem("Todos los departamentos");
                tablas.addItem("Licencias de Obras");
                tablas.addItem("Licencias de Actividades");
                tablas.addItem("Disciplina Urbanística");
                tablas.addItem("Planeamiento");
                tablas.addItem("Gestión");
		// The listener is registered after the six department items are added, so filling the
		// combo does not call elegirTabla while cTipoExp is still null.
		tablas.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				elegirTabla();
				crearCampos();
				textoCampos.setText("*");
			}
		});

                cTipoExp=new JComboBox();
		cTipoExp.addActionListener(new  ActionListener(){
			public void actionPerformed(ActionEvent e) {
				System.out.println("encadenar campos");
				elegirTipo();
			}
		});

		// cTipoAcuerdo does not exist yet at this point, so the part of these calls that rebuilds
		// the procedure list ends in an exception their catch blocks swallow; the same calls
		// repeat once cTipoAcuerdo exists.
		elegirTabla();  //genera nombre tabla y tipos de expediente
		elegirTipo();   //modifica consulta amb tipo de tramit depenent de la tipologia selecionada
		textoQuery=new JTextArea("",25,25);

		scrollQuery=new JScrollPane(textoQuery);
		// Creating the navigator also creates the sorter, the connection and the JTable, which
		// seleccionar, ficha, localizar and print all rely on.
		tablaNavegador=new MiTablaNavegador();


		cCampos = new JComboBox();
		// Appends the chosen column name to the field list with no separator, so the user must
		// type commas between names.
		cCampos.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				textoCampos.setText(textoCampos.getText()+cCampos.getSelectedItem());
				System.out.println("encadenar campos");
			}
		});
		crearCampos();
		// crearCampos ends by blanking textoCampos, so the default "*" (all columns) has to be set
		// after it.
		textoCampos.setText("*");


		cTipoAcuerdo = new JComboBox();
		cTipoAcuerdo.addItem("Todos los tramites");
		cTipoAcuerdo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				System.out.println("clicka acuerdo");
				elegirAcuerdos();
			}
		});
		// Repeated now that cTipoAcuerdo exists, so the procedure list and lstAcuerdos are filled
		// for the first time.
		elegirTabla();  //genera nombre tabla y tipos de expediente
		elegirTipo();   //modifica consulta amb tipo de tramit depenent de la tipologia selecionada

		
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
	
		// The frame itself is the panel's layout manager; layoutContainer places every child at
		// fixed pixel positions.
		miPanel.setLayout(this);
		
		addInternalFrameListener(new InternalFrameAdapter() {
  			public void internalFrameClosing(InternalFrameEvent e) {
        			dispose();
    			}
			// Refreshes the frame's look on deactivation and the query area on activation.
			public void internalFrameDeactivated(InternalFrameEvent e) {
			    updateUI();
    			}  
			public void internalFrameActivated(InternalFrameEvent e) {
				System.out.println("Frame activado");
			    	scrollQuery.updateUI();
    			}  
		});
		getContentPane().add(miPanel);
		// The frame is registered a second time as its own listener, so on closing both this
		// listener and the adapter above call dispose, and internalFrameClosed releases dataBase.
		addInternalFrameListener(this);
		show();
	}    
        
        /**
         * Dispatches on thread identity, so only the branch whose field holds the running thread
         * does any work.
         */
        public void run(){
            if(imprimirThread == Thread.currentThread()){
                imprimir();
                System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
            }
            // Opens the record card for the row that ficha stored in fila, using the value of the
            // column named gid.
            if(fichaThread == Thread.currentThread()){
                System.out.println("recibiendo.....");
                    String texto="",texto1="";
                    Long gid=0L;
                    // If no column is named gid, gid stays 0 and card 0 is requested; the cast
                    // needs the gid column to hold Long values.
                    for(int cont=0;cont<table.getColumnCount();cont++){
                        if(table.getColumnName(cont).equals("gid"))
                            gid=(Long)table.getValueAt(fila, cont);
                    }
                    unaApl.ventanaG.canvas.elegirFicha(tablaActual, gid.intValue());
            }
            // Redraws the map around the record found by localizar, using the envelope stored in
            // cpg.
            if(rangoThread == Thread.currentThread()){
                try {
                    unaApl.ventanaG.setSelected(true);
                    
                } catch (java.beans.PropertyVetoException e) {}
                PostgisLoader loadPost=new PostgisLoader(unaApl.connActual);
                // Reloads every project layer whose tree node is checked, asking only for the
                // features that fall inside the envelope.
                for(int cont=0;cont<unaApl.lstCapas.size();cont++){
                    CapasProyecto capaP=(CapasProyecto)unaApl.lstCapas.get(cont);
                    if(unaApl.esNodoCheck(unaApl.arbolSIG.nodes[capaP.numCapa],unaApl.arbolSIG._tree)){
                        loadPost.setPropiedades(capaP.numCapa,capaP.nombreCapa,capaP.tabla,capaP.filtro,capaP.color,capaP.colorRelleno,capaP.gradiente,capaP.grosor,capaP.estilo);
                        // Envelope coordinates are multiplied by 100 and truncated, so x1 =
                        // 4321.567 is sent as 432156.
                        loadPost.pruebaConsultaGIS(unaApl.connActual,capaP.tabla,(int)(cpg.x1*100),(int)(cpg.y1*100),(int)(cpg.x2*100),(int)(cpg.y2*100));
                    }
                }
                // Set before the loader is handed to the canvas so that the map view fits the
                // loaded range.
                loadPost.ajustarRango=true;
                unaApl.ventanaG.canvas.abrirLoaderPostgis(loadPost);
                unaApl.ventanaG.redibujarPostgres();
                System.out.println("ventana.....................................");
            }
        }

	
        /*
         * FUNCION: imprimir()
         * Utilizado para imprimir la tabla resultado de la búsqueda.
         */   	
	public void imprimir(){
		System.out.println("Imprime");
		PrinterJob job = PrinterJob.getPrinterJob();
		Paper paper=new Paper();
		// Printable area of 570 by 765 points starting at the page corner; print() scales the
		// frame down to fit inside it.
		paper.setImageableArea(0,0,570,765);
		PageFormat pg=new PageFormat();
		pg.setPaper(paper);
		pg.setOrientation(PageFormat.PORTRAIT);
		job.setPrintable(this,pg);
		// Printing runs only when the user confirms the dialog; job.print() then calls print()
		// below, and any failure is only written to the error stream.
		if (job.printDialog()){
			try{
				job.print();
			} 
			catch(Exception ex){
				ex.printStackTrace();
	        	}
	    	}		

	}

        
        /**
         * Fills a toolbar with small buttons for query, layer, color, zoom and record card, each
         * wired to the same method as its large button in the panel.
         */
        public void crearBarraBotones(){
            toolBar = new JToolBar();
		JButton botonBus = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon("images/database24.png","Consultas SQL")));
		botonBus.addActionListener(new ActionListener() {  
			public void actionPerformed( ActionEvent e ){
                seleccionar(); 
                } });
		botonBus.setToolTipText("Ejecutar selección");
		botonBus.setMargin(insets0);
		botonBus.getAccessibleContext().setAccessibleName("consultas");

		toolBar.addSeparator(new Dimension(3,3));

		JButton botonRec = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon("images/capasProy24.png","Generar Mapa")));
		botonRec.addActionListener(new ActionListener() {  
			public void actionPerformed( ActionEvent e ) {
                generarCapa();
                } });
		botonRec.setToolTipText("Generar Mapa");
		botonRec.setMargin(insets0);
		botonRec.getAccessibleContext().setAccessibleName("Generar");
		
		toolBar.addSeparator(new Dimension(3,3));
		
                //COLOR
                bColorFiltroB=(BotonColor) toolBar.add(new BotonColor(colorFiltro,24,24));
		// Cancelling the color dialog returns null and keeps the previous color; both color
		// buttons are then repainted with the current color.
		bColorFiltroB.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
                            Color elegido = JColorChooser.showDialog(unaApl, "Dialogo Color", colorFiltro);
                            if(elegido!=null) colorFiltro = elegido;
                            bColorFiltroB.setColor(colorFiltro);
                            if(bColorFiltro!=null) bColorFiltro.setColor(colorFiltro);
                            }
		});
		bColorFiltroB.setToolTipText("Color Filtro");
		bColorFiltroB.setMargin(insets1);
		bColorFiltroB.getAccessibleContext().setAccessibleName("color");		
		
		toolBar.addSeparator(new Dimension(3,3));

		JButton botonZoom = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon("images/zoomVista24.png","Zoom a la vista")));
		botonZoom.addActionListener(new ActionListener() {  
			public void actionPerformed( ActionEvent e ) {
                localizar();
                } });
		botonZoom.setToolTipText("Zoom a la vista");
		botonZoom.setMargin(insets0);
		botonZoom.getAccessibleContext().setAccessibleName("zoomvista");

		toolBar.addSeparator(new Dimension(3,3));

                JButton botonFicha = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon("images/ficha24.png","ficha")));
		botonFicha.addActionListener(new ActionListener() {  
			public void actionPerformed( ActionEvent e ) {
                ficha();
                } });
		botonFicha.setToolTipText("Mostrar ficha");
		botonFicha.setMargin(insets0);
		botonFicha.getAccessibleContext().setAccessibleName("zoomvista");

              
		toolBar.addSeparator(new Dimension(3,3));


	
		// agregamos la barra de botones a la interfaz de usuario
		getContentPane().add(toolBar, BorderLayout.NORTH );
        }
        
        
	/**
	 * Fills cCampos with the column names of tablaActual, read from the metadata of a one-row
	 * query.
	 */
	public void crearCampos(){
		String _baseOdbc="jdbc:odbc:general";
		String usuario="usuario_demo";
		String pass="<PASSWORD>";
		Connection conn=null;
		Statement stmt=null;
		ResultSetMetaData metaData;
		
		try {
			stmt = unaApl.connActual.createStatement();
			// The gid=1 condition only keeps the result small; the column names come from the
			// metadata even when no row matches, because the result of next() is ignored.
			ResultSet rs = stmt.executeQuery("select * from "+tablaActual+" where gid=1");
			rs.next();
			metaData=rs.getMetaData();
			int columnCount=metaData.getColumnCount(); 
		
			// Removes items from the last one down, so the indices still to be removed stay valid.
			for(int cont=cCampos.getItemCount()-1;cont>=0;cont--){
				cCampos.removeItemAt(cont);
			}		
			
			for(int cont=1;cont<=columnCount;cont++){
				cCampos.addItem(metaData.getColumnName(cont));
			}
			System.out.println ("Query correcto");
		} catch (SQLException ex) {
			System.err.println( "Consulta SQL Incorrecta.\n"+ex.getErrorCode()+""+ex+""+ex.getSQLState() );
			return;
		} catch (Exception e){
			return;
		}
		
		textoCampos.setText("");

		
	}
     	
	/**
	 * Turns the selected procedure into consultaAcuerdos, using the code kept at the same index in
	 * lstAcuerdos.
	 */
	public void elegirAcuerdos(){
		System.out.println("passssssssssssssssssssssssssssaaaaaaaaaaaaaaaaaaaaaaaaaa");
		System.out.println(cTipoAcuerdo.getSelectedIndex());
		System.out.println((String)lstAcuerdos.get(cTipoAcuerdo.getSelectedIndex()));
		consultaAcuerdos="";
		if(cTipoAcuerdo.getSelectedIndex()!=0)
			consultaAcuerdos=" and tramit=" +literalSQL((String)lstAcuerdos.get(cTipoAcuerdo.getSelectedIndex()));
		System.out.println(consultaAcuerdos);
	}
	
	/**
	 * Narrows consultaDepartamentos to the expedient type chosen in cTipoExp, within the
	 * department chosen in tablas, and then rebuilds the procedure list for it.
	 */
	public void elegirTipo(){
		Connection conn=null;
		Statement stmt=null;
		String consulta="";
	
	
	
		switch(tablas.getSelectedIndex()){
			case 0:
			break;		
			//Licencias Obras
			case 1:
				switch(cTipoExp.getSelectedIndex()){
					case 0://todos
						// Codes are compared padded with spaces to four characters, as in 'CN  ',
						// so they must match the stored value exactly.
						consulta="(tipexp='CN  ' or tipexp='CS  ' or tipexp='CSS ' or tipexp='CH  ')";
						consultaDepartamentos=consulta;
					break;
					case 1://CN
						consulta="(tipexp='CN  ')";
						consultaDepartamentos=consulta;
					break;
					case 2://CS
						consulta="(tipexp='CS  ')";
						consultaDepartamentos=consulta;
					break;
					case 3://CSS
						consulta="(tipexp='CSS ')";
						consultaDepartamentos=consulta;
					break;
					case 4://CH
						consulta="(tipexp='CH  ')";
						consultaDepartamentos=consulta;
					break;
					default:
				}
			break;
			
			//Licencias Actividades
			case 2:
				switch(cTipoExp.getSelectedIndex()){
					case 0://todos
						consulta="(tipexp='CO  ' or tipexp='COX ')";
						consultaDepartamentos=consulta;
					break;
					case 1://CO
						consulta="(tipexp='CO  ')";
						consultaDepartamentos=consulta;
					break;
					case 2://COX
						consulta="(tipexp='COX ')";
						consultaDepartamentos=consulta;
					break;
					
					default:
				}
			break;
		
			//Disciplina Urbanistica
			case 3:
				switch(cTipoExp.getSelectedIndex()){
					case 0://todos
						consulta="(tipexp='DA  ' or tipexp='DAO ' or tipexp='DAS ' or tipexp='DI  ' or tipexp='DIS ' or tipexp='DO  ' or tipexp='DP  ' or tipexp='DPES' or tipexp='DPV ' or tipexp='DR  ' or tipexp='DRES' or tipexp='DS  ' or tipexp='DV  ' or tipexp='DX  ' or tipexp='ITE ')";
						consultaDepartamentos=consulta;
					break;
					case 1://DA
						consulta="(tipexp='DA  ')";
						consultaDepartamentos=consulta;
					break;
					case 2://DAO
						consulta="(tipexp='DAO ')";
						consultaDepartamentos=consulta;
					break;
					case 3://DAS
						consulta="(tipexp='DAS ')";
						consultaDepartamentos=consulta;
					break;
					case 4://DI
						consulta="(tipexp='DI  ')";
						consultaDepartamentos=consulta;
					break;
					case 5://DIS
						consulta="(tipexp='DIS ')";
						consultaDepartamentos=consulta;
					break;
					case 6://DO
						consulta="(tipexp='DO  ')";
						consultaDepartamentos=consulta;
					break;
					case 7://DP
						consulta="(tipexp='DP  ')";
						consultaDepartamentos=consulta;
					break;
					case 8://DPES
						consulta="(tipexp='DPES')";
						consultaDepartamentos=consulta;
					break;
					case 9://DPV
						consulta="(tipexp='DPV ')";
						consultaDepartamentos=consulta;
					break;
					case 10://DR
						consulta="(tipexp='DR  ')";
						consultaDepartamentos=consulta;
					break;
					case 11://DRES
						consulta="(tipexp='DRES')";
						consultaDepartamentos=consulta;
					break;
					case 12://DS
						consulta="(tipexp='DS  ')";
						consultaDepartamentos=consulta;
					break;
					case 13://DV
						consulta="(tipexp='DV  ')";
						consultaDepartamentos=consulta;
					break;
					case 14://DX
						consulta="(tipexp='DX  ')";
						consultaDepartamentos=consulta;
					break;
					case 15://ITE
						consulta="(tipexp='ITE ')";
						consultaDepartamentos=consulta;
					break;
					default:
				}
			break;
			
			//Planeamiento
			case 4:
				switch(cTipoExp.getSelectedIndex()){
					case 0://todos
						consulta="(tipexp='PA  ' or tipexp='PB  ' or tipexp='PBX ' or tipexp='PC  ' or tipexp='PD  ' or tipexp='PE  ' or tipexp='PF  ' or tipexp='PG  ' or tipexp='PH  ' or tipexp='PI  ' or tipexp='PJ  ' or tipexp='PK  ' or tipexp='PL  ' or tipexp='PLX ' or tipexp='PM  ' or tipexp='PN  ' or tipexp='PY  ')";
						consultaDepartamentos=consulta;
					break;
					case 1://PA
						consulta="(tipexp='PA  ')";
						consultaDepartamentos=consulta;
					break;
					case 2://PB
						consulta="(tipexp='PB  ')";
						consultaDepartamentos=consulta;
					break;
					case 3://PBX
						consulta="(tipexp='PBX ')";
						consultaDepartamentos=consulta;
					break;
					case 4://PC
						consulta="(tipexp='PC  ')";
						consultaDepartamentos=consulta;
					break;
					case 5://PD
						consulta="(tipexp='PD  ')";
						consultaDepartamentos=consulta;
					break;
					case 6://PE
						consulta="(tipexp='PE  ')";
						consultaDepartamentos=consulta;
					break;
					case 7://PF
						consulta="(tipexp='PF  ')";
						consultaDepartamentos=consulta;
					break;
					case 8://PG
						consulta="(tipexp='PG  ')";
						consultaDepartamentos=consulta;
					break;
					case 9://PH
						consulta="(tipexp='PH  ')";
						consultaDepartamentos=consulta;
					break;
					case 10://PI
						consulta="(tipexp='PI  ')";
						consultaDepartamentos=consulta;
					break;
					case 11://PJ
						consulta="(tipexp='PJ  ')";
						consultaDepartamentos=consulta;
					break;
					case 12://PK
						consulta="(tipexp='PK  ')";
						consultaDepartamentos=consulta;
					break;
					case 13://PL
						consulta="(tipexp='PL  ')";
						consultaDepartamentos=consulta;
					break;
					case 14://PLX
						consulta="(tipexp='PLX ')";
						consultaDepartamentos=consulta;
					break;
					case 15://PM
						consulta="(tipexp='PM  ')";
						consultaDepartamentos=consulta;
					break;
					case 16://PN
						consulta="(tipexp='PN  ')";
						consultaDepartamentos=consulta;
					break;
					case 17://PY
						consulta="(tipexp='PY  ')";
						consultaDepartamentos=consulta;
					break;
					default:
				}
			break;
			
			//Gestión
			case 5:
				switch(cTipoExp.getSelectedIndex()){
					case 0://todos
						consulta="(tipexp='GCAL' or tipexp='GCB ' or tipexp='GCC ' or tipexp='GCCE' or tipexp='GCH ' or tipexp='GCI ' or tipexp='GCK ' or tipexp='GCV ' or tipexp='GEC ' or tipexp='GEX ' or tipexp='GEXC' or tipexp='GEXV' or tipexp='GLX ')";
						consultaDepartamentos=consulta;
					break;
					case 1://GCAL
						consulta="(tipexp='GCAL')";
						consultaDepartamentos=consulta;
					break;
					case 2://GCB
						consulta="(tipexp='GCB ')";
						consultaDepartamentos=consulta;
					break;
					case 3://GCC
						consulta="(tipexp='GCC ')";
						consultaDepartamentos=consulta;
					break;
					case 4://GCCE
						consulta="(tipexp='GCCE')";
						consultaDepartamentos=consulta;
					break;
					case 5://GCH
						consulta="(tipexp='GCH ')";
						consultaDepartamentos=consulta;
					break;
					case 6://GCI
						consulta="(tipexp='GCI ')";
						consultaDepartamentos=consulta;	
					break;
					case 7://GCK
						consulta="(tipexp='GCK ')";		
						consultaDepartamentos=consulta;
					break;
					case 8://GCV
						consulta="(tipexp='GCV ')";
						consultaDepartamentos=consulta;
					break;
					case 9://GEC
						consulta="(tipexp='GEC ')";		
						consultaDepartamentos=consulta;
					break;
					case 10://GEX
						consulta="(tipexp='GEX ')";		
						consultaDepartamentos=consulta;
					break;
					case 11://GEXC
						consulta="(tipexp='GEXC')";	 	
						consultaDepartamentos=consulta;
					break;
					case 12://GEXV
						consulta="(tipexp='GEXV')";
						consultaDepartamentos=consulta;
					break;
					case 13://GLX
						consulta="(tipexp='GLX ')";
						consultaDepartamentos=consulta;
					break;
					default:
				}
			break;
			
			default:
		}
		
		try {
			stmt = unaApl.connActual.createStatement();
			// With no department filter, no query is run and rs stays null; the check before the
			// loop keeps it from being read.
			ResultSet rs = consultaDepartamentos.equals("")?null:stmt.executeQuery("select * from gis_tipus_tramits where "+consultaDepartamentos);
			
			for(int cont=cTipoAcuerdo.getItemCount()-1;cont>0;cont--){
				cTipoAcuerdo.removeItemAt(cont);
			}
			lstAcuerdos.clear();
			lstAcuerdos.add("");
                        if(!consultaDepartamentos.equals("")){
                            // Each row adds "tramit - descrip" to the combo and the bare tramit to
                            // lstAcuerdos in the same order; elegirAcuerdos relies on this
                            // pairing.
                            while(rs.next()){
                                    String valor=rs.getString("tramit");
                                    cTipoAcuerdo.addItem(valor+" - "+rs.getString("descrip"));
                                    lstAcuerdos.add(valor);
                            }
                        }
			cTipoAcuerdo.setSelectedItem(0);
			System.out.println ("Query correcto");
		} catch (SQLException ex) {
			// SQL errors are logged and any other exception is swallowed, so the procedure list
			// can be left partly rebuilt.
			System.err.println( "Consulta SQL Incorrecta.\n"+ex.getErrorCode()+""+ex+""+ex.getSQLState() );
		} catch (Exception e){}
    }
	
	public void elegirTabla(){
		Connection conn=null;
		Statement stmt=null;
		String consulta="";
		
                tablaActual="gis_tramits";
		for(int cont=cTipoExp.getItemCount()-1;cont>=0;cont--){
			cTipoExp.removeItemAt(cont);
		}
		cTipoExp.addItem("Todos los Tipos");
		// Each case adds its type items in the same order that elegirTipo's inner cases number
		// them; adding, removing or reordering a type means editing both methods.
		switch(tablas.getSelectedIndex()){
			case 0:
				consulta="";
                                consultaDepartamentos="";
                                consultaAcuerdos="";
			break;
			//Licencias Obras
			case 1:
				consulta="(tipexp='CN  ' or tipexp='CS  ' or tipexp='CSS ' or tipexp='CH  ')";
                                consultaDepartamentos=consulta;
				consultaAcuerdos="";
				cTipoExp.addItem("CN  - Obra Mayor");
				cTipoExp.addItem("CS  - Obra Menor");
				cTipoExp.addItem("CSS - Obra Menor Simple");
				cTipoExp.addItem("CH  - Fichas de Obras");
			break;
            //Licencias Actividades
			case 2:
				consulta="(tipexp='CO  ' or tipexp='COX ')";
                                consultaDepartamentos=consulta;
				consultaAcuerdos="";
				cTipoExp.addItem("CO  - Licencia Actividad");
				cTipoExp.addItem("COX - Actividad sin exp.");
			break;
			//Disciplina Urbanistica
			case 3:
				consulta="(tipexp='DA  ' or tipexp='DAO ' or tipexp='DAS ' or tipexp='DI  ' or tipexp='DIS ' or tipexp='DO  ' or tipexp='DP  ' or tipexp='DPES' or tipexp='DPV ' or tipexp='DR  ' or tipexp='DRES' or tipexp='DS  ' or tipexp='DV  ' or tipexp='DX  ' or tipexp='ITE ')";
				consultaDepartamentos=consulta;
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
			//Planeamiento
			case 4:
				consulta="(tipexp='PA  ' or tipexp='PB  ' or tipexp='PBX ' or tipexp='PC  ' or tipexp='PD  ' or tipexp='PE  ' or tipexp='PF  ' or tipexp='PG  ' or tipexp='PH  ' or tipexp='PI  ' or tipexp='PJ  ' or tipexp='PK  ' or tipexp='PL  ' or tipexp='PLX ' or tipexp='PM  ' or tipexp='PN  ' or tipexp='PY  ')";
				consultaDepartamentos=consulta;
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
			//Gestión
			case 5:
				consulta="(tipexp='GCAL' or tipexp='GCB ' or tipexp='GCC ' or tipexp='GCCE' or tipexp='GCH ' or tipexp='GCI ' or tipexp='GCK ' or tipexp='GCV ' or tipexp='GEC ' or tipexp='GEX ' or tipexp='GEXC' or tipexp='GEXV' or tipexp='GLX ')";
				consultaDepartamentos=consulta;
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
			
			default:
		}
		System.out.println(tablaActual);
		
		try {
			stmt = unaApl.connActual.createStatement();
			// Rebuilds the procedure list in the same way as elegirTipo, keeping item 0 and the
			// leading "" entry of lstAcuerdos.
			ResultSet rs = consultaDepartamentos.equals("")?null:stmt.executeQuery("select * from  gis_tipus_tramits where "+consultaDepartamentos);
			
			for(int cont=cTipoAcuerdo.getItemCount()-1;cont>0;cont--){
				cTipoAcuerdo.removeItemAt(cont);
			}
			lstAcuerdos.clear();
			lstAcuerdos.add("");
                        if(!consultaDepartamentos.equals("")){
                            while(rs.next()){
                                    String valor=rs.getString("tramit");
                                    cTipoAcuerdo.addItem(valor+" - "+rs.getString("descrip"));
                                    lstAcuerdos.add(valor);
                            }
                        }
			cTipoAcuerdo.setSelectedItem(0);
			System.out.println ("Query correcto");
		} catch (SQLException ex) {
			System.err.println( "Consulta SQL Incorrecta.\n"+ex.getErrorCode()+""+ex+""+ex.getSQLState() );
		} catch (Exception e){}

	}
	
	/**
	 * Opens a JDBCAdapter on a fixed connection URL and makes it the sorter's model, so the sorter
	 * must already exist when this runs.
	 */
	public void conectar(){
			dataBase=new JDBCAdapter("jdbc:postgresql://localhost:5432/Tutorial","org.postgresql.Driver","postgres","<PASSWORD>");
			sorter.setModel(dataBase);
        }
       
	/**
	 * Builds a SELECT from textoCampos, tablaActual and the combined filters, runs it through
	 * dataBase and shows an error dialog for any non-zero code.
	 */
	public void seleccionar(){
		int codigoDevuelto=0;
                filtro="";
                // With no free text, the condition is only the department and procedure filters;
                // with no department filter there is no where clause at all, and an empty field
                // list gives code 3 without a query.
                if(textoQuery.getText().equals("")){
                    filtro=consultaDepartamentos+consultaAcuerdos;
                    String condicion=consultaDepartamentos.equals("")?"":" where "+consultaDepartamentos+consultaAcuerdos;
                    System.out.println("select "+textoCampos.getText()+" from "+tablaActual+condicion);
                    if(textoCampos.getText().equals("*"))
                            codigoDevuelto = dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+condicion);
                    else if(!textoCampos.getText().equals(""))
                                codigoDevuelto = dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+condicion);
                            else codigoDevuelto=3;		
                }else if(textoCampos.getText().equals("*")){
                                if(consultaDepartamentos.equals("")){
                                        System.out.println("select "+textoCampos.getText()+" from "+tablaActual+" where "+textoQuery.getText());
                                        codigoDevuelto = dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+textoQuery.getText());
                                        filtro=textoQuery.getText();
					
                                        }else{
						System.out.println("select "+textoCampos.getText()+" from "+tablaActual+" where "+consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText());
						codigoDevuelto = dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText());
						filtro=consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText();
					}
				}else	if(!textoCampos.getText().equals("")){
						if(consultaDepartamentos.equals("")){
							codigoDevuelto = dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+textoQuery.getText());
                                                        filtro=textoQuery.getText();
						}else{
							codigoDevuelto = dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText());
                                                        filtro=consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText();
						}
					}else codigoDevuelto=4;
		System.out.println(textoCampos.getText());
		// Codes 1 and 2 come from dataBase.executeQuery; codes 3 and 4 are set above for an empty
		// field list and show the same message.
		switch (codigoDevuelto){
			
			case 1 :
                                dialogoError dialogBus2 = new dialogoError(unaApl,"No existe conexión con Base de Datos");
                                Dimension d2 = Toolkit.getDefaultToolkit().getScreenSize();
                                Dimension d4 = dialogBus2.getSize();
                                // Centers the dialog: on a 1920x1080 screen a 400x200 dialog is
                                // moved to (760, 440).
                                dialogBus2.move((d2.width-d4.width)/2,(d2.height-d4.height)/2);
                                dialogBus2.setVisible(true);
			break;		
			case 2 :
                                dialogoError dialogBus = new dialogoError(unaApl,"La consulta realizada es incorrecta");
                                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                                Dimension d3 = dialogBus.getSize();
                                dialogBus.move((d.width-d3.width)/2,(d.height-d3.height)/2);
                                dialogBus.setVisible(true);
			break;			
			case 3 :
                                dialogoError dialogBus3 = new dialogoError(unaApl,"No se ha especificado ningún campo");
                                Dimension d5 = Toolkit.getDefaultToolkit().getScreenSize();
                                Dimension d6 = dialogBus3.getSize();
                                dialogBus3.move((d5.width-d6.width)/2,(d5.height-d6.height)/2);
                                dialogBus3.setVisible(true);
			break;
			case 4 :
                                dialogoError dialogBus4 = new dialogoError(unaApl,"No se ha especificado ningún campo");
                                Dimension d7 = Toolkit.getDefaultToolkit().getScreenSize();
                                Dimension d8 = dialogBus4.getSize();
                                dialogBus4.move((d7.width-d8.width)/2,(d7.height-d8.height)/2);
                                dialogBus4.setVisible(true);
			break;
		}
                // The count is read from the table after the query, so it also updates when no
                // query ran.
                lbContador.setText(table.getRowCount()+" seleccionados");
		System.out.println(table.getRowCount()+" seleccionados");
	}	
	
	/**
	 * Builds a fresh sorter, connection and sortable JTable in a scroll pane, replacing the sorter
	 * and table fields.
	 */
	public JScrollPane crearTabla(){
		sorter=new TableSorter();
		conectar();
		table=new JTable(sorter);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		sorter.addMouseListenerToHeaderInTable(table);
		JScrollPane scrollPane=new JScrollPane(table);

		lbContador.setText(sorter.getRowCount()+" seleccionados");
		System.out.println(sorter.getRowCount()+" seleccionados");
		
		return scrollPane;
	}
	
	/**
	 * Returns the current check-selection paths with one extra path for nodo added at the end, so
	 * three checked paths give an array of four; the tree itself is not changed.
	 */
	public TreePath[] actualizarNodosCheck(DefaultMutableTreeNode nodo,CheckBoxTree tree){
		TreePath[] listaNodos=tree.getCheckBoxTreeSelectionModel().getSelectionPaths();
		TreePath[] nuevalista=new TreePath[listaNodos.length+1];
		for(int cont=0;cont<listaNodos.length;cont++){
			nuevalista[cont]=listaNodos[cont];
		}
		// new TreePath(nodo) is a path of one element holding nodo alone, not a path from the
		// root.
		nuevalista[nuevalista.length-1]=new TreePath(nodo);
		
		return nuevalista;
		
	}
	
	/**
	 * Builds the same array as actualizarNodosCheck: the current check-selection paths plus a
	 * one-element path for nodo at the end.
	 */
	public TreePath[] actualizarNodosSelect(DefaultMutableTreeNode nodo,CheckBoxTree tree){
		TreePath[] listaNodos=tree.getCheckBoxTreeSelectionModel().getSelectionPaths();
		TreePath[] nuevalista=new TreePath[listaNodos.length+1];
		for(int cont=0;cont<listaNodos.length;cont++)
			nuevalista[cont]=listaNodos[cont];
		
		nuevalista[nuevalista.length-1]=new TreePath(nodo);
		
		return nuevalista;
		
	}

    /**
     * Adds the last query condition as a new map layer and reloads every checked layer inside the
     * visible map extent.
     */
    public void generarCapa(){
        // Visible extent: x runs from ejexMenor over width times distanciaPixel, and y runs down
        // from ejeyMayor; ejexMenor 1000, a width of 800 px and 0.5 per pixel give ejex2 = 1400.
        Rectangle rect=unaApl.ventanaG.canvas.getBounds();
        double ejex1=unaApl.ventanaG.canvas.ejexMenor;
        double ejex2=unaApl.ventanaG.canvas.ejexMenor+(rect.width*unaApl.ventanaG.canvas.distanciaPixel);
        double ejey1=unaApl.ventanaG.canvas.ejeyMayor;
        double ejey2=unaApl.ventanaG.canvas.ejeyMayor-(rect.height*unaApl.ventanaG.canvas.distanciaPixel);
                            
        // The layer is stored at index ultimoNodo with filtro as its name and filter and
        // colorFiltro as its fill, and its tree node is put in the same slot and attached under
        // node 53.
        unaApl.lstCapas.add(new CapasProyecto(0,filtro,"gis_tramits_geom",filtro,new Color(1,0,0),colorFiltro,new TipoGradiente(),0,0,unaApl.arbolSIG.ultimoNodo));
        unaApl.arbolSIG.nodes[unaApl.arbolSIG.ultimoNodo]=unaApl.arbolSIG.new NodoCapa(filtro);
                             
        unaApl.arbolSIG.nodes[53].add(unaApl.arbolSIG.nodes[unaApl.arbolSIG.ultimoNodo]);
        try {
            unaApl.ventanaG.setSelected(true);

        } catch (java.beans.PropertyVetoException f) {}
        PostgisLoader loadPost=new PostgisLoader(unaApl.connActual);
        // The new node must already sit at nodes[ultimoNodo] here, because the check test looks up
        // nodes[capaP.numCapa] for every layer, the new one included.
        for(int cont=0;cont<unaApl.lstCapas.size();cont++){
            CapasProyecto capaP=(CapasProyecto)unaApl.lstCapas.get(cont);
            if(unaApl.esNodoCheck(unaApl.arbolSIG.nodes[capaP.numCapa],unaApl.arbolSIG._tree)){    
                loadPost.setPropiedades(capaP.numCapa,capaP.nombreCapa,capaP.tabla,capaP.filtro,capaP.color,capaP.colorRelleno,capaP.gradiente,capaP.grosor,capaP.estilo);
                // Extent values are truncated to int before the query, so 1400.9 is sent as 1400.
                loadPost.pruebaConsultaGIS(unaApl.connActual,capaP.tabla,(int)ejex1,(int)ejey1,(int)ejex2,(int)ejey2);
            }
        }
        loadPost.ajustarRango=true;
        unaApl.ventanaG.canvas.abrirLoaderPostgis(loadPost);
        // Advanced only after the loop, so the next layer gets a fresh slot in lstCapas numbering
        // and in nodes.
        unaApl.arbolSIG.ultimoNodo++;
        unaApl.arbolSIG._tree.treeDidChange();
        unaApl.arbolSIG._tree.updateUI();
    }
    
        /**
         * Stores the selected row and starts fichaThread so that run() opens its record card; with
         * no selection (-1) it shows a message instead.
         */
        public void ficha(){
            fila=table.getSelectedRow();
            if(fila==-1){
                    dialogoError dialogBus = new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
                    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension d2 = dialogBus.getSize();
                    dialogBus.move((d.width-d2.width)/2,(d.height-d2.height)/2);
                    dialogBus.setVisible(true);
                    return;	
            }
            columna=table.getSelectedColumn();
            fichaThread = new Thread(this);
            fichaThread.start();
        }
    
	/**
	 * Finds the geometry of the selected record through its first two columns (expedient type and
	 * code), stores its envelope query in cpg and starts rangoThread to redraw the map there.
	 */
	public void localizar(){
		String consulta,nombreCampoGeometria="the_geom";
		String texto="",texto1;
                int fila=table.getSelectedRow();
                System.out.println("fila:  "+fila);
		if(fila==-1){
			dialogoError dialogBus = new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension d2 = dialogBus.getSize();
			dialogBus.move((d.width-d2.width)/2,(d.height-d2.height)/2);
			dialogBus.setVisible(true);
			return;	
		}
		filaActual=fila;
		int columna=table.getSelectedColumn();
		System.out.println(fila+","+columna+","+table.getValueAt(fila,columna));
		String comboV=textoVista.getText();
                // Parsed before the try block, so a non-numeric view text throws
                // NumberFormatException out of this method before any query runs.
                int vista=Integer.parseInt(comboV);
		System.out.println("pasa1");
		
		try {
			
			Statement stmt=unaApl.connActual.createStatement();
			System.out.println("pasa2:"+tablaActual);
			System.out.println("select Envelope(the_geom) from exp_parcelas_npostal where tipo_exp="+literalSQL(table.getValueAt(filaActual,0))+" and codigo_exp="+literalSQL(table.getValueAt(filaActual,1)));
			consulta="select Envelope("+nombreCampoGeometria+") from exp_parcelas_npostal where tipo_exp="+literalSQL(table.getValueAt(filaActual,0))+" and codigo_exp="+literalSQL(table.getValueAt(filaActual,1));
			// Run to check that the record has a geometry: if no row comes back, getObject throws
			// SQLException, the error dialog is shown and rangoThread is never started.
			ResultSet rs = stmt.executeQuery("select the_geom from exp_parcelas_npostal where tipo_exp="+literalSQL(table.getValueAt(filaActual,0))+" and codigo_exp="+literalSQL(table.getValueAt(filaActual,1)));
                        rs.next();
                        rs.getObject(nombreCampoGeometria);
                        // cpg is replaced only after that check succeeds, and run() reads it on
                        // rangoThread.
                        cpg=new ConsultaPostgis(unaApl.connActual,consulta);

			System.out.println("lee caja circunscr:"+geometriaTexto);
		} catch (SQLException ex) {
                        dialogoError dialogBus = new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
                        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                        Dimension d2 = dialogBus.getSize();
                        dialogBus.move((d.width-d2.width)/2,(d.height-d2.height)/2);
                        dialogBus.setVisible(true);
			System.err.println( "Consulta SQL Incorrecta.\n"+ex.getErrorCode()+""+ex+""+ex.getSQLState() );
			return;
		} catch (Exception e){
			return;
		}
                
                rangoThread = new Thread(this);
                rangoThread.start();
	}
	
	/**
	 * Wraps a value in single quotes and doubles any quote inside it, so it's becomes 'it''s';
	 * String.valueOf turns a null value into the text null, giving 'null'.
	 */
	private static String literalSQL(Object valor){
		return "'"+String.valueOf(valor).replace("'","''")+"'";
	}
	
	/**
	 * Returns the shared zero size, so the panel is always sized by its container.
	 */
	public Dimension preferredLayoutSize(Container parent){
	 	return origen;
        	
	}
	
	public Dimension minimumLayoutSize(Container parent){
		return origen;
	}
	
	/**
	 * Left empty because layoutContainer positions the known fields directly instead of tracking
	 * added components.
	 */
	public void addLayoutComponent(String name,Component c){
		
	}
	
	public void removeLayoutComponent(Component c){
		
	}
	
        //COLOCA LOS ELEMENTOS DEL PANEL
	public void layoutContainer(Container c){
		// Top rows use fixed pixel positions, while the button column and the table follow the
		// container size; with a width of 800 the buttons sit at x = 740 from y = 184 down, 55
		// pixels apart.
		Rectangle r=c.getBounds();
		int salto=150;
		int margen=4;
		miPanel.setBackground(new Color(220,220,255));
		tablas.setBounds(margen,margen,250,25);
		cTipoExp.setBounds(margen+264,margen,200,25);
		cTipoAcuerdo.setBounds(margen,35,465,25);
		cCampos.setBounds(margen,65,150,25);
		textoCampos.setBounds(margen+166,65,300,25);

		infoButton.setBounds(r.width-(2*margen)-52,margen+salto+30,54,50);
		fichaButton.setBounds(r.width-(2*margen)-52,margen+salto+85,54,50);
		seleccionButton.setBounds(r.width-(2*margen)-52,margen+salto+140,54,50);
		capaButton.setBounds(r.width-(2*margen)-52,margen+salto+195,54,50);
		scrollQuery.setBounds(margen,95,r.width-(2*margen)-3,55);
		lbContador.setBounds(15,150,200,25);
		// The table fills the area below the counter, 68 pixels narrower than the panel to leave
		// room for the buttons, and 188 pixels shorter than the panel.
		tablaNavegador.setBounds(margen,margen+salto+30,r.width-(2*margen)-60,r.height-(2*margen)-salto-30);
		
	}
    	public void internalFrameOpened(InternalFrameEvent e){
        	
    	}    
    	/**
    	 * Also called through the adapter registered in the constructor, so dispose runs twice on
    	 * closing.
    	 */
    	public void internalFrameClosing(InternalFrameEvent e){
		System.out.println("Frame Closing");
		dispose();
        	
	}    
    	public void internalFrameIconified(InternalFrameEvent e){
        	
    	}    
    	public void internalFrameDeiconified(InternalFrameEvent e){
        	
    	}    
    	/**
    	 * Releases the query model; an exception from finalize ends the method early and skips the
    	 * System.gc request.
    	 */
    	public void internalFrameClosed(InternalFrameEvent e){
        	System.out.println("Frame closed");
		try{
			dataBase.finalize();
		} catch (SQLException ex) {
			System.err.println( "Consulta SQL Incorrecta.\n"+ex.getErrorCode()+""+ex+""+ex.getSQLState() );
			return;
		} catch (Throwable e2){
			return;
		}
		System.gc();
		
	}    
    	public void internalFrameActivated(InternalFrameEvent e){

    	}    
    	public void internalFrameDeactivated(InternalFrameEvent e){
    	}	
    	/**
    	 * Scroll pane that also creates the shared sorter, connection and JTable, assigning them
    	 * to the outer fields when it is constructed.
    	 */
    	class MiTablaNavegador extends JScrollPane implements MouseMotionListener{
        
    		JViewport vp;
		public MiTablaNavegador(){
			sorter=new TableSorter();
                        conectar();
			table=new JTable(sorter);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			sorter.addMouseListenerToHeaderInTable(table);
			
			vp=new JViewport();
			
			// While the vertical scroll bar is dragged, the table is set again as the view of vp
			// and vp is refreshed.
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
		public void mouseDragged(MouseEvent e1)
    		{
        		System.out.println("dragged");
    		}
		public void mouseMoved(MouseEvent e2)
    		{
        		System.out.println("dragged");
    		}
        	public void update(Graphics g){
        		System.out.println("update");
			
    		}
    		public void paint(Graphics g){
			super.paint(g);

    		}
		/**
		 * Same count that seleccionar shows in lbContador.
		 */
		public int getContador(){
			return table.getRowCount();	
		}
	}      
    	/**
    	 * Draws the result table on a single page: a column header row, then one boxed cell per
    	 * value, in 9-point Arial.
    	 */
    	public int print(Graphics g,PageFormat pf,int pi) throws PrinterException{

		 
        //INICIA OPERACIONES DE IMPRESION
	if (pi >=1) {

            // Only page index 0 exists, so every table row has to fit on that one page.
            return Printable.NO_SUCH_PAGE;
        }


		Graphics2D g2d = (Graphics2D)g;
		Dimension d = this.getSize();
		double escalaX = pf.getImageableWidth() /d.width;
        	double escalaY = pf.getImageableHeight() / d.height;
        	// Scales down only: a 1000x800 frame on the 570x765 area gives min(0.57, 0.956) =
        	// 0.57, while a frame smaller than the page is drawn at full size.
        	double escala = Math.min(escalaX,escalaY);
        	if(escala<1)
			g2d.scale(escala,escala);
		
		int filas=table.getRowCount();
		int columnas=table.getColumnCount();
		g2d.setFont(new Font("Arial",Font.BOLD,10));
		
		g2d.setFont(new Font("Arial",Font.BOLD,11));
		// Header cells take their x position and size from the table's first row and are offset 37
		// to 40 points right of the table's own positions.
		for(int cont=0;cont<columnas;cont++){
	        	Rectangle r=table.getCellRect(0,cont,false);
	        	g2d.drawString(table.getColumnName(cont),r.x+40,75);
	        	g2d.drawRect(r.x+37,r.y+65,r.width,r.height);

		}

		g2d.setFont(new Font("Arial",Font.PLAIN,9));
		int c=0;
		// c is the row slot on the page; it goes back to 0 after slot 48, so row 49 is drawn again
		// in the first slot.
		for(int f=0;f<filas;f++){
			for(int j=0;j<columnas;j++){
				
		        	FontRenderContext fontRen = g2d.getFontRenderContext();
               			Font drawFont = new Font("Arial",Font.PLAIN,9);
				drawFont = drawFont.deriveFont( new AffineTransform());
                		// TextLayout refuses an empty string, so an empty or null cell is measured as a space.
                		String txt = table.getValueAt(f,j)==null ? "" : table.getValueAt(f,j).toString();
                		TextLayout tl = new TextLayout(txt.isEmpty() ? " " : txt,drawFont,fontRen);
				int sw=(int)tl.getBounds().getWidth();
				int sh=(int)tl.getBounds().getHeight();
				
		        	Rectangle r=table.getCellRect(0,j,false);
                                // The clip is narrowed to one cell so long text is cut at the cell
                                // edge, then widened again to the whole page before the cell box
                                // is drawn.
                                g2d.clipRect(r.x+37,85+(c*r.height),r.width,r.height);
				g2d.drawString(txt,r.x+40+(r.x-sw),95+(c*r.height));
                                g2d.setClip(0,0,630,830);
				g2d.drawRect(r.x+37,85+(c*r.height),r.width,r.height);
				System.out.println(f+", "+c);
				
			}
			if (++c>48) c=0;
			
		}
		

		g2d.dispose();
		g.dispose();

        	return Printable.PAGE_EXISTS;

    	}
	/**
	 * Disables the view number field when the "Nueva Vista" option is chosen and enables it for
	 * any other action command.
	 */
	class RadioListenerVista implements ActionListener{
	
		public void actionPerformed(ActionEvent e) {
			System.out.println(e.getActionCommand());
			
			if(e.getActionCommand().equals(strVistaNueva)){
				
				textoVista.setEnabled(false);
			}else{
				
				textoVista.setEnabled(true);
			}
			
		}
	}
	/**
	 * Button that paints a color swatch over its normal look, inset by 5 pixels; a 24x24 button
	 * shows a 13x13 swatch with a black border.
	 */
	class BotonColor extends JButton{
            Color elColor;

            BotonColor(Color color){
                    elColor=color;
            }

            BotonColor(Color color,int w,int h){
                    setSize(w,h);
                    elColor=color;
            }

            /**
             * Repaints at once so that the swatch shows the new color.
             */
            public void setColor(Color color){
                    elColor=color;
                    repaint();
            }

            public void paint(Graphics g){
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
