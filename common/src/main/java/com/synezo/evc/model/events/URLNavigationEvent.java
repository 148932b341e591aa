/*
 * Describes navigation to an external URL, with popup settings held by the parent navigation
 * class; it may be attached to any target. Equality compares only the URL, and a clone gets its
 * own popup parameters built from this one's.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.prototyper.api.ui.event.action.IExternalNavigation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

public class URLNavigationEvent extends NavigationEvent implements IExternalNavigation {

	private String url;

	public URLNavigationEvent(String url, PopupParameter popup) {
		super(popup);
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	@Override
	public boolean equals(EventAction evAction) {
		if (!(evAction instanceof URLNavigationEvent)) {
			return false;
		}
		URLNavigationEvent urlEvent = (URLNavigationEvent) evAction;

		// Popup settings are ignored here, so two actions with the same URL are equal.
		return urlEvent.getUrl().equals(this.url);
	}

	@Override
	public EventAction getClone() {

		// A new PopupParameter is built from the current one, so the clone does not hold the same
		// parameter object.
		return new URLNavigationEvent(this.url, new PopupParameter(
				this.popupParams));
	}

	@Override
	public boolean compatibleType(AbstractModel target) {
		return true;
	}
	
	@Override
	public EventActionType getType() {
		return EventActionType.NAVIGATE_URL;
	}

	/**
	 * API Methods
	 */

	public String getApiURL() {
		return this.url;
	}
	
}
