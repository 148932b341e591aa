/*
 * Sizes an anchor from the endpoints of the ClippingMask it targets. Both getTypedModel and the
 * getTarget override return the superclass target cast to ClippingMask, so a target of any other
 * type throws ClassCastException.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * Anchor for alignments
 *
 */

public class AlignmentAnchor extends CustomComponentInstance {

    public AlignmentAnchor(CanvasComponentModel owner, CustomComponentItem type){
        super(owner, type);
    }
    /**
     * Calls the superclass version of getTarget, so there is no loop with the override
     * below.
     */
    public ClippingMask getTypedModel(){
       return (ClippingMask)super.getTarget();
    }

    @Override
    public Size computeDimension(DimensionStyle style, Size oldSize) {
        // Uses the overlap that intersection gives for the start and end components' rotated
        // bounds; when intersection returns null, the start component's size is used alone. The
        // style and old size are not read.
        Bounds c = getTypedModel().getStartPoint().getSiteComponent().getRotatedBounds();
        Bounds d = getTypedModel().getEndPoint().getSiteComponent().getRotatedBounds();
        Bounds common = c.intersection(d);
        return common!=null?common.getSize():c.getSize();

    }

    @Override
    public CanvasComponentModel getTarget() {
        return getTypedModel();
    }
}
