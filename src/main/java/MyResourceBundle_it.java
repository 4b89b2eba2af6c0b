/*
 * Supplies Italian display text for the application's menus, dialogs and internal frames, as a
 * fixed table of key and value pairs. The standard ListResourceBundle machinery calls getContents
 * to read the table and builds its lookup map from it on the first lookup. After that, each
 * getString or getObject call on the bundle is answered from that map. The class exposes nothing
 * else, so the table is the only shared state, and the code needs no order of calls beyond a
 * normal ResourceBundle lookup.
 */
import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class through its name: the base name MyResourceBundle plus
 * the suffix _it for the Italian language. Because the class sits in the default package, the base
 * name passed to getBundle carries no package prefix. Any key that is missing here is looked up in
 * the bundle's parent chain under the usual ResourceBundle fallback rules. If no bundle in that
 * chain has the key, MissingResourceException is thrown.
 */
public class MyResourceBundle_it extends ListResourceBundle {
    static Object[][] contents = {
	//menu principal
	{"menu.archivo","Archivio"},
	{"menu.editar","Edit"},
	{"menu.catalogo","Catalogo"},
	{"menu.vista","Vista"},
	{"menu.herramientas","Strumenti"},
	{"menu.ayuda","Aiutare"},
	
	//menu contextual: Archivo
	{"menu.conexionBD","Connessione al database"},
	{"menu.conexionWMS","Connessione WMS"},
	{"menu.conexionWFS","Connessione WFS"},
	{"menu.conexionDIR","Connessione alla Directory"},
	{"menu.nuevoProyecto","Nuovo Progetto"},
	{"menu.abrirProyecto","Progetto aperto"},
	{"menu.cerrarProyecto","Chiusura progetto"},
	{"menu.guardarProyecto","Salva progetto"},
	{"menu.guardarProyectoComo","Salva progetto come ..."},
	{"menu.imprimir","Stampa"},
	{"menu.pref","Preferenze"},
	{"menu.salir","Lasciare"},
	
	//menu contextual: Editar
	{"menu.copiar","Copia"},
	{"menu.cortar","Taglio"},
	{"menu.pegar","Pasta"},
	{"menu.deshacer","Disfare"},
	{"menu.rehacer","Rifare"},
	
	//menu contextual: Catalogo
	{"menu.capaVectorial","Aggiungi layer vettoriale"},
	{"menu.capaRaster","Aggiungi Raster"},
	{"menu.nuevaVista","Aggiungere nuovo vista"},
	{"menu.nuevaCapa","Aggiungere nuovo layer"},
	{"menu.propVista","Vista Proprietà"},

	//menu contextual: Herramientas
	{"menu.nuevoShape","Nuovo ShapeFile"},
	{"menu.geoProcesos","Geoprocesos"},
	{"menu.interseccion","Intersezione"},
	{"menu.diferencia","Differenza"},
	{"menu.disolve","Aggregazione (Disolve)"},
	{"menu.merge","Combinazione (Merge)"},
	{"menu.clip","Taglio (Clip)"},
	{"menu.join","Spazio dell'Unione (Spatial Join)"},
	{"menu.buffer","Buffer"},
	{"menu.validar","Convalidare gli elementi layer"},
	{"menu.consultasCQL","Query CQL"},
	{"menu.edicion","Attiva / Disattiva Edition"},

	//menu contextual de los Layers
	{"menu.propsVista","Proprietà della vista"},
	{"menu.verAtributos","visualizzazione dati"},
	{"menu.verEsquema","Visualizza / Modifica schema"},
	{"menu.simbologia","Proprietà di base"},
	{"menu.borrarCapa","Elimina layer"},
	{"menu.exportarCapa","Esportazione layer"},
	{"menu.agruparCapas","Raggruppamento layers"},
	{"menu.verTopo","Vista Topologia"},
	{"menu.grafoTopo","Grafo Topología"},
	{"menu.comportamiento","Comportamento topologico"},
	{"menu.modificarNombre","Cambiare il nome"},
	{"menu.propsWMS","Proprietà WMS"},
	{"menu.relaciones","Relazioni"},


	//menu contextual de la Vista Geográfica
	{"menu.zoomin","Zoom più"},
	{"menu.zoomout","Zoom indietro"},
	{"menu.ventana","Zoom finestra"},
	{"menu.centrar","Centro"},
	{"menu.ajustar","Zoom per misura massima"},
	{"menu.seleccionSimple","Selezionare gli elementi per punto"},
	{"menu.dibujar","Crea elementi"},
	{"menu.borrarSeleccion","Deselezionare elementi"},
	{"menu.insertarVertice","Inserire vertice"},
	{"menu.borrarVertice","Eliminare vertice"},
	{"menu.moverVertice","Spostare vertice"},
	{"menu.borrarObjeto","Eliminare elementi"},
	{"menu.informacionObjeto","Informazioni sull'elemento"},

	//dialog: Conexion con Base de Datos
	{"conexionBD.driver","Tipo BD"},
	{"conexionBD.usuario","Utente"},
	{"conexionBD.claveUsuario","Password"},
	{"conexionBD.url","URL"},
	{"conexionBD.direccion","URL"},
	{"conexionBD.puerto","Porto"},
	{"conexionBD.baseDatos","Database"},
	{"conexionBD.conectar","Connessione"},
	{"conexionBD.salir","Lasciare"},
	{"conexionBD.archivo","Archivio"},
	{"conexionBD.imprimir","Stampa"},

	//dialog: Simbolismo estilo
	{"simbologia.simbologia","Simbolismo"},
	{"simbologia.etiquetado","Etichettati"},
	{"simbologia.rangos","Scala varia"},
	{"simbologia.camposFormulario","Campi modulo"},
	{"simbologia.enlaces","Link"},
	{"simbologia.aplicar","Applicare"},
	{"simbologia.salir","Lasciare"},
	{"simbologia.nombreCapa","Nome strato"},
	{"simbologia.colorRelleno","Riempire"},
	{"simbologia.colorLinea","Linea"},
	{"simbologia.grosor","Spessore Linea"},
	{"simbologia.estilo","Stile Linea"},
	{"simbologia.colorGradiente1","Gradiente iniz."},
	{"simbologia.colorGradiente2","Fine"},
	{"simbologia.previsualizacion","Anteprima"},

	//dialog: Simbolismo etiquetado
	{"simbologia.campoEtiqueta","Etichetta del campo"},
	{"simbologia.alturaTexto","Altezza del testo"},
	{"simbologia.tamanoFijo","Dimensione fissa"},
	{"simbologia.habilitar","Abilita etichettatura"},
	{"simbologia.unidades","Unità"},
	{"simbologia.colorTexto","Colore del testo"},
	
	//dialog: Simbolismo rangos
	{"simbologia.escalaMaxima","Scala Massima"},
	{"simbologia.escalaMinima","Scala Minima"},
	{"simbologia.habilitarRangos","Abilita Campi di misura"},
	{"simbologia.escalaMinimaEt","Scala Minima"},
	{"simbologia.escalaMaximaEt","Scala Massima"},
	{"simbologia.habilitarRangosEt","Abilita Campi di misura (etichette)"},
	
	//dialog: Simbolismo formulario
	{"simbologia.camposMostrar","Campi del modulo Mostra"},
	
	//menu contextual: Simbolismo
	{"simbologia.archivo","Archivio"},
	{"simbologia.imprimir","Stampa"},

	//menu contextual: Consulta de Atributos
	{"consultaAtributos.archivo","Archivio"},
	{"consultaAtributos.imprimir","Stampa"},
	{"consultaAtributos.numFilas","Num. Filas Máx."},
	{"consultaAtributos.autoZoom","AutoZoom"},
	{"consultaAtributos.seleccionados","selezionati"},
	{"consultaAtributos.consulta","Esegui Query"},
	{"consultaAtributos.generar","Generare"},
	{"consultaAtributos.localizar","Zoom per l'elemento"},
	{"consultaAtributos.guardarCambios","Salva le modifiche"},
	{"consultaAtributos.ficha","Mostra Specifiche"},
	{"consultaAtributos.colorFiltro","Color Filtro"},
	
	//menu contextual: Editor Esquema
	{"dialogoEsquema.archivo","Archivio"},
	{"dialogoEsquema.imprimir","Stampa"},
	{"dialogoEsquema.nuevoCampo","Aggiungi campo"},
	{"dialogoEsquema.borrarCampo","Campo chiaro"},
	{"dialogoEsquema.aceptar","Accettare"},
	{"dialogoEsquema.cancelar","Annullare"},
	{"dialogoEsquema.nombre","Nome"},
	{"dialogoEsquema.tipo","Tipo"},
	{"dialogoEsquema.nombrePublico","Nome Pubblico"},
	
	//menu contextual: Propiedades Grupo Capas
	{"propGrupoCapas.nombreCapa","Nome"},
	{"propGrupoCapas.aplicar","Applicare"},
	{"propGrupoCapas.salir","Annullare"},
	
	//menu contextual: Exportar Capa
	{"dialogoExportar.archivo","Archivio"},
	{"dialogoExportar.imprimir","Stampa"},
	{"dialogoExportar.destino","Destinazione"},
	{"dialogoExportar.tabla","Tabella"},
	{"dialogoExportar.salida","File di output"},
	{"dialogoExportar.resultado","Segnala Risultati"},
	{"dialogoExportar.dirSalida","Posizione del file di esportazione"},
	{"dialogoExportar.bImprimir","Stampa Risultati Segnala"},
	{"dialogoExportar.bGenerar","Esegui Geoprocessing"},

	//menu contextual: Editor Relaciones 
   {"dialogoRelaciones.archivo","Archivio"},
   {"dialogoRelaciones.imprimir","Stampa"},
   {"dialogoRelaciones.relaciones","Relazioni"},
   {"dialogoRelaciones.nombre","Nome"},
   {"dialogoRelaciones.cardinalidad","Cardinalità"},
   {"dialogoRelaciones.tablasRelacion","tabella Relazioni"},
   {"dialogoRelaciones.camposCapa","Strato Campi"},
   {"dialogoRelaciones.camposRelacion","Campi Relazioni"},
   {"dialogoRelaciones.nueva","Nuovo"},
   {"dialogoRelaciones.borrar","Cancellare"},
   {"dialogoRelaciones.guardar","Salvare"},
   {"dialogoRelaciones.salir","Annullare le modifiche"},
   {"dialogoRelaciones.aceptar","Accettare"},
   {"dialogoRelaciones.camposMostrar","Campi a Mostra"},
   {"dialogoRelaciones.nombresPublicos","Nomi pubblico"},

	//menu contextual: Matriz Topologica
	{"matrizTopologica.capa","Strato"},
	{"matrizTopologica.estaContenidoEn","è contenuto in"},
	{"matrizTopologica.puedeEstarContenidoEn","possono essere contenute in"},
	{"matrizTopologica.noEstaContenidoEn","non è contenuta nel"},
	{"matrizTopologica.contieneA","contiene"},
	{"matrizTopologica.validacion","Validazione"},
	{"matrizTopologica.C1","C1: Principale"},
	{"matrizTopologica.C2","C2: Secondario"},
	{"matrizTopologica.comportamiento","Comportamento"},
	{"matrizTopologica.opcion","Opzione"},
	{"matrizTopologica.archivo","Archivio"},
	{"matrizTopologica.guardar","Salva le modifiche"},
	
	//menu contextual: Nueva Capa
	{"capaNueva.archivo","Archivio"},
	{"capaNueva.imprimir","Stampa"},
	{"capaNueva.destino","Destinazione"},
	{"capaNueva.tabla","Tabella"},
	{"capaNueva.ficheroSalida","File di output"},
	{"capaNueva.poligono","Poligono"},
	{"capaNueva.punto","Punto"},
	{"capaNueva.linea","Linea"},
	{"capaNueva.nuevoCampo","Nuovo campo"},
	{"capaNueva.tipo","Tipo"},
	{"capaNueva.nombrePublico","Nome Pubblico"},
	{"capaNueva.anyadirCampo","Aggiungi Campo"},
	{"capaNueva.borrarCampo","Campo Chiaro"},
	{"capaNueva.aceptar","Accettare"},
	{"capaNueva.cancelar","Annullare"},
	{"capaNueva.carpetaSalida","Posizione del file di output"},
        {"capaNueva.contenidoNuevoCampo","campo1"},
	{"capaNueva.contenidoTipo","String"},
	{"capaNueva.contenidoNombrePublico","campo1"},

	//menu contextual: Consultas CQL
	{"consultasCQL.archivo","Archivio"},
	{"consultasCQL.imprimir","Stampa"},
	{"consultasCQL.ejecutarConsulta","Esegui Query"},
	{"consultasCQL.generarCapa","Genera Strato"},
	{"consultasCQL.colorFiltro","Color Filtro"},
	{"consultasCQL.zoomVista","Zoom per l'elemento"},
	{"consultasCQL.ficha","Mostra specifiche"},
	{"consultasCQL.seleccionados","selezionati"},
	{"consultasCQL.autoZoom","AutoZoom"},
	{"consultasCQL.guardarCambios","Salva le modifiche"},

	//menu contextual: Geoprocesos (comunes)
	{"geoprocesos.archivo","Archivio"},
	{"geoprocesos.imprimir","Stampa"},
	{"geoprocesos.botonImprimir","Stampa Risultati Segnala"},
	{"geoprocesos.botonEjecutar","Esegui Geoprocessing"},
	{"geoprocesos.capaA","Capa A (Fonte)"},
	{"geoprocesos.capaB","Capa B"},
	{"geoprocesos.capaSalida","Nome Strato di uscita"},
	{"geoprocesos.informeResultado","Rapporto risultati"},
	{"geoprocesos.distanciaBuffer","Distanza M2"},
		
	//dialog: Propiedades de la vista
	{"propiedadesVista.archivo","Archivio"},
	{"propiedadesVista.imprimir","Stampa"},
	{"propiedadesVista.tituloVista","Vista Titolo"},
	{"propiedadesVista.unidadesMapa","Unità Mappa"},
	{"propiedadesVista.unidadesArea","Unità di Area"},
	{"propiedadesVista.unidadesMedida","Unità di Misura"},
	{"propiedadesVista.codigoCRS","Codice CRS"},
	{"propiedadesVista.nombreCRS","Nome CRS"},
	{"propiedadesVista.proyeccion","Proiezione"},
	{"propiedadesVista.aplicar","Applicare"},
	{"propiedadesVista.cancelar","Annullare"},

	{"propiedadesVista.contenidoTitulo","Vista 0"}, 
	{"propiedadesVista.unidadesMetros","Metri"},
	
	//menu contextual: Información de Features (Nuevo)
	{"infoFeature2.archivo","Archivio"},
	{"infoFeature2.imprimir","Stampa"},
	{"infoFeature2.enlacePDF","Visualizza collegamento PDF"},
	{"infoFeature2.cruceTopo","Topologico Cross-layer colpiti"},
	{"infoFeature2.zoomVista","Zoom per l'elemento"},
	{"infoFeature2.guardarCambios","Salva le modifiche"},
	{"infoFeature2.atributos","Attributi"},
	{"infoFeature2.datos","Dati"},
	
	//menu contextual: Cruce de Topología
	{"cruceTopologia.archivo","Archivio"},
	{"cruceTopologia.imprimir","Stampa"},
	{"cruceTopologia.dentrode","Contenuto / in"},
	{"cruceTopologia.contiene","Esso Contiene / Covers"},
	{"cruceTopologia.adyacente","Adiacente alla"},
	{"cruceTopologia.superpuesto","Sovrapposta"},
	{"cruceTopologia.zoomVista","Zoom per l'elemento"},
	{"cruceTopologia.ficha","Mostra Specifiche"},
	{"cruceTopologia.corregir","Elementi Corretti"},
	{"cruceTopologia.nombreCapa","Nome strato"},
	{"cruceTopologia.clavePrimaria","Chiave Primaria"},
	{"cruceTopologia.area","Area elemento"},
	{"cruceTopologia.areaAfectada","Area influenzato"},
	
	//menu contextual: Corrección Cruces Geométricos
	{"correccionCruceTopo.archivo","Archivio"},
	{"correccionCruceTopo.imprimir","Stampa"},
	{"correccionCruceTopo.interseccion","Intersezione"},
	{"correccionCruceTopo.union","Unione"},
	{"correccionCruceTopo.recomendado","raccomandato"},
	{"correccionCruceTopo.corregir","Corretto"},
	{"correccionCruceTopo.salir","Lasciare"},
	
	//menu contextual: Consulta de Atributos (CATALOGO) 
        {"consultaAtributosCatalogo.archivo","Archivio"},
	{"consultaAtributosCatalogo.imprimir","Stampa"},
	{"consultaAtributosCatalogo.ejecutar","Esegui Query"},
	{"consultaAtributosCatalogo.filas","Num. Filas Max."},
	{"consultaAtributosCatalogo.seleccionados","selezionati"},
	
	//ventana inferior: Catalogo Proyecto
	{"catalogoProyectoIF.ayuda","Aiuto"},
	{"catalogoProyectoIF.videoCatalogo","Il Progetto Catalogo"},
	{"catalogoProyectoIF.borrarConexion","Chiara connessione"},
	{"catalogoProyectoIF.actualizarConexion","Ricarica connessione"},
	{"catalogoProyectoIF.modificarConexion","Modifica connessione"},
	{"catalogoProyectoIF.verAtributos","Visualizza i dati"},
	{"catalogoProyectoIF.exportarCapa","Esportazione strato"},
	{"catalogoProyectoIF.titulo","Catalogo Progetto"},
	{"catalogoProyectoIF.tablas","Tabelle"},
	{"catalogoProyectoIF.vistas","Viste"},
	{"catalogoProyectoIF.conGeometria","con geometria"},
	{"catalogoProyectoIF.sinGeometria","senza geometria"},
	{"catalogoProyectoIF.catalogo","Catalogo"},
	
	//menu: transparencia de capas
	{"menu.transparenciaCapasS","Modifica la trasparenza dei strati selezionati"},
	{"menu.transparenciaCapas","Modifica la trasparenza dei strati"},
	{"menu.activarTransparenciaCapasS","Trasparenza attiva dei strati selezionati"},
	
	//INTERNAL FRAME: Topología Arbol (2)
	{"arbolIF2.opciones","Opzioni"},
	{"arbolIF2.visualizarTopo","Visualizza il Modello di Topologia"},
	{"arbolIF2.titulo","Strati di vista"},
	{"arbolIF2.tituloCapa","Strato"},
	
	//INTERNAL FRAME: Topología Modelo
	{"modeloTopoIF.opciones","Opzioni"},
	{"modeloTopoIF.ocultar","Nascondere il Modello"},
	{"modeloTopoIF.titulo","Topologia Modello"},
	{"modeloTopoIF.tituloCapa","Topologia ad albero"},
   {"modeloTopoIF.agrupar","Strati di gruppo"},
   {"modeloTopoIF.borrar","Rimuovere gli strati"},
	
	//INTERNAL FRAME: Gestor de Vistas
	{"gestorVistas.borrar","Rimuovere Vista"},
	{"gestorVistas.propiedades","Vista Proprietà"},
	{"gestorVistas.titulo","Direttore Visto"},
	
	//Frame: Preferencias
	{"preferencias.archivo","Archivio"},
	{"preferencias.imprimir","Stampa"},
	{"preferencias.titulo","Preferenze"},
	{"preferencias.espanol","Spagnolo"},
	{"preferencias.catalan","Catalano"},
	{"preferencias.ingles","Inglese"},
	{"preferencias.portugues","Portoghese"},
	{"preferencias.italiano","Italiano"},
        {"preferencias.frances","Francese"},
        {"preferencias.aleman","Tedesco"},
	{"preferencias.idioma","Lingua"},
	{"preferencias.aplicar","Apply"},
	{"preferencias.cancelar","Cancel"},

        //menu2
	{"menu.twitter","Follow us on Twitter"},
	{"menu.sitioWeb","WebSite"},
	{"menu.videoTutoriales","Video Tutorials"},
	{"menu.videoCatalogo","The Project Catalog"},
	{"menu.videoArbolTopo","The Tree Topology"},
	{"menu.videoCompTopo","Topological behavior. Creating elements"},
	{"menu.videoCompTopo2","Topological behavior. Modification of elements"},
	{"menu.videoValidacion","Validation and correction of the elements of a layer"},
	{"menu.videoGeoInterseccion","Intersection Geoprocessing"},
	{"menu.videoConsultasCQL","CQL Queries (attribute)"},

        //menu acerca de
	{"menu.acercaDe","About VSceneGIS "},
	{"menu.version","Cerca aggiornamenti"},
	
	{"comprobarVersion.version"," (Versione Corrente)"},
	{"comprobarVersion.ver","Versione: "},
	{"comprobarVersion.verAutor","Autore: "},
	{"comprobarVersion.verFecha","Data: "},
	{"comprobarVersion.verActual"," (Nuova Versione)"},
        {"comprobarVersion.mensaje1","C'è una nuova versione!!"},
	{"comprobarVersion.mensaje2","Si esegue la versione più recente!!"},
	{"comprobarVersion.descargar","Scarica"},
	
	//Feeds
  {"menu.feeds","Ultimi articoli pubblicati "}
	
    };
	
	/**
	 * ListResourceBundle declares getContents as abstract, so this override is required. It is the
	 * only route by which the table above reaches the bundle's lookup map.
	 */
	@Override
	protected Object[][] getContents() {
		// The shared static array is returned directly rather than a copy. ListResourceBundle
		// reads it once, when it first builds its lookup map for this instance, so repeated
		// lookups do not call this method again.
		return contents;
	}
	
}
