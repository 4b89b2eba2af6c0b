/*
 * An internal window for setting up and running a geoprocess: the user picks one or two layers
 * from the project tree of a view window, an output shapefile path and, for one process type, a
 * buffer distance. The constructor loads localized strings and builds the menu, the form controls
 * and the toolbar, with the frame itself acting as the panel's layout manager. The run button
 * starts a thread whose run() hands the selected CapasProyecto objects, the output path and this
 * dialog to VS_GeoProcesos.geoproceso. Printing renders the result text area onto a single page.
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
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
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
 * The frame has four roles: it lays out its own panel, it is the Printable given to the print job,
 * it is the Runnable for its worker threads, and it listens to its own frame events.
 */
public class VS_DialogoGeoProcesos extends JInternalFrame 
                                   implements LayoutManager, Printable, 
                                   Runnable, InternalFrameListener {
  
 /**
  * Zero margins so the toolbar icons sit flush against the button borders.
  */
 public static final Insets insets0= new Insets(0,0, 0,0);
    public static final Insets insets1= new Insets(0,0,24,24);
    /**
     * Zero size returned as both the preferred and the minimum layout size.
     */
    Dimension origen=new Dimension(0,0);
    JPanel miPanel;
    JComboBox capa1;
    JComboBox capa2;
    JLabel lbCapa1;
    JLabel lbCapa2;
    JLabel lbSalida;
    JLabel lbResultado;
    JLabel lbDistanciaB;
    
    aplicacion laApl;
    Thread imprimirThread;
    JToolBar toolBar;
    JTextField txtSalida=new JTextField("");
	JTextField txtDistanciaB=new JTextField();
    JTextArea txtResultado=new JTextArea();
    JScrollPane scResultado;
    
    /**
     * Holds the CapasProyecto objects in the same order as the items of capa1, so the combo's
     * selected index is also the index into this list; lstCapas2 pairs with capa2 the same way.
     */
    ArrayList lstCapas1=new ArrayList();
    ArrayList lstCapas2=new ArrayList();
    JProgressBar progresoCapa1;
    Thread generarThread;
    /**
     * Chooses the geoprocess and the form layout: 3 shows the buffer distance in place of the
     * second layer, 4 shows neither.
     */
    int tipo;
    ArrayList lstResultado=new ArrayList();
    VS_VentanaVista ventanaVista;
    JButton salidaButton;
    //Menus
    JMenu mArchivo;
    JMenuItem mImprimir;
    //Cadenas
    String    strArchivo;
    String    strImprimir;
    String    strBotonImprimir;
    String    strBotonEjecutar;
    String    strCapaA;
    String    strCapaB;
    String    strCapaSalida;
    String	  strInformeResultado;
    String	  strDistanciaBuffer;
    
    
    //Constructor
    VS_DialogoGeoProcesos(aplicacion l,VS_VentanaVista v,int tip)
    {
        // These must be set before crearRecursos, which reads the view window's tree and loads
        // icons through the application.
        laApl=l;
        tipo=tip;
        ventanaVista=v;
        System.out.println("Creando ventana");
        miPanel=new JPanel();
        // The frame positions the panel's children itself in layoutContainer.
        miPanel.setLayout(this);
        //Cargas las cadenas qu voy a utilizar
        ResourceBundle cadenas=ResourceBundle.getBundle(
        		"MyResourceBundle",new Locale(laApl.language,laApl.country));
        
        strArchivo=cadenas.getString("geoprocesos.archivo");
        strImprimir=cadenas.getString("geoprocesos.imprimir");
        strBotonImprimir=cadenas.getString("geoprocesos.botonImprimir");
        strBotonEjecutar=cadenas.getString("geoprocesos.botonEjecutar");
        strCapaA=cadenas.getString("geoprocesos.capaA");
        strCapaB=cadenas.getString("geoprocesos.capaB");
        
        strCapaSalida=cadenas.getString("geoprocesos.capaSalida");
        strInformeResultado=cadenas.getString("geoprocesos.informeResultado");
        strDistanciaBuffer=cadenas.getString("geoprocesos.distanciaBuffer");
        
        //Crear el menu de la barra
        JMenuBar barra=new JMenuBar();
        //Archivo
        JMenu m=new JMenu(strArchivo);
        //Imprimir
        JMenuItem mi=new JMenuItem(strImprimir);
        // The menu's print item calls imprimir directly on the event thread.
        mi.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){imprimir();}});
        	barra.add(m);
            m.add(mi);
            setJMenuBar(barra);//Añadir el menu a la ventana.
        //Crear los controles y la barra de botones
        crearRecursos();
        crearBarraBotones();
        // Both this adapter and the frame's own listener methods react to closing, so dispose is
        // requested twice per close.
        addInternalFrameListener(new InternalFrameAdapter()
        {
        	public void internalFrameClosing(InternalFrameEvent e){dispose();}
        	public void internalFrameDeactivated(InternalFrameEvent e){updateUI();}
        	public void internalFrameActivated(InternalFrameEvent e){System.out.println("Frame activado");}
        });
        getContentPane().add(miPanel);//Añadir el panel a la ventana
        addInternalFrameListener(this);
        show();
    }
    
    /**
     * Both kinds of work share this one run method, and the current thread's identity decides
     * which one runs.
     */
    public void run()
    {
    	Thread mihilo=Thread.currentThread();
    	if(imprimirThread==mihilo)
    	{
    		imprimir();
    		System.out.println("El hilo actual 2 es "+mihilo.toString());
    	}
    	// Example: with layers A, B and C in capa2 and B selected, pos2 is 1 and lstCapas2.get(1)
    	// is B. With no layers, getSelectedIndex returns -1 and get throws
    	// IndexOutOfBoundsException.
    	if(generarThread==mihilo)
    	{
			int pos1=capa1.getSelectedIndex();
    		int pos2=capa2.getSelectedIndex();
    		// A new VS_GeoProcesos is built for every run. The output path is read from the text
    		// field as it stands when the thread reaches this point.
    		VS_GeoProcesos gp=new VS_GeoProcesos(laApl,ventanaVista);
    		gp.geoproceso(tipo,(CapasProyecto)lstCapas1.get(pos1),
    		(CapasProyecto)lstCapas2.get(pos2),txtSalida.getText(),this);
    	}
    }
    
    public void crearBarraBotones()
    {
    	toolBar=new JToolBar();
        JButton b=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/impresora24.png", "Imprimir"))); 
        b.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){}});
        b.setToolTipText(strBotonImprimir);
        b.setMargin(insets0);
        b.getAccessibleContext().setAccessibleName("imprimir");
        toolBar.addSeparator(new Dimension(3, 3));
        //Generar mapa
        b=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/proceso24.png", "Generar Mapa")));
        // Each click starts a new worker thread through ejecutarGeoproceso.
        b.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){ejecutarGeoproceso();}});
        b.setToolTipText(strBotonEjecutar);
        
        b.setMargin(insets0);
        b.getAccessibleContext().setAccessibleName("geproceso");
        
        //Añado otro separador y una barra de progreso
        toolBar.addSeparator(new Dimension(3, 3));
        // Range 0 to 20, drawn with its percentage text; for example, a value of 5 would show 25%.
        progresoCapa1=new JProgressBar(0, 20);
        progresoCapa1.setValue(0);	
        progresoCapa1.setStringPainted(true);
        toolBar.add(progresoCapa1);
        //La añado a la parte de arriba
        getContentPane().add(toolBar, BorderLayout.NORTH);
    }
    
    public void ejecutarGeoproceso()
    {
    	// The field is overwritten on each call. A thread started earlier that has not yet reached
    	// the identity check in run finds a newer thread stored here and does nothing.
    	generarThread=new Thread(this);
    	generarThread.start();
    }
    
    public void crearRecursos()
    {
        //Creo la lista de seleccion de la capa 1, seleccionado inicialmente la capa 0
        capa1=new JComboBox();
        
        //Recorro los nodos del arbol a partir de la raiz; las hojas son las capas
        DefaultMutableTreeNode nodoArbol=(DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
       
        nodoArbol=nodoArbol.getNextNode();
        
        while(nodoArbol!=null)
        {
        	// Only leaves count as layers, so group nodes are skipped; a leaf whose user object is
        	// not a CapasProyecto makes the cast throw ClassCastException.
        	if(nodoArbol.isLeaf())
        	{
        		CapasProyecto gc=(CapasProyecto)nodoArbol.getUserObject();
        		capa1.addItem(gc.nombreCapa);
        		lstCapas1.add(gc);
        	}
        	nodoArbol=nodoArbol.getNextNode();
        }
        
        capa1.addActionListener (new ActionListener () {
          public void actionPerformed(ActionEvent e) {
          }
        });
        miPanel.add(capa1);
        
        //Creo la lista de seleccion de las capas 2
        capa2=new JComboBox();
        
        //Recorro los nodos del arbol a partir de la raiz; las hojas son las capas
        nodoArbol=(DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
        nodoArbol=nodoArbol.getNextNode();
        
        while(nodoArbol!=null)
        {
        	if(nodoArbol.isLeaf())
        	{
        		CapasProyecto gc=(CapasProyecto)nodoArbol.getUserObject();
        		capa2.addItem(gc.nombreCapa);
        		lstCapas2.add(gc);
        	}
        	nodoArbol=nodoArbol.getNextNode();
        }
        
        
        capa2.addActionListener (new ActionListener () {
          public void actionPerformed(ActionEvent e) {
          }
        });
        
        miPanel.add(capa2);
        //Creo la Etiqueta de la lista
        lbCapa1=new JLabel(strCapaA);
        lbCapa1.setFont(new Font("Arial",Font.BOLD, 12));
        miPanel.add(lbCapa1);
        
        //Creo la Etiqueta de la lista
        lbCapa2=new JLabel(strCapaB);
        lbCapa2.setFont(new Font("Arial",Font.BOLD, 12));
        miPanel.add(lbCapa2);
        
        //Creo la etiqueta de localizacion del fichero
        
        lbSalida=new JLabel(strCapaSalida);
        lbSalida.setFont(new Font("Arial",Font.BOLD, 12));        
        miPanel.add(lbSalida);
        txtSalida.setFont(new Font("Arial",Font.PLAIN, 10));
        txtSalida.setBackground(Color.white);
        miPanel.add(txtSalida);
        
        //creo el boton de salida del fichero
            salidaButton=new JButton(laApl.loadImageIcon("images/abrirExportar32.png","abrir"));
    // Picks the output file; cancelling returns at once and leaves txtSalida unchanged.
    salidaButton.addActionListener(new ActionListener()
        {
        public void actionPerformed(ActionEvent e)
          {
           JFileChooser chooser = new JFileChooser();
           chooser.setMultiSelectionEnabled(true);
           ExampleFileFilter filter = new ExampleFileFilter( "shp");
           filter.setDescription("Shapefiles (shp)");
           chooser.setFileFilter(filter);
           if(chooser.showOpenDialog(laApl)== JFileChooser.APPROVE_OPTION){ 
    System.out.println("You chose to open this file: " +
    chooser.getSelectedFile().getName());
           }
           else {
               //Sin seleccion no hay fichero de salida
               return;
           }
            
           // These prints only report the bare file name resolved against the working directory;
           // they have no effect on the chosen path.
           File file=new File(chooser.getSelectedFile().getName());
           System.out.println("Ruta absoluta="+file.getAbsolutePath());
           System.out.println("getpath="+file.getPath());
           try{
               System.out.println("getcanonical="+file.getCanonicalPath());
           }catch(Exception e2){}
           File[] archivos=new File[1];
           // The text field receives the full path of the first selected file.
           archivos = chooser.getSelectedFiles();
           txtSalida.setText((archivos[0]).toString());
          }}
    
        );
            
        salidaButton.setToolTipText("Ubicación fichero de exportación");        
        miPanel.add(salidaButton);
        
        //Etiqueta y campo de la distancia del buffer
        lbDistanciaB=new JLabel(strDistanciaBuffer);
        lbDistanciaB.setFont(new Font("Arial", Font.BOLD, 12));
        miPanel.add(lbDistanciaB);
        txtDistanciaB.setFont(new Font("Arial",Font.PLAIN, 10));
        txtDistanciaB.setBackground(Color.white);
        miPanel.add(txtDistanciaB);
        //Creo la Etiqueta de la lista
        lbResultado=new JLabel(strInformeResultado);
        lbResultado.setFont(new Font("Arial",Font.BOLD, 12));
        miPanel.add(lbResultado);
        txtResultado.setFont(new Font("Arial",Font.PLAIN, 10));
        txtResultado.setBackground(Color.white);
        scResultado=new JScrollPane(txtResultado);
        miPanel.add(scResultado);
    }
    
    public void imprimir()
    {
    	System.out.println("Imprime");
    	PrinterJob job=PrinterJob.getPrinterJob();
    	Paper A4=new Paper();
    	// Printable area of 570 by 765 points starting at the paper's top-left corner.
    	A4.setImageableArea(0.0,0.0,570.0,765.0);
    	PageFormat formato=new PageFormat();
    	formato.setPaper(A4);
    	formato.setOrientation(PageFormat.PORTRAIT);
    	job.setPrintable(this,formato);
    	// printDialog returns false when the user cancels, and then nothing is printed; errors
    	// from printing go to the error stream.
    	boolean wantToPrint = job.printDialog();
        if (wantToPrint) {
            try {
                job.print();
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
    }
    
    /**
     * Zero sizes mean the panel takes whatever size its container gives it.
     */
    public Dimension preferredLayoutSize(Container c){return origen;}
    public Dimension minimumLayoutSize(Container c){return origen;}
    public void addLayoutComponent(String s, Component c){}
    public void removeLayoutComponent(Component c){}
    
    /**
     * Fixed coordinates, 400 wide and 25 high per row, with each label placed above its control.
     * Example: for tipo 3 the distance label goes at y=75 and its field at y=100, while capa2 and
     * lbCapa2 keep the bounds they already had.
     */
    public void layoutContainer(Container c)
    {
        Rectangle d=c.getBounds();
        int altura=150;
    	int incAlt=4;
    	lbCapa1.setBounds(30,20,400,25);
        capa1.setBounds(30,45,400,25);
        if((tipo!=3)&&(tipo!=4))
        {
        	lbCapa2.setBounds(30,75,400,25);
        	capa2.setBounds(30,100,400,25);
        }
        if(tipo==3)
        {
        	lbDistanciaB.setBounds(30,75,400,25);
        	txtDistanciaB.setBounds(30,100,400,25);
        }
        // The output rows and the result area sit at the same place for every tipo; the result
        // area spans y=220 to 370.
        lbSalida.setBounds(30,130,390,25);
        txtSalida.setBounds(30,155,390,25);
        lbResultado.setBounds(30,195,400,25);
        scResultado.setBounds(30, 220, 400, 150);
    }
    
    public void internalFrameOpened(InternalFrameEvent e)
    {

    }
    

    /**
     * The frame's own listener, registered alongside the adapter in the constructor, also disposes
     * on closing.
     */
    public void internalFrameClosing(InternalFrameEvent e)
    {
    	System.out.println("Frame Closing");
    	dispose();
    }
    
    
    public void internalFrameIconified(InternalFrameEvent e)
    {
    }
    
    public void internalFrameDeiconified(InternalFrameEvent e)
    {
    }
    
    /**
     * Requests a garbage collection once the frame has closed.
     */
    public void internalFrameClosed(InternalFrameEvent e) 
    {
    	System.out.println("Frame closed");
    	System.gc();
    }
    
    public void internalFrameActivated(InternalFrameEvent e)
    {
    }
    
    public void internalFrameDeactivated(InternalFrameEvent e)
    {
    }
    
    /**
     * The printer system calls this with increasing page indexes; only index 0 reports a page, so
     * the job ends after one page.
     */
    public int print(Graphics g,PageFormat pf,int pi) throws PrinterException
    {
    	//Solo se imprime una pagina con el informe
    	if(pi>0)
    		return Printable.NO_SUCH_PAGE;
    	Graphics2D g2=(Graphics2D)g;
    	Dimension d=this.getSize();
    	double scale=Math.min(pf.getImageableWidth()/d.width,
        pf.getImageableHeight()/d.height);
        // The result text is drawn at 80% size, shifted 30 units from the page's corner before
        // scaling.
        g2.scale(0.8,0.8);
        g2.translate(30, 30);
        txtResultado.printAll(g2);
    	g2.dispose();
    	g.dispose();
    	return Printable.PAGE_EXISTS;
    }
    
}
