/*
 * Builds an internal window that lists how one selected feature relates spatially to features of
 * the other project layers. The constructor walks the view's layer tree and calls leer_capa for
 * each eligible layer. leer_capa runs a bounding-box query and files every truly intersecting
 * feature into within, contains, touches and overlaps groups, each held in parallel lists. The
 * constructor then builds one read-only table per group from those lists. The frame is its own
 * layout manager, so layoutContainer stacks only the non-empty groups, and the constructor shrinks
 * the frame to match. Row selections drive localizar, ficha and corregir, which read the same
 * parallel lists by row index, and run serves several threads told apart by identity.
 */
import com.vividsolutions.jts.geom.Geometry;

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
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.opengis.feature.Feature;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.PropertyType;
import org.opengis.filter.Filter;
import org.opengis.geometry.BoundingBox;

/**
 * Acts as its own LayoutManager for miPanel, Runnable for the worker threads, Printable for the
 * print job and InternalFrameListener, so all of these roles share the fields below.
 */
class VS_CruceTopologia extends JInternalFrame implements LayoutManager,
    InternalFrameListener, Runnable, ImageObserver, Printable {
  private Image imagen;
  private StringBuffer laImagen;
  private StringBuffer codigo;
  private String elCodigo, laTabla, elSistema;
  int elMslink;
  /**
   * Set true only when the frame is closed. Every thread that enters run loops until it sees true,
   * and volatile makes the write from the event thread visible to those threads.
   */
  volatile boolean cargado;
  int progreso;
  Dimension d;
  Dimension origen=new Dimension(0,0);
  /**
   * Started in the constructor on this object. On that thread no action branch in run matches, so
   * it only repaints until cargado becomes true.
   */
  Thread motor;
  /**
   * Wraps motor as its Runnable, so Thread.run forwards through motor to this.run while the
   * current thread is imprimirThread, which selects the print branch.
   */
  Thread imprimirThread;
  Image dobleBuf;
  Graphics CG;

  JPanel miPanel;
  JButton botonUE,bLocalizar,bFicha,bCorregir;
  aplicacion laApl;
  TableModel dataModel;
  JTable tablePGOU,tableWithin,tableContains,tableTouches,tableOverlaps;
  JScrollPane scrollPaneFrame;
  JScrollPane scrollpanePGOU,scrollpaneWithin,scrollpaneContains,scrollpaneTouches,scrollpaneOverlaps;

  Object [][] contenido;
  Object [][] contenidoWithin;
  Object [][] contenidoContains;
  Object [][] contenidoTouches;
  Object [][] contenidoOverlaps;
  String [] nombresColumna;
  String [] nombresColumnaWithin;
  String [] nombresColumnaContains;
  String [] nombresColumnaTouches;
  String [] nombresColumnaOverlaps;
  /**
   * Rows of the summary table. lstNombreEntidad, lstGidEntidad, lstArea and lstAreaInterseccion
   * are read together by index and must hold the same number of entries.
   */
  ArrayList lstTablaEntidad = new ArrayList();
  ArrayList lstGidEntidad = new ArrayList();
  ArrayList lstNombreEntidad = new ArrayList();
  ArrayList lstCodigo = new ArrayList();
  ArrayList lstArea = new ArrayList();
  ArrayList lstAreaInterseccion = new ArrayList();
  ArrayList lstFeatures = new ArrayList();
  ArrayList lstFeatureSource = new ArrayList();

  /**
   * Within group. leer_capa appends to all five lists in one step per feature, so index i in each
   * list refers to the same feature, and row i of tableWithin reads them by that index.
   */
  ArrayList lstWithinGid = new ArrayList();
  ArrayList lstWithinNombre = new ArrayList();
  ArrayList lstWithinFeatures = new ArrayList();
  ArrayList lstWithinFeatureSource = new ArrayList();
  ArrayList lstWithinCP = new ArrayList();

  /**
   * Contains group, kept parallel by index in the same way as the within lists.
   */
  ArrayList lstContainsGid = new ArrayList();
  ArrayList lstContainsNombre = new ArrayList();
  ArrayList lstContainsFeatures = new ArrayList();
  ArrayList lstContainsFeatureSource = new ArrayList();
  ArrayList lstContainsCP = new ArrayList();

  /**
   * Touches group, kept parallel by index in the same way as the within lists.
   */
  ArrayList lstTouchesGid = new ArrayList();
  ArrayList lstTouchesNombre = new ArrayList();
  ArrayList lstTouchesFeatures = new ArrayList();
  ArrayList lstTouchesFeatureSource = new ArrayList();
  ArrayList lstTouchesCP = new ArrayList();

  /**
   * Overlaps group, with two extra lists: the layer feature's own area and the area it shares with
   * the selected feature.
   */
  ArrayList lstOverlapsGid = new ArrayList();
  ArrayList lstOverlapsNombre = new ArrayList();
  ArrayList lstOverlapsAreaEl = new ArrayList();
  ArrayList lstOverlapsArea = new ArrayList();
  ArrayList lstOverlapsFeatures = new ArrayList();
  ArrayList lstOverlapsFeatureSource = new ArrayList();
  ArrayList lstOverlapsCP = new ArrayList();

  public static final Insets insets0 = new Insets(0,0,0,0);
  public final static Insets insets1=new Insets(0, 0, 24, 24);
  JToolBar toolBar;
  BotonColor bColorFiltro,bColorFiltroB;
  Color colorFiltro=Color.white;
  Thread rangoThread,fichaThread;
  ConsultaPostgis cpg;
  int filaSeleccionada;
  boolean expMultipoligono=true;
  VS_VentanaVista ventanaVista;
  Feature elFeature;
  BoundingBox boxL;
  JLabel lbIntersecciona,lbDentroDe,lbContiene,lbAdyacente,lbSuperpuesto;

  /**
   * Starts at 670 pixels and loses 140 for each relation group that ends up empty. 140 matches one
   * block in layoutContainer: a 100-pixel table plus 40 of spacing.
   */
  int frameHeight =750-80;
  String filtroSQL = "";
  String nombreCapa = "";
  SimpleFeatureSource elFeatureSource;
  String strArchivo;
  String strImprimir;
  String strDentroDe;
  String strContiene;
  String strAdyacente;
  String strSuperpuesto;
  String strZoomVista;
  String strFicha;
  String strCorregir;
  String strNombreCapa;
  String strClavePrimaria;
  String strArea;
  String strAreaAfectada;
  /**
   * Every layer query uses the bounds of elFeature, so it must carry a default geometry. Texts
   * come from MyResourceBundle for the application's language and country, and a missing key makes
   * getString throw.
   */
  VS_CruceTopologia(aplicacion laApl,VS_VentanaVista ventanaVista,
                   Feature elFeature,SimpleFeatureSource elFeatureSource,String nombreCapa){
  this.laApl=laApl;
  this.ventanaVista=ventanaVista;
  this.nombreCapa = nombreCapa;

  this.elFeature=elFeature;
  this.elFeatureSource=elFeatureSource;
 Locale loc = new Locale(this.laApl.language,this.laApl.country);
 ResourceBundle miBand = ResourceBundle.getBundle("MyResourceBundle", loc);
 strArchivo=miBand.getString("cruceTopologia.archivo");
 strImprimir=miBand.getString("cruceTopologia.imprimir");
 strDentroDe=miBand.getString("cruceTopologia.dentrode");
 strContiene=miBand.getString("cruceTopologia.contiene");
 strAdyacente=miBand.getString("cruceTopologia.adyacente");
 strSuperpuesto=miBand.getString("cruceTopologia.superpuesto");
 strZoomVista=miBand.getString("cruceTopologia.zoomVista");
 strFicha=miBand.getString("cruceTopologia.ficha");
 strCorregir=miBand.getString("cruceTopologia.corregir");
 strNombreCapa=miBand.getString("cruceTopologia.nombreCapa");
 strClavePrimaria=miBand.getString("cruceTopologia.clavePrimaria");
 strArea=miBand.getString("cruceTopologia.area");
 strAreaAfectada=miBand.getString("cruceTopologia.areaAfectada");
  cargado=false;
  progreso=0;
  // Started before the tables are built. Its loop only calls repaint every 200 ms until the frame
  // closes.
  motor=new Thread(this);

  motor.start();
  JMenuBar jmb=new JMenuBar();
  JMenu jmb_opciones=new JMenu(strArchivo);
  JMenuItem item1=new JMenuItem(strImprimir);
  item1.addActionListener(new ActionListener(){
   public void actionPerformed(ActionEvent ie){
     // A new thread is made on each click, so every print request runs imprimir off the event
     // thread. That thread then stays in run's repaint loop until the frame closes.
     imprimirThread=new Thread(motor,"imprimiendo");
    imprimirThread.start();
   }
  });
  jmb.add(jmb_opciones);
  jmb_opciones.add(item1);
  this.setJMenuBar(jmb);
  miPanel=new JPanel();

  // This object lays out miPanel, so its children get positions only from layoutContainer.
  miPanel.setLayout(this);
  this.getContentPane().add(miPanel);
  scrollPaneFrame=new JScrollPane();
  miPanel.add(scrollPaneFrame);
  addInternalFrameListener(this);
  System.out.println("Constructor");
  // Row 0 of the view's tree is its root. getNextNode then walks the remaining nodes in preorder,
  // and only leaves are read as CapasProyecto.
  DefaultMutableTreeNode elRoot=(DefaultMutableTreeNode)
      ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();

  DefaultMutableTreeNode elNodo = elRoot.getNextNode();
  while (elNodo != null) {

    if (elNodo.isLeaf()) {
     CapasProyecto capaProyecto = (CapasProyecto) elNodo.getUserObject();
     VS_ServidorBD infoServidor = capaProyecto.infoServidor;
     // Layers of type 1 or 5 and layers whose informacion flag is off are not queried. The others
     // use the DataStore indexed by their connection number.
     if (capaProyecto.tipoCapa != 1 && capaProyecto.tipoCapa !=5 &&
         capaProyecto.informacion == true)
     {
      DataStore dataStore =(DataStore)this.laApl.lstDataStores.get(infoServidor.numConexion);
      // All group lists are filled here, before the tables below read their sizes, so each table
      // shows exactly what leer_capa found during construction.
      leer_capa(dataStore,capaProyecto.tabla,capaProyecto.nombreCapa,
                capaProyecto.filtro,capaProyecto);
     }
   }
   elNodo = elNodo.getNextNode();
  }

  lbIntersecciona = new JLabel("Intersecciona con");
  lbIntersecciona.setFont(new Font("Arial", Font.BOLD, 12));
  miPanel.add(lbIntersecciona);

  bLocalizar=new JButton(this.laApl.loadImageIcon("images/zoomVista24.png","Zoom a la vista"));
  bLocalizar.addActionListener(new ActionListener(){
   public void actionPerformed(ActionEvent ie){
    localizar();
   }
  });
  bLocalizar.setToolTipText(strZoomVista);
  bLocalizar.setMargin(insets0);
  bLocalizar.getAccessibleContext().setAccessibleName("zoomvista");
  miPanel.add(bLocalizar);

  bFicha=new JButton(this.laApl.loadImageIcon("images/ficha24.png","ficha"));
  bFicha.addActionListener(new ActionListener(){
   public void actionPerformed(ActionEvent ie){
     ficha();
   }
  });
  bFicha.setToolTipText(strFicha);
  bFicha.setMargin(insets0);
  bFicha.getAccessibleContext().setAccessibleName("zoomvista");
  miPanel.add(bFicha);

  bCorregir=new JButton(this.laApl.loadImageIcon("images/corregir22.png","Corregir"));
  bCorregir.addActionListener(new ActionListener(){
   public void actionPerformed(ActionEvent ie){
    corregir();
   }
  });
  bCorregir.setToolTipText(strCorregir);
  bCorregir.setMargin(insets0);
  bCorregir.getAccessibleContext().setAccessibleName("Corregir");
  miPanel.add(bCorregir);

  // One row per summary entry, with columns for layer name, key, area and affected area, copied
  // from the four summary lists by index.
  contenido = new Object[this.lstNombreEntidad.size()][4];
  nombresColumna = new String[4];
  nombresColumna[0]="Nombre Capa";
  nombresColumna[1]="Clave primaria";
  nombresColumna[2]="Superficie";
  nombresColumna[3]="Area afectada";

  for (int i=0;i<this.lstNombreEntidad.size();i++) {
  contenido[i][0]=this.lstNombreEntidad.get(i);
  contenido[i][1]=this.lstGidEntidad.get(i);
  contenido[i][2]=this.lstArea.get(i);
  contenido[i][3]=this.lstAreaInterseccion.get(i);
  }

  tablePGOU=new JTable(contenido,nombresColumna);

  scrollpanePGOU = new JScrollPane(tablePGOU);
  miPanel.add(scrollpanePGOU);

  lbDentroDe = new JLabel(this.strDentroDe);
  lbDentroDe.setFont(new Font("Arial", Font.BOLD, 12));
  miPanel.add(lbDentroDe);

  // Column 0 holds the layer name and column 1 the feature id, filled row by row from the matching
  // entries of the within lists.
  contenidoWithin = new Object[this.lstWithinGid.size()][2];
  nombresColumnaWithin = new String[2];
  nombresColumnaWithin[0]=this.strNombreCapa;
  nombresColumnaWithin[1]=this.strClavePrimaria;
  for (int i=0;i<this.lstWithinGid.size();i++) {
  contenidoWithin[i][1]=this.lstWithinGid.get(i);
  contenidoWithin[i][0]=this.lstWithinNombre.get(i);
  }
  tableWithin = new JTable(contenidoWithin,nombresColumnaWithin)
  {
    // Cells are read-only, since the rows only mirror the within lists.
    public boolean isCellEditable(int rowIndex, int colIndex) {
      return false;
    }
    // Returns an HTML tooltip listing the row's attributes only when the pointer is over the
    // primary-key column. Elsewhere it returns null, which shows no tooltip.
    public String getToolTipText(MouseEvent e) {
     String tip = null;
     Point p = e.getPoint();

     int rowIndex = rowAtPoint(p);
     int colIndex = columnAtPoint(p);
     int realColumnIndex = convertColumnIndexToModel(colIndex);
     // The key column is found by its header text, and if no header matches, column 0 is used.
     int gidIndex=0;
      for (int col = 0; col < this.getColumnCount(); col++) {
      if (this.getColumnName(col).equals(strClavePrimaria)) gidIndex = col;

    }
     if (colIndex == gidIndex) {
     tip = "<html>";
     // Row indices map straight to list indices because no row sorter is installed on the table.
     Feature f = (Feature) lstWithinFeatures.get(rowIndex);
     CapasProyecto cp = (CapasProyecto)lstWithinCP.get(rowIndex);
     Object [] attribs = f.getValue().toArray();
     for (int i=0;i<attribs.length;i++)
     {
     PropertyType ptype = ((Property)attribs[i]).getType();
     // Only Double, Integer, String and Boolean attributes are listed, so geometry and other
     // bindings are skipped.
     if (ptype.getBinding() == Double.class ||
          ptype.getBinding() == Integer.class ||
          ptype.getBinding() == String.class ||
          ptype.getBinding() == Boolean.class
        )
     {
       String nombreAtributo = ((Property)attribs[i]).getName().toString();
       // When the layer defines public names, nombresPublicos is read at the attribute's position
       // in nombresAtributos. The two lists must be parallel and contain every listed attribute
       // name.
       if (cp.nombresPublicos.size()>0)
       {
       String nombrePublico =
              (String) cp.nombresPublicos.get(cp.nombresAtributos.indexOf(nombreAtributo));
       // An empty camposMostrar shows every attribute; otherwise only the attributes it names are
       // shown.
       if (cp.camposMostrar.contains(nombreAtributo) || cp.camposMostrar.size()==0)
         tip += "<br><b>"+nombrePublico +"</b>:  " + ((Property)attribs[i]).getValue();}
       else
       {
         if (cp.camposMostrar.contains(nombreAtributo) || cp.camposMostrar.size()==0)
           tip += "<br><b>"+nombreAtributo +"</b>:  " + ((Property)attribs[i]).getValue();
       }


     }
    }
    }
    else {tip = null;}
   return tip;
    }
  };

  tableWithin.addMouseListener(new MouseAdapter() {

      public void mouseDragged(MouseEvent e) {
        System.out.println("dragged table");
      }
      public void mouseClicked(MouseEvent e) {
        System.out.println("clicked table");
      }
      // Pressing this table clears the other three, so at most one row is selected across the four
      // tables, which localizar, ficha and corregir rely on. Correction is disabled because
      // corregir reads only the overlaps table.
      public void mousePressed(MouseEvent e) {
        System.out.println("pressed table");
        tableContains.clearSelection();
        tableTouches.clearSelection();
        tableOverlaps.clearSelection();
        bCorregir.setEnabled(false);
      }
    });

  // Single selection lets each action work on exactly one feature.
  tableWithin.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  scrollpaneWithin = new JScrollPane(tableWithin);
  miPanel.add(scrollpaneWithin);

  lbContiene = new JLabel(this.strContiene);
  lbContiene.setFont(new Font("Arial", Font.BOLD, 12));
  miPanel.add(lbContiene);

  contenidoContains = new Object[this.lstContainsGid.size()][2];
  nombresColumnaContains = new String[2];
  nombresColumnaContains[0]=this.strNombreCapa;
  nombresColumnaContains[1]=this.strClavePrimaria;
  for (int i=0;i<this.lstContainsGid.size();i++) {
  contenidoContains[i][1]=this.lstContainsGid.get(i);
  contenidoContains[i][0]=this.lstContainsNombre.get(i);
  }
  // Same read-only behaviour and tooltip rules as tableWithin, but every lookup reads the contains
  // lists by row index.
  tableContains = new JTable(contenidoContains,nombresColumnaContains)
  {
    public boolean isCellEditable(int rowIndex, int colIndex) {
      return false;
    }
    public String getToolTipText(MouseEvent e) {
     String tip = null;
     Point p = e.getPoint();

     int rowIndex = rowAtPoint(p);
     int colIndex = columnAtPoint(p);
     int realColumnIndex = convertColumnIndexToModel(colIndex);
     int gidIndex=0;
      for (int col = 0; col < this.getColumnCount(); col++) {
      if (this.getColumnName(col).equals(strClavePrimaria)) gidIndex = col;

    }
     if (colIndex == gidIndex) {
     tip = "<html>";
     Feature f = (Feature) lstContainsFeatures.get(rowIndex);
     CapasProyecto cp = (CapasProyecto) lstContainsCP.get(rowIndex);
     Object [] attribs = f.getValue().toArray();
     for (int i=0;i<attribs.length;i++)
     {
     PropertyType ptype = ((Property)attribs[i]).getType();
     if (ptype.getBinding() == Double.class ||
          ptype.getBinding() == Integer.class ||
          ptype.getBinding() == String.class ||
          ptype.getBinding() == Boolean.class
        )
     {
       String nombreAtributo = ((Property)attribs[i]).getName().toString();
       if (cp.nombresPublicos.size()>0)
       {
       String nombrePublico =
              (String) cp.nombresPublicos.get(cp.nombresAtributos.indexOf(nombreAtributo));
       if (cp.camposMostrar.contains(nombreAtributo) || cp.camposMostrar.size()==0)
         tip += "<br><b>"+nombrePublico +"</b>:  " + ((Property)attribs[i]).getValue();}
       else
       {
         if (cp.camposMostrar.contains(nombreAtributo) || cp.camposMostrar.size()==0)
           tip += "<br><b>"+nombreAtributo +"</b>:  " + ((Property)attribs[i]).getValue();
       }


     }
    }
    }
    else {tip = null;}
   return tip;
    }
  };
  tableContains.addMouseListener(new MouseAdapter() {

      public void mouseDragged(MouseEvent e) {
        System.out.println("dragged table");
      }
      public void mouseClicked(MouseEvent e) {
        System.out.println("clicked table");
      }
      public void mousePressed(MouseEvent e) {
        System.out.println("pressed table");
        tableWithin.clearSelection();
        tableTouches.clearSelection();
        tableOverlaps.clearSelection();
        bCorregir.setEnabled(false);
      }
    });
  tableContains.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  scrollpaneContains = new JScrollPane(tableContains);
  miPanel.add(scrollpaneContains);

  lbAdyacente = new JLabel(this.strAdyacente);
  lbAdyacente.setFont(new Font("Arial", Font.BOLD, 12));
  miPanel.add(lbAdyacente);

  contenidoTouches = new Object[this.lstTouchesGid.size()][2];
  nombresColumnaTouches = new String[2];
  nombresColumnaTouches[0]=this.strNombreCapa;
  nombresColumnaTouches[1]=this.strClavePrimaria;
  for (int i=0;i<this.lstTouchesGid.size();i++) {
  contenidoTouches[i][1]=this.lstTouchesGid.get(i);
  contenidoTouches[i][0]=this.lstTouchesNombre.get(i);
  }
  // Same read-only behaviour and tooltip rules as tableWithin, reading the touches lists by row
  // index.
  tableTouches = new JTable(contenidoTouches,nombresColumnaTouches)
  {
    public boolean isCellEditable(int rowIndex, int colIndex) {
      return false;
    }
    public String getToolTipText(MouseEvent e) {
     String tip = null;
     Point p = e.getPoint();

     int rowIndex = rowAtPoint(p);
     int colIndex = columnAtPoint(p);
     int realColumnIndex = convertColumnIndexToModel(colIndex);
     int gidIndex=0;
      for (int col = 0; col < this.getColumnCount(); col++) {
      if (this.getColumnName(col).equals(strClavePrimaria)) gidIndex = col;

    }
     if (colIndex == gidIndex) {
     tip = "<html>";
     Feature f = (Feature) lstTouchesFeatures.get(rowIndex);
     CapasProyecto cp = (CapasProyecto) lstTouchesCP.get(rowIndex);
     Object [] attribs = f.getValue().toArray();
     for (int i=0;i<attribs.length;i++)
     {
     PropertyType ptype = ((Property)attribs[i]).getType();
     if (ptype.getBinding() == Double.class ||
          ptype.getBinding() == Integer.class ||
          ptype.getBinding() == String.class ||
          ptype.getBinding() == Boolean.class
        )
     {
       String nombreAtributo = ((Property)attribs[i]).getName().toString();
       if (cp.nombresPublicos.size()>0)
       {
       String nombrePublico =
              (String) cp.nombresPublicos.get(cp.nombresAtributos.indexOf(nombreAtributo));
       if (cp.camposMostrar.contains(nombreAtributo) || cp.camposMostrar.size()==0)
         tip += "<br><b>"+nombrePublico +"</b>:  " + ((Property)attribs[i]).getValue();}
       else
       {
         if (cp.camposMostrar.contains(nombreAtributo) || cp.camposMostrar.size()==0)
           tip += "<br><b>"+nombreAtributo +"</b>:  " + ((Property)attribs[i]).getValue();
       }


     }
    }
    }
    else {tip = null;}
   return tip;
    }
  };

  tableTouches.addMouseListener(new MouseAdapter() {

      public void mouseDragged(MouseEvent e) {
        System.out.println("dragged table");
      }
      public void mouseClicked(MouseEvent e) {
        System.out.println("clicked table");
      }
      public void mousePressed(MouseEvent e) {
        System.out.println("pressed table");
        tableWithin.clearSelection();
        tableContains.clearSelection();
        tableOverlaps.clearSelection();
        bCorregir.setEnabled(false);
      }
    });
  tableTouches.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  scrollpaneTouches = new JScrollPane(tableTouches);
  miPanel.add(scrollpaneTouches);

  lbSuperpuesto = new JLabel(this.strSuperpuesto);
  lbSuperpuesto.setFont(new Font("Arial", Font.BOLD, 12));
  miPanel.add(lbSuperpuesto);

  // Column 2 gets the layer feature's area and column 3 the intersection area, both recorded by
  // leer_capa.
  contenidoOverlaps = new Object[this.lstOverlapsGid.size()][4];
  nombresColumnaOverlaps = new String[4];
  nombresColumnaOverlaps[0]=this.strNombreCapa;
  nombresColumnaOverlaps[1]=this.strClavePrimaria;
  nombresColumnaOverlaps[2]=this.strArea;
  nombresColumnaOverlaps[3]=this.strAreaAfectada;
  for (int i=0;i<this.lstOverlapsGid.size();i++) {
  contenidoOverlaps[i][3]=this.lstOverlapsArea.get(i);
  contenidoOverlaps[i][2]=this.lstOverlapsAreaEl.get(i);
  contenidoOverlaps[i][1]=this.lstOverlapsGid.get(i);
  contenidoOverlaps[i][0]=this.lstOverlapsNombre.get(i);

  }
  // Same read-only behaviour and tooltip rules as tableWithin, reading the overlaps lists by row
  // index.
  tableOverlaps = new JTable(contenidoOverlaps,nombresColumnaOverlaps)
  {
    public boolean isCellEditable(int rowIndex, int colIndex) {
      return false;
    }
    public String getToolTipText(MouseEvent e) {
     String tip = null;
     Point p = e.getPoint();

     int rowIndex = rowAtPoint(p);
     int colIndex = columnAtPoint(p);
     int realColumnIndex = convertColumnIndexToModel(colIndex);
     int gidIndex=0;
      for (int col = 0; col < this.getColumnCount(); col++) {
      if (this.getColumnName(col).equals(strClavePrimaria)) gidIndex = col;

    }
     if (colIndex == gidIndex) {
     tip = "<html>";
     Feature f = (Feature) lstOverlapsFeatures.get(rowIndex);
     CapasProyecto cp = (CapasProyecto) lstOverlapsCP.get(rowIndex);
     Object [] attribs = f.getValue().toArray();
     for (int i=0;i<attribs.length;i++)
     {
     PropertyType ptype = ((Property)attribs[i]).getType();
     if (ptype.getBinding() == Double.class ||
          ptype.getBinding() == Integer.class ||
          ptype.getBinding() == String.class ||
          ptype.getBinding() == Boolean.class
        )
     {
       String nombreAtributo = ((Property)attribs[i]).getName().toString();
       if (cp.nombresPublicos.size()>0)
       {
       String nombrePublico =
              (String) cp.nombresPublicos.get(cp.nombresAtributos.indexOf(nombreAtributo));
       if (cp.camposMostrar.contains(nombreAtributo) || cp.camposMostrar.size()==0)
         tip += "<br><b>"+nombrePublico +"</b>:  " + ((Property)attribs[i]).getValue();}
       else
       {
         if (cp.camposMostrar.contains(nombreAtributo) || cp.camposMostrar.size()==0)
           tip += "<br><b>"+nombreAtributo +"</b>:  " + ((Property)attribs[i]).getValue();
       }


     }
    }
    }
    else {tip = null;}
   return tip;
    }
  };

  tableOverlaps.addMouseListener(new MouseAdapter() {

      public void mouseDragged(MouseEvent e) {
        System.out.println("dragged table");
      }
      public void mouseClicked(MouseEvent e) {
        System.out.println("clicked table");
      }
      public void mousePressed(MouseEvent e) {
        System.out.println("pressed table");
        tableWithin.clearSelection();
        tableTouches.clearSelection();
        tableContains.clearSelection();
        // Only a press on this table enables correction. The listener reads the bCorregir field
        // when the event fires, and by then it holds the toolbar button assigned in
        // crearBarraBotones.
        bCorregir.setEnabled(true);
      }
    });
  tableOverlaps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  scrollpaneOverlaps = new JScrollPane(tableOverlaps);
  miPanel.add(scrollpaneOverlaps);

  // Built after the tables. This call reassigns the bCorregir field to the toolbar's button.
  crearBarraBotones();
  // Example: with the within and touches groups empty, the height is 670 - 280 = 390 pixels.
  if (this.lstWithinGid.size()==0)
    frameHeight = frameHeight -140;
  if (this.lstContainsGid.size()==0)
    frameHeight = frameHeight -140;
  if (this.lstTouchesGid.size()==0)
    frameHeight = frameHeight -140;
  if (this.lstOverlapsGid.size()==0)
    frameHeight = frameHeight -140;
  System.out.println("frameheht="+frameHeight);
   this.setBounds(0,0,640,frameHeight);
   this.setVisible(true);
  }



  /**
   * Adds a toolbar at the top of the content pane with the same three actions as the panel
   * buttons. The local bLocalizar and bFicha hide the fields, while bCorregir overwrites its
   * field, so the table listeners enable and disable this toolbar button.
   */
  public void crearBarraBotones(){
  toolBar = new JToolBar();

  JButton bLocalizar = (JButton) toolBar.add(new JButton(laApl.loadImageIcon("images/zoomVista24.png", "Zoom a la vista")));
  bLocalizar.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent ie) {
    localizar();
   }
  });
  bLocalizar.setToolTipText(strZoomVista);
  bLocalizar.setMargin(insets0);
  bLocalizar.getAccessibleContext().setAccessibleName("zoomvista");
  toolBar.addSeparator(new Dimension(3,3));


  JButton bFicha = (JButton) toolBar.add(new JButton(laApl.loadImageIcon("images/ficha24.png", "ficha")));
  bFicha.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent ie) {
    ficha();
   }
  });
  bFicha.setToolTipText(strFicha);
  bFicha.setMargin(insets0);
  bFicha.getAccessibleContext().setAccessibleName("zoomvista");
  toolBar.addSeparator(new Dimension(3,3));

   bCorregir = (JButton) toolBar.add(new JButton(laApl.loadImageIcon("images/Corregir22.png", "Corregir")));
  bCorregir.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent ie) {
    corregir();
   }
});
  bCorregir.setToolTipText(strCorregir);
  bCorregir.setMargin(insets0);
  bCorregir.getAccessibleContext().setAccessibleName("Corregir");
  toolBar.addSeparator(new Dimension(3,3));
  getContentPane().add(toolBar, BorderLayout.NORTH);

 }

  /**
   * Sets a 548 by 775 point imageable area from the page origin in portrait. It prints this frame
   * through print only if the user confirms the dialog, and print errors are only logged.
   */
  public void imprimir(){
    System.out.println("Imprime");
    PrinterJob pj = PrinterJob.getPrinterJob();
    Paper papel=new Paper();
        papel.setImageableArea(0,0,548,775);
        PageFormat pf = new PageFormat();
        pf.setPaper(papel);
pf.setOrientation(PageFormat.PORTRAIT);
        pj.setPrintable(this,pf);
        if (pj.printDialog()==true) {
           try{
  pj.print();
           } catch (Exception e){
              e.printStackTrace();
           }
        }
   }


   /**
    * Converts an Area outline into one Polygon per closed ring. A move-to (segment type 0) starts
    * a new point list, each line-to (type 1) appends a point, and a close (type 4) turns the
    * collected points into a Polygon. Coordinates are truncated to int, and quadratic or cubic
    * segments (types 2 and 3) add no points.
    */
   public ArrayList crearPoligono(Area area){
     Polygon poligono=new Polygon();
    ArrayList listaPoligonos=new ArrayList();
    float coords[]=new float[6];
    int pNum = 0;
    int ax=0;
    int ay=0;
        int px1=0,py1=0,px2=0,py2=0;
    ArrayList lstX = new ArrayList();
    ArrayList lstY = new ArrayList();
        // The identity transform leaves the Area's coordinates unchanged.
        PathIterator path=area.getPathIterator(new AffineTransform());
    for ( ; !path.isDone(); ) {

        int command = path.currentSegment(coords);
            if(command==0){
          poligono=new Polygon();
          lstX.clear();
          lstY.clear();
          px1=(int)coords[0];
          py1=(int)coords[1];

          px2=px1;
          py2=py1;
          lstX.add(new Integer(px2));
          lstY.add(new Integer(py2));

            }

      if(command==1){

           px2=(int)coords[0];
           py2=(int)coords[1];
           lstX.add(new Integer(px2));
          lstY.add(new Integer(py2));

      }
      // The close segment adds no point, so the first vertex is not repeated at the end of the
      // Polygon.
      if(command==4){

        int[] arrayX = new int[lstX.size()];
        int[] arrayY = new int[lstY.size()];
        for (int i=0;i<lstX.size();i++) {
          arrayX[i]=((Integer)lstX.get(i)).intValue();
          arrayY[i]=((Integer)lstY.get(i)).intValue();
        }
        Polygon unPoligono=new Polygon(arrayX,arrayY,lstX.size());
        listaPoligonos.add(unPoligono);
      }
      pNum = pNum + 1;
      path.next();
    }
   return listaPoligonos;
 }
   // Area summed as trapezoids between each edge and the lowest y, scaled by 1/10000
   public double calcularArea(Polygon miPoligono) {
    // Integer accumulator. The average height of each edge is halved with integer division, so an
    // odd sum of heights loses half a unit.
    int area = 0;

    int lengthY = 0;

    // The lowest y is the baseline every strip is measured from.
    int minYpol = miPoligono.ypoints[0];
    for ( int posBs = 1; posBs < miPoligono.npoints; posBs++) {
        if (miPoligono.ypoints[posBs]<minYpol) minYpol=miPoligono.ypoints[posBs];
    }
                 int px2 = miPoligono.xpoints[0];
         int py2 = miPoligono.ypoints[0];

         // Only edges between consecutive points are summed. The edge from the last point back to
         // the first counts only when the last point repeats the first.
         for (int posB = 1; posB < miPoligono.npoints; posB++) {

           int px1 = px2;
           int py1 = py2;
           px2 = miPoligono.xpoints[posB];
           py2 = miPoligono.ypoints[posB];
           boolean esDerecha=false;

           // Edges moving right add their strip and edges moving left subtract it. Vertical edges
           // take the else branch with width 0 and add nothing.
           if (px2 > px1) {
           esDerecha = true;

           }

           int width;

           lengthY = (py2 - minYpol)+  (py1 - minYpol);
           lengthY = lengthY / 2;
           if (esDerecha) {
             width = px2 - px1;
             area = area + (width * lengthY);
           } else {
             width = px1 - px2;
             area = area - (width * lengthY);
           }

          }



    // Example: for points (0,0),(100,0),(100,100),(0,100),(0,0), only the leftward top edge
    // counts: -(100*100) = -10000. Dividing by 10000 gives -1.0, and abs returns 1.0.
    double dblArea=area/10000.00;
         return Math.abs(dblArea);
 }


 /**
  * Queries one layer for features whose boxes meet the selected feature's bounds, plus the layer's
  * own CQL filter. Each feature that truly intersects is filed into the group lists. The four
  * tests run independently, so a feature can land in more than one group, for example within and
  * contains when both geometries cover the same area but differ in vertex order.
  */
 public void leer_capa(DataStore dataStore,String nombreTabla,String nombreCapa,String filtro,
                       CapasProyecto cp )
 {
  SimpleFeatureSource featureSource = null;
  SimpleFeatureCollection featureColl = null ;
  // The selected feature must be a SimpleFeature whose default geometry is a JTS Geometry.
  Geometry geomPanel = (Geometry)((SimpleFeature)this.elFeature).getDefaultGeometry();
  SimpleFeatureIterator featureIter = null;
  BoundingBox boxLocal;
  boxLocal=elFeature.getBounds();
  try {
   // For shapefile connections, the table name becomes the datastore's last type name, because the
   // loop overwrites it on each pass.
   if (cp.infoServidor.tipoServidor.equals("SHAPEFILE"))
   {
    String[] typeNames = dataStore.getTypeNames();
    for (int i=0;i<typeNames.length;i++)
     {
       nombreTabla = typeNames[i];
     }

   }

  featureSource = dataStore.getFeatureSource( nombreTabla );
    SimpleFeatureType featureType=dataStore.getSchema(nombreTabla);
    GeometryDescriptor chrGeom = featureType.getGeometryDescriptor();
    String columGeometria = chrGeom.getName().toString();
    Filter filtroGeo;
    // The BBOX arguments are the min x, max y, max x and min y of the feature's bounds. A
    // non-empty layer filter is joined with AND. filtro must not be null, because equals is called
    // on it.
    if (filtro.equals(""))
    {filtroGeo = CQL.toFilter("BBOX("+columGeometria+","
                                 + boxLocal.getMinX() + ","
                                 + boxLocal.getMaxY() + ","
                                 + boxLocal.getMaxX() + ","
                                 + boxLocal.getMinY()  + ")");}
    else{
    filtroGeo = CQL.toFilter("BBOX("+columGeometria+","
             + boxLocal.getMinX() + ","
                             + boxLocal.getMaxY() + ","
                             + boxLocal.getMaxX() + ","
                             + boxLocal.getMinY()  + ")"
                              +" AND "+filtro);
    }
  featureColl = featureSource.getFeatures(filtroGeo);


  } catch (IOException e) {
  System.out.println(e);
  } catch (CQLException e) {
  System.out.println(e);
}
// A failed schema read or CQL parse leaves featureColl null; the error has been printed and the
// layer is skipped.
if (featureColl == null) return;
featureIter = featureColl.features();

try
{
  int numFeatures = 0;
  while( featureIter.hasNext()){
  Feature feature = featureIter.next();
  Geometry geomCapa = (Geometry)((SimpleFeature)feature).getDefaultGeometry() ;
  boolean interseccion = false;
  try
  {
   // JTS predicates can throw on some geometries. The fallback converts both shapes to
   // java.awt.geom.Area and treats any non-empty shared region as an intersection.
   interseccion = geomPanel.intersects( geomCapa );
  }catch(Exception e)
  {
   VS_ComportamientoTopologico comportamiento =
     new VS_ComportamientoTopologico(this.laApl,this.ventanaVista);
  Area area1 = comportamiento.convertirJTS2Area(geomPanel);
  Area area2 = comportamiento.convertirJTS2Area(geomCapa);
  area1.intersect(area2);
  if (!area1.isEmpty())
   interseccion=true;
  else
  interseccion = false;
  }
  if (interseccion)
  {
  Geometry geomInt=null;
  System.out.println("Si Intersec");
  double areainterseccion = 0.00;
  try
  {
  // If the JTS intersection fails, the Area conversion is tried. If that also fails,
  // areainterseccion stays 0 and geomInt may stay null.
  geomInt = geomPanel.intersection(geomCapa);
  areainterseccion =  geomInt.getArea();
  } catch(Exception e)
  {
  try{
  VS_ComportamientoTopologico comportamiento =
    new VS_ComportamientoTopologico(this.laApl,this.ventanaVista);
    System.out.println("Interseccion geom con geomcruce:"+e);
    Area area1 = comportamiento.convertirJTS2Area(geomPanel);
    Area area2 = comportamiento.convertirJTS2Area(geomCapa);
    area1.intersect(area2);
  geomInt = comportamiento.convertirArea2JTS(area1);
  areainterseccion =  geomInt.getArea();
  }catch(Exception e2){}
  }

  // The feature lies inside the layer geometry
  try
  {
  // The 0.0001 tolerance counts a feature as within when the intersection covers all but a sliver
  // of its area, for example area 50.0 with intersection 49.99995. equalsExact excludes an
  // identical geometry, such as the feature itself when its own layer is queried.
  double difArea=geomPanel.getArea() - areainterseccion;
  if ((difArea) <= 0.0001 || geomPanel.within(geomCapa)||
     geomPanel.coveredBy(geomCapa))
  if (geomPanel.equalsExact(geomCapa)==false)
  {
    this.lstWithinGid.add(feature.getIdentifier().getID());
    this.lstWithinNombre.add(nombreCapa);
    this.lstWithinFeatures.add(feature);
    this.lstWithinFeatureSource.add(featureSource);
    this.lstWithinCP.add(cp);
  }
  }catch(Exception e) {System.out.println("Within:"+e);}

  // The feature contains the layer geometry
  try{
  // Mirrors the within test on the layer feature's area. Touching features are excluded, and so
  // are JTS overlaps with zero intersection area.
  double difArea=geomCapa.getArea() - areainterseccion;
  if ((difArea) <= 0.0001 || geomPanel.covers( geomCapa ) || geomPanel.contains( geomCapa ))
      if (geomPanel.equalsExact(geomCapa)==false)
        if (geomPanel.touches(geomCapa)==false)
          if (geomPanel.overlaps(geomCapa)== false || areainterseccion!=0)
          {
            this.lstContainsGid.add(feature.getIdentifier().getID());
            this.lstContainsNombre.add(nombreCapa);
            this.lstContainsFeatures.add(feature);
            this.lstContainsFeatureSource.add(featureSource);
            this.lstContainsCP.add(cp);
          }
  }catch(Exception e) {System.out.println("Contains:"+e);}

  try{
  // Counts as adjacent when the boundaries touch, or when JTS reports an overlap whose computed
  // intersection area is below 1e-7.
  if (geomPanel.touches(geomCapa)||
     (geomPanel.overlaps(geomCapa) && areainterseccion < 1e-7)) {
    if (geomPanel.equalsExact(geomCapa)==false)
    {
    this.lstTouchesGid.add(feature.getIdentifier().getID());
    this.lstTouchesNombre.add(nombreCapa);
    this.lstTouchesFeatures.add(feature);
    this.lstTouchesFeatureSource.add(featureSource);
    this.lstTouchesCP.add(cp);
    }
  }
  }catch(Exception e) {System.out.println("Touches:"+e);}

  try {
  // An overlap needs three things: both geometries keep more than 0.0001 of area outside the
  // intersection, JTS reports an overlap, and the intersection area exceeds 1e-7. The recorded
  // values are the layer feature's area and the intersection area.
  if( geomPanel.getArea()-areainterseccion>0.0001 &&
  geomCapa.getArea()-areainterseccion >0.0001 ) {
    if (geomPanel.overlaps(geomCapa))
      if (areainterseccion>1e-7)
      if (geomPanel.equalsExact(geomCapa)==false)
        if (!geomPanel.covers(geomCapa) && !geomPanel.contains(geomCapa))

    {
    this.lstOverlapsGid.add(feature.getIdentifier().getID());
    this.lstOverlapsNombre.add(nombreCapa);
    this.lstOverlapsAreaEl.add(geomCapa.getArea() );
    this.lstOverlapsArea.add(geomInt.getArea() );
    this.lstOverlapsFeatures.add(feature);
    this.lstOverlapsFeatureSource.add(featureSource);
    this.lstOverlapsCP.add(cp);
  }
  }
  }catch(Exception e) {System.out.println("Overlaps:"+e);}


  }

  }
} finally
{
    // Closing the iterator through its collection releases the query's resources, even when a test
    // throws an unchecked exception.
    featureColl.close( featureIter );
}

 }

 /**
  * Opens VS_CorreccionCruceTopo for the selected overlaps row. It passes the selected feature with
  * its source and layer, then the row's feature, source and layer. With no overlaps row selected,
  * it does nothing.
  */
 public void corregir()
 {
  int gidIndex=-1;
  String guid="";
  Feature feature = null;
  String nombreCapa = "";
  SimpleFeatureSource featureSource = null;
  if (tableOverlaps.getSelectedRow() != -1)
  {
  int rowIndex = tableOverlaps.getSelectedRow();
  nombreCapa = (String)lstOverlapsNombre.get(rowIndex);
  feature = (Feature)lstOverlapsFeatures.get(rowIndex);
  featureSource = (SimpleFeatureSource)lstOverlapsFeatureSource.get(rowIndex);
  // The local nombreCapa hides the field. this.nombreCapa is the selected feature's layer, and the
  // local holds the row's layer.
  VS_CorreccionCruceTopo cct = new VS_CorreccionCruceTopo(this.laApl,this.ventanaVista,
                                                          this.elFeature,
                                                          this.elFeatureSource,
                                                          this.nombreCapa,
                                                          feature,
                                                          featureSource,
                                                          nombreCapa,
                                                          true );
  }


 }

 /**
  * Later tables override earlier ones in this chain, but the mousePressed handlers keep at most
  * one selection across the four tables.
  */
 public void localizar()
 {
  Object [] attribs = null;
  Feature feature = null;
  if (tableWithin.getSelectedRow() != -1)
  {
  int rowIndex = tableWithin.getSelectedRow();

  feature = (Feature)lstWithinFeatures.get(rowIndex);
  }
  if (tableContains.getSelectedRow() != -1)
  {
  int rowIndex = tableContains.getSelectedRow();

  feature = (Feature)lstContainsFeatures.get(rowIndex);
  }
  if (tableTouches.getSelectedRow() != -1)
  {
  int rowIndex = tableTouches.getSelectedRow();

  feature = (Feature)lstTouchesFeatures.get(rowIndex);
  }
  if (tableOverlaps.getSelectedRow() != -1)
  {
  int rowIndex = tableOverlaps.getSelectedRow();

  feature = (Feature)lstOverlapsFeatures.get(rowIndex);
  }


  try
  {
  // The view window is activated first, and a veto is ignored.
  ventanaVista.setSelected(true);
  }
  catch(PropertyVetoException pve)
  {
  }

  // With no selection, the method stops after activating the view.
  if (feature == null) return;
  boxL = feature.getBounds();

  DefaultMutableTreeNode elRoot = (DefaultMutableTreeNode)
      this.ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();

  DefaultMutableTreeNode elNodo = elRoot.getNextNode();
  VS_BBOXGeometrias2  bboxG = new VS_BBOXGeometrias2(this.laApl,this.ventanaVista);
  while (elNodo != null) {
   if (elNodo.isLeaf()) {
    CapasProyecto cp = (CapasProyecto) elNodo.getUserObject();
    // Only checked leaf layers of type 0 are queried. Each query uses the selected row's bounds in
    // the same min x, max y, max x, min y order as leer_capa.
    if (laApl.esNodoCheck(elNodo, ventanaVista.arbolVS.tree) && cp.tipoCapa == 0) {
      bboxG.setPropiedades(cp.infoServidor,elNodo,cp.numCapa,cp.nombreCapa,cp.tabla,
                       cp.filtro, cp.color, cp.colorRelleno, cp.esRelleno,
                       cp.transpRelleno, cp.transpLinea, cp.gradiente, cp.grosor,
                       cp.estilo, cp.etiquetado,cp );

      bboxG.consultaBBOX(boxL.getMinX(),boxL.getMaxY(),boxL.getMaxX(),boxL.getMinY());
    }
   }
   elNodo = elNodo.getNextNode();
  }

  // ajustarRango is set before the result is handed to the canvas and redrawn.
  bboxG.ajustarRango = true;

ventanaVista.ventanaG.canvas.cargarSeleccion(bboxG);
  ventanaVista.ventanaG.canvas.redibujar();

 }
 /**
  * Each call starts a new thread running run's ficha branch, which opens the info window. That
  * thread then stays in the repaint loop until the frame closes.
  */
 public void ficha()
 {
  fichaThread=new Thread(this);
  fichaThread.start();
 }
 public void internalFrameOpened(InternalFrameEvent i){
 }
 public void internalFrameClosing(InternalFrameEvent i){
  System.out.println("Frame Closing");

  // Disposing here lets internalFrameClosed fire, which ends the repaint loops.
  this.dispose();

 }
 public void internalFrameIconified(InternalFrameEvent i){
 }
 public void internalFrameDeiconified(InternalFrameEvent i){
 }
 public void internalFrameClosed(InternalFrameEvent i){
 System.out.println("Frame closed");
 // Every thread waiting in run's loop sees this flag and returns.
 cargado=true;
 }
 public void internalFrameActivated(InternalFrameEvent i){
 System.out.println("Frame Activado");
 }
 public void internalFrameDeactivated(InternalFrameEvent i){
 }

 public void paint(Graphics g){
 super.paint(g);
 g.dispose();
 }

 /**
  * Prints only page index 0. Example: a 640 by 390 frame on the 548 by 775 area gives min(0.856,
  * 1.987) = 0.856, so the content shrinks. A frame that already fits prints at full size and is
  * never enlarged.
  */
 public int print(Graphics g, PageFormat pf, int pi) throws PrinterException{
     if (pi >= 1) {
              return Printable.NO_SUCH_PAGE;
           }
           Graphics2D g2d=(Graphics2D) g;
           Dimension d=this.getSize();
           double escala=Math.min(
              pf.getImageableWidth()/d.width,pf.getImageableHeight()/d.height);
           if(escala<1.0){
              g2d.scale(escala,escala);
           }
           g2d.setFont(new Font("Times new Roman",Font.BOLD,14));
           getContentPane().printAll(g2d);
           g2d.dispose();
           g.dispose();
           return Printable.PAGE_EXISTS;

 }

 public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
 boolean retorno=true;
 // ALLBITS is 32, so the masked value is 0 or 32. The test always takes the first branch, and the
 // method returns true on every call.
 if ((infoflags & ALLBITS)!=1) {
  retorno=true;
 }
 else
 {retorno=false;}
 return retorno;
 }

 /**
  * Both preferred and minimum size return the shared 0 by 0 origen, so the panel's size comes from
  * the frame bounds set in the constructor, not from its children.
  */
 public Dimension preferredLayoutSize(Container contenedor) {
  return origen;
 }

 public Dimension minimumLayoutSize(Container contenedor) {
  return origen;
 }

 public void addLayoutComponent(String nombre,Component componente){
 }

 public void removeLayoutComponent(Component componente) {
 }
 /**
  * Stacks each non-empty group in the order overlaps, within, contains, touches. Each block is a
  * 25-pixel label at x 30, a 580 by 100 table below it, and a 140-pixel advance. Example: with
  * only overlaps and touches present, overlaps starts at y 15 and touches at y 155. Only these
  * labels and scroll panes get bounds.
  */
 public void layoutContainer(Container contenedor){
    contenedor.getBounds();
    int xi =30, yi = 15, wi = 150;
    int separacionV =  4;

    int altoTabla = 100;
    int separacion = 40;
    if (lstOverlapsGid.size()>0) {
      lbSuperpuesto.setBounds(xi,yi,wi,25);
      scrollpaneOverlaps.setBounds(xi,yi+25,580,altoTabla);
      yi+=altoTabla+separacion;
    }
    if (lstWithinGid.size()>0) {
      this.lbDentroDe.setBounds(xi,yi,wi,25);
      scrollpaneWithin.setBounds(xi,yi+25,580,altoTabla);
      yi+=altoTabla+separacion;
    }
    if (lstContainsGid.size()>0) {
      lbContiene.setBounds(xi,yi,wi,25);
      scrollpaneContains.setBounds(xi,yi+25,580,altoTabla);
      yi+=altoTabla+separacion;
    }

    if (lstTouchesGid.size()>0) {
      lbAdyacente.setBounds(xi,yi,wi,25);
      scrollpaneTouches.setBounds(xi,yi+25,580,altoTabla);
      yi+=altoTabla+separacion;
    }






 }

 /**
  * Shared body for motor, imprimirThread, rangoThread and fichaThread. The current thread's
  * identity picks the branch, and every caller ends in the repaint loop.
  */
 public void run(){

    // Lowers motor's priority on every entry, whatever thread is running.
    motor.setPriority(Thread.MIN_PRIORITY);
 if (imprimirThread==Thread.currentThread()){
  imprimir();
  System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
 }

 // Runs only when the current thread is the one stored in rangoThread. It repeats localizar's
 // query over boxL, which must already hold bounds.
 if (rangoThread==Thread.currentThread()){
  DefaultMutableTreeNode elRoot = (DefaultMutableTreeNode)
      this.ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();

  DefaultMutableTreeNode elNodo = elRoot.getNextNode();
  VS_BBOXGeometrias2  bboxG = new VS_BBOXGeometrias2(this.laApl,this.ventanaVista);
  while (elNodo != null) {
   if (elNodo.isLeaf()) {
    CapasProyecto cp = (CapasProyecto) elNodo.getUserObject();

    if (laApl.esNodoCheck(elNodo, ventanaVista.arbolVS.tree) && cp.tipoCapa == 0) {
      bboxG.setPropiedades(cp.infoServidor,elNodo,cp.numCapa,cp.nombreCapa,cp.tabla,
                       cp.filtro, cp.color, cp.colorRelleno, cp.esRelleno,
                       cp.transpRelleno, cp.transpLinea, cp.gradiente, cp.grosor,
                       cp.estilo, cp.etiquetado,cp );

      bboxG.consultaBBOX(boxL.getMinX(),boxL.getMaxY(),boxL.getMaxX(),boxL.getMinY());
    }
   }
   elNodo = elNodo.getNextNode();
  }

  bboxG.ajustarRango = true;

ventanaVista.ventanaG.canvas.cargarSeleccion(bboxG);
  ventanaVista.ventanaG.canvas.redibujar();
 }

 // Reads the single selected row the same way as localizar, but also takes the row's feature
 // source and layer settings.
 if (fichaThread==Thread.currentThread()){
 System.out.println("recibiendo.....");
  int gidIndex=-1;
  String guid="";
  Feature feature = null;
  SimpleFeatureSource featureSource = null;
  CapasProyecto cp = null;
  if (tableWithin.getSelectedRow() != -1)
  {
  int rowIndex = tableWithin.getSelectedRow();
  String nombreCapa = (String)lstWithinNombre.get(rowIndex);
  feature = (Feature)lstWithinFeatures.get(rowIndex);
  featureSource = (SimpleFeatureSource)lstWithinFeatureSource.get(rowIndex);
  cp = (CapasProyecto)lstWithinCP.get(rowIndex);
  }
  if (tableContains.getSelectedRow() != -1)
   {
  int rowIndex = tableContains.getSelectedRow();
  String nombreCapa = (String)lstContainsNombre.get( rowIndex);
  feature = (Feature)lstContainsFeatures.get(rowIndex);
  featureSource = (SimpleFeatureSource)lstContainsFeatureSource.get(rowIndex);
  cp = (CapasProyecto)lstContainsCP.get(rowIndex);
   }
   if (tableTouches.getSelectedRow() != -1)
   {
  int rowIndex = tableTouches.getSelectedRow();
  String nombreCapa = (String)lstTouchesNombre.get(rowIndex);
  feature = (Feature)lstTouchesFeatures.get(rowIndex);
  featureSource = (SimpleFeatureSource)lstTouchesFeatureSource.get(rowIndex);
  cp = (CapasProyecto)lstTouchesCP.get(rowIndex);
   }
   if (tableOverlaps.getSelectedRow() != -1)
   {
  int rowIndex = tableOverlaps.getSelectedRow();
  String nombreCapa = (String)lstOverlapsNombre.get(rowIndex);
  feature = (Feature)lstOverlapsFeatures.get(rowIndex);
  featureSource = (SimpleFeatureSource)lstOverlapsFeatureSource.get(rowIndex);
  cp = (CapasProyecto)lstOverlapsCP.get(rowIndex);
   }

  // With no row selected, feature, featureSource and cp are all still null when passed here.
  VS_InfoFeature2 vf = new VS_InfoFeature2(this.laApl,this.ventanaVista,feature,featureSource,cp);
  int alturaCapaVis = 1;
  vf.setClosable(true);
  vf.setResizable(true);
  vf.setIconifiable(true);
  vf.setOpaque(true);
  vf.setTitle("Ficha Datos Capa");
  // The info window is added to laApl.lc2 at layer 1, then selected, and a veto is ignored.
  this.laApl.lc2.add(vf, new Integer(alturaCapaVis));

  try {vf.setSelected(true);}
  catch (PropertyVetoException pve) { }
  System.out.println("creado fc");
 }

 // Polls every 200 ms until internalFrameClosed sets cargado. An interrupt only cuts one sleep
 // short.
 while(!cargado){
    this.repaint();
    try{
      Thread.sleep(200);
      } catch (InterruptedException ie){}
    }
 }



  /**
   * Button that draws its colour as a filled square inset from the edges, with a black outline.
   * setColor stores the new colour and repaints.
   */
  class BotonColor extends JButton{
  Color elColor;
  BotonColor(Color c){
  super();
  elColor=c;
  }
  BotonColor(Color c,int x,int y){
  super();
  setSize(x,y);
  elColor=c;
  }
  public void setColor(Color color){
  elColor=color;
  repaint();
  }
  public void paint(Graphics g){
  super.paint(g);
  Dimension tam=size();
  g.setColor(elColor);
  // Example: a 30 by 30 button gets a 19 by 19 fill starting at (5,5), and the outline is drawn
  // over the same rectangle.
  g.fillRect(5,5,tam.width-11,tam.height-11);
  g.setColor(Color.black);
  g.drawRect(5,5,tam.width-11,tam.height-11);
  g.dispose();
  }
 }

}
