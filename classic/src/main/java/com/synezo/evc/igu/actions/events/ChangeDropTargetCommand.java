/*
 * Undoable command that sets the drop target of an event case to a given graphical look, which may
 * be null. The case must be a DropEventCase or the casts throw ClassCastException. execute records
 * the current target and then calls redo to apply the new one; undo writes the recorded target
 * back. Each direction queues a _layout and a targetModified record against the model.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

/**
 * Permet modifica el target en un Drop Event Case
 * 
 * 
 */

public class ChangeDropTargetCommand extends BaseCommand {

	private EventCase eventCase;

	private GraphicalLook previousTarget;
	private GraphicalLook newTarget;
	private AbstractModel model;

	/**
	 * Constructor de l'acció el argument pot ser null
	 * 
	 * @param l
	 */

	public ChangeDropTargetCommand(AbstractModel m, EventCase c, GraphicalLook l) {
		super();
		this.newTarget = l;
		this.eventCase = c;
		this.model = m;
		setTarget(model);
	}

	@Override
	public void execute() {
		// Captured at execution, just before redo overwrites it, so undo restores the target that
		// was current at that moment.
		previousTarget = ((DropEventCase) eventCase).getDropTarget();
		redo();

	}

	@Override
	public void undo() {
		((DropEventCase) eventCase).setDropTarget(previousTarget);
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
		((DropEventCase) eventCase).setDropTarget(newTarget);
		addForwardChange(new PropertyChangeRecord(model, "_layout"));
		addForwardChange(new PropertyChangeRecord(model, "targetModified", null, eventCase));
	}

}
