package com.synezo.evc.operations.gui.events;

/**
 * An action on a variable: while it has no target variable, one is asked for.
 */
public interface VariableTargetOperation {

    boolean hasTarget();
}
