/*
 * Reverses a node deletion in the activity-scenario diagram editor. Execution makes no change;
 * undo recreates the node in the diagram it was deleted from, and redo deletes it again through
 * UndoAddNodeTransactionalCommand. Undo and redo both first bring back the diagram whose name was
 * read from the open editor at construction, so the command must be built while that diagram is
 * showing. If the editor's editing domain is no longer the one this command was built on, undo
 * builds an equal command on the current domain and lets that do the work. setLocation supplies
 * the point where the node is recreated.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ScenarioAction2;
import com.synezo.evc.igu.activityscenarios.impl.ActivityScenarioImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.activityscenarios.ScenarioDecision2;
import com.synezo.evc.igu.activityscenarios.ScenarioNote2;
import com.synezo.evc.igu.activityscenarios.ScenarioPage;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramUpdateCommand;
import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeRequest;
import org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.EditElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;
import org.eclipse.ui.PartInitException;

public class UndoDelNodeTransactionalCommand extends EditElementCommand {
	
	/**
	 * The deleted node. Redo looks up its live counterpart by name, so this name must still match
	 * the node in the open diagram.
	 */
	private ScenarioNodeImpl node;
	/**
	 * Name of the diagram that was showing when the command was built; undo and redo compare it
	 * with the open diagram to decide whether to switch.
	 */
	private String scenarioName;
	private ActivityScenarioImpl scenario;
	/**
	 * Stays null until setLocation is called. Undo passes it as the creation location and hands it
	 * to any copy it builds.
	 */
	private Point location;
	
	public UndoDelNodeTransactionalCommand(ScenarioNodeImpl node, IEditCommandRequest request, ActivityScenario scenario){
		super("UNDO DELETE NODE COMMAND", node, request);
		this.node = node;
		// The cast assumes the scenarios editor is an ActivityScenariosDiagramEditor; any other
		// editor type throws ClassCastException here.
		ActivityScenariosDiagramEditor currentEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		scenarioName = currentEditor.getDiagram().getName();
		this.scenario = (ActivityScenarioImpl) scenario;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {
		// Execution makes no change; only undo and redo act on the model.
		return null;
	}

	@Override
	protected IStatus doUndo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		
		ActivityScenariosDiagramEditor currentEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
        
        ActivityScenariosManager currentProjectScenariosManager = currentEditor.getEVCProjectModel().getActivityScenarios();
		// If another diagram is showing, the one the node was deleted from is reopened first. A
		// PartInitException stops the undo with an ExecutionException.
		if(!currentEditor.getDiagram().getName().equals(scenarioName)){
            try {
            	ActivityScenariosDiagramEditorUtil.changeDiagram(currentProjectScenariosManager.getDiagramResourceByName(scenarioName), false);
            } catch (PartInitException e) {
                e.printStackTrace();
                throw new ExecutionException(e.getMessage(), e);
            }
		}
		
		TransactionalEditingDomain editingDomain = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getEditingDomain();
		// The domains are compared by reference. On a mismatch the work goes to a fresh command,
		// so the node is recreated in the domain the editor now uses.
		if(editingDomain != this.getEditingDomain()){
			DestroyElementRequest r = new DestroyElementRequest(editingDomain, node, false);
	        CompositeCommand a = new CompositeCommand("Compo");
	        
	        		// The copy reads its diagram name from the editor, which now shows
	        		// scenarioName, and takes its domain from r, so its own doUndo takes the else
	        		// branch below.
	        		UndoDelNodeTransactionalCommand com = new UndoDelNodeTransactionalCommand((ScenarioNodeImpl)r.getElementToDestroy(), r, this.scenario);
	        		com.setLocation(this.location);
	        		a.compose(com);
	 
		        try {
					// Executing the copy changes nothing, because its execution is empty; the undo
					// that follows does the recreation. Failures are only printed, and the outer
					// undo still returns through super.doUndo.
					a.execute(null, null);
					a.undo(null, null);
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
		}
		else{
			ActivityScenariosDiagramEditor diagEditor = (ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS);
            diagEditor.getDiagram();
            
            // The element type is picked from the node's runtime type; for example, a
            // ScenarioDecision2 node yields ScenarioDecision_1003. A node of none of the four
            // types leaves the list empty.
            List pathMap = new ArrayList();
            if(node instanceof ScenarioPage) {
            	pathMap.add(ActivityScenariosElementTypes.ScenarioPage_1001);
            }
            else if(node instanceof ScenarioAction2){
            	pathMap.add(ActivityScenariosElementTypes.ScenarioAction_1002);
            }
            else if(node instanceof ScenarioDecision2){
            	pathMap.add(ActivityScenariosElementTypes.ScenarioDecision_1003);
            }
            else if(node instanceof ScenarioNote2){
            	pathMap.add(ActivityScenariosElementTypes.ScenarioNote_4000);
            }
            
            CreateUnspecifiedTypeRequest c = new CreateUnspecifiedTypeRequest(pathMap, new PreferencesHint(EVCPlugin.ID));
            List<ScenarioNodeImpl> a = new ArrayList<ScenarioNodeImpl>();
            // Each of the four node types gets the same two entries, the node's name and a delete
            // flag of true; any other type sends an empty map.
            Map mm = new HashMap();
            if(node instanceof ScenarioPage){
            	mm.put("name", node.getName());
            	mm.put("delete", true);
            }
            else if(node instanceof ScenarioAction2){
            	mm.put("name", node.getName());
            	mm.put("delete", true);
            }
            else if(node instanceof ScenarioDecision2){
            	mm.put("name", node.getName());
            	mm.put("delete", true);
            }
            else if(node instanceof ScenarioNote2){
            	mm.put("name", node.getName());
            	mm.put("delete", true);
            }
            c.setExtendedData(mm);
            c.setLocation(location);
            a.add(node);
            c.setNewObject(a);
            // The command built by the diagram edit part is run directly rather than through an
            // operation history. The diagram update command then follows with an empty
            // ExecutionEvent.
            diagEditor.getDiagramEditPart().getCommand(c).execute();
            
            ActivityScenariosDiagramUpdateCommand com = new ActivityScenariosDiagramUpdateCommand();
            com.execute(new ExecutionEvent());
		}
		
		return super.doUndo(monitor, info);
	}
	
	@Override
	protected IStatus doRedo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		
		ActivityScenariosDiagramEditor currentEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
        
        ActivityScenariosManager currentProjectScenariosManager = currentEditor.getEVCProjectModel().getActivityScenarios();
		// This is the same switch as in undo, and a PartInitException likewise ends redo with an
		// ExecutionException.
		if(!currentEditor.getDiagram().getName().equals(scenarioName)){
            try {
                ActivityScenariosDiagramEditorUtil.changeDiagram(currentProjectScenariosManager.getDiagramResourceByName(scenarioName), false);
            } catch (PartInitException e) {
                e.printStackTrace();
                throw new ExecutionException(e.getMessage(), e);
            }
		}
		
		ActivityScenarioImpl actscen = scenario;
		ScenarioNodeImpl nn = node;
		
		// The stored node may not be the instance the open diagram holds, so the live node is
		// found by name. With duplicate names the last match wins; with no match the stored node
		// is used.
		Object[] a = ((ActivityScenarioImpl)currentEditor.getDiagram().getElement()).getScenarioNodes().toArray();
		for(int i = 0; i < a.length; i++){
			ScenarioNodeImpl  o = (ScenarioNodeImpl) a[i]; 
			if(o.getName().equals(this.node.getName()))
				nn = o;
		}
		
		TransactionalEditingDomain editingDomain = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getEditingDomain();
		CompositeTransactionalCommand compCommand = new CompositeTransactionalCommand(editingDomain,DiagramUIMessages.AddCommand_Label);
		DestroyElementRequest r = new DestroyElementRequest(editingDomain, nn, false);
		
		// Redo deletes the node again by running UndoAddNodeTransactionalCommand on the live node,
		// inside a composite transactional command on the editor's current domain.
		compCommand.compose(new UndoAddNodeTransactionalCommand(nn, r));

		try {
			IStatus status = compCommand.execute(null, null);
			// An ERROR status is returned at once and skips super.doRedo; statuses of lower
			// severity fall through.
			if (status != null && status.getSeverity() == IStatus.ERROR) {
				return status;
			}
		} catch (ExecutionException e) {
			e.printStackTrace();
			throw e;
		}
		return super.doRedo(monitor, info);
	}

	public Point getLocation() {
		return location;
	}

	/**
	 * Must be called before undo, because undo reads this field for the creation location and
	 * passes it to any copy it builds.
	 */
	public void setLocation(Point location) {
		this.location = location;
	}

}
