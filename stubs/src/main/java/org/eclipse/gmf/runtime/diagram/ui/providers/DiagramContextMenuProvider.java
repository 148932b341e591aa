/*
 * Stand-in for the GMF runtime's DiagramContextMenuProvider: the context menu of a diagram viewer, with the
 * standard GEF groups and the part's undo, redo and delete actions.
 */
package org.eclipse.gmf.runtime.diagram.ui.providers;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class DiagramContextMenuProvider extends ContextMenuProvider {

	private final IWorkbenchPart part;

	public DiagramContextMenuProvider(IWorkbenchPart part, EditPartViewer viewer) {
		super(viewer);
		this.part = part;
	}

	@Override
	public void buildContextMenu(IMenuManager menu) {
		GEFActionConstants.addStandardActionGroups(menu);
		// Only undo, redo and delete are added here, while GMF's provider fills the menu from
		// popup contributions through its contribution item service.
		ActionRegistry registry = part == null ? null : part.getAdapter(ActionRegistry.class);
		if (registry == null) {
			return;
		}
		add(menu, registry, GEFActionConstants.GROUP_UNDO, ActionFactory.UNDO.getId());
		add(menu, registry, GEFActionConstants.GROUP_UNDO, ActionFactory.REDO.getId());
		add(menu, registry, GEFActionConstants.GROUP_EDIT, ActionFactory.DELETE.getId());
	}

	private static void add(IMenuManager menu, ActionRegistry registry, String group, String id) {
		IAction action = registry.getAction(id);
		if (action != null && action.isEnabled()) {
			menu.appendToGroup(group, action);
		}
	}
}
