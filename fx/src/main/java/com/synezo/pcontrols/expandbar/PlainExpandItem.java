/*
 * An expand item that uses the plain header, where the expand image sits at the right end.
 */
package com.synezo.pcontrols.expandbar;

import com.synezo.pcontrols.ControlFactory;

public class PlainExpandItem extends ExpandItem {

	public final static String ID = ExpandItem.ID;

	@Override
	public ExpandItemHeader createTitle() {
		return ControlFactory.createNode(PlainExpandItemHeader.class);
	}
}
