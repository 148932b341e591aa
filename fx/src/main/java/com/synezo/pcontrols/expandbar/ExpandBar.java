/*
 * A vertical stack of expand items that keeps the last-item style class on whichever item sits at
 * the bottom. addItems hooks a listener onto each item's style class list. When multi-expand is
 * off, an item losing its collapsed class counts as that item opening, and collapseAllBut then
 * closes every other open item.
 */
package com.synezo.pcontrols.expandbar;

import javafx.scene.layout.VBox;

public class ExpandBar extends VBox {

	public static final String ID = "PXExpandBar";

	private static final String IMAGE_LEFT_STYLE = "image-left";

	private static final String LAST_ITEM_STYLE = "last-expand-item";

	/** Whether several items may be expanded at once; when not, expanding one collapses the rest. */
	private boolean multiExpand = true;

	public ExpandBar() {
		super();
	}

	public void setImageLeft(boolean set) {
		if (set) {
			this.getStyleClass().add(ExpandBar.IMAGE_LEFT_STYLE);
		} else {
			this.getStyleClass().remove(ExpandBar.IMAGE_LEFT_STYLE);
		}
	}

	public void addItems(final ExpandItem... items) {
		// Only the current bottom child loses the last-item style, and only when the call actually
		// adds something.
		if (items.length > 0 && !this.getChildren().isEmpty()) {
			this.getChildren().get(this.getChildren().size() - 1).getStyleClass().remove(ExpandBar.LAST_ITEM_STYLE);
		}
		this.getChildren().addAll(items);
		for (int i = 0; i < items.length; i++) {
			final ExpandItem item = items[i];
			// An item that loses its collapsed style has been expanded.
			item.getStyleClass().addListener((javafx.collections.ListChangeListener<String>) change -> {
				// The list is read after any change, so adding an unrelated class to an item that
				// is already open also closes the others in single-expand mode.
				if (!multiExpand && !item.getStyleClass().contains(ExpandItem.COLLAPSED_STYLE)) {
					collapseAllBut(item);
				}
			});

			// Within the added batch, only the final item is marked; adding A, B and C leaves just
			// C with the last-item style.
			if (i == items.length - 1) {
				item.getStyleClass().add(ExpandBar.LAST_ITEM_STYLE);
			} else {
				item.getStyleClass().remove(ExpandBar.LAST_ITEM_STYLE);
			}
		}
	}

	public void removeItems(final ExpandItem... items) {
		this.getChildren().removeAll(items);

		if (this.getChildren().isEmpty())
			return;

		// The new bottom child gets the style only if it lacks it, because style class lists allow
		// duplicate entries.
		if (!this.getChildren().get(this.getChildren().size() - 1).getStyleClass().contains(ExpandBar.LAST_ITEM_STYLE)) {
			this.getChildren().get(this.getChildren().size() - 1).getStyleClass().add(ExpandBar.LAST_ITEM_STYLE);
		}
	}


	/**
	 * This is checked only when an item opens, so items that are already open stay open after it
	 * is switched off.
	 */
	public void setMultiExpand(boolean multiExpand) {
		this.multiExpand = multiExpand;
	}

	private void collapseAllBut(ExpandItem expanded) {
		for (javafx.scene.Node child : getChildren()) {
			// The loop skips the opened item, children that are not items, and items already
			// closed. Closing an item adds its collapsed class, so its own listener sees it as
			// collapsed and does not recurse.
			if (child != expanded && child instanceof ExpandItem && ((ExpandItem) child).getContent() != null
					&& ((ExpandItem) child).isExpanded()) {
				((ExpandItem) child).setExpanded(false);
			}
		}
	}
}
