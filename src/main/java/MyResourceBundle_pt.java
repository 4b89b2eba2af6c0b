import java.util.ListResourceBundle;

// Retorna la version en portugues
public class MyResourceBundle_pt extends ListResourceBundle{
	static Object[][] contents={
		//Menu Principal
		{"menu.archivo","Ficheiro"},
		{"menu.editar","Editar"},
		{"menu.catalogo","Catalogo"},
		{"menu.vista","Vista"},
		{"menu.herramientas","Ferramentas"},
		{"menu.ayuda","Ajuda"},
		
		
		//Archivo
		{"menu.conexionBD","Conexão de banco de dados"},
		{"menu.conexionWMS","Conexão WMS"},
		{"menu.conexionWFS","Conexão WFS"},
		{"menu.conexionDIR","Conectando-se ao Diretório"},
		{"menu.nuevoProyecto","Novo Projecto"},
		{"menu.abrirProyecto","Abrir Projecto"},
		{"menu.cerrarProyecto","Fechar Projecto"},
		{"menu.guardarProyecto","Guardar Projecto"},
		{"menu.guardarProyectoComo","Guardar como..."},
		{"menu.imprimir","Imprimir"},
		{"menu.pref","Preferências"},
		{"menu.salir","Deixar"},
		
		//Edicion
		{"menu.copiar","Cópia"},
		{"menu.cortar","Corte"},
		{"menu.pegar","Colar"},
		{"menu.deshacer","Desfazer"},
		{"menu.rehacer","Redo"},
		
		//Vista
		{"menu.capaVectorial","Adicionar Layer Vector"},
		{"menu.capaRaster","Adicionar Raster Layer"},
		{"menu.nuevaVista","Adicionar nova Vista"},
		{"menu.nuevaCapa","Adicionar Nova Layer"},
		{"menu.propVista","Propriedades Vista"},
		{"menu.nuevoShape","Novo ShapeFile"},
		
		//Herramientas
		{"menu.geoProcesos","Geoprocessos"},
		{"menu.interseccion","Interseção"},
		{"menu.diferencia","Diferença"},
		{"menu.disolve","Agregação (Disolve)"},
		{"menu.merge","Combinação (Merge)"},
		{"menu.clip","Corte (Clip)"},
		{"menu.join","União (Spatial Join)"},
		{"menu.buffer","Buffer"},
		{"menu.validar","Validar os elementos"},
		{"menu.consultasCQL","Consultas CQL"},
		
		//Menu Edicion
		{"menu.edicion","Ativar/desativar edição"},	// Herramienta que habilita la edicion de capas en la vista
		
		//Menu Pop-Up Vista
		{"menu.propsVista","Propriedades vista"},			
		{"menu.verAtributos","Visualização de dados"},		// Abre la capa/s en formato profesional (abrir ventana)
		{"menu.verEsquema","Ver/Modificar esquema"},			// Edita los campos PublicName, Name y Type en DB
		{"menu.simbologia","Propriedades básicas"},			// Propiedades de simbologia (Change simbology window)
		{"menu.borrarCapa","Excluir capa"},				// Elimina capas seleccionadas tanto en vista como en catálogo
		{"menu.exportarCapa","Exportação Capa"},		// Llamada a herramienta Exportar Capa
		{"menu.agruparCapas","Grupo Capas"},			// Agrupa las capas seleccionadas en una capa padre (Grupo de capas)
		{"menu.verTopo","Topologia Vista"},				// Comportamiento topologico, modelo topologico de proyecto
		{"menu.grafoTopo","Topologia grafo"},			// Comportamiento topologico, modelo topologico de proyecto
		{"menu.comportamiento","Comportamento Topológico"},	// Abre una ventana con los campos Primario y Secundario para definir el modelo topologico
		{"menu.modificarNombre","Modificar nome"},			// Modifica el nombre de la capa (publicName)
		{"menu.propsWMS","Propriedades WMS"},				// Propiedades para conectarse a servidor WMS
		{"menu.relaciones","Relações"},				// Propiedades para definir relaciones entre tablas BD
		
		
		//Menu Pop-up herramientas de dibujado sobre las vistas, 	
		//estas entradas de menu solo se cargan cuando se usan las herramientas de dibujado,
		//no se utilizan como tal, es decir, no forman parte del menu principal
		{"menu.zoomin","Zoom mais"},
		{"menu.zoomout","Zoom menos"},				
		{"menu.ventana","Zoom janela"},
		{"menu.centrar","Centro"},
		{"menu.ajustar","Zoom para extensão máxima"},
		{"menu.seleccionSimple","Selecionar objetos por ponto"},//Selec. Simple, Operation
		{"menu.dibujar","Criar Objeto"},				// Creates a point, line or polygon
		{"menu.borrarSeleccion","Desmarcar objetos"},		// Deselects selected elements
		{"menu.insertarVertice","Inserir vértice"},
		{"menu.borrarVertice","Excluir vértice"},
		{"menu.moverVertice","Mover vertice"},
		{"menu.borrarObjeto","Excluindo objetos"},
		{"menu.informacionObjeto","Informações objeto"},
		
		
		// Dialogo Conexion BD
		{"conexionBD.driver","Tipo BD"},
		{"conexionBD.usuario","Usuário"},
		{"conexionBD.claveUsuario","Senha"},
		{"conexionBD.url","URL"},
		{"conexionBD.direccion","URL do servidor"},
		{"conexionBD.puerto","Porta"},
		{"conexionBD.baseDatos","Banco de dados"},
		{"conexionBD.conectar","Conectar"},
		{"conexionBD.salir","Deixar"},
		{"conexionBD.archivo","Ficheiro"},
		{"conexionBD.imprimir","Imprimir"},	
		
		//Dialogo cambio simbologia
		{"simbologia.simbologia","Simbolismo"},
		{"simbologia.etiquetado","Rotulado"},
		{"simbologia.rangos","Escala varia"},
		{"simbologia.camposFormulario","Campos de formulário"},
		{"simbologia.enlaces","Ligações"},
		{"simbologia.aplicar","Aplicar"},
		{"simbologia.salir","Deixar"},
		{"simbologia.nombreCapa","Nome Capa"},
		{"simbologia.colorRelleno","Fill"},
		{"simbologia.colorLinea","Linha"},
		{"simbologia.grosor","Espessura da linha"},
		{"simbologia.estilo","Estilo da linha"},
		{"simbologia.colorGradiente1","Gradiente Início"},
		{"simbologia.colorGradiente2","Final"},
		{"simbologia.previsualizacion","Visualização"},
		{"simbologia.campoEtiqueta","Campo de rótulo"},
		{"simbologia.alturaTexto","Altura de Texto"},
		{"simbologia.tamanoFijo","Tamanho fixo"},
		{"simbologia.habilitar","Permitir a rotulagem"},
		{"simbologia.unidades","Unidades"},
		{"simbologia.colorTexto","Cor do Texto"},
		{"simbologia.escalaMaxima","Escala Máxima"},
		{"simbologia.escalaMinima","Escala Mínima"},
		{"simbologia.habilitarRangos","Habilitar Rangos"},
		{"simbologia.escalaMinimaEt","Escala Mínima"},
		{"simbologia.escalaMaximaEt","Escala Máxima"},
		{"simbologia.habilitarRangosEt","Habilitar Rangos (rótulos)"},
		{"simbologia.camposMostrar","Campos formulário para mostrar"},
		{"simbologia.archivo","Ficheiro"},
		{"simbologia.imprimir","Imprimir"},
		
		{"consultaAtributos.archivo","Ficheiro"},
		{"consultaAtributos.imprimir","Imprimir"},
		{"consultaAtributos.numFilas","Num. Filas Máx."},
		{"consultaAtributos.autoZoom","AutoZoom"},
		{"consultaAtributos.seleccionados","selecionado"},
		{"consultaAtributos.consulta","Executar consulta"},		
		{"consultaAtributos.generar","gerar"},
		{"consultaAtributos.localizar","Zoom para o elemento"},
		{"consultaAtributos.guardarCambios","Salvar alterações"},
		{"consultaAtributos.ficha","Ficha mostrar"},
		{"consultaAtributos.colorFiltro","Color Filtro"},

		// Dialogo edicion esquema BD
		{"dialogoEsquema.archivo","Ficheiro"},
		{"dialogoEsquema.imprimir","Imprimir"},
		{"dialogoEsquema.nuevoCampo","Adicionar Campo"},
		{"dialogoEsquema.borrarCampo","Eliminação de campo"},
		{"dialogoEsquema.aceptar","Aceitar"},
		{"dialogoEsquema.cancelar","Cancelar"},
		{"dialogoEsquema.nombre","Nome"},
		{"dialogoEsquema.tipo","Tipo"},
		{"dialogoEsquema.nombrePublico","Nome pública"},
		
		// Dialogo propiedades Agrupar capas
		{"propGrupoCapas.nombreCapa","Nome"},
		{"propGrupoCapas.aplicar","Aplicar"},
		{"propGrupoCapas.salir","Cancelar"},
		
		// Dialogo exportar capas								
		{"dialogoExportar.archivo","Ficheiro"},
		{"dialogoExportar.imprimir","Imprimir"},
		{"dialogoExportar.destino","Destino"},
		{"dialogoExportar.tabla","Tabela"},
		{"dialogoExportar.salida","Arquivo de saída"},
		{"dialogoExportar.resultado","Relatório de resultado"},
		{"dialogoExportar.dirSalida","Localização do arquivo de exportação"},
		{"dialogoExportar.bImprimir","Imprimir Resultados do Relatório"},
		{"dialogoExportar.bGenerar","Executar Geoprocessamento"},

		// Dialogo Relaciones
		{"dialogoRelaciones.archivo","Ficheiro"},
		{"dialogoRelaciones.imprimir","Imprimir"},
		{"dialogoRelaciones.relaciones","relações"},
		{"dialogoRelaciones.nombre","Nome"},
		{"dialogoRelaciones.cardinalidad","Cardinalidade"},
		{"dialogoRelaciones.tablasRelacion","Relação tabela"},
		{"dialogoRelaciones.camposCapa","Campos da camada"},
		{"dialogoRelaciones.camposRelacion","Campos Relação"}, 						// a campos tabla
		{"dialogoRelaciones.nueva","Novo"},
		{"dialogoRelaciones.borrar","Excluir"},
		{"dialogoRelaciones.guardar","Salvar"},
		{"dialogoRelaciones.salir","Cancelar as alterações"},
		{"dialogoRelaciones.aceptar","Aceitar"},
		{"dialogoRelaciones.camposMostrar","Campos para exibição"},
		{"dialogoRelaciones.nombresPublicos","Nomes pública"},					// cabeceras tabla
		
		
		// Dialogo matriz topologica
		{"matrizTopologica.capa","Capa"},						
		{"matrizTopologica.estaContenidoEn","está contida em"},					
		{"matrizTopologica.puedeEstarContenidoEn","podem estar contidos em"},	
		{"matrizTopologica.noEstaContenidoEn","não está contido no"},			
		{"matrizTopologica.contieneA","contém"},
		{"matrizTopologica.validacion","Validação"},			
		{"matrizTopologica.C1","C1: Principal"},				
		{"matrizTopologica.C2","C2: Secundário"},				
		{"matrizTopologica.comportamiento","Comportamento"},
		{"matrizTopologica.opcion","Opção"},					
		{"matrizTopologica.archivo","Ficheiro"},
		{"matrizTopologica.guardar","Salvar alterações"},													
		
		//Dialogo capa nueva (para abrir ventana SelectTableIF)
		{"capaNueva.archivo","Ficheiro"},
		{"capaNueva.imprimir","Imprimir"},
		{"capaNueva.destino","Destino"},
		{"capaNueva.tabla","Tabela"},
		{"capaNueva.ficheroSalida","Arquivo de saída"},
		{"capaNueva.poligono","Poligono"},
		{"capaNueva.punto","Ponto"},
		{"capaNueva.linea","Linha"},
		{"capaNueva.nuevoCampo","Novo Campo"}, 
		{"capaNueva.tipo","Tipo"},
		{"capaNueva.nombrePublico","Nome Pública"}, 
		{"capaNueva.anyadirCampo","Adicionar Campo"},
		{"capaNueva.borrarCampo","Eliminação de campo"},
		{"capaNueva.aceptar","Aceitar"},
		{"capaNueva.cancelar","Cancelar"},
		{"capaNueva.carpetaSalida","Local do arquivo de saída"},
		{"capaNueva.contenidoNuevoCampo","campo1"}, 
		{"capaNueva.contenidoTipo","String"},
		{"capaNueva.contenidoNombrePublico","campo1"},
		
		//Dialogo consultas CQL (capaConsulta)
		{"consultasCQL.archivo","Ficheiro"},
		{"consultasCQL.imprimir","Imprimir"},
		{"consultasCQL.ejecutarConsulta","Executar consulta"},
		{"consultasCQL.generarCapa","Gerar Capa"},
		{"consultasCQL.colorFiltro","Color Filtro"},
		{"consultasCQL.zoomVista","Zoom para o elemento"},
		{"consultasCQL.ficha","Ficha mostrar"},
		{"consultasCQL.seleccionados","selecionado"},
		{"consultasCQL.autoZoom","AutoZoom"},
		{"consultasCQL.guardarCambios","Salvar alterações"},
		
		//Dialogo Geoprocesos
		{"geoprocesos.archivo","Ficheiro"},
		{"geoprocesos.imprimir","Imprimir"},
		{"geoprocesos.botonImprimir","Imprimir Resultados do Relatório"},
		{"geoprocesos.botonEjecutar","Executar Geoprocessamento"},
		{"geoprocesos.capaA","Capa A (Fonte)"},
		{"geoprocesos.capaB","Capa B"},
		{"geoprocesos.capaSalida","Nome da camada de saída"},
		{"geoprocesos.informeResultado","Relatório de resultado"},
		{"geoprocesos.distanciaBuffer","Distância M2"},
		
		// Dialogo propiedades Vista
		{"propiedadesVista.archivo","Ficheiro"},
		{"propiedadesVista.imprimir","Imprimir"},
		{"propiedadesVista.tituloVista","Titulo Vista"},
		{"propiedadesVista.unidadesMapa","Unidades do mapa"},
		{"propiedadesVista.unidadesArea","Unidades de Área"},
		{"propiedadesVista.unidadesMedida","Unidades de Medida"},
		{"propiedadesVista.codigoCRS","Código CRS"},
		{"propiedadesVista.nombreCRS","Nome CRS"},
		{"propiedadesVista.proyeccion","Projeção"},
		{"propiedadesVista.aplicar","Aplicar"},
		{"propiedadesVista.cancelar","Cancelar"},
		{"propiedadesVista.contenidoTitulo","Vista 0"},
		{"propiedadesVista.unidadesMetros","Metros"},
		
		// Dialogo Informacion de objeto (ficha llamada)
		{"infoFeature2.archivo","Ficheiro"},
		{"infoFeature2.imprimir","Imprimir"},
		{"infoFeature2.enlacePDF","Ver links PDF"},
		{"infoFeature2.cruceTopo","Topológica Cross-camadas afetadas"},
		{"infoFeature2.zoomVista","Zoom para o elemento"},
		{"infoFeature2.guardarCambios","Salvar alterações"},
		{"infoFeature2.atributos","Atributos"},
		{"infoFeature2.datos","Dados"},
		
		// Dialogo informes cruces
		{"cruceTopologia.archivo","Ficheiro"},
		{"cruceTopologia.imprimir","Imprimir"},
		{"cruceTopologia.dentrode","Conteúdo / Em"},
		{"cruceTopologia.contiene","Ele contém / Covers"},
		{"cruceTopologia.adyacente","Adjacente ao"},
		{"cruceTopologia.superpuesto","Superpuesto a"},
		{"cruceTopologia.zoomVista","Sobreposta à"},
		{"cruceTopologia.ficha","Mostrar Ficha"},
		{"cruceTopologia.corregir","Itens corretos"},
		{"cruceTopologia.nombreCapa","Nome Capa"},
		{"cruceTopologia.clavePrimaria","Chave Primária"},
		{"cruceTopologia.area","Elemento de área"},
		{"cruceTopologia.areaAfectada","Área afetada"},
		
		//Dialogo Correcion de intersecciones informe
		{"correccionCruceTopo.archivo","Ficheiro"},
		{"correccionCruceTopo.imprimir","Imprimir"},
		{"correccionCruceTopo.interseccion","Interseção"},
		{"correccionCruceTopo.union","União"},
		{"correccionCruceTopo.recomendado","recomenda"},
		{"correccionCruceTopo.corregir","Correto"},
		{"correccionCruceTopo.salir","Deixar"},
		
		//Menu bar dialogoConsultaAtributosCatalogo
		{"consultaAtributosCatalogo.archivo","Ficheiro"},
		{"consultaAtributosCatalogo.imprimir","Imprimir"},
		{"consultaAtributosCatalogo.ejecutar","Executar consulta"},
		{"consultaAtributosCatalogo.filas","Num. Filas Max."},
		{"consultaAtributosCatalogo.seleccionados","selecionado"},
		
		// Catalogo proyecto											// Catalogo del dialogo Catalogo de vistas del proyecto
		{"catalogoProyectoIF.ayuda","Ajuda"},
		{"catalogoProyectoIF.videoCatalogo","O Catálogo de Projeto"},
		{"catalogoProyectoIF.borrarConexion","Remover conexão"},							// Selecciona una conexion en la BD a borrar
		{"catalogoProyectoIF.actualizarConexion","Atualizar Conexão"},					// Actualiza las tablas cargadas desde la BD (manualmente) (boton, no tiene popup menu)
		{"catalogoProyectoIF.modificarConexion","Mudança Conexão"},						// Cambia de base de datos
		{"catalogoProyectoIF.verAtributos","Visualização de dados"},						// Prepara y hace la llamada para cargar la capa 
		{"catalogoProyectoIF.exportarCapa","Exportação"},							// Exporta una capa a un formato determinado
		{"catalogoProyectoIF.titulo","Catálogo de projeto"},
		{"catalogoProyectoIF.tablas","Tabelas"},
		{"catalogoProyectoIF.vistas","vistas"},
		{"catalogoProyectoIF.conGeometria","com geometria"},
		{"catalogoProyectoIF.sinGeometria","sem geometria"},
		{"catalogoProyectoIF.catalogo","Catálogo"},
		
		// Popup Menu
		{"menu.transparenciaCapasS","Modifica a transparência das camadas selecionadas"},
		{"menu.transparenciaCapas","Modifica a transparência das camadas"},
		{"menu.activarTransparenciaCapasS","Transparência ativa das camadas selecionadas"},
		
		
		// Vista arbol con generador de algoritmo topologico  						
		{"arbolIF2.opciones","Opções"},
		{"arbolIF2.visualizarTopo","Mostrar modelo de topologia"},
		{"arbolIF2.titulo","Capas Vista"},													//Titulo apartado vista
		{"arbolIF2.tituloCapa","Capas"},													// Titulo capa en el arbol de la vista
		
		// Vista arbol modelo topologico
		{"modeloTopoIF.opciones","Opções"},
		{"modeloTopoIF.ocultar","Esconder modelo"},
		{"modeloTopoIF.titulo","Modelo Topologia"},											// Titulo apartado v.topo y g.topo
		{"modeloTopoIF.tituloCapa","Árvore de topologia"},									// Titulo del arbol topologico
		{"modeloTopoIF.agrupar","Camadas grupo"},
		{"modeloTopoIF.borrar","Remover camadas"},
		
		// Apartado Vistas
		{"gestorVistas.borrar","Remover vista"},
		{"gestorVistas.propiedades","Propriedades Vista"},
		{"gestorVistas.titulo","Vistas Gerente"},											// Titulo apartado vistas
		
		// Dialogo preferencias
		{"preferencias.archivo","Ficheiro"},
		{"preferencias.imprimir","Imprimir"},
		{"preferencias.titulo","Preferências"},
		{"preferencias.espanol","Espanhol"},
		{"preferencias.catalan","Catalão"},
		{"preferencias.ingles","Inglês"},
		{"preferencias.portugues","Português"},
		{"preferencias.italiano","Italiano"},
		{"preferencias.frances","Francês"},
		{"preferencias.aleman","Alemão"},
		{"preferencias.idioma","Linguagem"},
		{"preferencias.aplicar","Apply"},
		{"preferencias.cancelar","Cancel"},
		
		// Version en general enlaces web de la parte superior
		{"menu.twitter","Follow us on Twitter"},
		{"menu.sitioWeb","WebSite"},
		{"menu.videoTutoriales","Video Tutorials"},
		{"menu.videoCatalogo","The Project Catalog"},						// Video
		{"menu.videoArbolTopo","The Tree Topology"},							// Video
		{"menu.videoCompTopo","Topological behavior. Creating elements"},						// Video
		{"menu.videoCompTopo2","Topological behavior. Modification of elements"},					// Video
		{"menu.videoValidacion","Validation and correction of the elements of a layer"},			// Video
		{"menu.videoGeoInterseccion","Intersection Geoprocessing"},					// Video
		{"menu.videoConsultasCQL","CQL Queries (attribute)"},							// Video
		{"menu.acercaDe","About VSceneGIS "},
		
		//Comprobar actualizacion
		{"comprobarVersion.version"," (Versão atual)"},
		{"comprobarVersion.ver","Versão: "},
		{"comprobarVersion.verAutor","Autor: "},
		{"comprobarVersion.verFecha","Data: "},
		{"comprobarVersion.verActual"," (Nova Versão)"},
		{"comprobarVersion.mensaje1","Há uma versão mais recente!!"},
		{"comprobarVersion.mensaje2","Você está executando a versão mais recente!!"},
		{"comprobarVersion.descargar","Baixar"},
		//Feeds
		{"menu.feeds","Últimos artigos publicados "}
		
	};

	/**
	 * The array is returned as it is, not as a copy. ListResourceBundle reads it once, on the
	 * first lookup, to build its table. Changes made to the static array after that first lookup
	 * do not show up in that bundle instance. The array is also not final, so any code in the same
	 * package can replace or edit its rows.
	 */
	@Override
	protected Object[][] getContents(){
		return contents;
	}
	
}
