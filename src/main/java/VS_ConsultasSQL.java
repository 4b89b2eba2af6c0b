/*
 * Shows the attribute rows of one project map layer as a table, filtered by a CQL expression. From
 * that table the user can zoom the map to a row, open a detail window, turn the query into a new
 * layer, print the table, or write edited values back. The constructor walks the layer tree and
 * lists each leaf of tipoCapa 0 in lstCapas and in the tablas combo. It then calls leerDatos,
 * which reads the chosen layer from its GeoTools data store into tablaConsulta. The last column of
 * tablaConsulta holds the Feature object, and MiTablaNavegador wraps that table in a sorter.
 * localizar, ficha and imprimir hand work to run() on a new thread, and run() decides what to do
 * by comparing the current thread with rangoThread, fichaThread or imprimirThread. The frame is
 * also the fixed-position layout manager of miPanel, and it is the Printable that imprimir pages.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.opengis.feature.Feature;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.Id;
import org.opengis.geometry.BoundingBox;

class VS_ConsultasSQL 
  extends JInternalFrame
  implements LayoutManager, Printable, Runnable, InternalFrameListener {

    /**
     * Returned as both the preferred and the minimum layout size, so miPanel never asks for space
     * of its own and the frame's bounds alone decide the layout.
     */
    Dimension origen = new Dimension(0, 0);
    /**
     * The constructor overwrites this starting table with the table of the first listed layer, so
     * this value only lasts while the widgets are being built.
     */
    String tablaActual = "sl_eq"; 
    /**
     * insets0 gives the toolbar icon buttons no margin, while insets1 leaves 24 pixels at the
     * bottom and right of the color button.
     */
    public final static Insets insets0 = new Insets(0, 0, 0, 0);
    public final static Insets insets1 = new Insets(0, 0, 24, 24);

    JInternalFrame miFrame;
    InternalFrameUI UI;
    JPanel miPanel;
    JButton infoButton, seleccionButton, fichaButton, capaButton;
    JTextArea textoQuery;
    JTextField textoVista;
    JTextField textoCampos;
    /**
     * Labels of the view radio buttons; RadioListenerVista compares the action command, which for
     * a JRadioButton defaults to its text, against the same literal.
     */
    static String strVistaNumero="Num Vista", strVistaNueva="Nueva Vista";
    JRadioButton vistaNumero;
    JRadioButton vistaNueva;
    ButtonGroup grupoVista;

    JScrollPane scrollQuery;

    MiTablaNavegador tablaNavegador;
    TableSorter sorter;

 
    JDBCAdapter dataBase,dataBase2;
    JTable table;
    JComboBox tablas, cCampos;
    aplicacion unaApl;
    Thread rangoThread;
    /**
     * filaActual and vistaActual start at row and view 0; the four coordinates are not assigned
     * anywhere in this class.
     */
    int filaActual=0, vistaActual=0, coordx1, coordy1, coordx2, coordy2;
    /**
     * run() compares Thread.currentThread() with these fields and with rangoThread to choose its
     * job, so each field must be assigned before its thread is started.
     */
    Thread motor, imprimirThread, fichaThread;
    boolean cargado;
    int progreso;
    JViewport scrollView;
    TableModel dataModel;
    /**
     * ficha and the worker thread write the selected row into fila before run() reads it; columna
     * is taken from tablaConsulta.
     */
    int fila, columna;
    JLabel lbContador=new JLabel("0 seleccionados");
    String geometriaTexto;

    ConsultaPostgis cpg;
    String filtro="";
    String camposTabla="*";
    BotonColor bColorFiltro, bColorFiltroB;
    Color colorFiltro=Color.white;
    JToolBar toolBar;
    String tituloConsulta="";
    JCheckBox chkZoom;
    JLabel lbZoom=new JLabel("AutoZoom");
    Graphics2D g2d;
    /**
     * Holds the tipoCapa 0 layers in tree order, and its index lines up with the entries in the
     * tablas combo; elegirTabla depends on that match to find the chosen layer.
     */
    ArrayList lstCapas=new ArrayList();
    JTable tablaConsulta;
    VS_ServidorBD infoServidor;
    /**
     * Emptied at the start of each leerDatos call.
     */
    ArrayList lstFeature=new ArrayList();
    aplicacion laApl;
    VS_VentanaVista ventanaVista;
    /**
     * Set by leerDatos and by crearCampos to the source of the current table; modificarFeatures
     * and the detail window work through it.
     */
    SimpleFeatureSource featureSource=null;
    DefaultTransaction transaction;
    /**
     * Model column indexes whose attribute binding is Double, Integer, Boolean or String.
     * leerDatos rebuilds the list on each load, and MiTablaNavegador reads it to mark editable
     * columns, so edit rights always follow the most recent load.
     */
    ArrayList colEdit=new ArrayList();
    String camposAnt="";
    String nombreCapaActual="";

    JMenu mArchivo;
    JMenuItem mImprimir;
    String strArchivo, strImprimir, strConsulta, strGenerarCapa,strColorFiltro, strZoomVista, strFicha, strSeleccionados, strAutoZoom, strGuardarCambios;

  /**
   * The order of steps matters. Resource strings come first, then the widgets, then the tree scan
   * that picks the first layer, and then leerDatos. The navigator wraps tablaConsulta, so that
   * table has to exist before the navigator is built.
   */
  public VS_ConsultasSQL(aplicacion a,VS_VentanaVista lamentana) {
        unaApl=a;
        laApl=a;
        ventanaVista=lamentana;
        miPanel = new JPanel();

        ResourceBundle resource;
        Locale currentLocale;

        // The locale is built from the application's language and country, and every label and
        // tooltip below is read from MyResourceBundle under that locale.
        currentLocale = new Locale(a.language, a.country);
        resource = ResourceBundle.getBundle("MyResourceBundle", currentLocale);
        strArchivo=resource.getString("consultasCQL.archivo");
        strImprimir=resource.getString("consultasCQL.imprimir");
        strConsulta=resource.getString("consultasCQL.ejecutarConsulta");
        strGenerarCapa=resource.getString("consultasCQL.generarCapa");
        strColorFiltro=resource.getString("consultasCQL.colorFiltro");
        strZoomVista=resource.getString("consultasCQL.zoomVista");
        strFicha=resource.getString("consultasCQL.ficha");
        strSeleccionados=resource.getString("consultasCQL.seleccionados");
        strAutoZoom=resource.getString("consultasCQL.autoZoom");
        strGuardarCambios=resource.getString("consultasCQL.guardarCambios");

        JMenuBar mb=new JMenuBar();
        mArchivo= new JMenu(strArchivo);
        mImprimir= new JMenuItem(strImprimir);
        mImprimir.addActionListener(new ActionListener() { 
         public void actionPerformed(ActionEvent e) {
             imprimir();
         }
        });
        mb.add(mArchivo);
        mArchivo.add(mImprimir);
        setJMenuBar(mb);

        textoVista= new JTextField("1");
        textoCampos=new JTextField("*");
        // Must run after textoVista exists, because crearBotonesRadio enables that field.
        crearBotonesRadio();

        infoButton = new JButton(unaApl.loadImageIcon(
              "images/vista48.png", "vista"));
        infoButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
               localizar();
          }
        });
        infoButton.setToolTipText(strZoomVista);

        fichaButton = new JButton(unaApl.loadImageIcon(
              "images/ficha48.png", "ficha"));
        fichaButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            ficha();
          }
        });
        fichaButton.setToolTipText(strFicha);

        seleccionButton = new JButton(unaApl.loadImageIcon(
              "images/select48.png", "select"));
        seleccionButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
                // The query text is copied into filtro before the reload, because leerDatos reads
                // only filtro and never the text area itself.
                filtro=textoQuery.getText();
                leerDatos();
          }
        });
        seleccionButton.setToolTipText(strConsulta);

        capaButton = new JButton(unaApl.loadImageIcon(
              "images/capasProy48.png", "capa"));
        capaButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // A single-table call with geometry kind 0, which makes generarCapa draw the
            // gradient-box legend icon.
            String[] capasPostgis={tablaActual}; 
            int[] tipoElegido={0};

            generarCapa(infoServidor, capasPostgis,tipoElegido);
          }
        });
        capaButton.setToolTipText(strGenerarCapa);
        tablas=new JComboBox();

        DefaultMutableTreeNode proyecto1,raiz1;

        // Row 0 of the tree is the root. getNextNode walks depth first in preorder, so the loop
        // below visits each node under the root once and stops when it returns null.
        raiz1=(DefaultMutableTreeNode)this.ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
        proyecto1=(DefaultMutableTreeNode)raiz1.getNextNode();
        System.out.println("dibuja2="+proyecto1);

        textoQuery=new JTextArea("",25,25);

        boolean primera=true;
        while(proyecto1!=null){
                CapasProyecto unaCapa;
               unaCapa=(CapasProyecto)proyecto1.getUserObject();

                // Only leaves whose CapasProyecto has tipoCapa 0 are listed. The first such leaf
                // supplies the starting table, server, filter and field list.
                if(proyecto1.isLeaf() && unaCapa.tipoCapa==0)

                {
                    if(primera){
                        
                         tablaActual=unaCapa.tabla;
                         infoServidor=unaCapa.infoServidor;
                         filtro=unaCapa.filtro;
                         camposTabla=unaCapa.campos;
                         // The query area is filled only when the layer has a filter, so for a
                         // layer without one textoQuery keeps its empty start text.
                         if(!unaCapa.filtro.equals("")){
                              textoQuery.setText(unaCapa.filtro);
                              filtro=unaCapa.filtro;
                         }
                        textoCampos.setText(unaCapa.campos);
                        System.out.println("creando txtoCampos1="+textoCampos.getText());
                        primera=false;

                    }
                    if(unaCapa.tipoCapa==0){
                         lstCapas.add(unaCapa);
                         tablas.addItem(unaCapa.nombreCapa);
                    }
                }
              
            proyecto1=(DefaultMutableTreeNode)proyecto1.getNextNode();
        }
       // Needs at least one tipoCapa 0 leaf in the tree; with none, get(0) throws
       // IndexOutOfBoundsException and the frame is never built.
       tablaActual=((CapasProyecto)lstCapas.get(0)).tabla;     
       // elegirTabla loads the chosen layer's settings and crearCampos refills cCampos from its
       // schema. Refilling fires cCampos's listener, which appends names to textoCampos, so the
       // second elegirTabla puts back the layer's own field list before leerDatos splits it.
       tablas.addActionListener(
        new ActionListener(){
           public void actionPerformed(ActionEvent e){
              elegirTabla();
              crearCampos();
              elegirTabla();
			  leerDatos();
           }
      }
      );
      scrollQuery= new JScrollPane(textoQuery);
      // At this point tablaNavegador is still null, so leerDatos builds tablaConsulta without
      // calling ponerModelo; the navigator is then built from that table.
      leerDatos();
     tablaNavegador = new MiTablaNavegador(tablaConsulta);
     // An empty string in the last, Feature, column only occurs in the one-row placeholder that
     // leerDatos builds when nothing matched, so the table is locked in that case.
     if(tablaNavegador.table.getValueAt(0,tablaNavegador.table.getColumnCount()-1).equals("")){
          tablaNavegador.table.setEnabled(false);
     }
     System.out.println("creando txtoCampos3="+textoCampos.getText());
     cCampos=new JComboBox();
     // Each pick appends the field name to textoCampos with no separator, so the user must type
     // the commas that leerDatos splits on.
     cCampos.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
                    textoCampos.setText(textoCampos.getText()+cCampos.getSelectedItem());
					System.out.println("encadenar campos");
            }
      });
      // Filling the combo fires the append listener above, which is why textoCampos is set back to
      // camposTabla on the next step.
      crearCampos();
	  System.out.println("creando txtoCampos4="+textoCampos.getText());
      textoCampos.setText(camposTabla);
      chkZoom=new JCheckBox();

      miPanel.add(vistaNumero);
      miPanel.add(textoCampos);
      miPanel.add(textoVista);
      miPanel.add(seleccionButton);
      miPanel.add(infoButton);
      miPanel.add(fichaButton);
      miPanel.add(capaButton);
      miPanel.add(scrollQuery);
      miPanel.add(lbContador);
      miPanel.add(chkZoom);
      miPanel.add(lbZoom);
      miPanel.add(tablaNavegador);
      miPanel.add(tablas);
      miPanel.add(cCampos);
      // This frame acts as miPanel's LayoutManager, so all child positions come from
      // layoutContainer and the order of the add calls has no effect on placement.
      miPanel.setLayout(this);

      // Deactivation refreshes the whole frame's look and activation refreshes the query scroll
      // pane; closing disposes the frame, and the frame's own internalFrameClosing does the same.
      addInternalFrameListener(new InternalFrameAdapter() {
          public void internalFrameClosing(InternalFrameEvent e) {
            dispose();
          }
          public void internalFrameDeactivated(InternalFrameEvent e) {
              updateUI();
          }
          public void internalFrameActivated(InternalFrameEvent e){
                System.out.println("Frame activado");
                scrollQuery.updateUI();
          }
      });
      crearBarraBotones();
      getContentPane().add(miPanel);
      addInternalFrameListener(this);
      show();
  } 
  /**
   * A single Runnable serves three jobs, and each block runs only when its thread field holds the
   * current thread. ficha and localizar replace their field on every call, so a worker started
   * earlier no longer matches once a newer one has been assigned.
   */
  public void run(){
        if (imprimirThread == Thread.currentThread()) {
            imprimir();
            System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
        }
        // Shows a centered wait dialog, then finds the Feature column by its header name, so the
        // column's position in the table does not matter.
        if(fichaThread == Thread.currentThread()){
           System.out.println("recibiendo.....");
            dialogoMensaje dialogomensaje = new dialogoMensaje(unaApl, "Espere, recibiendo datos del servidor...");
            Dimension dim1 = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dim2 = dialogomensaje.getSize();
            dialogomensaje.move((dim1.width - dim2.width)/2,
              (dim1.height - dim2.height)/2);
            dialogomensaje.setVisible(true);


            fila=tablaNavegador.table.getSelectedRow();
            Feature myFeature=null;
            for (int c = 0; c < tablaNavegador.table.getColumnCount(); c++) {
                String colName = tablaNavegador.table.getColumnName(c);
                 if (colName.equals("Feature")) {
                   myFeature=(Feature)tablaNavegador.table.getValueAt(fila, c);
                 }
            }
            // The detail window gets the shared featureSource and nombreCapaActual, and both must
            // already match the table on screen.
            VS_InfoFeature nuevaficha=new VS_InfoFeature(laApl,ventanaVista,myFeature, featureSource, nombreCapaActual);

            Integer capaFicha=new Integer(1);
            nuevaficha.setClosable(true);
            nuevaficha.setResizable(true);
            nuevaficha.setIconifiable(true);
            nuevaficha.setOpaque(true);
            nuevaficha.setBounds(0, 0, 480, 480);
            nuevaficha.setTitle("Ficha Datos Capa");
            // The detail window is added to the application's lc2 container at layer 1, then
            // selected; a veto of the selection is ignored.
            laApl.lc2.add(nuevaficha, capaFicha);
            try {
                    nuevaficha.setSelected(true);
            } catch (PropertyVetoException exc) {
            }
            System.out.println("creado fc");
            System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
            System.out.println("completado");
            dialogomensaje.setVisible(false);

        }

        // The zoom job reads the bounds of the selected row's feature. It then queries each
        // checked tipoCapa 0 layer over that box, passing minX and maxY followed by maxX and minY,
        // which is top-left then bottom-right in map units.
        if (rangoThread == Thread.currentThread()) {
            DefaultMutableTreeNode proyecto1,raiz1;
            fila=tablaNavegador.table.getSelectedRow();
            System.out.println("numfila="+fila);
            Feature myFeature=null;
            for (int c = 0; c < tablaNavegador.table.getColumnCount(); c++) {
                String colName = tablaNavegador.table.getColumnName(c);
                 if (colName.equals("Feature")) {
                   myFeature=(Feature)tablaNavegador.table.getValueAt(fila, c);

                 }
            }
            // myFeature stays null when no column is named Feature; localizar has already rejected
            // the no-selection case before starting this thread.
            BoundingBox bbox=myFeature.getBounds();
            raiz1=(DefaultMutableTreeNode)this.ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
            proyecto1=(DefaultMutableTreeNode)raiz1.getNextNode();

            VS_BBOXGeometrias2 bboxGeom=new VS_BBOXGeometrias2(laApl,ventanaVista);
            while(proyecto1!=null){
                if (proyecto1.isLeaf()) {
                    CapasProyecto unaCapa=(CapasProyecto)proyecto1.getUserObject();

                     if(laApl.esNodoCheck(proyecto1,ventanaVista.arbolVS.tree) && unaCapa.tipoCapa==0){
                        bboxGeom.setPropiedades(unaCapa.infoServidor, proyecto1, unaCapa.numCapa,unaCapa.nombreCapa, unaCapa.tabla, unaCapa.filtro,unaCapa.color, unaCapa.colorRelleno, unaCapa.esRelleno, unaCapa.transpRelleno, unaCapa.transpLinea, unaCapa.gradiente, unaCapa.grosor, unaCapa.estilo, unaCapa.etiquetado, unaCapa);
                        bboxGeom.consultaBBOX(bbox.getMinX(), bbox.getMaxY(), bbox.getMaxX(), bbox.getMinY());
                    }
                }
              proyecto1=(DefaultMutableTreeNode)proyecto1.getNextNode();
            }
            // The flag is set before the box is handed to the canvas, and the canvas is then
            // redrawn.
            bboxGeom.ajustarRango=true;
            ventanaVista.ventanaG.canvas.cargarSeleccion(bboxGeom);

            ventanaVista.ventanaG.canvas.redibujar();
            // With AutoZoom checked the query frame takes focus back, so the next row click can
            // zoom again; otherwise the map window is selected so the result is in front.
            if(chkZoom.isSelected()){
                try{
                    this.setSelected(true);
                    this.updateUI();
                }catch(PropertyVetoException e){}
            }
            else{
                try{
                    ventanaVista.setSelected(true);
                }catch(PropertyVetoException e){}
            }
        }
    }
    /**
     * Opens one transaction on featureSource. For each table row it writes every non-Feature
     * column to the feature that has the row's id, then commits. A failed row is rolled back and
     * reported, and the loop goes on with the next row. The closing message is shown once the loop
     * ends.
     */
    public void modificarFeatures(){
     SimpleFeatureSource featureSource=this.featureSource;
     Feature f=null;

     try{
        transaction = new DefaultTransaction("Modificar Feature"); 
        // The cast requires the current source to be writable as a FeatureStore; setting the
        // transaction ties every following modifyFeatures and commit to it.
        FeatureStore featureStore = (FeatureStore)featureSource;
        featureStore.setTransaction(transaction);
        System.out.println("pasa escribir 5");

        SimpleFeatureType schema=(SimpleFeatureType)featureStore.getSchema();

        int numfilas=tablaNavegador.table.getRowCount();
        int numcolumnas=tablaNavegador.table.getColumnCount();

        for(int i=0; i<numfilas;i++){
            // One column is always Feature, so names gets one slot fewer than there are columns.
            // For columns a, b, c, Feature: names holds 3 descriptors, and valores has 4 slots
            // with the last one left null.
            AttributeDescriptor[] names=new AttributeDescriptor[numcolumnas-1];
            Object[] valores=new Object[numcolumnas];
            int j=0, colFeature=0;
            for (int c = 0; c < numcolumnas; c++) { 
                String colName = tablaNavegador.table.getColumnName(c);
                System.out.println("nombre col="+colName);

                if (!colName.equals("Feature")){
                    // Descriptors are looked up by header text, so headers must equal schema
                    // attribute names, which is how leerDatos builds them.
                    names[j]=schema.getDescriptor(colName);
                    valores[j]=tablaNavegador.table.getValueAt(i, c);
                    j++;
                }
                else{
                     System.out.println("Encontrado feature");
                     f=(SimpleFeature)tablaNavegador.table.getValueAt(i, c);
                     colFeature=c;
                }
             }

             // f is the Feature object of the current row. Its identifier becomes a single-id
             // filter, so modifyFeatures and the re-read affect only that one feature.
             String fid=f.getIdentifier().toString();
             FilterFactory ff =
               CommonFactoryFinder.getFilterFactory(GeoTools.getDefaultHints());
             Id fidFilter = ff.id(
                Collections.singleton( ff.featureId(fid) ) );
             try {
                featureStore.modifyFeatures(names, valores, fidFilter);
                transaction.commit();

                // After the commit the feature is read again and stored back in the row's Feature
                // column, so later saves and detail windows see the values that were written.
                SimpleFeatureCollection collection = (SimpleFeatureCollection)featureStore.getFeatures(fidFilter);
                SimpleFeatureIterator iterator = collection.features();
                while(iterator.hasNext()){
                  f = (Feature)iterator.next();
                  SimpleFeature qualquiera = (SimpleFeature)f;
                  tablaNavegador.table.setValueAt(qualquiera, i, colFeature);
                }
             }catch(Exception problem) {
                 problem.printStackTrace();
                 transaction.rollback();
                 JOptionPane.showMessageDialog(null, "Fallo al guardar cambios");
            }
        }
                   JOptionPane.showMessageDialog(null, "Cambios guardados correctamente");
        }catch(IOException e){System.out.println("IO expcion creando tabla="+e);}
        finally{
            // Runs on every path, including after a rollback, so the transaction is closed once
            // the method finishes.
            transaction.close();
        }
   
  }

  /**
   * Builds the table from the current layer's schema in schema order. If textoCampos is exactly
   * "*" every attribute is kept; otherwise only attributes whose names equal an entry of the
   * comma-split list are kept. For example, "nombre,area" over a schema id, area, nombre, geom
   * gives the columns area, nombre, Feature. Names are compared exactly, so " area" with a leading
   * space matches nothing.
   */
  public void leerDatos(){

    
    
    // The data store is the entry of the application's lstDataStores at the server's numConexion
    // index.
    DataStore dataStore=(DataStore)unaApl.lstDataStores.get(infoServidor.numConexion);
    SimpleFeatureSource featureSource = null;
    String tablaAtributos=tablaActual;
    lstFeature.clear();
    colEdit.clear();

     System.out.println("Pasa por leerDatos");
     try {
       
       System.out.println("Tabla1======" + tablaAtributos);
       // A shapefile store exposes its own type names, and the loop keeps the last one, so the
       // layer's tabla value is not used for shapefiles.
       if(infoServidor.tipoServidor.equals("SHAPEFILE")){
            //como se trata de un shape, se extraen todos los tipos de features y se adjudica a tablaActual
            //aunque al final el shp solo tendra un feature
            String[] thetypeNames = dataStore.getTypeNames();
            for (int i = 0; i < thetypeNames.length; i++) {
               tablaAtributos = thetypeNames[i];
            }
        }
        System.out.println("Tabla1======" + tablaAtributos);
        // This assigns the shared field; the local featureSource declared above shadows it for the
        // query further down.
        this.featureSource =(SimpleFeatureSource)dataStore.getFeatureSource(tablaAtributos);

        List al=dataStore.getSchema(tablaAtributos).getAttributeDescriptors();
        System.out.println("-"+textoCampos.getText()+"-");    
        String[] texto=textoCampos.getText().split(",");
        ArrayList stringTexto=new ArrayList();
        for(int i=0; i< texto.length;i++){
            stringTexto.add(texto[i]);
        }

        ArrayList stringvector=new ArrayList();
        int m=0;
        for (int i = 0; i < al.size(); i++) {
             AttributeDescriptor ad =(AttributeDescriptor)al.get(i);
             System.out.println("atributo col="+ad.getLocalName());

             if(!textoCampos.getText().equals("*")){
                 for(int j=0; j< stringTexto.size();j++)
                 {   
                   if(((String)stringTexto.get(j)).equals(ad.getLocalName())){
                      System.out.println(stringTexto.get(j)+"="+ad.getLocalName());
                      stringvector.add(ad.getLocalName());
                      // m counts only the kept columns, so every colEdit entry is a model column
                      // index in the table. Columns of other bindings, such as the geometry, are
                      // never made editable.
                      if(ad.getType().getBinding()==Double.class || ad.getType().getBinding()==Integer.class || ad.getType().getBinding()==Boolean.class || ad.getType().getBinding()==String.class){
                         this.colEdit.add(new Integer(m));
                       }
                      m++;
                   }
                 }
             }
             else{
                 stringvector.add(ad.getLocalName());
                 if(ad.getType().getBinding()==Double.class || ad.getType().getBinding()==Integer.class || ad.getType().getBinding()==Boolean.class || ad.getType().getBinding()==String.class){
                      this.colEdit.add(new Integer(m));
                 }
                 m++;
            }
        }
        // One extra slot at the end holds the header Feature, under which each row stores its
        // whole feature object.
        String[] columnNames = new String[stringvector.size()+1];
        for(int i=0; i< stringvector.size();i++){
            columnNames[i]=(String)stringvector.get(i);
        }
        System.out.println("longggggggggggggggggggggg="+stringvector.size());
        columnNames[stringvector.size()]="Feature";
        featureSource =(SimpleFeatureSource)dataStore.getFeatureSource(tablaAtributos);
        System.out.println("Tabla2======" + tablaAtributos);

        SimpleFeatureCollection collection;
        System.out.println("filtro=*"+filtro+"*");

        // A non-empty filtro is parsed as CQL. A parse error ends the load with a message below
        // and leaves the previous tablaConsulta in place.
        if(!filtro.equals(""))
          collection=featureSource.getFeatures(CQL.toFilter(filtro));
        else{
          System.out.println("Tabla2b======" + tablaAtributos);
          collection=featureSource.getFeatures();
        }

        System.out.println("Tabla3======" + tablaAtributos);
        // The array is sized by collection.size() before iterating, one row per matching feature
        // plus the trailing Feature column.
        Object[][] data= new Object[collection.size()][stringvector.size()+1];
            SimpleFeatureIterator iterator = collection.features();
            try {
              int z=0;
              while(iterator.hasNext()){
                  Feature feature = iterator.next();
                  SimpleFeature f = (SimpleFeature)feature;
                  // Properties come back in schema order, the same order used to build
                  // stringvector, so k stays aligned with columnNames as each kept value is
                  // copied.
                  Object[] x=feature.getValue().toArray();
                  int k=0;
                  for(int i=0;i< x.length;i++){
                     if(stringvector.contains(((Property)x[i]).getName().toString())){
                        data[z][k]=((Property)x[i]).getValue();
                        k++;
                     }
                  }

                  data[z][stringvector.size()]=feature;
                  z++;
                }
                // With no match a single row of empty strings replaces the empty array, which
                // keeps data[0] valid for the size printout and gives the navigator a row to show.
                if(collection.size()==0){
                 data = new Object[1][stringvector.size()+1];
                 for(int i=0; i<stringvector.size()+1; i++){
                  data[0][i]="";
                 }
                }
                System.out.println("fila="+data.length+", "+data[0].length);

                // Each load makes a fresh JTable, and ponerModelo rebuilds the navigator's sorter
                // and view table over its model.
                tablaConsulta=new JTable(data, columnNames);
                if(tablaNavegador!=null)
                    tablaNavegador.ponerModelo(tablaConsulta);

                if(tablaNavegador!=null && collection.size()==0)
                    tablaNavegador.table.setEnabled(false);

            }finally {
                // Closing the iterator through the collection happens whether the loop ends
                // normally or throws.
                collection.close(iterator);
            }// end try
      } catch (IOException e) {
          JOptionPane.showMessageDialog(null, "Error al leer la tabla: " + e.getMessage());
      }catch(CQLException ecql){
          JOptionPane.showMessageDialog(null, "Consulta incorrecta: " + ecql.getMessage());
      }


    
    System.out.println("creando txtoCampos2="+textoCampos.getText());
    // Counts tablaConsulta's rows, which include the placeholder row when nothing matched.
    lbContador.setText(tablaConsulta.getRowCount() + " " + strSeleccionados);

  }
  /**
   * Sets up a one-page Book with this frame as its Printable and shows the print dialog. Printing
   * starts only if the user confirms, and exceptions from print are only printed as stack traces.
   */
  public void imprimir(){
     System.out.println("Imprime");

    PrinterJob imprimir= PrinterJob.getPrinterJob();
    Book libroImprimir = new Book();

    Paper papel=new Paper();
    // The imageable area begins 40 points in from the top-left corner, with width 588-40 = 548 and
    // height 815-40 = 775.
    papel.setImageableArea(40,40,588-40,815-40);
    PageFormat formato = new PageFormat();
    formato.setPaper(papel);
    formato.setOrientation(PageFormat.PORTRAIT);
    libroImprimir.append(this,formato);

    // print() draws the navigator's table, whose first column may hold any type.
    table=tablaNavegador.table;
    int filas=table.getRowCount();
    for(int i=0;i<=filas-1; i++){
        Object s=table.getValueAt(i,0);

    }
    imprimir.setPageable(libroImprimir);
    if (imprimir.printDialog()) {
       try{
            imprimir.print();
        }catch(Exception e){
               e.printStackTrace();
        }
    }
     
  }

  /**
   * Builds a toolbar that repeats the query, layer, zoom and detail actions and adds a
   * filter-color button and a save button. It is docked at the NORTH of the content pane.
   */
  public void crearBarraBotones(){
    toolBar = new JToolBar();

    JButton boton = (JButton)toolBar.add(
            new JButton(unaApl.loadImageIcon("images/database24.png",
              "Consultas SQL")));
    boton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    filtro=textoQuery.getText();
                    leerDatos();
                }
    });
    boton.setToolTipText(strConsulta);
    boton.setMargin(insets0);
    boton.getAccessibleContext().setAccessibleName("consultas");

    toolBar.addSeparator( new Dimension(3,3) );

    boton = (JButton)toolBar.add(
            new JButton(unaApl.loadImageIcon("images/capasProy24.png",
            "Generar Mapa")));
    boton.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String[] capasPostgis={tablaActual};

                int[] tipoElegido={0};

                generarCapa(infoServidor, capasPostgis,tipoElegido);

            }
        });
        boton.setToolTipText(strGenerarCapa);
        boton.setMargin(insets0);
        boton.getAccessibleContext().setAccessibleName("Generar");

        toolBar.addSeparator( new Dimension(3,3) );
        // JToolBar.add returns the component it was given, so the cast keeps the same BotonColor
        // instance that the listener below updates.
        bColorFiltroB=new BotonColor(colorFiltro, 24,24);
        bColorFiltroB=(BotonColor)toolBar.add(bColorFiltroB);
        bColorFiltroB.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancelling the chooser returns null and keeps the old color. Both color buttons
                // are then repainted with colorFiltro; bColorFiltro is skipped while it is null.
                Color colorElegido=JColorChooser.showDialog(unaApl,"Dialogo Color",colorFiltro);
                if(colorElegido!=null)
                    colorFiltro=colorElegido;
                bColorFiltroB.setColor(colorFiltro);
                if(bColorFiltro!=null)
                    bColorFiltro.setColor(colorFiltro);
            }
        });
      bColorFiltroB.setToolTipText(strColorFiltro);
      bColorFiltroB.setMargin(insets1);
      bColorFiltroB.getAccessibleContext().setAccessibleName("color");

      toolBar.addSeparator( new Dimension(3,3) );

      boton = (JButton)toolBar.add(
            new JButton(unaApl.loadImageIcon("images/zoomVista24.png",
              "Zoom a la vista")));
      boton.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            localizar();
        }
      });
      boton.setToolTipText(strZoomVista);
      boton.setMargin(insets0);
      boton.getAccessibleContext().setAccessibleName("zoomvista");

      toolBar.addSeparator( new Dimension(3,3) );

      boton = (JButton)toolBar.add(
            new JButton(unaApl.loadImageIcon("images/ficha24.png",
            "ficha")));
      boton.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            ficha();
        }
      });
      boton.setToolTipText(strFicha);
      boton.setMargin(insets0);
      boton.getAccessibleContext().setAccessibleName("zoomvista");
      toolBar.addSeparator( new Dimension(3,3) );
      boton = (JButton)toolBar.add(
            new JButton(unaApl.loadImageIcon("images/BDChange22.png",
            "ficha")));
      boton.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            modificarFeatures();
        }
      });
      boton.setToolTipText(strGuardarCambios);
      boton.setMargin(insets0);
      boton.getAccessibleContext().setAccessibleName("zoomvista");

      // Saving is offered only when the map view is in edit mode, the same condition under which
      // MiTablaNavegador makes the colEdit columns editable.
      if(ventanaVista.edicion)
        boton.setVisible(true);
      else
         boton.setVisible(false);


      this.getContentPane().add(toolBar, BorderLayout.NORTH);

  }


  /**
   * vistaNumero starts selected with textoVista enabled. Only vistaNumero is put in the group and
   * given the listener.
   */
  public void crearBotonesRadio(){
    vistaNumero=new JRadioButton(this.strVistaNumero);
    vistaNumero.setSelected(true);
    vistaNueva=new JRadioButton(this.strVistaNueva);
    textoVista.setEnabled(true);
    grupoVista=new ButtonGroup();
    grupoVista.add(vistaNumero);
    RadioListenerVista escuchaRadio=new RadioListenerVista();
    vistaNumero.addActionListener(escuchaRadio);
  }

 /**
  * Empties the tablas combo from the end and refills it with every layer in the application's
  * lstCapas. It then reselects the old index, which must still be in range for the new list.
  */
 public void crearTablas(){
    int opcion = tablas.getSelectedIndex();
    for(int i=tablas.getItemCount()-1; i>=0;i--){
      tablas.removeItemAt(i);
    }
    for(int i=0; i< unaApl.lstCapas.size(); i++){
      CapasProyecto unaCapa=(CapasProyecto)unaApl.lstCapas.get(i);
      tablas.addItem(unaCapa.nombreCapa);
    }
    tablas.setSelectedIndex(opcion);
 }
 /**
  * Resolves the table the same way leerDatos does, points featureSource at it, and refills cCampos
  * with every attribute name in schema order. Any exception is swallowed, which can leave the
  * combo empty.
  */
 public void crearCampos(){
    String tablaAtributos=tablaActual;

    DataStore dataStore=(DataStore)unaApl.lstDataStores.get(infoServidor.numConexion);

     System.out.println("Pasa por leerDatos");
     try {
       System.out.println("Tabla1======" + tablaAtributos);
       if(infoServidor.tipoServidor.equals("SHAPEFILE")){
            //como se trata de un shape, se extraen todos los tipos de features y se adjudica a tablaActual.aunque al final el shp solo tendra un feature
            String[] thetypeNames = dataStore.getTypeNames(); 
            for (int i = 0; i < thetypeNames.length; i++) { 
               tablaAtributos = thetypeNames[i]; 
            } 
        }
        System.out.println("Tabla1======" + tablaAtributos);
        featureSource =(SimpleFeatureSource)dataStore.getFeatureSource(tablaAtributos);
        List al=dataStore.getSchema(tablaAtributos).getAttributeDescriptors();

        // Emptying and refilling the combo fires its action listener, which appends to
        // textoCampos; callers reset that field afterwards.
        cCampos.removeAllItems();
        cCampos.updateUI();

        for (int i = 0; i < al.size(); i++) { 
             AttributeDescriptor ad =(AttributeDescriptor)al.get(i); 
                   System.out.println("atributo col="+ad.getLocalName());
                   cCampos.addItem(ad.getLocalName()); 
                  
        } 
                
     }catch(Exception e){}

 }

  public void crearCamposAnt(){

    String url = "jdbc:odbc:general";
    String usuario = "usuario_demo";
    String clave = "<PASSWORD>";

    Connection con=null;
    Statement sentencia=null;
    ResultSet resultado=null;

    // Uses the application's open connection and runs a select on tablaActual. The result set's
    // metadata then supplies the column names, numbered from 1 as JDBC requires. On any exception
    // the method returns before textoCampos is reset.
    try {
      con = unaApl.connActual;
      sentencia=con.createStatement();
      resultado=sentencia.executeQuery("select * from "+tablaActual);
      resultado.next();
      ResultSetMetaData meta=resultado.getMetaData();
      int columnas=meta.getColumnCount();
      for(int i=cCampos.getItemCount()-1; i>=0;i--){
        cCampos.removeItemAt(i);
      }
      for(int i=1; i<=columnas;i++){
        cCampos.addItem(meta.getColumnName(i));
      }
     System.out.println("Query correcto");
    }catch(SQLException e){
       System.err.println("Consulta SQL Incorrecta.\n"
        + e.getErrorCode() + "" + e + "" + e.getSQLState());
       return;
    }catch(Exception e){
       return;
    }
    textoCampos.setText(camposTabla);

  }

    /**
     * The tablas index is used directly into lstCapas, so both must list the same layers in the
     * same order. filtro always takes the layer's filter, but textoQuery changes only when that
     * filter is non-empty, so the text area can still show the previous layer's query.
     */
    public void elegirTabla(){
        CapasProyecto capaActual=(CapasProyecto)lstCapas.get(tablas.getSelectedIndex());

        tablaActual=capaActual.tabla;
        nombreCapaActual=capaActual.nombreCapa;
        infoServidor=capaActual.infoServidor;
        filtro=capaActual.filtro;
        textoCampos.setText("");
        if(!capaActual.filtro.equals("")){
            textoQuery.setText(capaActual.filtro);
            filtro=capaActual.filtro;
        }
        textoCampos.setText(capaActual.campos);
        camposTabla=capaActual.campos;
        camposAnt=camposTabla;
        System.out.println(tablaActual);
    }


    public void conectar(){
       String url = "jdbc:postgresql://localhost:5432/Tutorial";
       String usuario = "org.postgresql.Driver";
       String clave = "postgres";
       String tipo = "<PASSWORD>";

       dataBase=new JDBCAdapter(url,usuario, clave, tipo);
       sorter.setModel(dataBase);

    }

    /**
     * Works out the map's current extent from the canvas. It adds a new Vista group under the root
     * with one child layer per table, each with a 20 by 15 legend icon drawn by its geometry kind.
     * It then queries every checked tipoCapa 0 leaf over the extent and passes the result to the
     * canvas.
     */
    public void generarCapa(VS_ServidorBD infoServidor, Object datosConsulta[], int tiposSQL[]){
        Object datos[]=datosConsulta;

        String nombreTabla="";
        Rectangle limites= ventanaVista.ventanaG.canvas.getBounds();
        Random generador=new Random();

        BufferedImage imagen = null;
        double ejex1, ejey1, ejex2, ejey2;



        ejex1=ventanaVista.ventanaG.canvas.ejexMenor;
        // x runs from ejexMenor across the canvas width; for example ejexMenor 1000, width 500
        // pixels and distanciaPixel 2 give ejex2 = 2000.
        ejex2=ventanaVista.ventanaG.canvas.ejexMenor+(limites.width*ventanaVista.ventanaG.canvas.distanciaPixel);
        ejey1=ventanaVista.ventanaG.canvas.ejeyMayor;
        // y starts at ejeyMayor and decreases by height times distanciaPixel, because screen rows
        // grow downward while map y grows upward.
        ejey2=ventanaVista.ventanaG.canvas.ejeyMayor-(limites.height*ventanaVista.ventanaG.canvas.distanciaPixel);

        DefaultMutableTreeNode raiz, proyecto1;

        raiz = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();

        proyecto1=new DefaultMutableTreeNode((Object)new CapasProyecto("Vista"));

        // The new group is appended as the root's last child, so the preorder walk further down
        // reaches its leaves after all existing layers.
        raiz.add(proyecto1);

        for(int i=0; i< datos.length; i++){
              nombreTabla=datos[i].toString();
              Color color=new Color(generador.nextInt(256), generador.nextInt(256),
              generador.nextInt(256));
              int grosorLinea=0;

              //crear imagen capa
              float[] proporciones = new float[1];
              proporciones[0]=0;
              try{
                  imagen =new BufferedImage(20, 15, BufferedImage.TYPE_INT_RGB);
              }catch(OutOfMemoryError ex){
                  System.out.println("fallo en cracion imagen");
              }
              Graphics2D g2d = (Graphics2D)imagen.getGraphics();
              // tiposSQL is read in parallel with datosConsulta, so it needs at least as many
              // entries. Kind 0 draws a gradient box, 1 draws a 2-pixel line, and 2 draws a 4 by 4
              // point mark, all in colorFiltro.
              if(tiposSQL[i]==0){
                  g2d.setColor(Color.white);
                  g2d.fillRect(0,0,20,15);
                  GradientPaint gradiente = new GradientPaint(0,0, colorFiltro,20,0,Color.white);

                  g2d.setPaint(gradiente);
                  g2d.fillRect(2,2,15,10);
                  g2d.setColor(colorFiltro);
                  g2d.drawRect(2,2,15,10);
              }

              if(tiposSQL[i]==1){
                  g2d.setColor(Color.white);
                  g2d.fillRect(0,0,20,15);
                  grosorLinea=2;
                  g2d.setStroke(new BasicStroke(grosorLinea));
                  g2d.setColor(colorFiltro);
                  g2d.drawLine(2,2,15,10);
              }

              if(tiposSQL[i]==2){
                  Color colorlinea1=Color.black;
                  grosorLinea=5;
                  g2d.setColor(Color.white);
                  g2d.fillRect(0,0,20,15);
                  g2d.setColor(colorFiltro);
                  g2d.fillRect(8,5,4,4);
              }
              ImageIcon imgIcon=new ImageIcon(imagen);

              ventanaVista.arbolVS.numNodos++;
              // The new layer takes whatever is in the query area when the button is pressed, even
              // if that text has not been run, and is named as the table plus that filter.
              filtro=textoQuery.getText();

              CapasProyecto capaPregunta=new CapasProyecto(
                    infoServidor, imgIcon,0,2/*tipo de geometria, 2 desconocida*/,
                    nombreTabla+", "+filtro, nombreTabla, filtro, colorFiltro, colorFiltro, new TipoGradiente(colorFiltro, Color.white, true), grosorLinea, 0, ventanaVista.arbolVS.numNodos);
              // The current field list goes with the layer, and elegirTabla later copies it back
              // into textoCampos.
              capaPregunta.setCampos(textoCampos.getText());
              proyecto1.add(new DefaultMutableTreeNode(capaPregunta));

              ventanaVista.matrizTopoVS.ponerCapa(laApl.arbolVS.numNodos);
      }
      try{
              ventanaVista.ventanaG.setSelected(true);
      }catch(PropertyVetoException ex2){

      }

     // This is the same checked-layer walk as the zoom job, but over the current extent, so the
     // new leaves are drawn with the existing layers.
     DefaultMutableTreeNode proyecto,raiz1;
     raiz1=(DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
     proyecto=(DefaultMutableTreeNode)raiz1.getNextNode();

     VS_BBOXGeometrias2 bboxGeom=new VS_BBOXGeometrias2(laApl,ventanaVista);
     while(proyecto!=null){
        if (proyecto.isLeaf()) {
            CapasProyecto unaCapa=(CapasProyecto)proyecto.getUserObject();

            if(laApl.esNodoCheck(proyecto,ventanaVista.arbolVS.tree) && unaCapa.tipoCapa==0){
                 bboxGeom.setPropiedades(unaCapa.infoServidor, proyecto, unaCapa.numCapa,unaCapa.nombreCapa, unaCapa.tabla, unaCapa.filtro,unaCapa.color, unaCapa.colorRelleno, unaCapa.esRelleno, unaCapa.transpRelleno, unaCapa.transpLinea, unaCapa.gradiente, unaCapa.grosor, unaCapa.estilo, unaCapa.etiquetado, unaCapa);
                 bboxGeom.consultaBBOX(ejex1, ejey1, ejex2, ejey2);
            }
        }
        proyecto=(DefaultMutableTreeNode)proyecto.getNextNode();
     }
     ventanaVista.ventanaG.canvas.cargarSeleccion(bboxGeom);
     ventanaVista.arbolVS.tree.updateUI();

     // The tree is refreshed and marked as loaded only after the canvas has the new selection.
     ventanaVista.arbolVS.cargado=true; 
   }

  /**
   * Without a selected row, shows a centered error dialog and returns. Otherwise the detail window
   * is built on fichaThread through run().
   */
  public void ficha(){

        fila=tablaNavegador.table.getSelectedRow();
        if(fila==-1){
             //se muestra el cuadro ya que no hay nada para mirar la geometria
			dialogoError dialogoerror = new dialogoError(unaApl, "Elemento inexistente o no seleccionado");
			Dimension dim1 = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dim2 = dialogoerror.getSize();
			dialogoerror.move((dim1.width - dim2.width)/2,
                      (dim1.height - dim2.height)/2);
			dialogoerror.setVisible(true);
			return;
        }

	columna=tablaConsulta.getSelectedColumn();

	fichaThread = new Thread(this);
        fichaThread.start();

     }

  /**
   * Uses the same selection guard as ficha, then starts rangoThread, whose block in run() zooms to
   * the row's feature.
   */
  public void localizar(){
	int fila=tablaNavegador.table.getSelectedRow();
	System.out.println("fila:  "+fila);
	if(fila==-1){
		//se muestra el cuadro ya que no hay nada para mirar la geometria
		dialogoError dialogoerror = new dialogoError(unaApl, "Elemento inexistente o no seleccionado");
		Dimension dim1 = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim2 = dialogoerror.getSize();
		dialogoerror.move((dim1.width - dim2.width)/2,
                      (dim1.height - dim2.height)/2);
		dialogoerror.setVisible(true);
		return;
		}



	rangoThread = new Thread(this);

        rangoThread.start();
  }


  public void vista(){

  }

  public Dimension preferredLayoutSize(Container target) {
   return origen;
  }


  public Dimension minimumLayoutSize(Container target) {
   return origen;
  }


  public void addLayoutComponent(String name, Component comp) {
  }


  public void removeLayoutComponent(Component comp) {
  }


  /**
   * Places children at fixed pixel positions. Combo at y 4, field row at y 35, query area at y 65
   * with height 80, counter row at y 150, and the navigator from y 184 (4+150+30). With a width of
   * 800 the button column sits at x 740 (800-8-52) and the navigator is 732 wide. With a height of
   * 600 the navigator is 412 tall (600-8-180).
   */
  public void layoutContainer(Container target) {
   Rectangle bounds = target.getBounds();
   int altoBase=150;
   int bordeAncho=4;
   miPanel.setBackground(new Color(240,240,255));
   tablas.setBounds(bordeAncho,bordeAncho,250,25);
   cCampos.setBounds(bordeAncho,35,150,25);
   textoCampos.setBounds(160+10,35,300,25);
   // The four buttons are stacked 55 pixels apart, at y 184, 239, 294 and 349, each 50 high, which
   // leaves 5-pixel gaps.
   infoButton.setBounds(bounds.width - 2*bordeAncho - 52, bordeAncho+altoBase+30, 54,50);
   fichaButton.setBounds(bounds.width - 2*bordeAncho - 52, bordeAncho+altoBase+85, 54,50);
   seleccionButton.setBounds(bounds.width - 2*bordeAncho - 52, bordeAncho+altoBase+140, 54,50);
   capaButton.setBounds(bounds.width - 2*bordeAncho - 52, bordeAncho+altoBase+195, 54,50);


   scrollQuery.setBounds(bordeAncho, 65, bounds.width - 2 * bordeAncho -3, 80);

   lbContador.setBounds(15,150, 200,25);
   chkZoom.setBounds(160,150, 25,25);
   chkZoom.setBackground(new Color(240,240,255));
   lbZoom.setBounds(160+30,150, 100,25);
   tablaNavegador.setBounds(bordeAncho, bordeAncho+altoBase+30, bounds.width - 2*bordeAncho- 60, bounds.height - 2*bordeAncho- altoBase-30);


  }
  public void internalFrameOpened(InternalFrameEvent e) {
  }


  public void internalFrameClosing(InternalFrameEvent e) {
   System.out.println("Frame Closing");
   dispose();
  }


  public void internalFrameIconified(InternalFrameEvent e) {
  }


  public void internalFrameDeiconified(InternalFrameEvent e) {
  }


  /**
   * Any exception from finalize ends the method early, so System.gc runs only after finalize
   * completes without throwing.
   */
  public void internalFrameClosed(InternalFrameEvent e) {
                System.out.println("Frame closed");
                try{
                    dataBase.finalize();
                }catch(SQLException sqle){
                  System.err.println("Consulta SQL Incorrecta.\n"
                  + sqle.getErrorCode() + "" + sqle + "" + sqle.getSQLState());
                  return;
                }catch(Throwable th){
                  return;
                }

                System.gc();
  }


  public void internalFrameActivated(InternalFrameEvent e) {
  }


  public void internalFrameDeactivated(InternalFrameEvent e) {
  }

  /**
   * Before the default styling is applied, cells holding a Double get a light green background;
   * value must not be null, because its class is read first.
   */
  class CeldaRenderer extends DefaultTableCellRenderer
  {
        public CeldaRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, 
                            boolean isSelected, boolean hasFocus, 
                            int row, int column) {
             if(value.getClass()==Double.class){
                  this.setBackground(new Color(245, 255, 245));
             }
             System.out.println("value="+value.getClass().getName());
             return super.getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
        }


  }

  /**
   * A scroll pane holding a JTable over a TableSorter. In edit mode the sorter marks the colEdit
   * columns editable. Header clicks sort, and with AutoZoom checked a mouse press, click or key
   * release on the table calls localizar.
   */
  class MiTablaNavegador
                extends JScrollPane
                implements MouseListener, MouseMotionListener
        {
                JViewport vp;
                JTable table;
                TableSorter sorter=new TableSorter();


                /**
                 * Only the given table's model is used; the table shown is a new JTable over the
                 * sorter, so rows are read through the sorter.
                 */
                public MiTablaNavegador(JTable table) {
			sorter.setModel(table.getModel());
                        if(ventanaVista.edicion){
                             for(int i=0; i<colEdit.size(); i++){
                               int col=(Integer)colEdit.get(i);
                               sorter.addColumnaEditable(col);
                             }
                        }
                        this.table=new JTable(sorter);
                        
                        this.addMouseMotionListener(this);
                        this.addMouseListener(this);
                        this.table.addMouseListener(new MouseAdapter() {
                            public void mouseDragged(MouseEvent e) {
                                System.out.println("dragged table");
                            }
                            // A single click fires both mousePressed and mouseClicked, so with
                            // AutoZoom on it reaches localizar twice and each call starts a new
                            // thread.
                            public void mouseClicked(MouseEvent e) {
                                System.out.println("clicked table");
                                if(chkZoom.isSelected())
                                    localizar();

                            }
                            public void mousePressed(MouseEvent e) {
                                System.out.println("pressed table");
                                if(chkZoom.isSelected())
                                    localizar();
                            }
                        });
                        this.table.addKeyListener(new KeyAdapter() {
                           public void keyReleased(KeyEvent e){
                               System.out.println("released table");
                                if(chkZoom.isSelected())
                                    localizar();
                           }
                        });
			// Turning off auto-resize keeps natural column widths, so a wide table scrolls
			// sideways instead of squeezing its columns.
			this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
                        sorter.addMouseListenerToHeaderInTable(this.table);
                        vp=new JViewport();
                        this.verticalScrollBar.addMouseMotionListener(new MouseMotionAdapter(){
                            public void mouseDragged(MouseEvent e) {
                                System.out.println("component");
                            }
                            public void mousePressed(MouseEvent e) {
                                System.out.println("pressed");
                            }
                            public void update(Graphics g){
                                 System.out.println("update");
                                 vp.setView(MiTablaNavegador.this.table);
                                 setViewport(vp);
                                 vp.updateUI();
                                 System.out.println("component 2");
                            }

                        });
                        // The table is shown through a viewport made here instead of the pane's
                        // default one.
                        vp.setView(this.table);
                        this.setViewport(vp);
		} //MiTablaNavegador


                /**
                 * Called by leerDatos on each reload. It rebuilds the sorter, the editable columns
                 * and the view table, then swaps in a new viewport. The listeners on the scroll
                 * pane itself are added again on each call, so the pane collects one more of each
                 * per reload.
                 */
                public void ponerModelo(JTable tabla){

			          sorter=new TableSorter();
                      sorter.setModel(tabla.getModel());
                        if(ventanaVista.edicion){
                             for(int i=0; i<colEdit.size(); i++){
                               int col=(Integer)colEdit.get(i);
                               sorter.addColumnaEditable(col);
                             }
                        }
                      this.table=new JTable(sorter);
                        this.addMouseMotionListener(this);
                        this.addMouseListener(this);
                        this.table.addMouseListener(new MouseAdapter() {
                            public void mouseDragged(MouseEvent e) {
                                System.out.println("dragged table");
                            }
                            public void mouseClicked(MouseEvent e) {
                                System.out.println("clicked table");
                                if(chkZoom.isSelected())
                                    localizar();

                            }
                            public void mousePressed(MouseEvent e) {
                                System.out.println("pressed table");
                                if(chkZoom.isSelected())
                                    localizar();
                            }
                        });
                        this.table.addKeyListener(new KeyAdapter() {
                           public void keyReleased(KeyEvent e){
                               System.out.println("released table");
                                if(chkZoom.isSelected())
                                    localizar();
                           }
                        });

			this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
                        sorter.addMouseListenerToHeaderInTable(this.table);
                        vp=new JViewport();
                        this.verticalScrollBar.addMouseMotionListener(new MouseMotionAdapter(){
                            public void mouseDragged(MouseEvent e) {
                                System.out.println("component");
                            }
                            public void mousePressed(MouseEvent e) {
                                System.out.println("pressed");
                            }
                            public void update(Graphics g){
                                 System.out.println("update");
                                 vp.setView(table);
                                 setViewport(vp);
                                 vp.updateUI();
                                 System.out.println("component 2");
                            }

                        });
                        vp.setView(table);
                        this.setViewport(vp);
                }

                public void mouseDragged(MouseEvent e) {
                    System.out.println("dragged");
                }
                public void mouseMoved(MouseEvent e) {
                    System.out.println("dragged");
                }
                public void mouseExited(MouseEvent e) {
                    System.out.println("exited");
                }
                public void mouseClicked(MouseEvent e) {
                    System.out.println("clicked");
                }
                public void mouseEntered(MouseEvent e) {
                    System.out.println("entered");
                }
                public void mouseReleased(MouseEvent e) {
                    System.out.println("released");
                }
                public void mousePressed(MouseEvent e) {
                    System.out.println("pressed");
                }

                /**
                 * Puts the sorter back as the table's model and re-attaches the viewport before
                 * refreshing it.
                 */
                public void update(Graphics g){
                        System.out.println("update");
                        table.setModel(sorter);
                        vp.setView(table);
                        this.setViewport(vp);
                        vp.updateUI();
                 }
                public void paint(Graphics g){
                        super.paint(g);
                }


               /**
                * Returns the rows of the view table, which after an empty result is the single
                * placeholder row.
                */
               public int getContador(){
                        int numFilas=table.getRowCount();
                        return numFilas;
               }

       }

  /**
   * Prints only page 0 and scales the drawing down, never up, when the frame is larger than the
   * imageable area. For a 548 by 775 area and an 800 by 600 frame, ex is 0.685 and ey is 1.29, so
   * the scale is 0.685. It draws the header cells at y 75, then each row at steps of one row
   * height starting at y 85.
   */
  public int print(Graphics pg, PageFormat formatoPag, int indicePag) 
      throws PrinterException{

                if(indicePag >=1)
                        return Printable.NO_SUCH_PAGE;

                Graphics2D pg2d = (Graphics2D)pg;
                Dimension compSize = getSize();
                double ex = formatoPag.getImageableWidth()/compSize.width;
                double ey = formatoPag.getImageableHeight()/compSize.height;
                double escala = Math.min(ex, ey);
                if(escala<1){
                        pg2d.scale(escala,escala); 
                }

                int contFilas=table.getRowCount();
                int contColumnas=table.getColumnCount();
                Font fuenteTitulo=new Font("Arial",Font.BOLD,10);
                pg2d.setFont(fuenteTitulo); 
                Font fuente=new Font("Arial",Font.BOLD,11);
                pg2d.setFont(fuente);

                for (int i=0; i<contColumnas; i++){
                         // Header cells take their x and width from the view table's row-0 cell
                         // rectangles, shifted right by 37 pixels for the boxes and 40 for the
                         // text.
                         Rectangle celda=table.getCellRect(0,i,false);
                         pg2d.drawString(table.getColumnName(i),celda.x+40,75);
                         pg2d.drawRect(celda.x+37,celda.y+65,celda.width,celda.height);
                }
                int contFilas2=0;
                Font ft1=new Font("Arial",Font.PLAIN,9);
                pg2d.setFont(ft1);
                for(int r=0;r<contFilas; r++){
                         for(int c=0; c < contColumnas; c++){
                                FontRenderContext frc = pg2d.getFontRenderContext();
                                Font font = new Font("Arial", Font.PLAIN, 9);
                                AffineTransform at = new AffineTransform();
                                Font font2 =font.deriveFont(at);
                                // TextLayout refuses an empty string, so an empty or null cell is measured as a space.
                                String txt = table.getValueAt(r,c)==null ? "" : table.getValueAt(r,c).toString();
                                TextLayout textLayout = new TextLayout(txt.isEmpty() ? " " : txt, font2, frc);
                                int ancho_texto=(int)textLayout.getBounds().getWidth();
                                int alto_texto=(int)textLayout.getBounds().getHeight();
                                // Only the x and width of this cell come from the table; the
                                // vertical position comes from the row counter and the cell
                                // height.
                                Rectangle celda=table.getCellRect(0,c,false);
                                // Clipping to the cell box keeps long text inside its cell; the
                                // clip is reset to a 630 by 830 area before the border is drawn.
                                pg2d.clipRect(celda.x+37,85+contFilas2*celda.height,celda.width,celda.height);
                                pg2d.drawString(txt,celda.x+40+(celda.x-ancho_texto),95+contFilas2*celda.height);
                                pg2d.setClip(0,0,630,830);
                                pg2d.drawRect(celda.x+37,85+contFilas2*celda.height,celda.width,celda.height);

                                System.out.println(r+", "+contFilas2);
                            }
                            contFilas2++;
                            // The row counter goes back to 0 after reaching 49, so the printed row
                            // position repeats every 49 rows.
                            if(contFilas2>48){
                                    contFilas2=0;
                            }
                        }
                        pg2d.dispose();
                        pg.dispose();
                        return Printable.PAGE_EXISTS;
    }
    /**
     * Disables textoVista when the command is the new-view label and enables it for any other
     * command.
     */
    class RadioListenerVista implements  ActionListener{
       public void actionPerformed(ActionEvent e){
          System.out.println(e.getActionCommand());
           if(e.getActionCommand().equals("Nueva Vista")){
             textoVista.setEnabled(false);
           }
           else
               textoVista.setEnabled(true);
       }
    }
   /**
    * A button that paints a filled color swatch with a black border over its normal face; setColor
    * changes the swatch and repaints.
    */
   class BotonColor extends JButton{
      Color elColor;
      BotonColor(Color pasoColor){
        elColor=pasoColor;
       }
     BotonColor(Color pasoColor, int ancho,int alto){
        setSize(ancho,alto);
        elColor=pasoColor;
     }
    public void setColor(Color pasoColor){
      elColor=pasoColor;
      repaint();
    }
    public void paint(Graphics g){
         super.paint(g);
         Dimension d=size();
         g.setColor(elColor);
         // The swatch is inset 5 pixels. On a 24 by 24 button it is 13 by 13, covering x and y
         // from 5 to 17.
         g.fillRect(5,5,d.width-11, d.height-11);
         g.setColor(Color.black);
         g.drawRect(5,5,d.width-11, d.height-11);
         g.dispose();
    }
}
}
