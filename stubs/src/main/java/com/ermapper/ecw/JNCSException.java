/* Stand-in for the ECW SDK (a native library no registry serves): real ECW decoding is not available; this opens an image ImageIO reads (PNG, JPEG, TIFF, GIF, BMP) saved under the .ecw name, placed by a world file <file>.eww beside it (see JNCSFile). */
package com.ermapper.ecw;

/** A file that cannot be opened, or a view or line request that cannot be met. */
public class JNCSException extends Exception {
    private static final long serialVersionUID = 1L;

    public JNCSException(String mensaje) {
        super(mensaje);
    }

    public JNCSException(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}
