/*
 * Opens an ECW raster file the first time the frame paints, decodes a view of it fitted to the
 * frame into an RGB BufferedImage line by line, and draws that cached image on every later paint.
 * The file handle and image are kept in fields. A failure during the first decode is remembered,
 * so later paints only show the error text. Closing the window ends the process.
 */
import com.ermapper.ecw.JNCSFile;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;

public class Example1 extends JFrame {
    boolean isStandalone = false;
    JNCSFile ecwFile = null;
    boolean bErrorOnOpen = false;
    BufferedImage ecwImage = null;
    String errorMessage = null;
    
    //Construct the frame
    public Example1() {
        setTitle("JNCSFile Example 1");
        setSize(1200,700); 
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width - getSize().width) / 2, (screenSize.height - getSize()
                .height) / 2);
	
        setVisible(true);
    }

    //Get Applet information
    public String getAppletInfo() {
        return "JNCSFile Example1.";
    }

    //Get parameter info
    public  String[][] getParameterInfo() {
        return null;
    }

//Overridden so we can exit on system close
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if(e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
        }
    }

    public synchronized void setTitle(String title) {
        super.setTitle(title);
        // Window events reach processWindowEvent only after this mask is enabled, which happens
        // whenever the title is set, including from the constructor.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }
  
   
   
    public void paint(java.awt.Graphics g) {
        if (bErrorOnOpen) {
            g.drawString(errorMessage, 0, 50); 
            return;        
        }	
        if (ecwFile == null) {
        	try {
                int width = getSize().width,height = getSize().height;
                File file = null;
                ecwFile = new JNCSFile("testdata/PNOA_MR_OF_ETRS89_HU31_h50_0698.ecw", false);
                double aspectRatio =
                    ((double) ecwFile.width) / ((double) ecwFile.height);
                // Fits the view inside the frame while keeping the file's aspect ratio; for
                // example, a 2000x1000 file in a 1200x700 frame has ratio 2.0 > 1.71, so height
                // becomes 600 and width stays 1200.
                if (aspectRatio > ((double) getWidth() / getHeight())) {                    
                    height = (int) (width / aspectRatio);
                }
                else{                    
                    width = (int) (height * aspectRatio);
                }
                
                ecwImage = new BufferedImage(width,height, BufferedImage.TYPE_INT_RGB);
                int[] nLine = new int[width];
                // Band indices 0 to numBands-1 request every band for the view.
                int[] nBands=new int[(int) ecwFile.numBands];
                for (int i=0; i<ecwFile.numBands;i++){nBands[i]=i;}
                                
                    
                double minx,miny,maxx,maxy;
                 
                minx=ecwFile.originX;
                miny=ecwFile.originY;
                maxx=ecwFile.originX+(ecwFile.width-1)*ecwFile.cellIncrementX;
                maxy=ecwFile.originY+(ecwFile.height-1)*ecwFile.cellIncrementY;
               
                minx=minx+10000;
                miny=miny-10000;
               
                ecwFile.setView((int) ecwFile.numBands,
                    nBands, minx,miny,maxx, maxy ,width,height); 
                
		// Reads exactly height lines of width pixels each, matching the view size passed to
		// setView, and copies each line into row nY.
		for (int nY = 0; nY < height; nY++) {
                    ecwFile.readLineRGBA(nLine);
                    ecwImage.setRGB(0, nY, width, 1, nLine, 0, width);
		}
                
            } catch (Exception e) {
		
                bErrorOnOpen = true;
                // The message is kept so later paints redraw it through the first branch without
                // reopening the file.
                errorMessage = e.getMessage();
                g.drawString(errorMessage, 0, 50);
            }
            System.out.println("por  aqui pasa");
            if (!bErrorOnOpen) {                
                g.drawImage(ecwImage, 0, 0, this);
            }
        } else {
            g.drawImage(ecwImage, 0, 0, this);
        }
    }
}
