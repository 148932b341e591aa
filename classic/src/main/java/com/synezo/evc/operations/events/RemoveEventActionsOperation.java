/*
 * Removes a group of actions from one event case block, with undo and redo, and reports through
 * property-change records whether an action, a whole block or a whole case went away. doOperation
 * takes the block, case and event from the first listed action, gathers every action named
 * eventAction, and hands over to redo. redo removes the actions and, when the block's first action
 * was among them, saves the new first action's settings and makes it serial with no delay; undo
 * restores the actions in reverse order and puts those settings back. The parent fields are set
 * only in doOperation, so it must run before undo or redo.
 */
package com.synezo.evc.operations.events;

import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

public class RemoveEventActionsOperation extends Operation{

	 /**
     * Holds the selection model.
     */
    AbstractModel selectionModel;
    
    /**
     * Holds the actions to remove.
     */
    private List<EventAction> actionsToRemove = new ArrayList<EventAction>();
    /**
     * The current project at construction time, used only to recompute accessible screens after
     * each change.
     */
    private EVCProjectModel project;
    private EventCaseBlock parentCaseBlock;
    private EventCase parentCase;
    private Event parentEvent;
    /**
     * The action that became first in the block during the last redo; it stays null until a
     * removal hits position 0 while other actions remain.
     */
    private EventAction firstAction;
    /**
     * Execution type and delay that firstAction had before redo overwrote them; undo writes them
     * back.
     */
    private EventExecutionType previousExecutionType;
    private Long previousDelay;
    
    /**
     * Creates the operation for the given selection model; a tabbed box is
     * replaced by its selected tab.
     * @param selectionModelParam The selection model.
     */
    public RemoveEventActionsOperation(AbstractModel selectionModelParam) {
        super(selectionModelParam);
        selectionModel = selectionModelParam;
        if(selectionModelParam instanceof TabbedBox)
			 selectionModel = (AbstractModel)((TabbedBox) selectionModelParam).getActiveTab();
        project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
    }
    
    @Override
    public String getName() {
        return "removeEventAction";
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
    	List<OperationParameter> params = new ArrayList<OperationParameter>();
        // The single parameter carries a List of actions, not one action.
        createParameter(params, "eventAction", List.class, null, true, false);
        return params;
    }
    
    /**
     * Creates an operation parameter.
     * @param params List of operation parameters.
     * @param label Name of the parameter.
     * @param classType Type of the parameter.
     * @param value Value of the parameter.
     * @param visible Visible property of the parameter.
     * @param selectable Optional property of the parameter.
     */
    private void createParameter(List<OperationParameter> params, 
            String label, Class<?> classType,Object value, boolean visible, boolean selectable){
        
        OperationParameter param = new OperationParameter();
        param.setName(label);
        param.setType(classType);
        param.setValue(value);
        param.setVisible(visible);
        param.setOptional(selectable);
        params.add(param);
    }
    
	@SuppressWarnings("unchecked")
	@Override
	public int doOperation(List<OperationParameter> paramsList) {
		// Only the first action's block is read, so every listed action is treated as part of that
		// block; an empty list throws at get(0).
		parentCaseBlock = ((List<EventAction>)paramsList.get(0).getValue()).get(0).getParentCaseBlock();
		parentCase = parentCaseBlock.getParentCase();
		parentEvent = parentCase.getParentEvent();
		
		// Every parameter named eventAction adds its list, so several parameters merge into one
		// removal set, kept in order.
		for(OperationParameter param : paramsList){
			if(param.getName().equals("eventAction"))
				actionsToRemove.addAll((List)param.getValue());
		}
		// Delegates to redo, so the first run adds the same redo records and returns the same
		// result as later redos.
		return redo();
	}

	
	@Override
	public int undo() {
		Utils.getProjectFromGraphicalLook((GraphicalLook) selectionModel).firePropertyChange("focus_event_tab", null, null);
		// Restores in the reverse of redo's removal order.
		for(int i = actionsToRemove.size()-1; i >= 0; i--)
			actionsToRemove.get(i).restore();
		project.recalculateAccessibleScreens();
		// Set only when the last redo removed an action at position 0 and the block kept other
		// actions.
		if(firstAction != null){
			firstAction.setExecutionType(previousExecutionType);
			firstAction.setDelay(previousDelay);
		}
        addUndoProperty(new PropertyChangeRecord(selectionModel, "_name"));
        addUndoProperty(new PropertyChangeRecord(selectionModel, "_layout"));
        // The test reduces to this: the restored block holds exactly the removed actions and has
        // no condition, which matches redo's emptied-block case. Example: removing all 3 actions
        // of a block without a condition gives 3 == 3, so newBlock or newCase is reported;
        // removing 2 of 3 gives 2 != 3, so newAction is reported.
        if((actionsToRemove.size() == parentCaseBlock.getEventActions().size()) && (actionsToRemove.size() != parentCaseBlock.getEventActions().size() || !parentCaseBlock.hasCondition())){
        	// After restore the block is back in the case, so more than one block means the case
        	// has other blocks, and only the block is reported as new.
        	if(parentCase.getBlocks().size() > 1)
        		addUndoProperty(new PropertyChangeRecord(selectionModel, "newBlock", null, parentCaseBlock));
        	else
        		addUndoProperty(new PropertyChangeRecord(selectionModel, "newCase", null, parentCase));
        }
        else
        	addUndoProperty(new PropertyChangeRecord(selectionModel, "newAction", null, actionsToRemove.get(0)));
		return 0;
	}

	
	@Override
	public boolean canRedo() {
		return true;
	}
	
	@Override
	public int redo(){
		Utils.getProjectFromGraphicalLook((GraphicalLook) selectionModel).firePropertyChange("focus_event_tab", null, null);
		boolean isFirstEvent = false;
		for(EventAction action : actionsToRemove){
			// Positions are read while the loop removes actions, so an action that slides to
			// position 0 after an earlier removal also counts; removing the actions at 0 and then
			// 1 flags both.
			if(action.getPositionIntoBlock() == 0)
				isFirstEvent = true;
			action.remove();
		}
		project.recalculateAccessibleScreens();
		// When the block's head was removed and actions remain, the new head's old values are
		// saved for undo before it is forced to SERIAL with delay 0.
		if(isFirstEvent && parentCaseBlock.hasEventActions()){
			firstAction = parentCaseBlock.getEventActions().get(0);
			this.previousExecutionType = firstAction.getExecutionType();
			this.previousDelay = firstAction.getDelay();
			firstAction.setExecutionType(EventExecutionType.SERIAL);
			firstAction.setDelay(0L);
		}
		
        addRedoProperty(new PropertyChangeRecord(selectionModel, "_name"));
        addRedoProperty(new PropertyChangeRecord(selectionModel, "_layout"));
        // An emptied block with no condition is reported as a removed block while the case still
        // has blocks, and as a removed case otherwise; in all other cases only the first removed
        // action is reported.
        if(!parentCaseBlock.hasEventActions() && !parentCaseBlock.hasCondition()){
        	if(parentCase.hasBlocks())
        		addRedoProperty(new PropertyChangeRecord(selectionModel, "removeBlock", parentCaseBlock, parentCase));
        	else
        		addRedoProperty(new PropertyChangeRecord(selectionModel, "removeCase", parentCase, parentEvent));
        }
        else
        	addRedoProperty(new PropertyChangeRecord(selectionModel, "removeAction", actionsToRemove.get(0), parentCaseBlock));
		
		return 0;
	}
	
	@Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> modelList = new ArrayList<AbstractModel>();
        modelList.add(selectionModel);
        return modelList;
    }
	
	/**
	 * Undo reselects the same single element as the operation.
	 */
	@Override
    public List<AbstractModel> getSelectionModelsUndo() {
        return getSelectionModels();
    }
}
