/*
 * Builds and stores the urban-planning report for one UE parcel. The constructor reads the parcel
 * row from laTabla by gid and then runs crearCadenaCampos. That method queries the related tables
 * through the shared statement s on the parent's connActual, collects text lists and surface
 * totals in fields, and from them derives cession and lucrative areas, per-ordinance and
 * per-use/typology buildability, dwelling counts, densities, an image path and a plan-sheet
 * string. salvarDatos later writes every field into the inforue row with the same mslink over a
 * separate ODBC connection. The order matters: leerDatos supplies elCodigo, num and totUE, and the
 * ordinance lists must be filled before they are grouped.
 */
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Holds all report state in package-visible fields, which the methods fill in a fixed order and
 * salvarDatos reads back.
 */
class InformeUE {
  /**
   * rs and s are shared by every reading method, and each query overwrites rs, so a method must
   * finish with one result set before the next query runs.
   */
  ResultSet rs = null;
  Statement s = null, s2 = null;
  /**
   * Assigned only inside salvarDatos, which opens its own connection instead of using the parent's
   * connActual.
   */
  Connection con;
  /**
   * Connection URL and login used only by salvarDatos through the JDBC-ODBC bridge.
   */
  private String url = "jdbc:odbc:general",
                 nombre = "usuario",
                 PalabraClave = "PASSWORD";
  /**
   * The buffers are only appended to and never cleared, so each reading method is meant to run
   * once per instance. Each ends as "*" when its query returns no rows.
   */
  StringBuffer elibres = new StringBuffer(256),        //identif,codigo,superficie de libres públicos
               elibres1 = new StringBuffer(256),       //primer libre público
               equippriv = new StringBuffer(256),  //equipam. y serv. tecnicos  "
               equipam = new StringBuffer(256),        //equipam. y serv. tecnicos  "
               equipam1 = new StringBuffer(256),       //equipam. y serv. tecnicos  "
               zonas = new StringBuffer(256),          //zonas
               catalogos = new StringBuffer(256),      //catalogos
               laImagen;                               //fichero de imagen
  /**
   * totUE comes from the parcel's SUPERFICIE. The other totals are unrounded sums of SUPERFICIE
   * over the related rows and feed the vial, cession and lucrative calculations.
   */
  double totlibres    = 0,
         superficieEQPRIV = 0,
         totequipam   = 0,
         superficieZO     = 0,
         totUE        = 0,
         totvial      = 0,
         totcesion    = 0,
         totlucrativo = 0,
         superficieCAT   = 0;
  /**
   * These strings come straight from the parcel row (and dzona from zonaest), except planos, which
   * crearCadenaCampos fills; all of them are written back as quoted text.
   */
  String codi, situacion, num, dzona, titulo, escala, plana_apro, plana_a_d,
         sistema_ac, plan_etapa, observacio, ed, modif_ed, proy_comp, codigo_are, planos;
  /**
   * Bounding-box corners of the parcel geometry, truncated toward zero to whole units.
   */
  long coordx1, coordy1, coordx2, coordy2;
  /**
   * Each starts as "*", meaning no ordinance in that group. insertarUso_TipolUE replaces it with
   * the comma-joined ordinance list: ruc UNIFAMILIAR/CONTINUA, rua UNIFAMILIAR/AILLADA, rpc and
   * rpa PLURIFAMILIAR CONTINUA/AILLADA, vol PLURIFAMILIAR/VOL.ESP., sec SECUNDARIO, ter TERCIARIO,
   * eqp EQUIPAMENTS.
   */
  StringBuffer orden_ruc = new StringBuffer("*"), orden_rua = new StringBuffer("*"),
               orden_rpc = new StringBuffer("*"), orden_rpa = new StringBuffer("*"),
               orden_vol = new StringBuffer("*"), orden_sec = new StringBuffer("*"),
               orden_ter = new StringBuffer("*"), orden_eqp = new StringBuffer("*");
  /**
   * For each group, edif_ is the weighted buildability coefficient rounded to 3 decimals, supsol_
   * the rounded soil area and suptot_ the rounded buildable floor area. They stay 0 when the group
   * is absent.
   */
  double edif_ruc = 0, edif_rua = 0, edif_rpc = 0, edif_rpa = 0,
         edif_vol = 0, edif_sec = 0, edif_ter = 0, edif_eqp = 0,
         supsol_ruc = 0, supsol_rua = 0, supsol_rpc = 0, supsol_rpa = 0,
         supsol_vol = 0, supsol_sec = 0, supsol_ter = 0, supsol_eqp = 0,
         suptot_ruc = 0, suptot_rua = 0, suptot_rpc = 0, suptot_rpa = 0,
         suptot_vol = 0, suptot_sec = 0, suptot_ter = 0, suptot_eqp = 0,
         tedif, tsuperfsol, tsuptotal;
  /**
   * laTabla is the parcel table given to the constructor; elCodigo is the parcel's CODIGO and keys
   * every related-table query.
   */
  String laTabla, elCodigo;
  /**
   * Used as gid when reading the parcel and its geometry, and as mslink when writing to inforue.
   */
  int elMslink;
  // Al leer los tipos de ordenanza en polígonos se crean 7 vectores que serán usados para esto.
  Vector usos = new Vector(), tipologia = new Vector(), ordenanza = new Vector(),
         coefedif = new Vector(), supsol = new Vector(), irp = new Vector(), nviv = new Vector();
  // seis listas más para crear grupos (uso,tipologia) a partir de la ordenanza.
  Vector usosF = new Vector(), tipologiaF = new Vector(), ordenanzaF = new Vector(),
         coefedifF = new Vector(), supsolF = new Vector(), edificabilitatF = new Vector();
  /**
   * aprofitd sums the grouped buildable areas and numvivd the per-ordinance dwelling counts. The
   * n-suffixed values are the rounded or derived results written by salvarDatos.
   */
  double aprofitd = 0, edifglobaln = 0, numvivd = 0, numhabmaxn = 0,
         densvivmaxn = 0, denspobmaxn = 0;
  long numvivn = 0, aprofitn = 0;
  /**
   * Parent object whose connActual supplies the connection for all reads.
   */
  aplicacion laApl;

  /**
   * All reading and calculation happens here: leerDatos must run first so that elCodigo, num and
   * totUE are set before crearCadenaCampos uses them. Saving is left to an explicit salvarDatos
   * call.
   */
  InformeUE(aplicacion elPadre, String unaTabla, int unMslink, boolean flag) {
    // este componente informa de una parcela de tipo UE.
      laTabla = unaTabla;
      elMslink = unMslink;
    laApl = elPadre;
    System.out.println("pasa informe");
     leerDatos();
     System.out.println("pasa 2 informe");
     crearCadenaCampos();
  }
     /**
      * Issues one UPDATE per column against the inforue row whose mslink equals elMslink. Text and
      * StringBuffer values are wrapped in quotes, while the numeric totals from totequipam onward
      * are sent unquoted. Under JDBC's default auto-commit each update is committed as it runs, so
      * a failure partway leaves the earlier columns already written. SQL errors are printed with
      * code and state, and all other exceptions are printed; neither is rethrown.
      */
     public void salvarDatos() {
        try {
	  // Loading the bridge driver class registers it with DriverManager before getConnection looks
	  // it up.
	  Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
	  con = DriverManager.getConnection(url,nombre,PalabraClave);
	  s = con.createStatement();
          // If no inforue row has this mslink, each update affects zero rows and no error is
          // raised.
          s.executeUpdate("update inforue set codigo='"+elCodigo+"' where mslink="+elMslink);
          // totUE is written to superficie here and to totUE twice further down, once quoted and
          // once unquoted.
          s.executeUpdate("update inforue set superficie='"+totUE+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set situacion='"+situacion+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set num='"+num+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set dzona='"+dzona+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set titulo='"+titulo+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set escala='"+escala+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set planos='"+planos+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set plana_apro='"+plana_apro+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set plana_a_d='"+plana_a_d+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set sistema_ac='"+sistema_ac+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set plan_etapa='"+plan_etapa+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set observacio='"+observacio+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set ed='"+ed+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set modif_ed='"+modif_ed+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set proy_comp='"+proy_comp+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set codigo_are='"+codigo_are+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set totUE='"+totUE+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set elibres='"+elibres+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set elibres1='"+elibres1+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set totlibres='"+totlibres+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set equipam='"+equipam+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set equipam1='"+equipam1+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set equippriv='"+equippriv+"' where mslink="+elMslink);
          // These numbers are concatenated by Java's default double or long formatting, so a
          // double such as 1400.0 goes in as "1400.0".
          s.executeUpdate("update inforue set totequipam="+totequipam+" where mslink="+elMslink);
          s.executeUpdate("update inforue set totvial="+totvial+" where mslink="+elMslink);
          s.executeUpdate("update inforue set totcesion="+totcesion+" where mslink="+elMslink);
          s.executeUpdate("update inforue set totlucrat="+totlucrativo+" where mslink="+elMslink);
          s.executeUpdate("update inforue set aprofitn="+aprofitn+" where mslink="+elMslink);
          s.executeUpdate("update inforue set edifglobaln="+edifglobaln+" where mslink="+elMslink);
          s.executeUpdate("update inforue set numvivn="+numvivn+" where mslink="+elMslink);
          s.executeUpdate("update inforue set numhabmaxn="+numhabmaxn+" where mslink="+elMslink);
          s.executeUpdate("update inforue set densvivmaxn="+densvivmaxn+" where mslink="+elMslink);
          s.executeUpdate("update inforue set denspobmaxn="+denspobmaxn+" where mslink="+elMslink);
          s.executeUpdate("update inforue set totUE="+totUE+" where mslink="+elMslink);
          s.executeUpdate("update inforue set orden_ruc='"+orden_ruc+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set edif_ruc='"+edif_ruc+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set supsol_ruc='"+supsol_ruc+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set suptot_ruc='"+suptot_ruc+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set orden_rua='"+orden_rua+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set edif_rua='"+edif_rua+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set supsol_rua='"+supsol_rua+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set suptot_rua='"+suptot_rua+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set orden_rpc='"+orden_rpc+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set edif_rpc='"+edif_rpc+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set supsol_rpc='"+supsol_rpc+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set suptot_rpc='"+suptot_rpc+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set orden_rpa='"+orden_rpa+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set edif_rpa='"+edif_rpa+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set supsol_rpa='"+supsol_rpa+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set suptot_rpa='"+suptot_rpa+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set orden_vol='"+orden_vol+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set edif_vol='"+edif_vol+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set supsol_vol='"+supsol_vol+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set suptot_vol='"+suptot_vol+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set orden_sec='"+orden_sec+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set edif_sec='"+edif_sec+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set supsol_sec='"+supsol_sec+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set suptot_sec='"+suptot_sec+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set orden_ter='"+orden_ter+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set edif_ter='"+edif_ter+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set supsol_ter='"+supsol_ter+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set suptot_ter='"+suptot_ter+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set orden_eqp='"+orden_eqp+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set edif_eqp='"+edif_eqp+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set supsol_eqp='"+supsol_eqp+"' where mslink="+elMslink);
          s.executeUpdate("update inforue set suptot_eqp='"+suptot_eqp+"' where mslink="+elMslink);

          // laImagen is the path built in crearCadenaCampos.
          s.executeUpdate("update inforue set imagen='"+laImagen+"' where mslink="+elMslink);
          con.close();
	} catch(SQLException e) {
	  System.err.println("Consulta SQL Incorrecta.\n"+
			     e.getErrorCode()+""+e+""+e.getSQLState());
	} catch (Exception e) {
	  System.err.println("Error al guardar los datos.\n"+e);
	}
     }
     /**
      * Opens s on the parent connection and reads the single parcel row whose gid is elMslink. The
      * result of rs.next() is not checked, so a missing row makes the first getString throw
      * SQLException. That error is printed, and the fields stay null with totUE at 0.
      */
     public void leerDatos() {
        try {
          // This statement is replaced by a new one at the start of crearCadenaCampos, which the
          // later reading methods then use.
          s = laApl.connActual.createStatement();
          rs = s.executeQuery("select * from "+laTabla+" where gid="+elMslink);
          rs.next();
          elCodigo =  rs.getString("CODIGO");
          situacion =  rs.getString("SITUACION");
          num =  rs.getString("NUM");
          titulo =  rs.getString("TITULO");
          escala =  rs.getString("ESCALA");
          plana_apro =  rs.getString("PLANA_APRO");
          plana_a_d =  rs.getString("PLANA_A_D");
          sistema_ac =  rs.getString("SISTEMA_AC");
          plan_etapa =  rs.getString("PLAN_ETAPA");
          observacio =  rs.getString("OBSERVACIO");
          ed =  rs.getString("ED");
          modif_ed =  rs.getString("MODIF_ED");
          proy_comp =  rs.getString("PROY_COMP");
          codigo_are =  rs.getString("CODIGO_ARE");
          // getDouble returns 0 for an SQL NULL, so an empty SUPERFICIE makes totUE 0, which later
          // divides edifglobaln and densvivmaxn.
          totUE   =  rs.getDouble("SUPERFICIE");

        } catch(SQLException e) {
          System.err.println("Consulta SQL Incorrecta.\n"+
	  		     e.getErrorCode()+""+e+""+e.getSQLState());
        } catch (Exception e) {
        }
     }

     /**
      * Looks up the description of the statistical zone whose code is num from the parcel row. If
      * no row matches, getString fails after the unchecked next(), dzona stays null and the SQL
      * error is printed.
      */
     public void leerZESTADISTICA() {
        try {
          rs = s.executeQuery("select c_zona,d_zona from zonaest where c_zona="+
                              "'"+num+"'");
          rs.next();
          dzona   =  rs.getString("D_ZONA");
        } catch(SQLException e) {
          System.err.println("Consulta SQL Incorrecta.\n"+
	  		     e.getErrorCode()+""+e+""+e.getSQLState());
        }
     }

     /**
      * Lists public free spaces of this UE in codigo order. Each entry reads "(identif/codigo)=N
      * m2" with the surface rounded for display, while totlibres adds the unrounded value. For
      * rows (A/1, 120.4) and (B/2, 80.6), elibres becomes "(A/1)=120 m2,(B/2)=81 m2", elibres1
      * "(A/1)=120 m2" and totlibres 201.0.
      */
     public void leerELIBRES() {
        boolean primero=true;
        try {
          rs = s.executeQuery("select codigo,identif,superficie from sl_el_pbl "+
                              "where codigo_UE="+"'"+elCodigo+"' and domini='PUBLIC' order by codigo");
          while (rs.next()) {
                // The comma goes before every entry except the first, so the list has no trailing
                // separator.
                if (!primero) elibres.append(",");
                double superficie = rs.getDouble("SUPERFICIE");
                String cod = rs.getString("CODIGO");
                String ident = rs.getString("IDENTIF");
                // elibres1 keeps only the first row's entry.
                if (primero) elibres1.append("("+ident+"/"+cod+")="+Math.round(superficie)+" m2");
                elibres.append("("+ident+"/"+cod+")="+Math.round(superficie)+" m2");
                this.totlibres += superficie;
                primero = false;
          }
          // An empty result leaves both buffers as the placeholder "*".
          if (elibres.length() == 0) elibres.append("*");
          if (this.elibres1.length() == 0) elibres1.append("*");
          System.out.println(this.elibres);
          System.out.println(this.elibres1);
          System.out.println(this.totlibres);
        } catch(SQLException e) {
          System.err.println("Consulta SQL Incorrecta.\n"+
	  		     e.getErrorCode()+""+e+""+e.getSQLState());
        }
     }

     /**
      * Builds one string in two halves separated by " ; ": private local equipment from sl_eq,
      * then private general equipment from sg_eq. Both halves add to superficieEQPRIV. Entries in
      * the second half show the raw surface without rounding or the " m2" suffix, so two empty
      * queries give "* ; *".
      */
     public void leerEQUIPPRIV() {
        boolean primero=true;
        try {
          rs = s.executeQuery("select codigo,identif,superficie from sl_eq "+
                              "where codigo_UE="+"'"+elCodigo+"' and domini='PRIVAT' order by codigo");
          while (rs.next()) {
                if (!primero) equippriv.append(",");
                double superficie = rs.getDouble("SUPERFICIE");
                String cod = rs.getString("CODIGO");
                String ident = rs.getString("IDENTIF");
                equippriv.append("("+ident+"/"+cod+")="+Math.round(superficie)+" m2");
                this.superficieEQPRIV += superficie;
                primero = false;
          }
          if (equippriv.length() == 0) equippriv.append("*");
          rs = s.executeQuery("select codigo,identif,superficie from sg_eq "+
                              "where codigo_UE="+"'"+elCodigo+"' and domini='PRIVAT' order by codigo");
          // The separator is added before the second query is iterated, so it appears even when
          // both queries are empty.
          equippriv.append(" ; ");
          // The first-entry flag is reset so that the sg_eq list starts without a leading comma.
          primero = true;
          while (rs.next()) {
                if (!primero) equippriv.append(",");
                double superficie = rs.getDouble("SUPERFICIE");
                String cod = rs.getString("CODIGO");
                String ident = rs.getString("IDENTIF");
                equippriv.append("("+ident+"/"+cod+")="+superficie);
                this.superficieEQPRIV += superficie;
                primero = false;
          }
          // The buffer already holds the first half, so an empty second half is detected by the
          // flag instead of by length.
          if (primero) equippriv.append("*");

          System.out.println(equippriv);
          System.out.println(this.superficieEQPRIV);
        } catch(SQLException e) {
          System.err.println("Consulta SQL Incorrecta.\n"+
	  		     e.getErrorCode()+""+e+""+e.getSQLState());
        }
     }
     /**
      * Same two-part layout as leerEQUIPPRIV but for PUBLIC domain, with totequipam summing both
      * halves unrounded. equipam1 takes the first sl_eq entry, or "*" when there is none.
      */
     public void leerEQUIPAM() {
        boolean primero=true;
        try {
          rs = s.executeQuery("select codigo,identif,superficie from sl_eq "+
                              "where codigo_UE="+"'"+elCodigo+"' and domini='PUBLIC' order by codigo");
          while (rs.next()) {
                if (!primero) equipam.append(",");
                double superficie = rs.getDouble("SUPERFICIE");
                String cod = rs.getString("CODIGO");
                String ident = rs.getString("IDENTIF");
                if (primero) equipam1.append("("+ident+"/"+cod+")="+Math.round(superficie)+" m2");
                equipam.append("("+ident+"/"+cod+")="+Math.round(superficie)+" m2");
                this.totequipam += superficie;
                primero = false;
          }
          if (equipam.length() == 0) equipam.append("*");
          if (this.equipam1.length() == 0) equipam1.append("*");
          //append nuevas fichas de SG
          rs = s.executeQuery("select codigo,identif,superficie from sg_eq "+
                              "where codigo_UE="+"'"+elCodigo+"' and domini='PUBLIC' order by codigo");
          equipam.append(" ; ");
          primero = true;
          while (rs.next()) {
                if (!primero) equipam.append(",");
                double superficie = rs.getDouble("SUPERFICIE");
                String cod = rs.getString("CODIGO");
                String ident = rs.getString("IDENTIF");
                // Whatever equipam1 already holds, the first sg_eq entry is appended to it, so
                // equipam1 can end up with two entries or with "*" followed by one.
                if (primero) equipam1.append("("+ident+"/"+cod+")="+superficie);
                equipam.append("("+ident+"/"+cod+")="+superficie);
                this.totequipam += superficie;
                primero = false;
          }
          if (primero) equipam.append("*");
          if (this.equipam1.length() == 0) equipam1.append("*");

          System.out.println(this.equipam);
          System.out.println(this.equipam1);
          System.out.println(this.totequipam);
        } catch(SQLException e) {
          System.err.println("Consulta SQL Incorrecta.\n"+
	  		     e.getErrorCode()+""+e+""+e.getSQLState());
        }
     }

     /**
      * Joins the codes of the zones in this UE with commas and sums their surfaces into
      * superficieZO, which crearCadenaCampos subtracts to obtain the vial surface.
      */
     public void leerZONAS() {
        boolean primero=true;
        try {
          rs = s.executeQuery("select codigo,superficie from zonas "+
                              "where codigoue="+"'"+elCodigo+"' order by codigo");
          while (rs.next()) {
                if (!primero) zonas.append(",");
                double superficie = rs.getDouble("SUPERFICIE");
                String cod = rs.getString("CODIGO");
                zonas.append(cod);
                this.superficieZO += superficie;
                primero = false;
          }
          if (zonas.length() == 0) zonas.append("*");
          System.out.println(zonas);
          System.out.println(this.superficieZO);
        } catch(SQLException e) {
          System.err.println("Consulta SQL Incorrecta.\n"+
	  		     e.getErrorCode()+""+e+""+e.getSQLState());
        }
     }

     /**
      * Joins the codes of the catalogue rows for this UE and sums their surfaces into
      * superficieCAT, following the same comma and "*" rules as leerZONAS.
      */
     public void leerCATALOGOS() {
        boolean primero=true;
        try {
          rs = s.executeQuery("select codigo,superficie from catalogos "+
                              "where codigoue="+"'"+elCodigo+"' order by codigo");
          while (rs.next()) {
                if (!primero) catalogos.append(",");
                double superficie = rs.getDouble("SUPERFICIE");
                String cod = rs.getString("CODIGO");
                catalogos.append(cod);
                this.superficieCAT += superficie;
                primero = false;
          }
          if (catalogos.length() == 0) catalogos.append("*");
          System.out.println(catalogos);
          System.out.println(this.superficieCAT);
        } catch(SQLException e) {
          System.err.println("Consulta SQL Incorrecta.\n"+
	  		     e.getErrorCode()+""+e+""+e.getSQLState());
        }
     }

     /**
      * Fills the seven parallel Vectors, one index per distinct zone ordinance, in two passes. The
      * first pass merges the edificable zones of this UE by codigo, summing their surfaces. The
      * second pass reads each ordinance's parameters from ordenacion and sets use, typology,
      * coefficient, irp and dwelling count. For the ordinances F0a, R3 and N, the coefficient is
      * the surface-weighted average of the zones' EDIF: R3 zones of 100 m2 at 1.2 and 300 m2 at
      * 0.8 give 360/400 = 0.9.
      */
     public void crearListaOrdenUE() {
        // crear la lista de ordenanzas incluídas en el polígono
        double F0aemax = 0, R3emax = 0, Nemax = 0;
        String unaordenanza, uso, tipol, tord;
        double ee, sm, eP, irpN, sup;
        int i;
        try {
          rs = s.executeQuery("select * from zonas "+
                              "where codigoue="+"'"+elCodigo+"' order by codigo");
          System.out.println("pasacreal lista 1");
          while (rs.next()) {
               // Only rows whose EDIFICABLE column equals -1 are treated as edificable; all other
               // zones are skipped.
               boolean edificable = (rs.getInt("EDIFICABLE") == -1);
               unaordenanza =  rs.getString("CODIGO");
               sup =  rs.getDouble("SUPERFICIE");
               ee =  rs.getDouble("EDIF");
               System.out.println("pasacreal lista 2");
               if (edificable) {
                   System.out.println("pasacreal lista 3");
                   // indexOf compares with equals, so zones sharing a codigo collapse into one
                   // entry.
                   if (ordenanza.indexOf(unaordenanza) == -1) { //añadido a la lista
                           // Placeholders are added to every vector so that all seven stay
                           // index-aligned with ordenanza; the second pass overwrites them.
                           usos.addElement(new String("")); // aún no se conoce
                           tipologia.addElement(new String(""));
                           ordenanza.addElement(unaordenanza);
                           coefedif.addElement(new Double(0.0)); // aún no se conoce
                           supsol.addElement(new Double(sup));
                           irp.addElement(new Double(0.0));
                           nviv.addElement(new Double(0.0));
                           if (unaordenanza.equals("F0a")) F0aemax += (ee*sup);
                           if (unaordenanza.equals("R3")) R3emax += (ee*sup);
                           if (unaordenanza.equals("N")) Nemax += (ee*sup);
                   } else { //ya está añadido a la lista, actualizar supsol, e
                       i = ordenanza.indexOf(unaordenanza);
                       //corregir error de precision
                       double sup1 = ((Double)supsol.elementAt(i)).doubleValue();
                       sup1 = sup1+sup;
                       // Rounding the running sum to 4 decimals after each addition keeps binary
                       // floating-point residue from piling up across many zones.
                       sup1 = new BigDecimal(sup1)
                                   .setScale(4, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                       supsol.setElementAt(new Double(sup1), i);
                       if (unaordenanza.equals("F0a")) F0aemax += (ee*sup);
                       if (unaordenanza.equals("R3")) R3emax += (ee*sup);
                       if (unaordenanza.equals("N")) Nemax += (ee*sup);
                   }
               }
          }
          // Entries whose T_ORD is neither AV nor RP keep coefficient 0.0 and dwelling count 0.0.
          double coef;
          for (i=0; i<ordenanza.size(); i++) {
                  unaordenanza = (String)ordenanza.elementAt(i);
                  sup = ((Double)supsol.elementAt(i)).doubleValue();
                  rs = s.executeQuery("select * from ordenacion where "+
                                      "ordenanza="+"'"+unaordenanza+"'");
                  // Each ordinance needs a row in ordenacion. If one is missing, the unchecked
                  // next() makes the getters throw, which ends the whole loop at the catch below.
                  rs.next();
                  uso = rs.getString("USO_CARACT");
                  tipol = rs.getString("TIPOL_CARA");
                  tord = rs.getString("T_ORD");
                  eP = rs.getDouble("E_P");
                  irpN = rs.getDouble("IRP_N");
                  sm = rs.getDouble("S_M");
                  // apuntar los valores correspondientes
                  usos.setElementAt(uso, i);
                  tipologia.setElementAt(tipol, i);
                  if (tord.equals("AV")) {
                        if (unaordenanza.equals("R3")) { //caso particular
                                // R3emax/sup is the surface-weighted average EDIF. A merged
                                // surface of 0 would give Infinity or NaN under double division.
                                coefedif.setElementAt(new Double((double)R3emax/(double)sup), i);
                        } else if (unaordenanza.equals("N")) { //caso particular
                                System.out.println(Nemax+","+sup);
                                coef = (double)Nemax/(double)sup;
                                System.out.println(coef);
                                coefedif.setElementAt(new Double(coef), i);
                        } else {
                                coefedif.setElementAt(new Double((double)eP), i);
                        }
                        irp.setElementAt(new Double((double)irpN), i);
                        // For AV ordinances the dwelling count is IRP_N times the merged surface:
                        // irpN 0.01 on 2000 m2 gives 20.
                        nviv.setElementAt(new Double((double)irpN*sup), i);
                   }
                   if (tord.equals("RP")) {
                        if (unaordenanza.equals("F0a"))
                                coefedif.setElementAt(new Double((double)F0aemax/(double)sup), i);
                        else
                                coefedif.setElementAt(new Double((double)eP), i);
                        irp.setElementAt(new Double((double)irpN), i);
                        if (irpN != 1) {
                            if (unaordenanza.equals("F0a"))
                                nviv.setElementAt(new Double((double)F0aemax/(double)90), i);
                            else
                                nviv.setElementAt(new Double((double)irpN*sup), i);
                        } else { // caso especial: superficie / superficie mínima
                            // When IRP_N is exactly 1, dwellings are the surface divided by S_M:
                            // 600 m2 with S_M 150 gives 4. An S_M of 0 yields Infinity.
                            nviv.setElementAt(new Double((double)sup/sm), i);
                        }
                   }
          }
          for (i=0; i<ordenanza.size(); i++)
          System.out.println(usos.elementAt(i)+","+tipologia.elementAt(i)+","+
                               ordenanza.elementAt(i)+","+coefedif.elementAt(i)+","+
                               supsol.elementAt(i)+","+irp.elementAt(i)+","+nviv.elementAt(i));
        } catch(SQLException e) {
          System.err.println("Consulta SQL Incorrecta.\n"+
	  		     e.getErrorCode()+""+e+""+e.getSQLState());
        }
     }

     /**
      * Collects every index whose use and typology match the arguments. Surfaces are rounded
      * before summing, and each coefficient is rounded to 3 decimals before weighting. Ordinances
      * A (0.8, 500.4 m2) and B (1.2, 299.6 m2) give sumSup 800, sumEdif 400+360 = 760, coefficient
      * 0.95 and ordinance text "A, B". A match appends one row to the F vectors and sets the
      * matching group fields.
      */
     public void insertarUso_TipolUE(String unUso, String unaTipol) {
        // insertar un nuevo uso_tipologia
        boolean ok, primero;
        String unaordenanza, uso, tipol;
        StringBuffer bufferOrdenanzas = new StringBuffer("");
        double coef, sup, sumSup=0, sumEdif=0, coefActual = 0;
        int i;
        ok = false;
        primero = true;
        for (i=0; i<ordenanza.size(); i++) { //recorrer la lista, existe su uso_tipologia?
            uso = (String)usos.elementAt(i);
            tipol = (String)tipologia.elementAt(i);
            // The non-short-circuit & evaluates both equals calls on every entry.
            if ( (uso.equals(unUso)) & (tipol.equals(unaTipol)) ) {// encontrado!
                ok = true;
                unaordenanza = ((String)ordenanza.elementAt(i));
                coef = ((Double)coefedif.elementAt(i)).doubleValue();
                sup = ((Double)supsol.elementAt(i)).doubleValue();
                 coef = new BigDecimal(coef).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue();

                sumSup += Math.round(sup);
                sumEdif += coef*Math.round(sup);
                if (primero) primero=false;
                else bufferOrdenanzas.append(", ");
                //calcular superficie y edificabilidad, añadir la ordenanza
                bufferOrdenanzas.append(unaordenanza);
         }
        }
        // With no match nothing is appended, so the F vectors hold only the groups that are
        // present, in call order.
        if (ok) { // el uso_tipol se había encontrado en la lista, y se han
                  // calculado los valores totales de edificabilidad y superficie
            usosF.addElement(unUso);
            tipologiaF.addElement(unaTipol);
            // The same StringBuffer object is stored here and in the matching orden_ field below.
            ordenanzaF.addElement(bufferOrdenanzas);

            // If every matching surface rounds to 0, sumEdif/sumSup is NaN and the BigDecimal
            // constructor throws NumberFormatException. That exception is not caught in this
            // method and propagates to the caller.
            coefActual = new BigDecimal(sumEdif/sumSup).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue();

            coefedifF.addElement(new Double(coefActual));
            // sumSup is already a sum of rounded values, so this round only converts it to a whole
            // number.
            supsolF.addElement(new Double(Math.round(sumSup)));
            System.out.println("pasote:"+sumSup+","+coefActual);
            edificabilitatF.addElement(new Double(Math.round(sumEdif)));

            // Each branch maps one of the eight fixed use/typology pairs onto its fixed-name
            // fields for salvarDatos; other pairs only reach the F vectors.
            if (unUso.equals("UNIFAMILIAR") & unaTipol.equals("CONTINUA")) {
                orden_ruc = bufferOrdenanzas;
                edif_ruc = sumEdif/sumSup;
                edif_ruc = new BigDecimal(edif_ruc)
                            .setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                supsol_ruc = Math.round(sumSup);
                suptot_ruc = Math.round(sumEdif);
            }
            if (unUso.equals("UNIFAMILIAR") & unaTipol.equals("AILLADA")) {
                orden_rua = bufferOrdenanzas;
                edif_rua = sumEdif/sumSup;
                edif_rua = new BigDecimal(edif_rua)
                            .setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                supsol_rua = Math.round(sumSup);
                suptot_rua = Math.round(sumEdif);
            }
            if (unUso.equals("PLURIFAMILIAR") & unaTipol.equals("CONTINUA")) {
                orden_rpc = bufferOrdenanzas;
                edif_rpc = sumEdif/sumSup;
                edif_rpc = new BigDecimal(edif_rpc)
                            .setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                supsol_rpc = Math.round(sumSup);
                suptot_rpc = Math.round(sumEdif);
            }
            if (unUso.equals("PLURIFAMILIAR") & unaTipol.equals("AILLADA")) {
                orden_rpa = bufferOrdenanzas;
                edif_rpa = sumEdif/sumSup;
                edif_rpa = new BigDecimal(edif_rpa)
                            .setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                supsol_rpa = Math.round(sumSup);
                suptot_rpa = Math.round(sumEdif);
            }
            if (unUso.equals("PLURIFAMILIAR") & unaTipol.equals("VOL.ESP.")) {
                orden_vol = bufferOrdenanzas;
                edif_vol = sumEdif/sumSup;
                edif_vol = new BigDecimal(edif_vol)
                            .setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                supsol_vol = Math.round(sumSup);
                suptot_vol = Math.round(sumEdif);
            }
            if (unUso.equals("SECUNDARIO") & unaTipol.equals("TOTES")) {
                orden_sec = bufferOrdenanzas;
                edif_sec = sumEdif/sumSup;
                edif_sec = new BigDecimal(edif_sec)
                            .setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                supsol_sec = Math.round(sumSup);
                suptot_sec = Math.round(sumEdif);
            }
            if (unUso.equals("TERCIARIO") & unaTipol.equals("TOTES")) {
                orden_ter = bufferOrdenanzas;
                edif_ter = sumEdif/sumSup;
                edif_ter = new BigDecimal(edif_ter)
                            .setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                supsol_ter = Math.round(sumSup);
                suptot_ter = Math.round(sumEdif);
            }
            if (unUso.equals("EQUIPAMENTS") & unaTipol.equals("TOTES")) {
                orden_eqp = bufferOrdenanzas;
                edif_eqp = sumEdif/sumSup;
                edif_eqp = new BigDecimal(edif_eqp)
                            .setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                supsol_eqp = Math.round(sumSup);
                suptot_eqp = Math.round(sumEdif);
            }
        }
     }

     /**
      * Merges the PRIVAT rows of the given equipment table into the same parallel Vectors, keyed
      * by ORDENACION. The sumEQ total is shared by EQ0a, EQ00 and EQ0C and is local to this call,
      * so each of those codes gets sumEQ divided by its own surface. For example, EQ00 with 100 m2
      * at 1.0 plus EQ0a with 50 m2 at 2.0 make sumEQ 200, giving EQ00 a coefficient of 2.0 and
      * EQ0a 4.0.
      */
     public void insertarEC_ListaUE(String unaTabla) {
        // insertar elementos de sl_eq+sg_eq
        double ee, sumEQ = 0;
        double irpN, eP, sm;
        int i, superf, sizeOrginial;
        String unaordenanza, uso, tipol, ordenacion, tord;

        //siempre aparecerán al final de la lista
        sizeOrginial = ordenanza.size();
        try {
          rs = s.executeQuery("select * from "+unaTabla+" where "+
                              "codigo_ue="+"'"+elCodigo+"' and domini='PRIVAT' order by codigo");
          while (rs.next()) {
               ordenacion = rs.getString("ORDENACION");
               // SUPERFICIE is read as an int here, so fractional surfaces from these tables do
               // not reach the totals.
               superf = rs.getInt("SUPERFICIE");
               ee = rs.getDouble("EDIF");
               if (ordenanza.indexOf(ordenacion) == -1) { //añadido a la lista
                           usos.addElement(new String("")); // aún no se conoce
                           tipologia.addElement(new String(""));
                           ordenanza.addElement(ordenacion);
                           coefedif.addElement(new Double(0)); // aún no se conoce
                           supsol.addElement(new Double((double)superf));
                           irp.addElement(new Double(0));
                           nviv.addElement(new Double(0));
                           if ( (ordenacion.equals("EQ0a")) |
                                (ordenacion.equals("EQ00")) |
                                (ordenacion.equals("EQ0C")) )
                                sumEQ += (ee*superf);
               } else { //ya está añadido a la lista, actualizar supsol, e
                       i = ordenanza.indexOf(ordenacion);
                       // The existing surface is truncated to an int before the new one is added,
                       // so 120.75 plus 30 is stored as 150.
                       supsol.setElementAt(new Double(((Double)supsol.elementAt(i)).intValue()
                                                       +superf), i);
                       if ( (ordenacion.equals("EQ0a")) |
                                (ordenacion.equals("EQ00")) |
                                (ordenacion.equals("EQ0C")) )
                                sumEQ += (ee*superf);
               }
          }
          for (i=0;i<ordenanza.size(); i++)
          System.out.println(ordenanza.elementAt(i)+","+supsol.elementAt(i));

          // calcular coeficiente de edificabilidad, irp, nº viv
          for (i=sizeOrginial; i<ordenanza.size(); i++) {
                  unaordenanza = (String)ordenanza.elementAt(i);
                  superf = ((Double)supsol.elementAt(i)).intValue();
                  rs = s.executeQuery("select * from ordenacion where "+
                                      "ordenanza="+"'"+unaordenanza+"'");
                  // As in crearListaOrdenUE, a missing ordenacion row ends processing at the catch
                  // below.
                  rs.next();
                  uso = rs.getString("USO_CARACT");
                  tipol = rs.getString("TIPOL_CARA");
                  tord = rs.getString("T_ORD");
                  eP = rs.getDouble("E_P");     // edificabilidad (e-privada)
                  irpN = rs.getDouble("IRP_N"); // irpn
                  sm = rs.getDouble("S_M");     // s-min
                  // apuntar los valores correspondientes
                  usos.setElementAt(uso, i);
                  tipologia.setElementAt(tipol, i);
                  if (tord.equals("AV")) {
                        if ( (unaordenanza.equals("EQ0a")) |
                                (unaordenanza.equals("EQ00")) |
                                (unaordenanza.equals("EQ0C")) )
                                coefedif.setElementAt(new Double((double)sumEQ/(double)superf), i);
                        else coefedif.setElementAt(new Double((double)eP), i);
                        irp.setElementAt(new Double((double)irpN), i);
                        nviv.setElementAt(new Double((double)irpN*superf), i);
                   }
                   if (tord.equals("RP")) {
                          // Unlike the zone list, RP equipment ordinances have no F0a case and
                          // always take E_P as their coefficient.
                          coefedif.setElementAt(new Double((double)eP), i);
                          irp.setElementAt(new Double((double)irpN), i);
                          if (irpN != 1) {
                              nviv.setElementAt(new Double((double)irpN*superf), i);
                          } else { // caso especial: superficie / superficie mínima
                              // When IRP_N is exactly 1, dwellings are the surface divided by S_M,
                              // as in crearListaOrdenUE.
                              nviv.setElementAt(new Double((double)superf/sm), i);
                          }
                   }
          }
          for (i=0; i<ordenanza.size(); i++)
          System.out.println("(2)"+usos.elementAt(i)+","+tipologia.elementAt(i)+","+
                               ordenanza.elementAt(i)+","+coefedif.elementAt(i)+","+
                               supsol.elementAt(i)+","+irp.elementAt(i)+","+nviv.elementAt(i));
        } catch(SQLException e) {
          System.err.println("Consulta SQL Incorrecta.\n"+
	  		     e.getErrorCode()+""+e+""+e.getSQLState());
        }
     }


    /**
     * Drives all calculations in a fixed order: related-table readers, surface balance, ordinance
     * list, equipment ordinances, use/typology grouping, global totals, image path and plan
     * sheets. Each step relies on fields set by the previous ones. SQL errors are printed, and any
     * other exception, including the NumberFormatException from insertarUso_TipolUE, is swallowed
     * by the final catch with no message.
     */
    public void crearCadenaCampos(){
        int i;
        try{
          // A fresh statement on the parent connection replaces the one from leerDatos and serves
          // every reading method below.
          s = laApl.connActual.createStatement();
          leerZESTADISTICA();
          leerELIBRES();
          leerEQUIPPRIV();
          leerEQUIPAM();
          leerZONAS();

          // crear los campos calculados (cálculos finales)
          totvial = totUE-totlibres-totequipam-superficieEQPRIV-superficieZO;             //verificar
          System.out.println("totvial="+totvial);                //verificar
          // With the example above, cession is 1500 + 800 + 1400 = 3700.
          totcesion = totlibres+totequipam+totvial;              //verificar
          System.out.println("totcesion="+totcesion);                //verificar
          // With the example above, the lucrative area is 10000 − 3700 = 6300.
          totlucrativo = totUE-totcesion;                        //verificar
          System.out.println("totlucartivo="+totlucrativo);                //verificar
          // crear lista de ordenanzas
          crearListaOrdenUE();
          // añadir las ordenanzas de los equipamientos privados
          insertarEC_ListaUE("sl_eq");
          // sl_eq must be merged before sg_eq because each call treats everything already in the
          // list as pre-existing.
          insertarEC_ListaUE("sg_eq");
          // crear lista de {uso-tipol}
          insertarUso_TipolUE("UNIFAMILIAR","CONTINUA");
          // The order of these calls fixes the row order of the F vectors; a pair with no matching
          // ordinance adds nothing.
          insertarUso_TipolUE("UNIFAMILIAR","AILLADA");
          insertarUso_TipolUE("PLURIFAMILIAR","CONTINUA");
          insertarUso_TipolUE("PLURIFAMILIAR","AILLADA");
          insertarUso_TipolUE("PLURIFAMILIAR","VOL.ESP.");
          insertarUso_TipolUE("SECUNDARIO","TOTES");
          insertarUso_TipolUE("TERCIARIO","TOTES");
          insertarUso_TipolUE("EQUIPAMENTS","TOTES");

          //calcular índice global de edificabilidad
          for (i=0; i<ordenanzaF.size(); i++)
              aprofitd = aprofitd +
                          (((Double)edificabilitatF.elementAt(i)).doubleValue());

          // aprofitn is the rounded sum of the grouped buildable areas. edifglobaln then divides
          // it by the UE surface: 5000 over 10000 gives 0.5, and a totUE of 0 gives Infinity or
          // NaN.
          aprofitn =  Math.round(aprofitd);
          edifglobaln = aprofitn/totUE;
          System.out.println("coef ed max."+"="+aprofitn+","+totUE+","+edifglobaln);

        //calcular nº de viviendas

          for (i=0; i<ordenanza.size(); i++) numvivd += ((Double)nviv.elementAt(i)).doubleValue();
          // numvivn rounds the sum of every ordinance's dwelling count, including equipment
          // entries. The inhabitant figure and both densities below are derived from it.
          numvivn = Math.round(numvivd);
          System.out.println("num viv: "+numvivn);
          //calcular nº de habitantes
          numhabmaxn = numvivn*3;
          //calcular densidad de viviendas

          densvivmaxn = Math.round( 10000*numvivn/totUE );
          //calcular densidad de población
          denspobmaxn = densvivmaxn*3;

          // A local codi that shadows the field: elCodigo without its first three characters, so
          // "UE-12" becomes "12", and a code of three characters or fewer gives "".
          StringBuffer codi = new StringBuffer("");// código sin sus tres primeros caracteres
          for (int ii=3; ii < elCodigo.length(); ii++)
            codi.append(elCodigo.charAt(ii));
          // For codi "12" the path built is "graficos/ue/330x330/g12.bmp", which salvarDatos
          // stores in the imagen column.
          laImagen = new StringBuffer("graficos"+"/");
          laImagen.append("ue");
          laImagen.append("/"+"330x330"+"/"+"g");
          laImagen.append(codi+".bmp");
          System.out.println(laImagen);


          // The gid is bound as a parameter, while the table name has to be concatenated into the
          // SQL. The inner query takes the envelope of the parcel geometry, and the outer one
          // extracts its min and max X and Y.
          PreparedStatement ps = laApl.connActual.prepareStatement("select ST_XMin(e),ST_YMin(e),ST_XMax(e),ST_YMax(e) from "+
                                      "(select Envelope(the_geom) as e from "+laTabla+" where gid=?) q");
          ps.setInt(1, elMslink);
          rs = ps.executeQuery();
          rs.next();
          // The double coordinates are cast to long, dropping their fractional part.
          coordx1 = (long)rs.getDouble(1); coordy1 = (long)rs.getDouble(2); coordx2 = (long)rs.getDouble(3); coordy2 = (long)rs.getDouble(4);
          System.out.println(coordx1);
          // The four envelope corners are handed to PlanosUTM, and its stringPGOU1000 result
          // becomes planos, which salvarDatos writes to inforue.
          PlanosUTM planosUTM = new PlanosUTM(coordx1, coordy1, coordx2, coordy2);
          System.out.println(planosUTM.stringPGOU1000());
          planos = planosUTM.stringPGOU1000();


          con.close();
        } catch(SQLException e) {
          System.err.println("Consulta SQL Incorrecta.\n"+
                             e.getErrorCode()+""+e+""+e.getSQLState());
        } catch (Exception e) {
        }
  }
}
