package com.synezo.usernote.actions;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.gef.wrapper.ActionWrapper;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.metrics.MetricsReporter;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UserSession;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.util.HashMap;

/**
 * Base class for account actions that run through a ConnectAction wrapper and report USERNOTE_OP
 * metrics.
 */
public abstract class UserNoteAction extends ParameterizedAction implements ConnectionSupport, OriginAware {

    protected ActionOriginEnum origin = ActionOriginEnum.UNDEFINED;

    protected static final int defaultFlag = 0;
    /** The status of the last task run through the connection action. */
    private ActionStatus lastStatus;

    /**
     * createConnectionAction() casts the wrapper to ConnectAction. An override here or in
     * createWrapper() must still return a ConnectAction.
     */
    protected ConnectAction newController() {
        return new ConnectAction(this);
    }

    @Override
    public ConnectAction createConnectionAction() {
        return (ConnectAction) super.getWrapper();
    }

    @Override
    public boolean isAvailable() {
        // Actions that allow offline mode skip the sign-in check. All other actions need a
        // signed-in session.
        if (!isOfflineMode() && !UserSession.getInstance().isSignedIn()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isConnectable() {
        if (!isOfflineMode() && !UserNoteManager.getInstance().getConnectionStatusController().isConnected()) {
            return false;
        }
        return true; //everything is ok!
    }

    /**
     * This method returns if an action could be performed while going offline.
     *
     * @return true if is offline mode, false otherwise.
     */
    @Override
    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        // An error dialog from the connection action takes precedence over the generic feedback.
        MessageConfig result = createConnectionAction().getErrorDialog(status);
        if (result != null) {
            return result;
        }
        return super.getFeedback(status);
    }

    /**
     * Executes the task and returns its status.
     *
     * @param task a task to be executed
     * @return ActionStatus to determine execution result
     */
    public ActionStatus runWithResult(StatusTask task) {
        // Runs with the flag set to false.
        return runAction(task, false);
    }

    /**
     * Executes the task and returns its status.
     *
     * @param task a task to be executed
     * @param flag passed on to the connection action
     * @return ActionStatus to determine execution result
     */
    public ActionStatus runAction(StatusTask task, boolean flag) {
        lastStatus = createConnectionAction().executeWithProgress(task, flag);
        return lastStatus;
    }

    /**
     * The text shown while the action's task runs; null shows the connection's own text.
     */
    public String getProgressText() {
        return null;
    }

    /**
     * True when the last task run was aborted.
     */
    public boolean isAborted() {
        return lastStatus != null && lastStatus.isAborted();
    }

    @Override
    public MetricTypes getMetricType() {
        return MetricTypes.USERNOTE_OP;
    }

    @Override
    public HashMap<String, Object> getMetricParams() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app", "desktop"); //apply to all usernote actions
        // "where" is added only when an origin was set to something other than UNDEFINED. A null
        // origin is skipped as well.
        if (origin != null && !origin.equals(ActionOriginEnum.UNDEFINED)) {
            params.put("where", MetricsReporter.getInstance().originToString(origin));
        }
        return params;
    }

    @Override
    public void setOrigin(ActionOriginEnum origin) {
        this.origin = origin;
    }

    @Override
    public ActionOriginEnum getOrigin() {
        return origin;
    }

    @Override
    public ActionWrapper getWrapper() {
        // Always returns the ConnectAction wrapper, so getWrapper() and createConnectionAction()
        // share one instance.
        return createConnectionAction();
    }

    @Override
    protected ActionWrapper createWrapper() {
        return newController();
    }

}
