/*
 * Narrows the target to a CheckBoxList and builds a CategoryVisual whose groups are
 * ImageCategoryDefaultItemsVisual instances. Both content and transform return that list.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.viewers.layout.visuals.CategoryVisual;
import com.synezo.evc.gef.viewers.layout.visuals.ImageCategoryDefaultItemsVisual;
import com.synezo.evc.gef.viewers.layout.visuals.ImageCategoryGroupVisual;
import com.synezo.evc.model.actions.CheckBoxList;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Category part for a CheckBoxList, shown through an image visual with default items.
 */
public class ActionItemPart extends CategoryStylePart {
    @Override
    public CheckBoxList getTargetTransform() {
        return (CheckBoxList) super.getTargetTransform();
    }

    @Override
    protected CategoryVisual<ImageCategoryGroupVisual> createCategoryVisual() {
        // The group is supplied as a constructor reference rather than as a built instance.
        return new CategoryVisual<>(ImageCategoryDefaultItemsVisual::new);
    }

    @Override
    public Object getContent() {
        return getTargetTransform();
    }

    @Override
    public ModelElement getTransform() {
        return getTargetTransform();
    }
}
