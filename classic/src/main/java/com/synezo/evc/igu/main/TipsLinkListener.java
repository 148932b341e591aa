/*
 * Opens a tip dialog of type TIP_ALIGN_PAGE over the application's main shell each time the link
 * is selected. Default selection does nothing, and the preference page this listener holds is
 * never used.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.gui.dialogs.TipDialog;
import com.synezo.evc.igu.main.tips.TipType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TipsLinkListener implements SelectionListener
{
	final UserInterfacePreferencePage page;

	TipsLinkListener(UserInterfacePreferencePage page) {
		this.page = page;
	}

	// No se implementa
	public void widgetDefaultSelected(SelectionEvent e) {}

	public void widgetSelected(SelectionEvent e)
	{
		TipDialog dialog = new TipDialog(
				Application.getMainShell(),
				TipType.TIP_ALIGN_PAGE);
		dialog.open();
	}
}
