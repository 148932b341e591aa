package com.synezo.evc.model.actions;

/**
 * An element that links to another screen or page; the properties palette shows the link compo for it.
 */
public interface LinkAction {
}
