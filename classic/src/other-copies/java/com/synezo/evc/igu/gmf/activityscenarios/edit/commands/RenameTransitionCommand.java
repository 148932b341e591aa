/*
 * Renames a scenario transition between an old and a new name, on top of SiteOrgCommand's own
 * execute, undo and redo behaviour. execute only saves the scenarios editor before the base
 * execution. undo and redo look up the current diagram and call updateCurrentDiagram and
 * changeDiagram on it. They then apply oldName or newName through a
 * RenameTransitionTransactionalCommand, save the editor and call the base class. The rename data
 * travels in an InfoTransitionStruct that is rebuilt on each call.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.siteorg.sitexmldef.commands.SiteOrgCommand;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class RenameTransitionCommand extends SiteOrgCommand {

	/**
	 * Replaced on every undo or redo that has a transition; it holds the data of the latest one.
	 */
	private InfoTransitionStruct infoList;

	private String oldName;
	private String newName;
	private ScenarioTransitionImpl transitionEdit;

	public RenameTransitionCommand(String oldName, String newName, ScenarioTransitionImpl transitionEdit) {
		this.oldName = oldName;
		this.newName = newName;
		this.transitionEdit = transitionEdit;
	}

	@Override
	public boolean isThumbnailAllowed() {
		return false;
	}

	@Override
	public void execute() {
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager
				.getEditor(EditorType.SCENARIOS);

		if (editor != null) {
			// Saves without a confirmation prompt; this is skipped when no scenarios editor is
			// registered.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);
		}

		super.execute();
	}

	@Override
	public void undo() {
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager
				.getEditor(EditorType.SCENARIOS);
		// With no scenarios editor open, no rename happens and only the base undo runs.
		if (editor == null) {
			super.undo();
			return;
		}
		ActivityScenariosManager context = editor.getEVCProjectModel().getActivityScenarios();
		String nameDiagram = editor.getDiagram().getName();
		// Requires a diagram resource registered under the editor's diagram name whose first root
		// object is a Diagram; otherwise this line throws.
		Diagram diagram = (Diagram) context.getDiagramResourceByName(nameDiagram).getContents().get(0);

		if (transitionEdit != null) {
			infoList = new InfoTransitionStruct(this, nameDiagram, transitionEdit, diagram);
			infoList.setRenameName(oldName);

			Diagram d = infoList.getDiagram();
			// A PartInitException is only printed, so the rename still proceeds after these calls
			// fail.
			try {
				ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
				ActivityScenariosDiagramEditorUtil.changeDiagram(d.eResource(), false);
			} catch (PartInitException e1) {
				e1.printStackTrace();
			}

			TransactionalEditingDomain transactionalDomain = editor.getEditingDomain();

			// The request only supplies the editing domain and the transition to the base
			// constructor, with confirmation turned off; nothing is destroyed, because
			// doExecuteWithResult is overridden.
			DestroyElementRequest req = new DestroyElementRequest(transactionalDomain, transitionEdit, false);
			RenameTransitionTransactionalCommand deleteNodeCommand = new RenameTransitionTransactionalCommand(this,
					transitionEdit, req, infoList);
			try {
				// execute runs the rename inside a write transaction on the editor's domain, with
				// no progress monitor and no adaptable.
				deleteNodeCommand.execute(null, null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);

		}
		// Reached whether or not transitionEdit is null, after the rename and the save.
		super.undo();
	}

	@Override
	public void redo() {
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager
				.getEditor(EditorType.SCENARIOS);

		ActivityScenariosManager context = editor.getEVCProjectModel().getActivityScenarios();
		String nameDiagram = editor.getDiagram().getName();
		Diagram diagram = (Diagram) context.getDiagramResourceByName(nameDiagram).getContents().get(0);

		if (transitionEdit != null) {
			infoList = new InfoTransitionStruct(this, nameDiagram, transitionEdit, diagram);
			infoList.setRenameName(newName);

			Diagram d = infoList.getDiagram();
			try {
				ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
				ActivityScenariosDiagramEditorUtil.changeDiagram(d.eResource(), false);
			} catch (PartInitException e1) {
				e1.printStackTrace();
			}

			TransactionalEditingDomain transactionalDomain = editor.getEditingDomain();

			DestroyElementRequest req = new DestroyElementRequest(transactionalDomain, transitionEdit, false);
			RenameTransitionTransactionalCommand deleteNodeCommand = new RenameTransitionTransactionalCommand(this,
					transitionEdit, req, infoList);
			try {
				deleteNodeCommand.execute(null, null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);

		}
		// Finishes with the base execute, not the base redo.
		super.execute();

	}

}
