/*
 * Shows a BrowserItem in a web figure: an HTML item gets an IFrameFigure, and any other type a
 * plain WebFigure. Each refresh passes the figure the type together with a string chosen by that
 * type: the URL, the file path or the HTML text. Activation ensures the web view and deactivation
 * disposes the figure. An HTML item without HTML text clips its background when the part gets
 * small.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.RegionProvider;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.IFrameFigure;
import com.synezo.evc.gef.viewers.layout.visuals.WebFigure;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;

public class BrowserItemPart extends StyledVisualPart<WebFigure> implements RegionProvider {

    @Override
    protected WebFigure doCreateVisual() {
        return getTargetTransform().getType() == BrowserItem.Type.HTML ? new IFrameFigure() : new WebFigure();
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
    protected void doRefreshVisual(WebFigure visual) {
        super.doRefreshVisual(visual);
        BrowserItem navigationItem = getTargetTransform();
        // The content is set after super, so the base refresh is complete before the content is
        // passed in.
        visual.setContent(getItemUrl(navigationItem), navigationItem.getType());
    }

    @Override
    protected void updateBorderClip(Size newSize) {
        super.updateBorderClip(newSize);
        boolean condition = false;
        // only HTML items without content get clipped
        if (getTargetTransform().getType() == BrowserItem.Type.HTML) {
            // This is true when the HTML text is null or empty. A non-HTML item never changes the
            // clip here.
            condition = !(getTargetTransform().getHtml() != null && (getTargetTransform().getHtml() == null || !getTargetTransform().getHtml().isEmpty()));
        }
        if (condition) {
            Double minLengthForClip = Math.min(newSize.width, newSize.height);
            // The smaller side decides: a 100x300 size uses 100, and below the icon size plus 40
            // the clip rectangle covers the full new size.
            if (minLengthForClip < IFrameFigure.ICON_SIZE + 40) {
                getBackgroundRegion().setClip(new Rectangle(0, 0, newSize.width, newSize.height));
            } else {
                getBackgroundRegion().setClip(null);
            }
        }
    }

    @Override
    protected void doDeactivate() {
        super.doDeactivate();
        // The figure is disposed after the base deactivation, and doActivate calls ensureWebView
        // on the same figure.
        getVisual().dispose();
    }

    @Override
    protected void doActivate() {
        super.doActivate();
        getVisual().ensureWebView();
    }

    private String getItemUrl(BrowserItem navigationItem) {
        switch (navigationItem.getType()) {
            case URL:
                return navigationItem.getUrl();
            case FILE:
                String fileToShow;
                fileToShow = navigationItem.getFilePath();
                // Only the first double slash is collapsed, so a//b//c becomes a/b//c. The pattern
                // is a regex, but it holds no special characters.
                fileToShow = fileToShow.replaceFirst("//", "/");
                return fileToShow;
            case HTML:
                return navigationItem.getHtml();
            default:
                // Any other type yields an empty string.
                return "";
        }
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
