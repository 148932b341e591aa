/*
 * Sets an FSort's order and sends a refresh change notice after each set, whether executing,
 * redoing or undoing.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.SortOrderType;
import com.synezo.evc.model.businessLogic.functions.FSort;

import org.eclipse.gef.commands.Command;

/**
 * Sets the order of a sort function; undo restores the order it had before.
 */
public class SortOrderCommand extends Command {

	private FSort target;
	private SortOrderType previousOrder;
	private SortOrderType newOrder;

	public SortOrderCommand(FSort target, SortOrderType newOrder) {
		this.target = target;
		this.newOrder = newOrder;
	}

	public boolean canUndo() {
		return true;
	}

	public void execute() {
		// Captured before the first set so undo has the order in place at execute; redo does not
		// recapture it.
		previousOrder = target.getSortOrder();
		redo();
	}

	public void redo() {
		target.setSortOrder(newOrder);
		target.notifyChange(AbstractExpressionItem.REFRESH_EVENT, null, null);
	}

	public void undo() {
		target.setSortOrder(previousOrder);
		target.notifyChange(AbstractExpressionItem.REFRESH_EVENT, null, null);
	}

}
