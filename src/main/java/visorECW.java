import com.ermapper.ecw.JNCSProgressiveUpdate;
import com.ermapper.ecw.JNCSRenderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class visorECW extends JFrame implements JNCSProgressiveUpdate
   {
   boolean isStandalone = false;
    JNCSRenderer ecwRenderer = null;
    boolean bErrorOnOpen = false;
    String  errorMessage = null;
    double   dWorldTLX;        // transformed world coordinate of top left corner
    double   dWorldTLY;        // transformed world coordinate of top left corner
    double   dWorldBRX;        // transformed world coordinate of bottom right corner
    double   dWorldBRY;        // transformed world coordinate of bottom right corner
    int[]   bandlist;

   public visorECW()
   {
        try 
        {
          ecwRenderer = new JNCSRenderer( "testdata/2008-G20-7801.ecw", true);
	       ecwRenderer.addProgressiveUpdateListener( (JNCSProgressiveUpdate) this );
	        
	        // setup bandlist
	    	bandlist = new int[ecwRenderer.numBands];
	    	// Identity band list, so every band is requested in file order.
	    	for( int i = 0; i < ecwRenderer.numBands; i++ )
	    		bandlist[i] = i;
	    	
	    	dWorldTLX = ecwRenderer.originX;
        	dWorldTLY = ecwRenderer.originY;
        	// The last cell lies width-1 steps from the origin: width 1000 and cellIncrementX 0.5
        	// give originX + 499.5.
        	dWorldBRX = ecwRenderer.originX +
        		(ecwRenderer.width-1)*ecwRenderer.cellIncrementX;
        	dWorldBRY = ecwRenderer.originY +
        		(ecwRenderer.height-1)*ecwRenderer.cellIncrementY;
        }
        catch( Exception e ) {
        	errorMessage = e.getMessage();
        	bErrorOnOpen = true;
        }
   
   
   	this.setTitle("JNCSFile Example 3");
   	this.setSize(400,300);
	Dimension TheDesktop = Toolkit.getDefaultToolkit().getScreenSize();
	this.setLocation(
		(TheDesktop.width-this.getSize().width)/2,
		(TheDesktop.height-this.getSize().height)/2);
   	this.setVisible(true);
   
   }
   
   public void setBounds( 
    	int X,
    	int Y,
    	int Width,
    	int Height) {
    	super.setBounds(X,Y,Width,Height);
    	
    	// Null when the file failed to open; no view is set and paint shows the error instead.
    	if( ecwRenderer==null )
    		return;
    		
        int destWidth = Width;
    	int destHeight = Height;
    	
    	// maintain aspect ratio
    	double ratio = (double)ecwRenderer.width/ecwRenderer.height;
    	// Read after super.setBounds, so this is the new window size.
    	double wratio = (double)this.getWidth()/this.getHeight();
    	if( ratio > wratio ) {
    		destHeight = (int)( ((double)destWidth)/ratio );
    	}
    	else {
    		destWidth = (int)( ((double)destHeight)*ratio );
    	}
    	
    	try {
      		ecwRenderer.setView(
      			ecwRenderer.numBands,
      			bandlist,
      			dWorldTLX,
      			dWorldTLY,
      			dWorldBRX,
      			dWorldBRY,
      			destWidth,
      			destHeight);
      	}
      	catch( Exception e ) {
      		System.out.println(e.getMessage());
      	}
    	return; 
    }
    
 				
   public String getAppletInfo()
   {
        return "JNCSFile Example3.";
   }

   public String[][] getParameterInfo()
   {
        return null;
   }
         
   public void paint(Graphics g)
   {
    	
    	// On open failure ecwRenderer is never touched, only the message is drawn.
    	if( bErrorOnOpen )
    		g.drawString( errorMessage, 0, 50 );
    	else {
    	
    		int destWidth = this.getWidth();
    		int destHeight = this.getHeight();
    	
    		// maintain aspect ratio
    		double ratio = (double)ecwRenderer.width/ecwRenderer.height;
    		double wratio = (double)this.getWidth()/this.getHeight();
    		if( ratio > wratio ) {
    			destHeight = (int)( ((double)destWidth)/ratio );
    		}
    		else {
    			destWidth = (int)( ((double)destHeight)*ratio );
    		}
    		
    		// Draws whatever has been decompressed so far for the view set in setBounds;
    		// progressive updates call repaint until it is complete.
    		ecwRenderer.drawImage( g, 0, 0, destWidth, destHeight,
    			dWorldTLX,
    			dWorldTLY,
    			dWorldBRX,
    			dWorldBRY,
    			this );
    	}
    }

	public void refreshUpdate( int x, int y, 
        double xWorld, double yWorld,
    	double xIncrement, double yIncrement )
    {
    	// Every progressive update repaints the whole frame, not just the refreshed area.
    	repaint();
    }
    
    /**
    * Called to notify client that an area of the image received by
    * the JNCSRenderer has been decompressed and is ready to render.
	* param x The x location within the image in Screen Pixels
	* param y The y location within the image in Screen Pixels
	* param columns The number of Screen Pixels in the x direction
	* param lines The number of Screen Pixels in the y direction
	* param xInc The size of a Screen Pixel in the model x direction
	* param yInc The size of a Screen Pixel in the model y direction
	*/
    public void refreshUpdate(int x, int y, int columns,
		int lines, int xInc, int yInc)
    {
    	repaint();
    }
   }
