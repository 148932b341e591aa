/*
 * Applies one scroll frame on the display thread. Every item moves to its recorded starting x plus
 * the same offset, with y reset to 0, and then the carousel repaints. startXs holds one Integer
 * per item, in the order of the items list.
 */
package com.synezo.pcontrols.carrousel;

import java.util.List;

class OffsetRunnable implements Runnable {

    final ScrollTask scrollTask;
    private final List startX;
    private final int offset;

    OffsetRunnable(ScrollTask scrollTask, List startXs, int offset) {
        this.scrollTask = scrollTask;
        this.startX = startXs;
        this.offset = offset;
    }

    @Override
    public void run() {
        for (int i = 0; i < scrollTask.carousel.items.size(); i++) {
            scrollTask.carousel.items.get(i).setLocation(((Integer) startX.get(i)).intValue() + offset, 0);
        }
        if (!scrollTask.carousel.isDisposed()) {
            scrollTask.carousel.redraw();
        }
    }
}
