/*
 * Moves the action's item into its target container through an ItemMoveCommand and redraws the
 * affected layouts once.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

public class InsertElementCommand extends EventCommand {
	
	private GraphicalLook look;
	
	private ItemMoveCommand insertion;
	
	/**
	 * True until execute has refreshed, and true again after undo. While false, refreshView does
	 * nothing, so later flush tasks do not repeat the layout refresh.
	 */
	private boolean refreshPending = true;
	
	/**
	 * Constructor.
	 * 
	 * @param action the action being processed
	 * @param look the graphical look
	 * @param condition condition
	 * @param runner The action runner
	 */
	public InsertElementCommand(EventAction action, GraphicalLook look, 
	    AbstractExpressionItem condition, EventCaseRunner runner) 
	{
		super(runner);
		this.eventAction = action;
	}
	
	/**
	 * Ejecuta.
	 */
	@Override
	public void execute() {
		
		this.look = 
			(GraphicalLook) ((InsertIntoElementActionEvent)this.eventAction).getItem();
		
		IItemContainer targetContainer = 
			((InsertIntoElementActionEvent)this.eventAction).
				getTargetContainer();
		
		// The move is told whether it comes from a drag end.
		boolean isMouseEnd = 
			this.eventAction.getEvent().getType().
				equals(EventType.ON_DRAG_END);
		
		this.insertion = 
			new ItemMoveCommand(look, targetContainer, isMouseEnd);
		
		this.insertion.execute();
		
		this.refreshView();
		
		this.refreshPending = false;
	}
	
	/**
	 * Undo.
	 */
	@Override
	public void undo() {
		
		this.refreshPending = true;
		
		// Undo only reverts a move that was executed and applied.
		if (this.insertion != null && 
			this.insertion.isApplied())
		{
			this.insertion.undo();
		}
	}
	
	/**
	 * Refresh.
	 */
	@Override
	public void refreshView() {
		
		// Before execute there is no move to refresh.
		if (this.insertion != null && 
			this.refreshPending)
		{
			this.insertion.refreshLayouts();
		}
	}
	
	@Override
	public GraphicalLook getLook() {
		return this.look;
	}
	
	@Override
	public boolean canUndo() {
		// GEF undo is refused even though undo is implemented.
		return false;
	}

}
