/*
 * An expand item whose header carries a checkbox: it builds the checkbox header variant and adds
 * its own style class so stylesheets can target it.
 */
package com.synezo.pcontrols.expandbar;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;

public class CheckExpandItem extends ExpandItem {

	public final static String ID = ExpandItem.ID;

	public CheckExpandItem() {
		super();

		this.getStyleClass().add("expand-checkbox");
	}

	@Override
	public ExpandItemHeader createTitle() {
		return ControlFactory.createNode(CheckExpandItemHeader.class);
	}

	public TypedCheckBox getCheckBox() {
		// The cast holds because build() fills header from createTitle(), which here always
		// returns the checkbox header.
		return ((CheckExpandItemHeader) this.header).getCheckBox();
	}

}
