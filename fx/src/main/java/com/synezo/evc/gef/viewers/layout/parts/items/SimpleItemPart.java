/*
 * Narrows the target to a RadioButtonList and builds a CategoryVisual whose groups are
 * ImageCategorySimpleItemsVisual instances. Both content and transform return that list.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.viewers.layout.visuals.CategoryVisual;
import com.synezo.evc.gef.viewers.layout.visuals.ImageCategoryGroupVisual;
import com.synezo.evc.gef.viewers.layout.visuals.ImageCategorySimpleItemsVisual;
import com.synezo.evc.model.actions.RadioButtonList;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Category part for a RadioButtonList, shown through an image visual with simple items.
 */
public class SimpleItemPart extends CategoryStylePart {
    @Override
    public RadioButtonList getTargetTransform() {
        return (RadioButtonList) super.getTargetTransform();
    }

    @Override
    protected CategoryVisual<ImageCategoryGroupVisual> createCategoryVisual() {
        // Only the item visual's constructor differs from the other image-category parts.
        return new CategoryVisual<>(ImageCategorySimpleItemsVisual::new);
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
