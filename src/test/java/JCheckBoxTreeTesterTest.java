/*
 * Opens the tester window on the event thread, ticks two rows of its check-box tree with synthetic
 * clicks, and compares the selection model's paths by their text.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import com.jidesoft.swing.CheckBoxTree;

import org.junit.jupiter.api.Test;

/** The window of JCheckBoxTreeTester: boxes ticked with the mouse are the checked paths. */
class JCheckBoxTreeTesterTest {

	@Test
	void informaDeLasRutasMarcadas() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JCheckBoxTreeTester ventana = new JCheckBoxTreeTester();
			try {
				ventana.setVisible(true);
				// The window's first content component is a scroll pane whose view is the tree.
				CheckBoxTree arbol = (CheckBoxTree) ((JScrollPane) ventana.getContentPane().getComponent(0)).getViewport().getView();
				pulsarCasilla(arbol, 1); // colors
				// Expanding row 2 gives its children rows, so row 3 is its first child.
				arbol.expandRow(2); // sports
				pulsarCasilla(arbol, 3); // sports/basketball
				Set<String> marcadas = new TreeSet<>();
				// Gathered into a set so the result does not depend on the order the model returns
				// its paths in.
				for (TreePath p : arbol.getCheckBoxTreeSelectionModel().getSelectionPaths())
					marcadas.add(p.toString());
				assertEquals(Set.of("[JTree, colors]", "[JTree, sports, basketball]"), marcadas);
			} finally {
				ventana.dispose();
			}
		});
	}

	/** A left click on the check box at the start of the row. */
	static void pulsarCasilla(CheckBoxTree arbol, int fila) {
		Rectangle r = arbol.getRowBounds(fila);
		// Four pixels in from the row's left edge and halfway down lands on the check box.
		int x = r.x + 4, y = r.y + r.height / 2;
		// dispatchEvent delivers on this thread at once, so both press and release reach the tree
		// before the paths are read.
		arbol.dispatchEvent(new MouseEvent(arbol, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		arbol.dispatchEvent(new MouseEvent(arbol, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
