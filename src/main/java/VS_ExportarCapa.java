/*
 * Copies the features of one project layer from its source data store into a new database table,
 * shapefile, GML file or in-memory store. A CQL filter and a comma-separated field list can narrow
 * the features, and geometries can be reprojected. The constructor runs the export at once by
 * branching on the target server type. Most export methods look up the source store in the
 * application's store list, then build a reduced schema and matching features through the schema
 * and feature helpers. They then settle the source and target coordinate systems with the user and
 * write the features through an append writer inside one transaction. A memory export also adds
 * the result as a layer in a view through generarCapa.
 */
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.GML;
import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.db2.DB2NGDataStoreFactory;
import org.geotools.data.memory.MemoryDataStore;
import org.geotools.data.oracle.OracleNGDataStoreFactory;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.FeatureCollections;
import org.geotools.feature.NameImpl;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.feature.type.FeatureTypeFactoryImpl;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.geometry.jts.JTS;
import org.geotools.geometry.jts.WKTReader2;
import org.geotools.jdbc.JDBCDataStoreFactory;
import org.geotools.kml.KML;
import org.geotools.kml.KMLConfiguration;
import org.geotools.referencing.CRS;
import org.geotools.xml.Encoder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.referencing.crs.CRSAuthorityFactory;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;

public class VS_ExportarCapa {
	/**
	 * Application object. Its lstDataStores list is indexed by a server's numConexion to find a
	 * store, and it also supplies CRS_PREF, the open views and the connection counter used by the
	 * memory export.
	 */
	aplicacion laApl;
	/**
	 * dataStoreOrigen is reassigned at the start of each export method. newDataStore is reassigned
	 * by the database and memory exports, while both shapefile exports declare a local variable of
	 * the same name and leave the field alone.
	 */
	DataStore dataStoreOrigen = null,dataStoreDestino=null,newDataStore=null;	
	/**
	 * Export dialog. Its txtResultado area receives step and error messages, and its progresoCapa1
	 * bar becomes progreso.
	 */
	VS_DialogoExportar dialogo;
	/**
	 * The maximum is set to the number of features read and the value to the index of the feature
	 * about to be written. For 3 features the bar shows 0, 1 and 2.
	 */
	JProgressBar progreso;
	/**
	 * Its codigoCRS gives the target coordinate system, and generarCapa adds new layers to it. It
	 * may be null: the CRS then falls back to laApl.CRS_PREF and generarCapa takes the first open
	 * view.
	 */
	VS_VentanaVista ventanaVista;

	/**
	 * Does the whole export inside the constructor, so the caller blocks until it ends. capa
	 * describes the source layer through its server, table, CQL filter and comma-separated field
	 * list. servidor describes the target, and destino is the new table or type name, or a file
	 * path for a shapefile. A tipoServidor other than the six tested leaves nothing exported.
	 * exportarGML, exportarDB2, exportarPostgisAnt and the methods ending in 2 are reachable only
	 * by calling them directly.
	 */
	public VS_ExportarCapa(aplicacion laApl,VS_VentanaVista ventana,CapasProyecto capa, VS_ServidorBD servidor,String destino,VS_DialogoExportar dialogo) {
		this.laApl=laApl;		
		this.dialogo=dialogo;
		progreso=dialogo.progresoCapa1;
		ventanaVista=ventana;
		
		System.out.println("Exportar capa");
		// These are separate if statements, but a string can equal at most one of these literals,
		// so at most one export runs per construction.
		if(servidor.tipoServidor.equals("MEMORIA")){
			this.exportarMemoria(capa,destino);
		}
		if(servidor.tipoServidor.equals("SQLITE")){
			this.exportarSQLite(capa,servidor,destino);
		}		
		if(servidor.tipoServidor.equals("MYSQL")){
			this.exportarMySQL(capa,servidor,destino);
		}
		if(servidor.tipoServidor.equals("POSTGRESQL")){
			this.exportarPostgis(capa,servidor,destino);
		}
		if(servidor.tipoServidor.equals("ORACLE")){
			this.exportarOracle(capa,servidor,destino);
		}		
		if(servidor.tipoServidor.equals("SHAPEFILE")){
			this.exportarShapeFile2(capa,servidor,destino);
		}		
	}

	/**
	 * Copies a whole layer into PostgreSQL with fixed connection settings, with no filter, no
	 * field selection and no reprojection. The source schema is passed unchanged, so the new table
	 * is named after the source type. The features are handed over in one addFeatures call under a
	 * transaction, so they are committed or rolled back together.
	 */
	public void exportarPostgis2(CapasProyecto capa){
		VS_ServidorBD servidor=capa.infoServidor;
		String tabla=capa.tabla;
		
		dataStoreOrigen = (DataStore) laApl.lstDataStores.get(servidor.numConexion);
		SimpleFeatureSource featureSource=null;
		SimpleFeatureCollection featureCollection=null;
		
		try{			
			// A shapefile store holds a single type named after its file, so this loop replaces
			// capa.tabla with that name. If a store listed several names, the last would be kept.
			if(servidor.tipoServidor.equals("SHAPEFILE"))
	    	{
				String typeName[]=dataStoreOrigen.getTypeNames(); 
		    	for (int i=0;i<typeName.length;i++) {
		    		tabla=typeName[i];
		    	}
	    	}
			featureSource = dataStoreOrigen.getFeatureSource(tabla);			
			featureCollection=featureSource.getFeatures();				
		}catch(IOException e){
			// A read failure is only printed, and the method goes on with featureSource and
			// featureCollection still null.
			System.out.println("Tratar excepcion feature source:"+e);
		}
		
		Transaction transaction=null;
		
		try{
			//ahora creo esquema tabla en postgis
			Map params = new HashMap();
			params.put(JDBCDataStoreFactory.DBTYPE.key, "postgis");
			params.put(JDBCDataStoreFactory.HOST.key, "localhost");
			params.put(JDBCDataStoreFactory.PORT.key, 5432);
			params.put(JDBCDataStoreFactory.DATABASE.key, "Pruebas");   
			params.put(JDBCDataStoreFactory.USER.key, "postgres");
			params.put(JDBCDataStoreFactory.PASSWD.key, "PASSWORD_PLACEHOLDER");
			newDataStore = DataStoreFinder.getDataStore(params);
			// Passing the source schema unchanged means the table takes the source type name and
			// attribute layout.
			newDataStore.createSchema(featureSource.getSchema());			
			transaction = new DefaultTransaction("create");
    		//ahora reviso si soporta transaction
    		String typeName = newDataStore.getTypeNames()[0];
    		// The first name the target store lists is taken as the table to write to.
    		SimpleFeatureSource fSource = newDataStore.getFeatureSource(typeName);		
    		System.out.println("Aqui llega");
            // Writing needs a SimpleFeatureStore. A source that is only readable is reported and
            // released without copying anything.
            if (fSource instanceof SimpleFeatureStore) {
                SimpleFeatureStore featureStore = (SimpleFeatureStore) fSource;
                try {
                	featureStore.setTransaction(transaction);
                	// addFeatures queues every feature of the collection in the transaction. The
                	// commit below writes them, and any exception rolls them all back.
                	featureStore.addFeatures(featureCollection);
                    transaction.commit();  // actually writes out the features in one go
                    System.out.println("Transaction commit");
                }
                catch (Exception problem) {
                	problem.printStackTrace();
                    transaction.rollback();
                }
                finally {
                    // The transaction is closed after either commit or rollback, and before the
                    // store is disposed just below.
                    transaction.close();
                    System.out.println("Transaction finalize");
                }
                System.out.println("Creado con exito");
                newDataStore.dispose();
            } else {
            	System.out.println(typeName + " does not support read/write access");
            	newDataStore.dispose();
            	transaction.close();
            }
			
		}catch(IOException e){
			// Connection and schema creation failures arrive here. The target store is disposed
			// and the transaction closed, and a second failure while closing is only printed.
			System.out.println("IO expcion creando tabla="+e);
			newDataStore.dispose();									
			try {
				transaction.close();
			} catch (IOException e2) {							
				System.out.println("no se puede cerrar");
			}
		}	
	}

		/**
		 * Exports the filtered layer with its selected fields into a new MySQL table named
		 * destino, using the host, port, database and credentials stored in servidor. Geometries
		 * are reprojected to the view's CRS when the user agrees. crearFeature prepares all
		 * features in memory before anything is written, then each one is appended through a
		 * writer and the whole set is committed once at the end.
		 */
		public void exportarMySQL(CapasProyecto capa,VS_ServidorBD servidor,String destino){
			VS_ServidorBD servidorOrigen=capa.infoServidor;
			String tabla=capa.tabla;
			
			dataStoreOrigen = (DataStore) laApl.lstDataStores.get(servidorOrigen.numConexion);
			SimpleFeatureSource featureSource=null;
			SimpleFeatureCollection originalCollection=null;
			
			try{			
				if(servidorOrigen.tipoServidor.equals("SHAPEFILE"))
				{
					String typeName[]=dataStoreOrigen.getTypeNames(); 
					for (int i=0;i<typeName.length;i++) {
						tabla=typeName[i];
					}
				}
				featureSource = dataStoreOrigen.getFeatureSource(tabla);	
				
				// An empty filter reads every feature. Otherwise the CQL text is parsed, and a
				// parse error shows a message and returns before the target store is opened.
				if(capa.filtro.equals("")){
				originalCollection=featureSource.getFeatures();	
				System.out.println("pasaa....SIN FILTRO.......................");
				}else{
					originalCollection=featureSource.getFeatures(CQL.toFilter(capa.filtro));
				}
				
				// The bar's maximum is the count of features that passed the filter, which matches
				// the number the write loop handles.
				progreso.setMaximum(originalCollection.size());
			}catch(IOException e){
				System.out.println("Tratar excepcion feature source:"+e);
			}catch(CQLException ee){
				JOptionPane.showMessageDialog(null,"Filtro no válido: "+ee.getMessage());
				return;
			}
						
			Transaction transaction=null;			
			
			try{
				//ahora creo esquema tabla en mysql
				Map params = new HashMap();
				params.put(JDBCDataStoreFactory.DBTYPE.key, "mysql");  
				params.put(JDBCDataStoreFactory.HOST.key, servidor.direccion);
				params.put(JDBCDataStoreFactory.PORT.key, servidor.puerto);
				params.put(JDBCDataStoreFactory.DATABASE.key, servidor.baseDatos);   
				params.put(JDBCDataStoreFactory.USER.key, servidor.usuario);
				params.put(JDBCDataStoreFactory.PASSWD.key, servidor.clave);
				newDataStore = DataStoreFinder.getDataStore(params);
				
				SimpleFeatureType esquemaOriginal = featureSource.getSchema(); 
				new SimpleFeatureTypeBuilder();
				SimpleFeatureTypeBuilder builder=null;	
				// The helper keeps the selected fields in source order and puts the geometry last.
				// setName replaces the source type name, so createSchema below makes a table
				// called destino.
				builder=this.crearDescripcionEsquema(esquemaOriginal, capa.campos);	
				builder.setName(destino); //ojo cambio el nombre de tabla creada
				SimpleFeatureType esquemaNuevo = builder.buildFeatureType();
				
				ArrayList<SimpleFeature> featuresNuevo=null;
				// The features are built against esquemaNuevo, so their attribute order matches
				// the table. With the field list "*" the source features are returned as they are.
				featuresNuevo=this.crearFeature(esquemaOriginal, esquemaNuevo, originalCollection,capa.campos);
				
				//proyectar
				CoordinateReferenceSystem sourceCRS = esquemaOriginal.getCoordinateReferenceSystem();
		   		CoordinateReferenceSystem targetCRS = null;
			   	MathTransform transform=null;
		   		
		   		try {
	   				// Passing true asks for longitude-first axis order, so a code such as
	   				// EPSG:4326 gives x as longitude and y as latitude.
	   				CRSAuthorityFactory factory = CRS.getAuthorityFactory(true);
	   	   			if(ventanaVista!=null){
	   	   				 targetCRS = factory.createCoordinateReferenceSystem(ventanaVista.codigoCRS);
	   	   			}else {
	   	   				 targetCRS = factory.createCoordinateReferenceSystem(laApl.CRS_PREF);
	   	   			}
	   	   			//aqui ver si FeatureType tiene proyeccion, si no tiene queda la ventana
	   	   			if(sourceCRS==null){
		   	   			if(esquemaOriginal.getGeometryDescriptor()!=null){
		   	   				//si no tiene info proyeccion, le damos la de ventana actual
		   	   				JOptionPane.showMessageDialog(null,"Se asignará la proyección "+targetCRS.getName());
		   	   				// Source and target are now the same CRS, so the name test below is
		   	   				// false and the transform found is an identity. Coordinates are copied
		   	   				// unchanged but labelled with the target CRS.
		   	   				sourceCRS=targetCRS;
		   	   			}	   	   			
	   	   			}
			   	
			   		boolean lenient = true; // allow for some error due to different datums
	   	
			   		// The CRS objects are compared by their name text. When the names differ the
			   		// user picks one of three options. Cancel returns before any table is created,
			   		// and Yes keeps the target. No, or closing the dialog (CLOSED_OPTION, -1),
			   		// makes the target equal the source, so coordinates stay as they were.
			   		if(!targetCRS.getName().toString().equals(sourceCRS.getName().toString())){
	   	   				int mialternativa=JOptionPane.showConfirmDialog(null,"Se reproyectará a "+ targetCRS.getName());
	   	   				if(JOptionPane.CANCEL_OPTION==mialternativa) return;
	   	   				else if(JOptionPane.YES_OPTION==mialternativa){
	   	   					//se reproyecta a la proyeccion destino
	   	   				}
	   	   				else{
	   	   					targetCRS=sourceCRS;
	   	   				}
			   		}
			   		// Any failure in this block, such as an unknown CRS code, is only printed.
			   		// Execution then goes on with whatever targetCRS and transform were set before
			   		// the failure.
			   		transform = CRS.findMathTransform(sourceCRS, targetCRS, lenient);
		   		}catch(Exception ee){
	   	   			System.out.println("Fallo en crear CRS");
	   		    }
				System.out.println("CRS2="+targetCRS);
				// retype sets the geometry's CRS on the new type. This retyped schema is the one
				// created in MySQL and the one the writer is opened for.
				SimpleFeatureType featureTypeNuevoProyect = SimpleFeatureTypeBuilder.retype(esquemaNuevo, targetCRS);	
				
				newDataStore.createSchema(featureTypeNuevoProyect);   
				transaction = new DefaultTransaction("crear");
				// The first name the store lists is fetched, and the feature source lookup below
				// discards its result.
				String typeName = newDataStore.getTypeNames()[0];
				newDataStore.getFeatureSource(typeName);
				
				// The writer is found by the new type's name and bound to the transaction, so
				// every write below belongs to that transaction until the commit.
				FeatureWriter<SimpleFeatureType, SimpleFeature> writer = newDataStore.getFeatureWriterAppend(featureTypeNuevoProyect.getTypeName(), transaction);
				
				System.out.println("just before creating ");
				
				int contador=0;
				try {					
					for (int i=0;i<featuresNuevo.size();i++){
						// The value is set before the counter grows, so the first feature shows 0
						// and the last shows size minus 1.
						progreso.setValue(contador);
						contador++;
						SimpleFeature smsOriginal= featuresNuevo.get(i);
						//recuperar el feature en blanco a llenar
						SimpleFeature msFeature =writer.next();
						// setAttributes copies values by position. This works because the prepared
						// features and the created type share the same attribute order.
						msFeature.setAttributes(smsOriginal.getAttributes());
						
						//reproyectar
						Geometry geomOrig = (Geometry) smsOriginal.getDefaultGeometry();
						if(geomOrig!=null){
							// JTS.transform returns a new geometry in the target CRS. A feature
							// whose geometry is null keeps whatever setAttributes copied.
							Geometry geomProyect = JTS.transform(geomOrig, transform);
									
							msFeature.setDefaultGeometry(geomProyect);
						}
						writer.write();
					}
					// One commit after the loop writes every feature. Any exception inside the
					// loop, including a failed transform, rolls back the whole export.
					transaction.commit();				
					JOptionPane.showMessageDialog(null,"Exportación completado con exito");	
				}catch (Exception problem) {
		        	problem.printStackTrace();
		            transaction.rollback();
		            newDataStore.dispose();
		            JOptionPane.showMessageDialog(null,"Fallo en la exportación");	
		            return;
		            
		        }
				finally {
					// The finally block also runs after the return in the catch, so the writer and
					// transaction are closed on success and on failure.
					writer.close();
		            transaction.close();
		        }
			}catch(IOException e){
				// This catches IOExceptions from the connection, schema creation or writer setup.
				// The target store is disposed and the transaction closed, and a failure while
				// closing is only printed.
				System.out.println("IO expcion creando tabla="+e);
				newDataStore.dispose();
				try {
					transaction.close();
				} catch (IOException e2) {							
					System.out.println("no se puede cerrar");
				}
			}	
		}

		/**
		 * Exports to SpatiaLite passing only the dbtype and database settings, and builds the
		 * schema and features with the upper-case helpers. Geometries are copied without
		 * reprojection. The target CRS comes from the view alone: a null view or a bad code throws
		 * inside the try, the empty catch swallows it, and targetCRS stays null for the retype.
		 */
		public void exportarSQLite2(CapasProyecto capa,VS_ServidorBD servidor,String destino){
			VS_ServidorBD servidorOrigen=capa.infoServidor;
			String tabla=capa.tabla;
			
			dataStoreOrigen = (DataStore) laApl.lstDataStores.get(servidorOrigen.numConexion);
			SimpleFeatureSource featureSource=null;
			SimpleFeatureCollection originalCollection=null;
			
			try{			
				if(servidorOrigen.tipoServidor.equals("SHAPEFILE"))
				{
					String typeName[]=dataStoreOrigen.getTypeNames(); 
					for (int i=0;i<typeName.length;i++) {
						tabla=typeName[i];
					}
				}
				featureSource = dataStoreOrigen.getFeatureSource(tabla);	
				
				if(capa.filtro.equals("")){
				originalCollection=featureSource.getFeatures();	
				System.out.println("pasaa....SIN FILTRO.......................");
				}else{
					originalCollection=featureSource.getFeatures(CQL.toFilter(capa.filtro));
				}
				
				progreso.setMaximum(originalCollection.size());
			}catch(IOException e){
				System.out.println("Tratar excepcion feature source:"+e);
			}catch(CQLException ee){
				JOptionPane.showMessageDialog(null,"Filtro no válido: "+ee.getMessage());
				return;
			}
						
			Transaction transaction=null;			
			
			try{
				System.out.println("pasa1="+servidor.baseDatos);
				//ahora creo esquema tabla en spatialite
				Map params = new HashMap();				
				// Unlike exportarSQLite, no user or password is added to the connection
				// parameters.
				params.put(JDBCDataStoreFactory.DBTYPE.key, "spatialite");  
				params.put(JDBCDataStoreFactory.DATABASE.key, servidor.baseDatos);   
				
				newDataStore = DataStoreFinder.getDataStore(params);
				System.out.println("pasa2");
				
				SimpleFeatureType esquemaOriginal = featureSource.getSchema(); 
				System.out.println("pasa3");
				new SimpleFeatureTypeBuilder();
				SimpleFeatureTypeBuilder builder=null;	
				
				// The ORA helpers upper-case field names, so the SpatiaLite table gets upper-case
				// column names. With "*", its geometry column is appended once at the end.
				builder=this.crearDescripcionEsquemaORA(esquemaOriginal, capa.campos);	
				System.out.println("pasa4");
				builder.setName(destino); //ojo cambio el nombre de tabla creada
				System.out.println("pasa5");
				SimpleFeatureType esquemaNuevo = builder.buildFeatureType();
				System.out.println("pasa6");
				
				ArrayList<SimpleFeature> featuresNuevo=null;
				featuresNuevo=this.crearFeatureORA(esquemaOriginal, esquemaNuevo, originalCollection,capa.campos);
				System.out.println("pasa7");
				
				//proyectar
		   		CoordinateReferenceSystem targetCRS = null;
		   		
		   		try {
	   				CRSAuthorityFactory factory = CRS.getAuthorityFactory(true);
	   	   			// ventanaVista is read without a null test. Both a missing view and an unknown
	   	   			// code end in the empty catch below.
	   	   			targetCRS = factory.createCoordinateReferenceSystem(ventanaVista.codigoCRS);
		   		}catch(Exception ee){
	   	   			
	   		    }
				SimpleFeatureType featureTypeNuevoProyect = SimpleFeatureTypeBuilder.retype(esquemaNuevo, targetCRS);	
				
				System.out.println("pasa2 sqlite2");
				newDataStore.createSchema(featureTypeNuevoProyect);  
				System.out.println("pasa8");
				System.out.println("pasa9");
				
				transaction = new DefaultTransaction("crear");
				String typeName = newDataStore.getTypeNames()[0];
				System.out.println("paso 10"+typeName);
				newDataStore.getFeatureSource(typeName);
				
				FeatureWriter<SimpleFeatureType, SimpleFeature> writer = newDataStore.getFeatureWriterAppend(featureTypeNuevoProyect.getTypeName(), transaction);
				
				System.out.println("just before creating ");
				
				int contador=0;
				try {					
					for (int i=0;i<featuresNuevo.size();i++){
						progreso.setValue(contador);
						contador++;
						SimpleFeature smsOriginal= featuresNuevo.get(i);
						//recuperar el feature en blanco a llenar
						SimpleFeature msFeature =writer.next();
						msFeature.setAttributes(smsOriginal.getAttributes());
						
						Geometry geomOrig = (Geometry) smsOriginal.getDefaultGeometry();
						if(geomOrig!=null){
							// No MathTransform is built in this method, so each geometry is
							// written with its source coordinates.
							Geometry geomProyect = geomOrig;
									
							msFeature.setDefaultGeometry(geomProyect);
						}
						writer.write();
					}
					transaction.commit();				
					JOptionPane.showMessageDialog(null,"Exportación completado con exito");	
				}catch (Exception problem) {
		        	problem.printStackTrace();
		            transaction.rollback();		           
		            JOptionPane.showMessageDialog(null,"Fallo en la exportación");	
		        }
				finally {
					writer.close();
		            transaction.close();
		            // The store is disposed in finally, so it is released after both a commit and
		            // a rollback.
		            newDataStore.dispose();
		        }
								
			}catch(IOException e){
				// Failures before the write loop are only printed here. No message reaches the
				// dialog.
				System.out.println("IO expcion creando tabla="+e);				
			}	
				
		}

		/**
		 * Exports to a SpatiaLite database named by servidor.baseDatos, passing the stored user
		 * and password. Field selection, filtering and the CRS dialog work as in exportarMySQL.
		 * The features are prepared in memory, transformed one by one and committed together, and
		 * the target store is disposed when writing ends.
		 */
		public void exportarSQLite(CapasProyecto capa,VS_ServidorBD servidor,String destino){
			VS_ServidorBD servidorOrigen=capa.infoServidor;
			String tabla=capa.tabla;
			
			dataStoreOrigen = (DataStore) laApl.lstDataStores.get(servidorOrigen.numConexion);
			SimpleFeatureSource featureSource=null;
			SimpleFeatureCollection originalCollection=null;
			
			try{			
				if(servidorOrigen.tipoServidor.equals("SHAPEFILE"))
				{
					String typeName[]=dataStoreOrigen.getTypeNames(); 
					for (int i=0;i<typeName.length;i++) {
						tabla=typeName[i];
					}
				}
				featureSource = dataStoreOrigen.getFeatureSource(tabla);	
				
				if(capa.filtro.equals("")){
				originalCollection=featureSource.getFeatures();	
				System.out.println("pasaa....SIN FILTRO.......................");
				}else{
					originalCollection=featureSource.getFeatures(CQL.toFilter(capa.filtro));
				}
				
				progreso.setMaximum(originalCollection.size());
			}catch(IOException e){
				System.out.println("Tratar excepcion feature source:"+e);
			}catch(CQLException ee){
				JOptionPane.showMessageDialog(null,"Filtro no válido: "+ee.getMessage());
				return;
			}
						
			Transaction transaction=null;			
			
			try{
				System.out.println("pasa1="+servidor.baseDatos);
				//ahora creo esquema tabla en spatialite
				Map params = new HashMap();
				// The spatialite dbtype makes DataStoreFinder choose a SpatiaLite JDBC store for
				// these parameters.
				params.put(JDBCDataStoreFactory.DBTYPE.key, "spatialite");  
				params.put(JDBCDataStoreFactory.DATABASE.key, servidor.baseDatos);   
				params.put(JDBCDataStoreFactory.USER.key, servidor.usuario);
				params.put(JDBCDataStoreFactory.PASSWD.key, servidor.clave);
				
				newDataStore = DataStoreFinder.getDataStore(params);
				System.out.println("pasa2");
				
				SimpleFeatureType esquemaOriginal = featureSource.getSchema(); 
				System.out.println("pasa3");
				new SimpleFeatureTypeBuilder();
				SimpleFeatureTypeBuilder builder=null;	
				
				// This uses the plain schema helper, so field names keep their source case, unlike
				// exportarSQLite2.
				builder=this.crearDescripcionEsquema(esquemaOriginal, capa.campos);	
				System.out.println("pasa4");
				builder.setName(destino); //ojo cambio el nombre de tabla creada
				System.out.println("pasa5");
				SimpleFeatureType esquemaNuevo = builder.buildFeatureType();
				
				System.out.println("pasa6");
				ArrayList<SimpleFeature> featuresNuevo=null;
				featuresNuevo=this.crearFeature(esquemaOriginal, esquemaNuevo, originalCollection,capa.campos);
				
				System.out.println("pasa7");
				
				//proyectar
				CoordinateReferenceSystem sourceCRS = esquemaOriginal.getCoordinateReferenceSystem();
		   		CoordinateReferenceSystem targetCRS = null;
			   	MathTransform transform=null;
		   		
		   		try {
	   				CRSAuthorityFactory factory = CRS.getAuthorityFactory(true);
	   	   			if(ventanaVista!=null){
	   	   				 targetCRS = factory.createCoordinateReferenceSystem(ventanaVista.codigoCRS);
	   	   			}else {
	   	   				 targetCRS = factory.createCoordinateReferenceSystem(laApl.CRS_PREF);
	   	   			}
	   	   			//aqui ver si FeatureType tiene proyeccion, si no tiene queda la ventana
	   	   			if(sourceCRS==null){
		   	   			if(esquemaOriginal.getGeometryDescriptor()!=null){
		   	   				//si no tiene info proyeccion, le damos la de ventana actual
		   	   				JOptionPane.showMessageDialog(null,"Se asignará la proyección "+targetCRS.getName());
		   	   				sourceCRS=targetCRS;
		   	   			}	   	   			
	   	   			}
			   	
			   		boolean lenient = true; // allow for some error due to different datums
	   	
			   		// The same three-way choice as in exportarMySQL applies. Cancel returns before
			   		// the schema is created, and No or closing the dialog keeps the source CRS.
			   		if(!targetCRS.getName().toString().equals(sourceCRS.getName().toString())){
	   	   				int mialternativa=JOptionPane.showConfirmDialog(null,"Se reproyectará a "+ targetCRS.getName());
	   	   				if(JOptionPane.CANCEL_OPTION==mialternativa) return;
	   	   				else if(JOptionPane.YES_OPTION==mialternativa){
	   	   					//se reproyecta a la proyeccion destino
	   	   				}
	   	   				else{
	   	   					targetCRS=sourceCRS;
	   	   				}
			   		}
			   		// This transform is the one used for every geometry in the write loop below.
			   		transform = CRS.findMathTransform(sourceCRS, targetCRS, lenient);
		   		}catch(Exception ee){
	   	   			System.out.println("Fallo en crear CRS");
	   		    }
				
			try{
		   	   			//codigoCRS viene con formato "EPSG::#"
		   	   			targetCRS = CRS.getAuthorityFactory(true).createCoordinateReferenceSystem(ventanaVista.codigoCRS);
		   		}catch(Exception ee){
	   	   			System.out.println("Fallo en crear CRS");
	   		    }
				
			System.out.println("CRS2="+targetCRS);
				SimpleFeatureType featureTypeNuevoProyect = SimpleFeatureTypeBuilder.retype(esquemaNuevo, targetCRS);	
				
				System.out.println("pasa punk1");
				newDataStore.createSchema(featureTypeNuevoProyect);   
				
				System.out.println("pasa punk2");
				transaction = new DefaultTransaction("crear");
				String typeName = newDataStore.getTypeNames()[0];
				System.out.println("paso 10"+typeName);
				newDataStore.getFeatureSource(typeName);
				
				FeatureWriter<SimpleFeatureType, SimpleFeature> writer = newDataStore.getFeatureWriterAppend(featureTypeNuevoProyect.getTypeName(), transaction);
				
				System.out.println("just before creating ");
				
				int contador=0;
				try {					
					for (int i=0;i<featuresNuevo.size();i++){
						progreso.setValue(contador);
						contador++;
						SimpleFeature smsOriginal= featuresNuevo.get(i);
						//recuperar el feature en blanco a llenar
						SimpleFeature msFeature =writer.next();
						msFeature.setAttributes(smsOriginal.getAttributes());
						
						//reproyectar
						Geometry geomOrig = (Geometry) smsOriginal.getDefaultGeometry();
						if(geomOrig!=null){
							Geometry geomProyect = JTS.transform(geomOrig, transform);
									
							msFeature.setDefaultGeometry(geomProyect);
						}
						writer.write();
					}
					transaction.commit();				
					JOptionPane.showMessageDialog(null,"Exportación completado con exito");	
				}catch (Exception problem) {
		        	problem.printStackTrace();
		            transaction.rollback();		           
		            JOptionPane.showMessageDialog(null,"Fallo en la exportación");	
		            return;
		            
		        }
				finally {
					// The writer and transaction are closed and the store disposed here, also
					// after the return in the catch.
					writer.close();
		            transaction.close();
		            newDataStore.dispose();
		        }
								
			}catch(IOException e){
				System.out.println("IO expcion creando tabla="+e);				
			}	
				
		}

	/**
	 * Copies a whole layer into DB2 with fixed connection settings, with no filter, no field
	 * selection and no reprojection. The table is created from the source schema, so it keeps the
	 * source type name. Features are streamed from the source iterator straight into an append
	 * writer without being held in a list, and they are committed together.
	 */
	public void exportarDB2(CapasProyecto capa){
		VS_ServidorBD servidor=capa.infoServidor;
		String tabla=capa.tabla;
		
		dataStoreOrigen = (DataStore) laApl.lstDataStores.get(servidor.numConexion);
		SimpleFeatureSource featureSource=null;
		SimpleFeatureCollection originalCollection=null;
		
		try{			
			if(servidor.tipoServidor.equals("SHAPEFILE"))
	    	{
				String typeName[]=dataStoreOrigen.getTypeNames(); 
		    	for (int i=0;i<typeName.length;i++) {
		    		tabla=typeName[i];
		    	}
	    	}
			featureSource = dataStoreOrigen.getFeatureSource(tabla);			
			originalCollection=featureSource.getFeatures();				
		}catch(IOException e){
			System.out.println("Tratar excepcion feature source:"+e);
		}
		
		Transaction transaction=null;			
		try{
			//ahora creo esquema tabla en db2
			Map params = new HashMap();
			params.put(JDBCDataStoreFactory.DBTYPE.key, "db2");  
			params.put(JDBCDataStoreFactory.HOST.key, "localhost");
			params.put(JDBCDataStoreFactory.PORT.key, 50000);
			params.put(JDBCDataStoreFactory.DATABASE.key, "SAMPLE");   
			params.put(JDBCDataStoreFactory.USER.key, "usuario_bd");
			params.put(JDBCDataStoreFactory.PASSWD.key, "PASSWORD_PLACEHOLDER");
			
			// The DB2 factory builds the store directly from the parameter map instead of going
			// through DataStoreFinder.
			newDataStore = new DB2NGDataStoreFactory().createDataStore(params);   
			newDataStore.createSchema(featureSource.getSchema());  
			SimpleFeatureType esquemaOrigen = featureSource.getSchema();
			CoordinateReferenceSystem sourceCRS = esquemaOrigen.getCoordinateReferenceSystem();
			// Retyping to the source CRS keeps the type name. The writer below therefore opens the
			// table that createSchema just created.
			SimpleFeatureType featureTypeProyect = SimpleFeatureTypeBuilder.retype(esquemaOrigen, sourceCRS);		
			
			transaction = new DefaultTransaction("crear");
			String typeName = newDataStore.getTypeNames()[0];
			newDataStore.getFeatureSource(typeName);
			// The writer appends to that table within the transaction, so nothing is committed
			// until the loop ends.
			FeatureWriter<SimpleFeatureType, SimpleFeature> writer = newDataStore.getFeatureWriterAppend(featureTypeProyect.getTypeName(), transaction);
			
			// The iterator reads the source lazily. It is closed in finally so the source read is
			// released.
			SimpleFeatureIterator iterator = originalCollection.features();
			
			System.out.println("just before creating ");

			try {
				while (iterator.hasNext()) {
					SimpleFeature smsOriginal = (SimpleFeature) iterator.next();
					SimpleFeature msFeature =writer.next();					
					msFeature.setAttributes(smsOriginal.getAttributes());
					// The geometry is copied as is, because source and target share the same CRS
					// here.
					Geometry geomProyect = (Geometry) smsOriginal.getDefaultGeometry();
					msFeature.setDefaultGeometry(geomProyect);					
					writer.write();	
				}
				transaction.commit();				
				JOptionPane.showMessageDialog(null,"Exportación completado con exito");	
			}catch (Exception problem) {
	        	problem.printStackTrace();
	            transaction.rollback();
	            JOptionPane.showMessageDialog(null,"Fallo en la exportación");	
	            return;
	            
	        }
			finally {
				writer.close();
				// The iterator is closed alongside the writer and transaction in both outcomes.
				iterator.close();	        	
	            transaction.close();
	            // The finally block appends this message even when the catch has already reported
	            // a failure.
	            dialogo.txtResultado.append("Operación finalizada con exito");
	    		dialogo.txtResultado.append("\n");
	        }

		}catch(IOException e){
			System.out.println("IO expcion creando tabla="+e);
			newDataStore.dispose();									
			try {
				transaction.close();
			} catch (IOException e2) {							
				System.out.println("no se puede cerrar");
			}
		}	
	}

		/**
		 * Writes the filtered layer with its selected fields to a new shapefile at the path
		 * destino. Geometries are reprojected to the view's CRS when the user agrees. Because a
		 * shapefile puts its geometry first, values are copied by skipping geometry slots rather
		 * than by position. Progress and messages go to the dialog, and unexpected errors are
		 * shown in an error dialog.
		 */
		public void exportarShapeFile2(CapasProyecto capa,VS_ServidorBD servidor,String destino){
			VS_ServidorBD servidorOrigen=capa.infoServidor;
			String tabla=capa.tabla;
			
			dataStoreOrigen = (DataStore) laApl.lstDataStores.get(servidorOrigen.numConexion);
			SimpleFeatureSource featureSource=null;
			SimpleFeatureCollection originalCollection=null;
			
			try{			
				if(servidorOrigen.tipoServidor.equals("SHAPEFILE"))
				{
					String typeName[]=dataStoreOrigen.getTypeNames(); 
					for (int i=0;i<typeName.length;i++) {
						tabla=typeName[i];
					}
				}
				featureSource = dataStoreOrigen.getFeatureSource(tabla);	
				
				if(capa.filtro.equals("")){
				originalCollection=featureSource.getFeatures();	
				System.out.println("pasaa....SIN FILTRO.......................");
				}else{
					originalCollection=featureSource.getFeatures(CQL.toFilter(capa.filtro));
				}
				
				progreso.setMaximum(originalCollection.size());
			}catch(IOException e){
				System.out.println("Tratar excepcion feature source:"+e);
			}catch(CQLException ee){
				JOptionPane.showMessageDialog(null,"Filtro no válido: "+ee.getMessage());
				return;
			}
						
			Transaction transaction=null;			
			
			try{	
				// destino is the path of the .shp file. Its URL is the store's url parameter, and
				// the companion files are created next to it.
				File file = new File(destino);
				ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();

				Map params = new HashMap();
				params.put("url", file.toURI().toURL());
				// This flag asks the shapefile store to build a spatial index file for the new
				// shapefile.
				params.put("create spatial index", Boolean.TRUE);
				
				// This local newDataStore hides the field of the same name, so the field keeps its
				// previous value.
				ShapefileDataStore newDataStore =(ShapefileDataStore) dataStoreFactory.createNewDataStore(params);				
				System.out.println("paso 1");
				
				SimpleFeatureType esquemaOriginal = featureSource.getSchema(); 
				new SimpleFeatureTypeBuilder();
				SimpleFeatureTypeBuilder builder=null;	
				
				builder=this.crearDescripcionEsquema(esquemaOriginal, capa.campos);				
				// The type is named with the full path, but a shapefile store names its type after
				// the file itself. That is why the writer below looks the type up through the
				// store.
				builder.setName(destino); //ojo cambio el nombre de tabla creada
			
				SimpleFeatureType esquemaNuevo = builder.buildFeatureType();
				
				ArrayList<SimpleFeature> featuresNuevo=null;
				featuresNuevo=this.crearFeature(esquemaOriginal, esquemaNuevo, originalCollection,capa.campos);
				System.out.println("paso 2");
				
				//proyectar
				CoordinateReferenceSystem sourceCRS = esquemaOriginal.getCoordinateReferenceSystem();
		   		CoordinateReferenceSystem targetCRS = null;
			   	MathTransform transform=null;
		   		
		   		try {
	   				CRSAuthorityFactory factory = CRS.getAuthorityFactory(true);
	   	   			if(ventanaVista!=null){
	   	   				 targetCRS = factory.createCoordinateReferenceSystem(ventanaVista.codigoCRS);
	   	   			}else {
	   	   				 targetCRS = factory.createCoordinateReferenceSystem(laApl.CRS_PREF);
	   	   			}
	   	   			//aqui ver si FeatureType tiene proyeccion, si no tiene queda la ventana
	   	   			if(sourceCRS==null){
		   	   			if(esquemaOriginal.getGeometryDescriptor()!=null){
		   	   				//si no tiene info proyeccion, le damos la de ventana actual
		   	   				JOptionPane.showMessageDialog(null,"Se asignará la proyección "+targetCRS.getName());
		   	   				sourceCRS=targetCRS;
		   	   			}	   	   			
	   	   			}
			   	
			   		boolean lenient = true; // allow for some error due to different datums
	   	
			   		if(!targetCRS.getName().toString().equals(sourceCRS.getName().toString())){
	   	   				int mialternativa=JOptionPane.showConfirmDialog(null,"Se reproyectará a "+ targetCRS.getName());
	   	   				if(JOptionPane.CANCEL_OPTION==mialternativa) return;
	   	   				else if(JOptionPane.YES_OPTION==mialternativa){
	   	   					//se reproyecta a la proyeccion destino
	   	   				}
	   	   				else{
	   	   					targetCRS=sourceCRS;
	   	   				}
			   		}
			   		transform = CRS.findMathTransform(sourceCRS, targetCRS, lenient);
		   		}catch(Exception ee){
	   	   			System.out.println("Fallo en crear CRS");
	   		    }
			   	
			System.out.println("CRS2="+targetCRS);
				// The retyped schema carries the chosen CRS, which the shapefile store can record
				// for the new file.
				SimpleFeatureType newFeatureType = SimpleFeatureTypeBuilder.retype(esquemaNuevo, targetCRS);	
				
				// createSchema writes the empty shapefile files for this type and places the
				// geometry attribute first.
				newDataStore.createSchema(newFeatureType);
							
				transaction = new DefaultTransaction("crear");
				newDataStore.getFeatureSource(newDataStore.getTypeNames()[0]);
				
				// getTypeNames()[0] gives the store's own name for the type, which comes from the
				// file name and not from newFeatureType.
				FeatureWriter<SimpleFeatureType, SimpleFeature> writer = newDataStore.getFeatureWriterAppend(newDataStore.getTypeNames()[0], transaction);
				
				System.out.println("just before creating ");
				
				// The dialog messages before and after the loop mark its start and the index step.
				dialogo.txtResultado.append("Exportando features");
	    		dialogo.txtResultado.append("\n");
				int contador=0;
				try {					
					for (int i=0;i<featuresNuevo.size();i++){
						progreso.setValue(contador);
						contador++;
						SimpleFeature smsOriginal= featuresNuevo.get(i);
						//recuperar el feature en blanco a llenar
						SimpleFeature msFeature =writer.next();
						// The shapefile type puts the geometry first, so the other values are
						// copied in order into its non-geometry positions.
						int k=0;
						// Example: a prepared feature [name, pop, geom] and a shapefile type
						// [geom, name, pop]. For a=0, k skips slot 0 and name goes to slot 1. For
						// a=1, pop goes to slot 2. For a=2, geom is skipped and set separately
						// below.
						for(int a=0;a<smsOriginal.getAttributeCount();a++){
							if(smsOriginal.getFeatureType().getDescriptor(a) instanceof GeometryDescriptor) continue;
							while(msFeature.getFeatureType().getDescriptor(k) instanceof GeometryDescriptor) k++;
							// k is advanced after each use so the next value goes to the following
							// non-geometry slot. Values are matched by position, not by name.
							msFeature.setAttribute(msFeature.getFeatureType().getDescriptor(k++).getName(), smsOriginal.getAttribute(a));
						}
						
						//reproyectar
						Geometry geomOrig = (Geometry) smsOriginal.getDefaultGeometry();
						if(geomOrig!=null){
							// The transformed geometry fills the shapefile's geometry slot through
							// setDefaultGeometry.
							Geometry geomProyect = JTS.transform(geomOrig, transform);
									
							msFeature.setDefaultGeometry(geomProyect);
						}
						writer.write();
					}
					// These messages are appended before the commit, which is the step that
					// completes the shapefile write.
					dialogo.txtResultado.append("Finalizando Operación, creando y optimizando indices....");
		    		dialogo.txtResultado.append("\n");
		    		
		    		dialogo.txtResultado.append("Espere un momento, la operación puede tardar unos segundos....");
		    		dialogo.txtResultado.append("\n");
					// A single commit writes every feature. Any exception in the loop rolls back
					// all of them.
					transaction.commit();
					
					JOptionPane.showMessageDialog(null,"Exportación completado con exito");	
				}catch (Exception problem) {
		        	problem.printStackTrace();
		            transaction.rollback();		        
		            newDataStore.dispose();
		            dialogo.txtResultado.append("Fallo en la exportación, "+problem);
		    		dialogo.txtResultado.append("\n");
		            
		            JOptionPane.showMessageDialog(null,"Fallo en la exportación");	
		            return;
		            
		        }
				finally {
					// The finally block closes the writer and transaction even after the return in
					// the catch, and it appends the success message in both cases.
					writer.close();
		            transaction.close();
		            dialogo.txtResultado.append("Operación finalizada con exito");
		    		dialogo.txtResultado.append("\n");
		        }
								
			}catch(IOException e){
				System.out.println("IO expcion creando tabla="+e);				
			}catch (Exception e){
				// Errors that are not IOExceptions, such as a bad file URL or a failed CRS step,
				// are shown in an error dialog.
				JOptionPane.showMessageDialog(null, e,"Error",JOptionPane.ERROR_MESSAGE);
			}
				
		}

				 /**
				  * Returns a builder holding the attribute descriptors the new type should have,
				  * and leaves naming to the caller. With "*" every source descriptor is copied in
				  * source order, geometry included. Otherwise the descriptors whose names appear
				  * in the comma-separated list are added in source order, not list order, and the
				  * geometry descriptor goes last. Example: source [id, nombre, pob, geom] with
				  * "pob,id" gives [id, pob, geom]. Names must match exactly, so " id" after a
				  * space does not match id.
				  */
				 public SimpleFeatureTypeBuilder crearDescripcionEsquema(SimpleFeatureType featureOrigen,String camposSelect){
					 SimpleFeatureTypeBuilder  builder = new SimpleFeatureTypeBuilder();	
					 // The split runs before the "*" test, but only the second branch uses the
					 // array.
					 String array[]=camposSelect.split(",");
					 // With "*" the source layout, including where the geometry sits, is kept,
					 // which matches crearFeature's pass-through of the source features.
					 if(camposSelect.equals("*")){
						 //si seleccion de campos sin filtro
						 builder.addAll(featureOrigen.getAttributeDescriptors());
						 return builder;							 
					 }
					  
					 int contador=0;
					 for(int i=0;i<featureOrigen.getAttributeCount();i++){
							String nombre=featureOrigen.getDescriptor(i).getName().toString();
							
							for(int j=0;j<array.length;j++){									
								if(nombre.equals(array[j])){
									// contador equals the number already added, so each insert
									// goes to the end and source order is kept.
									builder.add(contador, featureOrigen.getDescriptor(i));
									contador++;										
								}
							}
						}
					 //al final la geometria
					 if(featureOrigen.getGeometryDescriptor()!=null){
						 // The geometry descriptor is added last so the type matches the features
						 // built by crearFeature, which fill non-geometry values first and then
						 // set the geometry.
						 builder.add(contador, featureOrigen.getGeometryDescriptor());
					 }
					return builder;						
		    	}	

		//igual a la anterior, pero con nombres de campo en mayusculas y sin geometrias en la lista "*"
		 public SimpleFeatureTypeBuilder crearDescripcionEsquemaORA(SimpleFeatureType featureOrigen,String camposSelect){
			 // The source CRS becomes the builder's default CRS.
			 SimpleFeatureTypeBuilder  builder = new SimpleFeatureTypeBuilder();		
			 builder.setCRS(featureOrigen.getCoordinateReferenceSystem());
			 
			 String array[]=null;
			 if(camposSelect.equals("*")){
				 //si seleccion de campos sin filtro
				 array=new String[featureOrigen.getAttributeCount()];
				 // With "*" the array gets one slot per source attribute. Slots whose binding is
				 // one of the seven listed geometry classes are left null, so the name loop below
				 // cannot match them.
				 for(int k=0;k<featureOrigen.getAttributeCount();k++){
					 //excluyo geometria
    				    	if(featureOrigen.getType(k).getBinding()==Geometry.class ||
    				    	  featureOrigen.getType(k).getBinding()==MultiPolygon.class ||
    				    	  featureOrigen.getType(k).getBinding()==Polygon.class ||
    				    	  featureOrigen.getType(k).getBinding()==MultiLineString.class ||
    				    	  featureOrigen.getType(k).getBinding()==LineString.class ||
    				    	  featureOrigen.getType(k).getBinding()==MultiPoint.class ||
    				    	  featureOrigen.getType(k).getBinding()==Point.class
    				    	  ){
    				    		// Skipping here leaves array[k] null, and a null never equals a
    				    		// name, so the geometry is not copied among the plain fields.
    				    		continue;
    				    	}
    			    	    		
    			    	    		// Example: source [id, geom, nombre] gives the array {"id",
    			    	    		// null, "nombre"}.
    			    	    		array[k]=featureOrigen.getDescriptor(k).getName().toString();	 
					 
				 }
				     
			 }else {
				 array=camposSelect.split(",");
			 }
			  
			 int contador=0; 
			 for(int i=0;i<featureOrigen.getAttributeCount();i++){
				AttributeDescriptor atributo=featureOrigen.getDescriptor(i);
					String nombre=atributo.getName().toString();
					
					for(int j=0;j<array.length;j++){									
						if(nombre.equals(array[j])){
				        	// The match is made on the original name and only then upper-cased, so
				        	// "nombre" in the list selects the source field and becomes NOMBRE in
				        	// the new type.
				        	nombre=nombre.toUpperCase();
							NameImpl name = new NameImpl(nombre);
							// The new descriptor copies the source type, occurrence limits,
							// nillability and default value, so only the name changes.
							builder.add(contador,new FeatureTypeFactoryImpl().createAttributeDescriptor
	        	    		(atributo.getType(),name,atributo.getMinOccurs(),atributo.getMaxOccurs(),
	        	    				atributo.isNillable(),atributo.getDefaultValue()));
							contador++;
						}
					}
				}
			 	GeometryDescriptor atributo=featureOrigen.getGeometryDescriptor();
				
				// A source without a geometry gives a type with plain fields only.
				if(atributo!=null){
					String nombre=atributo.getName().toString();										
		        	nombre=nombre.toUpperCase();
					NameImpl name = new NameImpl(nombre);
					new FeatureTypeFactoryImpl().createAttributeDescriptor(atributo.getType(),
							name,atributo.getMinOccurs(),atributo.getMaxOccurs(),
		        	    		atributo.isNillable(),atributo.getDefaultValue());					
					// The geometry is added from the source descriptor unchanged, so it keeps the
					// source name and CRS and sits after the selected fields.
					builder.add(contador,atributo);
				}
			  
			return builder;						
			}	

	/**
	 * Exports the filtered layer with its selected fields into a new PostGIS table named destino.
	 * The connection comes from servidor, including its database schema. Geometries are
	 * reprojected when the user agrees, features are prepared in memory and then appended under
	 * one transaction, and the target store is disposed when writing ends.
	 */
	public void exportarPostgis(CapasProyecto capa,VS_ServidorBD servidor,String destino){
		VS_ServidorBD servidorOrigen=capa.infoServidor;
		String tabla=capa.tabla;
		
		dataStoreOrigen = (DataStore) laApl.lstDataStores.get(servidorOrigen.numConexion);
		SimpleFeatureSource featureSource=null;
		SimpleFeatureCollection originalCollection=null;
		
		try{			
			if(servidorOrigen.tipoServidor.equals("SHAPEFILE"))
			{
				String typeName[]=dataStoreOrigen.getTypeNames(); 
				for (int i=0;i<typeName.length;i++) {
					tabla=typeName[i];
				}
			}
			featureSource = dataStoreOrigen.getFeatureSource(tabla);	
			
			if(capa.filtro.equals("")){
			originalCollection=featureSource.getFeatures();	
			System.out.println("pasaa....SIN FILTRO.......................");
			}else{
				originalCollection=featureSource.getFeatures(CQL.toFilter(capa.filtro));
			}
			
			// The bar's maximum is the filtered feature count and is reached one step short, as
			// the loop sets the value before counting.
			progreso.setMaximum(originalCollection.size());
		}catch(IOException e){
			System.out.println("Tratar excepcion feature source:"+e);
		}catch(CQLException ee){
			JOptionPane.showMessageDialog(null,"Filtro no válido: "+ee.getMessage());
			return;
		}
					
		Transaction transaction=null;			
		
		try{
			//ahora creo esquema tabla en postgis
			Map params = new HashMap();
			params.put(JDBCDataStoreFactory.DBTYPE.key, "postgis");
			params.put(JDBCDataStoreFactory.HOST.key, servidor.direccion);
			params.put(JDBCDataStoreFactory.PORT.key, servidor.puerto);
			params.put(JDBCDataStoreFactory.DATABASE.key, servidor.baseDatos);   
			params.put(JDBCDataStoreFactory.USER.key, servidor.usuario);
			params.put(JDBCDataStoreFactory.PASSWD.key, servidor.clave);
			// SCHEMA picks the PostgreSQL schema in which the table is created and then looked up.
			params.put(JDBCDataStoreFactory.SCHEMA.key, servidor.esquema);
			
			newDataStore = DataStoreFinder.getDataStore(params);
			System.out.println("paso 1");
			
			SimpleFeatureType esquemaOriginal = featureSource.getSchema(); 
			new SimpleFeatureTypeBuilder();
			SimpleFeatureTypeBuilder builder=null;	
			
			// The selected fields keep source order and the geometry comes last, so the writer's
			// positional copy lines up.
			builder=this.crearDescripcionEsquema(esquemaOriginal, capa.campos);	
			
			builder.setName(destino); //ojo cambio el nombre de tabla creada
			SimpleFeatureType esquemaNuevo = builder.buildFeatureType();
			ArrayList<SimpleFeature> featuresNuevo=null;
			featuresNuevo=this.crearFeature(esquemaOriginal, esquemaNuevo, originalCollection,capa.campos);
			
			System.out.println("paso 2");
			
			//proyectar
			CoordinateReferenceSystem sourceCRS = esquemaOriginal.getCoordinateReferenceSystem();
		   		CoordinateReferenceSystem targetCRS = null;
			   	MathTransform transform=null;
		   		
		   		try {
	   				CRSAuthorityFactory factory = CRS.getAuthorityFactory(true);
	   	   			if(ventanaVista!=null){
	   	   				 targetCRS = factory.createCoordinateReferenceSystem(ventanaVista.codigoCRS);
	   	   			}else {
	   	   				 targetCRS = factory.createCoordinateReferenceSystem(laApl.CRS_PREF);
	   	   			}
	   	   			//aqui ver si FeatureType tiene proyeccion, si no tiene queda la ventana
	   	   			if(sourceCRS==null){
		   	   			if(esquemaOriginal.getGeometryDescriptor()!=null){
		   	   				//si no tiene info proyeccion, le damos la de ventana actual
		   	   				JOptionPane.showMessageDialog(null,"Se asignará la proyección "+targetCRS.getName());
		   	   				sourceCRS=targetCRS;
		   	   			}	   	   			
	   	   			}
			   	
			   		boolean lenient = true; // allow for some error due to different datums
	   	
			   		// Cancel returns before the table exists. No or closing the dialog keeps the
			   		// source CRS, so the transform copies coordinates unchanged.
			   		if(!targetCRS.getName().toString().equals(sourceCRS.getName().toString())){
	   	   				int mialternativa=JOptionPane.showConfirmDialog(null,"Se reproyectará a "+ targetCRS.getName());
	   	   				if(JOptionPane.CANCEL_OPTION==mialternativa) return;
	   	   				else if(JOptionPane.YES_OPTION==mialternativa){
	   	   					//se reproyecta a la proyeccion destino
	   	   				}
	   	   				else{
	   	   					targetCRS=sourceCRS;
	   	   				}
			   		}
			   		transform = CRS.findMathTransform(sourceCRS, targetCRS, lenient);
		   		}catch(Exception ee){
	   	   			System.out.println("Fallo en crear CRS");
	   		    }
		   	
		System.out.println("CRS2="+targetCRS);
			// The table is created from this retyped schema, so its geometry column gets the
			// chosen CRS.
			SimpleFeatureType newFeatureType = SimpleFeatureTypeBuilder.retype(esquemaNuevo, targetCRS);	
			
			newDataStore.createSchema(newFeatureType); 
					
			System.out.println("paso 3");
			transaction = new DefaultTransaction("crear");
			String typeName = newDataStore.getTypeNames()[0];
			newDataStore.getFeatureSource(typeName);
			
			// The writer is found by newFeatureType's name, which is destino set on the builder
			// above.
			FeatureWriter<SimpleFeatureType, SimpleFeature> writer = newDataStore.getFeatureWriterAppend(newFeatureType.getTypeName(), transaction);
			System.out.println("just before creating ");
			
			// Each step message is appended together with a separate newline.
			dialogo.txtResultado.append("Exportando features");
    		dialogo.txtResultado.append("\n");
			int contador=0;
			try {					
				for (int i=0;i<featuresNuevo.size();i++){
					progreso.setValue(contador);
					contador++;
					SimpleFeature smsOriginal= featuresNuevo.get(i);
					//recuperar el feature en blanco a llenar
					SimpleFeature msFeature =writer.next();
					msFeature.setAttributes(smsOriginal.getAttributes());
					
					//reproyectar
					Geometry geomOrig = (Geometry) smsOriginal.getDefaultGeometry();
					if(geomOrig!=null){
						Geometry geomProyect = JTS.transform(geomOrig, transform);
								
						msFeature.setDefaultGeometry(geomProyect);
					}
					writer.write();
				}
				// One commit writes every feature, and any exception in the loop rolls them all
				// back.
				transaction.commit();				
				JOptionPane.showMessageDialog(null,"Exportación completado con exito");	
			}catch (Exception problem) {
	        	problem.printStackTrace();
	            transaction.rollback();
	            newDataStore.dispose();
	            dialogo.txtResultado.append("Fallo en la exportación, "+problem);
	    		dialogo.txtResultado.append("\n");
	            JOptionPane.showMessageDialog(null,"Fallo en la exportación");	
	            return;
	            
	        }
			finally {
				writer.close();
	            transaction.close();
	            dialogo.txtResultado.append("Operación finalizada con exito");
	    		dialogo.txtResultado.append("\n");
	            // The store is disposed in finally, after the writer and transaction have been
	            // closed.
	            newDataStore.dispose();
	        }
							
		}catch(IOException e){
			// IOExceptions from schema creation end here, and the dialog suggests an existing
			// table as one possible cause.
			System.out.println("IO expcion creando tabla="+e);
			dialogo.txtResultado.append("Fallo en la exportación, "+e);
    		dialogo.txtResultado.append("\n");
    		dialogo.txtResultado.append("Puede ser que la tabla ya exista.");
    		dialogo.txtResultado.append("\n");

		}							
			
	}

//exportar a memoria
public void exportarMemoria(CapasProyecto capa,String destino){
	// Exports the filtered layer into a new in-memory store, registers that store as a new
	// connection and adds it as a layer in a view. When no view was given, at least one open view
	// is needed and the layer goes to the first one. A source without a CRS takes the target CRS.
	// When the CRS names differ, choosing not to reproject offers to label the data with the
	// target CRS instead.
	VS_ServidorBD servidorOrigen=capa.infoServidor;
	String tabla=capa.tabla;
	
	// The source store is found by using the server's numConexion as an index into
	// laApl.lstDataStores.
	dataStoreOrigen = (DataStore) laApl.lstDataStores.get(servidorOrigen.numConexion);
	SimpleFeatureSource featureSource=null;
	SimpleFeatureCollection originalCollection=null;
	
	try{			
		if(servidorOrigen.tipoServidor.equals("SHAPEFILE"))
		{
			String typeName[]=dataStoreOrigen.getTypeNames(); 
			for (int i=0;i<typeName.length;i++) {
				tabla=typeName[i];
			}
		}
		featureSource = dataStoreOrigen.getFeatureSource(tabla);	

		if(capa.filtro.equals("")){
		originalCollection=featureSource.getFeatures();	
		System.out.println("pasaa....SIN FILTRO.......................");
		}else{
			originalCollection=featureSource.getFeatures(CQL.toFilter(capa.filtro));
		}
		
		// The bar's maximum is the number of features that passed the filter.
		progreso.setMaximum(originalCollection.size());
	}catch(IOException e){
		System.out.println("Tratar excepcion feature source:"+e);
		
	}catch(CQLException e){
		JOptionPane.showMessageDialog(null,"Filtro no válido: "+e.getMessage());
		return;
		
	}
	
	try{
		
		System.out.println("paso 1");
		
		SimpleFeatureType esquemaOriginal = featureSource.getSchema(); 
		
		new SimpleFeatureTypeBuilder();
		SimpleFeatureTypeBuilder builder=null;	
		
		builder=this.crearDescripcionEsquema(esquemaOriginal, capa.campos);	
		
		builder.setName(destino); //ojo cambio el nombre de tabla creada
		SimpleFeatureType esquemaNuevo = builder.buildFeatureType();
		ArrayList<SimpleFeature> featuresNuevo=null;
		featuresNuevo=this.crearFeature(esquemaOriginal, esquemaNuevo, originalCollection,capa.campos);
		
		System.out.println("paso 2");
		
		//proyectar
		CoordinateReferenceSystem sourceCRS = esquemaOriginal.getCoordinateReferenceSystem();
		CoordinateReferenceSystem targetCRS = null;
	   	MathTransform transform=null;
	   		
		   		try {
	   				CRSAuthorityFactory factory = CRS.getAuthorityFactory(true);
	   	   			if(ventanaVista!=null){
	   	   				 targetCRS = factory.createCoordinateReferenceSystem(ventanaVista.codigoCRS);
	   	   			}else {
	   	   				 targetCRS = factory.createCoordinateReferenceSystem(laApl.CRS_PREF);
	   	   			// This runs only when ventanaVista is null. With no open view the export stops
	   	   			// before any store is created, because generarCapa needs a view.
	   	   			if(laApl.lstVentanasVista.size()<=0){
	   	   			JOptionPane.showMessageDialog(null,"Se necesita una vista para exportar a memoria ");
	   	   			return;	
	   	   			}else{
	   	   			// generarCapa later takes index 0 of lstVentanasVista when ventanaVista is
	   	   			// null, which is the view this message calls view 1.
	   	   			JOptionPane.showMessageDialog(null,"La capa será creada en la vista 1 ");
	   	   			}
	   	   			}
	   	   			//aqui ver si FeatureType tiene proyeccion, si no tiene queda la ventana
	   	   			if(sourceCRS==null){
	   	   			if(esquemaOriginal.getGeometryDescriptor()!=null){
		   	   			//si no tiene info proyeccion, le damos la de ventana actual
		   	   			JOptionPane.showMessageDialog(null,"Se asignará la proyección "+targetCRS.getName());
		   	   			sourceCRS=targetCRS;
	   	   			}	   	   			
	   	   			}
			   	
			   	boolean lenient = true; // allow for some error due to different datums
	   	
			   	if(!targetCRS.getName().toString().equals(sourceCRS.getName().toString())){
	   	   			int mialternativa=JOptionPane.showConfirmDialog(null,"Se reproyectará a "+ targetCRS.getName());
	   	   			if(JOptionPane.CANCEL_OPTION==mialternativa) return;
	   	   			else if(JOptionPane.YES_OPTION==mialternativa){
	   	   				//se reproyecta a la proyeccion destino
	   	   			}
	   	   			else{
	   	   				//sin reproyectar, se puede asignar la proyeccion destino
	   	   				int tj=JOptionPane.showConfirmDialog(null,"Asignar proyección "+ targetCRS.getName());
		   	   			// Yes relabels the data: the source CRS becomes the target, so coordinates
		   	   			// are kept but tagged with the target CRS. Any other answer keeps the
		   	   			// source CRS.
		   	   			if(JOptionPane.YES_OPTION==tj){
		   	   				sourceCRS=targetCRS;
		   	   			}else{
		   	   				targetCRS=sourceCRS;
		   	   			}		   	   				
	   	   			}
			   	}
			   		// When source and target are equal, as after a relabel, the transform found is
			   		// an identity.
			   		transform = CRS.findMathTransform(sourceCRS, targetCRS, lenient);
			   	}catch(Exception ext){
			   		System.out.println("Fallo en crear CRS="+ext);
			   		// CRS failures are also reported in the dialog, and execution goes on with
			   		// whatever targetCRS and transform were set before the failure.
			   		dialogo.txtResultado.append("Fallo en crear CRS, "+ext);
		    		dialogo.txtResultado.append("\n");	   		
			   	}
		   	
			System.out.println("CRS2="+targetCRS);
			SimpleFeatureType newFeatureType = SimpleFeatureTypeBuilder.retype(esquemaNuevo, targetCRS);	

			//registrar el data store en memoria como una conexion nueva
			VS_ServidorBD servidorDestino=new VS_ServidorBD();
			servidorDestino.tipoServidor="MEMORIA";
			// The connection number is read before the counter grows. If numConexiones is 3, the
			// new server gets 3 and the counter becomes 4, so later lookups by numConexion in
			// lstDataStores reach this store when the lists are kept in step with the counter.
			servidorDestino.numConexion=laApl.numConexiones;
			// A MemoryDataStore built with the type already holds it, so no createSchema call is
			// needed and getTypeNames()[0] below is that type.
			newDataStore =new MemoryDataStore(newFeatureType);
			// The store and its server description are added to the application's lists before any
			// feature is written.
			laApl.lstDataStores.add(newDataStore);
			laApl.lstVServidorBD.add(servidorDestino);
			laApl.numConexiones++;
					
			System.out.println("paso 3");
			Transaction transaction = new DefaultTransaction("crear");
			String typeName = newDataStore.getTypeNames()[0];
			newDataStore.getFeatureSource(typeName);
			
			FeatureWriter<SimpleFeatureType, SimpleFeature> writer = newDataStore.getFeatureWriterAppend(newFeatureType.getTypeName(), transaction);
			
			System.out.println("just before creating ");
			
			dialogo.txtResultado.append("Exportando features");
    		dialogo.txtResultado.append("\n");
			int contador=0;
			try {					
				for (int i=0;i<featuresNuevo.size();i++){
					progreso.setValue(contador);
					contador++;
					SimpleFeature smsOriginal= featuresNuevo.get(i);
					//recuperar el feature en blanco a llenar
					SimpleFeature msFeature =writer.next();
					msFeature.setAttributes(smsOriginal.getAttributes());
					
					//reproyectar
					Geometry geomOrig = (Geometry) smsOriginal.getDefaultGeometry();
					if(geomOrig!=null){
						Geometry geomProyect = JTS.transform(geomOrig, transform);
								
						msFeature.setDefaultGeometry(geomProyect);
					}
					writer.write();
				}
				// A single commit writes every feature into the memory store, and any exception in
				// the loop rolls all of them back.
				transaction.commit();
				newDataStore.dispose();
				JOptionPane.showMessageDialog(null,"Exportación completado con exito");	
				//agregar la capa nueva a la vista
				Object nombre[]=new Object[1];
				int tipo[]=new int[1];
				// The new layer takes the name destino, and tipo 2 selects the gradient rectangle
				// icon branch in generarCapa.
				nombre[0]=destino;tipo[0]=2;
				// The layer is created only after a successful commit, using the server registered
				// above.
				this.generarCapa(servidorDestino, nombre, tipo);
				
			}catch (Exception problem) {
	        	problem.printStackTrace();
	            transaction.rollback();
	            newDataStore.dispose();
	            dialogo.txtResultado.append("Fallo en la exportación, "+problem);
	    		dialogo.txtResultado.append("\n");
	            JOptionPane.showMessageDialog(null,"Fallo en la exportación");	
	            return;
	            
	        }
			finally {
				// The finally block closes the writer and transaction after success and after the
				// return in the catch.
				writer.close();
	            transaction.close();
	            dialogo.txtResultado.append("Operación finalizada con exito");
	    		dialogo.txtResultado.append("\n");
	        }
							
		}catch(IOException e){
			// IOExceptions from setup land here with the same dialog messages as the database
			// exports.
			System.out.println("IO expcion creando tabla="+e);
			dialogo.txtResultado.append("Fallo en la exportación, "+e);
    		dialogo.txtResultado.append("\n");
    		dialogo.txtResultado.append("Puede ser que la tabla ya exista.");
    		dialogo.txtResultado.append("\n");

		}							
			
	}

	/**
	 * Writes the filtered layer with its selected fields as GML, using the WFS 1.1 encoding, to
	 * the file destino. It then encodes the same features as KML into location4.kml in the working
	 * directory. Geometries keep their source coordinates. Every exception is caught at the end
	 * and only printed.
	 */
	public void exportarGML(CapasProyecto capa,VS_ServidorBD servidor,String destino){
		VS_ServidorBD servidorOrigen=capa.infoServidor;
		String tabla=capa.tabla;
		
		dataStoreOrigen = (DataStore) laApl.lstDataStores.get(servidorOrigen.numConexion);
		SimpleFeatureSource featureSource=null;
		SimpleFeatureCollection originalCollection=null;
		
		try{			
			if(servidorOrigen.tipoServidor.equals("SHAPEFILE"))
			{
				String typeName[]=dataStoreOrigen.getTypeNames(); 
				for (int i=0;i<typeName.length;i++) {
					tabla=typeName[i];
				}
			}
			featureSource = dataStoreOrigen.getFeatureSource(tabla);	
			
			if(capa.filtro.equals("")){
			originalCollection=featureSource.getFeatures();	
			System.out.println("pasaa....SIN FILTRO.......................");
			}else{
				originalCollection=featureSource.getFeatures(CQL.toFilter(capa.filtro));
			}
			
			progreso.setMaximum(originalCollection.size());
		}catch(IOException e){
			System.out.println("Tratar excepcion feature source:"+e);
		}catch(CQLException ee){
			JOptionPane.showMessageDialog(null,"Filtro no válido: "+ee.getMessage());
			return;
		}
		
		try{			
			SimpleFeatureType esquemaOriginal = featureSource.getSchema(); 
			
			new SimpleFeatureTypeBuilder();
			SimpleFeatureTypeBuilder builder=null;	
			// The builder gives the selected fields in source order with the geometry last, named
			// destino.
			builder=this.crearDescripcionEsquema(esquemaOriginal, capa.campos);	
			builder.setName(destino); //ojo cambio el nombre de tabla creada
			SimpleFeatureType newType = builder.buildFeatureType();
			
			ArrayList<SimpleFeature> featuresNuevo=null;
			SimpleFeatureType featureType = newType;
			SimpleFeatureType featureType2 = DataUtilities.createType("api","geom:Point,name:String");

	        // The canonical form makes the parent directory below well defined, and createNewFile
	        // creates the file if it does not exist.
	        File gmlFile = new File(destino).getCanonicalFile();
	        gmlFile.createNewFile();
	        URL gmlFileURL = gmlFile.toURI().toURL();
	        // The file's directory becomes the GML base URL.
	        URL baseURL = gmlFile.getParentFile().toURI().toURL();
	         
	        //primero se escribe el esquema
	        FileOutputStream out = new FileOutputStream(gmlFile);
	        // This first pass encodes the type description of newType into the file.
	        GML gml = new GML(GML.Version.WFS1_1);
	        
	        gml.setBaseURL(baseURL);
	        // The prefix prueba is bound to the file's own URL as namespace for the encoded
	        // output.
	        gml.setNamespace("prueba",gmlFileURL.toExternalForm());
	        gml.encode(out, featureType);
	        
	        out.close();
	        
	        //ahora los features
	        featuresNuevo=this.crearFeature(esquemaOriginal, newType, originalCollection,capa.campos);
			// The prepared features follow newType's layout, or are the source features when the
			// field list is "*".
			System.out.println("paso 3");
			
		    // An in-memory collection receives the prepared features so they can be passed to the
		    // GML and KML encoders.
		    SimpleFeatureCollection features = FeatureCollections.newCollection("internal");
	        SimpleFeatureCollection features2 = FeatureCollections.newCollection("internal");
	        
	        WKTReader2 reader = new WKTReader2();
	        features2.add(SimpleFeatureBuilder.build(featureType2, new Object[]{reader.read("POINT (1 2)"), "name1"}, null));         
	        features2.add(SimpleFeatureBuilder.build(featureType2, new Object[]{reader.read("POINT (4 4)"), "name2"}, null));
	        
	        // Each prepared feature is copied in list order.
	        for (int i=0;i<featuresNuevo.size();i++){
	        	features.add(featuresNuevo.get(i));
			}
			
	        // write the gml
	        System.out.println("paso 4");
	        new ByteArrayOutputStream();
	        // Opening a new FileOutputStream on the same file truncates it, so the file ends up
	        // holding the feature collection encoding.
	        out=new FileOutputStream(gmlFile);

	        gml = new GML(GML.Version.WFS1_1);
	        System.out.println("paso 5");
	        gml.setBaseURL(baseURL);
	        gml.setNamespace("prueba",gmlFileURL.toExternalForm());
	        // The collection is encoded with the same version, base URL and namespace as the first
	        // pass.
	        gml.encode(out, features);
	        System.out.println("paso Fin");
	        out.close();  
	        
	        //imprimir KML
	        gmlFile = new File("location4.kml").getCanonicalFile();
	        
	        FileOutputStream kmlout = new FileOutputStream(gmlFile);
	        // The KML encoder writes the collection as a KML document with indented output.
	        Encoder encoder = new Encoder(new KMLConfiguration());
	        encoder.setIndenting(true);
	        // The target is a fixed relative path, so the KML file lands in the process working
	        // directory.
	        encoder.encode(features,KML.kml, kmlout);
	        System.out.println("grabado gml y kml");
					
		}catch(Exception e){
			// Any failure, whether I/O, GML encoding or an unreadable path, is only printed, and
			// nothing reaches the dialog.
			System.out.println("IO expcion creando tabla="+e);
		}							
				
	}

				/**
				 * Exports to PostGIS with every source field, honouring the CQL filter but
				 * ignoring the field list and not reprojecting. The table is named destino and
				 * copies the source descriptors in their order. Features are streamed from the
				 * source iterator into an append writer and committed together.
				 */
				public void exportarPostgisAnt(CapasProyecto capa,VS_ServidorBD servidor,String destino){
					VS_ServidorBD servidorOrigen=capa.infoServidor;
					String tabla=capa.tabla;
					
					dataStoreOrigen = (DataStore) laApl.lstDataStores.get(servidorOrigen.numConexion);
					SimpleFeatureSource featureSource=null;
					SimpleFeatureCollection originalCollection=null;
					
					try{			
						if(servidorOrigen.tipoServidor.equals("SHAPEFILE"))
						{
							String typeName[]=dataStoreOrigen.getTypeNames(); 
							for (int i=0;i<typeName.length;i++) {
								tabla=typeName[i];
							}
						}
						featureSource = dataStoreOrigen.getFeatureSource(tabla);	
						
						if(capa.filtro.equals("")){
						originalCollection=featureSource.getFeatures();	
						System.out.println("pasaa....SIN FILTRO.......................");
						}else{
							originalCollection=featureSource.getFeatures(CQL.toFilter(capa.filtro));
						}
						
						progreso.setMaximum(originalCollection.size());
					}catch(IOException e){
						System.out.println("Tratar excepcion feature source:"+e);
					}catch(CQLException ee){
						JOptionPane.showMessageDialog(null,"Filtro no válido: "+ee.getMessage());
						return;
						
					}
								
					Transaction transaction=null;			
					
					try{
						//ahora creo esquema tabla en postgis
						Map params = new HashMap();
						params.put(JDBCDataStoreFactory.DBTYPE.key, "postgis");  
						params.put(JDBCDataStoreFactory.HOST.key, servidor.direccion);
						params.put(JDBCDataStoreFactory.PORT.key, servidor.puerto);
						params.put(JDBCDataStoreFactory.DATABASE.key, servidor.baseDatos);   
						params.put(JDBCDataStoreFactory.USER.key, servidor.usuario);
						params.put(JDBCDataStoreFactory.PASSWD.key, servidor.clave);
						
						newDataStore = DataStoreFinder.getDataStore(params);
						System.out.println("paso 1");
						
						SimpleFeatureType esquemaOriginal = featureSource.getSchema(); 
						SimpleFeatureTypeBuilder builder=  new SimpleFeatureTypeBuilder();
						// Copying all descriptors keeps the source order, so setAttributes below
						// can copy values by position.
						builder.addAll(esquemaOriginal.getAttributeDescriptors());	
						builder.setName(destino); //ojo cambio el nombre de tabla creada
						SimpleFeatureType newFeatureType = builder.buildFeatureType();
						
						System.out.println("paso 2");
						// createSchema makes the table from the renamed copy, before the retype to
						// the source CRS below.
						newDataStore.createSchema(newFeatureType);  
						
						// Retyping keeps the name destino, so the writer is opened on the table
						// just created.
						SimpleFeatureType featureType = SimpleFeatureTypeBuilder.retype(newFeatureType, ((SimpleFeatureType) featureSource.getSchema()).getCoordinateReferenceSystem());	
						
						System.out.println("paso 3");
						transaction = new DefaultTransaction("crear");
						String typeName = newDataStore.getTypeNames()[0];
						newDataStore.getFeatureSource(typeName);
						
						// The writer is bound to the transaction, so its writes are committed
						// together after the loop.
						FeatureWriter<SimpleFeatureType, SimpleFeature> writer = newDataStore.getFeatureWriterAppend(featureType.getTypeName(), transaction);
						
						// Features are read straight from the source collection, without a
						// prepared list.
						SimpleFeatureIterator iterator = originalCollection.features();
						
						System.out.println("just before creating ");
						dialogo.txtResultado.append("Exportando features");
			    		dialogo.txtResultado.append("\n");
						int contador=0;
						try {
							while (iterator.hasNext()) {
								progreso.setValue(contador);
								contador++;
								SimpleFeature smsOriginal = (SimpleFeature) iterator.next();
								SimpleFeature msFeature =writer.next();
								
								// The geometry copied by setAttributes is set again as the default
								// geometry, unchanged.
								msFeature.setAttributes(smsOriginal.getAttributes());
								msFeature.setDefaultGeometry((Geometry) smsOriginal.getDefaultGeometry());
								writer.write();	
							}
							transaction.commit();				
							JOptionPane.showMessageDialog(null,"Exportación completado con exito");	
						}catch (Exception problem) {
				        	problem.printStackTrace();
				            transaction.rollback();
				            newDataStore.dispose();
				            dialogo.txtResultado.append("Fallo en la exportación, "+problem);
				    		dialogo.txtResultado.append("\n");
				            JOptionPane.showMessageDialog(null,"Fallo en la exportación");	
				            return;
				            
				        }
						finally {
							writer.close();
							// The source iterator is closed together with the writer and
							// transaction.
							iterator.close();	        	
				            transaction.close();
				            dialogo.txtResultado.append("Operación finalizada con exito");
				    		dialogo.txtResultado.append("\n");
				        }
											
					}catch(IOException e){
						System.out.println("IO expcion creando tabla="+e);
						dialogo.txtResultado.append("Fallo en la exportación, "+e);
			    		dialogo.txtResultado.append("\n");
			    		dialogo.txtResultado.append("Puede ser que la tabla ya exista.");
			    		dialogo.txtResultado.append("\n");

					}							
			
	}

	/**
	 * Exports to Oracle, using the connection and database schema stored in servidor. The table
	 * and field names are upper-cased by the ORA helpers, and geometries are reprojected when the
	 * user agrees. A feature that fails to write is reported and skipped, and the rest are still
	 * committed together.
	 */
	public void exportarOracle(CapasProyecto capa,VS_ServidorBD servidor,String destino){
		VS_ServidorBD servidorOrigen=capa.infoServidor;
		String tabla=capa.tabla;
		//en oracle el nombre de la tabla va en mayusculas
		String nombreTabla=destino.toUpperCase();
		
		// The source store is found by using numConexion as an index into laApl.lstDataStores.
		dataStoreOrigen = (DataStore) laApl.lstDataStores.get(servidorOrigen.numConexion);
		SimpleFeatureSource featureSource=null;
		SimpleFeatureCollection originalCollection=null;
		
		try{			
			if(servidorOrigen.tipoServidor.equals("SHAPEFILE"))
			{
				String typeName[]=dataStoreOrigen.getTypeNames(); 
				for (int i=0;i<typeName.length;i++) {
					tabla=typeName[i];
				}
			}
			featureSource = dataStoreOrigen.getFeatureSource(tabla);	
			
			if(capa.filtro.equals("")){
			originalCollection=featureSource.getFeatures();	
			System.out.println("pasaa....SIN FILTRO.......................");
			}else{
				originalCollection=featureSource.getFeatures(CQL.toFilter(capa.filtro));
			}
			
			progreso.setMaximum(originalCollection.size());
		}catch(IOException e){
			System.out.println("Tratar excepcion feature source:"+e);
		}catch(CQLException ee){
			JOptionPane.showMessageDialog(null,"Filtro no válido: "+ee.getMessage());
			return;
		}
					
		Transaction transaction=null;			
		
		try{
			//ahora creo esquema tabla en oracle
			Map params = new HashMap();
			// The dbtype is Oracle, and SCHEMA below selects the database schema in which the
			// table is created.
			params.put(JDBCDataStoreFactory.DBTYPE.key, "Oracle");
			params.put(JDBCDataStoreFactory.HOST.key, servidor.direccion);
			params.put(JDBCDataStoreFactory.PORT.key, servidor.puerto);
			params.put(JDBCDataStoreFactory.DATABASE.key, servidor.baseDatos);   
			params.put(JDBCDataStoreFactory.USER.key, servidor.usuario);
			params.put(JDBCDataStoreFactory.SCHEMA.key, servidor.esquema);
			params.put(JDBCDataStoreFactory.PASSWD.key, servidor.clave);
			
			// The Oracle factory builds the store directly from the parameter map.
			newDataStore = new OracleNGDataStoreFactory().createDataStore(params);
			
			SimpleFeatureType esquemaOriginal = featureSource.getSchema(); 
			System.out.println("featuretype ORIGEN="+esquemaOriginal);
			new SimpleFeatureTypeBuilder();
			SimpleFeatureTypeBuilder builder=null;	
			
			// Upper-case field names from this helper match the upper-cased table name set just
			// below.
			builder=this.crearDescripcionEsquemaORA(esquemaOriginal, capa.campos);	
			builder.setName(nombreTabla);
			SimpleFeatureType esquemaNuevo = builder.buildFeatureType();
			ArrayList<SimpleFeature> featuresNuevo=null;
			// crearFeatureORA matches source names against the list, then fills the upper-case
			// type by position.
			featuresNuevo=this.crearFeatureORA(esquemaOriginal, esquemaNuevo, originalCollection,capa.campos);
			
			//proyectar
			CoordinateReferenceSystem sourceCRS = esquemaOriginal.getCoordinateReferenceSystem();
		   		CoordinateReferenceSystem targetCRS = null;
			   	MathTransform transform=null;
		   		
		   		try {
	   				CRSAuthorityFactory factory = CRS.getAuthorityFactory(true);
	   	   			if(ventanaVista!=null){
	   	   				 targetCRS = factory.createCoordinateReferenceSystem(ventanaVista.codigoCRS);
	   	   			}else {
	   	   				 targetCRS = factory.createCoordinateReferenceSystem(laApl.CRS_PREF);
	   	   			}
	   	   			//aqui ver si FeatureType tiene proyeccion, si no tiene queda la ventana
	   	   			if(sourceCRS==null){
		   	   			if(esquemaOriginal.getGeometryDescriptor()!=null){
		   	   				//si no tiene info proyeccion, le damos la de ventana actual
		   	   				JOptionPane.showMessageDialog(null,"Se asignará la proyección "+targetCRS.getName());
		   	   				sourceCRS=targetCRS;
		   	   			}	   	   			
	   	   			}
			   	
			   		boolean lenient = true; // allow for some error due to different datums
	   	
			   		if(!targetCRS.getName().toString().equals(sourceCRS.getName().toString())){
	   	   				int mialternativa=JOptionPane.showConfirmDialog(null,"Se reproyectará a "+ targetCRS.getName());
	   	   				if(JOptionPane.CANCEL_OPTION==mialternativa) return;
	   	   				else if(JOptionPane.YES_OPTION==mialternativa){
	   	   					//se reproyecta a la proyeccion destino
	   	   				}
	   	   				else{
	   	   					targetCRS=sourceCRS;
	   	   				}
			   		}
			   		transform = CRS.findMathTransform(sourceCRS, targetCRS, lenient);
		   		}catch(Exception ee){
	   	   			System.out.println("Fallo en crear CRS");
	   		    }
		   	
		System.out.println("CRS2="+targetCRS);
			SimpleFeatureType newFeatureType = SimpleFeatureTypeBuilder.retype(esquemaNuevo, targetCRS);	
			
			System.out.println("featuretype="+esquemaNuevo);
			// Retyping keeps the name, so the writer below, opened by newFeatureType's name,
			// reaches the table created from esquemaNuevo.
			newDataStore.createSchema(esquemaNuevo); 
			System.out.println("pasa creacion");
			
			transaction = new DefaultTransaction("crear");
			String typeName = newDataStore.getTypeNames()[0];
			newDataStore.getFeatureSource(typeName);
			
			// The writer appends within the transaction, and the commit after the loop writes
			// every feature that was not rejected.
			FeatureWriter<SimpleFeatureType, SimpleFeature> writer = newDataStore.getFeatureWriterAppend(newFeatureType.getTypeName(), transaction);
			System.out.println("just before creating ");
			
			dialogo.txtResultado.append("Exportando features");
    		dialogo.txtResultado.append("\n");
			int contador=0;
			try {					
				// The error counter starts at 1 so the first failure is reported as number 1.
				int errores=1;
				for (int i=0;i<featuresNuevo.size();i++){
					progreso.setValue(contador);
					contador++;
					SimpleFeature smsOriginal= featuresNuevo.get(i);
					//recuperar el feature en blanco a llenar
					SimpleFeature msFeature =writer.next();
					msFeature.setAttributes(smsOriginal.getAttributes());
					
					//reproyectar
					Geometry geomOrig = (Geometry) smsOriginal.getDefaultGeometry();
					if(geomOrig!=null){
						Geometry geomProyect = JTS.transform(geomOrig, transform);
								
						msFeature.setDefaultGeometry(geomProyect);
					}
					//un feature que falla se informa y se sigue con el resto
					try{
						writer.write();
					}catch(Exception problemWrite){
						// Example: two failed writes give the messages "1, error al escribir
						// feature, ..." and "2, error al escribir feature, ...", and the loop goes
						// on with the next feature.
						dialogo.txtResultado.append(errores+", error al escribir feature, "+problemWrite);
			    		dialogo.txtResultado.append("\n");
			    		errores++;
					}
				}
				// The commit runs even after some features failed to write, so the table keeps the
				// features that succeeded.
				transaction.commit();				
				JOptionPane.showMessageDialog(null,"Exportación completado con exito");	
			}catch (Exception problem) {
	        	problem.printStackTrace();
	            transaction.rollback();
	            newDataStore.dispose();
	            dialogo.txtResultado.append("Fallo en la exportación, "+problem);
	    		dialogo.txtResultado.append("\n");
	            JOptionPane.showMessageDialog(null,"Fallo en la exportación");	
	            return;
	            
	        }
			finally {
				writer.close();
	            transaction.close();
	            dialogo.txtResultado.append("Operación finalizada con exito");
	    		dialogo.txtResultado.append("\n");
	            newDataStore.dispose();
	        }
							
		}catch(IOException e){
			System.out.println("IO expcion creando tabla="+e);
			// A setup failure disposes the store and closes the transaction, and a failure while
			// closing is only printed.
			newDataStore.dispose();
			try {
				transaction.close();
			} catch (IOException e2) {							
				System.out.println("no se puede cerrar");
			}
		}							
			
	}

	/**
	 * Copies a whole layer, without filter, field selection or reprojection, into Oracle with
	 * fixed connection settings. The source schema is created unchanged, and the features are
	 * added in one addFeatures call under a transaction.
	 */
	public void exportarOracle2(CapasProyecto capa){
		VS_ServidorBD servidor=capa.infoServidor;
		String tabla=capa.tabla;
		
		dataStoreOrigen = (DataStore) laApl.lstDataStores.get(servidor.numConexion);
		SimpleFeatureSource featureSource=null;
		SimpleFeatureCollection featureCollection=null;
		
		try{			
			if(servidor.tipoServidor.equals("SHAPEFILE"))
	    	{
				String typeName[]=dataStoreOrigen.getTypeNames(); 
		    	for (int i=0;i<typeName.length;i++) {
		    		tabla=typeName[i];
		    	}
	    	}
			featureSource = dataStoreOrigen.getFeatureSource(tabla);			
			featureCollection=featureSource.getFeatures();				
		}catch(IOException e){
			System.out.println("Tratar excepcion feature source:"+e);
		}
		
		Transaction transaction=null;
		
		try{
			//ahora creo esquema tabla en oracle
			Map params = new HashMap();
			params.put(JDBCDataStoreFactory.DBTYPE.key, "Oracle");
			params.put(JDBCDataStoreFactory.HOST.key, "localhost");
			params.put(JDBCDataStoreFactory.PORT.key, 1521);
			params.put(JDBCDataStoreFactory.DATABASE.key, "XE");   
			params.put(JDBCDataStoreFactory.USER.key, "usuario_bd");
			params.put(JDBCDataStoreFactory.SCHEMA.key, "usuario_bd");
			params.put(JDBCDataStoreFactory.PASSWD.key, "PASSWORD_PLACEHOLDER");
			// The Oracle factory builds the store directly from these fixed parameters.
			newDataStore = new OracleNGDataStoreFactory().createDataStore(params);
			// The table takes the source type name because the schema is passed as is.
			newDataStore.createSchema(featureSource.getSchema());			
			transaction = new DefaultTransaction("create");
    		//ahora reviso si soporta transaction
    		String typeName = newDataStore.getTypeNames()[0];
    		SimpleFeatureSource fSource = newDataStore.getFeatureSource(typeName);		
    		System.out.println("Aqui llega");
            // Only a SimpleFeatureStore can write. Otherwise the store is released without copying
            // anything.
            if (fSource instanceof SimpleFeatureStore) {
                SimpleFeatureStore featureStore = (SimpleFeatureStore) fSource;
                try {
                	featureStore.setTransaction(transaction);
                	// All features are queued in the transaction, and the commit writes them in
                	// one go.
                	featureStore.addFeatures(featureCollection);
                    transaction.commit();  // actually writes out the features in one go
                    System.out.println("Transaction commit");
                }
                catch (Exception problem) {
                	problem.printStackTrace();
                    transaction.rollback();
                }
                finally {
                    transaction.close();
                    System.out.println("Transaction finalize");
                }
                System.out.println("Creado con exito");
                newDataStore.dispose();
            } else {
            	System.out.println(typeName + " does not support read/write access");
            	newDataStore.dispose();
            	transaction.close();
            }
			
		}catch(IOException e){
			System.out.println("IO expcion creando tabla="+e);
			newDataStore.dispose();									
			try {
				transaction.close();
			} catch (IOException e2) {							
				System.out.println("no se puede cerrar");
			}
		}	
	}

	/**
	 * Builds the features to be written so they match featureNuevo. With "*" the source features
	 * are returned as read. Otherwise, for each source feature, the values of fields named in
	 * camposSelect go into a builder in source order and the geometry is set afterwards. Example:
	 * fields [id, nombre, pob, geom], list "pob,id" and values (7, "A", 300, P) give id=7, pob=300
	 * and geometry P. The whole collection is held in memory.
	 */
	public ArrayList<SimpleFeature> crearFeature(SimpleFeatureType featureViejo,SimpleFeatureType featureNuevo,SimpleFeatureCollection features,String camposSelect){
		ArrayList<SimpleFeature> resultado=new ArrayList<SimpleFeature>();

		// The list is split on commas with no trimming, so names must match exactly as written.
		String array[]=camposSelect.split(",");
		 // The pass-through case fits the "*" schema, because that schema holds every source
		 // descriptor in source order.
		 if(camposSelect.equals("*")){
			//si seleccion de campos sin filtro
			 SimpleFeatureIterator iterator = features.features(); 
			 
			 while(iterator.hasNext()){
				 SimpleFeature feature = iterator.next();
				 // Every source feature is added to the list, so the result holds the whole
				 // filtered collection.
				 resultado.add(feature);
			 }
			 return resultado;							 
		 }
		
		for(int i=0;i<array.length;i++)
			System.out.println(array[i]);
		
		 SimpleFeatureIterator iterator = features.features(); 
		 
		 while(iterator.hasNext()){
			 SimpleFeature feature = iterator.next();
			Geometry geom=(Geometry) feature.getDefaultGeometry();
			             					
	       // A new builder per feature starts filling at the first attribute of featureNuevo.
	       SimpleFeatureBuilder paso1 = new SimpleFeatureBuilder(featureNuevo);	
	       
		   // Attributes are walked in source order, the same order crearDescripcionEsquema used to
		   // add them.
		   for(int i=0;i<feature.getAttributeCount();i++){
	    	   String nombre=featureViejo.getDescriptor(i).getName().toString(); 
				for(int j=0;j<array.length;j++){									
					if(nombre.equals(array[j])){
						// add fills the next free slot in order. Selected fields come first, and
						// the geometry slot last is set below.
						paso1.add(feature.getAttribute(i));
					}
				}
		   	}		
		   	
		   	// buildFeature uses the given string as the feature id, so every built feature has id
		   	// gid. The target writers create their own features and copy only attribute values.
		   	SimpleFeature featureOriginal = paso1.buildFeature("gid");	
		   	
	       // The saved geometry goes into the geometry slot. A null geometry stays null.
	       featureOriginal.setDefaultGeometry(geom);
	       resultado.add(featureOriginal);
		 }
		
		return resultado;
	}

		/**
		 * Same as crearFeature, but for the upper-case types built by crearDescripcionEsquemaORA.
		 * Source names are matched against the list in their original case, and the values then
		 * fill the upper-case type by position. With "*" the geometry slots of the name array stay
		 * null, so geometry is not added among the values and is set at the end. A null geometry
		 * is not assigned.
		 */
		public ArrayList<SimpleFeature> crearFeatureORA(SimpleFeatureType featureViejo,SimpleFeatureType featureNuevo,SimpleFeatureCollection features,String camposSelect){
			ArrayList<SimpleFeature> resultado=new ArrayList<SimpleFeature>();

			String array[]=null;
			 if(camposSelect.equals("*")){
				 //si seleccion de campos sin filtro
				 array=new String[featureViejo.getAttributeCount()];
				 // One slot per source attribute. Slots bound to one of the seven listed geometry
				 // classes remain null.
				 for(int k=0;k<featureViejo.getAttributeCount();k++){
					 //excluyo geometria
    				    	if(featureViejo.getType(k).getBinding()==Geometry.class ||
    				    	  featureViejo.getType(k).getBinding()==MultiPolygon.class ||
    				    	  featureViejo.getType(k).getBinding()==Polygon.class ||
    				    	  featureViejo.getType(k).getBinding()==MultiLineString.class ||
    				    	  featureViejo.getType(k).getBinding()==LineString.class ||
    				    	  featureViejo.getType(k).getBinding()==MultiPoint.class ||
    				    	  featureViejo.getType(k).getBinding()==Point.class
    				    	  ){
    				    		continue;
    				    	}
    			    	    		
    			    	    		// Example: source [id, geom, nombre] gives {"id", null,
    			    	    		// "nombre"}, so only id and nombre are added as values.
    			    	    		array[k]=featureViejo.getDescriptor(k).getName().toString();	 
					 
				 }
			 }else {
				 array=camposSelect.split(",");
			 }
			
			// The field names in use are printed to the console, one per line.
			for(int i=0;i<array.length;i++)
				System.out.println(array[i]);
			
			 SimpleFeatureIterator iterator = features.features(); 
			 
			 while(iterator.hasNext()){
				 SimpleFeature feature = iterator.next();
				Geometry geom=(Geometry) feature.getDefaultGeometry();
				             					
		       SimpleFeatureBuilder paso1 = new SimpleFeatureBuilder(featureNuevo);	
		       
			   // Source order is kept, matching the order of the upper-case descriptors in
			   // featureNuevo.
			   for(int i=0;i<feature.getAttributeCount();i++){
		    	   String nombre=featureViejo.getDescriptor(i).getName().toString(); 
					for(int j=0;j<array.length;j++){									
						if(nombre.equals(array[j])){
							// Values are added by position, so the original-case match fills the
							// corresponding upper-case attribute.
							paso1.add(feature.getAttribute(i));
						}
					}
			   	}		
			   	
			   	SimpleFeature featureOriginal = paso1.buildFeature("gid");	
			   	
			   	//geometrias nulas se dejan sin asignar
			   	if(geom!=null){
			   		// Leaving a null geometry unassigned keeps the builder's default in the
			   		// geometry slot.
			   		featureOriginal.setDefaultGeometry(geom);
			   	}
		       resultado.add(featureOriginal);
			 }
			
			return resultado;
		}

		  /**
		   * Adds one layer to a view's tree for each entry in capas, using the server ser and the
		   * matching tipo code, with a random color and a small legend icon. It then selects the
		   * view and re-queries every checked leaf layer whose tipoCapa is 0 for the visible
		   * extent. capas and tipo must have the same length, entry by entry.
		   */
		  public void generarCapa(VS_ServidorBD ser,Object capas[],int tipo[]){  	
				
			    // Without a view, the first entry of laApl.lstVentanasVista is used, which
			    // exportarMemoria checks is present before calling.
			    if(ventanaVista==null){
			    	//sin vista activa se usa la primera
			    	ventanaVista=(VS_VentanaVista)laApl.lstVentanasVista.get(0);
			    }
	  	   		
		   		 // The canvas bounds in pixels give the width and height used for the visible
		   		 // extent below.
		   		 Rectangle recenv=ventanaVista.ventanaG.canvas.getBounds();  	    
		   		 Random aleatorio = new Random();    		
		   		 BufferedImage imagen=null;
		   		 double maxvisiblexo=0,maxvisibleyo=0,minvisiblexo=0,minvisibleyo=0;
		   		 
		   		//extension visible de la vista
				minvisiblexo=ventanaVista.ventanaG.canvas.ejexMenor;
				// The right edge is the left edge plus the pixel width times distanciaPixel. With
				// ejexMenor 1000, a width of 800 and distanciaPixel 2.5, maxvisiblexo is 3000.
				maxvisiblexo=ventanaVista.ventanaG.canvas.ejexMenor+(recenv.width*ventanaVista.ventanaG.canvas.distanciaPixel);
				maxvisibleyo=ventanaVista.ventanaG.canvas.ejeyMayor;
				// The bottom edge is the top edge minus the pixel height times distanciaPixel.
				// With ejeyMayor 5000, a height of 600 and distanciaPixel 2.5, minvisibleyo is
				// 3500.
				minvisibleyo=ventanaVista.ventanaG.canvas.ejeyMayor-(recenv.height*ventanaVista.ventanaG.canvas.distanciaPixel);
						
				//ahora generar capa		
				DefaultMutableTreeNode nodoSeleccionado= null;		
	    		// Row 0 of the tree is its root, which becomes the parent of every new layer node.
	    		nodoSeleccionado = (DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
	            
	            Color color=null;
	    		for(int j=0;j<capas.length;j++){
	    			String nombreCapa=capas[j].toString();
	    			
	    			// nextInt(256) gives 0 to 255 for each channel, so each layer gets an
	    			// independent random color.
	    			color=new Color(aleatorio.nextInt(256),aleatorio.nextInt(256),aleatorio.nextInt(256));
	    			
	    			int grosor=0;
	    			float esti[]=new float[1];esti[0]=0;    			
	    			
	    			try{
	    			// A new 20 by 15 RGB image starts with every pixel 0, which is black, so a
	    			// tipo other than 2, 4 or 7 gets a black icon.
	    			imagen= new BufferedImage(20,15,BufferedImage.TYPE_INT_RGB);    			
	    			}catch (OutOfMemoryError ef){
		    			System.out.println("fallo en cracion imagen");
		    		}
	    			
	    			Graphics2D code = ( Graphics2D ) imagen.getGraphics();   	            	
			           
	    			// Tipo 2 paints a white background, then a 15 by 10 box at (2,2) filled with a
	    			// gradient from the layer color at x=0 to white at x=20, outlined in the layer
	    			// color.
	    			if(tipo[j]==2){
	    				code.setColor(Color.WHITE);
	    				code.fillRect(0,0,20,15); //codigo para generar recuadro blanco
			            GradientPaint segun = new GradientPaint( 0.0F, 0.0F, color, 20.0F, 0.0F, Color.WHITE );
			            code.setPaint( segun );
			            code.fillRect( 2, 2, 15, 10 ); 
		            	code.setColor(color);
		            	
		            	code.drawRect(2,2, 15, 10);
	    			}else if(tipo[j]==4){
	    				grosor=2;
	    				code.setColor(Color.WHITE);
	    				code.fillRect(0,0,20,15);
	    				code.setStroke(new BasicStroke(grosor));
	        			code.setColor(color);
						code.drawLine(2, 2, 15,10); 
					}else if(tipo[j]==7){
		            	// Tipo 7 replaces the random color with black, draws a 4 by 4 square at
		            	// (8,5), and passes 5 as the layer width.
		            	color=Color.black;
	        			grosor=5;
	        			code.setColor(Color.WHITE);
	        			code.fillRect(0,0,20,15);
	        			
						code.setColor(color);
		            	code.fillRect(8,5,4,4);
	        		}   
	            	
	            	// The finished image becomes the icon stored with the layer.
	            	ImageIcon grafico = new ImageIcon(imagen);
	            	
	            	// The counter is incremented first, and the new value is passed to the layer
	            	// and to ponerCapa below.
	            	ventanaVista.arbolVS.numNodos++;
					
			    	CapasProyecto capaNueva;
							// The same color is passed for both color arguments, together with a
							// gradient from that color to white.
							capaNueva = new CapasProyecto(ser,grafico,0,tipo[j],nombreCapa,nombreCapa,
									"",color,color,new TipoGradiente(color,Color.white,true),grosor,0,ventanaVista.arbolVS.numNodos);
			    	
			    	nodoSeleccionado.add( new DefaultMutableTreeNode(capaNueva) );
			    	
			    	// Each new layer is registered by its node number, and generarMatriz is called
			    	// again after every one.
			    	ventanaVista.matrizTopoVS.ponerCapa(ventanaVista.arbolVS.numNodos);   
			    	ventanaVista.matrizTopoVS.generarMatriz(laApl);
	    			}
	    		try{
	    			// A veto on selecting the view window is ignored, so the refresh below still
	    			// runs.
	    			ventanaVista.ventanaG.setSelected(true);	
	    			}catch(PropertyVetoException ee){}
	    			
	            	// The walk starts at the root again, now that the new nodes have been added.
	            	DefaultMutableTreeNode nodoaux=(DefaultMutableTreeNode)ventanaVista.arbolVS.tree.getPathForRow(0).getLastPathComponent();
	            	// getNextNode walks the tree in preorder, so starting after the root visits
	            	// every descendant once.
	            	nodoaux = nodoaux.getNextNode();
	            	
	            	// A single query object is reused, with its properties reset for each layer
	            	// before its query.
	            	VS_BBOXGeometrias2 sqlgis=new VS_BBOXGeometrias2(laApl,ventanaVista);
	            	while (nodoaux!=null){        			
	    				if(nodoaux.isLeaf()){        		 		 			
	    					CapasProyecto capatemp=(CapasProyecto)nodoaux.getUserObject();
	    					
	    	            	//recorro los nodos marcados para actualizar todas las geometrias
	    	        		if(laApl.esNodoCheck(nodoaux,ventanaVista.arbolVS.tree) && capatemp.tipoCapa==0)
	    	        		{
	    	        			// Only leaves that are checked in the tree and have tipoCapa 0 are
	    	        			// set up and queried.
	    	        			sqlgis.setPropiedades(capatemp.infoServidor,nodoaux,capatemp.numCapa,capatemp.nombreCapa,capatemp.tabla,capatemp.filtro,capatemp.color, 
	    	        					capatemp.colorRelleno,capatemp.esRelleno,capatemp.transpRelleno,capatemp.transpLinea,capatemp.gradiente,capatemp.grosor,capatemp.estilo,capatemp.etiquetado,capatemp);
	    	        			
	    	        			// The extent is passed as left, top, right, bottom, using the
	    	        			// edges computed at the start.
	    	        			sqlgis.consultaBBOX(minvisiblexo,maxvisibleyo,maxvisiblexo,minvisibleyo);
	    	        		}
	    				}       		
	    				nodoaux=nodoaux.getNextNode();
	    			}	
	            	
	            	// The canvas is given the query object after the walk, once every checked
	            	// layer has been queried.
	            	ventanaVista.ventanaG.canvas.cargarSeleccion(sqlgis);
	    	    	ventanaVista.arbolVS.tree.updateUI();		
	    	    	
	    	    	// The tree is repainted and its cargado flag set once the new layers and
	    	    	// queries are in place.
	    	    	ventanaVista.arbolVS.cargado=true;
	}

	/**
	 * Copies a whole layer, without filter, field selection or reprojection, to the fixed path
	 * ./temporal/exportacion.shp, relative to the working directory. The source schema is created
	 * unchanged, and the features are added in one addFeatures call under a transaction.
	 */
	public void exportarShapeFile(CapasProyecto capa) {
		VS_ServidorBD servidor=capa.infoServidor;
		String tabla=capa.tabla;
		
		dataStoreOrigen = (DataStore) laApl.lstDataStores.get(servidor.numConexion);
		SimpleFeatureSource featureSource=null;
		SimpleFeatureCollection featureCollection=null;
		
		try{			
			if(servidor.tipoServidor.equals("SHAPEFILE"))
	    	{
				String typeName[]=dataStoreOrigen.getTypeNames(); 
		    	for (int i=0;i<typeName.length;i++) {
		    		tabla=typeName[i];
		    	}
	    	}
			featureSource = dataStoreOrigen.getFeatureSource(tabla);			
			featureCollection=featureSource.getFeatures();				
		}catch(IOException e){
			System.out.println("Tratar excepcion feature source:"+e);
		}
		
		Transaction transaction=null;
		
		try{
			// The relative path depends on the process working directory.
			File file = new File("./temporal/exportacion.shp");
			
			ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();

			Map params = new HashMap();
			params.put("url", file.toURI().toURL());
			params.put("create spatial index", Boolean.TRUE);
			
			// This local newDataStore hides the field. The catch below, outside its scope, refers
			// to the field instead.
			ShapefileDataStore newDataStore =(ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
	        
			// The shapefile store names the type after the file, exportacion, whatever the source
			// type was called.
			newDataStore.createSchema((SimpleFeatureType) featureSource.getSchema());  
			
			transaction = new DefaultTransaction("create");
			
			// The only type of a shapefile store is its file name, so index 0 is the new
			// shapefile.
			String typeName = newDataStore.getTypeNames()[0];
			SimpleFeatureSource fSource = newDataStore.getFeatureSource(typeName);		
			System.out.println("Aqui llega");
            // Only a SimpleFeatureStore can write, so a read-only result is released without
            // copying.
            if (fSource instanceof SimpleFeatureStore) {
                SimpleFeatureStore featureStore = (SimpleFeatureStore) fSource;
                try {
                	featureStore.setTransaction(transaction);
                	// All features are queued in the transaction, and the commit writes them to
                	// the shapefile in one go.
                	featureStore.addFeatures(featureCollection);
                    transaction.commit();  // actually writes out the features in one go
                    System.out.println("Transaction commit");
                }
                catch (Exception problem) {
                	problem.printStackTrace();
                    transaction.rollback();
                }
                finally {
                    transaction.close();
                    System.out.println("Transaction finalize");
                }
                System.out.println("Creado con exito");
                newDataStore.dispose();
            } else {
            	System.out.println(typeName + " does not support read/write access");
            	newDataStore.dispose();
            	transaction.close();
            }
			
		}catch(IOException e){
			System.out.println("IO expcion creando tabla="+e);
			newDataStore.dispose();									
			try {
				transaction.close();
			} catch (IOException e2) {							
				System.out.println("no se puede cerrar");
			}
		}	
	}

}
