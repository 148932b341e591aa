package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationStateTool;
import com.synezo.evc.model.actions.ItemGroup;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.SelectionRequest;

/**
 * Navigation tool for a screen entry. A release on blank space opens, and a double click on blank
 * space starts a direct edit.
 */
class ItemGroupNavigationTool extends NavigationStateTool {
	final ScreenEntryPart owner;

	ItemGroupNavigationTool(ScreenEntryPart owner, EditPart treeRoot) {
		super(treeRoot);
		this.owner = owner;
	}

	/**
	 * A left button release on blank space performs the open; a release over
	 * the main ItemGroup is not handled.
	 */
	@Override
	protected boolean handleButtonUp(int button) {
		// Button 1 is the left button, and a null target means blank space.
		if (button == 1 && getTargetEditPart() == null){
			performOpen();
			return super.handleButtonUp(button);
		}else if ((getTargetEditPart() != null)&&(getTargetEditPart().getModel() instanceof ItemGroup)
				&& (((ItemGroup)getTargetEditPart().getModel()).isCanvas())) {
			// Returning false skips the superclass handling entirely for releases over the main
			// ItemGroup.
			return false;
		}
		return super.handleButtonUp(button);
	}

	@Override
	protected boolean handleDoubleClick(int button) {
		//outside debug mode, a double click on blank space launches a direct edit on the owner
		if (!GefUtilities.debugMode&&button==1 && getTargetEditPart() == null) {
			SelectionRequest req = new SelectionRequest();
			req.setType(RequestConstants.REQ_DIRECT_EDIT);
			owner.performRequest(req);
		}
		return super.handleDoubleClick(button);
	}
}
