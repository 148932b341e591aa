/*
 * Timer task that animates a scroll pane over 250 ms. Each run measures the time since startTime
 * and applies, on the UI thread, a value that falls linearly from startValue. Once more than 250
 * ms have passed it cancels its Timer and records false for this pane in the scroll-state table
 * ScrollDemo keeps for the listener's owner.
 */
package com.synezo.pcontrols.snippets;

import java.util.Timer;
import java.util.TimerTask;

import com.synezo.pcontrols.scroll.ScrollableComposite2;

import org.eclipse.swt.widgets.Display;

class FadeTimerTask extends TimerTask {
    final ScrollBackwardListener listener;
    final private long startTime;
    final private Timer timer;
    final private ScrollableComposite2 scrollPane;
    final private float startValue;

    FadeTimerTask(ScrollBackwardListener listener, long l, Timer timer, ScrollableComposite2 scrollPane, float startValue) {
        this.listener = listener;
        this.startTime = l;
        this.timer = timer;
        this.scrollPane = scrollPane;
        this.startValue = startValue;
    }

    @Override
    public void run() {
        long elapsedTime = System.currentTimeMillis() - startTime;
        // progress is the fraction of 250 ms elapsed. At 125 ms it is 0.5, giving startValue -
        // 102.5; at exactly 250 ms it is 1.0, a drop of 205.
        float progress = elapsedTime / 250f;
        if (elapsedTime > 250) {
            timer.cancel();
            ScrollDemo.getScrollStates(ScrollBackwardListener.getOwner(listener)).put(scrollPane, false);
        } else {
            float value = startValue - 205 * progress;
            // syncExec runs the step on the UI thread, because this timer thread may not touch
            // widgets, and blocks until that step finishes.
            Display.getDefault().syncExec(new ScrollStepRunnable(scrollPane, value));
        }
    }
}
