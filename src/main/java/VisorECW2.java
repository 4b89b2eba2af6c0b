/*
 * Window that opens one ECW image file through JNCSRenderer and paints it scaled to fit while
 * keeping its aspect ratio. The constructor opens the file and shows the window. If opening fails,
 * the exception message is stored and paint draws that text instead of the image. paint asks for a
 * view of the whole image at the current draw size, but calls setView again only after setBounds
 * or a failure has cleared bHaveValidSetView. Closing the window ends the process.
 */
import com.ermapper.ecw.JNCSRenderer;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class VisorECW2 extends JFrame
{
  boolean            isStandalone = false;
  JNCSRenderer       ecwRenderer = null;
  boolean            bErrorOnOpen = false;
  String             errorMessage = null;
  boolean            bHaveValidSetView = false;

  //Construir la aplicacion
  public VisorECW2() {
    try{
        ecwRenderer = new JNCSRenderer("testdata/PNOA_MR_OF_ETRS89_HU31_h50_0698.ecw", false);
    } catch (Exception e) {
      errorMessage = e.getMessage();
      bErrorOnOpen = true;
    }
    setTitle("JNCSFile Example 2");
    setSize(1200, 700);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation( (screenSize.width - this.getSize().width) / 2,
                (screenSize.height - this.getSize().height) / 2);
    setVisible(true);

} // end constructor

  // Sobrecharge of base to handle close QUIT

  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      System.exit(0);
    }
  }

  public synchronized void setTitle(String title) {
    super.setTitle(title);
    // The constructor reaches this through setTitle, so window events are enabled from the start
    // and processWindowEvent receives WINDOW_CLOSING.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  public void setBounds(int left, int top, int width, int height) {
    super.setBounds(left, top, width, height);
    bHaveValidSetView = false;
  }

   //Dibuja la imagen
    public void paint( Graphics g ) {
        if(bErrorOnOpen) {
            g.drawString(errorMessage, 0, 50);
            return;
        }
        int drawW = getSize().width;
        int drawH = getSize().height;
        // Fits the image inside the window: a 1000 by 500 image (aspect 2) in a 1200 by 700 window
        // gives 2 > 1.71, so the width stays 1200 and the height becomes 600.
        double aspect = (double)ecwRenderer.width / ecwRenderer.height;
        if(aspect > ((double)getWidth()) / getHeight())
            drawH = (int)(((double)drawW) / aspect);
        else
            drawW = (int)(((double)drawH) * aspect);
        // Requests every band, numbered 0 to numBands-1.
        int[] bandList = new int[ecwRenderer.numBands];
        for(int i = 0; i < ecwRenderer.numBands; i++)
            bandList[i] = i ;
        double dfwest  = ecwRenderer.originX;
        double dfnorth = ecwRenderer.originY;
        // East and south are taken at the last cell, not past it: the origin plus (cells - 1)
        // times the cell increment.
        double dfeast  = ecwRenderer.originX +
            (ecwRenderer.width - 1) * ecwRenderer.cellIncrementX;
        double dfsouth = ecwRenderer.originY +
            (ecwRenderer.height - 1) * ecwRenderer.cellIncrementY;
        System.out.println("coordenadas="+dfwest+","+dfnorth+","+(ecwRenderer.width*ecwRenderer.cellIncrementX)+","+(ecwRenderer.height/20)+","+ecwRenderer.cellIncrementX+","+ecwRenderer.cellIncrementY+","+ecwRenderer.projection+","+ecwRenderer.datum);
        try {
            if(!bHaveValidSetView) {
                ecwRenderer.setView(ecwRenderer.numBands, bandList, dfwest, dfnorth, dfeast, dfsouth, drawW, drawH);
                bHaveValidSetView = true;
            }
            ecwRenderer.drawImage( g, 0, 0, drawW, drawH, dfwest, dfnorth, dfeast, dfsouth, this );
        } catch (Exception e) {
            // Marks the renderer as failed so every later paint draws only the message, and forces
            // setView to run again.
            bErrorOnOpen = true;
            bHaveValidSetView = false;
            errorMessage = e.getMessage();
            g.drawString(errorMessage, 0, 50);
        }
    } // paint()

} // end class VisorECW2
