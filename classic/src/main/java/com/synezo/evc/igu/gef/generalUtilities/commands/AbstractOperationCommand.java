/*
 * Wraps one Operation as an editor command that can be undone. The constructor stores the
 * operation and makes its model the command's target. runOperation logs the call, passes the
 * parameters list to the operation's execute2 and keeps the returned code, which getResult and
 * getStatus report. Undo is allowed only after setUndoable(true) and only while the operation
 * itself can undo. Undo and redo go to the operation first and then to BaseCommand, and the
 * remaining overrides expose the operation's property change lists, selection and focus models,
 * and extra edit commands.
 */
package com.synezo.evc.igu.gef.generalUtilities.commands;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.tips.TipsManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.CommandStatus;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

public class AbstractOperationCommand extends BaseCommand implements IOperationCommand {

    /**
     * The constructor calls getModel3 on it, so it must be non-null when the command is built;
     * subclasses may replace it through setOperation.
     */
    Operation operation;
    /**
     * Left null here; subclasses fill it before runOperation, which passes it to execute2.
     */
    protected List<OperationParameter> parameters;
    /**
     * Starts false, so a new command cannot be undone until a subclass marks it after a run.
     */
    boolean undoable;
    /**
     * Last code returned by execute2 through runOperation; the subclasses treat 0 as success.
     */
    int result;

    public AbstractOperationCommand(Operation operation) {
        super();
        this.undoable = false;
        this.operation = operation;
        this.setTarget(operation.getModel3());
    }

    @Override
    public Operation getOperation() {
        return operation;
    }

    protected void setOperation(Operation operation) {
        this.operation = operation;
    }

    @Override
    public boolean canUndo() {
        if (this.undoable && operation.canUndo()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Subclasses call this with true after a run that returned 0, and OperationAfterBreakCommand
     * calls it after every run.
     */
    public void setUndoable(boolean undoable) {
        // Operations of type 9 are never marked as undoable
        if (operation.getType() != 9) {
            this.undoable = undoable;
        }
    }

    @Override
    public void undo() {
        // Logging happens only when operation, parameters and model are all non-null; the
        // operation is undone before BaseCommand's own undo runs.
        if (operation != null && parameters != null && operation.getModel3() != null) {
            GefUtilities.prototyperLogger.info("Undo operation: " + operation.toString() + " Model:" + operation.getModel3().getClass().getName() + " Parameters: " + parameters.toString());
        }
        operation.undo();
        super.undo();
    }

    @Override
    public void redo() {
        // When the operation cannot redo, execute() runs again instead, so a subclass that
        // overrides execute goes through its whole run once more.
        if (operation.canRedo()) {
            if (operation != null && parameters != null && operation.getModel3() != null) {
                GefUtilities.prototyperLogger.info("Redo operation: " + operation.toString() + " Model:" + operation.getModel3().getClass().getName() + " Parameters: " + parameters.toString());
            }
            operation.redo();
            // After a successful redo, BaseCommand's execute is called, not its redo.
            super.execute();
        } else {
            GefUtilities.prototyperLogger.info("Redo operation: ");
            execute();
        }
    }

    protected int runOperation() {
        if (operation != null && parameters != null && operation.getModel3() != null) {
            GefUtilities.prototyperLogger.info("Execute operation: " + operation.toString() + " Model:" + operation.getModel3().getClass().getName() + " Parameters: " + parameters.toString());
        }
        // The code is also stored in the field, so getResult and getStatus can report it later.
        result = operation.execute2(parameters, true);
        // After a copy, the pasted item becomes the operation's model, the one undo focuses.
        if (operation instanceof CopyOperation) {
            ((CopyOperation) operation).setModel((AbstractModel) ((CopyOperation) operation).getItem());
        }
        return result;
    }

    public int getResult() {
        return result;
    }

    /**
     * Shows a tip only for silent operations, and only when the last run returned 0.
     */
    public void recordTip() {
        if (operation.isSilent()) {
            if (result == 0) {
                TipsManager.getInstance().showTip(operation);
            }
        }
    }

    protected List<AbstractModel> getModelsUndo() {
        return operation.getModelsUndo();
    }

    @Override
    public List<PropertyChangeRecord> getForwardChanges() {
        // Forward changes come from getRedoProperties, while getRedoChanges below uses
        // getFirePropertiesRedo.
        return operation.getRedoProperties();
    }

    @Override
    public List<PropertyChangeRecord> getRedoChanges() {
        return operation.getFirePropertiesRedo();
    }

    @Override
    public List<PropertyChangeRecord> getReverseChanges() {
        return operation.getFirePropertiesUndo();
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        // Returns the same list as getModels.
        return operation.getSelectionModels();
    }

    /** The models the command stack selects after the run: the operation's (a new widget, not its container) */
    @Override
    public List<AbstractModel> getModels() {
        return operation.getSelectionModels();
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        return operation.getSelectionModelsUndo();
    }

    @Override
    public boolean isSelectionNeeded() {
        return operation.isSelectionNeeded();
    }

    @Override
    public List<EditAction> getListeners() {
        // The operation's general commands are appended after the base listeners.
        List<EditAction> commands = super.getListeners();
        commands.addAll(operation.getCommands());
        return commands;
    }

    @Override
    public List<EditAction> getRedoListeners() {
        // The redo and undo variants both start from the base getListeners() list, then add
        // the operation's redo or undo commands.
        List<EditAction> commands = super.getListeners();
        commands.addAll(operation.getRedoCommands());
        return commands;
    }

    @Override
    public List<EditAction> getUndoListeners() {
        List<EditAction> commands = super.getListeners();
        commands.addAll(operation.getUndoCommands());
        return commands;
    }

    /**
     * Several subclasses override getResult, so the status follows the result field they keep; a
     * code of 4, for example, gives UNFINISHED.
     */
    @Override
    public CommandStatus getStatus() {
        // Results 0 and 1 count as finished
        return (getResult() != 0 && getResult() != 1)
                ? CommandStatus.UNFINISHED
                : CommandStatus.OK;
    }

    @Override
    public AbstractModel getFirstModel() {
        // The operation's redo focus model, paired with the undo focus model returned below.
        return operation.getFocusModelRedo();
    }

    @Override
    public AbstractModel getUndoSelectedModel() {
        return operation.getFocusModelUndo();
    }
}
