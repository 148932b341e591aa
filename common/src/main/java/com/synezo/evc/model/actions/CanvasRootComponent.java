/*
 * Presents a canvas item group as the root component of the prototyper API. Its id comes from the
 * API canvas and its children are the group's flattened components. Its width and height are
 * derived from how far those children extend. Layout queries all go through a LayoutStyle created
 * anew on each call, so they report that style's initial values rather than anything set on the
 * canvas.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IRootComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.List;

/**
 * A component that represents the root position where items may be added in the
 * canvas.
 */
public class CanvasRootComponent extends CanvasComponentModel implements IRootComponent {

    /**
     * The item group this root stands for; every child and size query reads through it, and being
     * transient it is skipped by Java serialization.
     */
    private transient ItemGroup canvas;

    /**
     * Adopts the style object the canvas holds at construction time.
     */
    CanvasRootComponent(ItemGroup canvas) {
        this.canvas = canvas;
        this.setStyle(canvas.getStyle());
    }

    @Override
    public String getMessageKey() {
        return null;
    }

    @Override
    public ComponentContainer getActionType() {
        return this.canvas;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.ROOTCOMPONENT;
    }

    @Override
    public String getApiId() {
        return this.getApiCanvas().getApiId();
    }

    @Override
    public <T extends ICanvasComponent> List<T> getApiChildren() {
        // Unchecked cast: the flattened children are returned as whatever ICanvasComponent subtype
        // the caller names, so a wrong T only fails when an element is read.
        return (List<T>) (List) ComponentUtils.getFlattenedChildren(this.canvas);
    }

    @Override
    public double getApiHeight() {
        // Top starts at Integer.MAX_VALUE and bottom at 0, so with no children a master gets max(0
        // - MAX, 0) = 0 and any other canvas gets 0; bottom never drops below 0.
        double top = 2147483647;
        double bottom = 0;

        for (ICanvasComponent component: this.getApiChildren()) {
            double componentTop = component.getApiTop();
            double componentHeight = component.getApiHeight();
            if (component instanceof CanvasComponentModel) {
                /* Model components use their effective bounds */
                Bounds actualBounds = ((CanvasComponentModel)component).getEffectiveSize(true);
                componentTop = actualBounds.y;
                componentHeight = actualBounds.height;
            }
            top = Math.min(top, componentTop);
            bottom = Math.max(bottom, componentTop + componentHeight);
        }

        // Masters report the span of their children, other canvases the distance from 0 to the
        // lowest edge; children at y=10 (h=20) and y=50 (h=30) give 80 - 10 = 70 for a master and
        // 80 otherwise.
        if (this.getApiCanvas() instanceof IMaster) {
            return Math.max(bottom - top, 0);
        }

        return bottom;
    }

    @Override
    public double getApiWidth() {
        // Same scan as getApiHeight along x: children at x=10 (w=20) and x=50 (w=30) give a master
        // 70 and any other canvas 80.
        double left = 2147483647;
        double right = 0;

        for (ICanvasComponent component: this.getApiChildren()) {
            double componentLeft = component.getApiLeft();
            double componentWidth = component.getApiWidth();
            if (component instanceof CanvasComponentModel) {
                /* Model components use their effective bounds */
                Bounds actualBounds = ((CanvasComponentModel)component).getEffectiveSize(true);
                componentLeft = actualBounds.x;
                componentWidth = actualBounds.width;
            }
            left = Math.min(left, componentLeft);
            right = Math.max(right, componentLeft + componentWidth);
        }

        if (this.getApiCanvas() instanceof IMaster) {
            return Math.max(right - left, 0);
        }

        return right;
    }

    @Override
    public ILayout getApiLayout() {
        // A fresh instance on every call, so each of the layout getters below queries its own
        // separate LayoutStyle.
        return new LayoutStyle();
    }

    public ILayout.ApiLayoutType getApiLayoutType() {
        ILayout layout = this.getApiLayout();
        return layout.getApiLayoutType();
    }

    public ILayout.ApiAlignmentType getApiVerticalAlignment() {
        ILayout layout = this.getApiLayout();
        return layout.getApiVerticalAlignment();
    }

    public ILayout.ApiAlignmentType getApiHorizontalAlignment() {
        ILayout layout = this.getApiLayout();
        return layout.getApiHorizontalAlignment();
    }

    public int getApiHorizontalSpacing() {
        ILayout layout = this.getApiLayout();
        return layout.getApiHorizontalSpacing();
    }

    public int getApiVerticalSpacing() {
        ILayout layout = this.getApiLayout();
        return layout.getApiVerticalSpacing();
    }

    public int getApiLeftPadding() {
        ILayout layout = this.getApiLayout();
        return layout.getApiLeftPadding();
    }

    public int getApiRightPadding() {
        ILayout layout = this.getApiLayout();
        return layout.getApiRightPadding();
    }

    public int getApiTopPadding() {
        ILayout layout = this.getApiLayout();
        return layout.getApiTopPadding();
    }

    public int getApiBottomPadding() {
        ILayout layout = this.getApiLayout();
        return layout.getApiBottomPadding();
    }
}
