package com.synezo.pcontrols.scroll;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Scrolls a scrollbar repeatedly while the mouse is held down on its track.
 *
 */
class MouseRepeatScroller extends MouseAdapter {
    // Task that repeats the scroll while the mouse button is held
    private TimerTask repeatTask;
    // Timer that runs the repeat task
    private Timer repeater;
    final PScrollBar scrollBar;

    public MouseRepeatScroller( final PScrollBar scrollBar ) {
        this.scrollBar = scrollBar;
    }

    protected int getThumbPosition() {
        // The bar lays its thumb out along y when isHorizontal(), as PScrollBar.layoutThumb does.
        return scrollBar.isHorizontal()
            ? PScrollBar.thumbOf( scrollBar ).getLocation().y : PScrollBar.thumbOf( scrollBar ).getLocation().x;
    }

    protected int getThumbLength() {
        return scrollBar.isHorizontal() ? PScrollBar.thumbOf( scrollBar ).getSize().y : PScrollBar.thumbOf( scrollBar ).getSize().x;
    }

    /**
     * Called from the timer thread, so the scroll runs through syncExec on the UI thread, which
     * blocks the timer until it is done.
     */
    protected void scrollTowards( final boolean forward ) {
        final AutoScrollTask scrollTask = new AutoScrollTask( this, forward );
        Display.getDefault().syncExec( scrollTask );
    }

    private void cancelRepeat() {
        if ( repeatTask != null ) {
            repeatTask.cancel();
        }
        if ( repeater != null ) {
            repeater.cancel();
            repeater = null;
        }
    }

    @Override
    public void mouseDown( final MouseEvent e ) {

        if ( e.button == 1 ) {
            // A repeat left over from an earlier press is cancelled so two never run at once.
            cancelRepeat(); // just in case

            // A press past the thumb's midpoint scrolls forward, and one before it scrolls
            // backward.
            final boolean forward = ( scrollBar.isHorizontal() ? e.y : e.x ) > getThumbPosition() + getThumbLength() / 2;
            // Set up repeat for smooth scrolling
            repeater = new Timer( true );
            repeatTask = new ScrollRepeatTask( this, forward );
            // The first scroll runs at once, then it repeats every 0x32 ms until mouse-up cancels
            // it.
            repeater.schedule( repeatTask, 0, 0x32 );
        }
    }

    @Override
    public void mouseUp( final MouseEvent e ) {
        cancelRepeat();
    }

    /**
     * Gives other classes in the package access to the private cancel.
     */
    static void stopRepeat( final MouseRepeatScroller scroller ) {
        scroller.cancelRepeat();
    }

    static PScrollBar getScrollBar( final MouseRepeatScroller scroller ) {
        return scroller.scrollBar;
    }
}
