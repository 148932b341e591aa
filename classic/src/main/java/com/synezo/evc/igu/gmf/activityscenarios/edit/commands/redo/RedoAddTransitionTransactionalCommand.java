/*
 * Re-attaches a scenario transition during redo. The constructor records the scenarios editor's
 * edit domain and diagram name at creation time. Execution first brings that diagram back if
 * needed. If the editor's editing domain is the one this command runs in, it reconnects the
 * transition to the nodes of that diagram, matched by name; otherwise it runs an
 * UndoDelTransitionTransactionalCommand and then undoes it at once. Both paths end with an
 * ActivityScenariosDiagramUpdateCommand that refreshes the diagram, and the method returns null
 * instead of a CommandResult.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands.redo;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.impl.ActivityScenarioImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.UndoDelTransitionTransactionalCommand;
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
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest.ViewDescriptor;
import org.eclipse.gmf.runtime.emf.type.core.commands.EditElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.ui.PartInitException;

public class RedoAddTransitionTransactionalCommand extends EditElementCommand{
	
	private ScenarioTransitionImpl transition;
	private CreateElementRequest req;

	/**
	 * Edit domain captured at construction; changeDiagram compares it with the current one to spot
	 * a different editor.
	 */
	private DefaultEditDomain domain;
	/**
	 * Diagram name at construction; used to reopen the right diagram resource later.
	 */
	private String scenarioName;

	public RedoAddTransitionTransactionalCommand(ScenarioTransitionImpl trans,
			TransactionalEditingDomain transEditDom,
			ViewDescriptor viewDesc, CreateElementRequest req, View view) {
		super("REDO DELETE NODE COMMAND" //$NON-NLS-1$
				, trans,    req);
		this.transition = trans;
		this.req = req;
		// Needs an open scenarios editor; the cast fails on any other editor type.
		ActivityScenariosDiagramEditor editor= (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		this.domain = editor.getEditDomain();
		this.scenarioName = editor.getDiagram().getName();
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info)
        throws ExecutionException {
		ActivityScenarioImpl activityScenario=(ActivityScenarioImpl)transition.getActivityScenario();
		ActivityScenariosDiagramEditor editor=(ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS);
		changeDiagram(editor);
		
		// The editor is looked up again after changeDiagram, so the domain compared is the one of
		// the diagram now shown.
		TransactionalEditingDomain targettransEditDom = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getEditingDomain();
		
		// This is a reference comparison with the domain taken from the request when the command
		// was built.
		if(targettransEditDom==this.getEditingDomain()){
	
			ActivityScenarioImpl actScenario = (ActivityScenarioImpl)editor.getDiagram().getElement();
			String sourceNodeName = null;
			// A detached end falls back to its old node, e.g. source null and old source "Start"
			// gives sourceNodeName "Start".
			if(transition.getSourceNode()==null){
				sourceNodeName=transition.getOldSourceNode().getName();
			}
			else
			{
				sourceNodeName=transition.getSourceNode().getName();
			}
			String targetNodeName = null;
			if(transition.getTargetNode()==null){
				targetNodeName=transition.getOldTargetNode().getName();
			}
			else
			{
				targetNodeName=transition.getTargetNode().getName();
			}
			// reconnect the transition to the nodes of the current diagram, matched by name
			ScenarioNodeImpl sourceNode=null, targetNode=null;
			// Every child view is cast to NodeImpl. If two nodes share a name, the last one wins.
			// If no node has the name, that end is set to null.
			Iterator iterator = editor.getDiagram().getChildren().iterator();
			while (iterator.hasNext())
			{
				NodeImpl nodeView = (NodeImpl) iterator.next();
				ScenarioNodeImpl nodeEvent=(ScenarioNodeImpl)nodeView.getElement();
				if(nodeEvent!=null){	
					if(sourceNodeName!=null && nodeEvent.getName().equals(sourceNodeName))
					{
						sourceNode=nodeEvent;
					}
					if(targetNodeName!=null  && nodeEvent.getName().equals(targetNodeName))
					{
						targetNode=nodeEvent;
					}
				}
			}
			transition.setSourceNode(sourceNode);
			transition.setTargetNode(targetNode);
			transition.setActivityScenario(actScenario);
		}
		else{
			// This local req hides the field req and targets the editor's current domain.
			DestroyElementRequest req = new DestroyElementRequest(targettransEditDom,
					transition,
					false);
			CompositeCommand cc = new CompositeCommand("Compo");
			cc.compose(new UndoDelTransitionTransactionalCommand((ScenarioTransitionImpl)req.getElementToDestroy(), req));
			
			try {
				// Runs the command and immediately its undo, so the transition ends in whatever
				// state that undo restores. An exception is printed, not rethrown.
				cc.execute(null, null);
				cc.undo(null, null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		
		// Refreshes the diagram on both paths, after the model changes.
		ActivityScenariosDiagramUpdateCommand test = new ActivityScenariosDiagramUpdateCommand();
		ExecutionEvent e = new ExecutionEvent();
		test.execute(e);
    
		return null;
	}
	private void changeDiagram(ActivityScenariosDiagramEditor currentEditor){
		ActivityScenariosDiagramEditor editor = currentEditor;
		ActivityScenariosManager sceMan = editor.getEVCProjectModel().getActivityScenarios();
		DefaultEditDomain targetEditDom = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getEditDomain();
		// Switches when either the diagram name or the edit domain differs from the ones captured
		// in the constructor.
		if(!editor.getDiagram().getName().equals(this.scenarioName) || this.domain!=targetEditDom){
			try {
				// If opening fails, the exception is only printed and execution goes on against
				// the diagram that is shown.
				ActivityScenariosDiagramEditorUtil.changeDiagram(sceMan.getDiagramResourceByName(this.scenarioName),false);
			} catch (PartInitException e1) {
				e1.printStackTrace();
			}
		}
	}

}
