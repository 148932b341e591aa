/*
 * Swaps a mutable expression value's target between its holder's value and selected-value
 * properties, with undo and redo.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands;

import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;

import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import org.eclipse.gef.commands.Command;

public class SwitchMutableValueCommand extends Command {
	
	// Attributes ---------------------------------------------------
	
	// Mutable Value Target
	private MutableExpressionValue expressionValue;
	
	/**
	 * Stays null when the value is already in the requested mode or mode is neither 0 nor 1; undo
	 * and redo then only fire a refresh.
	 */
	private ExpressionProperty replacementValue;
	
	private ExpressionProperty originalValue;
	
	// 0 switches to the holder's value, 1 to its selected value
	private int mode;
	
	public SwitchMutableValueCommand (MutableExpressionValue expressionValue, int mode) {
		this.mode = mode;
		this.expressionValue = expressionValue;
	}
	
	public boolean canUndo() {
		return true;
	}
	
	public void execute(){
		originalValue = expressionValue.getMutableValue();
		
		// mode is compared with getMutableType, so it uses the same numbering as the property's
		// mutable type.
		if (originalValue.getMutableType() == mode)
			return;
		
		if (mode == 0) {
			// The holder must be a CategoryItem, or the cast throws.
			replacementValue = ((CategoryItem)originalValue.getHolder()).getProperty(MutablePropertyType.VALUE);
		} else if (mode == 1) {
			replacementValue = ((CategoryItem)originalValue.getHolder()).getProperty(MutablePropertyType.SELECTED_VALUE);
		}
		
		redo();
	}
	
	public void undo() {
		if(replacementValue != null) {
			// Expression references are removed before the swap and added after it, so they follow
			// the value that is in place.
			expressionValue.removeExpressionReferences();
			expressionValue.setMutableValue(originalValue);
			expressionValue.addExpressionReferences();
		}
		expressionValue.firePropertyChange("_refresh", null, null);
	}
	
	public void redo() {
		if(replacementValue != null) {
			expressionValue.removeExpressionReferences();
			expressionValue.setMutableValue(replacementValue);
			expressionValue.addExpressionReferences();
		}
		expressionValue.firePropertyChange("_refresh", null, null);
	}
	
	

}
