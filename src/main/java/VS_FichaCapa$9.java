/*
 * Button handler that hands the click to the owning frame's localizar(), which zooms the map to
 * this record.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VS_FichaCapa$9 implements ActionListener {
        final VS_FichaCapa this$0;
		VS_FichaCapa$9(VS_FichaCapa aplicacion){
            this.this$0=aplicacion;
        }
		public void actionPerformed (ActionEvent e) {
			this$0.localizar ();
		}
	}; //Fin boton Tramite
