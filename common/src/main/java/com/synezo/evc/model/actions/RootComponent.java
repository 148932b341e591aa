/*
 * Wraps an item group so it can act as the API root component. The project, canvas and id come
 * from the group or its canvas, and the children are the group's children. The API height and
 * width are worked out from the children's bounds. Every layout getter reads from a freshly built
 * LayoutStyle rather than from the group.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IRootComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.datamanage.Utils;

import java.util.List;

/**
 * The root component of an item group, exposing the group's children
 * through the API.
 */
public class RootComponent extends CanvasComponentModel implements IRootComponent {

    //---------Variables-----------//
    private transient ItemGroup group;
    //---------------------------//

    //---------Constructors----------//
    RootComponent(ItemGroup group) {
        this.group = group;
        // The root component takes on the group's look and feel when it is built, so it starts out
        // styled like the group.
        setLookNFeel(group.getLookNFeel());
    }
    //---------------------------//

    //---------Getters and setters----------//

    @Override
    public String getLocaleKey() {
        return null;
    }

    @Override
    public AbstractItemGroup getParentItemGroup() {
        return group;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.ROOTCOMPONENT;
    }

    /**
     * The project and the API canvas are the group's.
     */
    @Override
    public EVCProjectModel getProject() {
        return group.getProject();
    }

    public ICanvas getApiCanvas() {
        return group.getApiCanvas();
    }

    @Override
    public String getApiId() {
        // The id is read through the group's canvas, so the root and its canvas report the same
        // API id.
        return getApiCanvas().getApiId();
    }

    @Override
    public <T extends ICanvasComponent> List<T> getApiChildren() {
        // The double cast only checks types at compile time, so the caller chooses T. If T does
        // not match the real child type, the failure shows up where an element is used, not here.
        return (List<T>) (List) Utils.getChildren(group);
    }

    @Override
    public double getApiHeight() {
        // The height is the lowest bottom edge of any child, measured from 0 rather than from the
        // topmost child. For example, children at top 10 with height 20 and at top 50 with height
        // 5 give 55. With no children, or if every bottom edge is at or above 0, it stays 0.
        double maxHeight = 0;
        for (ICanvasComponent child : this.<ICanvasComponent>getApiChildren()) {
            double childY = child.getApiTop();
            double childHeight = child.getApiHeight();
            if (childY + childHeight > maxHeight) {
                maxHeight = childY + childHeight;
            }
        }
        return maxHeight;
    }

    @Override
    public double getApiWidth() {
        // On a master canvas, the width runs from the leftmost left edge to the furthest right
        // edge. For example, children at left 30 with width 40 and at left 100 with width 20 give
        // 120 - 30 = 90. With no children, minX stays at Integer.MAX_VALUE and the max() returns
        // 0.
        if (getApiCanvas() instanceof IMaster) {
            double maxWidth = 0;
            double minX = Integer.MAX_VALUE;

            for (ICanvasComponent child : this.<ICanvasComponent>getApiChildren()) {
                double childX = child.getApiLeft();
                double childWidth = child.getApiWidth();
                minX = Math.min(minX, childX);

                if (childX + childWidth > maxWidth) {
                    maxWidth = childX + childWidth;
                }
            }

            return Math.max(maxWidth - minX, 0);
        } else {
            // On any other canvas, the width is measured from x = 0, in the same way as the
            // height.
            double maxWidth = 0;
            for (ICanvasComponent child : this.<ICanvasComponent>getApiChildren()) {
                double childX = child.getApiLeft();
                double childWidth = child.getApiWidth();
                if (childX + childWidth > maxWidth) {
                    maxWidth = childX + childWidth;
                }
            }
            return maxWidth;
        }
    }

    @Override
    public ILayout getApiLayout() {
        // A new LayoutStyle is built on each call, so changes made to the returned object are not
        // seen by later calls.
        return new LayoutStyle();
    }

    public ILayout.ApiLayoutType getApiLayoutType() {
        // Each delegating getter calls getApiLayout() and builds its own LayoutStyle.
        return getApiLayout().getApiLayoutType();
    }

    public ILayout.ApiAlignmentType getApiVerticalAlignment() {
        return getApiLayout().getApiVerticalAlignment();
    }

    public ILayout.ApiAlignmentType getApiHorizontalAlignment() {
        return getApiLayout().getApiHorizontalAlignment();
    }

    public int getApiHorizontalSpacing() {
        return getApiLayout().getApiHorizontalSpacing();
    }

    public int getApiVerticalSpacing() {
        return getApiLayout().getApiVerticalSpacing();
    }

    public int getApiLeftPadding() {
        return getApiLayout().getApiLeftPadding();
    }

    public int getApiRightPadding() {
        return getApiLayout().getApiRightPadding();
    }

    public int getApiTopPadding() {
        return getApiLayout().getApiTopPadding();
    }

    public int getApiBottomPadding() {
        return getApiLayout().getApiBottomPadding();
    }
}
