package com.synezo.evc.model.events;

import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.prototyper.api.ui.event.action.INavigate;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public abstract class NavigationEvent extends EventAction implements INavigate {
	
	protected NavigationEventType navigationType;
	
	public NavigationEvent(){
		super();
	}
	
	public NavigationEvent(NavigationEventType navigationType){
		this.navigationType =  navigationType;
	}
	
	public void setNavigationType(NavigationEventType navigationType){
		this.navigationType = navigationType;
	}
	
	public NavigationEventType getNavigationType(){
		return navigationType;
	}

	/**
	 * Navigation has no targets: this returns a new list on each call, and setTargets discards its
	 * input.
	 */
	@Override
	public List<ModelElement> getTargets() {
		return new ArrayList<ModelElement>();
	}

	@Override
	public void setTargets(List<ModelElement> listElements) {}
	
	/**
	 * navigationType must be set first. The no-argument constructor leaves it null, and this call
	 * would then throw a NullPointerException.
	 */
	@Override
	public Boolean isApiNewTab() {
		return navigationType.equals(NavigationEventType.TAB);
	}

	/**
	 * The pop-up window settings of an older navigation, which knew no tabs.
	 */
	protected PopupParameter popupParams;

	public NavigationEvent(PopupParameter popupOptions){
		this.popupParams = popupOptions;
		this.navigationType = NavigationEventType.WINDOW;
	}

	public PopupParameter getPopupParameter(){
		return popupParams;
	}

	/**
	 * Where the navigation opens (window or tab), under the name the translators read it.
	 */
	public NavigationEventType getSourceComponent(){
		return getNavigationType();
	}
}
