/*
 * On any event, opens the quick reference PDF for the current language from the plugin's etc
 * folder in the system browser.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.util.widgets.BrowserLauncher2;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import locale.SXDLocale;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class QuickReferenceListener implements Listener {

    final BaseDialog owner;

    QuickReferenceListener(BaseDialog owner) {
        this.owner = owner;
    }

    public void handleEvent(Event event) {
    	// The file name is built from the locale's language code; for example, language "en" gives
    	// Quick_Reference_en.pdf.
    	try {
    		//According to the locale I open a certain quick reference
    		BrowserLauncher2.openInBrowser(EVCPlugin.getFile("etc" + File.separator + "Quick_Reference" + "_" + SXDLocale.getCurrent().getLanguage() + ".pdf").getAbsolutePath());
    	} catch (URISyntaxException e) {
    		// Checked URI and I/O failures are rethrown as unchecked exceptions, because
    		// handleEvent cannot declare them.
    		throw new RuntimeException(e);
    	} catch (IOException e) {
    		throw new RuntimeException(e);
    	}
    }
}
