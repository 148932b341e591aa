/*
 * Resize tracker whose source request is a CropImageRequest carrying the tracker's resize
 * direction, and which answers false to both the lock test and the per-direction block test for
 * every edit part, so neither test excludes any part from a crop drag.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;

/**
 * Resize tracker that issues crop requests and never treats parts as locked.
 */
public class ResizeHandleDisabledPolicy extends NavigationResizeTracker {

    public ResizeHandleDisabledPolicy(GraphicalEditPart owner, int handleDirection) {
        super(owner, handleDirection);
    }

    @Override
    protected Request createSourceRequest () {
        CropImageRequest resizeRequest = new CropImageRequest();
        resizeRequest.setResizeDirection(getResizeDirection());
        return resizeRequest;
    }

    @Override
    protected boolean isLocked(EditPart editPart) {
        return false;
    }

    @Override
    protected boolean isBlockedForDirection(EditPart part, int direction) {
        return false;
    }
}
