/*
 * Builds an internal frame that exports the layer capaOrigen to a chosen destination: a database
 * server taken from the catalog tree, or memory, or a shapefile. crearRecursos creates the widgets
 * and fills the destination combo, keeping lstDestino in the same order so that the combo index
 * selects the VS_ServidorBD. cambiar enables either the table field or the output-file field to
 * match that destination. The generate button starts a thread, and run() passes the server and a
 * table name to VS_ExportarCapa. The frame also acts as its own layout manager, placing widgets at
 * fixed coordinates, and as its own Printable, printing the result text area on one page.
 */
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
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
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One object plays four roles, so run() tells its callers apart by comparing the current thread
 * with imprimirThread and generarThread, and both layoutContainer and print read the widget fields
 * directly.
 */
public class VS_DialogoExportar extends JInternalFrame implements LayoutManager, Printable, Runnable, InternalFrameListener{
    public static final Insets insets0 = new Insets(0,0,0,0);
    public static final Insets insets1 = new Insets(0,0,24,24);
    //ATRIBUTOS
    Dimension origen = new Dimension(0, 0);
    /**
     * Holds the form widgets and is laid out by this frame's layoutContainer, not by a standard
     * layout manager.
     */
    JPanel miPanel;

    /**
     * Item i of this combo describes element i of lstDestino, so every lookup goes through
     * getSelectedIndex().
     */
    JComboBox destino;
    JLabel lbDestino;
    JLabel lbTabla;
    JTextField txtTabla = new JTextField();
    JComboBox capa1;
    JComboBox capa2;
    JLabel lbCapa1;
    JLabel lbCapa2;
    JLabel lbSalida;
    JLabel lbResultado;
    JLabel  lbDistanciaB;

    aplicacion laApl;
    /**
     * run() prints only when it is executing on the thread stored here.
     */
    Thread imprimirThread;
    JToolBar toolBar;

    /**
     * Default output path, relative to the working directory. run() uses it as the table name for
     * file destinations.
     */
    JTextField txtSalida = new JTextField("./temporal/exportar.shp");
    JTextField txtDistanciaB = new JTextField();
    JTextArea txtResultado = new JTextArea();
    JScrollPane scResultado;
    JButton salidaButton;

    JButton bImprimir;
    JButton bGenerar;

    /**
     * Kept parallel to the items of capa1, holding the CapasProyecto for each name shown;
     * lstCapas2 does the same for capa2.
     */
    ArrayList lstCapas1= new ArrayList();
    ArrayList lstCapas2= new ArrayList();

    JProgressBar progresoCapa1;
    Thread generarThread;
    int tipo;
    ArrayList lstResultado= new ArrayList();
    /**
     * The VS_ServidorBD objects behind the destination combo, in the same order as its items.
     */
    ArrayList lstDestino = new ArrayList();
    /**
     * The layer being exported. Its tipoCapa decides whether the MEMORIA and SHAPEFILE
     * destinations are offered.
     */
    CapasProyecto capaOrigen;

    VS_VentanaVista ventanaVista;
    JMenu mArchivo;
    JMenuItem mImprimir;

    //CONSTRUCTOR
    VS_DialogoExportar(aplicacion laApl, VS_VentanaVista ventanaVista, int tipo, CapasProyecto capaOrigen) {

        //crea la ventana
        this.laApl=laApl;
        this.tipo=tipo;
        this.capaOrigen=capaOrigen;
        this.ventanaVista= ventanaVista;
        System.out.println("Creando ventana");
        miPanel = new JPanel();
        // With this frame as layout manager, layoutContainer sets every child's bounds and the
        // panel reports a preferred size of zero.
        miPanel.setLayout(this);

        //Crear la barra de Menu
        JMenuBar bar= new JMenuBar();
        mArchivo= new JMenu("Archivo");
        mImprimir= new JMenuItem("Imprimir");
        mImprimir.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev) {
            	imprimir();
            }
        });
        bar.add(mArchivo);
        mArchivo.add(mImprimir);
        setJMenuBar(bar);

        //crear resursos
        crearRecursos();
        crearBarraBotones();

        // This adapter is registered in addition to the frame itself (see
        // addInternalFrameListener(this) below), so closing the frame reaches two listeners.
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                dispose();
            }
            public void internalFrameDeactivated(InternalFrameEvent e) {
            	updateUI();
            }
            public void internalFrameActivated(InternalFrameEvent e) {
            	System.out.println("Frame activado");
            }
        });




        this.getContentPane().add(miPanel);
        addInternalFrameListener(this);
        traducirIdioma();
        show();
    }

    public void traducirIdioma(){
        // The locale is built from the application's language and country. getString throws
        // MissingResourceException if a key is absent from the bundle.
        ResourceBundle textoPantalla = ResourceBundle.getBundle("MyResourceBundle",new Locale(laApl.language,laApl.country));
        mArchivo.setText(textoPantalla.getString("dialogoExportar.archivo"));
        mImprimir.setText(textoPantalla.getString("dialogoExportar.imprimir"));
        lbDestino.setText(textoPantalla.getString("dialogoExportar.destino"));
        lbTabla.setText(textoPantalla.getString("dialogoExportar.tabla"));
        lbSalida.setText(textoPantalla.getString("dialogoExportar.salida"));
        lbResultado.setText(textoPantalla.getString("dialogoExportar.resultado"));
        salidaButton.setToolTipText(textoPantalla.getString("dialogoExportar.dirSalida"));
        bImprimir.setToolTipText(textoPantalla.getString("dialogoExportar.bImprimir"));
        bGenerar.setToolTipText(textoPantalla.getString("dialogoExportar.bGenerar"));
    }

    public void run(){
        // Dispatch on identity: the same run() serves printing and exporting, and only the branch
        // whose thread field matches the running thread executes.
        if(imprimirThread==Thread.currentThread()){
            imprimir();
            System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
        }

        if(generarThread==Thread.currentThread()){
            String tabla;
            // Needs a selected destination. An empty combo gives index -1, and the get would then
            // throw.
            VS_ServidorBD bd=(VS_ServidorBD)lstDestino.get(destino.getSelectedIndex());
            // A SHAPEFILE, GML or KML destination takes the output file path as the table name;
            // every other destination uses the table text field.
            if(bd.tipoServidor.equals("SHAPEFILE") || bd.tipoServidor.equals("GML") || bd.tipoServidor.equals("KML"))
            	tabla=txtSalida.getText();
            else
            	tabla=txtTabla.getText();
        	// The export is built on the worker thread, and this dialog is passed so the exporter
        	// can report back to it.
        	new VS_ExportarCapa(laApl, ventanaVista, capaOrigen, bd, tabla, this);
        }
    }

    public void crearBarraBotones(){
        toolBar = new JToolBar();
        // JToolBar.add returns the Component it was given, so the cast recovers the button.
        bImprimir = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/impresora24.png", "Imprimir")));
        bImprimir.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
            }
        });
        bImprimir.setToolTipText("Imprimir Informe Resultado");
        bImprimir.setMargin(insets0);
        bImprimir.getAccessibleContext().setAccessibleName("imprimir");

        toolBar.addSeparator(new Dimension(3,3));

        bGenerar = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/proceso24.png", "Generar Mapa")));
        bGenerar.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
            	ejecutar();
            }
        });
        bGenerar.setToolTipText("Ejecutar Geoproceso");
        bGenerar.setMargin(insets0);
        bGenerar.getAccessibleContext().setAccessibleName("geproceso");

        toolBar.addSeparator(new Dimension(3,3));
        // The bar counts from 0 to 20 and starts empty; the text painted on it shows the
        // percentage.
        progresoCapa1= new JProgressBar(0,20);
        progresoCapa1.setValue(0);
        progresoCapa1.setStringPainted(true);
        toolBar.add(progresoCapa1);
        // The toolbar sits in the south of the content pane, while miPanel is added to the centre
        // later in the constructor.
        this.getContentPane().add(toolBar, BorderLayout.SOUTH);
    }

    public void ejecutar(){
        // Each click makes a new thread. Two quick clicks start two exports that run at the same
        // time.
        generarThread = new Thread(this);
        generarThread.start();          //invocará al método run
    }


    public void crearRecursos() {

    	//Destino
        lbDestino = new JLabel("Destino");
        lbDestino.setFont(new Font("Arial", Font.BOLD, 12));
        miPanel.add(lbDestino);
        //tabla
        lbTabla = new JLabel("Tabla");
        lbTabla.setFont(new Font("Arial", Font.BOLD, 12));
        miPanel.add(lbTabla);
        txtTabla.setFont(new Font("Arial", Font.PLAIN, 10));
        txtTabla.setBackground(Color.white);
        miPanel.add(txtTabla);

        //capa 1
        lbCapa1= new JLabel("Capa A (Origen)");
        lbCapa1.setFont(new Font("Arial", Font.BOLD, 12));
        miPanel.add(lbCapa1);
        //capa 2
        lbCapa2= new JLabel("Capa B");
        lbCapa2.setFont(new Font("Arial", Font.BOLD, 12));
        miPanel.add(lbCapa2);

        lbSalida= new JLabel("Fichero Salida");
        lbSalida.setFont(new Font("Arial", Font.BOLD, 12));
        miPanel.add(lbSalida);
        txtSalida.setFont(new Font("Arial", Font.PLAIN, 10));
        txtSalida.setBackground(Color.white);
        miPanel.add(txtSalida);

        //crear del combo Destino
        destino= new JComboBox();
        // Row 0 of the catalog tree is its root. Each child carries a CapasProyecto whose
        // infoServidor describes one connection.
        Enumeration dn = ((DefaultMutableTreeNode)laApl.catalogoVS.tree.
                getPathForRow(0).getLastPathComponent()).children();
    	while(dn.hasMoreElements()){
            DefaultMutableTreeNode nodo= (DefaultMutableTreeNode)dn.nextElement();
            CapasProyecto cp= (CapasProyecto) nodo.getUserObject();
            VS_ServidorBD bd= cp.infoServidor;
        	// SHAPEFILE, MEMORIA, WMS and WFS connections are not listed as destinations from the
        	// catalog.
        	if(!bd.tipoServidor.equals("SHAPEFILE") && !bd.tipoServidor.equals("MEMORIA") && !bd.tipoServidor.equals("WMS") && !bd.tipoServidor.equals("WFS")){
                // The visible label is the server type and URL, for example "KML: x" for a
                // connection of type KML with URL x.
                destino.addItem(bd.tipoServidor+": "+bd.url);
                lstDestino.add(bd);
            }
        }

    	// MEMORIA and SHAPEFILE are offered only when capaOrigen.tipoCapa differs from 10. They
    	// are new VS_ServidorBD objects that carry only a type.
    	if(capaOrigen.tipoCapa!=10){
            destino.addItem("MEMORIA");
            VS_ServidorBD bd=new VS_ServidorBD();
            bd.tipoServidor="MEMORIA";
            lstDestino.add(bd);
            destino.addItem("SHAPEFILE");
            VS_ServidorBD bd2=new VS_ServidorBD();
            bd2.tipoServidor="SHAPEFILE";
            lstDestino.add(bd2);
        }

        // The listener is attached after the combo is filled, so the items added above do not
        // trigger cambiar while it is being built.
        destino.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                cambiar();
                miPanel.updateUI();
            }
        });

        // With no servers and tipoCapa 10 the combo is empty, and nothing is selected.
        if(destino.getItemCount()>0) destino.setSelectedIndex(0);

        //crear del combo "capa1"
        capa1= new JComboBox();
        // Starts at the root of the layer tree and walks it depth first with getNextNode. Only
        // leaves become entries, each name paired with its CapasProyecto in lstCapas1.
        DefaultMutableTreeNode nodo=(DefaultMutableTreeNode)laApl.arbolVS.tree.getPathForRow(0).getLastPathComponent();
        nodo= nodo.getNextNode();
        while(nodo!=null){
            if(nodo.isLeaf()){
                CapasProyecto capa= (CapasProyecto)nodo.getUserObject();
                capa1.addItem(capa.nombreCapa);
                lstCapas1.add(capa);
            }
            nodo= nodo.getNextNode();
        }

        capa1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
            }
        });

        //Añadir combos destino y capa1
        miPanel.add(destino);
        miPanel.add(capa1);

        //crear del combo "capa2"
        capa2= new JComboBox();
        // The same walk is repeated from the root to fill capa2 and lstCapas2 independently, so
        // both combos list the same leaves in the same order.
        nodo=(DefaultMutableTreeNode)laApl.arbolVS.tree.getPathForRow(0).getLastPathComponent();
        nodo= nodo.getNextNode();
        while(nodo!=null){
            if(nodo.isLeaf()){
                CapasProyecto capa= (CapasProyecto)nodo.getUserObject();
                capa2.addItem(capa.nombreCapa);
                lstCapas2.add(capa);
            }
            nodo= nodo.getNextNode();
        }
        capa2.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
            }
        });

        miPanel.add(capa2);

        //Añadir boton de abrir fichero
        salidaButton= new JButton(laApl.loadImageIcon("images/abrirExportar32.png", "abrir"));
        salidaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser();
                fc.setMultiSelectionEnabled(true);
                // Reads the destination the same way run() does, so it has the same need for a
                // selection.
                VS_ServidorBD bd= (VS_ServidorBD)lstDestino.get(destino.getSelectedIndex());
                ExampleFileFilter filter=null;
                if(bd.tipoServidor.equals("SHAPEFILE")){
                    filter= new ExampleFileFilter("shp");
                    filter.setDescription("Shapefiles (shp)");
                }
                else{
                    filter= new ExampleFileFilter("shp");
                    filter.setDescription("Shapefiles (shp)");
                }

                fc.setFileFilter(filter);
                int val = fc.showOpenDialog(laApl);
                if (val == JFileChooser.APPROVE_OPTION) {
                    System.out.println("You chose to open this file: " + fc.getSelectedFile().getName());
                }
                // Only the first chosen file is used, and its full path replaces the text of
                // txtSalida.
                File archivos[]=fc.getSelectedFiles();
                if (archivos.length > 0) {
                    txtSalida.setText(archivos[0].toString());
                }
            }
        });
        salidaButton.setToolTipText("Ubicación fichero de exportación");
        miPanel.add(salidaButton);

        lbDistanciaB= new JLabel("Distancia M2");
        lbDistanciaB.setFont(new Font("Arial", Font.BOLD, 12));
        miPanel.add(lbDistanciaB);
        txtDistanciaB.setFont(new Font("Arial", Font.PLAIN, 10));
        txtDistanciaB.setBackground(Color.white);
        miPanel.add(txtDistanciaB);

        //resultado
        lbResultado= new JLabel("Informe Resultado");
        lbResultado.setFont(new Font("Arial", Font.BOLD, 12));
        miPanel.add(lbResultado);

        txtResultado.setFont(new Font("Arial", Font.PLAIN, 10));
        txtResultado.setBackground(Color.white);
        scResultado = new JScrollPane(txtResultado);
        miPanel.add(scResultado);

    }
    /**
     * Keeps the form consistent with run(). For SHAPEFILE, GML or KML the output path is editable
     * and the table field is disabled. For any other destination, MEMORIA included, the table
     * field is editable and run() reads the table name from it.
     */
    public void cambiar(){
        // Guards against being called before the destination combo exists.
        if(destino!=null){
            VS_ServidorBD bd=(VS_ServidorBD)lstDestino.get(destino.getSelectedIndex());
            if(bd.tipoServidor.equals("SHAPEFILE")){
                lbTabla.setEnabled(false);
                txtTabla.setEnabled(false);
                lbSalida.setEnabled(true);
                txtSalida.setEnabled(true);

            }
            else if(bd.tipoServidor.equals("GML") || bd.tipoServidor.equals("KML")){
                lbTabla.setEnabled(false);
                txtTabla.setEnabled(false);
                lbSalida.setEnabled(true);
                txtSalida.setEnabled(true);
            }
            else{
                lbTabla.setEnabled(true);
                txtTabla.setEnabled(true);
                lbSalida.setEnabled(false);
                txtSalida.setEnabled(false);
            }
        }
    }

    /**
     * The printable area is 570 by 765 points (1/72 inch each) starting at the paper origin. If
     * the print dialog is cancelled nothing is printed, and printing errors are only written to
     * the console.
     */
    public void imprimir(){
        System.out.println("Imprime");
        PrinterJob trabajo = PrinterJob.getPrinterJob();
        Paper papel=new Paper();
        double ancho=570;
        double alto=765;
        papel.setImageableArea(0, 0, ancho, alto);
        PageFormat pf=new PageFormat();
        pf.setPaper(papel);
        pf.setOrientation(PageFormat.PORTRAIT);
        trabajo.setPrintable(this,pf);
        if (trabajo.printDialog()){
            try{trabajo.print();}
            catch(Exception PrintException){PrintException.printStackTrace();}
        }
    }


    //metodos de LayoutManager
    public Dimension preferredLayoutSize (Container parent) { return origen; }
    public Dimension minimumLayoutSize (Container parent) { return origen; }
    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}

    /**
     * Fixed layout: each row has a label at y2 and its field 25 pixels lower at y3. Rows step 55
     * pixels, with a 65-pixel step before the result. Traced through the code: labels at 20, 75,
     * 130 and 195, fields at 45, 100 and 155, the browse button at x 410 beside the output field,
     * and the result pane from 220 to 370.
     */
    public void layoutContainer(Container laVentana){
        laVentana.getBounds();
        int p= 150; int m= 4;
        int y2= 20; int y3=45;

        lbDestino.setBounds(30, y2, 400, 25);
        destino.setBounds(30, y3, 400, 25);
        y2+=55;y3+=55;
        lbTabla.setBounds(30, y2, 400, 25);
        txtTabla.setBounds(30, y3, 400, 25);
        y2+=55;y3+=55;
        lbSalida.setBounds(30, y2, 390, 25);
        txtSalida.setBounds(30, y3, 370, 25);
        salidaButton.setBounds(410, y3, 32, 32);

        y2+=65;y3+=65;
        lbResultado.setBounds(30, y2, 400, 25);
        scResultado.setBounds(30, y3, 400, 150);
    }
//----------------------------------------------------------------------

    public void internalFrameOpened(InternalFrameEvent e) { }
    public void internalFrameClosing(InternalFrameEvent e){
    	System.out.println("Frame Closing");
    	// dispose also hides the frame, and the InternalFrameAdapter disposes it as well when it
    	// closes.
    	this.dispose();
    }

    public void internalFrameIconified(InternalFrameEvent e) {}
    public void internalFrameDeiconified(InternalFrameEvent e) {}
    public void internalFrameClosed(InternalFrameEvent e) {
    	System.out.println("Frame closed");
        // Only asks the JVM to collect garbage; the collection is not guaranteed.
        System.gc();
    }
    public void internalFrameActivated(InternalFrameEvent e) {}
    public void internalFrameDeactivated(InternalFrameEvent e) {}
//----------------------------------------------------------------------

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // Everything fits on one page, so only page 0 exists and any later index ends the job.
        if(pageIndex>0) return Printable.NO_SUCH_PAGE;
        Graphics2D g2d= (Graphics2D)g;
//        dibujo inicial
        Dimension d = getSize(); //get size of document
        double scalex = pageFormat.getImageableWidth() / d.width;
        double scaley = pageFormat.getImageableHeight() / d.height;
        double scale = Math.min(scalex,scaley);
        // The translate applies in scaled units, so the 30-unit offset lands 24 points from the
        // page origin, and the text area is drawn at 80 percent of its size.
        g2d.scale(.8,.8);
        g2d.translate(30,30);
        // Only the result text area is printed, not the whole frame; printAll paints it and its
        // children into the page graphics.
        txtResultado.printAll(g2d);
        g2d.dispose();
        g.dispose();
        return Printable.PAGE_EXISTS;
    }
}
