package com.synezo.evc.model.actions;

/**
 * An input widget outside AbstractInput: like an AbstractInput, when it is the first target of a
 * style action in a file older than 5.6.0, the action's border widths are set to zero.
 */
public interface InputControl {
}
