/*
 * Action listener that keeps a reference to the catalog window and does nothing when it fires.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccionVaciaDos implements ActionListener{
    final VS_CatalogoProyectoIF vista;
    AccionVaciaDos(VS_CatalogoProyectoIF _vista){
        vista=_vista;
    }
    public void actionPerformed (ActionEvent e){

    
    }
}
