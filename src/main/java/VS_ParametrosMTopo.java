/*
 * Serializable holder for two untyped lists, each starting empty.
 */
import java.io.Serializable;
import java.util.ArrayList;

public class VS_ParametrosMTopo implements Serializable{
	
	ArrayList numCapasVista = new ArrayList();
	ArrayList listaCapasA = new ArrayList();
	
}
