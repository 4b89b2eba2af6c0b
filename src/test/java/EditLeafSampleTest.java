/*
 * Checks that LeafCellEditor lets a JTree edit only its leaves, using the sample model of a plain
 * new JTree(). Row 1 (colors) is refused; after it is expanded, its first child at row 2 is
 * edited, and the typed text is committed. Every step runs inside one invokeAndWait, because Swing
 * trees must be touched on the event thread.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** The tree of EditLeafSample, with its LeafCellEditor. */
class EditLeafSampleTest {

	@Test
	void editaUnaHojaYRechazaUnNodoInterno() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = new JTree();
			tree.setEditable(true);
			tree.setCellEditor(new LeafCellEditor(tree, (DefaultTreeCellRenderer) tree.getCellRenderer()));

			TreePath colors = tree.getPathForRow(1);
			tree.setSelectionPath(colors);
			tree.startEditingAtPath(colors);
			assertFalse(tree.isEditing(), "colors is an inner node");

			tree.expandPath(colors);
			TreePath blue = tree.getPathForRow(2);
			tree.setSelectionPath(blue);
			tree.startEditingAtPath(blue);
			assertTrue(tree.isEditing(), "blue is a leaf");
			campoDeTexto(tree).setText("celeste");
			// stopEditing returns true when the editor accepts the value, and the default tree
			// model then stores the text as the node's new user object.
			assertTrue(tree.stopEditing());
			assertEquals("celeste", ((DefaultMutableTreeNode) blue.getLastPathComponent()).getUserObject());
		});
	}

	/** The text field the editor puts into the tree while editing. */
	static JTextField campoDeTexto(Container c) {
		// Searches depth-first through nested containers and returns the first JTextField, since
		// an editor's field can sit inside an editing container rather than directly in the tree.
		// On a branch that matches, it recurses twice: once to test and once to return.
		for (Component hijo : c.getComponents()) {
			if (hijo instanceof JTextField)
				return (JTextField) hijo;
			if (hijo instanceof Container && campoDeTexto((Container) hijo) != null)
				return campoDeTexto((Container) hijo);
		}
		return null;
	}
}
