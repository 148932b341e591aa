/*
 * Reverses a transition deletion. Execution makes no change; undo reattaches the transition to its
 * end nodes and scenario, and redo removes it again through UndoAddTransitionTransactionalCommand.
 * Both steps first switch back to the diagram named at construction, then work on model objects
 * found in the open diagram by name. If the editor's editing domain is no longer the one this
 * command was built on, a copy is made on the current domain, and that copy's undo or redo does
 * the work.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.impl.ActivityScenarioImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramUpdateCommand;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.EditElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.ui.PartInitException;

public class UndoDelTransitionTransactionalCommand extends EditElementCommand {
	
	private ScenarioTransitionImpl transition;
	private ActivityScenarioImpl scenario;
	/**
	 * Name of the open diagram when the command is built; changeDiagram uses it to bring that
	 * diagram back.
	 */
	private String scenarioName;
	
	public UndoDelTransitionTransactionalCommand(ScenarioTransitionImpl transition, IEditCommandRequest request){
		super("UNDO DELETE NODE COMMAND", transition, request);
		this.transition = transition;
		ActivityScenariosDiagramEditor currentEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		scenarioName = currentEditor.getDiagram().getName();
		this.scenario = (ActivityScenarioImpl) this.transition.getActivityScenario();
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {
		return null;
	}
	
	@Override
	protected IStatus doUndo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		ActivityScenarioImpl actscen = scenario;
		ActivityScenariosDiagramEditor currentEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		changeDiagram(currentEditor);
		TransactionalEditingDomain diagramEditingDomain = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getEditingDomain();
		// Equal domains mean this command can work on the open diagram directly. Otherwise a copy
		// built on the current domain is run.
		if( diagramEditingDomain == this.getEditingDomain()){
		
			ActivityScenarioImpl translbl = (ActivityScenarioImpl)currentEditor.getDiagram().getElement();
			
			// Each end name comes from the current end, or from the old end recorded on the
			// transition when the current end is null.
			String sourceNodeName = null;
			if(transition.getSourceNode() == null)
				sourceNodeName = transition.getOldSourceNode().getName();
			else
				sourceNodeName = transition.getSourceNode().getName();
			
			String targetNodeName = null;
			if(transition.getTargetNode() == null)
				targetNodeName = transition.getOldTargetNode().getName();
			else
				targetNodeName = transition.getTargetNode().getName();
			
			ScenarioNodeImpl sourceNode = null;
			ScenarioNodeImpl targetNode = null;
			
			// Every child view of the diagram is cast to NodeImpl, and its element to
			// ScenarioNodeImpl. A name missing from the diagram leaves that end null, and
			// duplicate names resolve to the last match.
			for(Iterator a = currentEditor.getDiagram().getChildren().iterator(); a.hasNext();){
				NodeImpl n = (NodeImpl) a.next();
				ScenarioNodeImpl sNode = (ScenarioNodeImpl) n.getElement();
				if(sourceNodeName != null && sNode.getName().equals(sourceNodeName)){
					sourceNode = sNode;
				}
				if(targetNodeName != null && sNode.getName().equals(targetNodeName)){
					targetNode = sNode;
				}
			}
			
			// Setting both ends and the owning scenario puts the transition back into the open
			// diagram's model.
			transition.setSourceNode(sourceNode);
			transition.setTargetNode(targetNode);
			transition.setActivityScenario(translbl);
		}
		else{
			DestroyElementRequest r = new DestroyElementRequest(diagramEditingDomain, transition, false);
	        CompositeCommand a = new CompositeCommand("Compo");
	        // The copy reads its diagram name from the editor, which changeDiagram has just
	        // switched, and takes its domain from r, so its own undo takes the first branch.
	        a.compose(new UndoDelTransitionTransactionalCommand((ScenarioTransitionImpl)r.getElementToDestroy(), r));
			try {
				// The copy's execution is empty, and the undo after it does the reattachment.
				// Failures are only printed.
				a.execute(null, null);
				a.undo(null, null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		return super.doUndo(monitor, info);
	}

	/**
	 * A PartInitException is printed rather than thrown, so the caller carries on with whatever
	 * diagram is open.
	 */
	private void changeDiagram(ActivityScenariosDiagramEditor currentEditor) {
		ActivityScenariosManager currentProjectScenariosManager = currentEditor.getEVCProjectModel().getActivityScenarios();
		if(!currentEditor.getDiagram().getName().equals(scenarioName)){
            try {
                ActivityScenariosDiagramEditorUtil.changeDiagram(currentProjectScenariosManager.getDiagramResourceByName(scenarioName), false);
            } catch (PartInitException e) {
                e.printStackTrace();
            }
		}
	}
	
	@Override
	protected IStatus doRedo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		
		ScenarioTransitionImpl transitionItem = transition;
		ActivityScenarioImpl actscen = scenario;
		ActivityScenariosDiagramEditor currentEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		changeDiagram(currentEditor);
		TransactionalEditingDomain diagramEditingDomain = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getEditingDomain();
		if( diagramEditingDomain == this.getEditingDomain()){
		
			// A candidate must match the stored transition's name and the names of both ends, and
			// all four ends must be non-null. With several matches the last wins; with none the
			// stored transition is kept.
			Object[] a = ((ActivityScenarioImpl)currentEditor.getDiagram().getElement()).getScenarioTransitions().toArray();
			for(int i = 0; i < a.length; i++){
				ScenarioTransitionImpl  o = (ScenarioTransitionImpl) a[i]; 
				if(o.getName().equals(transition.getName()) && 
						o.getSourceNode() != null && o.getTargetNode() != null &&
						transition.getSourceNode() != null && transition.getTargetNode() != null && 
						o.getSourceNode().getName().equals(transition.getSourceNode().getName()) &&
						o.getTargetNode().getName().equals(transition.getTargetNode().getName())
						)
					transitionItem = o;
			}
			
			TransactionalEditingDomain editingDomain = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getEditingDomain();
			CompositeTransactionalCommand compCommand = new CompositeTransactionalCommand(editingDomain,DiagramUIMessages.AddCommand_Label);
			DestroyElementRequest r = new DestroyElementRequest(editingDomain, transitionItem, false);
			
			View view = null;
			// The edge view is found by identity with the chosen transition; if no edge matches,
			// null is passed on.
			for(Iterator i = currentEditor.getDiagram().getEdges().iterator(); i.hasNext();){
				View v = (View) i.next();
				if(v.getElement() == transitionItem){
					view = v;
				}
			}
			
			compCommand.compose(new UndoAddTransitionTransactionalCommand(transitionItem, r, view));

			try {
				// A failure is only printed, and the diagram update command still runs afterwards.
				compCommand.execute(null, null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			
			ActivityScenariosDiagramUpdateCommand com = new ActivityScenariosDiagramUpdateCommand();
            com.execute(new ExecutionEvent());
		}
		else{
			DestroyElementRequest r = new DestroyElementRequest(diagramEditingDomain, transition, false);
	        CompositeCommand a = new CompositeCommand("Compo");
	        a.compose(new UndoDelTransitionTransactionalCommand((ScenarioTransitionImpl)r.getElementToDestroy(), r));
			try {
				a.execute(null, null);
				// Here the copy is redone rather than undone, so its doRedo runs under the
				// matching domain.
				a.redo(null, null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		return super.doRedo(monitor, info);
	}

}
