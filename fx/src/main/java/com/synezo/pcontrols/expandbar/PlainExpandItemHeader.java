/*
 * A header variant that orders label, icon and image, letting the icon pane grow so the image is
 * pushed to the right edge.
 */
package com.synezo.pcontrols.expandbar;

import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class PlainExpandItemHeader extends ExpandItemHeader {

	@Override
	protected void buildChildren() {
		this.getChildren().addAll(this.label, this.icon, this.image);
		HBox.setHgrow(this.icon, Priority.ALWAYS);

		this.setSpacing(5);
	}

}
