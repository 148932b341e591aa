package com.synezo.evc.model.actions;

/**
 * An element placed by its parent, which cannot be pinned by a move action.
 */
public interface ActionItem {
}
