/*
 * Replaces the condition of an event case block with a copy of a given expression, as an undoable
 * editor command. execute records the block's current condition, clones the new one, prunes that
 * clone against the graphical looks of the current canvas and installs it. redo reinstalls the
 * same clone, and undo puts back the recorded condition. Both directions refresh the layout and
 * the selection through property change events on the target model and on its project.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.GraphicalLookFilter;
import com.synezo.util.datamanage.MapDefinitionMode;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

import java.util.HashMap;
import java.util.List;

public class ChangeConditionCommand extends UpdateLastDateCommand{
	private AbstractModel model;
	private EventCaseBlock caseBlock;
	private AbstractExpressionItem newCondition;
	/**
	 * The copy that is actually placed on the block; it is created once in execute and reused by
	 * redo, so redo does not filter it again.
	 */
	private AbstractExpressionItem clonedCondition;
	/**
	 * Stays null when the block had no condition, which makes undo clear the condition and fire
	 * "removeCondition" instead of "modifyCondition".
	 */
	private AbstractExpressionItem oldCondition=null;
	
	public ChangeConditionCommand(AbstractModel model,EventCaseBlock caseBlock,AbstractExpressionItem newCondition){
		this.model=model;
		this.caseBlock=caseBlock;
		this.newCondition=newCondition;
		this.setTarget(model);
	}
	
	/**
	 * Method in charge of executing the operation: sets "condition" to be execute.
	 */
	@Override
	public void execute(){
		if(caseBlock.hasCondition()){
			this.oldCondition=caseBlock.getCondition();
		}
		this.clonedCondition = newCondition.getClone();	
		// Filter the cloned condition against the elements of the current canvas
		AbstractItemGroup group = EditorManager.getCurrentCanvas().getItemGroup();
		List<GraphicalLook> looks = group.getGraphicalLookList();
		// Each business object of the current project is mapped to itself before pruning.
		HashMap<GraphAware, GraphAware> map = new HashMap<GraphAware, GraphAware>();
		List<BusinessObject> bos = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusiness_objects_manager().getBusinessObjectsList();
		for (BusinessObject bo : bos) {
			map.put(bo, bo);
		}
		// The original newCondition is left untouched; only the clone is filtered.
		GraphicalLookFilter.pruneMutableValues(clonedCondition, looks, MapDefinitionMode.ALL, map);
		applyClonedCondition();
		super.execute();
	}
	
	@Override
	public void undo() {
		if(model!=null){
			Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
		}
		caseBlock.setCondition(oldCondition);
		model.firePropertyChange("_layout", null, null);
		Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("selected_element", null, model);
		if(this.oldCondition!=null){
			model.firePropertyChange("modifyCondition", this.clonedCondition, this.oldCondition);
		}else{
			model.firePropertyChange("removeCondition", this.clonedCondition, this.caseBlock);
		}
		super.undo();
	}

	@Override
	public void redo() {
		applyClonedCondition();
		super.execute();
	}

	/**
	 * Shared by execute and redo: focuses the event tab, sets the clone on the block, then fires
	 * layout, selection and "modifyCondition" with the old condition as the previous value.
	 */
	private void applyClonedCondition() {
		if(model!=null){
			Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
		}
		caseBlock.setCondition(clonedCondition);
		model.firePropertyChange("_layout", null, null);
		Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("selected_element", null, model);
		model.firePropertyChange("modifyCondition", this.oldCondition, this.clonedCondition);
	}
	
}
