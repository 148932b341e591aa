package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.CheckBoxFigure;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.CheckBoxEditPart;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.AttributeFormModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.gef.commands.Command;

public class ToggleBooleanCommand extends Command {
	
	private AttributeFormModel target;
	private CheckBoxFigure figure;
	
	public ToggleBooleanCommand (CheckBoxEditPart editPart) {
		this.target = editPart.getLookSource();
		this.figure = editPart.getCheckBox();
	}
	
	/**
	 * Reports no undo, yet undo toggles again by re-running execute.
	 */
	public boolean canUndo() {
		return false;
	}
	
	public void execute() {
		// The new state comes from the figure, not the model. The figure is flipped before the
		// model is written.
		boolean isSelected = !figure.isChecked();
		figure.setChecked(isSelected);	
		
		// The old model value is read before setValue2 overwrites it, so the runtime branch can
		// compare against it.
		String checked = (String) target.getAttributeForm().getMutableValue().getValue();
		
		target.setValue2(Boolean.toString(isSelected));
		
		if(!EditPartUtilities.isRuntimeActive()){
			//UI
			if (EditorManager.isEditorActive(EditorType.USER_INTERFACE))
			((LayoutEditor)EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);
		}else{
			//RT
			if(checked != Boolean.toString(isSelected))
				EditorManager.notifyModel(target.getAttributeForm());
			
		}
		
		
	}
	
	/**
	 * Running execute again flips the checkbox back to its prior state.
	 */
	public void undo() {
		execute();
	}

}
