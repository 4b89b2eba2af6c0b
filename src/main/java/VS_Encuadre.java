import java.io.Serializable;

/**
 * Holds four serializable double coordinates, x1, x2, y1 and y2, with no behaviour.
 */
public class VS_Encuadre implements Serializable{

    double x1,x2,y1,y2;

}
