/*
 * Undoable command that sets the variable of an event case to a given Variable, which may be null.
 * The case must be a VariableCase or the casts throw ClassCastException. execute stores the
 * current variable and then calls redo to apply the new one; undo restores the stored variable.
 * Each direction queues _layout and targetModified records on the model.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

/**
 * Permet modifica la variable target en un Variable Event Case
 * 
 * 
 */

public class ChangeVariableTargetCommand extends BaseCommand {

	private EventCase eventCase;

	private Variable previousTarget;
	private Variable newTarget;
	private AbstractModel model;

	/**
	 * Constructor de l'acció el argument pot ser null
	 * 
	 * @param l
	 */

	public ChangeVariableTargetCommand(AbstractModel m, EventCase c, Variable l) {
		super();
		this.newTarget = l;
		this.eventCase = c;
		this.model = m;
		setTarget(model);
	}

	@Override
	public void execute() {
		// Saved just before redo overwrites it; for example, a null target passed in from
		// ChangeVariableTargetAction is undone back to this variable.
		previousTarget = (Variable) ((VariableCase) eventCase).getVariable();
		redo();

	}

	@Override
	public void undo() {
		((VariableCase) eventCase).setVariable(previousTarget);
		addReverseChange(new PropertyChangeRecord(model, "_layout"));
		addReverseChange(new PropertyChangeRecord(model, "targetModified", null, eventCase));
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	public boolean isRepeatable() {
		return true;
	}

	@Override
	public void redo() {
		((VariableCase) eventCase).setVariable(newTarget);
		addForwardChange(new PropertyChangeRecord(model, "_layout"));
		addForwardChange(new PropertyChangeRecord(model, "targetModified", null, eventCase));
	}

}
