/*
 * Shows a modal dialog that previews how the current map view fits on the printed page and lets
 * the user change the print scale before printing. The constructor keeps the print job, page
 * format and print area, builds the controls and the preview panel, and acts as the layout manager
 * itself. Entering a scale in the text field runs ajustarEscalaImpresion, which shrinks or
 * enlarges the print area kept on the view's canvas, re-centres it and reloads the checked layers
 * inside the new extent through actualizar. Aceptar and the menu item hand the canvas, not this
 * dialog, to the printer job.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

//clase principal
class impresion extends JDialog implements Cloneable, LayoutManager, Printable,  Runnable, InternalFrameListener {
	//elementos de conexión con la base de datos
	private String url = "jdbc:odbc:general";
	private String nombre = "usuario_ejemplo";
	private String PalabraClave = "<PASSWORD>";
	/**
	 * Returned as both the preferred and the minimum size, so the layout reports a zero size and
	 * the dialog's own bounds decide what is visible.
	 */
	Dimension origen = new Dimension(0, 0);
	String tablaActual = "ecunion3";
	JInternalFrame miFrame;
	InternalFrameUI UI;
	JPanel miPanel;
	JScrollPane panelScroll;
	JButton bAceptar, bCancelar;
	JTextField textoVista;
	//referencia a aplicación
	aplicacion unaApl;
	//hilos
	Thread motor, imprimirThread, fichaThread;
	//indica si se ha cargado todo
	volatile boolean cargado;
	int progreso;
	//panel de scroll
	JViewport scrollView;
	//modelo de datos para JTable
	TableModel dataModel;
	//para las variables de función
	int fila, columna;
	//JDesktopPane padre
	JDesktopPane lc1 = new JDesktopPane();
	JLabel lbEscala = new JLabel("Escala");
	int c = 0;
	String elCodigo;
	//paneles básicos
	miClasePanel panelDatos;
	miClasePanel2 panelDatos2 = new miClasePanel2();
	Object objeto;
	//parámeteros de la impresión
	PageFormat pf;
	PrinterJob printJob;
	/**
	 * escVis is the view scale that typed scales are measured against; escVisMenor is the lowest
	 * scale the text field accepts.
	 */
	double escVis;
	double escVisMenor;
	double escVisAnt;
	Dimension areaImpresion;
	VS_VentanaVista ventanaVista;
	/**
	 * scale is the ratio last applied to the print area; scale1 keeps the scale passed to the
	 * constructor.
	 */
	double scale, scale1;
	Dimension unDim;
	VS_ParametrosCanvas param;
	
	/**
	 * pf and areaImpresion must be stored before miClasePanel is built, because its constructor
	 * reads both to size the preview and to centre the print area.
	 */
	public impresion(aplicacion unaApl, VS_VentanaVista ventanaVista, PrinterJob job, PageFormat pf, Dimension areaImpresion, double escala) {
		this.unaApl = unaApl;
		escVis = ventanaVista.ventanaG.canvas.escVis;
		escVisAnt = escVis;
		escVisMenor = escVis;
		this.ventanaVista = ventanaVista;
		this.unDim = areaImpresion;
		printJob = job;
		this.pf = pf;
		this.areaImpresion = areaImpresion;
		cargado = false;
		progreso = 0;
		// The thread starts before any control exists; run only repaints until cargado is set, so
		// this order is harmless.
		motor = new Thread(this);
		motor.start();
		setModal(true);
		setTitle("Ajustes Escala de Impresión");
		setBounds(200, 200, 500, 310);
		miPanel = new JPanel();
		Dimension dim = new Dimension(640,480);
		miPanel.setPreferredSize(dim);
		panelScroll = new JScrollPane(miPanel);
		panelDatos = new miClasePanel();
		scale1 = escala;
		//crear menú
		JMenuBar barraM = new JMenuBar();
		JMenu menuA = new JMenu("Archivo");
		JMenuItem mImprimir = new JMenuItem("Imprimir");
		mImprimir.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				imprimir();
			}
		});
		barraM.add(menuA);
		menuA.add(mImprimir);
		//crear controles
		textoVista = new JTextField(new Double(ventanaVista.ventanaG.canvas.escVis).toString());
		textoVista.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				ajustarEscalaImpresion();
			}
		});
		//botón Aceptar
		bAceptar = new JButton("Aceptar");
		bAceptar.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				imprimir();
			}
		});
		//boton cancelar
		bCancelar = new JButton("Cancelar");
		bCancelar.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				dispose();
			}
		});
		miPanel.add(lbEscala);
		miPanel.add(textoVista);
		miPanel.add(bAceptar);
		miPanel.add(bCancelar);
		//poner panel de datos
		leerDatos();
		// The dialog itself lays out miPanel, so layoutContainer sets every child's fixed bounds.
		miPanel.setLayout(this);
		miPanel.add(panelDatos);
		getContentPane().add(miPanel);
		// On a modal dialog show() blocks until the dialog is closed, so cargado becomes true only
		// after the user leaves it, and the background loop repaints for the whole time the dialog
		// is open.
		show();		
		cargado = true;
	}
	
	//ajustar la escala, respecto a la escala en la que se está actualmente en el panel de visualización
	public void ajustarEscalaImpresion(){
		// Text that is not a number makes the Double constructor throw NumberFormatException, and
		// the area is then left as it was.
		double escalaCanvas = ventanaVista.ventanaG.canvas.escala;
		//obtener escala
		double escala = new Double(textoVista.getText()).doubleValue();
		//si la escala es menor que la menor escala, usar la menor
		if (escala < escVisMenor){
			textoVista.setText(new Double(escVisMenor).toString());
			escala = escVisMenor;
		}
		//asignar escala
		scale = this.escVis / escala;
		System.out.println("scale="+scale);
		//cambiar escala de área imprimible
		panelDatos.setAreaImprimible(scale);
		System.out.println("Escala en impresion ajustarEscala" + ventanaVista.ventanaG.canvas.escala);	
		actualizar(scale);
		escVis = ventanaVista.ventanaG.canvas.escVis;
	}

	/**
	 * Builds the map extent the printed page covers and reloads the checked layers inside it, so
	 * the preview matches the new scale.
	 */
	public void actualizar(double escala){
		//esquina superior izquierda
		Rectangle bounds = ventanaVista.ventanaG.canvas.getBounds();
		// The box runs from the left edge and top of the view. With a canvas 800 pixels wide,
		// distanciaPixel 2 and escala 0.5, ejex2 lies 800 * 4 = 3200 map units to the right, and
		// ejey2 lies the same way below ejeyMayor.
		double ejex1 = ventanaVista.ventanaG.canvas.ejexMenor;
		double ejey1 = ventanaVista.ventanaG.canvas.ejeyMayor;
		double ejex2 = ventanaVista.ventanaG.canvas.ejexMenor + bounds.width * (ventanaVista.ventanaG.canvas.distanciaPixel / escala);
		double ejey2 = ventanaVista.ventanaG.canvas.ejeyMayor - bounds.height * (ventanaVista.ventanaG.canvas.distanciaPixel / escala);
		//crear seleccionador bbox
		VS_BBOXGeometriasAjustar seleccionUnica = new VS_BBOXGeometriasAjustar(unaApl, ventanaVista);
		// getNextNode walks the tree depth first in preorder from the root, so every node is
		// visited once.
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
		DefaultMutableTreeNode nodoTrab = rootNode.getNextNode();
		CapasProyecto unaCapa;
		while(nodoTrab != null){
			if(nodoTrab.isLeaf()){
				unaCapa = (CapasProyecto)nodoTrab.getUserObject();
				// Only checked leaves whose tipoCapa is 0 are queried; other leaves and inner
				// nodes are passed over.
				if(unaApl.esNodoCheck(nodoTrab, ventanaVista.arbolVS.tree) && unaCapa.tipoCapa == 0){
					//asignar propiedades
					seleccionUnica.setPropiedades(unaCapa.infoServidor, nodoTrab, unaCapa.numCapa, unaCapa.nombreCapa, 
						unaCapa.tabla, unaCapa.filtro, unaCapa.color, unaCapa.colorRelleno, 
						unaCapa.esRelleno, unaCapa.transpRelleno, unaCapa.transpLinea, 
						unaCapa.gradiente, unaCapa.grosor, unaCapa.estilo, unaCapa.etiquetado, unaCapa);
					//consultar utilizando rectangulo de selección
					seleccionUnica.consultaBBOX(ejex1, ejey1, ejex2, ejey2);
				}
			}
			nodoTrab = nodoTrab.getNextNode();	
		}
		//ajustar parámetros de capa de selección
		seleccionUnica.ajustarRango = true;
		//cargar selección para generar la imagen con las geometrías y capas de referencia
		ventanaVista.ventanaG.canvas.cargarSeleccion(seleccionUnica);
	}

	/**
	 * Lowers the priority of the background thread, then repaints the dialog every 200 ms until
	 * the constructor sets cargado.
	 */
	public void run(){
		motor.setPriority(Thread.MIN_PRIORITY);
		if (imprimirThread == Thread.currentThread()){
			imprimir();
			System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
		}
		while(!cargado){
			repaint();
			try{
				Thread.sleep(200);
			}catch(InterruptedException ie){}
		}
	}
	//método de impresión propiamente dicha - imprime el canvas de la vista
	public void imprimir(){
		try{
			System.out.println("pasa por impresión");
			// The view's canvas is the Printable, so the page is drawn by the canvas with the
			// stored page format. Any printing error is printed to the console and not passed on.
			printJob.setPrintable(ventanaVista.ventanaG.canvas, pf);
			printJob.print();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//método para leer datos
	public void leerDatos(){

	}
	//método para crear los paneles
	public void crearPaneles(){
		JPanel panelArbol = new JPanel();
		JDesktopPane lc1 = new JDesktopPane();
	}
	//método que indica la dimensión preferida de la ventana
	public Dimension preferredLayoutSize(Container contenedor){
		return origen;
	}
	//dimensión mínima de la ventana
	public Dimension minimumLayoutSize(Container contenedor){
		return origen;
	}
	//añade un componente por parámetro
	public void addLayoutComponent(String parametro, Component componente){

	}
	//elimina el componente
	public void removeLayoutComponent(Component componente){

	}
	//ubicar los paneles del menú principal
	public void layoutContainer(Container estaVentana){
		// The bounds, limite and distFinal are read but the positions below are fixed pixel
		// values, so the layout does not follow the container's size.
		Rectangle rLV = estaVentana.getBounds();
		int limite = 150;
		int distFinal = 4;
		//panel principal
		panelDatos.setBounds(0, 0, 400, 400);
		//escala
		lbEscala.setBounds(260, 100, 100, 25);
		textoVista.setBounds(260 + 55, 100, 80, 25);
		//botonaceptar, cancelar
		bAceptar.setBounds(260, 100 + 40, 90, 25);
		bCancelar.setBounds(360, 100 + 40, 90, 25);
	}
	//métodos de eventos internos
	public void internalFrameOpened(InternalFrameEvent evento){

	}
	public void internalFrameClosing(InternalFrameEvent evento){

	}
	public void internalFrameIconified(InternalFrameEvent evento){

	}
	public void internalFrameDeiconified(InternalFrameEvent evento){

	}
	public void internalFrameClosed(InternalFrameEvent evento){

	}
	public void internalFrameActivated(InternalFrameEvent evento){

	}
	public void internalFrameDeactivated(InternalFrameEvent evento){

	}
	//método de impresión
	public int print(Graphics g, PageFormat pf, int index) throws PrinterException {
		if(index >= 1){
			return(Printable.NO_SUCH_PAGE);
		}
		g.translate(0,0);
		return(Printable.PAGE_EXISTS);
	} 
	
	//clase para dibujar ventana
	class miClasePanel extends JPanel {
		double inicioImpresionX, inicioImpresionY;
		double areaImprimibleAncho, areaImprimibleAlto;
		double ancho = 150, alto = 150;
		/**
		 * Preview units per page unit, chosen so the page side in use maps to 150 units.
		 */
		double coef;
		String orientacion;
		String dina;
		public miClasePanel(){
			//calcular coeficiente
			if(pf.getOrientation() == PageFormat.PORTRAIT){
				dina = ancho +"," + alto + "," + pf.getWidth() + "," + pf.getHeight();
				coef = ancho/pf.getWidth();
				orientacion = "Vertical";
				if(pf.getWidth() > 595 && pf.getWidth() < 596)
					dina = "ISO A4 - 210 x 297 mm";
				if(pf.getWidth() > 841 && pf.getWidth() < 842)
					dina = "ISO A3 - 297 x 420 mm";
				if(pf.getWidth() > 1190 && pf.getWidth() < 1191)
					dina = "ISO A2 - 420 x 594 mm";
				if(pf.getWidth() > 1683 && pf.getWidth() < 1684)
					dina = "ISO A1 - 594 x 841 mm";
				if(pf.getWidth() > 2383 && pf.getWidth() < 2384)
					dina = "ISO A0 - 841 x 1189 mm";
			}
			else{
				// In landscape the height sets the coefficient, and the paper labels are matched
				// against the wider landscape widths.
				coef = alto/pf.getHeight();
				orientacion = "Horizontal";
				if(pf.getWidth() > 841 && pf.getWidth() < 842)
					dina = "ISO A4 - 210 x 297 mm";
				if(pf.getWidth() > 1190 && pf.getWidth() < 1191)
					dina = "ISO A3 - 297 x 420 mm";
				if(pf.getWidth() > 1683 && pf.getWidth() < 1684)
					dina = "ISO A2 - 420 x 594 mm";
				if(pf.getWidth() > 2383 && pf.getWidth() < 2384)
					dina = "ISO A1 - 594 x 841 mm";
				if(pf.getWidth() > 3370 && pf.getWidth() < 3371)
					dina = "ISO A0 - 841 x 1189 mm";
			}
			areaImprimibleAncho = pf.getImageableWidth() * coef;
			areaImprimibleAlto = pf.getImageableHeight() * coef;
			//cambiar área de impresión al canvas
			ventanaVista.ventanaG.canvas.areaImpresionX = areaImpresion.width;
			ventanaVista.ventanaG.canvas.areaImpresionY = areaImpresion.height;
			//set values
			inicioImpresionX = (pf.getImageableWidth() - areaImpresion.width)/2;
			inicioImpresionY = (pf.getImageableHeight() - areaImpresion.height)/2;
			//pasar valores al canvas
			ventanaVista.ventanaG.canvas.inicioImpresionX = inicioImpresionX;
			ventanaVista.ventanaG.canvas.inicioImpresionY = inicioImpresionY;
			System.out.println("Ancho=" + areaImprimibleAncho + ",  Alto=" + areaImprimibleAlto);
			System.out.println("dim="+pf.getWidth()+", "+pf.getHeight());
		}
		
		/**
		 * Multiplies both the preview area and the canvas area by the factor, so repeated calls
		 * compound, and then centres the area again so it stays in the middle of the imageable
		 * area.
		 */
		public void setAreaImprimible(double escala){
			//cambiar escala
			areaImprimibleAncho = areaImprimibleAncho * escala;
			areaImprimibleAlto = areaImprimibleAlto * escala;
			//cambiar área de impresión al canvas
			ventanaVista.ventanaG.canvas.areaImpresionX = ventanaVista.ventanaG.canvas.areaImpresionX * escala;
			ventanaVista.ventanaG.canvas.areaImpresionY = ventanaVista.ventanaG.canvas.areaImpresionY * escala;
			//redibujar inicio
			inicioImpresionX = (pf.getImageableWidth() - ventanaVista.ventanaG.canvas.areaImpresionX)/2;
			inicioImpresionY = (pf.getImageableHeight() - ventanaVista.ventanaG.canvas.areaImpresionY)/2;
			//pasar valores al canvas
			ventanaVista.ventanaG.canvas.inicioImpresionX = inicioImpresionX;
			ventanaVista.ventanaG.canvas.inicioImpresionY = inicioImpresionY;
			repaint();
		}
		
		public void paint(Graphics g){
			super.paint(g);
			g.setColor(Color.blue);
			// Every rectangle starts 30 pixels in from the panel corner, and page units are
			// multiplied by coef so the whole page fits the preview.
			g.drawRect(30, 30, (int)(pf.getWidth() * coef), (int)(pf.getHeight() * coef));
			g.drawString("Area Página", 35,23);
			g.setColor(Color.red);
			g.drawRect(30 + (int)(pf.getImageableX() * coef), 30 + (int)(pf.getImageableY() * coef), (int)(pf.getImageableWidth() * coef), (int)(pf.getImageableHeight() * coef));
			g.drawString("Area Imprimible", 45 + (int)(pf.getImageableX() * coef), 45 + (int)(pf.getImageableY() * coef));
			//área de impresión
			g.setColor(Color.green);
			// The green print area is drawn at its centring offset plus the imageable origin,
			// matching where the canvas will place it on paper.
			g.drawRect(30 + (int)(inicioImpresionX * coef) + (int)(pf.getImageableX() * coef), 
						30 + (int)(inicioImpresionY * coef) + (int)(pf.getImageableY() * coef), 
						(int)(ventanaVista.ventanaG.canvas.areaImpresionX * coef), 
						(int)(ventanaVista.ventanaG.canvas.areaImpresionY * coef));
			g.setColor(Color.black);
			dina = "";
			//mostrar texto
			g.drawString(dina, 260, 70);
			g.drawString("Orientación: " + orientacion, 260, 90);
		}
	}
	//clase para dibujar ventana de atributos
	class miClasePanel2 extends JPanel {
		/**
		 * Builds an empty panel; it holds no state and draws only what JPanel draws by default.
		 */
		public miClasePanel2(){

		}
		
		public void paint(Graphics g){
			super.paint(g);

		}
	}
	
}
