/*
 * Shows an internal frame where the user picks a destination, a table name or shapefile path, a
 * geometry kind and a list of fields, then creates that empty layer and adds it to a map view. The
 * destination combo and lstDestino are filled in step, so a combo index selects a server entry. On
 * accept, crearEsquema turns the choices into a GeoTools type spec, creates the schema in a
 * shapefile, a new memory store or a database store, and builds the layer. generarNombresPublicos
 * then copies the field names into it. The frame lays out its own panel at fixed positions and can
 * print.
 */
import java.awt.BasicStroke;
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
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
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
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.geotools.data.DataUtilities;
import org.geotools.data.memory.MemoryDataStore;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * dialogo para crear una capa nueva (base de datos, memoria o shapefile)
 */

public class VS_DialogoCapaNueva extends JInternalFrame implements LayoutManager, Printable,Runnable,InternalFrameListener
{
    /**
     * Zero margins given to the toolbar buttons so their icons fill the whole button.
     */
    public static final Insets insets0 = new Insets( 0, 0, 0, 0 );
    public static final Insets insets1 = new Insets( 0, 0, 24, 24 );
    /**
     * Returned as both preferred and minimum size by the layout methods, so the panel requests no
     * space of its own and the frame's size decides what is visible.
     */
    Dimension origen = new Dimension(0,0);
    
    /**
     * Content panel holding every widget; the frame itself is its layout manager, so each child
     * must get bounds in layoutContainer.
     */
    JPanel miPanel;
    JComboBox destino;
    JLabel lbDestino,lbTabla;
    JTextField txtTabla = new JTextField();
    JComboBox capa1,capa2;
    JLabel lbCapa1,lbCapa2,lbSalida;
    JLabel lbResultado;
    JLabel lbDistanciaB;
    /**
     * Application object that supplies the locale, icons, the server and data-store lists with
     * their counter, the catalog tree and the shapefile layer loader.
     */
    aplicacion laApl;
    Thread imprimirThread;
    
    JToolBar toolBar;
    JTextField txtSalida = new JTextField();
    JTextField txtDistanciaB = new JTextField();
    JTextArea txtResultado = new JTextArea();
    JScrollPane scResultado;
    
    ArrayList lstCapas1 = new ArrayList();
    ArrayList lstCapas2 = new ArrayList();
    
    JProgressBar progresoCapa1;
    Thread generarThread;
    
    int tipo;
    
    ArrayList lstResultado = new ArrayList();
    /**
     * Kept parallel to the destino combo: crearRecursos adds one entry here for each combo item,
     * in the same order, so destino.getSelectedIndex() indexes this list directly.
     */
    ArrayList lstDestino = new ArrayList();
    
    //Radio Button
    JRadioButton rbPoligono;
    JRadioButton rbLinea;
    JRadioButton rbPunto;
    ButtonGroup bgOpcionGeometria;
    /**
     * crearRecursos creates the radio buttons only inside the branch of a true flag, so at least
     * one flag must be true; with these values the polygon button starts selected.
     */
    boolean bPoligono = true;
    boolean bLinea = false;
    boolean bPunto = false;
    
    //tabla esquema de la capa nueva
    JTable esquemaTabla;
    /**
     * Column headers for field name, type and public name, reused for every rebuilt table so the
     * three columns keep the same order.
     */
    String nombresColumna[];
    JScrollPane scrollEsquemaTabla;
    JButton nuevoCampo;
    JButton borrarCampo;
    JButton aceptar;
    JButton cancelar;
    /**
     * Scroll pane whose table is the one on screen; after ponerModelo it uses the same model as
     * esquemaTabla, so edits made there are what generarNombresPublicos reads back through
     * esquemaTabla.
     */
    MiTablaNavegador tablaNavegador;
    
    /**
     * Suffix for generated field names; it is incremented before use, so the first added row is
     * Campo2, the next Campo3, and deleting rows never lowers it.
     */
    int contCampo = 1;
    /**
     * Map view that receives the new layer: its CRS code, layer tree, topology matrix and canvas
     * are all used by crearEsquema and generarCapa.
     */
    VS_VentanaVista ventanaVista;
    JButton salidaButton;
    
    /**
     * Layer produced by the last successful crearEsquema; while it is still null the accept
     * handler returns and leaves the frame open.
     */
    CapasProyecto capaEsquema;
    
    //menu
    JMenu mArchivo;
    JMenuItem mImprimir;
    
    //para traducir
    String strDestino;
    /**
     * Translated texts filled by crearRecursos from the resource bundle before any widget that
     * shows them is built.
     */
    String strTabla;
    String strFicheroSalida;
    String strPoligono;
    String strPunto;
    String strLinea;
    String strNuevoCampo;
    String strTipo;
    String strNombrePublico;
    String strAnyadirCampo;
    String strBorrarCampo;
    String strAceptar;
    String strCancelar;
    String strCarpetaSalida;
    
    /**
     * Texts placed in the single starting row of the schema table; unless edited they become the
     * first field's name, type and public name.
     */
    String strContenidoNuevoCampo;
    String strContenidoTipo;
    String strContenidoNombrePublico;
    
    /** constructor dialogo capa nueva
     * @param laApl aplicacion
     */
    VS_DialogoCapaNueva(aplicacion laApl, VS_VentanaVista ventanaVista)
    {
        this.laApl = laApl;
        this.ventanaVista = ventanaVista;
        System.out.println("Creando ventana");
        miPanel = new JPanel();
        // The frame acts as the panel's layout manager, so layoutContainer below places every
        // child at fixed coordinates.
        miPanel.setLayout(this);
        
        JMenuBar bar=new JMenuBar();
        mArchivo = new JMenu("Archivo");
        mImprimir = new JMenuItem("Imprimir");
        // Printing from the menu runs imprimir on the event thread, so the modal print dialog
        // holds the frame until it is closed.
        mImprimir.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                imprimir();
            }
        });
        bar.add(mArchivo);
        mArchivo.add(mImprimir);
        setJMenuBar(bar);
        
        // Needs miPanel and laApl already set, since it adds every widget to the panel and reads
        // the locale from the application.
        crearRecursos();
        crearBarraBotones();
        
        // Both this adapter and the frame itself, registered below, listen to frame events; on
        // closing each one calls dispose.
        addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosing(InternalFrameEvent e)
            {
                dispose();
            }
            public void internalFrameDeactivated(InternalFrameEvent e)
            {
                updateUI();
            }
            public void internalFrameActivated(InternalFrameEvent e)
            {
                System.out.println("Frame activado");
            }
        });
        getContentPane().add(miPanel);
        addInternalFrameListener(this);
        // Runs after the menu bar exists, because it sets the menu texts from the bundle.
        traducirIdioma();
        show();
    }
    
    /**
     * Serves threads started with this object as Runnable and tells them apart by comparing the
     * running thread with the stored thread fields; a thread matching neither does nothing.
     */
    public void run()
    {
        if(imprimirThread == Thread.currentThread())
        {
            imprimir();
            System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
        }
        if(generarThread == Thread.currentThread())
        {            
            if(!((VS_ServidorBD)lstDestino.get(destino.getSelectedIndex())).tipoServidor.equals("SHAPEFILE"))
                txtTabla.getText();
            else
                txtSalida.getText();
        }
    }
    
    /**
     * Looks up the bundle for the application's language and country on each call; getString
     * throws MissingResourceException for an absent key, which would abort construction.
     */
    public void traducirIdioma()
    {
        ResourceBundle labels;   // Variable to Bundle
        labels = ResourceBundle.getBundle("MyResourceBundle", 
                    new Locale( laApl.language, laApl.country) );
        
        mArchivo.setText( labels.getString("capaNueva.archivo"));
        mImprimir.setText( labels.getString("capaNueva.imprimir"));
    }
    
    public void crearBarraBotones()
    {
        toolBar = new JToolBar();
        JButton imprimirButton = (JButton)toolBar.add( new JButton( laApl.loadImageIcon( "images/impresora24.png", "Imprimir" )));
        imprimirButton.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event )
            {
            }
        });
        imprimirButton.setToolTipText( "Imprimir Informe Resultado" );
        imprimirButton.setMargin( insets0 );
        imprimirButton.getAccessibleContext().setAccessibleName( "imprimir" );
        
        toolBar.addSeparator( new Dimension( 3, 3 ) );
        // The generate button hands the work to ejecutar, which runs it on a separate thread
        // instead of the event thread.
        JButton generarButton = (JButton)toolBar.add( new JButton( laApl.loadImageIcon( "images/proceso24.png", "Generar Mapa" )));
        generarButton.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event )
            {
                ejecutar();
            }
        });
        generarButton.setToolTipText( "Ejecutar Geoproceso" );
        generarButton.setMargin( insets0 );
        generarButton.getAccessibleContext().setAccessibleName( "geproceso" );
        
        toolBar.addSeparator( new Dimension( 3, 3 ) );
        // Range 0 to 20 with the percentage text painted, so a value of 10 would show as 50%.
        progresoCapa1 = new JProgressBar(0,20);
        progresoCapa1.setValue(0);
        progresoCapa1.setStringPainted( true );
        toolBar.add( progresoCapa1 );
    }
    
    /**
     * Stores the new thread in generarThread before starting it, which is what lets run()
     * recognise it; each call replaces the field, so only the newest thread matches.
     */
    public void ejecutar()
    {
        generarThread = new Thread(this);
        generarThread.start();
    }
    
    /**
     * Reads every text from the bundle first, then builds and adds all panel widgets and wires
     * their handlers; layoutContainer later gives them their sizes.
     */
    public void crearRecursos()
    {
        ResourceBundle labels;   // Variable to Bundle
        labels = ResourceBundle.getBundle("MyResourceBundle", 
                    new Locale( laApl.language, laApl.country) );
        
        strDestino=labels.getString("capaNueva.destino");
        strTabla=labels.getString("capaNueva.tabla");
        strFicheroSalida=labels.getString("capaNueva.ficheroSalida");
        strPoligono=labels.getString("capaNueva.poligono");
        strPunto=labels.getString("capaNueva.punto");
        strLinea=labels.getString("capaNueva.linea");
        strNuevoCampo=labels.getString("capaNueva.nuevoCampo");
        strTipo=labels.getString("capaNueva.tipo");
        strNombrePublico=labels.getString("capaNueva.nombrePublico");
        strAnyadirCampo=labels.getString("capaNueva.anyadirCampo");
        strBorrarCampo=labels.getString("capaNueva.borrarCampo");
        strAceptar=labels.getString("capaNueva.aceptar");
        strCancelar=labels.getString("capaNueva.cancelar");
        strCarpetaSalida=labels.getString("capaNueva.carpetaSalida");
        strContenidoNuevoCampo=labels.getString("capaNueva.contenidoNuevoCampo");
        strContenidoTipo=labels.getString("capaNueva.contenidoTipo");
        strContenidoNombrePublico=labels.getString("capaNueva.contenidoNombrePublico");
        
        lbDestino = new JLabel(strDestino);
        lbDestino.setFont( new Font("Arial",Font.BOLD,12));
        miPanel.add(lbDestino);
        
        lbTabla = new JLabel(strTabla);
        lbTabla.setFont( new Font("Arial",Font.BOLD,12));
        miPanel.add(lbTabla);
        
        txtTabla.setFont( new Font("Arial",Font.PLAIN,10));
        txtTabla.setBackground(Color.white);
        miPanel.add(txtTabla);
        
        lbSalida = new JLabel(strFicheroSalida);
        lbSalida.setFont( new Font("Arial",Font.BOLD,12));
        miPanel.add(lbSalida);
        
        txtSalida.setFont( new Font("Arial",Font.PLAIN,10));
        txtSalida.setBackground(Color.white);
        miPanel.add(txtSalida);
        
        destino = new JComboBox();
        int i;
        // Database servers are listed as type followed by url; entries of type SHAPEFILE or
        // MEMORIA are skipped because one synthetic entry of each is appended after the loop. With
        // two database servers, indexes 0 and 1 are those servers, 2 is MEMORIA and 3 is
        // SHAPEFILE.
        for(i=0;i<laApl.lstVServidorBD.size();i++)
        {
            VS_ServidorBD infoServidor = (VS_ServidorBD)laApl.lstVServidorBD.get(i);
            if(!infoServidor.tipoServidor.equals("SHAPEFILE") && ! infoServidor.tipoServidor.equals("MEMORIA"))
            {
                destino.addItem(infoServidor.tipoServidor+": "+infoServidor.url);
                lstDestino.add(infoServidor);
            }
        }
        VS_ServidorBD infoServidor = new VS_ServidorBD();
        destino.addItem("MEMORIA");
        // This entry carries only the type; crearEsquema fills its numConexion when it registers
        // the new memory store.
        infoServidor = new VS_ServidorBD();
        infoServidor.tipoServidor = "MEMORIA";
        lstDestino.add(infoServidor);
        
        destino.addItem("SHAPEFILE");
        infoServidor = new VS_ServidorBD();
        infoServidor.tipoServidor = "SHAPEFILE";
        
        // Added after its combo item, like the MEMORIA pair above, so both lists end with MEMORIA
        // then SHAPEFILE and stay index-aligned.
        lstDestino.add(infoServidor);
        
        // Refreshes the frame and the panel after each change of destination.
        destino.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event )
            {
                cambiar();
                updateUI();
                miPanel.updateUI();
                System.out.println("cambia");
            }
        });
        
        destino.setSelectedIndex(0);
        cambiar();
        miPanel.add(destino);
        
        // Opens a file chooser filtered to .shp files to pick the path of the shapefile to create.
        salidaButton = new JButton(laApl.loadImageIcon("images/abrirExportar32.png","abrir"));
        salidaButton.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event )
            {
                // Multi-selection is allowed, but only the first chosen file's path is written
                // into txtSalida; that text is the path crearEsquema passes to
                // ShapefileDataStoreFactory.
                JFileChooser chooser = new JFileChooser();
                chooser.setMultiSelectionEnabled(true);
                ExampleFileFilter filter = new ExampleFileFilter("shp");
                filter.setDescription("Shapefiles (shp)");
                chooser.setFileFilter(filter);
                int returnVal = chooser.showOpenDialog(laApl);
                if(returnVal == JFileChooser.APPROVE_OPTION) {
                    System.out.println("You chose to open this file: " +
                                        chooser.getSelectedFile().getName());
                }
                
                //fichero de salida seleccionado
                File archivos[] = new File[chooser.getSelectedFiles().length];
                archivos = chooser.getSelectedFiles();
                // When no file is selected the array is empty and the field keeps its previous
                // text.
                if(archivos.length > 0)
                    txtSalida.setText(archivos[0].toString());
            }
        });
        salidaButton.setToolTipText(strCarpetaSalida);
        miPanel.add(salidaButton);
        
        // Each branch recreates all three buttons, so the last true flag decides which one starts
        // selected.
        if(bPoligono)
        {
            rbPoligono = new JRadioButton(strPoligono,true);
            rbLinea = new JRadioButton(strLinea,false);
            rbPunto = new JRadioButton(strPunto,false);
        }
        if(bLinea)
        {
            rbPoligono = new JRadioButton(strPoligono,false);
            rbLinea = new JRadioButton(strLinea,true);
            rbPunto = new JRadioButton(strPunto,false);
        }
        if(bPunto)
        {
            rbPoligono = new JRadioButton(strPoligono,false);
            rbLinea = new JRadioButton(strLinea,false);
            rbPunto = new JRadioButton(strPunto,true);
        }
        rbPoligono.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event )
            {
            }
        });
        miPanel.add(rbPoligono);
        
        rbLinea.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event )
            {
            }
        });
        miPanel.add(rbLinea);
        
        rbPoligono.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event )
            {
            }
        });
        miPanel.add(rbPunto);
        
        // The group makes the three buttons mutually exclusive, which crearEsquema relies on when
        // it checks each in turn to pick one geometry.
        bgOpcionGeometria = new ButtonGroup();
        
        bgOpcionGeometria.add(rbPoligono);
        bgOpcionGeometria.add(rbLinea);
        bgOpcionGeometria.add(rbPunto);
        
        //tabla
        nombresColumna = new String[3];
        // One starting row filled with the bundle texts, so the schema table never starts empty.
        Object[][] contenido = new Object[1][3];
        contenido[0][0] = strContenidoNuevoCampo;
        contenido[0][1] = strContenidoTipo;
        contenido[0][2] = strContenidoNombrePublico;
        
        nombresColumna[0] = strNuevoCampo;
        nombresColumna[1] = strTipo;
        nombresColumna[2] = strNombrePublico;
        
        esquemaTabla = new JTable(contenido, nombresColumna);
        
        
        // The constructor wraps the model in a sorter; ponerModelo right after switches the
        // visible table to esquemaTabla's own model, so both tables share one model.
        tablaNavegador = new MiTablaNavegador(esquemaTabla);
        tablaNavegador.ponerModelo(esquemaTabla);
        miPanel.add(tablaNavegador);
        
        nuevoCampo = new JButton(this.strAnyadirCampo);
        nuevoCampo.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event )
            {
                //crear nueva matriz
                Object[][] matriz = new Object[esquemaTabla.getRowCount()+1][3]; 
                
                int cont;
                for(cont=0;cont < esquemaTabla.getRowCount();cont++)
                {
                    matriz[cont][0]=esquemaTabla.getValueAt(cont,0);
                    matriz[cont][1]=esquemaTabla.getValueAt(cont,1);
                    matriz[cont][2]=esquemaTabla.getValueAt(cont,2);
                }
                contCampo++;
                matriz[esquemaTabla.getRowCount()][0]="Campo"+contCampo;
                matriz[esquemaTabla.getRowCount()][1]="String";
                matriz[esquemaTabla.getRowCount()][2]="Campo"+contCampo;
                // The table is rebuilt rather than extended, because the model that JTable creates
                // from an Object array has a fixed size; ponerModelo then shows the new model.
                esquemaTabla = new JTable(matriz,nombresColumna);
                tablaNavegador.ponerModelo(esquemaTabla);
                esquemaTabla.updateUI();
                tablaNavegador.updateUI();
                miPanel.updateUI();
            }
        });
        miPanel.add(nuevoCampo);
        
        borrarCampo = new JButton(this.strBorrarCampo);
        borrarCampo.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event )
            {
                //sin fila seleccionada no hay nada que borrar
                if(tablaNavegador.table.getSelectedRow() < 0)
                    return;
                //crear nueva matriz
                Object[][] matriz = new Object[esquemaTabla.getRowCount()-1][3]; 
                int cont;
                int sel = tablaNavegador.table.getSelectedRow();
                int cont2 = 0;
                
                System.out.println("sel="+sel);
                // Copies every row except sel, closing the gap: with 3 rows and sel 1, rows 0 and
                // 2 become rows 0 and 1. Deleting the only row leaves an empty table that still
                // has its three columns.
                for(cont=0;cont < esquemaTabla.getRowCount();cont++)
                {
                    System.out.println("sel="+sel+", n="+cont);
                    if(cont != sel)
                    {
                        matriz[cont2][0]=esquemaTabla.getValueAt(cont,0);
                        matriz[cont2][1]=esquemaTabla.getValueAt(cont,1);
                        matriz[cont2][2]=esquemaTabla.getValueAt(cont,2);
                        cont2++;
                    }                    
                }
                esquemaTabla = new JTable(matriz,nombresColumna);
                tablaNavegador.ponerModelo(esquemaTabla);
                esquemaTabla.updateUI();
                tablaNavegador.updateUI();
                miPanel.updateUI();
            }
        });
        miPanel.add(borrarCampo);
        
        aceptar = new JButton(this.strAceptar);
        // Closes the frame only when crearEsquema produced a layer; after a failure the frame
        // stays open so the inputs can be changed and accepted again.
        aceptar.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event )
            {
                crearEsquema();
                if(capaEsquema == null)
                    return;
                generarNombresPublicos();
                dispose();
            }
        });
        miPanel.add(aceptar);
        
        cancelar = new JButton(this.strCancelar);
        cancelar.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event )
            {
                dispose();
            }
        });
        miPanel.add(cancelar);
    }
    
    /**
     * Rewrites both name lists of capaEsquema in step: index 0 is always the_geom in both, then
     * one entry per schema row, so index k+1 holds row k. Example: a single row Campo2, String,
     * Calle gives attributes the_geom, Campo2 and public names the_geom, Calle. Must run after
     * crearEsquema has set capaEsquema.
     */
    public void generarNombresPublicos()
    {
        capaEsquema.nombresAtributos.clear();
        capaEsquema.nombresPublicos.clear();
        
        capaEsquema.nombresAtributos.add("the_geom");
        capaEsquema.nombresPublicos.add("the_geom");
        //adicionales
        int contColumnas;
        for(contColumnas=0;contColumnas < esquemaTabla.getRowCount();contColumnas++)
        {
            String atributo = (String)esquemaTabla.getValueAt(contColumnas,0); //nombre atributo
            String publico = (String)esquemaTabla.getValueAt(contColumnas,2); //nombre publico
            System.out.println("Atributo="+atributo+", nombre="+publico);
            capaEsquema.nombresAtributos.add(atributo);
            capaEsquema.nombresPublicos.add(publico);
        }
    }
    
    /**
     * Creates the empty schema in the chosen destination, rebuilds the catalog nodes of that
     * connection for non-shapefile destinations, and then builds the map layer into capaEsquema.
     * It reads the selected lstDestino entry, txtTabla or txtSalida, the geometry buttons and the
     * rows of the visible schema table. An exception while building or creating the schema ends
     * the method early with capaEsquema unchanged.
     */
    public void crearEsquema()
    {
        String tabla="";
        String esquema = "";
        DataStore dataStore = null;
        ShapefileDataStore shp = null;
        
        int i;
        // Only prints the destination list to the console.
        for(i=0;i<lstDestino.size();i++)
        {
            VS_ServidorBD infoServidor = (VS_ServidorBD)lstDestino.get(i);
            System.out.println(i+","+infoServidor.tipoServidor);
        }
        // The selected combo index picks the matching lstDestino entry; for MEMORIA this is the
        // same object that gets registered in the application below.
        VS_ServidorBD infoServidor = (VS_ServidorBD)lstDestino.get(destino.getSelectedIndex());
        System.out.println("Esquema de ="+destino.getSelectedIndex()+","+infoServidor.tipoServidor);
        // The local tipo, not the field, is what reaches generarCapa through the geometria array.
        int tipo = 0;
        try
        {
            // For a shapefile the path text serves both as the file and as the type name given to
            // createType; a new store is made for that file's URL.
            if(infoServidor.tipoServidor.equals("SHAPEFILE"))
            {
                tabla=txtSalida.getText();
                ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
                File ficheroShape = new File(tabla);
                Map params = new HashMap();
                params.put("url", ficheroShape.toURI().toURL());
                shp = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
            }
            else
            {
                // numConexion is used as the index into laApl.lstDataStores, so that list and the
                // server entries must stay in the same order; the MEMORIA branch below keeps this
                // by assigning numConexion from numConexiones before appending.
                dataStore = (DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
                tabla=txtTabla.getText();
            }
            // Each selected button sets the spec's geometry attribute and the code generarCapa
            // uses for the legend icon: 2 for polygon, 4 for line, 7 for point, as assigned here.
            if(rbPoligono.isSelected())
            {
                esquema = "the_geom:MultiPolygon";
                tipo = 2;
            }
            if(rbLinea.isSelected())
            {
                esquema = "the_geom:MultiLineString";
                tipo = 4;
            }
            if(rbPunto.isSelected())
            {
                esquema = "the_geom:Point";
                tipo = 7;
            }
            
            int cont;
            // Builds the spec as name:Type pairs joined by commas. Example: polygon with rows
            // Campo2 String and Campo3 Double gives
            // the_geom:MultiPolygon,Campo2:String,Campo3:Double.
            for(cont=0;cont < tablaNavegador.table.getRowCount();cont++)
            {   
                esquema +=","+ tablaNavegador.table.getValueAt(cont,0)+":"+tablaNavegador.table.getValueAt(cont,1);
            }
            
            // createType throws when a type name cannot be parsed, which sends control to the
            // outer catch before any store or file is created.
            SimpleFeatureType crearTipo = DataUtilities.createType(tabla,esquema);
            CoordinateReferenceSystem crs=null;
            
            
            // The view's CRS code is looked up with longitude-first axis order and applied to the
            // type; if the lookup or retyping fails, the exception is ignored and the type keeps
            // no reference system.
            try {
                crs = CRS.getAuthorityFactory(true).createCoordinateReferenceSystem(ventanaVista.codigoCRS);
                crearTipo = SimpleFeatureTypeBuilder.retype(crearTipo,crs);
            } catch(Exception e)
            {
                
            }
            // Nothing is created before this point: a shapefile schema for SHAPEFILE, a registered
            // in-memory store for MEMORIA, a new table otherwise. An exception anywhere in the try
            // prints a message and ends the method, so no layer is added to the view.
            if(infoServidor.tipoServidor.equals("SHAPEFILE"))
            {
                // createSchema writes the new shapefile for the type; for database destinations
                // the same call on the store at numConexion creates the table.
                shp.createSchema(crearTipo);
            }
            else
            {
                if(infoServidor.tipoServidor.equals("MEMORIA"))
                {
                    // numConexion takes the counter's value before the append, so with
                    // numConexiones at 3 the new entry gets 3 and the counter moves on to 4. The
                    // entry now in lstVServidorBD has type MEMORIA, so later dialogs skip it when
                    // filling the combo.
                    infoServidor.numConexion = laApl.numConexiones;
                    
                    laApl.lstDataStores.add(new MemoryDataStore(crearTipo));
                    laApl.lstVServidorBD.add(infoServidor);
                    laApl.numConexiones++;
                }
                else
                    dataStore.createSchema(crearTipo);
            }
            
            System.out.println("Correcto");
        }catch(Exception e)
        {
            System.out.println("InCorrecto:"+e);
            return;
        }
        // For database and memory destinations the catalog is rebuilt for that connection: its old
        // top-level nodes are removed and crearConexion adds them again from a fresh JDBC
        // connection.
        if(!infoServidor.tipoServidor.equals("SHAPEFILE"))
        {
            // Row 0 of the catalog tree is taken as its root; each child carries a CapasProyecto
            // whose server entry holds the numConexion compared below.
            DefaultMutableTreeNode myraiz = (DefaultMutableTreeNode)laApl.catalogoVS.tree.getPathForRow(0).getLastPathComponent();//nodo raiz
                        
            // Walks children from last to first so removing one does not shift the indexes still
            // to be visited.
            for(i=myraiz.getChildCount()-1;i>=0;i--)
            {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode)myraiz.getChildAt(i);
                
                if(((CapasProyecto)child.getUserObject()).infoServidor.numConexion == infoServidor.numConexion)
                    myraiz.remove(child);
            }
            System.out.println(infoServidor.driver);
            try      
            {
                // Loads the driver class named by the entry and opens a connection with its url,
                // user and password; any failure is only printed, and the layer is still built
                // below.
                Class.forName( infoServidor.driver);
                Connection conn = DriverManager.getConnection(infoServidor.url,infoServidor.usuario,infoServidor.clave);
                System.out.println("pasa por aqui 1");
                laApl.catalogoVS.crearConexion(infoServidor.url,infoServidor,conn);
                laApl.catalogoVS.tree.updateUI();
                laApl.catalogoVS.tree.treeDidChange();
                laApl.catalogoVS.tree.expandRow(0);
                System.out.println("pasa por aqui 2");
            } catch(SQLException ex)
            {
                System.out.println("pasa por aqui 3="+ex);
            } catch(Exception ex)
            {
                System.out.println("pasa por aqui 4="+ex);
            }
        }
        // generar geometria
        Object[] tablas = new Object[1];
        int[] geometria = new int[1];
        tablas[0] = tabla;
        geometria[0] = tipo;
        if(infoServidor.tipoServidor.equals("SHAPEFILE"))
        {
            // The shapefile store is released before generarCapaShape is given the path; the layer
            // it leaves in laApl.capaEsquema becomes this dialog's result.
            shp.dispose();
            laApl.generarCapaShape(tablas,ventanaVista);
            capaEsquema = laApl.capaEsquema;
        }
        else
            if(infoServidor.tipoServidor.equals("MEMORIA"))
                generarCapa(infoServidor,tablas,geometria);
            else
            generarCapa(infoServidor,tablas,geometria);        
           
    }
 
    
    /**
     * Adds one tree node per table to the view's layer tree, each with a random colour and a small
     * legend icon drawn from its geometry code, and registers it in the view's topology matrix. It
     * then reloads every checked table layer inside the visible extent into the canvas. The last
     * layer created is kept in capaEsquema for the accept handler.
     */
    public void generarCapa(VS_ServidorBD infoServidor, Object[] tablas, int[] geometria)
    {
        //referencia a la zona de dibujo del mapa
        Rectangle r = ventanaVista.ventanaG.canvas.getBounds();
        Random aleatorio = new Random();
        BufferedImage bufferedImage = null;
        //limites de la zona visible
        double ejexMenor = ventanaVista.ventanaG.canvas.ejexMenor; //xmin, coordenadas del minimo x visible
        // The visible extent comes from the canvas origin and scale: with ejexMenor 1000, a width
        // of 800 pixels and distanciaPixel 2.5, ejexMayor is 3000. Screen y grows downwards, so
        // ymin is ymax minus height times the scale.
        double ejexMayor = ventanaVista.ventanaG.canvas.ejexMenor + (r.width * ventanaVista.ventanaG.canvas.distanciaPixel); //xmax, coordenadas del maximo x visible
        double ejeyMayor = ventanaVista.ventanaG.canvas.ejeyMayor; //ymax, coordenadas del maximo y visible
        double ejeyMenor = ventanaVista.ventanaG.canvas.ejeyMayor - (r.height * ventanaVista.ventanaG.canvas.distanciaPixel); //ymin, coordenadas del minimo y visible
        
        //obtenermos y fijamos el nuevo nodo
        DefaultMutableTreeNode myraiz = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();//nodo raiz
        
        int cont;
        for(cont=0;cont < tablas.length;cont++)
        {
            String tabla = tablas[cont].toString();
            
            // Each channel is drawn from 0 to 255, giving every new layer an arbitrary colour;
            // point layers replace it with black below.
            Color color = new Color(aleatorio.nextInt(256),aleatorio.nextInt(256),aleatorio.nextInt(256));
            int grosor=0;
            float arrayDash[] = {0};
            
            //imagen de la leyenda
            try
            {
                // A fresh 20 by 15 legend image per layer, so icons are never shared between
                // layers.
                bufferedImage = new BufferedImage(20,15,BufferedImage.TYPE_INT_RGB);
            }catch(OutOfMemoryError o)
            {
                System.out.println("fallo en cracion imagen");
            }
            Graphics2D g = (Graphics2D) bufferedImage.getGraphics();
            
            // Codes 2, 4 and 7 are the ones crearEsquema assigns for polygon, line and point; a
            // different code leaves the icon undrawn.
            if(geometria[cont] == 2)
            {
                g.setColor(Color.white);
                // White background, then a 15 by 10 box filled with a left-to-right gradient from
                // the layer colour to white and outlined in the layer colour.
                g.fillRect( 0, 0, 20, 15 );
                //poligono
                g.setPaint(new GradientPaint(0,0,color,20,0,Color.white));
                g.fillRect( 2, 2, 15, 10 );
                g.setColor(color);
                g.drawRect( 2, 2, 15,10 );
            }
            //imagen lineas
            if(geometria[cont] == 4)
            {
                g.setColor(Color.white);
                g.fillRect( 0, 0, 20, 15 );
                // grosor 2 is both the stroke for this icon and the line width handed to
                // CapasProyecto for the layer.
                grosor=2;
                g.setStroke(new BasicStroke(grosor));
                g.setColor(color);
                g.drawLine(2,2,15,10);
            }
            //imagen puntos
            if(geometria[cont] == 7)
            {
                // Point layers are black with grosor 5 whatever colour was drawn; the icon shows a
                // 4 by 4 square near its centre.
                color = Color.black;
                grosor = 5;
                g.setColor(Color.white);
                g.fillRect( 0, 0, 20, 15 );
                g.setColor(color);
                g.fillRect(8,5,4,4);
            }
            ImageIcon imagenCapa = new ImageIcon(bufferedImage);
            
            // numNodos is raised before use, so a view holding 4 layers gives the new one number
            // 5; that number goes both into CapasProyecto and into matrizTopoVS.ponerCapa.
            this.ventanaVista.arbolVS.numNodos++;
            CapasProyecto capasPropiedades = new CapasProyecto(infoServidor,imagenCapa,0, geometria[cont],tabla,tabla,"",color,color,new TipoGradiente(color,Color.white,true),grosor,0,this.ventanaVista.arbolVS.numNodos);
            
            // Overwritten on each pass, so with several tables only the last layer remains in
            // capaEsquema.
            capaEsquema = capasPropiedades;
            
            DefaultMutableTreeNode hijonodo = new DefaultMutableTreeNode(capasPropiedades);
            myraiz.add( hijonodo );
            //generar matriz topologica VS
            ventanaVista.matrizTopoVS.ponerCapa(ventanaVista.arbolVS.numNodos);
            ventanaVista.matrizTopoVS.generarMatriz(laApl);
        }//fin for capa del arbol tabla
        //poner ventana Geografica Visible
        try
        {
            // Brings the geographic window forward; a vetoed selection is ignored and the reload
            // still runs.
            this.ventanaVista.ventanaG.setSelected(true);
        }
        catch(PropertyVetoException e)
        {
        }
        
        
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();//nodo raiz
        // getNextNode walks the tree in preorder, so starting after the root visits every node,
        // including the ones just added.
        node = node.getNextNode();
        
        // One VS_BBOXGeometrias2 is reconfigured with each layer's properties and queried for that
        // layer, then handed to the canvas once after the walk.
        VS_BBOXGeometrias2 geometrias = new VS_BBOXGeometrias2(laApl,this.ventanaVista);
        
        while (node != null) {                
            if(node.isLeaf())
            {
                CapasProyecto capa = (CapasProyecto)node.getUserObject();
                
                //pintar solo hojas check seleccionado
                if(laApl.esNodoCheck(node,this.ventanaVista.arbolVS.tree ))
                {
                    //pintar solo tablas o serie (resultado de consultas)
                    if(capa.tipoCapa == 0)
                    {   
                        //establecer propiedades geometria                        
                        geometrias.setPropiedades(capa.infoServidor, node, capa.numCapa, capa.nombreCapa, capa.tabla, capa.filtro,
                        capa.color,capa.colorRelleno,capa.esRelleno,capa.transpRelleno,capa.transpLinea,capa.gradiente,capa.grosor,capa.estilo,capa.etiquetado, capa);
                        //buscar todas las filas contenidas en la zona visualizada
                        
                        geometrias.consultaBBOX(ejexMenor,ejeyMayor,ejexMayor,ejeyMenor);
                        
                    }
                }
            }
            node = node.getNextNode();
        }
        // The canvas receives the queried geometries; the tree is then refreshed and marked as
        // loaded.
        this.ventanaVista.ventanaG.canvas.cargarSeleccion(geometrias);
        
        this.ventanaVista.arbolVS.tree.updateUI();
        this.ventanaVista.arbolVS.cargado = true;
    }
    
    public void generarCapaMemoria(VS_ServidorBD infoServidor, Object[] tablas, int[] geometria)
    {
        //referencia a la zona de dibujo del mapa
        Rectangle r = ventanaVista.ventanaG.canvas.getBounds();
        Random aleatorio = new Random();
        BufferedImage bufferedImage = null;
        //limites de la zona visible
        double ejexMenor = ventanaVista.ventanaG.canvas.ejexMenor; //xmin, coordenadas del minimo x visible
        double ejexMayor = ventanaVista.ventanaG.canvas.ejexMenor + (r.width * ventanaVista.ventanaG.canvas.distanciaPixel); //xmax, coordenadas del maximo x visible
        double ejeyMayor = ventanaVista.ventanaG.canvas.ejeyMayor; //ymax, coordenadas del maximo y visible
        double ejeyMenor = ventanaVista.ventanaG.canvas.ejeyMayor - (r.height * ventanaVista.ventanaG.canvas.distanciaPixel); //ymin, coordenadas del minimo y visible
        
        //obtenermos y fijamos el nuevo nodo
        DefaultMutableTreeNode myraiz = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();//nodo raiz
        
        int cont;
        for(cont=0;cont < tablas.length;cont++)
        {
            if(infoServidor.tipoServidor.equals("MEMORIA"))
            {
                //crear conexion
                
                infoServidor.numConexion = laApl.numConexiones;
                
                laApl.lstDataStores.add(new MemoryDataStore());
                laApl.lstVServidorBD.add(infoServidor);
                laApl.numConexiones++;
            }
            
            String tabla = tablas[cont].toString();
            Color color = new Color(aleatorio.nextInt(256),aleatorio.nextInt(256),aleatorio.nextInt(256));
            int grosor=0;
            float arrayDash[] = {0};
            
            System.out.println("Tabla,geometria="+tabla+","+geometria[cont]);
            
            //imagen de la leyenda
            try
            {
                bufferedImage = new BufferedImage(20,15,BufferedImage.TYPE_INT_RGB);
            }catch(OutOfMemoryError o)
            {
                System.out.println("fallo en cracion imagen");
            }
            Graphics2D g = (Graphics2D) bufferedImage.getGraphics();
            
            if(geometria[cont] == 2)
            {
                g.setColor(Color.white);
                g.fillRect( 0, 0, 20, 15 );
                //poligono
                g.setPaint(new GradientPaint(0,0,color,20,0,Color.white));
                g.fillRect( 2, 2, 15, 10 );
                g.setColor(color);
                g.drawRect( 2, 2, 15,10 );
            }
            //imagen lineas
            if(geometria[cont] == 4)
            {
                g.setColor(Color.white);
                g.fillRect( 0, 0, 20, 15 );
                grosor=2;
                g.setStroke(new BasicStroke(grosor));
                g.setColor(color);
                g.drawLine(2,2,15,10);
            }
            //imagen puntos
            if(geometria[cont] == 7)
            {
                color = Color.black;
                grosor = 5;
                g.setColor(Color.white);
                g.fillRect( 0, 0, 20, 15 );
                g.setColor(color);
                g.fillRect(8,5,4,4);
            }
            ImageIcon imagenCapa = new ImageIcon(bufferedImage);
            
            this.ventanaVista.arbolVS.numNodos++;
            CapasProyecto capasPropiedades = new CapasProyecto(infoServidor,imagenCapa,0, geometria[cont],tabla,tabla,"",color,color,new TipoGradiente(color,Color.white,true),grosor,0,this.ventanaVista.arbolVS.numNodos);
            
            DefaultMutableTreeNode hijonodo = new DefaultMutableTreeNode(capasPropiedades);
            myraiz.add( hijonodo );
            //generar matriz topologica VS
            ventanaVista.matrizTopoVS.ponerCapa(ventanaVista.arbolVS.numNodos);
            ventanaVista.matrizTopoVS.generarMatriz(laApl);
        }//fin for capa del arbol tabla
        //poner ventana Geografica Visible
        try
        {
            this.ventanaVista.ventanaG.setSelected(true);
        }
        catch(PropertyVetoException e)
        {
        }
        
        
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();//nodo raiz
        node = node.getNextNode();
        
        VS_BBOXGeometrias2 geometrias = new VS_BBOXGeometrias2(laApl,this.ventanaVista);
        
        while (node != null) {                
            if(node.isLeaf())
            {
                CapasProyecto capa = (CapasProyecto)node.getUserObject();
                
                //pintar solo hojas check seleccionado
                if(laApl.esNodoCheck(node,this.ventanaVista.arbolVS.tree ))
                {
                    //pintar solo tablas o serie (resultado de consultas)
                    if(capa.tipoCapa == 0)
                    {
                        
                        //establecer propiedades geometria                        
                        geometrias.setPropiedades(capa.infoServidor, node, capa.numCapa, capa.nombreCapa, capa.tabla, capa.filtro,
                        capa.color,capa.colorRelleno,capa.esRelleno,capa.transpRelleno,capa.transpLinea,capa.gradiente,capa.grosor,capa.estilo,capa.etiquetado, capa);
                        //buscar todas las filas contenidas en la zona visualizada
                        
                        geometrias.consultaBBOX(ejexMenor,ejeyMayor,ejexMayor,ejeyMenor);
                        
                    }
                }
            }
            node = node.getNextNode();
        }
        this.ventanaVista.ventanaG.canvas.cargarSeleccion(geometrias);
        
        this.ventanaVista.arbolVS.tree.updateUI();
        this.ventanaVista.arbolVS.cargado = true;
    }
    
    public void cambiar()
    {
    }
    
    /**
     * Prints this frame as a Printable on portrait paper whose imageable area starts at the corner
     * and measures 570 by 765 units of 1/72 inch. Nothing is printed unless the user confirms the
     * print dialog, and print errors are only written to the console.
     */
    public void imprimir()
    {
        System.out.println("Imprime");
        PrinterJob pj = PrinterJob.getPrinterJob();
        Paper pp=new Paper();
        pp.setImageableArea(0.0,0.0,570,765);
        
        PageFormat pf=new PageFormat();
        pf.setPaper(pp);
        pf.setOrientation(PageFormat.PORTRAIT);
        pj.setPrintable(this,pf);
        
        if(pj.printDialog())
            try {pj.print();}
        catch(Exception PrintException) { PrintException.printStackTrace(); }
    }
    
    /**
     * Both sizes are the shared zero-sized origen, so the panel never asks for space and the
     * frame's own size decides what shows.
     */
    public Dimension preferredLayoutSize(Container target) 
    {
        return origen;
    }
    
    public Dimension minimumLayoutSize(Container target) 
    {
        return origen;
    }
    
    /**
     * Nothing to record: layoutContainer reaches each widget through its field rather than through
     * the container's children.
     */
    public void addLayoutComponent(String name, Component comp) 
    {
    }
    
    public void removeLayoutComponent(Component comp) 
    {
    }
    
    /**
     * Places every widget at fixed pixel positions whatever the parent's size: inputs in a
     * 400-pixel column at x 30, the schema table at y 280, and the four buttons in a column at x
     * 430. Any new widget needs bounds here or it keeps a zero size.
     */
    public void layoutContainer(Container parent) 
    {
        Rectangle r = parent.getBounds();
        int bloques = 150;
        int miniBloques = 4;
        
        lbDestino.setBounds(30, 20, 400, 25);
        destino.setBounds(30, 45, 400, 25);
        
        lbTabla.setBounds(30, 75, 400, 25);
        txtTabla.setBounds(30, 100, 400, 25);
        
        lbSalida.setBounds(30, 130, 390, 25);
        txtSalida.setBounds(30, 155, 390, 25);
        // 32 by 32 to fit the 32-pixel icon, beside the path field that is 10 pixels narrower than
        // the others.
        salidaButton.setBounds(430, 155, 32, 32);
        
        rbPoligono.setBounds(30, 190, 400, 25);
        rbLinea.setBounds(30, 215, 400, 25);
        rbPunto.setBounds(30, 240, 400, 25);
        
        tablaNavegador.setBounds(20, 280, 400, 200);
        
        nuevoCampo.setBounds(430, 290, 120, 25);
        borrarCampo.setBounds(430, 325, 120, 25);
        aceptar.setBounds(430, 400, 120, 25);
        cancelar.setBounds(430, 435, 120, 25);
    }
  
    
    public void internalFrameOpened(InternalFrameEvent e)
    {
        
    }
    
    /**
     * Closing disposes the frame; the adapter registered in the constructor does the same.
     */
    public void internalFrameClosing(InternalFrameEvent e)
    {
        System.out.println("Frame Closing");
        dispose();
    }
    
    public void internalFrameIconified(InternalFrameEvent e)
    {
        
    }
    
    public void internalFrameDeiconified(InternalFrameEvent e){}
    /**
     * Runs after dispose and only requests a garbage collection.
     */
    public void internalFrameClosed(InternalFrameEvent e)
    {
        System.out.println("Frame closed");
        
        System.gc();
    }
    public void internalFrameActivated(InternalFrameEvent e)
    {
    }
    public void internalFrameDeactivated(InternalFrameEvent e){}
    
    //para imprimir
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
    {
        Graphics2D g2;
        
        // Only page 0 exists, so the print system stops after one page.
        if(pageIndex > 0 ) return Printable.NO_SUCH_PAGE;
        
        g2 = (Graphics2D)g;
        Dimension size = getSize();
        
        double scaleX = pf.getImageableWidth()/size.width;
        double scaleY = pf.getImageableHeight()/size.height;
        double scaleFactor = Math.min(scaleX, scaleY);
        
        // Draws txtResultado shrunk to 80% and shifted by 30 units, so it starts inside the
        // imageable area set in imprimir.
        g2.scale(0.8,0.8);
        g2.translate(30,30);
        txtResultado.printAll(g2);
        g2.dispose();
        g.dispose();
        
        return Printable.PAGE_EXISTS;
    }
    
    /** ***********************************************************************
     *clase para mostrar la tabla con los campos del esquema de la capa
     ***************************************************************************/
    class MiTablaNavegador extends JScrollPane implements MouseListener,MouseMotionListener
    {
        /**
         * Viewport holding the table; each model change puts the table back into it and reinstalls
         * it on the scroll pane.
         */
        JViewport vp;
        /**
         * The table the user sees and edits; borrarCampo reads its selected row and crearEsquema
         * reads its cells.
         */
        JTable table;
        /**
         * Sorter that first wraps the model passed to the constructor; ponerModelo also points it
         * at each new model.
         */
        TableSorter sorter = new TableSorter();
        
        /**
         * Starts the table on a TableSorter over the given model and installs the type editor on
         * column 1; crearRecursos calls ponerModelo right after to share the caller's model.
         */
        public MiTablaNavegador(JTable todosServer)
        {
            // crear una tabla y establecer el encabezado de columna                    
            sorter.setModel(todosServer.getModel());
            table = new JTable(sorter);
            
            //hacer editable el combo columna comportamiento(1)
            ComboEditorComportamiento editorComportamiento = new ComboEditorComportamiento();
            // Column 1 is the type column, so its cells are edited with the four-type combo.
            table.getColumnModel().getColumn(1).setCellEditor(editorComportamiento);
            
            // The scroll pane handles its own mouse events through the methods below, while the
            // table's mouse and key handlers are separate; all of them only print to the console.
            this.addMouseMotionListener(this);
            this.addMouseListener(this);
            
            table.addMouseListener(new MouseAdapter()
            {
                public void mouseDragged(MouseEvent e)
                {
                    System.out.println("dragged table");
                }
                public void mouseClicked(MouseEvent e)
                {
                    System.out.println("clicked table");
                }
                public void mousePressed(MouseEvent e)
                {
                    System.out.println("pressed table");
                }
            });
            
            table.addKeyListener(new KeyAdapter()
            {
                public void keyReleased(KeyEvent evt)
                {
                    System.out.println("released table");
                }
            });
            sorter.addMouseListenerToHeaderInTable(table);
            
            // crear donde sera colocada la tabla
            vp = new JViewport();
            this.verticalScrollBar.addMouseMotionListener(new MouseMotionAdapter()
            {
                public void mouseDragged(MouseEvent e)
                { 
                    System.out.println("component");
                }
                
                public void mousePressed(MouseEvent e)
                {
                    System.out.println("pressed");
                }
                public void update(Graphics g)
                {
                    System.out.println("update");
                    vp.setView(table);
                    setViewport(vp);
                    vp.updateUI();
                    System.out.println("component 2");
                }
            });
            
            vp.setView(table);
            setViewport(vp);
        }
        
        /**
         * The table ends up on the given model itself, not on the sorter, so it shares that model
         * with the caller's table. Setting a model rebuilds the table's columns, which drops any
         * editor set before, hence the type editor is installed again on each call.
         */
        public void ponerModelo(JTable nuevoServer)
        {
            sorter.setModel(nuevoServer.getModel());
            table.setModel(sorter);
            table.setModel(nuevoServer.getModel());
            
            //hacer editable el combo columna comportamiento(1)
            ComboEditorComportamiento editorComportamiento = new ComboEditorComportamiento();
            table.getColumnModel().getColumn(1).setCellEditor(editorComportamiento);
            
            vp.setView(table);
            setViewport(vp);
            vp.updateUI();
            System.out.println("poner modelo si");
        }
        public void mouseDragged(MouseEvent e)
        {
            System.out.println("dragged");
        }
        public void mouseMoved(MouseEvent e)
        {
            System.out.println("dragged");
        }
        public void mouseExited(MouseEvent e)
        {
            System.out.println("exited");
        }
        public void mouseClicked(MouseEvent e)
        {
            System.out.println("clicked");
        }
        public void mouseEntered(MouseEvent e)
        {
            System.out.println("entered");
        }
        public void mouseReleased(MouseEvent e)
        {
            System.out.println("released");
        }
        public void mousePressed(MouseEvent e)
        {
            System.out.println("pressed");
        }
        public void update(Graphics g)
        {
            System.out.println("update");
            table.setModel(sorter);
            vp.setView(table);
            setViewport(vp);
            vp.updateUI();
        }
        public void paint(Graphics g)
        {
            super.paint(g);
        }
        /**
         * Row count of the visible table, which equals the number of schema fields.
         */
        public int getContador()
        {
            return (table.getRowCount());
        }
    }
    
    /** ***********************************************************************
     * clase que es usada como editor de la columna tipo de la tabla del esquema
     * para que el usuario pueda seleccionar el tipo del campo
     **************************************************************************/
    class ComboEditorComportamiento extends DefaultCellEditor
    {
        /**
         * The editor's own combo, fetched when editing starts; fila, columna and valor record the
         * cell being edited.
         */
        JComboBox combo;
        Object valor;
        int fila;
        int columna;
        
        public ComboEditorComportamiento()
        {
            // The combo given to DefaultCellEditor becomes the editing component that
            // getTableCellEditorComponent fills and returns.
            super( new JComboBox() );
        }
        
        /**
         * Returns the chosen type name, one of String, Double, Integer or Boolean, which the table
         * stores in the cell and crearEsquema puts into the spec.
         */
        public Object getCellEditorValue ()
        {
            System.out.println("pasa por celleditorvalue");
            return combo.getItemAt(combo.getSelectedIndex());
        }
        
        /**
         * Refills the combo on every edit so it offers exactly the four types, then selects the
         * cell's current value. If that value is none of them, as with the bundle text in the
         * starting row, String stays selected because it was added first and the combo is not
         * editable.
         */
        public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column)
        {
            combo = (JComboBox)this.getComponent();
            // borra todos los items del combo
            combo.removeAllItems(); //POR SI ACASO
            fila=row;
            columna=column;
            valor=value;
            // agregar opciones al combo
            combo.addItem("String");
            combo.addItem("Double");
            combo.addItem("Integer");
            combo.addItem("Boolean");
            // recuperar el valor de la celda seleccionada
            System.out.println("value combo="+value);
            combo.setSelectedItem(value);
            return combo;
        }
    }
}
