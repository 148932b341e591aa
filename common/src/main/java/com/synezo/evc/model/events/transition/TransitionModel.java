package com.synezo.evc.model.events.transition;

import com.synezo.prototyper.api.ui.event.transition.ITransition;
import com.synezo.prototyper.api.ui.event.transition.TransitionType;

/**
 * Implementation of the ITransition interface.
 *
 * 
 */
public final class TransitionModel implements ITransition {

    /**
     * Transition type
     */
    protected TransitionType type;

    /**
     * Transition duration
     */
    protected int duration = 700;

    /**
     * Constructor by parameters
     *
     * @param type     Transition type
     */
    public TransitionModel(TransitionType type) {
        // Duration keeps its field default of 700 ms when only a type is given.
        this.type = type;
    }

    /**
     * Constructor by parameters
     *
     * @param type     Transition type
     * @param duration transition duration
     */
    public TransitionModel(TransitionType type, int duration) {

        this(type);
        // Replaces the 700 ms default. The value is not range-checked, so zero or negative
        // durations are kept as given.
        this.duration = duration;
    }

    /**
     * Getter for transition type
     *
     * @return transition type
     */
    public TransitionType getType() {
        return type;
    }

    /**
     * Setter for transition type
     *
     * @param effectType transition type
     */
    public void setType(TransitionType effectType) {
        this.type = effectType;
    }

    /**
     * Getter for transition duration
     *
     * @return transition duration (in milliseconds)
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Setter for effect transition
     *
     * @param duration transition duration (in milliseconds)
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Make a copy of this object
     *
     * @return Copy of this object
     */
    public TransitionModel copy() {
        // Type is an enum and duration an int, so the copy is fully independent of this instance.
        return new TransitionModel(this.type, this.duration);
    }

    @Override
    public TransitionType getApiTransitionType() {
        return this.type;
    }

    @Override
    public int getApiDuration() {
        return this.duration;
    }

    /** The transition's type (getType). */
    public TransitionType a() {
        return getType();
    }

    /** The transition's duration in milliseconds (getDuration). */
    public int b() {
        return getDuration();
    }
}
