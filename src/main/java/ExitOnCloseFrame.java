/*
 * An AWT frame holding a reference to an Example1 that ends the process when its window is closed;
 * window events reach processWindowEvent once setTitle enables their mask.
 */
import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.event.WindowEvent;

class ExitOnCloseFrame extends Frame {

        final Example1 owner;

        ExitOnCloseFrame(Example1 initialOwner) {
            owner = initialOwner;
        }
	protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if(e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
        }
		}
	public synchronized void setTitle(String title) {
        super.setTitle(title);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }
    }
