/*
 * Opens a fixed web address in the system browser so users can fetch more widget libraries. The
 * label comes from the main-window bundle and the tooltip from the message catalogue, and dispose
 * has nothing to release.
 */
package com.synezo.evc.igu.actions.widgets;

import com.synezo.evc.Messages2;
import com.synezo.util.widgets.BrowserLauncher;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class DownloadWidgetsAction extends Action implements IWorkbenchAction {

	public final static String DOWNLOAD_WIDGETS_ACTION_ID = "com.synezo.evc.igu.actions.downloadWidgets";
	public final static ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	public static final ResourceBundle errorsBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());

	public DownloadWidgetsAction() {
		setId(DOWNLOAD_WIDGETS_ACTION_ID);
		ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		setText(bundle.getString("downloadWidgetLibrary")); //$NON-NLS-1$
		setToolTipText(Messages2.getMessage("MyWidgetsToolCompo.22"));
	}

	public void dispose() {
	}

	public void run() {
		// The address carries query parameters that identify this menu entry as the source. The
		// action keeps no state, so each run simply launches the browser again.
		BrowserLauncher.openWithBrowser( "https://www.vendor.example/extras?utm_source=prototyper&utm_medium=downloadwidgets&utm_campaign=downloadwidgets");
	}
}
