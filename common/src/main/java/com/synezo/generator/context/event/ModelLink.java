/*
 * Associates one item id with the list of screen ids it links to. Both are set in the constructor
 * and only read back through the getters.
 */
package com.synezo.generator.context.event;

import com.synezo.generator.context.ContextModel;

import java.util.List;

/** A model Link. */
public final class ModelLink extends ContextModel {
    protected transient String itemId;
    protected transient List<String> screenIds;

    /**
     * screenIds is stored as passed, without a copy or a null check.
     */
    protected ModelLink(final String itemId, final List<String> screenIds) {
        this.itemId = itemId;
        this.screenIds = screenIds;
    }

    public String getItemId() {
        return itemId;
    }

    public List<String> getScreenIds() {
        return screenIds;
    }
}
