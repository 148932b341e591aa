/*
 * Signs the user out of the licence session and the login session, then restarts the application.
 * undo() blocks sign-out while other instances run, stores the current account and user, and asks
 * for confirmation when both exist. run() signs out the licence, disconnects from teamwork and
 * closes the open project, then logs out. filterStatus() fires a sign-out event and stops with a
 * restart on success, or warns on a connection error. showConnectionError() offers proxy settings
 * or, when no browser login is possible, a browser-based offline deactivation that exits the
 * application.
 */
package com.synezo.usernote.actions;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.ApplicationLifeCycle;
import com.synezo.evc.gui.main.UsernoteSession;
import com.synezo.evc.gui.main.actions.project.CloseProjectAction;
import com.synezo.evc.gui.main.actions.teamwork.DisconnectAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.util.BrowserUtils;
import com.synezo.evc.utils.DialogResult;
import com.synezo.login.actions.SignOutLicenseAction;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.preferences.OpenSettingsAction;
import com.synezo.protection.ProductKeyFormatter;
import com.synezo.reporter.ErrorHandler;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.util.Pair;

import org.eclipse.fx.core.app.ExitStatus;

/**
 * Manage the SignOut action.
 */
public class SignOutAction extends UserNoteAction {

    /**
     * Both fields are captured in undo(); run() falls back to a plain logout when either is null,
     * and showConnectionError() reads their ids.
     */
    private UsernoteAccount account;
    private UsernoteUser session;

    @Override
    public ActionStatus run() {

        try {
            if (account != null && session != null) {

                System.gc();

                ActionStatus status = (new SignOutLicenseAction(session, account)).executeNow();

                // Connection errors and cancellations end the action as CANCELLED before any
                // project is touched; other non-OK statuses still go on to close the project.
                if (!status.isConnectionError() && !status.matches(ActionStatus.CANCELLED)) {

                    EVCProjectModel currentOpenProject =
                            EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

                    boolean closeFromTeamwork = false;
                    if ((currentOpenProject != null) && UsernoteSession.getInstance().isTeamworkConnected()) {
                        final DisconnectAction disconnectAction = new DisconnectAction(true);
                        ActionStatus disconnectStatus = disconnectAction.executeNow();
                        if (disconnectStatus.isOK()) {
                            closeFromTeamwork = true;
                        }
                    }

                    if (currentOpenProject != null) {
                        CloseProjectAction closeProjectAction = new CloseProjectAction();
                        // A successful teamwork disconnect means the project is closed without a
                        // save prompt; otherwise the user is asked to save.
                        closeProjectAction.setAskForSave(closeFromTeamwork ? CloseProjectAction.AskForSaveType.FALSE :
                                CloseProjectAction.AskForSaveType.TRUE);
                        closeProjectAction.executeNow();
                    }


                    // Only an OK licence sign-out logs out of LoginSession; other statuses that
                    // reach here still return OK below.
                    if (status.isOK()) {
                        LoginSession.logout();
                    }
                } else {
                    return ActionStatus.CANCELLED;
                }

            } else {
                // With no stored account or user, only the local login session is cleared.
                LoginSession.logout();
            }
        } catch (IOException e) {
            return ActionStatus.ERROR;
        }

        return ActionStatus.OK;
    }

    /**
     * Asks the user to confirm the sign out.
     *
     * @return true if the user confirmed.
     */
    protected boolean confirmSignOut() {
        String text = Messages.getMessage("SignOutAction.warningText.professional");
        Optional<Integer> result =
                askUser(MessageDialogType.QUESTION, Messages.getMessage("SignOutAction.warningTitle"),
                        text, null);

        // Only PRIMARY counts as confirmation; any other result returns false.
        if (result.get() == DialogResult.PRIMARY) {
            return true;
        }
        return false;
    }

    protected void clearSession() {
        //clean the session
        UserSession.getInstance().setSignedIn(false);

        // Both the teamwork manager and the user session get the change to false, so listeners on
        // either source see the sign-out.
        Application.instance.getTeamworkManager()
                .firePropertyChange("p_connection_state_change", null, Boolean.valueOf(false));
        UserSession.getInstance().fireEvent("p_connection_state_change", null, Boolean.valueOf(false));
    }

    public void showConnectionError(boolean retry) {

        String title = Messages.getMessage("UserInfoWarning.title");
        String description = Messages.getMessage("UserInfoWarning.description");

        List<Pair<Integer, String>> buttons = new ArrayList<>();

        // Result 2, browser deactivation, is offered only when LoginSession.canUseBrowser() is
        // false; in both layouts proxy is 0 and cancel is 1.
        if (!LoginSession.canUseBrowser()) {
            buttons.add(new Pair<>(0, Messages.getMessage("UsernoteErrorDialogPane.configureProxy")));
            buttons.add(new Pair<>(2, Messages.getMessage("UsernoteDeactivateLicenseAction.deactivateBrowser")));
            buttons.add(new Pair<>(1, Messages.getMessage("GenericButton.CANCEL")));
        } else {
            buttons.add(new Pair<>(0, Messages.getMessage("UsernoteErrorDialogPane.configureProxy")));
            buttons.add(new Pair<>(1, Messages.getMessage("GenericButton.CANCEL")));
        }

        Optional<Integer> reload = askUser(MessageDialogType.CONNECTION_ERROR,
                title, description, buttons);
        if (reload.get() == DialogResult.PRIMARY) {
            new OpenSettingsAction(PaneSettings.SettingsSection.PROXY).executeNow();
        } else if (reload.get() == 2) {
            String registerKey = Application.instance.getProtectionSupport().getInstallationId();
            String hash = "";
            String computerID = "";

            // hash and computerID are String.hashCode values of the host name or installation id
            // joined with the core count, so they stay the same for one machine and installation.
            String hostMac = ProductKeyFormatter.getHostName2();
            String cores = "" + Runtime.getRuntime().availableProcessors();
            hash = "" + (hostMac + "_" + cores).hashCode();
            computerID = "" + (registerKey + "_" + cores).hashCode();

            // Relies on session and account having been set by undo().
            String url = UsernoteClient.getInstance().getUsernoteRootURL() + "deactivateLicenseOffline.action?userId=" + session.getId() + "&accountId=" + account.getId() + "&hash=" + hash + "&computerID=" + computerID + "&installId=" + Application.instance.getProtectionSupport().getInstallationId();

            BrowserUtils.openUrl(UsernoteClient.getInstance().buildUrl(url, "signout", "signoutusingbrowser"));

            // The finally block exits the application even when logout throws, after the failure
            // is reported.
            try {
                LoginSession.logout();
            } catch (IOException e) {
                ErrorHandler.reportFatal(e);
            } finally {
                ApplicationLifeCycle.exit(ExitStatus.OK);
            }

        }
    }

    @Override
    public boolean isAvailable() {
        if (TeamworkManager.getInstance().getAccount() != null) {
            return true;
        }
        return false;
    }

    /**
     * Asks the user to confirm the sign out when there is a signed in account.
     *
     * @return OK to continue, CANCELLED otherwise.
     */
    @Override
    public ActionStatus undo() {
        // The information dialog is shown and the action is cancelled before the account and user
        // are read.
        if (Application.instance.getInstanceCount() > 1) {
            askUser(MessageDialogType.INFORMATION, Messages.getMessage("SignOutAction.title"),
                    Messages.getMessage("SignOutAction.message"), null);
            return ActionStatus.CANCELLED;
        }
        account = TeamworkManager.getInstance().getAccount();
        session = UserSession.getInstance().getUser();

        if ((account != null) && (session != null)) {
            if (confirmSignOut()) {
                //do sign out
                return ActionStatus.OK;
            } else {
                return ActionStatus.CANCELLED;
            }
        } else {
            //return pass status to continue on run step
            return ActionStatus.OK;
        }

    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {

        if (status.isOK()) {
            // Restart the application
            UserSession.getInstance().fireEvent("p_sign_out", null, null);
            // Listeners receive the sign-out event before the application stops with RESTART.
            Application.instance.stop(ExitStatus.RESTART);
        } else if (status.isConnectionError()) {
            String message = Messages.getMessage("SignOutAction.connectionError");
            IconMessageDialog.showWarning(Messages.getMessage("SignOutAction.connectionError"), message);
        }
        // Every input status is mapped to OK here.
        return ActionStatus.OK;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.SIGN_OUT;
    }

    @Override
    public boolean isOfflineMode() {
        // Returning true lets the base isAvailable accept the action without sign-in, though this
        // class overrides isAvailable with an account check.
        return true;
    }

    @Override
    public boolean isConnectable() {
        // Unlike the base version, this ignores isOfflineMode and always requires a live
        // connection.
        if (UserNoteManager.getInstance().getConnectionStatusController().isConnected()) {
            return true; //everything is ok!
        }
        return false;
    }
}
