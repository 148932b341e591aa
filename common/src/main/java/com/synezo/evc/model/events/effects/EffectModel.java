package com.synezo.evc.model.events.effects;

import com.synezo.prototyper.api.ui.event.effect.EffectEasing;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.prototyper.api.ui.event.effect.IEffect;
import com.synezo.prototyper.api.ui.event.effect.SlideDirection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implementation of the IEffect interface
 * Represents an effect model.
 */
public class EffectModel implements IEffect {

    /**
     * Effect type
     */
    protected EffectType type;

    /**
     * Effect duration
     */
    protected Long duration;

    /**
     * Easing
     */
    protected EffectEasing easing;

    /**
     * Constructor by parameters
     *
     * @param type     effect type
     * @param duration effect duration
     */
    public EffectModel(EffectType type, Long duration) {
        // Easing stays null with this constructor, so getApiEffectOptions leaves out the EASING
        // key.
        this.type = type;
        this.duration = duration;
    }

    /**
     * Constructor with easing
     *
     * @param type     effect type
     * @param duration effect duration
     * @param easing   effect easing
     */
    public EffectModel(EffectType type, Long duration, EffectEasing easing) {
        this(type, duration);
        this.easing = easing;
    }

    /**
     * Getter for effect type
     *
     * @return effect type
     */
    public EffectType getType() {
        return type;
    }

    /**
     * Setter for effect type
     */
    public void setType(EffectType type) {
        this.type = type;
    }

    /**
     * Getter for effect duration
     *
     * @return effect duration (in milliseconds)
     */
    public Long getDuration() {
        return duration;
    }

    /**
     * Setter for effect duration
     *
     * @param duration effect duration (in milliseconds)
     */
    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /**
     * Getter for effect easing
     *
     * @return effect easing
     */
    public EffectEasing getEasing() {
        return easing;
    }

    /**
     * Setter for effect easing
     *
     * @param easing easing
     */
    public void setEasing(EffectEasing easing) {
        this.easing = easing;
    }

    /**
     * Make a copy of the current instance
     *
     * @return a copy of the current instance
     */
    public EffectModel copy() {
        return new EffectModel(this.type, this.duration, this.easing);
    }

    @Override
    public EffectType getApiEffectType() {
        return this.type;
    }

    @Override
    public Map<ApiEffectOption, Object> getApiEffectOptions() {
        // Insertion order is kept: DURATION first (always present, even when null), then EASING,
        // then DIRECTION.
        Map<ApiEffectOption, Object> result = new LinkedHashMap<ApiEffectOption, Object>();
        result.put(ApiEffectOption.DURATION, duration);
        if (easing != null) {
            result.put(ApiEffectOption.EASING, easing.toString());
        }

        // Add the direction attribute if needed
        switch (this.type) {
            // Type must not be null, because switching on a null enum throws NullPointerException.
            // Each of the four slide types adds its direction as lower-cased SlideDirection text.
            case SLIDEUP:
                result.put(ApiEffectOption.DIRECTION, SlideDirection.UP.toString().toLowerCase());
                break;
            case SLIDEDOWN:
                result.put(ApiEffectOption.DIRECTION, SlideDirection.DOWN.toString().toLowerCase());
                break;
            case SLIDELEFT:
                result.put(ApiEffectOption.DIRECTION, SlideDirection.LEFT.toString().toLowerCase());
                break;
            case SLIDERIGHT:
                result.put(ApiEffectOption.DIRECTION, SlideDirection.RIGHT.toString().toLowerCase());
                break;
            // Every other effect type, including FADE, gets no DIRECTION key.
            default:
                break;
        }
        return result;
    }

    /** The effect's type (getType). */
    public EffectType a() {
        return getType();
    }

    /** The effect's duration in milliseconds (getDuration). */
    public Long b() {
        return getDuration();
    }

    /** The effect's easing, or null (getEasing). */
    public EffectEasing c() {
        return getEasing();
    }
}
