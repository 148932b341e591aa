package com.synezo.pcontrols.pcombo.pcombo;

import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.Text;

/**
 * A list cell whose text is drawn with LCD font smoothing, as the controls' labels and text fields
 * can be.
 */
public class FontSmoothingListCell<T> extends ListCell<T> {

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (Node child : getChildrenUnmodifiable()) {
			if (child instanceof Text) {
				((Text) child).setFontSmoothingType(FontSmoothingType.LCD);
			}
		}
	}
}
