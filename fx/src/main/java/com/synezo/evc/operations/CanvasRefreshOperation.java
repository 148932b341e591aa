package com.synezo.evc.operations;

/**
 * An operation after which the current viewer must be refreshed as a whole, when it asks for it.
 */
public interface CanvasRefreshOperation {

    boolean requiresRefresh();
}
