package com.synezo.pcontrols.scroll;

/**
 * Listens to visibility and position changes in a scrollbar.
 *
 */
public interface ScrollBarListener {

    /**
     * Called when the source bar is shown or hidden.
     */
    public void visibilityChanged( PScrollBar source );

    /**
     * Called when the source bar's scroll position changes.
     */
    public void scrolled( PScrollBar source );
}
