/*
 * Swing action handler for a language panel's Spanish check box: while Spanish is selected the
 * Catalan box is disabled, and deselecting Spanish enables Catalan again.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IdiomasEspanolListener implements ActionListener{
    
    final VS_Preferencias.PanelIdiomas idiomas;
    final VS_Preferencias preferencias;
    
    IdiomasEspanolListener(VS_Preferencias.PanelIdiomas idiomas, VS_Preferencias prefe){
        this.idiomas = idiomas;
        preferencias = prefe;
    }
    
    public void actionPerformed(ActionEvent e){
        if(idiomas.chkEspanol.isSelected()){
            idiomas.chkEspanol.setEnabled(true);
            idiomas.chkCatalan.setEnabled(false);
        }else{
            idiomas.chkCatalan.setEnabled(true);
        }
        // Repaint so the changed enabled states are redrawn.
        idiomas.repaint();
    }
    
    
}
