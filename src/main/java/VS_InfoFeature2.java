/*
 * Shows one GeoTools feature's attributes in a two-column table inside an internal frame, with one
 * tab per related table found through the layer's relation settings. A toolbar lets the user print
 * the table, open a topological crossing window, zoom the map view to the feature and, in edit
 * mode, write edited values back through a transaction. leerDatosFeature fills parallel attribute
 * lists first: the visible table, the relation lookups and the save path all read those lists or
 * the table built from them. The frame also acts as layout manager for its main panel, sizing the
 * table and the tabs from the visible row count. A Runnable entry point runs printing or map range
 * queries on a separate thread.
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
import java.awt.event.ActionEvent;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureStore;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.feature.FeatureCollection;
import org.geotools.filter.text.cql2.CQL;
import org.opengis.feature.Feature;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.PropertyType;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.Id;
import org.opengis.geometry.BoundingBox;
import org.postgis.MultiPolygon;
import org.postgis.PGgeometry;
import org.postgis.Polygon;

class VS_InfoFeature2
extends JInternalFrame
implements LayoutManager,InternalFrameListener,Runnable,ImageObserver,Printable
{
  private Image imagen;
  private StringBuffer laImagen;
  private  StringBuffer codigo;
  private String elCodigo;
  private String laTabla;
  private String elSistema;
  int elMslink;
  boolean cargado;
  int progreso;
  Dimension d;
  /**
   * Zero size returned as both preferred and minimum layout size, so the panel's size comes only
   * from the content pane region it fills.
   */
  Dimension origen=new Dimension(0,0);
  Thread motor,imprimirThread;
  Image dobleBuf;
  Graphics CG;
  JPanel miPanel;
  JButton botonUE,pdfButton;
  aplicacion laApl;

  String tipoExp,codigoExp,codigoExpIU,titulo,ano,exp,subexp,pgou98,pgou85;
  String avance;
  String aprobINI,aprobPROV,aprobDEF;
  String boibAvance,boibINI,boibDEF;
  String cargaHDPUT,tipoCarga,entregado;
  String codigo_acuerdo,nombre_acuerdo,fecha_acuerdo;
  String codigoParcela;
  JLabel lbTipoExp,lbCodigoExp,lbFechaAlta,
         lbTitulo,lbTitularActual,lbRepresentanteActual,lbParteInteresada,
         lbClase,lbObservaciones,lbDireccion,lbComAdr,lbCodigoParcela;
  JTextField txtTipoExp=new JTextField(),
             txtDescrip=new JTextField(),
             txtCodigoExp=new JTextField(),
             txtFechaAlta=new JTextField(),
             txtTitulo=new JTextField(),
             txtTitularActual=new JTextField(),
             txtRepresentanteActual=new JTextField(),
             txtParteInteresada=new JTextField(),
             txtClase=new JTextField(),
             txtClaseDescr=new JTextField(),
             txtObservaciones=new JTextField(),
             txtDireccion=new JTextField(),
             txtComAdr=new JTextField(),
             txtCodigoParcela=new JTextField();
  TableModel dataModel;
  JTable tableTramites;
  JScrollPane scrollpaneTramites;
  Object contenido[][];
  String nombresColumna[];
  PGgeometry geom,laGeom;
  MultiPolygon mpl;
  Polygon pl;
  /**
   * Zero margins given to every toolbar button so the icons sit flush.
   */
  public static final Insets insets0 = new Insets(0, 0, 0, 0);
  public static final Insets insets1 = new Insets(0, 0, 24, 24);
  JToolBar toolBar;
  ConsultaPostgis cpg;
  Thread rangoThread;
  boolean expMultipoligono=true;
  /**
   * Every attribute name in schema order; lstColumnasP holds the matching display names and
   * lstDatos the values at the same index.
   */
  ArrayList lstColumnas=new ArrayList();
  ArrayList lstColumnasP=new ArrayList();
  /**
   * Display names and values of only the attributes chosen for display; these two lists size the
   * main table and the window height.
   */
  ArrayList lstColumnasV=new ArrayList();
  ArrayList lstDatos=new ArrayList();
  ArrayList lstDatosV=new ArrayList();
  ArrayList lstTramites=new ArrayList();
  ArrayList lstEntradas=new ArrayList();
  ArrayList lstPropuestas=new ArrayList();
  ArrayList lstResultados=new ArrayList();
  ArrayList lstGid=new ArrayList();
  ArrayList lstTramitesDescr=new ArrayList();
  ArrayList lstPropuestasDescr=new ArrayList();
  ArrayList lstResultadosDescr=new ArrayList();
  Feature feature;
  SimpleFeatureSource simpleFeatureSource;
  /**
   * Feature bounds captured in leerDatosFeature; localizar and run use it for map queries.
   */
  BoundingBox box;
  VS_VentanaVista ventanaVista;
  /**
   * Created anew on each save; modificarFeature commits or rolls it back and always closes it.
   */
  DefaultTransaction transaction;
  String nombreCapa;
  /**
   * Relation settings from the layer; each entry's cardinalidad chooses between a single-record
   * tab and a multi-row tab.
   */
  ArrayList relaciones;
  /**
   * Scroll panes and labels made for each relation tab are kept here; the N_N lists do the same
   * for multi-row relations.
   */
  ArrayList lstRelacionesN_1=new ArrayList();
  ArrayList lstNombresRelN_1=new ArrayList();
  ArrayList lstRelacionesN_N=new ArrayList();
  ArrayList lstNombresRelN_N=new ArrayList();
  /**
   * One tab per relation that returned at least one related feature; its tab count decides both
   * window height and layout.
   */
  JTabbedPane tabRelaciones=new JTabbedPane();
  ArrayList nombresPublicos,nombresAtributos;
  /**
   * Attribute names to show in the main table; when empty, every attribute is shown.
   */
  Vector camposMostrarFeature;
  String strArchivo,strImprimir,strEnlacePDF,strCruceTopo,strZoomVista,strGuardarCambios,
         strAtributos,strDatos;

  VS_InfoFeature2(aplicacion laApl,VS_VentanaVista ventanaVista,Feature feature,SimpleFeatureSource simpleFeatureSource,CapasProyecto proyecto) {
      this.feature=feature;
      this.laApl=laApl;
      this.ventanaVista=ventanaVista;
      this.simpleFeatureSource=simpleFeatureSource;
      this.nombreCapa=proyecto.nombreCapa;
      this.relaciones=proyecto.relaciones;
      nombresPublicos=proyecto.nombresPublicos;
      nombresAtributos=proyecto.nombresAtributos;
      camposMostrarFeature=proyecto.camposMostrar;
      // Menu, tooltip and column header texts come from the bundle for the application's language
      // and country.
      ResourceBundle res=ResourceBundle.getBundle("MyResourceBundle",new Locale(this.laApl.language,this.laApl.country));
      strArchivo=res.getString("infoFeature2.archivo");
      strImprimir=res.getString("infoFeature2.imprimir");
      strEnlacePDF=res.getString("infoFeature2.enlacePDF");
      strCruceTopo=res.getString("infoFeature2.cruceTopo");
      strZoomVista=res.getString("infoFeature2.zoomVista");
      strGuardarCambios=res.getString("infoFeature2.guardarCambios");
      strAtributos=res.getString("infoFeature2.atributos");
      strDatos=res.getString("infoFeature2.datos");
      System.out.println(feature);
      cargado=false;
      progreso=0;
      // Started before the frame is built; when this thread runs, run() matches neither branch, so
      // it only lowers its own priority and ends.
      motor=new Thread(this);
      motor.start();
      System.out.println("Entrada: select * from "+laTabla+" where gid="+elMslink);
      JMenuBar jMenuBar1=new JMenuBar();
      JMenu jMenu1=new JMenu(strArchivo);
      JMenu jMenuAvanzado=new JMenu("Topología");
      JMenuItem miAbrirEnlacePDF=new JMenuItem("Ver Expediente en PDF");
      miAbrirEnlacePDF.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
          }
      });
      JMenuItem miImprimir=new JMenuItem(strImprimir);
      miImprimir.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
              System.out.println("Imprimiendo");
              imprimir();
              imprimirThread=new Thread(motor,"imprimiendo");
              imprimirThread.start();
          }
      });
      jMenuBar1.add(jMenu1);
      jMenu1.add(miImprimir);
      this.setJMenuBar(jMenuBar1);
      miPanel=new JPanel();
      // This object positions the panel's children in layoutContainer, so their bounds depend on
      // lstColumnasV and tabRelaciones.
      miPanel.setLayout(this);
      getContentPane().add(miPanel);
      addInternalFrameListener(this);
      System.out.println("Constructor");
      // Must run before the table is filled and before the relation tabs are made, since both read
      // the lists this call fills.
      this.leerDatosFeature();

      // One row per visible attribute, with the display name in column 0 and the value in column
      // 1; for example, 3 visible attributes give a 3x2 array.
      this.contenido=new Object[this.lstColumnasV.size()][2];
      this.nombresColumna=new String[2];
      this.nombresColumna[0]=strAtributos;
      this.nombresColumna[1]=strDatos;
      int n=0;
      for (n=0;n<lstColumnasV.size();n++) {
          System.out.println("n="+n);
            this.contenido[n][0]=lstColumnasV.get(n);
            this.contenido[n][1]=lstDatosV.get(n);
      }
      this.tableTramites = new JTable(contenido,nombresColumna);

      DefaultTableModel defaultTableModel1 = new DefaultTableModel() {
            public boolean isCellEditable(int rowIndex, int mColIndex) {
                return false;
            }
      };
      // Shades the name column differently from the value column; see CeldaRenderer.
      tableTramites.setDefaultRenderer(Object.class, new CeldaRenderer());

      // Outside edit mode, or opened from the catalogue without a view, the attribute table is
      // disabled, so its cells cannot be edited.
      if (this.ventanaVista==null || this.ventanaVista.edicion==false) tableTramites.setEnabled(false);

      scrollpaneTramites = new JScrollPane(tableTramites);
      miPanel.add(scrollpaneTramites);


      n=0;

       pdfButton = new JButton(laApl.loadImageIcon("images/docPDF.png", "pdf"));
       pdfButton.setToolTipText("Enlace a PDF");
       pdfButton.setEnabled(false);
       miPanel.add(pdfButton);
      // Single-record relations are added first, so their tabs come before the multi-row ones and
      // tab 0 is the first of them.
      this.crearRelacionesN_1();
      this.crearRelacionesN_N();
      if (this.tabRelaciones.getTabCount()>0) this.tabRelaciones.setSelectedIndex(0);
      miPanel.add(this.tabRelaciones);
      this.crearBarraBotones();

      // Each visible row is taken as 17 px, plus 120 px for the toolbar, headers and margins,
      // capped at 640 px; for example, 20 rows give 460 px and 40 rows give 800, so 640 is used.
      int anchoColumnaPropiedades=250;
      int sumaTramites=this.lstColumnasV.size()*17;
      Rectangle marcoVista=this.laApl.getBounds();
      Rectangle marcoCapas=this.laApl.lc3.getBounds();
      int totalVentana;
      int abajoOdto=100;
      int ii=0;
      if (this.tabRelaciones.getTabCount()==0) {
           if (sumaTramites+120<640) {
                totalVentana=120+sumaTramites;
                // Horizontal start is the middle of the application window minus 250 and minus the
                // layer panel width; for example, x 0, width 1600 and a 300-wide panel give
                // 800-250-300=250. It is clamped to at least 10.
                ii=marcoVista.x+(marcoVista.width/2-anchoColumnaPropiedades-marcoCapas.width);
                // Centres the window height on the application midpoint, lifted 100 px; for
                // example, y 0, height 1000 and a 460 px window give 500-230-100=170.
                int jj=marcoVista.y+(marcoVista.height/2-(totalVentana/2)-abajoOdto);
                if (ii<10) ii=10;
                if (jj<10) jj=10;
                totalVentana=120+sumaTramites;
                this.setBounds(ii,jj,500,totalVentana);
          } else {
                ii=marcoVista.x+(marcoVista.width/2-anchoColumnaPropiedades-marcoCapas.width);
                // 320 is half the fixed 640 px height, so this centres a full-height window the
                // same way.
                int jj=marcoVista.y+(marcoVista.height/2-320-abajoOdto);
                if (ii<10) ii=10;
                if (jj<10) jj=10;
                this.setBounds(ii,jj,500,640);

          }
       } else {
            // Any relation tab forces the full 640 px height, leaving room below the attribute
            // table for the tabs.
            ii=marcoVista.x+(marcoVista.width/2-anchoColumnaPropiedades-marcoCapas.width);
            int jj=marcoVista.y+(marcoVista.height/2-320-abajoOdto);
            if (ii<10) ii=10;
            if (jj<10) jj=10;

            this.setBounds(ii,jj,500,640);
       }
      show();
  }

  /**
   * Returns the features of the relation's table whose campoRelacion equals this feature's value
   * in campoCapa. The data store is chosen by the relation's connection number as an index into
   * the application's store list. campoCapa has to be one of the feature's attribute names, since
   * its position in lstColumnas picks the value. Any error while querying is printed, and the
   * features collected so far are returned, possibly none.
   */
  public ArrayList leerFeaturesRelacion(VS_Relaciones relacion) {
      VS_ServidorBD infoServidorBD=relacion.infoServidorRelacion;
      DataStore dataStoreSeleccionado=(DataStore)this.laApl.lstDataStores.get(infoServidorBD.numConexion);
      String tabla=relacion.tablaRelacion;
      String campoCapa=relacion.campoCapa;
      String campoRelacion=relacion.campoRelacion;
      System.out.println("campocapa="+campoCapa);
      for (int nn=0;nn<this.lstColumnas.size();nn++) {
          System.out.println("en col="+lstColumnas.get(nn));
      }
      int posTmp=this.lstColumnas.indexOf(campoCapa);
      System.out.println("pos="+posTmp);
      Object datoCampoCapa=this.lstDatos.get(posTmp);
      ArrayList lst=new ArrayList();
      try {
            System.out.println("pasa 1");
            SimpleFeatureSource simpleFeatureSource=(SimpleFeatureSource) dataStoreSeleccionado.getFeatureSource(tabla);
            System.out.println("pasa 2");
            SimpleFeatureType tipoEsquemaFeature =simpleFeatureSource.getSchema();
            System.out.println("pasa 3");
            // The value is always quoted as text, with single quotes doubled; for example, value
            // 42 gives campo='42' and O'Neil gives campo='O''Neil'.
            String filtro=campoRelacion+"='"+String.valueOf(datoCampoCapa).replace("'","''")+"'";
            System.out.println("filtro..............="+filtro);
            FeatureCollection coleccionFeature = simpleFeatureSource.getFeatures(CQL.toFilter(filtro));
            System.out.println("pasa 4");
            SimpleFeatureIterator iterator = (SimpleFeatureIterator)coleccionFeature.features();
            while (iterator.hasNext()) {
                lst.add(iterator.next());
            }
            coleccionFeature.close(iterator);
            iterator.close();
      }catch (Exception ex){
         System.out.println("dwefdwefwfwfw="+ex);
      }
      return lst;
  }

  /**
   * Relations with cardinalidad 1 or 3 become multi-row tabs: one row per related feature and one
   * column per displayed field of simple type (Double, Integer, String or Boolean). Columns follow
   * schema order, not camposMostrar order. Arrays are sized by camposMostrar, so a listed field
   * that is absent or not of simple type leaves trailing null headers and cells. A relation with
   * no matching features gets no tab.
   */
  public void crearRelacionesN_N() {
       ArrayList lstFeatures=new ArrayList();
       for (int ii=0;ii<this.relaciones.size();ii++) {
           VS_Relaciones relacionActual=(VS_Relaciones)this.relaciones.get(ii);
           System.out.println("relaciones cardinal N_N="+relacionActual.cardinalidad+","+relacionActual.nombre);
           Vector camposMostrar=relacionActual.camposMostrar;

           if (relacionActual.cardinalidad==3||relacionActual.cardinalidad==1 ){
              lstFeatures=this.leerFeaturesRelacion(relacionActual);
              if (lstFeatures.size()>0) {
                  Object contenidoTabla[][]=new Object[lstFeatures.size()][camposMostrar.size()];
                  String nombresColumnaTabla[]=new String[camposMostrar.size()];
                  // Column headers come from the first feature only; every related feature is
                  // assumed to share its schema.
                  Object datos[]=((Feature)lstFeatures.get(0)).getValue().toArray();
                  int cuenta=0;
                  for (int jj=0;jj<datos.length;jj++) {
                         PropertyType pdf=((Property)datos[jj]).getType();
                         if (pdf.getBinding()==Double.class || pdf.getBinding()==Integer.class || pdf.getBinding()==String.class || pdf.getBinding()==Boolean.class) {

                             String val=((Property)datos[jj]).getName().toString();
                             if (relacionActual.nombresPublicos.size()>0) {
                               // The display name is looked up before the display check, so when
                               // display names exist every simple attribute of the relation table
                               // must appear in its nombresAtributos list.
                               String nv=(String)relacionActual.nombresPublicos.get(relacionActual.nombresAtributos.indexOf(val));
                               if (camposMostrar.contains(val)) {
                                  nombresColumnaTabla[cuenta]=nv;
                                  cuenta++;
                               }
                             } else {
                               if (camposMostrar.contains(val)) {
                                  nombresColumnaTabla[cuenta]=((Property)datos[jj]).getName().toString();
                                  cuenta++;
                               }

                             }
                         }
                  }
                  int indice=0;
                  // indice restarts for each feature, so cell n,k is the k-th displayed simple
                  // attribute of feature n, matching the header order built above.
                  for (int n=0;n<lstFeatures.size();n++){
                      indice=0;
                      datos=((Feature)lstFeatures.get(n)).getValue().toArray();
                      for (int jj=0;jj<datos.length;jj++) {
                         PropertyType pdf=((Property)datos[jj]).getType();
                         if (pdf.getBinding()==Double.class || pdf.getBinding()==Integer.class || pdf.getBinding()==String.class || pdf.getBinding()==Boolean.class) {
                            if (camposMostrar.contains(((Property)datos[jj]).getName().toString())) {
                              contenidoTabla[n][indice]=((Property)datos[jj]).getValue();
                              indice++;
                            }
                         }
                      }
                  }
                  JLabel label=new JLabel(relacionActual.nombre);
                  miPanel.add(label);
                  this.lstNombresRelN_N.add(label);
                  JTable tabla=new JTable(contenidoTabla,nombresColumnaTabla);
                  JScrollPane scrollpane=new JScrollPane(tabla);
                  miPanel.add(scrollpane);
                  this.lstRelacionesN_N.add(scrollpane);
                  // Adding the scroll pane as a tab moves it from miPanel into the tab pane,
                  // because a Swing component has only one parent.
                  this.tabRelaciones.addTab(relacionActual.nombre,null,scrollpane);
              }
           }
       }
  }

  /**
   * Relations with cardinalidad 2 become single-record tabs: only the first related feature is
   * shown, as name/value rows like the main table. Rows are limited to displayed fields of simple
   * type, and the array has one row per camposMostrar entry, so unmatched entries stay as null
   * rows. Without display names, column 0 holds the attribute Name object rather than a String.
   */
  public void crearRelacionesN_1() {
       ArrayList lstFeatures=new ArrayList();
       for (int ii=0;ii<this.relaciones.size();ii++) {
           VS_Relaciones relacionActual=(VS_Relaciones)this.relaciones.get(ii);
           System.out.println("relaciones cardinal N_1="+relacionActual.cardinalidad+","+relacionActual.nombre);
           Vector camposMostrar=relacionActual.camposMostrar;
           if (relacionActual.cardinalidad==2){
              lstFeatures=this.leerFeaturesRelacion(relacionActual);
              Object contenidoTabla[][];
              if (lstFeatures.size()>0) {
                  Object datos[]=((Feature)lstFeatures.get(0)).getValue().toArray();
                  contenidoTabla=new Object[camposMostrar.size()][2];
                  String nombresColumnaTabla[]=new String[2];
                  nombresColumnaTabla[0]="Atributos";
                  nombresColumnaTabla[1]="Datos";
                  int cuenta=0;
                  for (int jj=0;jj<datos.length;jj++) {
                         PropertyType pdf=((Property)datos[jj]).getType();
                         if (pdf.getBinding()==Double.class || pdf.getBinding()==Integer.class || pdf.getBinding()==String.class || pdf.getBinding()==Boolean.class) {

                             String val=((Property)datos[jj]).getName().toString();
                             if (relacionActual.nombresPublicos.size()>0) {
                               String nv=(String)relacionActual.nombresPublicos.get(relacionActual.nombresAtributos.indexOf(val));
                               if (camposMostrar.contains(val)) {
                                  contenidoTabla[cuenta][0]=nv;
                                  contenidoTabla[cuenta][1]=((Property)datos[jj]).getValue();
                                  cuenta++;
                               }
                             } else {
                               if (camposMostrar.contains(val)) {
                                  contenidoTabla[cuenta][0]=((Property)datos[jj]).getName();
                                  contenidoTabla[cuenta][1]=((Property)datos[jj]).getValue();
                                  cuenta++;
                               }
                             }
                         }
                  }

                  JLabel label=new JLabel(relacionActual.nombre+" ("+relacionActual.campoCapa+")");
                  miPanel.add(label);
                  this.lstNombresRelN_1.add(label);
                  JTable tabla=new JTable(contenidoTabla,nombresColumnaTabla);
                  JScrollPane scrollpane=new JScrollPane(tabla);
                  miPanel.add(scrollpane);
                  this.lstRelacionesN_1.add(scrollpane);
                  int posTmp=this.lstColumnas.indexOf(relacionActual.campoCapa);
                  System.out.println("pos="+posTmp);
                  Object datoCampoCapa=this.lstDatos.get(posTmp);
                  // The tab title carries this feature's linking value; for example, relation
                  // Parcela linked on value 123 reads "Parcela (123)".
                  this.tabRelaciones.addTab(relacionActual.nombre+" ("+datoCampoCapa+")",null,scrollpane);
              }
           }
       }
  }

  /**
   * Writes the table's values back to the feature in one transaction, matched by its feature id.
   * The source has to be writable, since it is cast to FeatureStore. Only rows in the table, that
   * is the displayed attributes, are written; hidden attributes keep their stored values. A failed
   * write is printed and rolled back, and the transaction is closed either way.
   */
  public void modificarFeature() {
      SimpleFeature feat=(SimpleFeature)this.feature;
      SimpleFeatureSource simpleFeatureSource=this.simpleFeatureSource;
      try{
          this.transaction=new DefaultTransaction("Modificar Feature");
          FeatureStore featureStore1 = (FeatureStore) simpleFeatureSource;
          featureStore1.setTransaction(transaction);
          System.out.println("pasa escribir 5");
          String id=this.feature.getIdentifier().toString();
          FilterFactory ff = CommonFactoryFinder.getFilterFactory(GeoTools.getDefaultHints());
          Id filter=ff.id(Collections.singleton(ff.featureId(id)));
          SimpleFeatureType tipoEsquemaFeature = (SimpleFeatureType) featureStore1.getSchema();
          // Ends an open cell edit so that the value still being typed is part of what gets
          // written.
          if (this.tableTramites.isEditing()) this.tableTramites.getCellEditor().stopCellEditing();

          int cantidad=this.tableTramites.getRowCount();
          int numColumnas=this.tableTramites.getColumnCount();
          int colAtributos=0;
          int colDatos=0;
          // Locates the name and value columns by their header text; if a header is not found, its
          // index stays 0.
          for (int n=0;n<numColumnas;n++) {
             if (this.tableTramites.getColumnName(n).equals(strAtributos)) colAtributos=n;
             if (this.tableTramites.getColumnName(n).equals(strDatos)) colDatos=n;
          }

          // Parallel arrays: descriptor n and value n come from row n, and modifyFeatures pairs
          // them by position.
          AttributeDescriptor tipoAtributo[]=new AttributeDescriptor[cantidad];
          Object objeto[]= new Object[cantidad];
          for (int n=0;n<cantidad;n++){
            String nombrePublicoTemp=this.tableTramites.getValueAt(n,colAtributos).toString();
            // Row labels are public names, mapped back to attribute names here, as leerDatosFeature
            // wrote them: the attribute names themselves when the layer has no public names.
            String nombreAtributoTemp=nombrePublicoTemp;
            if (this.nombresPublicos.size()>0)
                nombreAtributoTemp=(String)this.nombresAtributos.get(this.nombresPublicos.indexOf(nombrePublicoTemp));
            System.out.println("campo:"+this.tableTramites.getValueAt(n,0)+","+this.tableTramites.getValueAt(n,1));
            tipoAtributo[n]=tipoEsquemaFeature.getDescriptor(nombreAtributoTemp);
            objeto[n]=this.tableTramites.getValueAt(n,colDatos);
          }
          try {
              featureStore1.modifyFeatures(tipoAtributo, objeto, filter);
              transaction.commit();
              JOptionPane.showMessageDialog(null, "Se ha guardado los cambios correctamente");
          }
          catch (Exception problem) {
            problem.printStackTrace();
            transaction.rollback();
          }finally {
            transaction.close();
          }
      }catch (IOException ex){
         System.out.println("IO expcion creando tabla="+ex);
      }
  }

  /**
   * For every property of the feature, including geometry, adds the name, display name and value
   * at the same index of lstColumnas, lstColumnasP and lstDatos. The property is also added to the
   * visible lists when camposMostrarFeature is empty or names it. Display names come from
   * nombresPublicos at the attribute's position in nombresAtributos, so both lists are read as
   * parallel. For example, attribute "ref" at position 2 of nombresAtributos shows the third
   * display name.
   */
  public void leerDatosFeature() {
      Object afbc[]=feature.getValue().toArray();
      for (int n=0;n<afbc.length;n++) {
              System.out.println(((Property)afbc[n]).getName());
              System.out.println(((Property)afbc[n]).getValue());
              ((Property)afbc[n]).getType();
              String colatr=((Property)afbc[n]).getName().toString();
              System.out.println("colatr=*"+colatr+"*");
              for (int nn=0;nn<this.nombresAtributos.size();nn++) {
                   System.out.println("nombreAtributos=*"+this.nombresAtributos.get(nn)+"*");
              }
              if (this.nombresPublicos.size()>0) {
                System.out.println("info2="+n+", "+colatr+", "+(String)this.nombresPublicos.get(this.nombresAtributos.indexOf(colatr)));
                String colPublica=(String)this.nombresPublicos.get(this.nombresAtributos.indexOf(colatr));
                this.lstColumnas.add(((Property)afbc[n]).getName().toString());
                this.lstColumnasP.add(colPublica);
                this.lstDatos.add(((Property)afbc[n]).getValue());
                if (this.camposMostrarFeature.contains(colatr)||this.camposMostrarFeature.size()==0) {
                    this.lstColumnasV.add(colPublica);
                    this.lstDatosV.add(((Property)afbc[n]).getValue());
                }
              } else {
                this.lstColumnas.add(((Property)afbc[n]).getName().toString());
                this.lstColumnasP.add(((Property)afbc[n]).getName().toString());
                this.lstDatos.add(((Property)afbc[n]).getValue());
                if (this.camposMostrarFeature.contains(colatr)||this.camposMostrarFeature.size()==0) {
                    this.lstColumnasV.add(((Property)afbc[n]).getName().toString());
                    this.lstDatosV.add(((Property)afbc[n]).getValue());
                }
              }
      }
      // Kept so that localizar and run can query and zoom without reading the feature again.
      box=feature.getBounds();
  }

  /**
   * Builds the toolbar and puts it at the top of the content pane, above the panel added in the
   * constructor.
   */
  public void crearBarraBotones() {
       this.toolBar=new JToolBar();

       JButton botonImprimir = (JButton)this.toolBar.add(new JButton(this.laApl.loadImageIcon("images/impresora24.png", "Expedientes afectados")));
       botonImprimir.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
               // Runs this object on a new thread; run() sees imprimirThread as the current thread
               // and opens the print dialog there.
               imprimirThread=new Thread(VS_InfoFeature2.this,"imprimiendo");
               imprimirThread.start();
          }
        });
       botonImprimir.setToolTipText(this.strImprimir);
       botonImprimir.setMargin(this.insets0);
       botonImprimir.getAccessibleContext().setAccessibleName("topoexp");

       this.toolBar.addSeparator(new Dimension(3,3));
       JButton botonExportarPDF = (JButton)this.toolBar.add(new JButton(this.laApl.loadImageIcon("images/pdf24.png", "Expedientes afectados")));
       botonExportarPDF.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {

          }
        });
       // The PDF export button is shown but never enabled.
       botonExportarPDF.setEnabled(false);
       botonExportarPDF.setToolTipText(this.strEnlacePDF);
       botonExportarPDF.setMargin(this.insets0);
       botonExportarPDF.getAccessibleContext().setAccessibleName("topoexp");

       this.toolBar.addSeparator(new Dimension(10,3));
       JButton cruceTopo= (JButton)this.toolBar.add(new JButton(this.laApl.loadImageIcon("images/cruceTopo22.png", "Capas Proyecto afectadas")));
       cruceTopo.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
                // Opens the crossing window for this feature and layer on layer 1 of lc2 and
                // selects it.
                VS_CruceTopologia vst=new VS_CruceTopologia(laApl,ventanaVista,feature,simpleFeatureSource,nombreCapa);
                int capa=1;
                vst.setClosable(true);
                vst.setResizable(true);
                vst.setIconifiable(true);
                vst.setOpaque(true);
                vst.setTitle("Cruce Topológico: "+nombreCapa);
                laApl.lc2.add(vst,new Integer(capa));
                try {vst.setSelected(true);
                } catch (PropertyVetoException pve) { }
          }
        });
       cruceTopo.setToolTipText(this.strCruceTopo);
       cruceTopo.setMargin(this.insets0);
       cruceTopo.getAccessibleContext().setAccessibleName("topoexp");


       this.toolBar.addSeparator(new Dimension(3,3));
       JButton localizarProyecto = (JButton)this.toolBar.add(new JButton(this.laApl.loadImageIcon("images/zoomVista24.png", "Zoom a la vista")));
       localizarProyecto.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
             localizar();
          }
        });
       localizarProyecto.setToolTipText(this.strZoomVista);
       localizarProyecto.setMargin(this.insets0);
       localizarProyecto.getAccessibleContext().setAccessibleName("zoomvista");
       this.toolBar.addSeparator(new Dimension(3,3));
       JButton cambiarFeature = (JButton)this.toolBar.add(new JButton(this.laApl.loadImageIcon("images/bdChange22.png", "cambiar")));
       cambiarFeature.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
              modificarFeature();
          }
        });

       cambiarFeature.setToolTipText(strGuardarCambios);
       cambiarFeature.setMargin(this.insets0);
       cambiarFeature.getAccessibleContext().setAccessibleName("cambiar");
       // The save button is shown only in edit mode, the same condition under which the
       // constructor leaves the table enabled.
       if (this.ventanaVista!=null && this.ventanaVista.edicion==true) cambiarFeature.setVisible(true);
       else
       cambiarFeature.setVisible(false);
       getContentPane().add(toolBar,BorderLayout.NORTH);
  }

  /**
   * Sets a portrait page whose printable area is 548 by 775 points from the paper origin, and
   * prints only if the user confirms the dialog; the page is drawn by print below.
   */
  public void imprimir() {
      System.out.println("Imprime");
      PrinterJob imprimirGraficos=PrinterJob.getPrinterJob();
      double bodyH=775;
      double bodyW=548;
      Paper papel=new Paper();
      papel.setImageableArea(0.0,0.0,bodyW,bodyH);
      PageFormat pagina=new PageFormat();
      pagina.setPaper(papel);
      pagina.setOrientation(PageFormat.PORTRAIT);
      imprimirGraficos.setPrintable(this, pagina);
      if (imprimirGraficos.printDialog()) {
          try {
               imprimirGraficos.print();
          } catch (Exception ex) {
                ex.printStackTrace();
          }
      }
  }

  /**
   * Zooms the view to the feature. The bounding box is first made square by widening its shorter
   * side equally on both sides. Then every checked leaf layer with tipoCapa 0 in the view's tree
   * is queried over that square, widened by 50 map units on each side. The queried geometries are
   * loaded as the canvas selection with range adjustment, so the redraw fits them.
   */
  public void localizar() {
      Polygon geomP=null;
      MultiPolygon geomMp=null;
      double bboxxmax,bboxxmin,bboxymax,bboxymin;
      System.out.println("pasa1");
      bboxxmax=box.getMaxX();
      bboxxmin=box.getMinX();
      bboxymax=box.getMaxY();
      bboxymin=box.getMinY();
      double widthM=box.getMaxX()-box.getMinX();
      double heightM=box.getMaxY()-box.getMinY();
      // make the box square around the feature
      if (widthM>heightM) {
          // Example: a 100 by 40 box gives a difference of 60, so y is extended by 30 each way,
          // making 100 by 100.
          heightM=widthM-heightM;
          bboxymin=bboxymin-heightM/2;
          bboxymax=bboxymax+heightM/2;
      }else {
          widthM=heightM-widthM;
          bboxxmin=bboxxmin-widthM/2;
          bboxxmax=bboxxmax+widthM/2;
      }
      // Without a view window there is nothing to zoom, so the work stops after the box is
      // computed.
      if (this.ventanaVista==null) return;
      try {this.ventanaVista.setSelected(true);
      } catch (PropertyVetoException pve) { }
      // getNextNode walks the tree in preorder from the node after the root, so every nested leaf
      // is visited.
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)((DefaultMutableTreeNode)this.ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent()).getNextNode();
      // One query object is reused: setPropiedades switches it to each layer before that layer's
      // query.
      VS_BBOXGeometrias2 geomVisor=new VS_BBOXGeometrias2(this.laApl,this.ventanaVista);
      while (child!=null) {
             if (child.isLeaf()) {
                    Object objInfo=((CapasProyecto)child.getUserObject());
                    if (this.laApl.esNodoCheck(child,this.ventanaVista.arbolVS.tree)&&((CapasProyecto)objInfo).tipoCapa==0) {
                        geomVisor.setPropiedades(((CapasProyecto)objInfo).infoServidor,
                                                    child,
                                                    ((CapasProyecto)objInfo).numCapa,
                                                    ((CapasProyecto)objInfo).nombreCapa,
                                                    ((CapasProyecto)objInfo).tabla,
                                                    ((CapasProyecto)objInfo).filtro,
                                                    ((CapasProyecto)objInfo).color,
                                                    ((CapasProyecto)objInfo).colorRelleno,
                                                    ((CapasProyecto)objInfo).esRelleno,
                                                    ((CapasProyecto)objInfo).transpRelleno,
                                                    ((CapasProyecto)objInfo).transpLinea,
                                                    ((CapasProyecto)objInfo).gradiente,
                                                    ((CapasProyecto)objInfo).grosor,
                                                    ((CapasProyecto)objInfo).estilo,
                                                    ((CapasProyecto)objInfo).etiquetado,
                                                    ((CapasProyecto)objInfo)
                                               );

                        // Arguments run min x, max y, max x, min y, the upper-left then
                        // lower-right corner.
                        geomVisor.consultaBBOX(bboxxmin-50,bboxymax+50,bboxxmax+50,bboxymin-50);
                    }
            }
            child=child.getNextNode();
      }
      this.ventanaVista.ventanaG.canvas.paint(this.ventanaVista.ventanaG.canvas.getGraphics());

      // Range adjustment is set before the selection is loaded, so the redraw fits the view to the
      // queried geometries.
      geomVisor.ajustarRango=true;
      this.ventanaVista.ventanaG.canvas.cargarSeleccion(geomVisor);
      this.ventanaVista.ventanaG.canvas.redibujar();
  }


  /**
   * Reads one row of laTabla by gid over the application's JDBC connection. Column names come from
   * the database metadata. nn starts at 1 and is raised once per column, so 5 columns leave nn at
   * 6 and the loop reads JDBC indexes 1 to 5. Values go into lstDatos in the same order as the
   * names in lstColumnas. An SQL error is printed and the frame is made visible.
   */
  public void leerDatos() {
  Statement stmt=null;
  ResultSet rs=null;
  try {
        stmt=laApl.connActual.createStatement();

        rs=laApl.connActual.getMetaData().getColumns(null,null,laTabla,null);
        System.out.println("sigue 2");
        int nn=1;
        while (rs.next()) {
          nn++;
          String nombreColumna=rs.getString("COLUMN_NAME");
          this.lstColumnas.add(nombreColumna);
          System.out.println(nombreColumna);
        }
        ResultSet rsGeom=stmt.executeQuery("select * from "+laTabla+" where gid="+elMslink);
        System.out.println("select * from "+laTabla+" where the_geom="+laGeom);
        // Only the first returned row is read.
        rsGeom.next();
        for (int n=1;n<nn;n++) {
            Object objeto=rsGeom.getObject(n);
             this.lstDatos.add(objeto);
        }
        System.out.println("Query correcto");
    }
    catch (SQLException ex) {
      System.err.println("Consulta SQL Incorrecta.\n"+ex.getErrorCode()+""+
                         ex+""+ex.getSQLState());
      this.setVisible(true);
    }
    catch (Exception ex) {
        }
  }

  //Internal Frames Methods
  public void internalFrameOpened(InternalFrameEvent e){
  }
  /**
   * Closing the frame disposes it at once.
   */
  public void internalFrameClosing(InternalFrameEvent e){
        System.out.println("Frame Closing");
        dispose();
  }
  public void internalFrameIconified(InternalFrameEvent e){
  }
  public void internalFrameDeiconified(InternalFrameEvent e){
  }
  public void internalFrameClosed(InternalFrameEvent e){
        System.out.println("Frame closed");
  }
  public void internalFrameActivated(InternalFrameEvent e){
        System.out.println("Frame Activado");
  }
  public void internalFrameDeactivated(InternalFrameEvent e){
  }
  public void paint(Graphics g){
      super.paint(g);
      g.setFont(new Font("Arial",Font.BOLD,12));
    g.dispose();
  }
  /**
   * Prints a single page: any page index of 1 or more reports NO_SUCH_PAGE. Only the attribute
   * table is drawn, scaled to 80%. Because the translation comes after the scale, the offset of
   * 60,90 lands at 48,72 points on the paper.
   */
  public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
        if (pi >= 1) {
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D)g;
        Dimension d1 = getSize();
        double xso=pf.getImageableWidth();
        double yso=pf.getImageableHeight();
        double xs=d1.width;
        double ys=d1.height;
        double factorImprimir=Math.min(xso/xs,yso/ys);
        g2.scale(0.8,0.8);
        g2.translate(60,90);
        tableTramites.printAll(g2);
        g2.dispose();
        g.dispose();
        return Printable.PAGE_EXISTS;
    }

  public boolean imageUpdate(Image img,int flags,int x,int y,int width,int height){
    if((flags&ImageObserver.ALLBITS)!=1){
      return true;
    }else{
      return false;
    }
  }
  /**
   * Layout callbacks: sizes are fixed and components are placed only in layoutContainer, so adding
   * and removing components need no bookkeeping.
   */
  public Dimension preferredLayoutSize(Container target){
    return origen;
  }
  public Dimension minimumLayoutSize(Container target){
    return origen;
  }
  public void addLayoutComponent(String name,Component comp){
  }
  public void removeLayoutComponent(Component comp){
  }
  /**
   * Places the attribute table and the relation tabs with a 4 px margin. With tabs, the table is
   * 30 px plus 17 px per visible row, capped at 320 px; for example, 10 rows give a 200 px table
   * and tabs starting at y 210. With 25 rows, 425 px is over the cap, so the table is 320 px and
   * the tabs start at y 340. Without tabs, the table fills the whole panel.
   */
  public void layoutContainer(Container target){
    Rectangle r=target.getBounds();
    int anchoCaja=150;
    int inc=4;
    int tamTramites=this.lstColumnasV.size()*17;
    if (this.tabRelaciones.getTabCount()>0) {
        if (tamTramites<320) {
           this.scrollpaneTramites.setBounds(inc,inc,r.width-inc*2,30+tamTramites);
        } else {
           this.scrollpaneTramites.setBounds(inc,inc,r.width-inc*2,320);
        }
    } else {
          this.scrollpaneTramites.setBounds(inc,inc,r.width-inc*2,r.height-inc*2);
    }
    if (tamTramites<320) {
        this.tabRelaciones.setBounds(inc,40+tamTramites,r.width-inc*2,r.height-(40+tamTramites+5));
    } else {
        this.tabRelaciones.setBounds(inc,340,r.width-inc*2,r.height-345);
    }
  }

  /**
   * Dispatches on the calling thread. The toolbar's imprimirThread runs this object, so here
   * currentThread() is that thread, not motor. When motor itself runs, neither branch matches.
   */
  public void run(){
      // The background thread is lowered to minimum priority whichever thread is running.
      motor.setPriority(Thread.MIN_PRIORITY);
      if(imprimirThread==Thread.currentThread()){
          System.out.println("imprimendo2");
        imprimir();
        System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
      }
      // Same layer walk as localizar, but over the raw feature bounds with no squaring or margin;
      // a view window is required here.
      if(rangoThread==Thread.currentThread()){
          try {this.ventanaVista.setSelected(true);
          } catch (PropertyVetoException pve) { }
          DefaultMutableTreeNode child = (DefaultMutableTreeNode)((DefaultMutableTreeNode)this.ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent()).getNextNode();
          VS_BBOXGeometrias2 geomVisor=new VS_BBOXGeometrias2(this.laApl,this.ventanaVista);
          while (child!=null) {
                 if (child.isLeaf()) {
                    Object objInfo=((CapasProyecto)child.getUserObject());
                    if (this.laApl.esNodoCheck(child,this.ventanaVista.arbolVS.tree)&&((CapasProyecto)objInfo).tipoCapa==0) {
                        geomVisor.setPropiedades(((CapasProyecto)objInfo).infoServidor,
                                                    child,
                                                    ((CapasProyecto)objInfo).numCapa,
                                                    ((CapasProyecto)objInfo).nombreCapa,
                                                    ((CapasProyecto)objInfo).tabla,
                                                    ((CapasProyecto)objInfo).filtro,
                                                    ((CapasProyecto)objInfo).color,
                                                    ((CapasProyecto)objInfo).colorRelleno,
                                                    ((CapasProyecto)objInfo).esRelleno,
                                                    ((CapasProyecto)objInfo).transpRelleno,
                                                    ((CapasProyecto)objInfo).transpLinea,
                                                    ((CapasProyecto)objInfo).gradiente,
                                                    ((CapasProyecto)objInfo).grosor,
                                                    ((CapasProyecto)objInfo).estilo,
                                                    ((CapasProyecto)objInfo).etiquetado,
                                                    ((CapasProyecto)objInfo)
                                               );
                        geomVisor.consultaBBOX(this.box.getMinX(),this.box.getMaxY(),this.box.getMaxX(),this.box.getMinY());
                    }
                 }
                 child=child.getNextNode();
          }
          geomVisor.ajustarRango=true;
          this.ventanaVista.ventanaG.canvas.cargarSeleccion(geomVisor);
          this.ventanaVista.ventanaG.canvas.redibujar();
      }

  }

  /**
   * Renders the name column black on a pale blue-grey and values grey on white. Both colours are
   * set on every call because the same renderer component draws every cell.
   */
  class CeldaRenderer extends DefaultTableCellRenderer {

        public CeldaRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (column==0) {
                setForeground(Color.black);
                setBackground(new Color(245,245,255));
            } else {
                setForeground(new Color(80,80,80));
                setBackground(Color.white);
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

    }

}
