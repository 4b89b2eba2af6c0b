/*
 * A text field that listens to its own mouse motion and moves itself within its parent while being
 * dragged.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JTextField;

class MyTextField extends JTextField implements MouseMotionListener { 
	
	public MyTextField(String label) { 
		super. setText(label); 
		addMouseMotionListener(this); 
	} 
	@Override
	public void mouseDragged(MouseEvent me) { 
		// Event coordinates are local to the field, so subtracting half its size keeps it centred
		// on the cursor.
		setLocation(getX() + me.getX() - getWidth() /2, getY() + me.getY() - getHeight() /2); 
	} 
	
	
	@Override
	public void mouseMoved(MouseEvent event) {
	} 
} //End of MyTextField class
