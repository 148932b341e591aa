/*
 * Fetches a prototype's revision history and creates a new server prototype from one chosen
 * revision, then opens it. undo runs the history task, which fills revisionUpdates, and getParams
 * passes that list, the prototype and its current revision on as operation parameters. run reads
 * the chosen revision from the params field, runs the creation task, which sets createdPrototype,
 * and opens that prototype unless it is already open. Both tasks treat a null status in the pair
 * returned by CommentCache as success and keep its second value.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.actions.project.CloseProjectAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.metrics.MetricsReporter;
import com.synezo.teamwork.model.TeamworkRevision;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.actions.FulfillPlanLimitsVerifier;
import com.synezo.usernote.CommentCache;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.HashMap;
import java.util.List;

/**
 * Process in charge of getting the modification history of a specific prototype and creating a new prototype from a
 * revision of it.
 */
public class TeamworkNewPrototypeFromRevisionAction extends OpenTeamworkAction {

    /**
     * Null until the history task succeeds; getParams passes it as it is, so a call before undo
     * hands over null.
     */
    private List<TeamworkRevision> revisionUpdates;
    private int revisionId;
    /**
     * Set only by the creation task on success; run reads it right after that task returns a
     * non-error status.
     */
    private TeamworkPrototype createdPrototype;

    public TeamworkNewPrototypeFromRevisionAction() {
        this(null);
    }

    public TeamworkNewPrototypeFromRevisionAction(TeamworkPrototype prototype) {
        super(prototype);
        this.prototype = prototype;
    }

    @Override
    public String getDefaultAccountId() {
        return Messages.getMessage("TeamworkHistory.retrieveHistory");
    }

    @Override
    public ActionStatus undo() {
        // The history metric is logged after the task whatever status it returned, including
        // errors.
        ActionStatus status = runWithResult(createHistoryRequest(getPrototype()));
        recordHistoryMetric();
        return status;
    }

    /**
     * Creates the task that retrieves the revision history of the prototype.
     *
     * @return the method to do the process.
     */
    private StatusTask createHistoryRequest(TeamworkPrototype prototype) {
        return () -> {
            Pair<ActionStatus, List<TeamworkRevision>> result = CommentCache.getInstance().getHistory(prototype);
            // A null status means the cache call succeeded; any other status becomes the task's
            // result and revisionUpdates keeps its previous value.
            if (result.first == null) {
                revisionUpdates = result.second;
                return ActionStatus.OK;
            } else {
                return result.first;
            }
        };
    }

    @Override
    public ActionStatus run() {
        //check the plan limits
        if (FulfillPlanLimitsVerifier
                .checkOrShowUpgrade(FulfillPlanLimitsVerifier.VerificationType.FULFILL_PLAN) &&
                FulfillPlanLimitsVerifier
                        .checkOrShowUpgrade(FulfillPlanLimitsVerifier.VerificationType.AVAILABLE_PROJECT_SLOTS)) {
            // validate reports an error when SELECTED_REVISION is missing, so this read assumes
            // the revision is present.
            revisionId = params.get(TeamworkRevision.class, ParameterKeyType.SELECTED_REVISION.name()).getNumber();
            ActionStatus status = runWithResult(createNewPrototypeRequest());
            if(status.isError()) {
                return status;
            }
            // An already open prototype is not reopened and the result is CANCEL, as for a failed
            // plan check; otherwise openPrototype's status is the result.
            if (!isPrototypeOpen(createdPrototype)) {
                return openPrototype(createdPrototype);
            }
        } else {
            return ActionStatus.CANCEL;
        }
        return ActionStatus.CANCEL;
    }


    @Override
    public OperationParameters getParams() {
        // Built fresh on each call instead of using the params field.
        final OperationParameters params = new OperationParameters();
        params.put(ParameterKeyType.TEAMWORK_PROTOTYPE.name(), getPrototype());
        params.put(ParameterKeyType.REVISION_UPDATE_LIST.name(), revisionUpdates);
        params.put(ParameterKeyType.CURRENT_REVISION.name(), getPrototype().getCurrentRevision());
        params.put(ParameterKeyType.NEW_FROM_REVISION.name(), true);
        return params;
    }

    /**
     * Creates the task that creates a new prototype from the selected revision.
     *
     * @return the method to do the process.
     */
    private StatusTask createNewPrototypeRequest() {
        return () -> {
            Pair<ActionStatus, TeamworkPrototype> result = CommentCache.getInstance().createPrototypeFromRevision(getPrototype(), revisionId);
            if (result.first == null) {
                createdPrototype = result.second;
                return ActionStatus.OK;
            } else {
                return result.first;
            }
        };
    }

    @Override
    public ActionStatus filterStatus(ActionStatus result) {
        // Cancelled results are returned unchanged before any other check.
        if (result.isCancel()) {
            return result;
        }
        // when the save was cancelled, the current prototype is closed
        if (result.matches(STATUS_SAVE_CANCELLED)) {
            // The project is closed without asking to save, and the original status is returned
            // rather than the close action's status.
            CloseProjectAction close = new CloseProjectAction();
            close.setAskForSave(CloseProjectAction.AskForSaveType.FALSE);
            close.executeNow();
            return result;
        }
        return super.filterStatus(result);
    }

    @Override
    public ValidationResult validate(OperationParameters params) {
        ValidationResult res = new ValidationResult();
        TeamworkRevision rev = params.get(TeamworkRevision.class, ParameterKeyType.SELECTED_REVISION.name());
        if(rev == null) {
            // The error is keyed under NEW_FROM_REVISION, not under the SELECTED_REVISION key that
            // was read.
            res.addError(ParameterKeyType.NEW_FROM_REVISION.name(), ErrorKeyType.NO_REVISION_SELECTED.name());
        }
        return res;
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        // Beyond the inherited conditions, needs a prototype that is not published.
        if (super.isAvailable() && getPrototype() != null && !getPrototype().isPublished()) {
            return true;
        }
        return false;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_PROTOTYPE_FROM_VERSION;
    }

    /**
     * Logs the history view as a separate USERNOTE_OP event, independent of getMetricType; "where"
     * is added only when origin is set.
     */
    private void recordHistoryMetric() {
        MetricTypes type = MetricTypes.USERNOTE_OP;
        HashMap<String, Object> params = new HashMap<>();
        params.put("op", MetricActionNames.SHOW_HISTORY.name());
        params.put("app", "desktop");
        if (origin != null) {
            MetricsReporter instance = MetricsReporter.getInstance();
            params.put("where", instance.originToString(getOrigin()));
        }
        MetricsReporter.getInstance().logEventWithData(type, params);
    }
}
