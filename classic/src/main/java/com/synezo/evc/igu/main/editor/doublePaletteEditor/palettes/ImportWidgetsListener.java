/*
 * Runs the import-widgets action from the workbench menu when the bound control is selected. It
 * finds the contribution item under the File > Import menu of the active workbench window and runs
 * its action.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

class ImportWidgetsListener extends SelectionAdapter {
	final WidgetsPaletteEditor editor;
	
	ImportWidgetsListener(WidgetsPaletteEditor widgetsPaletteEditor) {
		super();
		this.editor = widgetsPaletteEditor;
	}

	public void widgetSelected(SelectionEvent event) {
		// The segments are menu and item ids separated by slashes; the last segment is the
		// action's contribution id inside the import submenu.
		String path = "file/import/com.synezo.evc.igu.actions.importWidgets";
		// The cast to the internal WorkbenchWindow type is what exposes the window's menu manager,
		// and the item found there is cast to an action contribution.
		ActionContributionItem item = (ActionContributionItem) ((WorkbenchWindow) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow()).getMenuManager().findUsingPath(path);
		item.getAction().run();
	}
}
