/* Stand-in for the ECW SDK (a native library no registry serves): real ECW decoding is not available; this opens an image ImageIO reads (PNG, JPEG, TIFF, GIF, BMP) saved under the .ecw name, placed by a world file <file>.eww beside it (see JNCSFile). */
package com.ermapper.ecw;

/**
 * Told when a view set with JNCSFile.setView is ready to draw. The stand-in decodes the whole view inside setView,
 * so it calls the world-coordinate refreshUpdate once, at the end of each setView; it never calls the other one,
 * which is declared because the program's viewer implements both.
 */
public interface JNCSProgressiveUpdate {

    /**
     * The view is ready: x, y its top-left output pixel (0, 0), xWorld, yWorld the world coordinate of that pixel
     * (the view's top-left), xIncrement, yIncrement the world size of one output pixel (negative y when north is up).
     */
    void refreshUpdate(int x, int y, double xWorld, double yWorld, double xIncrement, double yIncrement);

    /** Not called by this stand-in (see above). */
    void refreshUpdate(int x, int y, int columns, int lines, int xInc, int yInc);
}
