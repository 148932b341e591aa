package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.AttributeFormModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.gef.commands.Command;

public class SetStringValueCommand extends Command {
	
	private AttributeFormModel target;
	private String previousValue;
	private String newValue;
	/**
	 * Passed through unchanged to setValueAndFire.
	 */
	private boolean flag;
	
	public SetStringValueCommand(AttributeFormModel target, String newValue,boolean flag) {
		this.newValue = newValue;
		this.target = target;
		this.flag = flag;
	}
	
	public boolean	canUndo() {
		return true;
	}
	
	public void execute(){		
		// The old value is read with getValue2 and restored with setValue2. Undo therefore does
		// not go through applyValue and does not use flag.
		previousValue = (String) target.getValue2();
		target.applyValue(newValue,flag);

		
		// The editor is marked dirty only at design time and only while the UI editor is open.
		if(!EditPartUtilities.isRuntimeActive()){
			//UI
			if (EditorManager.isEditorActive(EditorType.USER_INTERFACE))
			((LayoutEditor)EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);
		
		}

		
	}
	
	public void undo() {	
		target.setValue2(previousValue);
	}
	
}
