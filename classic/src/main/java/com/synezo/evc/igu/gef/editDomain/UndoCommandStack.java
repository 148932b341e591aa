package com.synezo.evc.igu.gef.editDomain;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.AbstractOperationCommand;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.CommandStatus;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * An undo/redo stack for command execution.
 */
public class UndoCommandStack extends CommandStack {

    /**
     * Undo stack for undo history.
     */
    private Stack undoStack;

    /**
     * Redo stack for redo history.
     */
    private Stack redoStack;

    /**
     * The undo limit, or -1 if no limit has been set.
     */
    private int undoLimit = -1;

    /**
     * Keeps track of the save location.
     */
    private int savePoint = 0;

    /**
     * Whether the stack ignores the dirty state.
     */
    private boolean ignoreDirty;

    /**
     * The list of command stack listeners.
     */
    protected List commandStackListeners = new ArrayList();

    /**
     * The list of command stack event listeners.
     */
    private List commandStackEventListeners = new ArrayList();

    /**
     * Listeners of the operations run by the stack.
     */
    private List<EditDomainListener> operationListeners = new ArrayList<EditDomainListener>();

    /**
     * The edit domain of the project that made this stack (the program's commands run on the stack).
     */
    TeamworkEditDomain domain;

    /**
     * UndoCommandStack constructor.
     */
    public UndoCommandStack() {
        undoStack = new Stack();
        redoStack = new Stack();
    }

    /**
     * @see CommandStack#addCommandStackListener(CommandStackListener)
     */
    @Override
    public void addCommandStackListener(CommandStackListener listener) {
        commandStackListeners.add(listener);
    }

    public void addCommandStackEventListener(CommandStackEventListener listener) {
        commandStackEventListeners.add(listener);
    }

    /**
     * @see CommandStack#canRedo()
     */
    @Override
    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /**
     * @see CommandStack#canUndo()
     */
    @Override
    public boolean canUndo() {
        if (undoStack.size() == 0) {
            return false;
        }
        // Only the top command is asked, so a non-undoable top blocks undo even when older entries
        // remain.
        return ((Command) undoStack.lastElement()).canUndo();
    }

    /**
     * @see CommandStack#execute(Command)
     */
    @Override
    public void execute(Command command) {
        if (domain != null) {
            // the project's edit domain checks the teamwork locks and registers created units, then runs it here
            domain.execute(command);
            return;
        }
        executeCommand(command, false);
    }

    private void runCommand (Command command, EditCommandType commandType) {
        // Batch listeners see false before the raw property events and true after them. Operation
        // listeners are only called afterwards, on the deduplicated list.
        notifyBatchListeners(false);
        List<PropertyChangeRecord> orderedProperties = collectEntries(flattenCommands(command), commandType);
        //notify listeners of changes values
        for (PropertyChangeRecord entry : orderedProperties) {
            if (entry!= null && entry.getFirer() != null) {
                entry.getFirer().firePropertyChange(entry.getName(), entry.getValue(), entry.getOldValue());
            }
        }
        notifyBatchListeners(true);
        // Deduplication is keyed on the record name alone. Two records with the same name on
        // different firers collapse to the first one.
        List<PropertyChangeRecord> orderedProperties2 = removeDuplicateTargets(orderedProperties);
        for (PropertyChangeRecord entry : orderedProperties2) {
            if (entry!= null) {
                fireOperationListeners(entry.getName(), entry.getFirer(), entry.getValue(), entry.getOldValue());
            }
        }
    }

    /**
     * Finds it there are two commands that will modify the same property and leaves only the first one.
     * @param orderedProperties
     * @return
     */
    private List<PropertyChangeRecord> removeDuplicateTargets(List<PropertyChangeRecord> orderedProperties) {
        HashMap map = new HashMap();
        List<PropertyChangeRecord> elements = new ArrayList<PropertyChangeRecord>();
        for (PropertyChangeRecord entry : orderedProperties) {
            if (!map.containsKey(entry.getName())) {
                elements.add(entry);
                map.put(entry.getName(), entry);
            }
        }
        return elements;
    }

    /**
     * Reorders the property changes records provided by the commands
     * @param commandList
     * @return
     */
    private List<PropertyChangeRecord> collectEntries(List<BaseCommand> commandList, EditCommandType commandType) {
        // Changes are interleaved by position rather than by command. For A=[a0,a1] and B=[b0] the
        // order is a0, b0, a1. Records equal to one already taken are skipped, so the first
        // occurrence keeps its place.
        List<PropertyChangeRecord> orderedProperties = new ArrayList<PropertyChangeRecord>();
        // An empty command list gives 0, so no records are collected and nothing is fired.
        int propertiesIndex = maxEntryCount(commandList, commandType);
        List<PropertyChangeRecord> changes;
        for(int c = 0; c < propertiesIndex; c++) {
            for (BaseCommand command : commandList) {
                if (commandType == EditCommandType.UNDO) {
                    changes = command.getReverseChanges();
                } else if (commandType == EditCommandType.REDO) {
                    changes = command.getRedoChanges();
                } else {
                    changes = command.getForwardChanges();
                }
                if (changes.size() > c) {
                    PropertyChangeRecord entry = changes.get(c);
                    if (!containsEntry(orderedProperties, entry))
                    {
                        orderedProperties.add(entry);
                    }
                }
            }
        }
        return orderedProperties;
    }

    private int maxEntryCount(List<BaseCommand> commandList, EditCommandType commandType) {
        int size = 0;
        List<PropertyChangeRecord> changes;
        for (BaseCommand command : commandList) {
            if (commandType == EditCommandType.UNDO) {
                changes = command.getReverseChanges();
            } else if (commandType == EditCommandType.REDO) {
                changes = command.getRedoChanges();
            } else {
                changes = command.getForwardChanges();
            }
            if (changes.size() > size) {
                size = changes.size();
            }
        }
        return size;
    }

    private boolean containsEntry(List<PropertyChangeRecord> orderedProperties, PropertyChangeRecord entry) {
        for (PropertyChangeRecord propertyChangeRecord : orderedProperties) {
            if (propertyChangeRecord.equals(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This walks compound commands depth-first and keeps only BaseCommand leaves. Any other
     * command type, or null, contributes nothing.
     */
    private List<BaseCommand> flattenCommands(Command command) {
        List<BaseCommand> commands = new ArrayList<BaseCommand>();
        if (command instanceof BaseCommand) {
            BaseCommand baseCommand = (BaseCommand)command;
            commands.add(baseCommand);
        } else if (command instanceof CompoundCommand) {
            for (Command cmd : (List<Command>)((CompoundCommand)command).getCommands()) {
                List<BaseCommand> cmds = flattenCommands(cmd);
                commands.addAll(cmds);
            }
            return commands;
        }
        return commands;
    }

    private void notifyOperationHandlers(Command  command, EditCommandType commandType) {
        List<BaseCommand> commandList = flattenCommands(command);
        List<EditAction> listeners = collectHandlers(commandList, commandType);
        for(EditAction listener : listeners) {
                listener.apply(commandType, commandList);
        }
    }

    /**
     * Collects the handlers of the commands, keeping only the first one for each name.
     * @param commandList
     * @return
     */
    private List<EditAction> collectHandlers(List<BaseCommand> commandList, EditCommandType commandType) {
        // Handlers are taken in command order, and only the first handler for each getName value
        // is kept. Each handler then receives the whole flattened command list.
        List<EditAction> orderedHandlers = new ArrayList<EditAction>();
        HashMap map = new HashMap();
        List<EditAction> changes;
        for (BaseCommand command : commandList) {
            if (commandType == EditCommandType.UNDO) {
                changes = command.getListeners();
            } else if (commandType == EditCommandType.REDO) {
                changes = command.getUndoListeners();
            } else {
                changes = command.getRedoListeners();
            }
            for (EditAction changeListener: changes) {
                String name = changeListener.getName();
                if (!map.containsKey(name)) {
                    orderedHandlers.add(changeListener);
                    map.put(name, changeListener);
                }
            }
        }
        return orderedHandlers;
    }

    /**
     * Reveals the model of the first command in the editor.
     * @param command
     */
    private void refreshModel(Command command, EditCommandType commandType) {
        List<BaseCommand> commandList = flattenCommands(command);
        if (commandList != null && !commandList.isEmpty()) {
            AbstractModel model;
            // Undo reveals the model recorded for undo selection, while execute and redo reveal
            // the first model of the first flattened command.
            if (commandType == EditCommandType.UNDO) {
                model = commandList.get(0).getUndoSelectedModel();
            } else {
                model = commandList.get(0).getFirstModel();
            }
            if (model != null) {
                EditorManager.revealModel(model);
            }
        }
    }

    /**
     * Fires a command stack event to the command stack event listeners.
     */
    protected void notifyListeners(Command command, int eventType) {
        CommandStackEvent commandStackEvent = new CommandStackEvent(this, command, eventType);

        // The size is re-read on each pass, so a listener added during dispatch is also called for
        // this event.
        for (int i = 0; i < commandStackEventListeners.size(); i++) {
            CommandStackEventListener listener =
                (CommandStackEventListener) commandStackEventListeners.get(i);
            listener.stackChanged(commandStackEvent);
        }
    }

    /*
     * (non-Javadoc)
     * @see CommandStack#dispose()
     */
    @Override
    public void dispose() {
        // This disposes both stacks but does not notify listeners or reset the save point.
        disposeUndoStack();
        disposeRedoStack();
    }

    /**
     * @see CommandStack#flush()
     */
    @Override
    public void flush() {
        disposeRedoStack();
        disposeUndoStack();
        // Resetting to 0 makes the now empty stack read as clean.
        savePoint = 0;
        notifyListeners();
    }

    /**
     * Disposes the redo stack.
     */
    public void disposeRedoStack() {
        while (!redoStack.isEmpty()) {
            ((Command) redoStack.pop()).dispose();
        }
    }

    /**
     * Disposes the undo stack.
     */
    public void disposeUndoStack() {
        while (!undoStack.isEmpty()) {
            ((Command) undoStack.pop()).dispose();
        }
    }

    /**
     * Returns the commands in the undo stack and redo stack.
     * @return an array of the commands in both stacks
     */
    public Object[] getCommands() {
        List all = new ArrayList(undoStack);
        // The redo stack is read from its top down, so the result runs from the oldest undo entry
        // to the furthest redo entry.
        for (int i = redoStack.size() - 1; i >= 0; i--) {
            all.add(redoStack.get(i));
        }
        return all.toArray();
    }

    /**
     * Returns the top command on the redo stack.
     * @return the command needed for the next redo
     */
    public Command getRedoCommand() {
        return redoStack.isEmpty() ? null : (Command) redoStack.peek();
    }

    /**
     * Returns the top command on the undo stack.
     * @return the command needed for the next undo
     */
    public Command getUndoCommand() {
        return undoStack.isEmpty() ? null : (Command) undoStack.peek();
    }

    /**
     * Returns the undo history as an array of commands.
     * @return the undo history as an array of commands
     */
    public Object[] getUndoHistory() {
        return new ArrayList(undoStack).toArray();
    }

    /**
     * Returns the undo limit, or -1 if no limit has been set.
     * @return the undo limit, or -1, if no limit has been set
     */
    public int getUndoLimit() {
        return undoLimit;
    }

    /**
     * @see CommandStack#isDirty()
     */
    @Override
    public boolean isDirty() {
        // Dirty means the undo depth differs from the depth recorded at the last save. A save
        // point of -1 therefore always reads as dirty.
        if (!ignoreDirty)
            return undoStack.size() != savePoint;
        else
            return false;
    }

    /**
     * @see CommandStack#markSaveLocation()
     */
    @Override
    public void markSaveLocation() {
        savePoint = undoStack.size();
        notifyListeners();
    }

    /**
     * Notifies the CommandStackListeners of a change to the stack
     */
    protected void notifyListeners() {
        EventObject event = new EventObject(this);
        for (int i = 0; i < commandStackListeners.size(); i++) {
            ((CommandStackListener)commandStackListeners.get(i))
                .commandStackChanged(event);
        }
    }

    /**
     * @see CommandStack#redo()
     */
    @Override
    public void redo() {
        EditCommandType commandType = EditCommandType.REDO;
        if (!(canRedo()))
            return;
        // The command leaves the redo stack before the PRE_REDO event and reaches the undo stack
        // only after every step has completed.
        Command command = (Command) redoStack.pop();
        notifyListeners(command, CommandStack.PRE_REDO);
        try {
            logCommand(command, commandType);
            // The model is revealed before the command changes it.
            refreshModel(command, commandType);
            setBatchMode(false);
            command.redo();
            runCommand(command, commandType);
            notifyOperationHandlers(command, commandType);
            setBatchMode(true);
            updateSelection(command, commandType);
            logCompoundReverse(command, commandType);
            undoStack.push(command);
            notifyListeners();
        } finally {
            setBatchMode(true);
            notifyListeners(command, CommandStack.POST_REDO);
        }
    }

    private void setBatchMode(boolean b) {
        EditorManager.getCanvasViewer().setRevealEnabled(b);
    }

    /**
     * @see CommandStack#removeCommandStackListener(CommandStackListener)
     */
    @Override
    public void removeCommandStackListener(CommandStackListener listener) {
        commandStackListeners.remove(listener);
    }

    public void removeCommandStackEventListener(CommandStackEventListener listener) {
        commandStackEventListeners.remove(listener);
    }

    /**
     * @see CommandStack#setUndoLimit(int)
     */
    @Override
    public void setUndoLimit(int i) {
        undoLimit = i;
    }

    /**
     * @see CommandStack#undo()
     */
    @Override
    public void undo() {
        EditCommandType commandType = EditCommandType.UNDO;
        // The command leaves the undo stack before PRE_UNDO is fired, and it is pushed onto the
        // redo stack only after every step has completed.
        Command command = !undoStack.isEmpty() ? (Command) undoStack.pop() : null;
        notifyListeners(command, CommandStack.PRE_UNDO);
        try {
            logCommand(command, commandType);
            refreshModel(command, commandType);
            setBatchMode(false);
            command.undo();
            runCommand(command, commandType);
            notifyOperationHandlers(command, commandType);
            setBatchMode(true);
            updateSelection(command, commandType);
            logCompoundReverse(command, commandType);
            redoStack.push(command);
            notifyListeners();
        } finally {
            setBatchMode(true);
            notifyListeners(command, CommandStack.POST_UNDO);
        }
    }

    private void updateSelection(Command command, EditCommandType commandType) {
        List<AbstractModel> modelList = new ArrayList<AbstractModel>();
        List<BaseCommand> commandList = flattenCommands(command);
        boolean selectionNeeded = false;
        for (BaseCommand baseCommand : commandList) {
            if (baseCommand.isSelectionNeeded()) {
                selectionNeeded = true;
                if (commandType == EditCommandType.UNDO) {
                    List<AbstractModel> models = baseCommand.getSelectionModelsUndo();
                    modelList.addAll(models);
                } else {
                    modelList.addAll(baseCommand.getModels());
                }
            }
        }
        // The selection is left untouched unless some command asks for it. A request with no
        // models clears the canvas selection.
        if (selectionNeeded) {
            if (!modelList.isEmpty()) {
                // select the localized item in the canvas.
                List<AbstractModel> selection = new ArrayList<AbstractModel>();
                for (AbstractModel model:modelList) {
                    if (model instanceof GraphicalLook) {
                        // For graphical models outside these cell, row, menu, tree and tab types,
                        // an enclosing GroupContainer is selected ahead of the model. The model
                        // itself is always added.
                        if (!(model instanceof GridCell) && !(model instanceof Row) && !(model instanceof RowCell) && !(model instanceof MenuItem) &&
                            !(model instanceof NodeTree) && !(model instanceof TextCell) && !(model instanceof Cell) &&
                            !((model instanceof Tab) || (model instanceof ItemTabGroup))) {
                            AbstractItemGroup itemGroup = ((GraphicalLook) model).getParentItemGroup();
                            if (itemGroup instanceof GroupContainer) {
                                selection.add((GroupContainer)itemGroup);
                            }
                        }
                    }
                    selection.add(model);

                }

                EditorManager.selectModels(selection);
            } else {
                EditorManager.getCanvasViewer().deselectAll();
            }
        }
    }


    /**
     * If set to true, the stack does not handle the dirty state.
     * @param dirtyState
     */
    public void setIgnoreDirty(boolean dirtyState) {
        this.ignoreDirty = dirtyState;
    }

    /**
     * Clear all existing commands, listeners and references.
     */
    public void clearAll() {
        // Commands are dropped here without being disposed, and the save point is left as it is.
        commandStackListeners.clear();
        commandStackEventListeners.clear();
        undoStack.clear();
        redoStack.clear();
    }


    private void logCommand(Command command, EditCommandType type) {
        // Operation commands are never logged, including when they appear inside a compound.
        if(command instanceof AbstractOperationCommand) return;
        if(command instanceof CompoundCommand) {
            logCompoundStart((CompoundCommand)command, type);
        } else {
            GefUtilities.prototyperLogger.info(type.toString() + ": " + command.getClass().getName());
        }
    }

    private void logCompoundStart(CompoundCommand command, EditCommandType type) {
        // A single-child compound is logged as its child, without start and finish markers. An
        // empty compound logs nothing.
        if(command.size() == 1) {
            logCommand((Command)command.getCommands().get(0), type);
        } else if (command.size() > 1) {
            GefUtilities.prototyperLogger.info("Start compound command");
            for (int i=0; i<command.getCommands().size(); i++) {
                logCommand((Command)command.getCommands().get(i), type);
            }
        }
    }

    private void logCompoundReverse(Command command, EditCommandType type) {
        if(command instanceof CompoundCommand) {
            logCompoundFinish((CompoundCommand)command, type);
        }
    }

    private void logCompoundFinish(CompoundCommand command, EditCommandType type) {
        // A single-child compound logs its child again at finish. Larger ones visit their children
        // in reverse, so only nested compounds produce output before the closing marker.
        if(command.size() == 1) {
            logCommand((Command)command.getCommands().get(0), type);
        } else if (command.size() > 1) {
            for (int i=command.getCommands().size() - 1; i >= 0; i--) {
                logCompoundReverse((Command)command.getCommands().get(i), type);
            }
            GefUtilities.prototyperLogger.info("Finish compound command");
        }
    }

    /**
     * Add a listener.
     *
     * @param listener
     */
    public void addOperationListener(EditDomainListener listener) {
        // Null and already registered listeners are ignored, so each listener is notified at most
        // once per change.
        if ((listener != null) && !operationListeners.contains(listener)) {
            operationListeners.add(listener);
        }
    }

    /**
     * Remove a listener.
     *
     * @param listener
     */
    public void removeOperationListener(EditDomainListener listener) {
        if ((listener != null) && operationListeners.contains(listener)) {
            operationListeners.remove(listener);
        }

    }

    /**
     * Fire the listeners.
     *
     * @param propertyId
     * @param sourceProperty
     * @param targetProperty
     * @param propertyValue
     */
    private void fireOperationListeners(String propertyId, Object sourceProperty, Object targetProperty, Object propertyValue) {
        for (EditDomainListener listener : operationListeners) {
            listener.notifyChange(propertyId, sourceProperty, targetProperty, propertyValue);
        }
    }

    private void notifyBatchListeners(boolean state) {
        for (EditDomainListener listener : operationListeners) {
            listener.onStateChanged(state);
        }
    }

    /**
     *
     * @param command
     * @return true if the command is OK, or, for a compound command, if some of its commands is OK
     */
    private boolean isCommandOk(Command command) {
        // A compound counts as OK if at least one descendant is OK, and an empty compound is not
        // OK. Command types that carry no status always count as OK.
        if (command instanceof BaseCommand) {
            if (((BaseCommand) command).getStatus() == CommandStatus.OK) {
                return true;
            } else {
                return false;
            }
        } else if (command instanceof CompoundCommand) {
            for (Iterator iterator = ((CompoundCommand)command).getCommands().iterator(); iterator.hasNext();) {
                Command cmd = (Command) iterator.next();
                if (isCommandOk(cmd)) return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Tells whether the command can run here: it is set and, when checkCommand is set, it says it can execute.
     */
    public boolean canExecute(Command command, boolean checkCommand) {
        return command != null && (!checkCommand || command.canExecute());
    }

    /**
     * Executes the command and records it in the history when {@link #canExecute(Command, boolean)} accepts it.
     *
     * @return whether the command was run
     */
    public boolean execute(Command command, boolean checkCommand) {
        if (!canExecute(command, checkCommand)) {
            return false;
        }
        executeCommand(command, false);
        return true;
    }

    /**
     * Executes the command and records it in the history, as {@link #execute(Command)}.
     */
    public void a(Command command) {
        execute(command);
    }

    public void executeWithoutHistory(Command command) {
        executeCommand(command, true);
    }

    /**
     * Executes the given command and records it in the history, as {@link #execute(Command)}.
     */
    public void executeCommand(Command command) {
        executeCommand(command, false);
    }


    /**
     * Executes the given command if it can be executed and, unless skipAdd is set,
     * pushes it onto the undo stack if it can be undone, disposing the redo stack.
     *
     * @param command The command to execute
     */
    private void executeCommand(Command command, boolean skipAdd) {
        EditCommandType commandType = EditCommandType.EXECUTE;
        if (command == null || !command.canExecute()) {
            return;
        }

        notifyListeners(command, CommandStack.PRE_EXECUTE);

        try {
            logCommand(command, commandType);
            // Canvas updates stay off while the command runs and its events fire. They are
            // switched back on before selection so the selection is shown on a live canvas, and
            // the finally block restores them if anything throws.
            setBatchMode(false);

            command.execute();

            // A command whose status is not OK produces no property events, no selection change
            // and no history entry, even though it has executed.
            if(isCommandOk(command)) {
                runCommand(command, commandType);
                notifyOperationHandlers(command, commandType);
                setBatchMode(true);
                // To select new created models
                EditorManager.getCanvasViewer().setHandlesEnabled(false);
                updateSelection(command, commandType);
                EditorManager.getCanvasViewer().setHandlesEnabled(true);
                logCompoundReverse(command, commandType);

                if(command instanceof AbstractOperationCommand) {
                    ((AbstractOperationCommand) command).recordTip();
                }

                // With skipAdd the redo stack is kept and nothing is recorded. Otherwise any new
                // undoable command discards the redo history.
                if (!skipAdd && command.canUndo()) {

                    disposeRedoStack();
                    int max = getUndoLimit();
                    // Trimming applies only for a positive limit, so 0 and -1 both mean unlimited.
                    // The oldest entries (index 0) are disposed until there is room for the new
                    // command, and each removal shifts the save point down. For example, with
                    // limit 3, three commands and the save point at 1, one removal leaves the save
                    // point at 0. A further removal takes it to -1.
                    if (max > 0) {
                        while (undoStack.size() >= max) {
                            ((Command) undoStack.remove(0)).dispose();
                            if (savePoint > -1) {
                                savePoint--;
                            }
                        }
                    }
                    // If the save point command has been removed, then the editor is always dirty
                    if (savePoint > undoStack.size()) {
                       savePoint = -1;
                    }
                    undoStack.push(command);

                    notifyListeners();

                }
            }
        } finally {
            setBatchMode(true);
            EditorManager.getCanvasViewer().setHandlesEnabled(true);
            notifyListeners(command, CommandStack.POST_EXECUTE);
        }
    }
}
