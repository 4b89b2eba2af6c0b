/*
 * A label that moves with the cursor while dragged, prints each mouse event to standard output,
 * and carries a popup menu whose item removes it from its container. The constructor registers the
 * label as its own listener for both event kinds and builds the popup, so events can show the
 * menu. Press and release both check the popup trigger, because platforms differ on which of the
 * two reports it.
 */
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class MyTextLabel extends JLabel implements MouseMotionListener, MouseListener { 
	JPopupMenu popup = new JPopupMenu();
	JMenuItem mBorrar;
	
	public MyTextLabel(String label) { 
		super. setText(label); 
		addMouseMotionListener(this);
		addMouseListener(this);
		crearPopupMenu();
	} 
	public void crearPopupMenu(){
		mBorrar = new JMenuItem("Borrar");
		mBorrar.addActionListener(
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					borrar();
				}
			}
		); 
		
		popup.add(mBorrar);
		popup.addSeparator();
	}
	// Quita la etiqueta de su contenedor
	public void borrar(){
		Container parent = getParent();
		// The parent is null once the label has been removed, so a second removal does nothing.
		if (parent != null) {
			parent.remove(this);
			parent.repaint();
		}
	}
	
	@Override
	public void mouseDragged(MouseEvent me) { 
		System.out.println("mouse dragged");
		// For a label at x=100 with width 80, a drag reported at local x=50 moves it to 100+50-40
		// = 110, putting the cursor at its centre.
		setLocation(getX() + me.getX() - getWidth() /2, getY() + me.getY() - getHeight() /2); 
	} 
	@Override
	public void mouseMoved(MouseEvent event) {
		System.out.println("mouse moved");
	} 
	
	@Override
	public void mouseExited(MouseEvent e) {
		System.out.println("mouse exited");
	}
	@Override
	public void mouseEntered(MouseEvent e) {
		System.out.println("mouse entered");
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		System.out.println("mouse clicked");
	}
	@Override
	public void mousePressed(MouseEvent e) {
		System.out.println("mouse pressed");
		maybeShowPopup(e);
		e.getX();
		e.getY();
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		System.out.println("mouse released");
		maybeShowPopup(e);
	}
	
	private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
        	popup.show(e.getComponent(),
                       e.getX(), e.getY());
        }
    }
} //End of MyTextLabel class
