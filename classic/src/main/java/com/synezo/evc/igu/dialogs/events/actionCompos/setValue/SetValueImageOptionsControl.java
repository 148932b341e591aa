package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import com.synezo.evc.gui.dialogs.CreateImageOptionsDialog;
import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.ImagePreviewToolBar;
import com.synezo.pcontrols.PComposite;

/**
 * Image preview toolbar for the set-value options step that may ask for image options before it
 * accepts a chosen file.
 */
class SetValueImageOptionsControl extends ImagePreviewToolBar {

    final SetValueOptionsStepComposite owner;
    private final PComposite parentComposite;

    SetValueImageOptionsControl(SetValueOptionsStepComposite setValueOptionsStepComposite,
                                PComposite parent, PComposite parentComposite) {
        super(parent);

        owner = setValueOptionsStepComposite;

        this.parentComposite = parentComposite;

    }

    @Override
    protected boolean acceptsFile(String filePath) {

        int result = 0;

        // When the "showCreateImageOptions" preference is off, result stays 0 and every file is
        // accepted.
        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("showCreateImageOptions")) {

            result = new CreateImageOptionsDialog(Application.getMainShell()).openDialog();

            // When the image selector sits in an EventsDialog, focus is forced back to the parent
            // composite's shell after the options dialog closes.
            if (SetValueOptionsStepComposite.getImageSelector(owner).getShell() != null && SetValueOptionsStepComposite.getImageSelector(owner).getShell() instanceof EventsDialog) {
                parentComposite.getShell().forceFocus();
            }
        }
        // Only a 0 result from openDialog accepts the file.
        if (result == 0) {
            return true;
        } else {
            return false;
        }
    }
}
