import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Modelo que muestra ordenado el modelo dado a setModel. Un clic en la cabecera ordena por esa
 * columna (con mayusculas, al reves). Solo son editables las columnas de addColumnaEditable.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
	TableModel model;
	Integer[] indexes = new Integer[0];
	ArrayList<Integer> columnasEditables = new ArrayList<Integer>();
	int columnaOrden = -1;
	boolean ascendente = true;

	public void setModel(TableModel model) {
		if (this.model != null)
			this.model.removeTableModelListener(this);
		this.model = model;
		model.addTableModelListener(this);
		ordenar();
		fireTableStructureChanged();
	}

	public void tableChanged(TableModelEvent e) {
		ordenar();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	public void sortByColumn(int columna, boolean ascendente) {
		columnaOrden = columna;
		this.ascendente = ascendente;
		ordenar();
		fireTableDataChanged();
	}

	void ordenar() {
		indexes = new Integer[model == null ? 0 : model.getRowCount()];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = i;
		if (columnaOrden < 0 || columnaOrden >= model.getColumnCount())
			return;
		Comparator<Integer> c = (a, b) -> comparar(model.getValueAt(a, columnaOrden), model.getValueAt(b, columnaOrden));
		Arrays.sort(indexes, ascendente ? c : c.reversed());
	}

	@SuppressWarnings("unchecked")
	static int comparar(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (a instanceof Comparable && a.getClass() == b.getClass())
			return ((Comparable<Object>) a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}

	public void addMouseListenerToHeaderInTable(final JTable table) {
		table.setColumnSelectionAllowed(false);
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int vista = table.getColumnModel().getColumnIndexAtX(e.getX());
				if (e.getClickCount() == 1 && vista != -1)
					sortByColumn(table.convertColumnIndexToModel(vista), (e.getModifiers() & InputEvent.SHIFT_MASK) == 0);
			}
		});
	}

	public void addColumnaEditable(int columna) {
		columnasEditables.add(columna);
	}

	public boolean isCellEditable(int fila, int columna) {
		return columnasEditables.contains(columna);
	}

	public int getRowCount() {
		return indexes.length;
	}

	public int getColumnCount() {
		return model == null ? 0 : model.getColumnCount();
	}

	public String getColumnName(int columna) {
		return model.getColumnName(columna);
	}

	public Class<?> getColumnClass(int columna) {
		return model.getColumnClass(columna);
	}

	public Object getValueAt(int fila, int columna) {
		return model.getValueAt(indexes[fila], columna);
	}

	public void setValueAt(Object valor, int fila, int columna) {
		model.setValueAt(valor, indexes[fila], columna);
	}
}
