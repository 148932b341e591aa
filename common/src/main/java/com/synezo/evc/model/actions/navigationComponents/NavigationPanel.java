package com.synezo.evc.model.actions.navigationComponents;

import java.util.List;

/**
 * A navigation component laid out as a panel of items.
 */
public interface NavigationPanel {

	/**
	 * The panel's items, in order.
	 */
	public List getItems();
}
