/*
 * Posted to the UI thread after a successful install. It completes the progress indicator, shows
 * the finished message, relabels and enables the cancel button, widens it, and lays out the shell
 * again.
 */
package com.synezo.evc.igu.dialogs.updates;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.layout.GridData;

class UpdateButtonsRunnable implements Runnable {
	
	final InstallOperationsRunnable owner;
	
	UpdateButtonsRunnable(InstallOperationsRunnable creator) { this.owner = creator; }
	
	public void run() {
		
		// sendRemainingWork marks all remaining work as done, which fills the indicator.
		InstallUpdatesDialog.getProgressIndicator(owner.owner).sendRemainingWork();
		
		owner.owner.setMessage(Messages2.getMessage("InstallUpdatesDialog.2"));
		InstallUpdatesDialog.getCancelButton(owner.owner).setText(Messages2.getMessage("InstallUpdatesDialog.3"));
		
		InstallUpdatesDialog.getCancelButton(owner.owner).setEnabled(true);

		// The width hint is 130 pixels when GefUtilities.windows is true and 140 otherwise; the
		// cast requires the button's layout data to be a GridData.
		if(GefUtilities.windows){
			((GridData)InstallUpdatesDialog.getCancelButton(owner.owner).getLayoutData()).widthHint = 130;
		}else {
			((GridData)InstallUpdatesDialog.getCancelButton(owner.owner).getLayoutData()).widthHint = 140;
		}
		// The whole shell is laid out again so the new text and width take effect, then the button
		// is repainted at once.
		InstallUpdatesDialog.getCancelButton(owner.owner).getShell().layout(true,true);
		InstallUpdatesDialog.getCancelButton(owner.owner).redraw();
		InstallUpdatesDialog.getCancelButton(owner.owner).update();
	}
}
