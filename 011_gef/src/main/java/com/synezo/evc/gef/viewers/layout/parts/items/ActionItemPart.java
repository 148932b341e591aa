package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.viewers.layout.visuals.CategoryVisual;
import com.synezo.evc.gef.viewers.layout.visuals.ImageCategoryDefaultItemsVisual;
import com.synezo.evc.gef.viewers.layout.visuals.ImageCategoryGroupVisual;
import com.synezo.evc.model.actions.CheckboxListWidget;
import com.synezo.siteXmlDef.Igu.model.ModelNode;

/**
 * Category part for a CheckboxListWidget, shown through an image visual with default items.
 */
public class ActionItemPart extends CategoryStylePart {
    @Override
    public CheckboxListWidget getTargetTransform() {
        return (CheckboxListWidget) super.getTargetTransform();
    }

    @Override
    protected CategoryVisual<ImageCategoryGroupVisual> createCategoryVisual() {
        // A new group visual comes from this factory.
        return new CategoryVisual<>(ImageCategoryDefaultItemsVisual::new);
    }

    @Override
    public Object getContent() {
        return getTargetTransform();
    }

    @Override
    public ModelNode getTransform() {
        return getTargetTransform();
    }
}
