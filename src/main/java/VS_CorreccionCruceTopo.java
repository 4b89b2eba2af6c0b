/*
 * Shows a dialog for fixing the overlap between two polygon features, A and B, taken from two
 * layers. While it is built, it measures how much of B lies inside A and uses that to pick a
 * recommended choice among five set operations. The Correct button calls corregir, which turns
 * both JTS geometries into java.awt.geom.Area objects, applies the chosen operation, and converts
 * the result back. It then saves the new geometry through modificarFeature in a GeoTools
 * transaction, records the original and modified features with the view's task session, and
 * appends a summary line to the result text area.
 */
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureStore;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.opengis.feature.Feature;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.Id;

/**
 * The dialog is its own LayoutManager for miPanel, so every component gets a fixed pixel position
 * in layoutContainer. It is also its own Printable for imprimir and its own listener for internal
 * frame events.
 */
class VS_CorreccionCruceTopo extends JDialog implements LayoutManager, Printable, Runnable,InternalFrameListener{

 JPanel miPanel;

 JLabel lbRelaciones;
 JLabel lbNombre;
 JLabel lbCardinalidad;
 JList listaRelaciones;
 JScrollPane scrollPaneRel;
 JTextArea txtResultado=new JTextArea();
 JButton btNueva;
 JButton btBorrar;
 JTextField txtNombre;
 JRadioButton rbCardN_N;
 JRadioButton rbCard1_N ;
 JRadioButton rbOpcion1;
 JRadioButton rbOpcion2;
 JRadioButton rbOpcion3;
 JRadioButton rbOpcion4;
 JRadioButton rbOpcion5;
 JRadioButton rbOpcion6;
 
 ButtonGroup bgCardinalidad;
 ButtonGroup bgOpciones;

JButton bCorregir;
JButton bSalir;
Feature featureA;
Feature featureB;
SimpleFeatureSource featureSourceA;
SimpleFeatureSource featureSourceB;
String nombreCapaA;
String nombreCapaB;

JLabel lbCapaA;
JLabel lbCapaB;
JLabel lbRecomendado;
/**
 * Index of the recommended option; only 1 and 3 are ever set. It starts at 1, and crearRecursos
 * changes it to 3 only when more than 90% of B's area lies inside A. The same value chooses the
 * preselected radio button and the row where lbRecomendado is placed.
 */
int opcionR=1;

 Connection con = null;
 Statement s = null;

 VS_VentanaVista ventanaVista;
 /**
  * A zero size returned as both the preferred and minimum layout size; the real window size comes
  * from setBounds in the constructor.
  */
 Dimension origen=new Dimension(0,0);
 Thread imprimirThread;
 aplicacion unaApl;



 String strArchivo;
 String strImprimir;

 String strInterseccion;
 String strUnion;
 
 String strRecomendado;
 String strCorregir;
 String strSalir;

 /**
  * The order of steps matters. The layout is set to this object before crearRecursos creates the
  * components that layoutContainer positions, and show() is called last, once they all exist. If
  * modal is true, show() blocks until the dialog is disposed.
  */
 public VS_CorreccionCruceTopo(final aplicacion unaApl,VS_VentanaVista ventanaVista,Feature featureA,SimpleFeatureSource featureSourceA,String nombreCapaA,Feature featureB,SimpleFeatureSource featureSourceB,String nombreCapaB,final boolean modal) {
	 this.setModal(modal);
	 this.unaApl=unaApl;
	 this.ventanaVista=ventanaVista;
	 this.featureA=featureA;
	 this.featureB=featureB;
	 this.featureSourceA=featureSourceA;
	 this.featureSourceB=featureSourceB;
	 this.nombreCapaA=nombreCapaA;
	 this.nombreCapaB=nombreCapaB;

	// Every label string comes from MyResourceBundle for the application's language and country; a
	// missing key throws MissingResourceException and the dialog is not built.
	ResourceBundle rb = ResourceBundle.getBundle("MyResourceBundle",new Locale(unaApl.language, unaApl.country));
    strArchivo=rb.getString("correccionCruceTopo.archivo");
	strImprimir=rb.getString("correccionCruceTopo.imprimir");
	strInterseccion=rb.getString("correccionCruceTopo.interseccion");
	strUnion=rb.getString("correccionCruceTopo.union");
	strRecomendado=rb.getString("correccionCruceTopo.recomendado");
	strCorregir=rb.getString("correccionCruceTopo.corregir");
	strSalir=rb.getString("correccionCruceTopo.salir");
	
    miPanel=new JPanel();

	JMenuBar menuBar = new JMenuBar();
	JMenu mnejecuta = new JMenu(strArchivo);
	JMenuItem miimprimir=new JMenuItem(strImprimir);
	miimprimir.addActionListener(new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			}
	});
	menuBar.add(mnejecuta);
	mnejecuta.add(miimprimir);
	setJMenuBar(menuBar);

	miPanel.setLayout(this);
	crearRecursos();
	getContentPane().add(miPanel);
	Rectangle r=(this.unaApl).getBounds();
	// Centres a 400x480 window on the application window. For example, with application bounds
	// (0,0,1000,800) the dialog goes to x=500-200=300 and y=400-240=160.
	setBounds((r.x+((r.width)/2)) -200, (r.y+ ((r.height)/2))-240, 400, 480);
	show();
 }
/**
 * Calls imprimir only when running on the thread stored in imprimirThread; on any other thread it
 * does nothing.
 */
public void run() {
	  if(imprimirThread==Thread.currentThread()) {
		  imprimir();
		  System.out.println("El hilo actual 2 es "+  (Thread.currentThread()).toString());
	  }
  }
/**
 * Builds all components and also computes the recommended option, so opcionR must be settled here
 * before the radio buttons are preselected further down.
 */
public void crearRecursos() {

 	txtResultado.setFont(new Font("Arial",Font.PLAIN,10));
 	txtResultado.setBackground(Color.white);
    scrollPaneRel=new JScrollPane(txtResultado);
	miPanel.add(scrollPaneRel);

	btNueva=new JButton("Nueva");
	btNueva.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
			}
		});
    miPanel.add(btNueva);
	btBorrar=new JButton("Borrar");
	btBorrar.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
			}
		});
    miPanel.add(btBorrar);
	lbNombre=new JLabel("Nombre");
	miPanel.add(lbNombre);
	txtNombre=new JTextField("nuevo nombre");
	miPanel.add(txtNombre);

	lbCardinalidad=new JLabel("Cardinalidad");
	miPanel.add(lbCardinalidad);
    // Both features must be SimpleFeatures whose default geometry is a JTS Geometry; anything else
    // throws ClassCastException here, before the dialog is shown.
    Geometry geomA=((Geometry)((SimpleFeature)featureA).getDefaultGeometry());
    Geometry geomB=((Geometry)((SimpleFeature)featureB).getDefaultGeometry());
	Geometry geomC=null;
	double areaA=geomA.getArea();
	double areaB=geomB.getArea();
	double areaC=0;
	double porcent=0;
	// opción recomendada según el porcentaje de B cubierto por A
	try{
	geomC=geomA.intersection(geomB);
	areaC=geomC.getArea();
	// Percentage of B covered by A. For example, areaB=200 and an intersection area of 190 give
	// 95, so opcionR becomes 3. A value between 10 and 90 leaves the default of 1. If B has zero
	// area, 0/0 gives NaN, both tests fail, and opcionR stays 1. Any exception from the
	// intersection is swallowed, which also leaves opcionR at 1.
	porcent=(100*areaC)/areaB;
		  if(porcent<10) {
		  opcionR=1;
		  }
		  if(porcent>90) {
		  opcionR=3;
		  } 
	}catch(Exception evite){}
	System.out.println("por ciento="+porcent);
	lbCapaA=new JLabel("A = "+nombreCapaA);
	lbCapaA.setFont (new Font("Arial",Font.BOLD, 11));
	miPanel.add(lbCapaA);
	lbCapaB=new JLabel("B = "+nombreCapaB);
	lbCapaB.setFont (new Font("Arial",Font.BOLD, 11));
	miPanel.add(lbCapaB);

	lbRecomendado=new JLabel("("+strRecomendado+")");	
	lbRecomendado.setFont (new Font("Arial",Font.BOLD, 11));
 	miPanel.add(lbRecomendado);
	// The labels show the effect of each operation. Option 1 replaces B with B minus A, option 2
	// replaces A with A minus B, option 3 replaces B with B intersected with A, option 4 replaces
	// A with the union, and option 5 replaces A with the intersection.
	rbOpcion1=new JRadioButton("A=A, B=B-A", true);
	rbOpcion2=new JRadioButton("A=A-B", false);
	rbOpcion3=new JRadioButton("A=A, B=B "+strInterseccion+" A", false);
	rbOpcion4=new JRadioButton("A=A "+strUnion+" B", false);
	rbOpcion5=new JRadioButton("A=A "+strInterseccion+" B", false);

 	miPanel.add(rbOpcion1);
	miPanel.add(rbOpcion2);
 	miPanel.add(rbOpcion3);
 	miPanel.add(rbOpcion4);
 	miPanel.add(rbOpcion5);

	bgOpciones=new ButtonGroup();
	bgOpciones.add(rbOpcion1);
	bgOpciones.add(rbOpcion2);
	bgOpciones.add(rbOpcion3);
	bgOpciones.add(rbOpcion4);
	bgOpciones.add(rbOpcion5);
	// Selecting a button in bgOpciones deselects the others, so when opcionR is 3 this clears the
	// initial selection of option 1.
	if(opcionR==1) {
	rbOpcion1.setSelected(true);
	}
	if(opcionR==3) {
	rbOpcion3.setSelected(true);
	}
	rbCard1_N=new JRadioButton("(1-N)",true);
	rbCardN_N=new JRadioButton("(N-N)",false);
	rbCard1_N.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
			  if(rbCard1_N.isSelected()) {
			  }
			 }
		});
	rbCardN_N.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
			  if(rbCardN_N.isSelected()) {
			  }
			 }
		});

   miPanel.add(rbCard1_N);
   miPanel.add(rbCardN_N);
	// Puts the two cardinality buttons in one group, so only one of (1-N) and (N-N) can be
	// selected at a time.
	bgCardinalidad=new ButtonGroup();
	bgCardinalidad.add(rbCard1_N);
	bgCardinalidad.add(rbCardN_N);

    bCorregir=new JButton("   "+strCorregir,unaApl.loadImageIcon("images/corregir22.png","vista"));
	bCorregir.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				corregir();
			 }
		});
	bCorregir.setToolTipText(strCorregir);
    bCorregir.setIconTextGap(2);
	miPanel.add(bCorregir);

	bSalir=new JButton("   "+strSalir,unaApl.loadImageIcon("images/exit24.png","exit"));
	bSalir.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				// Disposing closes the dialog; when it is modal, this is what lets the
				// constructor's show() return.
				dispose();
			 }
		});
	bSalir.setToolTipText(strSalir);
    miPanel.add(bSalir);
  }
/**
 * Only the selected radio button's branch changes anything. Because bgOpciones keeps a single
 * button selected, each click changes one feature and writes to that feature's source. Each branch
 * follows the same order: convert to Area, run the set operation, convert back, set the geometry
 * on the feature, save it, and record the task.
 */
public void corregir() {
    SimpleFeature fA=(SimpleFeature)featureA;
	Geometry geomA=((Geometry)fA.getDefaultGeometry());
    SimpleFeature fB=(SimpleFeature)featureB;
    Geometry geomB=((Geometry)fB.getDefaultGeometry());
	Geometry geomC=null;
	
	// The copies are taken before setDefaultGeometry changes fA or fB in place, so the task
	// session receives each feature's state from before this correction.
	SimpleFeature bkFeatureSourceA=SimpleFeatureBuilder.copy(fA);
	SimpleFeature bkFeatureSourceB=SimpleFeatureBuilder.copy(fB);
	
	if(rbOpcion1.isSelected()) {
	System.out.println("Error en diferencia jts");
	
	VS_ComportamientoTopologico ct=new VS_ComportamientoTopologico(unaApl,ventanaVista);
	Area a1=ct.convertirJTS2Area(geomA);
	Area a2=ct.convertirJTS2Area(geomB);
	// Area.subtract changes a2 in place, so a2 becomes B minus A while A's geometry is left as it
	// is.
	a2.subtract(a1);
	geomC=ct.convertirArea2JTS(a2);
	System.out.println("geomC="+geomC);
	
	// fB is the same object as featureB, so this changes the feature held by the dialog, and a
	// second click works from the already reduced B.
	fB.setDefaultGeometry(geomC);
	featureB=(Feature)fB;
	modificarFeature(fB,featureSourceB);
	ArrayList originales=new ArrayList();
	originales.add(bkFeatureSourceB);
	ArrayList modificados=new ArrayList();
	modificados.add(fB);
	ArrayList fuentes=new ArrayList();
	fuentes.add(featureSourceB);
	ArrayList fuentesD=new ArrayList();
	fuentesD.add(featureSourceB);
	// Passes four parallel lists to the task session: the copy taken before the change, its
	// source, the modified feature, and its source, with the same source used on both sides.
	ventanaVista.sesionTareas.nuevaTarea(0, originales, fuentes, modificados, fuentesD);
	txtResultado.append("Modificado correctamente");
	txtResultado.append("\n");
	txtResultado.append(nombreCapaB+" = "+nombreCapaB+" - "+nombreCapaA);
	txtResultado.append("\n");
	txtResultado.append("\n");
	txtResultado.append(featureB.getIdentifier().getID()+" = "+featureB.getIdentifier().getID()+" - "+featureA.getIdentifier().getID());
	txtResultado.append("\n");
	txtResultado.append("-----------------------------");
	txtResultado.append("\n");
	System.out.println("Opcion1");
	}
	if(rbOpcion2.isSelected()) {
	VS_ComportamientoTopologico ct=new VS_ComportamientoTopologico(unaApl,ventanaVista);
	Area a1=ct.convertirJTS2Area(geomA);
	Area a2=ct.convertirJTS2Area(geomB);
	// Here A is reduced by B and saved to source A, while B is left unchanged.
	a1.subtract(a2);
	
	geomC=ct.convertirArea2JTS(a1);
	System.out.println("geomC="+geomC);
	fA.setDefaultGeometry(geomC);
	modificarFeature(fA,featureSourceA);
	
	ArrayList originales=new ArrayList();
	originales.add(bkFeatureSourceA);
	ArrayList modificados=new ArrayList();
	modificados.add(fA);
	ArrayList fuentes=new ArrayList();
	fuentes.add(featureSourceA);
	ArrayList fuentesD=new ArrayList();
	fuentesD.add(featureSourceA);
	ventanaVista.sesionTareas.nuevaTarea(0, originales, fuentes, modificados, fuentesD);
	txtResultado.append("Modificado correctamente");
	txtResultado.append("\n");
	txtResultado.append(nombreCapaA+" = "+nombreCapaA+" - "+nombreCapaB);
	txtResultado.append("\n");
	txtResultado.append("\n");
	txtResultado.append(featureA.getIdentifier().getID()+" = "+featureA.getIdentifier().getID()+" - "+featureB.getIdentifier().getID());
	txtResultado.append("\n");
	txtResultado.append("-----------------------------");
	txtResultado.append("\n");
	System.out.println("Opcion2");
	}
	if(rbOpcion3.isSelected()) {
	VS_ComportamientoTopologico ct=new VS_ComportamientoTopologico(unaApl,ventanaVista);
	Area a1=ct.convertirJTS2Area(geomA);
	Area a2=ct.convertirJTS2Area(geomB);
	// B is cut down to the part that lies inside A and saved to source B.
	a2.intersect(a1);
	
	geomC=ct.convertirArea2JTS(a2);
	System.out.println("geomC="+geomC);
	
	fB.setDefaultGeometry(geomC);
	modificarFeature(fB,featureSourceB);
	ArrayList originales=new ArrayList();
	originales.add(bkFeatureSourceB);
	ArrayList modificados=new ArrayList();
	modificados.add(fB);
	ArrayList fuentes=new ArrayList();
	fuentes.add(featureSourceB);
	ArrayList fuentesD=new ArrayList();
	fuentesD.add(featureSourceB);
	ventanaVista.sesionTareas.nuevaTarea(0, originales, fuentes, modificados, fuentesD);
	txtResultado.append("Modificado correctamente");
	txtResultado.append("\n");
	txtResultado.append(nombreCapaB+" = "+nombreCapaB+" Intersección "+nombreCapaA);
	txtResultado.append("\n");
	txtResultado.append("\n");
	txtResultado.append(featureB.getIdentifier().getID()+" = "+featureB.getIdentifier().getID()+" Intersección "+featureA.getIdentifier().getID());
	txtResultado.append("\n");
	txtResultado.append("-----------------------------");
	txtResultado.append("\n");
	System.out.println("Opcion3");
	}
	if(rbOpcion4.isSelected()) {
	VS_ComportamientoTopologico ct=new VS_ComportamientoTopologico(unaApl,ventanaVista);
	Area a1=ct.convertirJTS2Area(geomA);
	Area a2=ct.convertirJTS2Area(geomB);
	// A becomes the union of A and B. B is not changed, so the shared region is then covered by
	// both features.
	a1.add(a2);
	
	geomC=ct.convertirArea2JTS(a1);
	System.out.println("geomC="+geomC);
	fA.setDefaultGeometry(geomC);
	modificarFeature(fA,featureSourceA);
	ArrayList originales=new ArrayList();
	originales.add(bkFeatureSourceA);
	ArrayList modificados=new ArrayList();
	modificados.add(fA);
	ArrayList fuentes=new ArrayList();
	fuentes.add(featureSourceA);
	ArrayList fuentesD=new ArrayList();
	fuentesD.add(featureSourceA);
	ventanaVista.sesionTareas.nuevaTarea(0, originales, fuentes, modificados, fuentesD);
	txtResultado.append("Modificado correctamente");
	txtResultado.append("\n");
	txtResultado.append(nombreCapaA+" = "+nombreCapaA+" Union "+nombreCapaB);
	txtResultado.append("\n");
	txtResultado.append("\n");
	txtResultado.append(featureA.getIdentifier().getID()+" = "+featureA.getIdentifier().getID()+" Union "+featureB.getIdentifier().getID());
	txtResultado.append("\n");
	txtResultado.append("-----------------------------");
	txtResultado.append("\n");
	System.out.println("Opcion4");
	}	
	if(rbOpcion5.isSelected()) {
	VS_ComportamientoTopologico ct=new VS_ComportamientoTopologico(unaApl,ventanaVista);
	Area a1=ct.convertirJTS2Area(geomA);
	Area a2=ct.convertirJTS2Area(geomB);
	// A is cut down to the part that lies inside B and saved to source A.
	a1.intersect(a2);
	
	geomC=ct.convertirArea2JTS(a1);
	System.out.println("geomC="+geomC);
	
	fA.setDefaultGeometry(geomC);
	modificarFeature(fA,featureSourceA);
	ArrayList originales=new ArrayList();
	originales.add(bkFeatureSourceA);
	ArrayList modificados=new ArrayList();
	modificados.add(fA);
	ArrayList fuentes=new ArrayList();
	fuentes.add(featureSourceA);
	ArrayList fuentesD=new ArrayList();
	fuentesD.add(featureSourceA);
	ventanaVista.sesionTareas.nuevaTarea(0, originales, fuentes, modificados, fuentesD);
	txtResultado.append("Modificado correctamente");
	txtResultado.append("\n");
	txtResultado.append(nombreCapaA+" = "+nombreCapaA+" Intersección "+nombreCapaB);
	txtResultado.append("\n");
	txtResultado.append("\n");
	txtResultado.append(featureA.getIdentifier().getID()+" = "+featureA.getIdentifier().getID()+" Interseccion "+featureB.getIdentifier().getID());
	txtResultado.append("\n");
	txtResultado.append("-----------------------------");
	txtResultado.append("\n");
	System.out.println("Opcion5");
	}	
	
	
   }
   /**
    * Replaces only the geometry attribute of one stored feature. The source must also be a
    * FeatureStore, or the cast throws ClassCastException. Any failure while modifying or
    * committing is printed, rolled back and rethrown as a RuntimeException, and the transaction is
    * closed in the finally block in every case. An IOException from getSchema is also rethrown as
    * a RuntimeException.
    */
   public void modificarFeature(SimpleFeature feature,SimpleFeatureSource fSource){
	try{
	DefaultTransaction transaction = new DefaultTransaction("Modificar Feature");	    
	FeatureStore fStore=(FeatureStore)fSource;
	fStore.setTransaction(transaction);
	System.out.println("pasa escribir 5");		    
	// The feature's identifier string becomes the feature id in the filter, so exactly the stored
	// row with that id is the one changed.
	String cqlTxt=feature.getIdentifier().toString();		    
	  		    
	FilterFactory filterFactory = CommonFactoryFinder.getFilterFactory(GeoTools.getDefaultHints());
	Id fid=filterFactory.id(Collections.singleton(filterFactory.featureId(cqlTxt)));
	    
	SimpleFeatureType schemaLectura = fSource.getSchema();
	// The geometry descriptor is read from the store's own schema, so the attribute name passed to
	// modifyFeatures matches the one the store writes.
	SimpleFeatureType schemaEscritura = (SimpleFeatureType) fStore.getSchema();
	schemaLectura.getCoordinateReferenceSystem();		    
	GeometryDescriptor descriptor= schemaEscritura.getGeometryDescriptor();
	Geometry geom = (Geometry)feature.getDefaultGeometry();		    
	try {		    
		// The change takes effect in the data store only when commit succeeds; before that it
		// stays inside the transaction.
		fStore.modifyFeatures(descriptor, geom, fid);			
		transaction.commit();			
		// se debe hacer commit al transaction
	}	    
	catch (Exception problem) {	
	problem.printStackTrace();	
	transaction.rollback();	
	throw new RuntimeException(problem);
	} finally {    
		transaction.close();	
	}
	} catch (IOException ex) {
	System.out.println("IO expcion creando tabla=" +ex);
	throw new RuntimeException(ex);
	}
 }
  
 /**
  * Only page index 0 exists. The scale fits the dialog's current size into the imageable area and
  * is applied only when it is below 1, so output is shrunk but never enlarged. For example, a
  * 400x480 dialog on the 570x765 area gives min(1.425, 1.59)=1.425, and no scaling is applied.
  */
 public int print(Graphics g, PageFormat pfo, int i) throws PrinterException {
	if (i >= 1) 
	{
		return Printable.NO_SUCH_PAGE;
    }
	Graphics2D g2 = (Graphics2D)g;
    Dimension size=getSize();
    double scale = Math.min(pfo.getImageableWidth()/size.width,pfo.getImageableHeight()/size.height);
	if(scale<1.0) 
	{
		g2.scale(scale,scale);
	}
	return Printable.PAGE_EXISTS;
 }
 public void imprimir(){
	System.out.println("Imprime");
	PrinterJob pj = PrinterJob.getPrinterJob();
	Paper paper = new Paper();
	// The imageable area starts at the paper's corner and measures 570 by 765 units of 1/72 inch.
	paper.setImageableArea(0,0,570,765);
	PageFormat pf = new PageFormat();
	pf.setPaper(paper);
	pf.setOrientation(PageFormat.PORTRAIT);
	pj.setPrintable(this, pf);
	// Printing runs only if the user confirms the print dialog; print errors are printed to the
	// console and not passed on.
	if (pj.printDialog()) 
	{
		try 
		{
			pj.print();
		}catch (Exception PrintException) 
		{
			PrintException.printStackTrace();
		}
	}
 }
 public Dimension preferredLayoutSize(Container target) {return origen;}
 public Dimension minimumLayoutSize(Container target) {return origen;}
 public void addLayoutComponent(String name, Component comp) {}
 public void removeLayoutComponent(Component comp) {}
 /**
  * Every position is a fixed pixel value chosen for the 400x480 window, so the layout does not
  * follow the size of the parent.
  */
 public void layoutContainer(Container parent) {
	  Rectangle b = parent.getBounds();
	  int l=150;
	  int margen=4;
	  
	  	lbCapaA.setBounds(30,20,400,25);
		lbCapaB.setBounds(30,50,400,25);
		// The recommendation label sits on the same row as the recommended button: y=100 matches
		// rbOpcion1 and y=160 matches rbOpcion3.
		if(opcionR==1) {
 	    lbRecomendado.setBounds(230,100,150,25);
		}
		if(opcionR==3) {
 	    lbRecomendado.setBounds(230,160,150,25);
		}
		rbOpcion1.setBounds(30,100,200,25);	
		rbOpcion2.setBounds(30,130,200,25);	
		rbOpcion3.setBounds(30,160,200,25);	
		rbOpcion4.setBounds(30,190,200,25);	
		rbOpcion5.setBounds(30,220,200,25);	
		scrollPaneRel.setBounds(20,255,355,100);
	  bCorregir.setBounds(40,365,150,33);
	  bSalir.setBounds(200,365,150,33);
  }
  public void internalFrameOpened(InternalFrameEvent e) {}
  /**
   * Closing the internal frame disposes this dialog.
   */
  public void internalFrameClosing(InternalFrameEvent e) {
	System.out.println("Frame Closing");
	dispose();
  }
  public void internalFrameIconified(InternalFrameEvent e) {}
  public void internalFrameDeiconified(InternalFrameEvent e) {}
  public void internalFrameClosed(InternalFrameEvent e){ System.gc();}
  public void internalFrameActivated(InternalFrameEvent e){}
  public void internalFrameDeactivated(InternalFrameEvent e){}
}
