import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * An example showing how to create a JTree whose nodes are edited through a
 * LeafCellEditor.
 */
public class EditLeafSample {

    /**
     * A demo entry point that shows an editable tree using a LeafCellEditor.
     */
    public static void main(String[] args) {

        JFrame frame = new JFrame("Editable Tree");

        // Create a tree used for testing.
        JTree tree = new JTree();

        // Make the tree editable.
        tree.setEditable(true);

        // Get the tree's cell renderer.  It is assumed the renderer extends a
        // DefaultTreeCellRenderer.
        DefaultTreeCellRenderer defaultRenderer =
                (DefaultTreeCellRenderer) tree.getCellRenderer();

        // Set the tree's cell editor to be a LeafCellEditor.
        tree.setCellEditor(new LeafCellEditor(tree, defaultRenderer));

        // The scroll pane lets the tree scroll once expanded nodes no longer fit the 300x150
        // frame.
        JScrollPane scrollPane = new JScrollPane(tree);
        frame.getContentPane().add(scrollPane, BorderLayout.CENTER);

        frame.setSize(300, 150);
        // No default close operation is set, so closing this JFrame only hides it and the process
        // keeps running.
        frame.setVisible(true);
    }

}
