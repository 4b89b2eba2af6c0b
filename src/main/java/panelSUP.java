/*
 * Shows one row of the table named in the constructor as a fixed form: labels, values drawn inside
 * boxes, and a 260x260 image found from the row's code. The constructor starts a background thread
 * and then reads the row through the application's current JDBC connection, rounding the numeric
 * columns to whole units. The thread calls repaint every 200 ms until cargado is set. That happens
 * when the image is fully drawn, when image loading reports an error or abort, or when reading the
 * row fails. paint draws nothing until leerDatos assigns imagen as its last step, so repaints that
 * come before the data is read are harmless. When printing, a placeholder frame takes the image's
 * place.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.image.ImageObserver;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JPanel;

/**
 * ImageObserver lets this panel receive the image-loading callbacks through imageUpdate, and
 * Runnable gives motor its repaint loop.
 */
class panelSUP extends JPanel implements ImageObserver, Runnable {
  
  private  StringBuffer laImagen;
  private  StringBuffer codigo;
  private  String elCodigo;
  private  String laTabla; 
    
    private String url = "jdbc:odbc:general";
    private String nombre = "dbuser";
    private String PalabraClave = "PASSWORD_PLACEHOLDER";
   
    Image imagen;
    String codi,titulo,num,sector_est, situacion, planos1pgo, escala, sup_t, vial_sl, espac_sl, equip_sl, vial_sg, espac_sg, equip_sg, total_sl,
    total_sg, total_nluc, total_lucr, observacio;
    private  int elMslink;
    /**
     * Stop flag for run; it is set by leerDatos on failure, by paint once drawImage reports the
     * full image, and by imageUpdate on error or abort.
     */
    boolean cargado;
    int progreso;
    Dimension d;
    Thread motor;
     Thread imprimirThread;
    String ruta = "z:"; 
 
    
    /**
     * Its connActual must already be open when the constructor runs, because leerDatos uses it at
     * once.
     */
    aplicacion laApl;
//******************************
//******Constructor************
  panelSUP(aplicacion ap, String tabla, int mslink){
      laTabla = tabla;
      elMslink = mslink;
      laApl = ap;
      cargado = false;
      progreso=0;
       
      // The thread starts before the row is read, so run may call repaint while the fields are
      // still null; the imagen check in paint covers that window.
      motor = new Thread(this);
      motor.start();
      System.out.println("Constructor");
      leerDatos();
         
        
      
 }
  

  
  //*******************
  //****LeerDatos******
  public void leerDatos(){
      
      try {
              ResultSet rs  ;
              Statement sta;
              sta =laApl.connActual.createStatement();  
              
              // Selects the row whose gid equals the mslink passed to the constructor.
              String sql= "select * from " + laTabla + " where gid=" +elMslink; 
              
              rs = sta.executeQuery(sql);
              // The result of next is not checked, and only the first matching row is read.
              rs.next();
              
              codi = rs.getString("CODIGO");
              situacion = rs.getString("SITUACION");
              num = rs.getString("NUM");
              sector_est = rs.getString("SECTOR_EST");
              titulo  = rs.getString("TITULO");
              escala  = rs.getString("ESCALA");
              planos1pgo  = rs.getString("PLANOS1PGO");
              sup_t  = rs.getString("SUP_T");
              // Values are rounded to whole units with banker's rounding, so "12.5" becomes "12"
              // and "13.5" becomes "14". A NULL column is shown as empty text.
              sup_t=redondear(sup_t);
              vial_sl = rs.getString("VIAL_INF4S");
              vial_sl=redondear(vial_sl);
              espac_sl= rs.getString("ESPAC_LI4S");
              espac_sl=redondear(espac_sl);
              equip_sl= rs.getString("EQUIP_4S");
              equip_sl=redondear(equip_sl);
              vial_sg = rs.getString("VIAL_INF3S");
              vial_sg=redondear(vial_sg);
              espac_sg= rs.getString("ESPAC_LI3S");
              espac_sg=redondear(espac_sg);
              equip_sg= rs.getString("EQUIP_3S");
              equip_sg=redondear(equip_sg);
              total_sl= rs.getString("TOTAL_SL");
              total_sl=redondear(total_sl);
              total_sg = rs.getString("TOTAL_SG");
              total_sg=redondear(total_sg);
              total_nluc= rs.getString("TOTAL_NLUC");
              total_nluc=redondear(total_nluc);
              total_lucr = rs.getString("TOTAL_LUCR");
              total_lucr=redondear(total_lucr);
              observacio= rs.getString("OBSERVACIO");
              System.out.println("Query correcto");
              
             }
             catch (SQLException e) {
                 // On a query failure the panel is still made visible, and cargado stops the
                 // repaint loop; imagen stays null, so paint draws only the background.
                 System.err.println("Consulta SQL Incorrecta.\n"+e.getErrorCode()+""+e+""+e.getSQLState());

                 setVisible(true);
                 cargado = true;
 		
                 return;
             }
             catch (Exception e1 ) {
                 // This branch also catches the NumberFormatException that redondear throws when a
                 // column holds text that is not a number.
                 System.err.println("Error leyendo datos: " + e1);
                 cargado = true;
                 return;
             }
             
            
             // the image name uses the code without its first four characters
             codigo = new StringBuffer(""); 
             // A code of four characters or fewer leaves codigo empty; for example, "ABCD12" gives
             // "12" and the path "graficos/sup/260x260/g12.jpg".
             for (int i=4;i<codi.length();i++)
                 codigo.append(codi.charAt(i));
             
             laImagen = new StringBuffer("graficos/");
             laImagen.append("sup");
             laImagen.append("/260x260/g");
             laImagen.append(codigo);
             laImagen.append(".jpg");
             
             // getImage returns at once; the pixels load later, and their progress is reported to
             // imageUpdate each time the image is drawn.
             imagen= getToolkit().getImage(laImagen.toString());
             

  }
 
  
  
  /**
   * BigDecimal parses the text exactly before setScale(0) drops the fraction; for example, "987.6"
   * becomes "988". Text that is not a number throws NumberFormatException.
   */
  private static String redondear(String valor){
      return valor==null ? "" : (new BigDecimal(valor)).setScale(0,BigDecimal.ROUND_HALF_EVEN).toString();
  }

  public void paint(Graphics g){
      super.paint(g);
      // imagen is assigned only after every field has been read, so a non-null imagen means the
      // fields are ready to draw.
      if (imagen == null) return;
      g.setFont(new Font("Times new Roman",Font.BOLD,14));
      
      g.setFont(new Font("Times new Roman",Font.BOLD,12));
      g.drawString("1- Identificacio",10,25);
      g.drawString("2- Sistemes locals",10,115);
      g.drawString("3- Sistemes generals",210,115);
      g.drawString("4- Superficies",10,235);
      g.drawString("5- Observacions",10,355);
      
      
      g.setFont(new Font("Arial",Font.PLAIN,10));
      g.drawString("DENOMINACIÓ",30,45);
      g.drawString("SITUACIÓ",30,62);
      g.drawString("PLÀNOLS",30,79);
      g.drawString("SECTOR",355,79);
      
     g.drawString("CLASSE",50,135);
      g.drawString("ESP. LLIURES",30,155);
      g.drawString("EQUIPAMENTS",30,172);
      g.drawString("VIALS I INF.",30,189);
      
      g.setFont(new Font("Arial",Font.BOLD,11));
      g.drawString("TOTAL",50,209);
      g.setFont(new Font("Arial",Font.PLAIN,10));
      
      
      g.drawString("SUP. SOL NO LUCRATIU",30,265);
      g.drawString("SUP. SOL LUCRATIU",30,282);
      
      
      g.setFont(new Font("Arial",Font.BOLD,11));
      g.drawString("TOTAL",50,309);
      g.setFont(new Font("Arial",Font.PLAIN,10));
      
      g.drawString(titulo,115,45);
      // The box width is estimated from the character count: a 20-character title gives a box 150
      // px wide. The box starts 3 px left of the text and 10 px above its baseline.
      g.drawRect(112,35,(int)(titulo.length()*7.5),12);
      
      g.drawString(situacion,115,62);
      g.drawRect(112,52,(int)(situacion.length()*7.5),12);

      g.drawString(escala,115,79);
      g.drawRect(112,69,7*escala.length(),12);
      g.drawString(planos1pgo,165,79);
      g.drawRect(162,69,8*planos1pgo.length(),12);
      g.drawString(num,410,79);
      g.drawRect(407,69,8*num.length(),12);
      
      g.drawString(sector_est,445,79);
      g.drawRect(442,69,7*sector_est.length(),12);
      
      g.drawString(espac_sl,115,155);
      // Numeric boxes allow 8 px per character, so "1250" gets a box 32 px wide.
      g.drawRect(112,145,8*espac_sl.length(),12);
      
      g.drawString(equip_sl,115,172);
      g.drawRect(112,162,8*equip_sl.length(),12);
      
      g.drawString(vial_sl,115,189);
      g.drawRect(112,179,8*vial_sl.length(),12);
      
      g.drawString(total_sl,115,209);
      g.drawRect(112,199,8*total_sl.length(),12);
      
      g.drawString(espac_sg,215,155);
      g.drawRect(212,145,8*espac_sg.length(),12);
      
      g.drawString(equip_sg,215,172);
      g.drawRect(212,162,8*equip_sg.length(),12);
      
      g.drawString(vial_sg,215,189);
      g.drawRect(212,179,7*vial_sg.length(),12);
      
      g.drawString(total_sg,215,209);
      g.drawRect(212,199,7*total_sg.length(),12);
      
      g.drawString(total_nluc,175,265);
      g.drawRect(172,255,8*total_nluc.length(),12);
      
      g.drawString(total_lucr,175,282);
      g.drawRect(172,272,8*total_lucr.length(),12);
      
      g.drawString(sup_t,175,309);
      g.drawRect(172,299,8*sup_t.length(),12);
      
      g.drawString(observacio,10,375);
      g.drawRect(7,365,6*observacio.length(),12);
      
      g.setFont(new Font("Arial",Font.BOLD,11));
      g.drawString("CODI",490,35);
      g.drawString(codi,540,35);
      g.drawRect(537,24,7*codi.length(),14);
      
     // A print context draws a labelled empty frame instead of the image, and it never sets
     // cargado.
     if (g instanceof PrintGraphics) {
         g.drawString("Imagen no imprimible",400,305);
         g.drawRect(365,140,260,260);
     }
   else{
       // drawImage returns true only once the whole image is available; cargado then ends the
       // repaint loop.
       if (g.drawImage(imagen,355,95,this)) cargado = true;
       g.drawRect(355,95,260,260);
       }
     
      
      
    // dispose of the graphics context
      g.dispose();
      
      

  }
     public boolean imageUpdate(Image img,int infoflags,int x, int y,int width,int height) {
      // Error or abort also sets cargado, so the repaint loop ends even when the image never
      // loads.
      if ((infoflags & (ERROR|ABORT)) != 0) cargado = true;
      // the masked value is never 1, so further updates are always requested
     if ((infoflags & ALLBITS)!=1)
         return(true);
     else
         return(false);
     
   }
  
   
     
    
  
   
   public void run() {
    
    // Minimum priority keeps the repaint loop from competing with the event thread and the data
    // read.
    motor.setPriority(Thread.MIN_PRIORITY);
      // Each pass requests a repaint; paint then drives image loading through drawImage until
      // cargado becomes true.
      while (!cargado) {
         repaint();
         try {
            Thread.sleep(200);
         } 
         catch (InterruptedException e) {
          }
    }
  }
}
