/*
 * Shows one record of a facilities table as an internal frame. The constructor picks a table
 * prefix and loads the record by gid from the application connection. It then loads comma-joined
 * lookup lists over a separate ODBC connection, reads the related regulation article, and shows
 * the frame. paint draws the card by hand, while layoutContainer places the optional UE, API and
 * article buttons that the loaders created. The run method serves three threads, chosen by which
 * one is running: motor repaints every 200 ms until the frame closes, imprimirThread prints, and
 * rangoThread loads the map around the record.
 */
import com.sun.pdfview.PDFViewer;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.PrintGraphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageObserver;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * The frame does several jobs at once: it is the layout manager of miPanel, its own frame
 * listener, the Runnable behind all three worker threads, the observer for the drawn image and the
 * Printable appended to the print Book.
 */
class fichaEQ extends JInternalFrame implements LayoutManager,InternalFrameListener,Runnable,ImageObserver,Printable{
  private Image imagen;
  /**
   * laImagen holds the image path built in leerDatos.
   */
  private StringBuffer laImagen,codigo;
  private String elCodigo;
  /**
   * laTabla is the source table; elSistema is the prefix from elegirSistema that leerDatos puts in
   * front of every lookup table name.
   */
  private String laTabla,elSistema;
  /**
   * ODBC data source and login used only for the second connection opened in leerDatos.
   */
  private String url="jdbc:odbc:general";
  private String nombre="DB_USER";
  private String PalabraClave="DB_PASSWORD";
  /**
   * Values of the record read in leerDatos. plan_aprov and codigo_ue are changed from null to
   * empty strings so their length tests in paint and layoutContainer can run. article is set by
   * leerDatosArticulo, where "*" means no article was found.
   */
  private String identif,codi,denominaci,c_zona,d_zona,superficie,domini,us,article,ordenacion,plan_aprov,planejam,otros,clas_suelo,asignacio,ambit,codigo_ue,sistema,etapes,observac;
  /**
   * Each of these buffers collects the rows of one lookup table joined with commas, or a lone "*"
   * when the table has no row for the code.
   */
  private StringBuffer calles=new StringBuffer(256);
  private StringBuffer refcat=new StringBuffer(256);
  private StringBuffer utm1=new StringBuffer(256);
  private StringBuffer num_inv=new StringBuffer(256);
  private StringBuffer h500=new StringBuffer(256);
  private StringBuffer h1000=new StringBuffer(256);
  private StringBuffer h5000=new StringBuffer(256);
  private StringBuffer codigo_cat=new StringBuffer(256);
  /**
   * elMslink is the gid of the shown record; mslink_ue and mslink_api are the gids of the linked
   * UE and API records, read when their buttons are created.
   */
  private int elMslink,mslink_ue,mslink_api;
  /**
   * Set to true only in internalFrameClosed, which ends the repaint loop in run.
   */
  boolean cargado;
  int progreso;
  Dimension d;
  /**
   * Zero size returned as both the preferred and the minimum layout size, so the panel asks for no
   * space of its own.
   */
  Dimension origen = new Dimension(0,0);
  /**
   * run compares the current thread with these fields to decide what to do, so each field must be
   * assigned before its thread can reach run.
   */
  Thread motor,imprimirThread;
  Image dobleBuf;
  Graphics CG;
  JPanel miPanel;
  JButton botonUE,botonAPI,btArticulo;
  aplicacion laApl;
  /**
   * insets0 removes the margin around toolbar buttons.
   */
  public static final Insets insets0=new Insets(0,0,0,0);
  public static final Insets insets1=new Insets(0,0,24,24);
  JToolBar toolBar;
  ConsultaPostgis cpg;
  /**
   * Thread that loads map layers around the record's envelope; localizar starts it only after cpg
   * is set.
   */
  Thread rangoThread;

  /**
   * The order of calls matters. elegirSistema must set elSistema before leerDatos builds lookup
   * table names, and leerDatos must set ordenacion before leerDatosArticulo uses it as its query
   * parameter. motor starts first, so its repaint loop is already running while the data loads.
   */
  fichaEQ(aplicacion laApl, String laTabla, int elMslink){
    this.laApl=laApl;
    this.laTabla=laTabla;
    this.elMslink=elMslink;
    cargado=false;
    progreso=0;
    motor = new Thread(this);
    motor.start();
    elegirSistema();
    //datos internal frame
    JMenuBar mainMenuBar = new JMenuBar();
    JMenu archivoMenu =new JMenu("Archivo");
    JMenuItem topoPGOU=new JMenuItem("Cruce topologia PGOU");
    // Each of the three topology items opens a 640x480 child frame for the same table and gid on
    // layer 1 of laApl.lc2. If the selection is vetoed, the veto is ignored and the frame stays
    // open.
    topoPGOU.addActionListener( new ActionListener(){  public void actionPerformed(ActionEvent e){
      FichaTopologiaGeneral ftp=new FichaTopologiaGeneral(laApl,laTabla,elMslink);
      int nivel=1;
      ftp.setClosable(true);
      ftp.setIconifiable(true);
      ftp.setOpaque(true);
      ftp.setBounds(0,0,640,480);
      ftp.setTitle("Cruce Topológico PGOU");
      laApl.lc2.add(ftp,new Integer(nivel));
      try{ ftp.setSelected(true); }
      catch(java.beans.PropertyVetoException e2 ){;}
      System.out.println("creado ftp");
    }});
    JMenuItem topoPlano=new JMenuItem("Cruce topologia Parcelario");
    topoPlano.addActionListener( new ActionListener(){  public void actionPerformed(ActionEvent e){
      FichaTopoSituacion fts=new FichaTopoSituacion(laApl,laTabla,elMslink);
      int nivel=1;
      fts.setClosable(true);
      fts.setIconifiable(true);
      fts.setOpaque(true);
      fts.setBounds(0,0,640,480);
      fts.setTitle("Cruce Topológico Parcelario");
      laApl.lc2.add(fts,new Integer(nivel));
      try{ fts.setSelected(true); }
      catch(java.beans.PropertyVetoException e2 ){;}
      System.out.println("creado ftp");
    }});
    JMenuItem topoExped=new JMenuItem("Cruce topológico Expedientes");
    topoExped.addActionListener( new ActionListener(){  public void actionPerformed(ActionEvent e){
      FichaTopoExpedientes fte=new FichaTopoExpedientes(laApl,laTabla,elMslink);
      int nivel=1;
      fte.setClosable(true);
      fte.setIconifiable(true);
      fte.setOpaque(true);
      fte.setBounds(0,0,640,480);
      fte.setTitle("Cruce Topológico Expedientes");
      laApl.lc2.add(fte,new Integer(nivel));
      try{ fte.setSelected(true); }
      catch(java.beans.PropertyVetoException e2 ){;}
      System.out.println("creado ftp");
    }});
    
    JMenuItem zoomElemento=new JMenuItem("Zoom al elemento");
    zoomElemento.addActionListener( new ActionListener(){  public void actionPerformed(ActionEvent e){
      // Runs the envelope query and starts the map thread.
      localizar();
    }});
    
    JMenuItem imprimir=new JMenuItem("Imprimir");
    imprimir.addActionListener( new ActionListener(){  public void actionPerformed(ActionEvent e){
      // The new thread takes motor as its Runnable, so running it reaches this object's run. There
      // the thread matches imprimirThread and calls imprimir, which keeps the print dialog off the
      // event thread.
      imprimirThread = new Thread(motor,"imprimiendo");
      imprimirThread.start();
    }});
    
    mainMenuBar.add(archivoMenu);
    archivoMenu.add(topoPGOU);
    archivoMenu.add(topoPlano);
    archivoMenu.add(topoExped);
    archivoMenu.add(zoomElemento);
    archivoMenu.add(imprimir);
    
    setJMenuBar(mainMenuBar);
    miPanel=new JPanel();
    // miPanel uses this frame's layoutContainer, which sets fixed bounds for the optional buttons
    // only.
    miPanel.setLayout(this);
    getContentPane().add(miPanel);
    addInternalFrameListener(this);
    System.out.println("Constructor");
    leerDatos();
    leerDatosArticulo();
    // show makes the frame visible after loading; the SQL error branches in the loaders also call
    // setVisible(true) before returning.
    show();
  }
  
  /**
   * Asks the database for the envelope of the record's geometry and passes the result to
   * rangoThread through cpg.
   */
  public void localizar(){
    //llamada al proceso
    Statement stmt=null;
    ResultSet rs=null;
    System.out.println("pasa1");
    try{
      stmt = laApl.connActual.createStatement();      
      // laTabla and elMslink are concatenated into the text; for gid 42 in sg_eq the query reads
      // select Envelope(the_geom) from sg_eq where gid=42.
      String buffer="select Envelope(the_geom) from "+laTabla+" where gid="+elMslink;
      cpg = new ConsultaPostgis(laApl.connActual,buffer);
    }catch(SQLException excepcion){
      // When the query fails, a centred error dialog is shown and no map thread starts.
      dialogoError d=new dialogoError(laApl,"Elemento inexistente o no seleccionado");
      // centrar el JDialog
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = d.getSize();
      // Centring example: on a 1280x1024 screen with a 300x100 dialog, the top-left corner lands
      // at (490, 462).
      d.move((screenSize.width - dialogSize.width)/2,(screenSize.height - dialogSize.height)/2);
      d.setVisible(true);
      System.err.println("Consulta SQL Incorrecta.\n"+excepcion.getErrorCode()+""+excepcion+""+excepcion.getSQLState());
      return;
    }catch(Exception excepcion){
      // Any other failure also returns without starting rangoThread.
      return;
    }
    
    // cpg is already assigned here, so the thread can read the envelope coordinates from it.
    rangoThread = new Thread(this);
    rangoThread.start();
  }
  
  /**
   * Builds a toolbar with a single zoom button and adds it to the north edge of the content pane.
   * The button is fetched back by index 0 because it was the first component added.
   */
  public void crearBarraBotones(){
    toolBar = new JToolBar();
    toolBar.add(new JButton(laApl.loadImageIcon("images/zoomVista24.png", "Zoom a la vista")));
    ((JButton)toolBar.getComponentAtIndex(0)).addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        }
    });
    ((JButton)toolBar.getComponentAtIndex(0)).setToolTipText("Zoom a la vista");
    ((JButton)toolBar.getComponentAtIndex(0)).setMargin(insets0);
    ((JButton)toolBar.getComponentAtIndex(0)).getAccessibleContext().setAccessibleName("zoomvista");
    toolBar.addSeparator(new java.awt.Dimension(3,3));
    getContentPane().add(toolBar, BorderLayout.NORTH);
  }
  
  /**
   * Prints the frame as one page. The Book holds this Printable once, with a portrait format whose
   * printable area starts 40 points in from the top-left and measures 548 by 775 points. The job
   * runs only if the user accepts the print dialog, and print errors are written to the error
   * stream.
   */
  public void imprimir(){
    System.out.println("Imprime");
    PrinterJob trabajo = PrinterJob.getPrinterJob();   // Access to the default printer
    Book libro = new Book();
    Paper paper = new Paper();
    paper.setImageableArea(40, 40, 548, 775);
    PageFormat format=new PageFormat();
    PageFormat format2=new PageFormat();
    
    format.setPaper(paper);
    format.setOrientation(PageFormat.PORTRAIT);
    format2.setPaper(paper);
    format2.setOrientation(PageFormat.PORTRAIT);
    libro.append(this, format);
    trabajo.setPageable(libro);
    
// Start the printing process with a dialog
    if (trabajo.printDialog()) {
      try {
        trabajo.print();
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Looks up the article for the record's ordinance held in ordenacion. On SQL failure, article
   * becomes "*" and no button is made, so paint draws the ordinance as plain text instead.
   */
  public void leerDatosArticulo(){
    ResultSet res=null;
    PreparedStatement stat=null;
    System.out.println("leer datos articulos");
    try{
      stat=laApl.connActual.prepareStatement("select articulo from ordenacion where ordenanza=?");
      stat.setString(1,ordenacion);
      res= stat.executeQuery();
      System.out.println("select articulo from ordenacion where ordenanza='"+ordenacion+"'");
      // Only the first row is used; when there is no row, getString fails and the SQL branch sets
      // article to "*".
      res.next();
      article=res.getString("ARTICULO");
      System.out.println("articulo="+article);
      System.out.println("Query correcto");
    }      // fin de try
    catch(SQLException e){
      System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());
      article="*";
      setVisible(true);
      return;
    }
    catch(Exception e){ return;}
    // A found article turns the ordinance into a button that opens the article text.
    if(!article.equals("*")){
      btArticulo=new JButton(ordenacion);
      btArticulo.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent ae) {
          // abre el texto del articulo en el visor PDF
          PDFViewer pdfViewer=new PDFViewer(false);
          // For article 12 the path becomes textoRefundido/art12.pdf. It is tried first as a URL;
          // a relative path has no protocol, so URL throws and the path is opened as a local file.
          // Errors opening the file are ignored.
          String fileName="textoRefundido/";
          fileName+="art";
          fileName+=article;
          fileName+=".pdf";
          try{
            pdfViewer.openFile(new URL(fileName));
          }catch(IOException e1){
            try{
              pdfViewer.openFile(new File(fileName));
            }catch(IOException e){
              ;
            }
          }
          pdfViewer.setTitle("Articulo Norma "+ordenacion);
          pdfViewer.setBounds(400,100,500,600);
        }
      }
      );
      miPanel.add(btArticulo);
    }
  }

  /**
   * Reads the record, chooses its image, creates the UE and API buttons when their codes have the
   * expected length, then fills the eight lookup lists from a second connection. A SQL error in
   * the first part skips the second part entirely.
   */
  public void leerDatos(){
    ResultSet res=null,res1=null;
    Statement stat=null;
    Connection conn=null;
    try{
      stat=laApl.connActual.createStatement();
      // Only the first row for the gid is read.
      res= stat.executeQuery("select * from "+laTabla+" where gid="+elMslink);
      System.out.println("select * from "+laTabla+" where gid="+elMslink);
      res.next();
      identif=res.getString("IDENTIF");
      codi=res.getString("CODIGO");
      denominaci=res.getString("DENOMINACI");
      // Numeric columns are converted to strings so paint can measure and draw them like the other
      // values.
      c_zona=new Integer(res.getInt("C_ZONA")).toString();
      d_zona=res.getString("D_ZONA");
      superficie=new Integer(res.getInt("SUPERFICIE")).toString();
      domini=res.getString("DOMINI");
      us=res.getString("US");
      ordenacion=res.getString("ORDENACION");
      plan_aprov=res.getString("PLAN_APROV");
      if(plan_aprov==null) plan_aprov="";
      planejam=res.getString("PLANEJAM");
      otros=res.getString("OTROS");
      clas_suelo=res.getString("CLAS_SUELO");
      asignacio=res.getString("ASIGNACIO");
      ambit=res.getString("AMBIT");
      codigo_ue=res.getString("CODIGO_UE");
      if(codigo_ue==null) codigo_ue="";
      sistema=res.getString("SISTEMA");
      etapes=res.getString("ETAPES");
      observac=res.getString("OBSERVAC");
      
      // leer imagen
      laImagen = new StringBuffer("graficos/");
      laImagen.append(laTabla);
      laImagen.append("/260x260/g");
      laImagen.append(codi);
      laImagen.append(".jpg");
      System.out.println(laImagen);
      // For table sg_eq and code 1234 the path is graficos/sg_eq/260x260/g1234.jpg. If that file
      // is missing, graficos/nada.jpg is used instead.
      if(new File(laImagen.toString()).exists()){
	//comprobar antes si existe
	imagen= getToolkit().getImage(laImagen.toString());
      } else {
	imagen= getToolkit().getImage("graficos/nada.jpg");
      }
      // An eight-character UE code gets a button that opens the UE card. paint and layoutContainer
      // repeat this length test to show either the button or plain text.
      if(codigo_ue.length()==8){
        PreparedStatement pstat=laApl.connActual.prepareStatement("select * from ue where codigo=?");
        pstat.setString(1,codigo_ue);
        res1=pstat.executeQuery();
        res1.next();
        mslink_ue=res1.getInt("gid");
        botonUE=new JButton(codigo_ue);
        botonUE.setFont(new Font("Arial",Font.BOLD,11));
        botonUE.addActionListener( new ActionListener(){  public void actionPerformed(ActionEvent ae){
          fTabUE TabUE=new fTabUE(laApl,"ue",mslink_ue);
          int nivel=5;
          TabUE.setClosable(true);
          TabUE.setIconifiable(true);
          TabUE.setOpaque(true);
          TabUE.setBounds(0,0,640,480);
          TabUE.setTitle("   Fitxa d´unitats d´execució");
          laApl.lc2.add(TabUE,new Integer(nivel));
          try{ TabUE.setSelected(true); }
          catch(java.beans.PropertyVetoException e2 )
          { ;}
          System.out.println("creado fue");        
        } } );
        miPanel.add(botonUE);
      }
      // A nine-character plan code gets a button that opens the API card, in the same way as the
      // UE case.
      if(plan_aprov.length()==9){
        PreparedStatement pstat=laApl.connActual.prepareStatement("select * from api where codigo=?");
        pstat.setString(1,plan_aprov);
        res1=pstat.executeQuery();
        res1.next();
        mslink_api=res1.getInt("gid");
        botonAPI=new JButton(plan_aprov);
        botonAPI.setFont(new Font("Arial",Font.BOLD,11));
        botonAPI.addActionListener( new ActionListener(){  public void actionPerformed(ActionEvent ae){
          fichaTabAPI fapi=new fichaTabAPI(laApl,"api",mslink_api);
          int nivel=5;
          fapi.setClosable(true);
          fapi.setIconifiable(true);
          fapi.setOpaque(true);
          fapi.setBounds(0,0,640,480);
          fapi.setTitle("   Fitxa d´area planejament incorporat");
          laApl.lc2.add(fapi,new Integer(nivel));
          try{ fapi.setSelected(true); }
          catch(java.beans.PropertyVetoException e2 )
          { ;}
          System.out.println("creado fapi");        
        } } );
        miPanel.add(botonAPI);
      }
      System.out.println("Query correcto");
    }      // fin de try
    catch(SQLException e){
      System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());
      setVisible(true);
      return;
    }
    catch(Exception e){ return;}
    try{
      // The lookup tables are read through the JDBC-ODBC bridge driver, which is loaded here by
      // name.
      Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
      conn=DriverManager.getConnection(url,nombre,PalabraClave);
      
      System.out.println("select nom_calle from "+elSistema+"calles where codigo_eq='"+codi+"'");
      
      // Each table name is elSistema plus a suffix; with elSistema "sc" this query reads sccalles.
      PreparedStatement pstat=conn.prepareStatement("select nom_calle from "+elSistema+"calles where codigo_eq=?");
      pstat.setString(1,codi);
      res=pstat.executeQuery();
      // primero keeps a comma from going in before the first value. Rows "A" and "B" give "A,B",
      // one row gives "A", and no rows give "*".
      boolean primero=true;
      while(res.next()){
        if(!primero)
        calles.append(",");
        primero=false;
        calles.append(res.getString("NOM_CALLE"));
      }
      if(calles.length()==0)
      calles.append("*");
      System.out.println(calles);
      
      pstat=conn.prepareStatement("select refcat from "+elSistema+"refcat where codigo_eq=?");
      pstat.setString(1,codi);
      res=pstat.executeQuery();
      primero=true;
      while(res.next()){
        if(!primero)
        refcat.append(",");
        primero=false;
        refcat.append(res.getString("REFCAT"));
      }
      if(refcat.length()==0)
      refcat.append("*");
      
      pstat=conn.prepareStatement("select hoja from "+elSistema+"utm1 where codigo_eq=?");
      pstat.setString(1,codi);
      res=pstat.executeQuery();
      primero=true;
      while(res.next()){
        if(!primero)
        utm1.append(",");
        primero=false;
        utm1.append(res.getString("HOJA"));
      }
      if(utm1.length()==0)
      utm1.append("*");
      
      pstat=conn.prepareStatement("select num_inv from "+elSistema+"n_inv where codigo_eq=?");
      pstat.setString(1,codi);
      res=pstat.executeQuery();
      primero=true;
      while(res.next()){
        if(!primero)
        num_inv.append(",");
        primero=false;
        num_inv.append(res.getString("NUM_INV"));
      }
      if(num_inv.length()==0)
      num_inv.append("*");
      
      pstat=conn.prepareStatement("select hoja from "+elSistema+"h500 where codigo_eq=?");
      pstat.setString(1,codi);
      res=pstat.executeQuery();
      primero=true;
      while(res.next()){
        if(!primero)
        h500.append(",");
        primero=false;
        h500.append(res.getString("HOJA"));
      }
      if(h500.length()==0)
      h500.append("*");
      
      pstat=conn.prepareStatement("select hoja from "+elSistema+"h1000 where codigo_eq=?");
      pstat.setString(1,codi);
      res=pstat.executeQuery();
      primero=true;
      while(res.next()){
        if(!primero)
        h1000.append(",");
        primero=false;
        h1000.append(res.getString("HOJA"));
      }
      if(h1000.length()==0)
      h1000.append("*");
      
      pstat=conn.prepareStatement("select hoja from "+elSistema+"h5000 where codigo_eq=?");
      pstat.setString(1,codi);
      res=pstat.executeQuery();
      primero=true;
      while(res.next()){
        if(!primero)
        h5000.append(",");
        primero=false;
        h5000.append(res.getString("HOJA"));
      }
      if(h5000.length()==0)
      h5000.append("*");
      
      pstat=conn.prepareStatement("select codigo_cat from "+elSistema+"cat where codigo_eq=?");
      pstat.setString(1,codi);
      res=pstat.executeQuery();
      primero=true;
      while(res.next()){
        if(!primero)
        codigo_cat.append(",");
        primero=false;
        codigo_cat.append(res.getString("CODIGO_CAT"));
      }
      if(codigo_cat.length()==0)
      codigo_cat.append("*");
      
      conn.close();
    }
    catch(SQLException e){
      System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());
      setVisible(true);
      return;
    }
    catch(Exception e){ return;}
  }
  
  /**
   * Maps the table name to the prefix of its lookup tables. For example, sl_eq gives ec, sg_el
   * gives sl, and both sl_el tables share el. A name not listed leaves elSistema unchanged.
   */
  public void elegirSistema(){
    if(laTabla.equals("sl_eq"))
    elSistema="ec";
    if(laTabla.equals("sg_eq"))
    elSistema="sc";
    if(laTabla.equals("sl_ci"))
    elSistema="ci";
    if(laTabla.equals("sg_ci"))
    elSistema="si";
    if(laTabla.equals("sl_el_prv"))
    elSistema="el";
    if(laTabla.equals("sl_el_pbl"))
    elSistema="el";
    if(laTabla.equals("sg_el"))
    elSistema="sl";
  }
  
  public void internalFrameOpened(InternalFrameEvent e){
  }
  
  public void internalFrameClosing(InternalFrameEvent e){
    System.out.println("Frame Closing");
    // Closing disposes the frame; internalFrameClosed then stops the repaint loop.
    dispose();
  }
  
  public void internalFrameIconified(InternalFrameEvent e){
  }
  
  public void internalFrameDeiconified(InternalFrameEvent e){
  }
  
  public void internalFrameClosed(InternalFrameEvent e){
    System.out.println("Frame closed");
    // Stops the motor repaint loop in run.
    cargado=true;
  }
  
  public void internalFrameActivated(InternalFrameEvent e){
    System.out.println("Frame Activado");
  }
  
  public void internalFrameDeactivated(InternalFrameEvent e){
  }
  
  /**
   * Draws the card on top of the frame's normal painting: section headings, field labels, then
   * each value inside a box whose width is estimated from its character count.
   */
  public void paint(Graphics pantalla){
    super.paint(pantalla);
    pantalla.setFont(new Font("Times new Roman", Font.BOLD, 12));
    pantalla.drawString("1- Identificacio", 20,70);
    pantalla.drawString("2- Caracteristiques Funcionals", 20,200);
    pantalla.drawString("3- Normativa de aplicacio", 20,270);
    pantalla.drawString("4- Gestio del sol", 20,370);
    pantalla.drawString("5- Observacions", 20,440);

    pantalla.setFont(new Font("Arial", Font.PLAIN, 10));
    // Labels in a column are spaced 17 pixels apart, starting at the y value given for each
    // section.
    int afx=40,afy=90;
    pantalla.drawString("DENOMINACIO", afx,afy);afy+=17;
    pantalla.drawString("SITUACIO", afx,afy);afy+=17;
    pantalla.drawString("FULL UTM", afx,afy);afy+=17;
    pantalla.drawString("FULL 500", afx,afy);afy+=17;
    pantalla.drawString("FULL 1000", afx,afy);afy+=17;
    pantalla.drawString("FULL 5000", afx,afy);
    afx=40;afy=220;
    pantalla.drawString("SUPERFICIE", afx,afy);afy+=17;
    pantalla.drawString("NUM. INVENT.", afx,afy);
    afx=200;afy=220;
    pantalla.drawString("DOMINI", afx,afy);afy+=17;
    pantalla.drawString("US", afx,afy);
    
    afx=40;afy=290;
    pantalla.drawString("ORDENACIO", afx,afy);afy+=17;
    pantalla.drawString("PLAN. APROV", afx,afy);afy+=17;
    pantalla.drawString("PLANEJAMENT", afx,afy);afy+=17;
    pantalla.drawString("ALTRES", afx,afy);
    pantalla.drawString("CATALEGS", 203,293);
    pantalla.drawString("CLASIF.SOL", 240,324);

    afx=40;afy=390;
    pantalla.drawString("ASIGNACIO", afx,afy);afy+=17;
    pantalla.drawString("AMBIT", afx,afy);
    pantalla.drawString("SISTEMA", 240,390);
    pantalla.drawString("ETAPES", 240,407);

    afx=370;
    pantalla.drawString("CARRER", afx,afy=107);
    pantalla.drawString("REF.CAD", 370,afy+=34);
    
    pantalla.setFont(new Font("Arial", Font.BOLD, 11));
    
    pantalla.drawString("IDENTIF", 500, 70);
    pantalla.drawString("CODI", 500, 90);
    System.out.println("codigo="+codi);
    
    pantalla.drawString(identif, 550, 70);
    // Box widths scale with text length; a 4-character code at 7 pixels per character gives a
    // 28-pixel box.
    pantalla.drawRect(547,59, 7*identif.length(), 14);
    pantalla.drawString(codi, 550, 90);
    pantalla.drawRect(547,79, 7*codi.length(), 14);
    
    pantalla.setFont(new Font("Arial", Font.BOLD, 10));
    pantalla.drawString(denominaci, 125, 90);
    pantalla.drawRect(122,80, 7*denominaci.length(), 12);
    pantalla.drawString(c_zona, 125, 107);
    pantalla.drawRect(122,97, 8*c_zona.length(), 12);
    pantalla.drawString(d_zona, 175, 107);
    pantalla.drawRect(172,97, 8*d_zona.length(), 12);
    
    pantalla.drawString(superficie, 125, 220);
    pantalla.drawRect(122,210, 7*superficie.length(), 12);
    pantalla.drawString(domini, 245, 220);
    pantalla.drawRect(242,210, 7*domini.length(), 12);
    pantalla.drawString(us, 245, 237);
    pantalla.drawRect(242,227, 7*us.length(), 12);
    
    // The ordinance is drawn as text only when no article button exists. The same applies to the
    // plan code and UE code below, whose buttons exist only for lengths 9 and 8.
    if(article.equals("*")){
      pantalla.drawString(ordenacion, 125, 290);
      pantalla.drawRect(122,280, 8*ordenacion.length(), 12);
    }
    if(plan_aprov.length()!=9){
      pantalla.drawString(plan_aprov, 125, 307);
      pantalla.drawRect(122,297, 7*plan_aprov.length(), 12);
    }
    pantalla.drawString(planejam, 125, 324);
    pantalla.drawRect(122,314, 8*planejam.length(), 12);
    pantalla.drawString(otros, 125, 341);
    pantalla.drawRect(122,331, 7*otros.length(), 12);
    pantalla.drawString(clas_suelo, 310, 324);
    pantalla.drawRect(307,314, 7*clas_suelo.length(), 12);
    pantalla.drawString(asignacio, 125, 390);
    pantalla.drawRect(122,380, 8*asignacio.length(), 12);
    pantalla.drawString(ambit, 125, 407);
    pantalla.drawRect(122,397, 8*ambit.length(), 12);
    if(codigo_ue.length()!=8){
      pantalla.drawString(codigo_ue, 155, 407);
      pantalla.drawRect(152,397, 7*codigo_ue.length(), 12);
    }
    pantalla.drawString(sistema, 305, 390);
    pantalla.drawRect(302,380, 8*sistema.length(), 12);
    pantalla.drawString(etapes, 305, 407);
    pantalla.drawRect(302,397, 8*etapes.length(), 12);
    
    pantalla.drawString(observac, 20, 460);
    pantalla.drawRect(17,450, 8*observac.length(), 12);
    
    // The street list uses 6 pixels per character; the other lists use 7.
    pantalla.drawString(calles.toString(), 373, 121);
    pantalla.drawRect(370,111, 6*calles.toString().length(), 12);
    pantalla.drawString(refcat.toString(), 373, 155);
    pantalla.drawRect(370,145, 7*refcat.toString().length(), 12);
    pantalla.drawString(utm1.toString(), 125, 124);
    pantalla.drawRect(122,114, 7*utm1.toString().length(), 12);
    pantalla.drawString(num_inv.toString(), 125, 237);
    pantalla.drawRect(122,227, 7*num_inv.toString().length(), 12);
    pantalla.drawString(h500.toString(), 125, 141);
    pantalla.drawRect(122,131, 7*h500.toString().length(), 12);
    pantalla.drawString(h1000.toString(), 125, 158);
    pantalla.drawRect(122,148, 7*h1000.toString().length(), 12);
    pantalla.drawString(h5000.toString(), 125, 175);
    pantalla.drawRect(122,165, 7*h5000.toString().length(), 12);
    pantalla.drawString(codigo_cat.toString(), 208, 307);
    pantalla.drawRect(205,297, 7*codigo_cat.toString().length(), 12);
    
    // On a print graphics the image is drawn without a null check; on screen a missing image is
    // replaced by a message. The 260-pixel box matches the 260x260 image folder.
    if(pantalla instanceof PrintGraphics){
      pantalla.drawImage(imagen, 365, 170, this);
      pantalla.drawRect(365,170, 260, 260);
    }else{
      if(imagen!=null)
      pantalla.drawImage(imagen, 365, 170, this);
      else
      pantalla.drawString("Imagen inexistente", 400, 220);
      pantalla.drawRect(365,170, 260, 260);
    }
    pantalla.drawRect(1,5,639, 475);
    // Disposes the graphics passed in once drawing is done.
    pantalla.dispose();
  }

  /**
   * Draws the card for printing. It scales by 0.8, shifts 62 right and 40 down, adds a title, and
   * repeats the screen layout with some columns moved left. It then prints the map canvas 500
   * units lower. pi is not checked; the Book from imprimir holds one page, so only index 0 is
   * requested.
   */
  public int print( Graphics g, PageFormat pf, int pi ) throws PrinterException{
      Graphics2D g2d = (Graphics2D)g; // Hace falta pasarlo a 2D
      Dimension tamano=this.getSize();
      double factorEscala = Math.min(pf.getImageableWidth()/tamano.width,pf.getImageableHeight()/tamano.height);
      g2d.scale(0.8,0.8);
      g2d.translate(62,40);
      g2d.setFont(new Font("Times new Roman", Font.BOLD, 14));
      g2d.drawString("Fitxa de Sistemes", 250, 55);
      g2d.setFont(new Font("Times new Roman", Font.BOLD, 12));
      g2d.drawString("1- Identificacio", 20,70);
      g2d.drawString("2- Caracteristiques Funcionals", 20,200);
      g2d.drawString("3- Normativa de aplicacio", 20,270);
      g2d.drawString("4- Gestio del sol", 20,370);
      g2d.drawString("5- Observacions", 20,440);

      g2d.setFont(new Font("Arial", Font.PLAIN, 10));
      int afx=40,afy=90;
      g2d.drawString("DENOMINACIO", afx,afy);afy+=17;
      g2d.drawString("SITUACIO", afx,afy);afy+=17;
      g2d.drawString("FULL UTM", afx,afy);afy+=17;
      g2d.drawString("FULL 500", afx,afy);afy+=17;
      g2d.drawString("FULL 1000", afx,afy);afy+=17;
      g2d.drawString("FULL 5000", afx,afy);
      afx=40;afy=220;
      g2d.drawString("SUPERFICIE", afx,afy);afy+=17;
      g2d.drawString("NUM. INVENT.", afx,afy);
      afx=200;afy=220;
      g2d.drawString("DOMINI", afx,afy);afy+=17;
      g2d.drawString("US", afx,afy);
      
      afx=40;afy=290;
      g2d.drawString("ORDENACIO", afx,afy);afy+=17;
      g2d.drawString("PLAN. APROV", afx,afy);afy+=17;
      g2d.drawString("PLANEJAMENT", afx,afy);afy+=17;
      g2d.drawString("ALTRES", afx,afy);
      g2d.drawString("CATALEGS", 190,293);
      g2d.drawString("CLASIF.SOL", 240,324);
      afx=40;afy=390;

      g2d.drawString("ASIGNACIO", afx,afy);afy+=17;
      g2d.drawString("AMBIT", afx,afy);
      g2d.drawString("SISTEMA", 220,390);
      g2d.drawString("ETAPES", 220,407);

      afx=370;
      g2d.drawString("CARRER", afx,afy=107);
      g2d.drawString("REF.CAD", 370,afy+=34);
 
      g2d.setFont(new Font("Arial", Font.BOLD, 11));
      
      g2d.drawString("IDENTIF", 500, 70);
      g2d.drawString("CODI", 500, 90);
      
      g2d.drawString(identif, 550, 70);
      g2d.drawRect(547,59, 7*identif.length(), 14);
      g2d.drawString(codi, 550, 90);
      g2d.drawRect(547,79, 7*codi.length(), 14);
      
      g2d.setFont(new Font("Arial", Font.BOLD, 10));
      g2d.drawString(denominaci, 125, 90);
      g2d.drawRect(122,80, 7*denominaci.length(), 12);
      g2d.drawString(c_zona, 125, 107);
      g2d.drawRect(122,97, 8*c_zona.length(), 12);
      g2d.drawString(d_zona, 175, 107);
      g2d.drawRect(172,97, 8*d_zona.length(), 12);
      
      g2d.drawString(superficie, 125, 220);
      g2d.drawRect(122,210, 7*superficie.length(), 12);
      g2d.drawString(domini, 245, 220);
      g2d.drawRect(242,210, 7*domini.length(), 12);
      g2d.drawString(us, 245, 237);
      g2d.drawRect(242,227, 7*us.length(), 12);
      
      // Unlike paint, the ordinance, plan code and UE code are always drawn as text here, since
      // print draws straight onto the page and the buttons are not part of it.
      g2d.drawString(ordenacion, 125, 290);
      g2d.drawRect(122,280, 8*ordenacion.length(), 12);
      g2d.drawString(plan_aprov, 125, 307);
      g2d.drawRect(122,297, 7*plan_aprov.length(), 12);
      g2d.drawString(planejam, 125, 324);
      g2d.drawRect(122,314, 8*planejam.length(), 12);
      g2d.drawString(otros, 125, 341);
      g2d.drawRect(122,331, 7*otros.length(), 12);
      g2d.drawString(clas_suelo, 310, 324);
      g2d.drawRect(307,314, 7*clas_suelo.length(), 12);
      g2d.drawString(asignacio, 125, 390);
      g2d.drawRect(122,380, 8*asignacio.length(), 12);
      g2d.drawString(ambit, 125, 407);
      g2d.drawRect(122,397, 8*ambit.length(), 12);
      g2d.drawString(codigo_ue, 155, 407);
      g2d.drawRect(152,397, 7*codigo_ue.length(), 12);
      g2d.drawString(sistema, 275, 390);
      g2d.drawRect(272,380, 8*sistema.length(), 12);
      g2d.drawString(etapes, 275, 407);
      g2d.drawRect(272,397, 8*etapes.length(), 12);
      
      g2d.drawString(observac, 20, 460);
      g2d.drawRect(17,450, 8*observac.length(), 12);
      
      g2d.drawString(calles.toString(), 373, 121);
      g2d.drawRect(370,111, 6*calles.toString().length(), 12);
      g2d.drawString(refcat.toString(), 373, 155);
      g2d.drawRect(370,145, 7*refcat.toString().length(), 12);
      g2d.drawString(utm1.toString(), 125, 124);
      g2d.drawRect(122,114, 7*utm1.toString().length(), 12);
      g2d.drawString(num_inv.toString(), 125, 237);
      g2d.drawRect(122,227, 7*num_inv.toString().length(), 12);
      g2d.drawString(h500.toString(), 125, 141);
      g2d.drawRect(122,131, 7*h500.toString().length(), 12);
      g2d.drawString(h1000.toString(), 125, 158);
      g2d.drawRect(122,148, 7*h1000.toString().length(), 12);
      g2d.drawString(h5000.toString(), 125, 175);
      g2d.drawRect(122,165, 7*h5000.toString().length(), 12);
      g2d.drawString(codigo_cat.toString(), 195, 307);
      g2d.drawRect(192,297, 7*codigo_cat.toString().length(), 12);
      
      if(imagen!=null){
	g2d.drawImage(imagen, 365, 170, this);
      }
      g2d.drawRect(365,170, 260, 260);
      g2d.drawRect(1,25,637, 455);
      // el mapa de la vista se imprime debajo de la ficha
      g2d.translate(0,500);

      laApl.ventanaG.canvas.printAll(g2d);
      g2d.dispose();
      g.dispose();
      return( PAGE_EXISTS );
    }

 /**
  * Called by the toolkit while imagen loads; returning true asks for more updates and false stops
  * them.
  */
 public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
    if ((infoflags & ALLBITS) == 1) {
      return false;
    }
    return true;
  }

  public Dimension preferredLayoutSize(Container target){
    return origen;
  }

  public Dimension minimumLayoutSize(Container target){
    return origen;
  }

  public void addLayoutComponent(String name, Component comp) { }

  public void removeLayoutComponent(Component comp) {}

  /**
   * Gives fixed bounds, in panel coordinates, only to the optional buttons. Each button is placed
   * under the same test used when it was created.
   */
  public void layoutContainer(Container parent){
    parent.getBounds();
    int comph=150;
    int top=4;
    miPanel.setBackground(new Color(255,255,220));
    if(codigo_ue.length()==8)
    botonUE.setBounds(142,346,80,14);
    if(plan_aprov.length()==9)
    botonAPI.setBounds(112,246,84,14);
    if(!article.equals("*"))
    btArticulo.setBounds(110,228,74,14);
  }

  /**
   * One run method for three threads: imprimirThread prints, rangoThread loads map layers for the
   * envelope, and motor repaints the frame until it is closed.
   */
  public void run(){
    // Lowers motor's priority each time any of the threads enters run.
    motor.setPriority(Thread.MIN_PRIORITY);
    if( imprimirThread == Thread.currentThread() ){
      imprimir();
      System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
    }
    
    if( rangoThread == Thread.currentThread() ){
      System.out.println("paaaaaaaaaaaaaaaaasssa rangothread");
      try{ laApl.ventanaG.setSelected(true); }
      catch(java.beans.PropertyVetoException e2 ){;}
      CapasProyecto capas;
      PostgisLoader loaderpg = new PostgisLoader (laApl.connActual);
      for(int i=0;i<laApl.lstCapas.size();i++) {
          capas=(CapasProyecto)laApl.lstCapas.get(i);
          // Only layers whose tree node is checked are queried.
          if(laApl.esNodoCheck(laApl.arbolSIG.nodes[capas.numCapa],laApl.arbolSIG._tree)) {
            loaderpg.setPropiedades(capas.numCapa,capas.nombreCapa,capas.tabla,
            capas.filtro,capas.color,capas.colorRelleno,capas.gradiente,capas.grosor,capas.estilo);
            // Envelope coordinates are multiplied by 100 and truncated to int; an x1 of 1234.567
            // becomes 123456.
            loaderpg.pruebaConsultaGIS(laApl.connActual,capas.tabla,(int)(cpg.x1*100),(int)(cpg.y1*100),(int)(cpg.x2*100),(int)(cpg.y2*100));
          }
      }
      loaderpg.ajustarRango=true;
      // The loader, now filled with the checked layers, is handed to the map canvas and the map
      // window is redrawn.
      laApl.ventanaG.canvas.abrirLoaderPostgis(loaderpg);
      laApl.ventanaG.redibujarPostgres();
    }
    
    // Only motor stays here and repaints every 200 ms while cargado is false, until the frame is
    // closed.
    while(!cargado && motor==Thread.currentThread()){
      repaint();
      try{ Thread.sleep(200); }
      catch (InterruptedException e){ ;}
    }
  }
}
