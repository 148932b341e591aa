/*
 * Makes an expression item empty, or lifts it out of an Empty function, inside an expression tree,
 * and reverses that on undo. A value, or a composite item built with flag set, that sits in an
 * FEmpty has its sibling lifted into the FEmpty's place; anywhere else it is replaced by a new
 * EmptyValue. A composite item without flag collapses to its other child when one of its first two
 * children is an EmptyValue, and otherwise is replaced by a new FEmpty. doUndo takes the same
 * branch with the arguments reversed, doRedo repeats doExecute with the stored replacement, and
 * each change records a "_refresh" Binding.
 */
package com.synezo.evc.operations.expressions.builder;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * It performs the required actions regarding the creation of an empty value.
 *
 */
public class EmptyValueOperation extends ExpressionOperation {

    /**
     * The target item; undo and redo find the FEmpty again through this item's parent link, which
     * swapItems does not set for it.
     */
    private AbstractExpressionItem item;
    /**
     * Built only in doExecute, as an EmptyValue or an FEmpty; undo and redo reuse this same
     * instance, so doExecute must run first, and it stays null on the swap and collapse branches.
     */
    private AbstractExpressionItem replacement;
    /**
     * Expression holder read from the settings in doExecute; it receives the new top-level item
     * whenever the node being replaced has no parent.
     */
    private ExpressionItemHolder root;
    /**
     * Read only for composite items, where it chooses between the FEmpty-position handling and the
     * collapse-or-wrap handling; values ignore it.
     */
    private boolean flag;

    /**
     * @param expressionItem
     *            item the empty value is applied to
     * @param flag
     *            whether a composite item is handled by its position inside an
     *            Empty function
     */
    public EmptyValueOperation(AbstractExpressionItem expressionItem, boolean flag) {
        super(expressionItem);
        item = expressionItem;
        this.flag = flag;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // Read before any branch because swapItems, replaceItem and replaceExpression all fall
        // back to root when the node they replace is at the top of the tree.
        root = this.settings.getTyped(ExpressionItemHolder.class, ParameterKeyType.ROOT.name());
        // the case when an EmptyValue has to be added
        if (item instanceof AbstractValue) {
            if (item.getParent() instanceof FEmpty) {
                // the value is placed inside the Empty's definition (the first
                // of two value
                // items)
                if (((AbstractValue) item).getParent().getChildren().indexOf(item) == 0) {
                    // Example: for FEmpty(a, b) with item a at index 0, b takes the FEmpty's place
                    // in the FEmpty's parent, so the Empty wrapper and a leave the tree.
                    swapItems(item.getParent(), ((AbstractValue) item).getParent().getChildren().get(1));
                }
                // the value is placed in the second parameter of the Empty's
                // definition
                else if (((AbstractValue) item).getParent().getChildren().indexOf(item) == 1) {
                    // Mirror case: for FEmpty(a, b) with item b, a takes the FEmpty's place.
                    swapItems(item.getParent(), ((AbstractValue) item).getParent().getChildren().get(0));
                }
            } else {
                // Empty value simply replaces the item that is being modified
                replacement = new EmptyValue(item.getParent());
                replaceItem(item, replacement);
            }
        } // the case of a composite expression item
        else if (item instanceof AbstractExpressionItem) {
            // With flag set, a composite item gets the same treatment as a value: lifting its
            // sibling inside an FEmpty, or replacement by an EmptyValue elsewhere.
            if (flag) {
                if (item.getParent() instanceof FEmpty) {
                    if (item.getParent().getChildren().indexOf(item) == 0) {
                        swapItems(item.getParent(), item.getParent().getChildren().get(1));
                    }

                    if (item.getParent().getChildren().indexOf(item) == 1) {
                        swapItems(item.getParent(), item.getParent().getChildren().get(0));
                    }
                } else {
                    replacement = new EmptyValue(item.getParent());
                    replaceItem(item, replacement);
                }
            } else {

                if ((item.getChildCount() > 1)
                        && (!item.getChildren().isEmpty())) {
                    // Example: a composite with children [EmptyValue, x] is replaced by x, and the
                    // early return keeps an FEmpty from being created as well.
                    if (item.getChildren().get(0) instanceof EmptyValue) {
                        swapItems(item, item.getChildren().get(1));
                        return TaskStatus.OK;
                    }

                }

                if ((item.getChildCount() > 1)
                        && (!item.getChildren().isEmpty())) {
                    // Children [x, EmptyValue] collapse to x; when both children are EmptyValue,
                    // the first check has already won.
                    if (item.getChildren().get(1) instanceof EmptyValue) {
                        swapItems(item, item.getChildren().get(0));
                        return TaskStatus.OK;
                    }

                }

                // replaceExpression casts both the item and this FEmpty to AbstractFunction, so
                // this path requires the item to be an AbstractFunction or a ClassCastException is
                // thrown.
                replacement = new FEmpty(item.getParent());
                replaceExpression(item, replacement);

            }
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        if (item instanceof AbstractValue) {
            if (item.getParent() instanceof FEmpty) {
                // the value is placed inside the Empty's definition (the first
                // of two value
                // items)
                if (((AbstractValue) item).getParent().getChildren().indexOf(item) == 0) {
                    // Arguments reversed: the FEmpty goes back into the slot the sibling now
                    // holds, and swapItems makes the sibling its child again because the FEmpty
                    // still lists it.
                    swapItems(((AbstractValue) item).getParent().getChildren().get(1), item.getParent());
                }
                // the value is placed in the second parameter of the Empty's
                // definition
                else if (((AbstractValue) item).getParent().getChildren().indexOf(item) == 1) {
                    swapItems(((AbstractValue) item).getParent().getChildren().get(0), item.getParent());
                }
            } else {
                // Puts the original item back in the slot held by the EmptyValue created in
                // doExecute.
                replaceItem(replacement, item);
            }
        } else if (item instanceof AbstractExpressionItem) {
            if (flag) {
                if (item.getParent() instanceof FEmpty) {
                    if (item.getParent().getChildren().indexOf(item) == 0) {
                        swapItems(item.getParent().getChildren().get(1), item.getParent());
                    }

                    if (item.getParent().getChildren().indexOf(item) == 1) {
                        swapItems(item.getParent().getChildren().get(0), item.getParent());
                    }
                } else {
                    replaceItem(replacement, item);
                }
            } else {
                if ((item.getChildCount() > 1)
                        && (!item.getChildren().isEmpty())) {
                    // Execute did not change the item's own children, so this check picks the same
                    // case again and puts the item back where its surviving child went.
                    if (item.getChildren().get(0) instanceof EmptyValue) {
                        swapItems(item.getChildren().get(1), item);
                        return TaskStatus.OK;
                    }

                }

                if ((item.getChildCount() > 1)
                        && (!item.getChildren().isEmpty())) {
                    if (item.getChildren().get(1) instanceof EmptyValue) {
                        swapItems(item.getChildren().get(0), item);
                        return TaskStatus.OK;
                    }
                }
                // Restores the original function in place of the FEmpty created in doExecute.
                replaceExpression(replacement, item);

            }
        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        // Repeats doExecute's branching but reuses replacement, so after an undo the same
        // EmptyValue or FEmpty object goes back into the tree.
        if (item instanceof AbstractValue) {
            if (item.getParent() instanceof FEmpty) {
                // the value is placed inside the Empty's definition (the first
                // of two value
                // items)
                if (((AbstractValue) item).getParent().getChildren().indexOf(item) == 0) {
                    swapItems(item.getParent(), ((AbstractValue) item).getParent().getChildren().get(1));
                }
                // the value is placed in the second parameter of the Empty's
                // definition
                else if (((AbstractValue) item).getParent().getChildren().indexOf(item) == 1) {
                    swapItems(item.getParent(), ((AbstractValue) item).getParent().getChildren().get(0));
                }
            } else {
                replaceItem(item, replacement);
            }
        } else if (item instanceof AbstractExpressionItem) {
            if (flag) {
                if (item.getParent() instanceof FEmpty) {
                    if (item.getParent().getChildren().indexOf(item) == 0) {
                        swapItems(item.getParent(), item.getParent().getChildren().get(1));
                    }

                    if (item.getParent().getChildren().indexOf(item) == 1) {
                        swapItems(item.getParent(), item.getParent().getChildren().get(0));
                    }
                } else {
                    replaceItem(item, replacement);
                }
            } else {

                if ((item.getChildCount() > 1)
                        && (!item.getChildren().isEmpty())) {
                    if (item.getChildren().get(0) instanceof EmptyValue) {
                        swapItems(item, item.getChildren().get(1));
                        return TaskStatus.OK;
                    }

                }

                if ((item.getChildCount() > 1)
                        && (!item.getChildren().isEmpty())) {
                    if (item.getChildren().get(1) instanceof EmptyValue) {
                        swapItems(item, item.getChildren().get(0));
                        return TaskStatus.OK;
                    }

                }

                replaceExpression(item, replacement);

            }
        }

        return TaskStatus.OK;
    }

    /**
     * Puts oldItem in nextParent's slot: in nextParent's parent when there is one, otherwise as
     * root's expression with a null parent. If oldItem lists nextParent among its children,
     * nextParent is reparented under it; that is how undo puts the FEmpty back above its sibling.
     */
    private void swapItems(AbstractExpressionItem nextParent, AbstractExpressionItem oldItem) {
        if (nextParent.getParent() != null) {
            nextParent.getParent().replaceItem(nextParent, oldItem);
            oldItem.setParent(nextParent.getParent());
            if (oldItem instanceof AbstractExpressionItem) {
                for (AbstractExpressionItem childItem : oldItem.getChildren()) {
                    if (childItem.equals(nextParent)) {
                        // This cast requires oldItem to be an AbstractFunction whenever it
                        // contains nextParent.
                        nextParent.setParent((AbstractFunction) oldItem);
                    }
                }
            }

            // Refreshes the node that now holds oldItem; the binding is recorded as an undo entry.
            addUndoEntry(new Binding(oldItem.getParent(), "_refresh"));
        } else {
            oldItem.setParent(null);
            if (oldItem instanceof AbstractFunction && oldItem.getChildren().contains(nextParent)) {
                nextParent.setParent((AbstractFunction) oldItem);
            }
            root.setExpressionItem(oldItem);
            addUndoEntry(new Binding(root, "_refresh"));
        }

    }

    /**
     * Swaps currItem for valueToPlace in currItem's parent, or makes it root's expression when
     * currItem is top-level; it sets no parent links itself.
     */
    private void replaceItem(AbstractExpressionItem currItem, AbstractExpressionItem valueToPlace) {

        if (currItem.getParent() != null) {
            currItem.getParent().replaceItem(currItem, valueToPlace);
            addUndoEntry(new Binding(currItem.getParent(), "_refresh"));
        } else {
            root.setExpressionItem(valueToPlace);
            addUndoEntry(new Binding(root, "_refresh"));
        }

    }

    /**
     * Both branches replace function rr1 by rr2 through replaceFunction; a top-level rr1 also
     * makes rr2 root's expression, and the refresh goes to the parent or to the root to match.
     */
    private void replaceExpression(AbstractExpressionItem rr1, AbstractExpressionItem rr2) {

        if (rr1.getParent() != null) {
            ((AbstractFunction) rr1).replaceFunction((AbstractFunction) rr2);
            addUndoEntry(new Binding(rr1.getParent(), "_refresh"));
        } else {
            ((AbstractFunction) rr1).replaceFunction((AbstractFunction) rr2);
            root.setExpressionItem(rr2);
            addUndoEntry(new Binding(root, "_refresh"));
        }

    }

    @Override
    public List<Binding> getRedoEntries() {
        // Redo returns the undo entry list, so the "_refresh" bindings collected during execution
        // are refreshed again after a redo.
        return super.getUndoEntries();
    }

}
