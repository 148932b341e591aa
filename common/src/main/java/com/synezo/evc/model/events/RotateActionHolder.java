/*
 * Holds an action parameter typed as RotateActionValueType.
 */
package com.synezo.evc.model.events;

public class RotateActionHolder extends ActionValueHolder<RotateActionValueType> {
    
    public RotateActionHolder(TargetedEventAction owner) {
        super(owner);
    }
}
