/*
 * Serializable record of a date and three strings that default to empty.
 */
import java.io.Serializable;
import java.util.Date;

public class VS_Version 
	implements Serializable {
		
	Date fecha;
  	String version="";
  	String autor="";
  	String nombreApl="";
  
	public VS_Version(){
	}
}
