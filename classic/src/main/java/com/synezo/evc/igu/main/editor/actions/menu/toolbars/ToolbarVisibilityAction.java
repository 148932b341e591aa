/*
 * Check-box action that shows or hides every item of one toolbar manager in the workbench cool
 * bar. It also keeps an optional SWT menu item's selection in step with its own check state. The
 * toolbar manager and menu item arrive after construction through setters, and run needs the
 * toolbar manager to be set first. Each run saves the check state in the plug-in preferences under
 * "Toolbar visibility" followed by the toolbar enum's string form.
 */
package com.synezo.evc.igu.main.editor.actions.menu.toolbars;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.UserInterfaceContributor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.internal.provisional.action.CoolBarManager2;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class ToolbarVisibilityAction extends Action {

	protected MenuItem menuItem;
	private ToolBarManager toolBarManager;
	UserInterfaceContributor.UIToolBars uiToolBars;
	
	public ToolbarVisibilityAction(String actionText, UserInterfaceContributor.UIToolBars uiToolBars){
		super(actionText, IAction.AS_CHECK_BOX);
		
		this.uiToolBars = uiToolBars;
	}
	
	/**
	 * Mirrors the value onto the attached menu item so the two stay in step; with no menu item
	 * attached, only the action's own state changes.
	 */
	public void setChecked(boolean value){
		super.setChecked(value);
		if(menuItem != null){
			menuItem.setSelection(value);
		}
	}
	
	public void setMenuItem(MenuItem menuItem){
		this.menuItem = menuItem;
	}
	
	@Override
	public void run(){
		// The cool-bar item registered under the layout editor id is looked up only to reach its
		// parent cool bar manager. Both the lookup and the cast to CoolBarManager2 expect that
		// contribution to be present.
		ToolBarContributionItem item = (ToolBarContributionItem)((WorkbenchWindow)PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getCoolBarManager().find(LayoutEditor.editorId);
		CoolBarManager2 coolBar = (CoolBarManager2)item.getParent();
		IContributionItem[] toolBars = toolBarManager.getItems();
		for(IContributionItem elem : toolBars) {
			elem.setVisible( this.isChecked() );
		}
		// Refresh and then a forced update make the cool bar lay out again after the items'
		// visibility changed.
		coolBar.refresh();
		coolBar.update(true);
		
		IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();
		store.setValue("Toolbar visibility"+this.uiToolBars, this.isChecked());
	}
	
	public void setToolBarManager(ToolBarManager toolBarManager){
		this.toolBarManager = toolBarManager;
	}

}
