import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws leaves holding a CheckBoxNode as a checkbox with the node's text and state; every other
 * node is drawn by a DefaultTreeCellRenderer.
 */
class CheckBoxNodeRenderer implements TreeCellRenderer {
	private JCheckBox leafRenderer = new JCheckBox();
	private DefaultTreeCellRenderer nonLeafRenderer = new DefaultTreeCellRenderer();
	Color selectionForeground, selectionBackground, textForeground, textBackground;

	public CheckBoxNodeRenderer() {
		Font fuente = UIManager.getFont("Tree.font");
		if (fuente != null) {
			leafRenderer.setFont(fuente);
		}
		leafRenderer.setFocusPainted(false);
		selectionForeground = UIManager.getColor("Tree.selectionForeground");
		selectionBackground = UIManager.getColor("Tree.selectionBackground");
		textForeground = UIManager.getColor("Tree.textForeground");
		textBackground = UIManager.getColor("Tree.textBackground");
	}

	/**
	 * The checkbox used for leaves; CheckBoxNodeEditor reads the edited text and state from it.
	 */
	public JCheckBox getLeafRenderer() {
		return leafRenderer;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		Object userObject = null;
		if (value instanceof DefaultMutableTreeNode) {
			userObject = ((DefaultMutableTreeNode) value).getUserObject();
		}
		if (leaf && (userObject instanceof CheckBoxNode)) {
			CheckBoxNode nodo = (CheckBoxNode) userObject;
			leafRenderer.setText(nodo.getText());
			leafRenderer.setSelected(nodo.isSelected());
			leafRenderer.setEnabled(tree.isEnabled());
			if (selected) {
				leafRenderer.setForeground(selectionForeground);
				leafRenderer.setBackground(selectionBackground);
			} else {
				leafRenderer.setForeground(textForeground);
				leafRenderer.setBackground(textBackground);
			}
			return leafRenderer;
		}
		return nonLeafRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	}
}
