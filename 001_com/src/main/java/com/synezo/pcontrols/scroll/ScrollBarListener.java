package com.synezo.pcontrols.scroll;

/**
 * Listens to visibility changes in a scrollbar.
 *
 */
public interface ScrollBarListener {

    /**
     * Called when the source bar becomes visible.
     */
    public void onShown( PScrollBar source );

    /**
     * Called when the source bar becomes hidden.
     */
    public void onHidden( PScrollBar source );
}
