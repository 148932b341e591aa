/*
 * Push-button menu action that toggles the whole workbench cool bar on or off. It relabels itself
 * to match the new state and saves that state in the plug-in preference store under "Show All
 * Toolbars".
 */
package com.synezo.evc.igu.main.editor.actions.menu.toolbars;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class ShowAllToolbarsAction extends Action {
	
	boolean visible;
	public ShowAllToolbarsAction() {
		super("",IAction.AS_PUSH_BUTTON);
	}
	
	/**
	 * Stores the flag and picks the label: message key .25 when visible, .24 when hidden, so the
	 * text always matches the stored state.
	 */
	public void setToolbarsVisible(boolean bItems){
		visible=bItems;
		if(visible){
			setText(Messages2.getMessage("ApplicationActionBarAdvisor.25")); //$NON-NLS-1$
		} else {
			setText(Messages2.getMessage("ApplicationActionBarAdvisor.24")); //$NON-NLS-1$
		}
	}
	
	public void run(){
		// The flag is flipped first, so the cool bar, the shell layout and the saved preference
		// below all use the new value.
		setToolbarsVisible(!visible);
		((WorkbenchWindow)PlatformUI.getWorkbench().getActiveWorkbenchWindow()).setCoolBarVisible(visible);
		((WorkbenchWindow)PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getShell().layout();
		
		IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();
		store.setValue("Show All Toolbars", visible);
	}
}
