/*
 * Replaces a form model's selected values with one new string, remembering the old first value for
 * undo.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.AttributeFormModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class SetTextValueCommand extends Command {
	
	AttributeFormModel target;
	private String previousValue;
	private String newValue;
	
	public SetTextValueCommand(AttributeFormModel target, String newValue) {
		this.target = target;
		this.newValue = newValue;
	}
	
	public boolean	canUndo(){
		return true;
	}
	
	public void execute() {	
		
		// Only the first selected value is kept; an empty selection leaves null, which becomes an
		// empty string, so undo restores a list with one empty string rather than an empty list.
		if(!target.getSelectedValues().isEmpty())
			previousValue = target.getSelectedValues().get(0);
		
		if(previousValue == null)
			previousValue = "";
		
		List<String>array = new ArrayList<String>();
		array.add(newValue);
		target.setSelectedValues(array);
		
		if(!EditPartUtilities.isRuntimeActive())
			if (EditorManager.isEditorActive(EditorType.USER_INTERFACE))
			((LayoutEditor)EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);

	}
	
	/**
	 * Undo does not mark the editor dirty.
	 */
	public void undo(){
		List<String>array = new ArrayList<String>();
		array.add(previousValue);
		target.setSelectedValues(array);
	}
	
}
