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
}
