/*
 * Undoable command whose execute only opens a date dialog on the active shell. The dialog's OK
 * handler writes the new date into the host's ExpressionConstantDate and fills oldValue and
 * newValue. Undo and redo then reapply those values with a "_refresh" property event.
 */
package com.synezo.evc.igu.gef.businessLogic.editPolicies;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantDate;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Shell;

class DateEditCommand extends Command {

	/**
	 * Both stay null when the dialog is cancelled, which undo and redo treat as nothing to do.
	 */
	String oldValue;
	String newValue;
	final ExpressionValueEditPolicy policy;

	public DateEditCommand(ExpressionValueEditPolicy owner) {
		super();
		this.policy = owner;
	}

	@Override
	public void execute() {
		Shell parent = Application.getActiveShell();
		DateEditDialog dialog = new DateEditDialog(this, parent, SkinFactory
				.forSkin(ThemeVariant.LIGHT), 64);
		dialog.openDialog();
	}

	@Override
	public void undo() {
		if (oldValue == null && newValue == null)
			return;
		((ExpressionConstantDate) policy.getHost().getModel())
				.setValue(oldValue);
		((ExpressionConstantDate) policy.getHost().getModel())
				.firePropertyChange("_refresh", null,
						null);
	}

	@Override
	public void redo() {
		if (oldValue == null && newValue == null)
			return;
		((ExpressionConstantDate) policy.getHost().getModel())
				.setValue(newValue);
		((ExpressionConstantDate) policy.getHost().getModel())
				.firePropertyChange("_refresh", null,
						null);
	}

	/**
	 * Static accessor the dialog uses to reach the host model through the command.
	 */
	static ExpressionValueEditPolicy getPolicy(DateEditCommand command) {
		return command.policy;
	}

}
