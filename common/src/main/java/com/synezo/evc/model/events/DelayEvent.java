/*
 * A pause action that holds a delay value. It has no targets and accepts no element. Two pauses
 * are the same only when their delays are equal, and copy builds a new pause with the same delay.
 */
package com.synezo.evc.model.events;

import com.synezo.prototyper.api.ui.event.action.IPause;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class DelayEvent extends EventAction implements IPause {
	/**
	 * Starts at 0, but the constructor overwrites it. It is package-visible, so classes in this
	 * package can read it directly.
	 */
	long delay = 0;
	
	public DelayEvent(long delay) {
		this.delay = delay;
	}

	@Override
	public boolean accepts(ModelElement element) {return false;}

	public boolean isSameDelay(DelayEvent event) {
	    return this.delay == event.delay;
	}
	
    @Override
    public boolean isSameAs(EventAction action) {
        if (!(action instanceof DelayEvent)) 
            return false;
        DelayEvent typedEvent = (DelayEvent)action;
        return this.delay == typedEvent.delay;
    }

	@Override
	public List<ModelElement> getTargets() {
		return new ArrayList<ModelElement>();
	}

	@Override
	public void setTargets(List<ModelElement> listElements) {}

	@Override
	public EventAction copy() {
		return new DelayEvent(delay);
	}

	/**
	 * The long is boxed into a Long here, so the result is never null.
	 */
	public Long getDelay(){ return delay; }
	
    @Override
    public EventActionType getActionType() {
        return EventActionType.DELAY_TIME;
    }

	@Override
	public Long getApiDelay() {
		return delay;
	}
	

	/** The delay in milliseconds (getDelay). */
	public Long a() {
		return getDelay();
	}
}
