import com.jidesoft.swing.CheckBoxTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Layer tree of one view (VS_VentanaVista), shown as a check-box tree. Every node, the root
 * included, holds a CapasProyecto; only leaves are layers, inner nodes are groups. The map of the
 * view draws the checked leaves in tree order.
 */
public class VS_ArbolIF2 extends JInternalFrame{
    TreeDragSource ds;
    TreeDropTarget dt;

    public CheckBoxTree tree;
    DefaultMutableTreeNode raiz;
    /**
     * Last node pressed with the mouse; the popup actions act on it.
     */
    DefaultMutableTreeNode nodoSeleccionado;
    JPopupMenu popup;
    JScrollPane scrollTree;
    final aplicacion laApl;
    final VS_VentanaVista ventanaVista;

    /**
     * Layers added so far. Whoever adds a layer increments it first and gives the new value to the
     * layer as numCapa and to matrizTopoVS.ponerCapa, so numCapa is unique within the view.
     */
    public int numNodos=0;
    /**
     * False until the map has been drawn once; until then checking a node does not redraw.
     */
    public boolean cargado=false;
    /**
     * True while this class itself changes the tree: the check changes that the move causes do not
     * redraw one by one, the map is redrawn once at the end.
     */
    boolean cambiandoArbol=false;

    //menu:
    JMenu mOpciones;
    JMenuItem mVisualizarTopo;
    JMenuItem mVerAtributos,mVerEsquema,mSimbologia,mBorrarCapa,mExportarCapa,mAgruparCapas;
    JMenuItem mVerTopo,mGrafoTopo,mComportamiento,mModificarNombre,mRelaciones;
    JMenuItem mDisenarFormulario;

    //variables idioma
    String strTitulo;
    String strCapas;
    String strOpciones;
    String strVisualizarTopo;
    String strVerAtributos,strVerEsquema,strSimbologia,strBorrarCapa,strExportarCapa,strAgruparCapas;
    String strVerTopo,strGrafoTopo,strComportamiento,strModificarNombre,strRelaciones;

    /**
     * Builds the tree with only its root, checked, so that every layer added under it starts
     * checked. Drag and drop is installed apart, by inicializarDragDrop.
     */
    public VS_ArbolIF2(aplicacion laApl,VS_VentanaVista ventanaVista){
        this.laApl=laApl;
        this.ventanaVista=ventanaVista;
        //Idiomas
        ResourceBundle I18N = ResourceBundle.getBundle("MyResourceBundle", new Locale(laApl.language,laApl.country));
        strTitulo=I18N.getString("arbolIF2.titulo");
        strCapas=I18N.getString("arbolIF2.tituloCapa");
        strOpciones=I18N.getString("arbolIF2.opciones");
        strVisualizarTopo=I18N.getString("arbolIF2.visualizarTopo");
        strVerAtributos=I18N.getString("menu.verAtributos");
        strVerEsquema=I18N.getString("menu.verEsquema");
        strSimbologia=I18N.getString("menu.simbologia");
        strBorrarCapa=I18N.getString("menu.borrarCapa");
        strExportarCapa=I18N.getString("menu.exportarCapa");
        strAgruparCapas=I18N.getString("menu.agruparCapas");
        strVerTopo=I18N.getString("menu.verTopo");
        strGrafoTopo=I18N.getString("menu.grafoTopo");
        strComportamiento=I18N.getString("menu.comportamiento");
        strModificarNombre=I18N.getString("menu.modificarNombre");
        strRelaciones=I18N.getString("menu.relaciones");
        setTitle(strTitulo);

        raiz = new DefaultMutableTreeNode(new CapasProyecto(laApl.loadImageIcon("images/capasProy24.png","capas"),strCapas));
        DefaultTreeModel model = new DefaultTreeModel(raiz);
        tree = new CheckBoxTree(model);
        tree.getCheckBoxTreeSelectionModel().setSelectionPath(new TreePath(raiz));
        // One event per check or uncheck, so one redraw, however many paths jide changes.
        tree.getCheckBoxTreeSelectionModel().setSingleEventMode(true);
        tree.setCellRenderer(new CapasRenderer());
        tree.expandRow(0);
        scrollTree=new JScrollPane(tree);
        getContentPane().add(scrollTree,BorderLayout.CENTER);
        tree.addMouseListener(new NodeSelectionListener());
        crearMenu();
        crearPopupMenu();

        tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    if(cargado && !cambiandoArbol) VS_ArbolIF2.this.ventanaVista.ventanaG.canvas.redibujar();
                }
        });
        // VS_VentanaVista adds this frame to its pane without showing it.
        setVisible(true);
    }

  /**
   * Drags from this tree move its nodes; drops from the catalogue add layers (TreeDropTarget).
   */
  public void inicializarDragDrop(){
        ds=new TreeDragSource(tree, DnDConstants.ACTION_COPY_OR_MOVE);
        dt=new TreeDropTarget(tree);
  }

    public void crearMenu() {
        JMenuBar mBarra=new JMenuBar();
        mOpciones=new JMenu(strOpciones);
        mVisualizarTopo=new JMenuItem(strVisualizarTopo);
        mVisualizarTopo.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    ventanaVista.visualizarLCModelo();
        }});
        mOpciones.add(mVisualizarTopo);
        mBarra.add(mOpciones);
        this.setJMenuBar(mBarra);
    }

    /**
     * Builds the node popup; maybeShowPopup decides for each node which items are visible.
     */
    public void crearPopupMenu(){
        popup=new JPopupMenu();

    mVerAtributos=new JMenuItem(strVerAtributos);
    mVerAtributos.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();
                VS_ConsultaAtributos consultaAtributos=new VS_ConsultaAtributos(laApl,ventanaVista,cp.tabla,cp.infoServidor,cp.filtro,cp.campos,cp);
                consultaAtributos.setBounds(30,30,450,300);
                consultaAtributos.setTitle(strVerAtributos+": "+cp.nombreCapa);
                abrirVentana(consultaAtributos);
        }});
    popup.add(mVerAtributos);

    mVerEsquema=new JMenuItem(strVerEsquema);
    mVerEsquema.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();
                VS_DialogoEsquema dialogoEsquema=new VS_DialogoEsquema(laApl,ventanaVista,cp);
                dialogoEsquema.setBounds(25,25,580,550);
                dialogoEsquema.setTitle(strVerEsquema+": "+cp.nombreCapa);
                abrirVentana(dialogoEsquema);
        }});
    popup.add(mVerEsquema);

    mSimbologia=new JMenuItem(strSimbologia);
    mSimbologia.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();
                // Modal: returns once Aplicar or Cancelar has closed it. The label and range tabs
                // edit cp's own objects; the values of the other tabs are copied here.
                VS_SimbologiaBasica simbologia=new VS_SimbologiaBasica(laApl,cp,true);
                if(simbologia.opcion.equals("APLICAR")){
                    VS_SimbologiaBasica.PanelModificarSimb panel=simbologia.panelSimb;
                    // Parsed first, so that bad text changes nothing.
                    int grosor=Integer.parseInt(panel.txtGrosor.getText());
                    int estilo=Integer.parseInt(panel.txtEstilo.getText());
                    cp.colorRelleno=panel.colorFiltro;
                    cp.color=panel.colorLinea;
                    cp.gradiente=panel.gradiente;
                    cp.gradiente.esGradiente=panel.chkGradiente.isSelected();
                    cp.grosor=grosor;
                    cp.estilo=estilo;
                    cp.nombreCapa=panel.txtNombreCapa.getText();
                    cp.esRelleno=panel.esRelleno;
                    cp.transpRelleno=panel.valorSlide;
                    cp.transpLinea=panel.valorSlideL;
                    if(panel.iconNodo!=null) cp.icono=panel.iconNodo;
                    cp.camposMostrar=new Vector(Arrays.asList(simbologia.panelCamposFormulario.ckblCamposM.getCheckBoxListSelectedValues()));
                    cp.formularioStandard=simbologia.panelFormulario.standard;
                    cp.rutaFormDesign=simbologia.panelFormulario.txtSalida.getText();
                    cp.informacion=simbologia.panelFormulario.chkInformacion.isSelected();
                    ((DefaultTreeModel)tree.getModel()).nodeChanged(nodoSeleccionado);
                    if(cargado) ventanaVista.ventanaG.canvas.redibujar();
                }
        }});
    popup.add(mSimbologia);

    mDisenarFormulario=new JMenuItem("Diseñar Formulario");
    mDisenarFormulario.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // It places and shows itself in laApl.lc2.
                new VS_FormDesign(laApl,(CapasProyecto)nodoSeleccionado.getUserObject());
        }});
    popup.add(mDisenarFormulario);

    mBorrarCapa=new JMenuItem(strBorrarCapa);
    mBorrarCapa.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                borrarCapa();
        }});
    popup.add(mBorrarCapa);

    mExportarCapa= new JMenuItem(strExportarCapa);
    mExportarCapa.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();
                VS_DialogoExportar ventanaExportar=new VS_DialogoExportar(laApl,ventanaVista,0,cp);
                ventanaExportar.setBounds(25,25,490,493);
                ventanaExportar.setTitle(strExportarCapa+": "+cp.nombreCapa);
                abrirVentana(ventanaExportar);
            }});
    mExportarCapa.setIcon(laApl.loadImageIcon("images/exportarCapa16.png","ficha"));
    popup.add(mExportarCapa);

    mAgruparCapas=new JMenuItem(strAgruparCapas);
    mAgruparCapas.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                agruparCapas();
        }});
    popup.add(mAgruparCapas);

    mVerTopo=new JMenuItem(strVerTopo);
    mVerTopo.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Works out the layer's relations from the topology model and shows that model.
                ventanaVista.matrizTopoVS.verTopologia(nodoSeleccionado,laApl);
                ventanaVista.visualizarLCModelo();
        }});
    popup.add(mVerTopo);

    mGrafoTopo=new JMenuItem(strGrafoTopo);
    mGrafoTopo.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // It sets its own place and size.
                abrirVentana(new VS_GrafoIF(ventanaVista,laApl,nodoSeleccionado));
        }});
    popup.add(mGrafoTopo);

    mComportamiento=new JMenuItem(strComportamiento);
    mComportamiento.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                ventanaVista.matrizTopoVS.verRelaciones(nodoSeleccionado);
        }});
    popup.add(mComportamiento);

    mModificarNombre=new JMenuItem(strModificarNombre);
    mModificarNombre.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();
                // Modal: returns once Aplicar or Cancelar has closed it.
                VS_PropGrupoCapas propiedades=new VS_PropGrupoCapas(laApl,cp);
                if(propiedades.opcion.equals("APLICAR")){
                    cp.nombreCapa=propiedades.txtTitulo.getText();
                    ((DefaultTreeModel)tree.getModel()).nodeChanged(nodoSeleccionado);
                }
        }});
    popup.add(mModificarNombre);

    mRelaciones=new JMenuItem(strRelaciones);
    mRelaciones.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                CapasProyecto cp=(CapasProyecto)nodoSeleccionado.getUserObject();
                // Modal; it edits cp.relaciones itself.
                new VS_DialogoRelaciones(laApl,cp,true);
        }});
    popup.add(mRelaciones);
    }

    /**
     * Shows a layer window in the main desktop (laApl.lc2), as the catalogue shows its own.
     */
    void abrirVentana(JInternalFrame ventana){
        ventana.setClosable(true);
        ventana.setMaximizable(true);
        ventana.setIconifiable(true);
        ventana.setOpaque(true);
        ventana.setResizable(true);
        laApl.lc2.add(ventana,Integer.valueOf(1));
        ventana.setVisible(true);
        try{
            ventana.setSelected(true);
        } catch(PropertyVetoException pve){}
    }

    /**
     * Adds under padre, at indice, a layer dragged from the catalogue: a new CapasProyecto with the
     * next numNodos, its row and column in the view's topology matrix, then the map is drawn. When
     * it is the view's first layer and a vector one, the map is fitted to it; otherwise the current
     * extent is redrawn.
     */
    void anadirCapaCatalogo(CapasProyecto cpCatalogo,DefaultMutableTreeNode padre,int indice){
        numNodos++;
        CapasProyecto cp=new CapasProyecto(cpCatalogo.infoServidor,cpCatalogo.icono,cpCatalogo.tipoCapa,cpCatalogo.tipoObjeto,
                cpCatalogo.nombreCapa,cpCatalogo.tabla,cpCatalogo.filtro,cpCatalogo.color,cpCatalogo.colorRelleno,
                cpCatalogo.gradiente,cpCatalogo.grosor,cpCatalogo.estilo,numNodos);
        DefaultMutableTreeNode nodo=new DefaultMutableTreeNode(cp);
        ArrayList marcados=new ArrayList();
        marcados.add(nodo);
        cambiandoArbol=true;
        try{
            ((DefaultTreeModel)tree.getModel()).insertNodeInto(nodo,padre,indice);
            marcar(marcados);
        }finally{
            cambiandoArbol=false;
        }
        tree.scrollPathToVisible(new TreePath(nodo.getPath()));
        ventanaVista.matrizTopoVS.ponerCapa(numNodos);
        ventanaVista.matrizTopoVS.generarMatriz(laApl);
        boolean primera=!cargado;
        cargado=true;
        // dibujarMapa fits the map to the vector layers but reads every checked leaf as one, so a
        // WMS layer (5) is drawn by redibujar.
        if(primera && cp.tipoCapa==0) ventanaVista.ventanaG.canvas.dibujarMapa();
        else ventanaVista.ventanaG.canvas.redibujar();
    }

    /**
     * Moves nodo next to destino: after it when destino is a layer, as its first child when it is
     * a group or the root. The checked layers stay checked, and the map is redrawn in the new order.
     */
    void moverNodo(DefaultMutableTreeNode nodo,DefaultMutableTreeNode destino){
        boolean detras=destino.isLeaf() && !destino.isRoot();
        ArrayList marcados=hojasMarcadas(nodo);
        DefaultTreeModel modelo=(DefaultTreeModel)tree.getModel();
        cambiandoArbol=true;
        try{
            modelo.removeNodeFromParent(nodo);
            // The index is taken once nodo is out, since it may have been a sibling before destino.
            if(detras){
                DefaultMutableTreeNode padre=(DefaultMutableTreeNode)destino.getParent();
                modelo.insertNodeInto(nodo,padre,padre.getIndex(destino)+1);
            }
            else modelo.insertNodeInto(nodo,destino,0);
            marcar(marcados);
        }finally{
            cambiandoArbol=false;
        }
        tree.scrollPathToVisible(new TreePath(nodo.getPath()));
        ventanaVista.matrizTopoVS.generarMatriz(laApl);
        if(cargado) ventanaVista.ventanaG.canvas.redibujar();
    }

    /**
     * Removes the pressed node (a layer, or a group with its layers) from the tree and from the
     * view's topology matrix, then redraws.
     */
    public void borrarCapa(){
        Enumeration nodos=nodoSeleccionado.depthFirstEnumeration();
        while(nodos.hasMoreElements()){
            DefaultMutableTreeNode nodo=(DefaultMutableTreeNode)nodos.nextElement();
            CapasProyecto cp=(CapasProyecto)nodo.getUserObject();
            // borrarCapa takes out row 0 when the layer has no row, so only layers it knows.
            if(nodo.isLeaf() && ventanaVista.matrizTopoVS.numCapasVista.contains(cp.numCapa))
                ventanaVista.matrizTopoVS.borrarCapa(cp.numCapa);
        }
        cambiandoArbol=true;
        try{
            ((DefaultTreeModel)tree.getModel()).removeNodeFromParent(nodoSeleccionado);
        }finally{
            cambiandoArbol=false;
        }
        if(cargado) ventanaVista.ventanaG.canvas.redibujar();
    }

    /**
     * Puts the selected nodes, or else the pressed one, in a new group named with
     * VS_PropGrupoCapas. The group takes the place of the first of them.
     */
    public void agruparCapas(){
        TreePath[] rutas=tree.getSelectionPaths();
        if(rutas==null) rutas=new TreePath[]{new TreePath(nodoSeleccionado.getPath())};
        ArrayList nodos=new ArrayList();
        ArrayList marcados=new ArrayList();
        for(int i=0;i<rutas.length;i++){
            DefaultMutableTreeNode nodo=(DefaultMutableTreeNode)rutas[i].getLastPathComponent();
            if(nodo.isRoot()) continue;
            nodos.add(nodo);
            marcados.addAll(hojasMarcadas(nodo));
        }
        if(nodos.isEmpty()) return;
        CapasProyecto grupo=new CapasProyecto(laApl.loadImageIcon("images/capasProy24.png","capas"),"Nueva Categoría");
        VS_PropGrupoCapas propiedades=new VS_PropGrupoCapas(laApl,grupo);
        if(!propiedades.opcion.equals("APLICAR")) return;
        grupo.nombreCapa=propiedades.txtTitulo.getText();
        DefaultMutableTreeNode nodoGrupo;
        cambiandoArbol=true;
        try{
            nodoGrupo=agruparNodos((DefaultTreeModel)tree.getModel(),nodos,grupo);
            marcar(marcados);
        }finally{
            cambiandoArbol=false;
        }
        tree.expandPath(new TreePath(nodoGrupo.getPath()));
        if(cargado) ventanaVista.ventanaG.canvas.redibujar();
    }

    /**
     * The leaves under nodo, nodo included, that are checked now.
     */
    ArrayList hojasMarcadas(DefaultMutableTreeNode nodo){
        ArrayList marcados=new ArrayList();
        Enumeration nodos=nodo.depthFirstEnumeration();
        while(nodos.hasMoreElements()){
            DefaultMutableTreeNode hoja=(DefaultMutableTreeNode)nodos.nextElement();
            if(hoja.isLeaf() && tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(hoja.getPath()),true))
                marcados.add(hoja);
        }
        return marcados;
    }

    /**
     * Checks the given nodes at their current place. A node under an unchecked parent would
     * otherwise come in unchecked, since jide keeps the checks by path.
     */
    void marcar(ArrayList nodos){
        ArrayList rutas=new ArrayList();
        for(int i=0;i<nodos.size();i++){
            TreePath ruta=new TreePath(((DefaultMutableTreeNode)nodos.get(i)).getPath());
            if(!tree.getCheckBoxTreeSelectionModel().isPathSelected(ruta,true)) rutas.add(ruta);
        }
        if(!rutas.isEmpty())
            tree.getCheckBoxTreeSelectionModel().addSelectionPaths((TreePath[])rutas.toArray(new TreePath[rutas.size()]));
    }

    /**
     * Puts nodos under a new node holding grupo, inserted where the first of them was. Shared with
     * VS_ModeloTopologiaIF. A node that holds the new group (an ancestor of it) stays where it is.
     */
    static DefaultMutableTreeNode agruparNodos(DefaultTreeModel modelo,ArrayList nodos,CapasProyecto grupo){
        DefaultMutableTreeNode nodoGrupo=new DefaultMutableTreeNode(grupo);
        DefaultMutableTreeNode primero=(DefaultMutableTreeNode)nodos.get(0);
        DefaultMutableTreeNode padre=(DefaultMutableTreeNode)primero.getParent();
        modelo.insertNodeInto(nodoGrupo,padre,padre.getIndex(primero));
        for(int i=0;i<nodos.size();i++){
            DefaultMutableTreeNode nodo=(DefaultMutableTreeNode)nodos.get(i);
            if(nodo.isNodeDescendant(nodoGrupo)) continue;
            modelo.removeNodeFromParent(nodo);
            modelo.insertNodeInto(nodo,nodoGrupo,nodoGrupo.getChildCount());
        }
        return nodoGrupo;
    }

    /**
     * The node a drag carries as a TreePath: this tree's TransferableTreeNode or the catalogue's.
     * Null when the drag carries no TreePath. Shared with VS_ModeloTopologiaIF.
     */
    static DefaultMutableTreeNode nodoArrastrado(Transferable tr) throws UnsupportedFlavorException, IOException{
        DataFlavor[] flavors=tr.getTransferDataFlavors();
        for(int i=0;i<flavors.length;i++){
            if(flavors[i].getRepresentationClass()==TreePath.class)
                return (DefaultMutableTreeNode)((TreePath)tr.getTransferData(flavors[i])).getLastPathComponent();
        }
        return null;
    }

    /**
     * Records which row was pressed and shows the popup for it.
     */
    class NodeSelectionListener extends MouseAdapter {
        boolean nodoEsSeleccionado=false;

        public void mousePressed(MouseEvent e) {
            int row = tree.getRowForLocation(e.getX(), e.getY());
            TreePath  path = tree.getPathForRow(row);
            if (path != null) {
                nodoSeleccionado = (DefaultMutableTreeNode)path.getLastPathComponent();
                nodoEsSeleccionado=true;
            }
            else{nodoEsSeleccionado=false;}
            // After the node is recorded: on some platforms the popup trigger is the press.
            maybeShowPopup(e);
        }
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger() && nodoEsSeleccionado && !nodoSeleccionado.isRoot()) {
                CapasProyecto cp1=(CapasProyecto)nodoSeleccionado.getUserObject();
                boolean esCapa=nodoSeleccionado.isLeaf() && cp1.infoServidor!=null;
                // The data items need a vector layer (tipoCapa 0); WMS and raster layers have no
                // feature store.
                boolean esVectorial=esCapa && cp1.tipoCapa==0;
                mVerAtributos.setVisible(esVectorial);
                mVerEsquema.setVisible(esVectorial);
                mSimbologia.setVisible(esVectorial);
                mDisenarFormulario.setVisible(esVectorial);
                mExportarCapa.setVisible(esVectorial);
                mRelaciones.setVisible(esVectorial);
                mVerTopo.setVisible(esCapa);
                mGrafoTopo.setVisible(esCapa);
                mComportamiento.setVisible(esCapa);
                popup.show(e.getComponent(),e.getX(), e.getY());
            }
        }
    }

    /**
     * Shows each node's nombreCapa and icono from its CapasProyecto; CheckBoxTree adds the check
     * box in front. Also the renderer of VS_ModeloTopologiaIF.
     */
    static class CapasRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree,value,selected,expanded,leaf,row,hasFocus);
            CapasProyecto cp=(CapasProyecto)((DefaultMutableTreeNode)value).getUserObject();
            setText(cp.nombreCapa);
            setIcon(cp.icono);
            return this;
        }
    }

  /**
   * Starts a move drag of the selected node and marks this tree as the origin
   * (laApl.dragDrop="arbolVS"). The drop target does the move, so nothing is removed here.
   */
  class TreeDragSource extends DragSourceAdapter implements DragGestureListener {

      DragSource source;
      DragGestureRecognizer recognizer;
      TransferableTreeNode transferable;
      JTree sourceTree;

      public TreeDragSource(JTree tree, int actions) {
        sourceTree = tree;
        source = new DragSource();
        recognizer = source.createDefaultDragGestureRecognizer(sourceTree, actions, this);
      }

      public void dragGestureRecognized(DragGestureEvent dge) {
        TreePath path = sourceTree.getSelectionPath();
        if ((path == null) || (path.getPathCount() <= 1)) {
          // We can't move the root node or an empty selection
          return;
        }
        transferable = new TransferableTreeNode(path);
        laApl.dragDrop="arbolVS";
        source.startDrag(dge, DragSource.DefaultMoveDrop, transferable, this);
      }
  }

    /**
     * Drops on the view tree. A layer from the catalogue (laApl.dragDrop "catalogoVS") is added as
     * a new layer; a node of this same tree ("arbolVS") is moved. Anything else is refused.
     */
    class TreeDropTarget extends DropTargetAdapter {
      DropTarget target;
      JTree targetTree;

      public TreeDropTarget(JTree tree) {
        targetTree = tree;
        target = new DropTarget(targetTree, this);
      }

      public void drop(DropTargetDropEvent dtde) {
        boolean desdeCatalogo=laApl.dragDrop.equals("catalogoVS");
        if (!desdeCatalogo && !laApl.dragDrop.equals("arbolVS")) {
            dtde.rejectDrop();
            return;
        }
        java.awt.Point pt = dtde.getLocation();
        DefaultMutableTreeNode destino = (DefaultMutableTreeNode) targetTree.getClosestPathForLocation(pt.x, pt.y).getLastPathComponent();
        dtde.acceptDrop(desdeCatalogo ? DnDConstants.ACTION_COPY : DnDConstants.ACTION_MOVE);
        try {
          DefaultMutableTreeNode nodo = nodoArrastrado(dtde.getTransferable());
          if (nodo == null) {
              dtde.dropComplete(false);
              return;
          }
          if (desdeCatalogo) {
              // The catalogue's flavor is a serialized one, so nodo is a copy of its node.
              CapasProyecto cp=(CapasProyecto)nodo.getUserObject();
              // Only layers the map can draw: vector (0) and WMS (5). Connections, folders and
              // tables without geometry (10) are refused.
              if (!nodo.isLeaf() || (cp.tipoCapa!=0 && cp.tipoCapa!=5)) {
                  dtde.dropComplete(false);
                  return;
              }
              // On a layer the new one goes after it; on a group or the root, first inside.
              if (destino.isLeaf() && !destino.isRoot()) {
                  DefaultMutableTreeNode padre=(DefaultMutableTreeNode)destino.getParent();
                  anadirCapaCatalogo(cp,padre,padre.getIndex(destino)+1);
              }
              else anadirCapaCatalogo(cp,destino,0);
          }
          else {
              // Only nodes of this tree (not of another view's), and not into themselves.
              if (nodo.getRoot() != raiz || nodo == destino || nodo.isNodeDescendant(destino)) {
                  dtde.dropComplete(false);
                  return;
              }
              moverNodo(nodo,destino);
          }
          dtde.dropComplete(true);
        } catch (Exception e) {
          e.printStackTrace();
          dtde.dropComplete(false);
        }
      }
    }

    /**
     * Carries the TreePath of the dragged node. Its flavor is JVM-local, so a drop in this program
     * gets the dragged node itself; AWT hands over a serialized copy for a serialized-object
     * flavor such as the catalogue's.
     */
    static class TransferableTreeNode implements Transferable {

      static final DataFlavor TREE_PATH_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType+";class=javax.swing.tree.TreePath", "Tree Path");
      DataFlavor flavors[] = {TREE_PATH_FLAVOR};

      TreePath path;

      public TransferableTreeNode(TreePath tp) {
        path = tp;
      }

      public DataFlavor[] getTransferDataFlavors() {
        return flavors;
      }

      public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(TREE_PATH_FLAVOR);
      }

      public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (isDataFlavorSupported(flavor)) {
          return path;
        } else {
          throw new UnsupportedFlavorException(flavor);
        }
      }
    }

}
