/*
 * Shows one planning record of a table as an internal frame with two tabs, and prints it as a
 * one-page form. The constructor starts a background thread that runs run(). It then builds a
 * menu: the first three items open topology-crossing frames for the same table and id, and the
 * fourth starts a print thread. Last it lays out the two data panels and shows the frame. In
 * run(), a print thread calls imprimir(), which hands this object to a PrinterJob so that print()
 * draws fixed labels and the string fields of both panels. Every thread in run() then repaints
 * every 200 ms until internalFrameClosed sets cargado.
 */
import java.awt.BorderLayout;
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

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Printable lets imprimir() pass the frame itself to the print job. Runnable lets one run() body
 * serve both the background thread and each print thread. The frame listens to its own events to
 * learn when it closes.
 */
class fichaTabSUP extends JInternalFrame implements InternalFrameListener, Printable, Runnable{
	// Imagen
	private Image imagen; 
	
	private StringBuffer laImagen;
	private StringBuffer codigo;
	private String elCodigo;
	private String url ="jdbc:odbc:general";
	private String nombre="usuario";
	private String PalabraClave="CHANGE_ME";

	// El panel
	private JPanel panel;
	
	// La solapa
	private JTabbedPane solapa;

	/**
	 * Table name and record id taken by the constructor, passed unchanged to both panels and to
	 * every topology frame opened from the menu.
	 */
	private String laTabla;
	int elMslink;

	/**
	 * Stop flag for the run() loops, false until the frame closes. It is written on the event
	 * thread and read by the looping threads, so volatile makes sure the loops see the change.
	 */
	volatile boolean cargado;
	int progreso;
	Dimension d;
	
	/**
	 * Background thread started in the constructor with this frame as its Runnable. Each print
	 * thread also uses it as its Runnable target.
	 */
	Thread motor;
	/**
	 * Latest print thread started from the menu. run() compares it with the current thread to
	 * decide whether to print.
	 */
	Thread imprimirThread;

	/**
	 * Data panels shown as the two tabs. print() reads their public string fields and calls
	 * length() on each one, so every field used there must be non-null by print time.
	 */
	panelSUP pSUP;
	panelSUP2 pSUP2;

	String ruta ="z:";

	/**
	 * Owning application. Its lc2 container receives the topology frames opened from the menu.
	 */
	aplicacion laApl;
	
	fichaTabSUP(aplicacion api,String at,int ae){
		super();
		laTabla=at;
		elMslink=ae;

		laApl=api;	

		cargado=false;
		progreso=0;

		// Started before the menu and panels are built, so run() may already be looping while the
		// constructor is still running.
		motor = new Thread(this);
		motor.start();

		// Registers the frame as its own listener so that internalFrameClosed can end the run()
		// loops.
		addInternalFrameListener(this);
		System.out.println("Constructor");

		// Creamos un menu (barra)
		JMenuBar mb = new JMenuBar();
		JMenu m1 = new JMenu("Archivo");
		JMenuItem item1=new JMenuItem("Cruce topologia PGOU");
		item1.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Each of the three crossing items builds its frame with the same table
						// and id, places it at the origin at 640 by 480, adds it at layer 1 of
						// laApl.lc2 and tries to select it. If the selection is vetoed, the
						// exception is ignored and the frame stays open unselected.
						FichaTopologiaGeneral topologia = new FichaTopologiaGeneral(laApl,laTabla,elMslink);
						topologia.setClosable(true);topologia.setIconifiable(true);topologia.setOpaque(true);
						topologia.setBounds(0,0,640,480);
						topologia.setTitle("Cruce Topológico PGOU");
						laApl.lc2.add(topologia,new Integer(1));
						try {
							topologia.setSelected(true);
						} catch (PropertyVetoException e1) {
						}
						System.out.println("creado ftp");
						
						
					}
				}
		);
		JMenuItem item2=new JMenuItem("Cruce topologia Parcelario");
		item2.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						FichaTopoSituacion topoSit = new FichaTopoSituacion(laApl,laTabla,elMslink);
						topoSit.setClosable(true);topoSit.setIconifiable(true);topoSit.setOpaque(true);
						topoSit.setBounds(0,0,640,480);
						topoSit.setTitle("Cruce Topológico Parcelario");
						laApl.lc2.add(topoSit,new Integer(1));
						try {
							topoSit.setSelected(true);
						} catch (PropertyVetoException e1) {
						}
						System.out.println("creado ftp");
						
						
					}
				}
		);
		JMenuItem item3=new JMenuItem("Cruce topológico Expedientes");
		item3.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						FichaTopoExpedientes topoE = new FichaTopoExpedientes(laApl,laTabla,elMslink);
						topoE.setClosable(true);topoE.setIconifiable(true);topoE.setOpaque(true);
						topoE.setBounds(0,0,640,480);
						topoE.setTitle("Cruce Topológico Expedientes");
						laApl.lc2.add(topoE,new Integer(1));
						try {
							topoE.setSelected(true);
						} catch (PropertyVetoException e1) {
						}
						System.out.println("creado ftp");
						
						
					}
				}
		);
		JMenuItem item4=new JMenuItem("Imprimir");
		item4.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// With motor as the target, imprimirThread.run() calls motor.run(), which
						// in turn calls this.run(). There the current thread equals
						// imprimirThread, so it prints. Each click creates a new thread and
						// replaces this field.
						imprimirThread = new Thread(motor,"imprimiendo");
						imprimirThread.start();
					}
				}
		);
		
		mb.add(m1);
		m1.add(item1);
		m1.add(item2);
		m1.add(item3);
		m1.add(item4);
		setJMenuBar(mb);
		pSUP=new panelSUP(laApl,laTabla,elMslink);
		pSUP2=new panelSUP2(laApl,laTabla,elMslink);
		// Creamos el panel
		panel=new JPanel();
		// Situamos el Layout
		panel.setLayout(new BorderLayout());
		// Creamos la solapa
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(" Informació (I)",null, pSUP);
		tabbedPane.addTab(" Informació (II)",null, pSUP2);
		// Tab 0 holds pSUP and tab 1 holds pSUP2, so the first panel is the one visible on
		// opening.
		tabbedPane.setSelectedIndex(0);
		panel.add(tabbedPane,BorderLayout.CENTER);

		getContentPane().add(panel);
		
		// Called once, after the tabs are in place and before show(); in this class its body is
		// empty.
		leerDatos();
		
		show();
		
	}
	/**
	 * Runs on the print thread. It builds a portrait page whose printable area starts 40 points in
	 * from the top-left corner and measures 570 by 765 points, then opens the print dialog. It
	 * prints only if the dialog returns true, and any error during printing is only written to the
	 * console.
	 */
	public void imprimir(){
		System.out.println("Imprime");		
        // Create a printerJob object
        PrinterJob printJob = PrinterJob.getPrinterJob();
        Paper paper = new Paper();
        paper.setImageableArea(40,40,570,765);

        PageFormat pageformat = new PageFormat();
        pageformat.setPaper(paper);
        pageformat.setOrientation(PageFormat.PORTRAIT);

        printJob.setPrintable(this, pageformat);
		// Print only if the user confirms the dialog
		if (printJob.printDialog()) {

			try {
				printJob.print();
			} catch (Exception PrintException) {
				PrintException.printStackTrace();
			}
		}
	}
	/**
	 * Returns a new blank panel painted in the platform's control colour.
	 */
	protected JPanel makePane(String title) {
		JPanel panel = new JPanel();
		panel.setBackground(SystemColor.control);
		
        return panel;
	}

	public void leerDatos(){
	}
	public void paint(Graphics g) {	

		super.paint(g);
		g.dispose();
	}
	public void internalFrameOpened(InternalFrameEvent e) {
	}
	public void internalFrameClosing(InternalFrameEvent e) {
	}
	public void internalFrameIconified(InternalFrameEvent e) {
		}
	public void internalFrameDeiconified(InternalFrameEvent e) {
	}
	/**
	 * Setting cargado here ends each run() loop once its current sleep finishes, at most about 200
	 * ms later.
	 */
	public void internalFrameClosed(InternalFrameEvent e) {
		System.out.println("Frame Closed");
		cargado=true;
	}
	public void internalFrameActivated(InternalFrameEvent e) {
	}
	public void internalFrameDeactivated(InternalFrameEvent e) {
	}
    /**
     * Page 0 is the whole form; any higher index returns NO_SUCH_PAGE, so the job prints exactly
     * one page.
     */
    public int print (Graphics g, PageFormat pageFormat, int pageIndex)
	      throws PrinterException {
          // The sheet fits on a single page
          if (pageIndex > 0) {
        	  return Printable.NO_SUCH_PAGE;
          }
          Graphics2D g2 = (Graphics2D)g;
          Dimension elTam=this.getSize();
          double scaleX = pageFormat.getImageableWidth() / elTam.width;
          double scaleY = pageFormat.getImageableHeight() / elTam.height;
          double scale = Math.min (scaleX, scaleY);
          // The form is drawn with a fixed 0.85 scale followed by a 40-unit shift, so a form
          // x-coordinate lands at 0.85*(x+40). For example, the outer border at x=16 starts at
          // 47.6 page units.
          g2.scale(.85,.85);
          g2.translate(40, 40);
			// Titulo
          g2.setFont(new Font("Times new Roman", Font.BOLD, 14));
          // Section headings and fixed labels are drawn first; the panel values are then placed to
          // the right of their labels.
          g2.drawString("Fitxa Sól Urbanitzable Programat",225,50);
          g2.setFont(new Font("Times new Roman", Font.BOLD, 12));
          g2.drawString("1- Identificacio",27,70);
          g2.drawString("2- Sistemes locals",27,160);
          g2.drawString("3- Sistemes generals",227,160);
          g2.drawString("4- Superficies",27,300);
          g2.drawString("9- Observacions",27,800);
          g2.setFont(new Font("Arial", Font.PLAIN, 9));
          g2.drawString("DENOMINACIÓ", 40,90);
          g2.drawString("SITUACIÓ", 40,107);
          g2.drawString("PLÀNOLS", 40,124);
          g2.drawString("SECTOR", 365,107);
          g2.drawString("CLASSE", 60,180);
          g2.drawString("ESP. LLIURES", 40,200);
          g2.drawString("EQUIPAMENTS", 40,217);
          g2.drawString("VIALS I INF.", 40,234);
          g2.setFont(new Font("Arial", Font.BOLD, 10));
          g2.drawString("TOTAL", 60,254);
          g2.setFont(new Font("Arial", Font.PLAIN, 10));
          g2.drawString("SUP. SOL NO LUCRATIU",40,320);
          g2.drawString("SUP. SOL LUCRATIU",40,337);
          g2.setFont(new Font("Arial", Font.BOLD, 10));
          g2.drawString("TOTAL",60,354);
          g2.setFont(new Font("Arial", Font.PLAIN, 9));
          // Each value is drawn 3 units to the right of its box's left edge. The box is 12 units
          // high, and its width is the string length times a per-character factor between 6 and 9.
          // For example, a 10-character titulo gets a 75-unit box.
          g2.drawString(pSUP.titulo,125,90);
          g2.drawRect(122,80,(int)(7.5*pSUP.titulo.length()),12);
          g2.drawString(pSUP.situacion,125,107);
          g2.drawRect(122,97,(int)(7.5*pSUP.situacion.length()),12);
          g2.drawString(pSUP.escala,125,124);
          g2.drawRect(122,114,(int)(7*pSUP.escala.length()),12);
          g2.drawString(pSUP.planos1pgo,170,124);
          g2.drawRect(167,114,(int)(8*pSUP.planos1pgo.length()),12);
          g2.drawString(pSUP.num,420,107);
          g2.drawRect(417,97,(int)(8*pSUP.num.length()),12);
          g2.drawString(pSUP.sector_est,450,107);
          g2.drawRect(447,97,(int)(7*pSUP.sector_est.length()),12);
          g2.drawString(pSUP.espac_sl,125,200);
          g2.drawRect(122,190,(int)(8*pSUP.espac_sl.length()),12);
          g2.drawString(pSUP.equip_sl,125,217);
          g2.drawRect(122,207,(int)(8*pSUP.equip_sl.length()),12);
          g2.drawString(pSUP.vial_sl,125,234);
          g2.drawRect(122,224,(int)(8*pSUP.vial_sl.length()),12);
          g2.drawString(pSUP.total_sl,125,254);
          g2.drawRect(122,244,(int)(8*pSUP.total_sl.length()),12);
          g2.drawString(pSUP.espac_sg,225,200);
          g2.drawRect(222,190,(int)(8*pSUP.espac_sg.length()),12);
          g2.drawString(pSUP.equip_sg,225,217);
          g2.drawRect(222,207,(int)(8*pSUP.equip_sg.length()),12);
          g2.drawString(pSUP.vial_sg,225,234);
          g2.drawRect(222,224,(int)(7*pSUP.vial_sg.length()),12);
          g2.drawString(pSUP.total_sg,225,254);
          g2.drawRect(222,244,(int)(7*pSUP.total_sg.length()),12);
          g2.drawString(pSUP.total_nluc,185,320);
          g2.drawRect(182,310,(int)(8*pSUP.total_nluc.length()),12);
          g2.drawString(pSUP.total_lucr,185,337);
          g2.drawRect(182,327,(int)(8*pSUP.total_lucr.length()),12);
          g2.drawString(pSUP.sup_t,185,354);
          g2.drawRect(182,344,(int)(8*pSUP.sup_t.length()),12);
          g2.drawString(pSUP.observacio,40,836);
          g2.drawRect(37,826,(int)(6*pSUP.observacio.length()),12);
          g2.setFont(new Font("Arial", Font.BOLD, 11));
          g2.drawString("CODI",500,80);
          // The code box is taller, at 14 units, and uses a whole-number factor of 7, so a
          // 5-character code gets a 35-unit box.
          g2.drawString(pSUP.codi,550,80);
          g2.drawRect(547,69,7*pSUP.codi.length(),14);
          g2.setFont(new Font("Times new Roman", Font.BOLD, 12));
          g2.drawString("5- Ordenació",27,405);
          g2.drawString("6- Superfície edificable",27,585);
          g2.drawString("7- Estàndards Urbanístics",27,665);
          g2.drawString("8- Gestió, programació i Planejament",27,735);
          g2.setFont(new Font("Arial", Font.PLAIN, 9));
          g2.drawString("USOS", 60,430);
          g2.drawString("RESID.UNIFAM.",40,460);
          g2.drawString("RESID.PLURIFAM.",40,480);
          g2.drawString("SECUNDARI",40,500);
          g2.drawString("TERCIARI",40,520);
          g2.drawString("EQUIPAMENTS",40,540);
          g2.drawString("ALTURA MÀX",150,430);
          g2.drawString("SUP.SOL",230,430);
          g2.drawString("EDIFICABIL.",300,430);
          g2.drawString("C.ZONA",370,430);
          g2.drawString("C.SECTOR",425,430);
          g2.drawString("C.HOMOG.",490,430);
          g2.drawString("APROF.LUCR.",550,430);
          g2.setFont(new Font("Arial", Font.BOLD, 10));
          // The C.ZONA column is fixed text for the five use rows and is not read from any panel.
          g2.drawString("0.7813", 370,460);
          g2.drawString("0.6751",370,480);
          g2.drawString("0.4562",370,500);
          g2.drawString("1.0000",370,520);
          g2.drawString("0.8000",370,540);
          g2.setFont(new Font("Arial", Font.PLAIN, 9));
          g2.drawString(pSUP2.uni_alt_max,150,460);
          g2.drawRect(147,450,(int)(7*pSUP2.uni_alt_max.length()),12);
          g2.drawString(pSUP2.plu_alt_max,150,480);
          g2.drawRect(147,470,(int)(7*pSUP2.plu_alt_max.length()),12);
          g2.drawString(pSUP2.sec_alt_max,150,500);
          g2.drawRect(147,490,(int)(7*pSUP2.sec_alt_max.length()),12);
          g2.drawString(pSUP2.ter_alt_max,150,520);
          g2.drawRect(147,510,(int)(7*pSUP2.ter_alt_max.length()),12);
          g2.drawString(pSUP2.equ_alt_max,150,540);
          g2.drawRect(147,530,(int)(7*pSUP2.equ_alt_max.length()),12);
          
          g2.drawString(pSUP2.uni_supsol,230,460);
          g2.drawRect(227,450,(int)(8*pSUP2.uni_supsol.length()),12);
          g2.drawString(pSUP2.plu_supsol,230,480);
          g2.drawRect(227,470,(int)(8*pSUP2.plu_supsol.length()),12);
          g2.drawString(pSUP2.sec_supsol,230,500);
          g2.drawRect(227,490,(int)(8*pSUP2.sec_supsol.length()),12);
          g2.drawString(pSUP2.ter_supsol,230,520);
          g2.drawRect(227,510,(int)(8*pSUP2.ter_supsol.length()),12);
          g2.drawString(pSUP2.equ_supsol,230,540);
          g2.drawRect(227,530,(int)(8*pSUP2.equ_supsol.length()),12);

          g2.drawString(pSUP2.uni_edif,300,460);
          g2.drawRect(297,450,(int)(8*pSUP2.uni_edif.length()),12);
          g2.drawString(pSUP2.plu_edif,300,480);
          g2.drawRect(297,470,(int)(8*pSUP2.plu_edif.length()),12);
          g2.drawString(pSUP2.sec_edif,300,500);
          g2.drawRect(297,490,(int)(8*pSUP2.sec_edif.length()),12);
          g2.drawString(pSUP2.ter_edif,300,520);
          g2.drawRect(297,510,(int)(8*pSUP2.ter_edif.length()),12);
          g2.drawString(pSUP2.equ_edif,300,540);
          g2.drawRect(297,530,(int)(8*pSUP2.equ_edif.length()),12);


          // The C.SECTOR column repeats the same coef_sect value in all five use rows.
          g2.drawString(pSUP2.coef_sect,425,460);
          g2.drawRect(422,450,(int)(8*pSUP2.coef_sect.length()),12);
          g2.drawString(pSUP2.coef_sect,425,480);
          g2.drawRect(422,470,(int)(8*pSUP2.coef_sect.length()),12);
          g2.drawString(pSUP2.coef_sect,425,500);
          g2.drawRect(422,490,(int)(8*pSUP2.coef_sect.length()),12);
          g2.drawString(pSUP2.coef_sect,425,520);
          g2.drawRect(422,510,(int)(8*pSUP2.coef_sect.length()),12);
          g2.drawString(pSUP2.coef_sect,425,540);
          g2.drawRect(422,530,(int)(8*pSUP2.coef_sect.length()),12);


          g2.drawString(pSUP2.uni_homog,490,460);
          g2.drawRect(487,450,(int)(8*pSUP2.uni_homog.length()),12);
          g2.drawString(pSUP2.plu_homog,490,480);
          g2.drawRect(487,470,(int)(8*pSUP2.plu_homog.length()),12);
          g2.drawString(pSUP2.sec_homog,490,500);
          g2.drawRect(487,490,(int)(8*pSUP2.sec_homog.length()),12);
          g2.drawString(pSUP2.ter_homog,490,520);
          g2.drawRect(487,510,(int)(8*pSUP2.ter_homog.length()),12);
          g2.drawString(pSUP2.equ_homog,490,540);
          g2.drawRect(487,530,(int)(8*pSUP2.equ_homog.length()),12);


          g2.drawString(pSUP2.uni_lucrat,550,460);
          g2.drawRect(547,450,(int)(8*pSUP2.uni_lucrat.length()),12);
          g2.drawString(pSUP2.plu_lucrat,550,480);
          g2.drawRect(547,470,(int)(8*pSUP2.plu_lucrat.length()),12);
          g2.drawString(pSUP2.sec_lucrat,550,500);
          g2.drawRect(547,490,(int)(8*pSUP2.sec_lucrat.length()),12);
          g2.drawString(pSUP2.ter_lucrat,550,520);
          g2.drawRect(547,510,(int)(8*pSUP2.ter_lucrat.length()),12);
          g2.drawString(pSUP2.equ_lucrat,550,540);
          g2.drawRect(547,530,(int)(8*pSUP2.equ_lucrat.length()),12);
          
          g2.drawString("EDIFICABILITAT MÀX",40,605);
          g2.drawString("COEF EDIFICAB. MÀX",40,622);
          g2.drawString("APROFITAMENT LUCRATIU TOTAL",260,605);
          g2.drawString("APROFITAMENT MITJÀ SECTOR",260,622);
          g2.drawString("DENSIDAT MÀX VIVENDES",40,685);
          g2.drawString("DENSIDAT POBLACIÓ MÀX",40,702);
          g2.drawString("NUM.VIV.MÀX",350,685);
          g2.drawString("NUM.HAB.MAX",350,702);
          g2.drawString("PLANEJAMENT APROVAT",40,755);
          g2.drawString("PLANEJ. A DESENVOLUPAR",40,772);
          g2.drawString("SISTEMA D´ACTUACIÓ",325,755);
          g2.drawString("PLA D´ETAPES",325,772);
          g2.drawString(pSUP2.edif_max,175,605);
          g2.drawRect(172,595,(int)(8*pSUP2.edif_max.length()),12);
          g2.drawString(pSUP2.coef_edmax,175,622);
          g2.drawRect(172,612,(int)(8*pSUP2.coef_edmax.length()),12);
          g2.drawString(pSUP2.apr_luctot,455,605);
          g2.drawRect(452,595,(int)(8*pSUP2.apr_luctot.length()),12);
          g2.drawString(pSUP2.apr_medsec,455,622);
          g2.drawRect(452,612,(int)(8*pSUP2.apr_medsec.length()),12);
          g2.drawString(pSUP2.dens_max_v,195,685);
          g2.drawRect(192,675,(int)(8*pSUP2.dens_max_v.length()),12);
          g2.drawString(pSUP2.dens_pob_m,195,702);
          g2.drawRect(192,692,(int)(8*pSUP2.dens_pob_m.length()),12);
          g2.drawString(pSUP2.n_viv_max,455,685);
          g2.drawRect(452,675,(int)(8*pSUP2.n_viv_max.length()),12);
          g2.drawString(pSUP2.n_hab_max,455,702);
          g2.drawRect(452,692,(int)(8*pSUP2.n_hab_max.length()),12);
          g2.drawString(pSUP2.plana_apro,195,755);
          g2.drawRect(192,745,(int)(7*pSUP2.plana_apro.length()),12);
          g2.drawString(pSUP2.plana_a_d,195,772);
          g2.drawRect(192,762,(int)(8*pSUP2.plana_a_d.length()),12);
          g2.drawString(pSUP2.sistema_ac,455,755);
          g2.drawRect(452,745,(int)(9*pSUP2.sistema_ac.length()),12);
          g2.drawString(pSUP2.plan_etapa,455,772);
          g2.drawRect(452,762,(int)(8*pSUP2.plan_etapa.length()),12);
          

          // Image
          if(g2 instanceof PrintGraphics){
          	g2.drawString("Imagen no imprimible",400,305);
          	g2.drawRect(365,120,260,260);
          }
          else{
        	  g2.drawImage (pSUP.imagen, 365, 120, this);
        	  g2.drawRect(365,120,260,260);
          }
          // Border around the whole sheet, 620 by 820 form units, which the 0.85 scale reduces to
          // 527 by 697.
          g2.drawRect(16,25,620,820);
          g2.dispose();

          g.dispose();
          return Printable.PAGE_EXISTS;
        } 

	/**
	 * Shared body of motor and every print thread. Only a print thread prints. Afterwards it
	 * enters the same loop, so it also keeps repainting until the frame closes.
	 */
	public void run() {
		// Always lowers motor's priority, even when this runs on a print thread.
		motor.setPriority(Thread.MIN_PRIORITY);
		// Si esta hebra es la de impresión, imprime
		if(imprimirThread==Thread.currentThread()){
			imprimir();
			System.out.println("El hilo actual 2 es "+Thread.currentThread().toString());
		}
		while(!cargado) {
			
			repaint();
			try {
				// sleep is static, so this pauses whichever thread is running the loop, not
				// necessarily motor. An interrupt is ignored and the loop carries on.
				motor.sleep(200);
			} catch (InterruptedException ex){ }
		}
	}
}
