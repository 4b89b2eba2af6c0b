/*
 * Shows the rows of a database table, or of any SQL statement, in a sortable Swing table inside an
 * internal frame, and ties the selected row to the map view. The frame lays out its own panel as a
 * LayoutManager and runs slow jobs on threads built from itself. run() compares the current thread
 * with imprimirThread, fichaThread and rangoThread to pick the job. localizar() must fill cpg from
 * the selected row's gid before it starts rangoThread, because run() reads the box corners from
 * cpg. seleccionar and mostrarSentencia each put a new JDBCAdapter2 under the sorter and fill it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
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
import javax.swing.JViewport;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Serves as the layout manager of miPanel, the Printable for the print job, the Runnable for the
 * worker threads and a frame listener, so all these callbacks share the fields below.
 */
public class ventanaSELECT extends JInternalFrame implements java.awt.LayoutManager, Printable, Runnable, InternalFrameListener {
  /**
   * Zero size returned as both preferred and minimum layout size, so the panel's size comes from
   * the frame rather than from its children.
   */
  Dimension origen = new Dimension(0, 0);
  /**
   * Table named in the envelope query built by localizar; the constructor replaces this starting
   * value with its tabla argument.
   */
  String tablaActual = "sl_eq";
  public static final Insets insets0 = new Insets(0, 0, 0, 0);
  /**
   * Leaves 24 pixels at the bottom and right; used only as the margin of the colour button.
   */
  public static final Insets insets1 = new Insets(0, 0, 24, 24);
  JPanel miPanel;
  aplicacion unaApl;
  Thread imprimirThread;
  MiTablaNavegador tablaNavegador;
  JTable table;
  /**
   * Wraps the JTable's model; seleccionar and mostrarSentencia swap the adapter inside it, so the
   * JTable keeps one model object.
   */
  TableSorter sorter;
  JDBCAdapter2 dataBase;
  JDBCAdapter2 dataBase2;
  Connection con;
  String tablaVentana;
  JLabel lbNumFilas = new JLabel("Num. Filas Max.");
  /**
   * Parsed as an int on every query; text that is not a number makes the Integer constructor throw
   * NumberFormatException.
   */
  JTextField txtNumFilas = new JTextField("1000");
  BotonColor bColorFiltro;
  BotonColor bColorFiltroB;
  /**
   * Shared by both colour buttons; the chooser callback writes it and repaints them.
   */
  Color colorFiltro = Color.white;
  JToolBar toolBar;
  String geometriaTexto;
  /**
   * Written by localizar from the envelope query and read by the rangoThread branch of run as the
   * corners x1, y1, x2, y2.
   */
  ConsultaPostgis cpg;
  /**
   * Each thread field is compared with Thread.currentThread() in run to choose which branch to
   * execute.
   */
  Thread motor;
  Thread fichaThread;
  Thread rangoThread;
  int filaActual;
  int fila;
  int columna;
  String elFiltro;
  JCheckBox chkZoom;
  JLabel lbZoom = new JLabel("AutoZoom");
  VS_ServidorBD infoServidor;
  /**
   * Builds the menu, the table navigator, the row-limit and AutoZoom controls and the toolbar,
   * then shows the frame; the table stays empty until the first toolbar button calls seleccionar.
   */
  ventanaSELECT(aplicacion unaApl, String tabla, VS_ServidorBD infoServidor, String filtro) {
    this.unaApl = unaApl;
    this.infoServidor = infoServidor;
    tablaVentana = tabla;
    tablaActual = tablaVentana;
    elFiltro = filtro;
    System.out.println("Creando ventana");
    miPanel = new JPanel();
    JMenuBar mB = new JMenuBar();
    JMenu m1 = new JMenu("Archivo");
    JMenuItem mi1 = new JMenuItem("Imprimir");

    mi1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
      }
    });
    mB.add(m1);
    m1.add(mi1);
    setJMenuBar(mB);
    chkZoom = new JCheckBox();
    // The navigator's constructor creates sorter and table, so both exist only after this line;
    // the toolbar actions and layoutContainer rely on them.
    tablaNavegador = new MiTablaNavegador();
    miPanel.add(tablaNavegador);
    miPanel.add(lbNumFilas);
    miPanel.add(txtNumFilas);
    miPanel.add(chkZoom);
    miPanel.add(lbZoom);
    miPanel.setLayout(this);

    // Both this listener and the frame itself (added below) receive every frame event, and each
    // calls dispose on closing.
    this.addInternalFrameListener(new InternalFrameAdapter() {
      public void internalFrameClosing(InternalFrameEvent cerrando) {
        dispose();
      }

      public void internalFrameDeactivated(InternalFrameEvent desactivando) {
        updateUI();
      }

      public void internalFrameActivated(InternalFrameEvent desactivando) {
        System.out.println("Frame activado");
      }
    });

    crearBarraBotones();
    getContentPane().add(miPanel);
    addInternalFrameListener(this);
    show();
  }

  /*    Funcion que se convierte en un hilo*/
  public void run() {
    // A thread runs only the branches whose field refers to it; each field is set to new
    // Thread(this) just before start.
    if (imprimirThread == Thread.currentThread()) {
      imprimir();
      System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
    }
    if (fichaThread == Thread.currentThread()) {
      System.out.println("recibiendo.....");
      // The dialog is centred on the screen, e.g. a 1024x768 screen and a 300x100 dialog give a
      // top-left corner of (362, 334).
      dialogoMensaje mensaje = new dialogoMensaje(unaApl, "Espere, recibiendo datos del servidor...");
      Dimension dimAux = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dimAux2 = mensaje.getSize();
      mensaje.move((dimAux.width - dimAux2.width) / 2, (dimAux.height - dimAux2.height) / 2);
      mensaje.setVisible(true);
      System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
      System.out.println("completado");

      mensaje.setVisible(false);
    }
    if (rangoThread == Thread.currentThread()) {
      try {
        // Brings the map frame ventanaG to the front; a veto of the selection is ignored.
        unaApl.ventanaG.setSelected(true);
      } catch (java.beans.PropertyVetoException ev) {
      }

      PostgisLoader pgl = new PostgisLoader(unaApl.connActual);
      // Row 0 of the layer tree is its root; getNextNode walks the tree in preorder, so each node
      // below the root is visited once.
      DefaultMutableTreeNode nodoRaiz = (DefaultMutableTreeNode) unaApl.arbolVS.tree.getPathForRow(0).getLastPathComponent();
      DefaultMutableTreeNode dmt = nodoRaiz.getNextNode();
      // Carga en el loader las capas marcadas del arbol, limitadas a la caja de la seleccion
      while (dmt != null) {
	// Only leaves are cast to CapasProyecto; group nodes are skipped.
	if (!dmt.isLeaf()) {
	  dmt = dmt.getNextNode();
	  continue;
	}
	CapasProyecto cp = (CapasProyecto) dmt.getUserObject();
	// Only checked layers are loaded, each queried inside the box that localizar read into cpg.
	if (unaApl.esNodoCheck(dmt, unaApl.arbolVS.tree)) {
	  pgl.setPropiedades(dmt, cp.numCapa, cp.nombreCapa, cp.tabla, cp.filtro, cp.color, cp.colorRelleno, cp.gradiente, cp.grosor, cp.estilo);
	  pgl.pruebaConsultaGIS(cp.infoServidor, unaApl.connActual, cp.tabla, cpg.x1, cpg.y1, cpg.x2, cpg.y2);
	}
	dmt = dmt.getNextNode();
      }
      // Set once every layer is queued, before the loader is handed to the canvas and the map is
      // redrawn.
      pgl.ajustarRango = true;
      unaApl.ventanaG.canvas.abrirLoaderPostgis(pgl);
      unaApl.ventanaG.redibujarPostgres();
      // With AutoZoom on, this frame is selected again so the table returns to the front after the
      // map took focus.
      if (chkZoom.isSelected()) {
        try {
          setSelected(true);
          updateUI();
        } catch (java.beans.PropertyVetoException ev) {
        }

      }

    }
  }

  /*  Fin funcion que provoca el hilo*/
  /* Funcion ficha*/
  public void ficha() {
    // getSelectedRow returns -1 when no row is selected, which stops here with an error dialog.
    fila = table.getSelectedRow();
    if (fila == -1) {
      dialogoError unError1 = new dialogoError(unaApl, "Elemento inexistente o no seleccionado");
      Dimension dimAux = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dimAux2 = unError1.getSize();
      unError1.move((dimAux.width - dimAux2.width) / 2, (dimAux.height - dimAux2.height) / 2);
      unError1.setVisible(true);
      return;
    }
    columna = table.getSelectedColumn();
    // The thread runs the waiting-message branch of run.
    fichaThread = new Thread(this);
    fichaThread.start();

  }
  /* Fin Funcion ficha*/
  /* Funcion localizar*/
  public void localizar() {
    // This local shadows the field of the same name; filaActual keeps the row for the gid lookup.
    int fila = table.getSelectedRow();
    System.out.println("fila:  " + fila);
    if (fila == -1) {
      dialogoError unError1 = new dialogoError(unaApl, "Elemento inexistente o no seleccionado");
      Dimension dimAux = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dimAux2 = unError1.getSize();
      unError1.move((dimAux.width - dimAux2.width) / 2, (dimAux.height - dimAux2.height) / 2);
      unError1.setVisible(true);
      return;
    }
    filaActual = fila;
    int columna = table.getSelectedColumn();
    System.out.println(fila + "," + columna + "," + table.getValueAt(fila, columna));
    System.out.println("pasa1");
    try {
      // The statement is not kept; a SQLException here, for example from a closed connection,
      // leads to the error dialog.
      unaApl.connActual.createStatement();
      System.out.println("pasa2:" + tablaActual);
      // Reads gid from view column 0 as an Integer; a cast failure or null falls into the generic
      // catch, which returns without starting rangoThread.
      int gid = (Integer) table.getValueAt(filaActual, 0);

      System.out.println("select Envelope(the_geom) from " + tablaActual + " where gid=" + gid);
      // Asks PostGIS for the bounding box of the row's geometry, e.g. gid 42 on sl_eq gives
      // "select Envelope(the_geom) from sl_eq where gid=42".
      String sentencia = "select Envelope(the_geom) from " + tablaActual + " where gid=" + gid;
      cpg = new ConsultaPostgis(unaApl.connActual, sentencia);
      System.out.println("lee caja circunscr:" + geometriaTexto);
    } catch (SQLException s) {
      dialogoError unError1 = new dialogoError(unaApl, "Elemento inexistente o no seleccionado");
      Dimension dimAux = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dimAux2 = unError1.getSize();
      unError1.move((dimAux.width - dimAux2.width) / 2, (dimAux.height - dimAux2.height) / 2);
      unError1.setVisible(true);
      System.err.println("Consulta SQL Incorrecta.\n" + s.getErrorCode() + "" + s + "" + s.getSQLState());
      return;
    } catch (Exception e) {
      // OCURRIÓ UNA EXCEPCIÓN AL LAZAR EL SQL !!!
      return;
    }
    // Reached only when the envelope query succeeded, so cpg is set before run reads it.
    rangoThread = new Thread(this);
    rangoThread.start();

  }

  /* Fin Funcion localizar*/
  public void crearBarraBotones() {
    toolBar = new JToolBar();
    // toolBar.add returns the component it added, which is cast back to set its listener; this
    // button runs seleccionar with the constructor's table, server and filter.
    JButton boton = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon("images/database24.png", "Consultas SQL")));
    boton.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent btn) {
        seleccionar(tablaVentana, infoServidor, elFiltro);
      }
    });
    boton.setToolTipText("Ejecutar selección");
    boton.setMargin(insets0);
    boton.getAccessibleContext().setAccessibleName("consultas");
    toolBar.addSeparator(new java.awt.Dimension(3, 3));
    boton = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon("images/capasProy24.png", "Generar Mapa")));
    boton.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent btn) {

      }
    });
    boton.setToolTipText("Generar Mapa");
    boton.setMargin(insets0);
    boton.getAccessibleContext().setAccessibleName("Generar");
    // Added but disabled, with an empty action.
    boton.setEnabled(false);
    toolBar.addSeparator(new java.awt.Dimension(3, 3));
    // A 24x24 swatch button, disabled, showing colorFiltro.
    bColorFiltroB = (BotonColor) toolBar.add(new BotonColor(colorFiltro, 24, 24));
    bColorFiltroB.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent btn) {
        // The chosen colour is copied to this button and, when it exists, to bColorFiltro.
        colorFiltro = JColorChooser.showDialog(unaApl, "Dialogo Color", colorFiltro);
        bColorFiltroB.setColor(colorFiltro);
        if(bColorFiltro!=null) bColorFiltro.setColor(colorFiltro);
      }
    });
    bColorFiltroB.setToolTipText("Color Filtro");
    bColorFiltroB.setMargin(insets1);
    bColorFiltroB.getAccessibleContext().setAccessibleName("color");
    bColorFiltroB.setEnabled(false);
    toolBar.addSeparator(new java.awt.Dimension(3, 3));
    boton = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon("images/zoomVista24.png", "Zoom a la vista")));
    boton.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent btn) {
        localizar();
      }
    });
    boton.setToolTipText("Zoom a la vista");
    boton.setMargin(insets0);
    boton.getAccessibleContext().setAccessibleName("zoomvista");
    toolBar.addSeparator(new java.awt.Dimension(3, 3));
    boton = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon("images/ficha24.png", "ficha")));
    boton.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent btn) {
        ficha();
      }
    });
    boton.setToolTipText("Mostrar ficha");
    boton.setMargin(insets0);
    boton.getAccessibleContext().setAccessibleName("zoomvista");
    toolBar.addSeparator(new java.awt.Dimension(3, 3));

    // The toolbar goes to the north of the content pane; the constructor adds miPanel afterwards
    // to the centre.
    getContentPane().add(toolBar, BorderLayout.NORTH);
  }

  public void imprimir() {
    System.out.println("Imprime");
    PrinterJob printJob = PrinterJob.getPrinterJob();
    Paper papel = new Paper();
    // Imageable area of 570 by 765 points from the page corner; print scales the frame to fit it.
    papel.setImageableArea(0, 0, 570, 765);
    PageFormat formato = new PageFormat();
    formato.setPaper(papel);
    formato.setOrientation(PageFormat.PORTRAIT);
    printJob.setPrintable(this, formato);
    // Prints only if the user confirms the print dialog; printing errors are only logged.
    if (printJob.printDialog()) {
      try {
        printJob.print();
      } catch (Exception PrinterException) {
        PrinterException.printStackTrace();
      }
    }

  }

  /**********************************************************/
  /* LayoutManager functions */

  public Dimension preferredLayoutSize(Container parent) {
    return origen;
  }

  public Dimension minimumLayoutSize(Container parent) {
    return origen;
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public void layoutContainer(Container parent) {
    // Puts the controls in one row 4 pixels from the top and the table below it, e.g. a 600x400
    // panel gives the table bounds (4, 44, 592, 352).
    Rectangle r = parent.getBounds();
    int altoBoton = 150;
    int interv = 4;
    lbNumFilas.setBounds(interv + 7, interv, 100, 25);
    txtNumFilas.setBounds(interv + 100, interv, 50, 25);
    chkZoom.setBounds(interv + 180, interv, 25, 25);
    lbZoom.setBounds(interv + 210, interv, 100, 25);
    tablaNavegador.setBounds(interv, interv + 40, r.width - 2 * interv, r.height - 2 * (interv + 20));

  }

  /*******************************************************/
  public void internalFrameOpened(InternalFrameEvent e) {
  }

  /**
   * Disposes the frame when it is closing.
   */
  public void internalFrameClosing(InternalFrameEvent e) {
    System.out.println("Frame Closing");
    dispose();
  }

  public void internalFrameIconified(InternalFrameEvent e) {
  }

  public void internalFrameDeiconified(InternalFrameEvent e) {
  }

  public void internalFrameClosed(InternalFrameEvent e) {
    System.out.println("Frame closed");
    // Requests a garbage collection once the frame has closed.
    System.gc();
  }

  public void internalFrameActivated(InternalFrameEvent e) {
  }

  public void internalFrameDeactivated(InternalFrameEvent e) {
  }

  /* Acciones para tratar la impresion*/
  public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
    // The frame prints on one page: index 0 is drawn and every later index ends the job.
    if (pageIndex >= 1) {
      return NO_SUCH_PAGE;
    }

    Graphics2D g2d = (Graphics2D) g;

    //  Compute a scale that will fit a page image into the imageable area
    Dimension size = getSize();
    // Only shrinks, never enlarges, e.g. an 800x600 frame on 570x765 points gives min(0.7125,
    // 1.275) = 0.7125.
    double scale = Math.min(pf.getImageableWidth() / size.width, pf.getImageableHeight() / size.height);
    if (scale < 1.0) {
      g2d.scale(scale, scale);
    }

    // Paints the whole frame, toolbar and table included, into the printer graphics.
    paint(g2d);
    /* tell the caller that this page is part of the printed document */
    return PAGE_EXISTS;
  }

/**********************************************************/

  public void seleccionar(String tabla, VS_ServidorBD info, String filtro) {
    // ODBC servers get the table name in square brackets.
    if (info.tipoServidor.equals("ODBC")) {
      tabla = "[" + tabla + "]";
    }
    try {
      // Loads the driver by class name and opens a new connection; on failure the exception is
      // printed and con keeps its earlier value.
      Class.forName(info.driver);
      con = DriverManager.getConnection(info.url, info.usuario, info.clave);
    } catch (SQLException ex) {
      System.out.println(ex);
    } catch (Exception ex) {
      System.out.println(ex);
    }
    tablaVentana = tabla;
    System.out.println("conexion 2=" + con);

    dataBase = new JDBCAdapter2(con);
    System.out.println("conexion 2=" + con);
    sorter.setModel(dataBase);
    int numFilas = (new Integer(txtNumFilas.getText())).intValue();
    // An empty filter selects the whole table; otherwise it is appended after where, e.g. table
    // parcelas and filter area>100 give "SELECT * FROM parcelas where area>100".
    if (filtro.equals("")) {
      dataBase.executeQuery("SELECT * FROM " + tablaVentana + "", unaApl.progressBar, numFilas);
    } else {
      dataBase.executeQuery("SELECT * FROM " + tablaVentana + " where " + filtro, unaApl.progressBar, numFilas);
    }
    System.gc();
  }

  /**
   * Runs the caller's statement on the caller's connection, with the same row count and progress
   * bar as seleccionar; the con field is left unchanged.
   */
  public void mostrarSentencia(String sentencia, Connection connActual) {
    System.out.println("conexion 2=" + connActual);
    dataBase = new JDBCAdapter2(connActual);
    System.out.println("conexion 2=" + connActual);
    sorter.setModel(dataBase);
    int numFilas = (new Integer(txtNumFilas.getText())).intValue();
    dataBase.executeQuery(sentencia, unaApl.progressBar, numFilas);
    System.gc();
  }

  /**
   * Scroll pane that creates the shared sorter and table and keeps the table as its viewport view.
   */
  class MiTablaNavegador extends JScrollPane implements java.awt.event.MouseMotionListener {
    JViewport vp;

    public MiTablaNavegador() {
      sorter = new TableSorter();
      table = new JTable(sorter);
      // With AutoZoom checked, a click or key release calls localizar, so moving through the rows
      // by mouse or arrow keys zooms the map to each one.
      table.addMouseListener(new MouseAdapter() {
        public void mouseDragged(MouseEvent event) {
          System.out.println("dragged table");
        }
        public void mouseClicked(MouseEvent event) {
          System.out.println("clicked table");
          if (chkZoom.isSelected()) {
            localizar();
          }
        }

      });
      table.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent event) {
          System.out.println("released table");
          if (chkZoom.isSelected()) {
            localizar();
          }
        }

      });

    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Header clicks are handed to the sorter to reorder the rows.
    sorter.addMouseListenerToHeaderInTable(table);
    vp=new JViewport();
    // Dragging the vertical scrollbar sets the table as the view again and refreshes the viewport.
    verticalScrollBar.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent event) {
        vp.setView(table);
        setViewport(vp);
        vp.updateUI();
        System.out.println("component");
      }
    });
    vp.setView(table);
    setViewport(vp);
  }
  public void mouseDragged(MouseEvent event) {
    System.out.println("dragged");
  }
  public void mouseMoved(MouseEvent event) {
    System.out.println("dragged");
  }
  /**
   * Only logs; painting goes through paint, which draws the scroll pane normally.
   */
  public void update(Graphics g) {
    System.out.println("update");
  }
  public void paint(Graphics g) {
    super.paint(g);
  }

  /**
   * Row count of the table as currently loaded.
   */
  public int getContador() {
    return table.getRowCount();
  }

}
  /**
   * Button that paints a colour swatch with a black border over its normal look.
   */
  class BotonColor extends JButton{
    Color elColor;
    BotonColor(Color c){
      elColor=c;

    }
    BotonColor(Color c,int anchura,int altura){
      setSize(anchura,altura);
      elColor=c;

    }
    public void setColor(Color c){
      elColor=c;
      repaint();
    }
    public void paint(Graphics g){
      super.paint(g);
      Dimension d=size();
      g.setColor(elColor);
      // The swatch is inset 5 pixels, e.g. a 24x24 button gets a 13x13 fill at (5, 5) with its
      // outline on the same rectangle.
      g.fillRect(5,5,d.width-11,d.height-11);
      g.setColor(Color.black);
      g.drawRect(5,5,d.width-11,d.height-11);
      g.dispose();
    }

  }

}
