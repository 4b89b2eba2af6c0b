/*
 * Loads polygon geometries from a PostGIS feature source and wraps each piece in a styled
 * ConversorPoligonoPostgis. The constructor does all the loading: it opens the data store, reads
 * the "ue" features, optionally limited to a bounding box, and hands every MultiPolygon attribute
 * to tratarMultiPoligono. tratarMultiPoligono splits it into Polygons for tratarPoligono, which
 * converts each one into poligonoD pieces and appends one configured converter per piece to
 * lstPoligonos. Once construction finishes, obtenerPoligonos returns the accumulated list.
 */
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.FeatureReader;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.jdbc.JDBCDataStoreFactory;
import org.opengis.feature.Feature;
import org.opengis.feature.Property;

public class pruebaShape {

    /**
     * Raw list of ConversorPoligonoPostgis objects, one per poligonoD piece, accumulated across
     * every feature read.
     */
    ArrayList lstPoligonos = new ArrayList();
    aplicacion laApl;

    /**
     * Corners of the query box; the constructor treats vx1 equal to 0 as "no box" and reads every
     * feature.
     */
    double vx1;
    double vy1;
    double vx2;
    double vy2;

    public pruebaShape(aplicacion la, double vx1, double vy1, double vx2, double vy2) {

        this.vx1 = vx1;
        this.vy1 = vy1;
        this.vx2 = vx2;
        this.vy2 = vy2;
        this.laApl = la;

        DataStore dataStore = null;
        File fileShape = new File("api.shp");

        // only checks that the shapefile can be opened
        try {
            FileDataStoreFinder.getDataStore(fileShape);
            System.out.println("cargado shape correctoisimo0.................................................");
            new File("api.shp").toURL();
            System.out.println("cargado shape correcto.................................................");
        } catch (Exception e) {
            System.out.println("cargado shapes incorrecto.................................................");
        }
        FeatureReader reader = null;


        try {

            Map<String, Object> map = new HashMap<String, Object>();
            map.put(JDBCDataStoreFactory.DBTYPE.key, "postgis");
            map.put(JDBCDataStoreFactory.HOST.key, "localhost");
            map.put(JDBCDataStoreFactory.PORT.key, 5432);
            map.put(JDBCDataStoreFactory.DATABASE.key, "Tutorial");
            map.put(JDBCDataStoreFactory.USER.key, "postgres");
            map.put(JDBCDataStoreFactory.PASSWD.key, "DB_PASSWORD");

            // DataStoreFinder yields null when no factory accepts these parameters; the
            // constructor then returns early and lstPoligonos stays empty.
            dataStore = DataStoreFinder.getDataStore(map);
            if (dataStore == null) {
                System.out.println("datastore null");
                return;
            }

            SimpleFeatureSource fs = dataStore.getFeatureSource("sl_eq");
            fs = dataStore.getFeatureSource("ue");
            System.out.println("pasaa...........................");
            SimpleFeatureCollection simpleFeatureCollection_ue;
            if (vx1 != 0) {
                // Doubles concatenate with a decimal part, so vx1=1, vy1=2, vx2=3, vy2=4 gives the
                // filter "BBOX(the_geom,1.0,2.0,3.0,4.0)". Any nonzero vx1 selects this branch,
                // negative values included.
                simpleFeatureCollection_ue = fs.getFeatures(CQL.toFilter("BBOX(the_geom," + vx1 + "," + vy1 + "," + vx2 + "," + vy2 + ")"));
                System.out.println("pasaa...BBOX........................");
            } else {
                simpleFeatureCollection_ue = fs.getFeatures();
                System.out.println("pasaa....SIN FILTRO.......................");
            }

            SimpleFeatureIterator simpleFeatureIterator_ue = simpleFeatureCollection_ue.features();
            try {

                // Counts MultiPolygon attributes rather than features, and its value becomes the
                // gid. The first multipolygon read gets 0, the next 1, and so on in iteration
                // order.
                int contador = 0;
                while (simpleFeatureIterator_ue.hasNext()) {

                    Feature nextFeatureUE = simpleFeatureIterator_ue.next();
                    System.out.println(nextFeatureUE.getIdentifier());
                    Object[] valoresUE = nextFeatureUE.getValue().toArray();
                    for (int j = 0; j < valoresUE.length; j++) {

                        // The declared binding must be exactly MultiPolygon.class, so attributes
                        // bound to Polygon or a general Geometry type are skipped.
                        if (((Property) valoresUE[j]).getType().getBinding() == MultiPolygon.class) {
                            MultiPolygon pol = (MultiPolygon) ((Property) valoresUE[j]).getValue();
                            this.tratarMultiPoligono(pol, contador);
                            contador++;
                        }
                    }

                }
            } finally {
                // Runs even if conversion throws, so the iterator is always handed back to its
                // collection.
                simpleFeatureCollection_ue.close(simpleFeatureIterator_ue);
            }

        } catch (IOException io) {
        } catch (CQLException io) {
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioException) {
                }
            }
        }
        // Also reached after a caught IO or CQL error. In that case loading has stopped, but the
        // polygons gathered before the error stay in lstPoligonos.
        if (dataStore != null) {
            dataStore.dispose();
        }
    }

    /**
     * Every component polygon of one multipolygon receives the same gid.
     */
    public void tratarMultiPoligono(MultiPolygon pol, int intgid) {

        for (int k = 0; k < pol.getNumGeometries(); k++) {
            Polygon pl = (Polygon) pol.getGeometryN(k);
            tratarPoligono(pl, intgid);

        }
    }

    public void tratarPoligono(Polygon poligono, int intgid) {
        ConversorPoligonoPostgis cp = new ConversorPoligonoPostgis();
        ArrayList<poligonoD> lstPoligonosP = new ArrayList<poligonoD>();
        // A single JTS polygon can yield several poligonoD pieces, and each piece becomes its own
        // list entry.
        ArrayList<poligonoD> lstPoligonosPD = cp.polJTSApoligonoD(poligono);
        for (int j = 0; j < lstPoligonosPD.size(); j++) {
            poligonoD a = (poligonoD) lstPoligonosPD.get(j);
            ConversorPoligonoPostgis conversorPoligonoPostgisR = new ConversorPoligonoPostgis();
            conversorPoligonoPostgisR.setPoligonoD(a);
            conversorPoligonoPostgisR.setColorR(Color.red);
            conversorPoligonoPostgisR.setColorRellenoR(Color.red);
            conversorPoligonoPostgisR.setGrosor(1);
            conversorPoligonoPostgisR.setEstilo(0);
            conversorPoligonoPostgisR.setTipo(6);
            conversorPoligonoPostgisR.setColorEsRelleno(1);
            conversorPoligonoPostgisR.setGradiente(new TipoGradiente(Color.red, Color.blue, true));
            conversorPoligonoPostgisR.setTabla("api");
            conversorPoligonoPostgisR.setFiltro("");
            conversorPoligonoPostgisR.setGid(intgid);
            conversorPoligonoPostgisR.setNumCapa(100);
            // A new CapasProyecto is built for every piece and set as the tree node's user object.
            // Its layer number 100 matches the value passed to setNumCapa above.
            CapasProyecto cp1 = new CapasProyecto(0, 0, "api", "api", "", Color.red, Color.blue,
                    new TipoGradiente(Color.red, Color.blue, true), 1, 0, 100);
            conversorPoligonoPostgisR.setNodo(new DefaultMutableTreeNode(cp1));
            lstPoligonos.add(conversorPoligonoPostgisR);
        }
    }

    /**
     * Returns the list itself rather than a copy, so later changes by the caller also affect this
     * object's list.
     */
    public ArrayList obtenerPoligonos() {
        return lstPoligonos;
    }
}
