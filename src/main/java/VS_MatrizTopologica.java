import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class VS_MatrizTopologica implements Serializable {
	int numCapa;
	ArrayList  numCapasVista=new ArrayList();
	ArrayList listaCapasA=new ArrayList();
	aplicacion laApl;
	Object[][] contenido;
	String[] nombresColumna;
	JTable tablaTopologia;
	CapasProyecto cpNodoSel;
	int numCapaNodo;
	VS_VentanaVista ventanaVista;
	JMenu mFichero;
	JMenuItem mGuardar;

	VS_MatrizTopologica(aplicacion laApl,VS_VentanaVista ventanaVista)
	{
		this.laApl=laApl;
		this.ventanaVista=ventanaVista;
		inicializarMatriz();
	}

	//========================================================================================
	public VS_ParametrosMTopo guardarParametros()
	{
		VS_ParametrosMTopo parametrosMTopo=new VS_ParametrosMTopo();
		// The lists are handed over by reference, so later changes to this matrix also show in the
		// returned parameters.
		parametrosMTopo.numCapasVista=numCapasVista;
		parametrosMTopo.listaCapasA=listaCapasA;
		return parametrosMTopo;
	}
	// Restaura los parámetros guardados de la matriz
	public void ponerParametros(VS_ParametrosMTopo parametrosMTopo)
	{
		// Both lists are replaced together so that their entries stay parallel.
		numCapasVista=parametrosMTopo.numCapasVista;
		listaCapasA=parametrosMTopo.listaCapasA;
	}
	//========================================================================================



	//===========================================================
	//  Se crea una matriz con todas las capas de la vista
	public void inicializarMatriz()
	{
		// Row 0 is the root of the view tree; getNextNode walks it depth-first, and only leaves
		// are treated as layers.
		TreePath raiz=ventanaVista.arbolVS.tree.getPathForRow(0);
		DefaultMutableTreeNode nodoSel=(DefaultMutableTreeNode)raiz.getLastPathComponent();
		nodoSel=nodoSel.getNextNode();  // primera capa
		// se recorre el arbol de la vista
		DatosTopo datosTopo;
		ArrayList listaCapas=new ArrayList();
		while (nodoSel!=null)
		{
			if (nodoSel.isLeaf())
			{
				CapasProyecto cp=(CapasProyecto)nodoSel.getUserObject();
				listaCapas.add(cp);
				numCapasVista.add(cp.numCapa);
				// Each new row starts with a single column for its own layer; columns for other
				// layers are added below and by ponerCapa.
				MatrizTopo matriz=new MatrizTopo(cp.numCapa);
				datosTopo=new DatosTopo(cp.numCapa);
				matriz.listaCapasB.add(datosTopo);
				listaCapasA.add(matriz);
			}
			nodoSel=nodoSel.getNextNode();
		}
		for (int i=0;i<listaCapasA.size();i++)
		{
			MatrizTopo matriz=(MatrizTopo)listaCapasA.get(i);
			for (int j=0;j<numCapasVista.size();j++)
			{
				int numCapa=(Integer)numCapasVista.get(j);
				if (numCapa!=matriz.numCapaA) matriz.listaCapasB.add(new DatosTopo(numCapa));
			}
		}

	}


	//===========================================================
	//  Cuando una nueva capa se superpone a la vista
	//  se pasa el codigo de la capa
	public void ponerCapa(int numCapaNueva)
	{
		// Añade una nueva columna a la Lista de Capas Considerando la
		//  capa B en cada una de las capas A existentes
		for (int i=0;i<listaCapasA.size();i++)
		{
			MatrizTopo matriz=(MatrizTopo)listaCapasA.get(i);
			DatosTopo datos=new DatosTopo(numCapaNueva);
			matriz.listaCapasB.add(datos);
		}
		numCapasVista.add(numCapaNueva);
		// se crea una nueva MatrizTopo
		MatrizTopo matrizNueva=new MatrizTopo(numCapaNueva);
		// The new layer was appended to numCapasVista just before, so the new row gets a column
		// for itself too. Example: with layers 3 and 5 in view, adding 7 gives rows 3 and 5 a
		// column 7, and row 7 gets columns 3, 5 and 7.
		for (int i=0;i<numCapasVista.size();i++)
		{
			int numCapa=(Integer)numCapasVista.get(i);
			DatosTopo datos=new DatosTopo(numCapa);
			matrizNueva.listaCapasB.add(datos);
		}
		listaCapasA.add(matrizNueva);

	}
	//===========================================================
	//  Cuando una  capa es eliminada de la  vista
	//  se pasa el codigo de la capa
	public void borrarCapa(int numCapaBorrar)
	{
		for (int i=0;i<listaCapasA.size();i++)
		{
			MatrizTopo matriz=(MatrizTopo)listaCapasA.get(i);
			// se busca la capa en la lista
			int numCapa=-1;
			for (int j=0;j<matriz.listaCapasB.size();j++)
			{
				DatosTopo datos=(DatosTopo)matriz.listaCapasB.get(j);
				// If the layer appears more than once, the last match is the one removed.
				if (datos.numCapaB==numCapaBorrar) numCapa=j;
			}
			// Every row loses the column of the deleted layer before the row itself is removed
			// below; a row with no such column keeps all of its own.
			if (numCapa>=0) matriz.listaCapasB.remove(numCapa);
		}
		// se borra la fila
		int numCapas=0;
		for (int i=0;i<listaCapasA.size();i++)
		{
			MatrizTopo matriz=(MatrizTopo)listaCapasA.get(i);
			if (matriz.numCapaA==numCapaBorrar)
			{ numCapas=i;
			}
		}
		listaCapasA.remove(numCapas);
		// numCapas is an int, so this removes by position, not by value; numCapasVista must stay
		// parallel to listaCapasA, with entry i naming row i.
		numCapasVista.remove(numCapas);

		// Para ver cómo ha quedado
		for (int i=0;i<listaCapasA.size();i++)
		{
			MatrizTopo matriz=(MatrizTopo)listaCapasA.get(i);
			for (int j=0;j<matriz.listaCapasB.size();j++)
			{
				DatosTopo datos=(DatosTopo)matriz.listaCapasB.get(j);
				System.out.println("numcapas="+matriz.numCapaA+","+datos.numCapaB);
			}
		}
	}

	//===========================================================
	/**
	 *Genera la matriz topologica
	 * @param laplicacion
	 */
	public void generarMatriz(aplicacion laplicacion)
	{
		TreePath raiz=ventanaVista.arbolVS.tree.getPathForRow(0);
		DefaultMutableTreeNode nodoSel=(DefaultMutableTreeNode)raiz.getLastPathComponent();
		nodoSel=nodoSel.getNextNode();
		while (nodoSel!=null)
		{
			if (nodoSel.isLeaf()) verTopologia(nodoSel,laplicacion);
			nodoSel=nodoSel.getNextNode();
		}
	}
	//===========================================================
	/**
	 * Escribe los datos de los nodos en el modelo topologico
	 * @param nodoSelProyecto
	 */
	public void verTopologia(DefaultMutableTreeNode nodoSelProyecto,aplicacion laplicacion)
	{
		// Se buscan en el modeloTopo todos los nodos que son iguales al nodo de la vista
		TreePath raizP=ventanaVista.modeloTopo.tree.getPathForRow(0);
		DefaultMutableTreeNode raizPadre=(DefaultMutableTreeNode)raizP.getLastPathComponent();
		DefaultMutableTreeNode nodoP=raizPadre.getNextNode();

		ArrayList listaNodosF=new ArrayList();; //capas repetidas del modelo topologico
		ArrayList listaRutas=new ArrayList();
		ArrayList listaPadresC=new ArrayList(); // Lista de Padres-contenedores del modeloTopo
		ArrayList rutasA=new ArrayList(); // lista de rutas de padres de cada nodo
		ArrayList listaPadresAlC=new ArrayList();
		CapasProyecto cpSel=(CapasProyecto)nodoSelProyecto.getUserObject();

		// Collects every occurrence of the selected layer in modeloTopo, since a layer may appear
		// under several parents.
		for (;nodoP!=null;nodoP=nodoP.getNextNode())
		{
			// Si el nodoP es igual al nodo seleccionado
			CapasProyecto cpP=(CapasProyecto)nodoP.getUserObject();
			if (cpP.numCapa==cpSel.numCapa)
			{
				listaNodosF.add(nodoP); // lista de nodos iguales al nodo del proyecto
				System.out.println("numCapa borrado");
			}
		}
		// si listaNodosF está vacía el nodo de la vista no existe en el modeloTopo

		for (int i=0;i<listaNodosF.size();i++)
		{
			DefaultMutableTreeNode nodoF=(DefaultMutableTreeNode)listaNodosF.get(i);
			DefaultMutableTreeNode nodoPadreC=(DefaultMutableTreeNode)nodoF.getParent(); // nodo padre contenedor
			ArrayList listaPadres=new ArrayList();
			// The walk goes up to the tree root, so the root's layer is on every path and always
			// lands in listaContenidoE when the layer appears at all. The root must therefore hold
			// a CapasProyecto as well.
			while (nodoPadreC!=null)
			{
				CapasProyecto cpC=(CapasProyecto)nodoPadreC.getUserObject();
				System.out.println(i+", Está contenido en : "+cpC.nombreCapa);
				listaPadres.add(cpC.numCapa); // listado de todas las capas padres de cada nodo
				listaPadresC.add(cpC); // lista completa con todas las rutas
				nodoPadreC=(DefaultMutableTreeNode)(nodoPadreC.getParent());
			}
			// rutasA holds one list of parent layer numbers per occurrence; if the layer never
			// appears, it stays empty and no parent is classified.
			rutasA.add(listaPadres);
		}

		//ahora se busca en todas las listas si un padre está en todas las listas-rutas
		ArrayList listaContenidoE=new ArrayList();
		ArrayList listaContenidoDet=new ArrayList();
		ArrayList listaPuedeEE=new ArrayList();
		ArrayList listaPuedeEEDet=new ArrayList();
		for (int i=0;i<rutasA.size();i++)
		{
			ArrayList listaPadres=(ArrayList)rutasA.get(i);
			for (int j=0;j<listaPadres.size();j++)
			{
				Integer numCapaP=(Integer)listaPadres.get(j);
				int contador=0;
				for (int k=0;k<rutasA.size();k++)
				{
					ArrayList listaPadres2=(ArrayList)rutasA.get(k);
					System.out.println(contador+", array="+listaPadres2+", "+numCapaP);
					if (listaPadres2.contains(numCapaP)==true)
					{
						contador++;
					}
				}
				// A parent counts as "está contenido en" only when it appears on the parent path
				// of every occurrence of the layer. Example: occurrences under [4,1] and [6,1] put
				// 1 here and leave 4 and 6 as "puede estar contenido en".
				if (contador==rutasA.size()) // si el contador coincide con el número de rutas
				{
					// el padre-capa está contenida en todas las rutas/capas
					if (!listaContenidoE.contains(numCapaP)) listaContenidoE.add(numCapaP);
				}
				else if (contador!=rutasA.size())
				{
					// el padre-capa está contenida en alguna ruta/capa
					if (!listaPuedeEE.contains(numCapaP)) listaPuedeEE.add(numCapaP);
				}
			}
		}

		// to string de los que está contenido en todas las rutas
		for (int i=0;i<listaContenidoE.size();i++)
		{
			Integer numCapaP=(Integer)listaContenidoE.get(i);
			String nombre="";
			for (int j=0;j<listaPadresC.size();j++)
			{
				CapasProyecto ruta=(CapasProyecto)listaPadresC.get(j);
				if (ruta.numCapa==numCapaP.intValue())
					nombre=ruta.nombreCapa;
			}
			System.out.println(cpSel.nombreCapa+" está contenido en "+nombre);
		}
		// to string de los que PUEDEN estar contenidos en todas las rutas
		for (int i=0;i<listaPuedeEE.size();i++)
		{
			Integer numCapaP=(Integer)listaPuedeEE.get(i);
			String nombre="";
			for (int j=0;j<listaPadresC.size();j++)
			{
				CapasProyecto ruta=(CapasProyecto)listaPadresC.get(j);
				if (ruta.numCapa==numCapaP.intValue())
					nombre=ruta.nombreCapa;
			}
			System.out.println(cpSel.nombreCapa+" puede estar contenido en "+nombre);
		}

		// to string de los que no están contenidos en ninguna de las rutas
		DefaultMutableTreeNode raizPadreNC=(DefaultMutableTreeNode)raizP.getLastPathComponent();
		DefaultMutableTreeNode nodoPNC=raizPadreNC.getNextNode();
		ArrayList listaNoContieneE=new ArrayList();
		ArrayList listaNoContieneC=new ArrayList();
		CapasProyecto cpSelNo=(CapasProyecto)nodoSelProyecto.getUserObject();
		for (;nodoPNC!=null;nodoPNC=nodoPNC.getNextNode())
		{
			CapasProyecto cpNoC=(CapasProyecto)nodoPNC.getUserObject();
			boolean noEsta=true; // no está entre sus padres
			for (int i=0;i<listaPadresC.size();i++)
			{
				CapasProyecto cpNC=(CapasProyecto)listaPadresC.get(i);
				if (cpNC.numCapa==cpNoC.numCapa) noEsta=false;
			}
			// listaNoContieneE keeps the numbers for deduplication, and listaNoContieneC keeps the
			// matching layers at the same index.
			if (noEsta==true && !listaNoContieneE.contains(cpNoC.numCapa))
			{
				// no está en ninguno de los padres
				listaNoContieneE.add(cpNoC.numCapa);
				listaNoContieneC.add(cpNoC);
			}
			System.out.println("numCapa borrado");
		}

		for (int i=0;i<listaNoContieneE.size();i++)
		{
			CapasProyecto nc=(CapasProyecto)listaNoContieneC.get(i);
			System.out.println(cpSelNo.nombreCapa+" no está contenido en "+nc.nombreCapa);
		}

		// =============================================================
		//to string de los que lo contienen
		ArrayList contieneE=new ArrayList();
		ArrayList contieneC=new ArrayList();
		for (int i=0;i<listaNodosF.size();i++)
		{
			DefaultMutableTreeNode nodoF=(DefaultMutableTreeNode)listaNodosF.get(i);
			// This scan starts at the root itself, not at its next node, so the root's layer can
			// also be listed as contained.
			DefaultMutableTreeNode nodoPN=(DefaultMutableTreeNode)raizP.getLastPathComponent();
			while (nodoPN!=null)
			{
				CapasProyecto cpNT=(CapasProyecto)nodoPN.getUserObject();
				// isNodeDescendant is also true for nodoF itself, which is why the selected layer
				// is excluded just below.
				if (nodoF.isNodeDescendant(nodoPN))
				{
					if (!contieneE.contains(cpNT.numCapa))
					{
						if (cpSel.numCapa!=cpNT.numCapa) // no son el mismo
						{
							contieneE.add(cpNT.numCapa);
							contieneC.add(cpNT);
						}
					}
				}
				nodoPN=(DefaultMutableTreeNode)nodoPN.getNextNode();
			}

		}


		for (int i=0;i<contieneE.size();i++)
		{
			CapasProyecto nc=(CapasProyecto)contieneC.get(i);
			System.out.println(cpSelNo.nombreCapa+" contiene a "+nc.nombreCapa);
		}

		// Se recorre todo el arbol para escribir en la tabla
		TreePath raizVista=ventanaVista.arbolVS.tree.getPathForRow(0);
		DefaultMutableTreeNode raiz2=(DefaultMutableTreeNode)raizVista.getLastPathComponent();
		DefaultMutableTreeNode nodoVista=raiz2.getNextNode();
		ArrayList listaPadresL=new ArrayList(); // filas de la tabla capas A
		ArrayList listaNodos=new ArrayList();
		CapasProyecto cpTabla;
		while (nodoVista!=null)
		{
			if (nodoVista.isLeaf())
			{
				cpTabla=(CapasProyecto)nodoVista.getUserObject();
				listaPadresL.add(cpTabla);
				listaNodos.add(cpTabla.numCapa);
			}
			nodoVista=nodoVista.getNextNode();
		}

		// Ahora se escriben los valores en la tabla


		contenido=new Object[listaPadresL.size()][10];// filasXcolumnas
		nombresColumna=new String[10];
		nombresColumna[0]="Capa";
		nombresColumna[1]="está contenido en";
		nombresColumna[2]="puede estar contenido en";
		nombresColumna[3]="no está contenido en";
		nombresColumna[4]="contiene a";
		nombresColumna[5]="Validación";
		nombresColumna[6]="C1: Principal";
		nombresColumna[7]="C2: Secundario";


		for (int i=0;i<listaPadresL.size();i++)
		{ //Limpiar Tabla
			for (int j=0;j<10;j++)
			{
				contenido[i][j]="-";
			}
		}
		// Comportamientos por defecto
		for (int i=0;i<listaPadresL.size();i++)
		{
			// Columns 6 to 9 start as Integer 0 rather than "-" because they are later cast to
			// Integer when copied into DatosTopo.
			contenido[i][6]=0;
			contenido[i][7]=0;
			contenido[i][8]=0;
			contenido[i][9]=0;
		}
		//= Se escribe el contenido de la Tabla
		for (int i=0;i<listaPadresL.size();i++)
		{
			contenido[i][0]=((CapasProyecto)listaPadresL.get(i)).numCapa; // numCapa capa A
		}
		// ahora se busca cada elemento de contenidoE en la tabla y se escribe SI en su columna
		for (int i=0;i<listaContenidoE.size();i++)
		{
			// indexOf relies on Integer equality; a parent that is not a leaf of the view has no
			// row and is ignored.
			int posicion=listaNodos.indexOf(listaContenidoE.get(i));
			if (posicion!=-1) contenido[posicion][1]="SI";
		}
		// a continuación se busca puedeEE en la tabla y se escribe SI en su columna
		for (int i=0;i<listaPuedeEE.size();i++)
		{
			int posicion=listaNodos.indexOf(listaPuedeEE.get(i));
			if (posicion!=-1) contenido[posicion][2]="SI";
		}
		// a continuación se busca noContieneC en la tabla y se escribe SI en su columna
		for (int i=0;i<listaNoContieneC.size();i++)
		{
			int posicion=listaNodos.indexOf(((CapasProyecto)listaNoContieneC.get(i)).numCapa);
			if (posicion!=-1) contenido[posicion][3]="SI";
		}
		// a continuación se busca contiene en la tabla y se escribe SI en su columna
		for (int i=0;i<contieneC.size();i++)
		{
			CapasProyecto cpI=(CapasProyecto)contieneC.get(i);
			int posicion=listaNodos.indexOf(cpI.numCapa);
			if (posicion!=-1)
			{
				System.out.println("nombrecapasi="+cpI.nombreCapa);
				contenido[posicion][4]="SI";
			}
		}

		//=======================================================
		// validación topológica. Interpretamos la matriz topológica
		//======================================================
		for(int n=0;n<contenido.length;n++)
		{
			System.out.println("n="+n);
			/* ---------------------ESTÁ--CONTENIDO--EN----------------------------*/
			if (contenido[n][1].equals("SI")==true) { // está contenida en
				contenido[n][5]="Completamente cubierto por";
				contenido[n][6] =1; // Comportamiento C1
				contenido[n][7] =2; // Comportamiento C2
			}
			/* ---------------------PUEDE--ESTAR--CONTENIDA--EN------------------ */
			if (contenido[n][2].equals("SI")==true) { // puede estar contenida en A
				// A row that may be contained and also contains the layer gets no behaviour.
				if (contenido[n][4].equals("SI")==true){ // si puede intersecionar y contiene
					// no se asigna comportamiento
				}
				else
				{ contenido[n][5]="Si intersecciona => Completamente cubierto por";
					contenido[n][6] =1; // Comportamiento C1
					contenido[n][7] =2; // Comportamiento C2
				}
			}
			/* ---------------------NO--ESTÁ--CONTENIDA-------------------------------*/
			if (contenido[n][3].equals("SI")==true) { // No está contenida en
				if (contenido[n][4].equals("SI")==false) { // y no contiene a a
					contenido[n][5]="Sin superposición con";
					contenido[n][6] =3; // Comportamiento C1
					contenido[n][7] =4; // Comportamiento C2
				}
				else
				{  contenido[n][5]="Si intersecciona => contiene a";
					contenido[n][6] =6; // Comportamiento C1
					contenido[n][7] =5; // Comportamiento C2
				}
			}
		}
		// Se imprime un listado de las combinaciones validadas
		for(int n=0;n<contenido.length;n++)
		{
			if(!contenido[n][5].equals("-"))
				System.out.println(contenido[n][5]+" capa "+contenido[n][0]+"; "+contenido[n][6]+"; "+contenido[n][7]);
		}
		/* Se copia el resultado encontrado en la tabla en nuestra matriz*/
		int numCapa=(int)(((CapasProyecto)nodoSelProyecto.getUserObject()).numCapa);
		for (int i=0;i<listaCapasA.size();i++)
		{
			// Only the row of the layer being analysed is updated; columns are matched by layer
			// number, not by position.
			MatrizTopo matriz=(MatrizTopo)ventanaVista.matrizTopoVS.listaCapasA.get(i);
			if (matriz.numCapaA==numCapa)
			{
				for (int n=0;n<contenido.length;n++) // filas
				{
					// se analiza si la capa de la fila esta incluida en la listaCapasB
					int numCapaB=(Integer)contenido[n][0];
					for (int j=0;j<matriz.listaCapasB.size();j++) // columnas
					{
						DatosTopo datos=(DatosTopo)matriz.listaCapasB.get(j);
						if (numCapaB==datos.numCapaB)
						{
							// These are reference comparisons; they hold only because the cells
							// contain the very "SI" literal written above.
							if (contenido[n][1]=="SI") datos.estaContenidoEn=true; else datos.estaContenidoEn=false;
							if (contenido[n][2]=="SI") datos.puedeEstarContenidoEn=true; else datos.puedeEstarContenidoEn=false;
							if (contenido[n][3]=="SI") datos.NoEstaContenidoEn=true; else datos.NoEstaContenidoEn=false;
							if (contenido[n][4]=="SI") datos.contieneA=true; else datos.contieneA=false;
							datos.validacion=(String)contenido[n][5];
							// The codes 1 to 6 set above are the cases named by
							// opcionComportamiento.
							datos.C1=(Integer)contenido[n][6];
							datos.C2=(Integer)contenido[n][7];
							// C3 takes the same value as C1.
							datos.C3=(Integer)contenido[n][6];
							System.out.println("capaA="+numCapa+", CapaB="+datos.numCapaB+", EstaContenidoEn="+datos.estaContenidoEn+
												", PuedeEstarContenidoEn="+datos.puedeEstarContenidoEn);
						}
					}
				}
			}
		}
	}
//===========================================================
	/**
	 *Paso 2: Se ve la tabla sólo de las filas que se seleccionen
	 * en las capasA de la vista
	 * @param nodoSel
	 */
	public void verRelaciones(DefaultMutableTreeNode nodoSel)
	{
		cpNodoSel=(CapasProyecto)nodoSel.getUserObject();
		numCapaNodo=cpNodoSel.numCapa;

		ResourceBundle textos = ResourceBundle.getBundle("MyResourceBundle",
				 new Locale(laApl.language,laApl.country));
		String archivo=textos.getString("matrizTopologica.archivo");
		String guardar=textos.getString("matrizTopologica.guardar");
		String capa=textos.getString("matrizTopologica.capa");
		String estaContenidoEn=textos.getString("matrizTopologica.estaContenidoEn");
		String puedeEstarContenidoEn=textos.getString("matrizTopologica.puedeEstarContenidoEn");
		String noEstaContenidoEn=textos.getString("matrizTopologica.noEstaContenidoEn");
		String contieneA=textos.getString("matrizTopologica.contieneA");
		String validacion=textos.getString("matrizTopologica.validacion");
		String C1=textos.getString("matrizTopologica.C1");
		String C2=textos.getString("matrizTopologica.C2");
		String comportamiento=textos.getString("matrizTopologica.comportamiento");
		String opcion=textos.getString("matrizTopologica.opcion");

		// Rows are sized by the number of A layers, and row j is filled from entry j of the
		// selected row's listaCapasB, so the selected row needs one entry per layer in view; any
		// row left unfilled stays null.
		contenido=new Object[listaCapasA.size()][10];// filasXcolumnas
		nombresColumna=new String[10];
		nombresColumna[0]=capa;
		nombresColumna[1]=estaContenidoEn;
		nombresColumna[2]=puedeEstarContenidoEn;
		nombresColumna[3]=noEstaContenidoEn;
		nombresColumna[4]=contieneA;
		nombresColumna[5]=validacion;
		nombresColumna[6]=C1;
		nombresColumna[7]=C2;
		nombresColumna[8]=comportamiento;
		nombresColumna[9]=opcion;

		for (int i=0;i<listaCapasA.size();i++)
		{
			MatrizTopo matriz=(MatrizTopo)listaCapasA.get(i);
			System.out.println("capaA="+matriz.numCapaA);
			if (numCapaNodo==matriz.numCapaA)
			{
				for(int j=0;j<matriz.listaCapasB.size();j++)
				{
					DatosTopo datos=(DatosTopo)matriz.listaCapasB.get(j);
					System.out.println("CapaB="+datos.numCapaB+", EstaContenidoEn="+datos.estaContenidoEn+", PuedeEstarContenidoEn="+datos.puedeEstarContenidoEn);
					contenido[j][0]=nombreCapa(datos.numCapaB);
					contenido[j][1]=datos.estaContenidoEn;
					contenido[j][2]=datos.puedeEstarContenidoEn;
					contenido[j][3]=datos.NoEstaContenidoEn;
					contenido[j][4]=datos.contieneA;
					contenido[j][5]=datos.validacion;
					contenido[j][6]=opcionComportamiento(datos.C1);
					contenido[j][7]=opcionComportamiento(datos.C2);
					// opcionC indexes the editor's combo order: 0 is C1, 1 is C2, anything else,
					// including -1, shows "Sin comportamiento".
					if (datos.opcionC==0) contenido[j][8]=contenido[j][6];
					else if (datos.opcionC==1) contenido[j][8]=contenido[j][7];
					else contenido[j][8]="Sin comportamiento";
					// Column 9 holds the chosen index that guardarCambios copies back into
					// opcionC.
					contenido[j][9]=datos.opcionC;
				}
			}
		}

		tablaTopologia =new JTable(contenido,nombresColumna){
			public String getToolTipText(MouseEvent evento)
			{
				String tip=null;
				Point p=evento.getPoint();
				int rowIndex=rowAtPoint(p);
				int colIndex=columnAtPoint(p);
				int realColumnIndex=convertColumnIndexToModel(colIndex);
				// las celdas pueden contener valores que no son cadenas
				if ("SI".equals(contenido[rowIndex][colIndex]))
					tip=cpNodoSel.nombreCapa+" "+nombresColumna[colIndex]+" "+contenido[rowIndex][0];
				return tip;
			}
		};

		JScrollPane scrollPane=new JScrollPane(tablaTopologia);
		ComboEditorComportamiento combo=new ComboEditorComportamiento(contenido);
		tablaTopologia.getColumnModel().getColumn(8).setCellEditor(combo);

		JFrame ventanaT=new JFrame();
		JMenuBar barra=new JMenuBar();
		mFichero=new JMenu(archivo);
		JMenuItem vercomportamiento=new JMenuItem("Ver Comportamiento");
		vercomportamiento.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				int numerofilas=tablaTopologia.getRowCount();
				for (int i=0;i<numerofilas;i++)
				{
					Integer dato=(Integer)tablaTopologia.getValueAt(i, 9);
					System.out.println(dato);
				}
			}
		});

		final Object[][] contenidoVentana=contenido;
		final int numCapaVentana=numCapaNodo;
		mGuardar=new JMenuItem(guardar);
		mGuardar.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				Object[][] contenidoPrevio=contenido;
				int numCapaPrevio=numCapaNodo;
				contenido=contenidoVentana;
				numCapaNodo=numCapaVentana;
				guardarCambios();
				contenido=contenidoPrevio;
				numCapaNodo=numCapaPrevio;
			}
		});
		mFichero.add(mGuardar);
		barra.add(mFichero);
		ventanaT.setJMenuBar(barra);
		ventanaT.add(scrollPane);
		ventanaT.setSize(800,600); //anchura y altura
		ventanaT.setVisible(true);
	}
	//===================================================================================================================
	/**
	 * Guarda en la matriz la opción de comportamiento elegida en la tabla
	 */
	public void guardarCambios()
	{
		for (int i=0;i<listaCapasA.size();i++)
		{
			MatrizTopo matriz=(MatrizTopo)listaCapasA.get(i);
			System.out.println("capaA="+matriz.numCapaA);
			if (numCapaNodo==matriz.numCapaA)
			{
				for(int j=0;j<matriz.listaCapasB.size();j++)
				{
					DatosTopo datos=(DatosTopo)matriz.listaCapasB.get(j);
					// Reads the shared contenido field, so it must run after verRelaciones for the
					// same numCapaNodo and before any call to generarMatriz, which replaces that
					// array with one whose column 9 is always 0.
					datos.opcionC=(Integer)contenido[j][9];
				}
			}
		}
	}
	//===================================================================================================================
	/**
	 * Devuelve el nombre de la capa dado el numero de capa
	 * @param numCapaBuscada
	 * @return nombre de la capa, o cadena vacía si no se encuentra
	 */
	public String nombreCapa(int numCapaBuscada)
	{
		TreePath raizVista=ventanaVista.arbolVS.tree.getPathForRow(0);
		DefaultMutableTreeNode raiz2=(DefaultMutableTreeNode)raizVista.getLastPathComponent();
		DefaultMutableTreeNode nodoVista=raiz2.getNextNode();
		CapasProyecto cpTabla;
		String nombre="";
		while (nodoVista!=null)
		{
			if (nodoVista.isLeaf())
			{
				cpTabla=(CapasProyecto)nodoVista.getUserObject();
				if (cpTabla.numCapa==numCapaBuscada)
				{
					nombre=cpTabla.nombreCapa;
				}
			}
			nodoVista=nodoVista.getNextNode();
		}
		return nombre;
		}
	//===================================================================================================================
	/**
	 * Devuelve el nombre de las opciones del comportamiento
	 * @param opcion
	 * @return nombre del comportamiento, o "-" si la opción no existe
	 */
	public  String opcionComportamiento(int opcion)
	{
		String nombre="-";
		switch (opcion)
		{
		// Codes match those written by generarMatriz; 0 is the default of a new DatosTopo.
		case 0: nombre="Sin Comportamiento";
				break;
		case 1: nombre="A=A Intersecion B";
				break;
		case 2: nombre="A=A, B=B Union A";
				break;
		case 3: nombre="A=A-B";
				break;
		case 4: nombre="A=A y B=B-A";
				break;
		case 5: nombre="A=A, B=B Interseccion A";
				break;
		case 6: nombre="A=A Union B";
				break;
		}
		return nombre;
	}
	//===================================================================================================================
	/**
	 * Editor de celda con un comboBox para elegir entre dos comportamientos
	 *
	 */
	class ComboEditorComportamiento extends DefaultCellEditor
	{
		Object[][] contenidos;
		JComboBox combo;
		Object valor;
		int fila;
		int columna;

		public ComboEditorComportamiento(Object [][] contenidos)
		{
			super(new JComboBox());
			this.contenidos=contenidos;
		}
		public Object getCellEditorValue()
		{
			System.out.println("pasa por celleditorvalue");
			// getSelectedIndex gives -1 when nothing is selected, which verRelaciones shows as
			// "Sin comportamiento".
			contenidos[fila][9]=(Integer)combo.getSelectedIndex();
			// Repaints so column 8 and the stored index show the new choice.
			tablaTopologia.updateUI();
			return combo.getItemAt(combo.getSelectedIndex());
		}
		public Component getTableCellEditorComponent(JTable cTabla,Object valorA,boolean seleccionado,int fila,int col)
		{
			combo=(JComboBox)getComponent();
			// One combo is reused for every row, so its items are rebuilt each time from that
			// row's C1 and C2 names; their order must match the opcionC codes.
			combo.removeAllItems();
			this.fila=fila;
			columna=col;
			valor=valorA;
			combo.addItem(contenidos[fila][6]);
			combo.addItem(contenidos[fila][7]);
			combo.addItem("Sin comportamiento");
			System.out.println("value combo="+valor);
			// Selection is by value, so when the C1 and C2 names are equal the first item, index
			// 0, is chosen.
			combo.setSelectedItem(valor);
			// Records the index now, so the row keeps an option even if editing stops without a
			// change.
			contenidos[fila][9]=(Integer)combo.getSelectedIndex();
			return combo;
		}
	}
	//===================================================================================================================
}
