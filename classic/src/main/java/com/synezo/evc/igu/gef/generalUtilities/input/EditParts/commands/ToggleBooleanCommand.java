/*
 * Flips a checkbox figure and writes the new state as "true" or "false" into its runtime model; at
 * design time the editor is marked dirty, at runtime the form is notified instead.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.CheckBoxLabel;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.CheckBoxEditPart;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.AttributeValueModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.gef.commands.Command;

public class ToggleBooleanCommand extends Command {
	
	private AttributeValueModel target;
	private CheckBoxLabel figure;
	
	public ToggleBooleanCommand (CheckBoxEditPart editPart) {
		this.target = editPart.getRuntimeModel();
		this.figure = editPart.getCheckBox();
	}
	
	public boolean canUndo() {
		return false;
	}
	
	public void execute() {
		// The new state is the figure's checked state inverted; the model's old value does not
		// decide it.
		boolean isSelected = !figure.getChecked();
		figure.setChecked(isSelected);	
		
		// The old model value is read before setValue overwrites it, so the runtime branch can
		// compare against it.
		String checked = (String) target.getForm().getMutableValue().getValue();
		
		target.setValue(Boolean.toString(isSelected));
		
		if(!EditPartUtilities.isRuntimeActive()){
			//UI
			if (EditorManager.isEditorActive(EditorType.USER_INTERFACE))
			((LayoutEditor)EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);
		}else{
			//RT
			if(checked != Boolean.toString(isSelected))
				EditorManager.notifyModel(target.getForm());
			
		}
		
		
	}
	
	/**
	 * Undo runs execute again, which inverts the figure once more and writes that state back to
	 * the model.
	 */
	public void undo() {
		execute();
	}

}
