/*
 * Relays resize events to the carousel so items are laid out again around the center for the new
 * size. Moves are ignored.
 */
package com.synezo.pcontrols.carrousel;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class ResizeListener implements ControlListener {

    final Carousel carousel;

    ResizeListener(Carousel carousel) {
        this.carousel = carousel;
    }

    @Override
    public void controlResized(ControlEvent e) {
        carousel.onResized();
    }

    @Override
    public void controlMoved(ControlEvent e) {
    }
}
