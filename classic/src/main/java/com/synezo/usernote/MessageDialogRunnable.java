/*
 * Opens an error dialog under the publish dialog title, with a message and button labels chosen by
 * the caller. onConnectError runs it through Display.syncExec so it opens on the UI thread, and
 * the chosen button is ignored.
 */
package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

class MessageDialogRunnable implements Runnable {

	final AbstractUsernoteOperation owner;

	private final String message;
	private final String[] buttons;
	
	MessageDialogRunnable(AbstractUsernoteOperation owner, String message, String[] buttons) {
		this.owner = owner;
		this.message = message;
		this.buttons = buttons;
	}
	
	@Override
	public void run() {		
		new MessageDialog2(owner.getShell(), 
				Messages2.getMessage("UsernotePublishDialog.title"),
				DialogType.ERROR, 
				message, 
				buttons, 0, 0).openDialog();	
	}

}
