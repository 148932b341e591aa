package com.synezo.evc.model.actions;

/**
 * An action element that takes no part in an export: it is skipped when a slice's actions are checked for SVG export.
 */
public interface PassiveActionElement {
}
