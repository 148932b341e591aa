/*
 * Interpolates an integer linearly from a start to an end value and passes each value to setValue.
 * The target's parent is laid out again after every write.
 */
package com.synezo.pcontrols.animatable.animation;

import com.synezo.pcontrols.PComposite;

public abstract class ValueAnimation extends Animation {

    private int startValue;
    private int delta;

    public ValueAnimation(int duration, Runnable tickCallback, Runnable endCallback,
            PComposite target, int startValue, int endValue) {
        super(duration, target, tickCallback, endCallback);
        this.startValue = startValue;
        this.delta = endValue - this.startValue;
    }

    protected abstract void setValue(int value);

    @Override
    protected void notifyTick() {
        // The cast truncates toward zero. For example, start 100 and end 40 give delta -60; at
        // progress 0.55 that is 100 + (int)(-33.0) = 67.
        setValue(this.startValue + (int) (this.delta * getProgress()));
        getTarget().getParent().layout();
        super.notifyTick();
    }

    @Override
    protected void notifyEnd() {
        // The exact end value is written here, because the last tick may have run before progress
        // reached 1.
        setValue(this.startValue + this.delta);
        getTarget().getParent().layout();
        super.notifyEnd();
    }
}
