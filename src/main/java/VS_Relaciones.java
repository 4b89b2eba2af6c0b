/*
 * Serializable record of a relation: a name, a cardinality defaulting to 1, the server and table
 * it uses, two field names, and lists of columns to show and their names.
 */
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class VS_Relaciones 
	implements Serializable {
		
		String nombre="";
		int cardinalidad=1;
		VS_ServidorBD infoServidorRelacion;
		String tablaRelacion;
		String campoCapa="";
		String campoRelacion;
		Vector camposMostrar=new Vector(); 
		ArrayList nombresAtributos=new ArrayList();
		ArrayList nombresPublicos=new ArrayList();

	public VS_Relaciones(){
	}
}
