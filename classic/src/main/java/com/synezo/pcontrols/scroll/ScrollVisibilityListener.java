/*
 * Re-places the owner's contents, without forcing, whenever a bar scrolls or changes visibility.
 */
package com.synezo.pcontrols.scroll;

class ScrollVisibilityListener implements ScrollBarListener {
	final ScrollableComposite owner;

	ScrollVisibilityListener(ScrollableComposite owner) {
		this.owner = owner;
	}

	@Override
	public void visibilityChanged(PScrollBar horizontal) {
		owner.placeContents(false);
	}

	@Override
	public void scrolled(PScrollBar horizontal) {
		owner.placeContents(false);
	}
}
