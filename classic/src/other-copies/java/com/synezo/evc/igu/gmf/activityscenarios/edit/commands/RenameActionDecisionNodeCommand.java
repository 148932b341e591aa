/*
 * Renames a scenario node, with undo and redo that act on the page where the rename was made.
 * execute snapshots the active page name, its diagram and the node into an InfoNodeStruct. undo
 * and redo switch the editor to that diagram, find the matching child, rename it through
 * RenameActionDecisionNodeTransactionalCommand and save the editor. The struct's rename name is
 * shared state: each method sets it just before building the inner command, which reads it when it
 * runs. Example with old "A" and new "B": undo turns the recorded node named "B" back into "A",
 * and redo turns a node named "A" into "B".
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.activityscenarios.listeners.DeleteActionsListener;
import com.synezo.evc.igu.activityscenarios.listeners.DeleteActionsListener.InfoNodeStruct;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.siteorg.sitexmldef.commands.SiteOrgCommand;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class RenameActionDecisionNodeCommand extends SiteOrgCommand {

	private String oldName;
	private String newName;
	/**
	 * When this is null, execute builds no struct, and undo and redo only call the base class.
	 */
	private ScenarioNodeImpl node;
	private InfoNodeStruct infoNodeStruct;
	
	public RenameActionDecisionNodeCommand (String oldName, String newName, ScenarioNodeImpl nodeImpl) {
		this.oldName = oldName;
		this.newName = newName;
		this.node = nodeImpl;
	}
	
	@Override
	public boolean isThumbnailAllowed() {
		return false;
	}

	@Override
	public void execute() {
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		ActivityScenariosManager actScenContext = editor.getEVCProjectModel().getActivityScenarios();

		String activePage = editor.getDiagram().getName();
		Resource activePageResource = actScenContext.getDiagramResourceByName(activePage);
		// Assumes the page resource's first root is its Diagram; an empty resource throws
		// IndexOutOfBoundsException.
		Diagram diagram = (Diagram) activePageResource.getContents().get(0);

		if(this.node!= null) {
			// InfoNodeStruct is an inner class, so it is created on the
			// DeleteActionsListener.current instance.
			infoNodeStruct = DeleteActionsListener.current.new InfoNodeStruct(activePage, node, diagram, null);
			infoNodeStruct.setRenameName(this.oldName);
		}
		super.execute();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void undo() {
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		
		if (this.infoNodeStruct != null) {
			ScenarioNodeImpl scenarioNodeSource = infoNodeStruct.getScenarioNode();
			Diagram gmfDiagram = this.infoNodeStruct.getDiagram();
			String newName = this.newName;
			// Undo searches for the element still named newName and gives it oldName through the
			// struct.
			this.infoNodeStruct.setRenameName(this.oldName);
			try {
				ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
				// The recorded page may differ from the one shown now, so the editor switches to
				// it before its children are read. A PartInitException is only printed, and the
				// search then runs on whatever page is shown.
				ActivityScenariosDiagramEditorUtil.changeDiagram(gmfDiagram.eResource(), false);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
			EList<NodeImpl> children = editor.getDiagram().getChildren();
			for(NodeImpl node : children) {
				// The target is the child whose element is the recorded node and currently carries
				// the name being replaced.
				if(node.getElement() != scenarioNodeSource || !((ScenarioNodeImpl)node.getElement()).getName().equals(newName))
					continue;
				TransactionalEditingDomain editingDomain = editor.getEditingDomain();
				DestroyElementRequest request = new DestroyElementRequest(editingDomain, scenarioNodeSource, false);
				RenameActionDecisionNodeTransactionalCommand cmd = new RenameActionDecisionNodeTransactionalCommand(node, request, this.infoNodeStruct);
				// The first successful rename ends the loop; if execution throws, the next
				// matching child is tried.
				try {
					cmd.execute(null,null);
					children = editor.getDiagram().getChildren(); 
				} catch (ExecutionException e) {
					e.printStackTrace();
					continue;
				}
				break;
			}
			//Guardar el editor
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);
		}
		super.undo();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void redo() {
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		if (this.infoNodeStruct != null) {
			ScenarioNodeImpl scenarioNodeSource = this.infoNodeStruct.getScenarioNode();
			Diagram gmfDiagram = this.infoNodeStruct.getDiagram();
			// Here the local newName holds this.oldName, which is the name searched for, while the
			// struct gets this.newName to apply.
			String newName = this.oldName;
			this.infoNodeStruct.setRenameName(this.newName);
			try {
				ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
				ActivityScenariosDiagramEditorUtil.changeDiagram(gmfDiagram.eResource(), false);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
			EList<NodeImpl> children = editor.getDiagram().getChildren();
			for(NodeImpl node : children) {
				// This matches by name alone, not by element identity as undo does, so the first
				// child whose element has the old name is renamed. Every child element reached
				// here must be a ScenarioNodeImpl with a non-null name.
				if(!((ScenarioNodeImpl)node.getElement()).getName().equals(newName))
					continue;
				TransactionalEditingDomain editingDomain = editor.getEditingDomain();
				DestroyElementRequest request = new DestroyElementRequest(editingDomain, scenarioNodeSource, false);
				RenameActionDecisionNodeTransactionalCommand cmd = new RenameActionDecisionNodeTransactionalCommand(node, request, this.infoNodeStruct);
				try {
					cmd.execute(null,null);
					children = editor.getDiagram().getChildren(); 
				} catch (ExecutionException e) {
					e.printStackTrace();
					continue;
				}
				break;
			}
			//Guardar el editor
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);
		}
		super.execute();
	}
	
}
