package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationStateTool;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.SelectionRequest;

/**
 * Tracker that opens on button release and asks the owner for direct edit on
 * double-click, when no target edit part is under the mouse.
 * 
 */
class OpenOnDoubleClickTracker extends NavigationStateTool {

	/** The owner. */
	final
	LegendEntryEditPart owner;

	/**
	 * Instantiates a new open on double click tracker.
	 * 
	 * @param ownerPart
	 *          the owner part
	 * @param sourcePart
	 *          the source part
	 */
	OpenOnDoubleClickTracker(LegendEntryEditPart ownerPart,
			EditPart sourcePart) {
		super(sourcePart);
		owner = ownerPart;
	}

	/**
	 * Handle button up.
	 * 
	 * @param button
	 *          the button
	 * @return true, if  handle button up
	 */
	@Override
	protected boolean handleButtonUp(int button) {
		// Only the left button (1) over no target edit part opens. The superclass is still called
		// so its own handling proceeds.
		if (button == 1 && getTargetEditPart() == null)
			performOpen();
		return super.handleButtonUp(button);
	}

	/**
	 * Handle double click.
	 * 
	 * @param button
	 *          the button
	 * @return true, if  handle double click
	 */
	@Override
	protected boolean handleDoubleClick(int button) {
		// A left double-click where no target edit part is found sends direct edit to the owner,
		// not to the source part.
		if (button == 1 && getTargetEditPart() == null) {
			SelectionRequest request = new SelectionRequest();
			request.setType(RequestConstants.REQ_DIRECT_EDIT);
			owner.performRequest(request);
		}
		return super.handleDoubleClick(button);
	}
}
