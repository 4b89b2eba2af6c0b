/*
 * Serializable holder for a named resource's position, size, font and foreground and background
 * colours, with no behaviour.
 */
import java.awt.Color;
import java.io.Serializable;

public class VS_propsDF  implements Serializable{
  String resourceName = "";
  String name = "";
  int    x;
  int    y;
  int    width;
  int    height;
  String fontName = "";
  int    fontSize;
  int    fontStyle;
  Color  colorFore;
  Color  colorBack;
}
