package com.synezo.evc.operations.gui.events;

/**
 * A drop event action: while it has no drop target, the target viewer is asked for.
 */
public interface DropEventOperation {

    boolean hasTarget();
}
