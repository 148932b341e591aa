package com.synezo.evc.gui.main.toolbars.menu.handlers;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ModeKeyReleaseHandler extends KeyReleaseActionHandler {
	public ModeKeyReleaseHandler(String actionId) {
		super(actionId);
	}

	@Override
	public boolean canExecute() {
		// In a restricted editor the action stays enabled only while the active viewer has a
		// ToolStateModel in DEFAULT mode. No viewer or no adapter disables it.
		if (EditorContext.isLocked()) {
			// Only allowed when the active viewer is in the default mode
			IViewer viewer = Application.instance.getEditorManager().getViewer();
			if (viewer == null || viewer.getAdapter(ToolStateModel.class) == null) {
				return false;
			} else if (!viewer.getAdapter(ToolStateModel.class).getRequestedTool().equals(ToolType.SELECTION_TOOL)) {
				return false;
			}
		}

		// Only an ItemsAction has its items refreshed here. A SelectionAction is not refreshed,
		// unlike in ActionHandler.canExecute.
		if (action instanceof ItemsAction) {
			((ItemsAction) action).setItems(((ItemsAction) action).getSelectedWidgets());
		}

		return action == null ? true : action.isAvailable();
	}
}
