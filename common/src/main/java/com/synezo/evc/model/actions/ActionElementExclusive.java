package com.synezo.evc.model.actions;

/**
 * A parent that only takes elements moved in from another parent of the same kind.
 */
public interface ActionElementExclusive {
}
