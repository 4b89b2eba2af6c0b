/**
 *	Interfaz básica para acceder a la ordenes de cambio de pagina de un Visor.
 */
public interface PageChangeListener {

	/**
	 * Asks the viewer to move to the given page.
	 */
	void gotoPage(int page);
}
