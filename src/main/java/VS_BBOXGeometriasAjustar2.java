/*
 * Queries one map layer's features from a GeoTools data store and converts each geometry into
 * pixel coordinates on the map canvas. The query can be limited to a bounding box and an extra CQL
 * filter. setPropiedades must run before consultaBBOX so the server info, table, style, labeling
 * and scale-range settings are in place; encontrarExtentMaximo fills the full-layer extent that
 * conversion uses when no box is given. consultaBBOX reads each feature's label text and height,
 * then dispatches on geometry type to the tratar* methods, which split multi-geometries and holes
 * and hand each line or ring to transfCoordenadasJTS. That method writes shared canvas state
 * directly: origin, start point, visible bounds in pixels and map units, and the visible scale
 * escVis that later gates scanning and drawing.
 */
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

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
import org.opengis.feature.GeometryAttribute;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.PropertyType;
import org.opengis.filter.Filter;

/**
 * Each instance holds one layer's settings plus conversion state (numElems, primer and the extent
 * fields) that only moves forward, so a new instance is needed for the origin to be re-anchored on
 * a first geometry again.
 */
public class VS_BBOXGeometriasAjustar2 {

	/**
	 * consultaBBOX and obtenerPoligonos both return this same list object.
	 */
	ArrayList lstPoligonos=new ArrayList();
                                                        
	boolean ajustarRango=false;
	
        aplicacion laApl;
        
        /**
         * Query box stored by consultaBBOX. A vx1 of exactly zero is read as no box: the query
         * then has no BBOX term, and transfCoordenadasJTS takes the canvas axes from the extent
         * fields instead.
         */
        double vx1;
	double vy1;
	double vx2;
	double vy2;
        String consulta="";
        
        Color colorR;
        /**
         * Stroke set-up in dibujarAnt: grosor is the line width, estilo 0 draws a solid line, and
         * any other estilo draws a dash pattern of length estilo*2.
         */
        int grosor=0;
        int estilo=0;
        int colorRelleno=0;
        Color colorRellenoR;
        TipoGradiente gradiente;
        
        int tipo=6;
        boolean esRelleno=true;
        
        int nivel=0;
        String tabla;//establecido posteriormente
        String nombreCapa;
        int numCapa;
        String texto;
        double textoAncho;
        double textoAlto;
        double textoAngulo;
        int gid;
        DefaultMutableTreeNode nodo;
        boolean esAgujero=false;
        String filtroSQL="";
        VS_ServidorBD infoServidor;
        
        /**
         * consultaBBOX and encontrarExtentMaximo both overwrite this from laApl.lstDataStores
         * using infoServidor.numConexion, so a store built by configurarDataStore is replaced on
         * the next query.
         */
        DataStore dataStore=null;
	
        ArrayList lstFeatures=new ArrayList();
        ReferencedEnvelope envelopeMax;
        
        /**
         * Number of lines and rings converted so far. While it is zero, transfCoordenadasJTS
         * re-anchors the canvas origin on the first point it sees.
         */
        int numElems=0;
	//variables que definen 2 puntos con los que se calculan y convierten a coordenadas de
	//pixel
	Point2D.Double pMayorPx;//en coordenadas de pixel en todo momento
	Point2D.Double pMenorPx;
	
	double[] ejex;
	double[] ejey;
	
	double iniciox;
	double inicioy;
	
	double escala = 1.0;
        double escalaReal = 0.0;
	double origenx = 0.0;
	double origeny = 0.0;
	
	/**
	 * True until the first converted point seeds all canvas min/max points; after that the bounds
	 * only widen.
	 */
	boolean primer = true;
	
	Point2D.Double pMenorUTM;
	Point2D.Double pMayorUTM;
	Point2D.Double pMenorPixel;
	Point2D.Double pMayorPixel;
	
	Point2D.Double pMenorPx2;
	Point2D.Double pMayorPx2;
	
	Polygon polVista=null;
	
	boolean encontradaEscala=false;
	/**
	 * Filled by encontrarExtentMaximo and used as the canvas axes whenever there is no query box.
	 */
	double extentMayorX=-Double.MAX_VALUE;
	double extentMayorY=-Double.MAX_VALUE;
	double extentMenorX=999999999;
	double extentMenorY=999999999;
	
        Graphics2D g;
        /**
         * Counts geometries handled since the last forced repaint; dibujarAnt repaints the canvas
         * once it passes 5000 and resets it.
         */
        int refresco=0;
        
        /**
         * Percentages from 0 to 100, divided by 100 and multiplied by vacG to give the alpha for
         * fill and outline.
         */
        float transpRelleno=100.0f;
        float transpLinea=100.0f;
	
        VS_Etiquetado etiquetado;
        
        /**
         * Alpha factor taken from the view window slider in setPropiedades; 1 adds no extra
         * fading.
         */
        float vacG=1;
        String textoEtiqueta="";
        /**
         * Per-feature label height read by obtenerAlturaTexto, used for point labels when
         * bAlturaTexto is on.
         */
        double alturaTexto=0.0;
        double distanciaPixelX;
        double distanciaPixelY;
        
        CapasProyecto capasProyecto;
        
        VS_FrameNavMapa ventanaG;
        
        VS_CanvasMapa canvas;
        
        VS_ArbolIF2 arbolVS;
        
	/**
	 * Takes the canvas of the vista's navigation window, which transfCoordenadasJTS later updates,
	 * and copies its current transform and bound fields into this object.
	 */
	public VS_BBOXGeometriasAjustar2(aplicacion laApl, VS_VentanaVista vista){
		this.laApl=laApl;
                canvas=vista.ventanaG.canvas;
                ventanaG=vista.ventanaG;
                arbolVS=vista.arbolVS;
		pMayorPx = canvas.pMayorPx;
	    pMenorPx = canvas.pMenorPx;
	    iniciox = canvas.iniciox;
	    inicioy = canvas.inicioy;	
	    origenx = canvas.origenx;
	    origeny = canvas.origeny;
	    escala = canvas.escala;
	    pMayorUTM = canvas.pMayorUTM;
	    pMenorUTM = canvas.pMenorUTM;
	    pMenorPx2 = canvas.pMenorPx2;
	    pMayorPx2 = canvas.pMayorPx2;		
	   
	    // The canvas gets fresh zero points, so the bounds this pass computes go into new objects
	    // while this instance keeps the previous ones in pMayorPx and pMenorPx.
	    canvas.pMayorPx = new Point2D.Double(0,0);
	    canvas.pMenorPx = new Point2D.Double(0,0);
	
	}

	/**
	 * Widens the extent fields with the full bounds of the layer's table. An IOException leaves
	 * them unchanged. It needs infoServidor and tabla, which setPropiedades sets.
	 */
	public void encontrarExtentMaximo(){
		
		try{
			dataStore=(DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
			// A shapefile store is read by its type names; the loop leaves tabla set to the last
			// name.
			if(infoServidor.tipoServidor.equals("SHAPEFILE")){
				String nombreTabla="";
				String typeNames[] = dataStore.getTypeNames();
			
				for (int i = 0; i < typeNames.length; i++) {
					nombreTabla = typeNames[i];
					tabla=nombreTabla;
				}
			}
			SimpleFeatureSource featureSource = dataStore.getFeatureSource(tabla);
			// bounding box for the entire feature source
			ReferencedEnvelope bounds = featureSource.getBounds();
			System.out.println("extent="+bounds);
						
				// The extent only ever widens. The max starts at the lowest double and the min at
				// 999999999.
				if(bounds.getMaxX()>extentMayorX)extentMayorX=bounds.getMaxX();
				if(bounds.getMaxY()>extentMayorY)extentMayorY=bounds.getMaxY();
				if(bounds.getMinX()<extentMenorX)extentMenorX=bounds.getMinX();
				if(bounds.getMinY()<extentMenorY)extentMenorY=bounds.getMinY();
				
		}catch(IOException e){}
	}
	
	
	    /**
	     * dibujarAnt reads the shared textoEtiqueta, so this must run for each feature before it
	     * is drawn; with labeling disabled, the earlier text is kept.
	     */
	    public void obtenerValorEtiqueta(SimpleFeature polFeatures){
	      
	    	if(etiquetado.habilitar){
	    		// A non-String attribute is converted with toString. A null value stays null and is
	    		// drawn as "NULL".
	    		Object valorEtiqueta=polFeatures.getAttribute(etiquetado.campoEtiqueta);
	    		textoEtiqueta=(valorEtiqueta==null)?null:valorEtiqueta.toString();
	    	}
	    }
	    
	    
	    /**
	     * Runs only when labeling and per-feature heights are both on. The named attribute must
	     * hold a Number: a null value or any other type throws, and consultaBBOX does not catch
	     * that exception.
	     */
	    public void obtenerAlturaTexto(SimpleFeature polFeatures){

	    	if(etiquetado.habilitar){
	    		if(etiquetado.bAlturaTexto){
	    			System.out.println("alturaTexto="+etiquetado.alturaTexto+","+polFeatures.getAttribute(etiquetado.alturaTexto));
	    		alturaTexto=((Number)polFeatures.getAttribute(etiquetado.alturaTexto)).doubleValue();
	    		}
	      		}
	    	
	    }
	
	/**
	 * Runs the layer query and converts each returned geometry, in the order the store yields
	 * them. It requires setPropiedades first. I/O and CQL errors are printed, and the list is
	 * still returned.
	 */
	public ArrayList consultaBBOX(double vx1, double vy1, double vx2, double vy2){
           this.vx1=vx1;
           this.vy1=vy1;
           this.vx2=vx2;
           this.vy2=vy2;
           this.laApl=laApl;
		
		String nombreTabla="";
		System.out.println("numConexion="+infoServidor.numConexion);
		dataStore=(DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
			 	    	 
		try{			 
						
			     	 // Same table choice as encontrarExtentMaximo: the last type name of the
			     	 // shapefile store.
			     	 if(infoServidor.tipoServidor.equals("SHAPEFILE")){
			     		String typeNames[] = dataStore.getTypeNames();
			     		 for (int i = 0; i < typeNames.length; i++) {
								nombreTabla = typeNames[i];
								tabla=nombreTabla;
							}
					 }
			     	 if(dataStore==null){
			     	 System.out.println("store null");
			     	 }
		 System.out.println("Tabla1======"+tabla);
		SimpleFeatureSource featureSource = dataStore.getFeatureSource(tabla);
		 // The schema's geometry column name is needed because the BBOX filter must name the
		 // attribute it tests.
		 String nombreCampo=dataStore.getSchema(tabla).getGeometryDescriptor().getName().toString();
			System.out.println("Tabla2======"+tabla);
			
			SimpleFeatureCollection features=null;
			Filter f=null;
			System.out.println("FILTRO="+filtroSQL);
			if(vx1!=0){
				if(filtroSQL.equals("")){
				// With geometry column the_geom and box 1,2,10,20, this builds
				// BBOX(the_geom,1.0,2.0,10.0,20.0).
				f = CQL.toFilter("BBOX("+nombreCampo+","+vx1+","+vy1+","+vx2+","+vy2+")");	
				
					features = featureSource.getFeatures(f);
					System.out.println("pasaa...BBOX........................");
					
				}else{
				// filtroSQL is joined as raw CQL text, so it must be valid CQL on its own;
				// otherwise CQL.toFilter throws CQLException and nothing is read.
				f = CQL.toFilter("BBOX("+nombreCampo+","+vx1+","+vy1+","+vx2+","+vy2+") AND "+filtroSQL);
				features = featureSource.getFeatures(f);
				}
			}else{
			if(filtroSQL.equals("")){
				features = featureSource.getFeatures();
				
				System.out.println("pasaa....SIN FILTRO.......................");
			}else{
				f=CQL.toFilter(filtroSQL);
				features = featureSource.getFeatures(f);
			}
			}
			
			System.out.println("pasaa.sisisis.........................."+features.size());
			SimpleFeatureIterator featureI = features.features();
			
			try{
				int i=0;
				boolean bSal=false;
				// bSal ends the scan once the scale check at the end of an iteration fails, so the
				// first feature, when there is one, is always processed.
				while(featureI.hasNext() && (bSal==false)){
				  Feature feature= featureI.next();
				  SimpleFeature pol=(SimpleFeature)feature;
		     			     
				  // Label text and height go into shared fields before the geometry is converted,
				  // so they describe the current feature.
				  obtenerValorEtiqueta(pol);
				  obtenerAlturaTexto(pol);
				  
				  GeometryAttribute  defaultGeometry = pol.getDefaultGeometryProperty();
				  
				  feature.getValue().toArray();
		           PropertyType geometricAttributes=defaultGeometry.getType();
		
		           Object d=geometricAttributes.getBinding();
				// A generic Geometry binding is resolved by trying casts in turn; a
				// ClassCastException moves on to the next type. Anything that is not a polygon,
				// line, point or multipoint fails the final cast, and that exception leaves consultaBBOX.
				if(d==Geometry.class){
					try{
					tratarMultiPoligono((MultiPolygon)pol.getDefaultGeometry(),feature.getIdentifier().getID());
					}catch(Exception e0){
						try{
							tratarPoligono((com.vividsolutions.jts.geom.Polygon)pol.getDefaultGeometry(),feature.getIdentifier().getID());
						}catch(Exception e){
						
							try{
								tratarMultiLinea((MultiLineString)pol.getDefaultGeometry(),feature.getIdentifier().getID());
							}catch(Exception e1){
								try{
									tratarLinea((LineString)pol.getDefaultGeometry(),feature.getIdentifier().getID());
								}catch(Exception e2){
									if(pol.getDefaultGeometry() instanceof MultiPoint){
										tratarMultiPunto((MultiPoint)pol.getDefaultGeometry(),feature.getIdentifier().getID());
									}else{
										tratarPunto((Point)pol.getDefaultGeometry(),feature.getIdentifier().getID());
									}
								}
							}
						}
					}
				  }
		          // The binding is a single class, so at most one of these checks matches; a plain
		          // Geometry binding is handled above by trial casts.
		          if(d==MultiPolygon.class){
					  tratarMultiPoligono((MultiPolygon)pol.getDefaultGeometry(),feature.getIdentifier().getID());
					  i++;
				  }
		          if(d==com.vividsolutions.jts.geom.Polygon.class){
					  tratarPoligono((com.vividsolutions.jts.geom.Polygon)pol.getDefaultGeometry(),feature.getIdentifier().getID());
				  }

		          if(d==MultiLineString.class){
					  tratarMultiLinea((MultiLineString)pol.getDefaultGeometry(),feature.getIdentifier().getID());
				  }
		
		          if(d==LineString.class){
				  
					  tratarLinea((LineString)pol.getDefaultGeometry(),feature.getIdentifier().getID());
				  }
		
		          if(d==Point.class){
					  tratarPunto((Point)pol.getDefaultGeometry(),feature.getIdentifier().getID());
				  }

		          if(d==MultiPoint.class){
					  tratarMultiPunto((MultiPoint)pol.getDefaultGeometry(),feature.getIdentifier().getID());
				  }

		          //verificamos si hay restriccion de escala; fuera del rango se deja de recorrer
		        	if(capasProyecto.rangos.habilitar && (((canvas.escVis*100000)>capasProyecto.rangos.escalaMaxima) ||
		        			((canvas.escVis*100000)<capasProyecto.rangos.escalaMinima))){
		        		// escVis is updated by each conversion, so the check sees the scale from
		        		// the geometry just converted. With the range check on and escVis 0.003,
		        		// the test value is 300, which ends the scan if escalaMaxima is 250.
		        		bSal=true;
		        	}
			}

			}finally{
			
			// Closes the iterator even when a tratar* method throws, releasing the store's reader.
			features.close(featureI);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CQLException e) {
			e.printStackTrace();
		}
		return lstPoligonos;
		
	}

	/**
	 * Wraps the current layer settings (colours, stroke, level, gradient, table, filter, gid,
	 * layer number, tree node) in a ConversorPoligonoPostgis and adds it to lstFeatures; each call
	 * adds one more entry.
	 */
	public void guardarFeatures(Feature polFeature){
		
		ConversorPoligonoPostgis poligonoB= new ConversorPoligonoPostgis();
		poligonoB.setColorR(colorR);
		poligonoB.setColorRellenoR(colorRellenoR);
		poligonoB.setGrosor(grosor);
		poligonoB.setEstilo(estilo);
		poligonoB.setNivel(nivel);
		poligonoB.setGradiente(gradiente);
		poligonoB.setTabla(tabla);
		poligonoB.setFiltro(filtroSQL);
		poligonoB.setGid(gid);
		poligonoB.setNumCapa(numCapa);
		poligonoB.setNodo(nodo);
		lstFeatures.add(poligonoB);
	}

	/**
	 * Each component polygon is converted on its own under the parent feature id, so holes stay
	 * with their own shell.
	 */
	public void tratarMultiPoligono(MultiPolygon polygon,String idGid){
	
		for(int j=0;j<polygon.getNumGeometries();j++){
			tratarPoligono((com.vividsolutions.jts.geom.Polygon)(Object)polygon.getGeometryN(j), idGid);
		}	
	}

	public void dibujar(poligonoD pol, int tipo){
		
	}

	/**
	 * Draws one converted shape with the layer style: tipo 1 strokes a line, tipo 2 a point, and
	 * tipo 0 fills and outlines a polygon; other values draw nothing. Nothing is drawn when the
	 * canvas scale is outside the layer's range. g must be assigned before the call.
	 */
	public void dibujarAnt(poligonoD polD, int tipo){ 
		if(capasProyecto.rangos.habilitar){
        	if(((canvas.escVis*100000)>capasProyecto.rangos.escalaMaxima) ||
        			((canvas.escVis*100000)<capasProyecto.rangos.escalaMinima)){
        		return;
        	}
        }
		
		BasicStroke stroke = null;
		float[] dash1 = {0.0f};
	  
		// A single-element dash array gives equal on and off lengths: estilo 3 gives 6 on and 6
		// off, starting 5 units into the pattern.
		if (estilo == 0){
			stroke = new BasicStroke(grosor);
	    }else{
	 
	    	dash1[0] = (float) estilo*2;
	    	stroke = new BasicStroke(grosor, BasicStroke.CAP_BUTT, 
				          BasicStroke.JOIN_MITER, 10.0f, dash1, 5.0f);
	    }
		g.setStroke(stroke);
	    
	    float alfa = 1.0f;
	   
	    // The label checks below call isEmpty, so a null label is replaced by the text NULL, which
	    // is then drawn.
	    if(textoEtiqueta==null)textoEtiqueta="NULL";
	    
		switch(tipo){
			case 1:
			{
				// For example, transpLinea 80 with vacG 0.5 gives alpha 0.4.
				AlphaComposite alfa2 = AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, transpLinea/100.0f*vacG );
				g.setComposite(alfa2);
				
				g.setColor(colorR);
				g.draw(polD.getPoligono());
				
				if(etiquetado.habilitar && !textoEtiqueta.isEmpty()){
				//---------ETIQUETADO DE LINEA---------------------------------
					if(((canvas.escVis*100000)<capasProyecto.rangos.escalaMaximaEt) &&
		        			((canvas.escVis*100000)>capasProyecto.rangos.escalaMinimaEt)){
	
					// Labels are drawn only when escVis*100000 lies strictly between the labeling
					// minimum and maximum, and they are drawn fully opaque.
					AlphaComposite alfa3 = AlphaComposite.getInstance(
		                           AlphaComposite.SRC_OVER, 1.0f);
					g.setComposite(alfa3);
					g.setColor(etiquetado.color);
	
					Rectangle2D r2d=polD.getPoligono().getBounds2D();
					double cx=r2d.getX()+r2d.getWidth()/2;
					double cy=(r2d.getY()+r2d.getHeight()/2);
					
					//el texto se orienta segun el primer y el ultimo punto de la linea
					double x1=polD.xDPoints[0];
					double y1=polD.yDPoints[0];
					double x2=polD.xDPoints[polD.npoints-1];
					double y2=polD.yDPoints[polD.npoints-1];
					// For distinct end points, the atan angle lies between -90 and 90 degrees, so
					// the text never reads upside down; a vertical line gives plus or minus 90.
					double angulo=Math.atan((y1-y2)/(x1-x2));
					double grados=angulo*180.0/Math.PI;
					
					FontRenderContext frc = g.getFontRenderContext();
					// The text is first laid out in a 20-point bold Dialog font only to measure
					// its height for scaling.
					Font f2 = new Font("Dialog", Font.BOLD, 20);
					TextLayout tl=new TextLayout(textoEtiqueta,f2,frc);
					
					canvas.cargarSeleccion(this);
					
					double textoAnchoR=0;
					double textoAltoR=0;
		
					// With unidades 0, the measured pixel size is turned into map units through
					// canvas.distanciaPixel; otherwise it stays in pixels.
					if(etiquetado.unidades==0){
						textoAnchoR=tl.getBounds().getWidth()*canvas.distanciaPixel;  //ancho del texto en unidades reales
						textoAltoR=tl.getBounds().getHeight()*canvas.distanciaPixel;
					}else{
						textoAnchoR=tl.getBounds().getWidth();
						textoAltoR=tl.getBounds().getHeight();
					}
		
					// The scale makes the label height equal tamanoFijo. A text 15 pixels high
					// with distanciaPixel 2 is 30 units tall, and tamanoFijo 60 then gives scale
					// 2.
					double escala=etiquetado.tamanoFijo/textoAltoR;
					
					AffineTransform transform=new AffineTransform();
		
					double anchoCuadroT=etiquetado.tamanoFijo;
					double altoCuadroT=etiquetado.tamanoFijo;
		
					// Rotation and then scale are built into the derived font, so the layout
					// carries both when drawn at the anchor point.
					transform.rotate(angulo);
					transform.scale(escala,escala);
		
					Font f1=f2.deriveFont(transform);
					tl=new TextLayout(textoEtiqueta,f1,frc);
					textoAnchoR= ((float)tl.getBounds().getWidth())*canvas.distanciaPixel;
					textoAltoR= ((float)tl.getBounds().getHeight())*canvas.distanciaPixel;
					
					// Anchored at the end point with the smaller x, so the text starts at the left
					// end of the line.
					if(x1<x2){
						tl.draw(g, (float)x1, (float)y1);
					}else{
						tl.draw(g, (float)x2, (float)y2);
					}
					}
	        //---------FIN ETIQUETADO DE LINEA-----------------------------
				}
			}
			break;
	
			case 2:
			{
				AlphaComposite alfa2 = AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, transpLinea/100.0f*vacG );
				g.setComposite(alfa2);
				
				g.setColor(colorR);
				g.draw(polD.getPoligono());
				
				if(etiquetado.habilitar && !textoEtiqueta.isEmpty()){
				//---------ETIQUETADO DE PUNTO---------------------------------
					if(((canvas.escVis*100000)<capasProyecto.rangos.escalaMaximaEt) &&
		        			((canvas.escVis*100000)>capasProyecto.rangos.escalaMinimaEt)){
					System.out.println("pasa por etiquetado punto");
	
					AlphaComposite alfa3 = AlphaComposite.getInstance(
		                           AlphaComposite.SRC_OVER, 1.0f);
					g.setComposite(alfa3);
					g.setColor(etiquetado.color);
					
					FontRenderContext frc = g.getFontRenderContext();
					Font f2 = new Font("Dialog", Font.BOLD, 20);
					TextLayout tl=new TextLayout(textoEtiqueta,f2,frc);
					
					canvas.cargarSeleccion(this);
					
					double textoAnchoR=0;
					double textoAltoR=0;
		
					if(etiquetado.unidades==0){
						textoAnchoR=tl.getBounds().getWidth()*canvas.distanciaPixel;  //ancho del texto en unidades reales
						textoAltoR=tl.getBounds().getHeight()*canvas.distanciaPixel;
					}else{
						textoAnchoR=tl.getBounds().getWidth();
						textoAltoR=tl.getBounds().getHeight();
					}
		
					double escala;
					// Point labels use the feature's own height when bAlturaTexto is on, and the
					// fixed size otherwise.
					if(!etiquetado.bAlturaTexto){
						escala=etiquetado.tamanoFijo/textoAltoR;
					}else{
						escala=alturaTexto/textoAltoR;
					}
					
					AffineTransform transform=new AffineTransform();
		
					double anchoCuadroT=etiquetado.tamanoFijo;
					double altoCuadroT=etiquetado.tamanoFijo;
		
					transform.scale(escala,escala);
		
					Font f1=f2.deriveFont(transform);
					tl=new TextLayout(textoEtiqueta,f1,frc);
					textoAnchoR= ((float)tl.getBounds().getWidth())*canvas.distanciaPixel;
					textoAltoR= ((float)tl.getBounds().getHeight())*canvas.distanciaPixel;
					
					// Anchored at the point's first pixel coordinate.
					tl.draw(g, (float)polD.xDPoints[0], (float)polD.yDPoints[0]);
					}
	        //---------FIN ETIQUETADO DE PUNTO-----------------------------
				}
			}
			break;
	
			case 0:
				// Fill alpha comes from transpRelleno and the outline's from transpLinea, each
				// scaled by vacG.
				AlphaComposite alfa1 = AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, transpRelleno/100.0f*vacG);
				g.setComposite(alfa1);
				
				if(esRelleno){
					g.setColor(colorRellenoR);
					// A horizontal gradient, from colorI at the left edge of the shape's bounds to
					// colorF at the right edge, replaces the solid fill colour.
					if(gradiente.esGradiente==true){
						Rectangle bounds = polD.getPoligono().getBounds();
                            	
						GradientPaint cf = new GradientPaint(bounds.x, bounds.y ,gradiente.colorI, bounds.x+bounds.width, bounds.y, gradiente.colorF);
                            	
						g.setPaint(cf);
					}
					
				g.fill(polD.getPoligono());
				}
				// The outline is drawn after the fill so it stays visible on top.
				AlphaComposite alfa2 = AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, transpLinea/100.0f*vacG );
				g.setComposite(alfa2);
				
				g.setColor(colorR);
				g.draw(polD.getPoligono());
				
				if(etiquetado.habilitar && !textoEtiqueta.isEmpty()){
				//---------ETIQUETADO---------------------------------
					if(((canvas.escVis*100000)<capasProyecto.rangos.escalaMaximaEt) &&
		        			((canvas.escVis*100000)>capasProyecto.rangos.escalaMinimaEt)){
	
					AlphaComposite alfa3 = AlphaComposite.getInstance(
		                           AlphaComposite.SRC_OVER, 1.0f);
					g.setComposite(alfa3);
					g.setColor(etiquetado.color);
	
					//centro del poligono
					Rectangle2D r2d=polD.getPoligono().getBounds2D();
					
					// The label anchor is the centre of the bounding box, which can fall outside a
					// concave polygon.
					double cx=r2d.getX()+r2d.getWidth()/2;
					double cy=(r2d.getY()+r2d.getHeight()/2);
					//--------- fin centro del poligono---------
					
					FontRenderContext frc = g.getFontRenderContext();
					Font f2 = new Font("Dialog", Font.BOLD, 20);
					TextLayout tl=new TextLayout(textoEtiqueta,f2,frc);
					
					canvas.cargarSeleccion(this);
					
					double textoAnchoR=0;
					double textoAltoR=0;
		
					if(etiquetado.unidades==0){
						textoAnchoR=tl.getBounds().getWidth()*canvas.distanciaPixel;  //ancho del texto en unidades reales
						textoAltoR=tl.getBounds().getHeight()*canvas.distanciaPixel;
					}else{
						textoAnchoR=tl.getBounds().getWidth();
						textoAltoR=tl.getBounds().getHeight();
					}
		
					double escala=etiquetado.tamanoFijo/textoAltoR;
					
					AffineTransform transform=new AffineTransform();
		
					double anchoCuadroT=etiquetado.tamanoFijo;
					double altoCuadroT=etiquetado.tamanoFijo;
		
					transform.scale(escala,escala);
		
					Font f1=f2.deriveFont(transform);
					tl=new TextLayout(textoEtiqueta,f1,frc);
					textoAnchoR= ((float)tl.getBounds().getWidth())*canvas.distanciaPixel;
					textoAltoR= ((float)tl.getBounds().getHeight())*canvas.distanciaPixel;
					
					tl.draw(g, (float)cx, (float)cy);
					}
					
	        //---------FIN ETIQUETADO-----------------------------
	
	    }
			break;

			default:
			break;
	    }
		
	      // refresco is raised by each tratar* call, so after more than 5000 geometries the next
	      // draw repaints the whole canvas and resets the count.
	      if(refresco>5000){
	        canvas.paint(canvas.getGraphics());
	        refresco=0;
	    }
	
	}

	/**
	 * Each line of the multi-line is converted separately under the parent feature id.
	 */
	public void tratarMultiLinea(MultiLineString polygon,String idGid){
		for(int j=0;j<polygon.getNumGeometries();j++){
			LineString poligono=(LineString)(Object) polygon.getGeometryN(j);
			tratarLinea(poligono,idGid);
		}	
	}
	

	public void tratarLinea(LineString polygon,String idGid){
		// Parses the text after the first dot of the feature id as a number: roads.42 gives 42, an
		// id without a dot is parsed whole, and a non-numeric tail throws NumberFormatException.
		int idGid2=Integer.parseInt(idGid.substring(idGid.indexOf(".")+1));
		
		poligonoD polD=transfCoordenadasJTS(polygon);
		refresco++;
    }

	/**
	 * A point is converted as a two-point line with the same coordinate twice, so it goes through
	 * the same conversion and bound updates as lines.
	 */
	public void tratarPunto(Point polygon,String idGid){
			Coordinate[] coord=new Coordinate[2];			
			coord[0]=polygon.getCoordinate();
			coord[1]=polygon.getCoordinate();
			// SRID -1 with a floating precision model; only the coordinates matter for conversion.
			LineString poligono=new LineString(coord,new PrecisionModel(),-1);
			poligonoD poly=transfCoordenadasJTS(poligono);			
			refresco++;
	}

	private void tratarMultiPunto(MultiPoint puntos,String idGid){
		for(int j=0;j<puntos.getNumGeometries();j++){
			tratarPunto((Point)puntos.getGeometryN(j),idGid);
		}
	}

	/**
	 * Converts the outer ring and then each hole. Every ring counts as one element in numElems,
	 * while refresco rises once per polygon.
	 */
	public void tratarPoligono(com.vividsolutions.jts.geom.Polygon polygon,String idGid){
		
		idGid.substring(idGid.indexOf(".")+1);
		
		poligonoD polD=transfCoordenadasJTS(polygon.getExteriorRing());
		
		//los anillos interiores se agregan al contorno exterior
		for(int i=0;i<polygon.getNumInteriorRing();i++){
		
			poligonoD polD2=transfCoordenadasJTS(polygon.getInteriorRingN(i));
			// Holes are appended to the outer shape with the connect flag false, so no extra
			// segment joins a hole to the ring before it.
			polD.getPoligono().append(polD2.getPoligono(),false);
		}
		
		refresco++;
	}
	
	public ArrayList obtenerPoligonos(){
		return lstPoligonos;
	}

	/**
	 * Loads one layer's connection, table, filter, style, labeling and scale-range settings, and
	 * sets the alpha factor vacG from the view window's sliders. Call it before
	 * encontrarExtentMaximo or consultaBBOX.
	 */
	public void setPropiedades(VS_ServidorBD infoServidor, DefaultMutableTreeNode nodo, int numCapa, String nombreCapa, String tabla, String filtroSQL, Color colorR, Color colorRellenoR, boolean esRelleno, float transpRelleno, float transpLinea, TipoGradiente gradiente, int grosor, int estilo, VS_Etiquetado etiquetado, CapasProyecto capasProyecto){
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
	    this.esRelleno=esRelleno;
	    this.transpRelleno=transpRelleno;
	    this.transpLinea=transpLinea;
	       
	    this.etiquetado=etiquetado;
	    this.capasProyecto=capasProyecto;
	        
	    // A slider value of 75 gives an alpha factor of 0.75.
	    float vac= (float)ventanaG.valorSlide/100.0f;
	    vacG=(float)ventanaG.valorSlide/100.0f;
	    System.out.println("vac="+vac);
	    
	    AlphaComposite vaca1 = AlphaComposite.getInstance(
	                    AlphaComposite.SRC_OVER,vac);
	    
	    // Every node on every selected tree path is collected, parents included, so a layer counts
	    // as selected when any selected path passes through it.
	    TreePath path[]=arbolVS.tree.getSelectionPaths();
	    
	    ArrayList polSeleccionados=new ArrayList();
	    if(path!=null){
		    for(int x=0;x<path.length;x++){
		    	TreePath tq=path[x];
		    	
		    	for(int i=0;i<tq.getPathCount();i++){
		    		
		    		polSeleccionados.add(tq.getPathComponent(i));
		    	}
		    }
	    }
	    
        	for(int l=0;l<polSeleccionados.size();l++){
        		// Each collected node must hold a CapasProyecto user object, or this cast throws.
        		CapasProyecto capaVisibilidad=(CapasProyecto)((DefaultMutableTreeNode)polSeleccionados.get(l)).getUserObject();
        		// When this layer is selected in the tree and the selection checkbox is ticked,
        		// the second slider's value replaces vacG.
        		if((capaVisibilidad.numCapa== numCapa) && ventanaG.chkCapaSelect.isSelected()){ 	
        			float vac1= (float)ventanaG.valorSlideS/100.0f;
                	vacG=(float)ventanaG.valorSlideS/100.0f;
                	vaca1 = AlphaComposite.getInstance(
    	                    AlphaComposite.SRC_OVER,vac1);
        		}
        	}
	
	}

	
	/**
	 * Builds a PostGIS or shapefile store from infoServidor into dataStore. Other server types
	 * leave the field unchanged, and an IOException is ignored.
	 */
	public void configurarDataStore(){
		try{
			if(infoServidor.tipoServidor.equals("POSTGRESQL")){
				Map conParams = new HashMap();
				
				conParams.put(JDBCDataStoreFactory.DBTYPE.key, "postgis");
				conParams.put(JDBCDataStoreFactory.HOST.key, infoServidor.direccion);
				conParams.put(JDBCDataStoreFactory.PORT.key, infoServidor.puerto);
				conParams.put(JDBCDataStoreFactory.DATABASE.key, infoServidor.baseDatos);
				conParams.put(JDBCDataStoreFactory.USER.key, infoServidor.usuario);
				conParams.put(JDBCDataStoreFactory.PASSWD.key, infoServidor.clave);
				// DataStoreFinder returns null when no factory accepts the parameters, which
				// leaves dataStore null.
				dataStore=(DataStore)DataStoreFinder.getDataStore(conParams);
			}
       	 	if(infoServidor.tipoServidor.equals("SHAPEFILE")){
				File file = new File(infoServidor.ruta);
				Map map = new HashMap();
				
				// The shapefile store is found through the file's URL under the url key.
				map.put("url",file.toURL());
				dataStore=(DataStore)DataStoreFinder.getDataStore(map);
			}
			
		}catch(IOException e){}
	}
	
	
	/**
	 * Converts a line or ring from map coordinates to canvas pixels and returns the pixel shape.
	 * Along the way it updates the shared canvas origin, start point, visible bounds and scale.
	 * The result depends on numElems and primer, so the call order across geometries changes the
	 * output.
	 */
	public poligonoD transfCoordenadasJTS(LineString polygon){
		
		Coordinate[] coor=polygon.getCoordinates();
				
		double[] pointsJTSx=new double[polygon.getNumPoints()];
		double[] pointsJTSy=new double[polygon.getNumPoints()];
		
		for (int h= 0; h < polygon.getNumPoints(); h++) {
			pointsJTSx[h] =coor[h].x;
			pointsJTSy[h] =coor[h].y;
		}
		// Canvas axes come from the accumulated extent when there is no query box. Otherwise x
		// runs from vx1 to vx2 and y from vy2 up to vy1, so vy1 is taken as the top edge.
		Rectangle r1=canvas.getBounds();
		//Se crea una región que conforma la vista del mapa (canvas)
		if(vx1==0){
			canvas.ejexMayor=extentMayorX;
			canvas.ejeyMayor=extentMayorY;
			canvas.ejexMenor=extentMenorX;
			canvas.ejeyMenor=extentMenorY;
		}else{
			canvas.ejexMayor=vx2;
			canvas.ejeyMayor=vy1;
			canvas.ejexMenor=vx1;
			canvas.ejeyMenor=vy2;
		}
		double rx = (canvas.ejexMayor-canvas.ejexMenor)/((double)r1.width);//escala=m/pixel
		double ry = (canvas.ejeyMayor-canvas.ejeyMenor)/((double)r1.height);
		if(numElems==0){
			// Runs for the first element only. Both branches set canvas.origenx to
			// origenx+(x0-iniciox)*escala, the pixel position of the new first point under the old
			// mapping; an equal x leaves it as is.
			if (canvas.iniciox > pointsJTSx[0]) {		
				double x = canvas.origenx + ((pointsJTSx[0] - canvas.iniciox)*1*canvas.escala);
				canvas.origenx = canvas.origenx - (canvas.origenx - x);
			}else if (canvas.iniciox < pointsJTSx[0]) {
				double x = canvas.origenx + ((pointsJTSx[0] - canvas.iniciox)*1*canvas.escala);
				canvas.origenx = canvas.origenx + (x - canvas.origenx);
	        }
	//se fija la nueva coordenada de inicio en el eje Y
	    if (canvas.inicioy > pointsJTSy[0]) {		
		    // Both branches set origeny to 2*origeny-y. For example, origeny 100, inicioy 500,
		    // first y 480 and escala 2 give y 140 and a new origeny of 60.
		    double y = canvas.origeny + ((canvas.inicioy - pointsJTSy[0])*1*canvas.escala);
		    canvas.origeny = canvas.origeny + (canvas.origeny - y); 
	    }else if (canvas.inicioy < pointsJTSy[0]){
		    double y = canvas.origeny + ((canvas.inicioy - pointsJTSy[0])*1*canvas.escala);
		    canvas.origeny = canvas.origeny - (y - canvas.origeny);
	    }
	    // The first point becomes the new start point, so it maps exactly onto the updated origin.
	    canvas.iniciox = pointsJTSx[0];
	    canvas.inicioy = pointsJTSy[0];
		canvas.ajustarRango(canvas.ejexMenor,canvas.ejeyMayor,canvas.ejexMayor,canvas.ejeyMenor);
		}
		
		double[] pointsJTSxPx = new double[pointsJTSx.length];
		double[] pointsJTSyPx = new double[pointsJTSx.length];
				
		// For the first element, point 0 is placed on the origin directly, and only points from
		// index 1 on are projected and compared; a one-point line therefore leaves the bounds
		// untouched.
		if(numElems==0){
			System.out.println("origenx..........="+canvas.origenx);
				pointsJTSxPx[0]=canvas.origenx;
			    pointsJTSyPx[0]=canvas.origeny;
				for(int i = 1; i < pointsJTSx.length; i++) {
					// Map to pixel: x grows with map x from the origin, and y is flipped because
					// screen y grows downward. With escala 2, a point 10 units right of and 5
					// units above the start lands 20 pixels right and 10 pixels up.
					double x0=(pointsJTSx[i]-canvas.iniciox)*1*canvas.escala;
					double y0=(canvas.inicioy-pointsJTSy[i])*1*canvas.escala;
					
					pointsJTSxPx[i]=canvas.origenx+x0;
					pointsJTSyPx[i]=canvas.origeny+y0;
					
				// The first time, every min/max point is seeded from point 0 so the comparisons
				// below have a starting value.
				if(primer==true){
					canvas.pMenorUTM.x=canvas.pMayorUTM.x=pointsJTSx[0];
					canvas.pMenorUTM.y=canvas.pMayorUTM.y=pointsJTSy[0];
											
					canvas.pMenorPx2.x=canvas.pMayorPx2.x=pointsJTSxPx[0];
					canvas.pMenorPx2.y=canvas.pMayorPx2.y=pointsJTSyPx[0];
					
					canvas.pMenorPx.x=canvas.pMayorPx.x=pointsJTSxPx[0]; //el primer punto son las coordenadas minimas
					canvas.pMenorPx.y=canvas.pMayorPx.y=pointsJTSyPx[0];
					System.out.println("menorpx1="+canvas.pMenorPx.x);
					primer=false;
				}
			
				// The map-coordinate and Px2 copies are updated together with the pixel bounds, so
				// all three describe the same extreme point.
				if(pointsJTSxPx[i] < canvas.pMenorPx.x){
					
					canvas.pMenorUTM.x=pointsJTSx[i];
					canvas.pMenorPx2.x=pointsJTSxPx[i];
					
					canvas.pMenorPx.x=pointsJTSxPx[i];
				}
				// Because y is flipped, this tracks the smallest screen y, so pMenorUTM.y holds
				// the map y of the highest point, not the lowest.
				if(pointsJTSyPx[i] < canvas.pMenorPx.y) {
					
					canvas.pMenorUTM.y=pointsJTSy[i];
					canvas.pMenorPx2.y=pointsJTSyPx[i];
					
					canvas.pMenorPx.y=pointsJTSyPx[i];
				}				
				if(pointsJTSxPx[i] > canvas.pMayorPx.x){
					
					canvas.pMayorUTM.x=pointsJTSx[i];
					canvas.pMayorPx2.x=pointsJTSxPx[i];
					
					canvas.pMayorPx.x=pointsJTSxPx[i];
					}
				if(pointsJTSyPx[i] > canvas.pMayorPx.y){
					
					canvas.pMayorUTM.y=pointsJTSy[i];
					canvas.pMayorPx2.y=pointsJTSyPx[i];
					
					canvas.pMayorPx.y=pointsJTSyPx[i];
					}
				}//fin for i
			}//fin if segundo
			else{
			// Later elements are projected from the existing origin and start point, and every
			// point, index 0 included, is checked against the bounds.
			for(int i = 0; i < pointsJTSx.length; i++) {
				
				double x0=(pointsJTSx[i]-canvas.iniciox)*1*canvas.escala;
				double y0=(canvas.inicioy-pointsJTSy[i])*1*canvas.escala;
				
				pointsJTSxPx[i]=canvas.origenx+x0;
				pointsJTSyPx[i]=canvas.origeny+y0;		
			
			if(primer==true){
				canvas.pMenorUTM.x=canvas.pMayorUTM.x=pointsJTSx[0];
				canvas.pMenorUTM.y=canvas.pMayorUTM.y=pointsJTSy[0];
										
				canvas.pMenorPx2.x=canvas.pMayorPx2.x=pointsJTSxPx[0];
				canvas.pMenorPx2.y=canvas.pMayorPx2.y=pointsJTSyPx[0];
				
				canvas.pMenorPx.x=canvas.pMayorPx.x=pointsJTSxPx[i]; //el primer punto son las coordenadas minimas
				canvas.pMenorPx.y=canvas.pMayorPx.y=pointsJTSyPx[i];
				System.out.println("menorpx2="+laApl.ventanaG.canvas.pMenorPx.x);
				primer=false;
			}
		
			if(pointsJTSxPx[i] < canvas.pMenorPx.x){
				
				canvas.pMenorUTM.x=pointsJTSx[i];
				canvas.pMenorPx2.x=pointsJTSxPx[i];
				
				canvas.pMenorPx.x=pointsJTSxPx[i];
			}
			if(pointsJTSyPx[i] < canvas.pMenorPx.y) {
				
				canvas.pMenorUTM.y=pointsJTSy[i];
				canvas.pMenorPx2.y=pointsJTSyPx[i];
				
				canvas.pMenorPx.y=pointsJTSyPx[i];
			}
			if(pointsJTSxPx[i] > canvas.pMayorPx.x){
				
				canvas.pMayorUTM.x=pointsJTSx[i];
				canvas.pMayorPx2.x=pointsJTSxPx[i];
				
				canvas.pMayorPx.x=pointsJTSxPx[i];
				}
			if(pointsJTSyPx[i] > canvas.pMayorPx.y){
				
				canvas.pMayorUTM.y=pointsJTSy[i];
				canvas.pMayorPx2.y=pointsJTSyPx[i];
				
				canvas.pMayorPx.y=pointsJTSyPx[i];
				}
			}//fin del for i

			}//fin del else
		
		poligonoD poly2=new poligonoD(pointsJTSxPx,pointsJTSyPx);
		
		//Ajuste de la escala de todo el mapa segun lo visualizado
		Rectangle2D.Double r1Px=new Rectangle2D.Double();
		r1Px=(Rectangle2D.Double)poly2.getPoligono().getBounds2D();
		
		//Se crea una region que contiene los puntos en la vista (se hace uno por uno) expresados en UTM
		Rectangle2D.Double r1UTM=new Rectangle2D.Double();
		r1UTM=(Rectangle2D.Double)new poligonoD(pointsJTSx,pointsJTSy).getPoligono().getBounds2D();
		
		// A shape with zero map width, such as a point or a vertical line, leaves escVis
		// unchanged.
		if(r1UTM.width!=0){
			// escVis is map units per pixel divided by 35. A shape 700 units wide drawn 10 pixels
			// wide gives 70/35 = 2, so the range checks compare 200000.
			canvas.escVis=(r1UTM.width/r1Px.width)/35;
			laApl.escVisF=((float)r1UTM.width/((float)r1Px.width))/35f;
		}
		
		// From here on, later elements skip the origin re-anchoring.
		numElems++;
		return new poligonoD(pointsJTSxPx,pointsJTSyPx);
	}
}
