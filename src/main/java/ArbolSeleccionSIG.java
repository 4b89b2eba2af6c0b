import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.jidesoft.swing.CheckBoxTree;

/**
 * Arbol de seleccion de las capas del plano (PGOU). nodes[numCapa] es el nodo que
 * activa o desactiva las capas de CapasProyecto con ese numCapa; nodes[0] es la raiz y
 * nodes[53] la carpeta de las capas creadas por las consultas, que se numeran desde
 * ultimoNodo. Al elegir un nodo se copian en los campos *Capa el estilo de su capa, que el
 * boton Estilo deja modificar con dialogoModificarEstilo.
 */
public class ArbolSeleccionSIG {
	aplicacion laApl;
	NodoCapa[] nodes = new NodoCapa[256];
	CheckBoxTree _tree;
	JTree tree;
	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
	int ultimoNodo = 54;
	String nombreCapa = "";
	Color colorCapa = Color.white, colorCapaLinea = Color.black;
	TipoGradiente gradienteCapa = new TipoGradiente();
	int grosorCapa = 1, estiloCapa = 0;

	static final Object[][] CAPAS = { { 2, "Suelo Urbano" }, { 3, "Suelo Urbanizable Programado" },
			{ 4, "Suelo Urbanizable No Programado" }, { 5, "Calificación rústico" },
			{ 30, "Zona Regimen Ordinario Edificable" }, { 31, "Zona Regimen Ordinario No Edificable" },
			{ 32, "Zona Industrial (Secundaria)" }, { 33, "Zona Terciaria" }, { 34, "Zona Casco Historico" },
			{ 35, "Zona dentro ARE" }, { 36, "Zona F" }, { 8, "Equipamientos Locales" },
			{ 9, "Espacios Libres Publicos" }, { 10, "Espacios Libres Privados" },
			{ 11, "Comunicaciones e Infraestructuras" }, { 13, "S.G. Equipamientos" },
			{ 14, "S.G. Espacios Libres" }, { 15, "S.G. Comunicaciones e Infraestructuras" },
			{ 17, "Limite Centro Historico" }, { 18, "Unidades de Ejecución" },
			{ 19, "Area Planeamiento Incorporado" }, { 20, "Area Regimen Especial" },
			{ 21, "Area Régimen Singular" }, { 22, "Limite Agrupación Zonas" }, { 23, "Contorno Manzana" },
			{ 25, "Catalogos" }, { 26, "Proteccion Arquitectónica" }, { 27, "Centro de Interes Cultural" },
			{ 28, "Lineas y Textos de Zonas" } };

	/** Nodo del arbol que sabe si esta marcado (el o un antecesor). */
	class NodoCapa extends DefaultMutableTreeNode {
		NodoCapa(Object o) {
			super(o);
		}

		public boolean isSelected() {
			return _tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(getPath()), true);
		}
	}

	ArbolSeleccionSIG(aplicacion laApl) {
		this.laApl = laApl;
		nodes[0] = new NodoCapa("Capas PGOU");
		for (Object[] c : CAPAS) {
			int n = (Integer) c[0];
			nodes[n] = new NodoCapa(c[1]);
			nodes[0].add(nodes[n]);
		}
		nodes[53] = new NodoCapa("Consultas");
		nodes[0].add(nodes[53]);
		_tree = new CheckBoxTree(new DefaultTreeModel(nodes[0]));
		tree = _tree;
		_tree.getCheckBoxTreeSelectionModel().addSelectionPath(new TreePath(nodes[0].getPath()));
		_tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				elegirCapa(e.getPath());
			}
		});
		JButton bActualizar = new JButton("Actualizar");
		bActualizar.setToolTipText("Vuelve a cargar el mapa con las capas marcadas");
		bActualizar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArbolSeleccionSIG.this.laApl.ventanaG.redibujarPostgres();
			}
		});
		panel.add(bActualizar);
		JButton bEstilo = new JButton("Estilo");
		bEstilo.setToolTipText("Modifica el estilo de la capa elegida");
		bEstilo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modificarEstilo();
			}
		});
		panel.add(bEstilo);
	}

	/** Abre el dialogo de estilo de la capa elegida; lo aplicado vale para las capas de su nodo. */
	void modificarEstilo() {
		TreePath camino = _tree.getSelectionPath();
		if (camino == null)
			return;
		elegirCapa(camino);
		dialogoModificarEstilo d = new dialogoModificarEstilo(laApl, true);
		if (!d.opcion.equals("APLICAR"))
			return;
		for (CapasProyecto cp : capasDelNodo(camino.getLastPathComponent())) {
			cp.colorRelleno = d.colorFiltro;
			cp.color = d.colorLinea;
			cp.gradiente = d.gradiente;
			cp.grosor = Integer.parseInt(d.txtGrosor.getText().trim());
			cp.estilo = Integer.parseInt(d.txtEstilo.getText().trim());
		}
		laApl.ventanaG.redibujarPostgres();
	}

	/** Copia en los campos *Capa el estilo de la primera capa del nodo elegido. */
	void elegirCapa(TreePath camino) {
		for (CapasProyecto cp : capasDelNodo(camino.getLastPathComponent())) {
			nombreCapa = cp.nombreCapa;
			colorCapa = cp.colorRelleno;
			colorCapaLinea = cp.color;
			gradienteCapa = cp.gradiente;
			grosorCapa = cp.grosor;
			estiloCapa = cp.estilo;
			return;
		}
	}

	/** Las capas de laApl.lstCapas que el nodo activa, en su orden. */
	ArrayList<CapasProyecto> capasDelNodo(Object nodo) {
		ArrayList<CapasProyecto> capas = new ArrayList<CapasProyecto>();
		for (Object o : laApl.lstCapas) {
			CapasProyecto cp = (CapasProyecto) o;
			if (cp.numCapa < nodes.length && nodes[cp.numCapa] == nodo)
				capas.add(cp);
		}
		return capas;
	}
}
