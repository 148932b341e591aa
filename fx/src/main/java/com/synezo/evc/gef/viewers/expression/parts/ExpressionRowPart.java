/*
 * Lays out one ExpressionItemHolder as an HBox row whose only content child is the holder's
 * expression item. When the holder is a condition, child visuals go into slot 0 of a WhenVisual
 * header kept at the front of the row; otherwise they are appended to the HBox. While active, the
 * part listens to its holder and rebuilds its children on every change. shiftScroll forces a
 * layout pass, sums computeWidth over the child parts and subtracts that sum from the horizontal
 * scroll offset.
 */
package com.synezo.evc.gef.viewers.expression.parts;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.SetMultimap;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.visuals.WhenVisual;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderVisual.PlaceholderType;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

import org.eclipse.gef.mvc.fx.parts.AbstractContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Shows one ExpressionItemHolder as a row. When it has a condition, a WhenVisual header comes first and
 * holds the expression.
 */
public class ExpressionRowPart extends AbstractContentPart<HBox> implements PropertyChangeListener, ViewerAdaptable {

    /**
     * Null until the holder is first seen as a condition; once created it is never set back to
     * null, even if the holder later stops being a condition.
     */
    private WhenVisual headerVisual;

    @Override
    protected HBox doCreateVisual() {
        HBox visual = new HBox();
        visual.setPadding(new Insets(20, 20, 5, 20));
        visual.setAlignment(Pos.TOP_LEFT);
        // headerVisual is created here if the condition exists when the visual is built, else when a
        // child is added under a condition. Adding and removing children check hasCondition again later.
        if (getContent().isCondition()) {
            headerVisual = new WhenVisual();
            visual.getChildren().add(headerVisual);
        }
        return visual;
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {
        // Always exactly one content child, the holder's expression item.
        return Lists.newArrayList(getContent().getExpressionItem());
    }

    @Override
    public ExpressionItemHolder getContent() {
        return (ExpressionItemHolder) super.getContent();
    }


    @Override
    protected void doActivate() {
        super.doActivate();
        getContent().addListener(this);
    }

    @Override
    protected void doDeactivate() {
        super.doDeactivate();
        getContent().removeListener(this);
    }


    @Override
    protected void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        if (getContent().isCondition()) {
            if (headerVisual == null) {
                headerVisual = new WhenVisual();
                // Inserted at index 0 so the header comes before any visuals appended while the
                // holder was not a condition.
                getVisual().getChildren().add(0, headerVisual);
            }
            // Every child goes into slot 0 of the header; GEF's index argument is not used.
            headerVisual.addToSlot(child.getVisual(), 0);
        } else {
            getVisual().getChildren().add(child.getVisual());
        }
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        if (getContent().isCondition() && headerVisual != null) {
            headerVisual.removeFromSlot(child.getVisual());
        }
        // Also removes the child from the HBox itself, which covers visuals appended directly
        // while the holder was not a condition; removing an absent node changes nothing.
        getVisual().getChildren().remove(child.getVisual());
    }

    @Override
    protected void doRefreshVisual(HBox visual) {
    }

    @Override
    protected SetMultimap<? extends Object, String> doGetContentAnchorages() {
        return HashMultimap.create();
    }

    public void shiftScroll(List<PlaceholderType> placeholderChangeList) {
        // The root's viewer must be an ExpressionViewer, or the cast fails.
        ExpressionViewer viewer = ((ExpressionViewer) getRoot().getViewer());
        // Layout is updated first, so the offset and the widths below are both read from the
        // current layout.
        viewer.updateLayout();
        double offset = viewer.getScrollCanvas().getHorizontalScrollOffset();
        double contentWidth = 0;

        for (IVisualPart<? extends Node> child : getChildrenUnmodifiable()) {
            ExpressionContentPart<?> expressionPart = (ExpressionContentPart<?>) child;
            contentWidth += expressionPart.computeWidth(placeholderChangeList);
        }

        // For example, an offset of 300 with child widths 12 and 8 becomes 280.
        viewer.getScrollCanvas().setHorizontalScrollOffset(offset - contentWidth);
    }

    @Override
    public void handleChange(PropertyChangeEvent event) {
        // update Visual - Children and position
        refreshContentChildren();
        refreshVisual();
    }
}
