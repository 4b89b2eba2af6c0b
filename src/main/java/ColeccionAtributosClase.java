/*
 * Builds one AtributosClaseEntidad per column of a table, pairing JDBC metadata (name, type code,
 * type name) with that column's value from the row rs is already positioned on. Errors print a
 * message and leave the collection with whatever was added before the failure.
 */
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

public class ColeccionAtributosClase {
	ArrayList coleccion=new ArrayList();
	ColeccionAtributosClase(){
	}
	ColeccionAtributosClase(Connection con, String tabla,ResultSet rs){
		AtributosClaseEntidad elem=null;
		ResultSet columns;
		try{
			con.createStatement();
			columns = con.getMetaData().getColumns(null, null, tabla, null);			
			while(columns.next()){
				String nombre_columna = columns.getString("COLUMN_NAME");
				int tipoDato = columns.getInt("DATA_TYPE");
				
				String nombreTipo = columns.getString("TYPE_NAME");
				//los tipos de texto llevan su longitud
				if (tipoDato==Types.CHAR || tipoDato==Types.VARCHAR){
					// For example, TYPE_NAME varchar with COLUMN_SIZE 50 gives varchar(50).
					nombreTipo=nombreTipo+"(" + columns.getInt("COLUMN_SIZE") +  ")";
				}											 
				elem=new AtributosClaseEntidad();
				elem.nombre=nombre_columna;
				elem.valor=rs.getString(nombre_columna);
				elem.numeroTipo=tipoDato;
				elem.nombreTipo=nombreTipo;
				coleccion.add(elem);
			}
		} catch (SQLException e) {
			System.err.println("Consulta SQL Incorrecta.\n" + e.getErrorCode()
					+ "" + e + "" + e.getSQLState());
		}
    	catch(Exception e){
    		System.out.println("no Leidas columnas de "+tabla);
    	}
	}
}
