/*
 * Shows one record of a planning table as a drawn sheet. The constructor starts a repaint thread
 * and then calls leerDatos. leerDatos reads the record by gid, its zone description, its UE area,
 * up to 30 rows from six system tables and up to 20 planning rows, and finally asks for a JPEG
 * named after the code. paint draws all of this only once imagen is set. imageUpdate and the
 * constructor set cargado, which ends the run loop; until then run repaints every 200 ms so the
 * image appears as it loads.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.image.ImageObserver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JPanel;

class panelAPI extends JPanel implements ImageObserver, Runnable {
  /**
   * Assigned last in leerDatos, after every other field paint reads, so paint takes a non-null
   * imagen as the sign that the data is complete. getImage only starts a load, so pixels arrive
   * later through imageUpdate.
   */
  Image imagen;

  private StringBuffer laImagen, codigo;

  private String elCodigo;

  private String laTabla;

  private String url = "jdbc:odbc:general";
  private String nombre = "usuario_bd";
  private String PalabraClave = "CHANGE_ME";

  String codi,superficie,situacion,c_zona,d_zona,codigo_ue,superf_ue,codigo_are,superf_are,planos,numvivmax,numhabmax;

  /**
   * Rows of code, identifier and area gathered from the six system tables. Only the first
   * maxSistemas rows are filled, and paint draws just those.
   */
  String sistemas[][]=new String [30][3];
  /**
   * Planning rows from the PLANEAM, APR_DEF and FECHA_BOCAIB columns; maxPlaneam counts how many
   * are filled.
   */
  String planeam[][]=new String [20][3];
  int maxSistemas,maxPlaneam;

  int elMslink;

  /**
   * Written by imageUpdate or the constructor and read by the motor thread, hence volatile; once
   * true, the run loop ends.
   */
  volatile boolean cargado;

  int progreso;

  Dimension d;

  Thread motor, imprimirThread;

  String ruta = "c:";

  aplicacion laApl;

  /**
   * The repaint thread starts before leerDatos, so while imagen is still null its repaints draw
   * only the background. If leerDatos stops before setting imagen, no image load will ever reach
   * imageUpdate, so cargado is set here instead to end that thread.
   */
  panelAPI(aplicacion laApl, String laTabla, int elMslink) {
    this.laTabla = laTabla;
    this.elMslink = elMslink;
    this.laApl = laApl;
    this.cargado = false;
    this.progreso = 0;
    this.motor = new Thread(this);
    this.motor.start();
    System.out.println("Constructor");
    leerDatos();
    if (this.imagen == null) this.cargado = true;
  }

  /**
   * Fills the fields that paint draws. Any exception ends the method early and leaves the later
   * fields null. An SQLException is reported and the panel made visible; in the second block other
   * exceptions are printed.
   */
  public void leerDatos() {
    Statement st0=null;
    PreparedStatement st1=null;
    ResultSet rs;
    System.out.println("Frame Abierto");
    try
    {
      st0=laApl.connActual.createStatement();
      // Only the first row the query returns is read; any later rows with the same gid are
      // ignored.
      rs = st0.executeQuery("select * from " + laTabla + " where gid=" + this.elMslink);
      System.out.println("select * from " + laTabla + " where gid=" + this.elMslink);
      rs.next(); //dins el try-catch
      this.codi=rs.getString("CODIGO");
      this.situacion=rs.getString("SITUACION");
      this.c_zona=rs.getString("C_ZONA");
      this.d_zona=rs.getString("D_ZONA");
      this.codigo_ue=rs.getString("CODIGO_UE");
      this.codigo_are=rs.getString("CODIGO_ARE");
      this.superficie=rs.getString("SUPERFICIE");
      this.planos=rs.getString("PLANOS");
      // getInt gives 0 for an SQL NULL, so these two strings are never null; for example, NULL
      // becomes "0".
      this.numvivmax=String.valueOf(rs.getInt("NUMVIVMAX"));
      this.numhabmax=String.valueOf(rs.getInt("NUMHABMAX"));
      System.out.println("Query correcto");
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
    { cerrar(st0);
    }

    try
    {
      // Replaces the d_zona read above with the description from zonaest for this c_zona. If any
      // read in this block fails, the method ends with imagen still null and paint draws nothing.
      st1=this.laApl.connActual.prepareStatement("select d_zona from zonaest where c_zona=?");
      st1.setString(1,this.c_zona);
      rs = st1.executeQuery();
      rs.next();
      this.d_zona=rs.getString("D_ZONA");
      System.out.println("Query correcto");

  		// UE
  		if (!(this.codigo_ue.equals("*"))){
  			// Runs only when codigo_ue is not "*". For "*" the else branch stores "0", so paint
  			// still has text to draw and measure.
  			cerrar(st1); st1=this.laApl.connActual.prepareStatement("select superficie from ue where codigo=?");
  			st1.setString(1,this.codigo_ue);
  			rs = st1.executeQuery();
  			System.out.println("select superficie from ue where codigo='"+this.codigo_ue+"'");rs.next();
  			this.superf_ue=rs.getString("SUPERFICIE");
  			System.out.println("Query correcto 2");
  		} else this.superf_ue="0";

      // i is not reset between the six system queries, so their rows fill sistemas one after
      // another in query order. Together they hold at most 30 rows; later rows are not read.
      int i=0;
  		//Sistemas Locales
      System.out.println("select codigo,identif,superficie from sl_eq where plan_aprov="+"'"+this.codi+"'"+" order by codigo");
  		// Each statement is closed before the next one is prepared, which also closes its result
  		// set, so at most one is open at a time; the finally block closes the last.
  		cerrar(st1); st1=this.laApl.connActual.prepareStatement("select codigo,identif,superficie from sl_eq where plan_aprov=? order by codigo");
  		st1.setString(1,this.codi);
  		rs = st1.executeQuery();
  		// The bound check comes before next(), so no row is fetched once the array is full. For
  		// example, 25 local rows leave room for only 5 general ones.
  		while (i<this.sistemas.length && rs.next()){
  			this.sistemas[i][0]=rs.getString("CODIGO");
  			this.sistemas[i][1]=rs.getString("IDENTIF");
  			this.sistemas[i][2]=rs.getString("SUPERFICIE");
  			i++;
  		}
      //Sistemas Generales
  		cerrar(st1); st1=this.laApl.connActual.prepareStatement("select codigo,identif,superficie from sg_eq where plan_aprov=? order by codigo");
  		st1.setString(1,this.codi);
  		rs= st1.executeQuery();
  		while (i<this.sistemas.length && rs.next()){
  			this.sistemas[i][0]=rs.getString("CODIGO");
  			this.sistemas[i][1]=rs.getString("IDENTIF");
  			this.sistemas[i][2]=rs.getString("SUPERFICIE");
  			i++;
  		}
      // The remaining four tables follow the same pattern, each appending after the rows already
      // stored.
      cerrar(st1); st1=this.laApl.connActual.prepareStatement("select codigo,identif,superficie from sl_el_pbl where plan_aprov=? order by codigo");
      st1.setString(1,this.codi);
      rs = st1.executeQuery();
  		while (i<this.sistemas.length && rs.next()){
  			this.sistemas[i][0]=rs.getString("CODIGO");
  			this.sistemas[i][1]=rs.getString("IDENTIF");
  			this.sistemas[i][2]=rs.getString("SUPERFICIE");
  			i++;
  		}
      cerrar(st1); st1=this.laApl.connActual.prepareStatement("select codigo,identif,superficie from sg_el where plan_aprov=? order by codigo");
      st1.setString(1,this.codi);
      rs = st1.executeQuery();
  		while (i<this.sistemas.length && rs.next()){
  			this.sistemas[i][0]=rs.getString("CODIGO");
  			this.sistemas[i][1]=rs.getString("IDENTIF");
  			this.sistemas[i][2]=rs.getString("SUPERFICIE");
  			i++;
  		}
      cerrar(st1); st1=this.laApl.connActual.prepareStatement("select codigo,identif,superficie from sl_ci where plan_aprov=? order by codigo");
      st1.setString(1,this.codi);
      rs = st1.executeQuery();
  		while (i<this.sistemas.length && rs.next()){
  			this.sistemas[i][0]=rs.getString("CODIGO");
  			this.sistemas[i][1]=rs.getString("IDENTIF");
  			this.sistemas[i][2]=rs.getString("SUPERFICIE");
  			i++;
  		}
  		cerrar(st1); st1=this.laApl.connActual.prepareStatement("select codigo,identif,superficie from sg_ci where plan_aprov=? order by codigo");
  		st1.setString(1,this.codi);
  		rs = st1.executeQuery();
  		while (i<this.sistemas.length && rs.next()){
  			this.sistemas[i][0]=rs.getString("CODIGO");
  			this.sistemas[i][1]=rs.getString("IDENTIF");
  			this.sistemas[i][2]=rs.getString("SUPERFICIE");
  			i++;
  		}
  		// i now counts the rows from all six tables together, and paint draws that many rows.
  		this.maxSistemas=i;
      System.out.println("select * from planeamiento where codigo_api="+"'"+this.codi+"'");
  		cerrar(st1); st1=this.laApl.connActual.prepareStatement("select * from planeamiento where codigo_api=?");
  		st1.setString(1,this.codi);
  		rs= st1.executeQuery();
  		// planeam holds at most 20 rows; later rows are not read.
  		i=0;
      while (i<this.planeam.length && rs.next()) {
        this.planeam[i][0]=rs.getString("PLANEAM");
  			this.planeam[i][1]=rs.getString("APR_DEF");
  			this.planeam[i][2]=rs.getString("FECHA_BOCAIB");
  			i++;
  		}
      this.maxPlaneam=i;

      this.codigo = new StringBuffer("");

  		// el nom de la imatge usa el codi sense els quatre primers caracters
  		for (i = 4; i <this.codi.length(); i++) this.codigo.append(this.codi.charAt(i));

  		// The path is relative to the working directory. For example, laTabla "api" and codi
  		// "ABCD07" give graficos/api/260x260/g07.jpg; a codi of four characters or fewer leaves
  		// codigo empty, and the name becomes g.jpg.
  		this.laImagen=new StringBuffer("graficos/");
  		this.laImagen.append(laTabla);
  		this.laImagen.append("/260x260/g");
  		this.laImagen.append(this.codigo);
  		this.laImagen.append(".jpg");
  		this.imagen=getToolkit().getImage(this.laImagen.toString()); //dins el try-catch
      System.out.println(this.laImagen);
    }
    catch (java.sql.SQLException e)
    { System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());
      // Making the panel visible lets paint run; with imagen still null, it draws only the
      // background.
      this.setVisible(true);
      return;
    }
    catch (Exception e)
    { System.err.println("Error leyendo datos.\n"+e);
      return;
    }
    finally
    { cerrar(st1);
    }
  }

  /**
   * Closes the statement if one was opened and drops any close error, so a failed close does not
   * interrupt the caller.
   */
  private static void cerrar(Statement st) {
    try {
      if (st != null) st.close();
    } catch (SQLException e) {
    }
  }

  /**
   * Labels sit at fixed positions, and each value box is about 7 or 8 pixels per character. For
   * example, a 10-character situacion gets a 70-pixel box starting 3 pixels left of its text.
   */
  public void paint(Graphics g) {
    super.paint(g);
    if (this.imagen == null) return;

    g.setFont(new Font("Times new Roman", Font.BOLD, 14));

    g.setFont(new Font("Times new Roman", Font.BOLD,12));

    g.drawString("1- Identificacio",10,25);
    g.drawString("2- Superficies",10,90);
    g.drawString("3- Sistemes existents",10,145);
    g.drawString("4- Estàndards urnanístics",10,360);

    g.setFont(new Font("Arial",Font.PLAIN,10));
    g.drawString("SITUACIÓ",30,50);
    g.drawString("PLÀNOLS",30,67);
    g.drawString("SECTOR",355,67);
    g.drawString("TOTAL",30,110);
    g.drawString("U. EJECUCIÓ",30,125);
    g.drawString("NUM.VIV.MAX",30,380);
    g.drawString("NUM.HAB.MAX",240,380);
    g.drawString(this.situacion,115,50);
    g.drawRect(112,40,7*this.situacion.length(),12);
    g.drawString(this.planos,115,67);
    System.out.println(this.numvivmax+","+this.numhabmax+","+this.planos);
    g.drawRect(112,57,8*this.planos.length(),12);
    g.drawString(this.c_zona,405,67);
    g.drawRect(402,57,8*this.c_zona.length(),12);
    g.drawString(this.d_zona,430,67);
    g.drawRect(427,57,8*this.d_zona.length(),12);
    g.drawString(this.superficie,115,110);
    g.drawRect(112,100,7*this.superficie.length(),12);
    g.drawString(this.codigo_ue,115,125);
    g.drawRect(112,115,7*this.codigo_ue.length(),12);
    g.drawString(this.superf_ue,195,125);
    g.drawRect(192,115,8*this.superf_ue.length(),12);
    g.drawString(this.numvivmax,115,380);
    g.drawRect(112,370,8*this.numvivmax.length(),12);
    g.drawString(this.numhabmax,320,380);
    g.drawRect(317,370,8*this.numhabmax.length(),12);

      g.drawString("CODIGO",34,165);
      g.drawString("IDENTIFICANTE",115,165);
      g.drawString("SUPERFICIE",215,165);

      // Each row sits 15 pixels below the one before. With baseline 185, row i=3 lands at 230 and
      // its box starts 10 pixels higher, at 220.
      for (int i=0;i<this.maxSistemas;i++){
        g.drawString(this.sistemas[i][0],35,185+(15*i));
        g.drawRect(32,175+(15*i),7*this.sistemas[i][0].length(),12);
        g.drawString(this.sistemas[i][1],115,185+(15*i));
        g.drawRect(112,175+(15*i),7*this.sistemas[i][1].length(),12);
        g.drawString(this.sistemas[i][2],215,185+(15*i));
        g.drawRect(212,175+(15*i),7*this.sistemas[i][2].length(),12);
      }
      g.drawRect(27,172,265,165);


    g.setFont(new Font("Arial",Font.BOLD,11));
    g.drawString("CODI",490,20);
    g.drawString(this.codi,540,20);
    g.drawRect(537,9,7*this.codi.length(),14);

    // When printing, the image is left out and a placeholder text goes inside the same 260 by 260
    // frame.
    if (g instanceof PrintGraphics) {
      g.drawString("Imagen no imprimible",400,305);
      g.drawRect(355,80,260,260);
    } else {
      // Passing this as the observer routes load progress to imageUpdate, which is what finally
      // sets cargado.
      g.drawImage(this.imagen, 355, 80, this);
      g.drawRect(355,80,260,260);
    }

    g.dispose();
  }

  public boolean imageUpdate(Image imagen, int banderas, int x, int y,
      int ancho, int alto) {
    // Returning true asks AWT for further updates; once ALLBITS, ERROR or ABORT is set the load is
    // over and updates stop.
    if ((banderas & (ImageObserver.ALLBITS|ImageObserver.ERROR|ImageObserver.ABORT)) == 0)
      return true;
    // Ends the run loop and asks for one more repaint, which shows the finished image, or the
    // frame alone if loading failed.
    cargado = true;
    repaint();
    return false;
  }

  /**
   * Runs on motor at minimum priority. An interrupt is ignored, so only cargado ends the loop;
   * each 200 ms repaint draws the image as far as it has loaded.
   */
  public void run() {
    motor.setPriority(Thread.MIN_PRIORITY);

    while (!cargado) {
      repaint();
      try {
        Thread.sleep(200);
      } catch (InterruptedException e) {
      }
    }
  }
}
