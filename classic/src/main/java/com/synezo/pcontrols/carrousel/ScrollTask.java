/*
 * Drives one carousel slide from a timer thread over 250 ms. Each run computes an offset
 * proportional to elapsed time and queues it on the display thread. Once the time is up, it stops
 * its timer and selects the target item through a synchronous display call.
 */
package com.synezo.pcontrols.carrousel;

import java.util.List;

import org.eclipse.swt.widgets.Display;

class ScrollTask extends java.util.TimerTask {
    final Carousel carousel;
    private final long startTimeMs;
    private final java.util.Timer timer;
    private final CarouselItem target;
    private final int distance;
    private final List startXs;

    ScrollTask(Carousel carousel, long startTimeMs, java.util.Timer timer, CarouselItem target, int distance, List startXs) {
        this.carousel = carousel;
        this.startTimeMs = startTimeMs;
        this.timer = timer;
        this.target = target;
        this.distance = distance;
        this.startXs = startXs;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        long duration = now - this.startTimeMs;

        if (duration > 250L) {
            this.timer.cancel();
            this.carousel.selectOnDisplay(this.target);
        }
        else {
            // Example: distance -120 at 125 ms gives floor(-60.0) = -60. Because floor rounds
            // negative values down, the offset never falls short of the proportional distance.
            int offset = (int)Math.floor(this.distance * (((float)duration) / 250.0F));
            Display.getDefault().asyncExec(new OffsetRunnable(this, this.startXs, offset));
        }
    }
}
