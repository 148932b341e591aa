package com.synezo.evc.model.actions;

/**
 * A component that shows one of several states at a time.
 */
public interface MultipleStateComponent {
}
