/*
 * Advances an Animation on a timer thread. Each run turns elapsed wall-clock time into progress,
 * clamped to 1. It then queues the tick or end notification on the SWT display thread through
 * asyncExec.
 */
package com.synezo.pcontrols.animatable.animation;

import org.eclipse.swt.widgets.Display;

class AnimationTask extends java.util.TimerTask {

    final Animation animation;
    private final long startTimeMs;

    AnimationTask(Animation animation, long startTimeMs) {
        this.animation = animation;
        this.startTimeMs = startTimeMs;
    }

    @Override
    public void run() {

        long currentTime = System.currentTimeMillis();
        long duration = currentTime - startTimeMs;

        // Updates the progress
        animation.progress = Math.min(1, ((float) duration)
                / animation.duration);

        // Notify listeners
        if (duration > animation.duration) {
            // The timer stops once elapsed time passes the duration. For example, with a duration
            // of 1000 ms, a run at 500 ms sets progress 0.5 and ticks.
            animation.timer.cancel();
            Display.getDefault().asyncExec(new EndNotifier(this));
        } else {
            Display.getDefault().asyncExec(new TickNotifier(this));
        }
    }
}
