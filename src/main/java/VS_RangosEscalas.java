/*
 * Two serializable scale ranges, each with its own enable flag; both default to 0 through
 * 1,000,000 and start disabled.
 */
import java.io.Serializable;

public class VS_RangosEscalas 
	implements Serializable{
		
		double escalaMaxima=1000000.0;
		double escalaMinima=0.0;
		boolean habilitar=false;
		double escalaMaximaEt=1000000.0;
	  	double escalaMinimaEt=0.0;
	  	boolean habilitarEt=false;
	  	
	public VS_RangosEscalas(){
	}
}
