/*
 * Handles the OK button of a RequirementDialog. It marks the result as 1, writes the controls back
 * to the parameters, then closes the dialog.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkButtonListener extends SelectionAdapter {

    OkButtonListener(RequirementDialog owner) {
        super();
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent event) {
        // The result and parameters are set before close, while the dialog is still open.
        RequirementDialog.setResult(owner, 1);
        owner.writeToParameters();
        owner.close();
    }
    final RequirementDialog owner;
}
