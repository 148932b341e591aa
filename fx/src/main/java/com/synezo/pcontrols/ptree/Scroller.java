/*
 * Background task that moves the helper's scroll bar up or down by one step every
 * SCROLL_INTERVAL_MS milliseconds until its thread is interrupted. It reads the scroll bar and the
 * step constants from TreeTableAutoExposeHelper, which starts it on a new thread and ends it by
 * interrupting that thread.
 */
package com.synezo.pcontrols.ptree;

import javafx.concurrent.Task;

class Scroller extends Task {

    private final TreeTableAutoExposeHelper helper;
    private final TreeTableAutoExposeHelper.Direction direction;
    private final int velocity;

    Scroller(TreeTableAutoExposeHelper helper, TreeTableAutoExposeHelper.Direction direction, int velocity) {
        this.helper = helper;
        this.direction = direction;
        this.velocity = velocity;
    }

    @Override
    protected Object call() throws Exception {
        boolean stop = false;
        try {
            while (!stop) {
                switch (direction) {
                    case UP:
                        // The step shrinks as velocity grows: with velocity 3 it is 0.1 - 0.01 * 3
                        // = 0.07 per tick, and the new value is clamped so it never goes below
                        // zero.
                        helper.scrollBar.setValue(Math.max(0.0,
                                helper.scrollBar.getValue()
                                        - (TreeTableAutoExposeHelper.SCROLL_STEP - TreeTableAutoExposeHelper.SCROLL_STEP_DELTA * velocity)));
                        break;
                    case DOWN:
                        helper.scrollBar.setValue(Math.max(0.0,
                                helper.scrollBar.getValue()
                                        + (TreeTableAutoExposeHelper.SCROLL_STEP - TreeTableAutoExposeHelper.SCROLL_STEP_DELTA * velocity)));
                        break;
                }
                // The loop has no other exit, so an interrupt from the helper's stop ends the task
                // here. An interrupt that arrives during setValue leaves the flag set, so this
                // sleep throws at once.
                Thread.currentThread().sleep(TreeTableAutoExposeHelper.SCROLL_INTERVAL_MS);
            }
        } catch (InterruptedException ex) {
            // Job was canceled
            stop = true;
        }

        return null;
    }
}
