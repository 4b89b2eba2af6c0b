/*
 * Opens a 300 by 200 test window with two DndTree instances side by side in a horizontal split
 * pane, each wrapped in its own scroll pane so it scrolls independently.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class TreeTester {

    public static void main(String[] args) {
        JFrame f = new JFrame("Tree Dragging Tester");
        DndTree tree1 = new DndTree();
        JScrollPane scroll1 = new JScrollPane(tree1);
        DndTree tree2 = new DndTree();
        JScrollPane scroll2 = new JScrollPane(tree2);


        JSplitPane splitter =
                new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                scroll1, scroll2);

        f.getContentPane().add(splitter, BorderLayout.CENTER);
        f.setSize(300, 200);
        f.setVisible(true);
    }
}
