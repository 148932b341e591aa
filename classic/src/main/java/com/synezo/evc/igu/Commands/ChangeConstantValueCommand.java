/*
 * Writes a text value into an expression slot, either by replacing an empty value with a new text
 * constant or by overwriting the value of an existing constant. When the empty value has no
 * parent, the replacement goes into the static expression container of ExpressionBuilderDialog
 * instead. Whether replacement is null tells undo and redo which path execute took: swapping
 * objects or resetting the value. Each path fires "_refresh" on whatever holds the changed item.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;

import org.eclipse.gef.commands.Command;

public class ChangeConstantValueCommand extends Command {

    /**
     * Any target that is not an EmptyValue must be an ExpressionConstant, or the cast in execute
     * fails.
     */
    private AbstractValue target;
    /**
     * Null until execute replaces an empty value; once set, undo and redo take the swap path.
     */
    private AbstractValue replacement;

    String text;
    /**
     * Set only on the constant path, where undo writes it back.
     */
    String previousValue;

    public ChangeConstantValueCommand( AbstractValue target, String text ) {
        super();
        this.target = target;
        this.text = text;
        this.replacement = null;
    }

    @Override
    public void execute() {
        if( target instanceof EmptyValue ) {
            // The new constant gets the empty value's parent, which may be null; undo later uses
            // this parent to decide where to swap back.
            replacement = new ExpressionConstantText( ((EmptyValue) target).getParent(), text );
            if( ((EmptyValue) target).getParent() != null ) {
                ((EmptyValue) target).getParent().replaceParameters( target, replacement );
                ((EmptyValue) target).getParent().firePropertyChange( "_refresh", null, null );
            } else {
                ExpressionBuilderDialog.expressionContainer.setExpressionItem( replacement );
                ExpressionBuilderDialog.expressionContainer.firePropertyChange( "_refresh", null, null );
            }
        } else {
            previousValue = ((ExpressionConstant) target).getValue();
            ((ExpressionConstant) target).setValue( text );
            target.firePropertyChange( "_refresh", null, null );
        }
    }

    @Override
    public void undo() {
        // Undo puts the original empty value back wherever the replacement was placed, either in
        // its parent's parameters or in the dialog's container.
        if( replacement != null ) {
            // Restore the empty value
            if( replacement.getParent() != null ) {
                ((ExpressionConstant) replacement).getParent().replaceParameters( replacement, target );
                ((ExpressionConstant) replacement).getParent().firePropertyChange( "_refresh", null, null );
            } else {
                ExpressionBuilderDialog.expressionContainer.setExpressionItem( target );
                ExpressionBuilderDialog.expressionContainer.firePropertyChange( "_refresh", null, null );
            }
        } else {
            ((ExpressionConstant) target).setValue( previousValue );
            target.firePropertyChange( "_refresh", null, null );
        }
    }

    @Override
    public void redo() {
        // Redo repeats the swap with the same replacement object, so a redo after an undo
        // reinserts the same constant.
        if( replacement != null ) {
            // Restore the value
            if( ((EmptyValue) target).getParent() != null ) {
                ((EmptyValue) target).getParent().replaceParameters( target, replacement );
                ((EmptyValue) target).getParent().firePropertyChange( "_refresh", null, null );
            } else {
                ExpressionBuilderDialog.expressionContainer.setExpressionItem( replacement );
                ExpressionBuilderDialog.expressionContainer.firePropertyChange( "_refresh", null, null );
            }
        } else {
            ((ExpressionConstant) target).setValue( text );
            target.firePropertyChange( "_refresh", null, null );
        }
    }
}
