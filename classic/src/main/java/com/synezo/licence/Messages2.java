package com.synezo.licence;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Messages need for our internalization model.
 * @see locale.SXDLocale
 */
public class Messages2 {

    private static final String bundleName = "com.synezo.evc.messages";

    /**
     * The bundle is loaded once at class init with the locale current at that moment; later locale
     * changes are not picked up.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName, SXDLocale.getCurrent());

    private Messages2() {
        //Don't Instantiate me !!!!!
    }

    /**
     * Returns a message specified with a key.
     * @param key Message's key.
     * @return The message with that key.
     * @see locale.SXDLocale
     */
    public static String getMessage(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // Missing keys come back wrapped in '!' instead of throwing, e.g. "!foo!".
            return '!' + key + '!';
        }
    }
}
