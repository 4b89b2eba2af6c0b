/*
 * Keeps a list window of view titles in step with the application's view list. agregarVista
 * appends a title, borrarVista removes a view and its title at one index, and vistaSeleccionada
 * maps the selected row back to a view by that same index. Mouse events on the list lead to
 * activarVista on a double click and to the popup on the platform's popup trigger. Both popup
 * items act on whatever vistaSeleccionada returns, and every change to vVistas is followed by
 * updateUI so the list shows it.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Internal frame that lists the open views by title. vVistas is parallel to
 * laApl.lstVentanasVista: the title at index i is that of the view at index i, so a view is
 * added to both lists and removed from both at the same index. A double click activates a view;
 * the popup of a row deletes it or opens its properties.
 */
public class VS_GestorVistas extends JInternalFrame {

	/**
	 * Holds lstVentanasVista, whose indices are the ones the rows of the list stand for.
	 */
	aplicacion laApl;
	//Títulos de las vistas abiertas
	public Vector vVistas=new Vector();
	JList lstVistas;
	JScrollPane scrollVistas;
	JPopupMenu popup;
	JMenuItem mBorrar,mPropiedades;

	//variables idioma
	String strTitulo;
	String strBorrar;
	String strPropiedades;

	public VS_GestorVistas(aplicacion laApl){
		super();
		this.laApl=laApl;
		//Idiomas
		ResourceBundle I18N = ResourceBundle.getBundle("MyResourceBundle", new Locale(laApl.language,laApl.country));
		// The texts are read before crearPopupMenu runs, because the menu items are labelled with
		// strBorrar and strPropiedades.
		strTitulo=I18N.getString("gestorVistas.titulo");
		strBorrar=I18N.getString("gestorVistas.borrar");
		strPropiedades=I18N.getString("gestorVistas.propiedades");
		setTitle(strTitulo);

		lstVistas=new JList(vVistas);
		// Single selection, so the one index read by vistaSeleccionada names exactly one view.
		lstVistas.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstVistas.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				if(e.getClickCount()==2 && !e.isPopupTrigger()){
					VS_VentanaVista v=vistaSeleccionada();
					if(v!=null){
						// The first click of the pair has already selected the row, so the view
						// returned is the one clicked.
						activarVista(v);
					}
				}
			}
			// The popup trigger is the press on some platforms and the release on others.
			public void mousePressed(MouseEvent e){
				mostrarPopup(e);
			}
			public void mouseReleased(MouseEvent e){
				mostrarPopup(e);
			}
		});
		scrollVistas=new JScrollPane(lstVistas);
		getContentPane().add(scrollVistas,BorderLayout.CENTER);
		crearPopupMenu();

		setClosable(true);
		setResizable(true);
		setIconifiable(true);
		// Closing only hides it, so laApl.gestorVistasVS can be shown again.
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		setSize(200,250);
	}

	/**
	 * Also called by JInternalFrame's constructor, before the list exists. Afterwards it shows
	 * vVistas again in the list, so callers that change vVistas call it next.
	 */
	public void updateUI(){
		super.updateUI();
		if(lstVistas!=null){
			lstVistas.setListData(vVistas);
		}
	}

	public void crearPopupMenu(){
		popup=new JPopupMenu();
		mBorrar=new JMenuItem(strBorrar);
		mBorrar.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				VS_VentanaVista v=vistaSeleccionada();
				if(v!=null){
					borrarVista(v);
				}
			}
		});
		popup.add(mBorrar);
		mPropiedades=new JMenuItem(strPropiedades);
		mPropiedades.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				VS_VentanaVista v=vistaSeleccionada();
				if(v!=null){
					// Same dialog and same handling as the map's own menu: on APLICAR it sets the
					// view's title and CRS and writes the title into vVistas.
					v.ventanaG.canvas.propiedadesVista();
				}
			}
		});
		popup.add(mPropiedades);
	}

	/**
	 * Selects the row under the mouse and shows the popup there, if the row holds a view.
	 */
	void mostrarPopup(MouseEvent e){
		if(!e.isPopupTrigger()){
			return;
		}
		int i=lstVistas.locationToIndex(e.getPoint());
		// locationToIndex gives the nearest row even for a point below the last one, so the bounds
		// test keeps a click on empty space from opening the popup; -1 comes only from an empty
		// list.
		if(i<0 || !lstVistas.getCellBounds(i,i).contains(e.getPoint())){
			return;
		}
		// Selecting the row first lets the menu items find their view through vistaSeleccionada.
		lstVistas.setSelectedIndex(i);
		popup.show(lstVistas,e.getX(),e.getY());
	}

	/**
	 * The view of the selected row, or null when no row is selected.
	 */
	VS_VentanaVista vistaSeleccionada(){
		int i=lstVistas.getSelectedIndex();
		// If the two lists ever differ in length, a row past the last view gives null instead of
		// an exception.
		if(i<0 || i>=laApl.lstVentanasVista.size()){
			return null;
		}
		return (VS_VentanaVista)laApl.lstVentanasVista.get(i);
	}

	/**
	 * Adds the title of a new view. It goes at the end, as the view does in lstVentanasVista.
	 */
	public void agregarVista(VS_VentanaVista v){
		vVistas.add(v.titulo);
		updateUI();
	}

	/**
	 * Brings the view to the front and makes it the active view of the application.
	 */
	void activarVista(VS_VentanaVista v){
		try{
			// An iconified view is restored first, so that selecting it and bringing it to the
			// front act on a visible frame.
			if(v.isIcon()){
				v.setIcon(false);
			}
			v.setSelected(true);
		}catch(PropertyVetoException pve){}
		v.toFront();
		laApl.activarVista(v);
	}

	/**
	 * Closes the view and takes it out of both lists at the same index (its close box comes here too).
	 */
	void borrarVista(VS_VentanaVista v){
		// Removal goes by position and not by title, because two views may share a title: with
		// titles "A","A", deleting the second view finds index 1 and removes index 1 from vVistas.
		int i=laApl.lstVentanasVista.indexOf(v);
		if(i<0){
			// A view no longer in the list leaves both lists and the window untouched.
			return;
		}
		laApl.lstVentanasVista.remove(i);
		vVistas.remove(i);
		v.dispose();
		updateUI();
		// The last view left becomes the active one.
		if(laApl.arbolVS==v.arbolVS && !laApl.lstVentanasVista.isEmpty()){
			// The test compares the application's current arbolVS with the deleted view's, so
			// another view is activated only when the deleted one was active and at least one view
			// remains.
			laApl.activarVista((VS_VentanaVista)laApl.lstVentanasVista.get(laApl.lstVentanasVista.size()-1));
		}
	}
}
