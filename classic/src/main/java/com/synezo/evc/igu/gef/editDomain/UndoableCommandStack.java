package com.synezo.evc.igu.gef.editDomain;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.commands.AbstractOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Stack;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * <p>
 * Title: UndoableCommandStack
 * </p>
 * <p>
 * Description: CommandStack to control the commands that can be undone
 * </p>
 */
public class UndoableCommandStack extends CommandStack {

    /**
     * Max number of commands which can be undone and redone.
     */
    private int undoLimit = -1;

    /**
     * Cursor pointing to the top of the undo stack which indicates whether the state being saved is
     * the unmodified state.
     */
    private int savePointIndex = 0;

    /**
     * Stack of undo commands.
     */
    private Stack undoStack = new Stack();

    /**
     * Stack of redo commands.
     */
    private Stack redoStack = new Stack();

    /**
     * When true, isDirty always returns false, whatever the save point.
     */
    private boolean dirtyIgnored = false;

    /**
     * <p>
     * Command Stack Listeners list
     * </p>
     */
    protected List commandStackListeners = new ArrayList();

    /**
     * <p>
     * Command Stack Event Listeners list
     * </p>
     */
    private List commandStackEventListeners = new ArrayList();

    /**
     * CommandStackEvent event type. This event type is posted before the command is executed.
     */
    public static final int EVENT_EXECUTE = 1;

    /**
     * CommandStackEvent event type. This event type is posted before the command is redone.
     */
    public static final int EVENT_REDO = 2;

    /**
     * CommandStackEvent event type. This event type is posted before the command is undone.
     */
    public static final int EVENT_UNDO = 4;

    /**
     * CommandStackEvent event type. This event type is posted after the command has been executed.
     */
    public static final int EVENT_EXECUTE_DONE = 8;

    /**
     * CommandStackEvent event type. This event type is posted after the command has been redone.
     */
    public static final int EVENT_REDO_DONE = 16;

    /**
     * CommandStackEvent event type. This event type is posted after the command has been undone.
     */
    public static final int EVENT_UNDO_DONE = 32;

    /**
     * @see org.eclipse.gef.commands.CommandStack#addCommandStackListener
     */
    @Override
    public void addCommandStackListener( final CommandStackListener listener ) {
        // Listeners go in this class's own list rather than the superclass's. Only
        // notifyListeners() here reaches them.
        commandStackListeners.add( listener );
    }

    /**
     * Adds a CommandStackEventListener
     *
     * @param stackEventListener
     *            The listener having
     *            {@link CommandStackEventListener#stackChanged(org.eclipse.gef.commands.CommandStackEvent)}
     *            called every time this stack's state changes.
     */
    public void addCommandStackEventListener( final CommandStackEventListener stackEventListener ) {
        commandStackEventListeners.add( stackEventListener );
    }

    /**
     * @see org.eclipse.gef.commands.CommandStack#canRedo()
     */
    @Override
    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /**
     * @see org.eclipse.gef.commands.CommandStack#canUndo()
     */
    @Override
    public boolean canUndo() {
        if( undoStack.size() == 0 ) {
            return false;
        }
        return ((Command) undoStack.lastElement()).canUndo();
    }

    /**
     * @see org.eclipse.gef.commands.CommandStack#execute(org.eclipse.gef.commands.Command)
     */
    @Override
    public void execute( final Command command ) {
        if( (command == null) || !command.canExecute() ) {
            return;
        }
        notifyListeners( command, EVENT_EXECUTE );
        try {

            // Revise dates of other models of the compound commands

            if( command instanceof CompoundCommand ) {
                final CompoundCommand cc = (CompoundCommand) command;
                for( int i = 0; i < cc.getCommands().size(); i++ ) {
                    final Command commandOfCompound = (Command) cc.getCommands().get( i );
                    // Only the last UpdateLastDateCommand of a compound stays enabled.
                    // CompoundCommand executes children in order, so the date is updated once, by
                    // the child that runs last.
                    if( (commandOfCompound instanceof UpdateLastDateCommand) && ((i + 1) != cc.getCommands().size()) ) {
                        ((UpdateLastDateCommand) commandOfCompound).setEnabled( false );
                    }
                    else if( commandOfCompound instanceof UpdateLastDateCommand ) {
                        ((UpdateLastDateCommand) commandOfCompound).setEnabled( true );
                    }
                }
            }
            logCommandStart( command, "Execute" );
            command.execute();
            // Select the affected models in the editor

            if( !(command instanceof ViewerSelectionCommand) ) {
                if( command instanceof AbstractOperationCommand ) {
                    refreshAfterOperation( (AbstractOperationCommand) command, false );
                }
                else if( command instanceof UpdateLastDateCommand ) {
                    refreshAfterCommand( (UpdateLastDateCommand) command );
                }
            }
            logCommandEnd( command, "Execute" );

            if( command instanceof OperationCommand ) {
                // The tip is shown only when the result code is 0.
                if( ((OperationCommand) command).getResult() == 0 ) {
                    ((OperationCommand) command).recordTip();
                }

            }

            // Commands that cannot be undone are executed but never recorded. They leave the redo
            // stack intact and send no commandStackChanged.
            if( command.canUndo() ) {
                clearRedoStack();
                // A limit of 0 or less means unlimited. Otherwise the oldest commands are disposed
                // until one slot is free, so after the push the size equals the limit.
                if( getUndoLimit() > 0 ) {
                    while( undoStack.size() >= getUndoLimit() ) {
                        ((Command) undoStack.remove( 0 )).dispose();
                        // The save point moves down with the trimmed bottom. Example: limit 3,
                        // size 3, save point 1 becomes 0; if it was 0 it becomes -1. At -1 it can
                        // never equal a stack size, so the stack stays dirty until the next save.
                        if( savePointIndex > -1 ) {
                            savePointIndex--;
                        }
                    }
                }

                // The saved state was reached by commands that were undone and then cleared from
                // the redo stack, so it is no longer reachable. Example: saved at size 5, undo
                // twice to 3, then execute. Without -1, two more commands would bring the size
                // back to 5 and report clean.
                if( savePointIndex > undoStack.size() ) {
                    savePointIndex = -1;
                }

                undoStack.push( command );
                notifyListeners();
            }
        }
        finally {
            // Sent even when execute throws. It pairs with EVENT_EXECUTE, which was sent above.
            notifyListeners( command, EVENT_EXECUTE_DONE );
        }
    }

    /**
     * Notifies the command stack event listeners
     *
     * @param command
     *            the command the event refers to
     * @param eventType
     *            the type of the event
     */
    protected void notifyListeners( final Command command, final int eventType ) {
        // Every event listener is called synchronously with one shared event object.
        final CommandStackEvent stackEvent = new CommandStackEvent( this, command, eventType );
        for( int i = 0; i < commandStackEventListeners.size(); i++ ) {
            ((CommandStackEventListener) commandStackEventListeners.get( i )).stackChanged( stackEvent );
        }
    }

    /**
     * @see org.eclipse.gef.commands.CommandStack#dispose()
     */
    @Override
    public void dispose() {
        // Disposes every command but sends no notification and leaves the save point unchanged.
        clearUndoStack();
        clearRedoStack();
    }

    /**
     * Flushes the CommandStack by emptying the undo and redo stacks of all stored commands. After a
     * call to flush, {@link #canUndo()} and {@link #canRedo()} will return false. A change
     * notification of type {@link CommandStackListener#commandStackChanged(EventObject)} is sent
     * to all registered listeners.
     */
    public void flush() {
        clearRedoStack();
        clearUndoStack();
        // With both stacks empty, a save point of 0 makes isDirty report clean.
        savePointIndex = 0;
        notifyListeners();
    }

    /**
     * Clears the redo stack
     */
    private void clearRedoStack() {
        while( !redoStack.isEmpty() ) {
            ((Command) redoStack.pop()).dispose();
        }
    }

    /**
     * Clears the undo stack
     */
    private void clearUndoStack() {
        while( !undoStack.isEmpty() ) {
            ((Command) undoStack.pop()).dispose();
        }
    }

    /**
     * @see org.eclipse.gef.commands.CommandStack#getCommands()
     */
    public Object[] getCommands() {
        // Returns the commands in the order they were applied. The undo stack goes bottom to top,
        // then the redo stack from its top, which is the most recently undone command.
        List commands = new ArrayList( undoStack );
        for( int i = redoStack.size() - 1; i >= 0; i-- ) {
            commands.add( redoStack.get( i ) );
        }
        return commands.toArray();
    }

    /**
     * Returns the command on top of the redo stack, or null if the stack is empty.
     *
     * @return the top redo command
     */
    public Command getRedoCommand() {
        return redoStack.isEmpty() ? null : (Command) redoStack.peek();
    }

    /**
     * Returns the command on top of the undo stack, or null if the stack is empty.
     *
     * @return the top undo command
     */
    public Command getUndoCommand() {
        return undoStack.isEmpty() ? null : (Command) undoStack.peek();
    }

    /**
     * Returns the entire undo history as an array.
     *
     * @return the undo history
     */
    public Object[] getUndoHistory() {
        return new ArrayList( undoStack ).toArray();
    }

    /**
     * <p>
     * getUndoLimit
     * </p>
     *
     * @return int
     */
    public int getUndoLimit() {
        return undoLimit;
    }

    /**
     * @see org.eclipse.gef.commands.CommandStack#isDirty()
     */
    @Override
    public boolean isDirty() {
        // The state is dirty whenever the undo depth differs from the depth recorded at the last
        // save.
        if( !dirtyIgnored ) {
            if( undoStack.size() != savePointIndex ) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * @see org.eclipse.gef.commands.CommandStack#markSaveLocation()
     */
    @Override
    public void markSaveLocation() {
        // Records the current undo depth as the clean state.
        savePointIndex = undoStack.size();
        notifyListeners();
    }

    /**
     * Notifies Listeners
     */
    protected void notifyListeners() {
        EventObject event = new EventObject( this );
        for( int i = 0; i < commandStackListeners.size(); i++ ) {
            ((CommandStackListener) commandStackListeners.get( i )).commandStackChanged( event );
        }
    }

    /**
     * Redo the command on top of the stack
     */
    @Override
    public void redo() {
        if( !canRedo() ) {
            return;
        }
        Command command = (Command) redoStack.pop();
        notifyListeners( command, EVENT_REDO );
        try {

            // Revise dates of other models of the compound commands
            // if is a compound command and not a viewer selection command (inheritance)
            if( (command instanceof CompoundCommand) && !(command instanceof ViewerSelectionCommand) ) {
                final CompoundCommand cc = (CompoundCommand) command;
                for( int i = 0; i < cc.getCommands().size(); i++ ) {
                    final Command commandOfCompound = (Command) cc.getCommands().get( i );
                    if( (commandOfCompound instanceof UpdateLastDateCommand) && ((i + 1) != cc.getCommands().size()) ) {
                        ((UpdateLastDateCommand) commandOfCompound).setEnabled( false );
                    }
                    else if( commandOfCompound instanceof UpdateLastDateCommand ) {
                        ((UpdateLastDateCommand) commandOfCompound).setEnabled( true );
                    }
                }
            }
            logCommandStart( command, "Redo" );
            // Shows the operation models
            if( command instanceof AbstractOperationCommand ) {
                ((AbstractOperationCommand) command).getOperation().showFirstModel();
                // When the operation has its own UI, the main viewer selection is cleared before
                // the redo runs.
                if( ((AbstractOperationCommand) command).getOperation().hasOwnUi() ) {
                    EditorManager.getMainViewer2().deselectAll();
                }
            }
            else if( command instanceof UpdateLastDateCommand ) {
                ((UpdateLastDateCommand) command).refreshRuntime();
            }

            command.redo();
            // Select the affected models in the editor
            if( !(command instanceof ViewerSelectionCommand) ) {
                if( command instanceof AbstractOperationCommand ) {
                    refreshAfterOperation( (AbstractOperationCommand) command, false );
                }
                else if( command instanceof UpdateLastDateCommand ) {
                    refreshAfterCommand( (UpdateLastDateCommand) command );
                }
            }
            logCommandEnd( command, "Redo" );
            // Goes back on the undo stack with no undo-limit trimming and without clearing the
            // redo stack.
            undoStack.push( command );
            notifyListeners();
        }
        finally {
            notifyListeners( command, EVENT_REDO_DONE );
        }
    }

    /**
     * Selects in the editor the models affected by an operation command
     *
     * @param aCommand
     *            the operation command executed
     * @param undo
     *            whether the command has been undone
     */
    private void refreshAfterOperation( final AbstractOperationCommand aCommand, final boolean undo ) {

        // After execute or redo, the models produced by the operation are selected. After an undo,
        // or when there are none, the operation's target model is selected.
        if( !aCommand.getOperation().getModels().isEmpty() && !undo ) {
            // uses the model created/edited by the operation
            EditorManager.selectModels( aCommand.getOperation().getModels() );
        }
        else {
            // uses the target model of the operation
            final List models = new ArrayList();
            models.add( aCommand.getOperation().getTargetModel() );
            EditorManager.selectModels( models );
        }
    }

    /**
     * @see org.eclipse.gef.commands.CommandStack#removeCommandStackListener
     */
    @Override
    public void removeCommandStackListener( final CommandStackListener listener ) {
        commandStackListeners.remove( listener );
    }

    /**
     * Remove a CommandStackEventListener
     *
     * @param stackEventListener
     *            The listener which had
     *            {@link CommandStackEventListener#stackChanged(org.eclipse.gef.commands.CommandStackEvent)}
     *            called every time this stack's state changed.
     */
    public void removeCommandStackEventListener( final CommandStackEventListener stackEventListener ) {
        commandStackEventListeners.remove( stackEventListener );
    }

    /**
     * @see org.eclipse.gef.commands.CommandStack#setUndoLimit(int)
     */
    @Override
    public void setUndoLimit( final int undoLimit ) {
        this.undoLimit = undoLimit;
    }

    /**
     * Undo the last command on the stack
     */
    @Override
    public void undo() {
        Command stackcommand;
        if( !undoStack.isEmpty() ) {
            stackcommand = ((Command) undoStack.pop());
        }
        else {
            stackcommand = null;
        }
        notifyListeners( stackcommand, EVENT_UNDO );
        try {

            // Revise dates of other models of the compound commands
            // if is a compound command and not a viewer selection command (inheritance)
            if( (stackcommand instanceof CompoundCommand) && !(stackcommand instanceof ViewerSelectionCommand) ) {
                final CompoundCommand cc = (CompoundCommand) stackcommand;
                // CompoundCommand undoes its children in reverse order, so the child at index 0
                // runs last. It is the only UpdateLastDateCommand left enabled.
                for( int i = cc.getCommands().size() - 1; i >= 0; i-- ) {
                    final Command commandOfCompound = (Command) cc.getCommands().get( i );
                    if( (commandOfCompound instanceof UpdateLastDateCommand) && (i != 0) ) {
                        ((UpdateLastDateCommand) commandOfCompound).setEnabled( false );
                    }
                    else if( commandOfCompound instanceof UpdateLastDateCommand ) {
                        ((UpdateLastDateCommand) commandOfCompound).setEnabled( true );
                    }
                }
            }
            logCommandStart( stackcommand, "Undo" );
            // Shows the operation target model
            if( stackcommand instanceof AbstractOperationCommand ) {
                ((AbstractOperationCommand) stackcommand).getOperation().showTargetModel();
                // As in redo, an operation with its own UI clears the main viewer selection before
                // undoing.
                if( ((AbstractOperationCommand) stackcommand).getOperation().hasOwnUi() ) {
                    EditorManager.getMainViewer2().deselectAll();
                }
            }
            else if( stackcommand instanceof UpdateLastDateCommand ) {
                ((UpdateLastDateCommand) stackcommand).refreshRuntime();
            }

            stackcommand.undo();
            // Select the affected models in the editor
            if( !(stackcommand instanceof ViewerSelectionCommand) ) {
                if( stackcommand instanceof AbstractOperationCommand ) {
                    refreshAfterOperation( (AbstractOperationCommand) stackcommand, true );
                }
                else if( stackcommand instanceof UpdateLastDateCommand ) {
                    refreshAfterCommand( (UpdateLastDateCommand) stackcommand );
                }
            }
            logCommandEnd( stackcommand, "Undo" );
            redoStack.push( stackcommand );
            notifyListeners();
        }
        finally {
            notifyListeners( stackcommand, EVENT_UNDO_DONE );
        }
    }

    /**
     * Selects the model of the command in the editor
     */
    private void refreshAfterCommand( final UpdateLastDateCommand command ) {
        // Nothing is selected when the command has no model.
        if( command.getModel2() != null ) {
            final List models = new ArrayList();
            models.add( command.getModel2() );
            EditorManager.selectModels( models );
        }
    }

    /**
     * <p>
     * setDirtyIgnored
     * </p>
     *
     * @param dirtyIgnored
     *            whether {@link #isDirty()} always returns false
     */
    public void setDirtyIgnored( final boolean dirtyIgnored ) {
        this.dirtyIgnored = dirtyIgnored;
    }

    /**
     * <p>
     * clearAll
     * </p>
     */
    public void clearAll() {
        // Drops listeners and commands without disposing any command. The save point is not reset.
        commandStackListeners.clear();
        commandStackEventListeners.clear();
        undoStack.clear();
        redoStack.clear();
    }

    private void logCommandStart( Command command, String aLogPrefix ) {
        // AbstractOperationCommand instances are not logged here
        if( command instanceof AbstractOperationCommand ) {
            return;
        }
        if( command instanceof CompoundCommand ) {
            logCompoundCommandStart( (CompoundCommand) command, aLogPrefix );
        }
        else {
            GefResources.LOGGER.info( aLogPrefix + ": " + command.getClass().getName() );
        }
    }

    private void logCompoundCommandStart( CompoundCommand command, String aLogPrefix ) {
        // A compound with one child is logged as that child, with no start marker. An empty
        // compound logs nothing.
        if( command.size() == 1 ) {
            logCommandStart( (Command) command.getCommands().get( 0 ), aLogPrefix );
        }
        else if( command.size() > 1 ) {
            GefResources.LOGGER.info( "Start compound command" );
            for( int i = 0 ; i < command.getCommands().size() ; i++ ) {
                logCommandStart( (Command) command.getCommands().get( i ), aLogPrefix );
            }
        }
    }

    private void logCommandEnd( Command command, String aLogPrefix ) {
        if( command instanceof CompoundCommand ) {
            logCompoundCommandEnd( (CompoundCommand) command, aLogPrefix );
        }
    }

    private void logCompoundCommandEnd( CompoundCommand command, String aLogPrefix ) {
        if( command.size() == 1 ) {
            logCommandEnd( (Command) command.getCommands().get( 0 ), aLogPrefix );
        }
        else if( command.size() > 1 ) {
            // Children are walked in reverse, so nested compounds print their finish markers
            // innermost first. This mirrors the start order.
            for( int i = command.getCommands().size() - 1 ; i >= 0 ; i-- ) {
                logCommandEnd( (Command) command.getCommands().get( i ), aLogPrefix );
            }
            GefResources.LOGGER.info( "Finish compound command" );
        }
    }
}
