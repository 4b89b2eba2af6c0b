/*
 * Action listener that keeps a reference to the catalog window and ignores every event it
 * receives.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccionVaciaUno implements ActionListener{
    final VS_CatalogoProyectoIF vista;
    AccionVaciaUno(VS_CatalogoProyectoIF _vista){
        vista=_vista;
    }
    public void actionPerformed (ActionEvent e){


    }
}
