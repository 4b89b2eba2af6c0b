import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree cell editor that only lets leaves be edited; inner nodes keep their text.
 */
public class LeafCellEditor extends DefaultTreeCellEditor {

    public LeafCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }

    /**
     * Refuses editing unless the node to edit is a leaf of the tree's model. For a mouse event
     * the node is the one under the pointer; otherwise (F2, startEditingAtPath) it is the
     * selected node, which the editor tracks as lastPath.
     */
    public boolean isCellEditable(EventObject evento) {
        TreePath path = lastPath;
        if (evento instanceof MouseEvent) {
            MouseEvent event = (MouseEvent) evento;
            path = tree.getPathForLocation(event.getX(), event.getY());
        }
        boolean devuelve = false;
        if (path != null) {
            devuelve = tree.getModel().isLeaf(path.getLastPathComponent());
        }
        // The leaf test goes first, so nothing is prepared for editing on an inner node.
        return devuelve && super.isCellEditable(evento);
    }
}
