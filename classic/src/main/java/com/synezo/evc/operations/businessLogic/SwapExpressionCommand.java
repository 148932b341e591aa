package com.synezo.evc.operations.businessLogic;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;

import org.eclipse.gef.commands.Command;

/**
 * Class to "swap" items in a item expression
 */
public class SwapExpressionCommand extends Command {
    
    /**
     * Source Expression to "swap" in redo operation
     */
    private AbstractExpressionItem source;
    
    /**
     * Target Expression to "swap" in redo operation (but will be source on undo)
     */
    private AbstractExpressionItem target;
    
    /**
     * Parent of the target (when in different operators)
     */
    private AbstractFunction targetParent;
    
    /**
     * Dummy value used to swap a value inside the same operator (same parent),
     * or used to swap two values between different operators, and used to 
     * save the parent of the item when the user swaps a value inside the same
     * parent.
     * 
     */
    private AbstractValue placeholder;
    
    /**
     * Constructor for SwapExpressionCommand
     * @param source Source Expression to "swap" in redo operation
     * @param target Target Expression to "swap" in redo operation (but will be source on undo)
     */
    public SwapExpressionCommand(AbstractExpressionItem source, AbstractExpressionItem target) {
        this.source = source;
        this.target = target;
    }
    
    /**
     * @see org.eclipse.gef.commands.Command#execute()
     */
    public void execute() {
        // Made once with target's parent. Redo reuses it so undo can find it again by identity.
        placeholder = new EmptyValue(target.getParent());
        
        this.swapItems(source, target, placeholder);
    }
    
    /**
     * @see org.eclipse.gef.commands.Command#undo()
     */
    public void undo() {
        this.undoSwap(target, source, placeholder);
    }
    
    /**
     * @see org.eclipse.gef.commands.Command#redo()
     */
    public void redo() {
        this.swapItems(source, target, placeholder);
    }

    /**
     * Swap two expression items.
     * 
     * @param source item to swap A B
     * @param target item to swap B A
     * @param placeholder dummy value for swapping
     */
    private void swapItems(AbstractExpressionItem source,
            AbstractExpressionItem target, AbstractExpressionItem placeholder) {
        /** Update source Nodes */
        if (source.getParent() != null && target.getParent() != null) {
            // A source or target with no parent is the root, and then nothing is swapped. Example with the
            // same parent [A, B], source A and target B: the switch gives [B, A], then A is
            // replaced, giving [B, placeholder].
            if (((Object) source.getParent()).equals(target.getParent())) {
                this.switchParameters2(source, target);
                source.getParent().replaceParameters(source, placeholder);
                source.getParent().firePropertyChange("_refresh", null, null);
            } else {
                // Set only when the parents differ. undoSwap treats null here as the same-parent
                // case.
                targetParent = target.getParent();
                // Example: P1 [A] and P2 [B] become P1 [B] and P2 [placeholder].
                source.getParent().replaceParameters(source, target);
                targetParent.replaceParameters(target, placeholder);
                
                if (target.getParent() != null) {
                    targetParent.firePropertyChange("_refresh", null, null);
                    source.getParent().firePropertyChange("_refresh", null, null);
                }
            }
        }
    }
    
    /**
     * Undo the swap of two expression items.
     * 
     * @param target old target item B, that was swapped with source
     * @param source old source item A, that was swapped with target
     * @param placeholder used in the swap
     */
    private void undoSwap(AbstractExpressionItem target,
            AbstractExpressionItem source, AbstractExpressionItem placeholder) {
        if (target.getParent() != null) {
            // Same parent: [B, placeholder] switches to [placeholder, B], then placeholder becomes
            // A, giving back [A, B].
            if (targetParent == null) {
                this.switchParameters2(target, placeholder);
                target.getParent().replaceParameters(placeholder, source);
                target.getParent().firePropertyChange("_refresh", null, null);
            } else {
                // Different parents: A returns to P1, then B goes back to P2 in place of the
                // placeholder.
                target.getParent().replaceParameters(target, source);
                target.setParent(targetParent);
                targetParent.replaceParameters(placeholder, target);
                
                if (source.getParent() != null) {
                    targetParent.firePropertyChange("_refresh", null, null);
                    source.getParent().firePropertyChange("_refresh", null, null);
                }
            }
        }
    }
    
    /**
     * Switches two parameters within the parent of the first one and refreshes
     * @param with AbstractExpressionItem
     * @param with2 AbstractExpressionItem
     */
    private void switchParameters2(AbstractExpressionItem with, AbstractExpressionItem with2) {
        with.getParent().switchParameters(with, with2);
        // The refresh goes to with2's parent. Both callers pass two items of one parent.
        with2.getParent().firePropertyChange("_refresh", null, null);
    }
    
}
