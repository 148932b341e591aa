/*
 * Sizes an anchor from the subpaths of the PathModel it targets; getTypedModel and the getTarget
 * override both return the superclass target cast to PathModel, so another target type throws
 * ClassCastException.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * Anchor for paths
 *
 */

public class PathAnchor extends CustomComponentInstance {

    public PathAnchor(CanvasComponentModel owner, CustomComponentItem type){
        super(owner, type);
    }
    /**
     * Calls the superclass version of getTarget, so there is no loop with the override
     * below.
     */
    public PathModel getTypedModel(){
       return (PathModel)super.getTarget();
    }

    @Override
    public Size computeDimension(DimensionStyle style, Size oldSize) {
        // Width and height come from the single bounds box PathUtils computes over all subpaths;
        // style and oldSize are ignored.
        Bounds b = PathUtils.getSubpathBounds(getTypedModel().getSubPaths());
        return new Size(b.width, b.height);

    }

    @Override
    public CanvasComponentModel getTarget() {
        return getTypedModel();
    }
}
