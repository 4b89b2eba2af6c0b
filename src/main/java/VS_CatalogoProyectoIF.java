/*
 * Builds an internal window holding a checkbox tree that catalogs data sources: JDBC databases and
 * GeoTools stores, WFS and WMS servers, and layers read from saved files. Each connect method adds
 * a connection node under the root with one child per table, view, feature type or WMS layer.
 * Database and store entries are classed by their default geometry binding into codes 1 to 7, with
 * a random-coloured icon from crearIcono, and entries without geometry get a table icon. WFS and
 * WMS connections append their store and server info to laApl's lists, and refresh, delete and
 * edit actions match entries by numConexion. Popup actions act on nodoSeleccionado, which a mouse
 * press sets.
 */
import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.CheckBoxTreeCellRenderer;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.ows.Layer;
import org.geotools.data.ows.WMSCapabilities;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.wms.WebMapServer;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.GeometryDescriptor;

public class VS_CatalogoProyectoIF extends javax.swing.JInternalFrame{
    CatalogoIF_TreeDragSource  ds;
    CatalogoIF_TreeDropTarget dt;

    CapasProyecto cp= new CapasProyecto();

    /**
     * Replaced by inicializarTree, which re-attaches the renderer, mouse listener and drag source
     * to the new instance; abrirModelo only swaps the model and keeps this instance.
     */
    CheckBoxTree tree;
    DefaultMutableTreeNode raiz;
    /**
     * Node under the most recent mouse press on a row, set by NodeSelectionListener; every popup
     * action, borrarConexion, modificarConexion and the actualizar methods read it, and it stays
     * null until the first press on a row.
     */
    DefaultMutableTreeNode nodoSeleccionado;
    ArrayList nodosSeleccionados=new ArrayList();
    JPopupMenu popup;
    JScrollPane scrollTree;
    /**
     * Shared application object whose connection lists (lstDataStores, lstVServidorBD,
     * numConexiones), layered container lc2 and view windows this catalog reads and changes.
     */
    final aplicacion laApl;

    boolean cargado=false;

     //menu:
    JMenu mAyuda;
    JMenuItem mVideoCatalogo;
    /**
     * Items whose visibility maybeShowPopup switches for each node before the popup is shown, so
     * they must exist before the first popup trigger.
     */
    JMenuItem mBorrarConexion,mActualizarConexion,mModificarConexion,mVerAtributos,mExportarCapa;

    //variables idioma
    String strAyuda;
    /**
     * Localized labels, filled from MyResourceBundle in the constructor before crearMenu and
     * crearPopupMenu read them to label items.
     */
    String strVideoCatalogo;
    String strBorrarConexion, strActualizarConexion,strModificarConexion;
    String strVerAtributos,strExportarCapa;
    String strTitulo;
    String strTablas;
    String strVistas;
    String strConGeometria;
    String strSinGeometria;
    String strCatalogo;

    /**
     * Loads every label for laApl's language and country before any menu is built; a missing key
     * makes getString throw MissingResourceException and the window is never built.
     */
    public VS_CatalogoProyectoIF(aplicacion _laApl){
        // Placeholder title; setTitle at the end replaces it with the localized strTitulo.
        super("Catálogo Proyecto");
        laApl=_laApl;
        //Idiomas
        ResourceBundle I18N = ResourceBundle.getBundle("MyResourceBundle", new Locale(laApl.language,laApl.country));
        strAyuda=I18N.getString("catalogoProyectoIF.ayuda");
        strVideoCatalogo=I18N.getString("catalogoProyectoIF.videoCatalogo");
        strBorrarConexion=I18N.getString("catalogoProyectoIF.borrarConexion");
        strModificarConexion=I18N.getString("catalogoProyectoIF.modificarConexion");
        strActualizarConexion=I18N.getString("catalogoProyectoIF.actualizarConexion");
        strVerAtributos=I18N.getString("catalogoProyectoIF.verAtributos");
        strExportarCapa=I18N.getString("catalogoProyectoIF.exportarCapa");
        strTitulo=I18N.getString("catalogoProyectoIF.titulo");
        strTablas=I18N.getString("catalogoProyectoIF.tablas");
        strVistas=I18N.getString("catalogoProyectoIF.vistas");
        strConGeometria=I18N.getString("catalogoProyectoIF.conGeometria");
        strSinGeometria=I18N.getString("catalogoProyectoIF.sinGeometria");
        strCatalogo=I18N.getString("catalogoProyectoIF.catalogo");

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // The root label here is the fixed text "Catalogo"; actualizarCatalogo and inicializarTree
        // later use the localized strCatalogo instead.
        raiz = new DefaultMutableTreeNode(new CapasProyecto(loadImageIcon("images/catalogoProyecto16.png","guardar"),"Catalogo"));
        DefaultTreeModel model = new DefaultTreeModel(raiz);
        tree = new CheckBoxTree(model);
        crearMenu();
        // Starts with the root path checked in the JIDE checkbox selection model.
        tree.getCheckBoxTreeSelectionModel().setSelectionPath(new TreePath(
          tree.getModel().getRoot()));
        // set a new renderer:
        CheckRenderer renderer=new CheckRenderer();
        tree.setCellRenderer(renderer);
        // Row 0 is the root, so expanding it shows the connection nodes directly beneath it.
        tree.expandRow(0);
        scrollTree=new JScrollPane(tree);
        getContentPane().add(scrollTree,BorderLayout.CENTER);
        // Sets nodoSeleccionado on press and shows the popup, so it depends on crearPopupMenu
        // having run before the first right-click.
        tree.addMouseListener(new NodeSelectionListener(tree));
        crearPopupMenu();
        // Drag support is bound to this tree instance; a new tree needs a new call, as
        // inicializarTree does.
        inicializarDragDrop();

        // Listen for when the selection changes.
        tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                }

                public void mousePressed(TreeSelectionEvent e) {
                    for (TreePath path : e.getPaths()) {
                        System.out.println((e.isAddedPath(path)?"Añadido - " : "Removido - ") + path);
                    }
                    TreePath[] paths =
                        tree.getCheckBoxTreeSelectionModel().getSelectionPaths();
                    if (paths != null) {
                        for (TreePath path : paths) {
                            System.out.println(path);
                        }
                    }
                }
        });

        // Replaces the placeholder title given to the superclass constructor.
        setTitle(strTitulo);


    }

    /**
     * Replaces the tree with a fresh one holding only a localized root, discarding every
     * connection node. The renderer, mouse listener and drag source are rebuilt for the new
     * instance, while the popup and menu bar, built once, are reused.
     */
    public void inicializarTree(){

        // JInternalFrame.remove forwards to the content pane, so the old scroll pane leaves the
        // CENTER slot before the new one is added.
        remove(scrollTree);
        DefaultMutableTreeNode ra = new DefaultMutableTreeNode(new CapasProyecto(loadImageIcon("images/catalogoProyecto16.png","guardar"),strCatalogo));
        DefaultTreeModel pm = new DefaultTreeModel(ra);
        tree = new CheckBoxTree(pm);
        tree.getCheckBoxTreeSelectionModel().setSelectionPath(new TreePath(
          tree.getModel().getRoot()));
        // set a new renderer:
        CheckRenderer renderer=new CheckRenderer();
        tree.setCellRenderer(renderer);
        tree.expandRow(0);
        scrollTree=new JScrollPane(tree);
        getContentPane().add(scrollTree,BorderLayout.CENTER);
        // A new listener is needed because each listener holds the tree it was created with.
        tree.addMouseListener(new NodeSelectionListener(tree));
        inicializarDragDrop();
    }

    /**
     * Returns true when at least one column of the named table reports a spatial type name,
     * matched exactly against the five names listed. Any SQLException or other exception is
     * printed and ends the scan, so the result reflects only the columns read before the failure.
     */
    public boolean tieneGeometria(Connection conn, String nombre){
       Statement         instruccion = null;
    ResultSet     rset      = null;
    PreparedStatement sentenciaPrep=null;
    boolean tieneGeo=false;
    try {

      DatabaseMetaData dbmd    = conn.getMetaData();
      // getColumns treats nombre as a pattern, so "_" and "%" in a table name act as wildcards and
      // can match columns of other tables.
      ResultSet rsetColumnas   = dbmd.getColumns(null,null,nombre, null);
      System.out.println("sigue 2");
      while (rsetColumnas.next ()) {
         int tipoDatos=rsetColumnas.getInt("DATA_TYPE");
         String tipoNombre=rsetColumnas.getString("TYPE_NAME");
         // Matching is case-sensitive: "geometry" and "GEOMETRY" match, but "Geometry" leaves
         // tieneGeo false. Once true it stays true for later columns.
         if (tipoNombre.equals("geometry") || tipoNombre.equals("SDO_GEOMETRY") || tipoNombre.equals("GEOMETRY") || tipoNombre.equals("sdo_geometry")|| tipoNombre.equals("MULTIPOLYGON")) tieneGeo=true;
         if(nombre.equals("PARCELAS"))System.out.println("Tipo datos columna="+tipoNombre);
      }

    } catch (SQLException e) { System.err.println( "Consulta SQL Incorrecta.\n" +
         e.getErrorCode() +"" + e+ ""+e.getSQLState()); }
    catch (Exception e){System.out.println("no Leidas columnas de "+nombre);}

    return tieneGeo;
    }

    /**
     * Draws a 17 by 12 legend swatch in one random colour chosen per call and returns a
     * two-element list: index 0 the ImageIcon and index 1 the Color, which callers reuse for the
     * layer. Codes 1 to 3 (any geometry and polygons) get a gradient box with an outline, 4 and 5
     * (lines) get a 2-pixel diagonal, and 6 and 7 (points) get a 4 by 4 square. Any other code
     * leaves the image all black, since a TYPE_INT_RGB image starts with every pixel at zero.
     */
    public ArrayList crearIcono(int tipoGeometria){
        ArrayList pLista=new ArrayList();
        Random r = new Random();
        BufferedImage imagen=null;
        // nextInt(256) gives 0 to 255 inclusive for each channel, so any opaque RGB colour can
        // come out.
        Color color=new Color(r.nextInt(256),r.nextInt(256),r.nextInt(256));
        int tamanio;
        int grosor=0;
        float[] dash={0.0f};
        try{imagen = new BufferedImage(17,12, BufferedImage.TYPE_INT_RGB );} catch(java.lang.OutOfMemoryError oome){System.out.println("fallo en cracion imagen");}
        Graphics2D g2d = ( Graphics2D ) imagen.getGraphics();
        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

        // Drawing outside 17 by 12, such as the 20 by 15 white fills below, is clipped to the
        // image.
        switch(tipoGeometria){
            case 1: case 2: case 3:
                g2d.setColor(Color.white);
                g2d.fillRect(0,0,17,12);
                // The gradient runs from the colour at x=0 to white at x=20, so at x=15, the right
                // edge of the box, it is three quarters of the way to white.
                Paint azulblanco=new GradientPaint(0,0,color,20,0,Color.white);
                g2d.setPaint(azulblanco);
                g2d.fillRect(0,0,15,10);
                g2d.setColor(color);
                Stroke stroke;
                g2d.drawRect(0,0,15,10);
                break;
            case 4: case 5:
                g2d.setColor(Color.white);
                g2d.fillRect(0,0,20,15);
                stroke=new BasicStroke(2);
                g2d.setStroke(stroke);
                g2d.setColor(color);
                g2d.drawLine(2,2,15,10);
                break;
            // Example: code 7 (Point) gives a white background with a 4 by 4 square in the colour,
            // starting at (8,5), near the middle of the 17 by 12 image.
            case 6: case 7:
                tamanio=5;
                g2d.setColor(Color.white);
                g2d.fillRect(0,0,20,15);
                g2d.setColor(color);
                g2d.fillRect(8,5,4,4);
                break;
        }

        ImageIcon icono=new ImageIcon(imagen);

        pLista.add(icono);
        pLista.add(color);

        return pLista;
    }

    /**
     * ImageIcon(String, String) reads a file path resolved against the process's working
     * directory, not a classpath resource, so the images folder must sit there.
     */
    public ImageIcon loadImageIcon(String path, String description) {
        ImageIcon img=new ImageIcon(path,description);
        return img;
    }

    /**
     * Gets the store with infoServidor.numConexion, used directly as an index into
     * laApl.lstDataStores. It maps the binding of the schema's default geometry to 1 Geometry, 2
     * MultiPolygon, 3 Polygon, 4 MultiLineString, 5 LineString, 6 MultiPoint or 7 Point. 0 covers
     * any other binding, a schema without geometry and every caught exception, including a
     * ClassCastException when that slot holds a WMS server.
     */
    public int tipoGeometria(VS_ServidorBD infoServidor,String nombre){

        int tipoObjeto=0;
        DataStore d=(DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
        try{
            // For SHAPEFILE servers the requested name is replaced by the last of the store's type
            // names, so every name passed in resolves to that same type.
            if (infoServidor.tipoServidor.equals("SHAPEFILE")){
                String[] s=d.getTypeNames();
                for(int j=0;j<s.length;j++)nombre=s[j];
            }

            if(d==null){System.out.println("store null");}
            SimpleFeatureType schema=d.getSchema(nombre);


            // Without a geometry attribute this is null, the next line throws, and the catch
            // leaves 0.
            GeometryDescriptor geom =schema.getGeometryDescriptor();

            // Bindings are compared by class identity, so a subclass of a listed geometry class
            // also gives 0. Since a binding equals at most one class, only one assignment fires.
            if(geom.getType().getBinding() == Geometry.class){ tipoObjeto=1;}
            if(geom.getType().getBinding() == MultiPolygon.class){ tipoObjeto=2;}
            if(geom.getType().getBinding() == Polygon.class){ tipoObjeto=3;}
            if(geom.getType().getBinding() == MultiLineString.class){ tipoObjeto=4;}
            if(geom.getType().getBinding() == LineString.class){ tipoObjeto=5;}
            if(geom.getType().getBinding() == MultiPoint.class){ tipoObjeto=6;}
            if(geom.getType().getBinding() == Point.class){ tipoObjeto=7;}
        }catch(Exception e){
            System.out.println("Error en tipo g="+nombre+","+e);
        }

        return tipoObjeto;
    }

    /**
     * Lists the catalog objects of the given JDBC types ("TABLE" or "VIEW") and adds under padre a
     * folder labelled strMuestra, holding a "with geometry" and a "without geometry" folder. Each
     * name is sorted into one of them by tipoGeometria, which asks the GeoTools store at
     * infoServidor.numConexion rather than JDBC, so that store must already be registered. An
     * SQLException while listing is printed before the folders are attached, leaving padre
     * unchanged.
     */
    public void obtenerTablas(final VS_ServidorBD infoServidor,final Connection conn,String[] tipos,DefaultMutableTreeNode padre,String strMuestra,String strCarpeta){

      String nombreBD="";
      Vector nombresBD=new Vector();
      try {

          // The metadata calls use conn only; it is neither closed here nor stored.
          DatabaseMetaData dbmd=conn.getMetaData();
          ResultSet rs;
          // For Oracle the schema pattern is the user name in upper case, restricting the list to
          // that user's objects. Other servers pass null and list every schema.
          if(infoServidor.tipoServidor.equals("ORACLE"))rs=dbmd.getTables(null, infoServidor.usuario.toUpperCase(), null,tipos);
          else rs=dbmd.getTables(null, null, null,tipos);
          ArrayList lordenado=new ArrayList();
          while (rs.next ()) {
             nombreBD=rs.getString("TABLE_NAME");
             lordenado.add(nombreBD);
             nombresBD.add(nombreBD);


          }
          // lordenado is only printed. nombresBD, sorted the same way, drives node creation, so
          // children appear in alphabetical order.
          Collections.sort(lordenado);
          Collections.sort(nombresBD);
          for(int i=0;i<lordenado.size();i++){
                System.out.println((String)lordenado.get(i));

          }

      // strCarpeta is a file name under images/, used for all three folder icons.
      DefaultMutableTreeNode conexion=new DefaultMutableTreeNode(new CapasProyecto(loadImageIcon("images/"+strCarpeta,strCarpeta),strMuestra));
      DefaultMutableTreeNode tGeometria=new DefaultMutableTreeNode(new CapasProyecto(loadImageIcon("images/"+strCarpeta,strCarpeta),strConGeometria));
      DefaultMutableTreeNode tSinGeometria=new DefaultMutableTreeNode(new CapasProyecto(loadImageIcon("images/"+strCarpeta,strCarpeta),strSinGeometria));
      padre.add(conexion);
      conexion.add(tGeometria);
      conexion.add(tSinGeometria);


      // The loop index a is the position in the sorted list and becomes the last constructor
      // argument of each layer object.
      for (int a=0;a<nombresBD.size();a++){
          int tipoG=tipoGeometria(infoServidor,(String)nombresBD.get(a));

          // Example: a table whose geometry binding is Point gets code 7 and a square icon under
          // the geometry folder. A table without geometry gets 0, the table16 icon and a place
          // under the other folder.
          if(tipoG!=0){
              ArrayList pLista=crearIcono(tipoG);
              ImageIcon icono=(ImageIcon)pLista.get(0);
              Color color=(Color)pLista.get(1);
              // The swatch colour from crearIcono is reused for both colour arguments and as the
              // start of a gradient to white.
              CapasProyecto cp=new CapasProyecto(infoServidor,icono,0,tipoG,(String)nombresBD.get(a),
                          (String)nombresBD.get(a),"",color,color,new TipoGradiente(color,Color.white,true),1,0,a);
              DefaultMutableTreeNode capa=new DefaultMutableTreeNode(cp);
              tGeometria.add(capa);
          }
          else{
                      CapasProyecto cp=new CapasProyecto(infoServidor,
                          loadImageIcon("images/table16.png","guardar"),10,tipoG,(String)nombresBD.get(a),
                          (String)nombresBD.get(a),"",Color.white,Color.white,new TipoGradiente(),0,0,a);
              DefaultMutableTreeNode capa=new DefaultMutableTreeNode(cp);
              tSinGeometria.add(capa);
          } // fin else
      } //fin for
      } catch (SQLException e) {System.out.println(e);}
    }

        /**
         * Adds a connection node built from an already open GeoTools DataStore, with one child per
         * type name in getTypeNames order. Each child is classed by geometry binding as in
         * tipoGeometria, but read from the feature source's schema directly. An IOException ends
         * the loop without a message and keeps the children added so far. laApl's connection lists
         * and counter are not touched here.
         */
        public void crearConexion2(final DataStore d,final VS_ServidorBD infoServidor){

         CapasProyecto cp=new CapasProyecto(infoServidor,loadImageIcon("images/conexion22.png","guardar"),infoServidor.url,4);
         // Row 0 is the root, so the connection node is added directly under it.
         DefaultMutableTreeNode miNodo=(DefaultMutableTreeNode)tree.getPathForRow(0).getLastPathComponent();

         DefaultMutableTreeNode recintos=new DefaultMutableTreeNode(cp);
         miNodo.add(recintos);
/* Listado de Nombres de las capas  */
        try{
            // The index i below follows getTypeNames order, not alphabetical order as in
            // obtenerTablas.
            String[] s=d.getTypeNames();

            for(int i=0;i<s.length;i++){
                  String nombreCapa=s[i];
                  SimpleFeatureSource fs = d.getFeatureSource(nombreCapa);
                  SimpleFeatureType schema=(SimpleFeatureType)fs.getSchema();


                GeometryDescriptor geom =schema.getGeometryDescriptor();
                int tipoG=0;
                // A type without a geometry attribute keeps tipoG at 0 and goes to the table
                // branch instead of throwing.
                if(geom!=null){
                if(geom.getType().getBinding() == Geometry.class){ tipoG=1;}
                if(geom.getType().getBinding() == MultiPolygon.class){ tipoG=2;}
                if(geom.getType().getBinding() == Polygon.class){ tipoG=3;}
                if(geom.getType().getBinding() == MultiLineString.class){ tipoG=4;}
                if(geom.getType().getBinding() == LineString.class){ tipoG=5;}
                if(geom.getType().getBinding() == MultiPoint.class){ tipoG=6;}
                if(geom.getType().getBinding() == Point.class){ tipoG=7;}
                }
            // Unlike obtenerTablas, spatial and non-spatial types sit side by side under the
            // connection node, with no subfolders.
            if(tipoG!=0){
                ArrayList pLista=crearIcono(tipoG);
                ImageIcon icono=(ImageIcon)pLista.get(0);
                Color color=(Color)pLista.get(1);
                CapasProyecto cpc=new CapasProyecto(infoServidor,
                    icono,0,tipoG,nombreCapa,nombreCapa,"",
                    color,color,new TipoGradiente(color,Color.white,true),1,0,i);

                DefaultMutableTreeNode capaCreada=new DefaultMutableTreeNode(cpc);
                recintos.add(capaCreada);
            }
            else{
                      CapasProyecto cpSinGeo=new CapasProyecto(infoServidor,
                          loadImageIcon("images/table16.png","guardar"),10,tipoG,nombreCapa,
                          nombreCapa,"",Color.white,Color.white,new TipoGradiente(),0,0,i);
                DefaultMutableTreeNode capaCreada=new DefaultMutableTreeNode(cpSinGeo);
                recintos.add(capaCreada);
            } // fin else



            }

        }catch(java.io.IOException ie){}

        // Nodes were added straight to DefaultMutableTreeNode objects without model events, so
        // updateUI and treeDidChange force the tree to re-read its structure before row 0 is
        // expanded.
        tree.updateUI();
        tree.treeDidChange();
        tree.expandRow(0);
        }

    /**
     * JDBC variant: adds a connection node labelled with url and fills it through obtenerTablas,
     * first tables and then views, each split by geometry. Geometry is still read from
     * laApl.lstDataStores at infoServidor.numConexion, so the matching store must be in that list
     * before this is called.
     */
    public void crearConexion(String url,final VS_ServidorBD infoServidor, final Connection conn){

        System.out.println("Conexión url"+url);

         CapasProyecto cp=new CapasProyecto(infoServidor,loadImageIcon("images/conexion22.png","guardar"),url,4);
         DefaultMutableTreeNode miNodo=(DefaultMutableTreeNode)tree.getPathForRow(0).getLastPathComponent();

         DefaultMutableTreeNode recintos=new DefaultMutableTreeNode(cp);
         miNodo.add(recintos);
         // Tables come before views because each call appends a folder after the existing
         // children.
         obtenerTablas(infoServidor,conn,new String[]{"TABLE"},recintos,strTablas,"tablas16.png");
         obtenerTablas(infoServidor,conn,new String[]{"VIEW"},recintos,strVistas,"vistas16.png");

        tree.updateUI();
        tree.treeDidChange();
        tree.expandRow(0);
    }

    /**
     * Connects to a WFS through GeoTools DataStoreFinder with a GetCapabilities URL built from
     * url. When a store is found, the store and a new VS_ServidorBD are appended to laApl's lists
     * and numConexiones grows by one. Every feature type is then added with geometry code 3 and a
     * polygon-style icon, without reading its schema.
     */
    public void crearConexionWFS(String url){
        String s = url+"?REQUEST=GetCapabilities";

        Map connectionParameters = new HashMap();
        connectionParameters.put("WFSDataStoreFactory:GET_CAPABILITIES_URL", s );

        // Step 2 - connection

        DataStore dataStore=null;


        //Connect
        try {

            // An IOException here, or no store found, adds nothing, because the node and the list
            // entries are created only after the store is found.
            dataStore = DataStoreFinder.getDataStore( connectionParameters );
            if (dataStore == null) return;
            VS_ServidorBD infoServidor=new VS_ServidorBD();
            infoServidor.url=url;
            infoServidor.tipoServidor="WFS";
            // The new connection number is the count before the increment. With two connections
            // registered, this one gets 2 and the count becomes 3.
            infoServidor.numConexion=laApl.numConexiones;
            CapasProyecto cp=new CapasProyecto(infoServidor,loadImageIcon("images/conexionWFS22.png","guardar"),url,6);
            DefaultMutableTreeNode miNodo=(DefaultMutableTreeNode)tree.getPathForRow(0).getLastPathComponent();
            DefaultMutableTreeNode conexionWFS=new DefaultMutableTreeNode(cp);
            miNodo.add(conexionWFS);
            // The store and its server info are appended in the same step, so they share one
            // position in their two lists.
            laApl.lstDataStores.add(dataStore);
            laApl.lstVServidorBD.add(infoServidor);
            laApl.numConexiones=laApl.numConexiones+1;

            String s1[] = dataStore.getTypeNames();
            for( int i = 0; i < s1.length; i++ )
                {
                System.out.println("capa: "+s1[i]);
                // Code 3 is used for every type, so each gets a gradient-box icon in its own
                // random colour.
                ArrayList pLista=crearIcono(3);
                ImageIcon icono=(ImageIcon)pLista.get(0);
                Color color=(Color)pLista.get(1);
                CapasProyecto cpc=new CapasProyecto(infoServidor,
                    icono,0,3,s1[i],s1[i],"",
                    color,color,new TipoGradiente(color,Color.white,true),0,0,i);
                DefaultMutableTreeNode capaWFS=new DefaultMutableTreeNode(cpc);
                conexionWFS.add(capaWFS);
                }
                tree.updateUI();


        } catch (IOException ie) {
            }

    }// fin de la conexión WFS


    /**
     * Reads WMS capabilities through GeoTools WebMapServer and adds a node titled with the service
     * description, then one child per layer in getLayerList order, each with the WMS layer icon.
     * The WebMapServer itself goes into lstDataStores, so that list does not hold only DataStore
     * instances. Any exception is swallowed: one thrown before the node is added leaves the tree
     * and lists unchanged.
     */
    public void crearConexionWMS(String url){
        DataStore dataStore=null;
        URL u=null;
        // A malformed URL leaves u null, and the WebMapServer construction below then fails inside
        // the outer try, so nothing is added.
        try{u=new URL(url);} catch(MalformedURLException e){};

        try{
            // The capabilities are fetched before any node or list entry is created, so a server
            // that cannot be reached adds nothing.
            WebMapServer server = new WebMapServer(u);
            // Obtenemos las capas disponibles
            WMSCapabilities cap = server.getCapabilities();
            String title=server.getInfo().getDescription();


            System.out.println("Conexión url"+url);
            VS_ServidorBD infoServidor=new VS_ServidorBD();
            infoServidor.url=url;
            infoServidor.tipoServidor="WMS";
            infoServidor.numConexion=laApl.numConexiones;
            CapasProyecto cp=new CapasProyecto(infoServidor,loadImageIcon("images/conexionWMS22.png","guardar"),title,5);
            DefaultMutableTreeNode miNodo=(DefaultMutableTreeNode)tree.getPathForRow(0).getLastPathComponent();
            DefaultMutableTreeNode conexionWMS=new DefaultMutableTreeNode(cp);
            miNodo.add(conexionWMS);
            laApl.lstDataStores.add(server);
            laApl.lstVServidorBD.add(infoServidor);
            laApl.numConexiones=laApl.numConexiones+1;
            List<Layer> lLayers=cap.getLayerList();




            for( int i = 0; i < lLayers.size(); i++ ){
                // Each child carries the layer's name from the capabilities document as its label.
                CapasProyecto cpc=new CapasProyecto(infoServidor,
                    loadImageIcon("images/layerWMS16.png","guardar"),((Layer)lLayers.get(i)).getName(),5,3);
                DefaultMutableTreeNode capaWFS=new DefaultMutableTreeNode(cpc);
                conexionWMS.add(capaWFS);
            }

            tree.updateUI();


        } catch (Exception ie) {}

    } // fin conexión WMS



  /**
   * Installs drag support on the current tree; the constructor and inicializarTree call it.
   */
  public void inicializarDragDrop(){

    //Drag-Drop de las capas
        ds=new CatalogoIF_TreeDragSource(tree, DnDConstants.ACTION_COPY_OR_MOVE);
  }

    public void redibujar(){
        laApl.ventanaG.redibujarPostgres();
    }



    /**
     * Builds the single popup shared by all nodes. Items are created once and maybeShowPopup
     * switches their visibility for the node that was pressed. Every handler reads
     * nodoSeleccionado at click time, so the popup acts on the last row pressed.
     */
    public void crearPopupMenu(){
        popup=new JPopupMenu();


    mVerAtributos=new JMenuItem(strVerAtributos);
    mVerAtributos.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                String sTipoObjeto="";
                CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();

                // tipoObjeto 0, 1 and 2 get a label for the window title; any other value leaves
                // the label empty.
                switch (cp.tipoObjeto){
                    case 0: sTipoObjeto="Poligono"; break;
                    case 1: sTipoObjeto="Linea"; break;
                    case 2: sTipoObjeto="Punto/Etiqueta"; break;
                }
                // ODBC connections open a ventanaSELECT and run seleccionar explicitly before
                // showing it. Every other server type opens VS_ConsultaAtributosCatalogo, which
                // receives the layer object itself.
                if(cp.infoServidor.tipoServidor.equals("ODBC")){ //select
                    final ventanaSELECT ventanaSelect =new ventanaSELECT(laApl,cp.tabla,cp.infoServidor,cp.filtro);
                    ventanaSelect.setBounds(30,30,450,300);
                    ventanaSelect.setTitle("Vista Atributos: "+cp.tabla+", tipo: "+sTipoObjeto+", "+cp.filtro);
                    ventanaSelect.setClosable(true);
                    ventanaSelect.setMaximizable(true);
                    ventanaSelect.setIconifiable(true);
                    ventanaSelect.setOpaque(true);
                    ventanaSelect.setResizable(true);
                    // The Integer constraint places the window on layer 1 of the layered container
                    // lc2.
                    laApl.lc2.add(ventanaSelect,new Integer(1));
                    ventanaSelect.seleccionar(cp.tabla,cp.infoServidor,cp.filtro);
                    ventanaSelect.setVisible(true);
                    try{
                        ventanaSelect.setSelected(true);
                    } catch(PropertyVetoException pve){}

                }else{ //postgis y otros gis.
                    final VS_ConsultaAtributosCatalogo consultaAtributos=new VS_ConsultaAtributosCatalogo(laApl,cp.tabla,cp.infoServidor,cp.filtro,cp.campos,cp);
                    consultaAtributos.setBounds(30,30,450,300);
                    consultaAtributos.setTitle("Vista Atributos: "+cp.tabla+", tipo: "+sTipoObjeto+", "+cp.filtro);
                    consultaAtributos.setClosable(true);
                    consultaAtributos.setMaximizable(true);
                    consultaAtributos.setIconifiable(true);
                    consultaAtributos.setOpaque(true);
                    consultaAtributos.setResizable(true);
                    laApl.lc2.add(consultaAtributos,new Integer(1));

                    consultaAtributos.setVisible(true);
                    try{
                        consultaAtributos.setSelected(true);
                    } catch(PropertyVetoException pve){}

                }
        }});
    popup.add(mVerAtributos);
    JMenuItem verEsquema=new JMenuItem("Ver Esquema");
    verEsquema.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){


        }});
    verEsquema.setToolTipText("Visualizar estructura de atributos");

    mBorrarConexion= new JMenuItem(strBorrarConexion);
    mBorrarConexion.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                borrarConexion();

        }});
    popup.add(mBorrarConexion);

    mActualizarConexion = new JMenuItem(strActualizarConexion);
    mActualizarConexion .addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();
                // tipoCapa 4 reloads through actualizarConexion2 and 6 through
                // actualizarConexionWFS; any other value, including 5, does nothing.
                if(cp.tipoCapa==4){ actualizarConexion2();}
                if(cp.tipoCapa==6){ actualizarConexionWFS();}

        }});
    popup.add(mActualizarConexion);

    mModificarConexion= new JMenuItem(strModificarConexion);
    mModificarConexion.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                modificarConexion();

        }});
    popup.add(mModificarConexion);

    mExportarCapa= new JMenuItem(strExportarCapa);
    mExportarCapa.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();
                // The export dialog gets the selected layer object; the null and 0 arguments are
                // passed as they stand.
                VS_DialogoExportar ventanaExportar=new VS_DialogoExportar(laApl,null,0,cp);               

                ventanaExportar.setClosable(true);
                ventanaExportar.setMaximizable(true);
                ventanaExportar.setIconifiable(true);
                ventanaExportar.setOpaque(true);
                int nivel=1;
                ventanaExportar.setResizable(true);
                ventanaExportar.setBounds(25,25,490,493);
                ventanaExportar.setTitle("Exportación de Tabla/Vista");
                laApl.lc2.add(ventanaExportar,new Integer(nivel));
                try{
                    ventanaExportar.setSelected(true);
                } catch(PropertyVetoException pve){}

            }});
     // The icon is loaded through laApl's loader, not this class's loadImageIcon.
     mExportarCapa.setIcon(laApl.loadImageIcon("images/exportarCapa16.png","ficha"));
    popup.add(mExportarCapa);



    }

    
    /**
     * Opens the parameter dialog that matches the selected connection's tipoCapa:
     * VS_ParametrosConexionBD for 4 and VS_ParametrosConexionWFS for 6. Both receive the node's
     * own VS_ServidorBD object. Any other kind opens nothing.
     */
    public void modificarConexion(){

        CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();

        
        if(cp.tipoCapa==4){
            VS_ParametrosConexionBD parametros=new VS_ParametrosConexionBD(laApl,cp.infoServidor,true);
            
        }
        if(cp.tipoCapa==6){           
            VS_ParametrosConexionWFS parametros=new VS_ParametrosConexionWFS(laApl,cp.infoServidor);
        }
                    
    }

    /**
     * Drag source that starts a move drag of the selected non-root path. When the drag ends,
     * whatever the drop result, it asks laApl.matrizTopoVS to regenerate.
     */
    class TreeDragSource implements DragSourceListener, DragGestureListener {

      DragSource source;
      DragGestureRecognizer recognizer;
      TransferableTreeNode transferable;
      DefaultMutableTreeNode oldNode;
      JTree sourceTree;

      public TreeDragSource(JTree tree, int actions) {
        sourceTree = tree;
        source = new DragSource();
        recognizer = source.createDefaultDragGestureRecognizer(sourceTree, actions, this);
      }

      public void dragGestureRecognized(DragGestureEvent dge) {
        TreePath path = sourceTree.getSelectionPath();
        // A path count of 1 is the root alone, so the root and an empty selection never start a
        // drag.
        if ((path == null) || (path.getPathCount() <= 1)) {
          // We can't move the root node or an empty selection
          return;
        }
        oldNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        transferable = new TransferableTreeNode(path);
        // DefaultMoveDrop only sets the drag cursor; the action itself is settled by the drop
        // target.
        source.startDrag(dge, DragSource.DefaultMoveDrop, transferable, this);
      }

      public void dragEnter(DragSourceDragEvent e) {
      }

      public void dragExit(DragSourceEvent e) {
      }

      public void dragOver(DragSourceDragEvent e) {
      }

      public void dropActionChanged(DragSourceDragEvent e) {
        System.out.println("Action: " + e.getDropAction());
        System.out.println("Target Action: "+ e.getTargetActions());
        System.out.println("User Action: " + e.getUserAction());

      }

      public void dragDropEnd(DragSourceDropEvent e) {

        System.out.println("Drop Action: " + e.getDropAction());
        // Runs after every drag end, including a rejected drop, because the drop result is not
        // checked.
        laApl.matrizTopoVS.generarMatriz(laApl);
      }


    }
    /**
     * Renames the root to the catalog name of the application's current language. The
     * CapasProyecto is changed in place, so setUserObject puts back the same object.
     */
    public void actualizarCatalogo(){
        // The bundle is read again on each call, so a language change made in laApl after
        // construction is picked up here.
        strCatalogo=ResourceBundle.getBundle("MyResourceBundle", new Locale(laApl.language,laApl.country)).getString("catalogoProyectoIF.catalogo");
        DefaultMutableTreeNode arbolSeleccionado=(DefaultMutableTreeNode)tree.getPathForRow(0).getLastPathComponent();
        CapasProyecto cp=(CapasProyecto)arbolSeleccionado.getUserObject();
        cp.nombreCapa=strCatalogo;
        arbolSeleccionado.setUserObject(cp);
        tree.updateUI();

    }

    /**
     * Rebuilds a WFS node in place. It clears the children, finds the connection's position in
     * lstVServidorBD by numConexion, reconnects through DataStoreFinder, stores the new store at
     * that position and adds one code-3 child per type name. If no store is found, null is written
     * to the slot and the exception it raises later is caught, leaving the node empty.
     */
    public void actualizarConexionWFS(){
        CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();
        //borrar connection

        tree.getPathForRow(0);

        DefaultMutableTreeNode conexionWFSactualizar=nodoSeleccionado;
        // Children are removed before the reconnect, so any failure below leaves the node with no
        // children.
        nodoSeleccionado.removeAllChildren();

        tree.updateUI();
        DataStore dataStore;
        try{
            int numPosicion=0;
            // The scan keeps the last matching position; numPosicion stays 0 when no entry
            // matches.
            for( int i = 0; i < laApl.lstVServidorBD.size(); i++ ){
                VS_ServidorBD infoServidor=(VS_ServidorBD)laApl.lstVServidorBD.get(i);
                if(cp.infoServidor.numConexion==infoServidor.numConexion){numPosicion=i;}
            }

            String s = cp.infoServidor.url+"?REQUEST=GetCapabilities";

            Map connectionParameters = new HashMap();
            connectionParameters.put("WFSDataStoreFactory:GET_CAPABILITIES_URL", s );

            // Step 2 - connection

            dataStore=null;


            //Connect
            try {

                // An IOException leaves dataStore null, and that null is still written into the
                // list on the next line.
                dataStore = DataStoreFinder.getDataStore( connectionParameters );
            } catch (IOException ie) {
            }
        laApl.lstDataStores.set(numPosicion,dataStore);

        // Type names come from the new store, so the rebuilt children reflect the server's current
        // capabilities.
        String s1[] = dataStore.getTypeNames();
        for( int i = 0; i < s1.length; i++ ){
                System.out.println("capa: "+s1[i]);
                ArrayList pLista=crearIcono(3);
                ImageIcon icono=(ImageIcon)pLista.get(0);
                Color color=(Color)pLista.get(1);
                cp=new CapasProyecto(cp.infoServidor,
                    icono,0,3,s1[i],s1[i],"",
                    color,color,new TipoGradiente(color,Color.white,true),0,0,i);
                DefaultMutableTreeNode capaWFS=new DefaultMutableTreeNode(cp);
                conexionWFSactualizar.add(capaWFS);
        }

        tree.updateUI();
            System.out.println("pasa por aqui 2");

        }
        catch(Exception ioe){
            System.out.println("pasa por aqui 4="+ioe);
        }
    } // fin actualizar WFS




    /**
     * Drop target that inserts the dropped node as the first child of the node nearest the drop
     * point, then regenerates laApl.matrizTopoVS.
     */
    class TreeDropTarget implements DropTargetListener {
      DropTarget target;
      JTree targetTree;

      public TreeDropTarget(JTree tree) {
        targetTree = tree;
        target = new DropTarget(targetTree, this);
      }

      /**
       * getClosestPathForLocation picks the nearest row even when the pointer lies below the last
       * row.
       */
      private TreeNode getNodeForEvent(DropTargetDragEvent dtde) {
        java.awt.Point p = dtde.getLocation();
        DropTargetContext dtc = dtde.getDropTargetContext();
        JTree tree = (JTree) dtc.getComponent();
        TreePath path = tree.getClosestPathForLocation(p.x, p.y);
        return (TreeNode) path.getLastPathComponent();
      }

      public void dragEnter(DropTargetDragEvent dtde) {
        TreeNode node = getNodeForEvent(dtde);
        dtde.acceptDrag(dtde.getDropAction());
      }

      public void dragOver(DropTargetDragEvent dtde) {
        TreeNode node = getNodeForEvent(dtde);
        dtde.acceptDrag(dtde.getDropAction());
      }

      public void dragExit(DropTargetEvent dte) {
      }

      public void dropActionChanged(DropTargetDragEvent dtde) {
      }

      /**
       * The node comes from the TreePath carried by the transferable, so the live node object is
       * reinserted rather than a copy.
       */
      public void drop(DropTargetDropEvent dtde) {



        java.awt.Point pt = dtde.getLocation();
        JTree tree = (JTree) dtde.getDropTargetContext().getComponent();
        TreePath parentpath = tree.getClosestPathForLocation(pt.x, pt.y);
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) parentpath.getLastPathComponent();
        System.out.println("parent="+parent);
        // Index 0 makes the dropped node the first child of the target node.
        int idx = 0;
        DefaultMutableTreeNode target = parent;
        try {
          Transferable tr = dtde.getTransferable();
          DataFlavor[] flavors = tr.getTransferDataFlavors();
          for (int i = 0; i < flavors.length; i++) {

            // The first supported flavor wins; with TransferableTreeNode that is the TreePath
            // flavor.
            if (tr.isDataFlavorSupported(flavors[i])) {
              dtde.acceptDrop(dtde.getDropAction());
              TreePath p = (TreePath) tr.getTransferData(flavors[i]);
              DefaultMutableTreeNode node = (DefaultMutableTreeNode)p.getLastPathComponent();
                System.out.println("Nodo="+node);
              ((DefaultTreeModel) tree.getModel())
                  .insertNodeInto(node, target, idx);
              // insertNodeInto uses DefaultMutableTreeNode.insert, which detaches the node from
              // its old parent, so a drop within one tree moves it. Dropping a node onto itself or
              // one of its descendants makes insert throw IllegalArgumentException, and the catch
              // then rejects the drop.
              dtde.dropComplete(true);


                CapasProyecto cp=(CapasProyecto)node.getUserObject();
                System.out.println("Que drop cojones="+cp.numCapa);

                // The matrix is regenerated only after a successful insertion.
                laApl.matrizTopoVS.generarMatriz(laApl);
                tree.updateUI();

              return;
            }




          }

          dtde.rejectDrop();
        } catch (Exception e) {
          e.printStackTrace();
          dtde.rejectDrop();
        }

      }
    }


    /**
     * Refreshes a GeoTools-backed database connection. It opens a JDBC connection with the stored
     * driver, url, user and password, rebuilds the children from the store currently at index
     * numConexion, and then swaps the list slot for a store from laApl.crearConexionGEO. So
     * children are read from the old store before it is replaced. A driver or login failure aborts
     * before any child is added and leaves the node empty.
     */
    public void actualizarConexion2(){
        CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();
        //borrar connection

        tree.getPathForRow(0);

        DefaultMutableTreeNode conexionWFSactualizar=nodoSeleccionado;
        // Children go first, so every exit below, successful or not, starts from an empty node.
        nodoSeleccionado.removeAllChildren();
        tree.updateUI();
            try{
          // Class.forName loads the JDBC driver named in the server info; an unknown class name
          // lands in the generic catch.
          Class.forName(cp.infoServidor.driver);
          Connection connPostgres = DriverManager.getConnection(cp.infoServidor.url,cp.infoServidor.usuario,cp.infoServidor.clave);

        System.out.println("pasa por aqui 1");


        // Step 2 - looking for datastore class
          try{
                    // The old store is read by using numConexion directly as an index, while the
                    // replacement below is written at the position found by scanning
                    // lstVServidorBD.
                    DataStore d=(DataStore)laApl.lstDataStores.get(cp.infoServidor.numConexion);


            /* Listado de Nombres de las capas  */
                String[] s=d.getTypeNames();

                for(int i=0;i<s.length;i++){
                      String nombreCapa=s[i];
                    SimpleFeatureSource fs = d.getFeatureSource(nombreCapa);
                      SimpleFeatureType schema=(SimpleFeatureType)fs.getSchema();

                    GeometryDescriptor geom =schema.getGeometryDescriptor();
                    int tipoG=0;
                    if(geom!=null){
                    if(geom.getType().getBinding() == Geometry.class){ tipoG=1;}
                    if(geom.getType().getBinding() == MultiPolygon.class){ tipoG=2;}
                    if(geom.getType().getBinding() == Polygon.class){ tipoG=3;}
                    if(geom.getType().getBinding() == MultiLineString.class){ tipoG=4;}
                    if(geom.getType().getBinding() == LineString.class){ tipoG=5;}
                    if(geom.getType().getBinding() == MultiPoint.class){ tipoG=6;}
                    if(geom.getType().getBinding() == Point.class){ tipoG=7;}
                    }
                if(tipoG!=0){
                    ArrayList pLista=crearIcono(tipoG);
                    ImageIcon icono=(ImageIcon)pLista.get(0);
                    Color color=(Color)pLista.get(1);
                    cp=new CapasProyecto(cp.infoServidor,
                        icono,0,tipoG,nombreCapa,nombreCapa,"",
                        color,color,new TipoGradiente(color,Color.white,true),1,0,i);

                    DefaultMutableTreeNode capaCreada=new DefaultMutableTreeNode(cp);
                    conexionWFSactualizar.add(capaCreada);
                }
                else{
                              cp=new CapasProyecto(cp.infoServidor,
                                  loadImageIcon("images/table16.png","guardar"),10,tipoG,nombreCapa,
                                  nombreCapa,"",Color.white,Color.white,new TipoGradiente(),0,0,i);
                        DefaultMutableTreeNode capaCreada=new DefaultMutableTreeNode(cp);
                        conexionWFSactualizar.add(capaCreada);
                } // fin else



                }

            }catch(java.io.IOException ie){}


        // An IOException while reading type names is swallowed above, and the store swap below
        // still runs.
        int numPosicion=0;
        for( int i = 0; i < laApl.lstVServidorBD.size(); i++ ){
            VS_ServidorBD infoServidor=(VS_ServidorBD)laApl.lstVServidorBD.get(i);
            if(cp.infoServidor.numConexion==infoServidor.numConexion){numPosicion=i;}
        }
        // The new store replaces the old one at the position found by numConexion; that position
        // stays 0 when no entry matches.
        DataStore d=laApl.crearConexionGEO(cp.infoServidor);
        laApl.lstDataStores.set(numPosicion,d);
        tree.updateUI();
            System.out.println("pasa por aqui 2");

        }
        catch(SQLException sqle ){System.out.println("pasa por aqui 3="+sqle);
        }
        catch(Exception ioe){
            System.out.println("pasa por aqui 4="+ioe);
        }
    }

    /**
     * JDBC-based refresh: clears the node, connects with the stored driver and credentials, and
     * adds a tables folder and a views folder through obtenerTablas. It then replaces the store at
     * the connection's position with one from laApl.crearConexionGEO. obtenerTablas classes
     * geometry through the old store, because the swap happens afterwards.
     */
    public void actualizarConexion(){
        CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();
        //borrar connection

        tree.getPathForRow(0);

        DefaultMutableTreeNode conexionWFSactualizar=nodoSeleccionado;
        nodoSeleccionado.removeAllChildren();
        tree.updateUI();
        try{
          Class.forName(cp.infoServidor.driver);
          Connection connPostgres = DriverManager.getConnection(cp.infoServidor.url,cp.infoServidor.usuario,cp.infoServidor.clave);

          System.out.println("pasa por aqui 1");

          final Connection conn = connPostgres;
          String[] tabla={"TABLE"};
          // The fresh connection is handed to obtenerTablas; it is not stored anywhere.
          obtenerTablas(cp.infoServidor,conn,tabla,conexionWFSactualizar,strTablas,"tablas16.png");
          String[] vista={"VIEW"};
          obtenerTablas(cp.infoServidor,conn,vista,conexionWFSactualizar,strVistas,"vistas16.png");



        int numPosicion=0;
        for( int i = 0; i < laApl.lstVServidorBD.size(); i++ ){
            VS_ServidorBD infoServidor=(VS_ServidorBD)laApl.lstVServidorBD.get(i);
            if(cp.infoServidor.numConexion==infoServidor.numConexion){numPosicion=i;}
        }
        DataStore d=laApl.crearConexionGEO(cp.infoServidor);
        laApl.lstDataStores.set(numPosicion,d);
        tree.updateUI();
            System.out.println("pasa por aqui 2");

        }
        catch(SQLException sqle ){System.out.println("pasa por aqui 3="+sqle);
        }
        catch(Exception ioe){
            System.out.println("pasa por aqui 4="+ioe);
        }
    }

   /**
    * Removes the selected connection node from the catalog. Then, in each window of
    * laApl.lstVentanasVista, it removes every leaf whose layer has the same numConexion.
    * lstDataStores and lstVServidorBD are not changed, so the positions of other connections stay
    * the same.
    */
   public void borrarConexion(){
        //coger ID del servidor bd
        CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();
        // The number identifies the connection's layers in the view windows, which hold their own
        // nodes for the same server.
        int numConexion=cp.infoServidor.numConexion;
        int numPosicion=0;
        for( int i = 0; i < laApl.lstVServidorBD.size(); i++ ){

            VS_ServidorBD infoServidor=(VS_ServidorBD)laApl.lstVServidorBD.get(i);
            if(numConexion==infoServidor.numConexion){numPosicion=i;}

        }
        // The popup offers deletion only for connection kinds 4, 5 and 6, whose nodes sit under
        // the root, so the parent exists in that case.
        DefaultMutableTreeNode nodoParent=(DefaultMutableTreeNode)nodoSeleccionado.getParent();
        nodoParent.remove(nodoSeleccionado);

        tree.updateUI();
        //Ahora borrar las capas en otros componentes
        for(int b=0;b<laApl.lstVentanasVista.size();b++){

            // Matches are collected first and removed in a second pass, because removing nodes
            // during the getNextNode walk would change the order the walk depends on.
            ArrayList lst=new ArrayList();
            VS_VentanaVista ventanaVista=(VS_VentanaVista)laApl.lstVentanasVista.get(b);
            VS_ArbolIF2 tTree=ventanaVista.arbolVS;
            // Row 0 of each view tree is its root; the walk starts at the next node, so the root
            // itself is never a candidate.
            DefaultMutableTreeNode nodoPrincipal=(DefaultMutableTreeNode)tTree.tree.getPathForRow(0).getLastPathComponent();
            DefaultMutableTreeNode nodoTemporal=nodoPrincipal.getNextNode();
            while(nodoTemporal!=null){
                // Only leaves are compared; a folder whose leaves are all removed stays in place,
                // empty.
                if(nodoTemporal.isLeaf()){
                    CapasProyecto cpTemporal=(CapasProyecto)nodoTemporal.getUserObject();
                    // Every leaf in a view tree must hold a layer object with a non-null
                    // infoServidor, or this line throws and stops the whole deletion.
                    if(numConexion==cpTemporal.infoServidor.numConexion){
                        lst.add(nodoTemporal);

                    }
                }
                nodoTemporal=nodoTemporal.getNextNode();
            }
            // borrar en lst
            for(int i=0;i<lst.size();i++){
                // Each collected node is detached from its own parent, which may differ from node
                // to node.
                DefaultMutableTreeNode nodoTemporal2=(DefaultMutableTreeNode)lst.get(i);
                nodoParent=(DefaultMutableTreeNode)nodoTemporal2.getParent();
                nodoParent.remove(nodoTemporal2);
            }
            tTree.tree.updateUI();


        } //fin for que borra capas en diferentes ventanas

   }





    /**
     * Builds the menu bar: a catalog menu to save or open the whole tree, append layers from a
     * file or hide the window, and a help menu whose video item opens a tutorial page in the
     * system browser.
     */
    public void crearMenu() {

        JMenuBar mBarra=new JMenuBar();


        mAyuda=new JMenu(strAyuda);

        mVideoCatalogo=new JMenuItem(strVideoCatalogo);
        mVideoCatalogo.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    // Spanish gets the page with lang=es; any other language gets lang=en.
                    if (laApl.language.equals("es")){openURL("http://www.producto-sig.example/index.php?option=com_content&view=article&id=45%3Aconexion-al-catalogo-del-proyecto&catid=7%3Aarticulos-con-video&Itemid=29&lang=es");}
                    else {openURL("http://www.producto-sig.example/index.php?option=com_content&view=article&id=45:conexion-al-catalogo-del-proyecto&catid=7:articulos-con-video&Itemid=29&lang=en");}

        }});
        mAyuda.add(mVideoCatalogo);
        JMenu mCatalogo=new JMenu(strCatalogo);
        JMenuItem mGuardarModelo=new JMenuItem("Guardar modelo");
        // Saving and hiding go through named listener classes that call back into this window.
        mGuardarModelo.addActionListener(new GuardarModeloAccion(this));
        mCatalogo.add(mGuardarModelo);
        JMenuItem mAbrirModelo=new JMenuItem("Abrir modelo");
        mAbrirModelo.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    abrirModelo();
                }});
        mCatalogo.add(mAbrirModelo);
        JMenuItem mAbrirProyecto=new JMenuItem("Abrir capas");
        mAbrirProyecto.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    abrirProyecto();
                }});
        mCatalogo.add(mAbrirProyecto);
        JMenuItem mOcultar=new JMenuItem("Ocultar");
        mOcultar.addActionListener(new OcultarVentanaAccion(this));
        mCatalogo.add(mOcultar);
        mBarra.add(mCatalogo);
        mBarra.add(mAyuda);
        this.setJMenuBar(mBarra);



    }

    /**
     * On Windows the URL goes through rundll32 url.dll,FileProtocolHandler, and on macOS through
     * "open"; any other system only prints it. Runtime.exec(String) splits the command on
     * whitespace, so a URL containing spaces reaches the program as several arguments.
     */
    public  void openURL(String url) {
     String osName = System.getProperty("os.name");
     try {
        if (osName.startsWith("Windows"))
            Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
        else if (osName.startsWith("Mac OS X")) {
            Runtime.getRuntime().exec("open "+url);
        }
        else System.out.println("Please open a browser and go to " + url);
     } catch (java.io.IOException e) {
        System.out.println("Failed to start a browser to open the url " + url);
        e.printStackTrace();
     }
   }

    /**
     * Appends every layer from a saved ArrayList of CapasProyecto under the current root. The icon stored with
     * each layer is replaced by one drawn from its style fields.
     */
    public void abrirProyecto(){
        Random r=new Random();
        BufferedImage imagen=null;
        JFileChooser chooser = new JFileChooser();
        // Cancelling leaves the tree as it was; updateUI at the end still runs.
        if(chooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION){
        System.out.println("You chose to open this file: " +
            chooser.getSelectedFile());


            Object o=new Object();

            File x=chooser.getSelectedFile();
            try{
              FileInputStream file= new FileInputStream(x.toString());
              ObjectInputStream os=abrirLectura(file);
              // The file must hold an ArrayList of CapasProyecto objects. CapasProyecto has no
              // package, so abrirLectura's filter lets it through.
              ArrayList lCapas=(ArrayList)os.readObject();
              for(int i=0;i<lCapas.size();i++){
                CapasProyecto   miCapaProyecto=(CapasProyecto)lCapas.get(i);
                try{imagen = new BufferedImage(20,15, BufferedImage.TYPE_INT_RGB );} catch(java.lang.OutOfMemoryError oome){System.out.println("fallo en cracion imagen");}
                Graphics2D g2d = ( Graphics2D ) imagen.getGraphics();
                float[] dash={0.0f};
                Stroke stroke ;
                // estilo 0 gives a solid line of width grosor. Otherwise the stroke has width
                // estilo and a dash of 2*estilo; one dash entry means equal dash and gap. Example:
                // estilo 3 gives width 3 with 6-pixel dashes and 6-pixel gaps.
                if(miCapaProyecto.estilo==0)stroke=new BasicStroke(miCapaProyecto.grosor);
                else{
                      dash[0]=2*miCapaProyecto.estilo;
                  stroke=new BasicStroke(miCapaProyecto.estilo,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f,dash,5.0f);
                }
                g2d.setStroke(stroke);
                g2d.setColor(Color.white);
                g2d.fillRect(0,0,20,15);
                // With a gradient, the fill runs from colorI at x=0 to colorF at x=20; otherwise
                // it is flat colorRelleno.
                if(miCapaProyecto.gradiente.esGradiente){
                    Paint paint=new GradientPaint(0,0,miCapaProyecto.gradiente.colorI,20,0,miCapaProyecto.gradiente.colorF);
                    g2d.setPaint(paint);
                }
                else g2d.setColor(miCapaProyecto.colorRelleno);
                // The box sits at (2,2), is 15 by 10 inside the 20 by 15 image, and is filled and
                // then outlined with the stroke chosen above.
                g2d.fillRect(2,2,15,10);
                g2d.setColor(miCapaProyecto.color);
                g2d.drawRect(2,2,15,10);
                ImageIcon icono=new ImageIcon(imagen);
                miCapaProyecto.icono=icono;
                // Layers are added under the root in file order, after its existing children.
                DefaultMutableTreeNode nuevo=new DefaultMutableTreeNode(miCapaProyecto);

                ((DefaultMutableTreeNode)tree.getModel().getRoot()).add(nuevo);
              }

              os.close();
              System.out.println("Fichero abierto");
            } catch (Exception e){System.out.println(e);System.out.println("error al abrir"); }
        }
        tree.updateUI();
    }




    /**
     * Replaces the tree model with the root stored by guardarModelo. The file holds the TreePath
     * of row 0, whose first component is the saved root carrying its whole subtree. Reading goes
     * through abrirLectura, so every class in that subtree, user objects included, must pass its
     * package filter or the stream throws and only a message is printed.
     */
    public void abrirModelo(){
        JFileChooser chooser = new JFileChooser();
        if(chooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION){
        System.out.println("You chose to open this file: " +
            chooser.getSelectedFile());


            Object o=new Object();

            File x=chooser.getSelectedFile();
            try{
              FileInputStream file= new FileInputStream(x.toString());
              ObjectInputStream os=abrirLectura(file);
              TreePath tp=(TreePath)os.readObject();
              // Component 0 of the saved path is the saved root.
              DefaultMutableTreeNode nodo=(DefaultMutableTreeNode)tp.getPathComponent(0);
              DefaultTreeModel model =   new DefaultTreeModel(nodo);
              // Only the model changes; this tree instance, with its listeners and drag source,
              // stays in place, unlike in inicializarTree.
              tree.setModel(model);
              // The checkbox state is not part of the file, so the root path is checked again for
              // the new model.
              tree.getCheckBoxTreeSelectionModel().setSelectionPath(new TreePath(
                tree.getModel().getRoot()));

              os.close();
              System.out.println("Fichero abierto");
            } catch (Exception e){System.out.println(e);System.out.println("error al abrir"); }
        }
        tree.updateUI();
    }

    /**
     * Wraps the file in a stream that resolves only classes with no package, or from java.lang,
     * java.util, java.awt* or javax.swing*. Any other class in the file raises
     * InvalidClassException, which the callers catch and print. abrirProyecto, abrirModelo,
     * aplicacion.abrirProyecto and the designed forms (VS_FormDesign.abrirFormulario,
     * VS_InfoFeatureForm) read through it, so every class stored in a saved tree, project or form
     * must fall in that set.
     */
    static ObjectInputStream abrirLectura(FileInputStream file) throws IOException {
        return new ObjectInputStream(file) {
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Strips array markers so arrays are filtered by their element class. Example:
                // "[Ljava.util.HashMap;" becomes "java.util.HashMap", and "[[I" becomes "I", which
                // has no dot and is admitted.
                String nombre = desc.getName().replaceFirst("^\\[+L?", "").replace(";", "");
                int punto = nombre.lastIndexOf('.');
                // A name without a dot has an empty package; the condition below admits it on
                // punto < 0.
                String paquete = punto < 0 ? "" : nombre.substring(0, punto);
                // startsWith also admits subpackages such as java.awt.geom, java.awt.image and
                // javax.swing.tree, which a serialized Swing tree with icons and colours needs.
                if (punto < 0 || paquete.equals("java.lang") || paquete.equals("java.util")
                        || paquete.startsWith("java.awt") || paquete.startsWith("javax.swing")) {
                    return super.resolveClass(desc);
                }
                throw new InvalidClassException(desc.getName());
            }
        };
    }

    /**
     * Serializes the TreePath of row 0. Since the path holds the root node, the whole subtree and
     * its user objects are written with it. DefaultMutableTreeNode writes its user object only
     * when that object is Serializable, so other user objects come back as null. Any exception is
     * printed and can leave a partial file.
     */
    public void guardarModelo(){
        JFileChooser chooser = new JFileChooser();
        if(chooser.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
        System.out.println("You chose to open this file: " +
            chooser.getSelectedFile());


            Object o=new Object();

            File x=chooser.getSelectedFile();
            try{
              FileOutputStream file= new FileOutputStream(x.toString());
              ObjectOutputStream os=new ObjectOutputStream(file);

        // Row 0 is the root, so the saved path has one component.
        TreePath tp=tree.getPathForRow(0);
              os.writeObject(tp);
              os.flush();
              os.close();
              System.out.println("Fichero guardado");
            } catch (Exception e){System.out.println(e);System.out.println("error al abrir"); }
        }


    }



    /**
     * Records the row under each press in nodoSeleccionado and shows the shared popup on the
     * platform's popup trigger. The trigger is checked on both press and release, because
     * platforms differ on which of the two events carries it.
     */
    class NodeSelectionListener extends MouseAdapter {
        CheckBoxTree tree;
        /**
         * Guards maybeShowPopup so the popup is not shown after a press that missed every row.
         */
        boolean nodoEsSeleccionado=false;

        NodeSelectionListener(CheckBoxTree tree) {
            this.tree = tree;
        }

        public void mousePressed(MouseEvent e) {

            System.out.println("mouse pressed");

            int x = e.getX();
            int y = e.getY();
            // Off any row this is -1, getPathForRow returns null, and the flag goes false;
            // nodoSeleccionado keeps the previous node.
            int row = tree.getRowForLocation(x, y);
            TreePath  path = tree.getPathForRow(row);

            if (path != null) {
                nodoSeleccionado = (DefaultMutableTreeNode)path.getLastPathComponent();
                nodoEsSeleccionado=true;
                System.out.println("Toericamente seleccionado");
            }
            else{nodoEsSeleccionado=false;}
            // The flag and nodoSeleccionado are updated before the trigger check, so the popup
            // always refers to the row just pressed.
            maybeShowPopup(e);
            System.gc();

        }
        /**
         * Release does not update the selection; it reuses what the press before it set.
         */
        public void mouseReleased(MouseEvent e) {
            System.out.println("mouse pressed");
            maybeShowPopup(e);


        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger() && nodoEsSeleccionado) {

                CapasProyecto cp1=(CapasProyecto)nodoSeleccionado.getUserObject();
                // Connection nodes (tipoCapa 4, 5 or 6) get the delete, refresh and modify items;
                // any other node hides them.
                if(cp1.tipoCapa==4 || cp1.tipoCapa==5 || cp1.tipoCapa==6){
                    mBorrarConexion.setVisible(true);
                    mActualizarConexion.setVisible(true);
                    mModificarConexion.setVisible(true);
                }
                else {
                    mBorrarConexion.setVisible(false);
                    mActualizarConexion.setVisible(false);
                    mModificarConexion.setVisible(false);
                }
                
                // Attributes and export are offered only for leaves with tipoCapa 0 or 10; folders
                // and connection nodes hide them.
                if((cp1.tipoCapa==0 || cp1.tipoCapa==10) && nodoSeleccionado.isLeaf()){
                    mVerAtributos.setVisible(true);
                    mExportarCapa.setVisible(true);
                }
                else{
                    mVerAtributos.setVisible(false);
                    mExportarCapa.setVisible(false);
                }
                
                // The popup opens at the pointer, in the coordinates of the component that
                // received the event.
                popup.show(e.getComponent(),e.getX(), e.getY());
            }
        }


    }


    /**
     * Renderer that adds a TreeLabel to JIDE's checkbox cell renderer and shows each node's
     * nombreCapa and icono. Every node's user object must be a CapasProyecto, or the cast in
     * getTreeCellRendererComponent throws during painting.
     */
    class CheckRenderer extends CheckBoxTreeCellRenderer {
        protected TreeLabel label;
        DefaultMutableTreeNode[] nodes;

        public CheckRenderer() {
            // One label is created here and refilled for every cell, so the renderer returns the
            // same component each time.
            add(label = new TreeLabel());
            label.setForeground(UIManager.getColor("Tree.textForeground"));
            setBackground(UIManager.getColor("Tree.textBackground"));
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

            DefaultMutableTreeNode node=(DefaultMutableTreeNode)value;
            // Folder, connection and layer nodes all store a CapasProyecto, which is why one cast
            // serves every row.
            CapasProyecto cp=(CapasProyecto)node.getUserObject();
            setEnabled(tree.isEnabled());
            label.setFont(tree.getFont());
            label.setText(cp.nombreCapa);
            label.setSelected(selected);
            label.setIcon(cp.icono);



            return this;
        }

    }


    /**
     * Label that paints its own selection background behind the text only, starting after the
     * icon, and draws a focus rectangle when hasFocus is set.
     */
    public class TreeLabel extends JLabel {
/**
*boolean: whether it is selected or not.
*/
        boolean isSelected;

/**
*boolean: Whether this component has focus
*/
        boolean hasFocus;

        /**
         * Set the value for background color
         * @param color the new value for background
         */        
        public void setBackground (Color color){
            // setBackground(null) makes the label inherit its parent's background, so
            // look-and-feel colours do not fill the whole label.
            if (color instanceof ColorUIResource)
                color = null;
            super.setBackground (color);
        }

        /**
         * Paint method (mostly for focusing border)
         * @param g a <code>Graphics</code> object from Swing
         */        
        public void paint(Graphics g){
            // An empty or null text skips the custom background and leaves only the default label
            // painting.
            String str;
            if ((str = getText()) != null){
                if (0 < str.length()){
                    if (isSelected){
                        g.setColor (UIManager.getColor ("Tree.selectionBackground"));
                    } else {
                        g.setColor (UIManager.getColor ("Tree.textBackground"));
                    }
                    Dimension d = getPreferredSize();
                    // Example: a 16-pixel icon with an icon-text gap of 4 gives an offset of 16 +
                    // 3 = 19, so the fill starts at x=19.
                    int imageOffset = 0;
                    Icon currentI = getIcon();
                    if (currentI != null){
                        imageOffset = currentI.getIconWidth()+
                                      Math.max(0, getIconTextGap()-1);
                    }
                    // The width comes from the preferred size, not the current size, minus the
                    // offset and one pixel.
                    g.fillRect (imageOffset, 0, d.width - 1 - imageOffset,
                                d.height);
                    if (hasFocus){
                        g.setColor (UIManager.getColor(
                                    "Tree.selectionBorderColor"));
                        g.drawRect (imageOffset, 0, d.width - 1 - imageOffset,
                                    d.height - 1);
                    }
                }
            }
            super.paint(g);
        }

        /**
         * Return the preferred size of the component
         * @return a <code>Dimension</code> object with the component size
         */        
        public Dimension getPreferredSize(){
            // Example: a preferred width of 50 becomes 53; the height is unchanged.
            Dimension retDimension = super.getPreferredSize();
            if (retDimension != null)
                retDimension = new Dimension (retDimension.width + 3,
                                              retDimension.height);
            return retDimension;
        }

        /**
         * Set whether the component is selected or not
         * @param isSelected a <code>boolean</code> for selection
         */        
        public void setSelected (boolean isSelected){
            this.isSelected = isSelected;
        }

        /**
         * Sets the focus for this component
         * @param hasFocus a <code>boolean</code> for focusing
         */        
        public void setFocus (boolean hasFocus){
            this.hasFocus = hasFocus;
        }
    }

    /**
* Inner class to provide support for autoscrolling for a JTree that has
* scrollpane.
*
*/
    public class AutoScrollingJTree extends JTree implements Autoscroll {

        /**
         * Distance in pixels from the visible edges that counts as the autoscroll zone.
         */
        private int margin = 12;


        /**
         * Scrolls one row toward the pointer per call: up when the pointer is near the visible top
         * edge, otherwise down. getRowForLocation gives -1 off rows, and both branches then scroll
         * to row 0.
         */
        public void autoscroll(java.awt.Point p) {

            int row = getRowForLocation(p.x,p.y);
            // When scrolled inside a viewport, outer.y is negative, so p.y + outer.y is the
            // pointer's height in viewport coordinates. Example: scrolled by 200, outer.y is -200,
            // and p.y 205 gives 5, which is within the margin, so the tree scrolls up.
            Rectangle outer = getBounds();

            // Need to scroll up
            if( p.y + outer.y <= margin ) {

                // Need to scroll up
                if( row < 1 ) row = 0; else row--;
                scrollRowToVisible(row);

            }
            else {

                // Need to scroll down
                if( row < getRowCount() - 1 ) row++;
                scrollRowToVisible(row);

            }
        }

        public Insets getAutoscrollInsets() {

            Rectangle outer = getBounds();
            Rectangle inner = getParent().getBounds();

            // Insets are measured from the tree's full bounds to the visible area plus the margin.
            // Example: parent at y=0 and tree at y=-200 give a top inset of 212.
            return new Insets(
                (inner.y - outer.y) + margin,
                (inner.x - outer.x) + margin,
                (outer.height - inner.height - inner.y + outer.y) + margin,
                (outer.width - inner.width - inner.x + outer.x) + margin
            );
        }

        /**
         * Outlines the autoscroll zone in red by drawing the visible area shrunk by the margin on
         * each side.
         */
        public void paintComponent(Graphics g){
            super.paintComponent(g);
            Rectangle outer = getBounds();
            Rectangle inner = getParent().getBounds();
            g.setColor(Color.red);
            g.drawRect(-outer.x + margin, -outer.y + margin,
inner.width - (margin * 2), inner.height - (margin * 2));
         }

    }






  /**
   * Drag source that inicializarDragDrop installs on the catalog tree. It starts a move drag of
   * the selected path, unless that path is the root or empty, and sets laApl.dragDrop to
   * "catalogoVS", which drop targets such as CatalogoIF_TreeDropTarget read.
   */
  class CatalogoIF_TreeDragSource implements DragSourceListener, DragGestureListener {

      DragSource source;
      DragGestureRecognizer recognizer;
      TransferableTreeNode transferable;
      DefaultMutableTreeNode oldNode;
      JTree sourceTree;

      public CatalogoIF_TreeDragSource(JTree tree, int actions) {
        sourceTree = tree;
        source = new DragSource();
        // The recognizer listens on the given tree only, so a tree built by inicializarTree needs
        // a new instance.
        recognizer = source.createDefaultDragGestureRecognizer(sourceTree, actions, this);
      }

      public void dragGestureRecognized(DragGestureEvent dge) {
        TreePath path = sourceTree.getSelectionPath();
        if ((path == null) || (path.getPathCount() <= 1)) {
          // We can't move the root node or an empty selection
          return;
        }
        oldNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        transferable = new TransferableTreeNode(path);
        source.startDrag(dge, DragSource.DefaultMoveDrop, transferable, this);
        // The marker is set only after a drag starts; a refused gesture leaves laApl.dragDrop at
        // its previous value.
        laApl.dragDrop="catalogoVS";
      }

      public void dragEnter(DragSourceDragEvent e) {
      }

      public void dragExit(DragSourceEvent e) {
      }

      public void dragOver(DragSourceDragEvent e) {
      }

      public void dropActionChanged(DragSourceDragEvent e) {
        System.out.println("Action: " + e.getDropAction());
        System.out.println("Target Action: "+ e.getTargetActions());
        System.out.println("User Action: " + e.getUserAction());

      }

      /**
       * Unlike TreeDragSource, ending the drag triggers no matrix regeneration.
       */
      public void dragDropEnd(DragSourceDropEvent e) {

        System.out.println("Drop Action: " + e.getDropAction());
      }


    }



    /**
     * Same insertion as TreeDropTarget (first child of the nearest node), but it ignores drags
     * that laApl.dragDrop marks as "arbolVS" and does not regenerate the topology matrix.
     */
    class CatalogoIF_TreeDropTarget implements DropTargetListener {
      DropTarget target;
      JTree targetTree;

      public CatalogoIF_TreeDropTarget(JTree tree) {
        targetTree = tree;
        target = new DropTarget(targetTree, this);
      }

      private TreeNode getNodeForEvent(DropTargetDragEvent dtde) {
        java.awt.Point p = dtde.getLocation();
        DropTargetContext dtc = dtde.getDropTargetContext();
        JTree tree = (JTree) dtc.getComponent();
        TreePath path = tree.getClosestPathForLocation(p.x, p.y);
        return (TreeNode) path.getLastPathComponent();
      }

      public void dragEnter(DropTargetDragEvent dtde) {
        TreeNode node = getNodeForEvent(dtde);
        dtde.acceptDrag(dtde.getDropAction());
      }

      public void dragOver(DropTargetDragEvent dtde) {
        TreeNode node = getNodeForEvent(dtde);
        dtde.acceptDrag(dtde.getDropAction());
      }

      public void dragExit(DropTargetEvent dte) {
      }

      public void dropActionChanged(DropTargetDragEvent dtde) {
      }

      public void drop(DropTargetDropEvent dtde) {



        java.awt.Point pt = dtde.getLocation();
        JTree tree = (JTree) dtde.getDropTargetContext().getComponent();
      System.out.println("sourceDrag="+laApl.dragDrop);


        // Returning here neither accepts nor rejects the drop; the tree is left unchanged.
        if (laApl.dragDrop.equals("arbolVS")) return;
        TreePath parentpath = tree.getClosestPathForLocation(pt.x, pt.y);
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) parentpath.getLastPathComponent();
        System.out.println("parent="+parent);
        // Index 0 makes the dropped node the first child of the nearest node; a node dropped on
        // itself or a descendant makes the insertion throw, and the catch rejects the drop.
        int idx = 0;
        DefaultMutableTreeNode target = parent;
        try {
          Transferable tr = dtde.getTransferable();
          DataFlavor[] flavors = tr.getTransferDataFlavors();
          for (int i = 0; i < flavors.length; i++) {
            System.out.println("flavors="+flavors[i]);
            if (tr.isDataFlavorSupported(flavors[i])) {
              dtde.acceptDrop(dtde.getDropAction());
              TreePath p = (TreePath) tr.getTransferData(flavors[i]);
              DefaultMutableTreeNode node = (DefaultMutableTreeNode)p.getLastPathComponent();
                System.out.println("Nodo="+node);
              ((DefaultTreeModel) tree.getModel())
                  .insertNodeInto(node, target, idx);
              dtde.dropComplete(true);

                CapasProyecto cp=(CapasProyecto)node.getUserObject();
                System.out.println("Que drop cojones="+cp.numCapa);
                tree.updateUI();
                return;
            }

          }
          dtde.rejectDrop();
        } catch (Exception e) {
          e.printStackTrace();
          dtde.rejectDrop();
        }

      }
    }


    /**
     * Carries a TreePath for a drag. It offers one flavor whose representation class is TreePath
     * and hands back the path it was built with.
     */
    class TransferableTreeNode implements Transferable {

      DataFlavor TREE_PATH_FLAVOR = new DataFlavor(TreePath.class, "Tree Path");
      DataFlavor flavors[] = {TREE_PATH_FLAVOR};

      TreePath path;

      public TransferableTreeNode(TreePath tp) {
        path = tp;
      }

      public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
      }

      public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Any flavor whose representation class is TreePath counts as supported, not only the
        // instance this object created.
        return (flavor.getRepresentationClass() == TreePath.class);
      }

      /**
       * Returns the stored path, so a drop receives the same node objects that were dragged.
       */
      public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (isDataFlavorSupported(flavor)) {
          return (Object) path;
        } else {
          throw new UnsupportedFlavorException(flavor);
        }
      }
    }

}
