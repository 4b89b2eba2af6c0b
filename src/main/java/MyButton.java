import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;

/**
 * Button that follows the pointer while dragged, like MyTextField. The position only holds when
 * the parent uses a null layout, as MyWindow does.
 */
class MyButton extends JButton implements MouseMotionListener {

	public MyButton(String label) {
		super(label);
		addMouseMotionListener(this);
	}
	@Override
	public void mouseDragged(MouseEvent me) {
		// Centres the button under the pointer, as MyTextField does.
		setLocation(getX() + me.getX() - getWidth() /2, getY() + me.getY() - getHeight() /2);
	}


	@Override
	public void mouseMoved(MouseEvent event) {
	}
} //End of MyButton class
