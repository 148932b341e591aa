package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.component.IComponent;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IRootComponent;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.util.List;

/**
 * The root component of an item group, exposing the group's children
 * through the API.
 */
public class RootComponent extends GraphicalLook implements IRootComponent {

    //---------Variables-----------//
    private transient ItemGroup group;
    //---------------------------//

    //---------Constructors----------//
    RootComponent(ItemGroup group) {
        // group must be non-null. The field is transient, so it is not serialized.
        this.group = group;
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

    @Override
    public String getApiId() {
        return getApiCanvas().getApiId();
    }

    @Override
    public <T extends IComponent> List<T> getApiChildren() {
        // Unchecked cast. The elements are not checked against the caller's T.
        return (List<T>) (List) Utils.getChildren(group);
    }

    @Override
    public Integer getApiHeight() {
        // Lowest bottom edge of the children, measured from 0. Tops 10 and 50 with heights 20 and
        // 5 give 55. No children give 0.
        Integer maxHeight = 0;
        for (IComponent child : this.<IComponent>getApiChildren()) {
            Integer childY = child.getApiTop();
            Integer childHeight = child.getApiHeight();
            if (childY + childHeight > maxHeight) {
                maxHeight = childY + childHeight;
            }
        }
        return maxHeight;
    }

    @Override
    public Integer getApiWidth() {
        // For a master, width runs from the leftmost child: lefts 100 and 300 with widths 50 and
        // 20 give 320-100=220. With no children minX stays Integer.MAX_VALUE and the max returns
        // 0.
        if (getApiCanvas() instanceof IMaster) {
            Integer maxWidth = 0;
            Integer minX = Integer.MAX_VALUE;

            for (IComponent child : this.<IComponent>getApiChildren()) {
                Integer childX = child.getApiLeft();
                Integer childWidth = child.getApiWidth();
                minX = Math.min(minX, childX);

                if (childX + childWidth > maxWidth) {
                    maxWidth = childX + childWidth;
                }
            }

            return Math.max(maxWidth - minX, 0);
        } else {
            // On other canvases width is measured from 0, not from the leftmost child.
            Integer maxWidth = 0;
            for (IComponent child : this.<IComponent>getApiChildren()) {
                Integer childX = child.getApiLeft();
                Integer childWidth = child.getApiWidth();
                if (childX + childWidth > maxWidth) {
                    maxWidth = childX + childWidth;
                }
            }
            return maxWidth;
        }
    }

    @Override
    public ILayout getApiLayout() {
        // A new default LayoutStyle every call. Nothing is stored, so the layout getters below
        // always read defaults.
        LayoutStyle ls = new LayoutStyle();

        return ls;
    }

    public ILayout.ApiLayoutType getApiLayoutType() {
        return getApiLayout().getApiLayoutType();
    }

    public ILayout.ApiAlignmentType getApiVerticalAlignment() {
        return getApiLayout().getApiVerticalAlignment();
    }

    public ILayout.ApiAlignmentType getApiHorizontalAlignment() {
        return getApiLayout().getApiHorizontalAlignment();
    }

}
