/*
 * Loads one row of a table, chosen by gid, into this panel's String fields and paints them as a
 * grid of uses by parameters followed by a two-column sector list. The constructor walks the
 * declared String fields by reflection and reads the column with each field's name. paint builds
 * field names from the static arrays and looks their values up through valor. Field names, column
 * names and the array entries must therefore agree.
 */
import java.awt.Font;
import java.awt.Graphics;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JPanel;

/**
 * Segunda pestana de la ficha de SUP: usos (unifamiliar, plurifamiliar, secundario, terciario,
 * equipamientos) y parametros del sector, leidos de la fila gid de la tabla. Los campos quedan
 * en "" si no hay fila o columna.
 */
class panelSUP2 extends JPanel {
	/**
	 * paint joins a USOS entry and a PARAMETROS entry with an underscore, such as "uni_alt_max".
	 * Each pair must match a declared field, or valor returns "".
	 */
	static final String[] USOS = { "uni", "plu", "sec", "ter", "equ" };
	static final String[] PARAMETROS = { "alt_max", "supsol", "edif", "homog", "lucrat" };
	static final String[] SECTOR = { "coef_sect", "edif_max", "coef_edmax", "apr_luctot", "apr_medsec",
			"dens_max_v", "dens_pob_m", "n_viv_max", "n_hab_max", "plana_apro", "plana_a_d", "sistema_ac",
			"plan_etapa" };
	/**
	 * The static arrays are of type String[], not String, so the type test in the constructor
	 * skips them. Only these String fields are read from the row.
	 */
	String uni_alt_max = "", uni_supsol = "", uni_edif = "", uni_homog = "", uni_lucrat = "";
	String plu_alt_max = "", plu_supsol = "", plu_edif = "", plu_homog = "", plu_lucrat = "";
	String sec_alt_max = "", sec_supsol = "", sec_edif = "", sec_homog = "", sec_lucrat = "";
	String ter_alt_max = "", ter_supsol = "", ter_edif = "", ter_homog = "", ter_lucrat = "";
	String equ_alt_max = "", equ_supsol = "", equ_edif = "", equ_homog = "", equ_lucrat = "";
	String coef_sect = "", edif_max = "", coef_edmax = "", apr_luctot = "", apr_medsec = "", dens_max_v = "",
			dens_pob_m = "", n_viv_max = "", n_hab_max = "", plana_apro = "", plana_a_d = "", sistema_ac = "",
			plan_etapa = "";
	aplicacion laApl;

	panelSUP2(aplicacion ap, String tabla, int gid) {
		laApl = ap;
		try {
			PreparedStatement ps = laApl.connActual.prepareStatement("select * from " + tabla + " where gid=?");
			ps.setInt(1, gid);
			ResultSet rs = ps.executeQuery();
			// Only the first row is used. When there is none, every field keeps "".
			if (rs.next())
				for (java.lang.reflect.Field f : panelSUP2.class.getDeclaredFields())
					try {
						// getString throws for a missing column. The exception is caught per
						// field, so the other columns are still read.
						if (f.getType() == String.class && rs.getString(f.getName()) != null)
							f.set(this, rs.getString(f.getName()));
					} catch (java.sql.SQLException e) {
					}
			ps.close();
		} catch (Exception e) {
			System.err.println("Consulta SQL Incorrecta.\n" + e);
		}
	}

	/**
	 * Returns the field's value by name, or "" when no such field exists. Fields are never null,
	 * because they start as "" and are only set to non-null values.
	 */
	String valor(String campo) {
		try {
			return (String) panelSUP2.class.getDeclaredField(campo).get(this);
		} catch (Exception e) {
			return "";
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.setFont(new Font("Arial", Font.BOLD, 12));
		g.drawString("6- Usos", 10, 25);
		g.drawString("7- Parametres del sector", 10, 185);
		g.setFont(new Font("Arial", Font.PLAIN, 10));
		for (int j = 0; j < PARAMETROS.length; j++)
			g.drawString(PARAMETROS[j].toUpperCase(), 110 + 90 * j, 45);
		for (int i = 0; i < USOS.length; i++) {
			// Row i is drawn at y 65+20i, so EQU (i=4) sits at y 145.
			g.drawString(USOS[i].toUpperCase(), 30, 65 + 20 * i);
			for (int j = 0; j < PARAMETROS.length; j++)
				g.drawString(valor(USOS[i] + "_" + PARAMETROS[j]), 110 + 90 * j, 65 + 20 * i);
		}
		for (int i = 0; i < SECTOR.length; i++) {
			// Even indices go in the left column (label at x 30, value at x 150) and odd indices
			// in the right column (x 330 and x 450), with rows 18 px apart. For example, i=3
			// apr_luctot is drawn at y 223, and i=12 plan_etapa at x 30, y 313.
			g.drawString(SECTOR[i].toUpperCase(), 30 + 300 * (i % 2), 205 + 18 * (i / 2));
			g.drawString(valor(SECTOR[i]), 150 + 300 * (i % 2), 205 + 18 * (i / 2));
		}
	}
}
