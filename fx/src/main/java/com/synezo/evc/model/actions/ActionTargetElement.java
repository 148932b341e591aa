package com.synezo.evc.model.actions;

/**
 * An action wrapper that is itself the target of its rules: its own first rule is edited, not its action's.
 */
public interface ActionTargetElement {
}
