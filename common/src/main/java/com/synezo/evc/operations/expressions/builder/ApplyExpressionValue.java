/*
 * Places an applied expression item into an expression tree as an undoable operation. doExecute
 * reads the applied item from the operation's target, and reads the item it lands on and the
 * tree's holder from the shared settings. For a mutable value it first rebinds the value to a
 * property of its own owner element; for a function it rebinds each mutable argument to its
 * owner's AREA property. doRedo then picks one of three edits from the two items' types: swap a
 * value for a value, replace an empty function, or wrap the landing item as a function's first
 * argument. doUndo reverses the same choice, and each edit records a "_refresh" Binding on a
 * parent or the root holder.
 */
package com.synezo.evc.operations.expressions.builder;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ApplyExpressionValue extends ExpressionOperation {

    /**
     * Holder of the whole expression tree; it is used whenever the item being replaced has no
     * parent, that is, when it is the tree's top item.
     */
    private ExpressionItemHolder root;
    /**
     * The item in the tree that the expression is applied onto, read from the TARGET setting.
     */
    private AbstractExpressionItem target3;
    /**
     * The item being applied, cast from the operation's target. It is set only in doExecute, so
     * doRedo and doUndo depend on doExecute having run first.
     */
    private AbstractExpressionItem expression;

    public ApplyExpressionValue(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        expression = (AbstractExpressionItem) target;
        target3 = settings.getTyped(AbstractExpressionItem.class, ParameterKeyType.TARGET.name());
        root = settings.getTyped(ExpressionItemHolder.class, ParameterKeyType.ROOT.name());
        // A mutable value keeps its owner element but switches to the property that matches what
        // it lands on. That is the same property type when the target is also a mutable value, and
        // otherwise the one chosen by selectValueProperty.
        if (expression instanceof MutableExpressionValue) {
                // The expression's own holder element is the one whose property gets bound, so it
                // must be a PropertyHolder.
                PropertyHolder targetElement = (PropertyHolder) ((MutableExpressionValue) expression).getExpressionProperty().getOwner();
                // Rebinding happens only when the target is a value; a target that is a function
                // leaves the applied value's binding as it was.
                if ((target3 instanceof AbstractValue)) {
                    ExpressionProperty holder = null;

                    if (target3 instanceof MutableExpressionValue) {
                        MutablePropertyType propertyType = ((MutableExpressionValue) target3).getExpressionProperty().getPropertyType();
                        // If the owner lacks that property type, holder stays null and the binding
                        // below is skipped.
                        if (targetElement.hasProperty(propertyType)) {
                            holder = targetElement.getProperty(propertyType);
                        }
                    } else {
                        // The target's parent decides whether AREA is preferred. For example, a
                        // value sitting inside a function maps to AREA when the owner has one.
                        holder = selectValueProperty(targetElement, target3.getParent());
                    }
                    if (holder != null) {
                        ((MutableExpressionValue) expression).setExpressionProperty(holder);
                        ((MutableExpressionValue) expression).setValueType(holder.getValueType());
                        // The chosen property is pointed back at the element that owns the applied
                        // value.
                        holder.setOwner((ModelElement) targetElement);
                    }
                }
        }
            // Each mutable argument of an applied function is moved to its owner's AREA property
            // when the owner has one. The value is detached while its property and value type
            // change, then attached again. Arguments whose owner lacks AREA are left untouched.
            if (expression instanceof AbstractFunction) {
                Iterator<AbstractExpressionItem> containerItemsIt = ((AbstractFunction) expression).getItems().iterator();
                while (containerItemsIt.hasNext()) {
                    AbstractExpressionItem itemContainer = containerItemsIt.next();
                    if (itemContainer instanceof MutableExpressionValue) {
                        if (((PropertyHolder) ((MutableExpressionValue) itemContainer).getExpressionProperty().getOwner()).hasProperty(MutablePropertyType.AREA)) {
                            ExpressionProperty holder = ((PropertyHolder) ((MutableExpressionValue) itemContainer).getExpressionProperty().getOwner()).getProperty(MutablePropertyType.AREA);
                            ((MutableExpressionValue) itemContainer).detach();
                            ((MutableExpressionValue) itemContainer).setExpressionProperty(holder);
                            ((MutableExpressionValue) itemContainer).setValueType(holder.getValueType());
                            ((MutableExpressionValue) itemContainer).attach();
                        }
                    }
                }
            }
        // The first application performs exactly the same edit as a redo.
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
            // Mirrors doRedo branch by branch, with the arguments swapped so that the original
            // target goes back into place.
            if (target3 instanceof AbstractValue && expression instanceof AbstractValue) {
                replaceItem(expression, target3);
            } else if (target3 instanceof FEmpty) {
                // replaceFunction is called on the applied function with the empty target,
                // reversing redo's call on the target.
                setChild(expression, target3);
            } else if (expression instanceof AbstractExpressionItem) {
                // Puts the target back where the function now sits, then removes it from the
                // function's arguments, where insertItem placed it.
                replaceItem(expression, target3);
                Iterator<AbstractExpressionItem> paramsIt = ((AbstractFunction) expression).getItems().iterator();
                while (paramsIt.hasNext()) {
                    // Matching is by identity, and only the first match is removed.
                    if (paramsIt.next() == target3) {
                        paramsIt.remove();
                        break;
                    }
                }
            }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
            // Value onto value: the target is swapped for the applied value, either in the
            // target's parent or at the root.
            if (target3 instanceof AbstractValue && expression instanceof AbstractValue) {
                replaceItem(target3, expression);
            } else if (target3 instanceof FEmpty) {
                // Onto an empty function: the empty function's content is replaced by the applied
                // function.
                setChild(target3, expression);
            } else if (expression instanceof AbstractExpressionItem) {
                // Otherwise the applied item is treated as a function, and the target becomes its
                // first argument.
                insertItem(target3, expression, 0);
            }
        return TaskStatus.OK;
    }

    /**
     * AREA comes first only when the parent is an AbstractFunction. Otherwise the order is
     * SELECTED_VALUE, FILE, VALUE, positions, size, VISIBLE, ANGLE, then AREA. If none is present,
     * the element's first listed property is used.
     */
    private ExpressionProperty selectValueProperty(PropertyHolder element, AbstractExpressionItem expression) {
        // This is the fallback when no listed type is present, so the element must have at least
        // one property.
        ExpressionProperty returnProperty = element.getProperties().get(0);
        if (expression instanceof AbstractFunction && element.hasProperty(MutablePropertyType.AREA)) {
            returnProperty = element.getProperty(MutablePropertyType.AREA);
        } else if (element.hasProperty(MutablePropertyType.SELECTED_VALUE)) {
            returnProperty = element.getProperty(MutablePropertyType.SELECTED_VALUE);
        } else if (element.hasProperty(MutablePropertyType.FILE)) {
            returnProperty = element.getProperty(MutablePropertyType.FILE);
        } else if (element.hasProperty(MutablePropertyType.VALUE)) {
            returnProperty = element.getProperty(MutablePropertyType.VALUE);
        } else if (element.hasProperty(MutablePropertyType.POSITION_X)) {
            returnProperty = element.getProperty(MutablePropertyType.POSITION_X);
        } else if (element.hasProperty(MutablePropertyType.POSITION_Y)) {
            returnProperty = element.getProperty(MutablePropertyType.POSITION_Y);
        } else if (element.hasProperty(MutablePropertyType.POSITION_ABSOLUTE_X)) {
            returnProperty = element.getProperty(MutablePropertyType.POSITION_ABSOLUTE_X);
        } else if (element.hasProperty(MutablePropertyType.POSITION_ABSOLUTE_Y)) {
            returnProperty = element.getProperty(MutablePropertyType.POSITION_ABSOLUTE_Y);
        } else if (element.hasProperty(MutablePropertyType.WIDTH)) {
            returnProperty = element.getProperty(MutablePropertyType.WIDTH);
        } else if (element.hasProperty(MutablePropertyType.HEIGHT)) {
            returnProperty = element.getProperty(MutablePropertyType.HEIGHT);
        } else if (element.hasProperty(MutablePropertyType.VISIBLE)) {
            returnProperty = element.getProperty(MutablePropertyType.VISIBLE);
        } else if (element.hasProperty(MutablePropertyType.ANGLE)) {
            returnProperty = element.getProperty(MutablePropertyType.ANGLE);
        } else if (element.hasProperty(MutablePropertyType.AREA)) {
            returnProperty = element.getProperty(MutablePropertyType.AREA);
        }
        return returnProperty;
    }

    /**
     * Puts expresion where item sits, through item's parent when it has one, and otherwise as the
     * tree's top item in root.
     */
    private void replaceItem(AbstractExpressionItem item, AbstractExpressionItem expresion) {
        if (item.getParent() != null) {
            item.getParent().replaceItem(item, expresion);
            // The refresh is fired on the new parent at once only when replaceItem left expresion
            // with a parent; otherwise a root refresh Binding is queued instead.
            if (expresion.getParent() != null) {
                expresion.getParent().firePropertyChange("_refresh", null, null);
            } else {
                addUndoEntry(new Binding(root, "_refresh"));

            }
        } else {
            // A top-level item carries no parent.
            expresion.setParent(null);
            root.setExpressionItem(expresion);
            addUndoEntry(new Binding(root, "_refresh"));
        }
    }

    /**
     * Both branches replace the function's content. A top-level function is also set again on
     * root, and the refresh Binding goes to whichever of the parent or root holds it.
     */
    private void setChild(AbstractExpressionItem parent, AbstractExpressionItem expresion) {
        if (parent.getParent() != null) {
            ((AbstractFunction) parent).replaceFunction((AbstractFunction) expresion);
            addUndoEntry(new Binding(parent.getParent(), "_refresh"));

        } else {
            ((AbstractFunction) parent).replaceFunction((AbstractFunction) expresion);
            root.setExpressionItem(expresion);
            addUndoEntry(new Binding(root, "_refresh"));
        }

    }

    /**
     * Wraps item in the function expresion. The function takes item's place under item's parent,
     * or at root, and item becomes argument 0.
     */
    private void insertItem(AbstractExpressionItem item, AbstractExpressionItem expresion, int i) {
        if (item.getParent() != null) {
            expresion.setParent(item.getParent());
            // The parent's replaceItem is called only when that parent has children.
            if (expresion.getParent().getChildren().size() > 0) {
                expresion.getParent().replaceItem(item, expresion);
            }
            // item is re-parented to the function before it is added as its first parameter.
            item.setParent((AbstractFunction) expresion);
            ((AbstractFunction) expresion).addParameter(0, item);
            addUndoEntry(new Binding(expresion.getParent(), "_refresh"));
        } else {
            expresion.setParent(null);
            item.setParent((AbstractFunction) expresion);
            ((AbstractFunction) expresion).addParameter(0, item);
            root.setExpressionItem(expresion);
            addUndoEntry(new Binding(root, "_refresh"));
        }
    }

    /**
     * Redo reuses the same list that addUndoEntry fills, so both directions share one set of
     * refresh bindings.
     */
    @Override
    public List<Binding> getRedoEntries() {
        return super.getUndoEntries();
    }

    private static ExecutionException unwrap(ExecutionException e) {
        return e;
    }

}
