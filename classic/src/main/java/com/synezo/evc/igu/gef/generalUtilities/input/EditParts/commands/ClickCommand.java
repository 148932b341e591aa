/*
 * Simulates a non-undoable click on a draw2d Clickable and, when the user-interface editor is
 * active, marks it dirty.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands;

import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.Clickable;
import org.eclipse.gef.commands.Command;

public class ClickCommand extends Command {
	
	private Clickable clickable;

	public ClickCommand (Clickable clickable) {
		this.clickable = clickable;
	}
	
	public void execute () {
		
		ButtonModel bmodel = clickable.getModel();
		clickable.requestFocus();
		// Arming before pressing and releasing lets the button model treat the release as a click
		// and fire its action.
		bmodel.setArmed(true);
		bmodel.setPressed(true);
		bmodel.setPressed(false);
		bmodel.setArmed(false);
		if(EditorManager.isEditorActive(EditorType.USER_INTERFACE))
			((LayoutEditor)EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);
		
	}
	
	public boolean canUndo () {
		return false;
	}

}
