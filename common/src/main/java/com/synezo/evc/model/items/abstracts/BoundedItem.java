package com.synezo.evc.model.items.abstracts;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.util.MediaEmbedHelper;

/**
 * Child element with bounds.
 */
public abstract class BoundedItem extends AbstractItem {
    public BoundedItem(ComponentContainer parent) {
        super(parent);
    }

    public BoundedItem(ComponentContainer parent, String uuid) {
        super(parent, uuid);
    }

    /**
     * Bounds are recomputed from the current style on every call, so style changes show up without
     * any refresh.
     */
    public Size getBounds() {
        return new Size(MediaEmbedHelper.availableWidth(this.getStyle()), MediaEmbedHelper.availableHeight(this.getStyle()));
    }
    /** Whether the content comes from outside the project (a movie, a web page, a browser). */
    private boolean externalContent;

    public void setExternalContent(boolean externalContent) {
        this.externalContent = externalContent;
    }

    /** A new item shows its label, or its default name while it has none. */
    public void applyDefaultName() {
        setDisplayName(buildDisplayName());
    }
}
