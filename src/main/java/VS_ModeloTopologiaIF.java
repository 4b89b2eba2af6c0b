/*
 * Builds a topology tree whose root is a fresh group node and which is filled only through drops.
 * TreeDropTarget.drop checks the drag, finds the node under the cursor and hands the dragged layer
 * to colocarCapa. colocarCapa, agruparCapas and borrarCapas all change the tree through its
 * DefaultTreeModel, so the JTree is told of each change. Each of them ends by calling
 * ventanaVista.matrizTopoVS.generarMatriz, which therefore always runs after the tree has changed.
 * nodosSeleccionados feeds the two menu actions and never returns the root, so the root can be
 * neither grouped nor deleted.
 */
import java.awt.BorderLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Topology model of one view: a tree in which a layer placed under another is contained in it.
 * Layers come by drag and drop from the view's layer tree, and a layer may stand at several
 * places. Every node, the root included, holds a CapasProyecto; a layer's node holds the very
 * CapasProyecto of the view tree, so numCapa ties the two trees. VS_MatrizTopologica reads it.
 */
public class VS_ModeloTopologiaIF extends JInternalFrame{
    /**
     * Keeps the drop target registered on tree; it is created last in the constructor, once the
     * tree exists.
     */
    TreeDropTarget dt;

    public JTree tree;
    DefaultMutableTreeNode raiz;
    JScrollPane scrollTree;
    /**
     * Supplies the icons, the language, and the dragDrop tag that is checked on each drop.
     */
    final aplicacion laApl;
    final VS_VentanaVista ventanaVista;

    //menu:
    JMenu mOpciones;
    JMenuItem mOcultar,mAgrupar,mBorrar;

    //variables idioma
    String strTitulo;
    String strTituloCapa;
    String strOpciones;
    String strOcultar;
    String strAgrupar;
    String strBorrar;

    public VS_ModeloTopologiaIF(aplicacion laApl,VS_VentanaVista ventanaVista){
        this.laApl=laApl;
        this.ventanaVista=ventanaVista;
        //Idiomas
        ResourceBundle I18N = ResourceBundle.getBundle("MyResourceBundle", new Locale(laApl.language,laApl.country));
        strTitulo=I18N.getString("modeloTopoIF.titulo");
        strTituloCapa=I18N.getString("modeloTopoIF.tituloCapa");
        strOpciones=I18N.getString("modeloTopoIF.opciones");
        strOcultar=I18N.getString("modeloTopoIF.ocultar");
        strAgrupar=I18N.getString("modeloTopoIF.agrupar");
        strBorrar=I18N.getString("modeloTopoIF.borrar");
        setTitle(strTitulo);

        // The root holds its own CapasProyecto, not one from the view, and colocarCapa compares
        // its numCapa like that of any other ancestor.
        raiz = new DefaultMutableTreeNode(new CapasProyecto(laApl.loadImageIcon("images/topoExp24.png","modelo"),strTituloCapa));
        tree = new JTree(new DefaultTreeModel(raiz));
        tree.setCellRenderer(new VS_ArbolIF2.CapasRenderer());
        // Opens the root so that dropped layers show at once.
        tree.expandRow(0);
        scrollTree=new JScrollPane(tree);
        getContentPane().add(scrollTree,BorderLayout.CENTER);
        crearMenu();
        dt=new TreeDropTarget(tree);
    }

    public void crearMenu() {
        JMenuBar mBarra=new JMenuBar();
        mOpciones=new JMenu(strOpciones);

        mOcultar=new JMenuItem(strOcultar);
        mOcultar.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    ventanaVista.ocultarLCModelo();
        }});
        mOpciones.add(mOcultar);

        mAgrupar=new JMenuItem(strAgrupar);
        mAgrupar.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    agruparCapas();
        }});
        mOpciones.add(mAgrupar);

        mBorrar=new JMenuItem(strBorrar);
        mBorrar.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    borrarCapas();
        }});
        mOpciones.add(mBorrar);

        mBarra.add(mOpciones);
        this.setJMenuBar(mBarra);
    }

    /**
     * Puts a layer of the view tree under padre, so that it is contained in padre, and rebuilds
     * the topology matrix. A layer is not put inside itself.
     */
    void colocarCapa(CapasProyecto cp,DefaultMutableTreeNode padre){
        // getPath runs from the root down to padre, so the check covers padre and every ancestor.
        // With the path root > A > B, dropping A onto B returns at A, while dropping C adds it
        // under B; A may still be dropped again on another branch.
        Object[] ruta=padre.getPath();
        for(int i=0;i<ruta.length;i++){
            if(((CapasProyecto)((DefaultMutableTreeNode)ruta[i]).getUserObject()).numCapa==cp.numCapa) return;
        }
        DefaultMutableTreeNode nodo=new DefaultMutableTreeNode(cp);
        ((DefaultTreeModel)tree.getModel()).insertNodeInto(nodo,padre,padre.getChildCount());
        tree.scrollPathToVisible(new TreePath(nodo.getPath()));
        ventanaVista.matrizTopoVS.generarMatriz(laApl);
    }

    /**
     * Puts the selected nodes in a new group named with VS_PropGrupoCapas, where the first of them
     * was, and rebuilds the topology matrix.
     */
    public void agruparCapas(){
        ArrayList nodos=nodosSeleccionados();
        if(nodos.isEmpty()) return;
        CapasProyecto grupo=new CapasProyecto(laApl.loadImageIcon("images/capasProy24.png","capas"),"Nueva Categoría");
        VS_PropGrupoCapas propiedades=new VS_PropGrupoCapas(laApl,grupo);
        // Any choice other than APLICAR cancels before the tree is touched.
        if(!propiedades.opcion.equals("APLICAR")) return;
        grupo.nombreCapa=propiedades.txtTitulo.getText();
        // VS_ArbolIF2.agruparNodos changes the tree and returns the group node, so that the group
        // can be expanded.
        DefaultMutableTreeNode nodoGrupo=VS_ArbolIF2.agruparNodos((DefaultTreeModel)tree.getModel(),nodos,grupo);
        tree.expandPath(new TreePath(nodoGrupo.getPath()));
        ventanaVista.matrizTopoVS.generarMatriz(laApl);
    }

    /**
     * Takes the selected nodes, with what hangs from them, out of the model (not out of the view)
     * and rebuilds the topology matrix.
     */
    public void borrarCapas(){
        ArrayList nodos=nodosSeleccionados();
        DefaultTreeModel modelo=(DefaultTreeModel)tree.getModel();
        for(int i=0;i<nodos.size();i++){
            DefaultMutableTreeNode nodo=(DefaultMutableTreeNode)nodos.get(i);
            // Already gone with a selected ancestor.
            if(nodo.getRoot()!=raiz) continue;
            // Removing a node detaches its whole subtree, so a selected descendant later in the
            // list now has this node as its root and is skipped.
            modelo.removeNodeFromParent(nodo);
        }
        ventanaVista.matrizTopoVS.generarMatriz(laApl);
    }

    /**
     * The selected nodes, without the root.
     */
    ArrayList nodosSeleccionados(){
        ArrayList nodos=new ArrayList();
        TreePath[] rutas=tree.getSelectionPaths();
        // With nothing selected the list is empty: agruparCapas then returns at once, and
        // borrarCapas only rebuilds the matrix.
        if(rutas==null) return nodos;
        for(int i=0;i<rutas.length;i++){
            DefaultMutableTreeNode nodo=(DefaultMutableTreeNode)rutas[i].getLastPathComponent();
            if(!nodo.isRoot()) nodos.add(nodo);
        }
        return nodos;
    }

    /**
     * Takes layers dragged from this view's layer tree (laApl.dragDrop "arbolVS") and puts each
     * under the node it is dropped on. Anything else is refused.
     */
    class TreeDropTarget extends DropTargetAdapter {
      DropTarget target;
      JTree targetTree;

      public TreeDropTarget(JTree tree) {
        targetTree = tree;
        target = new DropTarget(targetTree, this);
      }

      public void drop(DropTargetDropEvent dtde) {
        // Only a drag tagged "arbolVS" in laApl is taken; the tag is read from the application,
        // not from the transferable.
        if (!laApl.dragDrop.equals("arbolVS")) {
            dtde.rejectDrop();
            return;
        }
        java.awt.Point pt = dtde.getLocation();
        // A drop below the last row lands on the nearest row, so a drop always has a target node.
        DefaultMutableTreeNode destino = (DefaultMutableTreeNode) targetTree.getClosestPathForLocation(pt.x, pt.y).getLastPathComponent();
        // The drop is accepted as a copy before the checks run, so the view tree keeps its node; a
        // failed check then ends the drop with dropComplete(false).
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        try {
          // The check below compares the dragged node's root with this view's tree root, which
          // refuses layers dragged from another view's tree even though they carry the same tag.
          DefaultMutableTreeNode nodo = VS_ArbolIF2.nodoArrastrado(dtde.getTransferable());
          // Only layers (leaves) of this view's own tree.
          if (nodo == null || !nodo.isLeaf() || nodo.getRoot() != ventanaVista.arbolVS.tree.getModel().getRoot()) {
              dtde.dropComplete(false);
              return;
          }
          colocarCapa((CapasProyecto)nodo.getUserObject(),destino);
          dtde.dropComplete(true);
        } catch (Exception e) {
          // Any exception while reading or placing the layer prints its trace and ends the drop as
          // failed.
          e.printStackTrace();
          dtde.dropComplete(false);
        }
      }
    }

}
