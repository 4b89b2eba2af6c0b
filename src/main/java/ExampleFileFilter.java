import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter by extension. It accepts directories, so the user can browse, and files
 * whose extension is one of those given, compared without case. The constructor takes one
 * extension or a comma list without dots, such as "shp" or "jpeg,tif".
 */
public class ExampleFileFilter extends FileFilter {

	ArrayList<String> extensiones=new ArrayList<String>();
	String descripcion;

	public ExampleFileFilter(String ext){
		String[] partes=ext.split(",");
		for(int i=0;i<partes.length;i++){
			String e=partes[i].trim().toLowerCase(Locale.ROOT);
			// A leading dot is dropped, so ".shp" and "shp" mean the same.
			if(e.startsWith(".")){
				e=e.substring(1);
			}
			if(e.length()>0){
				extensiones.add(e);
			}
		}
	}

	public boolean accept(File f){
		if(f==null){
			return false;
		}
		if(f.isDirectory()){
			return true;
		}
		String nombre=f.getName();
		int punto=nombre.lastIndexOf('.');
		if(punto<0 || punto==nombre.length()-1){
			return false;
		}
		return extensiones.contains(nombre.substring(punto+1).toLowerCase(Locale.ROOT));
	}

	public void setDescription(String descripcion){
		this.descripcion=descripcion;
	}

	/**
	 * The text given to setDescription, shown as it is. Without one the chooser shows the
	 * extensions, such as "(*.jpeg, *.tif)".
	 */
	public String getDescription(){
		if(descripcion!=null){
			return descripcion;
		}
		StringBuilder sb=new StringBuilder("(");
		for(int i=0;i<extensiones.size();i++){
			if(i>0){
				sb.append(", ");
			}
			sb.append("*.").append(extensiones.get(i));
		}
		sb.append(")");
		return sb.toString();
	}
}
