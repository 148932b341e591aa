package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import locale.SXDLocale;

/** Looks up localized strings in the resource bundle.
 *
 */
public class MessageBundle {

   // The name of the resource bundle
   private static final String bundleName = "locale.MainWindow";
   // The bundle associated with this class
   private static final ResourceBundle bundle = ResourceBundle.getBundle ( bundleName, SXDLocale.getCurrent() );
   
   // Disallow allocation of this class
   private MessageBundle() {
   }
   
   /**
    * Devuelve el mensaje localizado para la clave dada
    * @param message Clave del mensaje que se quiere mostrar
    * @return String ; mensaje a mostrar
    */
   public static String getMessage(final String message) {
	   // Loaded once at class initialization with the locale current then; later locale changes
	   // are not picked up.
	   try {
           return bundle.getString ( message );
        }
        catch ( MissingResourceException e ) {
           // A missing key is returned wrapped in exclamation marks, e.g. "foo" gives "!foo!", so
           // it shows up in the UI instead of failing.
           return '!' + message + '!';
        } 
   }
}
