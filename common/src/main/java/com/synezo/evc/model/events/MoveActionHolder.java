/*
 * Holds an action parameter typed as MoveActionValueType.
 */
package com.synezo.evc.model.events;

public class MoveActionHolder extends ActionValueHolder<MoveActionValueType> {
    
    public MoveActionHolder(TargetedEventAction owner) {
        super(owner);
    }
}
