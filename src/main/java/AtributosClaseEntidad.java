/**
 * One column of a table as read by ColeccionAtributosClase: its name, its value in the row read,
 * and its type (java.sql.Types code and database type name).
 */
public class AtributosClaseEntidad {
	String nombre;
	String valor;
	int numeroTipo;
	String nombreTipo;

	AtributosClaseEntidad(){
	}
}
