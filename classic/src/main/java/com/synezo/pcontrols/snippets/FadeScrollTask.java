/*
 * Timer task that animates a scroll pane's horizontal position over a 250 ms window. Each run
 * measures the time since the start, computes a position along the way and hands it to the UI
 * thread through Display.syncExec. Once the window has passed, it cancels its timer and sets the
 * pane's flag in the owning ScrollDemo's state map back to false.
 */
package com.synezo.pcontrols.snippets;

import java.util.Timer;
import java.util.TimerTask;

import com.synezo.pcontrols.scroll.ScrollableComposite2;

import org.eclipse.swt.widgets.Display;

@SuppressWarnings("rawtypes")
class FadeScrollTask extends TimerTask {

    private final ScrollAnimationListener owner;
    private final long startTime;
    private final Timer timer;
    private final ScrollableComposite2 scrollPane;
    private final float startValue;

   
    FadeScrollTask(final ScrollAnimationListener owner, final long startTime, final Timer timer
                   , final ScrollableComposite2 scrollPane, final float startValue) {
        
        this.owner = owner;
        this.startTime = startTime;
        this.timer = timer;
        this.scrollPane = scrollPane;
        this.startValue = startValue;
        
    }

    @Override()
    public void run() {
        
        final float   targetValue = 205;
        final long    duration    = 250;                     // in milliseconds
        
        final long    timeSpent   = System.currentTimeMillis() - startTime;
        // After the window the timer stops and the flag is reset, so a later click can start a new
        // animation.
        if (timeSpent > duration) {
            timer.cancel();
            ScrollDemo.getScrollStates(ScrollAnimationListener.getHost(owner)).put(scrollPane, false);
        } else {
            // Linear progress, with the cast avoiding integer division: at 125 ms the offset is
            // 125 / 250 * 205 = 102.5, added to the starting position.
            final float offset = (timeSpent / (float) duration) * targetValue;
            // Widgets may only be touched on the UI thread, so the update runs through syncExec
            // instead of on the timer thread.
            Display.getDefault().syncExec(new ScrollUpdater(this, scrollPane, startValue + offset));
        }
        
    }

}
