/*
 * Holds an action parameter typed as DefaultActionValueType.
 */
package com.synezo.evc.model.events;

public class DefaultActionHolder extends ActionValueHolder<DefaultActionValueType> {

    public DefaultActionHolder(TargetedEventAction owner) {
        super(owner);
    }

}
