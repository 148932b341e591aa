/*
 * Undoes and redoes a group of transition reorientations held in a CompositeCommand of
 * ScenarioTransitionReorientCommand entries. For each entry it reads the direction and the old and
 * new end, then rebinds the transition and nodes to the diagram named at construction through
 * lookForActualTransitionAndNodes. It then runs a new reorient command that moves the end back on
 * undo, or forward again on redo, and reloads the diagram from its resource. The transition, end
 * and source fields are shared working state, overwritten for each entry, so the lookup must run
 * after oldEnd and newEnd are set.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;
import com.synezo.evc.igu.gmf.activityscenarios.CurrentProjectAccessor;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioTransitionReorientCommand;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramUpdateCommand;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.ReorientRelationshipRequest;
import org.eclipse.ui.PartInitException;

public class UndoReorientTransitionCommand extends BaseCommand {
	
	/**
	 * Every element is cast to ScenarioTransitionReorientCommand, so the list may hold nothing
	 * else.
	 */
	private CompositeCommand commandList;
	/**
	 * Name used to find the transition again after its diagram is reopened.
	 */
	private String transitionName = "";
    private ScenarioTransition transition;
    /**
     * Working fields refreshed by lookForActualTransitionAndNodes. oldEnd and newEnd must be
     * non-null when it runs, because their names are read there.
     */
    private ScenarioNode target, source, oldEnd, newEnd;
    private EditingDomain domain;
    private String scenarioName;
	
	public UndoReorientTransitionCommand(CompositeCommand commandList, ActivityScenario scenario){
		this.commandList = commandList;
		ActivityScenariosDiagramEditor currentEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		this.domain = currentEditor.getEditingDomain();
		this.scenarioName = currentEditor.getDiagram().getName();
		// The transition and its name come from the last entry in the list; an empty list leaves
		// transition null and the name empty.
		for(Iterator it = this.commandList.iterator(); it.hasNext();) {
            ScenarioTransitionReorientCommand c = (ScenarioTransitionReorientCommand) it.next();
            transition = c.getLink();
            transitionName = transition.getName();
		}
	}
	
	@Override
	public void execute() {
		super.execute();
	}
	
	@Override
	public void undo(){
		for(Iterator it = commandList.iterator(); it.hasNext();) {

            ScenarioTransitionReorientCommand com = (ScenarioTransitionReorientCommand)it.next();

            // Direction 1 is the source end and 2 is the target end, the values of
            // ReorientRelationshipRequest's REORIENT_SOURCE and REORIENT_TARGET. Any other value
            // skips the entry.
            if(com.getReorientDirection() == 1){
            	oldEnd = com.getOldSource();
            	newEnd = com.getNewSource();
            	source = transition.getTargetNode();
            	this.lookForActualTransitionAndNodes();
            	ActivityScenariosDiagramEditor currentEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
                // The request constructor takes the new end before the old one, so passing oldEnd
                // first moves the source back from the entry's new source to its old source.
                ReorientRelationshipRequest r = new ReorientRelationshipRequest(currentEditor.getEditingDomain(), transition, oldEnd, newEnd, 1);
                ScenarioTransitionReorientCommand reorC = new ScenarioTransitionReorientCommand(r);
                try {
                    reorC.execute(null, null);
                    // Reloads the diagram from its resource so the view shows the changed end. A
                    // reload failure leaves the model changed, so only a failed reorient stops.
                    ActivityScenariosDiagramEditorUtil.updateCurrentDiagramFromResource();
                } catch (PartInitException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    // A failed reorient aborts the whole undo as a RuntimeException, and entries
                    // already processed stay reverted.
                    throw new RuntimeException(e);
                }
            }
            if(com.getReorientDirection() == 2){
            	oldEnd = com.getOldTarget();
            	newEnd = com.getNewTarget();
            	source = transition.getSourceNode();
            	this.lookForActualTransitionAndNodes();
            	ActivityScenariosDiagramEditor currentEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
                // The same reversal applies to the target end, with oldEnd given as the requested
                // new target.
                ReorientRelationshipRequest r = new ReorientRelationshipRequest(currentEditor.getEditingDomain(), transition, oldEnd, newEnd, 2);
                ScenarioTransitionReorientCommand reorC = new ScenarioTransitionReorientCommand(r);
                try {
                    reorC.execute(null, null);
                    ActivityScenariosDiagramEditorUtil.updateCurrentDiagramFromResource();
                } catch (PartInitException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    throw new RuntimeException(e);
                }
            }
            
        }
		super.undo();
	}
	
	@Override
	public void redo(){
		for(Iterator it = commandList.iterator(); it.hasNext();) {
            ScenarioTransitionReorientCommand com = (ScenarioTransitionReorientCommand)it.next();
		
            if(com.getReorientDirection() == 1){
            	oldEnd = com.getOldSource();
            	newEnd = com.getNewSource();
            	source = transition.getTargetNode();
            	this.lookForActualTransitionAndNodes();
            	ActivityScenariosDiagramEditor currentEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
                // Redo passes newEnd as the new end, which reapplies the original reorientation.
                ReorientRelationshipRequest r = new ReorientRelationshipRequest(currentEditor.getEditingDomain(), transition, newEnd, oldEnd, 1);
                ScenarioTransitionReorientCommand reorC = new ScenarioTransitionReorientCommand(r);
                try {
                    reorC.execute(null, null);
                    ActivityScenariosDiagramEditorUtil.updateCurrentDiagramFromResource();
                } catch (PartInitException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    throw new RuntimeException(e);
                }
            }
            if(com.getReorientDirection() == 2){
            	oldEnd = com.getOldTarget();
            	newEnd = com.getNewTarget();
            	source = transition.getSourceNode();
            	this.lookForActualTransitionAndNodes();
            	ActivityScenariosDiagramEditor currentEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
                ReorientRelationshipRequest r = new ReorientRelationshipRequest(currentEditor.getEditingDomain(), transition, newEnd, oldEnd, 2);
                ScenarioTransitionReorientCommand reorC = new ScenarioTransitionReorientCommand(r);
                try {
                    reorC.execute(null, null);
                    ActivityScenariosDiagramEditorUtil.updateCurrentDiagramFromResource();
                } catch (PartInitException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    throw new RuntimeException(e);
                }
                // Only a target reorient is followed by the diagram update command; a failure
                // there is printed and the loop goes on.
                ActivityScenariosDiagramUpdateCommand com2 = new ActivityScenariosDiagramUpdateCommand();
                try {
					com2.execute(new ExecutionEvent());
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
            }
            
        }
		super.execute();
	}
	
	private void lookForActualTransitionAndNodes(){
		ActivityScenariosDiagramEditor currentEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		// The diagram is reopened when another diagram is showing, or when the editor's edit
		// domain is not the object stored at construction; otherwise the fields are used as they
		// are.
		if(!currentEditor.getDiagram().getName().equals(scenarioName) || currentEditor.getEditDomain() != this.domain){
			// The project is found from the scenario currently shown, and the target scenario's
			// diagram is loaded from it by the stored name.
			Resource res = CurrentProjectAccessor.getCurrentProject3((ActivityScenario)currentEditor.getDiagram().getElement()).getActivityScenarios().getScenarioByName(scenarioName).loadDiagram();
			try {
				ActivityScenariosDiagramEditorUtil.openDiagram(res, CurrentProjectAccessor.getCurrentProject3((ActivityScenario)currentEditor.getDiagram().getElement()), true);
			} catch (PartInitException e) {
				throw new RuntimeException(e);
			}
			// The editor is fetched again after opening, so the lookups below read the reopened
			// diagram.
			currentEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
			for(ScenarioTransition tran:((ActivityScenario)currentEditor.getDiagram().getElement()).getScenarioTransitions()){
				// Only transitions with both ends set can match; among several with the stored
				// name, the last one wins.
				if(tran.getName().equals(transitionName) && tran.getSourceNode() != null && tran.getTargetNode() != null){
					transition = tran;
				}
			}
			// Each working node is swapped for the node of the same name in the reopened diagram.
			// A null target or source is left as it is, and an unmatched name keeps the old
			// object.
			for(ScenarioNode nods:((ActivityScenario)currentEditor.getDiagram().getElement()).getScenarioNodes()){
				if(nods.getName().equals(oldEnd.getName())){
					oldEnd = nods;
				}
				if(nods.getName().equals(newEnd.getName())){
                    newEnd = nods;
                }
				if(target != null && nods.getName().equals(target.getName())){
					target = nods;
				}
				if(source != null && nods.getName().equals(source.getName())){
					source = nods;
				}
			}
		}
	}

}
