/*
 * Delivers the end notification on the display thread, unless the animation was cancelled before
 * this queued run executed.
 */
package com.synezo.pcontrols.animatable.animation;

class EndNotifier implements Runnable {

    final AnimationTask task;

    EndNotifier(AnimationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.animation.cancelled) {
            task.animation.notifyEnd();
        }
    }
}
