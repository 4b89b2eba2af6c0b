/*
 * Action listener that, on any action event, calls visualizarFicha on the canvas given at
 * construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VisualizarFichaListener implements ActionListener {
  private final aplicacion.CanvasUst canvas;

  VisualizarFichaListener(aplicacion.CanvasUst canvasUst) {
    canvas = canvasUst;
  }

  public void actionPerformed(final ActionEvent e) {
    canvas.visualizarFicha();
  }
}
