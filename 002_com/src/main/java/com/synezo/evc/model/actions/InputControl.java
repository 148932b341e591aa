package com.synezo.evc.model.actions;

/**
 * Marks the input widgets that are not AbstractInput (their borders are reset when old projects
 * load).
 */
public interface InputControl {
}
