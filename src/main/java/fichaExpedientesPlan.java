/*
 * Shows one row of an expediente table, picked by table name and gid, as a read-only form in an
 * internal frame, with actions to print it, open a PDF, zoom the map to it and open topology
 * cross-check windows. The constructor builds the menu, fills the text areas through leerDatos,
 * adds labels and scroll panes to miPanel, builds the toolbar and shows the frame. This class is
 * also miPanel's LayoutManager and places every field at fixed pixel positions. Printing and
 * zooming each run on their own thread, and both enter run(), which tells them apart by comparing
 * the current thread with imprimirThread or rangoThread. localizar must set cpg before it starts
 * rangoThread, because run reads the envelope corners from it.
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
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Internal frame that is at once its own LayoutManager (for miPanel), its own
 * InternalFrameListener, the Runnable behind the print and zoom threads, and the Printable handed
 * to the PrinterJob in imprimir; laTabla and elMslink are fixed at construction and every query
 * and child window uses that pair.
 */
class fichaExpedientesPlan extends JInternalFrame
  implements LayoutManager, InternalFrameListener, Runnable, ImageObserver,Printable {

  /* Para que actualice la imagen */
  private Image imagen;

  /* Para la imagen completa */
  private   StringBuffer laImagen,codigo;

  private   String elCodigo;
  /* Tabla de referencia */
  private String laTabla;

  private String elSistema;

  /* Registro de la tabla de referencia */
  int elMslink;

  /* Control de la imagen */
  boolean cargado;
  int progreso;


  /* Tamaño total de la ventana */
  Dimension d;

   /* Origen para el Layout */
    Dimension origen = new Dimension(0,0);

  /* Thread */
  Thread motor, imprimirThread;

  /* Imagen para el doble buffer */
  Image dobleBuf;


  /* Graphics para el Canvas */
  Graphics CG;

  /* Panel para incluir los datos */
  JPanel miPanel;

  /* Botones para las acciones */
  JButton botonUE,pdfButton;
  /**
   * Buttons placed inside miPanel by the constructor; the toolbar built in crearBarraBotones uses
   * its own local buttons with the same icons and actions, so a change to one action has to be
   * made in up to three places (menu item, panel button, toolbar button).
   */
  JButton imprimirButton,topoPgouButton,topoParcelasButton,topoExpButton,tramitesButton,zoomButton;

  /* Local al Layout que permite acciones sobre el elemento*/
   aplicacion laApl;

  /* Datos que van a Quedar Fijos en la ficha */
   String tipoExp,codigoExp,codigoExpIU,titulo,ano,exp,subexp,pgou98,pgou85;
   /**
    * Raw column values copied out of the result row by leerDatos; each stays null if its column is
    * SQL NULL or if reading stopped before reaching it. tipoExp, codigoExp, ano and exp also go
    * into the PDF file paths, and tipoExp and codigoExp are drawn by print.
    */
   String avance,aprobINI,aprobPROV,aprobDEF,boibAvance,boibINI,boibDEF,cargaHDPUT,
   tipoCarga,entregado,modPGOU,suspLic,titular,boibSuspLic,finSuspLic,finAvance,notifInterAI,
   finINI,notifInterAD,finDEF,avisRecep,fiTermini,arxiu,ciuRebut,deficiencias,informes;

   /* Etiquetas para los datos */
   JLabel lbInformes,lbTipoExp,lbCodigoExp,lbTitulo,lbSuspLic,lbTitular,lbBoibSuspLic,
   lbFinSuspLic,lbAvance,lbBoibAvance,lbFinAvance,lbAprobINI,lbNotifInterAI,lbBoibINI,
   lbFinINI,lbAprobPROV,lbAprobDEF,lbNotifInterAD,lbBoibDEF,lbFinDEF,lbAvisRecep,
   lbFiTermini,lbArxiu,lbCiuRebut,lbDeficiencias;

    /**
     * The text areas are created in the field initializers rather than in the constructor so that
     * leerDatos, which runs before any label or scroll pane exists, can already call setText on
     * them.
     */
    JTextArea txtInformes=new JTextArea();
    JScrollPane scInformes;

    JTextArea txtAvisRecep=new JTextArea();
    JScrollPane scAvisRecep;

    JTextArea txtFiTermini=new JTextArea();
    JScrollPane scFiTermini;


    /**
     * Single-line fields are used for the short codes; the longer values use JTextArea inside a
     * JScrollPane so they can spill past the small fixed boxes that layoutContainer gives them.
     */
    JTextField txtTipoExp=new JTextField();

    JTextField txtCodigoExp=new JTextField();


    JTextArea txtTitular=new JTextArea();
    JScrollPane scTitular;


    JTextArea txtSuspLic=new JTextArea();
    JScrollPane scSuspLic;

    JTextArea txtBoibSuspLic=new JTextArea();
    JScrollPane scBoibSuspLic;


    JTextArea txtFinSuspLic=new JTextArea();
    JScrollPane scFinSuspLic;


    JTextField txtCodigoExpIU=new JTextField();

    JTextArea txtTitulo=new JTextArea();
    JScrollPane scTitulo;

    JTextField txtPgou98=new JTextField();
    JTextField txtPgou85=new JTextField();


    JTextArea txtAvance=new JTextArea();
    JScrollPane scAvance;


    JTextArea txtBoibAvance=new JTextArea();
    JScrollPane scBoibAvance;


    JTextArea txtFinAvance=new JTextArea();
    JScrollPane scFinAvance;


    JTextArea txtAprobINI=new JTextArea();
    JScrollPane scAprobINI;


    JTextArea txtNotifInterAI=new JTextArea();
    JScrollPane scNotifInterAI;


    JTextArea txtFinINI=new JTextArea();
    JScrollPane scFinINI;

    JTextArea txtAprobPROV=new JTextArea();
    JScrollPane scAprobPROV;


    JTextArea txtAprobDEF=new JTextArea();
    JScrollPane scAprobDEF;


    JTextArea txtNotifInterAD=new JTextArea();
    JScrollPane scNotifInterAD;

    JTextArea txtBoibINI=new JTextArea();
    JScrollPane scBoibINI=new JScrollPane(txtBoibINI);

    JTextArea txtBoibDEF=new JTextArea();
    JScrollPane scBoibDEF;


    JTextArea txtFinDEF=new JTextArea();
    JScrollPane scFinDEF;


    JTextArea txtArxiu=new JTextArea();
    JScrollPane scArxiu;


    JTextArea txtCiuRebut=new JTextArea();
    JScrollPane scCiuRebut;




    JTextArea txtDeficiencias=new JTextArea();
    JScrollPane scDeficiencias;


    JTextField txtCargaHDPUT=new JTextField();

    JTextField txtTipoCarga=new JTextField();

    JTextField txtEntregado=new JTextField();

    JTextArea txtModPGOU=new JTextArea();
    JScrollPane scModPGOU;


    /**
     * Zero margins, applied to every toolbar button so the 24-pixel icons sit flush without the
     * default button padding.
     */
    final static public Insets insets0=new Insets(0, 0, 0, 0);
    public static final Insets insets1 = new Insets(0,0,24,24);
    JToolBar toolBar;

    /**
     * Result of the envelope query run by localizar; run reads its x1, y1, x2, y2 corners on
     * rangoThread, so it must be assigned before that thread starts.
     */
    ConsultaPostgis cpg;
    /**
     * Thread started by localizar; run compares Thread.currentThread() against this field to
     * choose the zoom branch, which is why the field is assigned before start().
     */
    Thread rangoThread;

    /**
     * Builds the whole frame in a fixed order: menu, content panel with this as layout manager,
     * record read, labels and fields, panel buttons, toolbar, then show(). The order matters
     * because layoutContainer dereferences every label and scroll pane, so all of them must exist
     * before the first layout, which show() triggers.
     */
    fichaExpedientesPlan(aplicacion laApl, String laTabla,int elMslink){
        this.laApl=laApl;
        this.laTabla=laTabla;
        this.elMslink = elMslink;
        cargado = false;
        progreso = 0;
        // motor is never started; it only serves as the Runnable target of each print thread, and
        // Thread.run on a thread that has a target calls that target's run, so every print thread
        // ends up in this.run().
        motor = new Thread(this);
        JMenuBar mbarra=new JMenuBar();
        JMenu archivo=new JMenu("Archivo");
        JMenuItem imprimir= new JMenuItem("Imprimir");
        imprimir.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent a) {

                 // A new thread per click, stored in imprimirThread before start() so run can
                 // recognise it and call imprimir; the print dialog and spooling therefore happen
                 // off the event thread.
                 imprimirThread = new Thread(motor,"imprimiendo");imprimirThread.start();
             }
        });

         JMenuItem topoPgou=new JMenuItem("Topología PGOU");
         topoPgou.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent a) {

                 // Each click builds a fresh window for the same table and gid; nothing is reused,
                 // so repeated clicks stack several windows at (0,0) with size 640x480.
                 FichaTopologiaGeneral ventana= new FichaTopologiaGeneral(laApl, laTabla,elMslink);
                 final int n=1;
                 ventana.setClosable(true);
                 ventana.setIconifiable(true);
                 ventana.setOpaque(true);
                 ventana.setBounds(0,0,640,480);
                 ventana.setTitle("Cruce Topológico PGOU");


                 // Added to the application's lc2 container with the Integer constraint 1, then
                 // selected; a PropertyVetoException from setSelected is ignored, so the window
                 // still appears, just without focus.
                 laApl.lc2.add(ventana, new Integer(n));
                 try {
                     ventana.setSelected(true);
                 }
                 catch (PropertyVetoException pve) {}
                 System.out.println("creado ftp");
            }
        });
         JMenuItem topoParc=new JMenuItem("Topología Parcelas");
         topoParc.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent a) {

                 FichaTopoSituacion ventana= new FichaTopoSituacion(laApl, laTabla,elMslink);
                 final int n=1;
                 ventana.setClosable(true);
                 ventana.setIconifiable(true);
                 ventana.setOpaque(true);
                 ventana.setBounds(0,0,640,480);
                 ventana.setTitle("Cruce Topológico del Parcelario");


                 laApl.lc2.add(ventana, new Integer(n));
                 try {
                     ventana.setSelected(true);
                 }
                 catch (PropertyVetoException pve) {}
                 System.out.println("creado ftp");
            }
        });

          JMenuItem todaExp=new JMenuItem("Cruce topológico Expedientes");

         todaExp.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent a) {

                 FichaTopoExpedientes ventana= new FichaTopoExpedientes(laApl, laTabla,elMslink);
                 final int n=1;
                 ventana.setClosable(true);
                 ventana.setIconifiable(true);
                 ventana.setOpaque(true);
                 ventana.setBounds(0,0,640,480);
                 ventana.setTitle("Cruce Topológico Expedientes");


                 laApl.lc2.add(ventana, new Integer(n));

                 try {
                     ventana.setSelected(true);
                 }
                 catch (PropertyVetoException pve) {}
                 System.out.println("creado ftp");
            }
        });




        // Zoom entry; localizar runs the envelope query on the event thread and hands the map work
        // to rangoThread.
        JMenuItem zoom=new JMenuItem("Zoom al elemento");
        zoom.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent a) {
                 localizar();
             }
        });



        mbarra.add(archivo);
        archivo.add(topoPgou);
        archivo.add(topoParc);
        archivo.add(todaExp);
        archivo.add(zoom);


        archivo.add(imprimir);
        // The menu bar holds a single "Archivo" menu with the three topology entries, zoom and
        // print, in that order.
        this.setJMenuBar(mbarra);



        miPanel= new JPanel();
        // miPanel is laid out by this class's layoutContainer; because preferredLayoutSize returns
        // (0,0), the panel takes its size from the frame's content pane, not from its children.
        miPanel.setLayout(this);
        this.getContentPane().add(miPanel);
        // Registers this frame for its own events so internalFrameClosing can dispose it.
        this.addInternalFrameListener(this);


        System.out.println("Constructor");

        // Must run before the scroll panes are built below; it fills the text areas, which already
        // exist as fields, and leaves the form empty past the first column that fails.
        leerDatos();
        lbInformes=new JLabel("Informes solicitats");
        lbInformes.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbInformes);
        txtInformes.setFont(new Font("Arial",Font.PLAIN,10) );
        txtInformes.setBackground(Color.white);
        txtInformes.setEditable(false);
        // Each text area is wrapped only after its font, colour and read-only flag are set; the
        // scroll pane, not the text area, is what gets added to miPanel and positioned in
        // layoutContainer.
        scInformes=new JScrollPane(txtInformes);
        miPanel.add(scInformes);

        lbAvisRecep=new JLabel("Avis Recep");
        lbAvisRecep.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbAvisRecep);
        txtAvisRecep.setFont(new Font("Arial",Font.PLAIN,10) );
        txtAvisRecep.setBackground(Color.white);
        txtAvisRecep.setEditable(false);
        scAvisRecep=new JScrollPane(txtAvisRecep);
        miPanel.add(scAvisRecep);

        lbFiTermini=new JLabel("Fi Termini");
        lbFiTermini.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbFiTermini);
        txtFiTermini.setFont(new Font("Arial",Font.PLAIN,10) );
        txtFiTermini.setBackground(Color.white);
        txtFiTermini.setEditable(false);
        scFiTermini=new JScrollPane(txtFiTermini);
        miPanel.add(scFiTermini);

        lbTipoExp=new JLabel("Tipo Expediente");
        lbTipoExp.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbTipoExp);
        txtTipoExp.setFont(new Font("Arial",Font.PLAIN,10) );
        txtTipoExp.setBackground(Color.white);
        txtTipoExp.setEditable(false);
        miPanel.add(txtTipoExp);

        lbCodigoExp=new JLabel("Codigo Expediente");
        lbCodigoExp.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbCodigoExp);
        txtCodigoExp.setFont(new Font("Arial",Font.PLAIN,10) );
        txtCodigoExp.setBackground(Color.white);
        txtCodigoExp.setEditable(false);
        miPanel.add(txtCodigoExp);

        lbTitulo=new JLabel("Titulo/Asunto");
        lbTitulo.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbTitulo);

        txtTitulo.setFont(new Font("Arial",Font.PLAIN,10) );
        txtTitulo.setBackground(Color.white);
        txtTitulo.setEditable(false);
        scTitulo=new JScrollPane(txtTitulo);
        miPanel.add(scTitulo);
        lbTitular=new JLabel("Titular");
        lbTitular.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbTitular);

        txtTitular.setFont(new Font("Arial",Font.PLAIN,10) );
        txtTitular.setBackground(Color.white);
        txtTitular.setEditable(false);
        scTitular=new JScrollPane(txtTitular);
        miPanel.add(scTitular);


        lbSuspLic=new JLabel("Suspension Licencia");
        lbSuspLic.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbSuspLic);
        txtSuspLic.setFont(new Font("Arial",Font.PLAIN,10) );
        txtSuspLic.setBackground(Color.white);
        txtSuspLic.setEditable(false);
         scSuspLic=new JScrollPane(txtSuspLic);
        miPanel.add(scSuspLic);


        lbBoibSuspLic=new JLabel("BOIB");
        lbBoibSuspLic.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbBoibSuspLic);
        txtBoibSuspLic.setFont(new Font("Arial",Font.PLAIN,10) );
        txtBoibSuspLic.setBackground(Color.white);
        txtBoibSuspLic.setEditable(false);
        scBoibSuspLic=new JScrollPane(txtBoibSuspLic);
        miPanel.add(scBoibSuspLic);

        lbFinSuspLic=new JLabel("Fin Susp. Lic.");
        lbFinSuspLic.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbFinSuspLic);
        txtFinSuspLic.setFont(new Font("Arial",Font.PLAIN,10) );
        txtFinSuspLic.setBackground(Color.white);
        txtFinSuspLic.setEditable(false);
        scFinSuspLic=new JScrollPane(txtFinSuspLic);
        miPanel.add(scFinSuspLic);

        lbAvance=new JLabel("Avance A.I.");
        lbAvance.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbAvance);
        txtAvance.setFont(new Font("Arial",Font.PLAIN,10) );
        txtAvance.setBackground(Color.white);
        txtAvance.setEditable(false);
        scAvance=new JScrollPane(txtAvance);
        miPanel.add(scAvance);

        lbBoibAvance=new JLabel("BOIB");
        lbBoibAvance.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbBoibAvance);
        txtBoibAvance.setFont(new Font("Arial",Font.PLAIN,10) );
        txtBoibAvance.setBackground(Color.white);
        txtBoibAvance.setEditable(false);
        scBoibAvance=new JScrollPane(txtBoibAvance);
        miPanel.add(scBoibAvance);

        lbFinAvance=new JLabel("Fin Inf. Publ.");
        lbFinAvance.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbFinAvance);
        txtFinAvance.setFont(new Font("Arial",Font.PLAIN,10) );
        txtFinAvance.setBackground(Color.white);
        txtFinAvance.setEditable(false);
        scFinAvance=new JScrollPane(txtFinAvance);
        miPanel.add(scFinAvance);

        lbAprobINI=new JLabel("Aprob.Inicial");
        lbAprobINI.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbAprobINI);
        txtAprobINI.setFont(new Font("Arial",Font.PLAIN,10) );
        txtAprobINI.setBackground(Color.white);
        txtAprobINI.setEditable(false);
        scAprobINI=new JScrollPane(txtAprobINI);
        miPanel.add(scAprobINI);

        lbNotifInterAI=new JLabel("Notif. Interna");
        lbNotifInterAI.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbNotifInterAI);
        txtNotifInterAI.setFont(new Font("Arial",Font.PLAIN,10) );
        txtNotifInterAI.setBackground(Color.white);
        txtNotifInterAI.setEditable(false);
        scNotifInterAI=new JScrollPane(txtNotifInterAI);
        miPanel.add(scNotifInterAI);

        lbBoibINI=new JLabel("BOIB");
        lbBoibINI.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbBoibINI);
        txtBoibINI.setFont(new Font("Arial",Font.PLAIN,10) );
        txtBoibINI.setBackground(Color.white);
        txtBoibINI.setEditable(false);
        scBoibINI=new JScrollPane(txtBoibINI);
        miPanel.add(scBoibINI);

        lbFinINI=new JLabel("Fin Inf. Publ.");
        lbFinINI.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbFinINI);
        txtFinINI.setFont(new Font("Arial",Font.PLAIN,10) );
        txtFinINI.setBackground(Color.white);
        txtFinINI.setEditable(false);
        scFinINI=new JScrollPane(txtFinINI);
        miPanel.add(scFinINI);

        lbAprobPROV=new JLabel("Aprob. Prov.");
        lbAprobPROV.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbAprobPROV);
        txtAprobPROV.setFont(new Font("Arial",Font.PLAIN,10) );
        txtAprobPROV.setBackground(Color.white);
        txtAprobPROV.setEditable(false);
        scAprobPROV=new JScrollPane(txtAprobPROV);
        miPanel.add(scAprobPROV);

        lbAprobDEF=new JLabel("Aprob. Def");
        lbAprobDEF.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbAprobDEF);
        txtAprobDEF.setFont(new Font("Arial",Font.PLAIN,10) );
        txtAprobDEF.setBackground(Color.white);
        txtAprobDEF.setEditable(false);
        scAprobDEF=new JScrollPane(txtAprobDEF);
        miPanel.add(scAprobDEF);

        lbNotifInterAD=new JLabel("Notif. Interna");
        lbNotifInterAD.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbNotifInterAD);
        txtNotifInterAD.setFont(new Font("Arial",Font.PLAIN,10) );
        txtNotifInterAD.setBackground(Color.white);
        txtNotifInterAD.setEditable(false);
        scNotifInterAD=new JScrollPane(txtNotifInterAD);
        miPanel.add(scNotifInterAD);

        lbBoibDEF=new JLabel("BOIB");
        lbBoibDEF.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbBoibDEF);
        txtBoibDEF.setFont(new Font("Arial",Font.PLAIN,10) );
        txtBoibDEF.setBackground(Color.white);
        txtBoibDEF.setEditable(false);
        scBoibDEF=new JScrollPane(txtBoibDEF);
        miPanel.add(scBoibDEF);

        lbFinDEF=new JLabel("Fin Termini");
        lbFinDEF.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbFinDEF);
        txtFinDEF.setFont(new Font("Arial",Font.PLAIN,10) );
        txtFinDEF.setBackground(Color.white);
        txtFinDEF.setEditable(false);
        scFinDEF=new JScrollPane(txtFinDEF);
        miPanel.add(scFinDEF);

        lbArxiu=new JLabel("Archivo");
        lbArxiu.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbArxiu);
        txtArxiu.setFont(new Font("Arial",Font.PLAIN,10) );
        txtArxiu.setBackground(Color.white);
        txtArxiu.setEditable(false);
        scArxiu=new JScrollPane(txtArxiu);
        miPanel.add(scArxiu);

        lbCiuRebut=new JLabel("Ciu Rebut");
        lbCiuRebut.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbCiuRebut);
        txtCiuRebut.setFont(new Font("Arial",Font.PLAIN,10) );
        txtCiuRebut.setBackground(Color.white);
        txtCiuRebut.setEditable(false);
        scCiuRebut=new JScrollPane(txtCiuRebut);
        miPanel.add(scCiuRebut);

        lbDeficiencias=new JLabel("Deficiencias");
        lbDeficiencias.setFont(new Font("Arial",Font.BOLD,12) );
        miPanel.add(lbDeficiencias);
        txtDeficiencias.setFont(new Font("Arial",Font.PLAIN,10) );
        txtDeficiencias.setBackground(Color.white);
        txtDeficiencias.setEditable(false);
        scDeficiencias=new JScrollPane(txtDeficiencias);
        miPanel.add(scDeficiencias);





        int contador=0;


         // Panel buttons are added to miPanel, whose layout manager gives positions only to the
         // labels and scroll panes listed in layoutContainer; these buttons get no bounds there.
         topoPgouButton=new JButton(laApl.loadImageIcon("images/generar.jpg","pdf"));
        topoPgouButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 FichaTopologiaGeneral ventana= new FichaTopologiaGeneral(laApl, laTabla,elMslink);
                 final int n=1;
                 ventana.setClosable(true);
                 ventana.setIconifiable(true);
                 ventana.setOpaque(true);
                 ventana.setBounds(0,0,640,480);
                 ventana.setTitle("Cruce Topológico PGOU");


                 // Same layer-1 placement and ignored veto as the menu entries; only the title
                 // differs between the three topology actions.
                 laApl.lc2.add(ventana, new Integer(n));
                 try {
                     ventana.setSelected(true);
                 }
                 catch (PropertyVetoException pve) {}

             }
        });
        topoPgouButton.setToolTipText("Ambitos PGOU afectados");
        miPanel.add(topoPgouButton);

        topoParcelasButton=new JButton(laApl.loadImageIcon("images/catastro.jpg","pdf"));
        topoParcelasButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 FichaTopoSituacion ventana= new FichaTopoSituacion(laApl, laTabla,elMslink);
                 final int n=1;
                 ventana.setClosable(true);
                 ventana.setIconifiable(true);
                 ventana.setOpaque(true);
                 ventana.setBounds(0,0,640,480);
                 ventana.setTitle("Parcelas afectadas");

                 
                 laApl.lc2.add(ventana, new Integer(n));
                 try {
                     ventana.setSelected(true);
                 }
                 catch (PropertyVetoException pve) {}

             }
        });
        topoParcelasButton.setToolTipText("Parcelas afectadas");
        miPanel.add(topoParcelasButton);

        // Opens the expediente cross-check window for this record; like the others, it builds a
        // new window per click.
        topoExpButton=new JButton(laApl.loadImageIcon("images/topoExp24.png","pdf"));
        topoExpButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 FichaTopoExpedientes ventana= new FichaTopoExpedientes(laApl, laTabla,elMslink);
                 final int n=1;
                 ventana.setClosable(true);
                 ventana.setIconifiable(true);
                 ventana.setOpaque(true);
                 ventana.setBounds(0,0,640,480);
                 ventana.setTitle("Parcelas afectadas");


                 laApl.lc2.add(ventana, new Integer(n));
                 try {
                     ventana.setSelected(true);
                 }
                 catch (PropertyVetoException pve) {}

             }
        });
        topoExpButton.setToolTipText("Expedientes afectados");
        miPanel.add(topoExpButton);

        tramitesButton=new JButton(laApl.loadImageIcon("images/tramites24.png","pdf"));
        tramitesButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
             }
        });
        tramitesButton.setToolTipText("Tramites del expediente");
        miPanel.add(tramitesButton);
        zoomButton=new JButton(laApl.loadImageIcon("images/zoomVista24.png","pdf"));
        zoomButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 localizar();
             }
        });
        zoomButton.setToolTipText("Zoom al elemento");
        miPanel.add(zoomButton);
        // Starts the same print thread as the menu entry and toolbar button; a second click while
        // printing replaces imprimirThread with the newer thread.
        imprimirButton=new JButton(laApl.loadImageIcon("images/impresora24.png","pdf"));
        imprimirButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {

                 imprimirThread = new Thread(motor,"imprimiendo");imprimirThread.start();

             }
        });
        imprimirButton.setToolTipText("Imprimir Ficha");
        miPanel.add(imprimirButton);


        // Tries up to six cover-page paths, keeps the first one that can be opened for reading and
        // passes it to an external PDF viewer.
        pdfButton=new JButton(laApl.loadImageIcon("images/pdf24.png","pdf"));

        pdfButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 // codigoExpIU must have at least 7 characters or substring throws
                 // StringIndexOutOfBoundsException; for "ABCDEFGHI" the pieces are id "AB", agnio
                 // "CDE" and num "FG", which build the nested folder path of rutaAbrir4.
                 String id=codigoExpIU.substring(0,2);
                 String agnio=codigoExpIU.substring(2,5);
                 String num=codigoExpIU.substring(5,7);
                 String ruta="";
                // The candidates differ in folder name (codigoExp, or ano+exp followed by "0000"),
                // in file stem (codigoExp, ano+exp, or ano+exp+"0000") and in the separator before
                // "portada" ("_" or "-"); the order below sets which one wins when several exist.
                String rutaAbrir1=("e:/bd/expedientes/"+tipoExp+"/"+tipoExp+"-"+ codigoExp+"/"+tipoExp+"-"+codigoExp+"_portada.pdf");
                String rutaAbrir2=("e:/bd/expedientes/"+tipoExp+"/"+tipoExp+"-"+ano+exp+"0000/"+tipoExp+"-"+ano+exp+"_portada.pdf");
                String rutaAbrir3=("e:/bd/expedientes/"+tipoExp+"/"+tipoExp+"-"+ codigoExp+"/"+tipoExp+"-"+ano+exp+"_portada.pdf");
                String rutaAbrir4=("e:/bd/expedientes/"+id+"/"+id+"-"+agnio+"/"+id+"-"+agnio+"-"+num+"/"+id+"-"+agnio+"-"+num+"_portada.pdf");
                String rutaAbrir5=("e:/bd/expedientes/"+tipoExp+"/"+tipoExp+"-"+ codigoExp+"/"+tipoExp+"-"+codigoExp+"-portada.pdf");
                String rutaAbrir6=("e:/bd/expedientes/"+tipoExp+"/"+tipoExp+"-"+ano+exp+"0000/"+tipoExp+"-"+ano+exp+"0000_portada.pdf");

                System.out.println( rutaAbrir1);
                 System.out.println( rutaAbrir2);
                 System.out.println( rutaAbrir3);
                 System.out.println( rutaAbrir4);
                 System.out.println( rutaAbrir5);

                 // Se prueba cada ruta posible de la portada hasta encontrar una que exista
                     try{

                      // Opening the stream is only an existence and readability test; the first
                      // FileInputStream that succeeds sets ruta and skips every later candidate.
                      // If all six fail, ruta stays "" and the viewer below is launched with
                      // nothing appended after the executable path.
                      FileInputStream fichero1 = new FileInputStream(rutaAbrir1);
                      System.out.println("opcion 1");
                      ruta=rutaAbrir1;

                     }
                    catch ( IOException ioException1 ) {
                     System.out.println("falla 1");
                      try{
                        FileInputStream fichero2 = new FileInputStream(rutaAbrir2);
                        System.out.println("opcion 2");
                        ruta=rutaAbrir2;
                      }
                       catch ( IOException ioException2 ) {
                       System.out.println("falla 2");
                     try{
                      FileInputStream fichero3 = new FileInputStream(rutaAbrir3);
                      System.out.println("opcion 3");
                      ruta=rutaAbrir3;

                     }
                    catch ( IOException ioException3 ) {
                     System.out.println("falla 3");
                    try{

                      FileInputStream fichero4 = new FileInputStream(rutaAbrir4);
                      System.out.println("opcion 4");
                      ruta=rutaAbrir4;

                     }
                    catch ( IOException ioException4 ) {
                     System.out.println("falla 4");
                     try{
                      FileInputStream fichero5 = new FileInputStream(rutaAbrir5);
                      System.out.println("opcion 5");
                      ruta=rutaAbrir5;

                     }
                    catch ( IOException ioException5 ) {
                     System.out.println("falla 5");
                    try{

                      FileInputStream fichero6 = new FileInputStream(rutaAbrir6);
                      System.out.println("opcion 6");
                      ruta=rutaAbrir6;

                     }
                    catch ( IOException ioException6 ) {
                     System.out.println("falla 6");
                    }
                    }
                    }
                    }
                    }
                    }


                   // The viewer is launched as a separate process; if starting the first
                   // executable throws IOException, the second install location is tried, and if
                   // both fail only a console message is left.
                   Runtime rt=Runtime.getRuntime();

                   try {
                    rt.exec("c:/program files (x86)/adobe/Reader 8.0/reader/AcroRd32.exe "+ruta);
                   }
                  catch ( IOException ioException ) {
                       System.out.println("falla reader 8.0");
                        try{
                           rt.exec("c:/program files (x86)/adobe/Reader 9.0/reader/AcroRd32.exe "+ruta);
                        }
                      catch ( IOException ioException2 ) {
                         System.out.println("falla reader 9.0");
                        }

                     }
             }
        });
        pdfButton.setToolTipText("Expediente en PDF");
        miPanel.add(pdfButton);



        // Toolbar goes to the content pane's NORTH area while miPanel sits in the default centre
        // area.
        crearBarraBotones();
        // Showing the frame triggers validation, which is when layoutContainer first runs;
        // everything it touches has been created by this point.
        this.show();
    }//fin constructor

////////////////////////////////////////////////////////////////////////////////
public void crearBarraBotones(){
  // Toolbar with print, PDF, three topology actions, an action-less trámites button and zoom;
  // separators of width 3 keep related buttons together and width 10 splits the groups.
  toolBar = new JToolBar();
   //------

 JButton b1=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/impresora24.png","Expedientes afectados")));
     // Print button; same thread-per-click pattern as the menu, so run recognises the thread
     // through imprimirThread.
     b1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
         {
         imprimirThread = new Thread(motor,"imprimiendo");imprimirThread.start();
         }
       });
 b1.setToolTipText("Imprimir ficha");
 // Zero insets keep the toolbar compact around the icon images.
 b1.setMargin(insets0);
 b1.getAccessibleContext().setAccessibleName("topoexp");
 // Narrow separator inside a group; the 10-pixel one after b2 ends the print/PDF group.
 toolBar.addSeparator(new Dimension(3,3));
 //------
 JButton b2=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/pdf24.png","Expedientes afectados")));
     b2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
         {
                   // Unlike the panel PDF button, this one builds a single path from tipoExp and
                   // codigoExp with no existence check; if either field is null the string
                   // contains "null" and the viewer gets that path.
                   String ruta="l:/bd/expedientes/"+tipoExp+"/"+codigoExp+"/"+codigoExp+".pdf";


                        Runtime rt=Runtime.getRuntime();
                         try {
                            // Same two-step viewer launch as the panel PDF button: the second
                            // executable is tried only when starting the first throws IOException.
                            rt.exec("c:/program files (x86)/adobe/Reader 8.0/reader/AcroRd32.exe "+ruta);
                         }
                        catch ( IOException ioException ) {
                             System.out.println("falla reader 8.0");
                              try{
                             rt.exec("c:/program files (x86)/adobe/Reader 9.0/reader/AcroRd32.exe "+ruta);
                             }
                           catch ( IOException ioException2 ) {
                              System.out.println("falla reader 9.0");

                                }
                          }

          }
       });
 b2.setToolTipText("Ver expediente en PDF");
 b2.setMargin(insets0);
 b2.getAccessibleContext().setAccessibleName("topoexp");
 toolBar.addSeparator(new Dimension(10,3));
 //------

 JButton b2b=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/generar.jpg","Capas Pgou afectadas")));
     // PGOU topology window, identical in construction to the menu and panel variants.
     b2b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
         {
             FichaTopologiaGeneral ventana= new FichaTopologiaGeneral(laApl, laTabla,elMslink);
                 final int n=1;
                 ventana.setClosable(true);
                 ventana.setIconifiable(true);
                 ventana.setOpaque(true);
                 ventana.setBounds(0,0,640,480);
                 ventana.setTitle("Cruce Topológico PGOU");


                 laApl.lc2.add(ventana, new Integer(n));
                 try {
                     ventana.setSelected(true);
                 }
                 catch (PropertyVetoException pve) {}

         }
       });
 b2b.setToolTipText("Capas PGOU afectadas");
 b2b.setMargin(insets0);
 b2b.getAccessibleContext().setAccessibleName("topoexp");
 toolBar.addSeparator(new Dimension(3,3));
 //----
 JButton b3=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/catastro.jpg","Parcelas afectados")));
     // Parcel topology window for the same table and gid.
     b3.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
         {

            FichaTopoSituacion ventana= new FichaTopoSituacion(laApl, laTabla,elMslink);
                 final int n=1;
                 ventana.setClosable(true);
                 ventana.setIconifiable(true);
                 ventana.setOpaque(true);
                 ventana.setBounds(0,0,640,480);
                 ventana.setTitle("Cruce Topológico Parcelario");


                 laApl.lc2.add(ventana, new Integer(n));
                 try {
                     ventana.setSelected(true);
                 }
                 catch (PropertyVetoException pve) {}

          }
       });
 b3.setToolTipText("Parcelas afectadas");
 b3.setMargin(insets0);
 b3.getAccessibleContext().setAccessibleName("topoexp");
 toolBar.addSeparator(new Dimension(3,3));
 //----
 JButton b3a=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/topoExp24.png","Expedientes afectados")));
     // Expediente topology window for the same table and gid.
     b3a.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
         {
                 FichaTopoExpedientes ventana= new FichaTopoExpedientes(laApl, laTabla,elMslink);
                 final int n=1;
                 ventana.setClosable(true);
                 ventana.setIconifiable(true);
                 ventana.setOpaque(true);
                 ventana.setBounds(0,0,640,480);
                 ventana.setTitle("Cruce Topológico Expedientes");


                 laApl.lc2.add(ventana, new Integer(n));

                 try {
                     ventana.setSelected(true);
                 }
                 catch (PropertyVetoException pve) {}
          }
       });
 b3a.setToolTipText("Expedientes afectados");
 b3a.setMargin(insets0);
 b3a.getAccessibleContext().setAccessibleName("topoexp");
 toolBar.addSeparator(new Dimension(10,3));

 JButton b3a2=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/tramites24.png","Expedientes afectados")));
     b3a2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
         {

          }
       });
 b3a2.setToolTipText("Ver Tramites del expediente");
 b3a2.setMargin(insets0);
 b3a2.getAccessibleContext().setAccessibleName("topoexp");

 //----
 JButton b5=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/zoomVista24.png","Zoom a la vista")));
     // Zoom button; delegates to localizar like the menu entry and the panel button.
     b5.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
         {
          localizar();
          }
       });
 b5.setToolTipText("Zoom a la vista");
 b5.setMargin(insets0);
 b5.getAccessibleContext().setAccessibleName("zoomvista");
 toolBar.addSeparator(new Dimension(3,3));
 //----
 getContentPane().add(toolBar, BorderLayout.NORTH);

}


/*******************************************************************************/
  public void localizar() {
    System.out.println("pasa1");
    try {
        // The returned statement is not kept; a closed or broken connection makes this call throw
        // SQLException, which takes the error-dialog path below.
        laApl.connActual.createStatement();
     // Envelope returns the bounding box of the row's geometry; the gid is concatenated straight
     // into the SQL text, so elMslink must be the integer gid of a row in laTabla.
     String consulta="select Envelope(the_geom) from "+laTabla +" where gid="+elMslink;

      // ConsultaPostgis runs the query on construction and its corner fields are read later by
      // run; only when this line completes does the method go on to start rangoThread.
      cpg = new ConsultaPostgis(laApl.connActual,consulta);

    } catch (SQLException SqlEx) {

          // Error dialog centred on screen: with a 1280x1024 screen and a 300x100 dialog it moves
          // to ((1280-300)/2, (1024-100)/2) = (490, 462).
          dialogoError de = new dialogoError(laApl,"Elemento inexistente o no seleccionado");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension size = de.getSize();
            de.move((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
            de.setVisible(true);
            System.err.println("Consulta SQL Incorrecta.\n" + SqlEx.getErrorCode() + "" + SqlEx + "" + SqlEx.getSQLState());
            return;

    }
    catch (Exception ex){
         // Any other failure returns without a message and without starting the zoom thread, so
         // the map stays as it was.
         return;
    }
    // The map update runs on a separate thread so the frame stays responsive while layers are
    // queried; run reaches its zoom branch because rangoThread was assigned before start().
    rangoThread = new Thread(this);rangoThread.start();




  } // localizar

  public void imprimir() {
    System.out.println("Imprime");
      // Builds a portrait page whose printable area starts 80 points (1/72 inch units) from the
      // left and top edges and is 560 points wide; this format is what print receives as pf.
      PrinterJob pj=PrinterJob.getPrinterJob();
      Paper p=new Paper();
      p.setImageableArea(80.0, 80.0, 560.0, 1000.0);
      PageFormat defpf=new PageFormat();
      defpf.setPaper(p);
      defpf.setOrientation(PageFormat.PORTRAIT);
      // This frame is the Printable, so the job calls print(Graphics, PageFormat, int) for each
      // page index until it returns NO_SUCH_PAGE.
      pj.setPrintable(this,defpf);
      // printDialog returns false when the user cancels, in which case nothing is sent; any
      // printing error is only logged as a stack trace.
      if(pj.printDialog())
        try{
          pj.print();
        }
        catch (Exception e){
          e.printStackTrace();
        }
  } // imprimir


  public void leerDatos(){
     ResultSet resultado=null;

    try{
         // Reads the whole row for this gid; the same table and gid pair is later used by
         // localizar and by the topology windows.
         resultado= laApl.connActual.createStatement().executeQuery("select * from "+laTabla+" where gid="+elMslink);
         System.out.println("select * from "+laTabla+" where gid="+elMslink);
        // The boolean from next() is not checked; when no row matches, the first getString throws
        // SQLException and the catch below ends the read with every field still empty.
        resultado.next();
         // Each value is stored in its String field and copied into its text area right away, so
         // the form shows exactly the columns read before any failure; column names must match the
         // table exactly, and a missing one stops the read at that point.
         informes=resultado.getString("j_informes_solicitats");
         txtInformes.setText(informes);
        avisRecep=resultado.getString("j_avis_recep");

         txtAvisRecep.setText(avisRecep);
         fiTermini=resultado.getString("j_fi_temini");

         txtFiTermini.setText(fiTermini);
        ////////////////////////////////////////////////////////////////
         tipoExp=resultado.getString("tipo_exp");

         txtTipoExp.setText(tipoExp);

         codigoExp=resultado.getString("codigo_exp");

         txtCodigoExp.setText(codigoExp);




         titulo=resultado.getString("j_titulo");

         txtTitulo.setText(titulo);
         titular=resultado.getString("j_titular");

         txtTitular.setText(titular);
         suspLic=resultado.getString("j_a_susp_lic");

         txtSuspLic.setText(suspLic);

         boibSuspLic=resultado.getString("j_boib_diari_susp");

         txtBoibSuspLic.setText(boibSuspLic);


         finSuspLic=resultado.getString("j_fi_ter_susp");

         txtFinSuspLic.setText(finSuspLic);


         avance=resultado.getString("j_avanc_ai");
         txtAvance.setText(avance);
         boibAvance=resultado.getString("j_boib_diari_avanc");
         txtBoibAvance.setText(boibAvance);

         finAvance=resultado.getString("j_fi_inf_pub_avanc");
         txtFinAvance.setText(finAvance);


         aprobINI=resultado.getString("j_aprob_ini");
         txtAprobINI.setText(aprobINI);


         notifInterAI=resultado.getString("j_notif_inter_ai");
         txtNotifInterAI.setText(notifInterAI);

         boibINI=resultado.getString("j_boib_diari_ai");
         txtBoibINI.setText(boibINI);


         finINI=resultado.getString("j_fi_inf_pub_ai_total_ai");
         txtFinINI.setText(finINI);

         aprobPROV=resultado.getString("j_aprob_prob");
         txtAprobPROV.setText(aprobPROV);


         aprobDEF=resultado.getString("j_ad");
         txtAprobDEF.setText(aprobDEF);

         notifInterAD=resultado.getString("j_notif_inter_ad");
         txtNotifInterAD.setText(notifInterAD);

         boibDEF=resultado.getString("j_boib_ad");
         txtBoibDEF.setText(boibDEF);

         finDEF=resultado.getString("j_fi_ter_ad");
         txtFinDEF.setText(finDEF);

         arxiu=resultado.getString("j_arxiu");
         txtArxiu.setText(arxiu);
         ciuRebut=resultado.getString("j_ciu_rebut");
         txtCiuRebut.setText(ciuRebut);
         deficiencias=resultado.getString("j_deficiencies");
         txtDeficiencias.setText(deficiencias);

////////////////////////////////////////////////////////////////////////////////
         System.out.println("Query correcto");
    }
    catch( SQLException SqlEx ){
         // Reached on the first column that cannot be read or on a failed query; values already
         // copied stay on screen and the later ones stay empty.
         System.err.println("Consulta SQL Incorrecta.\n"+SqlEx.getErrorCode()+""+SqlEx+""+SqlEx.getSQLState());
         // Shows the frame even when reading failed, so the empty or partial form is still
         // displayed.
         this.setVisible(true);
    }
    catch(Exception ex){
    }
  }



  ////////////////////////////////////////////////////////////////


  public void internalFrameOpened(InternalFrameEvent e){
  }
  /**
   * Disposes the frame as soon as closing starts; internalFrameClosed then fires and only prints a
   * message.
   */
  public void internalFrameClosing(InternalFrameEvent e){
    System.out.println("Frame Closing");
    this.dispose();
  }
  public void internalFrameIconified(InternalFrameEvent e) {
  }
  public void internalFrameDeiconified(InternalFrameEvent e) {
  }
  public void internalFrameClosed(InternalFrameEvent e) {
      System.out.println("Frame closed");
  }
  public void internalFrameActivated(InternalFrameEvent e) {
      System.out.println("Frame Activado");
  }
  public void internalFrameDeactivated(InternalFrameEvent e){
  }

  /**
   * Paints the frame and its children through super.paint, then sets a white frame background that
   * takes effect on later repaints.
   */
  public void paint(Graphics g){
    super.paint(g); // Paint frame-objects
    this.setBackground(new Color(255,255,255));
    g.setFont( new Font("Arial",Font.BOLD,12));
    g.dispose();
  }

/*************************************************************************************************/
  public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
    // Only page index 0 exists, so the whole form is printed on a single page and any content
    // pushed past the page bottom is cut off.
    if (pi >= 1) {
      return Printable.NO_SUCH_PAGE;
    }
    Graphics2D g2d=(Graphics2D)g;

    Dimension d=this.getSize();
    double escalaX=pf.getImageableWidth()/d.width;
    double escalaY=pf.getImageableHeight()/d.height;
    double escalaMin=Math.min(escalaX,escalaY);
    // Fixed scale of 0.72, so every screen pixel becomes 0.72 points; a 650-pixel-wide panel
    // prints 468 points wide, which fits within the 560-point imageable width set in imprimir.
    g2d.scale(0.72,0.72);
    g2d.setFont(new Font("Times new Roman",Font.BOLD ,14));
    this.setBackground(new Color(255,255,255));
    g2d.setFont(new Font("Arial",Font.BOLD,12));
    // drawString needs non-null strings, so printing relies on leerDatos having read tipo_exp and
    // codigo_exp; at this scale (100,70) lands 72 points right and 50.4 points down from the page
    // origin.
    g2d.drawString(tipoExp,100,70);
    g2d.drawString(codigoExp,130,70);

    // Moves the origin to (100,90) in scaled units before the map canvas from laApl's ventanaG is
    // printed, so the map appears under the header text.
    g2d.translate(100,90);
    laApl.ventanaG.canvas.printAll(g2d);
    // Translations add up: the form panel is drawn from (100,520) scaled, which is (72, 374.4)
    // points on paper, i.e. 430 scaled units below the top of the map.
    g2d.translate(0,430);
    miPanel.printAll(g2d);
    // Drawn at y=500 relative to the panel origin, so its baseline is 1020 scaled units (734.4
    // points) from the page top.
    g2d.drawString("Siguiente",0,500);

    g2d.dispose();
    g.dispose();
    return Printable.PAGE_EXISTS;
  }//fin imprimir

  /*******************************************************************/
  public boolean imageUpdate(Image img,int infoflags, int x, int y, int width, int height){
    // ALLBITS, 0x20, When a static image is drawn.
    if((infoflags & ALLBITS) != 1)  return true; // When image is not ready.
    else                            return false; // When image is ready.
  }

  /*******************************************************************/
  public Dimension preferredLayoutSize(Container parent) {
    // A zero preferred and minimum size means miPanel never asks for room; the frame's bounds, set
    // by whoever opens this frame, decide how much of the form is visible.
    return origen;
  }


  public Dimension minimumLayoutSize(Container parent) {
    return origen;
  };

/********************************************************************************/
 public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }


  /**
   * Places every label and scroll pane at absolute pixel positions, ignoring the target's current
   * size, so resizing the frame only crops or exposes the form. The right-most box ends at
   * x=570+80=650 and the lowest at y=395+30=425, so the content area needs at least 650x425 to
   * show all fields. Adding a field to the form means adding its setBounds call here too.
   */
  public void layoutContainer(Container target) {
    target.getBounds();

    int contv=150;
  int margen=4;
  miPanel.setBackground(new Color(255,255,220));

   // First row at y=17: a narrow 30-pixel box for the type and a 100-pixel box for the code.
   lbTipoExp.setBounds(20,17,200,17);
   txtTipoExp.setBounds(125,17,30,17);

   lbCodigoExp.setBounds(200,17,200,17);
   txtCodigoExp.setBounds(330,17,100,17);

   // The title gets a 500x45 box and the titular a 450x30 one, both starting at x=125 so their
   // left edges line up.
   lbTitulo.setBounds(20,45,200,17);
   scTitulo.setBounds(125,45,500,45);

   lbTitular.setBounds(20,100,200,17);
   scTitular.setBounds(125,100,450,30);
 /////////////////////////////////////////////////////////////////////////////////////

   lbInformes.setBounds(20,140,200,17);
   // Row at y=140 uses 45-pixel-high boxes, taller than the 30-pixel boxes of the rows below.
   scInformes.setBounds(135,140,150,45);

   lbAvisRecep.setBounds(300,140,200,17);
   scAvisRecep.setBounds(380,140,80,45);

   lbFiTermini.setBounds(470,140,200,17);
   scFiTermini.setBounds(530,140,80,45);

   ///////////////////////////////////////////////////////////////////////////////////////////
      lbSuspLic.setBounds(20,195,200,17);
      // From y=195 down, rows are 40 pixels apart with 30-pixel-high boxes, leaving a 10-pixel
      // gap; the y=315 row holds only the provisional approval field, so the rows at 275 and 355
      // line their columns up at x=100, 270, 405 and 570.
      scSuspLic.setBounds(150,195,80,30);

      lbBoibSuspLic.setBounds(250,195,200,17);
      scBoibSuspLic.setBounds(305,195,80,30);

      lbFinSuspLic.setBounds(410,195,200,17);
      scFinSuspLic.setBounds(500,195,80,30);

      lbAvance.setBounds(20,235,200,17);
      scAvance.setBounds(150,235,80,30);

      lbBoibAvance.setBounds(250,235,200,17);
      scBoibAvance.setBounds(305,235,80,30);

      lbFinAvance.setBounds(410,235,200,17);
      scFinAvance.setBounds(500,235,80,30);

      ///////////////////////////////////////////////////////

      lbAprobINI.setBounds(20,275,200,17);
      scAprobINI.setBounds(100,275,80,30);

      lbNotifInterAI.setBounds(190,275,200,17);
      scNotifInterAI.setBounds(270,275,80,30);

      lbBoibINI.setBounds(360,275,100,17);
      scBoibINI.setBounds(405,275,80,30);

      lbFinINI.setBounds(495,275,100,17);
      scFinINI.setBounds(570,275,80,30);

      //////////////////////////////////////////////////////////////////////
      lbAprobPROV.setBounds(20,315,100,17);
      scAprobPROV.setBounds(100,315,80,30);
   //////////////////////////////////////////////////////////////////////////////////
      lbAprobDEF.setBounds(20,355,100,17);
      scAprobDEF.setBounds(100,355,80,30);

      lbNotifInterAD.setBounds(190,355,200,17);
      scNotifInterAD.setBounds(270,355,80,30);

      lbBoibDEF.setBounds(360,355,100,17);
      scBoibDEF.setBounds(405,355,80,30);

      lbFinDEF.setBounds(495,355,100,17);
      scFinDEF.setBounds(570,355,80,30);

   ///////////////////////////////////////////////////////////////////////////////////

      lbArxiu.setBounds(20,395,100,17);
      scArxiu.setBounds(100,395,80,30);

      lbCiuRebut.setBounds(190,395,100,17);
      scCiuRebut.setBounds(270,395,80,30);

      lbDeficiencias.setBounds(360,395,100,17);
      // Last row at y=395; the deficiencies box ends at x=515, inside the 650-pixel width set by
      // the rows above.
      scDeficiencias.setBounds(435,395,80,30);

  }

/*************************************************************************************************/
    public void run(){

    // This changes the priority of the motor object, which is never started; the thread actually
    // running this method keeps the priority it was created with.
    motor.setPriority(Thread.MIN_PRIORITY);
    // Print branch, entered only on the thread stored in imprimirThread; the check uses identity,
    // so a thread replaced in that field by a later click does not print.
    if (imprimirThread == Thread.currentThread()){

      imprimir();
      System.out.println("El hilo actual 2 es " +Thread.currentThread().toString());
    }
    // Zoom branch, entered only on the thread started by localizar; it relies on cpg having been
    // set before that start.
    if (rangoThread == Thread.currentThread()){
        System.out.println("paaaaaaaaaaaaaaaaasssa rangothread");
        try  {
            // Selects the map window so the redraw happens in the frame the user sees; a veto is
            // ignored.
            laApl.ventanaG.setSelected(true);
           } catch  (PropertyVetoException pve)  {  }

    // Carga en la vista las capas marcadas, limitadas al envolvente del elemento
    PostgisLoader lp=new PostgisLoader(laApl.connActual);
    CapasProyecto cp;
    for(int i=0;i<laApl.lstCapas.size();i++){
        cp=(CapasProyecto)laApl.lstCapas.get(i);
        // A layer is loaded only if its node in the application's layer tree is checked; unchecked
        // layers are skipped, and with none checked the loader reaches the canvas holding no
        // layers.
        if(laApl.esNodoCheck(laApl.arbolSIG.nodes[cp.numCapa],laApl.arbolSIG._tree)){
          
           lp.setPropiedades(cp.numCapa,cp.nombreCapa,cp.tabla, cp.filtro,cp.color,cp.colorRelleno,cp.gradiente, cp.grosor, cp.estilo);
           // Envelope corners are multiplied by 100 and cast to int: x1 = 470123.45 becomes
           // 47012345. A double above Integer.MAX_VALUE (about 21474836.47 before scaling) is
           // narrowed to Integer.MAX_VALUE by the cast.
           lp.pruebaConsultaGIS(laApl.connActual,cp.tabla,(int)( cpg.x1*100),(int) (cpg.y1*100), (int)(cpg.x2*100), (int)(cpg.y2*100));
        }
    }
   
    // Set after all layers are added and before the canvas receives the loader.
    lp.ajustarRango=true;
    laApl.ventanaG.canvas.abrirLoaderPostgis(lp);
    // Redraw request sent once, after the canvas has the loader, so the view refreshes with all
    // checked layers together.
    laApl.ventanaG.redibujarPostgres();

    }
  }

}
