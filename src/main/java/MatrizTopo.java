import java.io.Serializable;
import java.util.ArrayList;

// clase para representar las posibles relaciones
// topológicas para la capa A
class MatrizTopo implements Serializable
{
	int numCapaA=0;
	ArrayList listaCapasB=new ArrayList();
	MatrizTopo(int numCapaA){ this.numCapaA=numCapaA; }
}
