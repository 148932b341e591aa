package com.synezo.pcontrols.animatable.animation;

import com.synezo.pcontrols.PComposite;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for time-driven animations: progress runs from 0 to 1 over the duration, and ticks and the
 * end are delivered on the UI thread.
 */
public abstract class Animation {

    /**
     * Frames per second; start() turns 30 into a 33 ms period by integer division.
     */
    private int framerate = 30;
    int duration = 1000;

    /** The current timer running the animation. */
    Timer timer;
    private TimerTask task;

    // Callbacks
    private Runnable tickCallback;
    private Runnable endCallback;
    /** Whether or not the animation has been canceled. */
    boolean cancelled;
    private PComposite target;

    /**
     * A value ranging from 0 to 1 denoting the progress of the animation.
     */
    float progress = 0;

    /**
     * Creates a new animation with the given duration.
     *
     * @param duration The time in milliseconds that the animation lasts.
     */
    public Animation(int duration, PComposite target, Runnable tickCallback,
            Runnable endCallback) {
        this.duration = duration;
        this.tickCallback = tickCallback;
        this.endCallback = endCallback;
        this.target = target;
    }

    public PComposite getTarget() {
        return target;
    }

    protected float getProgress() {
        return progress;
    }

    /**
     * Exact compare is sound: AnimationTask clamps progress with Math.min, so it becomes exactly 1
     * once the duration has elapsed.
     */
    protected boolean isFinished() {
        return progress == 1;
    }

    /**
     * Notifies listeners that the animation has ticked.
     */
    protected void notifyTick() {
        if (tickCallback != null) {
            tickCallback.run();
        }
    }

    /**
     * Notifies listeners that the animation has ended.
     */
    protected void notifyEnd() {
        if (endCallback != null) {
            endCallback.run();
        }
    }

    /**
     * The animation will stop running, next frame will not be drawn.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }

        if (task != null) {
            task.cancel();
        }

        // Tick and end notifiers already queued on the display check this flag, so they do nothing
        // after a cancel.
        cancelled = true;
    }

    /**
     * Starts the animation. Call <code>cancel</code> to stop it.
     */
    public void start() {
        // Each start makes a new Timer and task and resets progress, so a restart begins again
        // from 0.
        long startTimeMs = System.currentTimeMillis();
        timer = new Timer();
        task = new AnimationTask(this, startTimeMs);
        progress = 0;
        timer.scheduleAtFixedRate(task, 0, 1000 / framerate);
    }

}
