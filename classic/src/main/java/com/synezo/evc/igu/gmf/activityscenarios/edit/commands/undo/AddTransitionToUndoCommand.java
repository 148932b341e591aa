/*
 * Undo-stack entry for a transition added to a scenario diagram. The constructor stores the
 * transition and the editor, and makes the model of the diagram shown the command target. undo
 * always switches to the recorded diagram, looks for the edge view whose element is this
 * transition, and runs UndoAddTransitionTransactionalCommand with that view. redo switches again
 * and runs RedoAddTransitionTransactionalCommand. newTransitionView is state shared between them:
 * undo sets it and redo passes it on, so redo gets the view from the last undo, or null if none
 * has run.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.redo.RedoAddTransitionTransactionalCommand;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest.ViewDescriptor;
import org.eclipse.gmf.runtime.diagram.ui.type.DiagramNotationType;
import org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.ui.PartInitException;

public class AddTransitionToUndoCommand extends BaseCommand{
	private ScenarioTransitionImpl transition;
	/**
	 * Kept from construction, but undo and redo fetch the current editor again instead.
	 */
	private ActivityScenariosDiagramEditor editor;
	private String scenarioName;
	private ActivityScenarioModel scenarioModel;
	/**
	 * Set by undo and read by redo; null until the first undo.
	 */
	private View newTransitionView=null;

	/**
	 * constructor, save transition to undo and scenario model.
	 * @param trans the added transition
	 */
	public AddTransitionToUndoCommand(ScenarioTransitionImpl trans) {
		this.transition = trans;
		
		editor= (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		scenarioName = editor.getDiagram().getName();
		
		scenarioModel = editor.getEVCProjectModel().getActivityScenarios().getScenarioByName(scenarioName);
		this.setTarget(scenarioModel);
	}

	@Override
	public void execute() {
		super.execute();
		String x=EcoreUtil.generateUUID();
	}

	/**
	 * Undo removes the added transition and its view from the scenario diagram.
	 * 
	 */
	@Override
	public void undo() {
		ScenarioTransitionImpl transitionUndo = transition;
		
		ActivityScenariosDiagramEditor ase = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		ActivityScenariosManager sceMan = ase.getEVCProjectModel().getActivityScenarios();
		try {
			
			// Unlike the node command, the diagram is reopened every time, even when it is already
			// shown.
			ActivityScenariosDiagramEditorUtil.changeDiagram(sceMan.getDiagramResourceByName(this.scenarioName),false);
		} catch (PartInitException e1) {
			e1.printStackTrace();
		}
		
		TransactionalEditingDomain domain = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getEditingDomain();
		CompositeTransactionalCommand cmd = new CompositeTransactionalCommand(domain, DiagramUIMessages.AddCommand_Label);
		DestroyElementRequest req = new DestroyElementRequest(domain,
				transitionUndo, false);
		
		// Edges are matched by identity with this transition instance, not by name. The last match
		// wins.
		EList<Edge> elementViewList = ase.getDiagram().getEdges();
		Iterator index = elementViewList.iterator();
		// Cleared first so a view found by an earlier undo is not reused when none matches now.
		newTransitionView=null;
		while(index.hasNext())
		{
			View ev = (View) index.next();
			if(ev.getElement()==transitionUndo){
				newTransitionView=ev;
			}
		}	
		cmd.compose(new UndoAddTransitionTransactionalCommand(transitionUndo, req, newTransitionView));

		try {
			// Failures are printed, and super.undo still runs afterwards.
			cmd.execute(null, null);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		this.setTarget(scenarioModel);
		super.undo();
	}

	/**
	 * Redo recreates the transition in the scenario diagram.
	 * 
	 */
	@Override
	public void redo() {
		ScenarioTransitionImpl transitionUndo = transition;
		
		ActivityScenariosDiagramEditor ase = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		ActivityScenariosManager sceMan = ase.getEVCProjectModel().getActivityScenarios();
		
			try {
				
				ActivityScenariosDiagramEditorUtil.changeDiagram(sceMan.getDiagramResourceByName(this.scenarioName),false);
			} catch (PartInitException e1) {
				e1.printStackTrace();
			}
		
		TransactionalEditingDomain domain = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getEditingDomain();
		CompositeTransactionalCommand cmd = new CompositeTransactionalCommand(domain, DiagramUIMessages.AddCommand_Label);
		// The create request uses the NOTE notation type, and the view descriptor describes a Node
		// with the NOTE hint and default preferences.
		CreateElementRequest req = new CreateElementRequest(domain, transitionUndo, DiagramNotationType.NOTE);
		ViewDescriptor viewDesc = new CreateViewRequest.ViewDescriptor(null,
		org.eclipse.gmf.runtime.notation.Node.class,
		DiagramNotationType.NOTE.getSemanticHint(),
		PreferencesHint.USE_DEFAULTS);
		cmd.compose(new RedoAddTransitionTransactionalCommand(transitionUndo, domain, viewDesc, req,
						newTransitionView));

		try {
			cmd.execute(null, null);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		// Redo finishes through BaseCommand.execute, not BaseCommand.redo.
		super.execute();
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		// New empty list on each call; nothing is reselected after undo.
		return new ArrayList<AbstractModel>();
	}

}
