/*
 * Shows, in an internal frame, a table of the planning entities whose geometry meets one polygon
 * read from a PostGIS table by gid, with each entity's area and the area it shares with that
 * polygon. The constructor reads the subject into mpl and pl, then queries each planning layer in
 * turn. Each candidate row is converted to scaled java.awt shapes, intersected as an Area, split
 * into subpaths and measured. Rows passing the percentage and size tests are appended to four
 * parallel lists that become the JTable. The frame also lays out its own panel and prints one page
 * from the Archivo menu on a separate thread, while a background thread repaints every 200 ms
 * until closing sets the volatile cargado flag.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.TableModel;

import org.postgis.MultiPolygon;
import org.postgis.PGgeometry;

/**
 * The frame is its own layout manager, frame listener, thread body, image observer and Printable,
 * so every callback below runs on this one object and shares its fields.
 */
class FichaTopologia extends JInternalFrame implements LayoutManager,InternalFrameListener,Runnable,java.awt.image.ImageObserver,
                                                                      java.awt.print.Printable{
   private     Image  imagen;
   private     StringBuffer laImagen;
   private     StringBuffer codigo;
   private     String       elCodigo,laTabla,elSistema;
   int elMslink;
   /**
    * cargado is volatile because the event thread sets it when the frame closes while the repaint
    * loop in run reads it on another thread.
    */
   volatile boolean cargado;int progreso;
   /**
    * origen, a zero size, is returned as both the preferred and the minimum layout size of the
    * panel.
    */
   Dimension d,origen=new Dimension(0,0);
   /**
    * imprimirThread takes motor as its Runnable target, so it runs the same run method, which
    * tells the two threads apart by comparing the current thread.
    */
   Thread motor,imprimirThread;
  java.awt.Image dobleBuf;  // imagen a bajo nivel en memoria para doble buffer
  java.awt.Graphics CG;
   JPanel miPanel;
   JButton botonUE;
   aplicacion laApl;
   TableModel  dataModel;
   JTable tablePGOU;
   JScrollPane scrollpanePGOU;
   String[][]   contenido;
   String[]     nombresColumna;
   PGgeometry geom; 
   /**
    * mpl is the subject multipolygon and pl its first polygon; every layer query filters on mpl's
    * text form, while areas are computed from pl alone.
    */
   MultiPolygon mpl;
   org.postgis.Polygon pl;
   ArrayList lstTablaEntidad=new ArrayList();
   /**
    * lstNombreEntidad, lstCodigo, lstArea and lstAreaInterseccion are parallel: each accepted row
    * adds one entry to each, and the constructor reads them by the same index to fill the table.
    */
   ArrayList lstNombreEntidad=new ArrayList();
   ArrayList lstCodigo=new ArrayList();
   ArrayList lstArea=new ArrayList();
   ArrayList lstAreaInterseccion=new ArrayList();
FichaTopologia(aplicacion laApl,String laTabla,int elMslink){
    this.laApl=laApl;
    this.laTabla=laTabla;
    this.elMslink=elMslink;
    cargado=false;progreso=0;

    // The thread starts before the frame is built; its loop only calls repaint until cargado turns
    // true.
    motor=new Thread(this); //Lanzamos el hilo de muestra
    motor.start();


    JMenuBar mbMenuBar = new JMenuBar(); 
    JMenu mfArchivo = new JMenu("Archivo"); 
    JMenuItem mfImprimir = new JMenuItem("Imprimir"); 
    mfImprimir.addActionListener(new ActionListener() { 
        public void actionPerformed(ActionEvent ae) { 
              // Starting this thread calls motor.run, which calls this.run, where the
              // current-thread check sends it to imprimir.
              imprimirThread = new Thread(motor, "imprimiendo"); 
              imprimirThread.start(); 
    } }); 
    mbMenuBar.add(mfArchivo); 
    mfArchivo.add(mfImprimir);
    setJMenuBar(mbMenuBar); 


    miPanel =new  JPanel();
    // With the frame as the panel's LayoutManager, layoutContainer alone decides where the scroll
    // pane goes.
    miPanel.setLayout(this);
    getContentPane().add(miPanel);
    addInternalFrameListener(this);
    System.out.println("Constructor");
    // leerDatos must come first: each layer search filters on mpl and measures against pl, both
    // set there.
    leerDatos();  
    // Each call appends its accepted rows, so the table lists layers in this order; leer_PGOU rows
    // are sorted by codigo within a layer and carry the stored code, while leer_PGOU2 rows carry
    // "*".
    leer_PGOU("sup","Suelo Urbanizable Programado (SUP)");
    leer_PGOU("sunp","Suelo Urbanizable No Programado (SUNP)");
    leer_PGOU("ue","Unidades de Ejecución (UE)");
    leer_PGOU("sl_eq","S.L. Equipamientos");
    leer_PGOU("sl_el_pbl","S.L. Espacios Libres Publicos");
    leer_PGOU("sl_ci","S.L. Com. e Infraestructuras");
    leer_PGOU("sg_eq","S.G. Equipamientos");
    leer_PGOU("sg_el","S.G. Espacios Libres");
    leer_PGOU("sg_ci","S.G. Com. e Infraestructuras");
    leer_PGOU("zro_e","Zona de Régimen Ordinario (Edificable)");
    leer_PGOU("zro_ne","Zona de Régimen Ordinario (No Edificable)");
    leer_PGOU("zona_secundaria","Zona Secundaria");
    leer_PGOU("zona_terciaria","Zona Terciaria");
    leer_PGOU("zona_ch","Zona protección casco historico");
    leer_PGOU("zonas_f","Zonas F");
    leer_PGOU2("sl_el_prv","S.L. Espacios Libres Privados");
    leer_PGOU2("api","Area de Planeamiento Incorporado (API)");
    leer_PGOU2("are","Area de Regimen Especial (ARE)");
    leer_PGOU2("ars","Area de régimen Singular");
    leer_PGOU2("catalogos","Catalogos");
    leer_PGOU2("cic","Centro de Interes Cultural (CIC)");
    leer_PGOU2("prot_arq","Protección Arquitectonica");
    leer_PGOU2("rustico","Zonas en suelo rústico");
    leer_PGOU2("carencia","Carencia de infraestructuras");
    leer_PGOU2("vial_peatonal","Vial Peatonal");
    leer_PGOU2("porche","Porche");
    // One row per accepted entity; when none passed, the table shows headers only.
    contenido=new String[lstCodigo.size()][4];
    nombresColumna=new String[4];
    nombresColumna[0]="Entidad PGOU";
    nombresColumna[1]="Codigo";
    nombresColumna[2]="Superficie";
    nombresColumna[3]="Area afectada";
     for (int i=0;i<lstCodigo.size();i++){
        contenido[i][0]=(String)lstNombreEntidad.get(i);
        contenido[i][1]=(String)lstCodigo.get(i);
        contenido[i][2]=(String)lstArea.get(i);
        contenido[i][3]=(String)lstAreaInterseccion.get(i);
     }
   
    tablePGOU=new JTable(contenido,nombresColumna);
    scrollpanePGOU=new JScrollPane(tablePGOU);
    miPanel.add(scrollpanePGOU);   
    show();
}



public void imprimir(){
System.out.println("Imprime");
        // This runs on imprimirThread, not the event thread; printDialog blocks it until the user
        // answers, and print is called only on confirmation.
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        Paper paper = new Paper();
        // Paper units are points of 1/72 inch: an imageable area of 548 by 775 starting at the
        // sheet's corner, with no margin.
        paper.setImageableArea(0, 0, 548, 775);
        PageFormat pageFormat = new PageFormat();
        pageFormat.setPaper(paper);
        pageFormat.setOrientation( PageFormat.PORTRAIT);
        printerJob.setPrintable(this, pageFormat);
 
     if (printerJob.printDialog()) {
            try {
                printerJob.print();
 
            } catch(Exception PrintException) {
                PrintException.printStackTrace();
            }
        }
      
}



public void leerDatos(){
  Statement st=null;
  ResultSet rs=null;
     // On SQLException the error is printed and the frame made visible; any other exception is
     // dropped, leaving the fields not yet assigned as they were.
     try{
         st=laApl.connActual.createStatement();
         rs=st.executeQuery("select * from "+laTabla+" where gid="+elMslink);
System.out.println("select * from "+laTabla+" where gid="+elMslink);
         // Only the first returned row is read.
         rs.next();
         geom=(PGgeometry)rs.getObject("the_geom");
         mpl =(MultiPolygon)geom.getGeometry();
         pl=(org.postgis.Polygon)mpl.getPolygon(0);
System.out.println("Query correcto");
        }catch(SQLException e1){System.err.println("Consulta SQL Incorrecta.\n"+e1.getErrorCode()+""+e1+""+e1.getSQLState());setVisible(true);} 
        catch (Exception szde){};
}


/**
 * Coordinates are multiplied by 100 and truncated to int, keeping two decimals: x=1234.567 gives
 * 123456. All rings, outer and inner, are appended into one vertex sequence; each inner ring is
 * followed by the outer ring's first point, so the even-odd Area leaves every hole out.
 */
public  ConversorPoligonoPostgis convertirPoligono(org.postgis.Polygon pl){
      ConversorPoligonoPostgis cp=new ConversorPoligonoPostgis();
     for (int t=0;t<pl.numRings();t++){
         org.postgis.LinearRing lr=pl.getRing(t);
         for(int j=0;j<lr.numPoints();j++){
             org.postgis.Point p=lr.getPoint(j);
             
             // Esta coordenada X=double p.x , coordenada Y=double p.y
             cp.addVertice((int)(p.x*100),(int)(p.y*100)); /* Con esta sentencia añadimos el punto a la clase ConversorPoligonoPostgis para que pueda 
                                         construir el poligono*/
         }
         if(t>0) cp.addVertice((int)(pl.getRing(0).getPoint(0).x*100),(int)(pl.getRing(0).getPoint(0).y*100));
     }
System.out.println("polenconvertido="+cp);
     return cp;
}

/**
 * Collects one java.awt.Polygon per closed subpath. The coordinate lists are reset at each
 * SEG_MOVETO, so each polygon holds the vertices of its own subpath, and the first element is the
 * first subpath. Only straight segments are read, which is all an Area built from a
 * polygon contains.
 */
public ArrayList crearPoligono(Area area){
    java.awt.Polygon p=new java.awt.Polygon();
    ArrayList lst=new ArrayList();
    float array[]=new float[6];
    int miX=0;
    int miY=0;
    int startX=0, startY=0 ;
    ArrayList coordenadasX=new ArrayList();
    ArrayList coordenadasY=new ArrayList();
    // The identity transform leaves coordinates as they are; only SEG_MOVETO, SEG_LINETO and
    // SEG_CLOSE segments are acted on.
    PathIterator path = area.getPathIterator(new AffineTransform());
    int nDaReas = 0;

    for (int i = 0; !path.isDone(); i++) {
        int res_code = path.currentSegment(array);

        if (res_code == PathIterator.SEG_MOVETO) { // start of a new subpath
            p = new java.awt.Polygon();
            // Area vertices are floats and intersection points can fall between integers; the cast
            // truncates toward zero, so 12.7 becomes 12.
            miX = (int) array[0];
            miY = (int) array[1];
            startX = miX; // save start of the subpath
            startY = miY;
                coordenadasX.clear();
                coordenadasY.clear();
                coordenadasX.add(new Integer(miX));
                coordenadasY.add(new Integer(miY));
        }

        if (res_code == PathIterator.SEG_LINETO) {
            miX = (int) array[0];
            miY = (int) array[1];
                coordenadasX.add(new Integer(miX));
                coordenadasY.add(new Integer(miY));
        }

        // The collected Integers are copied into int arrays for the Polygon constructor; a subpath
        // that never reaches SEG_CLOSE adds no polygon.
        if (res_code == PathIterator.SEG_CLOSE) {
                    int cx[]=new  int[coordenadasX.size()];
                    int cy[]=new  int[coordenadasY.size()];
                    for (int s=0;s<coordenadasX.size();s++){
                         cx[s]=((Integer)coordenadasX.get(s)).intValue();
                         cy[s]=((Integer)coordenadasY.get(s)).intValue();
                    }
                    java.awt.Polygon pp=new java.awt.Polygon(cx,cy,coordenadasX.size());
                    lst.add(pp);
        }
        nDaReas++;
        path.next();
    }
      return lst;  
}


/**
 * Sums signed trapezoids between each edge and the lowest y, then divides by 10000 to undo the
 * ×100 scaling on both axes. Example: (0,0),(100,0),(100,100),(0,100) sums to -10000, giving
 * -1.0. The sign is kept: an Area gives its outlines one way round and its holes the other, so a
 * sum over its pieces leaves the holes out. The halving is int arithmetic, so each halving
 * truncates.
 */
public double calcularArea(java.awt.Polygon p){
           int x[]=p.xpoints;
           int y[]=p.ypoints;
           int i=0;
           int trecho=0;
           long area=0;
           // Edges run from point i-1 to point i, so n points give n-1 edges: i is raised first
           // and the loop leaves once it reaches npoints.
           while (i<p.npoints) {
               i++;
               if(i==p.npoints){
                   break;
               }
               
               
               int x_aftual=x[i-1];            
               int y_aftual=y[i-1];
               
               int x_siguiente=x[i];
               int y_siguiente=y[i];
               boolean abajo;
               // An edge moving right adds its trapezoid and any other subtracts it; a vertical
               // edge has zero width and adds nothing.
               if (x_siguiente>x_aftual){
                    abajo=true;
               }else{
                    abajo=false;
               }
               
               
               // min is the lowest y of the whole polygon, giving every trapezoid one common
               // baseline and keeping each height non-negative.
               int min=y[0];
               
               
               //buscamos el valor minimo de y
               for(int t=1;t<p.npoints;t++){
                    if(y[t]<min){
                        min=y[t];
                    }
               
               }
               
               if (abajo==true){
                    // Worked: heights 0 and 1 give (0+1)/2 = 0 in int arithmetic. The long cast
                    // widens the product, so large scaled coordinates do not overflow the
                    // multiplication.
                    area=area+(long)(x_siguiente-x_aftual)*(((y_aftual-min)+(y_siguiente-min))/2);
               
               }else{
                    area=area-(long)(x_aftual-x_siguiente)*(((y_aftual-min)+(y_siguiente-min))/2);
               
               }
           } 
           // Dividing by 10000.0 yields a double, so a sum of 25000 becomes 2.5.
           return area/10000.0;
}


/**
 * Finds the rows of one planning layer whose geometry is contained by, contains or overlaps the
 * subject, measures each overlap and keeps the row when it is large enough.
 */
public void leer_PGOU(String tabla,String denominacion){
  Object ubicacion=null;
  ResultSet rs=null;
  Statement st=null;
     // Any exception ends this layer's loop; rows already added stay in the lists, and an
     // SQLException also prints the error and shows the frame.
     try{
            st=laApl.connActual.createStatement();
             rs=st.executeQuery("SELECT the_geom,codigo FROM "+tabla+" WHERE  geometry_contained(the_geom,'"+mpl+"') or geometry_contain(the_geom,'"+mpl+"') or geometry_overlap(the_geom,'"+mpl+"') order by codigo");
            while (rs.next()){
                   MultiPolygon mplE=(MultiPolygon)((PGgeometry)rs.getObject("the_geom")).getGeometry();
                   // Only polygon 0 of each entity is measured.
                   org.postgis.Polygon plE=mplE.getPolygon(0);
 
                   ConversorPoligonoPostgis cp1=convertirPoligono(pl);
                   ConversorPoligonoPostgis cp2=convertirPoligono(plE);
        
        

                   // area1 is built anew for every row because intersect below replaces its
                   // contents with the intersection.
                   Area area1=new Area(cp1.obtenerPoligono());
                   Area area2=new Area(cp2.obtenerPoligono());
                   area1.intersect(area2);
                   if(!area1.isEmpty()){
                        ArrayList poligonosIntersectados  =crearPoligono(area1);
                        // area2 still holds the whole entity, since only area1 was intersected.
                        ArrayList poligonosEntidadPGOU  =crearPoligono(area2);
                       // Every piece of the intersection and of the entity is measured.
                       double areaInterseccion=0;
                       for(int k=0;k<poligonosIntersectados.size();k++) areaInterseccion+=calcularArea((java.awt.Polygon)poligonosIntersectados.get(k));
                       double areaEntidadPGOU=0;
                       for(int k=0;k<poligonosEntidadPGOU.size();k++) areaEntidadPGOU+=calcularArea((java.awt.Polygon)poligonosEntidadPGOU.get(k));
System.out.println("Area="+areaEntidadPGOU);
System.out.println("AreaInterseccion="+areaInterseccion);
                       // Share of the entity inside the subject: 30 over 1000 gives 3.0 and passes
                       // both tests; 10 over 100 gives 10.0 but fails the test that the
                       // intersection exceeds 15. Double division by a zero entity area gives
                       // Infinity or NaN, not an exception.
                       Double porcentaje=new Double((areaInterseccion*100)/areaEntidadPGOU);
                       if (porcentaje.doubleValue()>2 && areaInterseccion>15){
                           String ccod=rs.getString("codigo");
                           // An empty code is shown as "*".
                           if(ccod.equals("")){
                             lstCodigo.add(new String("*"));                           
                           }else{
                              lstCodigo.add(ccod);
                           }
                          
                           // Areas are stored as text, 2.5 becoming "2.5", because the table is
                           // built from a String array.
                           lstArea.add(Double.toString(areaEntidadPGOU));
                           lstAreaInterseccion.add(Double.toString(areaInterseccion));
                           lstNombreEntidad.add(denominacion);
                       } 
                   }
               
           }
    }catch(SQLException e1){System.err.println("Consulta SQL Incorrecta.\n"+e1.getErrorCode()+""+e1+""+e1.getSQLState());setVisible(true);} 
    catch (Exception szde){};
}



/**
 * Same measurement as leer_PGOU, but the query selects only the_geom, so rows come in no set order
 * and each accepted one gets "*" as its code.
 */
public void leer_PGOU2(String tabla,String denominacion){
  Object ubicacion=null;
  ResultSet rs=null;
  Statement st=null;
     try{
            st=laApl.connActual.createStatement();
            String consulta="SELECT the_geom FROM "+tabla+" WHERE  geometry_contained(the_geom,'"+mpl+"') or geometry_contain(the_geom,'"+mpl+"') or geometry_overlap(the_geom,'"+mpl+"')";
System.out.println(consulta);
            rs=st.executeQuery(consulta);
            while (rs.next()){
                   MultiPolygon mplE=(MultiPolygon)((PGgeometry)rs.getObject("the_geom")).getGeometry();
                   org.postgis.Polygon plE=mplE.getPolygon(0);
 
                   ConversorPoligonoPostgis cp1=convertirPoligono(pl);
                   ConversorPoligonoPostgis cp2=convertirPoligono(plE);
 
                   Area area1=new Area(cp1.obtenerPoligono());
                   Area area2=new Area(cp2.obtenerPoligono());
                   area1.intersect(area2);
                   if(!area1.isEmpty()){
                        ArrayList poligonosIntersectados  =crearPoligono(area1);
                        ArrayList poligonosEntidadPGOU  =crearPoligono(area2);
                       double areaInterseccion=0;
                       for(int k=0;k<poligonosIntersectados.size();k++) areaInterseccion+=calcularArea((java.awt.Polygon)poligonosIntersectados.get(k));
                       double areaEntidadPGOU=0;
                       for(int k=0;k<poligonosEntidadPGOU.size();k++) areaEntidadPGOU+=calcularArea((java.awt.Polygon)poligonosEntidadPGOU.get(k));
System.out.println("Area="+areaEntidadPGOU);
System.out.println("AreaInterseccion="+areaInterseccion);

                       Double porcentaje=new Double((areaInterseccion*100)/areaEntidadPGOU);
                       // Same thresholds as leer_PGOU: more than 2 percent of the entity and an
                       // intersection above 15 in calcularArea's units.
                       if (porcentaje.doubleValue()>2 && areaInterseccion>15){
                           lstCodigo.add(new String("*"));
                           lstArea.add(Double.toString(areaEntidadPGOU));
                           lstAreaInterseccion.add(Double.toString(areaInterseccion));
                           lstNombreEntidad.add(denominacion);
                       } 
                   }
               
           }
    }catch(SQLException e1){System.err.println("Consulta SQL Incorrecta.\n"+e1.getErrorCode()+""+e1+""+e1.getSQLState());setVisible(true);} 
    catch (Exception szde){};
}





public void internalFrameOpened(InternalFrameEvent e){} 
/**
 * dispose leads to internalFrameClosed, which sets cargado and so ends the repaint loop of every
 * thread in run.
 */
public void internalFrameClosing(InternalFrameEvent e){
    System.out.println("Frame Closing");
    dispose();
} 
public void internalFrameIconified(InternalFrameEvent e){} 
public void internalFrameDeiconified(InternalFrameEvent e){} 
public void internalFrameClosed(InternalFrameEvent e){
    System.out.println("Frame closed");
    cargado=true;
}

public void internalFrameActivated(InternalFrameEvent e){
   System.out.println("Frame Activado");

  } 
 public void internalFrameDeactivated(InternalFrameEvent e){} 




public void paint(Graphics g){
    super.paint(g);
    g.setFont(new Font("Times new Roman", Font.BOLD, 12));
     g.dispose();
}

/**
 * Only page 0 exists. The scale fits the frame in the imageable area and only shrinks: a 640x480
 * frame on 548x775 gives xScale 0.856, yScale 1.615, scale 0.856, while a 400x300 frame prints at
 * full size.
 */
public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {

    if (pageIndex >= 1) {return Printable.NO_SUCH_PAGE;}
    Graphics2D g2d = (Graphics2D)g;
    Dimension d = getSize( );
    double xScale = pf.getImageableWidth( ) / d.width;
    double yScale = pf.getImageableHeight( ) / d.height;
    double scale = Math.min(xScale, yScale);
    if (scale < 1.0) {g2d.scale(scale, scale);} //sólo disminuimos tamaño
    g2d.setFont(new Font("Times new Roman", Font.BOLD, 14));

    // printAll draws the panel and its children into the scaled Graphics2D.
    miPanel.printAll(g2d);
    return Printable.PAGE_EXISTS;
}




/** Sobreescribimos el método imageUpdate de la interfaz ImageObserver.
* @param img Image (el parámetro que se ofrece es Image, pero no se usa)
* @param flags int Sí se usa: se comprueba el bit ALLBITS
* @param x int coordenada x de la imagen (para repintar)
* @param y int coordenada y de la imagen (para repintar)
* @param width int ancho de la imagen (para repintar)
* @param height int alto de la imagen (para repintar)
* @return boolean true si se desean más notificaciones
*/
public boolean imageUpdate(Image img,int flags,int x,int y,int width,int height) {
  if ( (flags & ALLBITS)!=1 ) {
    return true;
  }
  return false;
}

/**
 * Both sizes are zero, so the panel asks its container for no space.
 */
public Dimension preferredLayoutSize(Container parent){
   return origen;
}

public Dimension minimumLayoutSize(Container parent){
   return origen;
}


public void addLayoutComponent(String name,Component c){
}

public void removeLayoutComponent(Component c){
}

/**
 * The scroll pane gets fixed bounds, 580 by 350 at 30,25, whatever the panel's size.
 */
public void layoutContainer(Container parent){
   java.awt.Rectangle b=parent.getBounds();
   int altoBarra=150;int relleno=4;
   scrollpanePGOU.setBounds(30,25,580,350);
 }



/**
 * Each thread running this lowers motor's priority; the print thread prints once, and then both
 * wait in the same loop until cargado is set.
 */
public void run(){
   motor.setPriority(motor.MIN_PRIORITY);
if (imprimirThread==Thread.currentThread())
    {
  imprimir() ;



    System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
  }


   while (!cargado){
      repaint();
      // sleep is static, so motor.sleep pauses whichever thread runs this loop, the print thread
      // included.
      try{motor.sleep(200);}
      catch(InterruptedException e){}
   }
}

}
