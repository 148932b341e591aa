/*
 * Enables the box-shadow settings panel to match its checkbox and passes the same state to the
 * preview's box highlight.
 */
package com.synezo.evc.igu.dialogs.shadow;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for checkbox used in ShadowDialog.
 * 
 */

class CheckboxEnableListener implements SelectionListener

{

	final ShadowDialog dialog;

	

	CheckboxEnableListener(ShadowDialog theDialog)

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

		ShadowDialog.getBoxPanel(dialog).setEnabled(ShadowDialog.getBoxCheckbox(dialog).getSelection());

		

		// When there is no preview, only the panel's enabled state changes.
		if(ShadowDialog.getPreview(dialog) != null)

		{

			ShadowDialog.getPreview(dialog).setBoxHighlight(ShadowDialog.getBoxCheckbox(dialog).getSelection());

		} //end if

	}

}
