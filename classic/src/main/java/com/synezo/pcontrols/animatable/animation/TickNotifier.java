/*
 * Delivers one tick on the display thread, skipping it when the animation was cancelled before
 * this queued run executed.
 */
package com.synezo.pcontrols.animatable.animation;

class TickNotifier implements Runnable {

    final AnimationTask task;

    TickNotifier(AnimationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.animation.cancelled) {
            task.animation.notifyTick();
        }
    }
}
