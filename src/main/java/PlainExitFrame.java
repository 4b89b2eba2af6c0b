import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.event.WindowEvent;

/**
 *  A frame that exits the application when it is closed.
 */
final class PlainExitFrame extends Frame {


	/* Overridden so we can exit when window is closed */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		// Closing this window terminates the whole application through System.exit(0).
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			System.exit(0);
		}
	}

	public synchronized void setTitle(String title) {
        super.setTitle(title);
        // Enabling window events here lets processWindowEvent receive closing events.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }
}
