/*
 * Makes the renaming of a page node undoable. Execute records the page, the current scenario name
 * and its diagram in an InfoNodeStruct, with the old name as the name to apply. Undo and redo set
 * the struct's target name, switch the editor to the recorded diagram and find the first view
 * whose element bears the name to replace. They then run RenameNodeTransactionalCommand with a
 * destroy request for the recorded element and save the editor.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioPageImpl;
import com.synezo.evc.igu.activityscenarios.listeners.DeleteActionsListener;
import com.synezo.evc.igu.activityscenarios.listeners.DeleteActionsListener.InfoNodeStruct;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Command that will execute the rename function for a page node
 */
public class RenamePageNodeCommand extends BaseCommand {

	private String                  oldName;
	private String                  newName;
	private ScenarioNodeImpl        node;
	/**
	 * Stays null when execute found no editor or no page; undo and redo then do nothing beyond the
	 * base class.
	 */
	private InfoNodeStruct           infoNodeStruct = null;


	/**
	 * A ScenarioPageImpl is stored in the node field under its supertype ScenarioNodeImpl.
	 */
	public RenamePageNodeCommand(String oldName,String newName ,
			ScenarioPageImpl node) {
		this.oldName = oldName;
		this.newName = newName;
		this.node = node;
	}
	

	@Override
	public boolean isThumbnailAllowed() {
		return false;
	}

	@Override
	public void execute()  {
		ActivityScenariosDiagramEditor scenariosEditor =
				(ActivityScenariosDiagramEditor) EditorManager.getEditor(
						EditorType.SCENARIOS);
		
		// With no scenarios editor open, execute returns at once: nothing is recorded and the base
		// execute is not run.
		if(scenariosEditor == null)
			return;
		
		ActivityScenariosManager scenariosManager =
				scenariosEditor.getEVCProjectModel().getActivityScenarios();

		String scenarioName = scenariosEditor.getDiagram().getName();
		// The first root object of the current diagram's resource is taken as its Diagram and
		// recorded for undo and redo.
		Diagram currentDiag = (Diagram) scenariosManager.getDiagramResourceByName(
				scenarioName).getContents().get(0);

		if (this.node != null) {

			infoNodeStruct = DeleteActionsListener.current.new InfoNodeStruct(scenarioName, node, currentDiag, null);
			infoNodeStruct.setRenameName(oldName);

		}    


		super.execute();
	}

	@Override
	public void undo() {
		ActivityScenariosDiagramEditor scenariosEditor =
				(ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);

		if (infoNodeStruct != null) {
			ScenarioNodeImpl element = infoNodeStruct.getScenarioNode();
			Diagram currentDiag = infoNodeStruct.getDiagram();

			// Undo looks for the view now named newName and sets the struct to apply oldName.
			final String splittedName = newName;
			infoNodeStruct.setRenameName(oldName);

			try {
				ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
				ActivityScenariosDiagramEditorUtil.changeDiagram(currentDiag.eResource(),false);
			} catch (PartInitException e) {
				e.printStackTrace();
			}

			List children = scenariosEditor.getDiagram().getChildren();

			Iterator iter = children.iterator();
			while(iter.hasNext()) {
				NodeImpl node = (NodeImpl) iter.next();

				// Views are matched by name only, and each child's element is cast to
				// ScenarioNodeImpl.
				if (!((ScenarioNodeImpl)node.getElement()).getName().equals(splittedName))
				{
					continue;
				}



				TransactionalEditingDomain dom = scenariosEditor.getEditingDomain();
				DestroyElementRequest delReq =
						new DestroyElementRequest(dom, element, false);
				// Pages go through RenameNodeTransactionalCommand, which gets the matched view,
				// the destroy request and the struct.
				final RenameNodeTransactionalCommand deleteCmd =
						new RenameNodeTransactionalCommand(
								node, delReq, infoNodeStruct);

				try {
					// A failure is printed and the search moves on to the next view; on success
					// the child list is reread and the loop stops.
					deleteCmd.execute(null, null);

					children = scenariosEditor.getDiagram().getChildren();
					iter = children.iterator();

				} catch (ExecutionException e) {
					e.printStackTrace();
					continue;
				}
				break;
			}

			// saveEditor with confirm set to false saves the scenarios editor without asking the
			// user.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.saveEditor(scenariosEditor, false);
		}

		super.undo();
	}

	@Override
	public void redo() {
		ActivityScenariosDiagramEditor scenariosEditor =
				(ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);

		if (infoNodeStruct != null) {
			ScenarioNodeImpl element = infoNodeStruct.getScenarioNode();
			Diagram currentDiag = infoNodeStruct.getDiagram();

			// Redo looks for the name undo restored and sets the struct to apply newName.
			final String splittedName = oldName;
			infoNodeStruct.setRenameName(newName);

			try {
				ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
				ActivityScenariosDiagramEditorUtil.changeDiagram(currentDiag.eResource(),false);
			} catch (PartInitException e) {
				e.printStackTrace();
			}

			List children = scenariosEditor.getDiagram().getChildren();

			Iterator iter = children.iterator();
			while(iter.hasNext()) {
				NodeImpl node = (NodeImpl) iter.next();

				if (!((ScenarioNodeImpl)node.getElement()).getName().equals(splittedName))
				{
					continue;
				}



				TransactionalEditingDomain dom = scenariosEditor.getEditingDomain();
				DestroyElementRequest delReq =
						new DestroyElementRequest(dom, element, false);
				final RenameNodeTransactionalCommand deleteCmd =
						new RenameNodeTransactionalCommand(
								node, delReq, infoNodeStruct);

				try {
					deleteCmd.execute(null, null);

					children = scenariosEditor.getDiagram().getChildren();
					iter = children.iterator();

				} catch (ExecutionException e) {
					e.printStackTrace();
					continue;
				}
				break;
			}

			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.saveEditor(scenariosEditor, false);
		}

		super.execute();
	}
	
	
	
}
