/*
 * Moves one action one position later among the elements of its parent case block, replacing the
 * block's element list with a reordered copy. The order before the move is saved for undo, which
 * hands that saved list back to the block. redo clears the saved order and then defers to the
 * superclass.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventElement;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

import java.util.ArrayList;
import java.util.List;

public class MoveEventActionCommand2 extends UpdateLastDateCommand{
	private AbstractModel model;
	private EventAction action;
	/**
	 * Saved element order; execute appends to it without clearing it, so it is emptied in redo.
	 */
	private List<EventElement> previousActions=new ArrayList<EventElement>();
	
	public MoveEventActionCommand2(AbstractModel model,EventAction action){
		this.model=model;
		this.action=action;
		this.setTarget(model);
	}
	/**
	 * Method in charge of executing the operation: moves the action one position forward within its case block.
	 */
	@Override
	public void execute(){
		// Builds a separate list so that the block's own list is changed only through
		// setEventElements.
		List<EventElement> elements=new ArrayList<EventElement>();
		for(EventElement element:action.getParentCaseBlock().getEventActions()){
			elements.add(element);
		}
		previousActions.addAll(elements);
		int actionPosition=elements.indexOf(action);
		elements.remove(action);
		// For [X,Y,Z] moving X: the index is 0, removal gives [Y,Z], and insertion at 1 gives
		// [Y,X,Z].
		actionPosition++;
		elements.add(actionPosition, action);
		action.getParentCaseBlock().setEventElements(elements);
		if(model!=null){
			model.firePropertyChange("_layout", null, null);
			if(model instanceof GraphicalLook){
				Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("selected_element", null, model);
			}
			model.firePropertyChange("modifyAction", null, action);
		}
		super.execute();
	}

	@Override
	public void undo() {
		if(model!=null){
			Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
		}
		// Passes the saved list object itself back to the block.
		action.getParentCaseBlock().setEventElements(previousActions);
		if(model!=null){
			model.firePropertyChange("_layout", null, null);
			Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("selected_element", null, model);
			model.firePropertyChange("modifyAction", null, action);
		}
		super.undo();
	}

	@Override
	public void redo() {
		if(model!=null){
			Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
		}
		previousActions.clear();
		super.redo();
	}
	
}
