package com.synezo.pcontrols.pcombo.pcombo;

import com.synezo.pcontrols.plist.pimagelist.ImageItem;
import com.synezo.pcontrols.plist.pimagelist.ImageListCell;

/**
 * A popup list cell of an image combo: each time it shows an item, it lets the subclass give the
 * icon the effect (tint) of the combo's own icon.
 */
public class SkinnedListCell<T extends ImageItem> extends ImageListCell<T> {

	/**
	 * Called before each item is shown; the default keeps the icon as it is.
	 */
	public void updateIconEffect() {
	}

	@Override
	protected void updateItem(T item, boolean empty) {
		updateIconEffect();
		super.updateItem(item, empty);
	}
}
