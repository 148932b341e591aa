/*
 * Undo-stack entry, built on BaseCommand, for a node added to a scenario diagram. At construction
 * it records the node, its scenario, the open diagram's name and the matching
 * ActivityScenarioModel, which becomes the command target. undo and redo share one pattern: reopen
 * the recorded diagram if another is shown, find the node by name among that diagram's scenario
 * nodes, and run a transactional command. Undo runs UndoAddNodeTransactionalCommand on a destroy
 * request, and redo runs RedoAddNodeTransactionalCommand on a create request. Each then hands over
 * to BaseCommand's undo or execute.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.impl.ActivityScenarioImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.redo.RedoAddNodeTransactionalCommand;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.ui.PartInitException;

public class AddNodeToUndoCommand extends BaseCommand{
	private ScenarioNodeImpl node;
	private ActivityScenario scenario;
	
	private String scenarioName;
	private ActivityScenarioModel scenarioModel;

	/**
	 * constructor, save node to undo, activity scenario and scenario model.
	 * @param node the added node
	 */
	public AddNodeToUndoCommand(ScenarioNodeImpl node) {
		this.node = node;
		// Scenario taken at construction; redo passes it to the recreate command as the owner.
		this.scenario = node.getActivityScenario();
		ActivityScenariosDiagramEditor editor= (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		scenarioName = editor.getDiagram().getName();
		
		// The model is looked up by the diagram name, so toString needs a scenario with that name
		// to exist.
		scenarioModel = editor.getEVCProjectModel().getActivityScenarios().getScenarioByName(scenarioName);
		this.setTarget(scenarioModel);
	}

	@Override
	public void execute() {
		super.execute();
	}

	/**
	 * Undo removes the added node from the scenario diagram.
	 * 
	 */
	@Override
	public void undo() {
		ActivityScenarioImpl activityScenario=(ActivityScenarioImpl)this.scenario;
		ScenarioNodeImpl nodeUndo = node;
		
		ActivityScenariosDiagramEditor ase = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		ActivityScenariosManager sceMan = ase.getEVCProjectModel().getActivityScenarios();
		// Reopens the recorded diagram only when the name shown differs; a failure is printed and
		// the shown diagram is used.
		if(!ase.getDiagram().getName().equals(this.scenarioName)){
			try {
				
				ActivityScenariosDiagramEditorUtil.changeDiagram(sceMan.getDiagramResourceByName(this.scenarioName),false);
			} catch (PartInitException e1) {
				e1.printStackTrace();
			}
		}
		// Matching by name picks the instance the current diagram holds. If no name matches, the
		// stored node is used; if names repeat, the last one wins.
		EList<ScenarioNode> events = ((ActivityScenarioImpl)ase.getDiagram().getElement()).getScenarioNodes();
		Object[] eventsArray = events.toArray();
		for(int h=0; h!=eventsArray.length;h++){
			ScenarioNodeImpl en=(ScenarioNodeImpl)eventsArray[h];
			if(en.getName().equals(this.node.getName())){
				nodeUndo=en;
			}
		}
		
		TransactionalEditingDomain domain = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getEditingDomain();
		CompositeTransactionalCommand cmd = new CompositeTransactionalCommand(domain, DiagramUIMessages.AddCommand_Label);
		// false means the destroy request asks for no user confirmation.
		DestroyElementRequest req = new DestroyElementRequest(domain,
				nodeUndo, false);

		cmd.compose(new UndoAddNodeTransactionalCommand(nodeUndo, req));

		try {
			// A failed destroy is only printed; super.undo still runs, so the model-side undo
			// proceeds regardless.
			cmd.execute(null, null);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		// The target is set again so BaseCommand undoes against the scenario model, not anything
		// set meanwhile.
		this.setTarget(scenarioModel);
		super.undo();
	}

	/**
	 * Redo recreates the node in the scenario diagram.
	 * 
	 */
	@Override
	public void redo() {
		ActivityScenarioImpl activityScenario=(ActivityScenarioImpl)this.scenario;
		ScenarioNodeImpl nodeUndo = node;
		
		ActivityScenariosDiagramEditor ase = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		ActivityScenariosManager sceMan = ase.getEVCProjectModel().getActivityScenarios();
		if(!ase.getDiagram().getName().equals(this.scenarioName)){
			try {
				
				ActivityScenariosDiagramEditorUtil.changeDiagram(sceMan.getDiagramResourceByName(this.scenarioName),false);
			} catch (PartInitException e1) {
				e1.printStackTrace();
			}
		}
		EList<ScenarioNode> events = ((ActivityScenarioImpl)ase.getDiagram().getElement()).getScenarioNodes();
		Object[] eventsArray = events.toArray();
		for(int h=0; h!=eventsArray.length;h++){
			ScenarioNodeImpl en=(ScenarioNodeImpl)eventsArray[h];
			if(en.getName().equals(this.node.getName())){
				nodeUndo=en;
			}
		}
		
		TransactionalEditingDomain domain = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getEditingDomain();
		CompositeTransactionalCommand cmd = new CompositeTransactionalCommand(domain, DiagramUIMessages.AddCommand_Label);
		// No element type is given; the node to recreate travels as the request's container
		// argument.
		CreateElementRequest req = new CreateElementRequest(domain, nodeUndo, null);
		cmd.compose(new RedoAddNodeTransactionalCommand(nodeUndo, this.scenario, req));

		try {
			cmd.execute(null, null);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		// Redo hands over to BaseCommand.execute, the same path as the first execution.
		super.execute();
	}
	@Override
	public String toString(){
		// Throws NullPointerException if no scenario matched the diagram name at construction.
		return "Add node" + node+" "+scenarioModel.getName();
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		// A new empty list each call, so undo selects no models.
		return new ArrayList<AbstractModel>();
	}

}
