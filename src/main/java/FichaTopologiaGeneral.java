/*
 * Builds a Swing internal window that lists the entities of other layer tables whose polygons
 * overlap one chosen feature, given by table name and gid. The constructor reads the feature's
 * polygon from PostGIS, then scans each other table, clips every candidate against the feature
 * with java.awt.geom.Area and sums the scaled areas of the pieces. Hits above the thresholds fill
 * six parallel lists, which become the rows of a JTable. Toolbar buttons act on the selected row:
 * one zooms the map window to the entity's envelope and one opens its record; the menu prints the
 * window. Slow work runs on threads that all enter run(), which picks its branch by comparing the
 * current thread with the stored Thread fields and then repaints until the frame is closed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.TableModel;

import org.postgis.PGgeometry;
import org.postgis.Point;

/**
 * The frame plays several roles at once: layout manager for miPanel, listener for its own frame
 * events, Runnable for every worker thread and Printable for the print job, so all these roles
 * share the fields below.
 */
class FichaTopologiaGeneral extends JInternalFrame implements LayoutManager, InternalFrameListener, Runnable, ImageObserver, Printable {

    private java.awt.Image imagen;
    private StringBuffer laImagen, codigo;
    private String elCodigo;
    private String laTabla;
    private String elSistema;
    /**
     * gid of the feature whose overlaps are listed; it is concatenated into the SQL in leerDatos.
     */
    int elMslink;

    /**
     * Set to true only when the frame is closed. It is volatile so that every thread looping at
     * the end of run sees the change and returns.
     */
    volatile boolean cargado;
    int progreso;
    Dimension d;
    Dimension origen = new Dimension(0, 0);
    /**
     * motor is started in the constructor and also serves as the Runnable wrapped by
     * imprimirThread. Because a Thread's run calls its target, imprimirThread ends up in this.run.
     */
    Thread motor, imprimirThread;
    Image dobleBuf;
    Graphics CG;
    JPanel miPanel;
    JButton botonUE;

    aplicacion laApl;
    TableModel dataModel;

    JTable tablePGOU;
    JScrollPane scrollpanePGOU;
    String[][] contenido;
    String[] nombresColumna;
    /**
     * The chosen feature's geometry. mpl is set only for a multipolygon; pl is the polygon used
     * for clipping, which is the first member when the geometry is a multipolygon.
     */
    PGgeometry geom;
    org.postgis.MultiPolygon mpl;
    org.postgis.Polygon pl;
    /**
     * Six parallel lists with one entry per accepted entity. Index i of each list belongs to row i
     * of tablePGOU, so every add must happen in all six together.
     */
    ArrayList lstTablaEntidad = new ArrayList();
    ArrayList lstGidEntidad = new ArrayList();
    ArrayList lstNombreEntidad = new ArrayList();
    ArrayList lstCodigo = new ArrayList();
    ArrayList lstArea = new ArrayList();
    ArrayList lstAreaInterseccion = new ArrayList();

    public static final Insets insets0 = new Insets(0, 0, 0, 0);
    /**
     * Used as the margin of the colour swatch button.
     */
    public static final Insets insets1 = new Insets(0, 0, 24, 24);
    JToolBar toolBar;
    BotonColor bColorFiltro;
    BotonColor bColorFiltroB;
    Color colorFiltro = Color.white;
    Thread rangoThread, fichaThread;
    ConsultaPostgis cpg;
    /**
     * Row captured by ficha before fichaThread starts and read by run.
     */
    int filaSeleccionada;
    /**
     * Chooses which geometry, mpl or pl, is written into the overlap queries; leerDatos sets it.
     */
    boolean expMultipoligono = true;

    /**
     * Order matters here. leerDatos must fill pl, mpl and expMultipoligono before any leer_PGOU
     * call. The table model is built only after every scan, so rows appear in the order of the
     * calls below.
     */
    FichaTopologiaGeneral(aplicacion laApl, String laTabla, int elMslink) {
        this.laApl = laApl;
        this.laTabla = laTabla;
        this.elMslink = elMslink;

        cargado = false;
        progreso = 0;
        // motor starts at once. Since it is neither the print, range nor ficha thread, it only
        // loops repainting until cargado is set.
        motor = new Thread(this);
        motor.start();

        //creamos el menu
        JMenuBar barra = new JMenuBar();
        JMenu archivo = new JMenu("Archivo");
        JMenuItem imprimir = new JMenuItem("Imprimir");
        imprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The menu thread wraps motor as its Runnable. Thread.run calls motor's own
                // target, this, so run executes with imprimirThread as the current thread and
                // takes the print branch.
                imprimirThread = new Thread(motor, "imprimiendo");
                imprimirThread.start();
            }
        });

        barra.add(archivo);
        archivo.add(imprimir);
        setJMenuBar(barra);

        miPanel = new JPanel();
        // The frame itself lays out miPanel; see layoutContainer.
        miPanel.setLayout(this);
        getContentPane().add(miPanel);
        addInternalFrameListener(this);
        System.out.println("Constructor");
        leerDatos();
        // The source table is skipped so the feature is not listed against itself. Tables read by
        // leer_PGOU have a codigo column; those read by leer_PGOU2 are queried for geometry and
        // gid only.
        if (!laTabla.equals("sup")) {
            leer_PGOU("sup", "Suelo Urbanizable Programado (SUP)");
        }
        if (!laTabla.equals("sunp")) {
            leer_PGOU("sunp", "Suelo Urbanizable No Programado (SUNP)");
        }
        if (!laTabla.equals("ue")) {
            leer_PGOU("ue", "Unidades de Ejecución (UE)");
        }
        if (!laTabla.equals("sl_eq")) {
            leer_PGOU("sl_eq", "S.L. Equipamientos");
        }
        if (!laTabla.equals("sl_el_pbl")) {
            leer_PGOU("sl_el_pbl", "S.L. Espacios Libres Publicos");
        }
        if (!laTabla.equals("sl_ci")) {
            leer_PGOU("sl_ci", "S.L. Com. e Infraestructuras");
        }
        if (!laTabla.equals("sg_eq")) {
            leer_PGOU("sg_eq", "S.G. Equipamientos");
        }
        if (!laTabla.equals("sg_el")) {
            leer_PGOU("sg_el", "S.G. Espacios Libres");
        }
        if (!laTabla.equals("sg_ci")) {
            leer_PGOU("sg_ci", "S.G. Com. e Infraestructuras");
        }
        if (!laTabla.equals("zro_e")) {
            leer_PGOU("zro_e", "Zona de Régimen Ordinario (Edificable)");
        }
        if (!laTabla.equals("zro_ne")) {
            leer_PGOU("zro_ne", "Zona de Régimen Ordinario (No Edificable)");
        }
        if (!laTabla.equals("zona_secundaria")) {
            leer_PGOU("zona_secundaria", "Zona Secundaria");
        }
        if (!laTabla.equals("zona_terciaria")) {
            leer_PGOU("zona_terciaria", "Zona Terciaria");
        }
        if (!laTabla.equals("zona_ch")) {
            leer_PGOU("zona_ch", "Zona protección casco historico");
        }
        if (!laTabla.equals("zonas_f")) {
            leer_PGOU("zonas_f", "Zonas F");
        }
        if (!laTabla.equals("sl_el_prv")) {
            leer_PGOU2("sl_el_prv", "S.L. Espacios Libres Privados");
        }
        if (!laTabla.equals("api")) {
            leer_PGOU("api", "Area de Planeamiento Incorporado (API)");
        }
        if (!laTabla.equals("are")) {
            leer_PGOU2("are", "Area de Regimen Especial (ARE)");
        }
        if (!laTabla.equals("ars")) {
            leer_PGOU2("ars", "Area de régimen Singular");
        }
        if (!laTabla.equals("catalogos")) {
            leer_PGOU("catalogos", "Catalogos");
        }
        if (!laTabla.equals("cic")) {
            leer_PGOU2("cic", "Centro de Interes Cultural (CIC)");
        }
        if (!laTabla.equals("prot_arq")) {
            leer_PGOU("prot_arq", "Protección Arquitectonica");
        }
        if (!laTabla.equals("rustico")) {
            leer_PGOU2("rustico", "Zonas en suelo rústico");
        }
        if (!laTabla.equals("carencia")) {
            leer_PGOU2("carencia", "Carencia de infraestructuras");
        }
        if (!laTabla.equals("vial_peatonal")) {
            leer_PGOU2("vial_peatonal", "Vial Peatonal");
        }
        if (!laTabla.equals("porche")) {
            leer_PGOU2("porche", "Porche");
        }

        // Rows are copied once into a fixed array that the JTable model copies in turn, so later
        // additions to the lists would not show.
        contenido = new String[lstCodigo.size()][4];
        nombresColumna = new String[4];
        nombresColumna[0] = "Entidad PGOU";
        nombresColumna[1] = "Codigo";
        nombresColumna[2] = "Superficie";
        nombresColumna[3] = "Area afectada";
        // Column 2 holds the entity's own area and column 3 the clipped part, both as
        // Double.toString text in unscaled units.
        for (int i = 0; i < lstCodigo.size(); i++) {
            contenido[i][0] = (String) lstNombreEntidad.get(i);
            contenido[i][1] = (String) lstCodigo.get(i);
            contenido[i][2] = (String) lstArea.get(i);
            contenido[i][3] = (String) lstAreaInterseccion.get(i);
        }
        tablePGOU = new JTable(contenido, nombresColumna);
        scrollpanePGOU = new JScrollPane(tablePGOU);
        miPanel.add(scrollpanePGOU);
        crearBarraBotones();
        show();
    }

    /**
     * Adds four toolbar buttons along the frame's north edge: map, filter colour, zoom to the
     * selected row and show the selected row's record.
     */
    public void crearBarraBotones() {
        //TOOLBAR
        toolBar = new JToolBar();

        ImageIcon icon = laApl.loadImageIcon("images/capasProy24.png", "Generar Mapa");

        JButton capasProyecto = (JButton) toolBar.add(new JButton(icon));
        capasProyecto.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evento) {
            }
        });
        capasProyecto.setToolTipText("Generar Mapa");
        capasProyecto.setMargin(insets0);
        capasProyecto.getAccessibleContext().setAccessibleName("Generar");

        toolBar.addSeparator(new Dimension(3, 3));

        bColorFiltroB = (BotonColor) toolBar.add(new BotonColor(colorFiltro, 24, 24));
        bColorFiltroB.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evento) {
                // A cancelled dialog returns null, so the previous colour stays; both swatches are
                // repainted with colorFiltro either way.
                Color elegido = JColorChooser.showDialog(laApl, "Dialogo Color", colorFiltro);
                if (elegido != null) {
                    colorFiltro = elegido;
                }
                bColorFiltroB.setColor(colorFiltro);
                if (bColorFiltro != null) {
                    bColorFiltro.setColor(colorFiltro);
                }
            }
        });
        bColorFiltroB.setToolTipText("Color Filtro");
        bColorFiltroB.setMargin(insets1);
        bColorFiltroB.getAccessibleContext().setAccessibleName("color");

        toolBar.addSeparator(new Dimension(3, 3));
        icon = laApl.loadImageIcon("images/zoomVista24.png", "Zoom a la vista");
        JButton zoomVista = (JButton) toolBar.add(new JButton(icon));
        zoomVista.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evento) {
                localizar();
            }
        });
        zoomVista.setToolTipText("Zoom a la vista");
        zoomVista.setMargin(insets0);
        zoomVista.getAccessibleContext().setAccessibleName("zoomvista");

        toolBar.addSeparator(new Dimension(3, 3));
        icon = laApl.loadImageIcon("images/ficha24.png", "ficha");
        JButton ficha = (JButton) toolBar.add(new JButton(icon));
        ficha.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evento) {
                ficha();
            }
        });
        ficha.setToolTipText("Mostrar ficha");
        ficha.setMargin(insets0);
        ficha.getAccessibleContext().setAccessibleName("zoomvista");

        toolBar.addSeparator(new Dimension(3, 3));
        getContentPane().add(toolBar, BorderLayout.NORTH);
    }

    /**
     * Called from run on imprimirThread, so the print dialog and the job run away from the event
     * thread.
     */
    public void imprimir() {
        System.out.println("Imprime");
        PrinterJob trabajoImpresion;
        Paper papel;
        PageFormat pagina;

        trabajoImpresion = PrinterJob.getPrinterJob();
        pagina = new PageFormat();
        papel = new Paper();
        //limites area "imprimible"
        papel.setImageableArea(0, 0, 548, 775);

        // Units are 1/72 inch, so the 548 by 775 area is about 7.6 by 10.8 inches, starting at the
        // sheet's corner.
        pagina.setPaper(papel);
        pagina.setOrientation(PageFormat.PORTRAIT);

        trabajoImpresion.setPrintable(this, pagina);

        //cuadro de diálogo de impresión
        if (trabajoImpresion.printDialog()) {
            // Any failure is printed to the error stream and the job is dropped. The page itself
            // is drawn by print below.
            try {
                //imprimir
                trabajoImpresion.print();
            } //atrapar errores
            catch (Exception PrinterException) {
                PrinterException.printStackTrace();
            }
        }
    }

    /**
     * Loads the feature's geometry by table and gid, reading only the first row. An SQLException
     * is printed and the frame is shown; other exceptions are ignored, leaving the geometry fields
     * as they were.
     */
    public void leerDatos() {
        ResultSet result1;

        try {
            Statement st = laApl.connActual.createStatement();
            result1 = st.executeQuery("select * from " + laTabla + " where gid=" + elMslink);
            System.out.println("select * from " + laTabla + " where gid=" + elMslink);
            result1.next();
            geom = (org.postgis.PGgeometry) result1.getObject("the_geom");
            // Geometry type 6 is the OGC code for a multipolygon. Only its first polygon becomes
            // pl, so later clipping uses that member alone, while the overlap queries use the
            // whole mpl.
            if (geom.getGeoType() == 6) {
                mpl = (org.postgis.MultiPolygon) geom.getGeometry();
                pl = mpl.getPolygon(0);
                expMultipoligono = true;
            } else {
                pl = (org.postgis.Polygon) geom.getGeometry();
                expMultipoligono = false;
            }
            System.out.println("Query correcto");

        } catch (java.sql.SQLException e) {
            System.err.println("Consulta SQL Incorrecta." + "\n" + e.getErrorCode() + "" + e + "" + e.getSQLState());
            setVisible(true);
        } catch (Exception e) {
        }
    }

    /**
     * Flattens a PostGIS polygon into the integer vertex list from which ConversorPoligonoPostgis
     * builds the shape given to Area. The feature and each candidate both go through it, so they
     * share the same scale.
     */
    public ConversorPoligonoPostgis convertirPoligono(org.postgis.Polygon lepl) {
        ConversorPoligonoPostgis poligono1 = new ConversorPoligonoPostgis();

        for (int p = 0; p < lepl.numRings(); p++) {
            org.postgis.LinearRing linear = lepl.getRing(p);
            for (int i = 0; i < linear.numPoints(); i++) {

                Point pActual = linear.getPoint(i);
                // Coordinates are multiplied by 100 and truncated to int, so 123.456 becomes
                // 12345. calcularArea divides by 10000 to undo this on both axes. All rings go
                // into one vertex list, one after another; each hole is followed by the outer
                // ring's first point, so the even-odd Area leaves every hole out.
                poligono1.addVertice((int) (pActual.x * 100), ((int) (pActual.y * 100)));
            }
            // Example with one hole: outer ring A0..A4 and hole H0..H4 give the single list
            // A0..A4, H0..H4, A0.
            if (p > 0) poligono1.addVertice((int) (lepl.getRing(0).getPoint(0).x * 100), (int) (lepl.getRing(0).getPoint(0).y * 100));
        }
        System.out.println("polenconvertido=" + poligono1);
        return poligono1;
    }

    /**
     * Splits an Area's outline into one java.awt.Polygon per closed subpath. SEG_MOVETO starts a
     * fresh vertex list, SEG_LINETO appends to it, and SEG_CLOSE copies the list into a Polygon.
     * Coordinates are truncated to int. Other segment types are not handled; the Areas passed in
     * here are built from polygons.
     */
    public ArrayList crearPoligono(Area pcor) {
        java.awt.Polygon poligono = new java.awt.Polygon();
        ArrayList lstPorCorriente = new ArrayList();
        // currentSegment fills at most six floats; moves and lines use only the first two.
        float cords[] = new float[6];
        int punto = 0;
        int x, y, i = 0, j = 0;
        ArrayList pixelX = new ArrayList();
        ArrayList pixelY = new ArrayList();
        int[] vertX, vertY;

        PathIterator itPolCorriente = pcor.getPathIterator(new AffineTransform());

        int kk = 0;
        while (!itPolCorriente.isDone()) {
            int tipo = itPolCorriente.currentSegment(cords);
            if (tipo == PathIterator.SEG_MOVETO) {
                poligono = new java.awt.Polygon();
                pixelX.clear();
                pixelY.clear();
                x = (int) cords[0];
                y = (int) cords[1];
                int x0 = x;
                int y0 = y;
                pixelX.add(new Integer(x));
                pixelY.add(new Integer(y));
            }
            if (tipo == PathIterator.SEG_LINETO) {
                x = (int) cords[0];
                y = (int) cords[1];

                pixelX.add(new Integer(x));
                pixelY.add(new Integer(y));

            }
            if (tipo == PathIterator.SEG_CLOSE) {

                vertX = new int[pixelX.size()];
                vertY = new int[pixelY.size()];
                for (j = 0; j < pixelX.size(); j++) {
                    vertX[j] = ((Integer) pixelX.get(j)).intValue();
                    vertY[j] = ((Integer) pixelY.get(j)).intValue();
                }
                lstPorCorriente.add(new java.awt.Polygon(vertX, vertY, pixelX.size()));

            }
            kk++;
            itPolCorriente.next();
        }
        return lstPorCorriente;
    }

    /**
     * Sums signed trapezoids between each pair of consecutive vertices and the lowest y. The sign
     * is kept: an Area gives its outlines one way round and its holes the other, so a sum over its
     * pieces leaves the holes out. For the scaled unit square
     * (0,0),(100,0),(100,100),(0,100) the sum is -10000 and the result is 1.0. The halving is
     * integer division.
     */
    public double calcularArea(java.awt.Polygon polygon) {
        int i, n, x1, y1, x2, y2, y;
        long sum;
        int descenso;
        sum = 0;

        n = polygon.npoints;

        // The lowest y is the base line. Measuring heights from it keeps each trapezoid height
        // non-negative.
        y = polygon.ypoints[0];
        for (i = 1; i < n; i++) {
            if (polygon.ypoints[i] < y) {
                y = polygon.ypoints[i];
            }
        }

        // sum of trapezoids measured down to the lowest y

        x1 = polygon.xpoints[0];
        y1 = polygon.ypoints[0];

        // Only pairs (i-1, i) for i = 1..n-1 are summed, so the edge from the last vertex back to
        // the first counts only when the last point repeats the first. An edge moving right adds
        // its trapezoid; one moving left subtracts it, and a vertical edge has width 0.
        for (i = 1; i < n; i++) {
            x2 = polygon.xpoints[i];
            y2 = polygon.ypoints[i];
            descenso = 0;
            if (x2 > x1) {
                descenso = 1;
            }

            if (descenso != 0) {
                // The cast to long comes before the multiply, so products of scaled coordinates do
                // not overflow int. Example: edge (0,50) to (100,50) over base 0 adds 100 *
                // ((50+50)/2) = 5000. An odd height sum is halved toward zero.
                sum += (long) (x2 - x1) * (((y1 - y) + (y2 - y)) / 2);
            } else {
                sum -= (long) (x1 - x2) * (((y1 - y) + (y2 - y)) / 2);
            }
            x1 = x2;
            y1 = y2;
        }
        // Dividing by 10000 undoes the factor 100 on both axes; for example, a sum of -250000
        // returns -25.0.
        return (double) ((sum) / 10000.0);
    }

    /**
     * Appends one row per entity of tabla whose clipped overlap with the feature passes the
     * thresholds. The SQL picks candidates with the geometry_contained, geometry_contain and
     * geometry_overlap predicates against mpl or pl written as text, and each candidate is then
     * clipped in Java. An exception other than SQLException ends the scan of this table without a
     * message, keeping rows already added.
     */
    public void leer_PGOU(String tabla, String nombreEntidad) {

        ResultSet result;

        org.postgis.PGgeometry geomData = null;
        org.postgis.Polygon poligono;

        try {

            Statement st = laApl.connActual.createStatement();
            String miconsulta;

            if (expMultipoligono) {
                miconsulta = "SELECT the_geom,codigo,gid FROM " + tabla
                        + " WHERE "
                        + " geometry_contained(the_geom,'" + mpl + "') or"
                        + " geometry_contain(the_geom,'" + mpl + "') or"
                        + " geometry_overlap(the_geom,'" + mpl + "') order by codigo";
            } else {
                miconsulta = "SELECT the_geom,codigo,gid FROM " + tabla
                        + " WHERE "
                        + " geometry_contained(the_geom,'" + pl + "') or"
                        + " geometry_contain(the_geom,'" + pl + "') or"
                        + " geometry_overlap(the_geom,'" + pl + "') order by codigo";
            }
            result = st.executeQuery(miconsulta);
            while (result.next()) {
                geomData = (org.postgis.PGgeometry) result.getObject("the_geom");
                // Only the first polygon of a multipolygon candidate is clipped.
                if (geomData.getGeoType() == 6) {
                    poligono = ((org.postgis.MultiPolygon) geomData.getGeometry()).getPolygon(0);
                } else {
                    poligono = (org.postgis.Polygon) geomData.getGeometry();
                }
                // pl is converted anew for every row, although its result does not change within
                // the loop.
                ConversorPoligonoPostgis cManzana = convertirPoligono(pl);
                ConversorPoligonoPostgis cParcela = convertirPoligono(poligono);

                Area mLote = new Area(cManzana.obtenerPoligono());
                Area mLoteUE = new Area(cParcela.obtenerPoligono());

                // After this, mLote holds only the overlap while mLoteUE is still the whole
                // candidate.
                mLote.intersect(mLoteUE);

                if (!mLote.isEmpty()) {
                    ArrayList listaAux = crearPoligono(mLote);
                    double areaInterseccion = 0;
                    for (int i = 0; i < listaAux.size(); i++) {
                        areaInterseccion += calcularArea((java.awt.Polygon) listaAux.get(i));
                    }
                    listaAux = crearPoligono(mLoteUE);
                    double area = 0;
                    for (int i = 0; i < listaAux.size(); i++) {
                        area += calcularArea((java.awt.Polygon) listaAux.get(i));
                    }
                    System.out.println("Area=" + area);
                    System.out.println("AreaInterseccion=" + areaInterseccion);
                    // porcentaje is the share of the candidate covered by the feature. Example:
                    // area 200.0 and areaInterseccion 20.0 give 10.0, and 20 > 15, so the row is
                    // kept. An overlap of 10.0 would be dropped whatever its share.
                    double porcentaje = (areaInterseccion * 100) / area;
                    if (Double.valueOf(porcentaje).doubleValue() > 0.5 && areaInterseccion > 15) {
                        String codigoFicha = result.getString("codigo");
                        int glink = result.getInt("gid");
                        // getString returns null for an SQL NULL codigo; equals on it would throw
                        // and end this table's scan through the generic catch.
                        if (codigoFicha.equals("")) {
                            lstCodigo.add(new String("*"));
                        } else {
                            lstCodigo.add(codigoFicha);
                        }
                        // All six lists are appended together so that row indexes stay aligned.
                        lstArea.add(Double.toString(area));
                        lstAreaInterseccion.add(Double.toString(areaInterseccion));
                        lstNombreEntidad.add(nombreEntidad);
                        lstTablaEntidad.add(tabla);
                        lstGidEntidad.add(new Integer(glink));
                    }
                }
            }
        } catch (java.sql.SQLException e) {
            System.err.println("Consulta SQL Incorrecta." + "\n" + e.getErrorCode() + "" + e + "" + e.getSQLState());
            setVisible(true);
        } catch (Exception e) {
        }

    }

    /**
     * Runs the same scan as leer_PGOU for tables read without a codigo column; their rows get a
     * dashed placeholder in the code column. The query has no order by, so rows follow the
     * database's return order.
     */
    public void leer_PGOU2(String tabla, String nombreEntidad) {

        ResultSet result;

        org.postgis.PGgeometry geomData = null;
        org.postgis.Polygon poligono;
        try {

            Statement st = laApl.connActual.createStatement();
            String miconsulta;
            if (expMultipoligono) {
                miconsulta = "SELECT the_geom,gid FROM " + tabla
                        + " WHERE  "
                        + "geometry_contained(the_geom,'" + mpl + "') or"
                        + " geometry_contain(the_geom,'" + mpl + "') or"
                        + " geometry_overlap(the_geom,'" + mpl + "')";
            } else {
                miconsulta = "SELECT the_geom,gid FROM " + tabla
                        + " WHERE  "
                        + "geometry_contained(the_geom,'" + pl + "') or"
                        + " geometry_contain(the_geom,'" + pl + "') or"
                        + " geometry_overlap(the_geom,'" + pl + "') ";
            }

            System.out.println(miconsulta);
            result = st.executeQuery(miconsulta);

            while (result.next()) {
                geomData = (org.postgis.PGgeometry) result.getObject("the_geom");
                if (geomData.getGeoType() == 6) {
                    poligono = ((org.postgis.MultiPolygon) geomData.getGeometry()).getPolygon(0);
                } else {
                    poligono = (org.postgis.Polygon) geomData.getGeometry();
                }
                ConversorPoligonoPostgis cManzana = convertirPoligono(pl);
                ConversorPoligonoPostgis cParcela = convertirPoligono(poligono);

                Area mLote = new Area(cManzana.obtenerPoligono());
                Area mLoteUE = new Area(cParcela.obtenerPoligono());

                mLote.intersect(mLoteUE);

                if (!mLote.isEmpty()) {
                    ArrayList listaAux = crearPoligono(mLote);
                    // Here area holds the intersection (all pieces summed) and areaInterseccion
                    // holds the entity's own area. The lists below therefore fill the same columns
                    // as in leer_PGOU.
                    double area = 0;
                    for (int i = 0; i < listaAux.size(); i++) {
                        area += calcularArea((java.awt.Polygon) listaAux.get(i));
                    }
                    ArrayList listaAux2 = crearPoligono(mLoteUE);
                    double areaInterseccion = 0;
                    for (int i = 0; i < listaAux2.size(); i++) {
                        areaInterseccion += calcularArea((java.awt.Polygon) listaAux2.get(i));
                    }
                    System.out.println("Area=" + areaInterseccion);
                    System.out.println("AreaInterseccion=" + area);
                    // The share is the overlap over the entity's own area, the same ratio as in
                    // leer_PGOU, and the 15-unit floor again applies to the overlap.
                    double porcentaje = (area * 100) / areaInterseccion;
                    if (Double.valueOf(porcentaje).doubleValue() > 0.5 && area > 15) {
                        lstCodigo.add(new String(" ----------- "));
                        int glink = result.getInt("gid");
                        lstArea.add(Double.toString(areaInterseccion));
                        lstAreaInterseccion.add(Double.toString(area));
                        lstNombreEntidad.add(nombreEntidad);
                        lstTablaEntidad.add(tabla);
                        lstGidEntidad.add(new Integer(glink));
                    }
                }
            }

        } catch (java.sql.SQLException e) {
            System.err.println("Consulta SQL Incorrecta." + "\n" + e.getErrorCode() + "" + e + "" + e.getSQLState());
            setVisible(true);
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the bounding box of the selected row's entity through Envelope and hands it to
     * rangoThread, whose branch in run loads the checked map layers inside that box. With no
     * selection, an error dialog is centred on screen; for example, a 300-wide dialog on a
     * 1280-wide screen goes to x = 490.
     */
    public void localizar() {//dibuja el PGO
        String miconsulta = "";
        int fila = tablePGOU.getSelectedRow();
        System.out.println("fila:  " + fila);
        if (fila == -1) {
            dialogoError dError = new dialogoError(laApl, "Elemento inexistente o no seleccionado");
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension f = dError.getSize();
            dError.move((d.width - f.width) / 2, (d.height - f.height) / 2);
            dError.setVisible(true);
        } else {
            int puntoColumna = tablePGOU.getSelectedColumn();
            System.out.println("pasa1");
            try {
                Statement st = laApl.connActual.createStatement();
                // The table name and gid come from the parallel lists at the selected row index.
                // run later reads the box from cpg.x1, y1, x2 and y2 and scales each by 100.
                miconsulta = "select Envelope(the_geom) from " + (String) lstTablaEntidad.get(fila) + " where gid=" + ((Integer) lstGidEntidad.get(fila)).intValue();
                cpg = new ConsultaPostgis(laApl.connActual, miconsulta);

            } catch (java.sql.SQLException e) {
                dialogoError dError = new dialogoError(laApl, "Elemento inexistente o no seleccionado");
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension f = dError.getSize();
                dError.move((d.width - f.width) / 2, (d.height - f.height) / 2);
                dError.setVisible(true);
                System.err.println("Consulta SQL Incorrecta." + "\n" + e.getErrorCode() + "" + e + "" + e.getSQLState());
                return;
            } catch (Exception e) {
                // Any other failure returns without starting rangoThread.
                return;
            }
            // cpg must be set before this thread starts, since the range branch of run reads it.
            rangoThread = new Thread(this);
            rangoThread.start();
        }
    }

    /**
     * Stores the selected row in filaSeleccionada; the fichaThread branch of run reads it to open
     * that entity's record.
     */
    public void ficha() {
        filaSeleccionada = tablePGOU.getSelectedRow();
        if (filaSeleccionada == -1) {
            dialogoError dError = new dialogoError(laApl, "Elemento inexistente o no seleccionado");
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension f = dError.getSize();
            dError.move((d.width - f.width) / 2, (d.height - f.height) / 2);
            dError.setVisible(true);
        } else {
            fichaThread = new Thread(this);
            fichaThread.start();
        }
    }

    //INTERFACE INTERNALFRAMESLISTENER
    public void internalFrameOpened(InternalFrameEvent internalFrameEvent) {
    }

    //Cierre de la ventana
    public void internalFrameClosing(InternalFrameEvent internalFrameEvent) {
        System.out.println("Frame Closing");
        // dispose fires internalFrameClosed, which stops the repaint loops.
        dispose();
    }

    public void internalFrameIconified(InternalFrameEvent internalFrameEvent) {
    }

    public void internalFrameDeiconified(InternalFrameEvent internalFrameEvent) {
    }

    public void internalFrameClosed(InternalFrameEvent internalFrameEvent) {
        System.out.println("Frame closed");
        // Each thread still in run's final loop sees cargado and returns.
        cargado = true;
    }

    public void internalFrameActivated(InternalFrameEvent internalFrameEvent) {
        System.out.println("Frame Activado");
    }

    public void internalFrameDeactivated(InternalFrameEvent internalFrameEvent) {
    }

    //fin INTERFACE INTERNALFRAMESLISTENER
    public void paint(Graphics g) {
        super.paint(g);
        g.dispose();
    }

    /**
     * Prints a single page: index 0 draws the content pane, and any later index ends the job. The
     * content is scaled down to fit the imageable area but never enlarged. Example: a 700 by 500
     * frame on a 548 by 775 area gives min(0.783, 1.55) = 0.783.
     */
    public int print(Graphics g, PageFormat formatoPagina, int indicePagina) throws PrinterException {
        if (indicePagina >= 1) {
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;

        Dimension dim = this.getSize();
        double escala = Math.min(formatoPagina.getImageableWidth() / dim.width, formatoPagina.getImageableHeight() / dim.height);
        if (escala < 1.0) {
            g2.scale(escala, escala);
        }
        g2.setFont(new Font("Times new Roman", Font.BOLD, 14));
        getContentPane().printAll(g2);

        g2.dispose();
        g.dispose();
        return Printable.PAGE_EXISTS;
    }

    public boolean imageUpdate(Image img, int infoflags,
            int x, int y, int width, int height) {
        if ((infoflags & ALLBITS) != 1) {
            return true;
        }
        return false;
    }

    /*------------------------------------------------------------------------------*/
//LAYOUTMANAGER
    public Dimension preferredLayoutSize(Container target) {
        // Both size hints return the shared 0 by 0 origen, so the panel asks for no space of its
        // own and the frame size decides what shows.
        Dimension dim = origen;
        return dim;
    }

    public Dimension minimumLayoutSize(Container target) {
        Dimension dim = origen;
        return dim;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Places the table in a fixed 580 by 350 rectangle, 30 px from the left and 25 px from the
     * top, whatever the panel size.
     */
    public void layoutContainer(Container parent) {

        Rectangle b = parent.getBounds();
        int borde = 150;
        int borde1 = 4;
        scrollpanePGOU.setBounds(30, 25, 580, 350);

    }
    //end LAYOUTMANAGER

    /*------------------------------------------------------------------------------*/
    public void run() {
        // This lowers motor's priority no matter which thread runs the line.
        motor.setPriority(Thread.MIN_PRIORITY);
        int i = 0;
        if (imprimirThread == Thread.currentThread()) {
            imprimir();
            System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
        }
        if (rangoThread == Thread.currentThread()) {
            System.out.println("paaaaaaaaaaaaaaaaasssa rangothread");
            try {
                laApl.ventanaG.setSelected(true);
            } catch (PropertyVetoException excepcion) {
            }
            CapasProyecto proyecto;

            PostgisLoader ploader = new PostgisLoader(laApl.connActual);
            // Each project layer whose tree node is checked is queried inside the envelope. The
            // box is scaled by 100 to match the integer coordinates used elsewhere.
            for (i = 0; i < laApl.lstCapas.size(); i++) {
                proyecto = (CapasProyecto) (laApl.lstCapas.get(i));
                if (laApl.esNodoCheck(laApl.arbolSIG.nodes[proyecto.numCapa], laApl.arbolSIG._tree) == true) {
                    ploader.setPropiedades(proyecto.numCapa, proyecto.nombreCapa, proyecto.tabla, proyecto.filtro, proyecto.color, proyecto.colorRelleno, proyecto.grosor, proyecto.estilo);
                    ploader.pruebaConsultaGIS(laApl.connActual, proyecto.tabla, ((int) (cpg.x1 * 100)), ((int) (cpg.y1 * 100)), ((int) (cpg.x2 * 100)), ((int) (cpg.y2 * 100)));
                }
            }
            // Set before the loader is passed to the map canvas and the view is redrawn.
            ploader.ajustarRango = true;
            laApl.ventanaG.canvas.abrirLoaderPostgis(ploader);
            laApl.ventanaG.redibujarPostgres();

        }

        if (fichaThread == Thread.currentThread()) {
            System.out.println("recibiendo.....");

            dialogoMensaje mensaje = new dialogoMensaje(laApl, "Espere, recibiendo datos del servidor...");
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension f = mensaje.getSize();
            mensaje.move((d.width - f.width) / 2, (d.height - f.height) / 2);
            mensaje.setVisible(true);
            // The table and gid come from the parallel lists at filaSeleccionada. The wait message
            // stays up until this call returns.
            laApl.ventanaG.canvas.elegirFicha((String) lstTablaEntidad.get(filaSeleccionada), ((Integer) lstGidEntidad.get(filaSeleccionada)).intValue());
            System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
            System.out.println("completado");
            mensaje.setVisible(false);
        }

        while (!cargado) {
            repaint();
            try {
                // sleep is static, so it pauses whichever thread runs this loop, not motor itself.
                motor.sleep(200);
            } catch (InterruptedException e) {
            }
        }

    }

    /**
     * Toolbar button that paints a colour swatch over its normal look; setColor repaints it at
     * once.
     */
    class BotonColor extends JButton {

        Color elColor;

        BotonColor(Color color) {
            elColor = color;
        }

        BotonColor(Color color, int ancho, int alto) {
            setSize(ancho, alto);
            elColor = color;
        }

        public void setColor(Color color) {
            elColor = color;
            repaint();
        }

        public void paint(Graphics g) {
            super.paint(g);
            Dimension d = size();
            g.setColor(elColor);
            // The swatch is inset 5 px. On a 24 by 24 button, fillRect covers 13 by 13 pixels from
            // (5,5) and drawRect outlines it in black.
            g.fillRect(5, 5, d.width - 11, d.height - 11);
            g.setColor(Color.black);
            g.drawRect(5, 5, d.width - 11, d.height - 11);
            g.dispose();
        }
    }
}
