/*
 * Shows a syndicated feed, read with the ROME library, in an internal frame one entry at a time.
 * The constructor builds the toolbar, parses the feed at the given URL, keeps its entries and
 * renders the first one as HTML. The back and forward buttons move nActual within 0..nMax-1,
 * refresh the "n de m" counter and call ponerEntrada, which also retargets the link button. That
 * button passes strLink to openURL, which launches a browser only for http or https links. If
 * loading fails, an error label is shown and errorCon is set.
 */
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class VS_feed extends JInternalFrame{

  SyndFeed feed;
  JToolBar toolBar;
  JButton bAtras, bAdelante;
  /**
   * Stays this empty list until a feed loads, then holds the feed's entry list.
   */
  List<SyndEntry> entradas=new ArrayList();
  /**
   * nActual is the zero-based index of the entry on screen and nMax the entry count; the counter
   * label shows nActual+1.
   */
  int nActual, nMax;
  JEditorPane editor;
  JLabel lbActual, lbMax;
  JButton btLink;
  String strLink;
  boolean errorCon=false;

  /**
   * Zero margin so the icon buttons fit tightly around their images.
   */
  public static final Insets insets0=new Insets(0,0,0,0);
  public static final Insets insets1=new Insets(0,0,24,24);

  public VS_feed(String url){

        try{
            // The toolbar is built before the feed is read, so it stays even when loading fails.
            // Its labels start as 1 and 0 because nActual and nMax are still 0; lbMax is set once
            // the feed is read.
            crearBarraBotones();

            // A malformed URL, a network error or an unparsable feed all land in the catch below.
            URL feedUrl=new URL(url);
    	    SyndFeedInput input= new SyndFeedInput();
    	    feed=input.build(new XmlReader(feedUrl));
    	    entradas=feed.getEntries();
    	    nMax=entradas.size();
    	    lbMax.setText(String.valueOf(nMax));
            nActual=0;
    	    editor= new JEditorPane();
            editor.setContentType("text/html");
            editor.setEditable(false);
            // With a feed of zero entries, get(0) throws and the catch below runs just as for a
            // failed load.
            ponerEntrada(0);

            JScrollPane scrollPannel=new JScrollPane(editor);
            getContentPane().add(scrollPannel,BorderLayout.CENTER);

            System.out.println("max entradas="+nMax);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("ERROR: "+ex.getMessage());
            JLabel errorMessage= new JLabel("No connection!!!");
            errorMessage.setFont(new Font("Arial",Font.BOLD,14));
            add(errorMessage);
            errorMessage.setBounds(30,160,300,25);
            errorMessage.setForeground(new Color(102,0,0));
            // Records the failure for callers that check errorCon; the frame is still made visible
            // below.
            errorCon=true;
        }
        setVisible(true);
  }

  public void crearBarraBotones(){

                    toolBar=new JToolBar();

		    bAtras=(JButton)toolBar.add(new JButton(
		    new ImageIcon(getClass().getResource("images/backfeed32.png"),"atras")));
                    bAtras.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent e){
                            // At index 0 the press does nothing.
                            if(nActual>0){
                                nActual--;
                                lbActual.setText(String.valueOf(nActual+1));
                                lbMax.setText(String.valueOf(nMax));
                                ponerEntrada(nActual);
                            }
                        }
                    });
               	    bAtras.setToolTipText("Anterior Publicación");
              	    bAtras.setMargin(insets0);
		    bAtras.getAccessibleContext().setAccessibleName("atras");

                    toolBar.addSeparator(new Dimension(3,3));

		    bAdelante=(JButton)toolBar.add(new JButton(
		    new ImageIcon(getClass().getResource("images/forwardfeed32.png"),"atras")));
                    bAdelante.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent e){
                            // With 10 entries nMax-1 is 9, so at index 9 the press does nothing.
                            if(nActual<nMax-1){
                                nActual++;
                                lbActual.setText(String.valueOf(nActual+1));
                                lbMax.setText(String.valueOf(nMax));
                                ponerEntrada(nActual);
                            }
                        }
                    });
               	    bAdelante.setToolTipText("Anterior Publicación");
              	    bAdelante.setMargin(insets0);
		    bAdelante.getAccessibleContext().setAccessibleName("atras");

                    toolBar.addSeparator(new Dimension(3,3));

                    lbActual=(JLabel)toolBar.add(new JLabel (String.valueOf(nActual+1)));
                    toolBar.add(new JLabel(" de "));
                    lbMax=(JLabel)toolBar.add(new JLabel (String.valueOf(nMax)));
                    
                    toolBar.addSeparator(new Dimension(3,3));

                    // Starts empty; ponerEntrada sets its text to the current title, and pressing
                    // it opens that entry's link.
                    btLink=(JButton)toolBar.add(new JButton());
                    btLink.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent e){
                            openURL(strLink);
                        }
                    });
                    btLink.setFont(new Font("Rockwell",Font.BOLD,14));

                    getContentPane().add(toolBar,BorderLayout.NORTH);

  }


  /**
   * Requires 0 <= i < entradas.size(). Builds HTML from a bold title, the published date, the
   * description value or an empty string when there is none, and the author; title text goes in as
   * is, so markup in it is rendered.
   */
  public void ponerEntrada(int i){
    SyndEntry entrada=entradas.get(i);
    System.out.println("Titulo......: "+entrada.getTitle());
    editor.setContentType("text/html");
    JLabel lbTitulo=new JLabel(entrada.getTitle());
    btLink.setText(entrada.getTitle());
    btLink.setToolTipText("Ir a "+entrada.getTitle());
    // Kept in step with the shown entry so the link button opens the right page.
    strLink=entrada.getLink();
    editor.setText("<b>"+entrada.getTitle()+"</b><br><br>"+entrada.getPublishedDate()+
                    "<br>"+"<br>"+(entrada.getDescription()!=null ? entrada.getDescription().getValue() : "")+
                    "<br>"+entrada.getAuthor());

  }

  /**
   * Needs a loaded feed. Dumps every entry to the console, but only the first entry goes into a
   * new editor pane placed at the content pane's center.
   */
  void print(){

        new ArrayList();
        List<SyndEntry> entries=feed.getEntries();
        //Let see the values from each category
    Iterator itr=entries.iterator();
    JEditorPane editorPane=new JEditorPane();
    editorPane.setContentType("text/html");

    int i=0;
    while (itr.hasNext()){
      SyndEntry entry=(SyndEntry)itr.next();
    	System.out.println("Titulo......: "+entry.getTitle());
    	System.out.println("Descripción.: "+entry.getDescription().getValue());
      System.out.println("Autor.......: "+entry.getAuthor());
      if(i==0) editorPane.setText(entry.getTitle()+entry.getDescription().getValue()+entry.getAuthor());

      i++;
    }

    JScrollPane scrollPannel=new JScrollPane(editorPane);
    getContentPane().add(scrollPannel,BorderLayout.CENTER);

  }


  //método para abrir una página en el explorador del sistema
  public void openURL(String url) {

    String osName = System.getProperty("os.name");
    // Rejected links are reported on the console and no program is started.
    if (!esEnlaceWeb(url)) {
      System.out.println("Failed to start a browser to open the url " + url);
      return;
    }
    try {
        if(osName.startsWith("Windows")) {
            // Windows opens the URL through the url.dll protocol handler; macOS uses the open
            // command.
            Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
        }
        else if (osName.startsWith("Mac OS X")) {
              Runtime.getRuntime().exec(new String[] {"open", url});
            }
        else { //asume Unix o Linux
          // Other systems get only a console message asking the user to open the link.
          System.out.println("Please open a browser and go to " + url);
          }
        }
    catch (IOException e) {
      System.out.println("Failed to start a browser to open the url " + url);
      e.printStackTrace();
      }

    }

  /**
   * Passes only text that parses as a URI with an http or https scheme, ignoring case: HTTPS links
   * pass, ftp links or a scheme-less path like news/1 fail, and null or malformed text returns
   * false.
   */
  private static boolean esEnlaceWeb(String url) {
    if (url == null) return false;
    try {
      String esquema = new URI(url).getScheme();
      return esquema != null
          && (esquema.equalsIgnoreCase("http") || esquema.equalsIgnoreCase("https"));
    }
    catch (URISyntaxException e) {
      return false;
    }
  }

} //fin VS_feed
