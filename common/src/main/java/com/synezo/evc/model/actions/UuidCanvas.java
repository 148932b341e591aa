package com.synezo.evc.model.actions;

/**
 * A canvas known by its uuid rather than by its name, so its key stays the same when it is
 * renamed.
 */
public interface UuidCanvas {

	String getUuid();
}
