/*
 * Shows an internal frame where the user picks one of seventeen planning tables, composes a SELECT
 * from a field list and an optional WHERE text, and browses the rows in a JTable built on a
 * TableSorter over a JDBCAdapter. From a selected row it can start a worker thread that loads map
 * layers around the row's bounding box, or one that asks the canvas of unaApl.ventanaG for the
 * row's record sheet. It can also print the table as a grid. The frame is its own layout manager,
 * Printable and Runnable. run tells its jobs apart by comparing the current thread with the
 * rangoThread, fichaThread and imprimirThread fields, so each field must be assigned before its
 * thread starts. The jobs read state left by the UI thread: tablaActual, table, fila and cpg.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.JViewport;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.table.TableModel;

class ConsultasSQL extends JInternalFrame implements LayoutManager,Printable,Runnable,InternalFrameListener
 { 
   /**
    * Zero size returned as both the preferred and the minimum layout size; layoutContainer alone
    * places the children.
    */
   Dimension origen=new Dimension(0,0);
   /**
    * Table every query and column listing reads; elegirTabla keeps it in step with the tablas
    * combo, and the start value matches combo index 0.
    */
   String tablaActual="sl_eq";
   JInternalFrame miFrame;
   InternalFrameUI UI;
   JPanel miPanel;
   JButton infoButton,seleccionButton,fichaButton;
   JTextArea textoQuery;
   JTextField textoVista,textoCampos;
   /**
    * Radio button labels; RadioListenerVista compares the action command with the literal that
    * equals strVistaNueva, so renaming one means changing both.
    */
   static 
     String strVistaNumero="Num Vista",
            strVistaNueva="Nueva Vista";
   JRadioButton vistaNumero,vistaNueva;
   ButtonGroup grupoVista;
   JScrollPane scrollQuery,tablaNavegador;
   TableSorter sorter;
   JDBCAdapter dataBase,dataBase2;
   JTable table;
   JComboBox tablas,cCampos; 
   JCheckBox callesCheck=new JCheckBox("Visualizar calles",false),
	     ordenacionCheck=new JCheckBox("Visualizar ordenacion",true),
             catastroCheck=new JCheckBox("Visualizar catastro",false),
	     cartografiaCheck=new JCheckBox("Visualizar cartografia",false);
   aplicacion unaApl;
   /**
    * Each thread is started with this frame as its Runnable, and run picks its branch by which of
    * these fields holds the current thread.
    */
   Thread rangoThread;
   int filaActual,vistaActual=0,
       coordx1,coordy1,coordx2,coordy2;
   Thread motor,imprimirThread,fichaThread;
   boolean cargado;
   int progreso;
   JViewport scrollView;
   TableModel dataModel;
   /**
    * Selected cell recorded by ficha on the UI thread so the fichaThread branch of run can read
    * the row.
    */
   int fila,columna;
   JLabel lbContador=new JLabel("0 seleccionados");
   String geometriaTexto;
   /**
    * Bounding box result set by localizar just before rangoThread starts; the rangoThread branch
    * reads x1, y1, x2 and y2 from it.
    */
   ConsultaPostgis cpg;

  public ConsultasSQL(aplicacion unaApl)
   {  
      this.unaApl=unaApl;
      callesCheck.setEnabled(false);
      miPanel=new JPanel();
      JMenuBar menuBar=new JMenuBar();
	JMenu archivo=new JMenu("Archivo");
	   JMenuItem imprimir=new JMenuItem("Imprimir");
          imprimir.addActionListener(new ActionListener()
          { public void actionPerformed(ActionEvent e)
             { 
              }
          });
	menuBar.add(archivo);
	archivo.add(imprimir);
      setJMenuBar(menuBar);
      // localizar parses this text with Integer.parseInt, so it must hold an integer.
      textoVista=new JTextField("1");
      textoCampos=new JTextField("");
      // Must run after textoVista exists, because crearBotonesRadio enables it.
      crearBotonesRadio();
      infoButton=new JButton("Vista");
       infoButton.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e)
            { localizar();  
            }
	 });
      fichaButton=new JButton("Ficha");
      fichaButton.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e)
          { ficha();
          } 
	});
      seleccionButton=new JButton("Selecci\u00f3n");
      seleccionButton.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e)
          {seleccionar(); 
          } 
	});
      tablas=new JComboBox();
        tablas.addItem("S.L. Equipamientos");      
        tablas.addItem("S.G. Equipamientos");      
	tablas.addItem("S.L. Comunicaciones e Infraestructuras");
	tablas.addItem("S.G. Comunicaciones e Infraestructuras");
	tablas.addItem("S.L. Espacios Libres");
 	tablas.addItem("S.G. Espacios Libres");
	tablas.addItem("Unidades de Ejecucion");
	tablas.addItem("Calificacion Zonas ordinarias");
	tablas.addItem("Catalogos");
	tablas.addItem("Areas planeamiento Incorporado (A.P.I.)");
	tablas.addItem("Areas Regimen Singular (A.R.E.)");
	tablas.addItem("Centro de Interes Cultural (C.I.C.)");
        tablas.addItem("Proteccion Arquitectonica");
        tablas.addItem("Suelo Urbano Programado (S.U.P.)");
        tablas.addItem("Suelo Urbano No Programado (S.U.N.P.)");
        tablas.addItem("Suelo Rustico (S.R.)");
        tablas.addItem("Manzanas Catastrales");
	// elegirTabla runs first so that crearCampos lists the columns of the newly chosen table, not
	// the previous one.
	tablas.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e)
           { elegirTabla();
	     crearCampos();
	   }
	});
      textoQuery=new JTextArea("",25,25);
      scrollQuery=new JScrollPane(textoQuery);
      // The navigator's constructor creates sorter, dataBase and table, which seleccionar, ficha,
      // localizar and print need later.
      tablaNavegador=new MiTablaNavegador();
	cCampos=new JComboBox();   
      // Appends the chosen column name to the field list with no separator added.
      cCampos.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)
         { textoCampos.setText(textoCampos.getText()+cCampos.getSelectedItem());
           System.out.println("encadenar campos");
	 }
       });     
      // Adding items to cCampos can change its selection and fire the listener above, which
      // appends a name; the field text is cleared afterwards for that reason.
      crearCampos();
      textoCampos.setText("");
       miPanel.add(vistaNumero);
       miPanel.add(textoCampos);
	miPanel.add(textoVista);
	miPanel.add(seleccionButton);
	miPanel.add(infoButton);
	miPanel.add(fichaButton);
	miPanel.add(scrollQuery);
	miPanel.add(lbContador);
	miPanel.add(tablaNavegador);
	miPanel.add(tablas);
	miPanel.add(cCampos);
      // The panel calls back into layoutContainer of this frame to place its children.
      miPanel.setLayout(this);

      addInternalFrameListener(new InternalFrameAdapter()
        {public void internalFrameClosing(InternalFrameEvent ife)
          {dispose(); 
          }      
         public void internalFrameDeactivated(InternalFrameEvent ife)
           {updateUI();
           }
	 public void internalFrameActivated(InternalFrameEvent ife)
           { System.out.println("Frame activado");
	     scrollQuery.updateUI();  
           }
	});
      getContentPane().add(miPanel);
      // The frame also listens to itself; its internalFrameClosed releases dataBase.
      addInternalFrameListener(this);
      show(); 
  } 
  public void run()
   {  
      // Branches are chosen by thread identity. Each job thread runs only its own branch because
      // the three fields hold different threads.
      if(imprimirThread==Thread.currentThread())
      { 
	 imprimir();
         System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
       }
      if(fichaThread==Thread.currentThread())
      {  System.out.println("recibiendo.....");
	 // Shows a wait message while the canvas fetches the record; the message is hidden again once
	 // elegirFicha returns.
	 dialogoMensaje dm=new dialogoMensaje(unaApl,"Espere, recibiendo datos del servidor..."); 
         Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
         Dimension dialogSize=dm.getSize();
         // Centers the dialog: on a 1024x768 screen a 300x100 dialog goes to (362,334).
         dm.move((dimension.width-dialogSize.width)/2,(dimension.height-dialogSize.height)/2);
         dm.setVisible(true);
         // Column 0 of the selected row is cast to Integer; seleccionar puts gid first when a
         // field list is given, while with "*" column 0 is the table's own first column.
         unaApl.ventanaG.canvas.elegirFicha(tablaActual,(Integer)table.getValueAt(fila,0));	
         System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
         System.out.println("completado");
         dm.setVisible(false); 
     
      }
      // Loads the selected project layers, limited to the bounding box found by localizar. A
      // vetoed selection of the map window is ignored and loading goes on.
      if(rangoThread==Thread.currentThread())
      { try{ unaApl.ventanaG.setSelected(true); }
            catch(PropertyVetoException pve)
            {}
	PostgisLoader pl=new PostgisLoader(unaApl.connActual);
        // Only layers whose node in arbolPgou is selected get their style set and are queried.
        for(int c=0;c<unaApl.lstCapas.size();c++)
         { CapasProyecto CP= (CapasProyecto)unaApl.lstCapas.get(c);
           if(unaApl.arbolPgou.nodes[CP.numCapa].isSelected())
            { 
              pl.setPropiedades(CP.numCapa,CP.nombreCapa,CP.tabla,CP.filtro,CP.color,CP.colorRelleno,
				CP.gradiente,CP.grosor,CP.estilo);
		// Box corners are multiplied by 100 and truncated to int: x1 = 123.456 gives 12345.
		pl.pruebaConsultaGIS(unaApl.connActual,CP.tabla,(int)(cpg.x1*100),(int)(cpg.y1*100),(int)(cpg.x2*100),(int)(cpg.y2*100));
	   }
	 }
	    // Set after every selected layer has been queried and before the loader is handed to the
	    // canvas.
	    pl.ajustarRango=true; 
	    unaApl.ventanaG.canvas.abrirLoaderPostgis(pl);
	    System.out.println("ventana.....................................");
      }
      
    } 

public void imprimir()
{  System.out.println("Imprime");
   PrinterJob job=PrinterJob.getPrinterJob();
   Paper paper=new Paper();
   // Imageable area starts at the page corner and is 570 by 765 points, about 7.9 by 10.6 inches
   // at 72 points per inch.
   paper.setImageableArea(0.0d,0.0d,570.0d,765.0d);
   PageFormat pf=new PageFormat();
   pf.setPaper(paper);
   pf.setOrientation(PageFormat.PORTRAIT); // or .LANDSCAPE 
   job.setPrintable(this,pf);
   // The job prints only if the user confirms the dialog; print errors are only written to the
   // error stream.
   if(job.printDialog())
    { try
       { job.print(); }
      catch(Exception e)
       {  e.printStackTrace(); } 
    } 
       
     
}

  /**
   * vistaNumero starts selected, so textoVista starts enabled to match.
   */
  public void crearBotonesRadio()
    { vistaNumero = new JRadioButton(strVistaNumero);
      vistaNumero.setSelected(true);
      vistaNueva=new JRadioButton(strVistaNueva);
      textoVista.setEnabled(true);
      grupoVista = new ButtonGroup();
      grupoVista.add(vistaNumero);
      RadioListenerVista rer=new RadioListenerVista();
      vistaNumero.addActionListener(rer);
    }

  /**
   * Fills cCampos with the column names of tablaActual, read from the metadata of a "select *" on
   * unaApl.connActual. On an SQL error the message is printed and cCampos keeps its old entries.
   */
  public void crearCampos()
   {  
      String urlBase="jdbc:odbc:general",
             usuario="usuario_ejemplo",
	     clave="PASSWORD_PLACEHOLDER";
      Connection conex=null;
      Statement con=null;
      try
       { 
	  con=unaApl.connActual.createStatement();
	  ResultSet rs=con.executeQuery("select * from "+tablaActual);
	  rs.next();
	 ResultSetMetaData meta = rs.getMetaData();
         int cols = meta.getColumnCount();
         // Removes items from the last index down, so each index is still valid when it is
         // removed.
         for(int i= cCampos.getItemCount()-1;i>=0;i--)
	 {  cCampos.removeItemAt(i); 
	 }
      	 // JDBC column indexes start at 1, so the loop runs from 1 to the column count inclusive.
      	 for(int i = 1;i<=cols;i++) 
           { cCampos.addItem(meta.getColumnName(i));
           }
	 System.out.println("Query correcto");        
       }
       catch(SQLException sqlex)
	  {  
             System.err.println("Consulta SQL Incorrecta.\n" + 
                                sqlex.getErrorCode()+""+sqlex+""+sqlex.getSQLState());
             return;
          }
       catch(Exception e)
         {  return; }  
       textoCampos.setText("");	
   }
   /**
    * Maps the combo index to a table name in the order the items were added in the constructor:
    * index 16, "Manzanas Catastrales", gives "parcela". An index outside 0 to 16, such as -1 with
    * nothing selected, leaves tablaActual unchanged.
    */
   public void elegirTabla()
    { 
      switch(tablas.getSelectedIndex())
      { 
	case(0):tablaActual="sl_eq";
		break;
	case(1):tablaActual="sg_eq";
		break;
	case(2):tablaActual="sl_ci";
		break;
	case(3):tablaActual="sg_ci";
		break;
 	case(4):tablaActual="sl_el_pbl";
		break;
        case(5):tablaActual="sg_el";
		break;
	case(6):tablaActual="ue";
		break;
	case(7):tablaActual="zro_e";
		break;
        case(8):tablaActual="catalogos";
		break;
 	case(9):tablaActual="api";
		break;
	case(10):tablaActual="are";
		break;
	case(11):tablaActual="cic";
		break;
	case(12):tablaActual="prot_arq";
		break;
 	case(13):tablaActual="sup";
		break;
	case(14):tablaActual="sunp";
		break;
	case(15):tablaActual="rustico";
		break;
 	case(16):tablaActual="parcela";
		break;	
      }
     System.out.println(tablaActual);
    }
  /**
   * Builds a new JDBCAdapter for the local PostgreSQL database and makes it the sorter's model, so
   * sorter must already exist.
   */
  public void conectar()
   { 
    dataBase=new JDBCAdapter("jdbc:postgresql://localhost:5432/Tutorial" , 
		                "org.postgresql.Driver",
                                "postgres",
                                "PASSWORD_PLACEHOLDER");
     sorter.setModel(dataBase);
   }
  /**
   * Builds the query from three inputs: the table, the field list and the optional WHERE text. "*"
   * is used as given. Any other non-empty list is prefixed with gid, so column 0 stays the
   * identifier. With fields "nombre,uso" and condition "uso='A'" on sl_eq the query is "select
   * gid,nombre,uso from sl_eq where uso='A'". An empty list sends no query and sets code 3 or 4.
   */
  public void seleccionar()
   { int x=0;
     if(textoQuery.getText().equals(""))
     { if(textoCampos.getText().equals("*"))
	{
	 x=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual); 
	}
       else
        { if(!textoCampos.getText().equals(""))
           { x=dataBase.executeQuery("select gid,"+textoCampos.getText()+" from "+tablaActual);   
		}
	 else{ x=3; }// ningun campo especificado
        }
      }
       else
        { if(textoCampos.getText().equals("*"))
           { x=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+ " where "+textoQuery.getText());
  	   }
	  else
          {  if(!textoCampos.getText().equals(""))
              { x=dataBase.executeQuery("select gid,"+textoCampos.getText()+" from "+tablaActual+ " where "+textoQuery.getText());   
	       } 
	     else { x=4; } //ningun campo especificado 
	  }
        }  
    System.out.println(textoCampos.getText());
    // Codes 1 and 2 are results from executeQuery, marked here as a connection failure and a query
    // failure. Codes 3 and 4 are set above. Any other value shows no dialog.
    switch(x)
    { case 1: //fallo de conexion
	{ dialogoError err=new dialogoError(unaApl,"No existe conexi\u00f3n con Base de Datos");
	  Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
          //Determine the new location of the window
          Dimension dialogSize=err.getSize();
          err.move((dimension.width-dialogSize.width)/2,(dimension.height-dialogSize.height)/2);
          err.setVisible(true);
          break;
	}
      case 2: // fallo de consulta
	{ dialogoError err=new dialogoError(unaApl,"La consulta realizada es incorrecta");
	  Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
          //Determine the new location of the window
          Dimension dialogSize=err.getSize();
          err.move((dimension.width-dialogSize.width)/2,(dimension.height-dialogSize.height)/2);
          err.setVisible(true);
          break;
	}
      case 3: // sin campos especificados
	{ dialogoError err=new dialogoError(unaApl,"No se ha especificado ning\u00fan campo");
	  Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
          //Determine the new location of the window
          Dimension dialogSize=err.getSize();
          err.move((dimension.width-dialogSize.width)/2,(dimension.height-dialogSize.height)/2);
          err.setVisible(true);
          break;
	}
      case 4: // sin campos especificados
	{ dialogoError err=new dialogoError(unaApl,"No se ha especificado ning\u00fan campo");
	  Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
          //Determine the new location of the window
          Dimension dialogSize=err.getSize();
          err.move((dimension.width-dialogSize.width)/2,(dimension.height-dialogSize.height)/2);
          err.setVisible(true);
          break;
	}
    }
    // The counter is read from the table after the query, for every outcome, including the error
    // cases.
    lbContador.setText(""+table.getRowCount()+" seleccionados");
    System.out.println(""+table.getRowCount()+" seleccionados");
   }  
    
  /**
   * Builds a fresh sorter, connection and table in this order, because conectar sets the model of
   * the new sorter. It then returns the table inside a new scroll pane.
   */
  public JScrollPane crearTabla()
   {   sorter=new TableSorter();
       conectar();
       seleccionar();
       table=new JTable(sorter);
       table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
       sorter.addMouseListenerToHeaderInTable(table);
       JScrollPane sp=new JScrollPane(table);
       lbContador.setText(""+sorter.getRowCount()+" seleccionados");
       System.out.println(""+sorter.getRowCount()+" seleccionados");
       return(sp);
    }
  
  /**
   * Stores the selected row and column in fields before starting fichaThread, because the thread
   * reads fila. Row -1 means nothing is selected, and it only shows an error.
   */
  public void ficha()
   { 
     fila=table.getSelectedRow();
     if(fila==-1)
       { dialogoError err=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
         Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
         Dimension dialogSize=err.getSize();
         err.move((dimension.width-dialogSize.width)/2,(dimension.height-dialogSize.height)/2);
         err.setVisible(true);
         return;
 
        }
     columna=table.getSelectedColumn();     
     fichaThread=new Thread(this);
     fichaThread.start();
   }

  /**
   * Finds the bounding box of the selected row, then starts rangoThread to load the layers inside
   * it. The local fila and columna hide the fields of the same name, and filaActual keeps the row.
   */
  public void localizar()
  { Connection con=null;
    Statement st=null;
    int fila,columna;
    fila=table.getSelectedRow();
    System.out.println("fila:  "+fila);	 
    if(fila==-1)
    { dialogoError err=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
      Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize=err.getSize();
      err.move((dimension.width-dialogSize.width)/2,(dimension.height-dialogSize.height)/2);
      err.setVisible(true);
      return;
    }
    filaActual=fila;
    columna=table.getSelectedColumn();
    System.out.println(""+fila+","+columna+","+table.getValueAt(fila,columna));
    int num=Integer.parseInt(textoVista.getText());
    System.out.println("pasa1");
     try
      { 
	  st=unaApl.connActual.createStatement();
	  System.out.println("pasa2:"+ tablaActual);
	  
	  // Column 0 is read as the gid; the PostGIS Envelope query returns the bounding box of that
	  // row's geometry.
	  int ident=(Integer)table.getValueAt(filaActual,0);
          System.out.println("select Envelope(the_geom) from "+tablaActual+" where gid="+ident);
          String query="select Envelope(the_geom) from "+tablaActual+" where gid="+ident;
	  // cpg must be set before rangoThread starts, since the thread reads its coordinates.
	  cpg=new ConsultaPostgis(unaApl.connActual,query);
          System.out.println("lee caja circunscr:"+geometriaTexto);	

      }
	  catch(SQLException se)
             { dialogoError err=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
               Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
               Dimension dialogSize=err.getSize();
               err.move((dimension.width-dialogSize.width)/2,(dimension.height-dialogSize.height)/2);
               err.setVisible(true);
               System.err.println("Consulta SQL Incorrecta.\n" +
                                  se.getErrorCode()+""+se+""+se.getSQLState());
               return;
             }
          catch(Exception e)
             { return; }
    rangoThread=new Thread(this);
    rangoThread.start();
  }


public void vista()
  { } 

  public Dimension preferredLayoutSize(Container parent)
    { return origen; }    
  
  public Dimension minimumLayoutSize(Container parent)
    { return origen; }    

  public void addLayoutComponent(String name,Component comp)
    {}

  public void removeLayoutComponent(Component comp)
    {}

  /**
   * Fixed layout in pixels, with a 4-pixel gap. The three buttons stay right-aligned at x = width
   * - 8 - 130, which is 662 in an 800-wide panel. The query area fills the width left of them. The
   * result grid starts at 150 + 4 + 30 = 184, and its height is height - 188, which is 412 in a
   * 600-high panel.
   */
  public void layoutContainer(Container target)
    {     
	Rectangle bounds=target.getBounds(); 
	int hSuperior=150,separacion=4;
         
	tablas.setBounds(separacion,separacion,250,25);
	cCampos.setBounds(separacion,35,150,25);
        textoCampos.setBounds(170,35,300,25);
        infoButton.setBounds(bounds.width-separacion*2-130,65,120,25);
	fichaButton.setBounds(bounds.width-separacion*2-130,95,120,25);
        seleccionButton.setBounds(bounds.width-separacion*2-130,125,120,25);
        scrollQuery.setBounds(separacion,65,bounds.width-2*separacion-150,80);
	lbContador.setBounds(15,150,200,25);
        tablaNavegador.setBounds(separacion,hSuperior+separacion+30,bounds.width-2*separacion,
				 bounds.height-2*separacion-hSuperior-30);

        }

   public void internalFrameOpened(InternalFrameEvent e)
   { 
   }
   /**
    * Disposing here makes Swing deliver internalFrameClosed, which releases the database adapter.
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
   /**
    * Any error from finalize is printed or swallowed and returns early. Only a clean release goes
    * on to request garbage collection.
    */
   public void internalFrameClosed(InternalFrameEvent e)
   { System.out.println("Frame closed");
     try
      { dataBase.finalize(); }
     catch(SQLException sqlex)
         {  
            System.err.println("Consulta SQL Incorrecta.\n" + 
                               sqlex.getErrorCode()+""+sqlex+""+sqlex.getSQLState());
            return;
         }
      catch(Throwable t)
         {  return; }  
     System.gc();
    } 
   public void internalFrameActivated(InternalFrameEvent e)
   {     
   }
   public void internalFrameDeactivated(InternalFrameEvent e)
   {   
   }

  /**
   * Scroll pane that builds the result grid. Its constructor writes the outer frame's sorter and
   * table fields and connects through conectar, so it must run before anything reads table.
   */
  class MiTablaNavegador extends JScrollPane implements MouseMotionListener
   { JViewport vp;
     public MiTablaNavegador()
      { sorter=new TableSorter();
        conectar();
	table=new JTable(sorter);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        sorter.addMouseListenerToHeaderInTable(table);
          
        vp=new JViewport();
        // Dragging the vertical scrollbar sets the table back into the viewport and refreshes it
        // on every drag event.
        getVerticalScrollBar().addMouseMotionListener(new MouseMotionAdapter()
	 { public void mouseDragged(MouseEvent e)
	    { vp.setView(table);
              setViewport(vp);
	      vp.updateUI();
	      System.out.println("component");
	    }
	 });
	vp.setView(table);
	setViewport(vp);
      }

     public void mouseDragged(MouseEvent e)
       { System.out.println("dragged");
       }

      public void mouseMoved(MouseEvent e)
	{ System.out.println("dragged"); 
	}
      /**
       * Overridden to only print a message; it neither clears nor paints.
       */
      public void update(Graphics g)
        { System.out.println("update");
	}
      public void paint(Graphics g)
        { super.paint(g);
        }
        /**
         * Row count of the outer frame's current table.
         */
        public int getContador()
	{ return(table.getRowCount());
	}
    } 

/**
 * Draws the whole table on page 0; any later index returns NO_SUCH_PAGE, so the job prints a
 * single page.
 */
public int print(Graphics g,PageFormat pageFormat,int pageIndex)
           throws PrinterException {

     if (pageIndex >=1)
       {return NO_SUCH_PAGE;
       }
 		
      Graphics2D g2d = (Graphics2D)g;
      Dimension componentSize=getSize();
      // xScale = ancho maximo de impresion / ancho del componente
      double xScale = pageFormat.getImageableWidth() / componentSize.width;
      // yScale = largo maximo de impresion / largo del componente
      double yScale = pageFormat.getImageableHeight() / componentSize.height;
      // solo se reduce si el componente no cabe en la pagina
      double scaleFactor = Math.min(xScale,yScale);
      // Scales down only: with a 570-point imageable width and an 800-pixel frame, xScale is
      // 0.7125. A smaller frame is printed at full size.
      if (scaleFactor<1.0d)
       {g2d.scale(scaleFactor,scaleFactor); 
       }
      int contador=0,fila1;
      fila1=table.getRowCount();  
      int columnas=table.getColumnCount();
      g2d.setFont(new Font("Arial",Font.BOLD,10));
      g2d.setFont(new Font("Arial",Font.BOLD,11));
      // Header text has its baseline at y = 75 and boxes at y = 65 plus the cell offset. Row 0
      // supplies each column's x and width.
      for(int cc=0;cc<columnas;cc++)
       { Rectangle celda=table.getCellRect(0,cc,false); 
         g2d.drawString(table.getColumnName(cc),40+celda.x,75);
         g2d.drawRect(37+celda.x,65+celda.y,celda.width,celda.height);
       }          
      g2d.setFont(new Font("Arial",Font.PLAIN,9));
      
      // Rows are stacked from y = 85, one row height apart. With rows 16 high, the row at counter
      // 3 has its box at y = 133 and its text baseline at y = 143.
      for(int ff=0;ff<fila1;ff++)
       { for(int cc=0;cc<columnas;cc++)
          {    
            FontRenderContext fontRenderContext  = g2d.getFontRenderContext();
	    Font       font                = new Font("Arial",Font.PLAIN,9).deriveFont(new AffineTransform());
	    // TextLayout refuses an empty string, so an empty or null cell is measured as a space.
	    String txt = table.getValueAt(ff,cc)==null ? "" : table.getValueAt(ff,cc).toString();
	    // Measures the cell text; the measured width and height are stored in mitadAnchoCadena and
	    // mitadAltoCadena.
	    TextLayout layout              = new TextLayout(txt.isEmpty() ? " " : txt, font, fontRenderContext);
            int mitadAnchoCadena = (int)( layout.getBounds().getWidth() );
            int mitadAltoCadena  = (int)( layout.getBounds().getHeight() );
          
            Rectangle celda=table.getCellRect(0,cc,false); 
	    // Clips each string to its cell box, then resets the clip to a 630 by 830 area so that the
	    // border and the next cell are not cut.
	    g2d.clipRect(37+celda.x,85+contador*celda.height,celda.width,celda.height);
	    g2d.drawString(txt,40+celda.x+(celda.x-mitadAnchoCadena),95+contador*celda.height);
	    g2d.setClip(0,0,630,830);
	    g2d.drawRect(37+celda.x,85+contador*celda.height,celda.width,celda.height);
            
            System.out.println(""+ff+ ", "+contador);
	    
	  }
         contador++;
	 // The counter goes back to 0 after 49 rows, so row 49 and later are drawn again from the top
	 // of the same page.
	 if(contador>48)
 	 {  contador=0;  
              
	  }
      } 
          g2d.dispose();
      g.dispose();

      	 
		
	return Printable.PAGE_EXISTS;
		
	}
      
   /**
    * Disables the view number field when the command is "Nueva Vista" and enables it for any other
    * command.
    */
   class RadioListenerVista implements ActionListener
    { public void actionPerformed(ActionEvent ae)
        { System.out.println(ae.getActionCommand());
          if(ae.getActionCommand().equals("Nueva Vista"))
           { textoVista.setEnabled(false); }
	  else{ textoVista.setEnabled(true); }
        }
    } 

 }
