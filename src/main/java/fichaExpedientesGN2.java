/*
 * Shows one record of the table given at construction, looked up by gid, as a read-only form in an
 * internal frame, with the record's procedures listed in a table below it. The constructor starts
 * a repaint thread and then calls leerDatos(). leerDatos() queries the application's shared
 * connection, filling the text fields and a set of index-aligned lists; the procedure table is
 * then built from those lists. The frame is its own layout manager and places every component at
 * fixed coordinates. Toolbar buttons resolve the record's geometry gid to open topology frames,
 * open a selected procedure, or zoom the map. One run() method serves three threads, told apart by
 * identity: motor repaints, imprimirThread prints and rangoThread loads map layers.
 */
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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.TableModel;

import org.postgis.MultiPolygon;
import org.postgis.PGgeometry;
import org.postgis.Polygon;

/*******************************
*Esta clase es un IFrame 
*donde se muestran los datos 
*de  una ficha de un fichero alfanumerico
*concretamente de la tabla gis_expedients
*
********************************/

class fichaExpedientesGN2 extends JInternalFrame implements
LayoutManager,InternalFrameListener,Runnable,ImageObserver,Printable{

private Image imagen;
private StringBuffer laImagen,codigo;
private String elCodigo;

private String laTabla;
private String elSistema;
/**
 * gid of the row to show; leerDatos() puts it straight into its select.
 */
int elMslink;
/**
 * Stop flag for motor's repaint loop in run(); internalFrameClosed sets it to true.
 */
boolean cargado;   
int progreso;
Dimension d;
Dimension origen=new Dimension(0,0);
/**
 * Started in the constructor with this frame as target; run() keeps repainting while it is the
 * current thread and cargado is false.
 */
Thread motor;
/**
 * Identity marker: run() calls imprimir() only when it executes on this thread.
 */
Thread imprimirThread;
Image dobleBuf; 
Graphics CG;
JPanel miPanel;
JButton botonUE;  
JButton pdfButton;
aplicacion laApl;

String tipoExp,codigoExp,codigoExpIU,titulo;
String ano,exp,subexp;
String pgou98,pgou85;
String avance;
String aprobINI,aprobPROV,aprobDEF;
String boibAvance,boibINI,boibDEF; 
String cargaHDPUT;
String tipoCarga;
String entregado;
String codigo_acuerdo;
String nombre_acuerdo;
String fecha_acuerdo;
String codigoParcela;

JLabel lbTipoExp;
JLabel lbCodigoExp;
JLabel lbFechaAlta;
JLabel lbTitulo;
JLabel lbTitularActual;
JLabel lbRepresentanteActual;
JLabel lbParteInteresada;
JLabel lbClase;
JLabel lbObservaciones;
JLabel lbDireccion;
JLabel lbComAdr;
JLabel lbCodigoParcela;

JTextField txtTipoExp=new JTextField();
JTextField txtDescrip=new JTextField();
JTextField txtCodigoExp=new JTextField();
JTextField txtFechaAlta=new JTextField();
JTextField txtTitulo=new JTextField();
JTextField txtTitularActual=new JTextField();
JTextField txtRepresentanteActual=new JTextField();
JTextField txtParteInteresada=new JTextField();
JTextField txtClase=new JTextField();
JTextField txtClaseDescr=new JTextField();
JTextField txtObservaciones=new JTextField();
JTextField txtDireccion=new JTextField();
JTextField txtComAdr=new JTextField();
JTextField txtCodigoParcela=new JTextField();

TableModel dataModel;
JTable tableTramites;
      JScrollPane scrollpaneTramites;
      Object contenido[][];
      String nombresColumna[];
      PGgeometry geom;
      MultiPolygon mpl;
      Polygon pl;
/**
 * insets0 removes the margin around toolbar icons so each button is only as large as its image.
 */
public static final  Insets insets0=new Insets(0,0,0,0);
public static final Insets insets1=new Insets(0,0,24,24);

JToolBar toolBar;

/**
 * Set by localizar() from the record's Envelope; run() reads its x1, y1, x2, y2 corners on
 * rangoThread.
 */
ConsultaPostgis cpg;
/**
 * Identity marker: run() loads map layers only when it executes on this thread, which localizar()
 * starts.
 */
Thread rangoThread;
boolean expMultipoligono=true;

/**
 * Parallel lists filled by leerDatos(), one entry per procedure in fechor order; index i refers to
 * the same procedure in every list, including the three description lists below.
 */
ArrayList lstTramites=new ArrayList();
ArrayList lstEntradas=new ArrayList();
ArrayList lstPropuestas=new ArrayList();
ArrayList lstResultados=new ArrayList();
/**
 * gid of each procedure row in gis_tramits, used by the procedures button to open the selected
 * row's record.
 */
ArrayList lstGid=new ArrayList();
 ArrayList lstTramitesDescr=new ArrayList();
 ArrayList lstPropuestasDescr=new ArrayList();
 ArrayList lstResultadosDescr=new ArrayList();

/**
 * Order matters here: leerDatos() must run before the table is built, because the row count and
 * the cells come from the lists it fills. motor is started first, so repainting begins while the
 * form is still being assembled.
 */
fichaExpedientesGN2(aplicacion Principal,String laTabla,int elMslink){

  this.laApl=Principal;
  this.laTabla=laTabla;
  this.elMslink=elMslink;
  cargado=false;
      progreso=0;
      motor = new Thread(this);
  motor.start();
  System.out.println("Entrada: select * from "+this.laTabla + " where gid="+this.elMslink);
    
  JMenuBar barraMenu=new JMenuBar();
  JMenu menu=new JMenu("Archivo");
  JMenu menu1= new JMenu("Topología");
  
  JMenuItem mitemPdf=new JMenuItem("Ver Expediente en PDF");
  mitemPdf.addActionListener( new ActionListener() {
     public void actionPerformed(ActionEvent evento){
      
      
     }
  });
  
  JMenuItem mitem1=new JMenuItem("Imprimir");
  mitem1.addActionListener( new ActionListener() {
     public void actionPerformed(ActionEvent evento){
      //run() reconoce este hilo y lanza imprimir()
      imprimirThread=new Thread(motor,"imprimiendo");
      // The new thread's Runnable is motor, whose Thread.run() passes on to this frame's run();
      // there the identity check against imprimirThread selects imprimir(), so the print dialog
      // and printing run off the event thread.
      imprimirThread.start();
     }
  });
  
      barraMenu.add(menu);
  barraMenu.add(menu1);
  
  menu.add(mitemPdf);
  menu.add(mitem1);
  
  setJMenuBar(barraMenu);
  miPanel=new JPanel();
  // The frame itself is the panel's LayoutManager, so layoutContainer() below decides every
  // position and size.
  miPanel.setLayout(this);
  getContentPane().add(miPanel);
  this.addInternalFrameListener(this);
  
  
  System.out.println("Constructor");
      
  // Fills the text fields and the procedure lists; the table built further down depends on this
  // having run.
  leerDatos();
   
  
  lbTipoExp=  new JLabel("Tipo Expediente");
  lbTipoExp.setFont(new Font("Arial",Font.BOLD,12));
  miPanel.add(lbTipoExp);
  
  txtTipoExp.setFont(new Font("Arial",Font.BOLD,11));
  txtTipoExp.setBackground(Color.white);
  txtTipoExp.setEditable(false);
  miPanel.add(txtTipoExp);
  
  txtDescrip.setFont(new Font("Arial",Font.BOLD,11));
  txtDescrip.setBackground(Color.white);
  txtDescrip.setEditable(false);
  miPanel.add(txtDescrip);
  
  lbCodigoExp= new JLabel("Código");
  lbCodigoExp.setFont(new Font("Arial",Font.BOLD,12));
  miPanel.add(lbCodigoExp);
  
  txtCodigoExp.setFont(new Font("Arial",Font.BOLD,11));
  txtCodigoExp.setBackground(Color.white);
  txtCodigoExp.setEditable(false);
  miPanel.add(txtCodigoExp);
  
  lbFechaAlta = new JLabel("Fecha Alta");
  lbFechaAlta.setFont(new Font("Arial",Font.BOLD,12));
  miPanel.add(lbFechaAlta);
  
  txtFechaAlta.setFont(new Font("Arial",Font.PLAIN,10));
  txtFechaAlta.setBackground(Color.white);
  txtFechaAlta.setEditable(false);
  miPanel.add(txtFechaAlta);
  
  lbTitulo=new JLabel("Titulo/Asunto");
  lbTitulo.setFont(new Font("Arial",Font.BOLD,12));
  miPanel.add(lbTitulo);
  
  txtTitulo.setFont(new Font("Arial",Font.PLAIN,9));
  txtTitulo.setBackground(Color.white);
  txtTitulo.setEditable(false);
  miPanel.add(txtTitulo);
  
  lbTitularActual = new JLabel("Titular Actual");
  lbTitularActual.setFont(new Font("Arial",Font.BOLD,12));
  miPanel.add(lbTitularActual);
  
  txtTitularActual.setFont(new Font("Arial",Font.PLAIN,10));
  txtTitularActual.setBackground(Color.white);
  txtTitularActual.setEditable(false);
  miPanel.add(txtTitularActual);
  
  lbRepresentanteActual = new JLabel("Representante Actual");
  lbRepresentanteActual.setFont(new Font("Arial",Font.BOLD,12));
  miPanel.add(lbRepresentanteActual);
  
  txtRepresentanteActual.setFont(new Font("Arial",Font.PLAIN,10));
  txtRepresentanteActual.setBackground(Color.white);
  txtRepresentanteActual.setEditable(false);
  miPanel.add(txtRepresentanteActual);
  
  lbParteInteresada= new JLabel("Parte Interesada");
  lbParteInteresada.setFont(new Font("Arial",Font.BOLD,12));
  miPanel.add(lbParteInteresada);
  
  txtParteInteresada.setFont(new Font("Arial",Font.PLAIN,10));
  txtParteInteresada.setBackground(Color.white);
  txtParteInteresada.setEditable(false);
  miPanel.add(txtParteInteresada);
  
  lbClase = new JLabel("Clase");
  lbClase.setFont(new Font("Arial",Font.BOLD,12));
  miPanel.add(lbClase);
  
  txtClase.setFont(new Font("Arial",Font.PLAIN,10));
  txtClase.setBackground(Color.white);
  txtClase.setEditable(false);
  miPanel.add(txtClase);
  
  txtClaseDescr.setFont(new Font("Arial",Font.PLAIN,10));
  txtClaseDescr.setBackground(Color.white);
  txtClaseDescr.setEditable(false);
  miPanel.add(txtClaseDescr);
  
  lbObservaciones = new JLabel("Observaciones");
  lbObservaciones.setFont(new Font("Arial",Font.BOLD,12));
  miPanel.add(lbObservaciones);
  
  txtObservaciones.setFont(new Font("Arial",Font.PLAIN,10));
  txtObservaciones.setBackground(Color.white);
  txtObservaciones.setEditable(false);
  miPanel.add(txtObservaciones);
  
  lbDireccion = new JLabel("Dirección");
  lbDireccion.setFont(new Font("Arial",Font.BOLD,12));
  miPanel.add(lbDireccion);
  
  txtDireccion.setFont(new Font("Arial",Font.PLAIN,10));
  txtDireccion.setBackground(Color.white);
  txtDireccion.setEditable(false);
  miPanel.add(txtDireccion);
  
  lbComAdr = new JLabel("Compl. Dir");
  lbComAdr.setFont(new Font("Arial",Font.BOLD,12));
  miPanel.add(lbComAdr);
  
  txtComAdr.setFont(new Font("Arial",Font.PLAIN,10));
  txtComAdr.setBackground(Color.white);
  txtComAdr.setEditable(false);
  miPanel.add(txtComAdr);
  
  
  lbCodigoParcela = new JLabel("ref. Parcela catastro");
  lbCodigoParcela.setFont(new Font("Arial",Font.BOLD,12));
  miPanel.add(lbCodigoParcela);
  
  txtCodigoParcela.setFont(new Font("Arial",Font.PLAIN,10));
  txtCodigoParcela.setBackground(Color.white);
  txtCodigoParcela.setEditable(false);
  miPanel.add(txtCodigoParcela);
  
       // One row per procedure. Column 0 joins code and description, for example code "INI" with
       // description "Inicio" shows as "INI-Inicio"; an unknown code shows as "INI-". The other
       // columns take the proposal description, the fesort value and the result description at the
       // same index.
       contenido=new String[lstTramites.size()][4];
       nombresColumna=new String[4];
       
       nombresColumna[0]="Tramite";
       nombresColumna[1]="Propuesta";
       nombresColumna[2]="Salida";
       nombresColumna[3]="Resultado";
       for(int i=0;i<lstTramites.size();i++){
           contenido[i][0]=(String) lstTramites.get(i)+"-"+(String) lstTramitesDescr.get(i);
           contenido[i][1]=(String) lstPropuestasDescr.get(i);                     
           contenido[i][2]=(String) lstEntradas.get(i);           
           contenido[i][3]= (String) lstResultadosDescr.get(i);           
       }
       // Rows stay in list order because no sorter is set, so a selected row index also indexes
       // lstGid.
       tableTramites = new JTable(contenido,nombresColumna);
     
      
        scrollpaneTramites=new JScrollPane(tableTramites); 
        miPanel.add(scrollpaneTramites);
      
       int count=0;
        pdfButton=new JButton(laApl.loadImageIcon("images/docPDF.png","pdf"));
         pdfButton.setToolTipText("Expediente en PDF");
  miPanel.add(pdfButton);
  
  crearBarraBotones();
  // Makes the frame visible only once all components and the toolbar exist.
  show();
  
}

/**
 * Builds the toolbar at the top of the content pane. It has print, PDF, three topology buttons, a
 * procedures button and a zoom button, with 3 px separators between related buttons and 10 px
 * separators between groups.
 */
public void crearBarraBotones(){
            
            toolBar=new JToolBar();
            // Same hand-off as the Imprimir menu item: the thread wraps motor, and run()
            // recognises it and calls imprimir().
            JButton botonImp=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/impresora24.png","Expedientes afectados")));
            botonImp.addActionListener( new ActionListener() {
                    public void actionPerformed(ActionEvent evento){
                    //run() reconoce este hilo y lanza imprimir()
                    imprimirThread=new Thread(motor,"imprimiendo");
                    imprimirThread.start();
                    }
             });
             botonImp.setToolTipText("Imprimir ficha");
             botonImp.setMargin(insets0);
             botonImp.getAccessibleContext().setAccessibleName("topoexp");
             
             toolBar.addSeparator(new Dimension(3,3));                   
            
             
             
             JButton botonBigPrint=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/pdf24.png","Expedientes afectados")));
            botonBigPrint.addActionListener( new ActionListener() {
                    public void actionPerformed(ActionEvent evento){
                    }
             });
             botonBigPrint.setToolTipText("Ver expediente en PDF");
             botonBigPrint.setMargin(insets0);
             botonBigPrint.getAccessibleContext().setAccessibleName("topoexp");
             
            toolBar.addSeparator(new Dimension(10,3));               
             
             
             //AFECTADOS
             JButton botonTopoGeneral=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/generar.jpg" , "Capas Pgou afectadas")));
            // Each topology button first maps the record's tipexp and codexp to its gid in
            // gis_expedients_geom, because the topology frames take that gid rather than elMslink.
            // When no geometry row exists, nothing opens. The frame opens at 640x480 at the
            // origin, on layer 1 of laApl.lc2, and is then selected; a vetoed selection is
            // ignored.
            botonTopoGeneral.addActionListener( new ActionListener() {
                    public void actionPerformed(ActionEvent evento){
                      
                      Connection conn=null;
        Statement st=null;

        try{      
          // Matches tipexp and codexp exactly, without the trim() used by leerDatos(), so the
          // values must match as stored.
          PreparedStatement ps = laApl.connActual.prepareStatement("select gid from gis_expedients_geom where tipexp=? and codexp=?");
          ps.setString(1,tipoExp);
          ps.setString(2,codigoExp);
          st = ps;
          ResultSet rs=ps.executeQuery();
          if(rs.next()){
             int mislink=rs.getInt("gid");
             FichaTopologiaGeneral fichaTopoGeneral = new FichaTopologiaGeneral(laApl,"gis_expedients_geom",mislink);
             int LAYER=1;
             fichaTopoGeneral.setClosable(true);
             fichaTopoGeneral.setIconifiable(true);
             fichaTopoGeneral.setOpaque(true);
             fichaTopoGeneral.setBounds(0,0,640,480);
             fichaTopoGeneral.setTitle("Cruce Topológico PGOU");
             laApl.lc2.add(fichaTopoGeneral,new Integer(LAYER));
             try { fichaTopoGeneral.setSelected(true);}catch(java.beans.PropertyVetoException pve) {}
        }
        }                 
        catch (SQLException ee) {           
        // SQL errors are only logged with code, message and state; any other exception is dropped
        // silently.
        System.err.println( "Consulta SQL Incorrecta.\n" + ee.getErrorCode()+""+ee+""+ee.getSQLState());
        }
        catch (Exception e) {  }   
                      
                    }
             });
             botonTopoGeneral.setToolTipText("Capas PGOU afectadas");
             botonTopoGeneral.setMargin(insets0);
             botonTopoGeneral.getAccessibleContext().setAccessibleName("topoexp");
             
             toolBar.addSeparator(new Dimension(3,3));
             
             
             //PARCELAS AFECTADAS
             JButton botonSituacion=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/catastro.jpg" , "Parcelas afectados")));
            // Same gid lookup as the PGOU button, but opens the parcel-crossing frame.
            botonSituacion.addActionListener( new ActionListener() {
                    public void actionPerformed(ActionEvent evento){
                      
                      Connection conn=null;
        Statement st=null;

        try{      
          PreparedStatement ps = laApl.connActual.prepareStatement("select gid from gis_expedients_geom where tipexp=? and codexp=?");
          ps.setString(1,tipoExp);
          ps.setString(2,codigoExp);
          st = ps;
          ResultSet rs=ps.executeQuery();
          if(rs.next()){
             int mislink=rs.getInt("gid");
             FichaTopoSituacion fichaTopoSituacion = new FichaTopoSituacion(laApl,"gis_expedients_geom",mislink);
             int LAYER=1;
             fichaTopoSituacion.setClosable(true);
             fichaTopoSituacion.setIconifiable(true);
             fichaTopoSituacion.setOpaque(true);
             fichaTopoSituacion.setBounds(0,0,640,480);
             fichaTopoSituacion.setTitle("Cruce Topológico Parcelario");
             laApl.lc2.add(fichaTopoSituacion,new Integer(LAYER));
             try { fichaTopoSituacion.setSelected(true);}catch(java.beans.PropertyVetoException pve) {}
        }
        }                 
        catch (SQLException ee) {           
        System.err.println( "Consulta SQL Incorrecta.\n" + ee.getErrorCode()+""+ee+""+ee.getSQLState());
        }
        catch (Exception e) {  }   
                      
                    }
             });
             botonSituacion.setToolTipText("Parcelas afectadas");
             botonSituacion.setMargin(insets0);
             botonSituacion.getAccessibleContext().setAccessibleName("topoexp");
            
             
             toolBar.addSeparator(new Dimension(3,3));
             
             
             //EXPEDIENTES AFECTADOS
             JButton botonExp=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/topoExp24.png","Expedientes afectados")));
            // Same gid lookup again, this time opening the frame that crosses the record with
            // other records.
            botonExp.addActionListener( new ActionListener() {
                    public void actionPerformed(ActionEvent evento){
                      
                       Connection conn=null;
        Statement st=null;

        try{      
          PreparedStatement ps = laApl.connActual.prepareStatement("select gid from gis_expedients_geom where tipexp=? and codexp=?");
          ps.setString(1,tipoExp);
          ps.setString(2,codigoExp);
          st = ps;
          ResultSet rs=ps.executeQuery();
          if(rs.next()){
             int mislink=rs.getInt("gid");
             FichaTopoExpedientes fichaTopoExpedientes = new FichaTopoExpedientes(laApl,"gis_expedients_geom",mislink);
             int LAYER=1;
             fichaTopoExpedientes.setClosable(true);
             fichaTopoExpedientes.setIconifiable(true);
             fichaTopoExpedientes.setOpaque(true);
             fichaTopoExpedientes.setBounds(0,0,640,480);
             fichaTopoExpedientes.setTitle("Cruce Topológico Parcelario");
             laApl.lc2.add(fichaTopoExpedientes,new Integer(LAYER));
             try { fichaTopoExpedientes.setSelected(true);}catch(java.beans.PropertyVetoException pve) {}
        }
        }                 
        catch (SQLException ee) {           
        System.err.println( "Consulta SQL Incorrecta.\n" + ee.getErrorCode()+""+ee+""+ee.getSQLState());
        }
        catch (Exception e) {  }   
                      
                      
                    }
             });
             botonExp.setToolTipText("Expedientes afectados");
             botonExp.setMargin(insets0);
             botonExp.getAccessibleContext().setAccessibleName("topoexp");
             
             toolBar.addSeparator(new Dimension(10,3));                   
            
       //TRAMITES    
       JButton botonTramites=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/tramites24.png","Expedientes afectados")));
            botonTramites.addActionListener( new ActionListener() {
                    public void actionPerformed(ActionEvent evento){
                      
                      // The selected row is used directly as an index into lstGid, which is valid
                      // because the table rows were built from the lists in the same order.
                      int filaElegida=tableTramites.getSelectedRow();
                      int codGid=((Integer)lstGid.get(filaElegida)).intValue();
                      // Asks the map canvas to open the gis_tramits record with that gid.
                      laApl.ventanaG.canvas.elegirFicha("gis_tramits",codGid);
                      
                    }
             });
             botonTramites.setToolTipText("Ver Tramites del expediente");
             botonTramites.setMargin(insets0);
             botonTramites.getAccessibleContext().setAccessibleName("topoexp");
             
       //ZOOM A LA VISTA
       JButton botonZoom=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/zoomVista24.png","Zoom a la vista")));
            botonZoom.addActionListener( new ActionListener() {
                    public void actionPerformed(ActionEvent evento){
                      // Zooms the map to this record's extent; see localizar().
                      localizar();
                    }
             });
             botonZoom.setToolTipText("Zoom a la vista");
             botonZoom.setMargin(insets0);
             botonZoom.getAccessibleContext().setAccessibleName("zoomvista");
             
             toolBar.addSeparator(new Dimension(3,3));
            
            getContentPane().add(toolBar,BorderLayout.NORTH);
        
    }

/**
 * Builds a portrait page whose imageable area starts at the paper corner and measures 548 x 775
 * points (1/72 inch each, roughly 7.6 x 10.8 inches). print() below renders into it. Printing
 * happens only if the user confirms the dialog, and printing errors are only traced. run() calls
 * this on imprimirThread.
 */
public void imprimir(){
       PrinterJob pj;
       PageFormat pf;
       Paper pp;
       System.out.println("Imprime");
       pj = PrinterJob.getPrinterJob(); 
       pp=new Paper();
            
       pp.setImageableArea(0.0,0.0,548,775);
       pf=new PageFormat();
       pf.setPaper(pp);
       pf.setOrientation(PageFormat.PORTRAIT);
            
       pj.setPrintable(this,pf); 
              
       if (pj.printDialog()){
            try { 
                               
                pj.print();
              }catch (Exception PrintException) {
                  PrintException.printStackTrace();
              }
        }
    }


 /**
  * Works in two steps. First it finds the record's geometry gid, then it builds a ConsultaPostgis
  * over that geometry's Envelope, whose corners run() later uses as the query window. rangoThread
  * starts only when a geometry row was found. An SQL error shows a centred message instead, and
  * any other exception simply returns.
  */
 public void localizar(){
       ResultSet rs=null;
       Statement st=null;
       boolean expEncontrado=false; 
        System.out.println("pasa1");
       
       try{
          PreparedStatement ps=laApl.connActual.prepareStatement("select gid from gis_expedients_geom where tipexp=? and codexp=?");
          ps.setString(1,tipoExp);
          ps.setString(2,codigoExp);
          st=ps;
          rs=ps.executeQuery();
          if(rs.next() ){
                int mislink=rs.getInt("gid");
                   // The gid is an int read from the database and is concatenated into the
                   // Envelope query.
                   cpg=new ConsultaPostgis(laApl.connActual, "select Envelope(the_geom) from gis_expedients_geom where gid="+mislink);                   
               expEncontrado=true;
        }
          
        }                 
        catch (SQLException e) {   
        dialogoError msgError=new dialogoError(laApl,"Elemento inexistente o no seleccionado");
        Dimension dimPant=Toolkit.getDefaultToolkit().getScreenSize();                      
        Dimension dimVentana=msgError.getSize();
        // Centres the dialog on screen; for example, a 1280x1024 screen and a 400x150 dialog give
        // a top-left corner of (440, 437).
        msgError.move((dimPant.width-dimVentana.width)/2,(dimPant.height-dimVentana.height)/2);
        msgError.setVisible(true);
        System.err.println( "Consulta SQL Incorrecta.\n" + e.getErrorCode()+""+e+""+e.getSQLState());
        return;
        }
        catch (Exception e) {  return;} 
       
        if(expEncontrado==false){
          System.out.println("No existe ambito");
          return;
        }else{
          //run() reconoce este hilo y carga las capas en el rango del expediente
          rangoThread=new Thread(this);
            // The thread targets this frame; run() sees that it is rangoThread and loads the
            // checked layers within the envelope.
            rangoThread.start();
        }
 }
 
 /**
  * Reads the record and everything shown with it. It loads the main row, then the type
  * description, the cadastral reference, the address, and finally the procedures with their
  * procedure, proposal and result descriptions. The queries run one after another on the shared
  * connection and reuse ps and rs.
  */
 public void leerDatos(){
        Connection conn=null;
        Statement st=null;
        ResultSet rs=null;

        try{
          
          st = laApl.connActual.createStatement();
          System.out.println("select * from "+this.laTabla + " where gid="+this.elMslink);
          // Precondition: a row with this gid exists, since next() below is not checked before the
          // fields are read.
          rs=st.executeQuery("select * from "+this.laTabla + " where gid="+this.elMslink);
            
          System.out.println("select * from "+this.laTabla + " where gid="+this.elMslink);  
          rs.next();
            // tipoExp and codigoExp are kept in fields because every later query, here and in the
            // toolbar buttons, is keyed on them.
            tipoExp=rs.getString("tipexp");
            txtTipoExp.setText(tipoExp);
                codigoExp=rs.getString("codexp");
                txtCodigoExp.setText(codigoExp);
            
            String fealta=rs.getString("fealta");
          txtFechaAlta.setText(fealta);
                
            String asunto=rs.getString("asunto");
          txtTitulo.setText(asunto);
            
          String titnom=rs.getString("titnom");
          txtTitularActual.setText(titnom);
            
          String repnom=rs.getString("repnom");
          txtRepresentanteActual.setText(repnom);
            
          String intnom=rs.getString("intnom");
          txtParteInteresada.setText(intnom);
                
          String clase=rs.getString("clase");
          txtClase.setText(clase);
          
            String descrip=rs.getString("descrip");
          txtClaseDescr.setText(descrip);
                
          String observ=rs.getString("observ");
          txtObservaciones.setText(observ);
                
          System.out.println("select * from gis_tipus_expedients where trim(tipexp)='"+tipoExp+"'");
          // Both sides are trimmed because stored codes may be space-padded to a fixed width.
          PreparedStatement ps=laApl.connActual.prepareStatement("select * from gis_tipus_expedients where trim(tipexp)=trim(?)");
          ps.setString(1,tipoExp);
          rs=ps.executeQuery();
          rs.next();
          String desctip=rs.getString("descrip");                    
          txtDescrip.setText(desctip);
          
          
          System.out.println("select * from gis_refcadastrals where trim(tipexp)=trim('"+tipoExp+"') and trim(codexp)=trim('"+codigoExp+"')");
          ps=laApl.connActual.prepareStatement("select refcad from gis_refcadastrals where trim(tipexp)=trim(?) and trim(codexp)=trim(?)");
          ps.setString(1,tipoExp);
          ps.setString(2,codigoExp);
          rs=ps.executeQuery();
          // Only the first cadastral reference is shown; with none, codigoParcela stays null and
          // the field is left empty.
          if(rs.next()){
            codigoParcela=rs.getString("refcad");
          }
          txtCodigoParcela.setText(codigoParcela);
                
           System.out.println("select * from gis_ubicacions where trim(tipexp)=trim('"+tipoExp+"') and trim(codexp)=trim('"+codigoExp+"')");
           ps=laApl.connActual.prepareStatement("select * from gis_ubicacions where trim(tipexp)=trim(?) and trim(codexp)=trim(?)");
           ps.setString(1,tipoExp);
           ps.setString(2,codigoExp);
           rs=ps.executeQuery();
           // Builds the address only when a location row exists; the street name needs a second
           // lookup by street code in gis_carrers.
           if(rs.next()){
                    String direccion="";
                    String codcal=rs.getString("codcal");
                    String num=rs.getString("num");
                    String km=rs.getString("km");
                    String blq=rs.getString("blq");
                    String ptl=rs.getString("ptl");
                    String esc=rs.getString("esc");
                    String pis=rs.getString("pis");
                    String pta=rs.getString("pta");
                    String lletra=rs.getString("lletra");
                    String comadr=rs.getString("comadr");
                    
                    System.out.println("select * from gis_carrers where con='"+codcal+"'");
                    ps=laApl.connActual.prepareStatement("select * from gis_carrers where con=?");
                    ps.setString(1,codcal);
                    rs=ps.executeQuery();
                    if(rs.next()){
                         String sig=rs.getString("sig");                               
            String nom=rs.getString("nom"); 
                         // Fixed-width blank fields are skipped: num and km are compared with 4
                         // spaces, blq, ptl, esc, pis and pta with 2, and lletra with 1. For
                         // example, sig "C", nom "MAJOR", num "12  " and all other parts blank
                         // gives "C/ MAJOR , nº 12  ".
                         String direccion2=sig+"/ "+nom;
                        //los campos vacíos vienen rellenos de espacios
                        if(!num.equals("    "))
                          direccion2+=" , nº "+num;
                        if(!km.equals("    "))
                          direccion2+=" , klm: "+km;
                        if(!blq.equals("  "))
                          direccion2+=" , Bloque: "+blq ;
                        if(!ptl.equals("  "))
                          direccion2+=" , Planta: "+ptl ;
                        if(!esc.equals("  "))
                          direccion2+=" , Escalera: "+esc ;
                        if(!pis.equals("  "))
                          direccion2+=" , Piso: "+pis ;
                        if(!pta.equals("  "))
                          direccion2+=" , Puerta: "+pta ;
                        if(!lletra.equals(" "))
                          direccion2+=" , Letra: "+lletra ;                        
                        txtDireccion.setText(direccion2);
                        // The complementary address is only shown when the street lookup succeeds,
                        // since it is set inside that branch.
                        txtComAdr.setText(comadr);
                 }
           }
            
            
            
            System.out.println("select * from gis_tramits where tipexp='"+tipoExp+"' and codexp='"+codigoExp+"'");
            // Procedures come out in fechor order; each row adds exactly one entry to each of the
            // five lists, which keeps them aligned.
            ps=laApl.connActual.prepareStatement("select * from gis_tramits where trim(tipexp)=trim(?) and trim(codexp)=trim(?) order by fechor");
            ps.setString(1,tipoExp);
            ps.setString(2,codigoExp);
            rs=ps.executeQuery();
            while(rs.next()){
              lstTramites.add(rs.getString("tramit"));
              lstEntradas.add(rs.getString("fesort"));
              lstPropuestas.add(rs.getString("procgu"));
              lstResultados.add(rs.getString("restra"));
              lstGid.add(new Integer(rs.getInt("gid")));
            }
            
            
            
            String tramit;
            // Prepared once and re-executed per procedure. Each iteration adds exactly one
            // description, or "" when none is found, so lstTramitesDescr stays aligned with
            // lstTramites.
            ps=laApl.connActual.prepareStatement("select * from gis_tipus_tramits where trim(tipexp)=trim(?) and tramit=?");
            for(int i=0;i<lstTramites.size();i++){
              tramit=(String) lstTramites.get(i);
              ps.setString(1,tipoExp);
              ps.setString(2,tramit);
              rs=ps.executeQuery();
              if(rs.next())
                lstTramitesDescr.add(rs.getString("descrip"));
              else lstTramitesDescr.add("");
            }
            
            
            String propuesta;
            // codi is bound as a number, so the stored proposal text is trimmed and parsed first;
            // for example, " 12 " becomes 12. A null or non-numeric proposal adds "" and skips the
            // query, which still keeps one entry per procedure.
            ps=laApl.connActual.prepareStatement("select * from gis_propostes where trim(tipexp)=trim(?) and codi=?");
            for(int i=0;i<lstTramites.size();i++){
              propuesta=(String) lstPropuestas.get(i);
              System.out.println("select * from gis_propostes where tipexp='"+tipoExp+"' and codi="+propuesta);
              BigDecimal codiPropuesta=null;
              try{
                if(propuesta!=null)
                  codiPropuesta=new BigDecimal(propuesta.trim());
              }catch(NumberFormatException nfe){}
              if(codiPropuesta==null){
                lstPropuestasDescr.add("");
                continue;
              }
              ps.setString(1,tipoExp);
              ps.setBigDecimal(2,codiPropuesta);
              rs=ps.executeQuery();
              if(rs.next())
                lstPropuestasDescr.add(rs.getString("descrip"));
              else lstPropuestasDescr.add("");
            }
            
            String resultado;
            // Result codes are matched as given, untrimmed; a missing result adds "" to keep the
            // list aligned.
            ps=laApl.connActual.prepareStatement("select * from gis_resultats where codres=?");
            for(int i=0;i<lstTramites.size();i++){
                resultado=(String) lstResultados.get(i);
                ps.setString(1,resultado);
                rs=ps.executeQuery();
                if(rs.next())
                lstResultadosDescr.add(rs.getString("descrip"));
                else lstResultadosDescr.add("");
            }
        
            System.out.println("Query correcto");

        }                 
        catch (SQLException ee) {           
        System.err.println( "Consulta SQL Incorrecta.\n" + ee.getErrorCode()+""+ee+""+ee.getSQLState());
        // After logging the SQL error code, message and state, the frame is made visible anyway.
        setVisible(true);
        }
        catch (Exception e) {  }         
}

public void internalFrameOpened(InternalFrameEvent evento){}
/**
 * Disposing the frame here leads to internalFrameClosed, which stops the repaint loop.
 */
public void internalFrameClosing(InternalFrameEvent evento){
    System.out.println("Frame Closing");
  this.dispose();

}
public void internalFrameIconified(InternalFrameEvent evento){}
public void internalFrameDeiconified(InternalFrameEvent evento){}
public void internalFrameClosed(InternalFrameEvent evento){
    System.out.println("Frame closed");
    // Ends motor's repaint loop in run(), letting that thread finish.
    cargado=true;
}
public void internalFrameActivated(InternalFrameEvent evento){
  System.out.println("Frame Activado");
}
public void internalFrameDeactivated(InternalFrameEvent evento){

}

public void paint(Graphics g){
    super.paint(g);
        g.setFont(new Font("Arial",Font.BOLD,12));
        g.dispose();
        
        }

/**
 * Prints a single page: any page index from 1 upward reports NO_SUCH_PAGE.
 */
public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
        if (page >= 1) {
            return Printable.NO_SUCH_PAGE;
        }
       
        /* Now we perform our rendering */
        Graphics2D g2d=(Graphics2D)g;
        Dimension d=this.getSize();
        
        double scalexy = Math.min(pf.getImageableWidth()/d.width,pf.getImageableHeight()/d.height);
        g2d.scale(0.8,0.8);
        // The translation is applied after scaling, so it is in scaled units. The content lands 48
        // x 72 points from the imageable origin (60*0.8, 90*0.8) and is drawn at 80% size.
        g2d.translate(60,90);                
        // Only the title field is rendered onto the page.
        this.txtTitulo.printAll(g2d);
        
        g2d.dispose();
        g.dispose();
        return PAGE_EXISTS;        
    }
    


public boolean imageUpdate(Image img, int obsflags,
                           int x, int y, int w, int h) {
    // ImageObserver.ALLBITS is 32, so the masked value is either 0 or 32 and never equals 1. This
    // therefore returns true, asking for further updates, in both cases.
    if ((obsflags & ImageObserver.ALLBITS)!=1) {
        return true;
    } else {
        return false;
    }
}

/**
 * Zero preferred and minimum sizes mean the panel asks for no space; the frame's own bounds decide
 * how much of the form is visible.
 */
public Dimension preferredLayoutSize(Container target){
        return origen;
        
}
public Dimension minimumLayoutSize(Container target){
        return origen;
}
public void addLayoutComponent(String name,Component comp){}
public void removeLayoutComponent(Component comp){}
/**
 * Places every component at fixed pixel positions whatever the target's size. Rows sit 30 px apart
 * from y=60 to y=300 below the top row at y=25, and the procedure table fills 25..605 by 330..620.
 * The colours set here override the white backgrounds from the constructor on every layout pass.
 */
public void layoutContainer(Container target){
          target.getBounds();
          int ANCHOTITULOS=150;
          int ANCHOHUEC=4;
              
              txtTipoExp.setBackground(new Color(220,220,255));
              txtDescrip.setBackground(new Color(220,220,255));
              txtCodigoExp.setBackground(new Color(230,230,255));
              
              txtTipoExp.setForeground(new Color(0,0,102));
              txtDescrip.setForeground(new Color(0,0,102));
              txtCodigoExp.setForeground(new Color(0,0,102));
              
              lbTipoExp.setBounds(25,25,100,17);
              txtTipoExp.setBounds(125,25,30,17);
              txtDescrip.setBounds(160,25,120,17);
              lbCodigoExp.setBounds(300,25,90,17);
              txtCodigoExp.setBounds(350,25,78,17);
              lbFechaAlta.setBounds(440,25,100,17);
              txtFechaAlta.setBounds(510,25,75,17);
              
              lbTitulo.setBounds(25,60,100,17);
              txtTitulo.setBounds(115,60,470,17);
              lbTitularActual.setBounds(25,90,150,17);
              txtTitularActual.setBounds(115,90,470,17);
              lbRepresentanteActual.setBounds(25,120,150,17);
              txtRepresentanteActual.setBounds(155,120,430,17);
              lbParteInteresada.setBounds(25,150,150,17);
              txtParteInteresada.setBounds(155,150,430   ,17);
              lbClase.setBounds(25,180,80,17);
              txtClase.setBounds(75,180,35,17);
              txtClaseDescr.setBounds(115,180,470,17);
              lbObservaciones.setBounds(25,210,120,17);
              txtObservaciones.setBounds(118,210,470,17);
              lbDireccion.setBounds(25,240,100,17);
              txtDireccion.setBounds(95,240,490,17);
              lbComAdr.setBounds(25,270,100,17);
              txtComAdr.setBounds(95,270,490,17);
              lbCodigoParcela.setBounds(25,300,120,17);
              txtCodigoParcela.setBounds(170,300,70,17);
              scrollpaneTramites.setBounds(25,330,580,290);
              
}
      public void run(){
            // Whichever thread enters lowers motor's priority, so the repaint loop yields to other
            // work.
            motor.setPriority(Thread.MIN_PRIORITY);
            if(imprimirThread==Thread.currentThread()){
                imprimir();
               System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
            }
            
            if(rangoThread==Thread.currentThread()){
                  System.out.println("paaaaaaaaaaaaaaaaasssa rangothread");
        try { 
            this.laApl.ventanaG.setSelected(true);
        }catch(java.beans.PropertyVetoException evento) {}
        int i;
        
        PostgisLoader pgis=new PostgisLoader(laApl.connActual);
        for(i=0;i<this.laApl.lstCapas.size();i++){
            CapasProyecto capa=(CapasProyecto) this.laApl.lstCapas.get(i);
            // Only layers whose node in the layer tree is checked are queried; the others are left
            // out of the load.
            if( this.laApl.esNodoCheck( this.laApl.arbolSIG.nodes[capa.numCapa],this.laApl.arbolSIG._tree)){ //Para crear el objeto grafico                
                 pgis.setPropiedades(capa.numCapa,capa.nombreCapa,capa.tabla,capa.filtro,capa.color,capa.colorRelleno,capa.gradiente,capa.grosor,capa.estilo);
                 
                // Envelope corners are multiplied by 100 and truncated to int before the query.
                // For example, x1 = 471234.567 becomes 47123456.
                pgis.pruebaConsultaGIS(this.laApl.connActual,capa.tabla,(int)(cpg.x1*100),(int)(cpg.y1*100),(int)(cpg.x2*100),(int)(cpg.y2*100));
            }                                        
        }//For   
        // ajustarRango is set before the loader is handed to the canvas, which then redraws with
        // the new layers.
        pgis.ajustarRango=true; 
        this.laApl.ventanaG.canvas.abrirLoaderPostgis(pgis); 
        this.laApl.ventanaG.redibujarPostgres();
        }
            
            
            
        // Every thread that enters run() ends up here, including the print and range threads once
        // their work is done. Only motor repaints, every 200 ms until cargado becomes true.
        while(cargado==false && motor==Thread.currentThread()){              
               repaint();
               try {Thread.sleep(200);} catch(InterruptedException ex) {}              
           }
      }
      
     
}
