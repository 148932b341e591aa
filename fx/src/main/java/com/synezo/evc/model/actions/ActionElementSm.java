package com.synezo.evc.model.actions;

/**
 * An action element matched by style searches only through its events.
 */
public interface ActionElementSm {
}
