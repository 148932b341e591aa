/*
 * Runnable that shows a given message in an information dialog with one Ok button, on the owner
 * loader's shell and titled by its error title key; BlockSyncLoader runs it via syncExec.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

class SelectedRightToLeftListener
implements Runnable
{
SelectedRightToLeftListener(BlockSyncLoader owner, String message) {
this.owner = owner;
this.message = message;
} 
public void run() { 
	
	MessageDialog2 dialog = new MessageDialog2(
			BlockSyncLoader.getShell12(this.owner),
			Messages2.getMessage(this.owner.getErrorTitleKey()),
			DialogType.INFORMATION,
			this.message,
			new String[] { "Ok" },
			0,
			0);
	
	dialog.openDialog();
}

final BlockSyncLoader owner;
private final String message;
}
