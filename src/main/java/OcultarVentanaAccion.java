/*
 * Action listener that hides the catalog window when fired; the window and its tree stay intact
 * for later showing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OcultarVentanaAccion implements ActionListener{
    final VS_CatalogoProyectoIF vista;
    OcultarVentanaAccion(VS_CatalogoProyectoIF _vista){
        vista=_vista;
    }
    public void actionPerformed (ActionEvent e){
        vista.setVisible(false);

    }
}
