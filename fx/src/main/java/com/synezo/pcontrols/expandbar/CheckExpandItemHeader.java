/*
 * A header variant that puts a checkbox ahead of the expand image, title label and icon pane, with
 * a wider gap after the image.
 */
package com.synezo.pcontrols.expandbar;

import com.google.inject.Inject;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;

import javafx.geometry.Insets;
import javafx.scene.layout.HBox;

public class CheckExpandItemHeader extends ExpandItemHeader {

	TypedCheckBox checkBox;

	@Override
	@Inject
	public void initialize() {
		// The checkbox must exist before super.initialize(), because that call runs the overridden
		// buildChildren(), which adds the checkbox to the children.
		this.checkBox = ControlFactory.createNode(TypedCheckBox.class);

		super.initialize();
		// This replaces the 5-pixel left margin set by the base class, so the image gets 5 on the
		// left and 11 on the right next to the checkbox.
		HBox.setMargin(this.image, new Insets(0, 11, 0, 5));
	}

	@Override
	protected void buildChildren() {
		this.getChildren().addAll(this.checkBox, this.image, this.label, this.icon);
	}

	public TypedCheckBox getCheckBox() {
		return this.checkBox;
	}

}
