/*
 * Starts the walkthrough tutorial. run first closes every open shell titled with the localized
 * wwTitle text. If WalkthroughManager reports an open palette, it asks for confirmation and resets
 * the workspace before showing a new walkthrough. Declining stops there, though the shells are
 * already closed.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.walkthrough.WalkthroughManager;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ShowTutorialAction extends Action {
	
	public static String actionId = "com.synezo.evc.igu.actions.of";
	
	private static final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	private ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	
	public ShowTutorialAction(IEVCEditor mw) {
		super();
		setText(bundle.getString("showTutorial"));
		setId(actionId);
	}

	@Override
	public void run(){
		// Titles are compared exactly against the bundle's wwTitle string.
		for(Shell sh : Display.getDefault().getShells()){
			if(sh.getText().equals(mainWindowBundle.getString("wwTitle"))){
				sh.close();
			}
		}
		if (WalkthroughManager.hasOpenPalette()) {
			String title = Messages2.getMessage("WalkthroughAction.title");
			String msg = Messages2.getMessage("WalkthroughAction.message");

			boolean decision = MessageDialog2.showConfirm(Application.getMainShell(), title, msg);

			if (!decision) {
				return;
			}
			
			// The reset runs to completion before the new walkthrough is shown.
			ResetWorkspaceAction resetWorkspaceAction = new ResetWorkspaceAction();
			resetWorkspaceAction.run();
		}
		WalkthroughManager wm = new WalkthroughManager();
		wm.show();
	
	}
}
