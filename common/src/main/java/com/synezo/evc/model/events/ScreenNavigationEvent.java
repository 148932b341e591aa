package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.evc.model.events.transition.Transition;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.event.action.IInternalNavigation;
import com.synezo.prototyper.api.ui.event.transition.ITransition;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

/**
 * Navigation event of one screen. Includes screen and options to show it.
 * 
 */
public class ScreenNavigationEvent
		extends NavigationEvent implements IInternalNavigation {

	/**
	 * Screen that will be shown with the options affecting to this action.
	 */
	private Screen screen;

	/** Transition associated with the navigation event */
	private Transition transition;

	/**
	 * Constructor.
	 * 
	 * @param screen
	 *            Screen that will be shown with the options affecting to this
	 *            action.
	 * @param popupOptions
	 *            Options to show the screen.
	 * @param transition
	 *            Transition to apply to the event.
	 */
	public ScreenNavigationEvent(Screen screen, PopupParameter popupOptions, Transition transition) {
		super(popupOptions);
		// Routing through setScreen registers this event with the screen on construction.
		setScreen(screen);
		this.transition = transition;
	}

	/** Get the screen that will be shown. <br>
	 * @return The screen.
	 */
	public Screen getScreen() {
		return screen;
	}

	/** Set the screen that will be shown. <br>
	 * @param screen to shown.
	 */
	public void setScreen(Screen screen) {
		// Deregister from the old screen before switching, so that each screen lists only the
		// navigation events that lead to it.
		if (this.screen != null) {
			this.screen.removeScreenNavigationEvent(this);
		}
		this.screen = screen;
		if (screen != null) {
			this.screen.addScreenNavigationEvent(this);
		}
	}

	@Override
	public boolean equals(EventAction event) {
		if (!(event instanceof ScreenNavigationEvent)) return false;
		ScreenNavigationEvent action = (ScreenNavigationEvent) event;
		// The cast makes the compiler pick equals(Object) rather than any equals overload Screen
		// might declare. Only the destination screen is compared. Throws if the other event has no
		// screen.
		return ((Object) action.getScreen()).equals(screen);
	}

	@Override
	public EventAction getClone() {
		// The screen is shared, and the copy registers itself with it. Popup parameters and the
		// transition are copied.
		return new ScreenNavigationEvent(
				this.screen, 
				new PopupParameter(this.popupParams), 
				transition != null ? transition.getClone() : null);
	}

	@Override
	public boolean compatibleType(AbstractModel item) {
		return true;
	}

	@Override
	public void removeReferences() {
		super.removeReferences();
		// Detaches this event from the screen's list. restoreReferences re-adds it, so the two
		// calls must stay paired.
		if (this.screen != null) {
			this.screen.removeScreenNavigationEvent(this);
		}
	}

	@Override
	public void restoreReferences() {
		super.restoreReferences();
		if (this.screen != null) {
			this.screen.addScreenNavigationEvent(this);
		}
	}

	@Override
	public EventActionType getType() {
		return EventActionType.NAVIGATE_LINK;
	}
	
	public Transition getTransition() {
		return transition;
	}


	public void setTransition(Transition transition) {
		this.transition = transition;
	}
	
	
	@Override
	public IScreen getApiScreen() {
		return screen;
	}
	
	@Override
	public ITransition getApiTransition() {
		return transition;
	}

	/** A navigation to the screen in the given way (a window or a tab), with its transition. */
	public ScreenNavigationEvent(Screen screen, com.synezo.prototyper.api.ui.event.action.NavigationEventType navigationType, Transition transition) {
		super(navigationType);
		setScreen(screen);
		this.transition = transition;
	}
}
