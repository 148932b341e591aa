/*
 * Base GEF content part for expression items. While active, each part listens to its
 * AbstractExpressionItem and, on any change, rebuilds its content children and refreshes its
 * visual. By default a part's children are two PlaceholderItems for the same item, one BEFORE and
 * one AFTER; leaf subclasses return none. The visual must be a PlaceholderSlotVisual: placeholder
 * visuals go into their BEFORE or AFTER slot, and other visuals are appended. computeWidth sums
 * revealed placeholder widths over the whole part subtree, and ExpressionRowPart.shiftScroll uses
 * that sum to adjust scrolling.
 */
package com.synezo.evc.gef.viewers.expression.parts;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.viewers.expression.parts.models.PlaceholderItem;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderSlotVisual;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderVisual;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderVisual.PlaceholderType;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.AbstractContentPart;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public abstract class ExpressionContentPart<V extends Node> extends AbstractContentPart<V>
        implements PropertyChangeListener, ViewerAdaptable {

    @Override
    protected SetMultimap<? extends Object, String> doGetContentAnchorages() {
        // Expression parts have no anchorages; a fresh empty multimap is returned on each call.
        return HashMultimap.create();
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {
        List<Object> contentChildren = new ArrayList<>();

        // Both placeholders wrap this part's own item, differing only in their type, which decides
        // their slot in doAddChildVisual.
        contentChildren
            .add(new PlaceholderItem(getContent(), PlaceholderType.BEFORE));
        contentChildren.add(new PlaceholderItem(getContent(), PlaceholderType.AFTER));

        return contentChildren;
    }

    @Override
    public void handleChange(PropertyChangeEvent event) {
        // update Visual - Children and position
        refreshContentChildren();
        refreshVisual();
    }

    @Override
    protected void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        // The test is on the child's visual, but the branch then assumes the child's content is a
        // PlaceholderItem; the index argument is ignored in both branches.
        if (child.getVisual() instanceof PlaceholderVisual) {
            ((PlaceholderSlotVisual) getVisual()).placeNode(child.getVisual(),
                ((PlaceholderItem) ((IContentPart<? extends Node>) child).getContent()).getPlaceholderType());
        } else {
            ((PlaceholderSlotVisual) getVisual()).getChildren().add(child.getVisual());
        }
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        ((PlaceholderSlotVisual) getVisual()).getChildren().remove(child.getVisual());
    }

    /**
     * Nothing to update here; structural changes arrive through refreshContentChildren in
     * handleChange.
     */
    @Override
    protected void doRefreshVisual(V visual) {
    }

    protected List<String> getStyleClasses() {
        List<String> result = new ArrayList<>();
        // One class, the lowercased simple name of the item's class; for example, an item class
        // named AndItem gives "anditem".
        result.add(getContent().getClass().getSimpleName().toString().toLowerCase());
        return result;
    }

    @Override
    public AbstractExpressionItem getContent() {
        return (AbstractExpressionItem) super.getContent();
    }


    @Override
    protected void doActivate() {
        super.doActivate();
        // Registered after the superclass activation and removed on deactivation, so only active
        // parts react to item changes.
        getContent().addListener(this);
    }

    @Override
    protected void doDeactivate() {
        super.doDeactivate();
        getContent().removeListener(this);
    }

    /**
     * Adds this part's own revealed placeholder width to the recursive widths of its children,
     * each of which must be an ExpressionContentPart. For example, an own width of 12 with two
     * leaf children that each return 0 gives 12.
     */
    public double computeWidth(List<PlaceholderType> placeholderChangeList) {
        double half = getPlaceholderWidth(placeholderChangeList);

        for (IVisualPart<? extends Node> child : getChildrenUnmodifiable()) {
            ExpressionContentPart<?> expressionPart = (ExpressionContentPart<?>) child;
            half += expressionPart.computeWidth(placeholderChangeList);
        }

        return half;
    }

    protected double getPlaceholderWidth(List<PlaceholderType> placeholderChangeList) {

        // BEFORE takes precedence: a list holding both BEFORE and AFTER reveals only BEFORE, and a
        // list with neither passes null to revealPlaceholder.
        if (placeholderChangeList.contains(PlaceholderType.BEFORE)) {
            return ((PlaceholderSlotVisual) getVisual()).revealPlaceholder(PlaceholderType.BEFORE, getViewer().getCanvas());
        } else if (placeholderChangeList.contains(PlaceholderType.AFTER)) {
            return ((PlaceholderSlotVisual) getVisual()).revealPlaceholder(PlaceholderType.AFTER, getViewer().getCanvas());
        } else {
            return ((PlaceholderSlotVisual) getVisual()).revealPlaceholder(null, getViewer().getCanvas());
        }
    }
}
