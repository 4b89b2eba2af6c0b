/*
 * Action listener that makes the catalog window run its guardarModelo save dialog each time the
 * menu item fires.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuardarModeloAccion implements ActionListener{
    final VS_CatalogoProyectoIF vista;
    GuardarModeloAccion(VS_CatalogoProyectoIF _vista){
        vista=_vista;
    }
    public void actionPerformed (ActionEvent e){
        vista.guardarModelo();

    }
}
