/*
 * Supplies the French text for the program's interface as a fixed table of key and value pairs,
 * which Java's ResourceBundle machinery reads through the single getContents override. Keys are
 * dotted names grouped by the menu, dialog or internal frame they label, and values are the
 * strings shown to the user. A lookup such as getString("menu.zoomin") on the loaded bundle finds
 * the row whose first element matches and returns its second element, "Zoom plus". The rows sit in
 * one static array shared by every instance, and the base class turns them into a lookup map the
 * first time any key is requested.
 */
import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by its name suffix. For base name MyResourceBundle and
 * locale fr_CA, the candidates are tried as fr_CA, then fr, then the root bundle, so a French
 * locale with any country lands here unless a more specific class exists. The reflective load
 * needs a public class with an accessible no-argument constructor, which the implicit default
 * constructor provides. A key not found here is passed to the parent bundle in the lookup chain,
 * if one was set, before MissingResourceException is thrown. The base class keeps handleGetObject
 * and getKeys, so this subclass only hands over the data.
 */
public class MyResourceBundle_fr extends ListResourceBundle {

    /**
     * Each row is read as a pair: the base class casts element zero to String as the key, stores
     * element one unchanged as the value, and throws NullPointerException if either is null. If a
     * key were repeated, the later row would overwrite the earlier one in the map. Values come
     * back verbatim, including the spaces in " (Version actuelle)" and "Version: ", so spacing
     * around joined text comes from here. Prefixes such as menu. or simbologia. are only a naming
     * convention: "conexionBD.salir" and "simbologia.salir" are independent flat keys that happen
     * to share the value "Laisser".
     */
    static Object[][] contents  = {
            //menu
            {"menu.archivo","Archive"},
            {"menu.editar","Modifier"},
            {"menu.catalogo","Catalogue"},
            {"menu.vista","Vue"},
            {"menu.herramientas","Outils"},
            {"menu.ayuda","Aide"},
            {"menu.conexionBD","Connexion à la base de données"},
            {"menu.conexionWMS","Connexion de service WMS"},
            {"menu.conexionWFS","Connexion de service WFS"},
            {"menu.conexionDIR","Connexion à l'annuaire"},
            {"menu.nuevoProyecto", "Nouveau projet"},
            {"menu.abrirProyecto","Ouvrir un projet"},
            {"menu.cerrarProyecto","Fermer le projet"},
            {"menu.guardarProyecto", "Enregistrer le projet"},
            {"menu.guardarProyectoComo","Enregistrer le projet sous ..."},
            {"menu.imprimir","Imprimer" },
            {"menu.pref","Préférences"},
            {"menu.salir","Laisser"},
            {"menu.copiar","Copie"},
            {"menu.cortar","Couper"},
            {"menu.pegar","Coller"},
            {"menu.deshacer","Annuler"},
            {"menu.rehacer","Refaire"},
            {"menu.capaVectorial","Ajouter une couche vectorielle"},
            {"menu.capaRaster","Ajoutez des couches raster"},
            {"menu.nuevaVista", "Ajouter nouvelle vue"},
            {"menu.nuevaCapa", "Ajouter nouvelle couche"},
            {"menu.propVista", "Vista Propriétés"},
            {"menu.nuevoShape","Nouvelle Shapefile"},
            {"menu.geoProcesos", "Géotraitement"},
            {"menu.interseccion","Intersection"},
            {"menu.diferencia","Différence"},
            {"menu.disolve", "Agrégation (Disolve)"},
            {"menu.merge","Combinaison (Merge)"},
            {"menu.clip","Coupe (Clip)"},
            {"menu.join","Union (Spatial Join)"},
            {"menu.buffer", "Buffer"},
            {"menu.validar", "Valider éléments de la couche"},
            {"menu.consultasCQL" , "Query CQL"},
            {"menu.edicion", "Activer / Désactiver édition"},
            {"menu.propsVista", "Propriétés vue"},
            {"menu.verAtributos" , "Voir les données"},
            {"menu.verEsquema", "Afficher / modifier les schémas"},
            {"menu.simbologia", "Propriétés de base"},
            {"menu.borrarCapa","Supprime couche"},
            {"menu.exportarCapa","Exportation de la couche"},
            {"menu.agruparCapas","Couches Groupe"},
            {"menu.verTopo", "Vue de topologie"},
            {"menu.grafoTopo", "Graphique topologie"},
            {"menu.comportamiento", "Comportement topologique"},
            {"menu.modificarNombre", "Changement de nom"},
            {"menu.propsWMS", "Propriétés WMS"},
            {"menu.relaciones", "Relations"},
            {"menu.zoomin", "Zoom plus"},
            {"menu.zoomout", "Zoom moins"},
            {"menu.ventana", "Zoom fenêtre"},
            {"menu.centrar", "Centre"},
            {"menu.ajustar", "Zoom sur la mesure maximale"},
            {"menu.seleccionSimple","Sélectionnez les éléments par point"},
            {"menu.dibujar","Créer des éléments"},
            {"menu.borrarSeleccion","Désélectionnez éléments"},
            {"menu.insertarVertice", "Insérer vertex"},
            {"menu.borrarVertice","Supprimer vertex"},
            {"menu.moverVertice", "Mover vertice"},
            {"menu.borrarObjeto","Supprimer élément"},
            {"menu.informacionObjeto","Informations sur l'élément"},

            //cuadro dialogo conexionBD
            {"conexionBD.driver","Tapez DB"},
            {"conexionBD.usuario","Utilisateur"},
            {"conexionBD.claveUsuario","Mot de passe"},
            {"conexionBD.url","URL"},
            {"conexionBD.direccion","URL"},
            {"conexionBD.puerto","Port"},
            {"conexionBD.baseDatos","Base de données"},
            {"conexionBD.conectar","Connectez"},
            {"conexionBD.salir","Laisser"},
            {"conexionBD.archivo","Archives"},
            {"conexionBD.imprimir","Imprimer"},

            //cuadro dialogo simbologia capa
            {"simbologia.simbologia","Symbolisme"},
            {"simbologia.etiquetado","Étiqueté"},
            {"simbologia.rangos","Etendues de mesure"},
            {"simbologia.camposFormulario","Des champs de formulaire"},
            {"simbologia.enlaces","Liens"},
            {"simbologia.aplicar","Appliquer"},
            {"simbologia.salir","Laisser"},
            {"simbologia.nombreCapa","Nom de la couche"},
            {"simbologia.colorRelleno","Remplissage"},
            {"simbologia.colorLinea","Ligne"},
            {"simbologia.grosor","Epaisseur de ligne"},
            {"simbologia.estilo" ,"Style de ligne"},
            {"simbologia.colorGradiente1","Gradient Initiation"},
            {"simbologia.colorGradiente2","Fin"},
            {"simbologia.previsualizacion","Visualisation"},
            {"simbologia.campoEtiqueta","Champ Label"},
            {"simbologia.alturaTexto","Hauteur du texte"},
            {"simbologia.tamanoFijo","Taille fixe"},
            {"simbologia.habilitar","Activer l'étiquetage"},
            {"simbologia.unidades","Unités"},
            {"simbologia.colorTexto","Couleur du texte"},
            {"simbologia.escalaMaxima","Échelle maximum"},
            {"simbologia.escalaMinima","Échelle minimum"},
            {"simbologia.habilitarRangos","Échelle va permettre"},
            {"simbologia.escalaMinimaEt","Échelle minimum"},
            {"simbologia.escalaMaximaEt","Échelle maximum"},
            {"simbologia.habilitarRangosEt","Échelle va permettre (étiquettes)"},
            {"simbologia.camposMostrar","Des champs de formulaire pour afficher"},
            {"simbologia.archivo","Archives"},
            {"simbologia.imprimir","Imprimer"},

            //cuadro dialogo consulta atributos
            {"consultaAtributos.archivo","Archives"},
            {"consultaAtributos.imprimir","Imprimer"},
            {"consultaAtributos.numFilas","Nom. Máx. lig."},
            {"consultaAtributos.autoZoom", "AutoZoom"},
            {"consultaAtributos.seleccionados","sélectionnés"},
            {"consultaAtributos.consulta","Exécuter Query"},
            {"consultaAtributos.generar","Générer"},
            {"consultaAtributos.localizar", "Zoom sur l'élément"},
            {"consultaAtributos.guardarCambios","Enregistrer les modifications"},
            {"consultaAtributos.ficha","Voir Spécifications"},
            {"consultaAtributos.colorFiltro","Color Filtre"},

            //cuadro dialogo gestion esquema
            {"dialogoEsquema.archivo","Archives"},
            {"dialogoEsquema.imprimir","Imprimer"},
            {"dialogoEsquema.nuevoCampo","Ajouter un champ"},
            {"dialogoEsquema.borrarCampo","Effacer le champ"},
            {"dialogoEsquema.aceptar","Accepter"},
            {"dialogoEsquema.cancelar","Annuler"},
            {"dialogoEsquema.nombre","Nom"},
            {"dialogoEsquema.tipo","Type"},
            {"dialogoEsquema.nombrePublico","Nom du public"},

            //cuadro dialogo propiedades Grupo de Capas
            {"propGrupoCapas.nombreCapa","Nom"},
            {"propGrupoCapas.aplicar","Appliquer"},
            {"propGrupoCapas.salir","Annuler"},

            //cuadro dialogo exportar capa
            {"dialogoExportar.archivo","Archives"},
            {"dialogoExportar.imprimir","Imprimer"},
            {"dialogoExportar.destino","Destination"},
            {"dialogoExportar.tabla","Tableau"},
            {"dialogoExportar.salida","Fichier de sortie"},
            {"dialogoExportar.resultado","Rapport sur les résultats"},
            {"dialogoExportar.dirSalida","Emplacement du fichier d'exportation"},
            {"dialogoExportar.bImprimir","Imprimer Rapport sur les résultats"},
            {"dialogoExportar.bGenerar","Exécuter géotraitement"},

            //cuadro dialogo relaciones
            {"dialogoRelaciones.archivo","Archives"},
            {"dialogoRelaciones.imprimir","Imprimer"},
            {"dialogoRelaciones.relaciones","Relations"},
            {"dialogoRelaciones.nombre","Nom"},
            {"dialogoRelaciones.cardinalidad","Cardinalité"},
            {"dialogoRelaciones.tablasRelacion","Relation Tableau"},
            {"dialogoRelaciones.camposCapa","Champs de Couche"},
            {"dialogoRelaciones.camposRelacion","Champs des relations"},
            {"dialogoRelaciones.nueva","Nouveau"},
            {"dialogoRelaciones.borrar","Supprimer"},
            {"dialogoRelaciones.guardar","Enregistrer"},
            {"dialogoRelaciones.salir","Annuler les changements"},
            {"dialogoRelaciones.aceptar","Accepter"},
            {"dialogoRelaciones.camposMostrar","Champs à afficher"},
            {"dialogoRelaciones.nombresPublicos","Noms Publique"},

            //cuadro dialogo matriz topologica
            {"matrizTopologica.capa","Couche"},
            {"matrizTopologica.estaContenidoEn","est contenue dans"},
            {"matrizTopologica.puedeEstarContenidoEn","peut être contenue dans"},
            {"matrizTopologica.noEstaContenidoEn","n'est pas contenue dans"},
            {"matrizTopologica.contieneA","contient"},
            {"matrizTopologica.validacion","Validation"},
            {"matrizTopologica.C1" ,"C1: Principale"},
            {"matrizTopologica.C2" ,"C2: Secondaire"},
            {"matrizTopologica.comportamiento","Comportement"},
            {"matrizTopologica.opcion","Option"},
            {"matrizTopologica.archivo","Archive"},
            {"matrizTopologica.guardar","Enregistrer les modifications"},

            //cuadro dialogo nueva Capa
            {"capaNueva.archivo","Archive"},
            {"capaNueva.imprimir","Imprimer"},
            {"capaNueva.destino","Destination"},
            {"capaNueva.tabla","Tableau"},
            {"capaNueva.ficheroSalida","Fichier de sortie"},
            {"capaNueva.poligono","Poligono"},
            {"capaNueva.punto","Point"},
            {"capaNueva.linea","Ligne"},
            {"capaNueva.nuevoCampo","Nouveau champ"},
            {"capaNueva.tipo","Type"},
            {"capaNueva.nombrePublico","Nom du public"},
            {"capaNueva.anyadirCampo","Ajouter champ"},
            {"capaNueva.borrarCampo","Effacer champ"},
            {"capaNueva.aceptar","Accepter"},
            {"capaNueva.cancelar","Annuler"},
            {"capaNueva.carpetaSalida","Emplacement du fichier de sortie"},
            {"capaNueva.contenidoNuevoCampo","champ1"},
            {"capaNueva.contenidoTipo","String"},
            {"capaNueva.contenidoNombrePublico","champ1"},

            //cuadro dialogo consultas CQL
            {"consultasCQL.archivo","Archive"},
            {"consultasCQL.imprimir","Imprimer"},
            {"consultasCQL.ejecutarConsulta","Exécuter Query"},
            {"consultasCQL.generarCapa","Générer couche"},
            {"consultasCQL.colorFiltro" ,"Couleur du filtre"},
            {"consultasCQL.zoomVista","Zoom sur l'élément"},
            {"consultasCQL.ficha","Voir spécifications"},
            {"consultasCQL.seleccionados","sélectionnés"},
            {"consultasCQL.autoZoom","AutoZoom"},
            {"consultasCQL.guardarCambios","Enregistrer les modifications"},

            //cuadro dialogo geoprocesos
            {"geoprocesos.archivo","Archive"},
            {"geoprocesos.imprimir","Imprimer"},
            {"geoprocesos.botonImprimir" ,"Imprimer Rapport sur les résultats"},
            {"geoprocesos.botonEjecutar" ,"Exécuter géotraitement"},
            {"geoprocesos.capaA","Capa A (Source)"},
            {"geoprocesos.capaB","Capa B"},
            {"geoprocesos.capaSalida","Nom de la couche de sortie"},
            {"geoprocesos.informeResultado","Rapport résultat"},
            {"geoprocesos.distanciaBuffer","Distance M2"},

            //cuadro dialogo propiedades vista
            {"propiedadesVista.archivo" , "Archive"},
            {"propiedadesVista.imprimir", "Imprimer"},
            {"propiedadesVista.tituloVista", "Titre Vue"},
            {"propiedadesVista.unidadesMapa", "Unités Carte"},
            {"propiedadesVista.unidadesArea" ,"Unités de Région"},
            {"propiedadesVista.unidadesMedida","Unités de Mesure"},
            {"propiedadesVista.codigoCRS" ,"Code CRS"},
            {"propiedadesVista.nombreCRS" , "Nom CRS"},
            {"propiedadesVista.proyeccion", "Projection"},
            {"propiedadesVista.aplicar","Appliquer"},
            {"propiedadesVista.cancelar","Annuler"},
            {"propiedadesVista.contenidoTitulo","Vue 0"},
            {"propiedadesVista.unidadesMetros","Mètres"},


            //cuadro dialogo info objeto
            {"infoFeature2.archivo","Archive"},
            {"infoFeature2.imprimir","Imprimer"},
            {"infoFeature2.enlacePDF","Voir le lien PDF"},
            {"infoFeature2.cruceTopo", "Topologique de la Croix-couches affectées"},
            {"infoFeature2.zoomVista", "Zoom sur l'élément"},
            {"infoFeature2.guardarCambios", "Enregistrer les modifications"},
            {"infoFeature2.atributos", "Attributs"},
            {"infoFeature2.datos","Données"},

            //cuadro dialogo cruce topologico
            {"cruceTopologia.archivo","Archive"},
            {"cruceTopologia.imprimir","Imprimer"},
            {"cruceTopologia.dentrode","Contenu / Dans"},
            {"cruceTopologia.contiene","Il contient / couvre"},
            {"cruceTopologia.adyacente","Adjacent à"},
            {"cruceTopologia.superpuesto","Superposées sur"},
            {"cruceTopologia.zoomVista", "Zoom sur l'élément"},
            {"cruceTopologia.ficha","Voir spécifications"},
            {"cruceTopologia.corregir","Éléments corrects"},
            {"cruceTopologia.nombreCapa","Nom de la couche"},
            {"cruceTopologia.clavePrimaria","Clé primaire"},
            {"cruceTopologia.area","Zone de l'élément"},
            {"cruceTopologia.areaAfectada","Zone affectée"},

            //cuadro dialogo correccion cruce topologico
            {"correccionCruceTopo.archivo","Archive"},
            {"correccionCruceTopo.imprimir","Imprimer"},
            {"correccionCruceTopo.interseccion","Intersection"},
            {"correccionCruceTopo.union","Union"},
            {"correccionCruceTopo.recomendado","recommandée"},
            {"correccionCruceTopo.corregir","Correcte"},
            {"correccionCruceTopo.salir","Laisser"},

            //cuadro dialogo consulta atributos catalogo
            {"consultaAtributosCatalogo.archivo","Archive"},
            {"consultaAtributosCatalogo.imprimir","Imprimer"},
            {"consultaAtributosCatalogo.ejecutar","Exécuter Query"},
            {"consultaAtributosCatalogo.filas","Nom. Máx. lig."},
            {"consultaAtributosCatalogo.seleccionados","sélectionnés"},

            //	catalogo Internal Frame
            {"catalogoProyectoIF.ayuda","Aide"},
            {"catalogoProyectoIF.videoCatalogo","Le catalogue des projets"},
            {"catalogoProyectoIF.borrarConexion","Supprimer Connexion"},
            {"catalogoProyectoIF.actualizarConexion","Recharger Connexion"},
            {"catalogoProyectoIF.modificarConexion","Modifier Connexion"},
            {"catalogoProyectoIF.verAtributos" , "Voir les données"},
            {"catalogoProyectoIF.exportarCapa","Exporter la couche"},
            {"catalogoProyectoIF.titulo","Catalogue des projets"},
            {"catalogoProyectoIF.tablas","Tableaux"},
            {"catalogoProyectoIF.vistas","Vues"},
            {"catalogoProyectoIF.conGeometria","avec géométrie"},
            {"catalogoProyectoIF.sinGeometria","sans géométrie"},
            {"catalogoProyectoIF.catalogo","Catalogue"},


            //arbol capas Internal Frame
            {"menu.transparenciaCapasS","Modifie la transparence des couches sélectionnées"},
            {"menu.transparenciaCapas","Modifie la transparence des couches"},
            {"menu.activarTransparenciaCapasS","Transparence active des couches sélectionnées"},
            {"arbolIF2.opciones","Les options"},
            {"arbolIF2.visualizarTopo","Voir le Modèle de Topologie"},
            {"arbolIF2.titulo", "Couches Vista"},
            {"arbolIF2.tituloCapa","Couches"},

            //modelo topologico Internal Frame
            {"modeloTopoIF.opciones","Les options"},
            {"modeloTopoIF.ocultar","Cacher Modèle"},
            {"modeloTopoIF.titulo","Topologie Modèle"},
            {"modeloTopoIF.tituloCapa","Arbre Topologie"},
            {"modeloTopoIF.agrupar" , "Couches Groupe"},
            {"modeloTopoIF.borrar", "Enlever couches"},

            // gestor vistas Internal Frame
            {"gestorVistas.borrar","Clair la vue"},
            {"gestorVistas.propiedades","Vista Propriétés"},
            {"gestorVistas.titulo","Gestionnaire Vues"},

            //cuadro dialogo de las Preferencias
            {"preferencias.archivo","Archive"},
            {"preferencias.imprimir","Imprimer"},
            {"preferencias.titulo" ,"Préférences"},
            {"preferencias.espanol","Espagnole"},
            {"preferencias.catalan" ,"Catalane"},
            {"preferencias.ingles","Anglaise"},
            {"preferencias.portugues","Portugaise"},
            {"preferencias.italiano","Italienne"},
            {"preferencias.frances" ,"Française"},
            {"preferencias.aleman","Allemande"},
            {"preferencias.idioma","Langue"},
            {"preferencias.aplicar","Apply"},
            {"preferencias.cancelar","Cancel"},

            //menu y videos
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
            {"menu.acercaDe","About VSceneGIS "},

            //check version
            {"comprobarVersion.version", " (Version actuelle)"},
            {"comprobarVersion.ver" , "Version: "},
            {"comprobarVersion.verAutor", "Auteur: "},
            {"comprobarVersion.verFecha", "Date: "},
            {"comprobarVersion.verActual", " (nouvelle version)"},
            {"comprobarVersion.mensaje1","Il ya une version plus récente!!"},
            {"comprobarVersion.mensaje2","Vous exécutez la dernière version!!"},
            {"comprobarVersion.descargar","Télécharger"},


            //button version, feeds y videos
            {"menu.feeds","Derniers articles publiés "},
            {"menu.version","Vérifiez les mises à jour"},

    };

    /**
     * ListResourceBundle calls this once, under its own lock, the first time any key or the key
     * set is requested, and copies the rows into a HashMap that later lookups read. getString then
     * casts the stored value to String, which succeeds for every entry here because each second
     * element is a string literal. Overriding only this method is enough for the base class to
     * answer getObject, getString, getKeys and containsKey for the French locale, with the parent
     * chain consulted for anything missing.
     */
    @Override
    protected Object[][] getContents() {
        // The array is handed over by reference, not copied, but the base class copies its rows
        // into its own map on that first call. Later edits to the static array therefore reach
        // only bundle instances that have not yet loaded, and getBundle normally caches the loaded
        // instance and returns it again for the same base name and locale. Because the field is
        // static, every instance created for this class reads the same rows.
        return contents;
    }

}
