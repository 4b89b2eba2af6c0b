/*
 * Swing action handler for a language panel's Catalan check box: while Catalan is selected the
 * Spanish box is disabled, and deselecting Catalan enables Spanish again.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IdiomasCatalanListener implements ActionListener{
    
    final VS_Preferencias.PanelIdiomas idiomas;
    final VS_Preferencias preferencias;
    
    IdiomasCatalanListener(VS_Preferencias.PanelIdiomas idiomas, VS_Preferencias prefe){
        this.idiomas = idiomas;
        preferencias = prefe;
    }
    
    public void actionPerformed(ActionEvent e){
        if(idiomas.chkCatalan.isSelected()){
            idiomas.chkEspanol.setEnabled(false);
            idiomas.chkCatalan.setEnabled(true);
        }else{
            idiomas.chkEspanol.setEnabled(true);
        }
        // Repaint so the changed enabled states are redrawn.
        idiomas.repaint();
    }
    
    
}
