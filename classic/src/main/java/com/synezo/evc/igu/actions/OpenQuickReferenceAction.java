/*
 * Menu action that opens, in the browser, the quick-reference PDF for the current locale's
 * language.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.util.widgets.BrowserLauncher2;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

public class OpenQuickReferenceAction extends Action {

	public static String QUICK_REFERENCE_ACTION_ID = "com.synezo.evc.igu.actions.GoToSynezo";//$NON-NLS-1$
	
	public OpenQuickReferenceAction() {
		setText(Messages2.getMessage("OpenQuickReference.1"));//$NON-NLS-1$
		setId(QUICK_REFERENCE_ACTION_ID);
	}
	
	@Override
	public void run() {
		try {
			// For an English locale the name resolves to etc/Quick_Reference_en.pdf, using the
			// platform separator and resolved by EVCPlugin.getFile; either checked failure is
			// rethrown unchecked, so an I/O or URI error surfaces as a RuntimeException.
			BrowserLauncher2.openInBrowser(EVCPlugin.getFile("etc" + File.separator +"Quick_Reference_" + SXDLocale.getCurrent().getLanguage() +  ".pdf").getAbsolutePath());//$NON-NLS-1$
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	
}
