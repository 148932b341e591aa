/*
 * Hands every traverse event to the active simulation tool for the owning text cell edit manager's
 * edit part.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulateTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class ToolTraverseListener implements TraverseListener {
	final TextCellEditManager owner;

	ToolTraverseListener(TextCellEditManager owner_) {
		owner = owner_;
	}

	public void keyTraversed(TraverseEvent e) {
		((SimulateTool) EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool()).handleKeyUpFor(e,
				TextCellEditManager.getEditPartOf(owner));
		// Clearing doit stops the text control from performing the traversal itself.
		e.doit = false;
	}
}
