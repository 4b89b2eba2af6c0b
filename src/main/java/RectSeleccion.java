import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Draws a rubber-band selection rectangle in XOR mode. Anchor and mouse position are static, so
 * all components share one selection in progress.
 */
class RectSeleccion {

	BufferedImage area;
	static int ancla_x,ancla_y;
	static int raton_x,raton_y;
	
	 public static Rectangle mouseUp(Component component,int x,int y) {
         
		// Delete any previous selection rectangle.
         System.out.println("mouseup");
         // Drawing the same XOR rectangle a second time erases it, because XOR applied twice
         // restores the original pixels.
         dibuja_rect(component);
         
         // Determine the rectangle (XOR mode will let us delete it
         // later by just drawing it again).

         // NOTE: When the user drags the mouse to draw a selection
         // rectangle, the actual location of the cursor can be (x,y)
         // or (anchorX,anchorY). In other words, the user can select
         // a rectangle by dragging from upper-left to lower-right, or
         // by dragging from lower-right to upper-left (or dragging in
         // between the two diagonal directions). We need to accommodate
         // all these cases.
         int selectX = Math.min(ancla_x, x);
         int selectY = Math.min(ancla_y, y);

		 // A release with zero width or height gives null. For example, anchor (10,20) and release
		 // (4,30) give Rectangle(4,20,6,10).
		 if(x!=ancla_x && y!=ancla_y){
			 System.out.println(selectX+","+selectY+","+Math.abs(x-ancla_x)+","+Math.abs(y-ancla_y));
			 return new Rectangle(selectX, selectY, Math.abs(x - ancla_x), Math.abs(y - ancla_y));
		 }
		 return null;
         
	 } 
	 
	 public static Point mouseDown(Component component,int x, int y) {

		 	System.out.println("mousedown");
	         ancla_x = x;
	         ancla_y = y;
	         raton_x = x;
	         raton_y = y;
	         // Draws a zero-size rectangle at the anchor so that the first mouseDrag erases
	         // exactly this drawing.
	         dibuja_rect(component);
		 	return new Point(ancla_x,ancla_y);
	 } 

	 public static void mouseDrag(Component component,int x,int y) {
        System.out.println("mouseup");
        // Erase at the old mouse position before updating it, then draw at the new one. Swapping
        // this order leaves trails on screen.
        dibuja_rect(component);
        
        // Update coordinates of cursor 
        raton_x = x;
        raton_y = y;

        dibuja_rect(component);
	 }

	 /**
	  * Uses min and abs of the corners so drawRect always gets a non-negative width and height,
	  * whatever the drag direction.
	  */
	 public static void dibuja_rect(Component component) {

		 Graphics g = component.getGraphics();
		 g.setXORMode(Color.lightGray);

		 int rectX = Math.min(ancla_x, raton_x);
		 int rectY = Math.min(ancla_y, raton_y);
		 int rectWidth = Math.abs(raton_x - ancla_x);
		 int rectHeight = Math.abs(raton_y - ancla_y);

		 g.drawRect(rectX, rectY, rectWidth, rectHeight);

		 g.dispose();
	 } 
	
}
