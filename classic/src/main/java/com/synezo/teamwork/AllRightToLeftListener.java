package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

/**
 * Same information dialog as the selected-unit variant, but for a BlockAllAction owner. Its shell
 * comes from TeamworkAction.accessShell.
 */
class AllRightToLeftListener
implements Runnable
{
	AllRightToLeftListener(BlockAllAction owner, String message)
	{
		this.owner = owner; 
		this.message = message;
	} 

	public void run()
	{
		MessageDialog2 dialog = new MessageDialog2(
				TeamworkAction.accessShell(this.owner),
				Messages2.getMessage(this.owner.getErrorTitleKey()),
				DialogType.INFORMATION,
				this.message,
				new String[] { "Ok" },
				0,
				0);

		dialog.openDialog();
	}

	final BlockAllAction owner;
	private final String message;
}
