package com.synezo.evc.igu.gef.businessLogic.editPolicies;

import com.synezo.evc.model.businessLogic.values.ExpressionConstantDate;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Command created by ExpressionDatePolicy that opens a DateTimeDialog
 * that accesses the host of the parent policy
 */
class ExpressionDateCommand extends Command{
	
	/** Policy that created this command, giving access to its host */
	final ExpressionDatePolicy policy;
	/** String to store the previously set value of the date (for undo) */
	String oldValue;
	/** String to store the currently set value of the date (for redo) */
	String newValue;

	/**
	 * Constructs an ExpressionDateCommand
	 * 
	 * @param policy	policy that creates this command containing a reference
	 * 					to the host
	 */
	public ExpressionDateCommand(ExpressionDatePolicy policy) {
		super();
		this.policy = policy;
		
	}

	@Override
	public void execute() {
		// The dialog writes the date, oldValue and newValue; they are filled only when OK is
		// pressed, not on execute itself.
		final Shell s = Display.getDefault().getActiveShell();
		new DateTimeDialog(this,s).open();
	}
	
	@Override
	public void undo(){
		if (newValue == null) return;
		((ExpressionConstantDate) policy.getHost().getModel()).setValue(oldValue);
		((ExpressionConstantDate) policy.getHost().getModel()).firePropertyChange ("_refresh", null, null);
	}
	
	@Override
	public void redo(){
		if (newValue == null) return;
		((ExpressionConstantDate) policy.getHost().getModel()).setValue(newValue);
		((ExpressionConstantDate) policy.getHost().getModel()).firePropertyChange ("_refresh", null, null);
	}

	/**
	 * Returns the policy that created the given command
	 * 
	 * @param command	command whose policy is requested
	 * @return the policy of the command
	 */
	static ExpressionDatePolicy getPolicy(ExpressionDateCommand command) {
		// DateTimeDialog reaches the host model through this accessor.
		return command.policy;
	}

}
