/*
 * Releases the teamwork locks held on a set of items. undo must run first: it stores the loaded
 * prototype and collects the owned units that still exist in the current project. run uses that
 * collection as its gate, and getParams exposes it. run optionally syncs first, keeps the items
 * this user holds, unblocks them through CommentCache, removes them from TeamworkManager2 and
 * rewrites the blocks file. On success, filterStatus notifies listeners of each item's block
 * change.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.server.model.ErrorConstants;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.usernote.CommentCache;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Tries to release an unit lock.
 */
public abstract class TeamworkUnblockAction extends TeamworkActionBase {

    /**
     * The constructor copies its argument into this list, so later additions to or removals from
     * the caller's list do not affect this action.
     */
    protected List<TeamworkItem> items = new ArrayList<>();

    private TeamworkPrototype project;

    /**
     * Filled by undo with the owned units found in the current project. It is null until undo has
     * run, and run reads its size.
     */
    private List<com.synezo.teamwork.model.TeamworkUnit> teamworkEntries;

    /**
     * When true, run skips the TeamworkUpdateAction sync step.
     */
    private boolean skipPrompt;

    public TeamworkUnblockAction(List<TeamworkItem> items) {
        this.items.addAll(items);
    }

    public TeamworkUnblockAction(TeamworkItem item) {
        // Delegates with an empty list and then adds the single item.
        this(new ArrayList<TeamworkItem>());
        this.items.add(item);
    }

    @Override
    public String getAccountId() {
        return Messages.getMessage("TeamworkUnblock.unlocking");
    }

    @Override
    public ActionStatus undo() {
        loadProject();

        EVCProjectModel projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

        teamworkEntries = new ArrayList<>();
        // Owned units without a matching item in the current project are left out.
        for (com.synezo.teamwork.model.TeamworkUnit e : Application.instance.getTeamworkManager().getOwnedUnits()) {
            TeamworkItem teamworkUnit = TeamworkUnitUtils.findUnitOfType(e.getKey(), e.getType(), projectModel);

            if (teamworkUnit != null) {
                teamworkEntries.add(e);
            }
        }

        // Returns OK in every case, because this step only prepares project and teamworkEntries
        // for run.
        return ActionStatus.OK;
    }

    protected void loadProject() {
        project = Application.instance.getTeamworkManager().getPrototype();
    }

    /**
     * Returns whether any of the given items is known to teamwork.
     *
     * @param deletedItems Items to look up
     */
    protected boolean allItemsKnown(List<TeamworkItem> deletedItems) {
        // Matches by key and returns true as soon as one item's key is among all unit keys. An
        // empty list gives false.
        Set<String> allIds = Application.instance.getTeamworkManager().getAllUnits().values().stream().map(e -> e.getKey()).collect(Collectors.toSet());
        for (TeamworkItem g : deletedItems) {
            if (allIds.contains(g.getKey())) {
                return true;
            }
        }
        return false;
    }

    protected boolean hasTeamworkItems() {
        return !Application.instance.getTeamworkManager().getAllUnits().values().isEmpty();
    }

    @Override
    public ActionStatus run() {

        // With no owned units in the current project there is nothing to release, so run stops
        // with OK.
        if (teamworkEntries.size() <= 0) {
            return ActionStatus.OK;
        }

        // The sync runs only when teamwork has units and skipPrompt is false. A sync that is not
        // OK cancels the whole unblock.
        if (hasTeamworkItems()) {
            if (!skipPrompt) {
                TeamworkUpdateAction syncAction = new TeamworkUpdateAction();
                ActionStatus syncStatus = syncAction.executeNow();
                if (!syncStatus.isOK()) {
                    return ActionStatus.CANCEL;
                }
            }
        }

        List<TeamworkUnit> deletedItems = new ArrayList<>();

        for (TeamworkItem item : items) {
            // Only items that isUnitAvailableToMe reports true for are released. The unit found by
            // the same key is what gets unblocked.
            boolean needsDeleting = Application.instance.getTeamworkManager().isUnitAvailableToMe(item.getKey());

            if (needsDeleting) {
                deletedItems.add(Application.instance.getTeamworkManager().findUnit(item.getKey()));
            }
        }

        if (deletedItems.isEmpty()) {
            return ActionStatus.OK;
        }

        resetTeamworkState(false);

        // An error status returns at once, leaving the manager's units and the blocks file
        // untouched.
        ActionStatus status = executeWithProgress(buildUnblockTask(project, deletedItems), null);
        if (status.isError()) {
            return status;
        }

        TeamworkManager2 manager = Application.instance.getTeamworkManager();

        // Local state changes only after the unblock task reports no error. Each released unit is
        // removed from the manager, and then the remaining blocks are written to the blocks path.
        for (TeamworkUnit b : deletedItems) {
            manager.removeUnit(b);
        }

        try {
            TeamworkPersistence.writePrototypeBlocks(manager.getBlocksPath(), manager);
        } catch (IOException e) {
            // A write failure becomes IO_ERROR, which getFeedback turns into the dedicated I/O
            // error message.
            return ActionStatus.IO_ERROR;
        }

        return ActionStatus.OK;
    }

    private StatusTask buildUnblockTask(TeamworkPrototype project, List<TeamworkUnit> itemsToUnblock) {
        return () -> {
            UsernoteStatus cancelStatus = CommentCache.getInstance().unblockUnits(itemsToUnblock, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
            // A null status, or one whose error code equals ERROR_UNITS_ALREADY_BLOCKED's code,
            // counts as success. Every other status is returned as is.
            if (cancelStatus != null && cancelStatus.getErrorCode() != ErrorConstants.ERROR_UNITS_ALREADY_BLOCKED.getErrorCode()) {
                return cancelStatus;
            } else {
                return ActionStatus.OK;
            }
        };
    }

    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        if (status.matches(ActionStatus.IO_ERROR)) {
            return new MessageConfig(
                    MessageDialogType.ERROR,
                    Messages.getMessage("UsernoteGeneral.errorTitle"),
                    Messages.getMessage("TeamworkGeneral.ioException")
            );
        } else {
            return super.getFeedback(status);
        }
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        if (status.isOK()) {
            if (items.size() > 0) {
                for (TeamworkItem g : this.items) {
                    // Each item is looked up again by key in the manager's project. Reassigning g
                    // only changes the loop variable, so the items list keeps its original
                    // entries. Only PropertyModel results get the p_teamwork_block event.
                    g = TeamworkUnitUtils.findUnitByName(g.getKey(), Application.instance.getTeamworkManager().getProject());
                    if (g instanceof PropertyModel) {
                        ((PropertyModel) g).firePropertyChange(
                                "p_teamwork_block",
                                null,
                                null
                        );
                    }
                }
                // Fires once, after all per-item events, and only when the status is OK and items
                // is non-empty.
                Application.instance.getTeamworkManager().firePropertyChange("p_teamwork_state_change", null, null);
            }
        }

        // The status passes to the base filterStatus unchanged, whatever happened above.
        return super.filterStatus(status);
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters parameters = super.getParams();

        // Exposes the units gathered by undo. Before undo has run this value is null.
        parameters.put(
                ParameterKeyType.TEAMWORK_BLOCK_LIST.name(),
                teamworkEntries
        );

        return parameters;
    }

    public void setSkipPrompt(boolean skipPrompt) {
        this.skipPrompt = skipPrompt;
    }

    @Override
    public boolean isAvailable() {
        // The action is available only while the manager reports busy, on top of the base class
        // checks.
        return super.isAvailable() && Application.instance.getTeamworkManager().getBusy();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TEAMWORK_UNLOCK;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("TeamworkUnblockAction.name");
    }
}
