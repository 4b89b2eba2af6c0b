/*
 * A dialog for editing one layer's drawing style: its fill and line colours, gradient endpoints,
 * fill and line transparency, line width, dash style and name. The constructor copies the values
 * out of a CapasProyecto into its own fields, then crearRecursos builds the controls and draws a
 * 65x25 preview and a 20x15 icon into two off-screen images. The colour buttons, check boxes,
 * sliders and the width and style fields all update the shared fields and then call dibujarPrev,
 * dibujarIcono and repaint. The dialog is also its panel's layout manager, placing every control
 * at fixed coordinates, and a Printable that scales its own painting onto one page.
 */
import java.awt.AlphaComposite;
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
import java.awt.RenderingHints;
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
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Acts as the layout manager of miPanel, as the Printable handed to the printer job, and as its
 * own Runnable and internal-frame listener, so one object holds all the state these roles share.
 */
class dialogoModificarEstilo2 extends JDialog implements LayoutManager, Printable, Runnable, InternalFrameListener {

    /**
     * Zero size reported as both preferred and minimum panel size; real placement comes only from
     * layoutContainer.
     */
    Dimension origen = new Dimension(0, 0);

    /**
     * run prints only when it executes on the thread stored here.
     */
    Thread imprimirThread;

    /**
     * Parent window, used to centre the dialog and as owner of every colour chooser.
     */
    aplicacion unaApl;
    JPanel miPanel;
    JButton btAplicar, btSalir;
    /**
     * Set to "APLICAR" or "CANCELAR" by the two buttons just before dispose; stays empty if the
     * dialog is closed any other way.
     */
    String opcion = "";
    int tipo = 0;
    //textos
    JLabel lbNombreCapa;
    JTextField txtNombreCapa;
    JTextField txtGrosor;
    JTextField txtEstilo;
    JLabel lbColor;
    JLabel lbColorLinea;
    JLabel lbGrosor;
    JLabel lbEstilo;
    JLabel lbColorGradiente1;
    JLabel lbColorGradiente2;
    JLabel lbPrevis;
    BotonColor bColorFiltro;
    BotonColor bColorFiltroB;
    BotonColor bColorLinea;
    BotonColor bColorGradiente1;
    BotonColor bColorGradiente2;
    Color colorFiltro = Color.white;
    Color colorLinea = Color.white;
    JCheckBox chkGradiente;
    JCheckBox chkRelleno;
    //objeto
    TipoGradiente gradiente = new TipoGradiente();

    /**
     * iPrev is the 65x25 preview and iNodo the 20x15 icon; gPrev and gNodo stay bound to them, so
     * each redraw paints over the previous picture.
     */
    BufferedImage iPrev, iNodo;
    Graphics g1, g2;
    Graphics2D gPrev, gNodo;
    ImageIcon iconPrev;
    ImageIcon iconNodo;
    JLabel lbPrev;
    int grosor;
    int estilo;
    String nombreCapa;
    boolean esRelleno;
    JSlider tranpRellenoSlider;
    JSlider tranpLineaSlider;
    /**
     * Opacity percentages from 0 to 100, divided by 100 for AlphaComposite; a value of 40 gives
     * alpha 0.4.
     */
    float valorSlide = 100;
    float valorSlideL = 100;
    /**
     * Picks the drawing: values 1 to 3 get a fill and outline, 4 and 5 a line, 6 and 7 a single
     * dot, and any other value leaves both images as they were.
     */
    int tipoObjeto = 0;

    //constructor
    dialogoModificarEstilo2(aplicacion unaApl, CapasProyecto proyecto, boolean modal) {
        // Must be set before show, because a modal show does not return until dispose.
        setModal(modal);
        this.unaApl = unaApl;

        //recoje los valores de las capas
        System.out.println("modificado");
        // Copy the layer's current style into fields that the controls start from and edit.
        colorFiltro = proyecto.colorRelleno;
        colorLinea = proyecto.color;
        this.gradiente.colorI = proyecto.gradiente.colorI;
        this.gradiente.colorF = proyecto.gradiente.colorF;
        this.gradiente.esGradiente = proyecto.gradiente.esGradiente;

        nombreCapa = proyecto.nombreCapa;
        grosor = proyecto.grosor;
        estilo = proyecto.estilo;
        esRelleno = proyecto.esRelleno;
        valorSlide = proyecto.transpRelleno;
        valorSlideL = proyecto.transpLinea;

        tipoObjeto = proyecto.tipoObjeto;

        miPanel = new JPanel();
        JMenuBar menuB = new JMenuBar();
        JMenu menuM = new JMenu("Archivo");
        JMenuItem menuI = new JMenuItem("Imprimir");
        menuI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });
        menuB.add(menuM);
        menuM.add(menuI);
        setJMenuBar(menuB);
        // The dialog itself lays out the panel, so every widget field must exist before the first
        // layout pass.
        miPanel.setLayout(this);
        // Builds every control and the two images; it has to run before show, since
        // layoutContainer calls methods on each widget field.
        crearRecursos();
        getContentPane().add(miPanel);
        // Places the 350x350 dialog relative to the parent's centre: a parent at 0,0 sized
        // 1000x800 gives x = 500 - 200 = 300 and y = 400 - 100 = 300.
        Rectangle posicionPadre = this.unaApl.getBounds();
        setBounds(posicionPadre.x + (((int) posicionPadre.width / 2) - 200), posicionPadre.y + (((int) posicionPadre.height / 2) - 100), 350, 350);
        // For a modal dialog this blocks until Aplicar or Cancelar disposes it, so the constructor
        // returns only after the user has chosen.
        show();

    }

    /**
     * Printing happens only when run executes on imprimirThread; a call from any other thread does
     * nothing.
     */
    public void run() {
        if (imprimirThread == Thread.currentThread()) {
            imprimir();
            System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
        }

    }

    /**
     * Redraws the small icon from the current controls. It parses txtEstilo and txtGrosor on every
     * call, so text that is not a number throws NumberFormatException out of whichever listener
     * called it.
     */
    public void dibujarIcono() {
        //AQUI SE DIBUJA EL ICONO DE LA CAPA CON LOS NUEVOS DATOS
        //ESTILOS
        gNodo.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Resets to full opacity because the previous call left the composite at the line's alpha.
        AlphaComposite newAC = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
        gNodo.setComposite(newAC);
        //grosor linea de dibujo
        float[] dash1 = {0.0f};
        BasicStroke dashed2;
        // Style 0 draws a solid stroke one pixel wider than the width field; otherwise one dash
        // length of style×2 is used for both dash and gap, with phase 5. Style 3 with width 2
        // gives 6-pixel dashes and 6-pixel gaps, 2 pixels wide.
        if (Integer.parseInt(txtEstilo.getText()) == 0) {
            dashed2 = new BasicStroke(Integer.parseInt(txtGrosor.getText()) + 1);
        } else {
            dash1[0] = (float) Float.parseFloat(txtEstilo.getText()) * 2;
            dashed2 = new BasicStroke(Integer.parseInt(txtGrosor.getText()), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 5.0f);
        }
        gNodo.setStroke(dashed2);


        //dibuja el icono dependiendo del tipo
        switch (this.tipoObjeto) {
            case 1://cuadrado
            case 2://circulo
            case 3://poligono

                //rellena el fondo de blanco para que no se transparente
                gNodo.setColor(Color.white);
                // The RGB image has no alpha, so painting it white first is what clears the
                // previous drawing before the translucent fill and line go on top.
                gNodo.fillRect(0, 0, 20, 15);
                //relleno del objeto
                newAC = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.valorSlide / 100);
                gNodo.setComposite(newAC);

                // Horizontal gradient from the start colour at x 0 to the end colour at x 20;
                // otherwise a plain fill colour replaces any paint left from before.
                if (this.chkGradiente.isSelected()) {
                    //gradiente y degradado
                    GradientPaint gp1 = new GradientPaint(0.0f, 0.0f, gradiente.colorI, 20.0f, 0.0f, gradiente.colorF);
                    gNodo.setPaint(gp1);

                } else {
                    gNodo.setColor(this.colorFiltro);
                }
                //la decision de dibujar el relleno la tiene el usuario
                if (this.chkRelleno.isSelected()) {
                    // The fill is drawn only when the fill box is ticked, but the outline always
                    // is.
                    gNodo.fillRect(2, 2, 15, 10);
                }
                //linea
                newAC = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.valorSlideL / 100);
                gNodo.setComposite(newAC);

                // setColor replaces any gradient paint, so the outline is always a solid colour.
                gNodo.setColor(this.colorLinea);
                gNodo.drawRect(2, 2, 15, 10);
                break;
            case 4://lizq
            case 5://ldo

                //rellena el fondo de blanco para que no se transparente
                gNodo.setColor(Color.white);
                gNodo.fillRect(0, 0, 20, 15);
                //linea
                newAC = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.valorSlideL / 100);
                gNodo.setComposite(newAC);

                gNodo.setColor(this.colorLinea);
                // Line types show a single diagonal stroke in the line colour.
                gNodo.drawLine(2, 2, 15, 10);
                break;
            case 6://txt
            case 7://ima
                //rellena el fondo de blanco para que no se transparente
                gNodo.setColor(Color.white);
                gNodo.fillRect(0, 0, 20, 15);
                //linea
                newAC = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.valorSlideL / 100);
                gNodo.setComposite(newAC);

                gNodo.setColor(this.colorLinea);
                // Types 6 and 7 show just a one-pixel dot in the line colour near the icon's
                // centre.
                gNodo.fillRect(10, 7, 1, 1);
                gNodo.drawRect(10, 7, 1, 1);
                break;
        }
        iconNodo = new ImageIcon(iNodo);

    }

    /**
     * Same drawing steps as dibujarIcono, scaled to the 65x25 preview: the gradient runs from x 0
     * to 60 and the shape is 60x20 at offset 2,2.
     */
    public void dibujarPrev() {
        //AQUI SE DIBUJA LA PREVISUALIZACION DE LA CAPA CON LOS NUEVOS DATOS
        //ESTILOS
        gPrev.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        AlphaComposite newAC = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
        gPrev.setComposite(newAC);
        //grosor linea de dibujo

        float[] dash1 = {0.0f};
        BasicStroke dashed2;
        if (Integer.parseInt(txtEstilo.getText()) == 0) {
            dashed2 = new BasicStroke(Integer.parseInt(txtGrosor.getText()) + 1);
        } else {
            dash1[0] = (float) Float.parseFloat(txtEstilo.getText()) * 2;
            dashed2 = new BasicStroke(Integer.parseInt(txtGrosor.getText()), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 5.0f);
        }
        gPrev.setStroke(dashed2);

        //dibuja la previsualizacion dependiendo del tipo
        switch (this.tipoObjeto) {
            case 1://cuadrado
            case 2://circulo
            case 3://poligono

                //rellena el fondo de blanco para que no se transparente
                gPrev.setColor(Color.white);
                // Clearing to white first keeps earlier drawings from showing through the
                // translucent parts.
                gPrev.fillRect(0, 0, 65, 25);
                //relleno del objeto
                newAC = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.valorSlide / 100);
                gPrev.setComposite(newAC);

                if (this.chkGradiente.isSelected()) {
                    //gradiente y degradado
                    GradientPaint gp1 = new GradientPaint(0.0f, 0.0f, gradiente.colorI, 60.0f, 0.0f, gradiente.colorF);
                    gPrev.setPaint(gp1);

                } else {
                    gPrev.setColor(this.colorFiltro);
                }
                //la decision de dibujar el relleno la tiene el usuario
                if (this.chkRelleno.isSelected()) {
                    gPrev.fillRect(2, 2, 60, 20);
                }
                //linea
                newAC = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.valorSlideL / 100);
                gPrev.setComposite(newAC);

                gPrev.setColor(this.colorLinea);
                gPrev.drawRect(2, 2, 60, 20);

                break;
            case 4://lizq
            case 5://ldo

                //rellena el fondo de blanco para que no se transparente
                gPrev.setColor(Color.white);
                gPrev.fillRect(0, 0, 65, 25);
                //linea
                newAC = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.valorSlideL / 100);
                gPrev.setComposite(newAC);

                gPrev.setColor(this.colorLinea);
                // The line starts at 5,5 here, not 2,2 as in the icon.
                gPrev.drawLine(5, 5, 60, 20);

                break;
            case 6://txt
            case 7://ima
                //rellena el fondo de blanco para que no se transparente
                gPrev.setColor(Color.white);
                gPrev.fillRect(0, 0, 65, 25);
                //linea
                newAC = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.valorSlideL / 100);
                gPrev.setComposite(newAC);

                gPrev.setColor(this.colorLinea);
                gPrev.fillRect(32, 12, 1, 1);
                gPrev.drawRect(32, 12, 1, 1);

                break;
        }
        iconPrev = new ImageIcon(iPrev);
        // Each call wraps iPrev in a fresh label; the label already on the panel wraps the same
        // iPrev image, so redrawing into iPrev and repainting updates what is shown.
        lbPrev = new JLabel(iconPrev);
    }

    /**
     * Builds the controls in an order the drawing needs: txtEstilo, txtGrosor and both check boxes
     * must exist before dibujarPrev and dibujarIcono first run, and lbPrev must be drawn before it
     * is added to the panel.
     */
    public void crearRecursos() {

        // Starts at the layer's fill opacity, truncated from float to int.
        tranpRellenoSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, (int) valorSlide);
        tranpRellenoSlider.setToolTipText("Modifica la transparencia del area de relleno");
        SliderListener unLis = new SliderListener(valorSlide);
        tranpRellenoSlider.addChangeListener(unLis);
        // Fill opacity, fill colour, gradient and fill box apply only to types 1 to 3, so they are
        // disabled for every other type.
        if (this.tipoObjeto != 1 && this.tipoObjeto != 2 && this.tipoObjeto != 3) {
            tranpRellenoSlider.setEnabled(false);
        }


        tranpLineaSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, (int) valorSlideL);
        tranpLineaSlider.setToolTipText("Modifica la transparencia de la linea");
        SliderListenerLinea unLis3 = new SliderListenerLinea(valorSlideL);
        tranpLineaSlider.addChangeListener(unLis3);

        btAplicar = new JButton("Aplicar");
        // Both buttons only record the choice and close; they do not write anything back to the
        // layer.
        btAplicar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                opcion = "APLICAR";
                dispose();
            }
        });
        btSalir = new JButton("Cancelar");
        btSalir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                opcion = "CANCELAR";
                dispose();
            }
        });

        bColorFiltroB = new BotonColor(colorFiltro, 24, 24);
        bColorFiltroB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                // showDialog returns null when cancelled, and the check keeps the current colour
                // in that case.
                Color elegido = JColorChooser.showDialog(unaApl, "Dialogo Color", colorFiltro);
                //si se cancela el dialogo se conserva el color actual
                if (elegido != null) {
                    colorFiltro = elegido;
                }
                bColorFiltroB.setColor(colorFiltro);

                // Both images are redrawn so the preview and icon match the new colour before
                // repaint.
                dibujarPrev();
                dibujarIcono();
                repaint();
            }
        });
        bColorFiltroB.setToolTipText("Color Relleno");
        if (this.tipoObjeto != 1 && this.tipoObjeto != 2 && this.tipoObjeto != 3) {
            bColorFiltroB.setEnabled(false);
        }

        bColorLinea = new BotonColor(colorLinea, 24, 24);
        bColorLinea.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                Color elegido = JColorChooser.showDialog(unaApl, "Dialogo Color", colorLinea);
                if (elegido != null) {
                    colorLinea = elegido;
                }
                bColorLinea.setColor(colorLinea);

                dibujarPrev();
                dibujarIcono();
                repaint();
            }
        });
        bColorLinea.setToolTipText("Color Linea");


        bColorGradiente1 = new BotonColor(gradiente.colorI, 24, 24);
        bColorGradiente1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                Color elegido = JColorChooser.showDialog(unaApl, "Dialogo Color", gradiente.colorI);
                if (elegido != null) {
                    gradiente.colorI = elegido;
                }
                bColorGradiente1.setColor(gradiente.colorI);

                dibujarPrev();
                dibujarIcono();
                repaint();
            }
        });
        bColorGradiente1.setToolTipText("Color Gradiente Inicio");
        if (this.tipoObjeto != 1 && this.tipoObjeto != 2 && this.tipoObjeto != 3) {
            bColorGradiente1.setEnabled(false);
        }

        bColorGradiente2 = new BotonColor(gradiente.colorF, 24, 24);
        bColorGradiente2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                Color elegido = JColorChooser.showDialog(unaApl, "Dialogo Color", gradiente.colorF);
                if (elegido != null) {
                    gradiente.colorF = elegido;
                }
                bColorGradiente2.setColor(gradiente.colorF);

                dibujarPrev();
                dibujarIcono();
                repaint();
            }
        });
        bColorGradiente2.setToolTipText("Color Gradiente Final");
        if (this.tipoObjeto != 1 && this.tipoObjeto != 2 && this.tipoObjeto != 3) {
            bColorGradiente2.setEnabled(false);
        }


        lbNombreCapa = new JLabel("Nombre Capa");
        txtNombreCapa = new JTextField(nombreCapa);

        lbGrosor = new JLabel("Grosor Linea");
        txtGrosor = new JTextField(Integer.toString(grosor));
        // A text field fires its ActionListener on Enter, so a changed width or style reaches the
        // preview only after Enter is pressed.
        txtGrosor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dibujarPrev();
                dibujarIcono();
                repaint();
            }
        });

        lbEstilo = new JLabel("Estilo Linea");
        txtEstilo = new JTextField(Integer.toString(estilo));
        txtEstilo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dibujarPrev();
                dibujarIcono();
                repaint();
            }
        });

        lbColor = new JLabel("Relleno");
        lbColorLinea = new JLabel("Linea");
        lbColorGradiente1 = new JLabel("Gradiente Inicio");
        lbColorGradiente2 = new JLabel("Final");
        lbPrevis = new JLabel("Previsualización");
        chkGradiente = new JCheckBox();
        // The box starts from the gradient flag copied from the layer.
        chkGradiente.setSelected(gradiente.esGradiente);
        chkGradiente.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dibujarPrev();
                dibujarIcono();
                repaint();
            }
        });
        if (this.tipoObjeto != 1 && this.tipoObjeto != 2 && this.tipoObjeto != 3) {
            chkGradiente.setEnabled(false);
        }

        chkRelleno = new JCheckBox();
        // Both drawing methods read chkRelleno directly, so redrawing the preview before esRelleno
        // is updated still shows the new state.
        chkRelleno.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dibujarPrev();
                if (chkRelleno.isSelected()) {
                    esRelleno = true;
                } else {
                    esRelleno = false;
                }
                dibujarIcono();
                repaint();
            }
        });
        // The initial state is set after the listener is attached; setSelected does not fire
        // action events, so nothing is redrawn here.
        chkRelleno.setSelected(esRelleno);
        if (this.tipoObjeto != 1 && this.tipoObjeto != 2 && this.tipoObjeto != 3) {
            chkRelleno.setEnabled(false);

        }
        // Fixed RGB image sizes that match the sizes hard-coded in both drawing methods.
        try {
            iPrev = new BufferedImage(65, 25, BufferedImage.TYPE_INT_RGB);
            iNodo = new BufferedImage(20, 15, BufferedImage.TYPE_INT_RGB);
        } catch (OutOfMemoryError ome) {

        }
        // The graphics of each image are taken once and reused by every later redraw.
        g1 = iPrev.getGraphics();
        gPrev = (Graphics2D) g1;
        dibujarPrev();

        g2 = iNodo.getGraphics();
        gNodo = (Graphics2D) g2;
        dibujarIcono();


        // Insertion order does not affect placement, since layoutContainer gives every component
        // explicit bounds.
        miPanel.add(lbColor);
        miPanel.add(lbColorLinea);
        miPanel.add(lbColorGradiente1);
        miPanel.add(lbColorGradiente2);
        miPanel.add(bColorFiltroB);
        miPanel.add(bColorLinea);
        miPanel.add(bColorGradiente1);
        miPanel.add(bColorGradiente2);
        miPanel.add(chkGradiente);
        miPanel.add(chkRelleno);
        miPanel.add(lbGrosor);
        miPanel.add(txtGrosor);
        miPanel.add(lbEstilo);
        miPanel.add(txtEstilo);
        miPanel.add(lbNombreCapa);
        miPanel.add(txtNombreCapa);
        miPanel.add(tranpRellenoSlider);
        miPanel.add(tranpLineaSlider);
        miPanel.add(btAplicar);
        miPanel.add(btSalir);
        miPanel.add(lbPrevis);
        miPanel.add(lbPrev);

    }

    //Printable overrides required to print this frame
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        // Only page 0 exists, so the dialog prints on a single page.
        if (pageIndex >= 1) {
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D g2d = (Graphics2D) g;
        g2d.translate(pf.getImageableX(), pf.getImageableY());
        Dimension d = getSize();
        // Shrinks to fit but never enlarges: a 350x350 dialog on a 570x765 area gives scales 1.63
        // and 2.19, the minimum is above 1, so it prints at natural size.
        double scalex = pf.getImageableWidth() / d.width;
        double scaley = pf.getImageableHeight() / d.height;
        double scale = Math.min(scalex, scaley);
        if (scale < 1.0) {
            g2d.scale(scale, scale);
        }
        paint(g2d);
        return Printable.PAGE_EXISTS;
    }

    //Send this frame to a printer.
    public void imprimir() {
        System.out.println("Imprime");
        PrinterJob pj = PrinterJob.getPrinterJob();
        Paper mipapel = new Paper();
        // Imageable area of 570 by 765 points from the paper's corner, with orientation set to
        // portrait.
        mipapel.setImageableArea(0.0, 0.0, 570, 765);

        PageFormat pageformat = new PageFormat();
        pageformat.setPaper(mipapel);
        //ponemos formato vertical
        pageformat.setOrientation(PageFormat.PORTRAIT);

        pj.setPrintable(this, pageformat);
        // Printing runs only if the user confirms the print dialog; errors during printing are
        // just printed as a stack trace.
        if (pj.printDialog()) {
            try {
                pj.print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Dimension preferredLayoutSize(Container target) {
        return origen;
    }

    public Dimension minimumLayoutSize(Container target) {
        return origen;
    }

    public void addLayoutComponent(String name, Component c) {
    }

    public void removeLayoutComponent(Component c) {

    }

    /**
     * Places every control at fixed pixel positions in rows 30 apart starting at y 20, with the
     * preview at y 205 and the two buttons on the row at y 255, regardless of the panel's size.
     */
    public void layoutContainer(Container target) {
        Rectangle posicion = target.getBounds();
        int ancl = 150;
        int alto = 4;
        //objetos de la ventana
        lbNombreCapa.setBounds(25, 20, 100, 25);//texto
        txtNombreCapa.setBounds(125, 20, 200, 25);//texto
        lbColor.setBounds(25, 50, 100, 25);//texto
        tranpRellenoSlider.setBounds(165, 50, 100, 25);
        chkRelleno.setBounds(285, 50, 25, 25);
        //colores relleno
        bColorFiltroB.setBounds(125, 50, 25, 25);
        lbColorLinea.setBounds(25, 80, 100, 25);//texto
        bColorLinea.setBounds(125, 80, 25, 25);
        tranpLineaSlider.setBounds(165, 80, 100, 25);
        lbColorGradiente1.setBounds(25, 110, 100, 25);//texto
        bColorGradiente1.setBounds(125, 110, 25, 25);
        lbColorGradiente2.setBounds(170, 110, 100, 25);//texto
        bColorGradiente2.setBounds(210, 110, 25, 25);
        chkGradiente.setBounds(250, 110, 25, 25);
        lbGrosor.setBounds(25, 140, 100, 25);//texto
        txtGrosor.setBounds(125, 140, 25, 25);
        lbEstilo.setBounds(25, 170, 100, 25);//texto
        txtEstilo.setBounds(125, 170, 25, 25);
        lbPrevis.setBounds(25, 205, 100, 25);//texto
        // The preview label is given exactly the 65x25 image size.
        lbPrev.setBounds(125, 205, 65, 25);
        //botones
        btAplicar.setBounds(70, 255, 100, 25);
        btSalir.setBounds(195, 255, 100, 25);


    }


    //metodos y clases para el cambio de valores en el formulario
    public void internalFrameOpened(InternalFrameEvent e) {
    }

    /**
     * Closing the internal frame disposes this dialog.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
        System.out.println("Frame Closing");
        dispose();
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameClosed(InternalFrameEvent e) {
        // Requests garbage collection once the internal frame has closed.
        System.gc();
    }

    public void internalFrameActivated(InternalFrameEvent e) {
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }

    /**
     * Copies each fill-slider value into valorSlide and redraws both images, so the preview
     * follows the slider while it moves.
     */
    class SliderListener implements ChangeListener {
        JLabel tf;
        float valor;

        public SliderListener(float valor2) {

            valor = valor2;
        }

        public void stateChanged(ChangeEvent e) {
            JSlider source = (JSlider) e.getSource();
            // Slider ints 0 to 100 become the float percentage that the drawing methods divide by
            // 100.
            valor = (float) source.getValue();
            valorSlide = valor;
            System.out.println("valor slider=" + valor);
            dibujarIcono();
            dibujarPrev();
            repaint();

        }
    }

    /**
     * Same as SliderListener but for the line opacity stored in valorSlideL, which the outline,
     * line and dot drawing use.
     */
    class SliderListenerLinea implements ChangeListener {
        JLabel tf;
        float valor;

        public SliderListenerLinea(float valor2) {
            valor = valor2;
        }

        public void stateChanged(ChangeEvent e) {
            JSlider source = (JSlider) e.getSource();
            valor = (float) source.getValue();
            valorSlideL = valor;
            System.out.println("valor slider=" + valor);
            dibujarIcono();
            dibujarPrev();
            repaint();

        }
    }

    /**
     * Button that paints a swatch of its colour inside its normal look; setColor changes the
     * swatch and repaints it.
     */
    class BotonColor extends JButton {
        Color elColor;

        BotonColor(Color c) {
            elColor = c;
        }

        BotonColor(Color c, int an, int al) {
            // This is only an initial size; layoutContainer later sets each colour button to
            // 25x25.
            setSize(an, al);
            elColor = c;
        }

        public void setColor(Color c) {
            elColor = c;
            repaint();
        }

        public void paint(Graphics a) {
            super.paint(a);
            Dimension laDimension = size();
            a.setColor(elColor);
            // The swatch is inset 5 pixels on every side: a 25x25 button gives a 14x14 square at
            // 5,5 with a black border.
            a.fillRect(5, 5, laDimension.width - 11, laDimension.height - 11);
            a.setColor(Color.black);
            a.drawRect(5, 5, laDimension.width - 11, laDimension.height - 11);
            a.dispose();

        }

    }
}
