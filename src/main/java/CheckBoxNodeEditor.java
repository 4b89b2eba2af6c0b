/*
 * Tree cell editor that lets a click toggle the check box on a leaf whose user object is a
 * CheckBoxNode. isCellEditable accepts only mouse events over such leaves.
 * getTreeCellEditorComponent reuses the renderer's component and ends editing as soon as the box
 * changes. getCellEditorValue then turns the box's text and state into a new CheckBoxNode for the
 * tree to store.
 */
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

class CheckBoxNodeEditor extends AbstractCellEditor implements TreeCellEditor{
	CheckBoxNodeRenderer renderer = new CheckBoxNodeRenderer();
	ChangeEvent changeEvent = null;
	JTree tree;
	
	public CheckBoxNodeEditor(JTree tree){
		this.tree = tree;
	}	
	
	public Object getCellEditorValue(){
		JCheckBox checkbox = renderer.getLeafRenderer();
		CheckBoxNode checkBoxNode = new CheckBoxNode(checkbox.getText(), checkbox.isSelected());
		return checkBoxNode;		
	}
	
	public boolean isCellEditable(EventObject evento){
		boolean devuelve = false;
		if (evento instanceof MouseEvent) {
			MouseEvent event = (MouseEvent)evento;
			TreePath path =tree.getPathForLocation(event.getX(), event.getY());
			if (path != null) {
				Object node = path.getLastPathComponent();
				if ((node != null) && (node instanceof DefaultMutableTreeNode)) {
					DefaultMutableTreeNode defaultMutableTreeNode =	(DefaultMutableTreeNode)node;
					Object userObject = defaultMutableTreeNode.getUserObject();
					// Inner nodes and leaves holding other user objects are not editable, and
					// non-mouse edit requests fall through to false.
					devuelve = ((defaultMutableTreeNode.isLeaf()) && (userObject instanceof CheckBoxNode));
				}
			}
		}
		return devuelve;
	}
	
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
		Component editor = renderer.getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);
		
		ItemListener itemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				// Ending the edit on each state change makes a single click commit the new value
				// with no separate confirm step.
				if (stopCellEditing()) {
					fireEditingStopped();
				}
			}
		};
		
		if (editor instanceof JCheckBox) {
			((JCheckBox)editor).addItemListener(itemListener);
		}
		return editor;
	}
}
