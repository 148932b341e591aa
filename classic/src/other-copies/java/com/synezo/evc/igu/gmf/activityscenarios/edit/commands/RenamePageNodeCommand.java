/*
 * Renames a scenario page node, with undo and redo applied on the page where the rename was made.
 * execute records the active page name, its diagram and the node in an InfoNodeStruct. undo and
 * redo switch the editor to that diagram and find the child whose element carries the name being
 * replaced. They rename it through RenameNodeTransactionalCommand using the name just set on the
 * struct, then save the editor. If no scenarios editor is open, all three methods skip their
 * rename work.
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

/**
 * Comando que renombra un nodo de página del diagrama de escenarios,
 * con soporte para deshacer y rehacer.
 */
public class RenamePageNodeCommand extends SiteOrgCommand{
	
	private String oldName;
	private String newName;
	private ScenarioNodeImpl node;
	/**
	 * This stays null when execute returns early or the node is null; undo and redo then only call
	 * the base class.
	 */
	private InfoNodeStruct infoNodeStruct = null;
	
	
	public RenamePageNodeCommand (String oldName, String newName, ScenarioPageImpl scenarioPageImpl) {
		
		this.oldName = oldName;
		this.newName = newName;
		// ScenarioPageImpl is stored in a ScenarioNodeImpl field, so it is a subtype and can be
		// handed to InfoNodeStruct as a node.
		this.node = scenarioPageImpl;
	}
	
	@Override
	public boolean isThumbnailAllowed() {
		return false;
	}

	@Override
	public void execute() {
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		if(editor == null)
			return;
		ActivityScenariosManager actScenContext = editor.getEVCProjectModel().getActivityScenarios();
		//Obtener el diagrama
		String activePage = editor.getDiagram().getName();
		Resource activePageResource = actScenContext.getDiagramResourceByName(activePage);
		// Takes the resource's first root as the Diagram; an empty resource throws
		// IndexOutOfBoundsException.
		Diagram diagram = (Diagram) activePageResource.getContents().get(0);

		if(this.node!= null) {
			infoNodeStruct = DeleteActionsListener.current.new InfoNodeStruct(activePage, node, diagram, null);
			// Undo and redo each reset this rename name before using it, so this value only stands
			// until then.
			infoNodeStruct.setRenameName(this.oldName);
		}
			
		super.execute();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void undo() {
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		if (this.infoNodeStruct != null && editor != null) {
			ScenarioNodeImpl scenarioNodeSource = infoNodeStruct.getScenarioNode();
			Diagram gmfDiagram = this.infoNodeStruct.getDiagram();
			String newName = this.newName;
			this.infoNodeStruct.setRenameName(this.oldName);
			try {
				ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
				// Switches to the page where the rename was made, which can differ from the page
				// shown now. A PartInitException is printed, and the search goes on in the current
				// page.
				ActivityScenariosDiagramEditorUtil.changeDiagram(gmfDiagram.eResource(), false);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
			EList<NodeImpl> children = editor.getDiagram().getChildren();
			for(NodeImpl node : children) {
				// Undo looks for the child still named newName. Matching is by name only, so if
				// two nodes on the page share that name, the first in child order is the one
				// renamed to oldName.
				if(!((ScenarioNodeImpl)node.getElement()).getName().equals(newName))
					continue;
				TransactionalEditingDomain editingDomain = editor.getEditingDomain();
				DestroyElementRequest request = new DestroyElementRequest(editingDomain, scenarioNodeSource, false);
				RenameNodeTransactionalCommand cmd = new RenameNodeTransactionalCommand(node, request, this.infoNodeStruct);
				try {
					cmd.execute(null,null);
					children = editor.getDiagram().getChildren(); 
				} catch (ExecutionException e) {
					e.printStackTrace();
					// A failed inner command moves on to the next child with that name, and the
					// first success ends the loop.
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
		if (this.infoNodeStruct != null && editor != null) {
			ScenarioNodeImpl scenarioNodeSource = this.infoNodeStruct.getScenarioNode();
			Diagram gmfDiagram = this.infoNodeStruct.getDiagram();
			// Here the local newName is this.oldName, the name being searched for, while the
			// struct receives this.newName to apply. Example with old "P1" and new "P2": redo
			// finds the node named "P1" and renames it "P2".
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
				if(!((ScenarioNodeImpl)node.getElement()).getName().equals(newName))
					continue;
				TransactionalEditingDomain editingDomain = editor.getEditingDomain();
				DestroyElementRequest request = new DestroyElementRequest(editingDomain, scenarioNodeSource, false);
				RenameNodeTransactionalCommand cmd = new RenameNodeTransactionalCommand(node, request, this.infoNodeStruct);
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
