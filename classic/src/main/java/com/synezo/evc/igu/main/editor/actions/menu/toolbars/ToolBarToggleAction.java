/*
 * Check-box action that shows or hides all items of one tool bar and records the choice in the
 * plugin preferences. setToolBarManager must be called before run, which iterates over that
 * manager's items. setMenuItem may link an SWT menu item, whose selection the overridden
 * setChecked keeps equal to the check state.
 */
package com.synezo.evc.igu.main.editor.actions.menu.toolbars;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.UserInterfaceContributor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.MenuItem;

public class ToolBarToggleAction extends Action {

	protected MenuItem menuItem;
	private ToolBarManager toolBarManager;
    UserInterfaceContributor.UIToolBars toolBarsContributor;

	public ToolBarToggleAction(String name, UserInterfaceContributor.UIToolBars toolBarsContributor) {
		super(name, IAction.AS_CHECK_BOX);
		this.toolBarsContributor = toolBarsContributor;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// The menu item is optional, so a null one is simply skipped.
		if (menuItem != null) {
			menuItem.setSelection(checked);
		}
	}

	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	public void run() {
		for (IContributionItem contributionItem : toolBarManager.getItems()) {
			contributionItem.setVisible(isChecked());
		}
		

		// Refreshing and updating the application's cool bar lays out the window again, so the
		// items just hidden or shown take effect.
		CoolBarManager manager = 
				(CoolBarManager) Application.actionContributionManager.getCoolBarManager2();
		manager.refresh();
	    manager.update(true);

		// The key joins "Toolbar visibility" with the contributor's string form, giving each
		// contributor its own entry.
		EVCPlugin.getDefault().getPreferenceStore().setValue("Toolbar visibility"+toolBarsContributor, isChecked());
	}

	public void setToolBarManager(ToolBarManager toolBarManager) {
		this.toolBarManager = toolBarManager;
	}
}
