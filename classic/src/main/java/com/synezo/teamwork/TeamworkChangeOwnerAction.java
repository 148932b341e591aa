/*
 * Action that changes the owner of a teamwork item. runOperation fetches the item's users, keeps
 * the Page records and runs ChangeOwnerRunnable synchronously on the display thread. If a
 * different owner was chosen, it runs the change-owner operation and records its note id.
 */
package com.synezo.teamwork;

import com.synezo.evc.operations.actions.UsernoteFetchUsersOperation;
import com.synezo.evc.operations.teamwork.TeamworkChangeOwnerOperation;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.model.Page;
import com.synezo.usernote.model.Record;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class TeamworkChangeOwnerAction extends TeamworkAction {
    public static String CHANGE_OWNER_ACTION_ID = "com.synezo.evc.igu.actions.TeamworkChangeOwnerAction";
    TeamworkItem teamworkModel;
    private ArrayList<Page> users;
    protected int selectedResult;
    protected Page newOwner;

    public TeamworkChangeOwnerAction(TeamworkItem model) {
        super(null);
        this.teamworkModel = model;
        this.setText(ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()).getString("twChangeOwner"));
        this.setId(CHANGE_OWNER_ACTION_ID);
    }

    @Override
    protected int runOperation(IProgressMonitor monitor) {
        // Returns -1 when the base step fails or leaves succeeded false, and also when fetching
        // users or the change gives a negative note id. It returns 0 when the owner is unchanged
        // or the change succeeds, and 2 when the dialog result is not 0 or no new owner is set.
        if (super.runOperation(monitor) == -1) {
            return -1;
        } else if (!this.succeeded) {
            return -1;
        } else {
            UsernoteFetchUsersOperation usersOp = new UsernoteFetchUsersOperation(this.teamworkModel.getContainer().getAnnotation(), true);
            monitor.setTaskName(usersOp.getDescription());
            this.executeOperation(usersOp);
            if (usersOp.getNoteId() < 0) {
                return -1;
            } else {
                this.users = new ArrayList();
                Iterator iterator = usersOp.getUsers().iterator();

                while(iterator.hasNext()) {
                    Record element = (Record)iterator.next();
                    if (element instanceof Page) {
                        this.users.add((Page)element);
                    }
                }

                Page old = this.teamworkModel.getOwner();
                // Reset before the dialog so that a result of 0 can only come from this run.
                // syncExec blocks until the runnable has finished on the display thread, so both
                // fields are read after it.
                this.selectedResult = -1;
                Display.getDefault().syncExec(new ChangeOwnerRunnable(this, old));
                if (this.selectedResult == 0 && this.newOwner != null) {
                    // Choosing the current owner again returns 0 without running the change
                    // operation.
                    if (old.getId().equals(this.newOwner.getId())) {
                        return 0;
                    } else {
                        TeamworkChangeOwnerOperation op2 = new TeamworkChangeOwnerOperation(this.teamworkModel, this.newOwner);
                        monitor.setTaskName(op2.getDescription());
                        this.executeOperation(op2);
                        // The note id is kept as resultCode whether or not it is negative.
                        this.resultCode = op2.getNoteId();
                        if (op2.getNoteId() < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                } else {
                    return 2;
                }
            }
        }
    }

    static Shell getShellOf(TeamworkChangeOwnerAction teamworkChangeOwnerAction) {
        return teamworkChangeOwnerAction.getShell();
    }

    /**
     * users is null until a runOperation call gets past the user fetch.
     */
    static ArrayList getUsers(TeamworkChangeOwnerAction teamworkChangeOwnerAction) {
        return teamworkChangeOwnerAction.users;
    }
}
