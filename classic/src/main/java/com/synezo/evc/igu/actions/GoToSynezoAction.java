/*
 * A toolbar or menu action, with its label and icon from the MainWindow bundle and the plugin,
 * that opens a fixed web address in the system browser.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.util.widgets.BrowserLauncher;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class GoToSynezoAction extends Action
{
	public static String actionId = "com.synezo.evc.igu.actions.GoToSynezo";

	
	public GoToSynezoAction()
	{
		ResourceBundle resourceBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		setText(resourceBundle.getString("gotojustinmind"));		
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, "icons" + File.separator +
				"Actions images" + File.separator + "synezo.gif"));
		setId(actionId);
	}

	@Override
	public void run()
	{
		// The address is handed to BrowserLauncher; no result is checked.
		BrowserLauncher.openUrl("http://www.vendor.example");
		
	}

	
	
}
