package com.synezo.pcontrols.pcombo.pcombo;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.stage.Window;

/**
 * A combo skin whose popup is placed where getPrefPopupPosition says: by default right under the
 * combo, left edges aligned; subclasses move it.
 */
public class ComboPopupSkin<T> extends ComboBoxListViewSkin<T> {

	public ComboPopupSkin(final ComboBox<T> comboBox) {
		super(comboBox);
	}

	/**
	 * Screen position of the popup's top left corner.
	 */
	protected Point2D getPrefPopupPosition() {
		Bounds bounds = getSkinnable().localToScreen(getSkinnable().getLayoutBounds());
		return new Point2D(bounds.getMinX(), bounds.getMaxY());
	}

	@Override
	public void show() {
		super.show();
		Node content = getPopupContent();
		if (content != null && content.getScene() != null) {
			Window popup = content.getScene().getWindow();
			Point2D position = getPrefPopupPosition();
			if (popup != null && position != null) {
				popup.setX(position.getX());
				popup.setY(position.getY());
			}
		}
	}
}
