/*
 * Holds the settings of one project layer: its drawing style (line colour, width and style, fill
 * colour, gradient, transparencies, fill flag), its data source (table, filter, column list,
 * database server info or a file), and its labelling, scale-range, column-name and edit-form
 * lists. The many constructors each set a different subset of fields and leave the rest at the
 * defaults declared below. The public setters replace single values afterwards. No method in the
 * class reads or checks these values; it only stores them for other code.
 */
import java.awt.Color;
import java.awt.Polygon;
import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

//**************************************************************
//**************************************************************
//**************************************************************
//**************************************************************
//**************************************************************
public class CapasProyecto implements Serializable{
	/**
	 * No constructor or setter here assigns the polygon, so it stays null unless package code
	 * assigns the field directly.
	 */
	Polygon poligono;
	Color color;
	int grosor;//ancho de cada linea
	int estilo;//estilo de la linea
	Color colorRelleno;
	String tabla;
	String nombreCapa;
	/**
	 * Stays 0 when the constructor used takes no layer number.
	 */
	int numCapa;
	/**
	 * Empty rather than null by default, so readers get a string when no filter was given;
	 * constructors that take a filter can still store null.
	 */
	String filtro="";
	/**
	 * Only constructors set this, since there is no setter for it; it stays 0 otherwise.
	 */
	int tipoObjeto=0;
	/**
	 * Each layer gets its own gradient object; constructors taking a gradient and setGradiente
	 * replace the reference, so passing null leaves the layer with none.
	 */
	TipoGradiente gradiente=new TipoGradiente();
	int tipoCapa=0;
	
	/**
	 * Set only by the file-based constructor; every other constructor leaves it empty.
	 */
	String fichero="";
	ImageIcon icono;
	/**
	 * No constructor takes a connection parameter, so the field stays null unless package code
	 * assigns it directly.
	 */
	Connection con=null;
	VS_ServidorBD infoServidor;
	/**
	 * Both start at 100 and change only through the longest constructor or the two transparency
	 * setters; values are stored with no range check.
	 */
	float transpRelleno=100;
	float transpLinea=100;
	/**
	 * True by default; only the longest constructor changes it.
	 */
	boolean esRelleno=true;
	VS_Etiquetado etiquetado=new VS_Etiquetado();//propiedades de las etiquetas de la capa
	VS_RangosEscalas rangos=new VS_RangosEscalas();//rangos de escala de la capa
	/**
	 * setCampos stores its argument unchanged, with no parsing or check, replacing this default.
	 */
	String campos="*";
	/**
	 * Each list is created per instance, so layers never share them; they are raw lists, so any
	 * element type can be added and readers must cast.
	 */
	ArrayList relaciones=new ArrayList();//relaciones estilo join en sql
	ArrayList nombresAtributos=new ArrayList();//un array que contiene los nombres tecnicos de las columnas de cada tabla
	ArrayList nombresPublicos=new ArrayList();//un array que contiene los nombres publicos de las columnas de cada tabla
	/**
	 * A Vector rather than an ArrayList like its neighbours; nothing in this class fills it.
	 */
	Vector camposMostrar=new Vector();
	ArrayList enlaceCampo=new ArrayList();//para cada campo el formulario de edicion
	ArrayList tipoEnlaceCampos=new ArrayList();//El formulario a mostrar cada vez que se pulsa sobre el icono de enlace
	/**
	 * Only defaults are declared for these three fields; no constructor or setter here changes
	 * them.
	 */
	boolean formularioStandard=true;
	String rutaFormDesign="";
	boolean informacion=true;
	//es posible consultar la informacion de la tabla

	//CONSTRUCTORES
	//**************************************************************
	CapasProyecto(){
	}
	
	
	//**************************************************************
	CapasProyecto(String nombreCapa){
		// Every other field keeps its default, so tabla stays null.
		this.nombreCapa=nombreCapa;
	}

	
	//**************************************************************
	CapasProyecto(ImageIcon icono,String nombreCapa){
		this.nombreCapa=nombreCapa;
		this.icono=icono;
	}

	
	//**************************************************************
	CapasProyecto(VS_ServidorBD infoServidor, ImageIcon icono,String nombreCapa){
		this.nombreCapa=nombreCapa;
		this.icono=icono;
		this.con=con;
		this.infoServidor=infoServidor;
	}

	
	//**************************************************************
	CapasProyecto(VS_ServidorBD infoServidor, ImageIcon icono,String nombreCapa,int tipoCapa){
		this.nombreCapa=nombreCapa;
		// Here and in the next constructor the table name is copied from the layer name, so a
		// layer built this way names its table after itself.
		this.tabla=nombreCapa;
		this.icono=icono;
		this.con=con;
		this.infoServidor=infoServidor;
		this.tipoCapa=tipoCapa;		
	}

	
	//**************************************************************
	CapasProyecto(VS_ServidorBD infoServidor,ImageIcon icono,String nombreCapa,int tipoCapa,int tipoObjeto){
		this.nombreCapa=nombreCapa;
		this.tabla=nombreCapa;
		this.icono=icono;
		this.con=con;
		this.infoServidor=infoServidor;
		this.tipoCapa=tipoCapa;		
		this.tipoObjeto=tipoObjeto;
	}

	
	//**************************************************************
	CapasProyecto(String nombreCapa,String tabla,Color color,Color colorRelleno,int grosor,int estilo){
		// Style-only constructor: tipoCapa and tipoObjeto keep 0, and the gradient keeps its
		// default object.
		this.nombreCapa=nombreCapa;
		this.tabla=tabla;
		this.color=color;
		this.colorRelleno=colorRelleno;
		this.grosor=grosor;
		this.estilo=estilo;
	}

	
	//**************************************************************
	CapasProyecto(String nombreCapa,String tabla,Color color,Color colorRelleno,int grosor,int estilo,int numCapa){
		this.nombreCapa=nombreCapa;
		this.tabla=tabla;
		this.color=color;
		this.colorRelleno=colorRelleno;
		this.grosor=grosor;
		this.estilo=estilo;
		this.numCapa=numCapa;
	}

	
	//**************************************************************
	CapasProyecto(String nombreCapa, String tabla, String filtro, Color color, Color colorRelleno, int grosor, int estilo, int numCapa){
		this.nombreCapa=nombreCapa;
		this.tabla=tabla;
		this.color=color;
		this.colorRelleno=colorRelleno;
		this.grosor=grosor;
		this.estilo=estilo;
		this.numCapa=numCapa;
		this.filtro=filtro;
	}

	
	//**************************************************************
	CapasProyecto(int tipoObjeto, String nombreCapa, String tabla, Color color, Color colorRelleno, int grosor, int estilo, int numCapa){
		this.nombreCapa=nombreCapa;
		this.tabla=tabla;
		this.color=color;
		this.colorRelleno=colorRelleno;
		this.grosor=grosor;
		this.estilo=estilo;
		this.numCapa=numCapa;
		this.tipoObjeto=tipoObjeto;
	}


	//**************************************************************
	CapasProyecto(int tipoObjeto, String nombreCapa, String tabla, String filtro, Color color, Color colorRelleno, TipoGradiente gradiente, int grosor, int estilo, int numCapa){
		this.nombreCapa=nombreCapa;
		this.tabla=tabla;
		this.color=color;
		this.colorRelleno=colorRelleno;
		// The passed gradient replaces the default one, so a null argument leaves this layer with
		// no gradient object.
		this.gradiente=gradiente;
		this.grosor=grosor;
		this.estilo=estilo;
		this.numCapa=numCapa;
		this.filtro=filtro;
		this.tipoObjeto=tipoObjeto;
	}

	
	//**************************************************************
	CapasProyecto(int tipoCapa, int tipoObjeto, String nombreCapa, String tabla, String filtro, Color color, Color colorRelleno, TipoGradiente gradiente, int grosor, int estilo, int numCapa){
		this.nombreCapa=nombreCapa;
		this.tabla=tabla;
		this.color=color;
		this.colorRelleno=colorRelleno;
		this.gradiente=gradiente;
		this.grosor=grosor;
		this.estilo=estilo;
		this.numCapa=numCapa;
		this.filtro=filtro;
		this.tipoObjeto=tipoObjeto;
		this.tipoCapa=tipoCapa;
	}

	
	//**************************************************************
	CapasProyecto(ImageIcon icono,int tipoCapa, int tipoObjeto, String nombreCapa, String tabla, String filtro, Color color, Color colorRelleno, TipoGradiente gradiente, int grosor, int estilo, int numCapa){
		this.nombreCapa=nombreCapa;
		this.tabla=tabla;
		this.color=color;
		this.colorRelleno=colorRelleno;
		this.gradiente=gradiente;
		this.grosor=grosor;
		this.estilo=estilo;
		this.numCapa=numCapa;
		this.filtro=filtro;
		this.tipoObjeto=tipoObjeto;
		this.tipoCapa=tipoCapa;
		this.icono=icono;
	}

	
	//**************************************************************
	CapasProyecto(VS_ServidorBD infoServidor,ImageIcon icono,int tipoCapa, int tipoObjeto, String nombreCapa, String tabla, String filtro, Color color, Color colorRelleno, TipoGradiente gradiente, int grosor, int estilo, int numCapa){
		this.nombreCapa=nombreCapa;
		this.tabla=tabla;
		this.color=color;
		this.colorRelleno=colorRelleno;
		this.gradiente=gradiente;
		this.grosor=grosor;
		this.estilo=estilo;
		this.numCapa=numCapa;
		this.filtro=filtro;
		this.tipoObjeto=tipoObjeto;
		this.tipoCapa=tipoCapa;
		this.icono=icono;
		this.con=con;
		this.infoServidor=infoServidor;
	}

	
	//**************************************************************
	CapasProyecto(VS_ServidorBD infoServidor,ImageIcon icono,int tipoCapa, int tipoObjeto, String nombreCapa, String tabla, String filtro, Color color, Color colorRelleno,boolean esRelleno, float transpRelleno, float transparenciaLinea, TipoGradiente gradiente, int grosor, int estilo, int numCapa){
		this.nombreCapa=nombreCapa;
		this.tabla=tabla;
		this.color=color;
		this.colorRelleno=colorRelleno;
		this.gradiente=gradiente;
		this.grosor=grosor;
		this.estilo=estilo;
		this.numCapa=numCapa;
		this.filtro=filtro;
		this.tipoObjeto=tipoObjeto;
		this.tipoCapa=tipoCapa;
		this.icono=icono;
		this.con=con;
		this.infoServidor=infoServidor;
		this.esRelleno=esRelleno;
		this.transpRelleno=transpRelleno;
		// The parameter named transparenciaLinea ends up in transpLinea.
		this.transpLinea=transparenciaLinea;
	}

	
	//**************************************************************
	CapasProyecto(int tipoCapa,String nombreCapa,String fichero,int numCapa){
		// File-based layer: tabla stays null and no style field is set, so colour and fill colour
		// stay null.
		this.nombreCapa=nombreCapa;		
		this.numCapa=numCapa;
		this.tipoCapa=tipoCapa;
		this.fichero=fichero;
	}

	
	//**************************************************************
	public void setGradiente(TipoGradiente gradiente){
		// Stores the caller's object itself, so later changes to that object show in this layer.
		this.gradiente=gradiente;
	}

	
	//**************************************************************
	public void setColor(Color color){
		this.color=color;
	}

	
	//**************************************************************
	public void setGrosor(int grosor){
		this.grosor=grosor;
	}

	
	//**************************************************************
	public void setEstilo(int estilo){
		this.estilo=estilo;
	}

	
	//**************************************************************
	public void setColorRelleno(Color colorRelleno){
		this.colorRelleno=colorRelleno;
	}

	
	//**************************************************************
	public void setTabla(String tabla){
		this.tabla=tabla;
	}

	
	//**************************************************************
	public void setFiltro(String filtro){
		this.filtro=filtro;
	}

	
	//**************************************************************
	public void setNombreCapa(String nombreCapa){
		this.nombreCapa=nombreCapa;
	}

	
	//**************************************************************
	public void setTipoCapa(int tipoCapa){
		this.tipoCapa=tipoCapa;
	}

	
	//**************************************************************
	public void setIcono(ImageIcon icono){
		this.icono=icono;
	}

	
	//**************************************************************
	public void setTransparenciaRelleno(float transpRelleno){
		this.transpRelleno=transpRelleno;
	}

	
	//**************************************************************
	public void setTransparenciaLinea(float transpLinea){
		this.transpLinea=transpLinea;
	}

	
	//**************************************************************
	public void setCampos(String campos){
		this.campos=campos;
	}
}//FIN DE CapasProyecto, clase que almacena las caracteristicas fundamentales de una capa
