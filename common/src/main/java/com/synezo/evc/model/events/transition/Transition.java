package com.synezo.evc.model.events.transition;

import com.synezo.prototyper.api.ui.event.transition.ITransition;
import com.synezo.prototyper.api.ui.event.transition.TransitionType;

/**
 * Holds a single TransitionType. getType and getApiTransitionType return the same value, and
 * getClone copies only that value.
 */
public final class Transition implements ITransition {

    // ATTRIBUTES

    protected TransitionType type;


    // CONSTRUCTOR

    public Transition(TransitionType type) {
        this.type = type;
    }

    // PUBLIC METHODS

    public TransitionType getType() {
        return (this.type);
    }

    public void setType(TransitionType type) {
        this.type = type;
    }

    public Transition getClone() {
        return new Transition(this.type);
    }
    
    public TransitionType getApiTransitionType() {
        return type;
    }

    /**
     * An older transition has no duration of its own: it runs as long as a newer transition that
     * only names its type.
     */
    public int getApiDuration() {
        return new TransitionModel(type).getDuration();
    }
}
