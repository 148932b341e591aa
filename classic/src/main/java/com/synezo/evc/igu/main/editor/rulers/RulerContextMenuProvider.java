/*
 * Builds the ruler's context menu for a GEF viewer: create-guide, delete-guide, a separator and
 * delete-all-guides, all appended to the add group in that order. New action instances are made on
 * every build.
 */
package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;

public class RulerContextMenuProvider extends ContextMenuProvider {
	
	public RulerContextMenuProvider(EditPartViewer viewer) {
		super(viewer);
	}

	public void buildContextMenu(IMenuManager menu) {
		// Must come first: JFace's appendToGroup fails when the named group does not yet exist in
		// the menu.
		GEFActionConstants.addStandardActionGroups(menu);

		IAction action;
		action = new CreateGuideAction(getViewer());
		menu.appendToGroup(GEFActionConstants.GROUP_ADD, action);

		action = new DeleteGuideAction(getViewer());
		menu.appendToGroup(GEFActionConstants.GROUP_ADD, action);

		menu.appendToGroup(GEFActionConstants.GROUP_ADD, new Separator());
		
		action = new DeleteAllGuidesAction(getViewer());
		menu.appendToGroup(GEFActionConstants.GROUP_ADD, action);

	}
}
