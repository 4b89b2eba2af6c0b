/*
 * Shows two DndTrees side by side in a frame, drags the left tree's second row onto the right
 * tree's fourth with real mouse input from Robot, then reads both models on the event thread.
 * Robot needs screen coordinates, which centroDeFila takes from row bounds. It also waits for idle
 * so that each step lands on a settled window.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/**
 * The two DndTrees of TreeTester: a node dragged with the mouse from the left tree is dropped on a
 * folder of the right one.
 */
class TreeTesterTest {

	@Test
	void unNodoArrastradoPasaAlOtroArbol() throws Exception {
		DndTree[] arboles = new DndTree[2];
		JFrame[] f = new JFrame[1];
		// Frame and trees are built on the event thread, and arrays carry them out of the lambda.
		SwingUtilities.invokeAndWait(() -> {
			arboles[0] = new DndTree();
			arboles[1] = new DndTree();
			f[0] = new JFrame("Tree Dragging Tester");
			f[0].getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(arboles[0]), new JScrollPane(arboles[1])));
			f[0].setBounds(0, 0, 300, 200);
			f[0].setVisible(true);
		});
		try {
			// Waits until the window is on screen before the robot moves the mouse.
			new Robot().waitForIdle();
			arrastrar(centroDeFila(arboles[0], 1), centroDeFila(arboles[1], 3)); // colors onto food

			String[] resultado = new String[3];
			SwingUtilities.invokeAndWait(() -> {
				DefaultMutableTreeNode raiz1 = (DefaultMutableTreeNode) arboles[0].getModel().getRoot();
				// food is the root's third child in the right tree, and the dropped node becomes
				// its first child.
				DefaultMutableTreeNode food = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) arboles[1].getModel().getRoot()).getChildAt(2);
				DefaultMutableTreeNode nuevo = (DefaultMutableTreeNode) food.getFirstChild();
				resultado[0] = raiz1.getChildCount() + " " + raiz1.getFirstChild();
				resultado[1] = food + "/" + nuevo;
				resultado[2] = "" + nuevo.getChildCount();
			});
			assertEquals("2 sports", resultado[0], "colors left the first tree");
			assertEquals("food/colors", resultado[1], "and is the first child of food in the second");
			assertEquals("4", resultado[2], "with its four colours");
		} finally {
			SwingUtilities.invokeAndWait(() -> f[0].dispose());
		}
	}

	/** A click on desde, which selects its row, then a mouse drag from there to hasta. */
	static void arrastrar(Point desde, Point hasta) throws Exception {
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(desde.x, desde.y);
		// The first click selects the row, so the next press starts the drag from a selected node.
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Twenty steps of movement with the button down let the drag gesture be recognised.
		// Multiplying before dividing keeps each step on the straight line between the points.
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(desde.x + (hasta.x - desde.x) * i / 20, desde.y + (hasta.y - desde.y) * i / 20);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		// The drop can finish after the release, so the robot waits for idle, sleeps, and waits
		// for idle again before the models are read.
		Thread.sleep(500);
		robot.waitForIdle();
	}

	/** Screen point at the middle of a row's text. */
	static Point centroDeFila(javax.swing.JTree arbol, int fila) throws Exception {
		Point[] p = new Point[1];
		SwingUtilities.invokeAndWait(() -> {
			Rectangle r = arbol.getRowBounds(fila);
			p[0] = new Point(r.x + r.width / 2, r.y + r.height / 2);
			// Robot works in screen coordinates, so the row's centre is converted from tree
			// coordinates.
			SwingUtilities.convertPointToScreen(p[0], arbol);
		});
		return p[0];
	}
}
