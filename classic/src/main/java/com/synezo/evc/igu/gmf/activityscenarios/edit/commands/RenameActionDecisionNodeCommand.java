/*
 * Makes the renaming of an action or decision scenario node undoable. Execute records the node,
 * the current scenario name and its diagram in an InfoNodeStruct, with the old name as the name to
 * apply. Undo and redo set the struct's target name, switch the editor to the recorded diagram and
 * look for the node's view under the name it currently carries. They then pass a destroy request
 * for the element and the struct to RenameActionDecisionNodeTransactionalCommand and save the
 * editor.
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
 * Command that will execute the rename function for a scenario node
 */
public class RenameActionDecisionNodeCommand extends BaseCommand {

	private String                  oldName;
	private String                  newName;
	private ScenarioNodeImpl        node;
	/**
	 * Created by execute only when a node was given; while it is null, undo and redo do nothing
	 * beyond the base class.
	 */
	private InfoNodeStruct          infoNodeStruct;

	public RenameActionDecisionNodeCommand(String oldName, String newName ,
			ScenarioNodeImpl node) {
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
		            (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		
		    ActivityScenariosManager scenariosManager =
		            scenariosEditor.getEVCProjectModel().getActivityScenarios();

		    String scenarioName = scenariosEditor.getDiagram().getName();
		    // The first root object of the current diagram's resource is taken as its Diagram, so
		    // undo and redo can switch back to it later.
		    Diagram currentDiag = (Diagram) scenariosManager.getDiagramResourceByName(
		            scenarioName).getContents().get(0);
		    
		    if (this.node != null) {

		        // InfoNodeStruct is an inner class, so it is created through the listener's
		        // current instance; its last argument is null.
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

			// Undo looks for the recorded node, which currently carries newName, the name the rename gave it.
			final String splittedName = newName;
			infoNodeStruct.setRenameName(oldName);

			// Refreshing and then switching makes the recorded diagram the shown one even if
			// another is open; a PartInitException is only printed.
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
				
				// A view is taken only if its element is the very recorded object and it still
				// bears newName; any other view is skipped.
				if (node.getElement() != element || !((ScenarioNodeImpl)node.getElement()).getName().equals(splittedName))
			    {
			      continue;
			    }
				
				
				
		    	TransactionalEditingDomain dom = scenariosEditor.getEditingDomain();
		        // The third argument is the confirm flag, false here.
		        DestroyElementRequest delReq =
		          new DestroyElementRequest(dom, element, false);
		        final RenameActionDecisionNodeTransactionalCommand deleteCmd =
			          new RenameActionDecisionNodeTransactionalCommand(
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

			// Redo looks for the name the undo restored and sets the struct to apply newName.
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
				
				// Unlike undo, redo matches on the name alone, so the first view whose element is
				// named oldName is used, whether or not it is the recorded element.
				if (!((ScenarioNodeImpl)node.getElement()).getName().equals(splittedName))
			    {
			      continue;
			    }
				
				
				
		    	// The destroy request still targets the recorded element, while the view passed is
		    	// the one matched by name.
		    	TransactionalEditingDomain dom = scenariosEditor.getEditingDomain();
		        DestroyElementRequest delReq =
		          new DestroyElementRequest(dom, element, false);
		        final RenameActionDecisionNodeTransactionalCommand deleteCmd =
			          new RenameActionDecisionNodeTransactionalCommand(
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
