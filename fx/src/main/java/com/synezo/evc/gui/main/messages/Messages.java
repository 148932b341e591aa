/*
 * Looks up interface texts in a bundle that is loaded once for the default locale.
 */
package com.synezo.evc.gui.main.messages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "com.synezo.evc.gui.main.messages.messages";

    private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

    private Messages() {

    }

    public static String getMessage(String key) {
        try {
            // The key is matched exactly as given, with no change of case; an absent key comes
            // back wrapped as !key!.
            return bundle.getString(key);
        } catch (MissingResourceException ex) {
            return "!" + key + "!";
        }
    }
}
