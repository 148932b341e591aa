package com.synezo.evc.igu.gef.generalUtilities.commands;

import com.synezo.evc.igu.Commands.ChangeStyleCommand;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.SelectableCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Compound command that keeps the viewer selection in step with its commands. <br>
 * <p>
 * Its Undo and Redo methods use the deselectViewer() method before the <br>
 * "intern" commands are "undone" or "redone", and then select the models <br>
 * the commands worked on.
 */
public class ViewerSelectionCommand extends CompoundCommand {

    EditPartViewer viewer;
    /**
     * Reported by canUndo. It becomes true once any command is kept, and goes back to false after
     * execute if none was kept.
     */
    private boolean undoable = false;
    // Commands that executed successfully; these are undone and redone
    protected Vector<Command> executedCommands = new Vector<Command>();
    /**
     * True once this command has deselected the viewer, so deselectViewer runs at most once per
     * pass. When it is set, undo and redo deselect before running their commands.
     */
    private boolean deselected = false;
    /**
     * Models selected in the viewer before execute. Undo restores them, and execute and redo use
     * them when no model changed.
     */
    private Vector<AbstractModel> selectedModels = new Vector<AbstractModel>();
    /**
     * Models touched by kept commands, possibly with duplicates. The last one becomes the primary
     * selection.
     */
    private Vector<AbstractModel> changedModels = new Vector<AbstractModel>();
    /**
     * Set by an enclosing ViewerSelectionCommand, so this command runs its commands but leaves the
     * selection to the outer one.
     */
    private boolean skipSelection = false;

    /**
     * Creates a new command for the given viewer
     *
     * @param viewer the <code>EditPartViewer</code> whose selection is handled
     */
    public ViewerSelectionCommand(EditPartViewer viewer) {
        super();
        this.viewer = viewer;
    }

    /**
     * Executes each command in the command list, keeping the successful ones <br>
     * for undo, and then selects the models changed by those commands, or the <br>
     * selection from before execution if no model changed.
     */
    public void execute() {
        // Selection before execution
        for (EditPart editPart : (List<EditPart>) viewer.getSelectedEditParts()) {
            if (editPart.getModel() instanceof AbstractModel) {
                selectedModels.add((AbstractModel) editPart.getModel());
            }
        }
        Command cmd;
        for (int i = 0; i < getCommands().size(); i++) {
            cmd = (Command) getCommands().get(i);
            // operations with their own UI need the viewer to be deselected first
            if ((cmd instanceof AbstractOperationCommand) && ((AbstractOperationCommand) cmd).getOperation().hasOwnUi() && !deselected) {
                deselectViewer();
                deselected = true;
            }
            if (cmd instanceof SelectableCommand) {
                SelectableCommand myCommand = (SelectableCommand) cmd;
                if (myCommand.deselectsViewer() && !deselected) {
                    deselectViewer();
                    deselected = true;
                }
                // The command's own selection update is turned off, because this command selects
                // once all commands have run.
                myCommand.setSelectionEnabled(false);
            } else if (cmd instanceof ViewerSelectionCommand) {
                // nested commands leave the selection to the outer command
                ((ViewerSelectionCommand) cmd).skipSelection = true;
            }
            cmd.execute();
            // Commands whose result code is 2 or -2 are not kept. They are never undone or redone
            // and add no changed models.
            if (!
                    (
                            (cmd instanceof OperationCommand &&
                                    (((OperationCommand) cmd).getResult() == 2 ||
                                            ((OperationCommand) cmd).getResult() == -2))
                                    ||
                                    (cmd instanceof FilledOperationCommand &&
                                            (((FilledOperationCommand) cmd).getResult() == 2 ||
                                                    ((FilledOperationCommand) cmd).getResult() == -2))
                    )
                    ) {
                executedCommands.add(cmd);
                setUndoable(true);
                //Changed models could contain repeated elements
                if (cmd instanceof AbstractOperationCommand) {
                    changedModels.addAll(((AbstractOperationCommand) cmd).getOperation().getModels());
                } else if (cmd instanceof ViewerSelectionCommand) {
                    changedModels.addAll(((ViewerSelectionCommand) cmd).getChangedModels());
                }
            }
        }
        // With nothing kept, canUndo reports false even though commands ran.
        if (executedCommands.isEmpty()) {
            setUndoable(false);
        }
        // nested commands leave the selection to the outer command
        if (skipSelection) {
            return;
        }
        // Changed models take priority over the earlier selection. An empty list fires no select
        // events.
        if (changedModels.isEmpty()) {
            selectModels(selectedModels);
        } else {
            selectModels(changedModels);
        }

        if (!EditPartUtilities.isRuntimeActive()) {
            // we are going to be sure that the children select themselves when they need, not his parent.
            // and this situation only happens with the last command of the executedCommands
            updateChildSelection(true);
        }
    }

    /**
     * @return the models changed by the executed commands
     */
    private Collection<? extends AbstractModel> getChangedModels() {
        return changedModels;
    }

    /**
     * Unselects the viewer
     */
    private void deselectViewer() {
        // Does nothing when there is no viewer.
        if (viewer != null) {
            viewer.deselectAll();
        }
    }

    /**
     * @param select true after execute or redo, false after undo
     */
    protected void updateChildSelection(boolean select) {
        Command cmd;
        for (int i = 0; i < executedCommands.size(); i++) {
            cmd = executedCommands.get(i);
            // Only one command selects: the last one after execute or redo, and the first one
            // after undo, since undo runs backwards and finishes with the first. Nested
            // ViewerSelectionCommands pass the same flag down.
            if (((select && (i + 1 == executedCommands.size())) || (!select && (i == 0)))) {
                // We are going to be sure that the children select themselves when they need, not his parent.
                // And this situation only happens with the last command of the executedCommands
                if (cmd instanceof SelectableCommand) {
                    ((SelectableCommand) cmd).setSelectionEnabled(true);
                    ((SelectableCommand) cmd).updateSelection(true);
                    ((SelectableCommand) cmd).setSelectionEnabled(false);
                } else if (cmd instanceof ViewerSelectionCommand) {
                    ((ViewerSelectionCommand) cmd).updateChildSelection(select);
                }
            }
        }
    }

    /**
     * Undoes the executed commands in reverse order and restores the
     * selection from before execution.
     */
    public void undo() {
        // Runtime info is refreshed for the first model of the selection being restored. Nested
        // commands skip this.
        if (!selectedModels.isEmpty() && !skipSelection) {
            refreshRuntimeInfo(selectedModels.get(0));
        } else if (!changedModels.isEmpty() && !skipSelection) {
            refreshRuntimeInfo(changedModels.get(0));
        }
        focusPropertiesTab();
        if (deselected || !isSelectionUnchanged(selectedModels)) {
            //So that it's not necessary to reselect the viewer if it is same than executedCommandSelection
            deselectViewer();
        }
        Command cmd;
        // Reverse order, so each command is undone after the ones that ran later.
        for (int i = executedCommands.size() - 1; i >= 0; i--) {
            //Goes backward to undo
            cmd = executedCommands.get(i);
            if (cmd instanceof SelectableCommand) {
                SelectableCommand myCommand = (SelectableCommand) cmd;
                if (myCommand.deselectsViewer() && !deselected) {
                    deselectViewer();
                    deselected = true;
                }
                myCommand.setSelectionEnabled(false);
            }
            // Resets the nested command's flag, so a deselect from an earlier pass does not force
            // it to deselect again.
            if (cmd instanceof ViewerSelectionCommand) {
                ((ViewerSelectionCommand) cmd).setDeselected(false);
            }
            cmd.undo();
        }
        // nested commands leave the selection to the outer command
        if (skipSelection) {
            return;
        }
        // Undo always restores the selection from before execute, even when models changed.
        selectModels(selectedModels);
        // we are going to be sure that the children select themselves when they need, not his parent.
        // this situation only happens with the last command of the executedCommands
        updateChildSelection(false);
    }

    /**
     * When the first kept command is a ChangeStyleCommand, the project of its look is asked to
     * focus the properties tab.
     */
    private void focusPropertiesTab() {
        if (!executedCommands.isEmpty()
                && executedCommands.get(0) instanceof ChangeStyleCommand) {

            AbstractModel look = ((ChangeStyleCommand) executedCommands.get(0)).getLook();
            Utils.getProjectFromAbstractModel(look).firePropertyChange("focus_properties_tab", null, null);
        }
    }

    /**
     * Fires selectEvent on each non-null model, with true only for the last one. For [a, b, c]: a
     * gets false, b gets false, c gets true. Nothing fires while the runtime is active or when the
     * viewer already shows these models.
     */
    protected void selectModels(List<AbstractModel> models) {
        if (EditPartUtilities.isRuntimeActive()) {
            return;
        }
        if (isSelectionUnchanged(models)) {
            return;
        }
        for (int i = 0; i < models.size(); i++) {
            AbstractModel model = models.get(i);
            if (model != null) {
                if (i == models.size() - 1) {
                    model.firePropertyChange("selectEvent", null, true);
                } else {
                    model.firePropertyChange("selectEvent", null, false);
                }
            }
        }
    }

    /**
     * True when the viewer's selected AbstractModels have the same count as storedModels and all
     * of them appear in it. Order is ignored.
     */
    public boolean isSelectionUnchanged(List<AbstractModel> storedModels) {
        List<AbstractModel> editPartModels = new ArrayList<AbstractModel>();
        for (EditPart editPart : (List<EditPart>) viewer.getSelectedEditParts()) {
            if (editPart.getModel() instanceof AbstractModel) {
                editPartModels.add((AbstractModel) editPart.getModel());
            }
        }
        if (storedModels.size() == editPartModels.size() && storedModels.containsAll(editPartModels)) {
            return true;
        }
        return false;
    }

    /**
     * Redoes the executed commands in order and selects the changed models,
     * or the selection from before execution if no model changed.
     */
    public void redo() {
        // Redo refreshes the first changed model in preference to the earlier selection, the
        // opposite of undo.
        if (!changedModels.isEmpty() && !skipSelection) {
            refreshRuntimeInfo(changedModels.get(0));
        } else if (!selectedModels.isEmpty() && !skipSelection) {
            refreshRuntimeInfo(selectedModels.get(0));
        }
        focusPropertiesTab();
        if (deselected ||
                (!isSelectionUnchanged(changedModels) && !changedModels.isEmpty()) ||
                (!isSelectionUnchanged(selectedModels) && changedModels.isEmpty())) {

            // deselect unless the viewer already shows the selection to restore
            deselectViewer();
        }
        Command cmd;
        // Forward order, as in execute.
        for (int i = 0; i < executedCommands.size(); i++) {
            cmd = executedCommands.get(i);
            if (cmd instanceof SelectableCommand) {
                SelectableCommand myCommand = (SelectableCommand) cmd;
                if (myCommand.deselectsViewer() && !deselected) {
                    deselectViewer();
                    deselected = true;
                }
                myCommand.setSelectionEnabled(false);
            }
            if (cmd instanceof ViewerSelectionCommand) {
                ((ViewerSelectionCommand) cmd).setDeselected(false);
            }
            cmd.redo();
        }
        // nested commands leave the selection to the outer command
        if (skipSelection) {
            return;
        }
        if (changedModels.isEmpty()) {
            selectModels(selectedModels);
        } else {
            selectModels(changedModels);
        }
        // we are going to be sure that the children select themselves when they need, not his parent.
        // this situation only happens with the last command of the executedCommands
        updateChildSelection(true);
    }

    /**
     * @see org.eclipse.gef.commands.CompoundCommand#canUndo()
     * when modifying command, undoable is true.
     */
    public boolean canUndo() {
        return undoable;
    }

    /**
     * @param undoable the undoable to set
     */
    public void setUndoable(boolean undoable) {
        this.undoable = undoable;
    }

    /**
     * @param deselected the deselected to set
     */
    public void setDeselected(boolean deselected) {
        this.deselected = deselected;
    }

    /**
     * Values that are not AbstractModels, including null, are ignored.
     */
    public void refreshRuntimeInfo(Object model) {
        if (model instanceof AbstractModel) {
            EditorManager.notifyModel((AbstractModel) model);
        }
    }
}
