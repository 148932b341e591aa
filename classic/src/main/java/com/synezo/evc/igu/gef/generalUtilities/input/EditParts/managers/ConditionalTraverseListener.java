/*
 * While preview is active, hands traverse keys to the active simulation tool for the owner's edit
 * part and lets the traversal go on.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulateTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * This class is a listener that passes traverse events to the active tool
 * while previewing
 */
class ConditionalTraverseListener implements TraverseListener {
	final StyledTextCellEditManager owner;

	ConditionalTraverseListener(StyledTextCellEditManager owner_) {
		owner = owner_;
	}

	public void keyTraversed(TraverseEvent e) {
		if (GefHelpers.isPreviewActive()) {
			((SimulateTool) EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool()).handleKeyUpFor(
					e, StyledTextCellEditManager.getEditPartOf(owner));
			// Setting doit to true lets the widget still traverse after the tool has seen the key;
			// outside preview the event is left untouched.
			e.doit = true;
		}
	}
}
