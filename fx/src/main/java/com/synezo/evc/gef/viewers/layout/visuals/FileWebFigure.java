package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.model.items.BrowserItem;

/**
 * Like the {@link WebFigure} class but designed to load 'file://' based URLs.
 */
public class FileWebFigure extends WebFigure {

    @Override
    public void setContent(final String location, final BrowserItem.Type itemType) {
        if (location.equals(this.location)) {
            return;
        }

        this.location = location;
        this.itemType = itemType;
        reloadContent();
    }

    @Override
    protected void reloadContent() {
        if (webView != null && location != null) {
            GefContext.getInstance().runLater(() -> webView.getEngine().load("file:///" + location));
        }
    }
}
