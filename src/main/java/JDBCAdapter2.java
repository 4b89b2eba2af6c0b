import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JProgressBar;

/**
 * JDBCAdapter sobre una conexion ya abierta, que lee como mucho las filas pedidas.
 */
public class JDBCAdapter2 extends JDBCAdapter {
	JDBCAdapter2(Connection con) {
		connection = con;
	}

	public void executeQuery(String query, JProgressBar barra, int maxFilas) {
		try {
			statement = connection.createStatement();
			leerFilas(statement.executeQuery(query), barra, maxFilas);
		} catch (SQLException ex) {
			System.err.println(ex);
		}
	}

	/** La conexion es de quien la dio: solo se cierra la sentencia. */
	public void finalize() throws SQLException {
		if (statement != null)
			statement.close();
	}
}
