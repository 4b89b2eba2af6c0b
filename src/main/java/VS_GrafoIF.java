/*
 * Builds a graph view of project layers inside an internal frame. verPuntosAnillo walks the leaves
 * of ventanaVista.arbolVS in preorder and turns each into a 20x20 square styled from its
 * CapasProyecto (colours, stroke, gradient, table, filter, layer number). It stores the squares in
 * lstNodosGrafo, putting the layer of nodoSel at the canvas centre and the rest on a ring.
 * GrafoCanvas.dibujarCanvas renders that list into an off-screen image, joining each square to the
 * centre with a gray line, and its mouse handlers either redraw it or show a hover label in XOR
 * mode. lstNodosGrafo is shared by every builder and by the canvas, so a builder must run before
 * dibujarCanvas; only verPuntosAnillo clears it first, while recorrerArbol, crearArbolGrafo and
 * crearObjetosGrafo append to whatever it already holds.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MouseInputListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/* Ventana interna donde se pinta el grafo*/
public class VS_GrafoIF extends JInternalFrame implements InternalFrameListener,MouseInputListener {
    /**
     * Application object passed in; it is stored here and handed to GrafoCanvas, whose constructor
     * does not read it.
     */
    final aplicacion laApl;
    /**
     * Reference to this frame itself, set in the constructor.
     */
    VS_GrafoIF grafo;
    /**
     * Holds both trees read here: arbolVS for the ring layout and modeloTopo for the topology
     * walks.
     */
    VS_VentanaVista ventanaVista;
    GrafoCanvas canvas;
    /**
     * Raw list of ConversorPoligonoPostgis nodes; every reader casts elements back to that type,
     * so anything else added here fails with ClassCastException when drawn.
     */
    ArrayList lstNodosGrafo=new ArrayList();
    /**
     * Column counter for imprimirNodos; it grows across the whole recursive walk, and
     * recorrerArbol sets it back to 0 afterwards.
     */
    int n1=0;
    /**
     * Depth of the previously visited node in imprimirNodos, compared only to notice a return to a
     * shallower level.
     */
    int nivelAnterior=0;
    /**
     * Tree node whose layer number decides which leaf is drawn at the centre of the ring.
     */
    DefaultMutableTreeNode nodoSel;

    /**
     * The toolbar goes in the NORTH area of the content pane and the canvas in CENTER. The first
     * verPuntosAnillo call runs before the canvas has been laid out, so getWidth and getHeight are
     * 0 and maxRadio comes out as 0/2-50 = -50; the ring then sits around (0,0) until a later call
     * recomputes it with real sizes. The second layout and the drawing happen only when the frame
     * is already visible.
     */
    public VS_GrafoIF(VS_VentanaVista ventanaVista, aplicacion laApl, DefaultMutableTreeNode nodoSel) {
        super("Grafo Topología/Relación");
        this.ventanaVista=ventanaVista;
        this.laApl=laApl;
        this.nodoSel=nodoSel;
        grafo=this;
        setLocation(305,0);
        setSize(600,600);
        crearBarraNavegacion();
        canvas=new GrafoCanvas(laApl);
        getContentPane().add(canvas,BorderLayout.CENTER);
        System.out.println("por aqui pasa");
        verPuntosAnillo();

        if(isVisible()){
            verPuntosAnillo();
            canvas.dibujarCanvas();    
        }
        // Registering here makes the frame itself receive its own lifecycle and mouse events
        // through the methods below.
        this.addInternalFrameListener(this);
        this.addMouseListener(this);
    }
   
    /**
     * Canvas that paints a 50x50 rectangle outline at the x,y given to its constructor.
     */
    class NodoGrafo extends Canvas{
        int x;
        int y;
        int anclax=0,anclay=0;
        NodoGrafo(int x,int y){
            this.x=x;
            this.y=y;
        }
        public void paint(Graphics g){
            g.drawRect(x,y,50,50);
        }
    }
    public void internalFrameActivated(InternalFrameEvent ie) {
         System.out.println("activado frame");
    }
    /**
     * Asks the JVM to collect garbage and run pending finalizers once the frame closes; both are
     * only requests the runtime may defer.
     */
    public void internalFrameClosed(InternalFrameEvent ie) {
         Runtime.getRuntime().gc();
         Runtime.getRuntime().runFinalization(); 
    }
    public void update(){ 
       System.out.println("update");
    }
    public void internalFrameDeactivated(InternalFrameEvent ie) {
        System.out.println("deactivated");
    }
    public void internalFrameDeiconified(InternalFrameEvent ie) {
        System.out.println("deicon");
    }
    public void internalFrameIconified(InternalFrameEvent ie) {
        System.out.println("icon");
    }
    public void internalFrameOpened(InternalFrameEvent ie) {
    }
    public void internalFrameClosing(InternalFrameEvent ie) {
    }

    public void mouseClicked(MouseEvent me) {
        System.out.println("clicked");
    }

    /**
     * Hover labels are produced by GrafoCanvas.mouseMoved, which does its own hit testing against
     * the same list.
     */
    public void mouseMoved(MouseEvent mme) {
        System.out.println("moved raton");
        for(int ii=0;ii<lstNodosGrafo.size();ii++){
            poligonoD polD=((ConversorPoligonoPostgis) lstNodosGrafo.get(ii)).polD;

        }
    }

    public void mouseDragged(MouseEvent mme) {
        System.out.println("dragged");
    }
    
    /**
     * Adapter that redraws the off-screen image and then repaints the canvas when a mouse button
     * is released.
     */
    class MouseListener extends MouseAdapter {
       public void mouseReleased(MouseEvent mme) {
            System.out.println("released");
            canvas.dibujarCanvas();
            canvas.repaint();                
       }
    }
    public void mousePressed(MouseEvent me) {
          System.out.println("pressed");
    }
    /**
     * Recomputes the ring from the current tree and canvas size before drawing, so a release on
     * the frame picks up tree changes and resizing.
     */
    public void mouseReleased(MouseEvent me) {
          verPuntosAnillo();
          canvas.dibujarCanvas();
          System.out.println("released");
    }
    public void mouseEntered(MouseEvent me) {
          System.out.println("entered");
    }
    /**
     * Canvas that paints a 50x50 rectangle outline at x,y.
     */
    class NodoCanvas extends Canvas{ 
        int x;
        int y;
        int anclax=0,anclay=0;
        /**
         * Declared with a void return type, so this is an ordinary method that sets x and y, not a
         * constructor; new instances start at (0,0).
         */
        public void NodoGrafo(int x,int y){
            this.x=x;
            this.y=y;
        }
        public void paint(Graphics g){
            g.drawRect(x,y,50,50);
        }
    }
    public void mouseExited(MouseEvent me) {
          System.out.println("exited");
    }
    /* Coloca las hojas del árbol en un anillo alrededor del centro del canvas; la capa seleccionada va en el centro*/
    public void verPuntosAnillo(){
        // Row 0 of the tree is its root; getNextNode walks the subtree in preorder, so starting
        // from the root's successor counts every leaf below the root.
        TreePath elemento_raiz=ventanaVista.arbolVS.tree.getPathForRow(0); 
        DefaultMutableTreeNode nodo=((DefaultMutableTreeNode)elemento_raiz.getLastPathComponent());
        nodo=nodo.getNextNode();
        int numHojas=0;
        while(nodo!=null){
            if(nodo.isLeaf()==true)
                numHojas++;
            nodo=nodo.getNextNode();
        }
        System.out.println("nodos num="+numHojas);

        // The placing pass starts at the root itself, which is only placed if it is a leaf, that
        // is, when the tree has a single node.
        nodo=((DefaultMutableTreeNode)elemento_raiz.getLastPathComponent());
        // Clearing keeps repeated calls (toolbar button, mouse release) from stacking old squares
        // under new ones.
        lstNodosGrafo.clear();
        System.out.println("ver puntos");
        double coordenadaX2=0,coordenadaY2=0;
        double coordenadax=0;
        double coordenaday=0;
        double angulo=0;
        // Constant 45-degree rotation subtracted from every ring angle.
        double desenfoque=Math.PI/4;

        // Keeps a 50-pixel band between the ring and the nearer canvas edge. Example: a 500x400
        // canvas gives min 400, /2 = 200, minus 50 = 150.
        int maxRadio=Math.min(canvas.getWidth(),canvas.getHeight())/2-50;

        // Leaves are spaced evenly around the full circle; 4 leaves give PI/2. With no leaves
        // below the root numHojas is 0, the double division yields Infinity, and any square still
        // placed on the ring gets NaN coordinates.
        double separacion=2*Math.PI/numHojas;
        // The first leaf starts one step in, not at zero. Example: 4 leaves and maxRadio 150 give
        // a first angle of PI/2 - PI/4 = PI/4, an offset of about (106.1, 106.1), which is
        // below-right of centre because screen y grows downward.
        angulo=separacion;
        int num=1;
        while(nodo!=null){
            if(nodo.isLeaf()==true){
                CapasProyecto original = (CapasProyecto) nodo.getUserObject();
                // Leaves are matched by numCapa, not by node identity: every leaf with the same
                // layer number as nodoSel goes to the exact centre, and such leaves still use up a
                // ring slot.
                CapasProyecto raiz = (CapasProyecto) nodoSel.getUserObject();
                coordenadaX2=maxRadio*Math.cos(angulo-desenfoque);
                coordenadaY2=maxRadio*Math.sin(angulo-desenfoque);
                 if(num==1){
                   coordenadax=coordenadaX2;
                   coordenaday=coordenadaY2;
                 }
               coordenadax=coordenadaX2;
               coordenaday=coordenadaY2;
                if(original.numCapa==raiz.numCapa){
                     coordenadax=canvas.getWidth()/2;
                     coordenaday=canvas.getHeight()/2;
                }
                else{
                  // Ring offsets are added to the canvas centre.
                  coordenadax=canvas.getWidth()/2+coordenadaX2;
                  coordenaday=canvas.getHeight()/2+coordenadaY2;
                }
                System.out.println("coordenadax="+(200+coordenadaX2));
                System.out.println("coordenaday="+(200+coordenadaY2));
                // Builds a closed square of side 20 centred on the point, with the first corner
                // repeated at index 4; dibujarCanvas relies on corner 0 plus 10 being the centre
                // when it draws the spokes.
                ConversorPoligonoPostgis conv=new ConversorPoligonoPostgis();
                double []xDPoints=new double[5];
                double []yDPoints=new double[5];
                double margenX=10;
                double margenY=10;
                xDPoints[0]=coordenadax-margenX;
                yDPoints[0]=coordenaday-margenY;
                xDPoints[1]=coordenadax+margenX;
                yDPoints[1]=coordenaday-margenY;
                xDPoints[2]=coordenadax+margenX;
                yDPoints[2]=coordenaday+margenY;
                xDPoints[3]=coordenadax-margenX;
                yDPoints[3]=coordenaday+margenY;
                xDPoints[4]=coordenadax-margenX;
                yDPoints[4]=coordenaday-margenY;
                poligonoD xPoli=new poligonoD(xDPoints,yDPoints);
                conv.setPoligonoD(xPoli);
                conv.setColorR(original.color);
                conv.setColorRellenoR(original.colorRelleno);
                conv.setGrosor(original.grosor);
                conv.setEstilo(original.estilo);
                // Every graph node gets the fill flag set to 1.
                conv.setColorEsRelleno(1);
                conv.setGradiente(original.gradiente);
                conv.setTabla(original.tabla);
                conv.setFiltro(original.filtro);
                conv.setNumCapa(original.numCapa);
                // Only this builder sets the layer name, which the hover label in
                // GrafoCanvas.mouseMoved prints.
                conv.setNombreCapa(original.nombreCapa);
                lstNodosGrafo.add(conv);
                // The angle advances for every leaf, including the centred one.
                angulo=angulo+separacion;
                num++;
          }

          nodo=nodo.getNextNode();
       }
    }
   
    /* Recorre el árbol topológico añadiendo un nodo del grafo por cada capa*/
    public void recorrerArbol(){
        // Depth-first walk of the topology tree from its model root, appending to lstNodosGrafo
        // without clearing it; n1 is reset afterwards so the next walk starts at column 0 again.
        TreeNode rootNode = (TreeNode)ventanaVista.modeloTopo.tree.getModel().getRoot();
        imprimirNodos(rootNode,0);
        n1=0;
    }
    /**
     * Preorder recursion in which each node gets a 15x15 square whose column comes from the visit
     * counter n1 and whose row comes from its depth. Example: the root, with n1=0 and nivel=0,
     * spans x 5..20 and y 5..20; its first child, visited with n1=1 and nivel=1, spans x 25..40
     * and y 25..40.
     */
    public void imprimirNodos(TreeNode nodoPadre,int nivel){
        // Every node, root included, must carry a CapasProyecto user object or this cast throws.
        CapasProyecto original= (CapasProyecto)((DefaultMutableTreeNode)nodoPadre).getUserObject();
        System.out.println(nivel+","+original.nombreCapa);

        ConversorPoligonoPostgis conv=new ConversorPoligonoPostgis();
        double []xDPoints=new double[5];
        double []yDPoints=new double[5];
        xDPoints[0]=n1*20+5;
        yDPoints[0]=nivel*20+5;
        xDPoints[1]=n1*20+20;
        yDPoints[1]=nivel*20+5;
        xDPoints[2]=n1*20+20;
        yDPoints[2]=nivel*20+20;
        xDPoints[3]=n1*20+5;
        yDPoints[3]=nivel*20+20;
        xDPoints[4]=n1*20+5;
        yDPoints[4]=nivel*20+5;
        poligonoD xPoli=new poligonoD(xDPoints,yDPoints);
        conv.setPoligonoD(xPoli);
        conv.setColorR(original.color);
        conv.setColorRellenoR(original.colorRelleno);
        conv.setGrosor(original.grosor);
        conv.setEstilo(original.estilo);
        conv.setColorEsRelleno(1);
        conv.setGradiente(original.gradiente);
        conv.setTabla(original.tabla);
        conv.setFiltro(original.filtro);
        conv.setNumCapa(original.numCapa);
        lstNodosGrafo.add(conv);
        // nivel is raised before the recursion so children land one row lower.
        nivel++;
        // Prints only when the depth is lower than on the previous visit.
        if(nivel<nivelAnterior)
            System.out.println("salto");
        nivelAnterior=nivel;
        // getChildCount is never negative, so n1 advances once for every visited node, leaves
        // included, and no two nodes share a column.
        if(nodoPadre.getChildCount()>=0){
            n1++;
            Enumeration nodosHijos=nodoPadre.children();
            while(nodosHijos.hasMoreElements()){
                TreeNode nodo=(TreeNode)nodosHijos.nextElement();
                imprimirNodos(nodo,nivel);
                
           }
        }
        else
            System.out.println("salta");
    }
    /**
     * Breadth-first listing of the topology tree, root included, as a single row of 15x15 squares.
     * The first node uses n=1, so it spans x 25..40 and y 5..20, and each later node sits 20
     * pixels further right.
     */
    public void crearArbolGrafo(){
        Enumeration enume=null;
        DefaultMutableTreeNode root=(DefaultMutableTreeNode)ventanaVista.modeloTopo.tree.getPathForRow(0).getLastPathComponent();
        
        enume=root.breadthFirstEnumeration();
        // i stays 0, so the five corners always fill indices 0..4.
        int n=1,i=0;
        while(enume.hasMoreElements()){
            CapasProyecto original= (CapasProyecto)((DefaultMutableTreeNode)enume.nextElement()).getUserObject();
            ConversorPoligonoPostgis conv=new ConversorPoligonoPostgis();
            double []xDPoints=new double[5];
            double []yDPoints=new double[5];
            xDPoints[i]=n*20+5;
            yDPoints[i]=5;
            xDPoints[i+1]=n*20+20;
            yDPoints[i+1]=5;
            xDPoints[i+2]=n*20+20;
            yDPoints[i+2]=20;
            xDPoints[i+3]=n*20+5;
            yDPoints[i+3]=20;
            xDPoints[i+4]=n*20+5;
            yDPoints[i+4]=5;
            n++;
            poligonoD xPoli=new poligonoD(xDPoints,yDPoints);
            conv.setPoligonoD(xPoli);
            conv.setColorR(original.color);
            conv.setColorRellenoR(original.colorRelleno);
            conv.setGrosor(original.grosor);
            conv.setEstilo(original.estilo);
            conv.setColorEsRelleno(1);
            conv.setGradiente(original.gradiente);
            conv.setTabla(original.tabla);
            conv.setFiltro(original.filtro);
            conv.setNumCapa(original.numCapa);
            lstNodosGrafo.add(conv);
        }
    }
    /* Crea un nodo del grafo por cada hoja del árbol*/
    public void crearObjetosGrafo(){
        // Uses the same single-row layout as crearArbolGrafo, but only for the leaves of arbolVS,
        // starting after its root; it appends without clearing and sets no layer name.
        DefaultMutableTreeNode root=(DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
        DefaultMutableTreeNode node=root.getNextNode();
        int n=1,i=0;
        while(node!=null){
            if(node.isLeaf()==true){
                CapasProyecto original= (CapasProyecto)(node.getUserObject());
                ConversorPoligonoPostgis conv=new ConversorPoligonoPostgis();
                double []xDPoints=new double[5];
                double []yDPoints=new double[5];
                xDPoints[i]=n*20+5;
                yDPoints[i]=5;
                xDPoints[i+1]=n*20+20;
                yDPoints[i+1]=5;
                xDPoints[i+2]=n*20+20;
                yDPoints[i+2]=20;
                xDPoints[i+3]=n*20+5;
                yDPoints[i+3]=20;
                xDPoints[i+4]=n*20+5;
                yDPoints[i+4]=5;
                n++;
                poligonoD xPoli=new poligonoD(xDPoints,yDPoints);
                conv.setPoligonoD(xPoli);
                conv.setColorR(original.color);
                conv.setColorRellenoR(original.colorRelleno);
                conv.setGrosor(original.grosor);
                conv.setEstilo(original.estilo);
                conv.setColorEsRelleno(1);
                conv.setGradiente(original.gradiente);
                conv.setTabla(original.tabla);
                conv.setFiltro(original.filtro);
                conv.setNumCapa(original.numCapa);
                lstNodosGrafo.add(conv);
            }
            node=node.getNextNode();
        }
    }
    /* Crear los botones de orden*/
    public void crearBarraNavegacion(){
        // Zero insets keep each toggle button the size of its icon.
        Insets insets = new Insets(0, 0, 0, 0);
        JToolBar toolbar = new JToolBar();
        // The group makes the five toggles mutually exclusive, so selecting one deselects the
        // others.
        ButtonGroup group = new ButtonGroup();
        // Icons are loaded from the images folder relative to this class; the second icon of each
        // pair is shown while the button is selected.
        JToggleButton b = (JToggleButton)toolbar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/zoomin.gif"), "zoomin")));
        // The first button re-lays out the ring for the current tree and canvas size, then
        // redraws.
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae){
                verPuntosAnillo();
                canvas.dibujarCanvas();
                System.out.println("DibujarCanvas");
            }
        });
        b.setSelectedIcon(new ImageIcon(getClass().getResource("images/zoomin2.gif"), "zoomin2"));
        b.setToolTipText("zoomin");
        b.setMargin(insets);
        b.getAccessibleContext().setAccessibleName("zoomin");
        group.add(b);
        toolbar.addSeparator(new Dimension(3, 3));

        JToggleButton b2 = (JToggleButton)toolbar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/zoomout.gif"), "zoomout")));
        // This button and the three after it register empty listeners, so pressing them only
        // changes which toggle is selected.
        b2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae){
            }
        });
        b2.setSelectedIcon(new ImageIcon(getClass().getResource("images/zoomout2.gif"), "zoomout2"));
        b2.setToolTipText("zoomout");
        b2.setMargin(insets);
        b2.getAccessibleContext().setAccessibleName("zoomout");
        group.add(b2);
        toolbar.addSeparator(new Dimension(3, 3));

        JToggleButton b3 = (JToggleButton)toolbar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/ventana.gif"), "ventana")));
        b3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae){
            }
        });
        b3.setSelectedIcon(new ImageIcon(getClass().getResource("images/ventana2.gif"), "ventana2"));
        b3.setToolTipText("ventana");
        b3.setMargin(insets);
        b3.getAccessibleContext().setAccessibleName("ventana");
        group.add(b3);
        toolbar.addSeparator(new Dimension(3, 3));

        JToggleButton b4 = (JToggleButton)toolbar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/centro.gif"), "centrar")));
        b4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae){
            }
        });
        b4.setSelectedIcon(new ImageIcon(getClass().getResource("images/centro2.gif"), "centrar2"));
        b4.setToolTipText("centrar");
        b4.setMargin(insets);
        b4.getAccessibleContext().setAccessibleName("centrar");
        group.add(b4);
        toolbar.addSeparator(new Dimension(3, 3));

        JToggleButton b5 = (JToggleButton)toolbar.add(new JToggleButton(new ImageIcon(getClass().getResource("images/ajustar.gif"), "ajustar")));
        b5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae){
            }
        });
        b5.setSelectedIcon(new ImageIcon(getClass().getResource("images/ajustar2.gif"), "ajustar2"));
        b5.setToolTipText("ajustar");
        b5.setMargin(insets);
        b5.getAccessibleContext().setAccessibleName("ajustar");
        group.add(b5);
        toolbar.addSeparator(new Dimension(3, 3));

        this.getContentPane().add(toolbar,BorderLayout.NORTH);
    }
    /**
     * Draws lstNodosGrafo through a fixed 2000x2000 off-screen image, so paint only has to copy
     * that image.
     */
    class GrafoCanvas extends Canvas implements MouseInputListener{
        BufferedImage imagen;
        Graphics graficos;
        /**
         * Top-left corner of the hover label currently shown; -50,-50 or -1000,-1000 place it
         * off-screen, so erasing it by XOR changes nothing visible.
         */
        double anclax=-50,anclay=-50;
        /**
         * Layer name and table of the label at the anchor, kept so the same strings can be
         * XOR-drawn again to erase them.
         */
        String textoAncla="",tablaAncla="";
        /**
         * Tells mouseMoved whether the screen matches the hover state; when false, the next move
         * redraws everything first.
         */
        boolean dibujado=false;
        GrafoCanvas(aplicacion laApl){
            try{
                imagen=new BufferedImage(2000,2000,BufferedImage.TYPE_INT_RGB);
            }
            catch(OutOfMemoryError ome){
                System.out.println("error");
            }
            addMouseListener(this);
            addMouseMotionListener(this);
        }
        /**
         * Draws in two passes so every spoke lies under the squares. The first pass draws gray
         * lines from the canvas centre to each square's centre (corner 0 plus 10, matching the
         * 10-pixel margin of verPuntosAnillo); the second draws each square's fill and outline.
         * The result is then copied straight to the screen.
         */
        public void dibujarCanvas(){
            dibujado=false;
            graficos=imagen.getGraphics();
            Graphics2D gr=(Graphics2D)graficos;
            gr.setColor(Color.white);
            // The whole buffer is cleared, not just the visible area, so nothing from a previous
            // layout survives.
            gr.fillRect(0, 0, 2000,2000);

            for(int ii=0;ii<lstNodosGrafo.size();ii++){
                poligonoD polD=((ConversorPoligonoPostgis) lstNodosGrafo.get(ii)).polD;
                Line2D.Double linea=new Line2D.Double(getWidth()/2,getHeight()/2,polD.xDPoints[0]+10,polD.yDPoints[0]+10);
                gr.setColor(Color.gray);
                gr.draw(linea);
            }
            for(int ii=0;ii<lstNodosGrafo.size();ii++){
                ConversorPoligonoPostgis conv=(ConversorPoligonoPostgis) lstNodosGrafo.get(ii);
                poligonoD polD=conv.polD;
                Color color=conv.colorR;
                Color colorRelleno=conv.colorRellenoR;
                TipoGradiente gradiente=conv.gradiente;
                int estilo=conv.estilo;
                int grosor=conv.grosor;
                float []diferencia={0};
                Stroke stroke;
                // estilo 0 means a solid line; any other value gives a dash pattern whose single
                // entry serves as both dash and gap. Example: estilo 3 gives 6 pixels drawn and 6
                // skipped, starting 5 pixels into the pattern.
                if(estilo==0)
                    stroke=new BasicStroke(grosor);
                else{
                    diferencia[0]=estilo*2;
                    //basicstroke de textura
                    stroke=new BasicStroke(grosor,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0F,diferencia, 5.0F);
                }
                gr.setStroke(stroke);
                // The plain fill colour is set first; a gradient replaces it when the layer has
                // one.
                gr.setColor(conv.colorRellenoR);
                if(gradiente.esGradiente==true){
                    Rectangle rectangulo=polD.getPoligono().getBounds();
                    // Horizontal gradient across the square's bounding box, from colorI at the
                    // left edge to colorF at the right.
                    gr.setPaint(new GradientPaint(rectangulo.x,rectangulo.y,gradiente.colorI,rectangulo.x+rectangulo.width,rectangulo.y,gradiente.colorF));
                }
                gr.fill(polD.getPoligono());    
                // setColor replaces the gradient paint, so neither the outline nor the next node's
                // fill inherits it.
                gr.setColor(conv.colorR);
                gr.draw(polD.getPoligono());
            }
            // Draws through getGraphics immediately instead of waiting for a repaint.
            if(gr!=null)
              paint(getGraphics());
        }
        /**
         * Copies the off-screen image; the XOR hover label exists only on screen and vanishes at
         * the next repaint.
         */
        public void paint(Graphics g){
             g.drawImage(imagen, 0, 0, this);
        }

        public void mouseClicked(MouseEvent mme) {
            System.out.println("clicked canvas");
            dibujarCanvas();
            anclax=-50;
            anclay=-50;
        }
        /**
         * Hover labels rely on XOR: drawing the same box and strings twice with the same colours
         * restores the pixels. The old label is therefore erased by redrawing it at the anchor
         * before the new one is drawn at the pointer.
         */
        public void mouseMoved(MouseEvent mme) {
            Rectangle2D rectangle=null;
            int n=0;
            Graphics2D g=(Graphics2D)getGraphics();
            System.out.println("moved raton canvas");
            // After a full redraw no label is on screen, so the anchor moves to -1000,-1000, where
            // the first erase has no visible effect.
            if(dibujado==false){
                dibujarCanvas();
                anclax=-1000;
                anclay=-1000;
                dibujado=true;
            }
            // Every node is tested on each move, but dibujado ends up reflecting only the last
            // node in the list. When that node is not under the pointer, the next move redraws the
            // whole canvas and drops the label.
            while(n<lstNodosGrafo.size()){
                ConversorPoligonoPostgis conv=(ConversorPoligonoPostgis) lstNodosGrafo.get(n);
                Font fuente=new Font("Arial",Font.BOLD,12);
                FontRenderContext frc=g.getFontRenderContext();
                // The text layout is used to measure the name, so the label box is the text width
                // plus 40 pixels wide and 40 pixels high.
                TextLayout dibujo=new TextLayout("Capa = "+conv.nombreCapa,fuente,frc);
                rectangle=dibujo.getBounds();
                if(conv.polD.getPoligono().contains(mme.getX(), mme.getY())){
                      // borra la etiqueta anterior y dibuja la nueva en modo XOR
                      g.setColor(new Color(153,204,255));
                      g.setXORMode(Color.white); 
                      // The first fill erases the previous box; the second draws the new box at
                      // the pointer.
                      g.fillRect((int)anclax,(int)anclay,(int)rectangle.getWidth()+40,40);
                      g.fillRect(mme.getX(),mme.getY(),(int)rectangle.getWidth()+40,40);
                      g.setColor(Color.black);
                      g.setFont(new Font("Arial",Font.BOLD,12));
                      g.setXORMode(Color.white); 
                      // The old strings are XOR-drawn again to erase them, then the new name and
                      // table are drawn 20 pixels right of the pointer and 15 and 30 pixels below
                      // it.
                      g.drawString("Capa = "+textoAncla,(int)anclax+20,(int)anclay+15);
                      g.drawString("tabla = "+tablaAncla,(int)anclax+20,(int)anclay+30);
                      g.drawString("Capa = "+conv.nombreCapa,mme.getX()+20,mme.getY()+15);
                      g.drawString("tabla = "+conv.tabla,mme.getX()+20,mme.getY()+30);
                      // The pointer becomes the new anchor so the next hit can erase this label.
                      anclax=mme.getX();
                      anclay=mme.getY();
                      textoAncla=conv.nombreCapa;
                      tablaAncla=conv.tabla;
                      dibujado=true;
                }
                else{
                    dibujado=false;
                }
                n++;

            }
        }
        /**
         * Each of these handlers redraws the canvas, which wipes any label, and parks the anchor
         * at -50,-50; a box there ends at y -10, so a later erase draws nothing visible.
         */
        public void mouseDragged(MouseEvent mme) {
            System.out.println("dragged");
            dibujarCanvas();
            anclax=-50;
            anclay=-50;
        }    
        public void mousePressed(MouseEvent me) {
             System.out.println("pressed");
             dibujarCanvas();
                anclax=-50;
                anclay=-50;
        }
        public void mouseReleased(MouseEvent me) {
            System.out.println("released");
            dibujarCanvas();
            anclax=-50;
            anclay=-50;
        }
        /**
         * Entering also clears dibujado, so the first move after entering redraws once more.
         */
        public void mouseEntered(MouseEvent me) {
            System.out.println("entered");
            dibujado=false;
            dibujarCanvas();
            anclax=-50;
            anclay=-50;
        }
        public void mouseExited(MouseEvent me) {
            System.out.println("exited");
            dibujarCanvas();
            anclax=-50;
            anclay=-50;
        }

    }


}
