import com.jidesoft.swing.CheckBoxTree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * Small window that shows a CheckBoxTree in a scroll pane so it can be tried by hand.
 */
public class JCheckBoxTreeTester extends JFrame {

    // Variables declaration
    private JScrollPane treeScrollPane;
    private JTree checkBoxTree;
    // End of variables declaration

    public JCheckBoxTreeTester() {
        initComponents();
    }

    private void initComponents() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        treeScrollPane = new JScrollPane();
        
        // This preferred size is what pack() uses to size the window.
        treeScrollPane.setPreferredSize(new Dimension(200, 300));
        checkBoxTree = new CheckBoxTree();
        treeScrollPane.setViewportView(checkBoxTree);

        getContentPane().add(treeScrollPane, BorderLayout.CENTER);
        pack();
    }

    public static void main(String args[]) {
        // The window is built on the event dispatch thread, as Swing requires.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new JCheckBoxTreeTester().setVisible(true);
            }
        });
    }
}
