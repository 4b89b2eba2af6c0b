/*
 * Groups database server settings, empty strings by default, with a Connection.
 */
import java.sql.Connection;

public class ServidorBD {
	 
 
	 String tipoServidor="";
	 String direccion="";
	 String puerto="";
	 String baseDatos="";
	 String usuario="";
	 java.sql.Connection con=null;

}
