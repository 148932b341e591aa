/*
 * Forwards every released key except Tab to the user interface editor's active simulation tool,
 * naming the owner's edit part as the source.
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
class KeyReleaseToolListener implements KeyListener {
	final CategoryDirectEditManager owner;

	KeyReleaseToolListener(CategoryDirectEditManager owner_) {
		owner = owner_;
	}

	/**
	 * Presses are ignored; only releases are forwarded.
	 */
	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// Tab releases are skipped but not vetoed, so the widget keeps them; the cast assumes the
		// active tool is a SimulateTool.
		if (e.keyCode != SWT.TAB) {
			((SimulateTool) EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool()).handleKeyUpFor(e,
					owner.editPart);
		}
	}
}
