package com.synezo.evc.operations.businessLogic;

import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.IMutableSelectedValueItem;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.widgets.FunctionWidgetTool;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.gef.commands.Command;

/**
 * Class to "replace" items in a item expression
 */
public class ReplaceExpressionCommand extends Command {

    /**
     * Source Expression to "replace" in undo operation (Constant or Filter)
     */
    private AbstractExpressionItem source;
    
    /**
     * Model to clone
     */
    private AbstractModel model;
    
    /**
     * Expression Item to "replace" on redo operation
     */
    private AbstractExpressionItem clone;
    
    /**
     * Support expression item to "replace" on redo operation (Drop on connection between a Parameter an AbstractValue)
     */
    private AbstractExpressionItem anchor;
    
    /**
     * Support expression item to "replace" on redo operation (Drop on empty Value)
     */
    private AbstractExpressionItem target;
    
    /**
     * Check if replace commands is simple (Drop on Empty Value or replace Values)
     */
    private boolean simple;
    
    /**
     * Dummy value used for complex drops on function parameters.
     */
    private EmptyValue placeholder;
    
    /**
     * Dummy value used for ternary functions.
     */
    private EmptyValue extraPlaceholder;
    
    
    /**
     * Constructor for ReplaceExpressionCommand
     * @param source Source Expression to replace
     * @param model object information
     */
    public ReplaceExpressionCommand(AbstractExpressionItem source, AbstractModel model) {
        this.source = source;
        this.model = model;
        
        // Only this constructor leaves simple true, and anchor and target stay null here.
        this.simple = true;
    }
    
    /**
     * Constructor for ReplaceExpressionCommand
     * @param source Source Expression to replace
     * @param model object information
     * @param anchor Support expression item to "replace" on redo operation (Drop on connection between a Parameter an AbstractValue)
     * @param target Support expression item to "replace" on redo operation (Drop on empty Value)
     */
    public ReplaceExpressionCommand(AbstractExpressionItem source, AbstractModel model, AbstractExpressionItem anchor, AbstractExpressionItem target) {
        this.source = source;
        this.model = model;
        this.anchor = anchor;
        this.target = target;
        
        this.simple = false;
        
    }
    
    /**
     * @see org.eclipse.gef.commands.Command#execute()
     */
    public void execute() {
               
        /** Creating new Expression Item to replace. Values: Variables, ObjectAttributes, mutable values or functions*/
        if (model instanceof Variable) {
            // This check stands apart from the chain below. A model that also matches a later
            // branch gets this clone overwritten.
            clone = new VariableExpressionValue(null ,(Variable) model);
        } 
        
        if (model instanceof ObjectAttribute) {
            clone = new ObjectAttributeExpressionValue(null, (ObjectAttribute) model);
        
        } else if (model instanceof IMutableSelectedValueItem) {
            clone = new MutableExpressionValue(null, ((IMutableSelectedValueItem) model).getMutableSelectedValue());
        
        } else if (model instanceof IMutableValueItem) {
            clone = new MutableExpressionValue(null, ((IMutableValueItem) model).getMutableValue());
        
        } else if (model instanceof FunctionWidgetTool) {
            // Only this branch yields a function. The insert branches below cast clone to
            // AbstractFunction, so they need a FunctionWidgetTool model.
            clone = ((FunctionWidgetTool) model).getExpression().getClone();
            // A third slot is needed only for three-parameter functions. insertItem puts this
            // value at index 2.
            if (clone instanceof AbstractFunction && ((AbstractFunction) clone).getNumParams() == 3) {
                extraPlaceholder = new EmptyValue((AbstractFunction) clone);
            }
        }
        
        /** Replace source item -> */
        if (source instanceof AbstractExpressionItem) {
            // The outer instanceof is false only for a null source. Any source takes this branch,
            // and the anchor and target branches run only when source is null.
            if (source instanceof AbstractValue && clone instanceof AbstractValue) {
                this.replaceItem(source, clone);
            } else if (source instanceof FEmpty) {
                // Both casts require source to be an FEmpty function and clone a function.
                this.replaceFunction((AbstractFunction) source, (AbstractFunction) clone);
            }
        
        } else if (anchor == null && target != null) {
            // The target branch inserts with pos 1, so target becomes the second parameter and the
            // placeholder the first.
            if (target instanceof AbstractValue || (target.getParent() != null && target.getParent().getParameters().size() == 1)) {
                /** Target is a value or the only parameter of its parent -> insert function*/
                if (clone instanceof AbstractFunction) {
                    // Placeholders are created only in execute. Undo and redo reuse the same
                    // placeholder and clone, so each redo puts back the same objects.
                    placeholder = new EmptyValue((AbstractFunction) clone);
                    this.insertItem(target, clone, 1);
                
                } else {
                    placeholder = new EmptyValue((AbstractFunction) clone);
                    this.insertItem(target, clone, 1);
                
                }
                
            } else {
                /** Insert function before target -> Anchor is the new Function param (Or the only one)*/
                placeholder = new EmptyValue((AbstractFunction) clone);
                this.insertItem(target, clone, 1);
            
            }
        
        } else if (anchor instanceof AbstractFunction) {
            if (target instanceof AbstractFunction && target.getParent() != null) {
                /** Insert function on function parameter... target function has parent */
                placeholder = new EmptyValue((AbstractFunction) clone);
                // The anchor branches insert with pos 0, so anchor comes first and the placeholder
                // second.
                this.insertItem(anchor, clone, 0);
                
            } else { /** Insert function after anchor function */
                placeholder = new EmptyValue((AbstractFunction) clone);
                this.insertItem(anchor, clone, 0);
                
            }
            
        } else if (anchor instanceof AbstractValue) { /** Insert a function in value position */
            // No placeholder is made for a function with at most one parameter. insertItem reads
            // it only when the function has more than one.
            if (((AbstractFunction) clone).getNumParams() > 1) {
                /** Insert function in value position */
                placeholder = new EmptyValue((AbstractFunction) clone);
                this.insertItem(anchor, clone, 0);
            } else {
                this.insertItem(anchor, clone, 0);
            }
            
        }
    }

    /**
     * @see org.eclipse.gef.commands.Command#undo()
     */
    public void undo() {
        
        /** Replace source item -> */
        if (source instanceof AbstractExpressionItem) {
            if (source instanceof AbstractValue && clone instanceof AbstractValue) {
                // Undo swaps the same pair back, taking clone out and putting source in.
                this.replaceItem(clone, source);
            } else if (source instanceof FEmpty) {
                this.replaceFunction((AbstractFunction) clone, (AbstractFunction) source);
            }
        
        } else if (anchor == null && target != null) {
            if (target instanceof AbstractValue || (target.getParent() != null && target.getParent().getParameters().size() == 1)) {
                /** Target is a value or the only parameter of its parent -> remove inserted function*/
                if (clone instanceof AbstractFunction) {
                    // The inserted function is replaced by the item it wrapped, which puts target
                    // back in its old slot.
                    this.replaceItem(clone, target);
                
                } else {
                    this.replaceItem(clone, target);
                
                }
                
            } else {
                /** Remove function inserted before target*/
                this.replaceItem(clone, target);
                
            }
        
        } else if (anchor instanceof AbstractFunction) {
            if (target instanceof AbstractFunction && target.getParent() != null) {
                /** Remove function inserted on function parameter... target function has parent */
                this.replaceItem(clone, anchor);
                
            } else { /** Remove function inserted after anchor function */
                this.replaceItem(clone, anchor);
                
            }
            
        } else if (anchor instanceof AbstractValue) { /** Remove function inserted in value position */
            if (((AbstractFunction) clone).getNumParams() > 1) {
                this.replaceItem(clone, anchor);
                
            } else {
                this.replaceItem(clone, anchor);
            }
            
        }
    }

    /**
     * @see org.eclipse.gef.commands.Command#redo()
     */
    public void redo() {
        /** Replace source item -> */
        if (source instanceof AbstractExpressionItem) {
            if (source instanceof AbstractValue && clone instanceof AbstractValue) {
                this.replaceItem(source, clone);
            } else if (source instanceof FEmpty) {
                this.replaceFunction((AbstractFunction) source, (AbstractFunction) clone);
            }
        
        } else if (anchor == null && target != null) {
            if (target instanceof AbstractValue || (target.getParent() != null && target.getParent().getParameters().size() == 1)) {
                /** Target is a value or the only parameter of its parent -> insert function*/
                if (clone instanceof AbstractFunction) {
                    this.insertItem(target, clone, 1);
                
                } else {
                    this.insertItem(target, clone, 1);
                
                }
                
            } else {
                /** Insert function before target -> Anchor is the new Function param (Or the only one)*/
                this.insertItem(target, clone, 1);
            
            }
        
        } else if (anchor instanceof AbstractFunction) {
            if (target instanceof AbstractFunction && target.getParent() != null) {
                /** Insert function on function parameter... target function has parent */
                this.insertItem(anchor, clone, 0);
                
            } else { /** Insert function after anchor function */
                this.insertItem(anchor, clone, 0);
                
            }
            
        } else if (anchor instanceof AbstractValue) { /** Insert a function in value position */
            if (((AbstractFunction) clone).getNumParams() == 2) {
                /** Insert function in value position */
                this.insertItem(anchor, clone, 0);
                
            } else {
                this.insertItem(anchor, clone, 0);
            }
            
        }
    }

    /**
     * Replaces an expression item with another one and refreshes the expression.
     * @param oldItem item to be replaced
     * @param newItem item that takes its place
     */
    private void replaceItem(AbstractExpressionItem oldItem, AbstractExpressionItem newItem) {
        // A parentless oldItem is the root of the expression. In that case newItem becomes the
        // root of the shared dialog container instead.
        if (oldItem.getParent() != null) {
            oldItem.getParent().replaceParameters(oldItem, newItem);
            
            // Runs after replaceParameters. A later redo adds parameters to this same function
            // object again by index.
            if (oldItem instanceof AbstractFunction) {
                /** Remove old item parameters */
                ((AbstractFunction) oldItem).removeParameters();
            }
            
            // The refresh goes to the nearest owner: newItem's parent, or the container when
            // newItem is the root.
            if (newItem.getParent() != null) {
                newItem.getParent().firePropertyChange("_refresh", null, null);
            } else {
                ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
            }
        } else {
            newItem.setParent(null);
            
            if (oldItem instanceof AbstractFunction) {
                /** Remove old item parameters */
                ((AbstractFunction) oldItem).removeParameters();
            }
            
            ExpressionBuilderDialog.expressionContainer.setExpressionItem(newItem);
            ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
        }
    }

    /**
     * Replaces a function with another one and refreshes the expression.
     * @param oldFunction function to be replaced
     * @param newFunction function that takes its place
     */
    private void replaceFunction(AbstractFunction oldFunction, AbstractFunction newFunction) {
        if (oldFunction.getParent() != null) {
            // The same call runs in both cases. Only a root function also has to be set as the
            // container's expression.
            oldFunction.replaceFunction(newFunction);
            oldFunction.getParent().firePropertyChange("_refresh", null, null);
        } else {
            oldFunction.replaceFunction(newFunction);
            ExpressionBuilderDialog.expressionContainer.setExpressionItem(newFunction);
            ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
        }
    }
    
    /**
     * Method to insert a new ExpressionItem on the source expression...
     * @param exist Existent Expression item to make a link with
     * @param insert Expression item to insert on the correct position
     * @param pos Position where the insert item must be (0:in 1:out).
     */
    private void insertItem(AbstractExpressionItem exist, AbstractExpressionItem insert, int pos) {
        /** Anchor has parent... is child of a function */
        if (exist.getParent() != null) {
            // insert takes exist's slot in the parent, then exist moves under insert. For a
            // two-parameter function, pos 0 gives [exist, placeholder] and pos 1 gives
            // [placeholder, exist]. A one-parameter function gives [exist].
            insert.setParent(exist.getParent());
            
            // If the parent has no parameters, there is no slot to replace.
            if (insert.getParent().getParameters().size() > 0) {
                insert.getParent().replaceParameters(exist, insert);
            }
            
            exist.setParent((AbstractFunction) insert);
            
            // placeholder must be non-null here. execute sets it in every branch that can reach a
            // function with more than one parameter.
            if (((AbstractFunction) insert).getNumParams() > 1) {
                placeholder.setParent((AbstractFunction) insert);
                if (pos == 0) {
                    ((AbstractFunction) insert).addParameter(pos, exist);
                    ((AbstractFunction) insert).addParameter(1, placeholder);
                } else if (pos == 1) {
                    ((AbstractFunction) insert).addParameter(0, placeholder);
                    ((AbstractFunction) insert).addParameter(pos, exist);
                }
            } else {
                ((AbstractFunction) insert).addParameter(0, exist);
            }
            
            // A three-parameter function inserted with pos 0 ends as [exist, placeholder,
            // extraPlaceholder].
            if (((AbstractFunction) insert).getNumParams() == 3) {
                ((AbstractFunction) insert).addParameter(2, extraPlaceholder);
            }
            
            insert.getParent().firePropertyChange("_refresh", null, null);
        
        } else {
            // exist was the root, so insert becomes the new root of the expression.
            insert.setParent(null);
            exist.setParent((AbstractFunction) insert);
            
            if (((AbstractFunction) insert).getNumParams() > 1) {
                placeholder.setParent((AbstractFunction) insert);
                if (pos == 0) {
                    ((AbstractFunction) insert).addParameter(pos, exist);
                    ((AbstractFunction) insert).addParameter(1, placeholder);
                } else if (pos == 1) {
                    ((AbstractFunction) insert).addParameter(0, placeholder);
                    ((AbstractFunction) insert).addParameter(pos, exist);
                }
            } else {
                ((AbstractFunction) insert).addParameter(0, exist);
            }
            
            if (((AbstractFunction) insert).getNumParams() == 3) {
                ((AbstractFunction) insert).addParameter(2, extraPlaceholder);
            }
            
            ExpressionBuilderDialog.expressionContainer.setExpressionItem(insert);
            ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
        }
    }
 
    /**
     * @return <b>true</b> if command is replace expression (drop on empty expression item or replace item)
     */
    public boolean isSimple() {
        // True only when built with the two-argument constructor.
        return this.simple; 
    }
    
    /**
     * @see org.eclipse.gef.commands.Command#dispose()
     */
    public void dispose() {
        
    }
}
