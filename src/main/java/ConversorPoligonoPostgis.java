/*
 * Converts polygon geometry between PostGIS polygons, JTS polygons, the double-coordinate
 * poligonoD and AWT integer Polygon, and holds the style, text, layer and database values set for
 * one shape. poligonoDApolJTS and polJTSApoligonoD work only on their arguments and return new
 * objects, while setPoligonoJTS stores its result in polJTS. Vertices reach the x and y lists
 * through addVertice or setPoligono, and obtenerPoligono rebuilds an AWT Polygon from them.
 */
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

import org.opengis.feature.Feature;
import org.postgis.PGgeometry;
import org.postgis.Point;

public class ConversorPoligonoPostgis {
	Polygon poligono = new Polygon();
	int color = 0;
	Color colorR;
	int grosor = 0;
	int estilo = 0;
	int tipo = 0;
	int nivel = 0;
	int colorRelleno = 0;
	Color colorRellenoR;
	boolean colorEsRelleno=false;
	TipoGradiente gradiente;
	String texto;
	double textoAlto=0;
	double textoAncho=0;
	double textoAngulo=0;
	/**
	 * Parallel lists of Integer vertex coordinates, written by addVertice and setPoligono and read
	 * by obtenerPoligono; both must keep the same length.
	 */
	ArrayList x = new ArrayList();
	ArrayList y = new ArrayList();	
	String tabla;
	String filtro;
	int gid;
	int numCapa;
	PGgeometry geom;
	ArrayList atributos = new ArrayList();
	DefaultMutableTreeNode nodo;
	Area area = new Area();
	poligonoD polD = new poligonoD();
	Path2D.Double poligD;
	String nombreCapa;
	boolean esAgujero = false;
	Feature feature;
	
	/**
	 * JTS form of the shape, built by setPoligonoJTS.
	 */
	com.vividsolutions.jts.geom.Polygon polJTS;
	ConversorPoligonoPostgis(){
		
	}	
	/**
	 * Convierte un objeto poligono dibujado como "poligonoD" en un
	 * objeto de JTS llamado "Polygon" con el SRID indicado.
	 */
	public com.vividsolutions.jts.geom.Polygon poligonoDApolJTS(poligonoD datos, int srid ){
		// One Coordinate per point; datos.npoints must not exceed the length of xDPoints or
		// yDPoints.
		Coordinate[] coords = new Coordinate[datos.npoints];
		
		for (int i=0;i<datos.npoints;i++) {
			coords[i] = new Coordinate(datos.xDPoints[i], datos.yDPoints[i]);
		}
		
				
		// Ring and polygon share the given SRID and a default floating PrecisionModel, and the
		// polygon gets no holes; JTS rejects a ring whose first and last coordinates differ, so
		// datos must already end with its first point.
		LinearRing lr= new LinearRing(coords, new PrecisionModel(), srid); 
		com.vividsolutions.jts.geom.Polygon pol = new com.vividsolutions.jts.geom.Polygon(lr, new PrecisionModel(), srid);	
		return pol;
	}
	
	/**
	 * Returns one poligonoD per ring: index 0 is the exterior, then each interior ring in JTS
	 * order, so a square with one hole gives two entries. Each keeps the ring's repeated closing
	 * point, so a square ring yields five vertices.
	 */
	public ArrayList polJTSApoligonoD(com.vividsolutions.jts.geom.Polygon geoPoligono){
		
		ArrayList posiblesAgujeros = new ArrayList();
		
		LineString poligono = geoPoligono.getExteriorRing();
		Coordinate[] coordenadas = poligono.getCoordinates();
		
		
		
		double xpoints[] = new double[poligono.getNumPoints()]; 
		double ypoints[] = new double[poligono.getNumPoints()];
		
		for(int i=0; i < poligono.getNumPoints(); i++){
			xpoints[i] = coordenadas[i].x;
			ypoints[i] = coordenadas[i].y;
		}		
	
		posiblesAgujeros.add(new poligonoD(xpoints,ypoints));
		
		int numAgujeros = geoPoligono.getNumInteriorRing();
		
		LineString anilloInterno;	
		
		
			if(numAgujeros > 0 ){
				
				for (int i=0; i < numAgujeros; i ++){
					anilloInterno = geoPoligono.getInteriorRingN(i);
					coordenadas = anilloInterno.getCoordinates();
					
					double xpointsInterno[] = new double[anilloInterno.getNumPoints()]; 
					double ypointsInterno[] = new double[anilloInterno.getNumPoints()];
					
					for(int j=0; j < anilloInterno.getNumPoints(); j++){
						xpointsInterno[j] = coordenadas[j].x;
						ypointsInterno[j] = coordenadas[j].y;
					}
					posiblesAgujeros.add(new poligonoD(xpointsInterno,ypointsInterno));
				}
		
			}
		
		return posiblesAgujeros;
		
	}
	
	public poligonoD polJTSApoligonoDVista(com.vividsolutions.jts.geom.Polygon geoPoligono, int modoDibujo,  double escala, double xsv, double ysv,double xs, double ys ){
		
		poligonoD poligonoVista = new poligonoD();
		
		// A polygon's coordinates cover every ring, exterior first, so index 0 is the exterior's
		// first vertex, the only one the offset below uses.
		Coordinate[] coordenadas = geoPoligono.getCoordinates();	
		
		double xpoints[] = new double[geoPoligono.getNumPoints()]; 
		double ypoints[] = new double[geoPoligono.getNumPoints()];
		
		for(int i=0; i < geoPoligono.getNumPoints(); i++){
			xpoints[i] = coordenadas[i].x;
			ypoints[i] = coordenadas[i].y;
		}	
		
		// solo se calcula el desplazamiento de la vista; el poligono devuelto queda sin puntos
		if(modoDibujo==0){
			// Both branches reduce to xs + (xpoints[0] - xsv) * escala, and equal values leave xs
			// as is; e.g. xs=100, xsv=10, xpoints[0]=12, escala=2 gives 104.
			if(xsv > xpoints[0]){
				xs=xs-(xs-(xs+(xpoints[0]-xsv)*1*escala));
			}else if(xsv < xpoints[0]) {
				xs=xs+((xs+(xpoints[0]-xsv)*1*escala)-xs);
			}
			// Both branches reduce to ys - (ysv - ypoints[0]) * escala; e.g. ys=50, ysv=5,
			// ypoints[0]=3, escala=2 gives 46.
			if(ysv > ypoints[0]){
				ys=ys+(ys-(ys+(ysv-ypoints[0])*1*escala));
			}else if(ysv < ypoints[0]) {
				ys=ys-((ys+(ysv-ypoints[0])*1*escala)-ys);
			}
		}
		
		return poligonoVista;
	}

	
	public void setFeature(Feature featureG){
		feature=featureG;
	}
	/**
	 * Ring 0 of the PostGIS polygon becomes the exterior and rings 1 to n-1 become holes in the
	 * same order; a polygon with no rings makes the holes array size negative and throws
	 * NegativeArraySizeException.
	 */
	public void setPoligonoJTS(org.postgis.Polygon poligonoPostgis, int SRID){
		org.postgis.Polygon polPostgis = poligonoPostgis;
		org.postgis.LinearRing anillo=null;
		LinearRing[] exterior = new LinearRing[1];
		LinearRing[] holes = new LinearRing[polPostgis.numRings() - 1];
		LinearRing anilloLocal;

		for(int i=0;i < polPostgis.numRings(); i++){	  
			anillo = polPostgis.getRing(i);
			Coordinate[] coordenadas = new Coordinate[anillo.numPoints()];

			// Only x and y are copied, so any z value of the PostGIS points is dropped.
			for(int j=0;j < anillo.numPoints(); j++){			
				Point punto = anillo.getPoint(j);
				coordenadas[j] = new Coordinate(punto.x, punto.y);
			}
			
			if(i==0){
				anilloLocal = new LinearRing(coordenadas, new PrecisionModel(), SRID);
				exterior[0] = anilloLocal;
			}else{
				anilloLocal = new LinearRing(coordenadas, new PrecisionModel(), SRID);
				holes[i - 1] = anilloLocal;
			}
		}
		polJTS = new com.vividsolutions.jts.geom.Polygon(exterior[0], holes, new PrecisionModel(), SRID);
	}
	public void setNombreCapa(String nombreCapa) {
		this.nombreCapa = nombreCapa;
	}
	/**
	 * Appends to both lists together so a vertex's x and y share an index.
	 */
	public void addVertice(int x, int y){
		this.x.add(new Integer(x));
		this.y.add(new Integer(y));
	}
	
	/**
	 * Builds the Area from the AWT polygon held by poligonoD2, prints it to standard output and
	 * replaces area.
	 */
	public void setPoligonoDArea(poligonoD poligonoD2) {
		Area areaLocal = new Area(poligonoD2.polygon);
		System.out.println(areaLocal );
		this.area = areaLocal;
	}
	
	public void setArea(Area areaD) {
		this.area = areaD;
	}
	public void setPoligonoD(poligonoD polD){
		this.polD = polD;
	}
	public void setPoligono(Polygon poligono){
		this.poligono = poligono;
		// Clearing first keeps vertices added earlier through addVertice from staying ahead of the
		// new polygon's.
		x.clear();		//limpiamos vertices anteriores
		y.clear();		//limpiamos vertices anteriores
										//agregamos los vertices
		for(int i = 0 ; i < poligono.npoints ; i++){
			// Only the first npoints entries are copied, since the AWT arrays may be longer; the
			// ints are boxed to Integer as obtenerPoligono expects.
			this.x.add(poligono.xpoints[i]);
			this.y.add(poligono.ypoints[i]);
		}
	}

	public void setNodo(
			DefaultMutableTreeNode nodoActivo) {
		this.nodo = nodoActivo;		
	}
	public void setNumCapa(int numCapa){
		this.numCapa = numCapa;
	}

	public void setTexto(String texto) {
		this.texto = texto;
		
	}
	public void setTextoAlto(double alto) {
		this.textoAlto = alto;
		
	}
	
	public void setTextoAncho(double ancho) {
		this.textoAncho = ancho;
		
	}
	public void setTextoAngulo(double angulo) {
		this.textoAngulo = angulo;
		
	}

	public void setGid(int gid) {
		this.gid = gid;		
	}

	public void setColor(int color) {
		this.color = color;	
	}

	public void setColorR(Color colorR) {
		this.colorR = colorR;
	}
	
	public void setGradiente(TipoGradiente gradiente){
		this.gradiente=gradiente;
	}

	public void setGrosor(int grosor) {
		this.grosor = grosor;
	}

	public void setEstilo(int estilo) {
		this.estilo = estilo;
	}	

	public void setTipo(int tipo) {
		this.tipo = tipo;	
	}
	public void setNivel(int nivel) {
		this.nivel = nivel;		
	}

	public void setTabla(String tabla) {
		this.tabla = tabla;
	}

	public void setFiltro(String filtro) {
		this.filtro = filtro;
	}

	public void setColorRelleno(int colorRelleno) {
		this.colorRelleno = colorRelleno;
	}
	
	public void setColorRellenoR(Color colorRellenoR){
		this.colorRellenoR=colorRellenoR;
	}

	/**
	 * Only 1 sets the flag; 0, 2 or -1 all clear it.
	 */
	public void setColorEsRelleno(int entero){
		if (entero==1)
			this.colorEsRelleno=true;
		else
			this.colorEsRelleno=false;
		
	}
	
	public void setGeometria(PGgeometry geo){
		geom = geo;
	}
	
	public void setAtributos(ArrayList atributos){
		this.atributos = atributos;
	}
	

	/**
	 * Unboxes the lists into int arrays and replaces the poligono field with the new Polygon;
	 * empty lists give a polygon with no points.
	 */
	public Polygon obtenerPoligono() {
		int[] xI = new int[x.size()];
		int[] yI = new int[y.size()];
		for(int i = 0 ; i < x.size() ; i ++){
			xI[i] = ((Integer)x.get(i)).intValue();
			yI[i] = ((Integer)y.get(i)).intValue();
		}
		poligono = new Polygon(xI,yI,x.size());
		return poligono;
	}
	
}
