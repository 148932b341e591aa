/*
 * Defines the change-cursor event action as a single-step composite. createStep builds one
 * ChangeCursorPane for step 1, sets its step index, registers it as a section under the step key,
 * and returns null for any other index. The remaining overrides give the name, subtitle, composite
 * type and the key prefixes that the base class uses.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.changeCursor;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionBase;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.messages.Messages;

public class ChangeCursorAction extends EventActionBase {

	private ChangeCursorPane changeCursorPane;
	
	public ChangeCursorAction() {
		// Declares one step, matching the single case in createStep.
		stepCount = 1;
	}
	
	@Override
	public String getActionName() {
		return Messages.getMessage("changeCursorAction");
	}
	
	@Override
	public String getActionSubtitle() {
		return "com.synezo.evc.igu.dialogs.events.ChangeCursor";
	}

	@Override
	public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
		return EventActionCompositeFactory.ActionCompositeTypes.CHANGE_CURSOR;
	}

	@Override
	protected String getStepPrefix() {
		return "CHANGE_CURSOR-";
	}
	
	@Override
	protected StepContract createStep(int index) {
		switch(index) {
		case 1:
			changeCursorPane = createCursorPane(index);
			return changeCursorPane;
		default:
			return null;
		}
	}

	public ChangeCursorPane createCursorPane(int index){
		final ChangeCursorPane cursorConfigPane = ComponentFactory.create(ChangeCursorPane.class);
		cursorConfigPane.setStep(index);
		addSection(getStepKey(index), cursorConfigPane, -1);
		return cursorConfigPane;
	}
	
	@Override
	public int getStepTotal() {
		return 0;
	}

	@Override
	protected String getMessageKeyPrefix() {
		return "ChangeCursorPane";
	}
}
