/*
 * Internal window that builds SELECT statements over an expedient table and shows the rows in a
 * sortable table. The WHERE clause comes from the department and type combos, from free text, or
 * from both. Combo handlers fill the shared strings consultaDepartamentos and consultaAcuerdos,
 * and seleccionar joins them with the typed text and keeps the result in filtro for generarCapa.
 * Selecting a row can zoom the map to the row's geometry envelope (localizar) or open its record
 * sheet (ficha). Both do their database and map work on a new thread, which run tells apart by
 * comparing thread fields. The class is also the layout manager of its own panel and a single-page
 * Printable of the table.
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
import java.awt.geom.Rectangle2D;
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

/**
 * Acts as its own LayoutManager, Printable, Runnable and InternalFrameListener. The panel, printer
 * job, worker threads and frame events all call back into this object and share its fields.
 */
class ConsultasSQLExpedientes2 extends JInternalFrame implements LayoutManager, Printable, Runnable, InternalFrameListener
{
	/**
	 * Zero size returned as both preferred and minimum layout size, so the panel asks for no space
	 * of its own.
	 */
	Dimension origen=new Dimension(0,0);
	
	/**
	 * Table that both the result query and crearCampos read from; elegirTabla resets it to this
	 * same name.
	 */
	String tablaActual="gis_expedients_classes_titulars";
	
	
	/**
	 * No margin, used by the icon buttons in the toolbar.
	 */
	public static final Insets insets0 = new Insets(0, 0, 0, 0);
	/**
	 * Margin with 24 pixels at bottom and right, given to the toolbar color button.
	 */
	public static final Insets insets1 = new Insets(0, 0, 24, 24);
	
	
	JInternalFrame miFrame;
	InternalFrameUI UI;
	JPanel miPanel;
	JButton infoButton, seleccionButton, fichaButton, capaButton;
	JTextArea textoQuery;
	JTextField textoVista;
	JTextField textoCampos;
	static String strVistaNumero = "Num Vista";
	static String strVistaNueva = "Nueva Vista";
	JRadioButton vistaNumero;
    JRadioButton vistaNueva;
    ButtonGroup grupoVista;
    JScrollPane scrollQuery;
    JScrollPane tablaNavegador;
    /**
     * Model wrapper the table is built on; conectar sets the database adapter as its model, so it
     * must exist before conectar runs.
     */
    TableSorter sorter;
    JDBCAdapter dataBase, dataBase2;
    JTable table;
    JComboBox tablas, cCampos, cTipoExp, cTipoAcuerdo;
    
    aplicacion unaApl;
    Thread rangoThread;
    
    
    /**
     * Row selected when localizar last ran; it is read again inside the same call to fetch the
     * type and code cells.
     */
    int filaActual;
    int vistaActual=0;
    	int coordx1,coordy1,coordx2,coordy2;
    	
    	Thread motor;
    	
    	Thread imprimirThread,fichaThread;
    	boolean cargado;
    	int progreso;
    
    	JViewport scrollView;
    	
    	TableModel dataModel;
    	/**
    	 * Row and column captured by ficha before it starts fichaThread, so run reads the row that
    	 * was selected at click time.
    	 */
    	int fila, columna;
    
    
    JLabel lbContador=new JLabel("0 seleccionados");;
	
    String geometriaTexto;
    
    /**
     * Bounding box found by localizar; run reads its corners on rangoThread, so localizar must set
     * it before starting that thread.
     */
    ConsultaPostgis cpg;
    
    /**
     * Condition on tipexp for the chosen department and type, such as "(tipexp='CN  ')"; empty
     * means no department filter.
     */
    String consultaDepartamentos="";
    /**
     * Extra " and codigo_acuerdo='...'" clause built by elegirAcuerdos; empty when the first,
     * unfiltered agreement entry is chosen.
     */
    String consultaAcuerdos="";
    /**
     * Agreement codes kept at the same indexes as the cTipoAcuerdo entries; index 0 holds "" for
     * the unfiltered first entry.
     */
    ArrayList lstAcuerdos=new ArrayList();
    
    /**
     * WHERE text of the last query run by seleccionar; generarCapa uses it both as layer name and
     * as layer filter.
     */
    String filtro="";
    
    BotonColor bColorFiltro, bColorFiltroB;
    /**
     * Fill color for generated layers, shared by both color buttons so that they show the same
     * swatch.
     */
    Color colorFiltro=Color.white;
    
    JToolBar toolBar;
	
    
    /**
    *  Constructor del objeto ConsultasSQLExpedientes2.
    */
	public ConsultasSQLExpedientes2(aplicacion unaApl_)
	{
		
		// The application object must be set first, because the toolbar and the buttons load their
		// icons through it.
		unaApl=unaApl_;
		
		miPanel=new JPanel();
		
		//Crear menu
		JMenuBar barMenu=new JMenuBar();
        // The Imprimir item has a listener that does nothing, so printing is not reached from this
        // menu.
        JMenu archivoMenu=new JMenu("Archivo");
        JMenuItem impr=new JMenuItem("Imprimir");
        impr.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
				}
			}
		);
        barMenu.add(archivoMenu);
        archivoMenu.add(impr);
        setJMenuBar(barMenu);
        //----------------------
		
		
		
		
		textoVista=new JTextField("1");
		textoCampos=new JTextField("");
		
		// Adds the toolbar to the NORTH of the content pane, before the panel is added to the same
		// pane later.
		crearBarraBotones();
		
		infoButton=new JButton(unaApl.loadImageIcon("images/vista48.png","vista"));
		infoButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					localizar();
				}
			}
		);
		infoButton.setToolTipText("Zoom a la vista");
		
		fichaButton=new JButton(unaApl.loadImageIcon("images/ficha48.png","ficha"));
		// Listener class for the record-sheet button; the toolbar copy of this button calls ficha
		// directly instead.
		fichaButton.addActionListener(new ConsultasSQLExpedientes2FichaListener(this));
		fichaButton.setToolTipText("Mostra Ficha");
		
		seleccionButton=new JButton(unaApl.loadImageIcon("images/select48.png","select"));
		seleccionButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					
					seleccionar();
				}
			}
		);
		seleccionButton.setToolTipText("Ejecutar Consulta");
		
		capaButton=new JButton(unaApl.loadImageIcon("images/capasProy48.png","capa"));
		capaButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					generarCapa();
				}
			}
		);
		capaButton.setToolTipText("Generar Capa");
		
		// Index order of these entries is the case number that elegirTabla and elegirTipo switch
		// on: 0 all, 1 works, 2 activities, 3 discipline, 4 planning, 5 management.
		tablas=new JComboBox();
		tablas.addItem("Todos los departamentos");
		tablas.addItem("Licencias de Obras"); 
		tablas.addItem("Licencias de Actividades");
		tablas.addItem("Disciplina Urbanística");
		tablas.addItem("Planeamiento");
		tablas.addItem("Gestión");
		
		
		
		// Changing department rebuilds the type list and the column list. "*" is written after
		// crearCampos, because crearCampos clears the field.
		tablas.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					elegirTabla();
					crearCampos();
					textoCampos.setText("*");
				}
			}
		);
		
		
		// Index 0 of this combo always means every type of the department. The other indexes match
		// the case numbers in elegirTipo.
		cTipoExp=new JComboBox();
		cTipoExp.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("encadenar campos");
					
					elegirTipo();
				}
			}
		);
		
		
		// Runs before cCampos, the text area and the table exist, so these two calls must not
		// touch them. Both pick index 0 of the freshly filled combos.
		elegirTabla();
		elegirTipo();
		
		textoQuery=new JTextArea("",25,25);
		
		scrollQuery=new JScrollPane(textoQuery);
		// Building the navigator also creates sorter and table and connects the database through
		// conectar, so seleccionar, localizar and ficha only work after this line.
		tablaNavegador=new MiTablaNavegador();
		
		cCampos=new JComboBox();
		
		// A picked column name is added to the end of textoCampos with no separator inserted.
		// Picking "codexp" after "*" gives "*codexp".
		cCampos.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					textoCampos.setText(textoCampos.getText()+cCampos.getSelectedItem());
					System.out.println("encadenar campos");
				}
			}
		);
		
		
		// Needs cCampos, created just above. It fills the column names of tablaActual and then
		// clears the field, which is then set back to "*".
		crearCampos();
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
			
		// Positions come only from layoutContainer below; the order in which components were added
		// does not matter.
		miPanel.setLayout(this);
		
		//Añadir interfaz de escucha
		addInternalFrameListener
		(
			new InternalFrameAdapter()
			{
				// A second closing handler is added below through this object. Both call dispose
				// when the frame closes.
				public void internalFrameClosing(InternalFrameEvent e)
				{
					//Cerrar Ventana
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
		
		getContentPane().add(miPanel);
		
		// Registers this object for all frame events, so internalFrameClosed releases the database
		// adapter.
		addInternalFrameListener(this);
		show();
	}
	
	/**
	 * One body serves three jobs. It compares the current thread with imprimirThread, fichaThread
	 * and rangoThread, and runs the block that belongs to the thread that was started.
	 */
	public void run()
	{
		
		if(imprimirThread==Thread.currentThread())
		{
			imprimir();
			System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
			
		}
		
		// Record-sheet job started by ficha. It reads the row stored in fila, so a new selection
		// made later does not change which record opens.
		if(fichaThread==Thread.currentThread())
		{
			System.out.println("recibiendo.....");
			
		
        	PreparedStatement instruccionSQL=null;
			ResultSet result=null;
			
			try
        	{
        		// Uses LIKE with a trailing % on both values, so a type "CN" also matches padded
        		// values such as "CN  ". If several rows match, the first one the driver returns
        		// is used.
        		instruccionSQL=unaApl.connActual.prepareStatement("select gid from gis_expedients_classes_titulars where tipexp like ? and codexp like ?");
				
				String tExp=(String)table.getValueAt(fila, 0);
				String cExp=(String)table.getValueAt(fila, 1);
				
				System.out.println("select gid from gis_expedients_classes_titulars where tipexp like '"+tExp+"%' and codexp like '"+cExp+"%'");
				
				instruccionSQL.setString(1,tExp+"%");
				instruccionSQL.setString(2,cExp+"%");
				result=instruccionSQL.executeQuery();
				
				// The return value of next() is not checked. With no matching row, getInt throws
				// an SQLException and the catch below ends the job without opening a record.
				result.next();
				int gid=result.getInt("gid");
				
				
				// Passes the gid of the first matching row and the current table to the map
				// canvas, which opens the record sheet.
				unaApl.ventanaG.canvas.elegirFicha(tablaActual,gid);
					
				        		
        		System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
				System.out.println("completado");
				
						
				System.out.println("Query correcto");
        		
        	} catch(SQLException e)
		{
			System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());
				
			return;
		} catch(Exception e) { return; }
			
		}
		
		
		// Zoom job started by localizar once cpg holds a box whose x1 is not zero.
		if(rangoThread==Thread.currentThread())
		{
    		//Situar la ventana en primer plano
    		try{unaApl.ventanaG.setSelected(true);}
    		catch(PropertyVetoException ex){}
    		
			// One loader collects every checked layer of the project and is then handed to the
			// canvas all at once.
			PostgisLoader plg=new PostgisLoader(unaApl.connActual);
        	//Leer capas
        	for(int i=0;i<unaApl.lstCapas.size();i++)
			{
				CapasProyecto auxCP=(CapasProyecto)unaApl.lstCapas.get(i);
				// Only layers whose tree node is checked are queried; layers left unchecked are
				// skipped.
				if(unaApl.esNodoCheck(unaApl.arbolSIG.nodes[auxCP.numCapa],unaApl.arbolSIG._tree))
				{
					plg.setPropiedades(auxCP.numCapa,auxCP.nombreCapa,auxCP.tabla,auxCP.filtro, auxCP.color, auxCP.colorRelleno,auxCP.gradiente,auxCP.grosor,auxCP.estilo);
					// The box corners are multiplied by 100 and truncated to int. For example
					// x1=1234.567 becomes 123456.
					plg.pruebaConsultaGIS(unaApl.connActual,auxCP.tabla, (int)(cpg.x1*100),(int)(cpg.y1*100), (int)(cpg.x2*100), (int)(cpg.y2*100));
					
				}
			}
			// Asks the loader to fit the view to the queried range before the canvas opens it.
			plg.ajustarRango=true;
			unaApl.ventanaG.canvas.abrirLoaderPostgis(plg);
			
			unaApl.ventanaG.redibujarPostgres();
			System.out.println("ventana.....................................");
			
			
		}
		
	}
	
	
	
	
	
	/**
	 * Sets up a portrait job on a page whose printable area is 570 by 765 points from the top-left
	 * corner. It prints only if the user confirms the print dialog; print errors are only logged.
	 */
	public void imprimir()
	{
		System.out.println("Imprime");
		PrinterJob miJob=PrinterJob.getPrinterJob();
		Paper folio=new Paper();
		
		folio.setImageableArea(0.0,0.0,570.0,765.0);
		
		PageFormat formato=new PageFormat();
		formato.setPaper(folio);
		formato.setOrientation(PageFormat.PORTRAIT);
		
		miJob.setPrintable(this,formato);   
		if(miJob.printDialog())
		{
			try
			{
				miJob.print();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		} 
	}

	/**
	 * Toolbar versions of the actions. Run query, generate map, zoom and record sheet call the
	 * same methods as the large panel buttons.
	 */
	public void crearBarraBotones()
	{
		toolBar=new JToolBar();
		JButton button;
		
		button=(JButton)toolBar.add(new JButton(unaApl.loadImageIcon("images/database24.png","Consultas SQL")));
		button.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					seleccionar();
				}
			}
		);
		button.setToolTipText("Ejecutar selección");
		button.setMargin(insets0);
		button.getAccessibleContext().setAccessibleName("consultas");
		
		toolBar.addSeparator(new Dimension(3,3));
		
		button=(JButton)toolBar.add(new JButton(unaApl.loadImageIcon("images/capasProy24.png","Generar Mapa")));
		button.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					generarCapa();
				}
			}
		);
		button.setToolTipText("Generar Mapa");
		button.setMargin(insets0);
		button.getAccessibleContext().setAccessibleName("Generar");
		
		toolBar.addSeparator(new Dimension(3,3));
		
		// The color button is kept in a field, so the chosen color can also be painted on
		// bColorFiltro when that button exists.
		bColorFiltroB=(BotonColor)toolBar.add(new BotonColor(colorFiltro,24,24));
		bColorFiltroB.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Cancelling the chooser returns null, so the previous color is kept and
					// painted again.
					Color elegido=JColorChooser.showDialog(unaApl,"Dialogo Color",colorFiltro);
					if(elegido!=null) colorFiltro=elegido;
					
					bColorFiltroB.setColor(colorFiltro);
					if(bColorFiltro!=null) bColorFiltro.setColor(colorFiltro);
				}
			}
		);
		bColorFiltroB.setToolTipText("Color Filtro");
		bColorFiltroB.setMargin(insets1);
		bColorFiltroB.getAccessibleContext().setAccessibleName("color");
		
		toolBar.addSeparator(new Dimension(3,3));
		
		button=(JButton)toolBar.add(new JButton(unaApl.loadImageIcon("images/zoomVista24.png","Zoom a la vista")));
		button.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					localizar();
				}
			}
		);
		button.setToolTipText("Zoom a la vista");
		button.setMargin(insets0);
		button.getAccessibleContext().setAccessibleName("zoomvista");
		
		toolBar.addSeparator(new Dimension(3,3));
		
		button=(JButton)toolBar.add(new JButton(unaApl.loadImageIcon("images/ficha24.png","ficha")));
		button.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					ficha();
				}
			}
		);
		button.setToolTipText("Mostrar ficha");
		button.setMargin(insets0);
		button.getAccessibleContext().setAccessibleName("zoomvista");
		
		toolBar.addSeparator(new Dimension(3,3));
		
		getContentPane().add(toolBar,BorderLayout.NORTH);
	}
	
	/**
	 * Fills cCampos with the column names of tablaActual, read from the metadata of a "where
	 * gid=1" query. On any exception it returns early and leaves the field as it was; otherwise
	 * the field is cleared at the end.
	 */
	public void crearCampos()
	{
		String dbName="jdbc:odbc:general";
		String usuario="usuario_ejemplo";   	   //Usuario y clave
		String password="PASSWORD_PLACEHOLDER";
		Statement instruccionSQL=null;
		ResultSet result=null;
		
		try{
			//Crear campos
				instruccionSQL=unaApl.connActual.createStatement();
				
				result=instruccionSQL.
					executeQuery("select * from "+tablaActual+" where gid=1");
				
				// The result of next() is ignored. Only the metadata is used, and the column names
				// come from the query itself.
				result.next();
			
				ResultSetMetaData tableInfo=result.getMetaData();
				
				int cols=tableInfo.getColumnCount();
				
				// Removes the entries from the last one down to index 0, so the remaining entries
				// keep their indexes during the loop.
				for(int j=cCampos.getItemCount()-1;j>=0;j--)
				{
					cCampos.removeItemAt(j);
				}
				
				// JDBC column indexes start at 1, so the loop runs from 1 to cols inclusive.
				for(int j=1;j<=cols;j++)
				{
					cCampos.addItem(tableInfo.getColumnName(j));
				}
				System.out.println("Query correcto");
				
				
		} catch(SQLException e)
		{
			System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());
				
			return;
		} catch(Exception e) { return; }
		
		textoCampos.setText("");
	}
	
	/**
	 * Turns the chosen agreement into consultaAcuerdos. It relies on lstAcuerdos having the same
	 * indexes as cTipoAcuerdo.
	 */
	public void elegirAcuerdos()
	{
		System.out.println("passssssssssssssssssssssssssssaaaaaaaaaaaaaaaaaaaaaaaaaa");
			System.out.println(cTipoAcuerdo.getSelectedIndex());
			System.out.println((String)lstAcuerdos.get(cTipoAcuerdo.getSelectedIndex()));
								
			consultaAcuerdos="";
			// Index 0 is the unfiltered entry (its list value is ""), so no clause is added for
			// it.
			if(cTipoAcuerdo.getSelectedIndex()!=0)
			{
				// The code is taken from lstAcuerdos, not from the combo label, which has " -
				// description" appended.
				consultaAcuerdos=" and codigo_acuerdo='"+literalSQL((String)lstAcuerdos.get(cTipoAcuerdo.getSelectedIndex()))+"'";
			}
			System.out.println(consultaAcuerdos);
			
	}
	
	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal: O'Neil becomes
	 * O''Neil. Null becomes "".
	 */
	private static String literalSQL(String valor)
	{
		return valor==null ? "" : valor.replace("'","''");
	}
	
	/**
	 * Builds consultaDepartamentos for the chosen department and type. It then reloads the
	 * agreement list from gis_tipus_tramits with that same condition. consultaAcuerdos is not
	 * reset here.
	 */
	public void elegirTipo()
	{
	
		Statement instruccionSQL=null;
		ResultSet result=null;
		
		String campoTabla="";
        
        // With department 0 (all) the default branch runs, and consultaDepartamentos keeps the
        // value set by elegirTabla, which is "".
        switch(tablas.getSelectedIndex())
        {
        	case 1:
        		
        		
        		switch(cTipoExp.getSelectedIndex())
        		{
        			case 0:
        				// The codes are padded with spaces to four characters ('CN  ', 'CSS '), so
        				// they compare equal only to values stored with the same padding.
        				consultaDepartamentos="(tipexp='CN  ' or tipexp='CS  ' or tipexp='CSS ' or tipexp='CH  ')";
			
        				break;
					case 1:
						consultaDepartamentos="(tipexp='CN  ')";
						break;
        			case 2:
        				consultaDepartamentos="(tipexp='CS  ')";
        				break;
        			case 3:
        				consultaDepartamentos="(tipexp='CSS ')";
        				break;
        			case 4:
        				consultaDepartamentos="(tipexp='CH  ')";
        				break;
        			default:
        				break;
        		}
        		break;
        	case 2:
        		
        		
        		switch(cTipoExp.getSelectedIndex())
        		{
        			
					case 0:
        				consultaDepartamentos="(tipexp='CO  ' or tipexp='COX ')";
						break;
        			case 1:
        				consultaDepartamentos="(tipexp='CO  ')";
        				break;
        			case 2:
        				consultaDepartamentos="(tipexp='COX ')";
        				break;
        			default:
        				break;
        		}
        		break;
        	case 3:
        		
        		switch(cTipoExp.getSelectedIndex())
        		{
        			case 0:
        				consultaDepartamentos="(tipexp='DA  ' or tipexp='DAO ' or tipexp='DAS ' or tipexp='DI  ' or tipexp='DIS ' or tipexp='DO  ' or tipexp='DP  ' or tipexp='DPES' or tipexp='DPV ' or tipexp='DR  ' or tipexp='DRES' or tipexp='DS  ' or tipexp='DV  ' or tipexp='DX  ' or tipexp='ITE ')";
						break;
					case 1:
        				consultaDepartamentos="(tipexp='DA  ')";
						break;
					case 2:
        				consultaDepartamentos="(tipexp='DAO ')";
						break;
					case 3:
        				consultaDepartamentos="(tipexp='DAS ')";
						break;
					case 4:
        				consultaDepartamentos="(tipexp='DI  ')";
						break;
					case 5:
        				consultaDepartamentos="(tipexp='DIS ')";
						break;
					case 6:
        				consultaDepartamentos="(tipexp='DO  ')";
						break;
					case 7:
        				consultaDepartamentos="(tipexp='DP  ')";
						break;
					case 8:
        				consultaDepartamentos="(tipexp='DPES')";
						break;
					case 9:
        				consultaDepartamentos="(tipexp='DPV ')";
						break;
					case 10:
        				consultaDepartamentos="(tipexp='DR  ')";
						break;
					case 11:
        				consultaDepartamentos="(tipexp='DRES')";
						break;
					case 12:
        				consultaDepartamentos="(tipexp='DS  ')";
						break;
					case 13:
        				consultaDepartamentos="(tipexp='DV  ')";
						break;
					case 14:
        				consultaDepartamentos="(tipexp='DX  ')";
						break;
					case 15:
        				consultaDepartamentos="(tipexp='ITE ')";
						break;
					
        			default:
        				break;
        		}
        		break;
        		
        	case 4:
        		
        		switch(cTipoExp.getSelectedIndex())
        		{
        			case 0:
        				consultaDepartamentos="(tipexp='PA  ' or tipexp='PB  ' or tipexp='PBX ' or tipexp='PC  ' or tipexp='PD  ' or tipexp='PE  ' or tipexp='PF  ' or tipexp='PG  ' or tipexp='PH  ' or tipexp='PI  ' or tipexp='PJ  ' or tipexp='PK  ' or tipexp='PL  ' or tipexp='PLX ' or tipexp='PM  ' or tipexp='PN  ' or tipexp='PY  ')";
						break;
					case 1:
        				consultaDepartamentos="(tipexp='PA  ')";
						break;
					case 2:
        				consultaDepartamentos="(tipexp='PB  ')";
						break;
					case 3:
        				consultaDepartamentos="(tipexp='PBX ')";
						break;
					case 4:
        				consultaDepartamentos="(tipexp='PC  ')";
						break;
					case 5:
        				consultaDepartamentos="(tipexp='PD  ')";
						break;
					case 6:
        				consultaDepartamentos="(tipexp='PE  ')";
						break;
					case 7:
        				consultaDepartamentos="(tipexp='PF  ')";
						break;
					case 8:
        				consultaDepartamentos="(tipexp='PG  ')";
						break;
					case 9:
        				consultaDepartamentos="(tipexp='PH  ')";
						break;
					case 10:
        				consultaDepartamentos="(tipexp='PI  ')";
						break;
					case 11:
        				consultaDepartamentos="(tipexp='PJ  ')";
						break;
					case 12:
        				consultaDepartamentos="(tipexp='PK  ')";
						break;
					case 13:
        				consultaDepartamentos="(tipexp='PL  ')";
						break;
					case 14:
        				consultaDepartamentos="(tipexp='PLX ')";
						break;
					case 15:
        				consultaDepartamentos="(tipexp='PM  ')";
						break;
					case 16:
        				consultaDepartamentos="(tipexp='PN  ')";
						break;
					case 17:
        				consultaDepartamentos="(tipexp='PY  ')";
						break;
					
        			default:
        				break;
        		}
        		break;
        		
        	case 5:
        		
        		switch(cTipoExp.getSelectedIndex())
        		{
        			case 0:
        				consultaDepartamentos="(tipexp='GCAL' or tipexp='GCB ' or tipexp='GCC ' or tipexp='GCCE' or tipexp='GCH ' or tipexp='GCI ' or tipexp='GCK ' or tipexp='GCV ' or tipexp='GEC ' or tipexp='GEX ' or tipexp='GEXC' or tipexp='GEXV' or tipexp='GLX ')";
						break;
					case 1:
        				consultaDepartamentos="(tipexp='GCAL')";
						break;
					case 2:
        				consultaDepartamentos="(tipexp='GCB ')";
						break;
					case 3:
        				consultaDepartamentos="(tipexp='GCC ')";
						break;
					case 4:
        				consultaDepartamentos="(tipexp='GCCE')";
						break;
					case 5:
        				consultaDepartamentos="(tipexp='GCH ')";
						break;
					case 6:
        				consultaDepartamentos="(tipexp='GCI ')";
						break;
					case 7:
        				consultaDepartamentos="(tipexp='GCK ')";
						break;
					case 8:
        				consultaDepartamentos="(tipexp='GCV ')";
						break;
					case 9:
        				consultaDepartamentos="(tipexp='GEC ')";
						break;
					case 10:
        				consultaDepartamentos="(tipexp='GEX ')";
						break;
					case 11:
        				consultaDepartamentos="(tipexp='GEXC')";
						break;
					case 12:
        				consultaDepartamentos="(tipexp='GEXV')";
						break;
					case 13:
        				consultaDepartamentos="(tipexp='GLX ')";
						break;
					
        			default:
        				break;
        		}
        		break;
        	default:
        		break;
        }
        
        
		try{
			instruccionSQL=unaApl.connActual.createStatement();
		
				// No query is run when there is no department condition; result stays null and is
				// read only inside the guarded block below.
				result=consultaDepartamentos.equals("")?null:instruccionSQL.executeQuery("select * from gis_tipus_tramits where "+consultaDepartamentos);
			
				// Stops at j>0, so entry 0 of the agreement combo stays. lstAcuerdos is then
				// refilled starting with "" at index 0 to keep the indexes matched.
				for(int j=cTipoAcuerdo.getItemCount()-1;j>0;j--)
				{
					cTipoAcuerdo.removeItemAt(j);
				}
				lstAcuerdos.clear();
				// With this placeholder, combo index i and list index i point at the same
				// agreement. Index 1 is the first tramit returned by the query.
				lstAcuerdos.add("");
				if(!consultaDepartamentos.equals(""))
				{
					
					while(result.next())
					{
						
						String acuerdo=result.getString("tramit");
						
						cTipoAcuerdo.addItem(acuerdo+" - "+result.getString("descrip"));
						
						lstAcuerdos.add(acuerdo);
					}
				}
				// Passes the Integer 0 as an item, not as an index.
				cTipoAcuerdo.setSelectedItem(0);
				
			System.out.println("Query correcto");
				
				
		} catch(SQLException e)
		{
			System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());
				
			return;
		} catch(Exception e) { return; }
		
		
		
		
	}
	
	public void elegirTabla()
	{
		Statement instruccionSQL=null;
		ResultSet result=null;
		
		String campoTabla="";
		tablaActual="gis_expedients_classes_titulars";
        
        // Clears every type entry, down to index 0, before the list is rebuilt.
        for(int j=cTipoExp.getItemCount()-1;j>=0;j--)
		{
			cTipoExp.removeItemAt(j);
		}
        // Always index 0. elegirTipo treats index 0 as all types of the department.
        cTipoExp.addItem("Todos los Tipos");
        
        // The entries added in each case must stay in step with the case numbers of the inner
        // switch in elegirTipo. Inserting one here shifts every later type there.
        switch(tablas.getSelectedIndex())
        {
        	case 0:
        		consultaDepartamentos="";
        		consultaAcuerdos="";
				break;
			//Licencias de obras
        	case 1:
        		consultaDepartamentos="(tipexp='CN  ' or tipexp='CS  ' or tipexp='CSS ' or tipexp='CH  ')";
						consultaAcuerdos="";
				cTipoExp.addItem("CN  - Obra Mayor");
        		cTipoExp.addItem("CS  - Obra Menor");
        		cTipoExp.addItem("CSS - Obra Menor Simple");
        		cTipoExp.addItem("CH  - Fichas de Obras");
        		
        		break;
        		
        	case 2:
        		consultaDepartamentos="(tipexp='CO  ' or tipexp='COX ')";
						consultaAcuerdos="";
        		cTipoExp.addItem("CO  - Licencia Actividad");
        		cTipoExp.addItem("COX - Actividad sin exp.");
        		break;
        	case 3:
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
        	
        	case 4:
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
        	
        	case 5:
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
        		
        	default:
        		break;
        }
        
		System.out.println(tablaActual);		
        
        
		try{
			instruccionSQL=unaApl.connActual.createStatement();
		
				// Same agreement reload as in elegirTipo, using the department-wide condition just
				// set.
				result=consultaDepartamentos.equals("")?null:instruccionSQL.executeQuery("select * from  gis_tipus_tramits where "+consultaDepartamentos);
				
				for(int j=cTipoAcuerdo.getItemCount()-1;j>0;j--)
				{
					cTipoAcuerdo.removeItemAt(j);
				}
				lstAcuerdos.clear();
				lstAcuerdos.add("");
				
				if(!consultaDepartamentos.equals(""))
				{
					while(result.next())
					{
						
						String acuerdo=result.getString("tramit");
						
						cTipoAcuerdo.addItem(acuerdo+" - "+result.getString("descrip"));
					
						lstAcuerdos.add(acuerdo);
					}
				}
				
				cTipoAcuerdo.setSelectedItem(0);
					
				System.out.println("Query correcto");
				
				
		} catch(SQLException e)
		{
			System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());
				
			return;
		} catch(Exception e) { return; }
	
	
	}
	
	/**
	 * Creates the database adapter and sets it as the sorter's model. sorter must already exist,
	 * which is why both callers create it first.
	 */
	public void conectar()
	{
		dataBase=new JDBCAdapter("jdbc:postgresql://localhost:5432/Tutorial","org.postgresql.Driver","postgres","PASSWORD_PLACEHOLDER");
		sorter.setModel(dataBase);
	}
	
	
	/**
	 * Runs the SELECT into the adapter and shows a dialog for each failure code. Codes 1 and 2
	 * come from executeQuery (no connection, bad query); 3 and 4 are set here when no columns are
	 * given. It then updates the row counter from the table.
	 */
	public void seleccionar()
	{
		int resultado=0;
		// Reset first, so a failed or skipped query leaves no filter from an earlier run for
		// generarCapa.
		filtro="";
		
		//Si no hay consulta escrita se usa la informacion seleccionada en los combos
		if(textoQuery.getText().equals(""))
		{
			// Combo path. With works department, type 1 and "*": "select * from
			// gis_expedients_classes_titulars where (tipexp='CN  ')". With no condition the WHERE
			// keyword is left out.
			filtro=consultaDepartamentos+consultaAcuerdos;
			
	   				System.out.println("select "+textoCampos.getText()+" from "+tablaActual+" where "+consultaDepartamentos+consultaAcuerdos);
	   				if(textoCampos.getText().equals("*"))
					{	
	   					
		   				resultado=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+(filtro.equals("")?"":" where "+filtro));
					}
					//Seleccion de los campos
					else if(!textoCampos.getText().equals(""))
					{
						
						resultado=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+(filtro.equals("")?"":" where "+filtro));
						
					}
					else //No hay campos designados
					{
						// Both field cases send the same statement; an empty column text is
						// reported as code 3.
						resultado=3;
					}
		}
		else //Hay una consulta de campos
		{
			//Si existe consulta en combo primero la tendremos encuenta
			
			//Todos los campos de la tabla seleccionada
			if(textoCampos.getText().equals("*"))
			{
				//Si no hay consulta de tipo de expedientes
				if(consultaDepartamentos.equals(""))
				{
					System.out.println("select "+textoCampos.getText()+" from "+tablaActual+" where "+textoQuery.getText());
	   				// Text path without a department condition. The typed text is the whole WHERE
	   				// clause, and consultaAcuerdos is not added.
	   				resultado=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+textoQuery.getText());
		   			filtro=textoQuery.getText();
				}
				else
				{
					
					// The combo condition goes first, and the typed text is joined with " and ".
					// Example: "(tipexp='CN  ') and codexp='12'".
					System.out.println("select "+textoCampos.getText()+" from "+tablaActual+" where "+consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText());
					resultado=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText());
					// The stored filter has the same WHERE text that was sent, so a layer made
					// from it selects the same rows.
					filtro=consultaDepartamentos+consultaAcuerdos+" and "+textoQuery.getText();
				}
	   				
	   			
   			}
   			//Seleccion de los campos
   			else if(!textoCampos.getText().equals(""))
   			{
				//Si no hay consulta de tipo de expedientes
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
	   		else //No hay campos designados
	   		{
	   			// Same message as code 3; only the path through the checks differs.
	   			resultado=4;
	   		}
		}
   		
   		System.out.println(textoCampos.getText());

		//Mostrar si ha habido fallo
		switch(resultado)
		{
			// Each dialog is centered on the screen: x = (screen width − dialog width) / 2, for
			// example (1280−400)/2 = 440.
			case 1:
				dialogoError dError1=new dialogoError(unaApl,"No existe conexión con Base de Datos");	
				
				Dimension frameSize1=Toolkit.getDefaultToolkit().getScreenSize(); 
				
	    		Dimension size1=dError1.getSize();
	    		dError1.move((frameSize1.width-size1.width)/2,(frameSize1.height-size1.height)/2);
	   		
				dError1.setVisible(true);
				break;
			case 2:
				dialogoError dError2=new dialogoError(unaApl,"La consulta realizada es incorrecta");	
			
				Dimension frameSize=Toolkit.getDefaultToolkit().getScreenSize(); 
				
	    		Dimension size2=dError2.getSize();
	    		dError2.move((frameSize.width-size2.width)/2,(frameSize.height-size2.height)/2);
	
				dError2.setVisible(true);
				break;
			case 3:
				dialogoError dError3=new dialogoError(unaApl,"No se ha especificado ningún campo");	
			
				Dimension frameSize3=Toolkit.getDefaultToolkit().getScreenSize(); 
				
	    		Dimension size3=dError3.getSize();
	    		dError3.move((frameSize3.width-size3.width)/2,(frameSize3.height-size3.height)/2);
	
				dError3.setVisible(true);
				break;
			
			case 4:
				dialogoError dError4=new dialogoError(unaApl,"No se ha especificado ningún campo");	
			
				Dimension frameSize4=Toolkit.getDefaultToolkit().getScreenSize(); 
				
	    		Dimension size4=dError4.getSize();
	    		dError4.move((frameSize4.width-size4.width)/2,(frameSize4.height-size4.height)/2);
	
				dError4.setVisible(true);
				
				break;
			
		}
       	
      	// Reads the count from the JTable, so it shows the rows of the model after executeQuery
      	// has refreshed it.
      	lbContador.setText(table.getRowCount()+" seleccionados");
		System.out.println(table.getRowCount()+" seleccionados");
		
	}
 
	/**
	 * Another way to build the result pane: new sorter, connection and query, then a new table on
	 * that sorter with header-click sorting. seleccionar runs before the table is created here, so
	 * it reads the table field as it stood before.
	 */
	public JScrollPane crearTabla()
	{
		sorter=new TableSorter();
		
		conectar();
		
		seleccionar();
		
		table=new JTable(sorter);
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	
		sorter.addMouseListenerToHeaderInTable(table);
		
		//Crear tabla
		JScrollPane resultPane=new JScrollPane(table);
		lbContador.setText(sorter.getRowCount()+" seleccionados");
		System.out.println(sorter.getRowCount()+" seleccionados");
		
		return resultPane;		
	}
	
	/**
	 * Returns the checkbox tree's current selection paths with one more path, for nodoActual, at
	 * the end. With 3 paths selected the result has length 4, and index 3 is the new one.
	 */
	public TreePath[] actualizarNodosCheck(DefaultMutableTreeNode nodoActual,CheckBoxTree arbol)
	{
			//Crear nuevo array de treepath's
			
			TreePath[] treeP=new TreePath[arbol.getCheckBoxTreeSelectionModel().getSelectionPaths().length+1];
			
			// The selection model is asked again on every step. Nothing in this loop changes the
			// selection, so every call returns the same paths.
			for(int a=0;a<arbol.getCheckBoxTreeSelectionModel().getSelectionPaths().length;a++)
			{
				treeP[a]=arbol.getCheckBoxTreeSelectionModel().getSelectionPaths()[a];
			}
			
			treeP[treeP.length-1]=new TreePath(nodoActual);
				
			return treeP;
	}
	
	/**
	 * Same as actualizarNodosCheck: the current checked paths plus a path for nodoActual at the
	 * last index.
	 */
	public TreePath[] actualizarNodosSelect(DefaultMutableTreeNode nodoActual,CheckBoxTree arbol)
	{
			//Crear nuevo array de treepath's
			
			TreePath[] treeP=new TreePath[arbol.getCheckBoxTreeSelectionModel().getSelectionPaths().length+1];
			
			for(int a=0;a<arbol.getCheckBoxTreeSelectionModel().getSelectionPaths().length;a++)
			{
				treeP[a]=arbol.getCheckBoxTreeSelectionModel().getSelectionPaths()[a];
			}
			
			treeP[treeP.length-1]=new TreePath(nodoActual);
				
			return treeP;
	}
	
	/**
	 * Adds the last query's filter as a new layer. It appends a CapasProyecto entry, creates its
	 * tree node and reloads every checked layer for the visible map area. The step order matters:
	 * the node must exist before the loop checks it, and ultimoNodo goes up only after loading.
	 */
	public void generarCapa()
	{
		int  y1,y2,x1, x2;
		
		//Rango visible actual del canvas
		Rectangle elRecuadro=unaApl.ventanaG.canvas.getBounds();
		
		// Turns the canvas pixel size into map units. With ejexMenor=1000, width=500 and
		// distanciaPixel=2, x2 = 1000+500*2 = 2000. y runs downward from ejeyMayor.
		x1=(int)unaApl.ventanaG.canvas.ejexMenor;
		x2=(int)(unaApl.ventanaG.canvas.ejexMenor+elRecuadro.width*unaApl.ventanaG.canvas.distanciaPixel);
		y1=(int)unaApl.ventanaG.canvas.ejeyMayor;
		y2=(int)(unaApl.ventanaG.canvas.ejeyMayor-elRecuadro.height*unaApl.ventanaG.canvas.distanciaPixel);
		
		//1º Añadir capa al proyecto PROYECTOS
		Color negro=new Color(1,0,0);
		// The layer uses filtro as both name and filter on gis_expedients_geom. Its number is the
		// current ultimoNodo, the same slot the node is stored in on the next line.
		unaApl.lstCapas.add(new CapasProyecto(0,filtro,"gis_expedients_geom",filtro,negro,colorFiltro,new TipoGradiente(),0,0,unaApl.arbolSIG.ultimoNodo));
		
		
		//2º Añadir a la tabla nodos PROYECTOS
		unaApl.arbolSIG.nodes[unaApl.arbolSIG.ultimoNodo]=unaApl.arbolSIG.new NodoCapa(filtro);
		// The new node hangs under the fixed tree node at index 53.
		unaApl.arbolSIG.nodes[53].add(unaApl.arbolSIG.nodes[unaApl.arbolSIG.ultimoNodo]);
		
		//3º Renderizar el nodo
		try{unaApl.ventanaG.setSelected(true);}
    		catch(PropertyVetoException ex){}
		PostgisLoader plg=new PostgisLoader(unaApl.connActual);
        	//Leer capas
        	for(int i=0;i<unaApl.lstCapas.size();i++)
			{
				// Every listed layer is visited, but only those whose node is checked in the tree
				// are queried for the visible box.
				CapasProyecto auxCP=(CapasProyecto)unaApl.lstCapas.get(i);
				if(unaApl.esNodoCheck(unaApl.arbolSIG.nodes[auxCP.numCapa],unaApl.arbolSIG._tree))
				{
					plg.setPropiedades(auxCP.numCapa,auxCP.nombreCapa,auxCP.tabla,auxCP.filtro, auxCP.color, auxCP.colorRelleno,auxCP.gradiente,auxCP.grosor,auxCP.estilo);
					plg.pruebaConsultaGIS(unaApl.connActual,auxCP.tabla,x1,y1,x2,y2);
					
				}
			}
			plg.ajustarRango=true;
			unaApl.ventanaG.canvas.abrirLoaderPostgis(plg);
		// Moved on only after loading, so the next layer gets a fresh slot and this one keeps the
		// index recorded in its CapasProyecto.
		unaApl.arbolSIG.ultimoNodo++;
		
		//Renderizar el nuevo check.
		unaApl.arbolSIG._tree.treeDidChange();
		// Tells the tree its structure changed, so the new checkbox node is drawn.
		unaApl.arbolSIG._tree.updateUI();
	}
	
	/**
	 * Stores the selected row and column in fields and starts fichaThread, which looks up the gid
	 * and opens the sheet. With no selected row (-1) it shows an error dialog and starts nothing.
	 */
	public void ficha()
	{
		fila=table.getSelectedRow();
		if(fila!=-1)
		{
	    	
	    	columna=table.getSelectedColumn();
	    		
	    	// Establecer thread
			fichaThread=new Thread(this);
	    	fichaThread.start();
	   			
		}
		else
		{		
				dialogoError dError=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");	
			
				Dimension dFrameSize=Toolkit.getDefaultToolkit().getScreenSize(); 
				
	    		Dimension dSize=dError.getSize();
	    		dError.move((dFrameSize.width-dSize.width)/2,(dFrameSize.height-dSize.height)/2);
		
				dError.setVisible(true);
				
		}
	}
			
	/**
	 * Finds the tipexp and codexp columns by name and reads the selected row's values. It queries
	 * the envelope of that expedient's geometry into cpg and, if found, starts rangoThread to zoom
	 * the map. Missing selection or SQL errors show a dialog.
	 */
	public void localizar()
	{
		//Obtener Bounding box
		Statement query=null;
		java.sql.ResultSet result=null;
		
		int tipoCol=0,codigoCol=0;
		String nomColumna;
		
		// -1 means nothing is selected; that case goes to the final else.
		int fila2=table.getSelectedRow();
		
		// If a column name is absent, its index stays 0 and the first column is read in its place.
		for(int i=0;i<table.getColumnCount();i++)
		{
			nomColumna=table.getColumnName(i);
			
			if(nomColumna.equals("tipexp"))
			{
				tipoCol=i;
			}
			
			if(nomColumna.equals("codexp"))
			{
				codigoCol=i;
			}
		}
				
		System.out.println("fila:  "+fila2);
		
		
		if(fila2!=-1)
		{
			filaActual=fila2;
			
			int columna=table.getSelectedColumn();
		
			System.out.println(fila2+","+columna+","+table.getValueAt(fila2,columna));
		
			System.out.println("pasa1");
		
		try
		{
			query=unaApl.connActual.createStatement();
			System.out.println("pasa2:"+tablaActual);
			
			// Values are trimmed, so a padded 'PA  ' becomes "PA" and can match the exact checks
			// below.
			String tipoExp=((String)table.getValueAt(filaActual,tipoCol)).trim();
			String codigoExp=((String)table.getValueAt(filaActual,codigoCol)).trim();
			
			
			
			String consultaSQL="";
			String tablaGenerica="exp_parcelas_npostal";
			
			String logVencimiento="";
			
			consultaSQL="";
			
			// Types PA, PC and PE have their own geometry tables; all other types use
			// exp_parcelas_npostal.
			if(tipoExp.equals("PA"))
			{
				consultaSQL="select Envelope(the_geom) from "+"pa_exp"+" where tipo_exp='"+literalSQL(tipoExp)+"' and codigo_exp='"+literalSQL(codigoExp)+"'"+consultaSQL;
			}
			else if(tipoExp.equals("PC"))
			{
				consultaSQL="select Envelope(the_geom) from "+"pc_exp"+" where tipo_exp='"+literalSQL(tipoExp)+"' and codigo_exp='"+literalSQL(codigoExp)+"'"+consultaSQL;
			}
			else if(tipoExp.equals("PE"))
			{
				// This table names its columns tipexp and codexp, unlike the tipo_exp and
				// codigo_exp used by the others.
				consultaSQL="select Envelope(the_geom) from "+"pe_exp"+" where tipexp='"+literalSQL(tipoExp)+"' and codexp='"+literalSQL(codigoExp)+"'"+consultaSQL;
			}
			else
			{
				consultaSQL="select Envelope(the_geom) from "+tablaGenerica+" where tipo_exp='"+literalSQL(tipoExp)+"' and codigo_exp='"+literalSQL(codigoExp)+"'"+consultaSQL;
			}
			
			
			// Runs the envelope query; the result is read through cpg.x1 and the other corners,
			// both here and later in run.
			cpg=new ConsultaPostgis(unaApl.connActual,consultaSQL);
			
			System.out.println("lee caja circunscr:"+cpg.x1);
	
		} catch(SQLException e4)
		{
			
			dialogoError dError=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");	
			
			Dimension dFrameSize=Toolkit.getDefaultToolkit().getScreenSize(); 
			
    		Dimension dSize=dError.getSize();
    		dError.move((dFrameSize.width-dSize.width)/2,(dFrameSize.height-dSize.height)/2);
	
			dError.setVisible(true);
			
			
			System.err.println("Consulta SQL Incorrecta.\n"+e4.getErrorCode()+""+e4+""+e4.getSQLState());
			
			return;
		} catch(Exception e) { return; }
		
		// An x1 of 0 is taken as "no geometry found" and the zoom thread is not started.
		if(cpg.x1!=0)
		{
			// Establecer thread
			rangoThread=new Thread(this);
	    	rangoThread.start();
		}
		else
		{
			System.out.println("No existe ámbito");
		}
		}
		else
		{		
				dialogoError dError=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");	
			
				Dimension dFrameSize=Toolkit.getDefaultToolkit().getScreenSize(); 
				
	    		Dimension dSize=dError.getSize();
	    		dError.move((dFrameSize.width-dSize.width)/2,(dFrameSize.height-dSize.height)/2);
		
				dError.setVisible(true);
		
		}
        
        
		
			
	}
	
	/**
	 * The panel sets every child's position itself in layoutContainer, so no preferred or minimum
	 * size is computed.
	 */
	public Dimension preferredLayoutSize(Container destino )
	{
		return origen;
	}
	
	public Dimension minimumLayoutSize(Container destino )
	{
		return origen;
	}
	
	public void addLayoutComponent(String nombre, Component elComp )
	{}
	
	public void removeLayoutComponent(Component elComp)
	{}

	/**
	 * Fixed positions with sep=4 and texX=150. Combos and the column field are on top, the query
	 * text area is below them, and the four buttons are stacked at the right of the result table.
	 */
	public void layoutContainer(Container target)
	{
		Rectangle size=target.getBounds();
		int texX=150,sep=4;
		
		miPanel.setBackground(new Color(240,240,255));
		
		//Cuadro asociado a los combos
		tablas.setBounds(sep,sep,250,25);
		// Starts 264 px in, which leaves a 10 px gap after the 250 px department combo placed at
		// x=4.
		cTipoExp.setBounds(sep+264,sep,200,25);
		
		cCampos.setBounds(sep,35,150,25);
		textoCampos.setBounds(170,35,300,25);
		
		// Buttons are 54x50 at x = width−60, with tops at 184, 239, 294 and 349, so each is 55 px
		// below the one before.
		infoButton.setBounds(size.width-sep*2-52, sep+texX+30, 54, 50);
		fichaButton.setBounds(size.width-sep*2-52, sep+texX+85, 54, 50);
		seleccionButton.setBounds(size.width-sep*2-52, sep+texX+140, 54, 50);
		capaButton.setBounds(size.width-sep*2-52, sep+texX+195, 54, 50);
		
		// Full width minus margins, from y=65 to 150, where the counter label starts.
		scrollQuery.setBounds(sep,65,size.width-2*sep-3,85);
		
		lbContador.setBounds(15,150,200,25);
		
		// Table starts at y=184 and is width−68 wide, which leaves room for the buttons. Its
		// height is height−188; in a 600 px high panel that is 412.
		tablaNavegador.setBounds(sep,sep+texX+30,size.width-sep*2-60,size.height-sep*2-texX-30);
		
		
	}
	
	public void internalFrameOpened(InternalFrameEvent e){}
	/**
	 * Runs besides the closing handler added in the constructor; both call dispose.
	 */
	public void internalFrameClosing(InternalFrameEvent e)
	{
		System.out.println("Frame Closing");
		dispose();
	}
	
	public void internalFrameIconified(InternalFrameEvent e)
	{}
	
	public void internalFrameDeiconified(InternalFrameEvent e)
	{}
	
	/**
	 * Releases the adapter through its finalize method. Any exception from it ends the handler
	 * before System.gc runs.
	 */
	public void internalFrameClosed(InternalFrameEvent e)
	{
		System.out.println("Frame closed");
		try
		{
			dataBase.finalize();
		} catch(SQLException ex) 
		{
			System.err.println("Consulta SQL Incorrecta.\n"+ex.getErrorCode()+""+ex+""+ex.getSQLState());
			return;
		}
		catch(Throwable ex) {return;}
		
		
		System.gc();
	}
	
	public void internalFrameActivated(InternalFrameEvent e){}
	public void internalFrameDeactivated(InternalFrameEvent e){}
	
	/**
	*  Panel de scroll que muestra la tabla de resultados.
	*/
	class MiTablaNavegador extends JScrollPane implements MouseMotionListener
	{
		/**
		 * Viewport that holds the result table; it is set again when the vertical scrollbar is
		 * dragged.
		 */
		JViewport vp;
		
		/**
		 * Creates the outer sorter and table and connects the database. The constructor creates
		 * this panel before its first query, so table and sorter exist before any button can run.
		 */
		public MiTablaNavegador()
		{
			
			sorter=new TableSorter();
			
			conectar();
			
			table=new JTable(sorter);
			
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
			sorter.addMouseListenerToHeaderInTable(table);
			
			//Crear viewport
			vp=new JViewport();
			
			
			
			//viewport
			verticalScrollBar.addMouseMotionListener
			(
				new MouseMotionAdapter()
				{
					// On a drag of the vertical scrollbar, the table is set into the viewport
					// again and the viewport is refreshed.
					public void mouseDragged(MouseEvent e)
					{
						vp.setView(table);
						
						setViewport(vp);
						
						vp.updateUI();
						System.out.println("component");
					}
				}
			);
			
			//agregar la tabla al viewport
			vp.setView(table);
			
			setViewport(vp); //agregar viewport al panel
			
		}
		
		public void mouseDragged(MouseEvent e)
		{
			System.out.println("dragged");
		}
		public void mouseMoved(MouseEvent e)
		{
			System.out.println("dragged");
		}
		
		/**
		 * Only logs; it does not call the inherited update.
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
		 * Row count of the shared result table, the same number shown in lbContador.
		 */
		public int getContador()
		{
			return table.getRowCount();
		}
	
	
	}
	
	/**
	 * Prints one page of the result table. The frame size is scaled down to the page when it is
	 * larger, the column headers go at y=75, and a clipped and boxed cell is drawn for each row
	 * and column value.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException 
	{
		// Any page after index 0 is refused, so the job has one page.
		if(pageIndex>=1)
		{
			return Printable.NO_SUCH_PAGE;
		}
		
		Graphics2D g2d=(Graphics2D)g;
		
		// Scale is the smaller ratio of printable size to frame size. A 1140x700 frame on a
		// 570x765 area gives min(0.5, 1.09) = 0.5. Scales of 1 or more are not applied, so output
		// is never enlarged.
		Dimension size=getSize();
		double escalaAncho=(pf.getImageableWidth()/size.width);
		double escalaAlto=(pf.getImageableHeight()/size.height);
		double scale=Math.min(escalaAncho,escalaAlto);
		
		if(scale<1.0) 
		{
			g2d.scale(scale,scale);
		}
		
		
		
		int filas=table.getRowCount();
   		int columnas=table.getColumnCount();
   		
   		Font fuente=new Font("Arial",Font.BOLD,10);
   		g2d.setFont(fuente);
   		
   		
   		//Imprimir texto y colocarlo en la variable para crear los límites
   		int c1=40,c2=75;
   		
   		g2d.setFont(new Font("Arial",Font.BOLD, 11)); 
   		
   		for(int a1=0;a1<columnas;a1++)
   		{
   			// Column x positions and widths come from row 0's cell rectangles. The page copies the
   			// screen column layout.
   			Rectangle re=table.getCellRect(0,a1,false);
   		
   			g2d.drawString(table.getColumnName(a1),c1+re.x,c2);
   			g2d.drawRect(c1-3+re.x,c2-10+re.y,re.width,re.height); 
   		}
   		
   		
   		// Vertical slot of the current row on the page.
   		int bicho=0;
		fuente=new Font("Arial",Font.PLAIN,9);   		
   		g2d.setFont(new Font("Arial",Font.PLAIN, 9)); 
   		
   		// Each row is drawn at 85 + bicho*rowHeight. After slot 48 bicho goes back to 0, so rows
   		// 49 and later reuse the slots from the top of the same page.
   		for(int a=0;a<filas;a++)
   		{
   			for(int b=0;b<columnas;b++)
   			{
		   		FontRenderContext frc=g2d.getFontRenderContext();
		   		fuente=new Font("Arial",Font.PLAIN,9);
		   		
		   		fuente=fuente.deriveFont(new AffineTransform());
		   		// TextLayout refuses an empty string, so an empty or null cell is measured as a space.
		   		String txt = table.getValueAt(a,b)==null ? "" : table.getValueAt(a,b).toString();
		   		TextLayout tl=new TextLayout(txt.isEmpty() ? " " : txt,fuente, frc);
		   		 
		   		Rectangle2D r2d=tl.getBounds();
		   		int width=(int)r2d.getWidth();
		   		int height=(int)r2d.getHeight();
		   		
		   		// Each cell uses the rectangle of row 0 for its x and width; its y comes from
		   		// bicho.
		   		Rectangle re=table.getCellRect(0,b,false);
		   		
				// Clips to the cell box, so long text is cut at the cell edge. The clip is then
				// replaced by a fixed 630x830 area before the box outline is drawn.
				g2d.clipRect(c1-3+re.x,c2+10+(bicho*re.height),re.width,re.height);
   				g2d.drawString(txt,c1+re.x+(re.x-width),c2+20+(bicho*re.height));
   				g2d.setClip(0,0,630,830);
   				
   				g2d.drawRect(c1-3+re.x,c2+10+(bicho*re.height),re.width,re.height);
   				System.out.println(a+", "+bicho);
   				
   			}
   			bicho++;
   			if(bicho>48) {bicho=0;}
   		}
   		
   		
   		
   		
   		// Disposes of the graphics passed in by the printer job after the page is drawn.
   		g2d.dispose();
   		g.dispose();
		
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Button that paints a color swatch over its normal look; setColor changes the swatch and
	 * repaints.
	 */
	class BotonColor extends JButton
	{
		
		/**
		 * Swatch color; set at construction and changed only through setColor.
		 */
		Color elColor;
		
		/**
		*  Constructor del botón de color.
		*/
		BotonColor(Color color_)
		{
			this.elColor=color_;
		}
		
		/**
		 * Sets the starting size as well as the color; the toolbar creates its color button as
		 * 24x24.
		 */
		BotonColor(Color color_, int ancho, int alto)
		{
			setSize(ancho, alto);
			this.elColor=color_;
		}
		
		public void setColor(Color elColor_)
		{
			elColor=elColor_;
			repaint();
		}
		
		/**
		*  Definir pintado.
		*/
		public void paint(Graphics g)
		{
			super.paint(g);
			
			Dimension elTamano=size();
			g.setColor(elColor);
			// Swatch inset 5 px from the top left. A 24x24 button gives a 13x13 fill from (5,5),
			// then a black outline of the same rectangle.
			g.fillRect(5,5,elTamano.width-11,elTamano.height-11);
			g.setColor(Color.black);
			g.drawRect(5,5,elTamano.width-11,elTamano.height-11);
			
			g.dispose();
		}
	}
	
	/**
	 * Enables the view-number field for any radio action except the one whose command is
	 * strVistaNueva.
	 */
	class RadioListenerVista implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
	  	    System.out.println(e.getActionCommand());
			// The command is compared with strVistaNueva ("Nueva Vista"); any other command
			// enables the field.
			if(e.getActionCommand().equals(strVistaNueva)) 
			{
	  			textoVista.setEnabled(false);
			}
			else
			{
	  			textoVista.setEnabled(true);
			}
		}
	}
}
