/*
 * Converts the AWT frame and passes it as the pending dialog for the launcher's owner. It then
 * runs ReadyFlagSetter synchronously on the display with the shared flags array.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.main.Application;

import java.awt.Frame;

import org.eclipse.swt.widgets.Display;

class FrameRenderTask implements Runnable {
	FrameRenderTask(DialogLauncher owner, Frame frame, Display display, boolean[] flags) {
		this.owner = owner;
		this.frame = frame;
		this.display = display;
		this.flags = flags;
	}

	
	public void run() {
		LicenseAboutDialog.setPendingDialog(DialogLauncher.getOwner(owner), Application.frameConverter.convert(frame));
		display.syncExec (new ReadyFlagSetter(this, flags));
		// asyncExec with null only wakes the UI thread, so its event loop gets a turn after the
		// flags were set.
		display.asyncExec(null);
	}

   final DialogLauncher owner;
   private final Frame frame;
   private final Display display;
   private final boolean[] flags;
}
