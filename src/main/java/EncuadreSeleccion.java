/*
 * Tracks a rubber-band selection rectangle on a component using static anchor and cursor
 * coordinates shared by every call; mouseDown must come first, each mouseDrag erases and redraws
 * the outline, and mouseUp erases it and returns the selected area.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class EncuadreSeleccion{
  BufferedImage area;
  static int ancla_x,ancla_y;
  static int raton_x,raton_y;

  public  static Point  mouseDown( Component obj,int x, int y){
    System.out.println("mousedown");
    ancla_x=x;ancla_y=y;
    raton_x=x;raton_y=y;
    dibuja_rect(obj);
    return new Point(x,y);
  }

  public static Rectangle mouseUp( Component obj,int cursor_x, int cursor_y){
    System.out.println("mouseup");
    // Redrawing the last outline in XOR mode erases it before the result is computed.
    dibuja_rect(obj);
    //para que la x de menor valor este a la izq.
    int xmin=(int)Math.min(ancla_x, cursor_x);
    int ymin=(int)Math.min(ancla_y, cursor_y);
    // A zero width or height yields null; for example, anchor (10,20) released at (10,50) returns
    // null, while a release at (4,50) gives Rectangle(4,20,6,30).
    if (cursor_x==ancla_x|cursor_y==ancla_y) 
      return null;
    System.out.println(xmin+","+ymin+","+Math.abs(cursor_x-ancla_x)+","+Math.abs(cursor_y-ancla_y));  
    return (new Rectangle(xmin,ymin,Math.abs(cursor_x-ancla_x),Math.abs(cursor_y-ancla_y)));

  }
  public static void mouseDrag( Component obj,int x, int y){
    System.out.println("mouseup");
    dibuja_rect(obj);
    raton_x=x;raton_y=y;
    dibuja_rect(obj);

  }
  // Drawn in XOR mode so that drawing the same rectangle twice erases it.
  public static void dibuja_rect(Component obj) {
    final Graphics g = obj.getGraphics();
    g.setXORMode(Color.lightGray);
    g.drawRect(Math.min(ancla_x, raton_x), Math.min(ancla_y, raton_y),
               Math.abs(raton_x - ancla_x), Math.abs(raton_y - ancla_y));
    g.dispose();
  }
}
