/*
 * Changes an event action's execution type and delay as an undoable command. execute saves the
 * action's current delay and type, then redo applies the new ones. Parallel and serial types force
 * the delay to 0, while any other type uses the given delay; undo puts the saved pair back.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.events.EventAction;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

public class EventActionExecutionCommand extends BaseCommand {

	private EventAction action;
	private EventExecutionType executionType;
	private EventExecutionType previousExecutionType;
	private long delay;
	private long previousDelay;
	private AbstractModel model;

	public EventActionExecutionCommand(EventAction action, EventExecutionType executionType, long delay) {
		this.action = action;
		this.executionType = executionType;
		this.delay = delay;
		// Property records are fired on the item that owns the action's event, resolved once here.
		this.model = action.getEvent().getModel().getItem();
	}

	@Override
	public void execute() {
		previousDelay = action.getDelay();
		previousExecutionType = action.getExecutionType();
		this.redo();
	}

	@Override
	public void undo() {

		action.setExecutionType(previousExecutionType);
		action.setDelay(previousDelay);

		addReverseChange(new PropertyChangeRecord(model, "p_action_executionType", null, action));
		super.undo();
	}

	@Override
	public void redo() {

		action.setExecutionType(executionType);

		// Example: SERIAL with a delay of 500 stores 0; a type with any other name stores 500.
		if (executionType.getName().equals(EventExecutionType.PARALLEL)
				|| executionType.getName().equals(EventExecutionType.SERIAL)) {
			action.setDelay(0);
		} else {
			action.setDelay(delay);
		}

		addForwardChange(new PropertyChangeRecord(model, "p_action_executionType", null, action));
		super.execute();
	}



	public boolean isThumbnailAllowed() {
		return false;
	}

}
