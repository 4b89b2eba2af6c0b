/*
 * Builds a test frame with a null layout, so every component keeps exactly the bounds set here and
 * the position it is dragged to.
 */
import java.awt.Container;

import javax.swing.JFrame;

class MyWindow extends JFrame { 
	public MyWindow() { 
		super("Drag test"); 
		Container contentPane = getContentPane(); 
		contentPane.setLayout(null); 
		
		MyTextField field = null; 
		for (int i=0; i<5; i++) { 
			field = new MyTextField("campo" + i); 
			contentPane.add(field); 
			// Fields are spaced 50 pixels apart from y=50 to y=250, below the button at y=10.
			field.setBounds(10, (i+1)*50, 100, 25); 
		} 
		
		MyButton button = new MyButton("Move me"); 
		contentPane.add(button); 
		button.setBounds(10, 10, 100, 30); 
	} 
} //End of MyWindow
