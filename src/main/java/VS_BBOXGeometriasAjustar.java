/*
 * Queries the GeoTools data store of one map layer, optionally limited to a bounding box and a CQL
 * filter, and projects each JTS geometry from map coordinates to canvas pixels before handing it
 * to a drawing step with a geometry type code. The constructor copies the canvas view state and
 * clears the canvas through a Graphics2D kept in the field g. setPropiedades must run next,
 * because the query, projection and drawing read the server, table, style, labeling and range
 * fields it sets. transfCoordenadasJTS writes straight into the canvas: axis limits, origin,
 * anchor coordinate, pixel and map extremes and the visual scale escVis. The first geometry it
 * converts re-anchors the origin. consultaBBOX then repaints the canvas and writes the scale ratio
 * into the application's scale text field.
 */
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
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
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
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
 * Clase que permite ajustar las propiedades de las geometrias que se 
 * seleccionaron para un recard box
 */

public class VS_BBOXGeometriasAjustar 
{
	/**
	 * List that consultaBBOX and obtenerPoligonos both return to callers.
	 */
	ArrayList lstPoligonos=new ArrayList();
	boolean ajustarRango=false;
	aplicacion laApl;
	/**
	 * Query box kept from consultaBBOX; transfCoordenadasJTS reads it again to choose the canvas
	 * axis limits, and vx1 equal to 0 means no box in both places.
	 */
	double vx1,vy1,vx2,vy2;//   vision x1,y1,x2,y2
	String consulta="";
	Color colorR;//color de linea
	int grosor=0;
	int estilo=0;
	int colorRelleno=0;
	Color colorRellenoR;
	TipoGradiente gradiente;//tipo de gradiente
	int tipo=6;
	boolean esRelleno=true;
	int nivel=0;
	String tabla,nombreCapa;
	int numCapa;
	String texto;
	double textoAncho,textoAlto,textoAngulo;
	int gid;
	DefaultMutableTreeNode nodo;
	boolean esAgujero=false;
	/**
	 * Extra CQL condition for the layer; empty means none, otherwise consultaBBOX joins it to the
	 * box condition with AND.
	 */
	String filtroSQL="";
	VS_ServidorBD infoServidor;
	DataStore dataStore=null;
	ArrayList lstFeatures=new ArrayList();
	ReferencedEnvelope envelopeMax;
	/**
	 * Number of geometries projected by this instance; while it is 0 the next projection
	 * re-anchors the canvas origin.
	 */
	int numElems=0;	
	Point2D.Double pMayorPx,pMenorPx;
    double[] ejex;
	double[] ejey;
	double iniciox,inicioy;
	double escala=1;
	double escalaReal=0;
	double origenx=0,origeny=0;
	/**
	 * True until the first projected vertex has seeded the canvas pixel and map extremes, so later
	 * vertices are compared against real values and not against the zero points set in the
	 * constructor.
	 */
	boolean primer=true;
	Point2D.Double pMenorUTM,pMayorUTM;
	Point2D.Double pMenorPixel,pMayorPixel;
	Point2D.Double pMenorPx2,pMayorPx2;  
	Polygon polVista=null;
	boolean encontradaEscala=false;
	/**
	 * Extent accumulated over calls to encontrarExtentMaximo; maxima start at 0 and minima at
	 * 999999999 so the first layer bounds read replace them.
	 */
	double extentMayorX=0,extentMayorY=0,extentMenorX=999999999,extentMenorY=999999999;
	Graphics2D g;
	/**
	 * Geometries handled since the last periodic repaint; the tratar* methods increment it and
	 * dibujarAnt repaints and resets it once it passes 5000.
	 */
	int refresco=0;
	/**
	 * Transparencies as percentages from 0 to 100; drawing divides them by 100 and multiplies by
	 * vacG to get the alpha value.
	 */
	float transpRelleno=100;
	float transpLinea=100;
	VS_Etiquetado etiquetado;
	/**
	 * Alpha fraction from the window slider (valorSlide/100), or from the selection slider when
	 * this layer is selected; it scales every alpha used in dibujarAnt.
	 */
	float vacG=1;
	String textoEtiqueta="";
	double alturaTexto=0;
	double distanciaPixelX,distanciaPixelY;
	CapasProyecto capasProyecto;
	
	VS_FrameNavMapa ventanaG;
	VS_CanvasMapa canvas;
	VS_ArbolIF2 arbolVS;
	
    /**
     * Constructor
     */
	public VS_BBOXGeometriasAjustar(aplicacion laApl,VS_VentanaVista vista)
	{
		
		// The transform state is copied before the canvas extremes are replaced, so these fields
		// keep the canvas's previous point objects while the canvas gets fresh ones.
		this.laApl=laApl;
		canvas=vista.ventanaG.canvas;
		ventanaG=vista.ventanaG;
		arbolVS=vista.arbolVS;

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
		// Fresh zero points let the projection accumulate new extremes for this query without
		// mutating the objects now held in pMayorPx and pMenorPx.
		canvas.pMayorPx=new Point2D.Double(0,0);
		canvas.pMenorPx=new Point2D.Double(0,0);
		// One Graphics2D is taken here and reused for all drawing; Component.getGraphics returns
		// null while the canvas is not displayable, so the canvas must already be shown.
		g=(Graphics2D)(canvas.getGraphics());
		g.setColor(Color.white);
		// Clears a fixed 1980 by 1080 pixel area, whatever the canvas size.
		g.fillRect(0,0,1980,1080);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
	}
    /**
     * Metodo que permite encontrar los valores de extent maximos
     */
	public void encontrarExtentMaximo()
	{
		ReferencedEnvelope extent;;
		try 
		{
			// The store is looked up by the connection number from setPropiedades, so that method
			// must run first.
			dataStore=(DataStore)laApl.lstDataStores.get(infoServidor.numConexion);
			// For shapefiles the loop leaves tabla set to the last type name the store reports,
			// replacing the table name given to setPropiedades.
			if(infoServidor.tipoServidor.equals("SHAPEFILE"))
			{	
				String names[]=dataStore.getTypeNames();
                for (int i=0; i < names.length; i++)
                {
                    tabla=names[i];
                }					
			}
			// getBounds covers every feature of the source, not just a box or filter.
			extent=dataStore.getFeatureSource(tabla).getBounds(); //todas las geometrias
			System.out.println("extent="+extent);
			// Each comparison only widens the accumulated extent: with an earlier 100..500 in x
			// and new bounds 50..400, the minimum becomes 50 and the maximum stays 500. On
			// IOException the extent is left as it was.
			if(extent.getMaxX()>extentMayorX)
			{
				extentMayorX=extent.getMaxX();
			}
			if(extent.getMaxY()>extentMayorY)
			{
				extentMayorY=extent.getMaxY();
			}
			
			if(extent.getMinX()<extentMenorX)
			{
				extentMenorX=extent.getMinX();			
			}
			if(extent.getMinY()<extentMenorY)
			{
				extentMenorY=extent.getMinY();		
			}			
		} 
		catch (IOException e) 
		{
		}	
	}
    /**
     * Método que permite obtener el atributo etiqueta para un feature
     * @param feature
     */
	public void obtenerValorEtiqueta(SimpleFeature feature)
	{
		// When labeling is disabled textoEtiqueta keeps the value from the previous feature; a
		// null attribute becomes null, which dibujarAnt later turns into "NULL".
		if(etiquetado.habilitar==true)
		{
			Object valorEtiqueta=feature.getAttribute(etiquetado.campoEtiqueta);
			textoEtiqueta=valorEtiqueta==null?null:valorEtiqueta.toString();
		}
	}
    /**
     * Método que permite obtener el valor de la altura del texto para un feature
     * @param feature
     */
	public void obtenerAlturaTexto(SimpleFeature feature)
	{
		// The height attribute must hold a non-null Number, otherwise the cast or call throws an
		// unchecked exception that consultaBBOX does not catch.
		if(etiquetado.habilitar==true && etiquetado.bAlturaTexto==true)
		{
			System.out.println("alturaTexto="+etiquetado.alturaTexto+","+feature.getAttribute(etiquetado.alturaTexto));
			// The height attribute may be any number column; it is taken as a double.
			alturaTexto=((Number)feature.getAttribute(etiquetado.alturaTexto)).doubleValue();
		}
	}

    /**
     * Metodo que obtiene los objetos geometricos de un DBBASE para un box
     * @param x x min de un recard box
     * @param y y del primer punto
     * @param x1 x max
     * @param y1 y del segundo punto
     * @return ArrayList de objetos geometricos
     */
	public ArrayList consultaBBOX(double x,double y,double x1,double y1)
	{
		// The box is kept in fields because transfCoordenadasJTS reads it again for every
		// geometry.
		this.vx1=x;
		this.vy1=y;
		this.vx2=x1;
		this.vy2=y1;
		laApl=laApl;
		SimpleFeatureCollection features;
		SimpleFeatureIterator it=null;
		String idJar;
        System.out.println("numConexion="+infoServidor.numConexion);
    	// The store comes from the application's shared list by connection number;
    	// configurarDataStore's result is not used here.
    	dataStore=(DataStore)laApl.lstDataStores.get(infoServidor.numConexion);					
     	try 
		{
	    	if(infoServidor.tipoServidor.equals("SHAPEFILE")) 
			{
				String names[]=dataStore.getTypeNames();
                for (int i=0; i < names.length; i++)
                {
                    tabla=names[i];
                }							
			}		
			if(dataStore==null)
			{
				System.out.println("store null");
			}
			System.out.println("Tabla1======"+tabla);	
			SimpleFeatureSource featureSource=dataStore.getFeatureSource(tabla);
			// Name of the schema's geometry attribute, used as the property in the BBOX
			// expression.
			idJar=dataStore.getSchema(tabla).getGeometryDescriptor().getName().toString();
			GeometryAttribute sourceGeometry;
			System.out.println("Tabla2======"+tabla);		
			Filter filter=null;
			System.out.println("FILTRO="+this.filtroSQL);
			// A box whose minimum x is exactly 0 takes the no-box branch. Example: idJar "geom",
			// box (10,20,30,40) and an empty filter give the text BBOX(geom,10.0,20.0,30.0,40.0).
			if(vx1!=0)
			{
				if(this.filtroSQL.equals(""))
				{
					features=featureSource.getFeatures(CQL.toFilter("BBOX("+idJar+","+vx1+","+vy1+","+vx2+","+vy2+")"));
					System.out.println("pasaa...BBOX........................");
				}
				else
				{
					features=featureSource.getFeatures(CQL.toFilter("BBOX("+idJar+","+vx1+","+vy1+","+vx2+","+vy2+")"+ " AND "+filtroSQL));	
				}					
			}
			else
			{	
				if(this.filtroSQL.equals(""))
				{
					features=featureSource.getFeatures();
					System.out.println("pasaa....SIN FILTRO.......................");
				}
				else
				{
					features=featureSource.getFeatures(filter=CQL.toFilter(filtroSQL));
				}					
			}				
			System.out.println("pasaa.sisisis.........................."+features.size());
			it=features.features();
			int numPoligonos=0;
			// Set when the visual scale leaves the layer's enabled range, which ends the loop
			// before the next feature is read.
			boolean bFinRQ=false;//bandera que indica si se termina el recorrido de features por salir del rango de escalas
			try
			{
                while(it.hasNext() && bFinRQ==false)
                { 
                	
                	 Feature feat=( Feature)it.next();
                	 SimpleFeature sf=(SimpleFeature) feat;
                	 // Label text and height are stored in fields before the geometry is handled,
                	 // because the drawing code reads those fields and not the feature.
                	 obtenerValorEtiqueta(sf); 
                	 obtenerAlturaTexto(sf);
                	 sourceGeometry=sf.getDefaultGeometryProperty();
                	 Object[] vAtri=feat.getValue().toArray();// devuelve los atributos/object array
                	 PropertyType attributeType = (PropertyType) sourceGeometry.getType();
                	 // A generic Geometry binding does not reveal the concrete type, so casts are
                	 // tried in the order multipolygon, polygon, multiline, line and point; any
                	 // exception in an attempt, including one thrown inside the handler, moves on
                	 // to the next, and a failure in the point attempt propagates.
                	 if(attributeType.getBinding()==Geometry.class)
                	 {	
                		 try //....................intentar poligono................
                		 {
                			 tratarMultiPoligono((MultiPolygon)sf.getDefaultGeometry(),feat.getIdentifier().getID());
                		 }
                		 catch(Exception e)
                		 {
                			 try
                			 {
                				 tratarPoligono((com.vividsolutions.jts.geom.Polygon)sf.getDefaultGeometry(),feat.getIdentifier().getID());		         
                			 }
                			 catch(Exception e2)
                			 {
                				 try
                				 {
                					 tratarMultiLinea((MultiLineString)sf.getDefaultGeometry(),feat.getIdentifier().getID());	 
                				 }
                				 catch(Exception e3)
                				 {
                					 try
	                				 {
	                					 tratarLinea((LineString)sf.getDefaultGeometry(),feat.getIdentifier().getID());    	         
	                				 }
                					 catch(Exception e4)
		                             {
                						 tratarPunto((Point)sf.getDefaultGeometry(),feat.getIdentifier().getID());
		                             }
                				 }
                			 }
                		 }
                	 }
                	 // A binding equals exactly one class, so at most one of these independent
                	 // checks matches a given layer; numPoligonos counts multipolygon features
                	 // only.
                	 if (attributeType.getBinding() == MultiPolygon.class) // si es multipoligono
	                 {
                		 tratarMultiPoligono((MultiPolygon)sf.getDefaultGeometry(),feat.getIdentifier().getID());
    			    	 numPoligonos++;
	                 }
                	 if (attributeType.getBinding() == com.vividsolutions.jts.geom.Polygon.class) // si es poligono
                	 {
	    			    tratarPoligono((com.vividsolutions.jts.geom.Polygon)sf.getDefaultGeometry(),feat.getIdentifier().getID());		    			             	    	    
                	 }
                	 if (attributeType.getBinding() == MultiLineString.class) // si es multilinea
                	 {			    	
                		 tratarMultiLinea((MultiLineString)sf.getDefaultGeometry(),feat.getIdentifier().getID());		    			    	 
                	 }
                	 if (attributeType.getBinding() == LineString.class) // si es linea
                	 {
	    			     tratarLinea((LineString)sf.getDefaultGeometry(),feat.getIdentifier().getID());		    			     
                	 }			    	 
                	 if (attributeType.getBinding() == Point.class) // si es punto
                	 {
	    				 tratarPunto((Point)sf.getDefaultGeometry(),feat.getIdentifier().getID());
                	 }
                	// escVis is updated inside the tratar* calls above. When the layer's range is
                	// enabled, the loop stops after the first feature whose drawing leaves the
                	// visual scale (escVis*100000) outside it, so later features are not read.
                	if(capasProyecto.rangos.habilitar==true && (canvas.escVis*100000>capasProyecto.rangos.escalaMaxima || canvas.escVis*100000<capasProyecto.rangos.escalaMinima))
                	{
                		bFinRQ=true;
                	}
                }
            }
            finally
            {
            	// Closing in finally releases the iterator's resources even when a handler throws
            	// an unchecked exception.
            	features.close(it);
            }				
			// A full repaint once all features have been handled.
			canvas.paint(canvas.getGraphics());
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (CQLException e) 
		{
			e.printStackTrace();
		}
		// Example: escVis 0.05 gives i = 5000 and the text "1:5000"; escVis 0.000002 gives i = 0.2
		// and the text "5:1". When escVis is 0 the text is left unchanged.
		if(canvas.escVis>0)
		{
			BigDecimal ee=new BigDecimal(canvas.escVis),ee2;
			// The same 100000 factor turns escVis into the scale denominator compared with the
			// layer's range limits.
			double i=canvas.escVis*100000;
			ee2=new BigDecimal(i).setScale(4,BigDecimal.ROUND_HALF_EVEN);
			if(i>=1)
		    {
		    	ee2=new BigDecimal(i).setScale(0,BigDecimal.ROUND_HALF_EVEN);
				laApl.txtEscala.setText("1:"+ee2);
		    }																	    	
		    else
		    {
	           double escalaI=0;
			   if(i<1)
			   {
					laApl.txtEscala.setText((int)(1/i)+":1");
			   }
		    }
			laApl.txtEscala.updateUI();
		}
		return lstPoligonos;
	}  
    /**
     * Metodo que adiciona a lstFeatures un ConversorPoligonoPostgis con las propiedades actuales
     * @param feature
     */
	public void guardarFeatures(Feature feature)
	{
        // Copies the current style and layer fields, so the entry reflects the latest
        // setPropiedades call.
        ConversorPoligonoPostgis cp=new ConversorPoligonoPostgis();
        cp.setColorR(colorR);
        cp.setColorRellenoR(colorRellenoR);
        cp.setGrosor(grosor);
        cp.setEstilo(estilo);
        cp.setNivel(nivel);
        cp.setGradiente(gradiente);
        cp.setTabla(tabla);
        cp.setFiltro(filtroSQL);
        cp.setGid(gid);
        cp.setNumCapa(numCapa);
        cp.setNodo(nodo);
        lstFeatures.add(cp);
	}
    /**
     * Metodo que permite tratar una geometria MultyPoligono
     * @param multiPoligono objeto geometrico que se tratara
     */
	public void tratarMultiPoligono(MultiPolygon multiPoligono,String fid)
	{
		// Each member polygon is handled separately but keeps the multipolygon's feature id.
		for ( int i = 0; i < multiPoligono.getNumGeometries(); i++) 
		{
            com.vividsolutions.jts.geom.Polygon poly = (com.vividsolutions.jts.geom.Polygon) multiPoligono.getGeometryN( i );
            tratarPoligono(poly,fid);
        }			
	}
	public void dibujar(poligonoD poligono,int tipo)
	{
		// sin implementacion
	}
    /**
     * Metodo que dibuja la geometria y su etiqueta segun el tipo de geometria
     * @param poligono las coordenadas como un poligono
     * @param tipo tipo de geometria
     */
	public void dibujarAnt(poligonoD poligono,int tipo)
	{
		// Drawing is skipped while the visual scale is outside the layer's enabled range, the same
		// test that stops the feature loop.
		if(capasProyecto.rangos.habilitar==true && (canvas.escVis*100000>capasProyecto.rangos.escalaMaxima ||canvas.escVis*100000<capasProyecto.rangos.escalaMinima))
		{
			return;
		}
		BasicStroke bs;
		float[] dashes = {0.0f};
		// estilo 0 gives a solid line; otherwise a one-element dash array makes dashes and gaps of
		// equal length, for example estilo 3 gives dashes and gaps of 6 with a phase of 5.
		if(estilo==0)
		{//linea constante
			bs = new BasicStroke(grosor);
		}
		else
		{//con segmentos
			dashes[0]=(float)estilo*2;
			bs = new BasicStroke(grosor,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10f,dashes,5f);
		}
		g.setStroke(bs);	
		float transparencia=1.0f;
		// Replacing null keeps the isEmpty test and the TextLayout constructor from receiving
		// null; TextLayout also rejects an empty string, which the label conditions exclude.
		if(textoEtiqueta==null)
		{
			textoEtiqueta="NULL";
		}
		switch(tipo)
		{
			case 0: //poligono
			{
				// AlphaComposite.getInstance requires an alpha from 0 to 1; for example
				// transpRelleno 80 with vacG 0.5 gives 0.4.
				AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (transpRelleno/100)*vacG);
				g.setComposite(ac);
				//dibujar el poligono
				if(this.esRelleno==true)
				{
					g.setColor(colorRellenoR);
					// The gradient replaces the fill colour just set and runs horizontally from
					// the left edge of the polygon's bounds to its right edge.
					if(gradiente.esGradiente==true)
					{
						Rectangle laD=poligono.getPoligono().getBounds();
						GradientPaint gradient = new GradientPaint(laD.x, laD.y,gradiente.colorI,laD.x + laD.width,laD.y,gradiente.colorF);
						g.setPaint(gradient);
					}	
					g.fill(poligono.getPoligono());
				}
				AlphaComposite ac2 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (transpLinea/100)*vacG);
				g.setComposite(ac2);
				g.setColor(colorR);
				g.draw(poligono.getPoligono());
				// Labels need strict inequality against the label range, separate from the drawing
				// range checked at the top.
				if(etiquetado.habilitar==true && !textoEtiqueta.isEmpty() && canvas.escVis*100000<capasProyecto.rangos.escalaMaximaEt && canvas.escVis*100000>capasProyecto.rangos.escalaMinimaEt)
				{
					AlphaComposite ac3 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1);
					g.setComposite(ac3);				
					g.setColor(etiquetado.color);
					Rectangle2D etb=poligono.getPoligono().getBounds2D();
					double txtX,txtY;
					// The label's baseline origin is placed at the centre of the polygon's
					// bounding box, so the text starts there instead of being centred on it.
					txtX=etb.getWidth()/2+etb.getX();
					txtY=etb.getHeight()/2+etb.getY();
					//... construir y dibujar el TextLayout
				    FontRenderContext frc = g.getFontRenderContext();
				    Font font = new Font("Dialog",Font.BOLD, 20);
				    TextLayout layout = new TextLayout(textoEtiqueta,font, frc);					    
			    	// Refreshes the canvas scale and distanciaPixel before they are read below.
			    	canvas.cargarSeleccion(this);
			    	double textoL1=0,textoL2=0;
			    	if(etiquetado.unidades==0)
			    	{
			    		textoL1=layout.getBounds().getWidth()*canvas.distanciaPixel;//real
			    		textoL2=layout.getBounds().getHeight()*canvas.distanciaPixel;
			    	}
			    	else 
			    	{
			    		textoL1=layout.getBounds().getWidth();
			    		textoL2=layout.getBounds().getHeight();
					}
				    // The font is laid out at size 20, then scaled by tamanoFijo divided by its
				    // measured height. Example: with unidades not 0, a height of 15 and tamanoFijo
				    // 30 give a factor of 2; with unidades 0 and distanciaPixel 0.5, the height is
				    // 7.5 and the factor is 4, so tamanoFijo is taken in map units.
				    double dAlt=textoL2;
				    double sx=etiquetado.tamanoFijo/dAlt;
				    double sy=sx;
				    AffineTransform a1=new AffineTransform();			    
				    a1.scale(sx, sy);
					font=font.deriveFont(a1);
					layout = new TextLayout(textoEtiqueta,font, frc);
			    	textoL1=(float)layout.getBounds().getWidth()*canvas.distanciaPixel;//real
			    	textoL2=(float)layout.getBounds().getHeight()*canvas.distanciaPixel;
				    layout.draw(g,(float)(txtX), (float)(txtY));
				}
			}
			break;
			case 1: //linea
			{
				AlphaComposite ac2 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (transpLinea/100)*vacG);
				g.setComposite(ac2);
				g.setColor(colorR);
				g.draw(poligono.getPoligono());
				if(etiquetado.habilitar==true && !textoEtiqueta.isEmpty() && canvas.escVis*100000<capasProyecto.rangos.escalaMaximaEt && canvas.escVis*100000>capasProyecto.rangos.escalaMinimaEt)
				{//etiquetado para lineas
					AlphaComposite ac3 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1);
					g.setComposite(ac3);
					g.setColor(etiquetado.color);
					Rectangle2D etb=poligono.getPoligono().getBounds2D();
					double txtX,txtY;
					txtX=etb.getWidth()/2+etb.getX();
					txtY=etb.getHeight()/2+etb.getY();
					//...para calculo del angulo
					double p1x,p1y,p2x,p2y,anguloA;
					// The angle is taken from the first and last vertex. atan of the slope stays
					// within plus or minus 90 degrees, which keeps text from turning upside down.
					// A vertical line divides by zero and gives plus or minus 90 degrees.
					p1x=poligono.xDPoints[0];
					p1y=poligono.yDPoints[0];
					p2x=poligono.xDPoints[poligono.npoints-1];
					p2y=poligono.yDPoints[poligono.npoints-1];
					anguloA=(Math.atan((p1y-p2y)/(p1x-p2x)));
					double anguloG=(anguloA*180)/(Math.PI);
					//... construir y dibujar el TextLayout
					FontRenderContext frc = g.getFontRenderContext();
					Font font = new Font("Dialog",Font.BOLD, 20);
					TextLayout layout = new TextLayout(textoEtiqueta,font, frc);
					canvas.cargarSeleccion(this);//carga los valores de escala y distancia pixel
					double textoL1=0,textoL2=0;
					if(etiquetado.unidades==0)
					{
						textoL1=layout.getBounds().getWidth()*canvas.distanciaPixel;//real
						textoL2=layout.getBounds().getHeight()*canvas.distanciaPixel;
					}
					else 
					{
						textoL1=layout.getBounds().getWidth();
						textoL2=layout.getBounds().getHeight();
					}
					double dAlt=textoL2;	  
					double sx=etiquetado.tamanoFijo/dAlt;
					double sy=sx;
					AffineTransform a1=new AffineTransform();				
					// Rotating and then scaling the same transform makes glyphs scaled first and
					// then rotated, so the size factor is measured on unrotated text.
					a1.rotate(anguloA);
					a1.scale(sx, sy);
				    font=font.deriveFont(a1);					    
					layout = new TextLayout(textoEtiqueta,font, frc);
					textoL1=(float)layout.getBounds().getWidth()*canvas.distanciaPixel;//real
					textoL2=(float)layout.getBounds().getHeight()*canvas.distanciaPixel;
					// The label starts at the endpoint with the smaller screen x, so it reads left
					// to right along the line.
					if(p1x<p2x)
					{
						layout.draw(g,(float)p1x,(float)p1y);
					}
					else
					{
						layout.draw(g,(float)p2x,(float)p2y);
					}
				}
			}break;
			case 2: //punto
			{
				AlphaComposite ac2 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (transpLinea/100)*vacG);
				g.setComposite(ac2);
				g.setColor(colorR);
				// A point arrives as a polygon whose vertices share one position, as built by
				// tratarPunto.
				g.draw(poligono.getPoligono());
				if(etiquetado.habilitar==true && !textoEtiqueta.isEmpty() && canvas.escVis*100000<capasProyecto.rangos.escalaMaximaEt && canvas.escVis*100000>capasProyecto.rangos.escalaMinimaEt)
				{
					System.out.println("pasa por etiquetado punto");
					AlphaComposite ac3 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1);
					g.setComposite(ac3);
					g.setColor(etiquetado.color);
					//... construir y dibujar el TextLayout
					FontRenderContext frc = g.getFontRenderContext();
					Font font = new Font("Dialog",Font.BOLD, 20);
					TextLayout layout = new TextLayout(textoEtiqueta,font, frc);
					canvas.cargarSeleccion(this);//carga los valores de escala y distancia pixel
					double textoL1=0,textoL2=0;	
					if(etiquetado.unidades==0)
					{
						textoL1=layout.getBounds().getWidth()*canvas.distanciaPixel;//real
						textoL2=layout.getBounds().getHeight()*canvas.distanciaPixel;
					}
					else 
					{
						textoL1=layout.getBounds().getWidth();
						textoL2=layout.getBounds().getHeight();
					}
					double dAlt=textoL2;
					double sx=0;
					// With bAlturaTexto the height comes from the feature attribute read by
					// obtenerAlturaTexto; otherwise the fixed size is used.
					if(etiquetado.bAlturaTexto==false)
					{
						sx=(etiquetado.tamanoFijo)/dAlt;
					}
					else
					{
						sx=alturaTexto/dAlt;
					}
					double sy=sx;
					AffineTransform a1=new AffineTransform();			    
					a1.scale(sx, sy);
					font=font.deriveFont(a1);					    
					layout = new TextLayout(textoEtiqueta,font, frc);
					textoL1=(float)layout.getBounds().getWidth()*canvas.distanciaPixel;//real
					textoL2=(float)layout.getBounds().getHeight()*canvas.distanciaPixel;
					// The label is anchored at the point's projected position.
					layout.draw(g,(float)poligono.xDPoints[0], (float)poligono.yDPoints[0]);
				}			
			}			
			break;		
		}
		// Periodic repaint so long runs show progress; the counter is reset after each repaint.
		if(refresco>5000)
		{
			canvas.paint(canvas.getGraphics());
			refresco=0;
		}		
	}
	public void tratarMultiLinea(MultiLineString multiLinea,String fid)
	{
		// Each member line keeps the feature id of the multiline.
		for ( int i = 0; i < multiLinea.getNumGeometries(); i++) 
		{
            LineString linea = (LineString) multiLinea.getGeometryN( i );
            tratarLinea( linea, fid ); 
        }		
	}
    /**
     * Metodo que permite tratar una linea
     * @param linea objeto geometrico que se tratara
     */
	public void tratarLinea(LineString linea,String fid)
	{
		// The numeric part after the first dot of the feature id is parsed, for example "roads.42"
		// gives 42; an id with no number after the dot throws NumberFormatException.
		int id=Integer.parseInt(fid.substring(fid.indexOf(".")+1));
		poligonoD poligono=transfCoordenadasJTS(linea);
		refresco++;
		dibujar(poligono,1);//linea
	}
    /**
     * Metodo que permite tratar un punto
     * @param punto objeto geometrico que se tratara
     */
	public void tratarPunto(Point punto,String fid)
	{
		// A point becomes a two-vertex line with both vertices at the same coordinate, so it goes
		// through the same projection as lines.
		LineString linea2; // se transforma el punto en un line string para usar el mismo método
		Coordinate listaPuntos[]=new Coordinate[2];//asumiendo que se tiene una linea
		listaPuntos[0]=punto.getCoordinate();listaPuntos[1]=punto.getCoordinate();
		linea2=new LineString(listaPuntos, new PrecisionModel(), -1);
		poligonoD poligono=transfCoordenadasJTS(linea2);
		refresco++;
		dibujar(poligono,2);//punto
	}
    /**
     * Metodo que permite tratar una poligono
     * @param poligono2D objeto geometrico que se tratara
     * @param fid id feature
     */
	public void tratarPoligono(com.vividsolutions.jts.geom.Polygon poligono2D,String fid)
	{
		fid.substring(fid.indexOf(".")+1);
		// The exterior ring is projected first and each interior ring is appended to the same path
		// without connecting, so every ring stays a separate subpath.
		poligonoD poli=transfCoordenadasJTS(poligono2D.getExteriorRing());
		poligonoD poli2;
		for ( int j = 0; j < poligono2D.getNumInteriorRing(); j++) 
		{
            LineString poly = poligono2D.getInteriorRingN(j);
            poli2=transfCoordenadasJTS(poly);
            poli.getPoligono().append(poli2.getPoligono(),false);
        }		
		// Counts once per polygon, whatever its number of rings.
		refresco++;
		dibujar(poli,0);//poligono		
	}
    /**
     * Metodo que devuelve los objetos geometricos como poligonos
     * @return ArrayList de poligonos
     */
	public ArrayList obtenerPoligonos()
	{
		return lstPoligonos;
	}
    /**
     * Metodo que permite cargar las propiedades para dibujar
     * @param colorR2
     * @param colorRellenoR2
     * @param gradiente2
     * @param grosor2
     */
	public void setPropiedades(VS_ServidorBD info2,DefaultMutableTreeNode nodo2,int numCapa2,String nombreCapa2,String tabla2,String filtroSQL2,Color colorR2,Color colorRellenoR2,boolean esRelleno2,
							   float transpRelleno2,float transpLinea2,TipoGradiente gradiente2,int grosor2,int estilo2,VS_Etiquetado etiquetado2,CapasProyecto capasProyecto2)
	{
		// The values are only stored here; nothing is checked, so null style or labeling objects
		// surface later during drawing.
		infoServidor=info2;
		nombreCapa=nombreCapa2;
		tabla=tabla2;
		colorR=colorR2;
		colorRellenoR=colorRellenoR2;		
		gradiente=gradiente2;
		grosor=grosor2;
		estilo=estilo2;
		filtroSQL=filtroSQL2;
		numCapa=numCapa2;
		nodo=nodo2;
		esRelleno=esRelleno2;
		transpRelleno=transpRelleno2;
		transpLinea=transpLinea2;
		etiquetado=etiquetado2;
		capasProyecto=capasProyecto2;
		// Base alpha from the window slider, for example a slider value of 75 gives 0.75.
		float m = ((float)ventanaG.valorSlide/100);//para el jpanel general
		vacG=((float)ventanaG.valorSlide/100);
		System.out.println("vac="+m);
		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, m);
		g.setComposite(ac);
		
		//seleccionar el nodo
				TreePath[] sel=arbolVS.tree.getSelectionPaths();
			    ArrayList lstS=new ArrayList();
				int i,j;
			    if(sel!=null)
			    {
			    	for(i=0;i<sel.length;i++)
			    	{
			    		TreePath tree=sel[i];
						for(j=0;j<tree.getPathCount();j++)
						{
							lstS.add(tree.getPathComponent(j));
						}						
			    	}
			    }
		        for(i=0;i<lstS.size();i++)
		        {
		        	DefaultMutableTreeNode arbol =(DefaultMutableTreeNode)lstS.get(i);
				    CapasProyecto capasP=(CapasProyecto) arbol.getUserObject();
				    // When a selected node matches this layer and the selection checkbox is on,
				    // the selection slider's fraction replaces vacG and the composite.
				    if(capasP.numCapa==numCapa)
				    {
				    	if(ventanaG.chkCapaSelect.isSelected())
				    	{
				    		float msS = ((float)ventanaG.valorSlideS/100);//slide para la seleccion
							vacG=((float)ventanaG.valorSlideS/100);
							ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, msS);
				    	}
				    }
					// ac keeps its last assigned value, so once the selection composite is chosen
					// it is applied again on every remaining iteration.
					g.setComposite(ac);
		        }
	}
    /**
     * Metodo que se encarga de establecer los parametros de configuracion para el DataStore
     */
	public void configurarDataStore()
	{
        try 
		{
			// The parameters select the PostGIS dialect of the JDBC factory; DataStoreFinder
			// returns the first factory that accepts them.
			if(infoServidor.tipoServidor.equals("POSTGRESQL"))
			{
				Map params = new HashMap();
				params.put( JDBCDataStoreFactory.DBTYPE.key, "postgis");
				params.put( JDBCDataStoreFactory.HOST.key, infoServidor.direccion);
				params.put( JDBCDataStoreFactory.PORT.key, infoServidor.puerto);
				params.put( JDBCDataStoreFactory.DATABASE.key, infoServidor.baseDatos);
				params.put( JDBCDataStoreFactory.USER.key, infoServidor.usuario);
				params.put( JDBCDataStoreFactory.PASSWD.key, infoServidor.clave);
				dataStore = DataStoreFinder.getDataStore( params );
			}
			if(infoServidor.tipoServidor.equals("SHAPEFILE"))
			{
                // A shapefile store is located through a URL built from the file path; an
                // IOException leaves dataStore as it was.
                File fJar = new File(infoServidor.ruta);				
				Map connect = new HashMap();
                connect.put("url", fJar.toURL());
                dataStore=DataStoreFinder.getDataStore(connect);
			}
		} 
		catch (IOException e) 
		{
		}
	}
    /**
     * Metodo que permite transformar las coordenadas geograficas(en metros por ejemplo) en coordenadas de pantalla
     * @param lineString objeto geometrico a transformar
     * @return devuelve un poligono ya transformado
     */
    public poligonoD transfCoordenadasJTS(LineString lineString)
	{
		// Coordinates are copied into plain arrays for the projection arithmetic.
		Coordinate []coor=lineString.getCoordinates();
		double vecX[]=new double[lineString.getNumPoints()];
		double vecY[]=new double[lineString.getNumPoints()];	
		int w=0;
		int h=0;
		for(int i=0;i<lineString.getNumPoints();i++)
		{
			vecX[i]=coor[i].x;
			vecY[i]=coor[i].y;
		}
		Rectangle dim=canvas.getBounds();
		w=dim.width;h=dim.height;
		// Without a box the canvas axes take the extent accumulated by encontrarExtentMaximo; with
		// a box they take the box corners.
		if(vx1==0)
		{
			canvas.ejexMayor=extentMayorX;
			canvas.ejeyMayor=extentMayorY;
			canvas.ejexMenor=extentMenorX;
			canvas.ejeyMenor=extentMenorY;
		}
		else
		{
			canvas.ejexMayor=vx2;
			canvas.ejeyMayor=vy1;
			canvas.ejexMenor=vx1;
			canvas.ejeyMenor=vy2;
		}
		double anchoPixel=(canvas.ejexMayor-canvas.ejexMenor)/w;
		double altoPixel=(canvas.ejeyMayor-canvas.ejeyMenor)/h;
		//--------normalizacion de las coordenadas....................
		if(numElems==0)
		{
			if(canvas.iniciox>vecX[0])
			{
				double nX=canvas.origenx+((vecX[0]-canvas.iniciox)*1)*canvas.escala;
				canvas.origenx-=(canvas.origenx-nX);
			}
			else if(canvas.iniciox<vecX[0])
			{
				double nX=canvas.origenx+((vecX[0]-canvas.iniciox)*1)*canvas.escala;
				canvas.origenx+=(nX-canvas.origenx);
			}			
			if(canvas.inicioy>vecY[0])
			{
				double nY=canvas.origeny+((canvas.inicioy-vecY[0])*1)*canvas.escala;
				canvas.origeny+=(canvas.origeny-nY);
			}
			else if(canvas.inicioy<vecY[0])
			{
				double nY=canvas.origeny+((canvas.inicioy-vecY[0])*1)*canvas.escala;
				canvas.origeny-=(nY-canvas.origeny);
			}
			// The first vertex becomes the new anchor, so later vertices are placed relative to it
			// before ajustarRango receives the limits as left, top, right, bottom.
			canvas.iniciox=vecX[0];
			canvas.inicioy=vecY[0];
            canvas.ajustarRango(canvas.ejexMenor,canvas.ejeyMayor,canvas.ejexMayor,canvas.ejeyMenor);			
		}		
		double pxD[]=new double[vecX.length];//coordenadas pantalla
		double pyD[]=new double[vecY.length];	         
		double valX,valY;//valores
		// For the first geometry vertex 0 sits exactly on the new origin and the loop starts at
		// vertex 1, so a one-vertex first geometry does not seed the extremes.
		if(numElems==0)
		{
			System.out.println("origenx..........="+canvas.origenx);
			pxD[0]=canvas.origenx;
			pyD[0]=canvas.origeny;
			for(int j=1;j<vecX.length;j++)			
			{	
				// Screen y is inverted from map y. Example: iniciox 500, origenx 60, escala 2 and
				// x 510 give 80; inicioy 990, origeny 180 and y 1000 give 160, higher on screen.
				valX=((vecX[j]-canvas.iniciox)*1)*canvas.escala;
				valY=((canvas.inicioy-vecY[j])*1)*canvas.escala;
				pxD[j]=canvas.origenx+valX;
				pyD[j]=canvas.origeny+valY;
				if(primer)
				{
					canvas.pMenorUTM.x=canvas.pMayorUTM.x=vecX[0];
					canvas.pMenorUTM.y=canvas.pMayorUTM.y=vecY[0];
					canvas.pMenorPx2.x=canvas.pMayorPx2.x=pxD[0];
					canvas.pMenorPx2.y=canvas.pMayorPx2.y=pyD[0];					
					canvas.pMenorPx.x=canvas.pMayorPx.x=pxD[0];
					canvas.pMenorPx.y=canvas.pMayorPx.y=pyD[0];
					System.out.println("menorpx1="+canvas.pMenorPx.x);
					primer=false;
				}
				
				// Extremes are tracked per axis in pixels, and the matching map coordinate is
				// stored with each one, so minimum x and minimum y may come from different
				// vertices.
				if(pxD[j]<canvas.pMenorPx.x)
				{
					canvas.pMenorUTM.x=vecX[j];
					canvas.pMenorPx2.x=pxD[j];
					canvas.pMenorPx.x=pxD[j];
				}
				if(pyD[j]<canvas.pMenorPx.y)
				{
					canvas.pMenorUTM.y=vecY[j];
					canvas.pMenorPx2.y=pyD[j];
					canvas.pMenorPx.y=pyD[j];
				}
				if(pxD[j]>canvas.pMayorPx.x)
				{
					canvas.pMayorUTM.x=vecX[j];
					canvas.pMayorPx2.x=pxD[j];
					canvas.pMayorPx.x=pxD[j];
				}
				if(pyD[j]>canvas.pMayorPx.y)
				{
					canvas.pMayorUTM.y=vecY[j];
					canvas.pMayorPx2.y=pyD[j];
					canvas.pMayorPx.y=pyD[j];
				}
			}	
		}
		else
		{
			// Geometries after the first are projected in full, vertex 0 included, with the anchor
			// left unchanged.
			for(int j=0;j<vecX.length;j++)			
			{	
				valX=((vecX[j]-canvas.iniciox)*1)*canvas.escala;
				valY=((canvas.inicioy-vecY[j])*1)*canvas.escala;
				pxD[j]=canvas.origenx+valX;
				pyD[j]=canvas.origeny+valY;
				if(primer)
				{
					canvas.pMenorUTM.x=canvas.pMayorUTM.x=vecX[0];
					canvas.pMenorUTM.y=canvas.pMayorUTM.y=vecY[0];
					canvas.pMenorPx2.x=canvas.pMayorPx2.x=pxD[0];
					canvas.pMenorPx2.y=canvas.pMayorPx2.y=pyD[0];
					canvas.pMenorPx.x=canvas.pMayorPx.x=pxD[j];//en pixel
					canvas.pMenorPx.y=canvas.pMayorPx.y=pyD[j];
					System.out.println("menorpx2="+laApl.ventanaG.canvas.pMenorPx.x);
					primer=false;
				}
				//menor
				if(pxD[j]<canvas.pMenorPx.x)
				{
					canvas.pMenorUTM.x=vecX[j];
					canvas.pMenorPx2.x=pxD[j];
					canvas.pMenorPx.x=pxD[j];
				}
				if(pyD[j]<canvas.pMenorPx.y)
				{
					canvas.pMenorUTM.y=vecY[j];
					canvas.pMenorPx2.y=pyD[j];
					canvas.pMenorPx.y=pyD[j];
				}				
				//mayor
				if(pxD[j]>canvas.pMayorPx.x)
				{
					canvas.pMayorUTM.x=vecX[j];
					canvas.pMayorPx2.x=pxD[j];
					canvas.pMayorPx.x=pxD[j];
				}
				if(pyD[j]>canvas.pMayorPx.y)
				{
					canvas.pMayorUTM.y=vecY[j];
					canvas.pMayorPx2.y=pyD[j];
					canvas.pMayorPx.y=pyD[j];
				}			
			}
		}	
		//bounds en coordenadas reales
		poligonoD poli=(new poligonoD(vecX,vecY));
		Rectangle2D.Double bounds=new Rectangle2D.Double();
		bounds=(Rectangle2D.Double)poli.getPoligono().getBounds2D();
		//bounds en pixel, para encontrar la escala visual
		poligonoD poli2=(new poligonoD(pxD,pyD));
		Rectangle2D.Double bounds2=new Rectangle2D.Double();
		bounds2=(Rectangle2D.Double)poli2.getPoligono().getBounds2D();
		// escVis is map units per pixel divided by 35: 700 map units across 200 pixels give 3.5
		// and then 0.1, shown as 1:10000. Zero map width, as for points or vertical lines, keeps
		// the previous value.
		if(bounds.width!=0)
	    {
			canvas.escVis=(bounds.width/bounds2.width)/35;
			laApl.escVisF=((float)bounds.width/(float)bounds2.width)/(float)35;
	    }
		// After this increment later calls keep the anchor fixed.
		numElems++;
		// Returns the pixel coordinates; the map-unit polygon was built only for its bounds.
		return new poligonoD(pxD,pyD);
	}
}
