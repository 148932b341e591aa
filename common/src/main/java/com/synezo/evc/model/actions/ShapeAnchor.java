/*
 * Sizes an anchor to the rotated bounds of the GroupContainer it targets, ignoring the style and
 * old size; getTarget returns that container through getTypedModel's cast.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * Anchor for shapes
 *
 */

public class ShapeAnchor extends CustomComponentInstance {

    public ShapeAnchor(CanvasComponentModel owner, CustomComponentItem type){
        super(owner, type);
    }
    /**
     * Reads super.getTarget, so the override below does not call itself.
     */
    public GroupContainer getTypedModel(){
       return (GroupContainer)super.getTarget();
    }

    @Override
    public Size computeDimension(DimensionStyle style, Size oldSize) {
        return getTypedModel().getRotatedBounds().getSize();

    }

    @Override
    public CanvasComponentModel getTarget() {
        return getTypedModel();
    }
}
