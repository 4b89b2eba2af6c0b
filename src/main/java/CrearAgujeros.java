import java.awt.geom.Area;

/**
 * Calcula el area de un poligono restandole sus agujeros.
 * 
 * Esta clase en si no pinta el poligono con su agujero, solo lo calcula.
 * 
 * */
class CrearAgujeros{
	Area areaPol;
	
	CrearAgujeros(poligonoD polEntrada){
		areaPol =  new Area(polEntrada.getPoligono());
	}
	
	/**
	 * Each call subtracts from the accumulated area, so a hole lying outside the polygon changes
	 * nothing.
	 */
	public void restarAgujero(poligonoD polEntrada){
		areaPol.subtract(new Area(polEntrada.getPoligono()));
	}
	
	public Area obtenerPoligono(){
		return areaPol;
	}
	
	
}
