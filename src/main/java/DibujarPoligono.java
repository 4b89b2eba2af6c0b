/*
 * Records mouse clicks as a screen-pixel ring and a parallel ring of UTM coordinates, and draws
 * XOR rubber-band lines while the pointer moves. It closes the ring into an AWT Polygon and a
 * poligonoD, then turns the drawn shape into one or more ConversorPoligonoPostgis records. The
 * call order is mouseDown for each vertex (while empieza is true), mouseMoved or mouseDrag to
 * redraw the live segment, cerrarPoligono to close and reset the vertex lists, and ponerPoligono,
 * which reads the poligonoUTM left by the close. aplicarTopologia and verTopologia clip or merge
 * the new Area against the canvas geometries of related layers, collect the pieces in lstPolTopo
 * and append one canvas geometry per piece. crearPoligono turns an Area's outline back into
 * integer Polygons; all state is static and shared by every caller.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class DibujarPoligono  {
	/**
	 * ancla is the fixed start of the live segment and raton its moving end, both in screen
	 * pixels; dibujaLinea and dibuja_rect draw between them.
	 */
	static int ancla_x,ancla_y,raton_x,raton_y;
	/**
	 * Screen vertices of the polygon being drawn, in click order; emptied by cerrarPoligono.
	 */
	static ArrayList<Point> puntos=new ArrayList<Point>();
	/**
	 * Map coordinates kept index-for-index with puntos, one per recorded mouseDown.
	 */
	static ArrayList<Point2D.Double> puntosUTM=new ArrayList<Point2D.Double>();
	/**
	 * While false, mouseDown only moves the anchor and records no vertex.
	 */
	static boolean empieza=false;
	/**
	 * Result of the last cerrarPoligono; ponerPoligono reads it, so a close must come first.
	 */
	static poligonoD poligonoUTM;
	/**
	 * Rebuilt at the start of each aplicarTopologia or verTopologia call; each entry left at the
	 * end becomes one canvas geometry.
	 */
	static ArrayList<Area> lstPolTopo=new ArrayList<Area>();//polígonos resultantes de aplicar la topología
	
	/**
	 * verTopologia reads column 6 for 1 and column 7 for 2; any other value leaves opcionC at 0,
	 * no operation matches, and the drawn polygon is placed unchanged.
	 */
	static int comportamiento=1;//1: se usa C1, 2: se usa C2
	
	/**
	 * Needs a selected node in arbolVS and at least one vertex in both lists, since it reads index
	 * 0. The returned Polygon is built before the lists are cleared, so the next polygon starts
	 * empty while poligonoUTM keeps this one.
	 */
	public static Polygon cerrarPoligono(VS_VentanaVista VentanaVS,Component canvas,int punto_x,int punto_y){
		DefaultMutableTreeNode nodo= (DefaultMutableTreeNode) VentanaVS.arbolVS.tree.getSelectionPath().getLastPathComponent();//se guarda nodo seleccionado
		CapasProyecto infoCapaSel= (CapasProyecto) nodo.getUserObject();
		System.out.println("tipoObjeto="+infoCapaSel.tipoObjeto);
		
		// The anchor moves to the closing click and the live end to the first vertex, so the next
		// rubber line joins them.
		ancla_x=punto_x;
		ancla_y=punto_y;
		raton_x=puntos.get(0).x;
		raton_y=puntos.get(0).y;
		// For these three object types the last UTM point is overwritten with the first rather
		// than a point being added; with UTM clicks a, b, c the ring becomes a, b, a, while the
		// screen ring (below) becomes A, B, C, A.
		if(infoCapaSel.tipoObjeto==2||infoCapaSel.tipoObjeto==3||infoCapaSel.tipoObjeto==1){
			double xUTM=puntosUTM.get(0).x;
			double yUTM=puntosUTM.get(0).y;
		
			Point2D.Double nuevoP=new Point2D.Double(xUTM,yUTM);
			puntosUTM.set(puntosUTM.size()-1,nuevoP);
		}
		// Repeating the first screen vertex makes the Polygon end where it began.
		Point punto=new Point(raton_x,raton_y);
		puntos.add(punto);
		
		Polygon poligono;
		poligono=new Polygon();
		for(int nPuntos=0;nPuntos<puntos.size();nPuntos++){
			poligono.addPoint(puntos.get(nPuntos).x,puntos.get(nPuntos).y);
		}
		// poligonoD is built from two parallel arrays of the same length as puntosUTM.
		double x[]=new double[puntosUTM.size()];
		double y[]=new double[puntosUTM.size()];
		for(int nPuntosUTM=0;nPuntosUTM<puntosUTM.size();nPuntosUTM++){
			x[nPuntosUTM]=puntosUTM.get(nPuntosUTM).x;
			y[nPuntosUTM]=puntosUTM.get(nPuntosUTM).y;
		}
		poligonoUTM=new poligonoD(x,y);
		puntos.clear();
		puntosUTM.clear();
		return poligono;
	}//*******************************fin cerrarPoligno	
	
	/**
	 * Builds the VS_Edicion work list from poligonoUTM, writes it as features, then applies the
	 * modifications. Layers of object type 6 or 7 skip topology and contribute the single
	 * converted shape; any other type gets the list returned by VS_Edicion.aplicarTopologia. The
	 * returned converter describes the untouched poligonoUTM with gid 0 and the layer's style, not
	 * the pieces written.
	 */
	public static ConversorPoligonoPostgis ponerPoligono(aplicacion APLICACION,VS_VentanaVista VentanaVS,Component canvas,Polygon polTemp){
		Random r=new Random();
		float[] dash={0f};
		aplicacion APP=APLICACION;
		DefaultMutableTreeNode nodo= (DefaultMutableTreeNode) VentanaVS.arbolVS.tree.getSelectionPath().getLastPathComponent();//se guarda nodo seleccionado
		CapasProyecto infoCapaSel= (CapasProyecto) nodo.getUserObject();
		VS_Edicion Edicion=new VS_Edicion(APP,VentanaVS);
		ArrayList lstPoligoPol=new ArrayList();
		System.out.println("tipo objeto dibujar="+infoCapaSel.tipoObjeto);
		
		if(infoCapaSel.tipoObjeto==6||infoCapaSel.tipoObjeto==7){
			lstPoligoPol.add(Edicion.poligonoDApuntoJTS(poligonoUTM,0));//añadimos el poligono de dibujar a la lista de trabajo
			
		}else{
			lstPoligoPol=Edicion.aplicarTopologia(nodo, APP,poligonoUTM);
		}
		Color colorObj=infoCapaSel.color;
		Color colorRellenoObj=infoCapaSel.colorRelleno;
		boolean gradiente=infoCapaSel.gradiente.esGradiente;
		// Features are written before modificarFeatures runs on them.
		Edicion.escribirFeatures(infoCapaSel, lstPoligoPol);
		Edicion.modificarFeatures();
		
		ConversorPoligonoPostgis poliPostgis=new ConversorPoligonoPostgis();
		poliPostgis.setPoligonoD(poligonoUTM);
		poliPostgis.setColorR(infoCapaSel.color);
		poliPostgis.setColorRellenoR(infoCapaSel.colorRelleno);
		poliPostgis.setGrosor(infoCapaSel.grosor);
		poliPostgis.setEstilo(infoCapaSel.estilo);
		poliPostgis.setTipo(6);
		poliPostgis.setColorEsRelleno(1);
		poliPostgis.setGradiente(infoCapaSel.gradiente);
		poliPostgis.setTabla(infoCapaSel.tabla);
		poliPostgis.setFiltro(infoCapaSel.filtro);
		poliPostgis.setGid(0);
		poliPostgis.setNumCapa(infoCapaSel.numCapa);
		poliPostgis.setNodo(nodo);
		return poliPostgis;
	}
	
	
	/**
	 * Anchor and live end both go to the click, so the first rubber line has zero length until the
	 * pointer moves. The returned Point is a fresh copy of the click, not the stored vertex.
	 */
	public static Point mouseDown(Component canvas,int punto_x,int punto_y,double UTMx,double UTMy){
		System.out.println("mousedown");
		
		ancla_x=punto_x;
		ancla_y=punto_y;
		raton_x=punto_x;
		raton_y=punto_y;
		// The screen and UTM points are added together so both lists keep the same length.
		if(empieza==true){
			Point punto=new Point(punto_x,punto_y);
			Point2D.Double puntoUTM=new Point2D.Double(UTMx,UTMy);
			puntos.add(punto);
			puntosUTM.add(puntoUTM);
		}
		Point pInicial=new Point(punto_x,punto_y);
		return pInicial;
	}
	
	
	/**
	 * Drawing the current line once more in XOR mode erases it. Returns the rectangle spanned by
	 * the anchor and the release point: anchor (10,40) and release (30,20) give
	 * Rectangle(10,20,20,20). Returns null when either side would be zero.
	 */
	public static Rectangle mouseUp(Component canvas,int punto_x, int punto_y){
		System.out.println("mouseup");
		dibujaLinea(canvas);
		
		int x_in= Math.min(ancla_x,punto_x);
		int y_in=Math.min(ancla_y,punto_y);
		if(punto_x==ancla_x||punto_y==ancla_y){
			return null;
		}else{
			System.out.println(x_in+","+y_in+","+Math.abs(punto_x-ancla_x)+","+Math.abs(punto_y-ancla_y));
			return new Rectangle(x_in,y_in,Math.abs(punto_x-ancla_x),Math.abs(punto_y-ancla_y));
		}
		
	}
	/**
	 * Erases the old line by redrawing it, moves the live end, then draws the new line; this works
	 * because an XOR draw undoes itself, so the anchor must not change between calls.
	 */
	public static void mouseDrag(Component canvas,int punto_x,int punto_y){
		System.out.println("mousedrag");
		dibujaLinea(canvas);
		
		raton_x=punto_x;
		raton_y=punto_y;
		
		dibujaLinea(canvas);
	}
	/**
	 * Same erase, move and redraw step as mouseDrag, for pointer moves with no button pressed.
	 */
	public static void mouseMoved(Component canvas,int punto_x,int punto_y){
		System.out.println("mousedrag");
		dibujaLinea(canvas);
		
		raton_x=punto_x;
		raton_y=punto_y;
		
		dibujaLinea(canvas);
	}
	/**
	 * min and abs normalise the corners so a drag in any direction gives positive width and
	 * height; a second call with the same corners erases the rectangle.
	 */
	public static void dibuja_rect(Component canvas){
		Graphics g=canvas.getGraphics();//obtenemos el buffer
		g.setXORMode(Color.lightGray);
		g.drawRect(Math.min(ancla_x,raton_x),Math.min(ancla_y,raton_y),Math.abs(raton_x-ancla_x),Math.abs(raton_y-ancla_y));
		g.dispose();
	}
	/**
	 * XOR against light gray means drawing the same line twice restores the pixels underneath. The
	 * Graphics comes from getGraphics on each call and is disposed at the end.
	 */
	public static void dibujaLinea(Component canvas){
		Graphics g=canvas.getGraphics();
		g.setXORMode(Color.lightGray);
		Math.min(ancla_x,raton_x);
		Math.min(ancla_y,raton_y);
		
		g.drawLine(ancla_x,ancla_y,raton_x,raton_y);
		g.dispose();
		
	}
	//*****************************************Topología
	
	public void validarTopologia(DefaultMutableTreeNode nodoNuevo,aplicacion APLICACION,poligonoD poligo){
		
	}
	
	
	/**
	 * Reads the relation rows for the drawn layer from matrizTopoVS, choosing C1 or C2 per related
	 * layer into column 8. Then, for each relation, it compares every current piece with every
	 * canvas geometry of that layer and applies the chosen operation only where they overlap. It
	 * finishes by appending one styled converter per resulting piece to lstGeomTemp, each with a
	 * new gid.
	 */
	public static void aplicarTopologia(DefaultMutableTreeNode nodoNuevo,aplicacion APLICACION,poligonoD poligo){
		

		CapasProyecto infoCapaSel= (CapasProyecto) nodoNuevo.getUserObject();
		
		int capaObjeto=(infoCapaSel.numCapa);
		
		// One row per entry in listaCapasA, ten columns: 0 layer number, 1-4 relation flags, 5
		// validation text, 6 C1, 7 C2, 8 chosen code, 9 option. Rows are filled by capasRel within
		// the matching entry.
		Object [][] salida=new Object [APLICACION.matrizTopoVS.listaCapasA.size()][10];
		
		for (int n=0;n<APLICACION.matrizTopoVS.listaCapasA.size();n++){
			MatrizTopo matriz=(MatrizTopo) APLICACION.matrizTopoVS.listaCapasA.get(n);
			System.out.println("capaA="+matriz.numCapaA);
			
			if(capaObjeto==matriz.numCapaA){
				for(int capasRel=0;capasRel<matriz.listaCapasB.size();capasRel++){
					DatosTopo datos=(DatosTopo) matriz.listaCapasB.get(capasRel);
					System.out.println( "CapaB="+datos.numCapaB + ", EstaContenidoEn="+ datos.estaContenidoEn  + ", PuedeEstarContenidoEn="+ datos.puedeEstarContenidoEn);
					salida[capasRel][0]=datos.numCapaB;//nºcapa
					salida[capasRel][1]=(datos.estaContenidoEn);//estaContenidoEn
					salida[capasRel][2]=(datos.puedeEstarContenidoEn);//PuedeEstarContenidoEn
					salida[capasRel][3]=(datos.NoEstaContenidoEn);//NoEstaContenidoEn
					salida[capasRel][4]=(datos.contieneA);//contieneA
					salida[capasRel][5]=(datos.validacion);//validacion
					salida[capasRel][6]=(datos.C1);
					salida[capasRel][7]=(datos.C2);
					// An option of 0 takes the C1 code; any other value takes C2.
					if(datos.opcionC==0){
						salida[capasRel][8]=(salida[capasRel][6]);//C1
					}else{
						salida[capasRel][8]=(salida[capasRel][7]);//C2
					}
					salida[capasRel][9]=(datos.opcionC);//número opcion
					
					
				}
			}
		}
		
		// Each call starts again from the drawn area alone.
		lstPolTopo.clear();//se vacía la lista de poligonos con topologia
		Area poligo_area=poligo.area;
		lstPolTopo.add(poligo_area);
		
		ArrayList<Area> lstTempOBJ=new ArrayList<Area>();
		ArrayList<Area> lstTopoTemp=new ArrayList<Area>();
		
		// The code in column 8 picks the operation: 1 keeps overlaps, 2 unions into the canvas
		// shape, 3 cuts the canvas shape out of the piece, 4 cuts the piece out of the canvas
		// shape, 5 trims the canvas shape to the piece, 6 absorbs the canvas shape into the piece.
		for (int n=0;n<salida.length;n++){//por cada relación
			if(!salida[n][5].equals("-")) System.out.println(salida[n][5]+" capa "+salida[n][0]+"; "+salida[n][6]+"; "+salida[n][7]);
			
			int CapaHijo=((Integer) salida[n][0]).intValue();
			int accionVS=0;
			int opcionC=((Integer)salida[n][8]).intValue();
			
			
			for(int geom=0;geom<lstPolTopo.size();geom++){
				
				
				for(int geomTemp=0;geomTemp<APLICACION.ventanaG.canvas.lstGeomTemp.size();geomTemp++){
					ConversorPoligonoPostgis mifigura=(ConversorPoligonoPostgis) APLICACION.ventanaG.canvas.lstGeomTemp.get(geomTemp);
					Area A=mifigura.area;
					
					
					// Each overlapping canvas shape adds its own intersection, so a piece crossing
					// two shapes of the layer becomes two pieces.
					if(opcionC==1&&CapaHijo==mifigura.numCapa){
						System.out.println("Passaaaaa!!!!");
						poligo_area=lstPolTopo.get(geom);//poligono inicial OBJ
						Area a2=new Area(poligo_area);												
						a2.intersect(A);
						if(!a2.isEmpty()){//si existe intersección
							System.out.println("Intersecciona");
							Area aux1=new Area(poligo_area);
							aux1.intersect(A);
							lstTempOBJ.add(aux1);
						}
					}
					
					
					// A is the same Area object the canvas geometry holds, so add grows that
					// geometry in place. The drawn piece is kept unchanged and lstTempOBJ is reset
					// to it.
					if(opcionC==2&&CapaHijo==mifigura.numCapa){
						System.out.println("Passaaaaa!!!!");
						poligo_area=lstPolTopo.get(geom);//poligono inicial OBJ
						Area a2=new Area(poligo_area);												
						
						a2.intersect(A);
						if(!a2.isEmpty()){//si existe intersección
							System.out.println("Intersecciona");
							A.add(new Area(poligo_area));//unión
							mifigura.setArea(A);
							APLICACION.ventanaG.canvas.lstGeomTemp.set(geomTemp,mifigura);//se ha realizado la unión y se ha reemplazado el polígono
							
							lstTempOBJ.clear();
							lstTempOBJ.add(poligo_area);//añadimos el polígono inicial
						}
					}
					// The reduced piece replaces the entry in lstPolTopo, so later canvas shapes
					// in this inner loop are cut from the already reduced piece.
					if(opcionC==3&&CapaHijo==mifigura.numCapa){
						System.out.println("Passaaaaa!!!!");
						poligo_area=lstPolTopo.get(geom);//poligono inicial OBJ
						Area a2=new Area(poligo_area);																	
						a2.intersect(A);
						if(!a2.isEmpty()){//si existe intersección
							System.out.println("Intersecciona");
							Area aux1=new Area(poligo_area);
							aux1.subtract(A);//diferencia entre el polígono inicial y el de la capa hijo
							lstPolTopo.set(geom,aux1);//se ha realizado el difference y se ha reemplazado el polígono
							lstTempOBJ.clear();
							lstTempOBJ.add(aux1);
						}
					}
					// The overlap is removed from the canvas geometry in place; the drawn piece is
					// kept as it was.
					if(opcionC==4&&CapaHijo==mifigura.numCapa){//Hay que restar al polígono de capa hijo
						System.out.println("Passaaaaa!!!!");
						poligo_area=lstPolTopo.get(geom);
						Area a2=new Area(poligo_area);
						
						a2.intersect(A);
						if(!a2.isEmpty()){//si existe intersección
							System.out.println("Intersecciona");
							A.subtract(new Area(poligo_area));
							mifigura.setArea(A);
							APLICACION.ventanaG.canvas.lstGeomTemp.set(geomTemp,mifigura);//se ha realizado el difference y se ha reemplazado el polígono
							
							lstTempOBJ.clear();
							lstTempOBJ.add(poligo_area);
						}
					}
					// The canvas geometry shrinks to its overlap with the drawn piece.
					if(opcionC==5&&CapaHijo==mifigura.numCapa){//Hay que intersecar el polígono de capa hijo
						System.out.println("Passaaaaa!!!!");
						poligo_area=lstPolTopo.get(geom);
						Area a2=new Area(poligo_area);
						a2.intersect(A);
						if(!a2.isEmpty()){//si existe intersección
							System.out.println("Intersecciona");
							A.intersect(new Area(poligo_area));
							
							mifigura.setArea(A);
							APLICACION.ventanaG.canvas.lstGeomTemp.set(geomTemp,mifigura);//se ha realizado la intersección y se ha reemplazado el polígono
							lstTempOBJ.clear();
							lstTempOBJ.add(poligo_area);
							
						}
					}
					
					// The grown piece replaces the entry, so each further overlapping shape is
					// unioned onto the growing result.
					if(opcionC==6&&CapaHijo==mifigura.numCapa){//Hay que unir el polígono de capa hijo
						System.out.println("Passaaaaa!!!!");
						poligo_area=lstPolTopo.get(geom);
						Area a2=new Area(poligo_area);
						
						a2.intersect(A);
						if(!a2.isEmpty()){//si existe intersección
							System.out.println("Intersecciona");
							Area aux1=new Area(poligo_area);
							aux1.add(A);
							
							lstPolTopo.set(geom,aux1);//se ha realizado el UNION y se ha reemplazado el polígono
							lstTempOBJ.clear();
							lstTempOBJ.add(aux1);
						}
					}
					
				}
				
			}//*****fin for recorrer lisCapas
			// A relation that fired replaces the pieces with lstTempOBJ; one that matched nothing
			// leaves them for the next relation unchanged.
			if(lstTempOBJ.size()!=0){
				lstPolTopo.clear();
				lstPolTopo.addAll(lstTempOBJ);
				lstPolTopo.addAll(lstTopoTemp);
				lstTempOBJ.clear();
				
			};
		}//fin relaciones
		
		
		
		System.out.println("lstTopo="+lstPolTopo.size());
		if(lstPolTopo.size()==0) lstPolTopo.add(poligo_area);
		
		//***************************************************
		//colocamos el poligono con topologia
		for(int poli=0;poli<lstPolTopo.size();poli++){
			// gidObj is pre-incremented and shared across calls: with gidObj 7 and two pieces,
			// they get gids 8 and 9.
			APLICACION.gidObj++;
			Area area=lstPolTopo.get(poli);
			ConversorPoligonoPostgis conversorPQL=new ConversorPoligonoPostgis();
			conversorPQL.setArea(area);
			conversorPQL.setColorR(infoCapaSel.color);
			conversorPQL.setColorRellenoR(infoCapaSel.colorRelleno);
			conversorPQL.setGrosor(infoCapaSel.grosor);
			conversorPQL.setEstilo(infoCapaSel.estilo);
			conversorPQL.setTipo(6);
			conversorPQL.setColorEsRelleno(1);
			conversorPQL.setGradiente(infoCapaSel.gradiente);
			conversorPQL.setTabla(infoCapaSel.tabla);
			conversorPQL.setFiltro(infoCapaSel.filtro);
			conversorPQL.setGid(APLICACION.gidObj);
			conversorPQL.setNumCapa(infoCapaSel.numCapa);
			conversorPQL.setNodo(nodoNuevo);
			APLICACION.ventanaG.canvas.lstGeomTemp.add(conversorPQL);
		}
		
		
	}
	
	/**
	 * Derives the relations from the shape of the modeloTopo tree instead of a stored matrix,
	 * prints them, and turns them into C1 and C2 codes for each leaf of arbolVS. It then runs the
	 * same clipping loop as aplicarTopologia, taking codes from the column chosen by
	 * comportamiento, and appends the resulting pieces styled from the drawn layer.
	 */
	public static void verTopologia(DefaultMutableTreeNode nodoNuevo,aplicacion APLICACION,poligonoD poligo){
		
		//*1*************************************************
		//1)Obtenemos los nodos de la capa del objeto a dibujar
		TreePath nodoPadre=APLICACION.modeloTopo.tree.getPathForRow(0);
		// getNextNode walks in preorder, so starting after row 0 visits every node below the
		// first; the drawn layer may occur more than once and each occurrence is kept.
		DefaultMutableTreeNode capa=(DefaultMutableTreeNode) nodoPadre.getLastPathComponent();
		capa=capa.getNextNode();
		
		ArrayList<DefaultMutableTreeNode> lstHijos=new ArrayList<DefaultMutableTreeNode>();
		ArrayList<CapasProyecto> lstPadres=new ArrayList<CapasProyecto>();
		ArrayList<CapasProyecto> lstContenidoA=new ArrayList<CapasProyecto>();
		ArrayList<CapasProyecto> lstQuitar=new ArrayList<CapasProyecto>();
		//obtenemos el nodo a dibujar
		CapasProyecto objDibujo=(CapasProyecto) nodoNuevo.getUserObject();
		
		
		
		while(capa!=null){
			CapasProyecto infoCapa=(CapasProyecto)capa.getUserObject();
			if(infoCapa.numCapa==objDibujo.numCapa){
				lstHijos.add(capa);
				System.out.println("numCapa borrado");
			}
			
			capa=capa.getNextNode();
		}
		
		//**************************************************************
		//2)Apartir del hijo obtenemos todos los padres que lo contienen
		
		ArrayList<ArrayList> lstAscendientes=new ArrayList<ArrayList>();
		ArrayList<CapasProyecto> lstAscen2=new ArrayList<CapasProyecto>();
		
		// Walks each occurrence up to the top of the tree; every ancestor, the top included, is
		// cast to CapasProyecto.
		for(int h=0;h<lstHijos.size();h++){
			DefaultMutableTreeNode nodoPadre2=(DefaultMutableTreeNode) (((DefaultMutableTreeNode) lstHijos.get(h)).getParent());
			ArrayList<Integer> lstPadre=new ArrayList<Integer>();
			while (nodoPadre2!=null){
				CapasProyecto infoCapa=(CapasProyecto) nodoPadre2.getUserObject();
				
				
				System.out.println(h+", Está contenido en : "+infoCapa.nombreCapa);
				lstPadre.add(infoCapa.numCapa);
				lstAscen2.add(infoCapa);
				nodoPadre2=(DefaultMutableTreeNode) nodoPadre2.getParent();
			}
			lstAscendientes.add(lstPadre);
			
		}
		//**************************************
		//Clasificamos los padres según estén en todos los ascendientes o solo en algunos
		ArrayList<Integer> lstEstaCont=new ArrayList<Integer>();
		ArrayList<Integer> lstAEliminar=new ArrayList<Integer>();
		ArrayList<Integer> lstPuedeEstarCont=new ArrayList<Integer>();
		ArrayList<Integer> lstAEliminar2=new ArrayList<Integer>();
		// A layer found in every occurrence's ancestor chain is "contained in", otherwise "may be
		// contained in". With chains [5,2,1] and [7,2,1], layers 2 and 1 are contained in, and 5
		// and 7 may be.
		for(int g=0;g<lstAscendientes.size();g++){
			ArrayList lstPadresHijo=lstAscendientes.get(g);
			for(int p=0;p<lstPadresHijo.size();p++){
				Integer pGuardado=(Integer) lstPadresHijo.get(p);
				int contador=0;
				
				for(int l=0;l<lstAscendientes.size();l++){
					ArrayList lisancestros=(ArrayList)lstAscendientes.get(l);
					System.out.println(contador+", array="+lisancestros+", "+pGuardado);
					if(lisancestros.contains(pGuardado)){
						contador++;
					}
				}
				if(contador==lstAscendientes.size()){//sí esta en todos entonces esta contenido en
					if(!lstEstaCont.contains(pGuardado)){
						lstEstaCont.add(pGuardado);
					}
				}else{
					if(!lstPuedeEstarCont.contains(pGuardado)){
						lstPuedeEstarCont.add(pGuardado);
					}
				}
				
			}
			
		}
		//pintamos la lista de está contenido en
		for(int est=0;est<lstEstaCont.size();est++){
			Integer numPadre=(Integer)lstEstaCont.get(est);
			String nombrePadre="";
			// If several ancestors share the number, the last one's name wins; the name stays
			// empty if none match.
			for(int lPadre=0;lPadre<lstAscen2.size();lPadre++){
				CapasProyecto infoPadre=lstAscen2.get(lPadre);
				if(infoPadre.numCapa==numPadre.intValue()){
					nombrePadre=infoPadre.nombreCapa;
				}
			}
			System.out.println(objDibujo.nombreCapa+" está contenido en " +nombrePadre);
		}
		
		//pintamos la lista de puede estar contenido en
		for(int est=0;est<lstPuedeEstarCont.size();est++){
			Integer numPadre=(Integer)lstPuedeEstarCont.get(est);
			String nombrePadre="";
			for(int lPadre=0;lPadre<lstAscen2.size();lPadre++){
				CapasProyecto infoPadre=lstAscen2.get(lPadre);
				if(infoPadre.numCapa==numPadre.intValue()){
					nombrePadre=infoPadre.nombreCapa;
				}
			}
			System.out.println(objDibujo.nombreCapa+" puede estar contenido en " +nombrePadre);
		}
		
		//*****************************************************************
		//3)Obtenemos el resto de capas que no son ascendientes apartir del primer nodo del árbol
				
		DefaultMutableTreeNode capa2=(DefaultMutableTreeNode) nodoPadre.getLastPathComponent();
		capa2=capa2.getNextNode();

		ArrayList<Integer> lstElimDef=new ArrayList<Integer>();
		ArrayList<CapasProyecto> lstElimCapas=new ArrayList<CapasProyecto>();
		CapasProyecto objDibujo2=(CapasProyecto)nodoNuevo.getUserObject();;
		while(capa2!=null){
			CapasProyecto infoCapa2=(CapasProyecto)capa2.getUserObject();
			boolean quitar=true;
			
			for(int ae=0;ae<lstAscen2.size();ae++){
				if(lstAscen2.get(ae).numCapa==infoCapa2.numCapa){
					quitar=false;
				}
			}
			if(quitar){
				if(!lstElimDef.contains(infoCapa2.numCapa)){
					lstElimDef.add(infoCapa2.numCapa);
					lstElimCapas.add(infoCapa2);
				}
				
			}
			
			System.out.println("numCapa borrado");
			
			capa2=capa2.getNextNode();
		}
		
		for(int p=0;p<lstElimDef.size();p++){
			CapasProyecto infoCapa=lstElimCapas.get(p);
			System.out.println(objDibujo2.nombreCapa+" no está contenido en "+ infoCapa.nombreCapa);
		}
		
		//**********************************************
		//4)Obtenemos solamente a Aquellos que contiene el objeto a dibujar apartir del arbol completo
		ArrayList<Integer> lstNODosRepetidos=new ArrayList<Integer>();
		ArrayList<CapasProyecto> lstPadresCont2=new ArrayList<CapasProyecto>();
		
		// Scans the whole tree from the top node; isNodeDescendant also counts the occurrence
		// itself, which is left out by its layer number.
		for(int p=0;p<lstHijos.size();p++){
			DefaultMutableTreeNode nodoPadre4=(DefaultMutableTreeNode) lstHijos.get(p);
			DefaultMutableTreeNode capa4=(DefaultMutableTreeNode) nodoPadre.getLastPathComponent();
			
			while(capa4!=null){
				CapasProyecto infoCapa4=(CapasProyecto)capa4.getUserObject();
				if(nodoPadre4.isNodeDescendant(capa4)){
					if(!lstNODosRepetidos.contains(infoCapa4.numCapa)&&objDibujo2.numCapa!=infoCapa4.numCapa){
						lstNODosRepetidos.add(infoCapa4.numCapa);
						lstPadresCont2.add(infoCapa4);
					}//sí no es repetido entonces se añade
				}
				capa4=capa4.getNextNode();
			}
			
		}
		
		//***********************************************
		for(int hij=0;hij<lstNODosRepetidos.size();hij++){
			CapasProyecto infoCapa6=(CapasProyecto)lstPadresCont2.get(hij);
			System.out.println(objDibujo2.nombreCapa+" contiene a " +infoCapa6.nombreCapa);
		}
		
		//*******************************************************
		//5)Obtenemos todas las hojas del arbol de la vista a partir del root
		DefaultMutableTreeNode nodoRoot=(DefaultMutableTreeNode) APLICACION.arbolVS.tree.getPathForRow(0).getLastPathComponent();//sacamos el root
		DefaultMutableTreeNode cte=nodoRoot.getNextNode();//primer nodo tras el root
		ArrayList<CapasProyecto> lstHojas=new ArrayList<CapasProyecto>();
		ArrayList<Integer> lstIDHoja=new ArrayList<Integer>();
		while(cte!=null){
			if(cte.isLeaf()){
				CapasProyecto infoCapa3=(CapasProyecto)cte.getUserObject();
				lstHojas.add(infoCapa3);
				lstIDHoja.add(infoCapa3.numCapa);
			}
			cte=cte.getNextNode();
		}
		
		//*5****************************************************
		//Generamos tabla para las hojas del root apartir del resultado de las listas de relaciones
		Object [][] salida=new Object [lstHojas.size()][8];
		
		String []cabeceras=new String [8];//columnas
		
		cabeceras[0]="Capa";
		cabeceras[1]="está contenido en";
		cabeceras[2]="puede estar contenido en";
		cabeceras[3]="no está contenido en";
		cabeceras[4]="contiene a";
		cabeceras[5]="Validación";
		cabeceras[6]="C1: Principal";
		cabeceras[7]="C2: Secundario";
		for(int m=0;m<lstHojas.size();m++){
			for(int n=0;n<8;n++){
				salida[m][n]="-";
			}
		}
		for(int m=0;m<lstHojas.size();m++){
			salida[m][6]=0;
			salida[m][7]=0;
		}
		//colocamos los IDcapas en cada fila
		for(int k=0;k<lstHojas.size();k++){
			salida[k][0]=lstHojas.get(k).numCapa;
        }
		
		//RELLENAMOS POR AHORA SIN accion
		//"está contenido en
		for(int l=0;l<lstEstaCont.size();l++){
			// indexOf gives -1 when the layer is not a leaf of the view, and those layers are
			// skipped.
			int m=lstIDHoja.indexOf(lstEstaCont.get(l).intValue());
			if(m!=-1)salida[m][1]="SI";
		}
		//"puede estar contenido en
		for(int l=0;l<lstPuedeEstarCont.size();l++){
			int m=lstIDHoja.indexOf(lstPuedeEstarCont.get(l).intValue());
			if(m!=-1)salida[m][2]="SI";
		}
		//"no está contenido en
		for(int l=0;l<lstElimCapas.size();l++){
			int m=lstIDHoja.indexOf(lstElimCapas.get(l).numCapa);
			if(m!=-1)salida[m][3]="SI";
		}
		//"contiene a
		for(int l=0;l<lstPadresCont2.size();l++){
			CapasProyecto infoCapaObj=lstPadresCont2.get(l);
			int m=lstIDHoja.indexOf(infoCapaObj.numCapa);
			if(m!=-1){
				System.out.println("nombrecapasi="+infoCapaObj.nombreCapa);
				salida[m][4]="SI";
			}
		}
		
		
		// The three checks are not chained with else, so a later match overrides an earlier one.
		// "Contained in" or "may be contained in" without "contains" give C1 1 and C2 2; "not
		// contained in" gives 4 and 3, or 6 and 5 when it also "contains".
		for (int n=0;n<salida.length;n++){//por cada relación
			System.out.println("n="+n);
			if(((String)salida[n][1]).equals("SI")){//si está contenido en
				salida[n][5]="Completamente cubierto por";//main
				salida[n][6]=(1);//C1
				salida[n][7]=(2);//C2
			}if(((String)salida[n][2]).equals("SI")&&!((String)salida[n][4]).equals("SI")){//si puede estar incluido en si y no contiene a
				salida[n][5]="Si intersecciona => Completamente cubierto por";
				salida[n][6]=(1);//C1
				salida[n][7]=(2);//C2
			}if(((String)salida[n][3]).equals("SI")){
				if(!((String)salida[n][4]).equals("SI")){//si no contiene a
					salida[n][5]="Sin superposición con";
					salida[n][6]=(4);//C1
					salida[n][7]=(3);//C2
				}else{
					salida[n][5]="Si intersecciona => contiene a";
					salida[n][6]=(6);//C1
					salida[n][7]=(5);//C2
				}
			}
		}
		//***************************************************************************************************
				
		//ahora imprimimos la situación resultante
		for (int n=0;n<salida.length;n++){//por cada relación
			if(!salida[n][5].equals("-")) System.out.println(salida[n][5]+" capa "+salida[n][0]+"; "+salida[n][6]+"; "+salida[n][7]);
        }
        
		// From here the steps match aplicarTopologia, except that the code comes from
		// comportamiento.
		lstPolTopo.clear();//borro datos
						
		Area poligo_area=poligo.area;
		lstPolTopo.add(poligo_area);
		

		ArrayList<Area> lstTempOBJ=new ArrayList<Area>();
		ArrayList<Area> lstTopoTemp=new ArrayList<Area>();

		for (int n=0;n<salida.length;n++){//por cada relación
			if(!salida[n][5].equals("-")) System.out.println(salida[n][5]+" capa "+salida[n][0]+"; "+salida[n][6]+"; "+salida[n][7]);
            
			int CapaHijo=((Integer) salida[n][0]).intValue();
			int opcionC=0;
			if(comportamiento==1){
				opcionC=((Integer)salida[n][6]).intValue();
			}
			if(comportamiento==2){
				opcionC=((Integer)salida[n][7]).intValue();
			}
			
			
			for(int geom=0;geom<lstPolTopo.size();geom++){
				
				
				for(int geomTemp=0;geomTemp<APLICACION.ventanaG.canvas.lstGeomTemp.size();geomTemp++){
					ConversorPoligonoPostgis mifigura=(ConversorPoligonoPostgis) APLICACION.ventanaG.canvas.lstGeomTemp.get(geomTemp);
					Area A=mifigura.area;
					
					
					if(opcionC==1&&CapaHijo==mifigura.numCapa){
						System.out.println("Passaaaaa!!!!");
						poligo_area=lstPolTopo.get(geom);//poligono inicial OBJ
						Area a2=new Area(poligo_area);												
						a2.intersect(A);
						if(!a2.isEmpty()){//si existe intersección
							System.out.println("Intersecciona");
							Area aux1=new Area(poligo_area);
							aux1.intersect(A);
							lstTempOBJ.add(aux1);
						}
					}
					if(opcionC==2&&CapaHijo==mifigura.numCapa){
						System.out.println("Passaaaaa!!!!");
						poligo_area=lstPolTopo.get(geom);//poligono inicial OBJ
						Area a2=new Area(poligo_area);												
						
						a2.intersect(A);
						if(!a2.isEmpty()){//si existe intersección
							System.out.println("Intersecciona");
							A.add(new Area(poligo_area));//unión
							mifigura.setArea(A);
							APLICACION.ventanaG.canvas.lstGeomTemp.set(geomTemp,mifigura);//se ha realizado la unión y se ha reemplazado el polígono
							
							lstTempOBJ.clear();
							lstTempOBJ.add(poligo_area);//añadimos el polígono inicial
						}
					}
					if(opcionC==3&&CapaHijo==mifigura.numCapa){
						System.out.println("Passaaaaa!!!!");
						poligo_area=lstPolTopo.get(geom);//poligono inicial OBJ
						Area a2=new Area(poligo_area);																	
						a2.intersect(A);
						if(!a2.isEmpty()){//si existe intersección
							System.out.println("Intersecciona");
							Area aux1=new Area(poligo_area);
									
							
							aux1.subtract(A);//diferencia entre el polígono inicial y el de la capa hijo
							lstPolTopo.set(geom,aux1);//se ha realizado el difference y se ha reemplazado el polígono
							lstTempOBJ.clear();
							lstTempOBJ.add(aux1);
						}
					}
					if(opcionC==4&&CapaHijo==mifigura.numCapa){//Hay que restar al polígono de capa hijo
						System.out.println("Passaaaaa!!!!");
						poligo_area=lstPolTopo.get(geom);
						Area a2=new Area(poligo_area);
						
						a2.intersect(A);
						if(!a2.isEmpty()){//si existe intersección
							System.out.println("Intersecciona");
							A.subtract(new Area(poligo_area));
							mifigura.setArea(A);
							APLICACION.ventanaG.canvas.lstGeomTemp.set(geomTemp,mifigura);//se ha realizado el difference y se ha reemplazado el polígono
							
							lstTempOBJ.clear();
							lstTempOBJ.add(poligo_area);
						}
					}
					if(opcionC==5&&CapaHijo==mifigura.numCapa){//Hay que intersecar el polígono de capa hijo
						System.out.println("Passaaaaa!!!!");
						poligo_area=lstPolTopo.get(geom);
						Area a2=new Area(poligo_area);
						a2.intersect(A);
						if(!a2.isEmpty()){//si existe intersección
							System.out.println("Intersecciona");
							A.intersect(new Area(poligo_area));
							
							mifigura.setArea(A);
							APLICACION.ventanaG.canvas.lstGeomTemp.set(geomTemp,mifigura);//se ha realizado la intersección y se ha reemplazado el polígono
							lstTempOBJ.clear();
							lstTempOBJ.add(poligo_area);
							
						}
					}
					 

					if(opcionC==6&&CapaHijo==mifigura.numCapa){//Hay que unir el polígono de capa hijo
						System.out.println("Passaaaaa!!!!");
						poligo_area=lstPolTopo.get(geom);
						Area a2=new Area(poligo_area);
						
						a2.intersect(A);
						if(!a2.isEmpty()){//si existe intersección
							System.out.println("Intersecciona");
							Area aux1=new Area(poligo_area);
							
							aux1.add(A);
							
							lstPolTopo.set(geom,aux1);//se ha realizado el UNION y se ha reemplazado el polígono
							lstTempOBJ.clear();
							lstTempOBJ.add(aux1);
						}
					}
					
				}
				
			}//*****************************************
			if(lstTempOBJ.size()!=0){
				lstPolTopo.clear();
				lstPolTopo.addAll(lstTempOBJ);
				lstPolTopo.addAll(lstTopoTemp);
				lstTempOBJ.clear();
				
			};
		}
		
		System.out.println("lstTopo="+lstPolTopo.size());
		if(lstPolTopo.size()==0) lstPolTopo.add(poligo_area);
		
		//***************************************************
		//colocamos el poligono con topologia
		for(int poli=0;poli<lstPolTopo.size();poli++){
			APLICACION.gidObj++;
			Area area=lstPolTopo.get(poli);
			ConversorPoligonoPostgis conversorPQL=new ConversorPoligonoPostgis();
			conversorPQL.setArea(area);
			conversorPQL.setColorR(objDibujo2.color);
			conversorPQL.setColorRellenoR(objDibujo2.colorRelleno);
			conversorPQL.setGrosor(objDibujo2.grosor);
			conversorPQL.setEstilo(objDibujo2.estilo);
			conversorPQL.setTipo(6);
			conversorPQL.setColorEsRelleno(1);
			conversorPQL.setGradiente(objDibujo2.gradiente);
			conversorPQL.setTabla(objDibujo2.tabla);
			conversorPQL.setFiltro(objDibujo2.filtro);
			conversorPQL.setGid(APLICACION.gidObj);
			conversorPQL.setNumCapa(objDibujo2.numCapa);
			conversorPQL.setNodo(nodoNuevo);
			APLICACION.ventanaG.canvas.lstGeomTemp.add(conversorPQL);
		}
		
	}
	
	//***************************************************************************
	public static ArrayList crearPoligono (Area areaPoligo){
		Polygon poligono=new Polygon();
		ArrayList<Polygon> lstpoligo=new ArrayList<Polygon>();
		float[] coords=new float[6];//coords[0]:coordX,coords[1]:coordY
		int pathIndex=0;
		int trozosPoly=0;
		ArrayList<Integer> lstX=new ArrayList<Integer>();
		ArrayList<Integer> lstY=new ArrayList<Integer>();
		
		AffineTransform afIdentity=new AffineTransform();
		PathIterator iterator=areaPoligo.getPathIterator(afIdentity);
		int segmentos=0;
		while(!iterator.isDone()){
			int simbolo=iterator.currentSegment(coords);
			if(simbolo==iterator.SEG_MOVETO){//0, comienza un nuevo trazado
				int xo=(int) coords[0];
				int yo=(int) coords[1];
				lstX.clear();
				lstY.clear();
				// Vertices are only recorded when the winding rule is not WIND_EVEN_ODD (value 0);
				// under even-odd every subpath yields an empty Polygon.
				if(iterator.getWindingRule()!=0){
					lstX.add(new Integer(xo));
					lstY.add(new Integer(yo));
				}
            }
			if(simbolo==iterator.SEG_LINETO){//1,traza línea recta desde el punto anterior
				int x=(int) coords[0];
				int y=(int) coords[1];
				if(iterator.getWindingRule()!=0){
					lstX.add(new Integer(x));
					lstY.add(new Integer(y));
				}	
			}
			if(simbolo==iterator.SEG_CLOSE){//4,cierra el polígono
				int[] posX=new int[lstX.size()];
				int[] posY=new int[lstY.size()];
				for(int n=0;n<lstX.size();n++){
					posX[n]=lstX.get(n).intValue();
					posY[n]=lstY.get(n).intValue();
				}
				// The count comes from lstX, so lstX and lstY must stay the same length.
				Polygon poliIterarTemp=new Polygon(posX,posY,lstX.size());
				lstX=new ArrayList<Integer>();
				lstY=new ArrayList<Integer>();
				lstpoligo.add(poliIterarTemp);
			}
			
			segmentos++;
			iterator.next();
			
			}
		return lstpoligo;
		
	}
	
}
