/*
 * Serializable holder of flags, three counters, an option and a validation string, tied to the
 * layer number given when constructed.
 */
import java.io.Serializable;

class DatosTopo implements Serializable{

	int numCapaB = 0;
	boolean estaContenidoEn = false;
	boolean puedeEstarContenidoEn = false;
	boolean NoEstaContenidoEn = false;
	boolean contieneA = false;
	String validacion = "-";
	int C1 = 0;
	int C2 = 0;
	int C3 = 0;
	int opcionC = 0;
	DatosTopo(int n){
		numCapaB = n;
	}
	
	
}
