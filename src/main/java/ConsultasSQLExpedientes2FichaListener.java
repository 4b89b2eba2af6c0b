/*
 * Forwards a button press to ficha() of the query window it was built with, which starts the
 * record-sheet lookup for the selected row.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConsultasSQLExpedientes2FichaListener implements ActionListener
{
	
	final ConsultasSQLExpedientes2 expedientes;
	
	ConsultasSQLExpedientes2FichaListener(ConsultasSQLExpedientes2 expedientes_)
	{
		expedientes=expedientes_;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		expedientes.ficha();
		
	}

}
