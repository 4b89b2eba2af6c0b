import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Takes drops on a JTree and inserts the dragged node into the tree's DefaultTreeModel.
 */
class TreeDropTarget implements DropTargetListener {
	// The tree that is using us as a drop target
	JTree targetTree;
	// The object that gives us tree drop target events.
	DropTarget target;

	// Create a TreeDropTarget for the given tree.
	public TreeDropTarget(JTree tree) {
		this.targetTree = tree;
		// Set the DnD listener for the tree
		target = new DropTarget(targetTree, this);
	}

	// Get the tree node closest to the location of this DnD event.
	private TreeNode getNodeForEvent(DropTargetDragEvent event) {
		Point p = event.getLocation();
		DropTargetContext context = event.getDropTargetContext();
		JTree tree = (JTree) context.getComponent();
		TreePath path = tree.getClosestPathForLocation(p.x, p.y);
		TreeNode node = (TreeNode) path.getLastPathComponent();
		return node;
	}

	/**
	 * ================== DropTargetListener interface
	 * =========================
	 */

	public void dragEnter(DropTargetDragEvent event) {
		getNodeForEvent(event);
		int action = event.getDropAction();
		// Accepts whatever action the user chose, so every drag over the tree is allowed.
		event.acceptDrag(action);
	}

	public void dragOver(DropTargetDragEvent event) {
		// you can add logic to differentiate between regions of
		// your component and accept or reject the drag. For now,
		// I just accept everything.
		getNodeForEvent(event);
		int action = event.getDropAction();
		event.acceptDrag(action);
	}

	public void dragExit(DropTargetEvent event) {
	}

	public void dropActionChanged(DropTargetDragEvent event) {
	}

	public void drop(DropTargetDropEvent event) {
		Point p = event.getLocation();
		DropTargetContext context = event.getDropTargetContext();

		JTree tree = (JTree) context.getComponent();

		TreePath path = tree.getClosestPathForLocation(p.x, p.y);
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) path.getLastPathComponent();
		System.out.println("parent=" + parent);
		TreeNode nuevoP;
		// For a non-leaf target the node becomes its first child at index 0. For a leaf at index 2
		// of its parent, the node goes to index 3.
		int hijoI = 0;
		// Dropping onto a leaf inserts the node right after it in the leaf's parent; a root with no
		// children yet takes the node as its first child.
		if (parent.isLeaf() && parent.getParent() != null) {
			System.out.println("parent=" + parent);
			nuevoP = parent.getParent();
			hijoI = nuevoP.getIndex(parent) + 1;
		} else {
			nuevoP = parent;
		}

		boolean aceptado = false;
		try {
			Transferable tr = event.getTransferable();
			DataFlavor flavors[] = tr.getTransferDataFlavors();
			// Takes the first flavor the transferable reports as supported. Its data must be a
			// TreePath ending in a DefaultMutableTreeNode.
			for (int i = 0; i < flavors.length; i++) {
				if (tr.isDataFlavorSupported(flavors[i])) {
					// The drop is accepted before the data is read. A failed read, cast or insert
					// ends in the catch below.
					event.acceptDrop(event.getDropAction());
					aceptado = true;
					TreePath dpath = (TreePath) tr.getTransferData(flavors[i]);
					DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) dpath.getLastPathComponent();
					System.out.println("Nodo=" + nodo);
					((DefaultTreeModel) tree.getModel()).insertNodeInto(nodo, (DefaultMutableTreeNode) nuevoP, hijoI);
					event.dropComplete(true);
					return;
				}
			}
			// Reached only when the transferable supports none of its own flavors.
			event.rejectDrop();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading or inserting is logged and reported as a failed drop.
			if (aceptado) {
				event.dropComplete(false);
			} else {
				event.rejectDrop();
			}
		}
	}
}
