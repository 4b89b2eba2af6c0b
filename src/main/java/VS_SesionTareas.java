/*
 * Keeps an undo and redo history of a view's feature edits and replays it against the layers'
 * stores. nuevaTarea records an edit as a Tarea holding copies of the before and after features,
 * and it sets posicion just past that edit. deshacer and rehacer move posicion back or forward by
 * one, write the chosen features through escribir, and redraw the view's canvas. elegirVentana
 * must be called before the first undo or redo, because both of them reach the canvas through
 * ventanaVista. The stores in the history are the live ones, so each replay changes the layer data
 * directly.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureStore;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.factory.Hints;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureCollections;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.Id;

/**
 * Record of the edit tasks of one view, in the order they were done. Each task keeps the features
 * before and after the edit, each with the feature source (a FeatureStore) it was written to, so
 * the "antes" features can be written back to their layers (deshacer) and the "despues" ones
 * again (rehacer), from the main menu's Editar > Deshacer / Rehacer.
 */
public class VS_SesionTareas {

	/**
	 * One edit: tipo 0 modified, 1 inserted, 2 deleted. featuresAntes.get(i) belongs to
	 * fuentesAntes.get(i), and featuresDespues.get(i) to fuentesDespues.get(i). For an insert
	 * or a delete, the "antes" and "despues" lists hold the same feature.
	 */
	class Tarea {
		int tipo;
		ArrayList featuresAntes;
		ArrayList fuentesAntes;
		ArrayList featuresDespues;
		ArrayList fuentesDespues;

		Tarea(int tipo, ArrayList featuresAntes, ArrayList fuentesAntes, ArrayList featuresDespues, ArrayList fuentesDespues){
			this.tipo=tipo;
			this.featuresAntes=copiarFeatures(featuresAntes);
			// Only the list is copied here. The FeatureStore objects themselves stay shared with
			// the caller, which is what lets escribir write to the live layers.
			this.fuentesAntes=new ArrayList(fuentesAntes);
			this.featuresDespues=copiarFeatures(featuresDespues);
			this.fuentesDespues=new ArrayList(fuentesDespues);
		}
	}

	//Vista a la que pertenece la sesión
	VS_VentanaVista ventanaVista;
	//Tareas en el orden en que se hicieron
	ArrayList<Tarea> lstTareas=new ArrayList<Tarea>();
	/**
	 * Number of tasks in effect: lstTareas.get(posicion-1) is the last one done. The tasks from
	 * posicion on are the ones an undo left behind, ready to be done again.
	 */
	int posicion=0;

	public VS_SesionTareas(){
	}

	/**
	 * Only keeps the reference. The view calls it from its constructor, before its panes, canvas
	 * and trees exist, so nothing of the view may be read here.
	 */
	public void elegirVentana(VS_VentanaVista v){
		ventanaVista=v;
	}

	/**
	 * Adds a task after the last one in effect. Tasks left behind by an undo are dropped, since
	 * they can no longer be done again after a new edit. The caller's lists are copied, and so is
	 * each feature, because some callers pass the live feature of the selection as the "despues"
	 * one and may change it later.
	 */
	public void nuevaTarea(int tipo, ArrayList featuresAntes, ArrayList fuentesAntes, ArrayList featuresDespues, ArrayList fuentesDespues){
		// For example, with five tasks and posicion 3 after two undos, the tasks at indices 4 and
		// 3 are removed. The new task goes to index 3 and posicion becomes 4.
		while(lstTareas.size()>posicion){
			lstTareas.remove(lstTareas.size()-1);
		}
		lstTareas.add(new Tarea(tipo, featuresAntes, fuentesAntes, featuresDespues, fuentesDespues));
		// Right after an add, posicion always equals the size of the list, so rehacer has nothing
		// to do until the next undo.
		posicion=lstTareas.size();
	}

	/**
	 * Undoes the last task in effect: a modified feature gets its "antes" values again, an
	 * inserted one is removed and a deleted one is added back under its own id. The view is
	 * redrawn. Nothing happens when no task is in effect.
	 */
	public void deshacer(){
		if(posicion==0) return;
		// With posicion 2 this undoes the task at index 1 and leaves posicion at 1.
		Tarea tarea=lstTareas.get(posicion-1);
		if(tarea.tipo==1) escribir(tarea.featuresDespues,tarea.fuentesDespues,BORRAR);
		else if(tarea.tipo==2) escribir(tarea.featuresAntes,tarea.fuentesAntes,ANADIR);
		else escribir(tarea.featuresAntes,tarea.fuentesAntes,MODIFICAR);
		// escribir catches its own failures, so posicion moves even when a write failed.
		posicion--;
		// ventanaVista must already hold a fully built view, because the redraw goes through its
		// ventanaG canvas.
		ventanaVista.ventanaG.canvas.redibujar();
	}

	/**
	 * Does again the first task an undo left behind, writing its "despues" features. Nothing
	 * happens when there is none.
	 */
	public void rehacer(){
		if(posicion==lstTareas.size()) return;
		// The task at index posicion is the first one an undo left behind. The check above
		// guarantees that it exists.
		Tarea tarea=lstTareas.get(posicion);
		if(tarea.tipo==1) escribir(tarea.featuresDespues,tarea.fuentesDespues,ANADIR);
		else if(tarea.tipo==2) escribir(tarea.featuresDespues,tarea.fuentesDespues,BORRAR);
		else escribir(tarea.featuresDespues,tarea.fuentesDespues,MODIFICAR);
		posicion++;
		ventanaVista.ventanaG.canvas.redibujar();
	}

	/**
	 * These follow the same numbering as Tarea.tipo, but they name the write to perform, which for
	 * an undo is the opposite of the task's own action.
	 */
	static final int MODIFICAR=0,ANADIR=1,BORRAR=2;

	/**
	 * Writes each feature to the store at the same index, one transaction each, as VS_Edicion
	 * does: MODIFICAR puts all its values over the stored feature with its id, BORRAR removes that
	 * feature and ANADIR adds it under its id (Hints.USE_PROVIDED_FID). A failed write is printed
	 * and rolled back, and the others go on.
	 */
	void escribir(ArrayList features,ArrayList fuentes,int accion){
		FilterFactory ff=CommonFactoryFinder.getFilterFactory(GeoTools.getDefaultHints());
		for(int i=0;i<features.size();i++){
			SimpleFeature feature=(SimpleFeature)features.get(i);
			FeatureStore store=(FeatureStore)fuentes.get(i);
			// The filter matches only the stored feature that has this feature's id. MODIFICAR and
			// BORRAR depend on that id still being present in the store.
			Id fid=ff.id(Collections.singleton(ff.featureId(feature.getID())));
			// Each feature gets its own transaction, so a failure on one feature leaves the writes
			// already committed for the others in place.
			DefaultTransaction transaction=new DefaultTransaction("Deshacer");
			store.setTransaction(transaction);
			try{
				if(accion==MODIFICAR){
					List<AttributeDescriptor> atributos=feature.getFeatureType().getAttributeDescriptors();
					// Descriptors and values come in the same attribute order of the feature's
					// type, geometry included. Value i therefore goes to attribute i.
					store.modifyFeatures(atributos.toArray(new AttributeDescriptor[atributos.size()]),feature.getAttributes().toArray(),fid);
				}
				else if(accion==BORRAR){
					store.removeFeatures(fid);
				}
				else{
					// A copy is written, so the feature kept in the history is never placed in the
					// collection that is handed to the store.
					SimpleFeature copia=SimpleFeatureBuilder.copy(feature);
					// This asks the store to keep the feature's own id instead of making a new
					// one. A later undo or redo, which filters by that id, then still finds the
					// feature.
					copia.getUserData().put(Hints.USE_PROVIDED_FID,Boolean.TRUE);
					FeatureCollection coleccion=FeatureCollections.newCollection();
					coleccion.add(copia);
					store.addFeatures(coleccion);
				}
				transaction.commit();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Closing in finally releases the transaction whether or not the commit was
				// reached.
				transaction.close();
			}
		}
	}

	/**
	 * A copy of the list in which every SimpleFeature is replaced by a copy with the same id and
	 * attribute values.
	 */
	ArrayList copiarFeatures(ArrayList features){
		ArrayList copia=new ArrayList();
		for(int i=0;i<features.size();i++){
			Object o=features.get(i);
			// Items that are not SimpleFeature, including null, go into the copy as the same
			// object.
			if(o instanceof SimpleFeature){
				o=SimpleFeatureBuilder.copy((SimpleFeature)o);
			}
			copia.add(o);
		}
		return copia;
	}
}
