/*
 * Lists the rows of four expediente tables whose geometry meets one record's polygon, showing each
 * row's area and the area it shares with the record. The constructor reads the record's geometry
 * first, then queries each table. Each candidate is intersected with the record in Java through
 * java.awt.geom.Area, and rows above an area threshold are kept in parallel lists that feed a
 * four-column table. Toolbar buttons act on the selected row: one zooms the main map to that row's
 * envelope and one opens its record sheet, while a menu item prints the frame. Each of these jobs
 * runs on its own thread through the single run method, which picks its branch by comparing the
 * current thread with the stored thread fields.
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
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.TableModel;

import org.postgis.Geometry;
import org.postgis.LinearRing;
import org.postgis.MultiPolygon;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgis.Polygon;

class FichaTopoExpedientes extends JInternalFrame implements LayoutManager,InternalFrameListener, Runnable, ImageObserver, Printable
{
    private Image imagen;
    private StringBuffer laImagen;

    private StringBuffer codigo;
    private String elCodigo;
    private String laTabla;
    private String elSistema;
    int elMslink;//Que sera el identificador

    /**
     * Written on the Swing thread when the frame is closed and read by every thread looping at the
     * end of run, so volatile makes the change visible to those loops.
     */
    volatile boolean cargado; //Para determinar si se ha cargado!

    int progreso;
    
    Dimension d;             
    Dimension origen=new Dimension(0,0);
    Thread motor;
    Thread imprimirThread;
    Image dobleBuf;
    Graphics CG;

    JPanel miPanel;

    JButton botonUE;
    aplicacion laApl;

    TableModel dataModel;
    JTable tablePGOU;
    JScrollPane scrollpanePGOU;
    String[][] contenido;
    String[] nombresColumna;
    PGgeometry geom;
    MultiPolygon mpl;
    Polygon pl;
    /**
     * The seven lists are appended together in leer_PGOU, so index i in each describes the same
     * kept row, and that index is also row i of the table built from them.
     */
    ArrayList lstTablaEntidad=new ArrayList();
    ArrayList lstGidEntidad=new ArrayList();
    ArrayList lstNombreEntidad=new ArrayList();
    ArrayList lstTipo=new ArrayList();
    ArrayList lstCodigo=new ArrayList();
    ArrayList lstArea=new ArrayList();
    ArrayList lstAreaInterseccion=new ArrayList();

    //insets toolBar
    public static final Insets insets0 = new Insets (0, 0, 0, 0);
    /**
     * Right and bottom margin of 24 pixels, given only to the color button.
     */
    public static final Insets insets1 = new Insets (0, 0, 24, 24);
    JToolBar toolBar;
    BotonColor bColorFiltro,bColorFiltroB;

    Color colorFiltro=Color.white;


    Thread rangoThread,fichaThread;
    ConsultaPostgis cpg;
    int filaSeleccionada;
    boolean expMultipoligono=true;
    
    FichaTopoExpedientes(aplicacion laApl,String laTabla,int elMslink)
    {
	this.laApl=laApl;
	this.laTabla=laTabla;
	this.elMslink=elMslink;
	
	cargado=false;
	progreso=0;
	// The loading thread matches none of the branches in run, so it goes straight to the repaint
	// loop until cargado turns true.
	motor=new Thread(this);
	motor.start();//CARGAR
	
	//add MenuBar 
	JMenuBar barraMenu = new JMenuBar();
	JMenu file = new JMenu("Archivo");
	JMenuItem item = new JMenuItem("Imprimir");
	item.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae){			
			// The new thread's target is motor, whose own target is this frame, so the new thread
			// ends up in run with itself as the current thread and takes the printing branch.
			imprimirThread=new Thread(motor,"imprimiendo");
			imprimirThread.start();
		}
		});
	
	barraMenu.add(file);
	file.add(item);
	setJMenuBar(barraMenu);
	
	miPanel=new JPanel();
	miPanel.setLayout(this);
	getContentPane().add(miPanel);
	
	addInternalFrameListener(this);
	
	System.out.println("Constructor");
	
	//Coger los datos deseados!!
	leerDatos(); 
	// Must follow leerDatos, because leer_PGOU reads pl, mpl and expMultipoligono, which leerDatos
	// sets.
	leer_PGOU("gis_expedients_geom","Expedientes");
	leer_PGOU("pa_exp","Expedientes PA");
	leer_PGOU("pc_exp","Expedientes PC");
	leer_PGOU("pe_exp","Expedientes PC");
	
	//ahora almacenaremos todos los datos recogidos y se los pasaremos a la tabla!
	contenido=new String[lstCodigo.size()][4];
	nombresColumna=new String[4];
	nombresColumna[0]="Tipo Exp. ";
	nombresColumna[1]="Codigo Exp.";
	nombresColumna[2]="Superficie";
	nombresColumna[3]="Area afectada";
	
	for(int i=0;i<lstCodigo.size();i++){
	    contenido[i][0]=(String)lstTipo.get(i);
	    contenido[i][1]=(String)lstCodigo.get(i);
	    contenido[i][2]=(String)lstArea.get(i);
	    contenido[i][3]=(String)lstAreaInterseccion.get(i);
	}
	
	//crear la tabla con los datos
	tablePGOU=new JTable(contenido,nombresColumna);
	scrollpanePGOU=new JScrollPane(tablePGOU);
	miPanel.add(scrollpanePGOU);
	
	//creación de los botones:
	crearBarraBotones();
	
	show();
    }   
    
    public void crearBarraBotones(){
	toolBar = new JToolBar();

	JButton botonGenerar;
	botonGenerar=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/capasProy24.png","Generar Mapa")));
	botonGenerar.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae){
		}});
		
	botonGenerar.setToolTipText("Generar Mapa");
	botonGenerar.setMargin(insets0);
	botonGenerar.getAccessibleContext().setAccessibleName("Generar");
	
	//Separador
	toolBar.addSeparator(new Dimension(3,3));
	    
	// The color button reports a fixed 24 by 24 size so its painted swatch has room.
	bColorFiltroB=(BotonColor)toolBar.add(new BotonColor(colorFiltro,24,24));
	
	bColorFiltroB.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae){
		    // showDialog returns null on cancel, and then colorFiltro keeps its value.
		    Color elegido = JColorChooser.showDialog( laApl, "Dialogo Color", colorFiltro);
		    if(elegido!=null) colorFiltro = elegido;
		    bColorFiltroB.setColor(colorFiltro);
		    if(bColorFiltro!=null) bColorFiltro.setColor(colorFiltro);
		}});
	
	    
	bColorFiltroB.setToolTipText("Color Filtro");
	bColorFiltroB.setMargin(insets1);
	bColorFiltroB.getAccessibleContext().setAccessibleName("color");
	
	//Separador
	toolBar.addSeparator(new Dimension(3,3));

	//Boton Zoom a la Vista
	JButton botonCargar=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/zoomVista24.png","Zoom a la vista")));
	
	botonCargar.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae){
		    localizar();
		}});
		
	botonCargar.setToolTipText("Zoom a la vista");
	botonCargar.setMargin(insets0);
	botonCargar.getAccessibleContext().setAccessibleName("zoomvista");
	    
	//Separador
	toolBar.addSeparator(new Dimension(3,3));
	//Boton Ficha
	JButton botonFicha=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/ficha24.png","ficha")));
	
	botonFicha.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae){
		    ficha();
		}});
		
	botonFicha.setToolTipText("Mostrar ficha");
	botonFicha.setMargin(insets0);
	botonFicha.getAccessibleContext().setAccessibleName("zoomvista");
	    
	//Separador
	toolBar.addSeparator(new Dimension(3,3));
	
	   
	
	getContentPane().add(toolBar, BorderLayout.NORTH);
	
    }

    public void localizar(){
	Statement stmt=null;
	// The selected row is used directly as an index into the parallel lists, which holds while the
	// table keeps the lists' order.
	int fila=tablePGOU.getSelectedRow();
	System.out.println("fila:  "+fila);
	if(fila==-1){
	    dialogoError laDialogo=new dialogoError(laApl,"Elemento inexistente o no seleccionado");
	    Dimension dSS=Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension dFS=laDialogo.getSize();
	    laDialogo.move((dSS.width-dFS.width)/2,(dSS.height-dFS.height)/2);
	    laDialogo.setVisible(true);
	    return;
	}
	int columna=tablePGOU.getSelectedColumn();

	System.out.println("pasa1");
	try{
	    stmt=laApl.connActual.createStatement();
	    //generar string para consulta envelope:
	    String qry="select Envelope(the_geom) from "+(String)lstTablaEntidad.get(fila)+" where gid="+(Integer)lstGidEntidad.get(fila);
	    cpg=new ConsultaPostgis(laApl.connActual,qry);
	}
	catch(SQLException e){
	    dialogoError laDialogo=new dialogoError(laApl,"Elemento inexistente o no seleccionado");
	    Dimension dSS=Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension dFS=laDialogo.getSize();
	    laDialogo.move((dSS.width-dFS.width)/2,(dSS.height-dFS.height)/2);
	    laDialogo.setVisible(true);
	    System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());
	    return;
	} catch(Exception e){
	    return;
	}

	// cpg must be set before this thread starts, because the range branch of run reads its
	// corners.
	rangoThread=new Thread(this);
        rangoThread.start();
    }

    public void ficha(){
	// Kept in a field because the record sheet is opened later on fichaThread, which reads this
	// index rather than the live selection.
	filaSeleccionada=tablePGOU.getSelectedRow();
	if(filaSeleccionada==-1){
	    dialogoError laDialogo=new dialogoError(laApl,"Elemento inexistente o no seleccionado");
	    Dimension dSS=Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension dFS=laDialogo.getSize();
	    laDialogo.move((dSS.width-dFS.width)/2,(dSS.height-dFS.height)/2);
	    laDialogo.setVisible(true);
	    return;
	}
	    
	
	fichaThread=new Thread(this);
        fichaThread.start();
    }

    public void imprimir(){
	System.out.println("Imprime");
	PrinterJob pj=PrinterJob.getPrinterJob();
	Paper somepaper=new Paper();
	// Paper units are points of 1/72 inch, so this imageable area starts at the sheet's corner and
	// spans 548 by 775 points.
	somepaper.setImageableArea(0,0,548,775);
	PageFormat pf=new PageFormat();
	pf.setPaper(somepaper);
	pf.setOrientation(PageFormat.PORTRAIT);
	pj.setPrintable(this,pf);
	// If the print dialog is cancelled, nothing is printed.
	if(pj.printDialog()){
	    try{pj.print();}
	    catch(Exception e){e.printStackTrace();}

	}
    }
    
    public void leerDatos(){
	Statement stmt=null;
	ResultSet rs=null;
	try{
	    stmt=laApl.connActual.createStatement();
	    // The record is picked by its gid, taken from elMslink.
	    rs=stmt.executeQuery("select * from "+laTabla+" where gid="+elMslink);
	    System.out.println("select * from "+laTabla+" where gid="+elMslink);
	    rs.next();
	    geom=(PGgeometry)rs.getObject("the_geom");
	    // Only the first polygon of a multipolygon is kept in pl, and it is the one later compared
	    // against the expediente tables; mpl keeps the whole geometry for the SQL filter.
	    if(geom.getGeoType()==Geometry.MULTIPOLYGON){
		//multipoligonos
		mpl=(MultiPolygon)geom.getGeometry();
		pl=mpl.getPolygon(0);
		expMultipoligono=true;
	    }else{
		//polígonos
		pl=(Polygon)geom.getGeometry();
		expMultipoligono=false;
	    }
	    
	    
	    System.out.println("Query correcto");
	    }
	catch(SQLException e){
	    System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());
	    this.setVisible(true);
	    return ;
	}
	catch(Exception e){
	    return;
	}
    }

    /**
     * Vertices of every ring are appended to one outline in ring order, and each hole is followed
     * by the outer ring's first point, so the even-odd Area leaves every hole out. Scaling by 100
     * and truncating keeps two decimals, e.g. 1234.567 becomes 123456.
     */
    public ConversorPoligonoPostgis convertirPoligono(Polygon poligono){
	ConversorPoligonoPostgis poligonoPostgis = new ConversorPoligonoPostgis();
	for(int i=0;i<poligono.numRings();i++){
	    LinearRing linear=poligono.getRing(i);
	    for(int j=0;j<linear.numPoints();j++){
		Point lst_point=linear.getPoint(j);
		poligonoPostgis.addVertice((int)(lst_point.x*100),(int)(lst_point.y*100));
	    }
	    if(i>0) poligonoPostgis.addVertice((int)(poligono.getRing(0).getPoint(0).x*100),(int)(poligono.getRing(0).getPoint(0).y*100));
	}
	System.out.println("polenconvertido="+poligonoPostgis);
	return poligonoPostgis;
    }
    /**
     * Points collect from each SEG_MOVETO; each SEG_CLOSE adds a polygon built from the points
     * gathered since it. Coordinates are truncated to int.
     */
    public ArrayList crearPoligono(Area area){
	java.awt.Polygon pol = new java.awt.Polygon();
	ArrayList polygons = new ArrayList();
	float[] coords = new float[6];
	int initialX=0;
	int initialY=0;
	int polygonPoints=0;
	ArrayList arrayListX=new ArrayList();
	ArrayList arrayListY=new ArrayList();
	PathIterator pathIterator = area.getPathIterator(new AffineTransform());
	int i=0;
	while (!pathIterator.isDone()) {
	    int type = pathIterator.currentSegment(coords);
	    //recorrer los puntos del poligono:
	    if(type==PathIterator.SEG_MOVETO){
		pol = new java.awt.Polygon();
		arrayListX.clear();
		arrayListY.clear();
		int x,y;
		x=(int)coords[0];
		y=(int)coords[1];
		initialX=x;
		initialY=y;
		arrayListX.add(new Integer(x));
		arrayListY.add(new Integer(y));
	    }if(type==PathIterator.SEG_LINETO){
		int x,y;
		x=(int)coords[0];
		y=(int)coords[1];
		arrayListX.add(new Integer(x));
		    arrayListY.add(new Integer(y));
		}if(type==PathIterator.SEG_CLOSE){
		    int[] xs= new int[arrayListX.size()];
	            int[] ys= new int[arrayListX.size()];
		    for(int j=0;j<arrayListX.size();j++){
			xs[j]=((Integer)arrayListX.get(j)).intValue();
			ys[j]=((Integer)arrayListY.get(j)).intValue();
		    }
		    pol = new java.awt.Polygon(xs,ys,arrayListX.size());
		    //añadir el poligono creado:
		    polygons.add(pol);
		}
	    i++;
	    pathIterator.next();
	}
	return polygons;
    }

    /**
     * Trapezoid sum of each edge against the lowest y, added when x grows and subtracted when it
     * falls. The edge from the last point back to the first is not summed. A 10 by 10 square
     * stored in hundredths, (0,0),(1000,0),(1000,1000),(0,1000), gives 0, 0, then -1000*1000, so
     * the result is -1000000/10000 = -100. The sign is kept: an Area gives its outlines one way
     * round and its holes the other, so a sum over its pieces leaves the holes out.
     */
    public double calcularArea(java.awt.Polygon pol){
	long dobleArea=0;
	long dobleAreaTotal=0;
	int ymin=pol.ypoints[0];
	for(int i=1;i<pol.npoints;i++){
	    if(pol.ypoints[i]<ymin){
		ymin=pol.ypoints[i];
	    }
	}
	int xant=pol.xpoints[0];
	int yant=pol.ypoints[0];
	for(int k=1;k<pol.npoints;k++){
	    int x=pol.xpoints[k];
	    int y=pol.ypoints[k];
	    //calcular direccion:
	    boolean incremento=(x>xant);
	    if(incremento){
		// The halving is integer division, so an odd sum of heights loses half a hundredth. The
		// product is taken as a long, so it may pass 2^31.
		dobleArea=(long)(x-xant)*(((yant-ymin)+(y-ymin))/2);
		dobleAreaTotal=dobleAreaTotal+dobleArea;
	    }
	    else{
		dobleArea=(long)(xant-x)*(((yant-ymin)+(y-ymin))/2);
		dobleAreaTotal=dobleAreaTotal-dobleArea;
		
	    }
	    xant=x;
	    yant=y;
	}
	return dobleAreaTotal/10000.0;
    }
    
    public void leer_PGOU(String tabla,String nombre){
	
	Statement stmt=null;
	ResultSet rs=null;
	try{
	    stmt=laApl.connActual.createStatement();
	    String qry;
	    // These two tables name their type and code columns tipexp and codexp, while the others
	    // use tipo_exp and codigo_exp. The same test is repeated when the columns are read.
	    if(tabla.equals("gis_expedients_geom") || tabla.equals("pe_exp")){

		// The filter keeps rows whose geometry is contained in, contains, or overlaps the record's
		// geometry, written into the query as text. The exact shared area is worked out in Java
		// below.
		if(expMultipoligono){
		    //multipoligonos
		    qry="SELECT the_geom,tipexp,codexp,gid FROM "+tabla+" WHERE  geometry_contained(the_geom,'"+mpl+"') or geometry_contain(the_geom,'"+mpl+"') or geometry_overlap(the_geom,'"+mpl+"') order by tipexp,codexp";
		}else{
		    //polígonos
		    qry="SELECT the_geom,tipexp,codexp,gid FROM "+tabla+" WHERE  geometry_contained(the_geom,'"+pl+"') or geometry_contain(the_geom,'"+pl+"') or geometry_overlap(the_geom,'"+pl+"') order by tipexp,codexp";
		}
		
	    }else{
		if(expMultipoligono){
		    //multipoligonos
		    qry="SELECT the_geom,tipo_exp,codigo_exp,gid FROM "+tabla+" WHERE  geometry_contained(the_geom,'"+mpl+"') or geometry_contain(the_geom,'"+mpl+"') or geometry_overlap(the_geom,'"+mpl+"') order by tipo_exp,codigo_exp";
		}else{
		    //polígonos
		    qry="SELECT the_geom,tipo_exp,codigo_exp,gid FROM "+tabla+" WHERE  geometry_contained(the_geom,'"+pl+"') or geometry_contain(the_geom,'"+pl+"') or geometry_overlap(the_geom,'"+pl+"') order by tipo_exp,codigo_exp";
		}
		
	    }
	    rs=stmt.executeQuery(qry);
	    while(rs.next())
		{
		    PGgeometry geom=(PGgeometry)rs.getObject("the_geom");
		    Polygon pl2;
		    if(geom.getGeoType()==Geometry.MULTIPOLYGON){
			//multipoligonos
			MultiPolygon mpl=(MultiPolygon)geom.getGeometry();
			// As with the record, only the first polygon of a multipolygon row is compared.
			pl2=mpl.getPolygon(0);
		    }else{
			//polígonos
			pl2=(Polygon)geom.getGeometry();
		    }
		    //convertir poligonos

		    ConversorPoligonoPostgis polFicha=convertirPoligono(pl);
		    ConversorPoligonoPostgis polConv=convertirPoligono(pl2);
		    //crear poligonos:
		    Area a1=new Area(polFicha.obtenerPoligono());
		    Area a2=new Area(polConv.obtenerPoligono());
		    //Intersectar poligonos
		    a1.intersect(a2);
		    //solo cargar los datos si no está vacio.
		    if(!a1.isEmpty()){
			//covirtiendo a area en polígono
			ArrayList pol1=crearPoligono(a1);
			ArrayList pol2=crearPoligono(a2);
			//calcular de forma aproximada el area
		    
			double areaIntersectar=0;
			for(int k=0;k<pol1.size();k++) areaIntersectar+=calcularArea((java.awt.Polygon)pol1.get(k));
			double areaIntersectada=0;
			for(int k=0;k<pol2.size();k++) areaIntersectada+=calcularArea((java.awt.Polygon)pol2.get(k));

			System.out.println("Area="+areaIntersectada);
			System.out.println("AreaInterseccion="+areaIntersectar);

			//el area de interseccion tiene que ser al menos 2% del area del PGOU
			Double porcentaje=new Double((100*areaIntersectar)/areaIntersectada);
			//y 15 m2!!!
			
			if((porcentaje.doubleValue()>2) && (areaIntersectar>15)){
			    //guardar!:
			    String tipo;
			    String codigo;
			    if(tabla.equals("gis_expedients_geom") || tabla.equals("pe_exp")){
				tipo=rs.getString("tipexp");
				codigo=rs.getString("codexp");
			    }else{
				tipo=rs.getString("tipo_exp");
				codigo=rs.getString("codigo_exp");
			    }

			    int gid=rs.getInt("gid");
			    lstTipo.add(tipo);
			    lstCodigo.add(codigo);
			    // Areas are stored as their Double text so the table can show them as they are.
			    lstArea.add(Double.toString(areaIntersectada));
			    lstAreaInterseccion.add(Double.toString(areaIntersectar));
			    
			    lstNombreEntidad.add(nombre);
			    lstTablaEntidad.add(tabla);
			    lstGidEntidad.add(new Integer(gid));
			}
			
		    }

		}
	}
	catch(SQLException e){
	    // On a query error the frame is still made visible, and rows kept from earlier tables stay
	    // in the lists.
	    System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());
	    this.setVisible(true);
	    return ;
	}
	catch(Exception e){
	    return;
	}
    }
	
	
//Metodos especializados
//Una implementacion por cada una de las iterfaces implementadas(podeis quitar cosas!
	public void internalFrameOpened(InternalFrameEvent e)
	{}
	public void internalFrameClosing(InternalFrameEvent e)
	{
	    System.out.println("Frame Closing");
	    // Disposing here leads to internalFrameClosed, which ends the repaint loops.
	    dispose();
	}
	public void internalFrameIconified(InternalFrameEvent e)
	{}
	public void internalFrameDeiconified(InternalFrameEvent e)
	{}
	public void internalFrameClosed(InternalFrameEvent e)
	{
	    System.out.println("Frame closed");
	    // Ends the while loop at the end of run for every thread that reached it.
	    cargado=true;
	}
	public void internalFrameActivated(InternalFrameEvent e)
	{
	System.out.println("Frame Activado");
	}
	public void internalFrameDeactivated(InternalFrameEvent e)
	{}
	
	public void paint(Graphics g)
	{//Sobreescritura de la funcion de pintado, el resto se encarga java!
	    super.paint(g);
	    g.setFont(new Font("Times new Roman",Font.BOLD,12) );
	    g.dispose();
	}
	
	
//Metodo para que funcione bien la impresora:
	public int print (Graphics g,PageFormat pf, int pi) throws PrinterException {if (pi >= 1) {return Printable.NO_SUCH_PAGE;}Graphics2D g2d = (Graphics2D)g;Dimension d = getSize(); //get size of document and frame
		    double scale1 = pf.getImageableWidth()/d.width;
		    double scale2 = pf.getImageableHeight()/d.height;
		    // The smaller ratio fits both dimensions, and scaling is applied only below 1, so the
		    // frame is shrunk but never enlarged. A 700 by 500 frame on a 548 by 775 area gives
		    // 0.78 and 1.55, so 0.78 is used.
		    double scale = Math.min(scale1,scale2);
		    if(scale<1){g2d.scale(scale,scale);}
		    g2d.setFont(new Font("Times new Roman",Font.BOLD,14));
		    getContentPane().printAll(g2d);
		    g2d.dispose();
		    g.dispose();return Printable.PAGE_EXISTS;
		    
	}
	
	public boolean imageUpdate(Image img,int flags,int x,int y,int w,int h){if ((flags & ImageObserver.ALLBITS) != 1){return true;}else{return false;}}
	public Dimension preferredLayoutSize(Container l){return origen;}
	
	public Dimension minimumLayoutSize(Container l) {return origen;}
	public void addLayoutComponent(String n, Component c) {}
	public void removeLayoutComponent (Component c) {}
	
	public void layoutContainer(Container c) { //all widgets are laid out here three
	    Rectangle r = c.getBounds();
	    int altura = 150;
	    int entreY=4;
	    // The scroll pane gets fixed bounds whatever the container's size, while the preferred and
	    // minimum sizes above are zero.
	    scrollpanePGOU.setBounds(30,25,580,350);
	}
	public void run()
    {
	// Every thread entering run lowers the priority of the loading thread, not its own.
	this.motor.setPriority(Thread.MIN_PRIORITY);
	if (imprimirThread == Thread.currentThread()) {
	    imprimir();
	    System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
	}
	if (rangoThread == Thread.currentThread()) {
	    //tratamiento del rango enviado:
	    System.out.println("paaaaaaaaaaaaaaaaasssa rangothread");
	    
	    // Selects the main map window before its layers are reloaded; a veto is ignored.
	    try
		{laApl.ventanaG.setSelected(true);
		}
	    catch(PropertyVetoException pve){}
	    //ahora el dibujado postgis:
	    //acceder a las capas visibles

						
	    
	    PostgisLoader postgis=new PostgisLoader(laApl.connActual);

	    for(int i=0;i<laApl.lstCapas.size();i++) {
		CapasProyecto elproy=(CapasProyecto)laApl.lstCapas.get(i);
		//Definir propiedades
		
		if(laApl.esNodoCheck(laApl.arbolSIG.nodes[elproy.numCapa],laApl.arbolSIG._tree)) {
		    postgis.setPropiedades(elproy.numCapa,elproy.nombreCapa,elproy.tabla,elproy.filtro,elproy.color,elproy.colorRelleno,elproy.gradiente,elproy.grosor,elproy.estilo);
		    
		    postgis.pruebaConsultaGIS(laApl.connActual,elproy.tabla,(int)(cpg.x1*100),(int)(cpg.y1*100),(int)(cpg.x2*100),(int)(cpg.y2*100));
		}
	    }
	    //y despues ajustar el rango:
	    postgis.ajustarRango=true;
	    laApl.ventanaG.canvas.abrirLoaderPostgis(postgis);
	    laApl.ventanaG.redibujarPostgres();
	}
	if (fichaThread == Thread.currentThread()) {
	    //cargar entidades:
	    System.out.println("recibiendo.....");
	    // The wait dialog stays up while elegirFicha runs on this thread and is hidden once that
	    // call returns.
	    dialogoMensaje laDialogo2=new dialogoMensaje(laApl,"Espere, recibiendo datos del servidor...");
	    //Centrado del dialogo:
	    Dimension dSS2=Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension dFS2=laDialogo2.getSize();
	    laDialogo2.move((dSS2.width-dFS2.width)/2,(dSS2.height-dFS2.height)/2);
	    laDialogo2.setVisible(true);
	    // Uses the row index stored by ficha to fetch that row's table and gid from the parallel
	    // lists.
	    laApl.ventanaG.canvas.elegirFicha((String)lstTablaEntidad.get(filaSeleccionada),((Integer)lstGidEntidad.get(filaSeleccionada)).intValue());
	    
	    System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
	    System.out.println("completado");

	    //Cerrar el dialogo cuando procese los datos!
	    laDialogo2.setVisible(false);
	}
			
	// Each thread that runs this method, whatever branch it took, ends up here, repainting the
	// frame every 200 ms until the frame is closed. sleep is static, so it pauses the calling
	// thread and not motor.
	while(!cargado)
	{
	    repaint();
	    try
		{motor.sleep(200);
		}
	    catch(InterruptedException exc)
		{}
	}
    }




	
    /**
     * Toolbar button that paints a swatch of its current color over the normal button look.
     */
    class BotonColor extends JButton{
	Color elColor;
	BotonColor(Color c)
	    {
		this.elColor=c;
	    }
	BotonColor(Color c,int x, int y)
	    {
		setSize(x,y);
		this.elColor=c;
	    }
	/**
	 * Repaints right away so the swatch shows the new color.
	 */
	public void setColor(Color c)
	    {
		this.elColor=c;
		repaint();
	    }
	
	public void paint(Graphics g)
	    {
		super.paint(g);
		Dimension d=size();
		g.setColor(elColor);
		// The swatch is inset 5 pixels on each side. On a 24 by 24 button it is 13 by 13 pixels,
		// from 5 to 18 on both axes, with a black border drawn over the same rectangle.
		g.fillRect(5,5,d.width-11,d.height-11);
		g.setColor(Color.black);
		g.drawRect(5,5,d.width-11,d.height-11);
		g.dispose();
	    }
    }
}
