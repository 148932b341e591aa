/*
 * List cell that shows a ColoredListItem as text beside a color swatch. updateItem fills the cell
 * or clears it, and the protected setters let subclasses change how the text and graphic are
 * applied.
 */
package com.synezo.pcontrols.pcombo.categorycombo;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcombo.pcolorcombo.AbstractColorPalette;

import javafx.scene.control.ListCell;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

/**
 * Simple combo cell
 */
public class CategoryComboCell<T extends ColoredListItem> extends ListCell<T> {

	// region color style
	private static final String imageRegionStyle = "imageListRegion";

	/**
	 * There is one swatch per cell, and it is reused as the graphic for every item the cell shows.
	 */
	protected AbstractColorPalette.ColorSwatch swatch = ControlFactory.createNode(AbstractColorPalette.ColorSwatch.class);

	public CategoryComboCell() {
		super();
		swatch.setActive(true);
		swatch.getStyleClass().add(imageRegionStyle);
	}

	@Override
	protected void updateItem(T item, boolean empty) {
		super.updateItem(item, empty);
		// Empty cells have their text and graphic cleared.
		if (!empty) {

			swatch.getStyleClass().add("white");
			setItemText(item.getText());
			// Requires a non-null color, which an item built with the text-only constructor does
			// not have.
			Color color = item.getColor();
			swatch.setColor(Color.color(color.getRed(), color.getGreen(), color.getBlue(), color.getOpacity()));
			setItemGraphic(swatch);
		} else {
			setText(null);
			setGraphic(null);
		}
	}

	/**
	 * Lets code outside the cell rerun the protected updateItem with a given item.
	 */
	public void refreshItem(T item, boolean empty) {
		updateItem(item, empty);
	}

	protected void setItemText(String text) {
		setText(text);
	}

	protected void setItemGraphic(Region graphic) {
		setGraphic(graphic);
	}
}
