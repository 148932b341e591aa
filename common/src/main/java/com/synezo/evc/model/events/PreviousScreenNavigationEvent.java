package com.synezo.evc.model.events;

import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.evc.model.events.transition.Transition;
import com.synezo.prototyper.api.ui.event.action.IBackwardNavigation;
import com.synezo.prototyper.api.ui.event.transition.ITransition;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

/**
 * Navigation event to the previous screen. Includes options to show it.
 *
 */
public class PreviousScreenNavigationEvent extends NavigationEvent implements IBackwardNavigation {

	/** Transition associated with the navigation event */
	private Transition transition;
	
	/**
	 * Constructor.
	 * @param popupOptions Popup options of the navigation.
	 * @param transition Transition to apply to the event.
	 */
	public PreviousScreenNavigationEvent(PopupParameter popupOptions, Transition transition) {
		super(popupOptions);
		this.transition = transition;
	}
	
	
	/**
	 * Any two previous-screen navigations are equal; popup options and transitions are not
	 * compared.
	 */
	@Override
	public boolean equals(EventAction event) {
		if (!(event instanceof PreviousScreenNavigationEvent)) return false;
		return true;
	}

	@Override
	public EventAction getClone() {
		// Popup parameters are copied through PopupParameter's copy constructor, and the
		// transition is cloned when present, so the copy shares neither with this action.
		return new PreviousScreenNavigationEvent(
				new PopupParameter(this.popupParams), 
				transition != null ? transition.getClone() : null);
	}

	@Override
	public boolean compatibleType(AbstractModel item) {
		return true;
	}

	@Override
	public EventActionType getType() {
		return EventActionType.NAVIGATE_PREVIOUS_SCREEN;
	}


	public Transition getTransition() {
		return transition;
	}


	public void setTransition(Transition transition) {
		this.transition = transition;
	}


	@Override
	public ITransition getApiTransition() {
		return transition;
	}
}
