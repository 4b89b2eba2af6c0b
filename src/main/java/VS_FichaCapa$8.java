/*
 * Opens the gis_tramits record whose gid sits in lstGid at the position of the table row the user
 * selected.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VS_FichaCapa$8 implements ActionListener {
        final VS_FichaCapa this$0;
		VS_FichaCapa$8(VS_FichaCapa aplicacion){
            this.this$0=aplicacion;
        }
		public void actionPerformed (ActionEvent e) {
			int selectedRow = this$0.tableTramites.getSelectedRow();
			// The row index is used directly as a list position, so lstGid must follow the table's
			// row order.
			int valor = (Integer)this$0.lstGid.get(selectedRow);						
			this$0.laApl.ventanaG.canvas.elegirFicha("gis_tramits",valor);

		}
	}; //Fin boton Ver tabla de Tramite
