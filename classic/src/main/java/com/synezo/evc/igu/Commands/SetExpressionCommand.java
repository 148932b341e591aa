/*
 * Sets a constant value inside an expression. An EmptyValue target is replaced by a new
 * ExpressionConstantText, either inside its parent or, when it has no parent, as the root item of
 * the static expression container of the builder dialog. Any other target is treated as an
 * ExpressionConstant and its value is edited in place. A non-null replacement marks the swap path,
 * and undo and redo use it to choose their branch. Each path fires "_refresh" on whatever it
 * changed.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;

import org.eclipse.gef.commands.Command;

/**
 * Class representing the command that modifies an expression value.
 */
public class SetExpressionCommand extends Command {
	String newValue;
	String oldValue;
	private AbstractValue target;
	/**
	 * Stays null unless execute replaced an EmptyValue.
	 */
	private AbstractValue replacement;

	public SetExpressionCommand(AbstractValue expr, String newValue) {
		this.target = expr;
		this.newValue = newValue;
		this.replacement = null;
	}

	public void execute() {
		if (target instanceof EmptyValue) {
			replacement = new ExpressionConstantText(((EmptyValue) target).getParent(), newValue);
			if (((EmptyValue) target).getParent() != null) {
				((EmptyValue) target).getParent().replaceParameters(target, replacement);
				((EmptyValue) target).getParent().firePropertyChange("_refresh", null, null);
			}
			else {
				// An EmptyValue without a parent is taken as the root expression shown in the
				// dialog.
				ExpressionBuilderDialog.expressionContainer.setExpressionItem(replacement);
				ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
			}
		}
		else {
			// Every target that is not an EmptyValue must be an ExpressionConstant, or this cast
			// fails.
			oldValue = ((ExpressionConstant) target).getValue();
			((ExpressionConstant) target).setValue(newValue);
			target.firePropertyChange("_refresh", null, null);
		}
	}

	public void undo() {
		if (replacement != null) {
			// The replacement was built with the EmptyValue's parent, so this branch matches the
			// one taken by execute.
			if (replacement.getParent() != null) {
				((ExpressionConstant) replacement).getParent().replaceParameters(replacement, target);
				((ExpressionConstant) replacement).getParent().firePropertyChange("_refresh", null, null);
			}
			else {
				ExpressionBuilderDialog.expressionContainer.setExpressionItem(target);
				ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
			}
		}
		else {
			((ExpressionConstant) target).setValue(oldValue);
			target.firePropertyChange("_refresh", null, null);
		}
		
	}

	public void redo() {
		if (replacement != null) {
			// redo reinserts the same replacement instance, so undo after redo swaps back the same
			// two objects.
			if (((EmptyValue) target).getParent() != null) {
				((EmptyValue) target).getParent().replaceParameters(target, replacement);
				((EmptyValue) target).getParent().firePropertyChange("_refresh", null, null);
			}
			else {
				ExpressionBuilderDialog.expressionContainer.setExpressionItem(replacement);
				ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
			}

		}
		else {
			((ExpressionConstant) target).setValue(newValue);
			target.firePropertyChange("_refresh", null, null);
		}
	}
}
