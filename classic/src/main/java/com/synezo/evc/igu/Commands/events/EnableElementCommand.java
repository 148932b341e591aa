package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EnableElementActionEvent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;

/**
 * Abstraction over action to set element enabled state.
 *
 */
public class EnableElementCommand extends EventCommand {

	private GraphicalLook item;
	private boolean wasEnabled;
	
	/**
	 * Constructor.
	 * @param action The action being processed.
	 * @param condition The boolean condition.
	 * @param runner The runner of commands.
	 */
	public EnableElementCommand(EventAction action, 
	    AbstractExpressionItem condition, EventCaseRunner runner) 
	{
		super(runner);
		this.eventAction = action;
	}
	
	/**
	 * States if command can be undone.
	 * @return boolean true if it can.
	 */
	@Override
	public boolean canUndo() {
		// Because this returns false, the command stack does not offer undo, even though undo is
		// implemented.
		return false;
	}
	
	/**
	 * Executes command.
	 */
	@Override
	public void execute() {
		
		// The item is read at execute time, not in the constructor. Before execute, getLook
		// returns null and undo and refreshView fail.
		item = 
			((EnableElementActionEvent)eventAction).getItem();
		
		wasEnabled = GefHelpers.isItemVisible((AbstractItem)item);
        
		// The enabled state is stored in the editor model by uuid, not on the item. refreshView
		// then fires a property change so listeners redraw it.
		EditorManager.getEditorModel().setElementEnabled(
		    ((AbstractModel)item).getUuid(),
		    Boolean.valueOf(((EnableElementActionEvent)eventAction).isEnable()));
	}
	
	/**
	 * Undoes command.
	 */
	@Override
	public void undo() {
		
		// Undo relies on execute having run, because it uses the item and state that execute
		// stored.
		EditorManager.getEditorModel().setElementEnabled(
		    ((AbstractModel)item).getUuid(), Boolean.valueOf(wasEnabled));
	}
	
	/**
	 * Refreshes view.
	 */
	@Override
	public void refreshView() {
		
		((AbstractModel)item).firePropertyChange("_name", null, null);
	}
	
	/**
	 * Returns look carried by command.
	 * @return look a Graphical look.
	 */
	@Override
	public GraphicalLook getLook() {
		
		return this.item;
	}
}
