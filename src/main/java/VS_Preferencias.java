/*
 * Preferences dialog with a single language tab. The constructor reads its texts from the
 * "MyResourceBundle" bundle for the application's current language and country. It builds a File
 * menu, a tabbed pane holding a PanelIdiomas, and Apply and Cancel buttons, lays them out itself
 * at fixed pixel positions and shows itself. PanelIdiomas offers seven languages as grouped radio
 * buttons and preselects the one matching the application's two-letter code. Apply turns the
 * chosen button back into a code, stores it on the application, reloads its bundle, calls its
 * traducirIdioma and saves the code to a file; Cancel only closes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

class VS_Preferencias extends JDialog implements LayoutManager{
    
    /**
     * Zero size returned as both preferred and minimum layout size here and in PanelIdiomas, so
     * real sizes come only from the setBounds calls.
     */
    Dimension origen = new Dimension(0,0);
    
    aplicacion laApl;
    JPanel panel;
    JButton btAplicar, btSalir;   
    /**
     * Set to "CANCELAR" by the Cancel button; the Apply path leaves it unchanged.
     */
    String opcion ="";
        
    JTabbedPane solapa;
    
    CapasProyecto capaProyecto;   
    
    JMenu mArchivo;
    JMenuItem mImprimir;
    
    PanelIdiomas panelIdiomas;
    
    /**
     * Localized texts, filled from "preferencias.*" keys in the constructor.
     */
    String strTitulo, 
        strArchivo, strImprimir,
        
        strEspanol, strCatalan, strIngles, 
        strPortugues, strItaliano,strFrances, strAleman, strIdioma,
        
        strAplicar, strCancelar;
    
    /**Constructor .*/
    VS_Preferencias(aplicacion laApl, boolean modal) {
        /*Programamos el dialog modal
        En la variable laApl recibimos una instancia de 
        la aplicacion*/
        this.laApl=laApl;
        // When modal is true, the show() call at the end of this constructor blocks until the
        // dialog is disposed, so the constructor returns only after Apply or Cancel.
        setModal(modal);
        
        // leemos el recurso del idioma actual
       
        ResourceBundle resourceBundle = ResourceBundle.getBundle("MyResourceBundle",new Locale(laApl.language,laApl.country));
        // The bundle lookup above throws MissingResourceException if no bundle is found, and each
        // getString throws it for a missing key, so every key read here must exist.
        strArchivo = resourceBundle.getString("preferencias.archivo");
        strImprimir = resourceBundle.getString("preferencias.imprimir");
       
        strTitulo = resourceBundle.getString("preferencias.titulo");
        strEspanol = resourceBundle.getString("preferencias.espanol");
        strCatalan = resourceBundle.getString("preferencias.catalan");
        strIngles = resourceBundle.getString("preferencias.ingles");
        strPortugues = resourceBundle.getString("preferencias.portugues");
        strItaliano = resourceBundle.getString("preferencias.italiano");
        strFrances = resourceBundle.getString("preferencias.frances");
        strAleman = resourceBundle.getString("preferencias.aleman");
        strIdioma = resourceBundle.getString("preferencias.idioma");
        strAplicar = resourceBundle.getString("preferencias.aplicar");
        strCancelar = resourceBundle.getString("preferencias.cancelar");
        setTitle(strTitulo);
        
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        
        //Menu
        JMenuBar mb = new JMenuBar();
        
        mArchivo = new JMenu(strArchivo);
       
        mImprimir = new JMenuItem(strImprimir);
        mImprimir.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
            }
        });
           
        mb.add(mArchivo);
        mArchivo.add(mImprimir);
       
        setJMenuBar(mb);
        solapa = new JTabbedPane();        
        // Built only after the str fields are loaded, because the PanelIdiomas constructor reads
        // strEspanol and the other names from this outer dialog; built earlier, its labels would
        // get null text.
        panelIdiomas = new PanelIdiomas(laApl);
        solapa.addTab(strIdioma,null, panelIdiomas);
        solapa.setSelectedIndex(0);        
        panel.add(solapa,BorderLayout.CENTER);
       
        //Botones Aplicar y Salir
        btAplicar = new JButton(strAplicar);
        btAplicar.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
               // Applies the chosen language before closing; opcion is not set on this path.
               aplicar();
               dispose();
            }
        });
        
        btSalir = new JButton(strCancelar);
        btSalir.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                opcion = "CANCELAR";                
                dispose();
            }
        });        
       
        panel.add(btAplicar);
        panel.add(btSalir);
        
        getContentPane().add(panel);
        // Replaces the BorderLayout with this dialog's own layoutContainer, which places the tab
        // pane and both buttons by absolute bounds, so the constraints used when adding them no
        // longer matter.
        panel.setLayout(this);
        // Offsets the dialog from the centre of the application window, 200 px left and 100 px up;
        // with application bounds x=100, y=50, 800x600 it lands at (300, 250) with size 370x390.
        Rectangle bounds = laApl.getBounds();
        setBounds(bounds.x + (bounds.width/ 2 - 200),
                  bounds.y + (bounds.height/2 - 100), 
                  370, 390);
        setResizable(false);
        show();
    }
    
    /**
     * Checks the buttons in a fixed order and takes the first selected one. If none is selected,
     * language keeps its old value and the bundle is still reloaded and saved for that same
     * language.
     */
    public void aplicar(){
        /*segun el idioma seleccionado se fija el language de la aplicacion
         * y se recargan sus recursos de idioma
         * */
        if (this.panelIdiomas.rbEspanol.isSelected()){
           laApl.language="es";
        }else if (this.panelIdiomas.rbIngles.isSelected()){
            laApl.language="en";
            
        }else if (this.panelIdiomas.rbCatalan.isSelected()){
            laApl.language="ca";
            
        }else if (this.panelIdiomas.rbPortugues.isSelected()){            
            laApl.language="pt";
            
        }else if (this.panelIdiomas.rbItaliano.isSelected()){            
            laApl.language="it";
        }else if (this.panelIdiomas.rbFrances.isSelected()){            
            laApl.language="fr";
        }else if (this.panelIdiomas.rbAleman.isSelected()){            
            laApl.language="de";
        }
        System.out.println("language="+laApl.language);
        // Reloads with the new language and the unchanged country, e.g. "fr" with country "ES"
        // asks for locale fr_ES, which getBundle resolves through its usual fallback chain.
        laApl.resourceBundle = ResourceBundle.getBundle("MyResourceBundle",new Locale(laApl.language,laApl.country));
        
        // Comes after the bundle is replaced, so laApl.resourceBundle already holds the new
        // language when traducirIdioma is called.
        laApl.traducirIdioma();
       
        /*Guardar la preferencias de idioma en un archivo*/       
        try{
            // Overwrites config.pref in the working directory with one Java-serialized String such
            // as "de", so it must be read back with ObjectInputStream.readObject.
            FileOutputStream fos = new FileOutputStream("./config.pref");
            ObjectOutputStream o = new ObjectOutputStream(fos);
            // Any exception while opening or writing is caught and not reported.
            o.writeObject(laApl.language);        
        }catch(Exception e){}        
    }
    
    public Dimension preferredLayoutSize(Container target){        
        return origen;
    }
    
    public Dimension minimumLayoutSize(Container target){        
        return origen;
    }
    
    public void addLayoutComponent(String name, Component comp){     
    }
    
    public void removeLayoutComponent(Component comp){       
    }
    
    /**
     * Fixed positions: the tab pane takes the top 370x280 pixels and the two 100x25 buttons share
     * the row at y=300, at x=70 and x=195, 25 pixels apart. The container's actual bounds are not
     * used.
     */
    public void layoutContainer(Container target){
        Rectangle r= target.getBounds();
        int alturaBarra = 150;
        int margen = 4;
        solapa.setBounds(0, 0, 370, 280);
        btAplicar.setBounds(70,300, 100, 25);
        btSalir.setBounds(195,300, 100, 25);
    }
    
    /**
     * Inner class, so it reads the outer dialog's str fields and laApl directly, and it lays out
     * its own children.
     */
    class PanelIdiomas extends JPanel implements LayoutManager{
        JLabel lbEspanol, lbCatalan,lbPortugues,lbIngles,lbItaliano,lbFrances,lbAleman;
        
        /**
         * Read by IdiomasCatalanListener and IdiomasEspanolListener, which switch the enabled
         * state of the Spanish and Catalan boxes.
         */
        JCheckBox chkEspanol, chkCatalan,chkPortugues,chkIngles,chkItaliano,chkFrances,chkAleman;
        
        JPanel miPanel =this;
                
        JRadioButton rbEspanol, rbCatalan,rbPortugues,rbIngles,rbItaliano,rbFrances,rbAleman;
        ButtonGroup bgIdiomas;
        
        /**
         * Each language gets a text-less radio button plus a separate bold Arial 12 label with the
         * localized name and an image loaded through the application; positions come from
         * layoutContainer, not from add order.
         */
        PanelIdiomas(aplicacion laplicacion){
            miPanel.setLayout(this);
            
            lbEspanol = new JLabel(strEspanol);
            lbEspanol.setFont(new Font("Arial",Font.BOLD,12));
            lbEspanol.setIcon(laplicacion.loadImageIcon("images/es16.png", "ficha"));
            
            rbEspanol = new JRadioButton();
            
            miPanel.add(rbEspanol);
            miPanel.add(lbEspanol);
            
            lbCatalan = new JLabel(strCatalan);
            lbCatalan.setFont(new Font("Arial",Font.BOLD,12));
            lbCatalan.setIcon(laplicacion.loadImageIcon("images/cat16.png", "ficha"));
            
            rbCatalan = new JRadioButton();
            
            miPanel.add(rbCatalan);
            miPanel.add(lbCatalan);
            
            lbPortugues = new JLabel(strPortugues);
            lbPortugues.setFont(new Font("Arial",Font.BOLD,12));
            lbPortugues.setIcon(laplicacion.loadImageIcon("images/pt16.png", "ficha"));
            
            rbPortugues = new JRadioButton();
            
            miPanel.add(rbPortugues);
            miPanel.add(lbPortugues);
            
            lbIngles = new JLabel(strIngles);
            lbIngles.setFont(new Font("Arial",Font.BOLD,12));
            lbIngles.setIcon(laplicacion.loadImageIcon("images/en16.png", "ficha"));
                        
            rbIngles = new JRadioButton();
            
            miPanel.add(rbIngles);
            miPanel.add(lbIngles);
            
            lbItaliano = new JLabel(strItaliano);
            lbItaliano.setFont(new Font("Arial",Font.BOLD,12));
            lbItaliano.setIcon(laplicacion.loadImageIcon("images/it16.png", "ficha"));
            
            rbItaliano = new JRadioButton();
            
            miPanel.add(rbItaliano);
            miPanel.add(lbItaliano);
            
            lbFrances = new JLabel(strFrances);
            lbFrances.setFont(new Font("Arial",Font.BOLD,12));
            lbFrances.setIcon(laplicacion.loadImageIcon("images/fr16.png", "ficha"));
            
            rbFrances = new JRadioButton();
            
            miPanel.add(rbFrances);
            miPanel.add(lbFrances);
            
            lbAleman = new JLabel(strAleman);
            lbAleman.setFont(new Font("Arial",Font.BOLD,12));
            lbAleman.setIcon(laplicacion.loadImageIcon("images/de16.png", "ficha"));
            
            rbAleman = new JRadioButton();
            
            miPanel.add(rbAleman);
            miPanel.add(lbAleman);            
            
            bgIdiomas = new ButtonGroup();
            bgIdiomas.add(rbEspanol);
            bgIdiomas.add(rbCatalan);
            bgIdiomas.add(rbPortugues);
            bgIdiomas.add(rbIngles);
            bgIdiomas.add(rbItaliano);
            bgIdiomas.add(rbFrances);
            bgIdiomas.add(rbAleman);
            
            System.out.println("language en m. preferencias="+laplicacion.language);
            
            // Independent ifs, but the codes are distinct, so at most one matches. language must
            // not be null because equals is called on it; a code outside these seven leaves every
            // button unselected.
            if (laplicacion.language.equals("es")){
                rbEspanol.setSelected(true);
            }
            if (laplicacion.language.equals("en")){
                rbIngles.setSelected(true);
            }
            if (laplicacion.language.equals("ca")){
                rbCatalan.setSelected(true);
            }
            if (laplicacion.language.equals("it")){
                rbItaliano.setSelected(true);
            }
            if (laplicacion.language.equals("pt")){
                rbPortugues.setSelected(true);
            }
            if (laplicacion.language.equals("fr")){
                rbFrances.setSelected(true);
            }
            if (laplicacion.language.equals("de")){
                rbAleman.setSelected(true);
            }
            traducirIdioma();
        }
        
        public void traducirIdioma(){
            // leemos el recurso del idioma actual
            ResourceBundle resourceBundle = ResourceBundle.getBundle("MyResourceBundle",new Locale(laApl.language,laApl.country));
        }
        
        public Dimension preferredLayoutSize(Container target){
            return origen;
        }
        
        public Dimension minimumLayoutSize(Container target){
            return origen;
        }
        
        public void addLayoutComponent(String name, Component comp){        
        }
       
        public void removeLayoutComponent(Component comp){        
        }
        
        /**
         * Seven rows 30 pixels apart from y=20, each with the button at x=40 (25x25) and its label
         * at x=75 (150x25); the last row, German at y=200, ends at 225, inside the 280-pixel tab
         * area.
         */
        public void layoutContainer(Container target){
            Rectangle r= target.getBounds();
            int alturaBarra = 150;
            int margen = 4;
            
            rbEspanol.setBounds(40, 20,25,25);
            lbEspanol.setBounds(75,20, 150, 25);
            
            rbCatalan.setBounds(40, 50,25,25);
            lbCatalan.setBounds(75,50, 150, 25);
            
            rbPortugues.setBounds(40, 80,25,25);
            lbPortugues.setBounds(75,80, 150, 25);
            
            rbIngles.setBounds(40, 110,25,25);
            lbIngles.setBounds(75,110, 150, 25);
            
            rbItaliano.setBounds(40, 140,25,25);
            lbItaliano.setBounds(75,140, 150, 25);
            
            rbFrances.setBounds(40, 170,25,25);
            lbFrances.setBounds(75,170, 150, 25);
            
            rbAleman.setBounds(40, 200,25,25);
            lbAleman.setBounds(75,200, 150, 25);
            
        }
    }
    
}
