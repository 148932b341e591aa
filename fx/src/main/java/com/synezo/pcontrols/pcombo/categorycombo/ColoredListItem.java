package com.synezo.pcontrols.pcombo.categorycombo;

import com.synezo.pcontrols.plist.LabeledItem;

import javafx.scene.paint.Color;

/**
 * Simple ComboPopup item. It is an item that contains a color and a text.
 */
public class ColoredListItem extends LabeledItem {

	/**
	 * Color to which the element is previewed
	 */
	private Color color;

	/**
	 * Constructor
	 * 
	 * @param text
	 *            Text to show
	 * @param color
	 *            Preview color
	 */
	public ColoredListItem(String text, Color color) {
		// The colour may be null here. CategoryComboCell needs a non-null colour to render the
		// item.
		super(text);
		this.color = color;
	}

	/**
	 * Constructor
	 * 
	 * @param text
	 *            Text to show
	 */
	public ColoredListItem(String text) {
		super(text);
		// Items built this way have no colour until setColor is called. They cannot be rendered by
		// CategoryComboCell before then.
		this.color = null;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
