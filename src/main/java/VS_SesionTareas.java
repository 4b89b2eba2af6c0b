import java.util.ArrayList;

import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.opengis.feature.simple.SimpleFeature;

/**
 * Record of the edit tasks of one view, in the order they were done. Each task keeps the features
 * before and after the edit, each with the feature source (a FeatureStore) it was written to, so
 * the "antes" features can be written back to their layers. Undo and redo, which read this
 * record, are not written here.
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
		while(lstTareas.size()>posicion){
			lstTareas.remove(lstTareas.size()-1);
		}
		lstTareas.add(new Tarea(tipo, featuresAntes, fuentesAntes, featuresDespues, fuentesDespues));
		posicion=lstTareas.size();
	}

	/**
	 * A copy of the list in which every SimpleFeature is replaced by a copy with the same id and
	 * attribute values.
	 */
	ArrayList copiarFeatures(ArrayList features){
		ArrayList copia=new ArrayList();
		for(int i=0;i<features.size();i++){
			Object o=features.get(i);
			if(o instanceof SimpleFeature){
				o=SimpleFeatureBuilder.copy((SimpleFeature)o);
			}
			copia.add(o);
		}
		return copia;
	}
}
