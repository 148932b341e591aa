/*
 * Opens a DateTimeDialog over the active workbench window's shell when the AttributeForm behind
 * the host is editable. The host must be a TimeEditPart whose parent's model is an AttributeForm,
 * and at runtime also an AbstractItem, or the casts throw.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.TimeEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPartFigureHolder;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.items.abstracts.AbstractItem;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class EditDialogCommand extends Command
{
	EditPartFigureHolder request;
	final FigureEditPolicy owner;

	public EditDialogCommand(FigureEditPolicy owner, EditPartFigureHolder selRequest)
	{
		this.owner = owner;
		request = selRequest;
	}

	@Override
	public void execute() {
		AttributeForm model = 
			(AttributeForm) ((TimeEditPart) owner.getHost()).getParent().getModel();
		// Both branches overwrite this false value, so the null check below never fails.
		Boolean editableValue = Boolean.valueOf(false);
		if (EditPartUtilities.isRuntimeActive()) {
			editableValue = Boolean.valueOf(
					EditPartUtilities.isItemRuntimeEnabled((AbstractItem) model));
		} else {
			editableValue = Boolean.valueOf(model.isEditable());
		}
		if ((editableValue != null) && (editableValue.booleanValue()))
		{
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			// The dialog receives this command rather than the policy; getOwner gives access from
			// the command to the policy.
			DateTimeDialog dialog = new DateTimeDialog(this, shell);
			dialog.open();
		}
	}

	/**
	 * Opening the dialog is reported as not undoable.
	 */
	@Override
	public boolean canUndo()
	{
		return false;
	}

	/**
	 * A package-level static accessor, so code that holds only the command can reach the owning
	 * FigureEditPolicy.
	 */
	static FigureEditPolicy getOwner(EditDialogCommand command) {
		return command.owner;
	}
}
