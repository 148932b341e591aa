/*
 * Forwards key releases on the edit control to the user-interface editor's active SimulationTool,
 * together with the PlainTextEditManager's edit part. Key presses are ignored.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulationTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class ToolKeyListener2  implements KeyListener {

	final PlainTextEditManager manager;

	ToolKeyListener2(PlainTextEditManager manager) {
		this.manager = manager;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Do nothing
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Tab releases are dropped here. Every other key code reaches the tool, and the event is
		// not consumed.
		if (e.keyCode != SWT.TAB) {
			SimulationTool tool = (SimulationTool) EditorManager.getEditor(
					EditorType.USER_INTERFACE).getEditDomain().getActiveTool();
			tool.handleKeyOnEditPart(e, PlainTextEditManager.getEditPart4(manager));
		}
	}
}
