/*
 * Drives automatic scrolling of a scroll bar through one current Scroller thread. scroll starts
 * that thread when none runs and restarts it when the velocity differs from the last one started.
 * stop interrupts the thread and forgets it.
 */
package com.synezo.pcontrols.ptree;

import javafx.concurrent.Task;
import javafx.scene.control.ScrollBar;

public class TreeTableAutoExposeHelper {

    //Base scroll step
    final static double SCROLL_STEP = 0.1;
    final static double SCROLL_STEP_DELTA = 0.01;

    // Update interval
    final static int SCROLL_INTERVAL_MS = 50;

    private Thread thread;
    ScrollBar scrollBar;

    enum Direction {UP, DOWN}

    private int lastVelocity = 0;

    public TreeTableAutoExposeHelper(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    public void scroll(final Direction direction, final int velocity) {

        if (thread == null) {
            thread = new Thread(createScrollTask(direction, velocity), "autoexposeThread");
            thread.start();
        } else if (velocity != lastVelocity) {
            // Velocity changed, restart
            stop();
            // stop has just cleared thread, so this call starts a fresh task with the new
            // velocity.
            scroll(direction, velocity);
        }

    }

    public void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }


    private Task createScrollTask(final Direction direction, final int velocity) {
        // The velocity is recorded here so that a later scroll call can detect a change.
        lastVelocity = velocity;
        return new Scroller(this, direction, velocity);
    }


}
