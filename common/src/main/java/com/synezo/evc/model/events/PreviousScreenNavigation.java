/*
 * Navigation back to the previous screen, carrying only a navigation type and an optional
 * transition. Since there is no destination, any two such navigations count as the same, and every
 * target element is accepted.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.prototyper.api.ui.event.action.IBackwardNavigation;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.prototyper.api.ui.event.transition.ITransition;
import com.synezo.siteXmlDef.model.ModelElement;

public
class PreviousScreenNavigation extends NavigationEvent implements IBackwardNavigation {

	private TransitionModel transition;
	
	public PreviousScreenNavigation(NavigationEventType navigationType,
			TransitionModel transition) {
		super(navigationType);
		this.transition = transition;
	}

	@Override
	public boolean isSameAs(EventAction eventAction) {
		if (eventAction instanceof PreviousScreenNavigation) {
			return true;
		}
		return false;
	}

	@Override
	public EventAction copy() {
		// Copies the transition when present, so the new navigation gets its own transition
		// object.
		return new PreviousScreenNavigation(navigationType, transition != null ? transition.copy() : null);
	}

	@Override
	public boolean accepts(ModelElement target) {
		return true;
	}

	@Override
	public EventActionType getActionType() {
		return EventActionType.NAVIGATE_PREVIOUS_SCREEN;
	}

	public TransitionModel getTransition() {
		return transition;
	}

	public void setTransition(TransitionModel transition) {
		this.transition = transition;
	}

	public ITransition getApiTransition() {
		return this.transition;
	}

	/** The transition shown on navigating back, or null (getTransition). */
	public TransitionModel a() {
		return getTransition();
	}
}
