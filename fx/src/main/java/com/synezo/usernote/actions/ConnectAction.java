/*
 * Wraps a ParameterizedAction that also implements ConnectionSupport. Before the superclass's
 * single-dialog flow runs, it checks the server connection, re-establishes it when needed, and
 * shows any failure as a MessageConfig dialog. run() pings, calls ensureConnected() when the
 * action reports it cannot connect, and turns the outcome into a dialog through
 * checkConnectionError() and getErrorDialog(). ensureConnected() and waitForConnection() work with
 * the shared ConnectionReadyJob and UserNoteManager's connection status controller: they either
 * wait for a job already in progress or pause it while a ConnectAccountAction runs. The account
 * name picked up in prepare() and doExecute() later serves as the progress label in
 * executeWithProgress().
 */
package com.synezo.usernote.actions;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.controlpanel.account.AddEditorsProvider;
import com.synezo.evc.gui.main.actions.controlpanel.account.ConnectAccountAction;
import com.synezo.evc.gui.main.dialogs.DataDialog;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.gef.wrapper.ActionWrapper;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.gef.wrapper.SingleDialogOperationWrapper;
import com.synezo.evc.gui.main.gef.wrapper.executor.ProgressDialogTaskExecutor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.push.PushConnectionManager;
import com.synezo.jobs.ConnectionReadyJob;
import com.synezo.login.LoginSession;
import com.synezo.login.actions.ProxySettingsAction;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.preferences.OpenSettingsAction;
import com.synezo.server.model.ErrorConstants;
import com.synezo.usernote.ConnectionStatusController;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.fx.core.app.ExitStatus;

public class ConnectAction extends SingleDialogOperationWrapper {

    /**
     * Progress label used by executeWithProgress. It starts empty, prepare() sets it to the
     * default account id, and doExecute() sets it to the account id; it becomes null when the
     * action returns none, which is the ConnectionSupport default.
     */
    protected String accountName = "";

    /**
     * run() and most other methods cast the wrapped action to ConnectionSupport, so it must
     * implement that interface. Statuses that lead to the add-editors dialog also require it to be
     * an AddEditorsProvider.
     */
    public ConnectAction(ParameterizedAction action) {
        super(action);
    }

    /**
     * Checks and repairs the connection before running the wrapped action. It returns an error
     * status early, without calling super.run(), when the action stays unconnectable while online
     * or when the session has no usable user.
     */
    @Override
    @SuppressWarnings("squid:S3776")
    public ActionStatus run() throws ExecutionException {

        // check if ping fails
        if (((ConnectionSupport) action).isConnectionRequired()) {
            // A ping already flagged as failed counts as not connected without a round trip; the
            // push channel is actually pinged only when the controller also reports a live
            // connection.
            boolean connected = !UserNoteManager.getInstance().getConnectionStatusController().isPingFailed();

            if (connected && UserNoteManager.getInstance().getConnectionStatusController().isConnected()) {
                connected = PushConnectionManager.getInstance().ping();
            }

            // A failed ping is recorded on the shared controller as PING_FAILED rather than
            // returned, so run() goes on to the connectable checks below.
            if (!connected) {
                AppLoggers.prototyperLogger.error("PING Failed: " + action.getClass());
                UserNoteManager.getInstance().getConnectionStatusController()
                        .setStatus(ConnectionStatusController.SocketConnectionStatus.PING_FAILED);
            }
        }

        if (!((ConnectionSupport) action).isConnectable()) {
            // The boolean result is ignored here; the action itself is asked again on the next
            // check.
            ensureConnected();
        }

        // the action is asked again, as it may report a different state after the connection attempt
        if (!((ConnectionSupport) action).isConnectable() && !((ConnectionSupport) action).isOfflineMode()) {
            // Every case still unconnectable and not offline is reported as PROXY_ERROR, which
            // getErrorDialog maps to the proxy-settings dialog.
            ActionStatus status = ActionStatus.PROXY_ERROR;
            if (!isSilentResult()) {
                UserNoteManager.getInstance().getConnectionStatusController().setPaused(false);
            }
            // Showing the dialog and notifying the result handler are independent, so a silent or
            // skip-connect action still reaches the handler when isRetryable() holds.
            if (!isSilent() && !((ConnectionSupport) action).shouldSkipConnect()) {
                exhibit(getErrorDialog(status));
            }
            if (isRetryable()) {
                getResultHandler().accept(status);
            }
            return status;
        }

        if (((ConnectionSupport) action).isConnectionRequired()) {
            // Example: in a non-silent online run with no user id, no SAML login and an open
            // session, this yields NO_ACCOUNT and the restart dialog is shown; with the session
            // closed it yields PROXY_ERROR and the proxy dialog.
            ActionStatus problem = checkConnectionError();

            if (problem.isError()) {
                exhibit(getErrorDialog(problem));
                return problem;
            }
        }

        return super.run();
    }

    /**
     * Waits until ConnectionReadyJob's whenReady callback fires, then reports the controller's
     * connected state. On the FX thread with visible results, the wait runs as a task through
     * runLongTask with a ProgressDialogTaskExecutor and the "connecting" message; otherwise the
     * calling thread blocks on the latch. An interrupt ends the wait early, and the connected
     * state is read anyway.
     */
    private boolean waitForConnection() {
        // A count of one, released by the single whenReady callback.
        CountDownLatch countConnected = new CountDownLatch(1);
        ConnectionReadyJob.getInstance().whenReady(manager -> {
            countConnected.countDown();
            return null;
        });

        if (!isSilentResult() && Platform.isFxApplicationThread()) {
            ProgressDialogTaskExecutor executor = new ProgressDialogTaskExecutor();
            runLongTask((StatusTask) () -> {
                try {
                    countConnected.await();
                } catch (InterruptedException e) {
                    // Do nothing
                }
                return ActionStatus.OK;
            }, Messages.getMessage("UsernoteGeneral.connecting"), false, executor);
            // The executor is created for each call and disposed once runLongTask returns.
            executor.dispose();
        } else {
            try {
                countConnected.await();
            } catch (InterruptedException e) {
                // Do nothing
            }
        }
        return UserNoteManager.getInstance().getConnectionStatusController().isConnected();
    }

    /**
     * Returns whether the controller is connected afterwards. If the ConnectionReadyJob is busy,
     * it only waits for it. Otherwise, unless a connection is already being made, it pauses the
     * job, closes the push connection, runs a ConnectAccountAction, and then unpauses the job.
     * When the job is idle but a connection is in progress, nothing is started and the current
     * state is returned.
     */
    public boolean ensureConnected() {
        if (ConnectionReadyJob.getInstance().isBusy()) {
            waitForConnection();

        } else {
            if (!UserNoteManager.getInstance().getConnectionStatusController().isConnecting()) {
                ConnectionReadyJob.getInstance().setPaused(true);
                PushConnectionManager.getInstance().close();
                ConnectAccountAction connectAction = new ConnectAccountAction();
                // Off the FX thread, or when results are silent, onPreExecute is invoked
                // explicitly before executeNow.
                if (!Platform.isFxApplicationThread() || isSilentResult()) {
                    connectAction.onPreExecute();
                }
                connectAction.executeNow();
                ConnectionReadyJob.getInstance().setPaused(false);
            }
        }
        return UserNoteManager.getInstance().getConnectionStatusController().isConnected();
    }

    @Override
    protected DataDialog createDialog(ParameterizedAction operation) {
        return DialogFactory.createDialog(operation);
    }

    /**
     * Maps a status to the dialog to show. NO_ACCOUNT is matched by identity. Because && binds
     * tighter than ||, any status carrying PROXY_ERROR takes the proxy branch whatever its class,
     * while UNKNOWN_STATUS is matched only on a UsernoteStatus. Other UsernoteStatus values are
     * chosen by error code; three of those branches return at once and the rest reach the shared
     * return. Any other status becomes a silent generic error.
     */
    public MessageConfig getErrorDialog(ActionStatus status) {
        MessageConfig config = null;

        if (status == ActionStatus.NO_ACCOUNT) {
            String text = Messages.getMessage("UsernoteErrorDialogPane.noAccount");
            String explanation = Messages.getMessage("UsernoteErrorDialogPane.noAccountMessage");
            String restartText = Messages.getMessage("UsernoteErrorDialogPane.restart");
            String cancelText = Messages.getMessage("GenericButton.CANCEL");

            // The restart choice stops the application with ExitStatus.RESTART and reports no
            // metric name.
            Action restart = new Action() {
                @Override
                public MetricActionNames getMetricName() {
                    return null;
                }

                @Override
                public ActionStatus run() {

                    Application.instance.stop(ExitStatus.RESTART);
                    return ActionStatus.OK;
                }
            };

            config = new MessageConfig(MessageDialogType.WARNING, text, explanation, restart, restartText, null, cancelText, null);
        } else if (status instanceof UsernoteStatus && status.hasStatus(UsernoteStatus.UNKNOWN_STATUS)
                || status.hasStatus(ActionStatus.PROXY_ERROR)) {
            String title = Messages.getMessage("UserInfoWarning.title");
            String description = Messages.getMessage("UserInfoWarning.description");
            String primaryLabel = Messages.getMessage("UsernoteErrorDialogPane.configureProxy");
            String secondaryLabel = Messages.getMessage("GenericButton.CANCEL");

            OpenSettingsAction primaryAction = new OpenSettingsAction(PaneSettings.SettingsSection.PROXY);

            config = new MessageConfig(MessageDialogType.CONNECTION_ERROR, title, description, primaryAction, primaryLabel, null, secondaryLabel, null);
            // The primary button opens the proxy section of the settings, and the cancel button is
            // wired to a ProxySettingsAction.
            config.setCancelAction(new ProxySettingsAction());
        } else if (status instanceof UsernoteStatus) {
            UsernoteStatus usernoteStatus = (UsernoteStatus) status;
            int errorCode = usernoteStatus.getErrorCode();
            String message = usernoteStatus.getLocalizedMessage();

            if (errorCode == ErrorConstants.ERROR_BAD_SIGNIN.getErrorCode()) {
                return new MessageConfig(MessageDialogType.ERROR,
                        Messages.getMessage("UsernoteErrorDialogPane.errorBadSignInTitle"),
                        message);
            } else if (errorCode == ErrorConstants.ERROR_TOO_MANY_PROTOTYPES.getErrorCode()) {
                String dialogTitle = Messages.getMessage("UsernoteGeneral.errorTitle");
                String primaryText = Messages.getMessage("UsernoteErrorDialogPane.managePrototypes");
                String secondaryText = Messages.getMessage("GenericButton.CANCEL");

                // The target link is built by buildUrl from the account base URL and two fixed
                // segment names; the trial-expired branch does the same with the billing base URL.
                String accountWebsite = UsernoteClient.getInstance().getAccountBaseUrl();
                String destinationWebsite =
                        UsernoteClient.getInstance().buildUrl(accountWebsite, "exceedlimitaccountwarningdialog", "managepublishedprototypes");
                OpenUrlAction primaryAction = new OpenUrlAction(destinationWebsite);

                return new MessageConfig(MessageDialogType.WARNING, dialogTitle, message, primaryAction, primaryText, null, secondaryText, null);
            } else if (errorCode == ErrorConstants.ERROR_TRIAL_ACCOUNT_EXPIRED.getErrorCode()) {
                String dialogTitle = Messages.getMessage("UsernoteGeneral.errorTitle");
                String primaryText = Messages.getMessage("UsernoteErrorDialogPane.checkPlans");
                String secondaryText = Messages.getMessage("GenericButton.CANCEL");

                String accountWebsite = UsernoteClient.getInstance().getBillingBaseUrl();
                String destinationWebsite = UsernoteClient.getInstance().buildUrl(accountWebsite, "checkaccount", "checkplans");
                OpenUrlAction primaryAction = new OpenUrlAction(destinationWebsite);

                return new MessageConfig(MessageDialogType.WARNING, dialogTitle, message, primaryAction, primaryText, null, secondaryText, null);
            } else if (errorCode == ErrorConstants.ERROR_LIMIT_USERS_ACCOUNT.getErrorCode() ||
                    errorCode == ErrorConstants.ERROR_LICENSE_NO_MORE_COPIES.getErrorCode() ||
                    errorCode == ErrorConstants.ERROR_LICENSE_NO_MORE_COPIES_OWNER.getErrorCode()
            ) {

                // Owners, as decided by canAddEditors, get the add-editors button text and
                // description; everyone else gets the contact-owner variants. Both use the
                // action's own add-editors action as the primary button.
                boolean isOwner = LoginSession.canAddEditors();
                String dialogTitle = Messages.getMessage("UsernoteAddEditors.warningTitle");
                String primaryText = isOwner
                        ? Messages.getMessage("UsernoteAddEditors.okbutton")
                        : Messages.getMessage("UsernoteAddEditors.contactOwner");
                String secondaryText = Messages.getMessage("GenericButton.CANCEL");
                String description = isOwner
                        ? Messages.getMessage("UsernoteAddEditors.warning")
                        : Messages.getMessage("UsernoteAddEditors.warning2");

                // For these three error codes the wrapped action must be an AddEditorsProvider, or
                // this cast throws ClassCastException.
                AddEditorsProvider provider = (AddEditorsProvider) action;
                Action primaryAction = provider.createAddEditorsAction();
                config = new MessageConfig(MessageDialogType.ADD_USERS, dialogTitle, description, primaryAction, primaryText, null, secondaryText, null);
                config.setKeepOpen(true);
            } else {
                config = new MessageConfig(MessageDialogType.WARNING, Messages.getMessage("UsernoteGeneral.errorTitle"), message);
                // ERROR_USER_ALREADY_IN_ACCOUNT still builds the warning but marks it silent.
                if (isAlreadyInAccount(errorCode)) {
                    config.setSilent(true);
                }
            }
        } else {
            // Reached by statuses other than NO_ACCOUNT that are not a UsernoteStatus and do not
            // carry PROXY_ERROR; they get a silent ERROR-type config with only generic text.
            config = new MessageConfig(Messages.getMessage("TeamworkGeneral.error"));
            config.setSilent(true);
            config.setDialogType(MessageDialogType.ERROR);
        }
        return config;
    }

    private boolean isAlreadyInAccount(int errorCode) {
        if (errorCode == ErrorConstants.ERROR_USER_ALREADY_IN_ACCOUNT.getErrorCode()) {
            return true;
        }
        return false;
    }

    @Override
    protected ActionStatus prepare() {
        // prepare() stores the default account id; doExecute() later replaces it with
        // getAccountId().
        accountName = ((ConnectionSupport) getAction()).getDefaultAccountId();
        return super.prepare();
    }


    @Override
    protected ActionStatus doExecute() throws ExecutionException {
        accountName = ((ConnectionSupport) getAction()).getAccountId();
        return super.doExecute();
    }

    /**
     * True for any status carrying PROXY_ERROR and for a UsernoteStatus with ERROR_BAD_SIGNIN.
     * executeWithProgress uses it to report these failures as OK for offline actions.
     */
    private boolean recordMetric(ActionStatus status) {
        if (status.hasStatus(ActionStatus.PROXY_ERROR)) {
            return true;
        } else if (status instanceof UsernoteStatus) {
            return ((UsernoteStatus) status).getErrorCode() == ErrorConstants.ERROR_BAD_SIGNIN.getErrorCode();
        } else {
            return false;
        }
    }

    /**
     * Runs the task through runLongTask with a label chosen in three steps. First it takes the
     * accountName of the current wrapper if that is a ConnectAction. If that gives null and
     * canExecute() is false, it uses this wrapper's own accountName. A non-null progress text from
     * a UserNoteAction then overrides both. Example: a current ConnectAction with accountName "A"
     * and progress text "P" gives "P". The label may end up null.
     */
    public ActionStatus executeWithProgress(StatusTask task, boolean silent) {
        String accName = null;
        ActionWrapper current = getCurrent();
        if (current instanceof ConnectAction) {
            accName = ((ConnectAction) current).accountName;
        }
        if (accName == null && !canExecute()) {
            accName = accountName;
        }
        if (getAction() instanceof UserNoteAction && ((UserNoteAction) getAction()).getProgressText() != null) {
            accName = ((UserNoteAction) getAction()).getProgressText();
        }

        if (silent) {
            // Switched before the task is launched, so it applies to this run.
            setSilentExecutor();
        }
        ActionStatus status = runLongTask(task, accName, false);

        // For offline actions, proxy and bad-sign-in failures are turned into OK; every other
        // status is returned unchanged.
        if (recordMetric(status) && ((ConnectionSupport) getAction()).isOfflineMode()) {
            return ActionStatus.OK;
        }

        return status;
    }

    /**
     * Decides whether a connection-requiring action may go on. Any user with an id passes, and so
     * does a SAML login unless both the password and the SAML token are non-null and equal to "".
     * Silent runs, actions that are not ConnectionSupport, and offline actions get NOT_APPLICABLE.
     * Otherwise an open session yields NO_ACCOUNT and a closed one yields PROXY_ERROR.
     */
    private ActionStatus checkConnectionError() {
        if (UserSession.getInstance().getUser() != null && UserSession.getInstance().getUser().getId() != null) {
            return ActionStatus.OK;
        }
        if (LoginSession.isSamlLogin() &&
                (UserSession.getInstance().getPassword() == null || !UserSession.getInstance().getPassword().equals("")
                        || UserSession.getInstance().getSamlToken() == null || !UserSession.getInstance().getSamlToken().equals(""))) {
            return ActionStatus.OK;
        }

        if (isSilentResult() || !(getAction() instanceof ConnectionSupport) || ((ConnectionSupport) getAction()).isOfflineMode()) {
            return ActionStatus.NOT_APPLICABLE;
        }

        if (UserNoteManager.getInstance().getConnectionStatusController().isSessionOpen()) {
            return ActionStatus.NO_ACCOUNT;
        } else {
            return ActionStatus.PROXY_ERROR;
        }
    }

    /**
     * Delegates to showMessageDialog with null as its last argument and returns its result
     * unchanged.
     */
    public Optional<Integer> showErrorDialog(MessageDialogType type, String title, String message) {
        return showMessageDialog(type, title, message, null);
    }

}
