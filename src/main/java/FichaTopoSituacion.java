/*
 * Shows, in an internal frame, a table of the entities of one layer that overlap a chosen origin
 * polygon, and lets the user zoom the map to one of them, open its record sheet, or print the
 * frame. The constructor reads the origin geometry by gid (leerDatos) and then queries the
 * "parcelas" table (leer_PGOU). Each candidate's overlap is measured in Java with
 * java.awt.geom.Area through convertirPoligono, crearPoligono and calcularArea, and qualifying
 * rows go into six parallel lists whose index equals the table row. Toolbar and menu actions start
 * threads whose Runnable is this frame, and run tells them apart by comparing the current thread
 * with the stored thread fields. Every thread that enters run ends in a repaint loop that stops
 * once internalFrameClosed sets cargado.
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

/**
*
 * Ventana que ofrece una ficha de topografia
 */
class FichaTopoSituacion extends JInternalFrame implements LayoutManager, InternalFrameListener,
                                                Runnable,ImageObserver,Printable

{

private Image imagen;
private StringBuffer laImagen;
private StringBuffer codigo;
private String elCodigo;
/** Tabla o identificador de la capa seleccionada como origen */
private String laTabla;
private String elSistema;

/**
 * Gid of the origin row; leerDatos puts it in its WHERE clause.
 */
int elMslink;
/**
 * Volatile because internalFrameClosed sets it on the event thread while the repaint loops at the
 * end of run read it from worker threads.
 */
volatile boolean cargado;
int progreso;
Dimension d;
/**
 * Zero size returned as both the preferred and the minimum layout size, so the panel asks for no
 * space of its own.
 */
Dimension origen=new Dimension(0,0);

/**
 * Started in the constructor; since none of the branch threads match it, its run only enters the
 * repaint loop. It is also the Runnable that imprimirThread wraps.
 */
Thread motor;
Thread imprimirThread;
Image dobleBuf;
Graphics CG;


/** Panel donde contendremos el resto de componentes */
JPanel miPanel;
JButton botonUE;
/**
 * Source of the database connection (connActual), the map window (ventanaG), the project layer
 * list and the layer tree used here.
 */
aplicacion laApl;
TableModel dataModel;
JTable tablePGOU;
JScrollPane scrollpanePGOU;
/**
 * One row per kept entity, filled from the parallel lists in the constructor, with the four
 * columns named in nombresColumna.
 */
String contenido[][];
String nombresColumna[];
PGgeometry geom;
MultiPolygon mpl;
/**
 * Origin polygon; when the origin is a multipolygon this is only its first polygon, and every
 * overlap in leer_PGOU is measured against it.
 */
Polygon pl;
/**
 * These six lists are parallel: entry i of each describes table row i, and localizar and ficha
 * read the table and gid lists with the selected row index.
 */
ArrayList lstTablaEntidad=new ArrayList();
ArrayList lstGidEntidad=new ArrayList();
ArrayList lstNombreEntidad=new ArrayList();
ArrayList lstCodigo=new ArrayList();
ArrayList lstArea=new ArrayList();
ArrayList lstAreaInterseccion=new ArrayList();

/**
 * Zero margins for the icon buttons; insets1 leaves a 24 pixel margin at the bottom and right of
 * the color button.
 */
public static final Insets insets0   = new Insets( 0, 0, 0, 0 );
public static final Insets insets1   = new Insets( 0, 0, 24, 24 );

JToolBar toolBar;
   /** Selector de color de dibujado */
BotonColor bColorFiltro;
BotonColor bColorFiltroB;
/**
 * Current color chosen with the color button; starts as white and is kept when the chooser is
 * cancelled.
 */
Color colorFiltro=Color.white;
/**
 * rangoThread and fichaThread are assigned just before start so that run can recognise them by
 * identity.
 */
Thread rangoThread;
Thread fichaThread;
/** Rectangulo envolvente del elemento seleccionado en la tabla */
ConsultaPostgis cpg;
/** Fila seleccionada de la tabla */
int filaSeleccionada;
/**
 * Set by leerDatos; chooses whether leer_PGOU sends the whole multipolygon or only pl as the query
 * geometry.
 */
boolean expMultipoligono=true;

/**
 * Constructor
 * @param unaApl aplicacion principal
 * @param laTabla nombre de la tabla de la capa de origen
 * @param gid identificador del elemento de origen
 */

FichaTopoSituacion(aplicacion unaApl, String laTabla, int gid)
{
 super();
 laApl=unaApl;
 this.laTabla=laTabla;
 elMslink=gid;


 cargado=false;
 progreso=0;
 // Started before any data is read; on this thread run only repaints every 200 ms until the frame
 // is closed.
 motor=new Thread(this);
 motor.start();

 JMenuBar mb = new JMenuBar();
 JMenu menu = new JMenu("Archivo");
 JMenuItem printItem = new JMenuItem("Imprimir");
 printItem.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        // The new thread's target is motor, and motor's target is this frame, so
                        // run executes here and its imprimirThread branch calls imprimir.
                        imprimirThread = new Thread(motor, "imprimiendo");
                        imprimirThread.start();

                    }
                }
    ) ;
    
 mb.add(menu);
 menu.add(printItem);
 setJMenuBar(mb);


 miPanel=new JPanel();
 // The frame itself is the panel's layout manager, so layoutContainer below positions the table.
 miPanel.setLayout(this);

 getContentPane().add(miPanel);
 addInternalFrameListener(this);


	System.out.println("Constructor");
    // Must run before leer_PGOU, which reads mpl, pl and expMultipoligono set here.
    leerDatos();

    leer_PGOU("parcelas","Codigo Parcela Urbana");
    
    

    // Sized after leer_PGOU so that each kept entity gets one row; with no overlaps the table is
    // empty.
    contenido=new String[lstCodigo.size()][4];
    nombresColumna=new String[4];
     nombresColumna[0]="Entidad ";nombresColumna[1]="Codigo";
     nombresColumna[2]="Superficie";nombresColumna[3]="Area afectada";
     for (int i=0;i<lstCodigo.size();i++) {
      contenido[i][0]=(String)lstNombreEntidad.get(i);
      contenido[i][1]=(String)lstCodigo.get(i);
      contenido[i][2]=(String)lstArea.get(i);
      contenido[i][3]=(String)lstAreaInterseccion.get(i);
     }

     // The table keeps the list order (the query orders by codigoparc), so a selected row index
     // addresses the same entry in every parallel list.
     tablePGOU=new JTable(contenido,nombresColumna);

     scrollpanePGOU=new JScrollPane(tablePGOU);
     miPanel.add(scrollpanePGOU);


     crearBarraBotones();
     show();

}

/**
 * Builds the toolbar with its four buttons and adds it to the NORTH of the content pane, above
 * miPanel.
 */
public void crearBarraBotones() {

        toolBar=new JToolBar();
        JButton boton=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/capasProy24.png","Generar Mapa")));
        boton.addActionListener(new ActionListener()
        				{public void actionPerformed(ActionEvent evt) {
        				}});
        boton.setToolTipText("Generar Mapa");
        boton.setMargin( insets0 );
        boton.getAccessibleContext().setAccessibleName("Generar");


        toolBar.addSeparator(new Dimension(3,3));
        bColorFiltroB=(BotonColor)toolBar.add(new BotonColor(colorFiltro ,24,24));
        bColorFiltroB.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent ae) {
        	   // showDialog returns null on cancel, in which case the previous color is kept but
        	   // still pushed to both buttons.
        	   Color elegido=JColorChooser.showDialog(laApl,"Dialogo Color",colorFiltro);
        	   if(elegido!=null) colorFiltro=elegido;
			   bColorFiltroB.setColor(colorFiltro);
			   // bColorFiltro is checked for null because only bColorFiltroB is created in this
			   // method.
			   if (bColorFiltro!=null) bColorFiltro.setColor(colorFiltro);
           }
        });
        bColorFiltroB.setToolTipText("Color Filtro");
		  bColorFiltroB.setMargin( insets1 );
        bColorFiltroB.getAccessibleContext().setAccessibleName( "color" );


        toolBar.addSeparator(new Dimension(3,3));
        boton=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/zoomVista24.png","Zoom a la vista")));
        boton.addActionListener(new ActionListener()
        				{public void actionPerformed(ActionEvent evt) {
        					// Zooms the map to the envelope of the selected row's entity on a
        					// worker thread.
        					localizar();
                        }});
        boton.setToolTipText("Zoom a la vista");
        boton.setMargin( insets0 );
        boton.getAccessibleContext().setAccessibleName("zoomvista");
        toolBar.addSeparator(new Dimension(3,3));

        boton=(JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/ficha24.png","ficha")));
        boton.addActionListener(new ActionListener()
        				{public void actionPerformed(ActionEvent evt) {
        					// Opens the record sheet of the selected row's entity on a worker
        					// thread.
        					ficha();
                        }});
        boton.setToolTipText("Mostrar ficha");
        boton.setMargin( insets0 );
        boton.getAccessibleContext().setAccessibleName("zoomvista");
        toolBar.addSeparator(new Dimension(3,3));


        getContentPane().add(toolBar, BorderLayout.NORTH);


}

   /**
    * Envia los datos a imprimir
    */
   public void imprimir()
   {

     System.out.println("Imprime");
     // Runs on imprimirThread, so the print dialog and job do not block the event thread.
     PrinterJob job = PrinterJob.getPrinterJob();
		 Paper papel=new Paper();
		 // The printable area starts at the paper's top-left corner and is 548 by 775 points;
		 // print scales the frame to fit it.
		 papel.setImageableArea(0.0,0.0,548,775);
		 PageFormat format = new PageFormat();
		 format.setPaper(papel);
		 format.setOrientation(PageFormat.PORTRAIT);
     job.setPrintable(this,format);
     // If the user cancels the dialog nothing is printed; print exceptions are only logged.
     if (job.printDialog())
     try {

     job.print();
     }
     catch (Exception e) {e.printStackTrace();}

   }// fin de la funcion imprimir



   /**
    * Loads the origin geometry by gid and splits it into mpl and pl for the overlap queries.
    */
   public void leerDatos() {

       try {
        Statement s1=laApl.connActual.createStatement();

        // Only the first returned row is read; the_geom must hold a PGgeometry of polygon or
        // multipolygon type.
        ResultSet consulta1=s1.
               executeQuery("select * from "+laTabla+" where gid="+elMslink);

    	System.out.println("select * from "+laTabla+" where gid="+elMslink);

     consulta1.next();

       geom=(PGgeometry)consulta1.getObject("the_geom");

       if (geom.getGeoType()==Geometry.MULTIPOLYGON) {
    	   // Del multipoligono se toma el primer poligono
    	   mpl=(MultiPolygon)geom.getGeometry();
    	   // Later holes and extra polygons of the multipolygon are not part of pl, though the
    	   // whole of mpl still filters the query.
    	   pl=mpl.getPolygon(0);
    	   expMultipoligono=true;
       }
       else  {
    	   pl=(Polygon)geom.getGeometry();
    	   expMultipoligono=false;

       }

      System.out.println("Query correcto");
       return ;

     }
     catch(SQLException e)
     {
         System.err.println("Consulta SQL Incorrecta.\n" + e.getErrorCode() +
                             ""+e + ""+ e.getSQLState());

          // On a SQL failure the error is logged and the frame is shown; other exceptions are
          // ignored, leaving pl null.
          setVisible(true);

     }
    catch (Exception e) {}
   }


   

    

    /**
     * All rings, outer ring and holes alike, are appended one after another to the same converter,
     * in ring order. Each hole is followed by the outer ring's first point, so the even-odd Area
     * leaves every hole out.
     */
    public ConversorPoligonoPostgis  convertirPoligono(Polygon poligonoPostgresql) {

        Point punto=null;
        ConversorPoligonoPostgis cp=new ConversorPoligonoPostgis();
        int cx=0;
        int cy=0;

        for (int i=0;i<poligonoPostgresql.numRings();i++) {

            LinearRing lr=poligonoPostgresql.getRing(i);
            for (int j=0;j<lr.numPoints();j++) {
              punto=lr.getPoint(j);
              // Coordenadas en centesimas
              cx=(int)(punto.x* 100);
              // The int cast truncates toward zero: x 12.345 becomes 1234 and -0.019 becomes -1
              // hundredths.
              cy=(int)(punto.y* 100);

              cp.addVertice(cx,cy);

            }
            if (i>0) cp.addVertice((int)(poligonoPostgresql.getRing(0).getPoint(0).x* 100),(int)(poligonoPostgresql.getRing(0).getPoint(0).y* 100));
        }

        System.out.println("polenconvertido="+cp);
        return cp;
    }

  /**
   * Convierte los trayectos cerrados de un area en poligonos java.awt
   * @param area area a convertir
   * @return lista de java.awt.Polygon
   */
   public ArrayList crearPoligono(Area area) {

    ArrayList lstPoligonos; // creacion de poligonos

    java.awt.Polygon poligono;
    lstPoligonos=new ArrayList();

    // PathIterator.currentSegment writes up to six coordinates, so the buffer holds the largest
    // segment type.
    float[] numz=new float[6];

    int co=0;
    int cy=0;
    int lastx,lasty;
    int xn=0;
    int yn=0;
    int tipo;

    ArrayList xArray=new ArrayList();
    ArrayList yArray=new ArrayList();
    int xArray2[];
    int yArray2[];

         // The identity transform leaves the hundredth-unit coordinates unchanged.
         PathIterator pi=area.getPathIterator(new AffineTransform());
          int numSegmento=0;
          while (!pi.isDone()) {

            // Area paths built from polygons here contain only moves, straight lines and closes,
            // which are the three cases handled below.
            tipo=pi.currentSegment(numz);
            if (tipo==PathIterator.SEG_MOVETO) {

                poligono=new java.awt.Polygon();
                // Cada trayecto comienza un poligono nuevo
                xArray.clear();
                yArray.clear();

                // Float coordinates are truncated to int; intersection vertices can therefore move
                // by up to one hundredth.
                co=(int)numz[0];
                cy=(int)numz[1];
                xArray.add(new Integer(co));
                yArray.add(new Integer(cy));
                xn=co;
                yn=cy;

             }
             if (tipo==PathIterator.SEG_LINETO)
              {
              co=(int)numz[0];
              cy=(int)numz[1];

              xArray.add(new Integer(co));
              yArray.add(new Integer(cy));

                   }
              // Each SEG_CLOSE emits one polygon from the points gathered since the last
              // SEG_MOVETO; the closing point is not repeated.
              if (tipo==PathIterator.SEG_CLOSE) {

              xArray2=new int[xArray.size()];
              yArray2=new int[yArray.size()];
              for (int i=0;i<xArray.size();i++) {
                xArray2[i]=((Integer)xArray.get(i)).intValue();
                yArray2[i]=((Integer)yArray.get(i)).intValue();

               }
              // Holes come out as separate polygons wound the other way, which calcularArea turns
              // into negative areas.
              poligono = new java.awt.Polygon(xArray2,yArray2,xArray2.length);
              lstPoligonos.add(poligono);
              }
              numSegmento++;
              pi.next();
          }
          return lstPoligonos;
     }



  /**
   * Returns the area in squared source units. Points are in hundredths, so the sum is in
   * hundredths squared, and dividing by 10000 converts it back. Example: the ring
   * (0,0),(100,0),(100,100),(0,100) gives sumatoria -10000 and area -1.0. The sign is kept: an
   * Area gives its outlines one way round and its holes the other, so a sum over its pieces
   * leaves the holes out.
   */
  public double calcularArea(java.awt.Polygon p)
  {
        int ydmin;
        int precision;
        // sumatoria is a long and each product (width times mean height above ydmin) in hundredths
        // is computed as a long. For example, 1000 units by 1000 units is 100000 * 100000 = 1e10,
        // which is past the int range.
        long sumatoria=0;
        int cx=0;
        int cy=0;
        int xi;
        int yi;
       // Heights are measured above the lowest vertex, so each trapezoid height is zero or
       // positive and the products stay small.
       ydmin=p.ypoints[0];
       for (int j = 1; j < p.npoints; j++)
       {
           if (p.ypoints[j] < ydmin)
           {
               ydmin = p.ypoints[j];
           }
       }

       // The sum runs over consecutive vertex pairs from the first vertex to the last; edges with
       // equal x add nothing.
       cx=p.xpoints[0];
       cy=p.ypoints[0];

            // Suma de trapecios sobre la ordenada minima
            for (int i=1;i<p.npoints;i++) {
                xi=p.xpoints[i];
                yi=p.ypoints[i];
                // Moving right adds a trapezoid and moving left subtracts one. Example: from
                // (0,100) to (200,300) with ydmin 0 adds 200*((100+300)/2) = 40000.
                boolean positivo=(xi>cx);

                if (positivo) {

                    // Integer division by 2 drops any half hundredth of height. Each term's sign
                    // follows the direction of travel along x.
                    sumatoria=sumatoria+((long)(xi-cx)*((cy-ydmin+(yi-ydmin))/2));
               }else {
                    sumatoria=sumatoria-((long)(cx-xi) * ((cy-ydmin+(yi-ydmin))/2));
               }
                cx=xi;
                cy=yi;
            }
            // Example: a sumatoria of 40000 square hundredths gives 4.0 square units.
            return sumatoria/10000.0;

     }




    
    
    
    /**
     * Leer la tabla de la planificacion urbana
     * @param tabla tabla a consultar
     * @param nombre nombre de la entidad que se muestra
     */
    public void leer_PGOU(String tabla,String nombre) {

    	// Reads the candidate rows of tabla, measures the overlap of each with the origin, and
    	// appends the ones above the thresholds to the parallel lists.
    	ConversorPoligonoPostgis cpg=null;
    	ConversorPoligonoPostgis cpg2;
    	ResultSet result;
    	PGgeometry geom;
    	Polygon plEntidad;

    	String codigo_parc="";
    	int gid=-1;

    	try {

    		Statement s1=laApl.connActual.createStatement();

            String consulta="";

            // The string form of the PostGIS geometry is placed inside quotes in the SQL text as
            // the comparison geometry.
            if (expMultipoligono) {

            consulta="SELECT the_geom,codigoparc,gid FROM "+tabla+" WHERE  geometry_contained(the_geom,'"+mpl+"') " +
                "or geometry_contain(the_geom,'"+mpl+"') or geometry_overlap(the_geom,'"+mpl+"') order by codigoparc";

            } else {

            	consulta="SELECT the_geom,codigoparc,gid FROM "+tabla+" WHERE  geometry_contained(the_geom,'"+pl+"') " +
                "or geometry_contain(the_geom,'"+pl+"') or geometry_overlap(the_geom,'"+pl+"') order by codigoparc";


            }

            // The query only picks candidates by the PostGIS containment and overlap predicates;
            // the area actually shared is measured below in Java.
            result=s1.executeQuery(consulta);

            // Insertamos los datos en las listas

            while (result.next()) {
                
            	 
                   // Read before the filtering so the code is at hand when the row is kept.
                   codigo_parc=(String)result.getString("codigoparc");
                 gid=result.getInt("gid");
             
                   
            
                 geom=(PGgeometry)result.getObject("the_geom");
                 // Hay que controlar los multipoligonos
                 if (geom.getGeoType()==Geometry.MULTIPOLYGON) {   
                    // Only the first polygon of a multipolygon entity takes part in the overlap.
                    plEntidad=((MultiPolygon)geom.getGeometry()).getPolygon(0);
                    
                 }
                 else  {
        	         plEntidad=(Polygon)geom.getGeometry();
                 }
                
                 // pl does not change between rows, so this conversion gives the same origin shape
                 // on every iteration.
                 cpg=convertirPoligono(pl);
                 
                 // Calcular la interseccion con el poligono de origen.
                 
                 Area a=new Area(cpg.obtenerPoligono());
                 
                 cpg2=convertirPoligono(plEntidad);
                 Area b=new Area(cpg2.obtenerPoligono());
                 
                 // After intersect, a holds only the region shared by the origin and this entity.
                 a.intersect(b);
                 
                 
                 // Rows whose Area intersection is empty are skipped without adding anything to
                 // the lists.
                 if (!a.isEmpty()) {
                 
                 
                 ArrayList polAreaInterseccion=crearPoligono(a);
                 double areaInterseccion=0.0;
                 
                 // Obtenemos el area total de la superficie de interseccion
                 
                 for (int k=0;k<polAreaInterseccion.size();k++) {
                	 // A hole's area is negative, so it is taken off the total.
                	 areaInterseccion=areaInterseccion+calcularArea((java.awt.Polygon)polAreaInterseccion.get(k)); 
                     
                 }
                 double area=0;
                 // The entity's own area is also summed over its path pieces, so its holes are
                 // subtracted as well.
                 for (Object pb : crearPoligono(b)) area+=calcularArea((java.awt.Polygon)pb);
                 System.out.println("Area="+area);
                 // A row is kept only when the overlap exceeds 0.5 percent of the entity's area
                 // and 15 square units. Example: area 2000 and overlap 20 give 1 percent, so the
                 // row is kept; overlap 8 would fail the 15 minimum.
                 System.out.println("AreaInterseccion="+areaInterseccion);

                // Consideraciones para que el area de interseccion supere unos determinados porcentajes y superficie
                 
                 if (Double.valueOf(areaInterseccion*100/area).doubleValue()>0.5 && areaInterseccion>15) { // Porcentaje de interseccion sobre el area total y area minima sobre el que obtendra el afectado.
                 // Area minima de 15 m2

                 if (codigo_parc==null || codigo_parc.equals("")) {
                 	 // An empty or null code is shown as "*" in the Codigo column.
                 	 lstCodigo.add(new String("*"));
                 }
                 else 
                 {
                 	 
                    lstCodigo.add(codigo_parc);
                         
                 }
                // Ponemos la superficie del poligono
                 
                 lstArea.add(Double.toString(area));
                 // Areas are stored as their Double.toString text, which is what the table
                 // displays.
                 lstAreaInterseccion.add(Double.toString(areaInterseccion));
                 lstNombreEntidad.add(nombre);
                 lstTablaEntidad.add(tabla);
                 lstGidEntidad.add(new Integer(gid));
                 
                 }

                 
                 
                 
                 }
            }

	      }
	    catch(SQLException e)
	    {
	          // SQL failures are logged and the frame is still shown; other exceptions are
	          // swallowed, leaving the lists as filled so far.
	          System.err.println("Consulta SQL Incorrecta.\n" + e.getErrorCode() +
	                              ""+e + ""+ e.getSQLState());

	           setVisible(true);

	    }
	    catch (Exception e) {}
    }

    

    /**
     * Same overlap test as leer_PGOU for a table without a code column; kept rows get a dashed
     * placeholder as their code.
     */
    public void leer_PGOU2(String tabla,String nombre) {

    	ConversorPoligonoPostgis cpg=null;
    	ConversorPoligonoPostgis cpg2;
    	ResultSet result;
    	PGgeometry geom;
    	Polygon plEntidad;

    	int gid=-1;

    	try {

    		Statement s1=laApl.connActual.createStatement();

            String consulta="";

            if (expMultipoligono) {

            consulta="SELECT the_geom,gid FROM "+tabla+" WHERE  geometry_contained(the_geom,'"+mpl+"') " +
                "or geometry_contain(the_geom,'"+mpl+"') or geometry_overlap(the_geom,'"+mpl+"')";

            } else {

            	consulta="SELECT the_geom,gid FROM "+tabla+" WHERE  geometry_contained(the_geom,'"+pl+"') " +
                "or geometry_contain(the_geom,'"+pl+"') or geometry_overlap(the_geom,'"+pl+"') ";


            }

           // The query text is logged before it runs.
           System.out.println(consulta);
            result=s1.executeQuery(consulta);

            // Insertamos los datos en las listas

            while (result.next()) {
            	 
                 geom=(PGgeometry)result.getObject("the_geom");
                 // Hay que controlar los multipoligonos
                 if (geom.getGeoType()==Geometry.MULTIPOLYGON) {   
                    plEntidad=((MultiPolygon)geom.getGeometry()).getPolygon(0);
                    
                 }
                 else  {
        	         plEntidad=(Polygon)geom.getGeometry();
                 }
                
                 cpg=convertirPoligono(pl);
                 
                 // Calcular la interseccion con el poligono de origen.
                 
                 Area a=new Area(cpg.obtenerPoligono());
                 
                 cpg2=convertirPoligono(plEntidad);
                 Area b=new Area(cpg2.obtenerPoligono());
                 
                 a.intersect(b);
                 
                 
                 if (!a.isEmpty()) {
                 
                 
                 ArrayList polAreaInterseccion=crearPoligono(a);
                 double areaInterseccion=0;
                 // Hole pieces have negative area, so they are subtracted from the intersection
                 // total.
                 for (Object pa : polAreaInterseccion) areaInterseccion+=calcularArea((java.awt.Polygon)pa);
                 double area=0;
                 for (Object pb : crearPoligono(b)) area+=calcularArea((java.awt.Polygon)pb);
                 System.out.println("Area="+area);
                 System.out.println("AreaInterseccion="+areaInterseccion);

                 
                 // Same thresholds as leer_PGOU: more than 0.5 percent of the entity's area and
                 // more than 15 square units.
                 if (Double.valueOf(areaInterseccion*100/area).doubleValue()>0.5 && areaInterseccion>15) { // Mas del 0.5% del area
                 // Area minima de 15 m2
                 lstCodigo.add(new String(" ----------- "));
                 // The gid is read only for rows that pass the thresholds.
                 gid=result.getInt("gid");
                 lstArea.add(Double.toString(area));
                 lstAreaInterseccion.add(Double.toString(areaInterseccion));
                 lstNombreEntidad.add(nombre);
                 lstTablaEntidad.add(tabla);
                 lstGidEntidad.add(new Integer(gid));
                 
                 }

                 
                 
                 
                 }
            }

           } catch(SQLException e)
	    {
	          System.err.println("Consulta SQL Incorrecta.\n" + e.getErrorCode() +
	                              ""+e + ""+ e.getSQLState());

	           setVisible(true);

	    }

	    catch (Exception e) {}
    }

    

  // Localizar en el mapa
  public void localizar() {

        // getSelectedRow gives -1 when no row is selected, and otherwise the index into the
        // parallel lists.
        int fila=tablePGOU.getSelectedRow();
        System.out.println("fila:  "+fila);
        // Selecciona fila

        if (fila==-1) { // No se ha seleccionado ningun elemento

            dialogoError dialogo=new dialogoError(laApl,"Elemento inexistente o no seleccionado");

            Dimension dim2=null;
            // Se usa toolkit para determinar el tamano de la pantalla.
            Dimension dim=Toolkit.getDefaultToolkit().getScreenSize();

		   dim2=dialogo.getSize();
		   // Centres the dialog: on a 1280 wide screen a 400 wide dialog goes to x = (1280-400)/2
		   // = 440.
		   dialogo.move((dim.width-dim2.width)/2, (dim.height-dim2.height)/2);
		   // Hacer la ventana visible
		   dialogo.setVisible(true);

            return;
        }
        int col=tablePGOU.getSelectedColumn(); // En que columna se encuentra el objeto

        System.out.println("pasa1");

        try {
                Statement s1=laApl.connActual.createStatement();

                // Builds the envelope query for the selected entity from its stored table name and
                // gid.
                String cad="select Envelope(the_geom) from "+(String)lstTablaEntidad.get(fila)+" where gid="+((Integer)lstGidEntidad.get(fila)).intValue();

                // run reads the envelope corners x1, y1, x2 and y2 from this object, so it must be
                // set before rangoThread starts.
                cpg=new ConsultaPostgis(laApl.connActual,cad);

        }
        catch(SQLException e)
        {
            dialogoError dialogo=new dialogoError(laApl,"Elemento inexistente o no seleccionado");

            Dimension dim2=null;
            // Se usa toolkit para determinar el tamano de la pantalla.
            Dimension dim=Toolkit.getDefaultToolkit().getScreenSize();

		   dim2=dialogo.getSize();
		   dialogo.move((dim.width-dim2.width)/2, (dim.height-dim2.height)/2);
		   // Hacer la ventana visible
		   dialogo.setVisible(true);

              System.err.println("Consulta SQL Incorrecta.\n" + e.getErrorCode() +
                                  ""+e + ""+ e.getSQLState());

           return;
        }

        catch (Exception e) { return;}
        // Iniciar rangoThread
         rangoThread=new Thread(this);
         // Map loading runs on its own thread; run recognises it by comparing the current thread
         // with rangoThread.
         rangoThread.start();

    }


        public void ficha() {

            // Stored in a field because fichaThread reads it later in run to pick the entity.
            filaSeleccionada=tablePGOU.getSelectedRow();
            if (filaSeleccionada==-1) { // No se ha seleccionado ningun elemento

                dialogoError dialogo=new dialogoError(laApl,"Elemento inexistente o no seleccionado");

                Dimension dim2=null;
                // Se usa toolkit para determinar el tamano de la pantalla.
                Dimension dim=Toolkit.getDefaultToolkit().getScreenSize();

		   dim2=dialogo.getSize();
		   dialogo.move((dim.width-dim2.width)/2, (dim.height-dim2.height)/2);
		   // Hacer la ventana visible
		   dialogo.setVisible(true);

               return;

            }
             // run handles this thread in its fichaThread branch.
             fichaThread=new Thread(this);
             fichaThread.start();

      }
      
      public void internalFrameOpened(InternalFrameEvent evt) {

      }
      public void internalFrameClosing(InternalFrameEvent evt) {
           System.out.println("Frame Closing");
           // Closing disposes the frame; the resulting internalFrameClosed event sets cargado.
           this.dispose();


      }
      public void internalFrameIconified(InternalFrameEvent evt) {

      }
      public void internalFrameDeiconified(InternalFrameEvent evt) {

      }
      public void internalFrameClosed(InternalFrameEvent evt) {
			System.out.println("Frame closed");
			// Setting cargado ends the repaint loop in every thread running run.
			cargado=true;

      }
      public void internalFrameActivated(InternalFrameEvent evt) {
      		System.out.println("Frame Activado"  );
      }
      public void internalFrameDeactivated(InternalFrameEvent evt) {

      }


      public void paint(Graphics c) {
		 super.paint(c);
		 c.setFont(new Font("Times new Roman",1,12));
		 c.dispose();
       }


public int print(Graphics g,PageFormat pageFormat, int pageIndex ) throws PrinterException
{
  // Only page 0 exists; 1 is the value of Printable.NO_SUCH_PAGE.
  if ( pageIndex >= 1 )  return 1;
  Graphics2D g2d = (Graphics2D)g;
  Dimension dim = getSize();

  // The scale that fits both dimensions is taken. Example: a 640 by 480 frame on 548 by 775 gives
  // min(0.856, 1.61) = 0.856.
  double scaleX = pageFormat.getImageableWidth() / (double)dim.width;
  double scaleY = pageFormat.getImageableHeight() / (double)dim.height;
  double scale=Math.min(scaleX,scaleY);

  g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
  // The frame is only shrunk to fit, never enlarged.
  if ( scale< 1.0)  { g2d.scale( scale, scale );  }

   g2d.setFont(new Font("Times new Roman",1,14));
   // Prints the content pane, meaning the toolbar and table, without the frame's title bar or menu
   // bar.
   getContentPane().printAll(g2d);
   g2d.dispose();  g.dispose();

  return Printable.PAGE_EXISTS;
}

public boolean imageUpdate(Image img,int infoflags,int x, int y,int width, int height) {

    if ((infoflags&ALLBITS)!=1) return true;
    else                        return false;

}


   /**
    * Fixed zero size; the frame's own size is what shows the table.
    */
   public Dimension preferredLayoutSize(Container parent)
   {
     return origen;
   }

   public Dimension minimumLayoutSize(Container parent)
   {
      return origen;
   }

   public void addLayoutComponent(String nombre, Component comp)
   {
   }

   public void removeLayoutComponent(Component comp)
   {
   }

   	public void layoutContainer(Container parent)
   {
        // FUNCION QUE CONTROLA EL TAMANO Y POSICION DE LOS COMPONENTES

	     Rectangle boundsParent;
            boundsParent=parent.getBounds();

            int separacion=4;
            int a=150;

            // The table gets fixed bounds whatever the size of the parent, so resizing the frame
            // does not resize it.
            scrollpanePGOU.setBounds(30,25,580,350);


   }

   /**
    * Shared by motor, imprimirThread, rangoThread and fichaThread; each branch runs only on its
    * own thread, then every caller falls into the repaint loop.
    */
   public void run() {

     // Called by whichever thread runs this, it lowers motor's priority, not the current thread's.
     motor.setPriority(Thread.MIN_PRIORITY);

     if ((imprimirThread != null) && (imprimirThread == Thread.currentThread())) {
         imprimir();
         System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
     }

     if ((rangoThread != null) && (rangoThread == Thread.currentThread())) {


        System.out.println("paaaaaaaaaaaaaaaaasssa rangothread");

        try {
            // Brings the map window forward before its layers are reloaded; a veto is ignored.
            laApl.ventanaG.setSelected(true);
        } catch (PropertyVetoException pve) {}


           PostgisLoader mms=new PostgisLoader(laApl.connActual);

        // Cargar las capas marcadas en el arbol dentro del rectangulo envolvente
        for (int i=0;i<laApl.lstCapas.size();i++) {
        	CapasProyecto cp=(CapasProyecto)laApl.lstCapas.get(i);
        	// Only layers checked in the layer tree are loaded.
        	if (laApl.esNodoCheck(laApl.arbolSIG.nodes[cp.numCapa],laApl.arbolSIG._tree)) {
        		mms.setPropiedades(cp.numCapa,cp.nombreCapa,cp.tabla,cp.filtro,cp.color,cp.colorRelleno,cp.grosor,cp.estilo);
        		// The envelope corners are converted to hundredths, the same units as the map
        		// coordinates in convertirPoligono.
        		mms.pruebaConsultaGIS(laApl.connActual,cp.tabla,(int)(cpg.x1*100),(int)(cpg.y1*100),(int)(cpg.x2* 100),(int)(cpg.y2* 100));
        	}
         	
        }
        // Makes the map's drawing range fit what was just loaded, so the view zooms to the
        // envelope.
        mms.ajustarRango=true; // Ajustar el rango de dibujo a lo cargado
 		
  laApl.ventanaG.canvas.abrirLoaderPostgis(mms);
 		laApl.ventanaG.redibujarPostgres();

     }

     // Shows a wait message while the record sheet of the selected row's entity is fetched.
     if ((fichaThread != null) && (fichaThread == Thread.currentThread())) {

         System.out.println("recibiendo.....");
         dialogoMensaje mensaje=new dialogoMensaje(laApl, "Espere, recibiendo datos del servidor...");
         // Poner la ventana en una posicion visible

        Dimension dim2=null;
        // Se usa toolkit para determinar el tamano de la pantalla.
        Dimension dim=Toolkit.getDefaultToolkit().getScreenSize();

        dim2=mensaje.getSize();

        mensaje.move((dim.width-dim2.width)/2, (dim.height-dim2.height)/2);

        mensaje.setVisible(true);
       // The table name and gid come from the parallel lists at the row saved by ficha.
       laApl.ventanaG.canvas.elegirFicha((String)lstTablaEntidad.get(filaSeleccionada),(Integer)lstGidEntidad.get(filaSeleccionada));

         System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());

         System.out.println("completado");
         // The message is hidden only after elegirFicha returns.
         mensaje.setVisible(false);


     }


    // Repaints every 200 ms until the frame is closed.
    while ( !cargado ){

         repaint();

         // sleep is static, so this pauses the calling thread, not necessarily motor.
         try { motor.sleep(200); }
         catch (InterruptedException e) { }
      }

   }
 
   /**
    * Button that shows elColor as a filled square with a black border.
    */
   class BotonColor extends JButton {

    Color elColor;

    BotonColor(Color pColor) {
            elColor=pColor;
    }

    BotonColor(Color pColor,int width,int height) {
		     setSize(width,height);
            elColor=pColor;
    }

    public void setColor(Color color) {
                elColor = color;
		  // Repaints so the new color appears at once.
		  repaint();
    }

    public void paint(Graphics g)    {
                 super.paint(g);
		  Dimension dim=size();
                g.setColor(elColor);
                // The swatch keeps a 5 pixel margin; on a 24 by 24 button it is a 13 by 13 square
                // at (5,5).
                g.fillRect(5,5,dim.width-11,dim.height-11);
                g.setColor(Color.black);
		      g.drawRect(5,5,dim.width-11,dim.height-11);
                g.dispose();
    }

 }


}
