/*
 * Handles no presses; forwards each released key other than Tab to the user interface editor's
 * active simulation tool for the owner's edit part.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulateTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * This class is a listener that handles key releases to pass keyboard
 * navigation to the tool
 */
class ToolKeyPressListener implements KeyListener {
	final StyledTextCellEditManager owner;

	ToolKeyPressListener(StyledTextCellEditManager owner_) {
		owner = owner_;
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		if (e.keyCode != SWT.TAB) {
			((SimulateTool) EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool()).handleKeyUpFor(e,
					StyledTextCellEditManager.getEditPartOf(owner));
		} else {
			// A Tab release is vetoed by clearing doit instead of being forwarded; the cast above
			// assumes the active tool is a SimulateTool.
			e.doit = false;
		}
	}
}
