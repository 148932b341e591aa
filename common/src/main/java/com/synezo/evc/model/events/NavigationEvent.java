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

	/**
	 * Whether the pop-up window shows its status bar, location bar, menu bar and toolbars; a
	 * pop-up shows none of them unless set.
	 */
	private boolean statusBar;
	private boolean locationBar;
	private boolean menubar;
	private boolean toolbar;

	public boolean showStatusBar() {
		return statusBar;
	}

	public void setStatusBar(boolean statusBar) {
		this.statusBar = statusBar;
	}

	public boolean showLocationBar() {
		return locationBar;
	}

	public void setLocationBar(boolean locationBar) {
		this.locationBar = locationBar;
	}

	public boolean showMenubar() {
		return menubar;
	}

	public void setMenubar(boolean menubar) {
		this.menubar = menubar;
	}

	public boolean showToolbar() {
		return toolbar;
	}

	public void setToolbar(boolean toolbar) {
		this.toolbar = toolbar;
	}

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
