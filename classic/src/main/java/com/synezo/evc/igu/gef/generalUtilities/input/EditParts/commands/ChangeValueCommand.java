package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.AttributeValueModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.gef.commands.Command;

/**
 * Sets the text of a form attribute's value model. The change is announced only when the edit
 * has ended (update); while the cell editor is still open the value is stored silently.
 */
public class ChangeValueCommand extends Command {

	private AttributeValueModel target;
	private Object previousValue;
	private String newValue;
	private boolean update;

	public ChangeValueCommand(AttributeValueModel target, String newValue, boolean update) {
		this.target = target;
		this.newValue = newValue;
		this.update = update;
	}

	public boolean canUndo() {
		return true;
	}

	public void execute() {
		previousValue = target.getValue();
		target.applyValue(newValue, update);

		// The editor is marked dirty only at design time and only while the UI editor is open.
		if (!EditPartUtilities.isRuntimeActive())
			if (EditorManager.isEditorActive(EditorType.USER_INTERFACE))
				((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);
	}

	public void undo() {
		target.applyValue(previousValue, true);
	}

}
