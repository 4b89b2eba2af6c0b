/*
 * Modal dialog for editing a layer group's name. The constructor takes the starting text from
 * capaProyecto.nombreCapa, starts a background thread, builds a label, text field and Apply and
 * Cancel buttons, relabels them from the resource bundle, places itself on screen and blocks in
 * show() until disposed. The outcome is left in opcion ("APLICAR" or "CANCELAR") and the edited
 * text in txtTitulo. The class is also its own fixed-coordinate layout manager and a Printable
 * that prints the content pane scaled to 80%.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class VS_PropGrupoCapas extends JDialog implements LayoutManager,Runnable,ImageObserver,Printable {
	
    boolean cargado;
    JPanel miPanel;
    JLabel lbTitulo;
    JTextField  txtTitulo = new JTextField();
    JButton  btAplicar, btSalir;
    public static final Insets insets0 = new Insets(0,0,0,0);
    public static final Insets insets1 = new Insets(0,0,24,24);
    Thread motor, imprimirThread;
    Dimension origen = new Dimension(0,0);
    
    VS_VentanaVista ventanaVista;
    String codigoCRS, titulo;
    
    String opcion ="";
    aplicacion laApl;

    
    VS_PropGrupoCapas(aplicacion laApl, CapasProyecto capaProyecto ){
        setModal(true);
        titulo = (capaProyecto.nombreCapa);
        this.laApl = laApl; 
        cargado = false;
        motor = new Thread(this);
        motor.start();
        miPanel = new JPanel();
        miPanel.setLayout( this );
        
        // Order matters: titulo and miPanel must exist before crearRecursos, and traducirIdioma
        // sets text on components that crearRecursos creates.
        crearRecursos();
        traducirIdioma();
        getContentPane().add( miPanel);
         
        ImageIcon imgBanner = null;
        
        Dimension resolucion = Toolkit.getDefaultToolkit().getScreenSize();
        // Places the 400x150 dialog relative to the screen centre, e.g. at (760, 490) on a
        // 1920x1080 screen.
        setBounds( (resolucion.width/2)-200, (resolucion.height/2)-50, 400, 150 );
        show();
    }
    /**
     * Replaces the Spanish default texts set in crearRecursos with the "propGrupoCapas.*" strings
     * of the current language; a missing key throws MissingResourceException.
     */
    public void traducirIdioma(){
	// leemos el recurso del idioma actual
        ResourceBundle resourceBundle = ResourceBundle.getBundle("MyResourceBundle",new Locale(laApl.language,laApl.country));
        
        lbTitulo.setText(resourceBundle.getString("propGrupoCapas.nombreCapa"));
        btAplicar.setText(resourceBundle.getString("propGrupoCapas.aplicar"));
        btSalir.setText(resourceBundle.getString("propGrupoCapas.salir"));
        
    }
    public void crearRecursos(){		
	lbTitulo = new JLabel("Nombre ");
	lbTitulo.setFont( new Font("Arial",Font.BOLD,12));
	miPanel.add( lbTitulo);
        txtTitulo = new JTextField(titulo);
	txtTitulo.addActionListener(new ActionListener(){
	   public void actionPerformed(ActionEvent e){

	   }
	});
        txtTitulo.setText(titulo);
        
        miPanel.add( txtTitulo);
        
        btAplicar = new JButton("Aplicar");
        btAplicar.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
		// dispose() closes the dialog, which makes the modal show() in the constructor return.
		opcion = "APLICAR";
                dispose();
	    }
	});
        btSalir = new JButton("Cancelar");
	btSalir.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
		opcion = "CANCELAR";	        
	        dispose();
	    }
	}); 
	miPanel.add( btAplicar);
	miPanel.add(btSalir);
        
    }	

    /**
     * The paper's imageable area starts at the origin and measures 548x775 points (1/72 inch);
     * nothing prints if the user cancels the dialog, and print failures only reach the stack
     * trace.
     */
    public void imprimir(){
        System.out.println("Imprime");
        
        PrinterJob trabajoImprimir = PrinterJob.getPrinterJob();
        Paper papelImprimir = new Paper();
        papelImprimir.setImageableArea(0.0,0.0,528.0+20.0,750.0+25.0);
        PageFormat pf = new PageFormat();
        pf.setPaper(papelImprimir);
        
        pf.setOrientation(PageFormat.PORTRAIT);
        trabajoImprimir.setPrintable(this,pf);
        if(trabajoImprimir.printDialog()){
            try{
                
                trabajoImprimir.print();
            }catch(Exception es){es.printStackTrace();}
        }
    }
    
    public void paint( Graphics g ){
        super.paint(g);        
        g.setFont( new Font("Arial",Font.BOLD,12));
        g.dispose();
    }
    
    public int print(Graphics g, PageFormat pf, int pageIndex)throws PrinterException {
        
	// Only page 0 exists, so the job prints one page. The content pane is drawn at a fixed 0.8
	// scale, e.g. a 380-point-wide pane prints 304 points wide.
	if ( pageIndex >= 1){
	    return NO_SUCH_PAGE;
	}
	Graphics2D g2d = (Graphics2D)g;	
	Dimension dim = getSize();
	double cHeight = pf.getImageableHeight();
	double cWidth = pf.getImageableWidth();
	double sx = cWidth / dim.width ;
	double sy = cHeight / dim.height ;
	double s = Math.min(sx,sy);
        g2d.scale(0.8,0.8);
	getContentPane().printAll(g2d);
	g2d.dispose();
	g.dispose();
	return PAGE_EXISTS;
    }
   
    public boolean imageUpdate( Image img, int infoflags, int x,  int y, int width, int height){
	// Returns true, asking for further updates, until every ALLBITS flag is set, meaning the image
	// is complete.
	if((infoflags & ALLBITS) != ALLBITS){
	    return true;
	}else{
	    return false;
	}
    }
	
    /**Devuelve las medidas preferidas del panel*/
    public Dimension preferredLayoutSize(Container target){
        return origen;
    }
    /** Devuelve las medidas del panel en el caso de crearse a su tamaño mínimo*/
    public Dimension minimumLayoutSize(Container target){
        return origen;
    }
    public void addLayoutComponent(String name, Component comp){
    }
    public void removeLayoutComponent(Component comp){
    }
    /** Localiza espacialmente los componentes*/
    public void layoutContainer(Container target){
        Rectangle r= target.getBounds();
        int alturaBarra = 150;
        int margen = 4;
        int anchoBoton = 100;
        int altoBoton = 25;
        lbTitulo.setBounds(25,20, 200, altoBoton);
        txtTitulo.setBounds(85,20, 290, altoBoton);
        
        // Two 100x25 buttons on the row at y=60, at x=100 and x=202, below the name row at y=20.
        btAplicar.setBounds(100,60, anchoBoton, altoBoton);
        btSalir.setBounds(202,60, anchoBoton, altoBoton);
    }
    
     /**
      * Lowers motor's priority, then prints only when the running thread is the one held in
      * imprimirThread, which the constructor does not set.
      */
     public void run(){
	motor.setPriority(Thread.MIN_PRIORITY);
  	if(imprimirThread == Thread.currentThread()){
  	    System.out.println("imprimendo2");
	    imprimir();
	    System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
	}
    }
}
