/*
 * Supplies German display text for the application's menus, dialogs and toolbars as a Java
 * resource bundle. The shared contents table pairs each lookup key with its German string, and
 * getContents hands that table to ListResourceBundle, which answers every key lookup from it. When
 * ResourceBundle.getBundle is asked for the base name MyResourceBundle with a German locale, it
 * can resolve to this class, and keys not found here fall back to a parent bundle if one exists.
 * Keys use a dotted prefix naming the window or menu that shows them, such as menu, conexionBD or
 * simbologia, followed by the specific label.
 */
import java.util.ListResourceBundle;

/**
 * Defines no lookup logic of its own; ListResourceBundle implements handleGetObject and getKeys
 * from the pairs returned by getContents. The _de suffix is what ties this class to German locales
 * in ResourceBundle's candidate-name search. For example, getString("menu.archivo") resolves to
 * "Archivieren". A key that neither this bundle nor any parent holds makes getString throw
 * MissingResourceException rather than return null.
 */
public class MyResourceBundle_de extends ListResourceBundle {        
    
    /**
     * Each row must have exactly two elements: a String key first and its display value second,
     * because ListResourceBundle reads each row as a key/value pair and throws
     * NullPointerException when a key or value is null. Values are returned exactly as written,
     * with no trimming. For example, comprobarVersion.version keeps its leading space and
     * comprobarVersion.ver keeps its trailing space after "Version:". Rows are grouped by key
     * prefix only for readability; their order has no effect on lookup. Several keys map to the
     * same text, such as every *.archivo key mapping to "Archivieren", so editing one label leaves
     * the others unchanged.
     */
    static Object[][] contents = {                                        //Internacionalizacion:Traduccion de las etiquetas del idioma Castellano al Aleman
            
            //Menu Principal                                
            {"menu.archivo",                    "Archivieren"},
            {"menu.editar",                     "Bearbeiten"},
            {"menu.catalogo",                   "Katalog"},
            {"menu.vista",                      "Blick"},
            {"menu.herramientas",               "Werkzeuge"},            
            {"menu.ayuda",                      "Hilfe"},
            
            //Menu Archivo
            {"menu.conexionBD",                 "Datenbank-Verbindung"},
            {"menu.conexionWMS",                "WMS-Verbindung"},
            {"menu.conexionWFS",                "WFS-Verbindung"},
            {"menu.conexionDIR",                "Directory-Verbindung"},
            {"menu.nuevoProyecto",              "Neues Projekt"},
            {"menu.abrirProyecto",              "Projekt öffnen"},
            {"menu.cerrarProyecto",             "Projekt schließen"},
            {"menu.guardarProyecto",            "Projekt speichern"},
            {"menu.guardarProyectoComo",        "Projekt speichern unter ..."},
            {"menu.imprimir",                   "Drucken"},
            {"menu.pref",                       "Einstellungen"},
            {"menu.salir",                      "Verlassen"},
            
            //Menu Editar
            {"menu.copiar",                     "Kopie"},
            {"menu.cortar",                     "Schnitt"},
            {"menu.pegar",                      "Paste"},
            {"menu.deshacer",                   "Rückgängig machen"},
            {"menu.rehacer",                    "Wiedertun"},           
            
            //Menu Datos
            {"menu.capaVectorial",              "Add Vektorebene"},
            {"menu.capaRaster",                 "Add Rasterebene"},
            {"menu.nuevaVista",                 "Neu blick"},
            {"menu.nuevaCapa",                  "Hinzufügen einer neuen Ebene"},
            {"menu.propVista",                  "Vista-Eigenschaften"},
            {"menu.nuevoShape",                 "Neu ShapeFile"},
            
            //Menu Geoprocesos
            {"menu.geoProcesos",                "Geoverarbeitung"},
            {"menu.interseccion",               "Kreuzung"},
            {"menu.diferencia",                 "Unterschied"},
            {"menu.disolve",                    "Aggregation (Disolve)"},
            {"menu.merge",                      "Kombination (Merge)"},
            {"menu.clip",                       "Schneiden (Clip)"},
            {"menu.join",                       "Union (Spatial Join)"},
            {"menu.buffer",                     "Buffer"},
            
            //Menu Topologia
            {"menu.validar",                    "Validate Schichtelemente"},
            {"menu.consultasCQL",               "Konsultationen CQL"},
            {"menu.edicion",                    "Aktivieren / Deaktivieren der Ausgabe"},
            
            //Menu de Capa Datos 
            {"menu.propsVista",                 "Eigenschaften anzeigen"},
            {"menu.verAtributos",               "Daten anzeigen"},
            {"menu.verEsquema",                 "Ändern Struktur"},
            
            //Menu de Capa Simbologia
            {"menu.simbologia",                 "Grundlegende Symbole"},    
                
            //Menu de Capa Generales
            {"menu.borrarCapa",                 "löschen-Schicht"},
            {"menu.exportarCapa",               "Export-Schicht"},
            {"menu.agruparCapas",               "Gruppe-Schichten"},
            
            //Menu de Capa Topologia
            {"menu.verTopo",                    "Topologieansicht"},
            {"menu.grafoTopo",                  "Graph-Topologie"},
            {"menu.comportamiento",             "Topologische Verhalten"},
            {"menu.modificarNombre",            "Namensänderung"},
            
            //Menu de Capa/Vista WMS
            {"menu.propsWMS",                   "WMS-Eigenschaften"},
            
            //Menu de Capa/Vista  Relaciones
            {"menu.relaciones",                 "Relationships"},
            
                        
            //Menu de Barra Herramientas Vista
            {"menu.zoomin",                     "zoomen"},
            {"menu.zoomout",                    "Zoomout"},
            {"menu.ventana",                    "Zoom-Fenster"},
            {"menu.centrar",                    "Zentrum"},
            {"menu.ajustar",                    "Zoom auf maximale Ausdehnung"},            
            
            //Menu de Barra Herramientas Topologia
            {"menu.seleccionSimple",            "Wählen Sie Elemente von Punkt"},
            {"menu.dibujar",                    "Element erstellen"},
            {"menu.borrarSeleccion",            "Deaktivieren elemente"},
            {"menu.insertarVertice",            "Insert vertex"},
            {"menu.borrarVertice",              "Delete Vertex"},
            {"menu.moverVertice",               "Move vertex"},
            
            //Menu de Barra Herramientas Global
            {"menu.borrarObjeto",               "Löschen"},
            {"menu.informacionObjeto",          "Elementinformationen"},
            
            
            //Ventana Conexion a BD
            {"conexionBD.driver",               "Typ DB"},
            {"conexionBD.usuario",              "Benutzer"},
            {"conexionBD.claveUsuario",         "Kennwort"},
            {"conexionBD.url",                  "URL"},
            {"conexionBD.direccion",            "URL"},
            {"conexionBD.puerto",               "Port"},
            {"conexionBD.baseDatos",            "Datenbank"},
            {"conexionBD.conectar",             "Verbinden"},
            {"conexionBD.salir",                "Verlassen"},
            {"conexionBD.archivo",              "Archivieren"},
            {"conexionBD.imprimir",             "Drucken"},
            
            //Ventana Simbologia
            {"simbologia.simbologia",           "Symbolik"},
            {"simbologia.etiquetado",           "Etikettiert"},
            {"simbologia.rangos",               "Die Skala reicht"},                
            {"simbologia.camposFormulario",     "Formularfelder"},
            {"simbologia.enlaces",              "Links"},                    
            {"simbologia.aplicar",              "Anwenden"},
            {"simbologia.salir",                "Verlassen"},
                
            //Simbologia General
            {"simbologia.nombreCapa",           "Layer-Namen"},
            {"simbologia.colorRelleno",         "Füllfarbe"},
            {"simbologia.colorLinea",           "Line"},
            {"simbologia.grosor",               "Linienstärke"},
            {"simbologia.estilo",               "Linienstil"},
            {"simbologia.colorGradiente1",      "Gradient Ein."},
            {"simbologia.colorGradiente2",      "Ende"},
            {"simbologia.previsualizacion",     "Vorschau"},
                
            //Tab Simbologia categorizada
            {"simbologia.campoEtiqueta",        "Feld Bezeichnung"}, 
            
            //Tab Simbologia etiquetado
            {"simbologia.alturaTexto",          "Text Höhe"},
            {"simbologia.tamanoFijo",           "Feste Größe"},
            {"simbologia.habilitar",            "Aktivieren Kennzeichnung"},
            {"simbologia.unidades",             "Einheiten"},
            {"simbologia.colorTexto",           "Text Farbe"},
            {"simbologia.escalaMaxima",         "Größter Maßstab"},
            {"simbologia.escalaMinima",         "Kleinster Maßstab"},
            {"simbologia.habilitarRangos",      "Aktivieren Ranges"},
            {"simbologia.escalaMinimaEt",       "Kleinster Maßstab"},
            {"simbologia.escalaMaximaEt",       "Größter Maßstab"},
            {"simbologia.habilitarRangosEt",    "Aktivieren Ranges (Stichworte)"},      
                        
            //Tab Simbologia Clases
            {"simbologia.camposMostrar",        "Formularfelder zu zeigen"},                                                                                         
            
            {"simbologia.archivo",              "Archivieren"},
            {"simbologia.imprimir",             "Drucken"},            
            
            //Ventana de Consulta de Atributos
            {"consultaAtributos.archivo",       "Archivieren"},
            {"consultaAtributos.imprimir",      "Drucken"},
            {"consultaAtributos.numFilas",      "Máx. Anz. Zei."},
            {"consultaAtributos.autoZoom",      "AutoZoom"},
            {"consultaAtributos.seleccionados", "ausgewählt"},
            {"consultaAtributos.consulta",      "Run Query"},
            {"consultaAtributos.generar",       "Erzeugen"},
            {"consultaAtributos.localizar",     "Zoom auf das Element"},
            {"consultaAtributos.guardarCambios","Save Changes"},
            {"consultaAtributos.ficha",         "Zeige specs"},
            {"consultaAtributos.colorFiltro",   "Color Filter"},
            
            //Ventana de Esquema de Atributos
            {"dialogoEsquema.archivo",          "Archivieren"},
            {"dialogoEsquema.imprimir",         "Drucken"},            
            {"dialogoEsquema.nuevoCampo",       "Feld hinzufügen"},    
            {"dialogoEsquema.borrarCampo",      "Feld löschen"},
            {"dialogoEsquema.aceptar",          "Akzeptieren"},
            {"dialogoEsquema.cancelar",         "Kündigen"},
            {"dialogoEsquema.nombre",           "Name"},
            {"dialogoEsquema.tipo",             "Art der Daten"},            
            {"dialogoEsquema.nombrePublico",    "Öffentlicher Name"},
            
            //Propiedades Grupo de Capas
            {"propGrupoCapas.nombreCapa",       "Name"},
            {"propGrupoCapas.aplicar",          "Anwenden"},
            {"propGrupoCapas.salir",            "Kündigen"},
            
            //Cuadro de dialogo exportar resultados
            {"dialogoExportar.archivo",         "Archivieren"},
            {"dialogoExportar.imprimir",        "Drucken"},
            {"dialogoExportar.destino",         "Ziel"},
            {"dialogoExportar.tabla",           "Data Table"},
            {"dialogoExportar.salida",          "Output File"},
            {"dialogoExportar.resultado",       "Bericht über das Ergebnis"},
            {"dialogoExportar.dirSalida",       "Lage der Export-Datei"},
            {"dialogoExportar.bImprimir",       "Bericht drucken Ergebnisse"},
            {"dialogoExportar.bGenerar",        "Run Geoverarbeitung"},
            
            //Ventana de Relaciones
            {"dialogoRelaciones.archivo",       "Archivieren"},
            {"dialogoRelaciones.imprimir",      "Drucken"},
            {"dialogoRelaciones.relaciones",    "Relationships"},           
            {"dialogoRelaciones.nombre",        "Name"},
            {"dialogoRelaciones.cardinalidad",  "Kardinalität"},          
            {"dialogoRelaciones.tablasRelacion","Tabelle der Relationships"},
            {"dialogoRelaciones.camposCapa",    "Layer-Felder"},
            {"dialogoRelaciones.camposRelacion","Relationship Felder"},
            {"dialogoRelaciones.nueva",         "Neu"},
            {"dialogoRelaciones.borrar",        "Löschen"},
            {"dialogoRelaciones.guardar",       "Sparen"},
            {"dialogoRelaciones.salir",         "Änderungen verwerfen"},
            {"dialogoRelaciones.aceptar",       "Akzeptieren"},
            {"dialogoRelaciones.camposMostrar", "Felder zu zeigen"},
            {"dialogoRelaciones.nombresPublicos","öffentliche Names"},
            
            //Ventana de matriz topologica (comportamiento Topologico)
                    
            {"matrizTopologica.capa",                       "Layer"},
            {"matrizTopologica.estaContenidoEn",            "ist auch enthalten in"},
            {"matrizTopologica.puedeEstarContenidoEn",      "kann in enthalten sein"},
            {"matrizTopologica.noEstaContenidoEn",          "ist nicht enthalten in"},
            {"matrizTopologica.contieneA",                  "enthält"},
            {"matrizTopologica.validacion",                 "Bestätigung"},
            {"matrizTopologica.C1",                         "C1: Main"},
            {"matrizTopologica.C2",                         "C2: Sekundär-"},
            {"matrizTopologica.comportamiento",             "Verhalten"},
            {"matrizTopologica.opcion",                     "Option"},
            {"matrizTopologica.archivo",                    "Archivieren"},
            {"matrizTopologica.guardar",                    "Save Changes"},
            
            //Ventana de Nueva Capa
           
            {"capaNueva.archivo",               "Archivieren"},
            {"capaNueva.imprimir",              "Drucken"},            
            {"capaNueva.destino",               "Ziel"},
            {"capaNueva.tabla",                 "Tabelle"},
            {"capaNueva.ficheroSalida",         "Output File"},
            {"capaNueva.poligono",              "Poligono"},
            {"capaNueva.punto",                 "Punkt"},
            {"capaNueva.linea",                 "Line"},
            {"capaNueva.nuevoCampo",            "Neues Feld"},
            {"capaNueva.tipo",                  "Art der Daten"},
            {"capaNueva.nombrePublico",         "Öffentlicher Name"},
            {"capaNueva.anyadirCampo",          "Feld hinzufügen"},
            {"capaNueva.borrarCampo",           "Feld löschen"},
            {"capaNueva.aceptar",               "Akzeptieren"},
            {"capaNueva.cancelar",              "kündigen"},
            {"capaNueva.carpetaSalida",         "Output File Location"},
            {"capaNueva.contenidoNuevoCampo",   "feld1"},
            {"capaNueva.contenidoTipo",         "String"},
            {"capaNueva.contenidoNombrePublico","feld1"},
            
            //Ventana de consultas CQL
            
            {"consultasCQL.archivo",            "Archivieren"},
            {"consultasCQL.imprimir",           "Drucken"},
            {"consultasCQL.ejecutarConsulta",   "Run Query"},
            {"consultasCQL.generarCapa",        "Generate-Layer"},
            {"consultasCQL.colorFiltro",        "Farbfilter"},
            {"consultasCQL.zoomVista",          "Zoom auf das Element"},
            {"consultasCQL.ficha",              "Zeige specs"},
            {"consultasCQL.seleccionados",      "ausgewählt"},
            {"consultasCQL.autoZoom",           "AutoZoom"},
            {"consultasCQL.guardarCambios",     "Save Changes"},
            
            //Ventana de Geoprocesos
            
            {"geoprocesos.archivo",             "Archivieren"},
            {"geoprocesos.imprimir",            "Drucken"},
            {"geoprocesos.botonImprimir",       "Bericht drucken Ergebnisse"},
            {"geoprocesos.botonEjecutar",       "Run Geoverarbeitung"},
            {"geoprocesos.capaA",               "Layer A (Quelle)"},
            {"geoprocesos.capaB",               "Layer B"},
            {"geoprocesos.capaSalida",          "Output Layer Name"},
            {"geoprocesos.informeResultado",    "Bericht über das Ergebnis"},
            {"geoprocesos.distanciaBuffer",     "Abstand M2"},
            
            //Ventana de Propiedades de la Vista            
            {"propiedadesVista.archivo",        "Archivieren"},
            {"propiedadesVista.imprimir",       "Drucken"},
            {"propiedadesVista.tituloVista",    "Titel"},
            {"propiedadesVista.unidadesMapa",   "Map Units"},
            {"propiedadesVista.unidadesArea",   "Einheiten von Gebiet"},
            {"propiedadesVista.unidadesMedida", "Maßeinheiten"},
            {"propiedadesVista.codigoCRS",      "Code CRS"},
            {"propiedadesVista.nombreCRS",      "Name CRS"},
            {"propiedadesVista.proyeccion",     "Projektion"},
            {"propiedadesVista.aplicar",        "Anwenden"},
            {"propiedadesVista.cancelar",       "kündigen"},
            {"propiedadesVista.contenidoTitulo", "Blick 0"},
            {"propiedadesVista.unidadesMetros", "Meters"},
            
            //Ventana de InfoFeature
            
            
            {"infoFeature2.archivo",            "Archivieren"},            
            {"infoFeature2.imprimir",           "Drucken"},
            {"infoFeature2.enlacePDF",          "Lesen Sie das PDF-Link"},
            {"infoFeature2.cruceTopo",          "Topologische Cross-betroffenen Schichten"},
            {"infoFeature2.zoomVista" ,         "Zoom auf das Element"},
            {"infoFeature2.guardarCambios",     "Save Changes"},
            {"infoFeature2.atributos",          "Attribute"},
            {"infoFeature2.datos",              "Daten"},
            
            //Ventana de InfoFeature Cruce topologico
            
            {"cruceTopologia.archivo",          "Archivieren"},
            {"cruceTopologia.imprimir",         "Drucken"},            
            {"cruceTopologia.dentrode",         "Inhalt / in"},
            {"cruceTopologia.contiene",         "es enthält / Covers"},
            {"cruceTopologia.adyacente",        "Angrenzend an"},
            {"cruceTopologia.superpuesto",      "überlagert"},
            {"cruceTopologia.zoomVista",        "Zoom auf das Element"},
            {"cruceTopologia.ficha",            "Zeige specs"},
            {"cruceTopologia.corregir",         "korrekte Einträge"},
            {"cruceTopologia.nombreCapa",       "Layer Name"},
            {"cruceTopologia.clavePrimaria",    "Primary Key"},
            {"cruceTopologia.area",             "Die Umgebung des Elements"},
            {"cruceTopologia.areaAfectada",     "Die Umgebung beeinflusst"},
            
            //Ventana de Correccion de Cruce topologico
                        
            {"correccionCruceTopo.archivo",     "Archivieren"},
            {"correccionCruceTopo.imprimir",    "Drucken"},            
            {"correccionCruceTopo.interseccion","Kreuzung"},
            {"correccionCruceTopo.union",       "Union"},
            {"correccionCruceTopo.recomendado", "empfohlen"},
            {"correccionCruceTopo.corregir",    "richtig"},
            {"correccionCruceTopo.salir",       "Verlassen"},
            
            //Ventana de Consulta de Atributos del Catalogo de Datos
            {"consultaAtributosCatalogo.archivo",       "Archivieren"},
            {"consultaAtributosCatalogo.imprimir",      "Drucken"},
            {"consultaAtributosCatalogo.ejecutar",      "Run Query"},
            {"consultaAtributosCatalogo.filas",         "No Rows Max."},
            {"consultaAtributosCatalogo.seleccionados", "ausgewählt"},
            
             //Ventana desenvolvible del panel de catalogo de datos del proyecto
            
            {"catalogoProyectoIF.ayuda",                "Hilfe"},
            {"catalogoProyectoIF.videoCatalogo",        "Das Projekt Catalog"},
            {"catalogoProyectoIF.borrarConexion",       "klare Verbindung"},
            {"catalogoProyectoIF.actualizarConexion",   "Reload-Verbindung"},
            {"catalogoProyectoIF.modificarConexion",    "Wechsel-Verbindung"},
            {"catalogoProyectoIF.verAtributos",         "Anzeigen von Daten"},
            {"catalogoProyectoIF.exportarCapa",         "Export-layer"},
            {"catalogoProyectoIF.titulo",               "Katalog-Projekt"},
            {"catalogoProyectoIF.tablas",               "Tabellen"},
            {"catalogoProyectoIF.vistas",               "Aufrufe"},
            {"catalogoProyectoIF.conGeometria",         "mit Geometrie"},
            {"catalogoProyectoIF.sinGeometria",         "ohne Geometrie"},
            {"catalogoProyectoIF.catalogo",             "Katalog"},
            
            //Transparencia de capas
            
            {"menu.transparenciaCapasS",                "Ändert die Transparenz der ausgewählten Ebenen"},
            {"menu.transparenciaCapas",                 "Ändert die Transparenz der Schichten"},
            {"menu.activarTransparenciaCapasS",         "Aktive Transparenz der ausgewählten Ebenen"},
            
            //Arbol de capas y modelo topologico
            
            {"arbolIF2.opciones",                       "Optionen"},
            {"arbolIF2.visualizarTopo",                 "Topologie-Modell anzeigen"},
            {"arbolIF2.titulo",                         "Layers Vista"},
            {"arbolIF2.tituloCapa",                     "Layers"},
            {"modeloTopoIF.opciones",                   "Optionen"},
            {"modeloTopoIF.ocultar",                    "Modell ausblenden"},
            {"modeloTopoIF.titulo",                     "Topologie-Modell"},
            {"modeloTopoIF.tituloCapa",                 "Baum-Topologie"},
            {"modeloTopoIF.agrupar",                    "Ebenen gruppieren"},
            {"modeloTopoIF.borrar",                     "entfernen Schichten"},
            
            //Gestor de vistas
            {"gestorVistas.borrar",                     "klare Sicht"},
            {"gestorVistas.propiedades",                "Vista-Eigenschaften"},
            {"gestorVistas.titulo",                     "Manager-Ansichten"},
            
            //Ventana de Preferencias
            
            {"preferencias.archivo",                    "Archivieren"},
            {"preferencias.imprimir",                   "Drucken"},
            {"preferencias.titulo",                     "Einstellungen"},
            {"preferencias.espanol",                    "Spanisch"},
            {"preferencias.catalan",                    "Katalanisch"},
            {"preferencias.ingles",                     "Englisch"},
            {"preferencias.portugues",                  "Portugiesisch"},
            {"preferencias.italiano",                   "Italienisch"},
            {"preferencias.frances",                    "Französisch"},
            {"preferencias.aleman",                     "Deutsch"},
            {"preferencias.idioma",                     "Sprache"},
            {"preferencias.aplicar",                    "Apply"},
            {"preferencias.cancelar",                   "Cancel"},
            
            //Menu Ayuda
            {"menu.twitter",                            "Follow us on Twitter"},        
            {"menu.sitioWeb",                           "WebSite"},
            {"menu.videoTutoriales",                    "Video Tutorials"},
            {"menu.videoCatalogo",                      "The Project Catalog"},
            {"menu.videoArbolTopo",                     "The Tree Topology"},
            {"menu.videoCompTopo",                      "Topological behavior. Creating elements"},
            {"menu.videoCompTopo2",                     "Topological behavior. Modification of elements"},
            {"menu.videoValidacion",                    "Validation and correction of the elements of a layer"},
            {"menu.videoGeoInterseccion",               "Intersection Geoprocessing"},
            {"menu.videoConsultasCQL",                  "CQL Queries (attribute)"},
            {"menu.acercaDe",                           "About VSceneGIS "},
            
            //Comprobacion de version
            {"comprobarVersion.version",            " (Aktuelle Version)"},
            {"comprobarVersion.ver",                "Version: "},
            {"comprobarVersion.verAutor",           "Autor: "},
            {"comprobarVersion.verFecha",           "Datum: "},
            {"comprobarVersion.verActual",          " (Neue Version)"},
            {"comprobarVersion.mensaje1",           "Es gibt eine neuere Version!!"},
            {"comprobarVersion.mensaje2",           "Sie sind mit der neuesten Version!!"},
            {"comprobarVersion.descargar",          "Laden Sie"},
            
            {"menu.feeds",                          "Zuletzt veröffentlicht "},
            {"menu.version",                        "Auf Update prüfen"}
        };
    
    /**
     * ListResourceBundle calls this method to obtain the key/value table and builds its lookup map
     * from it when a key is first looked up. Because the static array is shared by every instance,
     * all German bundles created in the same class loader read the same rows.
     */
    @Override
    protected Object[][] getContents() {
        // Returns the shared static array itself, not a copy, so any change made to contents
        // before the bundle first loads its lookup map also changes the keys and values that
        // bundle serves.
        return contents;
    }
}
