/*
 * Starts a timed horizontal scroll animation on one scroll pane when the mouse is pressed on the
 * widget it listens to. A per-pane flag in the owning ScrollDemo's state map keeps animations from
 * overlapping: mouseDown returns at once while the flag is true, and otherwise sets it, records
 * the start time and current horizontal position, and schedules a timer task that receives this
 * listener, the timer and the pane.
 */
package com.synezo.pcontrols.snippets;

import java.util.Timer;

import com.synezo.pcontrols.scroll.ScrollableComposite2;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ScrollBackwardListener implements MouseListener{
    
    
    private final ScrollDemo owner;
    private final ScrollableComposite2 scrollPane;

    ScrollBackwardListener(final ScrollDemo owner, final ScrollableComposite2 pScrollPane){
        this.owner = owner;
        scrollPane = pScrollPane;
    }

    @Override
    public void mouseDoubleClick(final MouseEvent e){
    }

    @Override
    public void mouseDown(final MouseEvent e){

        //if the current scrollpane already has an outgoing animation, don't start a new one
        if((Boolean) ScrollDemo.getScrollStates(owner).get(scrollPane)){
            return;
        }
        
        // Set before the timer starts so a second press during the animation is ignored.
        ScrollDemo.getScrollStates(owner).put(scrollPane, true);
        
        final long startTime = System.currentTimeMillis();
        final float startValue = scrollPane.getHorizontalScrollBar().getSelection();
        
        final Timer timer = new Timer();
        
        // 0 equals immediate start of the timer (b/c it doesn't need delay)
        timer.scheduleAtFixedRate(new FadeTimerTask(this, startTime, timer, scrollPane
                                          , startValue), 0, 1000 / 150);
        
        
    }

    @Override
    public void mouseUp(final MouseEvent e){
    }

    /**
     * Static accessor that hands out the owning ScrollDemo, whose state map holds the flag for
     * this pane.
     */
    static ScrollDemo getOwner(final ScrollBackwardListener listener){
        return listener.owner;
    }
    
}
