/*
 * Forwards every released key except Tab to the user interface editor's active simulation tool,
 * for the edit part of the owning text cell edit manager.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulateTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class ToolKeyReleaseListener implements KeyListener {
	final TextCellEditManager owner;

	ToolKeyReleaseListener(TextCellEditManager owner_) {
		owner = owner_;
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// Tab releases are neither forwarded nor vetoed; the cast assumes the active tool is a
		// SimulateTool.
		if (e.keyCode != SWT.TAB) {
			((SimulateTool) EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool()).handleKeyUpFor(e,
					TextCellEditManager.getEditPartOf(owner));
		}
	}
}
