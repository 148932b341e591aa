/*
 * Answers accessibility role queries for an ExpandableHeader with the label role, whatever child
 * the event names.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;

class AccessibleRoleAdapter extends AccessibleControlAdapter {
	
	final ExpandableHeader owner;

	AccessibleRoleAdapter(ExpandableHeader owner) {
		super();
		this.owner = owner;
	}

	public void getRole(AccessibleControlEvent e) {
		e.detail = ACC.ROLE_LABEL;
	}
}
