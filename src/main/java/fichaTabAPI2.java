/*
 * Shows one record of the table named by laTabla, chosen by its gid, as an internal frame with two
 * tabs, opens related cross-check frames from its menu, and prints a one-page sheet. The
 * constructor builds the menu and tabs, then calls leerDatos and leerDatos2, which read the record
 * and its linked rows over laApl.connActual into this object's fields. Printing runs off the Swing
 * thread: the Imprimir item starts imprimirThread wrapping motor, so run() executes on
 * imprimirThread and calls imprimir(). The print(...) callback draws its values from the two tab
 * panels pAPI and pAPI2, not from the fields filled here.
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

class fichaTabAPI2 extends JInternalFrame implements InternalFrameListener, Printable , Runnable
{
	private Image imagen;
	/**
	 * laImagen holds the relative image path built in leerDatos; codigo holds the record code with
	 * its first four characters removed.
	 */
	private StringBuffer laImagen, codigo;
	private String elCodigo;
	private String url = "jdbc:odbc:general";
	private String nombre = "usuario";
	private String PalabraClave = "CLAVE_PLACEHOLDER";

	private JPanel panel;
	private JTabbedPane solapa;
	
	private String laTabla, codi, superficie, situacion, c_zona, d_zona, codigo_ue, superf_ue, codigo_are, superf_are, planos;
	private String numvivmax, numhabmax;
	/**
	 * Up to 30 rows of code, identifier and area, gathered in turn from six tables; maxSistemas
	 * counts the rows filled.
	 */
	private String sistemas[][] = new String[30][3];
	/**
	 * Only columns 0 to 2 are filled; maxPlaneam counts the rows.
	 */
	private String planeam[][] = new String[20][5];
	private int maxSistemas, maxPlaneam;
	private String observacio, ord_uni_con, ord_uni_ail, ord_plu_con, ord_plu_ail, ord_sec, ord_ter, ord_eqp;
	private String edif_uni_con, edif_uni_ail,edif_plu_con,edif_plu_ail,edif_sec,edif_ter,edif_eqp,ind_uni_con,ind_uni_ail;
	private String ind_plu_con, ind_plu_ail, ind_sec, ind_ter, ind_eqp;

	aplicacion laApl;
	int elMslink;
	/**
	 * cargado and progreso are only set to false and 0 by the constructor.
	 */
	boolean cargado;
	int progreso;
	Dimension d;
	/**
	 * Created in the constructor with this as its Runnable; it is never started itself, only
	 * passed as the target of imprimirThread.
	 */
	Thread motor;
	Thread imprimirThread;
	String ruta = "c:";
	panelAPI_1 pAPI;
	panelAPI_2 pAPI2;

	//Constructor 
	fichaTabAPI2(aplicacion laApl, String laTabla,int elMslink)
	{
		this.laTabla = laTabla;
		this.laApl =  laApl;
		this.elMslink = elMslink;
		cargado = false;
		progreso = 0;
		addInternalFrameListener(this);
    	System.out.println("Constructor");

		// Creamos la barra de menú
		JMenuBar barra_menu = new JMenuBar();
		JMenu mnuArchivo = new JMenu ("Archivo");
		JMenuItem tituloPgou = new JMenuItem ("Cruce topologia PGOU");
		tituloPgou.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					// Each of the three cross-check items opens a new 640x480 frame at the origin
					// of laApl.lc2 on layer 1 for the same table and gid; a veto on selection is
					// ignored and the frame stays open unselected.
					FichaTopologiaGeneral ftp = new FichaTopologiaGeneral (laApl, laTabla, elMslink);   
					ftp.setClosable(true);
					ftp.setIconifiable(true);
					ftp.setOpaque(true);
					ftp.setBounds(0, 0, 640, 480);
					ftp.setTitle("Cruce Topológico PGOU");
					laApl.lc2.add(ftp, new Integer(1));
					try{ftp.setSelected(true);}
					catch(PropertyVetoException e){}
					System.out.println("creado ftp");
				}
			}
		);
		JMenuItem tituloParcelario = new JMenuItem ("Cruce topologia Parcelario");
		tituloParcelario.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					FichaTopoSituacion fts = new FichaTopoSituacion (laApl, laTabla, elMslink);   
					fts.setClosable(true);
					fts.setIconifiable(true);
					fts.setOpaque(true);
					fts.setBounds(0, 0, 640, 480);
					fts.setTitle("Cruce Topológico Parcelario");
					laApl.lc2.add(fts, new Integer(1));
					try{fts.setSelected(true);}
					catch(PropertyVetoException e){}
					System.out.println("creado ftp");
				}
			}
		);
		JMenuItem tituloExpedientes = new JMenuItem ("Cruce topológico Expedientes");
		tituloExpedientes.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					FichaTopoExpedientes ftp = new FichaTopoExpedientes (laApl, laTabla, elMslink);   
					ftp.setClosable(true);
					ftp.setIconifiable(true);
					ftp.setOpaque(true);
					ftp.setBounds(0, 0, 640, 480);
					ftp.setTitle("Cruce Topológico Expedientes");
					laApl.lc2.add(ftp, new Integer(1));
					try{ftp.setSelected(true);}
					catch(PropertyVetoException e){}
					System.out.println("creado ftp");
				}
			}
		);
		JMenuItem menuImprimir = new JMenuItem("Imprimir");
		menuImprimir.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					// motor is used here as a Runnable, so starting imprimirThread runs
					// motor.run(), which calls this.run() on imprimirThread; motor must already
					// exist, which the constructor ensures before the frame is shown.
					imprimirThread = new Thread(motor, "imprimiendo");
				 	imprimirThread.start();
				}
			}
		);
				
		barra_menu.add(mnuArchivo);
		mnuArchivo.add(tituloPgou);
		mnuArchivo.add(tituloParcelario);
		mnuArchivo.add(tituloExpedientes);
		mnuArchivo.add(menuImprimir);

		setJMenuBar(barra_menu);
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JTabbedPane tipo = new JTabbedPane();
		pAPI = new panelAPI_1 (laApl, laTabla, elMslink);
		pAPI2 = new panelAPI_2 (laApl, laTabla, elMslink);
		pAPI.setBackground(new Color(255, 255, 220));
		pAPI2.setBackground(new Color(255, 255, 220));
		tipo.addTab(" Informació (I)", null, pAPI);
		tipo.addTab(" Informació (II)", null, pAPI2);
		tipo.setSelectedIndex(0);
		// Hilo que ejecuta run() cuando se lanza la impresión
		motor = new Thread(this,"imprimir");
		panel.add(tipo, BorderLayout.CENTER);
		getContentPane().add(panel);
		// leerDatos runs before leerDatos2 and both reread the same row; leerDatos2 overwrites
		// codi with the same column, so the order does not change its value.
		this.leerDatos();
		this.leerDatos2();
		this.show();
	}

	public void leerDatos()
	{
		Statement stmt = null;
		ResultSet rs = null;
 
		System.out.println("Frame Abierto");
		try
		{
			stmt = laApl.connActual.createStatement();
			// The table name and gid are joined into the SQL text, while the later lookups in this
			// method bind their value through consultar.
			rs = stmt.executeQuery("select * from "+laTabla+" where gid="+elMslink);
			System.out.println("select * from "+laTabla+" where gid="+elMslink);
			// If no row matches, the first getString throws SQLException, the catch below returns,
			// and the second block (zone, systems, planning, image) is skipped.
			rs.next();
				codi = rs.getString("CODIGO");
				situacion = rs.getString("SITUACION");
				c_zona = rs.getString("C_ZONA");
				d_zona = rs.getString("D_ZONA");
				codigo_ue = rs.getString("CODIGO_UE");
				codigo_are = rs.getString("CODIGO_ARE");
				superficie = rs.getString("SUPERFICIE");
				planos = rs.getString("PLANOS");
				// getInt yields 0 for SQL NULL, so these two fields become "0" rather than null.
				numvivmax = String.valueOf(rs.getInt("NUMVIVMAX"));
				numhabmax = String.valueOf(rs.getInt("NUMHABMAX"));
			System.out.println("Query correcto");
		} catch (SQLException ex)
		{
			System.err.println("Consulta SQL Incorrecta.\n" + ex.getErrorCode()+ ""+ex + "" + ex.getSQLState());
			this.setVisible(true);
			// Returning here leaves every field of the second block at its earlier value, null on
			// first load.
			return;
		} catch (Exception ex){ return; }
		try
		{
			stmt = laApl.connActual.createStatement();
			rs = consultar("select d_zona from zonaest where c_zona=?", c_zona);
			rs.next();
				// Replaces the D_ZONA read from the main row with the description from zonaest for
				// the same c_zona.
				d_zona = rs.getString("D_ZONA");
			System.out.println("Query correcto");
			// A code of "*" means no execution unit is linked, so no lookup is made and its area
			// is "0"; a null codigo_ue throws here and the bare Exception catch ends the method.
			if (!codigo_ue.equals("*"))
			{
				rs = consultar("select superficie from ue where codigo=?", codigo_ue);
			System.out.println("select superficie from ue where codigo='"+codigo_ue+"'");
				rs.next();
				superf_ue = rs.getString("SUPERFICIE");
				System.out.println("Query correcto 2");
			}
			else
			{
				superf_ue = "0";
			}
			// iaux is shared by the six queries below, so their rows are appended one after
			// another; for example 3 sl_eq rows and 2 sg_eq rows fill rows 0 to 4. More than 30
			// rows in total make the next store throw, which the Exception catch absorbs, leaving
			// maxSistemas unset.
			int iaux = 0;
System.out.println("select codigo,identif,superficie from sl_eq where plan_aprov='"+codi+"' order by codigo");
			rs=consultar("select codigo,identif,superficie from sl_eq where plan_aprov=? order by codigo", codi);
			while (rs.next())
			{
				sistemas[iaux][0] = rs.getString("CODIGO");
				sistemas[iaux][1] = rs.getString("IDENTIF");
				sistemas[iaux][2] = rs.getString("SUPERFICIE");
				iaux++;
			}
			
			rs = consultar("select codigo,identif,superficie from sg_eq where plan_aprov=? order by codigo", codi);
			while (rs.next())
			{
				sistemas[iaux][0] = rs.getString("CODIGO");
				sistemas[iaux][1] = rs.getString("IDENTIF");
				sistemas[iaux][2] = rs.getString("SUPERFICIE");
				iaux++;
			}
		
			rs = consultar("select codigo,identif,superficie from sl_el_pbl where plan_aprov=? order by codigo", codi);
			while (rs.next())
			{
				sistemas[iaux][0] = rs.getString("CODIGO");
				sistemas[iaux][1] = rs.getString("IDENTIF");
				sistemas[iaux][2] = rs.getString("SUPERFICIE");
				iaux++;
			}

			rs = consultar("select codigo,identif,superficie from sg_el where plan_aprov=? order by codigo", codi);
			while (rs.next())
			{
				sistemas[iaux][0] = rs.getString("CODIGO");
				sistemas[iaux][1] = rs.getString("IDENTIF");
				sistemas[iaux][2] = rs.getString("SUPERFICIE");
				iaux++;
			}
		
			rs = consultar("select codigo,identif,superficie from sl_ci where plan_aprov=? order by codigo", codi);
			while (rs.next())
			{
				sistemas[iaux][0] = rs.getString("CODIGO");
				sistemas[iaux][1] = rs.getString("IDENTIF");
				sistemas[iaux][2] = rs.getString("SUPERFICIE");
				iaux++;
			}
			
			rs = consultar("select codigo,identif,superficie from sg_ci where plan_aprov=? order by codigo", codi);
			while (rs.next())
			{
				sistemas[iaux][0] = rs.getString("CODIGO");
				sistemas[iaux][1] = rs.getString("IDENTIF");
				sistemas[iaux][2] = rs.getString("SUPERFICIE");
				iaux++;
			}
			maxSistemas=iaux;

			System.out.println("select * from planeamiento where codigo_api='"+codi+"'");
			rs = consultar("select * from planeamiento where codigo_api=?", codi);
			// iaux is reset because planeam is a separate array; more than 20 planning rows throw
			// in the same way.
			iaux = 0;
			while (rs.next())
			{
				planeam[iaux][0] = rs.getString("PLANEAM");
				planeam[iaux][1] = rs.getString("APR_DEF");
				planeam[iaux][2] = rs.getString("FECHA_BOCAIB");
				iaux++;
			}
			maxPlaneam = iaux;
// Obtenemos el código sin sus cuatro primeros caracteres para el nombre de la imagen
			codigo = new StringBuffer ("");
			// Copies from index 4 to the end, so "ABCD123" gives "123" and a code of four
			// characters or fewer gives an empty string.
			for (int m=4; m< codi.length(); m++)
			{
				codigo.append(codi.charAt(m));
			}
			laImagen = new StringBuffer ("graficos/");
			laImagen.append(laTabla); 
			laImagen.append("/260x260/g");
			laImagen.append(codigo); 
			laImagen.append(".jpg");
			// With laTabla "api" and code "ABCD123" the path is graficos/api/260x260/g123.jpg,
			// relative to the working directory; getImage returns at once and the file is loaded
			// later by the toolkit.
			imagen = getToolkit().getImage(laImagen.toString());
			System.out.println (laImagen);
		} catch (SQLException ex)
		{
			System.err.println("Consulta SQL Incorrecta.\n" + ex.getErrorCode()+ ""+ex + "" + ex.getSQLState());
			this.setVisible(true);
		} catch (Exception ex){}
	}

	public void leerDatos2()
	{
		Statement stmt = null;
		ResultSet rs = null;
 
		System.out.println("Frame Abierto");
		try
		{
			// Reads the same row as leerDatos; each EDIF_ column is read with getDouble, so a NULL
			// becomes "0.0" and a value of 2 becomes "2.0".
			stmt = laApl.connActual.createStatement();
			rs = stmt.executeQuery("select * from "+laTabla+" where gid="+elMslink);
			rs.next();
				codi = rs.getString("CODIGO");
				observacio = rs.getString("OBSERVACIO");
				ord_uni_con = rs.getString("ORD_UNI_CON");
				ord_uni_ail = rs.getString("ORD_UNI_AIL");
				ord_plu_con = rs.getString("ORD_PLU_CON");
				ord_plu_ail = rs.getString("ORD_PLU_AIL");
				ord_sec = rs.getString("ORD_SEC");
				ord_ter = rs.getString("ORD_TER");
				ord_eqp = rs.getString("ORD_EQP");
				edif_uni_con = String.valueOf(rs.getDouble("EDIF_UNI_CON"));
				edif_uni_ail = String.valueOf(rs.getDouble("EDIF_UNI_AIL"));
				edif_plu_con = String.valueOf(rs.getDouble("EDIF_PLU_CON"));
				edif_plu_ail = String.valueOf(rs.getDouble("EDIF_PLU_AIL"));
				edif_sec = String.valueOf(rs.getDouble("EDIF_SEC"));
				edif_ter = String.valueOf(rs.getDouble("EDIF_TER"));
				edif_eqp = String.valueOf(rs.getDouble("EDIF_EQP"));
				ind_uni_con = rs.getString("IND_UNI_CON");
				ind_uni_ail = rs.getString("IND_UNI_AIL");
				ind_plu_con = rs.getString("IND_PLU_CON");
				ind_plu_ail = rs.getString("IND_PLU_AIL");
				ind_sec = rs.getString("IND_SEC");
				ind_ter = rs.getString("IND_TER");
				ind_eqp = rs.getString("IND_EQP");
		} catch (SQLException ex)
		{
			System.err.println("Consulta SQL Incorrecta.\n" + ex.getErrorCode()+ ""+ex + "" + ex.getSQLState());
			this.setVisible(true);
		} catch (Exception ex){}
	}

	
		
	/**
	 * Binds valor as the one string parameter of sql, so each query passed here must contain
	 * exactly one placeholder.
	 */
	private ResultSet consultar(String sql, String valor) throws SQLException
	{
		PreparedStatement ps = laApl.connActual.prepareStatement(sql);
		ps.setString(1, valor);
		return ps.executeQuery();
	}

	/**
	 * Builds a portrait PageFormat whose printable area starts 40 points from the top left corner
	 * and is 570 by 765 points, then prints this frame through print(...) only if the user accepts
	 * the print dialog; print errors are only written to the stack trace.
	 */
	public void imprimir()
	{
	System.out.println("Imprime");
		Paper p = new Paper();
		 p.setImageableArea(40, 40, 570, 765);
		PrinterJob pj = PrinterJob.getPrinterJob();
		PageFormat pf = new PageFormat();
		pf.setPaper(p);
    	pf.setOrientation(PageFormat.PORTRAIT);
	
		pj.setPrintable(this, pf);
		if (pj.printDialog()) 
		{
			try{pj.print();}
			catch (Exception PrintException) {PrintException.printStackTrace();}
		}
	}
        /**
         * Returns an empty panel with the system control colour; the nombre argument is not used
         * by the body.
         */
        protected JPanel makePane(String nombre)
        {
                JPanel panel = new JPanel();
		panel.setBackground(SystemColor.control);
                return panel;
        }

	/**
	 * Lets the superclass paint the frame, then disposes the Graphics it was given.
	 */
	public void paint(Graphics g)
	{
	 	super.paint(g);
		g.dispose();
	}

        public void internalFrameOpened(InternalFrameEvent ev) {}
        public void internalFrameClosing(InternalFrameEvent ev) {}
        public void internalFrameIconified(InternalFrameEvent ev) {}
        public void internalFrameDeiconified(InternalFrameEvent ev) {}
        /**
         * Of the listener methods only the closed event does anything, a console message.
         */
        public void internalFrameClosed(InternalFrameEvent ev)
	{
		System.out.println("Frame Closed");
	}
        public void internalFrameActivated(InternalFrameEvent ev) {}
        public void internalFrameDeactivated(InternalFrameEvent ev) {}
	
/**
 * Dibuja la ficha completa en la página que se imprime
 **/
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
	{
		// The scale is applied first, so the following translate of 40,40 shifts the drawing by 34
		// device units on each axis, and every coordinate below is shrunk by 0.85.
		Graphics2D g2 = (Graphics2D)g;
		Dimension s = this.getSize();

		double wScalar = pf.getImageableWidth()/s.width;
		double hScalar = pf.getImageableHeight()/s.height;
		double uScalar = Math.min(wScalar, hScalar);
		g2.scale(0.85, 0.85);
		g2.translate(40, 40);

		g2.setFont (new Font("Times new Roman",Font.BOLD,14));
		g2.drawString("Fitxa Area planejament incorporat (API)",200,47);
		g2.setFont (new Font("Times new Roman",Font.BOLD,12));
		g2.drawString("1- Identificacio",30,75);
		g2.drawString("2- Superficies",30,140);
		g2.drawString("3- Sistemes existents",30,195);
		g2.drawString("4- Estàndards urnanístics",30,410);
		g2.setFont (new Font("Arial",Font.PLAIN,10));
		g2.drawString("SITUACIÓ",50,100);
		g2.drawString("PLÀNOLS",50,117);
		g2.drawString("SECTOR",375,117);
		g2.drawString("TOTAL",50,160);
		g2.drawString("U. EJECUCIÓ",50,175);
		g2.drawString("NUM.VIV.MAX",50,430);
		g2.drawString("NUM.HAB.MAX",260,430);
		g2.drawString(pAPI.situacion,135,100);
		// Each box width is the character count times a fixed step of 6, 7 or 8 units, so a value
		// "12345" at step 7 gets a box 35 units wide; every value drawn must be non-null or
		// length() throws.
		g2.drawRect(132,90,pAPI.situacion.length() *7, 12);
		g2.drawString(pAPI.planos,135,117);
		g2.drawRect(132,107,pAPI.planos.length() *8, 12);
		g2.drawString(pAPI.c_zona, 425,117);
		g2.drawRect(422,107,pAPI.c_zona.length() *8, 12);
		g2.drawString(pAPI.d_zona,450,117);
		g2.drawRect(447,107,pAPI.d_zona.length() *8, 12);
		g2.drawString(pAPI.superficie,135,160);
		g2.drawRect(132,150,pAPI.superficie.length() *7, 12);
		g2.drawString(pAPI.codigo_ue,135,175);
		g2.drawRect(132,165,pAPI.codigo_ue.length() *7, 12);
		g2.drawString(pAPI.superf_ue,215,175);
		g2.drawRect(212,165,pAPI.superf_ue.length() *8, 12);
		g2.drawString(pAPI.numvivmax,135,430);
		g2.drawRect(132,420,pAPI.numvivmax.length() *8, 12);
		g2.drawString(pAPI.numhabmax,340,430);
		g2.drawRect(337,420,pAPI.numhabmax.length() *8, 12);
		g2.drawString("CODIGO", 54,215);
		g2.drawString("IDENTIFICANTE", 135,215);
		g2.drawString("SUPERFICIE", 235,215);
		// Rows are stacked 15 units apart from y=235, so row 10 sits at y=385, near the bottom of
		// the 165-unit frame drawn at y=222.
		for (int i=0; i<pAPI.maxSistemas; i++)
		{
			g2.drawString(pAPI.sistemas[i][0],55,235+15*i);
			g2.drawRect(52,225+15*i,pAPI.sistemas[i][0].length() *7, 12);
			g2.drawString(pAPI.sistemas[i][1],135,235+15*i);
			g2.drawRect(132,225+15*i,pAPI.sistemas[i][1].length() *7, 12);
			g2.drawString(pAPI.sistemas[i][2],235,235+15*i);
			g2.drawRect(232,225+15*i,pAPI.sistemas[i][2].length() *7, 12);
		}
		g2.drawRect(47,222,265,165);
		g2.setFont (new Font("Arial",Font.BOLD,11));
		g2.drawString("CODI", 510,70);
		g2.drawString(pAPI.codi,560,70);
		g2.drawRect(557,59,pAPI.codi.length() *7, 14);
		// When the graphics implement PrintGraphics only a placeholder text and the empty 260x260
		// frame are drawn; otherwise the panel's image is drawn with this frame as observer, and
		// it appears only once the toolkit has loaded it.
		if (g2 instanceof PrintGraphics)
		{
			g2.drawString("Imagen no imprimible",405,355);
			g2.drawRect(360,130,260,260);
		}
		else
		{
	    		g2.drawImage (pAPI.imagen,360,130,this);
			g2.drawRect(360,130,260,260);
		}
		g2.setFont (new Font("Times new Roman",Font.BOLD,12));
		g2.drawString("5- Planejament Incorporat",30,462);
		g2.drawString("6- Ordenació",30,632);
		g2.drawString("7- Observacions",30,797);
		g2.setFont (new Font("Arial",Font.PLAIN,10));
		g2.drawString("INSTRUMENT URBANISTIC",40,485);
		g2.drawString("DATA APROVACIÓ",190,485);
		g2.drawString("DATA BOCAIB",310,485);
		g2.drawString("USOS",45,655);
		g2.drawString("RESID.UNIFAM.",45,675);
		g2.drawString("RESID.PLURIFAM.",45,705);
		g2.drawString("SECUNDARI",45,735);
		g2.drawString("TERCIARI",45,750);
		g2.drawString("EQUIPAMENTS",45,765);
		g2.drawString("TIPOLOGIA",140,655);
		g2.drawString("CONTINUA",140,675);
		g2.drawString("AILLADA",140,690);
		g2.drawString("CONTINUA",140,705);
		g2.drawString("AILLADA",140,720);
		g2.drawString("TOTES",140,735);
		g2.drawString("TOTES",140,750);
		g2.drawString("TOTES",140,765);
		g2.drawString("ORDENANÇA",250,655);
		g2.drawString("EDIFICABILITAT",350,655);
		g2.drawString("INDEX D`INTENSITAT RESID.",440,655);

		// The ordering table is one frame; its seven rows of ordinance, buildability and intensity
		// values share the y positions 675 to 765 of the use labels.
		g2.drawRect(38,660,580,112);
		g2.drawString(pAPI2.ord_uni_con,250,675);
		g2.drawRect(247,665,pAPI2.ord_uni_con.length() *8, 12);
		g2.drawString(pAPI2.ord_uni_ail,250,690);
		g2.drawRect(247,680,pAPI2.ord_uni_ail.length() *8, 12);
		g2.drawString(pAPI2.ord_plu_con,250,705);
		g2.drawRect(247,695,pAPI2.ord_plu_con.length() *8, 12);
		g2.drawString(pAPI2.ord_plu_ail,250,720);
		g2.drawRect(247,710,pAPI2.ord_plu_ail.length() *8, 12);
		g2.drawString(pAPI2.ord_sec,250,735);
		g2.drawRect(247,725,pAPI2.ord_sec.length() *8, 12);
		g2.drawString(pAPI2.ord_ter,250,750);
		g2.drawRect(247,740,pAPI2.ord_ter.length() *8, 12);
		g2.drawString(pAPI2.ord_eqp,250,765);
		g2.drawRect(247,755,pAPI2.ord_eqp.length() *8, 12);
		g2.drawString(pAPI2.edif_uni_con,350,675);
		g2.drawRect(347,665,pAPI2.edif_uni_con.length() *8, 12);
		g2.drawString(pAPI2.edif_uni_ail,350,690);
		g2.drawRect(347,680,pAPI2.edif_uni_ail.length() *8, 12);
		g2.drawString(pAPI2.edif_plu_con,350,705);
		g2.drawRect(347,695,pAPI2.edif_plu_con.length() *8, 12);
		g2.drawString(pAPI2.edif_plu_ail,350,720);
		g2.drawRect(347,710,pAPI2.edif_plu_ail.length() *8, 12);
		g2.drawString(pAPI2.edif_sec,350,735);
		g2.drawRect(347,725,pAPI2.edif_sec.length() *8, 12);
		g2.drawString(pAPI2.edif_ter,350,750);
		g2.drawRect(347,740,pAPI2.edif_ter.length() *8, 12);
		g2.drawString(pAPI2.edif_eqp,350,765);
		g2.drawRect(347,755,pAPI2.edif_eqp.length() *8, 12);
		g2.drawString(pAPI2.ind_uni_con,440,675);
		g2.drawRect(437,665,pAPI2.ind_uni_con.length() *8, 12);
		g2.drawString(pAPI2.ind_uni_ail,440,690);
		g2.drawRect(437,680,pAPI2.ind_uni_ail.length() *8, 12);
		g2.drawString(pAPI2.ind_plu_con,440,705);
		g2.drawRect(437,695,pAPI2.ind_plu_con.length() *8, 12);
		g2.drawString(pAPI2.ind_plu_ail,440,720);
		g2.drawRect(437,710,pAPI2.ind_plu_ail.length() *8, 12);
		g2.drawString(pAPI2.ind_sec,440,735);
		g2.drawRect(437,725,pAPI2.ind_sec.length() *8, 12);
		g2.drawString(pAPI2.ind_ter,440,750);
		g2.drawRect(437,740,pAPI2.ind_ter.length() *8, 12);
		g2.drawString(pAPI2.ind_eqp,440,765);
		g2.drawRect(437,755,pAPI2.ind_eqp.length() *8, 12);
		
		g2.drawString(pAPI2.observacio,30,817);
		g2.drawRect(27,807,pAPI2.observacio.length() *6, 12);

		g2.drawRect(16,25,620,820);

		// Both references point at the Graphics supplied by the print system; the content is drawn
		// for every pageIndex before the check below.
		g2.dispose();
		g.dispose();
		// PAGE_EXISTS is returned only for the first pageIndex.
		return (pageIndex == 0) ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE;
	}

	
	/**
	 * Runs on whichever thread starts it; the print dialog and job are only reached when that
	 * thread is imprimirThread, which is the case when the Imprimir item starts it.
	 */
	public void run()
	{
		// Lowers the priority of the motor Thread object, not of the thread currently executing
		// this method.
		motor.setPriority(Thread.MIN_PRIORITY);
		
		if (imprimirThread == Thread.currentThread()) 
		{
			this.imprimir();
		 	System.out.println ("El hilo actual 2 es "+Thread.currentThread().toString());
		}
		
	}
}
