/*
 * Displays a function's arguments inside a ParenthesizedVisual and adds an add-argument entry
 * after them. Content children are the inherited children, then the function's own children in
 * order, then one AddArgumentItem. When a child visual is attached, a placeholder goes to the slot
 * named by its placeholder type, the first argument goes to the left area, the add item to the
 * middle and every other argument to the right. Removal and reordering undo or redo that
 * placement.
 */
package com.synezo.evc.gef.viewers.expression.parts.functions;

import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.parts.models.PlaceholderItem;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderSlotVisual;
import com.synezo.evc.gef.viewers.expression.visuals.ParenthesizedVisual;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderVisual;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ExpressionPart;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Visual part to manage the different arguments of a parameter
 */
public abstract class ArgumentsPart extends ExpressionContentPart<ParenthesizedVisual> {

    /**
     * Creates a visual for the argument part
     *
     * @return ParenthesizedVisual
     */
    @Override
    protected ParenthesizedVisual doCreateVisual() {
        return new ParenthesizedVisual();
    }

    /**
     * Fetches all children inside the arguments part
     *
     * @return List<? extends Object> list of children
     */
    @Override
    protected List<? extends Object> doGetContentChildren() {
        List l = super.doGetContentChildren();

        l.addAll(getFunctionItem().getChildren());

        // A new AddArgumentItem, parented to the function, is built on each call and appended
        // after the arguments, so it is always the last content child.
        AddArgumentItem addArgumentItem = new AddArgumentItem(getFunctionItem());

        l.add(addArgumentItem);

        return l;
    }

    @Override
    protected void doRefreshVisual(ParenthesizedVisual visual) {
    }

    @Override
    protected void doAddChildVisual(IVisualPart<? extends Node> part, int i) {
        if (part.getVisual() instanceof PlaceholderVisual) {
            ((PlaceholderSlotVisual) getVisual()).placeNode(part.getVisual(),
                    ((PlaceholderItem) ((IContentPart) part).getContent()).getPlaceholderType());
        } else {
            // Compares with child item 0 when the function has at least one child item.
            boolean isFirstArg = !getFunctionItem().getChildren().isEmpty()
                    && getFunctionItem().getChildren().get(0).equals(((ExpressionContentPart) part).getContent());
            boolean isAddArg = ((ExpressionContentPart) part).getContent() instanceof AddArgumentItem;

            // Example: for arguments a, b and c, a goes left, b and c go right, and the add item
            // goes in the middle.
            if (isFirstArg) {
                getArgumentsVisual().addLeft(part.getVisual());
            } else if (isAddArg) {
                getArgumentsVisual().addMiddle(part.getVisual());
            } else {
                getArgumentsVisual().addRight(part.getVisual());
            }
        }
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> part, int i) {

        boolean isAddArg = ((ExpressionContentPart) part).getContent() instanceof AddArgumentItem;

        if (part.getVisual() instanceof PlaceholderVisual) {
            ((PlaceholderSlotVisual) getVisual()).getChildren().remove(part.getVisual());
        } else if (isAddArg) {
            getArgumentsVisual().removeMiddle(part.getVisual());
        } else {
            // Which side holds the visual is not tracked, so it is removed from both the left and
            // the right area.
            getArgumentsVisual().removeLeft(part.getVisual());
            getArgumentsVisual().removeRight(part.getVisual());
        }
    }

    @Override
    public void reorderChild(IVisualPart<? extends Node> part, int i) {
        int o = getChildrenUnmodifiable().indexOf(part);

        // A part that is not a child is rejected before anything is removed.
        if (o < 0) {
            throw new IllegalArgumentException("Cannot reorder child " + part + " because it is no child.");
        }

        // Removing and re-adding runs the child visual removal and addition again, so the left,
        // middle or right placement is recomputed from the current first argument.
        removeChild(part);
        addChild(part, i);
    }

    public ParenthesizedVisual getArgumentsVisual() {
        return getVisual();
    }

    protected AbstractFunction getFunctionItem() {
        // Content must be an AbstractFunction, or this cast throws ClassCastException.
        return (AbstractFunction) super.getContent();
    }

    /**
     * Class to manage the addition of new arguments
     */
    public class AddArgumentItem extends AbstractFunction implements ExpressionPart {
        /**
         * Model object for the add-argument entry. Every overridden member returns null, so the
         * entry has no label, type, values or id, and only its class and its parent identify it.
         */
        public AddArgumentItem(AbstractFunction functionItem) {
            setParent(functionItem);
        }

        protected AbstractFunction getOwner() {
            return null;
        }

        protected Object resolveArguments(List<Object> arguments) {
            return null;
        }

        public Class getArgumentType(int idx) {
            return null;
        }

        public String getLabel() {
            return null;
        }

        @Override
        public FunctionType getFunctionType() {
            return null;
        }

        public Object getDefaultValue() {
            return null;
        }

        public String getDisplayName() {
            return null;
        }

        public Object[] getValues() {
            return null;
        }

        public String getId() {
            return null;
        }
    }
}
