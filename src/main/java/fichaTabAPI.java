/*
 * Shows one record of the table named by laTabla, picked by its mslink, in an internal frame with
 * two tabbed panels, and prints a one-page sheet of that record. The constructor starts the motor
 * thread, which repaints every 200 ms until cargado is set. It then builds a menu whose items open
 * three topology frames on the same table and record, or start a print thread. Next it creates the
 * two panels and runs leerDatos and leerDatos2, which fill this frame's own fields from
 * laApl.connActual and from a separate ODBC connection, and then marks the frame loaded. Printing
 * goes from run through imprimir to print, and print draws from the fields of pAPI and pAPI2, not
 * from the fields this frame reads.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * The frame is its own print source and its own thread body: run is shared by the motor thread and
 * by any print thread, and it tells them apart by comparing imprimirThread with the current
 * thread.
 */
class fichaTabAPI extends JInternalFrame implements InternalFrameListener, Printable, Runnable {

        
      	/**
      	 * Set by leerDatos to the picture for this record; Toolkit.getImage returns at once and
      	 * loads the pixels later, so the image may still be incomplete when something draws it.
      	 */
      	private Image imagen;
      	/**
      	 * laImagen holds the picture path built in leerDatos; codigo holds codi without its first
      	 * four characters, which is the part used in the file name.
      	 */
      	private StringBuffer laImagen,codigo;	
      	private String elCodigo;

        /**
         * Settings for the second connection that leerDatos opens through DriverManager; url names
         * the JDBC-ODBC bridge data source, and nombre and PalabraClave are passed as user and
         * password.
         */
        private String url="jdbc:odbc:general";
	private String nombre="usuario";
        private String PalabraClave="CHANGE_ME";

      	private JPanel panel;
        private JTabbedPane solapa;
        /**
         * Table name joined into the queries of leerDatos and leerDatos2 and into the picture
         * path, and passed on to the panels and to the topology frames.
         */
        private String laTabla;

  	/**
  	 * Value of the CODIGO column; it keys the systems and planning queries and, from its fifth
  	 * character on, names the picture.
  	 */
  	private String codi;
        private String superficie;                                
        private String situacion;                                 
        private String c_zona;                                            
        private String d_zona;                                            
        private String codigo_ue;                                         
        private String superf_ue;                                       
        private String codigo_are;                                        
        private String superf_are;                                
        private String planos;                                            
        private String numvivmax;                                         
        private String numhabmax;                                              
        /**
         * Holds up to 30 rows, filled in leerDatos from six tables in turn through one shared row
         * counter; the columns are CODIGO, IDENTIF and SUPERFICIE. A 31st row throws
         * ArrayIndexOutOfBoundsException, which the general catch in leerDatos turns into a silent
         * return.
         */
        private String[][] sistemas=new String[30][3];
        /**
         * Holds up to 20 planning rows from planeamiento, with the columns PLANEAM, APR_DEF and
         * FECHA_BOCAIB.
         */
        private String[][] planeam=new String[20][3];
        /**
         * Counts of filled rows in sistemas and planeam; rows from these counts on stay null.
         */
        private int maxSistemas;
        private int maxPlaneam;                 


        /**
         * Filled by leerDatos2 from the same record; print draws the same-named fields of pAPI2
         * under the ORDENANÇA, EDIFICABILITAT and INDEX headings.
         */
        private String observacio;
        private String ord_uni_con;
        private String ord_uni_ail;
        private String ord_plu_con;
        private String ord_plu_ail;
        private String ord_sec;
        private String ord_ter;
        private String ord_eqp;
        private String edif_uni_con;
        private String edif_uni_ail;
        private String edif_plu_con;
        private String edif_plu_ail;
        private String edif_sec;
        private String edif_ter;
        private String edif_eqp;
        private String ind_uni_con;
        private String ind_uni_ail;
        private String ind_plu_con;
        private String ind_plu_ail;
        private String ind_sec;
        private String ind_ter;
        private String ind_eqp;
        /**
         * The owning application supplies connActual for the record queries, and lc2, which
         * receives the topology frames.
         */
        aplicacion laApl;
        /**
         * Key of the record shown; it is joined into the select on laTabla as a number.
         */
        int elMslink;
        /**
         * Written by the constructor thread and polled by run on other threads; being volatile,
         * the write of true is seen by the motor loop, so that loop can end.
         */
        volatile boolean cargado;
        int progreso;
        Dimension d;
        /**
         * motor runs the repaint loop while the frame loads; imprimirThread is the latest thread
         * started by the Imprimir item, and run checks it to decide whether to print.
         */
        Thread motor;
        Thread imprimirThread;
        String ruta="c:";
	/**
	 * Panels on the two tabs; print reads their fields (situacion, sistemas, planeam, ord_ and the
	 * rest), not this frame's fields.
	 */
	panelAPI pAPI;
	panelAPI2 pAPI2;


        
	/**
	 * Starts motor before any component exists, so the repaint loop in run begins while the menu,
	 * panels and data are built; the frame is shown only after both reads finish. Each of the
	 * three topology actions builds a closable 640x480 frame, adds it to laApl.lc2 with the
	 * constraint Integer 1 and asks for it to be selected.
	 */
	fichaTabAPI(aplicacion laApl, String laTabla, int elMslink) {
		

                this.laTabla=laTabla;
                this.laApl=laApl;
                this.elMslink=elMslink;
                // cargado must be false before motor starts; otherwise run would skip its loop at
                // once.
                cargado=false;
                progreso=0;

		motor=new Thread(this);
		motor.start();

		addInternalFrameListener(this);


               System.out.println("Constructor");
                JMenuBar barra=new JMenuBar();
                JMenu url=new JMenu("Archivo");
                JMenuItem topologia = new JMenuItem("Cruce topologia PGOU");
                topologia.addActionListener(new ActionListener()
                        {
                                public void actionPerformed(ActionEvent evento)
                                {
                                        // Built from the constructor's parameters, which hold the
                                        // same values just stored in the fields, so the new frame
                                        // covers the same table and record.
                                        FichaTopologiaGeneral ftp=new FichaTopologiaGeneral(laApl,laTabla,elMslink);
                                        ftp.setClosable(true);
	                               	ftp.setIconifiable(true);
        					ftp.setOpaque(true);
        					ftp.setBounds(0,0,640,480);
                                                ftp.setTitle("Cruce Topológico PGOU");
                                                laApl.lc2.add(ftp,new Integer(1));

                                                try {
                                                        // setSelected can be vetoed; a veto leaves the frame
                                                        // open but not selected, and the empty catch accepts
                                                        // that outcome.
                                                        ftp.setSelected(true);
                                                        }
                                                catch (java.beans.PropertyVetoException  pve)
                                                        {
                                                                ;
                                                        } // try catch


                                        System.out.println("creado ftp");
                                        
                                }
                        }
                );

                // The local named situacion hides the field of that name only inside this
                // constructor; the item opens the parcel topology frame in the same way as the
                // item above.
                JMenuItem situacion = new JMenuItem("Cruce topologia Parcelario");
                situacion.addActionListener(new ActionListener()
                        {
                                public void actionPerformed(ActionEvent evento)
                                {

                                        FichaTopoSituacion fts=new FichaTopoSituacion(laApl,laTabla,elMslink);
					fts.setClosable(true);
					fts.setIconifiable(true);
        				fts.setOpaque(true);
        				fts.setBounds(0,0,640,480);
                                        fts.setTitle("Cruce Topológico Parcelario");
                                        laApl.lc2.add(fts,new Integer(1));
                                        try {
                                                fts.setSelected(true);
                                                }
                                        catch (java.beans.PropertyVetoException  pve)
                                                {
                                                        ;
                                                } // try catch


                                        System.out.println("creado ftp");
                                }
                        }
                );


                JMenuItem expedientes = new JMenuItem("Cruce topológico Expedientes");
                expedientes.addActionListener(new ActionListener()
                	{
                		public void actionPerformed(ActionEvent evento)
                	       	{
					FichaTopoExpedientes fte=new FichaTopoExpedientes(laApl,laTabla,elMslink);
					fte.setClosable(true);
					fte.setIconifiable(true);
        				fte.setOpaque(true);
        				fte.setBounds(0,0,640,480);
                                        fte.setTitle("Cruce Topológico Expedientes");
                        		laApl.lc2.add(fte,new Integer(1));
                                        try {
                                                fte.setSelected(true);
                                                }
                                        catch (java.beans.PropertyVetoException  pve)
                                                {
                                                        ;
                                                } // try catch

                                        System.out.println("creado ftp");

                                        }
                        }
                	);
                				
               	JMenuItem imprimir= new JMenuItem("Imprimir");
                imprimir.addActionListener(new ActionListener()
                        {
                        	public void actionPerformed(ActionEvent evento)
                                {
    					// The new thread runs this frame's run() with itself as the current
    					// thread; that identity check in run() is what triggers imprimir(), which
    					// keeps the blocking print dialog off the event thread. motor is not used:
    					// it ends once the frame is loaded, and an ended Thread runs nothing.
    					imprimirThread=new Thread(fichaTabAPI.this,"imprimiendo");
        				imprimirThread.start();
				}
			}
                	);



                // Items are added in display order: the three topology frames first, then
                // Imprimir.
                barra.add(url);
                url.add(topologia);
                url.add(situacion);
		url.add(expedientes);
                url.add(imprimir);
                this.setJMenuBar(barra);
                panel=new JPanel();
                panel.setLayout(new BorderLayout());

                JTabbedPane solapa = new JTabbedPane();

                // Both panels receive the same application, table and record key as this frame.
                pAPI=new panelAPI(laApl,laTabla,elMslink);
                pAPI2=new panelAPI2(laApl,laTabla,elMslink);



		// Both tabs use the same pale yellow, (255,255,220).
		pAPI.setBackground(new Color(255,255,220));
               	pAPI2.setBackground(new Color(255,255,220));


                solapa.addTab(" Informació (I)",null,pAPI);
                solapa.addTab(" Informació (II)",null,pAPI2);

                solapa.setSelectedIndex(0);
                panel.add(solapa,BorderLayout.CENTER);
                getContentPane().add(panel);

                // Both reads run on the constructor's thread, and leerDatos2 still runs when
                // leerDatos returned early after an error.
                leerDatos();
                leerDatos2();
                // Set only after both reads, and each read catches every Exception itself, so the
                // motor loop ends once the constructor gets this far.
                cargado=true;
		this.show();
	}


   	/**
   	 * Reads the record in two stages: first the row from laTabla through laApl.connActual, then,
   	 * over a new ODBC connection, the zone description, the execution-unit surface, the systems
   	 * rows, the planning rows and the picture path. Each stage stops the method at its first
   	 * failure. An SQLException is printed and the frame made visible, any other Exception returns
   	 * with nothing printed, and fields set before the failure keep their values.
   	 */
   	public void leerDatos()
                 {
                    	Statement estSQL;
                    	PreparedStatement consulta;
                    	Connection cnx=null;
                    	ResultSet result;
                    	ResultSet resultado;
                            System.out.println("Frame Abierto");
                        try {

				estSQL=laApl.connActual.createStatement();
				// elMslink is joined in as an int, so only laTabla enters this SQL as free text.
				// The result of next() is not checked; if no row matched, the reads below fail and
				// the method ends through a catch.
				result=estSQL.executeQuery("select * from "+laTabla+" where mslink="+elMslink);
                System.out.println("select * from "+laTabla+" where mslink="+elMslink);
				result.next();
                                       	codi=result.getString("CODIGO");                               
                                        situacion=result.getString("SITUACION");                                 
                                        c_zona=result.getString("C_ZONA");                                            
                                        d_zona=result.getString("D_ZONA");                                            
                                        codigo_ue=result.getString("CODIGO_UE");                                         
                                        codigo_are= result.getString("CODIGO_ARE");                                        
                                        superficie=result.getString("SUPERFICIE");                                
					planos=result.getString("PLANOS");                                            
			                // getInt gives 0 for SQL NULL, so a missing maximum shows as "0",
			                // while the string columns above stay null.
			                numvivmax=String.valueOf(result.getInt("NUMVIVMAX"));                                         
                                        numhabmax=String.valueOf(result.getInt("NUMHABMAX"));                                         

                                        System.out.println("Query correcto");

		        }catch(SQLException sqe){
			System.err.println("Consulta SQL Incorrecta.\n"+sqe.getErrorCode()+""+sqe+""+sqe.getSQLState());

			setVisible(true);
			return;
		}catch(Exception exc){
			return;
		}


        try {
                        	// Loading the bridge driver class registers it with DriverManager so
                        	// getConnection can resolve the jdbc:odbc URL; if the class is absent,
                        	// ClassNotFoundException ends the method through the general catch.
                        	Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				cnx=DriverManager.getConnection(url,nombre,PalabraClave);

			        // The description read from laTabla above is replaced by the one that zonaest
			        // holds for c_zona; if no row matches, the read after next() fails and the
			        // method stops here.
			        consulta=cnx.prepareStatement("select d_zona from zonaest where c_zona=?");
			        consulta.setString(1,c_zona);
			        resultado=consulta.executeQuery();
			        resultado.next();
                                                d_zona=resultado.getString("D_ZONA");
                                        System.out.println("Query correcto");


        // Lectura superficie unidades ejecucion
                               	if (!codigo_ue.equals("*"))
                                 {
                                // Reached only when codigo_ue is not "*"; for "*", superf_ue
                                // becomes "0" instead. A null codigo_ue throws
                                // NullPointerException in the test above, and the general catch
                                // ends the method silently.
                                consulta=cnx.prepareStatement("select superficie from ue where codigo=?");
                                consulta.setString(1,codigo_ue);
                                resultado=consulta.executeQuery();
					System.out.println("select superficie from ue where codigo='"+codigo_ue+"'");
                        resultado.next();
                                              superf_ue=resultado.getString("SUPERFICIE");
                                        System.out.println("Query correcto 2");
                                   	} else
                                       	superf_ue="0";

                // lugar is the next free row of sistemas and keeps counting across all six tables,
                // so their rows follow one another. For example, 2 rows from sl_eq and 3 from
                // sq_eq fill rows 0 to 4 and leave lugar at 5.
                int lugar=0;
        //Lectura Datos Sistemas
           // Cargamos datos Sistemas Locales Equipamiento


			System.out.println("select codigo,identif,superficie from sl_eq where plan_aprov='"+codi+"' order by codigo");
		        // Each of the six queries matches plan_aprov to codi and sorts by codigo, so rows
		        // are grouped by table first and ordered by code within each table.
		        consulta=cnx.prepareStatement("select codigo,identif,superficie from sl_eq where plan_aprov=? order by codigo");
		        consulta.setString(1,codi);
		        resultado=consulta.executeQuery();


     				while(resultado.next()) {
                                              sistemas[lugar][0]=resultado.getString("CODIGO");
                                              sistemas[lugar][1]=resultado.getString("IDENTIF");
                                              sistemas[lugar][2]=resultado.getString("SUPERFICIE");
                                              lugar=lugar+1;
                                              
                                    		}

           // Cargamos datos Sistemas Generales Equipamiento
		        consulta=cnx.prepareStatement("select codigo,identif,superficie from sq_eq where plan_aprov=? order by codigo");
		        consulta.setString(1,codi);
		        resultado=consulta.executeQuery();
     				while(resultado.next()) {

                                              sistemas[lugar][0]= resultado.getString("CODIGO");
                                              sistemas[lugar][1]= resultado.getString("IDENTIF");
                                              sistemas[lugar][2]= resultado.getString("SUPERFICIE");
                                            lugar=lugar+1;

                                    		}
           // Cargamos datos Sistemas Locales Espacios Libres
		        consulta=cnx.prepareStatement("select codigo,identif,superficie from sl_el_pbl where plan_aprov=? order by codigo");
		        consulta.setString(1,codi);
		        resultado=consulta.executeQuery();
     				while(resultado.next()) {
                                                  sistemas[lugar][0]= resultado.getString("CODIGO");
                                                  sistemas[lugar][1]= resultado.getString("IDENTIF");
                                                  sistemas[lugar][2]= resultado.getString("SUPERFICIE");
                                                lugar=lugar+1;
                                    		}
           // Cargamos datos Sistemas Generales Espacios Libres
		        consulta=cnx.prepareStatement("select codigo,identif,superficie from sg_el where plan_aprov=? order by codigo");
		        consulta.setString(1,codi);
		        resultado=consulta.executeQuery();
     				while(resultado.next()) {

                                                  sistemas[lugar][0]= resultado.getString("CODIGO");
                                                  sistemas[lugar][1]= resultado.getString("IDENTIF");
                                                  sistemas[lugar][2]= resultado.getString("SUPERFICIE");
                                                lugar=lugar+1;
                                    		}
           // Cargamos datos Sistemas Locales Comunicaciones Infraestructuras
		        consulta=cnx.prepareStatement("select codigo,identif,superficie from sl_ci where plan_aprov=? order by codigo");
		        consulta.setString(1,codi);
		        resultado=consulta.executeQuery();
     				while(resultado.next()) {
                                                  sistemas[lugar][0]= resultado.getString("CODIGO");
                                                  sistemas[lugar][1]=resultado.getString("IDENTIF");
                                                  sistemas[lugar][2]=resultado.getString("SUPERFICIE");
                                                lugar=lugar+1;
                                    		}
           // Cargamos datos Sistemas Generales Comunicaciones Infraestructuras
		        consulta=cnx.prepareStatement("select codigo,identif,superficie from sg_ci where plan_aprov=? order by codigo");
		        consulta.setString(1,codi);
		        resultado=consulta.executeQuery();
     				while(resultado.next()) {
                                                  sistemas[lugar][0]=resultado.getString("CODIGO");
                                                  sistemas[lugar][1]=resultado.getString("IDENTIF");
                                                  sistemas[lugar][2]=resultado.getString("SUPERFICIE");
                                                lugar=lugar+1;
                                    		}

                                                // maxSistemas is set only when all six loops finish;
                                                // an earlier failure leaves its previous value,
                                                // which is 0 for a new frame.
                                                maxSistemas=lugar;

 //Lectura Datos Planeamiento

                               			System.out.println("select * from planeamiento where codigo_api='"+codi+"'");
                                        consulta=cnx.prepareStatement("select * from planeamiento where codigo_api=?");
                                        consulta.setString(1,codi);
                                        resultado=consulta.executeQuery();
                                        // lugar starts again from 0 for planeam; more than 20 rows
                                        // overflow the array and end the method through the
                                        // general catch before maxPlaneam is set.
                                        lugar=0;
				        while(resultado.next()) {
                                              planeam[lugar][0]=resultado.getString("PLANEAM");
                                              planeam[lugar][1]=resultado.getString("APR_DEF");
                                              planeam[lugar][2]=resultado.getString("FECHA_BOCAIB");
                                                lugar=lugar+1;
                                            }
                                                maxPlaneam=lugar;

			        
        // Preparamos el codigo para que quede en el formato
        // del nombre de la imagen
                                        codigo=new StringBuffer("");
					// Copies codi from index 4 on, so "API-12" gives "12"; a codi of four
					// characters or fewer gives an empty string.
					for(int i=4;i<codi.length();i++){
						codigo.append(codi.charAt(i));
					}

        // Cargamos la imagen de la Unidad AP
					laImagen=new StringBuffer("graficos/");
					laImagen.append(laTabla);
					laImagen.append("/260x260/g");
					laImagen.append(codigo);
					laImagen.append(".jpg");

					// getImage returns at once and loads the file later, so a missing file is not
					// reported by this call.
					imagen=getToolkit().getImage(laImagen.toString());
					System.out.println(laImagen);

        // cerramos conexion
        		cnx.close();
                        }catch(SQLException sqe){
        		System.err.println("Consulta SQL Incorrecta.\n"+sqe.getErrorCode()+""+sqe+""+sqe.getSQLState());

        		setVisible(true);
        		return;
        	}catch(Exception exc){
        		return;
        	}finally{
        		// Runs on every exit, including the early returns in the catches, so the ODBC
        		// connection opened above is released. On the normal path it is already closed,
        		// and JDBC treats closing a closed Connection as doing nothing.
        		if (cnx!=null) {
        			try{
        				cnx.close();
        			}catch(SQLException sqe){;}
        		}
        	}

  }


    

    	/**
    	 * Reads the same row of laTabla again over laApl.connActual and fills codi, the
    	 * observations and the ordinance, buildability and index fields; its error handling
    	 * matches the first stage of leerDatos.
    	 */
    	public void leerDatos2()
                 {
                        ResultSet result;

                        System.out.println("Frame Abierto");
                        try {

				// The result of next() is not checked; with no matching row, the reads below fail
				// and the method ends in a catch.
				result=laApl.connActual.createStatement().executeQuery("select * from "+laTabla+" where mslink="+elMslink);
				result.next();
                codi=result.getString("CODIGO");
        //Observaciones
                 observacio=result.getString("OBSERVACIO");
				ord_uni_con=result.getString("ORD_UNI_CON");
                                                ord_uni_ail= result.getString("ORD_UNI_AIL");
                                                ord_plu_con= result.getString("ORD_PLU_CON");
                                                ord_plu_ail= result.getString("ORD_PLU_AIL");
                                                ord_sec= result.getString("ORD_SEC");
                                                ord_ter= result.getString("ORD_TER");
                                                ord_eqp= result.getString("ORD_EQP");

                                                // getDouble returns 0 for SQL NULL, so an empty
                                                // buildability reads as "0.0", and a value such as
                                                // 1.5 becomes "1.5".
                                                edif_uni_con=  String.valueOf(result.getDouble("EDIF_UNI_CON"));
                                                edif_uni_ail= String.valueOf(result.getDouble("EDIF_UNI_AIL"));
                                                edif_plu_con= String.valueOf(result.getDouble("EDIF_PLU_CON"));
                                                edif_plu_ail= String.valueOf(result.getDouble("EDIF_PLU_AIL"));
                                                edif_sec= String.valueOf(result.getDouble("EDIF_SEC"));
                                                edif_ter= String.valueOf(result.getDouble("EDIF_TER"));
                                                edif_eqp= String.valueOf(result.getDouble("EDIF_EQP"));

                                                // The index values stay text and can be null.
                                                ind_uni_con= result.getString("IND_UNI_CON");
                                                ind_uni_ail= result.getString("IND_UNI_AIL");
                                                ind_plu_con= result.getString("IND_PLU_CON");
                                                ind_plu_ail= result.getString("IND_PLU_AIL");
                                                ind_sec= result.getString("IND_SEC");
                                                ind_ter= result.getString("IND_TER");
                                                ind_eqp= result.getString("IND_EQP");

		        }catch(SQLException sqe){
			System.err.println("Consulta SQL Incorrecta.\n"+sqe.getErrorCode()+""+sqe+""+sqe.getSQLState());

			setVisible(true);
			return;
		}catch(Exception exc){
			return;
		}
  
      }


/**
 * Builds a portrait page, shows the system print dialog and, only if the user confirms, prints
 * through this frame's print method; a cancelled dialog prints nothing. The call blocks while the
 * dialog is open, which is why it runs on imprimirThread.
 */
public void imprimir(){
	System.out.println("Imprime");
	PrinterJob trabajo= PrinterJob.getPrinterJob();
	Paper hoja=new Paper();

	// A new Paper is letter size; the printable area starts 40 points (1/72 inch) from the left
	// and top edges and is 570 by 765 points. print does not read this area's origin and places
	// everything with its own scale and offset.
	hoja.setImageableArea(40,40,570,765);


	PageFormat formato= new PageFormat();
	formato.setPaper(hoja);
        formato.setOrientation(PageFormat.PORTRAIT);
	trabajo.setPrintable(this,formato);
       	if(trabajo.printDialog()){
		try{
			trabajo.print();
		}catch(Exception exc){
			// Any failure raised while printing arrives here and is only written to the error
			// stream.
			exc.printStackTrace();
		}
	}
}

/**
 * Returns a new empty panel in the system control colour; descr does not affect the result.
 */
protected JPanel makePane(String descr) {
        JPanel p = new JPanel();
        p.setBackground(SystemColor.control);
        return p;
    } // makePane

        public void paint(Graphics g) {
          	super.paint(g);
         	g.dispose();
	} // paint



	/**
	 * The frame listens to its own events; only closing is logged, and the other events are
	 * ignored.
	 */
	public void internalFrameOpened(InternalFrameEvent e){;}
	public void internalFrameClosing(InternalFrameEvent e){;}
	public void internalFrameIconified(InternalFrameEvent e){;}
	public void internalFrameDeiconified(InternalFrameEvent e){;}

	public void internalFrameClosed(InternalFrameEvent e){
                                          System.out.println("Frame Closed");

	}

	public void internalFrameActivated(InternalFrameEvent e){;}
	public void internalFrameDeactivated(InternalFrameEvent e){;}

/**
 * Draws the whole sheet on page 0 from fields of pAPI and pAPI2 at fixed positions, with each
 * value boxed by a rectangle sized from its text length. All drawing is scaled by the fixed factor
 * 0.85.
 */
public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
// the sheet fits on a single page
if (pageIndex>0) return NO_SUCH_PAGE;
Graphics2D g2d=(Graphics2D)g;
 Dimension d=this.getSize();
 double panelWidth=d.width;
 double panelHeight=d.height;
 double pageWidth=pf.getImageableWidth();
 double pageHeight=pf.getImageableHeight();
 double scaleFactor= Math.min(pageWidth/panelWidth,pageHeight/panelHeight);
double scaleFactor2=0.85;
// Scaling is applied before translation, so the 40-unit shift is scaled too and the origin lands
// 34 points in from the paper corner. A point at x 560 therefore prints at (560+40)*0.85 = 510
// points.
g2d.scale(scaleFactor2,scaleFactor2);
g2d.translate(40,40);


g2d.setFont(new Font("Times new Roman",Font.BOLD,14));
g2d.drawString("Fitxa Area planejament incorporat (API)",200,47);
g2d.setFont(new Font("Times new Roman",Font.BOLD,12));
g2d.drawString("1- Identificacio",30,75);
g2d.drawString("2- Superficies",30,140);
g2d.drawString("3- Sistemes existents",30,195);
g2d.drawString("4- Estàndards urnanístics",30,410);

g2d.setFont(new Font("Arial",Font.PLAIN,10));
g2d.drawString("SITUACIÓ",50,100);
g2d.drawString("PLÀNOLS",50,117);
g2d.drawString("SECTOR",375,117);
g2d.drawString("TOTAL",50,160);
g2d.drawString("U. EJECUCIÓ",50,175);
g2d.drawString("NUM.VIV.MAX",50,430);
g2d.drawString("NUM.HAB.MAX",260,430);

// Each value is drawn at its baseline and boxed from 10 units above it, 12 units tall; the width
// assumes 7 or 8 units per character, so a 6-character situacion gets a 42-unit box. A null field
// makes drawString throw NullPointerException, and the page fails.
g2d.drawString(pAPI.situacion,135,100);
g2d.drawRect(132,90,pAPI.situacion.length()*7,12);
g2d.drawString(pAPI.planos,135,117);
g2d.drawRect(132,107,pAPI.planos.length()*8,12);
g2d.drawString(pAPI.c_zona,425,117);
g2d.drawRect(422,107,pAPI.c_zona.length()*8,12);
g2d.drawString(pAPI.d_zona,450,117);
g2d.drawRect(447,107,pAPI.d_zona.length()*8,12);
g2d.drawString(pAPI.superficie,135,160);
g2d.drawRect(132,150,pAPI.superficie.length()*7,12);
g2d.drawString(pAPI.codigo_ue,135,175);
g2d.drawRect(132,165,pAPI.codigo_ue.length()*7,12);
g2d.drawString(pAPI.superf_ue,215,175);
g2d.drawRect(212,165,pAPI.superf_ue.length()*8,12);
g2d.drawString(pAPI.numvivmax,135,430);
g2d.drawRect(132,420,pAPI.numvivmax.length()*8,12);
g2d.drawString(pAPI.numhabmax,340,430);
g2d.drawRect(337,420,pAPI.numhabmax.length()*8,12);

g2d.drawString("CODIGO",54,215);
g2d.drawString("IDENTIFICANTE",135,215);
g2d.drawString("SUPERFICIE",235,215);
	   // Rows step 15 units down from baseline 235, and row i's boxes start at 225+15i. Row i=10
	   // therefore spans 375 to 387, the bottom edge of the frame drawn after the loop.
	   for(int i=0;i<pAPI.maxSistemas;i++){
        		g2d.drawString(pAPI.sistemas[i][0],55,235+(i*15));
		        g2d.drawRect(52,225+(i*15),pAPI.sistemas[i][0].length()*7,12);
		        g2d.drawString(pAPI.sistemas[i][1],135,235+(i*15));
             		g2d.drawRect(132,225+(i*15),pAPI.sistemas[i][1].length()*7,12);
        		g2d.drawString(pAPI.sistemas[i][2],235,235+(i*15));
		        g2d.drawRect(232,225+(i*15),pAPI.sistemas[i][2].length()*7,12);
                }

g2d.drawRect(47,222,265,165);

g2d.setFont(new Font("Arial",Font.BOLD,11));
g2d.drawString("CODI",510,70);
g2d.drawString(pAPI.codi,560,70);
g2d.drawRect(557,59,pAPI.codi.length()*7,14);

// Text replaces the picture when the Graphics implements AWT's PrintGraphics. Otherwise
// pAPI.imagen is drawn at its own size with this frame as observer, and the frame is told as more
// pixels arrive if loading is unfinished.
if (g2d instanceof PrintGraphics) {
        g2d.drawString("Imagen no imprimible",405,355);
	g2d.drawRect(360,130,260,260);
        }
else
   	{
	g2d.drawImage(pAPI.imagen,360,130,this);
	g2d.drawRect(360,130,260,260);
	}


g2d.setFont(new Font("Times new Roman",Font.BOLD,12));
g2d.drawString("5- Planejament Incorporat",30,462);
g2d.drawString("6- Ordenació",30,632);
g2d.drawString("7- Observacions",30,797);

g2d.setFont(new Font("Arial",Font.PLAIN,10));
g2d.drawString("INSTRUMENT URBANISTIC",40,485);
g2d.drawString("DATA APROVACIÓ",190,485);
g2d.drawString("DATA BOCAIB",310,485);

g2d.drawString("USOS",45,655);
g2d.drawString("RESID.UNIFAM.",45,675);
g2d.drawString("RESID.PLURIFAM.",45,705);
g2d.drawString("SECUNDARI",45,735);
g2d.drawString("TERCIARI",45,750);
g2d.drawString("EQUIPAMENTS",45,765);

g2d.drawString("TIPOLOGIA",140,655);
g2d.drawString("CONTINUA",140,675);
g2d.drawString("AILLADA",140,690);
g2d.drawString("CONTINUA",140,705);
g2d.drawString("AILLADA",140,720);
g2d.drawString("TOTES",140,735);
g2d.drawString("TOTES",140,750);
g2d.drawString("TOTES",140,765);

g2d.drawString("ORDENANÇA",250,655);
g2d.drawString("EDIFICABILITAT",350,655);
g2d.drawString("INDEX D`INTENSITAT RESID.",440,655);


	g2d.drawRect(38,660,580,112);   

   // Planning rows start at baseline 510 and are 15 units apart; the box drawn after the loop
   // spans y 490 to 610.
   for(int i=0;i<pAPI2.maxPlaneam;i++){
        		g2d.drawString(pAPI2.planeam[i][0],45,510+(i*15));
		        g2d.drawRect(42,500+(i*15),pAPI2.planeam[i][0].length()*7,12);
		        g2d.drawString(pAPI2.planeam[i][1],195,510+(i*15));
             		g2d.drawRect(192,500+(i*15),pAPI2.planeam[i][1].length()*7,12);
        		g2d.drawString(pAPI2.planeam[i][2],315,510+(i*15));
		        g2d.drawRect(312,500+(i*15),pAPI2.planeam[i][2].length()*7,12);
                }

g2d.drawRect(37,490,400,120);

// The ordinance, buildability and index columns share baselines 675 to 765, 15 units apart, which
// line up with the row labels at x 45 and 140.
g2d.drawString(pAPI2.ord_uni_con,250,675);
g2d.drawRect(247,665,pAPI2.ord_uni_con.length()*8,12);
g2d.drawString(pAPI2.ord_uni_ail,250,690);
g2d.drawRect(247,680,pAPI2.ord_uni_ail.length()*8,12);
g2d.drawString(pAPI2.ord_plu_con,250,705);
g2d.drawRect(247,695,pAPI2.ord_plu_con.length()*8,12);
g2d.drawString(pAPI2.ord_plu_ail,250,720);
g2d.drawRect(247,710,pAPI2.ord_plu_ail.length()*8,12);
g2d.drawString(pAPI2.ord_sec,250,735);
g2d.drawRect(247,725,pAPI2.ord_sec.length()*8,12);
g2d.drawString(pAPI2.ord_ter,250,750);
g2d.drawRect(247,740,pAPI2.ord_ter.length()*8,12);
g2d.drawString(pAPI2.ord_eqp,250,765);
g2d.drawRect(247,755,pAPI2.ord_eqp.length()*8,12);

g2d.drawString(pAPI2.edif_uni_con,350,675);
g2d.drawRect(347,665,pAPI2.edif_uni_con.length()*8,12);
g2d.drawString(pAPI2.edif_uni_ail,350,690);
g2d.drawRect(347,680,pAPI2.edif_uni_ail.length()*8,12);
g2d.drawString(pAPI2.edif_plu_con,350,705);
g2d.drawRect(347,695,pAPI2.edif_plu_con.length()*8,12);
g2d.drawString(pAPI2.edif_plu_ail,350,720);
g2d.drawRect(347,710,pAPI2.edif_plu_ail.length()*8,12);
g2d.drawString(pAPI2.edif_sec,350,735);
g2d.drawRect(347,725,pAPI2.edif_sec.length()*8,12);
g2d.drawString(pAPI2.edif_ter,350,750);
g2d.drawRect(347,740,pAPI2.edif_ter.length()*8,12);
g2d.drawString(pAPI2.edif_eqp,350,765);
g2d.drawRect(347,755,pAPI2.edif_eqp.length()*8,12);

g2d.drawString(pAPI2.ind_uni_con,440,675);
g2d.drawRect(437,665,pAPI2.ind_uni_con.length()*8,12);
g2d.drawString(pAPI2.ind_uni_ail,440,690);
g2d.drawRect(437,680,pAPI2.ind_uni_ail.length()*8,12);
g2d.drawString(pAPI2.ind_plu_con,440,705);
g2d.drawRect(437,695,pAPI2.ind_plu_con.length()*8,12);
g2d.drawString(pAPI2.ind_plu_ail,440,720);
g2d.drawRect(437,710,pAPI2.ind_plu_ail.length()*8,12);
g2d.drawString(pAPI2.ind_sec,440,735);
g2d.drawRect(437,725,pAPI2.ind_sec.length()*8,12);
g2d.drawString(pAPI2.ind_ter,440,750);
g2d.drawRect(437,740,pAPI2.ind_ter.length()*8,12);
g2d.drawString(pAPI2.ind_eqp,440,765);
g2d.drawRect(437,755,pAPI2.ind_eqp.length()*8,12);

// The observations get one line, with a box of 6 units per character.
g2d.drawString(pAPI2.observacio,30,817);
g2d.drawRect(27,807,pAPI2.observacio.length()*6,12);

// After scaling and shifting, this outer frame covers 47.6 to 574.6 points across and 55.25 to
// 752.25 points down.
g2d.drawRect(16,25,620,820);

g2d.dispose();
g.dispose();



// Reached only if nothing above threw, and the page then counts as drawn.
return PAGE_EXISTS;
}


	/**
	 * Shared by motor and by every print thread. A print thread prints first and, since cargado is
	 * already true by then, returns right after. On motor, imprimirThread is null unless a print
	 * was already started, so motor goes straight to the loop.
	 */
	public void run(){
	
        // Lowers motor's priority whichever thread runs this, so the repaint loop yields to the
        // loading work.
        motor.setPriority(Thread.MIN_PRIORITY);
        if (imprimirThread==Thread.currentThread())
        	{imprimir();
                System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());}

	// While cargado is false the frame repaints every 200 ms; cargado is set once the constructor
	// has read the data, so the print thread leaves at once.
	while (!cargado){
				repaint();
				try{
					Thread.sleep(200);
				}catch(InterruptedException ie){;}
                        }
	}
}
