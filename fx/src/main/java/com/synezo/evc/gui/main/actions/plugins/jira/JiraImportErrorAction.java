/*
 * Does no work in run, which returns OK; the report is carried by the feedback and the
 * notification. An ERROR status yields a silent connection-error message built from Jira-specific
 * texts. Other statuses use the parent's feedback. A notification passed in the NOTIFY parameter
 * takes precedence over the parent's.
 */
package com.synezo.evc.gui.main.actions.plugins.jira;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Action that reports a Jira connection problem of the import action
 */
public class JiraImportErrorAction extends ParameterizedAction {

    @Override
    public ActionStatus undo() {
        // Undo goes to a new JiraImportAction built without a configuration, not to the action
        // instance that ran the import.
        return new JiraImportAction().undo();
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    @Override
    public ActionStatus run() {
        return ActionStatus.OK;
    }

    @Override
    public JPNotification getNotification() {
        JPNotification ntf = params.getParam(JPNotification.class, ParameterKeyType.NOTIFY.name());
        if (ntf != null) return ntf;
        return super.getNotification();
    }

    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        // run never returns ERROR itself, so this branch is taken only when the status is supplied
        // from elsewhere.
        if (status.matches(ActionStatus.ERROR)) {
            MessageConfig silentFeedback = new MessageConfig(MessageDialogType.CONNECTION_ERROR,
                    "Jira " + Messages.getMessage("PluginConection.problem"),
                    Messages.getMessage("PluginConection.problemConnectionInstance") + " Jira " +
                            Messages.getMessage("PluginConection.problemConnectionInstance.cont")
            );
            silentFeedback.setSilent(true);
            return silentFeedback;
        }

        return super.getFeedback(status);
    }

}
