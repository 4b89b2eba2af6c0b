import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

// JInternalFrame Class ##################################################
class VS_FormDesign extends JInternalFrame implements LayoutManager {
	aplicacion laApl;
	CapasProyecto capaEsquema;
	JScrollPane srcPane;
	PanelForm panel;
	PanelProps panelProps;
	ArrayList nombresCampos = new ArrayList();
	ArrayList tiposCampos = new ArrayList();
	Dimension origen = new Dimension(0, 0);
	JButton bLabel,bTextField,bImage,bPreview,bTabRelaciones;
	Insets insets0=new Insets(0, 0, 0, 0);
	JToolBar toolBar;
	JSplitPane spAreaTotal;
    JMenu mArchivo;
    JMenuItem mImprimir;
	JMenuItem mGuardar;
	JMenuItem mAbrir;
	
	int contTabRel=1; //Contador para nombres
	// Constructor de la clase
	// ###################################
	public VS_FormDesign(aplicacion  laApl,CapasProyecto capaEsquema) {
	
		super("Diseño Formulario");
		
		this.laApl=laApl;
		this.capaEsquema=capaEsquema;
		
		// Menu de consultas
	    JMenuBar mbMenuConsultas = new JMenuBar();
	    mArchivo=new JMenu("Archivo");
	    mImprimir=new JMenuItem("Imprimir");
	    mImprimir.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e1) {
	        }
	      });
	    mAbrir=new JMenuItem("Abrir");
	    mAbrir.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        	abrirFormulario();
	        }
	      });
	    mGuardar=new JMenuItem("Guardar");
	    mGuardar.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent ev) {
	        	guardarFormulario();
	        }
	      });
	    mbMenuConsultas.add(mArchivo);
	    mArchivo.add(mAbrir);
	    mArchivo.add(mGuardar);
	    mArchivo.add(mImprimir);
	    
	    this.setJMenuBar(mbMenuConsultas);

	    
		// Obtener panel de contenido
		getContentPane();

		//Crear y añadir la barra de herramientas
		crearBarraHerramientas();
		
		//Asignar el layout propio
        this.setLayout(this);
        
        // Leer Esquema
        leerEsquema();
        
        // Panel de diseño
        panel=new PanelForm();
        panel.setBorder(BorderFactory.createRaisedBevelBorder());
        
        // Panel de propiedades
        panelProps=new PanelProps(panel);

        srcPane=new JScrollPane(panel);
        srcPane.setMinimumSize(new Dimension(200,200));
        srcPane.setPreferredSize(new Dimension(600,600));
		
        spAreaTotal=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,srcPane,panelProps);
        getContentPane().add(spAreaTotal,BorderLayout.CENTER);
        
        panel.setPreferredSize(new Dimension(2000,2000));
        
        this.setVisible(true);
        
		// Hacer que la ventana se vea ;O)
		this.setPreferredSize(new Dimension(830,600));
		this.setClosable(true);
		this.setMaximizable(true);
		this.setIconifiable(true);
		this.setOpaque(true);
		this.setResizable(true);
		this.setBounds(50, 50, 830, 600);
        // Asignar el panel a nuestro contenedor ligero
        laApl.lc2.add(this,new Integer(1));
        try {
            this.setSelected(true);
        } catch (PropertyVetoException e2) {}
        
		this.setVisible(true);
	

	}

	// Implementación del layout
	// #########################################
	
	// Devuelve el espacio que necesita un contenedor en su totalidad
	public Dimension preferredLayoutSize(Container contenedor) {
   		return origen;
	}

	// Devuelve el espacio mínimo que puede tener un contenedor
	public Dimension minimumLayoutSize(Container contenedor) {
		return origen;
	}

	// Añade un componente al layout
	public void addLayoutComponent(String nombre,Component componente) {
	}
	
	// Elimina un componente del layout
	public void removeLayoutComponent(Component componente) {
	}

	// Define la distribución de todos los componentes en otro container
	public void layoutContainer(Container contenedor) {
	  Rectangle bounds=contenedor.getBounds();
	 
	  int limite=150;
	  int margen=10;

	  // Situar la barra de herramientas
	  toolBar.setBounds(0,0,bounds.width,32);

	  // Situar el splitpanel
	  spAreaTotal.setBounds(0,33,bounds.width,bounds.height-32);
	 } 

	  // Metodo para abrir fichero
	 public void abrirFormulario() {
		 	//	Declaracion de variables
			ArrayList listaDf=new ArrayList();
			
			//create a file chooser
			final JFileChooser fc = new JFileChooser();
			//In response to a button click:
			int returnVal = fc.showOpenDialog(VS_FormDesign.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
			    System.out.println("You chose to open this file: " +fc.getSelectedFile());
			    Object ob = new Object();
				File file=fc.getSelectedFile();
				try{
					FileInputStream fis= new FileInputStream(file.toString());
					ObjectInputStream ois=VS_CatalogoProyectoIF.abrirLectura(fis);
					//Leer tamaño del panel
					ob = ois.readObject();
					panel.setPreferredSize((Dimension)ob);
					//Leer color de fondo
					ob = ois.readObject();
					panel.setBackground((Color)ob);
					// Leer objetos
					listaDf=(ArrayList)ois.readObject();
					// Borrar todo el panel
					panel.removeAll();
					// Dibujar objetos leidos
					for(int i=0;i<listaDf.size();i++) {
						VS_propsDF ds=(VS_propsDF)listaDf.get(i);
						if(ds.resourceName.equals("TabRelaciones")) {
							TabRelaciones aRel=new TabRelaciones(ds.name,panel);
							aRel.setBounds(ds.x,ds.y,ds.width,ds.height);
							aRel.setForeground(ds.colorFore);
							aRel.setBackground(ds.colorBack);
							aRel.setFont(new Font(ds.fontName,ds.fontStyle,ds.fontSize));
							panel.add(aRel);
						}
						if(ds.resourceName.equals("MyTextField")) {
							MyTextField aTf=new MyTextField(ds.name,panel);
							aTf.setBounds(ds.x,ds.y,ds.width,ds.height);
							aTf.setForeground(ds.colorFore);
							aTf.setBackground(ds.colorBack);
							aTf.setFont(new Font(ds.fontName,ds.fontStyle,ds.fontSize));
							panel.add(aTf);
						}
						if(ds.resourceName.equals("MyTextLabel")) {
							MyTextLabel aLab=new MyTextLabel(ds.name,panel);
							aLab.setBounds(ds.x,ds.y,ds.width,ds.height);
							aLab.setForeground(ds.colorFore);
							aLab.setBackground(ds.colorBack);							
							aLab.setFont(new Font(ds.fontName,ds.fontStyle,ds.fontSize));
							panel.add(aLab);
						}
					}
					panel.updateUI();
					ois.close();
					System.out.println("Fichero abierto");
				}catch (Exception e) {
					System.out.println(e);
					System.out.println("error al abrir");
				}
			}	
		}
	 // Metodo para guardar fichero
	 public void guardarFormulario() {
			
			//	Declaracion de variables
			ArrayList listaDf=new ArrayList();
			
			//create a file chooser
			final JFileChooser fc = new JFileChooser();
			//In response to a button click:
			int returnVal = fc.showSaveDialog(laApl);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
			    System.out.println("You chose to open this file: " +fc.getSelectedFile());
			    Object ob = new Object();
				File file=fc.getSelectedFile();
				try{
					FileOutputStream fos= new FileOutputStream(file.toString());
					ObjectOutputStream oos=new ObjectOutputStream(fos);
					// Guardar tamaño de la hoja
					ob=panel.getPreferredSize();
					oos.writeObject(ob);
					// Guardar Color de fondo de la hoja
					ob=panel.getBackground();
					oos.writeObject(ob);
					// Guardar Componentes de la hoja
					Component[] comps=panel.getComponents();
					for(int i=0;i<comps.length;i++) {
						Component aObjeto=comps[i];
						System.out.println(comps[i]);
						// Constructor de la clase con propiedades para almacenar
						VS_propsDF dfProps=new VS_propsDF();

						if(aObjeto.getClass()==TabRelaciones.class) {
							dfProps.resourceName="TabRelaciones";
							dfProps.name="Relaciones";
							
							Rectangle rec=((TabRelaciones)aObjeto).getBounds();
							dfProps.x=rec.x;
							dfProps.y=rec.y;
							dfProps.width=rec.width;
							dfProps.height=rec.height;
							dfProps.fontName=((TabRelaciones)aObjeto).getFont().getName();
							dfProps.fontSize=((TabRelaciones)aObjeto).getFont().getSize();
							dfProps.fontStyle=((TabRelaciones)aObjeto).getFont().getStyle();
							dfProps.colorFore=((TabRelaciones)aObjeto).getForeground();
							dfProps.colorBack=((TabRelaciones)aObjeto).getBackground();
						}
						if(aObjeto.getClass()==MyTextField.class) {
							dfProps.resourceName="MyTextField";
							dfProps.name=((MyTextField)aObjeto).getText();
							
							Rectangle rec=((MyTextField)aObjeto).getBounds();
							dfProps.x=rec.x;
							dfProps.y=rec.y;
							dfProps.width=rec.width;
							dfProps.height=rec.height;
							dfProps.fontName=((MyTextField)aObjeto).getFont().getName();
							dfProps.fontSize=((MyTextField)aObjeto).getFont().getSize();
							dfProps.fontStyle=((MyTextField)aObjeto).getFont().getStyle();
							dfProps.colorFore=((MyTextField)aObjeto).getForeground();
							dfProps.colorBack=((MyTextField)aObjeto).getBackground();
						}
						if(aObjeto.getClass()==MyTextLabel.class) {
							dfProps.resourceName="MyTextLabel";
							dfProps.name=((MyTextLabel)aObjeto).getText();
							
							Rectangle rec=((MyTextLabel)aObjeto).getBounds();
							dfProps.x=rec.x;
							dfProps.y=rec.y;
							dfProps.width=rec.width;
							dfProps.height=rec.height;							
							dfProps.fontName=((MyTextLabel)aObjeto).getFont().getName();
							dfProps.fontSize=((MyTextLabel)aObjeto).getFont().getSize();
							dfProps.fontStyle=((MyTextLabel)aObjeto).getFont().getStyle();
							dfProps.colorFore=((MyTextLabel)aObjeto).getForeground();
							dfProps.colorBack=((MyTextLabel)aObjeto).getBackground();
						}
						listaDf.add(dfProps);
					}
					
					oos.writeObject(listaDf);
					oos.flush();
					oos.close();
					System.out.println("Fichero guardado");
				}catch (Exception e) {
					System.out.println(e);
					System.out.println("error al guardar"+e);
					JOptionPane.showMessageDialog(null, "Error al guardar el formulario: " + e.getMessage());
				}
			}	
		}

	// Crear barra de herramientas
	public void crearBarraHerramientas() {
		toolBar=new JToolBar();
		toolBar.setFloatable(false);
		
		//Boton Etiqueta Textual (JLabel)
		bLabel = (JButton)toolBar.add(new JButton(new ImageIcon(getClass().getResource("images/label32.png"),"dibujar")));
		bLabel.addActionListener (new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			  panel.setNewTextLabel();
		}
		});
		bLabel.setToolTipText("Añadir Texto");
		bLabel.setMargin(insets0); 
		bLabel.getAccessibleContext().setAccessibleName("Añadir Texto");

		toolBar.addSeparator(new Dimension(3,3));
		
	    //Boton Campo de Entrada de Texto (JTextField)
		bTextField = (JButton)toolBar.add(new JButton(new ImageIcon(getClass().getResource("images/textfield_add32.png"),"dibujar")));
		bTextField.addActionListener (new ActionListener() {
		  public void actionPerformed(ActionEvent e) { 
			  panel.setNewTextField();
		  }
		});
		bTextField.setToolTipText("Añadir Campo de Atributo");
		bTextField.setMargin(insets0); 
		bTextField.getAccessibleContext().setAccessibleName("Añadir Campo de Atributo");
		
		toolBar.addSeparator(new Dimension(3,3));

	    //Boton Tab Relaciones
		bTabRelaciones = (JButton)toolBar.add(new JButton(new ImageIcon(getClass().getResource("images/tab32.png"),"dibujar")));
		bTabRelaciones.addActionListener (new ActionListener() {
		public void actionPerformed(ActionEvent e2) { 
			panel.setNewTabRelaciones();
		}
		});
		bTabRelaciones.setToolTipText("Añadir Tab relaciones");
		bTabRelaciones.setMargin(insets0); 
		bTabRelaciones.getAccessibleContext().setAccessibleName("Añadir Tab Relaciones");
		
		toolBar.addSeparator(new Dimension(3,3));
	    //Boton Imagen
		bImage = (JButton)toolBar.add(new JButton(new ImageIcon(getClass().getResource("images/imageFD32.png"),"dibujar")));
		bImage.addActionListener (new ActionListener() {
		public void actionPerformed(ActionEvent e2) { 
		}
		});
		bImage.setToolTipText("Añadir Imagen desde archivo");
		bImage.setMargin(insets0); 
		bImage.getAccessibleContext().setAccessibleName("Añadir Imagen desde archivo");

		toolBar.addSeparator(new Dimension(3,3));
		
		
	    //Boton Previsualización
		bPreview = (JButton)toolBar.add(new JButton(new ImageIcon(getClass().getResource("images/previewFD32.png"),"dibujar")));
		bPreview.addActionListener (new ActionListener() {
		public void actionPerformed(ActionEvent e2) { 
		}
		});
		bPreview.setToolTipText("Previsualización");
		bPreview.setMargin(insets0); 
		bPreview.getAccessibleContext().setAccessibleName("Previsualización");

		toolBar.addSeparator(new Dimension(3,3));
		
		getContentPane().add(toolBar,BorderLayout.EAST);

	}

	//Metodo para leer los campos de la tabla seleccionada
	public void leerEsquema() {
		// Obtener datos del servidor para leer su esquema
		VS_ServidorBD infoServidor=capaEsquema.infoServidor;
		String tabla=capaEsquema.tabla;
		DataStore dataStore =(DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
		try{
			// Si es SHAPEFILE
			if(infoServidor.tipoServidor.equals("SHAPEFILE")) {
					// Obtener el nombre de tipo de forma
	                String[] nomesd =dataStore.getTypeNames();
	                for(int i = 0; i<nomesd.length; i++){ 
	                	tabla=nomesd[i]; 
	               	}
			}
			
			// Obtener el schema
			SimpleFeatureType type=(SimpleFeatureType)dataStore.getFeatureSource(tabla).getSchema();
            for(int i=0;i<type.getAttributeCount();i++) { 
            	// Obtener información del esquema
            	AttributeDescriptor attDesc=type.getDescriptor(i);
			    String nombreCampo=attDesc.getName().toString();
			    Class tipoCampo=attDesc.getType().getBinding();
            	// Añadir a la lista
			    nombresCampos.add(nombreCampo);
			    tiposCampos.add(tipoCampo);
            }
		}catch(IOException ioe){
		    System.out.println("Tratar excepcion feature source:"+ioe);
		}
	}
	
	
	// The color button *******************************************
	  class BotonColor extends JButton{
	    Color elColor;
		
	    BotonColor(Color color){
		  super();
		  elColor=color;
		 
		}
		
	    BotonColor(Color color, int ancho, int alto){
		  super();
		  this.setSize(ancho,alto);
		  elColor=color;		
		}
		 
		public void setColor(Color color){
		  elColor=color;
		  this.repaint();
		}	
		
		public void paint(Graphics g){
		 super.paint(g);
		 Dimension d=this.size();
         g.setColor(elColor);
         g.fillRect(5, 5, d.width-11, d.height-11);
         g.setColor(Color.black);
         g.drawRect(5, 5, d.width-11, d.height-11);
		 g.dispose();
        }
	  }

	/*
	 * Panel de propiedades
	 */
	class PanelProps extends JPanel implements LayoutManager  {
		// Componentes
		JLabel lbNombre; //Nombre del objeto
		JLabel lbNombreObj=new JLabel("nombre"); //Nombre del objeto
		JLabel lbPosX=new JLabel("posición X"); //Posición X
		JLabel lbPosY=new JLabel("posición Y"); //Posición Y
		JLabel lbWidth=new JLabel("width"); //Width
		JLabel lbHeight=new JLabel("height"); //Height
		JLabel lbFontSize=new JLabel("Tam. Fuente"); //Tamaño Fuente
		JLabel lbFontName=new JLabel("Nom. Fuente"); //Nombre Fuente
		JLabel lbFontStyle=new JLabel("Est. Fuente"); //Estilo Fuente
		JLabel lbColorFore=new JLabel("Color ForeGr."); //Color ForeGround
		JLabel lbColorBack=new JLabel("Color BackGr."); //Color BackGround
		JComboBox cbFuentes; //ComboBox con las fuentes
		JComboBox cbTablasForm; //ComboBox con las tablas y features
		JComboBox cbCamposForm; //ComboBox con los campos de la tabla
		BotonColor bColorFore; //Color ForeGround
		BotonColor bColorBack; //Color BackGround
		JTextField txtNombre;
		JTextField txtPosX; //Número Posición X
		JTextField txtPosY; //Número Posición y
		JTextField txtPosWidth; //Número Width
		JTextField txtPosHeight; //Número Height
		JTextField txtFontSize; //Número Tamaño Fuente
		JTextField txtFontName; //Nombre Fuente
		JTextField txtFontStyle; //Estilo Fuente
		Object nombreObjeto; //Objeto seleccionado cuyas propiedades se editan
		Object posxObjeto;
		PanelForm panelForm;
		
		//Estructuras de datos
		ArrayList dataStores; //Fuente de datos para abrir la conexión en los contenidos del combo
		ArrayList tablas; //Nombres de las tablas de los contenidos del combo
		ArrayList servidorBD; //Información del servidor de los contenidos del combo
		
		int contTabRel=1; //Contador para nombres
		
		Vector vCamposM=new Vector();
		
		
		
		/* Constructor */
		public PanelProps(PanelForm panelForm) {
			// Referencia al panel del formulario
			this.panelForm=panelForm;
			
			lbNombre=new JLabel("no select");
			add(lbNombre);
			
			//Añadir etiqueta y txtbox del nombre
			add(lbNombreObj);
			lbNombreObj.setBounds(15,30,100,25);
			txtNombre=new JTextField();
			add(txtNombre);
			txtNombre.setBounds(90,30,100,25);
			txtNombre.addActionListener(new ActionListener() {
				   public void actionPerformed(ActionEvent e12) { 
					   cambiarTextoObjeto();
				   }
			});
			
			//Añadir etiqueta y txtbox de la posición X
			add(lbPosX);
			lbPosX.setBounds(15,52,100,25);
			txtPosX=new JTextField();
			add(txtPosX);
			txtPosX.setBounds(90,52,100,25);
			txtPosX.addActionListener(new ActionListener() {
				   public void actionPerformed(ActionEvent e12) { 
					   cambiarPosX();
				   }
			});
			
			//Añadir etiqueta y txtbox de la posición y
			add(lbPosY);
			lbPosY.setBounds(15,74,100,25);
			txtPosY=new JTextField();
			add(txtPosY);
			txtPosY.setBounds(90,74,100,25);
			txtPosY.addActionListener(new ActionListener() {
				   public void actionPerformed(ActionEvent e12) { 
					   cambiarPosY();
				   }
			});
			
			//Añadir etiqueta y txtbox del ancho (width)
			add(lbWidth);
			lbWidth.setBounds(15,96,100,25);
			txtPosWidth=new JTextField();
			add(txtPosWidth);
			txtPosWidth.setBounds(90,96,100,25);
			txtPosWidth.addActionListener(new ActionListener() {
				   public void actionPerformed(ActionEvent e2) { 
					   cambiarWidth();
				   }
			});
			
			//Añadir etiqueta y txtbox del alto (height)
			add(lbHeight);
			lbHeight.setBounds(15,118,100,25);
			txtPosHeight=new JTextField();
			add(txtPosHeight);
			txtPosHeight.setBounds(90,118,100,25);
			txtPosHeight.addActionListener(new ActionListener() {
				   public void actionPerformed(ActionEvent e2) { 
					   cambiarHeight();
				   }
			});
			
			//Añadir etiqueta y txtbox de Nombre de Fuente
			add(lbFontName);
			lbFontName.setBounds(15,145,100,25);
			

			
			
			
			
			/* Crear combo con nombres de fuentes */
			cbFuentes=new JComboBox();
			Toolkit miTK;
			miTK=Toolkit.getDefaultToolkit();
			// Leer nombres de fuentes
			String[] fuentes=miTK.getFontList();
			for(int i=0;i<fuentes.length;i++) {
				cbFuentes.setFont(new Font("Arial",Font.PLAIN,10));
				cbFuentes.addItem(fuentes[i]);
			}
			// Añadir fuentes fijas
		    cbFuentes.addItem("Arial");
		    cbFuentes.addItem("Arial Black");
		    cbFuentes.addItem("Bauhaus 93");
		    cbFuentes.addItem("Broadway");
		    cbFuentes.addItem("Comic Sans MS");
		    cbFuentes.addItem("Courier");
		    cbFuentes.addItem("Rockwell");
		    cbFuentes.addItem("Times New Roman");
		    cbFuentes.addItem("Verdana");
		    // Añadir evento
		    cbFuentes.addActionListener(new ActionListener() {
		    	   public void actionPerformed(ActionEvent ev) { 
		    		   cambiarFontNameCombo();
		    	   }
		    });
		    // Acciones
		    cbFuentes.setSelectedIndex(0);
		    add(cbFuentes);
			cbFuentes.setBounds(90,145,110,25);
			ComboBoxRenderer renderer = new ComboBoxRenderer();
			cbFuentes.setRenderer(renderer);

			//Añadir etiqueta y txtbox de Tamaño de Fuente
			add(lbFontSize);
			lbFontSize.setBounds(15,167,100,25);
			txtFontSize=new JTextField();
			add(txtFontSize);
			txtFontSize.setBounds(90,167,100,25);
			txtFontSize.addActionListener(new ActionListener() {
				   public void actionPerformed(ActionEvent e2) { 
					   cambiarFontSize();
				   }
			});
			
			//Añadir etiqueta y txtbox de Estilo de Fuente
			add(lbFontStyle);
			lbFontStyle.setBounds(15,189,100,25);
			txtFontStyle=new JTextField();
			add(txtFontStyle);
			txtFontStyle.setBounds(90,189,100,25);
			txtFontStyle.addActionListener(new ActionListener() {
				   public void actionPerformed(ActionEvent e2) { 
					   cambiarFontStyle();
				   }
			});

			//Añadir etiqueta y boton de selección de color ForeGround
			add(lbColorFore);
			lbColorFore.setBounds(15,211,100,25);
			bColorFore = new BotonColor(Color.black,24,24);
			add(bColorFore);
			bColorFore.setBounds(90, 211, 25, 25);
			bColorFore.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
				   elegirColorFore();
			   }
			});
			bColorFore.setToolTipText("Color Texto");

			//Añadir etiqueta y boton de selección de color BackGround
			add(lbColorBack);
			lbColorBack.setBounds(15,233,100,25);
			bColorBack = new BotonColor(Color.white,24,24);
			add(bColorBack);
			bColorBack.setBounds(90, 233, 25, 25);
			bColorBack.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
				   elegirColorBack();
			   }
			});
			bColorBack.setToolTipText("Color Texto");
			
		    //Añadir combo con los campos de la tabla
		    cbCamposForm=new JComboBox();
		    add(cbCamposForm);
		    cbCamposForm.setBounds(90, 277, 110, 25);
		    cbCamposForm.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
				   cambiarTextoCampo();
		    	   txtNombre.setText((String)cbCamposForm.getSelectedItem());
		       }
		    });
			
			
		    //Añadir combo con las tablas y features
		    cbTablasForm=new JComboBox();
		    add(cbTablasForm);
		    cbTablasForm.setBounds(15, 255, 180, 25);
		    crearComboTablas();
		    //Evento para asignar la fuente de datos (combotablas) al combo de campos
		    cbTablasForm.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
			    	//Borrar campos del combobox
			    	cbCamposForm.removeAllItems();
			    	cbCamposForm.updateUI();
			    	// Crear combobox con campos
		    	   crearCamposForm((DataStore)dataStores.get(cbTablasForm.getSelectedIndex()),(String)tablas.get(cbTablasForm.getSelectedIndex()));
		       }
		    });
			
			
			//Situar el panel y asignar el layout
            this.setBounds(0, 0, 300, 1000);
            this.setLayout(this);
		}
      
		//Metodo para rellenar el combo de los campos de la features
		public void crearCamposForm(DataStore dataStore,String nombreTabla){
			// Borrar el vector de campos
			vCamposM.clear();

			try {

				// Obtener el schema
				SimpleFeatureType type=(SimpleFeatureType)dataStore.getFeatureSource(nombreTabla).getSchema();
		        for(int i=0;i<type.getAttributeCount();i++) { 
		        	// Obtener información del esquema
		        	AttributeDescriptor attDesc=type.getDescriptor(i);
				    String nombreCampo=attDesc.getName().toString();
		        	// Añadir a la lista
				    cbCamposForm.addItem(nombreCampo);
				    vCamposM.add(nombreCampo);
		        }
			} catch (Exception e) {}
		}
		//Metodo para rellenar el combo con las tablas y features de los servidores
		public void crearComboTablas(){
			//Inicializar estructuras datos para relación
			dataStores=new ArrayList();
			servidorBD=new ArrayList();
			tablas=new ArrayList();

			//Objeto para acceder a las tablas del servidor
			DataStore dataStore;
			//Leer el arbol para buscar nodos Servidor
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)laApl.catalogoVS.tree.getPathForRow(0).getLastPathComponent();
			//Leer node tipo proyecto
			Enumeration e=node.children();
			while(e.hasMoreElements()) {
				//Objeto que obtiene el contenido del nodo tipo servidor
				CapasProyecto objServidor=(CapasProyecto)((DefaultMutableTreeNode)e.nextElement()).getUserObject();
				//Referencia a la información del servidor leído
 			    VS_ServidorBD infoServidor=objServidor.infoServidor;
 				//Omitir servidores SHAPEFILE, MEMORIA, WMS y WFS
 				if(infoServidor.tipoServidor.equals("SHAPEFILE") || infoServidor.tipoServidor.equals("MEMORIA") || infoServidor.tipoServidor.equals("WMS") || infoServidor.tipoServidor.equals("WFS")) continue;
				//Obtener dataStore de las tablas leídas
				dataStore =(DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
 				// Parametros para conexion a BD
 				String servidor=infoServidor.url;
 				String tipo=infoServidor.tipoServidor;
 				String host=infoServidor.direccion;
 				String usuario="";
 				String baseDatos=infoServidor.baseDatos;
 				String password="";
 				String puerto="";
 				String ruta=infoServidor.ruta;
				//Obtener una colección con las tablas y features del servidor
				try{
            		String[] nomesd =dataStore.getTypeNames();
                    for(int i = 0; i<nomesd.length; i++){ 
                    	String temp=nomesd[i];
				        //Añadir el nombre de la tabla al combo
                        cbTablasForm.addItem("("+baseDatos+"). "+temp);
                        //Añadir el dataStore a la estructura de datos
                       	dataStores.add(dataStore);
               		  	//Añadir la info del servidor a su estructura
			            servidorBD.add(infoServidor);
			            //Añadir el nombre de la tabla a su estructura
                       	tablas.add(temp);
                   	}
				}catch(Exception ioe){
				    //Se ignora la excepcion
				}
			}
			//Seleccionar la tabla seleccionada por el usuario al inicio de cargar las capas
			//Buscar posición del servidor para seleccionar la lista de combo
            for(int i=0;i<servidorBD.size();i++) {
        		VS_ServidorBD infoS=(VS_ServidorBD)servidorBD.get(i);
        		if(capaEsquema.infoServidor.baseDatos.equals(infoS.baseDatos)) {
        			if(capaEsquema.tabla.equals((String)tablas.get(i))) {
        				cbTablasForm.setSelectedIndex(i);
        			}
        		}
            }
            try{
            	crearCamposForm((DataStore)dataStores.get(cbTablasForm.getSelectedIndex()),(String)tablas.get(cbTablasForm.getSelectedIndex()));
            }catch(Exception ee){
				JOptionPane.showMessageDialog(null, "Error, puede que no existan conexiones");
            }		
		}
		
		//Clase para cambiar la fuente en el combo box
		class ComboBoxRenderer extends JLabel
                             implements ListCellRenderer {

		  // Constructor of the class
		  public ComboBoxRenderer() {
		    setOpaque(true); 
		    setHorizontalAlignment(CENTER);
		    setVerticalAlignment(CENTER);
		  }

		  public Component getListCellRendererComponent(JList list, Object value, int index, boolean   isSelected, boolean cellHasFocus) {
		     if (isSelected) {
		         setBackground(list.getSelectionBackground());
		          setForeground(list.getSelectionForeground());
		     } else {
		         setForeground(list.getForeground());
		         setBackground(Color.white);
		     }
		     setFont (new Font((String)value,Font.PLAIN, 12));
		     setText((String)value);
		     return this;
		  }
		}


	  
		// Cambiar Texto campo
		public void cambiarTextoCampo(){
			if(nombreObjeto==null) return;
			if(nombreObjeto.getClass()==MyTextField.class) {
				String auxx=(String)cbCamposForm.getSelectedItem();
				((MyTextField)nombreObjeto).setText(auxx);
			}
			panelForm.updateUI();
		
		}
		// Elegir y cambiar color de texto
		public void elegirColorFore(){
			if(nombreObjeto==null) return;
			
			Color newColor = JColorChooser.showDialog(laApl,"Dialogo Color",bColorFore.elColor);
			if(newColor==null) return;
			bColorFore.setColor(newColor);
			if(nombreObjeto.getClass()==MyTextField.class) {
				((MyTextField)nombreObjeto).setForeground(newColor);
			}
			if(nombreObjeto.getClass()==TabRelaciones.class) {
				((TabRelaciones)nombreObjeto).setForeground(newColor);
			}
			if(nombreObjeto.getClass()==MyTextLabel.class) {
				((MyTextLabel)nombreObjeto).setForeground(newColor);
			}
		}
		// Elegir y cambiar color de fondo
		public void elegirColorBack(){
			if(nombreObjeto==null) return;

			Color newColor = JColorChooser.showDialog(laApl,"Dialogo Color",bColorBack.elColor);
			if(newColor==null) return;
			bColorBack.setColor(newColor);
			if(nombreObjeto.getClass()==MyTextField.class) {
				((MyTextField)nombreObjeto).setBackground(newColor);
			}
			if(nombreObjeto.getClass()==TabRelaciones.class) {
				((TabRelaciones)nombreObjeto).setBackground(newColor);
			}
			if(nombreObjeto.getClass()==PanelForm.class) {
				((PanelForm)nombreObjeto).setBackground(newColor);
			}
		}
		
		//Metodos para cambiar las propiedades del objeto seleccionado
		public void cambiarFontNameCombo(){
			
			if(nombreObjeto==null) return;
			
			if(nombreObjeto.getClass()==TabRelaciones.class) {
				Font auxx=((TabRelaciones)nombreObjeto).getFont();
				int estilo=auxx.getStyle();
				String name=(String)cbFuentes.getSelectedItem();
				int tam=auxx.getSize();
				((TabRelaciones)nombreObjeto).setFont(new Font(name,estilo,tam));
			}
			if(nombreObjeto.getClass()==MyTextField.class) {
				Font auxx=((MyTextField)nombreObjeto).getFont();
				int estilo=auxx.getStyle();
				String name=(String)cbFuentes.getSelectedItem();
				int tam=auxx.getSize();
				((MyTextField)nombreObjeto).setFont(new Font(name,estilo,tam));
			}
			if(nombreObjeto.getClass()==MyTextLabel.class) {
				Font auxx=((MyTextLabel)nombreObjeto).getFont();
				int estilo=auxx.getStyle();
				String name=(String)cbFuentes.getSelectedItem();
				int tam=auxx.getSize();
				((MyTextLabel)nombreObjeto).setFont(new Font(name,estilo,tam));
			}
			panelForm.updateUI();

		}

		public void cambiarFontName(){

			if(nombreObjeto==null) return;

			if(nombreObjeto.getClass()==TabRelaciones.class) {
				Font auxx=((TabRelaciones)nombreObjeto).getFont();
				int estilo=auxx.getStyle();
				String name=txtFontName.getText();
				int tam=auxx.getSize();
				((TabRelaciones)nombreObjeto).setFont(new Font(name,estilo,tam));
			}
			if(nombreObjeto.getClass()==MyTextField.class) {
				Font auxx=((MyTextField)nombreObjeto).getFont();
				int estilo=auxx.getStyle();
				String name=txtFontName.getText();
				int tam=auxx.getSize();
				((MyTextField)nombreObjeto).setFont(new Font(name,estilo,tam));
			}
			if(nombreObjeto.getClass()==MyTextLabel.class) {
				Font auxx=((MyTextLabel)nombreObjeto).getFont();
				int estilo=auxx.getStyle();
				String name=txtFontName.getText();
				int tam=auxx.getSize();
				((MyTextLabel)nombreObjeto).setFont(new Font(name,estilo,tam));
			}
			panelForm.updateUI();
		}
		public void cambiarFontSize(){

			if(nombreObjeto==null) return;

			if(nombreObjeto.getClass()==TabRelaciones.class) {
				Font auxx=((TabRelaciones)nombreObjeto).getFont();
				int estilo=auxx.getStyle();
				String name=auxx.getName();
				int tam=Integer.parseInt(txtFontSize.getText());
				((TabRelaciones)nombreObjeto).setFont(new Font(name,estilo,tam));
			}
			if(nombreObjeto.getClass()==MyTextField.class) {
				Font auxx=((MyTextField)nombreObjeto).getFont();
				int estilo=auxx.getStyle();
				String name=auxx.getName();
				int tam=Integer.parseInt(txtFontSize.getText());
				((MyTextField)nombreObjeto).setFont(new Font(name,estilo,tam));
			}
			if(nombreObjeto.getClass()==MyTextLabel.class) {
				Font auxx=((MyTextLabel)nombreObjeto).getFont();
				int estilo=auxx.getStyle();
				String name=auxx.getName();
				int tam=Integer.parseInt(txtFontSize.getText());
				((MyTextLabel)nombreObjeto).setFont(new Font(name,estilo,tam));
			}
			panelForm.updateUI();
		}

		public void cambiarFontStyle(){

			if(nombreObjeto==null) return;

			if(nombreObjeto.getClass()==TabRelaciones.class) {
				Font auxx=((TabRelaciones)nombreObjeto).getFont();
				int estilo=Integer.parseInt(txtFontStyle.getText());
				String name=auxx.getName();
				int tam=auxx.getSize();
				((TabRelaciones)nombreObjeto).setFont(new Font(name,estilo,tam));
			}
			if(nombreObjeto.getClass()==MyTextField.class) {
				Font auxx=((MyTextField)nombreObjeto).getFont();
				int estilo=Integer.parseInt(txtFontStyle.getText());
				String name=auxx.getName();
				int tam=auxx.getSize();
				((MyTextField)nombreObjeto).setFont(new Font(name,estilo,tam));
			}
			if(nombreObjeto.getClass()==MyTextLabel.class) {
				Font auxx=((MyTextLabel)nombreObjeto).getFont();
				int estilo=Integer.parseInt(txtFontStyle.getText());
				String name=auxx.getName();
				int tam=auxx.getSize();
				((MyTextLabel)nombreObjeto).setFont(new Font(name,estilo,tam));
			}
			panelForm.updateUI();
		}

		
		public void cambiarPosX() {

			if(nombreObjeto==null) return;

			if(nombreObjeto.getClass()==TabRelaciones.class) {
				Rectangle auxx=((TabRelaciones)nombreObjeto).getBounds();
				((TabRelaciones)nombreObjeto).setBounds(Integer.parseInt(txtPosX.getText()),auxx.y,auxx.width,auxx.height);
			}
			
			if(nombreObjeto.getClass()==MyTextField.class) {
				Rectangle auxx=((MyTextField)nombreObjeto).getBounds();
				((MyTextField)nombreObjeto).setBounds(Integer.parseInt(txtPosX.getText()),auxx.y,auxx.width,auxx.height);
			}
			if(nombreObjeto.getClass()==MyTextLabel.class) {
				Rectangle auxx=((MyTextLabel)nombreObjeto).getBounds();
				((MyTextLabel)nombreObjeto).setBounds(Integer.parseInt(txtPosX.getText()),auxx.y,auxx.width,auxx.height);
			}
			panelForm.updateUI();

		}
		
		public void cambiarPosY() {

			if(nombreObjeto==null) return;

			if(nombreObjeto.getClass()==TabRelaciones.class) {
				Rectangle auxx=((TabRelaciones)nombreObjeto).getBounds();
				((TabRelaciones)nombreObjeto).setBounds(auxx.x,Integer.parseInt(txtPosY.getText()),auxx.width,auxx.height);
			}
			
			if(nombreObjeto.getClass()==MyTextField.class) {
				Rectangle auxx=((MyTextField)nombreObjeto).getBounds();
				((MyTextField)nombreObjeto).setBounds(auxx.x,Integer.parseInt(txtPosY.getText()),auxx.width,auxx.height);
			}
			if(nombreObjeto.getClass()==MyTextLabel.class) {
				Rectangle auxx=((MyTextLabel)nombreObjeto).getBounds();
				((MyTextLabel)nombreObjeto).setBounds(auxx.x,Integer.parseInt(txtPosY.getText()),auxx.width,auxx.height);
			}
			panelForm.updateUI();
		}
		public void cambiarWidth() {

			if(nombreObjeto==null) return;

			if(nombreObjeto.getClass()==PanelForm.class) {
				Rectangle auxx=((PanelForm)nombreObjeto).getBounds();
				((PanelForm)nombreObjeto).setBounds(auxx.x,auxx.y,Integer.parseInt(txtPosWidth.getText()),auxx.height);
				((PanelForm)nombreObjeto).setPreferredSize(new Dimension(Integer.parseInt(txtPosWidth.getText()),auxx.height));
				((PanelForm)nombreObjeto).setMaximumSize(new Dimension(Integer.parseInt(txtPosWidth.getText()),auxx.height));
			}
			if(nombreObjeto.getClass()==TabRelaciones.class) {
				Rectangle auxx=((TabRelaciones)nombreObjeto).getBounds();
				((TabRelaciones)nombreObjeto).setBounds(auxx.x,auxx.y,Integer.parseInt(txtPosWidth.getText()),auxx.height);
			}
			if(nombreObjeto.getClass()==MyTextField.class) {
				Rectangle auxx=((MyTextField)nombreObjeto).getBounds();
				((MyTextField)nombreObjeto).setBounds(auxx.x,auxx.y,Integer.parseInt(txtPosWidth.getText()),auxx.height);
			}
			if(nombreObjeto.getClass()==MyTextLabel.class) {
				Rectangle auxx=((MyTextLabel)nombreObjeto).getBounds();
				((MyTextLabel)nombreObjeto).setBounds(auxx.x,auxx.y,Integer.parseInt(txtPosWidth.getText()),auxx.height);
			}
			panelForm.updateUI();
		}
		public void cambiarHeight() {

			if(nombreObjeto==null) return;

			if(nombreObjeto.getClass()==PanelForm.class) {
				Rectangle auxx=((PanelForm)nombreObjeto).getBounds();
				((PanelForm)nombreObjeto).setBounds(auxx.x,auxx.y,auxx.width,Integer.parseInt(txtPosHeight.getText()));
				((PanelForm)nombreObjeto).setPreferredSize(new Dimension(auxx.width,Integer.parseInt(txtPosHeight.getText())));
			}
			if(nombreObjeto.getClass()==TabRelaciones.class) {
				Rectangle auxx=((TabRelaciones)nombreObjeto).getBounds();
				((TabRelaciones)nombreObjeto).setBounds(auxx.x,auxx.y,auxx.width,Integer.parseInt(txtPosHeight.getText()));
			}
			if(nombreObjeto.getClass()==MyTextField.class) {
				Rectangle auxx=((MyTextField)nombreObjeto).getBounds();
				((MyTextField)nombreObjeto).setBounds(auxx.x,auxx.y,auxx.width,Integer.parseInt(txtPosHeight.getText()));
			}
			if(nombreObjeto.getClass()==MyTextLabel.class) {
				Rectangle auxx=((MyTextLabel)nombreObjeto).getBounds();
				((MyTextLabel)nombreObjeto).setBounds(auxx.x,auxx.y,auxx.width,Integer.parseInt(txtPosHeight.getText()));
			}
			panelForm.updateUI();
			this.updateUI();
			
		}
		public void cambiarTextoObjeto() {

			if(nombreObjeto==null) return;

			if(nombreObjeto.getClass()==MyTextField.class) {
				((MyTextField)nombreObjeto).setText(txtNombre.getText());
			}
			if(nombreObjeto.getClass()==MyTextLabel.class) {
				((MyTextLabel)nombreObjeto).setText(txtNombre.getText());
			}
			panelForm.updateUI();
		}

		public void setProps(Object objeto) {
			
			System.out.println("Set Props="+objeto.getClass());
			if(objeto.getClass()==PanelForm.class) {
				System.out.println("Props de JTextField");
				lbNombre.setText("JPanel");
				lbNombre.setBounds(5,5,100,25);
				//Obtener posiciones
				Rectangle auxx=((JPanel)objeto).getBounds();
				txtPosX.setText(String.valueOf(auxx.x));
				txtPosY.setText(String.valueOf(auxx.y));
				txtPosWidth.setText(String.valueOf(auxx.width));
				txtPosHeight.setText(String.valueOf(auxx.height));
				//Obtener fuente
				txtFontSize.setText(String.valueOf(((JPanel)objeto).getFont().getSize()));
				txtFontStyle.setText(String.valueOf(((JPanel)objeto).getFont().getStyle()));
				//Obtener color fuente
				bColorFore.setColor(((JPanel)objeto).getForeground());
				bColorBack.setColor(((JPanel)objeto).getBackground());
				
				String fuente=((JPanel)objeto).getFont().getName();
				
				// Asignar el objeto seleccionado
				nombreObjeto=objeto; 
				
				// Buscar valor en el combo y asignarlo
				for(int i=0;i<cbFuentes.getItemCount();i++) {
				 	if(((String)cbFuentes.getItemAt(i)).toLowerCase().equals(fuente.toLowerCase())) cbFuentes.setSelectedIndex(i);
				}
			}
			if(objeto.getClass()==TabRelaciones.class) {
				System.out.println("Props de Tab Relaciones");
				lbNombre.setText("JTabbedPane");
				lbNombre.setBounds(5,5,100,25);
				//Nombre de la etiqueta
				txtNombre.setText(((TabRelaciones)objeto).nombre);
				//Obtener posiciones
				Rectangle auxx=((JTabbedPane)objeto).getBounds();
				txtPosX.setText(String.valueOf(auxx.x));
				txtPosY.setText(String.valueOf(auxx.y));
				txtPosWidth.setText(String.valueOf(auxx.width));
				txtPosHeight.setText(String.valueOf(auxx.height));
				//Obtener fuente
				txtFontSize.setText(String.valueOf(((JTabbedPane)objeto).getFont().getSize()));
				txtFontStyle.setText(String.valueOf(((JTabbedPane)objeto).getFont().getStyle()));
				//Obtener color fuente
				bColorFore.setColor(((JTabbedPane)objeto).getForeground());
				bColorBack.setColor(((JTabbedPane)objeto).getBackground());
				
				String fuente=((JTabbedPane)objeto).getFont().getName();
				
				// Asignar el objeto seleccionado
				nombreObjeto=objeto; 
				
				// Buscar valor en el combo y asignarlo
				for(int i=0;i<cbFuentes.getItemCount();i++) {
				 	if(((String)cbFuentes.getItemAt(i)).toLowerCase().equals(fuente.toLowerCase())) cbFuentes.setSelectedIndex(i);
				}
			}
			if(objeto.getClass()==MyTextField.class) {
				System.out.println("Props de JTextField");
				lbNombre.setText("JTextField");
				lbNombre.setBounds(5,5,100,25);
				//Nombre de la etiqueta
				txtNombre.setText(((JTextField)objeto).getText());
				//Obtener posiciones
				Rectangle auxx=((JTextField)objeto).getBounds();
				txtPosX.setText(String.valueOf(auxx.x));
				txtPosY.setText(String.valueOf(auxx.y));
				txtPosWidth.setText(String.valueOf(auxx.width));
				txtPosHeight.setText(String.valueOf(auxx.height));
				//Obtener fuente
				txtFontSize.setText(String.valueOf(((JTextField)objeto).getFont().getSize()));
				txtFontStyle.setText(String.valueOf(((JTextField)objeto).getFont().getStyle()));
				//Obtener color fuente
				bColorFore.setColor(((JTextField)objeto).getForeground());
				bColorBack.setColor(((JTextField)objeto).getBackground());
				
				String fuente=((JTextField)objeto).getFont().getName();
				
				// Asignar el objeto seleccionado
				nombreObjeto=objeto; 
				
				// Buscar valor en el combo y asignarlo
				for(int i=0;i<cbFuentes.getItemCount();i++) {
				 	if(((String)cbFuentes.getItemAt(i)).toLowerCase().equals(fuente.toLowerCase())) cbFuentes.setSelectedIndex(i);
				}
				
				cbCamposForm.setSelectedItem(((JTextField)objeto).getText());
			}
			if(objeto.getClass()==MyTextLabel.class) {
				System.out.println("Props de JLabel");
				lbNombre.setText("JLabel");
				lbNombre.setBounds(5,5,100,25);
				//Nombre de la etiqueta
				txtNombre.setText(((JLabel)objeto).getText());
				//Obtener posiciones
				Rectangle auxx=((MyTextLabel)objeto).getBounds();
				txtPosX.setText(String.valueOf(auxx.x));
				txtPosY.setText(String.valueOf(auxx.y));
				txtPosWidth.setText(String.valueOf(auxx.width));
				txtPosHeight.setText(String.valueOf(auxx.height));
				//Obtener fuente
				txtFontSize.setText(String.valueOf(((JLabel)objeto).getFont().getSize()));
				txtFontStyle.setText(String.valueOf(((JLabel)objeto).getFont().getStyle()));
				//Obtener color fuente
				bColorFore.setColor(((JLabel)objeto).getForeground());
				bColorBack.setColor(((JLabel)objeto).getBackground());
				
				String fuente=((JLabel)objeto).getFont().getName();
				
				// Asignar el objeto seleccionado
				nombreObjeto=objeto; 
				
				// Buscar valor en el combo y asignarlo
				for(int i=0;i<cbFuentes.getItemCount();i++) {
				 	if(((String)cbFuentes.getItemAt(i)).toLowerCase().equals(fuente.toLowerCase())) cbFuentes.setSelectedIndex(i);
				}
			}
			this.updateUI();
		}
		
		
		// Implementación del layout
		// ################
		// Devuelve el espacio que necesita un contenedor en su totalidad
		public Dimension preferredLayoutSize(Container contenedor)  {
			return origen;
		}

		// Devuelve el espacio mínimo que puede tener un contenedor
		public Dimension minimumLayoutSize(Container contenedor) {
			return origen;
		}

		// Añade un componente al layout
		public void addLayoutComponent(String nombre,Component componente) {
		}
		
		// Elimina un componente del layout
		public void removeLayoutComponent(Component componente) {
		}

		// Define la distribución de todos los componentes en otro container
		public void layoutContainer(Container contenedor) {
			Rectangle bounds=contenedor.getBounds();
			int limite=150;
			int margen=10;
		 }
	}
	 
	 
	 
	 /*
	  *  Contenedor que almacena el dibujo del esquema
	  */	 
	 
	class PanelForm extends JPanel implements MouseMotionListener,MouseListener,LayoutManager,Serializable {

		// Construye el panel del formulario
		public PanelForm() {
			//Capturar eventos e insertar los componentes
			this.addMouseMotionListener(this);
			this.addMouseListener(this);

			//Rellenar con los campos del esquema de la tabla
			for(int i=0;i<nombresCampos.size();i++) {
				//Crear etiqueta con el nombre del campo
				MyTextLabel etiq= new MyTextLabel((String)nombresCampos.get(i),this);
				//Crear campo con el nombre del campo
				MyTextField camp= new MyTextField((String)nombresCampos.get(i),this);
				//Añadir al panel
				add(etiq);
				add(camp);
				//Situar
				etiq.setBounds(20,(i+1)*25,100,25);
				camp.setBounds(120,(i+1)*25,100,25);
			}
		    this.setLayout(this);
		    this.setBounds(0,0,1000,1000);
		    
		  //Mostrar todos los componentes añadidos al panel
		    Component[] comps=this.getComponents();
			for(int i=0;i<comps.length;i++) {
				System.out.println(comps[i]);
			}
		}

		public void setNewTabRelaciones() {
			TabRelaciones sal=new TabRelaciones("Relaciones",this);
			this.add(sal);
			sal.setBounds(10,10,300,150);
		}
		public void setNewTextField() {
			MyTextField sal=new MyTextField("nuevo_campo",this);
			this.add(sal);
			sal.setBounds(10,10,100,25);	
		}
		public void setNewTextLabel() {
			MyTextLabel sal=new MyTextLabel("Nuevo Texto",this);
			this.add(sal);
			sal.setBounds(10,10,100,25);	
		}

		
		// Según el interface MouseMotionListener *********************
		public void mouseDragged(MouseEvent e) { // Interface MouseMotionListener
		  //Mover el objeto centrándolo en la posición del ratón
			System.out.println("mouse dragged");
			setLocation(this.getX()+e.getX()-this.getWidth()/2,this.getY()+e.getY()-this.getHeight()/2);
			panelProps.setProps(this);
		}
		public void mouseMoved(MouseEvent e){ // Interface MouseMotionListener
			System.out.println("mouse moved");
		}
		//Según el interface MouseListener
		public void mouseExited(MouseEvent e) { // Interface MouseListener
			System.out.println("mouse exited");
		}
		public void mouseEntered(MouseEvent e) {
			System.out.println("mouse entered");
			requestFocus();
		}
		public void mouseClicked(MouseEvent e) { // Interface MouseListener
			System.out.println("mouse clicked");
			panelProps.setProps(this);	
		}
		public void mouseReleased(MouseEvent e){ // Interface MouseListener
			panelProps.setProps(this);	
			System.out.println("mouse pressed");

		}
		public void mousePressed(MouseEvent e)  // Interface MouseListener
		{ 
			System.out.println("mouse pressed");
	    	maybeShowPopup(e);
			int x = e.getX();
		    int y = e.getY();
		    panelProps.setProps(this);	
		 }
			private void maybeShowPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
				}

		}
		
			// Implementación del layout
			// ################
			// Devuelve el espacio que necesita un contenedor en su totalidad
			public Dimension preferredLayoutSize(Container contenedor)  {
				return origen;
			}

			// Devuelve el espacio mínimo que puede tener un contenedor
			public Dimension minimumLayoutSize(Container contenedor) {
				return origen;
			}

			// Añade un componente al layout
			public void addLayoutComponent(String nombre,Component componente) {
			}
			
			// Elimina un componente del layout
			public void removeLayoutComponent(Component componente) {
			}

			// Define la distribución de todos los componentes en otro container
			public void layoutContainer(Container contenedor) {
				Rectangle bounds=contenedor.getBounds();
				int limite=150;
				int margen=10;
			 }
	}

	
	class MyTextField extends JTextField implements MouseMotionListener,MouseListener,Serializable {
		 //Popup Menu
		  JPopupMenu popup;
		  JMenuItem mBorrar;
		  PanelForm panel;

		// Contruye un objeto campo de entrada de texto
		public MyTextField(String texto,PanelForm panel) {
			super.setText(texto);
			this.setEditable(false);
			this.panel=panel;
			
			//Popupmenu
			popup = new JPopupMenu();

			//Capturar eventos e insertar los componentes
			this.addMouseMotionListener(this);
			this.addMouseListener(this);
			crearPopupMenu();

		}
		
		public void crearPopupMenu() {
			  // Elementos del menú
			  mBorrar=new JMenuItem("Borrar");
			  mBorrar.addActionListener(new ActionListener() {
			        public void actionPerformed(ActionEvent e2) {
			        	borrar();
			        }
			  });

			  popup.add(mBorrar);
		}
		
		public void borrar() {
			panel.remove(this);
			panel.updateUI();
		}
		
		// Según el interface MouseMotionListener *********************
		public void mouseDragged(MouseEvent e) { // Interface MouseMotionListener
		  //Mover el objeto centrándolo en la posición del ratón
			System.out.println(this.getX()+","+e.getX());
			System.out.println(this.getY()+","+e.getY());
			setLocation(this.getX()+e.getX()-this.getWidth()/2,this.getY()+e.getY()-this.getHeight()/2);
			panelProps.setProps(this);
		}
		public void mouseMoved(MouseEvent e){ // Interface MouseMotionListener
			
		}
		//Según el interface MouseListener
		public void mouseExited(MouseEvent e) { // Interface MouseListener
			System.out.println("mouse exited");
		}
		public void mouseEntered(MouseEvent e) {
			System.out.println("mouse entered");
			requestFocus();
		}
		public void mouseClicked(MouseEvent e) { // Interface MouseListener
			System.out.println("mouse clicked");
			panelProps.setProps(this);	
		}
		public void mouseReleased(MouseEvent e){ // Interface MouseListener
			panelProps.setProps(this);
			System.out.println("mouse pressed");
			maybeShowPopup(e);
		}
		public void mousePressed(MouseEvent e)  // Interface MouseListener
		{ 
			System.out.println("mouse pressed");
	    	maybeShowPopup(e);
			int x = e.getX();
		    int y = e.getY();
		 }
			private void maybeShowPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popup.show(e.getComponent(),e.getX(), e.getY());
				}

		}

	}
	
/*	 
 * CLASE PARA CREAR CONTROL EN EL FORMULARIO
 * 
 */
	 class MyTextLabel extends JLabel implements MouseMotionListener,MouseListener,Serializable {
		 //Popup Menu
		  JPopupMenu popup;
		  JMenuItem mBorrar;
		  PanelForm panel;
		//Construye una etiqueta de texto
		public MyTextLabel(String texto,PanelForm panel1) {
			super.setText(texto);
			this.setFont(new Font("Arial",Font.BOLD,12));
			this.panel=panel1;
			
			//Popupmenu
			popup = new JPopupMenu();
			
			//Capturar eventos e insertar los componentes
			this.addMouseMotionListener(this);
			this.addMouseListener(this);
			crearPopupMenu();
		}
		public void crearPopupMenu() {
			  // Elementos del menú
			  mBorrar=new JMenuItem("Borrar");
			  mBorrar.addActionListener(new ActionListener() {
			        public void actionPerformed(ActionEvent e2) {
			        	borrar();
			        }
			  });

			  popup.add(mBorrar);
		}
		public void borrar() {
			panel.remove(this);
			panel.updateUI();
		}
	
		public void cambiarFuente() {
			
		}

		
		// Según el interface MouseMotionListener *********************
		public void mouseDragged(MouseEvent e) { // Interface MouseMotionListener
		  //Mover el objeto centrándolo en la posición del ratón
			System.out.println("mouse dragged");
			setLocation(this.getX()+e.getX()-this.getWidth()/2,this.getY()+e.getY()-this.getHeight()/2);
			panelProps.setProps(this);
		}
		public void mouseMoved(MouseEvent e){ // Interface MouseMotionListener
			
			System.out.println("mouse moved");
		}
		//Según el interface MouseListener
		public void mouseExited(MouseEvent e) { // Interface MouseListener
			System.out.println("mouse exited");
		}
		public void mouseEntered(MouseEvent e) {
			System.out.println("mouse entered");
			requestFocus();
		}
		public void mouseClicked(MouseEvent e) { // Interface MouseListener
			System.out.println("mouse clicked");
			panelProps.setProps(this);
		}
		public void mouseReleased(MouseEvent e){ // Interface MouseListener
			panelProps.setProps(this);
			System.out.println("mouse pressed");
			maybeShowPopup(e);
		}
		public void mousePressed(MouseEvent e)  // Interface MouseListener
		{ 
			System.out.println("mouse pressed");
	    	maybeShowPopup(e);
			int x = e.getX();
		    int y = e.getY();
		    panelProps.setProps(this);
		 }
			private void maybeShowPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popup.show(e.getComponent(),e.getX(), e.getY());
				}

		}
	}
	class PropiedadesPanel implements Serializable {
		int width,height;
	}
	 /*
	  * Clase para crear controles JTabbedPane
	  */
	class TabRelaciones extends JTabbedPane  implements MouseMotionListener,MouseListener,Serializable  {
		 //Popup Menu
		  JPopupMenu popup;
		  JMenuItem mBorrar;
		  PanelForm panel;
		  String nombre;
		
		  //Constructor
		// Construye un control de pestañas con un panel
		public TabRelaciones(String texto,PanelForm panel) {
			nombre="Relaciones "+contTabRel;
			contTabRel++;
			this.setFont(new Font("Arial",Font.BOLD,12));
			this.panel=panel;
			
			//Crear el nuevo panel para el tab
			JPanel nuevoPanel=new JPanel();
			//Agregar el borde
			nuevoPanel.setBorder(BorderFactory.createRaisedBevelBorder());
			//Añadir el tab
			this.addTab(texto,null,nuevoPanel);
			
			//Popupmenu
			popup = new JPopupMenu();
			
			//Capturar eventos e insertar los componentes
			this.addMouseMotionListener(this);
			this.addMouseListener(this);
			crearPopupMenu();		 
		}
		

		  public void crearPopupMenu() {
			  // Elementos del menú
			  mBorrar=new JMenuItem("Borrar");
			  mBorrar.addActionListener(new ActionListener() {
			        public void actionPerformed(ActionEvent e2) {
			        	borrar();
			        }
			  });

			  popup.add(mBorrar);
		  }
		  public void borrar() {
			  panel.remove(this);
			  panel.updateUI();
		  }
		public void cambiarFuente() {
			
		}

		
		// Según el interface MouseMotionListener *********************
		public void mouseDragged(MouseEvent e) { // Interface MouseMotionListener
		  //Mover el objeto centrándolo en la posición del ratón
			System.out.println("mouse dragged");
			setLocation(this.getX()+e.getX()-this.getWidth()/2,this.getY()+e.getY()-this.getHeight()/2);
			panelProps.setProps(this);
		}
		public void mouseMoved(MouseEvent e){ // Interface MouseMotionListener
			
			System.out.println("mouse moved");
		}
		//Según el interface MouseListener
		public void mouseExited(MouseEvent e) { // Interface MouseListener
			System.out.println("mouse exited");
		}
		public void mouseEntered(MouseEvent e) {
			System.out.println("mouse entered");
			requestFocus();
		}
		public void mouseClicked(MouseEvent e) { // Interface MouseListener
			System.out.println("mouse clicked");
			panelProps.setProps(this);
		}
		public void mouseReleased(MouseEvent e){ // Interface MouseListener
			panelProps.setProps(this);
			System.out.println("mouse pressed");
			maybeShowPopup(e);
		}
		public void mousePressed(MouseEvent e)  // Interface MouseListener
		{ 
			System.out.println("mouse pressed");
	    	maybeShowPopup(e);
			int x = e.getX();
		    int y = e.getY();
		    panelProps.setProps(this);
		 }

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}  	
}
