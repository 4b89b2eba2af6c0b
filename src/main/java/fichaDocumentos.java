/*
 * Shows one record of a document table in an internal frame. The constructor starts a background
 * repaint thread, then leerDatos loads the row chosen by gid, plus its related rows, through the
 * application's JDBC connection. That data fills read-only fields and a four-column table built
 * from parallel lists, and the frame itself places the components at fixed pixel positions.
 * Toolbar actions open topology frames for the same table and gid, print the content pane, or zoom
 * the main map view to the record's envelope. Printing and zooming run on extra threads that enter
 * run(), which picks its task by comparing the current thread with imprimirThread and rangoThread;
 * the volatile cargado flag, set on close, ends the repaint loop they all stay in.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.TableModel;

import org.postgis.MultiPolygon;
import org.postgis.PGgeometry;
import org.postgis.Polygon;

/**
 * Serves as its own LayoutManager for miPanel, its own internal-frame listener, the Runnable for
 * its worker threads and the Printable handed to the printer job.
 */
class fichaDocumentos extends JInternalFrame implements LayoutManager,InternalFrameListener,Runnable, ImageObserver,Printable {

  	private Image imagen;

    private StringBuffer laImagen;
    private StringBuffer codigo;
    private String elCodigo;
    private String laTabla;
    private String elSistema;
    int elMslink;
    /**
     * Written by internalFrameClosed on the event thread and read by the loop in run on worker
     * threads; volatile makes the change visible there so those loops stop.
     */
    volatile boolean cargado;
    int progreso;
    Dimension d;
    Dimension origen=new Dimension(0,0);
    /**
     * Started in the constructor with this as target, and also used as the target of
     * imprimirThread, so starting that thread runs motor's run, which delegates back to this.run.
     */
    Thread motor;
    Thread imprimirThread;
    Image dobleBuf;
    Graphics CG;
    JPanel miPanel;
    JButton botonUE;
    JButton pdfButton;
    aplicacion laApl;

    String tipoExp;
    String codigoExp;
    String codigoExpIU;
    String titulo;
    String ano;
    String exp;
    String subexp;
    String pgou98;
    String pgou85;
    String avance;
    String aprobINI;
    String aprobPROV;
    String aprobDEF;
    String boibAvance;
    String boibINI;
    String boibDEF;
    String cargaHDPUT;
    String tipoCarga;
    String entregado;
    String codigo_acuerdo;
    String nombre_acuerdo;
    String fecha_acuerdo;
    String codigoParcela;

    JLabel lbTipoExp;
    JLabel lbCodigoExp;
    JLabel lbClaDoc;
    JLabel lbFechaAnot;
   	JTextField txtTipoExp=new JTextField();
    JTextField txtDescrip=new JTextField();
    JTextField txtCodigoExp=new JTextField();
    JTextField txtFechaAnot=new JTextField();
    JTextField txtClaDoc=new JTextField();
    JTextArea txtaDocumento=new JTextArea();
    JScrollPane scDocumento;

    TableModel dataModel;

    JTable  tableTramites;
    JScrollPane scrollpaneTramites;
    Object[][] contenido;
    String[] nombresColumna;

    PGgeometry geom;
    MultiPolygon mpl;
    Polygon pl;

    /**
     * insets0 gives the toolbar buttons no margin around their icons.
     */
    public static final Insets insets0 = new Insets (0,0,0,0);
    public static final Insets insets1 = new Insets (0,0,24,24);

    JToolBar toolBar;
    /**
     * Built by localizar from the envelope query and read by run, on rangoThread, for the bounding
     * coordinates.
     */
    ConsultaPostgis cpg;
    Thread rangoThread;
    boolean expMultipoligono=true;

   	/**
   	 * Parallel lists: entry i of each one belongs to the i-th row of the gis_tramits query, and
   	 * the constructor reads them index by index to fill the table.
   	 */
   	ArrayList lstTramites=new ArrayList();
   	ArrayList lstEntradas=new ArrayList();
    ArrayList lstPropuestas=new ArrayList();
    ArrayList lstResultados=new ArrayList();
   	ArrayList lstTramitesDescr=new ArrayList();
    ArrayList lstPropuestasDescr=new ArrayList();
    ArrayList lstResultadosDescr=new ArrayList();


	// CONSTRUCTOR DE CLASE
    //-----------------------------------------------------------------------------------------------
    fichaDocumentos(aplicacion laApl,String laTabla,int elMslink){

                // leerDatos must run before contenido is built, because it fills the lists that
                // size and populate the table; the text fields it writes to already exist as field
                // initializers.
                this.laApl=laApl;
                this.laTabla=laTabla;
                this.elMslink=elMslink;

                cargado=false;
                progreso=0;

                // The repaint thread starts here, so its loop in run is already running while the
                // rest of the constructor builds the form.
                motor=new Thread (this);
                motor.start();
                System.out.println("Entrada: select * from "+this.laTabla+" where gid="+this.elMslink);


                //Creacion de la barra de menus
                //JMenu
                JMenuBar menuBar = new JMenuBar();
                JMenu menu = new JMenu("Archivo");
                JMenu menuTopo = new JMenu("Topología");

                //JMenuItems
                JMenuItem menuVer= new JMenuItem("Ver Expediente en PDF");
                menuVer.addActionListener(new ActionListener(){
                      public void actionPerformed(ActionEvent e){
                }});

                JMenuItem menuImprimir  = new JMenuItem("Imprimir");
                // Printing runs on a new thread whose target is motor; motor's run delegates to
                // this.run, where the thread-identity check calls imprimir.
                menuImprimir.addActionListener(new ActionListener(){
                      public void actionPerformed(ActionEvent e){
                      imprimirThread= new Thread(motor,"imprimiendo");
                      imprimirThread.start();
                }});

                //Localizacion de las JMenu en su barra
                menuBar.add(menu);
                menuBar.add(menuTopo);

                //Localización de los items en la JMenu
                menu.add(menuVer);
                menu.add(menuImprimir);

                this.setJMenuBar(menuBar);

                //Creacion panel principal
                //-------------------------------------------------------------------------------------------
                miPanel = new JPanel();
                // miPanel takes its layout from this frame's layoutContainer, which sets absolute
                // bounds.
                miPanel.setLayout(this);
                this.getContentPane().add(miPanel);
                // Listening to its own events lets a close request dispose the frame and then set
                // cargado.
                this.addInternalFrameListener(this);

                //Creacion de componentes del formulario
                //--------------------------------------------------------------------------------------------
                System.out.println("Constructor");
                leerDatos();
                lbTipoExp=new JLabel("Tipo Expediente");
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

                lbCodigoExp=new JLabel("Código");
                lbCodigoExp.setFont(new Font("Arial",Font.BOLD,12));
                miPanel.add(lbCodigoExp);
                txtCodigoExp.setFont(new Font("Arial",Font.BOLD,11));
                txtCodigoExp.setBackground(Color.white);
                txtCodigoExp.setEditable(false);
                miPanel.add(txtCodigoExp);

                lbClaDoc=new JLabel("Nº Doc");
                lbClaDoc.setFont(new Font("Arial",Font.BOLD,12));
                miPanel.add(lbClaDoc);
                txtClaDoc.setFont(new Font("Arial",Font.BOLD,11));
                txtClaDoc.setBackground(new Color(230,255,230));
                txtClaDoc.setEditable(false);
                miPanel.add(txtClaDoc);

                lbFechaAnot=new JLabel("Fecha Anotación");
                lbFechaAnot.setFont(new Font("Arial",Font.BOLD,12));
                miPanel.add(lbFechaAnot);
                txtFechaAnot.setFont(new Font("Arial",Font.PLAIN,11));
                 txtFechaAnot.setBackground(Color.white);
                 txtFechaAnot.setEditable(false);
                miPanel.add(txtFechaAnot);

                txtaDocumento.setFont(new Font("Arial",Font.PLAIN,11));
                txtaDocumento.setBackground(Color.white);
                txtaDocumento.setEditable(false);
                scDocumento=new JScrollPane(txtaDocumento);
                miPanel.add(scDocumento);

              // One row per tramite; when no tramites were found, the array has zero rows and the
              // table shows only its headers.
              contenido=new String[lstTramites.size()][4];
              nombresColumna=new String [4];
              nombresColumna[0]="Tramite";
              nombresColumna[1]="Propuesta";
              nombresColumna[2]="Entrada";
              nombresColumna[3]="Resultado";
              for (int i=0;i<lstTramites.size();i++){
                  // Column 0 joins the code and its description, so code "3" with no description
                  // found shows as "3-".
                  contenido[i][0]=(String)lstTramites.get(i)+"-"+(String)lstTramitesDescr.get(i); ;
                  contenido[i][1]=(String)lstPropuestasDescr.get(i);
                  contenido[i][2]=(String)lstEntradas.get(i);
                  contenido[i][3]=(String)lstResultadosDescr.get(i);
              }
              tableTramites=new JTable(contenido,nombresColumna);
              scrollpaneTramites = new JScrollPane(tableTramites);
              miPanel.add(scrollpaneTramites);

              int coluc=0;

              pdfButton=new JButton(laApl.loadImageIcon( "images/docPDF.png","pdf"));
              pdfButton.setToolTipText("Expediente en PDF");
              miPanel.add(pdfButton);

              // The toolbar goes into the content pane's NORTH area, while miPanel, added without
              // a constraint, fills the default BorderLayout's centre.
              crearBarraBotones();
              show();
    }


    //Metodo para la creacion de la barra de botones.
    //-----------------------------------------------------------------------------------
      public void crearBarraBotones(){

        // Each topology button opens a new closable 640×480 frame for the same laTabla and
        // elMslink, adds it to layer 1 of laApl.lc2 and tries to select it.
        toolBar=new JToolBar();

        JButton button = (JButton) toolBar.add(new JButton(laApl.loadImageIcon("images/impresora24.png", "Expedientes afectados")));
        // Same path as the print menu item: a thread with motor as target, which ends in imprimir
        // through run.
        button.addActionListener (new ActionListener (){
                public void actionPerformed (ActionEvent event){
                 imprimirThread= new Thread(motor,"imprimiendo");
                 imprimirThread.start();
                }
        });
        button.setToolTipText("Imprimir ficha");
        button.setMargin (insets0);
        button.getAccessibleContext ().setAccessibleName ("topoexp");

        toolBar.addSeparator(new Dimension(3,3));
        JButton button2 = (JButton) toolBar.add(new JButton(laApl.loadImageIcon("images/pdf24.png", "Expedientes afectados")));
        button2.addActionListener (new ActionListener () {
                    public void actionPerformed (ActionEvent event) {

                    }
        });
        button2.setToolTipText("Ver expediente en PDF");
        button2.setMargin (insets0);
        button2.getAccessibleContext ().setAccessibleName ("topoexp");


        // --------------------------------------------------------------------------
        toolBar.addSeparator(new Dimension(10,3));
        button2 = (JButton) toolBar.add(new JButton(laApl.loadImageIcon("images/generar.jpg", "Capas Pgou afectadas")));
        button2.addActionListener (new ActionListener () {
                    public void actionPerformed (ActionEvent event) {
                        FichaTopologiaGeneral fichaTopologiaGeneral = new FichaTopologiaGeneral(laApl, laTabla,elMslink);
                        int layer=1;
                        fichaTopologiaGeneral.setClosable(true);
                        fichaTopologiaGeneral.setIconifiable(true);
                        fichaTopologiaGeneral.setOpaque(true);
                        fichaTopologiaGeneral.setBounds(0,0,640,480);
                        fichaTopologiaGeneral.setTitle("Cruce Topológico PGOU");
                        laApl.lc2.add(fichaTopologiaGeneral, new Integer(layer));
                        // A listener may veto selection; the veto is swallowed and the new frame
                        // just stays unselected.
                        try{
                            fichaTopologiaGeneral.setSelected(true);
                        }catch (PropertyVetoException pve){
                        }
                }
        });
        button2.setToolTipText("Capas PGOU afectadas");
        button2.setMargin (insets0);
        button2.getAccessibleContext ().setAccessibleName ("topoexp");

        toolBar.addSeparator(new Dimension(3,3));
        button2 = (JButton) toolBar.add(new JButton(laApl.loadImageIcon("images/catastro.jpg", "Parcelas afectados")));
        button2.addActionListener (new ActionListener () {
                    public void actionPerformed (ActionEvent event) {
                        FichaTopoSituacion fichaTopoSituacion = new FichaTopoSituacion(laApl, laTabla,elMslink);
                        int layer=1;
                        fichaTopoSituacion.setClosable(true);
                        fichaTopoSituacion.setIconifiable(true);
                        fichaTopoSituacion.setOpaque(true);
                        fichaTopoSituacion.setBounds(0,0,640,480);
                        fichaTopoSituacion.setTitle("Cruce Topológico Parcelario");
                        laApl.lc2.add(fichaTopoSituacion, new Integer(layer));
                        try{
                            fichaTopoSituacion.setSelected(true);
                        }catch (PropertyVetoException pve){
                        }
                }
        });
        button2.setToolTipText("Parcelas afectadas");
        button2.setMargin (insets0);
        button2.getAccessibleContext ().setAccessibleName ("topoexp");


        toolBar.addSeparator(new Dimension(3,3));
        button2 = (JButton) toolBar.add(new JButton(laApl.loadImageIcon("images/topoExp24.png", "Expedientes afectados")));
        button2.addActionListener (new ActionListener () {
                    public void actionPerformed (ActionEvent event) {
                        FichaTopoExpedientes fichaTopoExpedientes = new FichaTopoExpedientes(laApl, laTabla,elMslink);
                        int layer=1;
                        fichaTopoExpedientes.setClosable(true);
                        fichaTopoExpedientes.setIconifiable(true);
                        fichaTopoExpedientes.setOpaque(true);
                        fichaTopoExpedientes.setBounds(0,0,640,480);
                        fichaTopoExpedientes.setTitle("Cruce Topológico Expedientes");
                        laApl.lc2.add(fichaTopoExpedientes, new Integer(layer));
                        try{
                            fichaTopoExpedientes.setSelected(true);
                        }catch (PropertyVetoException pve){
                        }
                }
        });
        button2.setToolTipText("Expedientes afectados");
        button2.setMargin (insets0);
        button2.getAccessibleContext ().setAccessibleName ("topoexp");

        toolBar.addSeparator(new Dimension(10,3));
        button2 = (JButton) toolBar.add(new JButton(laApl.loadImageIcon("images/tramites24.png", "Expedientes afectados")));
        button2.addActionListener (new ActionListener () {
                    public void actionPerformed (ActionEvent event) {


                    }
        });
        button2.setToolTipText("Ver Tramites del expediente");
        button2.setMargin (insets0);
        button2.getAccessibleContext ().setAccessibleName ("topoexp");

        button2 = (JButton) toolBar.add ( new JButton(laApl.loadImageIcon ("images/zoomVista24.png", "Zoom a la vista")));
        button2.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                // localizar prepares the envelope and, if that succeeds, starts rangoThread to
                // reload the map layers.
                localizar();
        }});
        button2.setToolTipText("Zoom a la vista");
        button2.setMargin (insets0);
        button2.getAccessibleContext ().setAccessibleName ("zoomvista");

        toolBar.addSeparator(new Dimension(3,3));
        getContentPane().add(toolBar,BorderLayout.NORTH);

       }
       //Fin del metodo de creacion de la barra de botones
       //------------------------------------------------------------------------------------------

      //Metodo para imprimir
      //------------------------------------------------------------------------------------------

        public void imprimir(){
            // Prints a single page whose imageable area starts at the paper corner and spans
            // 548×775 points; print() supplies page 0 and the scale. If the user cancels the
            // dialog nothing is printed, and print errors are only traced.
            System.out.println("Imprime");
            PrinterJob trabajoImpresora=PrinterJob.getPrinterJob();
            Paper papel=new Paper();
            papel.setImageableArea(0,0,548,775);

            PageFormat pf=new PageFormat();
            pf.setPaper(papel);
            pf.setOrientation(PageFormat.PORTRAIT);

            trabajoImpresora.setPrintable(this,pf);

            if (trabajoImpresora.printDialog()){
                 try{

                     trabajoImpresora.print();
                   }catch (Exception ex) {
                     ex.printStackTrace();
            }
        }
      }
      /**
       * Builds a ConsultaPostgis for the envelope of the record's geometry, and only if that
       * constructor returns without throwing does it start rangoThread, so run finds cpg set for
       * that thread.
       */
      public void localizar(){
        Statement sentencia = null;
        ResultSet resultado = null;
        System.out.println("pasa1");
        try{
            // obtiene la envolvente del elemento para ajustar la vista
            sentencia = laApl.connActual.createStatement();
            String consulta="select Envelope(the_geom) from "+laTabla+" where gid="+elMslink;
            cpg=new ConsultaPostgis(laApl.connActual,consulta);

       }  catch (SQLException e){
            dialogoError dialog = new dialogoError (laApl,"Elemento inexistente o no seleccionado");
            Dimension dlgSize = dialog.getSize();
            Dimension frmSize   = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres the dialog on screen: a 300×100 dialog on a 1920×1080 screen moves to (810,
            // 490).
            dialog.move((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
            dialog.setVisible(true);
            System.err.println("Consulta SQL Incorrecta.\n" + e.getErrorCode() + "" + e + "" + e.getSQLState());
            return;
        }catch (Exception ex){
            // Any other failure returns silently without zooming.
            return;
        }
        rangoThread= new Thread(this);
        rangoThread.start();

    }

    //-------------------------------------------------------------------------------------
    public void leerDatos(){

          // Reads data in a fixed order: the main row, the expedient type description, the
          // tramites with the same tipexp, codexp and exact cladoc ordered by fechor, and then one
          // lookup per tramite for each of its three descriptions.
          Statement sentencia = null;
          ResultSet resultado = null;
          ResultSet resultado2 = null;
          ResultSet resultado3 = null;
          ResultSet resultado4 = null;
          ResultSet resultado5 = null;
          ResultSet resultado6 = null;

          try{
          sentencia = laApl.connActual.createStatement();

          System.out.println("select * from "+laTabla+" where gid="+elMslink);
          // gid is appended as an int, while laTabla is concatenated into the SQL exactly as the
          // caller passed it.
          resultado=sentencia.executeQuery("select * from "+laTabla+" where gid="+elMslink);

          System.out.println("select * from "+laTabla+" where gid="+elMslink);

          // Only the first row is used; when no row matches, the following getString throws
          // SQLException, handled at the end, leaving the fields and lists empty.
          resultado.next();

          tipoExp=resultado.getString("tipexp");
          txtTipoExp.setText(tipoExp);
          codigoExp=resultado.getString("codexp");
          txtCodigoExp.setText(codigoExp);
          String cladoc=resultado.getString("cladoc");
          txtClaDoc.setText(cladoc);
          String feanot=resultado.getString("feanot");
          txtFechaAnot.setText(feanot);
          String extdoc=resultado.getString("extdoc");
          txtaDocumento.setText(extdoc);

          System.out.println("select * from gis_tipus_expedients where tipexp='"+tipoExp+"'");
          PreparedStatement psTipos=laApl.connActual.prepareStatement("select * from gis_tipus_expedients where tipexp=?");
          psTipos.setString(1,tipoExp);
          resultado2=psTipos.executeQuery();
          // Same pattern: a missing type row makes getString fail and skips everything after it,
          // including the tramites query.
          resultado2.next();
          String descrip=resultado2.getString("descrip");
          txtDescrip.setText(descrip);

          System.out.println("select * from gis_tramits where tipexp='"+tipoExp+"' and codexp='"+codigoExp+"' and cladoc like '"+cladoc+"%' order by fechor");
          PreparedStatement psTramits=laApl.connActual.prepareStatement("select * from gis_tramits where tipexp=? and codexp=? and cladoc=? order by fechor");
          psTramits.setString(1,tipoExp);
          psTramits.setString(2,codigoExp);
          psTramits.setString(3,cladoc);
          resultado3=psTramits.executeQuery();

          // Each row appends to all four lists, so they stay the same length.
          while (resultado3.next()){
                lstTramites.add(resultado3.getString("tramit"));
                lstEntradas.add(resultado3.getString("fechor"));
                lstPropuestas.add(resultado3.getString("procgu"));
                lstResultados.add(resultado3.getString("restra"));
          }

         PreparedStatement psTiposTramits=laApl.connActual.prepareStatement("select * from gis_tipus_tramits where tipexp=? and tramit=?");
         // Each lookup loop adds exactly one entry per tramite, an empty string when nothing is
         // found, so every description list stays index-aligned with lstTramites.
         for (int i=0;i<lstTramites.size();i++){
             String elTramite=(String)lstTramites.get(i);
             psTiposTramits.setString(1,tipoExp);
             psTiposTramits.setString(2,elTramite);
             resultado3=psTiposTramits.executeQuery();
             if (resultado3.next()){
                lstTramitesDescr.add(resultado3.getString("descrip"));
             }else{
                lstTramitesDescr.add("");
             }
         }
         PreparedStatement psPropostes=laApl.connActual.prepareStatement("select * from gis_propostes where tipexp=? and codi=?");
         for (int i=0;i<lstTramites.size();i++){
             String elProCod=(String)lstPropuestas.get(i);
             System.out.println("select * from gis_propostes where tipexp='"+tipoExp+"' and codi="+elProCod);
             psPropostes.setString(1,tipoExp);
             // The proposal code is bound with type OTHER rather than as a string parameter.
             psPropostes.setObject(2,elProCod,Types.OTHER);
             resultado4=psPropostes.executeQuery();
             if (resultado4.next()){
                lstPropuestasDescr.add(resultado4.getString("descrip"));
             }else{
                lstPropuestasDescr.add("");
             }
         }
         // Result descriptions are looked up by codres alone, without tipexp.
         PreparedStatement psResultats=laApl.connActual.prepareStatement("select * from gis_resultats where codres=?");
         for (int i=0;i<lstTramites.size();i++){
             String elResCod=(String)lstResultados.get(i);

             psResultats.setString(1,elResCod);
             resultado5=psResultats.executeQuery();
             if (resultado5.next()){
                lstResultadosDescr.add(resultado5.getString("descrip"));
             }else{
                lstResultadosDescr.add("");
             }
         }
         System.out.println("Query correcto");

          }catch (SQLException e) {
            System.err.println("Consulta SQL Incorrecta.\n" + e.getErrorCode() + "" + e + "" + e.getSQLState());
            // On a database error the frame is still made visible, with whatever was loaded before
            // the failure.
            setVisible(true);
            } catch (Exception ex) {
          }
     }

	 public void internalFrameOpened(InternalFrameEvent ife){}
	 /**
	  * Disposing the frame on a close request fires the closed event, which sets cargado.
	  */
	 public void internalFrameClosing(InternalFrameEvent ife){
	 	System.out.println("Frame Closing");
	 	dispose();
	 	}
	 public void internalFrameIconified(InternalFrameEvent ife){}
	 public void internalFrameDeiconified(InternalFrameEvent ife){}
	 public void internalFrameClosed(InternalFrameEvent ife){
	 	System.out.println("Frame closed");
	 	// Setting cargado stops the repaint loop of every thread still inside run.
	 	cargado=true;}
	 public void internalFrameActivated(InternalFrameEvent ife){
              System.out.println("Frame Activado");
	 }
	 public void internalFrameDeactivated(InternalFrameEvent ife){}

	 /**
	  * Paints through super.paint; the font set afterwards on the same context has no effect on
	  * what was already drawn.
	  */
	 public void paint(Graphics g){
        super.paint(g);
        Font fuente = new Font("Arial",Font.BOLD,12);
        g.setFont(fuente);
        g.dispose();
    }


    // Metodo auxiliar para imprimir
    //-----------------------------------------------------------------
     public int print(Graphics g,PageFormat pf, int pi)
    			throws PrinterException{
    	   // Only page index 0 exists; the print system stops once it receives NO_SUCH_PAGE for
    	   // index 1.
    	   if (pi>=1) return Printable.NO_SUCH_PAGE;
    	   Graphics2D g2 =(Graphics2D) g;
    	   Dimension d =this.getSize();

    	   double cw =pf.getImageableWidth() / d.width;
    	   double ch =pf.getImageableHeight() / d.height;
    	   // Takes the smaller ratio so both dimensions fit: a 640×480 frame on the 548×775 area
    	   // set in imprimir gives cw≈0.856 and ch≈1.615, so sf≈0.856.
    	   double sf=(cw<ch ? cw : ch);

    	   // Only shrinks; a frame smaller than the imageable area prints at its own size and is
    	   // never enlarged.
    	   if (sf<1.0){//fer el reescalat per imprimir
    	   	g2.scale(sf,sf);
    	   }
    	   Font fuente =new Font ("Times new Roman",Font.BOLD,14);
    	   g2.setFont(fuente);
    	   // Prints the content pane, so the toolbar and miPanel appear but the menu bar and title
    	   // bar do not.
    	   getContentPane().printAll(g2);
    	   g2.dispose();
    	   g.dispose();
    	   return Printable.PAGE_EXISTS;
    } //Fin print.

     /**
      * ImageObserver callback; returning true asks for more updates about the image, and false
      * says none are needed.
      */
     public boolean imageUpdate(Image im, int statsrc, int x, int y, int w, int h){
    	    if((statsrc & ALLBITS) !=1){
    	    	return true;
    	    } else{
    	    	return false;
    	   }
     }

     // Metodos de layout Manager
	public Dimension preferredLayoutSize(Container cont){return origen;}
	/**
	 * Preferred and minimum sizes are both the shared origen of 0×0, so the panel never asks for
	 * space and the frame's size comes from whoever sets its bounds.
	 */
	public Dimension minimumLayoutSize(Container cont){return origen;}
	public void addLayoutComponent(String arg1,Component arg2){}
	public void removeLayoutComponent(Component arg1){}

	/**
	 * Places components at fixed pixel coordinates whatever the container size, so resizing only
	 * clips them or leaves empty space. For example, the type code box spans x 125–155 and the
	 * description starts at 160. Each pass also recolours the three header fields, replacing the
	 * white set in the constructor.
	 */
	public void layoutContainer(Container cont){
     cont.getBounds();
   	 int anchoPanel=150;
   	 int coorX=4;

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

   	 lbClaDoc.setBounds(450,25,50,17);
   	 txtClaDoc.setBounds(500,25,90,17);

   	 // Second row at y 60; the document text follows at y 90 and the tramites table at y 135,
   	 // ending at y 365.
   	 lbFechaAnot.setBounds(25,60,150,17);
   	 txtFechaAnot.setBounds(150,60,90,17);

   	 scDocumento.setBounds(25,90,580,35);

   	 scrollpaneTramites.setBounds(25,135,580,230);
   }




    /**
     * Entered by motor, imprimirThread and rangoThread; the identity checks run the one-off task
     * for print or zoom before the shared repaint loop.
     */
    public void run(){
            // Lowers motor's priority whichever thread is running here.
            this.motor.setPriority(Thread.MIN_PRIORITY);
            if (imprimirThread==Thread.currentThread()){
                imprimir();
                System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
            }
            if (rangoThread==Thread.currentThread()){
                System.out.println("paaaaaaaaaaaaaaaaasssa rangothread");

                try{
                  // Brings the main map window forward before loading; a veto is ignored.
                  laApl.ventanaG.setSelected(true);
                } catch (PropertyVetoException pve){
                }
              // obtenemos la coneion con postgis
                PostgisLoader loader=new PostgisLoader(laApl.connActual);
                //son TODAS las capas con conexion a la base de datos de tipo postgis
                for (int i=0;i<laApl.lstCapas.size();i++){
                    CapasProyecto capaProyecto=(CapasProyecto)laApl.lstCapas.get(i);
                    // Only project layers whose node in arbolPgou is selected are queried.
                    if (laApl.arbolPgou.nodes[capaProyecto.numCapa].isSelected()){
                        //cargo sus propiedades
                        loader.setPropiedades(capaProyecto.numCapa,capaProyecto.nombreCapa,capaProyecto.tabla,capaProyecto.filtro,capaProyecto.color,capaProyecto.colorRelleno,capaProyecto.gradiente,capaProyecto.grosor,capaProyecto.estilo);

                        // Envelope corners are multiplied by 100 and truncated to int, so x1 =
                        // 123.456 becomes 12345.
                        loader.pruebaConsultaGIS(laApl.connActual,capaProyecto.tabla,(int)(cpg.x1*100),(int)(cpg.y1*100),(int)(cpg.x2*100),(int)(cpg.y2*100));
                    }
                }
                // Set after every selected layer has been queried, just before the loader is
                // handed to the canvas and the view is redrawn.
                loader.ajustarRango=true;

                laApl.ventanaG.canvas.abrirLoaderPostgis(loader);
                laApl.ventanaG.redibujarPostgres();

            }
    // Every thread reaching here, including the print and zoom threads after their task, repaints
    // about every 200 ms until cargado is set.
    while(!cargado){

      this.repaint();
      try{
      // sleep is static, so it pauses the current thread, not necessarily motor.
      this.motor.sleep(200);}
      catch(InterruptedException ie){}
    }

  }


}
