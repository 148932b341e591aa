/*
 * Holds an action parameter typed as ResizeActionValueType.
 */
package com.synezo.evc.model.events;

public class ResizeActionHolder extends ActionValueHolder<ResizeActionValueType> {
    
    public ResizeActionHolder(TargetedEventAction owner) {
        super(owner);
    }
}
