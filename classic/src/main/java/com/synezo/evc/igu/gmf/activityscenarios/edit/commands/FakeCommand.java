/*
 * Command that replays a group of transactional delete commands when undone or redone.
 * setCommandList supplies the CompositeCommand and must be called before undo or redo, which
 * iterate it directly. Both undo and redo process every UndoDelNodeTransactionalCommand in a first
 * pass and every UndoDelTransitionTransactionalCommand in a second, then refresh the scenario
 * diagram and finish with the BaseCommand step. A failing nested command is printed and the rest
 * still run.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.UndoDelNodeTransactionalCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.UndoDelTransitionTransactionalCommand;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramUpdateCommand;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.ui.PartInitException;

/**
 * A command to manage transactional EMF operation in a windows undo - redo based way.
 */
public class FakeCommand extends BaseCommand {

	/**
	 * Null until setCommandList is called.
	 */
	private CompositeCommand compositeCommands;
	
	/**
	 *{@inheritDoc}
	 */
	@Override
	public void execute() {
		// Running this command does not run the nested commands; they are only replayed by undo
		// and redo.
		super.execute();
	}
	
	/**
	 * Undo the actions contained in the command
	 */
	@Override
	public void undo() {
		// First pass: node commands are undone before any transition command.
		Iterator<?> it = compositeCommands.iterator();
		List<ICommand> doTheUndo = new ArrayList<ICommand>();
		while (it.hasNext()) {
			Object command = it.next();
			if (command instanceof UndoDelNodeTransactionalCommand) {
				UndoDelNodeTransactionalCommand cmd = (UndoDelNodeTransactionalCommand) command;
				try {
					// Nested commands are called with null for both arguments.
					cmd.undo(null, null);
					doTheUndo.add(cmd);
				} catch (ExecutionException e) {
					// A failure is only printed; the loop goes on to the next command.
					e.printStackTrace();
				}
			}
		}
		
		// Second pass runs only after every node command has been processed.
		it = compositeCommands.iterator();
		while (it.hasNext()) {
			Object command = it.next();
			if (command instanceof UndoDelTransitionTransactionalCommand) {
				UndoDelTransitionTransactionalCommand cmd = (UndoDelTransitionTransactionalCommand) command;
				try {
					cmd.undo(null, null);
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}
		//update the diagram manually
		updateScenarioDiagram();
		// The base undo runs after the model and diagram have been restored.
		super.undo();
	}

	/**
	 * Redo the actions contained in the command
	 */
	@Override
	public void redo() {		
		// Redo keeps the same order as undo: all node commands, then all transition commands.
		Iterator<?> it = compositeCommands.iterator();
		while (it.hasNext()) {
			Object command = it.next();
			if (command instanceof UndoDelNodeTransactionalCommand) {
				UndoDelNodeTransactionalCommand cmd = (UndoDelNodeTransactionalCommand) command;
				try {
					cmd.redo(null, null);
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}
		
		it = compositeCommands.iterator();
		while (it.hasNext()) {
			Object command = it.next();
			if (command instanceof UndoDelTransitionTransactionalCommand) {
				UndoDelTransitionTransactionalCommand cmd = (UndoDelTransitionTransactionalCommand) command;
				try {
					cmd.redo(null, null);
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}
		//update the diagram manually
		updateScenarioDiagram();
		// Redo finishes with the base execute rather than a base redo.
		super.execute();
	}
	
	/**
	 *{@inheritDoc}
	 */
	@Override
	public boolean isThumbnailAllowed() {
		return false;
	}
	
	/**
	 * set the list of command encapsulate in this
	 * @param commandList the list of commands
	 */
	public void setCommandList(CompositeCommand commandList) {
		this.compositeCommands = commandList;
	}
	
	/**
	 * get the list of command encapsulate in this
	 * @return the list of commands
	 */
	public CompositeCommand getCommandList() {
		return compositeCommands;
	}
	
	/**
	 * Updates the scenario diagram, from the resource if the scenarios editor is active
	 */
    private void updateScenarioDiagram() {
        // With the scenarios editor active, the diagram is reloaded from its resource and then the
        // update command runs with an empty ExecutionEvent; otherwise only updateCurrentDiagram is
        // called.
        if(EditorManager.isEditorActive(EditorType.SCENARIOS)) {
            ActivityScenariosDiagramUpdateCommand updCommand = new ActivityScenariosDiagramUpdateCommand();
            ExecutionEvent e = new ExecutionEvent();
            try {
                // Reloading from the resource comes before the update command, so the command
                // works on the reloaded diagram.
                ActivityScenariosDiagramEditorUtil.updateCurrentDiagramFromResource();
                updCommand.execute(e);
            } catch (PartInitException e2) {
                e2.printStackTrace();
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            }

        }
        else {
            try {
                ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
            }
            catch (PartInitException e1) {
                e1.printStackTrace();
            }
        }    
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSelectionNeeded() {
		return false;
	}
}
