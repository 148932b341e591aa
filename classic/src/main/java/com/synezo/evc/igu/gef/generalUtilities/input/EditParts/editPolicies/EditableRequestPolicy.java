/*
 * Makes a navigation or move on a CheckBoxEditPart return a ToggleBooleanCommand for that part,
 * provided the AttributeForm model of its parent is editable. At runtime the editor model's
 * per-item answer replaces the form's flag, and a null answer falls back to the form.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands.ToggleBooleanCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.CheckBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

public class EditableRequestPolicy extends NavigationEditPolicy {
	@Override
	public Command getNavigationCommand(NavigationContext targetRequest) {
		EditPart targetEditPart = targetRequest.getHost();
		// This cast throws ClassCastException if the policy is installed on any host other than a
		// CheckBoxEditPart.
		CheckBoxEditPart checkBoxEditPart = (CheckBoxEditPart) targetEditPart;
		AttributeForm model = (AttributeForm) checkBoxEditPart.getParent().getModel();
		Boolean editableValue = model.isEditable();
		if (EditPartUtilities.isRuntimeActive())
			editableValue = EditorManager.getEditorModel().isItemEditable(model.getUuid());
		if (editableValue == null)
			editableValue = Boolean.valueOf(model.isEditable());
		// Returning null gives no command, so a read-only checkbox does not toggle.
		if (!editableValue.booleanValue())
			return null;
		return new ToggleBooleanCommand(checkBoxEditPart);
	}

	/**
	 * Move requests take the same path, so both kinds of request toggle the box under the same
	 * editability rule.
	 */
	@Override
	public Command getMoveCommand(NavigationContext req) {
		return getNavigationCommand(req);
	}

	/**
	 * Both feedback overrides are empty, so navigating over the checkbox draws no feedback.
	 */
	@Override
	public void showNavigateFeedback(NavigationContext navRequest)
	{
	}

	@Override
	public void eraseNavigateFeedback(NavigationContext navRequest)
	{
	}
}
