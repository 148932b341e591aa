package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationStateTool;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.SelectionRequest;

/**
 * Navigation tool for a legend entry. Unlike ItemGroupNavigationTool, debug mode does not block
 * its double-click direct edit, and no target is excluded on release.
 */
class NavigationDirectEditTool extends NavigationStateTool {
	final LegendPaletteEntry owner;

	NavigationDirectEditTool(LegendPaletteEntry owner, EditPart treeRoot) {
		super(treeRoot);
		this.owner = owner;
	}

	/**
	 * A left button release on blank space performs the open.
	 */
	@Override
	protected boolean handleButtonUp(int button) {
		// The superclass still handles the release after the open.
		if (button == 1 && getTargetEditPart() == null)
			performOpen();
		return super.handleButtonUp(button);
	}

	/**
	 * A double click on blank space launches a direct edit on the owner.
	 */
	@Override
	protected boolean handleDoubleClick(int button) {
		if (button == 1 && getTargetEditPart() == null) {
			SelectionRequest req = new SelectionRequest();
			req.setType(RequestConstants.REQ_DIRECT_EDIT);
			owner.performRequest(req);
		}
		return super.handleDoubleClick(button);
	}
}
