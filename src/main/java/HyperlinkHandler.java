/*
 * Follows clicked links inside an editor pane: on an activated link the same pane loads that URL,
 * other link events are ignored, and any loading exception is discarded.
 */
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkHandler implements HyperlinkListener {
	final JEditorPane pane;
	final VS_AcercaDe acercaDe;
	HyperlinkHandler(VS_AcercaDe acercaDe,JEditorPane panel) {
		super();
		this.acercaDe = acercaDe;
		this.pane = panel;
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		try { 
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				pane.setPage(e.getURL());
			}
		} catch (Exception x) {
		}
	}
}
