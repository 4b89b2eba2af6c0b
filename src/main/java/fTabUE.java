/*
 * Displays one feature of a spatial table, identified by table name and gid, as an internal frame
 * whose two tabs paint the data of a single InformeUE built in the constructor. A background
 * thread running run() repaints the frame every 200 ms until the frame is closed. On close,
 * internalFrameClosed sets the shared volatile flag cargado, which also stops the first tab's own
 * repaint thread. The same run() serves the print thread started from the menu or toolbar, and the
 * thread that localizar starts after reading the feature's envelope into cpg, which loads the
 * checked map layers for that range. Menu items and toolbar buttons also open three
 * cross-reference frames for the same table and gid, and printing renders the content pane on one
 * page, scaled down when it does not fit.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.PrintGraphics;
import java.awt.SystemColor;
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
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

  class fTabUE extends JInternalFrame implements InternalFrameListener,
                                                 Printable,
                                                 Runnable
  {
    private Image imagen;
    private StringBuffer laImagen, codigo;
    private String elCodigo;
    private String url ="jdbc:odbc:general";
    private String nombre = "usuario";
    private String PalabraClave = "CLAVE_PLACEHOLDER";
    private JPanel panel;
    private JTabbedPane solapa;
    private String laTabla;
    aplicacion laApl;
    int elMslink;
    /**
     * Set to true only by internalFrameClosed. Both repaint loops, this frame's run() and the
     * first tab's run(), continue while it is false, and volatile makes the write visible to those
     * threads.
     */
    volatile boolean cargado;
    int progreso;
    Dimension d;
    /**
     * Repaint thread started in the constructor. It is also the target of each print thread, so
     * run() executes on a new thread every time printing is requested.
     */
    Thread motor;
    /**
     * Compared with Thread.currentThread() in run() to choose the printing branch. It is
     * overwritten on each print request.
     */
    Thread imprimirThread;
    /**
     * Report data shared by both tabs; the panels read its fields on every paint.
     */
    InformeUE inf;
    /**
     * Zero margins given to every toolbar button.
     */
    public static final Insets insets0 = new Insets(0, 0, 0, 0); 
    public static final Insets insets1 = new Insets(0, 0, 24, 24); 
    JToolBar toolBar;
    /**
     * Envelope of the located feature. localizar assigns it before starting rangoThread, and that
     * thread reads x1, y1, x2 and y2 from it in run().
     */
    ConsultaPostgis cpg;
    /**
     * Thread started by localizar; run() recognises it by identity and loads the map layers for
     * cpg's range.
     */
    Thread rangoThread;

    /**
     * Stores the table, gid and application, starts the repaint thread, builds menu, tabs and
     * toolbar, and shows the frame. motor is assigned before start(), so run() finds it set when
     * it calls motor.setPriority. Until the UI exists the loop only calls repaint(), which Swing
     * allows from any thread.
     */
    fTabUE(aplicacion laApl,String laTabla,int elMslink)
    {
      this.laTabla = laTabla;
      this.elMslink = elMslink;
      this.laApl = laApl;
      cargado = false;
      progreso = 0;

      motor = new Thread(this);
      motor.start();

      addInternalFrameListener(this);
       System.out.println("Constructor");


      JMenuBar menuBar  = new JMenuBar();
      JMenu menu = new JMenu("Archivo");

      JMenuItem itemTopoPgou = new JMenuItem("Capas PGOU afectadas");
             // Opens the PGOU cross-reference frame for this table and gid as a closable,
             // iconifiable 640x480 window at the top-left corner.
             itemTopoPgou.addActionListener( new ActionListener(){public void actionPerformed(ActionEvent ev)
                          {
                          FichaTopologiaGeneral ftp = new FichaTopologiaGeneral(laApl,laTabla,elMslink);
                          ftp.setClosable(true);
                          ftp.setIconifiable(true);
                          ftp.setOpaque(true);
                          ftp.setBounds(0,0,640,480);
                          ftp.setTitle("Cruce Topológico PGOU");
                          // laApl.lc2 receives the new frame with the Integer constraint 1.
                          laApl.lc2.add(ftp,new Integer(1));
                          // A vetoed selection is ignored; the frame stays open but unselected.
                          try
                          {
                               ftp.setSelected(true);
                          } 
                          catch (java.beans.PropertyVetoException e2) 
                          {}
                          System.out.println("creado ftp");
                          }                          
         });
      JMenuItem itemTopoParcelario = new JMenuItem("Parcelaa afectadas");
             // Same sequence as the previous item, for the parcel cross-reference frame; the next
             // item does the same for expedientes.
             itemTopoParcelario.addActionListener( new ActionListener(){public void actionPerformed(ActionEvent ev)
                          {
                          FichaTopoSituacion fts = new FichaTopoSituacion(laApl,laTabla,elMslink);
                          fts.setClosable(true);
                          fts.setIconifiable(true);
                          fts.setOpaque(true);
                          fts.setBounds(0,0,640,480);
                          fts.setTitle("Cruce Topológico Parcelario");
                          laApl.lc2.add(fts,new Integer(1));
                          try
                          {
                               fts.setSelected(true);
                          } 
                          catch (java.beans.PropertyVetoException e2) 
                          {}
                          System.out.println("creado ftp");
                          }                          
         });

      JMenuItem itemTopoExp = new JMenuItem("Expedientes afectados");
             itemTopoExp.addActionListener( new ActionListener(){public void actionPerformed(ActionEvent ev)
                          {
                          FichaTopoExpedientes fte = new FichaTopoExpedientes(laApl,laTabla,elMslink);
                          fte.setClosable(true);
                          fte.setIconifiable(true);
                          fte.setOpaque(true);
                          fte.setBounds(0,0,640,480);
                          fte.setTitle("Cruce Topológico Expedientes");
                          laApl.lc2.add(fte,new Integer(1));
                          try
                          {
                               fte.setSelected(true);
                          } 
                          catch (java.beans.PropertyVetoException e2) 
                          {}
                          System.out.println("creado ftp");
                          }                          
         });
      JMenuItem imprimir = new JMenuItem("Imprimir");
             imprimir.addActionListener( new ActionListener(){public void actionPerformed(ActionEvent ev)
                          {
                             // The new thread's target is motor, whose run() delegates to this
                             // frame's run(). There the current thread equals imprimirThread, so
                             // printing happens on this thread, which afterwards joins the repaint
                             // loop until the frame closes.
                             imprimirThread = new Thread(motor,"imprimiendo");
                             imprimirThread.start();
                          }
                          });
      menuBar.add(menu);
      menu.add(itemTopoPgou);
      menu.add(itemTopoParcelario);
      menu.add(itemTopoExp);
      menu.add(imprimir);

     // Built once with flag false and passed to both tabs, so they paint the same record.
     inf = new InformeUE(this.laApl,this.laTabla,this.elMslink,false);
     panel = new JPanel();
     panel.setLayout(new BorderLayout());
     JTabbedPane solapa = new JTabbedPane();
     solapa.addTab(" Unitat Execució (I)", null,new pUE(inf));
     solapa.addTab(" Unitat Execució (II)", null,new pUE2(inf));
     solapa.setSelectedIndex(0);
     panel.add(solapa, BorderLayout.CENTER);
     // With no constraint the panel fills the center of the content pane's BorderLayout, leaving
     // the north edge for the toolbar.
     getContentPane().add(panel);
     crearBarraBotones();
     
     show();
    }
 /**
  * Builds the toolbar with five buttons: zoom to the feature, the three cross-reference frames
  * (duplicating the menu items) and printing. Each button gets an icon loaded through laApl, a
  * tooltip and zero margins, separated by 3x3 gaps.
  */
 public void crearBarraBotones()
 {
    toolBar = new JToolBar();
    JButton boton = (JButton)toolBar.add(new JButton(
                            laApl.loadImageIcon("images/zoomVista24.png",
                                                      "Zoom a la vista")));
                // localizar runs on the event thread; the layer loading it triggers runs later on
                // rangoThread.
                boton.addActionListener( new ActionListener(){public void
                actionPerformed(ActionEvent ev)
                                                                   {
                                                                   localizar();
                                                                   }
                                                                   });
                boton.setToolTipText("Zoom a la vista");
                boton.setMargin(insets0);
                boton.getAccessibleContext().setAccessibleName("zoomvista");
  toolBar.addSeparator(new Dimension(3,3));
    
   JButton boton9 = (JButton)toolBar.add(new JButton(
                            laApl.loadImageIcon("images/generar.jpg","Capas Pgou afectadas")));
                // Opens the same PGOU cross-reference frame as the menu item; the next two buttons
                // do the same for parcels and expedientes.
                boton9.addActionListener( new ActionListener(){public void actionPerformed(ActionEvent ev)
                                                                   {
                          FichaTopologiaGeneral ftp = new FichaTopologiaGeneral(laApl,laTabla,elMslink);
                          ftp.setClosable(true);
                          ftp.setIconifiable(true);
                          ftp.setOpaque(true);
                          ftp.setBounds(0,0,640,480);
                          ftp.setTitle("Cruce Topológico PGOU");
                          laApl.lc2.add(ftp,new Integer(1));
                          try
                          {
                               ftp.setSelected(true);
                          } 
                          catch (java.beans.PropertyVetoException e2) 
                          {}
                                                                   }
                                                                   });
                boton9.setToolTipText("Capas PGOU afectadas");
                boton9.setMargin(insets0);
                boton9.getAccessibleContext().setAccessibleName("topoexp");
  toolBar.addSeparator(new Dimension(3,3));

   JButton boton10 = (JButton)toolBar.add(new JButton(
                            laApl.loadImageIcon("images/catastro.jpg","Parcelas afectados")));
                boton10.addActionListener( new ActionListener(){public void actionPerformed(ActionEvent ev)
                                                                   {
                          FichaTopoSituacion fts = new FichaTopoSituacion(laApl,laTabla,elMslink);
                          fts.setClosable(true);
                          fts.setIconifiable(true);
                          fts.setOpaque(true);
                          fts.setBounds(0,0,640,480);
                          fts.setTitle("Cruce Topológico Parcelario");
                          laApl.lc2.add(fts,new Integer(1));
                          try
                          {
                               fts.setSelected(true);
                          } 
                          catch (java.beans.PropertyVetoException e2) 
                          {}
                                                                   }
                                                                   });
                boton10.setToolTipText("Parcelas afectadas");
                boton10.setMargin(insets0);
                boton10.getAccessibleContext().setAccessibleName("topoexp");
  toolBar.addSeparator(new Dimension(3,3));

   JButton boton11 = (JButton)toolBar.add(new JButton(
                            laApl.loadImageIcon("images/topoExp24.png","Expedientes afectados")));
                boton11.addActionListener( new ActionListener(){public void actionPerformed(ActionEvent ev)
                                                                   {
                          FichaTopoExpedientes fte = new FichaTopoExpedientes(laApl,laTabla,elMslink);
                          fte.setClosable(true);
                          fte.setIconifiable(true);
                          fte.setOpaque(true);
                          fte.setBounds(0,0,640,480);
                          fte.setTitle("Cruce Topológico Expedientes");
                          laApl.lc2.add(fte,new Integer(1));
                          try
                          {
                               fte.setSelected(true);
                          } 
                          catch (java.beans.PropertyVetoException e2) 
                          {}
                                                                   }
                                                                   });
                boton11.setToolTipText("Expedientes afectados");
                boton11.setMargin(insets0);
                boton11.getAccessibleContext().setAccessibleName("topoexp");
  toolBar.addSeparator(new Dimension(3,3));

   JButton boton12 = (JButton)toolBar.add(new JButton(
                            laApl.loadImageIcon("images/impresora24.png","Expedientes afectados")));
                boton12.addActionListener( new ActionListener(){public void actionPerformed(ActionEvent ev)
                                                                         {
                             // Same print path as the menu item: each click creates and starts a
                             // new thread around motor.
                             imprimirThread = new Thread(motor,"imprimiendo");
                             imprimirThread.start();
                          }


                                                                   }
                                                                   );
                boton12.setToolTipText("Imprimir ficha");
                boton12.setMargin(insets0);
                boton12.getAccessibleContext().setAccessibleName("topoexp");
  toolBar.addSeparator(new Dimension(3,3));


  getContentPane().add(toolBar, BorderLayout.NORTH);
 }

    /**
     * Runs on the print thread. It sets a portrait page whose imageable area starts at the paper
     * origin and spans 548 by 775 points, then prints only if the user confirms the dialog.
     * Cancelling returns without printing, and print errors are only written to standard error.
     */
    public void imprimir()
    {
        System.out.println("Imprime");
        PrinterJob printJob = PrinterJob.getPrinterJob();

        Paper paper = new Paper();
        paper.setImageableArea(0, 0, 548, 775);
        PageFormat pageFormat = new PageFormat();
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(PageFormat.PORTRAIT);

        printJob.setPrintable(this,pageFormat);
               // printDialog blocks this thread, not the event thread that started it, until the
               // user answers.
               if (printJob.printDialog())
               {
                       try {printJob.print();}
                       catch (Exception ex) {ex.printStackTrace();}
               }
    }  
    protected JPanel makePane(String text)
    {
               JPanel panel = new JPanel();
               panel.setBackground(SystemColor.control);
               return panel;
    }  
    public void paint(Graphics g)
    {
      super.paint(g);
    g.dispose();
    }

    public void internalFrameOpened(InternalFrameEvent e) {}

    public void internalFrameClosing(InternalFrameEvent e) {}

    public void internalFrameIconified(InternalFrameEvent e) {}

    public void internalFrameDeiconified(InternalFrameEvent e) {}

    public void internalFrameClosed(InternalFrameEvent e)
    {
      System.out.println("Frame Closed");
      // Once set, each looping thread exits after its current 200 ms sleep.
      cargado = true;
    }

    public void internalFrameActivated(InternalFrameEvent e) {}

    public void internalFrameDeactivated(InternalFrameEvent e) {}

    // Una sola página; se reduce la escala si la ficha no cabe en el área imprimible
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
    {
      if (pageIndex >= 1)
      {
        return Printable.NO_SUCH_PAGE;
      }
      // The factor is the smaller of the width and height ratios and is only used to shrink. An
      // 800x600 frame on the 548x775 area gives min(0.685, 1.29) = 0.685; a frame smaller than the
      // area prints at full size.
      Graphics2D g2 = (Graphics2D) g;
      Dimension size = getSize();
      double escala = Math.min(pf.getImageableWidth() / size.width,
                               pf.getImageableHeight() / size.height);
      if (escala < 1.0)
      {
        g2.scale(escala, escala);
      }
      // printAll draws the content pane, with the toolbar and the selected tab, leaving out the
      // frame's title bar and border.
      getContentPane().printAll(g2);
      return Printable.PAGE_EXISTS;
    }

  /**
   * First tab: paints sections 1 to 4 of the sheet from inf and shows a 260x260 picture named
   * after the record code. Its own thread repaints it every 200 ms until the enclosing frame's
   * cargado becomes true.
   */
  class pUE extends JPanel implements ImageObserver,Runnable
  {
    private Image imagen;
    private StringBuffer laImagen, codigo;
    private String elCodigo;
    private String laTabla;
    private String url ="jdbc:odbc:general";
    private String nombre = "usuario";
    private String PalabraClave = "CLAVE_PLACEHOLDER";
    private int elMslink;
    int progreso;
    Dimension d;
    Thread motor;
    InformeUE inf;

    pUE(InformeUE inf)
    {
         this.inf = inf;
         // cargado is the enclosing frame's field, so this panel's loop ends when that frame is
         // closed.
         cargado = false;
         progreso = 0;

         motor = new Thread(this);
         motor.start();

         
         codigo = new StringBuffer("");
         

         // Copies elCodigo from its fourth character on. A code "ABC123" gives "123", and a code
         // of three or fewer characters leaves codigo empty.
         for (int i=3;i<this.inf.elCodigo.length();i++)
         {
           codigo.append(this.inf.elCodigo.charAt(i));
         }

         // For codigo "123" the path becomes graficos/ue/260x260/g123.jpg, resolved against the
         // working directory.
         laImagen = new StringBuffer("graficos/");
         laImagen.append("ue");
         laImagen.append("/260x260/g");
         laImagen.append(codigo);
         laImagen.append(".jpg");

          // Toolkit.getImage returns at once and loads the pixels later; each repaint draws
          // whatever has arrived, with this panel as observer.
          imagen = getToolkit().getImage(laImagen.toString());

    }
    public void leerDatos()
    {
         System.out.println("Frame activado");
    }

   /**
    * Draws fixed labels at absolute pixel positions, then each value inside a box. The box width
    * is estimated from the value's character count, not measured from the font.
    */
   public void paint(Graphics g)
   {
     super.paint(g);
    
     setBackground(new Color(235,235,249));
     
     g.setFont(new Font("Times new Roman",Font.BOLD,12));
     g.drawString("1- Identificacio",10,17);
     g.drawString("2- Sistemes locals de cessió",10,110);
     g.drawString("3- Superficies",10,230);
     g.drawString("4- Observacions",10,310);

     g.setFont(new Font("Arial",Font.PLAIN,10));
     g.drawString("DENOMINACIÓ",40,37);
     g.drawString("SITUACIÓ",40,54);
     g.drawString("PLÀNOLS",40,71);
     g.drawString("SECTOR",365,52);
     g.drawString("CLASSE",60,130);
     g.drawString("IDENTIFICANT/CODI",220,130);
     g.drawString("ESP. LLIURES",40,150);
     g.drawString("EQUIPAMENTS",40,167);
     g.drawString("VIALS I INF.",40,184);
     g.setFont(new Font("Arial",Font.BOLD,11));
     g.drawString("TOTAL",60,204);
     g.setFont(new Font("Arial",Font.PLAIN,10));
     g.drawString("SUP. SOL NO LUCRATIU",40,250);
     g.drawString("SUP. SOL LUCRATIU",40,267);
     g.setFont(new Font("Arial",Font.BOLD,11));
     g.drawString("TOTAL",60,284);
     g.setFont(new Font("Arial",Font.PLAIN,10));

    g.drawString(inf.titulo,125,37);
    // Text boxes here use 7 px per character. A 20-character title gives a 140 px box starting 3
    // px left of the text and 10 px above its baseline.
    g.drawRect(122,27,7*inf.titulo.length(),12);
    g.drawString(inf.situacion,125,54);
    g.drawRect(122,44,7*inf.situacion.length(),12);
    g.drawString(inf.escala,125,71);
    g.drawRect(122,61,7*inf.escala.length(),12);
    g.drawString(inf.num,420,52);
    g.drawRect(417,42,8*inf.num.length(),12);
    g.drawString(inf.dzona,450,52);
    g.drawRect(447,42,7*inf.dzona.length(),12);
    // Area totals are rounded with Math.round, so 1234.5 prints as 1235 in a 32 px box (8 px for
    // each of 4 digits).
    g.drawString(Long.toString(Math.round(inf.totlibres)),125,150);
    g.drawRect(122,140,8*Long.toString(Math.round(inf.totlibres)).length(),12);
    g.drawString(Long.toString(Math.round(inf.totequipam)),125,167);
    g.drawRect(122,157,8*Long.toString(Math.round(inf.totequipam)).length(),12);
    g.drawString(Long.toString(Math.round(inf.totvial)),125,184);
    g.drawRect(122,174,8*Long.toString(Math.round(inf.totvial)).length(),12);
    g.drawString(Long.toString(Math.round(inf.totcesion)),125,204);
    g.drawRect(122,194,8*Long.toString(Math.round(inf.totcesion)).length(),12);
    g.drawString("(1)",187,150);g.drawString(inf.elibres1.toString(),205,150);
    g.drawRect(202,140,6*inf.elibres1.length(),12);
    g.drawString("(2)",187,167);g.drawString(inf.equipam1.toString(),205,167);
    g.drawRect(202,157,6*inf.equipam1.length(),12);
    // Section 3 shows the cession total again, this time as the non-profit surface.
    g.drawString(Long.toString(Math.round(inf.totcesion)),185,250);
    g.drawRect(182,240,8*Long.toString(Math.round(inf.totcesion)).length(),12);
    g.drawString(Long.toString(Math.round(inf.totlucrativo)).toString(),185,264);
    g.drawRect(182,254,8*Long.toString(Math.round(inf.totlucrativo)).length(),12);
    g.drawString(Long.toString(Math.round(inf.totUE)),185,284);
    g.drawRect(182,274,8*Long.toString(Math.round(inf.totUE)).length(),12);
    g.drawString("(1)",10,330);g.drawString(inf.elibres.toString(),30,330);
    g.drawRect(27,320,6*inf.elibres.length(),12);
    g.drawString("(2)",10,345);g.drawString(inf.equipam.toString(),30,345);
    g.drawRect(27,335,6*inf.equipam.length(),12);
    g.drawString("(3)",10,360);g.drawString(inf.equippriv.toString(),30,360);
    g.drawRect(27,350,6*inf.equippriv.length(),12);
    // Las observaciones largas se parten en dos líneas por el primer espacio desde la posición 120
    if (inf.observacio.length()>120)
    {
      // The scan starts at character 120 and the space it stops on is not drawn. For example, with
      // a space at 125, line one is characters 0 to 124 and line two starts at 126. If no space
      // follows position 120, line one is the whole text and line two is empty.
      int i=120;
      while (i<inf.observacio.length() && inf.observacio.charAt(i)!=' ') i++;
      g.drawString(inf.observacio.substring(0,i),20,375);
      g.drawString(inf.observacio.substring(Math.min(i+1,inf.observacio.length())),20,385);
      g.drawRect(17,365,600,24); 
    }
    else
    {
      g.drawString(inf.observacio,20,375);
      g.drawRect(17,365,5*inf.observacio.length(),12); 
    }
    g.setFont(new Font("Arial",Font.BOLD,11));
    g.drawString("CODI",500,25);
    g.drawString(inf.elCodigo,550,25);
    g.drawRect(547,14,7*inf.elCodigo.length(),14);

    // On a PrintGraphics context only a text and the empty 260x260 frame are drawn; on screen the
    // picture is drawn inside the same frame.
    if (g instanceof PrintGraphics) {
      g.drawString("Imagen no imprimible",400,285);
      g.drawRect(355,57,260,260);
    }
    else
    {
      g.drawImage(imagen,355,57,this);
      g.drawRect(355,57,260,260);
    }
    g.dispose();
  }

   public boolean imageUpdate(Image img, int flg, int x, int y, int w, int h)
   {
    if((flg & ALLBITS) != 1)
    {
      return true;
    }
    else
    return false;
  }
  /**
   * Repaints this panel five times a second until the enclosing frame sets cargado on close.
   */
  public void run()
  {
    motor.setPriority(Thread.MIN_PRIORITY);
    while(!cargado)
    {
      this.repaint();

      try
      {
        // sleep is static, so it pauses the thread running this loop whatever reference it is
        // called through.
        motor.sleep(200);
      }
      catch(InterruptedException ie)
      {
      }
    }
  }
  }
  /**
   * Second tab: paints sections 5 to 8 of the sheet from inf. It has no thread of its own and
   * repaints only when Swing asks.
   */
  class pUE2 extends JPanel {

    private StringBuffer laImagen, codigo;
    private String elCodigo;
    private String laTabla;
    private String url ="jdbc:odbc:general";
    private String nombre = "usuario";
    private String PalabraClave = "CLAVE_PLACEHOLDER";

    private String aprofit,edifglobal,numviv,numhabmax,densvivmax,denspobmax,
                plana_apro,plana_a_d,sistema_ac,plan_etapa;
    private String  orden_ruc,orden_rua,orden_rpc,orden_rpa,orden_vol,orden_sec,
                orden_ter,orden_eqp,
                edif_ruc,edif_rua,edif_rpc,edif_rpa,edif_vol,edif_sec,edif_ter,edif_eqp,
                supsol_ruc,supsol_rua,supsol_rpc,supsol_rpa,supsol_vol,supsol_sec,
                supsol_ter,supsol_eqp,suptot_ruc,suptot_rua,suptot_rpc,suptot_rpa,
                suptot_vol,suptot_sec,suptot_ter,suptot_eqp;
    private int elMslink;
    InformeUE inf;

    pUE2(InformeUE inf)
    {
       this.inf = inf;
    }
 
    /**
     * Table rows sit 17 px apart from y=70 to y=189, under four value columns: ordinance text,
     * coefficient, land area and buildable area.
     */
    public void paint(Graphics g)
    {
      super.paint(g);

      setBackground(new Color(235,235,249));
     
     g.setFont(new Font("Times new Roman",Font.BOLD,12));
     g.drawString("5- Ordenació",10,30);
     g.drawString("6- Superfície edificable",10,240);
     g.drawString("7- Estàndards Urbanístics",260,240);
     g.drawString("8- Gestió, programació i Planejament",10,320);

     g.setFont(new Font("Arial",Font.PLAIN,10));
     g.drawString("USOS",50,50);
     g.drawString("RESID.UNIFAM.",30,70);
     g.drawString("RESID.PLURIFAM.",30,104);
     g.drawString("SECUNDARI",30,155);
     g.drawString("TERCIARI",30,172);
     g.drawString("EQUIPAMENTS",30,189);
 
     g.drawString("TIPOLOGIA",150,50);
     g.drawString("CONTINUA",150,70);
     g.drawString("AÏLLADA",150,87);
     g.drawString("CONTINUA",150,104);
     g.drawString("AÏLLADA",150,121);
     g.drawString("VOL.ESP.",150,138);
     g.drawString("TOTES",150,155);
     g.drawString("TOTES",150,172);
     g.drawString("TOTES",150,189);

     g.drawString("ORDENANCA",230,50);
     g.drawString("COEF. EDIF. MITJA",310,50);
     g.drawString("SUP.SOL",440,50);
     g.drawString("EDIFICABILITAT",530,50);

     g.drawString("EDIFICABILITAT MÀX",30,260);
     g.drawString("COEF EDIFICAB. MÀX",30,277);
     g.drawString("DENSIDAT MÀX VIVENDES",260,260);
     g.drawString("DENSIDAT POBLACIÓ MÀX",260,277);
     g.drawString("NUM.VIV.MÀX",480,260);
     g.drawString("NUM.HAB.MAX",480,277);

     g.drawString("PLANEJAMENT APROVAT",30,340);
     g.drawString("PLANEJ. A DESENVOLUPAR",30,357);
     g.drawString("SISTEMA D´ACTUACIÓ",290,340);
     g.drawString("PLA D´ETAPES",290,357);


     g.drawString(inf.orden_ruc.toString(),230,70);
     g.drawRect(227,60,8*inf.orden_ruc.length(),12);
     g.drawString(inf.orden_rua.toString(),230,87);
     g.drawRect(227,77,8*inf.orden_rua.length(),12);
     g.drawString(inf.orden_rpc.toString(),230,104);
     g.drawRect(227,94,8*inf.orden_rpc.length(),12);
     g.drawString(inf.orden_rpa.toString(),230,121);
     g.drawRect(227,111,8*inf.orden_rpa.length(),12);
     g.drawString(inf.orden_vol.toString(),230,138);
     g.drawRect(227,128,8*inf.orden_vol.length(),12);
     g.drawString(inf.orden_sec.toString(),230,155);
     g.drawRect(227,145,8*inf.orden_sec.length(),12);
     g.drawString(inf.orden_ter.toString(),230,172);
     g.drawRect(227,162,8*inf.orden_ter.length(),12);
     // The "(3)" marker on the equipment row points to note (3), which the first tab prints from
     // inf.equippriv.
     g.drawString("(3)",212,189);g.drawString(inf.orden_eqp.toString(),230,189);
     g.drawRect(227,179,8*inf.orden_eqp.length(),12);
     // Coefficients are printed unrounded with Double.toString; 1.5 gives "1.5" in a 21 px box.
     g.drawString(Double.toString(inf.edif_ruc),310,70);
     g.drawRect(307,60,7*Double.toString(inf.edif_ruc).length(),12);
     g.drawString(Double.toString(inf.edif_rua),310,87);
     g.drawRect(307,77,7*Double.toString(inf.edif_rua).length(),12);
     g.drawString(Double.toString(inf.edif_rpc),310,104);
     g.drawRect(307,94,7*Double.toString(inf.edif_rpc).length(),12);
     g.drawString(Double.toString(inf.edif_rpa),310,121);
     g.drawRect(307,111,7*Double.toString(inf.edif_rpa).length(),12);
     g.drawString(Double.toString(inf.edif_vol),310,138);
     g.drawRect(307,128,7*Double.toString(inf.edif_vol).length(),12);
     g.drawString(Double.toString(inf.edif_sec),310,155);
     g.drawRect(307,145,7*Double.toString(inf.edif_sec).length(),12);
     g.drawString(Double.toString(inf.edif_ter),310,172);
     g.drawRect(307,162,7*Double.toString(inf.edif_ter).length(),12);
     g.drawString(Double.toString(inf.edif_eqp),310,189);
     g.drawRect(307,179,7*Double.toString(inf.edif_eqp).length(),12);


     g.drawString(Long.toString(Math.round(inf.supsol_ruc)),440,70);
     g.drawRect(437,60,8*Long.toString(Math.round(inf.supsol_ruc)).length(),12);
     g.drawString(Long.toString(Math.round(inf.supsol_rua)),440,87);
     g.drawRect(437,77,8*Long.toString(Math.round(inf.supsol_rua)).length(),12);
     g.drawString(Long.toString(Math.round(inf.supsol_rpc)),440,104);
     g.drawRect(437,94,8*Long.toString(Math.round(inf.supsol_rpc)).length(),12);
     g.drawString(Long.toString(Math.round(inf.supsol_rpa)),440,121);
     g.drawRect(437,111,8*Long.toString(Math.round(inf.supsol_rpa)).length(),12);
     g.drawString(Long.toString(Math.round(inf.supsol_vol)),440,138);
     g.drawRect(437,128,8*Long.toString(Math.round(inf.supsol_vol)).length(),12);
     g.drawString(Long.toString(Math.round(inf.supsol_sec)),440,155);
     g.drawRect(437,145,8*Long.toString(Math.round(inf.supsol_sec)).length(),12);
     g.drawString(Long.toString(Math.round(inf.supsol_ter)),440,172);
     g.drawRect(437,162,8*Long.toString(Math.round(inf.supsol_ter)).length(),12);
     g.drawString(Long.toString(Math.round(inf.supsol_eqp)),440,189);
     g.drawRect(437,179,8*Long.toString(Math.round(inf.supsol_eqp)).length(),12);

     g.drawString(Long.toString(Math.round(inf.suptot_ruc)),530,70);
     g.drawRect(527,60,8*Long.toString(Math.round(inf.suptot_ruc)).length(),12);
     g.drawString(Long.toString(Math.round(inf.suptot_rua)),530,87);
     g.drawRect(527,77,8*Long.toString(Math.round(inf.suptot_rua)).length(),12);
     g.drawString(Long.toString(Math.round(inf.suptot_rpc)),530,104);
     g.drawRect(527,94,8*Long.toString(Math.round(inf.suptot_rpc)).length(),12);
     g.drawString(Long.toString(Math.round(inf.suptot_rpa)),530,121);
     g.drawRect(527,111,8*Long.toString(Math.round(inf.suptot_rpa)).length(),12);
     g.drawString(Long.toString(Math.round(inf.suptot_vol)),530,138);
     g.drawRect(527,128,8*Long.toString(Math.round(inf.suptot_vol)).length(),12);
     g.drawString(Long.toString(Math.round(inf.suptot_sec)),530,155);
     g.drawRect(527,145,8*Long.toString(Math.round(inf.suptot_sec)).length(),12);
     g.drawString(Long.toString(Math.round(inf.suptot_ter)),530,172);
     g.drawRect(527,162,8*Long.toString(Math.round(inf.suptot_ter)).length(),12);
     g.drawString(Long.toString(Math.round(inf.suptot_eqp)),530,189);
     g.drawRect(527,179,8*Long.toString(Math.round(inf.suptot_eqp)).length(),12);

     g.drawString(Long.toString(Math.round(inf.aprofitn)),165,260);
     g.drawRect(162,250,7*Long.toString(Math.round(inf.aprofitn)).length(),12);
     // new BigDecimal(double) keeps the exact binary value, then setScale(2, HALF_EVEN) rounds to
     // two decimals with ties going to the even digit: 0.125 becomes 0.12 and 0.375 becomes 0.38.
     BigDecimal pino = new BigDecimal(inf.edifglobaln);
     pino = pino.setScale(2,BigDecimal.ROUND_HALF_EVEN);
     g.drawString(pino.toString(),165,277);
     g.drawRect(162,267,7*pino.toString().length(),12);
     g.drawString(Long.toString(Math.round(inf.densvivmaxn)),405,260);
     g.drawRect(402,250,7*Long.toString(Math.round(inf.densvivmaxn)).length(),12);
     g.drawString(Long.toString(Math.round(inf.denspobmaxn)),405,277);
     g.drawRect(402,267,7*Long.toString(Math.round(inf.denspobmaxn)).length(),12);
     g.drawString(Long.toString(Math.round(inf.numvivn)),565,260);
     g.drawRect(562,250,7*Long.toString(Math.round(inf.numvivn)).length(),12);
     g.drawString(Long.toString(Math.round(inf.numhabmaxn)),565,277);
     g.drawRect(562,267,7*Long.toString(Math.round(inf.numhabmaxn)).length(),12);

     // Planning texts are drawn as stored. The action-system box uses 9 px per character, the
     // other three 8.
     g.drawString(inf.plana_apro,185,340);
     g.drawRect(182,330,8*inf.plana_apro.length(),12);
     g.drawString(inf.plana_a_d,185,357);
     g.drawRect(182,347,8*inf.plana_a_d.length(),12);
     g.drawString(inf.sistema_ac,435,340);
     g.drawRect(432,330,9*inf.sistema_ac.length(),12);
     g.drawString(inf.plan_etapa,435,357);
     g.drawRect(432,347,8*inf.plan_etapa.length(),12);
     
     g.dispose();

    }

  }
    // El mismo run atiende al hilo de impresión, al de localización y al de repintado
    public void run()
  {
    // Lowers motor's priority whichever thread runs this method. The branches below pick their
    // work by comparing thread identity.
    motor.setPriority(Thread.MIN_PRIORITY);

    // Printing runs here, so the dialog and the job block this thread rather than the event thread
    // that handled the click.
    if (imprimirThread == Thread.currentThread()) 
    {
       imprimir();
       System.out.println("El hilo actual 2 es " +Thread.currentThread().toString());
    }    
    // Reached on the thread localizar starts, after cpg already holds the feature's envelope.
    if (rangoThread == Thread.currentThread()) 
    {
       System.out.println("paaaaaaaaaaaaaaaaasssa rangothread");
       try
       {
          // Brings the map window forward; a veto is ignored and loading continues.
          laApl.ventanaG.setSelected(true);
       }
       catch(java.beans.PropertyVetoException e1)
       {}
       // A single loader collects the query of every checked layer and is handed to the map canvas
       // once the loop ends.
       PostgisLoader loaderPostgres = new PostgisLoader(laApl.connActual);
       for(int i=0; i<laApl.lstCapas.size(); i++) 
       {
          CapasProyecto nodoCap = (CapasProyecto)laApl.lstCapas.get(i);
          // Si el nodo de esta capa en el árbol está checked lo dibujamos
            if(laApl.esNodoCheck(laApl.arbolSIG.nodes[nodoCap.numCapa],laApl.arbolSIG._tree))
            {
               int minX, maxX, minY, maxY;
               // Envelope coordinates are multiplied by 100 and truncated toward zero to form
               // integer query bounds: x1 = 1234.567 gives 123456, and -1.239 gives -123.
               minX = (int)(cpg.x1*100);
               minY = (int)(cpg.y1*100);
               maxX = (int)(cpg.x2*100);
               maxY = (int)(cpg.y2*100);
               
               loaderPostgres.setPropiedades(nodoCap.numCapa, 
                                             nodoCap.nombreCapa,
                                             nodoCap.tabla,
                                             nodoCap.filtro,
                                             nodoCap.color,
                                             nodoCap.colorRelleno,
                                             nodoCap.grosor,
                                             nodoCap.estilo);
               loaderPostgres.pruebaConsultaGIS(laApl.connActual,nodoCap.tabla,minX,minY,
               maxX,maxY);
            }
       }
       // ajustarRango is set only after every checked layer has been queried, just before the
       // canvas opens the loader and the map window is redrawn.
       loaderPostgres.ajustarRango = true;
       laApl.ventanaG.canvas.abrirLoaderPostgis(loaderPostgres);
       laApl.ventanaG.redibujarPostgres();
    }    
    // Every thread that enters run(), whichever branch it took, ends up here and repaints the
    // frame every 200 ms until cargado is set on close.
    while(!cargado)
    {
      this.repaint();

      try
      {
        // Static sleep: it pauses the current thread, which may be the print or range thread, not
        // necessarily motor.
        motor.sleep(200);
      }
      catch(InterruptedException ie)
      {
      }
    }
  }

 /**
  * Zoom action: reads the envelope of the feature whose gid equals elMslink, then starts
  * rangoThread to load the map for it. rangoThread starts only if building the query object throws
  * nothing.
  */
 public void localizar()
 {
  System.out.println("pasa1");
  try
  { 
    laApl.connActual.createStatement();
    // Table name and gid are concatenated into the SQL text; for table "ue" and gid 7 it reads
    // select Envelope(the_geom) from ue where gid=7.
    String cadSQLc = "select Envelope(the_geom) from "+laTabla+" where gid="+elMslink;
    cpg = new ConsultaPostgis(laApl.connActual,cadSQLc);
  }
  catch (SQLException x)
  {
    // An SQL failure shows an error dialog, logs the error code and state, and returns without
    // touching the map.
    dialogoError dlg = new dialogoError(laApl,"Elemento inexistente o no seleccionado");
    Dimension dlgSize = dlg.getSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers on the screen, not on the frame: a 300x100 dialog on a 1280x1024 screen goes to
    // (490, 462).
    dlg.move((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
    dlg.setVisible(true);

    System.err.println("Consulta SQL Incorrecta.\n"+x.getErrorCode()+""+x+""+x.getSQLState());
    
    return;
  }
  catch(Exception e) 
  {
    // Any other failure returns silently, also without starting rangoThread.
    return;
  }
   // cpg is assigned before start(), and Thread.start makes that assignment visible to the new
   // thread.
   rangoThread = new Thread(this);
   rangoThread.start();
  
  }
  }
