package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.AccountSelectionDialog;

/**
 * Runs on the UI thread. It opens the account selection dialog, stores it in the operation, and
 * passes the result to setErrorCode before returning.
 */
class AccountSelectionTask implements Runnable {
    final AbstractUsernoteOperation operation;
    private final String selectedAccount;
    private final boolean allowNew;
    private final boolean allowBack;

    AccountSelectionTask(AbstractUsernoteOperation operation,
                         String selectedAccount, boolean allowNew,
                         boolean allowBack) {
        this.operation = operation;
        this.selectedAccount = selectedAccount;
        this.allowNew = allowNew;
        this.allowBack = allowBack;
    }

    @Override
    public void run() {
        operation.accountDialog = new AccountSelectionDialog(operation.getShell(), Messages2.getMessage("UsernoteAccountSelectionDialog.title"), Messages2.getMessage("UsernoteAccountSelectionDialog.next"), operation.accounts, this.selectedAccount, this.allowNew, true);
        // allowBack controls whether the prototype part of the dialog is shown.
        operation.accountDialog.setPrototypeVisible(this.allowBack);
        AbstractUsernoteOperation.setErrorCode(operation, operation.accountDialog.openDialog());
    }
}
