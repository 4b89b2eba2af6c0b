/*
 * Builds a tabbed settings dialog for one project layer (CapasProyecto). The tabs hold symbology,
 * labelling, scale ranges, a checklist of attribute names for a form, and an "Avanzado" tab for
 * the form type and an information flag. The labelling and range tabs write straight into the
 * project's own etiquetado and rangos objects as their controls change. The symbology tab instead
 * keeps copies of the project's colours, widths and transparencies in its own fields and redraws
 * small preview images from them. Attribute names come from the schema of the GeoTools DataStore
 * chosen by the project's connection number. The dialog and each panel are their own LayoutManager
 * with fixed pixel positions, texts come from MyResourceBundle, and the two dialog buttons record
 * their choice in opcion before disposing the dialog.
 */
import com.jidesoft.swing.CheckBoxList;

import java.awt.AlphaComposite;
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
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.geotools.data.DataStore;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Top-level dialog that also serves as the LayoutManager of its own content panel. Of the
 * Printable, Runnable and InternalFrameListener methods, only print computes anything and
 * internalFrameClosing disposes the dialog; the rest are empty or only print to the console.
 */
class VS_SimbologiaBasica extends JDialog implements LayoutManager,
        Printable, Runnable, InternalFrameListener
{

    /**
     * Zero size returned as preferred and minimum size by the dialog's layout methods and by most
     * inner panels. The real sizes come from the fixed setBounds calls, so these values never grow
     * the window. PanelModificarSimb declares its own field of the same name.
     */
    Dimension origen = new Dimension(0,0);
    /**
     * Application object that supplies language and country for the bundles, the list of data
     * stores, icons, and the bounds used to place the dialog.
     */
    aplicacion laApl;

    PanelModificarSimb panelSimb;                   
    JPanel panel;
    JButton btAplicar, btSalir;

    /**
     * Stays empty until one of the dialog's two buttons sets "APLICAR" or "CANCELAR". Closing
     * through internalFrameClosing disposes the dialog without changing it, so a caller reading it
     * after a modal show() must also handle the empty string.
     */
    String opcion = "";
    JTabbedPane solapa;
    PanelEtiquetado panelEtiqueta;
    PanelCamposFormulario panelCamposFormulario;
    PanelActivarFormulario panelFormulario;
    /**
     * These initial objects are replaced in the constructor by the project's own etiquetado and
     * rangos. From then on, every listener in PanelEtiquetado and PanelRangosEscala edits the
     * project objects in place.
     */
    VS_Etiquetado et = new VS_Etiquetado();
        VS_RangosEscalas rangos = new VS_RangosEscalas();
    PanelRangosEscala panelRangos;
    
    /**
     * The layer whose settings are edited; it is read by all panels to fill their controls and to
     * find its data store and table.
     */
    CapasProyecto capaProyecto;

//para traducir
        String strSimbologia, strEtiquetado, strRangos,strCamposFormulario,
                   strEnlaces;



        /**
         * Created with fixed Spanish text, then renamed by traducirIdioma once the menu bar
         * exists.
         */
        JMenu mArchivo;
    JMenuItem mImprimir;
    
    /**
     * Builds a Locale from the application's language and country and loads the bundle on each
     * call. ResourceBundle.getString throws MissingResourceException for an absent key, so every
     * key used here must exist in each bundle. It must run after the menu items are created, which
     * the constructor does near its end.
     */
    public void traducirIdioma(){
        ResourceBundle rb =
                ResourceBundle.getBundle("MyResourceBundle",
                new Locale(laApl.language, laApl.country));

        mArchivo.setText(rb.getString("simbologia.archivo"));
        mImprimir.setText(rb.getString("simbologia.imprimir"));
    }

    /**
     * Only fills the title strings. Tab titles are read once when addTab runs, so this must run
     * before the tabs are added; calling it later would not rename existing tabs.
     */
    public void traducirIdiomaSolapas(){
        ResourceBundle rb =
                ResourceBundle.getBundle("MyResourceBundle",
                new Locale(laApl.language, laApl.country));
        
        strSimbologia = rb.getString("simbologia.simbologia");
        strEtiquetado = rb.getString("simbologia.etiquetado");
        strRangos = rb.getString("simbologia.rangos");
        strCamposFormulario = rb.getString("simbologia.camposFormulario");
        strEnlaces = rb.getString("simbologia.enlaces");


    }

    /**
     * Builds the menu, the five tabs and the two buttons, positions the dialog and then calls
     * show(). With modal set to true, show() blocks until one of the buttons disposes the dialog,
     * so the constructor only returns after the user has answered.
     */
    VS_SimbologiaBasica(aplicacion _laApl, CapasProyecto proyecto,
            boolean modal)
    {
        laApl = _laApl;

        capaProyecto = proyecto;
        setModal(modal);
        // Assigned before any panel is built, because PanelEtiquetado and PanelRangosEscala read
        // et and rangos in their constructors to set their initial control states.
        et = proyecto.etiquetado;
        rangos = proyecto.rangos;


         // The content panel starts with a BorderLayout only to hold the tabbed pane. Once all
         // children are added, setLayout(this) below hands positioning over to layoutContainer.
         panel = new JPanel();
        panel.setLayout(new BorderLayout());

        //menu

                //crear menu
                        JMenuBar mbar = new JMenuBar();
            mArchivo = new JMenu("Archivo");
            mImprimir = new JMenuItem("Imprimir");
                        mImprimir.addActionListener(new ActionListener () {
                                        public void actionPerformed(ActionEvent ev) {

                                        }
                                });
                        mbar.add(mArchivo);
            mArchivo.add(mImprimir);
            setJMenuBar(mbar);

                        //fin menu

        traducirIdiomaSolapas();

         solapa = new JTabbedPane();

         // Each panel reads its starting values from capaProyecto or from et and rangos when it is
         // constructed. Rebuilding a panel therefore resets it to the project's current state.
         panelSimb = new PanelModificarSimb(laApl,
                 capaProyecto, modal);
         panelEtiqueta = new PanelEtiquetado(laApl,proyecto, modal);
         panelRangos = new PanelRangosEscala();
         panelCamposFormulario = new PanelCamposFormulario();
         panelFormulario = new PanelActivarFormulario();
         

         // The titles come from the strings that traducirIdiomaSolapas has just loaded. The
         // "Avanzado" title below is a literal and is not translated.
         solapa.addTab(strSimbologia, null, panelSimb);
         solapa.addTab(strEtiquetado, null, panelEtiqueta);
         solapa.addTab(strRangos, null, panelRangos);
         solapa.addTab(strCamposFormulario, null, panelCamposFormulario);
          solapa.addTab("Avanzado", null, panelFormulario);

         solapa.setSelectedIndex(0);
         panel.add(solapa, BorderLayout.CENTER);
         

        // Both buttons store their choice in the dialog's opcion and dispose the dialog. That ends
        // a modal show() and returns control to whoever created the dialog.
        btAplicar = new JButton("Aplicar");
        btAplicar.addActionListener(new ActionListener () {
               public void actionPerformed(ActionEvent ev) {

               opcion="APLICAR";
               dispose();

               }
        });
        btSalir = new JButton("Cancelar");
        btSalir.addActionListener(new ActionListener () {
               public void actionPerformed(ActionEvent ev) {

               opcion="CANCELAR";
               dispose();

               }
        });
        
        // Added without constraints while the panel still uses BorderLayout. The switch to this
        // layout manager below makes layoutContainer place all three children at absolute
        // coordinates.
        panel.add(btAplicar);
        panel.add(btSalir);

        getContentPane().add(panel);
        // From here on, layoutContainer sets the tab area to 370x280 and the buttons at y=300.
        // These coordinates assume the fixed 370x390 window set just below.
        panel.setLayout(this);



        // Positions the dialog relative to the application window. For example, bounds x=100,
        // width=1000, y=50, height=800 put the dialog at x=100+500-200=400 and y=50+400-100=350.
        Rectangle r = _laApl.getBounds();

        setBounds(r.x + (r.width/2 - 200),
                r.y + (r.height/2 - 100),
                370, 390);

        // The window cannot be resized because every layout in this file uses fixed pixel
        // positions that ignore the container's size.
        setResizable(false);
        traducirIdioma();
        // This must be the last step. For a modal dialog, show() does not return until dispose is
        // called.
        show();

    }

    /**
     * Reports a single page: any pageIndex of 1 or more gets NO_SUCH_PAGE.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex)
    throws PrinterException {
        //Only the first page
        if (pageIndex >= 1) {
            return Printable.NO_SUCH_PAGE;
        }
        //graphics2D
        Graphics2D g2 = (Graphics2D) g;
        Dimension d = this.getSize(); //get size of document
        double panelWidth = d.width; //width in pixels
        double panelHeight = d.height; //height in pixels
        double pageHeight = pf.getImageableHeight(); //height of printer page
        double pageWidth = pf.getImageableWidth(); //width of printer page
        // Takes the smaller of the two fit ratios so that the dialog fits the page in both
        // directions, and only ever shrinks. For a 370x390 dialog on a 300x300 imageable area, the
        // ratios are 0.81 and 0.77, so the scale is 0.77. On a 570x765 area, both ratios exceed 1
        // and no scaling is applied.
        double scale = Math.min(pageWidth/panelWidth, pageHeight/panelHeight);
        //Scale Graphic
        if(scale<1.0f) g2.scale(scale,scale);
        return Printable.PAGE_EXISTS;
    }




     public void internalFrameOpened(InternalFrameEvent e) {}
    /**
     * Disposes the dialog without touching opcion, so the state is the same as when neither button
     * was pressed.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
    System.out.println("Frame Closing");
    dispose();
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameClosed(InternalFrameEvent e) {
        // Only a request to the JVM to collect garbage; the runtime may ignore it.
        System.gc();
   }

    public void internalFrameActivated(InternalFrameEvent e) {
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }

    public void run() {



    }


    /**
     * Returns the shared zero Dimension. The dialog gets its size from setBounds, not from this
     * value.
     */
    public Dimension preferredLayoutSize(Container parent)
    {
        return origen;
    }
    public Dimension minimumLayoutSize(Container parent)
    {
        return origen;
    }
    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}
    /**
     * Ignores the parent's size and sets fixed bounds. The local values r, etiquetasAncho and
     * margen play no part in the result.
     */
    public void layoutContainer(Container parent)
    {
        Rectangle r = parent.getBounds();

        int etiquetasAncho = 150;
        int margen = 4;


        solapa.setBounds(0, 0, 370, 280);
        btAplicar.setBounds(70, 300,100, 25);
        btSalir.setBounds(195, 300, 100, 25);




    }


    /**
     * Tab listing every attribute name of the layer's feature type in a CheckBoxList. The entries
     * named in capaProyecto.camposMostrar start checked.
     */
    class PanelCamposFormulario extends JPanel
    implements LayoutManager{

                JPanel miPanel;

                /**
                 * Raw Vector of attribute-name strings that backs the CheckBoxList. It is filled
                 * by crearCamposM and must be filled before the list is built from it.
                 */
                Vector vCamposM = new Vector();
                
                CheckBoxList ckblCamposM;
                JScrollPane scCamposM;
                JLabel lbCamposMostrar;

                /**
                 * The order matters. crearCamposM fills vCamposM before the CheckBoxList is
                 * created from it, and the list must exist before the preselection and the scroll
                 * pane.
                 */
                PanelCamposFormulario(){
                    miPanel = this;
                    miPanel.setLayout(this);

                    // getContentPane() is the enclosing dialog's method. When the dialog
                    // constructor later passes this panel to solapa.addTab, Swing takes the panel
                    // out of the content pane, so it ends up only inside the tab.
                    getContentPane().add(miPanel);

                    lbCamposMostrar = new JLabel("Campos a Mostrar en Formulario");
                    lbCamposMostrar.setFont(new Font("Arial", Font.BOLD, 12));
                    miPanel.add(lbCamposMostrar);
                    crearCamposM();

                    ckblCamposM = new CheckBoxList(vCamposM);
                    scCamposM = new JScrollPane(ckblCamposM);

                    // Checks the entries that match the values in capaProyecto.camposMostrar.
                    // Values that are not among the attribute names have no entry to check.
                    ckblCamposM.setSelectedObjects(capaProyecto.camposMostrar);
                    
                    miPanel.add(scCamposM);

                    // Resolves to this panel's own traducirIdioma, which only relabels
                    // lbCamposMostrar, not the dialog's menu method of the same name.
                    traducirIdioma();
                }
                
                public void traducirIdioma(){
                    ResourceBundle rb =
                            ResourceBundle.getBundle("MyResourceBundle",
                            new Locale(laApl.language, laApl.country));
            
                    lbCamposMostrar.setText(rb.getString("simbologia.camposMostrar"));
                }

                /**
                 * Rebuilds vCamposM from the layer's schema. It looks up the DataStore by
                 * capaProyecto.infoServidor.numConexion and reads the schema of
                 * capaProyecto.tabla. For shapefile connections, the table name is replaced by the
                 * store's type name. Any exception while reading is swallowed, so the list is left
                 * empty or holds only the names added before the failure.
                 */
                public void crearCamposM(){
                    String tab = capaProyecto.tabla;
                    DataStore ds = (DataStore)
                            laApl.lstDataStores.get(capaProyecto.infoServidor.numConexion);
                    // Cleared first so that a repeated call does not append a second copy of every
                    // name.
                    vCamposM.clear();

                    try{
                        if(capaProyecto.infoServidor.tipoServidor.equals("SHAPEFILE")){
                            String[] typeNames = ds.getTypeNames();
                              // Leaves tab holding the last type name. For a store with the single
                              // type name "rios", tab becomes "rios" whatever capaProyecto.tabla
                              // held.
                              for(int i=0; i<typeNames.length; i++){
                                    tab = typeNames[i];
                              }

                        }
                        SimpleFeatureType featureType = (SimpleFeatureType)
                        ds.getFeatureSource(tab).getSchema();

                        // Walks the schema by index and adds each descriptor's local name in
                        // schema order. The feature type's geometry attribute is one of these
                        // descriptors, so its name is listed too.
                        for (int i = 0; i < featureType.getAttributeCount(); i++){

                                String at = featureType.getDescriptor(i).getName().toString();
                                vCamposM.add(at);
                        }




                        }catch(Exception e){}

                    
                }

		public Dimension preferredLayoutSize(Container parent){
			return origen;
		}
		public Dimension minimumLayoutSize(Container parent){
			return origen;
		}
		public void addLayoutComponent(String name, Component comp) {}
		public void removeLayoutComponent(Component comp) {}
		/**
		 * The only layout in this file that uses the parent's size. With a 360x250 panel and
		 * margen 10, the label goes at (30,10) with width 340, and the scroll pane at (10,40) with
		 * size 340 x (250-20-30)=200.
		 */
		public void layoutContainer(Container parent){
			Rectangle r = parent.getBounds();
			int etiquetasAncho = 150;
			int margen = 10;

			lbCamposMostrar.setBounds(margen+20, margen, r.width-(2*margen), 25);
                        scCamposM.setBounds(margen, margen+30, r.width-(2*margen), r.height-(2*margen)-30);


		}


    }

      /**
       * "Avanzado" tab: chooses between a standard and a designed form, holds the path of the
       * design file, and shows the capaProyecto.informacion flag.
       */
      class PanelActivarFormulario extends JPanel
      implements LayoutManager{

      JPanel miPanel;
      JLabel lbFormulario;

      ButtonGroup bgOpcionForm;
      /**
       * Mirrors the radio selection: it is set from capaProyecto.formularioStandard in the
       * constructor, and the radio listeners keep it in step.
       */
      boolean standard = true;

      JRadioButton rbStandard, rbDesign;
      JButton salidaButton;
      JTextField txtSalida;
      JCheckBox chkInformacion;

        PanelActivarFormulario(){
                miPanel = this;
                miPanel.setLayout(this);

                getContentPane().add(miPanel);

                lbFormulario = new JLabel("Elegir Formulario");
                lbFormulario.setFont(new Font("Arial", Font.BOLD, 12));
                miPanel.add(lbFormulario);


                // No listener is attached here, so the current choice exists only in the
                // checkbox's selected state.
                chkInformacion = new JCheckBox();
                chkInformacion.setSelected(capaProyecto.informacion);
                chkInformacion.setText("Activa información del elemento");

                miPanel.add(chkInformacion);


                // The project value decides which radio starts selected. The ButtonGroup added
                // further down makes the two mutually exclusive.
                standard = capaProyecto.formularioStandard;

                if (standard){
                    rbStandard = new JRadioButton("Standard",true);
                    rbDesign = new JRadioButton("Diseño",false);
                }else{
                    rbStandard = new JRadioButton("Standard",false);
                    rbDesign = new JRadioButton("Diseño",true);
                }


                // Clicking either radio rewrites standard. Selecting Standard gives true and
                // selecting Diseño gives false, whatever the previous value was.
                rbStandard.addActionListener(new ActionListener () {
                       public void actionPerformed(ActionEvent ev) {

                        if (rbStandard.isSelected()){

                                standard = true;


                        }else{

                                standard = false;


                        }
                       }
                });

                rbDesign.addActionListener(new ActionListener () {
                       public void actionPerformed(ActionEvent ev) {

                        if (rbDesign.isSelected()){

                                standard = false;


                        }else{

                                standard = true;


                        }
                       }
                });
                
                //salida file access button
                txtSalida = new JTextField();
                // Starts with the project's stored design path. Afterwards only the file chooser
                // changes it, or the user typing directly.
                txtSalida.setText(capaProyecto.rutaFormDesign);
                txtSalida.setFont(new Font("Arial",Font.PLAIN,10));
                txtSalida.setBackground(Color.white);
                miPanel.add(txtSalida);

                // The icon is loaded through the application's loadImageIcon with the path and
                // description given.
                salidaButton = new JButton(laApl.loadImageIcon("images/abrirExportar32.png", "abrir"));
                salidaButton.addActionListener(new ActionListener (
                        ) {
                                                public void actionPerformed(ActionEvent ev) {

                                                    // Multi-selection is enabled, but only the first
                                                    // selected file is used below.
                                                    JFileChooser fcAbrir = new JFileChooser();
                                                    fcAbrir.setMultiSelectionEnabled(true);
                                                    Object[] respuesta = null;
                                                    ExampleFileFilter filter = new ExampleFileFilter("frm");

                                                    filter.setDescription("Design Forms (frm)");
                                                    fcAbrir.setFileFilter(filter);

                                                    int ret = fcAbrir.showOpenDialog(laApl);

                                                    // The APPROVE_OPTION test only controls the console
                                                    // message. The text field update below depends
                                                    // solely on whether getSelectedFiles returns at
                                                    // least one file.
                                                    if (ret==JFileChooser.APPROVE_OPTION)
                                                            System.out.println("You chose to open this file: " +
                                                                                                fcAbrir.getSelectedFile().getName());

                                                    // With several files chosen, f[0] is written as its
                                                    // full path (File.toString), and the others are
                                                    // ignored.
                                                    File f[] = fcAbrir.getSelectedFiles();
                                                    if (f.length > 0)
                                                            txtSalida.setText(f[0].toString());
                                }
                        });
                salidaButton.setToolTipText("Ubicación fichero de Diseño Formulario");
                miPanel.add(salidaButton);

                
                // Grouping the radios makes selecting one clear the other. Without the group, both
                // could be on while standard followed only the last click.
                bgOpcionForm = new ButtonGroup();
                bgOpcionForm.add(rbStandard);
                bgOpcionForm.add(rbDesign);
                miPanel.add(rbStandard);
                miPanel.add(rbDesign);

        }

        public Dimension preferredLayoutSize(Container parent){
                return origen;
        }
        public Dimension minimumLayoutSize(Container parent){
                return origen;
        }
        public void addLayoutComponent(String name, Component comp) {}
        public void removeLayoutComponent(Component comp) {}
        /**
         * Fixed positions. The path field ends at x=235 and the 32x32 file button starts at x=245,
         * so the design-file row is 277 pixels wide.
         */
        public void layoutContainer(Container parent){
                Rectangle r = parent.getBounds();
                int etiquetasAncho = 150;
                int margen = 10;

                lbFormulario.setBounds(margen+20, margen, r.width-(2*margen), 25);

                rbStandard.setBounds(25,40,150,25);
                rbDesign.setBounds(25,70,150,25);
                txtSalida.setBounds(35, 100, 200, 25);
                salidaButton.setBounds(245, 100, 32, 32);

                chkInformacion.setBounds(25,140,200,25);
        }


    }
     
    //definir label para etiquetar
    class PanelEtiquetado extends JPanel
    implements LayoutManager{
                /**
                 * Labelling tab whose controls write straight into et, the project's labelling
                 * object. Turning the enable checkbox off disables every other control, and
                 * turning it on enables them again.
                 */
                JPanel miPanel;

                //comboBox
                JComboBox cbCampoEtiqueta;
                /**
                 * Both field combos list the same attribute names. A combo's selected position is
                 * stored as an index, not a name, in et.campoEtiqueta or et.alturaTexto.
                 */
                JComboBox cbAlturaTexto;
                /**
                 * Index 0 is "Metros" and 1 is "Pixels"; the index itself is stored in
                 * et.unidades.
                 */
                JComboBox cbUnidades;
                //labels
                JLabel lbCampoEtiqueta, lbAlturaTexto, lbTamanoFijo, lbHabilitar,
                          lbUnidades,lbColor;
                ButtonGroup bgOpcionTexto;

                JTextField txtTamanoFijo;

                double tamanoFijo = 10;

                JCheckBox chkHabilitar;
                boolean habilitar = false;

                JRadioButton rbAlturaTexto,rbTamanoFijo;

                /**
                 * Shadows the dialog's laApl. The constructor sets it to the same application
                 * object, and it is used for bundles, data stores and the colour dialog's parent.
                 */
                aplicacion laApl;

                /**
                 * Swatch button for the text colour; it is an instance of this panel's own
                 * BotonColor.
                 */
                BotonColor bColor;


                /**
                 * Builds every control from et, connects listeners that write back into et, and
                 * only then runs the enable/disable pass. That pass refers to all the controls, so
                 * it must stay after the last of them is created.
                 */
                PanelEtiquetado(aplicacion _laApl,
                        CapasProyecto proyecto, boolean modal){

                    laApl = _laApl;

                    miPanel = this;
                    miPanel.setLayout(this);

                    //label para hablitar
                    lbHabilitar = new JLabel("Habilitar etiquetado");
                    lbHabilitar.setFont(new Font("Arial", Font.BOLD, 12));

                    //checkbox para habilitar o deshabilitar
                    chkHabilitar = new JCheckBox();
                    // Initial state comes from et.habilitar. The listener below only reacts to
                    // clicks, because setSelected does not fire ActionEvents.
                    chkHabilitar.setSelected(et.habilitar);
                    // The listener body refers to controls that are created further down. This is
                    // only safe because it runs on a later click, never during construction.
                    chkHabilitar.addActionListener(new ActionListener () {
                           public void actionPerformed(ActionEvent ev) {

                            if (chkHabilitar.isSelected()){

                                lbCampoEtiqueta.setEnabled(true);
                                cbCampoEtiqueta.setEnabled(true);
                                lbAlturaTexto.setEnabled(true);
                                cbAlturaTexto.setEnabled(true);
                                lbTamanoFijo.setEnabled(true);
                                txtTamanoFijo.setEnabled(true);
                                lbUnidades.setEnabled(true);
                                cbUnidades.setEnabled(true);
                                rbAlturaTexto.setEnabled(true);
                                rbTamanoFijo.setEnabled(true);
                                lbColor.setEnabled(true);
                                bColor.setEnabled(true);

                                // Writes the flag into the project's etiquetado at once; Cancel
                                // does not undo it.
                                et.habilitar = true;


                            }else{

                                lbCampoEtiqueta.setEnabled(false);
                                cbCampoEtiqueta.setEnabled(false);
                                lbAlturaTexto.setEnabled(false);
                                cbAlturaTexto.setEnabled(false);
                                lbTamanoFijo.setEnabled(false);
                                txtTamanoFijo.setEnabled(false);
                                lbUnidades.setEnabled(false);
                                cbUnidades.setEnabled(false);
                                rbAlturaTexto.setEnabled(false);
                                rbTamanoFijo.setEnabled(false);

                                lbColor.setEnabled(false);
                                bColor.setEnabled(false);

                                et.habilitar = false;
                            }
                            repaint();

                           }
                    });

                    cbCampoEtiqueta = new JComboBox();
                    //obtener campos etiqueta
                    ArrayList r1 = obtenerCampos(laApl, proyecto);

                    // Items are added before the listener is attached. Adding the first item to an
                    // empty combo selects it and fires an action event, which would otherwise
                    // overwrite et.campoEtiqueta with 0.
                    for(int i = 0; i<r1.size(); i++){
                        cbCampoEtiqueta.addItem(r1.get(i));
                    }
                    // Stores the position, not the name, so the stored value is tied to the order
                    // of the schema's attributes.
                    cbCampoEtiqueta.addActionListener(new ActionListener () {
                           public void actionPerformed(ActionEvent ev) {
                                et.campoEtiqueta = cbCampoEtiqueta.getSelectedIndex();
                 }});
                    // setSelectedIndex takes -1 up to the item count less one. When the schema
                    // could not be read the list is empty, so no field is selected.
                    cbCampoEtiqueta.setSelectedIndex(Math.min(et.campoEtiqueta, r1.size()-1));


                    // Filled from obtenerCamposAT, which returns the same names in the same order
                    // as obtenerCampos, so index n means the same attribute in both combos.
                    cbAlturaTexto = new JComboBox();
                    //obtenerCamposAT
                    ArrayList r2 = obtenerCamposAT(laApl, proyecto);

                    for(int i = 0; i<r2.size(); i++){
                        cbAlturaTexto.addItem(r2.get(i));
                    }
                    cbAlturaTexto.addActionListener(new ActionListener () {
                           public void actionPerformed(ActionEvent ev) {
                                et.alturaTexto = cbAlturaTexto.getSelectedIndex();
                 }});
                    // Same clamping and write-back as the label-field combo. For example, a stored
                    // 1 with four names selects the second and stores 1 again.
                    cbAlturaTexto.setSelectedIndex(Math.min(et.alturaTexto, r2.size()-1));

                    //comboBox unidades
                    cbUnidades = new JComboBox();
                    cbUnidades.addItem("Metros");
                    cbUnidades.addItem("Pixels");

                    cbUnidades.addActionListener(new ActionListener () {
                           public void actionPerformed(ActionEvent ev) {
                                et.unidades = cbUnidades.getSelectedIndex();
                 }});
                    // et.unidades must be 0 or 1. JComboBox.setSelectedIndex throws
                    // IllegalArgumentException for any other index, which would abort building the
                    // panel.
                    cbUnidades.setSelectedIndex(et.unidades);

                 // Reads proyecto.etiquetado, which is the same object as et here, to decide
                 // whether height comes from a field (true) or from the fixed size (false).
                 if (proyecto.etiquetado.bAlturaTexto){
                    rbAlturaTexto = new JRadioButton("",true);
                    rbTamanoFijo = new JRadioButton("",false);
                 }else{
                    rbAlturaTexto = new JRadioButton("",false);
                    rbTamanoFijo = new JRadioButton("",true);
                 }

                 // Each radio sets et.bAlturaTexto directly: true when the field-height radio is
                 // chosen, false for fixed size. Both listeners write the same flag, so they agree
                 // whichever fires.
                 rbAlturaTexto.addActionListener(new ActionListener () {
                           public void actionPerformed(ActionEvent ev) {

                            if (rbAlturaTexto.isSelected()){

                                et.bAlturaTexto = true;


                            }else{

                                et.bAlturaTexto = false;

                            }

                           }
                    });

                 rbTamanoFijo.addActionListener(new ActionListener () {
                           public void actionPerformed(ActionEvent ev) {

                            if (rbTamanoFijo.isSelected()){

                                et.bAlturaTexto = false;


                            }else{

                                et.bAlturaTexto = true;

                            }

                           }
                    });


                 // The group keeps exactly one of the two radios on, which keeps et.bAlturaTexto
                 // in line with what is shown.
                 bgOpcionTexto = new ButtonGroup();
                 bgOpcionTexto.add(rbAlturaTexto);
                 bgOpcionTexto.add(rbTamanoFijo);
                 
                 lbCampoEtiqueta = new JLabel("Campo etiqueta");
                 lbCampoEtiqueta.setFont(new Font("Arial", Font.BOLD, 12));
                 lbAlturaTexto = new JLabel("Altura del Texto");
                 lbAlturaTexto.setFont(new Font("Arial", Font.BOLD, 12));
                 lbTamanoFijo = new JLabel("Tamaño Fijo");
                 lbTamanoFijo.setFont(new Font("Arial", Font.BOLD, 12));

                 lbUnidades = new JLabel("Unidades");
                 lbUnidades.setFont(new Font("Arial", Font.BOLD, 12));

                 lbColor = new JLabel("Color Texto");
                 lbColor.setFont(new Font("Arial", Font.BOLD, 12));

                 //txtfield del etiquetado
                 txtTamanoFijo = new JTextField(Double.toString(et.tamanoFijo));
                 // Commits only when Enter is pressed; typing alone leaves et.tamanoFijo
                 // unchanged. Text that is not a number makes Double.parseDouble throw
                 // NumberFormatException before the assignment, so the old value is kept.
                 txtTamanoFijo.addActionListener(new ActionListener () {
                       public void actionPerformed(ActionEvent ev) {
                       et.tamanoFijo = Double.parseDouble(txtTamanoFijo.getText());
                       repaint();

                       }});
                 txtTamanoFijo.setText(String.valueOf(et.tamanoFijo));

                 // The 24x24 passed here is overridden by the setBounds call in layoutContainer,
                 // which also makes it 25x25.
                 bColor = new BotonColor (et.color,24, 24);
		bColor.addActionListener(new ActionListener () {
			   public void actionPerformed(ActionEvent ev) {
                           elegirColor();
                           repaint();

			   }
                        });
                 bColor.setToolTipText("Color Texto");




                 //dependencia de comprobacion
                 if (chkHabilitar.isSelected()){
                    // Applies the same enable rule as the checkbox listener, once, so the controls
                    // match the stored state when the tab first opens. It also rewrites
                    // et.habilitar with the value it already had.
                    lbCampoEtiqueta.setEnabled(true);
                    cbCampoEtiqueta.setEnabled(true);
                    lbAlturaTexto.setEnabled(true);
                    cbAlturaTexto.setEnabled(true);
                    lbTamanoFijo.setEnabled(true);
                    txtTamanoFijo.setEnabled(true);
                    lbUnidades.setEnabled(true);
                    cbUnidades.setEnabled(true);
                    rbAlturaTexto.setEnabled(true);
                    rbTamanoFijo.setEnabled(true);
                    lbColor.setEnabled(true);
                    bColor.setEnabled(true);

                    et.habilitar = true;


                 }else{
                    lbCampoEtiqueta.setEnabled(false);
                    cbCampoEtiqueta.setEnabled(false);
                    lbAlturaTexto.setEnabled(false);
                    cbAlturaTexto.setEnabled(false);
                    lbTamanoFijo.setEnabled(false);
                    txtTamanoFijo.setEnabled(false);
                    lbUnidades.setEnabled(false);
                    cbUnidades.setEnabled(false);
                    rbAlturaTexto.setEnabled(false);
                    rbTamanoFijo.setEnabled(false);
                    lbColor.setEnabled(false);
                    bColor.setEnabled(false);

                    et.habilitar = false;
                 }




                    // Each control is added exactly once. Their positions come from
                    // layoutContainer, so the add order only affects paint and focus order.
                    miPanel.add(lbHabilitar);
                    miPanel.add(chkHabilitar);
                    miPanel.add(lbCampoEtiqueta);
                    miPanel.add(cbCampoEtiqueta);
                    miPanel.add(lbAlturaTexto);
                    miPanel.add(cbAlturaTexto);
                    miPanel.add(lbTamanoFijo);
                    miPanel.add(txtTamanoFijo);
                    miPanel.add(rbAlturaTexto);
                    miPanel.add(rbTamanoFijo);
                    miPanel.add(lbUnidades);
                    miPanel.add(cbUnidades);

                    miPanel.add(lbColor);
                    miPanel.add(bColor);

                    // Replaces the Spanish literals set above with bundle texts. It must come
                    // after all six labels exist.
                    traducirIdioma();

                }

                /**
                 * Six keys are required. A missing one makes getString throw
                 * MissingResourceException and stops the panel's construction, since the
                 * constructor calls this method.
                 */
                public void traducirIdioma(){
                    ResourceBundle rb =
                            ResourceBundle.getBundle("MyResourceBundle",
                            new Locale(laApl.language, laApl.country));

                    lbCampoEtiqueta.setText(rb.getString("simbologia.campoEtiqueta"));
                    lbAlturaTexto.setText(rb.getString("simbologia.alturaTexto"));
                    lbTamanoFijo.setText(rb.getString("simbologia.tamanoFijo"));
                    lbHabilitar.setText(rb.getString("simbologia.habilitar"));
                    lbUnidades.setText(rb.getString("simbologia.unidades"));
                    lbColor.setText(rb.getString("simbologia.colorTexto"));

                }

                public void elegirColor(){
                    // JColorChooser.showDialog returns null when the chooser is cancelled, and
                    // then et.color keeps its current value.
                    Color elegido = (Color)JColorChooser.showDialog(laApl, "Dialogo Color", et.color);
                    if (elegido != null) et.color = elegido;
                    // Refreshes the swatch from et.color whether or not a new colour was chosen.
                    // After a cancel, it simply repaints the old colour.
                    bColor.setColor(et.color);
                }

                //RETORNAR CAMPOS AT
                public ArrayList obtenerCamposAT(aplicacion laplicacion, CapasProyecto proyecto){

                    // Same lookup as obtenerCampos: resolves the store from the project's
                    // connection number, swaps in the store's last type name for shapefiles, and
                    // collects the schema's attribute names. Any failure returns the names
                    // gathered so far, possibly none.
                    ArrayList campos = new ArrayList();



                    String tab = proyecto.tabla; 
                    // The DataStore is taken from the application's list at the index in
                    // infoServidor.numConexion. This happens outside the try, so a failure here
                    // leaves the method instead of giving an empty list.
                    DataStore ds = (DataStore)
                                    laplicacion.lstDataStores.get(proyecto.infoServidor.numConexion);

                    try{
                        if(proyecto.infoServidor.tipoServidor.equals("SHAPEFILE")){
                            String[] typeNames = ds.getTypeNames();
                              for(int i=0; i<typeNames.length; i++){
                                    tab = typeNames[i];
                              }

                        }

                        SimpleFeatureType featureType = (SimpleFeatureType)
                        ds.getFeatureSource(tab).getSchema();

                        for (int i = 0; i < featureType.getAttributeCount(); i++){

                              String at = featureType.getDescriptor(i).getName().toString();

                                 campos.add(at);
                        }
                        }catch(Exception e){}


                        return campos;
                }

                //RETORNAR CAMPOS
                public ArrayList obtenerCampos(aplicacion laplicacion, CapasProyecto proyecto){

                    // Returns an ArrayList of attribute-name strings in schema order, including
                    // the geometry attribute's name. An empty list means the schema could not be
                    // read, and the combo then starts with nothing selected.
                    ArrayList campos = new ArrayList();
                    String tab = proyecto.tabla; 
                    DataStore ds = (DataStore)
                                    laplicacion.lstDataStores.get(proyecto.infoServidor.numConexion);

                    try{
                        if(proyecto.infoServidor.tipoServidor.equals("SHAPEFILE")){
                            String[] typeNames = ds.getTypeNames();
                              for(int i=0; i<typeNames.length; i++){
                                    tab = typeNames[i];
                              }

                        }

                        SimpleFeatureType featureType = (SimpleFeatureType)
                        ds.getFeatureSource(tab).getSchema();

                        for (int i = 0; i < featureType.getAttributeCount(); i++){

                              String at = featureType.getDescriptor(i).getName().toString();

                                 campos.add(at);
                        }
                        }catch(Exception e){}


                        return campos;
                }
                        
            public Dimension preferredLayoutSize(Container parent){
                    return origen;
            }
            public Dimension minimumLayoutSize(Container parent){
                    return origen;
            }
            public void addLayoutComponent(String name, Component comp) {}
            public void removeLayoutComponent(Component comp) {}
            /**
             * Fixed positions on 30-pixel rows from y=70 to y=190. Each label sits on the left and
             * its input at x=150, with the two radios placed in front of their labels.
             */
            public void layoutContainer(Container parent){
                    Rectangle r = parent.getBounds();
                    int etiquetasAncho = 150;
                    int margen = 4;

                    chkHabilitar.setBounds(20,20,25,25);
                    lbHabilitar.setBounds(55,20, 150, 25);

                    lbCampoEtiqueta.setBounds(20,70, 100,25);
                    cbCampoEtiqueta.setBounds(150, 70, 200,25);

                    rbAlturaTexto.setBounds(20,100,100,25);
                    lbAlturaTexto.setBounds(50,100,100,25);

                    cbAlturaTexto.setBounds(150, 100, 200,25);

                    rbTamanoFijo.setBounds(20,130,100,25);
                    lbTamanoFijo.setBounds(50,130, 100,25);
                    txtTamanoFijo.setBounds(150, 130, 200,25);

                    lbUnidades.setBounds(20,160, 100,25);
                    cbUnidades.setBounds(150, 160, 200,25);

                    lbColor.setBounds(20,190, 100,25);
                    bColor.setBounds(150,190,25,25);

            }

   /**
    * Button that paints a colour swatch over the normal button face. setColor swaps the colour and
    * repaints, and the colour itself is only held here, not written anywhere.
    */
   class BotonColor extends JButton{

		Color elColor;

        BotonColor(Color c){
            this.elColor=c;
        }
        /**
         * setSize is only a starting size. A layout manager's setBounds replaces it.
         */
        BotonColor(Color c, int ancho, int alto){
			setSize(ancho, alto);
            this.elColor=c;
        }

        public void setColor(Color c) {
			this.elColor = c;
			repaint();
		}
		/**
		 * Paints the normal button first, then an inset square. On a 24x24 button, the fill is
		 * 13x13 at (5,5) and the black outline runs from 5 to 18 on both axes.
		 */
		public void paint(Graphics g) {
			super.paint(g);

			Dimension d = size();
			g.setColor(elColor);
			g.fillRect(5,5,d.width-11,d.height-11);
			g.setColor(Color.black);
			g.drawRect(5,5,d.width-11,d.height-11);

			g.dispose();
		}

	}
    }


    /**
     * Symbology tab. It copies the layer's colours, gradient, width, style, fill flag and two
     * transparencies into its own fields. It edits those copies through buttons, text fields,
     * checkboxes and sliders, and after each change redraws two off-screen images: a 20x15 icon
     * and a 65x25 preview. The project object itself is not modified by this panel.
     */
    class PanelModificarSimb extends JPanel
    implements LayoutManager, Printable, Runnable{

                        /**
                         * This panel's own zero size, which shadows the dialog's origen.
                         */
                        Dimension origen = new Dimension(0,0);


                        /**
                         * run() only prints when executing on the thread stored here.
                         */
                        Thread imprimirThread; 

						aplicacion unaApl;

						PanelModificarSimb miPanel;

						JButton btAplicar, btSalir;
						/**
						 * Set by this panel's own buttons. It is a separate field from the
						 * dialog's opcion, which those buttons leave unchanged.
						 */
						String opcion = "";

                        int tipo = 0;
                        JLabel lbNombreCapa;
                        JTextField txtNombreCapa;
						JTextField txtGrosor;
						JTextField txtEstilo;

                        JLabel lbColor;
											  JLabel lbColorLinea;
						JLabel lbGrosor;
						JLabel lbEstilo;

                        JLabel lbColorGradiente1;
                        JLabel lbColorGradiente2;
						JLabel lbPrevis;
                        BotonColor bColorFiltro;
                        BotonColor bColorFiltroB;
                            BotonColor bColorLinea;
                            BotonColor bColorGradiente1,bColorGradiente2;

                        /**
                         * Fill colour copy, replaced from the project in the constructor and by
                         * the fill colour button.
                         */
                        Color colorFiltro = Color.white;
                        Color colorLinea = Color.white;
                        JCheckBox chkGradiente;
                                JCheckBox chkRelleno;
                        /**
                         * A fresh gradient holder, so choosing gradient colours changes only this
                         * copy. The colours are copied from proyecto.gradiente in the constructor.
                         */
                        TipoGradiente gradiente = new TipoGradiente();

                            /**
                             * Off-screen RGB buffers without alpha; the previews are drawn into
                             * these. Transparency shows only as blending against the white
                             * background painted first.
                             */
                            BufferedImage iPrev;
                            BufferedImage iNodo;
                            Graphics g1;
                            Graphics g2;
                            Graphics2D gPrev;
                            Graphics2D gNodo;
                                ImageIcon iconPrev;
                                ImageIcon iconNodo;
                                        JLabel lbPrev;

                        /**
                         * Starting values for the text fields. Drawing always reads txtGrosor and
                         * txtEstilo again, not these ints.
                         */
                        int grosor;
                        int estilo;
                        String nombreCapa;
                                boolean esRelleno;

                                JSlider tranpRellenoSlider;
                                JSlider tranpLineaSlider;

                                /**
                                 * Fill and line opacity in percent, 0 to 100. Each is divided by
                                 * 100 to give an AlphaComposite factor, and the slider listeners
                                 * keep them updated.
                                 */
                                float valorSlide = 100;
										float valorSlideL = 100;

                                /**
                                 * Selects the drawing branch and which fill controls are enabled.
                                 * Values 1 to 3 draw a rectangle with fill, 4 and 5 a line, 6 and
                                 * 7 a dot, and any other value draws no shape.
                                 */
                                int tipoObjeto = 0;


										/**
										 * Copies every value first, because crearRecursos builds
										 * its controls and the first previews from these fields.
										 * traducirIdioma then needs the labels created by
										 * crearRecursos.
										 */
										PanelModificarSimb(aplicacion app,
                                                        CapasProyecto proyecto, boolean modal) {
                                        System.out.println("modificado");
										unaApl = app;

                                        colorFiltro = proyecto.colorRelleno;
                                        colorLinea = proyecto.color;
                                        // Only the colours and the flag are copied into the new
                                        // TipoGradiente. Any other gradient fields are not taken
                                        // from the project.
                                        gradiente.colorI = proyecto.gradiente.colorI;
                                        gradiente.colorF = proyecto.gradiente.colorF;

                                               gradiente.esGradiente = proyecto.gradiente.esGradiente;
											   nombreCapa = proyecto.nombreCapa;
											   grosor = proyecto.grosor;
											   estilo = proyecto.estilo;
											   esRelleno = proyecto.esRelleno;
                                                       // These must lie within 0 to 100. The JSlider
                                                       // constructors in crearRecursos throw
                                                       // IllegalArgumentException for a starting value
                                                       // outside that range.
                                                       valorSlide = proyecto.transpRelleno;
                                                       valorSlideL = proyecto.transpLinea;

												   tipoObjeto = proyecto.tipoObjeto;



                                // Sets this panel as its own layout manager before any child is
                                // added.
                                miPanel = this; miPanel.setLayout(this);

                                crearRecursos();
                                traducirIdioma();

                            }

                /**
                 * Uses the enclosing dialog's laApl, which is the same application object as
                 * unaApl. The labels must already exist, which holds because the constructor calls
                 * crearRecursos first.
                 */
                public void traducirIdioma(){
                    ResourceBundle rb =
                            ResourceBundle.getBundle("MyResourceBundle",
                            new Locale(laApl.language, laApl.country));

                    lbNombreCapa.setText(rb.getString("simbologia.nombreCapa"));
                    lbColor.setText(rb.getString("simbologia.colorRelleno"));
                    lbColorLinea.setText(rb.getString("simbologia.colorLinea"));
                    lbGrosor.setText(rb.getString("simbologia.grosor"));
                    lbEstilo.setText(rb.getString("simbologia.estilo"));
                    lbColorGradiente1.setText(rb.getString("simbologia.colorGradiente1"));
                    lbColorGradiente2.setText(rb.getString("simbologia.colorGradiente2"));
                    lbPrevis.setText(rb.getString("simbologia.previsualizacion"));

                }


										 /**
										  * Does the printing only when run on the thread recorded
										  * in imprimirThread; on any other thread it does nothing.
										  */
										 public  void run() {
											if(imprimirThread==Thread.currentThread()){
												imprimir();
												System.out.println("El hilo actual 2 es " +
																   Thread.currentThread().toString());
											}
										}

                                    /**
                                     * Redraws the 20x15 icon from the current field and control
                                     * values. It reads txtEstilo, txtGrosor, chkGradiente and
                                     * chkRelleno directly, so it can only run after crearRecursos
                                     * has created them.
                                     */
                                    public void dibujarIcono(){
                                        gNodo.setRenderingHint(
                                                RenderingHints.KEY_ANTIALIASING,
                                                RenderingHints.VALUE_ANTIALIAS_ON);

                                            AlphaComposite composite =
                                                AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                1.0f);

                                            gNodo.setComposite(composite);

                                            /////////////
                                           BasicStroke systemStroke;
                                           // Holds a single dash length. BasicStroke repeats a
                                           // one-element array, so dashes and gaps are equal.
                                           float[] widths = {0};

                                            // Style 0 gives a solid stroke one unit wider than the
                                            // width text. Any other integer gives dashes of twice
                                            // the style at the plain width. For example, width 2
                                            // and style 3 give a 2-unit stroke with 6 on and 6
                                            // off, starting 5 units into the pattern. Text that is
                                            // not an integer throws NumberFormatException, and
                                            // negative numbers make BasicStroke throw
                                            // IllegalArgumentException.
                                            if(Integer.parseInt(txtEstilo.getText())==0){
                                                systemStroke = new BasicStroke(
                                                    Integer.parseInt(txtGrosor.getText())+1);
                                            }else {
                                                widths[0] = (Float.parseFloat(txtEstilo.getText()))*2;

                                                systemStroke = new BasicStroke(
                                                    Integer.parseInt(txtGrosor.getText()),
                                                            BasicStroke.CAP_BUTT,
                                                    BasicStroke.JOIN_MITER,
                                                            10,//miterlimi
                                                            widths,
                                                            5//offset


                                                    );

                                            }

                                            gNodo.setStroke(systemStroke);
                                            ///////////////

                                            switch (tipoObjeto) {
                                            // Rectangle case. The background is cleared, then the
                                            // fill is drawn at the fill opacity and the outline at
                                            // the line opacity, so the two transparencies act
                                            // independently.
                                            case 1:
                                            case 2:
                                            case 3:

                                                gNodo.setColor(Color.white);
                                                gNodo.fillRect(0, 0, 20, 15);


                                                // The fill percentage becomes the alpha factor. At
                                                // 50, a red fill over the white background comes out
                                                // near (255,128,128), because the buffer has no
                                                // alpha channel to keep transparency.
                                                composite =
                                                        AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                        valorSlide/100);
                                                gNodo.setComposite(composite);


                                                // The gradient runs horizontally from colorI at x=0
                                                // to colorF at x=20, matching the icon's width.
                                                // Without it, the plain fill colour is used.
                                                if (chkGradiente.isSelected()) {
                                                        GradientPaint grad = new GradientPaint(0, 0,
                                                                        gradiente.colorI,
                                                                        20, 0, gradiente.colorF);
                                                        gNodo.setPaint(grad);

                                                        } else {

                                                        gNodo.setColor(colorFiltro);

                                                }

                                                // The paint and composite are set even when fill is
                                                // off. Only the fillRect is skipped, so the icon
                                                // then shows just the outline.
                                                if (chkRelleno.isSelected()) {
                                                    gNodo.fillRect(2, 2, 15, 10);
                                                }


                                                    // The line opacity is applied after the fill, so the
                                                    // outline blends over whatever fill was just drawn.
                                                    composite =
                                                            AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                            valorSlideL/100);
                                                    gNodo.setComposite(composite);

                                                    gNodo.setColor(colorLinea);
                                                    gNodo.drawRect(2, 2, 15, 10);

                                                break;

                                            // Line case: only the line opacity and colour apply,
                                            // and the fill controls are ignored.
                                            case 4:
                                            case 5:

                                                gNodo.setColor(Color.white);
                                                gNodo.fillRect(0, 0, 20, 15);

                                                composite =
                                                        AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                        valorSlideL/100);
                                                gNodo.setComposite(composite);



                                                gNodo.setColor(colorLinea);

                                                gNodo.drawLine(2, 2, 15, 10);

                                            break;
                                            // Dot case: a 1x1 fill and outline near the centre,
                                            // drawn with the current stroke, so a wider stroke
                                            // makes a bigger mark.
                                            case 6:
                                            case 7:

                                                gNodo.setColor(Color.white);
                                                gNodo.fillRect(0, 0, 20, 15);

                                                 composite =
                                                         AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                         valorSlideL/100);
                                                 gNodo.setComposite(composite);


                                                gNodo.setColor(colorLinea);

                                                gNodo.fillRect(10, 7, 1, 1);
                                                gNodo.drawRect(10, 7, 1, 1);

                                            break;

                                            }

                                            //finaliza switch

                                            iconNodo = new ImageIcon(iNodo);

                                    }

                                    /**
                                     * Same drawing rules as dibujarIcono but on the 65x25 preview
                                     * buffer, with the shape scaled to 60x20. Each call also
                                     * builds a new ImageIcon and JLabel around the same buffer.
                                     */
                                    public void dibujarPrev(){

                                        gPrev.setRenderingHint(
                                                RenderingHints.KEY_ANTIALIASING,
                                                RenderingHints.VALUE_ANTIALIAS_ON);

                                            AlphaComposite composite =
                                                AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                1.0f);

                                            gPrev.setComposite(composite);

                                            /////////////
                                           BasicStroke systemStroke;
                                           float[] widths = {0};

                                            if(Integer.parseInt(txtEstilo.getText())==0){
                                                systemStroke = new BasicStroke(
                                                    Integer.parseInt(txtGrosor.getText())+1);
                                            }else {
                                                widths[0] = (Float.parseFloat(txtEstilo.getText()))*2;

                                                systemStroke = new BasicStroke(
                                                    Integer.parseInt(txtGrosor.getText()),
                                                            BasicStroke.CAP_BUTT,
                                                    BasicStroke.JOIN_MITER,
                                                            10,//miterlimi
                                                            widths,
                                                            5//offset


                                                    );

                                            }

                                            gPrev.setStroke(systemStroke);
                                            ///////////////

                                            switch (tipoObjeto) {
                                            case 1:
                                            case 2:
                                            case 3:

                                                gPrev.setColor(Color.white);
                                                gPrev.fillRect(0, 0, 65, 25);


                                                composite =
                                                        AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                        valorSlide/100);
                                                gPrev.setComposite(composite);


                                                if (chkGradiente.isSelected()) {
                                                        // The gradient spans x=0 to x=60, the width of the
                                                        // preview rectangle.
                                                        GradientPaint grad = new GradientPaint(0, 0,
                                                                        gradiente.colorI,
                                                                        60, 0, gradiente.colorF);
                                                        gPrev.setPaint(grad);

                                                        } else {

                                                        gPrev.setColor(colorFiltro);

                                                }

                                                if (chkRelleno.isSelected()) {
                                                    gPrev.fillRect(2, 2, 60, 20);

                                                }

                                                    composite =
                                                            AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                            valorSlideL/100);
                                                    gPrev.setComposite(composite);

                                                    gPrev.setColor(colorLinea);
                                                    gPrev.drawRect(2, 2, 60, 20);

                                                break;

                                            case 4:
                                            case 5:

                                                gPrev.setColor(Color.white);
                                                gPrev.fillRect(0, 0, 65, 25);

                                                composite =
                                                        AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                        valorSlideL/100);
                                                gPrev.setComposite(composite);



                                                gPrev.setColor(colorLinea);
                                                // The line runs diagonally from (5,5) to (60,20)
                                                // across the preview.
                                                gPrev.drawLine(5, 5, 60, 20);

                                            break;
                                            case 6:
                                            case 7:

                                                gPrev.setColor(Color.white);
                                                gPrev.fillRect(0, 0, 65, 25);

                                                 composite =
                                                         AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                         valorSlideL/100);
                                                 gPrev.setComposite(composite);


                                                gPrev.setColor(colorLinea);

                                                     // The dot is placed near the centre of the 65x25
                                                     // preview.
                                                     gPrev.fillRect(32, 12, 1, 1);
                                                     gPrev.drawRect(32, 12, 1, 1);

                                            break;

                                            }

                                            //finaliza switch

                                            iconPrev = new ImageIcon(iPrev);
                                                // The label added to the panel in crearRecursos
                                                // wraps iPrev. Redrawing the buffer and repainting
                                                // the panel therefore updates what that label shows.
                                                lbPrev = new JLabel(iconPrev);

                                    }





		/**
		 * Creates every control in a fixed order: sliders, buttons, colour buttons, text fields,
		 * labels, checkboxes, the image buffers and their Graphics2D contexts, then the first
		 * previews, and finally adds everything. Each dibujar call needs the stroke fields and
		 * checkboxes to exist, so the drawing steps must stay after them.
		 */
		public void crearRecursos (){
			 // Range 0 to 100; the starting value is valorSlide truncated to an int.
			 tranpRellenoSlider =
                                new JSlider(JSlider.HORIZONTAL, 0, 100, (int)valorSlide);
                            tranpRellenoSlider.setToolTipText("Modifica la transparencia del area de relleno");

                                 // The listener copies the slider value into valorSlide and
                                 // redraws on every change, including each step while dragging.
                                 SliderListener rellenoSlide=new SliderListener(valorSlide);
                                tranpRellenoSlider.addChangeListener(rellenoSlide);

                                // Fill transparency only applies to types 1 to 3; for every other
                                // type the slider is left visible but disabled.
                                if (tipoObjeto==1 || tipoObjeto==2 || tipoObjeto==3) {

                                }else{
                                    tranpRellenoSlider.setEnabled(false);
                                }



                //jslider linea
                tranpLineaSlider =
                        new JSlider(JSlider.HORIZONTAL, 0, 100, (int)this.valorSlideL);
                tranpLineaSlider.setToolTipText("Modifica la transparencia de la linea");
                SliderListenerLinea lineaSlide=new SliderListenerLinea(valorSlideL);
                tranpLineaSlider.addChangeListener(lineaSlide);



			// These set this panel's opcion and then call dispose() on the enclosing dialog, since
			// a JPanel has no dispose of its own.
			btAplicar = new JButton("Aplicar");
			btAplicar.addActionListener(new ActionListener () {
			   public void actionPerformed(ActionEvent ev) {

			   opcion="APLICAR";
			   dispose();

			   }
			});
			btSalir = new JButton("Cancelar");
			btSalir.addActionListener(new ActionListener () {
			   public void actionPerformed(ActionEvent ev) {

			   opcion="CANCELAR";
			   dispose();

			   }
			});

						// Each colour button works the same way: open the chooser on the current
						// colour, keep the result, refresh the swatch, then redraw the preview and
						// the icon.
						bColorFiltroB = new BotonColor (colorFiltro,24, 24);
						bColorFiltroB.addActionListener(new ActionListener () {
							   public void actionPerformed(ActionEvent ev) {
							   // When the chooser is cancelled it returns null, and colorFiltro
							   // keeps its current value; the other colour buttons behave the
							   // same way.
							   Color elegido = (Color)JColorChooser.showDialog(unaApl, "Dialogo Color", colorFiltro);
							   if (elegido != null) colorFiltro = elegido;
							   bColorFiltroB.setColor(colorFiltro);
                         dibujarPrev();
                         dibujarIcono();
                         repaint();

							   }
						 });
                        bColorFiltroB.setToolTipText("Color Relleno");

                        // Fill colour, both gradient colours, the gradient checkbox and the fill
                        // checkbox are all disabled for types other than 1 to 3, matching the
                        // drawing branches that use them.
                        if (tipoObjeto==1 || tipoObjeto==2 || tipoObjeto==3) {

                                                             }else{

                          bColorFiltroB.setEnabled(false);
                                            }

                        // Line colour stays enabled for every type, since each drawing branch uses
                        // colorLinea.
                        bColorLinea = new BotonColor (colorLinea,24, 24);
                        bColorLinea.addActionListener(new ActionListener () {
                               public void actionPerformed(ActionEvent ev) {
                                       Color elegido = (Color)JColorChooser.showDialog(unaApl, "Dialogo Color", colorLinea);
                                       if (elegido != null) colorLinea = elegido;
                                       bColorLinea.setColor(colorLinea);
                                       dibujarPrev();
                                       dibujarIcono();
                                       repaint();

                               }
                         });
                        bColorLinea.setToolTipText("Color Linea");

                        // Starts from the gradient copy made in the constructor. Choosing a colour
                        // changes gradiente.colorI, and only that copy.
                        bColorGradiente1 = new BotonColor (gradiente.colorI,24, 24);
                        bColorGradiente1.addActionListener(new ActionListener () {
                               public void actionPerformed(ActionEvent ev) {
                                       Color elegido = (Color)JColorChooser.showDialog(unaApl, "Dialogo Color", gradiente.colorI);
                                       if (elegido != null) gradiente.colorI = elegido;
                                       bColorGradiente1.setColor(gradiente.colorI);
                                       dibujarPrev();
                                       dibujarIcono();
                                       repaint();

                               }
                         });
                        bColorGradiente1.setToolTipText("Color Gradiente Inicio");
                        if (tipoObjeto==1 || tipoObjeto==2 || tipoObjeto==3) {

                                                }else{

                         bColorGradiente1.setEnabled(false);
                        }

                        bColorGradiente2 = new BotonColor (gradiente.colorF,24, 24);
                        bColorGradiente2.addActionListener(new ActionListener () {
                               public void actionPerformed(ActionEvent ev) {
                                       Color elegido = (Color)JColorChooser.showDialog(unaApl, "Dialogo Color", gradiente.colorF);
                                       if (elegido != null) gradiente.colorF = elegido;
                                       bColorGradiente2.setColor(gradiente.colorF);
                                       dibujarPrev();
                                       dibujarIcono();
                                                       repaint();

                               }
                         });
                        bColorGradiente2.setToolTipText("Color Gradiente Final");
                        if (tipoObjeto==1 || tipoObjeto==2 || tipoObjeto==3) {

                                                }else{
													   bColorGradiente2.setEnabled(false);
												   }

                		// The layer name field has no listener, so an edited name exists only in
                		// txtNombreCapa.
                		lbNombreCapa = new JLabel("Nombre Capa");
						txtNombreCapa = new JTextField(nombreCapa);


						lbGrosor = new JLabel("Grosor Linea");
						// Pressing Enter redraws using the current text. A value that is not an
						// integer throws NumberFormatException inside the redraw, and the grosor
						// field keeps its starting value.
						txtGrosor = new JTextField(Integer.toString(grosor));
						txtGrosor.addActionListener(new ActionListener () {
							   public void actionPerformed(ActionEvent ev) {
                                       dibujarPrev();
                                       dibujarIcono();
                                       repaint();
							   }
						});

						lbEstilo = new JLabel("Estilo Linea");
						// Style text is read the same way: 0 means solid, any other integer a dash
						// length of twice that value.
						txtEstilo = new JTextField(Integer.toString(estilo));
						txtEstilo.addActionListener(new ActionListener () {
							   public void actionPerformed(ActionEvent ev) {
                                       dibujarPrev();
                                       dibujarIcono();
                                                       repaint();
							   }
						});

                        lbColor = new JLabel("Relleno");
                        lbColorLinea = new JLabel("Linea");
                        lbColorGradiente1 = new JLabel("Gradiente Inicio");
                        lbColorGradiente2 = new JLabel("Final");
                        lbPrevis = new JLabel("Previsualización");

                      // Starts from the copied esGradiente. Its listener only redraws, because the
                      // drawing code reads the checkbox state directly.
                      chkGradiente = new JCheckBox();
                      chkGradiente.setSelected(gradiente.esGradiente);

                      chkGradiente.addActionListener(new ActionListener () {
                               public void actionPerformed(ActionEvent ev) {
                                               dibujarPrev();
                                               dibujarIcono();
                                               repaint();

                               }
                         });
                                          if (tipoObjeto==1 || tipoObjeto==2 || tipoObjeto==3) {

                                                    }else{
                                                            chkGradiente.setEnabled(false);
                                                    }

                        chkRelleno = new JCheckBox();

                        // dibujarPrev runs before esRelleno is updated. This is harmless because
                        // drawing reads chkRelleno itself, not esRelleno.
                        chkRelleno.addActionListener(new ActionListener () {
                               public void actionPerformed(ActionEvent ev) {
                                                        dibujarPrev();

                                                        if (chkRelleno.isSelected()) {
                                                                esRelleno = true;
                                                                                           } else {
                                                                esRelleno = false;
                                                                                          }

                                                        dibujarIcono();
                                                        repaint();
                                       }

                         });

                      // Set after the listener is attached. setSelected fires no ActionEvent, so
                      // esRelleno keeps the value copied from the project.
                      chkRelleno.setSelected(esRelleno);
                if (tipoObjeto==1 || tipoObjeto==2 || tipoObjeto==3) {

                                }else{
                                        chkRelleno.setEnabled(false);
                        }

                                //obtiene recurso

                                try {
                                        // Preview and icon buffers in fixed sizes that match the
                                        // coordinates hard-coded in dibujarPrev and dibujarIcono.
                                        iPrev = new BufferedImage(65, 25, BufferedImage.TYPE_INT_RGB);
                                        iNodo = new BufferedImage(20, 15, BufferedImage.TYPE_INT_RGB);

                                } catch (OutOfMemoryError e) {}

			//obtiene el contexto grafico del bufferered image
				g1 = iPrev.getGraphics();
				// The Graphics2D context is kept for the panel's whole lifetime, so every later
				// redraw paints into the same buffer.
				gPrev = (Graphics2D) g1;

			// First previews, drawn once the contexts exist. This call also creates the lbPrev
			// label that is added below.
			dibujarPrev();

			g2 = iNodo.getGraphics();
				gNodo = (Graphics2D) g2;

			dibujarIcono();

			// Each control is added once; their positions come from layoutContainer.
			miPanel.add(lbColor);
                                miPanel.add(lbColorLinea);
                                miPanel.add(lbColorGradiente1);
                                miPanel.add(lbColorGradiente2);
                                miPanel.add(bColorFiltroB);
                                miPanel.add(bColorLinea);
                                miPanel.add(bColorGradiente1);
                                miPanel.add(bColorGradiente2);
			miPanel.add(chkGradiente);

                                miPanel.add(chkRelleno);
			miPanel.add(lbGrosor);
			miPanel.add(txtGrosor);
			miPanel.add(lbEstilo);
			miPanel.add(txtEstilo);
			miPanel.add(lbNombreCapa);
			miPanel.add(txtNombreCapa);
                        miPanel.add(tranpRellenoSlider);
                        miPanel.add(tranpLineaSlider);
			miPanel.add(btAplicar);
			miPanel.add(btSalir);
                        miPanel.add(lbPrevis);
                        miPanel.add(lbPrev);


		}

		public Dimension preferredLayoutSize(Container parent){
			return origen;
		}
		public Dimension minimumLayoutSize(Container parent){
			return origen;
		}
		public void addLayoutComponent(String name, Component comp) {}
		public void removeLayoutComponent(Component comp) {}
		/**
		 * Fixed positions for a panel about 350 pixels wide. Each row has a checkbox, a label at
		 * x=50 and a control at x=150, with the sliders to their right at x=190.
		 */
		public void layoutContainer(Container parent){
			lbNombreCapa.setBounds(20,20,120,25);
			txtNombreCapa.setBounds(150,20,200,25);
			chkRelleno.setBounds(20,60,25,25);
			lbColor.setBounds(50,60,100,25);
			bColorFiltroB.setBounds(150,60,24,24);
			tranpRellenoSlider.setBounds(190,60,160,25);
			lbColorLinea.setBounds(50,95,100,25);
			bColorLinea.setBounds(150,95,24,24);
			tranpLineaSlider.setBounds(190,95,160,25);
			chkGradiente.setBounds(20,130,25,25);
			lbColorGradiente1.setBounds(50,130,100,25);
			bColorGradiente1.setBounds(150,130,24,24);
			lbColorGradiente2.setBounds(190,130,60,25);
			bColorGradiente2.setBounds(250,130,24,24);
			lbGrosor.setBounds(20,170,120,25);
			txtGrosor.setBounds(150,170,60,25);
			lbEstilo.setBounds(20,205,120,25);
			txtEstilo.setBounds(150,205,60,25);
			lbPrevis.setBounds(230,170,120,25);
			lbPrev.setBounds(230,200,65,25);
			btAplicar.setBounds(150,290,95,25);
			btSalir.setBounds(255,290,95,25);
		}




                        //impresion

                public int print(Graphics g, PageFormat pf, int pageIndex)
                    throws PrinterException {
                        //Only the first page
                if (pageIndex >= 1) {
                    // Only page 0 exists, the same single-page rule as the dialog's print.
                    return Printable.NO_SUCH_PAGE;
                        }
                        //graphics2D
                        Graphics2D g2 = (Graphics2D) g;
                        Dimension d = this.getSize(); //get size of document
                        double panelWidth = d.width; //width in pixels
                        double panelHeight = d.height; //height in pixels
                        double pageHeight = pf.getImageableHeight(); //height of printer page
                        double pageWidth = pf.getImageableWidth(); //width of printer page
                        // The same shrink-only fit as the dialog. A 360x320 panel on the 570x765
                        // area set by imprimir gives ratios of 1.58 and 2.39, so no scaling
                        // happens.
                        double scale = Math.min(pageWidth/panelWidth, pageHeight/panelHeight);

                        //Scale Graphic
                        if(scale<1.0f)  g2.scale(scale,scale);

                        return Printable.PAGE_EXISTS;

                }

                                /**
                                 * Prints this panel. The imageable area is 570x765 points (1/72
                                 * inch) at the origin, in portrait. Nothing is printed if the user
                                 * cancels the print dialog, and any exception from print() is only
                                 * reported to standard error.
                                 */
                                public void imprimir () {

										System.out.println("Imprime");

									   PrinterJob printJob = PrinterJob.getPrinterJob();
									   Paper p = new Paper();
									   p.setImageableArea(0,0,570,765);
									   PageFormat pf = new PageFormat();
									   pf.setPaper(p);
									   pf.setOrientation(PageFormat.PORTRAIT);

									   printJob.setPrintable(this, pf );
									   if (printJob.printDialog()) {
										  try {
											 printJob.print();
										  } catch (Exception PrintException) {
											 PrintException.printStackTrace();
										  }
									   }
								 }




                    //Clase para hacer un boton color
    class BotonColor extends JButton{


                    /**
                     * Same swatch button as the one in PanelEtiquetado, declared again so this
                     * panel has its own inner class.
                     */
                    Color elColor;

        BotonColor(Color c){
            this.elColor=c;
        }
        BotonColor(Color c, int ancho, int alto){
                    super();
                    setSize(ancho, alto);
            this.elColor=c;
        }

        public void setColor(Color c) {
            this.elColor = c;
            repaint();
        }
         public void paint(Graphics g) {
            super.paint(g);

            Dimension d = size();
            g.setColor(elColor);
            g.fillRect(5,5,d.width-11,d.height-11);
            g.setColor(Color.black);
            g.drawRect(5,5,d.width-11,d.height-11);

            g.dispose();
        }

    }


        /**
         * Fill-opacity listener. It writes the slider value into valorSlide and redraws the icon
         * and the preview.
         */
        class SliderListener implements ChangeListener {
                JLabel tf;
                float valor;

                        public SliderListener(float v) {
                                valor = v;
                        }
                public void stateChanged(ChangeEvent e) {

                    valor = (float)((JSlider)e.getSource()).getValue();
                    // The value is 0 to 100 because of the slider's range, so valorSlide/100
                    // always gives a valid alpha.
                    valorSlide = valor;
                System.out.println("valor slider="+valor);

                    dibujarIcono();
                    dibujarPrev();
                    repaint();


                }
        }

                    /**
                     * Line-opacity listener. It updates valorSlideL and redraws in the same way as
                     * the fill listener.
                     */
                    class SliderListenerLinea implements ChangeListener {
                        JLabel tf;
                        float valor;

                                public SliderListenerLinea(float v) {
                                        valor = v;
                                }
                        public void stateChanged(ChangeEvent e) {

                            valor = (float)((JSlider)e.getSource()).getValue();
                            valorSlideL = valor;
                        System.out.println("valor slider="+valor);

                            dibujarIcono();
                            dibujarPrev();
					   repaint();


                        }
                    }


    }

                        /**
                         * Scale-range tab with two sets of controls: one enable flag and a maximum
                         * and minimum for the layer, and another set for its labels. All of them
                         * write directly into rangos, the project's range object.
                         */
                        class PanelRangosEscala extends JPanel
                        implements LayoutManager{

                                        JLabel lbEscalaMaxima, lbEscalaMinima, lbHabilitar,
                                                  lbEscalaMaximaEt,lbEscalaMinimaEt,lbHabilitarEt;

                                        JTextField txtEscalaMaxima, txtEscalaMinima;
                                        JTextField txtEscalaMaximaEt, txtEscalaMinimaEt;

                                        JCheckBox chkHabilitar, chkHabilitarEt;

                                        /**
                                         * Initialised before the constructor body, so
                                         * setLayout(this) can use it on the constructor's first
                                         * line.
                                         */
                                        JPanel miPanel = this;

                /**
                 * Builds the controls, connects their listeners, then runs the two enable passes.
                 * Those passes refer to every label and field, so they must come after all of them
                 * are created.
                 */
                PanelRangosEscala(){

                        miPanel.setLayout(this);

                        lbHabilitar = new JLabel("Habilitar Rangos");
                        lbHabilitar.setFont(new Font("Arial", Font.BOLD, 12));

                        chkHabilitar = new JCheckBox();
                        chkHabilitarEt = new JCheckBox();

                        lbHabilitarEt = new JLabel("Habilitar Rangos (Etiquetas)");

                        //inicial
                        chkHabilitar.setSelected(rangos.habilitar);

                        // The main flag enables the layer-scale fields and the label-range
                        // checkbox. The label-scale fields themselves follow only chkHabilitarEt.
                        chkHabilitar.addActionListener(new ActionListener () {
                               public void actionPerformed(ActionEvent ev) {

                                if (chkHabilitar.isSelected()){

                                        lbEscalaMaxima.setEnabled(true);
                                        txtEscalaMaxima.setEnabled(true);
                                        lbEscalaMinima.setEnabled(true);
                                        txtEscalaMinima.setEnabled(true);
                                        chkHabilitarEt.setEnabled(true);
                                        lbHabilitarEt.setEnabled(true);

                                        // Written into the project's rangos immediately.
                                        rangos.habilitar = true;

                                }else{

                                        lbEscalaMaxima.setEnabled(false);
                                        txtEscalaMaxima.setEnabled(false);
                                        lbEscalaMinima.setEnabled(false);
                                        txtEscalaMinima.setEnabled(false);
                                        chkHabilitarEt.setEnabled(false);
                                        lbHabilitarEt.setEnabled(false);

                                    rangos.habilitar = false;
                                }
                                repaint();

                               }
                        });

                        lbEscalaMaxima = new JLabel("Escala máxima");
                        lbEscalaMaxima.setFont(new Font("Arial",Font.BOLD, 12));
                        lbEscalaMinima = new JLabel("Escala mínima");
                        lbEscalaMinima.setFont(new Font("Arial", Font.BOLD, 12));

                        // Scale values commit on Enter through Double.parseDouble. Text that is
                        // not a number throws NumberFormatException, and the stored value stays as
                        // it was.
                        txtEscalaMaxima = new JTextField(Double.toString(rangos.escalaMaxima));
                        txtEscalaMaxima.addActionListener(new ActionListener () {
                               public void actionPerformed(ActionEvent ev) {
                               rangos.escalaMaxima = Double.parseDouble(txtEscalaMaxima.getText());
                               repaint();
                       }});
                        txtEscalaMaxima.setText(String.valueOf(rangos.escalaMaxima));

                        txtEscalaMinima = new JTextField(Double.toString(rangos.escalaMinima));
                        txtEscalaMinima.addActionListener(new ActionListener () {
                               public void actionPerformed(ActionEvent ev) {
                               rangos.escalaMinima = Double.parseDouble(txtEscalaMinima.getText());
                               repaint();
                       }});
                        txtEscalaMinima.setText(String.valueOf(rangos.escalaMinima));

                     ///////////////////////////////////////////////////////////////////////////
                        lbHabilitarEt = new JLabel("Habilitar Rangos (Etiquetas)");
                        // The label in use from here on. The lbHabilitarEt created earlier in the
                        // constructor is replaced before anything is added to the panel.
                        lbHabilitarEt.setFont(new Font("Arial", Font.BOLD, 12));

                        // Set without firing its ActionListener, so rangos.habilitarEt keeps the
                        // project's value.
                        chkHabilitarEt.setSelected(rangos.habilitarEt);

                        // Enables or disables only the two label-scale fields and their labels,
                        // and writes rangos.habilitarEt.
                        chkHabilitarEt.addActionListener(new ActionListener () {
                               public void actionPerformed(ActionEvent ev) {

                                if (chkHabilitarEt.isSelected()){

                                        lbEscalaMaximaEt.setEnabled(true);
                                        txtEscalaMaximaEt.setEnabled(true);
                                        lbEscalaMinimaEt.setEnabled(true);
                                        txtEscalaMinimaEt.setEnabled(true);

                                        rangos.habilitarEt = true;
                                }else{

                                        lbEscalaMaximaEt.setEnabled(false);
                                        txtEscalaMaximaEt.setEnabled(false);
                                        lbEscalaMinimaEt.setEnabled(false);
                                        txtEscalaMinimaEt.setEnabled(false);

                                    rangos.habilitarEt = false;
                                }
                                repaint();

                               }
                        });

                        lbEscalaMaximaEt = new JLabel("Escala máxima");
                        lbEscalaMaximaEt.setFont(new Font("Arial",Font.BOLD, 12));
                        lbEscalaMinimaEt = new JLabel("Escala mínima");
                        lbEscalaMinimaEt.setFont(new Font("Arial", Font.BOLD, 12));

                        txtEscalaMaximaEt = new JTextField(Double.toString(rangos.escalaMaximaEt));
                        txtEscalaMaximaEt.addActionListener(new ActionListener () {
                               public void actionPerformed(ActionEvent ev) {
                               rangos.escalaMaximaEt = Double.parseDouble(txtEscalaMaximaEt.getText());
                               repaint();
                       }});
                        txtEscalaMaximaEt.setText(String.valueOf(rangos.escalaMaximaEt));

                        txtEscalaMinimaEt = new JTextField(Double.toString(rangos.escalaMinimaEt));
                        txtEscalaMinimaEt.addActionListener(new ActionListener () {
                               public void actionPerformed(ActionEvent ev) {
                               rangos.escalaMinimaEt = Double.parseDouble(txtEscalaMinimaEt.getText());
                               repaint();
                       }});
                        txtEscalaMinimaEt.setText(String.valueOf(rangos.escalaMinimaEt));


                //condiciones iniciales
                        if (chkHabilitar.isSelected()){

                                // Applies the main flag once at startup. When it is off,
                                // chkHabilitarEt is disabled, while the label-scale fields still
                                // take their state from the next block.
                                lbEscalaMaxima.setEnabled(true);
                                txtEscalaMaxima.setEnabled(true);
                                lbEscalaMinima.setEnabled(true);
                                txtEscalaMinima.setEnabled(true);
                                chkHabilitarEt.setEnabled(true);
                                lbHabilitarEt.setEnabled(true);

                                rangos.habilitar = true;


                        }else{

                                lbEscalaMaxima.setEnabled(false);
                                txtEscalaMaxima.setEnabled(false);
                                lbEscalaMinima.setEnabled(false);
                                txtEscalaMinima.setEnabled(false);
                                chkHabilitarEt.setEnabled(false);
                                lbHabilitarEt.setEnabled(false);

                                rangos.habilitar = false;
                        }

                        // Layer-scale controls are added first and label-scale controls after the
                        // second enable pass. Positions come from layoutContainer in both cases.
                        miPanel.add(lbEscalaMaxima);
                        miPanel.add(txtEscalaMaxima);
                        miPanel.add(lbEscalaMinima);
                        miPanel.add(txtEscalaMinima);
                        miPanel.add(chkHabilitar);
                        miPanel.add(lbHabilitar);

                //rangos etiquetas
                        if (chkHabilitarEt.isSelected()){

                                // Applies the label-range flag once, so the four label-scale
                                // controls match rangos.habilitarEt when the tab opens.
                                lbEscalaMaximaEt.setEnabled(true);
                                txtEscalaMaximaEt.setEnabled(true);
                                lbEscalaMinimaEt.setEnabled(true);
                                txtEscalaMinimaEt.setEnabled(true);

                                rangos.habilitarEt = true;


                        }else{

                                lbEscalaMaximaEt.setEnabled(false);
                                txtEscalaMaximaEt.setEnabled(false);
                                lbEscalaMinimaEt.setEnabled(false);
                                txtEscalaMinimaEt.setEnabled(false);

                                rangos.habilitarEt = false;
                        }

                        miPanel.add(lbEscalaMaximaEt);
                        miPanel.add(txtEscalaMaximaEt);
                        miPanel.add(lbEscalaMinimaEt);
                        miPanel.add(txtEscalaMinimaEt);
                        miPanel.add(chkHabilitarEt);
                        miPanel.add(lbHabilitarEt);

                        // Runs after all six labels exist, so each one is relabelled.
                        traducirIdioma();

                }


               /**
                * Needs six keys in MyResourceBundle; a missing one throws MissingResourceException
                * from the panel's constructor.
                */
               public void traducirIdioma(){
                    ResourceBundle rb =
                            ResourceBundle.getBundle("MyResourceBundle",
                            new Locale(laApl.language, laApl.country));

                   lbEscalaMaxima.setText(rb.getString("simbologia.escalaMaxima"));
                   lbEscalaMinima.setText(rb.getString("simbologia.escalaMinima"));
                   lbHabilitar.setText(rb.getString("simbologia.habilitarRangos"));

                   lbEscalaMinimaEt.setText(rb.getString("simbologia.escalaMinimaEt"));
                   lbEscalaMaximaEt.setText(rb.getString("simbologia.escalaMaximaEt"));
                   lbHabilitarEt.setText(rb.getString("simbologia.habilitarRangosEt"));


               }



                        public Dimension preferredLayoutSize(Container parent){
                                return origen;
                        }
                        public Dimension minimumLayoutSize(Container parent){
                                return origen;
                        }
                        public void addLayoutComponent(String name, Component comp) {}
                        public void removeLayoutComponent(Component comp) {}
                        /**
                         * Fixed positions with two blocks of three rows: the layer range from y=20
                         * to y=90 and the label range from y=140 to y=210. The local values r,
                         * etiquetasAncho and margen play no part in the result.
                         */
                        public void layoutContainer(Container parent){
                                Rectangle r = parent.getBounds();
                                int etiquetasAncho = 150;
                                int margen = 4;

                                chkHabilitar.setBounds(20,20,25,25);
                                lbHabilitar.setBounds(55,20, 150, 25);

                                lbEscalaMaxima.setBounds(20, 60, 100,25);
                                txtEscalaMaxima.setBounds(150, 60, 200,25);
                                lbEscalaMinima.setBounds(20, 90, 100,25);
                                txtEscalaMinima.setBounds(150, 90, 200,25);

                                //escala etiquetas
                                chkHabilitarEt.setBounds(20,140,25,25);
                                lbHabilitarEt.setBounds(55,140, 200, 25);

                                lbEscalaMaximaEt.setBounds(20, 180, 100,25);
                                txtEscalaMaximaEt.setBounds(150, 180, 200,25);
                                lbEscalaMinimaEt.setBounds(20, 210, 100,25);
                                txtEscalaMinimaEt.setBounds(150, 210, 200,25);

                        }

                }

}
//final de la clase vista swing simbologia basica
