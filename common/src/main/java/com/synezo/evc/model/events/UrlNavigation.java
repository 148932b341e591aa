/*
 * Navigation to an external address held as a plain string. Copies share the string, any target is
 * accepted, and two navigations match when their addresses are equal.
 */
package com.synezo.evc.model.events;

import com.synezo.prototyper.api.ui.event.action.IExternalNavigation;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.model.ModelElement;

public class UrlNavigation extends NavigationEvent implements IExternalNavigation{

	private String url;
	
	public UrlNavigation(String url, NavigationEventType navigationType){
		super(navigationType);
		this.url = url;
	}
	
	public String getUrl(){
		return this.url;
	}
	
	public void setUrl(String url){
		this.url = url;
	}

	@Override
	public boolean isSameAs(EventAction eventAction){
		if(! (eventAction instanceof UrlNavigation)){
			return false;
		}
		// Compares addresses case-sensitively with String.equals; the navigation type is not part
		// of the match.
		return ((UrlNavigation)eventAction).getUrl().equals(this.url);
	
	}

	@Override
	public EventAction copy() {
		return new UrlNavigation(this.url, this.navigationType);
	}

	@Override
	public boolean accepts(ModelElement target) {
		return true;
	}
	
	@Override
	public EventActionType getActionType() {
		return EventActionType.NAVIGATE_URL;
	}

	public String getApiURL() {
		// The API reads the same stored address that getUrl returns.
		return this.url;
	}

	/** The address navigated to (getUrl). */
	public String c() {
		return getUrl();
	}
}
