package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.pbutton.PButton;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Selection listener associated to the check button that selects if the tips
 * must be displayed. When the check button status changes this
 * listener stores the inverse of the selection as the displayTips preference
 * 
 */
class DisplayTipsSelectionListener implements SelectionListener {
	final TipDialog owner;
	private final PButton button;

	DisplayTipsSelectionListener(TipDialog owner, PButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		boolean selected = button.getSelection();

		// The stored preference is the inverse of the check state: a checked box stores
		// displayTips = false.
		EVCPlugin.getDefault().getPreferenceStore().setValue("displayTips", !selected); //$NON-NLS-1$
	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}
}
