package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;

/**
 * The Toggle Accessible Adapter for the {@link ExpandableHeader}.
 */
class ToggleAccessibleAdapter extends AccessibleAdapter {

	final ExpandableHeader owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 *        The owner of this accessible adapter
	 */
	ToggleAccessibleAdapter(ExpandableHeader owner) {
		this.owner = owner;
	}

	@Override
	public void getName(AccessibleEvent e) {
		// The name describes what activating the toggle would do: "Close" while open, "Open" while
		// closed, using SWT's localized messages.
		e.result = this.owner.isDropped() ? SWT.getMessage("SWT_Close") : SWT.getMessage("SWT_Open");
	}

	@Override
	public void getKeyboardShortcut(AccessibleEvent e) {
		// The shortcut is fixed and does not depend on the owner's state.
		e.result = "Alt+Down Arrow";
	}

	@Override
	public void getHelp(AccessibleEvent e) {
		e.result = this.owner.getToolTipText();
	}
}
