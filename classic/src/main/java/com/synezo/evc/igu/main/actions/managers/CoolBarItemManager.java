package com.synezo.evc.igu.main.actions.managers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;

/**
 * We use this class to store the various buttons associated with sets of Actions in a menu.
 * This class has to be used whenever we have buttons in the toolbar that must be shown or hidden when
 * an editor is selected.
 */
public class CoolBarItemManager {

	protected List items = new ArrayList(); /* Items managed. */

	/**
	 * The coolbar argument is not kept. This class only tracks items for bulk show and hide.
	 */
	public CoolBarItemManager(ICoolBarManager coolbar) {
	}

	/**
	 * Shows or hides all items in the manager
	 * @param visible Whether we want them shown or hidden.
	 */
	public void setAllVisible(boolean visible) {
		// Only changes each tracked item's visibility flag. With no items, nothing happens.
		for (int i = 0; i < items.size(); i++) {
			IContributionItem item = (IContributionItem)items.get(i);
			item.setVisible(visible);
		}
	}
	
	/**
	 * Adds an item to the list if is not already into the list.
	 * @param item
	 */
	public void addItem(IContributionItem item) {
		// Duplicates are ignored, so each item is toggled once and a single removeItem call fully
		// untracks it.
		if(!items.contains(item)) {
			items.add(item);
		}
	}
	
	/**
	 * Removes an item from the list if it is in the list.
	 * @param item
	 */
	public void removeItem(IContributionItem item) {
		if(items.contains(item)) {
			items.remove(item);
		}
	}
}
