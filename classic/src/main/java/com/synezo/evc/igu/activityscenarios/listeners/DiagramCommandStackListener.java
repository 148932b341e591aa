/*
 * Watches the diagram's operation history and, for events of type 5, rewraps the GMF commands
 * inside the finished operation as the application's own undo commands, which it then executes on
 * Application.commandStack. The branch is chosen by the operation's label and class: delete, set
 * location or size, arrange, rename, reorient a transition, or duplicate. Nested loops and the
 * recursive obtainsOwnDeleteCommand gather matching child commands into the shared
 * globalCompositeCommand, which is replaced by a fresh empty composite once it has been handed to
 * an undo command. Nothing happens until setStack supplies a non-null stack, and each type-5 event
 * ends by calling updateDate on the scenario model whose name matches the diagram.
 */
package com.synezo.evc.igu.activityscenarios.listeners;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioActionImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioDecisionImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioPageImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.gef.editDomain.UndoCommandStack;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ActivityScenariosSetValueCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.FakeCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.MoveNodesCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.RenameActionDecisionNodeCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.RenamePageNodeCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.RenameTransitionCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioSetBoundsCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioTransitionReorientCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.AddNodeToUndoCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.DuplicateTransactionalCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.UndoDelNodeTransactionalCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.UndoDelTransitionTransactionalCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.UndoReorientTransitionCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.ActivityScenarioItemSemanticEditPolicy.DuplicateAnythingCommand;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.CommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.SetValueCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;

public class DiagramCommandStackListener implements IOperationHistoryListener {

	private DiagramCommandStack stack = null;

	/**
	 * Accumulator shared by all branches and by obtainsOwnDeleteCommand; each branch that hands it
	 * to an undo command swaps in a new empty composite, so the undo command keeps the gathered
	 * list and the next event starts empty.
	 */
	private CompositeCommand globalCompositeCommand = new CompositeCommand("");
	/**
	 * Shared instance created when the class loads; its stack is null, and events are ignored,
	 * until setStack is called on it.
	 */
	public static DiagramCommandStackListener CURRENT = new DiagramCommandStackListener();

	public void historyNotification(OperationHistoryEvent event) {

		// Without a stack the listener ignores every event, so registering it before setStack has
		// no effect.
		if (stack == null)
			return;

		if (event.getEventType() == 5) {
			// The open scenarios editor supplies the diagram name, and that name picks the
			// scenario model every undo command built below is targeted at.
			ActivityScenariosDiagramEditor diagramEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
			String nameScreen = diagramEditor.getDiagram().getName();
			// Labels are compared exactly, so a delete operation only counts when it is a
			// CompositeTransactionalCommand carrying one of these three labels.
			if (event.getOperation() instanceof CompositeTransactionalCommand
					&& (event.getOperation().getLabel().equals("Delete") || event
							.getOperation().getLabel()
							.equals("De&lete from Model") || event
							.getOperation().getLabel().equals("Delete Element"))) {

				/* Delete nodes and transitions */
				for (Object command1 : (CompositeTransactionalCommand) event
						.getOperation()) {
					// At this level only CompositeCommand children are searched;
					// obtainsOwnDeleteCommand then descends through nested composites of both
					// kinds.
					if (command1 instanceof CompositeCommand) {

						obtainsOwnDeleteCommand((CompositeCommand) command1);
					}
				}

			
				UndoCommandStack stackEditDomain = Application.commandStack;
				// The gathered delete commands are wrapped in a FakeCommand and executed even when
				// none were found, because the accumulator is handed off and replaced
				// unconditionally in this branch.
				FakeCommand fakeCommand = new FakeCommand();
				fakeCommand.setTarget((Object) diagramEditor.getEVCProjectModel().getActivityScenarios().getScenarioByName(nameScreen));
				fakeCommand.setCommandList(globalCompositeCommand);
				globalCompositeCommand = new CompositeCommand("");
				stackEditDomain.executeCommand(fakeCommand);
			} else {

				if (event.getOperation().getLabel().equals("Set Location or Size")) {

					// Searches up to three levels of nested CompositeCommands for
					// ScenarioSetBoundsCommand instances, adding them in the order met and
					// ignoring every other command.
					for (Object command1 : (CompositeCommand) event
							.getOperation()) {
						if (command1 instanceof CompositeCommand) {
							for (Object command2 : (CompositeCommand) command1) {
								if (command2 instanceof CompositeCommand) {
									for (Object command3 : (CompositeCommand) command2) {
										if (command3 instanceof ScenarioSetBoundsCommand) {
											globalCompositeCommand
													.add(((ScenarioSetBoundsCommand) command3));
										}
									}
								} else {
									if (command2 instanceof ScenarioSetBoundsCommand) {
										globalCompositeCommand
												.add((ScenarioSetBoundsCommand) command2);
									}
								}
							}
						} else {
							if (command1 instanceof ScenarioSetBoundsCommand) {
								globalCompositeCommand
										.add((ScenarioSetBoundsCommand) command1);
							}
						}
					}

					// The gathered bounds changes become one MoveNodesCommand targeted at the
					// current scenario model, so a single undo on the application stack restores
					// every moved node.
					UndoCommandStack stackEditDomain = Application.commandStack;
					MoveNodesCommand moveNodesCommand = new MoveNodesCommand();
					moveNodesCommand.setTarget((Object) diagramEditor.getEVCProjectModel().getActivityScenarios().getScenarioByName(nameScreen));
					moveNodesCommand.setCommandList(globalCompositeCommand);
					globalCompositeCommand = new CompositeCommand("");
					stackEditDomain.executeCommand(moveNodesCommand);

				} else {
					/* Only move objects */
					if (event.getOperation().getLabel().equals("Arran&ge All")
							|| event.getOperation().getLabel()
									.equals("Arrange &Selection")) {

						// Only composite operations are searched; for any other operation with an
						// arrange label nothing is gathered and no command is executed.
						if (event.getOperation() instanceof CompositeCommand) {

							// Uses the same three-level search for ScenarioSetBoundsCommand as the
							// set location or size branch.
							for (Object command1 : (CompositeCommand) event
									.getOperation()) {
								if (command1 instanceof CompositeCommand) {
									for (Object command2 : (CompositeCommand) command1) {
										if (command2 instanceof CompositeCommand) {
											for (Object command3 : (CompositeCommand) command2) {
												if (command3 instanceof ScenarioSetBoundsCommand) {
													globalCompositeCommand
															.add(((ScenarioSetBoundsCommand) command3));
												}
											}
										} else {
											if (command2 instanceof ScenarioSetBoundsCommand) {
												globalCompositeCommand
														.add((ScenarioSetBoundsCommand) command2);
											}
										}
									}
								} else {
									if (command1 instanceof ScenarioSetBoundsCommand) {
										globalCompositeCommand
												.add((ScenarioSetBoundsCommand) command1);
									}
								}
							}

							// Unlike the set location branch, this MoveNodesCommand is executed
							// without a target being set.
							UndoCommandStack stackEditDomain = Application.commandStack;
							MoveNodesCommand moveNodesCommand = new MoveNodesCommand();
							moveNodesCommand
									.setCommandList(globalCompositeCommand);
							globalCompositeCommand = new CompositeCommand("");
							stackEditDomain.executeCommand(moveNodesCommand);
						}

					} else {

						/* Rename node or transition */
						if (event.getOperation() instanceof SetValueCommand
								&& event.getOperation().getLabel().equals("")) {

							// The cast assumes every SetValueCommand with an empty label here is
							// an ActivityScenariosSetValueCommand, and oldValue and value are both
							// cast to String.
							ActivityScenariosSetValueCommand setValueCommand = (ActivityScenariosSetValueCommand) event
									.getOperation();

							UndoCommandStack stackEditDomain = Application.commandStack;
							// Page nodes get RenamePageNodeCommand, while action and decision
							// nodes share RenameActionDecisionNodeCommand; if toEdit is of any
							// other type, nothing is queued.
							if (setValueCommand.toEdit instanceof ScenarioPageImpl) {
								RenamePageNodeCommand renamePageNodeCommand = new RenamePageNodeCommand(
										(String) setValueCommand.oldValue,
										(String) setValueCommand.value,
										(ScenarioPageImpl) setValueCommand.toEdit);
								renamePageNodeCommand.setTarget((Object) diagramEditor.getEVCProjectModel().getActivityScenarios().getScenarioByName(nameScreen));
								stackEditDomain.executeCommand(renamePageNodeCommand);
							} else if (setValueCommand.toEdit instanceof ScenarioActionImpl) {

								RenameActionDecisionNodeCommand renameActionNodeCommand = new RenameActionDecisionNodeCommand(
										(String) setValueCommand.oldValue,
										(String) setValueCommand.value,
										(ScenarioNodeImpl) setValueCommand.toEdit);
								renameActionNodeCommand.setTarget((Object) diagramEditor.getEVCProjectModel().getActivityScenarios().getScenarioByName(nameScreen));
								stackEditDomain.executeCommand(renameActionNodeCommand);
							} else if (setValueCommand.toEdit instanceof ScenarioDecisionImpl) {

								RenameActionDecisionNodeCommand renameActionNodeCommand = new RenameActionDecisionNodeCommand(
										(String) setValueCommand.oldValue,
										(String) setValueCommand.value,
										(ScenarioNodeImpl) setValueCommand.toEdit);
								renameActionNodeCommand.setTarget((Object) diagramEditor.getEVCProjectModel().getActivityScenarios().getScenarioByName(nameScreen));
								stackEditDomain.executeCommand(renameActionNodeCommand);
							} else if (setValueCommand.toEdit instanceof ScenarioTransitionImpl) {

								// The new name is read from the transition itself rather than from
								// setValueCommand.value, so it reflects whatever the transition
								// holds once the set has run.
								RenameTransitionCommand actionTransitionCommand = new RenameTransitionCommand(
										(String) setValueCommand.oldValue,
										((ScenarioTransitionImpl) setValueCommand.toEdit)
												.getName(),
										(ScenarioTransitionImpl) setValueCommand.toEdit);
								actionTransitionCommand.setTarget((Object) diagramEditor.getEVCProjectModel().getActivityScenarios().getScenarioByName(nameScreen));
								stackEditDomain.executeCommand(actionTransitionCommand);
							}
						} else if (event.getOperation() instanceof CompositeCommand
								&& event.getOperation().getLabel().equals("")
								&& (labelOperationReorientTransition(event
										.getOperation()))) {

							// Only second-level children are examined, so a
							// ScenarioTransitionReorientCommand directly under the operation, or
							// nested deeper, is not collected.
							for (Object command1 : (CompositeCommand) event
									.getOperation()) {
								if (command1 instanceof CompositeCommand) {
									for (Object command2 : (CompositeCommand) command1) {

										if (command2 instanceof ScenarioTransitionReorientCommand) {
											globalCompositeCommand
													.add(((ScenarioTransitionReorientCommand) command2));
										}
									}
								}
							}

							// When no reorient command was found, no undo command is built; the
							// accumulator is then already empty, so leaving it in place carries
							// nothing over to the next event.
							if (!globalCompositeCommand.isEmpty()) {
								UndoReorientTransitionCommand reorientCommand = new UndoReorientTransitionCommand(
										globalCompositeCommand,
										(ActivityScenario) diagramEditor
												.getDiagram().getElement());

								reorientCommand.setTarget((Object) diagramEditor.getEVCProjectModel().getActivityScenarios().getScenarioByName(nameScreen));
								UndoCommandStack stackEditDomain = Application.commandStack;
								globalCompositeCommand = new CompositeCommand(
										"");
								stackEditDomain.executeCommand(reorientCommand);
							}
						} else if (event.getOperation() instanceof CompositeCommand
								&& event.getOperation().getLabel()
										.equals("Duplicate")) {

							/* Search DuplicateAnythingCommand */
							CommandResult commandResult = null;
							// Raw list taken from the DuplicateAnythingCommand; it holds the
							// originals whose copies are looked up in the result map below.
							List elementsToEdit = null;

							for (Object command1 : (CompositeCommand) event
									.getOperation()) {
								if (command1 instanceof CompositeCommand) {
									for (Object command2 : (CompositeCommand) command1) {
										// When several DuplicateAnythingCommands are present, each
										// one overwrites the previous result, so the last one
										// found is the one used.
										if (command2 instanceof DuplicateAnythingCommand) {
											commandResult = ((DuplicateAnythingCommand) command2)
													.getCommandResult();
											elementsToEdit = ((DuplicateAnythingCommand) command2).elementsToEdit;
										}
									}
								}
							}

							// Without a DuplicateAnythingCommand result, the duplicate operation
							// leaves no entry on the application stack.
							if (commandResult != null) {
								/* Obtain the map to destroy the copied objects */
								CompoundCommand commandDuplicate = new CompoundCommand();
								// The result maps each original element to its copy. Only
								// ScenarioNode originals are handled; other entries are
								// skipped.
								Map originalToCopyMap = (Map) commandResult
										.getReturnValue();

								// For each original node, the copy is destroyed at once and an
								// AddNodeToUndoCommand for that copy is queued. For example,
								// duplicating nodes A and B yields two destroy calls and one
								// CompoundCommand holding two add commands.
								for (int i = 0; i < elementsToEdit.size(); i++) {
									if (elementsToEdit.get(i) instanceof ScenarioNode) {
										ScenarioNode scenarioElement = (ScenarioNode) originalToCopyMap
												.get(elementsToEdit.get(i));
										// remove the new element
										DestroyElementRequest request = new DestroyElementRequest(
												diagramEditor.getEditingDomain(),
												scenarioElement, false);
										DuplicateTransactionalCommand cmdRemove = new DuplicateTransactionalCommand(
												scenarioElement, request);

										// The destroy runs directly with null progress monitor and
										// info; a failure is only printed, and the add command for
										// that copy is still queued.
										try {
											cmdRemove.execute(null, null);
										} catch (ExecutionException e) {
											e.printStackTrace();
										}

										// add this node as undoCommand
										AddNodeToUndoCommand addToUndoCommand = new AddNodeToUndoCommand(
												(ScenarioNodeImpl) scenarioElement);
										// The cast requires every copied ScenarioNode to be
										// a ScenarioNodeImpl.
										addToUndoCommand.setTarget((Object) diagramEditor.getEVCProjectModel().getActivityScenarios().getScenarioByName(nameScreen));
										commandDuplicate.add(addToUndoCommand);
									}
								}

								// All add commands go onto the application stack as one
								// CompoundCommand, so they are undone together.
								Application.commandStack
										.executeCommand(commandDuplicate);

							}
						}
						
						
					}
				}
			}
			/*
			 * Mark the diagram as modified
			 */
			String nameScreen2 = diagramEditor.getDiagram().getName();
			// Runs for every type-5 event that reaches this point, including those that matched no
			// branch; if no scenario has the diagram's name, updateDate is skipped.
			ActivityScenarioModel model = diagramEditor.getEVCProjectModel().getActivityScenarios().getScenarioByName(nameScreen2);
			if (model != null) {
				model.updateDate();

			}
		}

	}

	/**
	 * Check if this operation is about reorienting transitions
	 */
	private boolean labelOperationReorientTransition(
			IUndoableOperation operation) {

		// Matches on the operation's own label first. Otherwise only the first child of a
		// non-empty composite is checked, and only when it is a CommandProxy; for example, a proxy
		// labelled Change Relationship Target counts as the first child but not as the second.
		if (operation.getLabel().equals("Enable Canonical Mode")
				|| operation.getLabel()
						.equals("Change Relationship Source")
				|| operation.getLabel()
						.equals("Change Relationship Target")) {
			return true;
		} else {

			if (operation instanceof CompositeCommand
					&& !((CompositeCommand) operation).isEmpty()) {
				/* Obtain the first child of the command */
				Object command = ((CompositeCommand) (operation)).iterator()
						.next();
				if (command instanceof CommandProxy) {
					String label = ((CommandProxy) command)
							.getLabel();
					if (label.equals("Enable Canonical Mode")
							|| label
									.equals("Change Relationship Source")
							|| label
									.equals("Change Relationship Target"))
						return true;
				}

			}
		}

		return false;
	}

	/**
	 * Obtain the first nodes and transitions that we want to delete
	 * 
	 * @param command
	 */
	private void obtainsOwnDeleteCommand(CompositeCommand command) {

		// Walks the tree depth-first, descending into nested composites of either kind and
		// appending delete-undo commands for nodes and transitions in traversal order.
		for (Object command1 : command) {

			if (command1 instanceof CompositeCommand)
				obtainsOwnDeleteCommand((CompositeCommand) command1);
			if (command1 instanceof CompositeTransactionalCommand)
				obtainsOwnDeleteCommand((CompositeTransactionalCommand) command1);

			if (command1 instanceof UndoDelNodeTransactionalCommand)
				globalCompositeCommand
						.add(((UndoDelNodeTransactionalCommand) command1));
			if (command1 instanceof UndoDelTransitionTransactionalCommand)
				globalCompositeCommand
						.add(((UndoDelTransitionTransactionalCommand) command1));
		}
	}

	/**
	 * Obtain the first nodes and transitions that we want to delete
	 * 
	 * @param command
	 */
	private void obtainsOwnDeleteCommand(CompositeTransactionalCommand command) {

		// Same walk as the CompositeCommand overload; Java picks between the two by the argument's
		// static type.
		for (Object command1 : command) {

			if (command1 instanceof CompositeCommand)
				obtainsOwnDeleteCommand((CompositeCommand) command1);

			if (command1 instanceof CompositeTransactionalCommand)
				obtainsOwnDeleteCommand((CompositeTransactionalCommand) command1);

			if (command1 instanceof UndoDelNodeTransactionalCommand)
				globalCompositeCommand
						.add(((UndoDelNodeTransactionalCommand) command1));
			if (command1 instanceof UndoDelTransitionTransactionalCommand)
				globalCompositeCommand
						.add(((UndoDelTransitionTransactionalCommand) command1));
		}
	}

	public DiagramCommandStack getStack() {
		return stack;
	}

	/**
	 * Until this is called with a non-null stack, historyNotification returns immediately.
	 */
	public void setStack(DiagramCommandStack stack) {
		this.stack = stack;
	}

}
