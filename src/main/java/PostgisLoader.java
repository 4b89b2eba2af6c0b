/*
 * Loads rows from a PostGIS table into lstPoligonos as ConversorPoligonoPostgis objects. Each
 * object carries the row's geometry, its vertices scaled by 100 and truncated to int, and the
 * style fields of this loader. The loader first looks up the table's geometry column and SRID in
 * geometry_columns. It then selects either the rows whose bounding box overlaps a rectangular
 * window or the whole table, optionally narrowed by filtro. Style and filter must be set through
 * setPropiedades or setFiltro before a query, because each converter copies these fields at the
 * moment its row is read.
 */
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Color;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

import org.postgis.PGgeometry;

public class PostgisLoader {
    /**
     * Holds one converter per row read, multipolygons included. Both query methods append to it
     * and nothing here clears it, so repeated queries accumulate rows.
     */
    ArrayList lstPoligonos = new ArrayList();
    /**
     * Only the two window constructors set this, and only after their query has returned.
     */
    boolean ajustarRango = false;
    /**
     * After a window query these hold the corners multiplied by 100, because pruebaConsultaGIS
     * overwrites them.
     */
    double vx1 = 0, vy1 = 0, vx2 = 0, vy2 = 0;
    String consulta = "";
    Connection con = null;
    /**
     * Every setPropiedades overload resets this to 1, whatever it held before.
     */
    int color = 1;
    Color colorR;
    int grosor = 0;
    int estilo = 0;
    int colorRelleno = 0;
    Color colorRellenoR;
    TipoGradiente gradiente;
    /**
     * Kind code handed to each converter: 6 for polygons, 4 for lines, 17 for points. It persists
     * between rows, so a row of an unhandled geometry type reuses the previous row's code, which
     * starts at 6.
     */
    int tipo = 6;
    int esRelleno = 1;
    int nivel = 0;
    String tabla;
    String nombreCapa;
    int numCapa;
    /**
     * The text fields are filled only from point rows and are never reset. Rows read after a point
     * therefore carry that point's text values.
     */
    String texto;
    double textoAncho;
    double textoAlto;
    double textoAngulo;
    int gid;
    /**
     * Chooses whether the int overload of pruebaConsultaGIS divides its corners by 100.
     */
    boolean division = true;
    DefaultMutableTreeNode nodo;
    boolean esAgujero=false;
    /**
     * SQL condition appended to the query exactly as given; an empty string means no condition.
     */
    String filtro="";
    Geometry geomJTS;

    /**
     * Stores the connection only; call setPropiedades and then a pruebaConsultaGIS overload to
     * load rows.
     */
    PostgisLoader(Connection con) {
        this.con = con;
    }

    /**
     * All four corners are zero, so the query takes the whole-table branch. It runs before any
     * setPropiedades call, so converters get the field defaults: null colours, null gradient and
     * an empty filter.
     */
    PostgisLoader(VS_ServidorBD servidorbd, Connection con, String tabla) {
        this.con = con;
        pruebaConsultaGIS(servidorbd,this.con, tabla, 0, 0, 0, 0);
    }

   

    PostgisLoader(VS_ServidorBD servidorbd, Connection con, double xa, double ya, double xb, double yb) {
        this.con = con;
        vx1 = xa;
        vy1 = ya;
        vx2 = xb;
        vy2 = yb;
        pruebaConsultaGIS(servidorbd, this.con, tabla, xa, ya, xb, yb);
        ajustarRango = true;

    }

     /**
      * Same as the previous constructor, but the table name is passed in. The query runs at once
      * with default style fields.
      */
     PostgisLoader(VS_ServidorBD servidorbd, Connection con, String tabla, double xa, double ya, double xb, double yb) {
        this.con = con;
        vx1 = xa;
        vy1 = ya;
        vx2 = xb;
        vy2 = yb;
        pruebaConsultaGIS(servidorbd, this.con, tabla, xa, ya, xb, yb);
        ajustarRango = true;

    }

    /**
     * Copies the layer's style, filter and tree node into fields that every converter created
     * afterwards receives. Calling this after a query does not change converters already in
     * lstPoligonos.
     */
    public void setPropiedades(DefaultMutableTreeNode nodo,int numCapa,String nombreCapa, String tabla,String filtro,Color colorR,Color colorRellenoR,TipoGradiente gradiente,int grosor,int estilo ){
        this.nombreCapa=nombreCapa;
        this.tabla=tabla;
        this.colorR=colorR;
        this.colorRellenoR=colorRellenoR;
        this.gradiente=gradiente;
        this.grosor=grosor;
        this.estilo=estilo;
        this.color=1;
        this.colorRelleno=0;
        this.filtro=filtro;
        this.numCapa=numCapa;
        this.nodo=nodo;
        System.out.println("El nodo en propiedades es="+nodo);
    }

    /**
     * Delegates with a null node, layer number 0, an empty filter and a new default TipoGradiente.
     */
    public void setPropiedades(String nombreCapa, String tabla, Color colorR, Color colorRellenoR, int grosor, int estilo) {
        setPropiedades(null, 0, nombreCapa, tabla, "", colorR, colorRellenoR, new TipoGradiente(), grosor, estilo);
    }

    /**
     * Delegates with a null tree node.
     */
    public void setPropiedades(int numCapa, String nombreCapa, String tabla, String filtro, Color colorR, Color colorRellenoR, TipoGradiente gradiente, int grosor, int estilo) {
        setPropiedades(null, numCapa, nombreCapa, tabla, filtro, colorR, colorRellenoR, gradiente, grosor, estilo);
    }

    /**
     * Delegates with a null tree node and a new default TipoGradiente.
     */
    public void setPropiedades(int numCapa, String nombreCapa, String tabla, String filtro, Color colorR, Color colorRellenoR, int grosor, int estilo) {
        setPropiedades(null, numCapa, nombreCapa, tabla, filtro, colorR, colorRellenoR, new TipoGradiente(), grosor, estilo);
    }


    /**
     * Affects only the int-corner overload of pruebaConsultaGIS.
     */
    public void dividir100(boolean dividir) {
        this.division = dividir;
    }

    /**
     * Writes the same field as setPropiedades, so whichever of the two is called last decides the
     * filter.
     */
    public void setFiltro(String texto){
      this.filtro=texto;
    }

    /**
     * Loads the driver class named by servidorbd and opens a separate connection from its url,
     * usuario and clave. Try-with-resources closes that connection once the load returns. Any
     * exception from this step is printed and leaves lstPoligonos as it was.
     */
    public void pruebaConsultaGIS(VS_ServidorBD servidorbd,Connection con, String tabla, double xa, double ya, double xb, double yb) {
        try {
           Class.forName(servidorbd.driver);
           try (Connection conBD = DriverManager.getConnection(servidorbd.url,servidorbd.usuario,servidorbd.clave)) {
               pruebaConsultaGIS(conBD, tabla, xa, ya, xb, yb);
           }
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Corners in the planning canvas' units, hundredths of a metre; with division unset they are
     * metres.
     */
    public void pruebaConsultaGIS(Connection con, String tabla, int xa, int ya, int xb, int yb) {
        // d is a double, so the division keeps fractions: xa = 150050 becomes 1500.5 metres, not
        // 1500.
        double d = division ? 100 : 1;
        pruebaConsultaGIS(con, tabla, xa / d, ya / d, xb / d, yb / d);
    }

    /**
     * Corners in metres. vx1..vy2 keep the window in the canvas' hundredths of a metre, the units of
     * the vertices, for abrirLoaderPostgis.
     */
    public void pruebaConsultaGIS(Connection con1, String tabla, double xa, double ya, double xb, double yb) {
        PGgeometry geom = null;
        // Converts back to canvas units, for example 1500.5 m becomes 150050.0.
        vx1 = xa * 100;
        vy1 = ya * 100;
        vx2 = xb * 100;
        vy2 = yb * 100;
        Object geometry = null;
        int selectedRow = 0;
        String filtroAux="";
        System.out.println("filtro="+this.filtro);
        try {
             
            Statement s = con1.createStatement();

            consulta = "";
            // Reads the name of the geometry column and its SRID from PostGIS metadata. The table
            // name is bound as a parameter here, but it is concatenated into the main query
            // further down.
            PreparedStatement psGeom = con1.prepareStatement("SELECT srid,f_geometry_column FROM geometry_columns WHERE f_table_name=?");
            psGeom.setString(1, tabla);
            ResultSet rsGeom = psGeom.executeQuery();

            // The result of next() is not checked. For a table absent from geometry_columns,
            // getInt throws SQLException, the catch below prints it, and no rows are added.
            rsGeom.next();

            int srid = rsGeom.getInt("srid");
            String Columna = rsGeom.getString("f_geometry_column");
            System.out.println("filtro pasa 2="+this.filtro);
           
            
             // A zero left edge selects the whole-table branch, so a window starting exactly at x
             // = 0 loads every row. The filter is joined with " and " after the window test, or
             // with " where " when there is no window.
             if(xa!=0){
                 if(!this.filtro.equals("")){
                   filtroAux=" and " + this.filtro ;
                 }
              // With corners (10,20) and (30,40) the ring is POLYGON((10 20,30 20,30 40,10 40,10
              // 20)), closed by repeating the first point. && compares bounding boxes only.
              consulta = "SELECT * FROM " + tabla + " WHERE " + Columna + " && "
                
                        + "GeometryFromText('POLYGON((" + xa + " " + ya + ","
                        + xb + " " + ya + ","
                        + xb + " " + yb + ","
                        + xa + " " + yb + ","
                        + xa + " " + ya + "))'," + srid + ") "+filtroAux;
               

             }
             else{
                 if(!this.filtro.equals("")){
                   filtroAux=" where " + this.filtro ;
                 }
                 consulta = "SELECT * FROM " + tabla +filtroAux ;
             }
          

            
            System.out.println(consulta);
            ResultSet rs = s.executeQuery(consulta);
            System.out.println("paixaaaaaa!!!! ejecucion query");
            ConversorPoligonoPostgis conversor;

            // Rows are read in the order the database returns them; each row gets a fresh
            // converter.
            while (rs.next()) {
                geom = (PGgeometry) rs.getObject(Columna);

                // The table must have a gid column. If it is missing, the exception is caught
                // below and the rows already read stay in the list.
                int gid=rs.getInt("gid");

                
                 conversor = new ConversorPoligonoPostgis();
                
                 if (geom.getGeoType()==org.postgis.Geometry.GEOMETRYCOLLECTION){
                     System.out.println("Es una geomtricolection..............................................");
                 }
                

          
                 
                 // Vertices of every ring, the outer ring and then any holes, go into one vertex
                 // list. Each coordinate is scaled by 100 and truncated toward zero, so 1234.567
                 // becomes 123456. xD and yD keep the unscaled metres.
                 if (geom.getGeoType() == org.postgis.Geometry.POLYGON) {
                    tipo = 6;
                    ArrayList xD=new ArrayList();
                    ArrayList yD=new ArrayList();
                    System.out.println(geom.getGeoType());
                    org.postgis.Polygon pol = (org.postgis.Polygon) geom.getGeometry();
                    conversor.setPoligonoJTS(pol,srid);
                    for (int p = 0; p < pol.numRings(); p++) {
                        org.postgis.LinearRing ring = pol.getRing(p);

                        for (int k = 0; k < ring.numPoints(); k++) {
                            org.postgis.Point pnt = ring.getPoint(k);
                            conversor.addVertice((int) (pnt.x * 100), (int) (pnt.y * 100));
                            xD.add(pnt.x);
                            yD.add(pnt.y);
                        }


                    }
                    
                    poligonoD polyD=new poligonoD(xD, yD);
                    // The same poligonoD is passed both to the area setter and to the shape
                    // setter.
                    conversor.setPoligonoDArea(polyD);
                    conversor.setPoligonoD(polyD);
                    esRelleno = 1;
                }
                
                // Each polygon of the collection feeds the same converter. The style setters run
                // once per polygon inside the loop, and the shared block further down is skipped
                // for this type.
                if (geom.getGeoType() == org.postgis.Geometry.MULTIPOLYGON) {
                    tipo = 6;
                    ArrayList xD=new ArrayList();
                    ArrayList yD=new ArrayList();

                    org.postgis.MultiPolygon Mpol = (org.postgis.MultiPolygon) geom.getGeometry();
                    // The converter is listed before its polygons are read. A multipolygon with no
                    // polygons is still listed, but none of the setters in the loop run for it.
                    lstPoligonos.add(conversor);
                    for (int i = 0; i < Mpol.numPolygons(); i++) {
                        org.postgis.Polygon pol = Mpol.getPolygon(i);
                        conversor.setPoligonoJTS(pol,srid);
                        // Clearing per polygon makes polyD describe only the current polygon. The
                        // converter's vertex list, in contrast, keeps growing across all polygons.
                        xD.clear(); yD.clear();

                        for (int p = 0; p < pol.numRings(); p++) {
                            org.postgis.LinearRing ring = pol.getRing(p);
                        
                            for (int k = 0; k < ring.numPoints(); k++) {
                                org.postgis.Point pnt = ring.getPoint(k);
                                conversor.addVertice((int) (pnt.x * 100 ), (int) (pnt.y *100));
                                xD.add(pnt.x);
                                yD.add(pnt.y);
                            }
                             // Copies the collected coordinates into primitive arrays, unboxing
                             // each Double.
                             double[] xn=new double[xD.size()];
                             double[] yn=new double[xD.size()];
                             for(int xt=0;xt<xD.size();xt++){
                                xn[xt]=(double) xD.get(xt);
                                yn[xt]=(double) yD.get(xt);
                             }
                             
                        
                        }
                     
                      
                        esRelleno = 1;
                         
                        poligonoD polyD=new poligonoD(xD, yD);
                        
                        conversor.setArea(polyD.area);
                        conversor.setPoligonoD(polyD);
                        conversor.setColorR(colorR);
                        conversor.setColorRellenoR(colorRellenoR);
                              
                        conversor.setColor(this.color);
                        conversor.setGrosor(this.grosor);
                        conversor.setEstilo(estilo);

                        conversor.setTipo(tipo);
                        conversor.setNivel(nivel);
                        conversor.setColorRelleno(colorRelleno);
                        conversor.setColorEsRelleno(esRelleno);
                        conversor.setGradiente(gradiente);

                        conversor.setTexto(texto);
                        conversor.setTextoAlto(textoAlto);
                        conversor.setTextoAncho(textoAncho);
                        conversor.setTextoAngulo(textoAngulo);
                        conversor.setTabla(tabla);
                        conversor.setFiltro(filtro);  
                        conversor.setGid(gid);
                        conversor.setNumCapa(numCapa);
                        
                        conversor.setGeometria(geom);
                        conversor.setNodo(nodo);
                        
                        System.out.println("passaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
                        esRelleno = 1;

                    }

                }
                
                


                // Line rows take type code 4. Their area comes from poligonoD, computed over the
                // line's points.
                if (geom.getGeoType() == org.postgis.Geometry.LINESTRING) {
                    tipo = 4;
                    ArrayList xD=new ArrayList();
                    ArrayList yD=new ArrayList();
                   
                    org.postgis.LineString lis = (org.postgis.LineString) geom.getGeometry();
                    for (int i = 0; i < lis.numPoints(); i++) {
                        org.postgis.Point p1 = lis.getPoint(i);
                        conversor.addVertice((int) (p1.x *100), (int) (p1.y * 100));
                        xD.add(p1.x);
                        yD.add(p1.y);
                    }
                   
                    poligonoD polyD=new poligonoD(xD, yD);
                    conversor.setArea(polyD.area);
                    // The stored poligonoD is built anew from polyD's own coordinate arrays.
                    conversor.setPoligonoD(new poligonoD(polyD.xDPoints, polyD.yDPoints));

                }

                // Vertices come from the line at index 0 of the collection, read into both arrays
                // and lists.
                if (geom.getGeoType() == org.postgis.Geometry.MULTILINESTRING) {
                    tipo = 4;
                    ArrayList xD=new ArrayList();
                    ArrayList yD=new ArrayList();
                    double[] xP, yP;

                    org.postgis.MultiLineString lis = (org.postgis.MultiLineString) geom.getGeometry();
                    org.postgis.LineString linestring = lis.getLine(0);
                    xP = new double[linestring.numPoints()];
                    yP = new double[linestring.numPoints()];
                    for (int i = 0; i < linestring.numPoints(); i++) {
                        org.postgis.Point p1 = linestring.getPoint(i);
                        conversor.addVertice((int) (p1.x * 100), (int) (p1.y * 100));
                        xP[i] = p1.x;
                        yP[i] = p1.y;
                         xD.add(p1.x);
                        yD.add(p1.y);
                       
                    }
                    poligonoD polyD=new poligonoD(xP, yP);
                    conversor.setPoligonoD(polyD);
                    conversor.setArea(polyD.area);


                }


                // Point rows are labels. The table must have text, height and txtangle columns,
                // and height supplies both the height and the width of the text.
                if (geom.getGeoType() == org.postgis.Geometry.POINT) {
                    tipo = 17;

                    texto = rs.getString("text");
                    textoAlto = rs.getDouble("height");
                    textoAncho = rs.getDouble("height");
                    textoAngulo = rs.getDouble("txtangle");

                    org.postgis.Point p1 = (org.postgis.Point) geom.getGeometry();
                   conversor.addVertice((int) (p1.x * 100), (int) (p1.y * 100));

                }

                // multipolygons are configured inside their own loop and added to the list in their own block
                if (geom.getGeoType()!=org.postgis.Geometry.MULTIPOLYGON){
                conversor.setColorR(colorR);
                conversor.setColorRellenoR(colorRellenoR);
                
                conversor.setColor(this.color);
                conversor.setGrosor(this.grosor);
                conversor.setEstilo(estilo);
              

                conversor.setTipo(tipo);
                conversor.setNivel(nivel);
                conversor.setColorRelleno(colorRelleno);
                conversor.setColorEsRelleno(esRelleno);
                conversor.setGradiente(gradiente);

                conversor.setTexto(texto);
                conversor.setTextoAlto(textoAlto);
                conversor.setTextoAncho(textoAncho);
                conversor.setTextoAngulo(textoAngulo);
                conversor.setTabla(tabla);
                conversor.setFiltro(filtro);
               
                conversor.setGid(gid);
                conversor.setNumCapa(numCapa);
                conversor.setGeometria(geom);
                conversor.setNodo(nodo);

             
                
                
                // The converter is listed only after all setters have run, so entries in the list
                // are fully configured.
                lstPoligonos.add(conversor);}

            }
            System.out.println("leidas geometrias correctamente");

            
            
            selectedRow = 1;
        } catch (SQLException oops) {
            System.out.println(oops);

        }catch (Exception ex) {
            System.out.println(ex);

        }

        
      
    }

    /**
     * Selects the rows of this.tabla whose bounding box overlaps the geometry given as text in
     * odb. tabla must already be set through setPropiedades. This method does not apply filtro or
     * a gradient, does not build poligonoD or the JTS geometry, and does not set the layer number
     * or tree node.
     */
    public void consultaGISfromText( Connection con, String odb) {
        PGgeometry geom = null;
        Object geometry = null;
        int selectedRow = 0;
        try {
            consulta = "";
            PreparedStatement psGeom = con.prepareStatement("SELECT srid,f_geometry_column FROM geometry_columns WHERE f_table_name=?");
            psGeom.setString(1, this.tabla);
            ResultSet rsGeom = psGeom.executeQuery();

            rsGeom.next();

            int srid = rsGeom.getInt("srid");
            String Columna = rsGeom.getString("f_geometry_column");
            // The geometry text is bound to the ? placeholder, so it is passed as a value rather
            // than spliced into the SQL.
            consulta = "SELECT * FROM " + this.tabla + " WHERE " + Columna + " && "
                        + "GeometryFromText(?," + srid + ") ";
            
            System.out.println("paixa: "+consulta);
            PreparedStatement s = con.prepareStatement(consulta);
            s.setString(1, odb);
            ResultSet rs = s.executeQuery();
            System.out.println("paixaaaaaa!!!! ejecucion query");
            ConversorPoligonoPostgis conversor;

            while (rs.next()) {
                geom = (PGgeometry) rs.getObject(Columna);

                int gid = rs.getInt("gid");

                
                 conversor = new ConversorPoligonoPostgis();




                if (geom.getGeoType() == org.postgis.Geometry.POLYGON) {
                    tipo = 6;
                    System.out.println(geom.getGeoType());
                    org.postgis.Polygon pol = (org.postgis.Polygon) geom.getGeometry();

                    for (int p = 0; p < pol.numRings(); p++) {
                        org.postgis.LinearRing ring = pol.getRing(p);


                        for (int k = 0; k < ring.numPoints(); k++) {
                            org.postgis.Point pnt = ring.getPoint(k);
                            conversor.addVertice((int) (pnt.x * 100), (int) (pnt.y * 100));

                        }

                    }
                    esRelleno = 1;
                }
                // All polygons and rings are flattened into one vertex list on the same converter,
                // scaled by 100.
                if (geom.getGeoType() == org.postgis.Geometry.MULTIPOLYGON) {
                    tipo = 6;
                    org.postgis.MultiPolygon Mpol = (org.postgis.MultiPolygon) geom.getGeometry();
                    for (int m = 0; m < Mpol.numPolygons(); m++) {
                    org.postgis.Polygon pol = Mpol.getPolygon(m);
                    for (int p = 0; p < pol.numRings(); p++) {
                        org.postgis.LinearRing ring = pol.getRing(p);


                        for (int k = 0; k < ring.numPoints(); k++) {
                            org.postgis.Point pnt = ring.getPoint(k);
                            conversor.addVertice((int) (pnt.x * 100), (int) (pnt.y * 100));
                        }

                    
                    }
                    }
                    esRelleno = 1;


                }
                if (geom.getGeoType() == org.postgis.Geometry.LINESTRING) {
                    tipo = 4;
                    org.postgis.LineString lis = (org.postgis.LineString) geom.getGeometry();
                    for (int i = 0; i < lis.numPoints(); i++) {
                        org.postgis.Point p1 = lis.getPoint(i);
                        conversor.addVertice((int) (p1.x *100), (int) (p1.y * 100));
                    }

                }

                // As in pruebaConsultaGIS, only the line at index 0 contributes vertices.
                if (geom.getGeoType() == org.postgis.Geometry.MULTILINESTRING) {
                    tipo = 4;

                    org.postgis.MultiLineString lis = (org.postgis.MultiLineString) geom.getGeometry();
                    org.postgis.LineString linestring = lis.getLine(0);
                   
                    for (int i = 0; i < linestring.numPoints(); i++) {
                        org.postgis.Point p1 = linestring.getPoint(i);
                        conversor.addVertice((int) (p1.x * 100), (int) (p1.y * 100));
                    }
                  

                }


                if (geom.getGeoType() == org.postgis.Geometry.POINT) {
                    tipo = 17;

                    // The text angle is not read here, so point rows keep whatever textoAngulo
                    // held from an earlier load.
                    texto = rs.getString("text");
                    textoAlto = rs.getDouble("height");
                    textoAncho = rs.getDouble("height");

                    org.postgis.Point p1 = (org.postgis.Point) geom.getGeometry();
                    conversor.addVertice((int) (p1.x * 100), (int) (p1.y * 100));

                }



                // Unlike the other loader, every geometry type, multipolygon included, reaches
                // these setters. Each row is configured the same way.
                conversor.setColorR(colorR);
                conversor.setColorRellenoR(colorRellenoR);
                conversor.setColor(this.color);
                conversor.setGrosor(this.grosor);
                conversor.setEstilo(estilo);

                conversor.setTipo(tipo);
                conversor.setNivel(nivel);
                conversor.setColorRelleno(colorRelleno);
                conversor.setColorEsRelleno(esRelleno);
               

                conversor.setTexto(texto);
                conversor.setTextoAlto(textoAlto);
                conversor.setTextoAncho(textoAncho);
                conversor.setTextoAngulo(textoAngulo);
                conversor.setTabla(tabla);
             
               
                conversor.setGid(gid);
                conversor.setGeometria(geom);
                System.out.println("Geometris postgisloader="+conversor.geom);

                // Appended after the existing entries; entries from earlier queries are kept.
                lstPoligonos.add(conversor);

            }
            System.out.println("leidas geometrias correctamente");



            selectedRow = 1;
        } catch (SQLException oops) {
            System.out.println(oops);

        } catch (Exception ex) {
            System.out.println(ex);

        }



    }


}
