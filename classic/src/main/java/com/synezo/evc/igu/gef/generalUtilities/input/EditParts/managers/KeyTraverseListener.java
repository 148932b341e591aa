/*
 * Gives every traversal event on the edit control to the user-interface editor's active tool,
 * along with the PlainTextEditManager's edit part. The active tool must be a SimulationTool, or
 * the cast fails.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulationTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class KeyTraverseListener implements TraverseListener {

	final PlainTextEditManager manager;

	KeyTraverseListener(PlainTextEditManager manager) {
		this.manager = manager;
	}

	@Override
	public void keyTraversed(TraverseEvent e) {
		SimulationTool tool = (SimulationTool) EditorManager.getEditor(
				EditorType.USER_INTERFACE).getEditDomain().getActiveTool();
		tool.handleKeyOnEditPart(e, PlainTextEditManager.getEditPart4(manager));
		// Setting doit to false cancels SWT's own traversal, so focus is not moved out of the
		// control.
		e.doit = false;
	}
}
