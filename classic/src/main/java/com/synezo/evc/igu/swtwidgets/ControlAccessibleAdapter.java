/*
 * Describes an ExpandableHeader to accessibility clients as a combo box with no children and
 * normal state, with the header's text as its value and its on-screen bounds as its location.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class ControlAccessibleAdapter extends AccessibleControlAdapter {
	
	final ExpandableHeader owner;

	ControlAccessibleAdapter(ExpandableHeader owner) {
		super();
		this.owner = owner;
	}

	public void getChildAtPoint(AccessibleControlEvent e) {
		// The display point is converted to header coordinates; only a point inside 0..width and
		// 0..height maps to the header itself, and otherwise childID is left untouched.
		Point testPoint = owner.toControl(e.x, e.y);
		if (new Rectangle(0, 0, owner.getSize().x, owner.getSize().y).contains(testPoint)) {
			e.childID = ACC.CHILDID_SELF;
		}
	}

	public void getLocation(AccessibleControlEvent e) {
		Rectangle location = owner.getBounds();
		// The position is the header's origin in display coordinates, while the width and height
		// come from its bounds.
		Point pt = owner.toDisplay(0, 0);
		e.x = pt.x;
		e.y = pt.y;
		e.width = location.width;
		e.height = location.height;
	}

	public void getChildCount(AccessibleControlEvent e) {
		e.detail = 0;
	}

	public void getRole(AccessibleControlEvent e) {
		e.detail = ACC.ROLE_COMBOBOX;
	}

	public void getState(AccessibleControlEvent e) {
		e.detail = ACC.STATE_NORMAL;
	}

	public void getValue(AccessibleControlEvent e) {
		e.result = owner.getText();
	}
}
