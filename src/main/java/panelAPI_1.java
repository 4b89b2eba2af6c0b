/*
 * Shows one planning record as a drawn sheet: the row picked by gid from the given table, its zone
 * description, the surface of its execution unit, up to 30 system rows from six tables, up to 20
 * planning rows and a 260x260 image. The constructor starts the motor thread first and then calls
 * leerDatos, so the first repaints can come before the fields are filled. paint draws labels,
 * boxed values and the image; passing the panel as observer routes load progress to imageUpdate.
 * run repaints every 200 ms until cargado is set, either by imageUpdate when the image load ends
 * or by the constructor when no image was created.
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

    class panelAPI_1 extends JPanel implements ImageObserver, Runnable {
        
         /**
          * Set only at the end of a leerDatos that completes; it stays null when leerDatos returns
          * early.
          */
         Image imagen;
         private StringBuffer laImagen;
         
         private StringBuffer codigo;
         private String elCodigo;
         private String laTabla;
        
         private String url;
         private String nombre;
         private String PalabraClave;
        String codi,superficie,situacion,c_zona,d_zona,codigo_ue,superf_ue,codigo_are,superf_are,planos,numvivmax,numhabmax;
        /**
         * sistemas holds at most 30 rows of code, identifier and surface, collected from six
         * tables together. planeam holds at most 20 rows, and only its columns 0 to 2 are filled.
         * Rows past those are not read.
         */
        String[][] sistemas=new String[30][3],planeam=new String[20][5];
        /**
         * Number of filled rows in sistemas and planeam; paint loops up to maxSistemas only, so
         * rows past it are never drawn.
         */
        int maxSistemas,maxPlaneam;
        int elMslink;
        /**
         * Shared between the motor thread, which loops while it is false, and the code that sets
         * it: the constructor and imageUpdate.
         */
        boolean cargado;
        int progreso;
        Dimension d;
        Thread motor,imprimirThread;
        
        String ruta="c:";
        
        aplicacion laApl;
        
        /**
         * apl supplies the open connection connActual; tabla and gid pick the single row that
         * leerDatos reads.
         */
        panelAPI_1(aplicacion apl,String tabla,int gid) {
            url="jdbc:odbc:general";
            nombre="usuario";
            PalabraClave="<password>";
            
            laTabla=tabla;
            elMslink=gid;
            laApl=apl;
            cargado=false;
            progreso=0;
            // The thread starts before leerDatos, so it repaints while the data is still being
            // read.
            motor=new Thread(this);
            motor.start();
            System.out.println("Constructor");
            leerDatos();
            // With no image no imageUpdate call ever comes, so without this line the run loop
            // would repaint forever.
            if(imagen==null)
                cargado=true;
        }
        
        
        /**
         * Fills the fields in two try blocks: the main row first, then the related tables and the
         * image path, which need codi, c_zona and codigo_ue from the first block. Any exception
         * ends the method at once, and all later fields keep their previous values.
         */
        public void leerDatos() {
        	PreparedStatement pstmt;
            ResultSet rSet;
            Statement statement;
            int i,j;
            System.out.println("Frame Abierto");
            try {
            	statement=laApl.connActual.createStatement();
                // Only the first row is read; when none matches, the getString calls throw
                // SQLException and the method returns with the fields still null.
                rSet=statement.executeQuery("select * from "+laTabla+" where gid="+elMslink);
                System.out.println("select * from "+laTabla+" where gid="+elMslink);     
                rSet.next();
                codi=rSet.getString("CODIGO");
                situacion=rSet.getString("SITUACION");
                c_zona=rSet.getString("C_ZONA");
                d_zona=rSet.getString("D_ZONA");
                codigo_ue=rSet.getString("CODIGO_UE");
                codigo_are=rSet.getString("CODIGO_ARE");
                superficie=rSet.getString("SUPERFICIE");
                planos=rSet.getString("PLANOS");
                // getInt gives 0 for SQL NULL, so these two are "0" and never null.
                numvivmax=String.valueOf(rSet.getInt("NUMVIVMAX"));
                numhabmax=String.valueOf(rSet.getInt("NUMHABMAX"));
                System.out.println("Query correcto");
            } catch (SQLException sqlex) {
                System.err.println("Consulta SQL Incorrecta.\n" + sqlex.getErrorCode() + "" + sqlex + "" + sqlex.getSQLState());
                // Returning here skips the image step, so imagen stays null and the constructor
                // sets cargado.
                this.setVisible(true);
                return;
            } catch (Exception ex) {
                return;
            }
            try {
                // Replaces the D_ZONA read from the main row with the description found in zonaest
                // for the same c_zona.
                pstmt=laApl.connActual.prepareStatement("select d_zona from zonaest where c_zona=?");
                pstmt.setString(1,c_zona);
                rSet=pstmt.executeQuery();
                rSet.next();
                d_zona=rSet.getString("D_ZONA");
                System.out.println("Query correcto");
                // "*" marks a record with no execution unit, and its surface is shown as "0"; a
                // null codigo_ue throws here, and the generic catch ends the method.
                if(!codigo_ue.equals("*")){
                    pstmt=laApl.connActual.prepareStatement("select superficie from ue where codigo=?");
                    pstmt.setString(1,codigo_ue);
                    rSet=pstmt.executeQuery();
                    System.out.println("select superficie from ue where codigo='"+codigo_ue+"'"); 
                    rSet.next();
                    superf_ue=rSet.getString("SUPERFICIE");
                    System.out.println("Query correcto 2");
                }
                else 
                    superf_ue="0";
              
  
              //Cargamos los sistemas existentes
                  
                i=0;
                System.out.println("select codigo,identif,superficie from sl_eq where plan_aprov='"+codi+"' order by codigo");
                pstmt=laApl.connActual.prepareStatement("select codigo,identif,superficie from sl_eq where plan_aprov=? order by codigo");
                pstmt.setString(1,codi);
                rSet=pstmt.executeQuery();
                // i is not reset between the six tables, so rows are packed in order sl_eq, sg_eq,
                // sl_el_pbl, sg_el, sl_ci, sg_ci. With 25 rows in sl_eq and 10 in sg_eq, rows 0 to
                // 24 come from sl_eq, rows 25 to 29 come from sg_eq, the other 5 are dropped, and
                // the four later loops stop at once.
                while(i<sistemas.length && rSet.next()){
                    sistemas[i][0]=rSet.getString("CODIGO");  
                    sistemas[i][1]=rSet.getString("IDENTIF");    
                    sistemas[i][2]=rSet.getString("SUPERFICIE"); 
                    i++;
                } 
                pstmt=laApl.connActual.prepareStatement("select codigo,identif,superficie from sg_eq where plan_aprov=? order by codigo");
                pstmt.setString(1,codi);
                rSet=pstmt.executeQuery();
                while(i<sistemas.length && rSet.next()){
                    sistemas[i][0]=rSet.getString("CODIGO");  
                    sistemas[i][1]=rSet.getString("IDENTIF");    
                    sistemas[i][2]=rSet.getString("SUPERFICIE"); 
                    i++;
                }   
                pstmt=laApl.connActual.prepareStatement("select codigo,identif,superficie from sl_el_pbl where plan_aprov=? order by codigo");
                pstmt.setString(1,codi);
                rSet=pstmt.executeQuery();
                while(i<sistemas.length && rSet.next()){
                    sistemas[i][0]=rSet.getString("CODIGO");  
                    sistemas[i][1]=rSet.getString("IDENTIF");    
                    sistemas[i][2]=rSet.getString("SUPERFICIE"); 
                    i++;
                }    
                pstmt=laApl.connActual.prepareStatement("select codigo,identif,superficie from sg_el where plan_aprov=? order by codigo");
                pstmt.setString(1,codi);
                rSet=pstmt.executeQuery();
                while(i<sistemas.length && rSet.next()){
                    sistemas[i][0]=rSet.getString("CODIGO");  
                    sistemas[i][1]=rSet.getString("IDENTIF");    
                    sistemas[i][2]=rSet.getString("SUPERFICIE"); 
                    i++;
                }  
                pstmt=laApl.connActual.prepareStatement("select codigo,identif,superficie from sl_ci where plan_aprov=? order by codigo");
                pstmt.setString(1,codi);
                rSet=pstmt.executeQuery();
                while(i<sistemas.length && rSet.next()){
                    sistemas[i][0]=rSet.getString("CODIGO");  
                    sistemas[i][1]=rSet.getString("IDENTIF");    
                    sistemas[i][2]=rSet.getString("SUPERFICIE"); 
                    i++;
                }  
                pstmt=laApl.connActual.prepareStatement("select codigo,identif,superficie from sg_ci where plan_aprov=? order by codigo");
                pstmt.setString(1,codi);
                rSet=pstmt.executeQuery();
                while(i<sistemas.length && rSet.next()){
                    sistemas[i][0]=rSet.getString("CODIGO");  
                    sistemas[i][1]=rSet.getString("IDENTIF");    
                    sistemas[i][2]=rSet.getString("SUPERFICIE"); 
                    i++;
                }  
                    
                // The total count over all six tables, capped at 30.
                maxSistemas=i;
                
                //Cargamos los planeamientos existentes
                
                System.out.println("select * from planeamiento where codigo_api='"+codi+"'");
                pstmt=laApl.connActual.prepareStatement("select * from planeamiento where codigo_api=?");
                pstmt.setString(1,codi);
                rSet=pstmt.executeQuery();
               
                i=0;
                // Columns 3 and 4 of planeam are never filled here; the loop stops at 20 rows even
                // if the query returns more.
                while(i<planeam.length && rSet.next()){
                    planeam[i][0]=rSet.getString("PLANEAM"); 
                    planeam[i][1]=rSet.getString("APR_DEF"); 
                    planeam[i][2]=rSet.getString("FECHA_BOCAIB"); 
                    i++;
                }
                maxPlaneam=i;
               
                codigo=new StringBuffer("");
 
                // Drops the first four characters of codi: "ABCD123" gives "123", and a codi of
                // four characters or fewer gives an empty string.
                for (j=4;j<codi.length();j++)
                    codigo.append(codi.charAt(j)); 

                // The resulting path is relative, for example graficos/<tabla>/260x260/g123.jpg.
                laImagen=new StringBuffer("graficos/");
                laImagen.append(laTabla);
                laImagen.append("/260x260/g");
                laImagen.append(codigo);
                laImagen.append(".jpg");
                
                // getImage returns at once without loading; pixels load when the image is first
                // drawn, and progress goes to imageUpdate.
                imagen=this.getToolkit().getImage(laImagen.toString());	
                System.out.println(laImagen);
            } catch (SQLException sqlex) {
                System.err.println("Consulta SQL Incorrecta.\n" + sqlex.getErrorCode() + "" + sqlex + "" + sqlex.getSQLState());
                this.setVisible(true);
                return;
            } catch (Exception ex) {
                return;
            }

        }
        
        /**
         * Assumes leerDatos filled the text fields, because each box width is taken from the
         * length of its string.
         */
        public void paint (Graphics g) {
            int i;
            super.paint(g);
           
            g.setFont(new Font("Times new Roman",Font.BOLD,14));
            
            g.setFont(new Font("Times new Roman",Font.BOLD,12));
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
            

            g.drawString(situacion,115,50);
            // Box widths are estimated from character count, at 7 or 8 pixels per character: a
            // 10-character situacion gives a 70-pixel box starting 3 pixels left of the text.
            g.drawRect(112,40,7*situacion.length(),12);
            
            g.drawString(planos,115,67);
            System.out.println(numvivmax+","+numhabmax+","+planos);
            g.drawRect(112,57,8*planos.length(),12);
            
            g.drawString(c_zona,405,67);
            g.drawRect(402,57,8*c_zona.length(),12);
            g.drawString(d_zona,430,67);
            g.drawRect(427,57,8*d_zona.length(),12);
            
            g.drawString(superficie,115,110);
            g.drawRect(112,100,7*superficie.length(),12);
            
            g.drawString(codigo_ue,115,125);
            g.drawRect(112,115,7*codigo_ue.length(),12);
            g.drawString(superf_ue,195,125);
            g.drawRect(192,115,8*superf_ue.length(),12);
            
            g.drawString(numvivmax,115,380);
            g.drawRect(112,370,8*numvivmax.length(),12);
            g.drawString(numhabmax,320,380);
            g.drawRect(317,370,8*numhabmax.length(),12);
     
            
            g.drawString("CODIGO",34,165);
            g.drawString("IDENTIFICANTE",115,165);
            g.drawString("SUPERFICIE",215,165);
            
            // Row i has its text baseline at 185+15*i and its box from 175+15*i, 12 pixels high:
            // row 2 draws at 215 inside the box 205 to 217.
            for(i=0;i<maxSistemas;i++){
                g.drawString(sistemas[i][0],35,185+15*i);
                g.drawRect(32,175+15*i,7*sistemas[i][0].length(),12);
                g.drawString(sistemas[i][1],115,185+15*i);
                g.drawRect(112,175+15*i,7*sistemas[i][1].length(),12);
                g.drawString(sistemas[i][2],215,185+15*i);
                g.drawRect(212,175+15*i,7*sistemas[i][2].length(),12);
            }
            // The outer frame runs from y 172 to 337, which holds the boxes of rows 0 to 10.
            g.drawRect(27,172,265,165);
            
            
            g.setFont(new Font("Arial",Font.BOLD,11));
            g.drawString("CODI",490,20);
            g.drawString(codi,540,20);
            g.drawRect(537,9,7*codi.length(),14);
            
            
            
            
            // When printing, a text takes the place of the image, but the same 260x260 frame is
            // drawn so the layout matches the screen.
            if(g instanceof PrintGraphics){
                g.drawString("Imagen no imprimible",400,305);
                g.drawRect(355,80,260,260);
            }
            else{
                // Passing this as observer makes the toolkit report load progress to imageUpdate,
                // which ends the repaint loop.
                g.drawImage(imagen,355,80,this);
                g.drawRect(355,80,260,260);
             
            }
            g.dispose();
        }
        
        /**
         * Returning true asks for more updates until ALLBITS, ERROR or ABORT is set. Returning
         * false stops them once the load is over, which also ends the run loop after one last
         * repaint.
         */
        public boolean imageUpdate(Image img,int flags,int x,int y,int w,int h) {
            // ALLBITS, ERROR and ABORT all count as the end of loading; cargado is set even on
            // failure, so the run loop also stops when the image cannot be read.
            if ( (flags & (ALLBITS|ERROR|ABORT)) ==0 ){
                return true;
            }
            else{
                cargado=true;
                repaint();
                return false;
            } 
        }

        @Override
        public void run() {
            
        this.motor.setPriority(Thread.MIN_PRIORITY);
            // Polls cargado every 200 ms, repainting each time, so partial image data shows while
            // it loads.
            while(!this.cargado){
                this.repaint();
                try{   
                    // sleep is static and pauses the calling thread, which is motor when run is
                    // started by it.
                    this.motor.sleep(200);
                } catch(InterruptedException ex) {
                }
            }  
        }

        
    }
