/*
 * Opens a DateDialog when the AttributeForm behind the host DateEditPart is editable. At runtime
 * editability comes from EditPartUtilities' runtime-enabled check, and otherwise from the form.
 * undo writes the policy's label text back to the part.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.DateEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPartFigureHolder;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.items.abstracts.AbstractItem;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class EditTextCommand extends Command {
	EditPartFigureHolder request;
	final LabelEditPolicy owner;

	public EditTextCommand(LabelEditPolicy owner, EditPartFigureHolder selRequest) {
		this.owner = owner;
		request = selRequest;
	}

	@Override
	public void execute() {
		// The host must be a DateEditPart whose parent's model is an AttributeForm, and at runtime
		// also an AbstractItem, or the casts throw.
		AttributeForm model = (AttributeForm) ((DateEditPart) owner.getHost()).getParent().getModel();
		Boolean editableValue = Boolean.valueOf(false);
		if (EditPartUtilities.isRuntimeActive())
			editableValue = Boolean.valueOf(EditPartUtilities.isItemRuntimeEnabled((AbstractItem) model));
		else
			editableValue = Boolean.valueOf(model.isEditable());
		if ((editableValue != null) && (editableValue.booleanValue()))
		{
			// The dialog's parent is the display's active shell, not the workbench window shell
			// that EditDialogCommand uses.
			Shell shell = Display.getDefault().getActiveShell();
			DateDialog dialog = new DateDialog(this, shell);
			dialog.open();
		}
	}

	@Override
	public boolean canUndo()
	{
		return false;
	}

	/**
	 * The same label text from LabelEditPolicy goes to the runtime model first and then to the
	 * value label, so both show the same value.
	 */
	@Override
	public void undo() {
		((DateEditPart) owner.getHost()).getRuntimeModel().setValue(LabelEditPolicy.getLabelText(this.owner));
		((DateEditPart) owner.getHost()).getValueLabel().setText(LabelEditPolicy.getLabelText(this.owner));
	}

	/**
	 * A package-level static accessor, so code that holds only the command can reach its
	 * LabelEditPolicy.
	 */
	static LabelEditPolicy getOwner(EditTextCommand command) {
		return command.owner;
	}
}
