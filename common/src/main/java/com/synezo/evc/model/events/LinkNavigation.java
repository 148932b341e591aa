/*
 * Navigation to a screen, with an optional transition, that keeps itself registered on its target
 * ScreenAction. setScreen, attach and detach add or remove this navigation from the screen's
 * actions, so the screen's list tracks which links point at it. Equality looks only at the screen,
 * and copy shares the screen but duplicates the transition.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.event.action.IInternalNavigation;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.prototyper.api.ui.event.transition.ITransition;
import com.synezo.siteXmlDef.model.ModelElement;

public class LinkNavigation extends NavigationEvent implements IInternalNavigation {
	private ScreenAction screen;
	private TransitionModel transition;
	
	public LinkNavigation(ScreenAction screen,
						  NavigationEventType navigationType,
						  TransitionModel transition) {
		super(navigationType);
		setScreen(screen);
		this.transition = transition;
	}

	public ScreenAction getScreen() {
		return screen;
	}

	/**
	 * Removes itself from the previous screen before switching and adds itself to the new one; a
	 * null screen leaves it unregistered.
	 */
	public void setScreen(ScreenAction screen) {
		if (this.screen != null) this.screen.removeAction(this);
		this.screen = screen;
		if (this.screen != null) this.screen.addAction(this);
	}

	@Override
	public boolean isSameAs(EventAction eventAction){
		if(! (eventAction instanceof LinkNavigation)){
			return false;
		}
		return java.util.Objects.equals(((LinkNavigation)eventAction).getScreen(), this.screen);
	
	}

	@Override
	public EventAction copy() {
		return new LinkNavigation(this.screen, this.navigationType, this.transition != null ? this.transition.copy() : null);
	}

	@Override
	public boolean accepts(ModelElement target) {
		return true;
	}
	
	@Override
	public void attach(){
		// Re-registers on the screen after the base attach, undoing what detach removed.
		super.attach();
		if (this.screen != null) this.screen.addAction(this);
	}
	
	@Override
	public void detach(){
		super.detach();
		if (this.screen != null) this.screen.removeAction(this);
	}

	/** Sets the screen the link goes to (setScreen). */
	public void a(ScreenAction screen) {
		setScreen(screen);
	}

	@Override
	public EventActionType getActionType() {
		return EventActionType.NAVIGATE_LINK;
	}


	public TransitionModel getTransition() {
		return this.transition;
	}

	public void setTransition(TransitionModel transition) {
		this.transition = transition;	
	}

	/**
	 * The ScreenAction itself is returned as the API screen.
	 */
	public IScreen getApiScreen() {
		return this.screen;
	}

	public ITransition getApiTransition() {
		return this.transition;
	}

	/**
	 * The block item that stands for this navigation in its block.
	 */
	public BlockItem getBlockRef() {
		return this;
	}

	/**
	 * Puts the navigation back into the block it was detached from.
	 */
	public void reattach() {
		attach();
	}

	/** The screen navigated to (getScreen). */
	public ScreenAction a() {
		return getScreen();
	}

	/** The transition shown on navigating, or null (getTransition). */
	public TransitionModel b() {
		return getTransition();
	}
}
