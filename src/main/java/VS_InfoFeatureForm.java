import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.Feature;
import org.opengis.feature.simple.SimpleFeature;

/**
 * Sheet of one feature in the form designed for its layer with VS_FormDesign (the file
 * capa.rutaFormDesign, as guardarFormulario writes it): the texts where they were placed, and each
 * field showing the feature's value of the attribute it names.
 */
class VS_InfoFeatureForm extends JInternalFrame {
	JPanel panel = new JPanel(null);

	VS_InfoFeatureForm(aplicacion laApl, VS_VentanaVista ventanaVista, Feature f, SimpleFeatureSource featureSource, CapasProyecto capa) {
		SimpleFeature feature = (SimpleFeature) f;
		try {
			ObjectInputStream ois = VS_CatalogoProyectoIF.abrirLectura(new FileInputStream(capa.rutaFormDesign));
			panel.setPreferredSize((Dimension) ois.readObject());
			panel.setBackground((Color) ois.readObject());
			ArrayList listaDf = (ArrayList) ois.readObject();
			ois.close();
			for (int i = 0; i < listaDf.size(); i++) {
				VS_propsDF ds = (VS_propsDF) listaDf.get(i);
				JComponent c;
				if (ds.resourceName.equals("MyTextField")) {
					// An attribute the layer lacks leaves the field empty.
					Object valor = feature.getFeatureType().getDescriptor(ds.name) == null ? null : feature.getAttribute(ds.name);
					JTextField campo = new JTextField(valor == null ? "" : valor.toString());
					campo.setEditable(false);
					c = campo;
				} else if (ds.resourceName.equals("TabRelaciones")) {
					JTabbedPane tab = new JTabbedPane();
					tab.addTab(ds.name, new JPanel());
					c = tab;
				} else
					c = new JLabel(ds.name);
				c.setBounds(ds.x, ds.y, ds.width, ds.height);
				c.setForeground(ds.colorFore);
				c.setBackground(ds.colorBack);
				c.setFont(new Font(ds.fontName, ds.fontStyle, ds.fontSize));
				panel.add(c);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "No se puede abrir el formulario " + capa.rutaFormDesign + ": " + e);
		}
		getContentPane().add(new JScrollPane(panel));
		setBounds(20, 20, 500, 400);
		setVisible(true);
	}
}
