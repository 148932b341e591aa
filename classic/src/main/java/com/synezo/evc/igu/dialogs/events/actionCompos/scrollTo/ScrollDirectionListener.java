package com.synezo.evc.igu.dialogs.events.actionCompos.scrollTo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Scroll direction change listener. Stores the value.
 * 
 */
class ScrollDirectionListener implements SelectionListener {
	/**
	 * Store owning options step.
	 */
	final ScrollToOptionsComposite owner;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            options step that owns the direction combo
	 */
	ScrollDirectionListener(ScrollToOptionsComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Copies the combo index into owner.selectedDirection. Here 0 means both axes, 1 means X
		// and 2 means Y, which is the mapping onSave and onLoad use.
		owner.selectedDirection = ScrollToOptionsComposite.getDirectionCombo(owner).getSelectionIndex();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
