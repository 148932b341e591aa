/*
 * Removes one item from an expression tree that is being edited, as an undoable GEF command.
 * execute picks one of three rewrites from the item's type, its parent and emptyMode: collapse a
 * parent FEmpty into the item's sibling, put a placeholder EmptyValue in the item's slot, or
 * reduce a function to whichever of its first two parameters is not an EmptyValue, falling back to
 * an FEmpty. undo runs the same decision tree with the helper arguments swapped, and redo repeats
 * execute while reusing the stored replacement. The three private helpers update parameter lists,
 * parent links or the root held in ExpressionBuilderDialog.expressionContainer, then fire
 * "_refresh" so views redraw.
 */
package com.synezo.evc.operations.businessLogic;

import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.values.EmptyValue;


import org.eclipse.gef.commands.Command;

/**
 * Relies on target keeping its parent link after execute, because the helpers never reset target's
 * own parent; undo and redo can therefore rerun the same getParent() and index checks.
 */
public class ReplaceExpressionItemCommand extends Command {
	private AbstractExpressionItem target;
	/**
	 * Built on the first execute in the EmptyValue and FEmpty cases and reused by undo and redo,
	 * so the same object is inserted and removed each time; it stays null when a parent FEmpty is
	 * collapsed.
	 */
	private AbstractExpressionItem replacement;
	/**
	 * When true, a function is handled like a value (placeholder, or collapse of its FEmpty
	 * parent) instead of being reduced to one of its parameters.
	 */
	private boolean emptyMode;
	
	public ReplaceExpressionItemCommand (AbstractExpressionItem itemToChange, boolean emptyModeNeeded){
		target = itemToChange;
		emptyMode = emptyModeNeeded;
	}
	
	@Override
	public void execute(){
		if (target instanceof AbstractValue){
			// Example: with parent FEmpty(a, b) and target a at index 0, the FEmpty itself is
			// swapped for b in the grandparent, so both the FEmpty and a leave the tree.
			if (((AbstractValue)target).getParent() instanceof FEmpty){
				if (((AbstractValue)target).getParent().getParameters().indexOf(target) == 0){
					replaceItem(((AbstractValue)target).getParent(), ((AbstractValue)target).getParent().getParameters().get(1));
					
				} else if (((AbstractValue)target).getParent().getParameters().indexOf(target) == 1){
					replaceItem(((AbstractValue)target).getParent(), ((AbstractValue)target).getParent().getParameters().get(0));
				}
			} else {
				// The placeholder is built with the old parent so it can occupy the same parameter
				// slot.
				replacement = new EmptyValue(target.getParent());
				substituteItem(target, replacement);
			}
			
		} else if (target instanceof AbstractFunction){
			if (emptyMode){
				if (((AbstractFunction)target).getParent() instanceof FEmpty){
					if (((AbstractFunction)target).getParent().getParameters().indexOf(target) == 0){
						replaceItem(((AbstractFunction)target).getParent(), ((AbstractFunction)target).getParent().getParameters().get(1));
					}
					if (((AbstractFunction)target).getParent().getParameters().indexOf(target) == 1){
						replaceItem(((AbstractFunction)target).getParent(), ((AbstractFunction)target).getParent().getParameters().get(0));
					}
				}
				else{
					replacement = new EmptyValue(target.getParent());
					substituteItem(target, replacement);
				}
			} else {
				// Si uno de los dos primeros parámetros es un EmptyValue, substituimos la función
				// por el otro parámetro; si no, se substituye la función por la función FEmpty
				if (((AbstractFunction)target).getNumParams() > 1 && !((AbstractFunction)target).getParameters().isEmpty() && (((AbstractFunction)target).getParameters().get(0) instanceof EmptyValue)){
					// The function itself is swapped for its other parameter, e.g. f(EmptyValue,
					// x) becomes x; the getNumParams and isEmpty checks come before the get(1) and
					// get(0) reads.
					replaceItem(target, ((AbstractFunction)target).getParameters().get(1));
				} else if (((AbstractFunction)target).getNumParams() > 1 && !((AbstractFunction)target).getParameters().isEmpty() && (((AbstractFunction)target).getParameters().get(1) instanceof EmptyValue)){
					replaceItem(target, ((AbstractFunction)target).getParameters().get(0));
				} else {
					// Neither operand is empty, so the function is turned into an FEmpty in the
					// same place.
					replacement = new FEmpty(((AbstractFunction)target).getParent());
					
					replaceFunction((AbstractFunction)target, (AbstractFunction)replacement);
				}
			}
		}
	}
	
	/**
	 * Each branch mirrors execute: replaceItem(newItem, oldItem) puts the removed item back where
	 * its substitute now sits.
	 */
	@Override
	public void undo(){
		if (target instanceof AbstractValue){
			if (((AbstractValue)target).getParent() instanceof FEmpty){
				if (((AbstractValue)target).getParent().getParameters().indexOf(target) == 0){
					// The sibling now holds the FEmpty's old slot, so swapping it for the FEmpty
					// restores the grandparent, and replaceItem's parameter loop points the
					// sibling back at the FEmpty.
					replaceItem(((AbstractValue)target).getParent().getParameters().get(1), ((AbstractValue)target).getParent());
					
				} else if (((AbstractValue)target).getParent().getParameters().indexOf(target) == 1){
					replaceItem(((AbstractValue)target).getParent().getParameters().get(0), ((AbstractValue)target).getParent());
				}
			} else {
				substituteItem(replacement, target);
			}
		} else if (target instanceof AbstractFunction){
			if (emptyMode){
				if (((AbstractFunction)target).getParent() instanceof FEmpty){
					if (((AbstractFunction)target).getParent().getParameters().indexOf(target) == 0){
						replaceItem(((AbstractFunction)target).getParent().getParameters().get(1), ((AbstractFunction)target).getParent());
					}
					if (((AbstractFunction)target).getParent().getParameters().indexOf(target) == 1){
						replaceItem(((AbstractFunction)target).getParent().getParameters().get(0), ((AbstractFunction)target).getParent());
					}
				}
				else{
					substituteItem(replacement, target);
				}
			} else {
				// Si uno de los dos primeros parámetros es un EmptyValue, substituimos la función
				// por el otro parámetro; si no, se substituye la función por la función FEmpty
				if (((AbstractFunction)target).getNumParams() > 1 && !((AbstractFunction)target).getParameters().isEmpty() && (((AbstractFunction)target).getParameters().get(0) instanceof EmptyValue)){
					replaceItem(((AbstractFunction)target).getParameters().get(1), target);
				} else if (((AbstractFunction)target).getNumParams() > 1 && !((AbstractFunction)target).getParameters().isEmpty() && (((AbstractFunction)target).getParameters().get(1) instanceof EmptyValue)){
					replaceItem(((AbstractFunction)target).getParameters().get(0), target);
				} else {
					// Reverses the FEmpty swap using the same replacement object that execute
					// created.
					replaceFunction((AbstractFunction)replacement, (AbstractFunction)target);
				}
			}
		}
	}
	
	/**
	 * Same decisions as execute, but no new EmptyValue or FEmpty is built, so the object that undo
	 * removed is the one reinserted.
	 */
	@Override
	public void redo(){
		if (target instanceof AbstractValue){
			if (((AbstractValue)target).getParent() instanceof FEmpty){
				if (((AbstractValue)target).getParent().getParameters().indexOf(target) == 0){
					replaceItem(((AbstractValue)target).getParent(), ((AbstractValue)target).getParent().getParameters().get(1));
					
				} else if (((AbstractValue)target).getParent().getParameters().indexOf(target) == 1){
					replaceItem(((AbstractValue)target).getParent(), ((AbstractValue)target).getParent().getParameters().get(0));
				}
			} else {
				substituteItem(target, replacement);
			}
			
		} else if (target instanceof AbstractFunction){
			if (emptyMode){
				if (((AbstractFunction)target).getParent() instanceof FEmpty){
					if (((AbstractFunction)target).getParent().getParameters().indexOf(target) == 0){
						replaceItem(((AbstractFunction)target).getParent(), ((AbstractFunction)target).getParent().getParameters().get(1));
					}
					if (((AbstractFunction)target).getParent().getParameters().indexOf(target) == 1){
						replaceItem(((AbstractFunction)target).getParent(), ((AbstractFunction)target).getParent().getParameters().get(0));
					}
				}
				else{
					substituteItem(target, replacement);
				}
			} else {
				// Si uno de los dos primeros parámetros es un EmptyValue, substituimos la función
				// por el otro parámetro; si no, se substituye la función por la función FEmpty
				if (((AbstractFunction)target).getNumParams() > 1 && !((AbstractFunction)target).getParameters().isEmpty() && (((AbstractFunction)target).getParameters().get(0) instanceof EmptyValue)){
					replaceItem(target, ((AbstractFunction)target).getParameters().get(1));
				} else if (((AbstractFunction)target).getNumParams() > 1 && !((AbstractFunction)target).getParameters().isEmpty() && (((AbstractFunction)target).getParameters().get(1) instanceof EmptyValue)){
					replaceItem(target, ((AbstractFunction)target).getParameters().get(0));
				} else {
					replaceFunction((AbstractFunction)target, (AbstractFunction)replacement);
				}
			}
		}
	}
	
	/**
	 * Puts newItem into oldItem's slot and moves the parent link across; if newItem is a function
	 * that already contains oldItem, as when undo reinserts a collapsed parent, oldItem's parent
	 * is set back to newItem.
	 */
	private void replaceItem (AbstractExpressionItem oldItem, AbstractExpressionItem newItem){
		if (oldItem.getParent() != null){
			oldItem.getParent().replaceParameters(oldItem, newItem);
			newItem.setParent(oldItem.getParent());
			if (newItem instanceof AbstractFunction){
				for (AbstractExpressionItem param : ((AbstractFunction)newItem).getParameters()){
					if (param.equals(oldItem)){
						oldItem.setParent((AbstractFunction)newItem);
					}
				}
			}
			
			// The parent whose parameter list changed is notified; "_refresh" carries null values
			// and only signals listeners to redraw.
			newItem.getParent().firePropertyChange("_refresh", null, null);
		} else{
			// El item es el container, lo cambiamos el contenido
			newItem.setParent(null);
			// A function placed at the root keeps its child linked back to it, which the undo of a
			// collapsed root FEmpty depends on.
			if (newItem instanceof AbstractFunction){
				oldItem.setParent((AbstractFunction)newItem);
			}
			// The root is held in a static field of the dialog class, so this change is shared
			// across the class rather than tied to one dialog instance.
			ExpressionBuilderDialog.expressionContainer.setExpressionItem(newItem);
			ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
		}
	}
	
	/**
	 * Unlike replaceItem, sets no parent links: oldItem keeps its parent, which undo needs to find
	 * target's slot again, and newItem keeps whatever parent it was given.
	 */
	private void substituteItem (AbstractExpressionItem oldItem, AbstractExpressionItem newItem){
		if (oldItem.getParent() != null){
			oldItem.getParent().replaceParameters(oldItem, newItem);
			oldItem.getParent().firePropertyChange("_refresh", null, null);
		} else{
			// El item es el container, lo cambiamos el contenido
			ExpressionBuilderDialog.expressionContainer.setExpressionItem(newItem);
			ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
		}
	}
	
	/**
	 * The swap itself is done by the old function's replaceFunction; this method only chooses what
	 * to refresh and, at the root, also installs newFunction in the container.
	 */
	private void replaceFunction (AbstractFunction oldFunction, AbstractFunction newFunction){
		if (oldFunction.getParent() != null){
			oldFunction.replaceFunction(newFunction);
			oldFunction.getParent().firePropertyChange("_refresh", null, null);
		} else{
			// El item es el container, lo cambiamos el contenido
			oldFunction.replaceFunction(newFunction);
			ExpressionBuilderDialog.expressionContainer.setExpressionItem(newFunction);
			ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
		}
	}
}
