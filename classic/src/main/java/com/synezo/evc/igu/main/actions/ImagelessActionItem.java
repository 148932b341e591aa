package com.synezo.evc.igu.main.actions;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Item;

/**
 * Modification of ActionContributionItem which sets always no image for the associated widget.
 *
 */
public class ImagelessActionItem extends ActionContributionItem {

	/**
	 * @see org.eclipse.jface.action.ActionContributionItem#ActionContributionItem(IAction)
	 */
	public ImagelessActionItem(IAction action) {
		super(action);
	}
	
	/**
	 * Synchronizes the item's enablement, check state, image, 
	 * and text with the action;
	 */
	public void update(String propertyId) {
		// The superclass may set the action's image on every update, so the image is cleared again
		// each time afterwards.
		super.update(propertyId);
		
		//Sets no image to associated widget.
		if (getWidget() instanceof Item) {
			((Item)getWidget()).setImage(null);
		}
	}
}
