/*
 * A small dialog asks for a layer name and records whether the user pressed Aplicar or Cancelar in
 * opcion, disposing itself either way. The dialog is also its own layout manager, placing its four
 * components at fixed pixel positions, and its own Printable, which scales the content pane to fit
 * one page. The constructor builds the menu and components, centres a 400 by 200 window on the
 * application's bounds and shows it. Printing runs through imprimir, either directly or from run
 * when that runs on the thread stored in imprimirThread.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class dialogoPlantilla extends JDialog implements LayoutManager, Printable, Runnable, InternalFrameListener {

    Dimension origen = new Dimension(0, 0);
    Thread imprimirThread;
    aplicacion unaApl;
    JPanel miPanel;
    JButton btAplicar;
    JButton btSalir;
    /**
     * Stays empty until a button sets it to "APLICAR" or "CANCELAR", so a caller reading it after
     * the dialog closes any other way gets "".
     */
    String opcion = "";
    int tipo = 0;
    JLabel lbNombreCapa;
    JTextField txtNombreCapa;

    /**
     * miInit sets modality; when true, show blocks, so the constructor returns only after the
     * dialog is disposed.
     */
    public dialogoPlantilla(aplicacion unaApl, boolean miInit) {
        super();
        this.setModal(miInit);
        this.unaApl = unaApl;
        miPanel = new JPanel();

        /*MENU*/
        JMenuBar miMenu = new JMenuBar();

        JMenu jmImagen = new JMenu("Archivo");
        JMenuItem jmImprimir = new JMenuItem("Imprimir");
        jmImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
            }
        });
        miMenu.add(jmImagen);
        jmImagen.add(jmImprimir);
        setJMenuBar(miMenu);
        /*FIN MENU*/

        miPanel.setLayout(this);
        crearRecursos();
        getContentPane().add(miPanel);
        Rectangle r = unaApl.getBounds();
        // Centres the dialog: for an application at x=0 with width 1000, x becomes 0 + 500 - 200 =
        // 300.
        this.setBounds(r.x + ((r.width / 2) - 200), r.y + ((r.height / 2) - 100), 400, 200);
        this.show();
    }

    public void run() {
        // Only the thread stored in imprimirThread prints; a call from any other thread does
        // nothing.
        if (imprimirThread == Thread.currentThread()) {
            imprimir();
            System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
        }
    }

    public void crearRecursos() {
        btAplicar = new JButton("Aplicar");
        btAplicar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {

                opcion = "APLICAR";
                dispose();
            }
        });
        btSalir = new JButton("Cancelar");
        btSalir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                opcion = "CANCELAR";
                dispose();
            }
        });

        lbNombreCapa = new JLabel("Nombre Capa");
        txtNombreCapa = new JTextField();

        miPanel.add(lbNombreCapa);
        miPanel.add(txtNombreCapa);
        miPanel.add(btAplicar);
        miPanel.add(btSalir);
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        // Everything fits on one page, so only index 0 exists.
        if (pageIndex >= 1) {
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;
        Dimension pd = this.getSize();
        // Picks the tighter of the two ratios; with the 570 by 765 area from imprimir and a 400 by
        // 200 dialog it is min(1.425, 3.825) = 1.425, so no scaling happens; content is only ever
        // shrunk, never enlarged.
        double scale = Math.min(pf.getImageableWidth() / pd.width, pf.getImageableHeight() / pd.height);
        if (scale < 1.0) {
            g2.scale(scale, scale);
        }
        getContentPane().printAll(g2);
        return Printable.PAGE_EXISTS;
    }

    public void imprimir() {
        System.out.println("Imprime");
        PrinterJob impr = PrinterJob.getPrinterJob();
        Paper papel = new Paper();
        papel.setImageableArea(0, 0, 570, 765);
        PageFormat pf = new PageFormat();
        pf.setPaper(papel);
        pf.setOrientation(PageFormat.PORTRAIT);
        impr.setPrintable(this, pf);

        // printDialog returns false when the user cancels, and then nothing is sent.
        if (impr.printDialog()) {

            try {
                impr.print();
            } //end try
            catch (Exception e) {
                e.printStackTrace();
            } //end catch

        }
    }

    public Dimension preferredLayoutSize(Container c) {
        // Both sizes return the same zero Dimension; the window's real size comes from setBounds
        // in the constructor.
        return origen;
    }

    public Dimension minimumLayoutSize(Container c) {
        return origen;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void layoutContainer(Container c) {
        Rectangle r = c.getBounds();
        int altura = 150;
        int espacio = 4;
        // Positions are absolute pixels and ignore the container's bounds, so resizing the dialog
        // never moves the components.
        lbNombreCapa.setBounds(25, 60, 100, 25);
        txtNombreCapa.setBounds(125, 60, 100, 25);
        btAplicar.setBounds(80, 100, 100, 25);
        btSalir.setBounds(205, 100, 100, 25);

    }

    public void internalFrameOpened(InternalFrameEvent e) {
    }

    public void internalFrameClosing(InternalFrameEvent e) {
        System.out.println("Frame Closing");
        // Closing an internal frame that has this listener also disposes the dialog.
        this.dispose();
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameClosed(InternalFrameEvent e) {
        System.gc();
    }

    public void internalFrameActivated(InternalFrameEvent e) {
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }
}
