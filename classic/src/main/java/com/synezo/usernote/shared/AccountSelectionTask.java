/*
 * Runnable that shows the account selection dialog for a SharedWidgetsAction. It fills the dialog
 * from the owner's account list and intro text and writes the choice back to the owner.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.AccountSelectionDialog;

class AccountSelectionTask implements Runnable {
	final SharedWidgetsAction owner;
	private final boolean allowCancel;

	AccountSelectionTask(SharedWidgetsAction action, boolean allowCancel) {
		owner = action;
		this.allowCancel = allowCancel;
	}

	@Override
	public void run() {
		AccountSelectionDialog dlg = new AccountSelectionDialog(
				SharedWidgetsAction.getShellOf(owner), Messages2.getMessage("UsernoteAccountSelectionDialog.title"),
				owner.getIntroText(), Messages2.getMessage("UsernoteAccountSelectionDialog.next"),
				owner.accountList, "default", allowCancel, true);
		dlg.setPrototypeVisible(false);
		dlg.openDialog();
		// The selection is stored only when the owner's accountCount is 0 and the dialog returns a
		// non-null selection. Any other outcome leaves selectedAccount as it was.
		if (owner.accountCount == 0 && dlg.getSelectedUsernote() != null) {
			owner.selectedAccount = dlg.getSelectedUsernote();
		}
	}
}
