/*
 * Changes an event case's execution type and delay as an undoable command. execute saves the
 * case's current delay and type, then redo applies the new ones. Parallel and serial types force
 * the delay to 0, while any other type uses the given delay; undo restores the saved pair.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.events.EventCase;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

public class EventCaseExecutionCommand extends BaseCommand {

	private EventCase eventCase;
	private EventExecutionType executionType;
	private EventExecutionType previousExecutionType;
	private long delay;
	private long previousDelay;
	private AbstractModel model;

	public EventCaseExecutionCommand(EventCase eventCase, EventExecutionType executionType, long delay) {
		this.eventCase = eventCase;
		this.executionType = executionType;
		this.delay = delay;
		// Property records are fired on the item that owns the case's parent event, resolved once
		// here.
		this.model = eventCase.getParentEvent().getModel().getItem();
	}

	@Override
	public void execute() {
		previousDelay = eventCase.getDelayAction();
		previousExecutionType = eventCase.getExecutionType();
		this.redo();
	}

	@Override
	public void undo() {

		eventCase.setExecutionType(previousExecutionType);
		eventCase.setDelayAction(previousDelay);

		addReverseChange(new PropertyChangeRecord(model, "p_case_executionType", null, eventCase));
		super.undo();
	}

	@Override
	public void redo() {

		eventCase.setExecutionType(executionType);

		// Example: PARALLEL with a delay of 300 stores 0; a type with any other name stores 300.
		if (executionType.getName().equals(EventExecutionType.PARALLEL)
				|| executionType.getName().equals(EventExecutionType.SERIAL)) {
			eventCase.setDelayAction(0);
		} else {
			eventCase.setDelayAction(delay);
		}

		addForwardChange(new PropertyChangeRecord(model, "p_case_executionType", null, eventCase));
		super.execute();
	}



	public boolean isThumbnailAllowed() {
		return false;
	}

}
