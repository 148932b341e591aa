/*
 * Groups the links of one canvas under that canvas's id and keeps the list that was passed in as
 * it is.
 */
package com.synezo.generator.context.event;

import com.synezo.generator.context.ContextModel;

import java.util.List;

/** A model Link list. */
public final class ModelLinkList extends ContextModel {
    protected transient String canvasId;
    protected transient List<ModelLink> links;

    /**
     * Neither argument is checked, so either one may be null.
     */
    protected ModelLinkList(final String canvasId, final List<ModelLink> links) {
        this.canvasId = canvasId;
        this.links = links;
    }

    public String getCanvasId() {
        return canvasId;
    }
    public List<ModelLink> getLinks() {
        return links;
    }
}
