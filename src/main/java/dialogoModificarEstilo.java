/*
 * Layer-style editor dialog. It copies the fill colour, line colour, gradient and line width and
 * dash values from the caller's arbolSIG, and lets the user change them through colour buttons and
 * text fields. After each colour pick it redraws a 65x25 preview and a 20x15 icon image. The
 * dialog is the layout manager of its own panel, placing each control at fixed pixel positions,
 * and opcion records whether Aplicar or Cancelar closed it. It also implements Printable to print
 * its own contents scaled to one page, plus a Runnable hook that prints only on the thread stored
 * in imprimirThread.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class dialogoModificarEstilo extends JDialog implements LayoutManager,Printable,Runnable,InternalFrameListener  
{
    /**
     * Returned as both the preferred and the minimum layout size of miPanel, so the panel gives no
     * size hint; the dialog size comes from setBounds in the constructor.
     */
    java.awt.Dimension origen = new java.awt.Dimension(0,0);
    Thread        imprimirThread;
    aplicacion    unaApl;
    JPanel        miPanel;
    JButton	   btAplicar;
    JButton	   btSalir;
    /**
     * Set to APLICAR or CANCELAR by the two buttons just before disposing, so it stays empty if
     * the dialog is closed by its close box.
     */
    String 	   opcion 	= "";
    int    	   tipo 	= 0;
    JLabel		lbNombreCapa;
    JTextField	txtNombreCapa;
    JTextField    txtGrosor;
    JTextField    txtEstilo;
    JLabel        lbColor;
    JLabel        lbColorLinea;
    JLabel        lbGrosor;
    JLabel        lbEstilo;
    JLabel        lbColorGradiente1;
    JLabel        lbColorGradiente2;
    JLabel        lbPrevis;
    dialogoModificarEstilo.BotonColor bColorFiltro;
    dialogoModificarEstilo.BotonColor bColorFiltroB;
    dialogoModificarEstilo.BotonColor bColorLinea;
    dialogoModificarEstilo.BotonColor bColorGradiente1;
    dialogoModificarEstilo.BotonColor bColorGradiente2;
    /**
     * Working colours; picking a new colour replaces these references only, so the layer's own
     * colour fields in arbolSIG are left as they were.
     */
    Color    colorFiltro = Color.white;
    Color    colorLinea  = Color.white;
    JCheckBox	chkGradiente;
    /**
     * A separate TipoGradiente whose fields the constructor fills one by one, so gradient edits
     * stay in this dialog and do not reach arbolSIG.gradienteCapa.
     */
    TipoGradiente gradiente = new TipoGradiente();
    /**
     * Off-screen images holding the preview and the icon; gPrev and gNodo are their Graphics2D
     * views, kept for every redraw.
     */
    BufferedImage iPrev;
    BufferedImage iNodo;
    Graphics  g1,g2;
    Graphics2D  gPrev,gNodo;
    ImageIcon iconPrev;
    ImageIcon iconNodo;
    JLabel    lbPrev;

    public dialogoModificarEstilo(aplicacion panelCaller,boolean modal) 
	{
        // When modal is true, the show call at the end blocks until Aplicar or Cancelar disposes
        // the dialog, so the constructor returns only after the user has chosen.
        setModal(modal);
 		unaApl = panelCaller;
		// These values are read before crearRecursos runs, because it builds the colour buttons,
		// text fields and first preview from them.
		colorFiltro = unaApl.arbolSIG.colorCapa;
		colorLinea  = unaApl.arbolSIG.colorCapaLinea;
		gradiente.colorI     = unaApl.arbolSIG.gradienteCapa.colorI;
		gradiente.colorF     = unaApl.arbolSIG.gradienteCapa.colorF;
		gradiente.esGradiente= unaApl.arbolSIG.gradienteCapa.esGradiente;


        miPanel = new JPanel();
        JMenuBar menuPrincipal = new JMenuBar();
        JMenu menuArchivo = new JMenu("Archivo");
        JMenuItem menuImprimir = new JMenuItem("Imprimir");
        menuImprimir.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        });
        menuPrincipal.add(menuArchivo);
        menuArchivo.add(menuImprimir);
        setJMenuBar(menuPrincipal);

		// layoutContainer dereferences every control it positions, so crearRecursos must run
		// before the panel is first laid out.
		miPanel.setLayout(this);
        crearRecursos();
        getContentPane().add(miPanel);

        Rectangle bd = unaApl.getBounds();
        // Places the 350 by 350 dialog 200 pixels left and 100 pixels up from the caller's centre;
        // a caller at (0,0) sized 1000 by 800 gives a dialog at (300,300).
        this.setBounds(bd.x + (bd.width/2 - 200), bd.y + (bd.height/2 - 100), 350, 350);
        this.show();
    }
    public void run() 
	{  
		// Prints only when run executes on the thread held in imprimirThread; a direct call from
		// any other thread does nothing.
		if (imprimirThread == Thread.currentThread()) 
		{
			imprimir();
			System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
      	}
    }

	/**
	 * Redraws the 20 by 15 node icon in iNodo with the current stroke, fill and line colour, then
	 * wraps the image in a new ImageIcon.
	 */
	public void dibujarIcono()
	{
		float[] patron 		= {(float)(0)};
		BasicStroke lapiz;
		
		// A style of 0 gives a solid line of the typed width. Any other value n gives a dash
		// pattern with the single entry 2n, so dashes and gaps are equal: style 3 yields 6-pixel
		// dashes and 6-pixel gaps, with a dash phase of 5. Non-numeric text in either field makes
		// parseInt or parseFloat throw NumberFormatException.
		if(Integer.parseInt(txtEstilo.getText()) == 0)
			lapiz  = new BasicStroke(Integer.parseInt(txtGrosor.getText()));
		else
		{
			patron[0]= 2 * Float.parseFloat(txtEstilo.getText());
			lapiz  = new BasicStroke(Integer.parseInt(txtGrosor.getText()),BasicStroke.CAP_BUTT ,BasicStroke.JOIN_MITER, 10, patron, 5);
		}
		gNodo.setStroke(lapiz);
		// Clears the whole image to white first, so nothing of the previous drawing remains.
		gNodo.setColor(Color.white);
		gNodo.fillRect(0,0,20,15);
		// With the gradient box ticked, the fill runs horizontally from colorI at x=0 to colorF at
		// x=20; otherwise it uses the flat fill colour.
		if(chkGradiente.isSelected())
		{
			GradientPaint gp = new GradientPaint(0, 0, gradiente.colorI, 20, 0, gradiente.colorF);
			gNodo.setPaint(gp);
		}
		else
			gNodo.setColor(colorFiltro );

		// The fill and its outline share the rectangle at (2,2) sized 15 by 10; the outline is
		// drawn last, in the line colour, with the stroke set above.
		gNodo.fillRect(2,2,15,10);
		gNodo.setColor(colorLinea);
		gNodo.drawRect(2,2,15,10);
		iconNodo = new ImageIcon(iNodo);
	}
	/**
	 * Same drawing as dibujarIcono on the 65 by 25 preview image, with the gradient spanning x=0
	 * to x=60 and a 60 by 20 rectangle; it also builds a label around the image.
	 */
	public void dibujarPrev()
	{
		float[] patron 		= {(float)(0)};
		BasicStroke lapiz;

		if(Integer.parseInt(txtEstilo.getText()) == 0)
			lapiz  = new BasicStroke(Integer.parseInt(txtGrosor.getText()));
		else
		{
			patron[0]= 2 * Float.parseFloat(txtEstilo.getText());
			lapiz  = new BasicStroke(Integer.parseInt(txtGrosor.getText()),BasicStroke.CAP_BUTT ,BasicStroke.JOIN_MITER, 10, patron, 5);
		}
		gPrev.setStroke(lapiz);
		gPrev.setColor(Color.white);
		gPrev.fillRect(0,0,65,25);
		if(chkGradiente.isSelected())
		{
			GradientPaint gp = new GradientPaint(0, 0, gradiente.colorI, 60, 0, gradiente.colorF);
			gPrev.setPaint(gp);
		}
		else
			gPrev.setColor(colorFiltro );
		gPrev.fillRect(2,2,60,20);
		gPrev.setColor(colorLinea);
		gPrev.drawRect(2,2,60,20);
		iconPrev = new ImageIcon(iPrev);
		// The icon holds iPrev itself, so drawing into that image again and repainting changes the
		// preview already on screen.
		lbPrev   = new JLabel(iconPrev);
	}

    /**
     * dibujarPrev and dibujarIcono read the text fields and the checkbox, so these must be created
     * before the first drawing, which happens near the end of this method.
     */
    public void crearRecursos() 
	{
        btAplicar = new JButton("Aplicar");
        btAplicar.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				opcion = "APLICAR";
				dispose();
			}
		});
		btSalir = new JButton("Cancelar");
        btSalir.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				opcion = "CANCELAR";
				dispose();
			}
		});

		// Each colour button below follows the same steps: open a JColorChooser seeded with the
		// current colour, keep the old colour when the chooser is cancelled and returns null,
		// update the swatch, then redraw the preview and icon and repaint.
		bColorFiltroB = new dialogoModificarEstilo.BotonColor(colorFiltro,24,24);
		bColorFiltroB.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				// Si se cancela el dialogo se conserva el color anterior
				Color elegido = JColorChooser.showDialog(unaApl,"Dialogo Color", colorFiltro );
				if (elegido != null) colorFiltro = elegido;
				bColorFiltroB.setColor(colorFiltro);
				dibujarPrev();
				dibujarIcono();
				repaint();
			}
		});
        bColorFiltroB.setToolTipText("Color Relleno");



  		bColorLinea = new dialogoModificarEstilo.BotonColor(colorLinea,24,24);
		bColorLinea.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				Color elegido = JColorChooser.showDialog(unaApl,"Dialogo Color", colorLinea );
				if (elegido != null) colorLinea = elegido;
				bColorLinea.setColor(colorLinea);
				dibujarPrev();
				dibujarIcono();
				repaint();
			}
		});
        bColorLinea.setToolTipText("Color Linea");

  		bColorGradiente1 = new dialogoModificarEstilo.BotonColor(gradiente.colorI,24,24);
		bColorGradiente1.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				Color elegido = JColorChooser.showDialog(unaApl,"Dialogo Color", gradiente.colorI );
				if (elegido != null) gradiente.colorI = elegido;
				bColorGradiente1.setColor(gradiente.colorI);
				dibujarPrev();
				dibujarIcono();
				repaint();
			}
		});
        bColorGradiente1.setToolTipText("Color Gradiente Inicio");

  		bColorGradiente2 = new dialogoModificarEstilo.BotonColor(gradiente.colorF,24,24);
		bColorGradiente2.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				Color elegido = JColorChooser.showDialog(unaApl,"Dialogo Color", gradiente.colorF );
				if (elegido != null) gradiente.colorF = elegido;
				bColorGradiente2.setColor(gradiente.colorF);
				dibujarPrev();
				dibujarIcono();
				repaint();
			}
		});
        bColorGradiente2.setToolTipText("Color Gradiente Final");


		lbNombreCapa = new JLabel("Nombre Capa");
   		// The text fields start from the layer's current name, width and style; width and style
   		// are parsed as numbers again on every redraw.
   		txtNombreCapa = new JTextField((unaApl.arbolSIG.nombreCapa));
        
		lbGrosor = new JLabel("Grosor Linea");
   		txtGrosor = new JTextField(Integer.toString(unaApl.arbolSIG.grosorCapa));

        lbEstilo = new JLabel("Estilo Linea");
   		txtEstilo = new JTextField(Integer.toString(unaApl.arbolSIG.estiloCapa));


		lbColor 		   = new JLabel("Relleno");
		lbColorLinea       = new JLabel("Linea");
		lbColorGradiente1  = new JLabel("Gradiente Inicio");
		lbColorGradiente2  = new JLabel("Final");
		lbPrevis           = new JLabel("Previsualización");
		chkGradiente	   = new JCheckBox();
		// The checkbox starts from the copied gradient flag; with no listener on it, a change
		// shows in the images only at the next redraw triggered by a colour button.
		chkGradiente.setSelected(gradiente.esGradiente);


		try{
			// These sizes match the areas cleared in dibujarPrev (65 by 25) and dibujarIcono (20
			// by 15).
			iPrev  = new BufferedImage(65, 25,BufferedImage.TYPE_INT_RGB);
			iNodo  = new BufferedImage(20, 15,BufferedImage.TYPE_INT_RGB);
		}
		catch(OutOfMemoryError ex)
		{}


		g1    = iPrev.getGraphics();
		gPrev = (Graphics2D) g1;
		dibujarPrev();

		g2 	 = iNodo.getGraphics();
		gNodo = (Graphics2D) g2;
		dibujarIcono();

		miPanel.add(lbColor);
        miPanel.add(lbColorLinea);
        miPanel.add(lbColorGradiente1);
        miPanel.add(lbColorGradiente2);
        miPanel.add(bColorFiltroB);
        miPanel.add(bColorLinea);
        miPanel.add(bColorGradiente1);
        miPanel.add(bColorGradiente2);
        miPanel.add(chkGradiente);
        miPanel.add(lbGrosor);
        miPanel.add(txtGrosor);
        miPanel.add(lbEstilo);
        miPanel.add(txtEstilo);
        miPanel.add(lbNombreCapa);
     	miPanel.add(txtNombreCapa);
        miPanel.add(btAplicar);
        miPanel.add(btSalir);
        miPanel.add(lbPrevis);
        // lbPrev is available here only because dibujarPrev, called above, created it.
        miPanel.add(lbPrev);
    }

    /**
     * Prints page 0 only. When the dialog does not fit the imageable area, it is shrunk by the
     * smaller of the width and height ratios; it is not enlarged. For a 350 by 350 dialog on the
     * 570 by 765 area set in imprimir, the ratios are about 1.63 and 2.19, so it prints at full
     * size.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException 
	{
        if (pageIndex >= 1) { return Printable.NO_SUCH_PAGE; }

        Graphics2D g2 = (Graphics2D) g;
        java.awt.Dimension d = getSize(); 
        double panelWidth = d.width;  
        double panelHeight = d.height; 
        double pageWidth = pf.getImageableWidth(); 
        double pageHeight = pf.getImageableHeight(); 

        double scale1 = pageWidth  / panelWidth;
        double scale2 = pageHeight / panelHeight;

        double scale = Math.min(scale1, scale2);

        if (scale < 1.0) g2.scale(scale, scale);
        paint(g2);

        return Printable.PAGE_EXISTS;
    }

    public void imprimir() 
	{
        System.out.println("Imprime");
        PrinterJob printJob = PrinterJob.getPrinterJob();
        Paper p = new Paper();
        // An imageable area of 570 by 765 points starting at the paper's corner, which print uses
        // to work out its scale.
        p.setImageableArea(0, 0, 570, 765);
        PageFormat pf = new PageFormat();
        pf.setPaper(p);
        pf.setOrientation(PageFormat.PORTRAIT);
        printJob.setPrintable(this, pf);
 
        // Printing happens only if the user confirms the system print dialog; exceptions thrown
        // while printing go to standard error.
        if (printJob.printDialog()) 
		{
            try
			{
                printJob.print(); 
            } 
			catch (Exception e) 
			{
                e.printStackTrace();
            }
        } 
    }

    public java.awt.Dimension preferredLayoutSize(Container parent) {return origen;}
    public java.awt.Dimension minimumLayoutSize(Container parent) {return origen;}
    public void addLayoutComponent(String string, Component c) {}
    public void removeLayoutComponent(Component c) {}
	/**
	 * Ignores the panel's size and places each control at fixed coordinates: rows 30 pixels apart
	 * from y=20, labels at x=25, inputs at x=125, the end-gradient pair at x=170 and 210, the
	 * checkbox at 250, and the two buttons in one row at y=255.
	 */
	public void layoutContainer (Container parent)
    {
        java.awt.Rectangle bounds = parent.getBounds();
   		int anchoCaja = 150,separacionCajas=4;
		lbNombreCapa.setBounds(25,20,100,25);
 		txtNombreCapa.setBounds(125,20,200,25);

		lbColor.setBounds(25,50,100,25);
		lbColorLinea.setBounds(25,80,100,25);
		lbColorGradiente1.setBounds(25,110,100,25);
		lbColorGradiente2.setBounds(170,110,100,25);

		bColorFiltroB.setBounds(125,50,25,25);
		bColorLinea.setBounds(125,80,25,25);
		bColorGradiente1.setBounds(125,110,25,25);
		bColorGradiente2.setBounds(210,110,25,25);
		chkGradiente.setBounds(250,110,25,25);
 
		lbGrosor.setBounds(25,140,100,25);
   		txtGrosor.setBounds(125,140,25,25);

        lbEstilo.setBounds(25,170,100,25);
   		txtEstilo.setBounds(125,170,25,25);
		
		lbPrevis.setBounds(25,205,100,25);
		// 65 by 25 matches the preview image exactly.
		lbPrev.setBounds(125,205,65,25);
  
		btAplicar.setBounds(70,255,100,25);
		btSalir.setBounds(195,255,100,25);

 	}

	public void internalFrameOpened(InternalFrameEvent e){}
	/**
	 * When this listener receives an internal-frame closing event, it disposes the dialog; the
	 * closed event only requests a garbage collection.
	 */
	public void internalFrameClosing(InternalFrameEvent e)
	{
		System.out.println("Frame Closing");
		dispose();
	}
	public void internalFrameIconified(InternalFrameEvent e){}
	public void internalFrameDeiconified(InternalFrameEvent e){}
	public void internalFrameClosed(InternalFrameEvent e){System.gc();}
	public void internalFrameActivated(InternalFrameEvent e){}
	public void internalFrameDeactivated(InternalFrameEvent e){}

	/**
	 * Button that draws a colour swatch over its normal look; setColor changes the swatch and
	 * repaints it.
	 */
	class  BotonColor extends JButton 
	{
		Color elColor;
		BotonColor(Color color)
		{
			elColor = color;
		}
		BotonColor(Color color,int x,int y)
		{
			// layoutContainer later replaces this initial size with 25 by 25.
			this.setSize(x,y);
			elColor = color;
		}
		public void setColor(Color color)
		{
			elColor = color;
			this.repaint();
		}
		public void paint(Graphics g)
		{
			super.paint(g);

			java.awt.Dimension b    = this.size();

			g.setColor(elColor);
			// The swatch is inset 5 pixels with a black border: on a 25 by 25 button it is drawn
			// at (5,5) with a width and height of 14.
			g.fillRect(5,5,b.width-11,b.height-11);
			g.setColor(Color.black);

			g.drawRect(5,5,b.width-11,b.height-11);
			g.dispose();
		}
    }
}
