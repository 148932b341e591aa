package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.dialogs.InfoMessageDialog;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;

/**
 * Checks a custom widget library: its name is valid and its folder stands on disk. A failed check
 * returns FAILED, and is shown to the user when the action is asked to.
 */
public class LibraryCheckAction extends Action {

    private final CustomWidgetLibrary library;

    private final boolean showErrors;

    public LibraryCheckAction(CustomWidgetLibrary library, boolean showErrors) {
        this.library = library;
        this.showErrors = showErrors;
    }

    @Override
    public ActionStatus run() {
        boolean valid = library.validate() && new File(library.getStorage().getRootDir()).isDirectory();
        if (valid) {
            return ActionStatus.OK;
        }
        if (showErrors) {
            InfoMessageDialog.showError("Error", library.getName());
        }
        return ActionStatus.FAILED;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
