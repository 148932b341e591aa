/*
 * A ProgressDialog for the given shell, always built with the arguments 0 and true.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.widgets.Shell;

public class ShellDialog extends ProgressDialog {
    public ShellDialog(Shell shell) {
        super(shell, 0, true);
    }
}
