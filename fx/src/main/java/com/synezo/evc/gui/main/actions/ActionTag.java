package com.synezo.evc.gui.main.actions;

/**
 * Marker interface for actions.
 */
public interface ActionTag { }
