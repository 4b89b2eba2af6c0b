/*
 * Finds the features of one or more map layers at a given map position, draws their geometries
 * over the map canvas, and lets the user pick one hit to open its data form. A caller builds an
 * instance from a view window, then calls setPropiedades and consultaPunto for each layer. Each
 * hit is appended at the same index to lstNombreCapa, lstFeature, lstFeatureSource,
 * lstRelacionesFeature and lstCapasProyecto. Its geometry passes through the tratar methods to
 * transfCoordenadasJTS, which turns map coordinates into pixels and writes the pixel and map
 * bounds onto the shared canvas object, and then to dibujar. mostrarDialogoSeleccion lists the
 * hits in a modal combo dialog whose button calls visualizarDatos.
 */
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.jdbc.JDBCDataStoreFactory;
import org.opengis.feature.Feature;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.PropertyType;
import org.opengis.filter.Filter;

public class VS_InfoGeometrias {
	ArrayList lstPoligonos=new ArrayList();
	boolean ajustarRango=false;
	aplicacion laApl;
	double vx1,vy1,vx2,vy2;
	String consulta="";
	Color colorR;

	int grosor=0;
	int estilo=0;

	int colorRelleno=0;
	Color colorRellenoR;
	TipoGradiente gradiente;
	
	/**
	 * setPropiedades never sets esRelleno or nivel, so guardarFeatures always passes these
	 * defaults of 1 and 0 unless something else changes them.
	 */
	int tipo=6,esRelleno=1,nivel=0;
	String tabla;
	String nombreCapa;
	int numCapa;
	String texto;
	double textoAncho,textoAlto,textoAngulo;
	int gid;
	DefaultMutableTreeNode nodo;
	boolean esAgujero=false;
	
	String filtroSQL="";
	VS_ServidorBD infoServidor;
	DataStore dataStore=null;
	/**
	 * Holds one ConversorPoligonoPostgis per hit, built by guardarFeatures from the layer settings
	 * in force when that hit was found.
	 */
	ArrayList lstFeatures=new ArrayList();
	ArrayList lstRelacionesFeature=new ArrayList();
	
	ReferencedEnvelope envelopeMax;
	/**
	 * Counts the rings and lines passed through transfCoordenadasJTS; the canvas origin is
	 * re-anchored only while it is still zero.
	 */
	int numElems=0;

	Point2D.Double pMayorPx,pMenorPx;
	double ejex[],ejey[];
	double   iniciox,inicioy;
	double origenx,origeny;
	double escala=1.0;
  double escalaReal=0;
  
  /**
   * Stays true until the first transformed point has seeded the canvas pixel and map bounds.
   */
  boolean primer=true;

	Point2D.Double pMenorUTM,pMayorUTM,pMenorPixel,pMayorPixel,pMenorPx2,pMayorPx2;
  Polygon polVista=null;
  boolean encontradaEscala=false;
  /**
   * These are running bounds across encontrarExtentMaximo calls. Maxima start at 0 and minima at
   * 999999999, so they only ever widen, and a layer whose maximum is negative leaves the maximum
   * at 0.
   */
  double extentMayorX=0,extentMayorY=0;
  double extentMenorX=999999999,extentMenorY=999999999;
  
  Graphics2D g;
  
  /**
   * Shapes drawn since the last canvas repaint; dibujar repaints and resets it once it passes
   * 5000.
   */
  int refresco=0;
  
  /**
   * Parallel lists, where index i is the i-th hit over all queried layers. Only the constructor
   * clears them, so repeated consultaPunto calls accumulate hits for the selection dialog.
   */
  ArrayList lstNombreCapa=new ArrayList();
  ArrayList lstFeature=new ArrayList();
  ArrayList lstFeatureSource=new ArrayList();
  
  double xp,yp;
  
  JComboBox elCombo;
  JDialog elFrame;
  VS_VentanaVista ventanaVista;
  VS_CanvasMapa canvas;
  VS_FrameNavMapa ventanaG;
  ArrayList relaciones;
  CapasProyecto capaProyecto;
  ArrayList lstCapasProyecto=new ArrayList();
  
	/**
	 * Saves the canvas view state (start point, origin, scale and bounds points) into fields and
	 * prepares a translucent, antialiased Graphics2D on canvas.i for highlighting hits.
	 */
	public VS_InfoGeometrias(aplicacion laApl,VS_VentanaVista ventanaVista) {
		this.laApl=laApl;
		this.ventanaVista=ventanaVista;
		canvas=ventanaVista.ventanaG.canvas;
		ventanaG=ventanaVista.ventanaG;
		pMayorPx=canvas.pMayorPx;  
		pMenorPx=canvas.pMenorPx;  
		iniciox=canvas.iniciox;  
		inicioy=canvas.inicioy;  
		origenx=canvas.origenx;  
		origeny=canvas.origeny;  
		escala=canvas.escala;  
		pMayorUTM=canvas.pMayorUTM;
		pMenorUTM=canvas.pMenorUTM;
		pMenorPx2=canvas.pMenorPx2;
		pMayorPx2=canvas.pMayorPx2;

	    // The old point objects are already saved in this instance's fields, so the canvas gets
	    // fresh points. transfCoordenadasJTS then writes the bounds of the new hits into these
	    // fresh objects.
	    canvas.pMayorPx=new Point2D.Double(0,0);
	    canvas.pMenorPx=new Point2D.Double(0,0);
	    
	    // Every shape drawn by this instance goes through this single Graphics2D. It shows on
	    // screen only when canvas.paint runs.
	    g=(Graphics2D) canvas.i.getGraphics();
	    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    
	    // The cast comes before the division, so this is float division: a slider value of 60
	    // gives an alpha of 0.6 rather than 0. SRC_OVER then blends the drawn shapes over the map.
	    float vac=(float) ventanaG.valorSlide/100;
	    System.out.println("vac="+vac);
	    AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, vac);
	    g.setComposite(ac); 

	    lstNombreCapa.clear();
	    lstFeature.clear();
	    lstFeatureSource.clear();
  
	}
	
  /**
   * setPropiedades must have set infoServidor first, because the store is picked by its
   * numConexion. An IOException is ignored and leaves the extents unchanged.
   */
  public void encontrarExtentMaximo() {
	  
	  try {
		  dataStore=(DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
		  
		  // For a shapefile store the loop leaves tabla set to the last type name, which replaces
		  // any table name given by setPropiedades.
		  if(infoServidor.tipoServidor.equals("SHAPEFILE")) {
		    	String[] typeNames=dataStore.getTypeNames();
		    	for(int i=0;i<typeNames.length;i++) {
		    		tabla=typeNames[i];
		    	}
		    }
		  
		  SimpleFeatureSource  featureSource=dataStore.getFeatureSource(tabla);
		  
		  // Example: bounds of 300..500 in x against the initial 999999999 and 0 replace both
		  // values. A later layer spanning 400..600 only raises the maximum to 600.
		  ReferencedEnvelope extent=featureSource.getBounds();
		  if(extent.getMaxX()>extentMayorX)
			  extentMayorX=extent.getMaxX();
		  if(extent.getMaxY()>extentMayorY)
			  extentMayorY=extent.getMaxY();
		  
		  if(extent.getMinX()<extentMenorX)
			  extentMenorX=extent.getMinX();
		  if(extent.getMinY()<extentMenorY)
			  extentMenorY=extent.getMinY();

	  }
	  catch (IOException ioe) {}
  }
  /**
   * xp and yp go straight into WKT, so they must be in the layer's own coordinate units. Hits are
   * added to the shared lists and drawn, and the method then returns lstPoligonos.
   */
  public ArrayList consultaPunto(double xp,double yp) {
	  
	  this.xp=xp;
	  this.yp=yp;
	  
	  // Example: xp 10.5 and yp 20 give "Point(10.5 20.0)".
	  String puntoWkt="Point("+xp+" "+yp+")";
	  System.out.println("punto es........="+puntoWkt);
	   laApl=laApl;
	  
	  dataStore=(DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
	  try {
		  if(infoServidor.tipoServidor.equals("SHAPEFILE")) {
		    	String[] typeNames=dataStore.getTypeNames();
		    	for(int i=0;i<typeNames.length;i++) {
		    		tabla=typeNames[i];
		    	}
		    }
		  
		  SimpleFeatureSource featureSource=dataStore.getFeatureSource(tabla);
		  // The geometry column name is read from the schema, so the filter names whatever column
		  // this table uses.
		  String nombreGeom=dataStore.getSchema(tabla).getGeometryDescriptor().getName().toString();
		  System.out.println("pasaa..........................."+xp+","+vx1);
		  
		  //MySQL y Oracle consultan por inclusión, el resto por distancia de 1 metro
		  Filter filtro;
		  // Any filtroSQL is joined with AND. Example: "DWITHIN(the_geom,Point(10.5
		  // 20.0),1,meters) AND tipo = 3".
		  if(!infoServidor.tipoServidor.equals("MYSQL") && !infoServidor.tipoServidor.equals("ORACLE")) {
			  if(filtroSQL.equals(""))
				  filtro=CQL.toFilter("DWITHIN("+nombreGeom+","+puntoWkt+",1,meters)");
			  else
				  filtro=CQL.toFilter("DWITHIN("+nombreGeom+","+puntoWkt+",1,meters) AND "+filtroSQL);
		  }
		  else if(filtroSQL.equals("")) {
			  filtro=CQL.toFilter("CONTAINS("+nombreGeom+","+puntoWkt+")");
		  }
		  else {
			  filtro=CQL.toFilter("CONTAINS("+nombreGeom+","+puntoWkt+") AND "+filtroSQL);
		  }
		  
		  SimpleFeatureCollection features=featureSource.getFeatures(filtro);
		  SimpleFeatureIterator iterator=features.features();
		  try {
			  int numPoligonos=0;
			  // Each hit is appended to all five parallel lists together, which keeps their
			  // indexes aligned for the dialog, its renderer and visualizarDatos.
			  while(iterator.hasNext()) {
				  SimpleFeature reg=iterator.next();
				  lstNombreCapa.add(nombreCapa);
				  lstFeature.add(reg);
				  lstFeatureSource.add(featureSource);
				  lstRelacionesFeature.add(relaciones);
				  lstCapasProyecto.add(capaProyecto);
				  System.out.println("Encontrado "+tabla+"; "+reg.getIdentifier().getID());
				  
				  // Properties are matched by the binding of their declared type, compared with
				  // ==. A column declared with any other geometry class matches no branch and
				  // nothing is drawn for it.
				  Object atributos[]=reg.getValue().toArray();
				  for(int iAtributos=0;iAtributos<atributos.length;iAtributos++) {
					  PropertyType tipoValor=((Property)atributos[iAtributos]).getType();
					  if(tipoValor.getBinding()==MultiPolygon.class) {
						  tratarMultiPoligono((MultiPolygon)((Property)atributos[iAtributos]).getValue(),reg.getIdentifier().getID());
						  numPoligonos++;
					  }
					  if(tipoValor.getBinding()==com.vividsolutions.jts.geom.Polygon.class) {
						  tratarPoligono((com.vividsolutions.jts.geom.Polygon)((Property)atributos[iAtributos]).getValue(),reg.getIdentifier().getID());
					  }
					  if(tipoValor.getBinding()==MultiLineString.class) {
						  tratarMultiLinea((MultiLineString)((Property)atributos[iAtributos]).getValue(),reg.getIdentifier().getID());
					  }
					  if(tipoValor.getBinding()==LineString.class) {
						  tratarLinea((LineString)((Property)atributos[iAtributos]).getValue(),reg.getIdentifier().getID());
					  }
					  if(tipoValor.getBinding()==Point.class) {
						  tratarPunto((Point)((Property)atributos[iAtributos]).getValue(),reg.getIdentifier().getID());
					  }
				  }
				  // guardarFeatures is called once per hit, so lstFeatures grows in step with the
				  // parallel lists.
				  guardarFeatures(reg);
			  }
		  }
		  finally {
			  // Closing in finally releases the iterator even when a geometry handler throws.
			  features.close(iterator);
		  }
		  // Repaints once after all hits so they become visible, whatever the 5000-shape counter
		  // says.
		  canvas.paint(canvas.getGraphics());
	  }
	  catch (IOException ioe) {}
	  catch (CQLException cqle) {}
	  
	 return(lstPoligonos);
  }


  /**
   * Style, table, filter and layer data come from the fields set by setPropiedades, so the entry
   * matches the layer that produced this hit.
   */
  public void guardarFeatures(Feature reg) {
	  ConversorPoligonoPostgis cpp=new ConversorPoligonoPostgis();
		  cpp.setColorR(colorR);
		  cpp.setColorRellenoR(colorRellenoR);
		  cpp.setGrosor(grosor);
		  cpp.setEstilo(estilo);
		  cpp.setNivel(nivel);
		  cpp.setColorEsRelleno(esRelleno);
		  cpp.setGradiente(gradiente);
		  
		  cpp.setTabla(tabla);
		  
		  cpp.setFiltro(filtroSQL);
		  
		  cpp.setGid(gid);
		  cpp.setNumCapa(numCapa);
		  cpp.setNodo(nodo);
		
		  lstFeatures.add(cpp);
	  
  }


/**
 * Each part goes through tratarPoligono, so every part is drawn and counted in refresco on its
 * own.
 */
public void tratarMultiPoligono(MultiPolygon multiPoly,String id) {
	for(int k=0;k<multiPoly.getNumGeometries();k++) {
			com.vividsolutions.jts.geom.Polygon miPoligono=(com.vividsolutions.jts.geom.Polygon)multiPoly.getGeometryN(k);
			tratarPoligono(miPoligono,id);
	}
}
	
	
	public void dibujar(poligonoD p,int tipo) {
		boolean rellenar=true;
		BasicStroke bs;
		float dash1[]={0.0f};
		
		// estilo 0 gives a solid line of width grosor. Otherwise, estilo 3 for example gives dash
		// array {6}, so 6-pixel dashes with 6-pixel gaps, a dash phase of 5 and a miter limit of
		// 10.
		if(estilo==0) {
	    	bs= new BasicStroke(grosor);
		}
	    else {
	    	dash1[0]=estilo*2;
			bs = new BasicStroke(grosor, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER,
                    10.0f, dash1, 5.0f);
	    }
		
		g.setStroke(bs);
		
		// 0 is used for polygons, 1 for lines and 2 for points. Any other value only sets the
		// stroke.
		switch(tipo) {
			case 0://polígonos
				if(rellenar) {
					g.setColor(colorRellenoR);
					if(gradiente.esGradiente) {
					  	Rectangle r=p.getPoligono().getBounds();
					  	GradientPaint gp=new GradientPaint(r.x,r.y,gradiente.colorI,r.x+r.width,r.y,gradiente.colorF);          		
						g.setPaint(gp);
					}
				}
				g.setColor(colorR);	
				g.draw(p.getPoligono());
				break;
			case 1://lineas
				g.setColor(colorR);	
				g.draw(p.getPoligono());
			case 2://punto
				g.setColor(colorR);	
				g.draw(p.getPoligono());
				break;
		}
		//repintar el canvas cada cierto número de elementos
		if(refresco>5000) {
			canvas.paint(canvas.getGraphics());
			refresco=0;
		}
		
	}
	
	public void tratarMultiLinea(MultiLineString multiLinea,String id) {
		for(int k=0;k<multiLinea.getNumGeometries();k++) {
				LineString miLinea=(LineString)multiLinea.getGeometryN(k);
				tratarLinea(miLinea,id);
		}
	}
	
	/**
	 * The id loses everything up to its first dot, so "roads.42" becomes "42". Without a dot,
	 * indexOf returns -1 and the whole string is kept.
	 */
	public void tratarLinea(LineString lineaJTS,String id) {
			int p=id.indexOf(".");
			id=id.substring(p+1);
				
			poligonoD p1=transfCoordenadasJTS(lineaJTS);
			
			refresco++;
			dibujar(p1,1);
		
	}
	
	public void tratarPunto(Point objeto,String id) {
		int p=id.indexOf(".");
		id=id.substring(p+1);
		
		//el punto se representa como una línea de longitud cero
		Coordinate coordenadas[]=new Coordinate[2];
		coordenadas[0]=objeto.getCoordinate();
		coordenadas[1]= objeto.getCoordinate();
		
		
		// The line is built with a default PrecisionModel and a fixed SRID. Its two equal
		// coordinates give transfCoordenadasJTS one zero-length segment to draw with the current
		// stroke.
		LineString l=new LineString(coordenadas,new PrecisionModel(),25831);
		
		poligonoD p1=transfCoordenadasJTS(l);
		
		refresco++;
		dibujar(p1,2);
		
	}
	
	/**
	 * The exterior ring is transformed first, so on a fresh instance it is the one that re-anchors
	 * the canvas origin. The whole polygon, holes included, counts as one shape for refresco and
	 * is drawn by one dibujar call.
	 */
	public void tratarPoligono(com.vividsolutions.jts.geom.Polygon poly1,String id) {
		int p=id.indexOf(".");
		//primer paso, anillo exterior
        poligonoD p1=transfCoordenadasJTS(poly1.getExteriorRing());
        
        //los anillos interiores se añaden como huecos
    	for(int k=0;k<poly1.getNumInteriorRing();k++) {
            poligonoD p2=transfCoordenadasJTS(poly1.getInteriorRingN(k));
            p1.getPoligono().append(p2.getPoligono(),false);
    	}
        
        refresco++;
        dibujar(p1,0);
    }
	
	/**
	 * Returns the same list object that consultaPunto returns.
	 */
	public ArrayList obtenerPoligonos() {
		return(lstPoligonos);
	}
	
	/**
	 * Needs mostrarDialogoSeleccion to have built elCombo and elFrame. The combo's selected index
	 * indexes the parallel lists directly, which works because items were added in list order. The
	 * layer's formularioStandard flag picks between the two form classes.
	 */
	public void visualizarDatos(){

		if(((CapasProyecto)lstCapasProyecto.get(elCombo.getSelectedIndex())).formularioStandard) {
			VS_InfoFeature2 vfs=new VS_InfoFeature2(laApl, ventanaVista,(Feature)lstFeature.get(elCombo.getSelectedIndex()),(SimpleFeatureSource)lstFeatureSource.get(elCombo.getSelectedIndex()),(CapasProyecto)lstCapasProyecto.get(elCombo.getSelectedIndex()));
	    
			int iCapa=1;
			vfs.setClosable(true);
		    vfs.setResizable(true);
		    vfs.setIconifiable(true);
		    vfs.setOpaque(true);
			vfs.setTitle("Ficha Datos - "+(String)lstNombreCapa.get(elCombo.getSelectedIndex()));
		    // The form is added to laApl.lc2 with Integer layer 1. A vetoed selection is ignored
		    // and the form stays open.
		    laApl.lc2.add(vfs,new Integer(iCapa));
		    try {
		    	vfs.setSelected(true);
			} catch (PropertyVetoException evt) {
			}
			
			System.out.println("creado fc");
				
		}
		else {
			VS_InfoFeatureForm vfs=new VS_InfoFeatureForm(laApl,ventanaVista,(Feature)lstFeature.get(elCombo.getSelectedIndex()),(SimpleFeatureSource)lstFeatureSource.get(elCombo.getSelectedIndex()),(CapasProyecto)lstCapasProyecto.get(elCombo.getSelectedIndex()));
			
		    int iCapa=1;
		    vfs.setClosable(true);
		    vfs.setResizable(true);
		    vfs.setIconifiable(true);
		    vfs.setOpaque(true);
		    vfs.setTitle("Ficha Datos - "+(String)lstNombreCapa.get(elCombo.getSelectedIndex()));
		    laApl.lc2.add(vfs,new Integer(iCapa));
		    try {
		    	vfs.setSelected(true);
			} catch (PropertyVetoException evt) {
			}
			System.out.println("creado fc");
		}
		// Disposing the modal dialog ends its blocking show call in mostrarDialogoSeleccion.
		elFrame.dispose();

		
	}
	
	  /**
	   * Builds an HTML tooltip listing the hit's plain attributes for each dropdown row. Index -1
	   * is the closed combo's own display, which gets no tooltip.
	   */
	  public class ComboRenderer extends DefaultListCellRenderer{
		    public Component getListCellRendererComponent(JList list, Object value, int index,boolean isSelected, boolean cellHasFocus){
		      JComponent comp = (JComponent) super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
		      
		      String textoHTML;
		      if (index != -1){
		    	  textoHTML="<html>";

			      Feature reg=(Feature)lstFeature.get(index);
			      CapasProyecto cp=(CapasProyecto)lstCapasProyecto.get(index);
	          		
					Object atributos[]=reg.getValue().toArray();
					int numCols=atributos.length;
					
					String nombre="";
					for(int iAtributos=0;iAtributos<numCols;iAtributos++) {
						  PropertyType tipoValor=((Property)atributos[iAtributos]).getType();
						  // Only Double, Integer, String and Boolean attributes are listed; types
						  // such as Long, Date or geometries are skipped.
						  if(tipoValor.getBinding()==Double.class ||
								  tipoValor.getBinding()==Integer.class ||
								  tipoValor.getBinding()==String.class  ||
								  tipoValor.getBinding()==Boolean.class  ) { //tipos que no definen geometría
							   nombre=((Property)atributos[iAtributos]).getName().toString();
							  // nombresPublicos must be aligned index by index with
							  // nombresAtributos. An empty camposMostrar means every listed
							  // attribute is shown. Example result: "<html><br><b>Name</b>:
							  // Main".
							  if(cp.nombresPublicos.size()>0) {
								  //existen nombres públicos para los atributos
								  String nombreM=(String)cp.nombresPublicos.get(cp.nombresAtributos.indexOf(nombre));
								  if(cp.camposMostrar.contains(nombre) || cp.camposMostrar.size()==0)
								      textoHTML=textoHTML+"<br><b>"+nombreM+"</b>:  "+((Property)atributos[iAtributos]).getValue();
							  }
							  else {
								  if(cp.camposMostrar.contains(nombre) || cp.camposMostrar.size()==0) {
							          textoHTML=textoHTML+"<br><b>"+nombre+"</b>:  "+((Property)atributos[iAtributos]).getValue();
								  }
							  }
						  }
				}
		    	// The text is set on the list itself, so each rendered row overwrites the text of
		    	// the row rendered before it.
		    	list.setToolTipText(textoHTML);
		      }
		      return comp;
		    }
		  }
	
	  /**
	   * Shows the dialog only when at least one hit exists. Being modal, show blocks until
	   * visualizarDatos disposes the dialog or the user closes it.
	   */
	  public void mostrarDialogoSeleccion() {
		  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		  elCombo = new JComboBox();
		  
		  // renderer
		  ComboRenderer renderer = new ComboRenderer();
 		  elCombo.setRenderer(renderer);

		  // boton
		  JButton elBoton=new JButton("Aceptar");
		  // listener
		  ActionListener au = new ActionListener() {
			    public void actionPerformed(ActionEvent event) {
		    	visualizarDatos();
		    }
		  };

			elBoton.addActionListener(au);
		  
		  for (int i=0;i<lstNombreCapa.size() ;i++ ){
		  // Item text is the layer name and feature ID, e.g. "Roads, roads.12". Its position must
		  // match the parallel lists, which visualizarDatos relies on.
		  elCombo.addItem(lstNombreCapa.get(i)+", "+((SimpleFeature)lstFeature.get(i)).getID());
		  }
	
		  if(lstNombreCapa.size()>0) {
			  elFrame = new JDialog(laApl,"Encontrados",true);
			  elFrame.getContentPane().add(elCombo,BorderLayout.CENTER);
			  elFrame.getContentPane().add(elBoton,BorderLayout.NORTH);
		    // mostrar el diálogo
			  Dimension frameSize = elFrame.size();
			
			  System.out.println(frameSize.width);
			  Rectangle bounds = laApl.scroll1.getBounds();
			  Rectangle vBounds = ventanaG.getBounds();
			  System.out.println(bounds.x+", "+bounds.y+", "+bounds.width+", "+bounds.height);
			  // The dialog is placed at the fixed screen point 500,500, then pack sizes it to the
			  // button and combo.
			  elFrame.move(500,500);
			  System.out.println("pasaaaaaa");
			  elFrame.pack();
			  elFrame.show();
			  
		  }

	  }
	  
	  /**
	   * Sets the per-layer state read by the next encontrarExtentMaximo, consultaPunto,
	   * guardarFeatures and dibujar calls, so call it before each layer's query. gid, esRelleno
	   * and nivel are not touched.
	   */
	  public void setPropiedades(CapasProyecto capaProyecto,ArrayList relaciones,VS_ServidorBD infoServidor, DefaultMutableTreeNode nodo,int numCapa,String nombreCapa, String tabla,String filtroSQL, Color colorR,Color colorRellenoR,TipoGradiente gradiente,int grosor,int estilo) {
		this.capaProyecto=capaProyecto;
		this.relaciones=relaciones;
		this.infoServidor=infoServidor;
		this.nombreCapa=nombreCapa;
		this.tabla=tabla;
		this.colorR=colorR;
		this.colorRellenoR=colorRellenoR;
		this.gradiente=gradiente;
		this.grosor=grosor;
		this.estilo=estilo;
		this.filtroSQL=filtroSQL;
		this.numCapa=numCapa;
		this.nodo=nodo;
	}
	  
	  /**
	   * Fills dataStore only for POSTGRESQL and SHAPEFILE. Any other type leaves it unchanged, and
	   * an IOException is ignored. DataStoreFinder returns null when no factory accepts the
	   * parameters.
	   */
	  public void configurarDataStore()  {
		  try {
		  if(infoServidor.tipoServidor.equals("POSTGRESQL")) {//conexión con postgresql
		    HashMap parametros=new HashMap();
		    parametros.put(JDBCDataStoreFactory.DBTYPE.key, "postgis");
		    parametros.put(JDBCDataStoreFactory.HOST.key,infoServidor.direccion);
		    parametros.put(JDBCDataStoreFactory.PORT.key,infoServidor.puerto);
		    parametros.put(JDBCDataStoreFactory.DATABASE.key,infoServidor.baseDatos);
		    parametros.put(JDBCDataStoreFactory.USER.key,infoServidor.usuario);
		    parametros.put(JDBCDataStoreFactory.PASSWD.key,infoServidor.clave);
		    
		    dataStore=DataStoreFinder.getDataStore(parametros);
		  }
	    if(infoServidor.tipoServidor.equals("SHAPEFILE")) {
	    	File recurso=new File(infoServidor.ruta);
	    	Map parametros = new HashMap();
            parametros.put( "url", recurso.toURL() );
            dataStore=DataStoreFinder.getDataStore(parametros);
	    }
		  } catch (java.io.IOException e) {
		}
	  }

	  
	/**
	 * Converts one JTS line or ring into a poligonoD in canvas pixels. It also updates the canvas
	 * origin, start point and bounds, so it has side effects on shared canvas state beyond its
	 * result.
	 */
	public poligonoD transfCoordenadasJTS(LineString laliney) {
		
		// The X and Y coordinates are copied into separate arrays for the pixel arithmetic below.
		double ejemplo[]=new double[laliney.getNumPoints()];
		double ejemplo2[]=new double[laliney.getNumPoints()];
		Coordinate c[]=laliney.getCoordinates();
		int i=0;
		for(i=0;i<laliney.getNumPoints();i++) {
			ejemplo[i]=c[i].x;
			ejemplo2[i]=c[i].y;
		}
		 
		Rectangle miRect=canvas.getBounds();
		double ejexTotal=canvas.ejexMayor-canvas.ejexMenor;
		double ejeyTotal=canvas.ejeyMayor-canvas.ejeyMenor;
		double escalaX=(ejexTotal)/miRect.width;
		double escalaY=(ejeyTotal)/miRect.height;
		
		//primera vez, registrar posición
    	if(numElems==0) {
        	// Both x branches end with origenx increased by (x0 - iniciox) * escala. Example:
        	// escala 2, iniciox 100, x0 110 raises origenx by 20. If x0 equals iniciox, origenx is
        	// unchanged.
        	if(canvas.iniciox>ejemplo[0]) {
    			double a=(ejemplo[0]-canvas.iniciox)*1;
        		double a2=a*canvas.escala;
        		double a3=canvas.origenx+a2;
        		canvas.origenx=canvas.origenx-(canvas.origenx-a3);
        	}
          	else if(canvas.iniciox<ejemplo[0]){
        			double a=(ejemplo[0]-canvas.iniciox)*1;
            		double a2=a*canvas.escala;
            		double a3=canvas.origenx+a2;
            		canvas.origenx=canvas.origenx+(a3-canvas.origenx);
          	}
        	//origeny
          	if(canvas.inicioy>ejemplo2[0]){
          		double b=(canvas.inicioy-ejemplo2[0])*1;
          		double b2=b*canvas.escala;
          		double b3=canvas.origeny+b2;
	          	canvas.origeny=canvas.origeny+(canvas.origeny-b3);
          	}
          	else if(canvas.inicioy<ejemplo2[0]){
      			double b=(canvas.inicioy-ejemplo2[0])*1;
          		double b2=b*canvas.escala;  
          		double b3=canvas.origeny+b2;
          		canvas.origeny=canvas.origeny-(b3-canvas.origeny);
          	}
          	// The first point becomes the new reference, so every later pixel is measured from it.
          	canvas.iniciox=ejemplo[0];
          	canvas.inicioy=ejemplo2[0];
          	// Passes the canvas's current axis limits in the order x-min, y-max, x-max, y-min.
          	canvas.ajustarRango(canvas.ejexMenor,canvas.ejeyMayor,canvas.ejexMayor,canvas.ejeyMenor);
          	
    	}
        double ejemplox[]=new double[ejemplo.length];
        double ejemploy[]=new double[ejemplo.length];

        // On the first call, point 0 sits exactly on the new origin, so the loop starts at 1.
        if(numElems==0) {
        	System.out.println("origenx..........="+canvas.origenx);
          		ejemplox[0]=	canvas.origenx;
          		ejemploy[0]=	canvas.origeny;
          		
          	for(int q=1;q<ejemplo.length;q++) {
                //primer paso, calcular los valores en pixel
          		double evolX=((ejemplo[q]-canvas.iniciox)*1)*canvas.escala;
          		double evolY=((canvas.inicioy-ejemplo2[q])*1)*canvas.escala;
          	
          		ejemplox[q]=canvas.origenx+evolX;
          		ejemploy[q]=canvas.origeny+evolY;  
            //calcular el pixel-mayor y el pixel-menor
    			if(primer==true) {//inicializar valores
    				canvas.pMayorUTM.x=canvas.pMenorUTM.x=ejemplo[0];
    				canvas.pMayorUTM.y=canvas.pMenorUTM.y=ejemplo2[0];
    				
    				canvas.pMenorPx2.x=canvas.pMayorPx2.x=ejemplox[0];
    				canvas.pMenorPx2.y=canvas.pMayorPx2.y=ejemploy[0];
    				canvas.pMayorPx.x=canvas.pMenorPx.x=ejemplox[0];
    				canvas.pMayorPx.y=canvas.pMenorPx.y=ejemploy[0];

    				System.out.println("menorpx1="+canvas.pMenorPx.x);
    				
    				primer=false;
    			}

    			// pMenorUTM.y records the map y at the smallest pixel y, which because of the
    			// inversion is the largest map y.
    			if(ejemplox[q]<canvas.pMenorPx.x){
    				canvas.pMenorUTM.x=ejemplo[q];
    				canvas.pMenorPx2.x=ejemplox[q];
    				canvas.pMenorPx.x=ejemplox[q];
    				}
    			if(ejemploy[q]<canvas.pMenorPx.y){
    				canvas.pMenorUTM.y=ejemplo2[q];
    				canvas.pMenorPx2.y=ejemploy[q];
    				canvas.pMenorPx.y=ejemploy[q];
    				}
    			if(ejemplox[q]>canvas.pMayorPx.x){
    				canvas.pMayorUTM.x=ejemplo[q];
    				canvas.pMayorPx2.x=ejemplox[q];
    				canvas.pMayorPx.x=ejemplox[q];
    				}
    			if(ejemploy[q]>canvas.pMayorPx.y){
    				canvas.pMayorUTM.y=ejemplo2[q];
    				canvas.pMayorPx2.y=ejemploy[q];
    				canvas.pMayorPx.y=ejemploy[q];
    				}
          	 }
        }
        	else {
               	// After the first call there is no anchoring, so point 0 is converted with the
               	// same formula as the others.
               	for(int q=0;q<ejemplo.length;q++) {
                    //primer paso, calcular los valores en pixel
              		double evolX=((ejemplo[q]-canvas.iniciox)*1)*canvas.escala;
              		double evolY=((canvas.inicioy-ejemplo2[q])*1)*canvas.escala;
              	
              		ejemplox[q]=canvas.origenx+evolX;
              		ejemploy[q]=canvas.origeny+evolY;  
                //calcular el pixel-mayor y el pixel-menor
        			if(primer==true) {//inicializar valores
        				canvas.pMayorUTM.x=canvas.pMenorUTM.x=ejemplo[0];
        				canvas.pMayorUTM.y=canvas.pMenorUTM.y=ejemplo2[0];
        				
        				canvas.pMenorPx2.x=canvas.pMayorPx2.x=ejemplox[0];
        				canvas.pMenorPx2.y=canvas.pMayorPx2.y=ejemploy[0];
        				// q is 0 here whenever primer is still true, so this is point 0 as in the
        				// line above.
        				canvas.pMayorPx.x=canvas.pMenorPx.x=ejemplox[q];
        				canvas.pMayorPx.y=canvas.pMenorPx.y=ejemploy[q];

        				System.out.println("menorpx2="+laApl.ventanaG.canvas.pMenorPx.x);
        				
        				primer=false;
        			}

        			if(ejemplox[q]<canvas.pMenorPx.x){
        				canvas.pMenorUTM.x=ejemplo[q];
        				canvas.pMenorPx2.x=ejemplox[q];
        				canvas.pMenorPx.x=ejemplox[q];
        				}
        			if(ejemploy[q]<canvas.pMenorPx.y){
        				canvas.pMenorUTM.y=ejemplo2[q];
        				canvas.pMenorPx2.y=ejemploy[q];
        				canvas.pMenorPx.y=ejemploy[q];
        				}
        			if(ejemplox[q]>canvas.pMayorPx.x){
        				canvas.pMayorUTM.x=ejemplo[q];
        				canvas.pMayorPx2.x=ejemplox[q];
        				canvas.pMayorPx.x=ejemplox[q];
        				}
        			if(ejemploy[q]>canvas.pMayorPx.y){
        				canvas.pMayorUTM.y=ejemplo2[q];
        				canvas.pMayorPx2.y=ejemploy[q];
        				canvas.pMayorPx.y=ejemploy[q];
        				}
              	 }

        	}
        // Once this is non-zero, no later call on this instance moves the canvas origin again.
        numElems++;


		// The returned shape holds pixel coordinates only.
		poligonoD p=new poligonoD(ejemplox,ejemploy);

		return(p);
	}


}
