/*
 * Pause action whose only data is timeDelay: it has no item and accepts none, and two pauses count
 * as equal when their delays match.
 */
package com.synezo.evc.model.events;

import com.synezo.prototyper.api.ui.event.action.IPause;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

public class DelayActionEvent extends EventAction implements IPause {
	long timeDelay=0;


	public DelayActionEvent(long timeDelay){
		super();
		this.timeDelay=timeDelay;
	}
	@Override
	public boolean compatibleType(AbstractModel item) {
		// No model item can be the target of a pause.
		return false;
	}

	public boolean equals(DelayActionEvent act) {
		if(timeDelay==act.timeDelay){
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(EventAction act) {
		if(!(act instanceof DelayActionEvent))
			return false;
		DelayActionEvent auxiliar = (DelayActionEvent)act;
		if(timeDelay==auxiliar.timeDelay){
			return true;
		}
		return false;
	}

	@Override
	public AbstractModel getItem() {
		return null;
	}

	@Override
	public void setItem(AbstractModel item) {

	}

	@Override
	public EventElement getClone() {
		return new DelayActionEvent(timeDelay);
	}

	/**
	 * Overrides EventAction.getDelay, so getApiExecutionDelay reports timeDelay, and the base
	 * delay set by setDelay is not read here.
	 */
	public Long getDelay(){
		return timeDelay;
	}

	@Override
	public EventActionType getType() {
		return EventActionType.DELAY_TIME;
	}
	@Override
	public Long getApiDelay() {
		return timeDelay;
	}
}
