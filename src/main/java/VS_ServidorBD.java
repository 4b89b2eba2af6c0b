/*
 * Serializable record of database connection settings; every string defaults to empty and the
 * connection number starts at 0.
 */
import java.io.Serializable;

public class VS_ServidorBD 
	implements Serializable {

		String url="";
		String tipoServidor="";
		String direccion="";
		String puerto="";
		String baseDatos="";
		String usuario="";
		String clave="";
		String driver="";
		String ruta="";
		String esquema="";
		int numConexion=0;
		
	public VS_ServidorBD(){
	}
}
