/*
 * A modal dialog that connects to a WFS through GeoTools' DataStoreFinder, using the address the
 * user types, and lists the returned feature type names in a scrolling text area. It can also pass
 * the address to laApl.catalogoVS and print the text area. The dialog is its own LayoutManager for
 * miPanel and places every control at fixed pixel bounds, so crearRecursos must build the controls
 * before the panel is first laid out. As a Printable, imprimir hands this object to a PrinterJob,
 * and print renders the text area on one page. A WMS variant writes service metadata, request
 * formats and layer names to the same text area.
 */
import com.jidesoft.swing.CheckBoxList;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.ServiceInfo;
import org.geotools.data.ows.Layer;
import org.geotools.data.ows.WMSCapabilities;
import org.geotools.data.wms.WebMapServer;

public class VS_DialogoWFS extends JDialog implements LayoutManager,Printable,Runnable,InternalFrameListener {

    /**
     * Zero margins let the toolbar icons fill their buttons.
     */
    public static final Insets insets0 = new Insets(0, 0, 0, 0);
    public static final Insets insets1 = new Insets(0, 0, 24, 24);

    // Value used to initialize the different panels
      Dimension origen = new Dimension(0,0);  // Reference point

    // Left - Top panel

    JPanel miPanel;

    // Left - Middle panel

    JLabel  lbDireccionWMS;
    JLabel lbResultado;
    /**
     * Holds the base service address. The WFS connection appends a query string to it, but the
     * catalogue button passes its raw text.
     */
    JTextField txtDireccionWMS = new JTextField();
    aplicacion  laApl;
    Thread imprimirThread;

    // swing
    JToolBar toolBar;
    /**
     * Output is only ever appended, never cleared, so each new connection attempt adds its lines
     * below the earlier ones.
     */
    JTextArea txtResultado = new JTextArea();
    JScrollPane scResultado;
    JButton conexionButton,anyadirButton,salirButton;
    JProgressBar progresoCapa1;
    Thread generarThread;

    VS_VentanaVista ventanaVista;
    // wms
    WebMapServer wms = null;
    ArrayList lstLayers = new ArrayList();
    Vector vLayers = new Vector();
    CheckBoxList ckblLayers;
    JScrollPane scLayers;

  VS_DialogoWFS(aplicacion applicacion1)
  {
        // Because the dialog is modal, the show() call at the end of the constructor blocks the
        // caller until the dialog is disposed.
        setModal(true);

        laApl = applicacion1;
        this.ventanaVista = ventanaVista;
        System.out.println ("Creando ventana");
        miPanel = new JPanel();
        // layoutContainer reads the control fields directly, so layout must not run before
        // crearRecursos has filled them; in this constructor layout first happens when the dialog
        // is shown.
        miPanel.setLayout(this);

        JMenuBar menuBar = new JMenuBar();
        JMenu menuArchivo = new JMenu("Archivo");
        JMenuItem menuItemImprimir = new JMenuItem("Imprimir");
        menuItemImprimir.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {
            imprimir();
        }});

        menuBar.add(menuArchivo);
        menuArchivo.add(menuItemImprimir);
        setJMenuBar(menuBar);
        // crear recursos
        crearRecursos();
        getContentPane().add(miPanel);

        // Centres the 490x493 dialog on the application window; with app x=100 and width=1000, x
        // becomes 100 + 500 - 245 = 355.
        Rectangle mirec  = laApl.getBounds();
        // centrado sobre la ventana de la aplicación
        setBounds(mirec.x + (mirec.width/2 - 245), mirec.y + (
        mirec.height/2 - 246), 490, 493);
        show();
  }
    /**
     * Decides what to do by comparing the running thread with the stored thread fields; when it is
     * imprimirThread, the print flow, including the printer dialog, runs on that thread.
     */
    public void run()
    {
        if (imprimirThread == Thread.currentThread())
        {
            imprimir();
            System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
        }
        if(generarThread == Thread.currentThread())
        {
        }
    }
    /**
     * Builds a toolbar holding a print button, a process button and a progress bar, and adds it at
     * the bottom of the content pane's BorderLayout.
     */
    public void crearBarraBotones()
    {   // crear y adicionar a la barra de botones
        // adicionar nuevo boton
        toolBar = new JToolBar();
        // JToolBar.add returns the component it was given, so the cast recovers the button so it
        // can be configured.
        JButton BtImprimir = (JButton) toolBar.add(new JButton( laApl.loadImageIcon("images/impresora24.png","Imprimir")));
        BtImprimir.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
        }});

        BtImprimir.setToolTipText("Imprimir Informe Resultado");
        BtImprimir.setMargin(insets0);
        BtImprimir.getAccessibleContext().setAccessibleName("imprimir");
        toolBar.addSeparator(new Dimension(3,3));

        // Clicking this button calls ejecutar, which runs this object's run method on a new
        // thread.
        JButton bt_generarProceso = (JButton) toolBar.add(new JButton(laApl.loadImageIcon("images/proceso24.png","Generar Mapa")));
        bt_generarProceso.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {
                   ejecutar();
        }});

        bt_generarProceso.setToolTipText("Ejecutar Geoproceso");
        bt_generarProceso.setMargin(insets0);
        bt_generarProceso.getAccessibleContext().setAccessibleName("geproceso");
        toolBar.addSeparator(new Dimension(3,3));

        // The range is 0 to 20 and the bar shows a percentage string, so a value of 5 would
        // display 25%.
        progresoCapa1 = new JProgressBar(0,20);
        progresoCapa1.setValue(0);
        progresoCapa1.setStringPainted(true);
        toolBar.add(progresoCapa1);
        getContentPane().add(toolBar, BorderLayout.SOUTH);

    }
    /**
     * Each call replaces generarThread with a new thread before starting it, so run can recognise
     * that thread as the current one.
     */
    public void ejecutar()
    {
            generarThread = new Thread(this);
            generarThread.start();
        }

    /**
     * Creates the labels, address field, buttons and result area and adds them to miPanel; their
     * positions come only from layoutContainer.
     */
    public void crearRecursos()
    {
        lbDireccionWMS = new JLabel("Dirección");
        // Style 1 is Font.BOLD; the style 0 used for the text controls is Font.PLAIN.
        lbDireccionWMS.setFont(new java.awt.Font("Arial", 1, 12));
        miPanel.add(lbDireccionWMS);
        txtDireccionWMS.setFont(new java.awt.Font("Arial", 0, 10));
        txtDireccionWMS.setBackground(Color.white);
        miPanel.add(txtDireccionWMS);

        conexionButton = new JButton (laApl.loadImageIcon("images/conexion32.png","vista"));

        conexionButton.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                // Runs on the event dispatch thread, so the dialog cannot repaint until the
                // network request finishes.
                crearConexionWFS();
            }
        });
        conexionButton.setToolTipText("Conectar al servicio WFS");
        miPanel.add(conexionButton);
        anyadirButton = new JButton ("Añadir al catálogo");
        anyadirButton.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                laApl.catalogoVS.crearConexionWFS(txtDireccionWMS.getText());
            }
        });
        anyadirButton.setToolTipText("Añadir conexión WFS al catálogo");
        miPanel.add(anyadirButton);
        salirButton = new JButton("Salir");
        salirButton.addActionListener( new ActionListener(){
       public void actionPerformed(ActionEvent e)
       {
            // Closing the modal dialog lets the constructor's show() call return to its caller.
            dispose();
        }});

        salirButton.setToolTipText("Salir");
        miPanel.add(salirButton);

        lbResultado = new JLabel("Información WFS");
        lbResultado.setFont(new java.awt.Font("Arial", 1, 12));
        miPanel.add(lbResultado);
        txtResultado.setFont(new java.awt.Font("Arial", 0, 10));
        txtResultado.setBackground(Color.white);
        scResultado  = new JScrollPane(txtResultado);
        miPanel.add(scResultado);

    }

    /**
     * Crea la conexión con un servicio WFS
     */
    public void crearConexionWFS(){

        // An address ending in /wfs becomes /wfs?REQUEST=GetCapabilities. Text that already
        // contains a query string still gets a second '?'.
        String urlCapabilities = txtDireccionWMS.getText()+"?REQUEST=GetCapabilities";
        Map parameters = new HashMap();
        // DataStoreFinder uses a factory whose parameters this map satisfies; the key is the WFS
        // factory's capabilities-URL parameter.
        parameters.put("WFSDataStoreFactory:GET_CAPABILITIES_URL", urlCapabilities);

        DataStore data = null;
        try {
            data = DataStoreFinder.getDataStore(parameters);

            // A null result means no factory accepted the parameters, so only the failure line is
            // written.
            if (data == null) {
                txtResultado.append("No Conectado");
                txtResultado.append("\n");
                return;
            }
            txtResultado.append("Conectado");
            txtResultado.append("\n");

            // Each feature type name goes to standard output and to the text area, one per line.
            // An empty array leaves only the "Conectado" line.
            String[] typeNames = data.getTypeNames();
            String primerNombre = typeNames.length > 0 ? typeNames[0] : null;

            for(int i=0;i<typeNames.length;i++){
                System.out.println("capa: " + typeNames[i]);
                txtResultado.append("capa: " + typeNames[i]);
                txtResultado.append("\n");
            }

        }
        catch (IOException ioe)
        {
            // IOExceptions from the lookup or from reading type names are appended to the text
            // area after the failure message.
            txtResultado.append("No Conectado, " + ioe);
            txtResultado.append("\n");
        }
    }

  /**
   * Crea la conexión con un servicio WMS
   */

  public void crearConexionWMS()
  {
      // The success line is written before any connection is attempted.
      txtResultado.append("Conectado");
    txtResultado.append("\n");
    txtResultado.updateUI();
    miPanel.updateUI();

    URL url = null;
    try
    {
        // If the text is not a valid URL, the exception is ignored and url stays null for the next
        // step.
        url = new URL(txtDireccionWMS.getText());

    }
    catch (MalformedURLException e)
    {
    }
     try
     {
            wms = new WebMapServer(url);
            WMSCapabilities cap = wms.getCapabilities();
            String titulo = cap.getService().getName();
            String resumen= cap.getService().getTitle();
            System.out.println("Capabilities retrieved from server: " + titulo + " (" + resumen + ")");
            txtResultado.append("\n");
            // Each ServiceInfo field is converted with toString. Any exception here or below jumps
            // to the final catch, so the output stops partway and keeps the lines already written.
            ServiceInfo si = wms.getInfo();
            txtResultado.append("Descripción: " + si.getDescription());
            txtResultado.append("\n");
            txtResultado.append("Título: " + si.getTitle());
            txtResultado.append("\n");
            txtResultado.append("Publisher: " + si.getPublisher().toString());
            txtResultado.append("\n");
            txtResultado.append("Keywords: " + si.getKeywords().toString());
            txtResultado.append("\n");
            txtResultado.append("Shema: " + si.getSchema().toString());
            txtResultado.append("\n");
            txtResultado.append("Source: " + si.getSource().toString());
            txtResultado.append("\n");
            txtResultado.append("\n");

            txtResultado.append("Capabilities");
            txtResultado.append("\n");
            txtResultado.append("Service name: " + cap.getService().getName().toString());
            txtResultado.append("\n");
            txtResultado.append("Service title: " + cap.getService().getTitle().toString());
            txtResultado.append("\n");
            txtResultado.append("Service abstract: " + cap.getService().get_abstract().toString());
            txtResultado.append("\n");
            txtResultado.append("Service Contact information: " + cap.getService().getContactInformation().toString());
            txtResultado.append("\n");
            // The six request types are listed the same way, each format with its index, for
            // example "Formats Map 0:image/png".
            List formatosDescribeLayer = cap.getRequest().getDescribeLayer().getFormats();
            for(int i=0;i<formatosDescribeLayer.size();i++){
                txtResultado.append("Formats DescribeLayers " + i + ":" + formatosDescribeLayer.get(i));
                txtResultado.append("\n");
            }
            txtResultado.append("\n");
            List formatosGetMap = cap.getRequest().getGetMap().getFormats();
            for(int i=0;i<formatosGetMap.size();i++){
                txtResultado.append("Formats Map " + i + ":" + formatosGetMap.get(i));
                txtResultado.append("\n");
            }
            txtResultado.append("\n");
            List formatosGetCapabilities = cap.getRequest().getGetCapabilities().getFormats();
            for(int i=0;i<formatosGetCapabilities.size();i++){
                txtResultado.append("Formats Capabilities " + i + ":" + formatosGetCapabilities.get(i));
                txtResultado.append("\n");
            }
            txtResultado.append("\n");
            List formatosFeatureInfo = cap.getRequest().getGetFeatureInfo().getFormats();
            for(int i=0;i<formatosFeatureInfo.size();i++){
                txtResultado.append("Formats FeatureInfo " + i + ":" + formatosFeatureInfo.get(i));
                txtResultado.append("\n");
            }
            txtResultado.append("\n");
            List formatosLegendGraphic = cap.getRequest().getGetLegendGraphic().getFormats();
            for(int i=0;i<formatosLegendGraphic.size();i++){
                txtResultado.append("Formats LegendGrahic " + i + ":" + formatosLegendGraphic.get(i));
                txtResultado.append("\n");
            }
            txtResultado.append("\n");
            List formatosStyles = cap.getRequest().getGetStyles().getFormats();
            for(int i=0;i<formatosStyles.size();i++){
                txtResultado.append("Formats Styles " + i + ":" + formatosStyles.get(i));
                txtResultado.append("\n");
            }
            txtResultado.append("\n");

            // Every layer in the capabilities list is written with its index and name.
            List layerList = cap.getLayerList();
             for(int i=0;i<layerList.size();i++){
                txtResultado.append("layer " + i + ":" + ((Layer)layerList.get(i)).getName());
                txtResultado.append("\n");
            }


      }

      catch (Exception e)
      {
      }
  }
  /**
   * Sets up a portrait page with a custom imageable area and registers this dialog as the
   * Printable. If the user cancels the print dialog, nothing is printed.
   */
  public void imprimir()
  {
    System.out.println("Imprime");
    PrinterJob pJob = PrinterJob.getPrinterJob();
    Paper letterPaper = new Paper();

    // Paper units are 1/72 inch, so 570 x 765 is about 7.9 x 10.6 inches starting at the paper's
    // corner.
    letterPaper.setImageableArea(0, 0, 570, 765);

    PageFormat pFormat = new PageFormat();
    pFormat.setPaper(letterPaper);
    pFormat.setOrientation(PageFormat.PORTRAIT);

    pJob.setPrintable(this,pFormat);
    if (pJob.printDialog())
    {
        try
        {
            pJob.print();
        } catch (Exception e)
        {
            e.printStackTrace(); }
        }
  }

    /**
     * Both sizes are the shared origen (0,0), so miPanel asks for no space; its real size comes
     * from the content pane and the dialog's setBounds.
     */
    public Dimension preferredLayoutSize(Container target) { return origen; }
    public Dimension minimumLayoutSize(Container target) { return origen; }
    public void addLayoutComponent(String name, Component comp) { }
    public void removeLayoutComponent(Component comp) { }
    /**
     * Ignores the target's size and uses fixed coordinates fitted to the 490x493 dialog. For
     * example, the result pane spans y 75 to 375, and the buttons start at y 390 below it.
     */
    public void layoutContainer(Container target)
    {
        Rectangle bounds = target.getBounds();
        int separacion=150;
        int espacio=4;

        // Left Panel -top //
        lbDireccionWMS.setBounds(30,20,100,25);
        // The field spans x 100 to 420, leaving room for the 33-pixel connect button at x 430.
        txtDireccionWMS.setBounds(100,20,320,25);
        conexionButton.setBounds(430,17,33,33);

        lbResultado.setBounds(30,50,400,25);
        scResultado.setBounds(20,75,440,300);

        anyadirButton.setBounds(85,390,150,25);
        salirButton.setBounds(245,390,150,25);

    }

  public void internalFrameOpened(InternalFrameEvent e){}
  /**
   * Closing the internal frame this dialog listens to disposes of the dialog.
   */
  public void internalFrameClosing(InternalFrameEvent e)
  {
      System.out.println("Frame Closing");
      dispose();
  }
  public void internalFrameIconified(InternalFrameEvent e){}
  public void internalFrameDeiconified(InternalFrameEvent e){}
  public void internalFrameClosed(InternalFrameEvent e)
  {
    System.out.println("Frame closed");
    // Asks the JVM to run garbage collection after the frame has closed.
    System.gc();
  }
  public void internalFrameActivated(InternalFrameEvent e){}
  public void internalFrameDeactivated(InternalFrameEvent e){}

    /**
     * pi is the zero-based page index. Any index above 0 returns NO_SUCH_PAGE, so the job always
     * has exactly one page.
     */
    public int print(Graphics g, PageFormat pf, int pi) throws PrinterException
    {
        // el informe ocupa una sola página
        if (pi > 0)
        {
            return NO_SUCH_PAGE;
        }

        Graphics2D g2 = (Graphics2D) g;
        Dimension size = getSize();

        double scaleX = pf.getImageableWidth() / size.width;
        double scaleY = pf.getImageableHeight() / size.height;
        double scale = Math.min(scaleX, scaleY);

        // The translate comes after the scale, so the 30-unit offset lands 24 points in on the
        // page (30 x 0.8), and the text prints at 80% size.
        g2.scale(0.8, 0.8);
        g2.translate(30,30);

        // printAll paints the text area and its children into the scaled graphics, not the whole
        // dialog.
        txtResultado.printAll(g2);
        g2.dispose();

        g.dispose();

        return PAGE_EXISTS;
    }

}
