package com.synezo.util;

import com.synezo.prototyper.api.ui.component.IDataView;

/**
 * Paste restrictions between containers and items: a data view takes no other data view.
 */
public class ItemUtils {

	/**
	 * Whether the container is a data view or stands inside one.
	 */
	public static boolean isRestrictedTarget(Object container) {
		return BrowserUtils.isDataViewElement(container);
	}

	/**
	 * Whether the item is a data view, which no data view may hold.
	 */
	public static boolean isRestrictedItem(Object item) {
		return item instanceof IDataView;
	}
}
