/*
 * Opens a new ConnectionErrorDialog with the stored title and parent shell each time the action
 * runs.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ConnectionErrorDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to open a dialog
 *
 */
public class OpenDialogAction extends Action {
    private String title;
    private Shell shell;

    public OpenDialogAction(String title, Shell shell) {
        this.title = title;
        this.shell = shell;
    }

    @Override
    public void run() {
        new ConnectionErrorDialog(title, shell).openDialog();
    }
}
