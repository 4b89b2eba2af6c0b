/*
 * Shows a modal dialog that compares the locally installed program version with one published
 * online. The constructor loads localized label texts, makes the dialog its own layout manager and
 * calls compararVersion. That method reads a serialized VS_Version from a URL and another from a
 * local file, then places labels for the local version. When the remote date is later, it also
 * adds labels for the remote version and a download button that calls openURL. Components are
 * placed by absolute setBounds calls, and any failure during the check is replaced by one error
 * label.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VS_ComprobarVersion extends JDialog implements LayoutManager 
{
	JPanel pane;
	Insets insets0 = new Insets(0,0,0,0);
	Dimension origen = new Dimension(0, 0);
	
	String strVersion;
	String strVer;
	String strVerAutor;
	String strVerFecha;
	String strVerActual;
	String strMensaje1;
	String strMensaje2;
	String strDescargar;
	
	aplicacion laApl;
	
	/**
	 * Becomes true only when compararVersion ends in its catch block, so it marks a check that
	 * never finished comparing.
	 */
	boolean errorCon = false;
	
	/**
	 * The pattern accepts only VS_Version and java.util.Date and rejects every other class, so a
	 * stream naming any other type fails inside readObject and reaches the catch block in
	 * compararVersion.
	 */
	private static final ObjectInputFilter FILTRO_VERSION =
			ObjectInputFilter.Config.createFilter("VS_Version;java.util.Date;!*");
	
	public VS_ComprobarVersion(aplicacion laplicacion) 
	{
		// Being modal, the dialog blocks input to other windows of the program while it is shown.
		setModal(true);
		
		//Cargar idioma seleccionado
		ResourceBundle messages = ResourceBundle.getBundle("MyResourceBundle", new Locale(laplicacion.language,laplicacion.country));
		// Each getString throws MissingResourceException if the bundle for the chosen locale lacks
		// the key, before any component is built.
		strVersion = messages.getString("comprobarVersion.version");
		strVer = messages.getString("comprobarVersion.ver");
		strVerAutor = messages.getString("comprobarVersion.verAutor");
		strVerFecha = messages.getString("comprobarVersion.verFecha");
		strVerActual = messages.getString("comprobarVersion.verActual");
		strMensaje1 = messages.getString("comprobarVersion.mensaje1");
		strMensaje2 = messages.getString("comprobarVersion.mensaje2");
		strDescargar = messages.getString("comprobarVersion.descargar");
		
		
		// The layout must be installed before compararVersion adds components; because
		// layoutContainer repositions nothing, the setBounds values given there decide where
		// everything appears.
		this.setLayout(this);
		
		// This call comes last because the labels it builds concatenate the strings loaded above.
		compararVersion();
	}
	
	/**
	 * Chooses a launcher from the os.name prefix. Windows hands the address to rundll32 with
	 * FileProtocolHandler, and Mac OS X uses open. On any other system it only prints the address
	 * for the user to open by hand.
	 */
	public void openURL(String url) {
        String osName = System.getProperty("os.name");
        try {
           if (osName.startsWith("Windows"))
               Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
           else if (osName.startsWith("Mac OS X"))
               Runtime.getRuntime().exec("open " + url);
           else System.out.println("Please open a browser and go to " + url);
        }catch (IOException e) {
         // A failed launch is reported on the console only; the dialog stays open and unchanged.
         System.out.println("Failed to start a browser to open the url " + url);
         e.printStackTrace();
         }
}
	
	public void compararVersion()
	{
		try{
				
				// The published version is read first, so a network failure leaves the dialog with
				// no local version labels either.
				URL yahoo= new URL("http://updates.example/vscenegis.vrs");
				
				InputStream entrada = yahoo.openStream();	
				ObjectInputStream objetoEntrada = new ObjectInputStream (entrada);	
				// The filter has to be set before readObject, since it is checked while the object
				// is being built.
				objetoEntrada.setObjectInputFilter(FILTRO_VERSION);
				VS_Version enigma = (VS_Version) objetoEntrada.readObject();
				System.out.println ("Aplicación: "+enigma.nombreApl);
				System.out.println ("Versión: "+enigma.version);
				System.out.println ("Autor: "+enigma.autor);
				System.out.println ("Fecha publicación: "+enigma.fecha.getDate()+"-"+enigma.fecha.getMonth()+"-"+enigma.fecha.getYear());
				entrada.close();
				
				
				// A relative name, resolved against the process working directory.
				FileInputStream fichero = new FileInputStream("vscenegis.vrs");
				ObjectInputStream objeto = new ObjectInputStream(fichero);
				objeto.setObjectInputFilter(FILTRO_VERSION);
		        VS_Version versionActual = (VS_Version) objeto.readObject();
		        System.out.println ("Aplicación: "+versionActual.nombreApl);
				System.out.println ("Versión: "+versionActual.version);
				System.out.println ("Autor: "+versionActual.autor);
				System.out.println ("Fecha publicación: "+versionActual.fecha.getDate()+"-"+versionActual.fecha.getMonth()+"-"+versionActual.fecha.getYear());
				JLabel laberetVer = new JLabel (versionActual.nombreApl+strVersion);
				laberetVer.setFont(new Font("Rockwell", Font.BOLD, 13));
				add(laberetVer);
				laberetVer.setBounds(30,30, 250, 25);
				
				JLabel laberetVersion = new JLabel (strVer+versionActual.version);
				laberetVersion.setFont(new Font("Rockwell", Font.PLAIN, 12));
				add(laberetVersion);
				laberetVersion.setBounds(35,60, 200, 25);
				
				// Date counts months from 0 and years from 1900, so 1 and 1900 are added to show
				// the usual day-month-year form.
				JLabel laberetFecha = new JLabel (strVerFecha+versionActual.fecha.getDate()+"-"+(versionActual.fecha.getMonth()+1)+"-"+(versionActual.fecha.getYear()+1900));
				laberetFecha.setFont(new Font("Rockwell", Font.PLAIN, 12));
				add(laberetFecha);
				laberetFecha.setBounds(35,80, 250, 25);
				
				
				JLabel laberetAutor = new JLabel (strVerAutor+versionActual.autor);
				laberetAutor.setFont(new Font("Rockwell", Font.PLAIN, 12));
				add(laberetAutor);
				laberetAutor.setBounds(35,100, 250, 25);
				
				// after is strict, so equal publication dates take the else branch and report no
				// newer version.
				if (enigma.fecha.after(versionActual.fecha))
				{
					JLabel laberetNew = new JLabel (strMensaje1);
					laberetNew.setFont(new Font("Arial", Font.BOLD, 14));
					add(laberetNew);
					// The newer-version message and the up-to-date message share the same bounds,
					// and only one of them is ever added.
					laberetNew.setBounds(30,160, 300, 25);
					laberetNew.setForeground(new Color(102,0, 0));
					
					JLabel laberetVerNew = new JLabel (enigma.nombreApl+strVerActual);
					laberetVerNew.setFont(new Font("Rockwell", Font.BOLD, 13));
					add(laberetVerNew);
					laberetVerNew.setBounds(30,200, 250, 25);
					
					JLabel laberetVersionNew = new JLabel (strVer+enigma.version);
					laberetVersionNew.setFont(new Font("Rockwell", Font.PLAIN, 13));
					add(laberetVersionNew);
					laberetVersionNew.setBounds(35,230, 200, 25);
					laberetVersionNew.setForeground(new Color(0,51,102));
					
					JLabel laberetFechaNew = new JLabel (strVerFecha+enigma.fecha.getDate()+"-"+(enigma.fecha.getMonth()+1)+"-"+(enigma.fecha.getYear()+1900));
					laberetFechaNew.setFont(new Font("Rockwell", Font.PLAIN, 12));
					add(laberetFechaNew);
					laberetFechaNew.setBounds(35,250, 250, 25);
					
					
					JLabel laberetAutorNew = new JLabel (strVerAutor+enigma.autor);
					laberetAutorNew.setFont(new Font("Rockwell", Font.PLAIN, 12));
					add(laberetAutorNew);
					laberetAutorNew.setBounds(35,270, 250, 25);
					
					JButton botonDescargar=new JButton(strDescargar);
					add(botonDescargar);
					botonDescargar.setBounds(280,240, 130, 32);
					// The button only opens the download page; it does not close the dialog or
					// repeat the check.
					botonDescargar.addActionListener(new ActionListener()
					{
						
						@Override
						public void actionPerformed(ActionEvent e) 
						{
							openURL ("http://www.appdownloads.example/index.php?option=com_jdownloads&view=viewcategory&catid=3&Itemid=42&lang=es");	
							
						}
					});
					botonDescargar.setIcon (new ImageIcon (getClass().getResource ("images/software-update24.png"),"atras"));
					
					System.out.println ("Existe una versión más actualizada");
				}
				else
				{
					JLabel laberetNoNew = new JLabel (strMensaje2);
					laberetNoNew.setFont(new Font("Arial", Font.BOLD, 14));
					add(laberetNoNew);
					laberetNoNew.setBounds(30,160, 300, 25);
					laberetNoNew.setForeground(new Color(102,0, 0));
					
				}
				objeto.close();
				System.out.println ("Fichero abierto");
				
			}catch(Exception a){
				// Any exception from either stream, the cast or building the components ends here.
				// Labels added before the failure remain, and the error label takes the same spot
				// used by the result messages.
				System.out.println(a);
				System.out.println ("error al abrir"+a);
				errorCon = true;
				JLabel laberetDescargar = new JLabel ("No connection!!!");
				laberetDescargar.setFont(new Font("Arial", Font.BOLD, 14));
				add(laberetDescargar);
				laberetDescargar.setBounds(30,160, 300, 25);
				laberetDescargar.setForeground(new Color(102,0, 0));
		    }
	}
	
	
   	/**
   	 * Reports a zero size, so the dialog's dimensions are not derived from its contents.
   	 */
   	public Dimension preferredLayoutSize(Container parent)
	{
		return origen;
	}
	
		
	public Dimension minimumLayoutSize(Container parent) 
	{
		return origen;
	}
	
	
	public void addLayoutComponent(String nombre, Component comp) 
	{
				
	}
	
	public void removeLayoutComponent(Component comp) {
	
	}
	
   	/**
   	 * Computes values from the container's bounds but moves no component, so the positions given
   	 * with setBounds are kept.
   	 */
   	public void layoutContainer(Container c) 
	{
		Rectangle r = c.getBounds();
		
		int Izquierda = 150;
		int ratio = 10;
		
				
			
	}


	
	}
