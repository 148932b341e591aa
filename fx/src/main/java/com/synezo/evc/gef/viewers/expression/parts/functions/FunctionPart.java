package com.synezo.evc.gef.viewers.expression.parts.functions;

import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.parts.models.PlaceholderItem;
import com.synezo.evc.gef.viewers.expression.visuals.ParameterListVisual;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderSlotVisual;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderVisual;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;

import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Function visual part implementation.
 */
public abstract class FunctionPart extends ExpressionContentPart<ParameterListVisual> {

    @Override
    protected ParameterListVisual doCreateVisual() {
        // Default visual built with buildLayout; subclasses that need item-specific slots override
        // this method.
        ParameterListVisual visual = new ParameterListVisual(getStyleClasses(), getFunctionItem().getArgumentCount());
        visual.buildLayout();
        return visual;
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {

        // The inherited list is extended in place, so it must be mutable; the function's child
        // items follow its existing entries.
        List l = super.doGetContentChildren();

        l.addAll(getFunctionItem().getChildren());

        return l;

    }

    @Override
    protected void doRefreshVisual(ParameterListVisual visual) {
    }

    /**
     * Adds a parameter to the correct position of the function
     *
     * @param part parameter to add
     * @param i    unused
     */
    @Override
    protected void doAddChildVisual(IVisualPart<? extends Node> part, int i) {

        // Position comes from the content, not from i. Placeholders go by their placeholder type,
        // which needs this visual to be a PlaceholderSlotVisual.
        if (part.getVisual() instanceof PlaceholderVisual) {
            ((PlaceholderSlotVisual) getVisual()).placeNode(
                    part.getVisual(),
                    ((PlaceholderItem) ((IContentPart) part).getContent()).getPlaceholderType());
        } else {
            // Other children go to the slot index the function item reports for their content
            // item.
            getFunctionVisual().addToSlot(part.getVisual(), getFunctionItem().getParameterIndex((AbstractExpressionItem) ((IContentPart) part).getContent()));
        }
    }

    /**
     * Removes a parameter visual from the function
     *
     * @param part parameter to remove
     * @param i    unused
     */
    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> part, int i) {
        // Placeholders are taken straight out of the visual's children; parameters are removed
        // from whichever slot holds them.
        if (part.getVisual() instanceof PlaceholderVisual) {
            ((PlaceholderSlotVisual) getVisual()).getChildren().remove(part.getVisual());
        } else {
            getFunctionVisual().removeFromSlot(part.getVisual());
        }
    }

    /**
     * Reorders the parameter inside the functions visual
     *
     * @param part parameter to reorder
     * @param i    new position
     */
    @Override
    public void reorderChild(IVisualPart<? extends Node> part, int i) {
        // Rejects parts that are not children with an IllegalArgumentException before anything is
        // removed.
        int o = getChildrenUnmodifiable().indexOf(part);

        if (o < 0) {
            throw new IllegalArgumentException("Cannot reorder child " + part + " because it is no child.");
        }

        // Reordering is a remove followed by an add at i, so both child-visual hooks run; the
        // final slot still comes from the model.
        removeChild(part);
        addChild(part, i);
    }

    /**
     * Returns the visual casted as a function visual
     *
     * @return ParameterListVisual
     */
    public ParameterListVisual getFunctionVisual() {
        return getVisual();
    }

    /**
     * Returns the content as a function item
     *
     * @return AbstractFunction
     */
    protected AbstractFunction getFunctionItem() {
        return (AbstractFunction) super.getContent();
    }

    /**
     * Getter for the UI used CSS style classes.
     *
     * @return style classes as {@link List}.
     */
    @Override
    protected List<String> getStyleClasses() {
        List<String> list = super.getStyleClasses();
        // Appends "function" to the inherited classes, so the list returned by the superclass must
        // be mutable.
        list.add("function");
        return list;
    }
}
