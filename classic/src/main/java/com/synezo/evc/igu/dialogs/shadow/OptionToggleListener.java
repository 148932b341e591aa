package com.synezo.evc.igu.dialogs.shadow;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Handles toggles of the text shadow checkbox in ShadowDialog.
 *
 */
class OptionToggleListener implements SelectionListener
{
	final ShadowDialog dialog;
	
	OptionToggleListener(ShadowDialog theDialog)
	{
		dialog = theDialog;
	}
	
	public void widgetDefaultSelected(SelectionEvent arg0)
	{
		//Do not respond other than to widgetSelected
	}

	@Override
	public void widgetSelected(SelectionEvent arg0)
	{
		// The text panel's enabled state follows the checkbox. The preview may not exist yet, so
		// its highlight is updated only when present.
		ShadowDialog.getTextPanel(dialog).setEnabled(ShadowDialog.getTextCheckbox(dialog).getSelection());
		
		if(ShadowDialog.getPreview(dialog) != null)
		{
			ShadowDialog.getPreview(dialog).setTextHighlight(ShadowDialog.getTextCheckbox(dialog).getSelection());
		} //end if
	}
}
