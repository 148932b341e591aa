/*
 * Shows a BrowserItem as a DocumentIconFigure labelled with the file name of the item's file. The
 * styling base class is pointed at the figure's inner pane as the background region and its outer
 * pane as the margin region. The border clip also cuts the background to the part's own size
 * whenever either side is smaller than the icon.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerBoundComposite;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.DocumentIconFigure;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;

public class BrowserItemPart2 extends StyledVisualPart<DocumentIconFigure> implements ViewerBoundComposite {

    @Override
    protected DocumentIconFigure doCreateVisual() {
        return new DocumentIconFigure();
    }

    @Override
    public BrowserItem getTargetTransform() {
        return (BrowserItem) super.getTargetTransform();
    }

    @Override
    public Region getBackgroundRegion() {
        return getVisual().getInnerPane();
    }

    @Override
    public Region getMarginRegion() {
        return getVisual().getOuterPane();
    }

    @Override
    protected void updateBorderClip(Size size) {
        super.updateBorderClip(size);
        // A part whose narrower side is below DocumentIconFigure.iconSize gets a background clip
        // of exactly its own size. Example: for a 20x100 part, 20 is compared with iconSize.
        // Otherwise the clip is set to null, which removes any clip an earlier, smaller size left
        // behind.
        if (Math.min(size.width, size.height) < DocumentIconFigure.iconSize){
            getBackgroundRegion().setClip(new Rectangle(0, 0, size.width, size.height));
        } else {
            getBackgroundRegion().setClip(null);
        }
    }

    @Override
    protected void doRefreshVisual(DocumentIconFigure visual) {
        super.doRefreshVisual(visual);
        // The figure's label is refreshed from the model's file on every refresh, after super has
        // applied the common styling.
        visual.setFileName(getTargetTransform().getFile().getFileName());
    }

    @Override
    public Object getContent() {
        return getTargetTransform();
    }

    @Override
    public ModelElement getModelNode() {
        return getTargetTransform();
    }
}
