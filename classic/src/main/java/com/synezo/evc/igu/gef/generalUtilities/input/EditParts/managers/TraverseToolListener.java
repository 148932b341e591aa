/*
 * Hands every traverse event to the active simulation tool, reading the edit part directly from
 * the owning category direct edit manager.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulateTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * This class is a listener that handles traverse to pass keyboard navigation to
 * the tool
 */
class TraverseToolListener implements TraverseListener {
	final CategoryDirectEditManager owner;

	TraverseToolListener(CategoryDirectEditManager owner_) {
		owner = owner_;
	}

	public void keyTraversed(TraverseEvent e) {
		((SimulateTool) EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool()).handleKeyUpFor(e,
				owner.editPart);
		// Clearing doit stops the control from performing the traversal itself, whatever the key.
		e.doit = false;
	}
}
