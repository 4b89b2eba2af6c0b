/*
 * Supplies Spanish menu labels through ListResourceBundle, which calls getContents to build its
 * key lookup.
 */
import java.util.ListResourceBundle;

/**
 * Clase de ResourceBundle en español para Argentina
 */

public class MyResourceBundle_es_AR extends ListResourceBundle
    {

       /**
        * Each row pairs a lookup key with its displayed label; the trailing comma is legal in Java
        * array initializers.
        */
       static Object[][] contents = {
            {"menu.archivo", "Archivo"},
			{"menu.editar", "Editar"},
			{"menu.catalogo", "Catalogo"},
			{"menu.vista", "Vista"},
			{"menu.herramientas", "Herramientas"},
			{"menu.ayuda", "Ayuda"},			
			
        };
 
        @Override
        protected Object[][] getContents()
        {
                // Returns the shared static array itself, not a copy.
                return contents;
        }
    }
