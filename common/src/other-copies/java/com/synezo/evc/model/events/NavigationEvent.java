package com.synezo.evc.model.events;

import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.prototyper.api.ui.event.action.INavigate;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

/**
 * Base for navigation actions. It has no target item, and all popup and window options are read
 * from popupParams.
 */
public abstract class NavigationEvent extends EventAction implements INavigate {

	/** 
	 * Popup option for the event 
	*/
	protected PopupParameter popupParams;
	
	/**
	 * Leaves popupParams null, so every getter below throws until a subclass sets it.
	 */
	public NavigationEvent() {}
	
	public NavigationEvent(PopupParameter popupOptions) {
		popupParams = popupOptions;
	}
	
	/**
	 * Gets the window target (popup or not)
	 * @return window target
	 */
	public String getTarget() {
		// Depends only on the popup flag. setTarget below has no effect on this value.
		return popupParams.isPopup() ? "popUp" : "window";
	}
	
	/**
	 * Sets the window target (UNUSED). Popup parameter is used to set the target
	 * @param target window target
	 */
	public void setTarget(String target) { }
	
	/**
	 * Popup parameter of the event
	 * @return popup parameter
	 */
	public PopupParameter getPopupParameter() {
		return popupParams;
	}

	/**
	 * Specific setItem for Navigation events. This is a NO-OP.
	 */
	@Override
	public void setItem(AbstractModel newItem) { }

	@Override
	public AbstractModel getItem() {
		return null;
	}
	
	@Override
	public Boolean isApiPopup() {
	    return popupParams.isPopup();
	}

	@Override
	public Integer getApiWidth() {
	    return popupParams.getWidth();
	}

	@Override
	public Integer getApiHeight() {
        return popupParams.getHeight();
	}

	@Override
	public Integer getApiTop() {
        return popupParams.getTop();
	}

	@Override
	public Integer getApiLeft() {
        return popupParams.getLeft();
	}

    @Override
    public Boolean isApiCentered() {
        return popupParams.isCentered();
    }

    @Override
    public Boolean isApiResizable() {
        return popupParams.isResizable();
    }

    @Override
    public Boolean hasApiScrollBars() {
        return popupParams.hasScrollbars();
    }
}
