package com.synezo.evc.igu.gef.editDomain;

import com.synezo.evc.igu.actions.ModifyLegendCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.pcontrols.pdialog.PDialog;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.teamwork.TeamworkBlockAction;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.evc.vp.model.ScenarioProjectModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Runs commands on the undo stack only after the teamwork lock check passes; refused commands are
 * dropped.
 */
public class TeamworkEditDomain {

    private UndoCommandStack stack;
    private ScenarioProjectModel model;
    /**
     * Set while lockUnits runs, so nested canExecute calls report state instead of starting
     * another lock attempt.
     */
    private boolean checkingTeamwork = false;

    public TeamworkEditDomain(ScenarioProjectModel model) {
        super();

        this.model = model;
        this.stack = new UndoCommandStack();
        this.stack.domain = this;
    }

    public void execute(final Command command) {
        doExecute(command, false);
    }

    /**
     * Add the created units to the teamwork manager
     */
    private void notifyTeamworkCreation(CreationOperationCommand command) {

        if(this.model.getTeamworkManager().isEnabled()) {
            AbstractModel createdModel = null;
            for(AbstractModel ab: command.getCreatedModels()) {
                if(ab instanceof ITeamworkUnit) {
                    ITeamworkUnit aux = (ITeamworkUnit) ab;
                    UnitReference u = new UnitReference(aux.getTeamworkID(), aux.getName(), aux.getUnitType());
                    u.setSelected(false);
                    this.model.getTeamworkManager().addEntry(u);
                    // Only the last created teamwork unit fires the change event.
                    createdModel = ab;
                }
            }
            // The block file is saved even when no unit was added. A failed save is ignored and
            // leaves the in-memory entries in place.
            try {
                this.saveTeamworkBlock(model.getTeamworkManager());
            } catch (IOException e) {
                // Nothing to do
            }
            if(createdModel != null) {
                createdModel.firePropertyChange("p_teamwork_block", null, null);

                // Notify the project as well
                this.model.firePropertyChange("p_teamwork_block", null, null);
            }
        }
    }

    private void saveTeamworkBlock(TeamworkManager teamworkManager) throws IOException {
        PrototypeIO.savePrototypeBlocks(teamworkManager.getBlocksPath(), teamworkManager);
    }

    public UndoCommandStack getStack() {

        return stack;
    }

    /**
     * Check if the given command can be executed, that is, if all the
     * teamwork units it affects are locked.
     *
     * If the check fails and tryAcquireLocks is set, the missing units
     * are tried to be locked.
     *
     * @param command, the command to check
     * @return a flag indicating if the operation is allowed
     */
    public boolean canExecute(Command command, final boolean tryAcquireLocks) {
        // With teamwork disabled every command is allowed.
        if (this.model.getTeamworkManager().isEnabled()) {
            boolean ret = true;
            // Get all the Units that must be checked for this command
            List<BaseCommand> unitCommands = new ArrayList<BaseCommand>();
            collectUnitCommands(command, unitCommands);
            // Compute if any of the affected units is not locked
            List<String> pending_items = new ArrayList<String>();
            List<ITeamworkUnit> tryLockUnits = new ArrayList<ITeamworkUnit>();
            for (BaseCommand cmd : unitCommands) {
                for (ITeamworkUnit unit : cmd.getTeamworkUnits()) {
                    // A unit counts as held only when the manager reports it as a teamwork unit.
                    if (!this.model.getTeamworkManager().isTeamworkUnit((AbstractModel)unit)) {
                        pending_items.add(unit.getName());
                        tryLockUnits.add(unit);
                        ret = false;
                    }
                }
            }

            // Check also for the legend manager if the command belongs to the legend
            if ((command instanceof ModifyLegendCommand) && !(this.model.getTeamworkManager().isLegendShared())){
                ret = false;
                tryLockUnits.add(this.model.getLegendManager());
            }

            // When a lock attempt runs, its outcome replaces ret.
            if (!this.checkingTeamwork && tryAcquireLocks && !ret) {

                this.checkingTeamwork = true;
                try {

                    return this.lockUnits(tryLockUnits);

                } finally {
                    // Cleared in finally so an exception in lockUnits cannot leave lock attempts
                    // disabled.
                    this.checkingTeamwork  = false;
                }
            }
            return ret;

        } else {
            return true;
        }
    }

    private boolean lockUnits(List<ITeamworkUnit> unitsToLock) {
        boolean ret = false;
        TeamworkBlockAction action = new TeamworkBlockAction(this.model, unitsToLock);
        action.run();

        int result = action.getResult();
        // Any non-negative result counts as success.
        if (result >= 0) {
            // Done!
            ret = true;
        }
        return ret;
    }


    /**
     * Flattens nested compounds. Commands that are neither BaseCommand nor CompoundCommand add no
     * lock requirement.
     */
    private void collectUnitCommands(Command command, List<BaseCommand> unitCommands) {
        if (command instanceof BaseCommand) {
            unitCommands.add((BaseCommand)command);
        } else if (command instanceof CompoundCommand) {
            CompoundCommand compound = (CompoundCommand)command;
            for (Object obj: compound.getCommands()) {
                collectUnitCommands((Command)obj, unitCommands);
            }
        }
    }

    /**
     * Execute a command through the command stack without
     * adding it to the history.
     *
     * @param command the command to execute
     */
    public void pushCommand(Command command) {
        doExecute(command, true);
    }

    private void doExecute(Command command, boolean withoutHistory) {
        // Passing true may start a lock attempt before deciding.
        if (this.canExecute(command, true)) {
            if (!withoutHistory) {
                this.stack.executeCommand(command);
            } else {
                this.stack.executeWithoutHistory(command);
            }

            // asociate the new models to the teamwork manager
            if(command instanceof CreationOperationCommand) {
                this.notifyTeamworkCreation((CreationOperationCommand)command);
            }
        } else {
            // On refusal an open parameter dialog is closed, since its command never ran.
            if(command instanceof OperationCommand) {
                if(((OperationCommand) command).getParameterDialog() != null) {
                    PDialog parameterDialog = (PDialog) ((OperationCommand) command).getParameterDialog();
                    parameterDialog.close();
                }
            }
        }
    }

}
