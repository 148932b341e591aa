/*
 * Layout root whose content layer picks on bounds and whose feedback and handle layers come from
 * the viewer's CoveringScrollCanvas instead of being built here. The cursor comes straight from
 * the tool type. Deactivation nulls the inherited layer fields.
 */
package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;

import javafx.scene.Cursor;
import javafx.scene.Group;

public class LayeredContentPart extends LayoutRoot implements ViewerAdaptable, CursorProvider {

    @Override
    protected Group createContentLayer() {
        Group group = createGroup(false);
        // Picking on bounds lets clicks on empty space inside the group still hit the content
        // layer.
        group.setPickOnBounds(true);
        return group;
    }

    @Override
    protected void doDeactivate() {
        super.doDeactivate();
        this.contentLayer = null;
        this.feedbackLayer = null;
        this.handleLayer = null;
    }

    @Override
    public Cursor getCursor(ToolType type) {
        return type.getCursor();
    }

    @Override
    public Group getFeedbackLayer() {
        // Casts the viewer canvas, so this part works only in viewers whose canvas is a
        // CoveringScrollCanvas.
        CoveringScrollCanvas canvas = (CoveringScrollCanvas) getViewer().getCanvas();
        return canvas.getFirstGroup();
    }

    @Override
    public Group getHandleLayer() {
        CoveringScrollCanvas canvas = (CoveringScrollCanvas) getViewer().getCanvas();
        return canvas.getSecondGroup();
    }
}
