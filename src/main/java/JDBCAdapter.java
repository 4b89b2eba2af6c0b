import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JProgressBar;
import javax.swing.table.AbstractTableModel;

/**
 * Modelo de tabla con el resultado de una consulta SQL sobre su propia conexion.
 * executeQuery devuelve 0 si fue bien, 1 si no hay conexion y 2 si la consulta falla.
 */
public class JDBCAdapter extends AbstractTableModel {
	Connection connection;
	Statement statement;
	String[] columnNames = {};
	ArrayList<Object[]> rows = new ArrayList<Object[]>();

	JDBCAdapter() {
	}

	JDBCAdapter(String url, String driverName, String user, String passwd) {
		try {
			Class.forName(driverName);
			connection = DriverManager.getConnection(url, user, passwd);
			statement = connection.createStatement();
		} catch (Exception ex) {
			System.err.println("No se puede conectar a " + url + ": " + ex);
		}
	}

	public int executeQuery(String query) {
		if (statement == null)
			return 1;
		try {
			leerFilas(statement.executeQuery(query), null, Integer.MAX_VALUE);
			return 0;
		} catch (SQLException ex) {
			System.err.println(ex);
			return 2;
		}
	}

	/** Lee como mucho maxFilas filas, avanzando la barra si se da. */
	void leerFilas(ResultSet rs, JProgressBar barra, int maxFilas) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		columnNames = new String[md.getColumnCount()];
		for (int c = 0; c < columnNames.length; c++)
			columnNames[c] = md.getColumnLabel(c + 1);
		rows = new ArrayList<Object[]>();
		if (barra != null)
			barra.setMaximum(maxFilas);
		while (rows.size() < maxFilas && rs.next()) {
			Object[] fila = new Object[columnNames.length];
			for (int c = 0; c < fila.length; c++)
				fila[c] = rs.getObject(c + 1);
			rows.add(fila);
			if (barra != null)
				barra.setValue(rows.size());
		}
		rs.close();
		fireTableStructureChanged();
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int row, int column) {
		return rows.get(row)[column];
	}

	public void finalize() throws SQLException {
		if (statement != null)
			statement.close();
		if (connection != null)
			connection.close();
	}
}
