/*
 * Replaces a value model's selection with one value and, outside runtime, marks the open
 * user-interface editor dirty; undo restores a snapshot taken at execute.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.AttributeValueModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * Makes one value the whole selection of a category attribute's value model; undo restores the
 * selection it replaced.
 */
public class SetValueCommand extends Command {

	private AttributeValueModel target;
	private List<String> previousSelection = new ArrayList<String>();
	private String newValue;

	public SetValueCommand(AttributeValueModel target, String newValue) {
		this.target = target;
		this.newValue = newValue;
	}

	public boolean canUndo() {
		return true;
	}

	public void execute() {
		// Refilled on every execute, so a redo through GEF's default redo, which calls execute,
		// takes a fresh snapshot.
		previousSelection.clear();
		previousSelection.addAll(target.getSelectedValues());
		target.setValue(newValue);

		// The dirty flag is set only when runtime is inactive and the user-interface editor is
		// active; undo leaves it as it is.
		if (!EditPartUtilities.isRuntimeActive())
			if (EditorManager.isEditorActive(EditorType.USER_INTERFACE))
				((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);
	}

	public void undo() {
		// Passes a copy, so the list the model gets is not the one the next execute clears.
		target.applySelectedValues(new ArrayList<String>(previousSelection));
	}

}
