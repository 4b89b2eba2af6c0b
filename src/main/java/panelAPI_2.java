/*
 * Shows a second sheet for the same record type: the row picked by gid, its zoning, buildability
 * and intensity values, a table of planning rows and observations. leerDatos reads the row, builds
 * the table from planeamiento into five parallel lists and then the button, which opens the PDF of
 * the selected row in an external viewer. The panel is its own layout manager: layoutContainer
 * places the table and the button at fixed bounds, and paint draws the labels and boxed values
 * around them. CeldaRenderer shades each table row by whether the PDF for that row exists on disk.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

    /*Dibuja el marco y lo rellena con datos y textos*/
    class panelAPI_2 extends JPanel implements LayoutManager {
        
         StringBuffer laImagen;
        
         StringBuffer codigo;
         private String elCodigo;
         private String laTabla;
        
         private String url;
         private String nombre;
         private String PalabraClave;
        
        int maxSistemas,maxPlaneam;
         String codi;
         String observacio, ord_uni_con,ord_uni_ail, ord_plu_con, ord_plu_ail, ord_sec, ord_ter, ord_eqp, edif_uni_con, edif_uni_ail, edif_plu_con;
        String edif_plu_ail, edif_sec, edif_ter, edif_eqp, ind_uni_con, ind_uni_ail, ind_plu_con, ind_plu_ail, ind_sec, ind_ter, ind_eqp, planes,tipo_exp, codigo_api;
        int elMslink;
        /**
         * Returned as both the preferred and the minimum size, so the panel reports a zero size
         * and the container around it decides its real size.
         */
        Dimension origen=new Dimension(0,0);
        JButton btPlaneamiento;
        
        String ruta="d:";
        
        aplicacion laApl;
         JTable tablePlanes;
         JScrollPane scrollpanePlanes;
         Object[][] contenido;
         String[] nombresColumna;
         
         /**
          * Five parallel lists: the same index is the same planeamiento row, and both the renderer
          * and the button use a table row number as an index into tipexp and codexp.
          */
         ArrayList planeam=new ArrayList();
         ArrayList apr_def=new ArrayList();
         ArrayList fecha_bocaib=new ArrayList();
         ArrayList tipexp=new ArrayList();
         ArrayList codexp=new ArrayList();
        
        panelAPI_2(aplicacion apl,String tabla,int gid) {
            url="jdbc:odbc:general";
            nombre="usuario";
            PalabraClave="<password>";
            
            laTabla=tabla;
            elMslink=gid;
            laApl=apl;
            // Using this panel as the layout manager means layoutContainer decides the bounds.
            // layoutContainer places scrollpanePlanes and btPlaneamiento when present, and only a leerDatos that
            // completes creates both of them.
            this.setLayout(this);
            leerDatos();
        }
        
        public void leerDatos() {
            ResultSet rSet;
            int i;
            Statement statement=null; 
            PreparedStatement pstmt=null;
 
            System.out.println("Frame Abierto");
            try {
            	statement = laApl.connActual.createStatement();
                // Only the first matching row is read; with no row the getString calls throw, so
                // neither the table nor the button is ever created.
                rSet=statement.executeQuery("select * from "+laTabla+" where gid="+elMslink);
                rSet.next();
                codi=rSet.getString("CODIGO");
                // noNulo turns SQL NULL into "", because paint takes the length of each of these
                // strings.
                observacio=noNulo(rSet.getString("OBSERVACIO"));
                ord_uni_con=noNulo(rSet.getString("ORD_UNI_CON"));
                ord_uni_ail=noNulo(rSet.getString("ORD_UNI_AIL"));
                ord_plu_con=noNulo(rSet.getString("ORD_PLU_CON"));
                ord_plu_ail=noNulo(rSet.getString("ORD_PLU_AIL"));
                ord_sec=noNulo(rSet.getString("ORD_SEC"));
                ord_ter=noNulo(rSet.getString("ORD_TER"));
                ord_eqp=noNulo(rSet.getString("ORD_EQP"));
                // getDouble gives 0.0 for SQL NULL, so these strings are never null, and "0.0" is
                // shown for a missing value.
                edif_uni_con=String.valueOf(rSet.getDouble("EDIF_UNI_CON"));
                edif_uni_ail=String.valueOf(rSet.getDouble("EDIF_UNI_AIL"));
                edif_plu_con=String.valueOf(rSet.getDouble("EDIF_PLU_CON"));
                edif_plu_ail=String.valueOf(rSet.getDouble("EDIF_PLU_AIL"));
                edif_sec=String.valueOf(rSet.getDouble("EDIF_SEC"));
                edif_ter=String.valueOf(rSet.getDouble("EDIF_TER"));
                edif_eqp=String.valueOf(rSet.getDouble("EDIF_EQP"));
                ind_uni_con=noNulo(rSet.getString("IND_UNI_CON"));
                ind_uni_ail=noNulo(rSet.getString("IND_UNI_AIL"));
                ind_plu_con=noNulo(rSet.getString("IND_PLU_CON"));
                ind_plu_ail=noNulo(rSet.getString("IND_PLU_AIL"));
                ind_sec=noNulo(rSet.getString("IND_SEC"));
                ind_ter=noNulo(rSet.getString("IND_TER"));
                ind_eqp=noNulo(rSet.getString("IND_EQP"));
                planes=rSet.getString("PLANES");
                tipo_exp=rSet.getString("TIPO_EXP");
                
                //Cargamos los planeamientos existentes
                pstmt=laApl.connActual.prepareStatement("select * from planeamiento where codigo_api=?");
                pstmt.setString(1,codi);
                rSet=pstmt.executeQuery();
                // Unlike a fixed array, the lists take every returned row, so the table has no row
                // limit.
                while(rSet.next()){
                    planeam.add(rSet.getString("PLANEAM")) ;
                    apr_def.add(rSet.getString("APR_DEF")) ;
                    fecha_bocaib.add(rSet.getString("FECHA_BOCAIB")) ;
                    tipexp.add(rSet.getString("TIPEXP")) ;
                    codexp.add(rSet.getString("CODEXP")) ;
                   
                }
                contenido=new String[planeam.size()][5]; 
                nombresColumna=new String[5];
                nombresColumna[0]="INSTRUMENT URBANISTIC";
                nombresColumna[1]="DATA APROVACIÓ";
                nombresColumna[2]="DATA BOCAIB";
                nombresColumna[3]="TIPO EXPED.";
                nombresColumna[4]="COD. EXPED.";
                
                for(i=0;i<planeam.size();i++){
                    contenido[i][0]=(String)planeam.get(i);
                    contenido[i][1]=(String)apr_def.get(i);
                    contenido[i][2]=(String)fecha_bocaib.get(i);
                    contenido[i][3]=(String)tipexp.get(i);
                    contenido[i][4]=(String)codexp.get(i);
                }
                tablePlanes =new JTable(contenido,nombresColumna);
                CeldaRenderer renderer =  new CeldaRenderer();  
                // The table model reports Object for every column, so this renderer applies to all
                // five columns.
                tablePlanes.setDefaultRenderer(Object.class, renderer);
                scrollpanePlanes =new JScrollPane(tablePlanes);
               
                this.add(scrollpanePlanes);
            } catch (SQLException sqlex) {
                System.err.println("Consulta SQL Incorrecta.\n" + sqlex.getErrorCode() + "" + sqlex + "" + sqlex.getSQLState());
                this.setVisible(true);
                return;
            } catch (Exception ex) {
                return;
            } finally {
                try {
                    if(statement!=null) statement.close();
                    if(pstmt!=null) pstmt.close();
                } catch (SQLException ex) {
                }
            }
            
            
            // Reached only when the try block completed, since each catch returns; this is why the
            // button is null after a failure.
            btPlaneamiento = new JButton(laApl.loadImageIcon("images/pdf24.png", "Expedientes afectados"));
            btPlaneamiento.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evt) {
                        // getSelectedRow gives -1 when no row is selected; no sorter is installed,
                        // so a view row equals the index into the lists.
                        int fila=tablePlanes.getSelectedRow();
                        // Sin fila seleccionada no hay expediente que abrir
                        if(fila<0)
                            return;
                        Runtime rt=Runtime.getRuntime();
                                              
                      try {
                            System.out.println("c://adobe/reader 9.0/Reader/AcroRd32.exe h:/bd/expedientes/"+tipexp.get(fila)+"/" +codexp.get(fila)+"/"+codexp.get(fila)+".pdf");
                            // For tipexp "A" and codexp "12" this gives
                            // h:/bd/expedientes/A/12/12.pdf.
                            String rutaPdf="h:/bd/expedientes/"+tipexp.get(fila)+"/" +codexp.get(fila)+"/"+codexp.get(fila)+".pdf";
                            String base=new File("h:/bd/expedientes").getCanonicalPath()+File.separator;
                            // Canonical paths resolve parts such as "..", so a row value that
                            // leads outside h:/bd/expedientes launches nothing.
                            if(!new File(rutaPdf).getCanonicalPath().startsWith(base))
                                return;
                            // The array form passes the path as one argument, so spaces in it do
                            // not split it; an IOException from the launch is ignored.
                            rt.exec(new String[]{"c:/Program files (x86)/adobe/reader 9.0/Reader/AcroRd32.exe",rutaPdf});
                          } catch (IOException ex) {
                             
                          }
                }});  
            

            btPlaneamiento.setToolTipText("Ver expediente en PDF");   
            this.add(btPlaneamiento);
        }
        
        private String noNulo(String s) {
            return s==null ? "" : s;
        }
        
        /**
         * ind_eqp is the last field set before the drawn values end, so when it is null nothing
         * past super.paint is drawn, and when it is set every string paint uses is non-null.
         */
        public void paint (Graphics g) {
            super.paint(g);
            if(ind_eqp==null)
                return;
           
            g.setFont(new Font("Times new Roman",Font.BOLD,14));
            
            g.setFont(new Font("Times new Roman",Font.BOLD,12));
            g.drawString("5- Planejament Incorporat",10,22);
            g.drawString("6- Ordenació",10,192);
            g.drawString("7- Observacions",10,357);
            
            g.setFont(new Font("Arial",Font.PLAIN,10));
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
            g.drawString("INDEX D`INTENSITAT RESID.",420,215);
            
            // The frame surrounds the seven rows of values, with baselines from 235 to 325, 15
            // pixels apart.
            g.drawRect(18,220,580,112);
            g.drawString(ord_uni_con,230,235);
            // Boxes are 8 pixels per character of the value; the observations box below uses 6.
            g.drawRect(227,225,8*ord_uni_con.length(),12);
            g.drawString(ord_uni_ail,230,250);
            g.drawRect(227,240,8*ord_uni_ail.length(),12);
            g.drawString(ord_plu_con,230,265);
            g.drawRect(227,255,8*ord_plu_con.length(),12);
            g.drawString(ord_plu_ail,230,280);
            g.drawRect(227,270,8*ord_plu_ail.length(),12);
            g.drawString(ord_sec,230,295);
            g.drawRect(227,285,8*ord_sec.length(),12);
            g.drawString(ord_ter,230,310);
            g.drawRect(227,300,8*ord_ter.length(),12);
            g.drawString(ord_eqp,230,325);
            g.drawRect(227,315,8*ord_eqp.length(),12);
            
            g.drawString(edif_uni_con,330,235);
            g.drawRect(327,225,8*edif_uni_con.length(),12);
            g.drawString(edif_uni_ail,330,250);
            g.drawRect(327,240,8*edif_uni_ail.length(),12);
            g.drawString(edif_plu_con,330,265);
            g.drawRect(327,255,8*edif_plu_con.length(),12);
            g.drawString(edif_plu_ail,330,280);
            g.drawRect(327,270,8*edif_plu_ail.length(),12);
            g.drawString(edif_sec,330,295);
            g.drawRect(327,285,8*edif_sec.length(),12);
            g.drawString(edif_ter,330,310);
            g.drawRect(327,300,8*edif_ter.length(),12);
            g.drawString(edif_eqp,330,325);
            g.drawRect(327,315,8*edif_eqp.length(),12);
            
            g.drawString(ind_uni_con,420,235);
            g.drawRect(417,225,8*ind_uni_con.length(),12);
            g.drawString(ind_uni_ail,420,250);
            g.drawRect(417,240,8*ind_uni_ail.length(),12);
            g.drawString(ind_plu_con,420,265);
            g.drawRect(417,255,8*ind_plu_con.length(),12);
            g.drawString(ind_plu_ail,420,280);
            g.drawRect(417,270,8*ind_plu_ail.length(),12);
            g.drawString(ind_sec,420,295);
            g.drawRect(417,285,8*ind_sec.length(),12);
            g.drawString(ind_ter,420,310);
            g.drawRect(417,300,8*ind_ter.length(),12);
            g.drawString(ind_eqp,420,325);
            g.drawRect(417,315,8*ind_eqp.length(),12);
            
            g.drawString(observacio,10,377);
            // A long observation runs on one line past the panel width, because the box grows 6
            // pixels per character with no wrapping.
            g.drawRect(7,367,6*observacio.length(),12);
                      
            
            g.dispose();
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
        return origen;
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
        return origen;   
        }

        /**
         * Components are not tracked here; layoutContainer reaches the table and the button
         * through its own fields.
         */
        @Override
        public void addLayoutComponent(String name, Component comp) {
        
        
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        @Override
        public void layoutContainer(Container parent) {
        // Both checks are needed because a failed leerDatos leaves these fields null, and layout
        // still runs.
        if(scrollpanePlanes!=null)
            scrollpanePlanes.setBounds(25,35,530,130);//x,y,w,h
        if(btPlaneamiento!=null)
            btPlaneamiento.setBounds(570,35,25,25);
        }
        
        
        /**
         * An inner class, so it reads the outer tipexp and codexp lists.
         */
        class CeldaRenderer extends DefaultTableCellRenderer {

            
            public CeldaRenderer() {
            super();
            
          }

      public Component getTableCellRendererComponent(JTable table,
                               Object value,boolean isSelected,boolean hasFocus, int row, int col) {
         
         // Each cell of a row looks up the same list entries, so a whole row gets one color.
         String tipo =(String)tipexp.get(row);
         String cod=(String)codexp.get(row);
        
                // The disk check runs on every cell paint: white when the PDF exists, pale red
                // when it does not.
                if(new File("h:/bd/expedientes/"+tipo+"/"+cod+"/"+cod+".pdf").exists()){
                    
                    setBackground(Color.white);
                } 
                 else{
                    
                    
                    setBackground(new Color(255,200,200));//rojo
                }
                
                if(value!=null && value.getClass()==Double.class){                    
                    setBackground(new Color(245,255,245));
                }  
                System.out.println("value api="+(value==null ? "null" : value.getClass().getName()));
        // DefaultTableCellRenderer keeps the color set above as the unselected background and uses
        // the table's selection color while the row is selected.
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
                 
      }
   }
    }
