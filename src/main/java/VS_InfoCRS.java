/*
 * Looks up a coordinate reference system by authority code through GeoTools and shows its name,
 * scope, extents, projection and datum in a Swing internal frame. The constructor starts a helper
 * thread, builds a menu with a print item, and calls leerCRS, which creates the CRS, dumps its
 * properties to standard output and adds labels for them to a panel. The frame is that panel's
 * layout manager and places each label at a fixed pixel position, so the labels must exist before
 * layout runs. Printing goes through imprimir, which hands the frame itself to a printer job as a
 * one-page Printable drawn at 80 percent. An unknown code makes the constructor throw before the
 * frame is shown.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.geotools.referencing.CRS;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Implements its own panel layout, frame-event handling, thread body and page printing, so one
 * object carries every callback.
 */
class VS_InfoCRS extends JInternalFrame implements LayoutManager, InternalFrameListener, Runnable, ImageObserver, Printable {
    boolean cargado;
    JPanel miPanel;
    JLabel lbCRS_Nombre;
    JLabel lbCodigoCRS;
    JLabel lbCRS_Scope;
    JLabel lbCRS_BoundingBox;
    JLabel lbProyeccion_Nombre;
    JLabel lbCRS_Envelope;
    JLabel lbDatum;
    JLabel lbDatum_Nombre;
    JLabel lbDatum_Realizacion;
    JLabel lbDatum_Dominio;
    
    JTextField txtCRS_Nombre = new JTextField();
    JTextArea txtaDatum_Dominio;

    /**
     * Runs run() on a separate thread; started at the end of construction's first step.
     */
    Thread motor;
    /**
     * Set only by the print menu action; run() compares the current thread with it to decide
     * whether to print.
     */
    Thread imprimirThread;
    /**
     * Single zero size shared by both layout size queries.
     */
    Dimension origen = new Dimension(0, 0);
    public static final Insets insets0 = new Insets(0,0,0,0);
    public static final Insets insets1 = new Insets(0,0,24,24);

    //Constructor
    VS_InfoCRS(String codigo) {
        cargado = false;

        // The field is assigned before start() because run() reads motor on the new thread.
        motor = new Thread(this);
        motor.start();

        JMenuBar menuBar = new JMenuBar();
        JMenu archivo = new JMenu("Archivo");
        JMenuItem itemPrint = new JMenuItem("Imprimir");
        itemPrint.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                System.out.println("Imprimiendo");
                // Runs on the event thread; the print dialog blocks the menu action until it
                // closes.
                imprimir();
                // Wraps motor as a Runnable. motor ended in the constructor, and an ended Thread
                // has dropped its target, so this thread runs nothing: imprimir() above is the
                // only print.
                imprimirThread = new Thread(motor, "imprimiendo");
                imprimirThread.start();
            }
        });
        menuBar.add(archivo);
        archivo.add(itemPrint);
        this.setJMenuBar(menuBar);

        miPanel = new JPanel();
        // The layout is set before leerCRS adds labels; layoutContainer positions them by field,
        // not by the order they were added.
        miPanel.setLayout(this);
        // Throws IllegalArgumentException for an unknown code, so the panel is never added and
        // show() is never reached.
        leerCRS(codigo);

         getContentPane().add(miPanel);
        this.addInternalFrameListener(this);
        System.out.println("Constructor");
        // Showing triggers layout, which is safe here because leerCRS has created every label.
        show();
    }

    public void leerCRS(String codigo) {
        CoordinateReferenceSystem crs=null;
        try {
            // The true flag asks for a factory with longitude-first axis order, which decides
            // which axis is index 0 in the envelope label below.
            crs = CRS.getAuthorityFactory(true).createCoordinateReferenceSystem(codigo);
            System.out.println(crs);
            System.out.println("getCoordinateSystem="+crs.getCoordinateSystem());
            System.out.println("getCoordinateSystem,getName="+crs.getCoordinateSystem().getName());
            System.out.println("getCoordinateSystem,getRemarks="+crs.getCoordinateSystem().getRemarks());
            System.out.println("getScope="+crs.getScope());
            System.out.println("getName="+crs.getName());
            System.out.println("getAlias="+crs.getAlias());
            System.out.println("getIdentifiers="+crs.getIdentifiers());
            System.out.println("getRemarks="+crs.getRemarks());
            System.out.println("getDomainOfValidity="+crs.getDomainOfValidity());
            System.out.println("getCoordinateSystem().getDimension()="+crs.getCoordinateSystem().getDimension());
            // Prints each axis once; a two-dimensional system gives axes 0 and 1.
            for (int i = 0; i < crs.getCoordinateSystem().getDimension(); i++) {
                System.out.println("getCoordinateSystem().getAxis()="+crs.getCoordinateSystem().getAxis(i));
                System.out.println("getAbbreviation()="+crs.getCoordinateSystem().getAxis(i).getAbbreviation());
                System.out.println("getDirection()="+crs.getCoordinateSystem().getAxis(i).getDirection());
                System.out.println("getMaximValue()="+crs.getCoordinateSystem().getAxis(i).getMaximumValue());
                System.out.println("getMaximValue()="+crs.getCoordinateSystem().getAxis(i).getMinimumValue());
                System.out.println("getRangeMeaning()="+crs.getCoordinateSystem().getAxis(i).getRangeMeaning());
                System.out.println("getUnit()="+crs.getCoordinateSystem().getAxis(i).getUnit());
            }
            System.out.println("BoundinBox="+CRS.getGeographicBoundingBox(crs));
            System.out.println("Ellipsoid="+CRS.getEllipsoid(crs));
            System.out.println("Envelope="+CRS.getEnvelope(crs));
            System.out.println("HorizontalCRS,getdatum,getName="+CRS.getHorizontalCRS(crs).getDatum().getName());
            System.out.println("HorizontalCRS,getdatum,getScope="+CRS.getHorizontalCRS(crs).getDatum().getScope());
            System.out.println("HorizontalCRS,getdatum,getRemarks="+CRS.getHorizontalCRS(crs).getDatum().getRemarks());
            System.out.println("HorizontalCRS,getdatum,getAnchorPoint="+CRS.getHorizontalCRS(crs).getDatum().getAnchorPoint());
            System.out.println("HorizontalCRS,getdatum,getDomainOfValidity="+CRS.getHorizontalCRS(crs).getDatum().getDomainOfValidity());
            System.out.println("HorizontalCRS,getdatum,getDomainOfValidity,getDescription="+CRS.getHorizontalCRS(crs).getDatum().getDomainOfValidity().getDescription());
            System.out.println("HorizontalCRS,getdatum,getRealizationEpoch="+CRS.getHorizontalCRS(crs).getDatum().getRealizationEpoch());
            System.out.println("MapProyectionCRS,getName="+CRS.getMapProjection(crs).getName().toString());

        } catch (Exception ex) {
            // Also catches failures in the printing above after crs is set, such as a CRS with no
            // map projection; crs then stays non-null and the labels are still built.
            System.out.println("error="+ex);
        }
        // An unknown code leaves no CRS to describe, so the frame is not built.
        if (crs == null) throw new IllegalArgumentException("Código CRS desconocido: " + codigo);

        lbCodigoCRS = new JLabel("Codigo CRS:  "+codigo);
        lbCodigoCRS.setFont(new Font("Arial", Font.BOLD, 12));
        miPanel.add(lbCodigoCRS);

        lbCRS_Nombre = new JLabel( "Nombre CRS:  "+crs.getName().toString());
        lbCRS_Nombre.setFont(new Font("Arial", Font.BOLD, 12));
        miPanel.add(lbCRS_Nombre);

        lbCRS_Scope = new JLabel(crs.getScope().toString());
        lbCRS_Scope.setFont(new Font("Arial", Font.PLAIN, 11));
        miPanel.add(lbCRS_Scope);

        lbCRS_BoundingBox = new JLabel  ("Bounding BOX:  "+CRS.getGeographicBoundingBox(crs).toString());
        lbCRS_BoundingBox.setFont(new Font("Arial", Font.PLAIN, 11));
        miPanel.add(lbCRS_BoundingBox);
        
        // getMapProjection returns null for a CRS without a projection, which leaves the text as
        // just the prefix.
        lbProyeccion_Nombre = new JLabel  ("Proyeccion:  "+(CRS.getMapProjection(crs) == null ? "" : CRS.getMapProjection(crs).getName().toString()));
        lbProyeccion_Nombre.setFont(new Font("Arial", Font.PLAIN, 11));
        miPanel.add(lbProyeccion_Nombre);

        // Shows only the first two ordinates of each corner, lower then upper, e.g. corners (-180,
        // -90) and (180, 90) give "Envelope:  (-180.0, -90.0)   (180.0, 90.0)".
        lbCRS_Envelope = new JLabel("Envelope:  ("+CRS.getEnvelope(crs).getLowerCorner().getCoordinates()[0]+", " +CRS.getEnvelope(crs).getLowerCorner().getCoordinates()[1]+")   ("+
        CRS.getEnvelope(crs).getUpperCorner().getCoordinates()[0]+", " +CRS.getEnvelope(crs).getUpperCorner().getCoordinates()[1]+")");
        lbCRS_Envelope.setFont(new Font("Arial", Font.PLAIN, 11));
        miPanel.add(lbCRS_Envelope);

        lbDatum = new JLabel("DATUM");
        lbDatum.setFont(new Font("Arial", Font.BOLD, 12));
        miPanel.add(lbDatum);
        
        lbDatum_Nombre = new JLabel((CRS.getHorizontalCRS(crs).getDatum().getName()).toString());
        lbDatum_Nombre.setFont(new Font("Arial",Font.PLAIN, 11));
        miPanel.add(lbDatum_Nombre);

        // Empty text when the datum has no realization epoch.
        lbDatum_Realizacion = new JLabel(CRS.getHorizontalCRS(crs).getDatum().getRealizationEpoch() == null ? "" : CRS.getHorizontalCRS(crs).getDatum().getRealizationEpoch().toString());
        lbDatum_Realizacion.setFont(new Font("Arial",Font.PLAIN, 11));
        miPanel.add(lbDatum_Realizacion);

        // Empty text when the datum has no domain of validity or the domain has no description.
        lbDatum_Dominio = new JLabel(CRS.getHorizontalCRS(crs).getDatum().getDomainOfValidity() == null
                || CRS.getHorizontalCRS(crs).getDatum().getDomainOfValidity().getDescription() == null ? ""
                : CRS.getHorizontalCRS(crs).getDatum().getDomainOfValidity().getDescription().toString());
        lbDatum_Dominio.setFont(new Font("Arial",Font.PLAIN, 11));
        miPanel.add(lbDatum_Dominio);
       
       
    }

    public void imprimir() {      
        System.out.println("Imprime");

        PrinterJob printJob = PrinterJob.getPrinterJob();

        Paper pgPaper = new Paper();
        // Measured in points from the top-left of the default paper, which Java makes letter size
        // (612 by 792 points).
        pgPaper.setImageableArea(0, 0, 548, 775);

        PageFormat pgFormat = new PageFormat();
        pgFormat.setPaper(pgPaper);
        pgFormat.setOrientation(PageFormat.PORTRAIT);

        printJob.setPrintable(this, pgFormat);
        // printDialog returns false when the user cancels, and then nothing is printed.
        if (printJob.printDialog()) {
            try {
                printJob.print();
            } catch (Exception PrintException) {
                PrintException.printStackTrace();
            }
        }
    }

    /* InternalFrameListener */
    public void internalFrameOpened(InternalFrameEvent e) {
    }

    public void internalFrameClosing(InternalFrameEvent e) {
        System.out.println("Frame Closing");
        // Disposing removes the frame from its desktop, after which internalFrameClosed logs.
        dispose();
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameClosed(InternalFrameEvent e) {
         System.out.println("Frame closed");
    }

    public void internalFrameActivated(InternalFrameEvent e) {
         System.out.println("Frame Activado");
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
       
    }
    /* InternalFrameListener */

    public void paint(Graphics g) {
        // Draws the whole frame, menu bar and panel labels included; print reuses this path for
        // the page.
        super.paint(g);
        g.setFont(new Font("Arial", Font.BOLD, 12));
         g.dispose();
    }

    /* Printable */
    public int print(Graphics pg, PageFormat pf, int pageNum) throws PrinterException {
        // The printer job asks for pages 0, 1, 2 and so on until it gets NO_SUCH_PAGE, so only
        // page 0 is printed.
        if (pageNum >= 1) {
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D g2d = (Graphics2D) pg;
        Dimension dim = this.getSize();
        double cHt = dim.getHeight();
        double cWth = dim.getWidth();
        double pHi = pf.getImageableHeight();
        double pWi = pf.getImageableWidth();
        // the fit ratio is computed but not applied; only the fixed scale is used
        Math.min(pWi / cWth, pHi / cHt);

        // A fixed 80 percent scale: a frame 600 by 400 pixels prints as 480 by 320 points,
        // whatever the page size.
        g2d.scale(.8, .8);

        paint(g2d);
        return Printable.PAGE_EXISTS;
    }
    /* Printable */

    /* ImageObserver */
    public boolean imageUpdate(Image img, int infoFlags,
            int x, int y, int width, int height) {
        if ((infoFlags & ALLBITS) != 1) {
            return true;
        }
        return false;
    }
    /* ImageObserver */

    //Metodos de LayoutManager
    public Dimension preferredLayoutSize(Container parent) {
        // A zero preferred and minimum size leaves the panel's size to the content pane it sits
        // in, not to its labels.
        return origen;
    }

    public Dimension minimumLayoutSize(Container parent) {
        return origen;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void layoutContainer(Container parent) {
        Rectangle tamanio = parent.getBounds();
        
        int margen=150;
        int separacion=4;

        // The code and name labels share the top row; the rest stack at x 25, 25 pixels apart,
        // with wider gaps before the scope row and around the DATUM heading.
        lbCodigoCRS.setBounds(25, 25, 300, 25);
        lbCRS_Nombre.setBounds(200, 25, 300, 25);
        lbCRS_Scope.setBounds(25, 60, 500, 25);
        lbCRS_BoundingBox.setBounds(25, 85, 500, 25);
        lbProyeccion_Nombre.setBounds(25, 110, 500, 25);
        lbCRS_Envelope.setBounds(25,135, 500, 25);
        lbDatum.setBounds(25, 165, 500, 25);
        lbDatum_Nombre.setBounds(25, 195, 500, 25);
        lbDatum_Realizacion.setBounds(25, 220, 500, 25);
        lbDatum_Dominio.setBounds(25, 245, 500, 25);
        
    }

    public void run() {
        Thread hiloActual = Thread.currentThread();
        // Lowers the priority of motor whichever thread calls run.
        motor.setPriority(Thread.MIN_PRIORITY);
        // On motor itself imprimirThread is still null unless the menu has already been used, so
        // this branch is skipped.
        if ((imprimirThread == hiloActual)) {
            System.out.println("imprimendo2");
            imprimir();
            System.out.println("El hilo actual 2 es " + Thread.currentThread().toString());
        }
    }
}
