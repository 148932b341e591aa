/*
 * Re-shares the current project over the prototype it was published as, found by the project's
 * cloud ID. The action starts enabled only when that ID is positive and becomes enabled on a
 * "prototypeShared" property change. runOperation fetches the account's notebooks, looks for the
 * note with that ID and returns NOT_FOUND_CODE when it is absent, which run turns into an offer to
 * publish anew. fetchAccounts is overridden to pick the account whose ID matches the project's
 * account cloud ID.
 */
package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.UsernoteFetchAccountsOperation;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.usernote.model.Annotation;
import com.synezo.usernote.model.Note;
import com.synezo.usernote.model.Notebook;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class RepublishAction extends AbstractUsernoteOperation {
    /** The identifier of the action */
    public static String REPUBLISH_ACTION_ID = "com.synezo.evc.igu.actions.UsernoteRePublish";
    /**
     * Returned by runOperation when no note carries the project's cloud ID.
     */
    protected final static int NOT_FOUND_CODE = 3;
    private Note existingPrototype;
    protected Integer choice;

    public RepublishAction(EVCProjectModel projectModel) {
        super(projectModel);
        setText(ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()).getString("republishOnDemand"));
        setId(REPUBLISH_ACTION_ID);
        setActionDefinitionId(REPUBLISH_ACTION_ID + ".command");
        if (projectModel.getCloudID() > 0)
            setEnabled(true);
        else
            setEnabled(false);
    }

    @Override
    public void run() {
        super.run();
        if (resultCode == NOT_FOUND_CODE)
            showNotFoundDialog();
    }

    protected void showNotFoundDialog() {
        String[] buttons = new String[] {Messages2.getMessage("UsernoteProjectsDialog.publish"), Messages2.getMessage("UsernoteErrorDialog.cancel")};
        MessageDialog2 dialog = new MessageDialog2(getShell(), Messages2.getMessage("UsernotePublishDialog.title"), DialogType.WARNING, Messages2.getMessage("UsernotePublishDialog.notFound"), buttons, 0, 0);
        // Only the publish button, return code 0, starts a fresh PublishOnDemandAction.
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
            List<Notebook> bundles = fetchProjects(monitor, getAccount());
            List<Notebook> b = new ArrayList<Notebook>();
            b.addAll(bundles);
            // fetchProjects may leave resultCode negative; it is checked after the copy is taken.
            if (resultCode < 0)
                return -1;

            // Find prototype to re-share
            existingPrototype = null;
            Iterator it1 = b.iterator();
            Iterator it2;
            // Scans notebooks in order and stops at the first note whose ID equals the project's
            // cloud ID; the inner break leaves one notebook, the outer check skips the rest.
            while (it1.hasNext()) {
                Notebook notebook = (Notebook) it1.next();
                it2 = notebook.getChildren().iterator();
                while (it2.hasNext()) {
                    Note note = (Note) it2.next();
                    if (note.getId().equals(projectModel.getCloudID())) {
                        existingPrototype = note;
                        break;
                    }
                }
                if (existingPrototype != null)
                    break;
            }

            // Not found
            if (existingPrototype == null)
                return NOT_FOUND_CODE;

            Note oldPrototype = existingPrototype;
            if (oldPrototype != null) {
                ReshareDialogTask replaceDialogTask = new ReshareDialogTask(this, oldPrototype);
                Display.getDefault().syncExec(replaceDialogTask);
                // operationCount 0 after the reshare dialog means confirmed: the note is updated
                // on the UI thread, then choice 0 imports comments first, choice 2 returns 2, and
                // other values publish directly.
                if (operationCount == 0) {
                    UpdateModelTask updateModelTask = new UpdateModelTask(this, oldPrototype);
                    Display.getDefault().syncExec(updateModelTask);
                    if (choice == 0) {
                        if (importComments(monitor, oldPrototype) == -1)
                            return -1;
                    } else if (choice == 2)
                        return 2;
                    publishPrototypeWithOptions(monitor, getAccount(), oldPrototype, true, false, getMetricsNote(), isFlagged());
                }
            }
        } else
            return -1;
        // Reached with 0 both after publishing and when the dialog was not confirmed.
        return result;
    }

    @Override
    protected int fetchAccounts(IProgressMonitor monitor, String shareName, boolean forceShowDialog) {
        UsernoteFetchAccountsOperation op = new UsernoteFetchAccountsOperation();

        // Launch operation to get the list of accounts
        monitor.setTaskName(op.getDescription());
        executeOperation(op);

        // A negative note ID from the fetch operation or an empty account list returns -1 before
        // accounts or account are touched.
        if (op.getNoteId() < 0)
            // Operation failed
            return -1;

        if (op.getAccounts().size() == 0)
            // No accounts available, return operation failed
            return -1;

        accounts = op.getAccounts();
        account = null;
        boolean singleAccount = accounts.size() == 1;

        // With several accounts, or when forced, the account is matched by the project's account
        // cloud ID and stays null if none matches; accountName is set only in the single-account
        // branch.
        if (!singleAccount || forceShowDialog) {
            // Select the account the project was published with
            for (Annotation acc : accounts) {
                if (acc.getId().equals(projectModel.getAccountCloudID())) {
                    account = acc;
                    break;
                }
            }
        } else {
            // select the only account we have
            account = accounts.get(0);
            accountName = shareName;
        }

        // Returns 0 even when no account matched, so a null account is not signalled by the return
        // value.
        return 0;
    }

    @Override
    public String getMetricName() {
        return UserAction.RESHARE_PROTOTYPE.name();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any change with this property name enables the action; nothing here disables it again.
        if (evt.getPropertyName().equals("prototypeShared"))
            setEnabled(true);
    }
}
