/*
 * A timer task that, on each run, asks its MouseRepeatScroller to scroll once in the direction
 * fixed at construction.
 */
package com.synezo.pcontrols.scroll;

import java.util.TimerTask;

class ScrollRepeatTask extends TimerTask {
    final MouseRepeatScroller owner;
    private final boolean forward;

    ScrollRepeatTask( final MouseRepeatScroller owner, final boolean forward ) {
        this.owner = owner;
        this.forward = forward;
    }

    @Override
    public void run() {
        owner.scrollTowards( forward );
    }
}
