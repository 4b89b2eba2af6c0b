/*
 * Serializable holder of project state: thirteen untyped lists, a TreePath and a connection count.
 * It has no behaviour, so the code that fills it decides what each list holds and how entries line
 * up. Serialization succeeds only if every stored element is itself serializable.
 */
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

public class VS_ProyectoVSceneGIS 
	implements Serializable {

		ArrayList lstVServidorBD=new ArrayList();

		TreePath pathCatalogoVS;
		ArrayList boundsVentana=new ArrayList();
		ArrayList escalaVista=new ArrayList();
		ArrayList paramCanvas=new ArrayList();
		ArrayList encuadreVista=new ArrayList();
		ArrayList pathArbolVista=new ArrayList();
		ArrayList numNodosArbolVista=new ArrayList();
		ArrayList pathArbolTopo=new ArrayList();
		ArrayList modeloTopo=new ArrayList();
		ArrayList	matrizTopoVS=new ArrayList();
		ArrayList selecFeatures	=new ArrayList();
		ArrayList titulosVista=new ArrayList();
		ArrayList crsVista=new ArrayList();
		
		int numConexiones;

	public VS_ProyectoVSceneGIS(){
	}
}
