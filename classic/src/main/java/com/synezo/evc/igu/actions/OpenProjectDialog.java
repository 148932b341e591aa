package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.widgets.Shell;

/** Dialog shown while opening a project. */
class OpenProjectDialog
        extends ShellDialog {

    /** Owner action. */
    final OpenProjectAction owner;

    /** Constructor */
    OpenProjectDialog(OpenProjectAction owner, Shell parent) {
        super(parent);
        this.owner = owner;
    }

    /**
     * Prepares the shell, setting its title.
     *
     * @param newShell newShell
     */
    @Override
    protected void prepareShell(Shell newShell) {
        super.prepareShell(newShell);
        newShell.setText(Messages2.getMessage("OpenProject.3"));
    }

    /**
     * Changes the label of the cancel button
     *
     * @param bc bc
     */
    @Override
    protected void createCancelButton(PComposite bc) {
        super.createCancelButton(bc);
        // Relabels the cancel button. This relies on the base call having created cancelButton.
        cancelButton.setText(Messages2.getMessage("CloseProject.2"));
    }
}
