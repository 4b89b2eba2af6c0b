/*
 * Builds a 480 by 480 frame holding a JIDE tabbed pane with six tabs, each an empty scrolling text
 * area under a label, icon and keyboard mnemonic. crearTabPanel creates and configures the pane,
 * including a validator for in-place tab renaming, and the constructor stores it in the static
 * tabPanel, styles it and shows the frame.
 */
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.TabEditingValidator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class DialogoTabPanel extends JFrame{
	private static final long serialVersionUID = 9174217322756338307L;
	/**
	 * Static, so every instance of the frame shares it; each new instance replaces it.
	 */
	private static JideTabbedPane tabPanel;
	private static JPanel _panel;
	
	private final String WIN2K_COLOR_THEME = "Win2K";
	private final String OFFICE2003_COLOR_THEME = "Office2003";
	private final String VSNET_COLOR_THEME = "Vsnet";
	private final String WINXP_COLOR_THEME = "WinXP";
	
	public DialogoTabPanel(){
		
		LookAndFeelFactory.installJideExtension(3);
		JPanel contentPane = new JPanel(new BorderLayout());
		tabPanel = crearTabPanel();
		tabPanel.setColorTheme(2);
		tabPanel.setTabShape(4);
		tabPanel.setTabColorProvider(JideTabbedPane.ONENOTE_COLOR_PROVIDER);
		tabPanel.setBoldActiveTab(true);
		contentPane.add(tabPanel, BorderLayout.CENTER);
		getContentPane().add(contentPane);
		setBounds(0,0,480,480);
		// The frame is shown only after the pane is added and the bounds set.
		setVisible(true);
		
		System.out.println("De verdad extiende a aplicación");
	}
	
	private static JideTabbedPane crearTabPanel() {
		JideTabbedPane tabPanel = new JideTabbedPane(JideTabbedPane.TOP);
		tabPanel.setOpaque(true);
		
		// The loop is bounded by tab.length, so icon and mnemonic need at least that many entries,
		// matched by index.
		String[] tab = new String[]{"Shape", "Raster", "Base de Datos", "WMS", "WFS", "WCS"};
		int[] mnemonic = new int[] {KeyEvent.VK_M, KeyEvent.VK_C, KeyEvent.VK_O, KeyEvent.VK_T, KeyEvent.VK_N, KeyEvent.VK_F, KeyEvent.VK_S, KeyEvent.VK_J };
		ImageIcon[] icon = new ImageIcon[] {
				IconsFactory.getImageIcon(DialogoTabPanel.class, "images/capasProy24.png"),
				IconsFactory.getImageIcon(DialogoTabPanel.class, "images/cartog.jpg"),
				IconsFactory.getImageIcon(DialogoTabPanel.class, "images/classuelo22.png"),
				IconsFactory.getImageIcon(DialogoTabPanel.class, "images/computo.png"),
				IconsFactory.getImageIcon(DialogoTabPanel.class, "images/ortofoto24.png"),
				IconsFactory.getImageIcon(DialogoTabPanel.class, "images/ortofoto.jpg")
		};
		for (int i = 0; i < tab.length; i++) {
			JScrollPane sp = new JScrollPane(new JTextArea());
			sp.setPreferredSize(new Dimension(530,530));
			tabPanel.addTab(tab[i],icon[i], sp);
			tabPanel.setMnemonicAt(i, mnemonic[i]);
		}
		
		tabPanel.setTabEditingValidator(new TabEditingValidator() {

			// Editing may start on every tab, whatever the mouse event.
			public boolean shouldStartEdit(int tabIndex, MouseEvent event) {
				
				return true;
			}

			// Rejects a blank title or one matching, ignoring case and the entered text's
			// surrounding spaces, the title of any tab other than the selected one; e.g. renaming
			// the selected WMS tab to " wms " passes, but to "raster" fails.
			public boolean isValid(int tabIndex, String text) {
				if (text.trim().length() == 0)
					return false;

				for (int i = 0; i < tabPanel.getTabCount(); i++) {
					if (text.trim().equalsIgnoreCase(tabPanel.getDisplayTitleAt(i)) && i != tabPanel.getSelectedIndex()) {
						return false;
					}
				}

				return true;
			}

			// Runs the same two checks as isValid, but shows an error dialog over the pane's
			// window before returning false.
			public boolean alertIfInvalid(int tabIndex, String text) {
				if (text.trim().length() == 0) {
					JideOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(tabPanel), "'" + text
							+ "' is an invalid name for a tab title.", "Invalid Tab Title", JOptionPane.ERROR_MESSAGE, null);
					return false;
				}

				for (int i = 0; i < tabPanel.getTabCount(); i++) {
					if (text.trim().equalsIgnoreCase(tabPanel.getDisplayTitleAt(i)) && i != tabPanel.getSelectedIndex()) {
						JideOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(tabPanel), "There is already a tab with the title of '" + text + "'.",
								"Invalid Tab Title", JOptionPane.ERROR_MESSAGE, null);
						return false;
					}
				}

				return true;
			}
		});

		return tabPanel;
	}
	
}
