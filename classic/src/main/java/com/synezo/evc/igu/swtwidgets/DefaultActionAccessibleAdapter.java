/*
 * Gives accessibility clients the header's default action as SWT's localized close text while
 * isDropped() is true and as its open text otherwise.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;

class DefaultActionAccessibleAdapter extends AccessibleControlAdapter {

	final ExpandableHeader owner;

	DefaultActionAccessibleAdapter(ExpandableHeader owner) {
		super();
		this.owner = owner;
	}

	public void getDefaultAction(AccessibleControlEvent e) {
		e.result = owner.isDropped() ? SWT.getMessage("SWT_Close") : SWT.getMessage("SWT_Open");
	}
}
