/*
 * Shows the planning, ordinance and observations part of a record on a panel that lays itself out.
 * The constructor installs the panel as its own LayoutManager and calls leerDatos. leerDatos reads
 * the row by gid, turns null text columns into empty strings, reads planning rows for the code
 * and, only if both reads succeed, adds a button that starts an external PDF reader. paint draws
 * the fields once ind_eqp is set, and layoutContainer keeps the button at the top right.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JPanel;

class panelAPI2 extends JPanel implements LayoutManager{
  StringBuffer laImagen,codigo;

  private String elCodigo;

  private String laTabla;

  private String url = "jdbc:odbc:general";
  private String nombre = "usuario_bd";
  private String PalabraClave = "CHANGE_ME";

  /**
   * Filled from index 0 by leerDatos; maxPlaneam says how many rows paint draws.
   */
  String planeam[][]=new String [20][3];
  int maxSistemas,maxPlaneam;
  String codi,observacio,ord_uni_con,ord_uni_ail,ord_plu_con,ord_plu_ail,ord_sec,ord_ter,ord_eqp,edif_uni_con,edif_uni_ail,edif_plu_con,edif_plu_ail,edif_sec,edif_ter,edif_eqp,ind_uni_con,ind_uni_ail,ind_plu_con,ind_plu_ail,ind_sec,ind_ter,ind_eqp,planes,tipo_exp,codigo_api;
  int elMslink;
  /**
   * Returned as both preferred and minimum size, so the panel asks its parent for no space of its
   * own; its size comes from whatever contains it.
   */
  Dimension origen=new Dimension(0,0);
  JButton btPlaneamiento;
  String ruta = "d:";

  aplicacion laApl;

  panelAPI2(aplicacion laApl, String laTabla, int elMslink) {
    this.laTabla = laTabla;
    this.elMslink = elMslink;
    this.laApl = laApl;
    // The layout is installed before leerDatos adds the button, so layoutContainer has to cope
    // with a null button.
    this.setLayout(this);
    leerDatos();
  }

  public void leerDatos(){
    Statement st0=null;PreparedStatement st1=null;ResultSet rs=null;
    System.out.println("Frame Abierto");
    try {
      st0=laApl.connActual.createStatement();

      rs = st0.executeQuery("select * from " + laTabla + " where gid=" + this.elMslink);
      // Only the first returned row is read.
      rs.next();

      this.codi=rs.getString("CODIGO");
      this.observacio=texto(rs.getString("OBSERVACIO"));
      this.ord_uni_con=texto(rs.getString("ORD_UNI_CON"));
      this.ord_uni_ail=texto(rs.getString("ORD_UNI_AIL"));
      this.ord_plu_con=texto(rs.getString("ORD_PLU_CON"));
      this.ord_plu_ail=texto(rs.getString("ORD_PLU_AIL"));
      this.ord_sec=texto(rs.getString("ORD_SEC"));
      this.ord_ter=texto(rs.getString("ORD_TER"));
      this.ord_eqp=texto(rs.getString("ORD_EQP"));
      // getDouble gives 0 for NULL, so these read "0.0" rather than null, and a stored 2 shows as
      // "2.0".
      this.edif_uni_con=String.valueOf(rs.getDouble("EDIF_UNI_CON"));
      this.edif_uni_ail=String.valueOf(rs.getDouble("EDIF_UNI_AIL"));
      this.edif_plu_con=String.valueOf(rs.getDouble("EDIF_PLU_CON"));
      this.edif_plu_ail=String.valueOf(rs.getDouble("EDIF_PLU_AIL"));
      this.edif_sec=String.valueOf(rs.getDouble("EDIF_SEC"));
      this.edif_ter=String.valueOf(rs.getDouble("EDIF_TER"));
      this.edif_eqp=String.valueOf(rs.getDouble("EDIF_EQP"));
      // These, like the ord_ fields and observacio, hold empty text when the column is null,
      // since paint calls length() on each.
      this.ind_uni_con=texto(rs.getString("IND_UNI_CON"));
      this.ind_uni_ail=texto(rs.getString("IND_UNI_AIL"));
      this.ind_plu_con=texto(rs.getString("IND_PLU_CON"));
      this.ind_plu_ail=texto(rs.getString("IND_PLU_AIL"));
      this.ind_sec=texto(rs.getString("IND_SEC"));
      this.ind_ter=texto(rs.getString("IND_TER"));
      this.ind_eqp=texto(rs.getString("IND_EQP"));
      // planes and tipo_exp are not passed through texto. They are only joined into the document
      // path, where a null appears as the text null.
      this.planes=rs.getString("PLANES");
      this.tipo_exp=rs.getString("TIPO_EXP");

  		st1=laApl.connActual.prepareStatement("select * from planeamiento where codigo_api=?");
  		st1.setString(1,this.codi);
  		rs= st1.executeQuery();
  		int i=0;
      // Each row's three values pass through texto, so the length() calls in paint never see null.
      while (rs.next()){
 				this.planeam[i][0]=texto(rs.getString("PLANEAM"));
  			this.planeam[i][1]=texto(rs.getString("APR_DEF"));
  			this.planeam[i][2]=texto(rs.getString("FECHA_BOCAIB"));
  			i++;
  		}
    	this.maxPlaneam=i;
    }
    catch (java.sql.SQLException e)
    { System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());
      this.setVisible(true);
      return;
    }
    catch (Exception e)
    { return;
    }
    finally
    { try { if (st0!=null) st0.close(); if (st1!=null) st1.close(); } catch (SQLException e) { }
    }
    // Reached only when both queries succeed; any exception returns earlier, and the panel is then
    // left without a button.
    btPlaneamiento=new JButton("Documentación");
    btPlaneamiento.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae) {

        Runtime rt = Runtime.getRuntime();
        try{

          System.out.println("c:/archivos de programa/adobe/acrobat 5.0/Reader/AcroRd32.exe "+ruta+"/PlanesParciales/"+planes+".pdf");

          // The command is built from tipo_exp and planes. For example, "PP" and "X1" open
          // X1_portada.pdf in folder PP/X1. An IOException, such as a missing reader, is ignored,
          // so the click does nothing visible.
          rt.exec("c:/archivos de programa/adobe/reader 9.0/Reader/AcroRd32.exe h:/bd/expedientes/"+tipo_exp+"/"+planes+"/"+planes+"_portada.pdf");
        }catch(IOException e){}

        }
      });
    // Adding the button invalidates the panel, so layoutContainer places it on the next layout
    // pass.
    add(btPlaneamiento);
    }

  /**
   * ind_eqp is the last field paint needs that is set before the planning query, so non-null means
   * every value here has been read. If the planning query then fails, maxPlaneam stays 0 and no
   * planning rows are drawn.
   */
  public void paint(Graphics g) {
    super.paint(g);
    if (this.ind_eqp==null) return;

    g.setFont(new Font("Times new Roman",Font.BOLD,14));

    g.setFont(new Font("Times new Roman",Font.BOLD,12));

    g.drawString("5- Planejament Incorporat",10,22);
    g.drawString("6- Ordenació",10,192);
    g.drawString("7- Observacions",10,357);
    g.setFont(new Font("Arial",Font.PLAIN,10));
    g.drawString("INSTRUMENT URBANISTIC",20,45);
    g.drawString("DATA APROVACIÓ",170,45);
    g.drawString("DATA BOCAIB",290,45);

    g.drawRect(18,55,400,112);
    g.drawString("USOS",25,215);
    g.drawString("RESID.UNIFAM.",25,235);
    g.drawString("RESID.PLURIFAM.",25,265);
    g.drawString("SECUNDARI",25,295);
    g.drawString("TERCIARI",25,310);
    g.drawString("EQUIPAMENTS",25,325);
    g.drawString("TIPOLOGIA",120,215);
    g.drawString("CONTINUA",120,235);
    g.drawString("AILLADA",120,250);
    g.drawString("CONTINUA",120,265);
    g.drawString("AILLADA",120,280);
    g.drawString("TOTES",120,295);
    g.drawString("TOTES",120,310);
    g.drawString("TOTES",120,325);
    g.drawString("ORDENANÇA",230,215);
    g.drawString("EDIFICABILITAT",330,215);
    g.drawString("INDEX D`INTENSITAT RESID.", 420, 215);
    g.drawRect(18,220,580,112);

    // Planning rows start at baseline 70 and step by 15 pixels. For example, row i=2 sits at 100,
    // with its box starting at 90.
    for (int i=0;i<this.maxPlaneam;i++){
      g.drawString(this.planeam[i][0],25,70+(15*i));
      g.drawRect(22,60+(15*i),7*this.planeam[i][0].length(),12);
      g.drawString(this.planeam[i][1],175,70+(15*i));
      g.drawRect(172,60+(15*i),7*this.planeam[i][1].length(),12);
      g.drawString(this.planeam[i][2],295,70+(15*i));
      g.drawRect(292,60+(15*i),7*this.planeam[i][2].length(),12);
      }
    g.drawString(this.ord_uni_con,230,235);
    g.drawRect(227,225,8*this.ord_uni_con.length(),12);
    g.drawString(this.ord_uni_ail,230,250);
    g.drawRect(227,240,8*this.ord_uni_ail.length(),12);
    g.drawString(this.ord_plu_con,230,265);
    g.drawRect(227,255,8*this.ord_plu_con.length(),12);
    g.drawString(this.ord_plu_ail,230,280);
    g.drawRect(227,270,8*this.ord_plu_ail.length(),12);
    g.drawString(this.ord_sec,230,295);
    g.drawRect(227,285,8*this.ord_sec.length(),12);
    g.drawString(this.ord_ter,230,310);
    g.drawRect(227,300,8*this.ord_ter.length(),12);
    g.drawString(this.ord_eqp,230,325);
    g.drawRect(227,315,8*this.ord_eqp.length(),12);
    g.drawString(this.edif_uni_con,330,235);
    g.drawRect(327,225,8*this.edif_uni_con.length(),12);
    g.drawString(this.edif_uni_ail,330,250);
    g.drawRect(327,240,8*this.edif_uni_ail.length(),12);
    g.drawString(this.edif_plu_con,330,265);
    g.drawRect(327,255,8* this.edif_plu_con.length(),12);
    g.drawString(this.edif_plu_ail,330,280);
    g.drawRect(327,270,8*this.edif_plu_ail.length(),12);
    g.drawString(this.edif_sec,330,295);
    g.drawRect(327,285,8*this.edif_sec.length(),12);
    g.drawString(this.edif_ter,330,310);
    g.drawRect(327,300,8*this.edif_ter.length(),12);
    g.drawString(this.edif_eqp,330,325);
    g.drawRect(327,315,8*this.edif_eqp.length(),12);
    g.drawString(this.ind_uni_con,420,235);
    g.drawRect(417,225,8*this.ind_uni_con.length(),12);
    g.drawString(this.ind_uni_ail,420,250);
    g.drawRect(417,240,8*this.ind_uni_ail.length(),12);
    g.drawString(this.ind_plu_con,420,265);
    g.drawRect(417,255,8*this.ind_plu_con.length(),12);
    g.drawString(this.ind_plu_ail,420,280);
    g.drawRect(417,270,8*this.ind_plu_ail.length(),12);
    g.drawString(this.ind_sec,420,295);
    g.drawRect(417,285,8*this.ind_sec.length(),12);
    g.drawString(this.ind_ter,420,310);
    g.drawRect(417,300,8*this.ind_ter.length(),12);
    g.drawString(this.ind_eqp,420,325);
    g.drawRect(417,315,8*this.ind_eqp.length(),12);

    // Observations use 6 pixels per character, so a 50-character text gets a 300-pixel box.
    g.drawString(this.observacio,10,377);
    g.drawRect(7,367,6*this.observacio.length(),12);
    g.dispose();
  }

  /**
   * Maps null to an empty string so paint can both draw the value and measure its length.
   */
  private static String texto(String s){
    return s==null?"":s;
  }

  // el panell fa de layout propi i només col·loca el botó a dalt a la dreta
  public Dimension preferredLayoutSize(Container tabl){return origen;}
  public Dimension minimumLayoutSize(Container tabl){return origen;}
  /**
   * No per-component bookkeeping is needed, because layoutContainer reaches the button through its
   * field.
   */
  public void addLayoutComponent(String s, Component comp){}
  public void removeLayoutComponent(Component comp){}
  /**
   * Places only the button, at its preferred size, flush with the top right edge. For example, a
   * 500-pixel-wide panel and a 120-pixel button put it at x=380; other children are left where
   * they are.
   */
  public void layoutContainer(Container tabl){
    if (btPlaneamiento!=null){
      Dimension d=btPlaneamiento.getPreferredSize();
      btPlaneamiento.setBounds(tabl.getWidth()-d.width,0,d.width,d.height);
    }
  }
}
