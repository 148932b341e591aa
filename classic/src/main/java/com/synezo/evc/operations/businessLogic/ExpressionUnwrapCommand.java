package com.synezo.evc.operations.businessLogic;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.values.EmptyValue;


import org.eclipse.gef.commands.Command;

/**
 * GEF command that removes an item from the expression tree. Inside an FEmpty, the FEmpty is
 * replaced by its other parameter. Elsewhere an EmptyValue or a new FEmpty takes the item's place.
 */
public class ExpressionUnwrapCommand extends Command {
	private AbstractExpressionItem item;
	private AbstractExpressionItem placeholder;
	/**
	 * Read only for functions. true removes the function from its parent; false collapses or
	 * empties the function itself.
	 */
	private boolean fromParent;
	
	public ExpressionUnwrapCommand(AbstractExpressionItem item, boolean fromParent) {
		this.item = item;
		this.fromParent = fromParent;
	}
	
	@Override
	public void execute() {
		/**
		 * An item inside an FEmpty is removed by replacing the FEmpty with the other parameter,
		 * otherwise a placeholder takes the item's place
		 */
		if(item instanceof AbstractValue){
			// Treats the FEmpty as holding two parameters and keeps the one the item is not.
			// Example: FEmpty[a, b] with item a becomes b.
			if(item.getParent() instanceof FEmpty) {
				if(((AbstractValue)item).getParent().getParameters().indexOf(item)==0) {
					swapItem(item.getParent(), ((AbstractValue)item).getParent().getParameters().get(1));
				}
				else if(((AbstractValue)item).getParent().getParameters().indexOf(item)==1) {
					swapItem(item.getParent(), ((AbstractValue)item).getParent().getParameters().get(0));
				}
			}
			else {
				// The placeholder is built with item's parent. Only execute creates it; undo and
				// redo reuse the same instance.
				placeholder = new EmptyValue(item.getParent());
				replaceItem(item, placeholder);
			}
		}
		else if(item instanceof AbstractFunction) {
			if(fromParent) {
				if(item.getParent() instanceof FEmpty) {
					if(item.getParent().getParameters().indexOf(item)==0) {
						swapItem(item.getParent(), ((AbstractFunction)item).getParent().getParameters().get(1));
					}
					if(item.getParent().getParameters().indexOf(item)==1) {
						swapItem(item.getParent(), ((AbstractFunction)item).getParent().getParameters().get(0));
					}
				}
				else {
					placeholder = new EmptyValue(item.getParent());
					replaceItem(item, placeholder);
				}
			} else {
				// A function with an EmptyValue in one slot collapses to the other parameter.
				// Example: f[EmptyValue, x] becomes x.
				if(((AbstractFunction)item).getNumParams() > 1 
						&& !((AbstractFunction)item).getParameters().isEmpty() && ((AbstractFunction)item).getParameters().get(0) instanceof EmptyValue) {
					swapItem(item, ((AbstractFunction)item).getParameters().get(1));
				}
				else if(((AbstractFunction)item).getNumParams() > 1 
						&& !((AbstractFunction)item).getParameters().isEmpty() && ((AbstractFunction)item).getParameters().get(1) instanceof EmptyValue) {
					swapItem(item, ((AbstractFunction)item).getParameters().get(0));
				}
				else {
					// Otherwise the function is swapped for a new FEmpty under the same parent.
					placeholder = new FEmpty(((AbstractFunction)item).getParent());
					swapFunction((AbstractFunction)item,(AbstractFunction)placeholder);
				}
			}
		}
	} 
	
	/**
	 * Picks its branch from the current tree, so it mirrors execute only if nothing changed in
	 * between. Each call passes the arguments of execute in reverse order.
	 */
	@Override
	public void undo() {
		if(item instanceof AbstractValue){
			if(item.getParent() instanceof FEmpty) {
				if(((AbstractValue)item).getParent().getParameters().indexOf(item)==0) {
					swapItem(((AbstractValue)item).getParent().getParameters().get(1), item.getParent());
				}
				else if(((AbstractValue)item).getParent().getParameters().indexOf(item)==1) {
					swapItem(((AbstractValue)item).getParent().getParameters().get(0), item.getParent());
				}
			}
			else {
				replaceItem(placeholder, item);
			}
		}
		else if(item instanceof AbstractFunction) {
			if(fromParent) {
				if(item.getParent() instanceof FEmpty) {
					if(item.getParent().getParameters().indexOf(item)==0) {
						swapItem(((AbstractFunction)item).getParent().getParameters().get(1), item.getParent());
					}
					if(item.getParent().getParameters().indexOf(item)==1) {
						swapItem(((AbstractFunction)item).getParent().getParameters().get(0), item.getParent());
					}
				}
				else {
					replaceItem(placeholder, item);
				}
			} else {
				if(((AbstractFunction)item).getNumParams() > 1 
						&& !((AbstractFunction)item).getParameters().isEmpty() && ((AbstractFunction)item).getParameters().get(0) instanceof EmptyValue) {
					swapItem(((AbstractFunction)item).getParameters().get(1), item);
				}
				else if(((AbstractFunction)item).getNumParams() > 1 
						&& !((AbstractFunction)item).getParameters().isEmpty() && ((AbstractFunction)item).getParameters().get(1) instanceof EmptyValue) {
					swapItem(((AbstractFunction)item).getParameters().get(0), item);
				}
				else {
					swapFunction((AbstractFunction)placeholder,(AbstractFunction)item);
				}
			}
		}
	}
	
	@Override
	public void redo() {
		if(item instanceof AbstractValue){
			if(item.getParent() instanceof FEmpty) {
				if(((AbstractValue)item).getParent().getParameters().indexOf(item)==0) {
					swapItem(item.getParent(), ((AbstractValue)item).getParent().getParameters().get(1));
				}
				else if(((AbstractValue)item).getParent().getParameters().indexOf(item)==1) {
					swapItem(item.getParent(), ((AbstractValue)item).getParent().getParameters().get(0));
				}
			}
			else {
				replaceItem(item, placeholder);
			}
		}
		else if(item instanceof AbstractFunction) {
			if(fromParent) {
				if(item.getParent() instanceof FEmpty) {
					if(item.getParent().getParameters().indexOf(item)==0) {
						swapItem(item.getParent(), ((AbstractFunction)item).getParent().getParameters().get(1));
					}
					if(item.getParent().getParameters().indexOf(item)==1) {
						swapItem(item.getParent(), ((AbstractFunction)item).getParent().getParameters().get(0));
					}
				}
				else {
					replaceItem(item, placeholder);
				}
			} else {
				if(((AbstractFunction)item).getNumParams() > 1 
						&& !((AbstractFunction)item).getParameters().isEmpty() && ((AbstractFunction)item).getParameters().get(0) instanceof EmptyValue) {
					swapItem(item, ((AbstractFunction)item).getParameters().get(1));
				}
				else if(((AbstractFunction)item).getNumParams() > 1 
						&& !((AbstractFunction)item).getParameters().isEmpty() && ((AbstractFunction)item).getParameters().get(1) instanceof EmptyValue) {
					swapItem(item, ((AbstractFunction)item).getParameters().get(0));
				}
				else {
					swapFunction((AbstractFunction)item,(AbstractFunction)placeholder);
				}
			}
		}
	}
	
	/**
	 * newItem takes oldItem's place. If newItem is a function that lists oldItem as a parameter,
	 * oldItem is re-parented to it. This lets undo put an FEmpty or function back over its former
	 * child.
	 */
	private void swapItem(AbstractExpressionItem oldItem, AbstractExpressionItem newItem) {
		/**
		 * If the old item has a parent, the new item takes its place among the parent's parameters
		 **/
		if(oldItem.getParent() != null) {
			oldItem.getParent().replaceParameters(oldItem, newItem);
			newItem.setParent(oldItem.getParent());
			if(newItem instanceof AbstractFunction) {
				for(AbstractExpressionItem parameter : ((AbstractFunction)newItem).getParameters()) {
					if(parameter.equals(oldItem)) {
						oldItem.setParent((AbstractFunction)newItem);
					}
				}
			}
			newItem.getParent().firePropertyChange("_refresh", null, null);
		}
		/**
		 * If the source doesn't have a parent then we aren't reworking the expression tree as much as creating a new one or replacing an existing one
		 **/
		else {
			/**
			 * The new item becomes the root, and if it is a function the old item gets it as parent
			 */
			newItem.setParent(null);
			// At the root, a function newItem becomes oldItem's parent even if it does not list
			// oldItem.
			if(newItem instanceof AbstractFunction) {
				oldItem.setParent((AbstractFunction)newItem);
			}
			
			ExpressionBuilderDialog.expressionContainer.setExpressionItem(newItem);
			/**
			 * And refresh the whole expression builder
			 **/
			ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
		}
	}

	/**
	 * Unlike swapItem, this sets no parent on newItem and removes no parameters.
	 */
	private void replaceItem(AbstractExpressionItem oldItem, AbstractExpressionItem newItem) {
		/**
		 * If the old item has a parent, the new item takes its place among the parent's parameters
		 **/
		if(oldItem.getParent() != null) {
			oldItem.getParent().replaceParameters(oldItem, newItem);
			/**
			 * If the target place of the operation has a parent then we can refresh the EPart of that parent to correctly update all its contents
			 **/
			oldItem.getParent().firePropertyChange("_refresh", null, null);

		}
		/**
		 * If the source doesn't have a parent then we aren't reworking the expression tree as much as creating a new one or replacing an existing one
		 **/
		else {
			ExpressionBuilderDialog.expressionContainer.setExpressionItem(newItem);

			ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
		}
	}
	
	/**
	 * Delegates the swap to oldFunction. With no parent, newFunction also becomes the root
	 * expression.
	 */
	private void swapFunction(AbstractFunction oldFunction, AbstractFunction newFunction) {
		if(oldFunction.getParent() != null) {
			/**
			 * The parent doesn't change so we don't need to modify that
			 */
			oldFunction.replaceFunction(newFunction);
			oldFunction.getParent().firePropertyChange("_refresh", null, null);
		}
		else {
			oldFunction.replaceFunction(newFunction);
			
			ExpressionBuilderDialog.expressionContainer.setExpressionItem(newFunction);
			/**
			 * And refresh the whole expression builder
			 **/
			ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
		}
	}
	
}
