/*
 * Mouse listener that flips its item between expanded and collapsed on each button release over
 * the header widgets it is attached to.
 */
package com.synezo.pcontrols.expandbar;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ToggleClickListener extends MouseAdapter {

	final ExpandBarItem item;

	ToggleClickListener(ExpandBarItem item) {
		super();
		this.item = item;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		item.setExpanded(!ExpandBarItem.isItemExpanded(item));
	}

}
