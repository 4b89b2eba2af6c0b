/*
 * Shows the attributes of one layer's features in an internal frame table and links that table to
 * the map view. leerDatos reads features from a GeoTools DataStore, picked from the application's
 * list by connection number, and builds a JTable whose last column holds each Feature object.
 * MiTablaNavegador wraps that table in a sortable scroll pane that shows relation tooltips.
 * Toolbar buttons reload the data, locate the selected feature on the map, open its data form, or
 * write edited cells back through a transaction. Slow work runs on threads that re-enter run(),
 * which tells them apart by comparing the current thread with the fields that hold them; the frame
 * also lays out its own panel and acts as a one-page Printable.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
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
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.feature.FeatureCollection;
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

public class VS_ConsultaAtributos extends JInternalFrame implements LayoutManager, Printable, Runnable, InternalFrameListener {

    /**
     * Zero size returned as both the preferred and the minimum layout size, so the panel takes
     * whatever size its container gives it.
     */
    Dimension origen = new Dimension(0, 0);

    /**
     * Name of the feature type to read; both constructors overwrite this default with the tabla
     * argument before leerDatos runs.
     */
    String tablaActual = "sl_eq";
    /**
     * With a zero margin the 24-pixel icon fills the whole button.
     */
    public static final Insets insets0 = new Insets(0, 0, 0, 0);// botones con icono
    /**
     * Bottom and right margins of 24 make the color button larger, leaving room for the swatch
     * that BotonColor paints inset from its edges.
     */
    public static final Insets insets1 = new Insets(0, 0, 24, 24);

    JPanel miPanel;
    /**
     * unaApl and laApl are set to the same application object by both constructors and are used
     * interchangeably.
     */
    aplicacion unaApl;
    aplicacion laApl;
    Thread imprimirThread;
    MiTablaNavegador tablaNavegador;
    TableSorter sorter;
    JDBCAdapter2 dataBase;
    JDBCAdapter2 dataBase2;

    Connection con;
    String tablaVentana;
    JLabel lbNumFilas = new JLabel("Num. Filas Max.");
    /**
     * Row cap for every query. It is parsed with new Integer each time data is read, so it must
     * hold a whole number or a NumberFormatException leaves the reading method.
     */
    JTextField txtNumFilas = new JTextField("1000");
    BotonColor bColorFiltro;
    BotonColor bColorFiltroB;
    Color colorFiltro = Color.white;
    JToolBar toolBar;
    String geometriaTexto;
    ConsultaPostgis cpg;
    Thread motor;
    /**
     * These threads are started with this object as their Runnable; run() compares
     * Thread.currentThread() with each field to decide which job to do.
     */
    Thread fichaThread;
    Thread rangoThread;

    int filaActual;
    int fila, columna;

    String elFiltro;
    JCheckBox chkZoom;
    JLabel lbZoom = new JLabel("AutoZoom");
    VS_ServidorBD infoServidor;
    JTable tablaConsulta;
    String tabla, filtro;
    ArrayList lstFeature = new ArrayList();
    JScrollPane scrollTablaConsulta;
    VS_VentanaVista ventanaVista = null;
    String camposTabla;
    /**
     * Set by leerDatos and reused by modificarFeatures and by the feature forms, so it always
     * refers to the type read last.
     */
    SimpleFeatureSource featureSource = null;

    /**
     * Created afresh by each modificarFeatures call and bound to the store before any row is
     * written.
     */
    DefaultTransaction transaction;
    /**
     * Display-column indices whose attribute type is Double, Integer, Boolean or String. leerDatos
     * fills the list and the navigator registers these indices with the sorter as editable columns
     * when the view is in edit mode.
     */
    ArrayList colEdit = new ArrayList();

    /**
     * Text rewritten by leerDatos after every read, including failed ones.
     */
    JLabel lbContador = new JLabel("0 visualizados");

    CapasProyecto capa;
    JMenu mArchivo;
    JMenuItem mImprimir;
    JButton bConsulta;
    JButton bGenerar;
    JButton bLocalizar;
    JButton bGuardarCambios;
    JButton bFicha;
    String strContador;
    ResourceBundle resourceBundle;

    /**
     * Order matters here: leerDatos must run before MiTablaNavegador is built, because the
     * navigator takes its model from tablaConsulta and its editable columns from colEdit.
     * txtNumFilas already holds its field default, so the row cap is readable at that point.
     */
    VS_ConsultaAtributos(aplicacion elSistema,
            VS_VentanaVista ventanaVista, String tabla, VS_ServidorBD infoServidor, String filtro, String camposTabla, CapasProyecto capa) {
        this.unaApl = elSistema;
        this.laApl = elSistema;
        this.tabla = tabla;
        this.filtro = filtro;
        this.ventanaVista = ventanaVista;
        this.camposTabla = camposTabla;
        this.capa = capa;
        // Bundle used by traducirIdioma and by the counter text, chosen from the application's
        // language and country.
        resourceBundle = ResourceBundle.getBundle("MyResourceBundle", new Locale(elSistema.language, elSistema.country));
        this.infoServidor = infoServidor;

        //       guardar datos de la capa seleccionada
        this.tablaVentana = tabla;
        tablaActual = tablaVentana;

        this.elFiltro = filtro;
        miPanel = new JPanel();
        // tablaNavegador is still null at this point, so leerDatos only creates tablaConsulta and
        // does not push a model into the navigator.
        leerDatos();

        System.out.println("Creando ventana");


        // menu archivo..
        JMenuBar barra = new JMenuBar();
        mArchivo = new JMenu("Archivo");
        mImprimir = new JMenuItem("Imprimir");
        mImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
            }
        });
        barra.add(mArchivo);
        mArchivo.add(mImprimir);

        setJMenuBar(barra);

        // seleccion
        chkZoom = new JCheckBox();
        // The navigator copies tablaConsulta's model into its sorter and builds its own JTable on
        // top of it; later reloads reach it through ponerModelo.
        tablaNavegador = new MiTablaNavegador(tablaConsulta);
        miPanel.add(tablaNavegador);
        miPanel.add(lbNumFilas);
        miPanel.add(txtNumFilas);//importante, añadir el text field antes del layout function en el panel.
        miPanel.add(chkZoom);
        miPanel.add(lbZoom);
        miPanel.add(lbContador);
        // The frame is its own LayoutManager, and layoutContainer places the components added
        // above at fixed positions.
        miPanel.setLayout(this);

        // Closing disposes the frame here and again in the frame's own internalFrameClosing,
        // because both listeners are registered.
        addInternalFrameListener(new InternalFrameAdapter() {

            public void internalFrameClosing(InternalFrameEvent e) {
                dispose();

            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
                // Deactivation reinstalls the frame's look-and-feel delegates through updateUI.
                VS_ConsultaAtributos.this.updateUI();
            }

            public void internalFrameActivated(InternalFrameEvent e) {
                System.out.println("Frame activado");
            }
        });

        //  buttons
        crearBarraBotones();

        getContentPane().add(miPanel);

        addInternalFrameListener(this);
        this.show();
    }

    /**
     * This constructor has no view or layer parameter, so ventanaVista below refers to the field
     * itself and keeps its null default. As a result no locate button is built, save stays hidden,
     * and no counter label is added to the panel. capa and camposTabla stay null, and leerDatos
     * then treats camposTabla as every field.
     */
    VS_ConsultaAtributos(aplicacion elSistema, String tabla, VS_ServidorBD infoServidor, String filtro) {
        this.unaApl = elSistema;
        this.laApl = elSistema;
        this.tabla = tabla;
        this.filtro = filtro;
        this.ventanaVista = ventanaVista;
        resourceBundle = ResourceBundle.getBundle("MyResourceBundle", new Locale(elSistema.language, elSistema.country));

        this.infoServidor = infoServidor;

        //       guardar datos de la capa seleccionada
        this.tablaVentana = tabla;
        tablaActual = tablaVentana;

        this.elFiltro = filtro;
        miPanel = new JPanel();
        leerDatos();


        System.out.println("Creando ventana");


        // menu archivo..
        JMenuBar barra = new JMenuBar();
        mArchivo = new JMenu("Archivo");
        mImprimir = new JMenuItem("Imprimir");
        mImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
            }
        });
        barra.add(mArchivo);
        mArchivo.add(mImprimir);

        setJMenuBar(barra);

        // seleccion
        chkZoom = new JCheckBox();
        // Built after leerDatos for the same reason as in the other constructor: the navigator
        // needs tablaConsulta and colEdit.
        tablaNavegador = new MiTablaNavegador(tablaConsulta);
        miPanel.add(tablaNavegador);
        miPanel.add(lbNumFilas);
        miPanel.add(txtNumFilas);//importante, añadir el text field antes del layout function en el panel.
        miPanel.add(chkZoom);
        miPanel.add(lbZoom);



        // Components must be added before this call; layoutContainer positions them through the
        // fields.
        miPanel.setLayout(this);

        addInternalFrameListener(new InternalFrameAdapter() {

            public void internalFrameClosing(InternalFrameEvent e) {
                dispose();

            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
                VS_ConsultaAtributos.this.updateUI();
            }

            public void internalFrameActivated(InternalFrameEvent e) {
                System.out.println("Frame activado");
            }
        });

        //  buttons
        crearBarraBotones();

        getContentPane().add(miPanel);

        addInternalFrameListener(this);
        this.show();
    }

    /**
     * Replaces the Spanish default labels and tooltips with texts from resourceBundle. It runs at
     * the end of crearBarraBotones, after every button it touches has been created. A missing key
     * makes getString throw MissingResourceException.
     */
    public void traducirIdioma() {
        System.out.println("pasa traducir1=" + laApl.language);
        mArchivo.setText(resourceBundle.getString("consultaAtributos.archivo"));
        mImprimir.setText(resourceBundle.getString("consultaAtributos.imprimir"));
        lbNumFilas.setText(resourceBundle.getString("consultaAtributos.numFilas"));
        lbZoom.setText(resourceBundle.getString("consultaAtributos.autoZoom"));

        bConsulta.setToolTipText(resourceBundle.getString("consultaAtributos.consulta"));
        bGenerar.setToolTipText(resourceBundle.getString("consultaAtributos.generar"));
        // bLocalizar exists only when the frame was given a map view.
        if (bLocalizar != null)
            bLocalizar.setToolTipText(resourceBundle.getString("consultaAtributos.localizar"));
        bGuardarCambios.setToolTipText(resourceBundle.getString("consultaAtributos.guardarCambios"));
        bFicha.setToolTipText(resourceBundle.getString("consultaAtributos.ficha"));
        bColorFiltroB.setToolTipText(resourceBundle.getString("consultaAtributos.colorFiltro"));
        System.out.println("pasa traducir=" + laApl.language);
    }

    /**
     * Each block runs only when the current thread is the one stored in its field, so one thread
     * never does another's job. A thread whose field has already been replaced by a newer thread
     * does nothing.
     */
    public void run() {
        if (imprimirThread == Thread.currentThread()) // identifica que hilo se ejecuta. Necesario porque hay más de uno.
        {
            imprimir();
            System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
        }
        if (fichaThread == Thread.currentThread()) // identifica que hilo se ejecuta. Necesario porque hay más de uno.
        {
            System.out.println("recibiendo.....");
            // Wait dialog centred on the screen and hidden again once the form has been opened.
            dialogoMensaje dlg = new dialogoMensaje(unaApl, "Espere, recibiendo datos del servidor...");
            Dimension dlgSize = dlg.getSize();
            Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
            dlg.move((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
            dlg.setVisible(true);
            // Reads the view row again on this thread; the Feature is then taken from that row.
            fila = tablaNavegador.table.getSelectedRow();
            Feature f = null;
            // Finds the column named Feature by scanning every column. Both readers put it last,
            // and searching by name still works if the user drags columns into another order.
            for (int i = 0; i < tablaNavegador.table.getColumnCount(); i++) {

                if (tablaNavegador.table.getColumnName(i).equals("Feature")) {
                    f = (Feature) tablaNavegador.table.getValueAt(fila, i);
                }
            }
            // formularioStandard selects the generic attribute form; otherwise the layer's own
            // form class is used.
            if (capa.formularioStandard) {
                VS_InfoFeature2 fc = new VS_InfoFeature2(laApl, ventanaVista, f, featureSource, capa);
                int nivel = 1;
                fc.setClosable(true);
                fc.setResizable(true);
                fc.setIconifiable(true);
                fc.setOpaque(true); //content panes must be opaque
                fc.setTitle("Ficha Datos Capa");
                // Added to the application's layered container on layer 1 and then selected so
                // that it comes to the front.
                laApl.lc2.add(fc, new Integer(nivel));
                try {
                    fc.setSelected(true);
                } catch (java.beans.PropertyVetoException excpt) {
                }
                System.out.println("creado fc");
            } else {
                // The custom-form path copies the map canvas image first. After the form has been
                // opened it paints that copy back over a white background and refreshes the view,
                // so the canvas shows the image it had before the form was created.
                BufferedImage buffered = null;
                try {
                    // copyData together with the same color model yields independent pixel data;
                    // if memory runs out, buffered stays null.
                    ColorModel cm = ventanaVista.ventanaG.canvas.i.getColorModel();
                    WritableRaster raster = ventanaVista.ventanaG.canvas.i.copyData(null);
                    buffered = new BufferedImage(cm, raster, true, new java.util.Hashtable());
                } catch (OutOfMemoryError e) {

                    System.out.println("falloo en crear subimage");
                }
                VS_InfoFeatureForm fc = new VS_InfoFeatureForm(laApl, ventanaVista, f, featureSource, capa);
                int nivel = 1;
                fc.setClosable(true);
                fc.setResizable(true);
                fc.setIconifiable(true);
                fc.setOpaque(true); //content panes must be opaque
                fc.setTitle("Ficha Datos - " + capa.nombreCapa);
                laApl.lc2.add(fc, new Integer(nivel));
                try {
                    fc.setSelected(true);
                } catch (java.beans.PropertyVetoException excpt) {
                }
                System.out.println("creado fc");
                Graphics2D gi = (Graphics2D) ventanaVista.ventanaG.canvas.i.getGraphics();
                gi.setColor(Color.white);
                // Clears a fixed 1980 by 1080 area before drawing the saved copy back at the
                // origin.
                gi.fillRect(0, 0, 1980, 1080);
                gi.drawImage(buffered, 0, 0, this);
                ventanaVista.updateUI();

            }

            System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
            System.out.println("completado");
            dlg.setVisible(false);

        }

        // Uses the selected feature's bounding box to select geometries on the map. The map frame
        // is selected first, then every checked leaf layer of type 0 in the view's tree is queried
        // with that box.
        if (rangoThread == Thread.currentThread()) // identifica que hilo se ejecuta. Necesario porque hay más de uno.
        {
            try {
                ventanaVista.ventanaG.setSelected(true);
            } catch (java.beans.PropertyVetoException excpt) {
            }
            fila = tablaNavegador.table.getSelectedRow();
            System.out.println("numfila=" + fila);
            Feature f = null;
            for (int i = 0; i < tablaNavegador.table.getColumnCount(); i++) {

                if (tablaNavegador.table.getColumnName(i).equals("Feature")) {
                    f = (Feature) tablaNavegador.table.getValueAt(fila, i);
                }
            }
            BoundingBox bb = f.getBounds();
            // Starts at the root of tree row 0. getNextNode walks the tree in preorder, so the
            // loop visits every descendant once, including each layer leaf.
            DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
            nodo = nodo.getNextNode();
            VS_BBOXGeometrias2 geom = new VS_BBOXGeometrias2(laApl, ventanaVista);

            while (nodo != null) {// recorrer todos los nodos del árbol a partir de la raíz
                if (nodo.isLeaf()) {
                    CapasProyecto c2 = (CapasProyecto) nodo.getUserObject();//obtenemos objeto que podamos identificar

                    if (laApl.esNodoCheck(nodo, ventanaVista.arbolVS.tree) && c2.tipoCapa == 0) {
                        // A single geom object is reused; setPropiedades loads each layer's
                        // connection, table, filter and style before that layer's query.
                        geom.setPropiedades(c2.infoServidor, nodo, c2.numCapa, c2.nombreCapa, c2.tabla, c2.filtro, c2.color, c2.colorRelleno, c2.esRelleno, c2.transpRelleno, c2.transpLinea, c2.gradiente, c2.grosor, c2.estilo, c2.etiquetado, c2);
                        // Arguments are left, top, right, bottom: bounds with x from 100 to 200
                        // and y from 50 to 80 give (100, 80, 200, 50).
                        geom.consultaBBOX(bb.getMinX(), bb.getMaxY(), bb.getMaxX(), bb.getMinY());

                    }
                }
                nodo = nodo.getNextNode();
            }
            // The flag is set on the selection before the canvas loads it and redraws.
            geom.ajustarRango = true;
            ventanaVista.ventanaG.canvas.cargarSeleccion(geom);
            ventanaVista.ventanaG.canvas.redibujar();
            // With AutoZoom on, focus returns to this frame after the map frame was selected
            // above, so further clicks and keys in the table keep calling localizar.
            if (chkZoom.isSelected() == true) {
                try {
                    setSelected(true);
                    this.updateUI();
                } catch (java.beans.PropertyVetoException excpt) {
                }
            }


        }
    }

    /**
     * Writes every table row back to the store one row at a time. The non-Feature columns become
     * attribute descriptors and values, and the row's Feature supplies an id filter. Each row is
     * committed on its own. featureSource must be a FeatureStore; otherwise the cast throws
     * ClassCastException, which is not caught here.
     */
    public void modificarFeatures() {
        SimpleFeatureSource featureSource = this.featureSource;
        Feature f = null;
        try {
            transaction = new DefaultTransaction("Modificar Feature");
            FeatureStore<SimpleFeatureType, SimpleFeature> store = (FeatureStore<SimpleFeatureType, SimpleFeature>) featureSource;
            // Binding the store to the transaction puts each modifyFeatures call inside it, so
            // commit and rollback act on that row's change.
            store.setTransaction(transaction);

            System.out.println("pasa escribir 5");
            SimpleFeatureType type = (SimpleFeatureType) store.getSchema();
            int filas = this.tablaNavegador.table.getRowCount();
            int columnas = this.tablaNavegador.table.getColumnCount();

            for (int j = 0; j < filas; j++) {

                // Sized for every column except the single Feature column. cont indexes both
                // arrays in display order, so descriptor k is paired with value k.
                AttributeDescriptor ad[] = new AttributeDescriptor[columnas - 1];
                Object obj1[] = new Object[columnas];
                int cont = 0;
                int col = 0;
                for (int i = 0; i < columnas; i++) {
                    String nombre = this.tablaNavegador.table.getColumnName(i);
                    System.out.println("nombre col=" + nombre);
                    if (!nombre.equals("Feature")) {
                        // Looks up the schema descriptor by column name; a name that is not in the
                        // schema yields null.
                        ad[cont] = type.getDescriptor(nombre);
                        obj1[cont] = tablaNavegador.table.getValueAt(j, i);
                        cont++;

                    } else {
                        System.out.println("Encontrado feature");
                        f = (SimpleFeature) tablaNavegador.table.getValueAt(j, i);
                        col = i;
                    }

                }

                // The id of this row's feature; the filter built from it matches exactly that
                // feature.
                String fid = f.getIdentifier().toString();
                FilterFactory ff = CommonFactoryFinder.getFilterFactory(GeoTools.getDefaultHints());
                Id filter = ff.id(Collections.singleton(ff.featureId(fid)));
                try {
                    store.modifyFeatures(ad, obj1, filter);
                    // Committing inside the loop makes each row its own unit of work. A failure
                    // rolls back only the current row, and rows committed earlier stay saved.
                    transaction.commit();

                    //obtenemos el feature
                    SimpleFeatureCollection liena = (SimpleFeatureCollection) store.getFeatures(filter);

                    SimpleFeatureIterator lienaIterator = liena.features();
                    while (lienaIterator.hasNext()) {
                        f = lienaIterator.next();
                        SimpleFeature f2 = (SimpleFeature) f;
                        tablaNavegador.table.setValueAt(f2, j, col);
                    }

                } catch (Exception problem) {
                    problem.printStackTrace();
                    transaction.rollback();
                    JOptionPane.showMessageDialog(null, "Fallo al guardar cambios");
                }
            }
            JOptionPane.showMessageDialog(null, "Cambios guardados correctamente");

        } catch (java.io.IOException e) {
            System.out.println("IO expcion creando tabla=" + e);
        }
    }

    /**
     * Opens the data form of the selected row on fichaThread. With no selection, an error dialog
     * centred on the screen is shown instead: a 300 by 120 dialog on a 1920 by 1080 screen lands
     * at (810, 480).
     */
    public void ficha() {
        fila = tablaNavegador.table.getSelectedRow();
        if (fila == -1) {
            dialogoError dlg = new dialogoError(unaApl, "Elemento inexistente o no seleccionado");
            Dimension dlgSize = dlg.getSize();
            Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
            dlg.move((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
            dlg.setVisible(true);
        } else {
            columna = tablaConsulta.getSelectedColumn();
            fichaThread = new Thread(this);
            fichaThread.start();
        }
    }

    /**
     * Uses the same selection check as ficha, then starts rangoThread so the map queries run off
     * the event thread. Each call starts a new thread and replaces the field.
     */
    public void localizar() {
        int seleccionado = tablaNavegador.table.getSelectedRow();

        System.out.println("fila:  " + seleccionado);
        if (seleccionado == -1) {
            dialogoError dlg = new dialogoError(unaApl, "Elemento inexistente o no seleccionado");
            Dimension dlgSize = dlg.getSize();
            Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
            dlg.move((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
            dlg.setVisible(true);
        } else {
            rangoThread = new Thread(this);
            rangoThread.start();
        }
    }

    /**
     * Builds the toolbar in a fixed order: reload, generate (disabled), filter color (disabled),
     * locate (only with a view), form, and save (visible only in edit mode). It then places the
     * toolbar at the north of the content pane and translates the labels.
     */
    public void crearBarraBotones() {
        toolBar = new JToolBar();

        bConsulta = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon("images/database24.png", "Consultas SQL")));
        bConsulta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // vuelve a leer los datos y refresca la tabla
                leerDatos();
                miPanel.updateUI();
                tablaConsulta.updateUI();
                tablaNavegador.updateUI();

            }
        });
        bConsulta.setToolTipText("Ejecutar selección");
        bConsulta.setMargin(insets0);//botón con icono
        bConsulta.getAccessibleContext().setAccessibleName("consultas");

        toolBar.addSeparator(new Dimension(3, 3)); //espacio para segundo botón
        bGenerar = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon("images/capasProy24.png", "Generar Mapa")));
        bGenerar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
            }
        });
        bGenerar.setToolTipText("Generar Mapa");
        bGenerar.setMargin(insets0);//botón con icono
        bGenerar.getAccessibleContext().setAccessibleName("Generar");
        bGenerar.setEnabled(false);

        toolBar.addSeparator(new Dimension(3, 3)); //espacio para segundo botón
        // toolBar.add returns the component it was given, which is why the cast back to BotonColor
        // holds.
        bColorFiltroB = (BotonColor) toolBar.add(new BotonColor(colorFiltro, 24, 24));
        bColorFiltroB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {

                //invoca el manejador de botón color
                colorFiltro = JColorChooser.showDialog(unaApl, "Dialogo Color", colorFiltro);
                // The chosen color is shown on this button and, when that field has been set, on
                // bColorFiltro too, so both display the same swatch.
                bColorFiltroB.setColor(colorFiltro);
                if(bColorFiltro!=null) bColorFiltro.setColor(colorFiltro);
            }
        });
        bColorFiltroB.setToolTipText("Color Filtro");
        bColorFiltroB.setMargin(insets1);//botón con color
        bColorFiltroB.getAccessibleContext().setAccessibleName("color");
        bColorFiltroB.setEnabled(false);

        toolBar.addSeparator(new Dimension(3, 3)); //espacio para segundo botón
        // Locating needs a map view to query, so without one the button is not built and
        // traducirIdioma skips it.
        if (ventanaVista != null) {
            bLocalizar = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon("images/zoomVista24.png", "Zoom a la vista")));
            bLocalizar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    localizar();

                }
            });
            bLocalizar.setToolTipText("Zoom a la vista");
            bLocalizar.setMargin(insets0);//botón con icono
            bLocalizar.getAccessibleContext().setAccessibleName("zoomvista");

            toolBar.addSeparator(new Dimension(3, 3)); //espacio para segundo botón
        }
        bFicha = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon("images/ficha24.png", "ficha")));
        bFicha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {

                ficha();

            }
        });
        bFicha.setToolTipText("Mostrar ficha");
        bFicha.setMargin(insets0);//botón con icono
        bFicha.getAccessibleContext().setAccessibleName("zoomvista");

        toolBar.addSeparator(new Dimension(3, 3)); //espacio para segundo botón
        bGuardarCambios = (JButton) toolBar.add(new JButton(unaApl.loadImageIcon("images/BDChange22.png", "ficha")));
        bGuardarCambios.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {

                modificarFeatures();

            }
        });
        bGuardarCambios.setToolTipText("Guardar cambios");
        bGuardarCambios.setMargin(insets0);//botón con icono
        bGuardarCambios.getAccessibleContext().setAccessibleName("zoomvista");
        // The save button is shown only when the view is in edit mode; without a view it stays
        // hidden.
        if (ventanaVista != null && ventanaVista.edicion == true) {
            bGuardarCambios.setVisible(true);
        } else {
            bGuardarCambios.setVisible(false);
        }
        getContentPane().add(toolBar, BorderLayout.NORTH);
        // Must come last, because traducirIdioma sets texts on every button created above.
        traducirIdioma();
    }

    /**
     * Prints this frame on one portrait page whose imageable area starts at 0,0 and measures 570
     * by 765 points. Printing proceeds only when the user confirms the print dialog, and failures
     * are printed to the console. run() calls this when imprimirThread is the current thread.
     */
    public void imprimir() {
        System.out.println("Imprime");

        PrinterJob trabajoImpresion;
        trabajoImpresion = PrinterJob.getPrinterJob();
        Paper papel = new Paper();
        papel.setImageableArea(0.0, 0.0, 570.0, 765.0);
        PageFormat pageformat = new PageFormat();
        pageformat.setPaper(papel);
        pageformat.setOrientation(PageFormat.PORTRAIT);

        trabajoImpresion.setPrintable(this, pageformat);

        if (trabajoImpresion.printDialog()) {
            try {

                trabajoImpresion.print();

            } catch (Exception printException) {
                printException.printStackTrace();
            }
        }


    }

    // implementar métodos de la interfaz LayoutManager
    public Dimension preferredLayoutSize(Container contenedor) {
        return (origen);
    }

    public Dimension minimumLayoutSize(Container contenedor) {
        return (origen);
    }

    /**
     * Nothing is recorded per component, because layoutContainer reaches every component through
     * the frame's fields.
     */
    public void addLayoutComponent(String nombre, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Fixed-position layout: the top row of controls sits at y 4 with height 25, and the table
     * starts at y 44 and fills the rest minus the borders. A 600 by 400 panel gives the table
     * bounds (4, 44, 592, 352).
     */
    public void layoutContainer(Container contenedor) {
        Rectangle bounds = contenedor.getBounds();
        int contenedorFicha = 150;
        int ladoBorde = 4;
        lbNumFilas.setBounds(ladoBorde + 7, ladoBorde, 100, 25);
        txtNumFilas.setBounds(ladoBorde + 100, ladoBorde, 50, 25);
        chkZoom.setBounds(ladoBorde + 180, ladoBorde, 25, 25);
        lbZoom.setBounds(ladoBorde + 210, ladoBorde, 100, 25);
        lbContador.setBounds(ladoBorde + 300, ladoBorde, 200, 25);
        tablaNavegador.setBounds(ladoBorde, ladoBorde + 40, bounds.width - 2 * (ladoBorde), bounds.height - 2 * (ladoBorde + 20));


    }

    // Implementación de InternalFrameListener
    public void internalFrameOpened(InternalFrameEvent e) {
    }

    /**
     * Called for the same event as the anonymous adapter's closing handler.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
        System.out.println("Frame Closing");
        dispose();
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    /**
     * After the frame has closed, asks the JVM for a garbage collection.
     */
    public void internalFrameClosed(InternalFrameEvent e) {
        System.out.println("Frame closed");
        System.gc();
    }

    public void internalFrameActivated(InternalFrameEvent e) {
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }

    /**
     * Only page index 0 exists. The graphics are scaled down to fit when the frame is larger than
     * the imageable area and are never scaled up: an 1140 by 900 frame on a 570 by 765 area gives
     * min(0.5, 0.85) = 0.5.
     */
    public int print(
            Graphics g, PageFormat pagina, int numeroPagina) throws PrinterException {

        if (numeroPagina >= 1) {
            return Printable.NO_SUCH_PAGE;
        }

        Graphics2D g2 = (Graphics2D) g;
        Dimension d = this.getSize();
        double escalaX = pagina.getImageableWidth() / d.width;
        double escalaY = pagina.getImageableHeight() / d.height;

        double escala = Math.min(escalaX, escalaY);

        if (escala < 1.0) {
            g2.scale(escala, escala);
        }

        g2.dispose();
        g.dispose();

        return Printable.PAGE_EXISTS;

    }

    /**
     * Reads up to txtNumFilas features of the current type, optionally filtered by CQL, into a new
     * tablaConsulta, and pushes that table to the navigator when the navigator exists. Selected
     * columns keep schema order, not camposTabla order, and a final column holds the Feature
     * itself. IO and CQL errors show a dialog and leave tablaConsulta as it was; the counter label
     * is refreshed in every case.
     */
    public void leerDatos() {
        SimpleFeatureCollection fc = null;
        // The store is picked by connection index, so it must already be in the application's
        // list.
        DataStore dataStore = (DataStore) unaApl.lstDataStores.get(infoServidor.numConexion);

        String typeName = tablaActual;
        lstFeature.clear();
        Integer valor = new Integer(txtNumFilas.getText());


        colEdit.clear();

        System.out.println("Pasa por leerDatos");

        try {
            System.out.println("Tabla1======" + typeName);
            // For a shapefile store the loop leaves typeName at the last type name the store
            // reports, replacing tablaActual.
            if (infoServidor.tipoServidor.equals("SHAPEFILE")) {
                String[] nombres = dataStore.getTypeNames();
                for (int j = 0; j < nombres.length; j++) {
                    typeName = nombres[j];
                }
            }
            System.out.println("Tabla1======" + typeName);
            featureSource = dataStore.getFeatureSource(typeName);
            List<AttributeDescriptor> atributos = dataStore.getSchema(typeName).getAttributeDescriptors();
            //leer lista de campos de la tabla.

            if (this.camposTabla == null) {
                // Stored on the field, so later reloads take the same all-fields path.
                this.camposTabla = "*";
            }
            // Names must match schema names exactly. split does not trim, so "a, b" yields " b",
            // which matches nothing, and a name listed twice gives that column twice.
            String arrCampos[] = this.camposTabla.split(",");
            ArrayList lstCampos = new ArrayList();
            for (int j = 0; j < arrCampos.length; j++) {
                lstCampos.add(arrCampos[j]);
            }
            ArrayList lstAtributos = new ArrayList();
            int cont = 0;
            for (int i = 0; i < atributos.size(); i++) {
                AttributeDescriptor descriptor = (AttributeDescriptor) atributos.get(i);
                System.out.println("atributo col=" + descriptor.getLocalName());
                System.out.println("Binding col=" + descriptor.getType().getBinding());

                // Example: a schema of the_geom (Geometry), nombre (String) and area (Double) with
                // camposTabla "area,nombre" gives the columns nombre, area and colEdit 0, 1. With
                // "*" it gives the_geom, nombre, area and colEdit 1, 2.
                if (this.camposTabla.equals("*") == false) {
                    for (int j = 0; j < lstCampos.size(); j++) {
                        if (((String) lstCampos.get(j)).equals(descriptor.getLocalName())) {
                            System.out.println(lstCampos.get(j) + "=" + descriptor.getLocalName());
                            lstAtributos.add(descriptor.getLocalName());
                            // Only these four bindings count as editable; geometry and any other
                            // type stay read-only.
                            if (descriptor.getType().getBinding() == java.lang.Double.class || descriptor.getType().getBinding() == java.lang.Integer.class || descriptor.getType().getBinding() == java.lang.Boolean.class || descriptor.getType().getBinding() == java.lang.String.class) {
                                colEdit.add(cont);
                            }
                            cont++;
                        }
                    }
                } else {
                    lstAtributos.add(descriptor.getLocalName());
                    if (descriptor.getType().getBinding() == java.lang.Double.class || descriptor.getType().getBinding() == java.lang.Integer.class || descriptor.getType().getBinding() == java.lang.Boolean.class || descriptor.getType().getBinding() == java.lang.String.class) {
                        colEdit.add(cont);
                    }
                    cont++;
                }

            }

            // Index lstAtributos.size() is the slot reserved for the Feature column.
            String col[] = new String[lstAtributos.size() + 1];// se cambia la longitud para dejar uno vacío en el array
            for (int i = 0; i < lstAtributos.size(); i++) {
                col[i] = (String) lstAtributos.get(i);
            }
            System.out.println("longggggggggggggggggggggg=" + lstAtributos.size());
            // la última columna guarda el propio Feature de cada fila

            col[lstAtributos.size()] = "Feature";



            SimpleFeatureSource localSf = (SimpleFeatureSource) dataStore.getFeatureSource(typeName);

            System.out.println("Tabla2======" + typeName);
            // An empty filter returns every feature; otherwise the text is parsed as CQL, and a
            // syntax error goes to the CQLException handler.
            if (filtro.equals("") == false) {
                fc = localSf.getFeatures(CQL.toFilter(this.filtro));
            } else {
                System.out.println("Tabla2b======" + typeName);
                fc = localSf.getFeatures();
            }
            System.out.println("Tabla3======" + typeName);
            Object obj[][];
            // The row count is the smaller of the feature count and the cap: 250 features with a
            // cap of 1000 give 250 rows, and 5000 features give 1000.
            if (fc.size() < valor.intValue()) {
                obj = new Object[fc.size()][lstAtributos.size() + 1];
            } else {
                obj = new Object[valor.intValue()][atributos.size() + 1];
            }

            SimpleFeatureIterator iterador = fc.features();

            try {
                int cont2 = 0;
                // The cap also bounds the loop, so iteration stops even when more features remain.
                while (iterador.hasNext() && cont2 < valor.intValue()) {
                    Feature f = iterador.next();
                    SimpleFeature sf = (SimpleFeature) f;
                    Object arrObjAtr[] = f.getValue().toArray();
                    cont = 0;
                    for (int k = 0; k < arrObjAtr.length; k++) {
                        // Values are copied in the feature's property order, which matches the
                        // schema order used to build col, so each value lands under its own name.
                        if (lstAtributos.contains(((Property) arrObjAtr[k]).getName().toString())) {
                            obj[cont2][cont] = ((Property) arrObjAtr[k]).getValue();
                            cont++;
                        }

                    }

                    // ficha, localizar and modificarFeatures find this Feature again through the
                    // column name Feature.
                    obj[cont2][lstAtributos.size()] = f;



                    cont2++;
                }


                System.out.println("fila=" + obj.length + ", " + (obj.length > 0 ? obj[0].length : 0));
                tablaConsulta = new JTable(obj, col);
                if (tablaNavegador != null) {
                    tablaNavegador.ponerModelo(tablaConsulta);
                }
            } finally {
                // Closing the iterator in finally releases the underlying reader even when filling
                // the rows throws.
                fc.close(iterador);
            }
        } catch (IOException problem) {
            System.out.println("IO excepcion leyendo datos=" + problem);
            JOptionPane.showMessageDialog(null, "Fallo al leer los datos");
        } catch (CQLException e) {
            System.out.println("Filtro CQL no valido=" + e);
            JOptionPane.showMessageDialog(null, "Filtro no valido");
        }
        // After a failed first read there is no table yet, so an empty one keeps the navigator and
        // the counter working.
        if (tablaConsulta == null) {
            tablaConsulta = new JTable();
        }

        // The count comes from tablaConsulta, which after a failed read is the previous table, or
        // 0 rows for the empty one.
        strContador = tablaConsulta.getRowCount() + " " + this.resourceBundle.getString("consultaAtributos.seleccionados");
        lbContador.setText(strContador);

    }

    /**
     * Simpler reader: it shows every schema attribute by position, fills no colEdit, and ignores
     * IO and CQL errors. For shapefiles it also overwrites tabla with the store's last type name.
     */
    public void leerDatosAnt() {
        SimpleFeatureCollection fc = null;
        DataStore dataStore = (DataStore) laApl.lstDataStores.get(infoServidor.numConexion);

        String typeName = tabla;
        lstFeature.clear();
        Integer valor = new Integer(txtNumFilas.getText());


        System.out.println("Pasa por leerDatos");
        try {
            System.out.println("Tabla1======" + typeName);
            if (infoServidor.tipoServidor.equals("SHAPEFILE")) {
                String[] nombres = dataStore.getTypeNames();
                for (int j = 0; j < nombres.length; j++) {
                    typeName = nombres[j];
                    tabla = typeName;
                }
            }
            System.out.println("Tabla1======" + typeName);
            List<AttributeDescriptor> atributos = dataStore.getSchema(typeName).getAttributeDescriptors();
            String col[] = new String[atributos.size() + 1];
            for (int i = 0; i < atributos.size(); i++) {
                AttributeDescriptor descriptor = (AttributeDescriptor) atributos.get(i);
                System.out.println("atributo col=" + descriptor.getLocalName());
                col[i] = descriptor.getLocalName();


            }


            // la última columna guarda el propio Feature de cada fila

            col[atributos.size()] = "Feature";



            SimpleFeatureSource localSf = (SimpleFeatureSource) dataStore.getFeatureSource(typeName);

            System.out.println("Tabla2======" + typeName);
            if (filtro.equals("") == false) {
                fc = localSf.getFeatures(CQL.toFilter(this.filtro));
            } else {
                System.out.println("Tabla2b======" + typeName);
                fc = localSf.getFeatures();
            }
            System.out.println("Tabla3======" + typeName);
            Object obj[][];
            if (fc.size() < valor.intValue()) {
                obj = new Object[fc.size()][atributos.size() + 1];
            } else {
                obj = new Object[valor.intValue()][atributos.size() + 1];
            }

            SimpleFeatureIterator iterador = fc.features();

            try {
                int cont = 0;
                System.out.println("nFilas=" + valor);
                while (iterador.hasNext() && cont < valor.intValue()) {
                    Feature f = iterador.next();
                    SimpleFeature sf = (SimpleFeature) f;
                    Object arrObjAtr[] = f.getValue().toArray();
                    for (int j = 0; j < arrObjAtr.length; j++) {
                        // Values are copied by position, so column j holds schema attribute j, and
                        // index arrObjAtr.length is the Feature slot.
                        obj[cont][j] = ((Property) arrObjAtr[j]).getValue();
                    }

                    obj[cont][arrObjAtr.length] = f;
                    cont++;
                }
                tablaConsulta = new JTable(obj, col);
                if (tablaNavegador != null) {
                    tablaNavegador.ponerModelo(tablaConsulta);
                }
            } finally {
                fc.close(iterador);
            }

        } catch (IOException problem) {
        } catch (CQLException e) {
        }
    }

    /**
     * JDBC path outside GeoTools: it connects with the driver, url, user and password from info,
     * and loads "SELECT * FROM table", with an optional WHERE clause, into a JDBCAdapter2 that
     * becomes the sorter's model. The query is capped at txtNumFilas rows and reports to the
     * application progress bar.
     */
    public void seleccionar(String tabla, VS_ServidorBD info, String sql) {
        String qualifiedTablename = tabla;
        if (info.tipoServidor.equals("ODBC")) {
            // ODBC table names are wrapped in square brackets, which quotes names that contain
            // spaces or reserved words.
            qualifiedTablename = "[" + tabla + "]";
        }

        try {
            // Loading the driver class by name lets DriverManager find it. If connecting fails,
            // the error is only printed and con keeps its previous value.
            Class.forName(info.driver);
            con = DriverManager.getConnection(info.url, info.usuario, info.clave);
        } catch (SQLException ex) {
            System.out.println(ex);
        } catch (Exception e) {
            System.out.println(e);
        }

        this.tablaVentana = qualifiedTablename;
        System.out.println("conexion 2=" + con);

        dataBase = new JDBCAdapter2(con);
        System.out.println("conexion 2=" + con);
        tablaNavegador.sorter.setModel(dataBase);
        Integer valor = new Integer(txtNumFilas.getText());
        if (sql.equals("")) {
            dataBase.executeQuery("SELECT * FROM " + this.tablaVentana + "", unaApl.progressBar, valor.intValue());

        } else {
            // sql is appended after WHERE exactly as given: "a > 5" on table t gives "SELECT *
            // FROM t where a > 5".
            dataBase.executeQuery("SELECT * FROM " + this.tablaVentana + " where " + sql, unaApl.progressBar, valor.intValue());//progressBar,nRegistros

        }
        System.gc();
    }

    /**
     * Runs a complete statement on the caller's connection and shows the result in the navigator,
     * with the same row cap as seleccionar.
     */
    public void mostrarSentencia(String sql, Connection con) {
        System.out.println("conexion 2=" + con);
        dataBase = new JDBCAdapter2(con);
        System.out.println("conexion 2=" + con);
        tablaNavegador.sorter.setModel(dataBase);
        Integer valor = new Integer(txtNumFilas.getText());

        dataBase.executeQuery(sql, unaApl.progressBar, valor.intValue());//progressBar,nRegistros



        System.gc();
    }

    //clase interior: panel con la tabla de resultados. Implementa los métodos
    //de las interfaces MouseListener y MouseMotionListener para registrar los eventos
    class MiTablaNavegador extends JScrollPane implements MouseListener, MouseMotionListener {

        /**
         * The view table sits on sorter rather than on the data model directly, so header clicks
         * sort the rows and edits are limited by the sorter's editable columns. vp is the viewport
         * reused each time the model changes.
         */
        JViewport vp;
        JTable table;
        TableSorter sorter = new TableSorter();

        /**
         * Editing is allowed only in column 3.
         */
        class Tabla extends JTable {

            public boolean isCellEditable(int row, int colum) {
                if (colum == 3) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        /**
         * Copies t's model into the sorter. In edit mode it registers the colEdit indices, which
         * leerDatos filled before this constructor runs.
         */
        public MiTablaNavegador(JTable t) {

            sorter.setModel(t.getModel());
            if (ventanaVista != null && ventanaVista.edicion == true) {
                for (int i = 0; i < colEdit.size(); i++) {
                    int a = ((Integer) colEdit.get(i)).intValue();
                    sorter.addColumnaEditable(a);
                }
            }

            table = new JTable(sorter) {

                //Implement table cell tool tips.
                public String getToolTipText(MouseEvent e) {
                    // The tooltip is built for each mouse position. For each relation of the layer
                    // whose key-field column is under the pointer, the related store is queried
                    // with the cell value, and the chosen fields of the first match are listed as
                    // HTML. When no relation applies, null is returned and no tooltip appears.
                    String tip = null;
                    Point p = e.getPoint();
                    int rowIndex = rowAtPoint(p);
                    int colIndex = columnAtPoint(p);
                    convertColumnIndexToModel(colIndex);
                    String cardinalidad = "";
                    String nomRelacion = "";
                    for (int j = 0; j < capa.relaciones.size(); j++) {
                        VS_Relaciones c = (VS_Relaciones) capa.relaciones.get(j);
                        if (c.cardinalidad == 3) {
                            cardinalidad = "Relacion N-N";
                        }
                        if (c.cardinalidad == 2) {
                            cardinalidad = "Relacion N-1";
                        }
                        String campoCapa = c.campoCapa;
                        // If several columns share the name, the last one wins. If none has it,
                        // colCampoCapa stays 0, so column 0 triggers the lookup.
                        int colCampoCapa = 0;
                        //encontrar columna campoCapa en la tabla. Puede ser un .shape con columnas distintas.
                        for (int k = 0; k < this.getColumnCount(); k++) {
                            if (this.getColumnName(k).equals(campoCapa)) {
                                colCampoCapa = k;
                            }
                        }
                        if (colIndex == colCampoCapa) {
                            tip = "<html><b>" + c.nombre + "</b><br>";
                            Vector strCampos = c.camposMostrar;
                            int col = colCampoCapa;//obtener el valor de la celda que es la búsqueda en la relación
                            Object valor = this.getValueAt(rowIndex, col);
                            //leer Relaciones NxN
                            ArrayList lstFeature = leerFeaturesRelacion(c, valor);
                            if (lstFeature.size() > 0) {// solo se muestra el primer resultado
                                Feature f = (Feature) lstFeature.get(0);
                                Object arrObjAtr[] = f.getValue().toArray();
                                int cont = 0;
                                for (int k = 0; k < arrObjAtr.length; k++) {
                                    String nombreAtributo = ((Property) arrObjAtr[k]).getName().toString();
                                    // nombresPublicos and nombresAtributos are parallel lists: the
                                    // display name sits at the same index as the attribute name.
                                    if (c.nombresPublicos.size() > 0) {
                                        int pos = c.nombresAtributos.indexOf(nombreAtributo);
                                        String nomPublico = (String) c.nombresPublicos.get(pos);
                                        // Only attributes listed in camposMostrar appear in the
                                        // tooltip.
                                        if (strCampos.contains(nombreAtributo)) {
                                            tip = tip + "<br>" + nomPublico + ":  <b>" + ((Property) arrObjAtr[k]).getValue() + "</b>";
                                            cont++;
                                        }

                                    } else {
                                        if (strCampos.contains(nombreAtributo)) {
                                            tip = tip + "<br><b>" + ((Property) arrObjAtr[k]).getName() + "</b>:  " + ((Property) arrObjAtr[k]).getValue();
                                            cont++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return tip;
                }
            };
            this.addMouseMotionListener(this);
            this.addMouseListener(this);




            // Mouse presses, clicks and key releases in the table locate the selected feature when
            // AutoZoom is on, so the map follows as the user moves through rows.
            table.addMouseListener(new MouseAdapter() {

                public void mouseDragged(MouseEvent me) {
                    System.out.println("dragged table");
                }

                public void mouseClicked(MouseEvent me) {
                    System.out.println("clicked table");
                    if (chkZoom.isSelected() == true) {
                        localizar();
                    }

                }

                public void mousePressed(MouseEvent me) {
                    System.out.println("pressed table");
                    if (chkZoom.isSelected() == true) {
                        localizar();
                    }

                }
            });
            table.addKeyListener(new KeyAdapter() {

                public void keyReleased(KeyEvent ke) {
                    System.out.println("released table............................");
                    if (chkZoom.isSelected() == true) {
                        localizar();
                    }

                }
            });
            // With auto-resize off, columns keep their widths and the scroll pane scrolls
            // horizontally when the table is too wide.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            // Header clicks sort the rows through the sorter.
            sorter.addMouseListenerToHeaderInTable(table);

            vp = new JViewport();



            this.getVerticalScrollBar().addMouseMotionListener(
                    new MouseMotionAdapter() {

                        public void mouseDragged(MouseEvent me) {
                            System.out.println("component");
                        }

                        public void mousePressed(MouseEvent me) {
                            System.out.println("pressed");
                        }

                        public void update(Graphics g) {
                            System.out.println("update");
                            vp.setView(table);
                            setViewport(vp);
                            vp.updateUI();

                            System.out.println("component 2");
                        }
                    });


            // The table becomes the view of vp, which is then installed as the scroll pane's
            // viewport.
            vp.setView(table);


            this.setViewport(vp);
        }

        /**
         * Swaps in the data of a newly read table. The sorter takes the new model, the editable
         * columns are registered again in edit mode, and the view table is reattached so the
         * scroll pane shows the new rows.
         */
        public void ponerModelo(JTable t) {

            sorter.setModel(t.getModel());
            if (ventanaVista != null && ventanaVista.edicion == true) {
                for (int i = 0; i < colEdit.size(); i++) {
                    int a = ((Integer) colEdit.get(i)).intValue();
                    sorter.addColumnaEditable(a);
                }
            }
            table.setModel(sorter);

            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            vp.setView(table);
            this.setViewport(vp);
            vp.updateUI();
            System.out.println("poner modelo si");

        }

        public void mouseDragged(MouseEvent me) {
            System.out.println("dragged");
        }

        public void mouseMoved(MouseEvent me) {
            System.out.println("dragged");
        }

        public void mouseExited(MouseEvent me) {
            System.out.println("exited");
        }

        public void mouseClicked(MouseEvent me) {
            System.out.println("clicked");
        }

        public void mouseEntered(MouseEvent me) {
            System.out.println("entered");

        }

        public void mouseReleased(MouseEvent me) {
            System.out.println("released");

        }

        public void mousePressed(MouseEvent me) {
            System.out.println("pressed");

        }

        /**
         * Reattaches the sorter as the table model and the table as the viewport view whenever
         * update is invoked.
         */
        public void update(Graphics g) {
            System.out.println("update");
            table.setModel(sorter);
            vp.setView(table);
            this.setViewport(vp);
            vp.updateUI();

        }

        public void paint(Graphics g) {
            super.paint(g);
        }

        /**
         * Number of rows in the view table, which equals the sorter's row count.
         */
        public int getContador() {
            return table.getRowCount();
        }
    }

    /**
     * Returns every feature of the relation table whose relation field equals valorCampo, compared
     * as quoted CQL text. Any exception is printed, and whatever was collected so far, possibly
     * nothing, is returned.
     */
    public ArrayList leerFeaturesRelacion(VS_Relaciones relacion, Object valorCampo) {// recibe el objeto relación y el valor del campo
        VS_ServidorBD info = relacion.infoServidorRelacion;
        DataStore dataStore = (DataStore) laApl.lstDataStores.get(info.numConexion);
        String tablaRelacion = relacion.tablaRelacion;
        String campo = relacion.campoRelacion;
        FeatureCollection collection = null;
        ArrayList lstFeature = new ArrayList();
        try {

            System.out.println("pasa 1");
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(tablaRelacion);
            System.out.println("pasa 2");
            SimpleFeatureType schema = (SimpleFeatureType) featureSource.getSchema();
            System.out.println("pasa 3");

            // las comillas simples del valor se duplican para no romper el literal CQL
            String filtro = campo + "='" + String.valueOf(valorCampo).replace("'", "''") + "'";
            // Example: field cod with value O'Neil gives cod='O''Neil'; a null value becomes the
            // text null.
            System.out.println("filtro..............=" + filtro);
            collection = featureSource.getFeatures(CQL.toFilter(filtro));

            System.out.println("pasa 4");
            SimpleFeatureIterator iterador = (SimpleFeatureIterator) collection.features();
            while (iterador.hasNext()) {
                Feature f = (Feature) iterador.next();
                lstFeature.add(f);
                System.out.println("atributos relacion=" + f);
            }
            collection.close(iterador);
            iterador.close();

        } catch (Exception e) {
            System.out.println("dwefdwefwfwfw=" + e);
        }
        return lstFeature;
    }

    /**
     * Button that paints a color swatch over its normal rendering; setColor stores the new color
     * and repaints.
     */
    class BotonColor extends JButton {

        Color elColor;

        BotonColor(Color color) {
            elColor = color;
        }

        /**
         * Sets the requested size directly; a layout manager can still resize the button.
         */
        BotonColor(Color color, int w, int h) {
            this.setSize(w, h);
            elColor = color;
        }

        public void setColor(Color color) {
            elColor = color;
            this.repaint();
        }

        /**
         * The swatch is inset 5 pixels from the left and top edges and 6 from the right and
         * bottom: a 24 by 24 button gets a 13 by 13 square at (5, 5), filled first and then
         * outlined in black.
         */
        public void paint(Graphics g) {
            super.paint(g); //realiza toda acción del paint normal del botón

            //obtener tamaño botón
            Dimension dim = size();
            g.setColor(elColor);
            g.fillRect(5, 5, dim.width - 11, dim.height - 11);
            g.setColor(Color.black);
            g.drawRect(5, 5, dim.width - 11, dim.height - 11);
            g.dispose();
        }
    }
}
