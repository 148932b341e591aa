package com.synezo.evc.model.actions;

/**
 * A panel that lays out its children itself, so it cannot be resized to a percentage of its parent.
 */
public interface LayoutPanel {
}
