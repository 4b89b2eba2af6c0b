/*
 * Shows a window with a checkbox tree whose nodes each hold a CapasProyecto layer, and lets the
 * user load, save, regroup and draw those layers. abrirProyecto appends layers from a serialized
 * ArrayList, giving each a small generated icon. abrirModelo replaces the whole tree with a
 * serialized root, and guardarModelo writes that root; both readers go through crearLector, which
 * limits which classes may be deserialized. A press on a row stores the node in nodoSeleccionado
 * for the popup actions, while drag and drop moves nodes through TreeDragSource,
 * TransferableTreeNode and TreeDropTarget. dibujarMapa sends every checked leaf to one
 * PostgisLoader and sets cargado, after which each checkbox change calls redibujar.
 */
import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.CheckBoxTreeCellRenderer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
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
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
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

public class TreeDragTest extends JFrame{

    TreeDragSource ds;
    TreeDropTarget dt;
    CapasProyecto cp= new CapasProyecto();
    CheckBoxTree tree;
    DefaultMutableTreeNode raiz;
    /**
     * Node under the last mouse press on a row, set by NodeSelectionListener. The single-layer
     * popup actions read it, so it can differ from the tree's ordinary selection, which the
     * delete, group and drag code use.
     */
    DefaultMutableTreeNode nodoSeleccionado;
    ArrayList nodosSeleccionados = new ArrayList();
    
    JPopupMenu popup; //Menu tipo pop-up (click derecho)

    final aplicacion laApl;
    /**
     * Stays false until dibujarMapa has run once, so checkbox changes made before the first draw
     * do not call redibujar.
     */
    boolean cargado=false;
    public TreeDragTest(aplicacion laApl1) {
	super("Catalogo Objetos Proyecto");
        laApl=laApl1;
        
	setSize(300, 200);
	setDefaultCloseOperation(EXIT_ON_CLOSE);
       
        // The root must hold a CapasProyecto too, because CheckRenderer casts the user object of
        // every node it paints, the root included.
        raiz = new DefaultMutableTreeNode(new CapasProyecto("Catalogo","-", Color.blue,Color.red,2,0));
        
	DefaultTreeModel model = new DefaultTreeModel(raiz);
	tree = new CheckBoxTree(model);
        crearMenu();
        // Checks the root in the checkbox selection model. That model is kept apart from the
        // ordinary selection model that getSelectionPaths reads in the popup and drag code.
        tree.getCheckBoxTreeSelectionModel().setSelectionPath(new TreePath(tree.getModel().getRoot()));
        // The custom renderer is what shows each layer's nombreCapa and generated icono instead of
        // the user object's toString.
        CheckRenderer renderer = new CheckRenderer();
        tree.setCellRenderer(renderer);
	tree.expandRow(0); //expande el primer nodo por defecto
	getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        // Both copy and move gestures are allowed, but only a successful move removes the dragged
        // node from its old place, in TreeDragSource.dragDropEnd.
        ds = new TreeDragSource(tree, DnDConstants.ACTION_COPY_OR_MOVE);
        dt = new TreeDropTarget(tree);
        tree.addMouseListener( new NodeSelectionListener( tree ) );
        crearPopupMenu();
	setVisible(true);
        
        // Fires on every checkbox change; the map is redrawn only once cargado has been set by
        // dibujarMapa.
        tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(new TreeSelectionListener(){
            public void valueChanged(TreeSelectionEvent e) {
                if(cargado)redibujar();
            }
            public void mousePressed(TreeSelectionEvent e) {
                // e.getPaths() retorna cada uno de los nodos añadidos y removidos.
                for ( TreePath path : e.getPaths() ) {
                    System.out.println( (e.isAddedPath( path )?"Añadido - ":"Removido - ")+ path);
                }
        
                TreePath[] selectionPaths = tree.getCheckBoxTreeSelectionModel().getSelectionPaths();
                if ( selectionPaths != null ) {
                    for ( TreePath path : selectionPaths ) {
                        System.out.println( path );
                    }
                }
            }
        });

    
    }
    public void redibujar(){
        laApl.ventanaG.redibujarPostgres();
    }
    public void crearPopupMenu(){
        popup = new JPopupMenu();
        JMenuItem opcion=new JMenuItem("Ver atributos");   
        opcion.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        String tipoGrafico="";
                        // Uses the node from the last press, not the tree selection. tipoObjeto 0,
                        // 1 and 2 choose the type word for the window title; any other value
                        // leaves it empty.
                        CapasProyecto cps=(CapasProyecto) nodoSeleccionado.getUserObject();
                        switch(cps.tipoObjeto){
                            case 0:tipoGrafico ="Poligono";break;
                            case 1:tipoGrafico ="Linea";break;
                            case 2:tipoGrafico ="Punto/Etiqueta";break;
                        }
                     // The attribute window is placed in laApl.lc2 at layer 1 and then filled by
                     // seleccionar with the layer's table, server info and filter.
                     ventanaSELECT ventanaS = new ventanaSELECT(laApl,cps.tabla,cps.infoServidor,cps.filtro);
                     
                     ventanaS.setBounds(30,30,450,300);
                     ventanaS.setTitle("Vista Atributos: "+cps.tabla+", tipo: "+tipoGrafico+", "+cps.filtro);
                     ventanaS.setClosable(true);
                     ventanaS.setMaximizable(true);
                     ventanaS.setIconifiable(true);
                     ventanaS.setOpaque(true);
                     ventanaS.setResizable(true);
                     laApl.lc2.add(ventanaS,new Integer(1));//se agrega al contenedor principal
                     ventanaS.seleccionar(cps.tabla, cps.infoServidor,cps.filtro); //se carga la ventanas de seleccion
                     ventanaS.setVisible(true);
                     // A vetoed activation is ignored; the window stays open and visible either
                     // way.
                     try{ventanaS.setSelected(true);}
                     catch(PropertyVetoException str){}
                    }
                }
        );
        opcion.setToolTipText("Visualizar atributos en tabla");
        popup.add(opcion);
        opcion=new JMenuItem("Ver Esquema");
        
        opcion.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    }
                }
        );
        opcion.setToolTipText("Visualizar estructura de atributos");
        popup.add(opcion);
        
        opcion=new JMenuItem("Modificar Estilo");
        
        opcion.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        CapasProyecto cps=(CapasProyecto) nodoSeleccionado.getUserObject();
                        // The dialog's fields are read as soon as its constructor returns. On
                        // APLICAR the values are copied onto the same CapasProyecto object that
                        // the node already holds.
                        dialogoModificarEstilo2 ventanaS = new dialogoModificarEstilo2(laApl,cps,true);
                        if(ventanaS.opcion.equals("APLICAR")){
                            System.out.println("APLICAR");
                            cps.colorRelleno=ventanaS.colorFiltro;
                            cps.color=ventanaS.colorLinea;
                            cps.gradiente=ventanaS.gradiente;
                            cps.gradiente.esGradiente=ventanaS.chkGradiente.isSelected();
                            // If the width or style text is not an integer, parseInt throws. The
                            // colors and gradient assigned just above stay changed, while the name
                            // and icon keep their old values.
                            cps.grosor=Integer.parseInt(ventanaS.txtGrosor.getText());
                            cps.estilo=Integer.parseInt(ventanaS.txtEstilo.getText());
                            cps.nombreCapa=ventanaS.txtNombreCapa.getText();
                            cps.icono=ventanaS.iconNodo;
                            nodoSeleccionado.setUserObject(cps);
                            // updateUI makes the renderer read the new name and icon for display.
                            tree.updateUI();
                        }
                        else{
                            System.out.println("CANCELAR");    
                        }
                    }
                }
        );
        opcion.setToolTipText("Modificar color, grosor y estilo de linea");
        
        popup.add(opcion);
        opcion=new JMenuItem("Borrar Capa");
        
        opcion.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        
                        TreePath[] selectedPaths;
                        // Works on the tree's current selection, not on nodoSeleccionado. Nodes
                        // are detached with DefaultMutableTreeNode.remove, which fires no model
                        // events, so the updateUI call below is what refreshes the view.
                        selectedPaths=tree.getSelectionPaths();
                        
                        if(selectedPaths!=null && selectedPaths[0]!=null){
                            DefaultMutableTreeNode selectedNode ;
                            DefaultMutableTreeNode parent;
                            for (int i=0; i!=selectedPaths.length;i++){
                               selectedNode = (DefaultMutableTreeNode)(selectedPaths[i].getLastPathComponent());
                               parent= (DefaultMutableTreeNode)(selectedNode.getParent());
                               parent.remove(selectedNode);
                            }
                           
                        }
                         tree.updateUI();
                    }
                }
        );
        opcion.setToolTipText("Borrar/Eliminar la capa seleccionada");
        popup.add(opcion);
        opcion=new JMenuItem("Modificar Filtro");
        
        opcion.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    }
                }
        );
        opcion.setToolTipText("Modifica/Elimina el filtro de consulta");
        popup.add(opcion);
        opcion=new JMenuItem("Exportar Capa");
        
        opcion.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    }
                }
        );
        opcion.setToolTipText("Exporta capa a esquema en BD");
        popup.add(opcion);
        opcion=new JMenuItem("Agrupar Capas");
        
        opcion.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        //get selected nodes
                        TreePath[] selectedPaths;
                        selectedPaths=tree.getSelectionPaths();
                        if(selectedPaths!=null && selectedPaths[0]!=null){
                            // Example: a parent has children [A,B,C] and B and C are selected. The
                            // new node goes in at B's index 1, giving [A,N,B,C]; adding B and C to
                            // N removes them from the parent, leaving [A,N] with N holding [B,C].
                            DefaultMutableTreeNode nuevoNodo= new DefaultMutableTreeNode(new CapasProyecto("Nueva Categoría","-", Color.white,Color.white,0,0));
                            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)(selectedPaths[0].getLastPathComponent());
                            DefaultMutableTreeNode parent= (DefaultMutableTreeNode)(selectedNode.getParent());
                            int indexNodoSel=parent.getIndex(selectedNode);
                            parent.insert(nuevoNodo,indexNodoSel);
                            for (int i=0; i!=selectedPaths.length;i++){
                               selectedNode = (DefaultMutableTreeNode)(selectedPaths[i].getLastPathComponent());
                               nuevoNodo.add(selectedNode);
                            }
                            System.out.println("insertado");
                           tree.updateUI();
                        }
                    }
                }
        );
        opcion.setToolTipText("Agrupa Capas en una Categoría");
        popup.add(opcion);
    }
/**
 * Construye el menu de abrir y guardar archivos, "modelo"= agrupacion de capas
 * "Archivo"= Proyecto especifica una lista lineal de capas. 
 */    
    public void crearMenu(){
        final JMenuBar menuBar = new JMenuBar();
        JMenu archivo = new JMenu("Archivo");
        JMenuItem abrirArchivo = new JMenuItem("Abrir Proyecto");
        abrirArchivo.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              abrirProyecto();
          }
        });
        JMenuItem abrirModelo = new JMenuItem("Abrir Modelo");
        abrirModelo.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              abrirModelo();
          }
        });
        JMenuItem guardar = new JMenuItem("Guardar Modelo");
        guardar.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              guardarModelo();
          }
        });
        
        archivo.add(abrirArchivo);
        archivo.add(abrirModelo);
        archivo.add(guardar);
        menuBar.add(archivo);
        setJMenuBar(menuBar);
    }
    
    public void dibujarMapa(){
        // Brings the graphics window forward before drawing; a vetoed activation is ignored.
        try{laApl.ventanaG.setSelected(true);}
                 catch(PropertyVetoException str){}
        // A single loader collects every checked layer and is handed to the canvas once, after the
        // walk.
        PostgisLoader loaderA= new PostgisLoader(laApl.connActual);

        System.out.println("dibuja1");
        
        // Row 0 is the first displayed row, which is the root as long as the root is shown.
        DefaultMutableTreeNode raiz= (DefaultMutableTreeNode)tree.getPathForRow(0).getLastPathComponent(); //Nodo de Carpeta 
         
        int numHijos= raiz.getChildCount();
        CapasProyecto cps;
        System.out.println("hijos="+numHijos);
        DefaultMutableTreeNode nodo2=raiz;
        String valor="";
        int numNodo=1;
        // getNextNode walks the tree in preorder, starting after the root and descending into
        // categories. Only leaves are treated as layers, so a category with no children is a leaf
        // and is processed like a layer.
        nodo2=nodo2.getNextNode();
        System.out.println("dibuja2="+nodo2);
        while(nodo2!=null){  
           
           if(nodo2.isLeaf()){
               cps=(CapasProyecto)nodo2.getUserObject();
               valor=cps.nombreCapa;
               System.out.println("nodos="+numNodo+", "+valor);
               // Whether the node counts as checked is decided by laApl.esNodoCheck; unchecked
               // leaves are skipped.
               if(laApl.esNodoCheck(nodo2,tree)){
                                loaderA.setPropiedades(cps.numCapa, cps.nombreCapa,cps.tabla, cps.filtro,cps.color,cps.colorRelleno,cps.gradiente,cps.grosor,cps.estilo);
                                loaderA.pruebaConsultaGIS(laApl.connActual,cps.tabla,0,0,0,0);
                }
           }
           nodo2=nodo2.getNextNode();
        }
        
        
        laApl.ventanaG.canvas.abrirLoaderPostgis(loaderA);
        // From here on, checkbox changes trigger redibujar through the selection listener.
        cargado=true;
    }
    
    public void abrirProyecto(){
            Random rand= new Random();
            BufferedImage dibujo= null;
            JFileChooser chooser = new JFileChooser();
            int returnVal = chooser.showOpenDialog(this);
            // On cancel nothing is loaded; the tree is still refreshed below.
            if(returnVal == JFileChooser.APPROVE_OPTION) {
               System.out.println("You chose to open this file: " +chooser.getSelectedFile() );
               Object object = new Object();
               File file = chooser.getSelectedFile();
               try {
                    FileInputStream fis = new FileInputStream(file.toString());
                    ObjectInputStream ois = crearLector(fis);
                    // The file must hold a serialized ArrayList of CapasProyecto. If reading fails
                    // partway, the nodes already appended stay in the tree and the exception is
                    // only printed.
                    ArrayList list =(ArrayList)ois.readObject();
                    CapasProyecto cp_1;
                    for(int i=0;i<list.size();i++){                        
                        cp_1=(CapasProyecto)list.get(i);
                        try {
                                   // Each layer gets a fresh 20x15 image that becomes its tree
                                   // icon.
                                   dibujo = new BufferedImage(20,15, BufferedImage.TYPE_INT_RGB);
                               }catch(OutOfMemoryError me){ System.out.println("fallo en cracion imagen");}

                               Graphics2D g = (Graphics2D)dibujo.getGraphics();
                               Stroke objStroke;
                               float array[] ={0};

                               // Style 0 gives a solid line of width grosor. Otherwise the width
                               // is estilo and the dash length is estilo*2 with phase 5; for
                               // example, estilo 3 gives a 3-pixel line with 6-pixel dashes and
                               // gaps.
                               if(cp_1.estilo==0){objStroke=new BasicStroke(cp_1.grosor);
                               }else{ array[0] =cp_1.estilo*2;
                                      objStroke = new BasicStroke(cp_1.estilo,
                                           BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, array, 5.0f);
                               }
                               g.setStroke(objStroke);
                            g.setColor(Color.white);
                            g.fillRect(0,0, 20, 15);
                            if(cp_1.gradiente.esGradiente==true){
                                // The gradient runs horizontally across the 20-pixel width, from
                                // colorI at x=0 to colorF at x=20.
                                GradientPaint gp= new GradientPaint(0,0,cp_1.gradiente.colorI,20,0,cp_1.gradiente.colorF);
                                g.setPaint(gp);
                            }else{g.setColor(cp_1.colorRelleno); }
                            // The inner 15x10 box is filled with the gradient or colorRelleno,
                            // then outlined in the layer color with the stroke chosen above.
                            g.fillRect(2,2, 15, 10);
                            
                            g.setColor(cp_1.color);
                            g.drawRect(2,2, 15, 10);

                            cp_1.icono=new ImageIcon(dibujo); // Nuevo ícono para los nodos
                            // Layers are appended after the existing children of raiz, which may
                            // be a root loaded by abrirModelo.
                            raiz.add(new DefaultMutableTreeNode(cp_1));
                    }
                    ois.close();
                    System.out.println("Fichero abierto");
               }
               catch(Exception e) { System.out.println(e); System.out.println("error al abrir");}
            }
            tree.updateUI();
    }
   public void abrirModelo(){
        JFileChooser chooser = new JFileChooser();
        int returnVal = chooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
           System.out.println("You chose to open this file: " +
                chooser.getSelectedFile() );

           Object object = new Object();
           File file = chooser.getSelectedFile();
           try {
                FileInputStream fis = new FileInputStream(file.toString());
                ObjectInputStream ois = crearLector(fis);
                // The file must hold the TreePath written by guardarModelo. Its first component is
                // the saved root, and serialization brings that root's whole subtree with it.
                TreePath list =(TreePath)ois.readObject();
                DefaultMutableTreeNode nodoR=(DefaultMutableTreeNode)list.getPathComponent(0);
                DefaultTreeModel model = new DefaultTreeModel(nodoR);
                // raiz is updated so that a later abrirProyecto appends to the loaded tree, not to
                // the discarded one.
                raiz=nodoR;
                tree.setModel(model);
                // As in the constructor, the new root starts out checked.
                tree.getCheckBoxTreeSelectionModel().setSelectionPath(new TreePath(tree.getModel().getRoot()));
                
                ois.close();
                System.out.println("Fichero abierto");
           }
           catch(Exception e) { System.out.println(e); System.out.println("error al abrir");}
        }
        tree.updateUI();
        // Runs after the try in every case, including cancel and a failed read, so the tree
        // currently shown is drawn.
        dibujarMapa();
    }
  
   public void guardarModelo(){
        JFileChooser chooser = new JFileChooser();
        int returnVal = chooser.showSaveDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
           System.out.println("You chose to open this file: " +
                chooser.getSelectedFile() );

           Object object = new Object();
           File file = chooser.getSelectedFile();
           // Let's write to a file.
           try {
                FileOutputStream fos = new FileOutputStream(file.toString());
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                // Row 0's path has the root as its only component. DefaultMutableTreeNode
                // serialization writes the root with all its descendants, and writes a node's user
                // object only if it is Serializable.
                oos.writeObject(tree.getPathForRow(0));//LA raiz
               
                oos.flush();
                oos.close();
                System.out.println("Fichero guardado");
           }
           catch(Exception e) { System.out.println(e); System.out.println("error al abrir");}
        }

    }

   /**
    * Lector de proyectos/modelos: solo admite clases del propio programa,
    * de java.* y de javax.swing.* / javax.accessibility.*.
    */
   private ObjectInputStream crearLector(FileInputStream fis) throws IOException {
        return new ObjectInputStream(fis) {
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String nombre = desc.getName();
                int i = 0;
                while (i < nombre.length() && nombre.charAt(i) == '[') i++;
                if (i > 0) {
                    // Example: "[[Ljava.lang.String;" has two brackets followed by 'L', giving
                    // "java.lang.String". A primitive array such as "[I" becomes the empty string.
                    nombre = (i < nombre.length() && nombre.charAt(i) == 'L') ? nombre.substring(i + 1, nombre.length() - 1) : "";
                }
                // Names without a dot pass this test; these include default-package classes such
                // as CapasProyecto and primitive arrays reduced to "". Any other name must start
                // with one of the three listed prefixes, or reading stops with
                // InvalidClassException.
                if (nombre.indexOf('.') >= 0 && !nombre.startsWith("java.")
                        && !nombre.startsWith("javax.swing.") && !nombre.startsWith("javax.accessibility.")) {
                    throw new InvalidClassException(desc.getName(), "clase no permitida");
                }
                return super.resolveClass(desc);
            }
        };
   }
    
   class NodeSelectionListener extends MouseAdapter {
        CheckBoxTree tree;
        boolean nodoEsSeleccionado=false;
        NodeSelectionListener( CheckBoxTree tree ) {
            this.tree = tree;
        }
        
        public void mousePressed(MouseEvent e){
            System.out.println("mouse pressed");
            int x = e.getX();
            int y = e.getY();
            // getRowForLocation returns -1 off any row, and getPathForRow(-1) gives null, so
            // pressing on empty space clears the flag.
            int rowForLocation = tree.getRowForLocation( x, y );
            
            TreePath path = tree.getPathForRow(rowForLocation);
            if ( path != null ){
                // Updated on a press of any mouse button, not only the popup trigger.
                nodoSeleccionado=(DefaultMutableTreeNode) path.getLastPathComponent();//globales
                nodoEsSeleccionado=true;
                System.out.println("Toericamente seleccionado");
            }
            else{nodoEsSeleccionado=false;}
            // Both press and release check for the popup, because platforms differ on which event
            // reports isPopupTrigger.
            maybeShowPopup(e);
            System.gc();
        }
        public void mouseReleased(MouseEvent e){
            System.out.println("mouse pressed");
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
              // On release, the flag left by the preceding press decides whether the menu appears.
              if (e.isPopupTrigger()&& nodoEsSeleccionado) {
                popup.show(e.getComponent(),
                           e.getX(), e.getY());
            }
        }
    }

    class CheckRenderer extends CheckBoxTreeCellRenderer {
	protected TreeLabel label;
        DefaultMutableTreeNode[] nodes;
	public CheckRenderer() {
            // The label is added as a child of this renderer, which is the component returned for
            // painting.
            add(label = new TreeLabel());
            
            label.setForeground(UIManager.getColor("Tree.textForeground"));
            setBackground(UIManager.getColor("Tree.textBackground"));
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
             
        // Every node's user object is cast to CapasProyecto, so a node holding any other type
        // throws ClassCastException here.
        DefaultMutableTreeNode node= (DefaultMutableTreeNode)value;
        CapasProyecto cps=(CapasProyecto)node.getUserObject();
            setEnabled(tree.isEnabled());
            
            label.setFont(tree.getFont());
            label.setText(cps.nombreCapa);
            label.setSelected(selected);

            label.setIcon(cps.icono);
            return this;
	}
    }

    public class TreeLabel extends JLabel {
	boolean isSelected;
        boolean hasFocus;
	public TreeLabel() {}

      	public void setBackground(Color color) {
            // Look-and-feel default colors are replaced with null, so only colors set explicitly
            // reach the label.
            if(color instanceof ColorUIResource) color = null;
            super.setBackground(color);
	}

      	public void paint(Graphics g) {
            String str;
            if((str = getText()) != null) {
		if(0 < str.length()) {
                    if(isSelected) {
                        g.setColor(UIManager.getColor("Tree.selectionBackground"));
                    } else {
			g.setColor(UIManager.getColor("Tree.textBackground"));
                    }
                    Dimension d = getPreferredSize();
                    int imageOffset = 0;
                    Icon currentIcon = getIcon();
                    if(currentIcon != null) {
                         // Example: with one of the 20-pixel generated icons and an icon-text gap
                         // of 4, the offset is 20+3=23, so the highlight starts just after the
                         // icon.
                         imageOffset = currentIcon.getIconWidth()+Math.max(0, getIconTextGap()-1);
                    }
                    // The highlight covers the text area only, from the offset to the preferred
                    // width less one pixel.
                    g.fillRect(imageOffset,0,d.width - 1 - imageOffset,d.height);
                    if(hasFocus) {
                         g.setColor(UIManager.getColor("Tree.selectionBorderColor"));
                         g.drawRect(imageOffset,0,d.width - 1 - imageOffset,d.height - 1);
                    }
                }
            }
            // The superclass paints the icon and text over the background filled above.
            super.paint(g);
        }

	public Dimension getPreferredSize() {
            Dimension retDimension = super.getPreferredSize();
            if(retDimension != null) {
		// Three extra pixels of width keep the text clear of the right edge of the highlight
		// rectangle.
		retDimension = new Dimension(retDimension.width + 3, retDimension.height);
            }
            return retDimension;
        }

	public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        }
	public void setFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
        }

    }
/**
 * JTree that scrolls one row at a time during a drag when the cursor enters the margin band at the
 * top or bottom of the visible area.
 */
public class AutoScrollingJTree extends JTree implements Autoscroll
{
  private int margin = 12;

  /**
   * Implementation of the {@link Autoscroll} interface. 
   * Scrolls one row up or down when the cursor is near the edge of the view.
   */
  public void autoscroll(Point cursorLocation)
  {
    int row = getRowForLocation(cursorLocation.x, cursorLocation.y);
    Rectangle outer = getBounds();
    // outer.y is the tree's offset inside its parent, so adding it converts the cursor position to
    // visible-area coordinates. A cursor within 12 pixels of the visible top moves one row up,
    // stopping at row 0.
    if (cursorLocation.y + outer.y <= margin)
    {
      // Need to scroll up.
      if (row < 1)
      {
        row = 0;
      } 
      else
      {
        row--;
      }
    } 
    else
    {
      // Any other position moves one row down, but never past the last row.
      if (row < getRowCount() - 1)
      {
        row++;
      }
    }
    scrollRowToVisible(row);
  }

  /**
   * Implementation of the {@link Autoscroll} interface.
   */
  public Insets getAutoscrollInsets()
  {
    // Example: tree bounds (0,-100,200,500) in a 150-pixel-high parent at (0,0) give insets top
    // 112, left 12, bottom 262 and right 12. That marks 12-pixel bands at the top and bottom of
    // the visible part, tree y 100 to 112 and 238 to 250.
    Rectangle outer = getBounds();
    Rectangle inner = getParent().getBounds();
    return new Insets(inner.y - outer.y + margin, 
                      inner.x - outer.x + margin, 
                      outer.height - inner.height - inner.y + outer.y + margin,
                      outer.width - inner.width - inner.x + outer.x + margin);
  }

  /**
   * This method is not part of the {@link Autoscroll} interface, it is just
   * to visualise the effect of the auto scrolling.
   */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Rectangle outer = getBounds();
    // It is drawn in the locations of the outer bounds of the
    // auto scrolling region:
    Rectangle inner = getParent().getBounds();
    g.setColor(Color.red);
    // The rectangle is the visible area shrunk by the margin on each side and shifted by the
    // tree's offset, so it stays fixed on screen while the tree scrolls.
    g.drawRect(-outer.x + margin,
               -outer.y + margin,
               inner.width - 2*margin, inner.height - 2*margin);    
  }
  
}  
  
    /**
     * Starts drags from the tree's current selection and, after a successful move, removes the
     * original node from the source model.
     */
    class TreeDragSource implements DragSourceListener, DragGestureListener {
       
    /** A DragSource is a class that helps us manage the drag
    * and drop landscape. */
    DragSource source;
    /** A DragGestureRecognizer is a class that helps us to know when a drag has started. */
    DragGestureRecognizer recognizer;

    /** This is a carrier for our data into the arena of the swirling d&d space. */
    TransferableTreeNode transferable; 

    /** This is the item of interest when a drag occurs.  It is the source
    * of the drag. */
    DefaultMutableTreeNode oldNode;
    
    /** This is the object that is the source of the nodes that
    * will be moved. */
    JTree sourceTree;

    public TreeDragSource(JTree tree, int actions) {
        sourceTree = tree;
        source = new DragSource(); 
        recognizer = source.createDefaultDragGestureRecognizer(sourceTree, actions, this);//get a "gesture recognized"
    }

        public void dragGestureRecognized(DragGestureEvent dge) {
            TreePath path = sourceTree.getSelectionPath();
            // Nothing is dragged when there is no selection or when the selection is the root
            // alone (a path of one component).
            if ((path == null) || (path.getPathCount() <= 1)) 
               return; 
            // Kept so that dragDropEnd can remove this exact node once the drop has finished.
            oldNode = (DefaultMutableTreeNode)path.getLastPathComponent();
            transferable = new TransferableTreeNode(path);
            source.startDrag(dge, DragSource.DefaultMoveDrop, transferable, this);
    }


        public void dragEnter(DragSourceDragEvent dsde) {
        }

        public void dragExit(DragSourceEvent dse) {
        }

        public void dragOver(DragSourceDragEvent dsde) {
        }

        public void dropActionChanged(DragSourceDragEvent dsde) {
            System.out.println("Action: " + dsde.getDropAction());
            System.out.println("Target Action: " + dsde.getTargetActions());
            System.out.println("User Action: " + dsde.getUserAction());
            
        
        }
        
        public void dragDropEnd(DragSourceDropEvent dsde){
            System.out.println("Drop Action: " + dsde.getDropAction());
            // A failed drop or a copy leaves the original node in place. Removal goes through the
            // model so the tree receives the change event.
            if (dsde.getDropSuccess() && (dsde.getDropAction() == DnDConstants.ACTION_MOVE)) {
            // Remove node
            DefaultTreeModel model = (DefaultTreeModel)sourceTree.getModel();
            model.removeNodeFromParent(oldNode); 
        }
        }
    } // End of DragSourceListener

    /* This is the remarkably simple listener for the target
    * class.  It determines if a nodeDrop occurs and then performs
    * the transfer as indicated in 'drop'.
    */

    class TreeDropTarget implements DropTargetListener { 
    DropTarget target;
    JTree targetTree;

    public TreeDropTarget(JTree tree) {
        targetTree = tree;
        target = new DropTarget(targetTree, this);
    }

        /**
         * Returns the node on the row nearest the cursor, so points below the last row map to that
         * row.
         */
        private TreeNode getNodeForEvent(DropTargetDragEvent dtde) {
            Point p = dtde.getLocation();
            DropTargetContext dtc = dtde.getDropTargetContext();
            JTree tree = (JTree)dtc.getComponent();
            TreePath path = tree.getClosestPathForLocation(p.x, p.y);
            TreeNode node = (TreeNode)path.getLastPathComponent();
            
            return node;
    }

    public void dragEnter(DropTargetDragEvent dtde) {
        getNodeForEvent(dtde);
            // Every drag is accepted with its current action, so the drop cursor shows over any
            // part of the tree.
            dtde.acceptDrag(dtde.getDropAction());
    }

     public void dragOver(DropTargetDragEvent dtde) {
         getNodeForEvent(dtde);
            dtde.acceptDrag(dtde.getDropAction());
    }
        
    public void dragExit(DropTargetEvent dte) {
    }

    public void dropActionChanged(
            DropTargetDragEvent dtde) {
    }

    
        
    public void drop(DropTargetDropEvent dtde) {
        
            Point l = dtde.getLocation();
            JTree tree = (JTree)dtde.getDropTargetContext().getComponent();
            TreePath path = tree.getClosestPathForLocation(l.x, l.y);
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)path.getLastPathComponent();
            System.out.println("parent="+parent);
            int index;
            // Dropping on a non-root leaf inserts the node after it as a sibling. For example,
            // with root children [A,B], dropping on A gives [A,new,B]. A category or the root
            // receives the node as its first child, and an empty category, being a leaf, takes the
            // sibling branch.
            if (parent.isLeaf() && !parent.isRoot()){
                System.out.println("parent="+parent);
                DefaultMutableTreeNode nodoDestino = parent;
                parent = (DefaultMutableTreeNode)nodoDestino.getParent(); 
                index=parent.getIndex(nodoDestino)+1;//se inserta despues del nodo destino
            } else {index = 0;}
            
            boolean aceptado = false;
            try {
                DefaultMutableTreeNode nuevoNode;
                Transferable tr = dtde.getTransferable();
                DataFlavor flavors[] = tr.getTransferDataFlavors();
                // The first flavor the transferable supports is used; if none matches, the drop is
                // rejected after the loop.
                for (int i = 0; i < flavors.length; i++) {
                    if (tr.isDataFlavorSupported(flavors[i])) {
                        dtde.acceptDrop(dtde.getDropAction()); 
                        aceptado = true;
                        nuevoNode = (DefaultMutableTreeNode) ((TreePath) tr.getTransferData(flavors[i])).getLastPathComponent();
                        System.out.println("Nodo="+nuevoNode);
                        
                        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
                        // The dropped node is a serialized copy (TREE_PATH_FLAVOR is a serialized-
                        // object flavor); the original stays in place until dragDropEnd removes it.
                        model.insertNodeInto(nuevoNode, parent,index);
                        // Reporting success here is what lets TreeDragSource.dragDropEnd see a
                        // successful move and remove the original node.
                        dtde.dropComplete(true);
                        tree.updateUI();
                        return; 
                    }
                }
                dtde.rejectDrop(); 
            } catch (Exception e) {
                e.printStackTrace();
                // An accepted drop can only be completed, not rejected.
                if (aceptado) dtde.dropComplete(false); else dtde.rejectDrop();
            } // end catch 
        }
    }

    /**
     * Carries the dragged TreePath through drag and drop under a single flavor whose
     * representation class is TreePath.
     */
    class TransferableTreeNode implements Transferable { 
    public DataFlavor TREE_PATH_FLAVOR
        = new DataFlavor(javax.swing.tree.TreePath.class, "Tree Path"); 
    DataFlavor flavors[] = { TREE_PATH_FLAVOR };
    TreePath path;

    public TransferableTreeNode(TreePath tp) {
        path = tp; 
    }

    public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors; 
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Only the representation class is compared, so any flavor whose class is TreePath is
        // accepted, whatever its name or MIME type.
        return (flavor.getRepresentationClass() == javax.swing.tree.TreePath.class); 
    }

    public synchronized Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        if (isDataFlavorSupported(flavor)) { 
            return (Object) path;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
    }
}
