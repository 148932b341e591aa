/*
 * Runnable that sets the horizontal scroll bar selection of a ScrollableComposite2 to the amount
 * fixed at construction; owner just keeps the FadeScrollTask that created it.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.scroll.ScrollableComposite2;

class ScrollUpdater implements Runnable {
    final FadeScrollTask owner;
    private final ScrollableComposite2 scrollComposite;
    private final float amount;

    ScrollUpdater(FadeScrollTask fadeScrollTask,
            ScrollableComposite2 scrollComposite2, float f) {
        owner = fadeScrollTask;
        scrollComposite = scrollComposite2;
        amount = f;
    }

    @Override
    public void run() {
        scrollComposite.getHorizontalScrollBar().setSelection(amount);
    }
}
