/*
 * Looks up the geometry record whose tipexp and codexp match the owning frame's tipoExp and
 * codigoExp, then opens a topological crossing window for that record's gid. The owning
 * VS_FichaCapa supplies the connection, the two codes and the layered pane that receives the new
 * window.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

class VS_FichaCapa$7 implements ActionListener {
        final VS_FichaCapa this$0;
		VS_FichaCapa$7(VS_FichaCapa aplicacion){
            this.this$0=aplicacion;
        }
		public void actionPerformed (ActionEvent e) {
   			PreparedStatement s = null;
   			ResultSet r = null;
   			try {
   				String query="select gid from gis_expedients_geom where tipexp=? and codexp=?";
   				s = this$0.laApl.connActual.prepareStatement(query);
   				s.setString(1, this$0.tipoExp);
   				s.setString(2, this$0.codigoExp);
   				r = s.executeQuery ();
   				// Only the first matching row is used, and when nothing matches no window opens
   				// and the click has no visible effect.
   				if (r.next ()) {  
   					int aGid=r.getInt("gid");
   					FichaTopoExpedientes elMarcoUE = new FichaTopoExpedientes (this$0.laApl,"gis_expedients_geom",aGid);
   					int posicion=1;						
   					elMarcoUE.setClosable(true);
   					elMarcoUE.setIconifiable(true);
   					elMarcoUE.setOpaque(true);
   					elMarcoUE.setBounds(0,0,640,480);
   					elMarcoUE.setTitle("Cruce Topológico Parcelario");
   					// The Integer constraint puts the window on layer 1 of the layered pane lc2.
   					this$0.laApl.lc2.add(elMarcoUE, new Integer(posicion));						 
						   try {
						    	  elMarcoUE.setSelected(true);
						   } catch (PropertyVetoException ex) {}
   				}
   			}catch	(SQLException ex_100) {
   				System.err.println ("Consulta SQL Incorrecta.\n"+ex_100.getErrorCode()+""+ex_100+""+ex_100.getSQLState());
   				return;
   			}
   			catch (Exception ex) {
	 			return;
   			}
   			
		}
   	} // Fin parcela
