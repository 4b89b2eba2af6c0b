import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.io.IOException;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * JTree (with JTree's sample model) whose nodes can be dragged to another DndTree, or to another
 * place in the same one. Drops are taken by a TreeDropTarget.
 */
public class DndTree extends JTree {

    TreeDragSource ds;
    TreeDropTarget dt;

    public DndTree() {
        super();
        ds = new TreeDragSource(this, DnDConstants.ACTION_MOVE);
        dt = new TreeDropTarget(this);
    }

    /**
     * Starts a drag with the selected node and, once the drop has succeeded, removes that node
     * from this tree's model.
     */
    class TreeDragSource implements DragSourceListener, DragGestureListener {
        DragSource source;
        TransferableTreeNode transferable;
        // The node being dragged, in the source tree.
        DefaultMutableTreeNode oldNode;
        JTree sourceTree;

        public TreeDragSource(JTree tree, int actions) {
            sourceTree = tree;
            source = new DragSource();
            source.createDefaultDragGestureRecognizer(sourceTree, actions, this);
        }

        public void dragGestureRecognized(DragGestureEvent dge) {
            TreePath path = sourceTree.getSelectionPath();
            // The root (path count 1) is never dragged.
            if ((path == null) || (path.getPathCount() <= 1)) {
                return;
            }
            oldNode = (DefaultMutableTreeNode) path.getLastPathComponent();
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
        }

        public void dragDropEnd(DragSourceDropEvent dsde) {
            // The drop target receives a serialized copy of the path, so it inserts a copy of the
            // node; the original is taken out here, through the model so the tree is told.
            if (dsde.getDropSuccess() && (dsde.getDropAction() == DnDConstants.ACTION_MOVE)) {
                DefaultTreeModel model = (DefaultTreeModel) sourceTree.getModel();
                model.removeNodeFromParent(oldNode);
            }
        }
    }

    /**
     * Carries the TreePath of the dragged node, which is what TreeDropTarget reads.
     */
    static class TransferableTreeNode implements Transferable {
        public static final DataFlavor TREE_PATH_FLAVOR = new DataFlavor(TreePath.class, "Tree Path");
        DataFlavor flavors[] = { TREE_PATH_FLAVOR };
        TreePath path;

        public TransferableTreeNode(TreePath tp) {
            path = tp;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return flavors;
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.getRepresentationClass() == TreePath.class;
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
