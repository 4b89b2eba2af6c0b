import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.postgis.Geometry;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgis.Polygon;

//**************************************************************
//**************************************************************
//Esta clase obtiene una geometría de la base de datos postgis mediante una consulta SQL.
//Guarda las coordenadas de dos esquinas opuestas de la caja (x1,y1) y (x2,y2)

public class ConsultaPostgis  {   
	double x1=0;
	double y1=0;
	double x2=0;
	double y2=0;

	/**
	 * Only the first row is read, and its first column must hold a PGgeometry.
	 */
	ConsultaPostgis(Connection con, String consulta){
		PGgeometry p;        

		System.out.println(consulta);
		
		try {
			System.out.println(consulta);
			ResultSet rs = con.createStatement().executeQuery(consulta);
			// With no row, the read fails, the error is only logged and all four coordinates stay
			// 0.
			rs.next();
			p=(PGgeometry)rs.getObject(1);
			if(p.getGeoType()==Geometry.POLYGON){
				Polygon poligono=(Polygon)p.getGeometry();
				 System.out.println("numero puntos="+poligono.numPoints());
				 for(int cc=0;cc<poligono.numPoints();cc++){
					 System.out.println("punto"+cc+": "+poligono.getPoint(cc));
				 }
				 // In a box ring, points 1 and 3 are opposite corners; a ring with fewer than four
				 // points fails here and leaves zeros.
				 x1=poligono.getPoint(1).x;
				 y1=poligono.getPoint(1).y;
				 x2=poligono.getPoint(3).x;
				 y2=poligono.getPoint(3).y;
			}
			
			// Geometry types other than polygon and point leave all four coordinates at 0.
			if(p.getGeoType()==Geometry.POINT){
				System.out.println("caja=punto");
				Point punto=(Point)p.getGeometry();
				// A point becomes a 40 by 40 box, e.g. (100,50) gives x1=80, y1=70, x2=120, y2=30,
				// so y1 lies above y2.
				x1=punto.x-20;
				y1=punto.y+20;
				x2=punto.x+20;
				y2=punto.y-20;
				System.out.println(x1+","+y1+","+x2+","+y2);
			}
			
		} catch (SQLException e) {
			System.err.println("Consulta SQL Incorrecta.\n" + e.getErrorCode()
					+ "" + e + "" + e.getSQLState());
		}
    	catch(Exception e){
    		System.out.println("pppppaaaaixxxxaaaa");
    	}
	}
}//FIN DE LA CLASE ConsultaPostgis
