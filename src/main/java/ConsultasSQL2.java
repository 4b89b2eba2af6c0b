/*
 * Provides a Swing internal window for querying one PostGIS layer of the project tree: the user
 * picks a layer, a field list and a WHERE text, and the matching rows are shown in a sortable
 * table. From a chosen row the window can zoom the map to that feature, fetch its record sheet, or
 * turn the current query into a new layer in the tree and redraw the map. The class is its own
 * layout manager (fixed pixel positions), its own Printable (the table printed as one page) and
 * its own Runnable, where run() compares the current thread with three thread fields to pick
 * printing, record fetch or map redraw. State is shared through fields: tablaActual, filtro,
 * tituloConsulta and colorFiltro carry a query into generarCapa, while fila and cpg carry a row or
 * its envelope from ficha and localizar into run. The constructor must build the table navigator,
 * which creates sorter, dataBase and table, before the first seleccionar call.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

class ConsultasSQL2 extends JInternalFrame implements LayoutManager, Printable, Runnable, InternalFrameListener {

  /**
   * Zero size returned as both the preferred and the minimum layout size, so the panel never asks
   * its parent for space.
   */
  Dimension origen=new Dimension(0,0);
  /**
   * Table name every query in this window uses; the constructor sets it from the tree, and
   * elegirTabla changes it when the combo selection changes.
   */
  String tablaActual="sl_eq";
  public static final Insets insets0 = new Insets(0, 0, 0, 0);
  /**
   * Wider right and bottom margins, used only by the filter colour button in the toolbar.
   */
  public static final Insets insets1 = new Insets(0, 0, 24, 24);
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
  JScrollPane scrollQuery;
  JScrollPane tablaNavegador;
  /**
   * Sorting model placed between the JDBC adapter and the JTable; clicks on the table header go
   * through it.
   */
  TableSorter sorter;
  /**
   * Adapter that runs seleccionar's queries; conectar creates it and sets it as the sorter's
   * model.
   */
  JDBCAdapter dataBase;
  JDBCAdapter dataBase2;
  JTable table;
  JComboBox tablas,cCampos;
  aplicacion unaApl;
  /**
   * run() compares the current thread with this field to pick the map redraw branch; localizar
   * starts it.
   */
  Thread rangoThread;
  int filaActual;
  int vistaActual=0;
  int coordx1,coordy1,coordx2,coordy2;
  /**
   * Compared against Thread.currentThread() in run() to choose which work that thread performs.
   */
  Thread motor,imprimirThread,fichaThread;
  boolean cargado;
  int progreso;
  JViewport scrollView;
  TableModel dataModel;
  /**
   * Set by ficha before fichaThread starts; run reads fila to find the row whose gid is sent to
   * the canvas.
   */
  int fila,columna;
  JLabel lbContador=new JLabel("0 seleccionados");
  String geometriaTexto;
  /**
   * Envelope query built by localizar; run reads its x1, y1, x2 and y2 as the box used to load
   * layers.
   */
  ConsultaPostgis cpg;
  /**
   * WHERE text of the latest seleccionar call; generarCapa stores it as the new layer's filter.
   */
  String filtro="";
  /**
   * The colour chooser updates both buttons when both exist; colorFiltro is what generarCapa
   * actually uses.
   */
  BotonColor bColorFiltro,bColorFiltroB;
  Color colorFiltro=Color.white;
  JToolBar toolBar;
  /**
   * Name given to a layer made by generarCapa: the table alone, or the table and the WHERE text
   * joined by a comma.
   */
  String tituloConsulta="";
  JCheckBox chkZoom;
  JLabel lbZoom=new JLabel("AutoZoom");
  Graphics2D g2d;
  /**
   * PostGIS layers in the same order as the items of the tablas combo, so a combo index is also an
   * index into this list; the constructor and generarCapa add to both together.
   */
  ArrayList lstCapas=new ArrayList();

  /**
   * Builds the menu, buttons, layer combo and field combo from the project tree, lays out the
   * panel and runs a first query on the first PostGIS layer.
   */
  public ConsultasSQL2(aplicacion unaApl) 
  {
      this.unaApl=unaApl;
      miPanel=new JPanel();
      JMenuBar unaBarra=new JMenuBar();
      JMenu menu1=new JMenu("Archivo");
      JMenuItem menuItemImprimir=new JMenuItem("Imprimir");
      menuItemImprimir.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){imprimir();}});
      unaBarra.add(menu1); menu1.add(menuItemImprimir);
      setJMenuBar(unaBarra);
      textoVista=new JTextField("1");
      textoCampos=new JTextField("*");
      crearBotonesRadio();
      infoButton=new JButton(this.unaApl.loadImageIcon("images/vista48.png","vista"));
      infoButton.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){localizar();}});
      infoButton.setToolTipText("Zoom a la vista");
      fichaButton=new JButton(this.unaApl.loadImageIcon("images/ficha48.png","ficha"));
      fichaButton.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){ficha();}});
      fichaButton.setToolTipText("Mostra Ficha");
      seleccionButton=new JButton(this.unaApl.loadImageIcon("images/select48.png","select"));
      seleccionButton.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){seleccionar();}});
      seleccionButton.setToolTipText("Ejecutar Consulta");
      capaButton=new JButton(this.unaApl.loadImageIcon("images/capasProy48.png","capa"));
      capaButton.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){generarCapa();}});
      capaButton.setToolTipText("Generar Capa");
      tablas=new JComboBox();
      textoQuery=new JTextArea("",25,25);
      // Row 0 of the layer tree is its root; getNextNode then walks every descendant in
      // depth-first order.
      DefaultMutableTreeNode nodo=(DefaultMutableTreeNode)unaApl.arbolVS.tree.getPathForRow(0).getLastPathComponent();

      nodo=nodo.getNextNode();
System.out.println("dibuja2="+nodo); 
    // The first leaf found, whatever its layer type, gives the starting table and, if it has one,
    // its filter as the WHERE text.
    boolean cogerTabla=true;  
      while(nodo!=null)
      {
          if(nodo.isLeaf())                                                                  //Comprobar que el nodo sea capa y no el padre general
          {
                CapasProyecto capa=(CapasProyecto)nodo.getUserObject();
                if(cogerTabla)
                {
                  tablaActual=capa.tabla;
                  if(!capa.filtro.equals(""))
                    textoQuery.setText(capa.filtro);
                  cogerTabla=false;
                }
                // Layers of type 0 are the PostGIS ones; other leaves are skipped here, so they
                // never appear in the combo or lstCapas.
                if(capa.tipoCapa==0)                                                        //Solo motramos capas Postgis
                {
                    lstCapas.add(capa);
                    tablas.addItem(capa.nombreCapa);  
                }
                }
                nodo=nodo.getNextNode();
      }
      // When PostGIS layers exist, the first of them sets the table, so the table matches combo
      // index 0 even when the first leaf was another type; the WHERE text keeps the first leaf's
      // filter.
      if(!lstCapas.isEmpty())
        tablaActual=((CapasProyecto)lstCapas.get(0)).tabla;
      // On a new combo choice, the table and filter are switched first, then the field names are
      // reloaded, the field list is reset to all columns and the query is run again.
      tablas.addActionListener(new ActionListener()
      {
             public void actionPerformed(ActionEvent evt)
                { 
                    elegirTabla();
                    crearCampos();
                    textoCampos.setText("*");
                    seleccionar();
                }
       });

      scrollQuery=new JScrollPane(textoQuery);
      // Its constructor creates sorter, dataBase and table, which seleccionar and crearCampos
      // need.
      tablaNavegador=new MiTablaNavegador();
      cCampos=new JComboBox();
      // Each picked field name is appended with no separator, so the user types the commas: with
      // "nombre," in the box, picking "gid" gives "nombre,gid".
      cCampos.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){ 
                      textoCampos.setText(textoCampos.getText()+cCampos.getSelectedItem());
                      System.out.println("encadenar campos");
                  }});
      crearCampos();
      // Empties the field list whether or not crearCampos succeeded, so it holds no field names
      // picked up while the combo was being refilled.
      textoCampos.setText("");
      chkZoom=new JCheckBox();
      miPanel.add(vistaNumero);
      miPanel.add(textoCampos);
      miPanel.add(textoVista);
      miPanel.add(seleccionButton);
      miPanel.add(infoButton);
      miPanel.add(fichaButton);
      miPanel.add(capaButton);
      miPanel.add(scrollQuery);
      miPanel.add(lbContador);
      miPanel.add(chkZoom);
      miPanel.add(lbZoom);
      miPanel.add(tablaNavegador);
      miPanel.add(tablas);
      miPanel.add(cCampos);
      // The frame acts as the panel's layout manager, so layoutContainer places every child.
      miPanel.setLayout(this);
       // Closing disposes the frame; activation and deactivation force a UI refresh of the frame
       // or the query area.
       this.addInternalFrameListener(new InternalFrameAdapter()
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

      });
      crearBarraBotones();
      getContentPane().add(miPanel);
      // Registers the frame's own listener methods as well; internalFrameClosed there releases the
      // database adapter.
      addInternalFrameListener(this);
      show();
      // With an empty WHERE text and "*", the first query below is a plain select of every column
      // of tablaActual.
      textoCampos.setText("*");
      seleccionar();
  }
  /**
   * A single Runnable shared by three threads; each branch runs only on the thread stored in its
   * field, and ficha, localizar and printing each start a fresh thread.
   */
  public void run()
  {
      if(imprimirThread==Thread.currentThread())
      {
        imprimir();
        System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
      }

      if(fichaThread==Thread.currentThread())
      {
        System.out.println("recibiendo.....");
        // Centres the wait message on the screen: a 400-pixel-wide dialog on a 1920-pixel screen
        // is moved to x = 760.
        dialogoMensaje mensaje=new dialogoMensaje(unaApl,"Espere, recibiendo datos del servidor...");
        Dimension dlgSize=mensaje.getSize();
        Dimension frmSize=Toolkit.getDefaultToolkit().getScreenSize();

        mensaje.move((frmSize.width-dlgSize.width)/2,(frmSize.height-dlgSize.height)/2);
        mensaje.setVisible(true);
        int gid=0;
        // Index of the column named gid; it stays 0 when no column has that name, and the last
        // match wins if there are several.
        for(int i=0;i<table.getColumnCount();i++)
        {
          if(table.getColumnName(i).equals("gid"))
                gid=i;
        }
        // Sends the current table and the selected row's gid to the map canvas; the cast needs
        // that cell to hold an Integer.
        unaApl.ventanaG.canvas.elegirFicha(tablaActual,(Integer)table.getValueAt(fila,gid));
        System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
        System.out.println("completado");
        mensaje.setVisible(false);
      }
    // Redraw branch, started by localizar after cpg holds the selected feature's envelope.
    if(rangoThread==Thread.currentThread())
    {
    try 
    {
        // Brings the map window to the front; a vetoed selection is ignored.
        unaApl.ventanaG.setSelected(true);
    } 
    catch (PropertyVetoException e2) 
    {
    }
    PostgisLoader loader=new PostgisLoader(unaApl.connActual);
    DefaultMutableTreeNode nodo=(DefaultMutableTreeNode)unaApl.arbolVS.tree.getPathForRow(0).getLastPathComponent();
    nodo=nodo.getNextNode();
      while(nodo!=null)
      {
        if(nodo.isLeaf())                                                                  //Comprobar que el nodo sea capa y no el padre general
        {
        CapasProyecto capa=(CapasProyecto)nodo.getUserObject();
                    // Only leaves whose tree checkbox is set are queued, each loaded inside the
                    // envelope box from cpg.
                    if(unaApl.esNodoCheck(nodo,unaApl.arbolVS.tree))                        //Si no está a false dibuja la capa
                    {
                    loader.setPropiedades(nodo,capa.numCapa,capa.nombreCapa,capa.tabla,capa.filtro,capa.color,capa.colorRelleno,capa.gradiente,capa.grosor,capa.estilo);
                    loader.pruebaConsultaGIS(unaApl.connActual,capa.tabla,cpg.x1,cpg.y1,cpg.x2,cpg.y2);
                    }
         }
      nodo=nodo.getNextNode();
      }
    // Flag set once every visible layer is queued and before the canvas receives the loader.
    loader.ajustarRango=true;
    unaApl.ventanaG.canvas.abrirLoaderPostgis(loader);
    unaApl.ventanaG.redibujarPostgres();
    // With AutoZoom on, this window is brought back to the front after the map window took focus,
    // so the user can keep working in the table.
    if(chkZoom.isSelected())
        try 
        {
            setSelected(true);
            this.updateUI();
        } 
        catch (PropertyVetoException e2) 
        {
        }
      System.out.println("ventana.....................................");
    }
  }  
  /**
   * Builds a one-page Book with this window as its Printable, shows the print dialog and prints
   * only if the user confirms; print errors are written to the error stream.
   */
  public void imprimir()
  {
      System.out.println("Imprime");
    PrinterJob job=PrinterJob.getPrinterJob();
      Book book=new Book();
      Paper papel=new Paper();
      // Printable area starts 40 points from the left and top and is 548 by 775 points.
      papel.setImageableArea(40,40,548,775);

      PageFormat formato=new PageFormat();
      formato.setPaper(papel);
      formato.setOrientation(PageFormat.PORTRAIT);
      book.append(this,formato);
      int tamFilas=table.getRowCount();
     for(int t=0;t<=tamFilas-1;t++)
     {
         int idNodo=((Integer)table.getValueAt(t,0)).intValue();
     }      
      job.setPageable(book);
      boolean ok = job.printDialog();
      if (ok) 
      {
        try 
        {
           job.print();
        }
        catch (Exception ex) 
        {
          ex.printStackTrace();
        }
      }

  }
  public void crearBarraBotones()
  {
      toolBar=new JToolBar();
//Add database button
      JButton boton=(JButton)toolBar.add(new JButton(unaApl.loadImageIcon("images/database24.png","Consultas SQL")));
      boton.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){seleccionar();}});
      boton.setToolTipText("Ejecutar selección");
      boton.setMargin(insets0);
      boton.getAccessibleContext().setAccessibleName("consultas");
      toolBar.addSeparator(new Dimension(3,3));
//Add Generar Mapa button
      JButton boton1=(JButton)toolBar.add(new JButton(unaApl.loadImageIcon("images/capasProy24.png","Generar Mapa")));
      boton1.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){generarCapa();}});
      boton1.setToolTipText("Generar Mapa");
      boton1.setMargin(insets0);
      boton1.getAccessibleContext().setAccessibleName("Generar");
      toolBar.addSeparator(new Dimension(3,3));
//color filtro
      bColorFiltroB=(BotonColor)toolBar.add(new BotonColor(colorFiltro,24,24));
      // Cancelling the chooser returns null and keeps the old colour; either way the buttons are
      // repainted with the current colour.
      bColorFiltroB.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){
                 Color elegido=JColorChooser.showDialog(unaApl,"Dialogo Color", colorFiltro);
                 if(elegido!=null)
                   colorFiltro=elegido;
                 bColorFiltroB.setColor(colorFiltro);
                 if(bColorFiltro!=null)
                   bColorFiltro.setColor(colorFiltro);
                 }});
      bColorFiltroB.setToolTipText("Color Filtro");
      bColorFiltroB.setMargin(insets1);
      bColorFiltroB.getAccessibleContext().setAccessibleName("color");
      toolBar.addSeparator(new Dimension(3,3));
//Add Zoom a la vista button
      JButton boton2=(JButton)toolBar.add(new JButton(unaApl.loadImageIcon("images/zoomVista24.png","Zoom a la vista")));
      boton2.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){localizar();}});
      boton2.setToolTipText("Zoom a la vista");
      boton2.setMargin(insets0);
      boton2.getAccessibleContext().setAccessibleName("zoomvista");
      toolBar.addSeparator(new Dimension(3,3));
//Add Ficha button
      JButton boton3=(JButton)toolBar.add(new JButton(unaApl.loadImageIcon("images/ficha24.png","ficha")));
      boton3.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){ficha();}});
      boton3.setToolTipText("Mostrar ficha");
      boton3.setMargin(insets0);
      boton3.getAccessibleContext().setAccessibleName("zoomvista");
      toolBar.addSeparator(new Dimension(3,3));

      // The toolbar goes to the north edge of the content pane, above the query panel.
      getContentPane().add(toolBar,BorderLayout.NORTH);
  }
  public void crearBotonesRadio()
  {
        vistaNumero=new JRadioButton(strVistaNumero);
        vistaNumero.setSelected(true);
        vistaNueva=new JRadioButton(strVistaNueva);
        textoVista.setEnabled(true);
        grupoVista=new ButtonGroup();
        grupoVista.add(vistaNumero);
        RadioListenerVista sl=new RadioListenerVista();
        vistaNumero.addActionListener(sl);
  }
  /**
   * Refills the layer combo from the application's layer list and restores the earlier index; that
   * index must still be valid for the new item count, or be -1 when nothing was selected.
   */
  public void crearTablas()
  {
          int selec=tablas.getSelectedIndex();
          // Items are removed from the last index down so earlier indices stay valid while
          // removing.
          for(int t=tablas.getItemCount()-1;t>=0;t--)
            tablas.removeItemAt(t);
          for(int i=0;i<unaApl.lstCapas.size();i++)
          {
              CapasProyecto capa=(CapasProyecto)unaApl.lstCapas.get(i);
              tablas.addItem(capa.nombreCapa);
          }
          tablas.setSelectedIndex(selec);
  }
  /**
   * Reads the column names of tablaActual by running a select of all its rows and reading the
   * result metadata; on any exception it returns early and leaves the combo and the field text as
   * they were.
   */
  public void crearCampos()
  {
        String datosBase="jdbc:odbc:general";
        String nombre="usuarioEjemplo";
        String clave="CHANGE_ME";
        Object datoA=null,datoB=null;

            try 
            {
            Statement   stmt           = unaApl.connActual.createStatement(); 
            ResultSet   results        = stmt.executeQuery( "select * from "+tablaActual );
            results.next();
            ResultSetMetaData rsmd = results.getMetaData();
            int numeroColumnas = rsmd.getColumnCount();
                // Empties the field combo from the last index down before adding the new names.
                for (int t=cCampos.getItemCount()-1;t>=0;t--)              //Quitamos todas las columnas de la tabla
                      cCampos.removeItemAt(t);
                // Metadata columns are numbered from 1, so the loop runs 1 to the column count
                // inclusive.
                for (int i=1;i<=numeroColumnas;i++)               //bucle por todas las columnas
                {
                    String nombreCampoEnTabla=rsmd.getColumnName(i);
                        cCampos.addItem(nombreCampoEnTabla);      //añadimos una columna de la tabla
                }
                System.out.println("Query correcto");
            }
            catch (SQLException ex)
            {
              System.err.println("Consulta SQL Incorrecta.\n"+ex.getErrorCode()+""+ex+""+ex.getSQLState());
              return;
            }   
            catch(Exception unError)
            {
              return;
            }
        textoCampos.setText("");
    
}
  /**
   * Maps the combo index straight into lstCapas; with no selection the index is -1 and the list
   * access throws.
   */
  public void elegirTabla()
  {
      CapasProyecto capa=(CapasProyecto)lstCapas.get(tablas.getSelectedIndex());
      tablaActual=capa.tabla;
      // An empty layer filter leaves the previous WHERE text in place rather than clearing it.
      if(!capa.filtro.equals(""))
        textoQuery.setText(capa.filtro);
    System.out.println(tablaActual);
  }
  /**
   * Opens the JDBC adapter and sets it as the sorter's model; sorter must already exist, so the
   * navigator creates it just before calling this.
   */
  public void conectar()
  {
    dataBase=new JDBCAdapter("jdbc:postgresql://localhost:5432/Tutorial","org.postgresql.Driver","postgres","CHANGE_ME");
    sorter.setModel(dataBase);
  }
  /**
   * Builds a SELECT from the field list and the WHERE text, runs it through dataBase and shows a
   * dialog for error codes 1 to 4; codes 1 and 2 come from the adapter, codes 3 and 4 are set here
   * when the field list is empty.
   */
  public void seleccionar()
  {
      int datosAntiguos=0;
      // The WHERE text is stored before the query runs, so generarCapa uses it even if the query
      // failed.
      filtro=textoQuery.getText();
      // All columns, no WHERE: table "t" gives "select * from t" and the title "t".
      if(textoQuery.getText().equals("") && textoCampos.getText().equals("*"))
      {
          datosAntiguos=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual);      		
          tituloConsulta=tablaActual+"";
      }
      else if(textoQuery.getText().equals(""))
      {
          // A field list such as "a,b" gives "select gid,a,b from t"; gid is placed first because
          // localizar and the printing loop read column 0 as an Integer gid.
          if(!textoCampos.getText().equals(""))
          {
              datosAntiguos=dataBase.executeQuery("select gid,"+textoCampos.getText()+" from "+tablaActual);      		
              tituloConsulta=tablaActual+"";
          }
          else datosAntiguos=3;
      }
      else if(textoCampos.getText().equals("*"))
      {
          // With WHERE text "x>1" this becomes "select * from t where x>1" and the title "t,x>1".
          datosAntiguos=dataBase.executeQuery("select "+textoCampos.getText()+" from "+tablaActual+" where "+textoQuery.getText());      		
          tituloConsulta=tablaActual+","+textoQuery.getText();
      }
      else if(!textoCampos.getText().equals(""))
      {
              datosAntiguos=dataBase.executeQuery("select gid,"+textoCampos.getText()+" from "+tablaActual+" where "+textoQuery.getText());      		
              tituloConsulta=tablaActual+","+textoQuery.getText();
      }
      else datosAntiguos=4;
      System.out.println(textoCampos.getText());
        // Any code other than 1 to 4, for example 0, opens no dialog.
        switch(datosAntiguos)
        {
         case 1: dialogoError dlgError=new dialogoError(unaApl,"No existe conexión con Base de Datos");
                 Dimension dlgSize2=dlgError.getSize();
                 Dimension frmSize2=Toolkit.getDefaultToolkit().getScreenSize();
                 dlgError.move((frmSize2.width-dlgSize2.width)/2,(frmSize2.height-dlgSize2.height)/2);
                 dlgError.setVisible(true);
                 break;
         case 2: dlgError=new dialogoError(unaApl,"La consulta realizada es incorrecta");
                 Dimension dlgSize3=dlgError.getSize();
                 Dimension frmSize3=Toolkit.getDefaultToolkit().getScreenSize();
                 dlgError.move((frmSize3.width-dlgSize3.width)/2,(frmSize3.height-dlgSize3.height)/2);
                 dlgError.setVisible(true);
                 break;
         case 3: dlgError=new dialogoError(unaApl,"No se ha especificado ningún campo");
                 Dimension dlgSize4=dlgError.getSize();
                 Dimension frmSize4=Toolkit.getDefaultToolkit().getScreenSize();
                 dlgError.move((frmSize4.width-dlgSize4.width)/2,(frmSize4.height-dlgSize4.height)/2);
                 dlgError.setVisible(true);
                 break;
         case 4: dlgError=new dialogoError(unaApl,"No se ha especificado ningún campo");
                 Dimension dlgSize5=dlgError.getSize();
                 Dimension frmSize5=Toolkit.getDefaultToolkit().getScreenSize();
                 dlgError.move((frmSize5.width-dlgSize5.width)/2,(frmSize5.height-dlgSize5.height)/2);
                 dlgError.setVisible(true);
                 break;
        }
  // The row counter is refreshed after every call, including failed ones.
  lbContador.setText(table.getRowCount()+" seleccionados");
  System.out.println(table.getRowCount()+" seleccionados");
  }
  /**
   * Saves the current query as a new layer: builds a colour icon, appends a CapasProyecto node
   * under the tree root, adds it to the combo and lstCapas, then reloads every checked layer over
   * the map's visible extent.
   */
  public void generarCapa()
  {
      Rectangle tamCanvas=unaApl.ventanaG.canvas.getBounds();

        // Visible world extent from the canvas origin, pixel size and bounds: a canvas of 800 by
        // 600 pixels with distanciaPixel 2, ejexMenor 1000 and ejeyMayor 5000 spans x 1000 to 2600
        // and y 3800 to 5000.
        double xMenor=unaApl.ventanaG.canvas.ejexMenor;
        double yMenor=unaApl.ventanaG.canvas.ejeyMayor-tamCanvas.height*unaApl.ventanaG.canvas.distanciaPixel;
        double xMayor=unaApl.ventanaG.canvas.ejexMenor+tamCanvas.width*unaApl.ventanaG.canvas.distanciaPixel;
        double yMayor=unaApl.ventanaG.canvas.ejeyMayor;
      BufferedImage imagen=null;
      try
      {
        // A 20 by 15 pixel legend icon for the new layer.
        imagen=new BufferedImage(20,15,BufferedImage.TYPE_INT_RGB);
      }
      catch(java.lang.OutOfMemoryError error)
      {
          System.out.println("fallo en cracion imagen");
      }
              
     Graphics2D imagenG2D=(Graphics2D)imagen.getGraphics();                //Obtenemos como almohadilla un objeto Graphics de la imagen
      imagenG2D.setColor(Color.white);                      //Pintamos imagen de blanco
      imagenG2D.fillRect(0,0,20,15);
      // The swatch fades horizontally from the filter colour at x 0 to white at x 20, inside a
      // border drawn in the filter colour.
      imagenG2D.setPaint(new GradientPaint(0.0f,0.0f,colorFiltro,20.0f, 0.0f,Color.white));
      imagenG2D.fillRect(2,2,15,10);                      //pintamos imagen segun codigo de color
      imagenG2D.setColor(colorFiltro);                   //pintamos borde segun codigo de color
      imagenG2D.drawRect(2,2,15,10);
      ImageIcon miImagen=new ImageIcon(imagen);                             //construimos un icono con una imagen
      // The node counter is raised first, so the new layer gets the next free number.
      unaApl.arbolVS.numNodos++;
      // Outline and fill both use the filter colour, with a filter-colour-to-white gradient.
      CapasProyecto capaNueva=new CapasProyecto(miImagen,0,0,tituloConsulta,tablaActual,filtro,colorFiltro,colorFiltro,new TipoGradiente(colorFiltro,Color.white,true),1,0,unaApl.arbolVS.numNodos);
      DefaultMutableTreeNode nodo = new DefaultMutableTreeNode(capaNueva);  //creamos nodo con la nueva capa
      ((DefaultMutableTreeNode)unaApl.arbolVS.tree.getPathForRow(0).getLastPathComponent()).add(nodo);
      // Combo and lstCapas are extended together, which keeps combo indices matching list indices
      // for elegirTabla.
      tablas.addItem(tituloConsulta);
      lstCapas.add(capaNueva);

      try{unaApl.ventanaG.setSelected(true);}catch(PropertyVetoException e2){}
      PostgisLoader loader=new PostgisLoader(unaApl.connActual);
      DefaultMutableTreeNode nodoDibuja=(DefaultMutableTreeNode)unaApl.arbolVS.tree.getPathForRow(0).getLastPathComponent();
      nodoDibuja=nodoDibuja.getNextNode();
      while(nodoDibuja!=null)
      {
        if(nodoDibuja.isLeaf())                                                                  //Comprobar que el nodo sea capa y no el padre general
        {
        CapasProyecto capa=(CapasProyecto)nodoDibuja.getUserObject();
                    if(unaApl.esNodoCheck(nodoDibuja,unaApl.arbolVS.tree))                        //Si no está a false dibuja la capa
                    {
                    loader.setPropiedades(nodoDibuja,capa.numCapa,capa.nombreCapa,capa.tabla,capa.filtro,capa.color,capa.colorRelleno,capa.gradiente,capa.grosor,capa.estilo);
                    // The box is passed as top-left then bottom-right, with each coordinate cut to
                    // an int.
                    loader.pruebaConsultaGIS(unaApl.connActual,capa.tabla,(int)xMenor,(int)yMayor,(int)xMayor,(int)yMenor);
                    }
         }
      nodoDibuja=nodoDibuja.getNextNode();
      }
    loader.ajustarRango=true;
    unaApl.ventanaG.canvas.abrirLoaderPostgis(loader);
    // Repaints the tree so the child added to the root shows up.
    unaApl.arbolVS.tree.updateUI();
    unaApl.arbolVS.cargado=true;
  }
  /**
   * Records the selected cell and starts fichaThread to fetch that row's record sheet; with no
   * selected row it shows an error dialog and starts nothing.
   */
  public void ficha()
  {
    // getSelectedRow returns -1 when no row is selected.
    fila=table.getSelectedRow();
    if(fila==-1)
    {
        dialogoError dlgError=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
        Dimension dlgSize=dlgError.getSize();
        Dimension frmSize=Toolkit.getDefaultToolkit().getScreenSize();
        dlgError.move((frmSize.width-dlgSize.width)/2,(frmSize.height-dlgSize.height)/2);
        dlgError.setVisible(true);
        return;
    }
    columna=table.getSelectedColumn();
    fichaThread=new Thread(this);
    fichaThread.start();
  }
  /**
   * Queries the envelope of the selected row's feature into cpg, then starts rangoThread to reload
   * the map inside that box.
   */
  public void localizar()
  {
      int filaActual=table.getSelectedRow();
System.out.println("fila:  "+filaActual);
      if(filaActual==-1)
      {
        dialogoError dlgError=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
        Dimension dlgSize=dlgError.getSize();
        Dimension frmSize=Toolkit.getDefaultToolkit().getScreenSize();
        dlgError.move((frmSize.width-dlgSize.width)/2,(frmSize.height-dlgSize.height)/2);
        dlgError.setVisible(true);
        return;

      }
      // The method works on a local copy and stores it in the field only after the no-selection
      // check.
      this.filaActual=filaActual;
      int columnaActual=table.getSelectedColumn();
      System.out.println(filaActual+","+columnaActual+","+table.getValueAt(filaActual,columnaActual));
        // Non-numeric text in the view field throws NumberFormatException out of this method
        // before any query runs.
        int margen=Integer.parseInt(textoVista.getText());
      System.out.println("pasa1");
          try                                                         		//Si es un dato SQL
          {
              Statement stmt1=unaApl.connActual.createStatement();
              System.out.println("pasa2:"+tablaActual);
              // Column 0 is taken as the gid; if it does not hold an Integer the cast throws, the
              // generic catch below returns, and no thread is started.
              int gid=(Integer)table.getValueAt(filaActual,0);
              System.out.println("select Envelope(the_geom) from "+tablaActual+" where gid="+gid);
              String consulta="select Envelope(the_geom) from "+tablaActual+" where gid="+gid;
              cpg=new ConsultaPostgis(unaApl.connActual,consulta);
              System.out.println("lee caja circunscr:"+geometriaTexto);
          }
          catch (SQLException ex)
          {
            dialogoError dlgError=new dialogoError(unaApl,"Elemento inexistente o no seleccionado");
            Dimension dlgSize=dlgError.getSize();
            Dimension frmSize=Toolkit.getDefaultToolkit().getScreenSize();
            dlgError.move((frmSize.width-dlgSize.width)/2,(frmSize.height-dlgSize.height)/2);
            dlgError.setVisible(true);
            System.err.println("Consulta SQL Incorrecta.\n"+ex.getErrorCode()+""+ex+""+ex.getSQLState());
            return;
          }   
          catch(Exception unError)
          {
            return;
          }

        // Runs only after cpg was built without an exception.
        rangoThread=new Thread(this);
        rangoThread.start();

  }
  public void vista()
  {
  }
  
   public Dimension preferredLayoutSize(Container parent) 
  {
      return origen;
  }
  public Dimension minimumLayoutSize(Container parent)
  {
      return origen;  // = preferredLayoutSize(parent)
  }
  public void addLayoutComponent(String name,Component comp)
    {
    // Nothing to do
    }
  public void removeLayoutComponent(Component comp)
    {
    // Nothing to do
    }
  /**
   * Places every child at fixed pixel positions; only the right-hand button column and the result
   * table follow the panel size. For an 800 by 600 panel the buttons sit at x 740 and the table is
   * 732 by 412 pixels, starting at y 184.
   */
  public void layoutContainer(Container parent)
    {    
     Rectangle r=parent.getBounds();                      
      int textAreaHeight=150,separacion=4;
      miPanel.setBackground(new Color(240,240,255));
      tablas.setBounds(separacion,separacion,250,25);
      cCampos.setBounds(separacion,35,150,25);
      textoCampos.setBounds(170,35,300,25);
      // Four buttons stacked 55 pixels apart starting at y 184, which is the top of the result
      // table.
      infoButton.setBounds(r.width-2*separacion-52,separacion+textAreaHeight+30,54,50);
      fichaButton.setBounds(r.width-2*separacion-52,separacion+textAreaHeight+85,54,50);
      seleccionButton.setBounds(r.width-2*separacion-52,separacion+textAreaHeight+140,54,50);
      capaButton.setBounds(r.width-2*separacion-52,separacion+textAreaHeight+195,54,50);
      // Query area from y 65 to 145, just above the counter and AutoZoom row at y 150.
      scrollQuery.setBounds(separacion,65,r.width-2*separacion-3,80);
      lbContador.setBounds(15,150,200,25);
      chkZoom.setBounds(160,150,25,25);      
      chkZoom.setBackground(new Color(240,240,255));
      lbZoom.setBounds(190,150,100,25);
      tablaNavegador.setBounds(separacion,separacion+textAreaHeight+30,r.width-2*separacion-60,r.height-2*separacion-textAreaHeight-30);
    }
    public void internalFrameOpened(InternalFrameEvent e){}
    public void internalFrameClosing(InternalFrameEvent e)
    {
        System.out.println("Frame Closing");
        dispose();
   }
    public void internalFrameIconified(InternalFrameEvent e){}
    public void internalFrameDeiconified(InternalFrameEvent e){}
    /**
     * Releases the database adapter once the frame has closed; an SQLException is logged and any
     * other Throwable is ignored, and in both cases the method returns before System.gc() runs.
     */
    public void internalFrameClosed(InternalFrameEvent e)
    {
          System.out.println("Frame closed");
          try 
          {
              dataBase.finalize();
          } 
          catch (java.sql.SQLException ex) 
          {
            System.err.println("Consulta SQL Incorrecta.\n"+ex.getErrorCode()+""+ex+""+ex.getSQLState());
            return;
          }
            catch(Throwable unError)
            {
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

//******Datos de la tabla
    class CeldaRenderer extends DefaultTableCellRenderer
    {
      public CeldaRenderer() 
      { 
      }
      /**
       * Checks the value's runtime class against Double.class, so Integer or BigDecimal cells keep
       * the default look; the value must not be null.
       */
      public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected,boolean hasFocus,int row,int column)
      {
        if(value.getClass()==Double.class)
        {
            setBackground(new Color(245,255,245));
        }
        System.out.println("value=" +value.getClass().getName());
        return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
      }
    }
    /**
     * Scroll pane that owns the result table: it creates the sorter, connects the database and
     * adds header sorting, plus row zoom on click or key release when AutoZoom is checked.
     */
    class MiTablaNavegador extends JScrollPane implements MouseMotionListener
    {
       JViewport vp;
       public MiTablaNavegador()
       {
            // The sorter must exist before conectar, which sets the adapter as the sorter's model.
            sorter=new TableSorter();
            conectar();
          
            table=new JTable(sorter);
            table.addMouseListener(new MouseAdapter()
            {
                public void mouseDragged(MouseEvent e)
                {System.out.println("dragged table");}
                public void mouseClicked(MouseEvent e)
                {
                  System.out.println("clicked table");
                  // Clicking a row zooms the map to it only while the AutoZoom box is checked.
                  if(chkZoom.isSelected())
                    localizar();                  
                }
            });
            // Arrow-key moves between rows also trigger the zoom, under the same check.
            table.addKeyListener(new KeyAdapter(){
                public void keyReleased(KeyEvent e){System.out.println("released table");
                  if(chkZoom.isSelected())
                    localizar();
            }});
        // Disable auto resizing
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
          // Connect the table header to the table model
              sorter.addMouseListenerToHeaderInTable(table);
           vp=new JViewport();
           // While the vertical scrollbar is dragged, the table is set again as the viewport view
           // on every drag event.
           MouseMotionAdapter mAdapter=new MouseMotionAdapter()
               {
                   public void mouseDragged(MouseEvent e)
                   {
                       vp.setView(table);
                       MiTablaNavegador.this.setViewport(vp);
                       vp.updateUI();
                       System.out.println("component");
                   }
               };
           this.getVerticalScrollBar().addMouseMotionListener(mAdapter);
           vp.setView(table);
           setViewport(vp);
       }
       public void mouseDragged(MouseEvent evt)
       {
           System.out.println("dragged");
        }
       public void mouseMoved(MouseEvent evt)
       {
            System.out.println("dragged");
       }
       public void update(Graphics g)
       {
           System.out.println("update");       
       }
        public void paint(Graphics g)
        { 
            super.paint(g);
        }
        
        public int getContador()
        {
            return table.getRowCount();
        }

    }
        /**
         * Draws the table on page 0 and returns 1, the NO_SUCH_PAGE value, for any later page, so
         * exactly one page prints.
         */
        public int print(Graphics g, PageFormat pf, int page)throws PrinterException
        {
            if(page>=1) 
                return 1;
            Graphics2D g2 = (Graphics2D)g;
            Dimension d = getSize();
            double scaleX = pf.getImageableWidth()/d.width;
            double scaleY = pf.getImageableHeight()/d.height;
            // The smaller of the two ratios, used only to shrink: a 1000 by 700 frame on a 548 by
            // 775 area gives 0.548, while a frame that fits keeps scale 1.
            double scale = Math.min(scaleX,scaleY);
            if (scale<1.0){ g2.scale(scale,scale); }
            int rowCount = table.getRowCount();
            int columnCount = table.getColumnCount();
            g2.setFont(new Font("Arial",Font.BOLD,10));
            g2.setFont(new Font("Arial",Font.BOLD,11));
            // Header boxes use row 0's cell rectangles, so each column keeps its on-screen width
            // and x offset, with names drawn at baseline y 75.
            for(int i=0;i<columnCount;i++)
            {
              Rectangle r = table.getCellRect(0,i, false);
              g2.drawString(table.getColumnName(i),40+r.x,75);
              g2.drawRect(37+r.x,65+r.y,r.width,r.height); 
            }
            g2.setFont(new Font("Arial",Font.PLAIN,9));
            int filaPagina=0;
                for(int j=0;j<rowCount;j++)
                {
                    for(int k=0;k<columnCount;k++)
                    {
                        double width;
                        double height;
                        // The text is measured in a 9-point plain font with an identity transform
                        // in the page's font render context.
                        FontRenderContext context=g2.getFontRenderContext();
                        Font font=new Font("Arial",Font.PLAIN,9);
                        AffineTransform actTrans=new AffineTransform();
                        font=font.deriveFont(actTrans);
                        // TextLayout refuses an empty string, so an empty or null cell is measured as a space.
                        String txt = table.getValueAt(j,k)==null ? "" : table.getValueAt(j,k).toString();
                        TextLayout textLayout=new TextLayout(txt.isEmpty() ? " " : txt, font, context);
                        width=(int)textLayout.getBounds().getWidth();    
                        height = (int)textLayout.getBounds().getHeight();
                        Rectangle r = table.getCellRect(0,k, false);
                        // The clip keeps text inside its cell box and is then reset to the page
                        // area before the border is drawn.
                        g2.clipRect(37+r.x,85+filaPagina*r.height,r.width,r.height);
                        g2.drawString(txt,40+r.x+(r.x-(int)width),95+filaPagina*r.height);
                        g2.setClip(0,0,630,830);
                        g2.drawRect(37+r.x,85+filaPagina*r.height,r.width,r.height); 
System.out.println(j+", "+filaPagina);
                    }
                    // The row counter goes back to 0 after 49 rows (indices 0 to 48); with a row
                    // height of 16, row index 3 gets a box starting at y 85 + 48 = 133.
                    filaPagina++;
                    if(filaPagina>48)
                      filaPagina=0;
                }
                  g2.dispose();
                  g.dispose();
          return 0;
        }
    /**
     * Enables the view number field unless the action command equals the "Nueva Vista" label.
     */
    class RadioListenerVista implements ActionListener
    {
          public void actionPerformed(ActionEvent evt)
          {
                System.out.println(evt.getActionCommand());
                if(evt.getActionCommand().equals(strVistaNueva))
                    textoVista.setEnabled(false);
                else
                    textoVista.setEnabled(true);
          }
    }
    /**
     * Toolbar button that draws a filled square of its current colour over the normal button face.
     */
    class BotonColor extends JButton 
    {
      Color elColor;
      BotonColor(Color color) 
      {
        elColor=color;
      }
      BotonColor(Color color,int ancho,int alto) 
      {
        setSize(ancho,alto);
        elColor=color;
      }
      /**
       * Stores the new colour and asks for a repaint so the square updates.
       */
      public void setColor(Color color) 
      {
        elColor=color;
        repaint(); // Asks to repaint because it changed
      }
      public void paint(Graphics g) 
      {
        super.paint(g);  // Paint the button itself
        Dimension cuadro=size();
        g.setColor(elColor);
        // Square inset 5 pixels from each edge: a 24 by 24 button gets a 13 by 13 square at (5,5).
        g.fillRect(5,5,cuadro.width-11,cuadro.height-11);
        g.setColor(Color.black);
        g.drawRect(5,5,cuadro.width-11,cuadro.height-11);
        g.dispose();
      }
    }
}
