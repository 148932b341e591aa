package com.synezo.evc.operations.gui;

/**
 * An operation that changes only what the editor shows: the selection handles are reset after it.
 */
public interface GuiOperation {
}
