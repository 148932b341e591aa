/*
 * Replaces a prototype already published in one of the account's notebooks with the current
 * project. runOperation fetches the notebooks and returns EMPTY_LIST_CODE when none holds a note;
 * otherwise it shows a selection dialog on the UI thread and then reads the prototype and choice
 * fields to decide what to publish. run checks the result and, for an empty list, offers a fresh
 * publish through PublishOnDemandAction.
 */
package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.usernote.model.Note;
import com.synezo.usernote.model.Notebook;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class ReplaceWithAction extends AbstractUsernoteOperation {
    /** The identifier of the action */
    public static String REPLACE_ACTION_ID = "com.synezo.evc.igu.actions.UsernoteReplaceWith";
    private List<Notebook> bundles;
    protected Note prototype;
    protected Integer choice;
    protected final static int EMPTY_LIST_CODE = 3;

    public ReplaceWithAction(EVCProjectModel projectModel) {
        super(projectModel);
        setText(ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()).getString("usernoteReplacePrototype"));
        setId(REPLACE_ACTION_ID);
    }

    @Override
    public void run() {
        super.run();
        // Code 3 from runOperation means no notebook holds any note, so the user is offered a
        // fresh publish.
        if (resultCode == EMPTY_LIST_CODE)
            showError(UsernoteError.EMPTY_PROTOTYPES_LIST_ERROR.getErrorCode());
        else if (projectModel.getCloudID() > 0)
            projectModel.firePropertyChange("prototypeShared", null, projectModel);
    }

    protected void showError(Integer code) {
        String message = Messages2.getMessage(UsernoteError.getErrorTypeByCode(code).getErrorString());
        String[] buttons = new String[] {Messages2.getMessage("UsernoteProjectsDialog.publish"), Messages2.getMessage("UsernoteErrorDialog.cancel")};
        MessageDialog2 dialog = new MessageDialog2(getShell(), Messages2.getMessage("UsernotePublishDialog.title"), DialogType.WARNING, message, buttons, 0, 0);
        // Both the open result and the stored return code must be 0, the publish button, before a
        // new PublishOnDemandAction runs.
        if (dialog.openDialog() == 0)
            if (dialog.getReturnCode() == 0) {
                PublishOnDemandAction publish = new PublishOnDemandAction(projectModel);
                publish.run();
            }
    }

    @Override
    protected int runOperation(IProgressMonitor monitor) {
        super.runOperation(monitor);
        int result = 0;

        if (failed && resultCode >= 0) {
            bundles = fetchProjects(monitor, getAccount());
            if (resultCode < 0) {
                result = -1;
            } else {
                // Stays true when the list itself is empty; a single note in any notebook is
                // enough to show the dialog.
                boolean globalEmpty = true;
                for (Notebook pb : bundles) {
                    if (pb.getChildren().size() > 0) {
                        globalEmpty = false;
                        break;
                    }
                }
                if (globalEmpty)
                    result = EMPTY_LIST_CODE;
                else {
                    ReplaceWithDialogTask replaceDialogTask = new ReplaceWithDialogTask(this);
                    Display.getDefault().syncExec(replaceDialogTask);
                    // operationCount 0 after the dialog means the user confirmed; any other value
                    // returns 0 without publishing.
                    if (operationCount == 0) {
                        Note oldPrototype = prototype;
                        if (oldPrototype != null) {
                            // The chosen note is renamed to accountName and saved on the UI thread
                            // before anything is published.
                            oldPrototype.setName(accountName);
                            SaveModelTask saveModel = new SaveModelTask(this, oldPrototype);
                            Display.getDefault().syncExec(saveModel);
                            // choice 0 imports comments first and stops with -1 if that fails,
                            // choice 2 stops with 2, and other values publish directly.
                            if (choice == 0) {
                                if (importComments(monitor, oldPrototype) == -1)
                                    return -1;
                            } else if (choice == 2)
                                return 2;
                            publishPrototypeWithOptions(monitor, getAccount(), oldPrototype, true, false, getMetricsNote(), isFlagged());
                        }
                    }
                    return 0;
                }
            }
            return result;
        } else
            return -1;
    }

    @Override
    public String getMetricName() {
        return UserAction.REPLACE_PROTOTYPE.name();
    }

    /**
     * Static accessor for the notebooks fetched by the last runOperation; it is null before the
     * first fetch.
     */
    static List getBundles(ReplaceWithAction action) {
        return action.bundles;
    }
}
