/* Stand-in for the ECW SDK (a native library no registry serves): real ECW decoding is not available; this opens an image ImageIO reads (PNG, JPEG, TIFF, GIF, BMP) saved under the .ecw name, placed by a world file <file>.eww beside it (see JNCSFile). */
package com.ermapper.ecw;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;

/** A JNCSFile that draws itself. */
public class JNCSRenderer extends JNCSFile {

    public JNCSRenderer(String ruta, boolean progresivo) throws JNCSException {
        super(ruta, progresivo);
    }

    /**
     * Draws the world window tlX, tlY (top-left cell) to brX, brY (bottom-right cell) into the rectangle x, y, w, h.
     * When that window is the one of the last setView, the view's image is drawn (stretched if w, h differ from the
     * view's size); otherwise the file's image is drawn straight, in its own colours. Parts of the window outside
     * the image are left as they are. Returns false when nothing could be drawn (an empty window or rectangle).
     */
    public boolean drawImage(Graphics g, int x, int y, int w, int h, double tlX, double tlY, double brX, double brY,
            ImageObserver observador) {
        if (w <= 0 || h <= 0)
            return false;
        if (vistaEs(tlX, tlY, brX, brY))
            return g.drawImage(vista, x, y, w, h, observador);
        double col0 = (tlX - originX) / cellIncrementX, col1 = (brX - originX) / cellIncrementX;
        double fila0 = (tlY - originY) / cellIncrementY, fila1 = (brY - originY) / cellIncrementY;
        if ((w > 1 && col0 == col1) || (h > 1 && fila0 == fila1) || !(g instanceof Graphics2D))
            return false;
        // Cell centres col0..col1 go to the centres of the w output columns (one column: only col0), as in setView.
        double sx = w > 1 ? (w - 1) / (col1 - col0) : 1, sy = h > 1 ? (h - 1) / (fila1 - fila0) : 1;
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.clipRect(x, y, w, h);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g2.translate(x + 0.5, y + 0.5);
            g2.scale(sx, sy);
            g2.translate(-(col0 + 0.5), -(fila0 + 0.5));
            return g2.drawImage(imagen(), 0, 0, observador);
        } finally {
            g2.dispose();
        }
    }
}
