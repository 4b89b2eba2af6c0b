/*
 * An internal frame that shows a text report in a scroll pane, with a toolbar holding a print
 * button, a run button and a progress bar. The run button starts a background thread that builds a
 * VS_Edicion and calls corregirTopologiaModelo with this frame. The frame is its own layout
 * manager, placing the label and scroll pane at fixed pixel positions. It is also its own
 * Printable, drawing the report text area scaled onto one page. It is its own Runnable too, where
 * run chooses its task by comparing the current thread with the stored thread fields.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class VS_DialogoCorreccionTopologica extends JInternalFrame
    implements LayoutManager, Printable, Runnable, InternalFrameListener
{

    Dimension origen;
    JPanel miPanel;
    JComboBox destino;
    JLabel lbDestino;
    JLabel lbTabla;
    JTextField txtTabla;
    JComboBox capa1;
    JComboBox capa2;
    JLabel lbCapa1;
    JLabel lbCapa2;
    JLabel lbSalida;
    JLabel lbResultado;
    JLabel lbDistanciaB;
    aplicacion laApl;
    Thread imprimirThread;
    public static final Insets insets0 = new Insets(0, 0, 0, 0);
    public static final Insets insets1 = new Insets(0, 0, 24, 24);
    JToolBar toolBar;
    JTextField txtSalida;
    JTextField txtDistanciaB;
    JTextArea txtResultado;
    JScrollPane scResultado;
    JButton salidaButton;
    ArrayList lstCapas1;
    ArrayList lstCapas2;
    JProgressBar progresoCapa1;
    Thread generarThread;
    int tipo;
    ArrayList lstResultado;
    ArrayList lstDestino;
    CapasProyecto capaOrigen;
    VS_VentanaVista ventanaVista;

    /**
     * txtResultado and the lists are created before crearRecursos runs, because crearRecursos
     * configures txtResultado and wraps it in the scroll pane.
     */
    VS_DialogoCorreccionTopologica(aplicacion aplicacion, VS_VentanaVista ventanaVista)
    {
        origen = new Dimension(0, 0);
        txtTabla = new JTextField();
        txtSalida = new JTextField("./temporal/exportar.shp");
        txtDistanciaB = new JTextField();
        txtResultado = new JTextArea();
        lstCapas1 = new ArrayList();
        lstCapas2 = new ArrayList();
        lstResultado = new ArrayList();
        lstDestino = new ArrayList();
        
        laApl = aplicacion;
        this.ventanaVista = ventanaVista;
        System.out.println("Creando ventana");
        miPanel = new JPanel();
        // With this frame as layout manager, layoutContainer decides where the panel's children
        // go.
        miPanel.setLayout(this);
        JMenuBar menuBar = new JMenuBar();
        JMenu menuArchivo = new JMenu("Archivo");
        JMenuItem itemImprimir = new JMenuItem("Imprimir");
        itemImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                imprimir();
            }

        });
        //creacion de las barras de menu
        menuBar.add(menuArchivo);
        menuArchivo.add(itemImprimir);
        setJMenuBar(menuBar);
        crearRecursos();
        crearBarraBotones();
        // Both this adapter and the frame itself receive closing events, and each handler calls
        // dispose.
        addInternalFrameListener(new InternalFrameAdapter() {

            public void internalFrameClosing(InternalFrameEvent e)
            {
                dispose();
            }

            public void internalFrameDeactivated(InternalFrameEvent e)
            {
                updateUI();
            }

            public void internalFrameActivated(InternalFrameEvent e)
            {
                System.out.println("Frame activado");
            }
        });
        // Without a constraint, the panel goes to the center region of the content pane, above the
        // toolbar added in the south.
        getContentPane().add(miPanel);
        addInternalFrameListener(this);
        show();
    }

    /**
     * Print and run work share this Runnable, so the identity check against imprimirThread and
     * generarThread selects the task. A call on any other thread matches neither field and does
     * nothing.
     */
    public void run()
    {
        if(imprimirThread == Thread.currentThread())
        {
            imprimir();
            System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
        }
        if(generarThread == Thread.currentThread())
        {
            // A new corrector is built on every run, with this frame passed in.
            VS_Edicion corrector = new VS_Edicion(laApl,ventanaVista);
            corrector.corregirTopologiaModelo(this);
        }
    }

    public void crearBarraBotones()
    {
        toolBar = new JToolBar();
        // JToolBar.add returns the component it added, so the cast recovers the button to attach
        // its listener and settings.
        JButton imprimirButton = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/impresora24.png", "Imprimir")));
        imprimirButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
            }

        });
        imprimirButton.setToolTipText("Imprimir Informe Resultado");
        imprimirButton.setMargin(insets0);
        imprimirButton.getAccessibleContext().setAccessibleName("imprimir");
        toolBar.addSeparator(new Dimension(3, 3));
        JButton generarButton = (JButton)toolBar.add(new JButton(laApl.loadImageIcon("images/proceso24.png", "Generar Mapa")));
        generarButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                ejecutar();
            }

        });
        generarButton.setToolTipText("Ejecutar Geoproceso");
        generarButton.setMargin(insets0);
        generarButton.getAccessibleContext().setAccessibleName("geproceso");
        toolBar.addSeparator(new Dimension(3, 3));
        // The bar spans 0 to 20 and paints its percentage text, so a value of 10 would show 50%.
        progresoCapa1 = new JProgressBar(0, 20);
        progresoCapa1.setValue(0);
        progresoCapa1.setStringPainted(true);
        toolBar.add(progresoCapa1);
        // "South" is the BorderLayout constraint string that places the toolbar along the bottom
        // of the content pane.
        getContentPane().add(toolBar, "South");
    }

    /**
     * Every click creates and starts a fresh thread and overwrites generarThread; run compares
     * only against the latest one.
     */
    public void ejecutar()
    {
        generarThread = new Thread(this);
        generarThread.start();
    }

    public void crearRecursos()
    {
        lbResultado = new JLabel("Informe Resultado");
        lbResultado.setFont(new Font("Arial", 1, 12));
        miPanel.add(lbResultado);
        txtResultado.setFont(new Font("Arial", 0, 10));
        txtResultado.setBackground(Color.white);
        scResultado = new JScrollPane(txtResultado);
        miPanel.add(scResultado);
    }

    /**
     * The job prints this frame through print(), after the user confirms the native dialog; if the
     * user cancels, nothing is printed.
     */
    public void imprimir()
    {
        System.out.println("Imprime");
        PrinterJob printJob = PrinterJob.getPrinterJob();
        Paper pap = new Paper();
        // The imageable area starts at the paper's corner and is 570 by 765 points, where one
        // point is 1/72 inch.
        pap.setImageableArea(0.0D, 0.0D, 570D, 765D);
        PageFormat pageFormat = new PageFormat();
        pageFormat.setPaper(pap);
        // Orientation 1 is PageFormat.PORTRAIT.
        pageFormat.setOrientation(1);
        printJob.setPrintable(this, pageFormat);
        if(printJob.printDialog())
            try
            {
                printJob.print();
            }
            catch(Exception ex)
            {
                // A printing failure is only written to standard error, and the frame stays open.
                ex.printStackTrace();
            }
    }

    /**
     * Both size queries return the zero Dimension, so the panel asks its parent for no space and
     * the frame's own size must come from elsewhere.
     */
    public Dimension preferredLayoutSize(Container container)
    {
        return origen;
    }

    public Dimension minimumLayoutSize(Container container)
    {
        return origen;
    }

    public void addLayoutComponent(String string, Component component)
    {
    }

    public void removeLayoutComponent(Component component)
    {
    }

    public void layoutContainer(Container container)
    {
        container.getBounds();
        int izquierda = 150;
        int space = 4;
        // The label is 25 pixels tall from y 20, so the scroll pane starts directly below it at y
        // 45.
        lbResultado.setBounds(30, 20, 400, 25);
        scResultado.setBounds(30, 45, 420, 340);
    }

    public void internalFrameOpened(InternalFrameEvent e)
    {
    }

    /**
     * Disposing here removes the frame from its desktop.
     */
    public void internalFrameClosing(InternalFrameEvent e)
    {
        System.out.println("Frame Closing");
        dispose();
    }

    public void internalFrameIconified(InternalFrameEvent e)
    {
    }

    public void internalFrameDeiconified(InternalFrameEvent e)
    {
    }

    /**
     * System.gc is only a request to the runtime to collect memory.
     */
    public void internalFrameClosed(InternalFrameEvent e)
    {
        System.out.println("Frame closed");
        System.gc();
    }

    public void internalFrameActivated(InternalFrameEvent e)
    {
    }

    public void internalFrameDeactivated(InternalFrameEvent e)
    {
    }

    /**
     * Only page index 0 exists. After scaling by 0.8, the translation of 30,30 is in scaled units,
     * so the text starts at 24,24 points on the page. The return value 0 equals PAGE_EXISTS.
     */
    public int print(Graphics g, PageFormat f, int pageIndex)
        throws PrinterException
    {
        // The report fits on a single page
        if(pageIndex > 0)
            return NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D)g;
        Dimension areaVista = getSize();
        Math.min(f.getImageableWidth() / areaVista.width, f.getImageableHeight() / areaVista.height);
        g2.scale(0.8D, 0.8D);
        int posX = 30;
        int posY = 30;
        g2.translate(posX, posY);
        // printAll draws the text area and its children into the scaled graphics, not the whole
        // frame.
        txtResultado.printAll(g2);
        g2.dispose();
        g.dispose();
        return 0;
    }

}
