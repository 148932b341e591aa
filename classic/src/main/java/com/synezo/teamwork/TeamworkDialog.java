/*
 * Message dialog that keeps a reference to its owning action and adds a CancelTraverseListener
 * once its contents are built; applyReturnCode lets other classes in the package set the dialog's
 * return code.
 */
package com.synezo.teamwork;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog owned by a teamwork action.
 */
class TeamworkDialog extends MessageDialog2 {

    final TeamworkAction3 owner;

    TeamworkDialog(
            final TeamworkAction3 owner,
            final Shell parentShell,
            final String dialogTitle,
            final DialogType dialogType,
            final String dialogMessage,
            final String[] buttonLabels,
            final int defaultIndex,
            final int cancelIndex) {

        super(
                parentShell,
                dialogTitle,
                dialogType,
                dialogMessage,
                buttonLabels,
                defaultIndex,
                cancelIndex);
        this.owner = owner;
    }

    @Override
    public PComposite createContents() {

        // The listener is added only after the parent has built the contents, and the parent's
        // composite is returned unchanged.
        final PComposite pdialog = super.createContents();
        this.addTraverseListener(new CancelTraverseListener(this));
        return pdialog;
    }

    /**
     * Sets the return code from other classes in the same package.
     */
    static void applyReturnCode(final TeamworkDialog d, final int code) {
        d.setReturnCode(code);
    }
}
