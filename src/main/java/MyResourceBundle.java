/**
 * Base bundle of "MyResourceBundle": every language bundle falls back to it, so a key missing in
 * one of them (MyResourceBundle_pt has no "menu.version") shows the Spanish text, the program's
 * default language, instead of throwing MissingResourceException.
 */
public class MyResourceBundle extends MyResourceBundle_es {
}
